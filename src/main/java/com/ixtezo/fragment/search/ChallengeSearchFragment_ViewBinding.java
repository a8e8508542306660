/*
 * Finds the four views of ChallengeSearchFragment in its inflated layout and stores them in the
 * fragment's fields, then sets those fields to null on unbind.
 */
package com.ixtezo.fragment.search;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ixtezo.R;

public class ChallengeSearchFragment_ViewBinding implements Unbinder {
  private ChallengeSearchFragment target;

  public ChallengeSearchFragment_ViewBinding(ChallengeSearchFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in the message, if the layout lacks the id
    // or the view has a different type.
    target.challengeTab = Utils.findRequiredViewAsType(source, R.id.challenge_tab, "field 'challengeTab'", TabLayout.class);
    target.challengeVp = Utils.findRequiredViewAsType(source, R.id.challenge_vp, "field 'challengeVp'", ViewPager.class);
    target.searchRv = Utils.findRequiredViewAsType(source, R.id.search_rv, "field 'searchRv'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    ChallengeSearchFragment target = this.target;
    // target is cleared on the first unbind, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.challengeTab = null;
    target.challengeVp = null;
    target.searchRv = null;
    target.searchView = null;
  }
}
