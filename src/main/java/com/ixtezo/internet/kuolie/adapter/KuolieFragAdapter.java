package com.ixtezo.internet.kuolie.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixtezo.internet.messagelist.adapters.MesFragAdapter;

import java.util.List;

/**
 * The make-friends tabs' pages: the same pager adapter as MesFragAdapter.
 */
public class KuolieFragAdapter extends MesFragAdapter {
    public KuolieFragAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, list);
    }
}
