package com.ixtezo.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;

import java.util.ArrayList;

/**
 * The home screen, started first, and the holder of the session state that the other screens read.
 */
public class Index extends BaseActivity {
    private static Index instance;

    /** The signed-in user's id; empty while nobody is signed in. */
    public static String uid = "";
    /** 0 signed out, 2 signed in. */
    public static int loginbj = 0;
    /** The int every socket command starts with. */
    public static int id = 1;
    public static int huiyuan = 0;
    public static int picnum = 0;
    public static String huiyuanexpire = "未知", phonenumber = "", nicheng = "游客", gender = "none", qianming = "", biaoqian = "",
            jueselike = "", comiclike = "", address = "", registerdate = "", dianzanweb = "", intro = "", chenghao = "",
            comment_uid = "", portraituid = "", token = "";
    public static int coin, level = 1, exp, exprc, qqpayid, qqpaykind, wechatpaykind, wechatfinish, platform, code, idnumber = -1,
            guajian, guajianlist, buqiancard, cancomment, xiaoxiweidunum, xiaoxiweidunumold, chatweidunum, qdnum, shifunum,
            guanzhunum, fensinum, friendjs, tudijs, rxxgnum, fbgx, fbjbnum, fbtuse, zpdz, xzqd, yxgxnum, yxzpnum, rxpaint, qdexp,
            first, age, yaoqingma, yaoqingnum, loginplat, loginwait, comment_kind, comment_number, comment_picnum,
            accountStatus, listingFlags, likeCount, dakaCount, bannerAdState, typeId;
    public static long logintimestart;
    public static boolean debugbj, fengjiweiyuan, firstlogin, tzbj, newest, newest2, portraitclick;
    public static Bitmap touxiang;
    public static ArrayList<Integer> guajianarray = new ArrayList<Integer>();

    public Bitmap workBitmap;
    public ImageView banner;
    public Fragment fragment;

    public static Index getinstance() {
        return instance;
    }

    public static Index getInstance() {
        return instance;
    }

    public static Index getContext() {
        return instance;
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().toString();
    }

    /** The storage root, where the older versions kept their "ixtezo" folder. */
    public static String getSDPath2() {
        return Environment.getExternalStorageDirectory().toString();
    }

    public static String getRootPath() { return getSDPath(); }

    public static String rootPath() { return getSDPath(); }

    public static String getDataPath() { return getSDPath(); }

    public static String getRootDir() { return getSDPath(); }

    public static String getStoragePath() { return getSDPath(); }

    /** Whether a list has been scrolled to its end. */
    public static boolean isVisBottom(RecyclerView recyclerView) {
        return !recyclerView.canScrollVertically(1);
    }

    public static boolean isScrolledToBottom(RecyclerView recyclerView) { return isVisBottom(recyclerView); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_index);
    }

    /** The shared event canvas: its picture fetched, then opened on event 1. */
    public void multicolor(android.view.View v) {
        new Thread(() -> {
            com.ixtezo.App.getInstance().downloadFile("http://" + com.ixtezo.data.Constants.domain + ":51709/pic/multicolor?number=1", getRootPath() + "//multicolor/1/data");
            runOnUiThread(() -> startActivity(new android.content.Intent(this, MultiColor.class).putExtra("number", 1).putExtra("active", true)));
        }).start();
    }
}
