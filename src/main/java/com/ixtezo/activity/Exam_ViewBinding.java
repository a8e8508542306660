/*
 * Wires the Exam screen's views to its fields and routes its clicks to the screen's single
 * handler. The constructor looks up each view by resource id, casts it and stores it on the
 * target. Six of those views get a listener that forwards clicks to target.onViewClicked. unbind
 * undoes all of this and may run only once per binding.
 */
package com.ixtezo.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.ixtezo.R;

public class Exam_ViewBinding implements Unbinder {
  /**
   * Holds the bound screen until unbind; a null value marks the binding as already cleared.
   */
  private Exam target;

  /**
   * The clickable views are kept here as well as on the target so unbind can still reach them to
   * detach listeners after the target's fields are nulled.
   */
  private View qBackView;
  private View qBackoutView;
  private View qStartView;
  private View qBtStartView;
  private View qBtFinishView;
  private View qBtEndView;

  public Exam_ViewBinding(Exam target, View source) {
    this.target = target;

    // The required lookup throws if the id is absent from source or the view is not a
    // RecyclerView; the quoted text names the field in that error.
    target.questionRv = Utils.findRequiredViewAsType(source, R.id.question_rv, "field 'questionRv'", RecyclerView.class);
    View view;
    // Assigning view inside the call lets the same found View be cast into the field, stored for
    // unbind and given a listener below.
    target.qBack = Utils.castView(view = Utils.findRequiredView(source, R.id.q_back, "field 'qBack' and method 'onViewClicked'"), R.id.q_back, "field 'qBack'", TextView.class);
    qBackView = view;
    // The debouncing listener drops a click that follows another too quickly, so a rapid double
    // tap reaches onViewClicked once; the handler tells the six buttons apart by the View passed
    // in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.qBackout = Utils.castView(view = Utils.findRequiredView(source, R.id.q_backout, "field 'qBackout' and method 'onViewClicked'"), R.id.q_backout, "field 'qBackout'", TextView.class);
    qBackoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.qStart = Utils.castView(view = Utils.findRequiredView(source, R.id.q_start, "field 'qStart' and method 'onViewClicked'"), R.id.q_start, "field 'qStart'", TextView.class);
    qStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only views get no listener, so no extra reference to them is kept for unbind.
    target.qTvDaticeshi = Utils.findRequiredViewAsType(source, R.id.q_tv_daticeshi, "field 'qTvDaticeshi'", TextView.class);
    target.qBtStart = Utils.castView(view = Utils.findRequiredView(source, R.id.q_bt_start, "field 'qBtStart' and method 'onViewClicked'"), R.id.q_bt_start, "field 'qBtStart'", Button.class);
    qBtStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.oneModel = Utils.findRequiredViewAsType(source, R.id.one_model, "field 'oneModel'", LinearLayout.class);
    target.qTvFinishsum = Utils.findRequiredViewAsType(source, R.id.q_tv_finishsum, "field 'qTvFinishsum'", TextView.class);
    target.qBtFinish = Utils.castView(view = Utils.findRequiredView(source, R.id.q_bt_finish, "field 'qBtFinish' and method 'onViewClicked'"), R.id.q_bt_finish, "field 'qBtFinish'", Button.class);
    qBtFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.twoModel = Utils.findRequiredViewAsType(source, R.id.two_model, "field 'twoModel'", LinearLayout.class);
    target.qEndResult = Utils.findRequiredViewAsType(source, R.id.q_end_result, "field 'qEndResult'", TextView.class);
    target.qBtEnd = Utils.castView(view = Utils.findRequiredView(source, R.id.q_bt_end, "field 'qBtEnd' and method 'onViewClicked'"), R.id.q_bt_end, "field 'qBtEnd'", Button.class);
    qBtEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.threeModel = Utils.findRequiredViewAsType(source, R.id.three_model, "field 'threeModel'", LinearLayout.class);
    target.qEndrightsum = Utils.findRequiredViewAsType(source, R.id.q_endrightsum, "field 'qEndrightsum'", TextView.class);
  }

  @Override
  public void unbind() {
    Exam target = this.target;
    // A second call fails loudly instead of doing nothing, since the saved views below would
    // already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later call hit the check above.
    this.target = null;

    target.questionRv = null;
    target.qBack = null;
    target.qBackout = null;
    target.qStart = null;
    target.qTvDaticeshi = null;
    target.qBtStart = null;
    target.oneModel = null;
    target.qTvFinishsum = null;
    target.qBtFinish = null;
    target.twoModel = null;
    target.qEndResult = null;
    target.qBtEnd = null;
    target.threeModel = null;
    target.qEndrightsum = null;

    // The listeners capture the Exam instance, so removing them keeps these views from holding the
    // screen reachable after unbinding.
    qBackView.setOnClickListener(null);
    qBackView = null;
    qBackoutView.setOnClickListener(null);
    qBackoutView = null;
    qStartView.setOnClickListener(null);
    qStartView = null;
    qBtStartView.setOnClickListener(null);
    qBtStartView = null;
    qBtFinishView.setOnClickListener(null);
    qBtFinishView = null;
    qBtEndView.setOnClickListener(null);
    qBtEndView = null;
  }
}
