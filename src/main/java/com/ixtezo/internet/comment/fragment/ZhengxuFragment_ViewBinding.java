/*
 * Connects the fragment's fields to the views of the inflated layout by id. It sends clicks on the
 * comment button to onViewClicked through ButterKnife's debouncing listener. unbind then clears
 * those fields and that listener.
 */
package com.ixtezo.internet.comment.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class ZhengxuFragment_ViewBinding implements Unbinder {
  private ZhengxuFragment target;

  private View zhengxuDoCommentView;

  public ZhengxuFragment_ViewBinding(final ZhengxuFragment target, View source) {
    this.target = target;

    View view;
    target.zhengxuCommentRv = Utils.findRequiredViewAsType(source, R.id.zhengxu_comment_rv, "field 'zhengxuCommentRv'", RecyclerView.class);
    // The same view fills the zhengxuDoComment field and receives the click listener, so it is
    // kept in zhengxuDoCommentView for unbind.
    view = Utils.findRequiredView(source, R.id.zhengxu_do_comment, "field 'zhengxuDoComment' and method 'onViewClicked'");
    target.zhengxuDoComment = Utils.castView(view, R.id.zhengxu_do_comment, "field 'zhengxuDoComment'", TextView.class);
    zhengxuDoCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.blank = Utils.findRequiredViewAsType(source, R.id.blank, "field 'blank'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ZhengxuFragment target = this.target;
    // A second call to unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zhengxuCommentRv = null;
    target.zhengxuDoComment = null;
    target.blank = null;

    // Removing the listener drops the listener's reference to the fragment held by the view.
    zhengxuDoCommentView.setOnClickListener(null);
    zhengxuDoCommentView = null;
  }
}
