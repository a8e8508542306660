/*
 * Shows a leaderboard screen that draws one page of a ranking into a single bitmap built on a
 * template image, with three tabs for three ranking kinds. Choosing a tab, filter or page calls
 * loadRank, which sends an HTTP request. The callback fills the shared arrays (likeCounts,
 * nicknames, uids) and starts a ProfileImageTask. That task downloads the avatars off the UI
 * thread and then calls drawRankImage to compose and show the image. A RefreshThread polls the
 * loading flags every 300 ms and posts timeout or reload messages to the handler. Taps on the
 * drawn image are mapped back to entries, and a user-info lookup then opens the user page.
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.AdapterView;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.bean.rank.RankBean;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.ixtezo.fragment.RankListFragment;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.messagelist.adapters.MesFragAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.DataInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity whose public fields hold the state shared by the UI thread, RefreshThread,
 * RankRequestThread and ProfileImageTask; the background threads reach the UI only through
 * messages to handler or through AsyncTask callbacks.
 */
@SuppressLint("ResourceType")
public class RankList extends BaseActivity {
    @BindView(R.id.rank_tab)
    public TabLayout rankTab;
    @BindView(R.id.rank_vp)
    public ViewPager rankVp;
    public ImageButton rankButton;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public TextView plusText;//赞助文字
    public ImageView imageView;
    public TextView statusText;
    public Spinner spinner;
    public Spinner pageSpinner;
    public ScrollView scrollView;

    /**
     * True from the start of a fetch until a finished draw or the ten-second timeout in
     * RefreshThread; selectTab reads it to ignore a repeated tap on the tab whose kind is already
     * loading.
     */
    public boolean loading = false;
    public String keyword = "";
    /**
     * offset is the keyword spinner's position and page is 1-based; selectTab resets them to 0 and
     * 1 for every newly chosen tab.
     */
    public int offset = 1, page = 1;
    /**
     * Set when a fetch starts; RefreshThread measures the ten-second timeout from this value.
     */
    public long loadStartTime = 0;
    /**
     * -2 means no rank has been received, and drawRankImage then prints the not-logged-in line; -1
     * from the server prints "not ranked".
     */
    public int myRank = -2;
    /**
     * Server ranking kind for the current tab: selectTab sets 13, 14 or 4 for tabs 1, 2 and 3.
     */
    public int currentKind = 13;
    /**
     * pageSize and rowLimit are only passed on to App.initSpinner when a tab is selected.
     */
    public int pageSize = 6;
    public int rowLimit = 28;
    /**
     * Written only by the socket path, and only for command 0xd on page 1.
     */
    public int topCount = 5;
    /**
     * Time of the last accepted tap in onRankItemClick; taps within 1000 ms of it are dropped.
     */
    public long lastTapTime = 0;
    public long lastRequestTime = 0;
    /**
     * 1 while a user-info lookup is in flight; the handler acts on 0xf3/0xf4 only in that state
     * and resets it to 0, so a second or late answer opens nothing.
     */
    public int requestState = 0;
    public ZLoadingDialog loadingDialog = null;
    /**
     * When RefreshThread sees this set while imageView is hidden, it clears the flag and posts
     * message 2 to reload the current page.
     */
    public boolean pendingRefresh = false;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * background threads post to it instead of touching views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0x37 comes from RankRequestThread after a page was read from the socket, so it draws
            // from the activity's own bmp array rather than a task's array.
            if (msg.what == 0x37) {
                drawRankImage(currentKind, bmp);
                loading = false;
            } else if (msg.what == 2) {
                // Posted by RefreshThread when pendingRefresh was set; reloads with the current
                // kind, keyword and page.
                loadRank(currentKind, keyword, page);
            } else if (msg.what == 0x2f7) {
                // Posted by RefreshThread once loading has lasted ten seconds.
                statusText.setText("加载超时，请重试~~");
            } else if ((msg.what == 0xf3 || msg.what == 0xf4) && requestState == 1) {
                // Reset first so that only the first answer for this lookup acts, then the dialog
                // opened in onRankItemClick is closed.
                requestState = 0;
                if (loadingDialog != null) loadingDialog.dismiss();
                if (msg.what == 0xf3) openUserPage();
                else App.getInstance().showErrorToast(RankList.this, "用户信息有误，跳转失败");
            }
        }
    };
    /**
     * Last platform chosen for sharing: 1 WeChat Moments, 2 WeChat, 3 QQ, 4 Qzone.
     */
    public int shareTarget = 0;
    /**
     * Built by composeShareImage right before each share; every shareTo method returns early while
     * it is null.
     */
    public Bitmap shareBitmap = null;
    /**
     * Shows a toast for a finished or failed share; start and cancel are ignored.
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            App.getInstance().showToast(RankList.this, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            App.getInstance().showToast(RankList.this, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
    /**
     * The avatar-loading ProfileImageTask that is running; every new fetch cancels it first, so a
     * stale page never draws over a newer one.
     */
    public AsyncTask loadTask;
    /**
     * Static flag set in onCreate and cleared in onDestroy, so it can be read without an instance.
     */
    public static boolean isActive = false;
    /**
     * Keeps RefreshThread's loop alive; onDestroy clears it.
     */
    public boolean running = false;

    public int screenWidth;
    public int screenHeight;
    public int lastRank;
    // 榜单名
    public String[] tabTitles = new String[]{"人气榜", "富豪榜", "获赞榜"};
    // 榜单类型
    public String[] tabKinds = new String[]{"13", "14", "4"};
    /**
     * Filled in bindViews; TabClickListener and onCreate index these 0..2 for tabs 1..3.
     */
    public RadioButton[] radioButtons = new RadioButton[3];

    /**
     * Parallel arrays indexed by slot: 0..9 hold the ten entries of the current page, and 10..12
     * the top three, whose uids and avatars drawRankImage and the touch listener use.
     */
    public String nicknames[]=new String[20];
    /**
     * Written in full by RankRequestThread; ProfileImageTask.onPostExecute copies only slots
     * 10..12 into it, which the touch listener checks for null before a top-three tap counts.
     */
    public Bitmap[] bmp=new Bitmap[20];
    public int likeCounts[]=new int[20];
    public String uids[]=new String[20];

    /**
     * Requests one page of ten entries for kind; page starts at 1. Any open loadingDialog is dismissed
     * before the request goes out.
     */
    public final void loadRank(int kind, String name, int page) {
        // "number" is fixed at 10 to match the ten page slots that the callback fills and
        // drawRankImage lays out.
        Map<String, String> params = new HashMap<>();
        params.put("kind", "" + kind);
        params.put("keywords", name);
        params.put("page", "" + page);
        params.put("number", "10");
        params.put("spare", "winner");
        params.put("uid", Index.uid);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        HttpServer.rankData(params, new ICallBack() {
            @Override
            public <T> void callback(T t) {
                // A null bean leaves the arrays and myRank as they were and starts no task, so
                // loading stays set until RefreshThread's timeout reports it.
                RankBean data = (RankBean) t;
                if (data == null) return;
                // Slots past the end of each list are padded with 0 or "", and drawRankImage skips
                // slots with a count of 0; with 7 entries, slots 7..9 stay blank.
                for (int i = 0; i < 10; i++) {
                    likeCounts[i] = i < data.getNumberarray().size() ? data.getNumberarray().get(i) : 0;
                    nicknames[i] = i < data.getNamearray().size() ? data.getNamearray().get(i) : "";
                    uids[i] = i < data.getUidarray().size() ? data.getUidarray().get(i) : "";
                }
                myRank = data.getRank();
                // Cancelling the previous task stops it from drawing, because its onPostExecute
                // returns when cancelled.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // The first list supplies avatars for slots 0..9 and the winner list supplies
                // slots 10..12 and their uids.
                loadTask = new ProfileImageTask().execute(data.getUidarray(), data.getWinner());
            }
        });
    }

    /**
     * Draws the whole leaderboard onto the phb template in a fixed 720-pixel-wide coordinate
     * space: the title, the user's own rank line, the top three avatars from bs[10..12], and a
     * two-column grid of ten entries from the shared arrays and bs[0..9]. It touches views, so it
     * must run on the UI thread, as it does from both the handler and onPostExecute.
     */
    public void drawRankImage(int kind, Bitmap bs[]) {
        String title = "排行榜";
        String indicator = "";
        ViewGroup.LayoutParams para;
        int w;
        int h;


        // The view width is screenWidth - 20 and the height keeps the template's 1703:720 ratio;
        // with screenWidth 1100 the view is 1080 by 2554. ImageTouchListener divides by the same
        // screenWidth - 20, so both must change together.
        para = rankButton.getLayoutParams();
        para.width = screenWidth - 20;
        para.height = para.width * 1703 / 720;
        rankButton.setLayoutParams(para);
        rankButton.setMaxWidth(para.width);
        rankButton.setMaxHeight(para.height);
        // A new listener is set on every draw, which also resets its tap state.
        rankButton.setOnTouchListener(new ImageTouchListener());

        // Kinds other than 4, 13 and 14 send the analytics event with an empty map.
        Map<String, String> map = new HashMap<>();
        if (kind == 4) {
            map.put("kind", "zanweek");
        } else if (kind == 0xd) {
            map.put("kind", "popular");
        } else if (kind == 0xe) {
            map.put("kind", "support");
        }

        MobclickAgent.onEvent(this, "phb", map);

        Resources res = getResources();
        // The decoded template is copied to a mutable ARGB_8888 bitmap because a Canvas needs a
        // mutable target; the decoded original is recycled once the copy exists.
        InputStream rawIs = res.openRawResource(R.drawable.phb);
        Bitmap raw = BitmapFactory.decodeStream(rawIs);
        try {
            rawIs.close();
        } catch (IOException e) {
        }
        Bitmap bmp = raw.copy(Bitmap.Config.ARGB_8888, true);
        raw.recycle();
        Canvas cas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setAlpha(255);
        paint.setAntiAlias(true);//设置抗锯齿功能
        paint.setDither(true); // 设置抖动
        paint.setFilterBitmap(true); // 设置过滤
        Rect src;
        Rect dst;
        // For any other kind the default title stays and the indicator text is empty.
        if (kind == 4) {
            title = "本周作品获赞榜";
            indicator = "本周发布作品获赞数";
        } else if (kind == 13) {
            title = "人气排行榜";
            indicator = "本周新增粉丝数";
        } else if (kind == 14) {
            title = "富豪排行榜";
            indicator = "本月充值糖果数";
        }
        //绘制排行榜标题
        Bitmap txbmp = App.getInstance().textToBitmap(title, 0xff7d2500, 0);
        src = new Rect(0, 0, txbmp.getWidth(), txbmp.getHeight());
        h = 50;
        w = txbmp.getWidth() * h / txbmp.getHeight();
        dst = new Rect(190, 275, 190 + w, 275 + h);
        cas.drawBitmap(txbmp, src, dst, paint);
        //绘制我的排名
        if (!(Index.loginbj != 2 | Index.uid.equals("")) && myRank != -2) {
            if (myRank == -1) {
                txbmp = App.getInstance().textToBitmap("指标:" + indicator + "   状态：尚未入榜", 0xff7d2500, 0);
            } else {
                txbmp = App.getInstance().textToBitmap("指标:" + indicator + "  我的排名：" + myRank, 0xff7d2500, 0);
            }
            src = new Rect(0, 0, txbmp.getWidth(), txbmp.getHeight());
            h = 28;
            w = txbmp.getWidth() * h / txbmp.getHeight();
            dst = new Rect(110, 369, 110 + w, 369 + h);
            cas.drawBitmap(txbmp, src, dst, paint);
        } else {
            txbmp = App.getInstance().textToBitmap("指标:" + indicator + "  状态：未登录", 0xff7d2500, 0);
            src = new Rect(0, 0, txbmp.getWidth(), txbmp.getHeight());
            h = 28;
            w = txbmp.getWidth() * h / txbmp.getHeight();
            dst = new Rect(110, 369, 110 + w, 369 + h);
            cas.drawBitmap(txbmp, src, dst, paint);
        }
//绘制当前榜首，次前和NO3
        try {
            // Failures while drawing the top three are swallowed so the grid below is still drawn.
            // First place is 64x64 at (298,505); second and third are centred on x 221 and x 449
            // at heights 63 and 60.
            if (bs[10] != null) {
                src = new Rect(0, 0, bs[10].getWidth(), bs[10].getHeight());
                dst = new Rect(298, 505, 298 + 64, 505 + 64);
                cas.drawBitmap(bs[10], src, dst, paint);
            }
            if (bs[11] != null) {
                src = new Rect(0, 0, bs[11].getWidth(), bs[11].getHeight());
                h = 63;
                w = bs[11].getWidth() * h / bs[11].getHeight();
                dst = new Rect(221 - w / 2, 534, 221 + w / 2, 596);
                cas.drawBitmap(bs[11], src, dst, paint);
            }

            if (bs[12] != null) {
                src = new Rect(0, 0, bs[12].getWidth(), bs[12].getHeight());
                h = 60;
                w = bs[12].getWidth() * h / bs[12].getHeight();
                dst = new Rect(449 - w / 2, 552, 449 + w / 2, 552 + h);
                cas.drawBitmap(bs[12], src, dst, paint);
            }
        } catch (Throwable e) {
        }
        //绘制各个排名
        for (int i = 1; i <= 10; i++) {
            // Two columns and five rows; odd i goes left and even i goes right. Numbering
            // continues across pages: on page 2, i = 3 prints NO.13. For i = 4, k = 1 and rowY =
            // 942, so the label band is y 865–889 at x 406, the count is centred at (510,982), the
            // nickname at y 900 and the avatar spans y 914–970.
            if (likeCounts[i - 1] > 0) {
                //绘制名次
                Bitmap rankBmp = App.getInstance().textToBitmap("NO." + ((page - 1) * 10 + i), 0xff7d2500, 0);
                src = new Rect(0, 0, rankBmp.getWidth(), rankBmp.getHeight());
                int k = (i - 1) / 2;//排
                int rowY = k * 146 + 796;
                int y = rowY - 65;
                int x = 0;
                if (i % 2 == 0) {
                    x = 406;
                } else {
                    x = 93;
                }
                h = 25;
                w = rankBmp.getWidth() * h / rankBmp.getHeight();
                dst = new Rect(x, y - 12, x + w, y + 12);
                cas.drawBitmap(rankBmp, src, dst, paint);

                //绘制点赞数
                Bitmap countBmp = App.getInstance().textToBitmap("" + likeCounts[i - 1], 0xff7d2500, 0);
                src = new Rect(0, 0, countBmp.getWidth(), countBmp.getHeight());
                int x2;//中心x值
                if (i % 2 == 0) {
                    x2 = 510;
                } else {
                    x2 = 198;
                }
                int y2 = rowY + 40;
                h = 25;
                w = countBmp.getWidth() * h / countBmp.getHeight();
                dst = new Rect(x2 - w / 2, y2 - 12, x2 + w / 2, y2 + 12);
                cas.drawBitmap(countBmp, src, dst, paint);

                //绘制昵称
                y2 = rowY - 42;
                txbmp = App.getInstance().textToBitmap("" + nicknames[i - 1], 0xff7d2500, 0);
                src = new Rect(0, 0, txbmp.getWidth(), txbmp.getHeight());
                h = 25;
                w = txbmp.getWidth() * h / txbmp.getHeight();
                // Long nicknames are capped at 200 pixels wide and the height shrinks to match; an
                // 800x50 text bitmap gives w = 400, which is capped to 200, and h = 12.
                if (w > 200) {
                    w = 200;
                    h = txbmp.getHeight() * w / txbmp.getWidth();
                }
                dst = new Rect(x2 - w / 2, y2 - h / 2, x2 + w / 2, y2 + h / 2);
                cas.drawBitmap(txbmp, src, dst, paint);

                //绘制头像
                src = new Rect(0, 0, bs[i - 1].getWidth(), bs[i - 1].getHeight());
                // Needs a non-null bs[i - 1] for every slot with a positive count;
                // ProfileImageTask substitutes a 1x1 bitmap when a download fails, so this only
                // holds for slots it reached.
                h = 56;
                w = bs[i - 1].getWidth() * h / bs[i - 1].getHeight();
                dst = new Rect(x2 - w / 2, rowY - 28, x2 + w / 2, rowY + 28);
                cas.drawBitmap(bs[i - 1], src, dst, paint);

                // The per-cell text bitmaps are no longer needed once drawn, because the canvas
                // already holds their pixels.
                if (!rankBmp.isRecycled()) {
                    rankBmp.recycle();
                }
                if (!countBmp.isRecycled()) {
                    countBmp.recycle();
                }
                if (!txbmp.isRecycled()) {
                    txbmp.recycle();
                }

            }
        }
        //绘制完成
        rankButton.setImageBitmap(bmp);
        // Shows the finished image in place of the status text and re-enables both spinners, which
        // fetches hide while loading.
        rankButton.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
        // The page spinner is rebuilt with page - 1 selected; its listener returns early when
        // position + 1 equals page, so this does not start another load.
        App.getInstance().initPageSpinner(this, 100, pageSpinner, (page - 1));
        spinner.setVisibility(View.VISIBLE);
        pageSpinner.setVisibility(View.VISIBLE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Calls selectTab with the 1-based index of the radio button that was clicked, but only if
     * that button is checked after the click.
     */
    class TabClickListener implements View.OnClickListener {

        public TabClickListener() {
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            for (int i = 0; i < 3; i++) {
                if ((vid == radioButtons[i].getId()) & radioButtons[i].isChecked()) {
                    selectTab(i + 1);
                }
            }
        }
    }

    /**
     * Only tab 0 gets the selected style here, because the selection listener reacts only to later
     * changes.
     */
    public View createTabView(int postion) {
        View view = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView titleTv = view.findViewById(R.id.tab_tv);
        titleTv.setText(tabTitles[postion]);
        if (postion == 0) {
            titleTv.setTextSize(16);
            titleTv.setTextColor(ContextCompat.getColor(this, R.color.pink));
        }
        return view;
    }

    /**
     * Builds one RankListFragment per entry of tabKinds, backs the ViewPager with them, and swaps
     * in custom tab views; getTabAt can only return these tabs after setupWithViewPager has
     * created them from the adapter.
     */
    public final void initView() {
        // 实例化ArrayList对象
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // 每个榜单创建一个Fragment
        for (int i = 0; i < tabTitles.length; i++) {
            Fragment fragment = RankListFragment.newInstance(tabKinds[i]);
            fragmentList.add(fragment);
        }
        // 实例化TabPagerAdapter适配器
        MesFragAdapter fragmentAdapter = new MesFragAdapter(getSupportFragmentManager(), fragmentList);
        // 给ViewPager设置适配器
        rankVp.setAdapter(fragmentAdapter);
        // TabLayout 关联 ViewPager
        rankTab.setupWithViewPager(rankVp);
        // 隐藏Tab指示器
        rankTab.setSelectedTabIndicatorHeight(0);
        // 将上面定义好的方法设置到Tablayout上
        for (int i = 0; i < fragmentList.size(); i++) {
            rankTab.getTabAt(i).setCustomView(createTabView(i));
        }
        // tab切换监听
        rankTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selected tabs get 16sp pink text and unselected ones 14sp in the normal text
                // colour, matching the first-tab styling from createTabView.
                TextView tv = tab.getCustomView().findViewById(R.id.tab_tv);
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(RankList.this, R.color.pink));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = tab.getCustomView().findViewById(R.id.tab_tv);
                tv.setTextSize(14);
                tv.setTextColor(ContextCompat.getColor(RankList.this, R.color.text));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Background worker with two jobs: command 1406 looks up a user and posts 0xf3 or 0xf4, and
     * any other command speaks a binary protocol over a socket to Constants.domain on port 51700,
     * with type choosing the message layout. deep counts connection attempts and is carried into
     * each retry thread.
     */
    class RankRequestThread extends Thread {
        public int type = 1;
        public int command = 0;
        public int param = 0;
        public int status = 0;
        public int param2 = 0;
        public int param3 = 0;
        public String name = "";
        public String string = "";
        public String extension = "";
        public Bitmap image;
        public int deep = 0;

        public RankRequestThread(int type, int command, String name) {
            this.type = type;
            this.command = command;
            this.name = name;
        }

        public RankRequestThread(int type, int command, int param, int status, int param2, int param3, String name,
                                 String string, String extension, Bitmap image, int deep) {
            this.type = type;
            this.command = command;
            this.param = param;
            this.status = status;
            this.param2 = param2;
            this.param3 = param3;
            this.name = name;
            this.string = string;
            this.extension = extension;
            this.image = image;
            this.deep = deep;
        }

        @Override
        public void run() {
            // Only a result of 0x15 leads the handler to open the user page; any other value shows
            // the error toast.
            if (command == 1406) {
                if (App.getInstance().fetchUserInfo(name) == 0x15) {
                    Message msg = new Message();
                    msg.what = 0xf3;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 0xf4;
                    handler.sendMessage(msg);
                }
                return;
            }

            // The labelled block lets a failing retry handoff break straight out to the final
            // socket close.
            Socket socket = new Socket();
            rls:
            {
                try {
                    // Connect timeouts grow with deep: 500, 1000, 1500, 2000 and 2500 ms for deep
                    // 0..4, then 8000 ms. A failure below 5 starts a new thread with deep + 1 and
                    // all fields copied, then this one returns, so a chain starting at 0 makes at
                    // most six attempts. A failure at deep 5 falls through, and the stream access
                    // below throws on the unconnected socket.
                    if (deep < 5) {
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), 500 + deep * 500);
                    } else {
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                    }
                } catch (Throwable e1) {
                    try {
                        if (deep < 5) {
                            deep++;
                            new RankRequestThread(type, command, param, status, param2, param3, name, string, extension,
                                    image, deep).start();
                            socket.close();
                            return;
                        }
                    } catch (Throwable e2) {
                        break rls;
                    }
                }
                try {
                    DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
                    DataInputStream dis = new DataInputStream(socket.getInputStream());
                    // The handshake must come first; for type 3 the request is then id, uid and
                    // command.
                    App.getInstance().handshake(socket, dis, dos, this.type);
                    if (this.type == 3) {
                        dos.writeInt(Index.id);
                        dos.writeUTF(Index.uid);
                        dos.writeInt(this.command);

                        // Every command in this set shares the same paged request and reply
                        // layout.
                        if (command == 8 | command == 9 | command == 0xb | command == 0xc | command == 0xd | command == 0xe | command == 0xf | command == 0x10 | command == 0x11 | command == 0x12
                                | command == 0x13 | command == 0x14 | command == 0x15) {

                            // The filter offset is sent negated and encoded, followed by the page
                            // as an int.
                            dos.writeUTF(App.getInstance().encodeInt(-offset));
                            dos.writeInt(page);
                            Log.e("phbtest", "1");
                            // Each of the ten entries is read in this fixed order: int count, UTF
                            // nickname, UTF uid, one int that is discarded, int image length, then
                            // that many image bytes. The stream has no other framing, so a change
                            // on either side shifts every later field. A zero length uses the mrtx
                            // default avatar and replaces the placeholder nickname.
                            for (int i = 0; i < 10; i++) {
                                Log.e("phbtest", "2" + ":" + i);
                                likeCounts[i] = dis.readInt();
                                nicknames[i] = dis.readUTF();
                                uids[i] = dis.readUTF();
                                Log.e("phbtest", "3" + ":" + i);
                                dis.readInt();
                                int imageSize = dis.readInt();
                                if (imageSize > 0) {
                                    byte[] bytes = readImageBytes(dis, imageSize);
                                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    bmp = App.getInstance().toAvatar(bmp);
                                    RankList.this.bmp[i] = bmp;
                                } else {
                                    InputStream is = getResources().openRawResource(R.drawable.mrtx);
                                    Bitmap bmp = BitmapFactory.decodeStream(is);
                                    bmp = App.getInstance().toAvatar(bmp);
                                    RankList.this.bmp[i] = bmp;
                                    if (nicknames[i].equals("涂色酱")) {
                                        nicknames[i] = "尚未设置昵称";
                                    }
                                }

                            }
                            // Then come the three top entries, each with only a uid, an image
                            // length and the image bytes, and no nickname or count.
                            for (int i = 10; i < 13; i++) {
                                uids[i] = dis.readUTF();
                                int imageSize = dis.readInt();
                                if (imageSize > 0) {
                                    byte[] bytes = readImageBytes(dis, imageSize);
                                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    bmp = App.getInstance().toAvatar(bmp);
                                    RankList.this.bmp[i] = bmp;
                                } else {
                                    InputStream is = getResources().openRawResource(R.drawable.mrtx);
                                    Bitmap bmp = BitmapFactory.decodeStream(is);
                                    bmp = App.getInstance().toAvatar(bmp);
                                    RankList.this.bmp[i] = bmp;
                                    // 前三名的昵称不由服务器下发，可能为空
                                    if ("涂色酱".equals(nicknames[i])) {
                                        nicknames[i] = "尚未设置昵称";
                                    }
                                }
                            }
                            Log.e("phbtest", "4");
                            // The trailer with the user's rank, plus topCount for command 0xd, is
                            // present only on page 1.
                            if (page == 1) {
                                myRank = dis.readInt();
                                if (command == 0xd) {
                                    topCount = dis.readInt();
                                }

                            }
                            Log.e("phbtest", "5");
                            // Drawing happens on the UI thread via handler message 0x37, which
                            // uses the activity's bmp array filled above.
                            Message msg = new Message();
                            msg.what = 0x37;
                            handler.sendMessage(msg);
                        }
                    } else if (this.type == 2) {
                        // Type 2 sends only id and command and reads no reply.
                        dos.writeInt(Index.id);
                        dos.writeInt(command);
                        dos.flush();
                    }

                    socket.close();
                    return;
                } catch (Throwable e) {
                }
            }
            // Reached after a failed retry handoff or any exception in the exchange; no message is
            // posted, so RefreshThread's timeout reports the failure if loading is set.
            try {
                socket.close();
            } catch (Throwable e1) {
            }
        }
    }

    // 按实际收到的数据逐块读取，流提前结束时抛出EOFException
    private static byte[] readImageBytes(DataInputStream dis, int size) throws IOException {
        byte[] buf = new byte[8192];
        // The initial capacity is capped at one buffer, and reads never go past the remaining
        // count, so no byte of the next field is consumed; size 20000 reads 8192, 8192 and 3616
        // when each read fills its request. Callers only pass sizes above zero.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, buf.length));
        int remaining = size;
        while (remaining > 0) {
            int l = dis.read(buf, 0, Math.min(remaining, buf.length));
            if (l < 0) {
                throw new EOFException();
            }
            out.write(buf, 0, l);
            remaining -= l;
        }
        return out.toByteArray();
    }

    /**
     * Closes the screen with the reverse zoom animation; onKeyDown also uses it for the back key.
     */
    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Order matters: setContentView before ButterKnife.bind, bound rankTab and rankVp before
     * initView, screen size before bindViews, and bindViews before the spinner listeners and
     * selectTab use the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        {
            super.onCreate(savedInstanceState);
            getWindow().getDecorView().setBackground(null);
            this.setContentView(R.layout.activity_ranklist);
            ButterKnife.bind(this);
            if (App.getInstance().screenHeight == 1917) {
                App.getInstance().adjustForDevice(this);
            }
            screenWidth = App.getInstance().screenWidth;
            screenHeight = App.getInstance().screenHeight;
            App.ensureInitialized();
            App.getInstance().addActivity(this);

            initView();
            bindViews();

            // The "kind" extra picks the starting tab, 1..3, and defaults to 1; it indexes
            // radioButtons[kind - 1], so any other value is out of range.
            int kind = 1;
            try {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    kind = extras.getInt("kind", 1);
                }
            } catch (Throwable e1) {
                kind = 1;
            }
            isActive = true;
            running = true;
            // Returns when the position equals offset, so setting the same position from code does
            // not reload; otherwise it takes the keyword for the negated offset and goes back to
            // page 1.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == offset) return;
                    offset = position;
                    keyword = App.getInstance().kindKeywords(-offset);
                    page = 1;
                    loadRank(currentKind, keyword, page);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Spinner positions are 0-based: position 2 requests page 3, and reselecting the
            // current page is ignored.
            pageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position + 1 == page) return;
                    page = position + 1;
                    loadRank(currentKind, keyword, page);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Started before the first selectTab so the ten-second timeout also covers the first
            // load.
            new RefreshThread().start();
            // setChecked does not call the button's OnClickListener, so the tab is selected
            // explicitly on the next line.
            radioButtons[kind - 1].setChecked(true);
            selectTab(kind);
            MobclickAgent.onEvent(this, "RankListActivity");
        }
    }

    @Override
    public void onDestroy() {
        // Clearing running ends RefreshThread's loop after its current 300 ms sleep.
        running = false;
        isActive = false;
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The shared foreground counter is never taken below zero; onResume increments it.
        if (App.foregroundCount > 0) {
            App.foregroundCount--;
        }
    }

    @Override
    public void onResume() {
        App.ensureInitialized();
        super.onResume();
        App.getInstance().onActivityResumed(this);
        MobclickAgent.onResume(this);
        App.foregroundCount++;
    }

    /**
     * Looks up and sizes the views by hand: the rank image starts at full screen width
     * (drawRankImage later narrows it to screenWidth - 20), and the spinners, rank image view and
     * imageView stay hidden until a draw completes.
     */
    public void bindViews() {
        plusText = findViewById(R.id.plus);
        plusText.setVisibility(View.GONE);
        rankButton = findViewById(R.id.phb);
        ViewGroup.LayoutParams p1;
        p1 = rankButton.getLayoutParams();
        p1.width = screenWidth;
        p1.height = p1.width * 1703 / 720;
        rankButton.setLayoutParams(p1);
        rankButton.setMaxWidth(p1.width);
        rankButton.setMaxHeight(p1.height);
        rankButton.setImageBitmap(null);
        bgButton = findViewById(R.id.yxzpbackground);
        ViewGroup.LayoutParams bgParams = bgButton.getLayoutParams();
        // The bar is 95% of the screen width, with height width / 7.9365077 but at least 40dp; a
        // 1080-pixel screen gives 1026 by 129.
        bgParams.width = screenWidth * 95 / 100;
        bgParams.height = (int) (bgParams.width / 7.9365077f);
        float minH = App.getInstance().dpToPx(this, 40);
        if (bgParams.height < minH) {
            bgParams.height = (int) minH;
        }
        bgButton.setLayoutParams(bgParams);
        bgButton.setMaxWidth(bgParams.width);
        bgButton.setMaxHeight(bgParams.height);
        backButton = findViewById(R.id.yxzpback);
        forwardButton = findViewById(R.id.yxzpforward);
        ViewGroup.LayoutParams p2;
        p1 = backButton.getLayoutParams();
        p2 = forwardButton.getLayoutParams();
        // The back and forward buttons are squares at 80% of the bar height, so a 129-pixel bar
        // gives 103x103; both use the same size.
        p1.height = bgParams.height * 8 / 10;
        p1.width = p1.height;
        float ratio = (float) p1.width / p1.height;
        if (ratio >= 1f) {
            p1.width = (int) (p1.height * 1f);
        } else {
            p1.height = (int) (p1.width / 1f);
        }
        p2.width = p1.width;
        p2.height = p1.height;
        backButton.setLayoutParams(p1);
        backButton.setMaxWidth(p1.width);
        backButton.setMaxHeight(p1.height);
        forwardButton.setLayoutParams(p2);
        forwardButton.setMaxWidth(p2.width);
        forwardButton.setMaxHeight(p2.height);

        statusText = findViewById(R.id.yxzptext);
        statusText.setText("正在加载中~~");
        spinner = findViewById(R.id.spinner);
        spinner.setVisibility(View.GONE);
        pageSpinner = findViewById(R.id.spinner2);
        pageSpinner.setVisibility(View.GONE);
        scrollView = findViewById(R.id.hscrol);

        radioGroup = findViewById(R.id.tabradiobutton);
        radioButtons[0] = findViewById(R.id.tabradiobutton1);
        radioButtons[1] = findViewById(R.id.tabradiobutton2);
        radioButtons[2] = findViewById(R.id.tabradiobutton3);
        // All three radio buttons share this one LayoutParams object: 2/9 of the screen wide and
        // 35dp high.
        ViewGroup.LayoutParams rp = radioButtons[0].getLayoutParams();
        rp.width = screenWidth * 2 / 9;
        rp.height = App.getInstance().dpToPx(RankList.this, 35);
        for (int i = 0; i < 3; i++) {
            radioButtons[i].setLayoutParams(rp);
            radioButtons[i].setMaxWidth(rp.width);
            radioButtons[i].setMaxHeight(rp.height);
            radioButtons[i].setOnClickListener(new TabClickListener());
        }
        // Hidden at start; RefreshThread and the back key both check whether it is visible.
        imageView = findViewById(R.id.imageview);
        imageView.setVisibility(View.GONE);

    }

    public ImageButton bgButton;
    public RadioGroup radioGroup;

    /**
     * Maps tab 1, 2 or 3 to kind 13, 14 or 4, and shows the sponsor text only on tab 2. If that
     * kind is already loading, nothing is reloaded. Otherwise it resets the filter and page,
     * rebuilds the keyword spinner, starts the timeout clock, hides the spinner behind the status
     * text, cancels the avatar task and requests page 1 with no keyword. Other values only hide
     * the sponsor text.
     */
    public void selectTab(int tab) {
        if (tab == 2) {
            plusText.setVisibility(View.VISIBLE);
        } else {
            plusText.setVisibility(View.GONE);
        }

        if (tab == 1) {
            if (!(loading && currentKind == 13)) {
                currentKind = 13;
                offset = 0;
                keyword = "";
                page = 1;
                App.getInstance().initSpinner(this, 2020, pageSize, rowLimit, spinner, offset, false, false, 12);
                loadStartTime = System.currentTimeMillis();
                loading = true;

                spinner.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("正在获取中");
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadRank(currentKind, "", page);
                return;
            }
        } else if (tab == 2) {
            if (!(loading && currentKind == 14)) {
                currentKind = 14;
                offset = 0;
                keyword = "";
                page = 1;
                App.getInstance().initSpinner(this, 2020, pageSize, rowLimit, spinner, offset, false, false, 12);
                loadStartTime = System.currentTimeMillis();
                loading = true;

                spinner.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("正在获取中");
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadRank(currentKind, "", page);
                return;
            }
        } else if (tab == 3) {
            if (!(loading && currentKind == 4)) {
                currentKind = 4;
                offset = 0;
                keyword = "";
                page = 1;
                App.getInstance().initSpinner(this, 2020, pageSize, rowLimit, spinner, offset, false, false, 12);
                loadStartTime = System.currentTimeMillis();
                loading = true;

                spinner.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("正在获取中");
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadRank(currentKind, "", page);
                return;
            }
        }
    }

    /**
     * All three arguments are ignored; it always starts Login with request code 54.
     */
    public void openLogin(String alert, Context c, Activity a) {
        Intent i = new Intent(this, Login.class);
        startActivityForResult(i, 54);
        this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Turns a quick tap on the rank image into an entry click by mapping the touch point back into
     * the 720-wide drawing coordinates; mode and the two matrices record gesture state only.
     */
    private final class ImageTouchListener implements View.OnTouchListener {
        public static final int DRAG = 1; //拖动
        public static final int ZOOM = 2; //放大缩小
        public static final int NONE = 0;//无
        public int mode = NONE;//默认无状态
        public PointF startPoint = new PointF();
        public Matrix matrixSaved = new Matrix();
        public Matrix matrix = new Matrix();
        public long upTime;
        public long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean flag = true;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mode = DRAG;
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    mode = ZOOM;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    break;
                case MotionEvent.ACTION_UP:
                    upTime = System.currentTimeMillis();
                    if ((upTime - downTime) <= 1000) {
                        float x = event.getX();
                        float y = event.getY();
                        // 换算到720宽的绘制坐标
                        float scaleWidth = screenWidth - 20;
                        // Undoes the view scaling; both axes use the width because the view keeps
                        // the template's aspect ratio. With screenWidth 1100 the view is 1080
                        // wide, and a tap at x 540 maps to 360.
                        x = x * 720f / scaleWidth;
                        y = y * 720f / scaleWidth;
                        // The top three regions are tested first, in order. Each needs a loaded
                        // avatar and a uid of length 28 or 32, and arguments 11..13 reach slots
                        // 10..12 in onRankItemClick.
                        if (x >= 280 && x <= 390 && y >= 490 && y <= 581 && bmp[10] != null && (uids[10].length() == 28 | uids[10].length() == 32)) {
                            onRankItemClick(11);
                        } else if (x >= 170 && x <= 275 && y >= 520 && y <= 610 && bmp[11] != null && (uids[11].length() == 28 | uids[11].length() == 32)) {
                            onRankItemClick(12);
                        } else if (x >= 395 && x <= 505 && y >= 536 && y <= 630 && bmp[12] != null && (uids[12].length() == 28 | uids[12].length() == 32)) {
                            onRankItemClick(13);
                        } else {
                            // Grid cells: odd i spans x 93–304 and even i spans x 406–617, from y
                            // 743 + row * 146 over 105 pixels. A tap at (500,900) falls in row 1
                            // on the right, which is i = 4. The first matching cell ends the
                            // search even when its uid is rejected.
                            for (int i = 1; i <= 10; i++) {
                                int row = (i - 1) / 2;
                                int tlX, tlY;
                                int brX, brY;
                                double left = 93;
                                if (i % 2 == 0) {
                                    left = 406;
                                }
                                tlX = (int) left;
                                tlY = 743 + row * 146;
                                if (i % 2 == 0) {
                                    brX = 617;
                                } else {
                                    brX = 304;
                                }
                                brY = tlY + 105;
                                if (x >= tlX && x <= brX && y >= tlY && y <= brY) {
                                    if (uids[i - 1].length() == 28 | uids[i - 1].length() == 32) {
                                        onRankItemClick(i);
                                    }
                                    break;
                                }
                            }
                        }

                    }
                    break;
            }
            return flag;
        }
    }

    /**
     * i is 1-based: 1..10 for page entries and 11..13 for the top three. Taps within 1000 ms of
     * the last accepted one are dropped; Math.abs also drops them if the clock moved backwards. A
     * valid uid starts the lookup thread, and the result reaches the handler while requestState is
     * 1, under a new loading dialog that replaces any open one.
     */
    public void onRankItemClick(int i) {
        if (Math.abs(System.currentTimeMillis() - this.lastTapTime) < 1000) {
            return;
        }

        this.lastTapTime = System.currentTimeMillis();

        if (uids[i - 1].length() != 28 & uids[i - 1].length() != 32) {
            App.getInstance().showErrorToast(this, "用户信息有误，跳转失败");
            return;
        } else if (this.currentKind == 10) {
            return;
        } else {
            new RankRequestThread(2, 1406, uids[i - 1]).start();
            lastRequestTime = System.currentTimeMillis();
            this.requestState = 1;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = App.getInstance().showLoadingDialog(this, loadingDialog, "正在加载~~<（￣▽￣）>");
        }
    }

    /**
     * Background poller that runs every 300 ms while running is true; it never touches views and
     * only posts to handler.
     */
    class RefreshThread extends Thread {

        public RefreshThread() {
        }

        @Override
        public void run() {

            while (running) {
                long t = System.currentTimeMillis();

                // A pending reload waits while the image overlay is visible; the flag is cleared
                // before posting, so each set causes one reload.
                if (pendingRefresh && imageView.getVisibility() != View.VISIBLE) {
                    pendingRefresh = false;
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
                // With loadStartTime 0, the timeout fires once t reaches 10000. Clearing loading
                // means the message goes out only once, and a late result still draws.
                if (loading) {
                    if (t - loadStartTime >= 10000) {
                        Message msg = new Message();
                        msg.what = 0x2f7;
                        handler.sendMessage(msg);
                        loading = false;
                    }
                }

                App.getInstance().sleep(300);
            }
        }
    }

    /**
     * Shows the sponsor dialog only to a logged-in user (loginbj 2 and a uid of length 28 or 32);
     * its positive button opens Shop by class name. Everyone else is sent to the login screen.
     */
    public void plus(View v) {
        if (Index.loginbj == 2) {
            if ((Index.uid.length() == 28) | (Index.uid.length() == 32)) {
                String adText2 = "充值糖果即为赞助彩绘坊~~欢迎赞助哦！充值后将计入富豪榜哦（榜单大概每10分钟刷新一次）";

                AlertDialog.Builder dialog = new AlertDialog.Builder(this);//新建窗口
                dialog.setTitle("赞助").setIcon(R.drawable.logosmall)
                        .setCancelable(false)
                        .setMessage(adText2 + "")
                        .setPositiveButton("充值赞助", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                startActivity(new Intent().setClassName(RankList.this, "com.ixtezo.activity.Shop"));
                            }
                        })
                        .setNegativeButton("残忍拒绝", null);
                dialog.show();
                return;
            }
        }

        openLogin("未登录下无法查看，请在<我>版块的<个人资料>栏目中登录", this, this);
        return;
    }

    //分享
    public void qiandao4(View v) {
        // Dialog items 0..3 map to QQ, WeChat, WeChat Moments and Qzone; the share image is
        // rebuilt before each share so it reflects the current login.
        final String[] items = new String[]{"QQ", "微信好友", "微信朋友圈", "Qzone"};
        new AlertDialog.Builder(RankList.this).setTitle("分享app")
                .setIcon(R.drawable.logosmall)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        composeShareImage();
                        if (which == 0) shareToQQ();
                        else if (which == 1) shareToWeChat();
                        else if (which == 2) shareToMoments();
                        else shareToQzone();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    /**
     * Builds shareBitmap from a mutable copy of the fenxiangapp template. For a logged-in user
     * with idnumber 0 or more, it stamps the number zero-padded to seven digits (42 becomes
     * 0000042), rotated by -15.7 degrees, scaled to 90 pixels high and centred on x 335 from y
     * 800. Otherwise the template is shared as is.
     */
    public void composeShareImage() {
        Resources res = getResources();
        InputStream rawIs = res.openRawResource(R.drawable.fenxiangapp);
        shareBitmap = BitmapFactory.decodeStream(rawIs).copy(Bitmap.Config.ARGB_8888, true);
        try {
            rawIs.close();
        } catch (IOException e) {
        }
        Canvas cas = new Canvas(shareBitmap);
        Paint paint = new Paint();
        paint.setAlpha(255);
        if (Index.loginbj == 2 && Index.uid.length() > 0 && Index.idnumber >= 0) {
            Bitmap bitmap = App.getInstance().textToBitmap(String.format("%07d", Integer.valueOf(Index.idnumber)), 0xfff97f94, 60);
            bitmap = App.getInstance().rotateBitmap(bitmap, -15.7f);
            if (bitmap != null) {
                Rect src;
                Rect dst;
                int h;
                int w;

                src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                h = 90;
                w = bitmap.getWidth() * h / bitmap.getHeight();
                dst = new Rect(335 - w / 2, 800, 335 + w / 2, 800 + h);
                cas.drawBitmap(bitmap, src, dst, paint);
            }
        }


    }

    /**
     * Shares the full image with a 500x500 thumbnail, records target 3 and logs the analytics
     * event; the other three share methods follow the same steps with their own platform, target
     * and analytics kind.
     */
    public void shareToQQ() {
        if (shareBitmap == null) {
            return;
        }
        UMImage image = new UMImage(this, shareBitmap);
        Bitmap bmp = App.getInstance().scaleBitmap(shareBitmap, 500, 500);
        image.setThumb(new UMImage(this, bmp));
        new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                .withText("hello")
                .withMedia(image)
                .setCallback(shareListener)
                .share();
        shareTarget = 3;

        Map<String, String> map = new HashMap<>();
        map.put("kind", "qq");
        map.put("page", "set");
        MobclickAgent.onEvent(this, "fenxiangapp", map);
    }

    /**
     * WeChat friend share; records target 2.
     */
    public void shareToWeChat() {
        if (shareBitmap == null) {
            return;
        }
        UMImage image = new UMImage(this, shareBitmap);
        Bitmap bmp = App.getInstance().scaleBitmap(shareBitmap, 500, 500);
        image.setThumb(new UMImage(this, bmp));
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withText("hello")
                .withMedia(image)
                .setCallback(shareListener)
                .share();
        shareTarget = 2;

        Map<String, String> map = new HashMap<>();
        map.put("kind", "wechat");
        map.put("page", "set");
        MobclickAgent.onEvent(this, "fenxiangapp", map);
    }

    /**
     * Qzone share; records target 4.
     */
    public void shareToQzone() {
        if (shareBitmap == null) {
            return;
        }
        UMImage image = new UMImage(this, shareBitmap);
        Bitmap bmp = App.getInstance().scaleBitmap(shareBitmap, 500, 500);
        image.setThumb(new UMImage(this, bmp));
        new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                .withText("hello")
                .withMedia(image)
                .setCallback(shareListener)
                .share();
        shareTarget = 4;

        Map<String, String> map = new HashMap<>();
        map.put("kind", "qzone");
        map.put("page", "set");
        MobclickAgent.onEvent(this, "fenxiangapp", map);
    }

    /**
     * WeChat Moments share; records target 1.
     */
    public void shareToMoments() {
        if (shareBitmap == null) {
            return;
        }
        UMImage image = new UMImage(this, shareBitmap);
        Bitmap bmp = App.getInstance().scaleBitmap(shareBitmap, 500, 500);
        image.setThumb(new UMImage(this, bmp));
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText("hello")
                .withMedia(image)
                .setCallback(shareListener)
                .share();
        shareTarget = 1;

        Map<String, String> map = new HashMap<>();
        map.put("kind", "wechatm");
        map.put("page", "set");
        MobclickAgent.onEvent(this, "fenxiangapp", map);
    }


    /**
     * Runs from the handler after a successful lookup (0xf3); opens Userpage with request code 8.
     */
    public void openUserPage() {
        Intent i = new Intent(this, Userpage.class);
        startActivityForResult(i, 8);
        this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Moves one page back within the current kind and keyword, with the same loading UI as a tab
     * change; on page 1 it only shows a toast.
     */
    public void yxzpback(View v) {
        if (page > 1) {
            page--;

            this.spinner.setVisibility(View.GONE);
            this.pageSpinner.setVisibility(View.GONE);
            this.statusText.setVisibility(View.VISIBLE);
            this.statusText.setText("正在获取中");
            this.loadStartTime = System.currentTimeMillis();

            this.loading = true;
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadRank(currentKind, keyword, page);
        } else {
            App.getInstance().showToast(this, "已经是第1页了");
        }
    }

    /**
     * The upper bound is the item count of the page spinner's adapter, which drawRankImage
     * rebuilds after each draw.
     */
    public void yxzpforward(View v) {
        if (page < pageSpinner.getAdapter().getCount()) {
            page++;

            this.spinner.setVisibility(View.GONE);
            this.pageSpinner.setVisibility(View.GONE);
            this.statusText.setVisibility(View.VISIBLE);
            this.statusText.setText("正在获取中");
            this.loadStartTime = System.currentTimeMillis();

            this.loading = true;
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadRank(currentKind, keyword, page);
        } else {
            App.getInstance().showToast(this, "已经是最后一页了");
        }
    }

    /**
     * The back key first closes a visible image overlay and releases its bitmap; only a second
     * press leaves the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 按下返回键
            if (imageView.getVisibility() == View.VISIBLE) {
                imageView.setVisibility(View.GONE);
                imageView.setImageBitmap(null);
                return true;
            }
            this.back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes every result to UMShareAPI, which the share flow started by ShareAction uses to
     * report back to shareListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static accessors for code outside this class; setLoadTask returns the task it stored.
     */
    public static AsyncTask getLoadTask(RankList rankList) {
        return rankList.loadTask;
    }

    public static AsyncTask setLoadTask(RankList rankList, AsyncTask task) {
        rankList.loadTask = task;
        return task;
    }

    /**
     * Static entry to loadRank for callers holding a RankList instance.
     */
    public static void startLoadRank(RankList rankList, int kind, String name, int page) {
        rankList.loadRank(kind, name, page);
    }

    /**
     * Downloads the avatars for one page off the UI thread into its own array, then draws on the
     * UI thread. params[0] holds the page uids and params[1] the top-three uids.
     */
    public class ProfileImageTask extends AsyncTask<List<String>, Integer, Void> {
        public Bitmap bmp[] = null;

        @Override
        public void onPreExecute() {
        }

        /**
         * The cancel checks between downloads let a newer fetch stop this one early; any exception
         * ends the downloads silently, leaving the later slots null.
         */
        @Override
        public Void doInBackground(List<String>... params) {
            List<String> uids = params[0];
            List<String> topUids = params[1];
            // Slots 0..9 hold page avatars and 10..12 the top three, matching the layout
            // drawRankImage reads.
            bmp = new Bitmap[13];
            try {
                for (int i = 0; i < uids.size(); i++) {
                    if (isCancelled()) {
                        return null;
                    }
                    bmp[i] = App.getInstance().toAvatar(getProfileOrBlank(uids.get(i)));
                }
                for (int i = 0; i < topUids.size(); i++) {
                    if (isCancelled()) {
                        return null;
                    }
                    bmp[i + 10] = App.getInstance().toAvatar(getProfileOrBlank(topUids.get(i)));
                    // The top-three uids are stored here rather than in the loadRank callback; the
                    // touch listener needs them to map taps on the podium.
                    RankList.this.uids[i + 10] = topUids.get(i);
                }

            } catch (Throwable e) {
            }
            return null;
        }

        /**
         * Returns null on an IOException, and also when the response does not decode as an image.
         */
        @Nullable
        public final Bitmap getProfile(String uid) {
            try {
                String url = "http://www.rankimage.example:51701/pic/profile?uid=" + uid;
                URL myFileUrl = new URL(url);
                URLConnection conn = myFileUrl.openConnection();
                conn.setConnectTimeout(3000);
                conn.connect();
                InputStream is = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                return bitmap;
            } catch (IOException e) {
                return null;
            }
        }

        // 下载失败时重试一次，仍失败则返回1x1的空图
        @NonNull
        public final Bitmap getProfileOrBlank(String uid) {
            // Because of the retry and the 1x1 fallback, toAvatar and drawRankImage always receive
            // a bitmap for each uid that was reached.
            Bitmap profile = getProfile(uid);
            if (profile == null) {
                profile = getProfile(uid);
            }
            if (profile == null) {
                int[] pixels = new int[1];
                profile = Bitmap.createBitmap(pixels, 1, 1, Bitmap.Config.ARGB_8888);
            }
            return profile;
        }

        /**
         * Runs on the UI thread and skips drawing when the task was cancelled, so only the newest
         * request paints.
         */
        @Override
        public void onPostExecute(Void result) {
            if (isCancelled()) {
                return;
            }
            // Only slots 10..12 are copied into the activity's array, because the touch listener
            // checks those for the top three; the draw itself uses this task's array, where inner
            // bmp shadows the activity field.
            System.arraycopy(bmp, 10, RankList.this.bmp, 10, 3);
            if (currentKind > 0) {
                drawRankImage(currentKind, bmp);
            }
            loading = false;
        }
    }

    /**
     * Static setter that stores rank in lastRank and returns it.
     */
    public static int setLastRank(RankList rankList, int rank) {
        rankList.lastRank = rank;
        return rank;
    }
}
