package com.ixtezo.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtezo.R;
import com.ixtezo.internet.bean.TuseBean;

import java.util.List;

/** The works list, one full page per line-art showing its example picture; a tap on it is a child click. */
public class TuseAdapter extends BaseQuickAdapter<TuseBean.DataBean, BaseViewHolder> {
    public TuseAdapter(List<TuseBean.DataBean> data, Activity activity) {
        super(R.layout.tuse_rv_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TuseBean.DataBean item) {
        Glide.with(mContext).load("http://cdn.coloring.example/pic/tusegao/shilidata?picnum=" + item.getNumber()).into((ImageView) helper.getView(R.id.tuse_img));
        helper.addOnClickListener(R.id.tuse_img);
    }
}
