/*
 * Publishes a LiveData of paged SimpleItem lists built from one data source factory, with six
 * items per page, and lets callers reload it by invalidating that same factory.
 */
package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;

import com.ixtezo.structure.SimpleItem;


public class PagingViewModelUserList extends ViewModel {

    public SimpleDataSourceFactoryUserList dataSourceFactory = new SimpleDataSourceFactoryUserList();
    public final LiveData<PagedList<SimpleItem>> pagedList;
    public PagedList.Config config;

    public PagingViewModelUserList() {
        super();
        PagedList.Config.Builder builder = new PagedList.Config.Builder();
        builder.setEnablePlaceholders(false);
        builder.setPrefetchDistance(6);
        builder.setPageSize(6);
        // The first load asks for three pages at once: 6 * 3 = 18 items.
        builder.setInitialLoadSizeHint(6 * 3);
        config = builder.build();
        pagedList = new RefreshableLivePagedListBuilder<>(dataSourceFactory, config).build();
    }

    public void refresh(){
        // Acts on the same factory instance that pagedList was built from in the constructor.
        dataSourceFactory.invalidate();
    }
}
