/*
 * Pages through the KuolieList screen's uid array, fetching each user's profile with /data/user
 * per item. loadInitial sizes the list from the array, loads the first window and tells the screen
 * whether the list is empty; loadRange loads later windows through the same load helper. Each
 * item's text is the request text for the screen's tab, and users flagged in checkedFlags also get
 * their audio downloaded.
 */
package com.ixtezo.pagingviewmodel;

import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;

import com.ixtezo.App;
import com.ixtezo.activity.Index;
import com.ixtezo.activity.KuolieList;
import com.ixtezo.data.Constants;
import com.ixtezo.structure.SimpleItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** KuolieList's tab: its uidList (checkedFlags: with a voice signature), each user read by /data/user with their request text. */
public class SimpleDataSourceFactoryKuolieList extends DataSource.Factory<Integer, SimpleItem> {
    /**
     * The latest source from create, kept for invalidate; null before the first create.
     */
    private DataSource<Integer, SimpleItem> current;

    @NonNull
    @Override
    public DataSource<Integer, SimpleItem> create() {
        return current = new PositionalDataSource<SimpleItem>() {
            @Override
            public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<SimpleItem> callback) {
                KuolieList list = KuolieList.getInstance();
                // The total count comes from the uid array; with no screen it is 0 and the list is
                // empty.
                int total = list == null ? 0 : list.uidList.length;
                // The paging helpers keep the window inside the total. For example, with total 5,
                // requested start 0 and size 20, the load size becomes 5.
                int start = computeInitialLoadPosition(params, total);
                callback.onResult(load(start, computeInitialLoadSize(params, start, total)), start, total);
                if (list != null) {
                    if (total == 0) list.sendRefreshMessage();
                    else list.sendUpdateMessage();
                }
            }

            @Override
            public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<SimpleItem> callback) {
                callback.onResult(load(params.startPosition, params.loadSize));
            }
        };
    }

    private static List<SimpleItem> load(int start, int size) {
        KuolieList list = KuolieList.getInstance();
        List<SimpleItem> items = new ArrayList<>();
        // Stops at the window end, the array end, or when no screen exists. The instance is read
        // again here, so a screen replaced since loadInitial supplies the uids.
        for (int i = start; list != null && i < start + size && i < list.uidList.length; i++) {
            SimpleItem item = new SimpleItem();
            item.id = i;
            item.uid = list.uidList[i];
            // valid is 1 for a checked entry and 0 otherwise; it decides the audio download below.
            item.valid = list.checkedFlags[i] ? 1 : 0;
            try {
                JSONObject json = new JSONObject(SimpleDataSource.get("http://" + Constants.domain + ":51701/data/user?uid=" + item.uid));
                item.name = json.optString("name");
                item.info = json.optInt("gender");
                item.vip = json.optInt("vip") > 0;
                // tabType indexes the five-entry key table; when the response lacks that key, the
                // qianming field is used instead.
                item.text = json.optString(new String[]{"", "friendqdz", "baishiqdz", "shoutuqdz", ""}[list.tabType], json.optString("qianming"));
                String tx = Index.getSDPath() + "/txuid/" + item.uid;
                App.getInstance().loadImgSaveToLocal("http://" + Constants.domain + ":51701/pic/profile?uid=" + item.uid, tx);
                item.tx = BitmapFactory.decodeFile(tx);
                // Audio comes from port 51702 and is saved under the root path, keyed by uid.
                if (item.valid > 0) App.getInstance().loadImgSaveToLocal("http://" + Constants.domain + ":51702/data/audio?uidtarget=" + item.uid, Index.getRootPath() + "//audio/" + item.uid);
            } catch (Throwable e) {
            }
            // Set even when the fetch failed, so that user still appears with whatever fields were
            // filled before the error.
            item.haveget = true;
            items.add(item);
        }
        return items;
    }

    /**
     * Invalidating makes paging create a new source, which reads uidList afresh.
     */
    public void invalidate() {
        if (current != null) current.invalidate();
    }
}
