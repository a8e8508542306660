/*
 * Wires GameFragment's RecyclerView field to the inflated layout and resets it when the fragment's
 * view is torn down.
 */
package com.ixtezo.fragment.classify;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class GameFragment_ViewBinding implements Unbinder {
    private GameFragment target;

    public GameFragment_ViewBinding(GameFragment target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view there is not a RecyclerView.
        target.gamefragmentRv = Utils.findRequiredViewAsType(source, R.id.gamefragment_rv, "field 'gamefragmentRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        GameFragment target = this.target;
        // target is nulled below, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gamefragmentRv = null;
    }
}
