/*
 * Binds MesActivity's tab strip and pager from its layout and clears both on unbind. A missing id
 * fails during construction, and a second unbind throws.
 */
package com.ixtezo.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ixtezo.R;

public class MesActivity_ViewBinding implements Unbinder {
  private MesActivity target;

  public MesActivity_ViewBinding(MesActivity target) {
    // Uses the window's decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public MesActivity_ViewBinding(MesActivity target, View source) {
    this.target = target;

    target.mesTab = Utils.findRequiredViewAsType(source, R.id.mes_tab, "field 'mesTab'", TabLayout.class);
    target.mesVp = Utils.findRequiredViewAsType(source, R.id.mes_vp, "field 'mesVp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mesTab = null;
    target.mesVp = null;
  }
}
