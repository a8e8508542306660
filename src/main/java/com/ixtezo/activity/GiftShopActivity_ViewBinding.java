/*
 * Connects GiftShopActivity's two @BindView fields to views found by id in a source view, by
 * default the window's decor view, and clears them again on unbind.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class GiftShopActivity_ViewBinding implements Unbinder {
    private GiftShopActivity target;

    public GiftShopActivity_ViewBinding(GiftShopActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GiftShopActivity_ViewBinding(GiftShopActivity target, View source) {
        this.target = target;

        // A missing id or a view of another type raises an error naming the quoted field.
        target.giftshopRv = Utils.findRequiredViewAsType(source, R.id.giftshop_rv, "field 'giftshopRv'", RecyclerView.class);
        target.giftshopRl = Utils.findRequiredViewAsType(source, R.id.giftshop_rl, "field 'giftshopRl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        GiftShopActivity target = this.target;
        // Unbinding twice throws, since target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.giftshopRv = null;
        target.giftshopRl = null;
    }
}
