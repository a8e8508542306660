/*
 * Splits the saved items into pages of eight, one SavePageFragment per page. Whenever the list
 * observed from SaveDao.getAll changes, every page is rebuilt and the PageIndicator's page count
 * is updated.
 */
package com.ixtezo.rongcloud.save;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LifecycleOwner;

import java.util.Collections;
import java.util.List;

public class SavePagerAdapter extends FragmentStatePagerAdapter {

    private PageIndicator indicator = null;
    private List<Save> saves = Collections.emptyList();

    public void setIndicator(PageIndicator indicator) {
        this.indicator = indicator;
        indicator.setMax(getCount());
    }

    public SavePagerAdapter(LifecycleOwner owner, Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        SaveDatabase saveDatabase = SaveDatabase.getInstance(context);
        SaveDao saveDao = saveDatabase.saveDao();
        // The indicator may be attached before or after data arrives, so both setIndicator and
        // this callback set its maximum.
        saveDao.getAll().observe(owner, saves -> {
            this.saves = saves;
            if (null != this.indicator) {
                this.indicator.setMax(getCount());
            }
            SavePagerAdapter.this.notifyDataSetChanged();
        });
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        SavePageFragment fragment = new SavePageFragment();
        List<Save> sublist;
        // The last page takes the remainder: with 19 saves there are 3 pages, and page 2 gets
        // items 16 to 18.
        if (getCount() - 1 == position) {
            sublist = saves.subList(position * 8, saves.size());
        } else {
            sublist = saves.subList(position * 8, (position + 1) * 8);
        }
        fragment.setSaves(sublist);
        return fragment;
    }

    @Override
    public int getCount() {
        // Integer division truncates toward zero, so an empty list gives -1/8+1 = 1 and one empty
        // page is still shown; 16 saves give 15/8+1 = 2.
        return (saves.size() - 1) / 8 + 1;
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so each page picks up
     * its new slice.
     */
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
