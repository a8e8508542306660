/*
 * Supplies SimpleItem entries to a positional paging list, one per index into GxSearchFragment's
 * recyclenumber array. loadInitial and loadRange start one thread per requested position, each
 * running fetchFromNetwork, and write results into a shared array. They then poll that array every
 * 20 ms until every slot is filled before handing the list to the callback. fetchFromNetwork maps
 * a position to an entry number and reads the entry's image from a file cache under the SD path,
 * downloading it on a background thread on a cache miss. Meanwhile it fetches the entry's JSON
 * metadata on the calling thread, rebuilds marker directories from it, and waits a bounded time
 * for the image.
 */
package com.ixtezo.pagingviewmodel;

import android.graphics.BitmapFactory;

import androidx.paging.PositionalDataSource;

import com.ixtezo.App;
import com.ixtezo.activity.Index;
import com.ixtezo.data.Constants;
import com.ixtezo.fragment.search.GxSearchFragment;
import com.ixtezo.structure.SimpleItem;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

//这个就是页面1个普通的增加简单的，显示项目
public class SimpleDataSourceXiangao extends PositionalDataSource<SimpleItem> {

        private static final String TAG = "PagingDemoTAG";


        @Override
        public void loadInitial(LoadInitialParams params,
                                LoadInitialCallback<SimpleItem> callback) {

            // Each slot is written by a worker thread; a null slot means that position has not
            // arrived yet, which the poll loop below relies on.
            final SimpleItem[] Taglist = new SimpleItem[params.requestedLoadSize];

            // Slot 0 is fetched on the calling thread before any worker thread starts, so the
            // other positions only begin once it has finished.
            Taglist[0] = fetchFromNetwork(params.requestedStartPosition + 0);
            for (int i = 1; i < params.requestedLoadSize; i++) {
                // The anonymous Runnable can only capture effectively final locals, so the
                // changing loop index is copied for each thread.
                int finalI = i;
                new Thread(new Runnable() {
                    public void run() {
                        int a = params.requestedStartPosition + finalI;
                        SimpleItem item = fetchFromNetwork(a);
                        // Locking on the array pairs with the lock in the poll loop, so a slot
                        // written here is seen there.
                        synchronized (Taglist) {
                            Taglist[finalI] = item;
                        }
                    }
                }).start();
            }


                //等待所有项目都取到
                while(true) {
                    // Each return path of fetchFromNetwork sets haveget to true, so in practice
                    // the null test decides whether a slot is ready.
                    boolean haveall = true;
                    synchronized (Taglist) {
                        for (int i = 0; i < params.requestedLoadSize; i++) {
                            if (Taglist[i] == null) {
                                haveall = false;
                                break;
                            }  else if (Taglist[i].haveget == false) {
                                haveall = false;
                                break;
                            } else {
                                continue;
                            }
                        }
                    }
                    if (haveall) {
                        break;
                    }else{
                        // The loading thread blocks here, sleeping 20 ms between scans until the
                        // last worker thread has written its slot.
                        App.getInstance().delay(20);
                    }
                }

            // This onResult form takes only the list and the start position, so no total item
            // count is reported here.
            callback.onResult(Arrays.asList(Taglist), params.requestedStartPosition);
        }

        @Override
        public void loadRange(LoadRangeParams params,
                              LoadRangeCallback<SimpleItem> callback) {

            // counter keeps the requested size as an upper bound, while loadSize may be clamped
            // below.
            int counter = params.loadSize;
            int loadSize = params.loadSize;

            // Without the fragment or its number array this returns without calling the callback,
            // so no page is delivered for this range.
            if(GxSearchFragment.getinstance()==null||GxSearchFragment.getinstance().recyclenumber==null){
                return;
            }

            // Example: with an array length of 25, a start of 20 and a size of 10, the range
            // overruns. The start is not past 25, so loadSize becomes 25 - 20 = 5. A start equal
            // to the length gives 0 and an empty result list.
            if(loadSize+params.startPosition<=GxSearchFragment.getinstance().recyclenumber.length){
            }else{
                //拖动可以向上并且向下，还是向上，这两种情况，到头了就不执行取东西的操作，
                if(params.startPosition>GxSearchFragment.getinstance().recyclenumber.length){
                    return;
                }
                loadSize = GxSearchFragment.getinstance().recyclenumber.length-params.startPosition;
                if(loadSize>counter){
                    loadSize = counter;
                }
            }

            final SimpleItem[] Taglist = new SimpleItem[loadSize];

            for (int i = 0; i < loadSize; i++) {
                int finalI = i;
                new Thread(new Runnable() {
                    public void run() {
                        int a = finalI;
                        // The slot index is relative to the page and the fetched position is
                        // absolute, for example start 20 plus slot 3 gives position 23.
                        SimpleItem item = fetchFromNetwork(params.startPosition + finalI);
                        synchronized (Taglist) {
                            Taglist[a] = item;
                        }
                    }
                }).start();
            }


                //等待所有项目都取到
                while(true) {
                    boolean haveall = true;
                    synchronized (Taglist) {
                        for (int i = 0; i < loadSize; i++) {
                            if (Taglist[i] == null) {
                                haveall = false;
                                break;
                            }  else if (Taglist[i].haveget == false) {
                                haveall = false;
                                break;
                            } else {
                                continue;
                            }
                        }
                    }
                    if (haveall) {
                        break;
                    }else{
                        App.getInstance().delay(20);
                    }
                }

            // The fragment is told the load finished before the results are handed to the
            // callback.
            if(GxSearchFragment.getinstance()!=null){
                GxSearchFragment.getinstance().loadfinish();
            }
            // The list holds exactly the clamped loadSize items, in position order.
            callback.onResult(Arrays.asList(Taglist));
        }

    /**
     * Blocks the calling thread until the metadata request ends and the image is ready or the wait
     * below times out. Every item it returns has haveget set to true.
     */
    private SimpleItem fetchFromNetwork(int position) {

        // Without the fragment, a placeholder with picnum -1 and no image or text is returned.
        if(GxSearchFragment.getinstance()==null){
            SimpleItem simpleItem = new SimpleItem();

            simpleItem.bitmap =null; //图片
            simpleItem.tx=null;
            simpleItem.mingming = "";
            simpleItem.picnum = -1;
            simpleItem.haveget = true;

            return simpleItem;
        }

        SimpleItem simpleItem = new SimpleItem();
        // Stays -1 when the array is missing or the position is past its end.
        int willget = -1;
        if(GxSearchFragment.getinstance().recyclenumber!=null){
            if(position<GxSearchFragment.getinstance().recyclenumber.length){
                willget = GxSearchFragment.getinstance().recyclenumber[position];
            }
        }

        // Numbers up to 100, including the -1 default, get no image or metadata. For example, a
        // position past the end yields an item whose picnum is -1.
        if(willget<=100){

            simpleItem.bitmap =null; //图片
            simpleItem.mingming = "";
            simpleItem.picnum = willget ;
            simpleItem.haveget = true;
            return simpleItem;
        }

        //步骤1：子线程请求，按编号获取到头像的bitmap结构
        boolean haveget[] = new boolean[1];
        haveget[0]=false;

        int finalWillget = willget;
        {

            String peizhipath = Index.getSDPath()+"//zuixinpic/"+finalWillget+"/lunkuodata";
            File peizhi = new File(peizhipath);
            // On a cache miss the download and decode run on a new thread. On a hit the file is
            // decoded right here and the flag is set at once.
            if (!peizhi.exists()) {

                Runnable networkTask = new Runnable() {

                    @Override
                    public void run() {

                        int EntryNumber = finalWillget;

                        HttpURLConnection con= null;
                        DataInputStream dis = null;
                        FileOutputStream fos = null;
                        try {
                            // The response goes to the cache file first and is then decoded from
                            // that file. A failed download leaves no file, and
                            // the bitmap then ends up null.
                            URL url = new URL("http://"+Constants.domaincdn+"/pic/tusegao/lunkuodata?picnum="+finalWillget);
                            con = (HttpURLConnection) url.openConnection();
                            // Connecting and reading each have a 3-second limit; a timeout lands
                            // in the catch below.
                            con.setConnectTimeout(3000);
                            con.setReadTimeout(3000);
                            con.setRequestMethod("GET");



                            dis = new DataInputStream(con.getInputStream());
                            byte[] buffer = new byte[4096];
                            int count = 0;

                            new File(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/").mkdirs();
                            fos = new FileOutputStream(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/"+"lunkuodata");

                            while ((count = dis.read(buffer)) != -1) {

                                fos.write(buffer, 0, count);
                                fos.flush();
                            }
                            fos.close();
                            dis.close();
                            con.disconnect();
                        }catch (Throwable e){
                            try { if (fos != null) fos.close(); } catch (IOException ignored) {}
                            try { if (dis != null) dis.close(); } catch (IOException ignored) {}
                            if (con != null) con.disconnect();
                            new File(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/"+"lunkuodata").delete();
                        }

                        try{
                            String peizhipath = Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/lunkuodata";
                            File peizhi = new File(peizhipath);
                            FileInputStream fis = new FileInputStream(peizhi);
                            try {
                                // The decoded bitmap is assigned to the same item this method
                                // returns.
                                simpleItem.bitmap = BitmapFactory.decodeStream(fis);
                            } finally {
                                fis.close();
                            }

                        }catch (Throwable e){

                            simpleItem.bitmap = null; //图片
                        }
                        // The flag is set whether or not decoding succeeded, so the wait loop ends
                        // either way.
                        haveget[0]=true;
                    }
                };
                new Thread(networkTask).start();
            }else{
                //直接获取
                try{
                    peizhipath = Index.getSDPath()+"/"+"/zuixinpic/"+finalWillget+"/lunkuodata";
                    peizhi = new File(peizhipath);
                    FileInputStream fis = new FileInputStream(peizhi);
                    try {
                        simpleItem.bitmap = BitmapFactory.decodeStream(fis);
                    } finally {
                        fis.close();
                    }
                }catch (Throwable e){
                    simpleItem.bitmap = null; //图片
                }
                haveget[0]=true;
            }

        }

        //步骤1完成

        //步骤2：请求总表部分，线程同步的
        int dznum=0;


        // These defaults stay in the item when the metadata request fails before a field is read.
        String mingming="";


        String name = "";
        String uid="";

        int paintnumber = 0;
        String paintname = "";
        String paintuid = "";
        boolean karaokeing = false;

        int gallerynumber=0;
        String galleryname="";
        int orinumber=0;
        boolean huifang = false;
        int commentnum = 0;
        int look =0;
        int gouxian =0;
        {
            HttpURLConnection con = null;
            DataInputStream dis = null;
            try
            {
                int EntryNumber = finalWillget;

                // The metadata request goes to a separate host and port and runs on this thread,
                // concurrently with any image download.
                String path = "http://" + Constants.domain + ":51701/data/tusegao?picnum=" + finalWillget;
                URL url = new URL(path);
                con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(3000);
                con.setReadTimeout(3000);
                con.setRequestMethod("GET");

                InputStream inputStream = con.getInputStream();
                dis = new DataInputStream(inputStream);
                byte[] mByte = App.getInstance().getByInputStream(dis);
                String responseMsg = new String(mByte, "UTF-8");

                JSONObject jsonObject = new JSONObject(responseMsg);

                String title = jsonObject.getString("title");
                mingming = title;


                name = jsonObject.getString("name");
                uid = jsonObject.getString("uid");
                // section is used only to name a subdirectory under total.
                int section = jsonObject.getInt("section");
                dznum=jsonObject.getInt("dz");
                commentnum= jsonObject.getInt("comment");

                look=jsonObject.getInt("look");
                gouxian=jsonObject.getInt("gouxian");
                simpleItem.copyright=jsonObject.getString("copyright");

                simpleItem.valid=jsonObject.getInt("valid");

                paintnumber=jsonObject.getInt("paintnumber");
                paintuid="";
                paintname="";
                karaokeing=false;

                paintuid=jsonObject.getString("paintuid");
                paintname=jsonObject.getString("paintname");
                karaokeing=jsonObject.getInt("dynamic")>0;

                gallerynumber = 0;
                galleryname = "";
                // gallery keys are read separately, so their absence leaves 0 and an empty name
                // without aborting the rest. If only galleryname is missing, the number is kept
                // and the name stays empty.
                try {
                    gallerynumber = jsonObject.getInt("gallery");
                    galleryname = jsonObject.getString("galleryname");
                }catch (Throwable e){}



                //完成解析活动的json的基本信息

                //建立全部表缓存

                new File(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/").mkdirs();
                //全部section目录生成目录结构
                App.getInstance().deleteDir(new File(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/total/"));
                // Each category directory is deleted and recreated with one subdirectory named by
                // the current value. For example, gouxian 3 leaves only gouxian/3.
                new File(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/total/"+section).mkdirs();

                App.getInstance().deleteDir(new File(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/uid/")) ;
                File uidBase = new File(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/uid/");
                File uidDir = new File(uidBase, uid);
                // uid comes from the response, and its directory is created only when its resolved
                // path stays inside the uid base directory.
                if (isWithin(uidBase, uidDir)) {
                    uidDir.mkdirs();
                }

                App.getInstance().deleteDir(new File(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/gouxian/"));
                new File(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/gouxian/"+gouxian).mkdirs();

                App.getInstance().deleteDir(new File(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/paintnumber/"));
                new File(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/paintnumber/"+paintnumber).mkdirs();

                App.getInstance().deleteDir(new File(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/gallerynumber/"));
                new File(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/gallerynumber/"+gallerynumber).mkdirs();
                //校对，存在的删除，存在做个标记

                App.getInstance().deleteDir(new File(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/dynamic/"));
                // The dynamic directory exists only as a marker when the dynamic value is
                // positive.
                if(karaokeing){
                    new File(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/dynamic/").mkdirs();
                }

                orinumber=0;
                // A missing key here ends parsing after the directories were rebuilt. Fields read
                // earlier keep their values, while orinumber stays 0 and huifang stays false.
                orinumber=jsonObject.getInt("orinumber");


                huifang = false;
                {
                    if(jsonObject.getInt("huifang")>0){
                        huifang = true;
                        new File(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/huifang/").mkdirs();
                    }else{
                        App.getInstance().deleteDir(new File(Index.getSDPath()+"//zuixinpic/"+EntryNumber+"/huifang/"));
                    }
                }
                //step5.关闭链接
                dis.close();
                con.disconnect();
            }
            catch (Throwable e)
            {
            }
            finally
            {
                // Runs on both success and failure paths, so the stream and the connection are
                // closed even after a parse error.
                if (dis != null) { try { dis.close(); } catch (IOException ignored) {} }
                if (con != null) { con.disconnect(); }
            }
        }
        //步骤2完成

        //等待上面两个都完成了，统一退出
        int wait = 0;
        // Waits at most 101 sleeps of 20 ms, about 2 seconds, for the image. After a timeout the
        // item is returned without it, and the download thread may later set the bitmap on the
        // already returned item.
        while(true){
            if(haveget[0]){
                break;
            }

            wait++;
            if(wait>101){
                break;
            }
            App.getInstance().delay(20);
        }



        // id is the list position, which the adapter's diff callback compares to decide item
        // identity.
        simpleItem.id = position;
        simpleItem.text =  "text" + position;
        simpleItem.picnum = finalWillget ;
        simpleItem.dznum = dznum;
        // The look count is stored in bznum and gouxian in picnum2.
        simpleItem.bznum = look;

        simpleItem.commentnum= commentnum;

        simpleItem.picnum2 = gouxian;

        simpleItem.paintnumber = paintnumber;
        simpleItem.paintuid = paintuid;
        simpleItem.paintname = paintname;

        simpleItem.orinumber = orinumber;
        simpleItem.huifang = huifang;
        simpleItem.galleryname = galleryname;
        simpleItem.gallerynumber = gallerynumber;

        simpleItem.uid = uid;

        simpleItem.mingming = mingming;
        simpleItem.name = name;

        simpleItem.timemm = 0l;
        simpleItem.haveget = true;

        return simpleItem;
    }

    /**
     * Compares canonical paths, so segments such as ".." are resolved before the check. Appending
     * the separator stops a sibling such as /base2 from matching /base. If either path cannot be
     * resolved, the result is false and nothing is created.
     */
    private static boolean isWithin(File base, File child) {
        try {
            String b = base.getCanonicalPath();
            String c = child.getCanonicalPath();
            return c.equals(b) || c.startsWith(b + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
