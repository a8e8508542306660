/*
 * Fills UserSearchFragment's three view fields from the inflated view by id, and clears them on
 * unbind. findRequiredViewAsType throws if a view is missing or has the wrong type. unbind drops
 * the target first, so a second call throws IllegalStateException.
 */
package com.ixtezo.fragment.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

import scut.carson_ho.kawaii_loadingview.Kawaii_LoadingView;

public class UserSearchFragment_ViewBinding implements Unbinder {
  private UserSearchFragment target;

  @UiThread
  public UserSearchFragment_ViewBinding(UserSearchFragment target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.recyclerViewuid = Utils.findRequiredViewAsType(source, R.id.recyclerViewuid, "field 'recyclerViewuid'", RecyclerView.class);
    target.Kawaii_LoadingView = Utils.findRequiredViewAsType(source, R.id.Kawaii_LoadingView, "field 'Kawaii_LoadingView'", Kawaii_LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is set to null, so the views can still be
    // cleared after the binding lets go of the fragment.
    UserSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.recyclerViewuid = null;
    target.Kawaii_LoadingView = null;
  }
}
