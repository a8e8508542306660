/*
 * Shows a scrolling list of users known only by uid strings, fetching each user's profile over the
 * network when its row is bound and filling the row when the reply arrives. A row tap either opens
 * that user's page or, when UserlistActivity.mode is 1 or 2, passes the chosen uid and name
 * through static fields on UserlistActivity and finishes that activity. Opening a page goes
 * through tzuid, which starts MyThread to load the page data off the calling thread. The thread
 * reports back through myHandler with what 5 on success or 4 on failure. The handler then closes
 * the loading dialog and, on success, starts Userpage.
 */
package com.ixtezo.internet.userlist.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.activity.UserlistActivity;
import com.ixtezo.activity.Userpage;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.kuolie.beans.UserBean;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserListRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row source: position i shows uidList.get(i); the caller's list is kept by reference, so
     * changes to it show up here after a notify.
     */
    private ArrayList<String> uidList;
    private ArrayList<Boolean> starList;
    private String kind;
    private String uidtarget;
    private Context context;

    /**
     * Last UserBean received for each position, written by the userData callback; a position bound
     * again overwrites its entry.
     */
    private Map<Integer, UserBean> someMap = new HashMap<>();

    public UserListRvAdapter(Context context,ArrayList<String> uidList, ArrayList<Boolean> starList, String kind, String uidtarget) {
        this.context=context;
        this.uidList=uidList;
        this.starList=starList;
        this.kind=kind;
        this.uidtarget=uidtarget;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_userlist_paging,parent,false);
        return new MyHodler(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A new request is sent on every bind, including rebinds after scrolling; the holder's id
        // is set first so a late reply for an earlier uid can be told apart.
        MyHodler myHodler=(MyHodler)holder;
        myHodler.id=uidList.get(position);
        String id=myHodler.id;
        HttpServer.userData(uidList.get(position), new ICallBack() {
            @Override
            public <T> void callback(T t) {
                UserBean data=(UserBean) t;
                someMap.put(position,data);
                // The reply is applied only if the holder still holds the same uid string object
                // it had at bind time (a reference comparison) and the bean's uid is non-empty. A
                // holder recycled to another row has a different id, so its stale reply is
                // dropped.
                if(id==myHodler.id&&!data.getUid().isEmpty()){
                    bindSomething(myHodler,position,data);
                }

            }
        });
    }
    /**
     * Each branch below sets both states of a view (visible or gone, and both name colours)
     * because holders are reused and would otherwise keep the previous user's look.
     */
    private void bindSomething(MyHodler hodler,int position, UserBean userBean){
        // The avatar is fetched by uid from the profile picture path on Constants.domain and
        // cropped to a circle; the same round default image serves as placeholder, error and
        // fallback.
        Glide.with(context)
                .load("http://" + Constants.domain + ":51701/pic/profile?uid="+uidList.get(position))
                .error(R.drawable.mrtxcircle)
                .placeholder(R.drawable.mrtxcircle)
                .fallback(R.drawable.mrtxcircle)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(hodler.tx);
        // An empty name shows a fixed anonymous label instead.
        if (userBean.getName().length() > 0) {
            hodler.name.setText(userBean.getName());
        } else {
            hodler.name.setText("匿名");
        }
        // Only gender 1 gets the male icon; any other value, including 0, shows the female icon.
        if(userBean.getGender()==1){
            hodler.gender.setImageResource(R.drawable.male);//男
        } else {
            hodler.gender.setImageResource(R.drawable.female);//女
        }
        // A vip level of 1 or more shows the badge and a pink name; anything below 1 hides the
        // badge and restores the dark grey name colour.
        if(userBean.getVip()>=1){
            hodler.vip.setImageResource(R.drawable.vip);
            hodler.vip.setVisibility(View.VISIBLE);
            hodler.name.setTextColor(0xFFFA7296);
        }else{
            hodler.vip.setVisibility(View.GONE);
            hodler.name.setTextColor(0xFF333333);
        }
        hodler.qianming.setText(userBean.getQianming());
        // The favourite button is hidden on every row of this list.
        hodler.favor.setVisibility(View.GONE);
        // Avatar taps always open the user's page, whatever the list mode.
        hodler.tx.setOnClickListener(new View.OnClickListener(){//头像点击
            @Override
            public void onClick(View view) {
                tzuid(uidList.get(position));
            }
        });
        hodler.namelinear.setOnClickListener(new View.OnClickListener(){//昵称点击
            @Override
            public void onClick(View view) {
                // Modes 1 and 2 are picking modes: the uid and name are written to static fields
                // on UserlistActivity and that activity is finished instead of opening a page.
                if(UserlistActivity.mode==1||UserlistActivity.mode==2) {
                    UserlistActivity.uidchoose=uidList.get(position);
                    UserlistActivity.namechoose=userBean.getName();
                    UserlistActivity.getinstance().finish();
                }else{
                    tzuid(uidList.get(position));
                }
            }
        });
        // Tapping anywhere on the row behaves the same as tapping the name area.
        hodler.column.setOnClickListener(new View.OnClickListener(){//整行点击
            @Override
            public void onClick(View view) {
                if(UserlistActivity.mode==1||UserlistActivity.mode==2) {
                    UserlistActivity.uidchoose=uidList.get(position);
                    UserlistActivity.namechoose=userBean.getName();
                    UserlistActivity.getinstance().finish();
                }else{
                    tzuid(uidList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        if(uidList==null){
            return 0;
        }
        return uidList.size();
    }

    class MyHodler extends RecyclerView.ViewHolder {
        /**
         * Uid currently shown by this holder; it starts as "-1", is overwritten on each bind, and
         * the network callback compares against it to detect recycling.
         */
        String id="-1";
        public FrameLayout column;
        public ImageButton tx;
        public ImageButton favor;
        public ImageButton gender;
        public TextView name;
        public TextView qianming;
        public LinearLayout namelinear;
        public ImageButton vip;

        public MyHodler(@NonNull View itemView) {
            super(itemView);
            column = itemView.findViewById(R.id.column);
            tx = itemView.findViewById(R.id.tx);
            favor = itemView.findViewById(R.id.favor);
            gender = itemView.findViewById(R.id.gender);
            name = itemView.findViewById(R.id.name);
            qianming = itemView.findViewById(R.id.qianming);
            namelinear=itemView.findViewById(R.id.namelinear);
            vip=itemView.findViewById(R.id.vip);
        }
    }


    //跳转个人主页用参数
    public long timepiclick = 0;
    public int huifunum = -1;
    /**
     * Time the last page load was started in tzuid.
     */
    public long tzuidtime = 0;
    /**
     * 1 from the moment tzuid starts a load until myHandler receives its reply, 0 otherwise.
     */
    public int tzuidload = 0;
    /**
     * Loading dialog reused across loads: it is passed back into dialogshow and cancelled by
     * myHandler.
     */
    public ZLoadingDialog dialog = null;

    /**
     * Opens a user's page in two steps: here the uid is checked and the background load is
     * started, then myHandler starts Userpage once MyThread reports success.
     */
    public void tzuid(String uid) {
        // Debounce: a tap within one second of the last accepted tap is ignored. For example, if a
        // tap was accepted at 10000 ms, a tap at 10600 ms gives |600| < 1000 and returns.
        if (Math.abs(System.currentTimeMillis() - timepiclick) < 1000) {
            return;
        }
        timepiclick = System.currentTimeMillis();
        huifunum = -1;
        // Only uids of length 28 or 32 are loaded; any other length shows an error toast and
        // starts no thread. timepiclick is already updated, so even a rejected uid blocks further
        // taps for one second.
        if (uid.length() == 28 || uid.length() == 32) {
            //正常
            new MyThread(2, 1406, uid).start();
            tzuidtime = System.currentTimeMillis();
            tzuidload = 1;
            dialog = App.getInstance().dialogshow(context, dialog, "正在加载~~<（￣▽￣）>");
        } else {
            App.getInstance().inform_toast(context, "用户信息有误，跳转失败");
        }
    }

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
     * adapter; MyThread posts its result here so the dialog and the activity start run on that
     * thread.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 4 is MyThread's failure reply and what 5 its success reply; both close the
            // dialog and clear tzuidload.
            if (msg.what == 4) {
                if (dialog != null) {
                    dialog.cancel();
                }
                App.getInstance().inform(context, "跳转失败!");
                tzuidload = 0;
            } else if (msg.what == 5) {
                if (dialog != null) {
                    dialog.cancel();
                }
                //执行进入个人页面
                tzuidpage();
                tzuidload = 0;
            }
        }
    };

    /**
     * Starts Userpage with an Intent that carries no extras; the uid is not passed along here.
     */
    public void tzuidpage() {
        Intent intent = new Intent(context, Userpage.class);
        context.startActivity(intent);
    }

    /**
     * Background worker selected by kind: only kind 1406 does anything, loading the page for the
     * uid carried in beiyongstr; other kinds end without sending a message.
     */
    class MyThread extends Thread {
        int ckind = 1;
        int kind = 0;
        String beiyongstr = "";

        public MyThread(int ckind, int kind, String beiyongstr) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
        }

        public void run() {
            if (kind == 1406) {
                //个人主页
                String uid = beiyongstr;
                // netgetuserpage runs on this worker thread; a result of 21 counts as success and
                // anything else as failure, and the outcome goes back to myHandler as a Message.
                if (App.getInstance().netgetuserpage(uid) == 21) {
                    //成功
                    Message message = new Message();
                    message.what = 5;
                    myHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 4;
                    myHandler.sendMessage(message);
                }
            }
        }
    }

}
