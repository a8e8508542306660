/*
 * Exposes a LiveData of paged SimpleItem lists from SimpleDataSourceFactoryXinshang, loading one
 * item per page.
 */
package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;

import com.ixtezo.structure.SimpleItem;

public class PagingViewModelXinshang extends ViewModel {
    private static final int PAGE_SIZE = 1;
    private SimpleDataSourceFactoryXinshang dataSourceFactory = new SimpleDataSourceFactoryXinshang();
    /**
     * With a page size of 1, a prefetch distance of 5 keeps roughly five single-item loads ahead
     * of the accessed position.
     */
    private PagedList.Config pageListConfig = (new PagedList.Config.Builder()).setEnablePlaceholders(false).setPageSize(PAGE_SIZE).setInitialLoadSizeHint(1).setPrefetchDistance(5).build();
    public final LiveData<PagedList<SimpleItem>> livePagedList = (new RefreshableLivePagedListBuilder<>(dataSourceFactory, pageListConfig)).build();

    public PagingViewModelXinshang() {
    }

    public void invalidate() {
        this.dataSourceFactory.invalidate();
    }

}
