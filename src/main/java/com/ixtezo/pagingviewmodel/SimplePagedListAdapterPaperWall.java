/*
 * Turns paged SimpleItem rows into list cards whose content, sizes and click actions depend on the
 * PaperWall screen's contentkind, which each bind reads into the local category. The constructor
 * hands DIFF_CALLBACK to PagedListAdapter, onCreateViewHolder inflates item_simple_paging into a
 * SimpleViewHolder that caches the child views, and onBindViewHolder fills those views and sizes
 * them from App's screen width and height. It also attaches listeners that call into PaperWall,
 * App and Index. Those listeners capture the bound item and holder, and several first write them
 * into PaperWall fields or into Index's static comment fields. Like and download counters on the
 * SimpleItem are changed in place from App's return codes, and any Throwable during binding is
 * logged and hides the row.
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
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.ixtezo.activity.GougaoPlayBack;
import com.ixtezo.activity.Index;
import com.ixtezo.activity.MyCommentActivity;
import com.ixtezo.activity.PaperWall;
import com.ixtezo.data.Constants;
import com.ixtezo.structure.SimpleItem;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Paged adapter for SimpleItem rows; all per-row state lives in SimpleViewHolder and the bound
 * SimpleItem, while timepicclick is shared by every row of this adapter.
 */
public class SimplePagedListAdapterPaperWall extends PagedListAdapter<SimpleItem, SimplePagedListAdapterPaperWall.SimpleViewHolder> {
    /**
     * Time in milliseconds of the last accepted comment-button click, shared by all rows; a click
     * less than 1000 ms after it is dropped, e.g. last accepted at 10000, new click at 10600 gives
     * 600, so nothing opens.
     */
    public long timepicclick = 0;

    /**
     * DIFF_CALLBACK lets PagedListAdapter decide between moving and rebinding rows when a new page
     * list arrives: rows match by id and are rebound when equals fails.
     */
    public SimplePagedListAdapterPaperWall() {
        super(DIFF_CALLBACK);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so the layout's root params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_simple_paging, parent, false);
        return new SimpleViewHolder(itemView);
    }

    /**
     * Caches every child of item_simple_paging so onBindViewHolder never has to search the view
     * tree; the fields are public because the bind code and PaperWall (which receives the holder)
     * read them directly.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout column;
        public ImageButton picture;
        public ImageButton downloadbutton;

        public ImageButton zanbutton;
        public ImageButton gou;
        public ImageButton commentbutton;

        public ImageButton zoom;
        public ImageButton dashangbutton;
        public LinearLayout num;
        public TextView qianmingtext;
        public TextView datetext;
        public ImageButton zhiding;
        public ImageButton centertop;
        public ImageButton boletext;

        public ImageButton gxhf;

        /**
         * Exactly eight avatar slots; the bind code fills at most uidarray.length of them and only
         * when that length is between 1 and 8, so the index never goes past 7.
         */
        public ImageButton[] bole = new ImageButton[8];
        public ImageButton videobofang;

        public View topline;
        public TextView authortext;
        public ImageButton avatorBtn;
        public TextView nameTxt;
        public ImageButton levelBtn;
        public ImageButton vipBtn;

        /**
         * Each lookup runs once per created holder; recycled holders reuse these references for
         * every later bind.
         */
        public SimpleViewHolder(View view) {
            super(view);
            column = view.findViewById(R.id.column);
            picture = view.findViewById(R.id.pic);
            zhiding = view.findViewById(R.id.zhiding);
            centertop = view.findViewById(R.id.centertop);
            downloadbutton = view.findViewById(R.id.download);
            zanbutton = view.findViewById(R.id.zan);
            commentbutton = view.findViewById(R.id.comment);
            boletext = view.findViewById(R.id.boletext);
            zoom = view.findViewById(R.id.zoom);
            dashangbutton = view.findViewById(R.id.dashang);
            num = view.findViewById(R.id.num);
            datetext = view.findViewById(R.id.date);
            gou = view.findViewById(R.id.gou);
            qianmingtext = view.findViewById(R.id.qianming);
            gxhf = view.findViewById(R.id.gxhf);
            videobofang = view.findViewById(R.id.videobofang);
            bole[0] = view.findViewById(R.id.bole1);
            bole[1] = view.findViewById(R.id.bole2);
            bole[2] = view.findViewById(R.id.bole3);
            bole[3] = view.findViewById(R.id.bole4);
            bole[4] = view.findViewById(R.id.bole5);
            bole[5] = view.findViewById(R.id.bole6);
            bole[6] = view.findViewById(R.id.bole7);
            bole[7] = view.findViewById(R.id.bole8);
            topline = view.findViewById(R.id.topline);
            authortext = view.findViewById(R.id.author);
            avatorBtn = view.findViewById(R.id.avatarBtn);
            nameTxt = view.findViewById(R.id.nameTxt);
            levelBtn = view.findViewById(R.id.levelBtn);
            vipBtn = view.findViewById(R.id.vip);
        }
    }

    /**
     * Binds in a fixed order: early exits, the avatar strip, click listeners, picture and overlay
     * sizing, counter refreshes, button sizing, the date or star label, the avatar and level
     * images, the text lines, and finally making the column visible. Because the column only
     * becomes visible at the very end, any early return or caught exception leaves the row hidden.
     */
    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        try {
            // Almost every later step dereferences PaperWall.getinstance(), so with no instance
            // the bind stops before touching any view and the recycled holder keeps whatever it
            // showed last.
            if (PaperWall.getinstance() == null) return;
            // Screen width and height from App drive every size computed below; all sizes are in
            // pixels.
            int screenwidth = App.getInstance().width;
            int screenheight = App.getInstance().height;
            SimpleItem simpleItem = getItem(position);
            // Column and author line start hidden on every bind because the holder is recycled;
            // the column is shown again only in the last step, and the author line only on the
            // paths that set its text.
            holder.column.setVisibility(View.GONE);
            holder.authortext.setVisibility(View.GONE);
            int category = PaperWall.getinstance().contentkind;
            // Only the item at position 0 is checked: a negative picnum there shows the toast once
            // per bind of that row; negative picnums at other positions show nothing.
            if (position == 0) {
                if (simpleItem.picnum < 0 && PaperWall.getinstance() != null) {
                    App.getInstance().inform_toast(PaperWall.getinstance(), "暂时没有作品哦");
                }
            }
            // A row with no bitmap is collapsed unless it is category 4 with a non-empty mingming,
            // e.g. category 3 without a bitmap returns here, while category 4 with mingming "abc"
            // goes on. The zero height is later replaced by WRAP_CONTENT on a successful bind of
            // the same holder.
            if (simpleItem.bitmap == null && (category != 4 || simpleItem.mingming.equals(""))) {
                ViewGroup.LayoutParams pams = holder.column.getLayoutParams();
                pams.height = 0;
                return;
            }
            //1画友，3投稿、2和投稿挂钩同步，0我的首页，4是投稿点赞无图
            holder.boletext.setVisibility(View.GONE);
            // All eight avatar slots are hidden first so that a recycled holder which previously
            // showed five avatars does not keep them for an item with two.
            for (int bi = 0; bi < 8; bi++)
                holder.bole[bi].setVisibility(View.GONE);
            // The avatar strip is drawn only for categories 1 to 3 with a non-null uidarray of 1
            // to 8 entries; nine or more entries show no strip at all. The inner catch keeps a
            // failure here from hiding the whole row.
            if ((category >= 1 && category <= 3) && simpleItem.uidarray != null) {
                try {
                    if (simpleItem.uidarray.length > 0 && simpleItem.uidarray.length <= 8) {
                        holder.boletext.setImageResource(R.drawable.bole);
                        // Badge box is screenwidth/10 by 5% of screen height, then squared to the
                        // smaller side. Example 1080x2340: 108 by 117, ratio 0.92 is below 1, so
                        // height becomes 108 and the badge is 108x108.
                        ViewGroup.LayoutParams pams = holder.boletext.getLayoutParams();
                        pams.width = screenwidth / 10;
                        pams.height = 5 * screenheight / 100;
                        if ((float) pams.width / pams.height >= 1) {
                            pams.width = pams.height * 1;
                        } else {
                            pams.height = pams.width / 1;
                        }
                        holder.boletext.setLayoutParams(pams);
                        holder.boletext.setMaxHeight(pams.height);
                        holder.boletext.setMaxWidth(pams.width);
                        holder.boletext.setVisibility(View.VISIBLE);
                        // Stores this row's holder and item on PaperWall before calling
                        // recommendother, so PaperWall can work on the row that was tapped.
                        holder.boletext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PaperWall.getinstance().holder = holder;
                                PaperWall.getinstance().simpleItem = simpleItem;
                                PaperWall.getinstance().recommendother(simpleItem.picnum);
                            }
                        });
                        // One Glide request per uid into the matching slot; the time parameter
                        // makes the URL differ on every bind, and the circle-crop default drawable
                        // stands in while loading, on error and for a null model.
                        for (int ui = 0; ui < simpleItem.uidarray.length; ui++) {
                            Glide.with(PaperWall.getinstance())
                                    .load("http://" + Constants.domain + ":51701/pic/profile?uid=" + simpleItem.uidarray[ui] + "&time=" + System.currentTimeMillis())
                                    .error(R.drawable.mrtxcircle)
                                    .placeholder(R.drawable.mrtxcircle)
                                    .fallback(R.drawable.mrtxcircle)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(holder.bole[ui]);
                            // Same square sizing as the badge, so every avatar matches it, e.g.
                            // 108x108 on a 1080x2340 screen.
                            pams = holder.bole[ui].getLayoutParams();
                            pams.width = screenwidth / 10;
                            pams.height = 5 * screenheight / 100;
                            if ((float) pams.width / pams.height >= 1) {
                                pams.width = pams.height * 1;
                            } else {
                                pams.height = pams.width / 1;
                            }
                            holder.bole[ui].setLayoutParams(pams);
                            holder.bole[ui].setMaxHeight(pams.height);
                            holder.bole[ui].setMaxWidth(pams.width);
                            holder.bole[ui].setVisibility(View.VISIBLE);
                            // The listener finds which slot was tapped by comparing view ids
                            // across the whole bole array and uses that index into uidarray; only
                            // slots below uidarray.length are visible, so the index stays within
                            // uidarray.
                            holder.bole[ui].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (int vj = 0; vj < holder.bole.length; vj++) {
                                        if (v.getId() == holder.bole[vj].getId()) {
                                            PaperWall.getinstance().tjjbtzuid(simpleItem.uidarray[vj]);
                                            break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Throwable tTBole) {
                }
            }
            // Maps category to the like kind passed to App.dianzan: 3 to 8, 2 to 3, 1 to 2, 0 to
            // 1, 4 to 9, anything else to 8. A return of 1 adds a like and plays the animation, 0
            // removes one, and any other value leaves dznum as it is.
            holder.zanbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //1画友，3投稿、2和投稿挂钩同步，0我的首页
                    int kindnew = 0;
                    if (category == 3) kindnew = 8;
                    else if (category == 2) kindnew = 3;
                    else if (category == 1) kindnew = 2;
                    else if (category == 0) kindnew = 1;
                    else if (category == 4) kindnew = 9;
                    else kindnew = 8;
                    int dzstate = App.getInstance().dianzan(PaperWall.getinstance(), kindnew, simpleItem.picnum, simpleItem.dznum, simpleItem.bznum, holder.zanbutton);
                    if (dzstate == 1) {
                        simpleItem.dznum++;
                        // The animation starts at the like button's horizontal centre and at its
                        // top measured from Index.achor, e.g. button at screen (300, 1500) with
                        // width 100 and achor top at 80 gives (350, 1420).
                        int[] ancharxy = new int[]{0, 0};
                        holder.zanbutton.getLocationOnScreen(ancharxy);
                        ancharxy[0] += holder.zanbutton.getWidth() / 2;
                        int[] firstxy = new int[]{0, 0};
                        Index.getinstance().achor.getLocationOnScreen(firstxy);
                        ancharxy[1] -= firstxy[1];
                        PaperWall.getinstance().tangguoanimation(ancharxy[0], ancharxy[1], 1);
                    } else if (dzstate == 0) {
                        simpleItem.dznum--;
                    }
                }
            });

            // Picks the kind for App.baozou and the state for App.downloadgengxin: 3 gives 8 and
            // 2, 2 gives 3 and 2, 1 gives 2 and 3, 4 gives 9 and 3, other values keep the defaults
            // 8 and 2, and category 0 returns without any call.
            holder.downloadbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int kindnew = 8;
                    int dsstate = 2;
                    if (category == 3) {
                        dsstate = 2;
                        kindnew = 8;
                    } else if (category == 2) {
                        dsstate = 2;
                        kindnew = 3;
                    } else if (category == 1) {
                        dsstate = 3;
                        kindnew = 2;
                    } else if (category == 0) {
                        return;
                    } else if (category == 4) {
                        dsstate = 3;
                        kindnew = 9;
                    }
                    // A result of 1 counts one more download on the item; downloadgengxin then
                    // runs whatever the result, with the possibly updated bznum.
                    int dstate = App.getInstance().baozou(PaperWall.getinstance(), kindnew, simpleItem.picnum, true);
                    if (dstate == 1) {
                        simpleItem.bznum++;
                    }
                    App.getInstance().downloadgengxin(dsstate, simpleItem.bznum, holder.downloadbutton);
                }
            });
            // Fills Index's static comment fields from the item before launching: kind 5, 2, 1, 9
            // or 0 for categories 3, 2, 1, 4 or 0. Category 1 passes picnum2 as the picture
            // number, category 0 repeats picnum, and category 3 passes 66 when contest is 1 and 0
            // otherwise. For any other category the fields keep the values from the previous
            // click.
            holder.commentbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (category == 3) {
                        Index.comment_kind = 5;
                        Index.comment_number = simpleItem.picnum;
                        Index.comment_picnum = 0;
                        Index.comment_uid = simpleItem.uid;
                        if (simpleItem.contest == 1) Index.comment_picnum = 66;
                    } else if (category == 2) {
                        Index.comment_kind = 2;
                        Index.comment_number = simpleItem.picnum;
                        Index.comment_picnum = 0;
                        Index.comment_uid = simpleItem.uid;
                    } else if (category == 1) {
                        Index.comment_kind = 1;
                        Index.comment_number = simpleItem.picnum;
                        Index.comment_picnum = simpleItem.picnum2;
                        Index.comment_uid = simpleItem.uid;
                    } else if (category == 4) {
                        Index.comment_kind = 9;//投稿点赞无图
                        Index.comment_number = simpleItem.picnum;
                        Index.comment_picnum = 0;
                        Index.comment_uid = simpleItem.uid;
                    } else if (category == 0) {
                        Index.comment_kind = 0;
                        Index.comment_number = simpleItem.picnum;
                        Index.comment_picnum = Index.comment_number;
                        Index.comment_uid = simpleItem.uid;
                    }

                    // A negative comment number shows an error toast and opens nothing; otherwise
                    // clicks are debounced against timepicclick, which is updated only when a
                    // launch goes ahead.
                    if (Index.comment_number < 0) {
                        App.getInstance().inform_toastcenter(PaperWall.getinstance(), "跳转出错!");
                        return;
                    } else {
                        long timenow = System.currentTimeMillis();
                        long timezhu = Math.abs(Math.abs(timenow - timepicclick));
                        if (timezhu < 1000) return;
                        timepicclick = timenow;

                        // Kind and number are sent as strings built from the ints, the uid as it
                        // is; the activity is started for a result with request code 9 from the
                        // PaperWall instance.
                        Intent intent = new Intent();
                        intent.putExtra("mykind", "" + Index.comment_kind);
                        intent.putExtra("mypicnum", "" + Index.comment_number);
                        intent.putExtra("myuid", Index.comment_uid);
                        intent.setClass(PaperWall.getinstance(), MyCommentActivity.class);
                        PaperWall.getinstance().startActivityForResult(intent, 9);
                    }
                }
            });
            // Stores the row on PaperWall, then shares through sharezppaint for categories 3 and 2
            // or sharezptuse for category 1; other categories only store the row, and this button
            // is hidden for categories 0 and 4 anyway.
            holder.zoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaperWall.getinstance().simpleItem = simpleItem;
                    PaperWall.getinstance().holder = holder;
                    if (category == 3 || category == 2) {
                        PaperWall.getinstance().sharezppaint(simpleItem.picnum, simpleItem.baozou, simpleItem.cangouxian, simpleItem.uid, simpleItem.huifang);
                    }
                    if (category == 1) {
                        PaperWall.getinstance().sharezptuse(simpleItem.picnum);
                    }
                }
            });
            //更新+回放
            holder.gxhf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (category == 3) {
                        PaperWall.getinstance().tjjbgxhfpaint(simpleItem.picnum);
                    } else if (category == 2) {
                        PaperWall.getinstance().tjjbgxhfgx(simpleItem.picnum);
                    } else if (category == 1) {
                        PaperWall.getinstance().tjjbgxhf(simpleItem.picnum);
                    }
                }
            });
            holder.zhiding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With PaperWall.kind 1 the tap goes to recyclecollect; otherwise tjjbzd is
                    // tried and only a true result switches the icon to collectj.
                    if (PaperWall.getinstance().kind == 1) {//收藏进入
                        PaperWall.getinstance().recyclecollect(simpleItem.picnum);
                    } else {
                        boolean success = PaperWall.getinstance().tjjbzd(simpleItem.picnum);
                        if (success)
                            holder.zhiding.setImageResource(R.drawable.collectj);
                    }
                }
            });
            holder.centertop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only while the item is not followed; on success the icon changes and
                    // guanzhu becomes true, so later taps do nothing and a rebind hides the
                    // button.
                    if (!simpleItem.guanzhu) {
                        boolean success = PaperWall.getinstance().tjjbcenter(simpleItem.uid, holder.centertop);
                        if (success) {
                            holder.centertop.setImageResource(R.drawable.guanzhurightj);
                            simpleItem.guanzhu = true;
                        }
                    }
                }
            });
            // The header, avatar and level buttons all lead to tjjbtzuid with the item's own uid.
            holder.num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaperWall.getinstance().tjjbtzuid(simpleItem.uid);
                }
            });
            holder.avatorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaperWall.getinstance().tjjbtzuid(simpleItem.uid);
                }
            });
            holder.levelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaperWall.getinstance().tjjbtzuid(simpleItem.uid);
                }
            });
            // Category 3 opens the video when video is above 0 and the zoomed picture otherwise;
            // category 2 zooms picnum with true, category 1 zooms picnum2 with false, category 4
            // zooms picnum with false, and category 0 goes to tiaozhuanpic.
            holder.picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (category == 3) {
                        if (simpleItem.video <= 0)
                            PaperWall.getinstance().zoom(simpleItem.picnum, simpleItem.baozou, simpleItem.uid);
                        else PaperWall.getinstance().gotovideo(simpleItem.video, simpleItem.picnum);
                    } else if (category == 2) {
                        PaperWall.getinstance().zoom(simpleItem.picnum, true, simpleItem.uid);
                    } else if (category == 1) {
                        PaperWall.getinstance().zoom(simpleItem.picnum2, false, simpleItem.uid);
                    } else if (category == 4) {
                        PaperWall.getinstance().zoom(simpleItem.picnum, false, simpleItem.uid);
                    }
                    if (category == 0) {
                        PaperWall.getinstance().tiaozhuanpic(simpleItem.picnum);
                    }
                }
            });
            // In Index.debugbj mode the tap deletes through deletefxdebug for any category;
            // otherwise only PaperWall.isSelf lets categories 1, 2 and 3 reach their recycle
            // calls, matching the " 删除" suffix the label gets further down.
            holder.datetext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Index.debugbj) {
                        PaperWall.getinstance().deletefxdebug(simpleItem.picnum);
                    } else {
                        if (PaperWall.getinstance().isSelf) {
                            if (category == 1) PaperWall.getinstance().recycletusefb(simpleItem.picnum);
                            else if (category == 2) PaperWall.getinstance().recyclegxfb(simpleItem.picnum);
                            else if (category == 3) PaperWall.getinstance().recyclejianbifb(simpleItem.picnum);
                        }
                    }
                }
            });

            // Only categories 1 to 3 react. atuid and atname are split on "_!@!_", which has no
            // regex metacharacters, and a dialog is considered only when both give the same number
            // of parts.
            holder.qianmingtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (category == 3 || category == 2 || category == 1) {
                        if (simpleItem.atuid != null && simpleItem.atname != null) {
                            String[] atuidarray = simpleItem.atuid.split("_!@!_");
                            String[] atnamearray = simpleItem.atname.split("_!@!_");
                            if (atuidarray != null && atuidarray.length >= 1 && atnamearray != null && atnamearray.length >= 1 && atnamearray.length == atuidarray.length) {
                                // counts the leading run of valid uids
                                int validcount = 0;
                                // The loop also re-checks that there are at most 30 uids, so 31 or
                                // more give validcount 0; a uid passes at length 28 or 32.
                                // Example: lengths 28, 32, 5 stop at the third and give 2.
                                for (int i = 0; i < atuidarray.length && atuidarray.length > 0 && atuidarray.length <= 30 && (atuidarray[i].length() == 28 || atuidarray[i].length() == 32); i++) {
                                    validcount++;
                                }
                                if (validcount >= 1) {
                                    // The dialog lists every name, not only the leading valid
                                    // ones; the tapped position indexes atuidarray, which is in
                                    // range because both arrays have the same length.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PaperWall.getinstance())
                                            .setTitle("@列表")
                                            .setIcon(R.drawable.logosmall)
                                            .setItems(atnamearray, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    String uidget = atuidarray[which];
                                                    PaperWall.getinstance().tjjbtzuid(uidget);
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    return;
                                                }
                                            });
                                    // The challenge button is added only when the item has a
                                    // positive number; without valid uids the next branches go
                                    // straight to gotochallenge under the same condition.
                                    if (simpleItem.number > 0) {
                                        builder.setPositiveButton("查看挑战", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (simpleItem.number > 0) {
                                                    PaperWall.getinstance().gotochallenge(simpleItem.number);
                                                }
                                            }
                                        });
                                    }
                                    builder.show();
                                } else {
                                    if (simpleItem.number > 0) {
                                        PaperWall.getinstance().gotochallenge(simpleItem.number);
                                    }
                                }
                            } else {
                                if (simpleItem.number > 0) {
                                    PaperWall.getinstance().gotochallenge(simpleItem.number);
                                }
                            }
                        } else {
                            if (simpleItem.number > 0) {
                                PaperWall.getinstance().gotochallenge(simpleItem.number);
                            }
                        }
                    }
                }
            });
            // Default author-line tap: category 0 opens the author's page unless App.newbj and
            // judgepicnum are both true. The category 4 and category 2 paths further down replace
            // this listener.
            holder.authortext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (category == 0) {
                        if (!App.getInstance().newbj || !App.getInstance().judgepicnum(simpleItem.picnum)) {
                            PaperWall.getinstance().tjjbtzuid(simpleItem.uid);
                        }
                    } else if (category == 3 && simpleItem.linkcontent.length() > 0) {
                        simpleItem.linkcontent.contains("http");
                    }
                }
            });
            // The reward button is hidden for every category; the sizing block below hides it
            // again after resizing.
            holder.dashangbutton.setVisibility(View.GONE);

            // Fits the bitmap inside a box of full screen width by half the screen height, keeping
            // its aspect ratio. On 1080x2340 the box is 1080x1170 (ratio 0.923): an 800x600 bitmap
            // (1.333) gets height 1080/1.333 = 810, so 1080x810; a 600x900 bitmap (0.667) gets
            // width 1170*0.667 = 780, so 780x1170.
            if (simpleItem.bitmap != null) {
                    ViewGroup.LayoutParams pams = holder.picture.getLayoutParams();
                    pams.width = screenwidth;
                    pams.height = 50 * screenheight / 100;
                    float bitmapwidthheight = (float) simpleItem.bitmap.getWidth() / simpleItem.bitmap.getHeight();
                    if ((float) pams.width / pams.height >= bitmapwidthheight) {
                        pams.width = (int) (pams.height * bitmapwidthheight);
                    } else {
                        pams.height = (int) (pams.width / bitmapwidthheight);
                    }
                    holder.picture.setLayoutParams(pams);
                    holder.picture.setMaxWidth(pams.width);
                    holder.picture.setMaxHeight(pams.height);
                    holder.picture.setImageBitmap(simpleItem.bitmap);
                    holder.picture.setVisibility(View.VISIBLE);
                }
                else holder.picture.setVisibility(View.GONE);

            // The play overlay is shown only on a visible picture of a category 3 item with video
            // above 0; its side is screenwidth/6, e.g. 180 on a 1080-wide screen, and its tap
            // repeats the picture tap for category 3.
            if (holder.picture.getVisibility() == View.VISIBLE && simpleItem.video > 0 && category == 3) {
                holder.videobofang.setImageResource(R.drawable.videobofang_xml);
                ViewGroup.LayoutParams pmes = holder.videobofang.getLayoutParams();
                pmes.width = screenwidth / 6;
                pmes.height = pmes.width;
                holder.videobofang.setVisibility(View.VISIBLE);
                holder.videobofang.setAlpha(0.8f);
                holder.videobofang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //视频
                        if (category == 3) {
                            if (simpleItem.video <= 0) {
                                PaperWall.getinstance().zoom(simpleItem.picnum, simpleItem.baozou, simpleItem.uid);
                            } else PaperWall.getinstance().gotovideo(simpleItem.video, simpleItem.picnum);
                        }
                    }
                });
            } else holder.videobofang.setVisibility(View.GONE);

            // Uses the same category-to-kind mapping as the like listener to refresh the like
            // button; category 0 also refreshes and shows the download button.
            if (category == 4) {
                App.getInstance().zanpicgengxin(9, simpleItem.picnum, simpleItem.dznum, holder.zanbutton);
            } else if (category == 3) {
                App.getInstance().zanpicgengxin(8, simpleItem.picnum, simpleItem.dznum, holder.zanbutton);
            } else if (category == 2) {
                App.getInstance().zanpicgengxin(3, simpleItem.picnum, simpleItem.dznum, holder.zanbutton);
            } else if (category == 1) {
                App.getInstance().zanpicgengxin(2, simpleItem.picnum, simpleItem.dznum, holder.zanbutton);
            } else if (category == 0) {
                App.getInstance().zanpicgengxin(1, simpleItem.picnum, simpleItem.dznum, holder.zanbutton);
                App.getInstance().downloadgengxin(1, simpleItem.bznum, holder.downloadbutton);
                holder.downloadbutton.setVisibility(View.VISIBLE);
            }
            // Download stays visible only for category 0, which the category 0 branch above has
            // just set.
            holder.zanbutton.setVisibility(View.VISIBLE);
            if (category != 0) {
                holder.downloadbutton.setVisibility(View.GONE);
            }
            App.getInstance().commentgengxin(simpleItem.commentnum, holder.commentbutton);
            // For category 0 the comment button hides under the same newbj and judgepicnum
            // condition that also blocks the author-line taps.
            if (category == 0 && App.getInstance().newbj && App.getInstance().judgepicnum(simpleItem.picnum))
                holder.commentbutton.setVisibility(View.GONE);
            else holder.commentbutton.setVisibility(View.VISIBLE);
            // For categories other than 0 and 4, the follow button shows only when the item is not
            // followed and either PaperWall is not alreadyguanzhu or its kind is not 0. Example:
            // guanzhu false, alreadyguanzhu true, kind 0 gives the filled icon and a hidden
            // button.
            if (category != 0 && category != 4) {
                if (!simpleItem.guanzhu && (!PaperWall.getinstance().alreadyguanzhu || PaperWall.getinstance().kind != 0)) {
                    holder.centertop.setImageResource(R.drawable.guanzhuright);
                    holder.centertop.setVisibility(View.VISIBLE);
                } else {
                    holder.centertop.setImageResource(R.drawable.guanzhurightj);
                    holder.centertop.setVisibility(View.GONE);
                }
            }

            // Like button width is the smaller of 20% of screen width and 70dp, height is 4% of
            // screen height, then the box is fitted to 3.5:1. On 1080x2340 at density 3: 216
            // versus 210 gives 210, height 93, 210/93 = 2.26, so height becomes 60, giving 210x60.
            ViewGroup.LayoutParams pams = holder.zanbutton.getLayoutParams();
            int zanwidth = 20 * screenwidth / 100;
            int dpms = App.getInstance().dp2px(null, 70);
            if (zanwidth > dpms) pams.width = dpms;
            else pams.width = zanwidth;
            pams.height = 4 * screenheight / 100;
            if ((float) pams.width / pams.height >= 3.5f) {
                pams.width = (int) (pams.height * 3.5f);
            } else {
                pams.height = (int) (pams.width / 3.5f);
            }

            // Comment and download buttons copy the like button's size and re-fit it to 3.5:1,
            // which changes at most the rounding since that size is already 3.5:1.
            pams = holder.commentbutton.getLayoutParams();
            pams.width = holder.zanbutton.getLayoutParams().width;
            pams.height = holder.zanbutton.getLayoutParams().height;
            if ((float) pams.width / pams.height >= 3.5f) {
                pams.width = (int) (pams.height * 3.5f);
            } else {
                pams.height = (int) (pams.width / 3.5f);
            }

            pams = holder.downloadbutton.getLayoutParams();
            pams.width = holder.zanbutton.getLayoutParams().width;
            pams.height = holder.zanbutton.getLayoutParams().height;
            if ((float) pams.width / pams.height >= 3.5f) {
                pams.width = (int) (pams.height * 3.5f);
            } else {
                pams.height = (int) (pams.width / 3.5f);
            }

            // For category 0 the star strip stays; other categories hide it. For categories other
            // than 0 and 4 the follow button side is the smaller of 22dp and 12% of screen width,
            // e.g. 66 versus 129 gives 66, and the zoom, replay, collect and reward buttons copy
            // that square side.
            if (category != 0) {
                holder.gou.setVisibility(View.GONE);
                if (category != 4) {
                    pams = holder.centertop.getLayoutParams();
                    int centerdpbj = App.getInstance().dp2px(null, 22);
                    if (centerdpbj < 12 * screenwidth / 100) {
                        pams.width = centerdpbj;
                    } else pams.width = 12 * screenwidth / 100;
                    pams.height = pams.width;
                    holder.centertop.setLayoutParams(pams);
                    holder.centertop.setMaxWidth(pams.width);
                    holder.centertop.setMaxHeight(pams.height);

                    pams = holder.zoom.getLayoutParams();
                    pams.width = holder.centertop.getLayoutParams().width;
                    pams.height = holder.centertop.getLayoutParams().width;
                    holder.zoom.setLayoutParams(pams);
                    holder.zoom.setMaxWidth(pams.width);
                    holder.zoom.setMaxHeight(pams.height);

                    pams = holder.gxhf.getLayoutParams();
                    pams.width = holder.zoom.getLayoutParams().width;
                    pams.height = holder.zoom.getLayoutParams().width;
                    holder.gxhf.setLayoutParams(pams);
                    holder.gxhf.setMaxWidth(pams.width);
                    holder.gxhf.setMaxHeight(pams.height);
                    // Replay starts hidden here; the file and huifang checks further down may show
                    // it again for categories 1 to 3.
                    holder.gxhf.setVisibility(View.GONE);

                    pams = holder.zhiding.getLayoutParams();
                    pams.width = holder.zoom.getLayoutParams().width;
                    pams.height = holder.zoom.getLayoutParams().width;
                    holder.zhiding.setLayoutParams(pams);
                    holder.zhiding.setMaxWidth(pams.width);
                    holder.zhiding.setMaxHeight(pams.height);

                    pams = holder.dashangbutton.getLayoutParams();
                    pams.width = holder.zoom.getLayoutParams().width;
                    pams.height = holder.zoom.getLayoutParams().width;
                    holder.dashangbutton.setLayoutParams(pams);
                    holder.dashangbutton.setMaxWidth(pams.width);
                    holder.dashangbutton.setMaxHeight(pams.height);
                    holder.dashangbutton.setVisibility(View.GONE);
                }
            }

            // One paint with antialiasing, dithering and bitmap filtering is shared by the avatar
            // and level drawing below.
            Paint paint = new Paint();
            paint.setAlpha(0xFF);
            paint.setAntiAlias(true);// 去锯齿
            paint.setDither(true);// 防抖动
            paint.setFilterBitmap(true);
            if (category != 0) {
                String timetimesimp = "未知";
                // Integer division: only timemm of at least 1500100000000 gets a formatted date;
                // smaller values keep "未知" and also skip the suffixes below.
                if (simpleItem.timemm / 100000000 > 15000) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    SimpleDateFormat sdfq = new SimpleDateFormat("yyyy年");

                    // Yesterday and the day before are taken from the current time. Only the
                    // "yyyy年MM月dd日" strings are compared: a match with today shows "HH:mm", a match
                    // with yesterday adds "昨天", and a match with the day before adds "前天". Any
                    // other date shows month and day, with "yyyy年" in front when the year differs
                    // from this year.
                    Calendar c12 = Calendar.getInstance();
                    c12.add(Calendar.DAY_OF_MONTH, -1);
                    Date tupian2 = c12.getTime();
                    c12.add(Calendar.DAY_OF_MONTH, -1);
                    Date tupian1 = c12.getTime();
                    Date date = new Date();
                    c12.setTimeInMillis(simpleItem.timemm);
                    Date tupian = c12.getTime();

                    timetimesimp = sdf.format(tupian);
                    String nian = sdfq.format(date);
                    String year = sdfq.format(tupian);
                    String dateday = sdf.format(date);
                    String dateday2 = sdf.format(tupian2);
                    String dateday1 = sdf.format(tupian1);

                    if (timetimesimp.equals(dateday)) {
                        timetimesimp = new SimpleDateFormat("HH:mm").format(tupian);
                    } else if (timetimesimp.equals(dateday2)) {
                        timetimesimp = "昨天 " + new SimpleDateFormat("HH:mm").format(tupian);
                    } else if (timetimesimp.equals(dateday1)) {
                        timetimesimp = "前天 " + new SimpleDateFormat("HH:mm").format(tupian);
                    } else {
                        timetimesimp = new SimpleDateFormat("MM月dd日").format(tupian);
                        if (!year.equals(nian)) timetimesimp = year + timetimesimp;
                    }
                }
                // Suffixes are added only after a real date: " 精选作品" for excellent items and "
                // 独立上色" for category 1 with kindnum 1. " 删除" is added for PaperWall.isSelf even
                // without a date, and the colour marks excellent items.
                if(timetimesimp.length()>0&&!timetimesimp.equals("未知")) {
                    if (simpleItem.excellent) timetimesimp += " 精选作品";
                    if (category == 1 && simpleItem.kindnum == 1) {
                        timetimesimp += " 独立上色";
                    } else if (category == 3) {
                        if (simpleItem.cangouxian) {
                        }
                    }
                }
                if (PaperWall.getinstance().isSelf) timetimesimp += " 删除";
                holder.datetext.setText(timetimesimp);
                if (simpleItem.excellent) holder.datetext.setTextColor(0xfffa7296);
                else holder.datetext.setTextColor(0xffb3c1d3);
                holder.datetext.setVisibility(View.VISIBLE);
            } else {
                // Category 0 derives the star level from the name of the first entry listFiles
                // returns in the picture's total folder, parsed as an int; the default 10 stays
                // when the folder is missing, empty or holds 0 or less. A non-numeric name or a
                // non-directory path throws and the catch below hides the row.
                int value = 10;
                File filetw = new File(Index.getSDPath() + "//zuixinpic/" + simpleItem.picnum + "/total");
                if (filetw.exists()) {
                    File[] filestotal = filetw.listFiles();
                    if (filestotal.length > 0) {
                        String valuestr = filestotal[0].getName();
                        int valuepre = Integer.parseInt(valuestr);
                        if (valuepre > 0) value = valuepre;
                    }
                }
                // Levels 2 to 5 pick star2 to star5; any other level from judgelevel falls back to
                // star1.
                int level = App.getInstance().judgelevel(value);
                if (level == 2) {
                    holder.gou.setImageResource(R.drawable.star2);
                } else if (level == 3) {
                    holder.gou.setImageResource(R.drawable.star3);
                } else if (level == 4) {
                    holder.gou.setImageResource(R.drawable.star4);
                } else if (level == 5) {
                    holder.gou.setImageResource(R.drawable.star5);
                } else {
                    holder.gou.setImageResource(R.drawable.star1);
                }
                // The star strip width is the screen width minus three button widths and 20dp,
                // fitted to 5.359375:1. Each button width is 25% of screen width, capped at 3.5
                // times 4% of screen height. On 1080x2340 at density 3: 270 stays 270, width 1080
                // - 810 - 60 = 210, height 93, so height becomes 210/5.359375 = 39.
                pams = holder.gou.getLayoutParams();
                int zanwidth2 = 25 * screenwidth / 100;
                if (zanwidth2 / ((float) (4 * screenheight / 100)) >= 3.5f) {
                    zanwidth2 = (int) ((4 * screenheight / 100) * 3.5f);
                }
                pams.width = screenwidth - zanwidth2 * 3 - App.getInstance().dp2px(null, 20);
                pams.height = 4 * screenheight / 100;
                if ((float) pams.width / pams.height >= 5.359375f) {
                    pams.width = (int) (pams.height * 5.359375f);
                } else {
                    pams.height = (int) (pams.width / 5.359375f);
                }
                holder.gou.setVisibility(View.VISIBLE);
                // In Index.debugbj mode the date text shows "删除" in place of the stars, which
                // pairs with the datetext tap calling deletefxdebug.
                if (Index.debugbj) {
                    holder.datetext.setText("删除");
                    holder.datetext.setVisibility(View.VISIBLE);
                    holder.gou.setVisibility(View.GONE);
                } else {
                    holder.datetext.setVisibility(View.GONE);
                    holder.gou.setVisibility(View.VISIBLE);
                }
            }

            // Replay shows when the category's local c.txt exists or the item has huifang, and
            // category 3 then also gets the share icon; categories 2 and 1 below do the same with
            // their own folders, and category 1 checks record.txt.
            if(category==3) {
                if (new File(Index.getSDPath() + "/zuixinjianbi/" + simpleItem.picnum + "/c.txt").exists() || simpleItem.huifang) {
                    holder.gxhf.setImageResource(R.drawable.bofangnew_xml);
                    holder.gxhf.setVisibility(View.VISIBLE);
                }
                holder.zoom.setImageResource(R.drawable.share_xml);
                holder.zoom.setVisibility(View.VISIBLE);
            }
            if(category==2) {
                if (new File(Index.getSDPath() + "/zuixingx/" + simpleItem.picnum + "/c.txt").exists() || simpleItem.huifang) {
                    holder.gxhf.setImageResource(R.drawable.bofangnew_xml);
                    holder.gxhf.setVisibility(View.VISIBLE);
                }
                holder.zoom.setImageResource(R.drawable.share_xml);
                holder.zoom.setVisibility(View.VISIBLE);
            }
            if(category == 1) {
                if (new File(Index.getSDPath() + "/zuixintuse/" + simpleItem.picnum + "/record.txt").exists()|| simpleItem.huifang) {//回放
                    holder.gxhf.setImageResource(R.drawable.bofangnew_xml);
                    holder.gxhf.setVisibility(View.VISIBLE);
                }
                holder.zoom.setImageResource(R.drawable.share_xml);
                holder.zoom.setVisibility(View.VISIBLE);
            }

            // The avatar is built on a 176x176 canvas: the rounded avatar fills the centred
            // 100x100 square from 38 to 138, and a pendant image, if its file exists and decodes,
            // is drawn over the whole canvas.
            if (category != 0) {
                Bitmap iconnew = Bitmap.createBitmap(176, 176, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(iconnew);
                Bitmap mBitmapFrame = App.getInstance().makeRoundCorner(simpleItem.tx);

                canvas.drawBitmap(mBitmapFrame, new Rect(0, 0, mBitmapFrame.getWidth(), mBitmapFrame.getHeight()), new Rect(38, 38, 138, 138), paint);
                Bitmap guajianyuan = null;
                if (simpleItem.guajian >= 1) {
                    if (new File(Index.getSDPath() + "//guajian/" + simpleItem.guajian).exists()) {//直接读取
                        try {
                            guajianyuan = BitmapFactory.decodeFile(Index.getSDPath() + "//guajian/" + simpleItem.guajian);
                        } catch (Throwable t2) {
                            // BitmapFactory.decodeFile returns null on undecodable data, and the
                            // catch also maps a thrown error to null, so either way no pendant is
                            // drawn.
                            guajianyuan = null;
                        }
                    }
                    if (guajianyuan != null)
                        canvas.drawBitmap(guajianyuan, new Rect(0, 0, guajianyuan.getWidth(), guajianyuan.getHeight()), new Rect(0, 0, 176, 176), paint);
                }
                // info % 256 is the level. Levels 1 to 6, 7 to 12, 13 to 18, 19 to 24 and 25 and above
                // each pick one background.
                if (simpleItem.info % 256 > 0) {
                    // chenghaoindex is the level capped at the title list length and used 1-based,
                    // so levels past the list reuse the last title. Example: a list of 20 and
                    // level 27 pick chenghaolist[19] and render it followed by "27".
                    int yuan = simpleItem.info % 256;
                    InputStream istremthreed = null;
                    if (yuan >= 1 && yuan <= 6) {
                        istremthreed = App.getInstance().getResources().openRawResource(R.drawable.levelnew1);
                    } else if (yuan >= 7 && yuan <= 12) {
                        istremthreed = App.getInstance().getResources().openRawResource(R.drawable.levelnew2);
                    } else if (yuan >= 13 && yuan <= 18) {
                        istremthreed = App.getInstance().getResources().openRawResource(R.drawable.levelnew3);
                    } else if (yuan >= 19 && yuan <= 24) {
                        istremthreed = App.getInstance().getResources().openRawResource(R.drawable.levelnew4);
                    } else if (yuan >= 25) {
                        istremthreed = App.getInstance().getResources().openRawResource(R.drawable.levelnew5);
                    }
                    int chenghaoindex = Math.min(yuan, App.getInstance().chenghaolist.length);
                    // The decoded resource is copied as a mutable ARGB_8888 bitmap because a
                    // Canvas can only draw into a mutable bitmap.
                    Bitmap levelyuan = BitmapFactory.decodeStream(istremthreed);
                    if (istremthreed != null) istremthreed.close();
                    levelyuan = levelyuan.copy(Bitmap.Config.ARGB_8888, true);
                    Bitmap level = App.getInstance().wenzibitmap(App.getInstance().chenghaolist[chenghaoindex - 1] + yuan, -1, 0);
                    Canvas canvaslevel = new Canvas(levelyuan);
                    Rect rect = new Rect(0, 0, level.getWidth(), level.getHeight());
                    // The title text is scaled to 42 pixels tall, keeping its aspect ratio, and
                    // placed at x 65, y 9 to 51, e.g. a 120x30 text becomes 168 wide, ending at x
                    // 233.
                    int levelw = level.getWidth() * 42 / level.getHeight();
                    Rect rect2 = new Rect(65, 9, 65 + levelw, 51);
                    canvaslevel.drawBitmap(level, rect, rect2, paint);
                    holder.levelBtn.setImageBitmap(levelyuan);
                    holder.levelBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.levelBtn.setVisibility(View.GONE);
                }
                holder.avatorBtn.setImageBitmap(iconnew);
                String nametxt = simpleItem.name;
                // Names of 12 or more characters become their first 10 plus "..", so an
                // 11-character name stays whole and a 15-character one shows as 12 characters.
                if (simpleItem.name.length() >= 12) nametxt = simpleItem.name.substring(0, 10) + "..";
                holder.nameTxt.setText(nametxt);

                holder.num.setVisibility(View.VISIBLE);
            }
            // Category 0 hides every action button and the header row; category 4 hides the same
            // buttons but keeps the header.
            if (category == 0) {
                holder.zoom.setVisibility(View.GONE);
                holder.gxhf.setVisibility(View.GONE);
                holder.zhiding.setVisibility(View.GONE);
                holder.centertop.setVisibility(View.GONE);
                holder.num.setVisibility(View.GONE);
            }
            if (category == 4) {
                holder.zoom.setVisibility(View.GONE);
                holder.gxhf.setVisibility(View.GONE);
                holder.zhiding.setVisibility(View.GONE);
                holder.centertop.setVisibility(View.GONE);
            }
            // The text line needs a non-empty mingming of at most 200 characters; otherwise it is
            // hidden.
            if (!simpleItem.mingming.equals("") && simpleItem.mingming.length() <= 200) {
                //有点赞无图
                if (category == 4) {
                    String text = "";
                    // Category 4 builds the like summary from the first liker only when the first
                    // uid is 28 or 32 characters and the name is 1 to 30. A null or empty uidarray
                    // throws here and the row is hidden.
                    if ((simpleItem.uidarray[0].length() == 28 || simpleItem.uidarray[0].length() == 32) && simpleItem.namearray[0].length() > 0 && simpleItem.namearray[0].length() <= 30) {
                        text = simpleItem.namearray[0];//第一个点赞的用户名++拼接++
                        for (int i = 1; i < simpleItem.uidarray.length; i++) {
                            // Further names join with "，" while the text is under 17 characters,
                            // the name is 1 to 14 and the uid is valid, stopping at the first
                            // failure. The length is checked before appending, so 16 characters
                            // plus a 14-character name gives 31.
                            if (text.length() < 17 && (simpleItem.uidarray[i].length() == 28 || simpleItem.uidarray[i].length() == 32) && simpleItem.namearray[i].length() > 0 && simpleItem.namearray[i].length() <= 14) {
                            } else break;
                            text += "，" + simpleItem.namearray[i];
                        }
                        int vnumber = 0;
                        for (int i = 0; i < simpleItem.namearray.length; i++) {
                            if (simpleItem.namearray[i].length() > 0 && simpleItem.namearray[i].length() <= 30 && (simpleItem.uidarray[i].length() == 28 || simpleItem.uidarray[i].length() == 32)) {
                                vnumber++;
                            } else break;
                        }
                        // Example: valid names "A", "BB" and "CCC" with dznum 5 give
                        // "A，BB，CCC等5人觉得很赞".
                        text = text + "等" + simpleItem.dznum + "人觉得很赞";
                    }
                    holder.qianmingtext.setText(simpleItem.mingming);
                    holder.qianmingtext.setTextColor(0xff333333);
                    holder.qianmingtext.setVisibility(View.VISIBLE);
                    if (text.length() > 0) {
                        holder.authortext.setText(text);
                        holder.authortext.setTextColor(0xfffa7296);
                        holder.authortext.setVisibility(View.VISIBLE);
                        // Replaces the default author-line listener so the summary opens the full
                        // liker list through tjjbuidarray.
                        holder.authortext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PaperWall.getinstance().tjjbuidarray(simpleItem.uidarray, simpleItem.namearray);
                            }
                        });
                    } else {
                        holder.authortext.setVisibility(View.GONE);
                    }
                } else {
                    String textqm = simpleItem.mingming;
                    if (category == 0) {
                        String authorname = simpleItem.name;
                        // Author names over 14 characters become the first 12 plus "..", so the
                        // credit line stays short.
                        if (simpleItem.name.length() > 14) authorname = simpleItem.name.substring(0, 12) + "..";
                        if (App.getInstance().newbj && App.getInstance().judgepicnum(simpleItem.picnum)) {
                            holder.authortext.setVisibility(View.GONE);
                        } else {
                            boolean painthuifang = false;
                            boolean galleryauthor = false;
                            boolean toHuifang = false;//投稿回放
                            int paintnamelen = 0;
                            int authornamelen = 0;
                            int gongxinlen = 0;
                            String authortxt = "";
                            if ((simpleItem.paintuid.length() == 28 || simpleItem.paintuid.length() == 32) && simpleItem.paintnumber > 0) {
                                authortxt = "画师:" + simpleItem.paintname;
                                painthuifang = true;
                            } else if (simpleItem.gallerynumber > 0) {
                                authortxt = "原图:授权图库-" + simpleItem.galleryname;
                                galleryauthor = true;
                            } else if (simpleItem.valid > 0 && simpleItem.copyright.length() > 0 && simpleItem.copyright.length() <= 32) {
                                authortxt = "原图:" + simpleItem.copyright;
                            }
                            // The recorded lengths mark span boundaries. Example: paintname "Amy"
                            // gives "画师:Amy", length 6; adding "  勾线:Bob" gives 14; adding "
                            // 点击回放" gives 20. The ranges are therefore 0 to 6, 6 to 14 and 14 to
                            // 20.
                            paintnamelen = authortxt.length();
                            authortxt += "  勾线:" + authorname;
                            authornamelen = authortxt.length();

                            //投稿回放
                            if (simpleItem.huifang && simpleItem.orinumber > 0) {
                                toHuifang = true;
                            }

                            // The replay suffix and gongxinlen are set only when picnum2 is
                            // positive or the item has its own replay; the replay spans below are
                            // added under the same conditions, so a gongxinlen of 0 is never used
                            // as an end.
                            if (simpleItem.picnum2 > 0 || toHuifang) {
                                authortxt += "  点击回放";
                                gongxinlen = authortxt.length();
                            }
                            final SpannableString spsbstr = new SpannableString(authortxt);
                            // Spans are attached only when there is something to tap beyond the
                            // author; otherwise the line is plain text coloured below.
                            if (simpleItem.picnum2 > 0 || painthuifang || toHuifang) {
                                final boolean tougaoHuifangFlag = toHuifang;//投稿回放
                                ClickableSpan gongxinhuifang = new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        PaperWall.getinstance().tjjbgxhf(simpleItem.picnum2);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setUnderlineText(false);
                                        if (simpleItem.picnum2 > 0 || tougaoHuifangFlag) ds.setColor(0xfffa7296);
                                        else ds.setColor(0xff333333);
                                        ds.clearShadowLayer();
                                    }
                                };
                                ClickableSpan zuozhe = new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!App.getInstance().newbj || !App.getInstance().judgepicnum(simpleItem.picnum))
                                            PaperWall.getinstance().tjjbtzuid(simpleItem.uid);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setUnderlineText(false);
                                        if (simpleItem.picnum2 > 0 || tougaoHuifangFlag) ds.setColor(0xfffa7296);
                                        else ds.setColor(0xff333333);
                                        ds.clearShadowLayer();
                                    }
                                };
                                // This span sets no colour of its own, so the painter prefix gets
                                // its colour from the ForegroundColorSpan over the same range.
                                ClickableSpan huajing3 = new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!App.getInstance().newbj || !App.getInstance().judgepicnum(simpleItem.picnum))
                                            PaperWall.getinstance().tjjbtzuid(simpleItem.paintuid);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setUnderlineText(false);
                                        ds.clearShadowLayer();
                                    }
                                };
                                //投稿回放
                                ClickableSpan huajinghuifang = new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        // The bitmap is non-null here because category 0 rows
                                        // without a bitmap were collapsed at the start of the
                                        // bind.
                                        GougaoPlayBack.bmwidth = simpleItem.bitmap.getWidth();
                                        GougaoPlayBack.bmheight = simpleItem.bitmap.getHeight();
                                        PaperWall.getinstance().tjtougaohf(simpleItem.orinumber);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setUnderlineText(false);
                                        if (simpleItem.picnum2 > 0 || tougaoHuifangFlag) ds.setColor(0xfffa7296);
                                        else ds.setColor(0xff333333);
                                        ds.clearShadowLayer();
                                    }
                                };

                                holder.authortext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                                if (painthuifang) {
                                    spsbstr.setSpan(new ForegroundColorSpan(0xfffb8c4a), 0, paintnamelen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spsbstr.setSpan(huajing3, 0, paintnamelen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                } else if (galleryauthor) {
                                    spsbstr.setSpan(new ForegroundColorSpan(0xff36475c), 0, paintnamelen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                spsbstr.setSpan(zuozhe, paintnamelen, authornamelen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                // When both are possible, the picnum2 replay takes the suffix
                                // range and the item's own replay span is not attached.
                                if (simpleItem.picnum2 > 0) {
                                    spsbstr.setSpan(gongxinhuifang, authornamelen, gongxinlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                } else if (toHuifang) {
                                    spsbstr.setSpan(huajinghuifang, authornamelen, gongxinlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                }
                            }
                            holder.authortext.setText(spsbstr);
                            //响应CharSequence中的click事件必须添加下面的方法，不然点击不响应
                            holder.authortext.setMovementMethod(LinkMovementMethod.getInstance());

                            // The whole line is pink when a replay is offered, otherwise dark
                            // grey; spans with their own colour draw over this.
                            if (simpleItem.picnum2 > 0 || toHuifang) holder.authortext.setTextColor(0xfffa7296);
                            else holder.authortext.setTextColor(0xff333333);
                            holder.authortext.setVisibility(View.VISIBLE);
                        }
                    }
                    // The text line is pink only for categories 1 to 3 with a positive number,
                    // which is when its tap can lead to a challenge.
                    if ((category != 3 && category != 2 && category != 1) || simpleItem.number <= 0) {
                        holder.qianmingtext.setTextColor(0xff333333);
                    } else {
                        holder.qianmingtext.setTextColor(0xfffa7296);
                    }
                    holder.qianmingtext.setText(textqm);
                    holder.qianmingtext.setVisibility(View.VISIBLE);
                }
            } else {
                holder.qianmingtext.setVisibility(View.GONE);
            }
            // Category 2 items with a valid painter replace the author line with the
            // original-picture credit at 12sp, and its tap opens the painter's uid.
            if (category == 2 && (simpleItem.paintuid.length() == 28 || simpleItem.paintuid.length() == 32) && simpleItem.paintnumber > 0) {
                String authortexts = "原图：" + simpleItem.paintname;
                holder.authortext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PaperWall.getinstance().tjjbtzuid(simpleItem.paintuid);
                    }
                });
                holder.authortext.setText(authortexts);
                holder.authortext.setTextSize(12);
                holder.authortext.setVisibility(View.VISIBLE);
            }
            // For category 3 the author line becomes "查看详情" when linkcontent contains "http" and
            // is hidden otherwise, overriding anything set above.
            if (category == 3) {
                if (simpleItem.linkcontent.length() > 0 && simpleItem.linkcontent.contains("http")) {
                    holder.authortext.setText("查看详情");
                    holder.authortext.setTextColor(0xfffa7296);
                    holder.authortext.setVisibility(View.VISIBLE);
                } else {
                    holder.authortext.setVisibility(View.GONE);
                }
            }
            // Categories 3, 2 and 1 show the collect button, already filled when PaperWall.kind is
            // 1, matching the zhiding listener's kind check.
            if (category == 3) {
                if (PaperWall.getinstance().kind == 1)
                    holder.zhiding.setImageResource(R.drawable.collectj);
                else holder.zhiding.setImageResource(R.drawable.collectzp_xml);
                holder.zhiding.setVisibility(View.VISIBLE);
            }
            if (category == 2) {
                if (PaperWall.getinstance().kind == 1)
                    holder.zhiding.setImageResource(R.drawable.collectj);
                else holder.zhiding.setImageResource(R.drawable.collectzp_xml);
                holder.zhiding.setVisibility(View.VISIBLE);
            }
            if (category == 1) {
                if (PaperWall.getinstance().kind == 1)
                    holder.zhiding.setImageResource(R.drawable.collectj);
                else holder.zhiding.setImageResource(R.drawable.collectzp_xml);
                holder.zhiding.setVisibility(View.VISIBLE);
            }
            // The VIP badge and pink name need a positive category and a vip item; everything else
            // resets to the hidden badge and dark name, which clears what a recycled holder
            // showed.
            if (category > 0 && simpleItem.vip) {
                holder.vipBtn.setImageResource(R.drawable.vip);
                holder.vipBtn.setVisibility(View.VISIBLE);
                holder.nameTxt.setTextColor(0xfffa7296);
            } else {
                holder.vipBtn.setVisibility(View.GONE);
                holder.nameTxt.setTextColor(0xff333333);
            }
            // Full screen width and WRAP_CONTENT height also undo the zero height an earlier bind
            // of this holder may have set.
            ViewGroup.LayoutParams pamscanvas = holder.column.getLayoutParams();
            pamscanvas.width = screenwidth;
            pamscanvas.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.column.setLayoutParams(pamscanvas);
            holder.column.setVisibility(View.VISIBLE);
        } catch (Throwable t) {
            // Logs the position and error under the tag "detail", then hides the row so a
            // half-bound card is not shown.
            Log.e("detail", "6:" + position + " " + t.toString());
            holder.column.setVisibility(View.GONE);
        }
    }

    /**
     * Rows are the same item when their ids match; for a matched row, SimpleItem.equals decides
     * whether onBindViewHolder runs again.
     */
    private static final DiffUtil.ItemCallback<SimpleItem> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<SimpleItem>() {
                @Override
                public boolean areItemsTheSame(SimpleItem simpleItem, SimpleItem t1) {
                    return simpleItem.id == t1.id;
                }

                @Override
                public boolean areContentsTheSame(SimpleItem simpleItem, SimpleItem t1) {
                    return simpleItem.equals(t1);
                }
            };
}
