/*
 * Shows one image from a URL in a full-screen popup, closed by tapping the area around it. Glide
 * is told to skip both disk and memory caches, so the image is downloaded again each time the
 * popup is built. The host window is dimmed while the popup is constructed and restored on
 * dismissal.
 */
package com.ixtezo.other.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixtezo.R;

public class ImgShowPopwindow extends PopupWindow {
    private View mView;

    public ImgShowPopwindow(Activity context, String url) {
        super(context);
        initView(context, url);
    }

    private void initView(final Activity context, String url) {
        mView = LayoutInflater.from(context).inflate(R.layout.imgshow, null);
        ImageView img = mView.findViewById(R.id.my_img);
        RequestOptions options = new RequestOptions();
        // With both caches off, a changed image served under the same URL always shows its current
        // version.
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.skipMemoryCache(true);
        Glide.with(context).load(url).apply(options).into(img);
        LinearLayout ll = mView.findViewById(R.id.my_img_show);
        // The click area is the whole layout holding the image; dismiss also fires the dismiss
        // listener, which sets alpha back to 1 as well.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭
                dismiss();
                backgroundAlpha(context, 1f);
            }
        });
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //点击外部关闭pop
        setFocusable(true);
        setTouchable(true);
        //动画效果
        setAnimationStyle(R.style.popwin_anim_style);
        //设置背景颜色
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        backgroundAlpha(context, 0.5f);
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
    }

    //设置背景灰色
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Dims or restores the host Activity window through its alpha and FLAG_DIM_BEHIND, the
        // same way as the gift popup.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
