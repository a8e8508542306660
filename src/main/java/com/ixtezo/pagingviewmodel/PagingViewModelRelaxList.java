package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;

import com.ixtezo.structure.SimpleItem;
import androidx.paging.PagedList;
import androidx.lifecycle.ViewModel;

public class PagingViewModelRelaxList extends ViewModel {

    private SimpleDataSourceFactoryRelaxList dataSource = new SimpleDataSourceFactoryRelaxList();

    /**
     * Without placeholders the list holds only loaded items. Each page is one item, and the next
     * loads once the user is within 3 items of the end.
     */
    private PagedList.Config config = new PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPageSize(1)
            .setInitialLoadSizeHint(1)
            .setPrefetchDistance(3)
            .build();

    public final LiveData<PagedList<SimpleItem>> pagedList = new RefreshableLivePagedListBuilder<>(dataSource, config).build();

    public void refresh() {
        dataSource.invalidate();
    }
}
