/*
 * Adds nothing to PropertyRvAdapter; the constructor just forwards the context and the list.
 */
package com.ixtezo.adapter;

import android.content.Context;

import com.ixtezo.internet.bean.ClassifyBean;

import java.util.List;

public class GameRvAdapter extends PropertyRvAdapter {
    public GameRvAdapter(Context context, List<? extends ClassifyBean.Category1Bean> list) {
        super(context, list);
    }
}
