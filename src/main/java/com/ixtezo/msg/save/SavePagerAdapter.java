/*
 * Splits the saved items into pages of eight for a fragment pager and keeps a PageIndicator's dot
 * count in step with the number of pages. The constructor observes the DAO's getAll result. Each
 * delivery replaces the list, updates the indicator and rebuilds the pages.
 */
package com.ixtezo.msg.save;

import android.arch.lifecycle.f;
import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Collections;
import java.util.List;

public class SavePagerAdapter extends FragmentStatePagerAdapter {
    private PageIndicator indicator = null;
    private List<Save> saves = Collections.emptyList();

    public SavePagerAdapter(f lifecycle, Context context, FragmentManager fm) {
        super(fm);
        SaveDatabase.getInstance(context).getSaveDao().getAll().observe(lifecycle, this::updateSaves);
    }

    private void updateSaves(List saves) {
        this.saves = saves;
        if (indicator != null) {
            indicator.setMax(getCount());
        }
        this.notifyDataSetChanged();
    }

    public void setIndicator(PageIndicator indicator) {
        this.indicator = indicator;
        this.indicator.setMax(getCount());
    }

    @Override
    public int getCount() {
        // Ceiling of size/8 with a minimum of one: 0 items give (-1)/8+1 = 1, 8 items give 1, 9
        // items give 2.
        return (saves.size() - 1) / 8 + 1;
    }

    @Override
    public Fragment getItem(int position) {
        SavePageFragment fragment = new SavePageFragment();
        // The last page ends at the list's end; with 9 items, position 1 gets subList(8, 9).
        if (getCount() - 1 == position) {
            fragment.setPages(saves.subList(8 * position, saves.size()));
        } else {
            fragment.setPages(saves.subList(8 * position, 8 * (position + 1)));
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every fragment stale so that notifyDataSetChanged recreates them with fresh
        // slices.
        return POSITION_NONE;
    }
}
