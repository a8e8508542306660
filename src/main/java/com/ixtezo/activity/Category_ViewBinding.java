/*
 * Finds classifyTab and classifyVp in Category's view tree by id and assigns them;
 * findRequiredViewAsType requires each view to be present and of that type. The one-argument
 * constructor uses the activity's decor view as the source. unbind nulls both fields and drops the
 * target, so a second call throws IllegalStateException.
 */
package com.ixtezo.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ixtezo.R;

public class Category_ViewBinding implements Unbinder {
  private Category target;

  public Category_ViewBinding(Category target) {
    this(target, target.getWindow().getDecorView());
  }

  public Category_ViewBinding(Category target, View source) {
    this.target = target;

    target.classifyTab = Utils.findRequiredViewAsType(source, R.id.classify_tab, "field 'classifyTab'", TabLayout.class);
    target.classifyVp = Utils.findRequiredViewAsType(source, R.id.classify_vp, "field 'classifyVp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    Category target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.classifyTab = null;
    target.classifyVp = null;
  }
}
