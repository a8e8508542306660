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

    /** The feed's works, newest first; its kind: 1 colourings, 2 line-arts, 3 drawings. */
    public int[] recyclenumber;
    public int contentkind = 3;

    /** Reads the newest works of the feed's kind from the server, then pages the feed in again. */
    public void recycleload() {
        new Thread(() -> {
            try {
                org.json.JSONArray ja = new org.json.JSONObject(new String(com.ixtezo.App.getInstance().getByInputStream(new java.net.URL("http://"
                        + com.ixtezo.data.Constants.domain + ":51701/list/" + new String[]{"tuse", "gouxian", "paint"}[contentkind - 1] + "/recent").openStream()), "UTF-8")).getJSONArray("picnum");
                int[] numbers = new int[ja.length()];
                for (int i = 0; i < numbers.length; i++) {
                    numbers[i] = ja.getInt(i);
                }
                recyclenumber = numbers;
                runOnUiThread(() -> androidx.lifecycle.ViewModelProviders.of(this).get(com.ixtezo.pagingviewmodel.PagingViewModel.class).invalidate());
            } catch (Throwable e) {
            }
        }).start();
    }

    /** The feed is of kind -32 (drawings, category 3 of SimplePagedListAdapter); the row last acted on. */
    public int kind = -32, bolekind = 3;
    public boolean tusegaochoose;
    public android.view.View loadpic, achor;
    public RecyclerView.ViewHolder holder;
    public com.ixtezo.structure.SimpleItem simpleItem;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        loadpic = findViewById(R.id.loadpic);
        achor = recyclerView;
        com.ixtezo.pagingviewmodel.SimplePagedListAdapter adapter = new com.ixtezo.pagingviewmodel.SimplePagedListAdapter();
        androidx.lifecycle.ViewModelProviders.of(this).get(com.ixtezo.pagingviewmodel.PagingViewModel.class).livePagedList.observe(this, adapter::submitList);
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recycleload();
    }

    public void tjjbpic(int picnum, String uid, boolean baozou) { WorkActions.open(this, contentkind, picnum); }

    public void tjjbgou(int picnum) { WorkActions.open(this, contentkind, picnum); }

    public void tjjbgxhf(int picnum) { WorkActions.open(this, contentkind, picnum); }

    public void tjtougaohf(int number) { WorkActions.open(this, contentkind, number); }

    public void gotovideo(int number, int jianbinumber) { WorkActions.open(this, contentkind, jianbinumber); }

    public void tjjbtzuid(String uid) { WorkActions.user(this, uid); }

    public void tjjbuidarray(String[] uidarray, String[] kongjian) { WorkActions.users(this, uidarray, kongjian); }

    public boolean tjjbcenter(String uid, android.widget.ImageButton button) { return WorkActions.follow(this, uid); }

    public boolean tjjbzd(int picnum) { return WorkActions.collect(this, contentkind, picnum, 1); }

    public void recommendother(int picnum) { WorkActions.recommend(this, contentkind, picnum); }

    public void sharezp(int picnum, boolean baozou) { WorkActions.options(this, contentkind, picnum, baozou); }

    public void sharezptuse(int picnum) { WorkActions.options(this, contentkind, picnum, true); }

    public void sharezppaint(int picnum, boolean baozou, boolean cangouxian, String uid) { WorkActions.options(this, contentkind, picnum, baozou); }

    public void gotochallenge(int challengenum) { WorkActions.challenge(this, challengenum); }

    public void tangguoanimation(int x, int y, int n) { WorkActions.candy(this, x, y, n); }

    public void gotoxingji() {
        com.ixtezo.App.getInstance().inform(this, "星级越高，作品越出色");
    }

    /** The first row has no work: the feed is empty. */
    public void recyclepage(boolean huitu) {
        if (huitu) {
            com.ixtezo.App.getInstance().inform_toast(this, "暂时没有作品");
        }
    }

    /** A work seen: its page view counts once, when it is first fetched. */
    public void tjjbread(int picnum, int kind, boolean net) {
        if (net) {
            com.ixtezo.App.getInstance().loadImgSaveToLocal("http://" + com.ixtezo.data.Constants.domain + ":51701/update/"
                    + new String[]{"tuse", "gouxian", "paint"}[kind - 1] + "/pageview?picnum=" + picnum, getSDPath() + "/pageview");
        }
    }
    public void gougao(android.view.View v) {
        picnum = 1;
        while (new java.io.File(getSDPath() + "//gougao/" + picnum).exists()) picnum++;
        Gougao.bm = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        Gougao.newbj = true;
        startActivityForResult(new android.content.Intent(this, Gougao.class), 4);
    }

    public void jianbi(android.view.View v) {
        typeId = 1;
        while (new java.io.File(getSDPath() + "//jianbi/" + typeId).exists()) typeId++;
        Jianbi.mainBitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        startActivity(new android.content.Intent(this, Jianbi.class));
    }

    public void memorymode(android.view.View v) {
        if (new java.io.File(getRootDir() + "//zuixinpic/" + picnum + "/fengedata").exists()) startActivity(new android.content.Intent(this, MemoryMode.class));
        else com.ixtezo.App.getInstance().showToast(this, "请先下载一张线稿");
    }

    public void category(android.view.View v) { startActivity(new android.content.Intent(this, Category.class)); }

    public void sharegouxian(android.view.View v) {
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(2);
        startActivity(new android.content.Intent(this, ShareGouxianActivity.class));
    }

    public void gouxiantougao(android.view.View v) { tougao(new com.ixtezo.internet.gouxianchuangzuo.fragments.GouxianTougaoFragment()); }

    public void chuangzuotougao(android.view.View v) { tougao(new com.ixtezo.internet.gouxianchuangzuo.fragments.ChuangzuoTougaoFragment()); }

    private void tougao(androidx.fragment.app.Fragment f) { getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).addToBackStack(null).commit(); }
    /** The chat's unread count, shown on the conversation list's button. */
    public io.rong.imkit.manager.IUnReadMessageObserver observer = count -> {
        chatweidunum = count;
        ((android.widget.Button) findViewById(R.id.sixin)).setText(count > 0 ? "私信(" + count + ")" : "私信");
    };

    public class MyReceiveMessageListener implements io.rong.imlib.RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(io.rong.imlib.model.Message message, int left) {
            return false;
        }
    }

    public void sixin(android.view.View v) {
        onListClick(this);
    }

    public void xiaoxi(android.view.View v) {
        startActivity(new android.content.Intent(this, Xiaoxi.class));
    }

    /** Opens the conversation list; connects first when not connected. */
    public void onListClick(android.content.Context context) {
        if (!com.ixtezo.App.rongflag) {
            return;
        }
        if (com.ixtezo.App.rongconnectflag) {
            java.util.Map<String, Boolean> supportedConversation = new java.util.HashMap<String, Boolean>();
            supportedConversation.put(io.rong.imlib.model.Conversation.ConversationType.PRIVATE.getName(), false);
            supportedConversation.put(io.rong.imlib.model.Conversation.ConversationType.GROUP.getName(), false);
            io.rong.imkit.RongIM.getInstance().startConversationList(context, supportedConversation);
        } else if (com.ixtezo.App.getInstance().chatOpen) {
            onConnectClick(context, 1, "");
        } else {
            com.ixtezo.App.getInstance().inform(context, "您的私信功能处于关闭状态，如需打开，请在‘设置-其他设置-私信开启设置’中进行操作。");
        }
    }

    /** Opens a private chat; connects first when not connected. */
    public void onConversationClick(final String uid_other, final android.content.Context context) {
        if (!com.ixtezo.App.rongflag) {
            return;
        }
        if (com.ixtezo.App.rongconnectflag) {
            new Thread(() -> {
                io.rong.imlib.model.UserInfo userinfo = com.ixtezo.rongcloud.SimpleUserInfoProvider.getUserInfoStatic(uid_other);
                runOnUiThread(() -> io.rong.imkit.RongIM.getInstance().startPrivateChat(context, uid_other, userinfo == null ? uid_other : userinfo.getName()));
            }).start();
        } else if (com.ixtezo.App.getInstance().chatOpen) {
            onConnectClick(context, 2, uid_other);
        } else {
            com.ixtezo.App.getInstance().inform(context, "您的私信功能处于关闭状态，如需打开，请在‘设置-其他设置-私信开启设置’中进行操作。");
        }
    }

    /** Connects to the chat with the token the login gave; kind 1 then opens the list, kind 2 the chat with uid_other. */
    public void onConnectClick(final android.content.Context context, int kind, final String uid_other) {
        if (com.ixtezo.rongcloud.RongCouldApi.APP_KEY.length() > 4 && com.ixtezo.rongcloud.RongCouldApi.APP_SECRET.length() > 4) {
            if (!com.ixtezo.App.rongflag) {
                io.rong.imkit.RongIM.init(getApplicationContext(), com.ixtezo.rongcloud.RongCouldApi.APP_KEY);
                io.rong.imkit.RongIM.registerMessageType(com.ixtezo.rongcloud.bqmm.BqmmMessage.class);
                io.rong.imkit.RongIM.registerMessageType(com.ixtezo.rongcloud.bqmmgif.BqmmGifMessage.class);
                io.rong.imkit.RongIM.registerMessageType(com.ixtezo.rongcloud.gif.GifMessage.class);
                io.rong.imkit.RongIM.registerMessageType(com.ixtezo.rongcloud.video.VideoMessage.class);
                io.rong.imkit.RongIM.registerMessageTemplate(new com.ixtezo.rongcloud.bqmm.BqmmMessageProvider());
                io.rong.imkit.RongIM.registerMessageTemplate(new com.ixtezo.rongcloud.bqmmgif.BqmmGifMessageProvider());
                io.rong.imkit.RongIM.registerMessageTemplate(new com.ixtezo.rongcloud.gif.GifMessageProvider());
                io.rong.imkit.RongIM.registerMessageTemplate(new com.ixtezo.rongcloud.video.VideoMessageProvider());
                io.rong.imkit.RongIM.setUserInfoProvider(com.ixtezo.rongcloud.SimpleUserInfoProvider::getUserInfoStatic, true);
                io.rong.imkit.RongExtensionManager.getInstance().registerExtensionModule(type -> java.util.Arrays.asList(new com.ixtezo.rongcloud.gif.GifPlugin(getApplicationContext()), new com.ixtezo.rongcloud.video.VideoPlugin(getApplicationContext())));
                com.ixtezo.rongcloud.save.SaveManager.customRcLongClick();
                com.ixtezo.App.rongflag = com.ixtezo.App.chatInitialized = true;
            }
            if (loginbj == 2 && (uid.length() == 28 || uid.length() == 32)) {
                new Thread(() -> {
                    try {
                        io.rong.imkit.RongIM.connect(com.ixtezo.rongcloud.RongCouldApi.token, new Index$31(this, kind, context, uid_other));
                    } catch (Throwable throwable) {
                        com.ixtezo.App.rongconnectflag = false;
                    }
                }).start();
            } else {
                com.ixtezo.App.rongconnectflag = false;
                com.ixtezo.App.getInstance().inform_toast(context, "账号信息有误，聊天功能初始化失败！");
            }
        }
    }

    public void gotoshop(android.view.View v) {
        startActivity(new android.content.Intent(this, Shop.class));
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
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

    public void userpage(android.view.View v) {
        Userpage.pageuid = "";
        startActivity(new android.content.Intent(this, Userpage.class));
    }

    public void music(android.view.View v) {
        startActivity(new android.content.Intent(this, Music.class));
    }

    public void gotoprize(android.view.View v) {
        startActivity(new android.content.Intent(this, Prize.class));
    }

    public void xinshang(android.view.View v) { startActivity(new android.content.Intent(this, Xinshang.class)); }
    /** The shared event canvas: its picture fetched, then opened on event 1. */
    public void multicolor(android.view.View v) {
        new Thread(() -> {
            com.ixtezo.App.getInstance().downloadFile("http://" + com.ixtezo.data.Constants.domain + ":51709/pic/multicolor?number=1", getRootPath() + "//multicolor/1/data");
            runOnUiThread(() -> startActivity(new android.content.Intent(this, MultiColor.class).putExtra("number", 1).putExtra("active", true)));
        }).start();
    }

    /** The challenge hub. */
    public void gotochallenge(android.view.View v) {
        startActivity(new android.content.Intent(this, Challengelist.class).putExtra("mode", 0));
    }

    public void meslist(android.view.View v) {
        startActivity(new android.content.Intent(this, MesActivity.class));
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    public void messagelist(android.view.View v) {
        startActivity(new android.content.Intent(this, MessageList.class));
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /** The club the community page shows, as its opener left it; moePoints the user's 萌点. */
    public static String clubKey = "", clubName = "", clubHeadline = "", clubTag = "", clubIntro = "", clubHeadquarters = "",
            clubNumber = "", clubQqGroupNumber = "", clubQqGroupLink = "";
    public static int clubLevel, clubId = -1, clubRank = 1, clubMemberCount, clubPageSize = 20, clubRankStart, clubRankLimit = 10, clubRankOffset, moePoints;
    public static boolean clubIsMember, clubIsOwner, clubRecruiting = true;
    public static Bitmap clubIcon = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    /** Reads the user's club (command 1589) into the club fields and its banner into fangwen/banner, then opens the page. */
    public void club(android.view.View v) {
        new Thread(() -> {
            try (java.net.Socket s = new java.net.Socket()) {
                s.connect(new java.net.InetSocketAddress(com.ixtezo.data.Constants.domain, 51700), 8000);
                java.io.DataOutputStream out = new java.io.DataOutputStream(s.getOutputStream());
                java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
                com.ixtezo.App.getInstance().netpublic(s, in, out, 2);
                out.writeInt(id);
                out.writeInt(1589);
                out.writeUTF(uid);
                out.flush();
                if (in.readInt() == 21) {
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
                    clubIsMember = true;
                    clubIsOwner = in.readBoolean();
                    clubRecruiting = in.readBoolean();
                    byte[] b = new byte[in.readInt()];
                    in.readFully(b);
                    if (b.length > 0) clubIcon = android.graphics.BitmapFactory.decodeByteArray(b, 0, b.length);
                    b = new byte[in.readInt()];
                    in.readFully(b);
                    java.io.File f = new java.io.File(getSDPath() + "/fangwen/banner");
                    f.delete();
                    f.getParentFile().mkdirs();
                    if (b.length > 0) try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { o.write(b); }
                } else clubIsMember = clubIsOwner = false;
            } catch (Exception e) {
            }
            runOnUiThread(() -> startActivity(new android.content.Intent(this, com.ixtezo.Club.class)));
        }).start();
    }

    public void kuolielist(android.view.View v) {
        startActivity(new android.content.Intent(this, KuolieList.class));
    }

    public void relaxlist(android.view.View v) { startActivity(new android.content.Intent(this, RelaxList.class)); }

    public void bizhi(android.view.View v) { startActivity(new android.content.Intent(this, Bizhi.class)); }

    public void paintgallery(android.view.View v) { startActivity(new android.content.Intent(this, PaintGallery.class)); }

    public void tuselist(android.view.View v) { startActivity(new android.content.Intent(this, TuseListActivity.class)); }

    public void xiangaodaka(android.view.View v) { startActivity(new android.content.Intent(this, XiangaoDaka.class).putExtra("dakanum", dakaCount)); }

    /** 创作投稿: a drawing picked from the album is contributed by PaintContribute, which reads it as workBitmap. */
    public void paintcontribute(android.view.View v) {
        startActivityForResult(new android.content.Intent(android.content.Intent.ACTION_PICK).setType("image/*"), 63);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 63 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            workBitmap = com.ixtezo.App.getInstance().decodeUri(data.getData(), 2000, 2000);
            startActivity(new android.content.Intent(this, PaintContribute.class));
        }
    }
}
