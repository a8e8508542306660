/*
 * Runs one picture-coloring screen. onCreate loads a line-art overlay, a region map and a
 * sample-color image for the picture number in Index.picnum, merges tiny regions, and puts a
 * patterned blank canvas under the line art. A tap passes through the pan and zoom state kept by
 * TouchListener; tuse then copies the sample colors of the tapped region, or of a nearby unfilled
 * one, into the static bitmap bm and advances the ywc/totalquyu progress. When every counted
 * region is filled, submit or finish opens RelaxResult, sometimes after a full-screen video ad.
 * The activity also hosts a banner ad and three payment flows that talk to the app server through
 * MyThread sockets, with results arriving on myHandler or in onResume, while the MyThread2 poller
 * relays the finishbj and videoadfinishflag flags to the UI thread.
 */
package com.ixtezo.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.plattysoft.leonids.ParticleSystem;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.TTAdManagerHolder;
import com.ixtezo.pay.PayResult;
import com.ixtezo.pay.QpayApi;
import com.ixtezo.tool.DislikeDialog;
import com.ixtezo.tool.MD5;
import com.ixtezo.tool.TToast;
import com.ixtezo.util.Util;
import com.ixtezo.util.VideoAdUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;

/**
 * Implements IOpenApiListener so the QQ pay API can deliver payment responses to onOpenResponse
 * once onNewIntent hands it the returning intent.
 */
public class Relax extends BaseActivity implements IOpenApiListener {

    /**
     * Banner ad currently rendered into mExpressContainer; kept so onDestroy can destroy it.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Ad loader created in initTTSDKConfig; loadExpressAd uses it, so that method must not run
     * before initTTSDKConfig.
     */
    private TTAdNative mTTAdNative;
    private FrameLayout mExpressContainer;
    private long startTime = 0L;
    private boolean mHasShowDownloadActive = false;

    /**
     * Must run before loadExpressAd, which reads mTTAdNative. It also calls
     * requestPermissionIfNecessary on the shared holder.
     */
    private void initTTSDKConfig() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
    }

    /**
     * Hides the banner slot until an ad actually loads, so the layout reserves no space for an
     * empty container.
     */
    private void initView() {
        mExpressContainer = findViewById(R.id.express_container);
        mExpressContainer.setVisibility(View.GONE);
    }
    /**
     * Requests banner template ads of the given size (onCreate passes dp values) and renders the
     * first one. The container is shown up front and hidden again on an error or an empty result.
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        // Clears any earlier banner before a new request so a reload never stacks two ad views.
        mExpressContainer.removeAllViews();
        mExpressContainer.setVisibility(View.VISIBLE);

        int expressWidth = expressViewWidth;
        int expressHeight = expressViewHeight;
        // 创建横幅模板广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(expressWidth,expressHeight)
                .setImageAcceptedSize(600,90)
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(Relax.this, "load error : " + code + ", " + message);
                // On failure the container goes back to GONE so the image area is not left with a
                // blank strip.
                mExpressContainer.removeAllViews();
                mExpressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list counts as no fill: the slot is hidden and nothing is
                // rendered.
                if (ads == null || ads.size() == 0){
                    mExpressContainer.setVisibility(View.GONE);
                    return;
                }
                MobclickAgent.onEvent(Relax.this, "relaxbannerad");
                // Only the first of the up to three requested ads is used. The 30 000 ms slide
                // interval sets how often the SDK rotates its creatives.
                mTTAd = ads.get(0);
                mTTAd.setSlideIntervalTime(30*1000);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                // render() is asynchronous. The view reaches the container only in
                // onRenderSuccess, which is why bindAdListener runs before this call.
                mTTAd.render();
            }
        });
    }

    /**
     * Wires render and dislike callbacks onto a banner ad, plus download callbacks for
     * download-type ads. It must be called before render().
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Replaces the contents rather than appending, so a re-render leaves exactly one
                // ad view in the container.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // Ads that are not download-type need no download listener, so the method ends here for
        // them.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(Relax.this, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(Relax.this, "下载失败，点击重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }
    /**
     * 设置广告的不喜欢
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // The custom branch needs the ad's own filter words; when there are none it returns
        // without attaching any dislike UI.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()){
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    TToast.show(Relax.this, "点击 " + filterWord.getName());
                    mExpressContainer.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    TToast.show(Relax.this, "点击了为什么看到此广告");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(Relax.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                TToast.show(Relax.this, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
                // The extra toast fires only when the callback reports enforce as true; the
                // container is cleared in both cases.
                if (enforce) {
                    TToast.show(Relax.this, "NativeExpressActivity 模版信息流 sdk强制移除View ");
                }
            }

            @Override
            public void onCancel() {
                TToast.show(Relax.this, "点击取消 ");
            }

            @Override
            public void onShow() {

            }
        });

    }

    /**
     * Applies the outcome of a WeChat payment that sendPayReq started. Index.wechatfinish is read
     * as 0 for no result, 1 for success and anything else for failure, and it is reset to 0 here
     * so each result is applied once. The method ends by checking that the canvas still exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(Index.wechatfinish != 0){
            if(Index.wechatfinish == 1) {
                // Price to month table: 16 gives 3, 28 gives 6, 48 gives 12 and any other price
                // gives 1. The same table appears in onOpenResponse and myHandler, so all three
                // must change together.
                int addtimes1 = 0;
                if(App.price == 16){
                    addtimes1 = 3;
                } else if(App.price == 28){
                    addtimes1 = 6;
                } else if(App.price == 48){
                    addtimes1 = 12;
                } else {
                    addtimes1 = 1;
                }
                // When Index.huiyuan is already positive, the months extend the stored expiry
                // date. Otherwise the count is replaced and the new expiry is counted from today.
                if(Index.huiyuan > 0){
                    if(addtimes1 >= 3){
                        // The extra notice is shown only for packages of 3 months or more.
                        App.getInstance().inform(this, "赠送奖励将在退出重新登录后生效~");
                    }
                    App.getInstance().inform(this, "支付成功，会员有效期增加" + addtimes1 +"个月！");
                    Index.huiyuan += addtimes1;
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    // The stored expiry is parsed as year-month-day. Today is used instead for the
                    // placeholder value, for a split that is not three parts, for a number that
                    // fails to parse, and for a year, month or day outside the accepted ranges.
                    if(Index.huiyuanexpire.equals("未知")) {
                        Date myDate = new Date();// 获取当前日期
                        calendar.setTime(myDate);
                    } else {
                        String[] dateSplit = Index.huiyuanexpire.split("-");
                        if(dateSplit != null && dateSplit.length == 3) {
                            try {
                                int yearn = Integer.parseInt(dateSplit[0]);
                                int monthn = Integer.parseInt(dateSplit[1]);
                                int dayn = Integer.parseInt(dateSplit[2]);
                                if (yearn >= 2018 && monthn >= 1 && monthn <= 12 && dayn >= 1 && dayn <= 31) {
                                    // Calendar months are zero-based, hence monthn - 1.
                                    calendar.set(yearn, monthn - 1, dayn);
                                } else {
                                    Date myDate = new Date();// 获取当前日期
                                    calendar.setTime(myDate);
                                }
                            } catch (Throwable e) {
                                Date myDate = new Date();// 获取当前日期
                                calendar.setTime(myDate);
                            }
                        } else {
                            Date myDate = new Date();// 获取当前日期
                            calendar.setTime(myDate);
                        }
                    }
                    // Calendar.add rolls the year over and clamps the day: an expiry on the 31st
                    // plus 3 months lands on the last day of the target month when that month is
                    // shorter.
                    calendar.add(Calendar.MONTH, addtimes1);//增加对应月数
                    // Written back in the same yyyy-MM-dd form that the parser above expects.
                    Index.huiyuanexpire = formatter.format(calendar.getTime());
                } else {
                    if(addtimes1 >= 3){
                        App.getInstance().inform(this, "赠送奖励将在退出重新登录后生效~");
                    }
                    App.getInstance().inform(this, "支付成功，会员已开通！");
                    Index.huiyuan = addtimes1;
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    Date myDate = new Date();// 获取当前日期
                    calendar.setTime(myDate);
                    calendar.add(Calendar.MONTH, addtimes1);//增加对应月数
                    Index.huiyuanexpire = formatter.format(calendar.getTime());
                }
                // Reports the success to the server with kind 1638 and the order id that MyThread
                // read. The else branch below reports a failure as kind 1639 with the same id.
                new MyThread(2, 1638, wechatpayid).start();

            } else {
                new MyThread(2, 1639, wechatpayid).start();
            }
            // Both flags are cleared so a later resume neither reports again nor shows the
            // missing-result notice.
            Index.wechatfinish = 0;
            wechatsend = false;
        } else {
            // wechatsend is set in sendPayReq. Resuming with it still set but no result flag shows
            // the feedback instructions once, then clears it.
            if (wechatsend) {
                App.getInstance().inform(this, "微信支付结果获取失败，如已支付但尚未生效，请在主页‘我’-‘个人资料’-‘设置’-‘问题反馈’中提交反馈，管理员将进行处理", false);
                wechatsend = false;
            }
        }
        // A null canvas or a picnum below 101 counts as lost state. finishbj makes MyThread2 close
        // the screen about 2 seconds later through message 404.
        if (Relax.bm == null || Relax.picnum < 101) {
            App.getInstance().inform_toast(this, "手机内存不足，退出页面");
            finishbj = true;
        }
    }

    /**
     * Overlay buttons found in ui(); onKeyDown closes intro and then inform before it exits.
     */
    public ImageButton intro, inform, music;
    /**
     * Height available to the three stacked image views: the screen height, minus 45 dp when a
     * banner will be shown.
     */
    public int imgheight;
    public TextView finish;
    public ImageButton unfinish, find, submit;
    private ImageView imageview;
    private ImageView imageview3;
    private ImageView imageview2;
    public ImageButton numplus;
    public ImageButton star;
    /**
     * Snapshot of bm that tuse takes before painting a region. It is shown on imageview2 and faded
     * out to animate the change.
     */
    public Bitmap bm2;
    /**
     * Current colored canvas. tuse replaces it with a new bitmap on each tap, and onDestroy
     * recycles it because it is static.
     */
    public static Bitmap bm;
    /**
     * Line-art overlay shown on imageview3; after onCreate it may be a pure alpha mask (see
     * supportcolor).
     */
    public static Bitmap bm3;
    /**
     * Picture number copied from Index.picnum in onCreate; the memory checks treat values below
     * 101 as invalid.
     */
    public static int picnum = 101;

    /**
     * False when the line art is mostly opaque, in which case onCreate converts it to an alpha
     * mask.
     */
    public static boolean supportcolor = false;
    /**
     * Number of regions that must be filled; onCreate recomputes it from the regions that survive
     * merging.
     */
    public static int totalquyu = 10;
    /**
     * Count of filled regions, reset in onCreate and raised by tuse.
     */
    public static int ywc = 0;
    /**
     * Last ywc value drawn by jindutiaogengxin, so repeat calls with no change do nothing; -1
     * forces the first draw.
     */
    public int ywcold = -1;

    /**
     * Guards the one-time completion effects in jindutiaogengxin.
     */
    public boolean finishnotice = false;
    /**
     * Filled flags indexed by region code, a number from 0 to 999 derived from a region-map color.
     */
    public boolean[] finishquyu = new boolean[1000];

    /**
     * Filled from the picture's url file in onCreate, one line each, in this order: url, title,
     * url2, title2.
     */
    public static String url = "";
    public static String title = "";
    public static String url2 = "";
    public static String title2 = "";

    public int imagebj = 1;//1原图，3完成底图

    public int yindaojs = 0;

    /**
     * Region map with one ARGB value per bitmap pixel. Equal values mean the same region, and a
     * zero RGB part means no region.
     */
    public int[] fengedata = null;
    /**
     * Sample colors in the same layout as fengedata; tuse copies these pixels into bm for a filled
     * region.
     */
    public int[] shilidata = null;
    /**
     * Base fit scale from matrixset that maps bitmap pixels onto the screen; scale1 keeps a copy
     * for tap mapping.
     */
    public float scale = 0.2f;
    public float scale1;
    /**
     * User zoom on top of the base scale; the total screen scale is scale * lscale.
     */
    public float lscale = (float) 1.0;
    /**
     * Fitted image size on screen along the axis that has margins.
     */
    public float pwidth;
    public float pheight;
    /**
     * Screen offset of the bitmap's top-left corner. py_x1 and py_y1 keep the fitted offsets that
     * a zoom-out snaps back to.
     */
    public float py_x, py_x1;
    public float py_y, py_y1;
    public int ckb = 1;// 1上下留空，2左右留空
    /**
     * Fitted matrix saved by matrixset and restored when the user zooms below 1.
     */
    public Matrix matrixstart = new Matrix();

    /**
     * True while this screen exists; cleared in onDestroy.
     */
    public static boolean relaxactive = false;
    /**
     * Polled by MyThread2; setting it closes the screen about 2 seconds later on the UI thread.
     */
    public boolean finishbj = false;

    private Context mContext;
    public int kadunjs = 0;
    /**
     * True while the before/after crossfade on imageview2 runs. MyThread8 stops posting steps once
     * it is cleared, and tuse starts no new crossfade while it is set.
     */
    public boolean jianbian = false;
    /**
     * Sound switch, loaded from the soundopenrelax preference in onCreate and toggled by music().
     */
    public boolean yinxiao = true;
    public SoundPool soundPool;
    public int soundfinish = 0;
    /**
     * Sound ids returned by soundPool.load in onCreate, which play() uses.
     */
    public int soundfinishall = 0;
    public int soundfinishfenqu = 0;
    /**
     * Bound by ButterKnife in onCreate; its maximum becomes totalquyu.
     */
    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    /**
     * Number of star flights still running; the star is hidden only when the last one ends.
     */
    public int starjs = 0;
    private Controller guide1;

    /**
     * 设置GuidePage
     */
    private Controller setGuidePage() {
        // Builds a one-page guide that highlights the relax view, with 500 ms fade-in and
        // fade-out. The label and setShowCounts(1) let the guide library show it a single time for
        // this label.
        TextView button = findViewById(R.id.relax);
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(500);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(500);
        exitAnimation.setFillAfter(true);
        guide1 = NewbieGuide.with(Relax.this)
                        .setLabel("relax")//设置引导层标示
                        .setShowCounts(1)
                            .addGuidePage(GuidePage.newInstance()
                                    .addHighLight(button)
                                    .setLayoutRes(R.layout.view_guide_relax)
                                    .setEnterAnimation(enterAnimation)
                                    .setExitAnimation(exitAnimation))
                        .build();
                return guide1;
    }

    /**
     * Click handler from the layout; hides the inform overlay.
     */
    public void inform(View v) {
        inform.setVisibility(View.GONE);
    }

    /**
     * Looks up the views and sizes the buttons and the three image views. It must run before
     * matrixset, which reads imgheight.
     */
    public void ui(){
        setGuidePage().show();
        finish = findViewById(R.id.finish);
        unfinish = findViewById(R.id.unfinish);
        find = findViewById(R.id.find);
        music = findViewById(R.id.music);
        submit = findViewById(R.id.submit);
        ViewGroup.LayoutParams pams;
        // Button side is width/10 clamped between 35 dp and 45 dp. On a 1080 px wide screen at 3
        // px per dp that is max(105, min(108, 135)) = 108 px.
        int buttonsize = Math.max(App.getInstance().dp2px(null, 35), Math.min(width / 10, App.getInstance().dp2px(null, 45)));
        pams = find.getLayoutParams();
        pams.width = buttonsize;
        pams.height = pams.width;
        find.setLayoutParams(pams);
        // The max size is set too, so the ImageButton cannot grow past the square.
        find.setMaxWidth(pams.width);
        find.setMaxHeight(pams.height);
        pams = unfinish.getLayoutParams();
        pams.width = buttonsize;
        pams.height = pams.width;
        unfinish.setLayoutParams(pams);
        unfinish.setMaxWidth(pams.width);
        unfinish.setMaxHeight(pams.height);

        intro = findViewById(R.id.intro);
        inform = findViewById(R.id.inform);
        inform.setVisibility(View.GONE);
        intro.setVisibility(View.GONE);
        pams = music.getLayoutParams();
        pams.width = buttonsize;
        pams.height = pams.width;
        music.setLayoutParams(pams);
        music.setMaxWidth(pams.width);
        music.setMaxHeight(pams.height);
        // The icon reflects the yinxiao value that onCreate reads from preferences before calling
        // ui().
        if(yinxiao){
            music.setImageResource(R.drawable.soundcirclej);
            Log.e("musictest", "1");
        } else {
            music.setImageResource(R.drawable.soundcircle);
            Log.e("musictest", "2");
        }

        unfinish.setAlpha((float) 0.7);
        find.setAlpha((float) 0.7);
        music.setAlpha((float) 0.7);

        submit.setVisibility(View.GONE);

        imageview = findViewById(R.id.imageview);
        imageview2 = findViewById(R.id.imageview2);
        imageview3 = findViewById(R.id.imageview3);

        // 45 dp are left for the banner only when Index.huiyuan is zero and the banner and
        // jianyamode flags are on.
        if (Index.huiyuan == 0 && App.getInstance().tusebanneradshow && App.getInstance().jianyamode) {
            imgheight = height - App.getInstance().dp2px(this, 45);
        } else {
            imgheight = height;
        }
        pams = imageview.getLayoutParams();
        pams.width = width;
        pams.height = imgheight;
        imageview.setLayoutParams(pams);
        imageview.setMaxWidth(pams.width);
        imageview.setMaxHeight(pams.height);
        // All three image views share one LayoutParams and size, so a single matrix places the
        // canvas, the snapshot and the line art on the same pixels.
        imageview2.setLayoutParams(pams);
        imageview2.setMaxWidth(pams.width);
        imageview2.setMaxHeight(pams.height);
        imageview3.setLayoutParams(pams);
        imageview3.setMaxWidth(pams.width);
        imageview3.setMaxHeight(pams.height);

        numplus = findViewById(R.id.numplus);
        pams = numplus.getLayoutParams();
        pams.width = App.getInstance().dp2px(this, 30);
        pams.height = pams.width;
        float scale = pams.width / (float) (pams.height);
        if (scale >= 1) {
            pams.width = pams.height * 1;
        } else {
            pams.height = pams.width / 1;
        }
        numplus.setLayoutParams(pams);
        numplus.setMaxWidth(pams.width);
        numplus.setMaxHeight(pams.height);

        star = findViewById(R.id.star);
        pams = star.getLayoutParams();
        pams.width = App.getInstance().dp2px(this, 25);
        pams.height = pams.width;
        scale = pams.width / (float) (pams.height);
        if (scale >= 1) {
            pams.width = pams.height * 1;
        } else {
            pams.height = pams.width / 1;
        }
        star.setLayoutParams(pams);
        star.setMaxWidth(pams.width);
        star.setMaxHeight(pams.height);
        // The star and numplus stay invisible until tuse launches their animations.
        star.setVisibility(View.INVISIBLE);
        numplus.setVisibility(View.INVISIBLE);

    }

    /**
     * Toggles the effect sounds and saves the choice under soundopenrelax, so the next visit
     * starts with it.
     */
    public void music(View v) {
        yinxiao = !yinxiao;
        if (!yinxiao) {
            App.getInstance().inform_toast(this, "音效关闭");
            music.setImageResource(R.drawable.soundcircle);
            App.getInstance().sp.put(this,"soundopenrelax", false);
        } else {
            music.setImageResource(R.drawable.soundcirclej);
            App.getInstance().inform_toast(this, "音效打开");
            App.getInstance().sp.put(this,"soundopenrelax", true);
        }
    }

    /**
     * Loads the picture's three images, converts and merges them, and builds the blank canvas. It
     * then fits the canvas to the screen, starts the polling thread and sound pool, reads the url
     * file, and requests the banner when allowed. Any failure while loading the images shows a
     * toast and leaves through exit().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_relax);
        ButterKnife.bind(this);

        // Progress is reset on every open; filled regions are not restored here.
        Relax.ywc = 0;
        Relax.relaxactive = true;
        Result.homebj = false;
        // Effects default to off when the preference was never saved.
        yinxiao = (Boolean) App.getInstance().sp.get(this, "soundopenrelax", false);
        // ui() runs first because the code below uses the views and the imgheight it sets.
        ui();
        picnum = Index.picnum;
        // The three files sit in a folder named after the picture number: line art, region map and
        // sample colors. try-with-resources closes all three streams even when decoding throws.
        try (InputStream inputStream4 = new FileInputStream(
                    Index.getSDPath() + "//zuixinpic/" + Relax.picnum + "/lunkuodata");
             InputStream inputStream2 = new FileInputStream(
                    Index.getSDPath() + "//zuixinpic/" + Relax.picnum + "/fengedata");
             InputStream inputStream3 = new FileInputStream(
                    Index.getSDPath() + "//zuixinpic/" + Relax.picnum + "/shilidata")) {
            // A mutable ARGB_8888 copy is taken so its pixels can be read in a known format.
            Relax.bm3 = BitmapFactory.decodeStream(inputStream4).copy(Bitmap.Config.ARGB_8888, true);
            final int[] pixels = new int[bm3.getWidth() * bm3.getHeight()];// 这里获取全部像素
            bm3.getPixels(pixels, 0, bm3.getWidth(), 0, 0, bm3.getWidth(), bm3.getHeight());
            // Counts the pixels whose alpha is above 128.
            int transparentnum = 0;
            for (int h = 0; h < bm3.getHeight(); h++) {
                for (int w = 0; w < bm3.getWidth(); w++) {
                    int alpha = ((pixels[h * bm3.getWidth() + w] >> 24) & 0xFF);
                    if (alpha > 128) {
                        transparentnum++;
                    }
                }
            }
            // If at least half the pixels passed that test, supportcolor is false and the line art
            // is turned into a mask below; otherwise it is shown unchanged.
            if (transparentnum >= bm3.getHeight() * bm3.getWidth() / 2) {
                supportcolor = false;
            } else {
                supportcolor = true;
            }
            if (!supportcolor) {
                for (int h = 0; h < bm3.getHeight(); h++) {
                    for (int w = 0; w < bm3.getWidth(); w++) {
                        int blue = pixels[h * bm3.getWidth() + w] & 0x0000FF;//blue
                        int green = (pixels[h * bm3.getWidth() + w] >> 8) & 0x0000FF;//green
                        int red = (pixels[h * bm3.getWidth() + w] >> 16) & 0x0000FF;//red
                        // Darkness becomes alpha: alpha = 255 - min(r, g, b) with RGB set to 0. A
                        // white pixel becomes fully transparent, a black one fully opaque black,
                        // and a mid gray of 128 gets alpha 127.
                        int graydata = 255 - Math.min(blue, Math.min(green, red));//取最小值后取反
                        if (graydata > 255) {
                            graydata = 255;
                        } else if (graydata < 0) {
                            graydata = 0;
                        }
                        pixels[h * bm3.getWidth() + w] = (graydata << 24);
                    }
                }
                // The mask replaces bm3, so bm3 is no longer the mutable copy.
                bm3 = Bitmap.createBitmap(pixels, bm3.getWidth(),
                        bm3.getHeight(), Bitmap.Config.ARGB_8888);
            }
            // The region map is read at bm3's size. The map and sample images must match the line
            // art's dimensions, otherwise getPixels throws and the catch below exits.
            Bitmap bm2 = BitmapFactory.decodeStream(inputStream2);
            fengedata = new int[bm3.getWidth() * bm3.getHeight()];
            bm2.getPixels(fengedata, 0, bm3.getWidth(), 0, 0, bm3.getWidth(), bm3.getHeight());

            // The decoded bitmaps are recycled right after their pixels are copied, since only the
            // int arrays are used later.
            if (bm2 != null && !bm2.isRecycled()) {
                bm2.recycle();
                bm2 = null;
            }
            bm2 = null;
            Bitmap bm2c = BitmapFactory.decodeStream(inputStream3);
            shilidata = new int[bm3.getWidth() * bm3.getHeight()];
            bm2c.getPixels(shilidata, 0, bm3.getWidth(), 0, 0, bm3.getWidth(), bm3.getHeight());
            if (bm2c != null && !bm2c.isRecycled()) {
                bm2c.recycle();
                bm2c = null;
            }
            bm2c = null;

            // areaNum counts pixels per region code, belittle marks codes too small to keep, and
            // areaStartColor remembers the color each small code was merged into.
            int[] areaNum = new int[1000];
            boolean[] belittle = new boolean[1000];
            int[] areaStartColor = new int[1000];
            int firstAreaColor = 0;
            for (int y = 0; y < bm3.getHeight(); y++) {
                for (int x = 0; x < bm3.getWidth(); x++) {
                    int index = y * bm3.getWidth() + x;
                    int colorinfo = fengedata[index] & 0x00FFFFFF;
                    if (colorinfo > 0) {
                        // Region code from a map color: each channel c gives (c - 25) / 20, with
                        // red as the ones digit, green the tens and blue the hundreds. For R=65,
                        // G=45, B=25 that is 2 + 1*10 + 0*100 = 12.
                        areaNum[(((fengedata[index] & 0x00FF0000) >> 16) - 25) / 20 + (((fengedata[index] & 0x0000FF00) >> 8) - 25) / 20 * 10 + ((fengedata[index] & 0x000000FF) - 25) / 20 * 100]++;
                        // firstAreaColor starts as the first region pixel in scan order; it is the
                        // fallback for small regions met before any kept region.
                        if(firstAreaColor == 0){
                            firstAreaColor = fengedata[index];
                        }
                    }
                }
            }
            // A region is small when it covers fewer than 1/1024 of the pixels. A 512x512 image
            // gives 262144 / 32 / 32 = 256 pixels.
            int belittlenum = bm3.getHeight() * bm3.getWidth() / 32 / 32;
            for (int i = 0; i < 1000; i++) {
                if (areaNum[i] < belittlenum) {
                    belittle[i] = true;
                } else {
                    belittle[i] = false;
                }
                areaStartColor[i] = 0;
                // fenquuse is reset here and set below only for kept codes, so it ends up marking
                // exactly the regions counted in totalquyu.
                fenquuse[i] = false;
            }
            // 过小的分区并入前一个分区
            for (int y = 0; y < bm3.getHeight(); y++) {
                for (int x = 0; x < bm3.getWidth(); x++) {
                    int index = y * bm3.getWidth() + x;
                    int colorinfo = fengedata[index] & 0x00FFFFFF;
                    if(colorinfo > 0) {
                        int area = (((fengedata[index] & 0x00FF0000) >> 16) - 25) / 20 + (((fengedata[index] & 0x0000FF00) >> 8) - 25) / 20 * 10 + ((fengedata[index] & 0x000000FF) - 25) / 20 * 100;
                        // The first time a small region is met, it takes the color of the most
                        // recent kept-region pixel in scan order and keeps that color for all its
                        // pixels. The map is rewritten in place, so tuse later treats the pixels
                        // as part of that region.
                        if (belittle[area] == true) {
                            if (areaStartColor[area] != 0) {
                                fengedata[index] = areaStartColor[area];
                            } else {
                                fengedata[index] = firstAreaColor;
                                areaStartColor[area] = firstAreaColor;
                            }
                        } else {
                            if (fenquuse[area] == false) {
                                fenquuse[area] = true;
                            }
                            // Every kept-region pixel refreshes the fallback color, so a merge
                            // goes to the last kept region passed before the small one.
                            firstAreaColor = fengedata[index];
                        }
                    }
                }
            }
            // totalquyu becomes the number of distinct kept codes; for example, 37 kept codes mean
            // 37 regions to fill.
            totalquyu = 0;
            for(int i = 0; i < 1000; i++){
                if(fenquuse[i]){
                    Log.e("relax","use:"+i);
                    totalquyu ++;
                }
            }

        } catch (Throwable e) {
            App.getInstance().inform_toast(this, "加载出错,退出页面");
            finishbj = true;
            // exit() finishes the activity, and the return skips the rest of setup, which would
            // touch the missing bitmaps.
            exit();
            return;
        }

        int bmwidth = bm3.getWidth();
        int bmheight = bm3.getHeight();
        bm = null;
        // The canvas has the same size as the line art, so fengedata, shilidata and bm index the
        // same pixels.
        bm = Bitmap.createBitmap(bmwidth, bmheight, Bitmap.Config.ARGB_8888);// 建立一个空的Bitmap
        final int[] pixels = new int[bm.getWidth() * bm.getHeight()];// 这里获取全部像素
        for (int h = 0; h < bm.getHeight(); h++) {
            for (int w = 0; w < bm.getWidth(); w++) {
                // Each pixel with (x + y) divisible by 4 gets the tint color and the rest get
                // white, giving a pattern of diagonal lines.
                if((h+w)%4 == 0){
                    pixels[h * bm.getWidth() + w] = 0xFFDCEFFD;
                } else {
                    pixels[h * bm.getWidth() + w] = 0xFFFFFFFF;
                }
            }
        }
        bm = Bitmap.createBitmap(pixels, bm.getWidth(),
                bm.getHeight(), Bitmap.Config.ARGB_8888);
        // imageview shows the canvas and imageview3 the line art; imageview2 stays hidden until a
        // crossfade.
        imageview.setImageBitmap(bm);
        imageview3.setImageBitmap(bm3);
        // matrixset needs bm and imgheight, so it runs after both exist. It also runs before the
        // touch listener, whose constructor copies py_x, py_y and lscale.
        matrixset();
        imageview.setOnTouchListener(new TouchListener());
        imageview.setVisibility(View.VISIBLE);
        imageview3.setVisibility(View.VISIBLE);
        imageview2.setVisibility(View.INVISIBLE);
        // ywc was reset to 0 above, so this holds only when no region survived, and then the
        // completion toast and effects are suppressed.
        if (Relax.ywc >= totalquyu) {
            finishnotice = true;
        }
        // First draw of the progress text; ywcold is -1, so it is not skipped.
        jindutiaogengxin();

        if (bm == null || Relax.picnum < 101) {
            App.getInstance().inform_toast(this, "手机内存不足，退出页面");
            finishbj = true;
        }

        MobclickAgent.onEvent(this,"relaxopen");
        // Allows up to 10 streams to play at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundfinishall = soundPool.load(this, R.raw.finishall,2);
        soundfinishfenqu = soundPool.load(this, R.raw.finishfenqu,1);


        // daemonThread keeps MyThread2 looping; it is started after the flags it polls are
        // initialised.
        daemonThread = true;
        new MyThread2().start();
        // The static strings are cleared first, so values from an earlier picture never carry over
        // when the url file is missing or short.
        url = "";
        title = "";
        url2 = "";
        title2 = "";
        File file = new File(Index.getSDPath() + "/zuixinpic/" + picnum + "/url");
        if (file.exists()) {
            try {
                InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF8");
                BufferedReader bufReader = new BufferedReader(reader);
                String line = "";
                try {
                    // Each readLine fills the next field only if a line exists, so a two-line file
                    // sets url and title and leaves url2 and title2 empty.
                    if ((line = bufReader.readLine()) != null)
                        url = line;// 读取一行
                    if ((line = bufReader.readLine()) != null)
                        title = line;// 读取一行

                    if ((line = bufReader.readLine()) != null)
                        url2 = line;// 读取一行
                    if ((line = bufReader.readLine()) != null)
                        title2 = line;// 读取一行
                } catch (IOException e) {
                    e.printStackTrace();
                }
                reader.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Set once totalquyu is final; jindutiaogengxin writes ywc as the progress.
        progressbar.setMax(Relax.totalquyu);
        // The banner is requested only when Index.huiyuan is zero, the banner flag is on, and the
        // SDK, privacy, permission and ad flags are all set. Any exception from the setup is
        // swallowed, so the screen still opens.
        if (Index.huiyuan == 0 && App.getInstance().tusebanneradshow && App.getInstance().sdkInitFlag && App.getInstance().privatePolicyAgree && App.getInstance().isGranted && App.getInstance().adPermission) {
            try {
        mContext = getApplicationContext();
        initView();
        initTTSDKConfig();
        // Width is passed in dp and is at least 300; the height of 45 matches the 45 dp taken from
        // imgheight in ui().
        loadExpressAd("AD_CODE_ID_BANNER", Math.max(300, App.getInstance().px2dp(this, width)), 45);
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Full-screen video ad, kept from its load callback to its show call; cleared in onDestroy.
     */
    private TTFullScreenVideoAd mttFullVideoAd = null;
    private boolean mHasShowDownload = false;
    /**
     * Set in onAdClose. MyThread2 polls it and turns it into message 12, so tzresult runs on the
     * UI thread.
     */
    public boolean videoadfinishflag = false;
    /**
     * Loads a full-screen video ad and shows it as soon as it loads. A load error goes straight to
     * tzresult, and closing the ad leads there through videoadfinishflag.
     */
    private void loadVideoAd(String codeId, int orientation) {
        // 创建全屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();

        // 请求广告
        TTAdManagerHolder.get().createAdNative(this).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("loadVideoAd", "Callback --> onError: " + code + ", " + String.valueOf(message));
                // Without an ad, the user still reaches the result screen.
                tzresult();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.e("loadVideoAd", "FullVideoAd loaded  广告类型：" + ad.getInteractionType());
                mttFullVideoAd = ad;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // The skip hint appears only the first three times an ad is shown; the
                        // count is kept in preferences under videoAdToast.
                        int videoAdToast = (int)App.getInstance().sp.get(Relax.this, "videoAdToast", 0);
                        Log.d("loadVideoAd", "Callback --> FullVideoAd show"+" js:"+videoAdToast);
                        if(videoAdToast < 3) {
                            App.getInstance().inform_toastcenter(Relax.this, "可以几秒钟后跳过视频广告哦", 5000);
                            App.getInstance().sp.put(Relax.this, "videoAdToast", videoAdToast+1);
                        }
                    }
                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("loadVideoAd", "Callback --> FullVideoAd bar click");
                    }
                    @Override
                    public void onAdClose() {
                        Log.d("loadVideoAd", "Callback --> FullVideoAd close");
                        // Only a flag is set here; MyThread2 picks it up within about 200 ms.
                        videoadfinishflag = true;
                    }
                    @Override
                    public void onVideoComplete() {
                        Log.d("loadVideoAd", "Callback --> FullVideoAd complete");
                    }
                    @Override
                    public void onSkippedVideo() {
                        Log.d("loadVideoAd", "Callback --> FullVideoAd skipped");
                    }
                });
                mttFullVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownload = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        if (!mHasShowDownload) {
                            mHasShowDownload = true;
                            TToast.show(Relax.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(Relax.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(Relax.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(Relax.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(Relax.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
                if (mttFullVideoAd != null) {
                    // showFullScreenVideoAd is posted to the UI thread and wrapped in try/catch,
                    // so a show failure is only logged.
                    Relax.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                            mttFullVideoAd.showFullScreenVideoAd(Relax.this);
                            } catch (Throwable e) {
                                Log.e("loadVideoAd", "FullVideoAd loaded  error:" + e.toString());
                            }
                        }
                    });
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.e("loadInteraction", "Callback --> onFullScreenVideoCached");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // bm and bm3 are static, so they are recycled and set to null here to free their memory
        // once the screen closes.
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
            bm = null;
        }
        if (bm3 != null && !bm3.isRecycled()) {
            bm3.recycle();
            bm3 = null;
        }
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (mttFullVideoAd != null) {
            mttFullVideoAd = null;
        }
        shilidata = null;
        fengedata = null;
        relaxactive = false;
        // Releasing the pool frees its loaded sounds; the soundPool.play calls elsewhere are
        // wrapped in try/catch.
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    /**
     * Toggles between the normal canvas (imagebj 1) and the filled/unfilled map (imagebj 3).
     */
    public void unfinish(View v) {
        if (imagebj == 1) {
            wcquyu();
        } else {
            tusegao();
        }
    }

    public boolean newflag = true;
    /**
     * Marks the region codes that survive the small-region merge; filled in onCreate.
     */
    public boolean[] fenquuse = new boolean[1000];

    /**
     * Returns to the coloring view: canvas and line art visible, snapshot hidden.
     */
    public void tusegao() {

        imagebj = 1;
        imageview.setImageBitmap(bm);

        imageview.setVisibility(View.VISIBLE);
        imageview3.setVisibility(View.VISIBLE);
        imageview2.setVisibility(View.INVISIBLE);
        unfinish.setImageResource(R.drawable.unfinishg);

    }

    /**
     * Builds a two-color map of the whole bitmap: one color for filled region codes, another for
     * everything else, including pixels with no region or a code outside 0 to 999. Taps do not
     * color while imagebj is 3.
     */
    public void wcquyu() {
        imagebj = 3;
        final int[] pixels2 = new int[bm.getWidth() * bm.getHeight()];// 这里获取全部像素
        for (int h = 0; h < bm.getHeight(); h++) {
            for (int w = 0; w < bm.getWidth(); w++) {
                int area = (((fengedata[h * bm.getWidth() + w] & 0x00FF0000) >> 16) - 25) / 20
                        + (((fengedata[h * bm.getWidth() + w] & 0x0000FF00) >> 8) - 25) / 20 * 10
                        + ((fengedata[h * bm.getWidth() + w] & 0x000000FF) - 25) / 20 * 100;
                if (area < 0 || area >= finishquyu.length || finishquyu[area] == false) {
                    pixels2[h * bm.getWidth() + w] = 0xFF88ABDA;
                } else {
                    pixels2[h * bm.getWidth() + w] = 0xFFFFF899;
                }
            }
        }
        Bitmap wcbm = Bitmap.createBitmap(pixels2, bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);

        imageview.setImageBitmap(wcbm);
        imageview.setVisibility(View.VISIBLE);
        imageview2.setVisibility(View.INVISIBLE);
        imageview3.setVisibility(View.INVISIBLE);

        // The folder acts as a marker, so the color legend toast is shown only while it does not
        // yet exist.
        File f = new File(Index.getSDPath() + "/" + "wcqy" + 1);
        if (!f.exists()) {
            App.getInstance().inform_toastcenter(this, "黄色为已涂区域，蓝色为未涂区域~~", 3000);
            f.mkdirs();
        }
        unfinish.setImageResource(R.drawable.unfinish);
    }

    public void back(View v) {
        exit();
    }

    /**
     * Finishes with the same zoom-out transition used by the handler's 404 exit and by
     * onActivityResult.
     */
    public void exit() {

        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * WeChat pay state: req is rebuilt for each order, resultunifiedorder holds the parsed prepay
     * reply, and msgApi is created on first use in wechatpay.
     */
    PayReq req;
    Map<String, String> resultunifiedorder;
    IWXAPI msgApi;
    /**
     * True from sendPayReq until onResume has applied the result or shown the missing-result
     * notice.
     */
    public boolean wechatsend = false;

    /**
     * Negative what values keep the pay messages apart from the positive codes in myHandler.
     * MyThread posts -3 directly, which matches SDK_WECHATPAY_FLAG2.
     */
    private static final int SDK_PAY_FLAG = -1;
    private static final int SDK_WECHATPAY_FLAG = -2;
    private static final int SDK_WECHATPAY_FLAG2 = -3;


    /**
     * Nonce is MD5.getMessageDigest of a random number from 0 to 9999.
     */
    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)));
    }

    /**
     * Fills the pay request from the prepay reply, then asks the server (kind 1640) to sign the
     * fields. The signature comes back as message -3, so req must stay the same object until then.
     */
    private void genPayReq() {
        req.appId = "WECHAT_APP_ID";
        req.partnerId = "WECHAT_PARTNER_ID";
        req.prepayId = resultunifiedorder.get("prepay_id");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(App.getInstance().genTimeStamp());

        // The parameters are listed in ascending key order with the same values placed in req,
        // since the signature must cover exactly those values.
        List signParams = new LinkedList<BasicNameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        new MyThread(2, 1640, App.getInstance().genAppSign(signParams)).start();

    }

    /**
     * Registers the app id and hands the signed request to WeChat; wechatsend arms the
     * missing-result notice in onResume.
     */
    private void sendPayReq() {
        msgApi.registerApp("WECHAT_APP_ID");
        msgApi.sendReq(req);
        wechatsend = true;
    }

    public boolean alipaysend = false;

    /**
     * PayTask.payV2 blocks, so it runs on a new thread. Its result map and the order kind reach
     * myHandler as SDK_PAY_FLAG.
     */
    public void alipay(final String orderInfo, int kind) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(Relax.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // Set on the worker thread before posting; the handler clears it again.
                alipaysend = true;
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                msg.arg1 = kind;
                myHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Creates the WeChat API on first use, then fetches a prepay id off the UI thread with
     * wechatinfo as the request body.
     */
    public void wechatpay(String wechatinfo) {
        if (msgApi == null) {
            msgApi = WXAPIFactory.createWXAPI(this, null);
        }
        new GetPrepayIdTask(wechatinfo).execute();
    }

    /**
     * The returning payment intent goes to the QQ pay API with this activity as listener, which
     * leads to onOpenResponse.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        OpenApiFactory.getInstance(this, "QQ_APP_ID").handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse response) {
        // Only a PayResponse with retCode 0 counts as paid. Any other response or code is reported
        // as failed with kind 1781 and the stored QQ order id.
        if (response instanceof PayResponse) {
            if (response.retCode == 0) {
                // Months are applied only when the order kind that MyThread stored was 1777.
                if (Index.qqpaykind == 1777) {
                    // Same price to month table and expiry arithmetic as in onResume.
                    int addtimes1 = 0;
                    if(App.price == 16){
                        addtimes1 = 3;
                    } else if(App.price == 28){
                        addtimes1 = 6;
                    } else if(App.price == 48){
                        addtimes1 = 12;
                    } else {
                        addtimes1 = 1;
                    }
                    if(Index.huiyuan > 0){
                        if(addtimes1 >= 3){
                            App.getInstance().inform(this, "赠送奖励将在退出重新登录后生效~");
                        }
                        App.getInstance().inform(this, "支付成功，会员有效期增加" + addtimes1 +"个月！");
                        Index.huiyuan += addtimes1;
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        if(Index.huiyuanexpire.equals("未知")) {
                            Date myDate = new Date();// 获取当前日期
                            calendar.setTime(myDate);
                        } else {
                            String[] dateSplit = Index.huiyuanexpire.split("-");
                            if(dateSplit != null && dateSplit.length == 3) {
                                try {
                                    int yearn = Integer.parseInt(dateSplit[0]);
                                    int monthn = Integer.parseInt(dateSplit[1]);
                                    int dayn = Integer.parseInt(dateSplit[2]);
                                    if (yearn >= 2018 && monthn >= 1 && monthn <= 12 && dayn >= 1 && dayn <= 31) {
                                        calendar.set(yearn, monthn - 1, dayn);
                                    } else {
                                        Date myDate = new Date();// 获取当前日期
                                        calendar.setTime(myDate);
                                    }
                                } catch (Throwable e) {
                                    Date myDate = new Date();// 获取当前日期
                                    calendar.setTime(myDate);
                                }
                            } else {
                                Date myDate = new Date();// 获取当前日期
                                calendar.setTime(myDate);
                            }
                        }
                        calendar.add(Calendar.MONTH, addtimes1);//增加对应月数
                        Index.huiyuanexpire = formatter.format(calendar.getTime());
                    } else {
                        if(addtimes1 >= 3){
                            App.getInstance().inform(this, "赠送奖励将在退出重新登录后生效~");
                        }
                        App.getInstance().inform(this, "支付成功，会员已开通！");
                        Index.huiyuan = addtimes1;
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        Date myDate = new Date();// 获取当前日期
                        calendar.setTime(myDate);
                        calendar.add(Calendar.MONTH, addtimes1);//增加对应月数
                        Index.huiyuanexpire = formatter.format(calendar.getTime());
                    }
                    // Kind 1779 reports the applied QQ payment together with its order id.
                    new MyThread(2, 1779, Index.qqpayid).start();
                }
            } else {
                App.getInstance().inform_toast(this, "支付失败");
                new MyThread(2, 1781, Index.qqpayid).start();
            }
        } else {
            App.getInstance().inform_toast(this, "支付失败");
            new MyThread(2, 1781, Index.qqpayid).start();
        }
    }

    /**
     * Dispatches by msg.what on the main thread. Negative codes drive the pay flows, 12 opens the
     * result, 69 steps the crossfade and 404 closes the screen. 746, 748 and 801 start the Alipay,
     * WeChat and QQ payments; the rest show notices.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                alipaysend = false;
                if (TextUtils.equals(resultStatus, "9000")) {

                    // Months are applied and reported with kind 1636 only when the order kind was
                    // 1634.
                    if (msg.arg1 == 1634) {
                        // Same price table and expiry logic as in onResume.
                        int addtimes1 = 0;
                        if(App.price == 16){
                            addtimes1 = 3;
                        } else if(App.price == 28){
                            addtimes1 = 6;
                        } else if(App.price == 48){
                            addtimes1 = 12;
                        } else {
                            addtimes1 = 1;
                        }
                        if(Index.huiyuan > 0){
                            if(addtimes1 >= 3){
                                App.getInstance().inform(Relax.this, "赠送奖励将在退出重新登录后生效~");
                            }
                            App.getInstance().inform(Relax.this, "支付成功，会员有效期增加" + addtimes1 +"个月！");
                            Index.huiyuan += addtimes1;
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar calendar = Calendar.getInstance();
                            if(Index.huiyuanexpire.equals("未知")) {
                                Date myDate = new Date();// 获取当前日期
                                calendar.setTime(myDate);
                            } else {
                                String[] dateSplit = Index.huiyuanexpire.split("-");
                                if(dateSplit != null && dateSplit.length == 3) {
                                    try {
                                        int yearn = Integer.parseInt(dateSplit[0]);
                                        int monthn = Integer.parseInt(dateSplit[1]);
                                        int dayn = Integer.parseInt(dateSplit[2]);
                                        if (yearn >= 2018 && monthn >= 1 && monthn <= 12 && dayn >= 1 && dayn <= 31) {
                                            calendar.set(yearn, monthn - 1, dayn);
                                        } else {
                                            Date myDate = new Date();// 获取当前日期
                                            calendar.setTime(myDate);
                                        }

                                    } catch (Throwable e) {
                                        Date myDate = new Date();// 获取当前日期
                                        calendar.setTime(myDate);
                                    }
                                } else {
                                    Date myDate = new Date();// 获取当前日期
                                    calendar.setTime(myDate);
                                }
                            }
                            calendar.add(Calendar.MONTH, addtimes1);//增加对应月数
                            Index.huiyuanexpire = formatter.format(calendar.getTime());
                        } else {
                            if(addtimes1 >= 3){
                                App.getInstance().inform(Relax.this, "赠送奖励将在退出重新登录后生效~");
                            }
                            App.getInstance().inform(Relax.this, "支付成功，会员已开通！");
                            Index.huiyuan = addtimes1;
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar calendar = Calendar.getInstance();
                            Date myDate = new Date();// 获取当前日期
                            calendar.setTime(myDate);
                            calendar.add(Calendar.MONTH, addtimes1);//增加对应月数
                            Index.huiyuanexpire = formatter.format(calendar.getTime());
                        }
                        new MyThread(2, 1636, alipayid).start();
                    }
                } else {
                    // Any status other than 9000 is reported with kind 1637 and the Alipay order
                    // id.
                    App.getInstance().inform(Relax.this, "支付失败");
                    new MyThread(2, 1637, alipayid).start();
                }
            } else if (msg.what == SDK_WECHATPAY_FLAG) {

                // A fresh PayReq for each order; genPayReq fills it and asks for the signature.
                req = new PayReq();
                genPayReq();

            } else if (msg.what == SDK_WECHATPAY_FLAG2) {
                // The server's signature completes the request that genPayReq built.
                req.sign = (String) msg.obj;
                sendPayReq();
            } else if (msg.what == 12) {// video 回调
                tzresult();
            } else if (msg.what == 746) {
                alipay((String) msg.obj, msg.arg1);
            } else if (msg.what == 747) {
                App.getInstance().inform_toast(Relax.this, "系统出错，跳转失败");
            } else if (msg.what == 748) {
                wechatpay((String) msg.obj);
            } else if (msg.what == 69) {
                // arg1 is the remaining opacity in percent from MyThread8, 90 down to 0, clamped
                // to the 0..1 range.
                float tran = msg.arg1 / (float) 100.0;
                if (tran < 0) {
                    tran = 0;
                } else if (tran > 1) {
                    tran = 1;
                }
                if (imageview2.getVisibility() == View.VISIBLE) {
                    imageview2.setAlpha(tran);
                }

                // The last step, arg1 0, hides the snapshot and clears jianbian so the next tap
                // can start a new crossfade.
                if (tran < 0.05) {
                    jianbian = false;
                    imageview2.setVisibility(View.INVISIBLE);
                }

            } else if (msg.what == 404) {
                finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            } else if (msg.what == 611) {
                App.getInstance().inform_toast(Relax.this, "跳转失败！");
            } else if (msg.what == 785) {
                App.getInstance().inform(Relax.this, "发送失败！");
            } else if (msg.what == 801) {//QQpay
                PayApi api = null;
                try {
                    // getPayApi builds the request from the server's order string. A failure there
                    // stops here; a failure in executeApi is reported as a version problem.
                    api = QpayApi.getPayApi((String) msg.obj, "_relax");
                } catch (QpayApi.QpayException e) {
                    App.getInstance().inform_toast(Relax.this, "连接失败");
                    return;
                }
                try {
                    QpayApi.executeApi(Relax.this, api);
                } catch (QpayApi.QpayException e) {
                    App.getInstance().inform_toast(Relax.this, "QQ版本不兼容");
                }
            } else if (msg.what == 864) {
                if (dialog != null) {
                    dialog.cancel();
                }
                App.getInstance().inform(Relax.this, "请求开启失败，网络连接问题或者已达每日寻宝次数上限");
            }
        }
    };

    /**
     * Posts the WeChat order XML to the unified order endpoint off the UI thread. A non-null
     * parsed map continues the flow through SDK_WECHATPAY_FLAG; null shows a failure notice.
     */
    public class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

        public String wechatinfo = "";

        public GetPrepayIdTask(String wechatinfo) {
            this.wechatinfo = wechatinfo;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (result != null) {
                // Stored for genPayReq, which reads prepay_id from it.
                resultunifiedorder = result;
                Message msg = new Message();
                msg.what = SDK_WECHATPAY_FLAG;
                msg.obj = result;
                myHandler.sendMessage(msg);
            } else {
                App.getInstance().inform(Relax.this, "系统出错，支付失败");
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {

            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            byte[] buf;

            String wechatinfo = this.wechatinfo;
            // An empty body skips the request and returns null, which onPostExecute turns into the
            // failure notice.
            if (wechatinfo.length() > 0) {
                buf = Util.httpPost(url, wechatinfo);
                String content = new String(buf);
                // decodeXml turns the XML reply into the key/value map that genPayReq reads.
                return App.getInstance().decodeXml(content);
            } else {
                return null;
            }
        }
    }

    /**
     * Back closes the intro overlay first, then the inform overlay, and only then leaves. The back
     * event is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (intro.getVisibility() == View.VISIBLE) {
                intro.setVisibility(View.GONE);
            } else if (inform.getVisibility() == View.VISIBLE) {
                inform.setVisibility(View.GONE);
            } else {
                exit();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Plays the completion sound and opens RelaxResult for the current picture with request code
     * 1. If the canvas is missing, it schedules an exit instead.
     */
    public void tzresult() {
        if (Relax.bm == null) {
            App.getInstance().inform_toast(this, "手机内存不足，退出页面");
            finishbj = true;
            return;
        }
        try {
            if (yinxiao) {
                soundPool.play(soundfinishall, 1, 1, 0, 0, 1); //播放完成音效
            }
        } catch (Throwable e) {

        }
        Bundle bundle = new Bundle();
        bundle.putInt("picnum", picnum);
        Intent i = new Intent(this, com.ixtezo.activity.RelaxResult.class);
        i.putExtras(bundle);
        startActivityForResult(i, 1);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * When RelaxResult.homebj is true, this screen finishes as well. The flag is cleared first, so
     * it acts only once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RelaxResult.homebj) {
            RelaxResult.homebj = false;
            finish();
            overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
        }
    }

    /**
     * Tapping the progress label does nothing until every region is filled; after that it behaves
     * like submit.
     */
    public void finish(View v) {
        if (Relax.ywc < totalquyu) {
        } else {
            // A per-picture folder records that the video ad was offered, so it is offered only
            // while the folder does not yet exist.
            File file = new File(Index.getSDPath() + "//relax/" + Index.picnum);
            if(App.getInstance().inter_tusefinish && Index.picnum != 19145 && Index.huiyuan == 0 && !file.exists() && App.getInstance().sdkInitFlag && App.getInstance().isGranted && App.getInstance().adPermission && App.getInstance().privatePolicyAgree) {
                // The result screen opens from adSkip. The marker folder is created right away,
                // whatever the ad does.
                new VideoAdUtil(Relax.this, this, "AD_CODE_ID_VIDEO",1).setVideoAdListener(new VideoAdUtil.VideoAdListener() {
                    @Override
                    public void adSkip() {
                        tzresult();
                    }
                });
                file.mkdirs();
            } else {
                tzresult();
            }
        }

    }

    /**
     * Same ad-then-result path as finish(View); before completion it only shows a notice.
     */
    public void submit(View v) {
        if (Relax.ywc >= totalquyu) {

            File file = new File(Index.getSDPath() + "//relax/" + Index.picnum);
            if(App.getInstance().inter_tusefinish && Index.picnum != 19145 && Index.huiyuan == 0 && !file.exists() && App.getInstance().sdkInitFlag && App.getInstance().isGranted && App.getInstance().adPermission && App.getInstance().privatePolicyAgree ) {
                new VideoAdUtil(Relax.this, this, "AD_CODE_ID_VIDEO",1).setVideoAdListener(new VideoAdUtil.VideoAdListener() {
                    @Override
                    public void adSkip() {
                        tzresult();
                    }
                });
                file.mkdirs();
            } else {
                tzresult();
            }
        } else {
            App.getInstance().inform(Relax.this, relaxactive, "尚未涂完，涂完后才能提交哦~~点击<未完成>可查看尚未涂完区块");
        }
    }

    /**
     * Scans a (2*rangex+1) by (2*rangey+1) window around (x, y) row by row. It returns the map
     * color of the first pixel whose region code is above 0, within range and not yet filled, and
     * 0 when none is found. Columns outside the bitmap are skipped, and reaching a row below the
     * bitmap ends the scan with 0.
     */
    public int findaround(int x, int y, int rangex, int rangey) {
        int fengetmp = 0;
        int aroundtmp = 0;
        int areatmp = -1;
        for (int r1 = y - rangey; r1 <= y + rangey; r1++) {
            if (r1 < 0) {
                continue;
            } else if (r1 >= bm.getHeight()) {
                return 0;
            }
            for (int r2 = x - rangex; r2 <= x + rangex; r2++) {
                if (r2 < 0) {
                    continue;
                } else if (r2 >= bm.getWidth()) {
                    break;
                }
                fengetmp = fengedata[bm.getWidth() * r1 + r2];
                areatmp = (((fengetmp & 0x00FF0000) >> 16) - 25) / 20 + (((fengetmp & 0x0000FF00) >> 8) - 25) / 20 * 10 + ((fengetmp & 0x000000FF) - 25) / 20 * 100;

                if ((areatmp > 0) && areatmp < finishquyu.length && (finishquyu[areatmp] == false)) {
                    aroundtmp = fengetmp;

                    return aroundtmp;
                }
            }
        }
        return aroundtmp;
    }

    /**
     * Handles one tap at bitmap pixel (mx, my), with first 0 for a user tap. It snapshots bm and
     * picks the tapped region, or the nearest unfilled one if that region is already filled. It
     * then counts the region, animates the star, and repaints the region from shilidata, returning
     * true only when a region was newly filled.
     */
    public boolean tuse(int mx, int my, int r, int g, int b, int size, int first) {
        long yindaotime1 = System.currentTimeMillis();
        if (first == 0) {
            try {
                // The snapshot can fail on low memory; with bm2 null, the crossfade is skipped.
                bm2 = bm.copy(Bitmap.Config.ARGB_8888, true);
            } catch (Throwable e) {
                bm2 = null;
            }
        }

        // Works on a pixel copy; at the end bm is replaced by a new bitmap built from it.
        final int[] pixels = new int[bm.getWidth() * bm.getHeight()];// 这里获取全部像素
        bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        int ci = mx;
        int cj = my;

        int oldfenge = fengedata[bm.getWidth() * cj + ci];
        // A tap on a pixel with no region changes nothing and returns false before any counting.
        if ((oldfenge & 0x00FFFFFF) == 0) {
            return false;
        }
        int area = (((oldfenge & 0x00FF0000) >> 16) - 25) / 20 + (((oldfenge & 0x0000FF00) >> 8) - 25) / 20 * 10 + ((oldfenge & 0x000000FF) - 25) / 20 * 100;
        boolean finish = false;
        // An unfilled tapped region is counted and marked right away.
        if (finishquyu[area] == false) {
            ywc++;
            jindutiaogengxin();
            finishquyu[area] = true;
            finish = true;

        } else {
            // 已涂过时在附近逐步扩大范围寻找未涂分区
            int newfenge = findaround(ci, cj, 5, 5);
            // The tapped region is already filled, so the search widens from 5 px to 10 px to a
            // sixteenth of the bitmap each way (64 by 48 on a 1024x768 image). The first unfilled
            // region found is filled instead.
            if (newfenge != 0) {
                oldfenge = newfenge;

                int area2 = (((oldfenge & 0x00FF0000) >> 16) - 25) / 20 + (((oldfenge & 0x0000FF00) >> 8) - 25) / 20 * 10 + ((oldfenge & 0x000000FF) - 25) / 20 * 100;
                ywc++;
                jindutiaogengxin();
                finishquyu[area2] = true;
                finish = true;
            } else {
                newfenge = findaround(ci, cj, 10, 10);
                if (newfenge != 0) {
                    oldfenge = newfenge;
                    int area2 = (((oldfenge & 0x00FF0000) >> 16) - 25) / 20 + (((oldfenge & 0x0000FF00) >> 8) - 25) / 20 * 10 + ((oldfenge & 0x000000FF) - 25) / 20 * 100;
                    ywc++;
                    jindutiaogengxin();
                    finishquyu[area2] = true;
                    finish = true;
                } else {
                    newfenge = findaround(ci, cj, bm.getWidth() / 16, bm.getHeight() / 16);
                    if (newfenge != 0) {
                        oldfenge = newfenge;
                        int area2 = (((oldfenge & 0x00FF0000) >> 16) - 25) / 20 + (((oldfenge & 0x0000FF00) >> 8) - 25) / 20 * 10 + ((oldfenge & 0x000000FF) - 25) / 20 * 100;
                        ywc++;
                        jindutiaogengxin();
                        finishquyu[area2] = true;
                        finish = true;
                    } else {

                        // Nothing unfilled nearby: oldfenge keeps the tapped region, which is
                        // repainted unchanged below, and no star is shown.
                        finish = false;
                    }
                }

            }
        }
        // l[1] is zeroed, so the star's vertical positions are measured from the top of imageview.
        // The start is the tap point converted back to screen space; the end is the screen's
        // horizontal middle at the finish label's vertical centre.
        if (finish == true) {
            int[] l = new int[2];
            // 获得ImageView在屏幕上的坐标
            imageview.getLocationOnScreen(l);
            int[] l2 = new int[2];
            imageview.getLocationOnScreen(l2);
            l[1] = 0;

            // Bitmap to screen is x * scale1 * lscale + py_x, minus half the star's size so the
            // star is centred on the tap.
            float starxl = (int) (mx * scale1 * lscale + py_x + l[0] - star.getWidth() / 2);
            float staryl = (int) (my * scale1 * lscale + py_y + l[1] - star.getHeight() / 2);
            float starx2l = (width / 2 - star.getWidth() / 2);
            Relax.this.finish.getLocationOnScreen(l);
            int yt = l[1] - l2[1];
            float stary2l = (yt + Relax.this.finish.getHeight() / 2);

            star.clearAnimation();
            numplus.clearAnimation();

            ObjectAnimator objAnimator = ObjectAnimator.ofFloat(star, "translationX", starxl, starx2l);
            ObjectAnimator objAnimator2 = ObjectAnimator.ofFloat(star, "translationY", staryl, stary2l);
            AnimatorSet as = new AnimatorSet();
            as.play(objAnimator).with(objAnimator2);
            float dx = starx2l - starxl;
            float dy = stary2l - staryl;
            double d = Math.sqrt(dx * dx + dy * dy);
            // Duration grows with distance at 1500 ms per screen height, clamped to 600..1000 ms.
            // A 960 px flight on a 1920 px screen gives 750 ms.
            int dur = (int) (d * 1500.0 / height);
            if (dur <= 600) {
                dur = 600;
            } else if (dur >= 1000) {
                dur = 1000;
            }

            as.setDuration(dur);
            as.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Each finished flight lowers the counter; the star hides only after the last
                    // concurrent flight ends.
                    starjs--;
                    jindutiaogengxin();
                    if (starjs <= 0) {
                        star.setVisibility(View.INVISIBLE);
                        starjs = 0;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });


            // numplus rises by a sixteenth of the screen height while fading to alpha 0.2 over
            // 1000 ms.
            float staryl2 = (staryl - height / 16);
            ObjectAnimator objAnimator22 = ObjectAnimator.ofFloat(numplus, "translationY", staryl, staryl2);
            ObjectAnimator objAnimator23 = ObjectAnimator.ofFloat(numplus, "alpha", 1.0f, 0.2f);
            numplus.setTranslationX(starxl);

            AnimatorSet as2 = new AnimatorSet();
            as2.play(objAnimator22).with(objAnimator23);
            as2.setDuration(1000);
            as2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    numplus.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            as.start();
            as2.start();
            // Counted after the start call, so this flight's onAnimationEnd balances it.
            starjs++;
            try {
                if (yinxiao) {
                    soundPool.play(soundfinishfenqu, 1, 1, 0, 0, 1); //播放分区完成音效
                }
            } catch (Throwable e) {

            }
            star.setVisibility(View.VISIBLE);
            numplus.setVisibility(View.VISIBLE);

        }

        // 将该分区的像素替换为示例颜色
        for (int f = 0; f < bm.getHeight(); f++)
            for (int e = 0; e < bm.getWidth(); e++) {
                // Every pixel whose map color equals the chosen region's color takes its sample
                // color. Merged small regions share that color, so they fill with the same tap.
                int newfenge = fengedata[bm.getWidth() * f + e];
                if (newfenge == oldfenge) {
                    pixels[bm.getWidth() * f + e] = shilidata[bm.getWidth() * f + e];
                }
            }
        // bm is replaced by a new bitmap built from the edited pixels.
        bm = Bitmap.createBitmap(pixels, bm.getWidth(),
                bm.getHeight(), Bitmap.Config.ARGB_8888);

        try {
            // A crossfade starts only for a user tap (first 0) with a snapshot available and no
            // crossfade running; otherwise the snapshot view is hidden.
            if (!(jianbian) && first == 0 && bm2 != null) {
                imageview2.setImageBitmap(bm2);
                imageview2.setAlpha(1.0f);
                imageview2.setVisibility(View.VISIBLE);
                jianbian = true;
                // MyThread8 posts ten fade steps 50 ms apart, so the fade takes about half a
                // second.
                new MyThread8().start();
            } else {
                imageview2.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable e) {

        }
        imageview.setImageBitmap(bm);
        imageview.setVisibility(View.VISIBLE);

        return finish;
    }

    /**
     * Order ids read from the server in MyThread and sent back with the result reports.
     */
    public static int alipayid = -1;
    public static int wechatpayid = -1;

    /**
     * Turns touches into pan, pinch zoom and taps. The committed pan and zoom live in the
     * activity's py_x, py_y and lscale. py_x2, py_y2 and lscale2 hold the values during a gesture
     * until ACTION_UP or a second finger commits them.
     */
    private final class TouchListener implements View.OnTouchListener {

        /** 用来保存触摸开始时坐标 */

        private PointF startPoint = new PointF();

        /** 用来保存要应用到ImageView的矩阵 */

        private Matrix matrix = new Matrix();

        /** 用来保存ImageView当前的矩阵 */

        private Matrix currentMatrix = new Matrix();

        private long starttime;

        private long endtime;

        private PointF midPoint; // 两个触摸点的中点

        private float startDis; // 两个触摸点起始距离

        private float py_x2, py_y2;

        private float lscale2;

        /**
         * Starts in step with the activity's fitted offsets and zoom.
         */
        public TouchListener() {

            py_x2 = py_x;

            py_y2 = py_y;

            lscale2 = lscale;

        }

        /** 触摸模式 */

        private static final int MODE_DRAG = 1;

        private static final int MODE_ZOOM = 2;

        /**
         * 0 means no active gesture: moves are ignored until the next ACTION_DOWN.
         */
        private int mode = 0;


        public int[] location = new int[2];


        /**
         * 两点的距离
         */

        private float distance(MotionEvent event) {
            // Needs two pointers; it is only called from ACTION_POINTER_DOWN and in zoom mode.
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);

        }


        /**
         * 两点的中点
         */

        private PointF mid(MotionEvent event) {

            float midX = (event.getX(1) + event.getX(0)) / 2;

            float midY = (event.getY(1) + event.getY(0)) / 2;

            return new PointF(midX, midY);

        }


        public boolean onTouch(View v, MotionEvent event) {
            // 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // 手指压下屏幕

                case MotionEvent.ACTION_DOWN:

                    // Each gesture starts as a drag from the matrix the view currently uses.
                    mode = MODE_DRAG;

                    // 记录ImageView当前的矩阵

                    currentMatrix.set(imageview.getImageMatrix());

                    startPoint.set(event.getX(), event.getY());

                    matrix.set(currentMatrix);

                    py_x2 = py_x;

                    py_y2 = py_y;

                    lscale2 = lscale;

                    // Start time for the 300 ms tap test in ACTION_UP.
                    starttime = System.currentTimeMillis();

                    // 获得ImageView在屏幕上的位置

                    imageview.getLocationOnScreen(location);

                    break;


                // 手指在屏幕上移动

                case MotionEvent.ACTION_MOVE:

                    if (mode == MODE_ZOOM) {

                        float distance2 = distance(event);

                        // Pinch updates are ignored while the fingers are 10 px or less apart.
                        if (distance2 > 10f) {
                            float zoomscale = distance2 / startDis;// 得到缩放倍数

                            // Zoom is relative to the level committed when the second finger went
                            // down.
                            lscale2 = lscale * zoomscale; // 得到新的缩放比例

                            matrix.set(currentMatrix);

                            // 第一个参数是x轴的缩放比例 第二个参数是y轴的缩放比例 第三、第四个参数是缩放的中心点

                            matrix.postScale(zoomscale, zoomscale, midPoint.x, midPoint.y);

                            // 根据缩放比例改变图片坐标
                            py_x2 = midPoint.x - (midPoint.x - py_x)
                                    * zoomscale;

                            // The offset is scaled about the pinch midpoint, as for x just above,
                            // so the bitmap point under the midpoint stays put. With py_x 100, a
                            // midpoint at 500 and zoom 2, py_x2 = 500 - 400 * 2 = -300.
                            py_y2 = midPoint.y - (midPoint.y - py_y)
                                    * zoomscale;

                            PointF zoomxy = mid(event);
                            // 缩放之后执行位移，使两指中点跟随当前中点
                            float move_x = zoomxy.x - midPoint.x;

                            float move_y = zoomxy.y - midPoint.y;

                            // The translation follows the midpoint's drift, so a two-finger pan
                            // works during the pinch; the offsets move by the same amount.
                            matrix.postTranslate(move_x, move_y);

                            py_x2 += move_x;

                            py_y2 += move_y;

                        }

                    } else

                        // 拖动

                        if (mode == MODE_DRAG) {
                            endtime = System.currentTimeMillis();

                            float dx = event.getX() - startPoint.x; // 得到x轴的移动距离

                            float dy = event.getY() - startPoint.y; // 得到y轴的移动距离

                            // 在没有移动之前的位置上进行移动

                            matrix.set(currentMatrix);

                            // The drag is applied to the matrix saved at ACTION_DOWN, so the total
                            // movement is added once rather than once per event.
                            matrix.postTranslate(dx, dy);
                            py_x2 = py_x + dx;
                            py_y2 = py_y + dy;

                        }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:

                    // 当屏幕上已经有一个点被按住，此时再按下其他点时执行

                    // 两点距离大于10时进入缩放模式

                    startDis = distance(event);

                    // A second finger closer than 10 px cancels the gesture instead of zooming.
                    if (startDis > 10f) {

                        mode = MODE_ZOOM;

                        midPoint = mid(event);

                        // Commits the drag done so far, so the pinch starts from where the image
                        // actually is.
                        py_y = py_y2;

                        py_x = py_x2;

                        lscale = lscale2; // 得到新的缩放比例

                        currentMatrix.set(imageview.getImageMatrix()); // 记录ImageView当前的矩阵

                    } else {

                        mode = 0;

                    }


                    break;

                case MotionEvent.ACTION_CANCEL:

                    break;


                case MotionEvent.ACTION_POINTER_UP:

                    // 有手指抬起时结束缩放

                    mode = 0;

                    // Lifting one of two fingers ends the zoom; no further move applies until a
                    // new ACTION_DOWN.
                    break;


                case MotionEvent.ACTION_UP:

                    endtime = System.currentTimeMillis();

                    // Movement since the last commit, used by the tap test below.
                    float deltax = py_x2 - py_x;
                    float deltay = py_y2 - py_y;
                    py_x = py_x2;

                    py_y = py_y2;

                    lscale = lscale2;

                    // 短按且几乎未移动时视为点击涂色
                    if (mode == MODE_DRAG
                            && imagebj != 2 && imagebj != 3
                            && (endtime - starttime) < 300
                            && (Math.abs(deltax) < 20
                            && Math.abs(deltay) < 20)) {


                        // A tap is a drag under 300 ms that moved less than 20 px each way,
                        // outside the finished map. Screen to bitmap is (x - py_x) / lscale /
                        // scale1, so with py_x 0, zoom 2 and scale1 1.08, a tap at x 540 hits
                        // column 250.
                        float x = event.getX();
                        float y = event.getY();

                        float x2 = (x - py_x) / lscale / scale1;
                        float y2 = (y - py_y) / lscale / scale1;

                        if (Relax.bm == null) {
                            App.getInstance().inform_toast(Relax.this, "手机内存不足，退出页面");
                            finishbj = true;
                            return true;
                        }
                        // Taps outside the bitmap are ignored.
                        if (x2 >= 0 && x2 < Relax.bm.getWidth() && y2 >= 0
                                && y2 < Relax.bm.getHeight()) {
                            int x22 = (int) x2;
                            int y22 = (int) y2;
                            // The sample color at the tap also colors the particle burst.
                            int color = shilidata[bm.getWidth() * y22 + x22];
                            int colorR = (color & 0x00FF0000) >> 16;
                            int colorG = (color & 0x0000FF00) >> 8;
                            int colorB = (color & 0x000000FF);
                            boolean get = tuse(x22, y22, colorR, colorG, colorB, 3, 0);
                            if (get) {
                                // The burst is placed in screen coordinates using the view
                                // location saved at ACTION_DOWN.
                                int y2nd = (int) (y + location[1]);
                                int x2nd = (int) (x + location[0]);
                                moveanimation(color, x2nd, y2nd, 300);
                                vibrate(25);
                            }
                        }
                    }

                    // Zooming below the fitted size snaps back to the fitted matrix and offsets.
                    // Otherwise the matrix is rebuilt from scale * lscale and the committed
                    // offsets, so it matches the numbers used for tap mapping.
                    if (lscale < 1) {

                        matrix.set(matrixstart);

                        py_x = py_x1;

                        py_y = py_y1;

                        lscale = (float) 1.0;

                        lscale2 = lscale;

                    } else {

                        matrix = new Matrix();

                        matrix.postScale(scale * lscale, scale * lscale); // 长和宽放大缩小的比例

                        matrix.postTranslate(py_x, py_y);// 平移

                    }

                    mode = 0;
                    break;


                default:

                    break;

            }

            // 调用ImageView的setImageMatrix()方法，将前面设置的矩阵应用到ImageView上

            imageview.setImageMatrix(matrix);
            // All three layers get the same matrix, so line art, canvas and snapshot stay aligned.
            imageview2.setImageMatrix(matrix);
            imageview3.setImageMatrix(matrix);

            // Always consumes the event, so ACTION_MOVE and ACTION_UP keep arriving.
            return true;

        }


    }

    /**
     * Zooms to the first unfilled region in scan order: that region's bounding box sets the zoom,
     * and its first pixel is centred.
     */
    public void find(View v) {
        if (Relax.ywc >= totalquyu) {
            App.getInstance().inform_toast(Relax.this, "已经涂完了哦");
        } else {
            int xmin = 10000, ymin = 10000, xmax = -1, ymax = -1;
            int areanow = -1;
            int x2 = -1, y2 = -1;
            for (int y = 0; y < bm.getHeight(); y++) {
                for (int x = 0; x < bm.getWidth(); x++) {
                    int f = fengedata[y * bm.getWidth() + x];
                    int fenqu = (((f & 0x00FF0000) >> 16) - 25) / 20 + (((f & 0x0000FF00) >> 8) - 25) / 20 * 10 + ((f & 0x000000FF) - 25) / 20 * 100;
                    // Only the first unfilled code met is tracked; pixels of other unfilled
                    // regions are skipped.
                    if (fenqu >= 0 && fenqu < finishquyu.length && finishquyu[fenqu] == false) {
                        if(areanow == -1){
                            areanow = fenqu;
                            xmin = x;
                            xmax = x;
                            ymin = y;
                            ymax = y;
                            x2 = xmin;
                            y2 = ymin;
                        } else if(fenqu == areanow){
                            if(x < xmin) {xmin = x;}
                            if(x > xmax) {xmax = x;}
                            if(y < ymin) {ymin = y;}
                            if(y > ymax) {ymax = y;}
                        }
                    }
                }
            }
            // Box sizes are at least 1, so the zoom formula never divides by zero.
            xmax = Math.max(1,xmax - xmin);
            ymax = Math.max(1,ymax - ymin);
            // The zoom makes the box span about half the screen, clamped to 2..15. A 50 by 40 box
            // with scale1 1.08 on a 1080x1920 screen gives min(1080/108, 1920/86.4) = min(10,
            // 22.2) = 10.
            float finallscale = Math.min(width/(scale1*xmax*2), height/(scale1*ymax*2));
            if(finallscale<2){
                finallscale = 2;
            } else if(finallscale>15){
                finallscale = 15;
            }
            // x2, y2 is the first pixel found, the leftmost pixel of the region's top row, not the
            // box centre.
            gotoposition(x2, y2, finallscale);
            App.getInstance().inform_toast(Relax.this, "定位未涂区域");
        }

    }

    /**
     * Sets lscale and the offsets so that bitmap pixel (x, y) lands at the centre of the image
     * area, then applies the matrix to all layers. The touch listener picks these values up on its
     * next ACTION_DOWN.
     */
    public void gotoposition(int x, int y, float scale3) {
        Matrix matrix22 = new Matrix();
        lscale = scale3;
        // Centre minus the point's scaled position: x 100, scale 1.08 and zoom 10 on a 1080 px
        // screen give 540 - 1080 = -540.
        py_x = width / 2 - x * scale * scale3;
        py_y = imgheight / 2 - y * scale * scale3;

        matrix22.postScale(scale * scale3, scale * scale3); // 长和宽放大缩小的比例
        matrix22.postTranslate(py_x, py_y);// 平移
        imageview.setImageMatrix(matrix22);
        imageview2.setImageMatrix(matrix22);
        imageview3.setImageMatrix(matrix22);
    }

    /**
     * Completion burst: nine single-colored circle sprites, each in its own particle system,
     * emitted from the middle of the top quarter of the screen for time ms.
     */
    public void moveanimationbig(int time) {
        // Halves the emission rate on screens narrower than 720 px, giving 30 particles per second
        // instead of 60 for each system.
        int emitRatio = width < 720 ? 2 : 1;
        int x = width / 2;
        int y = height / 4;
        Bitmap bm1 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap bm2 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap bm3 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap bm4 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap bm5 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap bm6 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap bm7 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap bm8 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap bm9 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);


        // Sprite scale so a 32 px circle draws at about 6 dp. At 3 px per dp that is 18/32 =
        // 0.5625, so particles scale from 0.2 to about 1.69.
        float randomscale = App.getInstance().dp2px(this,6) * (float)1 / 32;
        Canvas canvas = new Canvas(bm1);
        Canvas canvas2 = new Canvas(bm2);
        Canvas canvas3 = new Canvas(bm3);
        Canvas canvas4 = new Canvas(bm4);
        Canvas canvas5 = new Canvas(bm5);
        Canvas canvas6 = new Canvas(bm6);
        Canvas canvas7 = new Canvas(bm7);
        Canvas canvas8 = new Canvas(bm8);
        Canvas canvas9 = new Canvas(bm9);

        Paint p = new Paint();
        p.setColor(Color.RED);

        p.setAlpha(200);
        canvas.drawCircle(16, 16, 16, p);

        p.setColor(Color.GREEN);
        canvas2.drawCircle(16, 16, 16, p);

        p.setColor(Color.BLUE);
        canvas3.drawCircle(16, 16, 16, p);

        p.setColor(Color.MAGENTA);
        canvas4.drawCircle(16, 16, 16, p);

        p.setColor(Color.YELLOW);
        canvas5.drawCircle(16, 16, 16, p);

        p.setColor(Color.CYAN);
        canvas6.drawCircle(16, 16, 16, p);

        p.setColor(0xfffa7296);
        canvas7.drawCircle(16, 16, 16, p);

        p.setColor(0xff7d2500);
        canvas8.drawCircle(16, 16, 16, p);

        p.setColor(0xfffb8c4a);
        canvas9.drawCircle(16, 16, 16, p);

        // Up to 1000 particles, each living 3000 ms, spread over all directions with a slight
        // acceleration at 90 degrees.
        ParticleSystem ps = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm1), 3000);
        ps.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360)
                .setScaleRange(Math.min(0.2f, randomscale / 2), randomscale * 3)
                .setAcceleration(0.0005f, 90)
                .emit(x, y, 60 / emitRatio, time);
        ParticleSystem ps2 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm2), 3000);
        ps2.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360)
                .setScaleRange(Math.min(0.2f, randomscale / 2), randomscale * 3)
                .setAcceleration(0.0005f, 90)
                .emit(x, y, 60 / emitRatio, time);

        ParticleSystem ps3 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm3), 3000);
        ps3.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360)
                .setScaleRange(Math.min(0.2f, randomscale / 2), randomscale * 3)
                .setAcceleration(0.0005f, 90)
                .emit(x, y, 60 / emitRatio, time);

        ParticleSystem ps4 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm4), 3000);
        ps4.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360)
                .setScaleRange(Math.min(0.2f, randomscale / 2), randomscale * 3)
                .setAcceleration(0.0005f, 90)
                .emit(x, y, 60 / emitRatio, time);

        ParticleSystem ps5 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm5), 3000);
        ps5.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360)
                .setScaleRange(Math.min(0.2f, randomscale / 2), randomscale * 3)
                .setAcceleration(0.0005f, 90)
                .emit(x, y, 60 / emitRatio, time);

        ParticleSystem ps6 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm6), 3000);
        ps6.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360)
                .setScaleRange(Math.min(0.2f, randomscale / 2), randomscale * 3)
                .setAcceleration(0.0005f, 90)
                .emit(x, y, 60 / emitRatio, time);
        ParticleSystem ps7 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm7), 3000);
        ps7.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360)
                .setScaleRange(Math.min(0.2f, randomscale / 2), randomscale * 3)
                .setAcceleration(0.0005f, 90)
                .emit(x, y, 60 / emitRatio, time);
        ParticleSystem ps8 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm8), 3000);
        ps8.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360)
                .setScaleRange(Math.min(0.2f, randomscale / 2), randomscale * 3)
                .setAcceleration(0.0005f, 90)
                .emit(x, y, 60 / emitRatio, time);
        ParticleSystem ps9 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm9), 3000);
        ps9.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360)
                .setScaleRange(Math.min(0.2f, randomscale / 2), randomscale * 3)
                .setAcceleration(0.0005f, 90)
                .emit(x, y, 60 / emitRatio, time);
    }

    /**
     * Tap burst in the tapped region's color at screen point (x, y): 200 particles per second for
     * time ms, each living 400 ms.
     */
    public void moveanimation(int color,int x,int y,int time){
        Bitmap bm2 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        float randomscale = App.getInstance().dp2px(this,6) * (float)1 / 32;
        Canvas canvas2 = new Canvas(bm2);
        Paint p = new Paint();
        p.setColor(color);
        p.setAlpha(255);
        canvas2.drawCircle(16, 16, 16, p);


        ParticleSystem ps2 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm2),400);
        ps2.setSpeedModuleAndAngleRange(0.05f, 0.5f, 0, 360)
                .setScaleRange(Math.min(0.2f, randomscale / 4),randomscale * 1.2f)
                .emit(x, y, 200, time);
    }

    /**
     * Redraws the progress label and bar only when ywc has changed. On completion it shows submit,
     * and once per visit it plays the finish toast, sound, burst and vibration.
     */
    public void jindutiaogengxin() {
        if (ywc == ywcold) {
            return;
        }
        if (ywc >= totalquyu) {
            finish.setText("已完成");
            progressbar.setProgress(ywc);
            submit.setVisibility(View.VISIBLE);
            if (finishnotice == false) {
                MobclickAgent.onEvent(this,"relaxfinish");
                App.getInstance().inform_toast(this, "已全部涂完啦！点击提交吧~~");
                finishnotice = true;
                try {
                    if (yinxiao) {
                        soundPool.play(soundfinishall, 1, 1, 0, 0, 1); //播放完成音效
                    }
                } catch (Throwable e) {

                }
                moveanimationbig(1000);
                vibrate(100);

            }
        } else {
            // An incomplete picture shows count/total, for example 12/37.
            finish.setTextSize(15);
            finish.setText("已完成" + ywc + "/" + totalquyu);
            progressbar.setProgress(ywc);
        }

        ywcold = ywc;
    }

    /**
     * Failures to get or use the vibrator are swallowed.
     */
    public void vibrate(int time) {
        try {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(time);
        } catch (Throwable e) {

        }
    }

    /**
     * Fits bm inside width by imgheight, keeping its aspect ratio, and centres it. The result is
     * saved as the start state that a zoom-out restores.
     */
    private void matrixset() {
        Matrix matrix = new Matrix();
        int bmwidth = bm.getWidth();
        int bmheight = bm.getHeight();
        // Aspect ratios are compared in hundredths, with integer arithmetic on the left side. A
        // 1000x800 bitmap gives 125 and a 1080x1920 area gives 56.25, and since 125 >= 56.25 the
        // bitmap is fitted by width.
        double ratio = bmwidth * 100 / bmheight;
        if (ratio >= width * 100.0 / imgheight) {
            // 按宽度铺满，上下留空
            scale = (float) width / bmwidth;
            // Fit by width with imgheight 1920: scale 1080/1000 = 1.08, pheight 864, py_y = (1920
            // - 864) / 2 = 528.
            ckb = 1;
            pheight = bmheight * scale;
            py_x = 0;
            py_y = (imgheight - pheight) / 2;
        } else {
            // 按高度铺满，左右留空
            scale = (float) imgheight / bmheight;
            ckb = 2;
            pwidth = bmwidth * scale;
            // Fit by height: the horizontal margin is split evenly.
            py_x = (width - pwidth) / 2;
            py_y = 0;
        }
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例
        matrix.postTranslate(py_x, py_y);// 平移
        imageview.setImageMatrix(matrix);
        imageview2.setImageMatrix(matrix);
        imageview3.setImageMatrix(matrix);
        // The saved copies feed the zoom-out snap in TouchListener and the tap mapping through
        // scale1.
        matrixstart.set(matrix);
        scale1 = scale;
        py_x1 = py_x;
        py_y1 = py_y;
        lscale = (float) 1.0;
    }


    /**
     * Background poller that checks every 200 ms while daemonThread is true. A set finishbj closes
     * the screen through message 404 after a 2 s wait, and a set videoadfinishflag opens the
     * result through message 12.
     */
    class MyThread2 extends Thread {


        public MyThread2() {

        }


        public void run() {
            while (daemonThread) {

                long time = System.currentTimeMillis();

                if (finishbj){
                    App.getInstance().delay(2000);
                    Message message = new Message();
                    message.what=404;
                    myHandler.sendMessage(message);
                    // Cleared after sending, so each request closes the screen only once.
                    finishbj=false;
                }


                if(videoadfinishflag) {
                    Message message = new Message();
                    message.what = 12;
                    myHandler.sendMessage(message);
                    videoadfinishflag = false;
                }

                App.getInstance().delay(200);

            }
        }
    }

    /**
     * Posts ten crossfade steps 50 ms apart with opacity 90, 80 and so on down to 0 percent,
     * stopping early if jianbian is cleared.
     */
    class MyThread8 extends Thread {
        public MyThread8() {

        }

        public void run() {
            for (int i = 1; i <= 10; i++) {
                App.getInstance().delay(50);
                if (jianbian) {
                    Message message = new Message();
                    message.what = 69;
                    message.arg1 = 100 - i * 10;
                    myHandler.sendMessage(message);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Sends a GET to the server's port 51701 with kind and picnum in the query. start() runs on
     * the calling thread and returns true when the request completed without an exception.
     */
    class httpget {

        String beiyongstr = "";

        String beiyongstr2 = "";

        String beiyongstr3 = "";

        Bitmap beiyongbm;

        int picnum = 0;

        int kind = 0;

        int beiyong = 0;

        int beiyong2 = 0;

        int beiyong3 = 0;

        int beiyong4 = 0;

        int relinkcout = 0;

        public httpget() {

        }

        public httpget(int picnum, int kind) {

            super();

            this.picnum = picnum;

            this.kind = kind;

        }

        public httpget(int picnum, int kind, int beiyong, String beiyongstr) {

            super();

            this.picnum = picnum;

            this.kind = kind;

            this.beiyongstr = beiyongstr;

            this.beiyong = beiyong;

        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2,
                       int beiyong3, String beiyongstr) {

            super();

            this.picnum = picnum;

            this.kind = kind;

            this.beiyong = beiyong;

            this.beiyong2 = beiyong2;

            this.beiyong3 = beiyong3;

            this.beiyongstr = beiyongstr;

        }

        public httpget(int picnum, int kind, int beiyong) {

            super();

            this.picnum = picnum;

            this.kind = kind;

            this.beiyong = beiyong;

        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2) {

            super();

            this.picnum = picnum;

            this.kind = kind;

            this.beiyong = beiyong;

            this.beiyong2 = beiyong2;

        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3) {

            super();

            this.picnum = picnum;

            this.kind = kind;

            this.beiyong = beiyong;

            this.beiyong2 = beiyong2;

            this.beiyong3 = beiyong3;

        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2,
                       int beiyong3, int beiyong4) {

            super();

            this.picnum = picnum;

            this.kind = kind;

            this.beiyong = beiyong;

            this.beiyong2 = beiyong2;

            this.beiyong3 = beiyong3;

            this.beiyong4 = beiyong4;

        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2,
                       int beiyong3, int beiyong4, String beiyongstr,
                       String beiyongstr2, String beiyongstr3, Bitmap beiyongbm,
                       int relinkcout) {

            super();

            this.picnum = picnum;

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

        public httpget(int picnum, int kind, int beiyong, int beiyong2,
                       String beiyongstr) {

            super();

            this.picnum = picnum;

            this.kind = kind;

            this.beiyong = beiyong;

            this.beiyong2 = beiyong2;

            this.beiyongstr = beiyongstr;

        }

        public httpget(int picnum, int kind, int beiyong, String beiyongstr,
                       String beiyongstr2) {

            super();

            this.picnum = picnum;

            this.kind = kind;

            this.beiyong = beiyong;

            this.beiyongstr = beiyongstr;

            this.beiyongstr2 = beiyongstr2;

        }

        public httpget(int picnum, int kind, String beiyongstr) {

            super();

            this.picnum = picnum;

            this.kind = kind;

            this.beiyongstr = beiyongstr;

        }

        public httpget(int picnum, int kind, String beiyongstr,
                       String beiyongstr2) {

            super();

            this.picnum = picnum;

            this.kind = kind;

            this.beiyongstr = beiyongstr;

            this.beiyongstr2 = beiyongstr2;

        }

        public httpget(int picnum, int kind, Bitmap beiyongbm) {

            super();

            this.picnum = picnum;

            this.kind = kind;

            this.beiyongbm = beiyongbm;

        }

        /**
         * Blocks the caller for up to 5 s while connecting and 5 s while reading.
         */
        public boolean start() {

            boolean normal = false;

            try {
                beiyongstr = java.net.URLEncoder.encode(beiyongstr, "utf-8");

                beiyongstr2 = java.net.URLEncoder.encode(beiyongstr2, "utf-8");

                beiyongstr3 = java.net.URLEncoder.encode(beiyongstr3, "utf-8");

                URL url = new URL("http://" + Constants.domain + ":51701/?kind=" + kind + "&picnum=" + picnum);

                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();

                conn.setConnectTimeout(5000);

                conn.setReadTimeout(5000);

                conn.setRequestMethod("GET");

                // Opening the input stream sends the request; the body is closed without being
                // read.
                new DataInputStream(conn.getInputStream()).close();

                conn.disconnect();

                normal = true;

            } catch (Throwable e) {

            }

            return normal;
        }
    }

    /**
     * One socket exchange with the server on port 51700 per thread. For ckind 2 it writes Index.id
     * and kind, then runs a kind-specific exchange, and results reach myHandler as messages.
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

        /**
         * Retry counter carried into each new attempt; it lengthens the connect timeout and caps
         * the retries at 5.
         */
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

        public MyThread(int ckind, int kind, int beiyong, int beiyong2,
                        int beiyong3) {

            this.ckind = ckind;

            this.kind = kind;

            this.beiyong = beiyong;

            this.beiyong2 = beiyong2;

            this.beiyong3 = beiyong3;

        }

        public MyThread(int ckind, int kind, String beiyongstr) {

            this.ckind = ckind;

            this.kind = kind;

            this.beiyongstr = beiyongstr;

        }

        public MyThread(int ckind, int kind, int beiyong, String beiyongstr) {

            this.ckind = ckind;

            this.kind = kind;

            this.beiyong = beiyong;

            this.beiyongstr = beiyongstr;

        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2,
                        int beiyong3, int beiyong4, String beiyongstr,
                        String beiyongstr2, String beiyongstr3, Bitmap beiyongbm,
                        int relinkcout) {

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


        /**
         * Base step used for the final 8 s connect timeout.
         */
        private static final int TIMEOUT = 500;//milliseconds

        public void run() {
            Socket socket = new Socket();
            try {

                try {
                    // The connect timeout grows by 500 ms per attempt: 500, 1000, 1500, 2000 and
                    // 2500 ms for counts 0 to 4, then 8000 ms.
                    if (relinkcout < 5) {
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), 500 + relinkcout * 500);
                    } else {
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), TIMEOUT * 16);//超时时间8s
                    }
                } catch (Throwable ce) {
                    // 连接失败时重新发起连接
                    if (relinkcout < 5) {
                        // A failed connect hands the same request to a new thread with the count
                        // raised and ends this one. At count 5 the failure falls through, and the
                        // stream calls below throw into the outer catch.
                        relinkcout++;
                        new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout).start();
                        socket.close();
                        return;
                    }
                }

                DataOutputStream dos = new DataOutputStream(socket.getOutputStream());//用于发送数据
                DataInputStream dis = new DataInputStream(socket.getInputStream());//用于接收数据
                // App.netpublic gets the socket and streams first; the kind-specific exchange
                // below follows on the same streams.
                App.getInstance().netpublic(socket, dis, dos, ckind);

                if (ckind == 2) {
                    dos.writeInt(Index.id);
                    dos.writeInt(kind);
                    // Alipay order: sends beiyong and Index.uid, then reads the order id and order
                    // string. A string longer than 5 characters starts payment through 746;
                    // anything else shows the 747 error.
                    if (kind == 1634 || kind == 1641) {
                        dos.writeInt(beiyong);
                        dos.writeUTF(Index.uid);
                        alipayid = dis.readInt();
                        String result = dis.readUTF();
                        if (result.length() > 5) {
                            Message msg = new Message();
                            msg.what = 746;
                            msg.obj = result;
                            msg.arg1 = kind;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1635 || kind == 1642) {
                        // WeChat order: the kind is stored in Index.wechatpaykind, then the
                        // exchange is the same as for Alipay, with the order string sent as
                        // message 748.
                        Index.wechatpaykind = kind;
                        dos.writeInt(beiyong);
                        dos.writeUTF(Index.uid);
                        wechatpayid = dis.readInt();
                        String result = dis.readUTF();
                        if (result.length() > 5) {
                            Message msg = new Message();
                            msg.what = 748;
                            msg.obj = result;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1636 || kind == 1638 || kind == 1779) {
                        // Success reports send uid, a false flag, the order id in beiyong and
                        // App.price. The server's int reply is read so the exchange completes
                        // before the socket closes.
                        dos.writeUTF(Index.uid);
                        dos.writeBoolean(false);
                        dos.writeInt(beiyong);
                        dos.writeInt(App.price);
                        int temp2 = dis.readInt();
                    } else if (kind == 1637 || kind == 1639 || kind == 1781) {
                        // Failure reports send only uid and the order id.
                        dos.writeUTF(Index.uid);
                        dos.writeInt(beiyong);
                    } else if (kind == 1640) {
                        // Signature request: sends the sign string built from the pay fields. A
                        // reply longer than 5 characters is the signature and goes out as message
                        // -3.
                        dos.writeUTF(beiyongstr);
                        String force = dis.readUTF();
                        if (force.length() > 5) {
                            Message msg = new Message();
                            msg.what = -3;
                            msg.obj = force;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1769) {
                        // Replies 21 and 22 become messages 789 and 788, and Index.phonenumber is
                        // stored on 21; any other reply gives 785.
                        dos.writeUTF(beiyongstr);
                        int r = dis.readInt();
                        if (r == 21) {
                            Message msg = new Message();
                            msg.what = 789;
                            Index.phonenumber = beiyongstr;
                            myHandler.sendMessage(msg);
                        } else if (r == 22) {
                            Message msg = new Message();
                            msg.what = 788;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 785;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1770) {
                        // Sends the stored Index.phonenumber and beiyongstr. A true flag is
                        // followed by a string sent as message 790; false gives 787.
                        dos.writeUTF(Index.phonenumber);
                        dos.writeUTF(beiyongstr);
                        if (dis.readBoolean()) {
                            Message msg = new Message();
                            msg.obj = dis.readUTF();
                            msg.what = 790;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 787;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1777 || kind == 1778) {//qq
                        // QQ order: stores the kind and order id in Index for onOpenResponse and
                        // passes the order string to message 801.
                        Index.qqpaykind = kind;
                        dos.writeInt(beiyong);
                        dos.writeUTF(Index.uid);
                        Index.qqpayid = dis.readInt();
                        String result = dis.readUTF();
                        if (result.length() > 5) {
                            Message msg = new Message();
                            msg.what = 801;
                            msg.obj = result;
                            msg.arg1 = kind;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            myHandler.sendMessage(msg);
                        }
                    }
                }
                socket.close();
            } catch (Throwable me) {
                // After any failure, only the result-report kinds are retried, 2 s apart, while
                // the raised count stays below 5.
                if (kind == 1636 || kind == 1638 || kind == 1643 || kind == 1644 || kind == 1779 || kind == 1780) {
                    App.getInstance().delay(2000);
                    relinkcout++;
                    if (relinkcout < 5) {
                        MyThread m = new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout);
                        m.start();
                    }
                }
                try {
                    socket.close();
                } catch (Throwable e) {
                }
            }
        }
    }
}
