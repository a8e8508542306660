/*
 * Adds nothing to PropertyRvAdapter; the constructor only passes the context and the list on.
 */
package com.ixtezo.adapter;

import android.content.Context;

import com.ixtezo.internet.bean.ClassifyBean;

import java.util.List;

public class CartoonRvAdapter extends PropertyRvAdapter {
    public CartoonRvAdapter(Context context, List<? extends ClassifyBean.Category1Bean> list) {
        super(context, list);
    }
}
