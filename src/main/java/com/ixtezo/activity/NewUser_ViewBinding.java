/*
 * Assigns NewUser's view fields from its layout and forwards clicks on the back, next and photo
 * views to onViewClicked through debounced listeners, keeping each clickable view so unbind() can
 * detach it. unbind() clears every assignment and listener and may run only once.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class NewUser_ViewBinding implements Unbinder {
  private NewUser target;

  private View regBackView;

  private View regNextView;

  private View regPhotoView;

  public NewUser_ViewBinding(NewUser target) {
    // The search root is the window's decor view, so the content view must already be set, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  public NewUser_ViewBinding(final NewUser target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.reg_back, "field 'regBack' and method 'onViewClicked'");
    target.regBack = Utils.castView(view, R.id.reg_back, "field 'regBack'", ImageView.class);
    regBackView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself,
    // which limits rapid double taps on next.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_next, "field 'regNext' and method 'onViewClicked'");
    target.regNext = Utils.castView(view, R.id.reg_next, "field 'regNext'", ImageView.class);
    regNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_photo, "field 'regPhoto' and method 'onViewClicked'");
    target.regPhoto = Utils.castView(view, R.id.reg_photo, "field 'regPhoto'", ImageView.class);
    regPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.regName = Utils.findRequiredViewAsType(source, R.id.reg_name, "field 'regName'", EditText.class);
    target.regRg = Utils.findRequiredViewAsType(source, R.id.reg_rg, "field 'regRg'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    NewUser target = this.target;
    // target is cleared on the first call, so a second unbind() throws instead of touching the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regBack = null;
    target.regNext = null;
    target.regPhoto = null;
    target.regName = null;
    target.regRg = null;

    regBackView.setOnClickListener(null);
    regBackView = null;
    regNextView.setOnClickListener(null);
    regNextView = null;
    regPhotoView.setOnClickListener(null);
    regPhotoView = null;
  }
}
