/*
 * Shows the finished colouring as a result screen. It takes the coloured bitmap bm and its line
 * layer bm3 from Huatu (mode 1) or ColorFree (mode 2), composes them with statistics, a date and a
 * signature into a shareable card, and offers saving, sharing, publishing and replay. onCreate
 * reads the statistics from the intent extras, sizes the views in ui(), loads the signature and
 * starts MyThread2, a polling loop that turns the flags resultbj and finishbj into Handler
 * messages on the main thread. finishxg grants points once per picture and shows an overlay;
 * dismissing it or confirming the signature sets resultbj, and zuotu then draws the card through
 * shangseCanvasImg into bmresult. Network lookups run on MyThread and report back through
 * myHandler message codes.
 */
package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.app.hubert.guide.core.Controller;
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
import com.ixtezo.data.Constants;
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
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Result extends BaseActivity {
    /**
     * Raised by home() just before finishing outside replay mode and lowered again in onCreate;
     * being static, it outlives this instance.
     */
    public static boolean homebj = false;
    public float pwidth;
    public float pheight;
    public ImageButton wechatbutton;
    public ImageButton qqbutton;
    public ImageButton qzonebutton;
    public ImageButton wechatmbutton;
    public ImageButton result;
    public ImageButton message;
    public AlertDialog.Builder builder;
    public long timepicclick = 0;
    /**
     * Opacity of the line layer bm3 in percent. onCreate clamps it to 0..100, and drawing uses 255
     * * xgsd / 100 as alpha, so 60 gives 153.
     */
    public static int xgsd = 100;
    public boolean resultactive = false;
    public String name = "";
    public int tzbj = 0;
    /**
     * bmresult is the card built by zuotu and shared by the share methods that take a View;
     * bmresult2 is shared by the no-argument ones. Both are recycled in onDestroy.
     */
    public Bitmap bmresult = null;
    public Bitmap bmresult2 = null;
    /**
     * Static references taken in onCreate from Huatu or ColorFree and cleared in onDestroy; a null
     * bm makes the screen close itself.
     */
    public static Bitmap bm;
    public static Bitmap bm3;
    /**
     * Set to 1 to ask for the result card to be drawn. MyThread2 polls it, posts message 2, which
     * runs zuotu on the main thread, and resets it to 0.
     */
    public int resultbj = 0;
    /**
     * Set when bm is missing. MyThread2 waits 2 s, posts message 404 to finish the activity, and
     * then clears it.
     */
    public boolean finishbj = false;
    /**
     * 1 when the card bmresult was last shared, 2 when bmresult2 was; only the share methods set
     * it.
     */
    public int sharekind = 1;
    public int mode = 1;//模式
    public int picnum = 0;//作品序号
    public String dir0 = "";
    public int totalquyu0 = 10; //总区域数
    public int js = 0;
    public int pressure = 0;
    public int bishu = 0;
    public int chuangxin = 0;
    public int xiangsi = 0;
    public int colornum = 0;
    /**
     * Colouring time in ms from the extras; mode 2 uses it for the duration text and the pressure
     * value.
     */
    public long timeuse = 0;
    public int totalquyu = 10;


    /**
     * tzuidload becomes 1 when tjjbtzuid starts a user-page lookup and returns to 0 when message
     * 243 or 244 arrives; tzuidtime records when the lookup started.
     */
    public long tzuidtime = 0;
    public int tzuidload = 0;

    public String video_url = "";
    public String video_url2 = "";

    /**
     * Points granted by finishxg on this visit. It stays 0 when the cap was already reached or the
     * picture was rewarded before.
     */
    public int gethexp = 0;
    public String token = "";

    private long startTime = 0;

    private UMShareListener umShareListener = new UMShareListener() {
        // tzbj selects the platform message: 1 or 2 for the WeChat targets, 3 for QQ, 4 for Qzone.
        // Each share method sets it right after calling share().
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            if (tzbj == 1 || tzbj == 2) {
                App.getInstance().inform_toast(Result.this, resultactive, "正在跳转到微信，请稍后~~");
            }
            if (tzbj == 3) {
                App.getInstance().inform_toast(Result.this, resultactive, "正在跳转到qq，请稍后~~");
            } else if (tzbj == 4) {
                App.getInstance().inform_toast(Result.this, resultactive, "正在跳转到qzone，请稍后~~");
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功时
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            App.getInstance().inform_toast(Result.this, resultactive, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Runs on the main thread and maps codes from the worker threads to UI work. 2 draws the card,
     * 404 closes the screen, 243 and 244 end a user-page lookup, and 862 opens the video screen
     * when video_url holds an http address; the other codes only report an error.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                zuotu();
            } else if (msg.what == 20) {
                App.getInstance().inform_toast(Result.this, "账号信息有误，登录失败");

            } else if (msg.what == 21) {
                App.getInstance().inform_toast(Result.this, "登录超时，请检查网络连接");
            } else if (msg.what == 202) {
                App.getInstance().inform_toast(Result.this, "修改失败！");
            } else if (msg.what == 404) {
                finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            } else if (msg.what == 405) {
                App.getInstance().inform_toast(Result.this, "手机内存不足，退出页面");
            } else if (msg.what == 611) {
                App.getInstance().inform_toast(Result.this, "跳转失败！");
            } else if (msg.what == 243) {
                // 243 means netgetuserpage succeeded, so the loading dialog is closed before
                // Userpage opens and tzuidload is cleared.
                if (dialog != null) {
                    dialog.cancel();
                }
                tzuidpage0();
                tzuidload = 0;
            } else if (msg.what == 244) {
                if (dialog != null) {
                    dialog.cancel();
                }
                App.getInstance().inform(Result.this, "跳转失败!");
                tzuidload = 0;
            } else if (msg.what == 862) {
                if (dialog != null) {
                    dialog.cancel();
                }
                // Video receives its addresses through static fields, so they are set before the
                // activity starts. Any failure, including a missing address, ends with the same
                // message.
                try {
                    if (video_url != null && video_url.contains("http")) {
                        Video.url = video_url;
                        Video.url2 = video_url2;
                        Intent intent = new Intent(Result.this, Video.class);
                        Result.this.startActivityForResult(intent, 41);
                        Result.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    } else {
                        App.getInstance().inform(Result.this, "生成失败");
                    }
                } catch (Throwable t) {
                    App.getInstance().inform(Result.this, "生成失败");
                }
            }
        }
    };


    /**
     * Zoom state shared with TouchListener. scale is the fit scale from matrixset, lscale the
     * extra zoom on top of it (1 means fitted), and py_x/py_y the current top-left offset.
     * matrixstart together with scale1, py_x1 and py_y1 keeps the fitted state to snap back to.
     */
    public float scale = 0.2f;
    public float lscale = 1.0f;
    public ImageView imageview;
    public int ckb = 1;
    public Matrix matrixstart = new Matrix();
    public float py_x, py_y;
    private Context mContext;
    public float scale1;
    public float py_x1, py_y1;

    private Controller guide1;

    public View shadow;

    private FrameLayout mExpressContainer;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    /**
     * Set once the first download progress arrives; nothing in the download listener resets it.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * 初始化sdk
     */
    private void initTTSDKConfig(){
        //step3:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
    }


    /**
     * 布局
     */
    private void initView(){
        // The container stays hidden until loadExpressAd makes it visible, so the layout keeps no
        // ad space when no ad is requested.
        mExpressContainer = findViewById(R.id.express_container);
        mExpressContainer.setVisibility(View.GONE);
    }

    /**
     * Requests banner ads of the given size in dp. The container is emptied and shown first,
     * hidden again on an error or an empty result, and filled only later in onRenderSuccess once
     * the first ad has rendered.
     */
    private void loadExpressAd(String codeID,int expressViewWidth,int expressViewHeight){
        mExpressContainer.removeAllViews();
        mExpressContainer.setVisibility(View.VISIBLE);

        //step4:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeID) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(600,90)
                .build();
        //step5:请求广告
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(Result.this,"load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
                mExpressContainer.setVisibility(View.GONE);
            }

            //step6:在获取到广告后展示
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0){
                    mExpressContainer.setVisibility(View.GONE);
                    return;
                }

                MobclickAgent.onEvent(Result.this,"resultbannerad");
                // Three ads are requested but only the first is used. It rotates every 30 s, and
                // its listeners are bound before render() so that onRenderSuccess can place its
                // view.
                mTTAd = ads.get(0);
                mTTAd.setSlideIntervalTime(30*1000);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    /**
     * Attaches the render, dislike and, for ads whose interaction type is 4, download listeners;
     * only a successful render puts anything in the container.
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
                //step7:将广告view传递给广告容器
                mExpressContainer.removeAllViews();
                // The container is cleared first, so repeated renders never stack ad views.
                mExpressContainer.addView(view);
            }
        });


        //dislike设置
        bindDislike(ad, false);
        //4：下载类广告
        if (ad.getInteractionType() != 4) {
            return;
        }
        // Download callbacks only matter for type 4 ads; the return above skips them for every
        // other type.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first progress callback changes the flag; later ones find it already
                // true.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(Result.this, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(Result.this, "下载失败，点击重新下载", Toast.LENGTH_LONG);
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
     * With customStyle, a DislikeDialog built from the ad's filter words is used, and nothing is
     * bound when there are none. Without it, the SDK's default dislike popup is used. This screen
     * always passes false.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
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
                    //点击某一个dislike item的回调
                    TToast.show(Result.this, "点击 " + filterWord.getName());
                    mExpressContainer.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    //点击了为什么看到此广告
                    TToast.show(Result.this, "点击了为什么看到此广告");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            // Picking a reason removes the ad view; enforce reports that the SDK removes the view
            // on its own as well.
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                TToast.show(Result.this, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
                if (enforce) {
                    TToast.show(Result.this,"NativeExpressActivity 模版信息流 sdk强制移除View ");
                }
            }

            @Override
            public void onCancel () {
                TToast.show(Result.this, "点击取消 ");
            }

            @Override
            public void onShow () {

            }
        });
    }

    /**
     * Request 59 is the publish screen: when it returns finish = true, the user is offered a jump
     * to the work wall, with the Index counters passed as extras. Every other request code goes to
     * the share SDK so that its callbacks reach umShareListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 59) {
            boolean ifbf = data.getBooleanExtra("finish", false);
            if (ifbf) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(Result.this);
                builder1.setTitle("提示").setIcon(R.drawable.logosmall)
                        .setMessage("作品发布成功，将在作品墙中展现，前往作品墙查看吗？\r\nPS：刚刚发布的作品可能要延迟一分钟才能正常显示")
                        .setPositiveButton("去查看", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent(Result.this, PaperWall.class);
                                intent.putExtra("uid", Index.uid);
                                intent.putExtra("relation", true);
                                intent.putExtra("tuse", Index.fbtuse);
                                intent.putExtra("gouxian", Index.fbgx);
                                intent.putExtra("paint", Index.fbjbnum);
                                intent.putExtra("xiangao", Index.rxxgnum);
                                intent.putExtra("dtnum", 0);
                                startActivityForResult(intent, 53);
                                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                            }
                        }).setNegativeButton("不了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder1.show();
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shares the card bmresult to a WeChat friend with a thumbnail scaled by imageZoom to 500 x
     * 500; nothing happens until zuotu has produced bmresult. The other share methods that take a
     * View follow the same steps with their own platform and tzbj code, and they log
     * fenxiangresult with the platform as kind.
     */
    public void wechat(View view) {

        if (bmresult != null) {
            sharekind = 1;
            UMImage umImage = new UMImage(Result.this, bmresult);
            Bitmap bmsmall = App.getInstance().imageZoom(bmresult, 500, 500);
            umImage.setThumb(new UMImage(Result.this, bmsmall));
            new ShareAction(Result.this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText("hello").withMedia(umImage).setCallback(umShareListener).share();
            tzbj = 2;
            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "wechat");
            MobclickAgent.onEvent(this, "fenxiangresult", map);
        }
    }

    /**
     * The no-argument variant shares bmresult2 instead, sets sharekind to 2 and logs fenxiangzan.
     * qq(), wechatm() and qzone() repeat this pattern for their platforms.
     */
    public void wechat() {

        if (bmresult2 != null) {
            sharekind = 2;
            UMImage umImage = new UMImage(Result.this, bmresult2);
            Bitmap bmsmall = App.getInstance().imageZoom(bmresult2, 500, 500);
            umImage.setThumb(new UMImage(Result.this, bmsmall));
            new ShareAction(Result.this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText("hello").withMedia(umImage).setCallback(umShareListener).share();
            tzbj = 2;
            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "wechat");
            MobclickAgent.onEvent(this, "fenxiangzan", map);
        }
    }

    /**
     * Item positions 0..3 map to QQ, WeChat friend, WeChat moments and Qzone, and every item
     * shares bmresult through the variants that take a View.
     */
    public void fenxiang(View view) {
        //分享选项
        String[] test = {"分享到qq", "分享到微信好友", "分享到微信朋友圈", "分享到qzone"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(Result.this);
        dialog.setTitle("选项").setIcon(R.drawable.logosmall);
        dialog.setItems(test, new DialogInterface.OnClickListener() {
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
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    public void wechatm(View view) {

        if (bmresult != null) {
            sharekind = 1;
            UMImage umImage = new UMImage(Result.this, bmresult);
            Bitmap bmsmall = App.getInstance().imageZoom(bmresult, 500, 500);
            umImage.setThumb(new UMImage(Result.this, bmsmall));
            new ShareAction(Result.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText("hello").withMedia(umImage).setCallback(umShareListener).share();
            tzbj = 1;
            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "wechatm");
            MobclickAgent.onEvent(this, "fenxiangresult", map);
        }
    }

    public void wechatm() {

        if (bmresult2 != null) {
            sharekind = 2;
            UMImage umImage = new UMImage(Result.this, bmresult2);
            Bitmap bmsmall = App.getInstance().imageZoom(bmresult2, 500, 500);
            umImage.setThumb(new UMImage(Result.this, bmsmall));
            new ShareAction(Result.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText("hello").withMedia(umImage).setCallback(umShareListener).share();
            tzbj = 1;
            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "wechatm");
            MobclickAgent.onEvent(this, "fenxiangzan", map);
        }
    }

    public void qq(View view) {

        if (bmresult != null) {
            sharekind = 1;
            UMImage umImage = new UMImage(Result.this, bmresult);
            Bitmap bmsmall = App.getInstance().imageZoom(bmresult, 500, 500);
            umImage.setThumb(new UMImage(Result.this, bmsmall));
            new ShareAction(Result.this).setPlatform(SHARE_MEDIA.QQ)
                    .withText("hello").withMedia(umImage).setCallback(umShareListener).share();
            tzbj = 3;
            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "qq");
            MobclickAgent.onEvent(this, "fenxiangresult", map);
        }

    }

    public void qq() {

        if (bmresult2 != null) {
            sharekind = 2;
            UMImage umImage = new UMImage(Result.this, bmresult2);
            Bitmap bmsmall = App.getInstance().imageZoom(bmresult2, 500, 500);
            umImage.setThumb(new UMImage(Result.this, bmsmall));
            new ShareAction(Result.this).setPlatform(SHARE_MEDIA.QQ)
                    .withText("hello").withMedia(umImage).setCallback(umShareListener).share();
            tzbj = 3;
            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "qq");
            MobclickAgent.onEvent(this, "fenxiangzan", map);
        }

    }

    public void qzone(View view) {

        if (bmresult != null) {
            sharekind = 1;
            UMImage umImage = new UMImage(Result.this, bmresult);
            Bitmap bmsmall = App.getInstance().imageZoom(bmresult, 500, 500);
            umImage.setThumb(new UMImage(Result.this, bmsmall));
            new ShareAction(Result.this).setPlatform(SHARE_MEDIA.QZONE)
                    .withText("hello").withMedia(umImage).setCallback(umShareListener).share();
            tzbj = 4;
            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "qzone");
            MobclickAgent.onEvent(this, "fenxiangresult", map);
        }

    }

    public void qzone() {

        if (bmresult2 != null) {
            sharekind = 2;
            UMImage umImage = new UMImage(Result.this, bmresult2);
            Bitmap bmsmall = App.getInstance().imageZoom(bmresult2, 500, 500);
            umImage.setThumb(new UMImage(Result.this, bmsmall));
            new ShareAction(Result.this).setPlatform(SHARE_MEDIA.QZONE)
                    .withText("hello").withMedia(umImage).setCallback(umShareListener).share();
            tzbj = 4;
            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "qzone");
            MobclickAgent.onEvent(this, "fenxiangzan", map);
        }

    }

    /**
     * Leaves without raising homebj, unlike home().
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * In replay mode (2) this button opens the replay instead. Otherwise the static homebj flag is
     * raised before finishing, and onCreate lowers it again on the next visit.
     */
    public void home(View view) {
        if (mode == 2){
            huifang(null);
        } else {
            homebj = true;
            finish();
            overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
        }
    }

    /**
     * Works only while the screen is active. It offers three choices: the coloured picture with
     * its line layer, the line drawing read from disk, and, in mode 1 only, the original through
     * jiesuodone(1). Each saved bitmap is recycled after savexiangce returns.
     */
    public void save(View view) {

        if (resultactive) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Result.this).setTitle("保存").setIcon(R.drawable.logosmall)
                    .setMessage("请选择保存类型~")
                    .setPositiveButton("涂色", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //保存结果
                            Bitmap bm2 = bm.copy(Bitmap.Config.ARGB_8888, true);
                            // bm2 is a mutable copy, so compositing never changes the shared bm.
                            // bm3 is stretched over bm's full size at the xgsd opacity; for
                            // example, xgsd 40 gives alpha 102.
                            Canvas canvas = new Canvas(bm2);
                            Paint paint = new Paint();
                            paint.setAlpha(255);
                            paint.setAntiAlias(true);// 设置画笔的锯齿效果
                            paint.setDither(true);//用于防抖动
                            paint.setFilterBitmap(true); // 设置为true表明在对原图进行扩大或缩小的时候会有一种平滑的边缘效果
                            Rect src1 = new Rect(0, 0, bm3.getWidth(), bm3.getHeight());
                            Rect dst1 = new Rect(0, 0, bm.getWidth(), bm.getHeight());

                            paint.setAlpha((255 * xgsd) / 100);
                            canvas.drawBitmap(bm3, src1, dst1, paint);
                            App.getInstance().savexiangce(Result.this, bm2, false);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("kind", "tuse");
                            MobclickAgent.onEvent(Result.this, "save", map);
                            if (!bm2.isRecycled()) {
                                bm2.recycle();
                            }
                        }
                    })
                    .setNegativeButton("线稿", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //保存底图
                            Bitmap bm2 = null;
                            try {
                                // The line drawing comes from zuixinpic/<picnum>/lunkuodata under
                                // the SD path. A missing file or undecodable data leaves bm2 null,
                                // which ends with the failure message before any event is logged.
                                FileInputStream lkin = new FileInputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/lunkuodata");
                                try {
                                    bm2 = BitmapFactory.decodeStream(lkin);
                                    if (bm2 != null) bm2 = bm2.copy(Bitmap.Config.ARGB_8888, true);
                                } finally {
                                    try {
                                        lkin.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (bm2 == null) {
                                App.getInstance().inform_toast(Result.this, resultactive, "保存失败！");
                                return;
                            } else {
                                App.getInstance().savexiangce(Result.this, bm2, false);
                            }

                            HashMap<String, String> map = new HashMap<>();
                            map.put("kind", "xiangao");
                            MobclickAgent.onEvent(Result.this, "save", map);
                            if (!bm2.isRecycled()) {
                                bm2.recycle();
                            }
                        }
                    });
            if (mode == 1) {
                builder.setNeutralButton("原图", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //底图
                        jiesuodone(1);
                    }
                });
            }
            builder.show();
        }

    }

    /**
     * Tapping the congratulations overlay hides it and continues the flow that finishxg paused.
     * With no signature known, it asks for one; otherwise it sets resultbj so the card is drawn.
     */
    public void message(View view) {

        message.setVisibility(View.INVISIBLE);
        if (name.equals("")) {
            builder.show();
        } else {
            resultbj = 1;
        }
    }

    /**
     * Edits the signature. Confirming replaces the whole name folder with a new UTF-8 name.txt and
     * sets resultbj so that zuotu redraws the card with the new name. A write failure is only
     * printed, so name still changes for this visit.
     */
    public void changeqianming(View view) {
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入您的签名").setIcon(
                R.drawable.logosmall).setView(inputServer)
                .setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                name = inputServer.getText().toString();
                File dirf = new File(Index.getSDPath() + "//name/");
                if (dirf.exists()) {
                    App.getInstance().deleteDir(dirf);
                }
                dirf.mkdirs();
                try {
                    Writer w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.getSDPath() + "//name/name.txt", false), "UTF-8"));
                    try {
                        w.write(name);
                    } finally {
                        w.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                resultbj = 1;
            }
        });
        inputServer.setText(name);
        builder.show();
    }

    /**
     * The folder r/<picnum> marks a picture that was already rewarded. On the first finish the
     * folder is created, points by star level are added, and the overlay is built on the wchz
     * drawable with the message and the points. Later finishes go straight to the signature step.
     */
    public void finishxg() {
        File file = new File(Index.getSDPath() + "//r/" + picnum);
        if (!file.exists()) {
            File picturedata = new File(Index.getSDPath() + "//finish1/");
            if (!picturedata.exists()) {
                picturedata.mkdirs();
            }
            file.mkdirs();
            int nowlevel = Index.level;
            int ex = 100;
            // judgelevel turns the region count into a star level. Levels 2..5 give 100 points per
            // star, and any other value keeps 100.
            int xx = App.getInstance().judgelevel(totalquyu0);
            if (xx == 2) {
                ex = 200;
            } else if (xx == 3) {
                ex = 300;
            } else if (xx == 4) {
                ex = 400;
            } else if (xx == 5) {
                ex = 500;
            }
            int jyes = 1;
            // Index.exprc is capped at 300000: with exprc 299850 and ex 300, ex shrinks to 150. At
            // or above the cap no points are given and jyes becomes 0, so the points line is not
            // drawn.
            if (Index.exprc < 300000) {
                if (Index.exprc + ex > 300000) {
                    ex = 300000 - Index.exprc;
                }
                Index.exp += ex;
                Index.exprc += ex;
                Index.level = App.getInstance().exptolevel(Index.exp);
                // The title index is clamped to the list length, so a level beyond the list uses
                // the last title. The new total is stored under tuseexp.
                int mm = Math.min(Index.level, App.getInstance().chenghaolist.length);
                Index.chenghao = App.getInstance().chenghaolist[mm - 1];
                App.getInstance().sp.put(Result.this, "tuseexp", Index.exprc);
            } else {
                jyes = 0;
                ex = 0;
            }
            Resources res = Result.this.getResources();
            // The background is copied to ARGB_8888 because a decoded resource bitmap is immutable
            // and a Canvas needs a mutable one.
            InputStream rawin = res.openRawResource(R.drawable.wchz);
            Bitmap bm1;
            try {
                bm1 = BitmapFactory.decodeStream(rawin).copy(
                        Bitmap.Config.ARGB_8888, true);
            } finally {
                try {
                    rawin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Canvas canvas = new Canvas(bm1);
            Paint paint = new Paint();
            paint.setAlpha(255);
            paint.setAntiAlias(true);// 设置画笔的锯齿效果
            paint.setDither(true);//用于防抖动
            paint.setFilterBitmap(true); // 设置为true表明在对原图进行扩大或缩小的时候会有一种平滑的边缘效果

            String wenzi = "恭喜您完成画作！";
            if (xx == 1) {
                wenzi = "恭喜您完成1星级画作！";
            } else if (xx == 2) {
                wenzi = "恭喜您完成2星级画作！";
            } else if (xx == 3) {
                wenzi = "恭喜您完成3星级画作！";
            } else if (xx == 4) {
                wenzi = "恭喜您完成4星级画作！";
            } else if (xx == 5) {
                wenzi = "恭喜您完成5星级画作！";
            }
            Bitmap messageepsoce = App.getInstance().wenzibitmap(wenzi, 0xff7d2500, 80);
            Rect src2 = new Rect(0, 0, messageepsoce.getWidth(), messageepsoce.getHeight());

            //文字高70，宽度最多540
            int mwidth = messageepsoce.getWidth() * 70 / messageepsoce.getHeight();
            int mheight = 70;
            // The message text is first scaled to 70 px high, then capped at 540 px wide with its
            // ratio kept. An 800 x 100 text gives 560 x 70, which is too wide, so it becomes 540 x
            // 67.
            if (mwidth > 540) {
                mheight = messageepsoce.getHeight() * 540 / messageepsoce.getWidth();
                mwidth = 540;
            }

            // The text is centred on (350, 300) of the background; the 540 x 67 case spans 80..620
            // horizontally and 267..333 vertically.
            Rect dst2 = new Rect(350 - mwidth / 2, 300 - mheight / 2, 350 + mwidth / 2, 300 + mheight / 2);
            canvas.drawBitmap(messageepsoce, src2, dst2, paint);

            // The points line is 70 px high from y 380, centred on x 350, and is skipped when no
            // points were granted.
            if (jyes > 0) {
                Bitmap messageexp = App.getInstance().wenzibitmap("积分+" + ex, 0xff7d2500, 80);
                Rect src3 = new Rect(0, 0, messageexp.getWidth(), messageexp.getHeight());

                int mwidth1 = messageexp.getWidth() * 70 / messageexp.getHeight();
                int mheight1 = 70;
                Rect dst3 = new Rect(350 - mwidth1 / 2, 380, 350 + mwidth1 / 2, 380 + mheight1);
                canvas.drawBitmap(messageexp, src3, dst3, paint);
                gethexp = ex;
            }
            // This path stops once the overlay is shown; message() continues the flow when the
            // overlay is tapped.
            message.setImageBitmap(bm1);
            message.setVisibility(View.VISIBLE);
            if (!messageepsoce.isRecycled()) {
                messageepsoce.recycle();
            }
        } else {
            // For a picture already rewarded: with no signature, the dialog built in onCreate is
            // shown; otherwise the card is drawn right away through resultbj.
            if (name.equals("")) {
                builder.show();
            } else {
                resultbj = 1;
            }
        }
    }

    /**
     * Accepts only ids of 28 or 32 characters. It then runs the lookup on MyThread with kind 1406
     * and shows a loading dialog; the thread answers with message 243 or 244.
     */
    public void tjjbtzuid(String uid) {
        //检查用户id合法性
        int uidlen = uid.length();
        if (!(uidlen == 28 || uidlen == 32)) {
            App.getInstance().inform_toast(Result.this, "用户信息有误，跳转失败");
            return;
        }
        MyThread mr = new MyThread(2, 1406, uid);
        mr.start();
        tzuidtime = System.currentTimeMillis();
        tzuidload = 1;
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = App.getInstance().dialogshow(Result.this, dialog, "正在加载~~<（￣▽￣）>");
    }

    /**
     * Reached from message 243 once netgetuserpage has reported success; it opens Userpage under
     * request code 6.
     */
    public void tzuidpage0() {
        Intent intent = new Intent(Result.this, Userpage.class);
        startActivityForResult(intent, 6);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

    }

    /**
     * Publishing needs a logged-in user (loginbj 2 and a non-empty uid) and a bound phone number
     * of at least 8 characters; otherwise it points to login or to PhoneActivity. It opens
     * TuseUpload with mode and xgsd under request 59, which onActivityResult handles.
     */
    public void fabu(View view) {
        // Taps within 1 s of the previous one are ignored. timepicclick is shared with huifang, so
        // the two buttons also debounce each other.
        if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
            return;
        }
        timepicclick = System.currentTimeMillis();
        if (Index.loginbj == 2 && !Index.uid.equals("")) {
            if (Index.phonenumber.length() < 8) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Result.this);
                builder.setTitle("提示").setMessage("您的账号尚未绑定手机号，根据国家政策要求，请您先绑定手机号，才能发布内容。请前往首页面-“我的”-“设置”-“编辑资料”中进行手机号绑定。").setIcon(R.drawable.logosmall);
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setNegativeButton("绑定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Result.this, PhoneActivity.class);
                        startActivityForResult(intent, 222);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                });
                builder.show();
            } else {
                //参数
                HashMap<String, String> map0 = new HashMap<>();
                map0.put("result", "finish");
                Bundle b1 = new Bundle();
                b1.putInt("mode", mode);
                b1.putInt("xgsd", xgsd);
                b1.putBoolean("sample", false);
                Intent intent = new Intent(Result.this, TuseUpload.class);
                intent.putExtras(b1);
                startActivityForResult(intent, 59);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        } else {
            App.getInstance().logininform("您尚未登录，请先登录哦", this, Result.this);
        }
    }

    /**
     * Back first closes the full-screen imageview when it is visible, and only otherwise leaves
     * the screen; the key is consumed in both cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            //点击物理按键
            if (imageview != null && imageview.getVisibility() == View.VISIBLE) {
                imageview.setVisibility(View.GONE);
            } else {
                finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Builds the shareable card: the picture with its line layer on top, a divider, a box with a
     * code image and sentences naming the signer and a painter, and two rows of statistics plus a
     * date. Every size is derived from the picture width, so the whole layout scales together. The
     * helper bitmaps are recycled and the new card is returned.
     */
    private Bitmap shangseCanvasImg(Bitmap bm, String name, String painter, String usage, String time, String brush, String colornum,String pixel,String create) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Narrow pictures are laid out as if they were 800 px wide, so 600 x 900 becomes 800 x
        // 1200.
        if (width < 800) {
            height = height * 800 / bm.getWidth();
            width = 800;
        }

        //上边, 左边 图间距
        int di0 = width * 5 / 200;
        // The margin di0 is 2.5% of that width: 800 gives di0 20, di2 40 and totalw 840.
        int di2 = di0 * 2;
        //成图宽度
        int totalw = width + di2;

        // The card is totalw wide and as tall as the picture plus half the card width plus two
        // margins, 840 x 1660 in the example. The half-width band holds everything under the
        // picture.
        Bitmap bm2 = Bitmap.createBitmap(totalw, (int) (totalw * 0.5 + height + di2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm2);
        Paint paint = new Paint();
        paint.setAlpha(255);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setDither(true);//用于防抖动
        paint.setFilterBitmap(true); // 设置为true表明在对原图进行扩大或缩小的时候会有一种平滑的边缘效果

        //颜色 边框和背景
        canvas.drawColor(getResources().getColor(R.color.colorBg));

        //大图
        Rect src1 = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        int innerw = totalw - di2;
        int height1 = height * innerw / width;
        int right = totalw - di0;
        // The picture fills the inner width; for 800 x 1200 it lands at (20, 20, 820, 1220), so
        // the layout size, not the source size, decides where it goes.
        Rect dst1 = new Rect(di0, di0, right, height1 + di0);
        canvas.drawBitmap(bm, src1, dst1, paint);

        // bm3 reuses src1, which is measured on bm, so it is drawn as if it had bm's size. Alpha
        // is reset to 255 afterwards so that the later drawings are opaque.
        paint.setAlpha(xgsd * 255 / 100);
        canvas.drawBitmap(bm3, src1, dst1, paint);
        paint.setAlpha(255);

        //分隔线
        Bitmap bmline = BitmapFactory.decodeResource(getResources(), R.drawable.finishline);
        Rect src2 = new Rect(0, 0, bmline.getWidth(), bmline.getHeight());
        // The divider keeps its aspect ratio at full card width and is placed 1.5 margins below
        // the picture.
        int lineh = bmline.getHeight() * totalw / bmline.getWidth();
        int kb1 = di0 * 3;
        int kb1half = kb1 / 2;
        canvas.drawBitmap(bmline, src2, new Rect(0, height1 + kb1half, totalw, lineh + height + kb1half), paint);

        //二维码底框
        Bitmap bmcodebg = BitmapFactory.decodeResource(getResources(), R.drawable.erweima_bg);
        Rect src3 = new Rect(0, 0, bmcodebg.getWidth(), bmcodebg.getHeight());
        int h1 = bmcodebg.getHeight() * innerw / bmcodebg.getWidth();
        // The code box starts two margins below the picture plus the divider height. Its height h1
        // follows the box image's ratio at the inner width.
        int bgtop = height + di2 + lineh;
        canvas.drawBitmap(bmcodebg, src3, new Rect(di0, bgtop, right, bgtop + h1), paint);

        //二维码
        Bitmap bmcode = BitmapFactory.decodeResource(getResources(), R.drawable.erweima);
        Rect src4 = new Rect(0, 0, bmcode.getWidth(), bmcode.getHeight());
        // The code image is a fifth of the card wide and starts h1 / 12 below the box top. Its
        // drawn height h0 is the unit for all the text heights that follow (h0 / 3, h0 / 4, 2 h0 /
        // 5).
        int previewh = totalw / 5;
        int h0 = bmcode.getHeight() * previewh / bmcode.getWidth();
        //二维码 上下留白
        int ddh0 = h1 / 12;
        int codetop = bgtop + ddh0;
        canvas.drawBitmap(bmcode, src4, new Rect(di2, codetop, di2 + previewh, codetop + h0), paint);
        //二维码右侧文字起点
        int textleft = previewh + kb1;

        //涂色者：
        Bitmap bmtuse = App.getInstance().wenzibitmap("涂色者：" + name, getResources().getColor(R.color.colorZuozhe), 0);
        Rect src5 = new Rect(0, 0, bmtuse.getWidth(), bmtuse.getHeight());
        int h3 = h0 / 3;
        int w5 = bmtuse.getWidth() * h3 / bmtuse.getHeight();
        // Each text bitmap is scaled to a target height with its ratio kept, so a 300 x 60 bitmap
        // at h3 60 stays 300 wide. The first sentence starts at textleft, to the right of the code
        // image.
        int stattop = height + kb1 + lineh;
        int top5 = stattop + ddh0;
        canvas.drawBitmap(bmtuse, src5, new Rect(textleft, top5, w5 + textleft, h3 + top5), paint);

        //的艺术天赋与
        Bitmap bmtalent = App.getInstance().wenzibitmap("的艺术天赋与", getResources().getColor(R.color.colorYishu), 0);
        Rect src6 = new Rect(0, 0, bmtalent.getWidth(), bmtalent.getHeight());
        int h4 = h0 / 4;
        int w6 = bmtalent.getWidth() * h4 / bmtalent.getHeight();
        int rowtop = height + di0 + lineh;
        int top6 = rowtop + ddh0;
        // The second sentence line runs from 75% to 100% of h0 below top6. The painter's name, the
        // gap text and usage share this band, each starting where the previous one ends.
        int line2top = top6 + h0 * 75 / 100;
        int right6 = w6 + textleft;
        int line2bottom = top6 + h0;
        canvas.drawBitmap(bmtalent, src6, new Rect(textleft, line2top, right6, line2bottom), paint);

        //画家名字
        Bitmap bmpainter = App.getInstance().wenzibitmap(painter, getResources().getColor(R.color.colorName), 0);
        Rect src7 = new Rect(0, 0, bmpainter.getWidth(), bmpainter.getHeight());
        int h5 = h0 * 2 / 5;
        int w7 = bmpainter.getWidth() * h5 / bmpainter.getHeight();
        int namew = previewh;
        int nameh;
        // The painter's name is 2/5 of h0 high, unless that would make it wider than the code
        // image; then its width is capped at previewh and its height follows the ratio.
        if (w7 > previewh) {
            nameh = bmpainter.getHeight() * previewh / bmpainter.getWidth();
        } else {
            namew = w7;
            nameh = h5;
        }
        int halfdi = di0 / 2;
        // The name is bottom-aligned at namebottom and shifted half a margin to the right of the
        // preceding text.
        int namebottom = rowtop + h1 / 10 + h0;
        int nameright = right6 + namew;
        canvas.drawBitmap(bmpainter, src7, new Rect(right6 + halfdi, namebottom - nameh, nameright + halfdi, namebottom), paint);

        //仅相差
        Bitmap bmgap = App.getInstance().wenzibitmap("仅相差", getResources().getColor(R.color.colorYishu), 0);
        Rect src8 = new Rect(0, 0, bmgap.getWidth(), bmgap.getHeight());
        int w8 = bmgap.getWidth() * h4 / bmgap.getHeight();
        int right8 = nameright + w8;
        canvas.drawBitmap(bmgap, src8, new Rect(nameright + di0, line2top, right8 + di0, line2bottom), paint);

        //比例
        Bitmap bmusage = App.getInstance().wenzibitmap(usage, getResources().getColor(R.color.colorName), 0);
        Rect src9 = new Rect(0, 0, bmusage.getWidth(), bmusage.getHeight());
        int w9 = bmusage.getWidth() * h5 / bmusage.getHeight();
        // The usage text sits lower than the other band items, from 60% to 100% of h0 below top9.
        int top9 = rowtop + h1 / 9;
        canvas.drawBitmap(bmusage, src9, new Rect(right8 + kb1half, top9 + h0 * 60 / 100, right8 + w9 + kb1half, top9 + h0), paint);

        //--------------------------------------------------------------------------------

        //各项参数
        int ddh1 = h0 * 1;
        // The statistics use a text height of h0 / 4 in two rows below the code box. The left
        // column starts at di0, and the right column at a third of the card width plus two
        // margins.
        int texth = ddh1 / 4;

        //第一行左
        Bitmap bmtime = App.getInstance().wenzibitmap(time, getResources().getColor(R.color.colorWhite), 0);
        Rect src10 = new Rect(0, 0, bmtime.getWidth(), bmtime.getHeight());
        int w10 = bmtime.getWidth() * texth / bmtime.getHeight();
        int row1top = stattop + h1;
        int row1bottom = row1top + texth;
        canvas.drawBitmap(bmtime, src10, new Rect(di0, row1top, w10 + di0, row1bottom), paint);

        //第二行左
        Bitmap bmcolornum = App.getInstance().wenzibitmap(colornum, getResources().getColor(R.color.colorWhite), 0);
        Rect src11 = new Rect(0, 0, bmcolornum.getWidth(), bmcolornum.getHeight());
        int w11 = bmcolornum.getWidth() * texth / bmcolornum.getHeight();
        int base2 = height + di0 * 5 + lineh;
        int row2top = base2 + h1 + texth;
        int row2bottom = base2 + texth + h1 + texth;
        canvas.drawBitmap(bmcolornum, src11, new Rect(di0, row2top, w11 + di0, row2bottom), paint);

        //第一行右
        Bitmap bmbrush = App.getInstance().wenzibitmap(brush, getResources().getColor(R.color.colorWhite), 0);
        Rect src12 = new Rect(0, 0, bmbrush.getWidth(), bmbrush.getHeight());
        int w12 = bmbrush.getWidth() * texth / bmbrush.getHeight();
        int col2 = totalw / 3 + di2;
        canvas.drawBitmap(bmbrush, src12, new Rect(col2, row1top, w12 + col2, row1bottom), paint);

        //第二行右
        Bitmap bmpixel = App.getInstance().wenzibitmap(pixel, getResources().getColor(R.color.colorWhite), 0);
        Rect src13 = new Rect(0, 0, bmpixel.getWidth(), bmpixel.getHeight());
        int w13 = bmpixel.getWidth() * texth / bmpixel.getHeight();
        canvas.drawBitmap(bmpixel, src13, new Rect(col2, row2top, w13 + col2, row2bottom), paint);

        //日期 右对齐
        Bitmap bmcreate = App.getInstance().wenzibitmap(create, getResources().getColor(R.color.colorWhite), 0);
        Rect src14 = new Rect(0, 0, bmcreate.getWidth(), bmcreate.getHeight());
        int w14 = bmcreate.getWidth() * texth / bmcreate.getHeight();
        // The date is right-aligned to the inner edge and centred vertically on datecenter with a
        // height of h0 / 4.
        int datecenter = height + di0 * 4 + lineh + h1 + texth;
        int datehalf = ddh1 / 8;
        canvas.drawBitmap(bmcreate, src14, new Rect(right - w14, datecenter - datehalf, right, datecenter + datehalf), paint);

        //回收资源
        if (!bmcreate.isRecycled()) {
            bmcreate.recycle();
        }
        if (!bmpixel.isRecycled()) {
            bmpixel.recycle();
        }
        if (!bmbrush.isRecycled()) {
            bmbrush.recycle();
        }
        if (!bmcolornum.isRecycled()) {
            bmcolornum.recycle();
        }
        if (!bmtime.isRecycled()) {
            bmtime.recycle();
        }
        if (!bmusage.isRecycled()) {
            bmusage.recycle();
        }
        if (!bmgap.isRecycled()) {
            bmgap.recycle();
        }
        if (!bmpainter.isRecycled()) {
            bmpainter.recycle();
        }
        if (!bmtalent.isRecycled()) {
            bmtalent.recycle();
        }
        if (!bmtuse.isRecycled()) {
            bmtuse.recycle();
        }
        if (!bmcode.isRecycled()) {
            bmcode.recycle();
        }
        if (!bmcodebg.isRecycled()) {
            bmcodebg.recycle();
        }
        if (!bmline.isRecycled()) {
            bmline.recycle();
        }

        // Only the helper bitmaps are recycled; the returned card, bm and bm3 stay alive for the
        // caller.
        return bm2;
    }


    /**
     * Draws the result card into bmresult and shows it in the result view; it runs on the main
     * thread through message 2. A missing bm instead schedules the screen to close.
     */
    public void zuotu() {
        if (bm == null) {
            App.getInstance().inform_toast(this, "手机内存不足，退出页面");
            finishbj = true;
            return;
        }
        // The folder 1f marks that a card was drawn before. The first time, the default painter
        // name is used and the folder is created; later times, a random name is picked.
        File file = new File(Index.getSDPath() + "//1f");
        String painter = "达·芬奇";


        if (file.exists()) {
            // p0 ranges over 0..19, so the first name has weight 3/20, the next five have 2/20
            // each, and the last seven have 1/20 each.
            int p0 = (int) (Math.random() * 20);
            if (p0 == 0 || p0 == 1 || p0 == 2) {
                painter = "宫崎骏";
            } else if (p0 == 3 || p0 == 4) {
                painter = "新海诚";
            } else if (p0 == 5 || p0 == 6) {
                painter = "梵高";
            } else if (p0 == 7 || p0 == 8) {
                painter = "达·芬奇";
            } else if (p0 == 9 || p0 == 10) {
                painter = "徐悲鸿";
            } else if (p0 == 11 || p0 == 12) {
                painter = "张大千";
            } else if (p0 == 13) {
                painter = "莫奈";
            } else if (p0 == 14) {
                painter = "伦勃朗";
            } else if (p0 == 15) {
                painter = "毕加索";
            } else if (p0 == 16) {
                painter = "米开朗基罗";
            } else if (p0 == 17) {
                painter = "吴道子";
            } else if (p0 == 18) {
                painter = "顾恺之";
            } else if (p0 == 19) {
                painter = "保罗·塞尚";
            } else {
                painter = "宫崎骏";
            }

        } else {
            file.mkdirs();
        }
        String time;
        String brush;
        String colornum;
        String pixel;

        // Mode 1 reports the two percentages, the number of distinct region colours and the click
        // count js. Mode 2 reports time, strokes, the colour count from the extras and the pixel
        // count.
        if (mode == 1) {
            time = "创新度:" + chuangxin + "%";
            brush = "经典度:" + xiangsi + "%";
            //不重复数量
            int quyurnum = 0;
            // Counts distinct colours: each region is compared with earlier first occurrences, and
            // every repeat lowers quyurnum by one. Regions coloured A, B, A, C give quyurnum -1,
            // so 4 - 1 = 3 colours. Huatu's quyur, quyug and quyub arrays must hold at least
            // totalquyu0 entries.
            boolean[] finish = new boolean[totalquyu0];
            for (int i = 0; i < totalquyu0; i++) {
                finish[i] = true;
                for (int j = 0; j < i; j++) {
                    if (finish[j]) {
                        if (Huatu.quyur[i] == Huatu.quyur[j] && Huatu.quyug[i] == Huatu.quyug[j] && Huatu.quyub[i] == Huatu.quyub[j]) {
                            finish[i] = false;
                            quyurnum--;
                            break;
                        }
                    }
                }
            }
            colornum = "使用颜色数量:" + (totalquyu0 + quyurnum);
            pixel = "有效点击次数:" + js;
        } else {
            // Under an hour, the time rounds to minutes, so 90000 ms gives 2. From an hour up, it
            // shows hours and rounded minutes, so 5700000 ms gives 1 hour 35 minutes.
            if (timeuse < 60 * 60 * 1000) {
                int ms = Math.round(timeuse / 60000f);
                time = "涂色时长：" + ms + "分钟";
            } else {
                long hs = timeuse / (60 * 60 * 1000);
                int ms = Math.round((timeuse % (60 * 60 * 1000)) / 60000f);
                time = "涂色时长：" + hs + "小时" + ms + "分钟";
            }
            brush = "涂抹笔数:" + bishu + "笔";
            colornum = "使用颜色数量:" + this.colornum;
            // The pixel count is bm's width times height; for example, 800 x 1200 gives 960000.
            pixel = "图幅像素:" + bm.getHeight() * bm.getWidth() + "个";
        }
        //时间
        String create = "日期:" + (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());

        // The signature is read at this moment, so confirming a new one and redrawing puts it on
        // the card.
        bmresult = shangseCanvasImg(bm, name, painter, "1%", time, brush, colornum, pixel, create);

        result.setImageBitmap(bmresult);
    }

    /**
     * Only kind 1 does anything. It saves the original picture from getshilibm for picnum, logs
     * the save and recycles the bitmap; a null bitmap reports the failure instead.
     */
    public void jiesuodone(int kind) {
        Bitmap bmjiesuo = App.getInstance().getshilibm(picnum);
        if (kind == 1) {
            if (bmjiesuo == null) {
                App.getInstance().inform_toast(Result.this, resultactive, "保存失败！");
                return;
            } else {
                App.getInstance().savexiangce(Result.this, bmjiesuo, false);
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "yuantu");
            MobclickAgent.onEvent(Result.this, "save", map);
            if (!bmjiesuo.isRecycled()) {
                bmjiesuo.recycle();
            }
        }
    }

    /**
     * Sizes the views from the activity's width and height: the result view keeps the card's
     * aspect ratio, the buttons keep fixed ratios, and the pressure text is filled from the
     * statistics. It runs in onCreate before bmresult exists, so the result view starts empty.
     */
    public void ui() {
        if (bm == null) {
            App.getInstance().inform_toast(this, "手机内存不足，退出页面");
            finishbj = true;
            return;
        }
        result = findViewById(R.id.result);

        result.setImageBitmap(bmresult);
        ViewGroup.LayoutParams params = result.getLayoutParams();
        params.width = width;
        params.height = height;

        //成图边距与宽度
        int di0 = bm.getWidth() * 5 / 200;
        int totalw = bm.getWidth() + di0 * 2;
        //成图宽高比
        float wh = (float) totalw / (int) (totalw * 0.5 + bm.getHeight() + di0 * 2);

        // The card ratio follows shangseCanvasImg; for an 800 x 1200 picture it is 840 / 1660,
        // about 0.506. A box wider than that is narrowed to fit the height; otherwise it is
        // shortened to fit the width.
        if ((float) params.width / params.height >= wh) {
            //左右变形 高度撑满
            params.width = (int) (wh * params.height);
        } else {
            //上下变形 宽度撑满
            params.height = (int) (params.width / wh);
        }

        result.setLayoutParams(params);
        result.setMaxWidth(params.width);
        result.setMaxHeight(params.height);

        // The shadow view is sized like the result view but starts hidden.
        shadow = findViewById(R.id.shadow);
        ViewGroup.LayoutParams parampbt0 = shadow.getLayoutParams();
        parampbt0.width = params.width;
        parampbt0.height = params.height;
        shadow.setLayoutParams(parampbt0);
        shadow.setVisibility(View.GONE);

        ImageButton printbtn = findViewById(R.id.back);
        ViewGroup.LayoutParams paramsprintbtn = printbtn.getLayoutParams();
        // The back button aims for 2/14 of the width minus 2% and 8% of the height, then keeps a
        // 1.5 ratio. On 1080 x 1920 that gives 133 x 153, which is narrower than 1.5, so the
        // height becomes 88.
        paramsprintbtn.width = width * 2 / 14 - width / 50;
        paramsprintbtn.height = height * 8 / 100;

        //根据比例 判断width height大小
        float wh2 = 1.5f;
        float wh20 = paramsprintbtn.width / (float) paramsprintbtn.height;
        if (wh20 >= wh2) {
            //左右变形 高度撑满
            paramsprintbtn.width = (int) (paramsprintbtn.height * wh2);
        } else {
            //上下变形 宽度撑满
            paramsprintbtn.height = (int) (paramsprintbtn.width / wh2);
        }

        printbtn.setLayoutParams(paramsprintbtn);
        printbtn.setMaxWidth(paramsprintbtn.width);
        printbtn.setMaxHeight(paramsprintbtn.height);

        ImageButton save = findViewById(R.id.save),
                home = findViewById(R.id.home),
                changeqianming = findViewById(R.id.changeqianming),
                fabu = findViewById(R.id.fabu);
        ViewGroup.LayoutParams paramssave = save.getLayoutParams();
        // save, home, fabu and changeqianming share one LayoutParams object with a 2.2 ratio, so
        // all four get the same size.
        paramssave.width = width * 3 / 14 - width / 100;
        paramssave.height = height / 10;

        //根据比例 判断width height大小
        float wh3 = 2.2f;
        float wh30 = paramssave.width / (float) paramssave.height;
        if (wh30 >= wh3) {
            //左右变形 高度撑满
            paramssave.width = (int) (paramssave.height * wh3);
        } else {
            //上下变形 宽度撑满
            paramssave.height = (int) (paramssave.width / wh3);
        }

        save.setLayoutParams(paramssave);
        save.setMaxWidth(paramssave.width);
        save.setMaxHeight(paramssave.height);

        home.setLayoutParams(paramssave);
        home.setMaxWidth(paramssave.width);
        home.setMaxHeight(paramssave.height);

        fabu.setLayoutParams(paramssave);
        fabu.setMaxWidth(paramssave.width);
        fabu.setMaxHeight(paramssave.height);

        changeqianming.setLayoutParams(paramssave);
        changeqianming.setMaxWidth(paramssave.width);
        changeqianming.setMaxHeight(paramssave.height);

        // In replay mode the home button shows the replay icon, which matches home() opening the
        // replay.
        if (mode == 2) {
            home.setImageResource(R.drawable.huifang2_xml);
        }

        //分享按钮
        wechatbutton = findViewById(R.id.wechat);
        wechatmbutton = findViewById(R.id.wechatm);
        qqbutton = findViewById(R.id.qq);
        qzonebutton = findViewById(R.id.qzone);
        message = findViewById(R.id.message);
        // The overlay is 7/8 of the width and 60% of the height, fitted to a 1.3035382 ratio. It
        // stays invisible until finishxg shows it.
        ViewGroup.LayoutParams paramsmessage = message.getLayoutParams();
        paramsmessage.width = width * 7 / 8;
        paramsmessage.height = height * 60 / 100;

        //根据比例 判断width height大小
        float wh4 = 1.3035382f;
        float wh40 = paramsmessage.width / (float) paramsmessage.height;
        if (wh40 >= wh4) {
            //左右变形 高度撑满
            paramsmessage.width = (int) (paramsmessage.height * wh4);
        } else {
            //上下变形 宽度撑满
            paramsmessage.height = (int) (paramsmessage.width / wh4);
        }

        message.setLayoutParams(paramsmessage);
        message.setMaxWidth(paramsmessage.width);
        message.setMaxHeight(paramsmessage.height);

        message.setVisibility(View.INVISIBLE);
        TextView pressuretv = this.findViewById(R.id.pressure);
        if (mode == 1) {
            int quyurnum = 0;
            boolean[] finish = new boolean[totalquyu0];
            for (int i = 0; i < totalquyu0; i++) {
                finish[i] = true;
                for (int j = 0; j < i; j++) {
                    if (finish[j]) {
                        if (Huatu.quyur[i] == Huatu.quyur[j] && Huatu.quyug[i] == Huatu.quyug[j] && Huatu.quyub[i] == Huatu.quyub[j]) {
                            finish[i] = false;
                            quyurnum--;
                            break;
                        }
                    }
                }
            }
            // Mode 1 pressure is js times totalquyu times (100 * colours / totalquyu + 100). With
            // js 20, totalquyu 10 and 6 colours, that is 20 * 10 * 160 = 32000.
            pressure = js * totalquyu * (100 * (totalquyu0 + quyurnum) / totalquyu + 100);

            // bfb is the percent shown: 50 up to 10000, then 50 plus one for each 20000 above
            // that, and 99 above 990000. The example 32000 gives 51.
            int bfb = 50;
            if (pressure > 1000000 - 10000) {
                bfb = 99;
            } else if (pressure > 10000) {
                bfb = 50 + (pressure - 10000) / 20000;
            }


            // A negative value comes from int overflow and is shown as Integer.MAX_VALUE.
            if (pressure < 0) {
                pressure = Integer.MAX_VALUE;
            }
            // Below 1000 the value is shown in grams, below 1000000 in kilograms (32000 shows 32),
            // and above that in tonnes.
            if (pressure < 1000) {
                pressuretv.setText("本次涂色减压指数：" + pressure + " 克！");
            } else if (pressure < 1000000) {
                pressuretv.setText("本次涂色减压指数：" + (pressure / 1000) + " 千克！" + "\n超过了" + bfb + "%的用户");
            } else {
                // For tonnes, p3 is the thousands of tonnes and p2 the rest, zero-padded when p3
                // is not 0, so 1234567890 shows 1,234.
                int p2 = pressure / 1000000;
                p2 = p2 % 1000;
                int p3 = pressure / 1000000000;
                if (p3 == 0) {
                    pressuretv.setText("本次涂色减压指数：" + p2 + " 吨！" + "\n超过了" + bfb + "%的用户");
                } else {
                    pressuretv.setText("本次涂色减压指数：" + p3 + "," + String.format("%03d", p2) + " 吨！" + "\n超过了" + bfb + "%的用户");
                }
            }
        } else {
            // Mode 2 pressure is seconds used times pixels / 1000 times (50 + 100 * colornum /
            // (totalquyu + 1)). It is computed in long and cast to int, and the same thresholds
            // and formatting follow.
            pressure = (int) (timeuse / 1000 * bm.getHeight() * bm.getWidth() / 1000 * (50 + 100 * colornum / (totalquyu + 1)));
            int bfb = 50;
            if (pressure > 1000000 - 10000) {
                bfb = 99;
            } else if (pressure > 10000) {
                bfb = 50 + (pressure - 10000) / 20000;
            }
            if (pressure < 0) {
                pressure = Integer.MAX_VALUE;
            }
            if (pressure < 1000) {
                pressuretv.setText("本次涂色减压指数：" + pressure + " 克！");
            } else if (pressure < 1000000) {
                pressuretv.setText("本次涂色减压指数：" + (pressure / 1000) + " 千克！" + "\n超过了" + bfb + "%的用户");
            } else {
                int p2 = pressure / 1000000;
                p2 = p2 % 1000;
                int p3 = pressure / 1000000000;
                if (p3 == 0) {
                    pressuretv.setText("本次涂色减压指数：" + p2 + " 吨！" + "\n超过了" + bfb + "%的用户");
                } else {
                    pressuretv.setText("本次涂色减压指数：" + p3 + "," + String.format("%03d", p2) + " 吨！" + "\n超过了" + bfb + "%的用户");
                }
            }
        }
        // The full-screen image view starts hidden; onKeyDown and TouchListener hide it again
        // later.
        imageview = findViewById(R.id.imageview);
        imageview.setVisibility(View.GONE);
    }

    /**
     * Works only in mode 2. It reloads the replay actions from record.txt in dir0 through
     * gxhuifangtuse, or clears TusePlayBack.action when there is no file, and opens TusePlayBack
     * when any action exists.
     */
    public void huifang(View view) {
        if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
            return;
        }
        timepicclick = System.currentTimeMillis();
        if (mode == 2){
            File f = new File(dir0 + "/record.txt");
            if (f.exists()) {
                App.getInstance().gxhuifangtuse(this, null, dir0, false);
            } else {
                //暂无回放
                TusePlayBack.action = new ArrayList<>();
            }
            if (TusePlayBack.action.size() > 0) {
                HashMap<String, String> map0 = new HashMap<>();
                map0.put("kind", "self");
                MobclickAgent.onEvent(this, "tusehf", map0);

                TusePlayBack.picnum = Index.picnum;
                Intent intent = new Intent(Result.this, TusePlayBack.class);
                startActivityForResult(intent, 3);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            } else {
                App.getInstance().inform_toast(this, "暂无回放记录");
            }
        }
    }

    /**
     * The order matters: extras first, then the shared bitmaps, then ui(), which needs bm, then
     * the signature, the signature dialog and the polling thread, and finally finishxg, which may
     * show that dialog or set resultbj.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ButterKnife.bind(this);
        // Missing extras keep the field defaults; a missing bundle throws and is swallowed, so
        // every default stays.
        try {
            Bundle b = getIntent().getExtras();
            mode = b.getInt("mode", 1);
            picnum = b.getInt("picnum", 0);
            Result.xgsd = b.getInt("xgsd", 100);
            totalquyu0 = b.getInt("totalquyu0", 10);
            totalquyu = b.getInt("totalquyu", 10);
            colornum = b.getInt("colornum", 0);
            js = b.getInt("js", 0);
            chuangxin = b.getInt("chuangxin", 0);
            xiangsi = b.getInt("xiangsi", 0);
            timeuse = b.getLong("timeuse", 0);
            bishu = b.getInt("bishu", 0);
        } catch (Throwable t) {

        }

        // Mode 1 takes the bitmaps from Huatu; any other mode takes them from ColorFree.
        if (mode == 1) {
            bm = Huatu.bm;
            bm3 = Huatu.bm3;
        } else {
            bm = ColorFree.bm;
            bm3 = ColorFree.bm3;
        }

        // Without a picture, the polling thread is still started so that finishbj closes the
        // screen after 2 s.
        if (bm == null) {
            App.getInstance().inform_toast(this, "手机内存不足，退出页面");
            finishbj = true;
            daemonThread = true;
            new MyThread2().start();
            return;
        }

        if (Result.xgsd > 100) {
            Result.xgsd = 100;
        } else if (Result.xgsd < 0) {
            Result.xgsd = 0;
        }

        homebj = false;
        resultactive = true;

        ui();

        name = "";
        //中文支持
        File file = new File(Index.getSDPath() + "//name/name.txt");
        String charst = "UTF8";
        // The signature is the first line of name.txt, read as UTF-8. An empty or missing file
        // falls back to the nickname when the user is logged in.
        if (file.exists()) {
            try {
                InputStreamReader inputr = new InputStreamReader(
                        new FileInputStream(Index.getSDPath() + "//name/name.txt"), charst);
                BufferedReader reader = new BufferedReader(inputr);
                try {
                    String line = reader.readLine();
                    if (line != null) {
                        name = line;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                inputr.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (name.length() == 0 && Index.loginbj == 2) {
            if (Index.nicheng.length() > 0) {
                name = Index.nicheng;
            }
        }
        final EditText inputServer = new EditText(this);
        // This dialog is kept in builder so that message() and finishxg can show it; it cannot be
        // cancelled. Confirming writes name.txt and sets resultbj so the card gets drawn.
        builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入您的签名").setIcon(
                R.drawable.logosmall).setView(inputServer)
                .setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                name = inputServer.getText().toString();
                File dirf = new File(Index.getSDPath() + "//name/");
                if (dirf.exists()) {
                    App.getInstance().deleteDir(dirf);
                }
                dirf.mkdirs();
                try {
                    Writer w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.getSDPath() + "//name/name.txt", false), "UTF-8"));
                    try {
                        w.write(name);
                    } finally {
                        w.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                resultbj = 1;

            }
        });


        inputServer.setText(name);

        daemonThread = true;
        MyThread2 m2 = new MyThread2();
        m2.start();

        // Must run after builder and MyThread2 exist, since it may show the dialog or set
        // resultbj.
        finishxg();

        HashMap<String, String> map = new HashMap<>();
        map.put("kind", "" + picnum);
        MobclickAgent.onEvent(this, "result", map);


        // dir0 uses Index.picnum rather than the picnum extra, and huifang reads the replay from
        // it.
        dir0 = Index.getSDPath() + "//piccache/" + Index.picnum + "/";

        //广告显示
        File f2 = new File(Index.getSDPath() + "/flag/resultenter");
        // The banner needs a non-member, the banner switch, the SDK initialised, the privacy
        // policy accepted, permissions granted and the ad permission, plus the flag folder
        // resultenter. Any failure while loading is swallowed.
        if (Index.huiyuan == 0 && App.getInstance().tusebanneradshow && f2.exists()) {
            if (App.getInstance().sdkInitFlag
                    && App.getInstance().privatePolicyAgree && App.getInstance().isGranted
                    && App.getInstance().adPermission) {
                try {
                    mContext = getApplicationContext();
                    initView();//布局
                    initTTSDKConfig();
                    // The ad width is the screen width in dp, never below 300, with a 45 dp
                    // height.
                    loadExpressAd("YOUR_AD_CODE_ID",Math.max(300,App.getInstance().px2dp(this,width)),45);
                } catch (Throwable t) {

                }
            }
        }
        // The flag folder is created only after the check, so the first visit never loads the
        // banner.
        f2.mkdirs();
    }

    /**
     * Recycles the two share cards, releases the share SDK, drops the static bm and bm3 references
     * and destroys the ad.
     */
    @Override
    protected void onDestroy() {
        if (bmresult != null && !bmresult.isRecycled()) {
            bmresult.recycle();
        }
        if (bmresult2 != null && !bmresult2.isRecycled()) {
            bmresult2.recycle();
        }
        resultactive = false;
        UMShareAPI.get(this).release();

        bm = null;
        bm3 = null;

        if (mTTAd != null) {
            mTTAd.destroy();
        }
        super.onDestroy();
    }

    /** The colourers of the same picture most and least like this colouring (its colours on an 8 x 8 grid). */
    public void tusemate(View view) {
        // Samples 64 pixels of bm on an 8 x 8 grid, row by row: cell i is at column i % 8 and row
        // i / 8.
        StringBuilder mate = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            int c = bm.getPixel(bm.getWidth() * (i % 8) / 8, bm.getHeight() * (i / 8) / 8);
            // Each pixel becomes one character. The top two bits of red, green and blue form a
            // value 0..63, with red in bits 4-5, green in 2-3 and blue in 0-1, and that value is
            // added to '0'. Pure white gives 63, so the characters run from '0' to 'o'.
            mate.append((char) ('0' + (c >> 18 & 48 | c >> 12 & 12 | c >> 6 & 3)));
        }
        // The 64-character string is passed to TuseMate together with picnum, the user id and the
        // signature.
        startActivity(new Intent(this, TuseMate.class).putExtra("picnum", picnum).putExtra("uid", Index.uid).putExtra("mate", mate.toString()).putExtra("name", name));
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Fits b0 to the activity width and stores that fitted state in matrixstart, scale1, py_x1 and
     * py_y1 so that TouchListener can snap back; it also resets lscale to 1.
     */
    public void matrixset(ImageView imageView, Bitmap b0) {
        Matrix matrix = new Matrix();
        int width0 = b0.getWidth();
        int height0 = b0.getHeight();
        // Both branches scale to full width. A picture relatively wider than the screen is centred
        // vertically (ckb 1), and a taller one is placed at the top (ckb 2). Ratios are compared
        // as integer percentages: 1000 x 500 gives 200, against 56 for a 1080 x 1920 screen.
        if (width0 * 100 / height0 >= (width) * 100 / (height)) {   //执行横向拉伸完全填充模式
            scale = (float) width / width0;
            ckb = 1;
            pheight = scale * height0;
            py_x = 0;
            py_y = (height - pheight) / 2;
        } else {
            //执行纵向填充模式
            scale = (float) width / width0;
            ckb = 2;
            pwidth = width;
            pheight = scale * height0;
            py_x = 0;
            py_y = 0;
        }

        matrix.postScale(scale, scale);   //进行缩放
        matrix.postTranslate(py_x, py_y); //平移
        imageView.setImageMatrix(matrix);
        matrixstart.set(matrix);
        scale1 = scale;
        py_x1 = py_x;
        py_y1 = py_y;
        lscale = 1.0f;
    }

    /**
     * Handles drag and pinch on the full-screen image. It works on a copy of the image matrix and
     * on py_x2, py_y2 and lscale2, and commits them to the activity's py_x, py_y and lscale only
     * when a finger lifts or a second finger goes down.
     */
    private final class TouchListener implements View.OnTouchListener {

        /***
         * 记录是拖拉照片模式还是放大缩小照片模式
         */
        private int mode = 0;// 初始状态
        /**
         * 拖拉照片模式
         */
        private static final int MODE_DRAG = 1;
        /**
         * 放大缩小照片模式
         */
        private static final int MODE_ZOOM = 2;

        /**
         * 用于记录开始时候的坐标位置
         */
        private PointF startPoint = new PointF();
        /**
         * 用于记录拖拉图片移动的坐标位置
         */
        private Matrix matrix = new Matrix();
        /**
         * 用于记录图片要进行拖拉时候的坐标位置
         */
        private Matrix currentMatrix = new Matrix();
        /**
         * Start values are taken from the activity when the listener is created and refreshed on
         * each ACTION_DOWN.
         */
        private float py_x2 = Result.this.py_x;
        private float py_y2 = Result.this.py_y;
        private float lscale2 = Result.this.lscale;
        public int height0 = Result.this.height;
        public int width0 = Result.this.width;
        /**
         * 两个手指的开始距离
         */
        private float startDis;
        /**
         * 两个手指的中间点
         */
        private PointF midPoint;
        private long starttime;
        private long endtime;
        /**
         * Becomes false once a drag has moved the image by more than 66 px on either axis.
         */
        public boolean movesmall = true;
        public Bitmap bitmap;
        public Context context;

        public TouchListener(Context context, Bitmap bitmap) {
            this.context = context;
            this.bitmap = bitmap;
        }

        /***
         * onTouch中主要是实现了图片在矩阵上的平移与缩放
         * 每次平移都是建立在原有的矩阵位置上。
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            /** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 **/
            ImageView view = (ImageView) v;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // 手指压下屏幕
                case MotionEvent.ACTION_DOWN:
                    mode = MODE_DRAG;
                    // Bounds use the larger of the view size and the activity size.
                    height0 = Math.max(view.getHeight(), Result.this.height);
                    width0 = Math.max(view.getWidth(), Result.this.width);
                    // 记录位置
                    currentMatrix.set(view.getImageMatrix());
                    startPoint.set(event.getX(), event.getY());

                    matrix.set(currentMatrix);// 初始化

                    py_x2 = Result.this.py_x;
                    py_y2 = Result.this.py_y;
                    lscale2 = Result.this.lscale;
                    starttime = System.currentTimeMillis();
                    movesmall = true;
                    break;
                // 手指在屏幕上移动，该事件会不断触发
                case MotionEvent.ACTION_MOVE:
                    // 拖拉图片
                    if (mode == MODE_DRAG) {
                        float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
                        float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
                        // 未放大时不允许横向移动
                        if (Math.abs(lscale2 - 1) <= 0.05f) {
                            dx = 0;
                        }

                        // Horizontal moves are dropped unless the image is zoomed by more than 5%.
                        // The top edge is kept between y1 and y2 minus the image height: a 3000 px
                        // image in a 1920 px view may go from -1080 to 0, and a 1000 px image from
                        // 0 to 920.
                        float y1 = (pheight * lscale2 <= height0 ? 0 : height0 - pheight * lscale2);
                        float y2 = (pheight * lscale2 <= height0 ? height0 : pheight * lscale2);

                        if (!(py_y + dy >= y1) || !(py_y + dy + pheight * lscale2 <= y2)) {
                            if (py_y + dy < y1) {
                                dy = y1 - py_y;
                            } else if (py_y + dy + pheight * lscale2 > y2) {
                                dy = y2 - py_y - pheight * lscale2;
                            }
                        }

                        // A vertical move under 0.1 px leaves the matrix unchanged, including any
                        // horizontal part.
                        if (Math.abs(dy) > 0.1f) {
                            matrix.set(currentMatrix);
                            matrix.postTranslate(dx, dy);
                            py_x2 = py_x + dx;
                            py_y2 = py_y + dy;
                        }

                        if (!(Math.abs(py_x2 - py_x) <= 66f) || !(Math.abs(py_y2 - py_y) <= 66f)) {
                            movesmall = false;
                        }
                    }
                    // 放大缩小图片
                    else if (mode == MODE_ZOOM) {
                        float endDis = distance(event);// 结束距离
                        if (endDis > 10f) { // 两个手指并拢在一起的时候像素大于10
                            // The zoom factor is relative to the finger distance at
                            // ACTION_POINTER_DOWN, and lscale2 multiplies the committed lscale.
                            // The offset scales about midPoint: mid x 500, offset 0 and factor 2
                            // give -500.
                            float scale = endDis / startDis;// 得到缩放倍数
                            lscale2 = Result.this.lscale * scale;
                            matrix.set(currentMatrix);
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            py_x2 = midPoint.x - (midPoint.x - Result.this.py_x) * scale;
                            py_y2 = midPoint.y - (midPoint.y - Result.this.py_y) * scale;
                            PointF midPoint2 = mid(event);

                            // Moving both fingers together also pans the image by the shift of
                            // their midpoint.
                            float dx = midPoint2.x - midPoint.x;
                            float dy = midPoint2.y - midPoint.y;
                            matrix.postTranslate(dx, dy);
                            py_x2 = py_x2 + dx;
                            py_y2 = py_y2 + dy;
                        }
                    }
                    break;
                // 手指离开屏幕
                case MotionEvent.ACTION_UP:
                    // A drag shorter than 200 ms that moved at most 50 px counts as a tap and
                    // hides the view.
                    endtime = System.currentTimeMillis();
                    //点击隐藏
                    if (mode == MODE_DRAG && endtime - starttime < 200 && Math.abs(py_x2 - Result.this.py_x) <= 50
                            && Math.abs(py_y2 - Result.this.py_y) <= 50) {
                        view.setVisibility(View.GONE);
                    }

                    Result.this.py_y = py_y2;
                    Result.this.py_x = py_x2;
                    Result.this.lscale = lscale2;
                    // Zooming out below the fitted size is undone: the matrix returns to
                    // matrixstart and the offsets to the fitted ones.
                    if (Result.this.lscale < 1f) {
                        matrix.set(matrixstart);
                        Result.this.py_x = py_x1;
                        Result.this.py_y = py_y1;
                        Result.this.lscale = 1;
                        lscale2 = 1;
                    }
                    mode = 0;
                    break;
                //当触点离开屏幕，但是屏幕上还有触点(手指)
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one of two fingers stops further moves; the values reached so far
                    // are committed on ACTION_UP.
                    mode = 0;
                    break;
                //当屏幕上已经有触点(手指)，再有一个手指压下屏幕
                case MotionEvent.ACTION_POINTER_DOWN:
                    /** 计算两个手指间的距离 */
                    startDis = distance(event);
                    // A second finger closer than 10 px starts nothing. Otherwise, the drag so far
                    // is committed and the current image matrix becomes the base for the zoom.
                    if (startDis > 10f) { // 两个手指并拢在一起的时候像素大于10
                        mode = MODE_ZOOM;
                        /** 计算两个手指间的中间点 */
                        midPoint = mid(event);
                        //记录当前位置与缩放倍数
                        Result.this.py_y = py_y2;
                        Result.this.py_x = py_x2;
                        Result.this.lscale = lscale2;
                        currentMatrix.set(view.getImageMatrix()); // 记录ImageView当前的移动位置
                    } else {
                        mode = 0;
                    }
                    break;

            }
            // The matrix is applied after every event, so ACTION_DOWN reapplies the current matrix
            // unchanged.
            view.setImageMatrix(matrix);

            return true;
        }

        /**
         * 触碰两点间距离
         *
         * @param event
         * @return
         */
        private float distance(MotionEvent event) {
            // Uses the first two pointers and is called only from the zoom paths, where two
            // fingers are down.
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * 取手势中心点
         *
         * @param event
         * @return
         */
        private PointF mid(MotionEvent event) {
            float midX = (event.getX(1) + event.getX(0)) / 2;
            float midY = (event.getY(1) + event.getY(0)) / 2;
            return new PointF(midX, midY);
        }

    }


    /**
     * Worker for network requests: ckind and kind select the request, and the beiyong fields carry
     * its arguments. Kind 1406 calls netgetuserpage for the uid in beiyongstr and posts 243 on
     * result code 21, 244 otherwise. Other kinds connect to Constants.domain on port 51700 first.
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
        /**
         * Number of connection retries already made; it is passed on to the retry thread.
         */
        int relinkcout = 0;
        Bitmap beiyongbm;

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

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
        }

        /**
         * Full constructor, used by the retry path to copy every argument into the new thread.
         */
        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4,
                        String beiyongstr, String beiyongstr2, String beiyongstr3, Bitmap beiyongbm, int relinkcout) {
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

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3, String beiyongstr) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyongstr = beiyongstr;
        }

        public MyThread(int ckind, int kind, String beiyongstr) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
        }

        @Override
        public void run() {
            // Kind 1406 returns here and never opens the socket below.
            if (this.kind == 1406) {
                //跳转个人页
                String uid = this.beiyongstr;

                if (App.getInstance().netgetuserpage(uid) == 21) {
                    Message message = new Message();
                    message.what = 243;
                    myHandler.sendMessage(message);

                } else {
                    Message message = new Message();
                    message.what = 244;
                    myHandler.sendMessage(message);
                }
                return;
            }
            Socket socket = new Socket();
            DataOutputStream out;
            DataInputStream in;
            try {
                // The connect timeout grows with each retry: 500 ms, then 1000, 1500, 2000 and
                // 2500 ms, and 8000 ms from the sixth attempt on.
                if (relinkcout < 5) {
                    socket.connect(new InetSocketAddress(Constants.domain, 51700), 500 + relinkcout * 500);
                } else {
                    socket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                }
            } catch (Throwable t) {
                //连接失败则重连
                if (relinkcout < 5) {
                    // Each failed attempt starts a fresh thread with the counter raised and closes
                    // this socket; after five retries no new thread is started.
                    relinkcout++;
                    new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr,
                            beiyongstr2, beiyongstr3, beiyongbm, relinkcout).start();
                    try {
                        socket.close();
                    } catch (Throwable t1) {
                    }
                    return;
                }
            }

            // netpublic runs on the connected streams with ckind; for ckind 2, the device id and
            // the kind are then written. Any failure closes the socket.
            try {
                out = new DataOutputStream(
                        socket.getOutputStream());
                in = new DataInputStream(
                        socket.getInputStream());
                //获取网络序号
                App.getInstance().netpublic(socket, in, out, ckind);


                if (this.ckind == 2) {
                    //采集数据
                    out.writeInt(Index.id);

                    out.writeInt(kind);

                    if (kind == 1406) {
                        String uid = this.beiyongstr;

                        if (App.getInstance().netgetuserpage(uid) == 21) {
                            Message message = new Message();
                            message.what = 243;
                            myHandler.sendMessage(message);

                        } else {
                            Message message = new Message();
                            message.what = 244;
                            myHandler.sendMessage(message);
                        }
                    }
                }
                socket.close();
            } catch (Throwable t) {
                try {
                    socket.close();
                } catch (Throwable t1) {

                }
            }

        }
    }

    /**
     * Polling loop that runs while daemonThread is true, about every 100 ms. It turns the flags
     * resultbj and finishbj into handler messages so that drawing and finishing happen on the main
     * thread.
     */
    class MyThread2 extends Thread {

        public MyThread2() {

        }

        @Override
        public void run() {
            long time0 = 0;
            while (daemonThread) {
                time0 = System.currentTimeMillis();

                if (resultbj == 1) {
                    // resultbj is reset after message 2 is sent, so each request draws the card
                    // once.
                    App.getInstance().delay(20);
                    Message message = new Message();
                    message.what = 2;
                    myHandler.sendMessage(message);
                    resultbj = 0;
                }

                if (finishbj) {
                    // finishbj waits 2 s before message 404 closes the screen, and is then
                    // cleared.
                    App.getInstance().delay(2000);
                    Message message = new Message();
                    message.what = 404;
                    myHandler.sendMessage(message);
                    finishbj = false;
                }

                // The 100 ms pause between checks keeps the loop from spinning.
                App.getInstance().delay(100);
            }
        }
    }

}
