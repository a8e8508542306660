/*
 * Shows a finished coloring and turns it into a shareable poster. onCreate takes the colored
 * bitmap and its overlay from Relax's static fields, sizes the views in ui(), loads the signature
 * from name.txt and starts MyThread2. That background thread turns flag fields into Handler
 * messages, so zuotu() and shangseCanvasImg() compose the poster on the main thread and store it
 * in bmresult. The share, save and signature actions then work from that poster. A missing source
 * bitmap sets finishbj instead, which closes the page about two seconds later; non-member users
 * with every ad flag set also get a banner express ad.
 */
package com.ixtezo.activity;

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
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.internet.TTAdManagerHolder;
import com.ixtezo.tool.DislikeDialog;
import com.ixtezo.tool.TToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RelaxResult extends BaseActivity {
    /**
     * Static, so one value is shared by all instances. It is set true in onCreate once the source
     * bitmap is present and false in onDestroy, passed to inform_toast, and checked by save()
     * before the save dialog is offered.
     */
    public static boolean RelaxResultactive;
    /**
     * Set true only by home() just before finishing. Being static, the value stays after this
     * instance is gone; onCreate resets it to false when the source bitmap is present.
     */
    public static boolean homebj;

    /**
     * The colored picture, taken by reference from Relax.bm. It is the source for the poster and
     * the base layer for the wallpaper save; onDestroy only drops this reference and never
     * recycles it.
     */
    public Bitmap bm;
    /**
     * Overlay layer from Relax.bm3. The wallpaper save stretches it over bm at xgsd percent
     * opacity.
     */
    public Bitmap bm3;
    public AlertDialog.Builder builder;

    public View shadow;
    public ImageView imageview;
    public String name = "";
    /**
     * The composed poster built by zuotu(). The share methods require it to be non-null, and
     * onDestroy recycles it.
     */
    public Bitmap bmresult = null;
    public Bitmap bmresult2 = null;
    /**
     * Redraw request flag. A value of 1 makes MyThread2 post message 2 so zuotu() rebuilds the
     * poster, and the thread resets it to 0 after posting.
     */
    public int resultbj = 0;
    /**
     * When true, MyThread2 waits about two seconds, posts message 404 to close the page and clears
     * the flag.
     */
    public boolean finishbj = false;

    /**
     * Picture index from the launching intent, defaulting to 0. It selects the line-art folder in
     * save() and the original image in jiesuodone().
     */
    public int picnum = 0;
    /**
     * Overlay opacity in percent. save() turns it into a paint alpha with 255 * xgsd / 100, so it
     * must stay within 0..100; for example, 50 gives an alpha of 127.
     */
    public int xgsd = 100;

    /**
     * Last share target, read by the share listener's onStart to pick its toast: 1 is WeChat
     * moments, 2 a WeChat friend, 3 QQ and 4 Qzone.
     */
    public int tzbj = 0;

    public ImageButton qzonebutton;//分享到qzone
    public ImageButton qqbutton;//分享qq好友
    public ImageButton wechatbutton;//分享微信好友
    public ImageButton wechatmbutton;//分享到微信朋友圈
    public ImageButton result;

    public int sharekind = 1;//分享种类，1:图片
    private long startTime = 0;

    private boolean mHasShowDownloadActive = false;

    private Context mContext;
    private FrameLayout mExpressContainer;

    private TTNativeExpressAd mTTAd;            //模板广告渲染成功后的ad结果

    private TTAdNative mTTAdNative;

    /**
     * Creates the ad loader that loadExpressAd uses and asks for any permissions the ad helper
     * needs. It must run before loadExpressAd, as it does in onCreate.
     */
    private void initTTSDKConfig() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
    }

    /**
     * Hides the banner container until an ad request shows it.
     */
    private void initView() {
        mExpressContainer = findViewById(R.id.express_container);
        mExpressContainer.setVisibility(View.GONE);
    }

    /**
     * 加载Express广告
     *
     * @param codeId         广告位id
     * @param expressViewWidth  期望的广告宽度，单位dp
     * @param expressViewHeight 期望的广告高度，单位dp
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        mExpressContainer.removeAllViews();
        // The container is shown before the request returns; onError and an empty ad list set it
        // back to GONE.
        mExpressContainer.setVisibility(View.VISIBLE);

        // Up to three ads may be returned, but onNativeExpressAdLoad renders only the first.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(600, 90)//这个参数设置即可，不影响个性化模板广告的size
                .build();
        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(RelaxResult.this, "load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
                mExpressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list hides the container, so no blank strip is left on the page.
                if (ads == null || ads.size() == 0) {
                    mExpressContainer.setVisibility(View.GONE);
                    return;
                }
                MobclickAgent.onEvent(RelaxResult.this, "relaxresultbannerad");
                // Only the first ad is kept in mTTAd, and it is the one onDestroy destroys.
                mTTAd = ads.get(0);
                // 30 * 1000 ms, so the banner rotates every 30 seconds.
                mTTAd.setSlideIntervalTime(30 * 1000);//设置轮播时间
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                // The rendered view only reaches the container through onRenderSuccess, which is
                // why bindAdListener runs before render().
                mTTAd.render();
            }
        });
    }

    /**
     * Attaches the render, dislike and, for download-type ads only, download listeners to an ad
     * before it is rendered.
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
                //返回view的宽高 单位 dp
                mExpressContainer.removeAllViews();
                // The container was just cleared, so it holds at most one banner view at a time.
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        //只有下载类广告才需要监听下载
        if (ad.getInteractionType() != 4) {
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
                TToast.show(RelaxResult.this, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(RelaxResult.this, "下载失败，点击重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    /**
     * 设置广告的不喜欢
     *
     * @param ad 模板广告
     * @param customStyle 是否自定义样式，true:样式自定义
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // The only caller in this class passes false, so the SDK's default dislike popup is the
        // one used here.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // Without filter words there is nothing to list in the custom dialog, so the ad gets
            // no dislike handler at all.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    TToast.show(RelaxResult.this, "点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    mExpressContainer.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    TToast.show(RelaxResult.this, "点击了为什么看到此广告");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(RelaxResult.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // The chosen reason is shown and the banner view removed. When enforce is true, a
                // second toast follows because the SDK removes the view itself.
                TToast.show(RelaxResult.this, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
                if (enforce) {
                    TToast.show(RelaxResult.this, "NativeExpressActivity 模版信息流 sdk强制移除View ");
                }
            }

            @Override
            public void onCancel() {
                TToast.show(RelaxResult.this, "点击取消 ");
            }

            @Override
            public void onShow() {
            }
        });
    }

    /**
     * Gives feedback when a share starts or fails, using tzbj to name the target app chosen by the
     * share method that started it.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        //分享开始的回调
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Values 1 and 2 are both WeChat targets (moments and friend). The separate if below
            // handles QQ and Qzone.
            if (tzbj == 1 || tzbj == 2) {
                App.getInstance().inform_toast(RelaxResult.this, RelaxResultactive, "正在跳转到微信，请稍后~~");
            }
            if (tzbj == 3) {
                App.getInstance().inform_toast(RelaxResult.this, RelaxResultactive, "正在跳转到qq，请稍后~~");
            } else if (tzbj == 4) {
                App.getInstance().inform_toast(RelaxResult.this, RelaxResultactive, "正在跳转到qzone，请稍后~~");
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            App.getInstance().inform_toast(RelaxResult.this, RelaxResultactive, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the activity result so the share SDK can complete flows that return from
        // another app's activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享微信好友
     *
     * @param view
     */
    public void wechat(View view) {
        // Until zuotu() has composed a poster, the tap does nothing and gives no message.
        if (bmresult != null) {

            sharekind = 1;
            UMImage image = new UMImage(this, bmresult);
            // A copy reduced by imageZoom with bounds 500 by 500 becomes the thumbnail, while the
            // full poster is the shared image.
            Bitmap bm4 = App.getInstance().imageZoom(bmresult, 500, 500);
            UMImage thumb = new UMImage(this, bm4);
            image.setThumb(thumb);

            new ShareAction(RelaxResult.this)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText("hello")
                    .withMedia(image)
                    .setCallback(umShareListener).share();
            // Set after share() returns; the listener's onStart reads it to choose its message.
            tzbj = 2;
            //友盟统计
            HashMap<String, String> stype = new HashMap<String, String>();
            stype.put("kind", "wechat");
            MobclickAgent.onEvent(this, "fenxiangresult", stype);
        }
    }

    /**
     * 分享
     *
     * @param view
     */
    public void fenxiang(View view) {
        // The dialog index maps to a handler: 0 is QQ, 1 a WeChat friend, 2 WeChat moments and 3
        // Qzone. Each handler is called with a null view, which none of them reads.
        String[] sexs = {"分享到qq", "分享到微信好友", "分享到微信朋友圈", "分享到qzone"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("选项")
                .setIcon(R.drawable.logosmall)
                .setItems(sexs, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            qq(null);
                        } else if (which == 1) {
                            wechat(null);
                        } else if (which == 2) {
                            wechatm(null);
                        } else if (which == 3) {
                            qzone(null);
                        }
                    }
                });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * 分享微信朋友圈
     *
     * @param view
     */
    public void wechatm(View view) {
        if (bmresult != null) {

            sharekind = 1;
            UMImage image = new UMImage(this, bmresult);
            Bitmap bm4 = App.getInstance().imageZoom(bmresult, 500, 500);
            UMImage thumb = new UMImage(this, bm4);
            image.setThumb(thumb);

            new ShareAction(RelaxResult.this)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText("hello")
                    .withMedia(image)
                    .setCallback(umShareListener).share();
            tzbj = 1;
            //友盟统计
            HashMap<String, String> stype = new HashMap<String, String>();
            stype.put("kind", "wechatm");
            MobclickAgent.onEvent(this, "fenxiangresult", stype);
        }
    }

    /**
     * 分享qq
     *
     * @param view
     */
    public void qq(View view) {
        if (bmresult != null) {

            sharekind = 1;
            UMImage image = new UMImage(this, bmresult);
            Bitmap bm4 = App.getInstance().imageZoom(bmresult, 500, 500);
            UMImage thumb = new UMImage(this, bm4);
            image.setThumb(thumb);

            new ShareAction(RelaxResult.this)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .withText("hello")
                    .withMedia(image)
                    .setCallback(umShareListener).share();
            tzbj = 3;
            HashMap<String, String> stype = new HashMap<String, String>();
            stype.put("kind", "qq");
            MobclickAgent.onEvent(this, "fenxiangresult", stype);
        }
    }

    /**
     * 分享qqzone
     *
     * @param view
     */
    public void qzone(View view) {
        if (bmresult != null) {

            sharekind = 1;
            UMImage image = new UMImage(this, bmresult);
            Bitmap bm4 = App.getInstance().imageZoom(bmresult, 500, 500);
            UMImage thumb = new UMImage(this, bm4);
            image.setThumb(thumb);

            new ShareAction(RelaxResult.this)
                    .setPlatform(SHARE_MEDIA.QZONE)
                    .withText("hello")
                    .withMedia(image)
                    .setCallback(umShareListener).share();
            tzbj = 4;
            HashMap<String, String> stype = new HashMap<String, String>();
            stype.put("kind", "qzone");
            MobclickAgent.onEvent(this, "fenxiangresult", stype);
        }
    }

    /**
     * 返回键
     *
     * @param view
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * 主页按钮
     *
     * @param view
     */
    public void home(View view) {
        // Marks that the user left through the home button rather than back, then closes with the
        // same animation as back().
        homebj = true;
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }


    /**
     * 保存到相册
     *
     * @param view
     */
    public void save(View view) {
        // Saving is only offered while the activity is flagged active.
        if (RelaxResultactive) {
            new AlertDialog.Builder(RelaxResult.this).setTitle("保存").setIcon(R.drawable.logosmall)
                    .setMessage("请选择保存类型~").setPositiveButton("壁纸", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Drawing happens on a mutable ARGB_8888 copy, so bm itself is never changed.
                    Bitmap bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    paint.setAlpha(255);
                    paint.setAntiAlias(true);//防止边缘的锯齿
                    paint.setDither(true);
                    paint.setFilterBitmap(true);//对位图进行滤波处理
                    // bm3 is stretched from its own full size onto bm's full size, whatever its
                    // dimensions. Its opacity comes from xgsd; for example, xgsd = 100 draws it
                    // fully opaque.
                    Rect src = new Rect(0, 0, bm3.getWidth(), bm3.getHeight());
                    Rect dst = new Rect(0, 0, bm.getWidth(), bm.getHeight());
                    paint.setAlpha(255 * xgsd / 100);
                    canvas.drawBitmap(bm3, src, dst, paint);

                    App.getInstance().savexiangce(RelaxResult.this, bitmap, false);

                    //友盟统计
                    HashMap<String, String> stype = new HashMap<String, String>();
                    stype.put("kind", "tuse");
                    MobclickAgent.onEvent(RelaxResult.this, "save", stype);

                    // The copy is only needed until savexiangce returns, so it is recycled here.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }).setNegativeButton("线稿", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Bitmap bmold = null;
                    try {
                        // Line art is read from zuixinpic/<picnum>/lunkuodata under the storage
                        // root. A missing file is caught below and ends in the failure toast.
                        FileInputStream fis = new FileInputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/lunkuodata");
                        try {
                            bmold = BitmapFactory.decodeStream(fis);
                        } finally {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (bmold != null) {
                            // The decoded bitmap is replaced by a mutable ARGB_8888 copy.
                            bmold = bmold.copy(Bitmap.Config.ARGB_8888, true);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // This covers both a missing file and data that decodeStream could not turn
                    // into a bitmap, since it returns null in that case.
                    if (bmold == null) {
                        App.getInstance().inform_toast(RelaxResult.this, RelaxResultactive, "保存失败！");
                        return;
                    }

                    // The line art is drawn onto an opaque white bitmap of the same size, so
                    // transparent areas come out white in the saved image.
                    Bitmap bm2 = Bitmap.createBitmap(bmold.getWidth(), bmold.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas2 = new Canvas(bm2);
                    canvas2.drawColor(Color.WHITE);
                    Paint paint2 = new Paint();
                    paint2.setAlpha(255);
                    paint2.setAntiAlias(true);//防止边缘的锯齿
                    paint2.setDither(true);
                    paint2.setFilterBitmap(true);//对位图进行滤波处理
                    Rect src = new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
                    Rect dst = new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
                    canvas2.drawBitmap(bmold, src, dst, paint2);

                    App.getInstance().savexiangce(RelaxResult.this, bm2, false);

                    //友盟统计
                    HashMap<String, String> stype = new HashMap<String, String>();
                    stype.put("kind", "xiangao");
                    MobclickAgent.onEvent(RelaxResult.this, "save", stype);

                    if (!bmold.isRecycled()) {
                        bmold.recycle();
                    }

                }
            }).show();
    }
    }
    /**
     * 捕获返回键的方法1
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the preview image if it is visible; only a later press leaves the
        // page. Both cases consume the event.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(imageview!=null && imageview.getVisibility() == View.VISIBLE){
                imageview.setVisibility(View.GONE);
            }else{
                finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 本函数可以利用已经存在的内容，加上各种参数，生成一张大图
     * @param img 原始的图片
     * @param zuozhe 涂色者签名
     * @param yishu 用来对比的画家
     * @param percent 相差百分比
     * @param date 日期文字
     * @return 大图
     */
    private Bitmap shangseCanvasImg(Bitmap img, String zuozhe, String yishu, String percent, String date) {
        // Images narrower than 1200 are scaled up to a width of 1200, with the height in
        // proportion: 800x1000 becomes 1200x1500. Wider images keep their size.
        int imgwidth = img.getWidth();
        int imgheight = img.getHeight();
        if (imgwidth < 1200) {
            imgheight = 1200 * imgheight / img.getWidth();
            imgwidth = 1200;
        }
        // The margin is 2.5% of the image width. A width of 1200 gives 30, so w = 1260 and h = 630
        // + 1500 + 60 = 2190; the extra w/2 below the picture holds the footer.
        int bizhipading = imgwidth * 5 / 200;//边缘
        //定义画布大小
        int w = imgwidth + 2 * bizhipading;
        int h = (int) (w * 0.5 + imgheight + 2 * bizhipading);
        Bitmap icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);//所有mCanvas画的东西都被保存在了mBitmap中
        Paint photoPaint = new Paint(); //建立画笔
        photoPaint.setAlpha(255);
        photoPaint.setAntiAlias(true);//防止边缘的锯齿
        photoPaint.setDither(true);
        photoPaint.setFilterBitmap(true);//对位图进行滤波处理
        //画布底色
        canvas.drawColor(getResources().getColor(R.color.colorBg));

        //原图原位置
        Rect src = new Rect(0, 0, img.getWidth(), img.getHeight());
        // The destination keeps the scaled size imgwidth x imgheight inside the margin, so a
        // narrower source is stretched up here.
        Rect dst = new Rect(bizhipading, bizhipading, w - bizhipading, imgheight + bizhipading);
        canvas.drawBitmap(img, src, dst, photoPaint);//画bitmap

        //画分层线
        Bitmap lineBm = BitmapFactory.decodeResource(getResources(), R.drawable.finishline);
        Rect src1 = new Rect(0, 0, lineBm.getWidth(), lineBm.getHeight());
        // The divider is scaled to the full canvas width, keeping its aspect ratio, and starts
        // half a margin below the picture.
        int lineh = lineBm.getHeight() * w / lineBm.getWidth();
        Rect dst1 = new Rect(0, imgheight + 3 * bizhipading / 2, w, imgheight + 3 * bizhipading / 2 + lineh);
        canvas.drawBitmap(lineBm, src1, dst1, photoPaint);//画bitmap

        //画二维码右下角白色底与绿色
        Bitmap erweimaBgBm = BitmapFactory.decodeResource(getResources(), R.drawable.erweima_bg);
        Rect src5 = new Rect(0, 0, erweimaBgBm.getWidth(), erweimaBgBm.getHeight());
        // The footer background spans the width inside the margins, with its height following its
        // own aspect ratio. It starts half a margin below the divider's bottom.
        int erweimah = erweimaBgBm.getHeight() * (w - 2 * bizhipading) / erweimaBgBm.getWidth();
        int erweimatop = imgheight + 2 * bizhipading + lineh;
        Rect dst5 = new Rect(bizhipading, erweimatop, w - bizhipading, erweimatop + erweimah);
        canvas.drawBitmap(erweimaBgBm, src5, dst5, photoPaint);//画bitmap

        //画二维码
        Bitmap erweimaBm = BitmapFactory.decodeResource(getResources(), R.drawable.erweima);
        Rect src2 = new Rect(0, 0, erweimaBm.getWidth(), erweimaBm.getHeight());
        // The QR code is a fifth of the canvas width (252 px for w = 1260). It sits one margin in
        // from the footer's left edge and 1/12 of the footer height below its top.
        int erweimawidth = w / 5;
        int erweimaheight = erweimaBm.getHeight() * erweimawidth / erweimaBm.getWidth();
        int erweimay = erweimatop + erweimah / 12;
        Rect dst2 = new Rect(2 * bizhipading, erweimay, 2 * bizhipading + erweimawidth, erweimay + erweimaheight);
        canvas.drawBitmap(erweimaBm, src2, dst2, photoPaint);//画bitmap

        //文字区域左边界
        int textleft = erweimawidth + 3 * bizhipading;

        //画作者
        Bitmap zuozheBm = App.getInstance().wenzibitmap("涂色者：" + zuozhe, getResources().getColor(R.color.colorZuozhe), 0);
        Rect src3 = new Rect(0, 0, zuozheBm.getWidth(), zuozheBm.getHeight());
        // Text starts one margin to the right of the QR code's right edge (textleft). Each text
        // piece is rendered to a bitmap by wenzibitmap and scaled to a height taken from the QR
        // height, with the width following the text's aspect ratio; the signer line is a third of
        // that height.
        int zuozheheight = erweimaheight / 3;
        int zuozhewidth = zuozheBm.getWidth() * zuozheheight / zuozheBm.getHeight();
        // zuozhetop works out to the QR code's top plus one margin.
        int zuozhetop = imgheight + 3 * bizhipading + lineh + erweimah / 12;
        Rect dst3 = new Rect(textleft, zuozhetop, textleft + zuozhewidth, zuozhetop + zuozheheight);
        canvas.drawBitmap(zuozheBm, src3, dst3, photoPaint);//画bitmap

        //画的艺术天赋与
        Bitmap yishuBm = App.getInstance().wenzibitmap("的艺术天赋与", getResources().getColor(R.color.colorYishu), 0);
        Rect src4 = new Rect(0, 0, yishuBm.getWidth(), yishuBm.getHeight());
        int smallheight = erweimaheight / 4;
        int yishuwidth = yishuBm.getWidth() * smallheight / yishuBm.getHeight();
        // linebottom is one margin above the footer background's top, so rowtop is one margin
        // above the QR code's top. This row spans 75% to 100% of the QR height from there, ending
        // one margin above the QR code's bottom.
        int linebottom = imgheight + bizhipading + lineh;
        int rowtop = linebottom + erweimah / 12;
        int smalltop = rowtop + erweimaheight * 75 / 100;
        int yishuright = textleft + yishuwidth;
        int smallbottom = rowtop + erweimaheight;
        Rect dst4 = new Rect(textleft, smalltop, yishuright, smallbottom);
        canvas.drawBitmap(yishuBm, src4, dst4, photoPaint);//画bitmap

        //画画家名，宽度不超过二维码宽度
        Bitmap artistBm = App.getInstance().wenzibitmap(yishu, getResources().getColor(R.color.colorName), 0);
        Rect src7 = new Rect(0, 0, artistBm.getWidth(), artistBm.getHeight());
        // The artist name is 2/5 of the QR height. When that would make it wider than the QR code,
        // the width is capped at the QR width and the height recomputed from the text's own aspect
        // ratio, so a long name shrinks instead of running on.
        int nameheight = erweimaheight * 2 / 5;
        int artistwidth = artistBm.getWidth() * nameheight / artistBm.getHeight();
        int artistheight;
        if (artistwidth > erweimawidth) {
            artistwidth = erweimawidth;
            artistheight = artistBm.getHeight() * erweimawidth / artistBm.getWidth();
        } else {
            artistheight = nameheight;
        }
        // The name is bottom-aligned at artistbottom and shifted half a margin right of the
        // previous phrase.
        int artistbottom = linebottom + erweimah / 10 + erweimaheight;
        int artistright = yishuright + artistwidth;
        Rect dst7 = new Rect(yishuright + bizhipading / 2, artistbottom - artistheight,
                artistright + bizhipading / 2, artistbottom);
        canvas.drawBitmap(artistBm, src7, dst7, photoPaint);//画bitmap

        //画的仅相差
        Bitmap xiangchaBm = App.getInstance().wenzibitmap("仅相差", getResources().getColor(R.color.colorYishu), 0);
        Rect src8 = new Rect(0, 0, xiangchaBm.getWidth(), xiangchaBm.getHeight());
        // "仅相差" starts half a margin after the drawn artist name and shares the small row's top
        // and bottom.
        int xiangcharight = artistright + xiangchaBm.getWidth() * smallheight / xiangchaBm.getHeight();
        Rect dst8 = new Rect(artistright + bizhipading, smalltop, xiangcharight + bizhipading, smallbottom);
        canvas.drawBitmap(xiangchaBm, src8, dst8, photoPaint);//画bitmap

        //画百分比
        Bitmap percentBm = App.getInstance().wenzibitmap(percent, getResources().getColor(R.color.colorName), 0);
        Rect src6 = new Rect(0, 0, percentBm.getWidth(), percentBm.getHeight());
        // The percentage uses the name height and follows "仅相差" with a half-margin gap. It spans
        // 60% to 100% of the QR height below percenttop.
        int percentwidth = percentBm.getWidth() * nameheight / percentBm.getHeight();
        int percenttop = linebottom + erweimah / 9;
        Rect dst6 = new Rect(xiangcharight + 3 * bizhipading / 2, percenttop + erweimaheight * 60 / 100,
                xiangcharight + percentwidth + 3 * bizhipading / 2, percenttop + erweimaheight);
        canvas.drawBitmap(percentBm, src6, dst6, photoPaint);//画bitmap

        //画日期
        Bitmap dateBm = App.getInstance().wenzibitmap(date, getResources().getColor(R.color.colorWhite), 0);
        Rect src9 = new Rect(0, 0, dateBm.getWidth(), dateBm.getHeight());
        int dateheight = erweimaheight / 4;
        // The date is right-aligned to the inner margin; its left edge is derived from its scaled
        // width.
        int dateleft = w - bizhipading - dateBm.getWidth() * dateheight / dateBm.getHeight();
        // The date's top is two margins below the footer background's bottom.
        int datetop = imgheight + 4 * bizhipading + lineh + erweimah;
        Rect dst9 = new Rect(dateleft, datetop, w - bizhipading, datetop + dateheight);
        canvas.drawBitmap(dateBm, src9, dst9, photoPaint);//画bitmap

        //回收位图
        if (!dateBm.isRecycled()) {
            dateBm.recycle();
        }
        if (!percentBm.isRecycled()) {
            percentBm.recycle();
        }
        if (!xiangchaBm.isRecycled()) {
            xiangchaBm.recycle();
        }
        if (!artistBm.isRecycled()) {
            artistBm.recycle();
        }
        if (!yishuBm.isRecycled()) {
            yishuBm.recycle();
        }
        if (!zuozheBm.isRecycled()) {
            zuozheBm.recycle();
        }
        if (!erweimaBm.isRecycled()) {
            erweimaBm.recycle();
        }
        if (!erweimaBgBm.isRecycled()) {
            erweimaBgBm.recycle();
        }
        if (!lineBm.isRecycled()) {
            lineBm.recycle();
        }

        // Every bitmap decoded or rendered inside this method has been recycled above. img is left
        // alone because it belongs to the caller, and the returned bitmap is owned by the caller
        // too; onDestroy recycles it through bmresult.
        return icon;
    }

    public void zuotu() {
        // Without the source bitmap, MyThread2 closes the page after about two seconds.
        if (bm == null) {
            App.getInstance().inform_toast(this, "手机内存不足，退出页面");
            finishbj = true;
            return;
        }

        // The folder "1f" under the storage root gates the random pick. When it is missing, the
        // default name is kept and the folder is created, so only later calls pick at random.
        File shangse = new File(Index.getSDPath() + "//1f");
        String zuozhe = "达·芬奇";
        if (shangse.exists()) {
            // ave ranges over 0..19. Values 0-2 give the first name a 3 in 20 chance, each pair of
            // values a 2 in 20 chance and each single value a 1 in 20 chance.
            int ave = (int) (Math.random() * 20);
            if (ave == 0 || ave == 1 || ave == 2) {
                zuozhe = "宫崎骏";
            } else if (ave == 3 || ave == 4) {
                zuozhe = "新海诚";
            } else if (ave == 5 || ave == 6) {
                zuozhe = "梵高";
            } else if (ave == 7 || ave == 8) {
                zuozhe = "达·芬奇";
            } else if (ave == 9 || ave == 10) {
                zuozhe = "徐悲鸿";
            } else if (ave == 11 || ave == 12) {
                zuozhe = "张大千";
            } else if (ave == 13) {
                zuozhe = "莫奈";
            } else if (ave == 14) {
                zuozhe = "伦勃朗";
            } else if (ave == 15) {
                zuozhe = "毕加索";
            } else if (ave == 16) {
                zuozhe = "米开朗基罗";
            } else if (ave == 17) {
                zuozhe = "吴道子";
            } else if (ave == 18) {
                zuozhe = "顾恺之";
            } else if (ave == 19) {
                zuozhe = "保罗·塞尚";
            } else {
                zuozhe = "宫崎骏";
            }
        } else {
            shangse.mkdirs();
        }

        // Holds the date caption, "日期:" followed by the current date as yyyy-MM-dd, and is passed
        // as the date argument.
        String yishu = "日期:" +new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The arguments take these roles: the signature name goes in as the signer and the
        // randomly chosen name as the compared artist. The percentage is always "1%".
        bmresult = shangseCanvasImg(bm, name, zuozhe, "1%", yishu);
        result.setImageBitmap(bmresult);
        }

    /**
     * 解锁图像信息
     */
    public void jiesuodone(int choose) {
        // Only choose == 1 does anything. It saves the original picture for picnum to the album
        // and then recycles it; a null bitmap gives the failure toast instead.
        Bitmap bitmap = App.getInstance().getshilibm(picnum);

        if (choose == 1) {//保存原图
            if (bitmap == null) {
                App.getInstance().inform_toast(this, RelaxResultactive, "保存失败！");
                return;
            }
            App.getInstance().savexiangce(this, bitmap, false);
            //友盟统计
            HashMap<String, String> stype = new HashMap<String, String>();
            stype.put("kind", "yuantu");
            MobclickAgent.onEvent(this, "save", stype);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 更改签名
     * @param view
     */
    public void changeqianming(View view) {
        // The dialog cannot be dismissed by tapping outside or pressing back, so only confirming
        // closes it.
        EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入您的签名").setIcon(R.drawable.logosmall).setView(inputServer).setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The new name replaces the old one. The name folder is deleted and recreated
                // before name.txt is rewritten in UTF-8, overwriting rather than appending.
                name = inputServer.getText().toString();
                File pathname = new File(Index.getSDPath() + "//name/");
                if (pathname.exists()) {
                    App.getInstance().deleteDir(pathname);
                }
                pathname.mkdirs();
                try {
                    Writer fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.getSDPath() + "//name/name.txt", false), "UTF-8"));
                    try {
                        fw.write(name);//写文件
                    } finally {
                        fw.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Asks MyThread2 to redraw the poster with the new signature.
                resultbj = 1;
            }
        });
        // The field is prefilled with the current name, so confirming without edits keeps it.
        inputServer.setText(name);
        builder.show();
    }
    public void ui() {
        if (bm == null) {
            App.getInstance().inform_toast(this, "手机内存不足，退出页面");
            finishbj = true;
            return;
        }

        //显示原图
        result = findViewById(R.id.result);
        // bmresult is normally still null here; zuotu() sets the image later.
        result.setImageBitmap(bmresult);
        ViewGroup.LayoutParams spara = result.getLayoutParams();
        // width is the inherited screen width. The box starts as width by 2.65 x width, and then
        // one side shrinks to fit the poster's aspect ratio.
        spara.width = width;
        spara.height = spara.width * 265 / 100;
        // This mirrors the margin and size formula in shangseCanvasImg, which scales narrow images
        // uniformly, so the ratio matches up to rounding. Example: a 1000x1500 bm gives a margin
        // of 25, w = 1050, h = 2075 and a ratio of about 0.506; with width 1080 the box becomes
        // 1080 x 2134.
        int bizhipading = bm.getWidth() * 5 / 200;//边缘
        //定义画布大小
        int w = bm.getWidth() + 2 * bizhipading;
        int h = (int) (w * 0.5 + bm.getHeight() + 2 * bizhipading);
        float lbbs = (float) w / h;
        if ((float) spara.width / spara.height >= lbbs) {
            spara.width = (int) (spara.height * lbbs);
        } else {
            spara.height = (int) (spara.width / lbbs);
        }
        result.setLayoutParams(spara);
        result.setMaxWidth(spara.width);
        result.setMaxHeight(spara.height);

        //显示遮罩
        shadow = findViewById(R.id.shadow);
        // The shadow overlay takes the result view's final size and starts hidden.
        ViewGroup.LayoutParams spara2 = shadow.getLayoutParams();
        spara2.width = spara.width;
        spara2.height = spara.height;
        shadow.setLayoutParams(spara2);
        shadow.setVisibility(View.GONE);

        //返回按钮
        ImageButton back = findViewById(R.id.back);
        spara2 = back.getLayoutParams();
        // The back button's box is 2/14 of the width minus 1/50 of the width, by 8% of the height.
        // It is then fitted to a 1.5:1 shape by shrinking the longer side.
        spara2.width = width * 2 / 14 - width / 50;
        spara2.height = height * 8 / 100;
        if ((float) spara2.width / spara2.height >= 1.5f) {
            spara2.width = (int) (spara2.height * 1.5f);
        } else {
            spara2.height = (int) (spara2.width / 1.5f);
        }
        back.setLayoutParams(spara2);
        back.setMaxWidth(spara2.width);
        back.setMaxHeight(spara2.height);
        //保存、主页、签名按钮
        ImageButton save = findViewById(R.id.save);
        ImageButton home = findViewById(R.id.home);
        ImageButton changeqianming = findViewById(R.id.changeqianming);
        // One LayoutParams object, taken from the save button, is sized for a 2.2:1 shape and
        // assigned to all three buttons, so they share it.
        spara2 = save.getLayoutParams();
        spara2.width = width * 3 / 14 - width / 100;
        spara2.height = height / 10;
        if ((float) spara2.width / spara2.height >= 2.2f) {
            spara2.width = (int) (spara2.height * 2.2f);
        } else {
            spara2.height = (int) (spara2.width / 2.2f);
        }
        save.setLayoutParams(spara2);
        save.setMaxWidth(spara2.width);
        save.setMaxHeight(spara2.height);
        home.setLayoutParams(spara2);
        home.setMaxWidth(spara2.width);
        home.setMaxHeight(spara2.height);
        changeqianming.setLayoutParams(spara2);
        changeqianming.setMaxWidth(spara2.width);
        changeqianming.setMaxHeight(spara2.height);

        //获得layout，预览专用
        imageview = findViewById(R.id.imageview);
        // The preview starts hidden; onKeyDown checks its visibility to decide what back does.
        imageview.setVisibility(View.GONE);


        //主标题
        TextView title = findViewById(R.id.title);
        title.setText("成功完成这张涂色！");

        //分享按钮
        wechatbutton = findViewById(R.id.wechat);
        wechatmbutton = findViewById(R.id.wechatm);
        qqbutton = findViewById(R.id.qq);
        qzonebutton = findViewById(R.id.qzone);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relaxresult);

        // The launching intent must carry an extras bundle. picnum defaults to 0 when the key is
        // absent.
        picnum = getIntent().getExtras().getInt("picnum", 0);
        // Both bitmaps are shared by reference with Relax, not copied.
        bm = Relax.bm;
        bm3 = Relax.bm3;
        xgsd = 0;

        // Returning here skips ui() and the signature load; the thread is still started so it
        // can close the page.
        if (bm == null) {
            App.getInstance().inform_toast(this, "手机内存不足，退出页面");
            finishbj = true;
            daemonThread = true;
            new MyThread2().start();
            return;
        }
        // Clamping keeps save()'s computed alpha within 0..255.
        if (xgsd > 100) {
            xgsd = 100;
        } else	if (xgsd < 0) {
            xgsd = 0;
        }

        // Each visit that gets past the bitmap check starts with homebj false and the active flag
        // set.
        homebj = false;
        RelaxResultactive=true;
        ui();
        //阅读签名信息
        name = "";
        // name starts empty, so the fallbacks below apply when the file is missing, unreadable or
        // empty.
        File file2 = new File(Index.getSDPath() + "//name/name.txt");
        if (file2.exists()) {
            InputStreamReader isr2;
            try {
                isr2 = new InputStreamReader(new FileInputStream(Index.getSDPath() + "//name/name.txt"), "UTF8");
                BufferedReader br = new BufferedReader(isr2);
                try {
                    // Only the first line of the file is used; an empty file leaves name empty.
                    String mime = br.readLine();
                    if (mime != null) {
                        name = mime;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                isr2.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The fallback order is the saved name, then the login nickname when loginbj is 2 and the
        // nickname is non-empty, then a fixed default.
        if (name.length() == 0) {
            if (Index.loginbj == 2 && Index.nicheng.length() > 0) {
                name = Index.nicheng;
            } else {
                name = "小可爱";
            }
        }
        final EditText inputServer = new EditText(this);
        // Builds the same signature dialog as changeqianming and keeps it in the builder field
        // without showing it. Confirming it writes name.txt and requests a redraw.
        builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入您的签名").setIcon(R.drawable.logosmall).setView(inputServer).setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                name = inputServer.getText().toString();
                File pathname = new File(Index.getSDPath() + "//name/");
                if (pathname.exists()) {
                    App.getInstance().deleteDir(pathname);
                }
                pathname.mkdirs();
                try {
                    Writer fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.getSDPath() + "//name/name.txt", false), "UTF-8"));
                    fw.write(name);//写文件
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                resultbj = 1;
            }
        });
        inputServer.setText(name);

        // The first redraw request: MyThread2 posts message 2 about 20 ms after it sees the flag,
        // so zuotu() composes the poster on the main thread.
        resultbj = 1;
        // daemonThread is inherited. It must be true before the thread starts, or the loop exits
        // at once.
        daemonThread = true;
        new MyThread2().start();
        //友盟统计
        HashMap<String, String> stype = new HashMap<String, String>();
        stype.put("kind", "" + picnum);
        MobclickAgent.onEvent(this, "RelaxResult", stype);


        // The banner loads only when huiyuan is 0 and every App ad flag is true. Any throwable
        // from the ad setup is swallowed, so the page works without the ad.
        if (Index.huiyuan == 0) {
            if(App.getInstance().tusebanneradshow && App.getInstance().sdkInitFlag && App.getInstance().privatePolicyAgree && App.getInstance().isGranted && App.getInstance().adPermission) {
                try {
                    mContext = this.getApplicationContext();
                    initView();
                    initTTSDKConfig();
                    // The ad width is the screen width in dp but at least 300 dp, and the height
                    // is 45 dp.
                    loadExpressAd("YOUR_BANNER_CODE_ID", Math.max(300, App.getInstance().px2dp(this, width)), 45);
                } catch (Throwable throwable) {

                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        // The poster bitmaps are recycled here, so nothing may use bmresult after the activity is
        // destroyed.
        if (bmresult != null) {
            if (!bmresult.isRecycled()) {
                bmresult.recycle();
            }
        }
        if (bmresult2 != null) {
            if (!bmresult2.isRecycled()) {
                bmresult2.recycle();
            }
        }
        RelaxResultactive = false;
        UMShareAPI.get(this).release();
        // Only this activity's references are cleared. The bitmaps are not recycled, and Relax's
        // static fields are untouched.
        bm = null;
        bm3 = null;
        if (mTTAd != null) {
            //调用destroy()方法释放
            mTTAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * 线程，定时器
     */
    class MyThread2 extends Thread {
        @Override
        public void run() {
            // Polls about every 100 ms while daemonThread is true, turning the flags into Handler
            // messages because views may only be changed on the main thread. The flags are plain
            // fields written from both threads.
            while (daemonThread) {
                //切换图层，非主线程不能修改UI
                if (resultbj == 1) {
                    App.getInstance().delay(20);
                    Message m = new Message();
                    m.what = 2;
                    myHandler.sendMessage(m);
                    // Cleared after posting, so one request yields one redraw.
                    resultbj = 0;
                }
                //此页面直接跳转
                if (finishbj) {
                    // The two-second pause leaves the earlier toast visible before the page
                    // closes.
                    App.getInstance().delay(2000);
                    Message m = new Message();
                    m.what = 404;
                    myHandler.sendMessage(m);
                    finishbj = false;
                    }
                App.getInstance().delay(100);
            }
        }
    }

    /**
     * Created during activity construction on the main thread, so its messages are handled there.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 2 rebuilds and shows the poster, 404 closes the page with the back
            // animation, and 405 shows the low-memory toast.
            if(msg.what==2){
                zuotu();
            } else  if( msg.what == 404){
                    finish();
                    overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            }else if (msg.what == 405) {
                App.getInstance().inform_toast(RelaxResult.this, "手机内存不足，退出页面");
            }
        }
    };


}
