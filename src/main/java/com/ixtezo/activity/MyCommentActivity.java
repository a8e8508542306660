/*
 * Shows comments for one item in two tabs, 正序 and 倒序. Each tab is a fragment that receives the
 * same Bundle, built from the starting Intent's mykind, mypicnum and myuid extras. The selected
 * tab's title is drawn larger and pink. All three ways out (the bound back button, the back(View)
 * handler and the hardware back key) finish with the same zoom transition.
 */
package com.ixtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.ixtezo.R;
import com.ixtezo.internet.comment.adapter.CommentFragAdapter;
import com.ixtezo.internet.comment.fragment.DaoxuFragment;
import com.ixtezo.internet.comment.fragment.ZhengxuFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 评论页面
 */
public class MyCommentActivity extends BaseActivity {


    @BindView(R.id.comment_tab)
    TabLayout commentTab;
    @BindView(R.id.comment_vp)
    ViewPager commentVp;
    @BindView(R.id.comment_back)
    ImageButton commentBack;

    private String[] titles={"正序","倒序"};

    public static boolean newuser=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        ButterKnife.bind(this);
        initView();

        MobclickAgent.onEvent(PaperWall.getinstance(),"commentopen");
    }

    private void initView() {
        Bundle bundle = new Bundle();
        Intent intent=getIntent();
        // getStringExtra returns null for an absent extra, so a missing value reaches both
        // fragments as null.
        String mykind=intent.getStringExtra("mykind");
        String mypicnum=intent.getStringExtra("mypicnum");
        String uid=intent.getStringExtra("myuid");

        bundle.putString("mykind",mykind);
        bundle.putString("mypicnum",mypicnum);
        bundle.putString("myuid",uid);
        ArrayList<Fragment> list=new ArrayList<>();
        ZhengxuFragment zhengxuFragment=new ZhengxuFragment();
        DaoxuFragment daoxuFragment=new DaoxuFragment();
        list.add(zhengxuFragment);
        list.add(daoxuFragment);
        // Both fragments get the same Bundle, so the two orderings are built from identical kind,
        // picture number and user id.
        zhengxuFragment.setArguments(bundle);
        daoxuFragment.setArguments(bundle);

        CommentFragAdapter adapter=new CommentFragAdapter(getSupportFragmentManager(),list);
        commentVp.setAdapter(adapter);
        commentTab.setupWithViewPager(commentVp);
        commentTab.setSelectedTabIndicatorHeight(0);
        // Assumes setupWithViewPager made one tab per fragment, two here, since getTabAt(i) is
        // used without a null check.
        for (int i = 0; i < list.size(); i++) {
            commentTab.getTabAt(i).setCustomView(SetTabTitle(i));
        }
        // The sizes mirror SetTabTitle: 20 when selected, 16 when not. This keeps the first tab's
        // starting look the same as a selected one.
        commentTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabTv= tab.getCustomView().findViewById(R.id.tab_tv);
                tabTv.setTextSize(20);
                tabTv.setTextColor(ContextCompat.getColor(MyCommentActivity.this,R.color.pink));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTv= tab.getCustomView().findViewById(R.id.tab_tv);
                tabTv.setTextSize(16);
                tabTv.setTextColor(ContextCompat.getColor(MyCommentActivity.this,R.color.darkblue));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }



    public View SetTabTitle(int pos) {
        View view = LayoutInflater.from(this).inflate(R.layout.tablayout, null);

        TextView textView = view.findViewById(R.id.tab_tv);
        textView.setText(titles[pos]);
        // The listener is not called for the tab selected at start, so position 0 is styled here.
        if (pos==0){
            textView.setTextSize(20);
            textView.setTextColor(ContextCompat.getColor(MyCommentActivity.this,R.color.pink));
        }
        return view;
    }

    @OnClick(R.id.comment_back)
    public void onViewClicked() {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }


    //返回
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key is handled, and returning true stops the default back
        // handling. The exit therefore always plays the zoom transition.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
