/*
 * Feeds a paging list from Index's static state: the numbers to show come from recyclenumber, and
 * the kind comes from contentkind and kind. For each position in a requested range, it makes an
 * HTTP request for the work's JSON and another for its author's JSON. It then reads the picture
 * from a local file, downloading the file first if it is missing. Any failure in these steps still
 * yields an item, marked with haveget false, instead of dropping the position.
 */
package com.ixtezo.pagingviewmodel;

import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.paging.PositionalDataSource;

import com.ixtezo.App;
import com.ixtezo.activity.Index;
import com.ixtezo.data.Constants;
import com.ixtezo.structure.SimpleItem;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Index's feed: one work per number of its recyclenumber, with the work's data, picture and
 * author, the picture kept under the kind's folder as the other lists keep theirs; while Index
 * shows a category (its kind above 0), line-arts with their example picture.
 */
public class SimpleDataSource extends PositionalDataSource<SimpleItem> {
    /**
     * Both arrays are indexed by contentkind minus one, so contentkind 1 maps to "tuse" and
     * "zuixintuse". Outside a category view, a contentkind outside 1..3 puts the index out of
     * range inside the try, and the work is marked failed.
     */
    static final String[] KINDS = {"tuse", "gouxian", "paint"};
    static final String[] FOLDERS = {"zuixintuse", "zuixingx", "zuixinjianbi"};

    /**
     * Returns null when Index has no instance, which load treats as having no items.
     */
    int[] numbers() {
        return Index.getinstance() == null ? null : Index.getinstance().recyclenumber;
    }

    /** 1 colourings, 2 line-arts, 3 drawings. */
    int contentkind() {
        return Index.getinstance() == null ? 1 : Index.getinstance().contentkind;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<SimpleItem> callback) {
        // Only the start position is reported, without a total count.
        callback.onResult(load(params.requestedStartPosition, params.requestedLoadSize), params.requestedStartPosition);
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<SimpleItem> callback) {
        List<SimpleItem> items = load(params.startPosition, params.loadSize);

        callback.onResult(items);
    }

    /**
     * Clamps the range to the end of numbers: with 10 numbers, start 8 and size 5 yield items for
     * positions 8 and 9 only. Items are fetched one after another, so each position costs at least
     * two requests.
     */
    List<SimpleItem> load(int start, int size) {
        List<SimpleItem> items = new ArrayList<>();
        int[] numbers = numbers();
        for (int i = start; numbers != null && i < numbers.length && i < start + size; i++) {
            items.add(fetchFromNetwork(i, numbers[i]));
        }
        return items;
    }

    /**
     * Reads the whole response body through App's stream helper and decodes it as UTF-8.
     * Try-with-resources closes the stream even when reading throws.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(App.getInstance().getByInputStream(in), "UTF-8");
        }
    }

    SimpleItem fetchFromNetwork(int position, int picnum) {
        SimpleItem item = new SimpleItem();
        // id is the list position and picnum is the work's number; for example, position 3 may
        // hold number 5021.
        item.id = position;
        item.MyType = "1";
        item.picnum = picnum;
        // Set to true first, then cleared by the catch. A failed item may still have the fields
        // that were set before the failure.
        item.haveget = true;
        int k = contentkind() - 1;
        // A category view (kind above 0) switches the data address, the local path and the
        // download address to the line-art example instead of contentkind's own.
        boolean line = Index.getinstance() != null && Index.getinstance().kind > 0;
        try {
            // optString and optInt give an empty string or zero for missing keys. Only a failed
            // request or malformed JSON fails the item.
            JSONObject json = new JSONObject(get("http://" + Constants.domain + ":51701/data/" + (line ? "tusegao" : KINDS[k]) + "?picnum=" + picnum));
            item.mingming = json.optString("title");
            item.name = json.optString("name");
            item.uid = json.optString("uid");
            item.picnum2 = json.optInt("picnum");
            item.dznum = json.optInt("dz");
            item.commentnum = json.optInt("comment");
            item.info = json.optInt("info");
            item.timemm = json.optLong("time");
            item.number = json.optInt("challenge");
            item.kindnum = json.optInt("mode");
            item.video = json.optInt("video");
            item.excellent = json.optInt("excellent") > 0;
            item.huifang = json.optInt("huifang") > 0;
            item.atuid = json.optString("atuid");
            item.atname = json.optString("atname");
            item.paintnumber = json.optInt("paintnumber");
            item.paintuid = json.optString("paintuid");
            item.paintname = json.optString("paintname");
            item.linkcontent = json.optString("url");
            // bole is a space-separated list of uids; for example, "u1 u2" gives two entries. A
            // blank value leaves uidarray unset instead of making an array holding one empty
            // string.
            String bole = json.optString("bole").trim();
            if (bole.length() > 0) {
                item.uidarray = bole.split(" ");
            }
            // The current user's uid is appended as uid0 only when loginbj is 2.
            JSONObject user = new JSONObject(get("http://" + Constants.domain + ":51701/data/user?uid=" + item.uid + (Index.loginbj == 2 ? "&uid0=" + Index.uid : "")));
            item.guajian = user.optInt("guajian");
            item.vip = user.optInt("vip") > 0;
            item.guanzhu = user.optInt("guanzhu") > 0;
            // Example: contentkind 2 and picnum 7 give <SD path>/zuixingx/7/data; in a category
            // view the path is <SD path>/zuixinpic/7/shilidata.
            String path = Index.getSDPath() + "/" + (line ? "zuixinpic/" + picnum + "/shilidata" : FOLDERS[k] + "/" + picnum + "/data");
            // The picture is downloaded only when no file exists at the path, so an existing file
            // is reused as it is.
            if (!new File(path).exists()) {
                App.getInstance().loadImgSaveToLocal("http://" + Constants.domaincdn + "/pic/" + (line ? "tusegao/shilidata" : KINDS[k]) + "?picnum=" + picnum, path);
            }
            // decodeFile returns null when the file is missing or is not an image. The item then
            // has no bitmap but is still counted as fetched.
            item.bitmap = BitmapFactory.decodeFile(path);
            String tx = Index.getSDPath() + "/txuid/" + item.uid;
            // The profile picture is requested on every load, with no existence check, and is then
            // decoded from txuid/<uid>.
            App.getInstance().loadImgSaveToLocal("http://" + Constants.domain + ":51701/pic/profile?uid=" + item.uid, tx);
            item.tx = BitmapFactory.decodeFile(tx);
        } catch (Throwable e) {
            e.printStackTrace();
            item.haveget = false;
        }
        return item;
    }
}
