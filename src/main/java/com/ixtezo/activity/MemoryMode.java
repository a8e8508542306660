/*
 * Runs a memory coloring round for the picture chosen in Index: onCreate loads line art, a region
 * map and an answer image, merges tiny regions and shuffles the rest into colorOrder. Messages 74
 * and 75 on uiHandler flash the next three regions through playColorSequence, and
 * ImageTouchListener accepts taps only in that order, calling fillRegion to paint each one and
 * advance stepIndex. A wrong tap offers a reward video, whose verified reward reshuffles the
 * remaining steps, or a restart through resetCanvas. Worker threads write the hint layer under a
 * lock on the activity and post messages so the views are changed on the UI thread; payment and
 * socket replies also go through the same handler.
 */
package com.ixtezo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtezo.data.Constants;
import com.ixtezo.tool.MD5;
import com.ixtezo.tool.TToast;
import com.ixtezo.util.Util;
import com.plattysoft.leonids.ParticleSystem;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixtezo.tool.DislikeDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.internet.TTAdManagerHolder;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements IOpenApiListener so that onNewIntent can pass incoming intents to the open-pay API,
 * which then delivers payment results to onOpenResponse.
 */
@SuppressLint("ResourceType")
public class MemoryMode extends BaseActivity implements IOpenApiListener {
    /**
     * Picture number copied from Index.picnum in onCreate; it names the folder under zuixinpic
     * from which the three images and the url file are read, and a value below 101 sends the page
     * down the exit path.
     */
    public static int picId = 101;
    /**
     * Copy of paintBitmap taken at the start of fillRegion on a normal tap; when no fade is
     * running it is placed on overlayView and faded out, so the newly filled colors appear
     * gradually beneath it.
     */
    public Bitmap backupBitmap;
    /**
     * Region map with one ARGB value per line-art pixel in row-major order; after onCreate merges
     * small regions, pixels sharing one exact value form one tappable region, and pixels with rgb
     * 0 belong to no region.
     */
    public int[] regionColors = null;
    /**
     * Answer image pixels in the same layout as regionColors; fillRegion copies them into
     * paintBitmap for every pixel of the tapped region.
     */
    public int[] answerColors = null;
    public Context appContext;

    /**
     * Indexed by the quantized region number 0..999 that fillRegion computes; a true entry means
     * the region has already been counted in filledCount, so filling it again adds no progress.
     */
    public boolean[] filledColors = new boolean[1000];
    /**
     * filledCount at the last refresh in updateProgress; the starting value of -1 makes sure the
     * first call runs.
     */
    public int lastProgress = -1;
    /**
     * Set once the target is reached, so the success event, sound and bursts in updateProgress
     * fire only once; onCreate also sets it when filledCount already meets targetCount.
     */
    public boolean completed = false;
    /**
     * Number of regions large enough to become steps, recounted in onCreate; it equals the size of
     * colorOrder and is the progress bar maximum.
     */
    public static int targetCount = 10;
    /**
     * Count of every non-empty quantized region, merged small ones included, passed to
     * MemoryResult as totalquyu0.
     */
    public static int regionCount = 10;
    /**
     * Values 2 and 3 stop single-finger gestures from counting as taps in ImageTouchListener.
     */
    public int displayMode = 1;
    public int drawMode = 0;
    public static boolean isActive;
    public int screenWidth;
    public int screenHeight;
    /**
     * Height available to the picture: the full screen height, or, while banner ads show, that
     * height minus the banner's 600:90 share of the screen width and a further dpToPx of 10.
     */
    public int canvasHeight;

    /**
     * paintView shows paintBitmap, lineArtView the line art and noticeView the flashing hint
     * layer; all four image views get the same matrix in fitImageToScreen and after every touch
     * event, so the layers stay aligned.
     */
    public ImageView paintView;
    public ImageView overlayView;
    public ImageButton musicButton;
    @BindView(R.id.progressbar)
    public ProgressBar progressbar;

    public TextView progressText;
    public static int filledCount;
    /**
     * Scale that fits the whole bitmap inside screenWidth × canvasHeight, set by fitImageToScreen;
     * the shown scale is fitScale * zoomScale.
     */
    public float fitScale = 0.2f;
    /**
     * Pinch zoom relative to the fitted size; 1 means fitted, and a gesture that ends below 1
     * snaps back to savedMatrix.
     */
    public float zoomScale = 1.0f;
    /**
     * 1 when fitImageToScreen matched the screen width, 2 when it matched canvasHeight.
     */
    public int fitMode = 1;
    /**
     * Fitted matrix from fitImageToScreen, restored when a gesture ends zoomed out below the
     * fitted size.
     */
    public Matrix savedMatrix = new Matrix();
    /**
     * Exit request flag: MonitorThread notices it, waits, posts message 404 so exitPage runs on
     * the UI thread, and clears it.
     */
    public boolean exitPending = false;
    /**
     * Counts fillRegion calls that took over 1500 ms; reaching 3 triggers the slow-device dialog.
     */
    public int slowFrameCount = 0;
    /**
     * True while FadeThread is fading overlayView; it keeps a second fade from starting and is
     * cleared by message 69 once alpha falls below 0.05.
     */
    public boolean fadeShown = false;

    /**
     * Sound IDs returned by soundPool.load in onCreate; relaxFinishSoundId plays when the last
     * region of a flash group is filled, failSoundId on a wrong-order tap.
     */
    public int relaxFinishSoundId = 0;
    public int putSoundId = 0;
    public int failSoundId = 0;

    public SoundPool soundPool;

    /**
     * Up to four lines of the picture's url file, line one into urlFirst and so on; onCreate
     * resets all four before reading, so a shorter or absent file leaves the later fields at their
     * reset value.
     */
    public static String urlFirst = "";
    public static String urlSecond = "";
    public static String urlThird = "";
    public static String urlFourth = "";

    /**
     * Order number reported with key 1638 or 1639 when onResume handles a finished payment.
     */
    public static int orderId = -1;
    public ImageView lineArtView, noticeView;

    /**
     * Incremented for each region counted for the first time in fillRegion.
     */
    public int fillCount = 0;

    /**
     * Holds one exact region color per large region; entries before stepIndex are done, and the up
     * to three entries from stepIndex form the group currently flashed.
     */
    public List<Integer> colorOrder = new ArrayList<Integer>(); //步骤颜色顺序
    /**
     * Index into colorOrder of the region the next tap must hit; it advances only when fillRegion
     * reports a first fill and is reset to 0 by resetCanvas.
     */
    public int stepIndex = 0; //当前步骤

    /**
     * Screen translation of the bitmap's top-left corner in the shown matrix; set by
     * fitImageToScreen, committed by ImageTouchListener when fingers go down or up, and subtracted
     * when a tap is mapped back to bitmap pixels.
     */
    public float offsetX;
    public float offsetY;

    //调色板颜色组
    public List<Integer> paletteColors = new ArrayList<Integer>();
    public int hintIndex = 0;
    /**
     * Last color of the group currently flashed; filling that region starts the next group after a
     * short pause.
     */
    public int lastRegionColor = 0;
    /**
     * True while a playColorSequence thread runs; onDestroy waits on it before releasing the
     * bitmaps.
     */
    public boolean busy = false;
    /**
     * True during each per-region pause inside playColorSequence.
     */
    public boolean isPainting = false;

    public TTAdNative rewardAdNative; //激励广告
    public TTRewardVideoAd rewardVideoAd; //激励广告
    /**
     * Set once the reward ad native exists and a first video has been requested, whether or not a
     * video has arrived; rewardReady is set separately when the video is cached.
     */
    public boolean rewardAdLoaded = false;
    public boolean rewardReady = false;

    /**
     * Receives every message posted by worker threads and callbacks; the what codes are dispatched
     * in UiHandler.
     */
    public Handler uiHandler = new UiHandler(this);

    /**
     * Copy of fitScale from the last fitImageToScreen call; taps divide by baseScale * zoomScale
     * to reach bitmap pixels.
     */
    public float baseScale;

    /**
     * The player's painting, replaced by a new bitmap on each fill; it is static and public, and
     * it is checked for null before opening results, on each tap and on resume, with null treated
     * as low memory.
     */
    public static Bitmap paintBitmap;
    /**
     * Hint layer built from paintedPixels under the activity lock; messages 72 and 73 put it on
     * noticeView.
     */
    public Bitmap resultBitmap = null;
    /**
     * Line art after onCreate's conversion; its width and height set the size and stride of every
     * per-pixel array in this class.
     */
    public static Bitmap lineArtBitmap;

    public float scaledHeight;
    public ZLoadingDialog helper = null;
    /**
     * Loop flag for MonitorThread, cleared in onDestroy.
     */
    public boolean isRunning = true;
    /**
     * Offsets of the fitted matrix, restored together with savedMatrix when a gesture ends zoomed
     * out.
     */
    public float savedOffsetX;
    public float savedOffsetY;

    /**
     * False when at least half of the line-art pixels have alpha above 128, in which case onCreate
     * turns the image into an alpha mask; true means it is kept as loaded.
     */
    public static boolean isInverted;
    public ImageButton plusButton, starButton, hintButton, submitButton;

    /**
     * Revive points read from prefs under memorymodedianshu, defaulting to 3, and shown by
     * dianshu.
     */
    public static int hintCount;
    public static int spareCount = -1;
    public int spareIndex = 0;

    /**
     * Restored from prefs under soundopenrelax in onCreate; every soundPool.play call checks it
     * first.
     */
    public boolean soundEnabled = true;
    public int soundId = 0;
    public int successSoundId = 0;
    public int regionSoundId = 0;

    public boolean payRequested = false;
    public long adStartTime = 0L;

    /**
     * Static bridges to instance fields and methods, called by the inner listeners; each setter
     * returns the value it stores.
     */
    public static TTRewardVideoAd getRewardVideoAd(MemoryMode mode) {
        return mode.rewardVideoAd;
    }

    public static boolean isRewardReady(MemoryMode mode) {
        return mode.rewardReady;
    }

    public static TTNativeExpressAd getExpressAd(MemoryMode mode) {
        return mode.expressAd;
    }

    public static boolean isExpressLoaded(MemoryMode mode) {
        return mode.expressLoaded;
    }

    public static ImageView getPaintView(MemoryMode mode) {
        return mode.paintView;
    }

    public static ImageView getOverlayView(MemoryMode mode) {
        return mode.overlayView;
    }

    public static ImageView getNoticeView(MemoryMode mode) {
        return mode.noticeView;
    }

    public static ImageView getLineArtView(MemoryMode mode) {
        return mode.lineArtView;
    }

    public static void callGenPayReq(MemoryMode mode) {
        mode.genPayReq();
    }

    public static void callSendPayReq(MemoryMode mode) {
        mode.sendPayReq();
    }

    public static FrameLayout getExpressContainer(MemoryMode mode) {
        return mode.expressContainer;
    }

    public static TTRewardVideoAd setRewardVideoAd(MemoryMode mode, TTRewardVideoAd ad) {
        mode.rewardVideoAd = ad;
        return ad;
    }

    public static void callSetupExpressAd(MemoryMode mode, TTNativeExpressAd ad) {
        mode.setupExpressAd(ad);
    }

    public static TTNativeExpressAd setExpressAd(MemoryMode mode, TTNativeExpressAd ad) {
        mode.expressAd = ad;
        return ad;
    }

    public static boolean setExpressLoaded(MemoryMode mode, boolean loaded) {
        mode.expressLoaded = loaded;
        return loaded;
    }

    public static boolean setRewardReady(MemoryMode mode, boolean ready) {
        mode.rewardReady = ready;
        return ready;
    }

    public static long setAdStartTime(MemoryMode mode, long time) {
        mode.adStartTime = time;
        return time;
    }

    /**
     * Click handler taking the clicked View; leaves with the same transition as the back key.
     */
    public void back(View view) {
        exitPage();
    }

    public void dianshu(View view) {
        App.getInstance().showNotice(this, "您当前拥有" + hintCount + "个复活点数");
    }

    /**
     * Opens the result page only when filledCount has reached targetCount; below that the click
     * does nothing, unlike submit, which shows a tip.
     */
    public void finish(View view) {
        if (filledCount >= targetCount) {
            openResultPage();
        }

    }

    /**
     * Toggles sound, swaps the icon and passes the new state to prefs under soundopenrelax, the
     * key onCreate reads back.
     */
    public void music(View view) {
        soundEnabled = !soundEnabled;
        if (!soundEnabled) {
            App.getInstance().showToast(this, "音效关闭");
            musicButton.setImageResource(R.drawable.soundcircle);

            App.getInstance().prefs.put(MemoryMode.this, "soundopenrelax", Boolean.valueOf(false));
        } else {
            musicButton.setImageResource(R.drawable.soundcirclej);
            App.getInstance().showToast(this, "音效打开");

            App.getInstance().prefs.put(MemoryMode.this, "soundopenrelax", Boolean.valueOf(true));
        }
    }

    public void submit(View view) {
        //如果已完成，进入结果页，否则提示未完成
        if (filledCount >= targetCount) {
            openResultPage();

        } else {
            App.getInstance().showTip(this, isActive, "尚未涂完，涂完后才能提交哦~~点击<未完成>可查看尚未涂完区块");
        }
    }

    /**
     * Used by the watch-video button of the wrong-order dialog: the first time it creates the
     * reward ad native and requests a video, then it tries to show one. If the setup throws,
     * rewardAdLoaded stays false, a notice appears and nothing is shown.
     */
    public void loadRewardThenShow() {
        try {
            if (!rewardAdLoaded) {

                TTAdManager ttAdManager = TTAdManagerHolder.get(); //加载广告
                TTAdManagerHolder.get().requestPermissionIfNecessary(MemoryMode.this);

                rewardAdNative = ttAdManager.createAdNative(MemoryMode.this.getApplicationContext());

                loadRewardVideo("YOUR_REWARD_AD_CODE_ID", 1);
                rewardAdLoaded = true;
            }
        } catch (Throwable t) {
            App.getInstance().showNotice(this, "视频初始化失败");
        }
        // showRewardVideo plays a stored video if one has arrived, otherwise it toasts and
        // requests another.
        if (rewardAdLoaded) {
            MobclickAgent.onEvent(this, "viewad_doubletuseexp");
            showRewardVideo();
        }
    }

    /**
     * Closes a stream opened in onCreate, accepting null for files that never opened and logging
     * close errors instead of throwing, so the finally block reaches all three closes.
     */
    private static void closeStream(FileInputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void hideNotice() {

        noticeView.setImageBitmap(null);
        noticeView.setVisibility(View.INVISIBLE);

    }

    /**
     * Called when a reward is verified: completed steps before stepIndex keep their place, the
     * rest are reshuffled in place, and a worker posts 74 after sleep(1_500) to flash the new next
     * group. Example: A,B,C,D,E with stepIndex 2 may become A,B,E,C,D.
     */
    public void shuffleColorOrder() {
        List<Integer> shuffled = new ArrayList<>();
        for (int i = stepIndex; i < colorOrder.size(); i++) {
            shuffled.add(colorOrder.get(i)); //从步骤开始之后打乱
        }
        // A list of fewer than two items cannot change order, so shuffling is skipped.
        if (shuffled.size() > 1) {
            Collections.shuffle(shuffled);
        }
        for (int i = stepIndex; i < colorOrder.size(); i++) {
            colorOrder.set(i, shuffled.get(i - stepIndex));
        }


        //隐藏通知
        new Thread(() -> {
            App.getInstance().sleep(1_500);
            Message msg = new Message();
            msg.what = 74;
            uiHandler.sendMessage(msg);

        }).start();

    }

    /**
     * Feedback for a tap on one of the next three regions that is not the current one: fail sound,
     * a vibration of 66, then a dialog. Sound and vibration each sit in their own try, so a
     * failure in one still lets the dialog appear.
     */
    public void showWrongOrderDialog() {
        try {
            if (soundEnabled) {
                soundPool.play(failSoundId, 1, 1, 0, 0, 1);
            }
        } catch (Throwable t) {

        }
        try {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(66);
        } catch (Throwable t) {

        }
        //立刻关掉通知
        hideNotice();
        // setCancelable(false) forces a choice: WatchVideoListener calls loadRewardThenShow,
        // StartOverListener calls resetCanvas.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setIcon(R.drawable.logosmall)
                .setCancelable(false)
                .setMessage("点击顺序不对哦!是否观看一段15-30秒视频后复活，继续现有进度？")
                .setPositiveButton("观看视频", new WatchVideoListener(this))
                .setNegativeButton("从头开始", new StartOverListener(this))
                .show();
        MobclickAgent.onEvent(MemoryMode.this, "memorymode_error");
    }

    public void exitPage() {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * With paintBitmap released it schedules an exit instead; otherwise it plays the success sound
     * and opens MemoryResult with request code 1, passing the picture number and regionCount.
     */
    public void openResultPage() {
        if (paintBitmap == null) {
            App.getInstance().showToast(this, "手机内存不足，退出页面");
            exitPending = true;
            return;
        }
        try {
            if (soundEnabled) {
                soundPool.play(successSoundId, 1, 1, 0, 0, 1);
            }
        } catch (Throwable t) {

        }
        Bundle bundle = new Bundle();
        bundle.putInt("picnum", picId);
        bundle.putInt("totalquyu0", regionCount);
        Intent intent = new Intent(this, MemoryResult.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Must run after screenWidth and screenHeight are set, since it sizes buttons from screenWidth
     * and computes canvasHeight, which fitImageToScreen reads later in onCreate.
     */
    public void initViews() {
        progressText = findViewById(R.id.finish);
        musicButton = findViewById(R.id.music);
        hintButton = findViewById(R.id.dianshu);
        submitButton = findViewById(R.id.submit);
        // 按钮尺寸：至少35dp，否则取屏幕宽度的1/10，且不超过45dp
        int buttonSize = Math.max(App.getInstance().dpToPx((Context) null, 35.0F),
                Math.min(screenWidth / 10, App.getInstance().dpToPx((Context) null, 45.0F)));
        hintButton.setVisibility(View.GONE);
        // The music and hint buttons share one square LayoutParams of buttonSize. Example: on a
        // 1080 px wide screen where dpToPx gives 105 for 35 and 135 for 45, min(108, 135) is 108
        // and max(105, 108) keeps 108.
        ViewGroup.LayoutParams params = musicButton.getLayoutParams();
        params.width = buttonSize;
        params.height = params.width;
        musicButton.setLayoutParams(params);
        musicButton.setMaxWidth(params.width);
        musicButton.setMaxHeight(params.height);
        if (soundEnabled) {
            musicButton.setImageResource(R.drawable.soundcirclej);
        } else {
            musicButton.setImageResource(R.drawable.soundcircle);
        }
        hintButton.setLayoutParams(params);
        hintButton.setMaxWidth(params.width);
        hintButton.setMaxHeight(params.height);
        musicButton.setAlpha(0.6F);
        hintButton.setAlpha(0.6F);
        submitButton.setVisibility(View.GONE);
        paintView = findViewById(R.id.imageview);
        overlayView = findViewById(R.id.imageview2);
        lineArtView = findViewById(R.id.imageview3);
        noticeView = findViewById(R.id.imageviewnotice);
        // 显示横幅广告时，画布高度减去广告所占高度
        if (Index.huiyuan == 0 && App.getInstance().showAds && !App.getInstance().adFree) {
            // Example: a 1080 × 1920 screen loses 1080 * 90 / 600 = 162 px to the banner plus
            // dpToPx of 10, matching the 600:90 size that loadBannerAd requests.
            canvasHeight = screenHeight - screenWidth * 90 / 600 - App.getInstance().dpToPx(this, 10.0F);
        } else {
            canvasHeight = screenHeight;
        }
        plusButton = findViewById(R.id.numplus);
        ViewGroup.LayoutParams plusParams = plusButton.getLayoutParams();
        // Width and height get the same value, so the ratio below is 1 and the test keeps the
        // square size.
        plusParams.width = App.getInstance().dpToPx(this, 30.0F);
        int plusWidth = plusParams.width;
        plusParams.height = plusWidth;
        int plusHeight = plusParams.height;
        if ((float) plusWidth / plusHeight >= 1.0F) {
            plusParams.width = (int) (plusHeight * 1.0F);
        } else {
            plusParams.height = (int) (plusWidth / 1.0F);
        }
        plusButton.setLayoutParams(plusParams);
        plusButton.setMaxWidth(plusParams.width);
        plusButton.setMaxHeight(plusParams.height);
        starButton = findViewById(R.id.star);
        ViewGroup.LayoutParams starParams = starButton.getLayoutParams();
        starParams.width = App.getInstance().dpToPx(this, 25.0F);
        int starWidth = starParams.width;
        starParams.height = starWidth;
        int starHeight = starParams.height;
        if ((float) starWidth / starHeight >= 1.0F) {
            starParams.width = (int) (starHeight * 1.0F);
        } else {
            starParams.height = (int) (starWidth / 1.0F);
        }
        starButton.setLayoutParams(starParams);
        starButton.setMaxWidth(starParams.width);
        starButton.setMaxHeight(starParams.height);
        // Star and plus icons stay hidden until fillRegion animates them for a newly counted
        // region.
        starButton.setVisibility(View.INVISIBLE);
        plusButton.setVisibility(View.INVISIBLE);
    }

    /**
     * When MemoryResult has set finishedByHome, the flag is cleared and this page closes too, so
     * returning by that path also leaves the game.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (MemoryResult.finishedByHome) {
            MemoryResult.finishedByHome = false;
            this.finish();
            this.overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
        }

    }


    /**
     * Sets up the round in a fixed order: screen size and views, the three images for picId and
     * the region analysis, the starting painting and fit, sounds, MonitorThread, the url file,
     * then the start dialog and ads. A failure while loading or analysing the images toasts, exits
     * and returns before any later step runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackground(null);

        setContentView(R.layout.activity_memorymode);
        // Binds progressbar before updateProgress and setMax use it.
        ButterKnife.bind(this);
        if (App.getInstance().screenHeight == 1917) {
            App.getInstance().refreshScreenMetrics(this);
        }
        screenWidth = App.getInstance().screenWidth;
        screenHeight = App.getInstance().screenHeight;


        App.ensureInit();
        App.getInstance().registerActivity(this);

        // filledCount is static, so it is reset here for the new round.
        filledCount = 0;

        MemoryMode.isActive = true;
        Result.homebj = false;
        soundEnabled = (Boolean) App.getInstance().prefs.get(MemoryMode.this, "soundopenrelax", Boolean.valueOf(true));

        initViews();
        hintCount = (Integer) App.getInstance().prefs.get(MemoryMode.this, "memorymodedianshu", Integer.valueOf(3));//获取点数


        // playColorSequence cycles only indexes 0..2, so only the first three colors flash.
        paletteColors.add(Color.YELLOW);
        paletteColors.add(Color.GREEN);
        paletteColors.add(Color.CYAN);
        paletteColors.add(Color.MAGENTA);
        paletteColors.add(Color.RED);
        paletteColors.add(Color.BLUE);

        //读取图片
        picId = Index.picnum;

        FileInputStream istr = null;
        FileInputStream gevstr = null;
        FileInputStream tustr = null;
        try {
            // All three files come from the picture's folder; a missing file or failed decode
            // throws into the catch below, which exits the page.
            istr = new FileInputStream(Index.getRootDir() + "//zuixinpic/" + picId + "/lunkuodata");
            gevstr = new FileInputStream(Index.getRootDir() + "//zuixinpic/" + picId + "/fengedata");//分割图片
            tustr = new FileInputStream(Index.getRootDir() + "//zuixinpic/" + picId + "/shilidata");//样例图
            // Copied into a mutable ARGB_8888 bitmap; its width and height become the size and
            // stride for every later pixel array, so the other two images are read with these
            // dimensions.
            lineArtBitmap = BitmapFactory.decodeStream(istr).copy(Bitmap.Config.ARGB_8888, true);//mutable

            //统计不透明像素比例，决定是否需要把线稿转换为透明度图
            int[] pixels = new int[lineArtBitmap.getWidth() * lineArtBitmap.getHeight()];
            lineArtBitmap.getPixels(pixels, 0, lineArtBitmap.getWidth(), 0, 0, lineArtBitmap.getWidth(), lineArtBitmap.getHeight());
            int countOpaque = 0;
            for (int i = 0; i < lineArtBitmap.getHeight(); i++) {
                for (int j = 0; j < lineArtBitmap.getWidth(); j++) {
                    int alpha = (pixels[i * lineArtBitmap.getWidth() + j] >> 24) & 255;
                    if (alpha > 128) {
                        countOpaque++;
                    }
                }
            }
            // Example: a 400 × 300 line art needs at least 60000 pixels with alpha above 128 to
            // count as an opaque drawing.
            if (countOpaque >= lineArtBitmap.getHeight() * lineArtBitmap.getWidth() / 2) {
                isInverted = false;
            } else {
                isInverted = true;
            }

            // Turns an opaque drawing into a black mask whose alpha is 255 minus the darkest
            // channel: white (255,255,255) becomes fully transparent, black fully opaque, and
            // (200,180,190) gets alpha 75.
            if (!isInverted) {
                for (int i = 0; i < lineArtBitmap.getHeight(); i++) {
                    for (int j = 0; j < lineArtBitmap.getWidth(); j++) {//由深色转浅色
                        int color = pixels[i * lineArtBitmap.getWidth() + j];
                        color = color & 0x00FFFFFF;
                        int blue = color % 256;
                        color = color >> 8;
                        int green = color % 256;
                        color = color >> 8;
                        int red = color % 256;
                        color = 255 - Math.min(blue, Math.min(green, red));
                        if (color > 255) color = 255;
                        else if (color < 0) color = 0;

                        // Shifting the value into the top byte leaves rgb at 0, so each line pixel
                        // becomes black with that alpha.
                        pixels[i * lineArtBitmap.getWidth() + j] = color << 24;//透明度 转换
                    }
                }
                lineArtBitmap = Bitmap.createBitmap(pixels, lineArtBitmap.getWidth(), lineArtBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }


            Bitmap tubitmap;
            // getPixels is called with the line art's width and height, so it throws if this image
            // is smaller, which lands in the catch.
            tubitmap = BitmapFactory.decodeStream(gevstr);
            //此Bitmap作为区域数据，每个像素的rgb（24位）即为区域号颜色
            regionColors = new int[lineArtBitmap.getWidth() * lineArtBitmap.getHeight()];
            tubitmap.getPixels(regionColors, 0, lineArtBitmap.getWidth(), 0, 0, lineArtBitmap.getWidth(), lineArtBitmap.getHeight());

            // Its pixels are already copied into regionColors, so the decoded bitmap is released
            // at once.
            if (tubitmap != null && !tubitmap.isRecycled()) {
                tubitmap.recycle();
            }
            //答案颜色图片
            Bitmap tuBitmap2;
            tuBitmap2 = BitmapFactory.decodeStream(tustr);
            answerColors = new int[lineArtBitmap.getWidth() * lineArtBitmap.getHeight()];
            tuBitmap2.getPixels(answerColors, 0, lineArtBitmap.getWidth(), 0, 0, lineArtBitmap.getWidth(), lineArtBitmap.getHeight());

            if (tuBitmap2 != null && !tuBitmap2.isRecycled()) {
                tuBitmap2.recycle();
            }

            //分隔颜色区域，每个颜色通道量化为10级，共1000个编号
            int[] colorCount = new int[1000];
            // colorCount, needSplit, added and readyColor are all indexed by the quantized region
            // number, so every shade that quantizes to the same levels shares one slot.
            boolean[] needSplit = new boolean[1000];//面积太小的区域并入相邻区域
            boolean[] added = new boolean[1000];//是否已加入步骤颜色
            int[] readyColor = new int[1000];//小区域并入后的颜色
            int filColor = 0;
            // First pass: counts pixels per quantized region and remembers the first non-black
            // pixel's color as the starting merge target.
            for (int i = 0; i < lineArtBitmap.getHeight(); i++) {
                for (int j = 0; j < lineArtBitmap.getWidth(); j++) {
                    int color = regionColors[i * lineArtBitmap.getWidth() + j];
                    if ((color & 0x00ffffff) > 0) {
                        int red = ((color & 0x00ff0000) >> 16);
                        int green = ((color & 0x0000ff00) >> 8);
                        int blue = (color & 0x000000ff);
                        //translate 区域数值
                        red = (red - 25) / 20;
                        // Each channel maps to level (c - 25) / 20, so 25..44 gives 0 and 205..224
                        // gives 9, keeping index = red + green * 10 + blue * 100 within 0..999
                        // when every channel lies in 25..224. Example: (85, 45, 125) gives levels
                        // 3, 1, 5 and index 513.
                        green = (green - 25) / 20;
                        blue = (blue - 25) / 20;
                        colorCount[red + green * 10 + blue * 100] = colorCount[red + green * 10 + blue * 100] + 1;
                        if (filColor == 0) filColor = color;
                    }
                }
            }

            // Regions smaller than 1/400 of the image are merged. Example: an 800 × 600 image
            // gives 480000 / 20 / 20 = 1200 pixels as the minimum.
            int lowCollar = lineArtBitmap.getHeight() * lineArtBitmap.getWidth() / 20 / 20;
            regionCount = 0;
            for (int i = 0; i < 1000; i++) {
                if (colorCount[i] < lowCollar) {
                    needSplit[i] = true;
                } else {
                    needSplit[i] = false;
                }
                // Small regions are counted here too, so regionCount can exceed targetCount.
                if (colorCount[i] > 0) {//共计多少块区域
                    regionCount++;
                }
                readyColor[i] = 0;
            }

            // Second pass, row by row: filColor tracks the color of the last large-region pixel
            // met, and the first pixel of each small region fixes readyColor for it, so all of
            // that region's pixels take the color of whichever large region preceded it in scan
            // order and are tapped and filled with it.
            for (int i = 0; i < lineArtBitmap.getHeight(); i++) {
                for (int j = 0; j < lineArtBitmap.getWidth(); j++) {
                    int color = regionColors[i * lineArtBitmap.getWidth() + j];
                    if ((color & 0x00ffffff) > 0) {
                        int red = ((color & 0x00ff0000) >> 16);
                        int green = ((color & 0x0000ff00) >> 8);
                        int blue = (color & 0x000000ff);
                        //translate 区域数值
                        red = (red - 25) / 20;
                        green = (green - 25) / 20;
                        blue = (blue - 25) / 20;

                        int index = red + green * 10 + blue * 100;
                        if (needSplit[index]) {
                            if (readyColor[index] != 0) {
                                regionColors[i * lineArtBitmap.getWidth() + j] = readyColor[index];
                            } else {
                                regionColors[i * lineArtBitmap.getWidth() + j] = filColor;
                                readyColor[index] = filColor;
                            }
                        } else {
                            // added makes each large region enter colorOrder once, with the exact
                            // color of its first pixel in scan order.
                            if (!added[index]) {
                                added[index] = true;
                                colorOrder.add(color);
                                Log.e("relaxtest", "fenqucolor:" + index);

                            }
                            filColor = color;
                        }
                    }
                }
            }
            // Counts the large regions, which equals the number of colors added to colorOrder.
            targetCount = 0;
            for (int i = 0; i < 1000; i++) {
                if (added[i]) {
                    targetCount++;
                }
            }

        } catch (Throwable t) {
            App.getInstance().showToast(this, "加载出错,退出页面");
            exitPending = true;
            exitPage();
            return;
        } finally {
            closeStream(istr);
            closeStream(gevstr);
            closeStream(tustr);
        }


        int actualWidth = lineArtBitmap.getWidth();
        int actualHeight = lineArtBitmap.getHeight();


        // Starting canvas: pixels where (i + j) % 4 == 0 get the constant color and the rest are
        // opaque white (-1); resetCanvas builds the same pattern.
        paintBitmap = null;
        paintBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[paintBitmap.getWidth() * paintBitmap.getHeight()];
        for (int i = 0; i < paintBitmap.getHeight(); i++) {
            for (int j = 0; j < paintBitmap.getWidth(); j++) {
                if ((i + j) % 4 == 0) {
                    pixels[i * paintBitmap.getWidth() + j] = -2297859;
                } else {
                    pixels[i * paintBitmap.getWidth() + j] = -1;
                }
            }
        }

        paintBitmap = Bitmap.createBitmap(pixels, paintBitmap.getWidth(), paintBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Java zero-fills the new array, so the hint layer starts fully transparent.
        paintedPixels = new int[paintBitmap.getWidth() * paintBitmap.getHeight()];

        paintView.setImageBitmap(paintBitmap);

        //填充线稿层
        lineArtView.setImageBitmap(lineArtBitmap);

        fitImageToScreen();

        // The listener is created after fitImageToScreen, so its constructor copies the fitted
        // offsets and scale.
        paintView.setOnTouchListener(new ImageTouchListener());

        paintView.setVisibility(View.VISIBLE);
        lineArtView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.INVISIBLE);
        noticeView.setVisibility(View.INVISIBLE);
        // If no region was large enough, targetCount is 0 and the round counts as complete at
        // once.
        if (filledCount >= targetCount) {
            completed = true;
        }
        updateProgress();


        // A picture number below 101 takes the same exit path as a missing painting.
        if (paintBitmap == null || picId < 101) {
            App.getInstance().showToast(this, "手机内存不足，退出页面");
            exitPending = true;

        }

        MobclickAgent.onEvent(MemoryMode.this, "memorymode");


        // Up to 10 simultaneous streams on the music stream; load returns IDs at once while
        // samples decode in the background, so a play right after loading can stay silent.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        successSoundId = soundPool.load(this, R.raw.finishall, 2);
        regionSoundId = soundPool.load(this, R.raw.finishfenqu, 1);
        putSoundId = soundPool.load(this, R.raw.relaxput, 5);
        relaxFinishSoundId = soundPool.load(this, R.raw.relaxfinish, 4);
        failSoundId = soundPool.load(this, R.raw.relaxfail, 3);

        // Started only after loading succeeded; it carries out any later exit request.
        MonitorThread monitorThread = new MonitorThread();
        monitorThread.start();


        MemoryMode.urlFirst = "";
        urlSecond = "";
        urlThird = "";
        urlFourth = "";
        File f = new File(Index.getRootDir() + "/zuixinpic/" + picId + "/url");

        if (f.exists()) {

            InputStreamReader pr;
            BufferedReader br;
            try {
                // Closing the reader also closes the file stream; a read error still reaches the
                // close.
                pr = new InputStreamReader(new FileInputStream(f), "UTF8");
                br = new BufferedReader(pr);
                try {
                    //逐行读取文件
                    String line = br.readLine();
                    if (line != null) {
                        MemoryMode.urlFirst = line;
                    }
                    String line2 = br.readLine();
                    if (line2 != null) {
                        urlSecond = line2;
                    }
                    String line3 = br.readLine();
                    if (line3 != null) {
                        urlThird = line3;
                    }
                    String line4 = br.readLine();
                    if (line4 != null) {
                        urlFourth = line4;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                pr.close();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }


        // The step count is the bar maximum; colorOrder is shuffled right after, so regions are
        // flashed in an order unrelated to scan order.
        progressbar.setMax(targetCount);
        //打乱响应顺序
        Collections.shuffle(colorOrder);


        // Nothing flashes until the player answers: StartChallengeListener posts 75 to flash the
        // first group, GiveUpListener leaves the page.
        new AlertDialog.Builder(this).setTitle("提示").setIcon(R.drawable.logosmall)
                .setCancelable(false)
                .setMessage("请按照纯色区域的出现顺序依次点击涂色哦!")
                .setPositiveButton("开始挑战", new StartChallengeListener(this))
                .setNegativeButton("放弃", new GiveUpListener(this))
                .show();
        // Banners load only when Index.huiyuan is 0, showAds is set and adFree is not, the same
        // test initViews used to shrink canvasHeight.
        if (Index.huiyuan == 0 && App.getInstance().showAds && !App.getInstance().adFree) {
            try {
                appContext = this.getApplicationContext();
                // The container must be looked up before loadBannerAd clears and shows it.
                initView();
                initAdNative();
                loadBannerAd("YOUR_BANNER_AD_CODE_ID", 600, 90);
            } catch (Throwable t) {

            }
        }
        // When rewardAdEnabled is set, the reward ad native is created and a video requested up
        // front, so a wrong tap later can show it; rewardAdLoaded keeps loadRewardThenShow from
        // repeating the setup.
        if (App.getInstance().rewardAdEnabled) {
            try {


                if (!rewardAdLoaded) {

                    TTAdManager ttAdManager = TTAdManagerHolder.get(); //加载广告
                    TTAdManagerHolder.get().requestPermissionIfNecessary(MemoryMode.this);

                    rewardAdNative = ttAdManager.createAdNative(MemoryMode.this.getApplicationContext());

                    loadRewardVideo("YOUR_REWARD_AD_CODE_ID", 1);

                    rewardAdLoaded = true;
                }
            } catch (Throwable t) {

            }

        }

    }

    /**
     * If a flash thread is still running, it checks busy before each sleep(100), for at most 100
     * rounds; the bitmaps are recycled only when busy was already false on entry. It then drops
     * the arrays, stops MonitorThread through isRunning and releases the sound pool and banner ad.
     */
    @Override
    public void onDestroy() {

        if (busy) {
            int waited = 0;
            do {
                if (!busy) {
                    break;
                }
                App.getInstance().sleep(100);
            } while (++waited < 100);
        } else {
            if (paintBitmap != null && !paintBitmap.isRecycled()) {
                paintBitmap.recycle();
                paintBitmap = null;
            }
            if (lineArtBitmap != null && !lineArtBitmap.isRecycled()) {
                lineArtBitmap.recycle();
                lineArtBitmap = null;
            }
        }
        answerColors = null;
        regionColors = null;


        isRunning = false;
        isActive = false;
        App.getInstance().unregisterActivity(this);
        if (soundPool != null) {
            soundPool.release();
        }
        if (expressAd != null) {
            expressAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves with the same transition as the back button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the new intent and hands it to the open-pay API with this activity as listener, so
     * payment results arrive in onOpenResponse.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        IOpenApi api = OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID");
        api.handleIntent(intent, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The shared counter is decremented but never taken below 0.
        if (App.activeCount > 0) {
            App.activeCount--;
        }
    }


    /**
     * Besides the lifecycle bookkeeping, finishes a payment started by sendPayReq:
     * Index.wechatfinish 1 is success, any other nonzero value a reported failure, and 0 while
     * payPending is set means no result arrived.
     */
    @Override
    public void onResume() {
        App.ensureInit();
        super.onResume();
        App.getInstance().resumeActivity(this);
        MobclickAgent.onResume(this);
        App.activeCount++;


        if (Index.wechatfinish != 0) {
            if (Index.wechatfinish == 1) {
                //充值成功后更新会员剩余时间
                int days = 1;
                // days holds a count of months, since it is added with Calendar.MONTH: payAmount
                // 16 gives 3, 28 gives 6, 48 gives 12 and any other amount 1.
                switch (App.payAmount) {
                    case 16:
                        days = 3;
                        break;
                    case 28:
                        days = 6;
                        break;
                    case 48:
                        days = 12;
                        break;
                    default:
                        days = 1;
                }
                // A positive Index.huiyuan is extended from the stored expiry when it splits into
                // three numbers with year ≥ 2018, month 1..12 and day 1..31; otherwise, or on a
                // parse error, the months are added to today.
                if (Index.huiyuan > 0) {
                    if (days >= 3) {
                        App.getInstance().showNotice(this, "赠送奖励将在退出重新登录后生效~");
                    }
                    App.getInstance().showNotice(this, "支付成功，会员有效期增加" + days + "个月！");
                    Index.huiyuan = Index.huiyuan + days;

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    if (Index.huiyuanexpire.equals("未知")) {
                        calendar.setTime(new Date());
                    } else {
                        String[] columns = Index.huiyuanexpire.split("-");
                        if (columns == null || columns.length != 3) {
                            calendar.setTime(new Date());
                        } else {
                            try {
                                int y = Integer.parseInt(columns[0]);
                                int m = Integer.parseInt(columns[1]);
                                int d = Integer.parseInt(columns[2]);
                                if (y >= 2018 && m >= 1 && m <= 12 && d >= 1 && d <= 31) {
                                    // Calendar months are zero-based, so the parsed month is
                                    // shifted down by one; the months added afterwards may roll
                                    // over into the next year.
                                    calendar.set(y, m - 1, d);
                                } else {
                                    calendar.setTime(new Date());
                                }
                            } catch (Throwable t) {
                                calendar.setTime(new Date());
                            }
                        }
                    }
                    calendar.add(Calendar.MONTH, days);
                    Index.huiyuanexpire = sdf.format(calendar.getTime());

                } else {
                    if (days >= 3) {
                        App.getInstance().showNotice(this, "赠送奖励将在退出重新登录后生效~");
                    }
                    App.getInstance().showNotice(this, "支付成功，会员已开通！");
                    // A value of 0 or less is replaced by the months bought, with the expiry
                    // counted from today.
                    Index.huiyuan = days;

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.add(Calendar.MONTH, days);
                    Index.huiyuanexpire = sdf.format(calendar.getTime());
                }


                // Reports the outcome with orderId: key 1638 after success, 1639 otherwise;
                // RequestThread retries key 1638 after an exception.
                new RequestThread(2, 1638, orderId).start();
            } else {
                new RequestThread(2, 1639, orderId).start();
            }
            // Both flags are cleared so the same result is handled only once.
            Index.wechatfinish = 0;
            payPending = false;
        } else {
            // No result arrived while a request was pending, so a feedback dialog is shown once
            // and the flag cleared.
            if (payPending) {
                App.getInstance().showDialog(this, "微信支付结果获取失败，如已支付但尚未生效，请在主页‘我’-‘个人资料’-‘设置’-‘问题反馈’中提交反馈，管理员将进行处理", false);
                payPending = false;
            }

        }

        // Repeats the onCreate check, so a released painting on resume also leads to an exit.
        if (paintBitmap == null || picId < 101) {
            App.getInstance().showToast(this, "手机内存不足，退出页面");
            exitPending = true;
        }
    }

    /**
     * Called right after a region is filled: clears that region's hint pixels to transparent under
     * the activity lock, rebuilds resultBitmap and posts 73 so noticeView is redrawn without it,
     * while the rest of the group keep their flash colors.
     */
    public void clearRegionHint(int color) {
        //清除该区域的提示颜色

        synchronized (MemoryMode.this) {
            for (int i = 0; i < paintBitmap.getHeight(); i++) {
                for (int j = 0; j < paintBitmap.getWidth(); j++) {
                    if (regionColors[i * (paintBitmap.getWidth()) + j] == color) {
                        paintedPixels[i * (paintBitmap.getWidth()) + j] = 0;
                    }

                }
            }
            //刷新提示
            resultBitmap = Bitmap.createBitmap(paintedPixels, paintBitmap.getWidth(), paintBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Message msg = new Message();
        msg.what = 73;
        uiHandler.sendMessage(msg);

    }

    // 依次用调色板颜色闪现各区域，步骤越多闪现越快
    public void playColorSequence(ArrayList<Integer> list) {
        // Flashes one group of up to three regions on a worker thread: clears the hint layer, then
        // for each color in list paints its pixels, rebuilds resultBitmap and posts 72, pausing
        // after each so the regions light up one by one and stay lit. busy stays true for the
        // whole run.
        try {
            new Thread(() -> {
                busy = true;
                int step = stepIndex;
                // The pause shrinks with progress: steps 0..8 pass 400 to sleep, 9..17 pass 360,
                // and so on down to 200 from step 45. Example: stepIndex 20 gives 320.
                int delay = step >= 45 ? 200 : step >= 36 ? 240 : step >= 27 ? 280 : step >= 18 ? 320 : step >= 9 ? 360 : 400;
                // At each step where the pause shortens (9, 18, 27, 36, 45) there is an extra
                // sleep(2000) first, but only if at least two regions follow the current one, e.g.
                // colorOrder.size() >= 11 at step 9.
                if (stepIndex == 45 && colorOrder.size() >= 47) {
                    App.getInstance().sleep(2000);
                } else if (stepIndex == 36 && colorOrder.size() >= 38) {
                    App.getInstance().sleep(2000);
                } else if (stepIndex == 27 && colorOrder.size() >= 29) {
                    App.getInstance().sleep(2000);
                } else if (stepIndex == 18 && colorOrder.size() >= 20) {
                    App.getInstance().sleep(2000);
                } else if (stepIndex == 9 && colorOrder.size() >= 11) {
                    App.getInstance().sleep(2000);
                }
                // Clearing and painting hold the same lock as clearRegionHint, so a fill on the UI
                // thread cannot interleave with a half-built layer.
                synchronized (MemoryMode.this) {
                    for (int i = 0; i < paintBitmap.getHeight(); i++) {
                        for (int j = 0; j < paintBitmap.getWidth(); j++) {
                            paintedPixels[paintBitmap.getWidth() * i + j] = 0;
                        }
                    }
                }
                // A random start 0..2 rotates through the first three palette colors, so
                // neighbouring regions of a group differ. Example: start 2 gives cyan, yellow,
                // green for k = 0, 1, 2.
                int startIndex = new Random().nextInt(3);
                for (int k = 0; k < list.size(); k++) {
                    int paletteIndex = startIndex + k;
                    if (paletteIndex >= 3) {
                        paletteIndex %= 3;
                    }
                    int hintColor = paletteColors.get(paletteIndex).intValue();
                    synchronized (MemoryMode.this) {
                        for (int i = 0; i < paintBitmap.getHeight(); i++) {
                            for (int j = 0; j < paintBitmap.getWidth(); j++) {
                                // Matching is by exact region color, so small regions merged into
                                // this one flash with it.
                                if (regionColors[paintBitmap.getWidth() * i + j] == list.get(k).intValue()) {
                                    paintedPixels[paintBitmap.getWidth() * i + j] = hintColor;
                                }
                            }
                        }
                        resultBitmap = Bitmap.createBitmap(paintedPixels, paintBitmap.getWidth(), paintBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                    Message msg = new Message();
                    msg.what = 72;
                    uiHandler.sendMessage(msg);
                    isPainting = true;
                    App.getInstance().sleep(delay);
                    isPainting = false;
                }
                busy = false;
            }).start();
        } catch (Throwable t) {

        }
    }

    /**
     * Fits the whole bitmap into screenWidth × canvasHeight, centres it along the other axis,
     * applies one matrix to all four image views and records it as the fitted state that
     * ImageTouchListener returns to.
     */
    public final void fitImageToScreen() {
        // 计算图片如何适应屏幕
        Matrix matrix = new Matrix();
        int width = paintBitmap.getWidth();
        int height = paintBitmap.getHeight();

        // Compares aspect ratios scaled by 100, with integer division on the image side. Example:
        // a 1000 × 800 image gives 125 against 1080 * 100 / 1800 = 60, so it is fitted by width:
        // fitScale 1.08, scaledHeight 864, offsetY (1800 - 864) / 2 = 468.
        if ((double) (width * 100 / height) >=
                (double) screenWidth * 100.0 / (double) canvasHeight) {
            // 图片按屏幕宽度匹配
            fitScale = (float) screenWidth / width;
            fitMode = 1;
            scaledHeight = height * fitScale;
            offsetX = 0;
            offsetY = (canvasHeight - scaledHeight) / 2;
        } else {
            // 图片按canvasHeight高度匹配
            fitScale = (float) canvasHeight / height;
            fitMode = 2;
            scaledWidth = width * fitScale;
            offsetX = (screenWidth - scaledWidth) / 2;
            offsetY = 0;
        }


        // Scaling before translating keeps offsetX and offsetY in screen pixels, which is what the
        // tap mapping subtracts.
        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate(offsetX, offsetY);

        paintView.setImageMatrix(matrix);
        overlayView.setImageMatrix(matrix);
        lineArtView.setImageMatrix(matrix);
        noticeView.setImageMatrix(matrix);

        savedMatrix.set(matrix);
        baseScale = fitScale;
        savedOffsetX = offsetX;
        savedOffsetY = offsetY;
        zoomScale = 1.0f;


    }


    /**
     * ARGB hint pixels the size of paintBitmap; written only inside blocks synchronized on the
     * activity and turned into resultBitmap for noticeView.
     */
    public int[] paintedPixels = null;


    /**
     * Handles drag, pinch zoom and taps on paintView. During a gesture it keeps its own offsets
     * and scale and writes them to the activity only when a second finger goes down and on
     * ACTION_UP, so MOVE always computes from the values at gesture start; every event ends by
     * applying drawMatrix to all four image views.
     */
    private final class ImageTouchListener implements View.OnTouchListener {

        public int touchMode = 0; //0空闲，1单指拖动或点击，2:缩放模式
        public PointF downPoint = new PointF();
        public Matrix drawMatrix = new Matrix();
        public Matrix startMatrix = new Matrix();
        public float offsetX;
        public float offsetY;
        public float scale;
        public float startSpacing;
        public PointF startMid;
        public long downTime;
        public long eventTime;
        public int[] screenLocation;

        public ImageTouchListener() {
            offsetX = MemoryMode.this.offsetX;
            offsetY = MemoryMode.this.offsetY;
            scale = MemoryMode.this.zoomScale;

            screenLocation = new int[2];
        }

        //两指间距
        public final float spacing(MotionEvent event) {
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }


        public final PointF midPoint(MotionEvent event) {
            float x = (event.getX(1) + event.getX(0)) / 2;
            float y = (event.getY(1) + event.getY(0)) / 2;
            return new PointF(x, y);
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // A new gesture starts from the matrix currently on paintView and the activity's
                // committed offsets and scale; paintView's screen position is stored for placing
                // tap particles.
                case MotionEvent.ACTION_DOWN:
                    touchMode = 1;
                    startMatrix.set(getPaintView(MemoryMode.this).getImageMatrix());
                    downPoint.set(event.getX(), event.getY());
                    float curX = event.getX();
                    float curY = event.getY();
                    drawMatrix.set(startMatrix);
                    offsetX = MemoryMode.this.offsetX;
                    offsetY = MemoryMode.this.offsetY;
                    scale = MemoryMode.this.zoomScale;
                    downTime = System.currentTimeMillis();

                    getPaintView(MemoryMode.this).getLocationOnScreen(screenLocation);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A spacing of 10 px or less cancels the gesture instead of starting a zoom;
                    // otherwise the drag done so far is committed, so the zoom formula starts from
                    // it.
                    startSpacing = spacing(event);
                    if (startSpacing > 10) {
                        touchMode = 2;
                        startMid = midPoint(event);

                        MemoryMode.this.offsetY = offsetY;
                        MemoryMode.this.offsetX = offsetX;
                        MemoryMode.this.zoomScale = scale;

                        startMatrix.set(getPaintView(MemoryMode.this).getImageMatrix());
                    } else {
                        touchMode = 0;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // With mode 0, the final ACTION_UP neither counts as a tap nor applies a drag,
                    // though it still commits the offsets and scale.
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1) {
                        eventTime = System.currentTimeMillis();
                        // The start matrix is moved by the finger's total travel since ACTION_DOWN
                        // rather than per event, so the offsets cannot drift.
                        float dx = event.getX() - downPoint.x;
                        float dy = event.getY() - downPoint.y;
                        drawMatrix.set(startMatrix);
                        drawMatrix.postTranslate(dx, dy);
                        offsetX = MemoryMode.this.offsetX + dx;
                        offsetY = MemoryMode.this.offsetY + dy;


                    } else if (touchMode == 2) {
                        float curSpacing = spacing(event);
                        if (curSpacing > 10) {
                            // this.scale becomes the total zoom, the activity's zoomScale times
                            // the pinch ratio, and is committed on ACTION_UP.
                            float scale = curSpacing / startSpacing;
                            this.scale = zoomScale * scale;
                            drawMatrix.set(startMatrix);
                            drawMatrix.postScale(scale, scale, startMid.x, startMid.y);
                            // Scaling about startMid moves the corner by new offset = mid - (mid -
                            // old offset) * ratio, and the midpoint's drift is then added as a
                            // pan. Example: mid.x 500, old offsetX 100, ratio 2 gives 500 - 400 *
                            // 2 = -300 before the drift.
                            offsetX = startMid.x - (startMid.x - MemoryMode.this.offsetX) * scale;
                            offsetY = startMid.y - (startMid.y - MemoryMode.this.offsetY) * scale;
                            PointF mid = midPoint(event);
                            float dx = mid.x - startMid.x;
                            float dy = mid.y - startMid.y;

                            drawMatrix.postTranslate(dx, dy);
                            offsetX += dx;
                            offsetY += dy;

                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    eventTime = System.currentTimeMillis();
                    float dy = offsetY - MemoryMode.this.offsetY;
                    float dx = offsetX - MemoryMode.this.offsetX;
                    MemoryMode.this.offsetY = offsetY;
                    MemoryMode.this.offsetX = offsetX;
                    MemoryMode.this.zoomScale = scale; //实时保存当前操作
                    boolean isTouch = true;


                    if (touchMode == 1) {
                        if (displayMode == 2 || displayMode == 3) {
                            isTouch = false;
                        }
                    }
                    // A tap is a one-finger gesture shorter than 300 ms by currentTimeMillis that
                    // moved less than 20 px on each axis.
                    if (isTouch) {
                        //判断轻触屏幕，点击区域
                        if (touchMode == 1 && eventTime - downTime < 300 && Math.abs(dx) < 20 && Math.abs(dy) < 20) {
                            float touchX = event.getX();
                            float touchY = event.getY();
                            float xf = touchX;
                            float yf = touchY;
                            // Maps the touch back to bitmap pixels by undoing the translation, the
                            // pinch zoom and the fitted scale. Example: x 600 with offsetX 0,
                            // zoomScale 1 and baseScale 1.08 lands on column 555.
                            xf -= MemoryMode.this.offsetX;
                            yf -= MemoryMode.this.offsetY;
                            xf /= zoomScale;
                            yf /= zoomScale;
                            xf /= baseScale;
                            yf /= baseScale;
                            if (paintBitmap == null) {
                                App.getInstance().showToast(MemoryMode.this, "手机内存不足，退出页面");
                                exitPending = true;
                                return true;
                            }
                            if (xf >= 0 && xf < paintBitmap.getWidth() && yf >= 0 && yf < paintBitmap.getHeight()) {//防越界
                                int px = (int) (xf);
                                int py = (int) (yf);
                                int colorR = answerColors[py * paintBitmap.getWidth() + px];
                                int targetColor = regionColors[py * paintBitmap.getWidth() + px];
                                //当前步骤或后两步的颜色都算纯色区域
                                boolean outer;
                                // A tap counts toward the sequence only on the current step or the
                                // next two, the regions of the flashed group; any other region,
                                // filled ones and rgb-0 pixels included, gets a toast without
                                // penalty.
                                if (stepIndex < colorOrder.size() && targetColor == colorOrder.get(stepIndex).intValue()) {
                                    outer = false;
                                } else if (stepIndex + 1 < colorOrder.size() && targetColor == colorOrder.get(stepIndex + 1).intValue()) {
                                    outer = false;
                                } else if ((stepIndex + 2) < colorOrder.size() && targetColor == colorOrder.get(stepIndex + 2).intValue()) {
                                    outer = false;
                                } else {
                                    outer = true;
                                }

                                // Hitting a later region of the group before the current one opens
                                // the wrong-order dialog.
                                if (outer) {
                                    App.getInstance().showToast(MemoryMode.this, "请点击纯色区域");
                                } else if (targetColor != colorOrder.get(stepIndex).intValue()) {
                                    //点击顺序错误
                                    showWrongOrderDialog();
                                } else {
                                    //绘制指定区域
                                    int red = ((colorR & 0x00ff0000)) >> 16;
                                    int green = (colorR & 0x0000ff00) >> 8;
                                    int blue = (colorR & 0x000000ff);

                                    // fillRegion returns true only for a region not counted
                                    // before, so only a first fill advances stepIndex and clears
                                    // its hint.
                                    if (fillRegion(px, py, red, green, blue, 3, 0)) {
                                        // Adding paintView's screen position places the particles
                                        // under the finger in screen coordinates.
                                        int yf2 = (int) (touchY + screenLocation[1]);
                                        int xf2 = (int) (touchX + screenLocation[0]);
                                        showHitEffect(colorR, xf2, yf2, 300);


                                        //完成步骤，切换下一步
                                        stepIndex++;
                                        clearRegionHint(targetColor);

                                        // Filling the last region of the group plays the finish
                                        // sound and, after sleep(1_000) on a worker, posts 74 to
                                        // hide the hints and flash the next three steps.
                                        if (targetColor == lastRegionColor) {
                                            try {
                                                if (soundEnabled) {
                                                    soundPool.play(relaxFinishSoundId, 1, 1, 0, 0, 1);
                                                }
                                            } catch (Throwable t) {

                                            }

                                            new Thread(() -> {
                                                App.getInstance().sleep(1_000);
                                                Message msg = new Message();
                                                msg.what = 74;
                                                uiHandler.sendMessage(msg);

                                            }).start();
                                        }

                                    }

                                }
                            }

                        }
                    }
                    // After every release the matrix is rebuilt from the committed values: a zoom
                    // below 1 returns to the fitted state, otherwise scale fitScale * zoomScale is
                    // applied at the committed offsets.
                    if (zoomScale < 1) {
                        drawMatrix.set(savedMatrix);//设为fitscreen
                        MemoryMode.this.offsetX = savedOffsetX;
                        MemoryMode.this.offsetY = savedOffsetY;
                        zoomScale = 1.0f;
                        scale = 1.0f;
                    } else {
                        drawMatrix = new Matrix();
                        drawMatrix.postScale(fitScale * zoomScale, fitScale * zoomScale);
                        drawMatrix.postTranslate(MemoryMode.this.offsetX, MemoryMode.this.offsetY);

                    }

                    touchMode = 0;

                    break;

                default:
                    break;
            }

            getPaintView(MemoryMode.this).setImageMatrix(drawMatrix);
            getOverlayView(MemoryMode.this).setImageMatrix(drawMatrix);
            getNoticeView(MemoryMode.this).setImageMatrix(drawMatrix);
            getLineArtView(MemoryMode.this).setImageMatrix(drawMatrix);

            return true;
        }
    }

    /**
     * Paints one region with its answer colors and reports whether it was counted for the first
     * time. It quantizes the region color at (startX, startY) as onCreate does, runs progress,
     * star animation and sound only for a new index, then copies answerColors into every pixel
     * whose regionColors value matches exactly; an rgb-0 start pixel returns false unpainted. It
     * also times itself to detect slow devices.
     */
    public boolean fillRegion(final int startX, final int startY, final int pr, final int pg, final int pb, final int threshold, int backupprocess) {
        long startTime = System.currentTimeMillis();
        // If the copy throws, backupBitmap is null and no fade starts for this fill.
        if (backupprocess == 0) {//不是backup流程才备份
            try {
                backupBitmap = paintBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (Throwable t) {
                backupBitmap = null;
            }

        }

        int[] pixels = new int[paintBitmap.getWidth() * paintBitmap.getHeight()];
        paintBitmap.getPixels(pixels, 0, paintBitmap.getWidth(), 0, 0, paintBitmap.getWidth(), paintBitmap.getHeight());
        //获取区域的颜色（代表区域的编号)
        int colorInt = regionColors[startY * (paintBitmap.getWidth()) + startX];
        // Pixels with rgb 0 belong to no region, so nothing is painted or counted.
        if ((colorInt & 0x00ffffff) == 0) {
            return false;
        }

        int red = (colorInt & 0x00ff0000) >> 16;
        int green = (colorInt & 0x0000ff00) >> 8;
        int blue = (colorInt & 0x000000ff);
        //translate 区域数值
        red = (red - 25) / 20;
        // Same quantization as onCreate, so index lands on the filledColors slot for this region.
        green = (green - 25) / 20;
        blue = (blue - 25) / 20;
        int index = red + green * 10 + blue * 100;//rgb 一共1000

        boolean showStar;
        if (!filledColors[index]) {
            filledCount++;
            updateProgress();
            filledColors[index] = true;
            showStar = true;

        } else {
            showStar = false;
        }

        if (showStar) {
            //星星从点击位置飞向进度文字
            int[] tempLoc = new int[2];
            paintView.getLocationOnScreen(tempLoc);
            int[] loc4 = new int[2];
            paintView.getLocationOnScreen(loc4);
            // tempLoc[1] is zeroed, so beginy stays in paintView coordinates, while yLine is
            // brought into that frame by subtracting paintView's screen y in loc4[1].
            tempLoc[1] = 0;
            // The start point is the tapped pixel mapped back to the screen, the inverse of the
            // tap mapping, minus half the star so its centre sits there.
            float beginx = (int) (startX * baseScale * zoomScale + offsetX + tempLoc[0] - starButton.getWidth() / 2);
            float beginy = (int) (startY * baseScale * zoomScale + offsetY + tempLoc[1] - starButton.getHeight() / 2);
            float xLine = screenWidth / 2 - starButton.getWidth() / 2;
            progressText.getLocationOnScreen(tempLoc);
            tempLoc[1] -= loc4[1];
            float yLine = tempLoc[1] + progressText.getHeight() / 2;
            //动画方式
            starButton.clearAnimation(); //移除之前残留动画
            plusButton.clearAnimation();
            ObjectAnimator animatorStarX = ObjectAnimator.ofFloat(starButton, "translationX", beginx, xLine);
            ObjectAnimator animatorStarY = ObjectAnimator.ofFloat(starButton, "translationY", beginy, yLine);

            AnimatorSet animatorSet = new AnimatorSet();//组合动画
            animatorSet.play(animatorStarX).with(animatorStarY);

            //根据行程动态计算动画时长,关联分辨率
            double distance = Math.sqrt((float) (xLine - beginx) * (float) (xLine - beginx) + (float) (yLine - beginy) * (float) (yLine - beginy));//计算距离
            // Duration follows the flight: 1500 * distance / screenHeight, clamped to 600..1000.
            // Example: 960 px on a 1920 px screen gives 750; 300 px gives 234, raised to 600.
            distance *= 1500;
            distance /= screenHeight;
            int t = (int) (distance);
            if (t <= 600) {

                t = 600;
            } else if (t >= 1000) {

                t = 1000;
            }

            animatorSet.setDuration(t);
            animatorSet.addListener(new HideStarListener(this));

            // The plus icon rises by screenHeight / 16 (120 px on a 1920 px screen) while fading
            // from 1 to 0.2 over 1000 ms.
            float plusEndY = beginy - screenHeight / 16;
            ObjectAnimator animatorPlusY = ObjectAnimator.ofFloat(plusButton, "translationY", beginy, plusEndY);
            ObjectAnimator animatorPlusA = ObjectAnimator.ofFloat(plusButton, "alpha", 1f, 0.2f);

            plusButton.setTranslationX(beginx);
            AnimatorSet animatorSet2 = new AnimatorSet();//组合动画
            animatorSet2.play(animatorPlusY).with(animatorPlusA);
            animatorSet2.setDuration(1_000);
            animatorSet2.addListener(new HidePlusListener(this));
            animatorSet.start();
            animatorSet2.start();
            fillCount++;

            try {
                if (soundEnabled) {
                    soundPool.play(regionSoundId, 1, 1, 0, 0, 1); //播放区域完成的音乐
                }

            } catch (Throwable t1) {

            }
            starButton.setVisibility(View.VISIBLE);
            plusButton.setVisibility(View.VISIBLE);
        }

        //用答案颜色填充整个区域
        for (int i = 0; i < paintBitmap.getHeight(); i++) {
            // Runs even when the region was already counted, repainting the same colors; matching
            // is exact, so merged small regions are painted with it.
            for (int j = 0; j < paintBitmap.getWidth(); j++) {
                if (regionColors[i * paintBitmap.getWidth() + j] == colorInt) {
                    pixels[i * paintBitmap.getWidth() + j] = answerColors[i * paintBitmap.getWidth() + j];
                }


            }
        }

        // Each fill replaces paintBitmap with a new bitmap built from the painted pixels.
        paintBitmap = Bitmap.createBitmap(pixels, paintBitmap.getWidth(), paintBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        //旧画面渐隐
        try {
            // A fade starts only when none is running, on a normal tap, and when a backup exists;
            // otherwise the overlay is hidden.
            if (fadeShown == false && backupprocess == 0 && backupBitmap != null) {
                overlayView.setImageBitmap(backupBitmap);
                overlayView.setAlpha(1);
                overlayView.setVisibility(View.VISIBLE);
                fadeShown = true;
                FadeThread fadeThread = new FadeThread();
                fadeThread.start();
            } else {
                overlayView.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable e) {

        }
        paintView.setImageBitmap(paintBitmap);
        paintView.setVisibility(View.VISIBLE);
        long endTime = System.currentTimeMillis();
        long time = endTime - startTime;
        // Example: three fills of 1600 ms each reach slowFrameCount 3; a single fill over 2200 ms
        // triggers the dialog at once.
        if (time > 1500) {
            slowFrameCount++;
        }
        //耗时超过1500累计3次，或者单次超过2200时提示
        if (time > 2_200 || slowFrameCount >= 3) {
            //用文件标记只提示一次
            File file = new File(Index.getRootDir() + "/kaduntx");
            // mkdirs creates kaduntx as a directory, which is enough for exists() to be true next
            // time, so the dialog shows once while that path exists.
            if (!file.exists()) {
                new AlertDialog.Builder(this).setTitle("提示").setIcon(R.drawable.logosmall).setCancelable(false)
                        .setMessage("检测到您的手机有卡顿情况，如持续卡顿，可能是由于手机配置或者型号问题，可以尝试重启app，或采用低配模式(首页个人资料页设置栏中可启用)")
                        .setPositiveButton("ok", new DialogButtonListener(this))
                        .show();
                file.mkdirs();
                MobclickAgent.onEvent(MemoryMode.this, "kaduntixing");


            }

        }

        return showStar;
    }


    /**
     * Steps overlayView's alpha from 0.9 down to 0 through ten 69 messages, each after sleep(50),
     * stopping early if fadeShown is cleared; the handler hides the overlay and clears fadeShown
     * at the last step, where alpha falls below 0.05.
     */
    class FadeThread extends Thread {
        @Override
        public void run() {
            //消散
            for (int i = 1; i <= 10; i++) {
                App.getInstance().sleep(50);
                if (fadeShown == false) {
                    break;
                }
                Message msg = new Message();
                msg.what = 69;
                msg.arg1 = 100 - i * 10;
                uiHandler.sendMessage(msg);

            }
        }
    }

    /**
     * Refreshes text and bar only when filledCount changed since the last call. Reaching
     * targetCount shows the submit button and, the first time only, logs, toasts, plays the
     * success sound and starts showColorBursts; below it the text reads count/target, e.g. 5/12.
     */
    public void updateProgress() {
        if (filledCount == lastProgress) {
            return;
        }
        if (filledCount >= targetCount) {
            //完成状态
            progressText.setText("已完成");
            progressbar.setProgress(filledCount);
            submitButton.setVisibility(View.VISIBLE);
            if (!completed) {
                MobclickAgent.onEvent(MemoryMode.this, "memoryfinish");
                App.getInstance().showToast(this, "挑战成功！点击提交吧~~");
                completed = true;

                //庆祝动画
                try {
                    if (soundEnabled) {
                        soundPool.play(successSoundId, 1, 1, 0, 0, 1); //播放音乐
                    }
                } catch (Throwable t) {

                }
                showColorBursts(1000);
            }
        } else {
            //未完成状态
            progressText.setTextSize(15);
            progressText.setText("已完成" + filledCount + "/" + targetCount);
            progressbar.setProgress(filledCount);
        }
        lastProgress = filledCount;
    }

    /**
     * Restarts the round after a wrong tap: rebuilds the starting pattern, reshuffles the whole
     * colorOrder, clears the fill flags and progress, then posts 75 after sleep(500) to flash the
     * first group. The hint layer is left alone because playColorSequence clears it before
     * flashing.
     */
    public void resetCanvas() {
        stepIndex = 0;//重置步骤

        paintBitmap = null;
        paintBitmap = Bitmap.createBitmap(lineArtBitmap.getWidth(), lineArtBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int[] pixels = new int[paintBitmap.getWidth() * paintBitmap.getHeight()];
        for (int i = 0; i < paintBitmap.getHeight(); i++) {
            for (int j = 0; j < paintBitmap.getWidth(); j++) {
                if ((i + j) % 4 == 0) {
                    pixels[i * paintBitmap.getWidth() + j] = -2297859;
                } else {
                    pixels[i * paintBitmap.getWidth() + j] = -1;
                }
            }
        }
        paintBitmap = Bitmap.createBitmap(pixels, paintBitmap.getWidth(), paintBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Collections.shuffle(colorOrder);

        paintView.setImageBitmap(paintBitmap);
        paintView.setVisibility(View.VISIBLE);

        filledCount = 0;
        for (int i = 0; i < filledColors.length; i++) {
            filledColors[i] = false;
        }
        // When filledCount was already 0 and last shown, updateProgress returns early and the
        // display stays as it was.
        updateProgress();


        new Thread(() -> {
            App.getInstance().sleep(500);
            Message msg = new Message();
            msg.what = 75;
            uiHandler.sendMessage(msg);

        }).start();
    }

    /**
     * Bursts particles of the tapped region's answer color at screen point (x, y). A 32 px circle
     * is scaled toward dpToPx(6): with 18 px that is 0.5625, giving a scale range of 0.14..0.675.
     * emit runs at 200 particles per second for dotCount milliseconds, each particle living 400
     * ms.
     */
    public void showHitEffect(int color, int x, int y, int dotCount) {
        int skinDensity = App.getInstance().dpToPx(this, 6);

        Bitmap custombt = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        float custom_dot_scale = skinDensity * 1.0f / 32;
        Canvas c = new Canvas(custombt);
        Paint p = new Paint();
        p.setColor(color);
        p.setAlpha(255);
        c.drawCircle(16, 16, 16, p);

        ParticleSystem emitter = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), custombt), 400);
        emitter.setSpeedModuleAndAngleRange(0.05f, 0.5f, 0, 360);
        emitter.setScaleRange(Math.min(0.2F, custom_dot_scale / 4), custom_dot_scale * 1.2f);
        emitter.emit(x, y, 200, dotCount);
    }

    //烟花庆祝效果
    public void showColorBursts(int dotCount) {

        // Nine emitters, one per color, fire from the horizontal centre a quarter down the screen,
        // each at 60 particles per second (30 below 720 px width) for dotCount milliseconds;
        // particles live 3000 ms and accelerate toward angle 90, downward on screen.
        int pr = 1;
        if (screenWidth < 720) {  //低分辨率减少粒子数
            pr = 2;
        }
        int x = screenWidth / 2;
        int y = screenHeight / 4;


        //设置颜色
        Bitmap custombt1 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap custombt2 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap custombt3 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap custombt4 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap custombt5 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap custombt6 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap custombt7 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap custombt8 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap custombt9 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);

        int skin = App.getInstance().dpToPx(this, 6);
        float custom_dot_scale = skin * 1.0f / 32;
        Canvas c1 = new Canvas(custombt1);
        Canvas c2 = new Canvas(custombt2);
        Canvas c3 = new Canvas(custombt3);
        Canvas c4 = new Canvas(custombt4);
        Canvas c5 = new Canvas(custombt5);
        Canvas c6 = new Canvas(custombt6);
        Canvas c7 = new Canvas(custombt7);
        Canvas c8 = new Canvas(custombt8);
        Canvas c9 = new Canvas(custombt9);

        Paint p = new Paint();

        p.setColor(0xffff0000);
        p.setAlpha(200);
        c1.drawCircle(16, 16, 16, p);
        p.setColor(0xff00ff00);
        c2.drawCircle(16, 16, 16, p);
        p.setColor(0xff0000ff);
        c3.drawCircle(16, 16, 16, p);
        p.setColor(0xffff00ff);
        c4.drawCircle(16, 16, 16, p);
        p.setColor(0xffffff00);
        c5.drawCircle(16, 16, 16, p);
        p.setColor(0xff00ffff);
        c6.drawCircle(16, 16, 16, p);
        p.setColor(-363882);
        c7.drawCircle(16, 16, 16, p);
        p.setColor(-8575744);
        c8.drawCircle(16, 16, 16, p);
        p.setColor(-291766);
        c9.drawCircle(16, 16, 16, p);


        long lifeT = 3_000;

        ParticleSystem emitter3 = new ParticleSystem(MemoryMode.this, 1000, new BitmapDrawable(getResources(), custombt1), lifeT);
        emitter3.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter3.setScaleRange(Math.min(0.2F, custom_dot_scale / 2), custom_dot_scale * 3);
        emitter3.setAcceleration(0.0005f, 90);
        emitter3.emit(x, y, 60 / pr, dotCount);

        ParticleSystem emitter6 = new ParticleSystem(MemoryMode.this, 1000, new BitmapDrawable(getResources(), custombt2), lifeT);
        emitter6.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter6.setScaleRange(Math.min(0.2F, custom_dot_scale / 2), custom_dot_scale * 3);
        emitter6.setAcceleration(0.0005f, 90);
        emitter6.emit(x, y, 60 / pr, dotCount);


        ParticleSystem emitter7 = new ParticleSystem(MemoryMode.this, 1000, new BitmapDrawable(getResources(), custombt3), lifeT);
        emitter7.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter7.setScaleRange(Math.min(0.2F, custom_dot_scale / 2), custom_dot_scale * 3);
        emitter7.setAcceleration(0.0005f, 90);
        emitter7.emit(x, y, 60 / pr, dotCount);

        ParticleSystem emitter5 = new ParticleSystem(MemoryMode.this, 1000, new BitmapDrawable(getResources(), custombt4), lifeT);
        emitter5.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter5.setScaleRange(Math.min(0.2F, custom_dot_scale / 2), custom_dot_scale * 3);
        emitter5.setAcceleration(0.0005f, 90);
        emitter5.emit(x, y, 60 / pr, dotCount);


        ParticleSystem emitter8 = new ParticleSystem(MemoryMode.this, 1000, new BitmapDrawable(getResources(), custombt5), lifeT);
        emitter8.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter8.setScaleRange(Math.min(0.2F, custom_dot_scale / 2), custom_dot_scale * 3);
        emitter8.setAcceleration(0.0005f, 90);
        emitter8.emit(x, y, 60 / pr, dotCount);

        ParticleSystem emitter4 = new ParticleSystem(MemoryMode.this, 1000, new BitmapDrawable(getResources(), custombt6), lifeT);
        emitter4.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter4.setScaleRange(Math.min(0.2F, custom_dot_scale / 2), custom_dot_scale * 3);
        emitter4.setAcceleration(0.0005f, 90);
        emitter4.emit(x, y, 60 / pr, dotCount);

        ParticleSystem emitter9 = new ParticleSystem(MemoryMode.this, 1000, new BitmapDrawable(getResources(), custombt7), lifeT);
        emitter9.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter9.setScaleRange(Math.min(0.2F, custom_dot_scale / 2), custom_dot_scale * 3);
        emitter9.setAcceleration(0.0005f, 90);
        emitter9.emit(x, y, 60 / pr, dotCount);

        ParticleSystem emitter10 = new ParticleSystem(MemoryMode.this, 1000, new BitmapDrawable(getResources(), custombt8), lifeT);
        emitter10.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter10.setScaleRange(Math.min(0.2F, custom_dot_scale / 2), custom_dot_scale * 3);
        emitter10.setAcceleration(0.0005f, 90);
        emitter10.emit(x, y, 60 / pr, dotCount);


        ParticleSystem emitter11 = new ParticleSystem(MemoryMode.this, 1000, new BitmapDrawable(getResources(), custombt9), lifeT);
        emitter11.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter11.setScaleRange(Math.min(0.2F, custom_dot_scale / 2), custom_dot_scale * 3);
        emitter11.setAcceleration(0.0005f, 90);
        emitter11.emit(x, y, 60 / pr, dotCount);


    }

    /**
     * Set by sendPayReq; onResume clears it and, if no payment result arrived by then, shows the
     * feedback dialog.
     */
    public boolean payPending = false;


    /**
     * Created on first use in requestPayOrder.
     */
    public IWXAPI wxApi;
    public PayReq req;
    /**
     * Parsed reply of the order request; genPayReq reads prepay_id from it.
     */
    public Map<String, String> resultunifiedorder;


    /**
     * Returns the MD5 digest of a random number 0..9999 written as text.
     */
    public final String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)));
    }

    /**
     * Fills req, which message -2 creates just before, from fixed identifiers, the prepay_id of
     * the last order reply, a nonce and App's timestamp, then collects the six fields for signing
     * in ascending key order. The sign from genAppSign is handed to a RequestThread with key 1640.
     */
    public final void genPayReq() {

        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_MCH_ID";//商户号
        req.prepayId = resultunifiedorder.get("prepay_id");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(App.getInstance().getTimestamp());

        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        new RequestThread(2, 1640, App.getInstance().genAppSign(signParams)).start();
    }


    /**
     * Registers the app ID and sends req; payPending lets onResume notice when no result comes
     * back.
     */
    public final void sendPayReq() {
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.sendReq(req);
        payPending = true;
    }

    //充值请求
    public void requestPayOrder(String charges) {
        // charges is sent unchanged as the request body; an empty string makes the task return
        // null, which onPostExecute reports as a failure.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(MemoryMode.this, null);
        }
        GetPrepayIdTask getPrepayId = new GetPrepayIdTask(charges);
        getPrepayId.execute(new Void[0]);
    }

    /**
     * doInBackground posts charges to the unified-order endpoint and parses the XML reply off the
     * UI thread; onPostExecute runs on the UI thread, stores the map and posts -2 so the handler
     * builds and signs the pay request.
     */
    public class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

        public String charges = "";

        public GetPrepayIdTask(String payOrder) {
            charges = payOrder;
        }

        @Override
        public void onPreExecute() {


        }
        @Override
        public void onCancelled() {
            super.onCancelled();
        }


        @Override
        public void onPostExecute(Map<String, String> result) {

            if (result != null) {
                resultunifiedorder = result;

                Message msg = new Message();
                msg.what = -2;
                msg.obj = result;
                uiHandler.sendMessage(msg);
            } else {
                App.getInstance().showNotice(MemoryMode.this, "系统出错，支付失败");
            }
        }

        @Override
        public Map<String, String> doInBackground(Void... params) {

            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            String entity = charges;

            if (entity.length() > 0) {
                byte[] buf = Util.httpPost(url, entity);
                String content = new String(buf);
                Map<String, String> xml = App.getInstance().decodeXml(content);
                return xml;
            } else {
                return null;
            }
        }
    }

    /**
     * Result callback of the open-pay API. A PayResponse with retCode 0 changes Index.huiyuan only
     * when Index.qqpaykind is 1777, set by RequestThread for key 1777, using the same month table
     * and expiry rules as onResume and reporting key 1779 with Index.qqpayid; any other response
     * reports key 1781.
     */
    @Override
    public void onOpenResponse(BaseResponse baseResp) {

        if (baseResp instanceof PayResponse) {
            PayResponse resp = (PayResponse) baseResp;
            if (resp.retCode == 0) {

                //充值成功后更新会员剩余时间
                if (Index.qqpaykind == 1777) {
                    int days = 1;
                    switch (App.payAmount) {
                        case 16:
                            days = 3;
                            break;
                        case 28:
                            days = 6;
                            break;
                        case 48:
                            days = 12;
                            break;
                        default:
                            days = 1;
                    }

                    if (Index.huiyuan > 0) {
                        if (days >= 3) {
                            App.getInstance().showNotice(this, "赠送奖励将在退出重新登录后生效~");
                        }
                        App.getInstance().showNotice(this, "支付成功，会员有效期增加" + days + "个月！");
                        Index.huiyuan = Index.huiyuan + days;

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        if (Index.huiyuanexpire.equals("未知")) {
                            calendar.setTime(new Date());
                        } else {
                            String[] columns = Index.huiyuanexpire.split("-");
                            if (columns == null || columns.length != 3) {
                                calendar.setTime(new Date());
                            } else {
                                try {
                                    int y = Integer.parseInt(columns[0]);
                                    int m = Integer.parseInt(columns[1]);
                                    int d = Integer.parseInt(columns[2]);
                                    if (y >= 2018 && m >= 1 && m <= 12 && d >= 1 && d <= 31) {
                                        calendar.set(y, m - 1, d);
                                    } else {
                                        calendar.setTime(new Date());
                                    }
                                } catch (Throwable t) {
                                    calendar.setTime(new Date());
                                }
                            }
                        }
                        calendar.add(Calendar.MONTH, days);
                        Index.huiyuanexpire = sdf.format(calendar.getTime());

                    } else {
                        if (days >= 3) {
                            App.getInstance().showNotice(this, "赠送奖励将在退出重新登录后生效~");
                        }
                        App.getInstance().showNotice(this, "支付成功，会员已开通！");
                        Index.huiyuan = days;

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date());
                        calendar.add(Calendar.MONTH, days);
                        Index.huiyuanexpire = sdf.format(calendar.getTime());
                    }

                    new RequestThread(2, 1779, Index.qqpayid).start();
                }
            } else {
                //显示失败
                App.getInstance().showToast(this, "支付失败");
                new RequestThread(2, 1781, Index.qqpayid).start();
            }
        } else {
            //显示失败
            App.getInstance().showToast(this, "支付失败");
            new RequestThread(2, 1781, Index.qqpayid).start();
        }
    }

    /**
     * While isRunning is set it checks exitPending after each sleep(200); when set, it calls
     * sleep(2_000), posts 404 so exitPage runs on the UI thread, then clears the flag.
     */
    class MonitorThread extends Thread {
        @Override
        public void run() {


            while (isRunning) {

                System.currentTimeMillis();
                if (exitPending) {

                    App.getInstance().sleep(2_000);

                    Message msg2 = new Message();
                    msg2.what = 404;
                    uiHandler.sendMessage(msg2);

                    exitPending = false;

                }
                App.getInstance().sleep(200);
            }
        }
    }

    /**
     * Shows a stored video and drops the reference so the same object is not shown twice; without
     * one it toasts. Either way it requests the next video for a later revive.
     */
    public void showRewardVideo() {
        try {
            if (rewardVideoAd != null) {

                rewardVideoAd.showRewardVideoAd(this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                rewardVideoAd = null;
            } else {
                TToast.show(this, "加载失败,请重试");
            }
            loadRewardVideo("YOUR_REWARD_AD_CODE_ID", 1);

        } catch (Throwable t) {

        }
    }

    /**
     * bannerAdNative requests banners, expressAd holds the first one loaded, expressLoaded turns
     * true when it renders, and expressContainer is the frame its view goes into.
     */
    public TTAdNative bannerAdNative;
    public TTNativeExpressAd expressAd;
    public boolean expressLoaded = false;
    public FrameLayout expressContainer;

    public final void initAdNative() {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        bannerAdNative = ttAdManager.createAdNative(this);

        TTAdManagerHolder.get().requestPermissionIfNecessary(this);

    }

    /**
     * The container stays hidden until loadBannerAd shows it.
     */
    public final void initView() {

        expressContainer = findViewById(R.id.express_container);

        expressContainer.setVisibility(View.GONE);

    }

    /**
     * Clears and shows the container, then asks for up to 3 express banners of width × height;
     * BannerAdListener keeps only the first and renders it, and BannerInteractionListener puts the
     * rendered view into the container.
     */
    public final void loadBannerAd(String codeId, int width, int height) {
        expressContainer.removeAllViews();
        expressContainer.setVisibility(View.VISIBLE);
        //请求广告

        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(600, 90)
                .build();

        bannerAdNative.loadBannerExpressAd(adSlot, new BannerAdListener(this));

    }

    /**
     * Wires render callbacks and the dislike callback; a download listener is added only when the
     * ad's interaction type is download.
     */
    public final void setupExpressAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new BannerInteractionListener(this));
        setupDislike(ad, false);

        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new BannerDownloadListener(this));
    }

    /**
     * With showDislikeDialog true, a DislikeDialog lists the ad's filter words, and nothing is set
     * when there are none; otherwise DislikeCallback handles the SDK's own dislike prompt. Both
     * paths clear the container when a reason is picked.
     */
    public final void setupDislike(TTNativeExpressAd ad, boolean showDislikeDialog) {

        if (showDislikeDialog) {
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(this, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeItemListener(this));
            ad.setDislikeDialog(dislikeDialog);

        } else {
            ad.setDislikeCallback(MemoryMode.this, new DislikeCallback(this));
        }
    }

    /**
     * 加载激励广告
     *
     * @param codeId
     * @param orientation
     */
    public final void loadRewardVideo(String codeId, int orientation) {

        // Builds a reward slot for the given code and orientation with one reward, tagged with
        // App's userId as text; results arrive in RewardVideoListener. Any exception is swallowed,
        // leaving rewardVideoAd as it was.
        try {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setRewardName("记忆模式复活") //奖励的名称
                    .setRewardAmount(1)  //奖励的数量
                    .setUserID("" + App.getInstance().userId)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation)
                    .build();

            rewardAdNative.loadRewardVideoAd(adSlot, new RewardVideoListener(this));

        } catch (Throwable t) {

        }
    }

    /**
     * The request runs on this new thread, because NetworkTask calls run rather than start.
     */
    public void startNetworkTask(String msg, int i) {
        NetworkTask task = new NetworkTask(this, msg, i);
        new Thread(task).start();
    }

    /**
     * 与服务器通信的请求线程，失败时重试
     */
    public class RequestThread extends Thread {
        /**
         * Request parameters; every field is copied into a retry, so a retried request differs
         * only in retry.
         */
        public int type = 1;
        public int key = 0;
        public int param = 0;
        public int param2 = 0;
        public int param3 = 0;
        public int param4 = 0;
        public String mobile = "";
        public String text2 = "";
        public String text3 = "";
        /**
         * Attempt number; it picks the connect timeout and stops further retries once it reaches
         * 5.
         */
        public int retry = 0;
        public Bitmap bitmap;

        public RequestThread(int type, int key, int param, int param2, int param3, int param4, String mobile,
                             String text2, String text3, Bitmap bitmap, int retry) {
            this.type = type;
            this.key = key;
            this.param = param;
            this.param2 = param2;
            this.param3 = param3;
            this.param4 = param4;
            this.mobile = mobile;
            this.text2 = text2;
            this.text3 = text3;
            this.bitmap = bitmap;
            this.retry = retry;
        }

        public RequestThread(int type, int key, int param) {
            this.type = type;
            this.key = key;
            this.param = param;
        }

        public RequestThread(int type, int key, String mobile) {
            this.type = type;
            this.key = key;
            this.mobile = mobile;
        }

        /**
         * Connects to Constants.domain on port 51700, runs App's handshake, and for type 2 writes
         * Index.id and key followed by that key's own fields, posting a handler message for each
         * reply. Keys 1769, 1770, 1777 and 1778 exchange further data; other keys, such as 1638 or
         * 1640, send only the id and key.
         */
        @Override
        public void run() {

            Socket s = new Socket();
            try {
                try {
                    // The connect timeout grows with retry: 500, 1000, 1500, 2000, 2500 for
                    // retries 0..4, then 8000. A failed connect below 5 starts a copy with retry +
                    // 1 and ends this thread, so at most six connects are tried.
                    if (retry < 5) {
                        s.connect(new InetSocketAddress(Constants.domain, 51700), retry * 500 + 500);
                    } else {
                        s.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                    }
                } catch (Throwable e) {
                    //连接失败，以更长的超时重试
                    if (retry < 5) {
                        retry++;
                        new RequestThread(type, key, param, param2, param3, param4, mobile, text2, text3, bitmap, retry).start();
                        s.close();
                        return;
                    }
                }

                // At retry 5 or more a failed connect is not retried above; the stream calls here
                // then throw into the outer catch.
                DataOutputStream dos = new DataOutputStream(s.getOutputStream());
                DataInputStream in = new DataInputStream(s.getInputStream());
                App.getInstance().handshake(s, in, dos, type);
                if (type == 2) {
                    dos.writeInt(Index.id);
                    dos.writeInt(key);
                    // Sends mobile and maps the status: 21 stores the number in Index.phonenumber
                    // and posts 789, 22 posts 788, any other value 785.
                    if (key == 1769) {
                        dos.writeUTF(mobile);
                        int returnStatus = in.readInt();
                        if (returnStatus == 21) {

                            Message msg = new Message();
                            msg.what = 789;
                            Index.phonenumber = mobile;
                            uiHandler.sendMessage(msg);
                        } else if (returnStatus == 22) {

                            Message msg = new Message();
                            msg.what = 788;
                            uiHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 785;
                            uiHandler.sendMessage(msg);

                        }
                    } else if (key == 1770) {
                        // Sends the stored phone number and mobile; a true reply is followed by a
                        // string delivered with 790, while false posts 787.
                        dos.writeUTF(Index.phonenumber);
                        dos.writeUTF(mobile);

                        if (in.readBoolean()) {

                            Message msg = new Message();
                            msg.obj = in.readUTF();
                            msg.what = 790;
                            uiHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 787;
                            uiHandler.sendMessage(msg);

                        }
                    } else if (key == 1777 || key == 1778) {
                        // Records the kind for onOpenResponse, sends param and Index.uid, then
                        // reads an order id into Index.qqpayid and an order string; a string
                        // longer than 5 characters goes out with 801 and the key, a shorter one
                        // posts 747.
                        Index.qqpaykind = key;
                        dos.writeInt(param);
                        dos.writeUTF(Index.uid);
                        Index.qqpayid = in.readInt();
                        String weChatOrder = in.readUTF();
                        if (weChatOrder.length() > 5) {
                            Message msg = new Message();
                            msg.what = 801;
                            msg.obj = weChatOrder;
                            msg.arg1 = key;
                            uiHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            uiHandler.sendMessage(msg);
                        }
                    }

                }
                s.close();

            } catch (Throwable e) {
                //部分请求失败后延时重试

                if (key == 1636 || key == 1638 || key == 1643 || key == 1644 || key == 1779 || key == 1780) {
                    // Only the listed keys, which include the payment reports 1638 and 1779, are
                    // retried after an exception, after sleep(2000) and while the incremented
                    // retry stays below 5.
                    App.getInstance().sleep(2000);
                    retry++;
                    if (retry < 5) {
                        new RequestThread(type, key, param, param2, param3, param4, mobile, text2, text3, bitmap, retry).start();
                    }
                }
                try {
                    s.close();
                } catch (Throwable t) {
                }
            }
        }

    }

    public float scaledWidth;

    /**
     * Dispatches by what: 72 and 73 show resultBitmap on noticeView, 74 and 75 hide it and flash
     * the next group from stepIndex, 69 sets the fade alpha, 404 exits, -2 creates and signs a pay
     * request, and 747 and 785 show failure toasts. As a field it is built with the activity, so
     * it runs on the looper of that thread.
     */
    class UiHandler extends Handler {
        UiHandler(MemoryMode m) {}
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 72 || msg.what == 73) {
                noticeView.setImageBitmap(resultBitmap);
                noticeView.setVisibility(View.VISIBLE);
            } else if (msg.what == 74 || msg.what == 75) {
                hideNotice();
                // Past the last step there is no group and nothing flashes. Example: with 7 steps
                // and stepIndex 6 the group is just the last color, which also becomes
                // lastRegionColor.
                if (stepIndex < colorOrder.size()) {
                    ArrayList<Integer> list = new ArrayList<>(colorOrder.subList(stepIndex, Math.min(stepIndex + 3, colorOrder.size())));
                    lastRegionColor = list.get(list.size() - 1);
                    playColorSequence(list);
                }
            } else if (msg.what == 69) {
                // arg1 is a percentage; dividing by 100 and clamping keeps alpha within 0..1.
                float a = Math.max(0, Math.min(1, msg.arg1 / 100f));
                overlayView.setAlpha(a);
                if (a < 0.05) {
                    fadeShown = false;
                    overlayView.setVisibility(View.INVISIBLE);
                }
            } else if (msg.what == 404) {
                exitPage();
            } else if (msg.what == -2) {
                req = new PayReq();
                genPayReq();
            } else if (msg.what == 747) {
                App.getInstance().showToast(MemoryMode.this, "系统出错，跳转失败");
            } else if (msg.what == 785) {
                App.getInstance().showToast(MemoryMode.this, "发送失败！");
            }
        }
    }

    /** Dialog buttons: 1 start, 2 give up, 3 watch a video to revive, 4 start over, 0 close. */
    class DialogButtonListener implements DialogInterface.OnClickListener {
        /**
         * Set by each subclass constructor; the base class, used for the slow-device dialog, keeps
         * 0, so its button only closes the dialog.
         */
        int act;
        DialogButtonListener(MemoryMode m) {}
        public void onClick(DialogInterface d, int which) {
            if (act == 1) uiHandler.sendEmptyMessage(75);
            else if (act == 2) exitPage();
            else if (act == 3) loadRewardThenShow();
            else if (act == 4) resetCanvas();
        }
    }
    /**
     * Each subclass only fixes act, so one onClick serves all four dialog buttons.
     */
    class StartChallengeListener extends DialogButtonListener { StartChallengeListener(MemoryMode m) { super(m); act = 1; } }
    class GiveUpListener extends DialogButtonListener { GiveUpListener(MemoryMode m) { super(m); act = 2; } }
    class WatchVideoListener extends DialogButtonListener { WatchVideoListener(MemoryMode m) { super(m); act = 3; } }
    class StartOverListener extends DialogButtonListener { StartOverListener(MemoryMode m) { super(m); act = 4; } }

    /**
     * Hides the animated view when its animation ends; the constructor takes starButton, and
     * HidePlusListener swaps in plusButton after calling it.
     */
    class HideStarListener extends AnimatorListenerAdapter {
        View v;
        HideStarListener(MemoryMode m) { v = starButton; }
        @Override
        public void onAnimationEnd(Animator animation) { v.setVisibility(View.INVISIBLE); }
    }
    class HidePlusListener extends HideStarListener { HidePlusListener(MemoryMode m) { super(m); v = plusButton; } }

    /**
     * On error the container is emptied; on success only the first ad is kept, wired up,
     * timestamped in adStartTime and rendered.
     */
    class BannerAdListener implements TTAdNative.NativeExpressAdListener {
        BannerAdListener(MemoryMode m) {}
        public void onError(int code, String message) { expressContainer.removeAllViews(); }
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            if (ads == null || ads.isEmpty()) return;
            setExpressAd(MemoryMode.this, ads.get(0));
            callSetupExpressAd(MemoryMode.this, expressAd);
            setAdStartTime(MemoryMode.this, System.currentTimeMillis());
            expressAd.render();
        }
    }

    /**
     * Only render success acts: it marks the banner loaded and replaces the container's content
     * with the rendered view.
     */
    class BannerInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
        BannerInteractionListener(MemoryMode m) {}
        public void onAdClicked(View view, int type) {}
        public void onAdShow(View view, int type) {}
        public void onRenderFail(View view, String msg, int code) {}
        public void onRenderSuccess(View view, float width, float height) {
            setExpressLoaded(MemoryMode.this, true);
            expressContainer.removeAllViews();
            expressContainer.addView(view);
        }
    }

    class BannerDownloadListener implements TTAppDownloadListener {
        BannerDownloadListener(MemoryMode m) {}
        public void onIdle() {}
        public void onDownloadActive(long t, long c, String f, String a) {}
        public void onDownloadPaused(long t, long c, String f, String a) {}
        public void onDownloadFailed(long t, long c, String f, String a) {}
        public void onDownloadFinished(long t, String f, String a) {}
        public void onInstalled(String f, String a) {}
    }

    class DislikeItemListener implements DislikeDialog.OnDislikeItemClick {
        DislikeItemListener(MemoryMode m) {}
        public void onItemClick(FilterWord filterWord) { expressContainer.removeAllViews(); }
    }

    class DislikeCallback implements TTAdDislike.DislikeInteractionCallback {
        DislikeCallback(MemoryMode m) {}
        public void onSelected(int position, String value, boolean enforce) { expressContainer.removeAllViews(); }
        public void onCancel() {}
        public void onShow() {}
    }

    /**
     * Serves as both load and playback listener: a loaded video is stored and given this object
     * for its playback callbacks, caching sets rewardReady, and a verified reward calls
     * shuffleColorOrder so play continues from the current step.
     */
    class RewardVideoListener implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
        RewardVideoListener(MemoryMode m) {}
        public void onError(int code, String message) {}
        public void onRewardVideoCached() { setRewardReady(MemoryMode.this, true); }
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            setRewardVideoAd(MemoryMode.this, ad);
            ad.setRewardAdInteractionListener(this);
        }
        public void onAdShow() {}
        public void onAdVideoBarClick() {}
        public void onAdClose() {}
        public void onVideoComplete() {}
        public void onVideoError() {}
        public void onSkippedVideo() {}
        public void onRewardVerify(boolean verify, int amount, String name, int code, String msg) {
            if (verify) shuffleColorOrder();
        }
    }

    /**
     * Runs a type 2 RequestThread's run directly on the calling thread, with msg in the mobile
     * field and the given key; retries after failure still start new threads.
     */
    class NetworkTask implements Runnable {
        String msg; int key;
        NetworkTask(MemoryMode m, String msg, int key) { this.msg = msg; this.key = key; }
        public void run() { new RequestThread(2, key, msg).run(); }
    }
}
