/*
 * Shows a paged feed of SimpleItem entries as rows on the Challenge screen. PagedListAdapter
 * receives the pages and uses DIFF_CALLBACK to decide which rows to rebind. Each bind reads
 * Challenge's contentkind to pick one of three categories. It then sizes every view from App's
 * screen width and height, draws the avatar and level badge onto bitmaps, formats the post time,
 * and attaches click listeners that call back into Challenge, Index and App. All rows share one
 * adapter-wide debounce timestamp, and the comment button hands its target to MyCommentActivity
 * through static Index fields.
 */
package com.ixtezo.pagingviewmodel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Challenge;
import com.ixtezo.activity.Index;
import com.ixtezo.activity.MyCommentActivity;
import com.ixtezo.data.Constants;
import com.ixtezo.structure.SimpleItem;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * RecyclerView adapter for paged SimpleItem lists; every row uses the item_simple_paging layout
 * and a SimpleViewHolder.
 */
public class SimplePagedListAdapterChallenge extends PagedListAdapter<SimpleItem, SimplePagedListAdapterChallenge.SimpleViewHolder> {

    /**
     * PagedListAdapter uses this callback to diff old and new pages: rows match on id, and a
     * matched row is rebound only when equals reports a change.
     */
    private static final DiffUtil.ItemCallback<SimpleItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<SimpleItem>() {
        @Override
        public boolean areItemsTheSame(SimpleItem oldItem, SimpleItem newItem) {
            return oldItem.id == newItem.id;
        }

        @Override
        public boolean areContentsTheSame(SimpleItem oldItem, SimpleItem newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * Time in milliseconds of the last accepted click. It is one adapter field, so a click on any
     * row blocks debounced clicks on every row for the next 1000 ms. Not every listener checks it:
     * zan, download, comment-error, zoom, zhiding, centertop, date and signature clicks ignore it.
     */
    public long timepicclick = 0;

    /**
     * Passes the shared diff callback, so list updates animate per item rather than redrawing the
     * whole list.
     */
    public SimplePagedListAdapterChallenge() {
        super(DIFF_CALLBACK);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; the parent is
     * passed only so layout params resolve.
     */
    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_paging, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {
        // Any exception during binding falls to the catch at the end, which hides the whole row
        // instead of crashing the list.
        try {
            // Every listener and Glide call below goes through the Challenge singleton, so binding
            // stops when it is absent and the recycled view keeps whatever it showed before.
            if(Challenge.getinstance() == null){
                return;
            }
            final int width = App.getInstance().width;
            int height = App.getInstance().height;

            final SimpleItem simpleItem = getItem(position);
            // Holders are recycled, so the row and author text are hidden first and shown again
            // only once this item has bound successfully.
            holder.column.setVisibility(View.GONE);
            holder.authortext.setVisibility(View.GONE);
            // contentkind 1 maps to category 1 and 2 to category 2; any other value falls through
            // to category 3. The listeners capture this value through category1.
            int category=3;
            if(Challenge.getinstance().contentkind == 1){
                category = 1;
            }else if(Challenge.getinstance().contentkind == 2){
                category = 2;
            }

            // A negative picnum on the first item triggers the toast; the empty-message item is
            // still bound below.
            if(position == 0 && simpleItem.picnum < 0){
                if(Challenge.getinstance() != null){
                    App.getInstance().inform_toast(Challenge.getinstance(),"暂时没有作品哦");
                }
            }
            // An item with no bitmap collapses to zero height and stays hidden; the height goes
            // back to WRAP_CONTENT only when a later bind reaches the end.
            if(simpleItem.bitmap == null){
                holder.column.getLayoutParams().height = 0;
                return;
            }
            if(category == 3){
                // Category 3 shows the pink link label only when linkcontent is non-empty and
                // contains "http". A null linkcontent throws and hides the row through the outer
                // catch.
                if(simpleItem.linkcontent.length() > 0 && simpleItem.linkcontent.contains("http")) {
                    holder.authortext.setText("查看详情");
                    holder.authortext.setTextColor(0xFFFA7296);
                    holder.authortext.setVisibility(View.VISIBLE);
                }else{
                    holder.authortext.setVisibility(View.GONE);
                }
            }
            final int category1= category;
            // Default author-text listener for every category; category 2 replaces it further down
            // when the item has an original author.
            holder.authortext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (category1 == 3) {
                        if (simpleItem.linkcontent.length() > 0 && simpleItem.linkcontent.contains("http")) {
                        }
                    }
                }
            });
            // All eight avatar slots are cleared first, so a recycled row never keeps avatars from
            // a previous item.
            holder.boletext.setVisibility(View.GONE);
            for(int i=0;i<8;i++){
                holder.bole[i].setVisibility(View.GONE);
            }
            // Errors in the avatar strip are swallowed here, so a failed load leaves the rest of
            // the row binding.
            try{
                // Only lists of 1 to 8 uids are shown, which matches the eight slots; a list of 9
                // or more shows no strip at all.
                if(simpleItem.uidarray!=null && simpleItem.uidarray.length>0 && simpleItem.uidarray.length <=8){
                    holder.boletext.setImageResource(R.drawable.bole);
                    ViewGroup.LayoutParams layoutParams2 = holder.boletext.getLayoutParams();
                    // Starts from a 10%-of-width by 5%-of-height box and shrinks the longer side
                    // to make a square. For example, at 1080x1920 the box is 108x96, the ratio is
                    // 1.125 ≥ 1, so the width drops to 96 and the badge is 96x96.
                    layoutParams2.width = width/10;
                    layoutParams2.height = height*5/100;
                    if((float)layoutParams2.width / (float)layoutParams2.height >= 1.0f) {
                        layoutParams2.width = (int)((float)layoutParams2.height * 1.0f);
                    }else{
                        layoutParams2.height = (int)((float)layoutParams2.width / 1.0f);
                    }
                    holder.boletext.setLayoutParams(layoutParams2);
                    holder.boletext.setMaxHeight(layoutParams2.height);
                    holder.boletext.setMaxWidth(layoutParams2.width);
                    holder.boletext.setVisibility(View.VISIBLE);
                    holder.boletext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores this row and item on Challenge before calling recommendother,
                            // so Challenge can refer back to the tapped row.
                            Challenge.getinstance().holder = holder;
                            Challenge.getinstance().simpleItem = simpleItem;
                            Challenge.getinstance().recommendother(simpleItem.picnum);
                        }
                    });
                    for(int i=0;i<simpleItem.uidarray.length;i++) {
                        // The uid selects each avatar, and the current time is appended so every
                        // bind requests a distinct URL. Loading, failed and null loads all show
                        // the mrtxcircle default, cropped to a circle.
                        Glide.with(Challenge.getinstance())
                                .load("http://" + Constants.domain + ":51701/pic/profile?uid=" + simpleItem.uidarray[i] + "&time=" + System.currentTimeMillis())
                                .error(R.drawable.mrtxcircle)
                                .placeholder(R.drawable.mrtxcircle)
                                .fallback(R.drawable.mrtxcircle)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(holder.bole[i]);

                        //如果原比例大于屏幕比例则以宽为基准，否则以高为基准。
                        ViewGroup.LayoutParams layoutParams = holder.bole[i].getLayoutParams();
                        // Same square sizing as the badge above: with a 108x96 box each avatar
                        // becomes 96x96.
                        layoutParams.width = width*1/10;
                        layoutParams.height = height*5/100;
                        if((float)layoutParams.width / (float)layoutParams.height >= 1.0f) {
                            layoutParams.width = (int)((float)layoutParams.height * 1.0f);
                        }else{
                            layoutParams.height = (int)((float)layoutParams.width / 1.0f);
                        }
                        holder.bole[i].setLayoutParams(layoutParams);
                        holder.bole[i].setMaxHeight(layoutParams.height);
                        holder.bole[i].setMaxWidth(layoutParams.width);
                        holder.bole[i].setVisibility(View.VISIBLE);
                        holder.bole[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long nowtime = System.currentTimeMillis();
                                // Debounce: a tap within 1000 ms of the last accepted click on any
                                // row is ignored. The inner Math.abs is redundant but harmless.
                                if (Math.abs(Math.abs(nowtime - timepicclick)) < 1000) {
                                    return;
                                }
                                timepicclick = nowtime;
                                // The listener is shared by slot index, so it finds the tapped
                                // view by comparing its id against the eight slots and opens the
                                // uid at that same index. This relies on the eight slot views
                                // having distinct ids.
                                for (int i = 0; i < holder.bole.length; i++) {
                                    if (v.getId() == holder.bole[i].getId()) {
                                        Challenge.getinstance().tjjbtzuid(simpleItem.uidarray[i]);
                                        break;
                                    }
                                }
                            }
                        });
                    }
                }
            }catch (Throwable t){}
            holder.zanbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the category to the kind code for the like call: category 3 → 8,
                    // category 2 → 3, category 1 → 2. The same mapping is used for the like
                    // display below.
                    int kind = 8;
                    if(category1 == 3) {
                        kind = 8;
                    }else if(category1 == 2) {
                        kind = 3;
                    }else if(category1 == 1){
                        kind = 2;
                    }
                    // The result decides the local count: 1 adds a like and plays the animation, 0
                    // removes one, and any other value leaves dznum unchanged.
                    int result = App.getInstance().dianzan(Challenge.getinstance(),kind,simpleItem.picnum,simpleItem.dznum,simpleItem.bznum,holder.zanbutton);
                    if(result==1) {
                        simpleItem.dznum = simpleItem.dznum + 1;
                        int[] l = new int[2];
                        // The animation starts at the button's horizontal centre. Its y is the
                        // button's screen y minus the screen y of Index's achor view, which makes
                        // it relative to that anchor.
                        holder.zanbutton.getLocationOnScreen(l);
                        int x = l[0];
                        int y = l[1];
                        x = x + holder.zanbutton.getWidth()/2;
                        int[] lindex = new int[2];
                        Index.getinstance().achor.getLocationOnScreen(lindex);
                        y = y - lindex[1];
                        Challenge.getinstance().tangguoanimation(x,y,1);
                    }else if(result==0){
                        simpleItem.dznum = simpleItem.dznum - 1;
                    }
                }
            });
            holder.downloadbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // kind follows the like mapping, while kind2 is 2 for categories 3 and 2 and 3
                    // for category 1.
                    int kind = 8;
                    int kind2 = 3;
                    if(category1 == 3) {
                        kind = 8;
                        kind2 = 2;
                    }else if(category1 == 2) {
                        kind = 3;
                        kind2 = 2;
                    }else if(category1 == 1){
                        kind = 2;
                        kind2 = 3;
                    }
                    // Only result 1 increments bznum; the button display is refreshed with the
                    // current count whatever the result.
                    int result = App.getInstance().baozou(Challenge.getinstance(), kind, simpleItem.picnum, true);
                    if (result == 1) {
                        simpleItem.bznum = simpleItem.bznum + 1;
                    }
                    App.getInstance().downloadgengxin(kind2, simpleItem.bznum, holder.downloadbutton);
                }
            });
            holder.commentbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills the static Index comment fields that are read back below to build the
                    // intent. Category 3 uses kind 5 and sets picnum 66 for contest entries,
                    // category 2 uses kind 2, and category 1 uses kind 1 with picnum2.
                    if (category1 == 3) {
                        Index.comment_kind = 5;
                        Index.comment_number = simpleItem.picnum;
                        Index.comment_picnum = 0;
                        Index.comment_uid = simpleItem.uid;
                        if(simpleItem.contest == 1){
                            Index.comment_picnum = 66;
                        }
                    }else if (category1 == 2) {
                        Index.comment_kind = 2;
                        Index.comment_number = simpleItem.picnum;
                        Index.comment_picnum = 0;
                        Index.comment_uid = simpleItem.uid;
                    }else if (category1 == 1) {
                        Index.comment_kind = 1;
                        Index.comment_number = simpleItem.picnum;
                        Index.comment_picnum = simpleItem.picnum2;
                        Index.comment_uid = simpleItem.uid;
                    }
                    // A negative target number shows the error toast and opens nothing. The
                    // debounce is checked only after this test, so error toasts are never
                    // throttled.
                    if(Index.comment_number <0){
                        App.getInstance().inform_toastcenter(Challenge.getinstance(), "跳转出错!");
                    }else{
                        long nowtime = System.currentTimeMillis();
                        if (Math.abs(Math.abs(nowtime - timepicclick)) < 1000) {
                            return;
                        }
                        timepicclick = nowtime;
                        Intent intent = new Intent();
                        // Kind and number are sent as strings. The activity starts with request
                        // code 9, so Challenge gets the result in onActivityResult.
                        intent.putExtra("mykind", ""+Index.comment_kind);
                        intent.putExtra("mypicnum", "" + Index.comment_number);
                        intent.putExtra("myuid", Index.comment_uid);
                        intent.setClass(Challenge.getinstance(), MyCommentActivity.class);
                        Challenge.getinstance().startActivityForResult(intent,9);
                    }
                }
            });
            holder.zoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the item and holder on Challenge before sharing. Categories 3 and 2
                    // share through sharezppaint with the baozou, cangouxian and uid data, and
                    // category 1 shares through sharezptuse.
                    Challenge.getinstance().simpleItem = simpleItem;
                    Challenge.getinstance().holder = holder;
                    if(category1 == 3 || category1 == 2){
                        Challenge.getinstance().sharezppaint(simpleItem.picnum, simpleItem.baozou,simpleItem.cangouxian,simpleItem.uid);
                    }else if(category1 == 1){
                        Challenge.getinstance().sharezptuse(simpleItem.picnum);
                    }
                }
            });
            holder.gxhf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long nowtime = System.currentTimeMillis();
                    if(Math.abs(Math.abs(nowtime-timepicclick)) < 1000){
                        return;
                    }
                    timepicclick = nowtime;
                    // Dispatches the playback button to the Challenge method for this category;
                    // the button is only made visible below when a local record file exists or
                    // huifang is set.
                    if(category1 == 3){
                        Challenge.getinstance().tjjbgxhfpaint(simpleItem.picnum);
                    }else if(category1 == 2){
                        Challenge.getinstance().tjjbgxhfgx(simpleItem.picnum);
                    }else if(category1 == 1){
                        Challenge.getinstance().tjjbgxhf(simpleItem.picnum);
                    }
                }
            });
            holder.zhiding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When tjjbzd returns true the icon changes to collectj; the next bind resets
                    // it to collectzp_xml.
                    boolean result = Challenge.getinstance().tjjbzd(simpleItem.picnum);
                    if(result){
                        holder.zhiding.setImageResource(R.drawable.collectj);
                    }
                }
            });
            holder.centertop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean result = false;
                    // Follows only when the item is not already followed. On success the flag is
                    // set, so a later bind hides this button.
                    if(simpleItem.guanzhu==false){
                        result = Challenge.getinstance().tjjbcenter(simpleItem.uid,holder.centertop);
                        if(result){
                            holder.centertop.setImageResource(R.drawable.guanzhurightj);
                            simpleItem.guanzhu = true;
                        }
                    }
                }
            });
            holder.num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name area, avatar and level badge all open the author's uid page through
                    // tjjbtzuid behind the shared 1000 ms debounce.
                    long nowtime = System.currentTimeMillis();
                    if(Math.abs(Math.abs(nowtime-timepicclick)) < 1000){
                        return;
                    }
                    timepicclick = nowtime;
                    Challenge.getinstance().tjjbtzuid(simpleItem.uid);
                }
            });
            holder.avatorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long nowtime = System.currentTimeMillis();
                    if(Math.abs(nowtime-timepicclick) < 1000){
                        return;
                    }
                    timepicclick = nowtime;
                    Challenge.getinstance().tjjbtzuid(simpleItem.uid);
                }
            });
            holder.levelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long nowtime = System.currentTimeMillis();
                    if(Math.abs(nowtime-timepicclick) < 1000){
                        return;
                    }
                    timepicclick = nowtime;
                    Challenge.getinstance().tjjbtzuid(simpleItem.uid);
                }
            });
            holder.picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long nowtime = System.currentTimeMillis();
                    if (Math.abs(nowtime - timepicclick) < 1000) {
                        return;
                    }
                    timepicclick = nowtime;
                    if (category1 == 3) {
                        // A category 3 item with a positive video id opens the video; otherwise it
                        // opens the zoom view. Category 2 always zooms picnum with true, and
                        // category 1 zooms picnum2 with false.
                        if(simpleItem.video <= 0) {
                            Challenge.getinstance().zoom(simpleItem.picnum, simpleItem.baozou,simpleItem.uid);
                        }else{
                            Challenge.getinstance().gotovideo(simpleItem.video, simpleItem.picnum);
                        }
                    } else if (category1 == 2) {
                        Challenge.getinstance().zoom(simpleItem.picnum, true,simpleItem.uid);
                    } else if (category1 == 1) {
                        Challenge.getinstance().zoom(simpleItem.picnum2, false,simpleItem.uid);
                    }
                }
            });
            holder.datetext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the date text calls deletefxdebug with this item's picnum.
                    Challenge.getinstance().deletefxdebug(simpleItem.picnum);
                }
            });
            holder.qianmingtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mention list needs both the uid and name strings; either being null
                    // makes the signature tap do nothing.
                    if(simpleItem.atuid==null || simpleItem.atname==null){
                        return;
                    }
                    // Both strings are split on the same "_!@!_" separator, and position i of one
                    // pairs with position i of the other, so mismatched counts return early.
                    String[] atuidarray = simpleItem.atuid.split("_!@!_");
                    String[] atnamearray = simpleItem.atname.split("_!@!_");
                    if (atuidarray == null || atuidarray.length < 1) {
                        return;
                    } else if (atnamearray == null || atnamearray.length < 1) {
                        return;
                    } else if (atnamearray.length != atuidarray.length) {
                        //如果用户id的数量与用户名的数量不一样多则不需要继续运行下去
                        return;
                    }
                    //验证是否是合法uid
                    int uidlegalcount = 0;
                    // Counts leading uids whose length is 28 or 32 and stops at the first other
                    // length. More than 30 entries stop the loop at once and leave the count at 0.
                    // For example, with uids of length 28 and 5 the count is 1, so the dialog
                    // still opens and lists both names.
                    for (int i = 0; i < atuidarray.length; i++) {
                        if (atuidarray.length <= 0 || atuidarray.length > 30) {
                            break;
                        }
                        String item = atuidarray[i];
                        if (item.length() != 28 && item.length() != 32) {
                            break;
                        }
                        uidlegalcount++;
                    }
                    if (uidlegalcount < 1) {
                        return;
                    }
                    // Tapping name i opens atuidarray[i], which relies on the equal-length check
                    // above; the cancel button only dismisses the dialog.
                    new AlertDialog.Builder(Challenge.getinstance())
                            .setTitle("@列表")//标题
                            .setIcon(R.drawable.logosmall)//小图标
                            .setItems(atnamearray, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Challenge.getinstance().tjjbtzuid(atuidarray[i]);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            });
            if(simpleItem.bitmap!=null) {
                //如果原比例大于屏幕比例则以宽为基准，否则以高为基准。
                ViewGroup.LayoutParams layoutParams = holder.picture.getLayoutParams();
                // Fits the bitmap inside a full-width by half-height box while keeping its aspect
                // ratio k. For example, at 1080x1920 the box is 1080x960 with ratio 1.125. An
                // 800x600 bitmap has k 1.333, which is larger, so the width stays 1080 and the
                // height becomes 1080/1.333 = 810.
                layoutParams.width = width;
                layoutParams.height = height * 50 / 100;
                float k = (float) simpleItem.bitmap.getWidth() / (float) simpleItem.bitmap.getHeight();
                if ((float) layoutParams.width / (float) layoutParams.height >= k) {
                    layoutParams.width = (int) ((float) layoutParams.height * k);
                } else {
                    layoutParams.height = (int) ((float) layoutParams.width / k);
                }
                holder.picture.setLayoutParams(layoutParams);
                holder.picture.setMaxWidth(layoutParams.width);
                holder.picture.setMaxHeight(layoutParams.height);
                holder.picture.setImageBitmap(simpleItem.bitmap);
                holder.picture.setVisibility(View.VISIBLE);
                holder.picture.setBackgroundColor(Color.TRANSPARENT);
            }else{
                holder.picture.setVisibility(View.GONE);
            }
            // The play overlay appears only over a visible picture of a video item. It is a square
            // of width/6, for example 180x180 on a 1080-wide screen, and it is drawn at 80%
            // opacity.
            if(holder.picture.getVisibility() == View.VISIBLE && simpleItem.video > 0){
                holder.videobofang.setImageResource(R.drawable.videobofang_xml);
                ViewGroup.LayoutParams layoutParams = holder.videobofang.getLayoutParams();
                layoutParams.width = width/6;
                layoutParams.height = layoutParams.width;
                holder.videobofang.setVisibility(View.VISIBLE);
                holder.videobofang.setAlpha(0.8f);
                holder.videobofang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(simpleItem.video > 0) {
                            Challenge.getinstance().gotovideo(simpleItem.video, simpleItem.picnum);
                        }
                    }
                });
            }else{
                holder.videobofang.setVisibility(View.GONE);
            }

            if(category == 3){
                // Refreshes the like display with the same category-to-kind mapping as the like
                // click.
                App.getInstance().zanpicgengxin(8,simpleItem.picnum,simpleItem.dznum,holder.zanbutton);
            }else if(category == 2){
                App.getInstance().zanpicgengxin(3,simpleItem.picnum,simpleItem.dznum,holder.zanbutton);
            }else if(category == 1){
                App.getInstance().zanpicgengxin(2,simpleItem.picnum,simpleItem.dznum,holder.zanbutton);
            }
            holder.zanbutton.setVisibility(View.VISIBLE);
            // The download button is hidden on every bind, while the like and comment buttons are
            // always shown.
            holder.downloadbutton.setVisibility(View.GONE);
            App.getInstance().commentgengxin(simpleItem.commentnum,holder.commentbutton);
            holder.commentbutton.setVisibility(View.VISIBLE);

            // A followed author gets the followed icon but the button stays hidden; otherwise the
            // follow button is shown.
            if(simpleItem.guanzhu==true){
                holder.centertop.setImageResource(R.drawable.guanzhurightj);
                holder.centertop.setVisibility(View.GONE);
            }else{
                holder.centertop.setImageResource(R.drawable.guanzhuright);
                holder.centertop.setVisibility(View.VISIBLE);
            }

            ViewGroup.LayoutParams layoutParams = holder.zanbutton.getLayoutParams();
            // The like button gets 20% of screen width capped at 70 dp, with 4% of screen height,
            // and is then clamped to a 3.5:1 shape. For example, at 1080x1920 with the cap at 210
            // px the box is 210x76; 2.76 < 3.5, so the height becomes 210/3.5 = 60.
            layoutParams.width = width*20/100;
            int appwidth = App.getInstance().dp2px(null, 70f);
            if(layoutParams.width > appwidth){
                layoutParams.width = appwidth;
            }
            layoutParams.height = height*4/100;
            if((float)layoutParams.width / (float)layoutParams.height >= 3.5f) {
                layoutParams.width = (int)((float)layoutParams.height * 3.5f);
            }else{
                layoutParams.height = (int)((float)layoutParams.width / 3.5f);
            }

            ViewGroup.LayoutParams layoutParams3 = holder.commentbutton.getLayoutParams();
            // The comment and download buttons copy the like size, which is already 3.5:1. The
            // repeated clamp changes at most integer rounding, so 210x60 stays 210x60.
            layoutParams3.width = layoutParams.width;
            layoutParams3.height = layoutParams.height;
            if((float)layoutParams3.width / (float)layoutParams3.height >= 3.5f) {
                layoutParams3.width = (int)((float)layoutParams3.height * 3.5f);
            }else{
                layoutParams3.height = (int)((float)layoutParams3.width / 3.5f);
            }
            ViewGroup.LayoutParams layoutParams2 = holder.downloadbutton.getLayoutParams();
            layoutParams2.width = layoutParams.width;
            layoutParams2.height = layoutParams.height;
            if((float)layoutParams2.width / (float)layoutParams2.height >= 3.5f) {
                layoutParams2.width = (int)((float)layoutParams2.height * 3.5f);
            }else{
                layoutParams2.height = (int)((float)layoutParams2.width / 3.5f);
            }
            ViewGroup.LayoutParams layoutParams4 = holder.centertop.getLayoutParams();
            // The follow icon is a square of the smaller of 22 dp and 12% of screen width.
            int appwidth2 = App.getInstance().dp2px(null, 22f);
            if(appwidth2 < width*12/100){
                layoutParams4.width = appwidth2;
            }else {
                layoutParams4.width = width * 12 / 100;
            }
            layoutParams4.height = layoutParams4.width;
            holder.centertop.setLayoutParams(layoutParams4);
            holder.centertop.setMaxWidth(layoutParams4.width);
            holder.centertop.setMaxHeight(layoutParams4.height);

            ViewGroup.LayoutParams layoutParams5 = holder.zoom.getLayoutParams();
            // Share, playback, pin and reward icons all copy the follow icon's square size. The
            // ratio clamps on the square do nothing, and playback and reward start hidden.
            layoutParams5.width = layoutParams4.width;
            layoutParams5.height = layoutParams4.width;
            holder.zoom.setLayoutParams(layoutParams5);
            holder.zoom.setMaxWidth(layoutParams5.width);
            holder.zoom.setMaxHeight(layoutParams5.height);

            ViewGroup.LayoutParams layoutParams6 = holder.gxhf.getLayoutParams();
            layoutParams6.width = layoutParams5.width;
            layoutParams6.height = layoutParams5.width;
            if((float)layoutParams6.width / (float)layoutParams6.height >= 1.0f) {
                layoutParams6.width = (int)((float)layoutParams6.height * 1.0f);
            }else{
                layoutParams6.height = (int)((float)layoutParams6.width / 1.0f);
            }
            holder.gxhf.setLayoutParams(layoutParams6);
            holder.gxhf.setMaxWidth(layoutParams6.width);
            holder.gxhf.setMaxHeight(layoutParams6.height);
            holder.gxhf.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams7 = holder.zhiding.getLayoutParams();
            layoutParams7.width = layoutParams5.width;
            layoutParams7.height = layoutParams5.width;
            if((float)layoutParams7.width / (float)layoutParams7.height >= 1.0f) {
                layoutParams7.width = (int)((float)layoutParams7.height * 1.0f);
            }else{
                layoutParams7.height = (int)((float)layoutParams7.width / 1.0f);
            }
            holder.zhiding.setLayoutParams(layoutParams7);
            holder.zhiding.setMaxWidth(layoutParams7.width);
            holder.zhiding.setMaxHeight(layoutParams7.height);

            ViewGroup.LayoutParams layoutParams8 = holder.dashangbutton.getLayoutParams();
            layoutParams8.width = layoutParams5.width;
            layoutParams8.height = layoutParams5.width;
            holder.dashangbutton.setLayoutParams(layoutParams8);
            holder.dashangbutton.setMaxWidth(layoutParams8.width);
            holder.dashangbutton.setMaxHeight(layoutParams8.height);
            holder.dashangbutton.setVisibility(View.GONE);

            // Anti-aliased, filtered paint used for the avatar, the pendant and the level text
            // drawn below.
            Paint paint33 = new Paint();
            paint33.setAlpha(255);
            paint33.setAntiAlias(true);
            paint33.setDither(true);
            paint33.setFilterBitmap(true);
            String listtime = "未知";
                // Only a timemm whose quotient by 100000000 exceeds 15000 is formatted; any other
                // value keeps the "未知" label.
                if (simpleItem.timemm / 100000000 > 15000) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
                    Calendar mycal = Calendar.getInstance();
                    // The calendar is stepped back one day, then one more, to capture yesterday
                    // and the day before, and is then moved to the item's time.
                    mycal.add(Calendar.DATE, -1);
                    Date yesterday = mycal.getTime();
                    mycal.add(Calendar.DATE, -1);
                    Date qiantian = mycal.getTime();
                    mycal.setTimeInMillis(simpleItem.timemm);
                    Date datetime = mycal.getTime();
                    listtime = df.format(datetime);
                    String nowtime = df.format(new Date());
                    String yesterdaytxt = df.format(yesterday);
                    String qiantiantxt = df.format(qiantian);
                    // Matches on the formatted year, month and day text, and picks "HH:mm" for today,
                    // "昨天 HH:mm" for yesterday and "前天 HH:mm" for the day before.
                    if (listtime.equals(nowtime)) {
                        SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");
                        listtime = df2.format(datetime);
                    } else if (listtime.equals(yesterdaytxt)) {
                        SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");
                        listtime = "昨天 " + df2.format(datetime);
                    } else if (listtime.equals(qiantiantxt)) {
                        SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");
                        listtime = "前天 " + df2.format(datetime);
                    } else {
                        // Older items show month and day only, with the year in front only when it
                        // differs from the current year.
                        listtime = new SimpleDateFormat("MM月dd日").format(datetime);
                        SimpleDateFormat df3 = new SimpleDateFormat("yyyy年");
                        String nowyear = df3.format(new Date());
                        mycal.setTimeInMillis(simpleItem.timemm);
                        datetime = mycal.getTime();
                        String dateyear = df3.format(datetime);
                        if (!dateyear.equals(nowyear)) {
                            listtime = dateyear + listtime;
                        }
                    }
                }
            // The date label gains " 精选作品" for excellent items and " 独立上色" for category 1 items
            // with kindnum 1. Excellent items are drawn pink and the rest grey-blue.
            if(listtime.length()>0){
                if(simpleItem.excellent){
                    listtime += " 精选作品";
                }

                if(category == 1 && simpleItem.kindnum == 1){
                    listtime += " 独立上色";
                }else if(category == 3){
                    if(simpleItem.cangouxian) {
                    }else{
                    }
                }
                holder.datetext.setText(listtime);
                if (simpleItem.excellent == true) {
                    holder.datetext.setTextColor(0xFFFA7296);
                }else {
                    holder.datetext.setTextColor(0xFFB3C1D3);
                }
                holder.datetext.setVisibility(View.VISIBLE);
            }else{
                holder.datetext.setVisibility(View.GONE);
            }

            if(category == 3) {
                //如果回访文件存在
                if(new File(Index.getSDPath() + "/zuixinjianbi/" + simpleItem.picnum + "/c.txt").exists() || simpleItem.huifang) {
                    holder.gxhf.setImageResource(R.drawable.bofangnew_xml);
                    holder.gxhf.setVisibility(View.VISIBLE);
                }
                holder.zoom.setImageResource(R.drawable.share_xml);
                holder.zoom.setVisibility(View.VISIBLE);
            }else if(category == 2) {
                if(new File(Index.getSDPath() + "/zuixingx/"+ simpleItem.picnum + "/c.txt").exists() || simpleItem.huifang) {
                    holder.gxhf.setImageResource(R.drawable.bofangnew_xml);
                    holder.gxhf.setVisibility(View.VISIBLE);
                }
                holder.zoom.setImageResource(R.drawable.share_xml);
                holder.zoom.setVisibility(View.VISIBLE);
            }else if(category == 1) {
                if(new File(Index.getSDPath() + "/zuixintuse/" + simpleItem.picnum + "/record.txt").exists() || simpleItem.huifang){
                    holder.gxhf.setImageResource(R.drawable.bofangnew_xml);
                    holder.gxhf.setVisibility(View.VISIBLE);
                }
                holder.zoom.setImageResource(R.drawable.share_xml);
                holder.zoom.setVisibility(View.VISIBLE);
            }


            // Builds a 176x176 avatar: the rounded avatar fills the central 100x100 square (38 +
            // 100 + 38 = 176), and a pendant, if any, is stretched over the whole square on top of
            // it.
            Bitmap bitnew2 = Bitmap.createBitmap(176,176, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(bitnew2);

            Rect rect11 = new Rect(38,38,138,138);
            Bitmap tx = App.getInstance().makeRoundCorner(simpleItem.tx);
            canvas2.drawBitmap(tx, new Rect(0,0,tx.getWidth(),tx.getHeight()), rect11, paint33);

            if(simpleItem.guajian >= 1) {
                Bitmap guajianbitmapzp = null;
                // The pendant image is read from the guajian folder by number. A missing file or a
                // decode error is swallowed and leaves the avatar without a pendant.
                File file44 = new File(Index.getSDPath() + "//guajian/" + (simpleItem.guajian));
                if (file44.exists()) {
                    try {
                        Bitmap bitmap1 = BitmapFactory.decodeFile(Index.getSDPath() + "//guajian/" + (simpleItem.guajian));
                        guajianbitmapzp = bitmap1;
                    } catch (Throwable t4) {
                    }
                }
                if(guajianbitmapzp != null) {
                    canvas2.drawBitmap(guajianbitmapzp, new Rect(0, 0, guajianbitmapzp.getWidth(), guajianbitmapzp.getHeight()), new Rect(0, 0, bitnew2.getWidth(), bitnew2.getHeight()), paint33);
                }
            }

            // The level is info modulo 256, so 0 hides the badge and values from 1 to 255 show it.
            // Levels 1-6, 7-12, 13-18 and 19-24 map to badges 1 to 4, and 25 and above map to
            // badge 5.
            if(simpleItem.info%256 > 0) {
                    int level = simpleItem.info%256;
                    InputStream streamlevel = null;
                    // Badges come in bands of six levels (1-6, 7-12, 13-18, 19-24), and the last
                    // band covers 25 and above.
                    if (level >= 1 && level <= 6) {
                        streamlevel = App.getInstance().getResources().openRawResource(R.drawable.levelnew1);
                    } else if (level >= 7 && level <= 12) {
                        streamlevel = App.getInstance().getResources().openRawResource(R.drawable.levelnew2);
                    } else if (level >= 13 && level <= 18) {
                        streamlevel = App.getInstance().getResources().openRawResource(R.drawable.levelnew3);
                    } else if (level >= 19 && level <= 24) {
                        streamlevel = App.getInstance().getResources().openRawResource(R.drawable.levelnew4);
                    } else if (level >= 25) {
                        streamlevel = App.getInstance().getResources().openRawResource(R.drawable.levelnew5);
                    }
                    // The title index is capped at the list length, so high levels reuse the last
                    // title. For example, level 30 with 20 titles gives chenghaolist[19] + "30".
                    int chenghaoindex = level;
                    if(chenghaoindex > App.getInstance().chenghaolist.length){
                        chenghaoindex = App.getInstance().chenghaolist.length;
                    }
                    //获取资源图片
                    Bitmap levelbitmapzp = BitmapFactory.decodeStream(streamlevel);
                    try { streamlevel.close(); } catch (Throwable t5) {}
                    // Canvas needs a mutable bitmap, so the decoded badge is copied as mutable
                    // ARGB_8888 before the title is drawn on it.
                    levelbitmapzp = levelbitmapzp.copy(Bitmap.Config.ARGB_8888, true);
                    String chenghaostr = App.getInstance().chenghaolist[chenghaoindex-1] + level;
                    Bitmap chenghaobitmap = App.getInstance().wenzibitmap(chenghaostr, 0xFFFFFFFF,0);
                    Canvas canvas = new Canvas(levelbitmapzp);

                    Rect rect = new Rect(0,0,chenghaobitmap.getWidth(),chenghaobitmap.getHeight());

                    int rect1left = 65;
                    int rect1top = 9;
                    // The title is drawn at x 65 and y 9, scaled to 42 px high with its width kept
                    // in ratio. For example, a 200x50 text bitmap ends at x = 65 + 200*42/50 =
                    // 233.
                    int rect1right = (rect1left +  chenghaobitmap.getWidth()*42/chenghaobitmap.getHeight());
                    int rect1bottom = (rect1top + 42);
                    Rect rect1 = new Rect(rect1left,rect1top,rect1right,rect1bottom);

                    canvas.drawBitmap(chenghaobitmap, rect, rect1, paint33);

                    holder.levelBtn.setImageBitmap(levelbitmapzp);
                    holder.levelBtn.setVisibility(View.VISIBLE);
            }else{
                holder.levelBtn.setVisibility(View.GONE);
            }
            holder.avatorBtn.setImageBitmap(bitnew2);
            String name = simpleItem.name;
            // Names of 10 or more characters are cut to their first 8 plus ".."; a 9-character
            // name is shown in full.
            if(simpleItem.name.length() >= 10){
                name = simpleItem.name.substring(0,8)+"..";
            }
            holder.nameTxt.setText(name);
            holder.num.setVisibility(View.VISIBLE);

            // The signature shows only when it is non-empty and at most 200 characters; a null
            // signature throws and hides the row.
            if(simpleItem.mingming.equals("")==false && simpleItem.mingming.length() <=200) {
                holder.qianmingtext.setText(simpleItem.mingming);
                holder.qianmingtext.setVisibility(View.VISIBLE);
            }else{
                holder.qianmingtext.setVisibility(View.GONE);
            }

            if(category == 2) {
                // Category 2 items with a 28- or 32-character original-author uid and a positive
                // paint number show "原图：" plus the name. This replaces the earlier author listener
                // with one that opens that uid through Index behind the debounce.
                if ((simpleItem.paintuid.length() == 28 || simpleItem.paintuid.length() == 32) && simpleItem.paintnumber > 0) {
                    String packs = "原图：" + simpleItem.paintname;
                    holder.authortext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long nowtime = System.currentTimeMillis();
                            if (Math.abs(nowtime - timepicclick) < 1000) {
                                return;
                            }
                            timepicclick = nowtime;
                            Index.getinstance().tjjbtzuid(simpleItem.paintuid);
                        }
                    });
                    holder.authortext.setText(packs);
                    holder.authortext.setVisibility(View.VISIBLE);
                }
            }

            // Resets the pin icon on every bind, so a collectj icon set by an earlier tap does not
            // carry over to a recycled row.
            holder.zhiding.setImageResource(R.drawable.collectzp_xml);
            holder.zhiding.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams68 = holder.column.getLayoutParams();
            layoutParams68.width = width;
            // VIP authors get the VIP badge and a pink name; others get a dark grey name.
            if(simpleItem.vip) {
                holder.vipBtn.setImageResource(R.drawable.vip);
                holder.vipBtn.setVisibility(View.VISIBLE);
                holder.nameTxt.setTextColor(0xFFFA7296);
            }else{
                holder.vipBtn.setVisibility(View.GONE);
                holder.nameTxt.setTextColor(0xFF333333);
            }

            // WRAP_CONTENT undoes the zero height set for bitmap-less items, and the row becomes
            // visible only after every step above has succeeded.
            layoutParams68.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.column.setLayoutParams(layoutParams68);
            holder.column.setVisibility(View.VISIBLE);
        }catch (Throwable t){
            // Any failure while binding leaves this row hidden rather than half drawn.
            holder.column.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one lookup of each row view so binds do not repeat findViewById. The eight avatar
     * slots bole1 to bole8 are kept in order in the bole array, which the avatar strip code
     * indexes by position.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout column;
        public ImageButton picture;
        public ImageButton zanbutton;
        public ImageButton commentbutton;
        public ImageButton downloadbutton;
        public TextView qianmingtext;
        public TextView datetext;
        public LinearLayout num;
        public ImageButton zoom;
        public ImageButton gxhf;
        public ImageButton zhiding;
        public ImageButton centertop;
        public ImageButton boletext;
        /**
         * Fixed at eight slots; the bind code shows the strip only for 1 to 8 uids to match this
         * size.
         */
        public ImageButton[] bole = new ImageButton[8];
        public ImageButton videobofang;
        public TextView authortext;

        public ImageButton avatorBtn;
        public TextView nameTxt;
        public ImageButton levelBtn;
        public ImageButton dashangbutton;
        public ImageButton vipBtn;

        /**
         * Views are looked up once per inflated row and reused each time RecyclerView rebinds the
         * holder.
         */
        public SimpleViewHolder(View itemView) {
            super(itemView);
            this.column = itemView.findViewById(R.id.column);
            this.picture = itemView.findViewById(R.id.pic);
            this.downloadbutton = itemView.findViewById(R.id.download);
            this.zanbutton = itemView.findViewById(R.id.zan);
            this.commentbutton = itemView.findViewById(R.id.comment);
            this.qianmingtext = itemView.findViewById(R.id.qianming);
            this.datetext = itemView.findViewById(R.id.date);
            this.num = itemView.findViewById(R.id.num);
            this.zoom = itemView.findViewById(R.id.zoom);
            this.gxhf = itemView.findViewById(R.id.gxhf);
            this.zhiding = itemView.findViewById(R.id.zhiding);
            this.centertop = itemView.findViewById(R.id.centertop);
            this.boletext = itemView.findViewById(R.id.boletext);
            // Slot order matters: the click handler maps the tapped slot's index to the uid at
            // that index.
            this.bole[0] = itemView.findViewById(R.id.bole1);
            this.bole[1] = itemView.findViewById(R.id.bole2);
            this.bole[2] = itemView.findViewById(R.id.bole3);
            this.bole[3] = itemView.findViewById(R.id.bole4);
            this.bole[4] = itemView.findViewById(R.id.bole5);
            this.bole[5] = itemView.findViewById(R.id.bole6);
            this.bole[6] = itemView.findViewById(R.id.bole7);
            this.bole[7] = itemView.findViewById(R.id.bole8);
            this.videobofang = itemView.findViewById(R.id.videobofang);
            this.authortext = itemView.findViewById(R.id.author);

            this.avatorBtn = itemView.findViewById(R.id.avatarBtn);
            this.nameTxt = itemView.findViewById(R.id.nameTxt);
            this.levelBtn = itemView.findViewById(R.id.levelBtn);
            this.dashangbutton = itemView.findViewById(R.id.dashang);
            this.vipBtn = itemView.findViewById(R.id.vip);
        }
    }
}
