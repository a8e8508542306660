/*
 * Fills and clears the RecyclerView field of a CartoonFragment for ButterKnife. The constructor
 * sets the field from rj.b using the layout id. unbind nulls the field and drops the fragment
 * reference, so each instance can be unbound once; a second call throws IllegalStateException.
 */
package com.ixtezo.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.bytedance.bdtracker.rj;
import com.ixtezo.R;

public class CartoonFragment_ViewBinding implements Unbinder {

    public CartoonFragment target;

    public CartoonFragment_ViewBinding(CartoonFragment target, View source) {
        this.target = target;
        target.cartoonfragmentRv = rj.b(source, R.id.cartoonfragment_rv, "field 'cartoonfragmentRv'",
            RecyclerView.class);
    }

    @Override
    public void unbind() {
        CartoonFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.cartoonfragmentRv = null;
    }
}
