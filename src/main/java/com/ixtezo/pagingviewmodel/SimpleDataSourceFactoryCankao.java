/*
 * Builds a fresh SimpleDataSourceCankao on every create() call and remembers it, so invalidate()
 * can force Paging to reload the list from a new source.
 */
package com.ixtezo.pagingviewmodel;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

import com.ixtezo.structure.SimpleItem;

public class SimpleDataSourceFactoryCankao extends DataSource.Factory<Integer, SimpleItem> {

    private DataSource<Integer, SimpleItem> currentDataSource = null;

    @NonNull
    @Override
    public DataSource<Integer, SimpleItem> create() {
        currentDataSource = new SimpleDataSourceCankao();
        return currentDataSource;
    }

    public void invalidate() {
        if (currentDataSource != null) {
            currentDataSource.invalidate();
        }
    }
}
