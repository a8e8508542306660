/*
 * Stand-in for XRecyclerView (not served by any registry): a RecyclerView that asks for the next page when scrolled
 * to its end and, unless turned off, for a refresh when pulled down at its top.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true, loadingMore, refreshing;
    private float downY = -1;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void refreshComplete() {
        refreshing = false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingListener != null && !loadingMore && !refreshing && !canScrollVertically(1)) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Unlike XRecyclerView, this stub shows no refresh header or loading footer; a refresh
        // starts only when a touch that began at the top ends more than a sixth of the view's
        // height below where it went down.
        if (e.getAction() == MotionEvent.ACTION_DOWN) downY = e.getRawY();
        else if (e.getAction() == MotionEvent.ACTION_UP && pullRefreshEnabled && loadingListener != null && !refreshing
                && !canScrollVertically(-1) && downY >= 0 && e.getRawY() - downY > getHeight() / 6f) {
            refreshing = true;
            loadingListener.onRefresh();
        }
        return super.onTouchEvent(e);
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
