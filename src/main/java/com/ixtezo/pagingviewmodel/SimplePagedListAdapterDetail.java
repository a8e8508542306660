/*
 * Binds paged SimpleItem records into feed cards whose layout and behaviour depend on the category
 * read from the Detail activity's contentkind field (0 to 4). onBindViewHolder resets the recycled
 * views, sizes them as fractions of App's stored screen width and height, fills text, avatar and
 * badge bitmaps, and attaches click listeners. Those listeners read the row's category and item
 * from the bind call and forward to methods on the Detail and Index instances. Some of them also
 * write static fields on Index or GougaoPlayBack. The card's column view becomes visible only at
 * the very end of a bind that threw nothing, so an early return or any Throwable leaves it hidden.
 */
package com.ixtezo.pagingviewmodel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.ixtezo.activity.Detail;
import com.ixtezo.activity.GougaoPlayBack;
import com.ixtezo.activity.Index;
import com.ixtezo.activity.MyCommentActivity;
import com.ixtezo.data.Constants;
import com.ixtezo.structure.SimpleItem;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Every bind and every click goes through the Detail.getinstance() singleton. The adapter's only
 * mutable state is the click time below, which all rows share.
 */
public class SimplePagedListAdapterDetail extends PagedListAdapter<SimpleItem, SimplePagedListAdapterDetail.SimpleViewHolder> {
    /**
     * Wall-clock milliseconds of the last comment-screen launch from any row. The comment button
     * ignores taps within 1000 ms of it, so a quick double tap, even on two different rows, opens
     * one screen.
     */
    public long timepicclick=0;
    public SimplePagedListAdapterDetail() {
        // PagedListAdapter uses this callback to diff new pages against the current list: same id
        // means same row, and equals decides whether the row must be rebound.
        super(DIFF_CALLBACK);
    }
    @Override
    public SimplePagedListAdapterDetail.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        // Inflating with the parent but attachToRoot false gives the item RecyclerView layout
        // params and leaves attaching to RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_paging,
                parent, false);
        return new SimplePagedListAdapterDetail.SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimplePagedListAdapterDetail.SimpleViewHolder holder, final
    int position) {
        try {
            // With no Detail instance the bind does nothing, so a recycled holder keeps what it
            // showed before. The listeners below call Detail.getinstance() again at click time.
            if (Detail.getinstance()==null) return;
            // All sizes below are derived from these two screen dimensions, mostly as integer
            // percentages, so results are truncated toward zero.
            final int width = App.getInstance().width;
            final int height = App.getInstance().height;
            final SimpleItem simpleItem = getItem(position);
            // The column is hidden first and shown only at the end. Any return or exception
            // between here and there leaves a recycled card hidden rather than half-filled with an
            // older item's data.
            holder.column.setVisibility(View.GONE);
            holder.authortext.setVisibility(View.GONE);
            // The category is captured once per bind. Every listener created below uses this
            // captured value, not the one Detail holds when the click happens.
            final int category= Detail.getinstance().contentkind;
            // Only the first row checks for a negative picnum, so the "no works" toast appears at
            // most once per bind of row 0.
            if (position==0) {
                if (simpleItem.picnum<0&&Detail.getinstance()!=null)
                    App.getInstance().inform_toast(Detail.getinstance(), "暂时没有作品哦");
            }
            // Rows with no bitmap are collapsed to zero height and left hidden. The one exception
            // is category 4 with a non-empty mingming text, which is shown without a picture. The
            // reset to WRAP_CONTENT near the end undoes the zero height when the holder is reused.
            if (simpleItem.bitmap==null&&!(category==4&&!simpleItem.mingming.equals(""))) {
                holder.column.getLayoutParams().height=0;
                return;//图片还没生成
            }
            // The recommender icon and all eight avatar slots are hidden before every bind,
            // because a recycled holder may still show slots from a longer list.
            holder.boletext.setVisibility(View.GONE);
            for (int i=0;i<8;i++) holder.bole[i].setVisibility(View.GONE);
            // Only categories 1 to 3 show the recommender row. A uidarray that is empty or longer
            // than the eight holder slots shows nothing at all, not a truncated list.
            if (category>=1&&category<=3&&simpleItem.uidarray!=null) {//只处理最多8个
                try {
                    if (simpleItem.uidarray.length > 0 && simpleItem.uidarray.length <= 8) {
                        holder.boletext.setImageResource(R.drawable.bole);
                        ViewGroup.LayoutParams lp = holder.boletext.getLayoutParams();
                        // The icon is squared by shrinking its larger side. For example, on a
                        // 1080x1920 screen: width 108, height 96; 108/96 = 1.125 >= 1, so the
                        // width becomes 96, giving 96x96.
                        lp.width = width / 10;
                        lp.height = height * 5 / 100;
                        if ((float) lp.width / lp.height >= 1f)
                            lp.width = (int) (lp.height * 1f);
                        else lp.height = (int) (lp.width / 1f);
                        holder.boletext.setLayoutParams(lp);
                        holder.boletext.setMaxHeight(lp.height);
                        holder.boletext.setMaxWidth(lp.width);
                        holder.boletext.setVisibility(View.VISIBLE);
                        // The holder and item are stored on Detail before recommendother runs,
                        // which gives Detail a handle to this exact row.
                        holder.boletext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Detail.getinstance().holder = holder;
                                Detail.getinstance().simpleItem=simpleItem;
                                Detail.getinstance().recommendother(simpleItem.picnum);
                            }
                        });
                        for (int bole = 0; bole < simpleItem.uidarray.length; bole++) {
                            // The current time in the query string makes every URL distinct, so
                            // Glide cannot reuse a cached avatar and fetches it on each bind. The
                            // round placeholder also stands in when loading fails, and CircleCrop
                            // rounds the loaded image.
                            Glide.with(Detail.getinstance()).load("http://"+Constants.domain+":51701/pic/profile?uid=" + simpleItem.uidarray[bole] + "&time=" + System.currentTimeMillis()).error(R.drawable.mrtxcircle).placeholder(R.drawable.mrtxcircle).fallback(R.drawable.mrtxcircle).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.bole[bole]);
                            // Each avatar slot gets the same square size as the recommender icon
                            // above.
                            ViewGroup.LayoutParams lpbole = holder.bole[bole].getLayoutParams();
                            lpbole.width = width / 10;
                            lpbole.height = height * 5 / 100;
                            if ((float) lpbole.width / lpbole.height >= 1f)
                                lpbole.width = (int) (lpbole.height * 1f);
                            else lpbole.height = (int) (lpbole.width / 1f);
                            holder.bole[bole].setLayoutParams(lpbole);
                            holder.bole[bole].setMaxHeight(lpbole.height);
                            holder.bole[bole].setMaxWidth(lpbole.width);
                            holder.bole[bole].setVisibility(View.VISIBLE);
                            holder.bole[bole].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The clicked slot is found by comparing view ids with the
                                    // holder's slots, and its index picks the uid. Only slots
                                    // below uidarray.length are made visible in this bind, so a
                                    // matched visible slot indexes inside the array.
                                    for (int i = 0; i < holder.bole.length; i++)
                                        if (view.getId() == holder.bole[i].getId()) {
                                            Detail.getinstance().tjjbtzuid(simpleItem.uidarray[i]);
                                            break;
                                        }
                                }
                            });
                        }
                    }
                } catch (Throwable t) {

                }
            }
            holder.zanbutton.setOnClickListener(new View.OnClickListener() {//按钮点击
                @Override
                public void onClick(View v) {
                    // Maps category to the code passed to dianzan: 0 gives 1, 1 gives 2, 2 gives
                    // 3, 3 gives 8, 4 gives 9, and anything else gives 8. These are the same codes
                    // zanpicgengxin receives further down.
                    int zannumm=category!=3?category==2?3:category==1?2:category==0?1:category==4?9:8:8;

                    // dianzan's result adjusts the local count: 1 adds a like and plays the
                    // animation, 0 removes one, and any other value leaves dznum unchanged.
                    int tag = App.getInstance().dianzan(Detail.getinstance(), zannumm, simpleItem.picnum, simpleItem.dznum,simpleItem.bznum, holder.zanbutton);

                    if (tag == 1) {
                        simpleItem.dznum++;
                        // The animation's x is the button's horizontal centre on screen. Its y is
                        // the button top minus the top of Index's achor view, so y is measured
                        // from achor. For example, a button top at 1500 and achor top at 200 give
                        // y = 1300. This needs an Index instance to exist.
                        final int[] location = new int[2];
                        holder.zanbutton.getLocationOnScreen(location);//获得点赞按钮在 屏幕中的位置。
                        location[0] = location[0] + holder.zanbutton.getWidth() / 2;
                        final int[] achorlocation = new int[2];
                        Index.getinstance().achor.getLocationOnScreen(achorlocation);
                        location[1] = location[1] - achorlocation[1];

                        Detail.getinstance().tangguoanimation(location[0], location[1], 1);
                    }
                    else if (tag==0) simpleItem.dznum--;
                }
            });

            holder.downloadbutton.setOnClickListener(new View.OnClickListener() {//按钮点击
                @Override
                public void onClick(View v) {
                    // Resolves two codes, one for baozou and one for downloadgengxin. Category 3
                    // gives 8 and 2; 2 gives 3 and 2; 1 gives 2 and 3; 4 gives 9 and 3; any other
                    // non-zero category gives 8 and 2. Category 0 returns before anything is sent.
                    int zannumm=8;
                    int zannum=3;
                    if (category==3){
                        zannumm=8;
                        zannum=2;
                    }
                    else if (category==2){
                        zannumm=3;
                        zannum=2;
                    }
                    else if (category==1){
                        zannumm=2;
                    }
                    else if (category==4){
                        zannumm=9;
                    }
                    else {
                        if (category==0) return;
                        zannum=2;
                    }
                    // Only a result of 1 increments bznum. The button is refreshed with the count
                    // either way, so a refused request still redraws the current number.
                    int tag = App.getInstance().baozou(Detail.getinstance(), zannumm, simpleItem.picnum,true);

                    if (tag == 1) {
                        simpleItem.bznum++;
                    }
                    App.getInstance().downloadgengxin(zannum,simpleItem.bznum,holder.downloadbutton);
                }
            });

            holder.commentbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the comment target in static Index fields, so the values of the last
                    // clicked row persist after the click. Category 3 contest entries use 66 as
                    // picnum. Category 0 repeats the picnum. Categories outside 0 to 4 leave
                    // whatever an earlier click stored.
                    if (category==3){
                        Index.comment_kind=5;
                        Index.comment_number=simpleItem.picnum;
                        Index.comment_picnum=0;
                        Index.comment_uid=simpleItem.uid;
                        if (simpleItem.contest==1) Index.comment_picnum=66;
                    }
                    else if (category==2){
                        Index.comment_kind=2;
                        Index.comment_number=simpleItem.picnum;
                        Index.comment_picnum=0;
                        Index.comment_uid=simpleItem.uid;
                    }
                    else if (category==1){
                        Index.comment_kind=1;
                        Index.comment_number=simpleItem.picnum;
                        Index.comment_picnum=simpleItem.picnum2;
                        Index.comment_uid=simpleItem.uid;
                    }
                    else if (category==4){
                        Index.comment_kind=9;
                        Index.comment_number=simpleItem.picnum;
                        Index.comment_picnum=0;
                        Index.comment_uid=simpleItem.uid;
                    }
                    else if (category==0){
                        Index.comment_kind=0;
                        Index.comment_number=simpleItem.picnum;
                        Index.comment_picnum=Index.comment_number;
                        Index.comment_uid=simpleItem.uid;
                    }
                    // A negative target number shows an error toast instead of navigating.
                    // Math.abs makes the 1000 ms debounce also hold if the clock moved backwards.
                    // The kind and number travel as strings, and request code 9 is what Detail
                    // receives back in its result callback.
                    if (Index.comment_number<0)
                        App.getInstance().inform_toastcenter(Detail.getinstance(),"跳转出错!");
                    else {
                        if (Math.abs(System.currentTimeMillis()-timepicclick)<1000) return;
                        timepicclick=System.currentTimeMillis();
                        Intent intent = new Intent();
                        intent.putExtra("mykind", ""+Index.comment_kind);
                        intent.putExtra("mypicnum",""+Index.comment_number);
                        intent.putExtra("myuid",Index.comment_uid);
                        intent.setClass(Detail.getinstance(),MyCommentActivity.class);
                        Detail.getinstance().startActivityForResult(intent,9);
                    }
                }
            });

            holder.zoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item and holder are stored on Detail before sharing. Categories 0 and 4
                    // do nothing here, and their zoom button is hidden further down.
                    Detail.getinstance().simpleItem = simpleItem;
                    Detail.getinstance().holder = holder;
                    if (category==3||category==2)
                        Detail.getinstance().sharezppaint(simpleItem.picnum,simpleItem.baozou,simpleItem.cangouxian,simpleItem.uid);
                    if (category==1)
                        Detail.getinstance().sharezptuse(simpleItem.picnum);

                }
            });

            holder.gxhf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback opens through a different Detail method per category. Other
                    // categories ignore the tap; for 0 and 4 this button is hidden anyway.
                    if (category==3)
                        Detail.getinstance().tjjbgxhfpaint(simpleItem.picnum);
                    else if (category==2)
                        Detail.getinstance().tjjbgxhfgx(simpleItem.picnum);
                    else if (category==1)
                        Detail.getinstance().tjjbgxhf(simpleItem.picnum);
                }
            });

            holder.zhiding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The collect icon changes only when tjjbzd reports success. A rebind resets
                    // it to the default collect image.
                    boolean success = Detail.getinstance().tjjbzd(simpleItem.picnum);
                    if (success)
                        holder.zhiding.setImageResource(R.drawable.collectj);
                }
            });

            holder.centertop.setOnClickListener(new View.OnClickListener() {//关注
                @Override
                public void onClick(View v) {
                    boolean success = false;
                    // Only an unfollowed author can be followed from here. On success the flag is
                    // stored on the item itself, so a later bind of the same item hides the
                    // button.
                    if (!simpleItem.guanzhu) {
                        success = Detail.getinstance().tjjbcenter(simpleItem.uid, holder.centertop);
                        if (success) {
                            holder.centertop.setImageResource(R.drawable.guanzhurightj);
                            simpleItem.guanzhu = true;
                        }
                    }
                }
            });

            holder.num.setOnClickListener(new View.OnClickListener() {//跳转到该用户个人空间
                @Override
                public void onClick(View v) {
                    Detail.getinstance().tjjbtzuid(simpleItem.uid);
                }
            });

            holder.avatorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Detail.getinstance().tjjbtzuid(simpleItem.uid);
                }
            });

            holder.levelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Detail.getinstance().tjjbtzuid(simpleItem.uid);
                }
            });

            //图片的放大显示
            holder.picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For category 3 a positive video id opens the video, and otherwise the
                    // picture is zoomed with the item's baozou flag. Category 2 always passes
                    // true, category 1 zooms picnum2 instead of picnum, category 4 passes false,
                    // and category 0 jumps to the picture instead.
                    if (category==3) {
                        if (simpleItem.video<=0)
                            Detail.getinstance().zoom(simpleItem.picnum, simpleItem.baozou, simpleItem.uid);
                        else Detail.getinstance().gotovideo(simpleItem.video,simpleItem.picnum);
                    }
                    else if (category==2)
                        Detail.getinstance().zoom(simpleItem.picnum, true, simpleItem.uid);
                    else if (category==1)
                        Detail.getinstance().zoom(simpleItem.picnum2, false, simpleItem.uid);
                    else if (category==4)
                        Detail.getinstance().zoom(simpleItem.picnum, false, simpleItem.uid);
                    if (category==0) Detail.getinstance().tiaozhuanpic(simpleItem.picnum);
                }
            });

            holder.qianmingtext.setOnClickListener(new View.OnClickListener() {//显示@列表或进入挑战
                @Override
                public void onClick(View view) {
                    // Only categories 1 to 3 react. The @ uids and names come as single strings
                    // separated by "_!@!_", and the dialog is offered only when both split into
                    // the same number of parts.
                    final String[] atstringarray,atuidarray;
                    if (category==3||category==2||category==1)
                    {
                        if (simpleItem.atuid!=null&&simpleItem.atname!=null){
                            atuidarray = simpleItem.atuid.split("_!@!_");
                            atstringarray = simpleItem.atname.split("_!@!_");
                            if (atuidarray!=null&&atuidarray.length>=1&&atstringarray!=null&&atstringarray.length>=1&&atstringarray.length==atuidarray.length){
                                int i=0;
                                // The loop counts leading uids of length 28 or 32, stopping at the
                                // first other length, and stays at 0 when there are more than 30
                                // entries. So i >= 1 just means the first uid is well formed. For
                                // example, uid lengths 28, 5, 32 give i = 1, and all three names
                                // are listed.
                                for (;i<atuidarray.length&&atuidarray.length>0&&atuidarray.length<=30&&(atuidarray[i].length()==28||atuidarray[i].length()==32);i++)
                                {

                                }
                                if (i>=1)
                                {
                                    AlertDialog.Builder tuichu = new AlertDialog.Builder(Detail.getinstance())
                                            .setTitle("@列表")
                                            .setIcon(R.drawable.logosmall)
                                            .setItems(atstringarray, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // "which" indexes the names array. The split check
                                                    // above guarantees the uid array has the same
                                                    // length.
                                                    Detail.getinstance().tjjbtzuid(atuidarray[which]);
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                    // The challenge button is added only for a positive challenge
                                    // number, and the same check is repeated inside its handler.
                                    if (simpleItem.number>0) tuichu.setPositiveButton("查看挑战", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (simpleItem.number>0) Detail.getinstance().gotochallenge(simpleItem.number);
                                        }
                                    });
                                    tuichu.show();
                                }
                                else
                                {
                                    // Without a usable @ list, a tap goes straight to the
                                    // challenge when there is one, and otherwise does nothing.
                                    if (simpleItem.number>0) Detail.getinstance().gotochallenge(simpleItem.number);
                                }
                            }
                            else
                            {
                                if (simpleItem.number>0) Detail.getinstance().gotochallenge(simpleItem.number);
                            }
                        }
                        else
                        {
                            if (simpleItem.number>0) Detail.getinstance().gotochallenge(simpleItem.number);
                        }

                    }
                }
            });

            holder.authortext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For category 0 the author line opens the uploader's space, unless newbj is
                    // set and judgepicnum accepts this picnum. Later branches of this bind may
                    // replace this listener for the same view.
                    if (category==0){
                        if (App.getInstance().newbj&&App.getInstance().judgepicnum(simpleItem.picnum)) {
                            return;
                        }
                        Detail.getinstance().tjjbtzuid(simpleItem.uid);
                    }
                    else if (category==3){
                        if (simpleItem.linkcontent.length()>0&&simpleItem.linkcontent.contains("http")){
                        }
                    }
                }
            });

            holder.datetext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deleting from the date text works only while Index.debugbj is set.
                    if (Index.debugbj) Detail.getinstance().deletefxdebug(simpleItem.picnum);
                }
            });

            // The reward button is always hidden, and re-hidden again in the sizing block below.
            holder.dashangbutton.setVisibility(View.GONE);

            if (simpleItem.bitmap != null ) {
                // The picture box starts as the full width by half the screen height and is shrunk
                // on one side to keep the bitmap's aspect ratio. For example, a 1080x1920 screen
                // gives a 1080x960 box. An 800x600 bitmap has scale 1.333 > 1.125, so the height
                // becomes 1080/1.333 = 810.
                ViewGroup.LayoutParams lppic = holder.picture.getLayoutParams();
                lppic.width = width;
                lppic.height = height * 50 / 100;

                float scale = (float) simpleItem.bitmap.getWidth() / simpleItem.bitmap.getHeight();
                if ((float) lppic.width / lppic.height >= scale)//等比缩放
                    lppic.width = (int) (lppic.height * scale);
                else lppic.height = (int) (lppic.width / scale);

                holder.picture.setLayoutParams(lppic);
                holder.picture.setMaxWidth(lppic.width);
                holder.picture.setMaxHeight(lppic.height);
                holder.picture.setImageBitmap(simpleItem.bitmap);
                holder.picture.setVisibility(View.VISIBLE);
            } else holder.picture.setVisibility(View.GONE);

            if (holder.picture.getVisibility() == View.VISIBLE) {
                // The play overlay appears only over a visible picture of a category 3 item with a
                // video. It is a square a sixth of the screen wide at 80% opacity.
                if (simpleItem.video>0&&category==3){
                    holder.videobofang.setImageResource(R.drawable.videobofang_xml);
                    ViewGroup.LayoutParams lp1 = holder.videobofang.getLayoutParams();
                    lp1.width = width / 6;
                    lp1.height = lp1.width;
                    holder.videobofang.setVisibility(View.VISIBLE);
                    holder.videobofang.setAlpha(0.8f);
                    // Tapping the overlay does the same as tapping the picture for category 3.
                    holder.videobofang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (category==3)
                            {
                                if (simpleItem.video<=0)
                                    Detail.getinstance().zoom(simpleItem.picnum, simpleItem.baozou, simpleItem.uid);
                                else Detail.getinstance().gotovideo(simpleItem.video,simpleItem.picnum);
                            }
                        }
                    });
                }
                else holder.videobofang.setVisibility(View.GONE);
            }
            else holder.videobofang.setVisibility(View.GONE);

            //界面的设置
            if (category==4) App.getInstance().zanpicgengxin(9, simpleItem.picnum, simpleItem.dznum, holder.zanbutton);
            else if (category==3) App.getInstance().zanpicgengxin(8, simpleItem.picnum, simpleItem.dznum, holder.zanbutton);
            else if (category==2) App.getInstance().zanpicgengxin(3,simpleItem.picnum,simpleItem.dznum,holder.zanbutton);
            else if (category==1) App.getInstance().zanpicgengxin(2,simpleItem.picnum,simpleItem.dznum,holder.zanbutton);
            else if (category==0) {
                // Only category 0 shows the download button with its count. The next lines make
                // the like button visible for all categories and hide download for the others.
                App.getInstance().zanpicgengxin(1,simpleItem.picnum,simpleItem.dznum,holder.zanbutton);
                App.getInstance().downloadgengxin(1,simpleItem.bznum,holder.downloadbutton);
                holder.downloadbutton.setVisibility(View.VISIBLE);
            }
            holder.zanbutton.setVisibility(View.VISIBLE);
            if (category!=0) holder.downloadbutton.setVisibility(View.GONE);

            // The comment count is refreshed for every category before its visibility is decided.
            App.getInstance().commentgengxin(simpleItem.commentnum,holder.commentbutton);

            // The same newbj and judgepicnum test that blocks author taps in category 0 also hides
            // its comment button.
            if (category==0&&App.getInstance().newbj&&App.getInstance().judgepicnum(simpleItem.picnum)) holder.commentbutton.setVisibility(View.GONE);
            else holder.commentbutton.setVisibility(View.VISIBLE);
            if (category!=0&&category!=4){
                // Categories other than 0 and 4 show the follow button only while the author is
                // unfollowed. A followed author gets the checked icon but the button stays hidden.
                if (simpleItem.guanzhu) {
                    holder.centertop.setImageResource(R.drawable.guanzhurightj);
                    holder.centertop.setVisibility(View.GONE);
                }
                else {
                    holder.centertop.setImageResource(R.drawable.guanzhuright);
                    holder.centertop.setVisibility(View.VISIBLE);
                }
            }

            //小界面的宽高设置
            ViewGroup.LayoutParams lpzan = holder.zanbutton.getLayoutParams();

            // The like button is a fifth of the width, capped at 70 dp, by 4% of the height, then
            // fitted to a 3.5:1 ratio. For example, at 1080x1920 where dp2px returns 210: the
            // width is 210 and the height 76; 210/76 = 2.76 < 3.5, so the height becomes 60.
            lpzan.width = width * 20 / 100;
            int zanbuttonwidth = App.getInstance().dp2px(null, 70);
            if (lpzan.width > zanbuttonwidth) lpzan.width = zanbuttonwidth;
            lpzan.height = height * 4 / 100;
            if ((float) lpzan.width / lpzan.height >= 3.5f) lpzan.width = (int) (lpzan.height * 3.5f);//保持3.5的宽高比
            else lpzan.height = (int) (lpzan.width / 3.5f);

            // The comment and download buttons copy the like button's size, which already has the
            // 3.5 ratio, so the repeated fit changes nothing beyond rounding.
            ViewGroup.LayoutParams lpcomment = holder.commentbutton.getLayoutParams();
            lpcomment.width = lpzan.width;
            lpcomment.height = lpzan.height;
            if ((float) lpcomment.width / lpcomment.height >= 3.5f)
                lpcomment.width = (int) (lpcomment.height * 3.5f);
            else lpcomment.height = (int) (lpcomment.width / 3.5f);

            ViewGroup.LayoutParams lpdownloadbutton = holder.downloadbutton.getLayoutParams();
            lpdownloadbutton.width = lpzan.width;
            lpdownloadbutton.height = lpzan.height;
            if ((float) lpdownloadbutton.width / lpdownloadbutton.height >= 3.5f)
                lpdownloadbutton.width = (int) (lpdownloadbutton.height * 3.5f);
            else lpdownloadbutton.height = (int) (lpdownloadbutton.width / 3.5f);
            // Non-zero categories hide the star badge. Every category except 4 then sizes its
            // small square icons to the smaller of 22 dp and 12% of the width. For example, at
            // 1080 wide, 12960/100 = 129, so 22 dp wins on any normal density.
            if (category!=0) {
                holder.gou.setVisibility(View.GONE);
                if (category!=4) {
                    ViewGroup.LayoutParams lptop = holder.centertop.getLayoutParams();
                    int deftop = App.getInstance().dp2px(null, 22);
                    int topsize = width * 12;
                    if (deftop < topsize / 100) lptop.width = deftop;
                    else lptop.width = topsize / 100;
                    lptop.height = lptop.width;
                    holder.centertop.setLayoutParams(lptop);
                    holder.centertop.setMaxWidth(lptop.width);
                    holder.centertop.setMaxHeight(lptop.height);

                    ViewGroup.LayoutParams lpzoom = holder.zoom.getLayoutParams();
                    lpzoom.width = lptop.width;
                    lpzoom.height = lptop.width;
                    holder.zoom.setLayoutParams(lpzoom);
                    holder.zoom.setMaxWidth(lpzoom.width);
                    holder.zoom.setMaxHeight(lpzoom.height);

                    ViewGroup.LayoutParams lpenvelope = holder.gxhf.getLayoutParams();
                    lpenvelope.width = lpzoom.width;
                    lpenvelope.height = lpzoom.width;
                    holder.gxhf.setLayoutParams(lpenvelope);
                    holder.gxhf.setMaxWidth(lpenvelope.width);
                    holder.gxhf.setMaxHeight(lpenvelope.height);
                    // The playback icon is hidden here and shown again below only when local
                    // playback data or the huifang flag exists.
                    holder.gxhf.setVisibility(View.GONE);

                    ViewGroup.LayoutParams lpcollect = holder.zhiding.getLayoutParams();
                    lpcollect.width = lpzoom.width;
                    lpcollect.height = lpzoom.width;
                    holder.zhiding.setLayoutParams(lpcollect);
                    holder.zhiding.setMaxWidth(lpcollect.width);
                    holder.zhiding.setMaxHeight(lpcollect.height);

                    ViewGroup.LayoutParams lpdash = holder.dashangbutton.getLayoutParams();
                    lpdash.width = lpzoom.width;
                    lpdash.height = lpzoom.width;
                    holder.dashangbutton.setLayoutParams(lpdash);
                    holder.dashangbutton.setMaxWidth(lpdash.width);
                    holder.dashangbutton.setMaxHeight(lpdash.height);
                    holder.dashangbutton.setVisibility(View.GONE);
                }
            }

        /*作品发布日期的设置*/
            final Paint circlePaint = new Paint();
            // This paint is used later when drawing the avatar, pendant and level text onto
            // bitmaps. Bitmap filtering smooths their scaling into the destination rectangles.
            circlePaint.setAlpha(255);
            circlePaint.setAntiAlias(true);
            circlePaint.setDither(true);
            circlePaint.setFilterBitmap(true);
            if (category!=0) {
                String date = "未知";
                // The division turns a millisecond timestamp into units of 10^8 ms. Values up to
                // 15000 units (timemm below 1,500,100,000,000) keep the text "未知", which hides the
                // date line.
                long minite = simpleItem.timemm / 100000000;
                if (minite>15000l){
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    Calendar c = Calendar.getInstance();
                    // Today, yesterday and the day before are matched by their yyyy年MM月dd日 text and
                    // shown with a time of day. Older items get the year prefixed only when it
                    // differs from the current year.
                    c.add(Calendar.DAY_OF_MONTH, -1);

                    java.util.Date yesterday = c.getTime();
                    c.add(Calendar.DAY_OF_MONTH, -1);
                    java.util.Date beforyesterday = c.getTime();
                    // c is reused after producing the two past days. Labels are picked by
                    // comparing formatted day strings, so they follow calendar days, not 24-hour
                    // windows. For example, an item from 23:50 viewed at 00:10 shows "昨天 23:50".
                    c.setTimeInMillis(simpleItem.timemm);

                    java.util.Date actual = c.getTime();
                    date = sdf.format(actual);
                    String today = sdf.format(new java.util.Date());
                    String strYesterday = sdf.format(yesterday);
                    String strBeforyesterday = sdf.format(beforyesterday);
                    if (date.equals(today)) date = new SimpleDateFormat("HH:mm").format(actual);
                    else if (date.equals(strYesterday)) date = "昨天 " + new SimpleDateFormat("HH:mm").format(actual);
                    else if (date.equals(strBeforyesterday)) date = "前天 " + new SimpleDateFormat("HH:mm").format(actual);
                    else {
                        date = new SimpleDateFormat("MM月dd日").format(actual);
                        sdf = new SimpleDateFormat("yyyy年");
                        String today1 = sdf.format(new java.util.Date());
                        // The year is added only when the item's yyyy年 string differs from the
                        // current one, giving yyyy年MM月dd日 instead of MM月dd日.
                        c.setTimeInMillis(simpleItem.timemm);
                        String actual1 = sdf.format(c.getTime());
                        if (!actual1.equals(today1)) date = actual1 + date;
                    }
                }
                // Only the "未知" fallback or an empty string hides the date.
                if (date.length()==0||date.equals("未知")) {
                    holder.datetext.setVisibility(View.GONE);
                }
                else
                {
                    // A featured item gets a suffix and pink text, and all others get grey text.
                    // Category 1 items with kindnum 1 get a second suffix.
                    if (simpleItem.excellent) date+=" 精选作品";
                    if (category==1&&simpleItem.kindnum==1) date+=" 独立上色";
                    else if (category==3&&simpleItem.cangouxian) ;
                    holder.datetext.setText(date);
                    if (simpleItem.excellent) holder.datetext.setTextColor(0xFFFA7296);
                    else holder.datetext.setTextColor(0xFFB3C1D3);
                    holder.datetext.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // In category 0 the star level comes from the name of the first entry under this
                // picture's local "total" folder. The default is 10, also used for a missing
                // folder, an empty folder or a non-positive number. A non-numeric name throws, and
                // the outer catch then hides the whole card.
                int pos=10;
                File file = new File(Index.getSDPath() + "//zuixinpic/" + simpleItem.picnum + "/total");
                if (file.exists()) {
                    File[]files = file.listFiles();
                    if (files.length>0) {
                        pos = Integer.parseInt(files[0].getName());
                        if (pos<=0) pos=10;
                    }
                }
                // judgelevel maps the number to a star image. Results 2 to 5 pick star2 to star5,
                // and any other result shows star1.
                int gouimagelevel = App.getInstance().judgelevel(pos);
                if (gouimagelevel==2) holder.gou.setImageResource(R.drawable.star2);
                else if (gouimagelevel==3) holder.gou.setImageResource(R.drawable.star3);
                else if (gouimagelevel==4) holder.gou.setImageResource(R.drawable.star4);
                else if (gouimagelevel==5) holder.gou.setImageResource(R.drawable.star5);
                else holder.gou.setImageResource(R.drawable.star1);
                // The badge takes the width left after three button-sized slots and a 20 dp
                // margin, then is fitted to the image's 5.359375 ratio. For example, at 1080x1920:
                // the slot is 270, capped to 3.5 x 76 = 266. With 20 dp = 60, the width is 1080 -
                // 798 - 60 = 222; 222/76 < 5.36, so the height becomes 41.
                ViewGroup.LayoutParams lp = holder.gou.getLayoutParams();
                int deftop = App.getInstance().dp2px(null, 20);
                int topsize = width * 25 / 100;
                float scale = (float) topsize / (height * 4 / 100);
                if (scale >= 3.5f) {//等比
                    topsize = (int) (3.5f * (height * 4 / 100));
                }
                lp.width = width-topsize*3-deftop;
                lp.height = height * 4 / 100;
                scale = (float) lp.width / lp.height;
                if (scale >= 5.359375f) {//等比
                    lp.width = (int) (5.359375f * lp.height);//图片的宽是高度的5.359375倍
                }
                else
                {
                    lp.height=(int)(lp.width/5.359375f);
                }
                holder.gou.setVisibility(View.VISIBLE);
                holder.datetext.setVisibility(View.GONE);
            }
            if (category==3) {
                // Playback is offered when the matching local record file exists or the item's
                // huifang flag is set. Each category looks in its own folder: zuixinjianbi,
                // zuixingx or zuixintuse.
                if (new File(Index.getSDPath() + "/zuixinjianbi/" + simpleItem.picnum + "/c.txt").exists()||simpleItem.huifang) {
                    holder.gxhf.setImageResource(R.drawable.bofangnew_xml);
                    holder.gxhf.setVisibility(View.VISIBLE);
                }
                holder.zoom.setImageResource(R.drawable.share_xml);
                holder.zoom.setVisibility(View.VISIBLE);
            }
            if (category==2) {
                if (new File(Index.getSDPath() + "/zuixingx/" + simpleItem.picnum + "/c.txt").exists()||simpleItem.huifang) {
                    holder.gxhf.setImageResource(R.drawable.bofangnew_xml);
                    holder.gxhf.setVisibility(View.VISIBLE);
                }
                holder.zoom.setImageResource(R.drawable.share_xml);
                holder.zoom.setVisibility(View.VISIBLE);
            }
            if (category==1) {
                if (new File(Index.getSDPath() + "/zuixintuse/" + simpleItem.picnum + "/record.txt").exists()||simpleItem.huifang) {
                    holder.gxhf.setImageResource(R.drawable.bofangnew_xml);
                    holder.gxhf.setVisibility(View.VISIBLE);
                }
                holder.zoom.setImageResource(R.drawable.share_xml);
                holder.zoom.setVisibility(View.VISIBLE);
            }
            /*头像、挂件和等级称号*/
            if (category!=0) {
                // The avatar is composed on a 176x176 canvas. The rounded avatar is drawn into the
                // centre 100x100 square, inset 38 px on each side, and a pendant image, when one
                // exists, is drawn over the full canvas.
                Bitmap result = Bitmap.createBitmap(176, 176, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                Rect src,dst;
                Bitmap bm = simpleItem.tx;
                bm = App.getInstance().makeRoundCorner(bm);
                src = new Rect(0, 0, bm.getWidth(), bm.getHeight());
                dst = new Rect(38, 38, 176 - 38, 176 - 38);
                canvas.drawBitmap(bm, src, dst, circlePaint);

                if (simpleItem.guajian>=1)
                {
                    Bitmap bmp=null;
                    if (new File(Index.getSDPath() + "//guajian/" + simpleItem.guajian).exists()) {
                        try {
                            // A decode failure is swallowed, so the avatar is shown without a
                            // pendant.
                            bmp = BitmapFactory.decodeFile(Index.getSDPath() + "//guajian/" + simpleItem.guajian);
                        }
                        catch (Throwable t){};
                    }
                    if (bmp!=null){
                        src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
                        dst = new Rect(0, 0, 176, 176);
                        canvas.drawBitmap(bmp, src, dst, circlePaint);
                    }
                }

                // The low byte of info is the level. Levels 1-6, 7-12, 13-18, 19-24 and 25 and above
                // each pick one badge image.
                if (simpleItem.info%256>0)
                {
                    Bitmap rank;
                    // Java's % keeps the sign, so a negative info gives a non-positive remainder
                    // and hides the level badge through the else branch.
                    int version=simpleItem.info % 256;
                    InputStream is=null;
                    if (version>=1&&version<=6)
                        is = App.getInstance().getResources().openRawResource(R.drawable.levelnew1);
                    else
                    if (version>=7&&version<=12)
                        is = App.getInstance().getResources().openRawResource(R.drawable.levelnew2);
                    else
                    if (version>=13&&version<=18)
                        is = App.getInstance().getResources().openRawResource(R.drawable.levelnew3);
                    else
                    if (version>=19&&version<=24)
                        is = App.getInstance().getResources().openRawResource(R.drawable.levelnew4);
                    else
                    if (version>=25)
                        is = App.getInstance().getResources().openRawResource(R.drawable.levelnew5);
                    // The title index is clamped to the list length, so indexx - 1 stays in range
                    // for high levels. For example, info 300 gives level 44 and levelnew5. With a
                    // 30-entry list, the text is chenghaolist[29] followed by "44".
                    int indexx=simpleItem.info % 256;
                    indexx=Math.min(indexx, App.getInstance().chenghaolist.length);
                    try {
                        // The decoded resource is copied as mutable ARGB_8888 because a Canvas can
                        // only draw onto a mutable bitmap. The finally block closes the stream
                        // even when decoding fails.
                        rank = BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888, true);
                    } finally {
                        if (is!=null) is.close();
                    }
                    String content = App.getInstance().chenghaolist[indexx-1]+version;
                    Bitmap b = App.getInstance().wenzibitmap(content, 0xffFFFFFF, 0);
                    Canvas canvaszx = new Canvas(rank);
                    src = new Rect(0, 0, b.getWidth(), b.getHeight());
                    int maxleftpd = 65;
                    // The text bitmap is scaled to 42 px high, and its width keeps the text's
                    // proportions. For example, a 200x50 text gives a width of 168, drawn from x =
                    // 65 to 233.
                    int wordwidth = b.getWidth() * 42 / b.getHeight();
                    int padding = 0;
                    dst = new Rect(maxleftpd + padding, 9, maxleftpd + padding + wordwidth, 51);//51为这张小图片的最大高度42+9
                    canvaszx.drawBitmap(b, src, dst, circlePaint);
                    holder.levelBtn.setImageBitmap(rank);
                    holder.levelBtn.setVisibility(View.VISIBLE);
                }
                else holder.levelBtn.setVisibility(View.GONE);

                holder.avatorBtn.setImageBitmap(result);

                String finalname = simpleItem.name;
                // Names of 12 or more characters are cut to 10 plus "..", so an 11-character name
                // is shown whole. Category 0 uses a different cut below.
                if (simpleItem.name.length() >= 12) {
                    finalname = simpleItem.name.substring(0, 10);
                    finalname+="..";
                }
                holder.nameTxt.setText(finalname);
                holder.num.setVisibility(View.VISIBLE);
            }
            // These category 0 and 4 overrides run after the generic visibility settings above, so
            // they win over them.
            if (category==0){
                holder.zoom.setVisibility(View.GONE);
                holder.gxhf.setVisibility(View.GONE);
                holder.zhiding.setVisibility(View.GONE);
                holder.gou.setVisibility(View.VISIBLE);
                holder.centertop.setVisibility(View.GONE);
                holder.num.setVisibility(View.GONE);
            }
            if (category==4) {
                holder.zoom.setVisibility(View.GONE);
                holder.gxhf.setVisibility(View.GONE);
                holder.zhiding.setVisibility(View.GONE);
                holder.centertop.setVisibility(View.GONE);
            }
            String qianmingstring="";
            // Signature text is shown only when it is non-empty and at most 200 characters.
            // Otherwise it is hidden.
            if (!simpleItem.mingming.equals("")&&simpleItem.mingming.length()<=200) {
                if (category==4){
                    String appendname="";
                    // The like summary needs a first entry with a 28- or 32-character uid and a
                    // name of 1 to 30 characters. Otherwise the author line is hidden.
                    if (simpleItem.uidarray!=null&&simpleItem.uidarray.length>0&&simpleItem.namearray!=null&&simpleItem.namearray.length>0
                            &&(simpleItem.uidarray[0].length()==28||simpleItem.uidarray[0].length()==32)&&simpleItem.namearray[0].length()>0
                            &&simpleItem.namearray[0].length()<=30){
                        appendname=simpleItem.namearray[0];
                        int i=1;
                        // Further names are joined with "，" while the text so far is under 17
                        // characters. Each needs a valid uid and a name of 1 to 14 characters, and
                        // the loop stops at the first that fails. The check runs before appending,
                        // so the result can exceed 17.
                        for (;i<simpleItem.uidarray.length&&i<simpleItem.namearray.length&&appendname.length()<17&&(simpleItem.uidarray[i].length()==28||simpleItem.uidarray[i].length()==32)
                                &&simpleItem.namearray[i].length()>0&&simpleItem.namearray[i].length()<=14;i++){
                            appendname+="，"+simpleItem.namearray[i];
                        }
                        i=0;
                        for (;i<simpleItem.namearray.length&&i<simpleItem.uidarray.length&&simpleItem.namearray[i].length()>0&&simpleItem.namearray[i].length()<=30&&
                                (simpleItem.uidarray[i].length()==28||simpleItem.uidarray[i].length()==32);i++);
                        // The summary pairs the collected names with the like count, not with the
                        // number of names shown.
                        qianmingstring=appendname+"等"+simpleItem.dznum+"人觉得很赞";
                    }
                    holder.qianmingtext.setText(simpleItem.mingming);
                    holder.qianmingtext.setTextColor(0xff333333);
                    holder.qianmingtext.setVisibility(View.VISIBLE);
                    if (qianmingstring.length()>0) {
                        holder.authortext.setText(qianmingstring);
                        holder.authortext.setTextColor(0xFFFA7296);
                        holder.authortext.setVisibility(View.VISIBLE);
                        holder.authortext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the summary hands both full arrays to Detail, not just
                                // the names shown.
                                Detail.getinstance().tjjbuidarray(simpleItem.uidarray,simpleItem.namearray);
                            }
                        });
                    }
                    else holder.authortext.setVisibility(View.GONE);
                }
                else {
                    if (category==0){
                        // Category 0 names longer than 14 characters are cut to 12 plus "..".
                        String namestring=simpleItem.name;
                        if (simpleItem.name.length()>14)
                        {
                            namestring=simpleItem.name.substring(0,12);
                            namestring+="..";
                        }
                        if (App.getInstance().newbj&&App.getInstance().judgepicnum(simpleItem.picnum)) holder.authortext.setVisibility(View.GONE);
                        else {
                            boolean origin = false,gallery=false,huifang=false;
                            if ((simpleItem.paintuid.length()==28||simpleItem.paintuid.length()==32)&&simpleItem.paintnumber>0) {
                                origin = true;
                                qianmingstring= "画师:"+simpleItem.paintname;
                            }
                            else
                            if (simpleItem.gallerynumber>0) {
                                origin = false;
                                gallery=true;
                                qianmingstring= "原图:授权图库-"+simpleItem.galleryname;
                            }
                            else
                            if (simpleItem.valid>0&&simpleItem.copyright.length()>0&&simpleItem.copyright.length()<=32) qianmingstring="原图:"+simpleItem.copyright;

                            // start marks the end of the prefix and end the end of the line-art
                            // credit. The spans below cover [0,start), [start,end) and
                            // [end,length).
                            int start,end;
                            start=qianmingstring.length();
                            qianmingstring+="  勾线:"+namestring;
                            end=qianmingstring.length();
                            // Playback text is added for a positive picnum2, or for huifang with a
                            // positive orinumber.
                            if ((simpleItem.huifang&&simpleItem.orinumber>0)) huifang=true;
                            if (simpleItem.picnum2 > 0||huifang) qianmingstring+="  点击回放";
                            SpannableString arstring=new SpannableString(qianmingstring);
                            if ((simpleItem.picnum2 > 0) ||  origin||huifang) {
                                ClickableSpan clickableSpan1 = new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        Detail.getinstance().tjjbgxhf(simpleItem.picnum2);
                                    }
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setUnderlineText(false);//去掉下划线
                                        ds.setColor(0xFFFA7296);
                                        ds.clearShadowLayer();
                                    }
                                };
                                ClickableSpan clickableSpan = new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        if (App.getInstance().newbj && App.getInstance().judgepicnum(simpleItem.picnum));
                                        else Detail.getinstance().tjjbtzuid(simpleItem.uid);
                                    }
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setUnderlineText(false);//去掉下划线
                                        ds.setColor(0xFFFA7296);
                                        ds.clearShadowLayer();
                                    }
                                };ClickableSpan clickableSpan2 = new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        if (App.getInstance().newbj&&App.getInstance().judgepicnum(simpleItem.picnum));
                                        else Detail.getinstance().tjjbtzuid(simpleItem.paintuid);
                                    }
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setUnderlineText(false);//去掉下划线
                                        ds.clearShadowLayer();
                                    }
                                };
                                ClickableSpan clickableSpan3 = new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        // The bitmap is non-null here, because category 0 rows
                                        // without one returned before any listener was set. Its
                                        // size goes into GougaoPlayBack's static fields before the
                                        // playback opens.
                                        GougaoPlayBack.bmwidth=simpleItem.bitmap.getWidth();
                                        GougaoPlayBack.bmheight=simpleItem.bitmap.getHeight();
                                        Detail.getinstance().tjtougaohf(simpleItem.orinumber);
                                    }
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setUnderlineText(false);//去掉下划线
                                        ds.setColor(0xFFFA7296);
                                        ds.clearShadowLayer();
                                    }
                                };
                                // Setting this empty listener replaces the one attached earlier in
                                // this bind, so taps outside the spans do nothing.
                                holder.authortext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                                if (origin) {
                                    arstring.setSpan(new ForegroundColorSpan(0xFFFB8C4A), 0, start,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // In the painter case the prefix is orange and opens the
                                    // painter. A gallery prefix only gets a dark colour and is not
                                    // clickable.
                                    arstring.setSpan(clickableSpan2,0,start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                }
                                else if (gallery){
                                    arstring.setSpan(new ForegroundColorSpan(0xFF36475C), 0, start,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                arstring.setSpan(clickableSpan, start,end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                // When both are present, picnum2 playback takes precedence over
                                // huifang playback for the trailing text.
                                if (simpleItem.picnum2 > 0) {
                                    arstring.setSpan(clickableSpan1, end,qianmingstring.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                } else if (huifang) {
                                    arstring.setSpan(clickableSpan3, end, qianmingstring.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                }
                            }
                            holder.authortext.setText(arstring);
                            // LinkMovementMethod is what routes touches on the text to the
                            // ClickableSpans. Without it the spans draw but never fire.
                            holder.authortext.setMovementMethod(LinkMovementMethod.getInstance());
                            holder.authortext.setTextColor(0xFFFA7296);
                            holder.authortext.setVisibility(View.VISIBLE);
                        }
                    }

                    if (category==3||category==2||category==1) {
                        // The signature turns pink only when a challenge number exists, matching
                        // the tap handler, which opens a challenge only in that case.
                        if (simpleItem.number>0) holder.qianmingtext.setTextColor(0xFFFA7296);
                        else holder.qianmingtext.setTextColor(0xff333333);
                    }
                    else holder.qianmingtext.setTextColor(0xff333333);

                    holder.qianmingtext.setText(simpleItem.mingming);
                    holder.qianmingtext.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.qianmingtext.setVisibility(View.GONE);
            }

            // For category 2 items with a valid painter, this replaces whatever the author line
            // held with the painter credit, at 12 sp. It runs even when the signature is empty.
            if (category==2&&(simpleItem.paintuid.length()==28||simpleItem.paintuid.length()==32)&&simpleItem.paintnumber>0) {
                qianmingstring="原图："+simpleItem.paintname;
                holder.authortext.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Detail.getinstance().tjjbtzuid(simpleItem.paintuid);
                            }
                        }
                );
                holder.authortext.setText(qianmingstring);
                holder.authortext.setTextSize(12);
                holder.authortext.setVisibility(View.VISIBLE);
            }
            if (category==3) {
                // For category 3 the author line shows a details label only when linkcontent
                // contains "http". Otherwise it is hidden, overriding any earlier setting.
                if (simpleItem.linkcontent.length() > 0 && simpleItem.linkcontent.contains("http")) {
                    holder.authortext.setText("查看详情");
                    holder.authortext.setTextColor(0xFFFA7296);
                    holder.authortext.setVisibility(View.VISIBLE);
                } else {
                    holder.authortext.setVisibility(View.GONE);
                }
            }

            // Categories 1 to 3 show the collect button, and each bind resets a checked icon back
            // to the default.
            if (category==3) {
                holder.zhiding.setImageResource(R.drawable.collectzp_xml);
                holder.zhiding.setVisibility(View.VISIBLE);
            }
            if (category==2) {
                holder.zhiding.setImageResource(R.drawable.collectzp_xml);
                holder.zhiding.setVisibility(View.VISIBLE);
            }
            if (category==1) {
                holder.zhiding.setImageResource(R.drawable.collectzp_xml);
                holder.zhiding.setVisibility(View.VISIBLE);
            }
            // The VIP mark and pink name apply only to positive categories. Category 0 always gets
            // the plain grey name.
            if (category>0&&simpleItem.vip)
            {
                holder.vipBtn.setImageResource(R.drawable.vip);
                holder.vipBtn.setVisibility(View.VISIBLE);
                holder.nameTxt.setTextColor(0xFFFA7296);
            }
            else
            {
                holder.vipBtn.setVisibility(View.GONE);
                holder.nameTxt.setTextColor(0xff333333);
            }
            // Reached only if nothing above threw. It resets the height that may have been zeroed
            // for an earlier item and shows the card at full width.
            ViewGroup.LayoutParams lpnum = holder.column.getLayoutParams();
            lpnum.width = width;
            lpnum.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.column.setLayoutParams(lpnum);
            holder.column.setVisibility(View.VISIBLE);
        }
        catch (Throwable t)
        {
            // Any failure hides the whole card. Listeners already attached in this bind remain.
            holder.column.setVisibility(View.GONE);
        }
    }

    /**
     * Rows count as the same when their ids are equal. Their contents count as unchanged only as
     * far as SimpleItem.equals says so.
     */
    private static final DiffUtil.ItemCallback<SimpleItem> DIFF_CALLBACK
            = new DiffUtil.ItemCallback<SimpleItem>() {
        @Override
        public boolean areItemsTheSame(SimpleItem oldItem, SimpleItem newItem) {
            // Item ID是否相同
            return oldItem.id == newItem.id;
        }
        @Override
        public boolean areContentsTheSame(SimpleItem oldItem, SimpleItem
                newItem) {
            // 比较item对象数据是否相同
            return oldItem.equals(newItem);
        }
    };

    /**
     * Looks up each view once per inflated item, so binds reuse the references instead of
     * searching the tree again.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageButton picture;  //图片
        /**
         * Eight fixed avatar slots, which is why lists longer than eight are not shown.
         */
        public ImageButton[] bole = new ImageButton[8];
        public View topline;
        public ImageButton downloadbutton;
        public TextView qianmingtext;  //作品签名
        public ImageButton zanbutton;  //点赞按钮
        public ImageButton commentbutton;
        public TextView datetext;  //精选或者是日期
        public ImageButton gou;
        public LinearLayout num;
        public ImageButton centertop;
        public ImageButton zoom;
        public TextView authortext;
        public FrameLayout column;
        public ImageButton gxhf, boletext, zhiding,videobofang, avatorBtn, levelBtn,dashangbutton;
        public TextView  nameTxt;
        public ImageButton vipBtn;  //vip
        public SimpleViewHolder(View itemView) {
            super(itemView);
            column = itemView.findViewById(R.id.column);
            picture = itemView.findViewById(R.id.pic);
            downloadbutton=itemView.findViewById(R.id.download);
            zanbutton=itemView.findViewById(R.id.zan);
            commentbutton=itemView.findViewById(R.id.comment);
            qianmingtext = itemView.findViewById(R.id.qianming);
            datetext=itemView.findViewById(R.id.date);
            gou=itemView.findViewById(R.id.gou);
            num=itemView.findViewById(R.id.num);
            zoom=itemView.findViewById(R.id.zoom);
            gxhf=itemView.findViewById(R.id.gxhf);
            zhiding=itemView.findViewById(R.id.zhiding);
            centertop=itemView.findViewById(R.id.centertop);
            boletext=itemView.findViewById(R.id.boletext);
            videobofang=itemView.findViewById(R.id.videobofang);
            // The eight slots are filled in id order, so slot i shows uidarray[i] and the click
            // lookup maps it back to the same index.
            bole[0]=itemView.findViewById(R.id.bole1);
            bole[1]=itemView.findViewById(R.id.bole2);
            bole[2]=itemView.findViewById(R.id.bole3);
            bole[3]=itemView.findViewById(R.id.bole4);
            bole[4]=itemView.findViewById(R.id.bole5);
            bole[5]=itemView.findViewById(R.id.bole6);
            bole[6]=itemView.findViewById(R.id.bole7);
            bole[7]=itemView.findViewById(R.id.bole8);
            topline=itemView.findViewById(R.id.topline);
            authortext=itemView.findViewById(R.id.author);
            avatorBtn=itemView.findViewById(R.id.avatarBtn);
            nameTxt=itemView.findViewById(R.id.nameTxt);
            levelBtn=itemView.findViewById(R.id.levelBtn);
            dashangbutton=itemView.findViewById(R.id.dashang);

            vipBtn=itemView.findViewById(R.id.vip);
        }
    }
}
