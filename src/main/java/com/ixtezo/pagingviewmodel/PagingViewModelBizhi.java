package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;

import com.ixtezo.structure.SimpleItem;


public class PagingViewModelBizhi extends ViewModel {

    public final LiveData<PagedList<SimpleItem>> pagedList;

    public SimpleDataSourceFactoryBizhi dataSource = new SimpleDataSourceFactoryBizhi();

    public PagedList.Config config;

    public PagingViewModelBizhi() {
        PagedList.Config.Builder builder = new PagedList.Config.Builder();
        builder.setEnablePlaceholders(false);
        builder.setPrefetchDistance(1);
        builder.setPageSize(1);
        builder.setInitialLoadSizeHint(5);
        config = builder.build();
        // Built once from the current dataSource; reassigning that public field later leaves
        // pagedList and refresh on different instances.
        pagedList = new RefreshableLivePagedListBuilder<>(dataSource, config).build();
    }

    public void refresh(){
        dataSource.invalidate();
    }

}
