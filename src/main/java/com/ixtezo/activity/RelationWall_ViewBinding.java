/*
 * Binds and unbinds RelationWall's three @BindView fields. The constructor finds each view by id
 * in source and casts it to the field's type, failing when a view is missing, and unbind sets
 * those fields and the target to null.
 */
package com.ixtezo.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtezo.R;

public class RelationWall_ViewBinding implements Unbinder {
  public RelationWall target;

  @UiThread
  public RelationWall_ViewBinding(RelationWall target, View source) {
    this.target = target;

    target.relationRv = Utils.findRequiredViewAsType(source, R.id.relation_rv, "field 'relationRv'", RecyclerView.class);
    target.tx = Utils.findRequiredViewAsType(source, R.id.tx, "field 'tx'", ImageButton.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelationWall target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relationRv = null;
    target.tx = null;
    target.name = null;
  }
}
