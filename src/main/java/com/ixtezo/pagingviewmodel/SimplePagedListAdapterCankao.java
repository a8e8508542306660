/*
 * Shows a paged list in a RecyclerView with two kinds of rows: ordinary work items and express
 * feed ads, chosen per position by the item's MyType string. PagedListAdapter works out list
 * changes with DIFF_CALLBACK. Ordinary rows go through bindSimpleView. It sizes every widget from
 * App's stored screen width and height, fills in text and bitmaps, and wires click listeners that
 * call into the Cankao and Index instances and into App. Ad rows place the ad's own view in a
 * frame and attach dislike and download callbacks through bindData. State shared across rows: the
 * timepicclick debounce stamp, the static mdislikeid, and the WeakHashMap of download listeners.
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
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.activity.Cankao;
import com.ixtezo.activity.Index;
import com.ixtezo.activity.MyCommentActivity;
import com.ixtezo.data.Constants;
import com.ixtezo.structure.SimpleItem;
import com.ixtezo.tool.DislikeDialog;
import com.ixtezo.tool.TToast;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

public class SimplePagedListAdapterCankao extends PagedListAdapter<SimpleItem, RecyclerView.ViewHolder> {

    /**
     * Items count as the same row when their id fields match. Their contents count as unchanged
     * when SimpleItem.equals returns true, so a changed item keeps its row and only gets rebound.
     */
    private static final DiffUtil.ItemCallback<SimpleItem> DIFF_CALLBACK
            = new DiffUtil.ItemCallback<SimpleItem>() {
        @Override
        public boolean areItemsTheSame(SimpleItem oldItem, SimpleItem newItem) {
            return oldItem.id == newItem.id;
        }

        @Override
        public boolean areContentsTheSame(SimpleItem oldItem, SimpleItem newItem) {
            return oldItem.equals(newItem);
        }
    };

    public SimplePagedListAdapterCankao() {
        super(DIFF_CALLBACK);
    }

    /**
     * Caches every view of one ordinary row so that each rebind skips findViewById. The eight bole
     * buttons are kept as an array so bindSimpleView can fill them by index from the item's
     * uidarray.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout column;
        public LinearLayout num;
        public ImageButton centertop, avatorBtn, picture, zoom, zanbutton, dashangbutton, downloadbutton, commentbutton, gxhf, zhiding, gou, videobofang, boletext, levelBtn, vipBtn, numbutton;
        public ImageButton[] bole = new ImageButton[8];
        public TextView qianmingtext, authortext, datetext, nameTxt;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            column = itemView.findViewById(R.id.column);
            picture = itemView.findViewById(R.id.pic);
            downloadbutton = itemView.findViewById(R.id.download);
            zanbutton = itemView.findViewById(R.id.zan);
            commentbutton = itemView.findViewById(R.id.comment);
            qianmingtext = itemView.findViewById(R.id.qianming);
            videobofang = itemView.findViewById(R.id.videobofang);
            gou = itemView.findViewById(R.id.gou);
            datetext = itemView.findViewById(R.id.date);
            num = itemView.findViewById(R.id.num);
            zoom = itemView.findViewById(R.id.zoom);
            gxhf = itemView.findViewById(R.id.gxhf);
            zhiding = itemView.findViewById(R.id.zhiding);
            centertop = itemView.findViewById(R.id.centertop);
            boletext = itemView.findViewById(R.id.boletext);
            bole[0] = itemView.findViewById(R.id.bole1);
            bole[1] = itemView.findViewById(R.id.bole2);
            bole[2] = itemView.findViewById(R.id.bole3);
            bole[3] = itemView.findViewById(R.id.bole4);
            bole[4] = itemView.findViewById(R.id.bole5);
            bole[5] = itemView.findViewById(R.id.bole6);
            bole[6] = itemView.findViewById(R.id.bole7);
            bole[7] = itemView.findViewById(R.id.bole8);

            authortext = itemView.findViewById(R.id.author);
            avatorBtn = itemView.findViewById(R.id.avatarBtn);
            nameTxt = itemView.findViewById(R.id.nameTxt);
            levelBtn = itemView.findViewById(R.id.levelBtn);
            dashangbutton = itemView.findViewById(R.id.dashang);
            // The dashang button is hidden once, when the holder is created, and nothing in
            // bindSimpleView makes it visible again.
            dashangbutton.setVisibility(View.GONE);
            vipBtn = itemView.findViewById(R.id.vip);
        }
    }

    /**
     * Time in milliseconds of the last click accepted by a debounced listener. There is one value
     * for the whole adapter, so a guarded click on any row blocks guarded clicks on every row for
     * the next 1000 ms.
     */
    public long timepicclick = 0;

    /**
     * Sends ad holders to the ad path and every other holder to bindSimpleView. The holder type
     * always matches getItemViewType, because onCreateViewHolder builds the holder from that
     * value.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i("loadFeedAd", "onBindViewHolder");
        if (holder instanceof AdViewHolder) {
            Log.i("AdViewHolder", "onBindViewHolder:>>>>> 1");
            final AdViewHolder adHolder = (AdViewHolder) holder;
            // An ad row is bound only when its frame was found and the item carries an ad object.
            // Otherwise the frame keeps whatever was placed in it earlier.
            if (adHolder.videoView != null) {
                TTNativeExpressAd mTTAd = getItem(position).mTTAd;
                if (mTTAd != null) {
                    View adView = mTTAd.getExpressAdView();
                    //广告view还没有parent时才加入容器
                    if (adView != null && adView.getParent() == null) {
                        Log.i("AdViewHolder", "onBindViewHolder:>>>>> 2");
                        // Clears the frame before adding, so a recycled holder never shows the
                        // previous ad next to the new one. Adding a view that already has a parent
                        // throws on Android, which is why the parent check guards this step.
                        adHolder.videoView.removeAllViews();
                        adHolder.videoView.addView(adView);
                    }
                    // mdislikeid records the position at bind time, and again whenever the ad
                    // frame is clicked.
                    mdislikeid = position;
                    adHolder.videoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mdislikeid = position;
                        }
                    });
                    bindData(adHolder, mTTAd);
                }
            }
        } else {
            Log.i("SimpleViewHolder", "onBindViewHolder:>>>>> 1");
            bindSimpleView((SimpleViewHolder) holder, position);
        }
    }

    /**
     * Fills one ordinary row and attaches its listeners. The steps run in this order: early exits,
     * the bole avatars, the click listeners, sizing, date text, the avatar composite, the level
     * badge, name and signature, and finally showing the column. Any Throwable from these steps is
     * logged and the whole column is hidden, so a bad item gives an empty row instead of a crash.
     */
    private void bindSimpleView(final SimpleViewHolder simpleViewHolder, final int position) {
        try {
            // Nearly every listener and Glide call uses Cankao.getinstance(), so without an
            // instance the row is left as it was and nothing is bound.
            if (Cankao.getinstance() == null) {
                return;
            }

            int width = App.getInstance().width;
            int height = App.getInstance().height;

            final SimpleViewHolder holder = simpleViewHolder;
            final SimpleItem simpleItem = getItem(position);

            // The column stays hidden until the end of a successful bind. Every early return or
            // exception therefore leaves it invisible.
            holder.column.setVisibility(View.GONE);

            holder.authortext.setVisibility(View.GONE);
            // A negative picnum on the first row marks an empty result, so the user sees a toast
            // once that row is bound.
            if (position == 0 && simpleItem.picnum < 0) {
                if(Cankao.getinstance()!=null) {
                    App.getInstance().inform_toast(Cankao.getinstance(), "还没有参考作品哦");
                }
            }
            // An item without a bitmap collapses to zero height and returns before any listener is
            // attached. Its buttons keep the listeners from whatever item the recycled holder
            // showed before.
            if (simpleItem.bitmap == null) {
                holder.column.getLayoutParams().height = 0;
                return;
            }
            holder.videobofang.setVisibility(View.GONE);
            holder.boletext.setVisibility(View.GONE);
            // Hides all eight bole slots and their label before showing only as many as the
            // current item needs. Without this, a recycled row would keep extra avatars from a
            // longer list.
            for (int i = 0; i < 8; i++) {
                holder.bole[i].setVisibility(View.GONE);
            }
            // Avatars are shown only outside mode 2 and only for 1 to 8 uids, one per bole slot. A
            // longer list shows none, and any error inside this block is swallowed so the rest of
            // the row still binds.
            if (Cankao.mode != 2 && simpleItem.uidarray != null) {
                try {
                    if (simpleItem.uidarray.length > 0 && simpleItem.uidarray.length <= 8) {
                        holder.boletext.setImageResource(R.drawable.bole);
                        ViewGroup.LayoutParams layoutParams5 = holder.boletext.getLayoutParams();
                        // Each bole image is made square from the smaller of 10% of screen width
                        // and 5% of screen height. For example, 1080 by 2000 gives 108 and 100,
                        // and the ratio 1.08 is at least 1, so the width becomes 100.
                        layoutParams5.width = width * 1 / 10;
                        layoutParams5.height = height * 5 / 100;
                        if (((float) layoutParams5.width / (float) layoutParams5.height) >= 1.00000f) {
                            layoutParams5.width = (int) ((float) layoutParams5.height * 1.00000f);
                        } else {
                            layoutParams5.height = (int) ((float) layoutParams5.width / 1.00000f);
                        }
                        holder.boletext.setLayoutParams(layoutParams5);
                        holder.boletext.setMaxHeight(layoutParams5.height);
                        holder.boletext.setMaxWidth(layoutParams5.width);
                        holder.boletext.setVisibility(View.VISIBLE);
                        holder.boletext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click is ignored within 1000 ms of any earlier guarded
                                // click. Holder and item are stored on Cankao before
                                // recommendother is called, so Cankao can update this row later.
                                if (Math.abs(Math.abs(System.currentTimeMillis() - timepicclick)) < 1000) {
                                    return;
                                }
                                timepicclick = System.currentTimeMillis();
                                Cankao.getinstance().holder = holder;
                                Cankao.getinstance().simpleItem = simpleItem;
                                Cankao.getinstance().recommendother(simpleItem.picnum);
                            }
                        });
                        for (int i = 0; i < simpleItem.uidarray.length; i++) {
                            // The current time is added to the URL, so Glide sees a new address on
                            // every bind and fetches the profile picture again instead of using
                            // its cache. The round default avatar covers loading, error and null
                            // cases.
                            Glide.with(Cankao.getinstance()).load("http://" + Constants.domain + ":51701/pic/profile?uid=" + simpleItem.uidarray[i] + "&time=" + System.currentTimeMillis()).error(R.drawable.mrtxcircle).placeholder(R.drawable.mrtxcircle).fallback(R.drawable.mrtxcircle).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.bole[i]);
                            ViewGroup.LayoutParams layoutParams6 = holder.bole[i].getLayoutParams();
                            layoutParams6.width = width * 1 / 10;
                            layoutParams6.height = height * 5 / 100;
                            if (((float) layoutParams6.width / (float) layoutParams6.height) >= 1.00000f) {
                                layoutParams6.width = (int) ((float) layoutParams6.height * 1.00000f);
                            } else {
                                layoutParams6.height = (int) ((float) layoutParams6.width / 1.00000f);
                            }
                            holder.bole[i].setLayoutParams(layoutParams6);
                            holder.bole[i].setMaxHeight(layoutParams6.height);
                            holder.bole[i].setMaxWidth(layoutParams6.width);
                            holder.bole[i].setVisibility(View.VISIBLE);
                            holder.bole[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (Math.abs(Math.abs(System.currentTimeMillis() - timepicclick)) < 1000) {
                                        return;
                                    }
                                    timepicclick = System.currentTimeMillis();
                                    // Finds which bole slot was tapped by matching view ids, then
                                    // opens that slot's uid. Each slot has its own layout id, so j
                                    // equals the slot index, and that index is valid in uidarray
                                    // because only slots below its length were made visible.
                                    for (int j = 0; j < holder.bole.length; j++) {
                                        if (v.getId() == holder.bole[j].getId()) {
                                            //进入他人的主页
                                            Cankao.getinstance().tjjbtzuid(simpleItem.uidarray[j]);
                                            break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Throwable throwable) {
                }
            }
            // The row's counters change only from dianzan's return value: 1 adds a like and starts
            // the animation, 0 removes one, and any other value leaves dznum alone. This listener
            // has no debounce.
            holder.zanbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ret = App.getInstance().dianzan(Cankao.getinstance(), 2, simpleItem.picnum, simpleItem.dznum, simpleItem.bznum, holder.zanbutton);
                    if (ret == 1) {
                        //点赞
                        simpleItem.dznum++;

                        //点赞成功，发送动画
                        int[] startLoc = new int[2];
                        // The animation starts at the horizontal centre of the like button. Its
                        // vertical start is measured from Index's achor view, because the screen y
                        // of that anchor is subtracted from the button's screen y.
                        holder.zanbutton.getLocationOnScreen(startLoc);
                        startLoc[0] = startLoc[0] + holder.zanbutton.getWidth() / 2;
                        int[] endLoc = new int[2];
                        Index.getinstance().achor.getLocationOnScreen(endLoc);
                        startLoc[1] = startLoc[1] - endLoc[1];
                        Cankao.getinstance().tangguoanimation(startLoc[0], startLoc[1], 1);
                    } else if (ret == 0) {
                        //取消点赞
                        simpleItem.dznum--;
                    }
                }
            });
            holder.downloadbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bznum is increased only when baozou returns 1. downloadgengxin then redraws
                    // the button from the current count either way.
                    int ret = App.getInstance().baozou(Cankao.getinstance(), 2, simpleItem.picnum, true);
                    if (ret == 1) {
                        simpleItem.bznum++;
                    }
                    App.getInstance().downloadgengxin(3, simpleItem.bznum, holder.downloadbutton);
                }
            });
            holder.commentbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Index comment fields are set before the checks, so they change even when
                    // the jump is refused. A negative picnum shows an error toast, and a click
                    // within 1000 ms of another is dropped. The started activity uses request code
                    // 9, and Cankao's result handling must match that number.
                    Index.comment_kind = 1;
                    Index.comment_number = simpleItem.picnum;
                    Index.comment_picnum = simpleItem.picnum2;
                    Index.comment_uid = simpleItem.uid;
                    if (Index.comment_number < 0) {
                        App.getInstance().inform_toastcenter(Cankao.getinstance(), "跳转出错!");
                        return;
                    }
                    if (Math.abs(Math.abs(System.currentTimeMillis() - timepicclick)) < 1000) {
                        return;
                    }
                    timepicclick = System.currentTimeMillis();
                    Intent i = new Intent();
                    i.putExtra("mykind", Index.comment_kind + "");
                    i.putExtra("mypicnum", Index.comment_number + "");
                    i.putExtra("myuid", Index.comment_uid);
                    i.setClass(Cankao.getinstance(), MyCommentActivity.class);
                    Cankao.getinstance().startActivityForResult(i, 9);
                }
            });
            holder.zoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cankao gets this row's item and holder before sharezp runs, so its code can
                    // act on this exact row.
                    Cankao.getinstance().simpleItem = simpleItem;
                    Cankao.getinstance().holder = holder;
                    Cankao.getinstance().sharezp(simpleItem.picnum);
                }
            });
            holder.gxhf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Another debounced click. Item and holder are handed to Cankao before
                    // tjjbgxhf is called with the item's picnum.
                    if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
                        return;
                    }
                    timepicclick = System.currentTimeMillis();
                    Cankao.getinstance().simpleItem = simpleItem;
                    Cankao.getinstance().holder = holder;
                    Cankao.getinstance().tjjbgxhf(simpleItem.picnum);
                }
            });
            holder.zhiding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon changes only when tjjbzd returns true, so a refused action leaves
                    // the button as it was.
                    if (Cankao.getinstance().tjjbzd(simpleItem.picnum)) {
                        holder.zhiding.setImageResource(R.drawable.collectj);
                    }
                }
            });
            holder.centertop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In mode 0, an item already marked guanzhu ignores the tap. Otherwise a true
                    // result from tjjbcenter swaps the icon and sets guanzhu, so the next bind
                    // shows the same state.
                    if (!(simpleItem.guanzhu && Cankao.mode == 0)) {
                        if (Cankao.getinstance().tjjbcenter(simpleItem.uid, simpleItem.picnum)) {
                            holder.centertop.setImageResource(R.drawable.guanzhurightj);
                            simpleItem.guanzhu = true;
                        }
                    }
                }
            });
            // The name area, avatar and level badge all share one debounced handler that opens the
            // author's uid.
            holder.num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
                        return;
                    }
                    timepicclick = System.currentTimeMillis();
                    Cankao.getinstance().tjjbtzuid(simpleItem.uid);
                }
            });
            holder.avatorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
                        return;
                    }
                    timepicclick = System.currentTimeMillis();
                    Cankao.getinstance().tjjbtzuid(simpleItem.uid);
                }
            });
            holder.levelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
                        return;
                    }
                    timepicclick = System.currentTimeMillis();
                    Cankao.getinstance().tjjbtzuid(simpleItem.uid);
                }
            });
            holder.picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
                        return;
                    }
                    timepicclick = System.currentTimeMillis();
                    Cankao.getinstance().tjtusepic(simpleItem.picnum);
                }
            });
            holder.qianmingtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without both at-lists, tapping the signature only opens the challenge, and
                    // only when number is positive.
                    if (simpleItem.atuid == null || simpleItem.atname == null) {
                        if (simpleItem.number > 0) {
                            Cankao.getinstance().gotochallenge(simpleItem.number);
                        }
                        return;
                    }
                    // atuid and atname are split on the same delimiter. The two arrays must have
                    // the same length, because a dialog choice at index which is looked up in
                    // atuidarray.
                    String[] atuidarray = simpleItem.atuid.split("_!@!_");
                    String[] atname = simpleItem.atname.split("_!@!_");
                    if (atuidarray == null || atuidarray.length < 1 || atname == null || atname.length < 1 || atname.length != atuidarray.length) {
                        if (simpleItem.number > 0) {
                            Cankao.getinstance().gotochallenge(simpleItem.number);
                        }
                        return;
                    }
                    //统计开头连续合法的uid数量
                    int mysum = 0;
                    // Counts uids from the start of the list while each one is 28 or 32 characters
                    // long and the list has at most 30 entries. It stops at the first entry that
                    // fails. For example, lengths 28, 32 and 5 give mysum = 2.
                    for (int i = 0; i < atuidarray.length; i++) {
                        if (atuidarray.length > 0 && atuidarray.length <= 30 && (atuidarray[i].length() == 28 || atuidarray[i].length() == 32)) {
                            mysum++;
                        } else {
                            break;
                        }
                    }
                    if (mysum >= 1) {
                        // The dialog lists every atname entry, and tapping one opens the uid at
                        // the same index. The challenge button is added only when number is
                        // positive.
                        AlertDialog.Builder ab = new AlertDialog.Builder(Cankao.getinstance()).setTitle("@列表").setIcon(R.drawable.logosmall).setItems(atname, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //进入他人的主页
                                Cankao.getinstance().tjjbtzuid(atuidarray[which]);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        if (simpleItem.number > 0) {
                            ab.setPositiveButton("查看挑战", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (simpleItem.number > 0) {
                                        Cankao.getinstance().gotochallenge(simpleItem.number);
                                    }
                                }
                            });
                        }
                        ab.show();
                    } else {
                        // When no leading uid passes the length check, the tap falls back to
                        // opening the challenge, as it does when the lists are missing.
                        if (simpleItem.number > 0) {
                            Cankao.getinstance().gotochallenge(simpleItem.number);
                        }
                    }
                }
            });
            holder.datetext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the date text calls deletefxdebug with the picnum, with no debounce
                    // or confirmation.
                    Cankao.getinstance().deletefxdebug(simpleItem.picnum);
                }
            });
            // The picture box starts at full screen width and at 40% of screen height in mode 0 or
            // 35% in other modes. It is then shrunk on one side to match the bitmap's aspect
            // ratio.
            ViewGroup.LayoutParams layoutParams = holder.picture.getLayoutParams();
            layoutParams.width = width;
            if (Cankao.mode == 0) {
                layoutParams.height = height * 40 / 100;
            } else {
                layoutParams.height = height * 35 / 100;
            }
            // Example: with 1080 by 2000 in mode 0, the box is 1080 by 800, ratio 1.35. A 1000 by
            // 500 bitmap has ratio 2.0. Since 1.35 is below 2.0, the height becomes 1080 / 2.0 =
            // 540 and the width stays 1080.
            float bitmapratio = (float) simpleItem.bitmap.getWidth() / (float) simpleItem.bitmap.getHeight();
            if (((float) layoutParams.width / (float) layoutParams.height) >= bitmapratio) {
                layoutParams.width = (int) ((float) layoutParams.height * bitmapratio);
            } else {
                layoutParams.height = (int) ((float) layoutParams.width / bitmapratio);
            }
            holder.picture.setLayoutParams(layoutParams);
            holder.picture.setMaxWidth(layoutParams.width);
            holder.picture.setMaxHeight(layoutParams.height);
            holder.picture.setImageBitmap(simpleItem.bitmap);
            holder.picture.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams zanbuttonlayoutParams;
            App.getInstance().zanpicgengxin(2, simpleItem.picnum, simpleItem.dznum, holder.zanbutton);
            holder.downloadbutton.setVisibility(View.INVISIBLE);
            holder.zanbutton.setVisibility(View.VISIBLE);
            App.getInstance().commentgengxin(simpleItem.commentnum, holder.commentbutton);
            holder.commentbutton.setVisibility(View.VISIBLE);
            // Mode 2 always shows the follow button in its default state. Modes 0 and 1 hide it
            // for items already marked guanzhu. Any other case shows the default icon.
            if (Cankao.mode == 2) {
                holder.centertop.setImageResource(R.drawable.guanzhuright);
                holder.centertop.setVisibility(View.VISIBLE);
            } else {
                if (simpleItem.guanzhu && (Cankao.mode == 0 || Cankao.mode == 1)) {
                    holder.centertop.setImageResource(R.drawable.guanzhurightj);
                    holder.centertop.setVisibility(View.GONE);
                } else {
                    holder.centertop.setImageResource(R.drawable.guanzhuright);
                    holder.centertop.setVisibility(View.VISIBLE);
                }
            }
            ViewGroup.LayoutParams timemayunnumLP = null;
            zanbuttonlayoutParams = holder.zanbutton.getLayoutParams();
            // The like button is 20% of screen width, capped at 70 dp. It is then fitted to a 3.5
            // to 1 shape with a height of 4% of screen height. Example: 216 by 80 has ratio 2.7,
            // below 3.5, so the height becomes 216 / 3.5 = 61, as long as the cap is not hit.
            zanbuttonlayoutParams.width = width * 20 / 100;
            int maxwidth = App.getInstance().dp2px(null, 70);
            if (zanbuttonlayoutParams.width > maxwidth) {
                zanbuttonlayoutParams.width = maxwidth;
            }
            zanbuttonlayoutParams.height = height * 4 / 100;
            if (((float) zanbuttonlayoutParams.width / (float) zanbuttonlayoutParams.height) >= 3.5f) {
                zanbuttonlayoutParams.width = (int) ((float) zanbuttonlayoutParams.height * 3.5f);
            } else {
                zanbuttonlayoutParams.height = (int) ((float) zanbuttonlayoutParams.width / 3.5f);
            }
            // The comment and download buttons copy the like button's size. Their own 3.5 check
            // then changes nothing, because that size is already close to that ratio.
            timemayunnumLP = holder.commentbutton.getLayoutParams();
            timemayunnumLP.width = zanbuttonlayoutParams.width;
            timemayunnumLP.height = zanbuttonlayoutParams.height;
            if (((float) timemayunnumLP.width / (float) timemayunnumLP.height) >= 3.5f) {
                timemayunnumLP.width = (int) ((float) timemayunnumLP.height * 3.5f);
            } else {
                timemayunnumLP.height = (int) ((float) timemayunnumLP.width / 3.5f);
            }
            timemayunnumLP = holder.downloadbutton.getLayoutParams();
            timemayunnumLP.width = zanbuttonlayoutParams.width;
            timemayunnumLP.height = zanbuttonlayoutParams.height;
            if (((float) timemayunnumLP.width / (float) timemayunnumLP.height) >= 3.5f) {
                timemayunnumLP.width = (int) ((float) timemayunnumLP.height * 3.5f);
            } else {
                timemayunnumLP.height = (int) ((float) timemayunnumLP.width / 3.5f);
            }
            holder.gou.setVisibility(View.GONE);

            // The follow button is a square of 22 dp, or 12% of screen width if that is smaller.
            // zoom, gxhf and zhiding copy that square one after another, so all four icons are the
            // same size.
            ViewGroup.LayoutParams layoutPantencent = holder.centertop.getLayoutParams();
            int icon2size = App.getInstance().dp2px(null, 22);
            if (icon2size < width * 12 / 100) {
                layoutPantencent.width = icon2size;
            } else {
                layoutPantencent.width = width * 12 / 100;
            }
            layoutPantencent.height = layoutPantencent.width;
            holder.centertop.setLayoutParams(layoutPantencent);
            holder.centertop.setMaxWidth(layoutPantencent.width);
            holder.centertop.setMaxHeight(layoutPantencent.height);

            ViewGroup.LayoutParams layoutzoom = holder.zoom.getLayoutParams();
            layoutzoom.height = layoutPantencent.height;
            layoutzoom.width = layoutPantencent.width;
            if (((float) layoutzoom.width / (float) layoutzoom.height) >= 1.00000f) {
                layoutzoom.width = (int) ((float) layoutzoom.height * 1.00000f);
            } else {
                layoutzoom.height = (int) ((float) layoutzoom.width / 1.00000f);
            }
            holder.zoom.setLayoutParams(layoutzoom);
            holder.zoom.setMaxWidth(layoutzoom.width);
            holder.zoom.setMaxHeight(layoutzoom.height);

            ViewGroup.LayoutParams layout8 = holder.gxhf.getLayoutParams();
            layout8.width = layoutzoom.width;
            layout8.height = layoutzoom.width;
            if (((float) layout8.width / (float) layout8.height) >= 1.00000f) {
                layout8.width = (int) ((float) layout8.height * 1.00000f);
            } else {
                layout8.height = (int) ((float) layout8.width / 1.00000f);
            }
            holder.gxhf.setLayoutParams(layout8);
            holder.gxhf.setMaxWidth(layout8.width);
            holder.gxhf.setMaxHeight(layout8.height);
            holder.gxhf.setImageResource(R.drawable.bofangnew_xml);

            // gxhf starts hidden and is shown again further down, only when a record file exists
            // or huifang is set.
            holder.gxhf.setVisibility(View.GONE);
            ViewGroup.LayoutParams zhiding = holder.zhiding.getLayoutParams();
            zhiding.width = layout8.width;
            zhiding.height = layout8.width;
            if (((float) zhiding.width / (float) zhiding.height) >= 1.00000f) {
                zhiding.width = (int) ((float) zhiding.height * 1.00000f);
            } else {
                zhiding.height = (int) ((float) zhiding.width / 1.00000f);
            }
            holder.zhiding.setLayoutParams(zhiding);
            holder.zhiding.setMaxWidth(zhiding.width);
            holder.zhiding.setMaxHeight(zhiding.height);

            // The date is formatted only when timemm / 100000000 is above 15000, which means
            // timemm is at least 1,500,100,000,000. Smaller values keep the fallback text.
            long time = simpleItem.timemm / 100000000;
            String qianmingtext = "未知";
            if (time > 15000) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年" + "MM月dd日");
                // Yesterday and the day before are read from the calendar before setTimeInMillis
                // reuses it for the item's time. In the other order, both dates would be wrong.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -1);
                Date dateyesterday = calendar.getTime();
                calendar.add(Calendar.DATE, -1);
                Date datebeforeyesterday = calendar.getTime();
                calendar.setTimeInMillis(simpleItem.timemm);
                Date date = calendar.getTime();
                qianmingtext = formatter.format(date);
                String today = formatter.format(new Date());
                String yesterday = formatter.format(dateyesterday);
                String beforeyesterday = formatter.format(datebeforeyesterday);
                // The item's date is compared as a full date string. Today shows only HH:mm, the
                // two days before show a prefix plus HH:mm, other dates in the current year drop
                // the year, and older dates keep the full year.
                if (qianmingtext.equals(today)) {
                    formatter = new SimpleDateFormat("HH:mm");
                    qianmingtext = formatter.format(date);
                } else if (qianmingtext.equals(yesterday)) {
                    formatter = new SimpleDateFormat("HH:mm");
                    qianmingtext = "昨天 " + formatter.format(date);
                } else if (qianmingtext.equals(beforeyesterday)) {
                    formatter = new SimpleDateFormat("HH:mm");
                    qianmingtext = "前天 " + formatter.format(date);
                } else {
                    SimpleDateFormat year = new SimpleDateFormat("yyyy年");
                    String today1 = year.format(new Date());
                    String yearSt = year.format(date);
                    if (yearSt.equals(today1)) {
                        formatter = new SimpleDateFormat("MM月dd日");
                        qianmingtext = formatter.format(date);
                    }
                }
            }
            Paint paint = new Paint();
            paint.setAlpha(0xFF);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);

            // Both suffixes are appended after the date. Excellent items get a pink date, and the
            // others a grey-blue one.
            if (qianmingtext.length() > 0) {
                if (simpleItem.excellent) {
                    qianmingtext += " 精选作品";
                }
                if (simpleItem.kindnum == 1) {
                    qianmingtext += " 独立上色";
                }
                holder.datetext.setText(qianmingtext);
                if (simpleItem.excellent) {
                    holder.datetext.setTextColor(0xFFFA7296);
                } else {
                    holder.datetext.setTextColor(0xFFB3C1D3);
                }
                holder.datetext.setVisibility(View.VISIBLE);
            } else {
                holder.datetext.setVisibility(View.GONE);
            }

            holder.zoom.setImageResource(R.drawable.share_xml);
            holder.zoom.setVisibility(View.VISIBLE);
            // The replay button appears when a record.txt exists under the item's picnum folder on
            // the SD path, or when huifang is set.
            File filerecord = new File(Index.getSDPath() + "/zuixintuse/" + simpleItem.picnum + "/record.txt");
            if (filerecord.exists() || simpleItem.huifang) {
                holder.gxhf.setImageResource(R.drawable.bofangnew_xml);
                holder.gxhf.setVisibility(View.VISIBLE);
            }

            //头像画在176*176画布中间
            Bitmap photo = Bitmap.createBitmap(176, 176, Bitmap.Config.ARGB_8888);
            // The rounded head image is scaled into the central 100 by 100 square, from 38 to 138.
            // The pendant is then drawn over the full 176 by 176 canvas, so it frames the head.
            Canvas canvas = new Canvas(photo);
            Bitmap headbitmap = App.getInstance().makeRoundCorner(simpleItem.tx);
            canvas.drawBitmap(headbitmap, new Rect(0, 0, headbitmap.getWidth(), headbitmap.getHeight()), new Rect(38, 38, 176 - 38, 176 - 38), paint);

            //绘制挂件
            if (simpleItem.guajian >= 1) {
                // A pendant is drawn only when its file exists and decodes. Decode errors are
                // swallowed, and the avatar is left without it.
                Bitmap guajian = null;
                if (new File(Index.getSDPath() + "//guajian/" + simpleItem.guajian).exists()) {
                    try {
                        guajian = BitmapFactory.decodeFile(Index.getSDPath() + "//guajian/" + simpleItem.guajian);
                    } catch (Throwable throwable) {
                    }
                }
                if (guajian != null) {
                    canvas.drawBitmap(guajian, new Rect(0, 0, guajian.getWidth(), guajian.getHeight()), new Rect(0, 0, 176, 176), paint);
                }
            }

            //绘制等级标记
            if (simpleItem.info % 256 > 0) {
                // The level is the low byte of info. Levels 1 to 6, 7 to 12, 13 to 18, 19 to 24
                // and 25 and above each pick one of five badge backgrounds. Example: info 263
                // gives level 7, which picks the second background.
                InputStream is = null;
                int level = simpleItem.info % 256;
                if (level >= 1 && level <= 6) {
                    is = App.getInstance().getResources().openRawResource(R.drawable.levelnew1);
                } else if (level >= 7 && level <= 12) {
                    is = App.getInstance().getResources().openRawResource(R.drawable.levelnew2);
                } else if (level >= 13 && level <= 18) {
                    is = App.getInstance().getResources().openRawResource(R.drawable.levelnew3);
                } else if (level >= 19 && level <= 24) {
                    is = App.getInstance().getResources().openRawResource(R.drawable.levelnew4);
                } else if (level >= 25) {
                    is = App.getInstance().getResources().openRawResource(R.drawable.levelnew5);
                }
                // The title index is capped at the list length, so levels beyond the list reuse
                // the last title. The text bitmap is the title followed by the level number.
                int titleindex = Math.min(level, App.getInstance().chenghaolist.length);
                Bitmap levelbg = BitmapFactory.decodeStream(is);
                is.close();
                // The decoded resource is copied as a mutable ARGB_8888 bitmap, because a Canvas
                // can only draw into a mutable bitmap.
                levelbg = levelbg.copy(Bitmap.Config.ARGB_8888, true);
                //绘制称号与等级文字
                Bitmap gsbitmap = App.getInstance().wenzibitmap(App.getInstance().chenghaolist[titleindex - 1] + level, Color.WHITE, 0);
                // The text is drawn at x 65, y 9 with its height scaled to 42 and its width kept
                // in proportion. For example, a 200 by 50 text bitmap becomes 168 wide.
                Canvas drawgsbitmap = new Canvas(levelbg);
                drawgsbitmap.drawBitmap(gsbitmap, new Rect(0, 0, gsbitmap.getWidth(), gsbitmap.getHeight()), new Rect(65, 9, 65 + gsbitmap.getWidth() * 42 / gsbitmap.getHeight(), 9 + 42), paint);
                holder.levelBtn.setImageBitmap(levelbg);
                holder.levelBtn.setVisibility(View.VISIBLE);
            } else {
                holder.levelBtn.setVisibility(View.GONE);
            }
            holder.avatorBtn.setImageBitmap(photo);

            String myname = simpleItem.name;
            // Names of 12 or more characters are cut to their first 10 characters plus two dots.
            // Shorter names are shown as they are.
            if (simpleItem.name.length() >= 12) {
                myname = simpleItem.name.substring(0, 10) + "..";
            }
            holder.nameTxt.setText(myname);
            holder.num.setVisibility(View.VISIBLE);

            //画签名：有挑战时为粉色，为空或超过200字不显示
            if (!simpleItem.mingming.equals("") && simpleItem.mingming.length() <= 200) {
                // A signature is shown only when it is non-empty and at most 200 characters. It is
                // pink when the item has a challenge and dark grey otherwise.
                if (simpleItem.number > 0) {
                    holder.qianmingtext.setTextColor(0xFFFA7296);
                } else {
                    holder.qianmingtext.setTextColor(0xFF333333);
                }
                holder.qianmingtext.setText(simpleItem.mingming);
                holder.qianmingtext.setVisibility(View.VISIBLE);
            } else {
                holder.qianmingtext.setVisibility(View.GONE);
            }

            holder.zhiding.setImageResource(R.drawable.collectzp_xml);
            holder.zhiding.setVisibility(View.VISIBLE);
            // VIP items show the badge and a pink name, and all other items hide the badge and
            // reset the name to dark grey. Both branches are needed, because a recycled row may
            // still carry the previous item's state.
            if (simpleItem.vip) {
                holder.vipBtn.setImageResource(R.drawable.vip);
                holder.vipBtn.setVisibility(View.VISIBLE);
                holder.nameTxt.setTextColor(0xFFFA7296);
            } else {
                holder.vipBtn.setVisibility(View.GONE);
                holder.nameTxt.setTextColor(0xFF333333);
            }

            // The column returns to full width and wrap-content height here. This undoes the zero
            // height an earlier bitmap-less item may have set on this holder, and only then does
            // the row become visible.
            ViewGroup.LayoutParams layoutcolumn = holder.column.getLayoutParams();
            layoutcolumn.width = width;
            layoutcolumn.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.column.setLayoutParams(layoutcolumn);
            holder.column.setVisibility(View.VISIBLE);
        } catch (Throwable throwable) {
            Log.e("cankao", "8:" + throwable.toString());
            simpleViewHolder.column.setVisibility(View.GONE);
        }
    }

    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_AD = 1;

    /**
     * Only MyType equal to "2" gives an ad row, and every other value gives an ordinary row. A
     * null MyType would throw here.
     */
    @Override
    public int getItemViewType(int position) {
        String myType = getItem(position).MyType;
        Log.i("loadFeedAd", "myType: " + myType);
        int type = ITEM_VIEW_TYPE_NORMAL;
        if (myType.equals("2")) {
            type = ITEM_VIEW_TYPE_AD;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_AD) {
            // 广告viewHolder;
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_ad_native_express, parent, false);
            return new AdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_simple_paging, parent, false);
            return new SimpleViewHolder(view);
        }
    }

    /**
     * Static, so every adapter instance shares it. It is updated on each ad bind and ad-frame
     * click, and nothing in this class reads it.
     */
    private static int mdislikeid = -1;

    private static class AdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout videoView;

        public AdViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.iv_listitem_express);
        }
    }

    /**
     * Every ad gets the default dislike callback. A download listener is added only for ads whose
     * interaction type is download.
     */
    private void bindData(AdViewHolder adViewHolder, TTNativeExpressAd ad) {
        bindDislike(ad, false, adViewHolder);
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            bindDownloadListener(adViewHolder, ad);
        }
    }

    /**
     * Maps each ad holder to the listener registered for it most recently. Weak keys let holders
     * be garbage-collected without an explicit removal.
     */
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    private void bindDownloadListener(AdViewHolder adViewHolder, TTNativeExpressAd ad) {
        final AdViewHolder adHolder = adViewHolder;
        // Each callback first checks isValid, so callbacks from an ad whose holder has since been
        // rebound with a newer listener are ignored.
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            // A listener is current only while the map still points to it for its holder. Binding
            // a different ad to the same holder replaces the entry and turns this one stale.
            private boolean isValid() {
                return mTTAppDownloadListenerMap.get(adHolder) == this;
            }
        };
        ad.setDownloadListener(downloadListener);
        // The listener is set on the ad before it is stored in the map. Both happen on the same
        // bind call, so isValid is true for it from then on.
        mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle, AdViewHolder adViewHolder) {
        final AdViewHolder adHolder = adViewHolder;
        // Only the default branch is used, since bindData always passes false. The custom branch
        // builds a DislikeDialog from the ad's filter words and does nothing when the words are
        // missing or empty.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(Cankao.getinstance(), dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //点击弹窗过滤词时移除广告展示
                    TToast.show(Cankao.getinstance(), "点击 " + filterWord.getName());
                    // Picking a filter word empties the ad frame, which removes the ad from view
                    // while the list item itself stays.
                    adHolder.videoView.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    TToast.show(Cankao.getinstance(), "点击了为什么看到此广告");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            //使用默认模板中默认dislike弹出样式
            ad.setDislikeCallback(Cankao.getinstance(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    TToast.show(Cankao.getinstance(), "点击 " + value);
                    //用户选择不喜欢原因后，移除广告展示
                    adHolder.videoView.removeAllViews();
                    // enforce marks a removal forced by the ad SDK. The frame has already been
                    // emptied above either way, so this only adds a toast.
                    if (enforce) {
                        TToast.show(Cankao.getinstance(), "NativeExpressActivity 模版信息流 sdk强制移除View ");
                    }
                }

                @Override
                public void onCancel() {
                    TToast.show(Cankao.getinstance(), "点击取消 ");
                }

                @Override
                public void onShow() {

                }
            });
        }
    }
}
