/*
 * Binds a list of submitted entries into RecyclerView rows, each showing a title, a formatted
 * timestamp and a half-width picture scaled to keep the entry's aspect ratio. The entry list and
 * the picture URL list are parallel: row i uses element i of both, so both must have the same
 * length and be changed together, as removeData does. Each row's three buttons carry their row
 * position as a tag and share the adapter's onClick. That handler maps the button id to a ViewName
 * and forwards it to the registered OnItemClickListener. Tapping the picture opens it enlarged.
 */
package com.ixtezo.internet.gouxianchuangzuo.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import com.ixtezo.internet.gouxianchuangzuo.beans.ChuangzuoTougaoBean;
import com.ixtezo.util.MyUtils;

import java.util.ArrayList;

public class ChanggaoRvAdapter extends RecyclerView.Adapter<ChanggaoRvAdapter.MyHodler> implements View.OnClickListener {
    private ArrayList<ChuangzuoTougaoBean.DataBean> list;
    private ArrayList<String> chuanggaoPic;
    private Context context;
    private int width;
    private OnItemClickListener onItemClickListener;

    public ChanggaoRvAdapter( ArrayList<ChuangzuoTougaoBean.DataBean> list,ArrayList<String> chuanggaoPic, Context context, int width) {
        this.list = list;
        this.chuanggaoPic = chuanggaoPic;
        this.context = context;
        this.width = width;
    }

    @NonNull
    @Override
    public MyHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.chuangzuotougao_rv_item_layout,parent,false);
        return new MyHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHodler holder, final int position) {
        Log.e("papershowtest", "5:" + position);
        holder.cz_rv_mes.setText(list.get(position).getReply_title());
        String ts = MyUtils.TimeStampToDate(list.get(position).getTime(),"yyyy-MM-dd HH:mm:ss");
        holder.cz_rv_time.setText(ts);
        ViewGroup.LayoutParams params =  holder.cz_rv_img.getLayoutParams();
        // (width-48) is halved with integer division before the float conversion, so with width
        // 1080 the picture is 516 px wide, and an odd difference loses its half pixel.
        float imgwidth=(width-48)/2;
        params.width = (int) imgwidth;
        // The height follows the entry's own aspect ratio: for an entry 1032 by 800, bilv is
        // 516/1032 = 0.5 and the height becomes 400.
        float bilv = (imgwidth+0.0f)/ list.get(position).getWidth();
        params.height = (int)( bilv* list.get(position).getHeight());
        holder.cz_rv_img.setLayoutParams(params);
        RequestBuilder<Drawable> load = Glide.with(context)
                .load(chuanggaoPic.get(position))
                .override(params.width, params.height);
        load.into(holder.cz_rv_img);
        // Positions are stored as tags because the three buttons share one listener set when the
        // holder is created, and that listener cannot know which row the holder is bound to later.
        holder.cz_rv_zhengmingtu.setTag(position);
        holder.cz_rv_chehui.setTag(position);
        holder.cz_rv_message.setTag(position);
        holder.cz_rv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.ShowBigPicDialog(context,chuanggaoPic.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHodler extends RecyclerView.ViewHolder{
        private ImageButton cz_rv_zhengmingtu;
        private ImageButton cz_rv_chehui;
        private TextView cz_rv_mes;
        private ImageButton cz_rv_message;
        private ImageView cz_rv_img;
        private TextView cz_rv_time;
        public MyHodler(View itemView) {
            super(itemView);
            cz_rv_zhengmingtu = itemView.findViewById(R.id.cz_rv_zhengmingtu);
            cz_rv_chehui = itemView.findViewById(R.id.cz_rv_chehui);
            cz_rv_message = itemView.findViewById(R.id.cz_rv_message);
            cz_rv_mes = itemView.findViewById(R.id.cz_rv_mes);
            cz_rv_img = itemView.findViewById(R.id.cz_rv_img);
            cz_rv_time = itemView.findViewById(R.id.cz_rv_time);
            // Listeners are set once per holder, not per bind; the row identity comes from the tag
            // written in onBindViewHolder.
            cz_rv_zhengmingtu.setOnClickListener(ChanggaoRvAdapter.this);
            cz_rv_chehui.setOnClickListener(ChanggaoRvAdapter.this);
            cz_rv_message.setOnClickListener(ChanggaoRvAdapter.this);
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
        int pos=(int)v.getTag();
        // With no listener registered, clicks are ignored; the IMG value is never sent from here.
        if (onItemClickListener!=null) {
            switch (v.getId()){
                case R.id.cz_rv_zhengmingtu:
                    //证明图
                    onItemClickListener.onClick(v,ViewName. ZHENGMINGIMG,pos);
                    break;
                case R.id.cz_rv_chehui:
                    //撤回
                    onItemClickListener.onClick(v,ViewName. DELETE, pos);
                    break;
                case R.id.cz_rv_message:
                    //审核意见
                    onItemClickListener.onClick(v,ViewName. MES, pos);
                    break;
            }
        }
    }

    public enum ViewName{
        ZHENGMINGIMG,DELETE,MES,IMG
    }

    public void removeData(int pos){
        list.remove(pos);
        chuanggaoPic.remove(pos);
        // After removing from both lists, rows from pos onward are rebound so their tags and the
        // position captured by the picture listener match their new index.
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, list.size());
    }
}
