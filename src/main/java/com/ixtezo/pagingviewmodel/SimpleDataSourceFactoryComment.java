/*
 * Builds paging data sources that fetch a whole comment board in one request to the list/board
 * endpoint, using the Comment screen's mode, target and order flag. loadInitial fills an in-memory
 * list, downloading each author's profile picture to local storage before decoding it, and then
 * tells the Comment screen whether the list came back empty. loadRange only slices that list.
 * invalidate drops the latest source, so paging creates a fresh one and reloads.
 */
package com.ixtezo.pagingviewmodel;

import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;

import com.ixtezo.App;
import com.ixtezo.activity.Comment;
import com.ixtezo.activity.Index;
import com.ixtezo.data.Constants;
import com.ixtezo.structure.SimpleItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Comment's board: its comments, pinned first, newest or oldest first as the screen's radio buttons say. */
public class SimpleDataSourceFactoryComment extends DataSource.Factory<Integer, SimpleItem> {
    /**
     * The most recent source handed out by create, kept so invalidate can reach it; null until the
     * first create.
     */
    private DataSource<Integer, SimpleItem> current;

    @NonNull
    @Override
    public DataSource<Integer, SimpleItem> create() {
        return current = new PositionalDataSource<SimpleItem>() {
            List<SimpleItem> items = new ArrayList<>();

            @Override
            public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<SimpleItem> callback) {
                Comment c = Comment.getInstance();
                try {
                    // The target is the user id when commentMode is 3, and otherwise the reply
                    // target id as text. Status is 0 when the latest-first flag is set, else 1.
                    // Any network or parse error lands in the catch below.
                    JSONArray data = new JSONObject(SimpleDataSource.get("http://" + Constants.domain + ":51701/list/board?kind=" + c.commentMode
                            + "&target=" + URLEncoder.encode(c.commentMode == 3 ? c.targetUserId : "" + c.replyTargetId, "UTF-8") + "&status=" + (Comment.selectLatestOnStart ? 0 : 1))).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject j = data.getJSONObject(i);
                        SimpleItem item = new SimpleItem();
                        // id is the position in the response, not a server id.
                        item.id = i;
                        item.picnum = j.getInt("number");
                        item.uid = j.getString("uid");
                        item.name = j.getString("name");
                        item.vip = j.getInt("vip") > 0;
                        item.text = j.getString("content");
                        item.timemm = j.getLong("time");
                        item.dznum = j.getInt("like");
                        item.top = j.getInt("top") > 0;
                        item.linknumber = j.optInt("linknumber");
                        item.linkname = j.optString("linkname");
                        item.linkcontent = j.optString("linkcontent");
                        // The picture is saved to a per-uid file and decoded back from it;
                        // decodeFile yields null if nothing readable was saved.
                        String tx = Index.getSDPath() + "/txuid/" + item.uid;
                        App.getInstance().loadImgSaveToLocal("http://" + Constants.domain + ":51701/pic/profile?uid=" + item.uid, tx);
                        item.tx = BitmapFactory.decodeFile(tx);
                        item.haveget = true;
                        items.add(item);
                    }
                } catch (Throwable e) {
                    Log.e("SimpleDataSourceFactoryComment", "Loading comments failed", e);
                    // Entries filled before the error are dropped, so a later loadRange sees an
                    // empty list.
                    items.clear();
                    if (c != null) {
                        // Stops the spinner and the loading dialog, then says the load failed.
                        c.notifyCommentsChanged();
                        c.handler.sendEmptyMessage(4);
                    }
                    return;
                }
                // The whole list is delivered at position 0 with a total equal to its size, so
                // loadRange only serves ranges inside it.
                callback.onResult(items, 0, items.size());
                if (Comment.getInstance() != null) {
                    if (items.isEmpty()) Comment.getInstance().notifyCommentsReset();
                    else Comment.getInstance().notifyCommentsChanged();
                }
            }

            @Override
            public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<SimpleItem> callback) {
                // Slices the list built by loadInitial, with the end capped at its size. For
                // example, with 25 items, start 20 and size 10 give items 20 to 24.
                callback.onResult(items.subList(params.startPosition, Math.min(items.size(), params.startPosition + params.loadSize)));
            }
        };
    }

    /**
     * Invalidates the latest source; paging then calls create again, which refetches the board.
     */
    public void invalidate() {
        if (current != null) current.invalidate();
    }
}
