/*
 * Hosts a category picker: a ViewPager with five classification fragments tied to a TabLayout
 * whose custom tab labels turn pink when selected and dark blue when not. The chosen category is
 * handed back through the static categorynum and categoryname fields, which the finish overloads
 * set before closing with a slide animation and logging an analytics event. A sticky EventBus
 * Bundle carrying "number" and "name" triggers the same exit. The live instance is exposed through
 * a static field that onDestroy clears.
 */
package com.ixtezo.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.ixtezo.R;
import com.ixtezo.adapter.ClassifyAdapter;
import com.ixtezo.fragment.classify.CartoonFragment;
import com.ixtezo.fragment.classify.ChineseCartoonFragment;
import com.ixtezo.fragment.classify.GameFragment;
import com.ixtezo.fragment.classify.OtherFragment;
import com.ixtezo.fragment.classify.PropertyFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Category extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no Category is alive.
     */
    public static Category instance;
    public long tzuidtime = 0;
    public int tzuidload = 0;
    public int downxiangaobj = 0;
    public long downxiangaotimestart = 0;
    public long timepicclick = 0;

    /**
     * Static so the values outlive the finished activity; finish(int) resets categoryname to empty
     * so a name from an earlier pick does not carry over.
     */
    public static int categorynum = 1;
    public static String categoryname = "";

    public static Category getinstance() {
        return instance;
    }

    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of Back is consumed, and it is routed through back() so the exit
        // animation plays.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @BindView(R.id.classify_tab)
    TabLayout classifyTab;

    @BindView(R.id.classify_vp)
    ViewPager classifyVp;

    /**
     * Titles are looked up by tab index in SetTabTitle, so this order must match the order in
     * which initView adds the fragments.
     */
    private String[] tabs = new String[]{"属性", "动漫", "国漫", "游戏", "其他"};

    //sticky = true 表示接收粘性事件
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(Integer position) {
        // Only logs the position; no other code here reacts to an Integer event.
        Log.e("categorymain", "" + position);
    }

    /**
     * Because the event is sticky, a Bundle posted before this screen registers is delivered as
     * soon as initView registers, and it closes the screen right away. For example, number 3 with
     * name X sets categorynum to 3 and categoryname to X.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(Bundle bd) {
        // getInt yields 0 when "number" is missing, and getString yields null for a missing name,
        // which then lands in categoryname.
        int category = bd.getInt("number");
        String name = bd.getString("name");
        Log.e("testcategory", "recevie:" + name);
        finish(category, name);
    }

    /**
     * Same as the two-argument form but with an empty name, so a pick made only by number clears
     * any earlier name.
     */
    public void finish(int category) {
        categorynum = category;
        categoryname = "";
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
        // The analytics event records only the category number, as a string under "kind".
        HashMap<String, String> map = new HashMap<>();
        map.put("kind", "" + category);
        MobclickAgent.onEvent(this, "tusecategoryclick", map);
    }

    public void finish(int category, String name) {
        categorynum = category;
        categoryname = name;
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
        HashMap<String, String> map = new HashMap<>();
        map.put("kind", "" + category);
        MobclickAgent.onEvent(this, "tusecategoryclick", map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        ButterKnife.bind(this);
        // Assigned before initView, whose EventBus registration can deliver a sticky Bundle and
        // finish the screen at once.
        instance = this;
        ui();
        initView();
        MobclickAgent.onEvent(this, "tusecategory");
        Log.e("testcategory", "4");
    }

    private void initView() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        PropertyFragment propertyFragment = new PropertyFragment();
        CartoonFragment cartoonFragment = new CartoonFragment();
        ChineseCartoonFragment chineseCartoonFragment = new ChineseCartoonFragment();
        GameFragment gameFragment = new GameFragment();
        OtherFragment otherFragment = new OtherFragment();
        fragmentList.add(propertyFragment);
        fragmentList.add(cartoonFragment);
        fragmentList.add(chineseCartoonFragment);
        fragmentList.add(gameFragment);
        fragmentList.add(otherFragment);
        // The fragment order fixes both the page order and the tab titles taken from tabs by
        // index.
        ClassifyAdapter classifyAdapter = new ClassifyAdapter(getSupportFragmentManager(), fragmentList);
        classifyVp.setAdapter(classifyAdapter);
        classifyTab.setupWithViewPager(classifyVp);
        // Registration immediately delivers any sticky Integer or Bundle already posted; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        classifyTab.setSelectedTabIndicatorColor(0xfffa89a7);
        // Custom views replace the default labels and can only be set after setupWithViewPager has
        // created the tabs.
        for (int i = 0; i < fragmentList.size(); i++) {
            classifyTab.getTabAt(i).setCustomView(SetTabTitle(i));
        }
        // Both states keep text size 16, so only the color marks the selected tab.
        classifyTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tab_tv);
                textView.setTextSize(16);
                textView.setTextColor(ContextCompat.getColor(Category.this, R.color.pink));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tab_tv);
                textView.setTextSize(16);
                textView.setTextColor(ContextCompat.getColor(Category.this, R.color.darkblue));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public View SetTabTitle(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView textView = view.findViewById(R.id.tab_tv);
        textView.setText(tabs[position]);
        // The selection listener is added after the tabs already exist, so the first tab's
        // selected style is applied here instead.
        if (position == 0) {
            textView.setTextSize(16);
            textView.setTextColor(ContextCompat.getColor(this, R.color.pink));
        }
        return view;
    }


    @Override
    protected void onDestroy() {
        // Clears the static reference so getinstance no longer hands out the destroyed activity.
        instance = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void lockbmgx() {
    }

    public void ui() {
    }

}
