/*
 * Binds slot items to rows with an image, a title and a date. The image URL is chosen by content
 * kind. The image, download and delete views are registered as child click targets, so the screen
 * that owns the adapter handles them through BaseQuickAdapter's child-click listener and tells
 * them apart by view id.
 */
package com.ixtezo.adapter.sharegxadapters;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtezo.R;
import com.ixtezo.internet.bean.sharegxbeans.MySlotBean;

import java.util.List;

public class SpaceRvAdapter extends BaseQuickAdapter<MySlotBean, BaseViewHolder> {
    public SpaceRvAdapter(int layoutResId, List<MySlotBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MySlotBean item) {
        // Both disk and memory caching are turned off below, so every bind loads the image fresh
        // from its URL.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.skipMemoryCache(true);
        //赋值
        if(item.getContentKind()==2){
            // Content kind 2 takes its image from getGximgurl, and every other kind uses
            // getZhimgUrl.
            Glide.with(mContext).load(item.getGximgurl()).apply(requestOptions).into((ImageView) helper.getView(R.id.gx_img));
        }else{
            Glide.with(mContext).load(item.getZhimgUrl()).apply(requestOptions).into((ImageView) helper.getView(R.id.gx_img));
        }
        helper.setText(R.id.gx_name, item.getTitle());
        helper.setText(R.id.gx_date,item.getDate());
        helper.addOnClickListener(R.id.gx_img);
        helper.addOnClickListener(R.id.gx_download);
        helper.addOnClickListener(R.id.right_delete);
    }
}
