/*
 * Fills UserlistActivity's four view fields by looking each id up in a source view and casting it
 * to the field's type, failing with the named field if a view is missing or of another type. The
 * one-argument constructor uses the window's decor view as the source; unbind nulls the fields and
 * may be called only once.
 */
package com.ixtezo.activity;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ixtezo.R;

public class UserlistActivity_ViewBinding implements Unbinder {
  private UserlistActivity target;

  public UserlistActivity_ViewBinding(UserlistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserlistActivity_ViewBinding(UserlistActivity target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.searchRv = Utils.findRequiredViewAsType(source, R.id.search_rv, "field 'searchRv'", RecyclerView.class);
    target.userlistTab = Utils.findRequiredViewAsType(source, R.id.userlist_tab, "field 'userlistTab'", TabLayout.class);
    target.userlistVp = Utils.findRequiredViewAsType(source, R.id.userlist_vp, "field 'userlistVp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    UserlistActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.searchRv = null;
    target.userlistTab = null;
    target.userlistVp = null;
  }
}
