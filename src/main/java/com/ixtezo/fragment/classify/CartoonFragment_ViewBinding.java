/*
 * Connects CartoonFragment's RecyclerView field to its layout view and clears that field again on
 * unbind.
 */
package com.ixtezo.fragment.classify;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class CartoonFragment_ViewBinding implements Unbinder {
    private CartoonFragment target;

    public CartoonFragment_ViewBinding(CartoonFragment target, View source) {
        this.target = target;

        // Throws when no view with this id exists or that view is not a RecyclerView.
        target.cartoonfragmentRv = Utils.findRequiredViewAsType(source, R.id.cartoonfragment_rv, "field 'cartoonfragmentRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CartoonFragment target = this.target;
        // A second unbind call fails here because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cartoonfragmentRv = null;
    }
}
