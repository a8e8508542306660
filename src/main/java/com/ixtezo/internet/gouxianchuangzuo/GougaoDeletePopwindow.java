/*
 * Shows a wrap-content confirmation popup over an Activity. The confirm button runs the caller's
 * listener, and the cancel button dismisses the popup. The Activity window is dimmed to half alpha
 * while the popup exists and goes back to full alpha on dismiss. The dimming happens when the
 * popup is built, not when it is shown, so callers should show it right after constructing it.
 */
package com.ixtezo.internet.gouxianchuangzuo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtezo.R;

public class GougaoDeletePopwindow extends PopupWindow {
    private Context context;
    private View mView;

    public GougaoDeletePopwindow(Activity context, View.OnClickListener onClickListener) {
        this.context = context;
        initView(context,onClickListener);
    }

    private void initView(Activity context, View.OnClickListener onClickListener) {
        mView = LayoutInflater.from(context).inflate(R.layout.gougao_delete_pop_layout, null);
        TextView cancel = mView.findViewById(R.id.gougao_delete_cancel);
        TextView sure = mView.findViewById(R.id.gougao_delete_ok);
        sure.setOnClickListener(onClickListener);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() also fires the dismiss listener below, which restores alpha as well.
                // The confirm listener does not dismiss, so the popup stays open unless the
                // caller's listener closes it.
                dismiss();
                backgroundAlpha(context,1);
            }
        });
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setAnimationStyle(R.style.popwin_anim_style);
        setBackgroundDrawable(new ColorDrawable(0));
        backgroundAlpha(context, 0.5f);
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
    }

    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // Sets the Activity window alpha and keeps FLAG_DIM_BEHIND on. The flag is added on every
        // call, including the restoring call with 1.
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
