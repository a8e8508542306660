/*
 * Wires each view field of PaintContribute to its layout view by id when constructed, and clears
 * all of them in unbind. findRequiredViewAsType fails at construction if a view id is missing or
 * has an unexpected type.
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

/**
 * target holds the activity whose fields are filled, and is set to null by unbind.
 */
public class PaintContribute_ViewBinding implements Unbinder {
  public PaintContribute target;

  /**
   * Every field listed here must exist in the inflated layout with the given id and class, or
   * binding fails before onCreate can use the fields.
   */
  public PaintContribute_ViewBinding(PaintContribute target, View source) {
    this.target = target;

    target.tuseBack = Utils.findRequiredViewAsType(source, R.id.tuse_back, "field 'tuseBack'", ImageView.class);
    target.tuseFabu = Utils.findRequiredViewAsType(source, R.id.tuse_fabu, "field 'tuseFabu'", ImageView.class);
    target.tuseMes = Utils.findRequiredViewAsType(source, R.id.tuse_mes, "field 'tuseMes'", EditText.class);
    target.tuseTagRv = Utils.findRequiredViewAsType(source, R.id.tuse_tag_rv, "field 'tuseTagRv'", RecyclerView.class);
    target.tuseTag = Utils.findRequiredViewAsType(source, R.id.tuse_tag, "field 'tuseTag'", ImageButton.class);
    target.tuseFriend = Utils.findRequiredViewAsType(source, R.id.tuse_friend, "field 'tuseFriend'", ImageButton.class);
    target.tuseTagModule = Utils.findRequiredViewAsType(source, R.id.tuse_tag_module, "field 'tuseTagModule'", RelativeLayout.class);
    target.tuseFlowlayout = Utils.findRequiredViewAsType(source, R.id.tuse_flowlayout, "field 'tuseFlowlayout'", TagFlowLayout.class);
    target.tuseTagMore = Utils.findRequiredViewAsType(source, R.id.tuse_tag_more, "field 'tuseTagMore'", ImageView.class);
    target.tuseImg = Utils.findRequiredViewAsType(source, R.id.tuse_img, "field 'tuseImg'", ImageView.class);
    target.gouxianCb = Utils.findRequiredViewAsType(source, R.id.paint_cb, "field 'gouxianCb'", CheckBox.class);
    target.gouxianAgree = Utils.findRequiredViewAsType(source, R.id.paint_agree, "field 'gouxianAgree'", TextView.class);
    target.zhihuiBaozou = Utils.findRequiredViewAsType(source, R.id.zhihui_baozou, "field 'zhihuiBaozou'", SwitchButton.class);
    target.paintShenhemes= Utils.findRequiredViewAsType(source, R.id.paint_shenhemes, "field 'paintShenhemes'", EditText.class);
    target.paintGuanjianzimes = Utils.findRequiredViewAsType(source, R.id.paint_guanjianzimes, "field 'paintGuanjianzimes'", EditText.class);
    target.chuangzuoYishangchuan = Utils.findRequiredViewAsType(source, R.id.paint_yishangchuan, "field 'chuangzuoYishangchuan'", TextView.class);
    target.chuangzuoShangchuan = Utils.findRequiredViewAsType(source, R.id.paint_shangchuan, "field 'chuangzuoShangchuan'", ImageView.class);
    target.gouxiantougaoFenlei = Utils.findRequiredViewAsType(source, R.id.gouxiantougao_fenlei, "field 'gouxiantougaoFenlei'", TextView.class);
    target.fenleiSpinner = Utils.findRequiredViewAsType(source, R.id.fenlei_spinner, "field 'fenleiSpinner'", Spinner.class);
  }

  /**
   * Nulls each bound field so the activity no longer holds the views, and clears target first so a
   * second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    PaintContribute target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tuseBack = null;
    target.tuseFabu = null;
    target.tuseMes = null;
    target.tuseTagRv = null;
    target.tuseTag = null;
    target.tuseFriend = null;
    target.tuseTagModule = null;
    target.tuseFlowlayout = null;
    target.tuseTagMore = null;
    target.tuseImg = null;
    target.gouxianCb = null;
    target.gouxianAgree = null;
    target.zhihuiBaozou = null;
    target.paintGuanjianzimes = null;
    target.paintShenhemes = null;
    target.chuangzuoYishangchuan = null;
    target.chuangzuoShangchuan = null;
    target.gouxiantougaoFenlei = null;
    target.fenleiSpinner = null;
  }
}
