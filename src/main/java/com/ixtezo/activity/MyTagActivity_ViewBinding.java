/*
 * Connects MyTagActivity's bound fields and click handler to views in its layout. The constructor
 * finds six views under a root view, stores them in the activity's fields, and sends clicks on the
 * add, skip and finish buttons to onViewClicked. The three clickable views are also kept here so
 * that unbind can detach their listeners, and unbind may run only once.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtezo.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class MyTagActivity_ViewBinding implements Unbinder {
  private MyTagActivity target;

  private View view7f0906ee;

  private View view7f0906f4;

  private View view7f0906ef;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set.
   */
  public MyTagActivity_ViewBinding(MyTagActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyTagActivity_ViewBinding(final MyTagActivity target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted description if the id is missing or the view has the wrong type, so
    // layout changes fail at bind time.
    target.tagOptions = Utils.findRequiredViewAsType(source, R.id.tag_options, "field 'tagOptions'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.tag_add, "field 'tagAdd' and method 'onViewClicked'");
    target.tagAdd = Utils.castView(view, R.id.tag_add, "field 'tagAdd'", ImageButton.class);
    view7f0906ee = view;
    // The debouncing listener drops repeat clicks that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tagTv = Utils.findRequiredViewAsType(source, R.id.tag_tv, "field 'tagTv'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.tag_pass, "field 'tagPass' and method 'onViewClicked'");
    target.tagPass = Utils.castView(view, R.id.tag_pass, "field 'tagPass'", ImageButton.class);
    view7f0906f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_finish, "field 'tagFinish' and method 'onViewClicked'");
    target.tagFinish = Utils.castView(view, R.id.tag_finish, "field 'tagFinish'", ImageButton.class);
    view7f0906ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mainview = Utils.findRequiredViewAsType(source, R.id.mainview, "field 'mainview'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyTagActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagOptions = null;
    target.tagAdd = null;
    target.tagTv = null;
    target.tagPass = null;
    target.tagFinish = null;
    target.mainview = null;

    // Removing the listeners stops the views from keeping the activity reachable through them.
    view7f0906ee.setOnClickListener(null);
    view7f0906ee = null;
    view7f0906f4.setOnClickListener(null);
    view7f0906f4 = null;
    view7f0906ef.setOnClickListener(null);
    view7f0906ef = null;
  }
}
