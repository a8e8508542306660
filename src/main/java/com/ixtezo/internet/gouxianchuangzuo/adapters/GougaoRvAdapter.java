/*
 * Binds submitted entries into RecyclerView rows, each with a title, a date string taken as is
 * from the entry, and a half-width picture scaled to the entry's aspect ratio. The entry list and
 * the picture URL list are parallel by index, and removeData removes from both together. Two
 * buttons per row carry their position as a tag and share the adapter's onClick, which reports
 * DELETE or MES with that position to the registered OnItemClickListener. Tapping the picture
 * opens it enlarged.
 */
package com.ixtezo.internet.gouxianchuangzuo.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixtezo.R;
import com.ixtezo.internet.gouxianchuangzuo.beans.GouxianTougaoBean;
import com.ixtezo.util.MyUtils;

import java.util.ArrayList;

public class GougaoRvAdapter extends RecyclerView.Adapter<GougaoRvAdapter.MyHodler> implements View.OnClickListener {
    private ArrayList<GouxianTougaoBean.DataBean> list;
    private ArrayList<String> gougaoPic;
    private Context context;
    private int width;
    private OnItemClickListener onItemClickListener;

    public GougaoRvAdapter(ArrayList<GouxianTougaoBean.DataBean> list, ArrayList<String> gougaoPic, Context context, int width) {
        this.list = list;
        this.gougaoPic = gougaoPic;
        this.context = context;
        this.width = width;
    }

    @NonNull
    @Override
    public MyHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gouxiantougao_rv_item_layout, parent,false);
        return new MyHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHodler holder, final int position) {
        holder.gx_rv_mes.setText(list.get(position).getReply_title());
        holder.gx_rv_time.setText(list.get(position).getDate());
        ViewGroup.LayoutParams params =  holder.gx_rv_img.getLayoutParams();
        // Integer division runs before the float conversion: width 720 gives (720-48)/2 = 336 px.
        float imgwidth = (width-48)/2;
        params.width = (int) imgwidth;
        // The scale factor keeps the entry's proportions: an entry 672 by 500 gives 336/672 = 0.5
        // and a height of 250.
        float bilv =  (imgwidth+0.0f)/ list.get(position).getWidth();
        params.height = (int)( bilv* list.get(position).getHeight());
        holder.gx_rv_img.setLayoutParams(params);
        RequestBuilder<Drawable> load = Glide.with(context)
                .load(gougaoPic.get(position))
                .override(params.width, params.height);
        load.into(holder.gx_rv_img);
        // Only the two buttons get a position tag, since they are the only views wired to the
        // shared onClick in the holder.
        holder.gx_rv_message.setTag(position);
        holder.gx_rv_chehui.setTag(position);
        holder.gx_rv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.ShowBigPicDialog(context,gougaoPic.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHodler extends RecyclerView.ViewHolder{
        private ImageButton gx_rv_chehui;
        private ImageButton gx_rv_message;
        private ImageView gx_rv_img;
        private TextView gx_rv_mes;
        private TextView gx_rv_time;
        public MyHodler(View itemView) {
            super(itemView);
            gx_rv_chehui = itemView.findViewById(R.id.gx_rv_chehui);
            gx_rv_message = itemView.findViewById(R.id.gx_rv_message);
            gx_rv_mes = itemView.findViewById(R.id.gx_rv_mes);
            gx_rv_img = itemView.findViewById(R.id.gx_rv_img);
            gx_rv_time = itemView.findViewById(R.id.gx_rv_time);
            gx_rv_chehui.setOnClickListener(GougaoRvAdapter.this);
            gx_rv_message.setOnClickListener(GougaoRvAdapter.this);
        }
    }

    public interface OnItemClickListener{
        public void onClick(View v,ViewName viewName, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag set during binding supplies the row, and clicks are dropped while no listener is
        // registered.
        int pos=(int)v.getTag();
        if (onItemClickListener!=null) {
            switch (v.getId()){
                case R.id.gx_rv_chehui:
                    //撤回
                    onItemClickListener.onClick(v,ViewName. DELETE, pos);
                    break;
                case R.id.gx_rv_message:
                    //审核意见
                    onItemClickListener.onClick(v,ViewName. MES, pos);
                    break;
            }
        }
    }

    public void removeData(int pos){
        list.remove(pos);
        gougaoPic.remove(pos);
        notifyItemRemoved(pos);
        // Rebinds the rows after the removed one: with 5 rows and pos 1, the lists shrink to 4 and
        // rows 1 to 3 are refreshed, so their tags and the picture listener's captured position
        // follow the shift.
        notifyItemRangeChanged(pos, list.size()-pos);
    }

    public enum ViewName{
        /**
         * ITEM and IMG are not produced by this adapter's click handling.
         */
        ITEM,DELETE,MES,IMG
    }
}
