/*
 * Supplies XiangaoDaka with a live paged list of SimpleItem built from a data source factory, and
 * refresh hands reloads to it. The factory's supplier reads the singleton's dakaPicNums each time
 * it is invoked.
 */
package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.ixtezo.activity.XiangaoDaka;
import com.ixtezo.structure.SimpleItem;

public class PagingViewModelXiangaoDaka extends ViewModel {

    private SimpleDataSourceFactoryTusegao dataSource = new SimpleDataSourceFactoryTusegao(() -> XiangaoDaka.getInstance().dakaPicNums);

    /**
     * Pages hold three items but the first load asks for one; the next page loads when access
     * comes within eight items of the end.
     */
    private PagedList.Config config = new PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPageSize(3)
            .setInitialLoadSizeHint(1)
            .setPrefetchDistance(8)
            .build();

    public final LiveData<PagedList<SimpleItem>> pagedList = new LivePagedListBuilder<>(dataSource, config).build();

    public void refresh() {
        dataSource.refresh();
    }
}
