package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;

import com.ixtezo.structure.SimpleItem;
import androidx.paging.PagedList;
import androidx.lifecycle.ViewModel;

public class PagingViewModelXiangaoDaka extends ViewModel {

    private SimpleDataSourceFactoryXiangaoDaka dataSource = new SimpleDataSourceFactoryXiangaoDaka();

    /**
     * The first load hints at 1 item and later pages carry 3. The next page is fetched once the
     * user is within 8 items of the end.
     */
    private PagedList.Config config = new PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPageSize(3)
            .setInitialLoadSizeHint(1)
            .setPrefetchDistance(8)
            .build();

    public final LiveData<PagedList<SimpleItem>> pagedList = new RefreshableLivePagedListBuilder<>(dataSource, config).build();

    public void refresh() {
        dataSource.invalidate();
    }
}
