/*
 * Binds MyCommentActivity's tab strip, pager and back button, and routes back-button clicks to
 * onViewClicked(). That method takes no argument, so the clicked view is dropped. The back button
 * is also kept in commentBackView, so unbind can remove its listener after nulling the activity's
 * fields.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ixtezo.R;

public class MyCommentActivity_ViewBinding implements Unbinder {
  private MyCommentActivity target;

  /**
   * Needed because unbind clears target.commentBack before it removes the listener.
   */
  private View commentBackView;

  public MyCommentActivity_ViewBinding(MyCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyCommentActivity_ViewBinding(final MyCommentActivity target, View source) {
    this.target = target;

    View view;
    target.commentTab = Utils.findRequiredViewAsType(source, R.id.comment_tab, "field 'commentTab'", TabLayout.class);
    target.commentVp = Utils.findRequiredViewAsType(source, R.id.comment_vp, "field 'commentVp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.comment_back, "field 'commentBack' and method 'onViewClicked'");
    target.commentBack = Utils.castView(view, R.id.comment_back, "field 'commentBack'", ImageButton.class);
    commentBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MyCommentActivity target = this.target;
    // A second unbind throws here instead of failing on the nulled view reference below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentTab = null;
    target.commentVp = null;
    target.commentBack = null;

    commentBackView.setOnClickListener(null);
    commentBackView = null;
  }
}
