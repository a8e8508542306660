/*
 * Shows one user's lists of related users, switched by tabs and paged. It supports searching,
 * following, unfollowing and opening or picking a user. onCreate reads mode, uid, name and kind
 * from the intent, builds the views, checks a tab and calls switchKind. switchKind starts a
 * RequestThread, which talks to the server over a socket, stores the reply in userIds, userCounts
 * and pageCount, and posts a code to handler. On the main thread, handler rebuilds the page popup
 * and calls loadList to feed the paged adapter. A PollThread runs while running is true and posts
 * timeout codes, and all these threads share plain fields such as searchStatus, pendingFlag,
 * currentPage and the result arrays.
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.adapter.PagePopRvAdapter;
import com.ixtezo.data.Constants;
import com.ixtezo.pagingviewmodel.EmptyPagedList;
import com.ixtezo.structure.SimpleItem;
import com.zyao89.view.zloading.ZLoadingDialog;
import androidx.lifecycle.ViewModelProviders;
import com.ixtezo.pagingviewmodel.PagingViewModelUserList;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

import scut.carson_ho.kawaii_loadingview.Kawaii_LoadingView;

/**
 * Activity listing users for the uid passed in the intent; static fields expose the live instance
 * and, in picking modes, the chosen user.
 */
@SuppressLint("ResourceType")
public class UserList extends BaseActivity {

    /**
     * Set true once onCreate's setup is done and false again in onDestroy.
     */
    public static boolean active = false;
    /**
     * In modes 1 and 2 a row tap picks the user and finishes; modes 0 and 3 open the user's page
     * instead. Modes 1–3 also force the third tab.
     */
    public static int mode = 0;//取值0,1,2,3，超出范围按0处理
    /**
     * Written by enterUserPage in modes 1 and 2 just before finish, so they still hold the picked
     * user after this activity is gone; selectedTag is not written in this class.
     */
    public static String selectedUid = "";
    public static String selectedName = "";
    public static String selectedTag = "";
    /**
     * Loop flag for PollThread; onDestroy clears it so the thread stops within one 50 ms pass.
     */
    public boolean running = false;
    public FrameLayout wholeFrame;
    public RecyclerView recyclerView;
    public TextView pageText;
    public ZLoadingDialog loadingDialog = null;
    /**
     * Labels "1" to pageCount shown in the page popup grid; every setupPagePopup call rebuilds
     * them.
     */
    public ArrayList<String> pageNumbers;
    public PopupWindow pagePopup;
    public PagePopRvAdapter pageAdapter;
    public PagingViewModelUserList pagingViewModel;
    public SearchView searchView;
    public SwipeRefreshLayout swipeRefresh;
    public HorizontalScrollView tabScroll;
    public RadioGroup tabGroup;
    public ImageButton blankImage;
    public Kawaii_LoadingView loadingView;
    public String searchKeyword = "";
    public int screenWidth, screenHeight;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null once this activity is
     * destroyed.
     */
    public static UserList instance;
    /**
     * Set to 1 by startSearch. It is cleared by switchKind, reloadPage, the handler's 826, 828 and
     * 830 branches, and by PollThread after 30 s. While it is nonzero, searchUser refuses new
     * searches.
     */
    public int searchStatus = 0;//0初始，1正在搜索
    public long lastRequestTime=0L;
    public long searchTime=System.currentTimeMillis();
    /**
     * pendingState only changes in PollThread. State 1 becomes 2 when Index.loginbj is 1. Any
     * positive state resets to 0, posting 88, when loginbj is 2. State 2 resets, posting 20, when
     * loginbj is 0. Any positive state resets with 21 once 30 s pass after lastRequestTime. The
     * handler has no branch for 20, 21 or 88, so those codes only cancel the loading dialog.
     */
    public int pendingState=0;
    /**
     * pendingFlag and pendingTime are set by enterUserPage when a user-info load starts. Handler
     * codes 243, 244 and 10 clear the flag, and PollThread posts 10 if it is still set 12 s after
     * pendingTime.
     */
    public int pendingFlag=0;
    public long pendingTime=System.currentTimeMillis();
    /**
     * Parallel arrays indexed by tab position 0–9: the radio button, its frame and its unread
     * badge. initViews fills all three before anything else reads them.
     */
    public RadioButton[] tabButtons =new RadioButton[10];
    public ImageButton[] unreadBadges=new ImageButton[10];
    public FrameLayout[] tabFrames=new FrameLayout[10];
    /**
     * List type sent to the server after switchKind's remapping, so it can differ from the tab
     * number; for example, tab 10 stores 7.
     */
    public int kind=1;
    /**
     * Page total from the last 1870 reply, never below 1; the handler's 825 branch passes it to
     * setupPagePopup.
     */
    public int pageCount=10;

    /**
     * Returns the given activity's list view; after onDestroy this is null.
     */
    public static RecyclerView getRecyclerView(UserList UserList){
        return UserList.recyclerView;
    }

    public static UserList getInstance(){
        return instance;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去掉窗口背景
        getWindow().getDecorView().setBackground(null);
        //加载页面
        setContentView(R.layout.activity_userlist);

        // initScreenSize is called only when App's cached screenHeight equals 1917. Otherwise the
        // cached width and height are used as they are, to size the tabs, empty image and list
        // below.
        if(App.getInstance().screenHeight==1917) {
            App.getInstance().initScreenSize(this);
        }

        screenWidth = App.getInstance().screenWidth;
        screenHeight = App.getInstance().screenHeight;
        // instance must be set here because the next lines reach this activity through
        // getInstance.
        instance = UserList.this;
        App.checkInit();
        App.getInstance().onActivityCreated(UserList.this);
        UserList.getInstance().userTag="";
        // Starts with 1000 empty ids and zero counts; readUsers later replaces both arrays with
        // ones of exactly the reply's size.
        userIds = new String[1000];
        userCounts = new int[1000];
        for (int i = 0; i < userIds.length; i++) {
            userIds[i] = "";
            userCounts[i] = 0;
        }


        // A missing mode reads as 0 and values outside 0–3 fall back to 0; if reading throws, the
        // static mode keeps whatever value it had before.
        try {
            mode = getIntent().getIntExtra("mode", 0);
            if(mode<0 || mode>3){
                mode=0;
            }
        } catch (Throwable e) {

        }

        // Only a uid of 28 or 32 characters is accepted. Anything else shows the error toast,
        // finishes and returns before initViews, which compares uid against Index.uid.
        try {
            uid = getIntent().getStringExtra("uid");
            //uid为空或长度不对时退出
            if (uid == null || (uid.length() != 28 && uid.length() != 32)) {
                App.getInstance().showToast(this, "加载出错");
                finish();
                return;
            }
        } catch (Throwable e) {
            App.getInstance().showToast(this, "加载出错");
            finish();
        }
        // initViews must run before the tab selection below because it fills tabButtons.
        initViews();

        try {
            // A name of 1–19 characters sets the title to the name plus "的圈子" at 16 sp; a missing
            // or longer name keeps the layout's title.
            String username = getIntent().getStringExtra("name");
            if (username != null  && username.length() > 0 && username.length() < 20) {
                TextView titlename = findViewById(R.id.name);
                titlename.setText(username+"的圈子");
                titlename.setTextSize(16);
            }
        } catch (Throwable e) {
            App.getInstance().showToast(this, "加载出错");
            finish();
        }

        active = true;
        running = true;

        // kind 2 and 3 pre-check the second and third tabs; other values leave the checked state
        // to the next block.
        try {
            kind=getIntent().getIntExtra("kind", 1);
            if(kind==2){
                tabButtons[1].setChecked(true);
            }else if(kind==3) {
                tabButtons[2].setChecked(true);
            }
        } catch (Throwable e) {

        }

        // For example, mode 2 with kind 1 in the intent ends with kind 3 and the third tab
        // checked. In mode 0, a kind outside 1–10 resets to 1 and checks the first tab, while
        // kinds 4–10 keep their value without changing the checked button.
        if(mode==1 || mode==2 || mode==3){//这几种模式固定使用第3个标签
            kind=3;
            tabButtons[2].setChecked(true);
        }else{
            if(kind<1 || kind>10) {
                kind = 1;
                tabButtons[0].setChecked(true);
            }
        }
        // First load: switchKind starts the request and shows the loading dialog, and rows appear
        // only after the handler receives the reply.
        switchKind(kind);

        MobclickAgent.onEvent(UserList.this,"userlist");

        // Runs until onDestroy clears running; it only posts messages and never touches views
        // itself.
        PollThread pollThread = new PollThread();
        pollThread.start();
    }

    //点击切换方式
    class TabClickListener implements View.OnClickListener {
        public TabClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Compares the clicked id against all ten buttons. Only a checked button reloads, with
            // the page reset to 1 and switchKind given the one-based tab number; the fourth
            // button, for example, calls switchKind(4).
            int id = v.getId();
                for (int i = 0; i < tabButtons.length; i++) {
                    if (id == tabButtons[i].getId()) {
                        if (tabButtons[i].isChecked()) {
                            currentPage = 1;
                            switchKind(i + 1);
                        }
                    }
                }
        }
    }


    /**
     * Finds and sizes every view, then hides tabs by mode and by whether the list belongs to the
     * signed-in user. It also wires search, refresh and paging. It reads uid and mode, so onCreate
     * calls it only after both are parsed.
     */
    public void initViews() {
        wholeFrame=findViewById(R.id.fm_whole);
        pageText = findViewById(R.id.tv_page);

        //下拉刷新
        swipeRefresh=findViewById(R.id.swiperefreshlayout);
        tabScroll=findViewById(R.id.hscrol2);
        //设置刷新事件，监听器
        swipeRefresh.setOnRefreshListener(() -> reloadPage());

        loadingView = findViewById(R.id.Kawaii_LoadingView);
        loadingView.setVisibility(View.GONE);

        tabGroup=findViewById(R.id.tabradiobutton);
        tabButtons[0]=findViewById(R.id.tabradiobutton1);
        tabButtons[1]=findViewById(R.id.tabradiobutton2);
        tabButtons[2]=findViewById(R.id.tabradiobutton3);
        tabButtons[3]=findViewById(R.id.tabradiobutton4);
        tabButtons[4]=findViewById(R.id.tabradiobutton5);
        tabButtons[5]=findViewById(R.id.tabradiobutton6);
        tabButtons[6]=findViewById(R.id.tabradiobutton7);
        tabButtons[7]=findViewById(R.id.tabradiobutton8);
        tabButtons[8]=findViewById(R.id.tabradiobutton9);
        tabButtons[9]=findViewById(R.id.tabradiobutton10);
        // All ten tabs share one LayoutParams object. Width is two elevenths of the screen, so
        // about five and a half tabs fit across; a 1080 px screen gives 2160 / 11 = 196 px each.
        // Height is 40 dp.
        ViewGroup.LayoutParams stabParams = tabButtons[0].getLayoutParams();
        stabParams.width = screenWidth*2/11;
        stabParams.height = App.getInstance().dip2px(this,40);
        for(int i=0;i<10;i++) {
            tabButtons[i].setLayoutParams(stabParams);
            tabButtons[i].setMaxWidth(stabParams.width);
            tabButtons[i].setMaxHeight(stabParams.height);
            tabButtons[i].setOnClickListener(new TabClickListener());
        }


        blankImage = findViewById(R.id.blank);
        // The empty-list image is two thirds of the screen wide, with height equal to width /
        // 1.171875. On a 1080 px screen that is 720 × 614 after int truncation. It stays hidden
        // until the handler gets 823.
        ViewGroup.LayoutParams bannerParams = blankImage.getLayoutParams();
        bannerParams.width = screenWidth*2/3;
        bannerParams.height = (int) (bannerParams.width / 1.171875f);
        blankImage.setLayoutParams(bannerParams);
        blankImage.setMaxWidth(bannerParams.width);
        blankImage.setMaxHeight(bannerParams.height);
        blankImage.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recyclerView);
        // Built with the initial pageCount of 10 and currentPage 1, so the label reads "1/10"
        // until a 825 reply rebuilds the popup.
        setupPagePopup(pageCount);//初始化分页弹框

        //设置点击按钮layout大小
        tabFrames[0]=findViewById(R.id.radioframe1);
        tabFrames[1]=findViewById(R.id.radioframe2);
        tabFrames[2]=findViewById(R.id.radioframe3);
        tabFrames[3]=findViewById(R.id.radioframe4);
        tabFrames[4]=findViewById(R.id.radioframe5);
        tabFrames[5]=findViewById(R.id.radioframe6);
        tabFrames[6]=findViewById(R.id.radioframe7);
        tabFrames[7]=findViewById(R.id.radioframe8);
        tabFrames[8]=findViewById(R.id.radioframe9);
        tabFrames[9]=findViewById(R.id.radioframe10);
        // Each frame copies the tab size so the frames line up with their buttons.
        for(int i=0;i<10;i++) {
            ViewGroup.LayoutParams tabParams = tabFrames[i].getLayoutParams();
            tabParams.width = stabParams.width;
            tabParams.height = stabParams.height;
            tabFrames[i].setLayoutParams(tabParams);
        }

        unreadBadges[0]=findViewById(R.id.radioweidu1);
        unreadBadges[1]=findViewById(R.id.radioweidu2);
        unreadBadges[2]=findViewById(R.id.radioweidu3);
        unreadBadges[3]=findViewById(R.id.radioweidu4);
        unreadBadges[4]=findViewById(R.id.radioweidu5);
        unreadBadges[5]=findViewById(R.id.radioweidu6);
        unreadBadges[6]=findViewById(R.id.radioweidu7);
        unreadBadges[7]=findViewById(R.id.radioweidu8);
        unreadBadges[8]=findViewById(R.id.radioweidu9);
        unreadBadges[9]=findViewById(R.id.radioweidu10);
        // Badges are 12 dp squares; the first badge's params set the size and the other nine copy
        // it.
        ViewGroup.LayoutParams tabParams = unreadBadges[0].getLayoutParams();
        tabParams.width = App.getInstance().dip2px(this, 12);
        tabParams.height = tabParams.width;
        unreadBadges[0].setLayoutParams(tabParams);
        unreadBadges[0].setMaxWidth(tabParams.width);
        unreadBadges[0].setMaxHeight(tabParams.height);
        for(int i=1;i<10;i++) {
            ViewGroup.LayoutParams tparams = unreadBadges[i].getLayoutParams();
            tparams.width = tabParams.width;
            tparams.height = tabParams.height;
            unreadBadges[i].setLayoutParams(tparams);
            unreadBadges[i].setMaxWidth(tparams.width);
            unreadBadges[i].setMaxHeight(tparams.height);
        }


        //mode为1、2、3时隐藏部分标签
        if(mode==1 || mode==2 || mode==3){
            tabButtons[0].setVisibility(View.GONE);
            if(mode==1 || mode==2){
                tabButtons[1].setVisibility(View.GONE);
            }
            tabButtons[5].setVisibility(View.GONE);
            tabButtons[7].setVisibility(View.GONE);
            tabButtons[8].setVisibility(View.GONE);
            tabFrames[0].setVisibility(View.GONE);
            if(mode==1 || mode==2){
                tabFrames[1].setVisibility(View.GONE);
            }
            tabFrames[5].setVisibility(View.GONE);
            tabFrames[7].setVisibility(View.GONE);
            tabFrames[8].setVisibility(View.GONE);
            unreadBadges[0].setVisibility(View.GONE);
            if(mode==1 || mode==2){
                unreadBadges[1].setVisibility(View.GONE);
            }
            unreadBadges[5].setVisibility(View.GONE);
            unreadBadges[7].setVisibility(View.GONE);
            unreadBadges[8].setVisibility(View.GONE);
        }
        //mode为0、2、3时隐藏第10个标签
        if(mode==0 || mode==2 || mode==3){
            tabButtons[9].setVisibility(View.GONE);
            tabFrames[9].setVisibility(View.GONE);
            unreadBadges[9].setVisibility(View.GONE);
        }

        tabButtons[6].setVisibility(View.GONE);
        tabFrames[6].setVisibility(View.GONE);
        unreadBadges[6].setVisibility(View.GONE);
        tabButtons[7].setVisibility(View.GONE);
        tabFrames[7].setVisibility(View.GONE);
        unreadBadges[7].setVisibility(View.GONE);
        tabButtons[8].setVisibility(View.GONE);
        tabFrames[8].setVisibility(View.GONE);
        unreadBadges[8].setVisibility(View.GONE);

        // The search bar is always expanded with a submit button. Only a submit starts a search,
        // because onQueryTextChange returns false and does nothing.
        searchView=findViewById(R.id.searchView);
        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(false);

        searchView.setSubmitButtonEnabled(true);
        searchView.setFocusable(false);
        searchView.setQueryHint("搜索用户昵称或者漫芽号");//这是输入内容前的提示
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchUser(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });


        // Styles the text field inside the SearchView, found by the support library's
        // search_src_text id.
        SearchView.SearchAutoComplete mAutoTv = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        mAutoTv.setTextColor(getResources().getColor(R.color.dark));
        mAutoTv.setHintTextColor(getResources().getColor(R.color.lightgrey));
        mAutoTv.setTextSize(16);

        // All ten badges start hidden.
        hideUnreadBadges();

        // Owner test: this list's uid equals Index.uid, Index.loginbj is 2 and the uid is 28 or 32
        // characters long. toggleFollow repeats the same test before sending anything.
        if (uid.equals(Index.uid)
                && Index.loginbj == 2
                && (uid.length() == 28 || uid.length() == 32)) {
            //已登录用户查看自己的列表时保留这些标签
        }else{
            tabButtons[5].setVisibility(View.GONE);
            tabFrames[5].setVisibility(View.GONE);
            unreadBadges[5].setVisibility(View.GONE);

            tabButtons[7].setVisibility(View.GONE);
            tabFrames[7].setVisibility(View.GONE);
            unreadBadges[7].setVisibility(View.GONE);

            tabButtons[8].setVisibility(View.GONE);
            tabFrames[8].setVisibility(View.GONE);
            unreadBadges[8].setVisibility(View.GONE);

            tabButtons[9].setVisibility(View.GONE);
            tabFrames[9].setVisibility(View.GONE);
            unreadBadges[9].setVisibility(View.GONE);

            tabButtons[2].setVisibility(View.GONE);
            tabFrames[2].setVisibility(View.GONE);
            unreadBadges[2].setVisibility(View.GONE);
        }
    }

    //隐藏未读小红点
    public void hideUnreadBadges(){
        // Hides every badge and resets the search hint text.
        for(int i=0;i<10;i++) {
            unreadBadges[i].setVisibility(View.GONE);
        }
        searchView.setQueryHint("搜索用户昵称或者漫芽号");
    }

    //刷新用户列表
    public void loadList(boolean loadLocal){
        // The first call creates the adapter, binds it to the view model's pagedList and sets up
        // the list. Later calls submit an empty list to clear the rows, then ask the same view
        // model to refresh. Both paths resize the list, stop the loading animation and show the
        // list; loadLocal is only passed on.
        if(recyclerView==null){
            recyclerView=findViewById(R.id.recyclerView);
        }
        if(pagingViewModel==null){
            final UserAdapter adapter = new UserAdapter();
            pagingViewModel= ViewModelProviders.of(this).get(PagingViewModelUserList.class);
            // Each PagedList the view model emits goes to the adapter, which diffs it against the
            // rows on screen.
            pagingViewModel.pagedList.observe(this,adapter::submitList);

            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            //重新计算页面大小
            resizeLayouts(false,loadLocal);
            loadingView.stopMoving();
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int state) {
                    // Starting to drag the list removes focus from the search field.
                    if (state == RecyclerView.SCROLL_STATE_DRAGGING) searchView.clearFocus();
                }
            });
        }else {
            // Reuses the adapter set on the first call; submitting the empty list removes the old
            // rows before the refreshed data arrives.
            UserAdapter adapter = (UserAdapter)recyclerView.getAdapter();
            adapter.submitList(EmptyPagedList.getInstance());
            ViewModelProviders.of(this).get(PagingViewModelUserList.class).refresh();
            //重新计算页面大小
            resizeLayouts(false,loadLocal);
            loadingView.stopMoving();
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    //退出activity
    public void back(View view) {
        // Closes with a zoom-out animation; the back key also lands here when no page popup is
        // open.
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    //设置分页弹框
    public void setupPagePopup(int pageCount) {
        // Rebuilds the popup from scratch each call. Labels "1" to pageCount sit in a 6-column
        // grid; 14 pages, for example, give rows of 6, 6 and 2. The current page is highlighted
        // and scrolled into view, and the label under the list reads currentPage/pageCount, such
        // as "3/14".
        pageNumbers = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            pageNumbers.add("" + (i + 1));
        }

        // 加载页码弹框布局
        View pagePopView = LayoutInflater.from(this).inflate(R.layout.page_pop_layout, null);
        // 创建popupWindow并绑定布局
        pagePopup = new PopupWindow(pagePopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView rv = pagePopView.findViewById(R.id.page_pop_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        rv.setLayoutManager(gridLayoutManager);
        pageAdapter = new PagePopRvAdapter(this, pageNumbers, currentPage - 1);
        rv.setAdapter(pageAdapter);
        App.getInstance().scrollToPosition(gridLayoutManager, rv, currentPage - 1);

        // Tapping a page label sets currentPage from the zero-based position, closes the popup and
        // refetches that page.
        pageAdapter.setOnItemClickListener(position -> {
            currentPage = position + 1;
            pagePopup.dismiss();
            reloadPage();
        });
        pagePopup.setOutsideTouchable(true);
        // Any dismissal restores full window alpha, undoing the 0.6 dimming set in pageclick.
        pagePopup.setOnDismissListener(() -> App.getInstance().setBackgroundAlpha(this, 1f));
        pageText.setText(currentPage + "/" + pageCount);
    }

    //切换列表类型并加载
    public void switchKind(int kind) {
        // Maps the one-based tab number to the list type sent to the server. 6 and 9 swap, 7
        // becomes 10, 8 becomes 11, 10 becomes 7, and the rest are kept; tab 8, for example,
        // stores kind 11. The range check uses the unmapped tab number.
        searchStatus=0;
        this.kind=kind;
        if(kind==9){
            this.kind=6;
        }else if(kind==6){
            this.kind=9;
        }else if(kind==7){
            this.kind=10;
        }else if(kind==8){
            this.kind=11;
        }else if(kind==10){
            this.kind=7;
        }
        if(kind<1 || kind>10) {
        }else{
            // Fetches page currentPage of this list type; the reply reaches the handler as 825
            // with users, 826 with none, or 830 on error.
            RequestThread requestThread=new RequestThread(2,1870,this.kind);
            requestThread.start();
        }
        // Any dialog still open is cancelled before the new loading dialog is shown.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = App.getInstance().showLoadingDialog(this,loadingDialog,"正在加载~~<（￣▽￣）>");
    }

    public void searchUser(String keyword){
        // Rejects a second search while one runs, an empty keyword and a keyword over 20
        // characters, each with its own toast. An accepted keyword is stored, searched and logged
        // as the "finduser" analytics event.
        if(searchStatus>0){
            App.getInstance().showToast(this,"已在搜索中，请勿重复点击");
        }else {
            if (keyword.equals("")) {
                App.getInstance().showToast(this, "内容不能为空");
            } else {
                if (keyword.length() > 20) {
                    App.getInstance().showToast(this, "不能超过20个字符");
                } else {
                    searchKeyword = keyword;
                    startSearch(searchKeyword);

                    MobclickAgent.onEvent(UserList.this, "finduser");
                }
            }
        }
    }

    public void startSearch(String keyword){
        // searchTime lets PollThread give up after 30 s. The 1871 request searches within the
        // current kind and answers with 828 for results or 826 for none.
        searchTime=System.currentTimeMillis();
        searchStatus=1;
        RequestThread requestThread=new RequestThread(2,1871,kind,keyword);
        requestThread.start();

        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = App.getInstance().showLoadingDialog(this,loadingDialog,"正在搜索~~<（￣▽￣）>");
    }


    @Override
    public void onDestroy() {
        // After this, instance and recyclerView are null, so getInstance and getRecyclerView
        // return null.
        running = false;//停止轮询线程
        active =false;
        recyclerView=null;
        instance = null;
        App.getInstance().onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes an open page popup, and only a later press leaves. Returning
        // true skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (pagePopup != null && pagePopup.isShowing()) {
                pagePopup.dismiss();
                App.getInstance().setBackgroundAlpha(this, 1f);
            } else {
                back(null);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // App.foregroundCount never goes below zero here; onResume adds one back.
        if(App.foregroundCount >0){
            App.foregroundCount--;
        }
        // Any loading dialog is cancelled when the activity leaves the foreground.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void onResume() {
        App.checkInit();
        super.onResume();
        App.getInstance().onActivityResumed(this);
        MobclickAgent.onResume(this);
        App.foregroundCount++;
        searchView.clearFocus();//隐藏软键盘
    }

    // 点击页码触发的方法
    public void pageclick(View view) {
        // Shows the popup at the bottom of the whole frame and dims the window to 0.6; the popup's
        // dismiss listener restores it.
        if (pagePopup != null) {
            pagePopup.showAtLocation(wholeFrame, Gravity.BOTTOM, 0, 0);
            App.getInstance().setBackgroundAlpha(this, 0.6f);
        }
    }

    public void notifyListUpdated(){
        // Posts 824 so the work runs on the handler's thread. The handler stops the refresh
        // spinner and hides the empty image, leaving the loading dialog open.
        Message message = new Message();
        message.what = 824;
        handler.sendMessage(message);
    }

    public void notifyListEmpty() {
        // Posts 823: the same handling as 824, except the empty-list image is shown.
        Message message = new Message();
        message.what = 823;
        handler.sendMessage(message);
    }

    public void reloadPage(){
        // Refetches the current page of the current kind and clears the search state and the empty
        // image. Pull-to-refresh, page picks and the 827 follow result all call it.
        blankImage.setVisibility(View.GONE);
        blankImage.setImageBitmap(null);
        searchStatus=0;
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = App.getInstance().showLoadingDialog(this,loadingDialog,"正在加载~~<（￣▽￣）>");
        RequestThread requestThread=new RequestThread(2,1870,kind);
        requestThread.start();
    }

    public void openUserPage(){
        // Opens Userpage with request code 8; onActivityResult only calls super, so the result is
        // not used here.
        Intent intent = new Intent(UserList.this, Userpage.class);
        startActivityForResult(intent, 8);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    public void postScroll(float x){
        // Scrolls vertically by x pixels, truncated toward zero, on the list's next UI pass.
        recyclerView.post(() -> recyclerView.scrollBy(0, (int) x));
    }

    public void resizeLayouts(boolean updateBanner,boolean loadLocal){
        // List height is the screen height minus 80 dp, minus another 40 dp for the tab bar, and
        // minus 30 dp more when updateBanner is true. The refresh layout gets the same size so the
        // two stay matched. loadLocal does not change the result.
        ViewGroup.LayoutParams recyclerParams = recyclerView.getLayoutParams();
        recyclerParams.width = screenWidth;
        recyclerParams.height = screenHeight-App.getInstance().dip2px(UserList.this,80);
        recyclerParams.height=recyclerParams.height-App.getInstance().dip2px(UserList.this,40);//减去选择栏
        //计算底部banner高度
        if(updateBanner){
            recyclerParams.height=recyclerParams.height-App.getInstance().dip2px(null,30);
        }
        recyclerView.setLayoutParams(recyclerParams);

        ViewGroup.LayoutParams swiperefreshParams = swipeRefresh.getLayoutParams();
        swiperefreshParams.width = recyclerParams.width;
        swiperefreshParams.height = recyclerParams.height;
        swipeRefresh.setLayoutParams(swiperefreshParams);
    }

    class PollThread extends Thread {
        public PollThread() {
        }

        @Override
        public void run() {
            // Each pass checks the timeouts and login states, then sleeps 50 ms. Every branch
            // resets its own state before posting, so each timeout fires once.
            while (running) {
                long nowTime=System.currentTimeMillis();
                Message message;
                //搜索超时
                if(searchStatus>0  && (nowTime-searchTime)>1000*30){
                    searchStatus=0;
                    message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
                if(pendingState>0  && (nowTime-lastRequestTime)>1000*30){
                    pendingState=0;
                    message = new Message();
                    message.what = 21;
                    handler.sendMessage(message);
                }
                if(pendingState>0  && Index.loginbj==2){
                    pendingState =0;
                    message = new Message();
                    message.what = 88;
                    handler.sendMessage(message);
                }
                if(pendingState ==2 && Index.loginbj==0){
                    pendingState =0;
                    message = new Message();
                    message.what = 20;
                    handler.sendMessage(message);
                }
                // Here state 1 becomes 2; a later pass then posts 20 once Index.loginbj drops to
                // 0.
                if(pendingState ==1 && Index.loginbj==1){
                    pendingState =2;
                }
                //加载用户页超时
                if(pendingFlag >0  && (nowTime-pendingTime)>1000*12){
                    pendingFlag=0;
                    message = new Message();
                    message.what = 10;
                    handler.sendMessage(message);
                }
                //休眠50毫秒
                App.getInstance().sleepMillis(50);
            }
        }
    }

    //关注或取消关注用户
    public void toggleFollow(String uid,boolean add,String username){
        // Does nothing, with no message, unless the list is the signed-in user's own; an own-list
        // row with a bad uid gets a toast. Only kinds 1–5 and 9–11 send anything. Kinds 3, 4 and 5
        // are remapped to 6, 3 and 4, so viewing kind 4 sends type 3. add picks request 1452 and
        // otherwise 1453.
        if (UserList.this.uid.equals(Index.uid)
                && Index.loginbj == 2
                && (UserList.this.uid.length() == 28 || UserList.this.uid.length() == 32)) {
            if (uid.length() == 28 || uid.length() == 32) {
                if(kind<=5 || (kind>=9 && kind<=11)){
                    int kindt=kind;
                    if(kind==3){
                        kindt=6;
                    }else if(kind==4){
                        kindt=3;
                    }else if(kind==5){
                        kindt=4;
                    }
                    if(add) {
                        RequestThread requestThread = new RequestThread(2, 1452, kindt,uid,username);
                        requestThread.start();
                    }else{
                        RequestThread requestThread = new RequestThread(2, 1453, kindt,uid,username);
                        requestThread.start();
                    }
                }
            } else {
                App.getInstance().showToast(UserList.this, "用户信息有误");
            }
        }
    }

    /**
     * Time of the last accepted row tap; taps within 1 s of it are dropped.
     */
    public long lastClickTime = 0L;
    public void enterUserPage(String uid,String username){
        // 跳转到个人页面
        if ( Math.abs(System.currentTimeMillis() - lastClickTime) < 1000) {
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }

        if (uid.length() == 28 || uid.length() == 32) {
            // Modes 0 and 3 load the user's info in the background and open Userpage on success
            // (243). Modes 1 and 2 store the user in the static selected fields and finish.
            if(mode==0 || mode==3) {
                RequestThread requestThread = new RequestThread(2, 1406, uid);
                requestThread.start();

                pendingTime = System.currentTimeMillis();
                pendingFlag = 1;
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                loadingDialog = App.getInstance().showLoadingDialog(this,loadingDialog, "正在加载~~<（￣▽￣）>");
            }else{
                selectedUid = uid;
                UserList.selectedName = username;
                finish();
            }
        } else {
            App.getInstance().showToast(this, "用户信息有误");
        }
    }

    /**
     * Results of the latest list or search reply, replaced whole by readUsers. Code 826 sets
     * userIds to an empty array. RequestThread writes these arrays and the main thread works after
     * the handler message.
     */
    public String[] userIds=new String[1000];
    public int[] userCounts=new int[1000];
    /**
     * One-based page sent with each 1870 request; tab clicks reset it to 1 and the page popup sets
     * it.
     */
    public int currentPage = 1;
    public String uid="";
    /**
     * Cleared through getInstance in onCreate.
     */
    public String userTag="";

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread. Every code except 823 and 824 first cancels the loading dialog.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 823 && msg.what != 824 && loadingDialog != null) loadingDialog.cancel();
            if (msg.what == 243) {
                pendingFlag = 0;
                openUserPage();
            } else if (msg.what == 244 || msg.what == 10) {
                pendingFlag = 0;
                App.getInstance().showToast(UserList.this, "加载失败，请检查网络");
            } else if (msg.what == 3) {
                App.getInstance().showToast(UserList.this, "搜索超时");
            } else if (msg.what == 825) {
                // 825 rebuilds the popup with the new pageCount before loading, so the label and
                // grid match the reply.
                setupPagePopup(pageCount);
                loadList(false);
            } else if (msg.what == 828) {
                // 828 search results load without rebuilding the popup, so the page label keeps
                // the count from the last list load.
                searchStatus = 0;
                loadList(false);
            } else if (msg.what == 826) {
                searchStatus = 0;
                // No results: userIds becomes empty before the list reloads, while pageCount and
                // the popup keep their earlier state.
                userIds = new String[0];
                loadList(false);
            } else if (msg.what == 827) {
                // The toast is "已关注" or "已取消" followed by the username in msg.obj, then the page
                // reloads to show the new follow state.
                App.getInstance().showToast(UserList.this, (msg.arg1 == 1 ? "已关注" : "已取消") + msg.obj);
                reloadPage();
            } else if (msg.what == 829) {
                App.getInstance().showToast(UserList.this, "操作失败");
            } else if (msg.what == 830) {
                searchStatus = 0;
                swipeRefresh.setRefreshing(false);
                App.getInstance().showToast(UserList.this, "加载失败，请检查网络");
            } else if (msg.what == 823 || msg.what == 824) {
                swipeRefresh.setRefreshing(false);
                blankImage.setImageResource(R.drawable.logosmall);
                blankImage.setVisibility(msg.what == 823 ? View.VISIBLE : View.GONE);
            }
        }
    };

    /** One user a row: picture, name, signature; the heart follows or unfollows, the row opens the user (or picks them). */
    class UserAdapter extends androidx.paging.PagedListAdapter<SimpleItem, RecyclerView.ViewHolder> {
        UserAdapter() {
            // Rows count as the same item when uid matches and as unchanged when the follow flag
            // matches. A new name or picture for the same uid with the same flag therefore does
            // not rebind the row.
            super(new androidx.recyclerview.widget.DiffUtil.ItemCallback<SimpleItem>() {
                public boolean areItemsTheSame(SimpleItem a, SimpleItem b) { return a.uid.equals(b.uid); }
                public boolean areContentsTheSame(SimpleItem a, SimpleItem b) { return a.guanzhu == b.guanzhu; }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_userlist_paging, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SimpleItem item = getItem(position);
            View v = holder.itemView;
            // A position not yet loaded gives null, and the recycled view keeps what it showed
            // before.
            if (item == null) return;
            ((TextView) v.findViewById(R.id.name)).setText(item.name.length() > 0 ? item.name : "匿名");
            ((TextView) v.findViewById(R.id.qianming)).setText(item.text);
            ((ImageButton) v.findViewById(R.id.gender)).setImageResource(item.info == 1 ? R.drawable.male : R.drawable.female);
            v.findViewById(R.id.vip).setVisibility(item.vip ? View.VISIBLE : View.GONE);
            ((ImageButton) v.findViewById(R.id.tx)).setImageBitmap(item.tx);
            ImageButton favor = v.findViewById(R.id.favor);
            favor.setImageResource(item.guanzhu ? R.drawable.guanzhurightj : R.drawable.guanzhuright);
            // Captures this item, so a tap sends the opposite of the flag shown at bind time; the
            // new icon appears after the reply triggers reloadPage.
            favor.setOnClickListener(b -> toggleFollow(item.uid, !item.guanzhu, item.name));
            // The name area and the avatar both open or pick the user through enterUserPage and
            // its 1 s tap guard.
            v.findViewById(R.id.namelinear).setOnClickListener(b -> enterUserPage(item.uid, item.name));
            v.findViewById(R.id.tx).setOnClickListener(b -> enterUserPage(item.uid, item.name));
        }
    }

    /**
     * One thread per request. Code 1406 loads user info through App without a socket. Every other
     * code connects to Constants.domain on port 51700, writes Index.id and the request code, then
     * that code's fields, and reads an int reply. Results go into activity fields and are reported
     * to handler by message code.
     */
    class RequestThread extends Thread {

        // 2是socket请求
        public int requestType = 1;
        /**
         * 1406 loads a user, 1870 fetches a list page, 1871 searches, and 1452 or 1453 follow or
         * unfollow.
         */
        public int requestCode=0;
        /**
         * List type for 1870 and 1871, or the remapped type for 1452 and 1453.
         */
        public int intArg = 0;
        public int intArg4 = 0;
        public int intArg5 = 0;
        public int intArg6 = 0;
        /**
         * The search keyword for 1871, or the target uid for 1406, 1452 and 1453; stringArg2 holds
         * the username used in the 827 toast.
         */
        public String stringArg = "";
        public String stringArg2 = "";
        public String stringArg3 = "";
        /**
         * Connection attempts already failed. intArg4–6, stringArg3 and avatar are only copied
         * into retries.
         */
        public int retryCount =0;
        public Bitmap avatar;

        public RequestThread(int requestType, int requestCode, int intArg) {
            this.requestType = requestType;
            this.requestCode = requestCode;
            this.intArg = intArg;
        }

        public RequestThread(int requestType, int requestCode, String stringArg) {
            this.requestType = requestType;
            this.requestCode = requestCode;
            this.stringArg = stringArg;
        }

        public RequestThread(int requestType, int requestCode, int intArg, String stringArg) {
            this.requestType = requestType;
            this.requestCode = requestCode;
            this.intArg = intArg;
            this.stringArg = stringArg;
        }

        public RequestThread(int requestType, int requestCode, int intArg, String stringArg, String stringArg2) {
            this.requestType = requestType;
            this.requestCode = requestCode;
            this.intArg = intArg;
            this.stringArg = stringArg;
            this.stringArg2 = stringArg2;
        }

        /**
         * Used for retries; copying every field makes the new thread repeat exactly the same
         * request.
         */
        public RequestThread(int requestType, int requestCode, int intArg,int intArg4,int intArg5, int intArg6, String stringArg, String stringArg2, String stringArg3, Bitmap avatar,int retryCount) {
            this.requestType = requestType;
            this.requestCode = requestCode;
            this.intArg = intArg;
            this.intArg4 = intArg4;
            this.intArg5 = intArg5;
            this.intArg6 = intArg6;
            this.stringArg = stringArg;
            this.stringArg2 = stringArg2;
            this.stringArg3 = stringArg3;
            this.avatar = avatar;
            this.retryCount = retryCount;
        }

        /**
         * Reads size pairs of a UTF string and an int; a size of 3, for example, yields three ids
         * and three counts. Both arrays are assigned only after every pair is read, so an
         * IOException midway leaves the previous results in place.
         */
        private void readUsers(DataInputStream input, int size) throws IOException {
            ArrayList<String> ids = new ArrayList<>();
            ArrayList<Integer> counts = new ArrayList<>();
            for (int a = 0; a < size; a++) {
                ids.add(input.readUTF());
                counts.add(input.readInt());
            }
            int[] countArray = new int[counts.size()];
            for (int a = 0; a < countArray.length; a++) {
                countArray[a] = counts.get(a);
            }
            userIds = ids.toArray(new String[0]);
            userCounts = countArray;
        }

        @Override
        public void run() {
            Socket socket = null;
            // 1406 needs no socket; a result of 21 posts 243 to open the page, and any other value
            // posts 244.
            if (requestCode == 1406) {
                //加载用户信息
                int result = App.getInstance().loadUserInfo(stringArg);
                if(result==21){
                    Message message = new Message();
                    message.what = 243;
                    handler.sendMessage(message);
                }else{
                    Message message = new Message();
                    message.what = 244;
                    handler.sendMessage(message);
                }
            } else {
                try {
                    socket = new Socket();
                    try {
                        // The connect timeout grows with retries: 500, 1000, 1500, 2000 and 2500
                        // ms for retryCount 0–4, then 8000 ms at 5. That gives at most six
                        // attempts, each in its own thread.
                        if (retryCount<5) {
                            socket.connect(new InetSocketAddress(Constants.domain, 51700), 500 + retryCount * 500);
                        } else {
                            socket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                        }
                    } catch (Throwable e) {
                        // On failure, a new thread with retryCount + 1 takes over and this one
                        // returns. If the 8000 ms attempt fails, the exception is swallowed and
                        // getOutputStream on the unconnected socket throws into the outer catch,
                        // which posts 830.
                        if (retryCount<5) {//如果连接异常，重新提交，最多重试5次
                            retryCount=retryCount+1;
                            new RequestThread(requestType, requestCode, intArg,intArg4,intArg5,intArg6,stringArg,stringArg2,stringArg3,avatar,retryCount).start();
                            socket.close();
                            return;
                        }
                    }
                    DataOutputStream output = new DataOutputStream(socket.getOutputStream());
                    DataInputStream input = new DataInputStream(socket.getInputStream());
                    App.getInstance().setupSocket(socket, input, output,requestType);
                    // Only type 2 writes a request, and every caller in this class passes 2.
                    if (requestType == 2) {//socket请求
                        output.writeInt(Index.id);
                        output.writeInt(requestCode);//请求代号
                        if (requestCode == 1406) {
                            //加载用户信息
                            int result = App.getInstance().loadUserInfo(stringArg);
                            if(result==21){
                                Message message = new Message();
                                message.what = 243;
                                handler.sendMessage(message);
                            }else{
                                Message message = new Message();
                                message.what = 244;
                                handler.sendMessage(message);
                            }
                        }else if (requestCode == 1870) {
                            // List type 7 (tab 10) is answered locally: one page holding only the
                            // signed-in user's uid, posted as 825. Nothing more is written or read
                            // after the header.
                            if(intArg==7) {
                                pageCount=1;
                                userIds=new String[1];
                                userIds[0]= Index.uid;
                                userCounts[0]=0;

                                Message message = new Message();
                                message.what = 825;
                                handler.sendMessage(message);
                            }else {
                                output.writeUTF(uid);
                                output.writeInt(intArg);//列表类型
                                output.writeInt(currentPage);//页码
                                // The reply is the user count, then the page count. A page count
                                // of 0 or less becomes 1, so the label shows "1/1". User pairs
                                // follow only when the count is positive.
                                int size = input.readInt();//读取用户数量
                                pageCount = input.readInt();
                                if(pageCount<=0){
                                    pageCount=1;
                                }
                                if (size > 0) {
                                    readUsers(input, size);

                                    //已经加载了新的页面数据了
                                    Message message = new Message();
                                    message.what = 825;
                                    handler.sendMessage(message);
                                }else {
                                    //没有数据
                                    Message message = new Message();
                                    message.what = 826;
                                    handler.sendMessage(message);
                                }
                            }
                        }else if (requestCode == 1871) {
                            // Search sends the list owner's uid, the type and the keyword; the
                            // reply has no page count, so pageCount stays as the last list load
                            // set it.
                            output.writeUTF(uid);
                            output.writeInt(intArg);//列表类型
                            output.writeUTF(stringArg);//搜索内容
                            int size = input.readInt();//读取用户数量
                            if (size > 0) {
                                readUsers(input, size);

                                //已经加载了搜索结果
                                Message message = new Message();
                                message.what = 828;
                                handler.sendMessage(message);
                            }else {
                                //没有数据
                                Message message = new Message();
                                message.what = 826;
                                handler.sendMessage(message);
                            }
                        }else if(requestCode==1452) {
                            // Sends the signed-in uid, the target uid and the list type. A reply
                            // of 21 posts 827 with arg1 1 and the name as obj; any other value
                            // posts 829.
                            output.writeUTF(Index.uid);
                            output.writeUTF(stringArg);
                            output.writeInt(intArg);

                            int size = input.readInt();
                            if(size==21){//关注成功
                                Message message = new Message();
                                message.what = 827;
                                message.arg1=1;
                                message.obj=stringArg2;
                                handler.sendMessage(message);
                            }else{
                                //失败了
                                Message message = new Message();
                                message.what = 829;
                                handler.sendMessage(message);
                            }
                        }else if(requestCode==1453) {
                            // Same exchange as following, with arg1 0 on success so the toast
                            // reads "已取消".
                            output.writeUTF(Index.uid);
                            output.writeUTF(stringArg);
                            output.writeInt(intArg);

                            int size = input.readInt();
                            if(size==21){//取关成功
                                Message message = new Message();
                                message.what = 827;
                                message.arg1=0;
                                message.obj=stringArg2;
                                handler.sendMessage(message);
                            }else{
                                //失败了
                                Message message = new Message();
                                message.what = 829;
                                handler.sendMessage(message);
                            }
                        }
                        output.flush();
                    }
                    socket.close();
                } catch (Throwable e) {
                    Message message = new Message();
                    message.what = 830;
                    handler.sendMessage(message);
                } finally {
                    try {
                        // Runs on every socket path; closing a socket that is already closed has
                        // no effect, and errors here are ignored.
                        socket.close();
                    } catch (Throwable e) {
                    }
                }
            }
        }
    }
}
