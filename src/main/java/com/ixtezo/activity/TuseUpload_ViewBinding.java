/*
 * Binds seven TuseUpload views by id from a root view, using the window's decor view when only the
 * activity is passed, and nulls them again in unbind.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

/**
 *   绑定布局 好处不需要在findviewbyid，后面会自动生成成员变量
 */
public class TuseUpload_ViewBinding implements Unbinder {
  private TuseUpload target;

  public TuseUpload_ViewBinding(TuseUpload target) {
    this(target, target.getWindow().getDecorView());
  }

  public TuseUpload_ViewBinding(TuseUpload target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing any of these ids, or holding a view of another
    // type, fails here with the field name in the message.
    target.tuseBack = Utils.findRequiredViewAsType(source, R.id.tuse_back, "field 'tuseBack'", ImageView.class);
    target.tuseFabu = Utils.findRequiredViewAsType(source, R.id.tuse_fabu, "field 'tuseFabu'", ImageView.class);
    target.tuseMes = Utils.findRequiredViewAsType(source, R.id.tuse_mes, "field 'tuseMes'", EditText.class);
    target.tuseTag = Utils.findRequiredViewAsType(source, R.id.tuse_tag, "field 'tuseTag'", ImageButton.class);
    target.tuseTagRv = Utils.findRequiredViewAsType(source, R.id.tuse_tag_rv, "field 'tuseTagRv'", RecyclerView.class);
    target.tuseImg = Utils.findRequiredViewAsType(source, R.id.tuse_img, "field 'tuseImg'", ImageView.class);
    target.tuseTagModule = Utils.findRequiredViewAsType(source, R.id.tuse_tag_module, "field 'tuseTagModule'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TuseUpload target = this.target;
    // target is cleared on the first unbind, so a second call throws. No listeners are set here,
    // so unbind only nulls the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tuseBack = null;
    target.tuseFabu = null;
    target.tuseMes = null;
    target.tuseTag = null;
    target.tuseTagRv = null;
    target.tuseImg = null;
    target.tuseTagModule = null;
  }
}
