/*
 * Holds a LiveData paged list of SimpleItem from a SimpleDataSourceFactoryTusegao. The factory
 * gets a lambda that reads PaintGallery's current pictureNumber each time it is called, so
 * PaintGallery.getInstance() must be non-null whenever that happens. invalidate calls the
 * factory's refresh method.
 */
package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.ixtezo.activity.PaintGallery;
import com.ixtezo.structure.SimpleItem;

public class PagingViewModelPaintGallery extends ViewModel {

    public PagedList.Config config;
    public final LiveData<PagedList<SimpleItem>> pagedList;
    public SimpleDataSourceFactoryTusegao dataSourceFactory;

    public PagingViewModelPaintGallery() {
        dataSourceFactory=new SimpleDataSourceFactoryTusegao(() -> PaintGallery.getInstance().pictureNumber);
        PagedList.Config.Builder builder = new PagedList.Config.Builder();
        builder.setEnablePlaceholders(false);
        // One item per page and one item in the first load, with prefetch starting within 5 items
        // of the loaded edge.
        builder.setPageSize(1);
        builder.setInitialLoadSizeHint(1);
        builder.setPrefetchDistance(5);
        config = builder.build();
        pagedList = new LivePagedListBuilder<>(dataSourceFactory, config).build();
    }

    public void invalidate() {
        dataSourceFactory.refresh();
    }
}
