package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;

import com.bytedance.bdtracker.ListItem;
import com.bytedance.bdtracker.PagedList;
import com.bytedance.bdtracker.PagedListBuilder;
import com.bytedance.bdtracker.RelaxDataSource;
import com.bytedance.bdtracker.ViewModel;

public class PagingViewModelRelaxList extends ViewModel {

    private RelaxDataSource dataSource = new RelaxDataSource();

    /**
     * Without placeholders the list holds only loaded items. Each page is one item, and the next
     * loads once the user is within 3 items of the end.
     */
    private PagedList.Config config = new PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPageSize(1)
            .setInitialLoadSizeHint(1)
            .setPrefetchDistance(3)
            .build();

    public final LiveData<PagedList<ListItem>> pagedList = new PagedListBuilder<>(dataSource, config).build();

    public void refresh() {
        dataSource.refresh();
    }
}
