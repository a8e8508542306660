package com.ixtezo.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The outer list holding a nested list in its row; it scrolls the nested one along rather than itself. */
public class ParentRecyclerView extends RecyclerView {
    public ParentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }
}
