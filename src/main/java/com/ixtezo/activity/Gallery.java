/*
 * Shows the user's local picture gallery in a fragment and, when a picture is picked, makes sure
 * its data is on disk before opening the Relax viewer. Picking a picture sets Index.picnum and
 * calls loadPicture. If App reports the picture cached, the viewer opens at once; otherwise a
 * background thread runs Downloader requests that write the missing parts into the zuixinpic
 * folder. Download threads, the TimeoutWatcher thread and the UI thread share loadState and
 * lastRequestTime, and synchronized finishLoading lets only one of them end a request, so each
 * request yields at most one success message or one timeout toast. The delete and save dialogs act
 * on per-picture folders under Index.getDataPath().
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtezo.adapter.localimgs.LocalRvAdapter;
import com.ixtezo.data.Constants;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.fragment.LocalFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ResourceType")
public class Gallery extends AppCompatActivity {

    /**
     * Set true in onCreate and false in onDestroy. It is static, so it reflects the most recently
     * created or destroyed instance, and it is handed to showToastIfActive with the failure toast.
     */
    public static boolean isAlive;  // 当前页是否存活，存活 true
    /**
     * Copied from App in onCreate before initViews, which sizes the container and refresh layout
     * from these values.
     */
    public int screenWidth, screenHeight;
    public FrameLayout paperContainer;
    private LocalFragment localFragment;
    /**
     * Volatile because TimeoutWatcher reads it in its loop on another thread; onDestroy sets it
     * false so that loop ends.
     */
    public volatile boolean running = false;
    /**
     * Reused across loads: an old dialog is dismissed before a new one is shown, and onResume
     * dismisses whatever is left after returning from the viewer.
     */
    public ProgressDialog progressDialog = null;  // 加载动画
    public TextView titleView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * 1 while a download is in flight, 0 otherwise. loadPicture sets it to 1 and finishLoading
     * resets it; volatile so the watcher thread sees each change.
     */
    public volatile int loadState = 0;
    /**
     * Wall-clock milliseconds at the start of the current download, which the watcher compares
     * against its 15-second limit.
     */
    public long lastRequestTime;

    /**
     * The no-argument constructor binds to the looper of the thread that builds the activity, the
     * main thread. Background threads send messages here so that toasts and loadPicture run on the
     * UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 3 shows a failure toast through showToastIfActive, 217 is the watcher's
            // timeout, and 232 means a download finished, so loadPicture(false) checks the cache
            // again without allowing another download. Any other what value reaches no branch and
            // does nothing.
            if (msg.what == 3) {
                // 接口访问失败
                App.getInstance().showToastIfActive(Gallery.this, isAlive, "获取失败！");

            } else if (msg.what == 217) {
                // 加载图片超时
                App.getInstance().showToast(Gallery.this, "加载失败");

            } else if (msg.what == 232) {
                // 图集下载好
                loadPicture(false);
            }
        }
    };

    /**
     * 浏览中用到：删除记录
     */
    public LocalRvAdapter.OnItemClickListener deleteListener = new LocalRvAdapter.OnItemClickListener() {

        // value carries the picture number as text; each dialog needs the parsed int, captured as
        // final for the button callbacks.
        @Override
        public void onClick(View v, int position, String value) {
            try {
                // A non-numeric value throws NumberFormatException here, which the catch below
                // swallows, so no dialog appears.
                final int picNumber = Integer.parseInt(value);

                AlertDialog.Builder builder = new AlertDialog.Builder(Gallery.this);
                builder.setTitle("删除")
                        .setMessage("是否删除此壁纸记录？")
                        .setIcon(R.drawable.logosmall);

                // Deletes the record folder under mygallery through deletePath. The shown list is
                // not rebuilt here, which is why the toast tells the user to refresh.
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        App.getInstance().deletePath(new File(Index.getDataPath() + "//mygallery/" + picNumber));
                        App.getInstance().showToast(Gallery.this, "删除成功，刷新后不可见");
                    }
                });

                // An empty handler: the AlertDialog button closes the dialog, and no file is
                // touched.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.show();

            } catch (Throwable e) {
            }
        }
    };

    /**
     * 浏览中用到：保存图片
     */
    public LocalRvAdapter.OnItemClickListener saveListener = new LocalRvAdapter.OnItemClickListener() {

        // Offers two save kinds for the same number. The positive button saves shilidata as
        // decoded; the negative button saves lunkuodata drawn onto a white background.
        @Override
        public void onClick(View v, int position, String value) {
            try {
                final int picNumber = Integer.parseInt(value);

                AlertDialog.Builder builder = new AlertDialog.Builder(Gallery.this);
                builder.setTitle("保存")
                        .setIcon(R.drawable.logosmall)
                        .setMessage("请选择保存类型~")
                        .setPositiveButton("壁纸", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bitmap sbitmap = null;
                                try {
                                    // Both save paths read from the zuixinpic folder, where
                                    // Downloader stores picture parts, not from mygallery.
                                    File picPath = new File(Index.getDataPath() + "/zuixinpic/" + picNumber + "/shilidata");
                                    if (!picPath.exists()) {
                                        App.getInstance().showToast(Gallery.this, "数据出错，保存失败！");
                                        return;
                                    }
                                    // The stream is closed in finally, so it is released even when
                                    // decoding throws.
                                    FileInputStream fis = new FileInputStream(picPath);
                                    try {
                                        sbitmap = BitmapFactory.decodeStream(fis);
                                    } finally {
                                        fis.close();
                                    }
                                    // decodeStream returns null when the bytes are not a decodable
                                    // image; that case only shows a toast.
                                    if (sbitmap == null) {
                                        App.getInstance().showToast(Gallery.this, "保存失败！");
                                        return;
                                    }
                                    App.getInstance().saveBitmap(Gallery.this, sbitmap, false);

                                    // The map holds the save kind that goes with the "save" key in
                                    // the MobclickAgent.a call.
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("kind", "tuse");//操作类型
                                    MobclickAgent.a(Gallery.this, "save", map);

                                    // The bitmap is recycled right after saveBitmap returns, so
                                    // saveBitmap must be finished with its pixels by then.
                                    if (!sbitmap.isRecycled()) {
                                        sbitmap.recycle();
                                    }

                                } catch (Throwable e) {
                                }
                            }
                        })
                        .setNegativeButton("线稿", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bitmap bmp = null;
                                // The existence check runs first, so a missing part gives a clear
                                // toast instead of an exception on open.
                                if (!(new File(Index.getDataPath() + "/zuixinpic/" + picNumber + "/lunkuodata")).exists()) {
                                    App.getInstance().showToast(Gallery.this, "数据出错，保存失败！");
                                    return;
                                }
                                try {
                                    // The doubled slash resolves to the same file as the
                                    // single-slash path checked above.
                                    FileInputStream fis = new FileInputStream(Index.getDataPath() + "//zuixinpic/" + picNumber + "/lunkuodata");
                                    Bitmap decoded;
                                    try {
                                        decoded = BitmapFactory.decodeStream(fis);
                                    } finally {
                                        try {
                                            fis.close();
                                        } catch (IOException ignored) {
                                        }
                                    }
                                    // The decoded bitmap is copied into a mutable ARGB_8888
                                    // bitmap; a null decode keeps bmp null and leads to the
                                    // failure toast below.
                                    bmp = decoded == null ? null : decoded.copy(Bitmap.Config.ARGB_8888, true);

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                if (bmp == null) {
                                    App.getInstance().showToast(Gallery.this, "保存失败！");
                                    return;

                                } else {
                                    // The line art is drawn onto an opaque white bitmap of the
                                    // same size, so transparent pixels are saved as white. Source
                                    // and destination rects are equal, for example 800x600 to
                                    // 800x600, so the drawing is 1:1 with no scaling.
                                    Bitmap returnBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                                            Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(returnBmp);
                                    canvas.drawColor(Color.WHITE);
                                    Paint paint = new Paint();
                                    paint.setAlpha(255);
                                    paint.setAntiAlias(true);
                                    paint.setDither(true);
                                    paint.setFilterBitmap(true);
                                    canvas.drawBitmap(bmp, new Rect(0, 0, returnBmp.getWidth(), returnBmp.getHeight()),
                                            new Rect(0, 0, returnBmp.getWidth(), returnBmp.getHeight()), paint);
                                    App.getInstance().saveBitmap(Gallery.this, returnBmp, false);

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("kind", "xiangao");//操作类型
                                    MobclickAgent.a(Gallery.this, "save", map);

                                    // Only the copied bitmap is recycled here, after saveBitmap
                                    // has returned.
                                    if (!bmp.isRecycled()) {
                                        bmp.recycle();
                                    }
                                }
                            }
                        })
                        .show();

            } catch (Throwable e) {
            }
        }
    };

    /**
     * 浏览中用到：选择当前图片
     */
    public LocalRvAdapter.OnItemClickListener selectListener = new LocalRvAdapter.OnItemClickListener() {
        // Stores the picked number in the shared Index.picnum, which loadPicture and every
        // Downloader read, then allows a download if the picture is not cached.
        @Override
        public void onClick(View v, int position, String value) {
            try {
                int select = Integer.parseInt(value);
                Index.picnum = select;
                loadPicture(true);

            } catch (Throwable e) {
            }
        }
    };

    @Override
    public void onPause() {
        // The count is lowered only while it is positive, so it never goes below zero.
        super.onPause();
        MobclickAgent.a(this);    //实现统计日活量的代码
        if (App.activeCount > 0) {
            App.activeCount--;  // 减少打开窗口计数
        }
    }

    @Override
    public void onResume() {
        // App.init runs before getInstance is used for the night-mode call.
        App.init();
        App.getInstance().night(Gallery.this);   // 夜间模式处理
        super.onResume();
        MobclickAgent.b(this);    //实现统计日活量的代码
        App.activeCount++;  // 增加打开窗口计数
        // 取消dialog效果
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * 返回上一页
     * @param view
     */
    public void back(View view) {
        // The exit animation is applied right after finish so it replaces the default transition.
        finish();     // 关闭Activity
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);// 设置屏幕跳转动画
    }

    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is consumed, and it returns true so the default Back handling
        // does not also run. All other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {

            back(null);   // 执行返回上一页

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Relax is started with request code 1, but its result is only passed on to the superclass
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 开始浏览画面
     */
    public void openRelax() {
        Intent intent = new Intent(Gallery.this, Relax.class);
        // Started for a result so onActivityResult receives the viewer's return.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * 取得图集类图片，api
     */
    public void loadPicture(boolean needDownload) {

        // 如果存在已经存在缓存中，读取缓存即可，否则进行下载
        if (App.getInstance().isPictureCached(Index.picnum)) {
            // 启动线程进行服务器数据更新
            if (!App.getInstance().viewRecordEnabled || !App.getInstance().isViewRecorded(Index.picnum)) {
                // 更新浏览数
                new Thread(() -> {
                    // Runs on its own thread to keep the network call off the UI thread. It is
                    // skipped only when view recording is enabled and this picture is already
                    // recorded.
                    updatePageView();
                }).start();
            }
            // 关闭等待提示
            if (progressDialog != null && progressDialog.isShowing()) {
                // Any earlier dialog is dismissed before showProgressDialog returns a new one, so
                // two never stack.
                progressDialog.dismiss();

            }
            progressDialog = App.getInstance().showProgressDialog(Gallery.this, progressDialog, "正在加载~~<（￣▽￣）>");

            // The viewer opens only on the cached path; a download path reaches it later through
            // message 232 and a second loadPicture call.
            openRelax();  // 壁纸浏览画面
            return;
        } else if (!needDownload) {
            App.getInstance().showToast(this, "加载失败！");
            return;
        }

        // Only numbers above 100 are fetched; any lower number, for example 57, goes straight to
        // the error toast.
        if (Index.picnum > 100) {
            // The timestamp and state are set before any thread starts, so the watcher measures
            // the timeout from this point.
            lastRequestTime = System.currentTimeMillis();
            loadState = 1;    // 加载中

            // App chooses how much to fetch from what is already on disk: only the fenge data, the
            // shili and fenge data, or all three parts.
            if (App.getInstance().needsOnlyFenge(Index.picnum)) {

                  new Thread(() -> {
                    downloadXiangao();
                }).start();
            } else if (App.getInstance().needsShiliAndFenge(Index.picnum)) {

                new Thread(() -> {
                    downloadWithShili();
                }).start();
            } else {
                new Thread(() -> {
                    downloadAllParts();
                }).start();
            }

            // 取消dialog效果
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

            // The dialog stays up until the 232 or 217 message, or onResume, dismisses it.
            progressDialog = App.getInstance().showProgressDialog(Gallery.this, progressDialog, "正在获取~~<（￣▽￣）>");
        } else {
            App.getInstance().showErrorToast(Gallery.this, "加载出错！");
        }

    }

    /**
     * 结束加载状态，仅在加载中时返回 true
     */
    private synchronized boolean finishLoading() {
        // Synchronized so that a finishing download and the timeout watcher cannot both see 1 and
        // both act. For example, if the watcher resets the state at 15 s and the download finishes
        // at 16 s, this returns false and no 232 message is sent.
        if (loadState != 1) {
            return false;
        }
        loadState = 0;
        return true;
    }

    /**
     * 服务器端图集图片统计子线程
     */
    private void updatePageView() {

        // The return value is ignored; a failed page-view update leaves no trace.
        Downloader downloader = new Downloader(Index.picnum, 2009);
        downloader.start();
    }

    /**
     * 下载分割数据
     */
    private void downloadXiangao() {
        // 下载分割数据
        Downloader dd = new Downloader(Index.picnum, 2005);
        // Only the fenge result decides success. The info request below runs only when App has no
        // info for the picture, and its result is ignored.
        boolean b1 = dd.start();

        if (!App.getInstance().hasPictureInfo(Index.picnum)) {
            Downloader dd2 = new Downloader(Index.picnum, 2001);
            dd2.start();
        }

        if (b1) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Reads Index.picnum again at this point, so the value reflects the shared field, not
            // a copy taken when the thread started.
            map.put("number", "" + Index.picnum);// 图集编号
            MobclickAgent.a(Gallery.this, "downxiangao", map);

            // The 232 message is sent only if this thread ends the load; after a timeout the files
            // stay on disk but nothing more happens.
            if (finishLoading()) {
                Message message = new Message();
                message.what = 232;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 只下载示例、分割数据
     */
    private void downloadWithShili() {
        // 下载示例
        Downloader dd = new Downloader(Index.picnum, 2006);
        // Both downloads run one after another on this thread, each with its own 5-second connect
        // and read timeouts.
        boolean b1 = dd.start();
        // 下载分割数据
        Downloader dd2 = new Downloader(Index.picnum, 2005);
        boolean b2 = dd2.start();

        // The info download is best effort and does not affect b1 or b2.
        if (!App.getInstance().hasPictureInfo(Index.picnum)) {
            Downloader dd3 = new Downloader(Index.picnum, 2001);
            dd3.start();
        }

        // 记录软件使用情况
        if (b1 && b2) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("number", "" + Index.picnum);// 图集编号
            MobclickAgent.a(Gallery.this, "downxiangao", map);

            // finishLoading makes this success message and the watcher's timeout exclusive for the
            // same request.
            if (finishLoading()) {
                Message message = new Message();
                message.what = 232;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 取得图集类图片，全下载
     */
    private void downloadAllParts() {
        // 下载全部
        Downloader dd = new Downloader(Index.picnum, 2006);
        // Fetches shili, fenge and lunkuo data in sequence; a failure in one does not stop the
        // later ones.
        boolean b1 = dd.start();

        Downloader dd2 = new Downloader(Index.picnum, 2005);
        boolean b2 = dd2.start();

        Downloader dd3 = new Downloader(Index.picnum, 2002);
        boolean b3 = dd3.start();

        // 下载图片信息
        if (!App.getInstance().hasPictureInfo(Index.picnum)) {
            // Picture info is fetched only if missing, and its outcome does not change whether the
            // load counts as done.
            Downloader dd5 = new Downloader(Index.picnum, 2001);
            dd5.start();

        }

        // 记录软件使用情况
        if (b1 && b2 && b3) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("number", "" + Index.picnum);// 图集编号
            MobclickAgent.a(Gallery.this, "downxiangao", map);

            // Success needs all three parts. If any part failed, no message is sent and the load
            // ends only through the watcher's timeout toast.
            if (finishLoading()) {
                Message message = new Message();
                message.what = 232;
                handler.sendMessage(message);
            }
        }

    }

    /**
     * 显示本地图库碎片，展示各个壁纸
     *
     * @param bundle
     */
    public void showLocalFragment(Bundle bundle) {
        // Every call builds a new LocalFragment: an existing one is removed if it is attached and
        // then replaced, so the list always reflects the current folder contents.
        try {
            if (localFragment == null) {
                localFragment = new LocalFragment();
            } else {
                if (localFragment.isAdded()) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.remove(this.localFragment)
                            .commit();
                }

                localFragment = new LocalFragment();
            }

            // 插入监听接口
            localFragment.setDeleteListener(deleteListener);
            localFragment.setSaveListener(saveListener);
            localFragment.setSelectListener(selectListener);

            localFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The instance is always new at this point, so this check always passes and add runs.
            if (!localFragment.isAdded()) {
                fragmentTransaction.add(R.id.local_paper, this.localFragment);
            }
            fragmentTransaction.show(this.localFragment);
            fragmentTransaction.commit();
            // The container starts GONE in initViews and becomes visible only after a fragment
            // commit has been queued. Any exception in this method is swallowed, leaving the
            // container as it was.
            paperContainer.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
        }
    }

    /* 初始化各个组件 */
    public void initViews() {

        // 图库内容容器
        paperContainer = findViewById(R.id.local_paper);
        // Hidden until showLocalFragment attaches content.
        paperContainer.setVisibility(View.GONE);
        ViewGroup.LayoutParams paperParams = paperContainer.getLayoutParams();
        paperParams.width = screenWidth;
        // The container fills the screen width, and its height is the screen height minus 40 dp.
        // For example, with a 1920-pixel height and 40 dp converting to 120 px, it is 1800 px.
        paperParams.height = screenHeight - App.getInstance().dpToPx(null, 40);
        paperContainer.setLayoutParams(paperParams);


        titleView = findViewById(R.id.title);
        int num = 0;
        // The title counts subfolders of mygallery that contain a shilidata file. For example,
        // folders 101, 102 and 103 with shilidata only in two of them give "已收集2张".
        File myGallery = new File(Index.getDataPath() + "/mygallery");
        if (myGallery.exists()) {
            String[] pics = myGallery.list();
            for (String pic : pics) {

                if ((new File(Index.getDataPath() + "/mygallery/" + pic + "/shilidata")).exists() == true) {
                    num++;
                }
            }
        }

        titleView.setText("我的图库" + "(已收集" + num + "张)");

        // 顶部刷新设置
        refreshLayout = findViewById(R.id.swiperefreshlayout3);
        // A pull-to-refresh recounts the folders, updates the title and rebuilds the fragment from
        // scratch with the same arguments as the first load.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                // 取得图集数
                int num = 0;
                File myGallery = new File(Index.getDataPath() + "/mygallery");
                if (myGallery.exists()) {
                    String[] pics = myGallery.list();
                    for (String pic : pics) {

                        if ((new File(Index.getDataPath() + "/mygallery/" + pic + "/shilidata")).exists() == true) {
                            num++;
                        }
                    }
                }
                titleView.setText("我的图库" + "(已收集" + num + "张)");

                // dir and kind are the arguments handed to LocalFragment; this is the same pair
                // built at the end of initViews.
                Bundle data = new Bundle();
                data.putString("dir", Index.getDataPath() + "//mygallery/");
                data.putInt("kind", 4);

                showLocalFragment(data);


                // Stops the spinner right away, because all the work above runs synchronously on
                // the UI thread.
                refreshLayout.setRefreshing(false);
            }
        });
        refreshLayout.setEnabled(true);
        ViewGroup.LayoutParams refreshParams = refreshLayout.getLayoutParams();
        refreshParams.width = screenWidth;
        // The refresh layout uses the same height as the container computed above.
        refreshParams.height =paperParams.height;
        refreshLayout.setLayoutParams(refreshParams);


        // 显示图库内容
        Bundle data = new Bundle();
        data.putString("dir", Index.getDataPath() + "//mygallery/");
        data.putInt("kind", 4);

        showLocalFragment(data);

    }

    /**
     * onCreate函数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window background is removed, so only the layout's own background is drawn.
        getWindow().getDecorView().setBackground(null);

        setContentView(R.layout.activity_gallery);

        // initScreenSize runs only while App's stored screenHeight still equals 1917; otherwise
        // the stored sizes are reused.
        if (App.getInstance().screenHeight == 1917) {
            // 取得屏幕宽度（只取一次值，记录在App里）
            App.getInstance().initScreenSize(Gallery.this);
        }

        // These fields must be filled before initViews, which uses them for the layout sizes.
        screenWidth = App.getInstance().screenWidth;
        screenHeight = App.getInstance().screenHeight;

        App.init();
        App.getInstance().addActivity(this);

        // Must follow setContentView, since initViews looks up views from that layout.
        initViews();

        isAlive = true;
        // running is set before the watcher starts; otherwise its loop would exit on the first
        // check.
        running = true;
        new TimeoutWatcher().start();

        // 记录软件使用情况
        MobclickAgent.a(Gallery.this, "mygallery");
    }

    /**
     * onDestory处理
     */
    @Override
    public void onDestroy() {
        // Stops the watcher loop within about one 100 ms sleep. Download threads already running
        // are not stopped.
        running = false;
        isAlive = false;

        // 友盟分享处理
        UMShareAPI.a(this).a();

        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    // 超时监视工
    class TimeoutWatcher extends Thread {
        public TimeoutWatcher() {
        }

        @Override
        public void run() {
            // Polls every 100 ms while the activity lives, even when no download is in flight.
            while (running) {

                // The timeout is 15000 ms from lastRequestTime. For example, a request at t=1000
                // is timed out on the first poll at or after t=16000. finishLoading is checked
                // last in the condition, so its lock is taken only after the cheap checks pass,
                // and it settles a race with a finishing download.
                long currentTime = System.currentTimeMillis();
                // finishLoading 同时清除状态
                if (loadState == 1 && (currentTime - lastRequestTime) >= (15L * 1000L) && finishLoading()) {
                    Message message = new Message();
                    message.what = 217;
                    handler.sendMessage(message);
                }

                // 检查间隔为100毫秒
                App.getInstance().sleep(100);
            }
        }
    }


    /**
     * 下载器
     */
    class Downloader {

        // 请求参数
        int picNum = 0;
        /**
         * Chooses the URL built in start and how the response is handled; it is fixed by the
         * constructor.
         */
        int requestType = 0;

        int reserved3 = 0;
        int reserved4 = 0;
        int reserved5 = 0;
        int reserved6 = 0;

        /**
         * Sent URL-encoded only for the search and recent requests; nothing in this class assigns
         * it, so those requests carry an empty string.
         */
        String keywords = "";
        String reservedText1 = "";
        String reservedText2 = "";
        int reservedCount = 0;

        /**
         * 构造器
         */
        public Downloader(int picNumber, int requestType) {
            this.picNum = picNumber;
            this.requestType = requestType;
        }

        /**
         * Performs one blocking GET on the calling thread. It returns true only when the request
         * and all response handling finish without any throwable; every error is swallowed and
         * reported as false.
         */
        public boolean start() {
            boolean result = false;
            HttpURLConnection con = null;
            DataInputStream dis = null;
            try {

                // 下载
                URL url = null;
                // Each request type maps to its own endpoint on Constants.domain or
                // Constants.domaincdn, with picNum or keywords as the query. An unlisted type
                // leaves url null, the call below then throws, and start returns false.
                switch (requestType) {
                    case 2001:
                        url = new URL("http://" + Constants.domain + ":51701/data/tusegao?picnum=" + picNum);
                        break;
                    case 2006:
                        url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/shilidata?picnum=" + picNum);
                        break;
                    case 2002:
                        url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/lunkuodata?picnum=" + picNum);
                        break;
                    case 2005:
                        url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/fengedata?picnum=" + picNum);
                        break;
                    case 2003:
                        String key = URLEncoder.encode(keywords, "utf-8");
                        url = new URL("http://" + Constants.domain + ":51701/func/tusegao/search?&keywords=" + key);
                        break;
                    case 2004:
                        String key2 = URLEncoder.encode(keywords, "utf-8");
                        url = new URL("http://" + Constants.domain + ":51701/list/tusegao/recent?&keywords=" + key2);
                        break;
                    case 2011:
                        url = new URL("http://" + Constants.domain + ":51701/func/tusegao/recommend");
                        break;
                    case 2087:
                        url = new URL("http://" + Constants.domain + ":51701/func/tusegao/relax");
                        break;

                    case 2009:
                        url = new URL("http://" + Constants.domain + ":51701/update/tusegao/pageview?picnum=" + picNum);
                        break;
                    default:
                        break;
                }

                // 启动联网
                con = (HttpURLConnection) url
                        .openConnection();

                // 设定连接超时
                con.setConnectTimeout(5 * 1000);
                // Connect and read each time out after 5 seconds; these limits are separate from
                // the watcher's 15-second limit for the whole load.
                con.setReadTimeout(5 * 1000);
                con.setRequestMethod("GET");

                // For an HTTP error status, getInputStream throws, so error responses end as false
                // without writing any file.
                dis = new DataInputStream(
                        con.getInputStream());    // 下载获取输入流

                // The shili bytes are streamed to disk in 4096-byte chunks after the picture
                // folder is created.
                if (requestType == 2006) {
                    byte[] pic = new byte[4096];
                    int ch;
                    (new File(Index.getDataPath() + "//zuixinpic/" + picNum + "/")).mkdirs();
                    FileOutputStream fos = new FileOutputStream(Index.getDataPath() + "//zuixinpic/" + picNum + "/shilidata");
                    // complete becomes true only after the whole stream has been read. If reading
                    // or writing throws, finally deletes the partial file, so no truncated
                    // shilidata remains.
                    boolean complete = false;
                    try {
                        while ((ch = dis.read(pic)) != -1) {
                            fos.write(pic, 0, ch);
                            fos.flush();
                        }
                        complete = true;
                    } finally {
                        fos.close();
                        if (!complete) {
                            new File(Index.getDataPath() + "//zuixinpic/" + picNum + "/shilidata").delete();
                        }
                    }
                } else if (requestType == 2005) {
                    byte[] pic = new byte[4096];
                    int ch;
                    (new File(Index.getDataPath() + "//zuixinpic/" + picNum + "/")).mkdirs();
                    // Same chunked write and cleanup, here for fengedata.
                    FileOutputStream fos = new FileOutputStream(Index.getDataPath() + "//zuixinpic/" + picNum + "/fengedata");
                    boolean complete = false;
                    try {
                        while ((ch = dis.read(pic)) != -1) {
                            fos.write(pic, 0, ch);
                            fos.flush();
                        }
                        complete = true;
                    } finally {
                        fos.close();
                        if (!complete) {
                            new File(Index.getDataPath() + "//zuixinpic/" + picNum + "/fengedata").delete();
                        }
                    }
                } else if (requestType == 2004) {
                    // Fills slot 67 of App.picNumLists from the picnum array. Each element must be
                    // an Integer for the cast; any other type throws and start returns false.
                    byte[] bytes = App.getInstance().readAllBytes(dis);
                    String receiveString = new String(bytes, "UTF-8");
                    JSONObject result_json = new JSONObject(receiveString);

                    // 取得图片id图集
                    JSONArray picnum = result_json.getJSONArray("picnum");
                    int listLength = picnum.length();
                    // A non-empty list sends 818 and an empty one sends 8; the handler in this
                    // class acts on neither code.
                    if (listLength >= 1) {

                        // A new array replaces the old one in slot 67, so earlier results are not
                        // merged.
                        App.getInstance().picNumLists[67] = new int[listLength];
                        for (int i = 0; i < listLength; i++) {
                            App.getInstance().picNumLists[67][i] = (int) picnum.get(i);
                        }

                        Message message = new Message();
                        message.what = 818;
                        handler.sendMessage(message);

                    } else if (listLength == 0) {

                        Message message = new Message();
                        message.what = 8;
                        handler.sendMessage(message);
                    }
                } else if (requestType == 2003) {
                    byte[] bytes = App.getInstance().readAllBytes(dis);
                    String receiveString = new String(bytes, "UTF-8");
                    JSONObject result_json = new JSONObject(receiveString);
                    // Search results come from the result key and go into slot 61, with 280 for
                    // hits and 282 for none.
                    JSONArray picnum = result_json.getJSONArray("result");
                    int listLength = picnum.length();

                    if (listLength >= 1) {

                        App.getInstance().picNumLists[61] = new int[listLength];
                        for (int i = 0; i < listLength; i++) {
                            App.getInstance().picNumLists[61][i] = (int) picnum.get(i);
                        }

                        Message message = new Message();
                        message.what = 280;
                        handler.sendMessage(message);

                    } else if (listLength == 0) {

                        Message message = new Message();
                        message.what = 282;
                        handler.sendMessage(message);

                    }
                } else if (requestType == 2002) {
                    byte[] pic = new byte[4096];
                    int ch;
                    (new File(Index.getDataPath() + "//zuixinpic/" + picNum + "/")).mkdirs();
                    // Same chunked write and cleanup, for lunkuodata.
                    FileOutputStream fos = new FileOutputStream(Index.getDataPath() + "//zuixinpic/" + picNum + "/lunkuodata");
                    boolean complete = false;
                    try {
                        while ((ch = dis.read(pic)) != -1) {
                            fos.write(pic, 0, ch);
                            fos.flush();

                        }
                        complete = true;
                    } finally {
                        fos.close();
                        if (!complete) {
                            new File(Index.getDataPath() + "//zuixinpic/" + picNum + "/lunkuodata").delete();
                        }
                    }
                } else if (requestType == 2001) {
                    // 读出收到的所有字节
                    byte[] bytes = App.getInstance().readAllBytes(dis);
                    // Every field is read with getString or getInt, which throw on a missing key,
                    // so a partial response writes no files and returns false.
                    String receiveString = new String(bytes, "UTF-8");
                    JSONObject result_json = new JSONObject(receiveString);

                    // 解析Json
                    String title = result_json.getString("title");
                    String name = result_json.getString("name");
                    String cateName = result_json.getString("categoryname");
                    String userName = result_json.getString("uid");
                    String categoryName2 = result_json.getString("keywords");
                    String enterDate = result_json.getString("date");
                    String name2 = result_json.getString("copyright");

                    int category = result_json.getInt("category");
                    int section = result_json.getInt("section");
                    int valid = result_json.getInt("valid");
                    int recommend = result_json.getInt("dz");
                    int quality = result_json.getInt("comment");
                    int look = result_json.getInt("look");
                    int width = result_json.getInt("width");
                    int height = result_json.getInt("height");

                    String url1 = result_json.getString("url");
                    String urlTitle1 = result_json.getString("urltitle");
                    String url2 = result_json.getString("url2");
                    String urlTitle2 = result_json.getString("urltitle2");
                    String adUrl = result_json.getString("adurl");
                    String adUrlTitle = result_json.getString("adurltitle");

                    (new File(Index.getDataPath() + "//zuixinpic/" + picNum + "/")).mkdirs();
                    (new File(Index.getDataPath() + "//zuixinpic/" + picNum + "/total/" + section)).mkdirs();

                    BufferedWriter bw2 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.getDataPath() + "//zuixinpic/" + picNum + "/na"), "UTF-8"));
                    String line4 = name + "\r\n";
                    bw2.write(line4);
                    line4 = userName + "\r\n";
                    bw2.write(line4);
                    line4 = name2 + "\r\n";
                    bw2.write(line4);
                    if (valid > 0) {
                        line4 = "valid\r\n";
                        bw2.write(line4);
                    }
                    bw2.close();

                    // The title file always has nine CRLF lines in fixed order: title, category
                    // name, keywords, both links with their titles, and the ad link with its
                    // title.
                    bw2 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.getDataPath() + "//zuixinpic/" + picNum + "/title"), "UTF-8"));
                    line4 = title + "\r\n";
                    bw2.write(line4);
                    line4 = cateName + "\r\n";
                    bw2.write(line4);
                    line4 = categoryName2 + "\r\n";
                    bw2.write(line4);
                    line4 = url1 + "\r\n";
                    bw2.write(line4);
                    line4 = urlTitle1 + "\r\n";
                    bw2.write(line4);
                    line4 = url2 + "\r\n";
                    bw2.write(line4);
                    line4 = urlTitle2 + "\r\n";
                    bw2.write(line4);
                    line4 = adUrl + "\r\n";
                    bw2.write(line4);
                    line4 = adUrlTitle + "\r\n";
                    bw2.write(line4);
                    bw2.close();

                    // The url file is written when either link contains "http"; when neither does,
                    // for example both empty, any url file left from before is deleted.
                    if (!url1.contains("http") && !url2.contains("http")) {
                        // 不含网址时删除网址文件
                        App.getInstance().deletePath(new File(Index.getDataPath() + "//zuixinpic/" + picNum + "/url"));
                    } else {
                        bw2 = new BufferedWriter(
                                new OutputStreamWriter(new FileOutputStream(
                                        Index.getDataPath() + "//zuixinpic/" + picNum + "/url"), "UTF-8"));
                        line4 = url1 + "\r\n";
                        bw2.write(line4);
                        line4 = urlTitle1 + "\r\n";
                        bw2.write(line4);
                        line4 = url2 + "\r\n";
                        bw2.write(line4);
                        line4 = urlTitle2 + "\r\n";
                        bw2.write(line4);
                        line4 = adUrl + "\r\n";
                        bw2.write(line4);
                        line4 = adUrlTitle + "\r\n";
                        bw2.write(line4);
                        bw2.close();

                    }

                    MobclickAgent.a(Index.getContext(), "gettuijianxiangao");
                }

                // Closing here and again in finally is harmless. result is set only after every
                // step above has succeeded.
                dis.close();
                con.disconnect();
                result = true;

            } catch (Throwable e) {
            } finally {
                // Runs on success and failure alike, so the stream and connection are always
                // released; an IOException while closing is ignored.
                try {
                    if (dis != null) {
                        dis.close();
                    }
                } catch (IOException ignored) {
                }
                if (con != null) {
                    con.disconnect();
                }
            }
            return result;
        }
    }
}
