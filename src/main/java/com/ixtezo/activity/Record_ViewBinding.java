/*
 * Connects the ten view fields of a Record to views under a given root and clears them again.
 * ButterKnife.bind in Record.onCreate creates this class, whose constructor looks up each id and
 * casts it to the field's type; unbind later sets the same fields to null.
 */
package com.ixtezo.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class Record_ViewBinding implements Unbinder {
  public Record target;

  @UiThread
  public Record_ViewBinding(Record target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws at once with the field name in the message,
    // so a layout mismatch fails here at bind time.
    target.voiceBack = Utils.findRequiredViewAsType(source, R.id.voice_back, "field 'voiceBack'", ImageView.class);
    target.voiceSubmit = Utils.findRequiredViewAsType(source, R.id.voice_submit, "field 'voiceSubmit'", ImageView.class);
    target.voiceRv = Utils.findRequiredViewAsType(source, R.id.voice_rv, "field 'voiceRv'", RecyclerView.class);
    target.voiceDelete = Utils.findRequiredViewAsType(source, R.id.voice_delete, "field 'voiceDelete'", TextView.class);
    target.voiceStart = Utils.findRequiredViewAsType(source, R.id.voice_start, "field 'voiceStart'", ImageView.class);
    target.voicePlayback = Utils.findRequiredViewAsType(source, R.id.voice_playback, "field 'voicePlayback'", ImageView.class);
    target.voiceTvStop = Utils.findRequiredViewAsType(source, R.id.voice_tv_stop, "field 'voiceTvStop'", TextView.class);
    target.voiceTvRecord = Utils.findRequiredViewAsType(source, R.id.voice_tv_record, "field 'voiceTvRecord'", TextView.class);
    target.voiceTvTime = Utils.findRequiredViewAsType(source, R.id.voice_tv_time, "field 'voiceTvTime'", TextView.class);
    target.mainLl = Utils.findRequiredViewAsType(source, R.id.main_ll, "field 'mainLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Record target = this.target;
    // A second unbind throws because the target is cleared first; the local copy is what lets the
    // fields be nulled after that.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voiceBack = null;
    target.voiceSubmit = null;
    target.voiceRv = null;
    target.voiceDelete = null;
    target.voiceStart = null;
    target.voicePlayback = null;
    target.voiceTvStop = null;
    target.voiceTvRecord = null;
    target.voiceTvTime = null;
    target.mainLl = null;
  }
}
