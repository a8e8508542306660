/*
 * Connects a Login activity to its layout. The constructor looks up fifteen views by id and stores
 * each in a field of the activity. Seven of them are wired to the activity's onViewClicked(View),
 * which receives the clicked view so one handler serves them all. References to those seven views
 * are also kept here, so unbind can detach their click listeners after it has nulled the
 * activity's fields. Every lookup is required, so binding fails at once if any id is missing from
 * the layout.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class Login_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; unbind checks it to reject a second call.
   */
  private Login target;

  /**
   * Kept apart from the target's fields, which unbind clears first, so the listener can still be
   * removed afterwards.
   */
  private View logTvSendView;
  private View logImgbtCancelView;
  private View logModeOneView;
  private View logModeTwoView;
  private View logWechatView;
  private View logQqView;
  private View logImgView;

  /**
   * Searches the whole window's decor view, so setContentView must have run before this
   * constructor is called.
   */
  public Login_ViewBinding(Login target) {
    this(target, target.getWindow().getDecorView());
  }

  public Login_ViewBinding(final Login target, View source) {
    this.target = target;

    // Reused for each clickable view: each is found first as a plain View, then cast to its field
    // type and given a listener.
    View view;
    target.logEtPhone = Utils.findRequiredViewAsType(source, R.id.log_et_phone, "field 'logEtPhone'", EditText.class);
    target.logEtCode = Utils.findRequiredViewAsType(source, R.id.log_et_code, "field 'logEtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.log_tv_send, "field 'logTvSend' and method 'onViewClicked'");
    target.logTvSend = Utils.castView(view, R.id.log_tv_send, "field 'logTvSend'", TextView.class);
    logTvSendView = view;
    // The debouncing listener ignores a further click that lands before it resets on the main
    // thread, so a quick double tap on send reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound click goes to this same method, so the activity must tell the buttons apart
        // by the view passed in.
        target.onViewClicked(p0);
      }
    });
    target.logCb = Utils.findRequiredViewAsType(source, R.id.log_cb, "field 'logCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.log_imgbt_cancel, "field 'logImgbtCancel' and method 'onViewClicked'");
    target.logImgbtCancel = Utils.castView(view, R.id.log_imgbt_cancel, "field 'logImgbtCancel'", ImageButton.class);
    logImgbtCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.logTvAgreement = Utils.findRequiredViewAsType(source, R.id.log_tv_agreement, "field 'logTvAgreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.log_mode_one, "field 'logModeOne' and method 'onViewClicked'");
    target.logModeOne = Utils.castView(view, R.id.log_mode_one, "field 'logModeOne'", TextView.class);
    logModeOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.log_mode_two, "field 'logModeTwo' and method 'onViewClicked'");
    target.logModeTwo = Utils.castView(view, R.id.log_mode_two, "field 'logModeTwo'", TextView.class);
    logModeTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.log_wechat, "field 'logWechat' and method 'onViewClicked'");
    target.logWechat = Utils.castView(view, R.id.log_wechat, "field 'logWechat'", ImageView.class);
    logWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.log_qq, "field 'logQq' and method 'onViewClicked'");
    target.logQq = Utils.castView(view, R.id.log_qq, "field 'logQq'", ImageView.class);
    logQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain fields with no listener are bound by type in one call. A view of another class fails
    // here rather than later in the activity.
    target.whiteBlock = Utils.findRequiredViewAsType(source, R.id.white_block, "field 'whiteBlock'", RelativeLayout.class);
    target.hideModeCode = Utils.findRequiredViewAsType(source, R.id.hide_mode_code, "field 'hideModeCode'", LinearLayout.class);
    target.logEtImg = Utils.findRequiredViewAsType(source, R.id.log_et_img, "field 'logEtImg'", EditText.class);
    view = Utils.findRequiredView(source, R.id.log_img, "field 'logImg' and method 'onViewClicked'");
    target.logImg = Utils.castView(view, R.id.log_img, "field 'logImg'", ImageView.class);
    logImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.logTvAgreement2 = Utils.findRequiredViewAsType(source, R.id.log_tv_agreement2, "field 'logTvAgreement2'", TextView.class);
  }

  @Override
  public void unbind() {
    Login target = this.target;
    // A second unbind fails here, before it would call setOnClickListener on references already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logEtPhone = null;
    target.logEtCode = null;
    target.logTvSend = null;
    target.logCb = null;
    target.logImgbtCancel = null;
    target.logTvAgreement = null;
    target.logModeOne = null;
    target.logModeTwo = null;
    target.logWechat = null;
    target.logQq = null;
    target.whiteBlock = null;
    target.hideModeCode = null;
    target.logEtImg = null;
    target.logImg = null;
    target.logTvAgreement2 = null;

    // Removing the listeners drops the anonymous classes that hold the target, so the views no
    // longer keep the activity reachable through them.
    logTvSendView.setOnClickListener(null);
    logTvSendView = null;
    logImgbtCancelView.setOnClickListener(null);
    logImgbtCancelView = null;
    logModeOneView.setOnClickListener(null);
    logModeOneView = null;
    logModeTwoView.setOnClickListener(null);
    logModeTwoView = null;
    logWechatView.setOnClickListener(null);
    logWechatView = null;
    logQqView.setOnClickListener(null);
    logQqView = null;
    logImgView.setOnClickListener(null);
    logImgView = null;
  }
}
