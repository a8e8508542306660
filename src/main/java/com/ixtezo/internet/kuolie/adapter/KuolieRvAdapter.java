/*
 * Shows a list of user ids in a RecyclerView, fetching each user's profile when a row binds and
 * filling the row only if the holder still shows that id when the response arrives. The adapter's
 * kind (1, 2 or 3) picks which greeting text and which action button each row gets. Tapping a row
 * either plays the user's audio through the MediaPlayerUtil obtained in the constructor or opens
 * that user's page. Opening a page runs a background MyThread that posts message 5 or 4 to
 * myHandler, which closes the loading dialog and then either starts Userpage or shows a tip. The
 * action button sends a two-step friend request or, after login and eligibility checks read from
 * static fields on Index, a mentor invitation, and each server return code is reported with a
 * toast or tip.
 */
package com.ixtezo.internet.kuolie.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Index;
import com.ixtezo.activity.Login;
import com.ixtezo.activity.Userpage;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.ReturnCode;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.internet.kuolie.MediaPlayerUtil;
import com.ixtezo.internet.kuolie.beans.UserBean;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The adapter keeps no per-row view state of its own; each bind fetches the user again, so rows
 * refill asynchronously every time they scroll back into view.
 */
public class KuolieRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public Context context;
    public ArrayList<String> uidList;
    public int kind;
    /**
     * Filled by position with each fetched UserBean; no method here reads it back.
     */
    public Map<Integer,UserBean> someMap;
    /**
     * Time in milliseconds of the last tap that tzuid accepted, used to ignore repeat taps within
     * one second; 0 lets the first tap through.
     */
    public long timepiclick;
    public MediaPlayerUtil mediaPlayer;
    public int huifunum;
    public long tzuidtime;
    /**
     * Set to 1 while a user-page load is in flight and back to 0 when myHandler receives its
     * result message.
     */
    public int tzuidload;
    /**
     * The loading dialog returned by App.dialogshow; it is passed back in on the next load and
     * dismissed by myHandler.
     */
    public ZLoadingDialog dialog;
    public KuolieRvAdapter(Context mContext, ArrayList<String> mList,int kind){
        this.someMap = new HashMap<>();

        this.timepiclick=0;
        this.huifunum=-1;
        this.tzuidtime=0;
        this.tzuidload=0;
        dialog=null;
        // The no-argument Handler binds to the looper of the thread that builds the adapter, so
        // messages from MyThread are handled there and may touch views and start activities.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 4 is the failed-load path and 5 the success path; both reset tzuidload
                // so the state reflects that nothing is loading.
                if(msg.what==4){
                   if(dialog!=null){
                        dialog.dismiss();
                    }
                    App.getInstance().showTip(context,"跳转失败!");
                    tzuidload=0;
                }else if(msg.what==5){

                    if(dialog!=null){
                        dialog.dismiss();
                    }
                    tzuidpage();
                    tzuidload=0;
                }
            }
        };

        // The list is held by reference, so getItemCount and every click handler read whatever the
        // caller's list contains at that moment.
        this.context = mContext;
        this.uidList = mList;
        this.kind = kind;
        this.mediaPlayer = MediaPlayerUtil.getMediaPlayer(mContext);

    }
    /**
     * Caches the row's views; id records which user id the holder was last bound to so a late
     * network response can tell if the holder has since been reused.
     */
    class MyHodler extends RecyclerView.ViewHolder {
        public FrameLayout column;
        public ImageButton tx;
        public ImageButton favor;
        public ImageButton gender;
        public TextView name;
        public TextView qianming;
        public ImageButton audio;
        public LinearLayout namelinear;
        public ImageButton vip;
        /**
         * Starts at "-1" until the first bind sets the real id.
         */
        public String id="-1";

        public MyHodler(View convertView) {
            super(convertView);
            column=convertView.findViewById(R.id.column);
            tx=convertView.findViewById(R.id.tx);
            favor=convertView.findViewById(R.id.favor);
            gender=convertView.findViewById(R.id.gender);
            name=convertView.findViewById(R.id.name);
            qianming=convertView.findViewById(R.id.qianming);
            audio=convertView.findViewById(R.id.audio);
            namelinear=convertView.findViewById(R.id.namelinear);
            vip=convertView.findViewById(R.id.vip);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_kuolielist_paging, parent, false);
        RecyclerView.ViewHolder holder = new MyHodler(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Listeners are cleared before the fetch so a recycled holder cannot keep sending taps to
        // the previous row's user while the new data is pending.
        final MyHodler myHodler = (MyHodler) holder;
        // The same String object is stored in the holder and captured here; the callback compares
        // references to see if the holder was rebound meanwhile.
        final String id=myHodler.id=uidList.get(position);
        myHodler.tx.setOnClickListener(null);
        myHodler.audio.setOnClickListener(null);
        myHodler.namelinear.setOnClickListener(null);
        myHodler.favor.setOnClickListener(null);
        //获取uinfo信息
            HttpServer.userData(uidList.get(position), new ICallBack() {
                @Override
                public <T> void callback(T json) {
                    try {
                        UserBean userBean = (UserBean) json;
                        if (userBean == null) {
                            return;
                        }
                        someMap.put(position, userBean);
                        //绑定数据
                        if (id == myHodler.id&&!userBean.getUid().isEmpty()) {
                            bindSomething(myHodler, position, userBean);
                        }
                    } catch (Throwable e) {
                    }
                }
            });
    }

    /**
     * Fills every view of the row from userBean and installs the four click listeners; the
     * listeners capture position and userBean from this bind.
     */
    private void bindSomething(MyHodler myHodler, final int position, final UserBean userBean){
        // The current time is appended to the avatar URL, so each bind requests a different URL
        // and the image is fetched anew rather than matched to a cached entry; the result is
        // cropped to a circle.
        Glide.with(context)
                .load("http://www.server.example:51701/pic/profile?uid="+uidList.get(position)+"&time="+System.currentTimeMillis())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(myHodler.tx);
        myHodler.name.setText(userBean.getName());
        // Gender 1 shows the male icon; every other value, including 0 or unknown, shows the
        // female icon.
        if(userBean.getGender()==1)myHodler.gender.setImageResource(R.drawable.male);else myHodler.gender.setImageResource(R.drawable.female);
        // For a kind outside 1 to 3 the greeting text is left as it was, possibly showing a
        // recycled row's text.
        if(kind==1)myHodler.qianming.setText(userBean.getFriendqdz());
        else if(kind==2)myHodler.qianming.setText(userBean.getBaishiqdz());
        else if(kind==3)myHodler.qianming.setText(userBean.getShoutuqdz());
        if(userBean.getAudio()>0){
            myHodler.audio.setImageResource(R.drawable.audiokuolie);
            myHodler.audio.setVisibility(View.VISIBLE);
        }else{
            myHodler.audio.setVisibility(View.GONE);
        }
        // Kind 3 hides the action button; for any other unlisted kind its image and visibility are
        // left unchanged.
        if(kind==1){
            myHodler.favor.setImageResource(R.drawable.take_xml);
            myHodler.favor.setVisibility(View.VISIBLE);
        }else if(kind==2){
            myHodler.favor.setImageResource(R.drawable.shoutu_xml);
            myHodler.favor.setVisibility(View.VISIBLE);
        }else if(kind==3){
            myHodler.favor.setVisibility(View.GONE);
        }
        int vip=userBean.getVip();
        // Any vip level of 1 or more gets the badge and the pink name colour; 0 or negative
        // restores grey, which matters because holders are reused.
        if(vip>=1){
            myHodler.vip.setImageResource(R.drawable.vip);myHodler.vip.setVisibility(View.VISIBLE);
            myHodler.name.setTextColor(0xfffa7296);
        }else{
            myHodler.vip.setVisibility(View.GONE);
            myHodler.name.setTextColor(0xff333333);
        }
        int screenWidth=App.getInstance().screenWidth;
        ViewGroup.LayoutParams amd=myHodler.namelinear.getLayoutParams();
        // The row width is the screen width minus 75 dp, and the height follows the
        // content.
        amd.width=screenWidth-App.getInstance().dp2px(context,75f);
        // Example: a 1080 px wide screen where 75 dp converts to 225 px gives a width of 855.
        amd.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        myHodler.namelinear.setLayoutParams(amd);
        myHodler.tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tzuid(uidList.get(position));
            }
        });
        // The audio button and the name area do the same thing: play or stop the user's audio when
        // they have some, otherwise open their page.
        myHodler.audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userBean.getAudio()>0){
                    mediaPlayer.playOrStop("http://www.server.example:51702/data/audio?uidtarget="+uidList.get(position));
                }else{
                    tzuid(uidList.get(position));
                }
            }
        });
        myHodler.namelinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userBean.getAudio()>0){
                    mediaPlayer.playOrStop("http://www.server.example:51702/data/audio?uidtarget="+uidList.get(position));
                }else{
                    tzuid(uidList.get(position));
                }
            }
        });
        // Kind 1 starts the friend flow and kind 2 the mentor flow; kind 3 hides this button, so
        // it has no branch.
        myHodler.favor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(kind==1){
                    friend(position,userBean);
                }else if(kind==2){
                    shoutu(position);
                }
            }
        });
    }

    /**
     * Stops whatever the media player is playing, for callers leaving the list.
     */
    public void stopAudio(){
        mediaPlayer.stopPlay();
    }

    /**
     * The int named uid is a position in uidList, not a user id; the target id is looked up from
     * the list.
     */
    public void friend(final int uid,final UserBean userBean) {
        //需要登录
        if(Index.uid.equals("")||Index.loginbj!=2){

            Intent intent = new Intent(context, Login.class);
            context.startActivity(intent);
            return;
        }
        //不能带走自己
        if(Index.uid.equals(uidList.get(uid))){
            App.getInstance().inform_toast(context,"不能带走自己哦~~");
            return;
        }


        // The first step sends status "0". Only the success code goes on to the verification dialog,
        // which sends status "1" with the typed text.
        friendRequest( uid, userBean);
    }
    /**
     * Sends the first request with status "0"; the return code decides whether the verification
     * dialog opens or which toast explains the refusal.
     */
    private void friendRequest(final int uid,final UserBean userBean){
        Map<String, String> map = new HashMap<>();
        map.put("token", App.token);
        map.put("uid", Index.uid);
        map.put("uidtarget", uidList.get(uid));
        map.put("status","0");
        //post 请求
        HttpServer.requestFriend(map, new ICallBack() {
            @Override
            public <T> void callback(T json) {
                try {
                    ResultBean resultBean = (ResultBean) json;
                    if (resultBean == null) {
                        App.getInstance().inform_toast(context,"操作失败请重试");
                        return;
                    }
                    // Codes 4 to 9 each pick their own message; for codes 6 and 8 the wording
                    // follows the target's gender, again treating 1 as male and anything else as
                    // female.
                    if(resultBean.getReturn_code()==ReturnCode.VERIFY_ERR_SUCCESS){
                        //发送成功 发送好友验证信息
                        friendreq(uid);
                    }else if(resultBean.getReturn_code()==4){
                        App.getInstance().inform_toast(context,"发送失败！对方已经和您是好友关系了");
                    }else if(resultBean.getReturn_code()==5){
                        App.getInstance().inform_toast(context,"发送失败！对方暂时不接收好友申请");
                    }else if(resultBean.getReturn_code()==6){
                        if(userBean.getGender()==1)App.getInstance().inform_toast(context,"发送失败！您已经向他发送过好友申请了");else
                            App.getInstance().inform_toast(context,"发送失败！您已经向她发送过好友申请了");
                    }else if(resultBean.getReturn_code()==7){
                        App.getInstance().inform_toast(context,"申请失败，对方已经将您拉入黑名单");
                    }else if(resultBean.getReturn_code()==8){
                        if(userBean.getGender()==1)App.getInstance().inform_toast(context,"发送失败！您上次的好友申请被他拒绝,需等待3天后才能重新发起申请");else
                            App.getInstance().inform_toast(context,"发送失败！您上次的好友申请被她拒绝,需等待3天后才能重新发起申请");
                    }else if(resultBean.getReturn_code()==9){
                        App.getInstance().inform_toast(context,"好友申请文本违规");
                    }else{
                        App.getInstance().inform_toast(context,"操作失败请重试");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    App.getInstance().inform_toast(context,"操作失败请重试");
                }
            }
        });
    }
    /**
     * 好友验证
     */
    private void friendreq(final int uid) {
        final EditText et = new EditText(context);
        et.setText("");
        et.setHint("填写验证信息");
        new AlertDialog.Builder(context).setTitle("好友申请")
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String input = et.getText().toString();
                        try {
                            // AlertDialog's superclass is Dialog, which declares the private
                            // mShowing field; this sets it to true by reflection, and any failure
                            // is only printed.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing" );
                            field.setAccessible(true);
                            // 通过反射将mShowing设为true
                            field.set(dialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The request is sent after the reflection step, then an analytics event
                        // "addfriend" with kind "userpage" is recorded.
                        sendReq(input,uid);
                        HashMap<String,String>map2=new HashMap<>();
                        map2.put("kind","userpage");
                        MobclickAgent.onEvent(context, "addfriend",map2);

                    }
                }).setIcon(R.drawable.logosmall)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The cancel button runs the same reflection step and sends nothing.
                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing" );
                            field.setAccessible(true);
                            // 通过反射将mShowing设为true
                            field.set(dialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).show();
    }

    /**
     * Second step of the friend request: status "1" with the typed text as keywords; only the
     * success code gives the confirmation toast, every other outcome the retry toast.
     */
    private void sendReq(String keywords,final int uid){


        Map<String, String> map = new HashMap<>();
        map.put("token", App.token);
        map.put("uid", Index.uid);
        map.put("uidtarget", uidList.get(uid));
        map.put("keywords",keywords);
        map.put("status","1");
        //post 请求
        HttpServer.requestFriend(map, new ICallBack() {
            @Override
            public <T> void callback(T json) {
                try {
                    ResultBean resultBean = (ResultBean) json;
                    if (resultBean == null) {
                        App.getInstance().inform_toast(context,"操作失败请重试");
                        return;
                    }
                    if(resultBean.getReturn_code()==ReturnCode.VERIFY_ERR_SUCCESS){
                       App.getInstance().inform_toast(context,"申请发送成功！等待对方处理，7天内如未处理将退回申请");
                    }else{
                        App.getInstance().inform_toast(context,"操作失败请重试");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    App.getInstance().inform_toast(context,"操作失败请重试");
                }
            }
        });



    }
    /**
     * Unlike friend, the login check here also requires the logged-in id to be 28 or 32 characters
     * long; the int argument is again a list position.
     */
    public void shoutu(final int uid) {
        if(Index.loginbj!=2||(Index.uid.length()!=28&&Index.uid.length()!=32)){

            Intent intent = new Intent(context, Login.class);
            context.startActivity(intent);
            return;
        }

        if(Index.uid.equals(uidList.get(uid))){
            App.getInstance().inform_toast(context,"不能收自己为徒哦~~");
            return;
        }
        //需要连签
        if(Index.qdnum<3||Index.accountStatus<=0||(Index.fensinum<10&&Index.friendjs<10)){
            App.getInstance().showTip(context,"需要连续签到3天以上、拥有10个以上粉丝或好友才能收徒");
            return;
        }

        //发送邀请
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示")
            .setMessage("向对方发送收徒帖吗？收徒帖内容：\r\n你好，我想收你当我的徒弟，如果愿意的话来我主页发送拜师申请吧！")
            .setIcon(R.drawable.logosmall);
        // Only the confirm button sends the invitation and records the "shoutu" analytics event;
        // cancel does nothing.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                shouTu(uid);
                MobclickAgent.onEvent(context, "shoutu");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Sends the invitation with the caller's id, token and the target id from the list row.
     */
    private void shouTu( final int uid){
        Map<String, String> mapstr = new HashMap<>();
        mapstr.put("uid", Index.uid);
        mapstr.put("token", App.token);
        mapstr.put("uidtarget", uidList.get(uid));
        HttpServer.shoutu(mapstr, new ICallBack() {
            @Override
            public <T> void callback(T json) {
                try {
                    ResultBean resultBean = (ResultBean) json;
                    if (resultBean == null) {
                        App.getInstance().inform_toast(context,"操作失败请重试");
                        return;
                    }
                    // Success shows a tip instead of a toast; codes 4, 5, 6 and 8 get specific
                    // toasts, and code 7, any other code, a null result or an exception get the
                    // generic retry toast.
                    if(resultBean.getReturn_code()==ReturnCode.VERIFY_ERR_SUCCESS){
                        //发送成功
                        App.getInstance().showTip(context,"发送收徒帖成功！等待对方处理");
                    }else if(resultBean.getReturn_code()==4){
                            App.getInstance().inform_toast(context,"发送失败！对方已经和您是师徒关系了");
                    }else if(resultBean.getReturn_code()==5){
                            App.getInstance().inform_toast(context,"发送失败！您的徒弟人数达到100上限");
                    }else if(resultBean.getReturn_code()==6){
                            App.getInstance().inform_toast(context,"您的未处理拜师申请达到10人，请先处理");
                    }else if(resultBean.getReturn_code()==8){
                            App.getInstance().inform_toast(context,"收徒失败");
                    }else{
                        App.getInstance().inform_toast(context,"操作失败请重试");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    App.getInstance().inform_toast(context,"操作失败请重试");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return uidList.size();
    }


   //Button点击事件

    public void tzuid(String uid){
       if (Math.abs(System.currentTimeMillis() - timepiclick) < 1000) return;
        // The tap time is recorded before the id check, so even a rejected id starts the
        // one-second window.
        timepiclick = System.currentTimeMillis();
        huifunum = -1;

        // Only ids of length 28 or 32 are loaded; any other length gets an error toast and no
        // thread.
        if(uid.length()==28||uid.length()==32){
            // The thread is constructed with ckind 2, kind 1406 and the id as beiyongstr; run only
            // acts when kind is 1406.
            new MyThread(2, 1406,uid).start();
            tzuidtime = System.currentTimeMillis();
            tzuidload = 1;
            // The loading dialog is shown right after the thread starts; it is closed by myHandler
            // when the thread reports back.
            dialog = App.getInstance().dialogshow(context, dialog, "正在加载~~<（￣▽￣）>");
        }else{
            App.getInstance().inform_toast(context,"用户信息有误，跳转失败");
        }
    }

    public Handler myHandler;

    /**
     * Background worker that carries its parameters in public fields; each constructor fills a
     * prefix of them and the rest keep the defaults declared below.
     */
    class MyThread extends Thread {
        public MyThread(int _ckind,int _kind) {
            ckind = _ckind;
            kind = _kind;
        }
        public MyThread(int _ckind,int _kind, int _beiyong) {
            ckind = _ckind;
            kind = _kind;
            beiyong = _beiyong;
        }
        public MyThread(int _ckind,int _kind, String _beiyongstr) {
            ckind = _ckind;
            kind = _kind;
            beiyongstr = _beiyongstr;
        }
        public MyThread(int _ckind,int _kind, int _beiyong,int _beiyong2) {
            ckind = _ckind;
            kind = _kind;
            beiyong = _beiyong;
            beiyong2 = _beiyong2;
        }
        public MyThread(int _ckind,int _kind, int _beiyong,int _beiyong2,int _beiyong3) {
            ckind = _ckind;
            kind = _kind;
            beiyong = _beiyong;
            beiyong2 = _beiyong2;
            beiyong3 = _beiyong3;
        }
        public MyThread(int _ckind,int _kind, int _beiyong,int _beiyong2,int _beiyong3,int _beiyong4) {
            ckind = _ckind;
            kind = _kind;
            beiyong = _beiyong;
            beiyong2 = _beiyong2;
            beiyong3 = _beiyong3;
            beiyong4 = _beiyong4;

        }

        public MyThread(int _ckind,int _kind, int _beiyong,int _beiyong2,int _beiyong3,int _beiyong4,String _beiyongstr,String _beiyongstr2,String _beiyongstr3,Bitmap _beiyongbm,int _relinkcout) {
            ckind = _ckind;
            kind = _kind;
            beiyong = _beiyong;
            beiyong2 = _beiyong2;
            beiyong3 = _beiyong3;
            beiyong4 = _beiyong4;
            beiyongstr = _beiyongstr;
            beiyongstr2 = _beiyongstr2;
            beiyongstr3 = _beiyongstr3;
            beiyongbm = _beiyongbm;
            relinkcout =_relinkcout;


        }
        public int ckind = 1;
        /**
         * Inside MyThread this kind is the thread's own field and hides the adapter's list kind.
         */
        public int kind = 0;
        public int beiyong = 0;
        public int beiyong2 = 0;
        public int beiyong3 = 0;
        public int beiyong4 = 0;

        public String beiyongstr = "";
        public String beiyongstr2 = "";
        public String beiyongstr3 = "";
        public Bitmap beiyongbm;
        public int relinkcout=0;
        @Override
        public void run() {
            // The network call runs on this thread so the page load does not block the thread that
            // owns myHandler.
            if (kind == 1406) {
                String userstr3=beiyongstr;

                // A result of 21 posts message 5, leading to Userpage; any other result posts
                // message 4, leading to the failure tip.
                if(App.getInstance().netgetuserpage(userstr3)==21){
                    //跳转成功
                    Message msg = new Message();
                    msg.what=5;
                    myHandler.sendMessage(msg);
                }else{
                    Message msg = new Message();
                    msg.what=4;
                    myHandler.sendMessage(msg);
                    //跳转失败
                }

            }
        }
    }
    /**
     * Starts Userpage with no extras; myHandler calls it only after the background load reports
     * success.
     */
    public void tzuidpage(){
        Intent intent = new Intent(context, Userpage.class);
        context.startActivity(intent);
    }
}
