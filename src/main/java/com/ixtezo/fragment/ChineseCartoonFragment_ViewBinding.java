/*
 * Fills and clears the RecyclerView field of a ChineseCartoonFragment for ButterKnife. The
 * constructor assigns the field from rj.b with the layout id. unbind nulls that field and then
 * forgets the fragment. Because the fragment reference is dropped on the first call, a second
 * unbind on the same instance throws IllegalStateException.
 */
package com.ixtezo.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.bytedance.bdtracker.rj;
import com.ixtezo.R;

public class ChineseCartoonFragment_ViewBinding implements Unbinder {

    public ChineseCartoonFragment target;

    public ChineseCartoonFragment_ViewBinding(ChineseCartoonFragment target, View source) {
        this.target = target;
        target.chinesecartoonfragmentRv = rj.b(source, R.id.chinesecartoonfragment_rv, "field 'chinesecartoonfragmentRv'",
            RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChineseCartoonFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.chinesecartoonfragmentRv = null;
    }
}
