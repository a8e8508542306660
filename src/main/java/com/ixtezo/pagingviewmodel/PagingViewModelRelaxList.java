/*
 * Supplies RelaxList with a live paged list of SimpleItem built from a data source factory, and
 * refresh hands reloads to that factory. The factory's supplier reads RelaxList's singleton picIds
 * only when it is called.
 */
package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.ixtezo.activity.RelaxList;
import com.ixtezo.structure.SimpleItem;

public class PagingViewModelRelaxList extends ViewModel {

    private SimpleDataSourceFactoryTusegao dataSource = new SimpleDataSourceFactoryTusegao(() -> RelaxList.getInstance().picIds);

    /**
     * One item per page, and placeholders off, so the list grows as pages arrive; the next load
     * starts within three items of the end.
     */
    private PagedList.Config config = new PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPageSize(1)
            .setInitialLoadSizeHint(1)
            .setPrefetchDistance(3)
            .build();

    public final LiveData<PagedList<SimpleItem>> pagedList = new LivePagedListBuilder<>(dataSource, config).build();

    public void refresh() {
        dataSource.refresh();
    }
}
