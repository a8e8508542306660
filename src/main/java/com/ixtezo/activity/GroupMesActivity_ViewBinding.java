/*
 * Connects GroupMesActivity to its inflated views. The constructor finds each required view by id,
 * casts it into the matching target field, and routes clicks on group_back and group_more to
 * onViewClicked. unbind undoes all of this. The two clickable views are also kept in this class's
 * own fields, so their listeners can still be removed after the target's fields are cleared.
 */
package com.ixtezo.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class GroupMesActivity_ViewBinding implements Unbinder {
  public GroupMesActivity target;

  public View groupBackView;
  public View groupMoreView;

  @UiThread
  public GroupMesActivity_ViewBinding(GroupMesActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from source, and the quoted text names the
    // field and method in that error. castView fails if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.group_back, "field 'groupBack' and method 'onViewClicked'");
    target.groupBack = Utils.castView(view, R.id.group_back, "field 'groupBack'", ImageView.class);
    groupBackView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_more, "field 'groupMore' and method 'onViewClicked'");
    target.groupMore = Utils.castView(view, R.id.group_more, "field 'groupMore'", ImageView.class);
    groupMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are found and cast in a single findRequiredViewAsType call.
    target.groupImg = Utils.findRequiredViewAsType(source, R.id.group_img, "field 'groupImg'", ImageView.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupName'", TextView.class);
    target.groupId = Utils.findRequiredViewAsType(source, R.id.group_id, "field 'groupId'", TextView.class);
    target.groupType = Utils.findRequiredViewAsType(source, R.id.group_type, "field 'groupType'", TextView.class);
    target.groupCreator = Utils.findRequiredViewAsType(source, R.id.group_creator, "field 'groupCreator'", TextView.class);
    target.groupCreateTime = Utils.findRequiredViewAsType(source, R.id.group_create_time, "field 'groupCreateTime'", TextView.class);
    target.groupPeopleNum = Utils.findRequiredViewAsType(source, R.id.group_people_num, "field 'groupPeopleNum'", TextView.class);
    target.groupGuanliSum = Utils.findRequiredViewAsType(source, R.id.group_guanli_sum, "field 'groupGuanliSum'", TextView.class);
  }

  /**
   * Runs only once: a second call finds target already null and throws IllegalStateException. It
   * nulls every bound field on the activity and detaches both listeners, so the views stop
   * referring back to it; subclasses overriding it must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    GroupMesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupBack = null;
    target.groupMore = null;
    target.groupImg = null;
    target.groupName = null;
    target.groupId = null;
    target.groupType = null;
    target.groupCreator = null;
    target.groupCreateTime = null;
    target.groupPeopleNum = null;
    target.groupGuanliSum = null;

    groupBackView.setOnClickListener(null);
    groupBackView = null;
    groupMoreView.setOnClickListener(null);
    groupMoreView = null;
  }
}
