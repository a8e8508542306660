/*
 * Shows a paged gallery of paintings, in either the recent or the recommended order, and sends
 * each tap to colouring, to a new draft or to the author's page. loadRecyclerView fetches a list
 * of picture numbers on a background thread into pictureNumber and then posts message 818 to
 * handler, which runs refreshRecyclerView on the main thread to attach or reload the paging view
 * model and adapter. Opening a picture goes through loadPicture: if the picture's files are
 * already local it shows the mode or unlock dialog, otherwise it downloads them on a thread and
 * posts 232 to try again. Unlocks and user lookups run on SocketWorker threads and report back
 * through handler codes 839 to 841 and 243/244, while MyThread polls every 100 ms to turn a
 * stalled lookup into 244. Much state is shared through static fields on Index, Gougao and Huatu,
 * above all Index.picnum, which each open path sets before loadPicture reads it.
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedListAdapter;
import com.ixtezo.data.Constants;
import com.ixtezo.pagingviewmodel.EmptyPagedList;
import com.ixtezo.pagingviewmodel.SimplePagedListAdapterTusegao;
import com.ixtezo.structure.SimpleItem;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.pagingviewmodel.PagingViewModelPaintGallery;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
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

@SuppressLint("ResourceType")
public class PaintGallery extends AppCompatActivity {
    public boolean ready = false;
    /**
     * Loop flag for MyThread; it is set before the thread starts and cleared in onDestroy, so the
     * poller ends within one 100 ms sleep after the activity is destroyed.
     */
    public boolean running = false;
    /**
     * The one progress dialog shared by every loading path; each path dismisses the dialog it is
     * showing before it stores the new one here, and onResume dismisses it on return from a child
     * activity.
     */
    public ProgressDialog dialog = null;
    public boolean first = true;

    /**
     * Set in onCreate to the most recently created gallery; getInstance returns it, or null before
     * any onCreate has run.
     */
    public static PaintGallery instance;
    public static PaintGallery getInstance(){
        return instance;
    }
    /**
     * Null until the first refreshRecyclerView; together with Content it decides whether that
     * method does the first-time setup or only a reload.
     */
    public PagingViewModelPaintGallery viewModel;

    public RecyclerView Content;
    public ImageButton back, yindao;
    public RadioButton recent,recommend;
    public RadioGroup mRadioGroup;
    public int screenWidth, screenHeight;
    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity, so
     * worker threads post result codes here to touch views and dialogs on the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 818 means the list fetch returned at least one picture number.
            if (msg.what == 818) {
                refreshRecyclerView();
            } else if (msg.what == 819) {
                App.getInstance().showToast(PaintGallery.this, "暂无作品");
            } else if (msg.what == 232) {
                // 232 means a download thread finished, so loadPicture runs again and this time
                // should find the picture's data ready.
                loadPicture();
            } else if (msg.what == 243 || msg.what == 244) {
                // Both outcomes of a user lookup reset requestState, which stops MyThread from
                // sending its ten-second timeout 244 as a second result.
                requestState = 0;
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                if (msg.what == 243) openUserpage();
                else App.getInstance().showToast(PaintGallery.this, "跳转失败!");
            } else if (msg.what == 839) {
                // 839 carries the picture number in arg1 and the price in arg2 (see obtainMessage
                // in SocketWorker); the coin count is clamped at zero, so 30 coins and a price of
                // 50 give 0, not -20.
                Index.coin = Math.max(0, Index.coin - msg.arg2);
                // The hlk/<number> directory is the local marker of an unlocked picture;
                // showModeOrUnlock checks it, so the call below now goes straight to the mode
                // menu.
                new File(Index.getRootPath() + "//hlk/" + msg.arg1).mkdirs();
                App.getInstance().showToast(PaintGallery.this, "解锁成功！获得了这张线稿！");
                showModeOrUnlock();
            } else if (msg.what == 840 || msg.what == 841) {
                // 841 comes from server reply 23 and 840 from any other failure reply.
                App.getInstance().showToast(PaintGallery.this, msg.what == 840 ? "解锁失败！" : "最新糖果数不足！可尝试退出重新登录刷新糖果数");
            }
        }
    };
    public String textpic = "";
    /**
     * requestTime is stamped by openByUid and compared by MyThread to time out a user lookup.
     */
    public long lastActionTime = 0, lastFetchTime = 0, requestTime = 0;
    /**
     * 1 while a user lookup started by openByUid is waiting; 0 otherwise.
     */
    public int requestState = 0;
    /**
     * Read and changed only by MyThread's polling loop, which moves it through its states and
     * posts a code on each change.
     */
    public int actionState = 0;
    /**
     * 0 selects the recent list (service 2122), 1 the recommended list (service 2123).
     */
    public int mode=0;
    /**
     * Filled with -1 in onCreate; a non-empty list fetch replaces it with an array of exactly the
     * fetched length, and an empty fetch leaves it as it is.
     */
    public int[] pictureNumber = new int[200];
    /**
     * One debounce stamp shared by openLocalDraft, openPicture and openByUid, so a tap accepted by
     * any of them blocks all three for one second.
     */
    public long clickTime = 0;

    /**
     * Runs the list request off the main thread because it does network I/O; the result only
     * reaches the screen through handler code 818 or 819. Index.picnum is passed along but the two
     * list URLs do not use it.
     */
    public void loadRecyclerView(){
        if (mode==0){
            new Thread(() -> new PictureRequest(Index.picnum, 2122).fetch()).start();
        }else{
            new Thread(() -> new PictureRequest(Index.picnum, 2123).fetch()).start();
        }
    }

    //加载recyclerView
    public void refreshRecyclerView(){
        // On a reload the adapter already exists; on the first call, or after onDestroy has nulled
        // Content, the else branch builds everything.
        if (viewModel!=null&&Content!=null){
            ((PagedListAdapter) Content.getAdapter()).submitList(EmptyPagedList.getInstance());
            ViewModelProviders.of(this).get(PagingViewModelPaintGallery.class).invalidate();
            Content.setVisibility(View.VISIBLE);
            Content.addOnScrollListener(new SimplePagedListAdapterTusegao.PageScroll());
        }else{
            PicAdapter adapter=new PicAdapter();
            viewModel = ViewModelProviders.of(this).get(PagingViewModelPaintGallery.class);
            // The observer is tied to this activity's lifecycle, so updates stop when the activity
            // is destroyed.
            viewModel.pagedList.observe(this, adapter::submitList);
            Content = findViewById(R.id.recyclerView);
            //关键句，绑定LayoutManager
            Content.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
            Content.setAdapter(adapter);
            Content.setVisibility(View.VISIBLE);
            Content.addOnScrollListener(new SimplePagedListAdapterTusegao.PageScroll());
        }
    }

    /**
     * Both buttons are reset to 16 first, so only the checked one ends at 20; if neither is
     * checked both stay at 16.
     */
    public void changeTextSize(){
        recent.setTextSize(16f);
        recommend.setTextSize(16f);
        if (mRadioGroup.getCheckedRadioButtonId()==recent.getId()){
            recent.setTextSize(20f);
        }else if (mRadioGroup.getCheckedRadioButtonId()==recommend.getId()){
            recommend.setTextSize(20f);
        }
    }

    /**
     * Counts taps on the first-run guide overlay; yindao hides the overlay on the second tap.
     */
    public int guidecount = 0;

    /**
     * The progress dialog stays up while Gougao starts and is dismissed by onResume on return;
     * results for request code 4 go to App.resultHandler through onActivityResult.
     */
    public void openGougao() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = App.getInstance().showProgress(this, dialog, "正在加载~~<（￣▽￣）>");
        startActivityForResult(new Intent(this, Gougao.class), 4);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Decides what happens once a picture's data is local: a one-time direct start of Huatu, the
     * mode menu, a purchase dialog, or the login page.
     */
    public void showModeOrUnlock() {
        int action=0;
        // Only in local mode and only for this one picture number; the marker directory created
        // below makes the direct start happen just once.
        if (App.getInstance().localMode && Index.picnum == 21186) {
            //首次使用模式功能
            File FirstUse = new File(Index.getRootPath() + "/flag/firsttusemode");
            if (!FirstUse.exists()) {
                FirstUse.mkdirs();
                action=1;
            }
        }
        if (action==1){
            startActivityForResult(new Intent(this, Huatu.class), 1);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }else{
            if (dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
            // The menu index picks the activity from the array in the same order, so item 0 opens
            // Huatu, 1 ColorFree and 2 Relax, all with request code 1.
            String[] items=new String[]{"配色模式","独立上色","减压模式"};
            final AlertDialog.Builder hdmode=new AlertDialog.Builder(this);
            hdmode.setTitle("模式选择")
                    .setIcon(R.drawable.logosmall)
                    .setItems(items, (d, which) -> {
                        startActivityForResult(new Intent(this, new Class<?>[]{Huatu.class, ColorFree.class, Relax.class}[which]), 1);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    });
            // The uid file holds the uid of the picture's author, which lets an author open their
            // own picture without unlocking it.
            String uuid=App.getInstance().readText(new File(Index.getRootPath() + "//zuixinpic/"+Index.picnum+"/uid"));//线稿uid
            // No unlock is needed when unlocking is switched off, the user has huiyuan above zero,
            // debugbj is set, the hlk marker exists, the picture is that same fixed number, or the
            // stored author uid is longer than 20 characters and equals the current user's uid.
            if ((!App.getInstance().unlockEnabled||Index.huiyuan>0||Index.debugbj||(new File(Index.getRootPath() + "//hlk/"+Index.picnum)).exists()||Index.picnum==21186)||(uuid.length()>20&&Index.uid.equals(uuid))){
                //线稿不需要解锁
                hdmode.show();
            } else if ((Index.uid.length()==28||Index.uid.length()==32)&&Index.loginbj==2){
                //线稿要解锁
                int total=10;
                // The price dialog is only reached when the uid has length 28 or 32 and loginbj is
                // 2. The total directory holds one subdirectory named by the section number
                // (written by the 2001 fetch), so total/3 gives total 3; without it total stays
                // 10.
                File tusenumber=new File(Index.getRootPath() + "//zuixinpic/"+Index.picnum+"/total");
                if (tusenumber.exists()) {
                    File[] files = tusenumber.listFiles();
                    int length = files.length;
                    if (length > 0) {
                        total = Integer.parseInt(files[0].getName());
                    }
                }
                // getLevel turns total into a level; levels 1 to 5 take unlockPrices[level-1], for
                // example level 4 takes unlockPrices[3], and any other level falls back to
                // unlockPrices[0].
                int level = App.getInstance().getLevel(total);
                int price;
                switch (level){
                    case 5:price=App.getInstance().unlockPrices[4];break;
                    case 4:price=App.getInstance().unlockPrices[3];break;
                    case 3:price=App.getInstance().unlockPrices[2];break;
                    case 2:price=App.getInstance().unlockPrices[1];break;
                    case 1:price=App.getInstance().unlockPrices[0];break;
                    default:price=App.getInstance().unlockPrices[0];break;
                }
                AlertDialog.Builder buy = new AlertDialog.Builder(this);
                buy.setTitle("线稿解锁")
                        .setMessage("难度等级:"+level+"星级\n解锁这张线稿需要" + price + "糖果，您现在拥有" + Index.coin + "个糖果，是否解锁？\n（每天可以免费领取一次糖果奖励哦）")
                        .setIcon(R.drawable.logosmall)
                        .setPositiveButton("解锁", (d, which) -> {
                            // This checks only the local coin count; the server can still refuse,
                            // which comes back as 841.
                            if (Index.coin >= price) {
                                App.getInstance().showToast(this, "正在解锁~~");
                                // Mode 2, request 1866 sends the picture number and the price; the
                                // reply arrives as 839, 840 or 841 on handler.
                                new SocketWorker(2, 1866, Index.picnum, price).start();
                            } else {
                                App.getInstance().showToast(this, "糖果数不足！您目前的糖果数:" + Index.coin + "，每天登录可以免费领取一次糖果奖励哦~~");
                            }
                        })
                        .setNegativeButton("取消", null);
                buy.show();
            }else{
                // Any user without a 28- or 32-character uid and loginbj 2 is sent to Login with
                // request code 54.
                openLogin("尚未登录，登录后才能解锁线稿", this, this);
            }
        }
    }

    /**
     * Reached through handler code 243 after loadUserInfo has returned 21 on a worker thread.
     */
    public void openUserpage(){
        //打开用户详情页
        startActivityForResult(new Intent(this, Userpage.class), 8);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Must run after screenWidth and screenHeight are set in onCreate, because the guide overlay
     * is sized to the full screen from them.
     */
    public void initViews(){
        back = findViewById(R.id.back);
        back.setAlpha((float) 0.5);

        //引导界面
        yindao=findViewById(R.id.yindao);
        ViewGroup.LayoutParams lp=yindao.getLayoutParams();
        lp.width = screenWidth;
        lp.height = screenHeight;
        yindao.setLayoutParams(lp);
        yindao.setMaxWidth(lp.width);
        yindao.setMaxHeight(lp.height);
        // Hidden here; onCreate shows it only on the first run.
        yindao.setVisibility(View.GONE);

        //switch组件
        recent=findViewById(R.id.recent);
        recommend=findViewById(R.id.recommend);
        mRadioGroup=findViewById(R.id.radiobutton);
        // Each tab click switches the list source, restyles the tabs and fetches the list again.
        recent.setOnClickListener(v -> {
            mode = 0;
            changeTextSize();
            loadRecyclerView();
        });
        recommend.setOnClickListener(v -> {
            mode = 1;
            changeTextSize();
            loadRecyclerView();
        });
    }

    /**
     * Order matters: the layout must be set before initViews looks up views, the screen size must
     * be read before initViews, and running must be true before MyThread starts or its loop exits
     * at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paintgallery);
        instance=this;
        // adjustScreen is called only when App reports exactly this height.
        if (App.getInstance().screenHeight==1917){
            App.getInstance().adjustScreen(this);
        }
        screenWidth = App.getInstance().screenWidth;
        screenHeight = App.getInstance().screenHeight;
        App.init();
        App.getInstance().onActivityCreated(this);
        // Marks every slot as empty until a list fetch replaces the array.
        for (int i=0;i<pictureNumber.length;i++){
            pictureNumber[i]=-1;
        }

        initViews();
        loadRecyclerView();

        //第一次运行遮罩
        File firstRun = new File(Index.getRootPath() + "//xinshangfirst");
        // The xinshangfirst directory is the first-run marker; once it exists the guide overlay is
        // not shown again.
        if (!firstRun.exists()) {
            if (!firstRun.exists()) {
                firstRun.mkdirs();
            }
            yindao.setVisibility(View.VISIBLE);
        }

        running = true;
        new MyThread().start();
        // The analytics event uses the PaperWall activity returned by its getInstance as context,
        // not this activity.
        MobclickAgent.onEvent(PaperWall.getInstance(),"PaintGallery");
    }

    @Override
    public void onDestroy() {
        // Stops MyThread; nulling Content makes any later refreshRecyclerView take the first-time
        // setup path.
        running = false;
        ready = false;
        App.getInstance().onActivityDestroyed(this);
        Content=null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back() so the exit uses the same slide animation as the back
        // button; returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // App.activeCount is shared across activities; the guard keeps it from going below zero,
        // and onResume adds one back.
        if (App.activeCount > 0) {
            App.activeCount--;
        }
    }

    @Override
    public void onResume() {
        App.init();
        super.onResume();
        App.getInstance().onActivityResumed(this);
        MobclickAgent.onResume(this);
        App.activeCount++;
        // Dismisses a progress dialog left showing by a child activity opened from this screen.
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Opens Login with request code 54; the result is forwarded to App.resultHandler.
     */
    public void openLogin(String txt, Context context, Activity activity){
        //打开登录页
        startActivityForResult(new Intent(this, Login.class), 54);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Reads the bitmap saved by PicAdapter for this picture into Gougao.bm and makes a new draft
     * from it, passing course on as the draft's uid.
     */
    public void openLocalDraft(int number,String course) {
        //使用草稿页
        Long time = Math.abs(System.currentTimeMillis() - clickTime);//双击
        // The absolute difference also covers a clock set backwards; taps at 5000 ms and 5600 ms
        // give 600, so the second tap is ignored without updating the stamp.
        if (time < 1000) {
            return;
        }
        clickTime = System.currentTimeMillis();
        File ixd = new File(Index.getRootPath() + "/zuixinjianbi/" + number + "/data");//草稿箱
        if (ixd.exists()) {
            try {
                // A failed decode leaves Gougao.bm null and nothing opens; any exception while
                // reading is swallowed with no message.
                Gougao.bm = BitmapFactory.decodeStream(new FileInputStream(ixd));
                if (Gougao.bm != null) {
                    createDraft(course, number);//create local draft box
                }
            } catch (Throwable ignored) {
            }
        }else{
            App.getInstance().showToast(this, "跳转失败！");
        }
    }

    /**
     * The view argument is null when called from onKeyDown and the tapped view when wired from the
     * layout; it is not read.
     */
    public void back(View view) {
        //返回键
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Sets the shared picture number before loadPicture reads it; numbers of 100 or less are
     * ignored, though the debounce stamp is already updated by then.
     */
    public void openPicture(int number) {
        //打开线稿
        if (Math.abs(System.currentTimeMillis() - clickTime) < 1000) {return;}
        clickTime = System.currentTimeMillis();
        if (number <= 100) {
            return;
        }
        // Cleared before each open so Huatu starts with shitu off.
        Huatu.shitu=false;
        Index.picnum = number;
        loadPicture();
    }

    /**
     * Only uids of length 28 or 32 start a lookup; an empty uid is ignored silently and any other
     * length shows a toast.
     */
    public void openByUid(String uuid) {
        //查看用户作品
        if (Math.abs(System.currentTimeMillis() - clickTime) < 1000) {return;}
        clickTime = System.currentTimeMillis();
        if (uuid.length() == 28 || uuid.length() == 32) {
            // Request 1406 makes SocketWorker call loadUserInfo on its own thread without opening
            // a socket; the reply arrives as handler code 243 or 244.
            SocketWorker socketWorker = new SocketWorker(2, 1406, uuid);
            socketWorker.start();
            requestTime = System.currentTimeMillis();
            // Arms MyThread's ten-second timeout, which sends 244 if no reply clears this first.
            requestState = 1;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = App.getInstance().showProgress(this, dialog, "正在加载~~<（￣▽￣）>");
        }else{
            if(uuid.length()!=0) {
                App.getInstance().showToast(this, "用户信息有误，跳转失败");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child result is handed to App.resultHandler when one is set; nothing is done with
        // results here otherwise.
        if (App.getInstance().resultHandler != null) {
            App.getInstance().resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void yindao(View view) {
        // The first tap only counts; the second hides the overlay and resets the count, so a later
        // showing needs two taps again.
        if (++guidecount>=2){
            yindao.setVisibility(View.GONE);
            guidecount = 0;
        }
    }

    /**
     * Creates a new draft under gougao/<n> holding Gougao.bm, records where it came from, and
     * opens Gougao on it.
     */
    public void createDraft(String uid, int number) {
        //草稿页打开并保存
        int max = 1;
        // max starts at 1 and takes the largest numeric entry name, skipping names that do not
        // parse; entries 3, 7 and tmp give 7.
        File pic = new File(Index.getRootPath() + "//gougao/");
        if (pic.exists()) {
            String[] pics = pic.list();
            for (int i = 0; i < pics.length; i++) {
                try {
                    int j = Integer.parseInt(pics[i]);
                    if (max < j) {
                        max = j;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        // The new number is one past the largest, and the loop steps on past any entry that still
        // exists: 7 gives 8, or 9 if 8 is taken; an empty folder gives 2.
        max++;
        File out = new File(Index.getRootPath() + "//gougao/" + max);
        while (out.exists()){
            max++;
            out = new File(Index.getRootPath() + "//gougao/" + max);
        }
        // Gougao reads the shared picture number and newbj to open the new draft.
        Index.picnum = max;
        Gougao.newbj = true;
        // The empty paintuid/<uid> and paintnumber/<number> directories record the source
        // painting's uid and number as directory names.
        new File(Index.getRootPath() + "//gougao/" + Index.picnum + "/paintuid/"+uid).mkdirs();
        new File(Index.getRootPath() + "//gougao/" + Index.picnum + "/paintnumber/"+number).mkdirs();
        try {
            // A save failure is only logged; Gougao is still opened.
            App.getInstance().saveBitmap(Gougao.bm, "//gougao/" + Index.picnum + "/","data");//create draft box
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.onEvent(this, "gxfrompaint");
        openGougao();
    }

    /**
     * Set to 1 while a download thread runs and back to 0 when it succeeds.
     */
    public int downloadState = 0;

    /**
     * Either shows the picture's options at once if its data is local, or downloads what is
     * missing and runs again through handler code 232.
     */
    public void loadPicture() {
        if (App.getInstance().isPictureReady(Index.picnum)) {
            //线稿数据已就绪
            if (!App.getInstance().localMode||!App.getInstance().isLocalPicture(Index.picnum)) {
                new Thread(() -> new PictureRequest(Index.picnum, 2009).fetch()).start();
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = App.getInstance().showProgress(this, dialog, "正在加载~~<（￣▽￣）>");
            showModeOrUnlock();

        } else {
            // Numbers of 100 or less are never downloaded and only show an error.
            if (Index.picnum > 100) {  //下载线稿数据
                lastFetchTime = System.currentTimeMillis();
                downloadState = 1;
                // Three download sets depending on what is missing: only the fenge data, shili and
                // fenge, or shili, fenge and lunkuo. Only those files decide success.
                if (App.getInstance().needsFengeDataOnly(Index.picnum)) {
                    new Thread(() -> {
                        boolean fengeGet=new PictureRequest(Index.picnum, 2005).fetch();
                        // The info request (service 2001) runs only when App reports no info for
                        // the picture, and its result does not affect success.
                        if (!App.getInstance().hasPictureInfo(Index.picnum)) {
                            new PictureRequest(Index.picnum, 2001).fetch();
                        }
                        // On success the handler reruns loadPicture on the main thread; on failure
                        // downloadFailed shows an error instead.
                        if (fengeGet) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("number", Index.picnum + "");//number of picture downloaded
                            MobclickAgent.onEvent(this, "downxiangao", map);
                            downloadState = 0;
                            Message message1 = new Message();
                            message1.what = 232;
                            handler.sendMessage(message1);
                        } else {
                            downloadFailed();
                        }
                    }).start();
                } else if (App.getInstance().needsShiliAndFengeData(Index.picnum)) {
                    new Thread(() -> {
                        boolean shiliGet=new PictureRequest(Index.picnum, 2006).fetch();
                        boolean fengeGet=new PictureRequest(Index.picnum, 2005).fetch();
                        if (!App.getInstance().hasPictureInfo(Index.picnum)) {
                            new PictureRequest(Index.picnum, 2001).fetch();
                        }
                        if (shiliGet&&fengeGet) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("number", Index.picnum + "");//number of picture downloaded
                            MobclickAgent.onEvent(this, "downxiangao", map);
                            downloadState = 0;
                            Message message1 = new Message();
                            message1.what = 232;
                            handler.sendMessage(message1);
                        } else {
                            downloadFailed();
                        }
                    }).start();
                } else {
                    new Thread(() -> {
                        boolean shiliGet=new PictureRequest(Index.picnum, 2006).fetch();
                        boolean fengeGet=new PictureRequest(Index.picnum, 2005).fetch();
                        boolean lunkuoGet=new PictureRequest(Index.picnum, 2002).fetch();
                        if (!App.getInstance().hasPictureInfo(Index.picnum)) {
                            new PictureRequest(Index.picnum, 2001).fetch();
                        }
                        if (shiliGet&&fengeGet&&lunkuoGet) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("number", Index.picnum + "");//number of picture downloaded
                            MobclickAgent.onEvent(this, "downxiangao", map);
                            downloadState = 0;
                            Message message1 = new Message();
                            message1.what = 232;
                            handler.sendMessage(message1);
                        } else {
                            downloadFailed();
                        }
                    }).start();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Shown right after the download thread starts and dismissed by downloadFailed or
                // by the next loadPicture.
                dialog = App.getInstance().showProgress(this, dialog, "正在获取~~<（￣▽￣）>");

            } else {
                App.getInstance().showError(this, "加载出错！");
            }
        }
    }

    /**
     * Called from download threads, so the dialog and error are posted to the main thread through
     * handler.
     */
    private void downloadFailed() {
        handler.post(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            App.getInstance().showError(this, "加载出错！");
        });
    }

    //请求服务器上的数据
    class PictureRequest {
        /**
         * One HTTP GET to the server, chosen by service, whose result is either saved to files
         * under zuixinpic/<number>/ or parsed into pictureNumber; only number and service are read
         * by fetch.
         */
        public int number=0,service=0,extraNumber=0,extraValue=0,flag=0,offset=0;public String uid = "",textpic = "";public String secondaryText = "";
        public int retry=0;

        public PictureRequest(int number,int service){
            this.number=number;
            this.service=service;
        }

        /**
         * Returns true only when the whole request and its handling finish without any exception;
         * every failure, including a JSON key that is missing, returns false.
         */
        public boolean fetch() {
            //连接服务器
            HttpURLConnection conn = null;DataInputStream dis = null;
            try {
                URL url = null;
                // 2001, 2009 and the two lists go to Constants.domain on port 51701; 2002, 2005
                // and 2006 go to Constants.domaincdn. Any other service leaves url null, and the
                // call below then throws, so fetch returns false.
                if (service==2001){
                    url = new URL("http://" + Constants.domain + ":51701/data/tusegao?picnum=" + number);
                }else if (service==2002){
                    url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/lunkuodata?picnum=" + number);
                }else if (service==2005){
                    url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/fengedata?picnum=" + number);
                }else if (service==2006){
                    url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/shilidata?picnum=" + number);
                }else if (service==2009){
                    url = new URL("http://" + Constants.domain + ":51701/update/tusegao/pageview?picnum=" + number);
                }else if (service==2122){
                    //recent
                    url = new URL("http://" + Constants.domain + ":51701/list/paintgallery/recent");
                }else if (service==2123){
                    //recommend
                    url = new URL("http://" + Constants.domain + ":51701/list/paintgallery/recommend");
                }
                conn = (HttpURLConnection) url.openConnection();
                // Connecting and each read wait at most 5 seconds.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestMethod("GET");
                dis = new DataInputStream(conn.getInputStream());
                // The body must be a JSON object with a picnum array of integers;
                // {"picnum":[301,302]} gives pictureNumber {301,302} and code 818, while an empty
                // array sends 819 and keeps the old array.
                if (service==2122||service==2123){
                    byte[] data = App.getInstance().readAll(dis);
                    //转换为字符串
                    String str = new String(data, "UTF-8");
                    JSONObject object=new JSONObject(str);
                    JSONArray array=object.getJSONArray("picnum");
                    int num=array.length();
                    if (num>=1){
                        PaintGallery.this.pictureNumber=new int[num];
                        for (int i=0;i<PaintGallery.this.pictureNumber.length;i++){
                            PaintGallery.this.pictureNumber[i]=(int)array.get(i);
                        }
                        Message message = new Message();
                        message.what = 818;
                        handler.sendMessage(message);
                    }else if (num==0){
                        Message message = new Message();
                        message.what = 819;
                        handler.sendMessage(message);
                    }
                }else if (service==2006){
                    //把数据写入本地
                    byte[] b = new byte[1024*4];
                    // The body is copied to the file in 4 KB chunks; the directory is created
                    // first because FileOutputStream does not create parent directories.
                    new File(Index.getRootPath()+"//zuixinpic/"+number+"/").mkdirs();
                    FileOutputStream fos = new FileOutputStream(Index.getRootPath()+"//zuixinpic/"+number+"/shilidata");
                    //读取
                    int len;
                    while((len = dis.read(b))!=-1){
                        fos.write(b, 0, len);
                        fos.flush();
                    }
                    fos.close();
                }else if (service==2005){
                    //把数据写入本地
                    byte[] b = new byte[1024*4];
                    new File(Index.getRootPath()+"//zuixinpic/"+number+"/").mkdirs();
                    FileOutputStream fos = new FileOutputStream(Index.getRootPath()+"//zuixinpic/"+number+"/fengedata");
                    //读取
                    int len;
                    while((len = dis.read(b))!=-1){
                        fos.write(b, 0, len);
                        fos.flush();
                    }
                    fos.close();
                }else if (service==2002){
                    //把数据写入本地
                    byte[] b = new byte[1024*4];
                    new File(Index.getRootPath()+"//zuixinpic/"+number+"/").mkdirs();
                    FileOutputStream fos = new FileOutputStream(Index.getRootPath()+"//zuixinpic/"+number+"/lunkuodata");
                    //读取
                    int len;
                    while((len = dis.read(b))!=-1){
                        fos.write(b, 0, len);
                        fos.flush();
                    }
                    fos.close();
                }else if (service==2001){
                    // Every key below must be present, including those whose values are discarded,
                    // because getString and getInt throw on a missing key and the request then
                    // fails before any file is written.
                    byte[] data = App.getInstance().readAll(dis);
                    //转换为字符串
                    String str = new String(data, "UTF-8");
                    JSONObject object=new JSONObject(str);
                    String title=object.getString("title");
                    String name=object.getString("name");
                    String categoryname=object.getString("categoryname");
                    String uid=object.getString("uid");
                    String keywords=object.getString("keywords");
                    object.getString("date");
                    String copyright=object.getString("copyright");
                    object.getInt("category");
                    int section=object.getInt("section");
                    int valid=object.getInt("valid");
                    object.getInt("dz");
                    object.getInt("comment");
                    object.getInt("look");
                    object.getInt("width");
                    object.getInt("height");
                    String url1=object.getString("url");
                    String urltitle=object.getString("urltitle");
                    String url2=object.getString("url2");
                    String urltitle2=object.getString("urltitle2");
                    String adurl=object.getString("adurl");
                    String adurltitle=object.getString("adurltitle");
                    int dynamic=object.getInt("dynamic");
                    //创建目录
                    new File(Index.getRootPath() + "//zuixinpic/" + number + "/").mkdirs();
                    // total/<section> is the directory that showModeOrUnlock reads to get the
                    // difficulty; the dynamic directory is removed and made again only when
                    // dynamic is above zero.
                    new File(Index.getRootPath() + "//zuixinpic/" + number + "/total/" + section).mkdirs();
                    App.getInstance().deleteAll(new File(Index.getRootPath() + "//zuixinpic/" + number + "/dynamic/"));
                    if (dynamic>0) {
                        new File(Index.getRootPath() + "//zuixinpic/" + number + "/dynamic/").mkdirs();
                    }
                    //写入作者数据
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                            new FileOutputStream(Index.getRootPath() + "//zuixinpic/" + number + "/na"), "UTF-8"));
                    writer.write(name + "\r\n");
                    writer.write(uid + "\r\n");
                    writer.write(copyright + "\r\n");
                    if (valid > 0) {
                        writer.write("valid" + "\r\n");
                    }
                    writer.close();

                    //写入线稿数据
                    BufferedWriter writer2 = new BufferedWriter(new OutputStreamWriter(
                            new FileOutputStream(Index.getRootPath() + "//zuixinpic/" + number + "/title"), "UTF-8"));
                    writer2.write(title + "\r\n");
                    writer2.write(categoryname + "\r\n");
                    writer2.write(keywords + "\r\n");
                    writer2.write(url1 + "\r\n");
                    writer2.write(urltitle + "\r\n");
                    writer2.write(url2 + "\r\n");
                    writer2.write(urltitle2 + "\r\n");
                    writer2.write(adurl + "\r\n");
                    writer2.write(adurltitle + "\r\n");
                    writer2.close();

                    // The url file is kept only when either link contains http; otherwise any old
                    // one is deleted.
                    if (!url1.contains("http") && !url2.contains("http")) {
                        //remove url file
                        App.getInstance().deleteAll(new File(Index.getRootPath() + "//zuixinpic/" + number + "/url"));
                    } else {//写入url
                        BufferedWriter writer3 = new BufferedWriter(new OutputStreamWriter(
                                new FileOutputStream(Index.getRootPath() + "//zuixinpic/" + number + "/url"), "UTF-8"));
                        writer3.write(url1 + "\r\n");
                        writer3.write(urltitle + "\r\n");
                        writer3.write(url2 + "\r\n");
                        writer3.write(urltitle2 + "\r\n");
                        writer3.write(adurl + "\r\n");
                        writer3.write(adurltitle + "\r\n");
                        writer3.close();
                    }
                    MobclickAgent.onEvent(Index.getInstance(), "gettuijianxiangao");

                }
                // The stream and connection are closed only on this success path.
                dis.close();
                conn.disconnect();
            } catch (IOException e) {
                return false;
            }catch (Throwable throwable){
                return false;
            }
            return true;
        }
    }

    /**
     * One request to the server on port 51700 per thread, chosen by mode and requestCode, with
     * results sent to handler; request 1406 only calls loadUserInfo.
     */
    public class SocketWorker extends Thread {
        public int mode = 1,requestCode = 0;
        public int pictureNumber = 0, extraNumber = 0,extraValue=0,flag = 0;
        public String uid = "";
        public String textpic = "";
        public String secondaryText = "";
        public int retry = 0;
        public Bitmap picture;

        /**
         * Full constructor used by the retry path to copy every field into the next attempt.
         */
        public SocketWorker(int mode, int requestCode,  int pictureNumber, int extraNumber,int extraValue,int flag,String uid,String textpic,String secondaryText,Bitmap picture,int retry) {
            this.mode = mode;
            this.requestCode = requestCode;
            this.pictureNumber = pictureNumber;
            this.extraNumber = extraNumber;
            this.extraValue=extraValue;
            this.flag = flag;
            this.uid=uid;
            this.textpic=textpic;
            this.secondaryText =secondaryText;
            this.picture=picture;
            this.retry=retry;
        }

        public SocketWorker(int mode, int requestCode, int pictureNumber, int extraNumber) {
            this.mode = mode;
            this.requestCode = requestCode;
            this.pictureNumber = pictureNumber;
            this.extraNumber = extraNumber;
        }

        public SocketWorker(int mode, int requestCode) {
            this.mode = mode;
            this.requestCode = requestCode;
        }

        public SocketWorker(int mode, int requestCode,String uid) {
            this.mode = mode;
            this.requestCode = requestCode;
            this.uid=uid;
        }

        @Override
        public void run() {
            // Request 1406 never opens a socket: loadUserInfo runs on this thread, and a return of
            // 21 sends 243 while anything else sends 244.
            if (requestCode == 1406) {
                int fans=App.getInstance().loadUserInfo(uid);

                if (fans==21){
                    Message message = new Message();
                    message.what = 243;
                    handler.sendMessage(message);
                }else{
                    Message message = new Message();
                    message.what = 244;
                    handler.sendMessage(message);
                }
                return;
            }
            Socket client = new Socket();
            try {
                // The connect timeout grows with each attempt: retry 0 waits 500 ms, retry 1 1000
                // ms, retry 4 2500 ms, and retry 5 or more waits 8000 ms.
                if (retry < 5) {
                    client.connect(new InetSocketAddress(Constants.domain, 51700), 500 + retry * 500);
                } else {
                    client.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                }
            } catch (Throwable throwable) {
                // A failed connect starts a new worker with retry plus one and ends this one;
                // after the fifth retry there is no new worker, so the stream calls below throw on
                // the unconnected socket and the catch closes it.
                if (retry<5) {
                    //连接失败时重试
                    try {
                        retry++;
                        new SocketWorker(mode, requestCode, pictureNumber, extraNumber, extraValue, flag, uid, textpic, secondaryText, picture, retry).start();
                    } catch (Throwable ignore) {
                    }
                    try{client.close();}catch (Throwable ignore){}
                    return;
                }
            }
            DataInputStream dis = null;
            DataOutputStream dos = null;
            try {
                dos = new DataOutputStream(client.getOutputStream());
                dis = new DataInputStream(client.getInputStream());
                // App.handshake runs before any request data is written; in mode 2 the user's
                // numeric id and the request code follow.
                App.getInstance().handshake(client,dis,dos,mode);
                //前置数据
                if (mode==2) {dos.writeInt(Index.id);
                    dos.writeInt(requestCode);
                    if (requestCode == 1406) {
                        int fans=App.getInstance().loadUserInfo(uid);

                        if (fans == 21) {
                            Message message = new Message();
                            message.what = 243;
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 244;
                            handler.sendMessage(message);
                        }
                    }else if (requestCode == 1407) {
                        // Sends the user's uid, the target uid and 0; only a reply of 21 posts
                        // code 696.
                        dos.writeUTF(Index.uid);
                        dos.writeUTF(uid);
                        dos.writeInt(0);
                        if (dis.readInt()==21){
                            Message message = new Message();
                            message.what = 696;
                            handler.sendMessage(message);
                        }

                    }else if (requestCode == 1866) {
                        // Sends the user's uid, the picture number and the price, then reads one
                        // int: 21 gives 839, 23 gives 841 and anything else 840, with the number
                        // and price in arg1 and arg2.
                        dos.writeUTF(Index.uid);
                        dos.writeInt(pictureNumber);
                        dos.writeInt(extraNumber);
                        int success = dis.readInt();
                        Message message = handler.obtainMessage(success == 21 ? 839 : success == 23 ? 841 : 840, pictureNumber, extraNumber);
                        handler.sendMessage(message);
                    }else if (requestCode == 1867) {
                        // Reads a count and then that many picture numbers; each number above 100
                        // gets an hlk marker directory, the same marker showModeOrUnlock treats as
                        // unlocked.
                        dos.writeUTF(Index.uid);
                        int num = dis.readInt();
                        for (int i=0;i<num;i++){
                            int number = dis.readInt();
                            if (number>100){
                                if (!(new File(Index.getRootPath() + "//hlk/" + number)).exists()) {
                                    new File(Index.getRootPath() + "//hlk/" + number).mkdirs();
                                }
                            }
                        }
                    }
                    dos.flush();
                }
                // The socket is closed on both the normal and the failure path; errors after
                // connecting are dropped without a message.
                client.close();
            } catch (Throwable throwable) {
                try{client.close();}catch (Throwable ignore){}
            }
        }
    }

    /**
     * Polls shared state every 100 ms while running is true, sending the lookup timeout and
     * actionState changes to handler.
     */
    class MyThread extends Thread {
        public MyThread() {}

        @Override
        public void run() {
            while (running) {
                long t = System.currentTimeMillis();
                // Fires ten seconds after openByUid started a lookup; resetting requestState makes
                // it fire only once.
                if (requestState==1&&t-requestTime>=10000) {
                    //请求服务器超时
                    Message message = new Message();
                    message.what = 244;
                    handler.sendMessage(message);
                    requestState =0;
                }
                // The checks run in order within one pass, so a state cleared here skips the
                // checks below until a later pass.
                if (actionState>0&&t-lastActionTime>30000){
                    actionState=0;
                    Message message = new Message();
                    message.what = 21;
                    handler.sendMessage(message);

                }
                // Example: actionState 1 with loginbj 1 becomes 2 below; on a later pass loginbj 2
                // sends 88 and loginbj 0 sends 20, both ending at 0.
                if (actionState>0&& Index.loginbj==2){
                    actionState=0;
                    Message message = new Message();
                    message.what = 88;
                    handler.sendMessage(message);
                }
                if (actionState==2&& Index.loginbj==0){
                    actionState=0;
                    Message message = new Message();
                    message.what = 20;
                    handler.sendMessage(message);
                }
                if (actionState==1&& Index.loginbj==1){
                    actionState=2;
                }
                App.getInstance().sleep(100);
            }
        }
    }

    /** The paintings: a tap colours one, download traces it in a new line-art draft, the author opens the author's page. */
    class PicAdapter extends SimplePagedListAdapterTusegao {
        /**
         * A tap on download with no bitmap loaded yet falls through to the last branch and opens
         * the picture for colouring instead of making a draft.
         */
        @Override
        protected void onClick(View v, SimpleItem item) {
            if (v.getId() == R.id.author) {
                openByUid(item.uid);
            } else if (v.getId() == R.id.download && item.bitmap != null) {
                // The bitmap is saved first because openLocalDraft reads it back from this same
                // zuixinjianbi/<picnum>/data path.
                App.getInstance().saveBitmap(item.bitmap, "/zuixinjianbi/" + item.picnum + "/", "data");
                openLocalDraft(item.picnum, item.uid);
            } else {
                openPicture(item.picnum);
            }
        }
    }
}
