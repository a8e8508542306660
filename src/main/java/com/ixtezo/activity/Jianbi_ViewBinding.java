/*
 * Binds ten views of a Jianbi screen: the constructor finds each one by resource id under the
 * source view and assigns it, cast to LinearLayout or TextView, to a field of the target. unbind
 * then nulls the same ten fields. The calls must come in that order, and unbind can succeed only
 * once per binding.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.ixtezo.R;

public class Jianbi_ViewBinding implements Unbinder {
  public Jianbi target;

  public Jianbi_ViewBinding(Jianbi target, View source) {
    this.target = target;

    // A missing id or a view of another type makes ButterKnife throw an IllegalStateException that
    // quotes the field name, which stops construction after any earlier assignments.
    target.gxShangseModule = Utils.findRequiredViewAsType(source, R.id.gx_shangse_module, "field 'gxShangseModule'", LinearLayout.class);
    target.gxXiangaoModule = Utils.findRequiredViewAsType(source, R.id.gx_xiangao_module, "field 'gxXiangaoModule'", LinearLayout.class);
    target.gxSeekbarModule = Utils.findRequiredViewAsType(source, R.id.gx_seekbar_module, "field 'gxSeekbarModule'", LinearLayout.class);
    target.gxCuxizhi = Utils.findRequiredViewAsType(source, R.id.gx_cuxizhi, "field 'gxCuxizhi'", TextView.class);
    target.gxNongduzhi = Utils.findRequiredViewAsType(source, R.id.gx_nongduzhi, "field 'gxNongduzhi'", TextView.class);
    target.gxWanquzhi = Utils.findRequiredViewAsType(source, R.id.gx_wanquzhi, "field 'gxWanquzhi'", TextView.class);
    target.seekbarCuxiModule = Utils.findRequiredViewAsType(source, R.id.seekbar_cuxi_module, "field 'seekbarCuxiModule'", LinearLayout.class);
    target.seekbarNongduModule = Utils.findRequiredViewAsType(source, R.id.seekbar_nongdu_module, "field 'seekbarNongduModule'", LinearLayout.class);
    target.seekbarWanquModule = Utils.findRequiredViewAsType(source, R.id.seekbar_wanqu_module, "field 'seekbarWanquModule'", LinearLayout.class);
    target.zhAddSum = Utils.findRequiredViewAsType(source, R.id.zh_add_sum, "field 'zhAddSum'", TextView.class);
  }

  @Override
  public void unbind() {
    Jianbi target = this.target;
    // Because the first call has already nulled target, this check turns a repeated unbind into an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These fields must match the constructor's list one for one; a field left out keeps its view
    // reachable after unbinding.
    target.gxShangseModule = null;
    target.gxXiangaoModule = null;
    target.gxSeekbarModule = null;
    target.gxCuxizhi = null;
    target.gxNongduzhi = null;
    target.gxWanquzhi = null;
    target.seekbarCuxiModule = null;
    target.seekbarNongduModule = null;
    target.seekbarWanquModule = null;
    target.zhAddSum = null;
  }
}
