/*
 * Binds TuseMate's view fields and click handlers to a layout. The constructor looks up each view
 * by id, casts it to its field's type and assigns it; for the four clickable views it also keeps
 * the view and sets a debouncing listener that forwards to onViewClicked. unbind reverses this by
 * nulling the fields and detaching the listeners, and works only once.
 */
package com.ixtezo.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import butterknife.internal.DebouncingOnClickListener;
import com.ixtezo.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class TuseMate_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which treats null as already cleared.
   */
  public TuseMate target;

  /**
   * Kept only so unbind can detach their click listeners; the other views get no listener and need
   * no handle.
   */
  public View fachuPhotoView;
  public View jieshouPhotoView;
  public View dazhaohuView;
  public View chabiePhotoView;

  @UiThread
  public TuseMate_ViewBinding(final TuseMate target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, and the description string names
    // the field and method in that error; castView throws when the view is of another type.
    view = Utils.findRequiredView(source, R.id.fachu_photo, "field 'fachuPhoto' and method 'onViewClicked'");
    target.fachuPhoto = Utils.castView(view, R.id.fachu_photo, "field 'fachuPhoto'", CircleImageView.class);
    fachuPhotoView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, on top
    // of the one-second check in jumpToProfile.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jieshou_photo, "field 'jieshouPhoto' and method 'onViewClicked'");
    target.jieshouPhoto = Utils.castView(view, R.id.jieshou_photo, "field 'jieshouPhoto'", CircleImageView.class);
    jieshouPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which does the lookup and cast in
    // one step.
    target.moqidu = Utils.findRequiredViewAsType(source, R.id.moqidu, "field 'moqidu'", TextView.class);
    target.moqidengji = Utils.findRequiredViewAsType(source, R.id.moqidengji, "field 'moqidengji'", TextView.class);
    target.fachuName = Utils.findRequiredViewAsType(source, R.id.fachu_name, "field 'fachuName'", TextView.class);
    target.fachuPicture = Utils.findRequiredViewAsType(source, R.id.fachu_picture, "field 'fachuPicture'", ImageView.class);
    target.jieshouName = Utils.findRequiredViewAsType(source, R.id.jieshou_name, "field 'jieshouName'", TextView.class);
    target.jieshouXingbieTubiao = Utils.findRequiredViewAsType(source, R.id.jieshou_xingbie_tubiao, "field 'jieshouXingbieTubiao'", ImageView.class);
    target.jieshouXingbie = Utils.findRequiredViewAsType(source, R.id.jieshou_xingbie, "field 'jieshouXingbie'", TextView.class);
    target.jieshouPicture = Utils.findRequiredViewAsType(source, R.id.jieshou_picture, "field 'jieshouPicture'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.dazhaohu, "field 'dazhaohu' and method 'onViewClicked'");
    target.dazhaohu = Utils.castView(view, R.id.dazhaohu, "field 'dazhaohu'", ImageButton.class);
    dazhaohuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chabie_photo, "field 'chabiePhoto' and method 'onViewClicked'");
    target.chabiePhoto = Utils.castView(view, R.id.chabie_photo, "field 'chabiePhoto'", CircleImageView.class);
    chabiePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.chabiePicture = Utils.findRequiredViewAsType(source, R.id.chabie_picture, "field 'chabiePicture'", ImageView.class);
    target.chabieName = Utils.findRequiredViewAsType(source, R.id.chabie_name, "field 'chabieName'", TextView.class);
    target.chabieXingbie = Utils.findRequiredViewAsType(source, R.id.chabie_xingbie, "field 'chabieXingbie'", TextView.class);
    target.chabieXingbieTubiao = Utils.findRequiredViewAsType(source, R.id.chabie_xingbie_tubiao, "field 'chabieXingbieTubiao'", ImageView.class);
    target.dazhaohuText1 = Utils.findRequiredViewAsType(source, R.id.dazhaohu_text1, "field 'dazhaohuText1'", TextView.class);
    target.dazhaohuText2 = Utils.findRequiredViewAsType(source, R.id.dazhaohu_text2, "field 'dazhaohuText2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TuseMate target = this.target;
    // A second call finds target null and throws; target is cleared first, so a failure later in
    // this method still leaves the binding marked as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fachuPhoto = null;
    target.jieshouPhoto = null;
    target.moqidu = null;
    target.moqidengji = null;
    target.fachuName = null;
    target.fachuPicture = null;
    target.jieshouName = null;
    target.jieshouXingbieTubiao = null;
    target.jieshouXingbie = null;
    target.jieshouPicture = null;
    target.dazhaohu = null;
    target.chabiePhoto = null;
    target.chabiePicture = null;
    target.chabieName = null;
    target.chabieXingbie = null;
    target.chabieXingbieTubiao = null;
    target.dazhaohuText1 = null;
    target.dazhaohuText2 = null;

    // Removing the listeners stops the views from holding listeners that still reference the
    // activity.
    fachuPhotoView.setOnClickListener(null);
    fachuPhotoView = null;
    jieshouPhotoView.setOnClickListener(null);
    jieshouPhotoView = null;
    dazhaohuView.setOnClickListener(null);
    dazhaohuView = null;
    chabiePhotoView.setOnClickListener(null);
    chabiePhotoView = null;
  }
}
