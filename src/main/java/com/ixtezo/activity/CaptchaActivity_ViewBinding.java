/*
 * Binds CaptchaActivity's captchaview field to the view with id captchaview and clears it again on
 * unbind. The one-argument constructor searches the activity's decor view. unbind drops the
 * target, so a second call throws IllegalStateException.
 */
package com.ixtezo.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;
import com.ixtezo.view.CaptchaView;

public class CaptchaActivity_ViewBinding implements Unbinder {
  private CaptchaActivity target;

  public CaptchaActivity_ViewBinding(CaptchaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CaptchaActivity_ViewBinding(CaptchaActivity target, View source) {
    this.target = target;

    target.captchaview = Utils.findRequiredViewAsType(source, R.id.captchaview, "field 'captchaview'", CaptchaView.class);
  }

  @Override
  public void unbind() {
    CaptchaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.captchaview = null;
  }
}
