/*
 * Wires the views of a JianbiUpload screen: the constructor looks up fifteen views by resource id
 * inside the given root view and stores each one, cast to its declared type, in a field of the
 * target. unbind later sets those same fields back to null. The binding keeps the target in a
 * public field between the two calls, and that field also acts as the guard that lets unbind
 * succeed only once.
 */
package com.ixtezo.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.ixtezo.R;
import com.ixtezo.view.SwitchButton;
import com.zhy.view.flowlayout.TagFlowLayout;

public class JianbiUpload_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here means the bindings have already been
   * released.
   */
  public JianbiUpload target;

  public JianbiUpload_ViewBinding(JianbiUpload target, View source) {
    this.target = target;

    // Each lookup searches the source view tree; if an id is absent or its view is not of the
    // requested class, ButterKnife throws an IllegalStateException naming the quoted field, and
    // any fields assigned before that point stay assigned.
    target.tuseBack = Utils.findRequiredViewAsType(source, R.id.tuse_back, "field 'tuseBack'", ImageView.class);
    target.tuseFabu = Utils.findRequiredViewAsType(source, R.id.tuse_fabu, "field 'tuseFabu'", ImageView.class);
    target.tuseMes = Utils.findRequiredViewAsType(source, R.id.tuse_mes, "field 'tuseMes'", EditText.class);
    target.tuseTag = Utils.findRequiredViewAsType(source, R.id.tuse_tag, "field 'tuseTag'", ImageButton.class);
    target.tuseFriend = Utils.findRequiredViewAsType(source, R.id.tuse_friend, "field 'tuseFriend'", ImageButton.class);
    target.tuseTagRv = Utils.findRequiredViewAsType(source, R.id.tuse_tag_rv, "field 'tuseTagRv'", RecyclerView.class);
    target.tuseImg = Utils.findRequiredViewAsType(source, R.id.tuse_img, "field 'tuseImg'", ImageView.class);
    target.tuseTagModule = Utils.findRequiredViewAsType(source, R.id.tuse_tag_module, "field 'tuseTagModule'", RelativeLayout.class);
    // The requested class must be the widget's own class or a supertype of it, so changing the
    // layout's widget type for these custom views needs a matching change here.
    target.tuseFlowlayout = Utils.findRequiredViewAsType(source, R.id.tuse_flowlayout, "field 'tuseFlowlayout'", TagFlowLayout.class);
    target.tuseTagMore = Utils.findRequiredViewAsType(source, R.id.tuse_tag_more, "field 'tuseTagMore'", ImageView.class);
    target.zhihuiBaozou = Utils.findRequiredViewAsType(source, R.id.zhihui_baozou, "field 'zhihuiBaozou'", SwitchButton.class);
    target.zhihuiCb = Utils.findRequiredViewAsType(source, R.id.zhihui_cb, "field 'zhihuiCb'", CheckBox.class);
    target.zhihuiAgree = Utils.findRequiredViewAsType(source, R.id.zhihui_agree, "field 'zhihuiAgree'", TextView.class);
    target.gouxiantougaoFenlei = Utils.findRequiredViewAsType(source, R.id.gouxiantougao_fenlei, "field 'gouxiantougaoFenlei'", TextView.class);
    target.fenleiSpinner = Utils.findRequiredViewAsType(source, R.id.fenlei_spinner, "field 'fenleiSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    JianbiUpload target = this.target;
    // The field is copied to a local and then nulled before the views are cleared, so a second
    // unbind call throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list must mirror the constructor's assignments, because any field left out would keep
    // its view reachable through the target after unbinding.
    target.tuseBack = null;
    target.tuseFabu = null;
    target.tuseMes = null;
    target.tuseTag = null;
    target.tuseFriend = null;
    target.tuseTagRv = null;
    target.tuseImg = null;
    target.tuseTagModule = null;
    target.tuseFlowlayout = null;
    target.tuseTagMore = null;
    target.zhihuiBaozou = null;
    target.zhihuiCb = null;
    target.zhihuiAgree = null;
    target.gouxiantougaoFenlei = null;
    target.fenleiSpinner = null;
  }
}
