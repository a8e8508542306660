/*
 * Builds a wrap-content message popup over an Activity that fills in a title and body text and
 * closes on its single OK button. While it exists, the Activity window is dimmed to half alpha,
 * and dismissal by any route restores full alpha through the dismiss listener. Dimming is applied
 * during construction, so the popup should be shown right after it is created.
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

public class GougaoMesPopwindow extends PopupWindow {
    private Context context;
    private View mView;

    public GougaoMesPopwindow(Activity context,String title,String content) {
        this.context = context;
        initView(context,title,content);
    }

    private void initView(Activity context,String title,String content) {
        mView = LayoutInflater.from(context).inflate(R.layout.gougao_mes_pop_layout, null);
        TextView tv_title = mView.findViewById(R.id.mes_title);
        tv_title.setText(title);
        TextView tv_content = mView.findViewById(R.id.mes_content);
        tv_content.setText(content);
        TextView tv_ok = mView.findViewById(R.id.mes_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() triggers the dismiss listener, which also sets alpha back to 1, so the
                // restore runs twice here with the same result.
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
        // This is applied before the popup is shown. If the popup is never shown, no dismiss
        // happens and the Activity stays at half alpha.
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
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
