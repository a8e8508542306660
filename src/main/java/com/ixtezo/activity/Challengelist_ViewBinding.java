/*
 * Copies four views from a source view into fields of a Challengelist target, then clears them
 * again on unbind. The constructor fills every field at once, and unbind must come after it, only
 * once.
 */
package com.ixtezo.activity;

import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.ixtezo.R;

public class Challengelist_ViewBinding implements Unbinder {
  public Challengelist target;

  public Challengelist_ViewBinding(Challengelist target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when source has no view with this id or the view is not of the
    // given class; the quoted field name is used in that error message.
    target.challengeTab = Utils.findRequiredViewAsType(source, R.id.challenge_tab, "field 'challengeTab'", TabLayout.class);
    target.challengeVp = Utils.findRequiredViewAsType(source, R.id.challenge_vp, "field 'challengeVp'", ViewPager.class);
    target.tiaozhanModule = Utils.findRequiredViewAsType(source, R.id.tiaozhan_module, "field 'tiaozhanModule'", LinearLayout.class);
    target.searchRv = Utils.findRequiredViewAsType(source, R.id.search_rv, "field 'searchRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Challengelist target = this.target;
    // A second unbind finds target already null and throws, so the bindings are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.challengeTab = null;
    target.challengeVp = null;
    target.tiaozhanModule = null;
    target.searchRv = null;
  }
}
