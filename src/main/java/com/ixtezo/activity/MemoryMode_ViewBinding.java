/*
 * Butter Knife binding for MemoryMode: the constructor finds the required progress bar in the
 * source view and stores it on the target, and unbind clears both the target and that field.
 */
package com.ixtezo.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class MemoryMode_ViewBinding implements Unbinder {
    public MemoryMode target;

    @UiThread
    public MemoryMode_ViewBinding(MemoryMode target, View source) {
        this.target = target;

        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemoryMode target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressbar = null;
    }
}
