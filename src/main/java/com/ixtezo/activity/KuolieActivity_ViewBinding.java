/*
 * Connects the two view fields of KuolieActivity to the views with ids kuolie_tab and kuolie_vp in
 * a given root view, and sets them to null again in unbind. Utils.findRequiredViewAsType throws
 * when a view is missing or has another type.
 */
package com.ixtezo.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class KuolieActivity_ViewBinding implements Unbinder {
  public KuolieActivity target;

  @UiThread
  public KuolieActivity_ViewBinding(KuolieActivity target, View source) {
    this.target = target;

    target.kuolieTab = Utils.findRequiredViewAsType(source, R.id.kuolie_tab, "field 'kuolieTab'", TabLayout.class);
    target.kuolieVp = Utils.findRequiredViewAsType(source, R.id.kuolie_vp, "field 'kuolieVp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KuolieActivity target = this.target;
    // A second call to unbind throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.kuolieTab = null;
    target.kuolieVp = null;
  }
}
