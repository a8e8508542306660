/*
 * Detail page for one item in one of five content categories. The intent supplies the category as
 * contentkind and the item as picnum. The page shows a paged list of entries, a comment list, and
 * actions to share, recommend, report, collect and replay a drawing. Downloads run on plain
 * threads through httpget (HTTP files written under Index.getSDPath()) and MyThread (a socket
 * protocol). Each one reports back by posting a numbered Message to myHandler, which does all
 * follow-up work on the main thread. Pending downloads set a flag and a start time that the
 * MyThread2 loop polls every 50 ms, posting a timeout after 15 s; many taps share timepicclick as
 * a one-second debounce.
 */
package com.ixtezo.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.detailpiccomment.adapters.CommentRvAdapter;
import com.ixtezo.internet.detailpiccomment.beans.CommentNumBean;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.pagingviewmodel.EmptyPagedList;
import com.ixtezo.pagingviewmodel.PagingViewModelDetail;
import com.ixtezo.pagingviewmodel.SimplePagedListAdapterDetail;
import com.ixtezo.structure.SimpleItem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.ixtezo.internet.ReturnCode;

/**
 * Implements View.OnClickListener for the comment prompt that initView registers. Implements
 * CommentRvAdapter.OnItemClickListener so that a tapped comment row opens the reply sheet with
 * that row's position and author name.
 */
public class Detail extends BaseActivity implements View.OnClickListener, CommentRvAdapter.OnItemClickListener {
    /**
     * Category of the page, read from the intent. onCreate rejects values outside 0..4, ui() maps
     * it to a title and to kind, and most actions below branch on it to pick a storage folder or
     * an analytics label.
     */
    public int contentkind = 0;
    /**
     * Item number from the intent. It is -1 until onCreate reads it, and onCreate finishes the
     * activity when it is negative. It is sent with kind to the comment endpoints.
     */
    public int picnum = -1;
    /**
     * Share image built by bmgenerate. Each share method called with a non-negative number
     * rebuilds it, while a negative number reuses the last one. onDestroy recycles it.
     */
    public Bitmap bmresult = null;
    /**
     * Share target last chosen: 1 WEIXIN_CIRCLE, 2 WEIXIN, 3 QQ, 4 QZONE. Only
     * umShareListener.onStart reads it, to pick its toast.
     */
    public int tzbj2 = 0;
    /**
     * 1 while a data download started by jiesuodone is pending, else 0. It is volatile because the
     * download thread, the MyThread2 loop and the main thread all read it. Only finishdownxiangao
     * sets it back to 0, so at most one of the success message 232 and the timeout message 217 is
     * posted for each download.
     */
    public volatile int downxiangaobj = 0;
    /**
     * 1 while a playback download is pending. tjtougaohf and the tjjbgxhf methods set it. The
     * handler clears it on 278, 650, 842 or 849, and MyThread2 clears it after 15000 ms and then
     * posts 279.
     */
    public int gxhfloadbj = 0;
    /**
     * Number of the item whose playback is loading. MyThread5, MyThread7, MyThread9 and MyThread10
     * build their folder paths from it, so it must hold the right number by the time their start
     * message is handled.
     */
    public int gxhfnumber = 0;
    /**
     * Time in ms when the pending playback download began. MyThread2 subtracts it from the current
     * time and compares the result with 15000.
     */
    public long gxhfstarttime = 0;
    /**
     * Time of the last accepted tap for zoom, tiaozhuanpic, tjjbgxhfgx, tjjbgxhfpaint, tjjbgxhf,
     * gotovideo and tjjbtzuid. These methods share this one value, so a tap on any of them blocks
     * all of them for 1000 ms.
     */
    public long timepicclick = 0;
    /**
     * Set by the first recycleviewload call. When it and recyclerView are both non-null, later
     * calls reload the list instead of building it again.
     */
    public PagingViewModelDetail pagingViewModel;
    /**
     * Row whose recommend avatars becameBole and message 811 redraw after a successful
     * recommendation. The row's own click listener assigns it, and recycleviewload clears it so
     * that a reload cannot redraw a stale row.
     */
    public SimplePagedListAdapterDetail.SimpleViewHolder holder = null;
    public SimpleItem simpleItem = null;
    /**
     * Item number saved by recommendother and sent by becomebole once the user confirms.
     */
    public int recommendnumber = -1;
    /**
     * Recommend overlay. recommendother shows it; becomebole and the back key hide it. ui() sizes
     * it to a square.
     */
    public ImageButton becomebole;
    /**
     * Floating view that tangguoanimation moves and fades. It stays INVISIBLE between runs.
     */
    public ImageButton numplus;
    public TextView title;
    /**
     * Full-size picture view that App.zoompicture fills. It is GONE at start, and the back key
     * closes it before anything else.
     */
    public ImageView imageview;
    /**
     * Start time of the pending data download. MyThread2 compares it against 15000 ms while
     * downxiangaobj is 1.
     */
    public long downxiangaotimestart;
    public int coingift = 0;
    /**
     * Static, so every Detail instance shares it. onCreate replaces it with a one-slot array
     * holding picnum, and the scroll listener in recycleviewload compares the last visible
     * position with its length minus one.
     */
    public static int[] recyclenumber = new int[1];
    public static final int recyclenumber_length = 1;
    private RecyclerView recyclerView;
    /**
     * Set in onCreate and cleared in onDestroy. Row listeners reach the activity through
     * getinstance, which returns null outside that window.
     */
    private static Detail instance;
    /**
     * True from onCreate until onDestroy, readable by other classes without holding a Detail
     * reference.
     */
    public static boolean detailactive = false;
    /**
     * Sheet of the comment or reply prompt currently open. Each showCommentDialog or
     * showReplyDialog call replaces it.
     */
    private BottomSheetDialog bottomDialog;
    private CommentRvAdapter commentRvAdapter;
    /**
     * Comment numbers from getCommentNum, shared by reference with commentRvAdapter. initData
     * replaces the contents in place, and showReplyDialog reads the entry at the tapped position
     * as the comment being answered.
     */
    private ArrayList<Integer> numList;
    /**
     * Category code for the comment and recommend endpoints. ui() sets it from contentkind: 0, 1
     * and 2 stay as they are, 3 becomes 5 and 4 becomes 9. initView reads it, so ui() must run
     * first.
     */
    private int kind;

    /**
     * Callback passed to every share call in this class. Only onStart and onError show anything to
     * the user.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // tzbj2 was set by the share method that started this share; values 1 and 2 show the
            // same toast.
            if (tzbj2 == 1)
                App.getInstance().inform_toast(Detail.this, true,"正在跳转到微信，请稍后~~");
            if (tzbj2 == 2)
                App.getInstance().inform_toast(Detail.this, true,"正在跳转到微信，请稍后~~");
            if (tzbj2 == 3)
                App.getInstance().inform_toast(Detail.this, true,"正在跳转到qq，请稍后~~");
            else if (tzbj2 == 4)
                App.getInstance().inform_toast(Detail.this, true,"正在跳转到qzone，请稍后~~");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Shows the throwable's text after the share SDK reports a failure.
            App.getInstance().inform_toast(Detail.this,true,"分享失败" + t.toString());
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Finishes with the zoominleft/zoomoutright transition, the same one the back key uses in
     * onKeyDown.
     */
    public void back(View view) {
        this.finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes one layer per press: first the zoomed picture, then the recommend overlay,
        // then the activity. Returning true consumes the key so the default back handling does not
        // also run.
        int action = event.getAction();

        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            if (imageview.getVisibility()==View.VISIBLE) {
                imageview.setVisibility(View.GONE);
            } else if (becomebole.getVisibility()==View.VISIBLE) {
                becomebole.setVisibility(View.GONE);
                // Drops the overlay's image while it is hidden; recommendother loads it again next
                // time.
                becomebole.setImageBitmap(null);
            } else {
                Detail.this.finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Blocking HTTP download helper. start() runs on the caller's thread, so every caller in this
     * class wraps it in a new Thread. kind picks the endpoint and where the body is written under
     * Index.getSDPath(), and most kinds then post a message to myHandler. Of the extra fields,
     * start() reads only beiyong2, and only for kind 2018.
     */
    class httpget {
        int picnum = 0;
        int kind = 0;
        int beiyong = 0;
        int beiyong2 = 0;
        int beiyong3 = 0;
        int beiyong4 = 0;
        String beiyongstr = "";
        String beiyongstr2 = "";
        String beiyongstr3 = "";
        Bitmap beiyongbm;
        int relinkcout=0;

        public httpget() {

        }

        public httpget(int picnum, int kind) {
            this.picnum = picnum;
            this.kind = kind;
        }

        public httpget(int picnum, int kind, int beiyong) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3,int beiyong4) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4, String beiyongstr, String beiyongstr2, String beiyongstr3, Bitmap beiyongbm,int relinkcout) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
            this.beiyongstr3 = beiyongstr3;
            this.beiyongbm = beiyongbm;
            this.relinkcout=relinkcout;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyongstr = beiyongstr;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyongstr = beiyongstr;
        }

        public httpget(int picnum, int kind, int beiyong, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
            this.beiyong = beiyong;
        }

        public httpget(int picnum, int kind, int beiyong, String beiyongstr, String beiyongstr2) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
        }

        public httpget(int picnum, int kind, Bitmap beiyongbm) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongbm = beiyongbm;
        }

        public httpget(int picnum, int kind, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
        }

        public httpget(int picnum, int kind, String beiyongstr, String beiyongstr2) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
        }

        /**
         * Returns true only when the request, the body handling and the closes all finish without
         * throwing. Any Throwable is caught, including a JSON key missing for kind 2001; the catch
         * closes whatever stream was open and returns false. Messages to the handler are posted
         * before the return, so the handler can act before the caller sees the result.
         */
        public boolean start() {
            boolean flag = false;
            HttpURLConnection conn = null;
            DataInputStream inStream = null;
            FileOutputStream fileout = null;
            try {
                URL url = null;
                // kind selects the endpoint. Kinds 2018, 2002, 2005, 2006, 2061, 2019, 2021, 2020
                // and 2080 go to Constants.domaincdn, and 2001 and 2009 go to port 51701 on
                // Constants.domain. Every query carries picnum.
                if (kind == 2018) {
                    url = new URL("http://" + Constants.domaincdn + "/pic/tuse?picnum=" + picnum);
                } else if (kind == 2001) {
                    url = new URL("http://" + Constants.domain + ":51701/data/tusegao?picnum=" + picnum);
                } else if (kind == 2002) {
                    url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/lunkuodata?picnum=" + picnum);
                } else if (kind == 2005) {
                    url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/fengedata?picnum=" + picnum);
                } else if (kind == 2006) {
                    url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/shilidata?picnum=" + picnum);
                } else if (kind == 2009) {
                    url = new URL("http://" + Constants.domain + ":51701/update/tusegao/pageview?picnum=" + picnum);
                } else if (kind == 2061) {
                    url = new URL("http://" + Constants.domaincdn + "/data/tuserecord?picnum=" + picnum);
                } else if (kind == 2019) {
                    url = new URL("http://" + Constants.domaincdn + "/data/jianbirecord?picnum=" + picnum);
                } else if (kind == 2021) {
                    url = new URL("http://" + Constants.domaincdn + "/data/gouxianrecord?picnum=" + picnum);
                } else if (kind == 2020) {
                    url = new URL("http://" + Constants.domaincdn + "/pic/ori_gouxian?picnum=" + picnum);
                } else if (kind == 2080) {
                    url = new URL("http://" + Constants.domaincdn + "/data/tougaorecord?picnum=" + picnum);
                }

                conn = (HttpURLConnection) url.openConnection();
                // Connect and read timeouts are 5 s each, so a stalled server makes start() throw
                // into the catch and return false instead of holding the thread.
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(5 * 1000);
                conn.setRequestMethod("GET");
                inStream = new DataInputStream(conn.getInputStream());
                // Kind 2018 streams the body unchanged into zuixintuse/<picnum>/data0 in 4096-byte
                // chunks.
                if (kind == 2018) {
                    File filedata = null;
                    FileOutputStream fileoutputdata = null;
                    byte[] thechar = new byte[4096];
                    int len = -1;
                    {//写入本地文件
                        filedata = new File(Index.getSDPath() + "//zuixintuse/" + picnum);
                        filedata.mkdirs();
                        fileoutputdata = new FileOutputStream(Index.getSDPath() + "//zuixintuse/" + picnum + "/data0");
                        // Kept in fileout so that the catch block can close the half-written file
                        // if a read fails partway.
                        fileout = fileoutputdata;
                        while ((len = inStream.read(thechar)) != -1) {
                            fileoutputdata.write(thechar, 0, len);
                            fileoutputdata.flush();
                        }
                        fileoutputdata.close();
                    }

                    //让跳转页面跳入
                    Message message=new Message();
                    // beiyong2 names the follow-up. 1, passed by tjtusezoom, posts 500 to show the
                    // picture; 2, passed by tjbaozou, posts 510 to run baozou. arg1 carries the
                    // number because the handler builds the file path from it.
                    if (beiyong2==1){
                        message.what = 500;
                    }else if (beiyong2==2){
                        message.what = 510;
                    }
                    message.arg1=picnum;
                    myHandler.sendMessage(message);
                } else if (kind == 2080) {
                    // Kinds 2080, 2021, 2019 and 2061 receive a compressed record: the body is
                    // read whole, expanded with App.unZip and written in one call.
                    byte[] temp = App.getInstance().getByInputStream(inStream);
                    temp = App.getInstance().unZip(temp);

                    //写入本地文件
                    File c = new File(Index.getSDPath() + "//tougao/" + picnum);
                    c.mkdirs();
                    FileOutputStream c_file = new FileOutputStream(new File(Index.getSDPath() + "//tougao/" + picnum + "/c.txt"));
                    c_file.write(temp, 0, temp.length);
                    c_file.close();

                    // 849 starts the submission playback through MyThread10.
                    Message message = new Message();
                    message.what = 849;
                    myHandler.sendMessage(message);
                } else if (kind == 2021) {
                    // Kind 2021 writes the line-drawing record to zuixingx/<picnum>/c.txt.
                    // Playback also needs yuantu: when it is missing, a 2020 download is started
                    // and posts 278 itself, so 278 comes only once both files are on disk.
                    byte[] temp = App.getInstance().getByInputStream(inStream);
                    temp = App.getInstance().unZip(temp);

                    //写入本地文件
                    File c = new File(Index.getSDPath() + "//zuixingx/" + picnum);
                    c.mkdirs();
                    FileOutputStream c_file = new FileOutputStream(new File(Index.getSDPath() + "//zuixingx/" + picnum + "/c.txt"));
                    c_file.write(temp, 0, temp.length);
                    c_file.close();

                    {//没有原图时先获取原图
                        File filedata = new File(Index.getSDPath() + "//zuixingx/" + picnum+"/yuantu");
                        if (!filedata.exists()) {
                            Thread t1 = new Thread(() -> {
                                httpget hg = new httpget(picnum, 2020);
                                hg.start();
                            });
                            t1.start();
                        } else {
                            Message message = new Message();
                            message.what = 278;
                            myHandler.sendMessage(message);
                        }
                    }
                } else if (kind == 2020) {
                    // Kind 2020 streams the original picture into zuixingx/<picnum>/yuantu, then
                    // 278 starts playback through MyThread5.
                    File filedata = null;
                    FileOutputStream fileoutputdata = null;
                    byte[] thechar = new byte[4096];
                    int len = -1;
                    {//写入本地文件
                        filedata = new File(Index.getSDPath() + "//zuixingx/" + picnum);
                        filedata.mkdirs();
                        fileoutputdata = new FileOutputStream(Index.getSDPath() + "//zuixingx/" + picnum + "/yuantu");
                        fileout = fileoutputdata;
                        while ((len = inStream.read(thechar)) != -1) {
                            fileoutputdata.write(thechar, 0, len);
                            fileoutputdata.flush();
                        }
                        fileoutputdata.close();
                    }

                    Message message = new Message();
                    message.what = 278;
                    myHandler.sendMessage(message);
                } else if (kind == 2019) {
                    byte[] temp = App.getInstance().getByInputStream(inStream);
                    temp = App.getInstance().unZip(temp);

                    //写入本地文件
                    File c = new File(Index.getSDPath() + "//zuixinjianbi/" + picnum);
                    c.mkdirs();
                    FileOutputStream c_file = new FileOutputStream(new File(Index.getSDPath() + "//zuixinjianbi/" + picnum + "/c.txt"));
                    c_file.write(temp, 0, temp.length);
                    c_file.close();

                    // 650 starts the drawing playback through MyThread7, which reads the c.txt
                    // just written.
                    Message message = new Message();
                    message.what = 650;
                    myHandler.sendMessage(message);
                } else if (kind == 2061) {
                    byte[] temp = App.getInstance().getByInputStream(inStream);
                    temp = App.getInstance().unZip(temp);

                    //写入本地文件
                    File c = new File(Index.getSDPath() + "//zuixintuse/" + picnum);
                    c.mkdirs();
                    // Kind 2061 saves the record as zuixintuse/<picnum>/record.txt and then looks
                    // up the line-art number that getfilenum returns for the item's picnum file.
                    FileOutputStream c_file = new FileOutputStream(new File(Index.getSDPath() + "//zuixintuse/" + picnum + "/record.txt"));
                    c_file.write(temp, 0, temp.length);
                    c_file.close();

                    int tuse_number=App.getInstance().getfilenum(new File(Index.getSDPath()+"/zuixintuse/"+picnum+"/picnum"));
                    // 842 is posted only when that number is above 100, with the number in arg1.
                    // Otherwise nothing reaches the handler, and MyThread2 reports the timeout
                    // after 15 s.
                    if (tuse_number>100){
                        Message message = new Message();
                        message.what = 842;
                        message.arg1=tuse_number;
                        myHandler.sendMessage(message);
                    }
                } else if (kind == 2001) {
                    // Kind 2001 parses the UTF-8 body as JSON. getString and getInt throw on a
                    // missing key, which aborts before any file is written.
                    byte[] temp = App.getInstance().getByInputStream(inStream);
                    //json格式化
                    String str_Json = new String(temp, "UTF-8");
                    JSONObject tuser = new JSONObject(str_Json);
                    String name = tuser.getString("title");
                    String mname = tuser.getString("name");
                    String biaoshi = tuser.getString("categoryname");
                    String mUid = tuser.getString("uid");
                    String mtime = tuser.getString("keywords");
                    String mtimex = tuser.getString("date");
                    String copyright = tuser.getString("copyright");
                    int category = tuser.getInt("category");
                    int section = tuser.getInt("section");
                    int valid = tuser.getInt("valid");
                    int dz = tuser.getInt("dz");
                    int comment = tuser.getInt("comment");
                    int see = tuser.getInt("look");
                    int width = tuser.getInt("width");
                    int height = tuser.getInt("height");
                    String picurl = tuser.getString("url");
                    int dynamic = tuser.getInt("dynamic");

                    //文件夹没有则创建
                    {
                        // Creates zuixinpic/<picnum>/ and total/<section>. It then deletes the
                        // dynamic folder and recreates it empty only when dynamic > 0, so the
                        // folder's presence follows the latest dynamic value.
                        File filed = new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/");
                        filed.mkdirs();
                        filed = new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/total/" + section);
                        filed.mkdirs();
                        filed = new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/dynamic/");
                        App.getInstance().deleteDir(filed);
                        if (dynamic > 0) {
                            filed = new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/dynamic/");
                            filed.mkdirs();
                        }
                    }

                    //na
                    {
                        {
                            // na holds three lines, plus a fourth line, valid, only when valid >
                            // 0, so a reader can detect validity by that line's presence. Every
                            // line ends with CRLF.
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/na"), "UTF-8"));
                            writer.write(mname + "\r\n");//mname作者名
                            writer.write(mUid + "\r\n");//muid
                            writer.write(copyright + "\r\n");//版权
                            if (valid > 0)
                                writer.write("valid" + "\r\n");//有效性
                            writer.close();
                        }
                    }

                    //title
                    {
                        // title holds three CRLF-ended lines: title, categoryname and keywords.
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/title"), "UTF-8"));
                        writer.write(name + "\r\n");//name标题
                        writer.write(biaoshi + "\r\n");
                        writer.write(mtime + "\r\n");
                        writer.close();
                    }

                    MobclickAgent.onEvent(Index.getinstance(),"gettuijianxiangao");

                } else if (kind == 2006) {
                    // Kinds 2006, 2005 and 2002 stream raw data files (shilidata, fengedata,
                    // lunkuodata) into zuixinpic/<picnum>/ and post nothing; the thread in
                    // jiesuodone combines their results itself.
                    int len = -1;
                    File filed = new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/");
                    FileOutputStream data_file = null;
                    byte[] zipChar = new byte[4096];
                    filed.mkdirs();
                    data_file = new FileOutputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/shilidata");
                    fileout = data_file;
                    while ((len = inStream.read(zipChar)) != -1) {
                        data_file.write(zipChar, 0, len);
                        data_file.flush();
                    }
                    data_file.close();
                } else if (kind == 2005) {
                    int len = -1;
                    File filed = new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/");
                    FileOutputStream data_file = null;
                    byte[] zipChar = new byte[4096];
                    filed.mkdirs();
                    data_file = new FileOutputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/fengedata");
                    fileout = data_file;
                    while ((len = inStream.read(zipChar)) != -1) {
                        data_file.write(zipChar, 0, len);
                        data_file.flush();
                    }
                    data_file.close();
                } else if (kind == 2002) {
                    int len = -1;
                    File filed = new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/");
                    FileOutputStream data_file = null;
                    byte[] zipChar = new byte[4096];
                    filed.mkdirs();
                    data_file = new FileOutputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/lunkuodata");
                    fileout = data_file;
                    while ((len = inStream.read(zipChar)) != -1) {
                        data_file.write(zipChar, 0, len);
                        data_file.flush();
                    }
                    data_file.close();
                }
                inStream.close();
                conn.disconnect();
                // flag becomes true only after both the stream and the connection have closed
                // without error.
                flag = true;
            } catch (Throwable e) {
                // Each close has its own try, so a failure closing the file does not skip closing
                // the stream or the connection.
                try {
                    if (fileout != null)
                        fileout.close();
                } catch (Throwable e2) {
                }
                try {
                    if (inStream != null)
                        inStream.close();
                } catch (Throwable e2) {
                }
                if (conn != null)
                    conn.disconnect();
            }
            return flag;
        }
    }

    /**
     * Opens item num full size, choosing the source folder by contentkind. For contentkind 1 it
     * starts the colouring flow through jiesuodone instead, and for contentkind 0 it does nothing.
     * A negative num is rejected only after the debounce has already recorded the tap.
     */
    public void zoom(int num,boolean weimu,String paper_kind) {
        // Math.abs also rejects a tap when the clock moved backward by less than a second.
        if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
            return;
        }
        timepicclick = System.currentTimeMillis();

        if (num<0)
            return;

        if (contentkind == 4) {
            {
                // For contentkind 4 the picture comes from zuixindt, while the cangouxian marker
                // that enables can_stroke is looked up under zuixinjianbi for the same number.
                File bgfile = new File(Index.getSDPath() + "/zuixindt/" + num + "/data");
                // Shows nothing when the data file is absent; this method starts no download for
                // contentkinds 2 to 4.
                if (bgfile.exists()) {
                    imageview.setBackgroundColor(Color.WHITE);
                    boolean can_stroke = false;
                    if (new File(Index.getSDPath() + "/zuixinjianbi/" + num + "/cangouxian").exists())//属于创作
                        can_stroke = true;
                    App.getInstance().zoompicture(this, bgfile, imageview,true,weimu,can_stroke,num,paper_kind);
                    {
                        MobclickAgent.onEvent(Detail.this, "zoomdt");
                    }
                }
            }
        } else if (contentkind == 3) {
            {
                File bgfile = new File(Index.getSDPath() + "/zuixinjianbi/" + num + "/data");
                if (bgfile.exists()) {
                    imageview.setBackgroundColor(Color.WHITE);
                    boolean can_stroke = false;
                    if (new File(Index.getSDPath() + "/zuixinjianbi/" + num + "/cangouxian").exists())//属于创作
                        can_stroke = true;
                    App.getInstance().zoompicture(this, bgfile, imageview, true,weimu,can_stroke,num,paper_kind);
                    {
                        MobclickAgent.onEvent(Detail.this, "zoomjianbi");
                    }
                }
            }
        } else if (contentkind == 2) {
            {
                File bgfile = new File(Index.getSDPath() + "/zuixingx/" + num + "/data");
                if (bgfile.exists()) {
                    imageview.setBackgroundColor(Color.WHITE);
                    App.getInstance().zoompicture(this, bgfile, imageview, true, weimu);
                    {
                        MobclickAgent.onEvent(Detail.this, "zoomgx");
                    }
                }
            }
        } else if (contentkind == 1) {
            {
                // jiesuodone takes the item from Index.picnum, not from a parameter, so the number
                // must be stored there first.
                Huatu.shitu = false;
                Index.picnum = num;
                jiesuodone(true);
            }
        }


    }

    /**
     * Lists the users who liked the item, for contentkind 4 only. The list is the longest leading
     * run where the name is 1 to 30 characters and the uid is 28 or 32 characters. Example: names
     * a, b and an empty string, all with valid uids, give two entries. uidarray needs an entry at
     * every index the loop reaches. Picking a name loads that user's page through MyThread kind
     * 1406.
     */
    public void tjjbuidarray(String[] uidarray,String[] kongjian){
        if (contentkind==4){
            int length=0;
            for (int i=0;i<kongjian.length;i++){
                if (kongjian[i].length()<=0||kongjian[i].length()>30)
                    break;
                if (uidarray[i].length()==28||uidarray[i].length()==32){
                    length=length+1;
                }else {
                    break;
                }
            }

            // With an empty run no dialog is shown.
            if (length>=1){//长度应该一样
                String[]sizedcontent=new String[length];
                for (int i=0;i<length;i++){
                    sizedcontent[i]=kongjian[i];
                }
                new AlertDialog.Builder(this)
                        .setTitle("点赞列表")
                        .setIcon(R.drawable.logosmall)
                        .setItems(sizedcontent, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes sizedcontent, whose entries sit at the same
                                // positions as in uidarray.
                                new MyThread(2,1406,uidarray[which]).start();
                            }
                        })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                })
                        .show();
            }
        }
    }

    /**
     * Builds the comment list. CommentRvAdapter gets kind and picnum as strings, so the intent
     * reads and ui() in onCreate must come first. numList is passed by reference and filled later
     * by initData.
     */
    private void initView() {
        numList=new ArrayList<>();

        // This is a local variable, separate from the recyclerView field, which belongs to the
        // paged list in recycleviewload.
        RecyclerView recyclerView = findViewById(R.id.comment_rv);
        TextView commentText = findViewById(R.id.detail_page_do_comment);
        commentText.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentRvAdapter = new CommentRvAdapter(this, kind+"", picnum+"", numList, Index.uid,App.token);
        recyclerView.setAdapter(commentRvAdapter);
        initData();
        commentRvAdapter.setOnItemClickListener(this);
    }

    /**
     * Requests the comment numbers for this kind and picnum, with status 0 and length 1000. The
     * reply replaces numList's contents, after which the adapter redraws; both branches end with
     * numList holding only the new list. It runs at start and after each successful comment or
     * reply. A reply of the wrong type or with a null list is dropped by the empty catch.
     */
    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("kind",kind+"");
        map.put("picnum",picnum+"");
        map.put("status","0");
        map.put("length","1000");
        HttpServer.getCommentNum(map, new ICallBack() {
            @Override
            public <T> void callback(T t) {
                try {
                    CommentNumBean commentnum = (CommentNumBean) t;
                    List<Integer> list = commentnum.getNumber();
                    if (numList.size() > 0 ) {
                        numList.clear();
                        numList.addAll(list);
                        commentRvAdapter.notifyDataSetChanged();
                    }else {
                        numList.addAll(list);
                        commentRvAdapter.notifyDataSetChanged();
                    }
                }catch (Throwable e){

                }
            }
        });
    }

    /**
     * Only the comment prompt registers this listener, so every click opens the comment sheet.
     */
    @Override
    public void onClick(View view) {
        showCommentDialog();
    }

    /**
     * CommentRvAdapter passes the tapped row's position and author name; the name goes into the
     * reply hint.
     */
    @Override
    public void click(int position,String name) {
        showReplyDialog(position,name);
    }

    /**
     * Opens a bottom sheet with a text box. The send button checks, in order: login (loginbj 2 and
     * a non-empty uid), a bound phone number of at least 8 characters, and non-blank text. It
     * stops at the first failure and closes the sheet only when a comment is actually sent.
     */
    private void showCommentDialog() {
        bottomDialog = new BottomSheetDialog(this);
        View commentView = LayoutInflater.from(this).inflate(R.layout.comment_dialog_layout, null);
        EditText commentText = commentView.findViewById(R.id.dialog_comment_et);
        ImageButton bt_comment = commentView.findViewById(R.id.dialog_comment_bt);
        bottomDialog.setContentView(commentView);
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) commentView.getParent());
        // measure(0, 0) measures with unspecified size, so the peek height equals the content's
        // natural height and the whole input row shows when the sheet opens.
        commentView.measure(0, 0);
        mBehavior.setPeekHeight(commentView.getMeasuredHeight());

        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(Index.loginbj==2&&!Index.uid.equals(""))){
                    App.getInstance().logininform("", Detail.this,Detail.this);
                    return;
                }

                if (Index.phonenumber.length() < 8) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(Detail.this);
                    builder2.setTitle("提示").setMessage("您的账号尚未绑定手机号，根据国家政策要求，请您先绑定手机号，才能发布内容。请前往首页面-“我的”-“设置”-“编辑资料”中进行手机号绑定。")
                            .setIcon(R.drawable.logosmall);
                    // The positive button only closes the dialog; the negative button opens
                    // PhoneActivity with request code 222.
                    builder2.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder2.setNegativeButton("绑定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Detail.this, PhoneActivity.class);
                            startActivityForResult(intent, 222);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        }
                    });
                    builder2.show();
                    return;
                }

                // Blankness is tested on the trimmed text, but the untrimmed text is what gets
                // sent.
                if (!TextUtils.isEmpty(commentText.getText().toString().trim())) {
                    bottomDialog.dismiss();
                    Map<String, String> map = new HashMap<>();
                    map.put("kind", kind + "");
                    map.put("picnum", picnum+"");
                    map.put("keywords", commentText.getText().toString());
                    map.put("uid", Index.uid);
                    map.put("token", App.token);
                    HttpServer.publishComment(map, new ICallBack() {
                        @Override
                        public <T> void callback(T t) {
                            try {
                                ResultBean resultBean = (ResultBean) t;
                                if (resultBean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS) {
                                    // Reloads the comment numbers so that the new comment appears
                                    // in the list.
                                    initData();
                                    App.getInstance().inform_toast(Detail.this, "评论成功");
                                }else {
                                    App.getInstance().inform_toast(Detail.this, "评论失败 检查网络");
                                }
                            }catch (Throwable e){

                            }
                        }
                    });
                } else {
                    App.getInstance().inform_toast(Detail.this, "评论内容不能为空");
                }
            }
        });

        bottomDialog.show();
    }

    /**
     * Follows the same checks and flow as showCommentDialog. It also sends beiyong, the numList
     * entry at position, which is the number of the comment being answered. position must be a
     * valid index into numList when send is tapped.
     */
    private void showReplyDialog(int position,String name) {
        bottomDialog = new BottomSheetDialog(this);
        View replyView = LayoutInflater.from(this).inflate(R.layout.comment_dialog_layout, null);
        EditText replyText = replyView.findViewById(R.id.dialog_comment_et);
        ImageButton bt_reply = replyView.findViewById(R.id.dialog_comment_bt);
        replyText.setHint("回复 " +name+" 的评论:");
        bottomDialog.setContentView(replyView);

        bt_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(Index.loginbj==2&&!Index.uid.equals(""))){
                    App.getInstance().logininform("", Detail.this,Detail.this);
                    return;
                }

                if (Index.phonenumber.length() < 8) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(Detail.this);
                    builder2.setTitle("提示").setMessage("您的账号尚未绑定手机号，根据国家政策要求，请您先绑定手机号，才能发布内容。请前往首页面-“我的”-“设置”-“编辑资料”中进行手机号绑定。")
                            .setIcon(R.drawable.logosmall);
                    builder2.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder2.setNegativeButton("绑定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Detail.this, PhoneActivity.class);
                            startActivityForResult(intent, 222);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        }
                    });
                    builder2.show();
                    return;
                }

                if (!TextUtils.isEmpty(replyText.getText().toString().trim())) {
                    bottomDialog.dismiss();
                    Map<String, String> map = new HashMap<>();
                    map.put("kind", kind +"");
                    map.put("picnum", picnum+"");
                    map.put("keywords", replyText.getText().toString());
                    map.put("beiyong", numList.get(position)+"");
                    map.put("uid", Index.uid);
                    map.put("token",App.token);
                    HttpServer.publishComment(map, new ICallBack() {
                        @Override
                        public <T> void callback(T t) {
                            try {
                                ResultBean resultBean = (ResultBean) t;
                                if (resultBean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS) {
                                    initData();
                                    App.getInstance().inform_toast(Detail.this, "回复成功");
                                }else {
                                    App.getInstance().inform_toast(Detail.this, "回复失败 检查网络");
                                }
                            }catch (Throwable e){

                            }
                        }
                    });
                }else {
                    App.getInstance().inform_toast(Detail.this, "回复内容不能为空");
                }
            }
        });

        bottomDialog.show();
    }


    /**
     * Opens Challengelist in mode 2 for the given number, with request code 38.
     */
    public void gotochallenge(int picnum) {
        Intent intent3 = new Intent(this, Challengelist.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 2);
        bundle.putInt("challengenum", picnum);
        intent3.putExtras(bundle);
        startActivityForResult(intent3, 38);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Debounced like zoom. Only contentkind 0 pages start the colouring flow, after storing num in
     * Index.picnum for jiesuodone.
     */
    public void tiaozhuanpic(int num) {
        if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
            return;
        }
        timepicclick = System.currentTimeMillis();

        if (contentkind == 0) {
            Huatu.shitu = false;
            Index.picnum = num;

            jiesuodone(true);
        }
    }

    /**
     * Mode picker shown once the item's files are local: item 0 opens Huatu (request 1), item 1
     * opens Relax, item 2 opens ColorFree (request 45). Before the dialog appears, it calls getuid
     * on the item's uid file and judgelevel with the value getfilenum returns for its total
     * folder, so both run even if the user cancels.
     */
    public void tzhuatu() {
        if (dialog != null) {
            dialog.cancel();
        }

        final String[] labels = {"配色模式", "减压模式", "独立上色"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("模式选择").setIcon(R.drawable.logosmall)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 2) {
                            Intent intent2 = new Intent(Detail.this, ColorFree.class);
                            startActivityForResult(intent2, 45);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        } else if (which == 0) {
                            Intent intent2 = new Intent(Detail.this, Huatu.class);
                            startActivityForResult(intent2, 1);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        } else if (which == 1) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
                            Date date = new Date();
                            sdf.format(date);
                            boolean jianyanottoday = false;
                            if (!App.getInstance().jianyamode) {
                                {
                                    // A user counts as a non-member if any of these hold: huiyuan
                                    // <= 0, loginbj is not 2, or the uid is not 28 or 32
                                    // characters. Such a user gets three Relax sessions, counted
                                    // by the entries getlistnum finds in flag/relax. From the
                                    // third entry on, VipCharge opens instead, with request 58.
                                    if (Index.huiyuan<=0||Index.loginbj!=2||(Index.uid.length()!=28&&Index.uid.length()!=32)){//不是会员
                                        if (App.getInstance().getlistnum(new File(Index.getSDPath() + "//flag/relax/"))>=3){//已经用完使用次数
                                            jianyanottoday=true;
                                        }
                                    }
                                }

                                if (jianyanottoday){
                                    App.getInstance().inform_toast(Detail.this, "减压模式为会员功能哦");
                                    Intent intent5 = new Intent(Detail.this, VipCharge.class);
                                    startActivityForResult(intent5, 58);
                                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                }else {
                                    if (!App.getInstance().jianyamode&&(Index.huiyuan<=0||Index.loginbj!=2||(Index.uid.length()!=28&&Index.uid.length()!=32)))
                                        App.getInstance().inform_toast(Detail.this, "减压模式为会员功能，可以免费体验三次哦");
                                    // Each launch records itself as a new folder named by the
                                    // current time in ms, which the count reads on the next try.
                                    new File(Index.getSDPath() + "//flag/relax/" + System.currentTimeMillis()).mkdirs();
                                    Intent intent5 = new Intent(Detail.this, Relax.class);
                                    startActivityForResult(intent5, 57);
                                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                }
                            }else {
                                {
                                    // With App.jianyamode set, the limit is skipped but the launch
                                    // is still recorded.
                                    File file = new File(Index.getSDPath() + "//flag/relax/" + System.currentTimeMillis());
                                    file.mkdirs();
                                    Intent intent5 = new Intent(Detail.this, Relax.class);
                                    startActivityForResult(intent5, 57);
                                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                }
                            }
                        }
                    }
                });

        {
            App.getInstance().getuid(new File(Index.getSDPath() + "//zuixinpic/" + Index.picnum + "/uid"));
        }

        {
            File totalfile = new File(Index.getSDPath() + "//zuixinpic/" + Index.picnum + "/total");
            int filenum = App.getInstance().getfilenum(totalfile);
            App.getInstance().judgelevel(filenum);
        }

        builder.show();
    }

    /**
     * Atomic test-and-clear of downxiangaobj: the first caller after a download starts gets true,
     * and every later caller gets false. Both the download thread and the MyThread2 timeout go
     * through it, so only the caller that wins posts its message, 232 or 217.
     */
    private synchronized boolean finishdownxiangao() {
        if (downxiangaobj != 1) {
            return false;
        }
        downxiangaobj = 0;
        return true;
    }

    /**
     * Starts the colouring flow for Index.picnum. If checkpicnum reports the item ready, it may
     * count a page view (kind 2009) and then shows the mode picker. Otherwise, when weimu is true
     * and the number is above 100, it fetches the data on a thread under a loading dialog and the
     * 15 s watchdog. In this class weimu is false only when message 232 calls back, so a second
     * miss shows a failure toast instead of downloading again.
     */
    public void jiesuodone(boolean weimu) {
        if (App.getInstance().checkpicnum(Index.picnum)) {
            // The page view is reported unless App.newbj is set and judgepicnum accepts the
            // number.
            if (!App.getInstance().newbj || !App.getInstance().judgepicnum(Index.picnum)) {
                //更新点击量
                {
                    Thread t = new Thread(() -> {
                        httpget hg = new httpget(Index.picnum, 2009);
                        hg.start();
                    });
                    t.start();
                }
            }

            if (dialog != null) {
                dialog.cancel();
            }
            dialog = App.getInstance().dialogshow(this, dialog, "正在加载~~<（￣▽￣）>");
            tzhuatu();
        } else {
            if (weimu) {
                if (Index.picnum > 100) {
                    // The start time is written before the flag, so that MyThread2 never sees the
                    // flag set with an old start time.
                    downxiangaotimestart=System.currentTimeMillis();
                    downxiangaobj = 1;

                    // If checkpicnum3 is true, only 2005 is fetched; else if checkpicnum2 is true,
                    // 2006 and 2005; otherwise 2006, 2005 and 2002.
                    if (App.getInstance().checkpicnum3(Index.picnum)) {
                        //加载对应的文件,全部翻新框线
                        Thread t = new Thread(() -> {
                            boolean bj = false;
                            {
                                httpget hg = new httpget(Index.picnum, 2005);
                                bj = hg.start();
                            }
                            {
                                // The JSON details (2001) are fetched when checkpicnum4 is false.
                                // Their result does not count toward bj.
                                if (!App.getInstance().checkpicnum4(Index.picnum)) {
                                    httpget hg = new httpget(Index.picnum, 2001);
                                    hg.start();
                                }
                            }
                            if (bj) {
                                {
                                    HashMap<String, String> map=new HashMap<String, String>();
                                    map.put("number",""+Index.picnum);
                                    MobclickAgent.onEvent(this, "downxiangao",map);//事件ID
                                }

                                // If the watchdog already took the flag and reported the timeout,
                                // this thread posts nothing.
                                if (!finishdownxiangao()) return;

                                Message message = new Message();
                                message.what = 232;
                                myHandler.sendMessage(message);
                            }
                        });
                        t.start();
                    } else if (App.getInstance().checkpicnum2(Index.picnum)) {
                        //加载对应的文件,全部翻新框线
                        Thread t = new Thread(() -> {
                            boolean bj = false;
                            {
                                httpget hg = new httpget(Index.picnum, 2006);
                                bj = hg.start();
                            }
                            {
                                httpget hg = new httpget(Index.picnum, 2005);
                                // Uses & rather than &&, so the second download runs even after
                                // the first failed; bj ends true only if both succeeded.
                                bj = bj & hg.start();
                            }

                            {
                                if (!App.getInstance().checkpicnum4(Index.picnum)) {
                                    httpget hg = new httpget(Index.picnum, 2001);
                                    hg.start();
                                }
                            }
                            if (bj) {
                                {
                                    HashMap<String, String> map=new HashMap<String, String>();
                                    map.put("number",""+Index.picnum);
                                    MobclickAgent.onEvent(this, "downxiangao",map);//事件ID
                                }

                                if (!finishdownxiangao()) return;

                                Message message = new Message();
                                message.what = 232;
                                myHandler.sendMessage(message);
                            }
                        });
                        t.start();
                    } else
                    //加载全部框线
                    {
                        Thread t = new Thread(() -> {
                            boolean bj = false;
                            {
                                httpget hg = new httpget(Index.picnum, 2006);
                                bj = hg.start();
                            }
                            {
                                httpget hg = new httpget(Index.picnum, 2005);
                                bj = bj & hg.start();
                            }
                            {
                                httpget hg = new httpget(Index.picnum, 2002);
                                bj = bj & hg.start();
                            }


                            {
                                if (!App.getInstance().checkpicnum4(Index.picnum)) {
                                    httpget hg = new httpget(Index.picnum, 2001);
                                    hg.start();
                                }
                            }
                            if (bj) {
                                {
                                    HashMap<String, String> map=new HashMap<String, String>();
                                    map.put("number",""+Index.picnum);
                                    MobclickAgent.onEvent(this, "downxiangao",map);//事件ID
                                }

                                if (!finishdownxiangao()) return;

                                Message message = new Message();
                                message.what = 232;
                                myHandler.sendMessage(message);
                            }
                        });
                        t.start();
                    }

                    // Any open dialog is cancelled first, so the dialog field tracks a single
                    // loading dialog.
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    dialog = App.getInstance().dialogshow(this, dialog, "正在获取~~<（￣▽￣）>");
                } else {
                    // Numbers of 100 or below get an error notice and no download.
                    App.getInstance().inform(this, "加载出错！");
                }
            } else {
                App.getInstance().inform_toast(this, "加载失败！");
            }
        }
    }

    public static Detail getinstance() {
        return instance;
    }

    /**
     * The first call creates the adapter, subscribes it to the ViewModel's livePagedList and adds
     * the scroll listener. Later calls, once pagingViewModel and recyclerView are set, clear the
     * list with an empty PagedList and invalidate the source so that it pages in again. Both paths
     * reset holder and simpleItem.
     */
    public void recycleviewload() {
        if (pagingViewModel != null && recyclerView != null) {
            holder = null;
            simpleItem = null;
            ((SimplePagedListAdapterDetail) recyclerView.getAdapter()).submitList(EmptyPagedList.getInstance());
            // ViewModelProviders returns the same ViewModel for this activity, so invalidate
            // reaches the source the observer is already attached to.
            PagingViewModelDetail pagingViewModel = ViewModelProviders.of(this).get(PagingViewModelDetail.class);
            pagingViewModel.invalidate();
            recyclerView.setVisibility(View.VISIBLE);
            return;
        }

        holder = null;
        simpleItem = null;
        SimplePagedListAdapterDetail adapter = new SimplePagedListAdapterDetail();
        pagingViewModel = ViewModelProviders.of(this).get(PagingViewModelDetail.class);
        // Every new PagedList from the ViewModel goes straight to the adapter, for as long as this
        // activity's lifecycle is active.
        pagingViewModel.livePagedList.observe(this, (Observer<PagedList>) adapter::submitList);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Toasts only when scrolling stops with the list at its bottom.
                    if (Index.isVisBottom(recyclerView)) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        int ilength=recyclenumber.length;
                        // Example: recyclenumber has one slot, so ilength - 1 is 0. A last visible
                        // position of 0 or more gives the end-of-list toast, and -1 (nothing
                        // visible) gives the loading toast.
                        if (lastVisibleItemPosition < (ilength - 1)) {
                            App.getInstance().inform_toast(Detail.this, "正在加载中~");
                        } else {
                            App.getInstance().inform_toast(Detail.this, "已经到底了~");
                        }
                    }
                }
            }
        });
    }

    /**
     * Requires login (loginbj 2 and a uid of 28 or 32 characters) and asks for a reason of 1 to 99
     * characters. Only contentkind 2 and 3 send the report through reportPaper; the report
     * analytics event is logged for every kind.
     */
    public void report(int picnum) {
        if ((Index.uid.length()!=28 && Index.uid.length()!=32)||Index.loginbj!=2){
            App.getInstance().logininform("请先登录哦", Detail.this, Detail.this);
            return;
        }

        EditText inputServer3;
        inputServer3 = new EditText(this);
        inputServer3.setText("");
        inputServer3.setHint("请输入举报理由");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("举报").setView(inputServer3).setIcon(R.drawable.logosmall);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String reason = inputServer3.getText().toString();
                if (reason.length() == 0) {
                    App.getInstance().inform_toastcenter(Detail.this, "举报理由不得为空！");
                    try {
                        // Setting mShowing, a private field of the Dialog superclass, to false
                        // makes the dismiss that follows the button tap see the dialog as already
                        // closed. The dialog therefore stays open so the user can fix the reason.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        //   将mShowing变量设为false，表示对话框已关闭
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (reason.length() >= 100) {
                    App.getInstance().inform_toastcenter(Detail.this, "请勿超过100个字符！");
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        //   将mShowing变量设为false，表示对话框已关闭
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    {
                        HashMap<String, String> map = new HashMap<String, String>();
                        if (contentkind == 3) {
                            map.put("kind", "jianbi");
                            App.getInstance().reportPaper(Detail.this, 3, picnum, reason);
                        } else if (contentkind == 2) {
                            map.put("kind", "gx");
                            App.getInstance().reportPaper(Detail.this, 2, picnum, reason);
                        }

                        MobclickAgent.onEvent(Detail.this, "report", map);

                        try {
                            // Restores mShowing to true so that the dismiss after this tap closes
                            // the dialog, undoing a false left by an earlier rejected attempt.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    /**
     * Requires login (loginbj 2 and a uid of 28 or 32 characters). It then stores v and shows the
     * recommend overlay; the request is sent only from becomebole, after confirmation.
     */
    public void recommendother(int v){
        if ((Index.uid.length()!=28 && Index.uid.length()!=32)||Index.loginbj!=2){
            App.getInstance().logininform("请先登录哦", Detail.this, Detail.this);
            return;
        }

        recommendnumber=v;
        becomebole.setImageResource(R.drawable.becomebole);
        becomebole.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay and asks for confirmation. On yes it sends becameBole for recommendnumber,
     * with contentkind as the type. The analytics kind stays unset for contentkind 0 and 4.
     */
    public void becomebole(View v) {
        becomebole.setVisibility(View.GONE);
        becomebole.setImageBitmap(null);

        AlertDialog.Builder builder = new AlertDialog.Builder(Detail.this);
        builder.setTitle("成为伯乐").setMessage("确定推荐这幅作品吗？").setIcon(R.drawable.logosmall);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, String> map = new HashMap<String, String>();
                if (contentkind == 3) {
                    map.put("kind", "jianbi");
                }else if (contentkind == 2) {
                    map.put("kind", "gx");
                }else if (contentkind == 1) {
                    map.put("kind", "tuse");
                }

                becameBole(recommendnumber,contentkind);

                map.put("type", "other");

                MobclickAgent.onEvent(Detail.this, "recommend", map);

                try {
                    // Keeps mShowing true so that the dismiss that follows the tap closes the
                    // dialog.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    /**
     * Shares to SHARE_MEDIA.WEIXIN. A non-negative picnum rebuilds bmresult; a negative one reuses
     * whatever is there. Nothing happens when bmresult is null, which bmgenerate leaves for
     * contentkind other than 2 and 3 or for an unreadable file. kind 1 logs fenxiangzan; any other
     * kind logs fenxiangapp with page Detail.
     */
    public void wechat(int kind,int picnum) {
        if (picnum>=0){
            bmgenerate(picnum);
        }

        if (bmresult != null) {
            UMImage image = new UMImage(Detail.this, bmresult);
            // The thumbnail is a separate bitmap from imageZoom(bmresult, 500, 500); the full
            // bmresult goes as the main media.
            Bitmap thumbBmp = App.getInstance().imageZoom(bmresult, 500, 500);
            image.setThumb(new UMImage(Detail.this, thumbBmp));
            new ShareAction(Detail.this).setPlatform(SHARE_MEDIA.WEIXIN).withText("hello")
                    .withMedia(image).setCallback(umShareListener).share();

            // Read by umShareListener.onStart to choose its toast.
            tzbj2 = 2;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "wechat");
            if (kind==1){
                MobclickAgent.onEvent(this, "fenxiangzan",map);
            }else {
                map.put("page","Detail");
                MobclickAgent.onEvent(this, "fenxiangapp",map);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on to UMShareAPI, so the share SDK can complete the flows started
        // by wechat, wechatm, qq and qzone.
        super.onActivityResult(requestCode, resultCode, data);
        {
            UMShareAPI umShareAPI = UMShareAPI.get(Detail.this);
            umShareAPI.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Plays back a submission record. When tougao/<number>/c.txt already exists, 849 is posted at
     * once. Otherwise the record comes from a 2080 download, with a loading dialog and the 15 s
     * playback watchdog armed.
     */
    public void tjtougaohf(int number){
        if (!new File(Index.getSDPath() + "/tougao/" + number+"/c.txt").exists()){
            Thread t1 = new Thread(() -> {
                httpget hg = new httpget(number, 2080);
                hg.start();
            });
            t1.start();

            // The thread starts before these fields are set. Its 849 is handled on the main thread
            // only after this method returns, however, so MyThread10 still sees the new
            // gxhfnumber.
            gxhfstarttime = System.currentTimeMillis();
            this.gxhfnumber = number;
            gxhfloadbj = 1;
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = App.getInstance().dialogshow(this, dialog, "正在获取~~<（￣▽￣）>");
        }else {
            this.gxhfnumber = number;
            Message message2 = new Message();
            message2.what = 849;
            myHandler.sendMessage(message2);
        }
    }

    /**
     * Plain class, not a Thread: start() runs on the caller's thread, the main thread for message
     * 849. gxhuifang prepares the tougao/<gxhfnumber> record with its last flag false. When that
     * returns true, GougaoPlayBack is set up through its static fields and opened with request 10.
     */
    class MyThread10 {

        public void start() {
            boolean get_dest = App.getInstance().gxhuifang(Detail.this, dialog, Index.getSDPath() + "/tougao/" + gxhfnumber, false);
            if (get_dest) {
                {
                    GougaoPlayBack.kind = 3;
                    GougaoPlayBack.number = gxhfnumber;
                    Intent intent3 = new Intent(Detail.this, GougaoPlayBack.class);
                    startActivityForResult(intent3, 10);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
            }
        }
    }


    /**
     * Plain class; start() runs on the caller's thread. It reads the record from
     * zuixintuse/<gxhfnumber>, but gives TusePlayBack picnumhuifang, the line-art number from
     * message 842's arg1.
     */
    class MyThread9 {
        public int picnumhuifang=0;

        public MyThread9(int picnumhuifang) {
            this.picnumhuifang = picnumhuifang;
        }

        public void start() {
            {
                boolean get_dest = App.getInstance().gxhuifangtuse(Detail.this, dialog, Index.getSDPath() + "/zuixintuse/" + gxhfnumber, false);
                if (get_dest) {
                    {
                        TusePlayBack.picnum = picnumhuifang;
                        Intent intent3 = new Intent(Detail.this, TusePlayBack.class);
                        startActivityForResult(intent3, 47);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                }
            }
        }
    }

    /**
     * Same as wechat but shares to SHARE_MEDIA.WEIXIN_CIRCLE, sets tzbj2 to 1 and logs analytics
     * kind wechatm.
     */
    public void wechatm(int kind,int picnum) {
        if (picnum>=0){
            bmgenerate(picnum);
        }

        {
            if (bmresult != null) {
                UMImage image = new UMImage(Detail.this, bmresult);
                Bitmap thumbBmp = App.getInstance().imageZoom(bmresult, 500, 500);
                image.setThumb(new UMImage(Detail.this, thumbBmp));
                new ShareAction(Detail.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("hello")
                        .withMedia(image).setCallback(umShareListener).share();
                
                tzbj2 = 1;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("kind", "wechatm");
                if (kind==1){
                    MobclickAgent.onEvent(this, "fenxiangzan",map);
                }else {
                    map.put("page","Detail");
                    MobclickAgent.onEvent(this, "fenxiangapp",map);
                }
            }
        }
    }

    /**
     * Same as wechat but shares to SHARE_MEDIA.QQ, sets tzbj2 to 3 and logs analytics kind qq.
     */
    public void qq(int kind,int picnum) {
        if (picnum>=0){
            bmgenerate(picnum);
        }
        if (bmresult != null) {
            UMImage image = new UMImage(Detail.this, bmresult);
            Bitmap thumbBmp = App.getInstance().imageZoom(bmresult, 500, 500);
            image.setThumb(new UMImage(Detail.this, thumbBmp));
            new ShareAction(Detail.this).setPlatform(SHARE_MEDIA.QQ).withText("hello")
                    .withMedia(image).setCallback(umShareListener).share();

            tzbj2 = 3;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "qq");
            if (kind==1){
                MobclickAgent.onEvent(this, "fenxiangzan",map);
            }else {
                map.put("page","Detail");
                MobclickAgent.onEvent(this, "fenxiangapp",map);
            }
        }
    }

    /**
     * Same as wechat but shares to SHARE_MEDIA.QZONE, sets tzbj2 to 4 and logs analytics kind
     * qzone.
     */
    public void qzone(int kind,int picnum) {
        if (picnum>=0){
            bmgenerate(picnum);
        }
        if (bmresult != null) {
            UMImage image = new UMImage(Detail.this, bmresult);
            Bitmap thumbBmp = App.getInstance().imageZoom(bmresult, 500, 500);
            image.setThumb(new UMImage(Detail.this, thumbBmp));
            new ShareAction(Detail.this).setPlatform(SHARE_MEDIA.QZONE).withText("hello")
                    .withMedia(image).setCallback(umShareListener).share();
            tzbj2 = 4;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "qzone");
            if (kind==1){
                MobclickAgent.onEvent(this, "fenxiangzan",map);
            }else {
                map.put("page","Detail");
                MobclickAgent.onEvent(this, "fenxiangapp",map);
            }
        }
    }

    /**
     * Builds the share image in bmresult. The item's data picture is drawn on white, scaled up to
     * at least 670 px wide with its aspect kept, and the sharebottom drawable is stretched beneath
     * it at 206/670 of the width. Example: a 335x500 picture becomes 670x1000 plus a 206 px strip,
     * 670x1206 in all; a 1340x1000 picture keeps its size and gets a 412 px strip.
     */
    public void bmgenerate(int number){
        // Cleared first so that a failed build leaves null, which the share methods treat as
        // nothing to share, rather than the previous image.
        bmresult = null;
        if (contentkind == 2 || contentkind == 3) {
            File bmfile = null;

            if (contentkind == 2) {
                bmfile = new File(Index.getSDPath() + "/zuixingx/" + number + "/data");
            } else if (contentkind == 3) {
                bmfile = new File(Index.getSDPath() + "/zuixinjianbi/" + number + "/data");
            }

            FileInputStream bmin = null;
            try {
                bmin = new FileInputStream(bmfile);
                Bitmap bm = BitmapFactory.decodeStream(bmin);
                bmin.close();
                if (bm != null) {
                    int pwidth = bm.getWidth();
                    int pheight = bm.getHeight();
                    if (pwidth < 670) {
                        // Integer math multiplies before dividing: 500 * 670 / 335 gives 1000.
                        pheight = pheight * 670 / pwidth;
                        pwidth = 670;
                    }
                    int bottomheight = 206 * pwidth / 670;
                    // ARGB_8888, filled with white before drawing, so any transparent pixels of
                    // the picture come out white.
                    bmresult = Bitmap.createBitmap(pwidth, pheight + bottomheight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmresult);
                    Paint paint = new Paint();
                    paint.setAlpha(255);
                    paint.setAntiAlias(true); // 去除锯齿
                    paint.setDither(true);      //防抖动
                    paint.setFilterBitmap(true);

                    //这里要准备一个白色的画板
                    canvas.drawColor(Color.WHITE);

                    {//首先加了原始图片
                        Rect src = new Rect(0, 0, bm.getWidth(), bm.getHeight());
                        Rect dst = new Rect(0, 0, pwidth, pheight);
                        canvas.drawBitmap(bm, src, dst, paint);
                    }

                    {//然后是底部图片
                        // The bottom strip is decoded from the sharebottom resource on every call.
                        InputStream is = getResources().openRawResource(R.drawable.sharebottom);
                        Bitmap bm2 = BitmapFactory.decodeStream(is);
                        is.close();
                        Rect src = new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
                        Rect dst = new Rect(0, pheight, pwidth, pheight + bottomheight);
                        canvas.drawBitmap(bm2, src, dst, paint);
                    }
                }
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Calls baozou with a code that depends on contentkind: 3 gives 8, 2 gives 3 with the last
     * flag true, 1 gives 2. For contentkind 1 the local data0 file is needed; without it a 2018
     * download runs with beiyong2 set to 2, and its 510 message calls baozou once the file is
     * saved. Other kinds do nothing.
     */
    public void tjbaozou(int number) {
        if (contentkind == 3) {
            App.getInstance().baozou(this, 8, number,false);
        } else if (contentkind == 2) {
            App.getInstance().baozou(this, 3, number,true);
        } else if (contentkind == 1) {
            File bgfile = new File(Index.getSDPath() + "//zuixintuse/" + number + "/data0");
            if (bgfile.exists()) {
                App.getInstance().baozou(this, 2, number,false);
            } else {
                //如果是没有下载
                Thread t1 = new Thread(() -> {
                    httpget hg = new httpget(number, 2018,0,2);
                    hg.start();
                });
                t1.start();
            }
        }
    }

    /**
     * Shows zuixintuse/<num>/data0 full size. If the file is missing, it is downloaded with kind
     * 2018 and beiyong2 set to 1, after which message 500 shows it. No loading dialog or watchdog
     * covers that download.
     */
    public void tjtusezoom(int num) {
        if (num<0)
            return;

        {
            File bgfile = new File(Index.getSDPath() + "/zuixintuse/" + num + "/data0");
            if (bgfile.exists()) {
                imageview.setBackgroundColor(Color.WHITE);
                App.getInstance().zoompicture(this, bgfile, imageview, true,true);
                {
                    MobclickAgent.onEvent(Detail.this, "zoomtuse");
                }
            } else {
                //如果是没有下载
                Thread t1 = new Thread(() -> {
                    httpget hg = new httpget(num, 2018,0,1);
                    hg.start();
                });
                t1.start();
            }
        }
    }


    /**
     * Option menu for a coloured item: item 0 zooms, item 1 runs tjbaozou, item 2 starts a
     * recommendation.
     */
    public void sharezptuse(int num){
        final String[] labels = {"放大", "抱走", "成为伯乐"};
        new AlertDialog.Builder(this)
                .setTitle("选项")
                .setIcon(R.drawable.logosmall)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            tjtusezoom(num);
                        }else if (which == 1) {
                            tjbaozou(num);
                        }else if (which == 2) {
                            recommendother(num);
                        }
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                .show();
    }

    /**
     * Share menu. Every branch uses the same seven positions with the same handling: 0 recommend,
     * 1 QQ, 2 WEIXIN, 3 WEIXIN_CIRCLE, 4 QZONE, 5 report, 6 take away. Only the last label varies:
     * when flag_baozou is false it says the author disallowed taking, and tapping it only toasts
     * unless Index.debugbj is set. Share calls pass kind 1, so they log fenxiangzan.
     */
    public void sharezppaint(int num, boolean flag_baozou,boolean ownwork,String paper_kind) {
        final String[] labels = {"成为伯乐", "分享到qq", "分享到微信好友",  "分享到微信朋友圈", "分享到qzone", "举报", "抱走"};

        if (ownwork) {
            final String[] labels2 = {"成为伯乐", "分享到qq", "分享到微信好友", "分享到微信朋友圈", "分享到qzone", "举报", "抱走"};
            if (!flag_baozou) {
                final String[] labels3 = {"成为伯乐", "分享到qq", "分享到微信好友", "分享到微信朋友圈", "分享到qzone", "举报", "作者设置了不能抱走"};
                new AlertDialog.Builder(this)
                        .setTitle("分享")
                        .setIcon(R.drawable.logosmall)
                        .setItems(labels3, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    recommendother(num);
                                } else if (which == 1) {
                                    qq(1, num);
                                } else if (which == 2) {
                                    wechat(1, num);
                                } else if (which == 3) {
                                    wechatm(1, num);
                                } else if (which == 4) {
                                    qzone(1, num);
                                } else if ( which == 5) {
                                    report(num);
                                } else if ( which == 6) {
                                    if (!Index.debugbj&&!flag_baozou)
                                        App.getInstance().inform_toast(Detail.this, "作者设置了不能抱走");
                                    else
                                        tjbaozou(num);
                                }
                            }
                        })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                })
                        .show();
                return;
            }

            new AlertDialog.Builder(this)
                    .setTitle("分享")
                    .setIcon(R.drawable.logosmall)
                    .setItems(labels2, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                recommendother(num);
                            } else if (which == 1) {
                                qq(1, num);
                            } else if (which == 2) {
                                wechat(1, num);
                            } else if (which == 3) {
                                wechatm(1, num);
                            } else if (which == 4) {
                                qzone(1, num);
                            } else if ( which == 5) {
                                report(num);
                            } else if ( which == 6) {
                                if (!Index.debugbj&&!flag_baozou)
                                    App.getInstance().inform_toast(Detail.this, "作者设置了不能抱走");
                                else
                                    tjbaozou(num);
                            }
                        }
                    })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                    .show();
            return;
        }

        if (!flag_baozou) {
            final String[] labels3 = {"成为伯乐", "分享到qq", "分享到微信好友", "分享到微信朋友圈", "分享到qzone", "举报",  "作者设置了不能抱走"};
            new AlertDialog.Builder(this)
                    .setTitle("分享")
                    .setIcon(R.drawable.logosmall)
                    .setItems(labels3, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                recommendother(num);
                            } else if (which == 1) {
                                qq(1, num);
                            } else if (which == 2) {
                                wechat(1, num);
                            } else if (which == 3) {
                                wechatm(1, num);
                            } else if (which == 4) {
                                qzone(1, num);
                            } else if ( which == 5) {
                                report(num);
                            } else if ( which == 6) {
                                if (!Index.debugbj&&!flag_baozou)
                                    App.getInstance().inform_toast(Detail.this, "作者设置了不能抱走");
                                else
                                    tjbaozou(num);
                            }
                        }
                    })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                    .show();
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("分享")
                .setIcon(R.drawable.logosmall)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            recommendother(num);
                        } else if (which == 1) {
                            qq(1, num);
                        } else if (which == 2) {
                            wechat(1, num);
                        } else if (which == 3) {
                            wechatm(1, num);
                        } else if (which == 4) {
                            qzone(1, num);
                        } else if ( which == 5) {
                            report(num);
                        } else if ( which == 6) {
                            if (!Index.debugbj&&!flag_baozou)
                                App.getInstance().inform_toast(Detail.this, "作者设置了不能抱走");
                            else
                                tjbaozou(num);
                        }
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                .show();
    }

    /**
     * Line-drawing playback needs both zuixingx/<n>/c.txt and yuantu. With both present, 278 is
     * posted at once. Otherwise a 2021 download runs, fetching yuantu too when it is missing,
     * under the loading dialog and the 15 s watchdog.
     */
    public void tjjbgxhfgx(int gxhfnumber){
        if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
            return;
        }
        timepicclick = System.currentTimeMillis();

        File gxc = new File(Index.getSDPath() + "/zuixingx/" + gxhfnumber + "/c.txt");
        File gxyuantu = new File(Index.getSDPath() + "/zuixingx/" + gxhfnumber + "/yuantu");
        if (gxc.exists()) {
            if (gxyuantu.exists()) {
                this.gxhfnumber = gxhfnumber;
                Message message2 = new Message();
                message2.what = 278;
                myHandler.sendMessage(message2);
            } else {
                Thread t1 = new Thread(() -> {
                    httpget hg = new httpget(gxhfnumber, 2021);
                    hg.start();
                });
                t1.start();

                gxhfstarttime = System.currentTimeMillis();
                this.gxhfnumber = gxhfnumber;
                gxhfloadbj = 1;
                if (dialog != null) {
                    dialog.cancel();
                }
                dialog = App.getInstance().dialogshow(this, dialog, "正在获取~~<（￣▽￣）>");
            }
        } else {
            Thread t1 = new Thread(() -> {
                httpget hg = new httpget(gxhfnumber, 2021);
                hg.start();
            });
            t1.start();

            gxhfstarttime = System.currentTimeMillis();
            this.gxhfnumber = gxhfnumber;
            gxhfloadbj = 1;
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = App.getInstance().dialogshow(this, dialog, "正在获取~~<（￣▽￣）>");
        }
    }

    /**
     * Same pattern for zuixinjianbi records: if c.txt is present, 650 is posted at once; otherwise
     * kind 2019 downloads it under the dialog and the watchdog.
     */
    public void tjjbgxhfpaint(int picnum){
        if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
            return;
        }
        timepicclick = System.currentTimeMillis();

        {
            File gxc = new File(Index.getSDPath() + "/zuixinjianbi/" + picnum + "/c.txt");

            if (gxc.exists()) {
                this.gxhfnumber = picnum;
                Message message2 = new Message();
                message2.what = 650;
                myHandler.sendMessage(message2);
            } else {
                Thread t1 = new Thread(() -> {
                    httpget hg = new httpget(picnum, 2019);
                    hg.start();
                });
                t1.start();

                gxhfstarttime = System.currentTimeMillis();
                this.gxhfnumber = picnum;
                gxhfloadbj = 1;
                if (dialog != null) {
                    dialog.cancel();
                }
                dialog = App.getInstance().dialogshow(this, dialog, "正在获取~~<（￣▽￣）>");
            }
        }
    }

    /**
     * Colouring playback. The record is numbered huatunum, but the line-art data lives under the
     * number getfilenum returns for its picnum file, which must be above 100. Example: if that
     * number is 5, the error toast shows and nothing loads. When the record and both data files
     * exist, 842 is posted with that number. Otherwise the missing data files and the record are
     * downloaded in turn on one thread, and the 2061 branch posts 842.
     */
    public void tjjbgxhf(int huatunum){
        if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
            return;
        }
        timepicclick = System.currentTimeMillis();

        File record = new File(Index.getSDPath() + "/zuixintuse/" + huatunum + "/record.txt");
        int tuse_number=App.getInstance().getfilenum(new File(Index.getSDPath()+"/zuixintuse/"+huatunum+"/picnum"));
        if (tuse_number<=100){
            App.getInstance().inform_toast(this, "数据获取有误！");
            return;
        }
        File fenge = new File(Index.getSDPath() + "/zuixinpic/" + tuse_number + "/lunkuodata");
        File lunkuo = new File(Index.getSDPath() + "/zuixinpic/" + tuse_number + "/fengedata");
        if (record.exists()) {
            //后面就是用record进行回放了

            if (fenge.exists() && lunkuo.exists()) {
                this.gxhfnumber = huatunum;
                Message message2 = new Message();
                message2.arg1=tuse_number;
                message2.what = 842;
                myHandler.sendMessage(message2);
            } else {
                gxhfstarttime = System.currentTimeMillis();
                this.gxhfnumber = huatunum;
                gxhfloadbj = 1;
                if (dialog != null) {
                    dialog.cancel();
                }
                dialog = App.getInstance().dialogshow(this, dialog, "正在获取~~<（￣▽￣）>");

                // Existence is checked again inside the thread, so only files still missing when
                // it runs are fetched. The record is fetched in either case, because its branch is
                // what posts 842.
                Thread t1 = new Thread(() -> {
                    if (!fenge.exists()){
                        httpget hg = new httpget(tuse_number, 2002);
                        hg.start();
                    }
                    if (!lunkuo.exists()){
                        httpget hg = new httpget(tuse_number, 2005);
                        hg.start();
                    }
                    {
                        //获取record.txt
                        httpget hg = new httpget(huatunum, 2061);
                        hg.start();
                    }
                });
                t1.start();
            }
        } else {
            gxhfstarttime = System.currentTimeMillis();
            this.gxhfnumber = huatunum;
            gxhfloadbj = 1;
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = App.getInstance().dialogshow(this, dialog, "正在获取~~<（￣▽￣）>");

            Thread t1 = new Thread(() -> {
                if (!fenge.exists()){
                    httpget hg = new httpget(tuse_number, 2002);
                    hg.start();
                }
                if (!lunkuo.exists()){
                    httpget hg = new httpget(tuse_number, 2005);
                    hg.start();
                }
                {
                    //获取record.txt
                    httpget hg = new httpget(huatunum, 2061);
                    hg.start();
                }
            });
            t1.start();
        }
    }

    /**
     * Opens Userpage with request 6. Message 243 calls this after MyThread kind 1406 got 21 from
     * netgetuserpage.
     */
    public void tzuidpage0(){
        //跳转到个人页面主页
        Intent intent2 = new Intent(Detail.this, Userpage.class);
        startActivityForResult(intent2, 6);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Debounced. Video takes the remote URL for number and the local picture path for jianbinumber
     * through its static fields, which are set before the activity starts.
     */
    public void gotovideo(int number,int jianbinumber) {
        if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
            return;
        }
        timepicclick = System.currentTimeMillis();

        {
            Video.url = "http://" + Constants.domaincdn + "/video/paint?number=" + number;
            Video.url2=Index.getSDPath() + "/zuixinjianbi/" + jianbinumber + "/data";
            Intent intent = new Intent(this, Video.class);
            startActivityForResult(intent, 41);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

            HashMap<String,String> map=new HashMap<String, String>();
            map.put("number",""+number);
            MobclickAgent.onEvent(this, "viewvideo",map);
        }
    }

    /**
     * Admin menu, shown only when Index.debugbj is set. Delete (1426) and hide from
     * recommendations (1493) each ask for confirmation first. Boost (1750) runs at once and toasts
     * whatever the outcome. Featured (1775) is sent without the login check. Both confirmation
     * builders are prepared up front so the menu can show them.
     */
    public void deletefxdebug(int pn){
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setTitle("确定删除吗？").setIcon(R.drawable.logosmall)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Index.debugbj&&Index.loginbj==2) {
                            // beiyong is contentkind and beiyong2 is the item number, the order
                            // the 1426 branch writes them in.
                            new MyThread(2, 1426, contentkind,pn).start();
                        }
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

        AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
        builder4.setTitle("确定屏蔽吗？").setIcon(R.drawable.logosmall).setMessage("推荐栏中不再显示")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Index.debugbj&&Index.loginbj==2) {
                            new MyThread(2, 1493, contentkind,pn).start();
                        }
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

        if (Index.debugbj) {

            final String[] labels = {"删除","推荐中屏蔽","加大推荐","选为精选作品"};
            new AlertDialog.Builder(this)
                    .setTitle("编号"+pn)
                    .setIcon(R.drawable.logosmall)
                    .setItems(labels, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which==0){
                                builder2.show();
                            }else if (which==1){
                                builder4.show();
                            }else if (which==2){
                                if (Index.debugbj&&Index.loginbj==2) {
                                    new MyThread(2, 1750, contentkind,pn).start();
                                }
                                App.getInstance().inform_toast(Detail.this, "加大推荐");
                            }else if (which==3){
                                {
                                    // Argument order differs here: beiyong is pn, beiyong2 is 6
                                    // and beiyong3 is contentkind, which the 1775 branch writes in
                                    // that order before the uid.
                                    new MyThread(2,1775,pn,6,contentkind).start();
                                }
                            }
                        }
                    })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                    .show();
        }
    }

    /**
     * Socket request thread to port 51700 on Constants.domain. kind 1406 is served before any
     * connection: netgetuserpage runs, then 243 or 244 is posted. For other kinds, netpublic runs,
     * and when ckind is 2 the thread sends Index.id, kind and the kind's own fields. Kinds 1493,
     * 1750 and 1775 read one boolean reply.
     */
    class MyThread extends Thread {
        int ckind = 1;
        int kind = 0;
        int beiyong=0;
        int beiyong2=0;
        int beiyong3=0;
        int beiyong4=0;
        String beiyongstr="";
        String beiyongstr2="";
        String beiyongstr3="";
        Bitmap beiyongbm;
        /**
         * Connect retries made so far. The field is copied into the replacement thread on each
         * reconnect.
         */
        int relinkcout=0;

        public MyThread(int pdkind, int kind) {
            this.ckind = pdkind;
            this.kind = kind;
        }

        public MyThread(int pdkind, int kind, String beiyongstr) {
            this.ckind = pdkind;
            this.kind = kind;
            this.beiyongstr=beiyongstr;
        }

        public MyThread(int pdkind, int kind, String beiyongstr, String beiyongstr2) {
            this.ckind = pdkind;
            this.kind = kind;
            this.beiyongstr=beiyongstr;
            this.beiyongstr2=beiyongstr2;
        }

        public MyThread(int pdkind, int kind, int beiyong) {
            this.ckind = pdkind;
            this.kind = kind;
            this.beiyong = beiyong;
        }

        public MyThread(int pdkind, int kind,int beiyong, String beiyongstr, String beiyongstr2) {
            this.ckind = pdkind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyongstr=beiyongstr;
            this.beiyongstr2=beiyongstr2;
        }

        public MyThread(int pdkind, int kind,int beiyong, int beiyong2) {
            this.ckind = pdkind;
            this.kind = kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
        }

        public MyThread(int pdkind, int kind,int beiyong, int beiyong2,int beiyong3) {
            this.ckind = pdkind;
            this.kind = kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyong3=beiyong3;
        }

        public MyThread(int pdkind, int kind,int beiyong, int beiyong2,int beiyong3,int beiyong4) {
            this.ckind = pdkind;
            this.kind = kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyong3=beiyong3;
            this.beiyong4=beiyong4;
        }

        public MyThread(int pdkind, int kind,int beiyong, int beiyong2,int beiyong3,int beiyong4,String beiyongstr, String beiyongstr2, String beiyongstr3, Bitmap beiyongbm,int relinkcout) {
            this.ckind = pdkind;
            this.kind = kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyong3=beiyong3;
            this.beiyong4=beiyong4;
            this.beiyongstr=beiyongstr;
            this.beiyongstr2=beiyongstr2;
            this.beiyongstr3=beiyongstr3;
            this.beiyongbm=beiyongbm;
            this.relinkcout=relinkcout;
        }

        public MyThread(int pdkind, int kind,int beiyong, int beiyong2,int beiyong3,String beiyongstr) {
            this.ckind = pdkind;
            this.kind = kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyong3=beiyong3;
            this.beiyongstr=beiyongstr;
        }

        public MyThread(int pdkind, int kind,int beiyong, int beiyong2,String beiyongstr) {
            this.ckind = pdkind;
            this.kind = kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyongstr=beiyongstr;
        }

        public MyThread(int pdkind, int kind,int beiyong, int beiyong2,String beiyongstr,int beiyong3,int beiyong4) {
            this.ckind = pdkind;
            this.kind = kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyongstr=beiyongstr;
            this.beiyong3=beiyong3;
            this.beiyong4=beiyong4;
        }

        @Override
        public void run() {
            if (kind==1406){
                String destuid=beiyongstr;
                int ifok = App.getInstance().netgetuserpage(destuid);
                // 21 from netgetuserpage posts 243, which opens Userpage; any other value posts
                // 244.
                if (ifok == 21) {
                    Message message = new Message();
                    message.what = 243;
                    myHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 244;
                    myHandler.sendMessage(message);
                }
                return;
            }

            java.net.Socket socket=new java.net.Socket();
            try{
                // The connect timeout grows with each retry: 500, 1000, 1500, 2000 and 2500 ms for
                // relinkcout 0 to 4, then 8000 ms.
                if (relinkcout<5)
                    socket.connect(new java.net.InetSocketAddress (Constants.domain,51700), 500+relinkcout*500);
                else
                    socket.connect(new java.net.InetSocketAddress (Constants.domain,51700), 8000);
            }catch (Throwable e){
                try {
                    // 连接失败时按递增超时重试，最多5次
                    if (relinkcout < 5) {
                        // The retry is a new MyThread carrying every field, so this thread ends at
                        // once. When relinkcout is already 5, a failed connect is not retried; the
                        // stream calls below then throw, and the outer catch closes the socket.
                        relinkcout = relinkcout + 1;
                        {
                            MyThread mt = new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout);
                            mt.start();
                        }

                        socket.close();
                        return;
                    }
                }catch (Throwable e2){
                    try{
                        socket.close();
                    }catch (Throwable e4){

                    }
                    return;
                }
            }

            try {
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                DataInputStream in = new DataInputStream(socket.getInputStream());

                {
                    // netpublic runs first on every connection, receiving ckind, before any
                    // kind-specific field is written.
                    App.getInstance().netpublic(socket,in, out, ckind);
                }

                if (ckind==2) {
                    if (out!=null) {
                        // The write order is the request layout: Index.id, kind, then the per-kind
                        // values. Any change must match what the server reads.
                        out.writeInt(Index.id);
                    }
                    if (out!=null) {
                        out.writeInt(kind);
                    }

                    if (kind==1406){
                        String destuid=beiyongstr;
                        int ifok = App.getInstance().netgetuserpage(destuid);
                        if (ifok == 21) {
                            Message message = new Message();
                            message.what = 243;
                            myHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 244;
                            myHandler.sendMessage(message);
                        }
                    }else if (kind==1426) {
                        // Delete request: uid, contentkind and the item number; no reply is read.
                        if (out!=null) {
                            out.writeUTF(Index.uid);
                        }
                        if (out!=null) {
                            out.writeInt(beiyong);
                        }
                        if (out!=null) {
                            out.writeInt(beiyong2);
                        }
                    }
                    else if (kind==1493) {
                        if (out!=null) {
                            out.writeUTF(Index.uid);
                        }
                        if (out!=null) {
                            out.writeInt(beiyong);
                        }
                        if (out!=null) {
                            out.writeInt(beiyong2);
                        }

                        if (in!=null) {
                            // The server's boolean reply becomes 797 or 798, which show generic
                            // success and failure toasts.
                            boolean ok = in.readBoolean();
                            if (ok) {
                                Message message = new Message();
                                message.what = 797;
                                myHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 798;
                                myHandler.sendMessage(message);
                            }
                        }
                    }else if (kind==1775) {//选至精选作品
                        // Featured request: item number, 6, contentkind, then uid, in the order
                        // the constructor call in deletefxdebug filled them.
                        if (out!=null) {
                            out.writeInt(beiyong);
                        }
                        if (out!=null) {
                            out.writeInt(beiyong2);
                        }
                        if (out!=null) {
                            out.writeInt(beiyong3);
                        }
                        if (out!=null) {
                            out.writeUTF(Index.uid);
                        }

                        if (in!=null) {
                            boolean ok = in.readBoolean();
                            if (ok) {
                                Message message = new Message();
                                message.what = 797;
                                myHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 798;
                                myHandler.sendMessage(message);
                            }
                        }
                    }else if (kind==1750) {//加大推荐
                        // Boost request: same layout as 1493, with uid, contentkind and item
                        // number followed by one boolean reply.
                        if (out!=null) {
                            out.writeUTF(Index.uid);
                        }
                        if (out!=null) {
                            out.writeInt(beiyong);
                        }
                        if (out!=null) {
                            out.writeInt(beiyong2);
                        }

                        if (in!=null) {
                            boolean ok = in.readBoolean();
                            if (ok) {
                                Message message = new Message();
                                message.what = 797;
                                myHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 798;
                                myHandler.sendMessage(message);
                            }
                        }
                    }
                }

                if (ckind==2&&out!=null) {
                    out.flush();
                }

                socket.close();
            } catch (Throwable e) {
                try{
                    socket.close();
                }catch (Throwable e2){

                }
            }
        }
    }

    /**
     * Moves numplus up by one of its own heights from just above the tap, fading it to 0.2 alpha
     * over 600 ms, then hides it. Example: a tap at (300, 800) with numplus 60x60 sets x to 270
     * and moves translationY from 740 to 680. Nothing runs when App.animationset is off or either
     * coordinate is negative, and any animation error is swallowed.
     */
    public void tangguoanimation(int clickx,int clicky,int iheight){
        if (!App.animationset)
            return;

        if (clickx<0||clicky<0)
            return;

        try{
            float startY = clicky-numplus.getHeight();
            float endY = startY-numplus.getHeight();

            ObjectAnimator animatorY = ObjectAnimator.ofFloat(numplus, "translationY", startY, endY);
            ObjectAnimator animatorA=ObjectAnimator.ofFloat(numplus, "alpha", 1.0f,0.2f);

            {
                numplus.setTranslationX(clickx-numplus.getWidth()/2);
            }

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animatorY).with(animatorA);
            animatorSet.setDuration(600);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    numplus.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            numplus.setVisibility(View.VISIBLE);
            animatorSet.start();
        }catch (Throwable e){

        }

    }

    /**
     * Debounced. A uid of 28 or 32 characters starts MyThread 1406 under a loading dialog, which
     * message 243 or 244 cancels later; any other length only toasts.
     */
    public void tjjbtzuid(String userid) {
        if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
            return;
        }
        timepicclick = System.currentTimeMillis();

        if (userid.length()==28|| userid.length()==32){
            new MyThread(2, 1406, userid).start();
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = App.getInstance().dialogshow(this, dialog, "正在加载~~<（￣▽￣）>");
        }else {
            App.getInstance().inform_toast(this, "用户信息有误，跳转失败");
        }
    }

    /**
     * Follows uid and returns true only when the follow request was issued. It returns false for a
     * self-follow, an empty uid, or when the user is logged out, after telling the user.
     */
    public boolean tjjbcenter(String uid,ImageButton bt) {
        {
            if (!Index.uid.equals("")&&Index.loginbj==2) {
                if (Index.uid.equals(uid)) {
                    App.getInstance().inform_toast(Detail.this, "不能关注自己哦~~");
                } else if (!uid.equals("")) {
                    if (true) {
                        {//给对方发送通知，关注对方
                            App.getInstance().guanzhuUser(Detail.this, uid);
                            {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("kind", "guanzhu");
                                MobclickAgent.onEvent(this, "guanzhu", map);
                            }
                            return true;
                        }
                    }
                } else {
                    App.getInstance().inform_toast(Detail.this, "关注失败，用户信息有误");
                }
            }else {
                App.getInstance().logininform("需要先登录哦，请在<我>版块的<个人资料>栏目中登录", this, this);
            }
        }
        return false;
    }

    /**
     * Collects item num through the collect method for contentkind 1, 2 or 3, passing 1 as the
     * second argument. It returns true whenever the user is logged in; contentkind 0 and 4 call no
     * collect method and log analytics kind jianbi.
     */
    public boolean tjjbzd(int num) {
        if (Index.loginbj==2&&!Index.uid.equals("")) {
            HashMap<String, String> map = new HashMap<String, String>();

            if (contentkind == 1) {
                App.getInstance().collectTuse(this, 1, num);
            } else if (contentkind == 2) {
                App.getInstance().collectGouxian(this, 1, num);
            } else if (contentkind == 3) {
                App.getInstance().collectPaint(this, 1, num);
            }

            if (contentkind == 1) {
                map.put("kind", "tuse");
            } else if (contentkind == 2) {
                map.put("kind", "gx");
            } else {
                map.put("kind", "jianbi");
            }
            MobclickAgent.onEvent(this, "collectzp", map);
            return true;
        }else {
            App.getInstance().logininform("未登录下无法收藏作品，请先登录哦", this, this);
        }
        return false;
    }

    /**
     * Binds the title, imageview, numplus and the recommend overlay, and sets kind from
     * contentkind. The overlay box starts at 6/8 of the screen width by 60% of its height and is
     * then cut to a square on the smaller side. Example: 1080x1920 gives 810x1152; the ratio is
     * below 1, so the result is 810x810.
     */
    public void ui() {
        {
            title = findViewById(R.id.title);
            if (contentkind == 0) {
                title.setText("可涂线稿");
                kind=0;
            } else if (contentkind == 1) {
                title.setText("涂色");
                kind=1;
            } else if (contentkind == 2) {
                title.setText("勾线");
                kind=2;
            } else if (contentkind == 3) {
                title.setText("创作");
                kind=5;
            } else if (contentkind == 4) {
                title.setText("动态");
                kind=9;
            }

            {
                imageview = findViewById(R.id.imageview);
                imageview.setVisibility(View.GONE);
            }

            {
                numplus = findViewById(R.id.numplus);
                numplus.setVisibility(View.INVISIBLE);
            }

            {//伯乐
                becomebole = findViewById(R.id.becomebole);
                ViewGroup.LayoutParams temp = becomebole.getLayoutParams();
                temp.width = width * 6 / 8;
                temp.height = height * 60 / 100;
                // The target aspect is 1.0f: whichever side is longer is cut to match the other.
                float bilizhi = (float) temp.width / (float) temp.height;
                if (bilizhi >= 1.0f) {
                    temp.width = (int) (temp.height * 1.0f);
                } else {
                    temp.height = (int) (temp.width / 1.0f);
                }
                becomebole.setLayoutParams(temp);
                becomebole.setMaxWidth(temp.width);
                becomebole.setMaxHeight(temp.height);
                becomebole.setImageBitmap(null);
                becomebole.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads contentkind and picnum and finishes at once if either is out of range. It then
        // binds views, calling ui before initView because initView reads kind, marks the page
        // active and starts the MyThread2 loop.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Set first, so that getinstance already works for the analytics call at the end of this
        // method.
        instance = this;

        Bundle bundle=getIntent().getExtras();
        contentkind=bundle.getInt("contentkind",0);//(跳转进来的是那个kind的图)
        picnum = bundle.getInt("picnum");//(跳转进来要加载哪个图片)

        if (contentkind<0||contentkind>4||picnum<0){
            App.getInstance().inform_toast(this, "加载出错");
            finish();
            return;
        }

        // The static array is replaced rather than reused, and slot 0 holds this page's number.
        recyclenumber=new int[recyclenumber_length];
        recyclenumber[0]=picnum;

        ui();
        initView();

        detailactive=true;

        // Must be true before MyThread2 starts, or its loop would exit at once.
        daemonThread = true;
        {
            MyThread2 myThread2=new MyThread2();
            myThread2.start();
        }

        {
            Detail detail = Detail.getinstance();
            MobclickAgent.onEvent(detail, "Detail");//事件ID
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static references so getinstance returns null once the page closes, and
        // recycles the share bitmap unless it already was recycled.
        detailactive = false;
        recyclerView = null;
        instance = null;
        if (bmresult != null && !bmresult.isRecycled()) {
            bmresult.recycle();
            bmresult = null;
        }
        super.onDestroy();
    }

    /**
     * Sends the recommendation for number, with type from contentkind. On success it appends the
     * user's uid and Index.touxiang to simpleItem's parallel arrays and redraws holder's recommend
     * row. Return codes 5 to 10 each get a specific refusal message, any other code gets a network
     * message, and a null result is ignored.
     */
    private void becameBole(int number, int type) {
        Map<String, String> map = new HashMap<>();
        map.put("token", App.token);
        map.put("uid", Index.uid);
        map.put("picnum", "" + number);
        map.put("kind", "" + type);
        HttpServer.becameBole(map, new ICallBack() {
            @Override
            public <T> void callback(T t) {
                ResultBean resultBean = (ResultBean) t;
                if (resultBean == null) {
                    return;
                }
                Log.i("becamebole", "callback: detail:" + resultBean.getReturn_code());
                try {
                    if (resultBean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS) {
                        App.getInstance().inform(Detail.this, "推荐成功！您已成为该作品的伯乐~");

                        if (holder != null && simpleItem != null) {
                            // If either array is missing, or their lengths differ, both restart
                            // with the current user alone. Otherwise both grow by one with the new
                            // entry last; for example, lengths 2 become 3.
                            if (simpleItem.uidarray==null||simpleItem.bolebm==null||simpleItem.uidarray.length!=simpleItem.bolebm.length){
                                simpleItem.uidarray=new String[1];
                                simpleItem.bolebm=new Bitmap[1];
                                simpleItem.uidarray[0]=Index.uid;
                                simpleItem.bolebm[0]=Index.touxiang;
                            }else {
                                {
                                    String[] temp=new String[simpleItem.uidarray.length+1];
                                    for (int i=0;i<simpleItem.uidarray.length;i++){
                                        temp[i]=simpleItem.uidarray[i];
                                    }
                                    temp[temp.length-1]=Index.uid;
                                    {
                                        simpleItem.uidarray=new String[temp.length];
                                        for (int i=0;i<simpleItem.uidarray.length;i++){
                                            simpleItem.uidarray[i]=temp[i];
                                        }
                                    }
                                }

                                {
                                    Bitmap[] temp=new Bitmap[simpleItem.bolebm.length+1];
                                    for (int i=0;i<simpleItem.bolebm.length;i++){
                                        temp[i]=simpleItem.bolebm[i];
                                    }
                                    temp[temp.length-1]=Index.touxiang;
                                    {
                                        simpleItem.bolebm=new Bitmap[temp.length];
                                        for (int i=0;i<simpleItem.bolebm.length;i++){
                                            simpleItem.bolebm[i]=temp[i];
                                        }
                                    }
                                }
                            }

                            // Drawn only while the arrays match and hold 1 to 8 entries;
                            // holder.bole needs at least as many slots as uidarray.
                            if (simpleItem.uidarray.length>0&&simpleItem.bolebm.length>0&&simpleItem.uidarray.length==simpleItem.bolebm.length&&simpleItem.uidarray.length<=8){
                                {
                                    holder.boletext.setImageResource(R.drawable.bole);

                                    ViewGroup.LayoutParams temp = holder.boletext.getLayoutParams();
                                    // boletext starts at width/10 by 5% of height, and each avatar
                                    // at 3/20 of width by 5% of height; both are then cut to a
                                    // square on the smaller side. Example on 1080x1920: boletext
                                    // 108x96 becomes 96x96, and an avatar 162x96 becomes 96x96.
                                    temp.width = width / 10;
                                    temp.height = height * 5 / 100;
                                    float bilizhi = (float) temp.width / (float) temp.height;
                                    if (bilizhi >= 1.0f) {
                                        temp.width = (int) (temp.height * 1.0f);
                                    } else {
                                        temp.height = (int) (temp.width / 1.0f);
                                    }

                                    holder.boletext.setLayoutParams(temp);
                                    holder.boletext.setMaxHeight(temp.height);
                                    holder.boletext.setMaxWidth(temp.width);
                                    holder.boletext.setVisibility(View.VISIBLE);

                                    {
                                        holder.boletext.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Makes this row the activity's holder, so that a
                                                // later successful recommendation redraws these
                                                // views.
                                                Detail.getinstance().holder = holder;
                                                Detail.getinstance().recommendother(simpleItem.picnum);
                                            }
                                        });
                                    }
                                }

                                for (int i=0;i<simpleItem.uidarray.length;i++){
                                    holder.bole[i].setImageBitmap(App.getInstance().makeRoundCorner(simpleItem.bolebm[i]));
                                    ViewGroup.LayoutParams temp = holder.bole[i].getLayoutParams();
                                    temp.width = width * 3 / 20;
                                    temp.height = height * 5 / 100;
                                    float bilizhi = (float) temp.width / (float) temp.height;
                                    if (bilizhi >= 1.0f) {
                                        temp.width = (int) (temp.height * 1.0f);
                                    } else {
                                        temp.height = (int) (temp.width / 1.0f);
                                    }

                                    holder.bole[i].setLayoutParams(temp);
                                    holder.bole[i].setMaxHeight(temp.height);
                                    holder.bole[i].setMaxWidth(temp.width);
                                    holder.bole[i].setVisibility(View.VISIBLE);
                                    holder.bole[i].setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The loop index outside the listener is not captured;
                                            // the tapped avatar's index is found by matching view
                                            // ids.
                                            for (int i=0;i<holder.bole.length;i++){
                                                if (v.getId()==holder.bole[i].getId()){
                                                    Detail.getinstance().tjjbtzuid(simpleItem.uidarray[i]);
                                                    break;
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    } else if (resultBean.getReturn_code() == 5) {
                        App.getInstance().inform(Detail.this, "推荐失败，该作品赞数已经超过160，不能再进行推荐");
                    } else if (resultBean.getReturn_code() == 6) {
                        App.getInstance().inform(Detail.this, "推荐失败，该作品发布时间已经超过24小时，不能再进行推荐");
                    } else if (resultBean.getReturn_code() == 7) {
                        App.getInstance().inform(Detail.this, "推荐失败，您已经推荐过这幅作品了");
                    } else if (resultBean.getReturn_code() == 8) {
                        App.getInstance().inform(Detail.this, "操作失败，不能当自己作品的伯乐，自荐作品可以在主页‘我-作品'中进行");
                    } else if (resultBean.getReturn_code() == 9) {
                        App.getInstance().inform(Detail.this, "推荐失败，您今天的推荐次数已用完");
                    } else if (resultBean.getReturn_code() == 10) {
                        App.getInstance().inform(Detail.this, "推荐失败，该作品的伯乐已经满员了");
                    } else {
                        App.getInstance().inform(Detail.this, "推荐失败，请检查网络连接");
                    }
                } catch (Throwable e) {}
            }
        });
    }

    /**
     * Polls every 50 ms while daemonThread is true. A pending playback download older than 15000
     * ms posts 279 and clears gxhfloadbj. A pending data download 15000 ms or older posts 217, but
     * only if finishdownxiangao lets it, so it cannot also report alongside the download's own
     * 232.
     */
    class MyThread2 extends Thread {

        public MyThread2() {
        }

        @Override
        public void run() {
            while (daemonThread) {
                long time=System.currentTimeMillis();

                if (gxhfloadbj==1){
                    if (time-gxhfstarttime>15000){
                        Message message = new Message();
                        message.what = 279;
                        myHandler.sendMessage(message);
                        gxhfloadbj=0;
                    }
                }

                if (downxiangaobj==1){
                    if (time-downxiangaotimestart>=15000 && finishdownxiangao()){
                        Message message = new Message();
                        message.what = 217;
                        myHandler.sendMessage(message);
                    }
                }

                App.getInstance().delay(50);
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper.
     * Every result from the download and socket threads is handled here, and this is where those
     * results touch views.
     */
    public Handler myHandler = new Handler() {
        // 重写消息处理函数
        public void handleMessage(Message msg) {
            {
                // Codes 7, 8, 802 and 803 report sends, 819 and 820 removals, and 840 and 841
                // failed unlocks; each only informs the user.
                if (msg.what == 7) {
                    App.getInstance().inform_toast(Detail.this, "发送成功！");
                } else if (msg.what == 8) {
                    App.getInstance().inform_toast(Detail.this, "发送失败！");
                } else if (msg.what == 217) {
                    App.getInstance().inform_toast(Detail.this, "加载失败！");
                } else if (msg.what == 232) {//下载线稿结束
                    // Only contentkind 0 and 1 continue into the colouring flow. weimu false makes
                    // jiesuodone give up, rather than download again, if the files are still not
                    // ready.
                    if (contentkind==1||contentkind==0){
                        Huatu.shitu = false;
                        jiesuodone(false);
                    }
                } else if (msg.what == 243) {//进去个人页面
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    tzuidpage0();
                } else if (msg.what == 244) {//跳转失败
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    App.getInstance().inform(Detail.this, "跳转失败!");
                } else if (msg.what == 278) {//获取勾线回放成功
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    // The loading dialog stays open while MyThread5 runs, and gxhuifang receives
                    // it through the dialog field.
                    dialog = App.getInstance().dialogshow(Detail.this, dialog, "正在加载~~<（￣▽￣）>");

                    gxhfloadbj=0;
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("kind", "fenxiang");
                    MobclickAgent.onEvent(Detail.this, "gxhf",map);//事件ID

                    MyThread5 mt5 = new MyThread5();
                    // MyThread5.start() runs right here, on the main thread.
                    mt5.start();
                } else if (msg.what == 279) {//获取回放超时
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    gxhfloadbj=0;
                    App.getInstance().inform(Detail.this, "获取失败！");
                } else if (msg.what == 500) {
                    {
                        // arg1 is the number that the 2018 download placed in the message.
                        File bgfile = new File(Index.getSDPath() + "/zuixintuse/" + msg.arg1 + "/data0");
                        if (bgfile.exists()) {
                            imageview.setBackgroundColor(Color.WHITE);
                            App.getInstance().zoompicture(Detail.this, bgfile, imageview, false, false);
                            {
                                MobclickAgent.onEvent(Detail.this, "zoomtuse");
                            }
                        }
                    }
                } else if (msg.what == 510) {
                    App.getInstance().baozou(Detail.this, 2, msg.arg1,false);
                } else if (msg.what == 650) {//获取创作回放成功
                    gxhfloadbj=0;
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    dialog = App.getInstance().dialogshow(Detail.this, dialog, "正在加载~~<（￣▽￣）>");

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("kind", "fenxiang");
                    MobclickAgent.onEvent(Detail.this, "jbhf",map);//事件ID

                    MyThread7 mt7 = new MyThread7();
                    mt7.start();
                } else if (msg.what == 811) {//伯乐申请成功

                    App.getInstance().inform(Detail.this, "推荐成功！您已成为该作品的伯乐~");

                    try{//0-8
                        // Same array update and redraw as the success path in becameBole; the
                        // early return leaves the arrays untouched when no row is selected.
                        if (holder==null)
                            return;
                        if (simpleItem==null)
                            return;

                        if (simpleItem.uidarray==null||simpleItem.bolebm==null||simpleItem.uidarray.length!=simpleItem.bolebm.length){
                            simpleItem.uidarray=new String[1];
                            simpleItem.bolebm=new Bitmap[1];
                            simpleItem.uidarray[0]=Index.uid;
                            simpleItem.bolebm[0]=Index.touxiang;
                        }else {
                            {
                                String[] temp=new String[simpleItem.uidarray.length+1];
                                for (int i=0;i<simpleItem.uidarray.length;i++){
                                    temp[i]=simpleItem.uidarray[i];
                                }
                                temp[temp.length-1]=Index.uid;
                                {
                                    simpleItem.uidarray=new String[temp.length];
                                    for (int i=0;i<simpleItem.uidarray.length;i++){
                                        simpleItem.uidarray[i]=temp[i];
                                    }
                                }
                            }

                            {
                                Bitmap[] temp=new Bitmap[simpleItem.bolebm.length+1];
                                for (int i=0;i<simpleItem.bolebm.length;i++){
                                    temp[i]=simpleItem.bolebm[i];
                                }
                                temp[temp.length-1]=Index.touxiang;
                                {
                                    simpleItem.bolebm=new Bitmap[temp.length];
                                    for (int i=0;i<simpleItem.bolebm.length;i++){
                                        simpleItem.bolebm[i]=temp[i];
                                    }
                                }
                            }
                        }

                        if (simpleItem.uidarray.length>0&&simpleItem.bolebm.length>0&&simpleItem.uidarray.length==simpleItem.bolebm.length&&simpleItem.uidarray.length<=8){
                            {
                                holder.boletext.setImageResource(R.drawable.bole);

                                ViewGroup.LayoutParams temp = holder.boletext.getLayoutParams();
                                temp.width = width / 10;
                                temp.height = height * 5 / 100;
                                float bilizhi = (float) temp.width / (float) temp.height;
                                if (bilizhi >= 1.0f) {
                                    temp.width = (int) (temp.height * 1.0f);
                                } else {
                                    temp.height = (int) (temp.width / 1.0f);
                                }

                                holder.boletext.setLayoutParams(temp);
                                holder.boletext.setMaxHeight(temp.height);
                                holder.boletext.setMaxWidth(temp.width);
                                holder.boletext.setVisibility(View.VISIBLE);

                                {
                                    holder.boletext.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Detail.getinstance().holder = holder;
                                            Detail.getinstance().recommendother(simpleItem.picnum);
                                        }
                                    });
                                }
                            }

                            for (int i=0;i<simpleItem.uidarray.length;i++){
                                holder.bole[i].setImageBitmap(App.getInstance().makeRoundCorner(simpleItem.bolebm[i]));
                                ViewGroup.LayoutParams temp = holder.bole[i].getLayoutParams();
                                temp.width = width * 3 / 20;
                                temp.height = height * 5 / 100;
                                float bilizhi = (float) temp.width / (float) temp.height;
                                if (bilizhi >= 1.0f) {
                                    temp.width = (int) (temp.height * 1.0f);
                                } else {
                                    temp.height = (int) (temp.width / 1.0f);
                                }

                                holder.bole[i].setLayoutParams(temp);
                                holder.bole[i].setMaxHeight(temp.height);
                                holder.bole[i].setMaxWidth(temp.width);
                                holder.bole[i].setVisibility(View.VISIBLE);
                                holder.bole[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        for (int i=0;i<holder.bole.length;i++){
                                            if (v.getId()==holder.bole[i].getId()){
                                                Detail.getinstance().tjjbtzuid(simpleItem.uidarray[i]);
                                                break;
                                            }
                                        }
                                    }
                                });
                            }

                        }
                    }catch (Throwable e){}

                } else if (msg.what == 812) {//伯乐申请失败-点赞数量大于160
                    // Codes 812, 813, 814, 815, 817 and 810 show the same texts as becameBole's
                    // return codes 5, 6, 9, 7, 10 and 8; 816 is the network failure.
                    App.getInstance().inform(Detail.this, "推荐失败，该作品赞数已经超过160，不能再进行推荐");
                } else if (msg.what == 813) {//伯乐申请失败-作品创作时间超过24小时
                    App.getInstance().inform(Detail.this, "推荐失败，该作品发布时间已经超过24小时，不能再进行推荐");
                } else if (msg.what == 814) {//伯乐申请失败-次数超过限制
                    App.getInstance().inform(Detail.this, "推荐失败，您今天的推荐次数已用完");
                } else if (msg.what == 815) {//伯乐申请失败-已经是伯乐
                    App.getInstance().inform(Detail.this, "推荐失败，您已经推荐过这幅作品了");
                } else if (msg.what == 816) {//伯乐申请失败-网络
                    App.getInstance().inform(Detail.this, "推荐失败，请检查网络连接");
                } else if (msg.what == 817) {//伯乐申请失败-该作品的伯乐人数已经满员
                    App.getInstance().inform(Detail.this, "推荐失败，该作品的伯乐已经满员了");
                } else if (msg.what == 810) {//伯乐申请失败-自己的作品
                    App.getInstance().inform(Detail.this, "操作失败，不能当自己作品的伯乐，自荐作品可以在主页‘我-作品'中进行");
                } else if (msg.what == 818) {//不做处理
                } else if (msg.what == 819) {//剔除成功
                    App.getInstance().inform(Detail.this, "剔除成功");
                } else if (msg.what == 820) {//剔除失败
                    App.getInstance().inform(Detail.this, "剔除失败");
                } else if (msg.what == 770) {//收藏成功
                    {
                        if (Index.uid.length() > 0&&Index.loginbj==2) {
                            File file = new File(Index.getSDPath() + "/flag/collect");
                            // The flag/collect folder marks that the first-collect hint was shown;
                            // later collects only toast.
                            if (!file.exists()) {
                                file.mkdirs();
                                App.getInstance().inform(Detail.this, "收藏成功！可在‘我-作品墙-收藏’栏中查看~~");
                            } else {
                                App.getInstance().inform_toast(Detail.this, "收藏成功！");
                            }
                        }
                    }
                } else if (msg.what == 696) {
                    Index.guanzhunum++;
                    App.getInstance().inform_toast(Detail.this, "关注成功");
                }else if (msg.what == 797) {
                    App.getInstance().inform_toast(Detail.this,"操作成功");
                } else if (msg.what == 798) {
                    App.getInstance().inform_toast(Detail.this,"操作失败");
                } else if (msg.what == 802) {//发送成功
                    App.getInstance().inform(Detail.this,"发送成功");
                } else if (msg.what == 803) {//发送失败
                    App.getInstance().inform(Detail.this,"发送失败");
                }else if (msg.what == 839) {//解锁成功
                    // arg2 is the coin cost and arg1 the item number. coin is clamped at 0, then
                    // the hlk folder for the item is created and the mode picker opens.
                    Index.coin=Index.coin-msg.arg2;
                    if (Index.coin<0) {
                        Index.coin=0;
                    }

                    App.getInstance().inform_toast(Detail.this, "解锁成功！获得了这张线稿！");

                    new File(Index.getSDPath() + "//hlk/" + msg.arg1).mkdirs();

                    tzhuatu();

                    {
                        HashMap<String,String> map = new HashMap<String, String>();
                        map.put("consume",""+msg.arg2);
                        MobclickAgent.onEvent(Detail.this, "xiangaounlock");//事件ID
                    }
                } else if (msg.what == 840) {//解锁失败
                    App.getInstance().inform_toast(Detail.this, "解锁失败！");
                } else if (msg.what == 841) {//糖果数不足
                    App.getInstance().inform_toast(Detail.this, "最新糖果数不足！可尝试退出重新登录刷新糖果数");
                }else if (msg.what == 842) {//获取回放成功
                    gxhfloadbj=0;
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    dialog = App.getInstance().dialogshow(Detail.this, dialog, "正在加载~~<（￣▽￣）>");

                    {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("kind", "fenxiang");
                        MobclickAgent.onEvent(Detail.this, "tusehf",map);//事件ID
                    }
                    // arg1 holds the line-art number, which MyThread9 passes to TusePlayBack.
                    MyThread9 mt9 = new MyThread9(msg.arg1);
                    mt9.start();
                }else if (msg.what == 849) {//
                    gxhfloadbj=0;
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    dialog = App.getInstance().dialogshow(Detail.this, dialog, "正在加载~~<（￣▽￣）>");

                    MobclickAgent.onEvent(Detail.this, "tusegaohf");

                    MyThread10 mt10 = new MyThread10();
                    mt10.start();
                }else if (msg.what == 854) {//
                    App.getInstance().inform(Detail.this, "赠送成功！对方已收到消息通知~~");
                    // The sender pays the amount plus an 8% fee rounded down. Example: arg1 50
                    // gives shouxu 4, so 54 is deducted; coin never drops below 0.
                    Index.coin=Index.coin-msg.arg1;
                    int shouxu = msg.arg1 * 8 / 100;
                    Index.coin=Index.coin-shouxu;
                    if (Index.coin<0) {
                        Index.coin=0;
                    }
                    {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("kind","dashang");
                        MobclickAgent.onEvent(Detail.this, "giftcoin",map);
                    }
                }else if (msg.what == 855) {//
                    App.getInstance().inform_toast(Detail.this, "赠送失败！请检查网络连接（或者是否今日已经赠送糖果超过100次上限）");
                }
            }
        }
    };

    /**
     * Plain class; start() runs on the caller's thread, the main thread for message 278. gxhuifang
     * prepares zuixingx/<gxhfnumber> with its last flag true, and on success GougaoPlayBack opens
     * with kind 3 and that number, using request 10.
     */
    class MyThread5 {

        public void start() {
            boolean get_dest = App.getInstance().gxhuifang(Detail.this, dialog, Index.getSDPath() + "/zuixingx/" + gxhfnumber,true);
            if (get_dest) {
                {
                    GougaoPlayBack.kind = 3;
                    GougaoPlayBack.number = gxhfnumber;
                    Intent intent3 = new Intent(Detail.this, GougaoPlayBack.class);
                    startActivityForResult(intent3, 10);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
            }
        }
    }

    /**
     * Same as MyThread5 but for zuixinjianbi, and it also sets GougaoPlayBack.bm to null before
     * opening.
     */
    class MyThread7 {

        public void start() {
            boolean get_dest = App.getInstance().gxhuifang(Detail.this, dialog, Index.getSDPath() + "/zuixinjianbi/" + gxhfnumber,true);
            if (get_dest) {
                {
                    GougaoPlayBack.bm=null;
                    GougaoPlayBack.kind = 3;
                    GougaoPlayBack.number = gxhfnumber;
                    Intent intent3 = new Intent(Detail.this, GougaoPlayBack.class);
                    startActivityForResult(intent3, 10);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
            }
        }
    }
}
