/*
 * Shows the signed-in user's message inbox in six tabs, paged from a socket server, and lets the
 * user act on each message. Switching tab or page starts a NetworkThread that writes a command
 * number over a socket, reads the reply and posts a "what" code to uiHandler, which updates the
 * views on the main thread. PollThread runs alongside, comparing the flags and timestamps set
 * before each request against the clock and posting timeout codes when a reply is late. List rows
 * come from a paging ViewModel through MessageAdapter, and tapping a row opens showMessageDialog,
 * whose buttons start further requests or open other screens. Private chat uses the RongIM library
 * and connects on demand before a chat opens.
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedListAdapter;
import com.ixtezo.adapter.PagePopRvAdapter;
import com.ixtezo.data.Constants;
import com.ixtezo.pagingviewmodel.EmptyPagedList;
import com.ixtezo.rongcloud.RongCouldApi;
import com.ixtezo.rongcloud.SimpleUserInfoProvider;
import com.ixtezo.structure.SimpleItem;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.pagingviewmodel.PagingViewModelMessage;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import scut.carson_ho.kawaii_loadingview.Kawaii_LoadingView;

@SuppressLint("ResourceType")
public class MessageList extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before the activity is
     * created and after it is destroyed.
     */
    public static MessageList instance=null;
    public static MessageList getInstance() {
        return instance;
    }

    /**
     * True from onCreate until onDestroy; every settings dialog checks it before showing.
     */
    public static boolean active=false;
    public PagingViewModelMessage viewModel;
    public RecyclerView recyclerView;
    public Kawaii_LoadingView loadingView;
    public FrameLayout wholeFrame;
    public SwipeRefreshLayout refreshLayout;
    public ImageButton blankImage;
    public TextView pageText;
    public PopupWindow pagePopup;
    public static boolean ready=false;
    /**
     * Reads the field of the instance passed in, so it returns null once onDestroy has cleared
     * recyclerView, and throws NullPointerException for a null argument.
     */
    public static RecyclerView getRecyclerView(MessageList instance){
        return instance.recyclerView;
    }
    /**
     * Keeps PollThread looping; onDestroy clears it so the thread leaves its loop within about one
     * 50 ms sleep.
     */
    public boolean running=false;
    public int screenWidth=0, screenHeight=0;
    public ProgressDialog loadingDialog=null;
    /**
     * reloadPage and switchContentKind set it to 1 together with lastLoadTime; handler codes 824,
     * 826 and 3 reset it, and PollThread resets it and posts 3 once 30 s pass without a reply.
     */
    public int refreshState=0; //0未刷新，1表示正在刷新
    public long lastPollTime=0;
    /**
     * Read by PollThread together with lastPollTime and Index.loginbj; value 1 advances to 2 while
     * loginbj is 1, and any positive value is cleared once loginbj reaches 2.
     */
    public int pendingFlag=0;
    public RadioGroup tabGroup;
    /**
     * All three arrays hold six entries, and index i belongs to the tab that switchContentKind
     * receives as i+1.
     */
    public RadioButton[] tabButtons=new RadioButton[6];
    public ImageButton[] unreadDots=new ImageButton[6];
    public FrameLayout[] tabFrames=new FrameLayout[6]; //标签按钮所在的布局
    /**
     * The kind sent as the param of command 1881; switchContentKind maps tab numbers 1..6 to kinds
     * 1, 2, 4, 6, 5, 7.
     */
    public int contentKind=1;
    /**
     * Total page count, replaced by the first int of every 1881 reply and raised to 1 when the
     * server sends 0 or less; initPages makes one label per page.
     */
    public int pageCount=10;
    public long lastLoadTime=System.currentTimeMillis();
    /**
     * loadUserInfo sets this to 1 with pendingLoadTime; handler codes 243, 244 and 10 clear it,
     * and PollThread posts 10 when it is still set after 12 s.
     */
    public int pendingLoad=0;
    public long pendingLoadTime=System.currentTimeMillis();
    public ArrayList<String> pageLabels; //分页数据
    public PagePopRvAdapter pageAdapter; //分页控制适配器
    /**
     * Sent with every 1881 request; a tab click resets it to 1 and the page popup sets it to the
     * chosen label.
     */
    public int currentPage=1; //当前页码，从1开始
    /**
     * Watchdog armed by sendSetting with flag 1 (commands 1489 and 1696). PollThread posts 614 if
     * it is still 1 after 5 s; handler codes 612, 613, 631, 632 and 614 clear it.
     */
    public int dirtyFlag=0;
    public long dirtyTime=0;
    /**
     * Watchdog armed by sendSetting with flag 2 (command 1559). PollThread posts 623 after 5 s;
     * handler codes 621, 622 and 623 clear it.
     */
    public int retryFlag=0;
    public long retryTime=0;
    /**
     * When this is 1, PollThread posts 245 once timeoutTime is at least 10 s old, then clears it.
     */
    public int timeoutFlag=0;
    public long timeoutTime=0;
    /**
     * onCreate fills every slot with -1; a 1881 reply with items replaces the whole array with one
     * sized to the number of ids received.
     */
    public int[] pageIds=new int[1000]; //服务器返回的数据编号

    /**
     * Shared debounce for openDetail and loadUserInfo: a call within 1000 ms of the last accepted
     * one, from either method, is ignored.
     */
    public long lastClickTime=0;

    /**
     * One listener class serves all six tab buttons.
     */
    class TabClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Matches the clicked view to a tab by id. It acts only when that button is now
            // checked, so it resets to page 1 and loads tab i+1; clicking the third button calls
            // switchContentKind(3), which selects kind 4.
            int vid = v.getId();
            for (int i=0;i<6;i++){
                if (vid==tabButtons[i].getId()){
                    if (tabButtons[i].isChecked()) {
                        currentPage=1;
                        switchContentKind(i+1);
                    }
                }
            }
        }
    }

    public void notifyState824(){
        // Can be called from any thread; the handler answers 824 by ending the refresh spinner and
        // closing the loading dialog.
        Message msg=new Message();
        msg.what=824;
        uiHandler.sendMessage(msg);
    }

    public void notifyState823(){
        // Code 823 matches none of uiHandler's branches, so the handler reaches its final return
        // without a toast.
        Message msg=new Message();
        msg.what=823;
        uiHandler.sendMessage(msg);
    }

    //刷新加载本页数据
    public void reloadPage(){
        // Hides the empty-list image, restarts the 30 s refresh timer that PollThread watches, and
        // requests page currentPage of contentKind. A reply of 825 rebuilds the page popup and the
        // list, 826 shows the empty image, and a timeout posts 3.
        blankImage.setVisibility(View.GONE);
        blankImage.setImageBitmap(null);
        lastLoadTime=System.currentTimeMillis();
        refreshState=1;
        new MessageList.NetworkThread(2,1881,contentKind).start();
    }

    //打开个人主页
    public void openUserPage(){
        // Request code 8; onActivityResult only calls super, so the result of Userpage is not used
        // here.
        Intent intent=new Intent(MessageList.this, Userpage.class);
        startActivityForResult(intent, 8);
        MessageList.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper.
     * Every worker thread reports through it, which keeps all view changes on the UI thread.
     */
    public Handler uiHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            int w=msg.what;
            // 825 means the reply carried items: rebuild the page popup with the new pageCount and
            // reload the paged list.
            if(w==825){
                initPages(pageCount);
                setupList(false);
            }else if(w==824||w==826||w==3){
                refreshState=0;
                refreshLayout.setRefreshing(false);
                if(loadingDialog!=null&&loadingDialog.isShowing()) loadingDialog.dismiss();
                if(w==826){
                    initPages(1);
                    recyclerView.setVisibility(View.GONE);
                    blankImage.setImageResource(R.drawable.blanknormal);
                    blankImage.setVisibility(View.VISIBLE);
                }else if(w==3) App.getInstance().showToast(MessageList.this,"加载超时，请检查网络");
            }else if(w==243||w==244||w==10){
                pendingLoad=0;
                if(loadingDialog!=null&&loadingDialog.isShowing()) loadingDialog.dismiss();
                if(w==243) openUserPage();
                else App.getInstance().showToast(MessageList.this,"跳转失败!");
            }else if(w==245||w==5) App.getInstance().showToast(MessageList.this,"发送失败");
            else if(w==246||w==248||w==4){
                App.getInstance().showToast(MessageList.this,"发送成功！");
                if(w==248) reloadPage();
            }else if(w==247||w==250){
                App.getInstance().showToast(MessageList.this,"接收成功！在主页‘我’栏"+(w==247?"徒弟":"好友")+"列表中已经可见~");
                reloadPage();
            }else if(w==249) App.getInstance().showToast(MessageList.this,"接收失败！每天只能接收5个徒弟哦");
            else if(w==614||w==623||w==640||w==643){
                if(w==614) dirtyFlag=0;
                else if(w==623) retryFlag=0;
                App.getInstance().showToast(MessageList.this,"设置失败！请检查网络连接");
            }
            else{
                // Success codes store the new preference in App's static fields and clear the
                // watchdog. For example 613 is the reply to 1489 with param 1, so
                // receiveNewFanNotice becomes true. Codes with no branch here, such as 21, 20 or
                // 88 from PollThread, return before the toast.
                if(w==612||w==613){ App.receiveNewFanNotice=w==613; dirtyFlag=0; }
                else if(w==621||w==622){ App.receiveNewWorkNotice=w==621; retryFlag=0; }
                else if(w==631||w==632){ App.receiveUnfollowNotice=w==632; dirtyFlag=0; }
                else if(w==638||w==639) App.receiveLikeCollectNotice=w==639;
                else if(w==641||w==642) App.receiveMomentLikeNotice=w==641;
                else return;
                App.getInstance().showToast(MessageList.this,"设置成功");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews has to run before switchContentKind, because the reply handling dereferences
        // refreshLayout, recyclerView and the other views it assigns.
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_message);
        // When App's stored height equals this fixed value, fixScreenSize is asked to measure
        // again from this activity before the sizes are copied.
        if(App.getInstance().screenHeight==0x77d)
            App.getInstance().fixScreenSize(this);
        screenWidth=App.getInstance().screenWidth;
        screenHeight=App.getInstance().screenHeight;
        instance=this;
        App.ensureInit();
        App.getInstance().addActivity(MessageList.this);
        // A fresh array with every slot at -1 marks that no server ids have been received yet.
        pageIds = new int[1000];
        for (int ii = 0;ii < pageIds.length;ii++) {
            pageIds[ii] = -1;
        }
        initViews();
        // Both flags must be true before PollThread starts, or its loop would end at once.
        active=true;
        running=true;
        // First load: kind 1, page 1, with the progress dialog shown until a reply or timeout.
        switchContentKind(contentKind);
        MobclickAgent.onEvent(Challenge.getAppContext(), "MessageList");
        new MessageList.PollThread().start();
    }

    @Override
    public void onDestroy(){
        // Clearing running stops PollThread, and clearing the static instance makes getInstance
        // return null.
        running=false;
        active=false;
        recyclerView=null;
        instance=null;
        App.getInstance().removeActivity(MessageList.this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open page popup and restores full window alpha; otherwise it calls
        // back(). Returning true keeps the system's default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //拦截返回键
            if (pagePopup!=null && pagePopup.isShowing()) {
                pagePopup.dismiss();
                App.getInstance().setBackgroundAlpha(MessageList.this, 1.0f);
            } else back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
        // Decrements only while positive, so the shared counter never goes below zero.
        if(App.resumedCount>0) App.resumedCount--;
        // Closes the loading dialog so it is not left showing while the activity is paused.
        if (loadingDialog !=null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume(){
        // App initialisation is ensured before super.onResume so later steps see a ready App.
        App.ensureInit();
        super.onResume();
        App.getInstance().setCurrentActivity(MessageList.this);
        MobclickAgent.onResume(this);
        App.resumedCount++;
    }

    public void pageclick(View view){
        // Shows the popup built by the latest initPages at the bottom and dims the background to
        // 0.6; the popup's dismiss listener sets it back to 1.0.
        if(pagePopup !=null){
            pagePopup.showAtLocation(wholeFrame, Gravity.BOTTOM, 0, 0);
            App.getInstance().setBackgroundAlpha(MessageList.this, 0.6f);
        }
    }

    //消息设置
    public void set(View view){
        // Item 0 marks everything read: it zeroes Index's unread counter, sends 1602 (which writes
        // the uid and reads no reply), hides the six dots and reloads the page. Items 1 to 5 open
        // the matching setting dialog.
        final String[] camera = new String[]{"全部设置为已读","新粉丝关注消息设置","关注新作品发布提醒设置","动态获好友点赞消息设置","作品获取点赞、收藏消息设置","取消关注消息设置"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(MessageList.this);

        dialog.setTitle("设置").setIcon(R.drawable.logosmall).setItems(camera, (d, which) -> {
            if(which==0){
                Index.xiaoxiweidunum=0;
                new NetworkThread(2,1602).start();
                hideUnreadDots();
                reloadPage();
            }else if(which==1) showFollowSetting();
            else if(which==2) gznoticeset(null);
            else if(which==3) showLikeNotifySetting();
            else if(which==4) showLikeCollectSetting();
            else showCancelFollowSetting();
        });

        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    //处理"取消关注"消息设置
    public void showCancelFollowSetting(){
        // Like the other setting dialogs, this shows only while active, with loginbj 2 and a
        // non-empty uid, and states the stored value. Command 1696 with param 1 means receive;
        // flag 1 arms the 5 s watchdog, and replies 631 and 632 store false and true.
        if(MessageList.active&&Index.loginbj==2&&Index.uid.length()>0){
            String str="接收";
            if(!App.receiveUnfollowNotice) str="不接收";
            new AlertDialog.Builder(MessageList.this)
                    .setTitle("取消关注消息设置")
                    .setIcon(R.drawable.logosmall)
                    .setMessage("是否接收粉丝取消关注的消息？当前状态:"+str)
                    .setPositiveButton("接收", (d, which) -> sendSetting(1696,1,1))
                    .setNegativeButton("不接收", (d, which) -> sendSetting(1696,0,1))
                    .show();
        }
    }

    //处理动态获好友点赞的消息设置
    public void showLikeNotifySetting(){
        // Command 1890 with flag 0, so no watchdog is armed; a failure is reported only by reply
        // 643 or by the network failure code.
        if(MessageList.active&&Index.loginbj==2&&Index.uid.length()>0){
            String str="接收";
            if(!App.receiveMomentLikeNotice) str="不接收";
            new AlertDialog.Builder(MessageList.this)
                    .setTitle("动态获赞通知设置")
                    .setIcon(R.drawable.logosmall)
                    .setMessage("好友点赞您的动态时，是否接收消息通知？当前状态:"+str)
                    .setPositiveButton("接收", (d, which) -> sendSetting(1890,1,0))
                    .setNegativeButton("不接收", (d, which) -> sendSetting(1890,0,0))
                    .show();
        }
    }

    //处理作品获得点赞、收藏的消息设置
    public void showLikeCollectSetting(){
        // Command 1853 with no watchdog; reply 639 (param 1) stores true and 638 stores false.
        if(MessageList.active&&Index.loginbj==2&&Index.uid.length()>0){
            String str="接收";
            if(!App.receiveLikeCollectNotice) str="不接收";
            new AlertDialog.Builder(MessageList.this)
                    .setTitle("作品获得点赞、收藏消息设置")
                    .setIcon(R.drawable.logosmall)
                    .setMessage("是否接收作品被点赞、收藏的消息？当前状态:"+str)
                    .setPositiveButton("接收", (d, which) -> sendSetting(1853,1,0))
                    .setNegativeButton("不接收", (d, which) -> sendSetting(1853,0,0))
                    .show();
        }
    }

    //处理关注发布的消息设置
    public void gznoticeset(View view){
        // Unlike the other settings, receive is sent as param 2, because the reply branch for 1559
        // returns 621 (receive) only when param is 2. Flag 2 arms the retry watchdog.
        if(MessageList.active&&Index.loginbj==2&&Index.uid.length()>0){
            String str="接收";
            if(!App.receiveNewWorkNotice) str="不接收";
            new AlertDialog.Builder(MessageList.this)
                    .setTitle("新作品发布提醒设置")
                    .setIcon(R.drawable.logosmall)
                    .setMessage("是否接收好友、师徒、星标关注用户的新作品发布提醒？（包括独立上色、勾线、创作作品和语音签名）当前状态:"+str)
                    .setPositiveButton("接收", (d, which) -> sendSetting(1559,2,2))
                    .setNegativeButton("不接收", (d, which) -> sendSetting(1559,0,2))
                    .show();
        }
    }

    //处理新粉丝关注提醒
    public void showFollowSetting(){
        // Command 1489 with param 1 for receive; reply 613 stores true, 612 stores false, and flag
        // 1 arms the 5 s watchdog.
        if(MessageList.active&&Index.loginbj==2&&Index.uid.length()>0){
            String str="接收";
            if(!App.receiveNewFanNotice) str="不接收";
            new AlertDialog.Builder(MessageList.this)
                    .setTitle("新粉丝关注消息设置")
                    .setIcon(R.drawable.logosmall)
                    .setMessage("是否接收新粉丝关注您的消息？当前状态:"+str)
                    .setPositiveButton("接收", (d, which) -> sendSetting(1489,1,1))
                    .setNegativeButton("不接收", (d, which) -> sendSetting(1489,0,1))
                    .show();
        }
    }

    class PollThread extends Thread{
        /**
         * Checks roughly every 50 ms while running. Each check clears its flag before posting, so
         * a given timeout is reported only once.
         */
        public void run(){
            while(running){
                long time= System.currentTimeMillis();
                if(refreshState>0&&time-lastLoadTime>30000){
                    refreshState=0;
                    Message msg=new Message();
                    msg.what=3;
                    uiHandler.sendMessage(msg);
                }
                // After 30 s the pending state posts 21. Once loginbj is 2, any pending state
                // posts 88; a state of 2 with loginbj 0 posts 20; a state of 1 with loginbj 1
                // advances to 2.
                if(pendingFlag>0&&time-lastPollTime>30000){
                    pendingFlag=0;
                    Message msg=new Message();
                    msg.what=21;
                    uiHandler.sendMessage(msg);
                }
                if(pendingFlag>0&&Index.loginbj==2){
                    pendingFlag=0;
                    Message msg=new Message();
                    msg.what=88;
                    uiHandler.sendMessage(msg);
                }
                if(pendingFlag==2&&Index.loginbj==0){
                    pendingFlag=0;
                    Message msg=new Message();
                    msg.what=20;
                    uiHandler.sendMessage(msg);
                }
                if(pendingFlag==1&&Index.loginbj==1) pendingFlag=2;
                // 12 s limit for the user lookup started by loadUserInfo; code 10 closes the
                // dialog with a failure toast.
                if(pendingLoad>0&&time-pendingLoadTime>12000){
                    pendingLoad=0;
                    Message msg=new Message();
                    msg.what=10;
                    uiHandler.sendMessage(msg); //超时提示
                }
                // The dirty flag triggers only at exactly 1, while the retry flag triggers at any
                // positive value.
                if(dirtyFlag==1&&time-dirtyTime>5000){
                    dirtyFlag=0;
                    Message msg=new Message();
                    msg.what=614; //超时提示
                    uiHandler.sendMessage(msg);
                }
                if(retryFlag>0&&time-retryTime>5000){
                    retryFlag=0;
                    Message msg=new Message();
                    msg.what=623; //超时提示
                    uiHandler.sendMessage(msg);
                }
                // Uses >=, so the 245 toast appears at the first check once 10 s have passed.
                if(timeoutFlag==1&&time-timeoutTime>=10000){
                    Message msg=new Message();
                    msg.what=245; //超时提示
                    uiHandler.sendMessage(msg);
                    timeoutFlag=0;
                }
                App.getInstance().sleep(50);
            }
        }
    }
    /**
     * 处理网络连接，在线程里执行
     */

    public class NetworkThread extends Thread{
        /**
         * kind goes to the handshake, and only kind 2 writes a command. command picks the request
         * branch; param, extra and the text fields carry its arguments; retries counts failed
         * connects.
         */
        public int kind=1;
        public int command=0;
        public int param=0;
        public int extra=0;
        public int spare=0;
        public int flag=0;
        public String text="";
        public String text2="";
        public String text3="";
        public Bitmap image;
        public int retries=0; //网络连接重试次数计数器

        //用于重试功能
        public NetworkThread(int k,int c,int p,int ex,int sp,int f,String s,String s2,String s3,Bitmap im,int r){
            kind=k;
            command=c;
            param=p;
            extra=ex;
            spare=sp;
            flag=f;
            text=s;
            text2=s2;
            text3=s3;
            image=im;
            retries=r;
        }

        /**
         * The shorter constructors set only the fields their commands write; the others keep 0 or
         * the empty string.
         */
        public NetworkThread(int k,int c){
            kind=k;
            command=c;
        }

        public NetworkThread(int k,int c,int p){
            kind=k;
            command=c;
            param=p;
        }

        public NetworkThread(int k,int c,String s){
            kind=k;
            command=c;
            text=s;
        }

        public NetworkThread(int k,int c,int p,String s){
            kind=k;
            command=c;
            param=p;
            text=s;
        }

        public NetworkThread(int k,int c,int p,String s,String s2){
            kind=k;
            command=c;
            param=p;
            text=s;
            text2=s2;
        }

        public void run(){
            // 1406 needs no socket: App.fetchUserInfo returns 21 on success, which posts 243 to
            // open Userpage, and anything else posts 244.
            if(command==1406){
                if(App.getInstance().fetchUserInfo(text)==21){
                    Message msg=new Message();
                    msg.what=243;
                    uiHandler.sendMessage(msg);
                }else{
                    Message msg=new Message();
                    msg.what=244;
                    uiHandler.sendMessage(msg);
                }
                return;
            }

            Socket socket=new Socket();
            DataOutputStream dos=null;
            DataInputStream dis=null;

            try{
                // The connect timeout grows with each retry, 500 + retries*500 ms, so 500, 1000,
                // 1500, 2000 and 2500 ms for retries 0 to 4; the sixth attempt waits 8000 ms.
                if(retries<5) socket.connect(new InetSocketAddress(Constants.domain,51700), 500+retries*500);
                else socket.connect(new InetSocketAddress(Constants.domain,51700), 8000);
            }catch(Throwable t){
                // A failed connect with retries below 5 starts an identical thread with retries+1
                // and ends this one. At retries 5 the block falls through, and the stream calls
                // below throw on the unconnected socket, so a failure code is posted only after
                // the sixth attempt.
                try{
                    if(retries<5){
                        retries++;
                        NetworkThread thread=new NetworkThread(kind,command,param,extra,spare,flag,text,text2,text3,image,retries);
                        thread.start();
                        socket.close();
                        return;
                    }
                }catch(Throwable t2){
                    try{
                        socket.close();
                    }catch(Throwable t3){
                    }
                    return;
                }
            }

            try{
                dos=new DataOutputStream(socket.getOutputStream());
                dis=new DataInputStream(socket.getInputStream());
                // The handshake runs before anything else is written. Kind-2 requests then send
                // the client id and the command, followed by fields specific to that command; most
                // replies are a single int where 21 means success.
                App.getInstance().handshake(socket,dis,dos,kind);
                if(kind==2){
                    dos.writeInt(Index.id);
                    dos.writeInt(command);
                    if(command==1406){
                        if(App.getInstance().fetchUserInfo(text)==21){
                            Message msg=new Message();
                            msg.what=243;
                            uiHandler.sendMessage(msg);
                        }else{
                            Message msg=new Message();
                            msg.what=244;
                            uiHandler.sendMessage(msg);
                        }
                    }else if(command==1176){
                        dos.writeUTF(Index.uid);
                        dos.writeInt(param);
                    }else if(command==1076){
                        // Sends the question text and the uid, or a not-signed-in literal when
                        // there is no uid or loginbj is not 2; 21 posts 246, anything else 245.
                        dos.writeUTF(text);
                        if(Index.uid.equals("")||Index.loginbj!=2) dos.writeUTF("未登录");
                        else dos.writeUTF(Index.uid);
                        int result=dis.readInt();
                        if(result==21){
                            Message msg=new Message();
                            msg.what=246;
                            uiHandler.sendMessage(msg);
                        }else{
                            Message msg=new Message();
                            msg.what=245;
                            uiHandler.sendMessage(msg);
                        }
                    }else if(command==1430){
                        dos.writeUTF(Index.uid);
                        dos.writeUTF(text);
                        dos.writeUTF(text2);
                        dos.writeUTF(text3);
                        dos.writeInt(param);
                        // Flushes before reading so the request leaves the buffer before the
                        // thread blocks on the reply.
                        dos.flush();
                        int result=dis.readInt();
                        if(result==21){
                            Message msg=new Message();
                            msg.what=4;
                            uiHandler.sendMessage(msg);
                        }else{
                            Message msg=new Message();
                            msg.what=5;
                            uiHandler.sendMessage(msg);
                        }
                    }else if(command==1602){
                        // Marks all messages read; no reply is read.
                        dos.writeUTF(Index.uid);
                        dos.flush();
                    }else if(command==1542||command==1567||command==1840){
                        // 1542 accepts an apprentice request, 1567 a friend request; param is the
                        // message id and text the sender uid. Only 1542 treats reply 22 specially,
                        // posting 249 for the daily limit of five.
                        dos.writeUTF(Index.uid);
                        dos.writeInt(param);
                        dos.writeUTF(text);
                        int result=dis.readInt();
                        if(result==21){
                            Message msg=new Message();
                            if(command==1542) msg.what=247;
                            else if(command==1567) msg.what=250;
                            else if(command==1840) msg.what=248;
                            uiHandler.sendMessage(msg);
                        }else if(command==1542&&result==22){
                            Message msg=new Message();
                            msg.what=249;
                            uiHandler.sendMessage(msg);
                        }else{
                            Message msg=new Message();
                            msg.what=245;
                            uiHandler.sendMessage(msg);
                        }
                    }else if(command==1543||command==1568||command==1841){
                        // Rejects with a reply text in text2; success posts 248 so the page
                        // reloads.
                        dos.writeUTF(Index.uid);
                        dos.writeInt(param);
                        dos.writeUTF(text);
                        dos.writeUTF(text2);
                        int result=dis.readInt();
                        if(result==21){
                            Message msg=new Message();
                            msg.what=248;
                            uiHandler.sendMessage(msg);
                        }else{
                            Message msg=new Message();
                            msg.what=245;
                            uiHandler.sendMessage(msg);
                        }
                    }else if(command==1489){
                        // The five setting commands all write the uid and the chosen param, and
                        // the reply code depends on that param. 1696 failures reuse 614 so the
                        // handler clears dirtyFlag as it does for 1489.
                        dos.writeUTF(Index.uid);
                        dos.writeInt(param);
                        int result=dis.readInt();
                        if(result==21){ //21表示操作成功
                            Message msg=new Message();
                            if(param==0) msg.what=612;
                            else msg.what=613;
                            uiHandler.sendMessage(msg);
                        }else{
                            Message msg=new Message();
                            msg.what=614;
                            uiHandler.sendMessage(msg);
                        }
                    }else if(command==1890){
                        dos.writeUTF(Index.uid);
                        dos.writeInt(param);
                        int result=dis.readInt();
                        if(result==21){ //21表示操作成功
                            Message msg=new Message();
                            if(param==0) msg.what=642;
                            else msg.what=641;
                            uiHandler.sendMessage(msg);
                        }else{
                            Message msg=new Message();
                            msg.what=643;
                            uiHandler.sendMessage(msg);
                        }
                    }else if(command==1853){
                        dos.writeUTF(Index.uid);
                        dos.writeInt(param);
                        int result=dis.readInt();
                        if(result==21){ //21表示操作成功
                            Message msg=new Message();
                            if(param==0) msg.what=638;
                            else msg.what=639;
                            uiHandler.sendMessage(msg);
                        }else{
                            Message msg=new Message();
                            msg.what=640;
                            uiHandler.sendMessage(msg);
                        }
                    }else if(command==1559){
                        dos.writeUTF(Index.uid);
                        dos.writeInt(param);
                        int result=dis.readInt();
                        if(result==21){ //21表示操作成功
                            Message msg=new Message();
                            // Success is judged against param 2, matching the receive value that
                            // gznoticeset sends.
                            if(param==2) msg.what=621;
                            else msg.what=622;
                            uiHandler.sendMessage(msg);
                        }else{
                            Message msg=new Message();
                            msg.what=623;
                            uiHandler.sendMessage(msg);
                        }
                    }else if(command==1696){
                        dos.writeUTF(Index.uid);
                        dos.writeInt(param);
                        int result=dis.readInt();
                        if(result==21){ //21表示操作成功
                            Message msg=new Message();
                            if(param==0) msg.what=631;
                            else msg.what=632;
                            uiHandler.sendMessage(msg);
                        }else{
                            Message msg=new Message();
                            msg.what=614;
                            uiHandler.sendMessage(msg);
                        }
                    }else if(command==1854){
                        dos.writeUTF(Index.uid);
                        dos.writeInt(param);
                        dos.writeInt(extra);
                        dos.writeUTF(text);
                        dos.flush();
                        // 1854 and 1855 report through the same 4/5 codes as 1430.
                        int result=dis.readInt();
                        if(result==21){ //21表示操作成功
                            Message msg=new Message();
                            msg.what=4;
                            uiHandler.sendMessage(msg);
                        }else{
                            Message msg=new Message();
                            msg.what=5;
                            uiHandler.sendMessage(msg);
                        }
                    }else if(command==1855){
                        dos.writeUTF(Index.uid);
                        dos.writeInt(param);
                        dos.writeUTF(text);
                        dos.writeUTF(text2);
                        dos.flush();
                        int result=dis.readInt();
                        if(result==21){ //21表示操作成功
                            Message msg=new Message();
                            msg.what=4;
                            uiHandler.sendMessage(msg);
                        }else{
                            Message msg=new Message();
                            msg.what=5;
                            uiHandler.sendMessage(msg);
                        }

                    }else if(command==1867){
                        dos.writeUTF(Index.uid);
                        // Reads a count followed by that many ids, and creates a directory under
                        // the storage path for each id above 100 that does not exist yet.
                        int n=dis.readInt();
                        for (int i=0;i<n;i++) {
                            int studentId=dis.readInt();
                            if (studentId>100&&!new File(Index.getStoragePath()+"//hlk/"+studentId).exists()) {
                                new File(Index.getStoragePath()+"//hlk/"+studentId).mkdirs();
                            }
                        }
                    }else if(command==1881){
                        dos.writeUTF(Index.uid);
						// Sends the page number, the kind and a page size of 50, then reads the
						// total page count and the number of ids on this page.
						dos.writeInt(currentPage);
                        dos.writeInt(param);
						dos.writeInt(50); //查询条数
						pageCount=dis.readInt();
						if (pageCount<=0) pageCount=1;
                        int n=dis.readInt();
                        if (n>0) {
                            // The array starts at min(n, 50) slots and doubles when full, capped
                            // at n. For n = 120 it grows 50 → 100 → 120, and every id is read so
                            // the stream is consumed exactly.
                            int[] ids = new int[Math.min(n, 50)];
                            for (int ii = 0;ii < n;ii++) {
                                if (ii == ids.length) ids = Arrays.copyOf(ids, (int)Math.min((long)n, ids.length*2L));
                                ids[ii] = dis.readInt();
                            }
                            pageIds = ids;
                            Message msg=new Message();
                            msg.what=825; //获得分页数据
                            uiHandler.sendMessage(msg);
                        } else {
                            Message msg=new Message();
                            msg.what=826;
                            uiHandler.sendMessage(msg);
                        }
                    }else if(command==1649){
                        dos.writeUTF(Index.uid);
                        dos.writeInt(param);
                    }
                    // Single flush for the branches above that did not flush themselves.
                    dos.flush();
                }
                socket.close();
            }catch(Throwable t){
                // Any I/O or protocol failure lands here. Commands for which failureWhat returns 0
                // post nothing, so a failed 1881 is ended by PollThread's 30 s timeout and a
                // failed 1489, 1559 or 1696 by its 5 s watchdog.
                int fail=failureWhat(command);
                if(fail!=0){
                    Message msg=new Message();
                    msg.what=fail;
                    uiHandler.sendMessage(msg);
                }
                try{
                    socket.close();
                }catch (Throwable t2){
                }
            }
        }
    }

    //网络异常时对应的失败消息，0表示不发送
    private int failureWhat(int command){
        // Maps each command to the toast code for a failed network exchange: 245 for sends and
        // request decisions, 5 for 1430/1854/1855, and the setting failure codes for 1890 and
        // 1853.
        if(command==1076||command==1542||command==1567||command==1840||command==1543||command==1568||command==1841) return 245;
        if(command==1430||command==1854||command==1855) return 5;
        if(command==1890) return 643;
        if(command==1853) return 640;
        return 0;
    }

    public void initViews(){
        wholeFrame =findViewById(R.id.fm_whole);
        pageText=findViewById(R.id.tv_page);

		refreshLayout= findViewById(R.id.swiperefreshlayout);
        // Pull-to-refresh reloads the current page of the current kind.
        refreshLayout.setOnRefreshListener(this::reloadPage);
        loadingView=findViewById(R.id.Kawaii_LoadingView);
        loadingView.setVisibility(View.GONE);
        tabGroup=findViewById(R.id.tabradiobutton);
        tabButtons[0]=findViewById(R.id.tabradiobutton1);
        tabButtons[1]=findViewById(R.id.tabradiobutton2);
        tabButtons[2]=findViewById(R.id.tabradiobutton3);
        tabButtons[3]=findViewById(R.id.tabradiobutton4);
        tabButtons[4]=findViewById(R.id.tabradiobutton5);
        tabButtons[5]=findViewById(R.id.tabradiobutton6);
        // One LayoutParams object is shared by all six buttons. Each tab is a fifth of the screen
        // width, so on a 1080 px screen every tab is 216 px and the six together take 1296 px.
        ViewGroup.LayoutParams params= tabButtons[0].getLayoutParams();
        params.width=(int)(screenWidth /5);
        params.height=App.getInstance().dpToPx(MessageList.this,40);
        for(int i=0;i<6;i++) {
            tabButtons[i].setLayoutParams(params);
            tabButtons[i].setMaxWidth(params.width);
            tabButtons[i].setMaxHeight(params.height);
            tabButtons[i].setOnClickListener(new MessageList.TabClickListener());
        }
        blankImage=findViewById(R.id.blank);
        ViewGroup.LayoutParams mParams=blankImage.getLayoutParams();
        mParams.width=screenWidth *2/3;
        // The empty image is two thirds of the screen width, with height width/1.171875; a 1080 px
        // screen gives 720 by 614 px.
        mParams.height=(int)(mParams.width/1.171875f);
        blankImage.setLayoutParams(mParams);
        blankImage.setMaxWidth(mParams.width);
        blankImage.setMaxHeight(mParams.height);
        blankImage.setVisibility(View.GONE);
        recyclerView=findViewById(R.id.recyclerView);
        // initPages writes to pageText, so it must run after pageText is found above.
        initPages(pageCount);
        tabFrames[0]=findViewById(R.id.radioframe1);
        tabFrames[1]=findViewById(R.id.radioframe2);
        tabFrames[2]=findViewById(R.id.radioframe3);
        tabFrames[3]=findViewById(R.id.radioframe4);
        tabFrames[4]=findViewById(R.id.radioframe5);
        tabFrames[5]=findViewById(R.id.radioframe6);
        for(int i=0;i<6;i++){
            ViewGroup.LayoutParams mParam=tabFrames[i].getLayoutParams();
            // Each tab's frame takes the same size as its button.
            mParam.width=params.width;
            mParam.height=params.height;
            tabFrames[i].setLayoutParams(mParam);
        }
        unreadDots[0]=findViewById(R.id.radioweidu1);
        unreadDots[1]=findViewById(R.id.radioweidu2);
        unreadDots[2]=findViewById(R.id.radioweidu3);
        unreadDots[3]=findViewById(R.id.radioweidu4);
        unreadDots[4]=findViewById(R.id.radioweidu5);
        unreadDots[5]=findViewById(R.id.radioweidu6);
        // The first dot's params set the 12 dp square size, and the loop below copies it to the
        // other five.
        ViewGroup.LayoutParams lParams=unreadDots[0].getLayoutParams();
        lParams.width=App.getInstance().dpToPx(MessageList.this,12);
        lParams.height=lParams.width;
        unreadDots[0].setLayoutParams(lParams);
        unreadDots[0].setMaxWidth(lParams.width);
        unreadDots[0].setMaxHeight(lParams.height);
        for(int i=1;i<6;i++){
            ViewGroup.LayoutParams lParaam=unreadDots[i].getLayoutParams();
            lParaam.width=lParams.width;
            lParaam.height=lParams.height;
            unreadDots[i].setLayoutParams(lParaam);
            unreadDots[i].setMaxWidth(lParaam.width);
            unreadDots[i].setMaxHeight(lParaam.height);
        }
        hideUnreadDots();//默认隐藏6个小圆点
    }

    //将6个圆点设置为不可见
    public void hideUnreadDots(){
        // Used on first layout and after everything is marked read.
        for(int i=0;i<6;i++)unreadDots[i].setVisibility(View.GONE);
    }

    public void setupList(boolean scrollNow){
        // The first call builds the adapter, binds it to the ViewModel's paged list and adds the
        // paging scroll listener. Later calls clear the adapter with an empty list and call the
        // ViewModel's invalidate, so rows from the old page are not shown while new data loads.
        if(recyclerView==null) recyclerView=findViewById(R.id.recyclerView);
        if(viewModel==null){
            final MessageAdapter adapter=new MessageAdapter();
            viewModel=ViewModelProviders.of(MessageList.this).get(PagingViewModelMessage.class);
            viewModel.pagedList.observe(this, adapter::submitList);
            recyclerView.setLayoutManager(new LinearLayoutManager(MessageList.this,LinearLayoutManager.VERTICAL,false));
            recyclerView.setAdapter(adapter);
            //改变列表大小，让列表满屏显示
            resizeList(false,scrollNow);
            loadingView.stopMoving(); //取消正在加载点点
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.addOnScrollListener(new com.ixtezo.pagingviewmodel.SimplePagedListAdapterTusegao.PageScroll());
        }else{
            // The cast depends on the first branch having installed a PagedListAdapter.
            PagedListAdapter adapter=(PagedListAdapter)recyclerView.getAdapter();
            adapter.submitList(EmptyPagedList.getInstance());
            ViewModelProviders.of(MessageList.this).get(PagingViewModelMessage.class).invalidate();
            resizeList(false,scrollNow);
            loadingView.stopMoving(); //取消正在加载点点
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    //返回上一页
    public void back(View view){
        // Finishes with slide animations that mirror the zoom used when screens open.
        finish();
        MessageList.this.overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    //滚动到顶部
    public void backtop(View view){
        // Posted so the scroll runs after any pending layout pass.
        recyclerView.post(() -> recyclerView.scrollToPosition(0));
    }

    public void requestMessages(int wid){
        // Sends 1176 to mark message wid read; no reply is awaited.
        new NetworkThread(2, 1176,wid).start();
    }

    public void initPages(int pageTotal){
        // Labels run from "1" to pageTotal, so a pageTotal of 7 with currentPage 3 gives seven
        // cells with the third highlighted and the text "3/7". A new popup replaces the old one on
        // each call.
        pageLabels = new ArrayList<>();
        for (int i = 1; i <= pageTotal; i++) {
            pageLabels.add(i+"");
        }
        View popupView = LayoutInflater.from(MessageList.this).inflate(R.layout.page_pop_layout,null);
        pagePopup =new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView rv = popupView.findViewById(R.id.page_pop_rv);
        // Six page numbers per row; the grid scrolls to the current page.
        GridLayoutManager layoutManager=new GridLayoutManager(MessageList.this,6);
        rv.setLayoutManager(layoutManager);
        pageAdapter = new PagePopRvAdapter(MessageList.this, pageLabels,currentPage-1);
        rv.setAdapter(pageAdapter);
        App.getInstance().scrollGridTo(layoutManager,rv,currentPage-1);; //定位当前页码
        // A label click selects page position+1, closes the popup and reloads that page.
        pageAdapter.setOnItemClickListener(position -> {
            currentPage=position+1;
            pagePopup.dismiss();
            reloadPage();
        });
        pagePopup.setOutsideTouchable(true);
        pagePopup.setOnDismissListener(() -> App.getInstance().setBackgroundAlpha(MessageList.this, 1.0f));
        pageText.setText(currentPage+"/"+pageTotal);
    }

    public void switchContentKind(int which){
        // Maps tab numbers to server kinds; a value outside 1..6 keeps the current kind and
        // reloads it.
        switch (which){
            case 1:contentKind=1;break;
            case 2:contentKind=2;break;
            case 3:contentKind=4;break;
            case 4:contentKind=6;break;
            case 5:contentKind=5;break;
            case 6:contentKind=7;break;
            default:break;
        }
        lastLoadTime=System.currentTimeMillis();
        refreshState=1;
        new MessageList.NetworkThread(2, 1881,contentKind).start();
        // The progress dialog is reused through showProgressDialog, after any dialog still showing
        // is closed.
        if (loadingDialog!=null&&loadingDialog.isShowing()) loadingDialog.dismiss();
        loadingDialog=App.getInstance().showProgressDialog(MessageList.this, loadingDialog, "正在加载~~<（￣▽￣）>");
    }

    public void dimWindow(float f) {
        // Posted through the list view so it runs on the UI thread even when called from a worker.
        recyclerView.post(() -> App.getInstance().setBackgroundAlpha(MessageList.this, f));
    }

    //改变列表大小，让列表满屏显示
    public void resizeList(boolean animate,boolean scrollNow){
        // The list fills the screen width, and its height is the screen height minus 80 dp; with
        // animate, 30 dp more is subtracted. At 1920 px and density 3 that is 1680 px, or 1590 px
        // with animate. The refresh layout is given the same size.
        ViewGroup.LayoutParams params= recyclerView.getLayoutParams();
        params.width= screenWidth;
        params.height=screenHeight-App.getInstance().dpToPx(MessageList.this,80);
        if (animate) params.height-=App.getInstance().dpToPx(null,30);
        recyclerView.setLayoutParams(params);
        //同样改变刷新组件大小
        ViewGroup.LayoutParams mParams= refreshLayout.getLayoutParams();
        mParams.width=params.width;
        mParams.height=params.height;
        refreshLayout.setLayoutParams(mParams);
    }

    //打开作品详情界面
    public void openDetail(int infotype, String stridValue, int param){
        // Shares the 1000 ms debounce with loadUserInfo through lastClickTime.
        long time= System.currentTimeMillis();
        if(Math.abs(time-lastClickTime)<1000) return;
        else lastClickTime= System.currentTimeMillis();
        // Only types 1 to 5 with a positive id open Detail; type 4 is passed as 0 and type 5 as 4,
        // while 1 to 3 pass through. Request code 52.
        if(infotype>0&&infotype<=5&&param>0) {
            Intent intent = new Intent(MessageList.this, Detail.class);
            Bundle bundle = new Bundle();
            if(infotype==4) infotype=0;
            else if(infotype==5) infotype=4;
            bundle.putInt("contentkind", infotype);
            bundle.putInt("picnum", param);
            intent.putExtras(bundle);
            startActivityForResult(intent,52);
            MessageList.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    //连接融云聊天服务
    public void connectRongIM(final Context context,final int flag, final String remoteUserId){
        // The RongCloud key and secret must be longer than 4 characters, chat must be initialised
        // and the uid must be 28 or 32 characters. The connect call runs on a new thread using
        // RongCouldApi.token; a failed token check takes the same path as an error.
        if(RongCouldApi.APP_KEY.length()<=4||RongCouldApi.APP_SECRET.length()<=4){
            App.getInstance().showToast(context,"聊天功能初始化数据获取失败，可尝试退出app重进");
        }else{
            if(!App.chatInitialized){
                App.getInstance().showToast(context,"聊天功能初始化失败，可尝试退出app重进");
                return;
            }
            if(Index.loginbj==2&&(Index.uid.length()==28||Index.uid.length()==32)){
                final String token=Index.uid;
                new Thread(){
                    public void run(){
                        String token=RongCouldApi.token;
                        try{
                            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                                @Override
                                public void onSuccess(String userid) {
                                    App.chatConnected=true;
                                    // Flag 2 means this connect was started by startPrivateChat2,
                                    // which is called again once connected to open the chat.
                                    if(flag==2) startPrivateChat2(remoteUserId, context);
                                }
                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    App.chatConnected=false;
                                    App.getInstance().showToast(context,"聊天功能初始化失败，可尝试退出app重进");
                                }
                                @Override
                                public void onTokenIncorrect() {
                                    onError(null);
                                }
                            });
                        }catch(Throwable t){
                            App.chatConnected=false;
                            App.getInstance().showToast(context,"聊天功能初始化失败，可尝试退出app重进");
                        }
                    }
                }.start();
            }else{
                App.chatConnected=false;
                App.getInstance().showToast(context,"账号信息有误，聊天功能初始化失败！");
            }
        }
    }

    public void showMessageDialog(final int dbid,final String kind, final String message,final int categ,final String sid,final int wid,final int stype){
        // The buttons depend first on the message kind and stype, then categ adds a neutral button
        // for the linked content.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(MessageList.this).setTitle("消息")
                .setIcon(R.drawable.logosmall).setMessage(message);
        if(kind.contains("问题回复")){
            final EditText inputServer = new EditText(MessageList.this);
            final AlertDialog.Builder inputDialog =new AlertDialog.Builder(MessageList.this).setTitle("询问内容")
                    .setIcon(R.drawable.logosmall).setPositiveButton("ok", (d, which) -> {
                        String question=inputServer.getText().toString();
                        // Sends the new question followed by the earlier answer text as command
                        // 1076; empty input sends nothing.
                        if(!question.equals("")) new NetworkThread(2,1076,question+"        回答:"+message).start();
                    });
            inputDialog.setView(inputServer);
            dialog.setTitle("问题回复").setPositiveButton("ok", null)
                    .setNegativeButton("继续询问", (d, which) -> inputDialog.show());
        }else if(kind.contains("大众评审")){
            dialog.setPositiveButton("取消", null).setNegativeButton("去说谢谢", (d, which) -> startPrivateChat2(sid, MessageList.this));
        }else if(stype==5){ //拜师、好友申请
            if(kind.contains("拜师申请")){ //拜师申请
                // A request whose sender uid is not 28 or 32 characters, or whose text marks it as
                // expired, gets only an OK button.
                if(sid.length()!=28&&sid.length()!=32||message.contains("已失效")) dialog.setPositiveButton("ok", null);
                else{
                    final String[] reply=new String[]{"你好，我暂不接受拜师哦","你好，我最近比较忙，抱歉啊","你好，我已经有徒弟了，暂不接受新徒弟","你好，我的水平也一般，当不了师傅啊"};
                    final AlertDialog.Builder replydialog = new AlertDialog.Builder(MessageList.this);
                    // Choosing a canned reply rejects with command 1543 and that text; accepting
                    // sends 1542 with the message id and sender uid.
                    replydialog.setTitle("回复内容").setItems(reply, (d, which) -> new NetworkThread(2,1543,dbid,sid,reply[which]).start()).setIcon(R.drawable.logosmall);
                    replydialog.setNegativeButton("取消",null);
                    dialog.setPositiveButton("拒绝",(d, which) -> replydialog.show()).setNegativeButton("接受",(d, which) -> new NetworkThread(2,1542,dbid,sid).start());
                }
            }else if(kind.contains("好友申请")&&!kind.contains("失败")){ //好友申请，不包括好友申请操作失败时收到的系统消息
                if(sid.length()!=28&&sid.length()!=32||message.contains("已失效")) dialog.setPositiveButton("ok", null);
                else{
                    final String[] reply=new String[]{"你好，我暂不接受好友哦","你好，我最近比较忙，抱歉啊"};
                    final AlertDialog.Builder replydialog = new AlertDialog.Builder(MessageList.this);
                    // Friend requests follow the same pattern with 1568 to reject and 1567 to
                    // accept.
                    replydialog.setTitle("回复内容").setItems(reply, (d, which) -> new NetworkThread(2,1568,dbid,sid,reply[which]).start()).setIcon(R.drawable.logosmall);
                    replydialog.setPositiveButton("取消",null);
                    dialog.setPositiveButton("拒绝",(d, which) -> replydialog.show()).setNegativeButton("接受",(d, which) -> new NetworkThread(2,1567,dbid,sid).start());
                }
            }else dialog.setPositiveButton("ok", null);
        }
        else dialog.setPositiveButton("ok", null);
        // Categories 1 to 5 link to a work or, for 5, a moment when wid is positive; 6 opens the
        // sender's message board through Userpage mode 1; 7 the sender's page; 8 the ranking list.
        if(categ>=1&&categ<=5){
            if(wid>0) dialog.setNeutralButton(categ==5?"查看动态":"查看作品",(d, which) -> openDetail(categ, "", wid));
        }else if(categ==6){
            if(sid.length()==28||sid.length()==32) dialog.setNeutralButton("查看留言板",(d, which) -> {
                Userpage.mode=1;
                loadUserInfo(sid, "");
            });
        }else if(categ==7){
            if(sid.length()==28||sid.length()==32) dialog.setNeutralButton("查看主页",(d, which) -> loadUserInfo(sid, ""));
        }else if(categ==8){ //去看看排行榜
            dialog.setNeutralButton("查看排行榜",(d, which) -> startActivity(new Intent(MessageList.this, RankList.class)));
        }
        dialog.show();
    }

    //开启与该用户的私聊，未连接聊天服务时先连接
    public void startPrivateChat2(final String remoteUserId, final Context context){
        // When already connected, the user's info is fetched on a worker thread and the chat is
        // opened back on the UI thread. Otherwise connectRongIM is called with flag 2, and it
        // calls this method again after a successful connect.
        if(!App.chatInitialized){
            App.getInstance().showToast(context,"聊天功能初始化失败，可尝试退出app重进");
            return;
        }
        if(App.chatConnected){
            try{
                new Thread(){
                    @Override
                    public void run(){
                        UserInfo userInfo = SimpleUserInfoProvider.getUserInfoStatic(remoteUserId); //获取该用户的信息
                        MessageList.this.runOnUiThread(new Runnable() { //回到主线程打开私聊
                            @Override
                            public void run() {
                                RongIM.getInstance().startPrivateChat(context, remoteUserId, userInfo.getName());
                            }
                        });
                    }
                }.start();
            }catch(Throwable ttt){
            }
        }else{
            connectRongIM(MessageList.this,2,remoteUserId);
        }
    }

    //加载用户的相关信息
    public void loadUserInfo(String id,String source){
        // Debounced with lastClickTime and limited to uids of 28 or 32 characters. It starts
        // lookup 1406 and arms the 12 s pendingLoad watchdog before showing the dialog, so a late
        // reply ends in the 10 timeout toast.
        long time=System.currentTimeMillis();
        if(Math.abs(time-lastClickTime)<1000) return;
        else lastClickTime= System.currentTimeMillis();
        if(id.length()!=28&&id.length()!=32) return;
        new NetworkThread(2, 1406,id).start();
        pendingLoadTime=System.currentTimeMillis();
        pendingLoad=1;
        if (loadingDialog !=null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog=App.getInstance().showProgressDialog(MessageList.this, loadingDialog, "正在加载~~<（￣▽￣）>");
    }


    public void sendSetting(int command,int param,int flag){
        // The watchdog is armed before the thread starts, so a fast reply's clear cannot be
        // overwritten by a later arm. Flag 0 arms nothing.
        if(flag==1){ dirtyFlag=1; dirtyTime=System.currentTimeMillis(); }
        else if(flag==2){ retryFlag=1; retryTime=System.currentTimeMillis(); }
        new NetworkThread(2,command,param).start();
    }

    /** A message row: sender's avatar (opens the sender), title and date (reads the message). */
    class MessageAdapter extends PagedListAdapter<SimpleItem, RecyclerView.ViewHolder> {
        /**
         * Rows are the same item when picnum matches; their contents also compare info, so marking
         * a row read (info 0 to 1) counts as a change and redraws it.
         */
        MessageAdapter() {
            super(new androidx.recyclerview.widget.DiffUtil.ItemCallback<SimpleItem>() {
                public boolean areItemsTheSame(SimpleItem a, SimpleItem b) { return a.picnum == b.picnum; }
                public boolean areContentsTheSame(SimpleItem a, SimpleItem b) { return a.picnum == b.picnum && a.info == b.info; }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated row.
            return new RecyclerView.ViewHolder(LayoutInflater.from(MessageList.this).inflate(R.layout.item_message_paging, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SimpleItem item = getItem(position);
            View v = holder.itemView;
            ImageButton tx = v.findViewById(R.id.tx);
            // The thumbnail is hidden on every bind; paging placeholders arrive as null and return
            // straight after.
            v.findViewById(R.id.thumb).setVisibility(View.GONE);
            if (item == null) return;
            ((TextView) v.findViewById(R.id.title)).setText((item.info == 0 ? "未读：" : "") + item.mingming);
            ((TextView) v.findViewById(R.id.date)).setText(item.name);
            // One fixed sender uid shows the app logo; every other avatar is loaded by Glide from
            // the server's profile URL for that uid.
            if (item.uid.equals("manyatang")) tx.setImageResource(R.drawable.logosmall);
            else com.bumptech.glide.Glide.with(MessageList.this).load("http://" + Constants.domain + ":51701/pic/profile?uid=" + item.uid).into(tx);
            tx.setOnClickListener(view -> loadUserInfo(item.uid, ""));
            v.findViewById(R.id.namelinear).setOnClickListener(view -> {
                // An unread row sends 1176 for its picnum, is marked read locally and redrawn, and
                // then its dialog opens with the row's fields.
                if (item.info == 0) requestMessages(item.picnum);
                item.info = 1;
                notifyItemChanged(position);
                showMessageDialog(item.picnum, item.mingming, item.text, item.attachKind, item.uid, item.attachNumber, item.kindnum);
            });
        }
    }
}
