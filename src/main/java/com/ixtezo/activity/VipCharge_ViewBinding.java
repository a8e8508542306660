/*
 * Wires the views of a VipCharge screen into that activity's fields and sends clicks on seven of
 * them to its single onViewClicked method, then undoes both on unbind. The constructor looks up
 * each view by id under a given root, casts it to the declared widget type and stores it on the
 * target. Clickable views are also kept in this binding's own fields so their listeners can be
 * removed later. unbind may be called only once, and afterwards the target's view fields are null.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class VipCharge_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses a null value here to detect a second call.
   */
  private VipCharge target;

  /**
   * Each bound* field holds the clicked view separately from the target's field, so unbind can
   * still detach its listener after the target's references are cleared.
   */
  private View boundVipBack;

  private View boundOneMonth;

  private View boundThreeMonth;

  private View boundSixMonth;

  private View boundTwelveMonth;

  private View boundVipChongzhi;

  private View boundVipCandyChongzhi;

  /**
   * Searches from the activity window's decor view, so the activity's content view must already be
   * set when this runs.
   */
  public VipCharge_ViewBinding(VipCharge target) {
    this(target, target.getWindow().getDecorView());
  }

  public VipCharge_ViewBinding(final VipCharge target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the quoted field and method if the id
    // is not in the layout, and castView does the same if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.vip_back, "field 'vipBack' and method 'onViewClicked'");
    target.vipBack = Utils.castView(view, R.id.vip_back, "field 'vipBack'", ImageView.class);
    boundVipBack = view;
    // A debouncing listener ignores further clicks until the current one has been dispatched, so a
    // quick double tap reaches onViewClicked once. All seven listeners call the same method, which
    // has to branch on the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.one_month, "field 'oneMonth' and method 'onViewClicked'");
    target.oneMonth = Utils.castView(view, R.id.one_month, "field 'oneMonth'", ImageView.class);
    boundOneMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_month, "field 'threeMonth' and method 'onViewClicked'");
    target.threeMonth = Utils.castView(view, R.id.three_month, "field 'threeMonth'", ImageView.class);
    boundThreeMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.six_month, "field 'sixMonth' and method 'onViewClicked'");
    target.sixMonth = Utils.castView(view, R.id.six_month, "field 'sixMonth'", ImageView.class);
    boundSixMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.twelve_month, "field 'twelveMonth' and method 'onViewClicked'");
    target.twelveMonth = Utils.castView(view, R.id.twelve_month, "field 'twelveMonth'", ImageView.class);
    boundTwelveMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The check box and the agreement text only fill fields and get no listener, so unbind has
    // nothing to remove for them.
    target.vipCb = Utils.findRequiredViewAsType(source, R.id.vip_cb, "field 'vipCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.vip_chongzhi, "field 'vipChongzhi' and method 'onViewClicked'");
    target.vipChongzhi = Utils.castView(view, R.id.vip_chongzhi, "field 'vipChongzhi'", Button.class);
    boundVipChongzhi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_candy_chongzhi, "field 'vipCandyChongzhi' and method 'onViewClicked'");
    target.vipCandyChongzhi = Utils.castView(view, R.id.vip_candy_chongzhi, "field 'vipCandyChongzhi'", TextView.class);
    boundVipCandyChongzhi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.vipAgree = Utils.findRequiredViewAsType(source, R.id.vip_agree, "field 'vipAgree'", TextView.class);
  }

  @Override
  public void unbind() {
    VipCharge target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vipBack = null;
    target.oneMonth = null;
    target.threeMonth = null;
    target.sixMonth = null;
    target.twelveMonth = null;
    target.vipCb = null;
    target.vipChongzhi = null;
    target.vipCandyChongzhi = null;
    target.vipAgree = null;

    // Listeners are removed before the references are dropped because each anonymous listener
    // holds the target activity.
    boundVipBack.setOnClickListener(null);
    boundVipBack = null;
    boundOneMonth.setOnClickListener(null);
    boundOneMonth = null;
    boundThreeMonth.setOnClickListener(null);
    boundThreeMonth = null;
    boundSixMonth.setOnClickListener(null);
    boundSixMonth = null;
    boundTwelveMonth.setOnClickListener(null);
    boundTwelveMonth = null;
    boundVipChongzhi.setOnClickListener(null);
    boundVipChongzhi = null;
    boundVipCandyChongzhi.setOnClickListener(null);
    boundVipCandyChongzhi = null;
  }
}
