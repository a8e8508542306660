/*
 * Butterknife binding that finds the required share_rv view as a ParentRecyclerView and stores it
 * in the activity's shareRv field. The one-argument constructor uses the window's decor view as
 * the root. unbind nulls the field and throws if it is called a second time.
 */
package com.ixtezo.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;
import com.ixtezo.view.ParentRecyclerView;

public class ShareGouxianActivity_ViewBinding implements Unbinder {
  private ShareGouxianActivity target;

  public ShareGouxianActivity_ViewBinding(ShareGouxianActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareGouxianActivity_ViewBinding(ShareGouxianActivity target, View source) {
    this.target = target;

    target.shareRv = Utils.findRequiredViewAsType(source, R.id.share_rv, "field 'shareRv'", ParentRecyclerView.class);
  }

  @Override
  public void unbind() {
    ShareGouxianActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareRv = null;
  }
}
