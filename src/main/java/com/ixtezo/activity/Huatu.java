package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import com.app.hubert.guide.core.Controller;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.internet.TTAdManagerHolder;
import com.ixtezo.pallette.ColorPickerDialogFragment;
import com.ixtezo.pay.PayResult;
import com.ixtezo.pay.QpayApi;
import com.ixtezo.view.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Huatu extends BaseActivity implements IOpenApiListener {
    public SoundPool soundPool;
    public ImageButton tutorial, tsms, back, clear, colorzdy,
            undo, redo, cankao, find, xiangpica, music, star, bottomarrow, quseguan, palette, qiandao3, numplus, finish,
            inform, intro, jindutiao;
    public ImageButton[] colorbutton = new ImageButton[56];
    public ImageButton[] sekuai = new ImageButton[9];
    public ImageButton[] history = new ImageButton[5];
    public SeekBar rbar, gbar, bbar, sizebar;
    @BindView(R.id.huatuye)
    TextView huatuye;
    public RadioButton checkwcquyu, checktusegao, checkyuantu;
    public RadioGroup radiogroup;
    public LinearLayout zidingyiquyu, sekuaiquyu;
    public int imagebj = 1;
    public int color = 1, nongdu = 5;
    public boolean fenxiangbj = false;

    public static Bitmap bm;
    public static Bitmap bm3;
    public Bitmap bm2;

    //全局分区记录数组
    public static boolean[] finishquyu = new boolean[1000];
    public static int[] quyur = new int[1000];
    public static int[] quyug = new int[1000];
    public static int[] quyub = new int[1000];
    public static int[] quyux = new int[1000];
    public static int[] quyuy = new int[1000];
    public static int[] quyumode = new int[1000];
    public int[] colormemory = new int[56];

    //颜色历史数据
    public int[] colorhistory_r = new int[5];
    public int[] colorhistory_g = new int[5];
    public int[] colorhistory_b = new int[5];

    private ColorPickerDialogFragment fragment;

    //临时数组，用于撤销和回复
    public int[] rold = new int[2000], gold = new int[2000], bold = new int[2000], xold = new int[2000], yold = new int[2000], modeold = new int[2000];

    //全局填色记录
    public int[] orderx = new int[2000], ordery = new int[2000], orderr = new int[2000], orderg = new int[2000], orderb = new int[2000], ordermode = new int[2000];

    public int[] fengedata = null;
    public int[] shilidata = null;

    public int ckbsample = 1;

    public float scale1, scale1sample, lscale = 1.0F, lscalesample = 1.0F, pwidth, pheight, pwidthsample, pheightsample, py_x1, py_y1, py_x, py_y, py_x1sample, py_y1sample, py_xsample, py_ysample;
    public float scale = (float) 0.2, scalesample = (float) 0.2;
    public Matrix matrixstart = new Matrix();
    public Matrix matrixstartsample = new Matrix();

    @BindView(R.id.hscrol2)
    HorizontalScrollView hscrol2;

    private Controller guide1;

    public int fenxiangstep = 0;

    private ImageView imageview, imageview2, imageview3, imageviewsample, imageviewall;

    public View achor;

    public SwitchButton switch_sample;

    public long timepicclick = 0;
    public static int picnum = 101;

    public boolean musicplaybj = false;
    public long timemusicplay = 0;

    public int imgheight;

    //支付接口
    public static int alipayid = -1;
    public static int wechatpayid = -1;

    public static boolean supportcolor;

    IWXAPI msgApi;

    public int tzbj2 = 0;
    public boolean hisselect = false;
    public boolean sampleshow = false;
    public int samplewidth = 0;
    public int sampleheight = 0;
    public Bitmap shilibm = null;
    public LinearLayout hbmsquyu;
    public boolean newflag = true;
    public boolean videoadfinishflag = false;

    private boolean mHasShowDownloadActive = false;

    public boolean wechatsend =false;
    public boolean alipaysend =false;

    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {//支付宝支付结果
                PayResult payResult = new PayResult((Map) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                alipaysend = false;
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (msg.arg1 == 1634) {
                        int months;
                        if (App.price == 24) {
                            months = 3;
                        } else if (App.price == 42) {
                            months = 6;
                        } else if (App.price == 64) {
                            months = 12;
                        } else {
                            months = 1;
                        }
                        if (Index.huiyuan > 0) {
                            if (months >= 3) {
                                App.getInstance().inform(Huatu.this, "赠送奖励将在退出重新登录后生效~");
                            }
                            App.getInstance().inform(Huatu.this, "支付成功，会员有效期增加" + months + "个月！");
                            Index.huiyuan += months;
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar calendar = Calendar.getInstance();
                            if (Index.huiyuanexpire.equals("未知")) {
                                calendar.setTime(new Date());
                            } else {
                                String[] parts = Index.huiyuanexpire.split("-");
                                if (parts != null && parts.length == 3) {
                                    try {
                                        int year = Integer.parseInt(parts[0]);
                                        int month = Integer.parseInt(parts[1]);
                                        int day = Integer.parseInt(parts[2]);
                                        if (year >= 2018 && month >= 1 && month <= 12 && day >= 1 && day <= 31) {
                                            calendar.set(year, month - 1, day);
                                        } else {
                                            calendar.setTime(new Date());
                                        }
                                    } catch (Throwable e) {
                                        calendar.setTime(new Date());
                                    }
                                } else {
                                    calendar.setTime(new Date());
                                }
                            }
                            calendar.add(Calendar.MONTH, months);
                            Index.huiyuanexpire = format.format(calendar.getTime());
                        } else {
                            if (months >= 3) {
                                App.getInstance().inform(Huatu.this, "赠送奖励将在退出重新登录后生效~");
                            }
                            App.getInstance().inform(Huatu.this, "支付成功，会员已开通！");
                            Index.huiyuan = months;
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(new Date());
                            calendar.add(Calendar.MONTH, months);
                            Index.huiyuanexpire = format.format(calendar.getTime());
                        }
                        new MyThread(2, 1636, alipayid).start();
                        colorunlock(true);
                    }
                } else {
                    App.getInstance().inform(Huatu.this, "支付失败");
                    new MyThread(2, 1637, alipayid).start();
                }
            } else if (msg.what == -2) {//微信支付，App签名
                req = new PayReq();
                genPayReq();
            } else if (msg.what == -3) {
                req.sign = (String) msg.obj;
                sendPayReq();
            } else if (msg.what == 12) {
                tzresult();
            } else if (msg.what == 746) {
                alipay((String) msg.obj, msg.arg1);
            } else if (msg.what == 747) {
                App.getInstance().inform_toast(Huatu.this, "系统出错，跳转失败");
            } else if (msg.what == 748) {
                wechatpay((String) msg.obj);
            } else if (msg.what == 20) {
                if (fenxiangstep == 2) {
                    fenxiangstep = 0;
                    Intent intent = new Intent(Huatu.this, VipCharge.class);
                    startActivityForResult(intent, 58);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
            } else if (msg.what == 69) {//渐隐
                float alpha = msg.arg1 / 100.0F;
                if (alpha < 0.0F) {
                    alpha = 0.0F;
                } else if (alpha > 1.0F) {
                    alpha = 1.0F;
                }
                if (imageview2.getVisibility() == View.VISIBLE) {
                    imageview2.setAlpha(alpha);
                }
                if (alpha < 0.05F) {
                    jianbian = false;
                    imageview2.setVisibility(View.INVISIBLE);
                }
            } else if (msg.what == 404) {
                Huatu.this.finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            } else if (msg.what == 611) {
                App.getInstance().inform_toast(Huatu.this, "跳转失败！");
            } else if (msg.what == 620) {
                App.getInstance().inform_toast(Huatu.this, "账号信息有误，登录失败");
            } else if (msg.what == 621) {
                App.getInstance().inform_toast(Huatu.this, "登录超时，请检查网络连接");
            } else if (msg.what == 785) {
                App.getInstance().inform(Huatu.this, "发送失败！");
            } else if (msg.what == 787) {
                App.getInstance().inform(Huatu.this, "验证失败！");
            } else if (msg.what == 788) {
                App.getInstance().inform_toast(Huatu.this, "验证过于频繁，请稍后再试~");
            } else if (msg.what == 789) {//验证码已发送，弹出输入框
                HashMap<String, String> map = new HashMap<>();
                map.put("kind", "login");
                MobclickAgent.onEvent(Huatu.this, "yanzhengma", map);
                App.getInstance().inform_toast(Huatu.this, "发送成功！请查收验证码并在60秒内输入~");
                identifystarttime = System.currentTimeMillis();
                final EditText input = new EditText(Huatu.this);
                input.setText("");
                AlertDialog.Builder builder = new AlertDialog.Builder(Huatu.this);
                builder.setTitle("输入验证码").setIcon(R.drawable.logosmall).setView(input)
                        .setCancelable(false);
                //通过反射设置mShowing控制对话框是否关闭
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        String code = input.getText().toString();
                        long elapsed = System.currentTimeMillis() - identifystarttime;
                        if (elapsed > 60000L) {
                            App.getInstance().inform(Huatu.this, "已超时！");
                            try {
                                Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialogInterface, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code.replaceAll(" ", "").equals("")) {
                            App.getInstance().inform(Huatu.this, "验证码不能为空！");
                            try {
                                Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialogInterface, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code.length() <= 6 && code.length() >= 4) {
                            try {
                                Long.parseLong(code);
                                new MyThread(2, 1770, code).start();
                                try {
                                    Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    field.set(dialogInterface, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                App.getInstance().inform(Huatu.this, "请输入数字！");
                            }
                        } else {
                            App.getInstance().inform(Huatu.this, "验证码长度不对！");
                            try {
                                Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialogInterface, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        try {
                            Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialogInterface, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.show();
            } else if (msg.what == 801) {//QQ支付
                PayApi payApi;
                try {
                    payApi = QpayApi.getPayApi((String) msg.obj, "_huatu");
                } catch (QpayApi.QpayException e) {
                    App.getInstance().inform_toast(Huatu.this, "连接失败");
                    return;
                }
                try {
                    QpayApi.executeApi(Huatu.this, payApi);
                } catch (QpayApi.QpayException e) {
                    App.getInstance().inform_toast(Huatu.this, "QQ版本不兼容");
                }
            } else if (msg.what == 864) {
                if (dialog != null) {
                    dialog.cancel();
                }
                App.getInstance().inform(Huatu.this, "请求开启失败");
            }
        }
    };

    private static final int SDK_PAY_FLAG = -1;
    private static final int SDK_WECHATPAY_FLAG = -2;
    private static final int SDK_WECHATPAY_FLAG2 = -3;

    PayReq req;
    Map<String,String> resultunifiedorder;

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if(tzbj2==1||tzbj2==2){
                App.getInstance().inform_toast(Huatu.this,true,"正在跳转到微信，请稍后~~");
            }

            if (tzbj2==3) {
                App.getInstance().inform_toast(Huatu.this,true,"正在跳转到qq，请稍后~~");
            } else if (tzbj2==4) {
                App.getInstance().inform_toast(Huatu.this,true,"正在跳转到qzone，请稍后~~");
            }
        }

        @Override
        public void onResult( SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            App.getInstance().inform_toast(Huatu.this,true,"分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (setbj) {
                xgsd = sizebar.getProgress() * 5;
                imageview3.setAlpha((float) xgsd / 100);
                nongdutextset(xgsd + "%");
            } else {

                if (color == 32) {
                    float[] s = new float[3];
                    s[0] = gbar.getProgress();
                    s[1] = (float) bbar.getProgress() / 100;
                    s[2] = (float) rbar.getProgress() / 100;
                    int colorx = Color.HSVToColor(s);
                    colorzdy.setBackgroundColor(colorx);

                    hisselect=false;
                    historyhide();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public int totalquyu0 = 10;

    public boolean dipeichange = false;

    public String mingming = "", guanjianci = "", fenlei = "", tougaoliuyan = "", originauthor = "";
    public boolean tougaobj = false;
    public boolean tougaobj2 = false;

    public boolean huatuactive = false;
    public long identifystarttime = 0;

    public int ywcold = -1;
    public int js = 0;
    public int ywc = 0;
    public int chuangxin = 100;
    public int xiangsi = 0;

    public int juanzengloginbj = 0;

    public int soundfinishfenqu = 0;

    public boolean jianbian = false;
    public int soundfinishall = 0;

    public int soundfinish = 0;

    public boolean finishbj = false;

    public boolean qusebj = false;

    public boolean[] fenquuse = new boolean[1000];

    public boolean yinxiao = true;

    public int totalquyu = 10;

    public int kadunjs = 0;

    public boolean xpbj = false;
    public int hbjs = 0;
    public int xgsd = 100;

    public boolean setbj = false;

    public int tsmode = 0;
    public boolean firstmodebj = false;

    public String dir0;

    public TextView historytxt;

    public String name = "";

    public int orderjs = 0;
    public boolean[] orderkind = new boolean[2000];
    public int ordermax = 0;

    public int ckb = 1;
    public int dis = 20;

    public long timestartcheck = 0;
    public long timestartcheck2 = 0;

    public Bitmap bmresult = null;

    public TextView nongdutext;

    public boolean finishnotice = false;

    public static boolean baishi;
    public static boolean shitu;

    EditText fabucontent = null;
    public boolean fabucontentbj = false;
    public int fbkind = 1;
    public int fabucontentlengthold = 0;
    public ArrayList<String> atuid = new ArrayList<>();

    private FrameLayout mExpressContainer;
    private TTNativeExpressAd mTTAd;
    private Context mContext;
    private long startTime = 0;
    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd mttFullVideoAd = null;
    private boolean mHasShowDownload = false;

    private void initTTSDKConfig() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        //申请部分权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
    }

    private void initView() {
        mExpressContainer = (FrameLayout) findViewById(R.id.express_container);
        mExpressContainer.setVisibility(View.GONE);
    }

}
