/*
 * Shows a user's social circle as tabs of UserlistFragment pages, one per relation kind, plus a
 * search that swaps the pager for a result list. onCreate reads uid, kind, mode and name from the
 * Intent and checks them, then initView picks one of three tab sets: share mode, the signed-in
 * user's own circle (uid0 equal to Index.uid), or another user's circle. SetTabTitle must make the
 * same three-way choice so tab labels line up with the fragments. find checks the query and the
 * loadbj flag, then findget and findUser send it to HttpServer and refill uidList and starList,
 * which SearchRvAdapter renders.
 */
package com.ixtezo.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.messagelist.adapters.MesFragAdapter;
import com.ixtezo.internet.userlist.UserlistFragment;
import com.ixtezo.internet.userlist.adapters.SearchRvAdapter;
import com.ixtezo.internet.userlist.beans.UserListUidBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserlistActivity extends BaseActivity {



    /**
     * Set in onCreate and cleared in onDestroy, so getinstance returns null once the activity is
     * gone.
     */
    private static UserlistActivity instance;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.userlist_tab)
    TabLayout userlistTab;
    @BindView(R.id.userlist_vp)
    ViewPager userlistVp;
    @BindView(R.id.search_rv)
    RecyclerView searchRv;
    /**
     * 我的关注、粉丝、好友、师傅、徒徒、黑名单
     */
    private String[] mytitles = new String[]{"关注", "粉丝", "好友", "师傅", "徒徒", "黑名单"};
    /**
     * Kind codes sent to the server, matched by index to mytitles; findUser always indexes into
     * this array, so tab 5 (黑名单) sends "9".
     */
    private String[] mykinds = new String[]{"1", "2", "3", "4", "5", "9"};

    /**
     * Tabs for viewing another user's circle, without 好友 and 黑名单; index 1 is still 粉丝, which the
     * kind 2 jump relies on.
     */
    private String[] othertitles = new String[]{"关注", "粉丝", "师傅", "徒徒"};
    private String[] otherkinds = new String[]{"1", "2", "4", "5"};


    /**
     * Share-mode tabs; their kinds equal mykinds[2..4], which is why find adds 2 to the tab
     * position in mode 1.
     */
    private String[] sharetitles = new String[]{"好友", "师傅", "徒徒"};
    private String[] sharekinds = new String[]{"3", "4", "5"};

    /**
     * Static selection state, reset to empty at the end of every onCreate.
     */
    public static String uidchoose = "";
    public static String namechoose = "";
    public String uid0 = "";
    /**
     * Clamped to 0..3 in onCreate; being static, the value from the latest onCreate is what find
     * and SetTabTitle read.
     */
    public static int mode; //1为分享
    /**
     * Only consulted by the non-share layouts in initView; mode 1 forces it to 3.
     */
    private int kind;//2定位到粉丝 3定位到好友
    /*记录查找时选择的kind*/
    public static String Mykind = "";

    /**
     * SearchRvAdapter is given these same list objects, so findUser clears and refills them
     * instead of assigning new lists.
     */
    private ArrayList<String> uidList;
    private SearchRvAdapter searchRvAdapter;
    private ArrayList<Boolean> starList;

    /*查找用户*/
    public int loadbj=0;//是否正在查找的标志
    public String findcontent="";//查找内容

    public static UserlistActivity getinstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlist2);
        ButterKnife.bind(this);
        instance = this;
        try {
            // uid0 is the user whose circle is shown; kind defaults to 1 and mode to 0 when the
            // extras are absent.
            uid0 = getIntent().getStringExtra("uid");
            kind = getIntent().getIntExtra("kind", 1);
            mode = getIntent().getIntExtra("mode", 0);
            if (mode < 0 || mode > 3) {
                mode = 0;
            }
            if (mode==1){
                kind=3;
            }

            // Posted sticky before the check below, so any EventBus subscriber that registers
            // later still receives this latest String.
            EventBus.getDefault().postSticky(uid0);
            // Rejects a missing uid or one whose length is neither 28 nor 32; && binds tighter
            // than ||, so a 30-character uid fails and a 28-character one passes.
            if (uid0 == null || uid0.length() != 28 && uid0.length() != 32) {
                App.getInstance().inform_toast(this, "加载出错");
                this.finish();
                return;
            }
        } catch (Throwable e) {
            App.getInstance().inform_toast(this, "加载出错");
            this.finish();
        }
        try {
            String name0 = getIntent().getStringExtra("name");
            // Only a name of 1 to 19 characters replaces the title, e.g. "Tom" becomes "Tom的圈子".
            if (name0 != null && name0.length() > 0 && name0.length() < 20) {
                TextView name = findViewById(R.id.name);
                name.setText(name0 + "的圈子");
                name.setTextSize(16);
            }
        } catch (Throwable e) {
            App.getInstance().inform_toast(this, "加载出错");
            this.finish();
        }

        // Runs after uid0 is read because initView compares it with Index.uid to choose the tab
        // set.
        initView();
        // Clears any selection left in the static fields by an earlier instance.
        uidchoose="";
        namechoose="";
    }


    private void initView() {
        //设置查找功能
        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setFocusable(false);
        //设置提示文字
        searchView.setQueryHint("搜索用户昵称或者漫芽号");
        //设置搜索文本监听
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                find(query);
                // Returning false lets SearchView also perform its default submit action after
                // find runs.
                return false;
            }

            //当搜索内容改变时触发该方法
            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks text changes as handled, so typing alone never starts a
                // search.
                return true;
            }
        });

        uidList = new ArrayList<>();
        starList = new ArrayList<>();
        searchRv.setLayoutManager(new LinearLayoutManager(this));
        searchRvAdapter = new SearchRvAdapter(this, uidList, starList, uid0);
        searchRv.setAdapter(searchRvAdapter);
        // Share mode is checked first, so it shows the three share tabs even when uid0 is the
        // signed-in user.
        if (mode == 1) {
            searchView.setVisibility(View.VISIBLE);
            userlistTab.setTabMode(TabLayout.MODE_SCROLLABLE);
            ArrayList<Fragment> fragments = new ArrayList<>();
            for (int i = 0; i < sharetitles.length; i++) {
                // Fragment i gets the kind code at the same index as its title.
                fragments.add(UserlistFragment.newInstance(sharekinds[i]));
            }
            MesFragAdapter mesFragAdapter = new MesFragAdapter(getSupportFragmentManager(), fragments);
            userlistVp.setAdapter(mesFragAdapter);
            userlistTab.setupWithViewPager(userlistVp);
            // The indicator is hidden; selection is shown only by the colour of the custom tab
            // view.
            userlistTab.setSelectedTabIndicatorHeight(0);
            for (int i = 0; i < fragments.size(); i++) {
                // setupWithViewPager has already created one tab per fragment, so getTabAt(i)
                // exists for each i here.
                userlistTab.getTabAt(i).setCustomView(SetTabTitle(i));
            }
            //监听器，使得点击切换的时候标题也改变
            userlistTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TextView textView = tab.getCustomView().findViewById(R.id.tab_tv);
                    textView.setTextSize(16);
                    textView.setTextColor(ContextCompat.getColor(UserlistActivity.this, R.color.pink));
                    // Picking any tab leaves search mode by hiding the results and showing the
                    // pager again.
                    searchRv.setVisibility(View.GONE);
                    userlistVp.setVisibility(View.VISIBLE);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView textView1 = tab.getCustomView().findViewById(R.id.tab_tv);
                    textView1.setTextSize(16);
                    textView1.setTextColor(ContextCompat.getColor(UserlistActivity.this, R.color.darkblue));

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        }
        else if (uid0.equals(Index.uid)) {
            searchView.setVisibility(View.VISIBLE);

            userlistTab.setTabMode(TabLayout.MODE_SCROLLABLE);
            ArrayList<Fragment> fragments = new ArrayList<>();
            for (int i = 0; i < mytitles.length; i++) {
                fragments.add(UserlistFragment.newInstance(mykinds[i]));
            }
            MesFragAdapter mesFragAdapter = new MesFragAdapter(getSupportFragmentManager(), fragments);
            userlistVp.setAdapter(mesFragAdapter);
            userlistTab.setupWithViewPager(userlistVp);
            userlistTab.setSelectedTabIndicatorHeight(0);
            for (int i = 0; i < fragments.size(); i++) {
                userlistTab.getTabAt(i).setCustomView(SetTabTitle(i));
            }
            //监听器，使得点击切换的时候标题也改变
            userlistTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TextView textView = tab.getCustomView().findViewById(R.id.tab_tv);
                    textView.setTextSize(16);
                    textView.setTextColor(ContextCompat.getColor(UserlistActivity.this, R.color.pink));

                    // In the own-circle layout old results are also emptied, so the list is blank
                    // until the next search fills it.
                    if (uidList != null && uidList.size() > 0) {
                        uidList.clear();
                        starList.clear();
                        searchRvAdapter.notifyDataSetChanged();
                    }
                    searchRv.setVisibility(View.GONE);
                    userlistVp.setVisibility(View.VISIBLE);


                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView textView1 = tab.getCustomView().findViewById(R.id.tab_tv);
                    textView1.setTextSize(16);
                    textView1.setTextColor(ContextCompat.getColor(UserlistActivity.this, R.color.darkblue));

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // kind 2 opens 粉丝 (index 1) and kind 3 opens 好友 (index 2); any other value stays on
            // the first tab.
            if (kind == 2) {
                userlistVp.setCurrentItem(1);
                userlistTab.getTabAt(1).select();

            } else if (kind == 3) {
                userlistVp.setCurrentItem(2);
                userlistTab.getTabAt(2).select();
            }
        } else {
            // Another user's circle gets no search box, so find is not reached from this layout.
            searchView.setVisibility(View.GONE);
            ArrayList<Fragment> fragments = new ArrayList<>();
            for (int i = 0; i < othertitles.length; i++) {
                fragments.add(UserlistFragment.newInstance(otherkinds[i]));
            }
            MesFragAdapter mesFragAdapter = new MesFragAdapter(getSupportFragmentManager(), fragments);
            userlistVp.setAdapter(mesFragAdapter);
            userlistTab.setupWithViewPager(userlistVp);
            userlistTab.setSelectedTabIndicatorHeight(0);
            for (int i = 0; i < fragments.size(); i++) {
                userlistTab.getTabAt(i).setCustomView(SetTabTitle(i));
            }
            //监听器，使得点击切换的时候标题也改变
            userlistTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TextView textView = tab.getCustomView().findViewById(R.id.tab_tv);
                    textView.setTextSize(16);
                    textView.setTextColor(ContextCompat.getColor(UserlistActivity.this, R.color.pink));
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView textView1 = tab.getCustomView().findViewById(R.id.tab_tv);
                    textView1.setTextSize(16);
                    textView1.setTextColor(ContextCompat.getColor(UserlistActivity.this, R.color.darkblue));

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Only kind 2 is handled here because othertitles has no 好友 tab.
            if (kind == 2) {
                userlistVp.setCurrentItem(1);
                userlistTab.getTabAt(1).select();
            }


        }
    }

    //tablayout设置
    public View SetTabTitle(int postion) {
        View view = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView textView = view.findViewById(R.id.tab_tv);
        // Must choose the title array the same way initView chose the fragments, or labels and
        // pages would disagree.
        if (mode == 1) {
            textView.setText(sharetitles[postion]);
        } else if (uid0.equals(Index.uid)) {
            textView.setText(mytitles[postion]);
        } else {
            textView.setText(othertitles[postion]);
        }
        // Tab 0 is styled as selected up front because the selection listener is added after the
        // tabs exist and is not run for the first tab.
        if (postion == 0) {
            textView.setTextSize(16);
            textView.setTextColor(ContextCompat.getColor(this,R.color.pink));
        }
        return view;
    }

    //回退按钮点击事件
    public void back(View v) {
        // The custom transition is applied right after finish so the exit animates.
        finish();
        this.overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }


    /**
     * 查找用户
     *
     * @param findcontent 查找内容
     */
    public void find(String findcontent) {
        // loadbj is set in findget and reset to 0 when the search callback arrives, so only one
        // search runs at a time.
        if (this.loadbj > 0) {
            //已经提交
            App.getInstance().inform_toast(this, "已在搜索中，请勿重复点击");
        } else {
            // An empty query only shows a toast; loadbj stays 0, so the user can retry at once.
            if (findcontent.equals("")) {
                App.getInstance().inform_toast(this, "内容不能为空");
            }
            else if (findcontent.length() > 20) {
                App.getInstance().inform_toast(this, "不能超过20个字符");
            } else {
                // position is the tab index and becomes an index into mykinds below.
                int position = userlistTab.getSelectedTabPosition();
                TabLayout.Tab tab = userlistTab.getTabAt(userlistTab.getSelectedTabPosition());
                TextView textView1 = tab.getCustomView().findViewById(R.id.tab_tv);
                textView1.setTextSize(16);
                // The current tab is drawn as unselected while the result list covers the pager.
                textView1.setTextColor(ContextCompat.getColor(UserlistActivity.this, R.color.darkblue));
                searchRv.setVisibility(View.VISIBLE);
                userlistVp.setVisibility(View.GONE);
                this.findcontent = findcontent;
                // 分享模式下的标签对应mykinds中从下标2开始的种类
                if (UserlistActivity.mode == 1) {
                    // E.g. share tab 1 (师傅) becomes index 3, whose kind "4" equals sharekinds[1].
                    position += 2;
                }
                findget(this.findcontent, position);
                // Analytics event recorded once per accepted search.
                MobclickAgent.onEvent(this, "finduser");
            }


        }
    }

    public void findget(String findcontent, int position) {
        //查找用户,传递查找内容
        loadbj = 1;
        findUser(findcontent, position);
    }

    /**
     * 查找用户
     *
     * @param c    内容
     * @param kind 种类在mykinds中的下标
     */
    private void findUser(String c, int kind) {
        Map<String, String> map = new HashMap<>();
        map.put("token", App.token);
        // The searcher is the signed-in Index.uid, not the uid0 whose circle is shown.
        map.put("uid", Index.uid);
        // kind must be a valid mykinds index (0..5): own-circle tabs map directly, share tabs
        // after adding 2.
        map.put("kind", mykinds[kind]);
        map.put("keywords", c);

        HttpServer.findUser(map, new ICallBack() {
            @Override
            public <T> void callback(T data) {
                try {
                    UserListUidBean userListUidBean = (UserListUidBean) data;
                    // No data: close the dialog and allow a new search, without a message.
                    if (userListUidBean == null) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        loadbj = 0;
                    } else {
                        if(userListUidBean==null||userListUidBean.getUid().isEmpty()){
                            if (dialog != null) {
                                dialog.cancel();
                            }
                            loadbj = 0;
                            // An empty uid list is reported to the user as no users found.
                            App.getInstance().inform_toast(UserlistActivity.this, "没有用户");
                        }
                        else {
                            if (dialog != null) {
                                dialog.cancel();
                            }
                            loadbj = 0;
                            // Stores the kind the shown results came from in the static Mykind.
                            Mykind = mykinds[kind];
                            Log.i("MyKindMyKind>>>>>", "find: " + Mykind);
                            // Both branches end with the lists holding only the new results;
                            // clearing matters when an earlier search left entries.
                            if (uidList.size() > 0) {

                                uidList.clear();
                                uidList.addAll(userListUidBean.getUid());
                                starList.clear();
                                starList.addAll(userListUidBean.getStar());
                                searchRvAdapter.notifyDataSetChanged();
                            } else {
                                uidList.addAll(userListUidBean.getUid());
                                starList.addAll(userListUidBean.getStar());
                                searchRvAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so getinstance stops returning this activity.
        instance = null;
        super.onDestroy();
    }
}
