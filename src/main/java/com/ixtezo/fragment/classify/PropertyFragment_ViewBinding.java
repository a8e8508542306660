/*
 * Binds PropertyFragment's RecyclerView from the inflated layout and clears that field on unbind.
 */
package com.ixtezo.fragment.classify;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class PropertyFragment_ViewBinding implements Unbinder {
    private PropertyFragment target;

    public PropertyFragment_ViewBinding(PropertyFragment target, View source) {
        this.target = target;

        // Fails with an exception when the layout has no RecyclerView under this id.
        target.propertyFragmentRv = Utils.findRequiredViewAsType(source, R.id.propertyfragment_rv, "field 'propertyFragmentRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PropertyFragment target = this.target;
        // The first unbind clears target, so calling unbind again throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.propertyFragmentRv = null;
    }
}
