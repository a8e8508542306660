/*
 * Wires the views of the upload screen into the fields of a GougaoUpload activity and later
 * releases them. The constructor finds each required view by resource id under the source view and
 * stores it, typed, in the matching field. unbind() nulls those same fields and drops the target,
 * so the activity cannot reach the views after teardown. No click listeners are attached in this
 * binding.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class GougaoUpload_ViewBinding implements Unbinder {
    private GougaoUpload target;

    /**
     * Uses the activity window's decor view as the root, so every id is searched across the whole
     * window content.
     */
    public GougaoUpload_ViewBinding(GougaoUpload target) {
        this(target, target.getWindow().getDecorView());
    }

    public GougaoUpload_ViewBinding(GougaoUpload target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted text names the field in that error message.
        target.tuseBack = Utils.findRequiredViewAsType(source, R.id.tuse_back, "field 'tuseBack'", ImageView.class);
        target.tuseFabu = Utils.findRequiredViewAsType(source, R.id.tuse_fabu, "field 'tuseFabu'", ImageView.class);
        target.tuseMes = Utils.findRequiredViewAsType(source, R.id.tuse_mes, "field 'tuseMes'", EditText.class);
        target.tuseTag = Utils.findRequiredViewAsType(source, R.id.tuse_tag, "field 'tuseTag'", ImageButton.class);
        target.tuseTagRv = Utils.findRequiredViewAsType(source, R.id.tuse_tag_rv, "field 'tuseTagRv'", RecyclerView.class);
        target.tuseImg = Utils.findRequiredViewAsType(source, R.id.tuse_img, "field 'tuseImg'", ImageView.class);
        target.tuseTagModule = Utils.findRequiredViewAsType(source, R.id.tuse_tag_module, "field 'tuseTagModule'", RelativeLayout.class);
        target.gouxianYuantumes = Utils.findRequiredViewAsType(source, R.id.gouxian_yuantumes, "field 'gouxianYuantumes'", EditText.class);
        target.gouxianCb = Utils.findRequiredViewAsType(source, R.id.gouxian_cb, "field 'gouxianCb'", CheckBox.class);
        target.gouxianAgree = Utils.findRequiredViewAsType(source, R.id.gouxian_agree, "field 'gouxianAgree'", TextView.class);
    }

    @Override
    public void unbind() {
        GougaoUpload target = this.target;
        // Clearing this.target first makes a second unbind() call throw here instead of nulling
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tuseBack = null;
        target.tuseFabu = null;
        target.tuseMes = null;
        target.tuseTag = null;
        target.tuseTagRv = null;
        target.tuseImg = null;
        target.tuseTagModule = null;
        target.gouxianYuantumes = null;
        target.gouxianCb = null;
        target.gouxianAgree = null;
    }
}
