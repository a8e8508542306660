package com.ixtezo.fragment.classify;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

/**
 * Connects OtherFragment's RecyclerView field to its layout view and clears it again on unbind.
 */
public class OtherFragment_ViewBinding implements Unbinder {
    private OtherFragment target;

    public OtherFragment_ViewBinding(OtherFragment target, View source) {
        this.target = target;

        // Throws when this id is missing from the layout or the view there is not a RecyclerView.
        target.otherfragmentRv = Utils.findRequiredViewAsType(source, R.id.otherfragment_rv, "field 'otherfragmentRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        OtherFragment target = this.target;
        // After the first unbind, target is null, so any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.otherfragmentRv = null;
    }
}
