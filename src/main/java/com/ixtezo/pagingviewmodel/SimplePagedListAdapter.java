/*
 * Binds a paged feed of SimpleItem rows to a RecyclerView. Rows whose MyType is "2" show a native
 * express ad from the ad SDK, and every other row shows a post. getItemViewType picks the row
 * kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder sends ad rows to
 * bindData and post rows to bindSimpleView. bindSimpleView turns the Index activity's kind into a
 * category number, and that number decides which controls show, how they are sized from App's
 * screen width and height, and which Index or App method each tap calls. Most tap handlers share
 * the timepicclick timestamp as a one-second repeat guard, and several store the item and holder
 * on Index before calling it.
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

import androidx.annotation.NonNull;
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
import com.ixtezo.activity.GougaoPlayBack;
import com.ixtezo.activity.Index;
import com.ixtezo.activity.MyCommentActivity;
import com.ixtezo.data.Constants;
import com.ixtezo.structure.SimpleItem;
import com.ixtezo.tool.DislikeDialog;
import com.ixtezo.tool.TToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Items are diffed by DIFF_CALLBACK, and the view type comes from each item's MyType. Post rows
 * read global state from Index.getinstance() and App.getInstance() on every bind, so binding only
 * works while the Index instance exists.
 */
public class SimplePagedListAdapter extends PagedListAdapter<SimpleItem, RecyclerView.ViewHolder> {
    /**
     * Two items count as the same row when their id fields match, and as unchanged when equals
     * holds. A row with the same id but different contents is therefore rebound in place rather
     * than removed and inserted.
     */
    private static final DiffUtil.ItemCallback<SimpleItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<SimpleItem>() {
        @Override
        public boolean areItemsTheSame(SimpleItem oldConcert, SimpleItem newConcert) {
            return oldConcert.id == newConcert.id;
        }
        @Override
        public boolean areContentsTheSame(SimpleItem oldConcert, SimpleItem newConcert) {
            return oldConcert.equals(newConcert);
        }
    };
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;   // 普通的view
    private static final int ITEM_VIEW_TYPE_AD = 1;       // 广告类型的view

    /**
     * Static, so every adapter instance shares it. Binding an ad row stores that row's position
     * here, and tapping the ad container stores it again.
     */
    private static int mdislikeid = -1;

    /**
     * Time in milliseconds of the last accepted tap. It is shared by every row this adapter binds,
     * so a tap on one row also blocks taps on other rows for one second. Example: a tap at 5000 ms
     * is accepted, a tap at 5600 ms is ignored, and a tap at 6100 ms is accepted.
     */
    public long timepicclick = 0;
    /**
     * myuid, mykind and mypicnum are written by the comment button handler just before it puts
     * them into the Intent as extras. All rows share them, so they always hold the values from the
     * latest comment tap.
     */
    private String myuid;
    private int mykind;
    private int mypicnum;

    /**
     * Maps each ad holder to the download listener registered at its latest bind. Keys are weak,
     * so an entry disappears once its holder is no longer reachable.
     */
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap();

    /**
     * The diff callback is passed to PagedListAdapter, which uses it whenever a new PagedList is
     * submitted.
     */
    public SimplePagedListAdapter() {
        super(DIFF_CALLBACK);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than ITEM_VIEW_TYPE_AD gets the post layout, so an unknown type
        // falls back to the post row.
        if (viewType != ITEM_VIEW_TYPE_AD) {
            return new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_paging, parent, false));
        }
        else {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_ad_native_express, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.i("loadFeedAd","onBindViewHolder");
        if (holder instanceof AdViewHolder) {
            Log.i("AdViewHolder","onBindViewHolder:>>>>> 1");
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // An ad layout without the container view binds nothing, so the row stays empty.
            if (adViewHolder.videoView != null) {
              TTNativeExpressAd mTTAd = getItem(position).mTTAd;
              // With no ad object the method returns before the container is cleared, so a
              // recycled holder keeps whatever ad view it showed before.
              if (mTTAd == null) {return;}
              View mExpressadview = mTTAd.getExpressAdView();
              // A View can have only one parent, and addView on a view that already has one throws
              // IllegalStateException. The express view is therefore attached only while it is
              // detached, and the container is emptied first so views from a previous bind do not
              // stack up.
              if (mExpressadview != null && mExpressadview.getParent() == null) {
                  Log.i("AdViewHolder","onBindViewHolder:>>>>> 2");
                  adViewHolder.videoView.removeAllViews();
                  adViewHolder.videoView.addView(mExpressadview);
              }

              mdislikeid = position;

              // The listener captures the bind-time position and writes it to the static
              // mdislikeid on each tap.
              adViewHolder.videoView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      mdislikeid = position;
                  }
              });

              //设置dislike弹窗
              bindData(adViewHolder, mTTAd);
            }
        }
        else {
            Log.i("SimpleViewHolder","onBindViewHolder:>>>>> 1");

            SimpleViewHolder myholder1 = (SimpleViewHolder) holder;
            bindSimpleView(myholder1, position);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's MyType string to a view type. Example: MyType "2" gives
        // ITEM_VIEW_TYPE_AD, and "0", "1" or any other string gives ITEM_VIEW_TYPE_NORMAL.
        SimpleItem simpleitem = getItem(position);
        String type = simpleitem.MyType;
        Log.i("loadFeedAd","myType: "+type);
        if (type.equals("2")) {
            return ITEM_VIEW_TYPE_AD;
        } else {
            return ITEM_VIEW_TYPE_NORMAL;
        }
    }

    /**
     * Holds the FrameLayout into which onBindViewHolder puts the ad's express view.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout videoView;
        public AdViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.iv_listitem_express);
        }
    }

    // 数据绑定
    private void bindData(AdViewHolder adViewHolder, TTNativeExpressAd ad) {
        // The dislike handling is bound on every ad bind. The download listener is added only when
        // the ad's interaction type is download.
        bindDislike(ad, false, adViewHolder);
        // 下载类广告
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            bindDownloadListener(adViewHolder, ad);
        }
    }

    // 注册下载监听器
    private void bindDownloadListener(AdViewHolder adViewHolder, TTNativeExpressAd ad) {

        // Each bind creates a fresh listener. The callbacks act only after isValid confirms that
        // this listener is still the one mapped to the holder, so a listener left on an ad from an
        // earlier bind ignores its events once the recycled holder has been rebound.
        TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {

            // Becomes true on the first valid onDownloadActive call and is never reset for this
            // listener.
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

            // Compares by identity with the map entry. Replacing the entry for this holder makes
            // the check false for every earlier listener.
            private boolean isValid() {
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }
        };
        ad.setDownloadListener(mDownloadListener);
        // The map entry is overwritten here, and that is what invalidates the listener stored by
        // the holder's previous bind.
        mTTAppDownloadListenerMap.put(adViewHolder, mDownloadListener);
    }

    // 绑定dislike弹窗，usesCustomDislike为true为media自定义dislike弹窗，false为sdk自带弹窗
    private void bindDislike(TTNativeExpressAd ad, boolean usesCustomDislike, AdViewHolder adViewHolder) {
        // bindData passes false, so in this adapter the SDK's own dislike dialog is used. The
        // custom DislikeDialog path runs only for a true argument.
        if (usesCustomDislike) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // Without filter words the custom dialog is not installed, and no dislike callback is
            // set either, because this return also skips the SDK path below.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(Index.getinstance(), dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterword) {
                    TToast.show(Index.getinstance(), "点击 " + filterword.getName());
                      // Picking a reason empties the container, which hides the ad in this row.
                      // The item stays in the list.
                      adViewHolder.videoView.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    TToast.show(Index.getinstance(), "点击了为什么看到此广告");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        // The SDK dialog is tied to the Index activity. The callback's position and value describe
        // the chosen reason.
        ad.setDislikeCallback(Index.getinstance(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                TToast.show(Index.getinstance(), "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                adViewHolder.videoView.removeAllViews();
                // When enforce is true, only an extra toast is shown. The row's container was
                // already emptied above.
                if (enforce) {
                    TToast.show(Index.getinstance(), "NativeExpressActivity 模版信息流 sdk强制移除View ");
                }
            }

            @Override
            public void onCancel() {
                TToast.show(Index.getinstance(), "点击取消 ");
            }

            @Override
            public void onShow() {

            }
        });
    }

    /**
     * Looks up every control of the post layout once. bindSimpleView then reuses these references
     * to show, hide, size and wire the controls on each bind.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageButton picture, zanbutton, vipBtn,gxhf, zoom, zhiding, centertop, boletext,videobofang, gou, dashangbutton, downloadbutton, commentbutton;
        public TextView datetext, qianmingtext, authortext, nameTxt;
        public ImageButton levelBtn, avatorBtn;
        /**
         * Eight fixed slots for the small round avatars. bindSimpleView fills one slot per entry
         * of the item's uidarray.
         */
        public ImageButton[] bole = new ImageButton[8];
        public FrameLayout column;
        public LinearLayout num;
        public View topline;

        public SimpleViewHolder(View view) {
            super(view);

            column = view.findViewById(R.id.column);

            picture = view.findViewById(R.id.pic);

            downloadbutton = view.findViewById(R.id.download);
            zanbutton = view.findViewById(R.id.zan);
            commentbutton = view.findViewById(R.id.comment);
            qianmingtext = view.findViewById(R.id.qianming);
            datetext = view.findViewById(R.id.date);
            gou = view.findViewById(R.id.gou);
            num = view.findViewById(R.id.num);

            zoom = view.findViewById(R.id.zoom);
            gxhf = view.findViewById(R.id.gxhf);
            zhiding = view.findViewById(R.id.zhiding);
            centertop = view.findViewById(R.id.centertop);
            boletext = view.findViewById(R.id.boletext);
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
            dashangbutton = view.findViewById(R.id.dashang);
            vipBtn = view.findViewById(R.id.vip);
        }
    }
    /**
     * Binds one post row in this order: pick a category from Index.kind, exit early for rows with
     * nothing to show, set tap handlers, size the picture and buttons, fill the date or star
     * badge, build the avatar and level images, set the caption and author lines, and finally show
     * the column. Any Throwable in these steps hides the whole column instead of crashing the
     * list.
     */
    public void bindSimpleView(SimpleViewHolder holder, final int position) {
        // The shared loading view on Index is hidden on every post bind.
        Index.getinstance().loadpic.setVisibility(View.GONE);

        try {
            if (Index.getinstance() == null) { return; }

            int width = App.getInstance().width;

            int height = App.getInstance().height;

            // The same simpleItem and holder are captured by every listener created below. A tap
            // therefore acts on the item as it was at the time of this bind.
            final SimpleItem simpleItem = getItem(position);

            // The column starts hidden, and only the last step of a successful bind makes it
            // visible again. Early returns and exceptions therefore leave the row hidden.
            holder. column.setVisibility(View.GONE);

            holder.authortext.setVisibility(View.GONE);

            final int category;

            // Reduces Index.kind to a category. Example: kind -81 copies Index.bolekind; kind -35
            // gives 3; kind -13 gives 2; kind -12 gives 1; kind -53 gives 4; kind 7 or -4 gives 0;
            // and any value matched by no list, such as -1, falls to 3.
            int kind = Index.getinstance().kind;
            if (kind==-81) {
                category=Index.getinstance().bolekind;
            }
            else if (kind==-32 || kind==-33 || kind==-35 || kind==-36 || kind==-74 || kind==-79 || kind==-83 || kind==-85 || kind==-89 || kind==-90 || kind==-91) {
                category=3;
            }
            else if (kind==-11 || kind==-13 || kind==-16 || kind==-20 || kind==-73 || kind==-78) {
                category=2;
            }
            else if (kind==-10 || kind==-12 || kind==-15 || kind==-19 || kind==-77 || kind==-80) {
                category=1;
            }
            else if (kind==-52 || kind==-53 || kind==-59 || kind==-60 || kind==-86) {
                category=4;
            }
            else if (kind > 0 || kind==-4 || kind==-87 || kind==-88 || kind==-92) {
                category=0;
            }
            else {
                category=3;
            }

            // Only the first row calls recyclepage, and only for the kinds listed here. The flag
            // passed is true when that item's picnum is negative.
            if (position == 0) {
                boolean huitu = false;
                if (simpleItem.picnum < 0) {
                    huitu = true;
                }
                if (kind == -35 || kind == -15 || kind == -12 || kind == -13 || kind == -77 || kind == -78 || kind == -79 || kind == -4 || kind == -87 || kind == -88 || kind == -92 || kind == -52 || kind == -53 || kind == -60 || kind == -19 || kind == -20 || kind == -36 || kind == 28 || kind == 62 || kind==-81 || kind == -83 || kind == -80 || kind == -86 || kind > 0) {
                    Index.getinstance().recyclepage(huitu);
                }
            }
            // Without a bitmap the row collapses to zero height and skips all further binding. The
            // one exception is category 4 with a non-empty mingming, which still binds as a
            // text-only row.
            if (simpleItem.bitmap==null) {
                if (!(category == 4 && !simpleItem.mingming.equals(""))) {
                     holder.column.getLayoutParams().height = 0;
                     return;
                }
            }

            // The bole icon and all eight avatar slots are hidden first, so a recycled holder does
            // not keep avatars from another item.
            holder.boletext.setVisibility(View.GONE);
            for (int i = 0; i < 8; i++) {
                holder.bole[i].setVisibility(View.GONE);
            }

            // Avatars are shown only for categories 1 to 3 with a non-empty uidarray. The inner
            // catch means a failure here skips the remaining avatars without hiding the row.
            if (category>=1 && category<=3 && simpleItem.uidarray!=null && simpleItem.uidarray.length > 0) {
                try {
                    holder.boletext.setImageResource(R.drawable.bole);
                    ViewGroup.LayoutParams mylayout2 = holder.boletext.getLayoutParams();
                    mylayout2.width = width / 10;
                    mylayout2.height = height * 5 / 100;
                    // Turns the box of width/10 by 5% of height into a square of the smaller side.
                    // Example: for 1080x2340, the box is 108x117, the ratio 0.92 is below 1, so
                    // the height becomes 108 and the icon is 108x108.
                    if ((float) mylayout2.width / (float) mylayout2.height >= (float) 1) {
                        mylayout2.width = (int) ((float) mylayout2.height * (float) 1);
                    } else {
                        mylayout2.height = (int) ((float) mylayout2.width / (float) 1);
                    }
                    holder.boletext.setLayoutParams(mylayout2);
                    holder.boletext.setMaxHeight(mylayout2.height);
                    holder.boletext.setMaxWidth(mylayout2.width);
                    holder.boletext.setVisibility(View.VISIBLE);
                    holder.boletext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Index.getinstance().holder = holder;
                            Index.getinstance().simpleItem = simpleItem;
                            Index.getinstance().recommendother(simpleItem.picnum);
                        }
                    });

                    // Each uid fills the bole slot with the same index and gets the same square
                    // size as the icon above. With more than eight uids, the ninth index is out of
                    // range for the array, the inner catch ends the loop, and the first eight
                    // remain shown.
                    for (int i = 0; i < simpleItem.uidarray.length; i++) {
                        // The current time is appended to the request, so every bind asks Glide
                        // for a new request key. The round default image covers the placeholder,
                        // error and fallback cases.
                        Glide.with(Index.getinstance()).load("http://" + Constants.domain + ":51701/pic/profile?uid="+simpleItem.uidarray[i]+"&time="+System.currentTimeMillis()).error(R.drawable.mrtxcircle).placeholder(R.drawable.mrtxcircle).fallback(R.drawable.mrtxcircle).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.bole[i]);
                        mylayout2 = holder.bole[i].getLayoutParams();
                        mylayout2.width = width / 10;
                        mylayout2.height = height * 5 / 100;
                        if ((float) mylayout2.width / (float) mylayout2.height >= (float) 1) {
                            mylayout2.width = (int) ((float) mylayout2.height * (float) 1);
                        } else {
                            mylayout2.height = (int) ((float) mylayout2.width / (float) 1);
                        }
                        holder.bole[i].setLayoutParams(mylayout2);
                        holder.bole[i].setMaxHeight(mylayout2.height);
                        holder.bole[i].setMaxWidth(mylayout2.width);
                        holder.bole[i].setVisibility(View.VISIBLE);
                        holder.bole[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // One-second repeat guard shared through timepicclick. The
                                // timestamp is updated only when the tap is accepted.
                                if (Math.abs(Math.abs(System.currentTimeMillis() - timepicclick)) < 1000) {
                                    return;
                                }
                                timepicclick = System.currentTimeMillis();

                                // The tapped view is matched to its slot by comparing view ids.
                                // That slot's index then selects the uid passed to tjjbtzuid.
                                for (int i = 0; i < holder.bole.length; i++) {
                                    if (view.getId() == holder.bole[i].getId()) {
                                        Index.getinstance().tjjbtzuid(simpleItem.uidarray[i]);
                                        return;
                                    }
                                }
                            }
                        });
                    }
                    }catch (Throwable e){
                }
            }

            holder.zanbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Category maps to the like kind: 3 gives 8, 2 gives 3, 1 gives 2, 0 gives 1,
                    // 4 gives 9, and any other value gives 8. The bind code further down uses the
                    // same numbers for zanpicgengxin.
                    int pickind;
                    if (category==3) {
                        pickind = 8;
                    }
                    else if (category==2) {
                        pickind = 3;
                    }
                    else if (category==1){
                        pickind = 2;
                    }
                    else if (category==0) {
                        pickind = 1;
                    }
                    else if (category==4) {
                        pickind = 9;
                    }
                    else {
                        pickind=8;
                    }

                    int judge = App.getInstance().dianzan(Index.getinstance(), pickind, simpleItem.picnum,simpleItem.dznum,simpleItem.bznum,holder.zanbutton);

                    // dianzan's result updates the local count: 1 adds a like and plays the
                    // animation, 0 removes one, and any other value leaves dznum as it is.
                    if (judge == 1) {
                        simpleItem.dznum += 1;

                        // The animation starts at the horizontal centre of the like button. Its y
                        // is the button's screen y minus the screen y of Index.achor, so the point
                        // is relative to that anchor view.
                        int ints[]=new int[2];
                        holder.zanbutton.getLocationOnScreen(ints);
                        int x=ints[0];int y=ints[1];

                        x+=holder.zanbutton.getWidth()/2;

                        int ints2[]=new int[2];
                        Index.getinstance().achor.getLocationOnScreen(ints2);
                        y-=ints2[1];

                        Index.getinstance().tangguoanimation(x,y,1);
                    }
                    else if (judge == 0) {
                        simpleItem.dznum -= 1;
                    }

                }
            });

            holder.downloadbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Category maps to the pair (pickind, bpickind): 3 gives (8,2), 2 gives (3,2),
                    // 1 gives (2,3), 4 gives (9,3), and any other value gives (8,2). Category 0
                    // returns without doing anything.
                    int pickind;
                    int bpickind;
                    if (category==3) {
                        pickind = 8;
                        bpickind=2;
                    }
                    else if (category==2) {
                        pickind = 3;
                        bpickind=2;
                    }
                    else if (category==1){
                        pickind = 2;
                        bpickind=3;
                    }
                    else if (category==0) {
                        return;
                    }
                    else if (category==4){
                        pickind=9;
                        bpickind=3;
                    }
                    else {
                        pickind=8;
                        bpickind=2;
                    }

                    // bznum grows only when baozou returns 1. The button label is refreshed from
                    // the count whether or not it grew.
                    int judge = App.getInstance().baozou(Index.getinstance(), pickind, simpleItem.picnum,true);

                    if (judge == 1) {
                        simpleItem.bznum += 1;
                    }

                    App.getInstance().downloadgengxin(bpickind,simpleItem.bznum,holder.downloadbutton);

                }
            });

            holder.commentbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each category fills the three adapter fields and the four static
                    // Index.comment_ fields. Category 0 copies comment_number into comment_picnum,
                    // category 1 uses picnum2, category 3 sets 66 when contest is 1, and the
                    // others use 0. For a category outside 0 to 4, no branch runs and all of these
                    // values stay as the previous tap left them.
                    if (category==3) {
                        mykind = 5;
                        mypicnum = simpleItem.picnum;
                        myuid = simpleItem.uid;

                        Index.comment_kind = 5;
                        Index.comment_number = simpleItem.picnum;

                        Index.comment_picnum = 0;
                        Index.comment_uid = simpleItem.uid;

                        if (simpleItem.contest==1) {
                            Index.comment_picnum=66;
                        }

                    }
                    else if (category==2) {
                        mykind = 2;
                        mypicnum = simpleItem.picnum;
                        myuid = simpleItem.uid;

                        Index.comment_kind = 2;
                        Index.comment_number = simpleItem.picnum;

                        Index.comment_picnum = 0;
                        Index.comment_uid = simpleItem.uid;
                    }
                    else if (category==1){
                        mykind = 1;
                        mypicnum = simpleItem.picnum;
                        myuid = simpleItem.uid;

                        Index.comment_kind = 1;
                        Index.comment_number = simpleItem.picnum;

                        Index.comment_picnum = simpleItem.picnum2;
                        Index.comment_uid = simpleItem.uid;

                    }
                    else if (category==4){
                        mykind = 9;
                        mypicnum = simpleItem.picnum;
                        myuid = simpleItem.uid;

                        Index.comment_kind = 9;
                        Index.comment_number = simpleItem.picnum;

                        Index.comment_picnum = 0;
                        Index.comment_uid = simpleItem.uid;
                    }
                    else if (category==0){
                        mykind = 0;
                        mypicnum = simpleItem.picnum;
                        myuid = simpleItem.uid;

                        Index.comment_kind = 0;
                        Index.comment_number = simpleItem.picnum;

                        Index.comment_picnum = Index.comment_number;
                        Index.comment_uid = simpleItem.uid;
                    }

                    // A negative comment_number shows a toast and stops before the repeat guard,
                    // so timepicclick is not updated.
                    if (Index.comment_number<0) {
                        App.getInstance().inform_toastcenter(Index.getinstance(), "跳转出错!");
                        return;
                    }

                    if (Math.abs(Math.abs(System.currentTimeMillis() - timepicclick)) < 1000) {
                        return;
                    }
                    timepicclick = System.currentTimeMillis();

                    Intent intent = new Intent();
                    intent.putExtra("mykind", mykind + "");
                    intent.putExtra("mypicnum", mypicnum + "");
                    intent.putExtra("myuid", myuid);
                    intent.setClass(Index.getinstance(), MyCommentActivity.class);
                    // The numbers are sent to MyCommentActivity as strings. Request code 9 lets
                    // Index tell this result apart from other activities' results.
                    Index.getinstance().startActivityForResult(intent, 9);//最后一个整数可以在回传的时候区分是哪个跳转页面回传的值

                }
            });


            // The item and holder are stored on Index before sharing. Categories 3, 2 and 1 call
            // different share methods, and categories 0 and 4 do nothing.
            holder.zoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Index.getinstance().simpleItem=simpleItem;
                    Index.getinstance().holder=holder;
                    if (category==3) {
                        Index.getinstance().sharezppaint(simpleItem.picnum, simpleItem.baozou,simpleItem.cangouxian,simpleItem.uid);
                    }
                    if (category==2) {
                        Index.getinstance().sharezp(simpleItem.picnum, simpleItem.baozou);
                    }
                    if (category==1) {
                        Index.getinstance().sharezptuse(simpleItem.picnum);
                    }
                }
            });

            holder.gxhf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The repeat guard runs before the category check, so a tap in category 0 or 4
                    // still updates timepicclick even though it calls nothing.
                    if (Math.abs(Math.abs(System.currentTimeMillis() - timepicclick)) < 1000) {
                        return;
                    }
                    timepicclick = System.currentTimeMillis();

                    if (category==3 || category==2) {
                        Index.getinstance().simpleItem=simpleItem;
                        Index.getinstance().holder=holder;
                        Index.getinstance().tjjbgxhf(simpleItem.picnum);
                    }
                    else if (category==1) {
                        Index.getinstance().simpleItem=simpleItem;
                        Index.getinstance().holder=holder;
                        Index.getinstance().tjjbgxhf(simpleItem.picnum);
                    }
                }
            });

            // The reward button is always hidden on bind. It is sized further down for categories
            // 1 to 3 and hidden again there.
            holder.dashangbutton.setVisibility(View.GONE);

            holder.zhiding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The icon changes only when tjjbzd returns true. A false result leaves it
                    // unchanged.
                    if (Index.getinstance().tjjbzd(simpleItem.picnum)) {
                        holder.zhiding.setImageResource(R.drawable.collectj);
                    }

                }
            });

            holder.centertop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An item already marked as followed ignores the tap. A successful tjjbcenter
                    // call marks the item, so later taps and later binds of the same item see it
                    // as followed.
                    if (simpleItem.guanzhu==true) {
                        return;
                    }
                    if (Index.getinstance().tjjbcenter(simpleItem.uid,holder.centertop)) {
                        holder.centertop.setImageResource(R.drawable.guanzhurightj);
                        simpleItem.guanzhu = true;
                    }

                }
            });
            holder.num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Math.abs(Math.abs(System.currentTimeMillis() - timepicclick)) < 1000) {
                        return;
                    }
                    timepicclick = System.currentTimeMillis();

                    Index.getinstance().tjjbtzuid(simpleItem.uid);
                }
            });

            holder.avatorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check and the update of timepicclick are done while holding the class
                    // lock, so two taps cannot both pass the guard between the read and the write.
                    synchronized (SimplePagedListAdapter.class) {
                        if (Math.abs(Math.abs(System.currentTimeMillis() - timepicclick)) < 1000) {
                            return;
                        }
                        timepicclick = System.currentTimeMillis();
                    }
                    Index.getinstance().tjjbtzuid(simpleItem.uid);
                }
            });
            holder.levelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Math.abs(Math.abs(System.currentTimeMillis() - timepicclick)) < 1000) {
                        return;
                    }
                    timepicclick = System.currentTimeMillis();

                    Index.getinstance().tjjbtzuid(simpleItem.uid);
                }
            });

            // Category 3 opens the video when video is positive, and otherwise passes the item's
            // baozou flag. Category 1 opens picnum2 instead of picnum, and the other categories
            // pass true.
            holder.picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (category==3) {
                        if (simpleItem.video>0) {
                            Index.getinstance().gotovideo(simpleItem.video,simpleItem.picnum);
                        }
                        else {
                            Index.getinstance().tjjbpic(simpleItem.picnum, simpleItem.uid, simpleItem.baozou);
                        }
                    }
                    else if (category==2) {
                        Index.getinstance().tjjbpic(simpleItem.picnum, simpleItem.uid, true);
                    }
                    else if (category==1){
                        Index.getinstance().tjjbpic(simpleItem.picnum2, simpleItem.uid, true);
                    }
                    else if (category==0){
                        Index.getinstance().tjjbpic(simpleItem.picnum, simpleItem.uid, true);
                    }
                    else if (category==4) {
                        Index.getinstance().tjjbpic(simpleItem.picnum, simpleItem.uid, true);
                    }
                }
            });

            // Category 0 ignores taps on the date text, and every other category calls tjjbgou.
            holder.datetext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (category==0) {return;}

                    else {
                        Index.getinstance().tjjbgou(simpleItem.picnum);
                    }
                }
            });

            // The star badge is tappable only in category 0, which is also the only category that
            // shows it.
            holder.gou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (category == 0) {

                        Index.getinstance().gotoxingji();
                    }
                }
            });

            // Used only for categories 1 to 3. atuid and atname are parallel lists joined by the
            // "_!@!_" separator. When they cannot form a valid list, the tap falls back to opening
            // the challenge if number is positive.
            holder.qianmingtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (category==3 || category == 2 || category==1 ) {

                        if (simpleItem.atuid!=null && simpleItem.atname!=null) {

                            final String [] atuidarray = simpleItem.atuid.split("_!@!_");
                             String [] atNames = simpleItem.atname.split("_!@!_");
                             // Both splits must give the same number of entries. Example:
                             // "u1_!@!_u2" with "A_!@!_B" gives two uids and two names, while "u1"
                             // with "A_!@!_B" falls through to the challenge fallback.
                             if (atuidarray!=null && atuidarray.length>=1 && atNames!=null && atNames.length>=1 && atNames.length==atuidarray.length) {
                                 int pass=0;
                                 for (int i = 0; i < atuidarray.length; i++) {
                                     // pass counts the leading uids whose length is 28 or 32,
                                     // stopping at the first that is neither, and it stays 0 when
                                     // there are more than 30 entries. One valid first uid is
                                     // enough to show the dialog, which still lists every name.
                                     if (atuidarray.length>0 && atuidarray.length<=30 && (atuidarray[i].length()==28 || atuidarray[i].length()==32)) {
                                         pass++;
                                     }
                                     else {
                                         break;
                                     }
                                 }

                                 if (pass>=1) {
                                     AlertDialog.Builder builder1 = new AlertDialog.Builder(Index.getinstance()).setTitle("@列表").setIcon(R.drawable.logosmall).setItems(atNames, new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {
                                             Index.getinstance().tjjbtzuid(atuidarray[which]);
                                         }
                                     }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {

                                         }
                                     });

                                     // The dialog gets a button that opens the challenge only when
                                     // number is positive. The handler checks number again before
                                     // acting.
                                     if (simpleItem.number > 0) {
                                         builder1.setPositiveButton("查看挑战", new DialogInterface.OnClickListener() {
                                             @Override
                                             public void onClick(DialogInterface dialog, int which) {
                                                 if (simpleItem.number > 0) {
                                                     Index.getinstance().gotochallenge(simpleItem.number);
                                                 }
                                             }
                                         });
                                     }

                                     builder1.show();
                                 } else {
                                     if (simpleItem.number > 0) {
                                         Index.getinstance().gotochallenge(simpleItem.number);
                                     }
                                 }
                             } else {
                                 if (simpleItem.number > 0) {
                                     Index.getinstance().gotochallenge(simpleItem.number);
                                 }
                             }
                         } else {
                             if (simpleItem.number > 0) {
                                 Index.getinstance().gotochallenge(simpleItem.number);
                             }
                         }
                    }
                }
            });

            // This listener may be replaced later in the bind: category 4 with names, category 0
            // with spans, and category 2 with a valid paintuid each set their own. Category 0
            // opens the uploader's page unless newbj is set and judgepicnum accepts the picnum.
            holder.authortext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (category == 0) {

                        if (App.getInstance().newbj && App.getInstance().judgepicnum(simpleItem.picnum)) {
                        } else {
                            Index.getinstance().tjjbtzuid(simpleItem.uid);
                        }

                    } else if (category == 3) {

                        if (simpleItem.linkcontent.length() > 0) {
                            simpleItem.linkcontent.contains("http");
                        }
                    }
                }
            });

            //首页图片显示
            if (simpleItem.bitmap!=null) {
                // Fits the bitmap into a box that is the full screen width and 70% of the screen
                // height when Index.tusegaochoose is set, or 50% otherwise, keeping the bitmap's
                // aspect ratio.
                ViewGroup.LayoutParams mylayout2 = holder.picture.getLayoutParams();
                mylayout2.width = width;
                if (Index.getinstance().tusegaochoose) {
                    mylayout2.height = height * 70 / 100;
                }
                else {
                    mylayout2.height = height * 50 / 100;
                }
                float hwbili = (float) simpleItem.bitmap.getWidth() / (float) simpleItem.bitmap.getHeight();

                // The side that would overflow is shrunk. Example: a 1080x1170 box with an 800x600
                // bitmap has a box ratio of 0.92, below 1.33, so the height becomes 1080/1.33 =
                // 810 and the picture is 1080x810.
                if ((float) mylayout2.width / (float) mylayout2.height >= hwbili) {
                    mylayout2.width = (int) ((float) mylayout2.height * hwbili);
                } else {
                    mylayout2.height = (int) ((float) mylayout2.width / hwbili);
                }

                holder.picture.setLayoutParams(mylayout2);
                holder.picture.setMaxWidth(mylayout2.width);
                holder.picture.setMaxHeight(mylayout2.height);
                holder.picture.setImageBitmap(simpleItem.bitmap);
                holder.picture.setVisibility(View.VISIBLE);
            }
            else {
                holder.picture.setVisibility(View.GONE);
            }

            // The play overlay is shown only on a visible picture of a category 3 item with a
            // positive video value. It is a square one sixth of the screen width, drawn at 80%
            // opacity.
            if (holder.picture.getVisibility() == View.VISIBLE && simpleItem.video>0 && category==3) {

                holder.videobofang.setImageResource(R.drawable.videobofang_xml);
                ViewGroup.LayoutParams mylayout2 = holder.videobofang.getLayoutParams();
                mylayout2.width = width / 6;
                mylayout2.height = mylayout2.width;
                holder.videobofang.setVisibility(View.VISIBLE);
                holder.videobofang.setAlpha((float) 0.8);

                holder.videobofang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (category == 3) {
                            if (simpleItem.video>0) {
                                Index.getinstance().gotovideo(simpleItem.video,simpleItem.picnum);
                            }
                            else {
                                Index.getinstance().tjjbpic(simpleItem.picnum, simpleItem.uid, simpleItem.baozou);
                            }
                        }
                    }
                });

            }
            else {
                holder.videobofang.setVisibility(View.GONE);
            }

            // The like button's state is refreshed with the same category-to-kind numbers as the
            // like tap. Only category 0 also refreshes and shows the download button.
            if (category==4) {
                App.getInstance().zanpicgengxin(9, simpleItem.picnum, simpleItem.dznum,holder.zanbutton);
            }
            else if (category==3) {
                App.getInstance().zanpicgengxin(8, simpleItem.picnum, simpleItem.dznum,holder.zanbutton);
            }
            else if (category==2) {
                App.getInstance().zanpicgengxin(3, simpleItem.picnum, simpleItem.dznum,holder.zanbutton);
            }
            else if (category==1) {
                App.getInstance().zanpicgengxin(2, simpleItem.picnum, simpleItem.dznum,holder.zanbutton);
            }
            else if (category==0) {
                App.getInstance().zanpicgengxin(1, simpleItem.picnum, simpleItem.dznum,holder.zanbutton);
                App.getInstance().downloadgengxin(1,simpleItem.bznum,holder.downloadbutton);
                holder.downloadbutton.setVisibility(View.VISIBLE);
            }
            holder.zanbutton.setVisibility(View.VISIBLE);
            // The download button is visible only in category 0.
            if (category!=0) {
                holder.downloadbutton.setVisibility(View.GONE);
            }

            // The comment button is hidden in category 0 under the same newbj and judgepicnum
            // condition that also blocks the author taps.
            App.getInstance().commentgengxin(simpleItem.commentnum,holder.commentbutton);
            if (category==0 && App.getInstance().newbj && App.getInstance().judgepicnum(simpleItem.picnum)) {
                holder.commentbutton.setVisibility(View.GONE);
            }
            else {
                holder.commentbutton.setVisibility(View.VISIBLE);
            }

            //关注图标
            if (category!=0 && category!=4) {
                // For categories 1 to 3, the follow icon shows only for items not yet followed and
                // only when kind is not -19, -20 or -36. Otherwise it is set to the followed image
                // and hidden.
                if (simpleItem.guanzhu==false && kind!=-19 && kind!=-20 && kind!=-36) {
                    holder.centertop.setImageResource(R.drawable.guanzhuright);
                    holder.centertop.setVisibility(View.VISIBLE);
                }
                else {
                    holder.centertop.setImageResource(R.drawable.guanzhurightj);
                    holder.centertop.setVisibility(View.GONE);
                }
            }

            //调整按钮大小
            {
                // The like button is 20% of the screen width, capped at the pixel size dp2px gives
                // for 70 dp, and shaped to a 3.5:1 ratio. Example: width 216 capped to 210 against
                // a height of 93 gives a ratio of 2.26, which is below 3.5, so the height becomes
                // 60 and the button is 210x60.
                ViewGroup.LayoutParams mylayout2 = holder.zanbutton.getLayoutParams();
                mylayout2.width = width *20/100;
                if (mylayout2.width>App.getInstance().dp2px(null,(float) 70)) {
                    mylayout2.width=App.getInstance().dp2px(null,(float) 70);
                }
                mylayout2.height =height * 4/100;
                if ((float) mylayout2.width / (float) mylayout2.height >= (float) 3.5) {
                    mylayout2.width = (int) ((float) mylayout2.height * (float) 3.5);
                } else {
                    mylayout2.height = (int) ((float) mylayout2.width / (float) 3.5);
                }
                holder.zanbutton.setLayoutParams(mylayout2);
                holder.zanbutton.setMaxWidth(mylayout2.width);
                holder.zanbutton.setMaxHeight(mylayout2.height);
            }

            {
                ViewGroup.LayoutParams mylayout2 = holder.commentbutton.getLayoutParams();
                // The comment and download buttons copy the like button's final size. Reapplying
                // the 3.5 ratio leaves that size almost unchanged, so all three buttons stay the
                // same size.
                mylayout2.width = holder.zanbutton.getLayoutParams().width;
                mylayout2.height = holder.zanbutton.getLayoutParams().height;
                if ((float) mylayout2.width / (float) mylayout2.height >= (float) 3.5) {
                    mylayout2.width = (int) ((float) mylayout2.height * (float) 3.5);
                } else {
                    mylayout2.height = (int) ((float) mylayout2.width / (float) 3.5);
                }
                holder.commentbutton.setLayoutParams(mylayout2);
                holder.commentbutton.setMaxWidth(mylayout2.width);
                holder.commentbutton.setMaxHeight(mylayout2.height);
            }

            {
                ViewGroup.LayoutParams mylayout2 = holder.downloadbutton.getLayoutParams();
                mylayout2.width = holder.zanbutton.getLayoutParams().width;
                mylayout2.height = holder.zanbutton.getLayoutParams().height;
                if ((float) mylayout2.width / (float) mylayout2.height >= (float) 3.5) {
                    mylayout2.width = (int) ((float) mylayout2.height * (float) 3.5);
                } else {
                    mylayout2.height = (int) ((float) mylayout2.width / (float) 3.5);
                }
                holder.downloadbutton.setLayoutParams(mylayout2);
                holder.downloadbutton.setMaxWidth(mylayout2.width);
                holder.downloadbutton.setMaxHeight(mylayout2.height);
            }

            // Outside category 0 the star badge is hidden. Categories 1 to 3 then size the follow
            // icon and the other small buttons as equal squares.
            if (category!=0){
                holder.gou.setVisibility(View.GONE);
                if (category!=4) {
                    ViewGroup.LayoutParams mylayout2 = holder.centertop.getLayoutParams();
                    // The square side is the smaller of dp2px(22) and 12% of the screen width. The
                    // zoom, replay, pin and reward buttons all copy this side.
                    if (App.getInstance().dp2px(null,(float) 22)<width *12 /100) {
                        mylayout2.width = App.getInstance().dp2px(null, (float) 22);
                    }
                    else {
                        mylayout2.width = width*12/100;
                    }
                    mylayout2.height = mylayout2.width;

                    holder.centertop.setLayoutParams(mylayout2);
                    holder.centertop.setMaxWidth(mylayout2.width);
                    holder.centertop.setMaxHeight(mylayout2.height);

                    {
                        ViewGroup.LayoutParams mylayout3 = holder.zoom.getLayoutParams();
                        mylayout3.width = mylayout2.width;
                        mylayout3.height = mylayout2.width;
                        holder.zoom.setLayoutParams(mylayout3);
                        holder.zoom.setMaxWidth(mylayout3.width);
                        holder.zoom.setMaxHeight(mylayout3.height);
                    }
                    {
                        ViewGroup.LayoutParams mylayout3 = holder.gxhf.getLayoutParams();
                        mylayout3.width = holder.zoom.getLayoutParams().width;
                        mylayout3.height = holder.zoom.getLayoutParams().width;
                        holder.gxhf.setLayoutParams(mylayout3);
                        holder.gxhf.setMaxWidth(mylayout3.width);
                        holder.gxhf.setMaxHeight(mylayout3.height);
                        // The replay button is hidden here, and the category block further down
                        // shows it again only when a replay file exists or huifang is set.
                        holder.gxhf.setVisibility(View.GONE);
                    }
                    {
                        ViewGroup.LayoutParams mylayout3 = holder.zhiding.getLayoutParams();
                        mylayout3.width = holder.zoom.getLayoutParams().width;
                        mylayout3.height = holder.zoom.getLayoutParams().width;
                        holder.zhiding.setLayoutParams(mylayout3);
                        holder.zhiding.setMaxWidth(mylayout3.width);
                        holder.zhiding.setMaxHeight(mylayout3.height);
                    }

                    {
                        ViewGroup.LayoutParams mylayout3 = holder.dashangbutton.getLayoutParams();
                        mylayout3.width = holder.zoom.getLayoutParams().width;
                        mylayout3.height = holder.zoom.getLayoutParams().width;
                        holder.dashangbutton.setLayoutParams(mylayout3);
                        holder.dashangbutton.setMaxWidth(mylayout3.width);
                        holder.dashangbutton.setMaxHeight(mylayout3.height);

                        holder.dashangbutton.setVisibility(View.GONE);
                    }
                }
            }

            {
                // One Paint with anti-aliasing, dithering and bitmap filtering is shared by the
                // avatar, pendant and level drawings below.
                Paint paint = new Paint();
                paint.setAlpha(255);
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setFilterBitmap(true);

                if (category!=0) {

                    String date = "未知";
                    // Only a timemm of at least 1,500,100,000,000 passes, because the quotient
                    // after dividing by 100,000,000 must exceed 15000. Smaller values keep "未知",
                    // which the check below hides.
                    if (simpleItem.timemm / 100000000L > 15000L) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                        Calendar mycal = Calendar.getInstance();
                        // The calendar is stepped back one day for "昨天" and another day for "前天".
                        // It is then reset to the item's time. Matches compare "yyyy年MM月dd日" strings.
                        // Other dates get the year prefix only when it differs from the current
                        // year.
                        mycal.add(Calendar.DAY_OF_MONTH, -1);
                        Date lastyesterday = mycal.getTime();
                        mycal.add(Calendar.DAY_OF_MONTH, -1);
                        Date yesterdayd = mycal.getTime();
                        mycal.setTimeInMillis(simpleItem.timemm);
                        Date dack = mycal.getTime();

                        date = sdf.format(dack);

                        String curdate = sdf.format(new Date());
                        String yesterday = sdf.format(lastyesterday);
                        String yestt = sdf.format(yesterdayd);

                        if (date.equals(curdate)) {
                            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                            date = sdf2.format(dack);
                        } else if (date.equals(yesterday)) {
                            SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                            String date2 = sdf3.format(dack);
                            date = "昨天 " + date2;
                        } else if (date.equals(yestt)) {
                            SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                            String date2 = sdf3.format(dack);
                            date = "前天 " + date2;
                        } else {
                            date = new SimpleDateFormat("MM月dd日").format(dack);
                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年");
                            String year = sdf2.format(new Date());
                            mycal.setTimeInMillis(simpleItem.timemm);
                            Date dd = mycal.getTime();
                            String myyear = sdf2.format(dd);
                            if (!myyear.equals(year)) {
                                date = myyear + date;
                            }
                        }
                    }
                    // Tags are appended to a known date: 精选作品 for excellent items, 独立上色 for
                    // category 1 with kindnum 1, and 原创题 for original category 3 items. Excellent
                    // items also get the pink text colour.
                    if (date.length() > 0 && !date.equals("未知")) {
                        if (simpleItem.excellent==true) {
                            date=date+" 精选作品";
                        }
                        if (category==1 && simpleItem.kindnum==1) {
                            date=date+" 独立上色";
                        }
                        if (category==3 && simpleItem.original) {
                            date = date+" 原创题";
                        }

                        holder.datetext.setText(date);
                        if (simpleItem.excellent==true) {holder.datetext.setTextColor(0xfffa7296);}
                        else {
                            holder.datetext.setTextColor(0xffb3c1d3);}
                        holder.datetext.setVisibility(View.VISIBLE);
                    } else {
                        holder.datetext.setVisibility(View.GONE);
                    }

                }
                else {
                    // In category 0 the badge comes from a level number that defaults to 10. It is
                    // replaced by the name of the first entry in the item's local total folder
                    // when that name parses to a positive integer.
                    int number = 10;

                    File df = new File(Index.getSDPath() + "//zuixinpic/" + simpleItem.picnum + "/total");
                    if (df.exists()) {
                        //列出文件夹中的文件
                        File[] filearray3 = df.listFiles();//列出此抽象路径名表示的目录中的文件和目录。
                        if (filearray3.length > 0) {
                            String number2 = filearray3[0].getName();
                            // A name that is not an integer makes parseInt throw. The outer catch
                            // then hides the whole row.
                            if (Integer.parseInt(number2) > 0) {
                                number = Integer.parseInt(number2);
                            }
                        }
                    }
                    int oo;
                    // judgelevel results 2 to 5 choose star2 to star5, and any other result
                    // chooses star1.
                    oo=App.getInstance().judgelevel(number);
                    if (oo==2) {
                        holder.gou.setImageResource(R.drawable.star2);
                    }
                    else if (oo==3) {
                        holder.gou.setImageResource(R.drawable.star3);
                    }
                    else if (oo==4) {
                        holder.gou.setImageResource(R.drawable.star4);
                    }
                    else if (oo==5) {
                        holder.gou.setImageResource(R.drawable.star5);
                    }
                    else {
                        holder.gou.setImageResource(R.drawable.star1);
                    }

                    {
                    ViewGroup.LayoutParams mylayout3 = holder.gou.getLayoutParams();
                    // w is 25% of the width, capped at 3.5 times 4% of the height. The badge width
                    // is the screen width minus three times w and minus dp2px(20). Example:
                    // 1080x2340 gives w 270, and with a 60-pixel margin the badge width is 210.
                    int w = width *25/100;
                    if ((float) w /  (float) (height*4/100) >= (float) 3.5) {
                        w = (int) ((float) (height*4/100)  * (float) 3.5);
                    }
                    int w2 = width;
                    w2=w2 - w * 3 - App.getInstance().dp2px(null, (float) 20);

                    mylayout3.width = w2;

                    mylayout3.height = height * 4 / 100;
                    // The badge is then fitted to a 5.359375:1 ratio. Example: 210 wide and 93
                    // high gives a ratio of 2.26, so the height becomes 210/5.359375 = 39. The
                    // width and height are written into the badge's existing LayoutParams object.
                    if ((float) mylayout3.width / (float) mylayout3.height >= (float) 5.359375) {
                        mylayout3.width = (int) ((float) mylayout3.height * (float) 5.359375);
                    } else {
                        mylayout3.height = (int) ((float) mylayout3.width / (float) 5.359375);
                    }
                    }

                    holder.gou.setVisibility(View.VISIBLE);
                    holder.datetext.setVisibility(View.GONE);
                }

                {
                    // Categories 3, 2 and 1 each look for their own local record file under the SD
                    // path. Finding it, or a true huifang flag, shows the replay button. The share
                    // icon always shows in these categories.
                    if (category==3) {
                        File df = new File(Index.getSDPath() + "/zuixinjianbi/" + simpleItem.picnum + "/c.txt");
                        if (df.exists() || simpleItem.huifang) {
                            holder.gxhf.setImageResource(R.drawable.bofangnew_xml);
                            holder.gxhf.setVisibility(View.VISIBLE);
                        }
                        holder.zoom.setImageResource(R.drawable.share_xml);
                        holder.zoom.setVisibility(View.VISIBLE);
                    }
                    if (category==2) {
                        File df = new File(Index.getSDPath() + "/zuixingx/" + simpleItem.picnum + "/c.txt");
                        if (df.exists() || simpleItem.huifang) {
                            holder.gxhf.setImageResource(R.drawable.bofangnew_xml);
                            holder.gxhf.setVisibility(View.VISIBLE);
                        }
                        holder.zoom.setImageResource(R.drawable.share_xml);
                        holder.zoom.setVisibility(View.VISIBLE);
                    }
                    if (category==1) {
                        File df = new File(Index.getSDPath() + "/zuixintuse/" + simpleItem.picnum + "/record.txt");
                        if (df.exists() || simpleItem.huifang) {
                            holder.gxhf.setImageResource(R.drawable.bofangnew_xml);
                            holder.gxhf.setVisibility(View.VISIBLE);
                        }
                        holder.zoom.setImageResource(R.drawable.share_xml);
                        holder.zoom.setVisibility(View.VISIBLE);
                    }
                    // Category 0 hides zoom, replay, pin, follow and the name row, and shows the
                    // star badge. Category 4 hides the same buttons but leaves the name row and
                    // the badge as set earlier.
                    if (category==0) {
                        holder.zoom.setVisibility(View.GONE);
                        holder.gxhf.setVisibility(View.GONE);
                        holder.zhiding.setVisibility(View.GONE);
                        holder.gou.setVisibility(View.VISIBLE);
                        holder.centertop.setVisibility(View.GONE);
                        holder.num.setVisibility(View.GONE);
                    }
                    else if (category==4) {
                        holder.zoom.setVisibility(View.GONE);
                        holder.gxhf.setVisibility(View.GONE);
                        holder.zhiding.setVisibility(View.GONE);
                        holder.centertop.setVisibility(View.GONE);
                    }

                }
                if (category!=0) {
                    // A new 176x176 avatar image is composed on each bind. The head fills the
                    // centre square from 38 to 138, a border of 38 pixels on each side.
                    Bitmap dd = Bitmap.createBitmap(176, 176, Bitmap.Config.ARGB_8888);
                    Canvas canvas2 = new Canvas(dd);

                    Bitmap myhead=App.getInstance().makeRoundCorner(simpleItem.tx);
                    canvas2.drawBitmap(myhead, new Rect(0, 0, myhead.getWidth(), myhead.getHeight()), new Rect(38, 38, 138, 138), paint);

                    // A pendant image named by the guajian number is read from local storage and
                    // drawn over the whole 176x176 area. A missing file or a decode failure leaves
                    // the plain head.
                    if (simpleItem.guajian>=1 ) {

                        String guajianpic = Index.getSDPath() + "//guajian/" + simpleItem.guajian;

                        Bitmap guajian=null;
                        File file=new File(guajianpic);
                        if (file.exists()) {
                            try{
                                guajian= BitmapFactory.decodeFile(guajianpic);
                            }catch (Throwable e){
                                guajian=null;
                            }
                        }

                        if (guajian!=null ) {
                            canvas2.drawBitmap(guajian, new Rect(0, 0, guajian.getWidth(), guajian.getHeight()), new Rect(0, 0, 176, 176), paint);
                        }
                    }

                    // The low 8 bits of info hold the level. Bands 1–6, 7–12, 13–18, 19–24 and
                    // 25 and above each pick a background.
                    if (simpleItem.info % 256 > 0) { /**新增段位显示**/
                        InputStream background=null;
                        int level=simpleItem.info%256;
                        if (level >= 1 && level <= 6) {
                            background = App.getInstance().getResources().openRawResource(R.drawable.levelnew1);
                        }
                        else if (level >= 7 && level <= 12) {
                            background = App.getInstance().getResources().openRawResource(R.drawable.levelnew2);
                        }
                        else if (level >= 13 && level <= 18) {
                            background = App.getInstance().getResources().openRawResource(R.drawable.levelnew3);
                        }
                        else if (level >= 19 && level <= 24) {
                            background = App.getInstance().getResources().openRawResource(R.drawable.levelnew4);
                        }
                        else if (level >= 25) {
                            background = App.getInstance().getResources().openRawResource(R.drawable.levelnew5);
                        }

                        // The title index is capped at the list length, so levels past the end
                        // reuse the last title. Example: level 30 with six titles uses entry 5 and
                        // shows that title followed by 30.
                        int index = level;
                        if (index >App.getInstance().chenghaolist.length) {index = App.getInstance().chenghaolist.length;}
                        Bitmap mm = BitmapFactory.decodeStream(background);
                        if (background != null) {
                            try {
                                background.close();
                            } catch (IOException e) {
                            }
                        }
                        // decodeStream returns an immutable bitmap, and a Canvas needs a mutable
                        // one, so the bitmap is copied before text is drawn on it.
                        mm = mm.copy(Bitmap.Config.ARGB_8888, true);

                        Bitmap levelbitmap = App.getInstance().wenzibitmap(App.getInstance().chenghaolist[index - 1] + level, 0xffffffff, 0);

                        Canvas levelcanvas=new Canvas(mm);
                        // The title text is drawn from x 65 between y 9 and 51, a height of 42
                        // pixels, with its width scaled to keep its aspect ratio. Example: a
                        // 200x50 text bitmap ends at x 65 + 200*42/50 = 233.
                        levelcanvas.drawBitmap(levelbitmap,
                                new Rect(0, 0, levelbitmap.getWidth(), levelbitmap.getHeight()),
                                new Rect(65, 9, 65 + levelbitmap.getWidth() * 42 / levelbitmap.getHeight(), 51),
                                paint);

                        holder.levelBtn.setImageBitmap(mm);
                        holder.levelBtn.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.levelBtn.setVisibility(View.GONE);
                    }

                    holder.avatorBtn.setImageBitmap(dd);
                    String mybelong = simpleItem.name;
                    // Names of 12 or more characters are cut to their first 10 plus "..". Example:
                    // a 12-character name shows as 10 characters followed by "..".
                    if (simpleItem.name.length() >= 12) {
                        mybelong = simpleItem.name.substring(0, 10) + "..";
                    }
                    holder.nameTxt.setText(mybelong);
                    holder.num.setVisibility(View.VISIBLE);

                }

            }

            //名称显示
            if (simpleItem.mingming.equals("") || simpleItem.mingming.length()>350) {
                // An empty caption or one longer than 350 characters hides the caption line.
                holder.qianmingtext.setVisibility(View.GONE);
            }
            else {
                if (category==4){

                    String show1="";
                    // The liker line needs a valid first entry: a uid of length 28 or 32 and a
                    // name of 1 to 30 characters. If the first entry fails, show1 stays empty and
                    // the author line is hidden.
                    if ((simpleItem.uidarray[0].length()==28 || simpleItem.uidarray[0].length()==32) && simpleItem.namearray[0].length()>0 && simpleItem.namearray[0].length() <= 30) {
                        show1=simpleItem.namearray[0];
                        int i=1;

                        int wordnum = 17 - 0;

                        // Further names of 1 to 14 characters are joined with "，" while the text
                        // is still shorter than 17 characters. The loop stops at the first invalid
                        // entry or once the line reaches that length.
                        while (i < simpleItem.uidarray.length) {
                            if (show1.length() < wordnum) {
                                if ((simpleItem.uidarray[i].length()==28 || simpleItem.uidarray[i].length()==32) && simpleItem.namearray[i].length()>0 && simpleItem.namearray[i].length() <= 14) {
                                    show1 = show1 + "，" + simpleItem.namearray[i];
                                    i++;
                                }
                                else {
                                    break;
                                }
                            }
                            else {
                                break;
                            }
                        }

                        for (i=0;i<simpleItem.namearray.length;i++) {
                            if (simpleItem.namearray[i].length()>0 && simpleItem.namearray[i].length() <= 30 && (simpleItem.uidarray[i].length()==28 || simpleItem.uidarray[i].length()==32)) {

                            }
                            else {
                                break;
                            }
                        }

                        // The like count dznum is appended after the names.
                        show1=show1+"等"+simpleItem.dznum+"人觉得很赞";
                    }

                    // The caption is set for category 4 whether or not the liker line was built.
                    // The liker line goes into authortext and opens the full uid and name lists
                    // when tapped.
                    holder.qianmingtext.setText(simpleItem.mingming);
                    holder.qianmingtext.setTextColor(0xff333333);
                    holder.qianmingtext.setVisibility(View.VISIBLE);

                    if (show1.length()>0) {
                        holder.authortext.setText(show1);
                        holder.authortext.setTextColor(0xfffa7296);
                        holder.authortext.setVisibility(View.VISIBLE);

                        holder.authortext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               Index.getinstance().tjjbuidarray(simpleItem.uidarray,simpleItem.namearray);
                            }
                        });
                    }
                    else {
                        holder.authortext.setVisibility(View.GONE);
                    }

                }
                else {
                    String mingming = simpleItem.mingming;

                    if (category==0) {

                        String name = simpleItem.name;
                        // The name is shortened when it has more than 14 characters, keeping the
                        // first 12 plus "..".
                        if (simpleItem.name.length()>14) {
                            name = simpleItem.name.substring(0,12)+"..";
                        }

                        if (App.getInstance().newbj && App.getInstance().judgepicnum(simpleItem.picnum)) {
                            holder.authortext.setVisibility(View.GONE);
                        }
                        else {
                            String paint="";
                            int colorma2=0;
                            if ((simpleItem.paintuid.length()==28 || simpleItem.paintuid.length()==32) && simpleItem.paintnumber>0) {
                                paint="画师:"+simpleItem.paintname;
                                colorma2=1;
                            }
                            else if (simpleItem.gallerynumber>0) {
                                paint = "原图:授权图库-" + simpleItem.galleryname;
                                colorma2=2;
                            }
                            else if (simpleItem.valid > 0 && simpleItem.copyright.length() > 0 && simpleItem.copyright.length() <= 32) {
                                paint = "原图:"+simpleItem.copyright;
                            }
                            // mymm marks the end of the credit and mymm2 the end of the name.
                            // Example: "画师:Ann" gives mymm 6, adding "  勾线:Bob" gives mymm2 14,
                            // and "  点击回放" extends the text to 20.
                            int mymm = paint.length();
                            String authorshow=paint+"  勾线:"+name;

                            int mymm2=authorshow.length();
                            int bf=0;
                            // bf is 1 when the item has huifang set and a positive orinumber.
                            // Together with a positive picnum2, it decides whether the replay link
                            // text is added.
                            if (simpleItem.huifang && simpleItem.orinumber>0) {
                                bf=1;
                            }

                            if (simpleItem.picnum2 > 0 || bf==1) {
                                authorshow = authorshow + "  点击回放";
                            }

                            SpannableString spanStr = new SpannableString(authorshow);

                            // Spans are added only when there is something to tap: a replay link
                            // or a painter credit. Otherwise the line is shown as plain text.
                            if (simpleItem.picnum2 > 0 || colorma2 == 1 || bf==1) {

                                ClickableSpan xianmingclickablespan = new ClickableSpan() {

                                    @Override
                                    public void onClick(View widget) {
                                        Index.getinstance().tjjbgxhf(simpleItem.picnum2);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setUnderlineText(false);    //去除超链接的下划线
                                        ds.setColor(0xfffa7296);
                                        ds.clearShadowLayer();
                                    }
                                };
                                ClickableSpan mymingclickablespan = new ClickableSpan() {

                                    @Override
                                    public void onClick(View widget) {
                                        if (App.getInstance().newbj && App.getInstance().judgepicnum(simpleItem.picnum)) {


                                        } else {
                                            Index.getinstance().tjjbtzuid(simpleItem.uid);
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setUnderlineText(false);    //去除超链接的下划线
                                        ds.setColor(0xfffa7296);
                                        ds.clearShadowLayer();
                                    }
                                };
                                ClickableSpan mintuseclickablespan = new ClickableSpan() {

                                    @Override
                                    public void onClick(View widget) {

                                        if (App.getInstance().newbj && App.getInstance().judgepicnum(simpleItem.picnum)) {


                                        } else {
                                            Index.getinstance().tjjbtzuid(simpleItem.paintuid);
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setUnderlineText(false);    //去除超链接的下划线
                                        ds.clearShadowLayer();

                                    }
                                };
                                ClickableSpan originClickableSpan = new ClickableSpan() {

                                    @Override
                                    public void onClick(View widget) {

                                        // The bitmap size is passed through GougaoPlayBack's
                                        // static fields before tjtougaohf is called.
                                        GougaoPlayBack.bmwidth = simpleItem.bitmap.getWidth();
                                        GougaoPlayBack.bmheight = simpleItem.bitmap.getHeight();
                                        Index.getinstance().tjtougaohf(simpleItem.orinumber);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setUnderlineText(false);    //去除超链接的下划线
                                        ds.setColor(0xfffa7296);
                                        ds.clearShadowLayer();
                                    }
                                };

                                // An empty click listener is set, so only the spans react to taps
                                // on this line.
                                holder.authortext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });


                                // A painter credit is orange and opens the painter's page, and a
                                // gallery credit is only coloured. The name part always opens the
                                // uploader's page, unless newbj and judgepicnum hold.
                                if (colorma2 == 1) {
                                    spanStr.setSpan(new ForegroundColorSpan(0xfffb8c4a), 0, mymm, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spanStr.setSpan(mintuseclickablespan, 0, mymm, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                                else if (colorma2 == 2) {
                                    spanStr.setSpan(new ForegroundColorSpan(0xff36475c), 0, mymm, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                spanStr.setSpan(mymingclickablespan, mymm, mymm2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                // The tail after mymm2 replays picnum2 when that is positive.
                                // Otherwise it opens the origin replay when bf is 1.
                                if (simpleItem.picnum2 > 0) {
                                    spanStr.setSpan(xianmingclickablespan, mymm2, authorshow.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                } else if (bf == 1) {
                                    spanStr.setSpan(originClickableSpan, mymm2, authorshow.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                            }

                            holder.authortext.setText(spanStr);
                            holder.authortext.setMovementMethod(LinkMovementMethod.getInstance());
                            holder.authortext.setTextColor(0xfffa7296);
                            holder.authortext.setVisibility(View.VISIBLE);
                        }
                    }
                    // Category 3 shows "查看详情" in the author line only when linkcontent contains
                    // "http". The contest value 1 or 2 adds a status prefix to the caption.
                    if (category==3) {
                        if (simpleItem.linkcontent.length()>0 && simpleItem.linkcontent.contains("http")) {
                            holder.authortext.setText("查看详情");
                            holder.authortext.setTextColor(0xfffa7296);
                            holder.authortext.setVisibility(View.VISIBLE);
                        }
                        else {
                            holder.authortext.setVisibility(View.GONE);
                        }

                        if (simpleItem.contest==1) {
                            mingming="【正在进行】"+mingming;
                        }
                        else if (simpleItem.contest==2){
                            mingming="【已结束】"+mingming;
                        }

                    }
                    // Categories 1 to 3 with a positive number draw the caption in the highlight
                    // colour, and everything else uses dark grey.
                    if ((category==3 || category==2 || category==1) && simpleItem.number>0) {
                        holder.qianmingtext.setTextColor(0xfffa7296);
                    }
                    else {
                        holder.qianmingtext.setTextColor(0xff333333);
                    }
                    holder.qianmingtext.setText(mingming);
                    holder.qianmingtext.setVisibility(View.VISIBLE);
                }
            }

            // For category 2 with a valid painter, this replaces whatever the author line held
            // with the painter's credit in 12sp text. A tap opens the painter's page.
            if (category==2 && (simpleItem.paintuid.length()==28 || simpleItem.paintuid.length()==32) && simpleItem.paintnumber>0 ) {
                String paint="原图："+simpleItem.paintname;

                holder.authortext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Index.getinstance().tjjbtzuid(simpleItem.paintuid);
                    }
                });

                holder.authortext.setText(paint);
                int titlset = 12;

                holder.authortext.setTextSize((float) titlset);
                holder.authortext.setVisibility(View.VISIBLE);
            }

            // The collect button is shown for categories 1 to 3. Category 0 and category 4 hid it
            // earlier in the bind.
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

            // The VIP badge and the highlighted name apply only to positive categories. Category 0
            // and negative bolekind values fall to the plain style.
            if (category>0 && simpleItem.vip) {
                holder.vipBtn.setImageResource(R.drawable.vip);
                holder.vipBtn.setVisibility(View.VISIBLE);
                holder.nameTxt.setTextColor(0xfffa7296);
            }
            else {
                holder.vipBtn.setVisibility(View.GONE);
                holder.nameTxt.setTextColor(0xff333333);
            }

            // The column gets the full screen width and a wrapping height, which undoes a zero
            // height set on this holder by an earlier early return. It becomes visible only here,
            // at the end of a bind that raised no exception.
            ViewGroup.LayoutParams wlayoutp = holder.column.getLayoutParams();
            wlayoutp.width = width;
            wlayoutp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            holder.column.setLayoutParams(wlayoutp);
            holder.column.setVisibility(View.VISIBLE);

        }
        catch (Throwable e){
            // Any Throwable in the bind hides the whole row, leaving the row out of view instead
            // of half-bound.
            holder.column.setVisibility(View.GONE);
        }
    }
}
