/*
 * Finds the search box, results list and loading view of GxSearchFragment in its inflated layout
 * and stores them in the fragment's fields, then sets those fields to null on unbind.
 */
package com.ixtezo.fragment.search;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

import scut.carson_ho.kawaii_loadingview.Kawaii_LoadingView;

public class GxSearchFragment_ViewBinding implements Unbinder {
  private GxSearchFragment target;

  public GxSearchFragment_ViewBinding(GxSearchFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the layout or has a
    // different view type.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.recyclerViewXiangao = Utils.findRequiredViewAsType(source, R.id.recyclerViewXiangao, "field 'recyclerViewXiangao'", RecyclerView.class);
    target.Kawaii_LoadingView = Utils.findRequiredViewAsType(source, R.id.Kawaii_LoadingView, "field 'Kawaii_LoadingView'", Kawaii_LoadingView.class);
  }

  @Override
  public void unbind() {
    GxSearchFragment target = this.target;
    // Unbinding a second time throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.recyclerViewXiangao = null;
    target.Kawaii_LoadingView = null;
  }
}
