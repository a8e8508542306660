/*
 * Looks up the message fragment's views in its inflated layout, stores them in the fragment's
 * fields, and routes clicks on the page label to the fragment's onViewClicked. The constructor
 * must run after the layout exists, and unbind releases the fields and the listener once the views
 * go away.
 */
package com.ixtezo.internet.messagelist;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class MesFragment_ViewBinding implements Unbinder {
  private MesFragment target;

  /**
   * Kept separately because unbind nulls the fragment's tvPage field but still needs this view to
   * remove its click listener.
   */
  private View tvPageClickView;

  public MesFragment_ViewBinding(final MesFragment target, View source) {
    this.target = target;

    target.mesRv = Utils.findRequiredViewAsType(source, R.id.mes_rv, "field 'mesRv'", RecyclerView.class);
    // Throws if the layout lacks tv_page, so removing or renaming that id fails at binding time
    // rather than later.
    View view = Utils.findRequiredView(source, R.id.tv_page, "field 'tvPage' and method 'onViewClicked'");
    target.tvPage = Utils.castView(view, R.id.tv_page, "field 'tvPage'", TextView.class);
    tvPageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mainLl = Utils.findRequiredViewAsType(source, R.id.main_ll, "field 'mainLl'", FrameLayout.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MesFragment target = this.target;
    // A second unbind call therefore fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mesRv = null;
    target.tvPage = null;
    target.mainLl = null;
    target.swiperefreshlayout = null;

    tvPageClickView.setOnClickListener(null);
    tvPageClickView = null;
  }
}
