/*
 * Supplies a Paging list with SimpleItem rows, each either a content row built from a numbered
 * picture record or an ad row. loadInitial and loadRange start one thread per position that calls
 * fetchFromNetwork, then poll the shared array every 20 ms until every slot is filled, and hand
 * the list to the Paging callback. fetchFromNetwork maps a position through Cankao's recyclenumber
 * array to a picture number, requests the metadata and author JSON, caches the picture and avatar
 * files under the SD path, and decodes them into bitmaps. Positions that fall on the ad interval
 * get an item whose ad is filled in later by loadListAd and bindAdListener.
 */
package com.ixtezo.pagingviewmodel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.paging.PositionalDataSource;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Cankao;
import com.ixtezo.activity.Index;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.TTAdManagerHolder;
import com.ixtezo.structure.SimpleItem;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SimpleDataSourceCankao extends PositionalDataSource<SimpleItem> {

    private static final String TAG = "PagingDemoTAG";

    /**
     * Loads requestedLoadSize items starting at requestedStartPosition and blocks the calling
     * thread until all of them are ready. For example, a load size of 10 fetches one item on this
     * thread and nine on new threads.
     */
    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull final LoadInitialCallback<SimpleItem> callback) {

        final SimpleItem[] datas=new SimpleItem[params.requestedLoadSize];
        // The first slot is fetched on the calling thread before any worker thread starts, so this
        // call alone can take several network round trips.
        datas[0]=fetchFromNetwork(0 + params.requestedStartPosition);
        for (int i=1;i<params.requestedLoadSize;i++){
            // Copies the loop index into a local because the lambda needs an effectively final
            // value; each thread writes only its own slot.
            int kk=i;
            new Thread(()->{
                SimpleItem fetched=fetchFromNetwork(kk + params.requestedStartPosition);
                // Writes under the array's lock so the polling loop below reads the finished item
                // and not a stale null.
                synchronized (datas){
                    datas[kk]=fetched;
                }
            }).start();
        }

        // wait until every item has been fetched
        while (true){
            // A slot counts as done only when it is non-null and haveget is true; each return path
            // of fetchFromNetwork sets haveget before returning.
            boolean ok=true;
            synchronized (datas){
                for (int i=0;i<params.requestedLoadSize;i++){
                    if (datas[i]==null){
                        ok = false;
                        break;
                    }
                    if (!datas[i].haveget){
                        ok=false;
                        break;
                    }
                }
            }

            if (ok){
                break;
            }

            // Waits 20 ms between checks; the loop has no time limit and ends only when every slot
            // is done.
            App.getInstance().delay(20);
        }

        // Delivers the items with requestedStartPosition as their position, without a total count.
        callback.onResult(Arrays.asList(datas), params.requestedStartPosition);
    }

    /**
     * Loads the next block of items; returns without calling the callback when there is no Cankao
     * instance, no recyclenumber array, or the start lies past its end.
     */
    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull final LoadRangeCallback<SimpleItem> callback) {
        int i=params.loadSize;
        if(Cankao.getinstance()!=null){
            if(Cankao.getinstance().recyclenumber==null){
                return;
            }
        }else{
            return;
        }

        // Clamps the count to the entries that are left. Example: a length of 25, a start of 20
        // and a load size of 10 give 30 > 25, so i becomes 5 and positions 20 to 24 are loaded.
        if(params.loadSize+params.startPosition>Cankao.getinstance().recyclenumber.length){
            // A start equal to the length is not rejected here; it gives i = 0 and an empty
            // result.
            if(params.startPosition>Cankao.getinstance().recyclenumber.length){
                return;
            }

            i=Cankao.getinstance().recyclenumber.length-params.startPosition;
            if(i>params.loadSize){
                i=params.loadSize;
            }
        }

        // Same fan-out as loadInitial, but every slot, including the first, is fetched on its own
        // thread.
        final SimpleItem[] datas=new SimpleItem[i];
        for (int ii=0;ii<i;ii++){
            int kk=ii;
            new Thread(()->{
                SimpleItem fetched=fetchFromNetwork(params.startPosition + kk);
                synchronized (datas){
                    datas[kk]=fetched;
                }
            }).start();
        }

        while (true){
            boolean ok=true;
            synchronized (datas){
                for (int ii=0;ii<i;ii++){
                    if (datas[ii]==null){
                        ok = false;
                        break;
                    }
                    if (!datas[ii].haveget){
                        ok=false;
                        break;
                    }
                }
            }

            if (ok){
                break;
            }

            App.getInstance().delay(20);
        }

        // Tells Cankao the range finished before the items are delivered.
        if(Cankao.getinstance()!=null){
            Cankao.getinstance().loadfinish();
        }
        callback.onResult(Arrays.asList(datas));
    }


    /**
     * Builds one item for a list position: a content row (MyType "1") or an ad row (MyType "2").
     * Network and file failures are swallowed, so the result can be partly filled, but it always
     * has haveget set.
     */
    private SimpleItem fetchFromNetwork(final int position){
        // A content row is chosen when any flag rules out ads (newbj with platform 1, the ad
        // switch off, SDK not initialised, policy not agreed, permissions missing, huiyuan
        // nonzero), at position 0, or when the position modulo flowadshow_interval_cankao differs
        // from flowadshow_begin_cankao. Example: with an interval of 5 and a begin of 3, positions
        // 3, 8 and 13 become ads.
        if((App.getInstance().newbj&&Index.platform==1)||App.getInstance().flowad_cankao_show==false||App.getInstance().sdkInitFlag ==false
                ||App.getInstance().privatePolicyAgree==false||App.getInstance().isGranted==false||App.getInstance().adPermission==false
                ||Index.huiyuan!=0||position%App.getInstance().flowadshow_interval_cankao!=App.getInstance().flowadshow_begin_cankao||position==0){
            // Without a Cankao instance there is no number mapping, so a placeholder with picnum
            // -1 is returned.
            if(Cankao.getinstance()==null){
                SimpleItem item = new SimpleItem();
                item.bitmap=null;
                item.mingming="";
                item.picnum=-1;
                item.haveget = true;
                return item;

            }
            // Holds the uids collected from the "bole" field; the loop below stops at 8, so only
            // the first 8 slots are used.
            String[] boles=new String[100];
            SimpleItem item = new SimpleItem();
            try {
                int i;
                // Positions past the end of recyclenumber, or a missing array, map to -1 and
                // produce a placeholder.
                if(Cankao.getinstance().recyclenumber!=null&&position<Cankao.getinstance().recyclenumber.length){
                    i =Cankao.getinstance().recyclenumber[position];
                }else{
                    i=-1;
                }
                // These defaults stay in the item for any field whose request or parse fails,
                // because those exceptions are caught and ignored.
                String mingming="";
                String name="";
                String uid="";
                int picnum2=0;
                int dznum=0;
                int commentnum=0;
                int guajian=0;
                long timemm=0;
                int kindnum=0;
                int number=0;
                int info=0;
                int uidcount=0;
                String atuid="";
                String atname="";
                boolean excellent=false;
                boolean huifang=false;

                // A negative picture number yields a placeholder with no bitmap that still carries
                // the number in picnum.
                if(i<0){
                    item.bitmap=null;
                    item.mingming="";
                    item.picnum=i;
                    item.haveget = true;
                    return item;

                }

                // Kept outside the try so the catch can disconnect a connection that was opened
                // before the failure.
                HttpURLConnection metaConnection = null;
                try {
                    URL url = new URL("http://" + Constants.domain + ":51701/data/tuse?picnum=" + i);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    metaConnection = connection;
                    connection.setConnectTimeout(3000); //超时设置
                    connection.setReadTimeout(3000);//设置读取超时
                    connection.setRequestMethod("GET");
                    InputStream inStream = connection.getInputStream();
                    DataInputStream ds_temp = new DataInputStream(inStream);
                    byte[] buffer = App.getInstance().getByInputStream(ds_temp);

                    String s=new String(buffer,"UTF-8");

                    // getString and getInt throw on a missing field; the catch below then leaves
                    // that field and every later one at its default, while earlier ones keep their
                    // parsed values.
                    JSONObject json = new JSONObject(s);
                    mingming = json.getString("title");
                    name = json.getString("name");
                    uid = json.getString("uid");
                    picnum2 = json.getInt("picnum");
                    // Only creates a directory path keyed by the picture number and picnum;
                    // nothing is written into it here.
                    File file0=new File(Index.getSDPath()+"/"+"zuixintuse/"+i+"/picnum/"+picnum2);
                    file0.mkdirs();

                    dznum = json.getInt("dz");
                    commentnum = json.getInt("comment");
                    info=json.getInt("info");

                    timemm=json.getLong("time");

                    // collect up to 8 valid uids; a failure here does not stop the rest of the parsing
                    try {
                        // Tokens are split on single spaces and kept only when they are 28 or 32
                        // characters long. Example: a 28-character token, "abc", then a
                        // 32-character token give uidcount 2.
                        String bole = json.getString("bole");
                        if (bole != null && bole.length() > 0) {
                            String[] bolearray=bole.split(" ");
                            int leng=bolearray.length;
                            for(int ii=0;ii<leng;ii++){
                                bole=bolearray[ii];
                                if(bole.length()==28||bole.length()==32){
                                    boles[uidcount]=bole;
                                    uidcount++;
                                    if(uidcount>=8){
                                        break;
                                    }
                                }
                            }

                        }
                    } catch (Throwable e) {
                    }

                    number=json.getInt("challenge");
                    kindnum=json.getInt("mode");
                    // Any positive value counts as true; zero or a negative value leaves it false.
                    int ex=json.getInt("excellent");
                    if(ex>0){
                        excellent=true;
                    }

                    int hui=json.getInt("huifang");
                    if(hui>0){
                        huifang=true;
                    }
                    atuid=json.getString("atuid");
                    atname=json.getString("atname");
                    ds_temp.close();
                    connection.disconnect();
                } catch (Throwable e) {
                    if (metaConnection != null) {
                        metaConnection.disconnect();
                    }
                }

                boolean vip=false;
                boolean guanzhu=false;

                HttpURLConnection userConnection = null;
                try {
                    // When logged in (loginbj 2) with an own uid of valid length, the request adds
                    // uid0; otherwise the same request goes out without it. Both branches parse
                    // the same fields.
                    if(Index.loginbj==2&&(Index.uid.length()==28||Index.uid.length()==32)){
                        URL url = new URL("http://" + Constants.domain + ":51701/data/user?uid=" + uid+"&"+"uid0="+Index.uid);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        userConnection = connection;
                        connection.setConnectTimeout(3000); //超时设置
                        connection.setReadTimeout(3000);//设置读取超时
                        connection.setRequestMethod("GET");
                        InputStream inStream = connection.getInputStream();
                        DataInputStream ds_temp = new DataInputStream(inStream);
                        byte[] buffer = App.getInstance().getByInputStream(ds_temp);

                        String s=new String(buffer,"UTF-8");

                        JSONObject json = new JSONObject(s);
                        name = json.getString("name");
                        guajian = json.getInt("guajian");
                        int vipee = json.getInt("vip");
                        int guanzhuee = json.getInt("guanzhu");
                        if(vipee>0){
                            vip=true;
                        }
                        if(guanzhuee>0){
                            guanzhu=true;
                        }
                        ds_temp.close();
                        connection.disconnect();
                    }else{
                        URL url = new URL("http://" + Constants.domain + ":51701/data/user?uid=" + uid);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        userConnection = connection;
                        connection.setConnectTimeout(3000); //超时设置
                        connection.setReadTimeout(3000);//设置读取超时
                        connection.setRequestMethod("GET");
                        InputStream inStream = connection.getInputStream();
                        DataInputStream ds_temp = new DataInputStream(inStream);
                        byte[] buffer = App.getInstance().getByInputStream(ds_temp);

                        String s=new String(buffer,"UTF-8");

                        JSONObject json = new JSONObject(s);
                        name = json.getString("name");
                        guajian = json.getInt("guajian");
                        int vipee = json.getInt("vip");
                        int guanzhuee = json.getInt("guanzhu");
                        if(vipee>0){
                            vip=true;
                        }
                        if(guanzhuee>0){
                            guanzhu=true;
                        }
                        ds_temp.close();
                        connection.disconnect();

                    }

                } catch (Throwable e) {
                    if (userConnection != null) {
                        userConnection.disconnect();
                    }
                }

                // Passed on only when the user response reported a positive guajian.
                if(guajian>0){
                    App.getInstance().getguajian(guajian);
                }
                // The picture is cached at zuixintuse/<i>/data and downloaded from the CDN host
                // only when that file is absent, with 5 s timeouts.
                File tempfile = new File(Index.getSDPath() + "//zuixintuse/" + i + "/" + "data");
                if (!tempfile.exists()) {
                    FileOutputStream fos = null;
                    HttpURLConnection connection = null;
                    try {
                        URL url = new URL("http://" + Constants.domaincdn + "/pic/tuse?picnum=" + i);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setConnectTimeout(5000); //超时设置
                        connection.setReadTimeout(5000);//设置读取超时
                        connection.setRequestMethod("GET");
                        InputStream inStream = connection.getInputStream();
                        DataInputStream ds_temp = new DataInputStream(inStream);
                        byte[] buffer = new byte[4096];
                        int count = 0;

                        File file = new File(Index.getSDPath()+"/"+"/zuixintuse/"+i);
                        file.mkdirs();

                        fos = new FileOutputStream(Index.getSDPath() + "//zuixintuse/" + i + "/" + "data");
                        while ((count = ds_temp.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                            fos.flush();
                        }
                        fos.close();
                        fos = null;
                        ds_temp.close();
                        connection.disconnect();

                        // Reports the picture read with true after a fresh download and with false
                        // on a cache hit.
                        Index.getinstance().tjjbread(i,1,true);

                    } catch (Throwable e) {
                        // fos is non-null only if the failure came after the file was opened; the
                        // partial file is then deleted so the next call downloads it again instead
                        // of decoding a truncated file.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException ignored) {
                            }
                            tempfile.delete();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }else{
                    Index.getinstance().tjjbread(i,1,false);
                }

                // If the cached file cannot be opened, the item is returned with only haveget set,
                // and the metadata fetched above is dropped.
                try {
                    File temp = new File(Index.getSDPath() + "//zuixintuse/" + i + "/" + "data");
                    try (FileInputStream fis = new FileInputStream(temp)) {
                        item.bitmap=BitmapFactory.decodeStream(fis);
                    }
                } catch (Throwable e) {
                    item.bitmap=null;
                    item.haveget = true;
                    return item;
                }

                // isInsideDir compares canonical paths, so a uid with separators or ".." that
                // would leave txuid makes uidpathok false. An empty uid resolves to the directory
                // itself and is also rejected.
                File tempfileuid=new File(Index.getSDPath()+"//txuid/"+uid);
                boolean uidpathok=isInsideDir(new File(Index.getSDPath()+"//txuid/"),tempfileuid);
                // The avatar is downloaded only when the path stays inside txuid, no cached copy
                // exists, and the uid is 28 or 32 characters long.
                if(uidpathok&&!tempfileuid.exists()&&(uid.length()==28||uid.length()==32)){
                    FileOutputStream fos = null;
                    HttpURLConnection connection = null;
                    try {
                        URL url = new URL("http://" + Constants.domain + ":51701/pic/profile?uid=" + uid);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setConnectTimeout(5000); //超时设置
                        connection.setReadTimeout(5000);//设置读取超时
                        connection.setRequestMethod("GET");
                        InputStream inStream = connection.getInputStream();
                        DataInputStream ds_temp = new DataInputStream(inStream);
                        byte[] buffer = new byte[4096];
                        int count = 0;
                        File tempppp=new File(Index.getSDPath()+"//txuid/");
                        tempppp.mkdirs();
                        fos = new FileOutputStream(Index.getSDPath()+"//txuid/" + uid);
                        while ((count = ds_temp.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                            fos.flush();
                        }
                        fos.close();
                        fos = null;
                        ds_temp.close();
                        connection.disconnect();
                    } catch (Throwable e){
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException ignored) {
                            }
                            tempfileuid.delete();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }

                try {
                    File temp = new File(Index.getSDPath()+"//txuid/"+uid);
                    if(uidpathok&&temp.exists()){
                        try (FileInputStream fis = new FileInputStream(temp)) {
                            item.tx=BitmapFactory.decodeStream(fis);
                        }
                    }else{
                        // Without a usable cached avatar, the bundled default drawable is decoded
                        // and copied into a mutable ARGB_8888 bitmap.
                        item.tx=BitmapFactory.decodeStream(Cankao.getinstance().getResources().openRawResource(R.drawable.mrtx)).copy(Bitmap.Config.ARGB_8888, true);
                    }
                } catch (Throwable e) {
                    // A failed decode clears the avatar and deletes the cached file, so the next
                    // fetch downloads it again.
                    item.tx=null;
                    if(uidpathok){
                        App.getInstance().deleteDir(new File(Index.getSDPath()+"//txuid/"+uid));
                    }
                }

                // id is the list position, not the picture number; MyType "1" marks a content row.
                item.id = position;
                item.MyType="1";
                item.text = "text" + item.id;
                item.picnum=i;
                item.picnum2=picnum2;
                item.dznum=dznum;
                item.commentnum=commentnum;

                item.guajian=guajian;
                item.info=info;

                item.vip=vip;
                item.guanzhu=guanzhu;
                item.excellent=excellent;
                item.huifang=huifang;

                item.kindnum=kindnum;

                item.uid=uid;
                item.mingming=mingming;
                item.name=name;
                item.timemm=timemm;
                item.number=number;
                item.kindnum=kindnum;
                item.atuid=atuid;
                item.atname=atname;
                // Copies only the filled entries of boles; with no valid uids, uidarray is left
                // unset.
                if(uidcount>0){
                    item.uidarray=new String[uidcount];
                    for(int ii=0;ii<uidcount;ii++){
                        item.uidarray[ii]=boles[ii];
                    }
                }

                MobclickAgent.onEvent(Cankao.getinstance(), "getcankaotuse");
            } catch (Throwable e) {
            }
            // Reached after both success and any caught failure, so the polling loops always see
            // this item as done.
            item.haveget = true;
            return item;
        }else{
            // The ad row is returned at once; its ad arrives asynchronously, so the list may show
            // this item before mTTAd is set.
            SimpleItem item = new SimpleItem();
            item.haveget = true;
            item.id = position;
            item.MyType="2";
            loadListAd(item,position);
            return item;
        }
    }

    /**
     * The separator appended to the base means a sibling such as "txuid2" does not match, and the
     * base directory itself returns false; an IOException while resolving either path also returns
     * false.
     */
    private static boolean isInsideDir(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Requests one express ad through the ad SDK using the Cankao instance; load errors are
     * ignored, which leaves the item without an ad.
     */
    private void loadListAd(SimpleItem item,int position) {
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(Cankao.getinstance());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945290721")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(350, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()){
                    return;
                }

                if (ads.size() <= 0){
                    return;
                }

                bindAdListener(ads,item,position);


            }
        });
    }

    /**
     * Assigns each ad to item.mTTAd in turn, so with several ads the last one stays; each ad is
     * rendered, and a successful render logs an analytics event and sets the item's type and
     * position again.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads,SimpleItem item,int position) {
        for (int i=0;i<ads.size();i++){
            TTNativeExpressAd ad=ads.get(i);
            item.mTTAd =ad;
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    MobclickAgent.onEvent(Cankao.getinstance(), "viewad_cankao");
                    item.MyType = "2";
                    item.id = position;

                }
            });
            // Starts rendering; the listener above is called with the result.
            ad.render();
        }
    }

}
