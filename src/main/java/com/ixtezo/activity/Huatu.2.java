package com.ixtezo.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.tool.DislikeDialog;
import com.ixtezo.tool.MD5;
import com.ixtezo.tool.TToast;
import com.ixtezo.view.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Huatu extends BaseActivity implements IOpenApiListener {

    public static boolean shitu;

    public static Bitmap bm;
    public static Bitmap bm3;
    public static int picnum = 101;

    private ImageView imageview;
    private ImageView imageview2;
    private ImageView imageview3;

    public ImageButton back;
    public ImageButton cankao;
    public ImageButton finish;

    public long timepicclick = 0;

    public int totalquyu = 10;
    public int totalquyu0 = 10;

    public int xgsd = 100;

    public int ywc = 0;

    public int imagebj = 1;

    public int[] fengedata = null;

    IWXAPI msgApi;

    PayReq req;

    public boolean finishbj = false;

    public static int wechatpayid = -1;

    public static boolean[] finishquyu = new boolean[1000];
    public static int[] quyur = new int[1000];
    public static int[] quyug = new int[1000];
    public static int[] quyub = new int[1000];
    public static int[] quyux = new int[1000];
    public static int[] quyuy = new int[1000];
    public static int[] quyumode = new int[1000];

    Map<String, String> resultunifiedorder;

    public boolean sampleshow = false;

    public SwitchButton switch_sample;
    private ImageView imageviewsample;
    public Bitmap shilibm = null;

    private TTAdNative mTTAdNative;
    private FrameLayout mExpressContainer;
    private TTNativeExpressAd mTTAd;
    private boolean mHasShowDownloadActive = false;
    private long startTime = 0;

    private void loadExpressAd(String codeId, int expressViewWidth, int str) {
        try {
            mExpressContainer.removeAllViews();
            mExpressContainer.setVisibility(View.VISIBLE);

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(3)
                    .setExpressViewAcceptedSize(expressViewWidth, str)
                    .setImageAcceptedSize(600, 90)
                    .build();

            mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    TToast.show(Huatu.this, "load error : " + code + ", " + message);
                    mExpressContainer.removeAllViews();
                    mExpressContainer.setVisibility(View.GONE);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        mExpressContainer.setVisibility(View.GONE);
                        return;
                    }
                    MobclickAgent.onEvent(Huatu.this, "huatubannerad");
                    mTTAd = ads.get(0);
                    mTTAd.setSlideIntervalTime(30 * 1000);
                    bindAdListener(mTTAd);
                    startTime = System.currentTimeMillis();
                    mTTAd.render();
                }
            });
        } catch (Throwable e) {

        }

    }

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
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // only download-type ads get a download listener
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
                TToast.show(Huatu.this, "下载暂停，点击继续", 1);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(Huatu.this, "下载失败，点击重新下载", 1);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterword) {
                    TToast.show(Huatu.this, "点击 " + filterword.getName());
                    mExpressContainer.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    TToast.show(Huatu.this, "点击了为什么看到此广告");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(Huatu.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                TToast.show(Huatu.this, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
                if (enforce) {
                    TToast.show(Huatu.this, "NativeExpressActivity 模版信息流 sdk强制移除View ");
                }
            }

            @Override
            public void onCancel() {
                TToast.show(Huatu.this, "点击取消 ");
            }

            @Override
            public void onShow() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        int gtemp = 1;

        if (Index.wechatfinish != 0) {
            if (Index.wechatfinish == 1) {

                if (App.price == 24) {
                    gtemp = 3;
                } else if (App.price == 42) {
                    gtemp = 6;
                } else if (App.price == 64) {
                    gtemp = 12;
                }

                if (Index.huiyuan > 0) {
                    if (gtemp >= 3) {
                        App.getInstance().inform(Huatu.this, "赠送奖励将在退出重新登录后生效~");
                    }
                    App.getInstance().inform(Huatu.this, "支付成功，会员有效期增加" + gtemp + "个月！");
                    Index.huiyuan += gtemp;
                    SimpleDateFormat simpleDateFormat;//格式化对象
                    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    if (Index.huiyuanexpire.equals("未知")) {
                        calendar.setTime(new Date());
                    } else {
                        String[] temptime = Index.huiyuanexpire.split("-");
                        if (temptime == null || temptime.length != 3) {
                            calendar.setTime(new Date());
                        } else {
                            try {
                                int no0 = Integer.parseInt(temptime[0]);
                                int no1 = Integer.parseInt(temptime[1]);
                                int no2 = Integer.parseInt(temptime[2]);
                                if (no0 >= 2018 && no1 >= 1 && no1 <= 12 && no2 >= 1 && no2 <= 31) {
                                    calendar.set(no0, no1 - 1, no2);
                                } else {
                                    calendar.setTime(new Date());
                                }
                            } catch (Throwable e) {
                                calendar.setTime(new Date());
                            }
                        }
                    }
                    calendar.add(Calendar.MONTH, gtemp);
                    Index.huiyuanexpire = simpleDateFormat.format(calendar.getTime());
                } else {
                    if (gtemp >= 3) {
                        App.getInstance().inform(Huatu.this, "赠送奖励将在退出重新登录后生效~");
                    }
                    App.getInstance().inform(Huatu.this, "支付成功，会员已开通！");
                    Index.huiyuan = gtemp;
                    SimpleDateFormat simpleDateFormat;//格式化对象
                    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.add(Calendar.MONTH, gtemp);
                    Index.huiyuanexpire = simpleDateFormat.format(calendar.getTime());
                }

                new MyThread(2, 1638, wechatpayid).start();
                colorunlock(true);

            } else {
                new MyThread(2, 1639, wechatpayid).start();
            }

            Index.wechatfinish = 0;
            wechatsend = false;
        } else {
            if (wechatsend) {
                App.getInstance().inform(Huatu.this, "微信支付结果获取失败，如已支付但尚未生效，请在主页‘我’-‘个人资料’-‘设置’-‘问题反馈’中提交反馈，管理员将进行处理", false);
                wechatsend = false;
            }
        }

        if (bm == null || picnum < 101) {
            App.getInstance().inform_toast(this, "手机内存不足，退出页面");
            finishbj = true;
        }

    }

    @Override
    protected void onPause() {
        if (!shitu && picnum < 100000000) {
            try {
                App.getInstance().saveImagetosd(bm, "//piccache/" + picnum + "/", "data2");
            } catch (Exception e) {

            }
            try {
                File tempf1 = new File(Index.getSDPath() + "//piccache/" + picnum + "/c.txt");
                if (tempf1.exists()) {
                    tempf1.delete();
                }

                File tempf2 = new File(Index.getSDPath() + "//piccache/" + picnum + "/sd/");
                if (tempf2.exists()) {
                    App.getInstance().deleteDir(tempf2);
                }
                tempf2 = new File(Index.getSDPath() + "//piccache/" + picnum + "/sd/" + xgsd);
                tempf2.mkdirs();

                FileWriter fw = new FileWriter(Index.getSDPath() + "//piccache/" + picnum + "/c.txt", true);

                fw.write((Index.code + 1000) + "\r\n");
                fw.write(ywc + "\r\n");
                for (int i = 0; i < totalquyu0; i++) {
                    if (finishquyu[i]) {
                        fw.write("1\r\n");
                    } else {
                        fw.write("0\r\n");
                    }
                }

                for (int i = 0; i < totalquyu0; i++) {
                    fw.write(quyur[i] + "\r\n");
                    fw.write(quyug[i] + "\r\n");
                    fw.write(quyub[i] + "\r\n");
                    fw.write(quyux[i] + "\r\n");
                    fw.write(quyuy[i] + "\r\n");
                    fw.write(quyumode[i] + "\r\n");
                }
                fw.close();
            } catch (Throwable e) {

            }

            if (bm != null) {
                savedata3();
            }

        }

        if (shitu && Index.debugbj) {
            if (ywc >= totalquyu) {
                File tempf3 = new File(Index.getSDPath() + "//shitu/" + Index.picnum + "/1");
                tempf3.mkdirs();
            } else {
                File tempf3 = new File(Index.getSDPath() + "//shitu/" + Index.picnum + "/0");
                tempf3.mkdirs();
            }
        }
        super.onPause();
    }

    public void savedata3() {
        Bitmap bitmap = App.getInstance().imageZoom(bm, 500, 500).copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();

        paint.setAlpha(255);

        Rect test_Rect1 = new Rect(0, 0, bm3.getWidth(), bm3.getHeight());
        Rect test_Rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAlpha(xgsd * 255 / 100);
        canvas.drawBitmap(bm3, test_Rect1, test_Rect2, paint);
        try {
            App.getInstance().saveImagetosd(bitmap, "//piccache/" + picnum + "/", "data3");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void samplechange(View view) {
        sampleshow = sampleshow ^ true;
        if (sampleshow) {
            switch_sample.openSwitch();
            imageviewsample.setVisibility(View.VISIBLE);
            App.getInstance().inform_toastcenter(this, "打开参考图");

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "开启");
            MobclickAgent.onEvent(this, "setsample", map);
        } else {
            switch_sample.closeSwitch();
            imageviewsample.setVisibility(View.GONE);
            App.getInstance().inform_toastcenter(this, "关闭参考图");

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "关闭");
            MobclickAgent.onEvent(this, "setsample", map);
        }
    }

    public void tusegao(View view) {
        imagebj = 1;
        imageview.setImageBitmap(bm);
        imageview.setVisibility(imageview.VISIBLE);
        imageview3.setVisibility(imageview3.VISIBLE);
        imageview2.setVisibility(imageview2.INVISIBLE);

    }

    public void yuantu(View view) {
        qusecancel();
        jiesuodone();
    }

    public void jiesuodone() {
        imagebj = 2;

        if (bm == null) {
            App.getInstance().inform_toast(this, "手机内存不足，退出页面");
            finishbj = true;
            return;
        }

        if (shilibm != null) {
            imageview.setImageBitmap(shilibm);
            imageview.setVisibility(imageview.VISIBLE);
            imageview2.setVisibility(imageview2.INVISIBLE);
            imageview3.setVisibility(imageview3.INVISIBLE);
        }
    }

    public void wcquyu(View view) {

        qusecancel();

        imagebj = 3;

        int totaltemp = bm.getWidth() * bm.getHeight();
        int[] templ = new int[totaltemp];
        int fengetemp;

        for (int i = 0; i < bm.getHeight(); i++) {
            for (int j = 0; j < bm.getWidth(); j++) {
                fengetemp = fengedata[i * bm.getWidth() + j];
                int r1 = (fengetemp & 0xff0000) >> 16;
                int g1 = (fengetemp & 0xff00) >> 8;
                int b1 = fengetemp & 0xff;
                r1 = (r1 - 25) / 20;
                g1 = (g1 - 25) / 20 * 10;
                b1 = (b1 - 25) / 20 * 100;
                fengetemp = r1 + g1 + b1;

                if (fengetemp >= 0 && fengetemp < finishquyu.length && finishquyu[fengetemp]) {
                    templ[i * bm.getWidth() + j] = -1895;
                } else {
                    templ[i * bm.getWidth() + j] = -7820326;
                }

            }
        }

        Bitmap tempbitmap = Bitmap.createBitmap(templ, bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        imageview.setImageBitmap(tempbitmap);
        imageview.setVisibility(imageview.VISIBLE);
        imageview2.setVisibility(imageview2.INVISIBLE);
        imageview3.setVisibility(imageview3.INVISIBLE);

        File ftemp = new File(Index.getSDPath() + "/wcqy1");
        if (!ftemp.exists()) {
            App.getInstance().inform_toastcenter(Huatu.this, "黄色为已涂色区域，蓝色为未涂色区域~~", 3000);
            ftemp.mkdirs();
        }

    }

    public void cankao(View view) {
        if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
            return;
        } else {
            timepicclick = System.currentTimeMillis();
        }

        qusecancel();

        if (shitu) {
            informfb();
        } else {
            Bundle b = new Bundle();
            b.putInt("mode", 0);
            Intent intent = new Intent(this, Cankao.class);
            intent.putExtras(b);
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    public void back(View v) {
        exit();
    }

    public void exit() {
        qusecancel();

        if (shitu) {
            //返回时删除临时文件夹
            File f = new File(Index.getSDPath() + "//piccache/" + picnum);
            if (f.exists()) {
                App.getInstance().deleteDir(f);
            }

            informsave();
        } else {
            finish();
            overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
        }

    }

    public boolean wechatsend = false;
    public boolean alipaysend = false;

    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)));
    }

    private void genPayReq() {
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_MCH_ID";
        req.prepayId = resultunifiedorder.get("prepay_id");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(App.getInstance().genTimeStamp());

        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        new MyThread(2, 1640, App.getInstance().genAppSign(signParams)).start();
    }

    private void sendPayReq() {
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        msgApi.sendReq(req);
        wechatsend = true;
    }

    public void alipay(final String orderInfo, final int kind) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(Huatu.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                alipaysend = true;

                Message msg = new Message();
                msg.what = -1;
                msg.obj = result;
                msg.arg1 = kind;
                myHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void wechatpay(final String wechatname) {
        if (msgApi == null) {
            msgApi = WXAPIFactory.createWXAPI(this, null);
        }

        new GetPrepayIdTask(wechatname).execute();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // 创建IOpenApi的实例，并调用handleIntent方法，最后，接入方需要实现IOpenApiListener的onOpenResponc回调操作。
        OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID").handleIntent(intent, this);

    }

}
