/*
 * Paging factory that builds a new SimpleDataSourceXiangao on each create() and keeps the latest
 * one, so invalidate() can invalidate it and make the paging library load from a fresh source.
 */
package com.ixtezo.pagingviewmodel;

import androidx.paging.DataSource;

import com.ixtezo.structure.SimpleItem;

public class SimpleDataSourceFactoryXiangao extends DataSource.Factory<Integer, SimpleItem> {
    private DataSource<Integer, SimpleItem> currentDataSource = null;

    @Override // androidx.paging.DataSource.Factory
    public DataSource<Integer, SimpleItem> create() {
        SimpleDataSourceXiangao simpleDataSource = new SimpleDataSourceXiangao();
        this.currentDataSource = simpleDataSource;
        return simpleDataSource;
    }

    public void invalidate() {
        DataSource<Integer, SimpleItem> dataSource = this.currentDataSource;
        // Does nothing if create() has not run yet.
        if (dataSource != null) {
            dataSource.invalidate();
        }
    }
}
