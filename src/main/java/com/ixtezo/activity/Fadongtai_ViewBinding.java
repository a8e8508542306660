/*
 * Looks up the post screen's seven views by id, casts each to its expected type and stores it in
 * the activity's fields; no click listeners are attached here. unbind sets those fields to null
 * and may be called only once, because it clears its own target first and a second call then finds
 * null and throws IllegalStateException.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.ixtezo.R;

public class Fadongtai_ViewBinding implements Unbinder {
    public Fadongtai target;

    /**
     * Each lookup throws if the layout lacks the id or the view has another type, so the post
     * screen's layout must provide all seven views.
     */
    public Fadongtai_ViewBinding(Fadongtai target, View source) {
        this.target = target;

        target.tuseBack = Utils.findRequiredViewAsType(source, R.id.tuse_back, "field 'tuseBack'", ImageView.class);
        target.tuseFabu = Utils.findRequiredViewAsType(source, R.id.tuse_fabu, "field 'tuseFabu'", ImageView.class);
        target.tuseMes = Utils.findRequiredViewAsType(source, R.id.tuse_mes, "field 'tuseMes'", EditText.class);
        target.tuseFriend = Utils.findRequiredViewAsType(source, R.id.tuse_friend, "field 'tuseFriend'", ImageButton.class);
        target.tuseImg = Utils.findRequiredViewAsType(source, R.id.tuse_img, "field 'tuseImg'", ImageView.class);
        target.dongtaiQuanxian = Utils.findRequiredViewAsType(source, R.id.dongtai_quanxian, "field 'dongtaiQuanxian'", TextView.class);
        target.quanxianSpinner = Utils.findRequiredViewAsType(source, R.id.quanxian_spinner, "field 'quanxianSpinner'", Spinner.class);
    }

    @Override
    public void unbind() {
        Fadongtai t = target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target = null;

        t.tuseBack = null;
        t.tuseFabu = null;
        t.tuseMes = null;
        t.tuseFriend = null;
        t.tuseImg = null;
        t.dongtaiQuanxian = null;
        t.quanxianSpinner = null;

    }
}
