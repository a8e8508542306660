/*
 * Shows the message list as six swipeable tabs. Each tab is a MesFragment built for one message
 * kind, with a custom title view that turns larger and pink while selected. A static flag records
 * whether this screen is alive between onCreate and onDestroy, for other code to read. The
 * settings dialog offers one action, marking everything read. It clears the unread count in Index
 * at once, then asks the server through HttpServer.readMes and reports the reply in a toast or
 * message.
 */
package com.ixtezo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.internet.messagelist.MesFragment;
import com.ixtezo.internet.messagelist.adapters.MesFragAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.ixtezo.internet.ReturnCode;

/**
 * 消息列表
 */
public class MesActivity extends BaseActivity {

    @BindView(R.id.mes_tab)
    TabLayout mesTab;
    @BindView(R.id.mes_vp)
    ViewPager mesVp;


    /**
     * Parallel to kinds: tab i shows titles[i] and loads messages of kinds[i], so both arrays must
     * keep the same length and order. For example, the second tab, 通知, uses kind "2".
     */
    private String[] titles={"全部","通知","评论","@","申请","其他"};
    private String[] kinds={"1","2","4","6","5","7"};

    /**
     * Set in onCreate and cleared in onDestroy; being static, it is shared by every instance of
     * this screen.
     */
    public static boolean messageactive=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mes);
        // Binding must come before initView, which reads mesTab and mesVp.
        ButterKnife.bind(this);

        messageactive=true;
        initView();

        MobclickAgent.onEvent(PaperWall.getinstance(),"MessageList");
    }

    private void initView() {
        ArrayList<Fragment> list=new ArrayList<>();
        // The loop runs to titles.length but indexes kinds with the same i, so kinds must not be
        // shorter.
        for (int i = 0; i < titles.length; i++) {
            list.add(MesFragment.newInstance(kinds[i]));
        }
        MesFragAdapter adapter=new MesFragAdapter(getSupportFragmentManager(),list);
        mesVp.setAdapter(adapter);

        // setupWithViewPager makes one tab per adapter page. The loop below relies on this, since
        // it dereferences getTabAt(i) without a check.
        mesTab.setupWithViewPager(mesVp);
        mesTab.setSelectedTabIndicatorHeight(0);
        for (int i = 0; i < list.size(); i++) {
            mesTab.getTabAt(i).setCustomView(SetTabTitle(i));
        }
        // Added after setup, so it is not called for the tab already selected at start;
        // SetTabTitle styles position 0 to match instead.
        mesTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView= tab.getCustomView().findViewById(R.id.tab_tv);
                textView.setTextSize(16);
                textView.setTextColor(ContextCompat.getColor(MesActivity.this,R.color.pink));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView= tab.getCustomView().findViewById(R.id.tab_tv);
                textView.setTextSize(14);
                textView.setTextColor(ContextCompat.getColor(MesActivity.this,R.color.darkblue));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * 设置tablayout的数据
     */
    public View SetTabTitle(int pos) {
        View view = LayoutInflater.from(this).inflate(R.layout.tablayout, null);

        TextView textView = view.findViewById(R.id.tab_tv);
        textView.setText(titles[pos]);
        // Only the first tab gets the selected look up front. The other titles keep the layout's
        // own style until the listener restyles them.
        if (pos==0){
            textView.setTextSize(16);
            textView.setTextColor(ContextCompat.getColor(MesActivity.this,R.color.pink));
        }
        return view;
    }

    //返回
    public void back(View view) {
        finish();
        // Called after finish, so the animation applies to this activity's exit.
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }


    //设置全部消息为已读
    public void set(View view) {
        String item[]={"全部设置为已读"};
        AlertDialog.Builder alert=new AlertDialog.Builder(this);

        alert.setTitle("设置")
                .setIcon(R.drawable.logosmall)
                .setItems(item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is 0 for the only item. The local unread count is cleared before
                        // the request is sent, whatever the server later replies.
                        if(which==0){
                            Index.xiaoxiweidunum=0;
                            setRead();
                        }
                    }
                });


        alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
    }
    private void setRead() {

        Map<String, String> map = new HashMap<>();
        map.put("token", App.token);
        map.put("uid", Index.uid);
        // keywords is "all" whichever tab is showing, so the request is not limited to one kind.
        map.put("keywords", "all");
        HttpServer.readMes(map, new ICallBack() {
            @Override
            public <T> void callback(T t) {
                ResultBean readBean;
                try {
                    readBean=(ResultBean)t;
                    // Only VERIFY_ERR_SUCCESS counts as success. Any exception, including a failed
                    // cast, ends the callback with no message.
                    if(readBean.getReturn_code()==ReturnCode.VERIFY_ERR_SUCCESS){
                        App.getInstance().inform_toast(MesActivity.this, "设置成功");
                    }else{
                        App.getInstance().inform(MesActivity.this,"设置失败！请检查网络连接");
                    }
                }catch (Throwable throwable){

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        messageactive=false;
        super.onDestroy();
    }
}
