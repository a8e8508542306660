/*
 * Gives SimpleDataSource the PaperWall screen's number list and content kind, both read from its
 * live instance; there is no list when none exists.
 */
package com.ixtezo.pagingviewmodel;

import com.ixtezo.activity.PaperWall;

/** The works of the wall's current kind. */
public class SimpleDataSourcePaperWall extends SimpleDataSource {
    @Override
    int[] numbers() {
        return PaperWall.getinstance() == null ? null : PaperWall.getinstance().recyclenumber;
    }

    @Override
    int contentkind() {
        return PaperWall.getinstance().contentkind;
    }
}
