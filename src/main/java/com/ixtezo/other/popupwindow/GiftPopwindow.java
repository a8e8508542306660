/*
 * Builds a full-screen popup for one gift, showing its thumbnail from the CDN, its name, its candy
 * price and an action button whose click goes to the caller's listener. The type string decides
 * the button label and whether tapping the backdrop closes the popup. The host activity's window
 * is dimmed to half alpha as soon as the popup is constructed. The dismiss listener sets it back
 * to full alpha however the popup closes.
 */
package com.ixtezo.other.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtezo.R;
import com.ixtezo.data.Constants;

public class GiftPopwindow extends PopupWindow {
    private View mView;

    public GiftPopwindow(Activity context, String type, int picnum, String name, int price, int fire, View.OnClickListener occccc) {
        super(context);
        initView(context, type, picnum, name, price, fire, occccc);
    }

    private void initView(final Activity context, final String type, int picnum, String name, int price, int fire, View.OnClickListener occccc) {
        mView = LayoutInflater.from(context).inflate(R.layout.gift_show, null);
        ImageView img = mView.findViewById(R.id.giftshow_img);
        // The thumbnail is chosen by picnum from the gift path on Constants.domaincdn.
        Glide.with(context).load("http://" + Constants.domaincdn + "/pic/gift/thumb?picnum=" + picnum).into(img);
        TextView nametv = mView.findViewById(R.id.giftshow_tv_name);
        nametv.setText(name);
        TextView pricetv = mView.findViewById(R.id.giftshow_tv_price);
        pricetv.setText("糖果" + price);
        TextView firetv = mView.findViewById(R.id.giftshow_tv_fire);//亲密度
        // A fire of 0 hides the intimacy line; any other value leaves it visible, and this method
        // never sets its text.
        if (fire == 0) {
            //不显示亲密度
            firetv.setVisibility(View.GONE);
        }
        Button btn = mView.findViewById(R.id.giftshow_bt_send);
        btn.setOnClickListener(occccc);
        // Only "wall" gets the close label; every other type, including "shop", gets the send
        // label. In both cases the click runs only the caller's listener, since this class adds no
        // dismiss to the button.
        if (type.equals("wall")) {
            //商品详情
            btn.setText("关闭");
        } else {
            //使用面板
            btn.setText("赠送");
        }
        RelativeLayout rlgift = mView.findViewById(R.id.gift_show_rl);
        rlgift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the "shop" type closes on a backdrop tap; for any other type the tap does
                // nothing and the popup stays open.
                if (type.equals("shop")) {
                    //面板上，关闭
                    dismiss();
                    backgroundAlpha(context, 1f);
                }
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
        // Dimming is applied at construction, so the popup is meant to be shown right after it is
        // built; only dismissal restores full alpha.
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
        // Sets the alpha of the whole Activity window (0.5 dims, 1 restores) and adds
        // FLAG_DIM_BEHIND; the flag is added on every call and never cleared here.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
