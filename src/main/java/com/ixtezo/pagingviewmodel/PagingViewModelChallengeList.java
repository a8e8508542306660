package com.ixtezo.pagingviewmodel;

import archlib.core.model.BaseViewModel;
import archlib.core.paging.PagedResults;

import pagingext.data.live.LiveListBuilder;
import pagingext.data.live.ListDataSourceFactory;

public class PagingViewModelChallengeList extends BaseViewModel {

    public ListDataSourceFactory pagedListHolder;

    //分页数据源配置信息
    public PagedResults.Config pagingConfig;

    public PagingViewModelChallengeList() {

        pagedListHolder = new ListDataSourceFactory();
        // Pages hold 6 items with placeholders off; the initial load hint of 18 covers three
        // pages.
        pagingConfig = new PagedResults.Config.Builder().setEnablePlaceholders(false).setPageSize(6).setPrefetchDistance(6).setInitialLoadSizeHint(18).build();
        new LiveListBuilder(pagedListHolder, pagingConfig).build();
    }

}
