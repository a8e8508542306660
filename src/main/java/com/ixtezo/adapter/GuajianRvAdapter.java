/*
 * Binds shop items to rows that show a picture, a price and a status-dependent action button, and
 * passes button taps to a listener the host sets. Two parallel lists drive each row: guanjianList
 * gives the id and price at a position, and statusList gives the button state at the same
 * position.
 */
package com.ixtezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixtezo.R;
import com.ixtezo.internet.bean.shop.guajianBean;

import java.util.ArrayList;

public class GuajianRvAdapter extends RecyclerView.Adapter<GuajianRvAdapter.MyHodler> {

    /**
     * Row data. Its size sets the row count, and each bind reads it by position.
     */
    private ArrayList<guajianBean.DataBean> guanjianList;
    /**
     * Button state per row, read with the same index as guanjianList. When it is non-empty, it
     * needs at least as many entries as that list.
     */
    ArrayList<Integer> statusList;
    private Context context;

    public GuajianRvAdapter(ArrayList<guajianBean.DataBean> guanjianList, ArrayList<Integer> statusList, Context context){
        this.guanjianList=guanjianList;
        this.statusList=statusList;
        this.context=context;
    }

    @NonNull
    @Override
    public MyHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType)   {
        View view= LayoutInflater.from(context).inflate(R.layout.guajian_rv_item_layout,parent,false);
        return new MyHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHodler hodler, final int position) {
        //加载挂件图片和价格
        if (guanjianList!=null && !guanjianList.isEmpty()){
            // The picture is requested by putting the item's id into the query, and Glide loads it
            // asynchronously into the row's image view.
            String url="http://www.app.example:51702/pic/guajianview?picnum="+guanjianList.get(position).getId();
            Glide.with(context).load(url).into(hodler.guajianrv_img);
            // A positive price is shown with the currency suffix, so 30 becomes 30 followed by the
            // suffix. Zero or a negative price shows dashes instead.
            if (guanjianList.get(position).getPrice()>0){
                hodler.guajianrv_tv_price.setText(guanjianList.get(position).getPrice()+"糖果");
            }else {
                hodler.guajianrv_tv_price.setText("---糖果");
            }
        }

        //加载按钮背景
        if (statusList!=null && !statusList.isEmpty()){
            // Codes 0, 1 and 2 each pick a label and a background. Any other code leaves the
            // button with the text and background it last had.
            if (statusList.get(position)==0){
                hodler.guajianrv_bt_buy.setText("购买");
                hodler.guajianrv_bt_buy.setBackgroundResource(R.drawable.shop_pink_bt_selector);
            }else if(statusList.get(position)==1){
                hodler.guajianrv_bt_buy.setText("使用");
                hodler.guajianrv_bt_buy.setBackgroundResource(R.drawable.shop_use_selector);
            }else if (statusList.get(position)==2){
                hodler.guajianrv_bt_buy.setText("卸下");
                hodler.guajianrv_bt_buy.setBackgroundResource(R.drawable.shop_unload_selector);
            }
        }

        // position is captured at bind time, but clickListener is read only when the tap happens.
        // A listener set after binding still gets taps, and with no listener the tap does nothing.
        hodler.guajianrv_bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                if (clickListener!=null){
                    clickListener.onClick(view,position);
                }
            }
        });
    }
    public OnItemClickListener clickListener=null;
    public interface OnItemClickListener{
        void onClick(View view, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public int getItemCount() {
        return guanjianList.size();
    }

    /**
     * Finds the three row views once per inflated row, so rebinding does not search the layout
     * again.
     */
    class MyHodler extends RecyclerView.ViewHolder {
        private ImageView guajianrv_img;
        private TextView guajianrv_tv_price;
        private Button guajianrv_bt_buy;

        public MyHodler(@NonNull View itemView) {
            super(itemView);
            guajianrv_img=itemView.findViewById(R.id.guajianrv_img);
            guajianrv_tv_price=itemView.findViewById(R.id.guajianrv_tv_price);
            guajianrv_bt_buy=itemView.findViewById(R.id.guajianrv_bt_buy);
        }
    }

}
