/*
 * Binds ShifuFragment's views with Butter Knife. The constructor finds the list and the refresh
 * layout by id and casts them, and it fails if either is missing. unbind nulls both fields, so the
 * fragment no longer holds its views.
 */
package com.ixtezo.internet.kuolie.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class ShifuFragment_ViewBinding implements Unbinder {
  private ShifuFragment target;

  public ShifuFragment_ViewBinding(ShifuFragment target, View source) {
    this.target = target;
    target.qiushifuRv = Utils.findRequiredViewAsType(source, R.id.qiushifu_rv, "field 'qiushifuRv'", RecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ShifuFragment target = this.target;
    // Calling unbind a second time throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.qiushifuRv = null;
    target.swiperefreshlayout = null;
  }
}
