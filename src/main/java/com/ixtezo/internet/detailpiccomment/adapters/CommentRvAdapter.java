/*
 * Shows a header row that hosts a nested paged list, followed by one comment row for each floor
 * number in numList. Each comment row is bound asynchronously: onBindViewHolder asks HttpServer
 * for that floor's content, caches the bean in someMap, and calls bindSomething only if the holder
 * still carries the same floor. Like state is kept on the device as a directory per kind, floor
 * and picnum under the SD path. Its presence colours the like icon, and a tap creates or deletes
 * it and then sends likeComment or unLikeComment. Taps on the content or the reply area go to the
 * outer OnItemClickListener.
 */
package com.ixtezo.internet.detailpiccomment.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Detail;
import com.ixtezo.activity.Index;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.ReturnCode;
import com.ixtezo.internet.detailpiccomment.beans.CommentContentBean;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.pagingviewmodel.EmptyPagedList;
import com.ixtezo.pagingviewmodel.PagingViewModelDetail;
import com.ixtezo.pagingviewmodel.SimplePagedListAdapterDetail;
import com.ixtezo.structure.SimpleItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter positions are shifted by the header row: row 0 is the nested list, and any row p > 0
 * shows numList.get(p - 1).
 */
public class CommentRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //外界是要知道条目哪个位置被点击了。点击谁你得告诉我！
    //先定义外界监听接口。
    public interface OnItemClickListener {
        /**
         * position is the numList index passed down from bindSomething, not the adapter position,
         * so a tap on adapter row 3 reports 2; toWho is the commenter's name.
         */
        void click(int position, String toWho);
    }

    /**
     * kind and picnum go into every content and like request, and kind also forms part of the
     * local like-marker path.
     */
    private String kind;
    private String picnum;
    /**
     * Holds floor numbers, not bean ids; each entry becomes the "number" request parameter and the
     * floor label.
     */
    private List<Integer> numList;
    /**
     * uid and token are sent only with like and unlike requests, never with the content request.
     */
    private String uid;
    private String token;
    //外界的监听者
    OnItemClickListener onItemClickListener;

    /**
     * Stays null until the header row is bound for the first time; once set, recycleviewload takes
     * its reuse branch whenever the header's nested list already has an adapter.
     */
    public PagingViewModelDetail pagingViewModel;

    /**
     * These two values are the only ones getItemViewType returns, and onCreateViewHolder switches
     * on them to choose a layout.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    //外界给我设置监听器
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private Context context;

    /**
     * context must be a FragmentActivity, because recycleviewload casts it to obtain the view
     * model and the lifecycle owner.
     */
    public CommentRvAdapter(Context context,String kind, String picnum,List<Integer> numList,String uid,String token) {
        this.context = context;
        this.kind = kind;
        this.picnum = picnum;
        this.numList= numList;
        this.uid= uid;
        this.token= token;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view;
        switch (i) {
            case TYPE_ONE://第一类
                view = LayoutInflater.from(context).inflate(R.layout.comment_item_pic_layout, parent, false);
                return new MyHodler(view);
            case TYPE_TWO://第二类
                view = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
                return new MyHodler2(view);
        }

        return null;
    }

    /**
     * Header holder whose only job is to carry the nested RecyclerView that shows the paged list.
     */
    class MyHodler extends RecyclerView.ViewHolder {//条目的第一类

        private RecyclerView recyclerView;

        public MyHodler(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    /**
     * Both public fields are set back to null every time the header is loaded.
     */
    public SimplePagedListAdapterDetail.SimpleViewHolder holder = null;
    public SimpleItem simpleItem = null;

    /**
     * The first load creates a SimplePagedListAdapterDetail, gets the activity-scoped
     * PagingViewModelDetail, and feeds livePagedList into that adapter through an observer tied to
     * the activity lifecycle. Later loads reuse the holder's adapter: they clear it with an empty
     * list, then call invalidate on the same view model, whose LiveData observer from the first
     * load is still attached.
     */
    public void recycleviewload(final MyHodler holder) {
        // With no view model yet, or a new holder whose nested RecyclerView has no adapter, the
        // else branch's cast would fail.
        if (pagingViewModel == null || holder.recyclerView.getAdapter() == null) {
            this.holder = null;
            this.simpleItem = null;
            //整个recycleview
            //获得recycleview中的adapter，初始化recycleview
            SimplePagedListAdapterDetail adapter = new SimplePagedListAdapterDetail();
            // ViewModelProviders.of on the same activity returns one shared instance, so both
            // branches act on the same PagingViewModelDetail.
            pagingViewModel = ViewModelProviders.of((FragmentActivity) context).get(PagingViewModelDetail.class);
            pagingViewModel.livePagedList.observe((FragmentActivity) context, adapter::submitList);
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            holder.recyclerView.setAdapter(adapter);
            holder.recyclerView.setVisibility(View.VISIBLE);
        } else {
            this.holder = null;
            this.simpleItem = null;
            SimplePagedListAdapterDetail adapter = (SimplePagedListAdapterDetail) holder.recyclerView.getAdapter();
            // Clears the visible rows at once, so old content is not shown while the reload runs.
            adapter.submitList(EmptyPagedList.getInstance());
            ViewModelProviders.of((FragmentActivity) context).get(PagingViewModelDetail.class).invalidate();
            holder.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row holder for one comment floor; id holds the floor number most recently requested for this
     * holder.
     */
    class MyHodler2 extends RecyclerView.ViewHolder {//条目的第二类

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
        private ColorStateList defaultNameColor;

        /**
         * -1 means the holder has not been bound yet. onBindViewHolder overwrites it, and the
         * async callback compares it against the floor it captured.
         */
        int id = -1;

        public MyHodler2(View itemView) {
            super(itemView);
            tx = itemView.findViewById(R.id.tx);
            vip = itemView.findViewById(R.id.vip);
            comment_item_userName = itemView.findViewById(R.id.comment_item_userName);
            comment_item_content = itemView.findViewById(R.id.comment_item_content);
            comment_item_floor = itemView.findViewById(R.id.comment_item_floor);
            comment_item_date = itemView.findViewById(R.id.comment_item_date);
            comment_item_like = itemView.findViewById(R.id.comment_item_like);
            comment_item_zan = itemView.findViewById(R.id.comment_item_zan);
            linkbox = itemView.findViewById(R.id.linkbox);
            linkname = itemView.findViewById(R.id.linkname);
            linkcontent = itemView.findViewById(R.id.linkcontent);
            huifu_click_place = itemView.findViewById(R.id.huifu_click_place);
            // The layout's original colour is read once here, so that a recycled holder that last
            // showed a pinned name in orange can be restored.
            defaultNameColor = comment_item_userName.getTextColors();
        }
    }

    @Override
    public int getItemViewType(int position) {
        /*
        位置（position）为0的用第一类的布局!
         */
        if (position == 0) {
            return TYPE_ONE;
        } else {
            return TYPE_TWO;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_ONE:
                final MyHodler holder = (MyHodler) viewHolder;
                recycleviewload(holder);
                break;
            case TYPE_TWO:
                final MyHodler2 holder2 = (MyHodler2) viewHolder;
                // Adapter position 1 maps to numList index 0. The floor is written both to the
                // local id, which the callback captures, and to holder2.id, which later binds
                // overwrite.
                int id=holder2.id=numList.get(position-1);
                HashMap<String, String> map = new HashMap<>();
                map.put("kind", kind);
                map.put("picnum", picnum);
                map.put("number", "" + numList.get(position-1));
                // Every bind sends a fresh request, and someMap is not consulted first. Until the
                // callback arrives, the row keeps whatever it showed before.
                HttpServer.getCommentContent(map, new ICallBack() {
                    @Override
                    public <T> void callback(T data) {
                        // Any failure from the cast or the binding is swallowed, which leaves the
                        // row unchanged.
                        try {
                            CommentContentBean bean = (CommentContentBean) data;
                            if (bean == null) {
                                return;
                            }
                            // The cache is keyed by numList index and is written even when the
                            // holder has since moved to another floor.
                            someMap.put(position-1,bean);
                            // only bind if the holder has not been recycled for another floor meanwhile
                            if(id == holder2.id){
                                bindSomething(holder2, position-1,bean);
                            }
                        } catch (Throwable e) {
                            return;
                        }
                    }
                });
        }

    }

    /**
     * position here is already the numList index, and every closure below captures it.
     */
    private void bindSomething(MyHodler2 holder2, int position,CommentContentBean commentContentBean) {
        // The existence of this directory is the only local record that the user liked this floor;
        // the same path is rebuilt in the like click handler.
        File comment = new File(Index.getSDPath() + "/commentz/" + kind + "/" + numList.get(position)
                + "/" + picnum);
        if (comment.exists()) {
            holder2.comment_item_zan.setColorFilter(0xFFFA7296);
            commentContentBean.setUserislike(true);
        } else {
            holder2.comment_item_zan.setColorFilter(0xFFB3C1D3);
            commentContentBean.setUserislike(false);
        }

        // Adding the current time to the URL makes each load request a distinct address, so Glide
        // does not serve the avatar from its cache.
        Glide.with(context)
                .load("http://images.example:51701/pic/profile?uid=" +
                        commentContentBean.getUid() + "&time=" + System.currentTimeMillis())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder2.tx);
        if (commentContentBean.getVip() == 1) {
            holder2.vip.setImageResource(R.drawable.vip);
            holder2.vip.setVisibility(View.VISIBLE);
        } else {
            holder2.vip.setVisibility(View.GONE);
        }
        holder2.comment_item_userName.setText(commentContentBean.getName());
        holder2.comment_item_content.setText(commentContentBean.getContent());
        String bendi_time_string = "未知";
        {
            // Times whose quotient by 100000000 does not exceed 15000 keep the label 未知.
            if (commentContentBean.getTime() / 100000000 > 15000) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                // The calendar starts at now and moves back one day twice, giving yesterday and
                // the day before. It is then reused to hold the comment's own time.
                Calendar Lalala = Calendar.getInstance();
                Lalala.add(Calendar.DATE, -1);//用来判断昨天
                Date yest = Lalala.getTime();
                Lalala.add(Calendar.DATE, -1);//用来判断前天
                Date qiantian = Lalala.getTime();

                Lalala.setTimeInMillis(commentContentBean.getTime());
                Date dat2 = Lalala.getTime();

                bendi_time_string = simpleDateFormat.format(dat2);  //用于记录你给定的时间日期
                String sys_time_string = simpleDateFormat.format(new Date());  //用于记录系统时间
                String p4 = simpleDateFormat.format(yest); //用于记录昨天
                String p5 = simpleDateFormat.format(qiantian); //用于记录前天
                // Days are compared as formatted date strings. The same day shows "14:05",
                // yesterday "昨天 14:05", the day before "前天 14:05", an earlier day this year
                // "03月07日", and any other year the full yyyy年MM月dd日 form.
                if (bendi_time_string.equals(sys_time_string)) {//当天的情况
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm");
                    bendi_time_string = simpleDateFormat1.format(dat2);
                } else if (bendi_time_string.equals(p4)) {//昨天的情况
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm");
                    bendi_time_string = "昨天 " + simpleDateFormat1.format(dat2);
                } else if (bendi_time_string.equals(p5)) {//前天的情况
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm");
                    bendi_time_string = "前天 " + simpleDateFormat1.format(dat2);
                } else { //更早之前的情况
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy年");//只打印年
                    String stt = simpleDateFormat2.format(new Date());//记录今年
                    String pp = simpleDateFormat2.format(dat2);//打印你给定的年
                    if (pp.equals(stt)) {//判断今年的情况，今年与其他年分别用不同输出格式
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM月dd日");
                        bendi_time_string = simpleDateFormat1.format(dat2);
                    }

                }
            }

        }
        holder2.comment_item_date.setText(bendi_time_string);
        holder2.comment_item_like.setText(commentContentBean.getLike() + "");
        // A pinned comment gets the 置顶 prefix and a fixed colour. Otherwise both colour and text
        // are reset, because a recycled holder may still show a pinned name.
        if (commentContentBean.getTop() == 1) {
            String zhiding = "置顶：" + commentContentBean.getName();
            holder2.comment_item_userName.setTextColor(0xFFFB8C4A);
            holder2.comment_item_userName.setText(zhiding);
        } else {

            holder2.comment_item_userName.setTextColor(holder2.defaultNameColor);

            holder2.comment_item_userName.setText(commentContentBean.getName());

        }
        String stt;
        // Floor 1 shows 沙发, floor 2 shows 板凳, and any other floor uses the 第N楼 pattern, for
        // example 7 gives 第7楼.
        if (numList.get(position) == 1) {
            stt = "沙发";
        } else if (numList.get(position) == 2) {
            stt = "板凳";
        } else {
            stt = "第" + numList.get(position) + "楼";
        }
        holder2.comment_item_floor.setText(stt);
        // The quoted-comment box appears only when it has a positive floor and non-empty name and
        // content; it uses the same floor-label scheme.
        if (commentContentBean.getLinknumber() > 0
                && !commentContentBean.getLinkname().equals("")
                && !commentContentBean.getLinkcontent().equals("")) {
            String stt1;
            if (commentContentBean.getLinknumber() == 1) {
                stt1 = "沙发";
            } else if (commentContentBean.getLinknumber() == 2) {
                stt1 = "板凳";
            } else {
                stt1 = "第" + commentContentBean.getLinknumber() + "楼";
            }
            holder2.linkname.setText(commentContentBean.getLinkname() + "   " + stt1);
            holder2.linkcontent.setText(commentContentBean.getLinkcontent());
            holder2.linkbox.setVisibility(View.VISIBLE);
        } else {
            holder2.linkbox.setVisibility(View.GONE);
        }
        // A tap on the avatar hands the commenter's uid to the Detail activity instance.
        holder2.tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Detail.getinstance().tjjbtzuid(commentContentBean.getUid());
            }
        });

        holder2.comment_item_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在这里实现条目中的点击事件。
                onItemClickListener.click(position,
                        commentContentBean.getName());
            }
        });


        holder2.huifu_click_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在这里实现条目中的点击事件。
                onItemClickListener.click(position,
                        commentContentBean.getName());
            }
        });


        holder2.comment_item_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在这里实现条目中的点击事件。
                File comment = new File(Index.getSDPath() + "/commentz/" + kind + "/" + numList.get(position)
                        + "/" + picnum);

                // The flag comes from the marker check made at bind time and is flipped on each
                // tap, so repeated taps alternate between unlike and like.
                if (commentContentBean.isUserislike()) {
                    // If the flag says liked but the marker directory is gone, the tap does
                    // nothing.
                    if (comment.exists()) {
                        App.getInstance().deleteDir(comment);
                        commentContentBean.setUserislike(false);
                        holder2.comment_item_zan.setColorFilter(0xFFB3C1D3);
                        // The displayed count is adjusted relative to the server value. With a
                        // server count of 5, "5" becomes "4", while a "6" left by an earlier like
                        // on this holder goes back to "5".
                        if (holder2.comment_item_like.getText().toString().equals(commentContentBean.getLike() + ""))

                        {
                            holder2.comment_item_like.setText(
                                    (commentContentBean.getLike() - 1) + ""
                            );
                        } else {
                            holder2.comment_item_like.setText(commentContentBean.getLike() + "");

                        }
                        CommentRvAdapter.this.unLikeComment(position);
                    }
                } else {
                    // mkdirs also creates any missing parent directories under commentz.
                    comment.mkdirs();
                    commentContentBean.setUserislike(true);
                    holder2.comment_item_zan.setColorFilter(0xFFFA7296);
                    // With a server count of 5, "5" becomes "6", while a "4" left by an earlier
                    // unlike goes back to "5".
                    if (holder2.comment_item_like.getText().toString().equals(commentContentBean.getLike() + ""))

                    {
                        holder2.comment_item_like.setText(
                                (commentContentBean.getLike() + 1) + ""
                        );
                    } else {
                        holder2.comment_item_like.setText(commentContentBean.getLike() + "");

                    }
                    CommentRvAdapter.this.likeComment(position);
                }
            }
        });
    }

    /**
     * Sends status "1" for the floor at this numList index; unLikeComment sends the same
     * parameters with status "0".
     */
    private void likeComment(int position) {
        Map<String, String> likecomment = new HashMap<>();
        likecomment.put("kind", kind);
        likecomment.put("picnum", picnum);
        likecomment.put("number", numList.get(position) + "");
        likecomment.put("status", "1");
        likecomment.put("uid", uid);
        likecomment.put("token", token);
        HttpServer.likeComment(likecomment, new ICallBack() {
            @Override
            public <T> void callback(T data) {
                try {
                    ResultBean resultBean = (ResultBean) data;
                    if (resultBean == null) {
                        return;
                    }
                    // Only the success code shows a toast. Other codes and failures are ignored
                    // silently.
                    if (resultBean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS) {
                        Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable e) {
                    return;
                }
            }
        });
    }

    /**
     * The counterpart of likeComment. On the success code only, it shows 取消点赞.
     */
    private void unLikeComment(int position) {
        Map<String, String> likecomment = new HashMap<>();
        likecomment.put("kind", kind);
        likecomment.put("picnum", picnum);
        likecomment.put("number", numList.get(position) + "");
        likecomment.put("status", "0");
        likecomment.put("uid", uid);
        likecomment.put("token", token);

        HttpServer.likeComment(likecomment, new ICallBack() {
            @Override
            public <T> void callback(T data) {
                try {
                    ResultBean resultBean = (ResultBean) data;
                    if (resultBean == null) {
                        return;
                    }
                    if (resultBean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS) {
                        Toast.makeText(context, "取消点赞", Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable e) {
                    return;
                }
            }
        });
    }

    //点赞和取消点赞
    boolean isLike = false;
    /**
     * Holds the last bean fetched for each numList index; entries are replaced on every successful
     * bind.
     */
    private Map<Integer,CommentContentBean> someMap=new HashMap<>();

    @Override
    public int getItemCount() {
        return numList.size()+1 ;//多一个类型，则多一个条目。千万别忘了！
    }

}
