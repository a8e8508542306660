/*
 * Lazily builds one PagedList on a data source that never yields items. It caches that list in a
 * static field, so every caller gets the same object through an unchecked cast from the raw type,
 * whatever its type argument.
 */
package com.ixtezo.pagingviewmodel;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;

import com.ixtezo.structure.SimpleItem;

import java.util.Collections;

public class EmptyPagedList {
    private static PagedList instance;

    public static <T> PagedList<T> getInstance() {
        if (instance == null) {
            // Placeholders are enabled so the library accepts a prefetch distance of 0, and each
            // size of 1 is the smallest page or load size allowed.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(true)
                    .setPageSize(1)
                    .setPrefetchDistance(0)
                    .setInitialLoadSizeHint(1).build();
            instance = new LivePagedListBuilder<>(new EmptyDataSourceFactory(), config).build().getValue();
        }
        return instance;

    }

    private static class EmptyDataSourceFactory extends DataSource.Factory<Integer, SimpleItem> {
        @Override
        public DataSource<Integer, SimpleItem> create() {
            return new EmptyDataSource<>();
        }
    }

    private static class EmptyDataSource<T> extends PositionalDataSource<T> {

        @Override
        public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<T> callback) {
            // Reports no items at position 0 with a total count of 0, so the resulting list has
            // size 0.
            callback.onResult(Collections.emptyList(), 0, 0);
        }

        @Override
        public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<T> callback) {
            callback.onResult(Collections.emptyList());
        }

    }

}
