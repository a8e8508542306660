package com.ixtezo.pagingviewmodel;

import com.ixtezo.activity.Xinshang;

/** The gallery's line-arts, each with the colouring page (picnum2) it was made for. */
public class SimpleDataSourceXinshang extends SimpleDataSource {
    @Override
    int[] numbers() {
        return Xinshang.getinstance() == null ? null : Xinshang.getinstance().recyclenumber;
    }

    @Override
    int contentkind() {
        return 2;
    }
}
