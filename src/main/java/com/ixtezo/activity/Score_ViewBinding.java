/*
 * Butterknife view binding for Score. The constructor finds each required view under the given
 * root, casts it to its field type and stores it in Score's field. It also gives both action
 * buttons a debouncing listener that calls onViewClicked. The one-argument constructor uses the
 * window's decor view as the root, so the layout must already be set. unbind reverses all this by
 * nulling the fields and detaching the two listeners. The image view is not bound here; Score.ui
 * finds it.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class Score_ViewBinding implements Unbinder {
  /**
   * unbind clears this, and a null target marks the binding as released.
   */
  private Score target;

  /**
   * The two button views are kept so unbind can remove their click listeners.
   */
  private View viewQiandao;

  private View viewHaoping;

  public Score_ViewBinding(Score target) {
    this(target, target.getWindow().getDecorView());
  }

  public Score_ViewBinding(final Score target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of another type, makes these lookups throw with the field named in
    // the message.
    target.jfSum = Utils.findRequiredViewAsType(source, R.id.jf_sum, "field 'jfSum'", TextView.class);
    target.jfToday = Utils.findRequiredViewAsType(source, R.id.jf_today, "field 'jfToday'", TextView.class);
    target.jfQiandao = Utils.findRequiredViewAsType(source, R.id.jf_qiandao, "field 'jfQiandao'", TextView.class);
    // The button is looked up untyped first, so the same view can be both cast into the field and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.jf_go_qiandao, "field 'jfGoQiandao' and method 'onViewClicked'");
    target.jfGoQiandao = Utils.castView(view, R.id.jf_go_qiandao, "field 'jfGoQiandao'", Button.class);
    viewQiandao = view;
    // The debouncing listener suppresses rapid repeat clicks before it forwards one to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.jfZan = Utils.findRequiredViewAsType(source, R.id.jf_zan, "field 'jfZan'", TextView.class);
    target.jfGuanzhu = Utils.findRequiredViewAsType(source, R.id.jf_guanzhu, "field 'jfGuanzhu'", TextView.class);
    target.jfRuxuan = Utils.findRequiredViewAsType(source, R.id.jf_ruxuan, "field 'jfRuxuan'", TextView.class);
    view = Utils.findRequiredView(source, R.id.jf_go_haoping, "field 'jfGoHaoping' and method 'onViewClicked'");
    target.jfGoHaoping = Utils.castView(view, R.id.jf_go_haoping, "field 'jfGoHaoping'", Button.class);
    viewHaoping = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.jfTodayTitle = Utils.findRequiredViewAsType(source, R.id.jf_today_title, "field 'jfTodayTitle'", TextView.class);
    target.iconRate = Utils.findRequiredViewAsType(source, R.id.icon_rate, "field 'iconRate'", ImageView.class);
    target.iconZan = Utils.findRequiredViewAsType(source, R.id.icon_shdz, "field 'iconZan'", ImageView.class);
    target.iconGuanzhu = Utils.findRequiredViewAsType(source, R.id.icon_shbrdgz, "field 'iconGuanzhu'", ImageView.class);
    target.iconRuxuan = Utils.findRequiredViewAsType(source, R.id.icon_ktxgrx, "field 'iconRuxuan'", ImageView.class);
    target.jfTuse = Utils.findRequiredViewAsType(source, R.id.jf_tuse, "field 'jfTuse'", TextView.class);
  }

  @Override
  public void unbind() {
    Score target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jfSum = null;
    target.jfToday = null;
    target.jfQiandao = null;
    target.jfGoQiandao = null;
    target.jfZan = null;
    target.jfGuanzhu = null;
    target.jfRuxuan = null;
    target.jfGoHaoping = null;
    target.jfTodayTitle = null;
    target.iconRate = null;
    target.iconZan = null;
    target.iconGuanzhu = null;
    target.iconRuxuan = null;
    target.jfTuse = null;

    // Removing the listeners means the button views no longer keep a reference to the target.
    viewQiandao.setOnClickListener(null);
    viewQiandao = null;
    viewHaoping.setOnClickListener(null);
    viewHaoping = null;
  }
}
