/*
 * Runs a two-tab picture gallery and sends a chosen picture number on to the drawing, coloring or
 * tracing screens. `jiesuodone` decides whether a picture can open at once or must first be
 * downloaded. `httpget` downloads run on background threads and report back to `myHandler` by
 * message code: 232 re-enters `jiesuodone` and 217 reports failure. Jumps to a user page go
 * through `MyThread` kind 1406, and the `MyThread2` loop posts 244 once a pending jump has waited
 * 10 seconds. State is shared through static fields on `Index`, `App`, `Huatu` and `Gougao`, and
 * any open `dialog` is cancelled before a new loading dialog replaces it.
 */
package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.fragment.xinshang.XinShangFragment;
import com.ixtezo.internet.messagelist.adapters.MesFragAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Xinshang extends BaseActivity {
    /**
     * Size of the placeholder `recyclenumber` array that `onCreate` fills with -1; a successful
     * list download swaps in an array exactly as long as the server's list.
     */
    public static final int recyclenumber_length = 200;
    /**
     * Set in `onCreate` so other screens can reach the running gallery through `getinstance`; it
     * stays null until the first `onCreate`.
     */
    private static Xinshang instance = null;
    public ImageButton back;
    /**
     * `onDestroy` resets this to false.
     */
    public boolean xinshangactive = false;
    public boolean caidanbj = true;
    /**
     * Stores the user id last passed to `tzuid`. `tzuidtime` is when that request started.
     * `tzuidload` is 1 while the request is pending; handler codes 243 and 244 and the watchdog
     * reset it to 0.
     */
    public String tzuid = "";
    public long tzuidtime = 0;
    public int tzuidload = 0;
    public int kind = 0;
    /**
     * Set when a picture download starts in `jiesuodone`. The download thread clears
     * `downxiangaobj` back to 0 whether it succeeds or fails.
     */
    public long downxiangaotimestart;
    public int downxiangaobj = 0;
    /**
     * Holds picture numbers from a list download (kind 2121 or 2025); -1 marks an empty slot in
     * the initial array.
     */
    public int[] recyclenumber = new int[recyclenumber_length];
    /**
     * Created with no `Looper` argument while the activity is built, so messages from worker
     * threads run on the main thread, where dialogs and toasts may be touched.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 217 means a picture download returned false; the loading dialog is closed and a
            // toast is shown.
            if (msg.what == 217) {
                if (dialog != null) {
                    dialog.cancel();
                }
                App.getInstance().inform_toast(Xinshang.this, "加载失败，请检查网络连接并重试!");
            } else if (msg.what == 232) {
                Huatu.shitu = false;
                jiesuodone();
            } else if (msg.what == 243) {
                if (dialog != null) {
                    dialog.cancel();
                }
                tzuidpage0();
                tzuidload = 0;
            } else if (msg.what == 244) {
                if (dialog != null) {
                    dialog.cancel();
                }
                App.getInstance().inform(Xinshang.this, "跳转失败!");
                tzuidload = 0;
            } else if (msg.what == 521) {
                if (dialog != null) {
                    dialog.cancel();
                }
                back(null);
            } else if (msg.what == 88) {
                App.getInstance().inform_toast(Xinshang.this, "登录成功");
                Map<String, String> map = new HashMap<String, String>();
                map.put("kind", "xinshang");
                MobclickAgent.onEvent(Xinshang.this, "login", map);
            } else if (msg.what == 696) {
                Index.guanzhunum++;
            } else if (msg.what == 818) {

            } else if (msg.what == 819) {
                App.getInstance().inform_toast(Xinshang.this, "暂无图片");
            }
        }
    };
    /**
     * Time of the last accepted tap in `gotoTuse`, used to drop taps that arrive within one second
     * of it.
     */
    public long timepicclick = 0;

    public static Xinshang getinstance() {
        return instance;
    }

    /**
     * Overwrites the private `mMaxFlingVelocity` field by reflection. Because `getClass()` gives
     * the runtime class, a `RecyclerView` subclass makes `getDeclaredField` throw; that exception
     * is only printed and the speed is left unchanged.
     */
    private void setMaxFlingVelocity(RecyclerView recyclerView, int velocity) {
        try {
            Field field = recyclerView.getClass().getDeclaredField("mMaxFlingVelocity");
            field.setAccessible(true);
            field.set(recyclerView, velocity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the image stored for gallery entry `num` into the shared `Gougao.bm` and, if it
     * decodes, starts tracing from it. A file that fails to decode makes `decodeStream` return
     * null, so nothing happens. Read errors are swallowed silently.
     */
    public void gotogouxian(int num) {
        File f;
        f = new File(Index.getSDPath() + "/xinshangdata/" + num + "/data");
        Log.i("getfile", "gotogouxian: ");
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) {
                Gougao.bm = BitmapFactory.decodeStream(fis);
                if (Gougao.bm != null) {
                    begingouxianfromgallery(num);
                }
            } catch (Throwable e) {
            }
        } else
            App.getInstance().inform_toast(Xinshang.this, "跳转失败！");
    }

    /**
     * Creates a new numbered folder under gougao/ for a tracing session, saves `Gougao.bm` into it
     * and opens `Gougao`. The `number` argument is recorded as an empty `gallerynumber/<number>`
     * directory that marks which gallery entry the session came from.
     */
    public void begingouxianfromgallery(int number) {
        int nownum = 1;
        File fl = new File(Index.getSDPath() + "//gougao/");
        File fli = null;
        // Finds the largest numeric folder name, starting from 1; names that fail `parseInt` are
        // skipped by the empty catch. For example, folders "3", "7" and "abc" give 7, so the new
        // session becomes 8. With no folder at all the result is 1, then 2.
        if (fl.exists()) {
            String[] flname = fl.list();
            for (int i = 0; i < flname.length; i++) {
                try {
                    if (nownum < Integer.parseInt(flname[i]))
                        nownum = Integer.parseInt(flname[i]);
                } catch (Throwable e) {
                }
            }
        }
        nownum++;
        fli = new File(Index.getSDPath() + "//gougao/" + nownum);
        // Steps past any name that already exists, so an existing folder is never reused.
        while (fli.exists()) {
            nownum++;
            fli = new File(Index.getSDPath() + "//gougao/" + nownum);
        }
        // `Index.picnum` and `Gougao.newbj` must be set before `Gougao` starts, since that screen
        // reads the shared state rather than intent extras.
        Index.picnum = nownum;
        Gougao.newbj = true;
        new File(Index.getSDPath() + "//gougao/" + Index.picnum + "/gallerynumber/" + number).mkdirs();
        try {
            App.getInstance().saveImagetosd(Gougao.bm, "//gougao/" + Index.picnum + "/", "data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.onEvent(this, "gxfromgallery");
        tiaozhuangx();
    }

    /**
     * Shows the loading dialog and starts `Gougao` with request code 4. `onActivityResult` only
     * calls `super`, so no result is handled here.
     */
    public void tiaozhuangx() {
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = App.getInstance().dialogshow(Xinshang.this, dialog, "正在加载~~<（￣▽￣）>");
        startActivityForResult(new Intent(this, Gougao.class), 4);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * The view argument is unused, which lets the back key and message 521 call this with null.
     */
    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only ids of 28 or 32 characters start a fetch; the same lengths are treated as a valid
     * `Index.uid` in `tzhuatu`. An empty string is ignored silently, and any other length shows a
     * toast. `MyThread` kind 1406 skips the socket and calls `netgetuserpage` directly.
     */
    public void tzuid(String str) {
        if (str.length() == 28 || str.length() == 32) {
            new MyThread(2, 1406, str).start();
            // These fields are set after the thread starts, which still works: the handler reset
            // from 243 or 244 runs on the main thread only after this method returns.
            tzuidtime = System.currentTimeMillis();
            tzuidload = 1;
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = App.getInstance().dialogshow(Xinshang.this, dialog, "正在加载~~<（￣▽￣）>");
        } else if (str.length() != 0) {
            App.getInstance().inform_toast(Xinshang.this, "用户信息有误，跳转失败");
        }
    }

    /**
     * Opens the user page with request code 8 once message 243 confirms the data was fetched.
     */
    public void tzuidpage0() {
        startActivityForResult(new Intent(this, Userpage.class), 8);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key-down so the custom exit animation in `back` plays instead of the
        // default one.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Opens picture `v` when the tap passes two checks: it must come at least 1000 ms after the
     * last accepted tap, and `v` must be over 100. The timestamp is updated before the number
     * check, so a rejected number still starts the one-second window. For example, taps at 0 and
     * 600 ms accept only the first; a tap at 1200 ms is accepted.
     */
    public void gotoTuse(int v) {
        if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000)
            return;
        timepicclick = System.currentTimeMillis();
        if (v <= 100)
            return;
        Huatu.shitu = false;
        Index.picnum = v;
        jiesuodone();
    }

    /**
     * Offers three modes for `Index.picnum`: item 0 opens `Huatu` (code 1), item 1 opens `Relax`
     * (code 57) behind a free-use limit, and item 2 opens `ColorFree` (code 45).
     */
    public void tzhuatu() {
        if (dialog != null) {
            dialog.cancel();
        }
        String[] hz = {"配色模式", "减压模式", "独立上色"};
        AlertDialog.Builder builder = new AlertDialog.Builder(Xinshang.this);
        builder.setTitle("模式选择")
                .setIcon(R.drawable.logosmall)
                .setItems(hz, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 2) {
                            startActivityForResult(new Intent(Xinshang.this, ColorFree.class), 45);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        } else if (which == 0) {
                            startActivityForResult(new Intent(Xinshang.this, Huatu.class), 1);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        } else if (which == 1) {
                            SimpleDateFormat stamp = new SimpleDateFormat("yyyy_MM_dd");
                            stamp.format(new Date());
                            // Non-members have `jianyamode` off and fail at least one check:
                            // `huiyuan` above 0, `loginbj` equal to 2, and a 28- or 32-character
                            // uid. A non-member is sent to `VipCharge` once `getlistnum` for
                            // flag/relax/ reaches 3.
                            if (!App.getInstance().jianyamode && (Index.huiyuan <= 0 || Index.loginbj != 2 || (Index.uid.length() != 28 && Index.uid.length() != 32)) && App.getInstance().getlistnum(new File(Index.getSDPath() + "//flag/relax/")) >= 3) {
                                App.getInstance().inform_toast(Xinshang.this, "减压模式为会员功能哦");
                                startActivityForResult(new Intent(Xinshang.this, VipCharge.class), 58);
                                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                            } else {
                                if (!App.getInstance().jianyamode && (Index.huiyuan <= 0 || Index.loginbj != 2 || (Index.uid.length() != 28 && Index.uid.length() != 32)))
                                    App.getInstance().inform_toast(Xinshang.this, "减压模式为会员功能，可以免费体验三次哦");
                                // Each allowed open adds a new directory named by the current time
                                // under flag/relax/. That growing count is what the limit above
                                // checks, so a non-member gets opens while the count is 0, 1 and
                                // 2.
                                new File(Index.getSDPath() + "//flag/relax/" + System.currentTimeMillis()).mkdirs();
                                startActivityForResult(new Intent(Xinshang.this, Relax.class), 57);
                                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                            }
                        }
                    }
                });
        // Before the chooser shows, the picture's uid file and its total folder are passed to
        // `App` helpers. The total folder is where the kind 2001 metadata download adds a
        // subfolder named by section, and its `getfilenum` value feeds `judgelevel`.
        File f;
        f = new File(Index.getSDPath() + "//zuixinpic/" + Index.picnum + "/uid");
        App.getInstance().getuid(f);
        f = new File(Index.getSDPath() + "//zuixinpic/" + Index.picnum + "/total");
        int filenum = App.getInstance().getfilenum(f);
        App.getInstance().judgelevel(filenum);

        builder.show();
    }

    /**
     * If `checkpicnum` accepts the picture, it opens the mode chooser. Otherwise, for numbers
     * above 100, it downloads the missing pieces in the background and waits for message 232 to
     * call it again. Numbers of 100 or less that fail the check only show an error.
     */
    public void jiesuodone() {
        if (App.getInstance().checkpicnum(Index.picnum)) {
            if (!App.getInstance().newbj || !App.getInstance().judgepicnum(Index.picnum)) {
                // `httpget.start` is a blocking call rather than `Thread.start`, so it is wrapped
                // in a `Thread` to keep the page-view request (kind 2009) off the main thread.
                new Thread(() -> {
                    new httpget(Index.picnum, 2009).start();
                }).start();
            }
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = App.getInstance().dialogshow(Xinshang.this, dialog, "正在加载~~<（￣▽￣）>");
            this.tzhuatu();
        } else {
            if (Index.picnum > 100) {
                downxiangaotimestart = System.currentTimeMillis();
                downxiangaobj = 1;
                // The download branch chooses how many pieces to fetch. When `checkpicnum3`
                // passes, only fengedata (2005) is fetched. When `checkpicnum2` passes, shilidata
                // (2006) and fengedata are fetched. Otherwise lunkuodata (2002) is fetched too. In
                // every branch the metadata (2001) is fetched only when `checkpicnum4` fails.
                if (App.getInstance().checkpicnum3(Index.picnum)) {
                    new Thread(() -> {
                        boolean bo = new httpget(Index.picnum, 2005).start();
                        // The metadata result is not part of success; only the data files decide
                        // between message 232 and 217.
                        if (!App.getInstance().checkpicnum4(Index.picnum))
                            new httpget(Index.picnum, 2001).start();
                        if (bo) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("number", Index.picnum + "");
                            // Inside the lambda `this` still means the activity, because lambdas
                            // do not bind their own `this`.
                            MobclickAgent.onEvent(this, "downxiangao", map);
                            downxiangaobj = 0;
                            Message msg = new Message();
                            msg.what = 232;
                            myHandler.sendMessage(msg);
                        } else {
                            downxiangaobj = 0;
                            myHandler.sendEmptyMessage(217);
                        }
                    }).start();
                } else if (App.getInstance().checkpicnum2(Index.picnum)) {
                    new Thread(() -> {
                        boolean bo = new httpget(Index.picnum, 2006).start();
                        boolean bo2 = new httpget(Index.picnum, 2005).start();
                        if (!App.getInstance().checkpicnum4(Index.picnum))
                            new httpget(Index.picnum, 2001).start();
                        // The non-short-circuit `&` only combines results here, since both
                        // downloads have already run; both must have returned true.
                        if (bo & bo2) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("number", Index.picnum + "");
                            MobclickAgent.onEvent(this, "downxiangao", map);
                            downxiangaobj = 0;
                            Message msg = new Message();
                            msg.what = 232;
                            myHandler.sendMessage(msg);
                        } else {
                            downxiangaobj = 0;
                            myHandler.sendEmptyMessage(217);
                        }
                    }).start();
                } else {
                    new Thread(() -> {
                        boolean bo = new httpget(Index.picnum, 2006).start();
                        boolean bo2 = new httpget(Index.picnum, 2005).start();
                        boolean bo3 = new httpget(Index.picnum, 2002).start();
                        if (!App.getInstance().checkpicnum4(Index.picnum))
                            new httpget(Index.picnum, 2001).start();
                        if (bo & bo2 & bo3) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("number", Index.picnum + "");
                            MobclickAgent.onEvent(this, "downxiangao", map);
                            downxiangaobj = 0;
                            Message msg = new Message();
                            msg.what = 232;
                            myHandler.sendMessage(msg);
                        } else {
                            downxiangaobj = 0;
                            myHandler.sendEmptyMessage(217);
                        }
                    }).start();
                }
                // The loading dialog shows right after the worker starts. Message 217 closes it,
                // while message 232 leads to `jiesuodone` replacing it.
                if (dialog != null) {
                    dialog.cancel();
                }
                dialog = App.getInstance().dialogshow(Xinshang.this, dialog, "正在获取~~<（￣▽￣）>");
            } else {
                App.getInstance().inform(this, "加载出错！");
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinshang);
        instance = this;
        // Fills every slot with -1 so the array reads as empty until a list download replaces it.
        for (int i = 0; i < recyclenumber.length; i++) {
            recyclenumber[i] = -1;
        }
        this.initView();
        // `daemonThread` must be true before `MyThread2` starts, or its loop would exit at once.
        daemonThread = true;
        new MyThread2().start();
        // The analytics event takes its context from `PaperWall.getinstance()` rather than from
        // this activity.
        MobclickAgent.onEvent(PaperWall.getinstance(), "Gallery");
        App.getInstance().inform_toast(Xinshang.this, "打开授权图库，随机展现一组");
    }

    @Override
    protected void onDestroy() {
        xinshangactive = false;
        super.onDestroy();
    }

    /**
     * `titles` and `kinds` are parallel arrays: tab i shows `titles[i]` and hosts a fragment built
     * with `kinds[i]`, so both must stay the same length.
     */
    private String[] titles = {"未勾", "全部"};
    private String[] kinds = {"0", "1"};

    private void initView() {
        back = findViewById(R.id.back);
        back.setAlpha(0.5f);

        final TabLayout xinshang_tab = findViewById(R.id.xinshang_tab);
        ViewPager xinshang_vp = findViewById(R.id.xinshang_vp);

        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            fragments.add(XinShangFragment.newInstance(kinds[i]));
        }

        MesFragAdapter mfAdapter = new MesFragAdapter(getSupportFragmentManager(), fragments);
        xinshang_vp.setAdapter(mfAdapter);
        // `setupWithViewPager` builds the tabs from the adapter, so the custom title views can
        // only be attached after it runs.
        xinshang_tab.setupWithViewPager(xinshang_vp);
        // A zero-height indicator hides the underline, leaving text color as the only sign of the
        // selected tab.
        xinshang_tab.setSelectedTabIndicatorHeight(0);
        for (int i = 0; i < fragments.size(); i++) {
            xinshang_tab.getTabAt(i).setCustomView(SetTabTitle(i));
        }

        //监听
        xinshang_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // After any tab change the selected title is white at size 16. The first tab starts at
            // size 18 from `SetTabTitle`, so its text shrinks after the first switch.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView title = tab.getCustomView().findViewById(R.id.tab_tv);
                title.setTextSize(16);
                title.setTextColor(ContextCompat.getColor(Xinshang.this, R.color.white));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView title = tab.getCustomView().findViewById(R.id.tab_tv);
                title.setTextSize(16);
                title.setTextColor(ContextCompat.getColor(Xinshang.this, R.color.lightgrey));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Inflates one tab title without a parent and sets its text from `titles`. Position 0 starts
     * white at size 18 because it is the tab selected first; other tabs keep the layout's default
     * style.
     */
    public View SetTabTitle(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView title = view.findViewById(R.id.tab_tv);
        title.setText(titles[position]);
        if (position == 0) {
            title.setTextSize(18);
            title.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        return view;
    }

    /**
     * Background worker driven by `ckind` and `kind`. Kind 1406 fetches a user page through `App`
     * and posts 243 when the result is 21, or 244 otherwise. Any other kind opens a socket to port
     * 51700 on `Constants.domain`, runs `netpublic`, and for `ckind` 2 writes `Index.id` and
     * `kind`. The spare `beiyong` fields only pass through when a retry is created.
     */
    class MyThread extends Thread {
        int ckind = 1;
        int kind = 0;
        int beiyong = 0;
        int beiyong2 = 0;
        int beiyong3 = 0;
        int beiyong4 = 0;
        String beiyongstr = "";
        Bitmap beiyongbm;
        String beiyongstr2 = "";
        String beiyongstr3 = "";
        int relinkcout = 0;

        public MyThread(int ckind, int kind) {
            this.ckind = ckind;
            this.kind = kind;
        }

        public MyThread(int ckind, int kind, int beiyong) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4, String beiyongstr, String beiyongstr2, String beiyongstr3, Bitmap beiyongbm, int relinkcout) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
            this.beiyongstr3 = beiyongstr3;
            this.beiyongbm = beiyongbm;
            this.relinkcout = relinkcout;
        }

        public MyThread(int ckind, int kind, String beiyongstr) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
        }

        public void run() {
            String st = null;
            if (kind == 1406) {
                st = beiyongstr;
                int result = App.getInstance().netgetuserpage(st);
                if (result == 21) {
                    Message msg = new Message();
                    msg.what = 243;
                    Xinshang.this.myHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 244;
                    Xinshang.this.myHandler.sendMessage(msg);
                }
            } else {
                Socket socket = new Socket();
                try {
                    // The connect timeout grows with `relinkcout`: 500, 1000, 1500, 2000 and 2500
                    // ms for counts 0 to 4, then 8000 ms. Each failure below 5 starts a fresh
                    // thread with the count raised by one and ends this one, which gives six
                    // attempts in all.
                    if (relinkcout < 5) {
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), relinkcout * 500 + 500);
                    } else {
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                    }
                } catch (Throwable e) {
                    try {
                        if (relinkcout < 5) {
                            relinkcout++;
                            new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, this.beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout).start();
                            socket.close();
                            return;
                        }
                    } catch (Throwable e2) {
                        try {
                            socket.close();
                        } catch (Throwable e3) {
                        }
                        return;
                    }
                }
                // If the final 8000 ms attempt also failed, the socket is unconnected, so
                // `getOutputStream` throws and the catch below only closes it.
                try {
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    App gcd = App.getInstance();
                    // `netpublic` runs on the open streams before this code writes its own fields.
                    gcd.netpublic(socket, in, out, ckind);

                    if (ckind == 2) {
                        out.writeInt(Index.id);
                        out.writeInt(kind);
                        if (kind == 1406) {
                            int result = App.getInstance().netgetuserpage(this.beiyongstr);
                            if (result == 21) {
                                Message msg = new Message();
                                msg.what = 243;
                                Xinshang.this.myHandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = 244;
                                Xinshang.this.myHandler.sendMessage(msg);
                            }
                        }
                        out.flush();
                    }
                    socket.close();
                } catch (Throwable e) {
                    try {
                        socket.close();
                    } catch (Throwable e2) {
                    }
                }
            }
        }
    }

    /**
     * Runs one HTTP GET chosen by `kind`. It is not a `Thread`: `start()` blocks the caller and
     * returns true on success, so every caller in this activity runs it on a worker thread. Only
     * `picnum` and `kind` shape the request.
     */
    class httpget {
        int picnum = 0;
        int kind = 0;
        int beiyong = 0;
        int beiyong2 = 0;
        int beiyong3 = 0;
        int beiyong4 = 0;
        String beiyongstr = "";
        Bitmap beiyongbm;
        String beiyongstr2 = "";
        String beiyongstr3 = "";
        int relinkcout = 0;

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

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4, String beiyongstr, String beiyongstr2, String beiyongstr3, Bitmap beiyongbm, int relinkcout) {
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
            this.relinkcout = relinkcout;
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

        public boolean start() {
            try {
                java.net.URL url = null;
                // Kinds 2002, 2005 and 2006 fetch picture data from `domaincdn`; the others go to
                // port 51701 on `domain`. For any other kind `url` stays null, the call below
                // throws, and the result is false.
                if (kind == 2001) {
                    url = new URL("http://" + Constants.domain + ":51701/data/tusegao?picnum=" + picnum);
                } else if (kind == 2002) {
                    url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/lunkuodata?picnum=" + picnum);
                } else if (kind == 2005) {
                    url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/fengedata?picnum=" + picnum);
                } else if (kind == 2006) {
                    url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/shilidata?picnum=" + picnum);
                } else if (kind == 2009) {
                    url = new URL("http://" + Constants.domain + ":51701/update/tusegao/pageview?picnum=" + picnum);
                } else if (kind == 2121) {
                    url = new URL("http://" + Constants.domain + ":51701/list/gallery/recent");
                } else if (kind == 2025) {
                    url = new URL("http://" + Constants.domain + ":51701/list/gallery/recommend");
                }
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // Both timeouts are 5 seconds, so a stalled server makes the call return false
                // rather than hang.
                con.setConnectTimeout(5 * 1000);
                con.setReadTimeout(5 * 1000);
                con.setRequestMethod("GET");
                DataInputStream in = new DataInputStream(con.getInputStream());
                // List kinds parse the body as UTF-8 JSON and read its picnum array. A non-empty
                // array replaces `recyclenumber` with one of the same length and posts 818; an
                // empty one posts 819.
                if (kind == 2121 || kind == 2025) {
                    byte[] b = null;
                    b = App.getInstance().getByInputStream(in);
                    String beiyongstr = new String(b, "UTF-8");
                    JSONObject json = new JSONObject(beiyongstr);
                    {
                        JSONArray ja = json.getJSONArray("picnum");
                        int length = ja.length();
                        if (length >= 1) {
                            recyclenumber = new int[length];
                            for (int i = 0; i < recyclenumber.length; i++) {
                                // The `(int)` cast needs each element to parse as an `Integer`.
                                // Any other type throws `ClassCastException`, which the catch at
                                // the end turns into false.
                                recyclenumber[i] = (int) ja.get(i);
                            }
                            Message msg = new Message();
                            msg.what = 818;
                            myHandler.sendMessage(msg);
                        } else if (length == 0) {
                            Message msg = new Message();
                            msg.what = 819;
                            myHandler.sendMessage(msg);
                        }
                    }
                } else if (kind == 2006) {
                    byte[] buf = new byte[1024 * 4];
                    int len = 0;
                    // `FileOutputStream` does not create parent folders, so the picture folder is
                    // made before the file opens. The body is copied in 4 KB chunks.
                    new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/").mkdirs();
                    try (FileOutputStream out = new FileOutputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/shilidata")) {
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            out.flush();
                        }
                        out.close();
                    } finally {
                        in.close();
                        con.disconnect();
                    }
                } else if (kind == 2005) {
                    byte[] buf = new byte[1024 * 4];
                    int len = 0;
                    new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/").mkdirs();
                    try (FileOutputStream out = new FileOutputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/fengedata")) {
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            out.flush();
                        }
                        out.close();
                    } finally {
                        in.close();
                        con.disconnect();
                    }
                } else if (kind == 2002) {
                    byte[] buf = new byte[1024 * 4];
                    int len = 0;
                    new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/").mkdirs();
                    try (FileOutputStream out = new FileOutputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/lunkuodata")) {
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            out.flush();
                        }
                        out.close();
                    } finally {
                        in.close();
                        con.disconnect();
                    }
                } else if (kind == 2001) {
                    // Metadata parsing finishes before any file is written, so a missing key makes
                    // `getString` or `getInt` throw and return false with nothing changed on disk.
                    byte[] b = null;
                    b = App.getInstance().getByInputStream(in);
                    String beiyongstr = new String(b, "UTF-8");
                    JSONObject json = new JSONObject(beiyongstr);
                    {
                        String title = json.getString("title");
                        String name = json.getString("name");
                        String categoryname = json.getString("categoryname");
                        String uid = json.getString("uid");
                        String keywords = json.getString("keywords");
                        String date = json.getString("date");
                        String copyright = json.getString("copyright");
                        int category = json.getInt("category");
                        int section = json.getInt("section");
                        int valid = json.getInt("valid");
                        int dz = json.getInt("dz");
                        int comment = json.getInt("comment");
                        int look = json.getInt("look");
                        int width = json.getInt("width");
                        int height = json.getInt("height");
                        int dynamic = json.getInt("dynamic");

                        new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/").mkdirs();
                        new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/total/" + section).mkdirs();
                        // The dynamic folder is deleted and then recreated only when `dynamic` is
                        // above 0, so its presence matches the latest metadata.
                        App.getInstance().deleteDir(new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/dynamic/"));
                        if (dynamic > 0) {
                            new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/dynamic/").mkdirs();
                        }
                        try (Writer saveset = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/na"), "UTF-8"))) {
                            saveset.write(name + "\r\n");
                            saveset.write(uid + "\r\n");
                            saveset.write(copyright + "\r\n");
                            if (valid > 0)
                                saveset.write("valid" + "\r\n");
                            saveset.close();
                        }
                        // The title file holds one line each for title, category name and
                        // keywords.
                        try (Writer saveset = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/title"), "UTF-8"))) {
                            saveset.write(title + "\r\n");
                            saveset.write(categoryname + "\r\n");
                            saveset.write(keywords + "\r\n");
                            saveset.close();
                        }
                        MobclickAgent.onEvent(Index.getinstance(), "gettuijianxiangao");
                    }
                }
                in.close();
                con.disconnect();
                return true;
            } catch (IOException e) {
                return false;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    /**
     * Watchdog loop that runs while `daemonThread` is true and pauses 100 ms between checks. When
     * a user-page jump has been pending for at least 10000 ms, it posts 244 and clears
     * `tzuidload`, so each request times out once. For example, a jump started at time 0 with no
     * reply gets 244 at the first check at or after 10000 ms.
     */
    class MyThread2 extends Thread {
        public void run() {
            while (daemonThread) {
                long curt = System.currentTimeMillis();
                if (tzuidload == 1) {
                    if (curt - tzuidtime >= 10000) {
                        Message msg = new Message();
                        msg.what = 244;
                        myHandler.sendMessage(msg);
                        tzuidload = 0;
                    }
                }
                App.getInstance().delay(100);
            }
        }
    }
}
