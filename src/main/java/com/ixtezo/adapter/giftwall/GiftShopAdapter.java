/*
 * Binds gift-shop entries into a BaseQuickAdapter list. Each row is either a placeholder, with its
 * name, price and image hidden, or a full item with its name, price and a thumbnail loaded by gift
 * id. In both cases the row then gets one of three backgrounds chosen by its item type. Taps on
 * the image are reported as child clicks to whatever listener the host registers on the adapter.
 */
package com.ixtezo.adapter.giftwall;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtezo.R;
import com.ixtezo.internet.bean.giftwall.GiftListBean;

import java.util.List;

public class GiftShopAdapter extends BaseQuickAdapter<GiftListBean.DataBean, BaseViewHolder> {


    public GiftShopAdapter(int layoutResId, @Nullable List<GiftListBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftListBean.DataBean item) {
        // The holder is kept out of reuse because the placeholder branch hides views and the other
        // branch never makes them visible again, so a reused row could keep them hidden.
        helper.setIsRecyclable(false);
        // getNogoods() is the receiver of equals, so it must not be null; a placeholder keeps only
        // its background.
        if (item.getNogoods().equals("nogoods")){
            helper.getView(R.id.giftshop_rv_tv_name).setVisibility(View.GONE);
            helper.getView(R.id.giftshop_rv_tv_price).setVisibility(View.GONE);
            helper.getView(R.id.giftshop_rv_img).setVisibility(View.GONE);
        }else {
            helper.setText(R.id.giftshop_rv_tv_name,item.getName());
            helper.setText(R.id.giftshop_rv_tv_price,item.getPrice()+"");
            // Appending the current time gives every bind a new address, so Glide fetches the
            // image again instead of reusing a cached result.
            Glide.with(mContext).load("http://cdn.app.example/pic/gift/thumb?picnum=" + item.getId() + "&time=" + System.currentTimeMillis()).into((ImageView) helper.getView(R.id.giftshop_rv_img));
        }
        // Item types 0, 1 and 2 select the three backgrounds; any other value keeps the background
        // from the layout.
        if (item.getItemtype()==0){
            helper.setBackgroundRes(R.id.giftshop_bg,R.drawable.bg_one);
        }else if (item.getItemtype()==1){
            helper.setBackgroundRes(R.id.giftshop_bg,R.drawable.bg_two);
        }else if (item.getItemtype()==2){
            helper.setBackgroundRes(R.id.giftshop_bg,R.drawable.bg_three);
        }
        helper.addOnClickListener(R.id.giftshop_rv_img);
    }
}
