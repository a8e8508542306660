/*
 * Fills and clears the RecyclerView field of a GameFragment for ButterKnife. The constructor
 * assigns the field from rj.b with the layout id. unbind nulls the field and the fragment
 * reference, so a second call on the same instance throws IllegalStateException.
 */
package com.ixtezo.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.bytedance.bdtracker.rj;
import com.ixtezo.R;

public class GameFragment_ViewBinding implements Unbinder {

    public GameFragment target;

    public GameFragment_ViewBinding(GameFragment target, View source) {
        this.target = target;
        target.gamefragmentRv = rj.b(source, R.id.gamefragment_rv, "field 'gamefragmentRv'",
            RecyclerView.class);
    }

    @Override
    public void unbind() {
        GameFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.gamefragmentRv = null;
    }
}
