/*
 * Draws each share entry as a row with a circular profile picture fetched by the entry's uid, its
 * name and its count. BaseQuickAdapter calls convert once for each item it binds.
 */
package com.ixtezo.adapter.sharegxadapters;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtezo.R;
import com.ixtezo.internet.bean.sharegxbeans.MyShareListBean;

import java.util.List;

public class ShareRvChildAdapter extends BaseQuickAdapter<MyShareListBean, BaseViewHolder> {

    public ShareRvChildAdapter(int layoutResId, List<MyShareListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyShareListBean item) {
        // The timestamp query value changes the URL on each bind, so the picture is downloaded
        // again every time the row is rebound.
        Glide.with(mContext).load("http://www.app-server.example:51701/pic/profile?uid="+item.getUid()+"&time="+System.currentTimeMillis()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.share_img_tx));
        helper.setText(R.id.share_tv_name, item.getName());
        // Joining with an empty string turns the number into text, so the count is shown as its
        // digits.
        helper.setText(R.id.share_tv_sum,""+item.getNumber());
    }
}
