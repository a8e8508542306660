/*
 * Connects the tag activity to its layout: each required view is looked up by id, cast and stored
 * in the activity's fields, and the add, pass and finish buttons get click listeners that forward
 * to onViewClicked. The three clickable views are also kept here so unbind can detach their
 * listeners after clearing the activity's fields. unbind may be called once; a second call throws.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtezo.R;
import com.zhy.view.flowlayout.TagFlowLayout;


public class CartoonGameTagActivity_ViewBinding implements Unbinder {
    public CartoonGameTagActivity target;

    public View addView;
    public View passView;
    public View finishView;

    /**
     * findRequiredView and castView throw if an id is missing from the layout or the view has
     * another type, so a layout change that drops or retypes one of these views fails here.
     */
    public CartoonGameTagActivity_ViewBinding(final CartoonGameTagActivity target, View source) {
        this.target = target;

        View view;
        target.cartoonTagOptions = Utils.findRequiredViewAsType(source, R.id.cartoon_tag_options, "field 'cartoonTagOptions'", TagFlowLayout.class);
        view = Utils.findRequiredView(source, R.id.cartoon_tag_add, "field 'cartoonTagAdd' and method 'onViewClicked'");
        target.cartoonTagAdd = Utils.castView(view, R.id.cartoon_tag_add, "field 'cartoonTagAdd'", ImageButton.class);
        // The raw view is kept beside the typed field so unbind can still detach the listener
        // after it has set the activity's fields to null.
        addView = view;
        view.setOnClickListener(new TagAddClickListener(this, target));
        target.cartoonTagTv = Utils.findRequiredViewAsType(source, R.id.cartoon_tag_tv, "field 'cartoonTagTv'", TagFlowLayout.class);
        view = Utils.findRequiredView(source, R.id.cartoon_tag_pass, "field 'cartoonTagPass' and method 'onViewClicked'");
        target.cartoonTagPass = Utils.castView(view, R.id.cartoon_tag_pass, "field 'cartoonTagPass'", ImageButton.class);
        passView = view;
        view.setOnClickListener(new TagPassClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.cartoon_tag_finish, "field 'cartoonTagFinish' and method 'onViewClicked'");
        target.cartoonTagFinish = Utils.castView(view, R.id.cartoon_tag_finish, "field 'cartoonTagFinish'", ImageButton.class);
        finishView = view;
        view.setOnClickListener(new TagFinishClickListener(this, target));
        target.cartoonMainview = Utils.findRequiredViewAsType(source, R.id.cartoon_mainview, "field 'cartoonMainview'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Taking target into a local and nulling the field first makes unbind single-use: a second
        // call finds null and throws IllegalStateException.
        CartoonGameTagActivity t = target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target = null;

        t.cartoonTagOptions = null;
        t.cartoonTagAdd = null;
        t.cartoonTagTv = null;
        t.cartoonTagPass = null;
        t.cartoonTagFinish = null;
        t.cartoonMainview = null;

        // Listeners are detached because each one holds a reference to the activity.
        addView.setOnClickListener(null);
        addView = null;
        passView.setOnClickListener(null);
        passView = null;
        finishView.setOnClickListener(null);
        finishView = null;
    }

    /**
     * ButterKnife's debouncing base ignores a second click that arrives before the first has been
     * handled; doClick forwards the clicked view, and onViewClicked chooses the action by its id.
     */
    static class TagAddClickListener extends DebouncingOnClickListener {
        final CartoonGameTagActivity target;

        TagAddClickListener(CartoonGameTagActivity_ViewBinding binding, CartoonGameTagActivity target) { this.target = target; }

        @Override
        public void doClick(View v) { target.onViewClicked(v); }
    }

    /**
     * Differs from the add listener only by name; pass and finish are told apart by view id inside
     * onViewClicked.
     */
    static class TagPassClickListener extends TagAddClickListener {
        TagPassClickListener(CartoonGameTagActivity_ViewBinding binding, CartoonGameTagActivity target) { super(binding, target); }
    }

    static class TagFinishClickListener extends TagAddClickListener {
        TagFinishClickListener(CartoonGameTagActivity_ViewBinding binding, CartoonGameTagActivity target) { super(binding, target); }
    }
}
