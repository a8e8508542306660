/*
 * Exposes a LiveData of paged SimpleItem lists from SimpleDataSourceFactorySearchList, loading six
 * items per page including the first load.
 */
package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;

import com.ixtezo.structure.SimpleItem;

public class PagingViewModelSearchList extends ViewModel {
    private static final int PAGE_SIZE = 6;
    private SimpleDataSourceFactorySearchList dataSourceFactory = new SimpleDataSourceFactorySearchList();
    /**
     * A prefetch of 18 equals three pages of 6, so up to three pages ahead of the visible position
     * are requested before the user reaches them.
     */
    private PagedList.Config pageListConfig = (new PagedList.Config.Builder()).setEnablePlaceholders(false).setPageSize(PAGE_SIZE).setInitialLoadSizeHint(PAGE_SIZE).setPrefetchDistance(18).build();
    public final LiveData<PagedList<SimpleItem>> livePagedList = (new RefreshableLivePagedListBuilder<>(dataSourceFactory, pageListConfig)).build();

    public PagingViewModelSearchList() {
    }

    public void invalidate() {
        this.dataSourceFactory.invalidate();
    }

}
