/*
 * Connects the rankTab and rankVp fields of RankList to the rank_tab and rank_vp views of a root
 * view, and sets them to null in unbind.
 */
package com.ixtezo.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class RankList_ViewBinding implements Unbinder {
  public RankList target;

  @UiThread
  public RankList_ViewBinding(RankList target, View source) {
    this.target = target;

    target.rankTab = Utils.findRequiredViewAsType(source, R.id.rank_tab, "field 'rankTab'", TabLayout.class);
    target.rankVp = Utils.findRequiredViewAsType(source, R.id.rank_vp, "field 'rankVp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankList target = this.target;
    // unbind can be called once: target is set to null below, so a repeated call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rankTab = null;
    target.rankVp = null;
  }
}
