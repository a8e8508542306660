/*
 * Holds a LiveData paged list of SimpleItem, built by RefreshableLivePagedListBuilder over a
 * SimpleDataSourceFactoryKuolieList. invalidate passes straight to that same factory.
 */
package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;

import com.ixtezo.structure.SimpleItem;


public class PagingViewModelKuolieList extends ViewModel {

    public PagedList.Config config;
    public final LiveData<PagedList<SimpleItem>> pagedList;
    public SimpleDataSourceFactoryKuolieList dataSourceFactory;

    public PagingViewModelKuolieList() {
        dataSourceFactory=new SimpleDataSourceFactoryKuolieList();
        PagedList.Config.Builder builder = new PagedList.Config.Builder();
        // With placeholders off, pages hold 6 items and are loaded when the visible position comes
        // within 6 of the loaded edge. The first load asks for 18 items, three pages.
        builder.setEnablePlaceholders(false);
        builder.setPrefetchDistance(6);
        builder.setPageSize(6);
        builder.setInitialLoadSizeHint(18);
        config = builder.build();
        pagedList = new RefreshableLivePagedListBuilder<>(dataSourceFactory, config).build();
    }

    public void invalidate() {
        dataSourceFactory.invalidate();
    }
}
