package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;

import com.bytedance.bdtracker.ListItem;
import com.bytedance.bdtracker.PagedList;
import com.bytedance.bdtracker.PagedListBuilder;
import com.bytedance.bdtracker.ViewModel;
import com.bytedance.bdtracker.XiangaoDataSource;

public class PagingViewModelXiangaoDaka extends ViewModel {

    private XiangaoDataSource dataSource = new XiangaoDataSource();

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

    public final LiveData<PagedList<ListItem>> pagedList = new PagedListBuilder<>(dataSource, config).build();

    public void refresh() {
        dataSource.refresh();
    }
}
