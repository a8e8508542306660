/*
 * Binds two views from the root view into fields of a MultiColor instance and clears them again;
 * create with the target and its root view, then call unbind at most once.
 */
package com.ixtezo.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class MultiColor_ViewBinding implements Unbinder {
  public MultiColor target;

  @UiThread
  public MultiColor_ViewBinding(MultiColor target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type, naming the field in the message.
    target.hscrol2 = Utils.findRequiredViewAsType(source, R.id.hscrol2, "field 'hscrol2'", HorizontalScrollView.class);
    target.huatuye = Utils.findRequiredViewAsType(source, R.id.huatuye, "field 'huatuye'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiColor target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hscrol2 = null;
    target.huatuye = null;
  }
}
