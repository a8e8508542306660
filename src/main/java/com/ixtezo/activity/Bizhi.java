/*
 * Shows a scrollable list of wallpaper pictures and lets the user colour one, view its reference,
 * save it or open its author's page. On creation it requests the picture-number list over HTTP on
 * a worker thread, stores it in picNumbers and signals the main-thread handler, which builds or
 * refreshes the paged RecyclerView. Opening a picture goes through loadPicture. It downloads any
 * absent data files with PictureRequestTask on a worker thread, then a handler message re-enters
 * loadPicture, and showModeDialog checks the star-level locks before starting the chosen colouring
 * activity. Author lookups run on SocketRequestTask, and PollingThread turns any lookup still
 * pending after ten seconds into a failure message.
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.jzvd.Jzvd;

import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedListAdapter;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.ixtezo.data.Constants;
import com.ixtezo.pagingviewmodel.EmptyPagedList;
import com.ixtezo.pagingviewmodel.SimplePagedListAdapterTusegao;
import com.ixtezo.structure.SimpleItem;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.pagingviewmodel.PagingViewModelBizhi;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"ResourceType"})
public class Bizhi extends BaseActivity {
    // Assigned in onCreate; getInstance hands out whichever activity was created last.
    public static Bizhi instance;
    // Screen size copied from App in onCreate.
    public int savedHeight;
    public int savedWidth;
    public ImageButton backButton;
    public Controller guide;
    public PagingViewModelBizhi viewModel;
    // Wall-clock time in milliseconds when loadPicture began a download.
    public long downloadStartTime;
    public ImageView previewImage;
    public RecyclerView recyclerView;
    public boolean loading = false;
    public boolean polling = false;
    // Shared progress dialog: each place that shows a new one cancels the old one first, and
    // handler results, downloadFailed, showModeDialog and onResume cancel it.
    public ZLoadingDialog loadingDialog = null;
    public String lastMessage = "";
    // lastRequestTime and requestState form the author-lookup timeout: checkUserInfo sets state 1
    // and the time, handler codes 243 and 244 reset it to 0, and PollingThread fails a lookup that
    // stays at 1 for 10 seconds.
    public long lastRequestTime = 0L;
    public int requestState = 0;
    // Set to 1 when loadPicture starts a download; the success paths set it back to 0.
    public int downloadState = 0;
    // 200 slots filled with -1 in onCreate until the list request replaces the whole array with
    // one sized to the server's result.
    public int[] picNumbers = new int[200];
    // Created while the activity is constructed on the main thread, so its messages run there;
    // worker threads send codes: 818 builds the list, 819 reports no wallpapers, 232 re-runs
    // loadPicture after a download, 243 and 244 end an author lookup.
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 818) {
                setupRecyclerView();
            } else if (msg.what == 819) {
                App.getInstance().showToast(Bizhi.this, "暂无壁纸");
            } else if (msg.what == 232) {
                loadPicture();
            } else if (msg.what == 243 || msg.what == 244) {
                // Clearing the pending state first keeps PollingThread from also timing out a
                // lookup that has already finished.
                requestState = 0;
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (msg.what == 243) openUserPage();
                else App.getInstance().showErrorToast(Bizhi.this, "跳转失败!");
            }
        }
    };
    // Shared by openReference and openHuatu, so a tap on either blocks both for one second.
    public long lastClickTime = 0L;

    public Bizhi() {
    }

    public static Bizhi getInstance() {
        return instance;
    }

    // Runs the list request (type 2298, whose URL ignores the picture number) on a new thread
    // because execute does blocking network I/O, which Android does not allow on the main thread.
    public void fetchPictureList() {
        (new Thread(() -> Bizhi.this.new PictureRequestTask(0, 2298).execute())).start();
    }

    /**
     * 设置RecyclerView，首次传递数据，
     * 分页加载后续数据等
     */
    public void setupRecyclerView() {
        // 已创建过 ViewModel 和列表，清空数据集，重新加载
        if (viewModel != null && recyclerView != null) {
            ((PagedListAdapter) recyclerView.getAdapter()).submitList(EmptyPagedList.getInstance());
            // The adapter was given an empty list just above so old rows disappear; refresh is
            // then called on the view model that the adapter has observed since the first call.
            ViewModelProviders.of(this).get(PagingViewModelBizhi.class).refresh();
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.addOnScrollListener(new SimplePagedListAdapterTusegao.PageScroll());
        }
        // 首次进入，创建 ViewModel 和列表
        else {
            PicAdapter adapter = new PicAdapter();
            // 观察数据集变化
            viewModel = ViewModelProviders.of(this).get(PagingViewModelBizhi.class);
            // The observer is tied to this activity's lifecycle, so list updates stop reaching the
            // adapter once the activity is destroyed.
            viewModel.pagedList.observe(this, adapter::submitList);
            // 设置 RecyclerView 属性
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);

            // 滚动监听
            recyclerView.addOnScrollListener(new SimplePagedListAdapterTusegao.PageScroll());
        }

    }

    /**
     * 创建引导
     */
    public final Controller createGuide() {
        // Fade-in and fade-out last 500 ms each; setFillAfter keeps the final alpha after each
        // animation ends.
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(500);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(500);
        exitAnimation.setFillAfter(true);
        Builder builder = NewbieGuide.with(this);
        // The label keys the guide's display count, and setShowCounts(1) limits it to one display
        // for that label, so initViews can call show on every creation.
        builder.setLabel("bizhi");
        builder.setShowCounts(1);
        GuidePage configuration = GuidePage.newInstance();
        configuration.setLayoutRes(R.layout.view_guide_huadong);
        configuration.setEnterAnimation(enterAnimation);
        configuration.setExitAnimation(exitAnimation);
        builder.addGuidePage(configuration);
        guide = builder.build();
        return guide;
    }

    // Either opens the colouring-mode chooser for Index.picnum or sends the user to the VIP page
    // when the picture's star level is locked.
    public void showModeDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        // Order matters: the chosen index selects the activity class at the same position in the
        // array below, so item 2 starts MemoryMode.
        final String[] modeNames = {"配色模式", "减压模式", "记忆上色", "独立上色"};
        AlertDialog.Builder modeDialog = new AlertDialog.Builder(this);
        modeDialog.setTitle("模式选择").setIcon(R.drawable.logosmall)
                .setItems(modeNames, (dialog, which) -> {
                    startActivityForResult(new Intent(this, new Class<?>[]{Huatu.class, Relax.class, MemoryMode.class, ColorFree.class}[which]), 1);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                });
        // The picture's owner id is read from a file in the picture's folder; a lock is waived
        // when it is longer than 20 characters and equals the current user's Index.uid.
        String uid = App.getInstance().readFileString(new File(Index.getRootPath() + "//zuixinpic" + "/" + Index.picnum + "/" + "uid"));
        // total is the folder in which the picture-info request creates a subdirectory named after
        // the section count; the star level is computed from getDirNumber on it.
        File zonglengfenbuFile = new File(Index.getRootPath() + "//zuixinpic" + "/" + Index.picnum + "/" + "total");
        int zonglengfenbu = App.getInstance().getDirNumber(zonglengfenbuFile);
        int level = App.getInstance().getStarLevel(zonglengfenbu);
        // The five-star lock applies only when lockFiveStar is on, the level is 5, Index.huiyuan
        // is 0, Index.debugbj is false and the picture is not the user's own; if any of these
        // fails, control reaches the four-star check. Example: level 5 with huiyuan 1 passes here,
        // also passes the four-star test, and the chooser opens.
        if (!(App.getInstance().lockFiveStar) || !(level == 5) || Index.huiyuan != 0 || Index.debugbj || (uid.length() > 20 && (Index.uid).equals(uid))) {
            // Same rule for four stars under lockFourStar; a locked picture opens VipCharge with
            // request code 58 and logs an analytics event.
            if ((App.getInstance().lockFourStar) && (level == 4) && (Index.huiyuan == 0) && !(Index.debugbj) && (!(uid.length() > 20) || !(Index.uid).equals(uid))) {
                App.getInstance().showToast(this, "四星级线稿（分区数50-69），需要开通会员哦");
                Intent tiaozhuanintent = new Intent(this, VipCharge.class);
                startActivityForResult(tiaozhuanintent, 58);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                MobclickAgent.onEvent(this, "xiangaolevellock");
            } else {
                modeDialog.show();
            }
        } else {
            App.getInstance().showToast(this, "五星级线稿（分区数>=70），需要开通会员哦");
            Intent tiaozhuanintent = new Intent(this, VipCharge.class);
            startActivityForResult(tiaozhuanintent, 58);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            MobclickAgent.onEvent(this, "xiangaolevellock");
        }
    }

    // Reached from handler code 243 after fetchUserInfo returned 21.
    public void openUserPage() {
        Intent intenttemp;
        intenttemp = new Intent(this, Userpage.class);
        startActivityForResult(intenttemp, 8);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    // Must run after setContentView because it looks up views in the layout; it also shows the
    // guide.
    public void initViews() {
        backButton = findViewById(R.id.back);
        backButton.setAlpha(0.5f);
        if (!App.getInstance().backEnabled) {
            backButton.setVisibility(View.GONE);
        }
        previewImage = findViewById(R.id.imageview2);
        previewImage.setVisibility(View.GONE);
        createGuide().show();
    }

    // A null bitmap is skipped, with no save and no analytics event.
    public void saveBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            App.getInstance().saveBitmapToGallery(this, bitmap, false);
            MobclickAgent.onEvent(PaperWall.getInstance(), "BizhiSave");
        }
    }

    // Also called by onKeyDown with a null view; the slide-out animation replaces the default one.
    public void back(View v) {
        this.finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    // Sends request type 2300 for the picture on a new thread; the response body is not read and
    // execute's result is not used here.
    public void requestPicture(int picnum) {
        (new Thread(() -> Bizhi.this.new PictureRequestTask(picnum, 2300).execute())).start();
    }

    /**
     * 打开参考图
     */
    public void openReference(int num) {
        // One-second debounce; Math.abs keeps a backwards clock change from blocking taps.
        // Example: a tap accepted at 5000 ms makes one at 5600 return here, while one at 6000
        // passes because 1000 is not below 1000.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 1000L) {
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        // Numbers up to 100 are not opened, but the debounce time has already been updated.
        if (num <= 100) {
            return;
        }
        // Index.picnum is set as the current picture before Cankao starts; cankaopicnum and mode
        // are both passed as 0.
        Index.picnum = num;
        Bundle bundle = new Bundle();
        bundle.putInt("cankaopicnum", 0);
        bundle.putInt("mode", 0);
        Intent newintent = new Intent(this, Cankao.class);
        newintent.putExtras(bundle);
        startActivityForResult(newintent, 2);
        this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        MobclickAgent.onEvent(PaperWall.getInstance(), "Bizhicankao");
    }

    /**
     * 打开涂色
     */
    public void openHuatu(int num) {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 1000L) {
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        if (num <= 100) {
            return;
        }
        // Huatu.shitu is cleared before loadPicture, which may start Huatu through the mode
        // chooser.
        Huatu.shitu = false;
        Index.picnum = num;
        MobclickAgent.onEvent(PaperWall.getInstance(), "Bizhituse");
        loadPicture();
    }

    // Hides and empties the preview; with backEnabled it then opens picture 19145 through
    // loadPicture.
    public void imageviewclick(View v) {
        previewImage.setImageBitmap(null);
        previewImage.setVisibility(View.GONE);
        if (App.getInstance().backEnabled) {
            Huatu.shitu = false;
            Index.picnum = 19145;
            loadPicture();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the video player took the press, and then the activity
        // stays open.
        if (Jzvd.backPress()) {
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//调用父类的onCreate方法
        setContentView(R.layout.activity_bizhi);//加载布局
        instance = this;
        if (App.getInstance().screenHeight == 1917) {
            App.getInstance().applyCompatMode(this);
        }
        savedWidth = App.getInstance().screenWidth;
        savedHeight = App.getInstance().screenHeight;
        App.ensureInitialized();
        App.getInstance().addActivity(this);
        for (int i = 0; i < picNumbers.length; i++) {
            picNumbers[i] = -1;
        }
        initViews();
        // Both background jobs start here; polling is set true before PollingThread starts,
        // otherwise its loop would end at once.
        fetchPictureList();
        polling = true;
        new PollingThread().start();
        MobclickAgent.onEvent(PaperWall.getInstance(), "Bizhiactivity");
    }

    @Override
    public void onDestroy() {
        // Clearing polling lets PollingThread finish its current 100 ms sleep and return.
        this.polling = false;
        this.loading = false;
        App.getInstance().removeActivity(this);
        recyclerView = null;
        try {
            // Any error from releasing players is ignored so that super.onDestroy still runs.
            Jzvd.releaseAllVideos();
        } catch (Throwable e2) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is taken on key down, so back(null) with its animation runs in place of
        // onBackPressed; the video player gets the first chance.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (Jzvd.backPress()) {
                return true;
            }
            back(null);
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // activeCount never goes below zero here; onResume adds one back.
        if (App.activeCount > 0) {
            --App.activeCount;
        }
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        App.ensureInitialized();
        super.onResume();
        App.getInstance().setCurrentActivity(this);
        MobclickAgent.onResume(this);
        ++App.activeCount;
        // A loading dialog left open while another activity was in front is closed on return.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        Jzvd.goOnPlayOnResume();
    }

    // Works on Index.picnum, not on a parameter, so callers set that field first.
    public void loadPicture() {
        if (App.getInstance().isPictureCached(Index.picnum)) {//已存在本地
            // Page-view request 2009 is sent when back is disabled or the page is not yet marked
            // viewed; it runs on its own thread and does not delay the chooser.
            if (!App.getInstance().backEnabled || !App.getInstance().isPageViewed(Index.picnum)) {
                (new Thread(() -> Bizhi.this.new PictureRequestTask(Index.picnum, 2009).execute())).start();
            }
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            loadingDialog = App.getInstance().showLoadingDialog(this, loadingDialog, "正在加载~~<（￣▽￣）>");
            showModeDialog();
        } else {
            // Numbers up to 100 cannot be downloaded and end in an error toast.
            if (Index.picnum > 100) {
                downloadStartTime = System.currentTimeMillis();
                downloadState = 1;
                // The files fetched depend on the picture: segment-only pictures fetch fengedata
                // (2005), pictures with no outline fetch shilidata (2006) and fengedata, and all
                // others add lunkuodata (2002). Info request 2001 runs when hasPictureInfo is
                // false, but its result does not decide success.
                if (App.getInstance().isSegmentOnly(Index.picnum)) {
                    (new Thread(() -> {
                        boolean fengeOk = Bizhi.this.new PictureRequestTask(Index.picnum, 2005).execute();
                        if (!App.getInstance().hasPictureInfo(Index.picnum)) {
                            Bizhi.this.new PictureRequestTask(Index.picnum, 2001).execute();
                        }
                        if (fengeOk) {
                            HashMap<String, String> mapfordown = new HashMap<String, String>();
                            mapfordown.put("number", "" + Index.picnum);
                            MobclickAgent.onEvent(Bizhi.this, "downxiangao", mapfordown);
                            Bizhi.this.downloadState = 0;
                            Message message = new Message();
                            // Code 232 makes the handler call loadPicture again on the main
                            // thread, which takes the cached branch if isPictureCached now finds
                            // the files.
                            message.what = 232;
                            handler.sendMessage(message);
                        } else {
                            // downloadFailed closes the dialog and shows the error on the main
                            // thread.
                            downloadFailed();
                        }
                    })).start();
                } else if (App.getInstance().hasNoOutline(Index.picnum)) {
                    (new Thread(() -> {
                        // The requests run one after another on this thread, and both must
                        // succeed.
                        boolean shiliOk = Bizhi.this.new PictureRequestTask(Index.picnum, 2006).execute();
                        boolean fengeOk = Bizhi.this.new PictureRequestTask(Index.picnum, 2005).execute();
                        if (!App.getInstance().hasPictureInfo(Index.picnum)) {
                            Bizhi.this.new PictureRequestTask(Index.picnum, 2001).execute();
                        }
                        if (shiliOk && fengeOk) {
                            HashMap<String, String> mapfordown = new HashMap<String, String>();
                            mapfordown.put("number", "" + Index.picnum);
                            MobclickAgent.onEvent(Bizhi.this, "downxiangao", mapfordown);
                            Bizhi.this.downloadState = 0;
                            Message message = new Message();
                            message.what = 232;
                            handler.sendMessage(message);
                        } else {
                            downloadFailed();
                        }
                    })).start();
                } else {
                    (new Thread(() -> {
                        // All three data files must download before the picture counts as fetched.
                        boolean shiliOk = Bizhi.this.new PictureRequestTask(Index.picnum, 2006).execute();
                        boolean fengeOk = Bizhi.this.new PictureRequestTask(Index.picnum, 2005).execute();
                        boolean lunkuoOk = Bizhi.this.new PictureRequestTask(Index.picnum, 2002).execute();
                        if (!App.getInstance().hasPictureInfo(Index.picnum)) {
                            Bizhi.this.new PictureRequestTask(Index.picnum, 2001).execute();
                        }
                        if (shiliOk && fengeOk && lunkuoOk) {
                            HashMap<String, String> mapfordown = new HashMap<String, String>();
                            mapfordown.put("number", "" + Index.picnum);
                            MobclickAgent.onEvent(Bizhi.this, "downxiangao", mapfordown);
                            Bizhi.this.downloadState = 0;
                            Message message = new Message();
                            message.what = 232;
                            handler.sendMessage(message);
                        } else {
                            downloadFailed();
                        }
                    })).start();
                }
                // The dialog is shown as soon as the thread starts; code 232 (through loadPicture)
                // or downloadFailed cancels it later.
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                loadingDialog = App.getInstance().showLoadingDialog(this, loadingDialog, "正在获取~~<（￣▽￣）>");
            } else {
                App.getInstance().showErrorToast(this, "加载出错！");
            }
        }
    }

    // Posts to the handler because it is called from download threads, while dialogs and toasts
    // must be handled on the main thread.
    private void downloadFailed() {
        handler.post(() -> {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            App.getInstance().showErrorToast(Bizhi.this, "加载出错！");
        });
    }

    // Only ids of 28 or 32 characters start a lookup; an empty id does nothing, and any other
    // length shows an error toast.
    public void checkUserInfo(String userid) {
        if (userid.length() == 28 || userid.length() == 32) {
            (new Bizhi.SocketRequestTask(2, 1406, userid)).start();
            // Recording the time and setting requestState to 1 arms PollingThread's 10-second
            // timeout.
            lastRequestTime = System.currentTimeMillis();
            requestState = 1;
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            this.loadingDialog = App.getInstance().showLoadingDialog(this, loadingDialog, "正在加载~~<（￣▽￣）>");
        } else if (userid.length() != 0) {
            App.getInstance().showToast(this, "用户信息有误，跳转失败");
        }
    }

    // Runs one request on its own thread and reports through handler codes: 1406 calls
    // fetchUserInfo directly, and other codes open a TCP connection to Constants.domain on port
    // 51700, run the handshake and then write the command.
    class SocketRequestTask extends Thread {
        public int mode = 1;
        public int requestCode = 0;
        public int extraCode = 0;
        public int extraValueA = 0;
        public int extraValueB = 0;
        public int extraValueC = 0;
        public String userid = "";
        public String extraTextA = "";
        public String extraTextB = "";
        public int retryCount = 0;
        public Bitmap bitmap;

        /**
         * Takes every field so that a retry repeats the same request with a higher retryCount.
         */
        public SocketRequestTask(int mode, int requestCode, int extraCode, int extraValueA, int extraValueB, int extraValueC, String userid, String extraTextA, String extraTextB, Bitmap bitmap, int retryCount) {
            this.mode = mode;
            this.requestCode = requestCode;
            this.extraCode = extraCode;
            this.extraValueA = extraValueA;
            this.extraValueB = extraValueB;
            this.extraValueC = extraValueC;
            this.userid = userid;
            this.extraTextA = extraTextA;
            this.extraTextB = extraTextB;
            this.bitmap = bitmap;
            this.retryCount = retryCount;
        }

        /**
         * Leaves the extra fields at their defaults; checkUserInfo uses this form.
         */
        public SocketRequestTask(int mode, int requestCode, String userid) {
            this.mode = mode;
            this.requestCode = requestCode;
            this.userid = userid;
        }

        @Override
        public void run() {
            if (requestCode == 1406) {
                // A result of 21 sends code 243 and opens the user page; any other value sends
                // 244.
                if (App.getInstance().fetchUserInfo(userid) == 21) {
                    Message message = new Message();
                    message.what = 243;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 244;
                    handler.sendMessage(message);
                }
            } else {
                Socket s = new Socket();
                try {
                    try {
                        // Connect timeout grows by 500 ms per retry: 500, 1000, 1500, 2000 and
                        // 2500 ms for retryCount 0 to 4, then 8000 ms once it reaches 5.
                        if (retryCount < 5)
                            s.connect(new InetSocketAddress(Constants.domain, 51700), 500 + retryCount * 500);
                        else
                            s.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                    } catch (Throwable e) {
                        // 连接失败时以新线程重试，最多5次
                        if (retryCount < 5) {
                            // Each failure starts a fresh task with retryCount one higher and ends
                            // this one. After the attempt with retryCount 5 fails, no retry is
                            // made; the stream calls below then throw on the unconnected socket,
                            // and the outer catch closes it.
                            ++retryCount;
                            new Bizhi.SocketRequestTask(mode, requestCode, extraCode, extraValueA, extraValueB, extraValueC, userid, extraTextA, extraTextB, bitmap, retryCount).start();
                            s.close();
                            return;
                        }
                    }

                    DataOutputStream dos = new DataOutputStream(s.getOutputStream());
                    DataInputStream dis = new DataInputStream(s.getInputStream());
                    // The handshake uses the same streams and completes before any command bytes
                    // are written.
                    App.getInstance().handshake(s, dis, dos, mode);
                    //发送命令
                    if (mode == 2) {
                        // Command layout: Index.id as an int, the request code as an int, then
                        // code-specific data.
                        dos.writeInt(Index.id);
                        dos.writeInt(requestCode);
                        if (requestCode == 1406) {
                            if (App.getInstance().fetchUserInfo(userid) == 21) {
                                Message message = new Message();
                                message.what = 243;
                                handler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 244;
                                handler.sendMessage(message);
                            }
                        } else if (requestCode == 1407) {
                            // For 1407 the own uid, the target id and a zero int are sent, then
                            // one int is read back; a value of 21 posts code 696.
                            dos.writeUTF(Index.uid);
                            dos.writeUTF(userid);
                            dos.writeInt(0);
                            int flag = dis.readInt();
                            if (flag == 21) {
                                Message message = new Message();
                                message.what = 696;
                                handler.sendMessage(message);
                            }
                        }
                        dos.flush();
                    }
                    s.close();
                } catch (Throwable e) {
                    try {
                        s.close();
                    } catch (Throwable ee) {
                    }
                }
            }
        }
    }

    // Checks every 100 ms while polling is true. Example: a lookup armed at time 0 is failed on
    // the first check at or after 10000 ms.
    class PollingThread extends Thread {
        public PollingThread() {
        }

        @Override
        public void run() {
            while (true) {
                while (polling) {
                    long currentTime = System.currentTimeMillis();
                    // 请求超过10秒未返回，按失败处理
                    if (requestState == 1 && currentTime - lastRequestTime >= 10000L) {
                        Message message = new Message();
                        message.what = 244;
                        handler.sendMessage(message);
                        // Resetting here makes the timeout fire once per lookup; a reply that
                        // arrives later still sends its own 243 or 244.
                        requestState = 0;
                    }

                    App.getInstance().sleepMillis(100);
                }

                // Once polling turns false the thread returns, so there is one polling run per
                // activity.
                return;
            }
        }
    }

    // Performs one blocking HTTP GET chosen by requestType, so it must run off the main thread;
    // fields other than picNum, requestType and number are not read by execute.
    class PictureRequestTask {
        public int picNum = 0;
        public int requestType = 0;
        public int number = 0;
        public int count = 0;
        public int index = 0;
        public int flag = 0;
        public String textA = "";
        public String textB = "";
        public String textC = "";
        public int extraIndex = 0;

        public PictureRequestTask(int picNum, int requestType) {
            this.picNum = picNum;
            this.requestType = requestType;
        }

        /**
         * Returns true only when the whole request, including any file writing or JSON parsing,
         * finishes without an exception.
         */
        public boolean execute() {
            HttpURLConnection urlConnection = null;
            DataInputStream stream = null;
            try {
                // A requestType not listed below leaves url null; openConnection then throws, and
                // execute returns false.
                URL url = null;

                if (requestType == 2001) {//获取线稿信息
                    url = new URL("http://" + Constants.domain + ":51701/data/tusegao?picnum=" + picNum);
                } else if (requestType == 2002) {//获取轮廓数据
                    url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/lunkuodata?picnum=" + picNum);
                } else if (requestType == 2005) {//获取分割数据
                    url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/fengedata?picnum=" + picNum);
                } else if (requestType == 2006) {//获取示例数据
                    url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/shilidata?picnum=" + picNum);
                } else if (requestType == 2009) {///update/tusegao/pageview
                    url = new URL("http://" + Constants.domain + ":51701/update/tusegao/pageview?picnum=" + picNum);
                } else if (requestType == 2011) {//推荐 /func/tusegao/recommend
                    url = new URL("http://" + Constants.domain + ":51701/func/tusegao/recommend?uid=" + Index.uid + "&number=" + number);
                } else if (requestType == 2298) {//列表/list/bizhi/tusegao
                    url = new URL("http://" + Constants.domain + ":51702/list/bizhi/tusegao?uid=" + Index.uid + "&imei=" + App.getInstance().imei);
                } else if (requestType == 2300) {//获取/func/bizhi/get
                    url = new URL("http://" + Constants.domain + ":51702/func/bizhi/get?uid=" + Index.uid + "&imei=" + App.getInstance().imei + "&picnum=" + picNum);
                }

                urlConnection = (HttpURLConnection) url.openConnection();
                // Connecting and reading each time out after 5 seconds, which fails the request.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.setRequestMethod("GET");

                stream = new DataInputStream(urlConnection.getInputStream());
                // The body is a JSON object whose result array holds picture numbers: for example
                // {"result":[101,205]} gives picNumbers {101,205} and code 818, and an empty array
                // sends 819.
                if (requestType == 2298) {//图册图片列表
                    byte bytes[] = App.getInstance().readAllBytes(stream);
                    final String jsonString = new String(bytes, "UTF-8");
                    JSONArray array = new JSONObject(jsonString).getJSONArray("result");
                    int count = array.length();
                    if (count >= 1) {
                        picNumbers = new int[count];
                        for (int index = 0; index < picNumbers.length; ++index) {
                            picNumbers[index] = (Integer) array.get(index);
                        }
                        Message message = new Message();
                        message.what = 818;
                        handler.sendMessage(message);
                    } else if (count == 0) {
                        Message message = new Message();
                        message.what = 819;
                        handler.sendMessage(message);
                    }
                } else if (requestType == 2006) {//示例数据 shilidata
                    // Binary data is copied in 4096-byte chunks into shilidata in the picture's
                    // folder, and the folder is created first; the finally block closes the file
                    // even if reading fails.
                    byte[] bytes = new byte[4096];
                    new File(Index.getRootPath() + "//zuixinpic" + "/" + picNum + "/").mkdirs();
                    FileOutputStream fos = new FileOutputStream(Index.getRootPath() + "//zuixinpic" + "/" + picNum + "/" + "shilidata");
                    try {
                    while (true) {
                        int c = stream.read(bytes);
                        if (c == -1)
                            break;
                        else {
                            fos.write(bytes, 0, c);
                            fos.flush();
                        }
                    }
                    } finally {
                        fos.close();
                    }
                } else if (requestType == 2005) {//分割数据
                    // Same copy loop, writing fengedata.
                    byte[] bytes = new byte[4096];
                    new File(Index.getRootPath() + "//zuixinpic" + "/" + picNum + "/").mkdirs();
                    FileOutputStream fos = new FileOutputStream(Index.getRootPath() + "//zuixinpic" + "/" + picNum + "/" + "fengedata");
                    try {
                    while (true) {
                        int c = stream.read(bytes);
                        if (c == -1)
                            break;
                        else {
                            fos.write(bytes, 0, c);
                            fos.flush();
                        }
                    }
                    } finally {
                        fos.close();
                    }
                } else if (requestType == 2002) {//轮廓数据
                    // Same copy loop, writing lunkuodata.
                    byte[] bytes = new byte[4096];
                    new File(Index.getRootPath() + "//zuixinpic" + "/" + picNum + "/").mkdirs();
                    FileOutputStream fos = new FileOutputStream(Index.getRootPath() + "//zuixinpic" + "/" + picNum + "/" + "lunkuodata");
                    try {
                    while (true) {
                        int c = stream.read(bytes);
                        if (c == -1)
                            break;
                        else {
                            fos.write(bytes, 0, c);
                            fos.flush();
                        }
                    }
                    } finally {
                        fos.close();
                    }
                } else if (requestType == 2001) {//线稿信息 pictureinfo
                    // If any key is absent, getString or getInt throws, so the request returns
                    // false and none of the files below are written.
                    byte bytes[] = App.getInstance().readAllBytes(stream);
                    final String jsonString = new String(bytes, "UTF-8");
                    JSONObject subjson = new JSONObject(jsonString);
                    String title = subjson.getString("title");
                    String categoryname = subjson.getString("categoryname");
                    String owner = subjson.getString("name");
                    String uid = subjson.getString("uid");
                    String keywords = subjson.getString("keywords");
                    String date = subjson.getString("date");
                    String copyright = subjson.getString("copyright");
                    int category = subjson.getInt("category");
                    int total = subjson.getInt("section");
                    int valid = subjson.getInt("valid");
                    int dz = subjson.getInt("dz");
                    int com = subjson.getInt("comment");
                    int look = subjson.getInt("look");
                    int pwidth = subjson.getInt("width");
                    int pheight = subjson.getInt("height");
                    int dynamic = subjson.getInt("dynamic");
                    new File(Index.getRootPath() + "//zuixinpic" + "/" + picNum + "/").mkdirs();
                    // The section count is stored as a subdirectory name under total; for example,
                    // section 57 creates total/57.
                    new File(Index.getRootPath() + "//zuixinpic" + "/" + picNum + "/" + "total" + "/" + total).mkdirs();
                    // The dynamic folder is deleted and then recreated only when dynamic is
                    // positive, so it exists only for pictures whose info reports dynamic above
                    // zero.
                    App.getInstance().deleteRecursively(new File(Index.getRootPath() + "//zuixinpic" + "/" + picNum + "/" + "dynamic" + "/"));
                    if (dynamic > 0)
                        new File(Index.getRootPath() + "//zuixinpic" + "/" + picNum + "/" + "dynamic" + "/").mkdirs();
                    BufferedWriter ownerwriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.getRootPath() + "//zuixinpic" + "/" + picNum + "/" + "na"), "UTF-8"));
                    ownerwriter.write(owner + "\r\n");
                    ownerwriter.write(uid + "\r\n");
                    ownerwriter.write(copyright + "\r\n");
                    if (valid > 0) {
                        ownerwriter.write("valid" + "\r\n");
                    }
                    ownerwriter.close();
                    // title holds the title, the category name and the keywords, one per line.
                    BufferedWriter titlewriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.getRootPath() + "//zuixinpic" + "/" + picNum + "/" + "title"), "UTF-8"));
                    titlewriter.write(title + "\r\n");
                    titlewriter.write(categoryname + "\r\n");
                    titlewriter.write(keywords + "\r\n");
                    titlewriter.close();
                    MobclickAgent.onEvent(Index.getInstance(), "gettuijianxiangao");
                }

                // Closed here on success; the finally block repeats the close and disconnect so
                // that failing paths also release the connection.
                stream.close();
                urlConnection.disconnect();
                return true;
            } catch (IOException e) {
            } catch (Throwable e) {
            } finally {
                try {
                    if (stream != null) stream.close();
                } catch (IOException e) {
                }
                if (urlConnection != null) urlConnection.disconnect();
            }
            // Reached only after an exception was caught.
            return false;
        }
    }

    /** The wallpapers: a tap on one colours it, its zoom button opens the reference, download saves it, the author opens the author's page. */
    class PicAdapter extends SimplePagedListAdapterTusegao {
        @Override
        protected void onClick(View v, SimpleItem item) {
            // Dispatch is by view id; any id not matched falls through to openHuatu.
            if (v.getId() == R.id.author) checkUserInfo(item.uid);
            else if (v.getId() == R.id.zoom) openReference(item.picnum);
            else if (v.getId() == R.id.download) {
                // Download both notifies the server with request 2300 and saves the row's bitmap
                // to the gallery.
                requestPicture(item.picnum);
                saveBitmap(item.bitmap);
            } else openHuatu(item.picnum);
        }
    }
}
