/*
 * Binds DaizouFragment's views with Butter Knife. The constructor looks up the list and the
 * refresh layout by id and casts them, and it fails if either is missing. unbind nulls both
 * fields, so the fragment no longer holds its views.
 */
package com.ixtezo.internet.kuolie.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class DaizouFragment_ViewBinding implements Unbinder {
  private DaizouFragment target;

  public DaizouFragment_ViewBinding(DaizouFragment target, View source) {
    this.target = target;
    target.qiudaizouRv = Utils.findRequiredViewAsType(source, R.id.qiudaizou_rv, "field 'qiudaizouRv'", RecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DaizouFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.qiudaizouRv = null;
    target.swiperefreshlayout = null;
  }
}
