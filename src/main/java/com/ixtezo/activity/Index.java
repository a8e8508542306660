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

    /** Connects the chat for the signed-in user, as the messages page does before opening a conversation. */
    public void onConnectClick(android.content.Context context, int kind, String uid_other) {
        if (com.ixtezo.rongcloud.RongCouldApi.APP_KEY.length() > 4 && com.ixtezo.rongcloud.RongCouldApi.APP_SECRET.length() > 4 && com.ixtezo.App.rongflag && loginbj == 2) {
            io.rong.imkit.RongIM.connect(com.ixtezo.rongcloud.RongCouldApi.token, new io.rong.imlib.RongIMClient.ConnectCallback() {
                public void onTokenIncorrect() { com.ixtezo.App.rongconnectflag = false; }
                public void onSuccess(String userId) { com.ixtezo.App.rongconnectflag = true; }
                public void onError(io.rong.imlib.RongIMClient.ErrorCode errorCode) { com.ixtezo.App.rongconnectflag = false; }
            });
        }
    }

    /** Shows who is signed in. */
    public void loginnotice() {
        ((android.widget.TextView) findViewById(R.id.title)).setText(nicheng);
    }

    public void login(android.view.View v) {
        com.ixtezo.App.getInstance().login(this, this);
    }

    public void set(android.view.View v) {
        startActivity(new android.content.Intent(this, Set.class));
    }

    public void exam(android.view.View v) {
        startActivity(new android.content.Intent(this, Exam.class));
    }

    public void score(android.view.View v) {
        startActivity(new android.content.Intent(this, Score.class).putExtra("exp", exp).putExtra("exp_login", qdexp)
                .putExtra("day_login", qdnum).putExtra("like", zpdz).putExtra("follow", fensinum).putExtra("rxxg", rxxgnum)
                .putExtra("rate", com.ixtezo.App.rate).putExtra("tuseexp", exprc).putExtra("invite", yaoqingnum));
    }

    public void xunzhang(android.view.View v) {
        startActivity(new android.content.Intent(this, Xunzhang.class).putExtra("friendnum", friendjs).putExtra("guanzhunum", guanzhunum)
                .putExtra("shifunum", shifunum).putExtra("dznum", zpdz).putExtra("rxktxg", rxxgnum).putExtra("rxpaint", rxpaint)
                .putExtra("coin", coin).putExtra("qdnum", qdnum).putExtra("tudinum", tudijs));
    }
}
