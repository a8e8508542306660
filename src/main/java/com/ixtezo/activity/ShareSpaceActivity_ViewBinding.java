/*
 * ButterKnife view binding for ShareSpaceActivity. It finds the four annotated views by id in a
 * root view, by default the window's decor view, and writes them into the activity's fields.
 * unbind() clears the target reference and all four fields.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class ShareSpaceActivity_ViewBinding implements Unbinder {
  private ShareSpaceActivity target;

  @UiThread
  public ShareSpaceActivity_ViewBinding(ShareSpaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareSpaceActivity_ViewBinding(ShareSpaceActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type.
    target.sharespaceRv = Utils.findRequiredViewAsType(source, R.id.sharespace_rv, "field 'sharespaceRv'", RecyclerView.class);
    target.sharespaceSum = Utils.findRequiredViewAsType(source, R.id.sharespace_sum, "field 'sharespaceSum'", TextView.class);
    target.sharespaceLl = Utils.findRequiredViewAsType(source, R.id.sharespace_ll, "field 'sharespaceLl'", LinearLayout.class);
    target.sharespaceTitle = Utils.findRequiredViewAsType(source, R.id.sharespace_title, "field 'sharespaceTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareSpaceActivity target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind() throws instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sharespaceRv = null;
    target.sharespaceSum = null;
    target.sharespaceLl = null;
    target.sharespaceTitle = null;
  }
}
