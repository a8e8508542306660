/*
 * Exposes paged SimpleItem lists as LiveData and passes refresh requests to its data source
 * factory.
 */
package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.ixtezo.activity.Bizhi;
import com.ixtezo.structure.SimpleItem;

public class PagingViewModelBizhi extends ViewModel{

    public final LiveData<PagedList<SimpleItem>> pagedList;

    /**
     * Passing a lambda means picNumbers is read from the Bizhi singleton whenever it is called,
     * not once here.
     */
    public SimpleDataSourceFactoryTusegao dataSource = new SimpleDataSourceFactoryTusegao(() -> Bizhi.getInstance().picNumbers);

    public PagedList.Config config;

    public PagingViewModelBizhi() {
        PagedList.Config.Builder builder = new PagedList.Config.Builder();
        // Pages of one item, with prefetch starting five items from the end.
        builder.setEnablePlaceholders(false);
        builder.setPageSize(1);
        builder.setInitialLoadSizeHint(1);
        builder.setPrefetchDistance(5);
        config = builder.build();
        pagedList = new LivePagedListBuilder<>(dataSource, config).build();
    }

    public void refresh(){
        dataSource.refresh();
    }

}
