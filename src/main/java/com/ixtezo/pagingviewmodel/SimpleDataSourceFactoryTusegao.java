/*
 * Loads line-art entries by number for a paged list, taking the number array from a supplier on
 * every load, so the owning screen can change it between refreshes. Each entry gets its data from
 * /data/tusegao and its example picture from the CDN. Unlike the sibling factories, it gives
 * paging no total count. refresh invalidates the latest source so paging reloads.
 */
package com.ixtezo.pagingviewmodel;

import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;

import com.ixtezo.data.Constants;
import com.ixtezo.structure.SimpleItem;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;

/** Pages of line-art pictures whose numbers a screen holds (filled up to the first number below 1): each with its data, example picture and check-in day. */
public class SimpleDataSourceFactoryTusegao extends DataSource.Factory<Integer, SimpleItem> {
    /**
     * Called afresh on every load, so each page sees the array as it is at that moment; a null
     * array yields no items.
     */
    private final Supplier<int[]> numbers;
    private DataSource<Integer, SimpleItem> current;

    public SimpleDataSourceFactoryTusegao(Supplier<int[]> numbers) {
        this.numbers = numbers;
    }

    @NonNull
    @Override
    public DataSource<Integer, SimpleItem> create() {
        current = new PositionalDataSource<SimpleItem>() {
            @Override
            public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<SimpleItem> callback) {
                callback.onResult(load(params.requestedStartPosition, params.requestedLoadSize), params.requestedStartPosition);
            }

            @Override
            public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<SimpleItem> callback) {
                callback.onResult(load(params.startPosition, params.loadSize));
            }
        };
        return current;
    }

    /**
     * Invalidates the latest source; paging then calls create and reloads from the supplier's
     * current array.
     */
    public void refresh() {
        if (current != null) current.invalidate();
    }

    private List<SimpleItem> load(int start, int size) {
        int[] nums = numbers.get();
        List<SimpleItem> items = new ArrayList<>();
        // Stops at the first number below 1, the array end or the window end. For example, {12, 7,
        // 0, 9} yields two items however large the window is.
        for (int i = start; nums != null && i < start + size && i < nums.length && nums[i] > 0; i++) {
            SimpleItem item = new SimpleItem();
            item.picnum = nums[i];
            try {
                JSONObject o = new JSONObject(SimpleDataSource.get("http://" + Constants.domain + ":51701/data/tusegao?picnum=" + item.picnum));
                item.mingming = o.optString("title");
                item.name = o.optString("name");
                item.uid = o.optString("uid");
                item.copyright = o.optString("copyright");
                item.text = o.optString("daka");
                // try-with-resources closes the stream even when decoding fails.
                try (InputStream in = new URL("http://" + Constants.domaincdn + "/pic/tusegao/shilidata?picnum=" + item.picnum).openStream()) {
                    item.bitmap = BitmapFactory.decodeStream(in);
                }
                // Set only once both the data and the picture have loaded; the adapter's content
                // check compares it.
                item.haveget = true;
            } catch (Throwable e) {
                Log.e("SimpleDataSourceFactoryTusegao", "load failed for picnum " + item.picnum, e);
            }
            // Failed items are still added with haveget false, so positions stay aligned with the
            // number array.
            items.add(item);
        }
        return items;
    }
}
