/*
 * Pages user search results for a list: each position indexes into UserSearchFragment's
 * recyclenumberuid array and becomes a SimpleItem, filled from a user-data request plus an avatar
 * image cached on storage. Both load methods clamp the count to the uid array, fetch the items on
 * parallel threads and poll the shared result array until every slot holds an item with haveget
 * set, then pass the list to the callback. fetchFromNetwork sets haveget on each path it returns
 * from, which is what lets the polling loops finish.
 */
package com.ixtezo.pagingviewmodel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.paging.PositionalDataSource;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Category;
import com.ixtezo.activity.Index;
import com.ixtezo.data.Constants;
import com.ixtezo.fragment.search.UserSearchFragment;
import com.ixtezo.structure.SimpleItem;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class SimpleDataSourceSearchList extends PositionalDataSource<SimpleItem> {
    private static final String TAG = "PagingDemoTAG";

    @Override // androidx.paging.PositionalDataSource
    public void loadInitial(final PositionalDataSource.LoadInitialParams params, final PositionalDataSource.LoadInitialCallback<SimpleItem> callback) {
        // Clamped to the end of the uid list as in loadRange: two uids found give two items.
        final int len = Math.min(params.requestedLoadSize, UserSearchFragment.getinstance().recyclenumberuid.length - params.requestedStartPosition);
        // Slot 0 is fetched on the calling thread and each later slot on its own new thread, so 12
        // items start 11 threads; a slot stays null until its fetch returns.
        final SimpleItem[] data = new SimpleItem[len];
        if (len > 0) {
            data[0] = fetchFromNetwork(params.requestedStartPosition);
        }
        for (int i = 1; i < len; i++) {
            final int fi = i;
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    data[fi] = SimpleDataSourceSearchList.this.fetchFromNetwork(params.requestedStartPosition + fi);
                }
            }).start();
        }
        // Poll until every item has been fetched by its thread
        while (true) {
            boolean allget = true;
            int i2 = 0;
            while (true) {
                if (i2 >= len) {
                    break;
                } else if (data[i2] == null || !data[i2].haveget) {
                    allget = false;
                    break;
                } else {
                    i2++;
                }
            }
            if (allget) {
                // Items are reported from requestedStartPosition, so item i sits at
                // requestedStartPosition + i.
                callback.onResult(Arrays.asList(data), params.requestedStartPosition);
                return;
            } else {
                // The calling thread blocks here between scans until the slowest fetch returns;
                // each fetch is bounded by its own connect and read timeouts.
                App.getInstance().delay(20);
            }
        }
    }

    @Override // androidx.paging.PositionalDataSource
    public void loadRange(final PositionalDataSource.LoadRangeParams params, final PositionalDataSource.LoadRangeCallback<SimpleItem> callback) {
        int len = params.loadSize;
        // With no fragment or no uid array, the method returns without calling the callback.
        if (UserSearchFragment.getinstance() == null || UserSearchFragment.getinstance().recyclenumberuid == null) {
            return;
        }
        // Clamps to the end of the uid list: with 25 uids, startPosition 20 and loadSize 10, len
        // becomes 5; a startPosition equal to the length gives len 0 and an empty result.
        if (params.loadSize + params.startPosition > UserSearchFragment.getinstance().recyclenumberuid.length) {
            // A startPosition beyond the list returns without calling the callback.
            if (params.startPosition > UserSearchFragment.getinstance().recyclenumberuid.length) {
                return;
            }
            len = UserSearchFragment.getinstance().recyclenumberuid.length - params.startPosition;
            if (len > params.loadSize) {
                len = params.loadSize;
            }
        }
        final SimpleItem[] data = new SimpleItem[len];
        for (int i = 0; i < len; i++) {
            final int fi = i;
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    data[fi] = SimpleDataSourceSearchList.this.fetchFromNetwork(params.startPosition + fi);
                }
            }).start();
        }
        // Poll until every item has been fetched by its thread
        while (true) {
            boolean allget = true;
            int i2 = 0;
            while (true) {
                if (i2 >= len) {
                    break;
                } else if (data[i2] == null || !data[i2].haveget) {
                    allget = false;
                    break;
                } else {
                    i2++;
                }
            }
            if (allget) {
                if (UserSearchFragment.getinstance() != null) {
                    // The fragment is told the load finished before the list is handed to the
                    // callback.
                    UserSearchFragment.getinstance().loadfinish();
                }
                callback.onResult(Arrays.asList(data));
                return;
            }
            App.getInstance().delay(20);
        }
    }

    /**
     * Builds the SimpleItem for one position. Failures do not throw but leave the affected fields
     * at their defaults.
     */
    private SimpleItem fetchFromNetwork(int position) {
        URL url;
        String mingming = "";
        int guajian = 0;
        boolean vip = false;
        boolean guanzhu = false;
        int sex = 0;
        String name = "";
        String uid;
        // Without a fragment there is no uid to look up, so a placeholder with picnum -1 is
        // returned.
        if (UserSearchFragment.getinstance() == null) {
            SimpleItem si = new SimpleItem();
            si.mingming = "";
            si.picnum = -1;
            si.haveget = true;
            return si;
        }
        SimpleItem si2 = new SimpleItem();
        try {
            if (UserSearchFragment.getinstance().recyclenumberuid != null && position < UserSearchFragment.getinstance().recyclenumberuid.length) {
                uid = UserSearchFragment.getinstance().recyclenumberuid[position];
            } else {
                uid = "";
            }
            // Only uids of length 28 or 32 are looked up; a position past the array gives the
            // empty uid and so a blank item whose uid is empty.
            if (uid.length() != 28 && uid.length() != 32) {
                si2.mingming = "";
                si2.uid = "";
                si2.haveget = true;
                return si2;
            }
            HttpURLConnection conn2 = null;
            try {
                // The current user's uid is sent as uid0 only when loginbj is 2 and Index.uid also
                // has length 28 or 32.
                if (Index.loginbj == 2 && (Index.uid.length() == 28 || Index.uid.length() == 32)) {
                    url = new URL("http://" + Constants.domain + ":51701/data/user?uid=" + uid + "&uid0=" + Index.uid);
                } else {
                    url = new URL("http://" + Constants.domain + ":51701/data/user?uid=" + uid);
                }
                conn2 = (HttpURLConnection) url.openConnection();
                conn2.setConnectTimeout(3000);
                conn2.setReadTimeout(3000);
                conn2.setRequestMethod("GET");
                InputStream inStream = conn2.getInputStream();
                DataInputStream data_in = new DataInputStream(inStream);
                byte[] buffer = App.getInstance().getByInputStream(data_in);
                String str = new String(buffer, "UTF-8");
                // Keys are read in this order, so if "vip" is missing, name and guajian are set
                // while vip, guanzhu, mingming and sex keep their defaults.
                JSONObject stu = new JSONObject(str);
                name = stu.getString("name");
                guajian = stu.getInt("guajian");
                int ivip = stu.getInt("vip");
                int iguanzhu = stu.getInt("guanzhu");
                mingming = stu.getString("qianming");
                if (ivip > 0) {
                    vip = true;
                }
                guanzhu = iguanzhu > 0;
                sex = stu.getInt("gender");
                data_in.close();
                conn2.disconnect();
            } catch (Throwable th) {
                // Keep whatever fields were read before the failure
            } finally {
                if (conn2 != null) {
                    conn2.disconnect();
                }
            }
            // The avatar is downloaded only when no file exists at <SD path>/txuid/<uid>; an
            // existing file is reused without a request.
            if (!new File(Index.getSDPath() + "/txuid/" + uid).exists() && (uid.length() == 28 || uid.length() == 32)) {
                HttpURLConnection conn = null;
                FileOutputStream fos = null;
                try {
                    URL url2 = new URL("http://" + Constants.domain + ":51701/pic/profile?uid=" + uid);
                    conn = (HttpURLConnection) url2.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    InputStream inStream2 = conn.getInputStream();
                    DataInputStream data_in2 = new DataInputStream(inStream2);
                    byte[] buffer2 = new byte[4096];
                    StringBuilder append = new StringBuilder().append(Index.getSDPath()).append("/");
                    File dirr = new File(append.append("txuid/").toString());
                    if (!dirr.exists()) {
                        dirr.mkdirs();
                    }
                    // Clears anything already at the target path before the new file is written.
                    App.getInstance().deleteDir(new File(Index.getSDPath() + "/" + "txuid/" + uid));
                    fos = new FileOutputStream(Index.getSDPath() + "/txuid/" + uid);
                    while (true) {
                        int count = data_in2.read(buffer2);
                        if (count == -1) {
                            break;
                        }
                        // Copies in chunks of up to 4096 bytes until read returns -1.
                        fos.write(buffer2, 0, count);
                        fos.flush();
                    }
                    fos.close();
                    fos = null;
                    data_in2.close();
                    conn.disconnect();
                } catch (Throwable th2) {
                    // If the stream was still open when a failure hit, the partial file is closed
                    // and deleted so it is not read as a cached avatar later.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Throwable th5) {
                        }
                        App.getInstance().deleteDir(new File(Index.getSDPath() + "/" + "txuid/" + uid));
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            try {
                File file = new File(Index.getSDPath() + "/txuid/" + uid);
                if (file.exists() && (uid.length() == 28 || uid.length() == 32)) {
                    FileInputStream fis = new FileInputStream(file);
                    Bitmap bitmap1;
                    try {
                        bitmap1 = BitmapFactory.decodeStream(fis);
                    } finally {
                        fis.close();
                    }
                    // A file that does not decode is deleted so a later fetch downloads it again;
                    // tx still receives the null bitmap.
                    if (bitmap1 == null) {
                        App.getInstance().deleteDir(file);
                    }
                    si2.tx = bitmap1;
                } else {
                    // With no cached file, for instance after a failed download, the bundled mrtx
                    // drawable is decoded and copied into a mutable ARGB_8888 bitmap.
                    InputStream raw = Category.getinstance().getResources().openRawResource(R.drawable.mrtx);
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(raw);
                    } finally {
                        raw.close();
                    }
                    si2.tx = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
            } catch (Throwable th3) {
                // Any read or decode error leaves the item with no avatar and removes the cached
                // file so the next fetch downloads it again.
                si2.tx = null;
                if (uid.length() == 28 || uid.length() == 32) {
                    App.getInstance().deleteDir(new File(Index.getSDPath() + "/" + "txuid/" + uid));
                }
            }
            si2.id = position;
            // The label is built from the position, e.g. position 5 gives "text5"; number carries
            // the gender value.
            si2.text = "text" + position;
            si2.uid = uid;
            si2.mingming = mingming;
            si2.guajian = guajian;
            si2.vip = vip;
            si2.number = sex;
            si2.name = name;
            si2.guanzhu = guanzhu;
        } catch (Throwable th4) {
        }
        // Set after the outer catch, so even a fetch that failed part-way marks its slot as done
        // for the polling loops in loadInitial and loadRange.
        si2.haveget = true;
        return si2;
    }
}
