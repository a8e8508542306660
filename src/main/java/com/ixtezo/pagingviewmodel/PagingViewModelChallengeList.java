/*
 * ViewModel that keeps a challenge data source factory and a paging setup, and builds a
 * LivePagedListBuilder from the two.
 */
package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

public class PagingViewModelChallengeList extends ViewModel {

    public SimpleDataSourceFactoryChallenge pagedListHolder;

    //分页数据源配置信息
    public PagedList.Config pagingConfig;

    public PagingViewModelChallengeList() {

        pagedListHolder = new SimpleDataSourceFactoryChallenge();
        // Pages hold 6 items, the first load asks for 18 (three pages), and the next page is
        // fetched within 6 items of the end, without placeholders.
        pagingConfig = new PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(6).setPrefetchDistance(6).setInitialLoadSizeHint(18).build();
        new LivePagedListBuilder<>(pagedListHolder, pagingConfig).build();
    }

}
