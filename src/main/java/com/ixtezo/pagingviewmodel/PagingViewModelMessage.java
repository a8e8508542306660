/*
 * Builds a paged list of messages whose numbers come from MessageList's current pageIds. The
 * ViewModel runs a LivePagedListBuilder over MessageDataSourceFactory. Each data source it creates
 * reads the ids, fetches each requested message over HTTP one by one and returns them in id order.
 * invalidate drops the current source, so the builder creates a new one that reads the ids again.
 * Loading blocks on the network and depends on the paging library running loads on its background
 * executor.
 */
package com.ixtezo.pagingviewmodel;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.ViewModel;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;

import com.ixtezo.App;
import com.ixtezo.activity.Index;
import com.ixtezo.activity.MessageList;
import com.ixtezo.data.Constants;
import com.ixtezo.structure.SimpleItem;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PagingViewModelMessage extends ViewModel {

    public PagedList.Config config;
    public final LiveData<PagedList<SimpleItem>> pagedList;
    public MessageDataSourceFactory dataSourceFactory;

    public PagingViewModelMessage() {
        // invalidate() reaches this same instance, the one pagedList is built from.
        dataSourceFactory=new MessageDataSourceFactory();
        PagedList.Config.Builder builder = new PagedList.Config.Builder();
        builder.setEnablePlaceholders(false);
        builder.setPrefetchDistance(5);
        builder.setPageSize(5);
        // Placeholders are off, pages hold 5 items and prefetch starts within 5 of the edge. The
        // first load asks for 20 items, and loadInitial trims that to the ids left after its start
        // position.
        builder.setInitialLoadSizeHint(20);
        config = builder.build();
        pagedList = new LivePagedListBuilder<>(dataSourceFactory, config).build();
    }

    public void invalidate() {
        dataSourceFactory.invalidate();
    }

    /** The messages of MessageList's current page (its pageIds), each read from the server by number. */
    public static class MessageDataSourceFactory extends DataSource.Factory<Integer, SimpleItem> {
        /**
         * The most recently created data source, the one invalidate acts on; earlier sources are
         * not kept.
         */
        private DataSource<Integer, SimpleItem> current;

        @Override
        public DataSource<Integer, SimpleItem> create() {
            return current = new PositionalDataSource<SimpleItem>() {
                @Override
                public void loadInitial(LoadInitialParams params, LoadInitialCallback<SimpleItem> callback) {
                    // Example: with 12 ids, a requested start of 0 and a requested size of 20,
                    // start stays 0 and the size is trimmed to 12. All 12 messages are fetched,
                    // and 12 is reported as the total.
                    int total = ids().length, start = computeInitialLoadPosition(params, total);
                    callback.onResult(load(start, computeInitialLoadSize(params, start, total)), start, total);
                    // Runs after the result is delivered, and only when a MessageList instance
                    // exists.
                    if (MessageList.getInstance() != null) MessageList.getInstance().notifyState824();
                }

                @Override
                public void loadRange(LoadRangeParams params, LoadRangeCallback<SimpleItem> callback) {
                    // The size is clamped to the ids left after startPosition. For example, start
                    // 10 with loadSize 5 over 12 ids loads 2 items.
                    callback.onResult(load(params.startPosition, Math.min(params.loadSize, ids().length - params.startPosition)));
                }
            };
        }

        public void invalidate() {
            if (current != null) current.invalidate();
        }

        private static int[] ids() {
            MessageList list = MessageList.getInstance();
            // Because && binds tighter than ||, this reads as "no list, or a non-empty pageIds
            // whose first entry is negative". Both cases give an empty array, so the source
            // reports zero items.
            return list == null || list.pageIds.length > 0 && list.pageIds[0] < 0 ? new int[0] : list.pageIds;
        }

        private static List<SimpleItem> load(int start, int size) {
            int[] ids = ids();
            List<SimpleItem> items = new ArrayList<>();
            // Items are fetched in order on the calling thread. The loop also stops at ids.length,
            // because ids() is read again here and may differ from the earlier read.
            for (int i = start; i < start + size && i < ids.length; i++) items.add(fetch(i, ids[i]));
            return items;
        }

        private static SimpleItem fetch(int position, int number) {
            SimpleItem item = new SimpleItem();
            // id keeps the position in the list, and picnum keeps the message number sent to the
            // server.
            item.id = position;
            item.picnum = number;
            HttpURLConnection con = null;
            try {
                // uid and token are URL-encoded as UTF-8, and the number is appended as a plain
                // int.
                con = (HttpURLConnection) new URL("http://" + Constants.domain + ":51702/data/message?uid=" + URLEncoder.encode(Index.uid, "UTF-8")
                        + "&token=" + URLEncoder.encode(App.token, "UTF-8") + "&number=" + number).openConnection();
                con.setConnectTimeout(3000);
                con.setReadTimeout(3000);
                // The whole body is read, decoded as UTF-8 and parsed as one JSON object.
                JSONObject json = new JSONObject(new String(App.getInstance().getByInputStream(new DataInputStream(con.getInputStream())), "UTF-8"));
                con.disconnect();
                // optString and optInt give an empty string or 0 for a missing key. Several keys
                // land in fields with other names: read goes into info, title into mingming,
                // content into text, category into kindnum and date into name.
                item.uid = json.optString("uid");
                item.attachUid = json.optString("attachUid");
                item.attachKind = json.optInt("attachKind");
                item.attachNumber = json.optInt("attachNumber");
                item.info = json.optInt("read");
                item.mingming = json.optString("title");
                item.text = json.optString("content");
                item.kindnum = json.optInt("category");
                item.name = json.optString("date");
            } catch (Throwable e) {
            } finally {
                if (con != null) con.disconnect();
            }
            // Any failure, including a timeout or bad JSON, is swallowed. The item is still
            // returned marked haveget and carries only the fields set before the failure.
            item.haveget = true;
            return item;
        }
    }
}
