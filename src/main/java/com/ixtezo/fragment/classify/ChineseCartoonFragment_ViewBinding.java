package com.ixtezo.fragment.classify;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

/**
 * Binds ChineseCartoonFragment's RecyclerView by id when the layout is inflated and clears that
 * reference on unbind.
 */
public class ChineseCartoonFragment_ViewBinding implements Unbinder {
    private ChineseCartoonFragment target;

    public ChineseCartoonFragment_ViewBinding(ChineseCartoonFragment target, View source) {
        this.target = target;

        // Fails with an exception if the inflated layout has no RecyclerView under this id.
        target.chinesecartoonfragmentRv = Utils.findRequiredViewAsType(source, R.id.chinesecartoonfragment_rv, "field 'chinesecartoonfragmentRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChineseCartoonFragment target = this.target;
        // Clearing target first makes unbind work only once; a repeat call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chinesecartoonfragmentRv = null;
    }
}
