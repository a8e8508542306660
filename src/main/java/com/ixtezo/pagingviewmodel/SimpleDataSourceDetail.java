/*
 * Gives SimpleDataSource the Detail screen's static number list and its instance's content kind;
 * there is no list while no Detail instance exists.
 */
package com.ixtezo.pagingviewmodel;

import com.ixtezo.activity.Detail;

/** Detail's one work, of Detail's contentkind. */
public class SimpleDataSourceDetail extends SimpleDataSource {
    @Override
    int[] numbers() {
        return Detail.getinstance() == null ? null : Detail.recyclenumber;
    }

    @Override
    int contentkind() {
        return Detail.getinstance().contentkind;
    }
}
