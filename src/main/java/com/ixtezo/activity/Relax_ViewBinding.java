/*
 * Binds Relax's progress bar field to the view with id progressbar, and clears it in unbind.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class Relax_ViewBinding implements Unbinder {
  private Relax target;

  public Relax_ViewBinding(Relax target) {
    this(target, target.getWindow().getDecorView());
  }

  public Relax_ViewBinding(Relax target, View source) {
    this.target = target;

    // Throws if the layout lacks a ProgressBar with this id.
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    Relax target = this.target;
    // Unbind may run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressbar = null;
  }
}
