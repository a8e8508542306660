/*
 * Binds TuseListActivity's views by looking up the list, the back button and the empty-state image
 * in a root view, and wires the back button to onViewClicked through a debouncing listener. The
 * one-argument constructor uses the window's decor view as that root. unbind nulls each bound
 * field and detaches the listener. A second call throws, because target is cleared on the first.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class TuseListActivity_ViewBinding implements Unbinder {
  private TuseListActivity target;

  /**
   * Kept so unbind can detach the click listener from the back button.
   */
  private View tuseBackView;

  public TuseListActivity_ViewBinding(TuseListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TuseListActivity_ViewBinding(final TuseListActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail here, naming the field, if the layout lacks the id or the view has the
    // wrong type.
    target.tuseRv = Utils.findRequiredViewAsType(source, R.id.tuse_rv, "field 'tuseRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tuse_back, "field 'tuseBack' and method 'onViewClicked'");
    target.tuseBack = Utils.castView(view, R.id.tuse_back, "field 'tuseBack'", ImageView.class);
    tuseBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
  }

  @Override
  public void unbind() {
    TuseListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tuseRv = null;
    target.tuseBack = null;
    target.nothing = null;

    tuseBackView.setOnClickListener(null);
    tuseBackView = null;
  }
}
