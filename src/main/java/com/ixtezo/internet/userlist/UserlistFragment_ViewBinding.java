/*
 * Looks up the fragment's recycler view and frame layout by id, and fails if either is missing or
 * of another type. unbind nulls both fields and drops the target.
 */
package com.ixtezo.internet.userlist;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ixtezo.R;

public class UserlistFragment_ViewBinding implements Unbinder {
  private UserlistFragment target;

  @UiThread
  public UserlistFragment_ViewBinding(UserlistFragment target, View source) {
    this.target = target;

    target.userlistRv = Utils.findRequiredViewAsType(source, R.id.userlist_rv, "field 'userlistRv'", XRecyclerView.class);
    target.mainLl = Utils.findRequiredViewAsType(source, R.id.main_ll, "field 'mainLl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserlistFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userlistRv = null;
    target.mainLl = null;
  }
}
