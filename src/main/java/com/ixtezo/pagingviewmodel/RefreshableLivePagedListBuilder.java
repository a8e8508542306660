/*
 * Builds a LiveData of PagedList that, like the library's LivePagedListBuilder, swaps in a list
 * built on a fresh data source from the factory whenever the current source is invalidated. The
 * builder collects the config, factory, initial key, boundary callback and fetch executor. build
 * hands them to create, which wraps a ComputableLiveData whose compute runs on the fetch executor.
 * List updates are delivered on the main thread.
 */
package com.ixtezo.pagingviewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.PagedList;

import java.util.concurrent.Executor;

@SuppressWarnings("ALL")
public class RefreshableLivePagedListBuilder<Key, Value> {
    private Key mInitialLoadKey;
    private PagedList.Config mConfig;
    private DataSource.Factory<Key, Value> mDataSourceFactory;
    private PagedList.BoundaryCallback mBoundaryCallback;
    /**
     * Defaults to the shared IO executor, which runs both compute and the page loads.
     */
    private Executor mFetchExecutor = ArchTaskExecutor.getIOThreadExecutor();

    public RefreshableLivePagedListBuilder(@NonNull DataSource.Factory<Key, Value> dataSourceFactory, @NonNull PagedList.Config config) {
        if (config == null) {
            throw new IllegalArgumentException("PagedList.Config must be provided");
        }
        if (dataSourceFactory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }

        mDataSourceFactory = dataSourceFactory;
        mConfig = config;
    }

    /**
     * Uses a config with only the page size set, leaving the other settings at the library's
     * defaults.
     */
    public RefreshableLivePagedListBuilder(@NonNull DataSource.Factory<Key, Value> dataSourceFactory, int pageSize) {
        this(dataSourceFactory, new PagedList.Config.Builder().setPageSize(pageSize).build());
    }

    public RefreshableLivePagedListBuilder<Key, Value> setInitialLoadKey(@Nullable Key key) {
        mInitialLoadKey = key;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public RefreshableLivePagedListBuilder<Key, Value> setBoundaryCallback(@Nullable PagedList.BoundaryCallback<Value> callback) {
        mBoundaryCallback = callback;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public RefreshableLivePagedListBuilder<Key, Value> setFetchExecutor(@Nullable Executor fetchExecutor) {
        mFetchExecutor = fetchExecutor;
        return this;
    }

    public LiveData<PagedList<Value>> build() {
        // Each call makes a new, independent LiveData with its own chain of data sources.
        return create(mInitialLoadKey, mConfig, mBoundaryCallback, mDataSourceFactory, ArchTaskExecutor.getMainThreadExecutor(), mFetchExecutor);
    }

    private static <Key, Value> LiveData<PagedList<Value>> create(@Nullable final Key initialLoadKey, final PagedList.Config config, @Nullable final PagedList.BoundaryCallback boundaryCallback, @NonNull final DataSource.Factory<Key, Value> dataSourceFactory, @NonNull final Executor notifyExecutor, @NonNull final Executor fetchExecutor) {
        return new ComputableLiveData<PagedList<Value>>(fetchExecutor) {
            @Nullable
            private PagedList<Value> mList;
            @Nullable
            private DataSource<Key, Value> mDataSource;

            // Recomputes the list when the current data source is invalidated
            private final DataSource.InvalidatedCallback mCallback = this::invalidate;

            @SuppressWarnings("ConstantConditions")
            @Override
            protected PagedList<Value> compute() {
                // Loops because a list whose data source was invalidated while it was being built
                // reports itself detached, and the retry takes another fresh source.
                do {
                    // Unhooks the previous source so that a later invalidation of it no longer
                    // triggers a recompute of this LiveData.
                    if (mDataSource != null) {
                        mDataSource.removeInvalidatedCallback(mCallback);
                    }
                    mDataSource = dataSourceFactory.create();
                    // Registered before the list is built so that an invalidation during the
                    // initial load is still caught.
                    mDataSource.addInvalidatedCallback(mCallback);
                    mList = new PagedList.Builder<>(mDataSource, config)
                            .setNotifyExecutor(notifyExecutor)
                            .setFetchExecutor(fetchExecutor)
                            .setBoundaryCallback(boundaryCallback)
                            .setInitialKey(initialLoadKey)
                            .build();
                } while (mList.isDetached());
                return mList;
            }
        }.getLiveData();
    }
}
