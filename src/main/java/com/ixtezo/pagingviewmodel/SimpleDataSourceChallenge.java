/*
 * Supplies a paged list of challenge entries for the Android Paging library, turning each list
 * position into a SimpleItem built from SD-card cache files and several HTTP requests. loadInitial
 * and loadRange start one thread per position, each calling fetchFromNetwork, and poll a shared
 * result array until every slot is filled before handing the list to the callback.
 * fetchFromNetwork reads the picture number and content kind from the live Challenge instance and
 * loads the picture from cache or through a download thread. It parses the entry JSON and user
 * JSON on the calling thread and loads the avatar like the picture, then waits on one-element flag
 * arrays, with a poll limit, before copying everything into the item. isWithinDir keeps avatar
 * paths inside the txuid cache folder.
 */
package com.ixtezo.pagingviewmodel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.paging.PositionalDataSource;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Challenge;
import com.ixtezo.activity.Index;
import com.ixtezo.data.Constants;
import com.ixtezo.structure.SimpleItem;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Positions index into Challenge's recyclenumber or recyclenumber2 arrays; apart from the TAG
 * constant the class keeps no fields, so every lookup goes through the static Challenge and Index
 * instances.
 */
public class SimpleDataSourceChallenge extends PositionalDataSource<SimpleItem> {

    private static final String TAG = "PagingDemoTAG";

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull final LoadInitialCallback<SimpleItem> callback) {
        // Slots stay null until their thread stores an item; the wait loop below treats null as
        // unfinished.
        final SimpleItem[] result= new SimpleItem[params.requestedLoadSize];

        // Position 0 is fetched on the calling thread before any helper thread starts, so this
        // call blocks for at least one full fetch while the other positions run in parallel.
        result[0]=fetchFromNetwork(0+params.requestedStartPosition);

        for(int i = 1 ; i < params.requestedLoadSize ; i++){
            // Copied to a final local because the lambda may only capture effectively final
            // variables.
            final int index=i;
            Thread t1=new Thread(() -> {
                SimpleItem item = fetchFromNetwork(index+params.requestedStartPosition);
                // The writes here and the polling reads below both lock on the result array
                // itself, so the loop sees each slot as it is filled.
                synchronized (result) {
                    result[index] = item;
                }
            });
            t1.start();
        }
        //阻塞callback，直到子线程全部完成
        while (true) {
            boolean haveQuit = true;
            synchronized (result) {
                for (int m = 0; m < params.requestedLoadSize; m++) {
                    // fetchFromNetwork sets haveget on every return path, so a slot counts as done
                    // once its thread has stored the item.
                    if (result[m] == null || !result[m].haveget) {
                        haveQuit = false;
                        break;
                    }
                }
            }
            if (haveQuit) {
                break;
            }
            else {
                // Sleeps between polls instead of joining the threads; this loop has no limit, so
                // it ends only after every position has returned.
                App.getInstance().delay(20);
            }
        }
        //成功
        callback.onResult(Arrays.asList(result), params.requestedStartPosition);
    }


    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull final LoadRangeCallback<SimpleItem> callback) {
        int realLoadSize=params.loadSize;
        // Returns without calling the callback when the Challenge screen or its number list is
        // gone, so this range gets no items.
        if(Challenge.getinstance()==null||Challenge.getinstance().recyclenumber==null){//挑战activity已经销毁
            return;
        }
        else{
            // Clamps the range to the length of recyclenumber: with length 50, startPosition 40
            // and loadSize 20, the sum 60 exceeds 50, so realLoadSize becomes 50 - 40 = 10. A
            // start past the length returns with no callback; a start equal to the length gives 0
            // and an empty list.
            if((params.loadSize+params.startPosition)>Challenge.getinstance().recyclenumber.length){//加载范围超出总列表大小
                if(params.startPosition>Challenge.getinstance().recyclenumber.length){//无任何数据
                    return;
                }
                else{
                    realLoadSize=Challenge.getinstance().recyclenumber.length-params.startPosition;
                    if(realLoadSize>params.loadSize){
                        realLoadSize=params.loadSize;
                    }
                }
            }


            // Same one-thread-per-position scheme as loadInitial, except that every position, the
            // first included, runs on a helper thread.
            final SimpleItem[] result= new SimpleItem[realLoadSize];
            for(int i = 0 ; i < realLoadSize ; i++){
                final int index=i;
                Thread t1=new Thread(() -> {
                    SimpleItem item = fetchFromNetwork(index+params.startPosition);
                    synchronized (result) {
                        result[index] = item;
                    }
                });
                t1.start();
            }

            //阻塞callback，直到子线程全部完成
            while (true) {
                boolean haveQuit = true;
                synchronized (result) {
                    for (int m = 0; m < realLoadSize; m++) {
                        if (result[m] == null || !result[m].haveget) {
                            haveQuit = false;
                            break;
                        }
                    }
                }
                if (haveQuit) {
                    break;
                }
                else {
                    App.getInstance().delay(20);
                }
            }
            //成功
            callback.onResult(Arrays.asList(result));
        }
    }



    /**
     * Builds the item for list position num and returns a non-null item with haveget set on every
     * path, even when lookups fail; failed steps leave fields at the defaults declared below. It
     * blocks on the two JSON requests and, up to a poll limit, on the picture and avatar threads.
     */
    private SimpleItem fetchFromNetwork(int num) {
        Log.e("challengelist", "data:" + num);
        Challenge challenge=Challenge.getinstance();
        // With no Challenge instance nothing can be resolved, so a placeholder with picnum -1
        // comes back at once.
        if(challenge==null){
            SimpleItem simpleItem = new SimpleItem();
            simpleItem.bitmap=null;
            simpleItem.mingming="";
            simpleItem.picnum=-1;
            simpleItem.haveget=true;
            return simpleItem;
        }


        //图片类型
        int picnum=-1;
        int kind=challenge.contentkind;//分类：1 涂色，2 勾线，3 绘画
        // Any kind other than 1, 2 or 3 becomes 3, so each later branch on contentkind matches
        // exactly one case.
        if(kind!=1&&kind!=2&&kind!=3){
            kind=3;
        }
        final int contentkind=kind;
        String mingming="";
        String name="";
        String urluid="";
        // Receives bole uids parsed from the JSON; the parse loop stops at 8, so only the first 8
        // slots are ever filled.
        final String[] boleuidarray3 =new String[100];
        int uidnum=0;
        int dzmum=0;
        int bznum=0;
        int comment=0;
        int info=0;
        long timemm=0;
        // One-element arrays let the lambdas and later code share a value that changes; picaddress
        // holds the cache folder and starts as the painting folder.
        final String[] picaddress = {"/zuixinjianbi/"};
        int video=0;
        boolean isgouxian=false;
        boolean isoriginal=false;
        int contest=0;
        int paintnumber=0;
        String paintuid="";
        String paintname="";
        int guajian=0;
        String linkcontent="";
        int copynum=0;
        boolean vip=false;
        String options="";
        boolean guanzhu=false;
        // Starts true; only the painting branch can turn it false, from the cantake field.
        boolean baozou=true;
        boolean huifang=false;
        boolean excellent=false;
        final String[] atuid = {""};
        final String[] atname = {""};
        int mode=0;



        SimpleItem simpleItem = new SimpleItem();

        //得到图片编号
        try {
            // Mode 1 reads from recyclenumber, any other mode from recyclenumber2; a num past the
            // end of the chosen array leaves picnum at -1 and takes the placeholder branch below.
            if(Challenge.getinstance().mode==1){
                if(Challenge.getinstance().recyclenumber!=null&&num < Challenge.getinstance().recyclenumber.length){
                    picnum=Challenge.getinstance().recyclenumber[num];
                }
            }
            else{
                if(Challenge.getinstance().recyclenumber2!=null&&num < Challenge.getinstance().recyclenumber2.length){
                    picnum = Challenge.getinstance().recyclenumber2[num];
                }
            }


            //错误图片
            if(picnum<0){
                simpleItem.bitmap=null;
                simpleItem.mingming="";
                simpleItem.picnum=picnum;
                simpleItem.haveget=true;

                return simpleItem;
            }

            //得到图片
            if(contentkind==2)
                picaddress[0]="/zuixingx/";
            else if(contentkind==1)
                picaddress[0]="/zuixintuse/";


            // Final copies so the download lambda can capture the picture number, folder and kind.
            final int fpicnum = picnum;
            final String finfaddress = picaddress[0];
            final int fkind = contentkind;


            // Set true after a cache decode, or at the end of the download thread whatever its
            // outcome; the wait loop near the end polls it.
            boolean []imagehaveget=new boolean[1];//图片是否已获取
            ///如果本地已经存在，就不要从服务器抓取
            String localimagedirectory= Index.getSDPath()+"/"+picaddress[0]+picnum+"/";
            File imagefile=new File(localimagedirectory+"data");
            if(imagefile.exists()){
                //本地获取
                try {
                    // Records the read through Index.tjjbread with false for a cache hit; the
                    // download thread passes true.
                    Index.getinstance().tjjbread(fpicnum, 3, false);//添加记录
                    //得到图片
                    imagefile=new File(Index.getSDPath()+"/"+picaddress[0]+picnum+"/data");
                    try (FileInputStream imagestream = new FileInputStream(imagefile)) {
                        simpleItem.bitmap= BitmapFactory.decodeStream(imagestream);
                    }
                    imagehaveget[0]=true;
                } catch (Throwable e) {
                    // A failed cache read returns right away with no bitmap, skipping the JSON,
                    // avatar and user lookups for this position.
                    simpleItem.bitmap=null;
                    simpleItem.haveget=true;
                    return simpleItem;
                }
            }
            else{
                // Downloads in the background so the entry JSON below is fetched at the same time;
                // the calling thread waits on imagehaveget later.
                new Thread(() -> {
                    URL urlimage = null;
                    try {
                        if(fkind==1){
                            //涂色
                            urlimage = new URL ("http://"+Constants.domaincdn+"/pic/tuse?picnum="+fpicnum);
                        }
                        else if(fkind==2){
                            //勾线
                            urlimage=new URL ("http://"+ Constants.domaincdn+"/pic/gouxian?picnum="+fpicnum);
                        }
                        else{
                            //绘画
                            urlimage=new URL ("http://"+ Constants.domaincdn+"/pic/paint?picnum="+fpicnum);
                        }

                    } catch (MalformedURLException e) {
                        // With no URL the download is skipped, but the thread still records the
                        // read and sets imagehaveget at its end, so the waiter is released.
                        simpleItem.haveget=true;
                    }
                    if(urlimage!=null){
                        HttpURLConnection conn = null;
                        try {
                            //下面开始下载文件
                            conn = (HttpURLConnection) urlimage.openConnection();
                            // Connect and read limits of 3000 ms each bound every step of the
                            // download.
                            conn
                                    .setConnectTimeout(3000);
                            conn
                                    .setReadTimeout(3000);
                            conn.setRequestMethod("GET");
                            DataInputStream inputStream = new DataInputStream(conn.getInputStream());
                            byte[] buffer = new byte[1024 * 4];
                            int count = 0;
                            // Creates the picture's cache folder before the data file is opened
                            // for writing.
                            File file= new File(Index.getSDPath()+"/"+finfaddress+fpicnum+"/");
                            file.mkdirs();

                            try (DataInputStream in = inputStream;
                                 FileOutputStream fos = new FileOutputStream(Index.getSDPath()+"/"+finfaddress+fpicnum+"/"+"data")) {
                                while ((count = inputStream.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
                                    fos.write(buffer, 0, count);// 将读取的输入流写入到输出流
                                    fos.flush();
                                }
                                fos.close();// 关闭输出流
                                inputStream.close();// 关闭输入流
                            }

                            conn.disconnect();

                            // The bitmap is decoded from the saved file, so it comes from the same
                            // bytes a later cache hit would read.
                            file=new File(Index.getSDPath()+"/"+finfaddress+fpicnum+"/"+"data");

                            if(file!=null&&file.exists()){
                                try (FileInputStream downstream = new FileInputStream(file)) {
                                    simpleItem.bitmap = BitmapFactory.decodeStream(downstream);
                                }
                            }
                            else{
                                simpleItem.bitmap = null;
                            }

                        } catch (Throwable e) {
                            // Removes a partly written data file, since the exists check above
                            // would otherwise treat it as a cached picture on the next load.
                            new File(Index.getSDPath()+"/"+finfaddress+fpicnum+"/"+"data").delete();
                        } finally {
                            if(conn!=null){
                                conn.disconnect();
                            }
                        }
                    }
                    //添加记录
                    Index.getinstance().tjjbread(fpicnum, 3, true);

                    //下载完成

                    imagehaveget[0]=true;
                }).start();
            }



            //有网络去获取json页面
            HttpURLConnection jsonconn = null;
            // The connection and stream live in outer variables so the finally block can close
            // them no matter which step fails.
            InputStream jsoninput = null;
            try {
                URL url;
                if (contentkind == 1) {
                    //涂色
                    url = new URL("http://" + Constants.domain+":51701" +"/data/tuse?picnum="+picnum);
                } else if (contentkind == 2) {
                    //勾线
                    url = new URL("http://" + Constants.domain+":51701" +"/data/gouxian?picnum="+picnum);
                } else {
                    //绘画
                    url = new URL("http://" + Constants.domain+":51701" +"/data/paint?picnum="+picnum);
                }

                //从网络得到json文件
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                jsonconn = conn;
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                conn.setRequestMethod("GET");
                InputStream MyInput =conn.getInputStream();
                jsoninput = MyInput;
                DataInputStream dataInputStream=new DataInputStream(MyInput);
                // getByInputStream reads the whole body, which is then decoded as UTF-8 before
                // parsing.
                byte[] r= App.getInstance().getByInputStream(dataInputStream);
                String a=new String(r, "UTF-8");

                // Each getString or getInt below throws on a missing key and jumps to the empty
                // catch: fields read before that key keep their values, later ones keep their
                // defaults, and the method carries on.
                JSONObject json=new JSONObject(a);

                //记录内容
                mingming=json.getString("title");
                //记录名字
                name=json.getString("name");
                //记录头像地址
                urluid=json.getString("uid");
                //记录点赞数
                dzmum=json.getInt("dz");
                //记录回复数
                comment=json.getInt("comment");
                //记录信息
                info=json.getInt("info");
                //记录时间
                timemm=json.getLong("time");

                // Painting entries carry extra keys: cantake, video, cangouxian, url, original,
                // contest and options.
                if(contentkind==3){
                    int wudi=json.getInt("cantake");
                    //video类型
                    video=json.getInt("video");
                    if(wudi>0){
                        baozou=true;
                    }
                    else{
                        baozou=false;
                    }
                    //记录是否可勾线
                    int canbian=json.getInt("cangouxian");
                    if(canbian>0){
                        isgouxian=true;
                    }
                    else{
                        isgouxian=false;
                    }
                    // A cangouxian folder in the painting cache is created or removed here to
                    // match the server flag each time the entry loads.
                    if(isgouxian){
                        String path=Index.getSDPath() + "/" + "zuixinjianbi/"+picnum+"/cangouxian";
                        File gouxianfile=new File(path);
                        gouxianfile.mkdirs();
                    }
                    else{
                        String path=Index.getSDPath() + "/" + "zuixinjianbi/"+picnum+"/cangouxian";
                        App.getInstance().deleteDir(new File(path));
                    }
                    //记录链接内容
                    linkcontent=json.getString("url");
                    //记录原创
                    int isorin=json.getInt("original");
                    if(isorin>0){
                        isoriginal=true;
                    }
                    else{
                        isoriginal=false;
                    }
                    //记录比赛
                    contest=json.getInt("contest");
                    //记录选项
                    options=json.getString("options");
                } else if (contentkind == 2) {
                    //记录作画编号
                    paintnumber=json.getInt("paintnumber");
                    //记录提交人
                    paintuid=json.getString("paintuid");
                    paintname=json.getString("paintname");

                    String direction= Index.getSDPath()+"//zuixingx/"+picnum+"/";
                    File file3=new File(direction);
                    if(file3!=null)
                        file3.mkdirs();

                    // Deletes every paintnumber subfolder and recreates one named after the
                    // current value, for example paintnumber/57, so only the latest number remains
                    // on disk.
                    String direction2=Index.getSDPath()+"/"+"/zuixingx/"+picnum+"/paintnumber/";
                    App.getInstance().deleteDir(new File(direction2));
                    String direction3=Index.getSDPath()+"//zuixingx/"+picnum+"/paintnumber/"+paintnumber;
                    File file4=new File(direction3);
                    file4.mkdirs();


                } else if (contentkind == 1) {
                    //涂色,记录编号
                    copynum=json.getInt("picnum");
                }

                // Any positive value counts as true for huifang and excellent.
                huifang=json.getInt("huifang")>0;

                excellent=json.getInt("excellent")>0;

                //bole读取失败不影响后续字段
                uidnum = 0;
                String boleuidstring;
                // A missing bole key is caught here and treated as an empty list, so mode, atuid
                // and atname are still parsed.
                try {
                    boleuidstring = json.getString("bole");
                } catch (Throwable e) {
                    boleuidstring = null;
                }

                if (boleuidstring != null && boleuidstring.length()>0) {
                    // Splits on single spaces and keeps only tokens of 28 or 32 characters,
                    // stopping after 8; for "A B C" where only A and C have a valid length, uidnum
                    // ends at 2. Empty tokens from double spaces fail the length test.
                    String[] boleuidarray = boleuidstring.split(" ");
                    for (int i = 0; i < boleuidarray.length; i++) {
                        String uidstr = boleuidarray[i];
                        if (uidstr.length()== 28||uidstr.length()== 32) {
                            boleuidarray3[uidnum] = uidstr;
                            uidnum++;
                            if (uidnum >= 8) {
                                break;
                            }
                        }
                    }
                }


                if(contentkind==1){//涂色
                    mode = json.getInt("mode");
                }

                // These two keys are read last, so a failure here leaves every earlier field set.
                atuid[0] = json.getString("atuid");
                atname[0] = json.getString("atname");

                dataInputStream.close();
                conn.disconnect();
            }
            catch (Throwable e){
            }
            finally {
                // Closing in finally covers the early exit from the catch as well as the normal
                // path.
                if(jsoninput!=null){
                    try {
                        jsoninput.close();
                    } catch (IOException e) {
                    }
                }
                if(jsonconn!=null){
                    jsonconn.disconnect();
                }
            }


            ///如果本地txuid存在就不需要从服务器抓取了，如果不存在，直接从服务器抓取
            boolean[] txhaveget = new boolean[1];//头像是否已获取
            // The avatar cache file is named by the uid from the entry JSON; if that parse failed,
            // urluid is still empty.
            String localtxfile=Index.getSDPath() + "//txuid/" + urluid;
            File file=new File(localtxfile);
            // Canonical path check: a uid such as ../x resolves outside txuid and makes this
            // false, so no download, read or delete below touches that path.
            boolean txpathinside = isWithinDir(new File(Index.getSDPath() + "//txuid/"), file);
            // Downloads only when the avatar isn't cached and the uid has 28 or 32 characters;
            // otherwise the else branch reads the cache or uses the bundled mrtx image.
            if(txpathinside&&!file.exists()&&(urluid.length()==28||urluid.length()==32)){
                String fuid=urluid;
                new Thread(() -> {
                    URL url = null;
                    HttpURLConnection conn = null;
                    FileOutputStream fos = null;
                    try {
                        url = new URL ("http://"+ Constants.domain+":51701/pic/profile?uid="+fuid);

                        //下面开始下载文件
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(3000);
                        conn.setReadTimeout(3000);
                        conn.setRequestMethod("GET");
                        DataInputStream inputStream = new DataInputStream(conn.getInputStream());
                        byte[] buffer = new byte[1024 * 4];
                        int count = 0;
                        File file21= new File(Index.getSDPath() + "//txuid/");
                        file21.mkdirs();
                        fos = new FileOutputStream(Index.getSDPath() + "//txuid/" + fuid);
                        while ((count = inputStream.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
                            fos.write(buffer, 0, count);// 将读取的输入流写入到输出流
                            fos.flush();
                        }
                        fos.close();// 关闭输出流
                        // Nulled after a successful close so the catch deletes the file only when
                        // writing failed part way.
                        fos = null;
                        inputStream.close();// 关闭输入流

                        conn.disconnect();
                    } catch (Throwable e) {
                        if(fos!=null){
                            try {
                                fos.close();
                            } catch (IOException ignored) {
                            }
                            // Deletes the partial avatar so a later load does not read it as
                            // cached.
                            new File(Index.getSDPath() + "//txuid/" + fuid).delete();
                        }
                        if(conn!=null){
                            conn.disconnect();
                        }
                    }

                    try {
                        //读取图片，读取失败，输入默认图片
                        File file2=new File(Index.getSDPath() + "//txuid/" + fuid);
                        if(file2!=null&&file2.exists()){
                            try (FileInputStream txstream = new FileInputStream(file2)) {
                                simpleItem.tx = BitmapFactory.decodeStream(txstream);
                            }
                        }
                        else{
                            // The default avatar is decoded from the mrtx resource and copied into
                            // a mutable ARGB_8888 bitmap.
                            Bitmap bitmap=BitmapFactory.decodeStream(Index.getinstance().getResources().openRawResource(R.drawable.mrtx)).copy(Bitmap.Config.ARGB_8888, true);
                            simpleItem.tx=bitmap;
                        }

                    }
                    catch (Throwable e){
                        simpleItem.tx=null;
                        // When decoding fails the cached avatar is removed, so the next load
                        // downloads it again.
                        App.getInstance().deleteDir(new File(Index.getSDPath() + "//txuid/" + fuid));
                    }
                    //下载完成
                    txhaveget[0] = true;
                }).start();
            }
            else{
                try {
                    //读取图片，读取失败，输入默认图片
                    File file2=new File(Index.getSDPath() + "//txuid/" + urluid);
                    // Reads the cached file only when the path passed the txuid check; otherwise
                    // the mrtx default is used.
                    if(txpathinside&&file2!=null&&file2.exists()){
                        try (FileInputStream txstream = new FileInputStream(file2)) {
                            simpleItem.tx = BitmapFactory.decodeStream(txstream);
                        }
                    }
                    else{
                        Bitmap bitmap=BitmapFactory.decodeStream(Challenge.getinstance().getResources().openRawResource(R.drawable.mrtx)).copy(Bitmap.Config.ARGB_8888, true);
                        simpleItem.tx=bitmap;
                    }

                }
                catch (Throwable e){
                    simpleItem.tx=null;
                    if(txpathinside){
                        App.getInstance().deleteDir(new File(Index.getSDPath() + "//txuid/" + urluid));
                    }

                }

                //下载完成
                txhaveget[0] = true;

            }


            //获取用户信息
            HttpURLConnection userconn = null;
            try {
                URL userurl;
                // The viewer's uid is sent as uid0 only when loginbj is 2 and Index.uid has 28 or
                // 32 characters; the same fields are read from the response either way.
                if (Index.loginbj == 2 && (Index.uid.length() == 28 || Index.uid.length() == 32)) {
                    userurl = new URL("http://" + Constants.domain + ":51701/data/user?uid=" + urluid + "&uid0=" + Index.uid);
                } else {
                    userurl = new URL("http://" + Constants.domain + ":51701/data/user?uid=" + urluid);
                }
                userconn = (HttpURLConnection) userurl.openConnection();
                userconn.setConnectTimeout(3000);
                userconn.setReadTimeout(3000);
                userconn.setRequestMethod("GET");
                DataInputStream userInputStream = new DataInputStream(userconn.getInputStream());
                byte[] userbytes = App.getInstance().getByInputStream(userInputStream);
                // The name from this response replaces the one from the entry JSON; if the request
                // fails, the entry name and the default guajian, vip and guanzhu remain.
                JSONObject userjson = new JSONObject(new String(userbytes, "UTF-8"));
                //记录名字
                name = userjson.getString("name");
                //记录挂件
                guajian = userjson.getInt("guajian");
                int isvip = userjson.getInt("vip");
                int isguanzhu = userjson.getInt("guanzhu");
                vip = isvip > 0;
                guanzhu = isguanzhu > 0;
                userInputStream.close();
                userconn.disconnect();
            }
            catch (Throwable e){
                if(userconn!=null){
                    userconn.disconnect();
                }
            }


            //更新挂件
            if(guajian>0){
                // Any positive guajian is passed to App.getguajian.
                App.getInstance().getguajian(guajian);
            }


            // Poll counter: it is checked before it is incremented, so at most 201 delay(20) calls
            // run before the loop gives up and the item is built with whatever bitmaps are ready.
            int endmission=0;

            //必须完成这两个才开始返回值，否则阻塞
            //阻塞callback，直到子线程全部完成
            while (txhaveget[0] == false || imagehaveget[0] == false) {

                if (endmission > 200) {
                    //超时
                    break;
                }
                endmission++;
                App.getInstance().delay(20);
            }


            // Copied even when earlier steps failed, so an item can carry a resolved picnum with
            // an empty title and zero counts.
            simpleItem.id = num;
            simpleItem.text = "text" + num;
            simpleItem.picnum = picnum;
            simpleItem.picnum2 =copynum;
            simpleItem.dznum = dzmum;
            simpleItem.bznum = bznum;
            simpleItem.commentnum = comment;
            simpleItem.uid =urluid;
            simpleItem.mingming =mingming;
            simpleItem.name = name;
            simpleItem.guajian=guajian;
            simpleItem.info=info;
            simpleItem.baozou=baozou;
            simpleItem.vip=vip;
            simpleItem.guanzhu=guanzhu;
            simpleItem.huifang=huifang;
            simpleItem.timemm=timemm;
            simpleItem.video=video;
            simpleItem.excellent=excellent;
            simpleItem.atuid=atuid[0];
            simpleItem.atname=atname[0];


            // Coloring entries get a picnum/copynum folder under the coloring cache, and kindnum
            // takes the mode field.
            if(contentkind==1){
                //涂色
                File filepicnum=new File(Index.getSDPath()+"/zuixintuse/"+picnum+"/picnum/"+copynum+"/");
                filepicnum.mkdirs();
                simpleItem.kindnum=mode;
            }
            else if(contentkind==3){
                //绘画
                simpleItem.cangouxian=isgouxian;
                simpleItem.linkcontent=linkcontent;
                simpleItem.contest=contest;
                simpleItem.original=isoriginal;
                simpleItem.options=options;
            }
            else if(contentkind==2){
                //勾线
                simpleItem.paintnumber=paintnumber;
                simpleItem.paintuid=paintuid;
                simpleItem.paintname=paintname;
            }

            // uidarray keeps its default when no bole uid passed the filter; otherwise it gets
            // exactly uidnum entries.
            if(uidnum>0){
                simpleItem.uidarray=new String[uidnum];
                for(int mm=0;mm<simpleItem.uidarray.length;mm++){
                    simpleItem.uidarray[mm] = boleuidarray3[mm];
                }
            }



            ///友盟统计
            HashMap<String, String> map = new HashMap<String, String>();
            // contentkind is always 1, 2 or 3 here, so the map always gets one kind tag.
            if(contentkind==1){
                //涂色
                map.put("kind", "tuse");
            }
            else if(contentkind==2){
                //勾线
                map.put("kind","gouxian");
            }
            else if(contentkind==3){
                //绘画
                map.put("kind","paint");
            }
            // Sends a getchallenge analytics event through MobclickAgent with the kind tag.
            MobclickAgent.onEvent(Challenge.getinstance(),"getchallenge",map);
        }
        catch (Throwable ee){

        }

        //返回数据对象
        simpleItem.haveget=true;
        // Any throwable from the steps above lands in the empty catch, so this point returns the
        // partly filled item with haveget set.
        return simpleItem;

    }

    /**
     * Returns true when target is dir itself or lies below it after canonical resolution, and
     * false if either path cannot be resolved.
     */
    private static boolean isWithinDir(File dir, File target) {
        try {
            String dirPath = dir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // Appending the separator stops a sibling such as /sd/txuidx/a from matching the
            // prefix /sd/txuid.
            return targetPath.equals(dirPath) || targetPath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
