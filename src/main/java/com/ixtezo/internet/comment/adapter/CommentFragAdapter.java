package com.ixtezo.internet.comment.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixtezo.adapter.ClassifyAdapter;

import java.util.ArrayList;

/** The comment page's tabs: the same pager adapter as ClassifyAdapter. */
public class CommentFragAdapter extends ClassifyAdapter {
    public CommentFragAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }
}
