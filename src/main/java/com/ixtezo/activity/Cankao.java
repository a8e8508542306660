/*
 * Shows a scrollable, paged list of reference coloring works for the picture in Index.picnum, and
 * lets the user zoom, run baozou on, collect, follow, recommend and replay each work. Blocking
 * work runs on background threads: httpget makes HTTP downloads and MyThread talks to a socket
 * server. Results come back as numbered Messages to myHandler, which updates the views on the main
 * thread. The kind field selects the recent or popular tab, lockbmgx fetches that tab's numbers
 * into recyclenumber, and message 818 feeds recycleviewload. The static instance, timepicclick,
 * dialog and the gxhf* fields are state shared across these paths.
 */
package com.ixtezo.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.pagingviewmodel.EmptyPagedList;
import com.ixtezo.pagingviewmodel.PagingViewModelCankao;
import com.ixtezo.pagingviewmodel.SimplePagedListAdapterCankao;
import com.ixtezo.structure.SimpleItem;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import scut.carson_ho.kawaii_loadingview.Kawaii_LoadingView;
import com.ixtezo.internet.ReturnCode;

/**
 * Relies on width, height, dialog and daemonThread inherited from BaseActivity. Most views here
 * are sized from width and height. The dialog field holds the single loading dialog that each load
 * path cancels before it stores a new one.
 */
public class Cankao extends BaseActivity {
    /**
     * Pull-to-refresh wrapper around the list. recycleviewlayout gives it exactly the list's size
     * every time the list is resized.
     */
    public SwipeRefreshLayout refreshLayout;
    /**
     * Set in ui() and cleared in onDestroy. Until recycleviewload runs it has no adapter and stays
     * hidden.
     */
    private RecyclerView recyclerView;
    public ImageButton back, blank;
    /**
     * numplus is the small view that tangguoanimation floats upward. becomebole is the recommend
     * overlay: recommendother shows it, and the back key or a tap on it hides it again.
     */
    public ImageButton numplus,becomebole;
    /**
     * Target of zoomed pictures. While it is visible, the back key hides it before doing anything
     * else.
     */
    public ImageView imageview;
    /**
     * zuixin sets kind to 0, which fetches the recent list. remen sets kind to 1, which fetches
     * the popular list. sizeset enlarges whichever of them radiogroup reports as checked.
     */
    public RadioButton zuixin, remen;
    public RadioGroup radiogroup;
    /**
     * Null until the first recycleviewload. Once it is non-null, later calls of that method take
     * the reload path instead of building the list again.
     */
    public com.ixtezo.pagingviewmodel.PagingViewModelCankao pagingViewModel;
    /**
     * tjjbtzuid sets tzuidtime and tzuidload when a user-page fetch starts, and messages 243 and
     * 244 reset tzuidload to 0. kind is the selected tab, 0 for recent and 1 for popular. lockbmgx
     * reads it to choose the request, and httpget reads it to discard a list that no longer
     * matches the tab.
     */
    public long tzuidtime = 0;
    public int tzuidload = 0, kind = 0;
    /**
     * Picture numbers of the current list. onCreate fills it with -1, and each successful fetch
     * replaces the whole array with a new one of the fetched length. Its length bounds the
     * end-of-list check in the scroll listener.
     */
    public int[] recyclenumber = new int[100];
    public static final int recyclenumber_length = 100;
    /**
     * gxhfloadbj is 1 while tjjbgxhf downloads replay files. MyThread2 compares gxhfstarttime with
     * the clock and sends 279 once 15 seconds have passed. Messages 842 and 279 both reset the
     * flag to 0. gxhfnumber is the work whose folder MyThread9 replays.
     */
    public int gxhfloadbj = 0, gxhfnumber = 0;
    public long gxhfstarttime = 0;
    /**
     * Set in onCreate and cleared in onDestroy, so getinstance() returns null before and after the
     * activity's life.
     */
    private static Cankao instance = null;
    public Kawaii_LoadingView Kawaii_LoadingView;
    /**
     * The list row that a successful recommendation updates in place. recycleviewload resets both
     * fields to null so a reload never edits a row from the old list. The update is skipped while
     * either field is null.
     */
    public SimplePagedListAdapterCankao.SimpleViewHolder holder= null;
    public SimpleItem simpleItem= null;
    /**
     * Stays -1 until recommendother stores a number. The confirm button of becomebole(View) sends
     * this value.
     */
    public int recommendnumber=-1;//所要推荐的作品的编号
    /**
     * Static, so all instances share it and it survives between launches. onCreate overwrites it
     * only when the intent has extras. httpget adds spare=free to the list URLs whenever it is not
     * 0.
     */
    public static int mode;//进入模式:0:click,1:free

    /**
     * Returns null before onCreate and after onDestroy.
     */
    public static Cankao getinstance() {
        return instance;
    }

    /**
     * The back key closes one layer per press: the zoomed image first, then the recommend overlay,
     * and only then the activity through back(null). Returning true in all three cases stops the
     * default back handling. Other keys and key-up events go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        if (keyCode==KeyEvent.KEYCODE_BACK&& event.getAction()== KeyEvent.ACTION_DOWN){
            if (imageview.getVisibility()==View.VISIBLE){
                imageview.setVisibility(View.GONE);
            }
            else if (becomebole.getVisibility()==View.VISIBLE){
                becomebole.setVisibility(View.GONE);
                // Clears the image as well as hiding the overlay, the same way becomebole(View)
                // does. recommendother sets the resource again the next time it shows the overlay.
                becomebole.setImageBitmap(null);
            }
            else{
                back(null);
            }
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Debounce timestamp shared by gotochallenge, tjtusezoom and tjjbtzuid. A tap on any one of
     * them blocks all three for one second.
     */
    public long timepicclick = 0;
    //进入挑战
    public void gotochallenge(final int challengenum){
        // Math.abs also rejects a tap when the clock has moved back by less than a second. For
        // example, a tap 400 ms after the last accepted one returns here and leaves timepicclick
        // unchanged.
        if (Math.abs(System.currentTimeMillis()-timepicclick)<1000) {
            return;
        }
        timepicclick = System.currentTimeMillis();
        Intent intent = new Intent(this, Challengelist.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mode",2);
        bundle.putInt("challengenum",challengenum);
        intent.putExtras(bundle);
        startActivityForResult(intent, 38);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Message 818 calls this once a list has been fetched. The first call builds the adapter,
     * binds it to the view model's LiveData and adds the scroll listener. Later calls reuse all of
     * that: they empty the adapter and invalidate the view model so paging starts over. Both paths
     * restore the full list height, stop and hide the loading animation, and show the list.
     */
    public void recycleviewload() {
        if (pagingViewModel!=null && recyclerView!=null){
            // Forgets the row a recommendation would update, because its views may be rebound to
            // another work after the reload.
            holder= null;
            simpleItem= null;
            final SimplePagedListAdapterCankao simplePagedListAdapterCankao = (SimplePagedListAdapterCankao)recyclerView.getAdapter();
            // Submitting the empty list first clears the old rows at once, instead of leaving them
            // on screen until the new pages arrive.
            simplePagedListAdapterCankao.submitList(EmptyPagedList.getInstance());
            // ViewModelProviders.of(this) returns the same view model for this activity that
            // pagingViewModel already holds, so this invalidates the list the adapter observes.
            ViewModelProviders.of(this).get(PagingViewModelCankao.class).invalidate();
            recycleviewlayout(false);//放大
            Kawaii_LoadingView.stopMoving();
            Kawaii_LoadingView.setVisibility(View.GONE);//加载动画
            recyclerView.setVisibility(View.VISIBLE);
            // Returning here keeps a second scroll listener and a second LiveData observer from
            // being added.
            return;
        }

        holder= null;
        simpleItem= null;
        final SimplePagedListAdapterCankao simplePagedListAdapterCankao = new SimplePagedListAdapterCankao();

        //ViewModel基础使用
        pagingViewModel = ViewModelProviders.of(this).get(PagingViewModelCankao.class);
        // Each new PagedList from the view model replaces the adapter's content. Because this
        // activity is the lifecycle owner, delivery stops once it is destroyed.
        pagingViewModel.livePagedList.observe(this,simplePagedListAdapterCankao::submitList);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(simplePagedListAdapterCankao);
        recycleviewlayout(false);//放大

        Kawaii_LoadingView.stopMoving();
        Kawaii_LoadingView.setVisibility(View.GONE);//加载动画
        recyclerView.setVisibility(View.VISIBLE);

        // Acts only when scrolling has come to rest at the bottom, so a fling through the list
        // does not trigger repeated loads.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Index.isVisBottom decides what counts as the bottom of the list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && Index.isVisBottom(recyclerView)) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // Example: after 20 numbers have been fetched, a last visible position of 18
                    // calls loadbegin, which shows the loading animation and nudges the list.
                    // Position 19 means the end was reached, and a toast tells the user to tap a
                    // tab to reload.
                    if (lastVisibleItemPosition < recyclenumber.length - 1) {
                        loadbegin();
                    } else {
                        App.getInstance().inform_toast(Cankao.this, "已经到底了，点击选项卡可以重新加载~");
                    }
                }
            }
        });
    }

    /**
     * Posted so the scroll runs after any pending layout, such as the shrink that message 824
     * applies just before. y is in dp and is converted by App.dp2px.
     */
    public void recyclemove(float y){
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollBy(0, App.getInstance().dp2px(null, y));
            }
        });
    }

    /**
     * Gives the list and its refresh wrapper the screen width and the screen height minus 40 dp.
     * When flag is true it takes another 30 dp to make room for the loading animation. Example: if
     * dp2px gives 120 for 40 and 90 for 30 on a 1920-pixel-high screen, the list is 1800 px high
     * normally and 1710 px while loading.
     */
    public void recycleviewlayout(boolean flag) {//false是放大
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height - App.getInstance().dp2px(this, 40);
        if (flag) {
            layoutParams.height = layoutParams.height - App.getInstance().dp2px(null, 30);
        }
        recyclerView.setLayoutParams(layoutParams);

        // Copies the final size to the refresh wrapper so both views always shrink and grow
        // together.
        ViewGroup.LayoutParams layoutParamst = refreshLayout.getLayoutParams();
        layoutParamst.width = layoutParams.width;
        layoutParamst.height = layoutParams.height;
        refreshLayout.setLayoutParams(layoutParamst);
    }

    /**
     * Posts 823 instead of touching views directly, so it can be called from any thread. myHandler
     * hides the animation and restores the full height on the thread that created the activity.
     */
    public void loadfinish() {
        Message message = new Message();
        message.what = 823;
        myHandler.sendMessage(message);
    }

    /**
     * Counterpart of loadfinish. Message 824 shrinks the list, starts the animation and scrolls 30
     * dp so the space at the bottom is shown.
     */
    public void loadbegin() {
        Message message = new Message();
        message.what = 824;
        myHandler.sendMessage(message);
    }

    /**
     * Fetches the list for the selected tab. Kind 1 runs httpget kind 2013 (popular), and kind 0
     * runs httpget kind 2012 (recent), both for Index.picnum. The answer arrives as 818 (list
     * ready) or 819 (empty list), or as a toast on failure. Each of these cancels the loading
     * dialog shown at the end of this method.
     */
    public void lockbmgx() {//更新
        blank.setVisibility(View.GONE);
        blank.setImageBitmap(null);
        if (kind == 1) {
            // httpget is not a Thread, and its start() blocks until the request ends. This extra
            // Thread keeps the network call off the main thread.
            Thread thread = new Thread(() -> {
                httpget httpget = new httpget(Index.picnum, 2013);
                httpget.start();
            });
            thread.start();
            MobclickAgent.onEvent(this, "cankaoremen");
        }else {
            Thread thread = new Thread(() -> {
                httpget httpget = new httpget(Index.picnum, 2012);
                httpget.start();
            });
            thread.start();
        }
        // The earlier dialog is cancelled before the field is replaced, because later messages can
        // only cancel the dialog the field holds. The handler runs on this same thread, so 818 or
        // 819 cannot be handled before this assignment finishes.
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = App.getInstance().dialogshow(this, dialog, "正在加载~~<（￣▽￣）>");
    }

    /**
     * The back key calls this with a null view, and a layout button can call it too. It finishes
     * with the leftward exit animation.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Prepares a coloring replay of work number. It reads the picture number from the work's
     * picnum file. If the record and both picture data files are already present, it goes straight
     * to 842. Otherwise it downloads the missing picture files and then the record on one thread,
     * in that order, and the record step sends 842. Download failures send no message, so
     * gxhfloadbj and gxhfstarttime let MyThread2 time the attempt out after 15 seconds.
     */
    public void tjjbgxhf(final int number) {
        String recordpath = Index.getSDPath() + "/zuixintuse/" + number + "/";
        File recordfile = new File(recordpath + "record.txt");
        // App.getfilenum reads the number stored in the work's picnum file. Any value below 101 is
        // rejected with a toast before anything is downloaded.
        int picnum = App.getInstance().getfilenum(new File(recordpath + "picnum"));
        if (picnum < 101) {
            App.getInstance().inform_toast(this, "数据获取有误！");
            return;
        }
        String cankaopath = Index.getSDPath() + "/zuixinpic/" + picnum + "/";
        File lunkuofile = new File(cankaopath + "lunkuodata");
        File fengefile = new File(cankaopath + "fengedata");
        if (recordfile.exists() && lunkuofile.exists()
                && fengefile.exists()) {

            //所需文件已经下载
            gxhfnumber = number;
            Message message = new Message();
            message.arg1 = picnum;
            // message.arg1 carries the picture number on to MyThread9, which writes it to
            // TusePlayBack.picnum.
            message.what = 842;//分享对话框
            myHandler.sendMessage(message);
        } else {
            //开始下载
            gxhfstarttime = System.currentTimeMillis();
            gxhfnumber = number;
            // Arms the MyThread2 timeout. Message 842 or 279 disarms it.
            gxhfloadbj = 1;
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = App.getInstance().dialogshow(this, dialog, "正在获取~~<（￣▽￣）>");
            // Each httpget.start() finishes before the next begins, so the record is fetched only
            // after both picture files. A failed download does not stop the ones after it.
            Thread thread = new Thread(() -> {
                if (!lunkuofile.exists()) {
                    //没有该文件，下载
                    httpget httpget = new httpget(picnum, 2002);
                    httpget.start();
                }
                if (!fengefile.exists()) {
                    //没有该文件，下载
                    httpget httpget = new httpget(picnum, 2005);
                    httpget.start();
                }
                // This download writes record.txt, reads the picnum file again, and sends 842 when
                // the value is at least 101.
                httpget httpget = new httpget(number, 2061);
                httpget.start();
            });
            thread.start();
        }
    }

    /**
     * When the work's image is cached, this calls App.baozou with mode 2 right away. Otherwise it
     * downloads the image with beiyong2 set to 2; httpget then sends 510, and the handler makes
     * the same baozou call.
     */
    public void tjbaozou(int num) {
        File file = new File(Index.getSDPath() + "//zuixintuse/" + num + "/data0");
        if (file.exists()) {
            App.getInstance().baozou(this, 2, num, false);
        } else {
            Thread thread = new Thread(() -> {
                httpget httpget = new httpget(num, 2018, 0, 2);
                httpget.start();
            });
            thread.start();
        }
    }

    /**
     * Options dialog for a work. Index 0 zooms it, index 1 calls tjbaozou, and index 2 starts a
     * recommendation. The fourth entry appears only when Index.debugbj is set and loginbj is 2.
     */
    public void sharezp(final int num) {
        final String[] strary_common = {"放大", "抱走", "成为伯乐"};
        final String[] strary_finished = {"放大", "抱走", "成为伯乐", "参加挑战"};
        String[] strary;
        if (Index.debugbj && Index.loginbj == 2) {
            strary = strary_finished;
        } else {
            strary = strary_common;
        }
        new AlertDialog.Builder(this).setTitle("选项").setIcon(R.drawable.logosmall).setItems(strary, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Compared with the last index of the common list even when the longer list is
                // shown, so index 2 means recommend in both lists.
                if (i == strary_common.length-1) {
                    recommendother(num);
                } else {
                    if (i == 0) {
                        tjtusezoom(num);
                    } else if (i == 1) {
                        tjbaozou(num);
                    }
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).show();
    }

    /**
     * Debug-only admin menu for a picture number. Delete, hide and boost each send a socket
     * request through MyThread with ckind 2, and only when Index.debugbj is set and loginbj is 2;
     * both are checked again at click time. Delete and hide first ask for confirmation through the
     * two builders prepared here.
     */
    public void deletefxdebug(final int picnum) {
        final AlertDialog.Builder builder2 = new AlertDialog.Builder(this).setTitle("确定删除吗？").setIcon(R.drawable.logosmall).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Index.debugbj) {
                    if (Index.loginbj == 2) {
                        // MyThread(2, 1426, 1, picnum) sends 1 as beiyong and picnum as beiyong2,
                        // and reads no reply.
                        new MyThread(2, 1426, 1, picnum).start();
                    }
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog.Builder builder4 = new AlertDialog.Builder(this).setTitle("确定屏蔽吗？").setIcon(R.drawable.logosmall).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Index.debugbj) {
                    if (Index.loginbj == 2) {
                        // The server replies with a boolean, which MyThread turns into message 797
                        // or 798.
                        new MyThread(2, 1493, 1, picnum).start();
                    }
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setMessage("推荐栏中不再显示");
        // Without Index.debugbj no menu is shown, and the two builders above are never displayed.
        if (Index.debugbj) {
            final String[] strary = {"删除", "推荐中屏蔽", "加大推荐", "选为精选"};
            new AlertDialog.Builder(this).setTitle("编号" + picnum).setIcon(R.drawable.logosmall)
                    .setItems(strary, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                builder2.show();
                            } else if (which == 1) {
                                builder4.show();
                            } else if (which == 2) {
                                if (Index.debugbj) {
                                    if (Index.loginbj == 2) {
                                        new MyThread(2, 1750, 1, picnum).start();
                                    }
                                }
                                // The toast appears even when the debug or login check skips the
                                // request.
                                App.getInstance().inform_toast(Cankao.this, "加大推荐");
                            }else if (which == 3) {
                                // MyThread(2, 1775, picnum, 6, 1) writes picnum, 6 and 1 as three
                                // ints before the uid, and its reply becomes 797 or 798.
                                new MyThread(2, 1775, picnum, 6, 1).start();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }


    /**
     * A uid of 28 or 32 characters together with loginbj 2 counts as logged in. The number is
     * saved in recommendnumber and the overlay is shown; nothing is sent until the user taps the
     * overlay. Otherwise App.logininform shows a login prompt.
     */
    public void recommendother(int num) {
        if ((Index.uid.length() == 28 || Index.uid.length() == 32) && Index.loginbj == 2) {
            recommendnumber = num;
            becomebole.setImageResource(R.drawable.becomebole);
            becomebole.setVisibility(View.VISIBLE);
        } else {
            App.getInstance().logininform("请先登录哦", this, this);
        }
    }

    /**
     * Tapping the overlay hides it and asks for confirmation. Confirming calls becameBole with
     * recommendnumber and kind 1 and logs a recommend analytics event.
     */
    public void becomebole(View view){
        becomebole.setVisibility(View.GONE);
        becomebole.setImageBitmap(null);
        //提示对话框
        AlertDialog.Builder dialog= new AlertDialog.Builder(Cankao.this);
        dialog.setTitle("成为伯乐");
        dialog.setMessage("确定推荐这幅作品吗？");
        dialog.setIcon(R.drawable.logosmall);
        //可以设置显示的图标
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                becameBole(recommendnumber,1);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("kind", "jianbi");
                map.put("type","other");
                MobclickAgent.onEvent(Cankao.this, "recommend", map);

                // Uses reflection to set the mShowing field, found on the dialog's superclass, to
                // true. Any failure is only printed.
                try {
                    Field field = dialogInterface.getClass()
                            .getSuperclass().getDeclaredField(
                                    "mShowing" );
                    field.setAccessible( true );
                    field.set(dialogInterface, true );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 设置取消按钮;
        //对话框消失
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * Sends the recommendation through HttpServer with the token, uid, picture number and kind. On
     * success it adds the current user's uid and Index.touxiang to the row's simpleItem and
     * redraws that row's bole icons, provided holder and simpleItem are still set. Return codes 5
     * to 10 each map to a fixed message, and any other code shows the network-error text. Every
     * exception inside the callback is swallowed.
     */
    private void becameBole(int pictureId, int kind) {
        Map<String, String> params = new HashMap<>();
        params.put("token", App.token);
        params.put("uid", Index.uid);
        params.put("picnum", "" + pictureId);
        params.put("kind", "" + kind);
        HttpServer.becameBole(params, new ICallBack() {
            @Override
            public <T> void callback(T resultData) {
                ResultBean result = (ResultBean)resultData;
                // A null result shows nothing.
                if (result == null)
                    return;
                Log.i("becamebole", "callback: cankao:"+result.getReturn_code());
                try {
                    if (result.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS) {
                        App.getInstance().inform(Cankao.this, "推荐成功！您已成为该作品的伯乐~");
                        //需要更新
                        if (holder==null || simpleItem==null){
                            return ;
                        }
                        //需要改变的内容：uidarray，bolebm，boletext
                        {
                            // When both arrays exist and have the same length, each grows by one
                            // so uid i stays paired with bitmap i. Otherwise both restart with
                            // only the current user. Example: uids {a, b} with two bitmaps become
                            // {a, b, me}, with the avatar added last.
                            if (simpleItem.uidarray != null && simpleItem.bolebm != null && simpleItem.uidarray.length == simpleItem.bolebm.length) {
                                String[] newuidarray = new String[simpleItem.uidarray.length + 1];
                                for (int i = 0; i < simpleItem.uidarray.length; i++) {
                                    newuidarray[i] = simpleItem.uidarray[i];
                                }
                                newuidarray[newuidarray.length - 1] = Index.uid;
                                simpleItem.uidarray = new String[newuidarray.length];
                                for (int i = 0; i < simpleItem.uidarray.length; i++) {
                                    simpleItem.uidarray[i] = newuidarray[i];
                                }

                                Bitmap[] newbolebm = new Bitmap[simpleItem.bolebm.length + 1];
                                for (int i = 0; i < simpleItem.bolebm.length; i++) {
                                    newbolebm[i] = simpleItem.bolebm[i];
                                }
                                newbolebm[newbolebm.length - 1] = Index.touxiang;
                                simpleItem.bolebm = new Bitmap[newbolebm.length];
                                for (int i = 0; i < simpleItem.bolebm.length; i++) {
                                    simpleItem.bolebm[i] = newbolebm[i];
                                }
                            } else {
                                simpleItem.uidarray = new String[1];
                                simpleItem.bolebm = new Bitmap[1];
                                simpleItem.uidarray[0] = Index.uid;
                                simpleItem.bolebm[0] = Index.touxiang;
                            }
                            // Icons are drawn only for one to eight recommenders, and holder.bole
                            // must have at least as many views as uidarray has entries. With more
                            // than eight, the row's views are left as they were.
                            if (simpleItem.uidarray.length > 0 && simpleItem.bolebm.length > 0 && simpleItem.uidarray.length == simpleItem.bolebm.length && simpleItem.uidarray.length <= 8) {
                                holder.boletext.setImageResource(R.drawable.bole);
                                ViewGroup.LayoutParams layoutParams = holder.boletext.getLayoutParams();
                                // Sizes the label as a square whose side is the smaller of
                                // width/10 and 5% of the height. On a 1080x1920 screen that is
                                // min(108, 96), so 96x96.
                                layoutParams.width = width / 10;
                                layoutParams.height = height * 5 / 100;
                                if (((float) layoutParams.width / (float) layoutParams.height) >= 1) {
                                    layoutParams.width = (int) (((float) layoutParams.height) * 1);
                                } else {
                                    layoutParams.height = (int) (((float) layoutParams.width) / 1);
                                }

                                holder.boletext.setLayoutParams(layoutParams);
                                holder.boletext.setMaxHeight(layoutParams.height);
                                holder.boletext.setMaxWidth(layoutParams.width);
                                holder.boletext.setVisibility(View.VISIBLE);
                                // Tapping the label starts another recommendation of the same
                                // picture, with this holder stored as the row to update.
                                holder.boletext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getinstance().holder = holder;
                                        getinstance().recommendother(simpleItem.picnum);
                                    }
                                });
                                for (int i = 0; i < simpleItem.uidarray.length; i++) {
                                    holder.bole[i].setImageBitmap(App.getInstance().makeRoundCorner(simpleItem.bolebm[i]));
                                    layoutParams = holder.bole[i].getLayoutParams();
                                    // Each icon is a square whose side is the smaller of
                                    // width*3/20 and 5% of the height, for example min(162, 96) =
                                    // 96 on a 1080x1920 screen.
                                    layoutParams.width = width * 3 / 20;
                                    layoutParams.height = height * 5 / 100;
                                    if (((float) layoutParams.width / (float) layoutParams.height) >= 1) {
                                        layoutParams.width = (int) (((float) layoutParams.height) * 1);
                                    } else {
                                        layoutParams.height = (int) (((float) layoutParams.width) / 1);
                                    }
                                    holder.bole[i].setLayoutParams(layoutParams);
                                    holder.bole[i].setMaxHeight(layoutParams.height);
                                    holder.bole[i].setMaxWidth(layoutParams.width);
                                    holder.bole[i].setVisibility(View.VISIBLE);
                                    holder.bole[i].setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            //点击跳转到用户的作品页面
                                            for (int i = 0; i < holder.bole.length; i++) {
                                                if (view.getId() == holder.bole[i].getId()) {
                                                    getinstance().tjjbtzuid(simpleItem.uidarray[i]);
                                                    break;
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    } else if (result.getReturn_code() == 5) {
                        App.getInstance().inform(Cankao.this, "推荐失败，该作品赞数已经超过160，不能再进行推荐");
                    }  else if (result.getReturn_code() == 6) {
                        App.getInstance().inform(Cankao.this, "推荐失败，该作品发布时间已经超过24小时，不能再进行推荐");
                    } else if (result.getReturn_code() == 9) {
                        App.getInstance().inform(Cankao.this, "推荐失败，您今天的推荐次数已用完");
                    } else if (result.getReturn_code() == 7) {
                        App.getInstance().inform(Cankao.this, "推荐失败，您已经推荐过这幅作品了");
                    } else if (result.getReturn_code() == 8) {
                        App.getInstance().inform(Cankao.this, "操作失败，不能当自己作品的伯乐，自荐作品可以在主页‘我-作品'中进行");
                    } else if (result.getReturn_code() == 10) {
                        App.getInstance().inform(Cankao.this, "推荐失败，该作品的伯乐已经满员了");
                    } else {
                        App.getInstance().inform(Cankao.this, "推荐失败，请检查网络连接");
                    }
                } catch (Throwable throwable) {
                }
            }
        });
    }

    /**
     * Opens Userpage after message 243 reports that the page data was fetched. Request code 6
     * comes back to onActivityResult, which only calls super.
     */
    public void tzuidpage0() {
        Intent intent = new Intent(this, Userpage.class);
        startActivityForResult(intent, 6);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Resets both tabs to size 16, then enlarges only the checked one to 20. If no button is
     * checked, both stay at 16.
     */
    public void sizeset() {
        zuixin.setTextSize(16);
        zuixin.setTextSize(16);
        remen.setTextSize(16);
        remen.setTextSize(16);
        if (radiogroup.getCheckedRadioButtonId()== zuixin.getId()) {
            zuixin.setTextSize(20);
            zuixin.setTextSize(20);
        } else if (radiogroup.getCheckedRadioButtonId()== remen.getId()) {
            remen.setTextSize(20);
            remen.setTextSize(20);
        }
    }

    //收藏作品
    public boolean tjjbzd(final int num) {
        boolean flag=true;
        if (Index.loginbj == 2 && !Index.uid.equals("")) {
            HashMap<String, String> map = new HashMap();
            App.getInstance().collectTuse(this,1,num);
            map.put("kind", "tuse");
            MobclickAgent.onEvent(this, "collectzp", map);
        } else {
            flag=false;
            App.getInstance().logininform("未登录下无法收藏作品，请先登录哦", Cankao.this, Cankao.this);
        }
        return flag;
    }

    //点击作品
    public void tjtusepic(final int picnum) {
        tjtusezoom(picnum);
    }

    /**
     * Shows a work at full size. It uses the cached data0 file when that exists. Otherwise it
     * downloads the image with beiyong2 set to 1; httpget then sends 500, and the handler zooms
     * the new file.
     */
    public void tjtusezoom(final int picnum) {
        if (Math.abs(System.currentTimeMillis()-timepicclick)<1000) {
            return;
        }
        timepicclick = System.currentTimeMillis();
        // Negative numbers, such as the -1 entries recyclenumber starts with, are ignored after
        // the debounce stamp has already been updated.
        if (picnum < 0) {
            return;
        }
        File file = new File(Index.getSDPath() + "/zuixintuse/" + picnum + "/data0");
        if (file.exists()) {
            imageview.setBackgroundColor(Color.WHITE);
            App.getInstance().zoompicture(this, file, imageview, false, false);
            MobclickAgent.onEvent(this, "zoomtuse");
        } else {
            //下载后放大
            Thread thread = new Thread(() -> {
                httpget httpget = new httpget(picnum, 2018,0,1);
                httpget.start();
            });
            thread.start();
        }
    }

    //关注用户
    public boolean tjjbcenter(final String uid, final int pictureIndex) {
        boolean flag=true;
        if (!Index.uid.equals("") && Index.loginbj == 2) {
            if (Index.uid.equals(uid)) {
                App.getInstance().inform_toast(this, "不能关注自己哦~~");
                flag=false;
            } else {
                if (!uid.equals("")) {
                    App.getInstance().guanzhuUser(this, uid);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("kind", "guanzhu");
                    MobclickAgent.onEvent(this, "guanzhu", map);
                } else {
                    App.getInstance().inform_toast(this, "关注失败，用户信息有误");
                    flag=false;
                }
            }
        } else {
            App.getInstance().logininform("关注需要先登录哦", this, this);
            flag=false;
        }
        return flag;
    }

    //动画
    public void tangguoanimation(int x, int y, final int picnum) {
        if (!App.animationset) {
            return;
        }
        if (x >= 0 && y >= 0) {
            try {
                y = y - numplus.getHeight();
                ObjectAnimator translationY = ObjectAnimator.ofFloat(numplus, "translationY", y, y - numplus.getHeight());
                ObjectAnimator alpha = ObjectAnimator.ofFloat(numplus, "alpha", 1f, 0.2f);
                numplus.setTranslationX(x - numplus.getWidth() / 2);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(translationY).with(alpha);
                animatorSet.setDuration(600);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Hiding the view at the end leaves it ready for the next run, which makes
                        // it visible again before starting.
                        numplus.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                numplus.setVisibility(View.VISIBLE);
                animatorSet.start();
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Only explains how a work gets published; nothing is sent.
     */
    public void publish(View view){
        App.getInstance().inform(this,"在涂色页涂完，点右上角提交后，可以发布作品。发布后将能在参考栏显示哦~~");
    }

    /**
     * Opens another user's page. After the shared one-second debounce, a uid of 28 or 32
     * characters starts MyThread kind 1406 and shows the loading dialog. The thread answers with
     * 243, which opens Userpage, or 244, which shows a toast; both reset tzuidload. A uid of any
     * other length only shows a toast.
     */
    public void tjjbtzuid(final String uid) {
        if (Math.abs(System.currentTimeMillis()-timepicclick)<1000) {
            return;
        }
        timepicclick = System.currentTimeMillis();
        if (uid.length()==28 || uid.length()==32) {
            new MyThread(2, 1406,uid).start();
            tzuidtime = System.currentTimeMillis();
            tzuidload = 1;
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = App.getInstance().dialogshow(this, dialog, "正在加载~~<（￣▽￣）>");
        } else {
            App.getInstance().inform_toast(this, "用户信息有误，跳转失败");
        }
    }

    /**
     * Results from Challengelist, Userpage and TusePlayBack get no handling here beyond the base
     * class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One HTTP job, selected by kind and run synchronously by start() on the caller's thread, so
     * every caller wraps it in a Thread. picnum is the number placed in the URL, and beiyong2
     * selects the follow-up message for kind 2018.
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
        int relinkcout = 0;

        /**
         * The constructors only copy their arguments. Fields not passed in keep 0, the empty
         * string or null.
         */
        public httpget() {
        }

        public httpget(int num, int kind) {
            this.picnum = num;
            this.kind = kind;
        }

        public httpget(int num, int kind, int beiyong) {
            this.picnum = num;
            this.kind = kind;
            this.beiyong = beiyong;
        }

        public httpget(int num, int kind, int beiyong, int beiyong2) {
            this.picnum = num;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
        }

        public httpget(int num, int kind, int beiyong, int beiyong2, int beiyong3) {
            this.picnum = num;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
        }

        public httpget(int num, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4) {
            this.picnum = num;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
        }

        public httpget(int num, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4, String beiyongstr, String beiyongstr2, String beiyongstr3, Bitmap beiyongbm, int i) {
            this.picnum = num;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
            this.beiyongstr3 = beiyongstr3;
            this.beiyongbm = beiyongbm;
            this.relinkcout = i;
        }

        public httpget(int num, int kind, int beiyong, int beiyong2, int beiyong3, String beiyongstr) {
            this.picnum = num;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyongstr = beiyongstr;
        }

        public httpget(int num, int kind, int beiyong, int beiyong2, String beiyongstr) {
            this.picnum = num;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyongstr = beiyongstr;
        }

        public httpget(int num, int kind, int beiyong, String beiyongstr) {
            this.picnum = num;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
            this.beiyong = beiyong;
        }

        public httpget(int num, int kind, int beiyong, String beiyongstr, String beiyongstr2) {
            this.picnum = num;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
        }

        public httpget(int num, int kind, Bitmap bitmap) {
            this.picnum = num;
            this.kind = kind;
            this.beiyongbm = bitmap;
        }

        public httpget(int num, int kind, String beiyongstr) {
            this.picnum = num;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
        }

        public httpget(int num, int kind, String beiyongstr, String beiyongstr2) {
            this.picnum = num;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
        }

        /**
         * Runs the job for kind. It returns false on any error and true otherwise, including when
         * kind matches no branch. The finally block closes every stream and the connection. A file
         * still referenced by part at that point was left half-written, so it is deleted.
         */
        public boolean start() {
            HttpURLConnection httpURLConnection = null;
            DataInputStream dis = null;
            FileOutputStream fos = null;
            File part = null;
            try {
                if (kind == 2018) {
                    // Kind 2018 saves the work's image to zuixintuse/<picnum>/data0, with 5-second
                    // connect and read timeouts.
                    URL url = new URL("http://" + Constants.domaincdn + "/pic/tuse?picnum=" + picnum);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setConnectTimeout(5 * 1000);
                    httpURLConnection.setReadTimeout(5 * 1000);
                    httpURLConnection.setRequestMethod("GET");
                    dis = new DataInputStream(httpURLConnection.getInputStream());

                    byte[] buffer = new byte[4096];
                    int len;
                    File file1 = new File(Index.getSDPath() + "//zuixintuse/" + picnum + "/");
                    file1.mkdirs();
                    // part marks the file as incomplete until the copy loop ends. If the stream
                    // fails partway, finally deletes the file, so a later exists() check never
                    // finds a truncated image.
                    fos = new FileOutputStream(part = new File(Index.getSDPath() + "//zuixintuse/" + picnum + "/" + "data0"));
                    while ((len = dis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }

                    fos.close();
                    // Clearing part keeps finally from deleting the finished file.
                    part = null;
                    //接收完毕
                    Message message = new Message();
                    // beiyong2 1 leads to a zoom and 2 to baozou. Any other value leaves what at
                    // 0, a code the handler ignores.
                    if (beiyong2 == 1) {
                        message.what = 500;
                    } else if (beiyong2 == 2) {
                        message.what = 510;
                    }

                    message.arg1 = picnum;
                    myHandler.sendMessage(message);
                    dis.close();

                    httpURLConnection.disconnect();
                } else if (kind == 2012) {
                    URL url = null;
                    // mode 0 requests the plain recent list; any other mode adds spare=free to the
                    // query.
                    if (mode==0){
                        url= new URL("http://" + Constants.domain+":51701/list/tusegao/reference?keywords=recent&picnum=" + picnum);
                    }
                    else {
                        url= new URL("http://" + Constants.domain+":51701/list/tusegao/reference?keywords=recent&spare=free&picnum=" + picnum);
                    }
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setConnectTimeout(5 * 1000);
                    httpURLConnection.setReadTimeout(5 * 1000);
                    httpURLConnection.setRequestMethod("GET");
                    dis = new DataInputStream(httpURLConnection.getInputStream());
                    byte[] datab = App.getInstance().getByInputStream(dis);

                    String datastring = new String(datab, "UTF-8");
                    JSONObject jsonObject = new JSONObject(datastring);
                    JSONArray array1 = jsonObject.getJSONArray("picnum");
                    int array1length = array1.length();
                    // The result is applied only if the recent tab is still selected, so a slow
                    // answer cannot overwrite a list fetched for the other tab. In that case no
                    // message is sent at all.
                    if (array1length >= 1 && Cankao.this.kind == 0) {
                        int[] numbers = new int[array1length];
                        for (int i = 0; i < numbers.length; i++) {
                            numbers[i] = (int) array1.get(i);
                        }

                        // App.bubbleSort reorders the numbers in place before they replace
                        // recyclenumber.
                        App.getInstance().bubbleSort(numbers);
                        // Assigned from this background thread. Message 818 then rebuilds the list
                        // on the main thread.
                        recyclenumber = numbers;
                        Message message = new Message();
                        message.what = 818;
                        myHandler.sendMessage(message);
                    } else if (array1length == 0 && Cankao.this.kind == 0) {
                        Message message = new Message();
                        message.what = 819;
                        myHandler.sendMessage(message);
                    }
                    dis.close();

                    httpURLConnection.disconnect();
                } else if (kind == 2013) {
                    URL url = null;
                    if (mode==0){
                        url= new URL("http://" + Constants.domain+":51701/list/tusegao/reference?keywords=popular&picnum=" + picnum);
                    }
                    else {
                        url= new URL("http://" + Constants.domain+":51701/list/tusegao/reference?keywords=popular&spare=free&picnum=" + picnum);
                    }
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setConnectTimeout(5 * 1000);
                    httpURLConnection.setReadTimeout(5 * 1000);
                    httpURLConnection.setRequestMethod("GET");
                    dis = new DataInputStream(httpURLConnection.getInputStream());
                    byte[] datab = App.getInstance().getByInputStream(dis);
                    String datastring = new String(datab, "UTF-8");
                    JSONObject jsonObject = new JSONObject(datastring);
                    JSONArray array1 = jsonObject.getJSONArray("picnum");
                    JSONArray array2 = jsonObject.getJSONArray("like");
                    int array1length = array1.length();
                    // The same tab check as kind 2012, here for the popular tab.
                    if (array1length >= 1 && Cankao.this.kind == 1) {
                        int[] numbers = new int[array1length];
                        Pipei pipei[] = new Pipei[array1length];
                        for (int i = 0; i < numbers.length; i++) {
                            numbers[i] = (int) array1.get(i);
                            int likei = 0;
                            // A missing or non-integer like entry counts as 0, so the like array
                            // may be shorter than the picnum array.
                            try {
                                likei = (int) array2.get(i);
                            } catch (Throwable throwable) {
                            }
                            pipei[i] = new Pipei(likei, numbers[i]);
                        }

                        // Sorts by like count, highest first. Arrays.sort is stable for objects,
                        // so equal counts keep the server's order. Example: picnums {5, 7, 9} with
                        // likes {2, 10, 4} become {7, 9, 5}.
                        Arrays.sort(pipei, new Comparator<Pipei>() {
                            @Override
                            public int compare(Pipei o1, Pipei o2) {
                                return o2.num - o1.num;
                            }
                        });

                        for (int i = 0; i < numbers.length; i++) {
                            numbers[i] = pipei[i].picnum;
                        }
                        recyclenumber = numbers;
                        Message message = new Message();
                        message.what = 818;
                        myHandler.sendMessage(message);
                    } else if (array1length == 0 && Cankao.this.kind == 1) {
                        Message message = new Message();
                        message.what = 819;
                        myHandler.sendMessage(message);
                    }

                    dis.close();
                    httpURLConnection.disconnect();
                } else if (kind == 2002 || kind == 2005) {
                    URL url = null;
                    if (kind == 2002) {
                        url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/" + "lunkuodata" + "?picnum=" + picnum);
                    } else if (kind == 2005) {
                        url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/" + "fengedata" + "?picnum=" + picnum);
                    }
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setConnectTimeout(5 * 1000);
                    httpURLConnection.setReadTimeout(5 * 1000);
                    httpURLConnection.setRequestMethod("GET");
                    dis = new DataInputStream(httpURLConnection.getInputStream());

                    byte[] buffer = new byte[4096];
                    int len;
                    File file1 = new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/");
                    file1.mkdirs();
                    String path = "";
                    if (kind == 2002) {
                        path = "//zuixinpic/" + picnum + "/" + "lunkuodata";
                    } else if (kind == 2005) {
                        path = "//zuixinpic/" + picnum + "/" + "fengedata";
                    }
                    fos = new FileOutputStream(part = new File(Index.getSDPath() + path));
                    while ((len = dis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }

                    fos.close();
                    part = null;
                    //接收完毕
                    dis.close();
                    httpURLConnection.disconnect();
                } else if (kind == 2061) {
                    // Kind 2061 downloads the work's replay record, unzips it with App.unZip and
                    // writes the result to record.txt in the work's folder.
                    String ip = Constants.domaincdn;
                    URL url = new URL("http://" + ip + "/data/" + "tuserecord" + "?picnum=" + picnum);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setConnectTimeout(5 * 1000);
                    httpURLConnection.setReadTimeout(5 * 1000);
                    httpURLConnection.setRequestMethod("GET");
                    dis = new DataInputStream(httpURLConnection.getInputStream());
                    byte[] buffer = App.getInstance().getByInputStream(dis);
                    byte[] jsondata = App.getInstance().unZip(buffer);

                    String path = Index.getSDPath() + "//zuixintuse/" + picnum + "/";
                    File file1 = new File(path);
                    file1.mkdirs();
                    fos = new FileOutputStream(new File(path+"record.txt"));
                    fos.write(jsondata, 0, jsondata.length);
                    fos.close();
                    //接收完毕
                    path = Index.getSDPath() + "/zuixintuse/" + picnum + "/";
                    // This local picnum hides the field. It holds the picture number read from the
                    // work's picnum file, and 842 passes it on in arg1.
                    int picnum = App.getInstance().getfilenum(new File(path + "picnum"));
                    // Below 101 no message is sent, and the still-armed MyThread2 timeout later
                    // reports the failure.
                    if (picnum>=101){
                        Message message = new Message();
                        message.what = 842;
                        message.arg1 = picnum;
                        myHandler.sendMessage(message);
                    }
                    dis.close();
                    httpURLConnection.disconnect();
                }
            } catch (Throwable throwable) {
                // Only the list fetches report failure directly, cancelling the dialog on the main
                // thread through post. Failures of the other kinds send nothing.
                if (kind == 2012 || kind == 2013) {
                    myHandler.post(() -> {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        App.getInstance().inform_toast(Cankao.this, "获取失败！");
                    });
                }
                return false;
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (Throwable ignored) {
                }
                // Deletes the partly written file of a failed 2018, 2002 or 2005 download. Kind
                // 2061 never sets part.
                if (part != null) part.delete();
                try {
                    if (dis != null) dis.close();
                } catch (Throwable ignored) {
                }
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }
            return true;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, the
     * main thread. That is why worker threads send Messages here instead of touching views. Codes
     * are matched in one if-else chain, and unknown codes, including 0, do nothing.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 279) {//获取图色回放失败
                if (dialog != null) {
                    dialog.cancel();
                }
                // Clearing the flag here as well as in MyThread2 means each timed-out download is
                // reported once.
                gxhfloadbj = 0;
                App.getInstance().inform_toast( Cankao.this, "获取失败！");
            } else if (msg.what == 500) {//看大图
                // Zooms only if the downloaded file is present at the path built from arg1.
                String path = Index.getSDPath() + "/zuixintuse/" + msg.arg1 + "/data0";
                File file=new File(path);
                if (file.exists()) {
                    imageview.setBackgroundColor(Color.WHITE);
                    App.getInstance().zoompicture( Cankao.this, file, imageview, false, false);
                    MobclickAgent.onEvent(Cankao.this, "zoomtuse");
                }
            } else if (msg.what == 510) {//抱走
                App.getInstance().baozou( Cankao.this, 2, msg.arg1, false);
            } else if (msg.what == 243) {//进入用户页面
                if (dialog != null) {
                    dialog.cancel();
                }
                tzuidpage0();
                tzuidload = 0;
            } else if (msg.what == 244) {//跳转失败
                if (dialog != null) {
                    dialog.cancel();
                }
                App.getInstance().inform_toast( Cankao.this, "跳转失败!");
                tzuidload = 0;
            } else if (msg.what == 842) {//图色回放分享
                gxhfloadbj = 0;
                if (dialog != null) {
                    dialog.cancel();
                }
                // Shows a new loading dialog, which MyThread9 receives through the dialog field.
                dialog = App.getInstance().dialogshow(Cankao.this, dialog, "正在加载~~<（￣▽￣）>");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("kind", "fenxiang");
                MobclickAgent.onEvent( Cankao.this, "tusehf", map);
                // MyThread9.start() is a plain method, so the replay is prepared on the main
                // thread before this message returns.
                int picnum=msg.arg1;
                (new MyThread9(picnum)).start();
            } else if (msg.what == 696) {//关注成功
                Index.guanzhunum++;
                App.getInstance().inform_toast( Cankao.this, "关注成功！");
            } else if (msg.what == 770) {//作品收藏成功
                // The flag/collect folder records that the first-time hint has been shown. The
                // first success creates it and shows the long hint, and later successes only show
                // a toast.
                if (Index.uid.length() > 0 && Index.loginbj == 2) {
                    String path = Index.getSDPath() + "/flag/collect/";
                    File file1 = new File(path);
                    if (!file1.exists()) {
                        file1.mkdirs();
                        App.getInstance().inform( Cankao.this, "收藏成功！可在‘我-作品墙-收藏’栏中查看~~");
                    } else {
                        App.getInstance().inform_toast( Cankao.this, "收藏成功！");
                    }
                }
            } else if (msg.what == 797) {//操作成功
                App.getInstance().inform_toast( Cankao.this, "操作成功");
            } else if (msg.what == 798) {//操作失败
                App.getInstance().inform_toast( Cankao.this, "操作失败");
            } else if (msg.what == 811) {//推荐成功
                App.getInstance().inform( Cankao.this, "推荐成功！您已成为该作品的伯乐~");
                //需要更新
                if (holder==null||simpleItem==null){
                    return ;
                }
                //需要改变的内容：uidarray，bolebm，boletext
                try {
                    if (simpleItem!=null){
                        if (simpleItem.uidarray!=null && simpleItem.bolebm!=null && simpleItem.uidarray.length==simpleItem.bolebm.length){
                            String[] newuidarray=new String[simpleItem.uidarray.length+1];
                            for (int i=0;i<simpleItem.uidarray.length;i++){
                                newuidarray[i]=simpleItem.uidarray[i];
                            }
                            newuidarray[newuidarray.length-1]=Index.uid;
                            simpleItem.uidarray=new String[newuidarray.length];
                            for (int i=0;i<simpleItem.uidarray.length;i++){
                                simpleItem.uidarray[i]=newuidarray[i];
                            }

                            Bitmap[] newbolebm=new Bitmap[simpleItem.bolebm.length+1];
                            for (int i=0;i<simpleItem.bolebm.length;i++){
                                newbolebm[i]=simpleItem.bolebm[i];
                            }
                            newbolebm[newbolebm.length-1]= Index.touxiang;
                            simpleItem.bolebm=new Bitmap[newbolebm.length];
                            for (int i=0;i<simpleItem.bolebm.length;i++){
                                simpleItem.bolebm[i]=newbolebm[i];
                            }
                        }
                        else {
                            simpleItem.uidarray=new String[1];
                            simpleItem.bolebm=new Bitmap[1];
                            simpleItem.uidarray[0]=Index.uid;
                            simpleItem.bolebm[0]= Index.touxiang;
                        }
                        if (simpleItem.uidarray.length > 0 && simpleItem.bolebm.length > 0 && simpleItem.uidarray.length == simpleItem.bolebm.length && simpleItem.uidarray.length <= 8) {
                            holder.boletext.setImageResource(R.drawable.bole);
                            ViewGroup.LayoutParams layoutParams= holder.boletext.getLayoutParams();
                            layoutParams.width = width/10;
                            layoutParams.height = height *5/100;
                            if (((float)layoutParams.width / (float)layoutParams.height) >= 1) {
                                layoutParams.width = (int) (((float) layoutParams.height) * 1);
                            } else {
                                layoutParams.height = (int) (((float) layoutParams.width) / 1);
                            }
                            holder.boletext.setLayoutParams(layoutParams);
                            holder.boletext.setMaxHeight(layoutParams.height);
                            holder.boletext.setMaxWidth(layoutParams.width);
                            holder.boletext.setVisibility(View.VISIBLE);
                            holder.boletext.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getinstance().holder = holder;
                                    getinstance().recommendother(simpleItem.picnum);
                                }
                            });
                            for (int i = 0; i < simpleItem.uidarray.length; i++) {
                                holder.bole[i].setImageBitmap(App.getInstance().makeRoundCorner(simpleItem.bolebm[i]));
                                layoutParams= holder.bole[i].getLayoutParams();
                                layoutParams.width = width*3/20;
                                layoutParams.height = height *5/100;
                                if (((float)layoutParams.width / (float)layoutParams.height) >= 1) {
                                    layoutParams.width = (int) (((float) layoutParams.height) * 1);
                                } else {
                                    layoutParams.height = (int) (((float) layoutParams.width) / 1);
                                }
                                holder.bole[i].setLayoutParams(layoutParams);
                                holder.bole[i].setMaxHeight(layoutParams.height);
                                holder.bole[i].setMaxWidth(layoutParams.width);
                                holder.bole[i].setVisibility(View.VISIBLE);
                                holder.bole[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //点击跳转到用户的作品页面
                                        for (int i=0;i<holder.bole.length;i++){
                                            if (view.getId()==holder.bole[i].getId()){
                                                getinstance().tjjbtzuid(simpleItem.uidarray[i]);
                                                break;
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }catch (Throwable throwable){
                }
            }else if (msg.what == 812) {//推荐失败
                // Codes 810 and 812 to 817 each show one fixed refusal text, the same texts
                // becameBole shows for its return codes.
                App.getInstance().inform( Cankao.this, "推荐失败，该作品赞数已经超过160，不能再进行推荐");
            } else if (msg.what == 813) {//推荐失败
                App.getInstance().inform( Cankao.this, "推荐失败，该作品发布时间已经超过24小时，不能再进行推荐");
            } else if (msg.what == 814) {//推荐失败
                App.getInstance().inform( Cankao.this, "推荐失败，您今天的推荐次数已用完");
            } else if (msg.what == 815) {//推荐失败
                App.getInstance().inform( Cankao.this, "推荐失败，您已经推荐过这幅作品了");
            } else if (msg.what == 816) {//推荐失败
                App.getInstance().inform( Cankao.this, "推荐失败，请检查网络连接");
            } else if (msg.what == 817) {//推荐失败
                App.getInstance().inform( Cankao.this, "推荐失败，该作品的伯乐已经满员了");
            } else if (msg.what == 810) {
                App.getInstance().inform( Cankao.this, "操作失败，不能当自己作品的伯乐，自荐作品可以在主页‘我-作品'中进行");
            } else if (msg.what == 818) {
                //recycleview显示可以使用了
                if (dialog != null) {
                    dialog.cancel();
                }
                // Runs after httpget has stored the new numbers in recyclenumber, so the list is
                // built or reloaded with them.
                recycleviewload();
            } else if (msg.what == 819) {
                //没有可参考的了
                blank.setImageResource(R.drawable.blanknormal);
                blank.setVisibility(View.VISIBLE);
                if (dialog != null) {
                    dialog.cancel();
                }
                App.getInstance().inform_toast( Cankao.this, "暂无参考作品");
            } else if (msg.what == 823) {//recycle加载完毕
                // Restores the height only while the animation is visible, so repeated 823
                // messages do not resize the list again.
                if (Kawaii_LoadingView.getVisibility() == View.VISIBLE) {
                    recycleviewlayout(false);//放大
                    Kawaii_LoadingView.setVisibility(View.GONE);//加载动画
                }
                Kawaii_LoadingView.stopMoving();
            } else if (msg.what == 824) {//recycle加载
                // Shrinks the list only while the animation is hidden, so several 824 messages in
                // a row shrink it once. Each of them still scrolls 30 dp.
                if (Kawaii_LoadingView.getVisibility() != View.VISIBLE) {
                    recycleviewlayout(true);//缩小
                }
                Kawaii_LoadingView.setVisibility(View.VISIBLE);
                Kawaii_LoadingView.startMoving();
                recyclemove(30);
            }
        }
    };

    /**
     * 回放图色
     */
    class MyThread9 {
        /**
         * Not a Thread: message 842 calls start() directly. It replays the folder of gxhfnumber
         * through App.gxhuifangtuse. When that returns true, it stores picnumhuifang in the static
         * TusePlayBack.picnum first and then launches TusePlayBack with request code 47.
         */
        public int picnumhuifang = 0;

        public MyThread9(int picnumhuifang) {
            this.picnumhuifang = picnumhuifang;
        }

        public void start() {
            String path = Index.getSDPath() + "/zuixintuse/" + gxhfnumber;
            boolean bj = App.getInstance().gxhuifangtuse( Cankao.this, dialog, path, false);
            if (bj) {
                TusePlayBack.picnum = picnumhuifang;
                Intent intent = new Intent( Cankao.this, TusePlayBack.class);
                startActivityForResult(intent, 47);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        }
    }

    //守护线程，检查图色回放下载超时
    class MyThread2 extends Thread {
        public MyThread2() {
        }

        /**
         * Polls every 50 ms while daemonThread is true, which onCreate sets before starting this
         * thread. A download armed by tjjbgxhf that is still running after more than 15 seconds
         * gets one 279 message; clearing gxhfloadbj prevents repeats. Example: if armed at time t,
         * checks up to t+15000 pass and the first check after that fires.
         */
        public void run() {
            while (daemonThread) {
                //使得daemonThread能够退出
                long currenttime = System.currentTimeMillis();
                //图色回放下载时间太长了
                if (gxhfloadbj == 1 && currenttime - gxhfstarttime > 15 * 1000) {
                    Message message = new Message();
                    message.what = 279;
                    myHandler.sendMessage(message);
                    gxhfloadbj = 0;
                }
                App.getInstance().delay(50);
            }
        }
    }


    /**
     * Worker for one server action, selected by kind. Kind 1406 only calls App.netgetuserpage and
     * answers 243 or 244. Every other kind opens a socket to Constants.domain on port 51700 and
     * runs App.netpublic. For ckind 2 it then writes Index.id and kind, followed by fields that
     * depend on kind. If the connection fails, the whole job restarts on a new thread with a
     * longer timeout.
     */
    class MyThread extends Thread {
        /**
         * ckind decides whether the id and kind header is written. beiyong to beiyong3 and
         * beiyongstr carry the request values, and relinkcout counts connect retries.
         */
        int ckind = 1;
        int kind = 0;
        int beiyong = 0;
        int beiyong2 = 0;
        int beiyong3 = 0;
        int beiyong4 = 0;
        String beiyongstr = "";
        String beiyongstr2 = "";
        String beiyongstr3 = "";
        Bitmap beiyongbm;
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

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4, String beiyongstr, String beiyongstr2, String beiyongstr3, Bitmap beiyongbm, int i) {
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
            this.relinkcout = i;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, String beiyongstr) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyongstr = beiyongstr;
        }

        public MyThread(int ckind, int kind, int beiyong, String beiyongstr) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
            this.beiyong = beiyong;
        }

        /**
         * Stores the uid for kind 1406 in beiyongstr.
         */
        public MyThread(int ckind, int kind, String id) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyongstr = id;
        }

        @Override
        public void run() {
            if (kind == 1406) {
                String uid = beiyongstr;
                int bool = App.getInstance().netgetuserpage(uid);
                if (bool == 21) {
                    Message message = new Message();
                    message.what = 243;
                    myHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 244;
                    myHandler.sendMessage(message);
                }
            } else {
                Socket s = new Socket();
                try {
                    // Connect timeouts grow with each retry: 500, 1000, 1500, 2000 and 2500 ms for
                    // counts 0 to 4, then 8000 ms from count 5 on.
                    if (relinkcout < 5) {
                        s.connect(new InetSocketAddress(Constants.domain, 51700), 500 + (relinkcout * 500));
                    } else {
                        s.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                    }
                } catch (Throwable throwable) {
                    try {
                        // Retries stop at count 5. If the 8000 ms attempt then fails, execution
                        // falls through: the stream setup below throws on the unconnected socket,
                        // and the outer catch sends 798.
                        if (relinkcout < 5) {
                            relinkcout++;
                            // The new thread repeats this job with the higher count, while this
                            // one closes its socket and ends.
                            new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout).start();
                            s.close();
                            return;
                        }
                    } catch (Throwable throwables) {
                        try {
                            s.close();
                        } catch (Throwable throwabless) {
                        }
                        return;
                    }
                }
                DataOutputStream out = null;
                DataInputStream in = null;
                try {
                    out = new DataOutputStream(s.getOutputStream());
                    in = new DataInputStream(s.getInputStream());
                    // App.netpublic runs first on every connection, before the header and any
                    // kind-specific data.
                    App.getInstance().netpublic(s, in, out, ckind);
                    if (ckind == 2) {
                        out.writeInt(Index.id);
                        out.writeInt(kind);
                        out.flush();
                        if (kind == 1406) {
                            String pid = beiyongstr;
                            int bool = App.getInstance().netgetuserpage(pid);
                            if (bool == 21) {
                                Message message = new Message();
                                message.what = 243;//进入用户页面
                                myHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 244;//跳转失败
                                myHandler.sendMessage(message);
                            }
                        } else if (kind == 1426) {
                            // Kind 1426 sends the uid and two ints and does not wait for an
                            // answer, so no message follows it.
                            out.writeUTF(Index.uid);
                            out.writeInt(beiyong);
                            out.writeInt(beiyong2);
                        } else if (kind == 1493) {
                            out.writeUTF(Index.uid);
                            out.writeInt(beiyong);
                            out.writeInt(beiyong2);
                            // Kinds 1493 and 1750 write the same three fields and turn the
                            // server's boolean reply into message 797 or 798.
                            boolean bool = in.readBoolean();
                            if (bool) {
                                Message message = new Message();
                                message.what = 797;//操作成功
                                myHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 798;//操作失败
                                myHandler.sendMessage(message);
                            }
                        }  else if (kind == 1775) {
                            // Kind 1775 writes its three ints before the uid, while the other
                            // kinds write the uid first.
                            out.writeInt(beiyong);
                            out.writeInt(beiyong2);
                            out.writeInt(beiyong3);
                            out.writeUTF(Index.uid);
                            boolean bool = in.readBoolean();
                            if (bool) {
                                Message message = new Message();
                                message.what = 797;//操作成功
                                myHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 798;//操作失败
                                myHandler.sendMessage(message);
                            }
                        } else if (kind == 1750) {
                            out.writeUTF(Index.uid);
                            out.writeInt(beiyong);
                            out.writeInt(beiyong2);
                            boolean bool = in.readBoolean();
                            if (bool) {
                                Message message = new Message();
                                message.what = 797;//操作成功
                                myHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 798;//操作失败
                                myHandler.sendMessage(message);
                            }
                        }
                    }
                    // Closed here and again in finally. An error anywhere in the exchange sends
                    // 798.
                    s.close();
                } catch (Throwable e) {
                    myHandler.sendEmptyMessage(798);
                } finally {
                    try {
                        s.close();
                    } catch (Throwable throwable) {
                    }
                }
            }
        }
    }
    /**
     * Pairs a count (num) with a picture number, so that kind 2013 can sort the numbers by like
     * count.
     */
    public class Pipei {
        public Pipei(int num, int picnum) {
            this.num = num;
            this.picnum = picnum;
        }

        public Pipei(int num, int picnum, boolean wflag) {
            this.num = num;
            this.picnum = picnum;
            this.flag = wflag;
        }

        int picnum = 0;
        int num = 0;
        boolean flag = false;
    }

    /**
     * Order matters here. instance and the -1 fill come first. mode is read before lockbmgx builds
     * URLs. ui() finds the views that lockbmgx and the handler use. daemonThread is set before
     * MyThread2 starts, or its loop would end at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cankao);
        instance = this;
        for (int i = 0; i < recyclenumber.length; i++) {
            recyclenumber[i] = -1;
        }
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // getInt returns 0 when the key is absent. When there are no extras at all, the
                // static mode keeps the value from the previous launch.
                mode=extras.getInt("mode");
            }
        } catch (Throwable throwable) {
        }
        ui();

        daemonThread = true;
        (new MyThread2()).start();
        lockbmgx();

        // Logs the launch with its mode. For values other than 0 and 1 the map stays empty.
        Map<String,String> map = new HashMap<String,String>();
        if (mode==0){
            map.put("mode","click");
        }else if (mode==1){
            map.put("mode","free");
        }
        MobclickAgent.onEvent(this, "cankao", map);
    }

    /**
     * Looks up the views, wires the tab and refresh listeners, and sizes the overlays from width
     * and height. The list stays hidden until recycleviewload shows it.
     */
    public void ui() {
        refreshLayout=findViewById(R.id.swiperefreshlayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lockbmgx();
                // The swipe spinner stops at once, because lockbmgx shows its own loading dialog.
                refreshLayout.setRefreshing(false);
            }
        });
        recyclerView= findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.GONE);
        recycleviewlayout(false);//放大

        zuixin = findViewById(R.id.zuixin);
        remen = findViewById(R.id.remen);
        radiogroup =findViewById(R.id.radiobutton);
        // Both tab listeners have the same body: the tapped view's id decides kind, then sizeset
        // runs and a new fetch starts.
        zuixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int kind = 0;
                if (v.getId() == remen.getId()) {
                    kind = 1;
                }
                Cankao.this.kind = kind;
                sizeset();
                lockbmgx();//更新
            }
        });
        remen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int kind = 0;
                if (v.getId() == remen.getId()) {
                    kind = 1;
                }
                Cankao.this.kind = kind;
                sizeset();
                lockbmgx();//更新
            }
        });

        imageview=findViewById(R.id.imageview);
        imageview.setVisibility(View.GONE);

        Kawaii_LoadingView = findViewById(R.id.Kawaii_LoadingView);
        Kawaii_LoadingView.setVisibility(View.GONE);

        numplus =findViewById(R.id.numplus);
        numplus.setVisibility(View.INVISIBLE);

        becomebole=findViewById(R.id.becomebole);
        ViewGroup.LayoutParams layoutParams = becomebole.getLayoutParams();
        // Makes becomebole a square whose side is the smaller of three quarters of the width and
        // 60% of the height. On a 1080x1920 screen that is min(810, 1152), so 810x810.
        layoutParams.width = width*6 / 8;
        layoutParams.height = height*60/100;
        if (((float) layoutParams.width / (float) layoutParams.height) >= 1) {
            layoutParams.width = (int) (((float) layoutParams.height) * 1);
        } else {
            layoutParams.height = (int) (((float) layoutParams.width / 1));
        }
        becomebole.setLayoutParams(layoutParams);
        becomebole.setMaxWidth(layoutParams.width);
        becomebole.setMaxHeight(layoutParams.height);
        becomebole.setImageBitmap(null);
        becomebole.setVisibility(View.INVISIBLE);

        //blank和获取作品失败使用这个imageview即可blank
        blank = findViewById(R.id.blank);
        layoutParams = (ViewGroup.LayoutParams) blank.getLayoutParams();
        // blank is two thirds of the screen width wide, with its height derived from that width by
        // a fixed ratio.
        layoutParams.width = width * 2 / 3;
        layoutParams.height = (int) (layoutParams.width / 1.171875f);
        blank.setLayoutParams(layoutParams);
        blank.setMaxWidth(layoutParams.width);
        blank.setMaxHeight(layoutParams.height);
        blank.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // After this, getinstance() returns null, so click listeners that go through it no longer
        // reach this activity. The RecyclerView reference is dropped as well.
        instance = null;
        recyclerView= null;
        super.onDestroy();
    }
}
