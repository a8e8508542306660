/*
 * Binds the views of a Prize screen, found under a root view, into its fields, and sends clicks on
 * the choujiang and jilu images to target.onViewClicked. The constructor does every lookup and
 * listener setup at once. unbind clears those fields and listeners, and it can run only once: a
 * second call finds target already null and throws.
 */
package com.ixtezo.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.ixtezo.R;

public class Prize_ViewBinding implements Unbinder {
  private Prize target;

  /**
   * Kept here so unbind can still reach the view and detach its listener after target.choujiang
   * has been set to null.
   */
  private View choujiangView;

  private View jiluView;

  public Prize_ViewBinding(final Prize target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and puts
    // the quoted field description in the error message.
    target.mainLl = Utils.findRequiredViewAsType(source, R.id.main_ll, "field 'mainLl'", ScrollView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.choujiang, "field 'choujiang' and method 'onViewClicked'");
    target.choujiang = Utils.castView(view, R.id.choujiang, "field 'choujiang'", ImageView.class);
    choujiangView = view;
    // The debouncing listener drops rapid repeat clicks; both images call the same onViewClicked,
    // which has to tell them apart by v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.choujiangCishu = Utils.findRequiredViewAsType(source, R.id.choujiang_cishu, "field 'choujiangCishu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.jilu, "field 'jilu' and method 'onViewClicked'");
    target.jilu = Utils.castView(view, R.id.jilu, "field 'jilu'", ImageView.class);
    jiluView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.prizeRv = Utils.findRequiredViewAsType(source, R.id.prize_rv, "field 'prizeRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Prize target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes a repeated unbind fail fast instead of
    // clearing twice.
    this.target = null;

    target.mainLl = null;
    target.choujiang = null;
    target.choujiangCishu = null;
    target.jilu = null;
    target.prizeRv = null;

    // Removing the listeners drops the anonymous classes' reference to target, so the views stop
    // holding the Prize object.
    choujiangView.setOnClickListener(null);
    choujiangView = null;
    jiluView.setOnClickListener(null);
    jiluView = null;
  }
}
