/*
 * Binds a HorizontalScrollView and a TextView of the Huatu activity to its fields, found by id
 * under the window's decor view or a given root, and nulls them in unbind(), which throws if
 * called a second time.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class Huatu_ViewBinding implements Unbinder {
    private Huatu target;

    public Huatu_ViewBinding(Huatu target) {
        this(target, target.getWindow().getDecorView());
    }

    public Huatu_ViewBinding(Huatu target, View source) {
        this.target = target;

        // Throws if hscrol2 is missing from the layout or is not a HorizontalScrollView.
        target.hscrol2 = Utils.findRequiredViewAsType(source, R.id.hscrol2, "field 'hscrol2'", HorizontalScrollView.class);
        target.huatuye = Utils.findRequiredViewAsType(source, R.id.huatuye, "field 'huatuye'", TextView.class);
    }

    @Override
    public void unbind() {
        Huatu target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.hscrol2 = null;
        target.huatuye = null;
    }
}
