/*
 * Fills and clears the RecyclerView field of a PropertyFragment for ButterKnife. The constructor
 * assigns the field from rj.b with the layout id. unbind nulls that field and the fragment
 * reference, so each instance can be unbound once; a second call throws IllegalStateException.
 */
package com.ixtezo.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.bytedance.bdtracker.rj;
import com.ixtezo.R;

public class PropertyFragment_ViewBinding implements Unbinder {

    public PropertyFragment target;

    public PropertyFragment_ViewBinding(PropertyFragment target, View source) {
        this.target = target;
        target.propertyFragmentRv = rj.b(source, R.id.propertyfragment_rv, "field 'propertyFragmentRv'",
            RecyclerView.class);
    }

    @Override
    public void unbind() {
        PropertyFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.propertyFragmentRv = null;
    }
}
