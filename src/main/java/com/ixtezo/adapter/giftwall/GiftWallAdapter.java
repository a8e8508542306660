/*
 * Binds gift-wall entries into a BaseQuickAdapter list, showing each gift's name with its count
 * and a thumbnail fetched by gift id.
 */
package com.ixtezo.adapter.giftwall;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtezo.R;
import com.ixtezo.internet.bean.giftwall.GiftWallBean;

import java.util.List;

public class GiftWallAdapter extends BaseQuickAdapter<GiftWallBean.DataBean, BaseViewHolder> {


    public GiftWallAdapter(int layoutResId, @Nullable List<GiftWallBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftWallBean.DataBean item) {
        // The name and count are joined with a multiplication sign, so a name "Rose" with number 3
        // shows "Rose×3".
        helper.setText(R.id.gitwall_rv_name,item.getName()+"×"+item.getNumber());
        // The timestamp parameter changes on every bind, so the thumbnail is not served from an
        // earlier cached request.
        Glide.with(mContext).load("http://cdn.app.example/pic/gift/thumb?picnum=" + item.getId() + "&time=" + System.currentTimeMillis()).into((ImageView) helper.getView(R.id.gitwall_rv_img));

    }
}
