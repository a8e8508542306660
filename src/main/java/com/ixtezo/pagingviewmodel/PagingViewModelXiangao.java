/*
 * Exposes a LiveData of paged SimpleItem lists from SimpleDataSourceFactoryXiangao, three per
 * page, refreshable through invalidate.
 */
package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;

import com.ixtezo.structure.SimpleItem;

public class PagingViewModelXiangao extends ViewModel {
    private static final int PAGE_SIZE = 3;
    private SimpleDataSourceFactoryXiangao dataSourceFactory = new SimpleDataSourceFactoryXiangao();
    private PagedList.Config pageListConfig = (new PagedList.Config.Builder()).setEnablePlaceholders(false).setPageSize(PAGE_SIZE).setInitialLoadSizeHint(1).setPrefetchDistance(8).build();
    /**
     * Declared last because it reads the factory and config fields, which must already be
     * initialized when this initializer runs.
     */
    public final LiveData<PagedList<SimpleItem>> livePagedList = (new RefreshableLivePagedListBuilder<>(dataSourceFactory, pageListConfig)).build();

    public PagingViewModelXiangao() {
    }

    public void invalidate() {
        this.dataSourceFactory.invalidate();
    }

}
