/*
 * Shows a full-width, content-height popup holding a horizontal list of share targets, built by
 * ShareRvAdapter from parallel titles and imgs lists, plus a Cancel button. A tap on a target goes
 * straight to the listener passed in, with the row position; the popup does not close itself on
 * those taps. The host window is dimmed when the popup is built and restored on dismissal.
 */
package com.ixtezo.other.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;

import java.util.ArrayList;

public class SharePopwindow extends PopupWindow {
    private View mView;

    public SharePopwindow(Activity context, ArrayList<String> titles, ArrayList<Integer> imgs, ShareRvAdapter.OnItemClickListener listener) {
        super(context);
        initView(context, titles, imgs, listener);
    }

    private void initView(final Activity context, ArrayList<String> titles, ArrayList<Integer> imgs, ShareRvAdapter.OnItemClickListener listener) {
        mView = LayoutInflater.from(context).inflate(R.layout.share_pop_layout, null);
        RecyclerView recyclerView = mView.findViewById(R.id.share_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Horizontal orientation lays the targets out in one scrolling row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        ShareRvAdapter shareRvAdapter = new ShareRvAdapter(titles, imgs, context);
        recyclerView.setAdapter(shareRvAdapter);
        // The listener is set on the adapter before the popup can be shown, as the adapter calls
        // it on every tile tap.
        shareRvAdapter.setOnItemClickListener(listener);
        TextView cancel = mView.findViewById(R.id.share_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the popup; the dismiss listener restores the alpha as well.
                dismiss();
                backgroundAlpha(context, 1f);
            }
        });
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height follows the row of targets, while the width spans the screen.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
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
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
