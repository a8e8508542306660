/*
 * A RecyclerView adapter with one row per uid. Each bind fetches that user's data through
 * HttpServer.userData and fills in the avatar, name, gender, vip badge, signature and star icon.
 * The star state comes from starList at the same index. Taps on the avatar, row or name do one of
 * two things. In UserlistActivity modes 1 and 2, they store the chosen uid and name in its static
 * fields and finish it. Otherwise they call tzuid, which debounces the tap, checks the uid, and
 * runs MyThread to call netgetuserpage in the background. MyThread posts the result to myHandler,
 * which closes the loading dialog and opens Userpage on success.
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
import com.ixtezo.activity.Index;
import com.ixtezo.activity.UserlistActivity;
import com.ixtezo.activity.Userpage;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.kuolie.beans.UserBean;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<String> uidList;
    private ArrayList<Boolean> starList;
    private String uidtarget;
    /**
     * Holds the most recent UserBean fetched for each position; it is written in the bind
     * callback.
     */
    private Map<Integer,UserBean> someMap=new HashMap<>();
    /**
     * Time of the last accepted tzuid call, used for the one-second debounce.
     */
    public long timepiclick=0;
    public int huifunum=-1;
    /**
     * tzuidtime and tzuidload are set when a page load starts; myHandler sets tzuidload back to 0
     * on either outcome.
     */
    public long tzuidtime=0;
    public int tzuidload=0;
    public ZLoadingDialog dialog=null;

    public SearchRvAdapter(Context context, ArrayList<String> uidList, ArrayList<Boolean> starList,String uidtarget) {
        this.context = context;
        this.uidList = uidList;
        this.starList=starList;
        this.uidtarget=uidtarget;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context)
                .inflate(R.layout.item_userlist_paging,parent,false);
        return new MyHodler(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHodler myHodler = (MyHodler) holder;
        final String id=uidList.get(position);
        // The holder records the uid it now shows, so a callback from an earlier bind of the same
        // holder can detect that it is stale.
        myHodler.id=uidList.get(position);

        // Each bind, including rebinds while scrolling, sends a new user-data request.
        HttpServer.userData(uidList.get(position), new ICallBack() {
            @Override
            public <T> void callback(final T data) {
                final UserBean userBean = (UserBean) data;
                someMap.put(position,userBean);
                // skip if the holder has been rebound to another user meanwhile
                if(id!=myHodler.id) return;
                // A response with an empty uid leaves the row as it was.
                if (!userBean.getUid().isEmpty()) {
                    bindSomething(myHodler,position,userBean);
                }
            }
        });

    }

    private void bindSomething(MyHodler holder, final int position, final UserBean userBean) {
        Glide.with(context)
                .load("http://www.app.example:51701/pic/profile?uid=" + uidList.get(position) +
                        "&time=" + System.currentTimeMillis())
                .error(R.drawable.mrtxcircle)
                .placeholder(R.drawable.mrtxcircle)
                .fallback(R.drawable.mrtxcircle)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.tx);
        holder.name.setText(userBean.getName());
        // Any gender value other than 1 shows the female icon.
        if (userBean.getGender()==1){
            holder.gender.setImageResource(R.drawable.male);
        }else{
            holder.gender.setImageResource(R.drawable.female);
        }
        if(userBean.getVip()>=1){
            holder.vip.setImageResource(R.drawable.vip);
            holder.vip.setVisibility(View.VISIBLE);
            holder.name.setTextColor(0xfffa7296);
        }else{
            holder.vip.setVisibility(View.GONE);
            holder.name.setTextColor(0xff333333);
        }
        holder.qianming.setText(userBean.getQianming());

        // The star button is shown only for the viewer's own list, when Index.loginbj is 2 and the
        // uid has 28 or 32 characters, and never for list kind 9.
        if (uidtarget.equals(Index.uid)&&Index.loginbj==2&&(uidtarget.length()==28||uidtarget.length()==32)){
            holder.favor.setVisibility(View.VISIBLE);
            if(UserlistActivity.Mykind.equals("9"))  holder.favor.setVisibility(View.GONE);
        }else{
            holder.favor.setVisibility(View.GONE);
        }
        // The star flag is copied onto the bean so its userlike state matches the icon.
        if(starList.get(position)){
            holder.favor.setImageResource(R.drawable.xingbiaoj);
            userBean.setUserlike(true);
        }else{
            holder.favor.setImageResource(R.drawable.xingbiao);
            userBean.setUserlike(false);
        }

        holder.tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tzuid(uidList.get(position));
            }
        });

        holder.column.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In modes 1 and 2 the list acts as a picker, and the caller reads uidchoose and
                // namechoose after UserlistActivity finishes.
                if(UserlistActivity.mode==1||UserlistActivity.mode==2){
                    UserlistActivity.uidchoose=uidList.get(position);
                    UserlistActivity.namechoose=userBean.getName();
                    UserlistActivity.getinstance().finish();
                }else{
                    tzuid(uidList.get(position));
                }
            }
        });
        holder.favor.setVisibility(View.GONE);

        holder.namelinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserlistActivity.mode==1||UserlistActivity.mode==2){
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
        // A null list counts as empty, so no rows are bound.
        return uidList==null? 0:uidList.size();
    }

    class MyHodler extends RecyclerView.ViewHolder {

        public FrameLayout column;
        public ImageButton tx;
        public ImageButton favor;
        public ImageButton gender;
        public TextView name;
        public TextView qianming;
        public LinearLayout namelinear;
        /**
         * Starts at "-1" until the first bind sets a real uid.
         */
        String id ="-1";
        public ImageButton vip;

        public MyHodler(View itemView) {
            super(itemView);
            column=itemView.findViewById(R.id.column);
            tx = itemView.findViewById(R.id.tx);
            favor=itemView.findViewById(R.id.favor);
            gender=itemView.findViewById(R.id.gender);
            name=itemView.findViewById(R.id.name);
            qianming=itemView.findViewById(R.id.qianming);
            namelinear=itemView.findViewById(R.id.namelinear);
            vip=itemView.findViewById(R.id.vip);
        }
    }

    class MyThread extends Thread{
        int ckind=1;
        int kind=0;
        String beiyongstr="";
        public MyThread(int ckind,int kind,String beiyongstr) {
            this.ckind=ckind;
            this.kind=kind;
            this.beiyongstr=beiyongstr;
        }
        @Override
        public void run() {
            // run acts only for kind 1406, which fetches the user page for the uid passed in
            // beiyongstr.
            if(kind==1406) {
                String uidtarget=beiyongstr;
                int retcode = App.getInstance().netgetuserpage(uidtarget);
                // A return code of 21 is reported as what 5 (success); any other code becomes what
                // 4.
                if (21 == retcode) {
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

    // what 4: loading the user page failed, what 5: user page loaded
    public Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both outcomes close the loading dialog and clear tzuidload; only what 5 goes on to
            // open the page.
            if (4==msg.what) {
                if(dialog!=null) dialog.cancel();
                App.getInstance().inform(context,"跳转失败!");
                tzuidload=0;
            }
            else if (5==msg.what) {
                if(dialog!=null) dialog.cancel();
                tzuidpage();
                tzuidload=0;
            }
        }
    };
    public void tzuid(String uid){
        // Taps within one second of the last accepted one are ignored. For example, a tap at 5000
        // ms followed by one at 5600 ms gives a gap of 600, so the second tap returns here.
        if(Math.abs(System.currentTimeMillis()-timepiclick)<1000) return;
        // The time is recorded before the uid check, so a rejected uid also starts the one-second
        // window.
        timepiclick=System.currentTimeMillis();
        huifunum=-1;
        // Only uids of 28 or 32 characters are sent; others show a toast and stop.
        if(uid.length()!=28&&uid.length()!=32){
            App.getInstance().inform_toast(context,"用户信息有误，跳转失败");
            return;
        }
        MyThread threads = new MyThread(2,1406, uid);
        threads.start();
        tzuidtime=System.currentTimeMillis();
        tzuidload=1;
        // The dialog is shown after the thread starts, and myHandler cancels it when the result
        // message arrives.
        dialog=App.getInstance().dialogshow(context,dialog,"正在加载~~<（￣▽￣）>");
    }
    public void tzuidpage(){
        // The intent carries no extras, so Userpage gets no uid from here.
        Intent pagein = new Intent(context, Userpage.class);
        context.startActivity(pagein);
    }
}
