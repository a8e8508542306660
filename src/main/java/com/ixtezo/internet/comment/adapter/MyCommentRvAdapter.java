/*
 * Shows a page's comments in a RecyclerView. Each row holds only a comment number until it is
 * bound, when its full content is fetched from HttpServer. bindSomething fills the row from the
 * fetched bean and wires its clicks. A like is recorded on the server and also as a directory
 * under the SD path. Topping and deleting first ask for confirmation and, on success, reload
 * ZhengxuFragment and DaoxuFragment through their static initData. Every request sends kind,
 * picnum and the comment number, and adds uidtarget when kind is 3 and picnum is 0. Tapping an
 * avatar loads the user page on a MyThread, and myHandler then opens Userpage or reports the
 * failure.
 */
package com.ixtezo.internet.comment.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Index;
import com.ixtezo.activity.Userpage;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.ReturnCode;
import com.ixtezo.internet.comment.fragment.DaoxuFragment;
import com.ixtezo.internet.comment.fragment.ZhengxuFragment;
import com.ixtezo.internet.detailpiccomment.adapters.CommentRvAdapter;
import com.ixtezo.internet.detailpiccomment.beans.CommentContentBean;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCommentRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, to pass to Glide, to build dialogs and toasts, and to start Userpage.
     */
    private Context context;
    /**
     * Comment numbers in display order, one per row. The adapter position indexes this list, while
     * the stored number is what goes to the server and into the like-folder path.
     */
    private List<Integer> numList;
    /**
     * kind and picnum are numeric strings. Integer.parseInt is called on them in every request
     * builder and in the name-label logic, so a non-numeric value throws.
     */
    private String kind;
    private String picnum;
    private String token;
    /**
     * uid and token authenticate the top, delete and like requests. The permission checks in
     * bindSomething read Index.uid instead of this field.
     */
    private String uid;
    /**
     * The uid of the page's owner. It is compared against commenters to add the role labels, it
     * gates the delete and top buttons, and it is sent as uidtarget for kind 3 with picnum 0.
     */
    private String uidauthor;
    /**
     * Receives taps on a row's text or empty area. No null check is made, so it must be set before
     * the rows can be tapped.
     */
    CommentRvAdapter.OnItemClickListener onItemClickListener;

    /**
     * Stores the page identity and the caller's credentials. No request is sent until rows are
     * bound.
     */
    public MyCommentRvAdapter(Context context, String kind,String picnum, List<Integer> numList,String uid, String token, String uidauthor) {
        super();
        this.context = context;
        this.kind = kind;
        this.picnum = picnum;
        this.numList = numList;
        this.uid = uid;
        this.token = token;
        this.uidauthor = uidauthor;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Passing false lets the RecyclerView attach the row itself while still using the parent's
        // layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.comment_item, viewGroup,false);
        MyHodler hodler = new MyHodler(view);
        return hodler;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        final MyHodler myHodler = (MyHodler) viewHolder;

        // Records the comment number this holder is now showing. A recycled holder gets a new id
        // on rebind, and the callback compares against it so that a late response for an older
        // number is not drawn over newer content.
        final int id = myHodler.id = numList.get(i).intValue();
        Map<String,String> map2 = new HashMap<>();
        // The 3/0 case adds uidtarget. Every other combination sends just kind, picnum and number.
        if (Integer.parseInt(kind) == 3 && Integer.parseInt(picnum) == 0) {
            map2.put("kind",kind);
            map2.put("picnum",picnum);
            map2.put("number",numList.get(i)+"");
            map2.put("uidtarget",uidauthor);
        } else {
            map2.put("kind",kind);
            map2.put("picnum",picnum);
            map2.put("number",numList.get(i)+"");
        }
        // The fetch is asynchronous, so the row stays as the holder last showed it until the bean
        // arrives.
        HttpServer.getCommentContent(map2, new ICallBack() {
            @Override
            public <T> void callback(T data) {
                // A failed cast or any other throw inside the callback is swallowed, and the row
                // is left unbound.
                try{
                    final CommentContentBean bean = (CommentContentBean) data;
                    if (bean == null) {
                        return;
                    }
                    // Caches the bean under the adapter position. The holder binds it only if its
                    // id still matches.
                    someMap.put(i,bean);
                    //避免item重复出现内容
                    if(id == myHodler.id && bean != null){
                        bindSomething(myHodler,i,bean);
                    }
                }catch (Throwable t){

                }
            }
        });
    }

    /**
     * Fills every view of the row from the bean and installs the click handlers. Because holders
     * are recycled, each branch must set both the visible and the gone state. The avatar is
     * requested with the current millis appended to its URL, so Glide treats every bind as a new
     * request instead of reusing a cached image.
     */
    private void bindSomething(MyHodler myHodler, final int position, final CommentContentBean commentContentBean){

        // The like state lives only on the device: a row counts as liked when the directory
        // <sd>/commentz/<kind>/<number>/<picnum> exists. The result is copied into the bean so
        // that the like button can read it later.
        File commentzfolder = new File(Index.getSDPath() + "/commentz/" + kind + "/" + numList.get(position)+ "/" + picnum);
        if (commentzfolder.exists()) {
            myHodler.comment_item_zan.setColorFilter(0xfffa7296);
            commentContentBean.setUserislike(true);
        } else {
            myHodler.comment_item_zan.setColorFilter(0xffb3c1d3);
            commentContentBean.setUserislike(false);
        }

        //设置删除按钮显示
        if(Index.loginbj == 2 && (Index.uid.length() == 28 || Index.uid.length() == 32) && (Index.uid.equals(uidauthor) || Index.debugbj || Index.fengjiweiyuan || Index.uid.equals(commentContentBean.getUid()))){
            // Shown only when logged in (loginbj 2), when Index.uid has length 28 or 32, and when
            // the viewer is the page owner, has debugbj or fengjiweiyuan set, or wrote the
            // comment.
            myHodler.delete.setImageResource(R.drawable.clear2_xml);
            myHodler.delete.setVisibility(View.VISIBLE);
        }else{
            myHodler.delete.setVisibility(View.GONE);
        }
        //设置置顶按钮显示
        if(Index.loginbj == 2 && (Index.uid.length() == 28 || Index.uid.length() == 32) && Index.uid.equals(uidauthor)){
            // Topping uses the same login and uid-length checks, but only the page owner passes.
            myHodler.top.setImageResource(R.drawable.top_xml);
            myHodler.top.setVisibility(View.VISIBLE);
        }else{
            myHodler.top.setVisibility(View.GONE);
        }

        //设置头像
        Glide.with(context)
                .load("http://pics.example:51701/pic/profile?uid=" + commentContentBean.getUid() + "&time=" + System.currentTimeMillis())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(myHodler.tx);
        //设置VIP
        if(commentContentBean.getVip() == 1){
            myHodler.vip.setImageResource(R.drawable.vip);
            myHodler.vip.setVisibility(View.VISIBLE);
        }else{
            myHodler.vip.setVisibility(View.GONE);
        }
        //设置昵称，赋值，设置时间，设置字体高亮
        myHodler.comment_item_userName.setText(commentContentBean.getName());
        myHodler.comment_item_content.setText(commentContentBean.getContent());

        // Stays "未知" unless the time divided by 100000000 exceeds 15000. For example,
        // 1600000000000 gives 16000 and is formatted, while 0 keeps "未知".
        String time = "未知";
        if(commentContentBean.getTime()/100000000 > 15000){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            // Yesterday and the day before are taken by stepping the calendar back one day at a
            // time. The same calendar is then reset to the comment's time, so the order of these
            // steps matters.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -1);
            Date yesterday = cal.getTime();
            cal.add(Calendar.DATE, -1);
            Date qiantian = cal.getTime();
            cal.setTimeInMillis(commentContentBean.getTime());
            Date targetday = cal.getTime();
            time = sdf.format(targetday);
            String jinri = sdf.format(new Date());
            String zuori = sdf.format(yesterday);
            String qiantianday = sdf.format(qiantian);
            // Each date is compared as a full "yyyy年MM月dd日" string. Today shows only HH:mm, the
            // previous two days get 昨天 or 前天 before HH:mm, and anything older keeps the full date.
            if(time.equals(jinri)){
                time = new SimpleDateFormat("HH:mm").format(targetday);
            }else if(time.equals(zuori)){
                time = "昨天 " + new SimpleDateFormat("HH:mm").format(targetday);
            }else if(time.equals(qiantianday)){
                time = "前天 " + new SimpleDateFormat("HH:mm").format(targetday);
            }else{
                // An older date from the current year drops the year. For example, a comment from
                // the 3rd of March this year, not within the last three days, shows "03月03日".
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年");
                String thisyear = sdf2.format(new Date());
                String targetyear = sdf2.format(targetday);
                if(targetyear.equals(thisyear)){
                    time = new SimpleDateFormat("MM月dd日").format(targetday);
                }
            }
        }

        myHodler.comment_item_date.setText(time);
        // Resets the name color on every bind, because the branches below may set a highlight that
        // a recycled holder would otherwise keep.
        myHodler.comment_item_userName.setTextColor(0xff36475c);
        // Shows the server's like count. The like button's handler compares its text with this
        // value to tell whether it has already changed the count locally.
        myHodler.comment_item_like.setText(""+commentContentBean.getLike());


        //设置置顶姓名高亮，并支持房主赋值
        if(commentContentBean.getTop() == 1){
            // A topped comment gets the 置顶： prefix. If the owner wrote it, kind 3 adds （主人）, kind
            // 0 adds （勾线者）, and any other kind adds （作者）. Kind 9 therefore also gets （作者）, but
            // only in this topped branch.
            String s = "置顶："+commentContentBean.getName();
            if(commentContentBean.getUid().equals(uidauthor) && commentContentBean.getUid().length()>0 && Integer.parseInt(kind) != 0){
                if(Integer.parseInt(kind) == 3){
                    s = "置顶：" + commentContentBean.getName() +" （主人）";
                }else{
                    s = "置顶：" + commentContentBean.getName() +" （作者）";
                }
            }else if(commentContentBean.getUid().equals(uidauthor) && commentContentBean.getUid().length()>0 && Integer.parseInt(kind) == 0){
                s = "置顶：" + commentContentBean.getName() +"  （勾线者）";
            }
            myHodler.comment_item_userName.setTextColor(0xfffb8c4a);
            myHodler.comment_item_userName.setText(s);
        }else if(commentContentBean.getUid().equals(uidauthor) && commentContentBean.getUid().length()>0 && Integer.parseInt(kind) == 3) {
            //话题主人字符串
            String targetstr = commentContentBean.getName() +" （主人）";
            // Not topped and written by the owner on kind 3: the name is marked （主人） in the
            // highlight color.
            myHodler.comment_item_userName.setTextColor(0xfffb8c4a);
            myHodler.comment_item_userName.setText(targetstr);
        }else if(commentContentBean.getUid().equals(uidauthor) && commentContentBean.getUid().length()>0 && Integer.parseInt(kind) != 0 && Integer.parseInt(kind) != 9) {
            //画作者字符串
            String targetstr = commentContentBean.getName() +"  （作者）";
            // Kinds 3, 0 and 9 are excluded here. Kind 3 was handled above, so only other nonzero
            // kinds reach this （作者） label.
            myHodler.comment_item_userName.setTextColor(0xfffb8c4a);
            myHodler.comment_item_userName.setText(targetstr);
        }else if(commentContentBean.getUid().equals(uidauthor) && commentContentBean.getUid().length()>0 && Integer.parseInt(kind) == 0){
            //勾线者字符串
            String targetstr = commentContentBean.getName() +"  （勾线者）";
            // The owner on kind 0 is labeled （勾线者）.
            myHodler.comment_item_userName.setTextColor(0xfffb8c4a);
            myHodler.comment_item_userName.setText(targetstr);
        }else{
            // This covers every other commenter, and also the owner on kind 9. It reapplies the
            // like tint from the flag set at the top of this method.
            myHodler.comment_item_zan.setColorFilter(commentContentBean.isUserislike() ? 0xfffa7296 : 0xffb3c1d3);
            myHodler.comment_item_userName.setText(commentContentBean.getName());
        }


        //设置楼层名称
        String floorstr = "沙发";
        // Floor names: 1 is 沙发, 2 is 板凳, and any other number n becomes 第n楼. For example, 7
        // becomes 第7楼.
        if(numList.get(position).intValue() == 1){
            floorstr = "沙发";
        }else if(numList.get(position).intValue() == 2){
            floorstr = "板凳";
        }else{
            floorstr = "第"+numList.get(position)+"楼";
        }
        myHodler.comment_item_floor.setText(floorstr);

        //设置引用值
        if (commentContentBean.getLinknumber() > 0 && !commentContentBean.getLinkname().equals("") && !commentContentBean.getLinkcontent().equals("")){
            // The quoted-reply box appears only when linknumber is positive and both linkname and
            // linkcontent are non-empty. Its floor label uses the same mapping as the row's own
            // floor.
            String targetstr = "板凳";
            if(commentContentBean.getLinknumber() == 1){
                targetstr = "沙发";
            }else if(commentContentBean.getLinknumber() == 2){
                targetstr = "板凳";
            }else{
                targetstr = "第"+commentContentBean.getLinknumber()+"楼";
            }
            myHodler.linkname.setText(commentContentBean.getLinkname() +"   "+targetstr);
            myHodler.linkcontent.setText(commentContentBean.getLinkcontent());
            myHodler.linkbox.setVisibility(View.VISIBLE);
        }else{
            myHodler.linkbox.setVisibility(View.GONE);
        }

        //设置用户点击事件
        myHodler.tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the commenter's uid to tzuid, which debounces the tap and checks the uid
                // before loading the page.
                tzuid(commentContentBean.getUid());
            }
        });
        //设置文本点击事件
        myHodler.comment_item_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the text and the empty area report the row's position and the commenter's
                // name to the listener.
                onItemClickListener.click(position,commentContentBean.getName());
            }
        });
        //设置空白点击事件
        myHodler.huifu_click_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.click(position,commentContentBean.getName());
            }
        });

        //点赞按钮
        myHodler.comment_item_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the same path used in bindSomething, so that the folder and the bean
                // flag stay in step.
                File commentzfolder = new File(Index.getSDPath() + "/commentz/" + kind + "/" + numList.get(position)+ "/" + picnum);
                // Unliking goes ahead only if the folder still exists. If it is gone, nothing
                // changes and no request is sent.
                if (commentContentBean.isUserislike()) {
                    if(commentzfolder.exists()){
                        App.getInstance().deleteDir(commentzfolder);      //从点赞的缓存里删除本评论
                        commentContentBean.setUserislike(false);
                        myHodler.comment_item_zan.setColorFilter(0xffb3c1d3);
                        // The label moves by one only if it still shows the server count. For
                        // example, with 5 from the server, a like shows 6 and a later unlike sees
                        // "6", which differs from 5, so it shows 5 again.
                        if(myHodler.comment_item_like.getText().toString().equals(""+commentContentBean.getLike())){
                            myHodler.comment_item_like.setText(""+(commentContentBean.getLike()-1));
                        }else{
                            myHodler.comment_item_like.setText(""+commentContentBean.getLike());
                        }
                        unLikeComment(position);
                    }
                } else {
                    // The folder, tint and count are changed before the request is sent. The
                    // callback only toasts and reloads when the server returns success.
                    commentzfolder.mkdirs();       //在点赞的缓存里添加本评论的目录
                    commentContentBean.setUserislike(true);
                    myHodler.comment_item_zan.setColorFilter(0xfffa7296);
                    if(myHodler.comment_item_like.getText().toString().equals(""+commentContentBean.getLike())){
                        myHodler.comment_item_like.setText(""+(commentContentBean.getLike()+1));
                    }else{
                        myHodler.comment_item_like.setText(""+commentContentBean.getLike());
                    }
                    likeComment(position);
                }

            }
        });

        //删除按钮
        myHodler.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both actions open a confirmation dialog before any request is sent.
                deleteComment(position,commentContentBean);
            }
        });

        //置顶按钮
        myHodler.top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topComment(position,commentContentBean);
            }
        });


    }

    /**
     * The current top flag decides which dialog appears: 1 offers to untop and anything else
     * offers to top. Only the positive button sends a request.
     */
    private void topComment(final int position, final CommentContentBean commentContentBean){
        if(commentContentBean.getTop()==1){
            new AlertDialog.Builder(context).setTitle("确定取消置顶吗?").setIcon(R.drawable.logosmall).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SetUnTop(position);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();
        }else{
            new AlertDialog.Builder(context).setTitle("确定置顶吗?").setIcon(R.drawable.logosmall).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SetTop(position);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();
        }
    }
    /**
     * Sends status 0 to the top endpoint. It carries the same fields as SetTop, plus the
     * credentials.
     */
    private void SetUnTop(final int i){
        Map<String,String> map = new HashMap<>();
        if (Integer.parseInt(kind) == 3 && Integer.parseInt(picnum) == 0) {
            map.put("token",token);
            map.put("uid",uid);
            map.put("kind",kind);
            map.put("picnum",picnum);
            map.put("number",numList.get(i)+"");
            map.put("status","0");
            map.put("uidtarget",uidauthor);
        } else {
            map.put("token",token);
            map.put("uid",uid);
            map.put("kind",kind);
            map.put("picnum",picnum);
            map.put("number",numList.get(i)+"");
            map.put("status","0");
        }

        // Both fragment lists are rebuilt from the server, so this adapter's rows change only
        // through that reload.
        HttpServer.topComment(map, new ICallBack() {
            @Override
            public <T> void callback(T data) {
                try{
                    //评论取消置顶操作
                    final ResultBean bean = (ResultBean) data;
                    if (bean == null) {
                        return;
                    }
                    // Only the success code produces the toast and a reload. Any other code, or a
                    // null bean, leaves the list unchanged with no message.
                    if(bean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS){
                        Toast.makeText(context, "取消置顶", Toast.LENGTH_SHORT).show();
                        ZhengxuFragment.initData();
                        DaoxuFragment.initData();
                    }
                }catch (Throwable t){

                }
            }
        });
    }
    /**
     * Sends status 1 to the top endpoint. The number comes from numList at the position captured
     * when the row was bound.
     */
    private void SetTop(final int i){
        Map<String,String> map = new HashMap<>();
        if (Integer.parseInt(kind) == 3 && Integer.parseInt(picnum) == 0) {
            map.put("token",token);
            map.put("uid",uid);
            map.put("kind",kind);
            map.put("picnum",picnum);
            map.put("number",numList.get(i)+"");
            map.put("status","1");
            map.put("uidtarget",uidauthor);
        } else {
            map.put("token",token);
            map.put("uid",uid);
            map.put("kind",kind);
            map.put("picnum",picnum);
            map.put("number",numList.get(i)+"");
            map.put("status","1");
        }
        HttpServer.topComment(map, new ICallBack() {
            @Override
            public <T> void callback(T data) {
                try{
                    //评论置顶操作
                    final ResultBean bean = (ResultBean) data;
                    if (bean == null) {
                        return;
                    }
                    // Only the success code triggers the toast and the reload of both ordered
                    // lists.
                    if(bean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS){
                        Toast.makeText(context, "已置顶", Toast.LENGTH_SHORT).show();
                        ZhengxuFragment.initData();
                        DaoxuFragment.initData();
                    }
                }catch (Throwable t){

                }
            }
        });
    }
    private void deleteComment(final int position, final CommentContentBean commentContentBean){
        new AlertDialog.Builder(context).setTitle("确定删除吗?").setIcon(R.drawable.logosmall).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SetDelete(position);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }
    /**
     * Deletes the comment with the number at position i, sending the caller's token and uid.
     * uidtarget is added in the 3/0 case.
     */
    private void SetDelete(final int i){
        //删除评论操作
        Map<String,String> map = new HashMap<>();
        if (Integer.parseInt(kind) == 3 && Integer.parseInt(picnum) == 0) {
            map.put("token",token);
            map.put("uid",uid);
            map.put("kind",kind);
            map.put("picnum",picnum);
            map.put("number",numList.get(i)+"");
            map.put("uidtarget",uidauthor);
        } else {
            map.put("token",token);
            map.put("uid",uid);
            map.put("kind",kind);
            map.put("picnum",picnum);
            map.put("number",numList.get(i)+"");
        }
        // On success both fragments reload. Any other code leaves the row on screen.
        HttpServer.deleteComment(map, new ICallBack() {
            @Override
            public <T> void callback(T data) {
                try{
                    final ResultBean bean = (ResultBean) data;
                    if (bean == null) {
                        return;
                    }
                    if(bean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS){
                        Toast.makeText(context, "已删除", Toast.LENGTH_SHORT).show();
                        ZhengxuFragment.initData();
                        DaoxuFragment.initData();
                    }
                }catch (Throwable t){

                }
            }
        });
    }

    /**
     * Sends status 1 to the like endpoint. The local folder and label have already been updated by
     * the click handler.
     */
    private void likeComment(final int i){
        //点赞
        Map<String,String> map = new HashMap<>();
        if (Integer.parseInt(kind) == 3 && Integer.parseInt(picnum) == 0) {
            map.put("kind",kind);
            map.put("picnum",picnum);
            map.put("number",numList.get(i)+"");
            map.put("status","1");
            map.put("uid",uid);
            map.put("token",token);
            map.put("uidtarget",uidauthor);
            // Writes the caller's uid to logcat under the tag "uidtoken".
            Log.i("uidtoken","likeComment: " + uid);
        } else {
            map.put("kind",kind);
            map.put("picnum",picnum);
            map.put("number",numList.get(i)+"");
            map.put("status","1");
            map.put("uid",uid);
            map.put("token",token);
            Log.i("uidtoken","likeComment: " + uid);
        }
        // On success, only DaoxuFragment is reloaded, unlike top and delete, which reload both
        // fragments.
        HttpServer.likeComment(map, new ICallBack() {
            @Override
            public <T> void callback(T data) {
                try{
                    final ResultBean bean = (ResultBean) data;
                    if (bean == null) {
                        return;
                    }
                    if(bean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS){
                        Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
                        DaoxuFragment.initData();
                    }

                }catch (Throwable t){

                }
            }
        });
    }
    /**
     * Sends status 0 to the same like endpoint that likeComment uses. Only the status field tells
     * the two requests apart.
     */
    private void unLikeComment(final int i){
        //取消点赞
        Map<String,String> map = new HashMap<>();
        if (Integer.parseInt(kind) == 3 && Integer.parseInt(picnum) == 0) {
            map.put("kind",kind);
            map.put("picnum",picnum);
            map.put("number",numList.get(i)+"");
            map.put("status","0");
            map.put("uid",uid);
            map.put("token",token);
            map.put("uidtarget",uidauthor);
        } else {
            map.put("kind",kind);
            map.put("picnum",picnum);
            map.put("number",numList.get(i)+"");
            map.put("status","0");
            map.put("uid",uid);
            map.put("token",token);
        }
        HttpServer.likeComment(map, new ICallBack() {
            @Override
            public <T> void callback(T data) {
                try{
                    final ResultBean bean = (ResultBean) data;
                    if (bean == null) {
                        return;
                    }
                    if(bean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS){
                        Toast.makeText(context, "取消点赞", Toast.LENGTH_SHORT).show();
                        DaoxuFragment.initData();
                    }
                }catch (Throwable t){

                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // One row for each comment number, so an empty numList gives an empty list.
        return numList.size();
    }

    /**
     * Caches the row's views once per inflated row. All of the lookups assume that comment_item
     * contains every one of these ids.
     */
    class MyHodler extends RecyclerView.ViewHolder{
        /**
         * Holds the comment number bound last, with -1 before the first bind. onBindViewHolder's
         * callback checks it to drop stale responses.
         */
        int id = -1;
        private ImageButton tx;
        private ImageButton vip;
        private TextView comment_item_userName;
        private TextView comment_item_content;
        private TextView comment_item_floor;
        private TextView comment_item_date;
        private TextView comment_item_like;
        private ImageView comment_item_zan;
        private LinearLayout linkbox;
        private TextView linkname;
        private TextView linkcontent;
        private LinearLayout huifu_click_place;
        private ImageButton delete;
        private ImageButton top;

        public MyHodler(@NonNull View itemView) {
            super(itemView);
            this.tx = itemView.findViewById(R.id.tx);
            this.vip = itemView.findViewById(R.id.vip);
            this.comment_item_userName = itemView.findViewById(R.id.comment_item_userName);
            this.comment_item_content = itemView.findViewById(R.id.comment_item_content);
            this.comment_item_floor = itemView.findViewById(R.id.comment_item_floor);
            this.comment_item_date = itemView.findViewById(R.id.comment_item_date);
            this.comment_item_like = itemView.findViewById(R.id.comment_item_like);
            this.comment_item_zan = itemView.findViewById(R.id.comment_item_zan);
            this.linkbox = itemView.findViewById(R.id.linkbox);
            this.linkname = itemView.findViewById(R.id.linkname);
            this.linkcontent = itemView.findViewById(R.id.linkcontent);
            this.huifu_click_place = itemView.findViewById(R.id.huifu_click_place);
            this.top = itemView.findViewById(R.id.top);
            this.delete = itemView.findViewById(R.id.delete);
        }
    }
    /**
     * Filled by onBindViewHolder with each fetched bean, keyed by adapter position.
     */
    private Map<Integer, CommentContentBean> someMap = new HashMap<>();

    /**
     * Stores the listener that the text and blank-area clicks call.
     */
    public void setOnItemClickListener(CommentRvAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Time of the last accepted avatar tap, used for the one-second debounce in tzuid.
     */
    public long timepicclick = 0;

    /**
     * Handles an avatar tap: ignores taps within a second of the last accepted one, checks the
     * uid's length, starts the background load and shows a loading dialog that myHandler later
     * cancels.
     */
    public void tzuid(String uid){
        if(Math.abs(System.currentTimeMillis()-timepicclick) < 1000){        //防止手抖快速刷帖操作 操作时间小于1秒 停止运行
            return;
        }
        // Taking the absolute difference also rejects a tap if the clock has moved backward by
        // less than a second.
        timepicclick = System.currentTimeMillis();
        huifunum = -1;
        // Only uids of length 28 or 32 start a load. Any other length shows a toast and nothing
        // else.
        if (uid.length() == 28 || uid.length() == 32) {
            // This constructor stores the uid in beiyongstr, which run reads when kind is 1406.
            new MyThread(2, 1406, uid).start();
            tzuidtime = System.currentTimeMillis();
            // Set to 1 while the page is loading, and cleared by myHandler on both outcomes.
            tzuidload = 1;
            dialog = App.getInstance().dialogshow(context, dialog, "正在加载~~<（￣▽￣）>");
        } else {
            App.getInstance().inform_toast(context, "用户信息有误，跳转失败");
        }
    }

    public long tzuidtime = 0;
    public int tzuidload = 0;
    /**
     * The dialog is kept in a field so that myHandler can cancel it when the thread reports back.
     * It is passed to dialogshow, and whatever that returns is stored.
     */
    public ZLoadingDialog dialog = null;
    public int huifunum = -1;

    /**
     * Opens Userpage with no extras, so the page relies on whatever netgetuserpage loaded.
     */
    public void tzuidpage() {
        Intent to = new Intent(context, Userpage.class);
        context.startActivity(to);
    }

    /**
     * Runs a network task off the adapter's thread and reports the result through myHandler. Its
     * own kind field hides the adapter's kind string inside this class.
     */
    class MyThread extends Thread {
        int ckind = 1;
        int kind = 0;
        int beiyong = 0;
        int beiyong2 = 0;
        int beiyong3 = 0;
        int beiyong4 = 0;
        String beiyongstr = "";
        String beiyongstr2 = "";
        String beiyongstr3 = "";
        Bitmap beiyongbm;
        int relinkcout = 0;

        public MyThread(int ckind, int kind) {
            this.ckind = ckind;
            this.kind = kind;
        }

        public MyThread(int ckind, int kind, int beiyong) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4, String beiyongstr, String beiyongstr2, String beiyongstr3, Bitmap beiyongbm, int relinkcout) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
            this.beiyongstr3 = beiyongstr3;
            this.beiyongbm = beiyongbm;
            this.relinkcout = relinkcout;
        }

        public MyThread(int ckind, int kind, String beiyongstr) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
        }

        @Override
        public void run() {
            // Only kind 1406 does any work. A thread started with another kind ends without
            // sending a message.
            if (kind == 1406) {
                String uid = beiyongstr;
                // A blocking call. A result of 21 is sent as message 5, which opens the page, and
                // any other result is sent as message 4, which reports failure.
                int info = App.getInstance().netgetuserpage(uid);
                if (info == 21) {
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

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the adapter,
     * and messages from MyThread are handled there.
     */
    public Handler myHandler = new Handler() {
        // 重写父类的方法
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                // The dialog may still be null if dialogshow returned null. Message 4 shows 跳转失败!
                // and resets the loading flag without navigating.
                if (dialog != null) {
                    dialog.cancel();
                }
                App.getInstance().inform(context, "跳转失败!");
                tzuidload = 0;
            } else if (msg.what == 5) {
                // Message 5 cancels the dialog, opens Userpage, and then resets the loading flag.
                if (dialog != null) {
                    dialog.cancel();
                }
                tzuidpage();
                tzuidload = 0;
            }
        }
    };

    /**
     * A callback that takes a position and a username. The listener field above is typed as
     * CommentRvAdapter.OnItemClickListener, not as this interface.
     */
    public interface OnItemClickListener{
        void click(int position, String username);
    }
}
