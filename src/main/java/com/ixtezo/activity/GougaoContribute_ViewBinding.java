/*
 * Binds GougaoContribute's eleven views, looked up by id under a root view, into the activity's
 * fields, and clears them all again in unbind. No listeners are attached here, so unbind only has
 * to null the fields. The one-argument constructor uses the activity window's decor view as the
 * root. A missing id or a view of the wrong type makes the constructor throw, and a second unbind
 * throws IllegalStateException.
 */
package com.ixtezo.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class GougaoContribute_ViewBinding implements Unbinder {
  private GougaoContribute target;

  public GougaoContribute_ViewBinding(GougaoContribute target) {
    this(target, target.getWindow().getDecorView());
  }

  public GougaoContribute_ViewBinding(GougaoContribute target, View source) {
    this.target = target;

    // The description string is what the error reports if this id is missing or the view is not of
    // the stated class.
    target.tuseBack = Utils.findRequiredViewAsType(source, R.id.tuse_back, "field 'tuseBack'", ImageView.class);
    target.tuseFabu = Utils.findRequiredViewAsType(source, R.id.tuse_fabu, "field 'tuseFabu'", ImageView.class);
    target.tuseMes = Utils.findRequiredViewAsType(source, R.id.tuse_mes, "field 'tuseMes'", EditText.class);
    target.tuseImg = Utils.findRequiredViewAsType(source, R.id.tuse_img, "field 'tuseImg'", ImageView.class);
    // Several field names differ from their ids, which use the gouxiantougao prefix. Each field is
    // paired with its id by this line, not by matching names.
    target.gouxianYuantumes = Utils.findRequiredViewAsType(source, R.id.gouxiantougao_yuantumes, "field 'gouxianYuantumes'", EditText.class);
    target.gouxianCb = Utils.findRequiredViewAsType(source, R.id.gouxiantougao_cb, "field 'gouxianCb'", CheckBox.class);
    target.gouxianAgree = Utils.findRequiredViewAsType(source, R.id.gouxiantougao_agree, "field 'gouxianAgree'", TextView.class);
    target.gouxiantougaoShenhemes = Utils.findRequiredViewAsType(source, R.id.gouxiantougao_shenhemes, "field 'gouxiantougaoShenhemes'", EditText.class);
    target.gouxiantougaoFenlei = Utils.findRequiredViewAsType(source, R.id.gouxiantougao_fenlei, "field 'gouxiantougaoFenlei'", TextView.class);
    target.gouxiantougaoGuanjianzimes = Utils.findRequiredViewAsType(source, R.id.gouxiantougao_guanjianzimes, "field 'gouxiantougaoGuanjianzimes'", EditText.class);
    // The spinner is bound like the other views, and its items and selection handling are not set
    // here.
    target.fenleiSpinner = Utils.findRequiredViewAsType(source, R.id.fenlei_spinner, "field 'fenleiSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    GougaoContribute target = this.target;
    // target is nulled before the fields are cleared, so a second unbind reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tuseBack = null;
    target.tuseFabu = null;
    target.tuseMes = null;
    target.tuseImg = null;
    target.gouxianYuantumes = null;
    target.gouxianCb = null;
    target.gouxianAgree = null;
    target.gouxiantougaoShenhemes = null;
    target.gouxiantougaoFenlei = null;
    target.gouxiantougaoGuanjianzimes = null;
    target.fenleiSpinner = null;
  }
}
