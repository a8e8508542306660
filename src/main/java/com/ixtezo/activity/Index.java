/*
 * Serves as the home screen: it builds the works feed, opens the other screens and holds the
 * signed-in session in static fields that other screens read and write. onCreate stores the static
 * instance, the version code and the storage-permission result, then reads the server settings on
 * a worker thread. onPostCreate, which runs after the layout exists, binds the RecyclerView to the
 * PagingViewModel's paged list and calls recycleload; recycleload fills recyclenumber and
 * invalidates the view model so the feed pages in again. Chat goes through onListClick and
 * onConversationClick, which call onConnectClick to set up and connect RongIM when needed. Club
 * pages are read over a socket with numbered commands into the static club fields before Club is
 * started.
 */
package com.ixtezo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.Club;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.gouxianchuangzuo.fragments.ChuangzuoTougaoFragment;
import com.ixtezo.internet.gouxianchuangzuo.fragments.GouxianTougaoFragment;
import com.ixtezo.pagingviewmodel.PagingViewModel;
import com.ixtezo.pagingviewmodel.SimplePagedListAdapter;
import com.ixtezo.rongcloud.RongCouldApi;
import com.ixtezo.rongcloud.SimpleUserInfoProvider;
import com.ixtezo.rongcloud.bqmm.BqmmMessage;
import com.ixtezo.rongcloud.bqmm.BqmmMessageProvider;
import com.ixtezo.rongcloud.bqmmgif.BqmmGifMessage;
import com.ixtezo.rongcloud.bqmmgif.BqmmGifMessageProvider;
import com.ixtezo.rongcloud.gif.GifMessage;
import com.ixtezo.rongcloud.gif.GifMessageProvider;
import com.ixtezo.rongcloud.gif.GifPlugin;
import com.ixtezo.rongcloud.save.SaveManager;
import com.ixtezo.rongcloud.video.VideoMessage;
import com.ixtezo.rongcloud.video.VideoMessageProvider;
import com.ixtezo.rongcloud.video.VideoPlugin;
import com.ixtezo.structure.SimpleItem;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home screen, started first, and the holder of the session state that the other screens read.
 */
public class Index extends BaseActivity {
    /**
     * Set in onCreate and replaced by each new Index, so it is null until the first onCreate has
     * run; the three static getters below all return it.
     */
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
    /**
     * Fields without an initializer start at 0, false or null; idnumber starts at -1 and level at
     * 1.
     */
    public static int coin, level = 1, exp, exprc, qqpayid, qqpaykind, wechatpaykind, wechatfinish, platform, code, idnumber = -1,
            guajian, guajianlist, buqiancard, cancomment, xiaoxiweidunum, xiaoxiweidunumold, chatweidunum, qdnum, shifunum,
            guanzhunum, fensinum, friendjs, tudijs, rxxgnum, fbgx, fbjbnum, fbtuse, zpdz, xzqd, yxgxnum, yxzpnum, rxpaint, qdexp,
            first, age, yaoqingma, yaoqingnum, loginplat, loginwait, comment_kind, comment_number, comment_picnum,
            accountStatus, listingFlags, likeCount, dakaCount, bannerAdState, typeId;
    public static long logintimestart;
    public static boolean debugbj, fengjiweiyuan, firstlogin, tzbj, newest, newest2, portraitclick;
    public static Bitmap touxiang;
    public static ArrayList<Integer> guajianarray = new ArrayList<Integer>();

    /**
     * Set only in onActivityResult for request 63, from decodeUri with 2000 by 2000 bounds.
     */
    public Bitmap workBitmap;
    public ImageView banner;
    public Fragment fragment;

    /**
     * getinstance, getInstance and getContext return the same field, so any of them yields null
     * before the first onCreate.
     */
    public static Index getinstance() {
        return instance;
    }

    public static Index getInstance() {
        return instance;
    }

    public static Index getContext() {
        return instance;
    }

    /**
     * Every path helper below returns this same external storage root, so every file path in this
     * class sits under it; for example, gougao folders are root + "//gougao/<n>".
     */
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
        // canScrollVertically(1) asks whether the list can move further down; false also holds
        // when the content fits without scrolling, so a short or empty list counts as scrolled to
        // its end.
        return !recyclerView.canScrollVertically(1);
    }

    public static boolean isScrolledToBottom(RecyclerView recyclerView) { return isVisBottom(recyclerView); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first so that BaseActivity sets activityCreated, width and height before
        // anything here uses them.
        super.onCreate(savedInstanceState);
        // Stored before setContentView so the static getters return this screen from here on.
        instance = this;
        setContentView(R.layout.activity_index);
        try {
            // On NameNotFoundException the static code keeps its previous value, 0 by default.
            code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Starts true and is ANDed with each permission's check, so one permission not granted
        // makes it false.
        App.isGranted = true;
        for (String permission : permissions) {
            App.isGranted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (!App.isGranted) {
            // Request code 1 is the one onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
        // setting does network I/O, which Android does not allow on the main thread, so it runs on
        // its own thread.
        new Thread(this::setting).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made in onCreate (code 1) changes the flag.
        if (requestCode == 1) {
            // An empty result array, as when the request is cancelled, leaves the flag false;
            // otherwise every result must be PERMISSION_GRANTED.
            App.isGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                App.isGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
        }
    }

    /** The app's settings as the server answers them: ads and reward ads, unlocking line-arts with candy, four- and five-star line-arts kept for members. */
    void setting() {
        try {
            // Reads the whole response body through getByInputStream, decodes it as UTF-8 and
            // parses it as a JSON object.
            JSONObject json = new JSONObject(new String(App.getInstance().getByInputStream(new URL("http://" + Constants.domain + ":51701/data/setting").openStream()), "UTF-8"));
            // Each flag is true only when its int is positive; for example, "adpermission": 0
            // gives false. If a key is missing, getInt throws: flags assigned before it keep their
            // new values, and the rest keep their old ones.
            App.adPermission = json.getInt("adpermission") > 0;
            App.getInstance().rewardAdEnabled = json.getInt("rewardad") > 0;
            // unlockEnabled and unlockRequired both take the same value.
            App.unlockEnabled = App.unlockRequired = json.getInt("unlock") > 0;
            App.lockFourStar = json.getInt("lockfourstar") > 0;
            App.lockFiveStar = json.getInt("lockfivestar") > 0;
        } catch (Exception e) {
        }
    }

    /** The feed's works, newest first; its kind: 1 colourings, 2 line-arts, 3 drawings. */
    public int[] recyclenumber;
    /**
     * Used as a 1-based index into the name arrays {"tuse", "gouxian", "paint"}, so it must stay
     * between 1 and 3.
     */
    public int contentkind = 3;

    /** Reads the newest works of the feed's kind (the line-arts of a category picked in Category) from the server, then pages the feed in again. */
    public void recycleload() {
        new Thread(() -> {
            try {
                JSONArray ja = new JSONObject(new String(App.getInstance().getByInputStream(new URL("http://" + Constants.domain + ":51701/list/"
                        + (kind > 0 ? "tusegao/recent?category=" + kind : new String[]{"tuse", "gouxian", "paint"}[contentkind - 1] + "/recent")).openStream()), "UTF-8")).getJSONArray("picnum");
                int[] numbers = new int[ja.length()];
                for (int i = 0; i < numbers.length; i++) {
                    numbers[i] = ja.getInt(i);
                }
                // The field is assigned only after the whole array has been parsed, so readers see
                // either the old array or the complete new one.
                recyclenumber = numbers;
                // The invalidate runs on the UI thread and makes the paged list load again from
                // the new recyclenumber.
                runOnUiThread(() -> ViewModelProviders.of(this).get(PagingViewModel.class).invalidate());
            } catch (Throwable e) {
                // Any failure, including bad JSON, only shows a toast and leaves recyclenumber as
                // it was.
                runOnUiThread(() -> App.getInstance().inform_toast(this, "作品加载失败，请检查网络"));
            }
        }).start();
    }

    /** The feed is of kind -32 (drawings, category 3 of SimplePagedListAdapter), or a category's number (its line-arts, category 0); the row last acted on. */
    public int kind = -32, bolekind = 3;
    /**
     * Set true in onActivityResult when a category is picked.
     */
    public boolean tusegaochoose;
    public View loadpic, achor;
    public RecyclerView.ViewHolder holder;
    public SimpleItem simpleItem;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // After onCreate, setContentView has already run, so the views below can be found.
        super.onPostCreate(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        loadpic = findViewById(R.id.loadpic);
        achor = recyclerView;
        SimplePagedListAdapter adapter = new SimplePagedListAdapter();
        // Observed with this activity as the lifecycle owner; each new PagedList the view model
        // publishes is handed to the adapter.
        ViewModelProviders.of(this).get(PagingViewModel.class).livePagedList.observe(this, adapter::submitList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The first load starts only after the adapter and layout manager are attached, so the
        // invalidate it triggers reaches an observed list.
        recycleload();
    }

    public void tjjbpic(int picnum, String uid, boolean baozou) {
        // A category feed (kind > 0) fetches and colours the line-art; every other feed opens the
        // work through WorkActions with the feed's contentkind.
        if (kind > 0) tusegao(picnum);
        else WorkActions.open(this, contentkind, picnum);
    }

    /** A line-art of the category shown: its files fetched into zuixinpic/<number> as the line-art lists do, then coloured. */
    public void tusegao(int number) {
        // shitu is cleared before Huatu is started.
        Huatu.shitu = false;
        // The static picnum records the line-art; memorymode later checks
        // zuixinpic/<picnum>/fengedata for it.
        picnum = number;
        new Thread(() -> {
            // The three files download one after another on the worker thread, and Huatu starts
            // only after all have returned. For number 57, the first file goes to getSDPath() +
            // "//zuixinpic/57/shilidata".
            for (String f : new String[]{"shilidata", "fengedata", "lunkuodata"}) {
                App.getInstance().loadImgSaveToLocal("http://" + Constants.domaincdn + "/pic/tusegao/" + f + "?picnum=" + number, getSDPath() + "//zuixinpic/" + number + "/" + f);
            }
            runOnUiThread(() -> startActivity(new Intent(this, Huatu.class)));
        }).start();
    }

    /**
     * These row handlers forward to WorkActions with the current contentkind, so the same action
     * targets a colouring, a line-art or a drawing depending on the feed.
     */
    public void tjjbgou(int picnum) { WorkActions.open(this, contentkind, picnum); }

    public void tjjbgxhf(int picnum) { WorkActions.open(this, contentkind, picnum); }

    public void tjtougaohf(int number) { WorkActions.open(this, contentkind, number); }

    public void gotovideo(int number, int jianbinumber) { WorkActions.open(this, contentkind, jianbinumber); }

    public void tjjbtzuid(String uid) { WorkActions.user(this, uid); }

    public void tjjbuidarray(String[] uidarray, String[] kongjian) { WorkActions.users(this, uidarray, kongjian); }

    public boolean tjjbcenter(String uid, ImageButton button) { return WorkActions.follow(this, uid); }

    public boolean tjjbzd(int picnum) { return WorkActions.collect(this, contentkind, picnum, 1); }

    public void recommendother(int picnum) { WorkActions.recommend(this, contentkind, picnum); }

    public void sharezp(int picnum, boolean baozou) { WorkActions.options(this, contentkind, picnum, baozou); }

    public void sharezptuse(int picnum) { WorkActions.options(this, contentkind, picnum, true); }

    public void sharezppaint(int picnum, boolean baozou, boolean cangouxian, String uid) { WorkActions.options(this, contentkind, picnum, baozou); }

    public void gotochallenge(int challengenum) { WorkActions.challenge(this, challengenum); }

    public void tangguoanimation(int x, int y, int n) { WorkActions.candy(this, x, y, n); }

    public void gotoxingji() {
        App.getInstance().inform(this, "星级越高，作品越出色");
    }

    /** The first row has no work: the feed is empty. */
    public void recyclepage(boolean huitu) {
        // The toast shows only when huitu is true.
        if (huitu) {
            App.getInstance().inform_toast(this, "暂时没有作品");
        }
    }

    /** A work seen: its page view counts once, when it is first fetched. */
    public void tjjbread(int picnum, int kind, boolean net) {
        // The count is sent only when net is true. kind picks the name: kind 2 requests
        // gouxian/pageview?picnum=<picnum>, and the answer overwrites getSDPath()/pageview each
        // time. A kind outside 1 to 3 throws ArrayIndexOutOfBoundsException.
        if (net) {
            App.getInstance().loadImgSaveToLocal("http://" + Constants.domain + ":51701/update/"
                    + new String[]{"tuse", "gouxian", "paint"}[kind - 1] + "/pageview?picnum=" + picnum, getSDPath() + "/pageview");
        }
    }
    public void gougao(View v) {
        // picnum becomes the first unused folder number: it starts at 1 and counts up while
        // gougao/<n> exists. If folders 1 and 2 exist, picnum ends at 3.
        picnum = 1;
        while (new File(getSDPath() + "//gougao/" + picnum).exists()) picnum++;
        // Gougao gets a fresh 1000 by 1000 ARGB bitmap and newbj through static fields, which must
        // be set before the activity starts.
        Gougao.bm = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        Gougao.newbj = true;
        startActivityForResult(new Intent(this, Gougao.class), 4);
    }

    public void jianbi(View v) {
        // Picks a number the same way as gougao does, in the jianbi folder, and stores it in the
        // static typeId.
        typeId = 1;
        while (new File(getSDPath() + "//jianbi/" + typeId).exists()) typeId++;
        Jianbi.mainBitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        startActivity(new Intent(this, Jianbi.class));
    }

    public void memorymode(View v) {
        // Memory mode needs the fengedata of the line-art numbered by picnum, which tusegao
        // writes.
        if (new File(getRootDir() + "//zuixinpic/" + picnum + "/fengedata").exists()) startActivity(new Intent(this, MemoryMode.class));
        else App.getInstance().showToast(this, "请先下载一张线稿");
    }

    /** The categories; the one picked (Category.categorynum, 0 for none) fills the feed with its line-arts. */
    public void category(View v) {
        // categorynum is reset to 0 before the picker opens, so leaving without a pick keeps it 0,
        // and request 65 then changes nothing in onActivityResult.
        Category.categorynum = 0;
        startActivityForResult(new Intent(this, Category.class), 65);
    }

    public void sharegouxian(View v) {
        // The integer 2 is posted as a sticky event, so ShareGouxianActivity still receives it
        // when it registers after this post.
        EventBus.getDefault().postSticky(2);
        startActivity(new Intent(this, ShareGouxianActivity.class));
    }

    public void gouxiantougao(View v) { tougao(new GouxianTougaoFragment()); }

    public void chuangzuotougao(View v) { tougao(new ChuangzuoTougaoFragment()); }

    /**
     * The fragment covers the whole content area and goes on the back stack, so Back removes it
     * and returns to the feed.
     */
    private void tougao(Fragment f) { getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).addToBackStack(null).commit(); }
    /** The chat's unread count, shown on the conversation list's button. */
    public IUnReadMessageObserver observer = count -> {
        // Stores the count and relabels the button: 3 shows "私信(3)", and 0 shows the label without
        // a count.
        chatweidunum = count;
        ((Button) findViewById(R.id.sixin)).setText(count > 0 ? "私信(" + count + ")" : "私信");
    };

    public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(Message message, int left) {
            return false;
        }
    }

    public void sixin(View v) {
        onListClick(this);
    }

    public void xiaoxi(View v) {
        startActivity(new Intent(this, Xiaoxi.class));
    }

    /** Opens the conversation list; connects first when not connected; tells a user whose chat is off how to turn it on. */
    public void onListClick(Context context) {
        // The checks run in this order: chat off shows the notice; chat not yet set up (rongflag
        // false) returns silently; connected opens the list; otherwise it connects with kind 1.
        if (!App.getInstance().chatOpen) {
            App.getInstance().inform(context, "您的私信功能处于关闭状态，如需打开，请在‘设置-其他设置-私信开启设置’中进行操作。");
            return;
        }
        // rongflag is set in onConnectClick; until then this click does nothing.
        if (!App.rongflag) {
            return;
        }
        if (App.rongconnectflag) {
            Map<String, Boolean> supportedConversation = new HashMap<String, Boolean>();
            // Private and group conversations are both given to startConversationList with the
            // value false.
            supportedConversation.put(Conversation.ConversationType.PRIVATE.getName(), false);
            supportedConversation.put(Conversation.ConversationType.GROUP.getName(), false);
            RongIM.getInstance().startConversationList(context, supportedConversation);
        } else {
            onConnectClick(context, 1, "");
        }
    }

    /** Opens a private chat; connects first when not connected; tells a user whose chat is off how to turn it on. */
    public void onConversationClick(final String uid_other, final Context context) {
        if (!App.getInstance().chatOpen) {
            App.getInstance().inform(context, "您的私信功能处于关闭状态，如需打开，请在‘设置-其他设置-私信开启设置’中进行操作。");
            return;
        }
        if (!App.rongflag) {
            return;
        }
        if (App.rongconnectflag) {
            // The user lookup runs on a worker thread, and the chat is started back on the UI
            // thread. The title falls back to uid_other when no user info is found.
            new Thread(() -> {
                UserInfo userinfo = SimpleUserInfoProvider.getUserInfoStatic(uid_other);
                runOnUiThread(() -> RongIM.getInstance().startPrivateChat(context, uid_other, userinfo == null ? uid_other : userinfo.getName()));
            }).start();
        } else {
            onConnectClick(context, 2, uid_other);
        }
    }

    /** Connects to the chat with the token the login gave; kind 1 then opens the list, kind 2 the chat with uid_other. */
    public void onConnectClick(final Context context, int kind, final String uid_other) {
        // Runs only when both the key and the secret are longer than 4 characters; otherwise
        // nothing happens and no message is shown.
        if (RongCouldApi.APP_KEY.length() > 4 && RongCouldApi.APP_SECRET.length() > 4) {
            // Setup, message types, templates, the user provider and the plugins are registered
            // once: rongflag is set at the end of this block and guards it.
            if (!App.rongflag) {
                RongIM.init(getApplicationContext(), RongCouldApi.APP_KEY);
                RongIM.registerMessageType(BqmmMessage.class);
                RongIM.registerMessageType(BqmmGifMessage.class);
                RongIM.registerMessageType(GifMessage.class);
                RongIM.registerMessageType(VideoMessage.class);
                RongIM.registerMessageTemplate(new BqmmMessageProvider());
                RongIM.registerMessageTemplate(new BqmmGifMessageProvider());
                RongIM.registerMessageTemplate(new GifMessageProvider());
                RongIM.registerMessageTemplate(new VideoMessageProvider());
                RongIM.setUserInfoProvider(SimpleUserInfoProvider::getUserInfoStatic, true);
                RongExtensionManager.getInstance().registerExtensionModule(type -> Arrays.asList(new GifPlugin(getApplicationContext()), new VideoPlugin(getApplicationContext())));
                SaveManager.customRcLongClick();
                App.rongflag = App.chatInitialized = true;
            }
            // Connects only when signed in (loginbj 2) with a uid of 28 or 32 characters; any
            // other uid length gets the toast below.
            if (loginbj == 2 && (uid.length() == 28 || uid.length() == 32)) {
                new Thread(() -> {
                    try {
                        RongIM.connect(RongCouldApi.token, new Index$31(this, kind, context, uid_other));
                    } catch (Throwable throwable) {
                        // If connect throws, the chat is marked as not connected.
                        App.rongconnectflag = false;
                    }
                }).start();
            } else {
                App.rongconnectflag = false;
                App.getInstance().inform_toast(context, "账号信息有误，聊天功能初始化失败！");
            }
        }
    }

    public void gotoshop(View v) {
        startActivity(new Intent(this, Shop.class));
        // The zoom animations apply to the screen change that startActivity has just begun.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /** Shows who is signed in. */
    public void loginnotice() {
        ((TextView) findViewById(R.id.title)).setText(nicheng);
    }

    public void login(View v) {
        App.getInstance().login(this, this);
    }

    public void set(View v) {
        startActivity(new Intent(this, Set.class));
    }

    public void exam(View v) {
        startActivity(new Intent(this, Exam.class));
    }

    public void score(View v) {
        // The current counters, plus App.rate, are passed as extras, so Score shows them as they
        // are at this moment.
        startActivity(new Intent(this, Score.class).putExtra("exp", exp).putExtra("exp_login", qdexp)
                .putExtra("day_login", qdnum).putExtra("like", zpdz).putExtra("follow", fensinum).putExtra("rxxg", rxxgnum)
                .putExtra("rate", App.rate).putExtra("tuseexp", exprc).putExtra("invite", yaoqingnum));
    }

    public void xunzhang(View v) {
        startActivity(new Intent(this, Xunzhang.class).putExtra("friendnum", friendjs).putExtra("guanzhunum", guanzhunum)
                .putExtra("shifunum", shifunum).putExtra("dznum", zpdz).putExtra("rxktxg", rxxgnum).putExtra("rxpaint", rxpaint)
                .putExtra("coin", coin).putExtra("qdnum", qdnum).putExtra("tudinum", tudijs));
    }

    public void userpage(View v) {
        Userpage.pageuid = "";
        startActivity(new Intent(this, Userpage.class));
    }

    public void music(View v) {
        startActivity(new Intent(this, Music.class));
    }

    public void gotoprize(View v) {
        startActivity(new Intent(this, Prize.class));
    }

    public void xinshang(View v) { startActivity(new Intent(this, Xinshang.class)); }
    /** The shared event canvas: its picture fetched, then opened on event 1. */
    public void multicolor(View v) {
        new Thread(() -> {
            // The picture downloads on a worker thread to <root>//multicolor/1/data, and
            // MultiColor starts only after the download call returns.
            App.getInstance().downloadFile("http://" + Constants.domain + ":51709/pic/multicolor?number=1", getRootPath() + "//multicolor/1/data");
            runOnUiThread(() -> startActivity(new Intent(this, MultiColor.class).putExtra("number", 1).putExtra("active", true)));
        }).start();
    }

    /** The challenge hub. */
    public void gotochallenge(View v) {
        // Mode 0 is passed to Challengelist.
        startActivity(new Intent(this, Challengelist.class).putExtra("mode", 0));
    }

    public void meslist(View v) {
        startActivity(new Intent(this, MesActivity.class));
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    public void messagelist(View v) {
        startActivity(new Intent(this, MessageList.class));
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /** The club the community page shows, as its opener left it; moePoints the user's 萌点. */
    public static String clubKey = "", clubName = "", clubHeadline = "", clubTag = "", clubIntro = "", clubHeadquarters = "",
            clubNumber = "", clubQqGroupNumber = "", clubQqGroupLink = "";
    /**
     * With clubRankStart 0 and clubRankLimit 10, command 1588 asks for ranks 1 to 10.
     */
    public static int clubLevel, clubId = -1, clubRank = 1, clubMemberCount, clubPageSize = 20, clubRankStart, clubRankLimit = 10, clubRankOffset, moePoints;
    public static boolean clubIsMember, clubIsOwner, clubRecruiting = true;
    /**
     * Starts as a 1 by 1 bitmap instead of null; openClub resets it to one when a club has no icon
     * bytes.
     */
    public static Bitmap clubIcon = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    /** Opens the user's club; a user in no club picks one of the clubs ranked by members (command 1588: clubRankLimit of them from clubRankStart) and visits it. */
    public void club(View v) {
        new Thread(() -> {
            // The user's own club is tried first, by uid. openClub also returns false on a network
            // error, so the ranking is then requested.
            if (openClub(uid)) return;
            // try-with-resources closes the socket on every path; the connect gives up after 8
            // seconds.
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                DataInputStream in = new DataInputStream(s.getInputStream());
                App.getInstance().netpublic(s, in, out, 2);
                // Each command writes id first, then its command number and its arguments.
                out.writeInt(id);
                out.writeInt(1588);
                out.writeInt(clubRankStart);
                out.writeInt(clubRankLimit);
                out.flush();
                // The reply is a count, then for each club a key, a name and two ints, read in
                // exactly this order.
                String[] keys = new String[in.readInt()], names = new String[keys.length];
                for (int i = 0; i < keys.length; i++) {
                    keys[i] = in.readUTF();
                    // Java evaluates the concatenation left to right, so the first int comes
                    // before the slash. With clubRankStart 0, name "A" and ints 12 and 30, the
                    // first label reads "第1名  A（12/30人）".
                    names[i] = "第" + (clubRankStart + i + 1) + "名  " + in.readUTF() + "（" + in.readInt() + "/" + in.readInt() + "人）";
                }
                // The dialog is built on the UI thread; a pick opens that club by its key on a new
                // thread, because openClub does network I/O.
                runOnUiThread(() -> new AlertDialog.Builder(this).setTitle("社团排行").setIcon(R.drawable.logosmall)
                        .setItems(names, (d, which) -> new Thread(() -> openClub(keys[which])).start()).show());
            } catch (Exception e) {
                runOnUiThread(() -> App.getInstance().inform_toast(this, "社团加载失败，请检查网络"));
            }
        }).start();
    }

    /** Reads a club (command 1589: the one of this key, or the one this uid is in) into the club fields and its banner into fangwen/banner, then opens the page; false when there is none. */
    private boolean openClub(String who) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            DataInputStream in = new DataInputStream(s.getInputStream());
            App.getInstance().netpublic(s, in, out, 2);
            out.writeInt(id);
            out.writeInt(1589);
            // who is either a club key or a uid; the server answers with the matching club.
            out.writeUTF(who);
            out.flush();
            // Status 21 means a club was found; any other status returns false before any club
            // field changes.
            if (in.readInt() != 21) return false;
            // The fields are read in the exact order the server writes them; a change on either
            // side shifts every read after it.
            clubKey = in.readUTF();
            clubName = in.readUTF();
            clubHeadline = in.readUTF();
            clubTag = in.readUTF();
            clubIntro = in.readUTF();
            clubHeadquarters = in.readUTF();
            clubNumber = in.readUTF();
            clubQqGroupNumber = in.readUTF();
            clubQqGroupLink = in.readUTF();
            clubMemberCount = in.readInt();
            clubPageSize = in.readInt();
            clubRank = in.readInt();
            clubLevel = in.readInt();
            // Not read from the stream: true only when the lookup was made with the user's own
            // uid, as in the first step of club().
            clubIsMember = who.equals(uid);
            clubIsOwner = in.readBoolean();
            clubRecruiting = in.readBoolean();
            // The icon and the banner are each a length followed by that many bytes; readFully
            // blocks until all of them have arrived.
            byte[] b = new byte[in.readInt()];
            in.readFully(b);
            clubIcon = b.length > 0 ? BitmapFactory.decodeByteArray(b, 0, b.length) : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            b = new byte[in.readInt()];
            in.readFully(b);
            File f = new File(getSDPath() + "/fangwen/banner");
            // The old banner is deleted first, so a club with no banner (length 0) leaves no file
            // from an earlier club. The parent folder is created before writing.
            f.delete();
            f.getParentFile().mkdirs();
            if (b.length > 0) try (FileOutputStream o = new FileOutputStream(f)) { o.write(b); }
        } catch (Exception e) {
            // Any failure returns false; fields read before the failure keep their new values.
            return false;
        }
        // Club starts only after every field and the banner have been written, because it reads
        // them.
        runOnUiThread(() -> startActivity(new Intent(this, Club.class)));
        return true;
    }

    public void kuolielist(View v) {
        startActivity(new Intent(this, KuolieList.class));
    }

    public void relaxlist(View v) { startActivity(new Intent(this, RelaxList.class)); }

    public void bizhi(View v) { startActivity(new Intent(this, Bizhi.class)); }

    public void paintgallery(View v) { startActivity(new Intent(this, PaintGallery.class)); }

    public void tuselist(View v) { startActivity(new Intent(this, TuseListActivity.class)); }

    /**
     * The daka count goes to XiangaoDaka as the "dakanum" extra.
     */
    public void xiangaodaka(View v) { startActivity(new Intent(this, XiangaoDaka.class).putExtra("dakanum", dakaCount)); }

    /** 创作投稿: a drawing picked from the album is contributed by PaintContribute, which reads it as workBitmap. */
    public void paintcontribute(View v) {
        // Opens the system image picker; request code 63 is handled in onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 63);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 65 acts regardless of resultCode: a category number above 0 becomes kind, so
        // recycleload builds the category URL.
        if (requestCode == 65 && Category.categorynum > 0) {
            kind = Category.categorynum;
            tusegaochoose = true;
            recycleload();
        }
        // A picked image needs RESULT_OK and a Uri. It is decoded within 2000 by 2000 into
        // workBitmap before PaintContribute starts.
        if (requestCode == 63 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            workBitmap = App.getInstance().decodeUri(data.getData(), 2000, 2000);
            startActivity(new Intent(this, PaintContribute.class));
        }
    }
}
