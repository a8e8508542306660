/*
 * Shows the result screen after a memory-mode picture is finished. It lays out a preview, composes
 * a shareable image from the finished bitmap, awards points once per picture, and offers saving,
 * sharing and a rewarded-video bonus. onCreate reads the bitmaps that MemoryMode left in static
 * fields, sizes the views, loads the signature from disk and starts a MessageLoop thread. That
 * thread watches volatile flags and posts messages to ResultHandler, which builds the share image
 * or closes the screen on the main thread. Points live in static fields of Index and are persisted
 * through App prefs, while ad, share and dialog callbacks are small inner listener classes that
 * call back into the activity.
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zyao89.view.zloading.ZLoadingDialog;
import com.ixtezo.tool.TToast;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixtezo.tool.DislikeDialog;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.internet.TTAdManagerHolder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceType")
public class MemoryResult extends BaseActivity {
    /**
     * Screen size copied from App in onCreate; every view size in layoutViews is derived from
     * these two values.
     */
    public int screenWidth;
    public int screenHeight;
    public ImageButton resultButton;
    public ImageButton wechatButton;
    public ImageButton wechatMomentsButton;
    public ImageButton qqButton;
    public ImageButton qzoneButton;
    public ImageButton messageButton;
    public View shadowView;
    public AlertDialog.Builder nameDialogBuilder;
    public ImageView overlayImage;

    /**
     * Finished colored picture and its line art, both taken from MemoryMode's static fields in
     * onCreate; a null baseBitmap is treated as out of memory and leads to the screen closing.
     */
    public Bitmap baseBitmap;
    public Bitmap secondBitmap;
    /**
     * Name printed on the share image. onCreate fills it from name.txt, the login nickname or a
     * default, and the signature dialogs replace it.
     */
    public String signature = "";

    /**
     * Composed share image shown in the preview and sent by the share methods; null until the
     * first generateResultImage runs, and recycled in onDestroy.
     */
    public Bitmap resultBitmap = null;

    public Bitmap extraBitmap = null;

    /**
     * Flags shared with the MessageLoop thread, hence volatile. running keeps the loop alive,
     * pendingAction 1 asks for the share image to be built, and outOfMemory asks for the screen to
     * close.
     */
    public volatile boolean running = false;
    public volatile int pendingAction = 0;
    public volatile boolean outOfMemory = false;

    /**
     * Picture number from the intent; names the per-picture record directory and is sent with the
     * analytics event.
     */
    public int picNum = 0;
    public int qualityLevel = 100;
    public ZLoadingDialog helper = null;
    /**
     * shareKind records which target the last share went to so ShareListener.onStart can pick its
     * toast: 1 for SHARE_MEDIA.WEIXIN_CIRCLE, 2 for SHARE_MEDIA.WEIXIN, 3 for SHARE_MEDIA.QQ and 4
     * for SHARE_MEDIA.QZONE.
     */
    public int shareKind = 0;
    public int shareMode = 1;
    /**
     * Piece count from the intent (default 10), turned into a star level that sets the award.
     * bonusPoints keeps that award so a verified rewarded video can grant it a second time.
     */
    public int totalPieces = 0;
    public int bonusPoints = 0;
    public UMShareListener shareCallback = new ShareListener(this);
    /**
     * Created on the main thread while the activity is constructed, so messages posted from
     * MessageLoop are handled on the main thread.
     */
    public Handler messageHandler = new ResultHandler(this);
    /**
     * Static flags visible to other classes. finishedByHome is raised only by home() and cleared
     * in onCreate. active is true from a successful onCreate until onDestroy; it gates the save
     * dialog and is passed to the share toasts.
     */
    public static boolean finishedByHome = false;
    public static boolean active = false;

    public TTAdNative adNative;
    public TTRewardVideoAd rewardVideoAd;
    /**
     * adInitialized guards against creating the reward loader more than once. rewardVideoLoaded is
     * set once the video is cached, and lastTime holds when the last banner ad arrived.
     */
    public boolean adInitialized = false;
    public boolean rewardVideoLoaded = false;
    public long lastTime = 0;

    public TTNativeExpressAd expressAd;
    public FrameLayout expressContainer;
    public TTAdNative bannerAdNative;
    /**
     * Set once the banner ad has rendered into expressContainer.
     */
    public boolean expressAdLoaded = false;
    public Context adContext;

    /**
     * Static accessors, and the static setters further down, let the inner listener classes read
     * and write these ad fields; each setter returns the value it stored.
     */
    public static TTRewardVideoAd getRewardVideoAd(MemoryResult activity) {
        return activity.rewardVideoAd;
    }

    public static boolean isRewardVideoLoaded(MemoryResult activity) {
        return activity.rewardVideoLoaded;
    }

    public static FrameLayout getExpressContainer(MemoryResult activity) {
        return activity.expressContainer;
    }

    public static TTNativeExpressAd getExpressAd(MemoryResult activity) {
        return activity.expressAd;
    }

    public static boolean isExpressAdLoaded(MemoryResult activity) {
        return activity.expressAdLoaded;
    }

    /**
     * Sizes the preview, shadow, buttons and message banner from the screen size. The preview
     * starts as a screen-wide box 53/20 as tall as it is wide, then shrinks on one side to the
     * aspect of the image composeShareImage will make. For a 1000x1000 bitmap the border is 25,
     * the image is 1050 wide and 525 + 1000 + 50 = 1575 tall, so the ratio is 0.667. On a
     * 1080-wide screen the box is 1080x2862, narrower than that ratio, so the height becomes 1080
     * / 0.667 = 1620.
     */
    public void layoutViews() {
        // Without a picture nothing can be laid out; outOfMemory makes MessageLoop close the
        // screen after about two seconds.
        if (this.baseBitmap == null) {
            App.getInstance().showTip(this, "手机内存不足，退出页面");
            this.outOfMemory = true;
            return;
        }
        this.resultButton = findViewById(R.id.result);
        this.resultButton.setImageBitmap(this.resultBitmap);
        ViewGroup.LayoutParams params = this.resultButton.getLayoutParams();
        params.width = this.screenWidth;
        params.height = (params.width * 53 / 20);
        // Same border arithmetic as composeShareImage: a 2.5% border on each side and a footer
        // half as tall as the bordered width.
        int border = this.baseBitmap.getWidth() * 5 / 200;
        int doubleBorder = border * 2;
        int imageWidth = doubleBorder + this.baseBitmap.getWidth();
        int imageHeight = (int) (0.5D * imageWidth + this.baseBitmap.getHeight() + doubleBorder);
        float ratio = (float) imageWidth / imageHeight;
        int width = params.width;
        int height = params.height;
        if ((float) width / height >= ratio) {
            params.width = (int) (ratio * height);
        } else {
            params.height = (int) (width / ratio);
        }
        this.resultButton.setLayoutParams(params);
        this.resultButton.setMaxWidth(params.width);
        this.resultButton.setMaxHeight(params.height);

        this.shadowView = findViewById(R.id.shadow);
        ViewGroup.LayoutParams shadowParams = this.shadowView.getLayoutParams();
        shadowParams.width = params.width;
        shadowParams.height = params.height;
        this.shadowView.setLayoutParams(shadowParams);
        // The shadow matches the fitted preview size and starts hidden.
        this.shadowView.setVisibility(View.GONE);

        ImageButton backButton = findViewById(R.id.back);

        // Back button box is 2/14 of the width less 1/50, by 8% of the height, then fitted to a
        // 1.5:1 aspect. On 1080x1920 that is 133x153, which is taller than 1.5:1, so the height
        // drops to 88.
        params = backButton.getLayoutParams();
        params.width = (this.screenWidth * 2 / 14 - this.screenWidth / 50);
        params.height = (this.screenHeight * 8 / 100);
        if ((float) params.width / params.height >= 1.5F) {
            params.width = ((int) (params.height * 1.5F));
        } else {
            params.height = ((int) (params.width / 1.5F));
        }
        backButton.setLayoutParams(params);
        backButton.setMaxWidth(params.width);
        backButton.setMaxHeight(params.height);

        ImageButton saveButton = findViewById(R.id.save);
        ImageButton homeButton = findViewById(R.id.home);
        ImageButton changeqianmingButton = findViewById(R.id.changeqianming);
        // One LayoutParams object, sized to 3/14 of the width less 1/100 by a tenth of the height
        // and fitted to 2.2:1, is given to all three buttons, so they share one size. On 1080x1920
        // it starts at 221x192 and is reduced to 221x100.
        params = saveButton.getLayoutParams();
        params.width = (this.screenWidth * 3 / 14 - this.screenWidth / 100);
        params.height = (this.screenHeight / 10);
        if ((float) params.width / params.height >= 2.2F) {
            params.width = ((int) (params.height * 2.2F));
        } else {
            params.height = ((int) (params.width / 2.2F));
        }
        saveButton.setLayoutParams(params);
        saveButton.setMaxWidth(params.width);
        saveButton.setMaxHeight(params.height);
        homeButton.setLayoutParams(params);
        homeButton.setMaxWidth(params.width);
        homeButton.setMaxHeight(params.height);
        changeqianmingButton.setLayoutParams(params);
        changeqianmingButton.setMaxWidth(params.width);
        changeqianmingButton.setMaxHeight(params.height);
        // The overlay starts hidden; onKeyDown hides it again before letting the back key close
        // the screen.
        this.overlayImage = findViewById(R.id.imageview);
        this.overlayImage.setVisibility(View.GONE);
        TextView titleView = findViewById(R.id.title);
        titleView.setText("成功完成记忆挑战！");
        this.wechatButton = findViewById(R.id.wechat);
        this.wechatMomentsButton = findViewById(R.id.wechatm);
        this.qqButton = findViewById(R.id.qq);
        this.qzoneButton = findViewById(R.id.qzone);
        this.messageButton = findViewById(R.id.message);
        // The message banner keeps a fixed aspect inside 7/8 of the width by 60% of the height. It
        // starts invisible until drawCompletionBanner shows it.
        params = this.messageButton.getLayoutParams();
        params.width = (this.screenWidth * 7 / 8);
        params.height = (this.screenHeight * 60 / 100);
        // On 1080x1920 the box is 945x1152, narrower than the fixed aspect, so the height becomes
        // 945 / 1.3035382 = 724.
        if ((float) params.width / params.height >= 1.3035382F) {
            params.width = ((int) (params.height * 1.3035382F));
        } else {
            params.height = ((int) (params.width / 1.3035382F));
        }
        this.messageButton.setLayoutParams(params);
        this.messageButton.setMaxWidth(params.width);
        this.messageButton.setMaxHeight(params.height);
        this.messageButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the share image and shows it in the preview. It runs on the main thread through
     * ResultHandler after MessageLoop sees pendingAction 1, and again after each signature change;
     * resultButton must already be set by layoutViews.
     */
    public void generateResultImage() {
        String painter;
        if (this.baseBitmap == null) {
            App.getInstance().showTip(this, "手机内存不足，退出页面");
            this.outOfMemory = true;
            return;
        }
        // The directory named 1f under the root path is a marker. The first run creates it and
        // uses one fixed painter name; later runs pick a name at random.
        File markerFile = new File(Index.getRootPath() + "//1f");
        if (markerFile.exists()) {
            // i is uniform over 0..19. Low values share names in groups of two or three, and 13 to
            // 19 each get their own. For example, i = 9 or i = 10 both reach the same branch,
            // while i = 16 selects its own name.
            int i = (int) (Math.random() * 20);
            if ((i != 0) && (i != 1) && (i != 2)) {
                if ((i != 3) && (i != 4)) {
                    if ((i != 5) && (i != 6)) {
                        if ((i != 7) && (i != 8)) {
                            if ((i != 9) && (i != 10)) {
                                if ((i != 11) && (i != 12)) {
                                    if (i == 13) {
                                        painter = "莫奈";
                                    } else if (i == 14) {
                                        painter = "伦勃朗";
                                    } else if (i == 15) {
                                        painter = "毕加索";
                                    } else if (i == 16) {
                                        painter = "米开朗基罗";
                                    } else if (i == 17) {
                                        painter = "吴道子";
                                    } else if (i == 18) {
                                        painter = "顾恺之";
                                    } else if (i == 19) {
                                        painter = "保罗·塞尚";
                                    } else {
                                        painter = "宫崎骏";
                                    }
                                } else {
                                    painter = "张大千";
                                }
                            } else {
                                painter = "徐悲鸿";
                            }
                        } else {
                            painter = "达·芬奇";
                        }
                    } else {
                        painter = "梵高";
                    }
                } else {
                    painter = "新海诚";
                }
            } else {
                painter = "宫崎骏";
            }
        } else {
            markerFile.mkdirs();
            painter = "达·芬奇";
        }
        // The gap text is fixed at 1%, and the date is the device's current day in yyyy-MM-dd
        // form.
        String date = "日期:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        this.resultBitmap = composeShareImage(this.baseBitmap, this.signature, painter, "1%", date);
        this.resultButton.setImageBitmap(this.resultBitmap);
    }

    /**
     * Button handler for the rewarded video. It creates the ad loader and starts a load on first
     * use, then logs an analytics event and shows the cached video. If setup throws, adInitialized
     * stays false, a toast reports the failure and nothing is shown.
     */
    public void adgettangguo(View view) {
        try {
            if (!adInitialized) {
                TTAdManager ttAdManager = TTAdManagerHolder.get();
                TTAdManagerHolder.get().requestPermissionIfNecessary(this);
                adNative = ttAdManager.createAdNative(getApplicationContext());
                loadRewardVideo("REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
                adInitialized = true;
            }
        } catch (Throwable throwable) {
            App.getInstance().showToast(this, "视频初始化失败");
        }
        if (adInitialized) {
            MobclickAgent.onEvent(this, "viewad_doubletuseexp");
            showRewardVideo();
        }
    }

    /**
     * Finishes with the slide transition that home() and the back key also use.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Opens a non-cancelable dialog prefilled with the current signature; on confirm,
     * SignatureSaveListener stores the new text and rebuilds the share image.
     */
    public void changeqianming(View view) {
        EditText input = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入您的签名").setIcon(R.drawable.logosmall).setView(input).setCancelable(false);
        builder.setPositiveButton("确定", new SignatureSaveListener(this, input));
        input.setText(this.signature);
        builder.show();
    }

    /**
     * Lists four share targets. ShareItemListener maps item 0 to qq, 1 to wechat, 2 to wechatm and
     * anything else to qzone, an order that differs from the shareKind numbers.
     */
    public void fenxiang(View view) {
        String[] ss = {"分享到qq", "分享到微信好友", "分享到微信朋友圈", "分享到qzone"};
        new AlertDialog.Builder(this).setTitle("选项").setIcon(R.drawable.logosmall).setItems(ss, new ShareItemListener(this)).setNegativeButton("取消", new DismissListener(this)).show();
    }

    /**
     * Like back(), but first raises the static finishedByHome flag.
     */
    public void home(View view) {
        finishedByHome = true;
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * The banner container stays hidden until loadBannerAd shows it.
     */
    public final void initView() {
        this.expressContainer = findViewById(R.id.express_container);
        this.expressContainer.setVisibility(View.GONE);
    }

    /**
     * Tap on the completion banner. The bonus offer appears only while total points are below
     * 300000, an award is still pending, reward ads are on and the user is not ad-free. The banner
     * is hidden in every case, so the offer is reached at most once per banner.
     */
    public void message(View view) {
        if ((Index.exprc < 300000) && (this.bonusPoints > 0) && (App.getInstance().rewardAdEnabled) && (!App.getInstance().adFree)) {
            showRewardVideoDialog();
        }
        this.messageButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Forwards activity results to the share SDK, which needs them to report the outcome of shares
     * that leave the app.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the screen in order: screen size, intent extras, bitmaps, layout, signature,
        // award banner, then the polling thread, analytics and ads. pendingAction is raised before
        // the thread starts, so the first loop pass builds the share image about 20 ms later on
        // the main thread.
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_memoryresult);
        if (App.getInstance().screenHeight == 1917) {
            App.getInstance().fixScreenSize(this);
        }
        this.screenWidth = App.getInstance().screenWidth;
        this.screenHeight = App.getInstance().screenHeight;
        App.checkInit();
        App.getInstance().addActivity(this);
        try {
            // Missing extras fall back to picture 0 and 10 pieces. A null bundle throws into the
            // empty catch and leaves picNum and totalPieces at 0.
            Bundle bundle = getIntent().getExtras();
            this.picNum = bundle.getInt("picnum", 0);
            this.totalPieces = bundle.getInt("totalquyu0", 10);

        } catch (Throwable throwable) {
        }
        // The bitmaps are the same objects held by MemoryMode's static fields, which is why
        // onDestroy only drops these references.
        this.baseBitmap = MemoryMode.paintBitmap;
        this.secondBitmap = MemoryMode.lineArtBitmap;
        this.qualityLevel = 0;
        // With no picture, the loop is still started so that outOfMemory turns into message 404
        // and the screen closes. layoutViews is skipped and pendingAction stays 0, so no share
        // image is attempted.
        if (this.baseBitmap == null) {
            App.getInstance().showTip(this, "手机内存不足，退出页面");
            this.outOfMemory = true;
            this.running = true;
            new MessageLoop().start();
            return;
        }

        if (this.qualityLevel > 100) {
            this.qualityLevel = 100;
        } else if (this.qualityLevel < 0) {
            this.qualityLevel = 0;
        }
        finishedByHome = false;
        active = true;
        layoutViews();
        // The signature is the first line of name.txt read as UTF-8; any read error leaves it
        // empty.
        File nameFile = new File(Index.getRootPath() + "//name/name.txt");
        this.signature = "";
        if (nameFile.exists()) {
            try {
                InputStreamReader streamReader = new InputStreamReader(new FileInputStream(Index.getRootPath() + "//name/name.txt"), "UTF8");
                BufferedReader bufferedReader = new BufferedReader(streamReader);
                try {
                    String line = bufferedReader.readLine();
                    if (line != null)
                        this.signature = line;
                } catch (IOException readException) {
                    readException.printStackTrace();
                }
                try {
                    streamReader.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            } catch (UnsupportedEncodingException encodingException) {
                encodingException.printStackTrace();
            } catch (FileNotFoundException notFoundException) {
                notFoundException.printStackTrace();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
        // An empty signature falls back to the login nickname when loginbj is 2 and the nickname
        // is non-empty, and to a fixed default otherwise.
        if (this.signature.length() == 0)
            if ((Index.loginbj == 2) && (Index.nicheng.length() > 0)) {
                this.signature = Index.nicheng;
            } else {
                this.signature = "小可爱";
            }
        // Prepares a signature dialog builder whose confirm button saves the text and rebuilds the
        // image, like the one in changeqianming.
        EditText input = new EditText(this);
        this.nameDialogBuilder = new AlertDialog.Builder(this);
        this.nameDialogBuilder.setTitle("请输入您的签名").setIcon(R.drawable.logosmall).setView(input).setCancelable(false);
        this.nameDialogBuilder.setPositiveButton("确定", new SignatureConfirmListener(this, input));
        input.setText(this.signature);
        this.pendingAction = 1;
        // Awards points and shows the banner only on the first completion of this picture.
        drawCompletionBanner();
        this.running = true;
        new MessageLoop().start();
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("kind", "" + this.picNum);
        MobclickAgent.onEvent(this, "MemoryResult", eventMap);
        // The banner ad is requested only when Index.bannerAdState is 0, banners are enabled and
        // the user is not ad-free. Any failure is swallowed, so the screen still works without it.
        if ((Index.bannerAdState == 0) && (App.getInstance().bannerAdEnabled) && (!App.getInstance().adFree)) {
            try {
                this.adContext = getApplicationContext();
                initView();
                initBannerAd();
                loadBannerAd("BANNER_CODE_ID", 600, 90);
            } catch (Throwable throwable) {
            }
        }
        // Preloads a rewarded video so it is ready when the bonus offer is accepted; adInitialized
        // stops adgettangguo from creating a second loader.
        if ((App.getInstance().rewardAdEnabled) && (!App.getInstance().adFree)) {
            try {
                if (!adInitialized) {
                    TTAdManager ttAdManager = TTAdManagerHolder.get();
                    TTAdManagerHolder.get().requestPermissionIfNecessary(this);
                    adNative = ttAdManager.createAdNative(getApplicationContext());
                    loadRewardVideo("REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
                    adInitialized = true;
                }
            } catch (Throwable throwable) {

            }
        }

    }

    @Override
    public void onDestroy() {
        // Recycles only the bitmaps this screen created. baseBitmap and secondBitmap are just
        // dropped because MemoryMode's static fields still refer to them. Setting running to false
        // ends MessageLoop on its next pass.
        if ((this.resultBitmap != null) && (!this.resultBitmap.isRecycled()))
            this.resultBitmap.recycle();
        if ((this.extraBitmap != null) && (!this.extraBitmap.isRecycled()))
            this.extraBitmap.recycle();
        this.running = false;
        active = false;
        UMShareAPI.get(this).release();
        App.getInstance().removeActivity(this);
        this.baseBitmap = null;
        this.secondBitmap = null;
        if (expressAd != null) {
            expressAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key on press-down. A visible overlay is hidden first; otherwise the screen
        // closes with the same transition as back().
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((this.overlayImage != null) && (this.overlayImage.getVisibility() == View.VISIBLE)) {
                this.overlayImage.setVisibility(View.GONE);
            } else {
                finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // App.activeCount is decremented here only while above zero, and incremented in onResume.
        MobclickAgent.onPause(this);
        if (App.activeCount > 0)
            App.activeCount -= 1;
    }

    @Override
    public void onResume() {
        App.checkInit();
        super.onResume();
        App.getInstance().setCurrentActivity(this);
        MobclickAgent.onResume(this);
        App.activeCount += 1;
        // A picture lost while paused triggers the same delayed exit as in onCreate.
        if (this.baseBitmap == null) {
            App.getInstance().showTip(this, "手机内存不足，退出页面");
            this.outOfMemory = true;
        }
    }

    /**
     * Shares the composed image with a 500x500 thumbnail. shareKind 3 picks the toast in
     * ShareListener.onStart, and the analytics event records the target. Nothing happens before
     * the first share image exists.
     */
    public void qq(View view) {
        if (this.resultBitmap != null) {
            this.shareMode = 1;
            UMImage image = new UMImage(this, this.resultBitmap);
            Bitmap thumbBitmap = App.getInstance().scaleBitmap(this.resultBitmap, 500, 500);
            image.setThumb(new UMImage(this, thumbBitmap));
            new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withText("hello").withMedia(image).setCallback(this.shareCallback).share();
            this.shareKind = 3;
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("kind", "qq");
            MobclickAgent.onEvent(this, "fenxiangresult", eventMap);
        }
    }

    /**
     * Same as qq, but with SHARE_MEDIA.QZONE and shareKind 4.
     */
    public void qzone(View view) {
        if (this.resultBitmap != null) {
            this.shareMode = 1;
            UMImage image = new UMImage(this, this.resultBitmap);
            Bitmap thumbBitmap = App.getInstance().scaleBitmap(this.resultBitmap, 500, 500);
            image.setThumb(new UMImage(this, thumbBitmap));
            new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).withText("hello").withMedia(image).setCallback(this.shareCallback).share();
            this.shareKind = 4;
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("kind", "qzone");
            MobclickAgent.onEvent(this, "fenxiangresult", eventMap);
        }
    }

    /**
     * Offers the two save types only while active. The positive button saves the colored picture
     * with its line art; the negative one saves the line art alone.
     */
    public void save(View view) {
        if (active)
            new AlertDialog.Builder(this).setTitle("保存").setIcon(R.drawable.logosmall).setMessage("请选择保存类型~").setPositiveButton("壁纸", new SaveWallpaperListener(this)).setNegativeButton("线稿", new SaveLineArtListener(this)).show();
    }

    /**
     * The video offer cannot be dismissed by back or outside taps. Watching calls showRewardVideo;
     * giving up only closes the dialog.
     */
    public void showRewardVideoDialog() {
        new AlertDialog.Builder(this).setTitle("提示").setIcon(R.drawable.logosmall).setCancelable(false).setMessage("是否看一段30秒视频，领取双倍积分奖励？(每张线稿仅一次机会，放弃后无法再领取)").setPositiveButton("看视频领取", new WatchVideoListener(this)).setNegativeButton("放弃机会", new GiveUpBonusListener(this)).show();
    }

    // 首次完成该图时发放积分，并在提示按钮上画出完成信息
    public void drawCompletionBanner() {
        // A directory named after picNum under r marks the picture as done. Its absence means
        // first completion, and it is created right away so later visits skip the award.
        File recordFile = new File(Index.getRootPath() + "//r/" + this.picNum);
        if (!recordFile.exists()) {
            File finishDir = new File(Index.getRootPath() + "//finish1/");
            if (!finishDir.exists()) {
                finishDir.mkdirs();
            }
            recordFile.mkdirs();
            // The award is 100 points for star levels other than 2 to 5, and 100 times the star
            // level for levels 2 to 5.
            int points = Index.level;
            points = 100;

            int stars = App.getInstance().getStarLevel(this.totalPieces);
            if (stars == 2) {
                points = 200;
            } else if (stars == 3) {
                points = 300;
            } else if (stars == 4) {
                points = 400;
            } else if (stars == 5) {
                points = 500;
            }
            // Total points are capped at 300000. With 299850 already earned, a 300-point award is
            // cut to 150. At the cap the award is 0, and no points text is drawn.
            if (Index.exprc < 300000) {
                if (Index.exprc + points > 300000) {
                    points = 300000 - Index.exprc;
                }
                Index.exp += points;
                Index.exprc += points;
                // Level and title follow the new total; the title index is the level clamped to
                // the title table length, minus one.
                Index.level = App.getInstance().getLevel(Index.exp);
                int levelIndex = Math.min(Index.level, App.getInstance().levelTitles.length);
                Index.chenghao = App.getInstance().levelTitles[(levelIndex - 1)];
                App.getInstance().prefs.put(this, "tuseexp", Integer.valueOf(Index.exprc));
            } else {
                points = 0;
            }
            InputStream bannerStream = getResources().openRawResource(R.drawable.wchz);
            Bitmap bannerBitmap;
            try {
                // The decoded resource is copied as a mutable ARGB_8888 bitmap because Canvas can
                // only draw into a mutable bitmap. The stream is closed even if decoding fails.
                bannerBitmap = BitmapFactory.decodeStream(bannerStream).copy(Bitmap.Config.ARGB_8888, true);
            } finally {
                try {
                    bannerStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            Canvas canvas = new Canvas(bannerBitmap);
            Paint paint = new Paint();
            paint.setAlpha(255);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            String str = "恭喜您完成画作！";
            if (stars == 1) {
                str = "恭喜您完成1星级画作！";
            } else if (stars == 2) {
                str = "恭喜您完成2星级画作！";
            } else if (stars == 3) {
                str = "恭喜您完成3星级画作！";
            } else if (stars == 4) {
                str = "恭喜您完成4星级画作！";
            } else if (stars == 5) {
                str = "恭喜您完成5星级画作！";
            }
            // The star text is scaled to 70 px high, capped at 540 px wide, and centered on (350,
            // 300) of the banner. An 800x100 text bitmap would be 560 wide, so it becomes 540x67
            // and lands at 80..620 by 267..333.
            Bitmap titleBitmap = App.getInstance().textToBitmap(str, -8575744, 80);
            Rect titleRect = new Rect(0, 0, titleBitmap.getWidth(), titleBitmap.getHeight());
            int titleWidth = titleBitmap.getWidth() * 70 / titleBitmap.getHeight();
            int titleHeight = 70;
            int halfWidth;
            int halfHeight;
            if (titleWidth > 540) {
                titleWidth = 540;
                titleHeight = titleBitmap.getHeight() * 540 / titleBitmap.getWidth();
            }

            halfWidth = titleWidth / 2;
            halfHeight = titleHeight / 2;
            canvas.drawBitmap(titleBitmap, titleRect, new Rect(350 - halfWidth, 300 - halfHeight, halfWidth + 350, 300 + halfHeight), paint);
            // Here halfWidth holds the full width of the points text scaled to 70 px high, and
            // halfHeight holds half of that width. The text is centered on x 350 between y 380 and
            // 450, so a 300x100 text bitmap spans 245..455. bonusPoints keeps the award for the
            // doubling offer.
            if (points > 0) {
                Bitmap pointsBitmap = App.getInstance().textToBitmap("积分+" + points, -8575744, 80);
                Rect pointsRect = new Rect(0, 0, pointsBitmap.getWidth(), pointsBitmap.getHeight());
                halfWidth = pointsBitmap.getWidth() * 70 / pointsBitmap.getHeight();
                halfHeight = halfWidth / 2;
                canvas.drawBitmap(pointsBitmap, pointsRect, new Rect(350 - halfHeight, 380, halfHeight + 350, 450), paint);
                this.bonusPoints = points;
            }
            // The banner becomes visible here; message() hides it on tap.
            this.messageButton.setImageBitmap(bannerBitmap);
            this.messageButton.setVisibility(View.VISIBLE);
            if (!titleBitmap.isRecycled()) {
                titleBitmap.recycle();
            }
        }
    }

    /**
     * Same as qq, but with SHARE_MEDIA.WEIXIN and shareKind 2.
     */
    public void wechat(View view) {
        if (this.resultBitmap != null) {
            this.shareMode = 1;
            UMImage image = new UMImage(this, this.resultBitmap);
            Bitmap thumbBitmap = App.getInstance().scaleBitmap(this.resultBitmap, 500, 500);
            image.setThumb(new UMImage(this, thumbBitmap));
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withText("hello").withMedia(image).setCallback(this.shareCallback).share();
            this.shareKind = 2;
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("kind", "wechat");
            MobclickAgent.onEvent(this, "fenxiangresult", eventMap);
        }
    }

    /**
     * Same as qq, but with SHARE_MEDIA.WEIXIN_CIRCLE and shareKind 1.
     */
    public void wechatm(View view) {
        if (this.resultBitmap != null) {
            this.shareMode = 1;
            UMImage image = new UMImage(this, this.resultBitmap);
            Bitmap thumbBitmap = App.getInstance().scaleBitmap(this.resultBitmap, 500, 500);
            image.setThumb(new UMImage(this, thumbBitmap));
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("hello").withMedia(image).setCallback(this.shareCallback).share();
            this.shareKind = 1;
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("kind", "wechatm");
            MobclickAgent.onEvent(this, "fenxiangresult", eventMap);
        }
    }

    /**
     * Grants the pending bonus a second time after a verified rewarded video, with the same 300000
     * cap and level update as drawCompletionBanner. bonusPoints is reset to 0, so a repeated
     * verification adds nothing more. At the cap nothing changes and no toast is shown.
     */
    public void addBonusPoints() {
        int points;
        if (Index.exprc < 300000) {
            points = this.bonusPoints;
            if (Index.exprc + points > 300000) {
                points = 300000 - Index.exprc;
            }
            Index.exp += points;
            Index.exprc += points;
            Index.level = App.getInstance().getLevel(Index.exp);
            int levelIndex = Math.min(Index.level, App.getInstance().levelTitles.length);
            Index.chenghao = App.getInstance().levelTitles[(levelIndex - 1)];

            App.getInstance().prefs.put(this, "tuseexp", Integer.valueOf(Index.exprc));
            App.getInstance().showToast(this, "获得" + points + "积分额外奖励");
            this.bonusPoints = 0;
        }
    }

    /**
     * Background polling thread that turns flag changes into handler messages. Roughly every 100
     * ms it checks pendingAction 1, which becomes message 2 after 20 ms, and outOfMemory, which
     * becomes message 404 after 2 s. Each flag is cleared after posting, so each request is sent
     * once; the loop ends when running turns false.
     */
    class MessageLoop extends Thread {
        public MessageLoop() {

        }

        @Override
        public void run() {
            while (MemoryResult.this.running) {
                System.currentTimeMillis();
                if (MemoryResult.this.pendingAction == 1) {
                    App.getInstance().sleep(20);
                    Message message = new Message();
                    message.what = 2;
                    MemoryResult.this.messageHandler.sendMessage(message);
                    MemoryResult.this.pendingAction = 0;
                }
                if (MemoryResult.this.outOfMemory) {
                    App.getInstance().sleep(2000);
                    Message message = new Message();
                    message.what = 404;
                    MemoryResult.this.messageHandler.sendMessage(message);
                    MemoryResult.this.outOfMemory = false;
                }
                App.getInstance().sleep(100);
            }
        }
    }

    /**
     * Creates the loader that loadBannerAd uses, so it must run before that call.
     */
    public final void initBannerAd() {
        //创建穿山甲广告加载对象
        bannerAdNative = TTAdManagerHolder.get().createAdNative(this);
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
    }

    /**
     * Shows the cached video once and drops the reference so the same ad is not shown twice, then
     * starts loading the next one. With nothing cached, it shows a retry toast before reloading.
     */
    public void showRewardVideo() {
        try {
            if (rewardVideoAd != null) {
                rewardVideoAd.showRewardVideoAd(this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                rewardVideoAd = null;
            } else {
                TToast.show(this, "加载失败,请重试");
            }
            //重新请求广告
            loadRewardVideo("REWARD_VIDEO_CODE_ID", TTAdConstant.VERTICAL);
        } catch (Throwable throwable) {

        }
    }

    /**
     * Builds a reward request for one reward unit in the given orientation, tagged with the user
     * id. RewardVideoListener receives the ad and later its reward verification. Errors, including
     * a missing adNative, are swallowed.
     */
    public final void loadRewardVideo(String codeId, int orientation) {
        try {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setRewardName("涂色完成奖励双倍积分") //奖励的名称
                    .setRewardAmount(1)    //奖励的数量
                    .setUserID(App.getInstance().userId + "")//用户id
                    .setMediaExtra("media_extra") //附加参数
                    .setOrientation(orientation)  //期望视频的播放方向
                    .build();
            adNative.loadRewardVideoAd(adSlot, new RewardVideoListener(this));
        } catch (Throwable throwable) {

        }
    }

    /**
     * Clears and shows the banner container, then requests up to three template banners of the
     * given size; BannerAdListener keeps only the first and renders it.
     */
    public final void loadBannerAd(String codeId, int expectWidth, int expectHeight) {
        expressContainer.removeAllViews();
        expressContainer.setVisibility(View.VISIBLE);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(3)//请求广告数量
                .setExpressViewAcceptedSize(expectWidth, expectHeight)//期望模板广告view的size
                .setImageAcceptedSize(600, 90)
                .build();

        bannerAdNative.loadBannerExpressAd(adSlot, new BannerAdListener(this));
    }

    /**
     * Wires a loaded banner. Interaction callbacks place the rendered view, dislike uses the SDK
     * callback, and a download listener is attached only for ads whose interaction type is
     * download.
     */
    public final void setupExpressAd(TTNativeExpressAd ad) {
        //设置广告交互监听回调
        ad.setExpressInteractionListener(new BannerInteractionListener(this));

        setupDislike(ad, false);

        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

        ad.setDownloadListener(new BannerDownloadListener(this));
    }

    /**
     * With isCallback true, a custom DislikeDialog built from the ad's filter words is used, and
     * an ad without filter words gets none. Otherwise the SDK's own dislike callback is set. Both
     * paths empty the banner container when the user picks a reason.
     */
    public final void setupDislike(TTNativeExpressAd ad, boolean isCallback) {
        //设置dislike弹窗
        if (isCallback) {
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            DislikeDialog dialog = new DislikeDialog(this, words);
            dialog.setOnDislikeItemClick(new DislikeItemListener(this));
            ad.setDislikeDialog(dialog);
            return;
        }

        ad.setDislikeCallback(this, new DislikeCallback(this));
    }
    /**
     * setExpressAd wires the ad through setupExpressAd; the other static setters store one field
     * each and return the stored value for the inner listeners.
     */
    public static void setExpressAd(MemoryResult activity,
                                    TTNativeExpressAd ad) {
        activity.setupExpressAd(ad);
    }
    public static boolean setRewardVideoLoaded(MemoryResult activity,
                                               boolean value) {
        activity.rewardVideoLoaded = value;
        return value;
    }
    public static TTRewardVideoAd setRewardVideoAd(MemoryResult activity,
                                                   TTRewardVideoAd ad) {
        activity.rewardVideoAd = ad;
        return ad;
    }
    public static boolean setExpressAdLoaded(MemoryResult activity,
                                             boolean value) {
        activity.expressAdLoaded = value;
        return value;
    }
    public static TTNativeExpressAd setExpressAdField(MemoryResult activity,
                                                      TTNativeExpressAd ad) {
        activity.expressAd = ad;
        return ad;
    }
    public static long setLastTime(MemoryResult activity, long time) {
        activity.lastTime = time;
        return time;
    }

    // 合成分享图：作品、分隔线，以及带二维码、签名、画家、差距和日期的底部卡片
    public final Bitmap composeShareImage(Bitmap artwork, String signatureText,
                                          String painterText, String gapText,
                                          String dateText) {
        // Artwork narrower than 1200 px is scaled up to 1200 wide, keeping its aspect: 800x1000
        // becomes 1200x1500.
        int width = artwork.getWidth();
        int height = artwork.getHeight();
        if (width < 1200) {
            height = height * 1200 / artwork.getWidth();
            width = 1200;
        }

        // With width 1200 and height 1500, the border is 30 and the canvas is 1260 wide and 630 +
        // 1500 + 60 = 2190 tall. The artwork fills 30..1230 by 30..1530, and the remaining strip
        // below holds the divider and card.
        int border = width * 5 / 200;
        int doubleBorder = border * 2;
        int canvasWidth = width + doubleBorder;
        Bitmap output = Bitmap.createBitmap(canvasWidth, (int) (canvasWidth * 0.5D + height + doubleBorder), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        canvas.drawColor(getResources().getColor(R.color.colorBg));

        Rect artworkRect = new Rect(0, 0, artwork.getWidth(), artwork.getHeight());
        int right = canvasWidth - border;
        int imageBottom = height + border;
        canvas.drawBitmap(artwork, artworkRect, new Rect(border, border, right, imageBottom), paint);

        // The divider spans the full canvas width, its height scaled to match, and starts 1.5
        // borders below the scaled artwork height.
        Bitmap lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.finishline);
        Rect lineRect = new Rect(0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
        int lineHeight = lineBitmap.getHeight() * canvasWidth / lineBitmap.getWidth();
        int tripleBorder = border * 3;
        int halfTripleBorder = tripleBorder / 2;
        canvas.drawBitmap(lineBitmap, lineRect, new Rect(0, height + halfTripleBorder, canvasWidth, lineHeight + height + halfTripleBorder), paint);

        // The card spans the width inside the borders, scaled to keep its aspect, and starts two
        // borders below the artwork height plus the divider height.
        Bitmap cardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.erweima_bg);
        Rect cardRect = new Rect(0, 0, cardBitmap.getWidth(), cardBitmap.getHeight());
        int cardHeight = cardBitmap.getHeight() * (canvasWidth - doubleBorder) / cardBitmap.getWidth();
        int cardTop = height + doubleBorder + lineHeight;
        canvas.drawBitmap(cardBitmap, cardRect, new Rect(border, cardTop, right, cardTop + cardHeight), paint);

        // The QR image is one fifth of the canvas wide, placed two borders from the left and a
        // twelfth of the card height below the card's top. Its height, qrHeight, sets the size of
        // every text line after it.
        Bitmap qrBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.erweima);
        Rect qrRect = new Rect(0, 0, qrBitmap.getWidth(), qrBitmap.getHeight());
        int qrWidth = canvasWidth / 5;
        int qrHeight = qrBitmap.getHeight() * qrWidth / qrBitmap.getWidth();
        int qrMargin = cardHeight / 12;
        int qrTop = cardTop + qrMargin;
        canvas.drawBitmap(qrBitmap, qrRect, new Rect(doubleBorder, qrTop, doubleBorder + qrWidth, qrTop + qrHeight), paint);

        // Text starts right of the QR image, at qrWidth plus three borders. The colorer line is
        // qrHeight / 3 tall and starts one border below the QR top.
        int textLeft = qrWidth + tripleBorder;
        Bitmap colorerBitmap = App.getInstance().textToBitmap("上色者：" + signatureText, getResources().getColor(R.color.colorZuozhe), 0);
        Rect colorerRect = new Rect(0, 0, colorerBitmap.getWidth(), colorerBitmap.getHeight());
        int colorerHeight = qrHeight / 3;
        int colorerWidth = colorerBitmap.getWidth() * colorerHeight / colorerBitmap.getHeight();
        int colorerTop = tripleBorder + height + lineHeight + qrMargin;
        canvas.drawBitmap(colorerBitmap, colorerRect, new Rect(textLeft, colorerTop, colorerWidth + textLeft, colorerHeight + colorerTop), paint);

        // The second-line label is qrHeight / 4 tall and fills the last quarter of a row that
        // starts one border above the QR top. talentTop and talentBottom are reused for the gap
        // label.
        Bitmap talentBitmap = App.getInstance().textToBitmap("的艺术天赋与", getResources().getColor(R.color.colorYishu), 0);
        Rect talentRect = new Rect(0, 0, talentBitmap.getWidth(), talentBitmap.getHeight());
        int smallTextHeight = qrHeight / 4;
        int talentWidth = talentBitmap.getWidth() * smallTextHeight / talentBitmap.getHeight();
        int bottomBase = imageBottom + lineHeight;
        int rowTop = qrMargin + bottomBase;
        int talentTop = rowTop + qrHeight * 75 / 100;
        int talentRight = talentWidth + textLeft;
        int talentBottom = rowTop + qrHeight;
        canvas.drawBitmap(talentBitmap, talentRect, new Rect(textLeft, talentTop, talentRight, talentBottom), paint);

        // The painter name targets 2/5 of qrHeight. When that would make it wider than the QR
        // image, its width is capped at qrWidth and its height recomputed from its aspect. It sits
        // half a border right of the label, bottom-aligned at a tenth of the card height plus
        // qrHeight below bottomBase, which is the artwork bottom plus the divider height.
        Bitmap painterBitmap = App.getInstance().textToBitmap(painterText, getResources().getColor(R.color.colorName), 0);
        Rect painterRect = new Rect(0, 0, painterBitmap.getWidth(), painterBitmap.getHeight());
        int nameHeight = qrHeight * 2 / 5;
        int painterWidth = painterBitmap.getWidth() * nameHeight / painterBitmap.getHeight();
        int painterHeight;
        if (painterWidth > qrWidth) {
            painterHeight = painterBitmap.getHeight() * qrWidth / painterBitmap.getWidth();
            painterWidth = qrWidth;
        } else {
            painterHeight = nameHeight;
        }
        int halfBorder = border / 2;
        int painterBottom = bottomBase + cardHeight / 10 + qrHeight;
        int painterRight = talentRight + painterWidth;
        canvas.drawBitmap(painterBitmap, painterRect, new Rect(talentRight + halfBorder, painterBottom - painterHeight, painterRight + halfBorder, painterBottom), paint);

        // The gap label shares the label row's top and bottom and starts one border past
        // painterRight.
        Bitmap gapLabelBitmap = App.getInstance().textToBitmap("仅相差", getResources().getColor(R.color.colorYishu), 0);
        Rect gapLabelRect = new Rect(0, 0, gapLabelBitmap.getWidth(), gapLabelBitmap.getHeight());
        int gapLabelRight = painterRight + gapLabelBitmap.getWidth() * smallTextHeight / gapLabelBitmap.getHeight();
        canvas.drawBitmap(gapLabelBitmap, gapLabelRect, new Rect(painterRight + border, talentTop, gapLabelRight + border, talentBottom), paint);

        // The gap value fills the last 40% of qrHeight, measured from a ninth of the card height
        // below bottomBase, and starts 1.5 borders past the label.
        Bitmap gapBitmap = App.getInstance().textToBitmap(gapText, getResources().getColor(R.color.colorName), 0);
        Rect gapRect = new Rect(0, 0, gapBitmap.getWidth(), gapBitmap.getHeight());
        int gapWidth = gapBitmap.getWidth() * nameHeight / gapBitmap.getHeight();
        int gapBase = bottomBase + cardHeight / 9;
        int gapTop = qrHeight * 60 / 100 + gapBase;
        canvas.drawBitmap(gapBitmap, gapRect, new Rect(gapLabelRight + halfTripleBorder, gapTop, gapLabelRight + gapWidth + halfTripleBorder, gapBase + qrHeight), paint);

        // The date is white, qrHeight / 4 tall, right-aligned to the artwork's right edge, and
        // placed two borders below the card's bottom.
        Bitmap dateBitmap = App.getInstance().textToBitmap(dateText, getResources().getColor(R.color.colorWhite), 0);
        Rect dateRect = new Rect(0, 0, dateBitmap.getWidth(), dateBitmap.getHeight());
        int dateHeight = qrHeight * 1 / 4;
        int dateLeft = right - dateBitmap.getWidth() * dateHeight / dateBitmap.getHeight();
        int dateTop = height + border * 4 + lineHeight + cardHeight;
        canvas.drawBitmap(dateBitmap, dateRect, new Rect(dateLeft, dateTop, right, dateHeight + dateTop), paint);
        // Every intermediate bitmap is recycled once drawn; only output survives, and the caller
        // owns it.
        if (!dateBitmap.isRecycled())
            dateBitmap.recycle();
        if (!gapBitmap.isRecycled())
            gapBitmap.recycle();
        if (!gapLabelBitmap.isRecycled())
            gapLabelBitmap.recycle();
        if (!painterBitmap.isRecycled())
            painterBitmap.recycle();
        if (!talentBitmap.isRecycled())
            talentBitmap.recycle();
        if (!colorerBitmap.isRecycled())
            colorerBitmap.recycle();
        if (!qrBitmap.isRecycled())
            qrBitmap.recycle();
        if (!cardBitmap.isRecycled())
            cardBitmap.recycle();
        if (!lineBitmap.isRecycled()) {
            lineBitmap.recycle();
        }
        return output;
    }
    /**
     * Reports share progress with toasts. onStart picks the message from shareKind, an error shows
     * a failure toast, and results and cancels are ignored.
     */
    class ShareListener implements UMShareListener {
        ShareListener(MemoryResult m) {}
        public void onStart(SHARE_MEDIA platform) {
            if (shareKind == 1 || shareKind == 2) {
                App.getInstance().inform_toast(MemoryResult.this, active, "正在跳转到微信，请稍后~~");
            } else if (shareKind == 3) {
                App.getInstance().inform_toast(MemoryResult.this, active, "正在跳转到qq，请稍后~~");
            } else if (shareKind == 4) {
                App.getInstance().inform_toast(MemoryResult.this, active, "正在跳转到qzone，请稍后~~");
            }
        }
        public void onResult(SHARE_MEDIA platform) {}
        public void onError(SHARE_MEDIA platform, Throwable t) { App.getInstance().inform_toast(MemoryResult.this, active, "分享失败"); }
        public void onCancel(SHARE_MEDIA platform) {}
    }

    /**
     * Runs on the main thread: message 2 builds the share image, and message 404 closes the screen
     * through back().
     */
    class ResultHandler extends Handler {
        ResultHandler(MemoryResult m) {}
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                generateResultImage();
            } else if (msg.what == 404) {
                back(null);
            }
        }
    }

    /**
     * Confirm handler for both signature dialogs. It stores the text, replaces the whole name
     * directory with a fresh UTF-8 name.txt, and rebuilds the share image, which picks a new
     * random painter name once the marker directory exists.
     */
    class SignatureSaveListener implements DialogInterface.OnClickListener {
        EditText input;
        SignatureSaveListener(MemoryResult m, EditText input) { this.input = input; }
        public void onClick(DialogInterface dialog, int which) {
            signature = input.getText().toString();
            File dir = new File(Index.getRootPath() + "//name/");
            if (dir.exists()) {
                App.getInstance().deleteDir(dir);
            }
            dir.mkdirs();
            try {
                java.io.Writer output = new java.io.OutputStreamWriter(new java.io.FileOutputStream(Index.getRootPath() + "//name/name.txt", false), "UTF-8");
                output.write(signature);
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            generateResultImage();
        }
    }
    /**
     * Same behaviour as SignatureSaveListener; used by the dialog builder prepared in onCreate.
     */
    class SignatureConfirmListener extends SignatureSaveListener { SignatureConfirmListener(MemoryResult m, EditText input) { super(m, input); } }

    class ShareItemListener implements DialogInterface.OnClickListener {
        ShareItemListener(MemoryResult m) {}
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) qq(null); else if (which == 1) wechat(null); else if (which == 2) wechatm(null); else qzone(null);
        }
    }
    /**
     * Does nothing, and the dialog closes itself. GiveUpBonusListener reuses it, so giving up
     * leaves bonusPoints untouched, but the offer is no longer reachable once the banner is
     * hidden.
     */
    class DismissListener implements DialogInterface.OnClickListener {
        DismissListener(MemoryResult m) {}
        public void onClick(DialogInterface dialog, int which) {}
    }
    class GiveUpBonusListener extends DismissListener { GiveUpBonusListener(MemoryResult m) { super(m); } }
    /**
     * Accepting the offer shows the cached video; the bonus is granted later, in
     * RewardVideoListener.onRewardVerify.
     */
    class WatchVideoListener implements DialogInterface.OnClickListener {
        WatchVideoListener(MemoryResult m) {}
        public void onClick(DialogInterface dialog, int which) { showRewardVideo(); }
    }

    /**
     * Renders the save image at baseBitmap's size on white. It draws the colored picture unless
     * lineArt is set, then secondBitmap stretched to the same size on top, and hands the result to
     * App.savexiangce.
     */
    class SaveWallpaperListener implements DialogInterface.OnClickListener {
        boolean lineArt;
        SaveWallpaperListener(MemoryResult m) {}
        public void onClick(DialogInterface dialog, int which) {
            Bitmap bitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            Rect dst = new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
            if (!lineArt) {
                canvas.drawBitmap(baseBitmap, null, dst, paint);
            }
            if (secondBitmap != null) {
                canvas.drawBitmap(secondBitmap, null, dst, paint);
            }
            App.getInstance().savexiangce(MemoryResult.this, bitmap, true);
        }
    }
    /**
     * Sets lineArt so only the line art is drawn over white.
     */
    class SaveLineArtListener extends SaveWallpaperListener { SaveLineArtListener(MemoryResult m) { super(m); lineArt = true; } }

    /**
     * Load and interaction callbacks for the rewarded video. A loaded ad is stored for
     * showRewardVideo and gets this object as its interaction listener; caching marks it loaded,
     * and a verified reward calls addBonusPoints. Other events are ignored.
     */
    class RewardVideoListener implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
        RewardVideoListener(MemoryResult m) {}
        public void onError(int code, String message) {}
        public void onRewardVideoCached() { setRewardVideoLoaded(MemoryResult.this, true); }
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            setRewardVideoAd(MemoryResult.this, ad);
            ad.setRewardAdInteractionListener(this);
        }
        public void onAdShow() {}
        public void onAdVideoBarClick() {}
        public void onAdClose() {}
        public void onVideoComplete() {}
        public void onVideoError() {}
        public void onSkippedVideo() {}
        public void onRewardVerify(boolean verify, int amount, String name, int code, String msg) {
            if (verify) addBonusPoints();
        }
    }

    /**
     * Keeps only the first banner returned, wires and renders it, and records the load time. An
     * error empties the container, and an empty list does nothing.
     */
    class BannerAdListener implements TTAdNative.NativeExpressAdListener {
        BannerAdListener(MemoryResult m) {}
        public void onError(int code, String message) { expressContainer.removeAllViews(); }
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            if (ads == null || ads.isEmpty()) return;
            setExpressAdField(MemoryResult.this, ads.get(0));
            setExpressAd(MemoryResult.this, expressAd);
            setLastTime(MemoryResult.this, System.currentTimeMillis());
            expressAd.render();
        }
    }

    /**
     * On a successful render, the ad view replaces whatever the container held; a failed render
     * leaves the container as it is.
     */
    class BannerInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
        BannerInteractionListener(MemoryResult m) {}
        public void onAdClicked(View view, int type) {}
        public void onAdShow(View view, int type) {}
        public void onRenderFail(View view, String msg, int code) {}
        public void onRenderSuccess(View view, float width, float height) {
            setExpressAdLoaded(MemoryResult.this, true);
            expressContainer.removeAllViews();
            expressContainer.addView(view);
        }
    }

    /**
     * Download events of banner ads are accepted and ignored.
     */
    class BannerDownloadListener implements TTAppDownloadListener {
        BannerDownloadListener(MemoryResult m) {}
        public void onIdle() {}
        public void onDownloadActive(long t, long c, String f, String a) {}
        public void onDownloadPaused(long t, long c, String f, String a) {}
        public void onDownloadFailed(long t, long c, String f, String a) {}
        public void onDownloadFinished(long t, String f, String a) {}
        public void onInstalled(String f, String a) {}
    }

    /**
     * A dislike choice from either the custom dialog or the SDK callback empties the container;
     * cancel and show do nothing.
     */
    class DislikeItemListener implements DislikeDialog.OnDislikeItemClick {
        DislikeItemListener(MemoryResult m) {}
        public void onItemClick(FilterWord filterWord) { expressContainer.removeAllViews(); }
    }

    class DislikeCallback implements TTAdDislike.DislikeInteractionCallback {
        DislikeCallback(MemoryResult m) {}
        public void onSelected(int position, String value, boolean enforce) { expressContainer.removeAllViews(); }
        public void onCancel() {}
        public void onShow() {}
    }
}
