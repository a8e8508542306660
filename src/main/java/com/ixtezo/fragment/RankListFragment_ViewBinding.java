/*
 * Binds the views of a RankListFragment layout to the fragment's fields, sends clicks on the back
 * and forward buttons to the fragment's onViewClicked, and undoes all of it in unbind. The
 * constructor looks up each view by id inside the given source view. It also keeps the two
 * clickable views in fields of its own, so unbind can still detach their listeners after it has
 * cleared the fragment's references. Each binding can be unbound only once.
 */
package com.ixtezo.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class RankListFragment_ViewBinding implements Unbinder {
  public RankListFragment target;

  public View viewYxzpback;

  public View viewYxzpforward;

  @UiThread
  public RankListFragment_ViewBinding(final RankListFragment target, View source) {
    this.target = target;

    View view;
    target.phb = Utils.findRequiredViewAsType(source, R.id.phb, "field 'phb'", ImageButton.class);
    target.yxzpbackground = Utils.findRequiredViewAsType(source, R.id.yxzpbackground, "field 'yxzpbackground'", ImageButton.class);
    // The view is looked up once and then cast, so the field and the click listener use the same
    // object. The description string names the field and the method in the error raised when the
    // id is missing.
    view = Utils.findRequiredView(source, R.id.yxzpback, "field 'yxzpback' and method 'onViewClicked'");
    target.yxzpback = Utils.castView(view, R.id.yxzpback, "field 'yxzpback'", ImageButton.class);
    viewYxzpback = view;
    // DebouncingOnClickListener drops repeated clicks that come in quick succession, so a fast
    // double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.yxzptext = Utils.findRequiredViewAsType(source, R.id.yxzptext, "field 'yxzptext'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.spinner2 = Utils.findRequiredViewAsType(source, R.id.spinner2, "field 'spinner2'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.yxzpforward, "field 'yxzpforward' and method 'onViewClicked'");
    target.yxzpforward = Utils.castView(view, R.id.yxzpforward, "field 'yxzpforward'", ImageButton.class);
    viewYxzpforward = view;
    // Both buttons share one handler, and the clicked view is passed along so the handler can tell
    // them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RankListFragment target = this.target;
    // The target is cleared before anything else, so a second call to unbind fails here and clears
    // nothing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phb = null;
    target.yxzpbackground = null;
    target.yxzpback = null;
    target.yxzptext = null;
    target.spinner = null;
    target.spinner2 = null;
    target.yxzpforward = null;

    // The listeners are removed through the kept views because the fragment's own fields were set
    // to null above.
    viewYxzpback.setOnClickListener(null);
    viewYxzpback = null;
    viewYxzpforward.setOnClickListener(null);
    viewYxzpforward = null;
  }
}
