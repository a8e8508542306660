/*
 * Connects PhoneActivity's annotated fields to views found by id and routes clicks on four of them
 * to onViewClicked. The constructor does both in one pass, and unbind reverses both.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class PhoneActivity_ViewBinding implements Unbinder {
  private PhoneActivity target;

  /**
   * Kept so unbind can remove each click listener after the target's fields are cleared.
   */
  private View verifypicImgClick;
  private View sendTvClick;
  private View relieveBtnClick;
  private View okBtnClick;

  /**
   * Uses the window's decor view as the root for all lookups.
   */
  public PhoneActivity_ViewBinding(PhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhoneActivity_ViewBinding(final PhoneActivity target, View source) {
    this.target = target;

    // Required lookups throw if the id is missing or the view has another type, so a layout change
    // fails at bind time.
    target.mainview = Utils.findRequiredViewAsType(source, R.id.mainview, "field 'mainview'", LinearLayout.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
    target.verifypicEt = Utils.findRequiredViewAsType(source, R.id.verifypic_et, "field 'verifypicEt'", EditText.class);
    View view;
    // Clickable views are looked up once, then cast for the field and stored for the listener.
    view = Utils.findRequiredView(source, R.id.verifypic_img, "field 'verifypicImg' and method 'onViewClicked'");
    target.verifypicImg = Utils.castView(view, R.id.verifypic_img, "field 'verifypicImg'", ImageView.class);
    verifypicImgClick = view;
    // The debouncing listener drops a repeat click that arrives before it re-enables itself, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_tv, "field 'sendTv' and method 'onViewClicked'");
    target.sendTv = Utils.castView(view, R.id.send_tv, "field 'sendTv'", TextView.class);
    sendTvClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relieve_btn, "field 'relieveBtn' and method 'onViewClicked'");
    target.relieveBtn = Utils.castView(view, R.id.relieve_btn, "field 'relieveBtn'", Button.class);
    relieveBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneActivity target = this.target;
    // A second unbind call throws, since the target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainview = null;
    target.phoneEt = null;
    target.verifypicEt = null;
    target.verifypicImg = null;
    target.codeEt = null;
    target.sendTv = null;
    target.relieveBtn = null;
    target.okBtn = null;

    // Removing the listeners drops the anonymous listeners that hold the activity.
    verifypicImgClick.setOnClickListener(null);
    verifypicImgClick = null;
    sendTvClick.setOnClickListener(null);
    sendTvClick = null;
    relieveBtnClick.setOnClickListener(null);
    relieveBtnClick = null;
    okBtnClick.setOnClickListener(null);
    okBtnClick = null;
  }
}
