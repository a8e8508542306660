/*
 * Shows a list of shared entries and opens a detail screen for one of them. On create it registers
 * with EventBus, where an Integer event sets contentKind. It then sizes the list, attaches an
 * adapter over myShareListBeans and starts a fetch that fills that list from three parallel lists.
 * Clicking an item starts ShareSpaceActivity with the uid and contentKind. A returned result that
 * reports a deletion triggers a new fetch.
 */
package com.ixtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.adapter.sharegxadapters.ShareRvAdapter;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.bean.sharegxbeans.MyShareListBean;
import com.ixtezo.internet.bean.sharegxbeans.ShareListBean;
import com.ixtezo.view.ParentRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareGouxianActivity extends BaseActivity {

    @BindView(R.id.share_rv)
    ParentRecyclerView shareRv;
    /**
     * The category sent with the list request and passed to the detail screen. It stays 0 unless
     * an Integer event arrives.
     */
    private int contentKind = 0;
    /**
     * The adapter shares this list by reference, so it is cleared and refilled in place and the
     * adapter is then notified.
     */
    private ArrayList<MyShareListBean> myShareListBeans;
    private ShareRvAdapter shareRvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharegouxian);
        ButterKnife.bind(this);
        // Registering before initView matters: a sticky Integer already posted is delivered during
        // register, so contentKind is set before initData sends its request.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Receives every Integer posted on the default bus. Each one overwrites contentKind for later
     * fetches and clicks.
     */
    @Subscribe(sticky = true)
    public void onEvent(Integer integer) {
        this.contentKind = integer;
    }

    private void initView() {
        myShareListBeans = new ArrayList<>();
        ViewGroup.LayoutParams layoutParams = shareRv.getLayoutParams();
        // The list size comes from the width and height fields, with 40dp, converted to pixels,
        // taken off the height.
        layoutParams.width = width;
        layoutParams.height = height - App.getInstance().dp2px(this,40);
        shareRv.setLayoutParams(layoutParams);
        shareRv.setLayoutManager(new LinearLayoutManager(this));
        shareRvAdapter = new ShareRvAdapter(this, myShareListBeans);
        // The fetch starts before the adapter is attached. The callback only changes the list and
        // notifies the adapter, which already exists at that point.
        initData();
        shareRv.setAdapter(shareRvAdapter);
        shareRvAdapter.setOnItemClickListener(new ShareRvAdapter.OnItemClickListener() {
            @Override
            public void click(String uid) {
                Intent intent = new Intent(ShareGouxianActivity.this,ShareSpaceActivity.class);
                intent.putExtra("uid",uid);
                intent.putExtra("contentKind",contentKind);
                startActivityForResult(intent,101);
            }
        });
    }

    private void initData() {
        HttpServer.getShareList(Index.uid, App.token, contentKind, new ICallBack() {
            @Override
            public <T> void callback(T t) {
                try {
                    // Any exception here, such as a failed cast, is caught and ignored. The list
                    // is then left as it was, or partly filled and not yet announced to the
                    // adapter.
                    ShareListBean bean = (ShareListBean) t;
                    if (bean == null) return;
                    // An empty uid list clears the screen. Otherwise the list is rebuilt from
                    // index i of the uid, name and number lists. Both branches give the same
                    // result, since the non-empty one clears first. Name and number are read at
                    // each uid index, so they must be at least as long as uid.
                    if (bean.getUid().isEmpty()) {
                        myShareListBeans.clear();
                        shareRvAdapter.notifyDataSetChanged();
                    }
                    if (bean != null && !bean.getUid().isEmpty()) {
                        if (!myShareListBeans.isEmpty()) {
                            myShareListBeans.clear();
                            for (int i = 0; i < bean.getUid().size(); i++) {
                                myShareListBeans.add(new MyShareListBean(bean.getUid().get(i), bean.getName().get(i),bean.getNumber().get(i)));
                            }
                            shareRvAdapter.notifyDataSetChanged();
                        } else {
                            for (int i = 0; i < bean.getUid().size(); i++) {
                                myShareListBeans.add(new MyShareListBean(bean.getUid().get(i), bean.getName().get(i),bean.getNumber().get(i)));
                            }
                            shareRvAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Throwable throwable) {

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the detail screen returns code 102 with haveDelete true. Every other
        // result is ignored.
        if (requestCode == 101 && resultCode == 102){
            if (data.getBooleanExtra("haveDelete",false)){
                initData();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the screen with the same reverse zoom animation as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            //关闭窗口
            finish();
            //设置activity动画
            overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回按钮
     */
    public void back(View v) {
        finish();
        //设置activity动画
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later Integer events from reaching this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
