/*
 * Looks up XinShangFragment's RecyclerView by id when bound, throwing if it is missing, and sets
 * it to null on unbind. A second unbind throws IllegalStateException.
 */
package com.ixtezo.fragment.xinshang;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class XinShangFragment_ViewBinding implements Unbinder {
  private XinShangFragment target;

  @UiThread
  public XinShangFragment_ViewBinding(XinShangFragment target, View source) {
    this.target = target;

    target.xinshangRv = Utils.findRequiredViewAsType(source, R.id.xinshang_rv, "field 'xinshangRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XinShangFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xinshangRv = null;
  }
}
