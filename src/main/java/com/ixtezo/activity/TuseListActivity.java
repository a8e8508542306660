/*
 * Shows a vertically paged list of coloring pictures fetched from the server and opens the chosen
 * one in one of three coloring screens. initView attaches a PagerSnapHelper so each swipe settles
 * on one item, then requests the first page through initData, whose callback passes the TuseBean
 * to setData, which appends to the shared dataBeans list. Tapping an item child downloads three
 * data files into a per-picture folder and asks for a mode. gotoTuse repeats those downloads under
 * the same class lock, sets Index.picnum and starts the matching screen with request code 1.
 * Shared-preference flags control the one-time hints and the first-open item overrides.
 */
package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.adapter.TuseAdapter;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.MCallBack;
import com.ixtezo.internet.bean.TuseBean;
import com.ixtezo.util.VideoAdUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 此类是作品列表显示
 */

public class TuseListActivity extends BaseActivity {
    /**
     * Checked by the load-more runnable; when true that request is reported as failed instead of
     * being sent.
     */
    private boolean isErr = false;
    /**
     * Set while a request is in flight so initData drops overlapping calls; both callbacks clear
     * it.
     */
    private boolean isLoading = false;
    /**
     * Set by setData: true after a page with items, false after an empty page; the load-more
     * runnable does nothing while it is false.
     */
    private boolean haveMore;
    /**
     * myLength is sent as the length request parameter. myNumber counts pages that returned items
     * and stays 0 until the first non-empty page, which setData uses to decide on the empty view.
     */
    private int myLength,myNumber;
    /**
     * Updated on every scroll by the listener from addListener.
     */
    private int firstVisibleItem, lastVisibleItem;//第一项，最后一项位置
    /**
     * State tags passed to initData; only MORE_LOAD changes how a failure is handled.
     */
    public static final String MORE_LOAD = "MoreLoad";//加载更多
    public static final String FIRST_LOAD = "FirstLoad";//第一次加载
    public static final String REFRESH_LOAD = "RefreshLoad";//刷新加载

    /**
     * Holds dataBeans itself, so setData appends to the list and then calls notifyDataSetChanged.
     */
    private TuseAdapter TuseAdapter;//适配器

    /**
     * Backing list for the adapter; appended to by setData and read by position in the click
     * handlers.
     */
    ArrayList<TuseBean.DataBean> dataBeans;

    public int versionNow = 1;//版本控制
    /**
     * True only on the very first open. setData then overrides the first five items, and returning
     * from a coloring screen repeats the swipe hint.
     */
    public boolean firstOpenTuse = false;

    @BindView(R.id.tuse_rv)
    RecyclerView tuseRv;
    @BindView(R.id.tuse_back)
    ImageView tuseBack;
    @BindView(R.id.nothing)
    ImageView nothing;

    /**
     * Built by setGuidePage and shown at the end of onCreate.
     */
    private Controller guide1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuse_list);
        // Must run before initView, which uses the bound tuseRv.
        ButterKnife.bind(this);
        initView();

        // Records an analytics event for opening this list.
        MobclickAgent.onEvent(this,"tuseListActivity");
        StatusBarUtil.setTranslucent(TuseListActivity.this);
        int noColor = getResources().getColor(R.color.black);
        // Black status bar with alpha 0, applied after making it translucent.
        StatusBarUtil.setColor(TuseListActivity.this,noColor,0);

        // The default of true makes a missing key count as the first open; the key is written
        // false at once, so only this launch sees true.
        firstOpenTuse = (boolean) App.getInstance().sp.get(this,"firstOpenTuseList",true);
        if(firstOpenTuse){
            App.getInstance().sp.put(this,"firstOpenTuseList",false);
        }
        // Shown on the first launch after the first one, while the secondOpenTuseList key is still
        // unset; the key is then cleared so the hint appears once.
        if(!firstOpenTuse&&(boolean) App.getInstance().sp.get(this,"secondOpenTuseList",true)){
            App.getInstance().inform_toast(this, "上下滑动切换图片，涂完提交可保存壁纸原图");
            App.getInstance().sp.put(this,"secondOpenTuseList",false);
        }
        // setShowCounts(1) limits the guide to one showing per label.
        setGuidePage().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every startActivityForResult in gotoTuse uses request code 1, so any return from a
        // coloring screen lands here.
        if (requestCode == 1) {
            if(firstOpenTuse){
                App.getInstance().inform_toast(this, "上下滑动切换图片，涂完提交可保存壁纸原图");
            }
        }
    }

    private void initView() {
        // Paging state is reset here; 100 is the length value sent with every request.
        myNumber = 0;
        myLength = 100;
        dataBeans = new ArrayList<>();
        //滑动贴顶
        SnapHelper snapHelper = new PagerSnapHelper();
        // With a vertical LinearLayoutManager this makes each swipe move exactly one item.
        snapHelper.attachToRecyclerView(tuseRv);
        TuseAdapter = new TuseAdapter(dataBeans,this);
        tuseRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        tuseRv.setAdapter(TuseAdapter);
        // The first request starts before the listeners are attached; its result arrives
        // asynchronously.
        initData(FIRST_LOAD);
        TuseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Read on the UI thread and captured as final for the worker thread and the dialog
                // callbacks.
                final int number = dataBeans.get(position).getNumber();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Locks on the class object so this download and the one in gotoTuse for
                        // the same picture cannot interleave. The total folder is wiped and
                        // recreated with a subfolder named after the item's section.
                        synchronized (TuseListActivity.class) {
                        //创建程序目录
                        new File(Index.getSDPath() + "/zuixinpic/" + number+ "/").mkdirs();
                        App.getInstance().deleteDir(new File(Index.getSDPath() + "/zuixinpic/" + number + "/total"));
                        new File(Index.getSDPath() + "/zuixinpic/" + number + "/total/"+dataBeans.get(position).getSection()).mkdirs();
                        File lunkuodata = new File(Index.getSDPath() + "/zuixinpic/" + number + "/lunkuodata");
                        // A file is downloaded again when it is absent or shorter than 1000 bytes,
                        // so small files count as incomplete.
                        if ((!lunkuodata.exists()) || (lunkuodata.length() < 1000)) {
                            App.getInstance().loadImgSaveToLocal("http://cdn.coloring.example/pic/tusegao/lunkuodata?picnum=" + number, Index.getSDPath() + "/zuixinpic/" + number + "/lunkuodata");
                        }
                        File shilidata = new File(Index.getSDPath() + "/zuixinpic/" + number + "/shilidata");
                        if ((!shilidata.exists()) || (shilidata.length() < 1000)) {
                            App.getInstance().loadImgSaveToLocal("http://cdn.coloring.example/pic/tusegao/shilidata?picnum=" + number, Index.getSDPath() + "/zuixinpic/" + number + "/shilidata");
                        }
                        File fengedata = new File(Index.getSDPath() + "/zuixinpic/" + number + "/fengedata");
                        if ((!fengedata.exists()) || (fengedata.length() < 1000)) {
                            App.getInstance().loadImgSaveToLocal("http://cdn.coloring.example/pic/tusegao/fengedata?picnum=" + number, Index.getSDPath() + "/zuixinpic/" + number + "/fengedata");
                        }
                        }
                    }
                }).start();
                boolean firstOpenTuseClick = (boolean) App.getInstance().sp.get(TuseListActivity.this,"firstOpenTuseClick",true);
                if(firstOpenTuseClick) {
                    // Clears the firstOpenTuseClick preference the first time any item is tapped.
                    App.getInstance().sp.put(TuseListActivity.this, "firstOpenTuseClick", false);
                }
                //让用户选择模式
                String[] items = {"配色模式", "减压模式", "独立上色"};
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(TuseListActivity.this);
                mBuilder.setTitle("模式选择").setIcon(R.drawable.logosmall).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (i == 0) {
                            // The video ad runs first only when huiyuan is 0 and every ad and
                            // consent flag is set; gotoTuse is then called from adSkip. Otherwise
                            // the screen opens at once.
                            if (Index.huiyuan == 0 && App.getInstance().inter_opentuse && App.getInstance().sdkInitFlag &&  App.getInstance().isGranted&&  App.getInstance().adPermission&& App.getInstance().privatePolicyAgree) {
                                VideoAdUtil videoAdUtil = new VideoAdUtil(TuseListActivity.this, TuseListActivity.this,"YOUR_AD_SLOT_ID",1);
                                videoAdUtil.setVideoAdListener(new VideoAdUtil.VideoAdListener() {
                                    @Override
                                    public void adSkip() {
                                        gotoTuse(number,dataBeans.get(position).getSection(),1);
                                    }
                                });
                            } else {
                                gotoTuse(number,dataBeans.get(position).getSection(),1);
                            }
                        } else if(i == 1){
                            // Same ad gate as the first option, opening kind 2.
                            if (Index.huiyuan == 0 && App.getInstance().inter_opentuse && App.getInstance().sdkInitFlag &&  App.getInstance().isGranted&&  App.getInstance().adPermission&& App.getInstance().privatePolicyAgree) {
                                VideoAdUtil videoAdUtil = new VideoAdUtil(TuseListActivity.this, TuseListActivity.this,"YOUR_AD_SLOT_ID",1);
                                videoAdUtil.setVideoAdListener(new VideoAdUtil.VideoAdListener() {
                                    @Override
                                    public void adSkip() {
                                        gotoTuse(number,dataBeans.get(position).getSection(),2);
                                    }
                                });
                            } else {
                                gotoTuse(number,dataBeans.get(position).getSection(),2);
                            }
                        } else if(i == 2){
                            // Same ad gate again, opening kind 3.
                            if (Index.huiyuan == 0 && App.getInstance().inter_opentuse && App.getInstance().sdkInitFlag  && App.getInstance().isGranted&&  App.getInstance().adPermission&& App.getInstance().privatePolicyAgree) {
                                VideoAdUtil videoAdUtil = new VideoAdUtil(TuseListActivity.this, TuseListActivity.this,"YOUR_AD_SLOT_ID",1);
                                videoAdUtil.setVideoAdListener(new VideoAdUtil.VideoAdListener() {
                                    @Override
                                    public void adSkip() {
                                        gotoTuse(number,dataBeans.get(position).getSection(),3);
                                    }
                                });
                            } else {
                                gotoTuse(number,dataBeans.get(position).getSection(),3);
                            }
                        }
                    }
                });
                mBuilder.show();
            }
        });
        //预留2个加载完成后再加载更多
        TuseAdapter.setPreLoadNumber(2);
        TuseAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 1000 ms before deciding; while haveMore is false nothing is called on the
                // adapter.
                tuseRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (haveMore) {
                            if (!isErr) {
                                // initData returns at once because the request is asynchronous, so
                                // loadMoreComplete ends the spinner before setData appends the
                                // page.
                                initData(MORE_LOAD);
                                TuseAdapter.loadMoreComplete();
                            } else {
                                isErr = true;
                                App.getInstance().inform_toast(TuseListActivity.this, "获取更多数据失败");
                                TuseAdapter.loadMoreFail();
                            }
                        }
                    }
                }, 1000);
            }
        }, tuseRv);
        addListener();
    }

    /**
     * Builds a two-page guide that fades in and out over 500 ms; both pages reuse the same
     * animation objects, and the label keys the show count.
     */
    private Controller setGuidePage() {
        //淡入淡出动画
        AlphaAnimation enterAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        enterAlphaAnimation.setDuration(500);
        enterAlphaAnimation.setFillAfter(true);
        AlphaAnimation exitAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        exitAlphaAnimation.setDuration(500);
        exitAlphaAnimation.setFillAfter(true);
        guide1 = NewbieGuide.with(this)
                .setLabel("bizhiTuse")
                .setShowCounts(1)//这个Activity引导几次  默认无数次
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide_bizhi_click)
                        .setEnterAnimation(enterAlphaAnimation)
                        .setExitAnimation(exitAlphaAnimation))
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide_bizhi_move)
                        .setEnterAnimation(enterAlphaAnimation)
                        .setExitAnimation(exitAlphaAnimation))
                .build();
        return guide1;
    }

    //打开图片
    public void gotoTuse(final int number,final int section,final int kind){
        // Cancels any loading dialog still open before replacing the dialog field with a new one.
        if(dialog!= null){
            dialog.cancel();
        }
        dialog = App.getInstance().dialogshow(TuseListActivity.this, dialog,  "正在加载~~<（￣▽￣）>");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the same lock as the tap download; files of 1000 bytes or more are reused
                // rather than downloaded again.
                synchronized (TuseListActivity.class) {
                //创建程序目录
                new File(Index.getSDPath() + "/zuixinpic/" + number+ "/").mkdirs();
                App.getInstance().deleteDir(new File(Index.getSDPath() + "/zuixinpic/" + number + "/total"));
                new File(Index.getSDPath() + "/zuixinpic/" + number + "/total/"+section).mkdirs();
                //图片下载
                File lunkuodata = new File(Index.getSDPath() + "/zuixinpic/" + number + "/lunkuodata");
                if ((!lunkuodata.exists()) || (lunkuodata.length() < 1000)) {
                    App.getInstance().loadImgSaveToLocal("http://cdn.coloring.example/pic/tusegao/lunkuodata?picnum=" + number, Index.getSDPath() + "/zuixinpic/" + number + "/lunkuodata");
                }
                File shilidata = new File(Index.getSDPath() + "/zuixinpic/" + number + "/shilidata");
                if ((!shilidata.exists()) || (shilidata.length() < 1000)) {
                    App.getInstance().loadImgSaveToLocal("http://cdn.coloring.example/pic/tusegao/shilidata?picnum=" + number, Index.getSDPath() + "/zuixinpic/" + number + "/shilidata");
                }
                File fengedata = new File(Index.getSDPath() + "/zuixinpic/" + number + "/fengedata");
                if ((!fengedata.exists()) || (fengedata.length() < 1000)) {
                    App.getInstance().loadImgSaveToLocal("http://cdn.coloring.example/pic/tusegao/fengedata?picnum=" + number, Index.getSDPath() + "/zuixinpic/" + number + "/fengedata");
                }
                // Starting the activity and cancelling the dialog must happen on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The intents carry no extras, so the picture number reaches the next
                        // screen only through Index.picnum.
                        Index.picnum = number;//图库中直接加载的图片号
                        // kind selects the screen: 1 Huatu, 2 Relax, 3 ColorFree. Any other value
                        // starts nothing but still applies the transition and cancels the dialog.
                        if(kind == 1) {
                            Intent intent = new Intent(TuseListActivity.this, Huatu.class);
                            startActivityForResult(intent, 1);
                        } else if (kind == 2){
                            Intent intent = new Intent(TuseListActivity.this, Relax.class);
                            startActivityForResult(intent, 1);
                        } else if (kind == 3){
                            Intent intent = new Intent(TuseListActivity.this, ColorFree.class);
                            startActivityForResult(intent, 1);
                        }
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        if(dialog!= null){
                            dialog.cancel();
                        }
                    }
                });
                }
            }
        }).start();
    }

    // 滚动事件监听
    private void addListener() {
        tuseRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 当前屏幕可见的第一项
                firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // 当前屏幕可见的最后一项
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    //获取数据请求方式
    private void initData(final String state) {
        // Drops the call while a request is pending, so a load-more during the first load is
        // ignored.
        if (isLoading) {
            return;
        }
        isLoading = true;
        //获取数据
        Map<String, String> params = new HashMap<String, String>();
        // The request carries only the length value from myLength.
        params.put("length", myLength + "");
        //网络请求
        HttpServer.getTuseData(params, new MCallBack() {
            @Override
            public <T> void callback(T data) {
                // Cleared before setData so that a later call can start.
                isLoading = false;
                setData((TuseBean) data);
            }

            @Override
            public void failback() {
                isLoading = false;
                // A failure on FIRST_LOAD or REFRESH_LOAD leaves the screen unchanged; only a
                // load-more failure is reported to the user and to the adapter.
                if (MORE_LOAD.equals(state)) {
                    App.getInstance().inform_toast(TuseListActivity.this, "获取更多数据失败");
                    TuseAdapter.loadMoreFail();
                }
            }
        });
    }

    private void setData(TuseBean TuseBean) {
        // A null response leaves the list and the flags untouched.
        if (TuseBean == null) {
            return;
        }
        try {
            // An empty page sets haveMore to false and tells the adapter there is nothing more to
            // load.
            if (TuseBean.getData().size() == 0) {
                haveMore = false;
                TuseAdapter.loadMoreEnd();
            } else {
                myNumber++;
                haveMore = true;
            }
            // The empty view appears only when the first response is empty, because myNumber stays
            // 0 until a page has items. Example: a first page of 20 items makes myNumber 1, so a
            // later empty page keeps the list visible.
            if (TuseBean.getData().size() == 0 && myNumber == 0) {
                nothing.setVisibility(View.VISIBLE);
                tuseRv.setVisibility(View.GONE);
            } else {
                nothing.setVisibility(View.GONE);
                tuseRv.setVisibility(View.VISIBLE);
                dataBeans.addAll(TuseBean.getData());
                // While firstOpenTuse is true, every append resets the first five entries to fixed
                // picture numbers, sizes and sections.
                if(firstOpenTuse&&dataBeans!=null&&dataBeans.size()>0){//如果作品栏的第一次
                    dataBeans.get(0).setNumber(19740);
                    dataBeans.get(0).setWidth(835);
                    dataBeans.get(0).setHeight(1179);
                    dataBeans.get(0).setSection(22);

                    dataBeans.get(1).setNumber(27093);
                    dataBeans.get(1).setWidth(830);
                    dataBeans.get(1).setHeight(1735);
                    dataBeans.get(1).setSection(14);

                    dataBeans.get(2).setNumber(18201);
                    dataBeans.get(2).setWidth(791);
                    dataBeans.get(2).setHeight(1265);
                    dataBeans.get(2).setSection(15);

                    dataBeans.get(3).setNumber(19462);
                    dataBeans.get(3).setWidth(700);
                    dataBeans.get(3).setHeight(856);
                    dataBeans.get(3).setSection(40);

                    dataBeans.get(4).setNumber(22355);
                    dataBeans.get(4).setWidth(640);
                    dataBeans.get(4).setHeight(905);
                    dataBeans.get(4).setSection(48);
                }
                // The list was changed in place, so the whole adapter is refreshed.
                TuseAdapter.notifyDataSetChanged();
            }
        }catch (Throwable e){ }
    }


    @OnClick(R.id.tuse_back)
    public void onViewClicked() {
        // The exit transition is overridden right after finish, using the left-zoom animations.
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }
}
