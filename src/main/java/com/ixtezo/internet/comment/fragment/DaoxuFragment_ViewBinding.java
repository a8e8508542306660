/*
 * Wires DaoxuFragment's list and comment button from a root view and undoes that in unbind. The
 * constructor looks both views up by id, failing if either is missing or has the wrong type, and
 * routes button clicks through ButterKnife's debouncing listener to onViewClicked, which drops
 * rapid repeat clicks. unbind works once: it nulls the target's views and removes the listener,
 * and a second call throws IllegalStateException.
 */
package com.ixtezo.internet.comment.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class DaoxuFragment_ViewBinding implements Unbinder {
  private DaoxuFragment target;

  private View daoxuDoCommentView;

  @UiThread
  public DaoxuFragment_ViewBinding(final DaoxuFragment target, View source) {
    this.target = target;

    target.daoxuCommentRv = Utils.findRequiredViewAsType(source, R.id.daoxu_comment_rv, "field 'daoxuCommentRv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.daoxu_do_comment, "field 'daoxuDoComment' and method 'onViewClicked'");
    target.daoxuDoComment = Utils.castView(view, R.id.daoxu_do_comment, "field 'daoxuDoComment'", TextView.class);
    // Kept so unbind can remove the click listener after the target's fields are cleared.
    daoxuDoCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DaoxuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.daoxuCommentRv = null;
    target.daoxuDoComment = null;

    daoxuDoCommentView.setOnClickListener(null);
    daoxuDoCommentView = null;
  }
}
