/*
 * Connects GuanxiTagActivity to its inflated views. The constructor finds and casts every required
 * view into the activity's fields and sends clicks on the add, pass and finish buttons to
 * onViewClicked. unbind later clears those fields and detaches the three listeners. The clickable
 * views are also held here, because the activity's own references are nulled first.
 */
package com.ixtezo.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtezo.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class GuanxiTagActivity_ViewBinding implements Unbinder {
  public GuanxiTagActivity target;

  public View addView;
  public View passView;
  public View finishView;

  @UiThread
  public GuanxiTagActivity_ViewBinding(GuanxiTagActivity target, View source) {
    this.target = target;

    View view;
    target.guanxiTagOptions = Utils.findRequiredViewAsType(source, R.id.guanxi_tag_options, "field 'guanxiTagOptions'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.guanxi_tag_add, "field 'guanxiTagAdd' and method 'onViewClicked'");
    target.guanxiTagAdd = Utils.castView(view, R.id.guanxi_tag_add, "field 'guanxiTagAdd'", ImageButton.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.guanxiTagTv = Utils.findRequiredViewAsType(source, R.id.guanxi_tag_tv, "field 'guanxiTagTv'", TextView.class);
    // The pass button is bound with a listener even though the activity hides it after binding.
    view = Utils.findRequiredView(source, R.id.guanxi_tag_pass, "field 'guanxiTagPass' and method 'onViewClicked'");
    target.guanxiTagPass = Utils.castView(view, R.id.guanxi_tag_pass, "field 'guanxiTagPass'", ImageButton.class);
    passView = view;
    // Debouncing drops a click that arrives while an earlier one is still being handled, so a
    // double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guanxi_tag_finish, "field 'guanxiTagFinish' and method 'onViewClicked'");
    target.guanxiTagFinish = Utils.castView(view, R.id.guanxi_tag_finish, "field 'guanxiTagFinish'", ImageButton.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.guanxiMainview = Utils.findRequiredViewAsType(source, R.id.guanxi_mainview, "field 'guanxiMainview'", LinearLayout.class);
  }

  /**
   * Allowed once: after the first call target is null and any later call throws
   * IllegalStateException. Subclasses overriding it must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    GuanxiTagActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guanxiTagOptions = null;
    target.guanxiTagAdd = null;
    target.guanxiTagTv = null;
    target.guanxiTagPass = null;
    target.guanxiTagFinish = null;
    target.guanxiMainview = null;

    // Listeners are removed through the fields kept in this class, because the activity's view
    // fields were already set to null above.
    addView.setOnClickListener(null);
    addView = null;
    passView.setOnClickListener(null);
    passView = null;
    finishView.setOnClickListener(null);
    finishView = null;
  }
}
