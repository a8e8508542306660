/*
 * Binds the many views of the Gougao activity to its fields and routes ten of them to one click
 * handler. The constructor resolves every view by id under a root view; for clickable views it
 * also keeps the View in a private field and installs a debouncing listener that calls
 * target.onViewClicked(v). unbind() must run once: it nulls the activity's fields, then detaches
 * each listener through the kept references and drops them. Because all clicks land in the same
 * method, the handler has to tell the buttons apart by the clicked view, such as its id.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class Gougao_ViewBinding implements Unbinder {
  private Gougao target;

  /**
   * Kept apart from the target's fields so unbind() can still remove listeners after those fields
   * are nulled; each one is set in the constructor and cleared in unbind().
   */
  private View gxMiaodianView;
  private View eyesFenquView;
  private View gxMohuView;
  private View gxYuantuView;
  private View gxChongzhiView;
  private View gxChaifenView;
  private View gxHebingView;
  private View gxFqChaifenView;
  private View gxFqHebingView;
  private View gxFqChongzhiView;

  /**
   * Convenience form that searches the activity's whole window through its decor view.
   */
  public Gougao_ViewBinding(Gougao target) {
    this(target, target.getWindow().getDecorView());
  }

  public Gougao_ViewBinding(Gougao target, View source) {
    this.target = target;

    // Reused scratch reference: each clickable view is found once, then cast into its field and
    // remembered for unbind().
    View view;
    target.gxCuxizhi = Utils.findRequiredViewAsType(source, R.id.gx_cuxizhi, "field 'gxCuxizhi'", TextView.class);
    target.gxNongduzhi = Utils.findRequiredViewAsType(source, R.id.gx_nongduzhi, "field 'gxNongduzhi'", TextView.class);
    target.gxWanquzhi = Utils.findRequiredViewAsType(source, R.id.gx_wanquzhi, "field 'gxWanquzhi'", TextView.class);
    // findRequiredView throws if eyes_fenqu is missing; the message mentions both the field and
    // the handler, since both depend on this view.
    view = Utils.findRequiredView(source, R.id.eyes_fenqu, "field 'eyesFenqu' and method 'onViewClicked'");
    // castView checks the found view against ImageView and throws with the field name if it is
    // another type.
    target.eyesFenqu = Utils.castView(view, R.id.eyes_fenqu, "field 'eyesFenqu'", ImageView.class);
    eyesFenquView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view through unchanged; onViewClicked receives the same view for
        // every bound button and must branch on it.
        target.onViewClicked(v);
      }
    });
    // Layout containers are bound as plain fields with no listener, so nothing about them needs
    // undoing in unbind() beyond nulling the field.
    target.gxFenquModule = Utils.findRequiredViewAsType(source, R.id.gx_fenqu_module, "field 'gxFenquModule'", LinearLayout.class);
    target.gxShangseModule = Utils.findRequiredViewAsType(source, R.id.gx_shangse_module, "field 'gxShangseModule'", LinearLayout.class);
    target.gxXiangaoModule = Utils.findRequiredViewAsType(source, R.id.gx_xiangao_module, "field 'gxXiangaoModule'", LinearLayout.class);
    target.gxYuantuModule = Utils.findRequiredViewAsType(source, R.id.gx_yuantu_module, "field 'gxYuantuModule'", LinearLayout.class);
    target.gxFqModuleVisible = Utils.findRequiredViewAsType(source, R.id.gx_fq_module_visible, "field 'gxFqModuleVisible'", LinearLayout.class);
    target.seekbarCuxiModule = Utils.findRequiredViewAsType(source, R.id.seekbar_cuxi_module, "field 'seekbarCuxiModule'", LinearLayout.class);
    target.seekbarNongduModule = Utils.findRequiredViewAsType(source, R.id.seekbar_nongdu_module, "field 'seekbarNongduModule'", LinearLayout.class);
    target.seekbarWanquModule = Utils.findRequiredViewAsType(source, R.id.seekbar_wanqu_module, "field 'seekbarWanquModule'", LinearLayout.class);
    target.gxSeekbarModule = Utils.findRequiredViewAsType(source, R.id.gx_seekbar_module, "field 'gxSeekbarModule'", LinearLayout.class);
    // The same find, cast, remember and listen sequence repeats for each clickable view;
    // gx_miaodian is an ImageButton, while gx_yuantu is a TextView and the hebing, chaifen and
    // chongzhi views are LinearLayouts.
    view = Utils.findRequiredView(source, R.id.gx_miaodian, "field 'gxMiaodian' and method 'onViewClicked'");
    target.gxMiaodian = Utils.castView(view, R.id.gx_miaodian, "field 'gxMiaodian'", ImageButton.class);
    gxMiaodianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gx_mohu, "field 'gxMohu' and method 'onViewClicked'");
    target.gxMohu = Utils.castView(view, R.id.gx_mohu, "field 'gxMohu'", ImageButton.class);
    gxMohuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gx_yuantu, "field 'gxYuantu' and method 'onViewClicked'");
    target.gxYuantu = Utils.castView(view, R.id.gx_yuantu, "field 'gxYuantu'", TextView.class);
    gxYuantuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The three gx_fq_ views are separate ImageViews from the gx_hebing, gx_chaifen and
    // gx_chongzhi layouts bound further down, and each pair gets its own listener and kept
    // reference.
    view = Utils.findRequiredView(source, R.id.gx_fq_hebing, "field 'gxFqHebing' and method 'onViewClicked'");
    target.gxFqHebing = Utils.castView(view, R.id.gx_fq_hebing, "field 'gxFqHebing'", ImageView.class);
    gxFqHebingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gx_fq_chaifen, "field 'gxFqChaifen' and method 'onViewClicked'");
    target.gxFqChaifen = Utils.castView(view, R.id.gx_fq_chaifen, "field 'gxFqChaifen'", ImageView.class);
    gxFqChaifenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gx_fq_chongzhi, "field 'gxFqChongzhi' and method 'onViewClicked'");
    target.gxFqChongzhi = Utils.castView(view, R.id.gx_fq_chongzhi, "field 'gxFqChongzhi'", ImageView.class);
    gxFqChongzhiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // A text view only, with no listener; its contents are managed by the activity.
    target.gxFqNumber = Utils.findRequiredViewAsType(source, R.id.gx_fq_number, "field 'gxFqNumber'", TextView.class);
    target.gxWhiteModule = Utils.findRequiredViewAsType(source, R.id.gx_white_module, "field 'gxWhiteModule'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.gx_hebing, "field 'gxHebing' and method 'onViewClicked'");
    target.gxHebing = Utils.castView(view, R.id.gx_hebing, "field 'gxHebing'", LinearLayout.class);
    gxHebingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gx_chaifen, "field 'gxChaifen' and method 'onViewClicked'");
    target.gxChaifen = Utils.castView(view, R.id.gx_chaifen, "field 'gxChaifen'", LinearLayout.class);
    gxChaifenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gx_chongzhi, "field 'gxChongzhi' and method 'onViewClicked'");
    target.gxChongzhi = Utils.castView(view, R.id.gx_chongzhi, "field 'gxChongzhi'", LinearLayout.class);
    gxChongzhiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Everything from here to the end of the constructor is bound without a click listener,
    // including the SeekBar, whose change listener, if any, is set elsewhere.
    target.gxAddSum = Utils.findRequiredViewAsType(source, R.id.gx_add_sum, "field 'gxAddSum'", TextView.class);
    target.gxCanvasPart = Utils.findRequiredViewAsType(source, R.id.gx_canvas_part, "field 'gxCanvasPart'", LinearLayout.class);
    target.gxTucengPart = Utils.findRequiredViewAsType(source, R.id.gx_tuceng_part, "field 'gxTucengPart'", LinearLayout.class);
    target.gougaoye = Utils.findRequiredViewAsType(source, R.id.gougaoye, "field 'gougaoye'", TextView.class);
    target.gxToumingzhi = Utils.findRequiredViewAsType(source, R.id.gx_toumingzhi, "field 'gxToumingzhi'", TextView.class);
    target.toumingbar = Utils.findRequiredViewAsType(source, R.id.toumingbar, "field 'toumingbar'", SeekBar.class);
    target.seekbarToumingModule = Utils.findRequiredViewAsType(source, R.id.seekbar_touming_module, "field 'seekbarToumingModule'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Gougao target = this.target;
    // A cleared target means unbind() already ran; the kept view fields are null by then too, so
    // continuing would fail at the listener calls below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the activity release its view tree; any code in Gougao that
    // touches these fields after unbind() will get a NullPointerException.
    target.gxCuxizhi = null;
    target.gxNongduzhi = null;
    target.gxWanquzhi = null;
    target.eyesFenqu = null;
    target.gxFenquModule = null;
    target.gxShangseModule = null;
    target.gxXiangaoModule = null;
    target.gxYuantuModule = null;
    target.gxFqModuleVisible = null;
    target.seekbarCuxiModule = null;
    target.seekbarNongduModule = null;
    target.seekbarWanquModule = null;
    target.gxSeekbarModule = null;
    target.gxMiaodian = null;
    target.gxMohu = null;
    target.gxYuantu = null;
    target.gxFqHebing = null;
    target.gxFqChaifen = null;
    target.gxFqChongzhi = null;
    target.gxFqNumber = null;
    target.gxWhiteModule = null;
    target.gxHebing = null;
    target.gxChaifen = null;
    target.gxChongzhi = null;
    target.gxAddSum = null;
    target.gxCanvasPart = null;
    target.gxTucengPart = null;
    target.gougaoye = null;
    target.gxToumingzhi = null;
    target.toumingbar = null;
    target.seekbarToumingModule = null;

    // Detaching each listener breaks the link from the view back to the target held by the
    // anonymous listener, then the kept reference is dropped.
    eyesFenquView.setOnClickListener(null);
    eyesFenquView = null;
    gxMiaodianView.setOnClickListener(null);
    gxMiaodianView = null;
    gxMohuView.setOnClickListener(null);
    gxMohuView = null;
    gxYuantuView.setOnClickListener(null);
    gxYuantuView = null;
    gxFqHebingView.setOnClickListener(null);
    gxFqHebingView = null;
    gxFqChaifenView.setOnClickListener(null);
    gxFqChaifenView = null;
    gxFqChongzhiView.setOnClickListener(null);
    gxFqChongzhiView = null;
    gxHebingView.setOnClickListener(null);
    gxHebingView = null;
    gxChaifenView.setOnClickListener(null);
    gxChaifenView = null;
    gxChongzhiView.setOnClickListener(null);
    gxChongzhiView = null;
  }
}
