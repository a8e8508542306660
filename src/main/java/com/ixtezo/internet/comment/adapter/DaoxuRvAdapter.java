/*
 * Shows one comment per row for a single piece of content: the adapter holds only floor numbers,
 * and every bind fetches that comment from the server asynchronously. onBindViewHolder stamps the
 * holder with its floor number so that a late response for a recycled row is dropped, then
 * bindSomething renders avatar, name label, time, floor, quoted reply and buttons and wires the
 * click handlers. Whether the user liked a comment is kept as a directory on external storage,
 * which is toggled together with the displayed count before the like request is sent. Pin, unpin
 * and delete each go through a confirm dialog and, on success, reload both static comment
 * fragments. Tapping an avatar debounces, fetches the user's page on a MyThread and then, through
 * myHandler, opens Userpage or reports failure.
 */
package com.ixtezo.internet.comment.adapter;

import android.annotation.SuppressLint;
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

/**
 * Rows are keyed by floor number instead of by loaded beans, so no comment data is held before
 * binding; each bind sends its own request using kind, picnum and the row's floor number.
 */
public class DaoxuRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Set through setOnItemClickListener and invoked when the comment text or the reply area is
     * tapped. Its type is the interface from CommentRvAdapter, not the one nested near the end of
     * this class.
     */
    CommentRvAdapter.OnItemClickListener onItemClickListener;
    boolean isLike = false;
    /**
     * Floor numbers of the comments, one per row. The adapter position indexes into this list, and
     * the value found there is sent as "number" in every request this class makes.
     */
    private List<Integer> numList;
    /**
     * uid and token are sent with the top, delete and like requests; the content fetch in
     * onBindViewHolder does not include them.
     */
    private String uid;
    private String token;
    /**
     * Uid of the content's owner. It is compared with the logged-in user and with each commenter
     * to choose buttons and name labels, and it is sent as "uidtarget" when kind is 3 and picnum
     * is 0.
     */
    private String uidauthor;
    /**
     * Filled with each fetched bean under its adapter position; nothing in this class reads it
     * back.
     */
    private Map<Integer, CommentContentBean> someMap = new HashMap<>();
    /**
     * kind and picnum go through Integer.parseInt in many places, so they must hold decimal
     * integer strings; otherwise a NumberFormatException is thrown, in onBindViewHolder outside
     * any try.
     */
    private String kind; //评论内容类别
    private String picnum; //评论内容的id


    /**
     * Keeps the caller's list object itself, so later changes to that list are reflected in
     * getItemCount and in the floor numbers sent.
     */
    public DaoxuRvAdapter(Context context, String kind, String picnum, List<Integer> integers, String uid, String token, String uidauthor) {
        this.context = context;
        this.kind = kind;
        this.picnum = picnum;
        this.numList = integers;
        this.uid = uid;
        this.token = token;
        this.uidauthor = uidauthor;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout; viewType is not consulted.
        View itemView = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
        return new MyHodler(itemView);
    }

    /**
     * 异步请求评论内容，返回后绑定到条目
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        final MyHodler myHodler = (MyHodler) viewHolder;
        // The holder is stamped with the floor number it is being bound to. Because holders are
        // recycled, a response that arrives after this holder was rebound to another floor finds a
        // different id and is not drawn.
        final int id = numList.get(position);
        myHodler.id = id;
        final HashMap<String, String> hashMap = new HashMap<>();
        // Kind 3 with picnum 0 is the only combination that adds uidtarget; every other
        // combination sends just kind, picnum and number. The same split repeats in SetUnTop,
        // SetTop, SetDelete, likeComment and unLikeComment.
        if (Integer.parseInt(kind) == 3&&Integer.parseInt(picnum)==0){
            hashMap.put("kind", kind);
            hashMap.put("picnum",picnum);
            hashMap.put("number", numList.get(position) + "");
            hashMap.put("uidtarget",uidauthor);
        }else {
            hashMap.put("kind", kind);
            hashMap.put("picnum",picnum);
            hashMap.put("number", numList.get(position) + "");
            Log.i("commentkind", "onBindViewHolder: "+kind+">>>"+picnum+">>>"+String.valueOf(numList.get(position)));
        }
        // Data is cast to CommentContentBean inside the try. Any exception, a failed cast
        // included, is swallowed by the catch, and the row then keeps whatever it showed before.
        HttpServer.getCommentContent(hashMap,new ICallBack() {
            @Override
            public <T> void callback(T Data) {
                try {
                    final CommentContentBean commentContentBean = (CommentContentBean) Data;
                    if (commentContentBean == null) return;
                    // The bean is cached before the stale-holder check, so a response that is
                    // later dropped is still stored.
                    someMap.put(position, commentContentBean);
                    //绑定标识不匹配，直接return
                    if (id != myHodler.id)
                        return;
                    // A bean whose uid is empty is stored but never rendered.
                    if (!commentContentBean.getUid().isEmpty()) {
                        bindSomething(myHodler, position, commentContentBean);
                    }
                } catch (Throwable e) {
                    return;
                }
            }
        });
    }

    //读取赞的信息，按权限显示删除和置顶按钮，绑定头像、文字和各点击事务
    private void bindSomething(MyHodler myHodler, int position, final CommentContentBean commentContentBean) {
        // Like state exists only on local storage: a directory at SD
        // path/commentz/kind/floor/picnum means the user has liked this comment. The like click
        // handler creates and deletes the same path.
        File file = new File(Index.getSDPath()+ "/commentz/"+kind+"/"+ numList.get(position) + "/" + picnum);
        if (file.exists()) {
            myHodler.comment_item_zan.setColorFilter(0xFFFA7296);
            // The bean's userislike flag mirrors the directory, so the click handler can decide
            // between like and unlike from the flag.
            commentContentBean.setUserislike(true);
        } else {
            myHodler.comment_item_zan.setColorFilter(0xFFB3C1D3);
            commentContentBean.setUserislike(false);
        }
        //满足权限时显示删除按钮：主人、调试或风纪身份、评论者本人
        if (Index.loginbj==2&&(Index.uid.length()==28||Index.uid.length()==32)&&(Index.uid.equals(uidauthor)||Index.debugbj==true||Index.fengjiweiyuan==true||Index.uid.equals(commentContentBean.getUid()))) {
            myHodler.delete.setImageResource(R.drawable.clear2_xml);
            myHodler.delete.setVisibility(View.VISIBLE);
        } else {
            myHodler.delete.setVisibility(View.GONE);
        }
        //仅主人可见
        if (Index.loginbj==2&&(Index.uid.length()==28||Index.uid.length()==32)&&Index.uid.equals(uidauthor)) {
            myHodler.top.setImageResource(R.drawable.top_xml);
            myHodler.top.setVisibility(View.VISIBLE);
        } else {
            myHodler.top.setVisibility(View.GONE);
        }
        //加载圆形头像
        Glide.with(context).load("http://www.app-server.example:51701/pic/profile?uid="+commentContentBean.getUid()+"&time="+System.currentTimeMillis()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(myHodler.tx);
        //判断是不是vip用户
        if (commentContentBean.getVip()==1){
            myHodler.vip.setImageResource(R.drawable.vip);
            myHodler.vip.setVisibility(View.VISIBLE);
        }else{
            myHodler.vip.setVisibility(View.GONE);
        }


        myHodler.comment_item_userName.setText(commentContentBean.getName());
        myHodler.comment_item_content.setText(commentContentBean.getContent());
        //处理发表时间：不大于15000亿毫秒视为错误，显示未知；当天显示时分，昨天、前天加前缀显示时分，
        // 今年显示X月X日，否则显示X年X月X日
        String commenttime = "";
        // Integer division decides this. A time of 1,600,000,000,000 gives 16000 and is formatted.
        // Anything below 1,500,100,000,000 gives at most 15000 and shows "未知".
        if (commentContentBean.getTime()/100000000L>15000L){
            // Days are compared as formatted day strings, so matching is by calendar day in the
            // device's default time zone, not by elapsed hours.
            SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy" + "年" +"MM" + "月" +"dd" + "日");
            Calendar calendar = Calendar.getInstance();
            // d1 is this moment one day back and d2 two days back; after that the same Calendar is
            // reset to the comment time. Example: a comment made at 23:50 the previous day formats
            // to the same day string as d1 and shows "昨天 23:50".
            calendar.add(Calendar.DATE,-1);
            Date d1=calendar.getTime();
            calendar.add(Calendar.DATE,-1);
            Date d2=calendar.getTime();
            calendar.setTimeInMillis(commentContentBean.getTime());
            Date commentdate = calendar.getTime();
            commenttime = simpleDateFormat.format(commentdate);
            String nowtime = simpleDateFormat.format(new Date());
            String yestarttime=simpleDateFormat.format(d1);
            String beforestarttime=simpleDateFormat.format(d2);
            if (commenttime.equals(nowtime)){
                SimpleDateFormat simpleDateFormatr =new SimpleDateFormat("HH" + ":" +"mm");
                commenttime=simpleDateFormatr.format(commentdate);
            }else if (commenttime.equals(yestarttime)){
                SimpleDateFormat simpleDateFormate =new SimpleDateFormat("HH" + ":" +"mm");
                String contentdatetime=simpleDateFormate.format(commentdate);
                commenttime="昨天 "+contentdatetime;
            }else if (commenttime.equals(beforestarttime)){
                SimpleDateFormat simpleDateFormate =new SimpleDateFormat("HH" + ":" +"mm");
                String contentdatetime=simpleDateFormate.format(commentdate);
                commenttime="前天 "+contentdatetime;
            }else {
                // Reached for anything that is neither today, yesterday nor the day before,
                // including a time later than today. Only the year is compared here, so a comment
                // from this year shows month and day only.
                SimpleDateFormat simpleDateFormatrr =new SimpleDateFormat("yyyy" + "年");
                String contentyearstime=simpleDateFormatrr.format(new Date());
                String topicyearstime=simpleDateFormatrr.format(commentdate);
                if (topicyearstime.equals(contentyearstime)){
                    SimpleDateFormat simpleDateFormatrrr =new SimpleDateFormat("MM" + "月" +"dd" + "日");
                    commenttime=simpleDateFormatrrr.format(commentdate);
                }else {
                    SimpleDateFormat simpleDateFormatratt =new SimpleDateFormat("yyyy" + "年" +"MM" + "月" +"dd" + "日");
                    commenttime=simpleDateFormatratt.format(commentdate);
                }
            }
        }else {
            commenttime="未知";
        }
        myHodler.comment_item_date.setText(commenttime);
        // Shows the server count. The like handler later compares this text with getLike() to tell
        // whether it has already adjusted the number.
        myHodler.comment_item_like.setText(""+commentContentBean.getLike());
        // Resets the name color, because a recycled holder may still carry the highlight from a
        // pinned or owner row.
        myHodler.comment_item_userName.setTextColor(0xFF36475C);
        //绑定置顶功能显示：置顶>>主人回复>>作者回复
        //判断评论者是不是主人，是的话在置顶上面加个（主人）
        if (commentContentBean.getTop()==1) {
            String tname="";
            // Inside the pinned branch kind 9 is not excluded, so a pinned comment by the owner on
            // kind 9 gets the author label, while an unpinned one falls to the plain branch.
            if (commentContentBean.getUid().equals(uidauthor)&&commentContentBean.getUid().length()>0&&Integer.parseInt(kind)!=0) {
                if (Integer.parseInt(kind)==3){
                    tname = "置顶："+commentContentBean.getName() + " （主人）";
                }else {
                    tname = "置顶："+commentContentBean.getName() + " （作者）";
                }
            }else if (commentContentBean.getUid().equals(uidauthor)&&commentContentBean.getUid().length()>0&&Integer.parseInt(kind)==0){
                tname = "置顶："+commentContentBean.getName() + "  （勾线者）";
            }else{
                tname = "置顶："+commentContentBean.getName();
            }
            myHodler.comment_item_userName.setTextColor(0xFFFB8C4A);
            myHodler.comment_item_userName.setText(tname);
        }else if (commentContentBean.getUid().equals(uidauthor)&&commentContentBean.getUid().length()>0&&Integer.parseInt(kind)==3) {
            String tname = commentContentBean.getName() + " （主人）";
            myHodler.comment_item_userName.setTextColor(0xFFFB8C4A);
            myHodler.comment_item_userName.setText(tname);
        }else if (commentContentBean.getUid().equals(uidauthor)&&commentContentBean.getUid().length()>0&&Integer.parseInt(kind)!=0&&Integer.parseInt(kind)!=9) {
            String tname = commentContentBean.getName() + "  （作者）";
            myHodler.comment_item_userName.setTextColor(0xFFFB8C4A);
            myHodler.comment_item_userName.setText(tname);
        }else if (commentContentBean.getUid().equals(uidauthor)&&commentContentBean.getUid().length()>0&&Integer.parseInt(kind)==0) {
            String tname = commentContentBean.getName() + "  （勾线者）";
            myHodler.comment_item_userName.setTextColor(0xFFFB8C4A);
            myHodler.comment_item_userName.setText(tname);
        }else{
            // Only the plain branch reapplies the like tint, using the bean flag set earlier in
            // this method; the labelled branches keep the tint applied at the top.
            myHodler.comment_item_zan.setColorFilter(commentContentBean.isUserislike() ? 0xFFFA7296 : 0xFFB3C1D3);
            myHodler.comment_item_userName.setText(commentContentBean.getName());
        }


        // Floors 1 and 2 get their own words, and every other value reads "第N楼", for example floor
        // 7 gives "第7楼", as does 0 or a negative number. The initial "板凳" is always overwritten.
        String floors="板凳";
        if (numList.get(position)==1){
            floors="沙发";
        }else if (numList.get(position)==2){
            floors="板凳";
        }else {
            floors="第"+numList.get(position)+"楼";
        }
        myHodler.comment_item_floor.setText(floors);
        //判断是不是存在回复，有的话显示被回复的内容
        if (commentContentBean.getLinknumber()>0&& !commentContentBean.getLinkname().equals("")&& !commentContentBean.getLinkcontent().equals("")){
            String floorslink="板凳";
            if (commentContentBean.getLinknumber()==1){
                floorslink="沙发";
            }else if (commentContentBean.getLinknumber()==2){
                floorslink="板凳";
            }else {
                floorslink="第"+commentContentBean.getLinknumber()+"楼";
            }
            myHodler.linkname.setText(commentContentBean.getLinkname()+"   "+floorslink);
            myHodler.linkcontent.setText(commentContentBean.getLinkcontent());
            myHodler.linkbox.setVisibility(View.VISIBLE);
        }else {
            myHodler.linkbox.setVisibility(View.GONE);
        }
        //头像添加点击跳转事务
        myHodler.tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tzuid(commentContentBean.getUid());
            }
        });
        myHodler.comment_item_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the adapter position, not the floor number, along with the commenter's
                // name.
                onItemClickListener.click(position, commentContentBean.getName());
            }
        });
        myHodler.huifu_click_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.click(position, commentContentBean.getName());
            }
        });
        myHodler.comment_item_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the same path used at bind time, so the directory checked here is the
                // one whose presence set the tint.
                File file = new File(Index.getSDPath()+ "/commentz/"+kind+"/"+ numList.get(position) + "/" + picnum);
                // Unliking proceeds only when the directory exists. If the flag says liked but the
                // directory is gone, the tap changes nothing.
                if (commentContentBean.isUserislike()) {
                    if (file.exists()) {
                        App.getInstance().deleteDir(file);
                        commentContentBean.setUserislike(false);
                        myHodler.comment_item_zan.setColorFilter(0xFFB3C1D3);
                        //手动计算点赞数
                        if (myHodler.comment_item_like.getText().toString().equals(""+commentContentBean.getLike())){
                            myHodler.comment_item_like.setText(""+(commentContentBean.getLike()-1));
                        }else {
                            myHodler.comment_item_like.setText(""+commentContentBean.getLike());
                        }
                        unLikeComment(position);
                    }
                } else {
                    // The result of mkdirs is not checked, so the flag, tint, count and server
                    // request all go ahead even if the directory could not be made.
                    file.mkdirs();
                    commentContentBean.setUserislike(true);
                    myHodler.comment_item_zan.setColorFilter(0xFFFA7296);
                    //手动计算点赞数
                    if (myHodler.comment_item_like.getText().toString().equals(""+commentContentBean.getLike())){
                        myHodler.comment_item_like.setText(""+(commentContentBean.getLike()+1));
                    }else {
                        myHodler.comment_item_like.setText(""+commentContentBean.getLike());
                    }
                    likeComment(position);
                }
            }
        });
        // The delete button carries a listener even when hidden; it only acts once the confirm
        // dialog is accepted.
        myHodler.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(position, commentContentBean);
            }
        });
        //绑定置顶事务
        myHodler.top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topComment(position, commentContentBean);
            }
        });
    }
    /**
     * The bean's current top value picks the dialog. Neither dialog sends anything unless its
     * positive button is pressed, and the negative button only closes it.
     */
    private void topComment(int position, CommentContentBean commentContentBean) {
        if (commentContentBean.getTop()==1){
            new AlertDialog.Builder(context).setTitle("确定取消置顶吗?").setIcon(R.drawable.logosmall).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SetUnTop(position);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            }).show();
        }else{
            new AlertDialog.Builder(context).setTitle("确定置顶吗?").setIcon(R.drawable.logosmall).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SetTop(position);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            }).show();
        }
    }
    /**
     * Sends status "0" to unpin, while SetTop sends "1"; otherwise the two maps are the same.
     */
    private void SetUnTop(int position) {
        Map<String, String> hashMapg = new HashMap<>();
        if (Integer.parseInt(kind) == 3&&Integer.parseInt(picnum)==0){
            hashMapg.put("token", token);
            hashMapg.put("uid", uid);
            hashMapg.put("kind", kind);
            hashMapg.put("picnum",picnum);
            hashMapg.put("number", numList.get(position) + "");
            hashMapg.put("status", "0");
            hashMapg.put("uidtarget",uidauthor);
        }else {
            hashMapg.put("token", token);
            hashMapg.put("uid", uid);
            hashMapg.put("kind", kind);
            hashMapg.put("picnum",picnum);
            hashMapg.put("number", numList.get(position) + "");
            hashMapg.put("status", "0");
        }
        // Both pin and unpin go through HttpServer.topComment, and the server tells them apart
        // only by status.
        HttpServer.topComment(hashMapg, new ICallBack() {
            @Override
            public <T> void callback(T Data) {
                try {
                    final ResultBean resultBean = (ResultBean) Data;
                    if (resultBean == null) return;
                    // On success both list fragments reload through their
                    // static initData, so the pinned order is rebuilt in each.
                    if (resultBean.getReturn_code()==ReturnCode.VERIFY_ERR_SUCCESS){
                        Toast.makeText(context,"取消置顶",Toast.LENGTH_SHORT).show();
                        DaoxuFragment.initData();
                        ZhengxuFragment.initData();
                    }
                } catch (Throwable e) {
                    return;
                }
            }
        });
    }
    private void SetTop(int position) {
        Map<String, String> hashMapg = new HashMap<>();
        if (Integer.parseInt(kind) == 3&&Integer.parseInt(picnum)==0){
            hashMapg.put("token", token);
            hashMapg.put("uid", uid);
            hashMapg.put("kind", kind);
            hashMapg.put("picnum",picnum);
            hashMapg.put("number", numList.get(position) + "");
            hashMapg.put("status", "1");
            hashMapg.put("uidtarget",uidauthor);
        }else {
            hashMapg.put("token", token);
            hashMapg.put("uid", uid);
            hashMapg.put("kind", kind);
            hashMapg.put("picnum",picnum);
            hashMapg.put("number", numList.get(position) + "");
            hashMapg.put("status", "1");
        }
        HttpServer.topComment(hashMapg, new ICallBack() {
            @Override
            public <T> void callback(T Data) {
                try {
                    final ResultBean resultBean = (ResultBean) Data;
                    if (resultBean == null) return;
                    // Only VERIFY_ERR_SUCCESS gives feedback. A null result or any other code
                    // returns silently, and nothing on screen changes.
                    if (resultBean.getReturn_code()==ReturnCode.VERIFY_ERR_SUCCESS){
                        Toast.makeText(context,"已置顶",Toast.LENGTH_SHORT).show();
                        DaoxuFragment.initData();
                        ZhengxuFragment.initData();
                    }
                } catch (Throwable e) {
                    return;
                }
            }
        });
    }

    /**
     * 删除评论
     */
    private void deleteComment(final int position, final CommentContentBean commentContentBean) {
        // SetDelete runs only from the positive button; cancelling leaves the comment and the
        // lists as they were.
        new AlertDialog.Builder(context).setTitle("确定删除吗?").setIcon(R.drawable.logosmall).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SetDelete(position);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        }).show();

    }

    /**
     * There is no status field. The comment is identified by kind, picnum and number, plus
     * uidtarget in the kind 3 with picnum 0 case.
     */
    private void SetDelete(int position) {
        Map<String, String> hashMapg = new HashMap<>();
        if (Integer.parseInt(kind) == 3&&Integer.parseInt(picnum)==0){
            hashMapg.put("token", token);
            hashMapg.put("uid", uid);
            hashMapg.put("kind", kind);
            hashMapg.put("picnum",picnum);
            hashMapg.put("number", numList.get(position) + "");
            hashMapg.put("uidtarget",uidauthor);
        }else {
            hashMapg.put("token", token);
            hashMapg.put("uid", uid);
            hashMapg.put("kind", kind);
            hashMapg.put("picnum",picnum);
            hashMapg.put("number", numList.get(position) + "");
        }
        // On success both fragments reload, so this row disappears only when the lists are
        // rebuilt, not through any local removal.
        HttpServer.deleteComment(hashMapg, new ICallBack() {
            @Override
            public <T> void callback(T Data) {
                try {
                    final ResultBean resultBean = (ResultBean) Data;
                    if (resultBean == null) return;
                    if (resultBean.getReturn_code()==ReturnCode.VERIFY_ERR_SUCCESS){
                        Toast.makeText(context,"已删除",Toast.LENGTH_SHORT).show();
                        DaoxuFragment.initData();
                        ZhengxuFragment.initData();
                    }
                } catch (Throwable e) {
                    return;
                }
            }
        });
    }

    /**
     * 点赞功能
     *
     * @param position 条目位置
     */
    private void likeComment(int position) {
        Map<String, String> hashMaps = new HashMap<>();
        if (Integer.parseInt(kind) == 3&&Integer.parseInt(picnum)==0){
            hashMaps.put("kind", kind);
            hashMaps.put("picnum",picnum);
            hashMaps.put("number", numList.get(position) + "");
            hashMaps.put("status", "1");
            hashMaps.put("uid", uid);
            hashMaps.put("token", token);
            hashMaps.put("uidtarget",uidauthor);
        }else {
            hashMaps.put("kind", kind);
            hashMaps.put("picnum",picnum);
            hashMaps.put("number", numList.get(position) + "");
            hashMaps.put("status", "1");
            hashMaps.put("uid", uid);
            hashMaps.put("token", token);
        }
        // The tint, flag, count and directory were already changed before this request. A failed
        // or non-success response does not revert them.
        HttpServer.likeComment(hashMaps, new ICallBack() {
            @Override
            public <T> void callback(T Data) {
                try {
                    final ResultBean resultBean = (ResultBean) Data;
                    if (resultBean == null) return;
                    if (resultBean.getReturn_code()==ReturnCode.VERIFY_ERR_SUCCESS){
                        Toast.makeText(context,"已点赞",Toast.LENGTH_SHORT).show();
                        // After a like only ZhengxuFragment reloads, whereas pin and delete reload
                        // both fragments.
                        ZhengxuFragment.initData();
                    }
                } catch (Throwable e) {
                    return;
                }
            }
        });
    }

    /**
     * Same request as likeComment through HttpServer.likeComment; status "0" is what marks it as
     * an unlike.
     */
    private void unLikeComment(int position) {
        Map<String, String> hashMaps = new HashMap<>();
        if (Integer.parseInt(kind) == 3&&Integer.parseInt(picnum)==0){
            hashMaps.put("kind", kind);
            hashMaps.put("picnum",picnum);
            hashMaps.put("number", numList.get(position) + "");
            hashMaps.put("status", "0");
            hashMaps.put("uid", uid);
            hashMaps.put("token", token);
            hashMaps.put("uidtarget",uidauthor);
        }else {
            hashMaps.put("kind", kind);
            hashMaps.put("picnum",picnum);
            hashMaps.put("number", numList.get(position) + "");
            hashMaps.put("status", "0");
            hashMaps.put("uid", uid);
            hashMaps.put("token", token);
        }
        HttpServer.likeComment(hashMaps, new ICallBack() {
            @Override
            public <T> void callback(T Data) {
                try {
                    final ResultBean resultBean = (ResultBean) Data;
                    if (resultBean == null) return;

                    if (resultBean.getReturn_code()==ReturnCode.VERIFY_ERR_SUCCESS){
                        Toast.makeText(context,"取消点赞",Toast.LENGTH_SHORT).show();
                        // Mirrors likeComment: only ZhengxuFragment is reloaded after a successful
                        // unlike.
                        ZhengxuFragment.initData();
                    }

                } catch (Throwable e) {
                    return;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per floor number, so the count follows numList rather than the number of fetched
        // beans.
        return numList.size();
    }

    /**
     * Caches the row's child views once per inflated layout so that binding does not search the
     * view tree again.
     */
    class MyHodler extends RecyclerView.ViewHolder {
        private ImageButton tx,vip;
        private TextView comment_item_userName, comment_item_content, comment_item_floor, comment_item_date, comment_item_like;
        private ImageView comment_item_zan;
        private LinearLayout linkbox;
        private TextView linkname;
        private TextView linkcontent;
        private LinearLayout huifu_click_place;
        private ImageButton top,delete;
        /**
         * Stays -1 until onBindViewHolder sets it to the floor number of the row being bound; the
         * fetch callback compares against it.
         */
        int id = -1;

        public MyHodler(@NonNull View itemView) {
            super(itemView);
            //头像
            tx = itemView.findViewById(R.id.tx);
            //vip
            vip=itemView.findViewById(R.id.vip);
            //名字
            comment_item_userName = itemView.findViewById(R.id.comment_item_userName);
            //内容
            comment_item_content = itemView.findViewById(R.id.comment_item_content);
            //楼层
            comment_item_floor = itemView.findViewById(R.id.comment_item_floor);
            //时间
            comment_item_date = itemView.findViewById(R.id.comment_item_date);
            //赞
            comment_item_like = itemView.findViewById(R.id.comment_item_like);
            //点赞
            comment_item_zan = itemView.findViewById(R.id.comment_item_zan);
            //被回复的内容
            linkbox=itemView.findViewById(R.id.linkbox);
            linkname=itemView.findViewById(R.id.linkname);
            linkcontent=itemView.findViewById(R.id.linkcontent);
            //回复点击处
            huifu_click_place=itemView.findViewById(R.id.huifu_click_place);
            //置顶
            top=itemView.findViewById(R.id.top);
            //删除评论
            delete=itemView.findViewById(R.id.delete);
        }
    }

    /**
     * Must be called before the user taps a comment's text or reply area, since those handlers
     * call the listener directly.
     */
    public void setOnItemClickListener(CommentRvAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Time of the last accepted avatar tap. tzuid ignores taps within one second of it.
     */
    public long timepicclick=0;//上次点按时间，一秒内重复点击不响应
    /**
     * Set back to -1 by tzuid on each accepted avatar tap.
     */
    public int huifunum=-1;

    /**
     * Separate from CommentRvAdapter.OnItemClickListener, which is the type this adapter actually
     * stores and calls.
     */
    public interface OnItemClickListener {//定义一个点击事件监听接口，然后在主程中进行调用并使用
        void click(int position, String name);
    }

    public void tzuid(String targetuid){
        // Math.abs also rejects a stored time that is ahead of the clock. Example: taps at 10,000
        // and 10,600 ms; the second is ignored and does not move timepicclick, so a tap at 11,200
        // ms is accepted.
        if(Math.abs(System.currentTimeMillis()-timepicclick)<1000){
            return;
        }
        timepicclick =System.currentTimeMillis();
        huifunum=-1;
        // The length check runs before any thread or dialog is started, so a wrong uid only
        // produces a toast.
        if (targetuid.length()!=28&&targetuid.length()!=32){
            App.getInstance().inform_toast(context,"用户信息有误，跳转失败");
            return;
        }
        // Uses the constructor that takes a string; run acts only when kind is 1406, which reads
        // the uid from beiyongstr.
        new MyThread(2, 1406,targetuid).start();
        tzuidtime =System.currentTimeMillis();
        //加载框，加载中的loading
        tzuidload=1;
        // The dialog returned is stored in the field, so that myHandler can cancel it when the
        // background work reports back.
        dialog=App.getInstance().dialogshow(context,dialog,"正在加载~~<（￣▽￣）>");


    }
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter. MyThread
     * posts its result here, so handleMessage runs on that thread, not on the background one.
     */
    public Handler myHandler =new Handler(){
        public void handleMessage(Message msg) {
            // what 4 means the user page could not be loaded and 5 means it was loaded; any other
            // value is ignored and leaves the dialog open.
            if (msg.what==4){
                //失败提示加载失败
                if (dialog!=null) {
                    dialog.cancel();
                }
                App.getInstance().inform(context,"跳转失败!");
                tzuidload=0;
            }else if (msg.what==5){
                if (dialog!=null) {
                    dialog.cancel();
                }
                // Userpage is opened only after the dialog is cancelled. tzuidload goes back to 0
                // on both outcomes, after being set to 1 in tzuid.
                tzuidpage();
                tzuidload=0;
            }
        };
    };
    /**
     * Time the latest profile jump started, recorded in tzuid right after the thread is started.
     */
    public long tzuidtime=0;
    public int tzuidload=0;
    public ZLoadingDialog dialog =null;
    /**
     * A generic worker whose constructors fill integer, string and bitmap slots. run branches only
     * on kind and touches the UI solely by sending messages to myHandler.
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
        public MyThread(int i, int ii) {
            ckind = i;
            kind = ii;
        }
        public MyThread(int i, int ii, int b) {
            ckind = i;
            kind = ii;
            beiyong = b;
        }
        public MyThread(int i, int ii, int b, int b2) {
            ckind = i;
            kind = ii;
            beiyong = b;
            beiyong2 = b2;
        }
        public MyThread(int i, int ii, int b, int b2, int b3) {
            ckind = i;
            kind = ii;
            beiyong = b;
            beiyong2 = b2;
            beiyong3 = b3;
        }
        public MyThread(int i, int ii, int b, int b2, int b3, int b4) {
            ckind = i;
            kind = ii;
            beiyong = b;
            beiyong2 = b2;
            beiyong3 = b3;
            beiyong4 = b4;

        }
        /**
         * Fills every slot; the last int goes to relinkcout, and the bitmap goes to beiyongbm.
         */
        public MyThread(int i, int ii, int b, int b2, int b3,int b4, String str,String str2,String str3, Bitmap bm, int b5) {
            ckind = i;
            kind = ii;
            beiyong = b;
            beiyong2 = b2;
            beiyong3 = b3;
            beiyong4 = b4;
            beiyongstr=str;
            beiyongstr2=str2;
            beiyongstr3=str3;
            relinkcout=b5;
            beiyongbm=bm;
        }
        /**
         * The form tzuid uses: the string slot carries the target uid.
         */
        public MyThread(int i, int ii, String b) {
            ckind = i;
            kind = ii;
            beiyongstr = b;
        }
        @Override
        public void run() {
            // netgetuserpage runs on this background thread; only a return of 21 counts as
            // success.
            if (kind == 1406) {//跳转用户主页，从后台接口中获取用户信息
                String uid = beiyongstr;
                int ifhave = App.getInstance().netgetuserpage(uid);
                // Any value other than 21 posts what 4, so the handler shows "跳转失败!" and opens
                // nothing.
                if (ifhave != 21) {
                    //失败 提示加载失败
                    Message msg = new Message();
                    msg.what = 4;
                    // 发送消息
                    myHandler.sendMessage(msg);
                } else {
                    //成功了，跳转页面
                    Message msg1 = new Message();
                    msg1.what = 5;
                    // 发送消息
                    myHandler.sendMessage(msg1);
                }
            }
        }
    }
    //点击事务，跳转
    public void tzuidpage(){
        // The intent carries no extras; the target uid was passed only to netgetuserpage on the
        // background thread.
        Intent intent =new Intent(context, Userpage.class);
        context.startActivity(intent);
    }
}
