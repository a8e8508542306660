/*
 * Holds a LiveData paged list of SimpleItem, built by RefreshableLivePagedListBuilder over a
 * SimpleDataSourceFactoryComment. invalidate passes straight to that same factory.
 */
package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;

import com.ixtezo.structure.SimpleItem;


public class PagingViewModelComment extends ViewModel {

    public PagedList.Config config;
    public final LiveData<PagedList<SimpleItem>> pagedList;
    public SimpleDataSourceFactoryComment dataSourceFactory;

    public PagingViewModelComment() {
        dataSourceFactory=new SimpleDataSourceFactoryComment();
        PagedList.Config.Builder builder = new PagedList.Config.Builder();
        // With placeholders off, pages of 5 items are loaded once the visible position comes
        // within 5 of the loaded edge. The first load asks for 15 items, that is three pages.
        builder.setEnablePlaceholders(false);
        builder.setPrefetchDistance(5);
        builder.setPageSize(5);
        builder.setInitialLoadSizeHint(15);
        config = builder.build();
        pagedList = new RefreshableLivePagedListBuilder<>(dataSourceFactory, config).build();

    }

    public void invalidate() {
        dataSourceFactory.invalidate();
    }
}
