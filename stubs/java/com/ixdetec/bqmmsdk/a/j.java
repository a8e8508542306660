/*
 * Stand-in for the BQMM sticker SDK's keyboard page adapter (obfuscated name j, as the app's SaveManager calls it).
 * a() is the live list of page entries; each position gets its own page fragment made from its entry, so one entry
 * may stand at two positions.
 */
package com.ixdetec.bqmmsdk.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;

import java.util.List;

public class j extends FragmentPagerAdapter {
    private final List<Fragment> pages;

    public j(FragmentManager fragmentManager, List<Fragment> pages) {
        super(fragmentManager);
        this.pages = pages;
    }

    public List<Fragment> a() { return pages; }

    @Override
    public int getCount() { return pages.size(); }

    @Override
    public Fragment getItem(int position) {
        Fragment page = new BQMMKeyboard.Page();
        page.setArguments(pages.get(position).getArguments());
        return page;
    }
}
