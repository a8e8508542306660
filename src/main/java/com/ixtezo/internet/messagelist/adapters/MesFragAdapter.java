/*
 * Serves pages straight from the given list, so each pager position maps directly onto a list
 * index.
 */
package com.ixtezo.internet.messagelist.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a tabbed screen, one fragment each.
 */
public class MesFragAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public MesFragAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has not yet stored a fragment for the
        // position. Replacing a list entry later does not replace a page that already exists.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
