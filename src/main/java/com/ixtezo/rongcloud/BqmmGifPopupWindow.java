/*
 * Shows a horizontal strip of GIF results from the BQMM SDK in a popup above an anchor view. The
 * GIFs come from a key search, or from the trending list when the key is empty. show(key,
 * fallback) starts the request. Its callback then fills the adapter and posts show(), or posts
 * dismiss() when the result is empty or an error occurs. The fallback callback instead retries
 * with the trending list. setAnchor must be called first, or show() returns without displaying
 * anything. The handler is the only route from a callback back to the window.
 */
package com.ixtezo.rongcloud;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetec.bqmmsdk.bean.BQMMGif;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.IBQMMGifCallback;
import com.ixtezo.R;

import java.util.Collections;
import java.util.List;

/*
 * 表情搜索悬浮窗
 */

public class BqmmGifPopupWindow extends PopupWindow {
    private static final String TAG = BqmmGifPopupWindow.class.getSimpleName() + "TAG";
    private static final boolean INFO = true;

    private static final int SIZE = 8;
    private static final int PADDING = 5;
    private static final double ITEMS_ON_SCREEN = 4.75;

    private BqmmGifAdapter adapter;
    private int width;
    private int height;
    private View anchor = null;

    private final Handler handler;

    public BqmmGifPopupWindow(Context context, int layoutResId) {
        super(context);

        // 载入视图
        View content = LayoutInflater.from(context).inflate(layoutResId, null);
        setContentView(content);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.im_background_bqmm_gif_popup));

        // 获取表情大小
        this.width = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Each item is sized so that 4.75 fit across the screen, with the result truncated by the
        // int cast. For example, a width of 1080 gives 1080 / 4.75 = 227.36, so the item size is
        // 227.
        this.height = (int)(this.width / ITEMS_ON_SCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setElevation(12f);

        // 设置表情列表
        RecyclerView recyclerView = content.findViewById(R.id.recyclerView);
        recyclerView.setPadding(PADDING, PADDING, PADDING, PADDING);
        recyclerView.addItemDecoration(new BqmmGifAdapter.SpaceItemDecoration(10));

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BqmmGifAdapter(height);

        recyclerView.setAdapter(adapter);

        // new Handler() binds to the looper of the thread that builds the window, so callbacks
        // show and dismiss the window on that thread rather than on the thread that delivered the
        // result.
        handler = new Handler();
    }

    public void setAnchor(View target) {
        anchor = target;
    }

    private final IBQMMGifCallback<BQMMGif> bqmmGifCallback = new IBQMMGifCallback<BQMMGif>() {
        @Override
        public void onSuccess(List<BQMMGif> list) {
            // An empty result hides the popup instead of opening an empty strip.
            if(list.size() == 0) {
                handler.post(BqmmGifPopupWindow.this::dismiss);
                return;
            }
            adapter.submitList(list);
            handler.post(BqmmGifPopupWindow.this::show);
        }

        @Override
        public void onError(String s) {
            Log.i(TAG, "IBQMMGifCallback#onError: " + s);
            handler.post(BqmmGifPopupWindow.this::dismiss);
        }
    };

    private final IBQMMGifCallback<BQMMGif> bqmmGifCallbackWithFallback = new IBQMMGifCallback<BQMMGif>() {
        @Override
        public void onSuccess(List<BQMMGif> list) {
            // With fallback, an empty search result is replaced by a trending request. That
            // request uses the non-fallback callback, so an empty trending list dismisses the
            // popup instead of retrying again.
            if(list.size() == 0) {
                handler.post(() -> {
                    dismiss();
                    show("", false);
                });
                return;
            }
            adapter.submitList(list);
            handler.post(BqmmGifPopupWindow.this::show);
        }

        @Override
        public void onError(String s) {
            Log.i(TAG, "IBQMMGifCallback#onError: " + s);
            handler.post(() -> {
                dismiss();
                show("", false);
            });
        }
    };

    public void show() {
        if(anchor == null) return;
        // A window that is already showing is not moved again; the list submitted just before
        // still updates its content.
        if(this.isShowing()) return;
        this.showAtLocation(anchor, Gravity.TOP | Gravity.START, 0, 0);
        // 最后增加的两个参数：width和height会一直影响下一次更新，因此更新时不能忽略！
        this.update(anchor, 0, -((int)(anchor.getHeight() + this.height + 30)), this.width, this.height + 10);
    }

    public void show(String key, boolean fallback) {
        Log.e("giftest", "show");
        IBQMMGifCallback<BQMMGif> callback = fallback ? bqmmGifCallbackWithFallback : bqmmGifCallback;
        // An empty key selects the trending list, and a null key throws a NullPointerException
        // here. Both branches request page 1 with SIZE (8) items.
        if(key.length() == 0)
            BQMM.trendingGifsAt(1, SIZE, callback);
        else
            BQMM.searchGifsWithKey(key, 1, SIZE, callback);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The list is cleared after hiding so the next show does not briefly display the previous
        // results.
        adapter.submitList(Collections.emptyList());
    }
}
