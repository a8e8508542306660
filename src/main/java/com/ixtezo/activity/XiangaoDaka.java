/*
 * Runs the daily colouring check-in screen: it loads the user's check-in record and the list of
 * check-in pictures, shows them in a paged list, and lets the user open, unlock, colour and check
 * in on a picture. Network work runs off the main thread through SocketRequestThread (a binary
 * socket protocol) and ServerTask (HTTP GETs), which hand results to messageHandler as numbered
 * messages that it applies on the main thread. Files fetched for a picture are cached under
 * Index.rootPath(), and directory names there double as stored values and unlock markers.
 * Returning from a colouring screen with needReload set sends the check-in.
 */
package com.ixtezo.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.ixtezo.data.Constants;
import com.ixtezo.pagingviewmodel.EmptyPagedList;
import com.ixtezo.pagingviewmodel.SimplePagedListAdapterTusegao;
import com.ixtezo.structure.SimpleItem;
import com.ixtezo.tool.EventDecorator;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.pagingviewmodel.PagingViewModelXiangaoDaka;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import scut.carson_ho.kawaii_loadingview.Kawaii_LoadingView;

/**
 * 线稿打卡
 */

@SuppressLint("ResourceType")
public class XiangaoDaka extends AppCompatActivity {

    /**
     * Static flag read in onActivityResult: when it is true after any returning activity, request
     * 1901 is sent for dateString and the flag is reset. checkIn sets it false before every
     * selection, so each picture starts with it cleared.
     */
    public static boolean needReload = false;
    /**
     * Status text and download button of the tapped row, kept only when that tap is eligible for
     * check-in so the 851 reply can hide the status and swap the button image; checkIn sets both
     * to null otherwise, and the 851 handler tests them for null.
     */
    public TextView dakaStatusView;
    public ImageButton dakaButton;
    public boolean active = false;
    /**
     * Picture numbers of the check-in list, newest first. It holds 300 zeros until a 2125 reply
     * replaces it with an array sized to the server list; the scroll listener in setupList
     * compares the last visible position with its length.
     */
    public int dakaPicNums[] = new int[300];
    public int page = 1;
    public int screenWidth;
    public int screenHeight;
    /**
     * Set to null, together with adapterCallback, each time setupList runs; this class assigns it
     * nothing else.
     */
    public Object dataSource = null;
    public ImageView imageView;
    public TextView dakaText;

    /**
     * Anchor view for the calendar popup, found in initViews.
     */
    private FrameLayout rootLayout;
    public SwipeRefreshLayout swipeRefresh;
    public Kawaii_LoadingView loadingView;
    public ImageButton plusButton;
    public Object adapterCallback = null;
    /**
     * viewModel and recyclerView stay null until the first setupList call; that null test chooses
     * between first-time setup and refreshing the existing list.
     */
    public PagingViewModelXiangaoDaka viewModel;
    private RecyclerView recyclerView;

    /**
     * Picture number read by ZuixinOpener and TougaoOpener; loadGougao and loadTougao set it
     * before either a background fetch or an immediate open.
     */
    public int selectedId = 0;
    /**
     * Set to 1 by loadGougao and loadTougao while a record fetch is running; the 277, 279 and 849
     * handlers set it back to 0.
     */
    public int pendingStep = 0;

    public PopupWindow popupWindow;

    /**
     * Stamped when loadSelected starts a picture download; requestStartTime below is the
     * counterpart for record fetches.
     */
    public long pageOpenTime;
    /**
     * One progress dialog reused throughout: each caller dismisses a showing one before
     * App.showProgress replaces it, and onResume dismisses it when another screen returns here.
     */
    public ProgressDialog progressDialog = null;

    public long lastTime = 0;
    /**
     * Reset to 0 when the user-page request 1406 ends, whether it succeeded or failed.
     */
    public int loadState = 0;
    public long unusedTime = 0;
    public int unusedCount = 0;

    /**
     * 1 while a picture download thread started by loadSelected runs; the download method sets it
     * back to 0 before posting its result.
     */
    public int downloading = 0;
    /**
     * Check-in days joined by ';', each in year_MM_DD form as built by the 851 handler. The 1900
     * reply overwrites it, checkIn tests it with contains, and daterecord splits it for the
     * calendar.
     */
    public String dakaRecord = "";
    public int dakaDays = 0;
    /**
     * Date text of list row 0, the newest check-in picture, captured in
     * PicAdapter.onBindViewHolder and cleared by refresh. Only a row whose text equals it can be
     * checked in, and the 851 handler parses it as the day just checked in.
     */
    public String dateString = "";
    /**
     * Picture being checked in: set by checkIn when the tap is eligible, reset to 0 otherwise and
     * when onActivityResult sends the check-in.
     */
    public static int selectedPic = 0;


    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper. Background work reports here through msg.what, and each branch
     * returns after its code; arg1 and arg2 carry picture numbers, costs or rewards where a branch
     * uses them.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 20 and 21 report a failed or timed-out login with a toast and change no state.
            if (msg.what == 20) {
                App.getInstance().showToast(XiangaoDaka.this, "账号信息有误，登录失败");
                return;
            }
            if (msg.what == 21) {
                App.getInstance().showToast(XiangaoDaka.this, "登录超时，请检查网络连接");
                return;
            }
            // Login success: records the analytics event, lets App run its post-login work, then
            // sends request 1867 so pictures the account already unlocked are mirrored locally as
            // hlk directories.
            if (msg.what == 88) {
                App.getInstance().showToast(XiangaoDaka.this, "登录成功");
                HashMap<String, String> map = new HashMap<>();
                map.put("kind", "XiangaoDaka");
                MobclickAgent.onEvent(XiangaoDaka.this, "login", map);
                App.getInstance().afterLogin(XiangaoDaka.this);
                SocketRequestThread thread = new SocketRequestThread(2, 1867);
                thread.start();
                return;
            }

            // Picture download finished (posted by the downloadPage methods). loadSelected(false)
            // repeats the local lookup; with online false it cannot start another download, so a
            // picture still missing ends in a failure toast instead of a loop.
            if (msg.what == 232) {
                Huatu.shitu = false;
                loadSelected(false);
                return;
            }

            // Reply to request 1406: 243 opens the user page after App.requestUserPage returned
            // 21, 244 reports failure; both close the progress dialog and reset loadState.
            if (msg.what == 243) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                openUserPage();
                loadState = 0;
                return;
            }

            if (msg.what == 244) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                App.getInstance().showNotice(XiangaoDaka.this, "跳转失败!");
                loadState = 0;
                return;
            }

            // Line-art record and original image are on disk for selectedId. ZuixinOpener.start
            // runs synchronously here on the main thread and opens GougaoPlayBack if
            // App.prepareRecord succeeds.
            if (msg.what == 277) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                progressDialog = App.getInstance().showProgress(XiangaoDaka.this, progressDialog, "正在加载~~<（￣▽￣）>");
                pendingStep = 0;
                MobclickAgent.onEvent(XiangaoDaka.this, "tusegaohf");
                ZuixinOpener zuixinThread = new ZuixinOpener();
                zuixinThread.start();
                return;
            }

            // 279 is posted when a picture download fails; it closes the progress dialog, clears
            // pendingStep and shows a notice.
            if (msg.what == 279) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                pendingStep = 0;
                App.getInstance().showNotice(XiangaoDaka.this, "获取失败！");
                return;
            }

            if (msg.what == 281) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                App.getInstance().showNotice(XiangaoDaka.this, "搜索失败！");
                return;
            }

            // 818 follows a non-empty 2125 reply, after dakaPicNums was replaced; 819 follows an
            // empty one and leaves the current list untouched.
            if (msg.what == 818) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                setupList();
                return;
            }

            if (msg.what == 819) {
                App.getInstance().showToast(XiangaoDaka.this, "暂无内容");
                return;
            }
            // 823 and 824 toggle the bottom loading animation. The visibility checks make
            // resizeViews run only on a real change, and 824 scrolls the list by the same 30dp
            // that resizeViews shortened it by.
            if (msg.what == 823) {
                if (loadingView.getVisibility() == View.VISIBLE) {
                    resizeViews(false);
                    loadingView.setVisibility(View.GONE);
                }
                loadingView.stopMoving();
                return;
            }
            if (msg.what == 824) {
                if (loadingView.getVisibility() != View.VISIBLE) {
                    resizeViews(true);
                }
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startMoving();
                scrollListBy(30);
                return;
            }
            // Unlock succeeded (reply 21 to 1866; arg1 is the picture, arg2 the cost). The cost is
            // deducted locally and clamped at 0: 50 coins and a cost of 80 give 0, not -30.
            if (msg.what == 839) {
                Index.coin -= msg.arg2;
                if (Index.coin < 0) {
                    Index.coin = 0;
                }
                App.getInstance().showToast(XiangaoDaka.this, "解锁成功！获得了这张线稿！");
                // An hlk/<picture> directory is the unlock marker that showModeDialog's isMine
                // test checks, so calling showModeDialog right after it now opens the mode chooser
                // instead of the unlock dialog.
                new File(Index.rootPath() + "//hlk/" + msg.arg1).mkdirs();
                showModeDialog();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("consume", "" + msg.arg2);
                MobclickAgent.onEvent(XiangaoDaka.this, "xiangaounlock");
                return;
            }
            if (msg.what == 840) {
                App.getInstance().showToast(XiangaoDaka.this, "解锁失败！");
                return;
            }
            // 841 answers server status 23 with the insufficient-coins message; any status other
            // than 21 and 23 gives 840.
            if (msg.what == 841) {
                App.getInstance().showToast(XiangaoDaka.this, "最新糖果数不足！可尝试退出重新登录刷新糖果数");
                return;
            }
            // Contribution record c.txt is in tougao/selectedId: clears pendingStep, shows
            // progress and opens it through TougaoOpener, which also runs on this thread.
            if (msg.what == 849) {
                pendingStep = 0;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                progressDialog = App.getInstance().showProgress(XiangaoDaka.this, progressDialog, "正在加载~~<（￣▽￣）>");
                MobclickAgent.onEvent(XiangaoDaka.this, "tusegaohf");
                TougaoOpener tougaoThread = new TougaoOpener();
                tougaoThread.start();
                return;
            }
            // 850 follows the 1900 reply that replaced dakaRecord; refresh then reloads the
            // picture list, so the record is in place before rows are bound and tapped.
            if (msg.what == 850) {
                refresh();
                return;
            }
            // Check-in accepted (1901 returned 21; arg1 is the coin reward). Counters and the
            // label are bumped locally, and the day is appended to dakaRecord so a second tap on
            // the same row fails checkIn's contains test without a server round trip.
            if (msg.what == 851) {
                Index.dakaCount += 1;
                dakaDays += 1;
                updateDakaText();
                // dateString is parsed as in checkIn: 年, 月 and 日 become '_', split drops the
                // trailing empty piece and three numbers remain. If a piece is not a number, the
                // values parsed before it stay and the rest keep the defaults set here.
                int year = 2020, month = 0, day = 0;
                String str[] = dateString.replace("年", "_").replace("月", "_").replace("日", "_").split("_");
                if (str != null && str.length == 3) {
                    try {
                        year = Integer.parseInt(str[0]);
                        month = Integer.parseInt(str[1]);
                        day = Integer.parseInt(str[2]);
                    } catch (Throwable e) {
                    }
                }
                // Zero-padding turns month 3, day 7 into _03_07, the same form checkIn builds, so
                // the contains test and the calendar popup read the same text.
                String dakaDay = String.format("%d_%02d_%02d", year, month, day);
                dakaRecord = dakaRecord + ";" + dakaDay;
                if (dakaStatusView != null) {
                    dakaStatusView.setVisibility(View.GONE);
                }
                if (dakaButton != null) {
                    dakaButton.setImageResource(R.drawable.goutuse);
                    dakaButton.setVisibility(View.VISIBLE);
                }
                // A positive reward is added to Index.coin and named in the notice; zero or less
                // gives the plain success notice.
                if (msg.arg1 > 0) {
                    Index.coin += msg.arg1;
                    App.getInstance().showNotice(XiangaoDaka.this, "打卡成功！获得" + msg.arg1 + "个糖果的随机奖励！");
                } else {
                    App.getInstance().showNotice(XiangaoDaka.this, "打卡成功！");
                }
                MobclickAgent.onEvent(XiangaoDaka.this, "xiangaodaka");
                return;
            }
            // 852 is posted for any status other than 21 to request 1901.
            if (msg.what == 852) {
                App.getInstance().showNotice(XiangaoDaka.this, "打卡失败！已经过期或者已经打卡过。");
                return;
            }
        }
    };

    /**
     * App.resumedCount counts resumed activities across the app; the guarded decrement never takes
     * it below zero.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (App.resumedCount > 0) App.resumedCount -= 1;
    }

    /**
     * App.refreshState runs before super.onResume. A progress dialog left open when another screen
     * was launched is dismissed here on return.
     */
    @Override
    public void onResume() {
        App.refreshState();
        super.onResume();
        App.getInstance().night(this);
        MobclickAgent.onResume(this);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        App.resumedCount += 1;
    }

    /**
     * Opens the colouring screen for Index.picnum. The first tutorial picture goes straight to
     * Huatu; otherwise a picture that counts as the user's opens a three-way mode chooser, a
     * logged-out user is sent to Login, and a logged-in user gets an unlock dialog priced by the
     * picture's star level. The 839 reply calls this method again, which then takes the chooser
     * path.
     */
    public void showModeDialog() {
        if (Index.debugbj) {
            App.getInstance().showToast(this, "" + Index.picnum);
        }
        boolean firstToDraw=false;
        // In tutorial mode picture 19466 opens Huatu directly only on the first visit: the flag
        // directory is created then, so later visits take the normal path.
        if (App.getInstance().tutorialMode && Index.picnum == 19466) {
            File flagDir = new File(Index.rootPath() + "/flag/firsttusemode");
            if (!flagDir.exists()) {
                flagDir.mkdirs();
                firstToDraw=true;
            }
        }
        if(firstToDraw) {
            Intent intent = new Intent(this, Huatu.class);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            return;
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // The item index picks the screen and request code: 0 opens Huatu (1), 1 ColorFree (45), 2
        // Relax (57). onActivityResult treats all of them the same way.
        final String[] modes = new String[]{"配色模式", "独立上色", "减压模式"};
        AlertDialog.Builder modebuilder = new AlertDialog.Builder(this);
        modebuilder.setTitle("模式选择").setIcon(R.drawable.logosmall).setItems(modes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (whichButton == 1) {
                    Intent intent = new Intent(XiangaoDaka.this, ColorFree.class);
                    XiangaoDaka.this.startActivityForResult(intent, 45);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
                else if (whichButton == 0) {
                    Intent intent = new Intent(XiangaoDaka.this, Huatu.class);
                    XiangaoDaka.this.startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
                else if (whichButton == 2) {
                    Intent intent = new Intent(XiangaoDaka.this, Relax.class);
                    XiangaoDaka.this.startActivityForResult(intent, 57);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
            }
        });
        int consume = 0;
        int lockLevel = 10;
        // Read by App.readFirstName from the uid folder that ServerTask 2001 fills with one
        // subdirectory named after the picture's uid.
        String keyword = App.getInstance().readFirstName(new File(Index.rootPath() + "//zuixinpic/" + Index.picnum + "/uid"));
        // isMine is true when unlocking is switched off, huiyuan is above 0, debug mode is on, an
        // hlk marker exists, the picture is 18247, or the stored uid is longer than 20 characters
        // and equals Index.uid.
        boolean isMine=(!App.getInstance().unlockRequired)||(Index.huiyuan >0)||Index.debugbj || (new File(Index.rootPath() + "//hlk/" + Index.picnum)).exists()||Index.picnum==18247|| (keyword.length() > 20&&Index.uid.equals(keyword));
        if(isMine){
            modebuilder.show();
        }else{
            // Unlocking needs a uid of length 28 or 32 and loginbj equal to 2; otherwise Login
            // opens with request code 54 and no dialog is shown.
            if ((Index.uid.length() != 28&&Index.uid.length() != 32) || Index.loginbj != 2) {
                openLogin("尚未登录，登录后才能解锁线稿",this,this);
                return;
            } else {
                // lockLevel defaults to 10 and otherwise comes from the name of the entry in
                // zuixinpic/<picture>/total, the directory ServerTask 2001 names after the section
                // number after deleting the old one.
                File lockpicf=new File(Index.rootPath() + "//zuixinpic/" + Index.picnum + "/total");
                if(lockpicf.exists()) {
                    File totalAllf[] = lockpicf.listFiles();
                    if (totalAllf.length > 0)
                       lockLevel = Integer.parseInt(totalAllf[0].getName());
                }
                // The price starts at unlockCosts[0]; star levels 1 to 5 map to indexes 0 to 4 and
                // any other level keeps the first price. Star 3, for example, charges
                // unlockCosts[2].
                consume = App.getInstance().unlockCosts[0];
                int star = App.getInstance().starLevel(lockLevel);
                switch (star) {
                    case 1:
                        consume = App.getInstance().unlockCosts[0];
                        break;
                    case 2:
                        consume = App.getInstance().unlockCosts[1];
                        break;
                    case 3:
                        consume = App.getInstance().unlockCosts[2];
                        break;
                    case 4:
                        consume = App.getInstance().unlockCosts[3];
                        break;
                    case 5:
                        consume = App.getInstance().unlockCosts[4];
                        break;
                    default:
                        break;
                }
                // A final copy, because the anonymous click listener captures it.
                final int costs = consume;
                AlertDialog.Builder unlockbuilder = new AlertDialog.Builder(XiangaoDaka.this);
                unlockbuilder.setTitle("线稿解锁").setMessage("难度等级:"+star+"星级\n解锁这张线稿需要" + costs + "糖果，您现在拥有" + Index.coin + "个糖果，是否解锁？\n（每天可以免费领取一次糖果奖励哦）").setIcon(R.drawable.logosmall)
                        .setPositiveButton("解锁", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The local coin count is only a first check; the request carries
                                // the picture and the price, and the server reply decides between
                                // 839, 840 and 841.
                                if (Index.coin >= costs) {
                                    App.getInstance().showToast(XiangaoDaka.this, "正在解锁~~");
                                    new SocketRequestThread(2, 1866, Index.picnum, costs).start();
                                } else {
                                    App.getInstance().showNotice(XiangaoDaka.this, "糖果数不足！您目前的糖果数:" + Index.coin + "，每天登录可以免费领取一次糖果奖励哦~~");
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                unlockbuilder.show();
            }
        }
    }
    /**
     * 设置列表
     */
    public void setupList() {
        // First call, with viewModel or recyclerView still null, creates the adapter, binds it to
        // the view model's PagedList and adds the scroll listener; later calls reuse them, clear
        // the adapter with an empty list and ask the view model to refresh. Both paths hide the
        // loading animation and restore the full list height.
        if (viewModel == null || recyclerView == null) {
            adapterCallback = null;
            dataSource = null;
            PicAdapter adapter = new PicAdapter();
            viewModel = ViewModelProviders.of(this).get(PagingViewModelXiangaoDaka.class);
            // The LiveData observer is tied to this activity's lifecycle, so pages reach the
            // adapter only while the activity is started.
            viewModel.pagedList.observe(this, (Observer<PagedList<SimpleItem>>) adapter::submitList);
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            resizeViews(false);
            loadingView.stopMoving();
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // 滚动已停止
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && Index.isScrolledToBottom(recyclerView)) {
                        // When scrolling stops at the bottom, a last visible position below
                        // dakaPicNums.length - 1 shows the loading animation; otherwise a toast
                        // says the end is reached. With 10 pictures, stopping on position 7 shows
                        // loading and position 9 shows the toast.
                        int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        if (pos < dakaPicNums.length - 1) {
                            showLoading();
                        } else {
                            App.getInstance().showToast(XiangaoDaka.this, "已经到底了，点击选项卡可以重新加载~");
                        }
                    }
                }
            });
        } else {
            adapterCallback = null;
            dataSource = null;
            PagedListAdapter adapter = (PagedListAdapter) recyclerView.getAdapter();
            // Submitting the empty list first clears the old rows before the view model's refresh
            // delivers new ones through the existing observer.
            adapter.submitList(EmptyPagedList.getInstance());
            ViewModelProviders.of(this).get(PagingViewModelXiangaoDaka.class).refresh();
            resizeViews(false);
            loadingView.stopMoving();
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens Giftphb with enter 1, mode 0, an empty uid and kind 8, using request code 40.
     */
    public void phb(View v) {
        Bundle bd = new Bundle();
        bd.putInt("enter", 1);
        bd.putInt("mode", 0);
        bd.putString("uid", "");
        bd.putInt("kind", 8);
        Intent intent = new Intent(XiangaoDaka.this, Giftphb.class);
        intent.putExtras(bd);
        XiangaoDaka.this.startActivityForResult(intent, 40);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * 调整列表与下拉刷新布局的大小，显示加载动画时列表再缩短
     */
    public void resizeViews(boolean shrink) {
        // Both views get the screen width and the screen height minus 40dp; shrink takes 30dp more
        // for the loading animation. A 2000px screen at 3px per dp gives 1880px, or 1790px when
        // shrunk.
        ViewGroup.LayoutParams para = recyclerView.getLayoutParams();
        para.width = screenWidth;
        para.height = screenHeight- App.getInstance().dp2px(this, 40);
        if (shrink) {
            para.height -= App.getInstance().dp2px(null, 30);
        }
        recyclerView.setLayoutParams(para);
        ViewGroup.LayoutParams para2 = swipeRefresh.getLayoutParams();
        para2.width = para.width;
        para2.height = para.height;
        swipeRefresh.setLayoutParams(para2);
    }

    /**
     * Window alpha below 1 dims the whole activity window; showCalendarPopup sets 0.6 while the
     * popup is up and its dismiss listener restores 1.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.alpha = alpha;
        getWindow().setAttributes(param);
    }

    /**
     * Splits dakaRecord on ';' for the calendar. A record extended by the 851 handler starts with
     * ';', so its first piece is empty; showCalendarPopup drops it because it does not split into
     * three parts.
     */
    public void daterecord(View v){
            ArrayList<String> records = new ArrayList<>();
            String[] strs=dakaRecord.split(";");
            if(strs!=null&&strs.length>0){
                for(int i=0;i<strs.length;i++){
                    records.add(strs[i]);
                }
            }
            showCalendarPopup(records);
    }
    /**
     * Shows the check-in instructions image in the full-screen imageView on a white background;
     * back hides it again through onKeyDown. The raw stream is closed after decoding.
     */
    public void shuomingdaka(View v){
        imageView.setBackgroundColor(Color.WHITE);
        InputStream rawStream = getResources().openRawResource(R.drawable.dakashuoming);
        Bitmap bitmap =BitmapFactory.decodeStream(rawStream);
        try {
            rawStream.close();
        } catch (IOException e) {
        }
        App.getInstance().showImage(this,bitmap,imageView,false);
        MobclickAgent.onEvent(this, "dakashuoming");
    }
    /**
     * Inflates the calendar popup, marks each valid record day with an EventDecorator in the
     * accent colour, and shows it centred over rootLayout.
     */
    private void showCalendarPopup(ArrayList<String> arrayList) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.sign_pop_layout, null);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MaterialCalendarView calendarView = contentView.findViewById(R.id.calendarView);
        calendarView.setWeekDayLabels(new String[]{"日", "一", "二", "三", "四", "五", "六"});
        HashSet<CalendarDay> dates = new HashSet<CalendarDay>();
        for(int i=0;i<arrayList.size();i++){
            String str[]=arrayList.get(i).split("_");
            // Only entries with three numeric parts, a year from 2018, a month in 1-12 and a day
            // in 1-31 are marked; anything else, including the empty leading piece, is skipped
            // without notice.
            if(str!=null&&str.length==3){
                try {
                    int year=Integer.parseInt(str[0]);
                    int month=Integer.parseInt(str[1]);
                    int day=Integer.parseInt(str[2]);
                    if(year>=2018&&month>=1&&month<=12&&day>=1&&day<=31)
                        dates.add(CalendarDay.from(year,month,day));
                }catch (Throwable e){
                }
            }
        }
        calendarView.addDecorator(new EventDecorator(getResources().getColor(R.color.colorAccent),dates));
        // With a background drawable set and outside touch enabled, a tap outside the popup
        // dismisses it, which also runs the dismiss listener below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        ColorDrawable drawable = new ColorDrawable();
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);

        setWindowAlpha(0.6f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        TextView btnRepair = contentView.findViewById(R.id.sign_buqian);
        // The sign_buqian view of the layout is hidden, so the popup here only displays days.
        btnRepair.setVisibility(View.GONE);
        App.getInstance().showToast(this,"打开涂色打卡记录");
    }

    /**
     * Accepts only a uid of length 28 or 32, otherwise a toast ends it. A valid uid starts request
     * 1406 and shows progress, which the 243 or 244 reply closes.
     */
    public void loadUser(String childuid) {
        if(childuid.length() != 28&&childuid.length() != 32){
            App.getInstance().showToast( this,"用户信息有误，跳转失败");
        }else {
            SocketRequestThread thread = new SocketRequestThread(2, 1406, childuid);
            thread.start();
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = App.getInstance().showProgress(XiangaoDaka.this, progressDialog, "正在加载~~<（￣▽￣）>");
        }
    }

    /**
     * Posting queues the scroll behind the layout change requested just before, so it moves the
     * resized list.
     */
    public void scrollListBy(final float dp) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollBy(0, App.getInstance().dp2px(null, dp));
            }
        });
    }

    /**
     * hideLoading and showLoading only post 823 and 824, so they can be called from any thread;
     * the handler makes the view changes.
     */
    public void hideLoading() {
        Message msg = new Message();
        msg.what = 823;
        messageHandler.sendMessage(msg);
        return;
    }

    public void showLoading() {
        Message msg = new Message();
        msg.what = 824;
        messageHandler.sendMessage(msg);
        return;
    }

    /**
     * Opens Userpage with request code 6 once App.requestUserPage returned 21 during request 1406.
     */
    public void openUserPage() {
        Intent intent = new Intent(XiangaoDaka.this, Userpage.class);
        XiangaoDaka.this.startActivityForResult(intent, 6);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Floats plusButton upward from the given point while fading it, then hides it. Nothing
     * happens when App.animationEnabled is false or either coordinate is negative, and any
     * exception is swallowed.
     */
    public void animateButton(final int x, final int y, int textXGap) {
        if(App.animationEnabled==false)return ;
        if (x < 0 || y < 0) return;
        try {
            // The button starts one height above y and rises one more height over 600ms, alpha 1
            // to 0.2, centred on x. For a 40px button at y 500 it moves from 460 to 420.
            float startY0 = y - plusButton.getHeight();
            float endY0 = startY0 - plusButton.getHeight();
           ObjectAnimator animY = ObjectAnimator.ofFloat(plusButton, "translationY", startY0, endY0);
           ObjectAnimator aconf = ObjectAnimator.ofFloat(plusButton, "alpha", 1f, 0.2f);
            plusButton.setTranslationX(x - plusButton.getWidth() / 2);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(animY).with(aconf);
            animSet.setDuration(600);
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    plusButton.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            plusButton.setVisibility(View.VISIBLE);
            animSet.start();
        } catch (Throwable e) {
        }
    }

    /**
     * Opens Login with request code 54.
     */
    public void openLogin(String info,Context ctx, Activity act) {
        Intent intent = new Intent(XiangaoDaka.this, Login.class);
        XiangaoDaka.this.startActivityForResult(intent, 54);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Back first closes the instructions image if it is showing; only a back press with it hidden
     * leaves through back(), which also plays the exit animation. The event is consumed in both
     * cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (imageView.getVisibility() == View.VISIBLE) {
                imageView.setVisibility(View.GONE);
            }else{
                back(null);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }
    /**
     * Clears dateString, so no row is eligible for check-in until row 0 is bound again, then
     * fetches the picture list (2125) on a new thread, since Android forbids network calls on the
     * main thread; the reply posts 818 or 819.
     */
    public void refresh() {
        dateString="";
        updateDakaText();
        new Thread(() -> {
            new ServerTask(0,2125).start();
        }).start();
    }

    /**
     * Returns the instance stored in onCreate; it is null before that and after onDestroy.
     */
    public static XiangaoDaka getInstance() {
        return instance;
    }

    public static XiangaoDaka instance = null;

    /**
     * One socket request per thread. The constructors fill only the fields a command uses; the
     * long one copies every field so a retry repeats the request unchanged with a higher tryTime.
     */
    class SocketRequestThread extends Thread {
        int mode = 1, command = 0, arg1 = 0, arg2 = 0,extra1=0,extra2=0;
        String uid = "";
        String body="";
        String extra3="";
        int tryTime=0;
        Bitmap bitmap;

        public SocketRequestThread(int mode, int command) {
            this.mode = mode;
            this.command = command;
        }


        public SocketRequestThread(int mode, int command, int arg1, int arg2, int extra1, int extra2,String uid,String body,String extra3,Bitmap bitmap,int tryTime) {
            this.mode = mode;
            this.command = command;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.extra1 = extra1;
            this.extra2 = extra2;
            this.uid = uid;
            this.body = body;
            this.extra3 = extra3;
            this.bitmap = bitmap;
            this.tryTime = tryTime;
        }

        public SocketRequestThread(int mode, int command, String uid) {
            this.mode = mode;
            this.command = command;
            this.uid = uid;
        }

        public SocketRequestThread(int mode, int command, int arg1, int arg2) {
            this.mode = mode;
            this.command = command;
            this.arg1 = arg1;
            this.arg2 = arg2;
        }

        /**
         * Connects to Constants.domain on port 51700, runs App.handshake, then handles the command
         * and posts its results to messageHandler.
         */
        @Override
        public void run() {
            Socket socket = new Socket();
            boolean tryConnection=false;
            try {
                // The connect timeout grows with tryTime: 500ms, 1000ms and so on up to 2500ms for
                // attempts 0 to 4, then 8000ms for attempt 5.
                if (tryTime<5){
                    socket.connect(new InetSocketAddress( Constants.domain, 51700), 500+tryTime*500);
                }else{
                    socket.connect(new InetSocketAddress( Constants.domain, 51700),8000);
                }
            }catch (Throwable e){
                tryConnection=true;
            }
            try {
                // A failed connect hands off to a fresh thread with tryTime + 1 and ends this one.
                // At tryTime 5 no retry is made, and getting streams from the unconnected socket
                // throws into the catch block, so at most six attempts are made.
                if (tryConnection == true) {
                    if (tryTime<5) {
                        tryTime++;
                        SocketRequestThread socketRequestThread = new SocketRequestThread(mode, command, arg1, arg2, extra1, extra2, uid, body,extra3,bitmap,tryTime);
                        socketRequestThread.start();
                        socket.close();
                        return;
                    }
                }
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                DataInputStream in = new DataInputStream(socket.getInputStream());
                App.getInstance().handshake(socket,in,out,mode);
                // In mode 2 each request starts with Index.id and the command number, followed by
                // the command's own fields.
                if (mode == 2) {
                    out.writeInt(Index.id);
                    out.writeInt(command);
                    out.flush();
                    // 1406: App.requestUserPage runs the exchange; status 21 posts 243, anything
                    // else 244.
                    if (command == 1406) {
                        int state = App.getInstance().requestUserPage(uid,in,out);
                        if (state == 21) {
                            Message msg = new Message();
                            msg.what = 243;
                            messageHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 244;
                            messageHandler.sendMessage(msg);
                        }
                    }else if (command == 1866) {
                        // 1866 unlock: sends the uid, picture number and price, then reads one
                        // status: 21 posts 839 with both values, 23 posts 841, others 840.
                        out.writeUTF( Index.uid);
                        out.writeInt(arg1);
                        out.writeInt(arg2);
                        int success = in.readInt();
                        if (success == 21) {
                            Message msg = new Message();
                            msg.what = 839;
                            msg.arg1 = arg1;
                            msg.arg2 = arg2;
                            messageHandler.sendMessage(msg);
                        } else if(success == 23){
                            Message msg = new Message();
                            msg.what = 841;
                            messageHandler.sendMessage(msg);
                        }else {
                            Message msg = new Message();
                            msg.what = 840;
                            messageHandler.sendMessage(msg);
                        }
                    }else if (command == 1867) {
                        // 1867: reads a count, then that many picture numbers. Numbers above 100
                        // get an hlk directory, the same marker an 839 unlock creates; smaller
                        // ones are read and ignored. No message is posted.
                        out.writeUTF( Index.uid);
                        int unlk = in.readInt();
                        for(int i=0;i<unlk;i++){
                            int po=in.readInt();
                            if(po>100){
                               if(!(new File(Index.rootPath() + "//hlk/" + po)).exists()){
                                   new File(Index.rootPath() + "//hlk/" + po).mkdirs();
                               }
                            }
                        }
                    }else if (command == 1900) {
                        // 1900 replaces dakaRecord from this thread before posting 850, so the
                        // handler sees the new record when it refreshes.
                        out.writeUTF( Index.uid);
                        dakaRecord=in.readUTF();
                        Message msg = new Message();
                        msg.what = 850;
                        messageHandler.sendMessage(msg);
                    }else if (command == 1901) {
                        // 1901 check-in: sends the user's uid, then the uid field, which
                        // onActivityResult fills with dateString. A second int, the reward passed
                        // as arg1 of 851, is read only after status 21.
                        out.writeUTF( Index.uid);
                        out.writeUTF( uid);
                        int errorinfo=in.readInt();
                        if(errorinfo==21){
                            Message msg = new Message();
                            msg.what = 851;
                            msg.arg1 =in.readInt();
                            messageHandler.sendMessage(msg);
                        }else{
                            Message msg = new Message();
                            msg.what = 852;
                            messageHandler.sendMessage(msg);
                        }
                    }
                }
                socket.close();
                return;
            } catch (Throwable e) {
                // Any failure after connecting ends the request without a message, except 1406,
                // which posts 244 so its progress dialog is closed.
                if (command == 1406) {
                    messageHandler.sendEmptyMessage(244);
                }
            }
            try {
                socket.close();
            } catch (Throwable err) {
            }
            return;
        }
    }

    /**
     * Opens the line-art playback for selectedId. start() is an ordinary method, not a thread, so
     * it runs on the caller's thread, here the handler.
     */
    class ZuixinOpener {
        public ZuixinOpener() {
        }

        public void start() {
            // App.prepareRecord gets the progress dialog and the zuixingx folder; on true,
            // GougaoPlayBack's static kind 2 and number are set before its screen starts.
            boolean result = App.getInstance().prepareRecord(XiangaoDaka.this, progressDialog, Index.rootPath() + "/zuixingx/" + selectedId,true);
            if (result == true) {
                GougaoPlayBack.kind = 2;
                GougaoPlayBack.number =  selectedId;
                Intent intent = new Intent(XiangaoDaka.this, GougaoPlayBack.class);
                XiangaoDaka.this.startActivityForResult(intent, 10);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        }
    }
    /**
     * Same as ZuixinOpener but for the tougao folder, with the last prepareRecord argument false
     * and kind 3.
     */
    class TougaoOpener {
        public TougaoOpener() {
        }

        public void start() {
            boolean result = App.getInstance().prepareRecord(XiangaoDaka.this, progressDialog, Index.rootPath() + "/tougao/" + selectedId,false);
            if (result == true) {
                GougaoPlayBack.kind = 3;
                GougaoPlayBack.number =  selectedId;
                Intent intent = new Intent(XiangaoDaka.this, GougaoPlayBack.class);
                XiangaoDaka.this.startActivityForResult(intent, 10);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        }
    }

    /**
     * One HTTP GET per instance, chosen by command; results are written under Index.rootPath() or
     * posted to messageHandler. start() blocks on the network, and each caller in this class runs
     * it on a background thread.
     */
    class ServerTask {
        int picNum = 0;
        int command = 0;
        int piclunkuoNum = 0, narrowNum = 0, square = 0, page = 0;
        String keyword="";
        String categoryBack = "";
        String categoryBack2 = "";
        int templikesnum=0;
        public ServerTask(int picNum, int command) {
            this.picNum = picNum;
            this.command = command;
        }

        /**
         * Returns true when the request and its handling completed, false after any exception once
         * streams and connection are closed. A command with no URL branch leaves url null, so
         * openConnection throws and the result is false.
         */
        public boolean start() {
            HttpURLConnection urlConn = null;
            DataInputStream in = null;
            FileOutputStream fos = null;
            try {
                URL url=null;
                if(command==2002)
                    url = new URL("http://" + Constants.domaincdn+"/pic/tusegao/lunkuodata?picnum=" + picNum);
                else if(command==2005)
                    url = new URL("http://" +  Constants.domaincdn+"/pic/tusegao/fengedata?picnum=" + picNum);
                else if(command==2006)
                    url = new URL("http://" +  Constants.domaincdn+"/pic/tusegao/shilidata?picnum=" + picNum);
                else if(command==2003){
                    String newkeywords = URLEncoder.encode(keyword, "utf-8");
                    url = new URL("http://" +  Constants.domain+":51701/func/tusegao/search?&keywords=" + newkeywords);
                }else if(command==2009){
                    url = new URL("http://" +  Constants.domain+":51701/update/tusegao/pageview?picnum=" + picNum);
                }else if(command==2001){
                    url = new URL("http://" +  Constants.domain+":51701/data/tusegao?picnum=" + picNum);
                }else if(command==2080){
                    url = new URL("http://" +  Constants.domaincdn+"/data/tougaorecord?picnum=" + picNum);
                }else if(command==2021){
                    url = new URL("http://" +  Constants.domaincdn+"/data/gouxianrecord?picnum=" + picNum);
                }else if(command==2020){
                    url = new URL("http://" +  Constants.domaincdn+"/pic/ori_gouxian?picnum=" + picNum);
                }else if(command==2125){
                    url = new URL("http://" +Constants.domain+":51701/list/tusegao/daka");
                }
                urlConn = (HttpURLConnection) url.openConnection();
                // Five-second connect and read limits bound how long one request can hold its
                // thread.
                urlConn.setConnectTimeout(5 * 1000);
                urlConn.setReadTimeout(5 * 1000);
                urlConn.setRequestMethod("GET");
                in = new DataInputStream(urlConn.getInputStream());
                // 2001 picture info: every key is read with getString or getInt, so one missing
                // key throws before anything is written. Single values are stored as directory
                // names: the old total, uid, gouxian and paintnumber folders are deleted and one
                // child named after the new value is created, which showModeDialog reads back.
                if (command == 2001) {
                    byte[] data = App.getInstance().readAll(in);
                    String output = new String(data, "UTF-8");
                    JSONObject object = new JSONObject(output);
                    String title = object.getString("title");
                    String name = object.getString("name");
                    String categoryname = object.getString("categoryname");
                    String uid = object.getString("uid");
                    String keywords = object.getString("keywords");
                    String datestr = object.getString("date");
                    String copyright = object.getString("copyright");
                    int category = object.getInt("category");
                    int section = object.getInt("section");
                    int valid = object.getInt("valid");
                    int dz = object.getInt("dz");
                    int comment = object.getInt("comment");
                    int look = object.getInt("look");
                    int picwidth = object.getInt("width");
                    int picheight = object.getInt("height");
                    String url1 = object.getString("url");
                    String urltitle = object.getString("urltitle");
                    String url2 = object.getString("url2");
                    String urltitle2 = object.getString("urltitle2");
                    int gouxian = object.getInt("gouxian");
                    int paintnumber = object.getInt("paintnumber");
                    String paintuid = object.getString("paintuid");
                    String adurl = object.getString("adurl");
                    String adurltitle = object.getString("adurltitle");
                    (new File(Index.rootPath() + "//zuixinpic/" + picNum + "/")).mkdirs();
                    App.getInstance().deleteFile(new File(Index.rootPath() + "//zuixinpic/" + picNum + "/total/"));
                    (new File(Index.rootPath() + "//zuixinpic/" + picNum + "/total/" + section)).mkdirs();
                    App.getInstance().deleteFile(new File(Index.rootPath() + "//zuixinpic/" + picNum + "/uid/"));
                    File uidBase = new File(Index.rootPath() + "//zuixinpic/" + picNum + "/uid/");
                    File uidDir = new File(Index.rootPath() + "//zuixinpic/" + picNum + "/uid/" + uid);
                    // The uid directory is created only if its canonical path stays inside the uid
                    // folder, so a uid containing '..' or separators cannot place it elsewhere.
                    if (isInsideFolder(uidBase, uidDir)) {
                        uidDir.mkdirs();
                    }
                    App.getInstance().deleteFile(new File(Index.rootPath() + "//zuixinpic/" + picNum + "/gouxian/"));
                    (new File(Index.rootPath() + "//zuixinpic/" + picNum + "/gouxian/" + gouxian)).mkdirs();
                    App.getInstance().deleteFile(new File(Index.rootPath() + "//zuixinpic/" + picNum + "/paintnumber/"));
                    (new File(Index.rootPath() + "//zuixinpic/" + picNum + "/paintnumber/" + paintnumber)).mkdirs();
                    Writer naWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.rootPath() + "//zuixinpic/" + picNum + "/na"), "UTF-8"));
                    naWriter.write(name + "\r\n");
                    naWriter.write(uid + "\r\n");
                    naWriter.write(copyright + "\r\n");
                    if(valid>0)naWriter.write("valid" + "\r\n");
                    else naWriter.write("none" + "\r\n");
                    naWriter.write(paintuid + "\r\n");
                    naWriter.close();
                    Writer titleWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.rootPath() + "//zuixinpic/" + picNum + "/title"), "UTF-8"));
                    titleWriter.write(title + "\r\n");
                    titleWriter.write(categoryname + "\r\n");
                    titleWriter.write(keywords + "\r\n");
                    titleWriter.write(url1 + "\r\n");
                    titleWriter.write(urltitle + "\r\n");
                    titleWriter.write(url2 + "\r\n");
                    titleWriter.write(urltitle2 + "\r\n");
                    titleWriter.write(adurl + "\r\n");
                    titleWriter.write(adurltitle + "\r\n");
                    titleWriter.close();
                    // The url file exists only when url1 or url2 contains 'http'; otherwise an
                    // older one is deleted, so its presence marks a picture with links.
                    if ((url1.contains("http") == true)||(url2.contains("http") == true)) {
                        Writer urlWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.rootPath() + "//zuixinpic/" + picNum + "/url"), "UTF-8"));
                        urlWriter.write(url1 + "\r\n");
                        urlWriter.write(urltitle + "\r\n");
                        urlWriter.write(url2 + "\r\n");
                        urlWriter.write(urltitle2 + "\r\n");
                        urlWriter.write(adurl + "\r\n");
                        urlWriter.write(adurltitle + "\r\n");
                        urlWriter.close();
                    } else {
                        App.getInstance().deleteFile(new File(Index.rootPath() + "//zuixinpic/" + picNum + "/url"));
                    }
                }else if (command == 2080) {
                    // 2080 contribution record: the body is decoded with App.decode, stored as
                    // tougao/<picture>/c.txt, then 849 opens it.
                    byte[] data = App.getInstance().readAll(in);
                    byte[] dataout = App.getInstance().decode(data);
                    (new File(Index.rootPath() + "//tougao/" + picNum)).mkdirs();
                    fos = new FileOutputStream(new File(Index.rootPath() + "//tougao/" + picNum + "/c.txt"));
                    fos.write(dataout, 0, dataout.length);
                    fos.close();
                    Message msg = new Message();
                    msg.what = 849;
                    messageHandler.sendMessage(msg);
                } else if (command == 2002) {
                    // 2002, 2005 and 2006 copy the body in 4KB chunks into lunkuodata, fengedata
                    // and shilidata under zuixinpic/<picture>. Nothing is posted; the download
                    // methods combine the return values.
                    byte[] buffer = new byte[4096];
                    fos = null;
                    (new File(Index.rootPath() + "//zuixinpic/" + picNum + "/")).mkdirs();
                    fos = new FileOutputStream(Index.rootPath() + "//zuixinpic/" + picNum + "/lunkuodata");
                    while (true) {
                        int len = in.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                    fos.close();
                } else if(command==2005){
                    byte[] buffer = new byte[4096];
                    fos = null;
                    (new File(Index.rootPath() + "//zuixinpic/" + picNum + "/")).mkdirs();
                    fos = new FileOutputStream(Index.rootPath() + "//zuixinpic/" + picNum + "/fengedata");
                    while (true) {
                        int len = in.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                    fos.close();
                } else if(command==2006){
                    byte[] buffer = new byte[4096];
                    fos = null;
                    (new File(Index.rootPath() + "//zuixinpic/" + picNum + "/")).mkdirs();
                    fos = new FileOutputStream(Index.rootPath() + "//zuixinpic/" + picNum + "/shilidata");
                    while (true) {
                        int len = in.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                    fos.close();
                }else if (command == 2021) {
                    // 2021 line-art record: decoded and stored as zuixingx/<picture>/c.txt. If
                    // yuantu is already there, 277 opens playback at once; otherwise 2020 fetches
                    // it on another thread and posts 277 itself.
                    byte[] data = App.getInstance().readAll(in);
                    byte[] dataout = App.getInstance().decode(data);
                    (new File(Index.rootPath() + "//zuixingx/" + picNum)).mkdirs();
                    fos = new FileOutputStream(new File(Index.rootPath() + "//zuixingx/" + picNum + "/c.txt"));
                    fos.write(dataout, 0, dataout.length);
                    fos.close();
                    if ((new File(Index.rootPath() + "//zuixingx/" + picNum + "/yuantu")).exists() == true) {
                        Message msg = new Message();
                        msg.what = 277;
                        messageHandler.sendMessage(msg);
                    } else {
                        new Thread(() -> {
                            fetchYuantu();
                        }).start();
                    }
                }
                else if (command == 2020) {
                    // 2020 saves the image as zuixingx/<picture>/yuantu and then posts 277.
                    byte[] buffer = new byte[4096];
                    fos = null;
                    (new File(Index.rootPath() + "//zuixingx/" + picNum)).mkdirs();
                    fos = new FileOutputStream(Index.rootPath() + "//zuixingx/" + picNum + "/yuantu");
                    while (true) {
                        int len = in.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                    fos.close();
                    Message msg = new Message();
                    msg.what = 277;
                    messageHandler.sendMessage(msg);
                }
                else if (command == 2125) {
                    // 2125 list: the picnum array is stored reversed, so the last server entry
                    // comes first; [5, 7, 9] becomes [9, 7, 5]. An empty array keeps the old list
                    // and posts 819, otherwise 818 rebuilds the list.
                    byte[] data = App.getInstance().readAll(in);
                    String result = new String(data, "UTF-8");
                    JSONObject object = new JSONObject(result);
                    JSONArray array = object.getJSONArray("picnum");
                    int len = array.length();
                    if (len >= 1) {
                        dakaPicNums = new int[len];
                        for (int i = 0; i < dakaPicNums.length; i++) {
                            dakaPicNums[i] = (Integer) (array.get(len - 1 - i));
                        }
                        Message msg = new Message();
                        msg.what = 818;
                        messageHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 819;
                        messageHandler.sendMessage(msg);
                    }
                }
                in.close();
                urlConn.disconnect();
                return true;
            } catch (Throwable e) {
                // Each close has its own try, so one failing close does not skip the rest.
                try {
                    if (fos != null) fos.close();
                } catch (Throwable err) {
                }
                try {
                    if (in != null) in.close();
                } catch (Throwable err) {
                }
                if (urlConn != null) urlConn.disconnect();
            }
            return false;
        }

        /**
         * Runs 2020 for the same picture; the 2021 branch calls it on a new thread.
         */
        private void fetchYuantu() {
            ServerTask task3 = new ServerTask(picNum, 2020);
            task3.start();
        }

        /**
         * Appending the separator to the base stops a sibling with the same prefix from passing:
         * with base /a/uid, /a/uid/x passes and /a/uidx does not.
         */
        private boolean isInsideFolder(File base, File target) throws IOException {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        }
    }

    /**
     * Clears active and the static instance and removes the activity from App's list before the
     * superclass teardown.
     */
    @Override
    public void onDestroy() {
        active = false;
        App.getInstance().removeActivity(this);
        instance = null;
        super.onDestroy();
    }

    /**
     * Every returning screen lands here. When needReload is set, selectedPic is reset and request
     * 1901 is sent with dateString as the day; the flag is cleared at once so a later return does
     * not repeat it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (XiangaoDaka.needReload) {
            XiangaoDaka.selectedPic=0;
            new SocketRequestThread(2, 1901,dateString).start();
            XiangaoDaka.needReload = false;
        }
    }

    /**
     * Handles a tap on a row's picture; taps within 300ms of the last accepted one are ignored.
     * The tap counts for check-in only when the row's text equals dateString, is not empty and its
     * day is not yet in dakaRecord. Either way Index.picnum is set and the picture is loaded.
     */
    public void checkIn(int picnum, String datestr,ImageButton btn,TextView tv){
        if(System.currentTimeMillis()-lastClickTime<300)return ;
        int year = 2020, month = 0, day = 0;
        // For text of the form <year>年<month>月<day>日 the replacements give year_month_day_, and
        // split drops the trailing empty piece, leaving three parts. Text of another shape keeps
        // the defaults set above.
        String str[] = datestr.replace("年", "_").replace("月", "_").replace("日", "_").split("_");
        if (str != null && str.length == 3) {
            try {
                year = Integer.parseInt(str[0]);
                month = Integer.parseInt(str[1]);
                day = Integer.parseInt(str[2]);
            } catch (Throwable e) {
            }
        }
        String dakaDay = String.format("%d_%02d_%02d", year, month, day);
        XiangaoDaka.needReload=false;
        // Keeping the row's views only for an eligible tap lets the 851 handler update that row;
        // an ineligible tap nulls them so the handler skips the view changes.
        if(datestr.equals(dateString)&&datestr.length()>0&&dakaRecord.contains(dakaDay)==false) {
            XiangaoDaka.selectedPic = picnum;
            this.dakaStatusView=tv;
            this.dakaButton=btn;
        }else{
            XiangaoDaka.selectedPic = 0;
            this.dakaStatusView=null;
            this.dakaButton=null;
        }
        lastClickTime=System.currentTimeMillis();
        // Huatu.shitu is cleared before every load, as the 232 handler also does.
        Huatu.shitu = false;
       Index.picnum = picnum;
        loadSelected(true);
    }
    /**
     * If App.hasPicture finds the files, a page view is recorded in the background, except for a
     * tutorial picture in tutorial mode, and showModeDialog runs. Otherwise, with online true and
     * a picture number above 100, the missing files download on a thread that posts 232 or 279;
     * with online false only a failure toast is shown.
     */
    public void loadSelected(boolean online) {
        if (App.getInstance().hasPicture(Index.picnum)) {
            if(!(App.getInstance().tutorialMode&&App.getInstance().isTutorialPic(Index.picnum))) {
                new Thread(() -> {
                    recordPageView();
                }).start();
            }

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = App.getInstance().showProgress(XiangaoDaka.this, progressDialog, "正在加载~~<（￣▽￣）>");
            showModeDialog();
        }else {
            if(online) {
                if (Index.picnum > 100) {
                    pageOpenTime = System.currentTimeMillis();
                    downloading = 1;
                    // What is fetched depends on what is stored: with shili and lunkuo present
                    // only fengedata, with lunkuo only shilidata and fengedata, else all three.
                    // Each path also fetches picture info (2001) when App.hasPicInfo is false.
                    if (App.getInstance().hasShiliAndLunkuo(Index.picnum)) {
                        new Thread(() -> {
                            downloadPageFull();
                        }).start();
                    } else if (App.getInstance().hasLunkuo(Index.picnum)) {
                        new Thread(() -> {
                            downloadPageAlt();
                        }).start();
                    } else {
                        new Thread(() -> {
                            downloadPageBasic();
                        }).start();
                    }

                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    progressDialog = App.getInstance().showProgress(XiangaoDaka.this, progressDialog, "正在获取~~<（￣▽￣）>");
                } else {
                    App.getInstance().showNotice(XiangaoDaka.this, "加载出错！");
                }
            }else{
                App.getInstance().showToast( this,"加载失败！");
            }
        }
    }
    /**
     * Sends 2009 for Index.picnum; the return value is ignored.
     */
    private void recordPageView() {
        ServerTask task = new ServerTask(Index.picnum,2009);
        task.start();
    }
    /**
     * The success test uses only the fengedata result. Success records the download event and
     * posts 232, failure posts 279; downloading is reset to 0 either way.
     */
    private void downloadPageFull() {
        ServerTask task3 = new ServerTask(Index.picnum,2005);
        boolean success = task3.start();
        if(!(App.getInstance().hasPicInfo(Index.picnum))){
            ServerTask task4 = new ServerTask(Index.picnum,2001);
            task4.start();
        }
        if (success == true) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("number", "" + Index.picnum);
            MobclickAgent.onEvent(this, "downxiangao", map);
            downloading = 0;
            Message msg = new Message();
            msg.what = 232;
            messageHandler.sendMessage(msg);
        } else {
            downloading = 0;
            messageHandler.sendEmptyMessage(279);
        }
    }

    /**
     * Success needs both shilidata and fengedata; both requests run even when the first fails.
     */
    private void downloadPageAlt() {
        ServerTask task2 = new ServerTask(Index.picnum,2006);
        boolean success_2 = task2.start();
        ServerTask task3 = new ServerTask(Index.picnum,2005);
        boolean success = task3.start();
        if(!(App.getInstance().hasPicInfo(Index.picnum))){
            ServerTask task4 = new ServerTask(Index.picnum,2001);
            task4.start();
        }
        if (success == true&&success_2==true) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("number", "" + Index.picnum);
            MobclickAgent.onEvent(this, "downxiangao", map);
            downloading = 0;
            Message msg = new Message();
            msg.what = 232;
            messageHandler.sendMessage(msg);
        } else {
            downloading = 0;
            messageHandler.sendEmptyMessage(279);
        }
    }
    /**
     * Success needs shilidata, fengedata and lunkuodata; the three requests run one after another
     * on this thread.
     */
    private void downloadPageBasic() {
        ServerTask task2 = new ServerTask(Index.picnum,2006);
        boolean success_2 = task2.start();
        ServerTask task3 = new ServerTask(Index.picnum,2005);
        boolean success = task3.start();
        ServerTask task = new ServerTask(Index.picnum,2002);
        boolean success_1 = task.start();
        if(!(App.getInstance().hasPicInfo(Index.picnum))){
            ServerTask task4 = new ServerTask(Index.picnum,2001);
            task4.start();
        }
        if (success == true&&success_2==true&&success_1==true) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("number", "" + Index.picnum);
            MobclickAgent.onEvent(this, "downxiangao", map);
            downloading = 0;
            Message msg = new Message();
            msg.what = 232;
            messageHandler.sendMessage(msg);
        } else {
            downloading = 0;
            messageHandler.sendEmptyMessage(279);
        }
    }
    /**
     * Touches a view, so it runs on the main thread; its callers here are the handler, refresh and
     * nothing else.
     */
    public void updateDakaText(){
        dakaText.setText("已涂色打卡" + dakaDays + "天");
    }
    /**
     * Finds the views that resizeViews, the loading messages and the popup use, so it must run
     * before them. Pull-to-refresh resends 1900, whose 850 reply reloads the list; the spinner is
     * stopped at once rather than when the reply arrives.
     */
    public void initViews(){
        rootLayout = findViewById(R.id.fm_whole);
        imageView = findViewById(R.id.imageview);
        imageView.setVisibility(View.GONE);
        dakaText=findViewById(R.id.dakatext);
        dakaText.setText("已涂色打卡" + dakaDays + "天");
        swipeRefresh = findViewById(R.id.swiperefreshlayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SocketRequestThread thread = new SocketRequestThread(2, 1900);
                thread.start();
                swipeRefresh.setRefreshing(false);
            }
        });
        loadingView = findViewById(R.id.Kawaii_LoadingView);
        loadingView.setVisibility(View.GONE);
        plusButton = findViewById(R.id.numplus);
        plusButton.setVisibility(View.INVISIBLE);
    }
    /**
     * Opens the line-art playback for a row. If c.txt or yuantu is missing under
     * zuixingx/<picture>, 2021 runs on a thread and progress is shown until 277 opens it; if both
     * exist, 277 is posted directly. gougaobfactive ends up true either way.
     */
    public void loadGougao(int picnum) {
        GougaoPlayBack.gougaobfactive=false;
        GougaoPlayBack.gougaobfactive=true;
        File tucaoFile = new File(Index.rootPath() + "/zuixingx/" + picnum + "/c.txt");
        File yuantuFile = new File(Index.rootPath() + "/zuixingx/" + picnum + "/yuantu");
        if (tucaoFile.exists() == false || yuantuFile.exists() == false) {
            new Thread(() -> {
                fetchGouxianRecord(picnum);
            }).start();
            requestStartTime = System.currentTimeMillis();
            selectedId = picnum;
            pendingStep = 1;
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = App.getInstance().showProgress(XiangaoDaka.this, progressDialog, "正在获取~~<（￣▽￣）>");
        } else {
            selectedId =  picnum;
            Message msg = new Message();
            msg.what = 277;
            messageHandler.sendMessage(msg);
        }
    }
    /**
     * Start time of the latest record fetch, set by loadGougao and loadTougao.
     */
    public long requestStartTime = 0;
    private void fetchGouxianRecord(int picnum) {
        ServerTask task = new ServerTask(picnum,2021);
        task.start();

    }
    /**
     * Like loadGougao for a contribution record: only tougao/<picture>/c.txt is needed; when it is
     * missing 2080 fetches it, and 849 opens it either way.
     */
    public void loadTougao(int picnum) {
        GougaoPlayBack.gougaobfactive=true;
        File tucaoFile = new File(Index.rootPath() + "/tougao/" + picnum + "/c.txt");
        if (tucaoFile.exists() == false) {
            new Thread(() -> {
                fetchTougaoRecord(picnum);
            }).start();
            requestStartTime = System.currentTimeMillis();
            selectedId = picnum;
            pendingStep = 1;
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = App.getInstance().showProgress(XiangaoDaka.this, progressDialog, "正在获取~~<（￣▽￣）>");
        } else {
            selectedId =  picnum;
            Message msg = new Message();
            msg.what = 849;
            messageHandler.sendMessage(msg);
        }
    }
    private void fetchTougaoRecord(int picnum) {
        ServerTask task = new ServerTask(picnum,2080);
        task.start();

    }

    /**
     * Sets up the screen and starts the load chain: request 1900 fetches the record, its 850 reply
     * calls refresh, the 2125 reply posts 818, and setupList builds the list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_xiangaodaka);
        ButterKnife.bind(this);

        // App.measureScreen runs only when App.screenHeight equals 1917; the width and height are
        // then copied for resizeViews.
        if (App.getInstance().screenHeight == 1917) {
            App.getInstance().measureScreen(this);
        }
        screenWidth = App.getInstance().screenWidth;
        screenHeight = App.getInstance().screenHeight;

        App.refreshState();
        App.getInstance().addActivity(this);
        instance = this;
        try {
            // The starting day count comes from the 'dakanum' extra, 0 when absent; a failing
            // bundle read is ignored.
            Bundle bd = getIntent().getExtras();
            if (bd != null) {
                dakaDays = bd.getInt("dakanum", 0);
            }
        } catch (Throwable e) {
        }
        initViews();
        SocketRequestThread thread = new SocketRequestThread(2, 1900);
        thread.start();
        MobclickAgent.onEvent(this, "xiangaodakaopen");
        // The instructions image opens by itself only on the first visit; the flag directory
        // created here records that it was shown.
        File anqudakaflag = new File(Index.rootPath()+"/flag/xiangaodaka");
        if(!(anqudakaflag.exists())){
            anqudakaflag.mkdirs();
            shuomingdaka(null);
        }
    }
    /**
     * Time of the last accepted checkIn tap, for the 300ms guard.
     */
    public long lastClickTime = 0L;

    /** The check-in pictures, newest (today's) first: a tap colours one and checks in, download replays its line-art, zoom its contribution. */
    class PicAdapter extends SimplePagedListAdapterTusegao {
        /**
         * Binding row 0 stores its date text in dateString, the value checkIn compares against, so
         * only that row can be checked in.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            if (position == 0 && getItem(0) != null) dateString = getItem(0).text;
        }

        /**
         * Routes a click by the clicked view's id; any id other than author, download and zoom
         * counts as a tap on the picture. The row's download button and date text, looked up
         * through the clicked view's parent, are passed to checkIn.
         */
        @Override
        protected void onClick(View v, SimpleItem item) {
            View row = (View) v.getParent();
            if (v.getId() == R.id.author) loadUser(item.uid);
            else if (v.getId() == R.id.download) loadGougao(item.picnum);
            else if (v.getId() == R.id.zoom) loadTougao(item.picnum);
            else checkIn(item.picnum, item.text, row.findViewById(R.id.download), row.findViewById(R.id.date));
        }
    }
}
