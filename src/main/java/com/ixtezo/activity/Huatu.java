/*
 * Runs a tap-to-fill colouring screen. It loads a line-art layer, a region map and a reference
 * image for one picture, then paints tapped regions onto a shared canvas bitmap. Per-region colour
 * records and the undo/redo logs are kept in parallel arrays. Touches on the main view are mapped
 * to bitmap coordinates and fed to the fill routine, the eraser or the colour picker; each new
 * fill also updates the progress strip and plays the star animation. On pause, progress is written
 * to the picture's cache folder, and onCreate reads it back, so the c.txt layout written in
 * onPause and the reader must stay in step. Purchases and server calls go through socket threads
 * whose replies come back as numbered messages to one Handler, and a polling thread turns flags
 * such as finishbj and videoadfinishflag into messages on the UI thread.
 */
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
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import com.alipay.sdk.app.PayTask;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.ixtezo.tool.DislikeDialog;
import com.ixtezo.tool.MD5;
import com.ixtezo.tool.TToast;
import java.io.File;
import java.io.FileWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import android.net.Uri;
import android.os.Vibrator;
import android.view.KeyEvent;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.ixtezo.util.VideoAdUtil;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import com.plattysoft.leonids.ParticleSystem;
import com.ixtezo.data.Constants;
import java.io.InputStream;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.ViewGroup;
import android.media.AudioManager;
import butterknife.ButterKnife;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import android.util.Log;
import android.widget.Toast;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import org.json.JSONObject;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.MotionEvent;
import com.ixtezo.util.Util;

/**
 * Implements IOpenApiListener so the QQ wallet SDK can hand its payment result to onOpenResponse,
 * both from onNewIntent and from the launch intent handled in onCreate.
 */
public class Huatu extends BaseActivity implements IOpenApiListener {
    /**
     * Created in onCreate with room for up to 10 simultaneous streams. The sound ids loaded there
     * are played by tuse, finish and jindutiaogengxin, and each play is wrapped so that a failure
     * does not stop the caller.
     */
    public SoundPool soundPool;
    /**
     * Assigned by findViewById in ui(), which onCreate calls before any of these buttons is used.
     * inform and intro are looked up at the end of ui() and start GONE.
     */
    public ImageButton tutorial, tsms, back, clear, colorzdy,
            undo, redo, cankao, find, xiangpica, music, star, bottomarrow, quseguan, palette, qiandao3, numplus, finish,
            inform, intro, jindutiao;
    /**
     * Indices 0-27 are the first palette block and 28-55 the second. The free/member split is 0-9
     * and 28-37.
     */
    public ImageButton[] colorbutton = new ImageButton[56];
    /**
     * The nine shade swatches of the current palette colour. The swatch at nongdu-1 carries the
     * tick image set by sanjiaoshow, and sanjiaohide clears it.
     */
    public ImageButton[] sekuai = new ImageButton[9];
    /**
     * Five recent-colour buttons. Slot 4 is the most recent, matching the order kept in
     * colorhistory_r, colorhistory_g and colorhistory_b by the touch handler.
     */
    public ImageButton[] history = new ImageButton[5];
    /**
     * Despite their names, rbar, gbar and bbar are the HSV sliders of the custom colour 32: rbar
     * is value, gbar is hue in degrees and bbar is saturation. While setbj is true, sizebar sets
     * the line-art opacity in 5% steps.
     */
    public SeekBar rbar, gbar, bbar, sizebar;
    @BindView(R.id.huatuye)
    TextView huatuye;
    /**
     * The three layer choices handled by change(). checkyuantu is hidden in ui(), so only the fill
     * layer and the finished-region map can be picked from the group.
     */
    public RadioButton checkwcquyu, checktusegao, checkyuantu;
    /**
     * Its change listener is installed in ui() before checktusegao is checked, so change() already
     * runs once during setup.
     */
    public RadioGroup radiogroup;
    /**
     * colorpublic makes one of these visible together with hbmsquyu: the custom-colour sliders for
     * colour 32, otherwise the shade swatches.
     */
    public LinearLayout zidingyiquyu, sekuaiquyu;
    /**
     * Which layer the main view shows: 1 is the fill canvas, 2 the reference image and 3 the
     * finished/unfinished map. undo, redo, clearpro, quse and the touch handler all branch on it.
     */
    public int imagebj = 1;
    /**
     * nongdu starts at 5, the same value onCreate writes into every colormemory slot, so a colour
     * picked for the first time shows its middle shade.
     */
    public int color = 1, nongdu = 5;
    /**
     * Set when the unlock image is shown. MyThread2 clears it and posts message 20 once
     * imageviewall is no longer visible, and message 20 opens VipCharge when fenxiangstep is 2.
     */
    public boolean fenxiangbj = false;

    /**
     * The fill canvas, static and shared. tuse, cachu and undo replace it with a new bitmap built
     * from a pixel array rather than drawing into it, so imageview has to be pointed at the new
     * object after each change. onDestroy recycles it and sets it to null.
     */
    public static Bitmap bm;
    /**
     * The region arrays and bitmaps are static, so they outlive the activity; onCreate resets them
     * every time.
     */
    public static Bitmap bm3;
    /**
     * A copy of the canvas taken before a user fill. imageview2 shows it while MyThread8 fades it
     * out; it stays null when the copy fails.
     */
    public Bitmap bm2;

    //全局分区记录数组
    public static boolean[] finishquyu = new boolean[1000];
    /**
     * The quyu arrays hold one record per region index decoded from fengedata: the last fill
     * colour, the tap point that produced it and the fill mode. x and y are -1 when no tap point
     * is known, and cachu and tuse then fall back to the current tap.
     */
    public static int[] quyur = new int[1000];
    public static int[] quyug = new int[1000];
    public static int[] quyub = new int[1000];
    public static int[] quyux = new int[1000];
    public static int[] quyuy = new int[1000];
    public static int[] quyumode = new int[1000];
    /**
     * The remembered shade of each palette colour, 1-based like nongdu. onCreate fills it with 5,
     * sekuai() stores the user's choice, and colorpublic restores it when the colour is selected
     * again.
     */
    public int[] colormemory = new int[56];

    //颜色历史数据
    public int[] colorhistory_r = new int[5];
    public int[] colorhistory_g = new int[5];
    public int[] colorhistory_b = new int[5];

    /**
     * Created in onCreate. Its listener passes the picked colour to findcolor, and palette() shows
     * it seeded from the current bar values.
     */
    private ColorPickerDialogFragment fragment;

    //临时数组，用于撤销和回复
    public int[] rold = new int[2000], gold = new int[2000], bold = new int[2000], xold = new int[2000], yold = new int[2000], modeold = new int[2000];

    //全局填色记录
    public int[] orderx = new int[2000], ordery = new int[2000], orderr = new int[2000], orderg = new int[2000], orderb = new int[2000], ordermode = new int[2000];

    /**
     * Region map pixels, row-major at bm3's size. Each region has a single colour whose channels
     * encode its index as decimal digits, and pure black belongs to no region. tuse, cachu, find
     * and wcquyu index it with bm's width, so the canvas must be the same size.
     */
    public int[] fengedata = null;
    /**
     * Reference image pixels at bm3's size. They drive fill modes 1 and the gradient mode in tuse,
     * and tzresult compares stored colours against them.
     */
    public int[] shilidata = null;

    /**
     * Which side matrixset2 fitted the sample to: 1 for width, 2 for height.
     */
    public int ckbsample = 1;

    //以下是控制平移的参数
    public float scale1, scale1sample, lscale = 1.0F, lscalesample = 1.0F, pwidth, pheight, pwidthsample, pheightsample, py_x1, py_y1, py_x, py_y, py_x1sample, py_y1sample, py_xsample, py_ysample;
    /**
     * The scale stays at 0.2 only until matrixset or matrixset2 computes the fit scale in
     * onCreate.
     */
    public float scale = (float) 0.2, scalesample = (float) 0.2;
    /**
     * Saved by matrixset after the first fit. TouchListener restores it when a gesture leaves the
     * zoom below 0.33.
     */
    public Matrix matrixstart = new Matrix();
    public Matrix matrixstartsample = new Matrix();

    /**
     * Bound by ButterKnife in onCreate and used only as the second highlight of the guide.
     */
    @BindView(R.id.hscrol2)
    HorizontalScrollView hscrol2;

    /**
     * Built by setGuidePage. tutorial() calls resetLabel on it before building the guide again, so
     * the guide must have been built once in ui() first.
     */
    private Controller guide1;

    /**
     * 2 means the unlock image has been shown from the member-only path. Message 20 then opens
     * VipCharge and resets it to 0.
     */
    public int fenxiangstep = 0;

	//================画图主界面===================
    private ImageView imageview, imageview2, imageview3, imageviewsample, imageviewall;

    /**
     * A common reference for screen coordinates. tuse subtracts its screen position so that both
     * ends of the star animation are in its frame.
     */
    public View achor;

    /**
     * Switch for the floating reference view. ui() and samplechange keep its state in step with
     * sampleshow.
     */
    public SwitchButton switch_sample;

    /**
     * A debounce stamp shared by cankao and finish, so a tap on either button blocks both for a
     * second.
     */
    public long timepicclick = 0;
    /**
     * The cache folder number. onCreate sets it from Index.picnum, adding 100000000 in shitu mode,
     * and onPause and onDestroy test it against that offset. onResume and onCreate treat a value
     * under 101 as a reason to exit.
     */
    public static int picnum = 101;

    /**
     * Together with timemusicplay, this is polled by MyThread2, which posts message 15 five
     * seconds after the stamp and clears the flag.
     */
    public boolean musicplaybj = false;
    public long timemusicplay = 0;

    /**
     * Set by ui() to the height left for the drawing views after every toolbar row.
     */
    public int imgheight;

    //支付接口
    public static int alipayid = -1;
    public static int wechatpayid = -1;

    /**
     * Set in onCreate. It is true when the line art is mostly transparent; false makes onCreate
     * rebuild bm3 as a black alpha mask.
     */
    public static boolean supportcolor;

    /**
     * The WeChat API handle, created in juanzeng or wechatpay before any payment request is sent
     * through it.
     */
    IWXAPI msgApi;

    /**
     * Read by umShareListener.onStart to pick which redirect toast to show.
     */
    public int tzbj2 = 0;
    /**
     * Set after a history pick. The next fill moves the tick to slot 4; moving a custom slider or
     * calling colorpublic clears it.
     */
    public boolean hisselect = false;
    /**
     * Read only at the start of ui() to set the switch's initial state.
     */
    public boolean sampleshow = false;
    /**
     * Size of the sample view. onCreate sets these to half of width and imgheight and then shrinks
     * one of them to the reference image's aspect ratio before matrixset2 reads them.
     */
    public int samplewidth = 0;
    public int sampleheight = 0;
    //范本图片
    public Bitmap shilibm = null;
    /**
     * The line-art opacity panel. hbset shows it, and colorpublic hides it again.
     */
    public LinearLayout hbmsquyu;
    /**
     * Cleared when saved progress with at least one finished region is loaded, and set again by
     * the clear dialog.
     */
    public boolean newflag = true;
    /**
     * Set by the full-screen video ad's close callback. MyThread2 turns it into message 12, which
     * runs tzresult.
     */
    public boolean videoadfinishflag = false;

    private boolean mHasShowDownloadActive = false;

    /**
     * Set by sendPayReq when a request goes to the WeChat client. onResume warns once if it is
     * still set while Index.wechatfinish holds no result.
     */
    public boolean wechatsend =false;
    /**
     * Set on the payment thread once payV2 returns, and cleared by message -1 on the handler.
     */
    public boolean alipaysend =false;

    /**
     * Network and SDK callbacks that need the UI post here by message code so their work runs on
     * the main looper. Codes come from MyThread replies, the payment steps, MyThread8's fade and
     * MyThread2's polling.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {//支付宝支付结果
                // PayResult wraps the map returned by PayTask.payV2. Only the status string 9000
                // takes the success path below.
                PayResult payResult = new PayResult((Map) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                alipaysend = false;
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Only a reply whose arg1 is 1634, copied by MyThread from the request kind,
                    // extends the months here.
                    if (msg.arg1 == 1634) {
                        // Maps the price tier to months: 24 gives 3, 42 gives 6, 64 gives 12, and
                        // any other price, including the 12 tier from juanzeng, gives 1.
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
                        // With Index.huiyuan above zero, the months are added both to the counter
                        // and to the stored expiry. Otherwise the counter is replaced and the
                        // expiry is counted from today.
                        if (Index.huiyuan > 0) {
                            if (months >= 3) {
                                App.getInstance().inform(Huatu.this, "赠送奖励将在退出重新登录后生效~");
                            }
                            App.getInstance().inform(Huatu.this, "支付成功，会员有效期增加" + months + "个月！");
                            Index.huiyuan += months;
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar calendar = Calendar.getInstance();
                            // The expiry is stored as yyyy-MM-dd text. The placeholder string, a
                            // wrong field count, a parse error or an out-of-range field each
                            // restart the count from today.
                            if (Index.huiyuanexpire.equals("未知")) {
                                calendar.setTime(new Date());
                            } else {
                                String[] parts = Index.huiyuanexpire.split("-");
                                if (parts != null && parts.length == 3) {
                                    try {
                                        int year = Integer.parseInt(parts[0]);
                                        int month = Integer.parseInt(parts[1]);
                                        int day = Integer.parseInt(parts[2]);
                                        // Ranges are checked before Calendar.set, because a
                                        // lenient Calendar would roll an out-of-range month or day
                                        // into a different date instead of failing.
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
                            // Calendar.add clamps the day to the target month's length, so a
                            // stored day 31 plus one month into a 30-day month lands on day 30.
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
                        // Reports success to the server with the order id. MyThread retries this
                        // kind after a failed exchange.
                        new MyThread(2, 1636, alipayid).start();
                        // Paints the locked colour frames with the unlocked background straight
                        // away, without waiting for a restart.
                        colorunlock(true);
                    }
                } else {
                    // Any status other than 9000 is reported as failure with kind 1637 and the
                    // order id.
                    App.getInstance().inform(Huatu.this, "支付失败");
                    new MyThread(2, 1637, alipayid).start();
                }
            } else if (msg.what == -2) {//微信支付，App签名
                // -2 arrives from GetPrepayIdTask after resultunifiedorder has been stored.
                // genPayReq reads that map, so it must not run before the task's result is kept.
                req = new PayReq();
                genPayReq();
            } else if (msg.what == -3) {
                // -3 carries the signature the server computed for req, which genPayReq filled
                // during the -2 step. Only after this is the request complete enough to send.
                req.sign = (String) msg.obj;
                sendPayReq();
            } else if (msg.what == 12) {
                // Posted by MyThread2 after the video ad closes, so the result screen opens once
                // the ad is gone.
                tzresult();
            } else if (msg.what == 746) {
                // The order string from a MyThread order request. The request kind travels in arg1
                // and comes back with the payment result.
                alipay((String) msg.obj, msg.arg1);
            } else if (msg.what == 747) {
                App.getInstance().inform_toast(Huatu.this, "系统出错，跳转失败");
            } else if (msg.what == 748) {
                // The string from a WeChat order request becomes the body that GetPrepayIdTask
                // posts.
                wechatpay((String) msg.obj);
            } else if (msg.what == 20) {
                // Opens VipCharge only if the member-only path set fenxiangstep to 2. The result
                // returns under request code 58, which unlocks colours when membership is now
                // active.
                if (fenxiangstep == 2) {
                    fenxiangstep = 0;
                    Intent intent = new Intent(Huatu.this, VipCharge.class);
                    startActivityForResult(intent, 58);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
            } else if (msg.what == 69) {//渐隐
                // arg1 is alpha times 100, sent by MyThread8 in steps of 10. The value is clamped
                // to 0..1 before use.
                float alpha = msg.arg1 / 100.0F;
                if (alpha < 0.0F) {
                    alpha = 0.0F;
                } else if (alpha > 1.0F) {
                    alpha = 1.0F;
                }
                if (imageview2.getVisibility() == View.VISIBLE) {
                    imageview2.setAlpha(alpha);
                }
                // The last step posts 0, so the fade ends here, clearing jianbian and hiding the
                // layer so that a new fade can start.
                if (alpha < 0.05F) {
                    jianbian = false;
                    imageview2.setVisibility(View.INVISIBLE);
                }
            } else if (msg.what == 404) {
                // Posted by MyThread2 two seconds after finishbj is set. Every exit that goes
                // through the flag ends here.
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
                // Posted when the server accepts a phone number (reply 21 to kind 1769). It logs
                // the analytics event and opens the code dialog.
                HashMap<String, String> map = new HashMap<>();
                map.put("kind", "login");
                MobclickAgent.onEvent(Huatu.this, "yanzhengma", map);
                App.getInstance().inform_toast(Huatu.this, "发送成功！请查收验证码并在60秒内输入~");
                // Starts the 60-second window that the confirm button checks.
                identifystarttime = System.currentTimeMillis();
                final EditText input = new EditText(Huatu.this);
                input.setText("");
                AlertDialog.Builder builder = new AlertDialog.Builder(Huatu.this);
                // setCancelable(false) means the dialog can only be left through its buttons.
                builder.setTitle("输入验证码").setIcon(R.drawable.logosmall).setView(input)
                        .setCancelable(false);
                //通过反射设置mShowing控制对话框是否关闭
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        String code = input.getText().toString();
                        // More than 60000 ms since the code was sent counts as expired.
                        long elapsed = System.currentTimeMillis() - identifystarttime;
                        if (elapsed > 60000L) {
                            App.getInstance().inform(Huatu.this, "已超时！");
                            try {
                                // Writes true into the dialog's inherited mShowing field by
                                // reflection. The empty and wrong-length branches write false
                                // instead, and reflection failures are only printed.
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
                                // The value is parsed only to validate the text; the original
                                // string is what gets sent.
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
                // The server string becomes a QQ wallet PayApi. The two catch blocks tell a bad
                // server reply apart from a client that cannot run the request.
                PayApi payApi;
                try {
                    payApi = QpayApi.getPayApi((String) msg.obj, "_huatu");
                } catch (QpayApi.QpayException e) {
                    App.getInstance().inform_toast(Huatu.this, "连接失败");
                    return;
                }
                // The result comes back through onNewIntent and onOpenResponse, not through this
                // call.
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

    /**
     * Created in message -2, filled by genPayReq, completed with its sign in message -3, then sent
     * by sendPayReq.
     */
    PayReq req;
    /**
     * Holds the decoded unified-order reply set by GetPrepayIdTask. genPayReq reads prepay_id from
     * it.
     */
    Map<String,String> resultunifiedorder;

    /**
     * Only the start and error callbacks show toasts. tzbj2 picks the start message, and the
     * result and cancel callbacks do nothing.
     */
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

    /**
     * Shared by sizebar and the three colour bars. The setbj flag, not the bar that moved, decides
     * which role a change has.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (setbj) {
                // sizebar runs from 0 to 20, so xgsd moves in 5% steps. For example, progress 12
                // gives 60 and a view alpha of 0.6.
                xgsd = sizebar.getProgress() * 5;
                imageview3.setAlpha((float) xgsd / 100);
                nongdutextset(xgsd + "%");
            } else {

                // Only the custom colour 32 previews live. The HSV array takes the hue from gbar,
                // the saturation from bbar/100 and the value from rbar/100.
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

    /**
     * The number of region records written to c.txt and read back from it, and the range tzresult
     * scores. It comes from the total folder name and defaults to 10; in shitu mode it equals the
     * region count.
     */
    public int totalquyu0 = 10;

    /**
     * Set when a saved canvas had to be rescaled to the template, so that stored tap points from
     * c.txt are dropped.
     */
    public boolean dipeichange = false;

    public String mingming = "", guanjianci = "", fenlei = "", tougaoliuyan = "", originauthor = "";
    public boolean tougaobj = false;
    public boolean tougaobj2 = false;

    /**
     * True from onCreate until onDestroy. clear and informfb do nothing while it is false, and
     * some notices receive it as an argument.
     */
    public boolean huatuactive = false;
    public long identifystarttime = 0;

    /**
     * The count jindutiaogengxin drew last. -1 forces the first draw.
     */
    public int ywcold = -1;
    /**
     * The write index of the fill history. tzresult also passes it to Result.
     */
    public int js = 0;
    /**
     * The number of regions currently counted as filled. Completion is ywc >= totalquyu.
     */
    public int ywc = 0;
    /**
     * Set by tzresult from the colour difference against the reference and passed to Result. The
     * two add up to 100.
     */
    public int chuangxin = 100;
    public int xiangsi = 0;

    public int juanzengloginbj = 0;

    /**
     * The sound id played by tuse when a region is filled for the first time.
     */
    public int soundfinishfenqu = 0;

    /**
     * True while a fade thread runs. Clearing it stops MyThread8 at its next step, and tuse starts
     * no new fade while it is set.
     */
    public boolean jianbian = false;
    public int soundfinishall = 0;

    public int soundfinish = 0;

    /**
     * An exit request. MyThread2 waits 2 s and posts 404, which finishes the activity.
     */
    public boolean finishbj = false;

    /**
     * Colour-pick mode. The next tap samples a colour instead of filling, and many actions clear
     * it through qusecancel.
     */
    public boolean qusebj = false;

    /**
     * Marks regions large enough to need filling. onCreate counts them into totalquyu.
     */
    public boolean[] fenquuse = new boolean[1000];

    /**
     * Sound effects switch, loaded from preferences in onCreate and toggled by music().
     */
    public boolean yinxiao = true;

    /**
     * Regions the user must fill. finish, find and jindutiaogengxin compare ywc against it.
     */
    public int totalquyu = 10;

    /**
     * Counts fills slower than 1500 ms. Three of them trigger the slow-device notice in tuse.
     */
    public int kadunjs = 0;

    /**
     * xpbj is eraser mode, set by xiangpica and cleared by xpcancel. clearpro resets hbjs to 0.
     */
    public boolean xpbj = false;
    public int hbjs = 0;
    /**
     * Line-art opacity in percent, from 0 to 100. It is saved as a folder name under sd/ and
     * applied both to imageview3 and to bm3 when saving composites.
     */
    public int xgsd = 100;

    /**
     * True while the line-art opacity panel is open. seekListener routes bar changes by it, and
     * colorxiaochu clears it.
     */
    public boolean setbj = false;

    /**
     * The fill mode recorded with each stroke. It starts at 0, and tuse treats any mode other than
     * 1 and 2 as the gradient fill.
     */
    public int tsmode = 0;
    public boolean firstmodebj = false;

    /**
     * The picture's cache folder path. The quse and shifan marker folders live under it.
     */
    public String dir0;

    public TextView historytxt;

    public String name = "";

    /**
     * orderjs is the redo-log cursor. Undo decrements it and redo advances it up to ordermax.
     */
    public int orderjs = 0;
    public boolean[] orderkind = new boolean[2000];
    public int ordermax = 0;

    /**
     * dis is set in onCreate to 20 dp in pixels.
     */
    public int ckb = 1;
    public int dis = 20;

    public long timestartcheck = 0;
    public long timestartcheck2 = 0;

    /**
     * The share image built by bmgenerate. The four share methods do nothing while it is null.
     */
    public Bitmap bmresult = null;

    public TextView nongdutext;

    public boolean finishnotice = false;

    /**
     * Reset to false on every onCreate.
     */
    public static boolean baishi;
    /**
     * Static, so the value is shared by every instance and outlives the activity. When true, ui()
     * swaps the cankao and finish icons.
     */
    public static boolean shitu;

    EditText fabucontent = null;
    public boolean fabucontentbj = false;
    public int fbkind = 1;
    public int fabucontentlengthold = 0;
    public ArrayList<String> atuid = new ArrayList<>();

    /**
     * The banner container. initView hides it, and the ad callbacks fill or hide it.
     */
    private FrameLayout mExpressContainer;
    private TTNativeExpressAd mTTAd;
    private Context mContext;
    private long startTime = 0;
    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd mttFullVideoAd = null;
    private boolean mHasShowDownload = false;

    /**
     * Creates the ad loader used by loadExpressAd. It must run before that call, which
     * dereferences mTTAdNative.
     */
    private void initTTSDKConfig() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        //申请部分权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
    }

    /**
     * The banner container starts GONE and is shown only once a load begins.
     */
    private void initView() {
        mExpressContainer = findViewById(R.id.express_container);
        mExpressContainer.setVisibility(View.GONE);
    }


    /**
     * Requests up to three banner ads at the given size in dp. Any exception is swallowed so the
     * screen still works without ads.
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        try {
            mExpressContainer.removeAllViews();
            mExpressContainer.setVisibility(View.VISIBLE);

            // setAdCount asks for three ads, but onNativeExpressAdLoad renders only the first one
            // returned.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(3)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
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
                    // An empty reply hides the container. Otherwise the first ad is rendered, and
                    // onRenderSuccess puts its view into the container.
                    if (ads == null || ads.size() == 0) {
                        mExpressContainer.setVisibility(View.GONE);
                        return;
                    }
                    MobclickAgent.onEvent(Huatu.this, "huatubannerad");
                    mTTAd = ads.get(0);
                    // Sets the banner's carousel interval to 30 seconds.
                    mTTAd.setSlideIntervalTime(30 * 1000);
                    bindAdListener(mTTAd);
                    startTime = System.currentTimeMillis();
                    mTTAd.render();
                }
            });
        } catch (Throwable e) {

        }

    }

    /**
     * Wires the render callback that places the ad view. Only ads of interaction type 4 also get a
     * download listener.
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

            // The container is cleared first so that a second render does not stack two views.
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
                // The flag only records that a download became active; it shows no message.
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

    /**
     * bindAdListener passes false for customStyle, so the SDK's default dislike dialog is used and
     * a choice removes the banner. The custom branch needs a non-empty filter word list.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // Without filter words the custom dialog would have nothing to list, so the ad is left
            // without one.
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

    /**
     * Reads the WeChat result stored in Index.wechatfinish. 1 extends membership the same way the
     * Alipay path does, any other nonzero value is reported as failure, and the flag is reset to 0
     * after either.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // One month is the default when the price matches none of the three larger tiers.
        int gtemp = 1;

        // 0 means no WeChat result is pending, so the else branch only checks for a request that
        // was sent but got no answer.
        if (Index.wechatfinish != 0) {
            if (Index.wechatfinish == 1) {

                if (App.price == 24) {
                    gtemp = 3;
                } else if (App.price == 42) {
                    gtemp = 6;
                } else if (App.price == 64) {
                    gtemp = 12;
                }

                // Same extend-or-start rule as message -1: active members add months to the stored
                // expiry, others count from today.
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

                // The success report carries the WeChat order id from the order request.
                new MyThread(2, 1638, wechatpayid).start();
                colorunlock(true);

            } else {
                // Any nonzero value other than 1 is reported to the server as a failure.
                new MyThread(2, 1639, wechatpayid).start();
            }

            // Clearing both flags here means a later resume does not report the same result twice.
            Index.wechatfinish = 0;
            wechatsend = false;
        } else {
            // A request was sent but no result arrived, so the user is told how to report it. The
            // warning shows once because the flag is then cleared.
            if (wechatsend) {
                App.getInstance().inform(Huatu.this, "微信支付结果获取失败，如已支付但尚未生效，请在主页‘我’-‘个人资料’-‘设置’-‘问题反馈’中提交反馈，管理员将进行处理", false);
                wechatsend = false;
            }
        }

        // A null canvas or a picnum under 101 schedules an exit through finishbj.
        if (bm == null || picnum < 101) {
            App.getInstance().inform_toast(this, "手机内存不足，退出页面");
            finishbj = true;
        }

    }

    /**
     * Saves progress only for normal pictures, where shitu is false and picnum is below the shitu
     * offset. It writes the canvas as data2, the opacity as a folder name, the region records to
     * c.txt and a composite thumbnail as data3.
     */
    @Override
    protected void onPause() {
        // Shitu trials are never saved here. Their folder is deleted by exit and onDestroy.
        if (!shitu && picnum < 100000000) {
            try {
                // A failure to save the canvas is ignored so that the text record is still
                // written.
                App.getInstance().saveImagetosd(bm, "//piccache/" + picnum + "/", "data2");
            } catch (Exception e) {

            }
            try {
                // c.txt is deleted first because the writer below opens in append mode. Without
                // the delete, each pause would stack another copy.
                File tempf1 = new File(Index.getSDPath() + "//piccache/" + picnum + "/c.txt");
                if (tempf1.exists()) {
                    tempf1.delete();
                }

                // The sd folder holds one subfolder named after xgsd. onCreate reads the first
                // entry's name back.
                File tempf2 = new File(Index.getSDPath() + "//piccache/" + picnum + "/sd/");
                if (tempf2.exists()) {
                    App.getInstance().deleteDir(tempf2);
                }
                tempf2 = new File(Index.getSDPath() + "//piccache/" + picnum + "/sd/" + xgsd);
                tempf2.mkdirs();

                // A failure anywhere in writing c.txt is swallowed, so an incomplete file can
                // remain. The reader's NumberFormatException branch resets all records in that
                // case.
                FileWriter fw = new FileWriter(Index.getSDPath() + "//piccache/" + picnum + "/c.txt", true);

                // With a positive Index.code the first line exceeds 1000, which is how onCreate
                // knows the newer layout with x and y per region follows.
                fw.write((Index.code + 1000) + "\r\n");
                fw.write(ywc + "\r\n");
                // totalquyu0 lines of 0/1 flags come first, then six lines per region in the order
                // r, g, b, x, y, mode. onCreate reads them back in the same order.
                for (int i = 0; i < totalquyu0; i++) {
                    if (finishquyu[i]) {
                        fw.write("1\r\n");
                    } else {
                        fw.write("0\r\n");
                    }
                }

                // Loops to totalquyu0, not totalquyu, so that the saved block count matches what
                // onCreate will read with the same total.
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

            // The thumbnail needs both bm and bm3, and savedata3 reads them without checking for
            // null.
            if (bm != null) {
                savedata3();
            }

        }

        // A debug marker in shitu mode: a folder named 1 or 0 under the picture's shitu path
        // records whether it was finished.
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

    /**
     * Builds a scaled copy of the canvas with imageZoom, draws the line art over it at xgsd
     * opacity and saves it as data3 in the picture's cache folder.
     */
    public void savedata3() {
        Bitmap bitmap = App.getInstance().imageZoom(bm, 500, 500).copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();

        paint.setAlpha(255);

        // The line art is stretched to the thumbnail's size, whatever bm3's own size is.
        Rect test_Rect1 = new Rect(0, 0, bm3.getWidth(), bm3.getHeight());
        Rect test_Rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // For example, xgsd 60 gives alpha 153. This overwrites the setAlpha(255) above.
        paint.setAlpha(xgsd * 255 / 100);
        canvas.drawBitmap(bm3, test_Rect1, test_Rect2, paint);
        try {
            App.getInstance().saveImagetosd(bitmap, "//piccache/" + picnum + "/", "data3");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * XOR with true flips the flag. The switch, the view and the analytics event all follow the
     * new value.
     */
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

    /**
     * Layer 1 shows the live canvas with the line art over it and hides the fade layer.
     */
    public void tusegao(View view) {
        imagebj = 1;
        imageview.setImageBitmap(bm);
        imageview.setVisibility(imageview.VISIBLE);
        imageview3.setVisibility(imageview3.VISIBLE);
        imageview2.setVisibility(imageview2.INVISIBLE);

    }

    /**
     * Cancels picking first, then switches to the reference layer through jiesuodone.
     */
    public void yuantu(View view) {
        qusecancel();
        jiesuodone();
    }

    /**
     * Layer 2 shows the reference image with the fill and line-art layers hidden. A null canvas
     * schedules an exit instead.
     */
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

    /**
     * Layer 3 colours every pixel by its region's finish flag into a new bitmap, one fixed colour
     * for finished regions and another for the rest. The hint toast shows once, marked by the
     * wcqy1 folder.
     */
    public void wcquyu(View view) {

        qusecancel();

        imagebj = 3;

        int totaltemp = bm.getWidth() * bm.getHeight();
        int[] templ = new int[totaltemp];
        int fengetemp;

        // The loop runs over bm's size but reads fengedata, so both must have the same dimensions.
        for (int i = 0; i < bm.getHeight(); i++) {
            for (int j = 0; j < bm.getWidth(); j++) {
                fengetemp = fengedata[i * bm.getWidth() + j];
                int r1 = (fengetemp & 0xff0000) >> 16;
                int g1 = (fengetemp & 0xff00) >> 8;
                int b1 = fengetemp & 0xff;
                // Uses the same digit decoding as tuse. Black (0,0,0) decodes to 0 + -10 + -100 =
                // -111, which the bounds check below sends to the unfinished colour.
                r1 = (r1 - 25) / 20;
                g1 = (g1 - 25) / 20 * 10;
                b1 = (b1 - 25) / 20 * 100;
                fengetemp = r1 + g1 + b1;

                // The bounds check keeps stray map colours from indexing outside the 1000-slot
                // array.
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

        // The folder acts as a one-time flag for the hint toast.
        File ftemp = new File(Index.getSDPath() + "/wcqy1");
        if (!ftemp.exists()) {
            App.getInstance().inform_toastcenter(Huatu.this, "黄色为已涂色区域，蓝色为未涂色区域~~", 3000);
            ftemp.mkdirs();
        }

    }

    /**
     * In shitu mode this button publishes through informfb instead. Otherwise it opens Cankao with
     * mode 0 under request code 2, a result that onActivityResult ignores.
     */
    public void cankao(View view) {
        if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
            return;
        } else {
            timepicclick = System.currentTimeMillis();
        }

        // Pick mode is cancelled before leaving so it is not left armed on return.
        qusecancel();

        // ui() gives this button a different icon in shitu mode to match the different action.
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

    /**
     * In shitu mode the trial is not kept, so the cache folder is deleted before the save prompt.
     * Otherwise the screen just closes, and onPause saves progress.
     */
    public void exit() {
        qusecancel();

        // The folder is removed before the dialog appears, so declining to save still loses the
        // trial data.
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

    /**
     * Returns the MD5 digest of a random number below 10000, used as the WeChat nonce.
     */
    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)));
    }

    /**
     * Fills req from the prepay id and builds the six fields in alphabetical key order for
     * signing. genAppSign's result goes to the server as kind 1640, whose reply arrives as message
     * -3 and becomes req.sign.
     */
    private void genPayReq() {
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_MCH_ID";
        req.prepayId = resultunifiedorder.get("prepay_id");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(App.getInstance().genTimeStamp());

        // A LinkedList keeps insertion order, so the fields reach genAppSign in the order added
        // here.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        // Signing is delegated to the server rather than done here.
        new MyThread(2, 1640, App.getInstance().genAppSign(signParams)).start();
    }

    /**
     * Registers the app id and hands req to the WeChat client. wechatsend lets onResume notice a
     * missing result.
     */
    private void sendPayReq() {
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        msgApi.sendReq(req);
        wechatsend = true;
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own thread and posts the
     * result map as message -1 with the request kind in arg1.
     */
    public void alipay(final String orderInfo, final int kind) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(Huatu.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // Set after payV2 returns; the handler clears it again in message -1.
                alipaysend = true;

                Message msg = new Message();
                msg.what = -1;
                msg.obj = result;
                msg.arg1 = kind;
                myHandler.sendMessage(msg);
            }
        };

        // A new thread is started per payment, and nothing joins it.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Creates the API handle if juanzeng did not, then fetches the prepay id in the background.
     * Message -2 continues the flow.
     */
    public void wechatpay(final String wechatname) {
        if (msgApi == null) {
            msgApi = WXAPIFactory.createWXAPI(this, null);
        }

        // The task posts to the WeChat unified-order endpoint and returns its XML as a map.
        new GetPrepayIdTask(wechatname).execute();

    }

    /**
     * The QQ wallet returns here. handleIntent delivers the PayResponse to onOpenResponse.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // 创建IOpenApi的实例，并调用handleIntent方法，最后，接入方需要实现IOpenApiListener的onOpenResponc回调操作。
        OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID").handleIntent(intent, this);

    }




    /**
     * Only retCode 0 with Index.qqpaykind 1777 extends membership. Code 0 with another kind does
     * nothing, and a nonzero code or a non-payment response is reported as kind 1781.
     */
    @Override
    public void onOpenResponse(BaseResponse response) {
        if (response instanceof PayResponse) {
            PayResponse payResponse = (PayResponse) response;
            // Index.qqpaykind was recorded by MyThread when the order was created.
            if (response.retCode == 0) {
                if(Index.qqpaykind==1777){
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

                    // Same rule as the other payment paths: add months to the stored expiry when
                    // already a member, otherwise count from today.
                    if (Index.huiyuan > 0) {
                        if (months >= 3) {
                            App.getInstance().inform(this, "赠送奖励将在退出重新登录后生效~");
                        }
                        App.getInstance().inform(this,"支付成功，会员有效期增加" + months + "个月！");
                        Index.huiyuan += months;

                        //计算新的到期日期
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar c = Calendar.getInstance();
                        if (Index.huiyuanexpire.equals("未知")) {
                            c.setTime(new Date());
                        } else {
                            String[] arrs = Index.huiyuanexpire.split("-");
                            if (arrs != null && arrs.length == 3) {
                                try {
                                    int year = Integer.parseInt(arrs[0]);
                                    int month = Integer.parseInt(arrs[1]);
                                    int day = Integer.parseInt(arrs[2]);
                                    if (year >= 2018
                                            && (month >= 1 && month <= 12)
                                            && (day >= 1 && day <= 31)) {
                                        c.set(year, month - 1, day);
                                    } else {
                                        c.setTime(new Date());
                                    }
                                } catch (Throwable t) {
                                    c.setTime(new Date());
                                }
                            } else {
                                c.setTime(new Date());
                            }
                        }

                        c.add(Calendar.MONTH, months);
                        Index.huiyuanexpire = sdf.format(c.getTime());


                    } else {
                        if (months >= 3) {
                            App.getInstance().inform(this, "赠送奖励将在退出重新登录后生效~");
                        }
                        App.getInstance().inform(this,"支付成功，会员已开通！");
                        Index.huiyuan = months;

                        //计算到期日期
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar c = Calendar.getInstance();
                        c.setTime(new Date());
                        c.add(Calendar.MONTH,months); //将月份+months个月
                        Index.huiyuanexpire = sdf.format(c.getTime());
                    }


                    // Kind 1779 is among the kinds MyThread retries after a failed exchange.
                    new MyThread(2,1779, Index.qqpayid).start();
                    colorunlock(true);

                }

            } else {
                App.getInstance().inform_toast(this,"支付失败");
                new MyThread(2,1781, Index.qqpayid).start();
            }
        }else{
            App.getInstance().inform_toast(this,"支付失败");
            new MyThread(2,1781, Index.qqpayid).start();
        }
    }


    //开通会员
    public void juanzeng() {
        // Buying needs a uid of length 28 or 32 and loginbj 2. Otherwise juanzengloginbj records
        // the attempt and the login prompt opens.
        if (!(  (Index.uid.length() == 28 || Index.uid.length() == 32) && Index.loginbj==2   )) {
            juanzengloginbj=1;
            App.getInstance().logininform("", Huatu.this, Huatu.this);
            return ;
        }

        // Clamps App.price to 5..100. The tier dialog below then overwrites it with one of the
        // four tier prices.
        if (App.price< 5 ) {
            App.price=5;
        }else if (App.price> 100) {
            App.price=100;
        }

        // builder1 picks the payment channel and is shown only from builder2 after a tier is
        // chosen. Each channel starts a MyThread order request whose reply message launches the
        // payment: 1635 for WeChat, 1634 for Alipay and 1777 for QQ.
        final String[] items = {"微信支付", "支付宝", "QQ钱包"};
        AlertDialog.Builder builder1 = new AlertDialog.Builder(Huatu.this);

        // builder1 is built once per juanzeng call, and each tier choice below shows it again.
        builder1.setTitle("开通会员").setIcon(R.drawable.logosmall).setCancelable(false).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {

                    //微信

                    msgApi = WXAPIFactory.createWXAPI(Huatu.this, null);
                    // The WeChat handle is recreated before the order so that sendPayReq later has
                    // one.
                    new MyThread(2,1635, App.price).start();
                    App.getInstance().inform_toast(Huatu.this,"即将跳转到微信");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("kind", "huatu");
                    map.put("fangshi", "weixin");
                    MobclickAgent.onEvent(Huatu.this, "zhifutiaozhuan", map);


                } else if (item == 1) {

                    //支付宝
                    new MyThread(2,1634, App.price).start();
                    App.getInstance().inform_toast(Huatu.this,"即将跳转到支付宝");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("kind", "huatu");
                    map.put("fangshi", "zhifubao");
                    MobclickAgent.onEvent(Huatu.this, "zhifutiaozhuan", map);

                } else if (item == 2) {

                    //QQ钱包
                    App.getInstance().inform_toast(Huatu.this,"即将跳转到qq");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("kind", "huatu");
                    map.put("fangshi", "qq");
                    MobclickAgent.onEvent(Huatu.this, "zhifutiaozhuan", map);

                    new MyThread(2,1777, App.price).start();

                }
            }
        });
        builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        // Items 0..3 are the four tiers mapped to prices below, item 4 opens the agreement and
        // item 5 declines.
        String[] items2={"1个月: 12元（原价20元，限时优惠）","3个月: 24元（原价60元，限时优惠，并赠送1000糖果)","6个月: 42元(原价120元，限时优惠，并随机赠送3999糖果挂件一个+2000糖果)","12个月: 64元(原价240元，限时优惠，并随机赠送5999糖果挂件一个+5000糖果)","查看会员服务协议(开通会员视为同意)","拒绝会员服务协议"}; //用数组实现

        AlertDialog.Builder builder2 = new AlertDialog.Builder(Huatu.this);
        // Both dialogs are non-cancelable, so the user leaves through an item or the negative
        // button.
        builder2.setTitle("开通会员").setIcon(R.drawable.logosmall).setCancelable(false).setItems(items2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {


                if(item==4){

                    // Item 4 opens the agreement with ACTION_VIEW and writes false into mShowing
                    // by reflection. Item 5, the tiers and cancel write true.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://www.vendor.example/agreement/vipagreement.pdf");
                    intent.setData(content_url);
                    startActivity(intent);
                    MobclickAgent.onEvent(Huatu.this,"vipagreement");
                    App.getInstance().inform_toast(Huatu.this, "前往浏览器查看会员服务协议");
                    try{
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为false，使对话框保持显示
                        field.set(dialog, false);
                    }catch(Exception e){
                        e.printStackTrace();
                    }


                }
                else if(item==5) {
                    // Declining only shows a toast; no request is sent.
                    App.getInstance().inform_toast(Huatu.this, "取消开通会员");

                    try{
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为true，允许对话框关闭
                        field.set(dialog, true);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }else{


                    // The price is the key the success handlers use to compute the months, so
                    // these four values must match the tiers tested there.
                    if(item==0) {
                        App.price=12;
                    }else if(item==1) {
                        App.price=24;
                    }else if(item==2) {
                        App.price=42;
                    }else if(item==3) {
                        App.price=64;
                    }


                    // The channel dialog opens on top, and the price just set goes out with the
                    // order request.
                    builder1.show();

                    try{
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为true，允许对话框关闭
                        field.set(dialog, true);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }) .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                try{
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    // 将mShowing变量设为true，允许对话框关闭
                    field.set(dialog, true);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });



        // Only the tier dialog is shown first; the channel dialog depends on a tier being picked.
        builder2.show();

        // The analytics event fires whenever the dialog opens, whether or not a purchase follows.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("kind", "shop");
        MobclickAgent.onEvent(Huatu.this, "juanzengclick",map);


    }

    //隐藏签到图并打开开通会员对话框
    public void qiandao3(View view){
        // Clearing the bitmap releases the image while the view is hidden.
        qiandao3.setVisibility(View.INVISIBLE);
        qiandao3.setImageBitmap(null);

        juanzeng();
    }

    /**
     * Back closes the topmost overlay first, in the order intro, inform, unlock image, qiandao3.
     * Only when none of them is visible does it exit, and returning true stops the default finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {//点击了返回按键

            // Each press handles one overlay, so several presses may be needed before the screen
            // exits.
            if (intro.getVisibility() == View.VISIBLE) {
                intro.setVisibility(View.GONE);
            } else if (inform.getVisibility() == View.VISIBLE) {
                inform.setVisibility(View.GONE);
            } else if (imageviewall.getVisibility()==View.VISIBLE){
                imageviewall.setVisibility(View.GONE);
                imageviewall.setImageBitmap(null);
            } else if (qiandao3.getVisibility()==View.VISIBLE){
                qiandao3.setVisibility(View.GONE);
                qiandao3.setImageBitmap(null);
            }else{
                exit();
            }

            return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Undo has two cursors. orderjs steps back through the action log so redo can replay it, while
     * the pixels and region records are restored from the fill history at js. It only acts while
     * the fill layer is shown.
     */
    public void undo(View view) {
        qusecancel();
        if (imagebj == 1) {
            // With no action left to undo, the method returns before touching the canvas.
            if (orderjs < 1) {
                return;
            }
            orderjs--;

            // The count before the undo decides whether the progress strip needs redrawing.
            int beforefinished = ywc;

            //需要查当前位置所属区域
            if (js > 0) {
                // The whole canvas is read into an array because a restored empty region is
                // written back pixel by pixel.
                int[] pixels = new int[bm.getWidth() * bm.getHeight()];
                bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());

                // The last history entry holds the tap point and the region's colour from before
                // that step.
                int xlast = xold[js - 1];
                int ylast = yold[js - 1];


                int bh = fengedata[bm.getWidth() * ylast + xlast];

                int rturn = rold[js - 1];
                int gturn = gold[js - 1];
                int bturn = bold[js - 1];


                int modeturn = modeold[js - 1];

                js--;

                // Uses the same region decoding as tuse. The tap point is inside the region, so
                // the decoded index matches the region that was changed.
                int iturn = ((((bh & 0x00FF0000) >> 16) - 25) / 20) + (((((bh & 0x0000FF00) >> 8) - 25) / 20) * 10) + (((bh & 0x000000FF) - 25) / 20) * 100;


                // The region record gets the old colour, tap point and mode back, so a later
                // refill or erase sees the earlier state.
                quyur[iturn] = rturn;
                quyug[iturn] = gturn;
                quyub[iturn] = bturn;

                quyux[iturn] = xlast;
                quyuy[iturn] = ylast;
                quyumode[iturn] = modeturn;


                // 256,256,256 marks a region that was unpainted before the step. Its pixels go
                // back to white, and it stops counting as done.
                if (rturn == 256 && gturn == 256 && bturn == 256) {  //此区域没有涂色
                    for (int i = 0; i < bm.getHeight(); i++) {
                        for (int j = 0; j < bm.getWidth(); j++) {
                            if (fengedata[bm.getWidth() * i + j] == bh) {
                                pixels[bm.getWidth() * i + j] = Color.WHITE;
                            }
                        }
                    }
                    finishquyu[iturn] = false;
                    ywc--;
                    // A new immutable bitmap replaces the canvas, and imageview is pointed at it
                    // below.
                    bm = Bitmap.createBitmap(pixels, bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
                } else {  //涂色重画


                    // Otherwise the old colour is repainted. whichyjc 1 makes tuse skip history
                    // and records, which were set just above.
                    if (finishquyu[iturn] == false) {
                        finishquyu[iturn] = true;
                        ywc++;
                    }

                    // tuse builds its result from the reference or flat colour, not from the
                    // current canvas, so repainting gives the earlier look.
                    tuse(xlast, ylast, rturn, gturn, bturn, modeturn, 1);


                }

                vibrate(35);
            }

            imageview.setImageBitmap(bm); //更新背景画布
            imageview.setVisibility(View.VISIBLE);
            imageview2.setVisibility(View.INVISIBLE);

            imageview3.setVisibility(View.VISIBLE);

            // The strip is redrawn only when the finished count changed.
            if (ywc!= beforefinished) {
                jindutiaogengxin();
            }

            // The greyed icons mark that there is nothing left to undo, or that there is something
            // to redo.
            if (orderjs < 1) {
                undo.setImageResource(R.drawable.undog_xml);
            }
            // After any undo orderjs is below ordermax, so redo becomes available.
            if (orderjs < ordermax) {
                redo.setImageResource(R.drawable.redo_xml);
            }
        }
    }


    /**
     * Errors such as a missing vibrator service are swallowed, since vibration is only feedback.
     */
    public void vibrate(int time) { //震动反馈
        try {
            Vibrator vibrator = (Vibrator) Huatu.this.getSystemService(Context.VIBRATOR_SERVICE);

            vibrator.vibrate(time);
        } catch (Throwable t) {

        }


    }



    /**
     * Replays the action at orderjs: eraser entries go through cachu, and fills go through tuse
     * with whichyjc 2, which records history like a new fill but starts no fade.
     */
    public void redo(View view) {
        if (imagebj == 1) {
            if (orderjs < ordermax) {
                // The 256 marker is what xiangpi writes for an eraser step.
                if (orderr[orderjs] == 256 && orderg[orderjs] == 256 && orderb[orderjs] == 256) {  //此区域没有涂色
                    cachu(orderx[orderjs], ordery[orderjs]);
                    orderjs++;
                } else {
                    tuse(orderx[orderjs], ordery[orderjs], orderr[orderjs], orderg[orderjs], orderb[orderjs], ordermode[orderjs], 2);
                    orderjs++;
                }
                undo.setImageResource(R.drawable.undo_xml);
                vibrate(35);
            }
            // Once the cursor reaches the end of the log, the redo icon is greyed.
            if (orderjs == ordermax) {
                redo.setImageResource(R.drawable.redog_xml);
            }
        }
    }

    /**
     * Wipes the canvas to white and resets every region record, both histories and the counters,
     * then redraws the progress strip.
     */
    public void clearpro() {
        qusecancel();
        // Copied first because bm may be immutable, and eraseColor needs a mutable bitmap.
        bm = bm.copy(Bitmap.Config.ARGB_8888, true);
        bm.eraseColor(Color.WHITE);
        ywc = 0;
        for (int i = 0; i < 1000; i++) {
            finishquyu[i] = false;
            quyur[i] = 0;
            quyug[i] = 0;
            quyub[i] = 0;
            // -1 marks that no tap point is stored, as in onCreate.
            quyux[i] = -1;
            quyuy[i] = -1;
            quyumode[i] = 0;
        }

        js = 0;

        for (int i = 0; i < 2000; i++) {
            rold[i] = 0;
            gold[i] = 0;
            bold[i] = 0;
            xold[i] = 0;
            yold[i] = 0;
            modeold[i] = 0;


            orderr[i] = 0;
            orderg[i] = 0;
            orderb[i] = 0;
            orderx[i] = 0;
            ordery[i] = 0;
            // Matches the onCreate default for a fresh log.
            orderkind[i] = true;
            ordermode[i] = 0;

        }

        // With both cursors at 0, undo and redo have nothing to act on until the next fill.
        orderjs = 0;
        ordermax = 0;
        hbjs = 0;

        undo.setImageResource(R.drawable.undog_xml);
        redo.setImageResource(R.drawable.redog_xml);

        // The view is refreshed only if the fill layer is the one shown.
        if (imagebj == 1) {
            tusegao(null);
        }

        // Clearing this lets a later fill start a new fade.
        jianbian = false;
        jindutiaogengxin();
    }

    /**
     * Flips the sound setting and saves it under soundopen, which onCreate reads back.
     */
    public void music(View view) {
        yinxiao=!yinxiao;
        if(yinxiao==false) {
            App.getInstance().inform_toast(this,"音效关闭");
            music.setImageResource(R.drawable.audiokuoliegrey);

            // The preference keeps the choice across visits.
            App.getInstance().sp.put(this, "soundopen", false);
        }else {
            music.setImageResource(R.drawable.audiokuolie);
            App.getInstance().inform_toast(this,"音效打开");
            App.getInstance().sp.put(this, "soundopen", true);
        }

    }

    /**
     * Asks before clearing. The negative button runs the clear, also deletes the quse and shifan
     * markers, and resets opacity to 100%.
     */
    public void clear(View view) {
        if(huatuactive) {
            // Nothing happens while huatuactive is false.
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setIcon(R.drawable.logosmall)
                    .setMessage("清空画布后不可撤销哦")
                    .setNegativeButton("清除", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog_phone, int which) {

                            clearpro();

                            // Deleting the quse marker means the next pick from the reference asks
                            // for confirmation again.
                            App.getInstance().deleteDir(new File(dir0 + "/quse"));
                            App.getInstance().deleteDir(new File(dir0 + "/shifan"));

                            xgsd = 100;
                            // Progress 20 on sizebar corresponds to xgsd 100.
                            sizebar.setProgress(20);
                            imageview3.setAlpha(xgsd / 100f);

                            // The picture counts as unstarted again after a clear.
                            newflag = true;

                        }
                    })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
    }

    /**
     * Scores the finished regions against the reference image. The absolute RGB difference at each
     * region's stored tap point is summed, then averaged over regions and channels.
     */
    public void tzresult() {
        if(bm==null) {
            App.getInstance().inform_toast(this,"手机内存不足，退出页面");
            finishbj = true;
            return;
        }
        // Only finished regions add to delta, but the average divides by totalquyu.
        int delta = 0;
        for (int i = 0; i < totalquyu0; i++) {
            if (finishquyu[i] == true) {
                //每个颜色求差值

                int color = 0;
                // Regions with no stored tap point (-1) are compared against colour 0.
                if (quyux[i] >= 0 && quyuy[i] >= 0 && quyux[i] <= bm.getWidth() && quyuy[i] <= bm.getHeight()) {
                    color = shilidata[quyuy[i] * bm.getWidth() + quyux[i]];
                }
                int temp1;
                temp1 = 0x000000FF & color;
                delta += Math.abs(temp1 - quyub[i]);
                temp1 = (0x0000FF00 & color) >> 8;
                delta += Math.abs(temp1 - quyug[i]);
                temp1 = (0x00FF0000 & color) >> 16;
                delta += Math.abs(temp1 - quyur[i]);
            }
        }

        //总差值除总区域再除3
        int result = delta / totalquyu / 3;
        // For example, a summed difference of 1500 over 10 regions gives 1500/10/3 = 50, so
        // chuangxin and xiangsi are both 50. Values above 100 saturate.
        if (result <= 100) {
            chuangxin = result;  //点差值越大  创新度越大
            xiangsi = 100 - chuangxin;
        } else {
            chuangxin = 100;
            xiangsi = 0;
        }


        // The counts and scores go to Result under request code 1. onActivityResult finishes this
        // screen afterwards when Result.homebj is set.
        Bundle b = new Bundle();
        b.putInt("mode", 1);

        b.putInt("js", js);
        b.putInt("totalquyu", totalquyu);
        b.putInt("totalquyu0", totalquyu0);
        b.putInt("picnum", picnum);
        b.putInt("xgsd", xgsd);
        b.putInt("xiangsi", xiangsi);
        b.putInt("chuangxin", chuangxin);
        if (picnum == XiangaoDaka.selectedPic) XiangaoDaka.needReload = true;   // the day's check-in picture is done
        Intent result_intent = new Intent(Huatu.this, Result.class);
        result_intent.putExtras(b);
        this.startActivityForResult(result_intent, 1);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

    }


    /**
     * Builds a four-page guide under the label "huatu", shown at most once. All pages share the
     * same two animation objects.
     */
    private Controller setGuidePage() {
        // These local lookups shadow the fields of the same names.
        RadioButton checkwcquyu = findViewById(R.id.checkwcquyu);
        ImageButton find = findViewById(R.id.find);
        //进入动画
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        // Fades over 500 ms. fillAfter keeps the final alpha when the fade ends.
        enterAnimation.setDuration(500);
        enterAnimation.setFillAfter(true);
        //退出动画
        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(500);
        exitAnimation.setFillAfter(true);
        // setShowCounts(1) limits how often the guide appears on its own. tutorial calls
        // resetLabel first so it can be shown again on request.
        guide1 = NewbieGuide.with(this)
                .setLabel("huatu")
                .setShowCounts(1)
                .addGuidePage(
                        GuidePage.newInstance()
                                .addHighLight(huatuye)
                                .setLayoutRes(R.layout.view_guide_fangsuo)
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                ).addGuidePage(
                        GuidePage.newInstance()
                                .addHighLight(hscrol2)
                                .setLayoutRes(R.layout.view_guide_zuoyouhuadong)
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                ).addGuidePage(
                        GuidePage.newInstance()
                                .addHighLight(checkwcquyu)
                                .setLayoutRes(R.layout.view_guide_weiwancheng)
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                ).addGuidePage(
                        GuidePage.newInstance()
                                .addHighLight(find)
                                .setLayoutRes(R.layout.view_guide_dingwei)
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                ).build();
        return guide1;
    }

    /**
     * In shitu mode the finish button gates contributing on login, completion and a bound phone
     * number. Otherwise a completed picture goes to tzresult, possibly behind a video ad.
     */
    public void finish(View view) {
        // Ignores taps within 1000 ms of the last accepted one. Math.abs means a clock set back by
        // under a second also blocks the tap.
        if(Math.abs(System.currentTimeMillis() - timepicclick) < 1000) return;
        timepicclick = System.currentTimeMillis();
        qusecancel();
        if(shitu){
            // Contributing needs loginbj equal to 2 and a non-empty uid. Otherwise only the login
            // prompt is shown.
            if(Index.loginbj != 2 || Index.uid.equals("")){
                App.getInstance().logininform("", Huatu.this,this);
            }else{
                // ywc counts filled regions. Fewer than totalquyu means the picture is unfinished.
                if(ywc < totalquyu){
                    App.getInstance().inform(this,huatuactive,"尚未涂完，自己试涂完后才能投稿哦~~");
                }else{
                    // A phone number under 8 characters counts as not bound, and contributing is
                    // blocked until one is bound.
                    if(Index.phonenumber.length() < 8){
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("提示").setMessage("您的账号尚未绑定手机号，根据国家政策要求，" +
                                "请您先绑定手机号，才能投稿内容。请前往首页面-“我的”-“设置”-“编辑资料”中进行手机号绑定。")
                                .setIcon(R.drawable.logosmall);
                        // The positive button only dismisses. Binding is on the negative button,
                        // which returns with request code 222.
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                        builder.setNegativeButton("绑定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(Huatu.this, PhoneActivity.class);
                                startActivityForResult(i,222);
                                overridePendingTransition( R.anim.zoomin,R.anim.zoomout);
                            }
                        });
                        builder.show();
                    }else{
                        // Results from the contribution screen come back under request code 62.
                        Intent intent = new Intent(this,GougaoContribute.class);
                        startActivityForResult(intent, 62);
                        overridePendingTransition( R.anim.zoomin,R.anim.zoomout);
                    }
                }
            }
        }else{
            if(ywc >= totalquyu){
                File tempf = new File(Index.getSDPath()+"//r/"+Index.picnum);
                // The finish sound plays only when no file exists at this picture's path. The same
                // check gates the ad below.
                if(!tempf.exists()){
                    // A failure in playing the sound is swallowed so the result step still runs.
                    try {
                        if(yinxiao){
                            soundPool.play(soundfinishall, 1, 1, 0, 0, 1);
                        }
                    }catch (Throwable t){}
                }

                // The ad path runs only when every flag allows it and no file exists for this
                // picture yet. There, tzresult runs only from the adSkip callback; otherwise it
                // runs at once.
                if(App.getInstance().inter_tusefinish && Index.picnum != 19145 && Index.huiyuan == 0 && !tempf.exists() &&
                        App.getInstance().sdkInitFlag && App.getInstance().isGranted && App.getInstance().adPermission && App.getInstance().privatePolicyAgree){
                    VideoAdUtil videoAdUtil = new VideoAdUtil(this,this,"YOUR_AD_CODE_ID",1);
                    videoAdUtil.setVideoAdListener(new VideoAdUtil.VideoAdListener() {
                        @Override
                        public void adSkip() {
                            tzresult();
                        }
                    });
                }else{
                    tzresult();
                }
            }else{
                App.getInstance().inform(this,huatuactive,"尚未涂完，涂完后才能提交哦~~点击<未完成>可查看尚未涂完区块");
            }
        }

    }


	/**
	 * Fades the pre-fill image over about 300 ms by posting message 69 with alpha 90, 80, ... 0
	 * every 30 ms. It stops early once jianbian is cleared.
	 */
	class MyThread8 extends Thread { // 逐步淡出上色前的图
		/**
		 * Runs on its own thread. Each step's alpha is applied on the UI thread by message 69.
		 */
		@Override
		public void run() {
			
			for (int i = 1; i <= 10; i++) {

				App.getInstance().delay(30);
				if (jianbian) {
					Message msg = new Message();
					msg.what = 69;
					msg.arg1 = 100 - i * 10;
					myHandler.sendMessage(msg);
				}else{
					break;
				}
			}

		}
	}
	

	/**
	 * Fills the region under (x,y) with (r,g,b). Mode 2 is flat, mode 1 scales brightness from the
	 * reference, and other modes use the channel-matched gradient. whichyjc 0 is a user fill with
	 * history, star animation and fade; 1 repaints only (undo); 2 records history without a fade
	 * (redo).
	 */
	public void tuse(int x, int y, int r, int g, int b, int mode, int whichyjc) {
		// The start time for the slow-fill check at the end.
		long time11 = System.currentTimeMillis();

		// The pre-fill copy is used only for the fade-out. If the copy fails, bm2 stays null and
		// the fade is skipped.
		if (whichyjc == 0) {
			// The copy is taken before any change so the fade shows the old look.
			try {
			bm2 = bm.copy(Bitmap.Config.ARGB_8888, true);
			} catch (Throwable e) {
				bm2 = null;
			}
		}
		
			// 这里是像素格式调整
			
		      int w = bm.getWidth(), h = bm.getHeight();
		      // The work is done on a pixel array copy, and the result becomes a new bm at the
		      // end.
		      int[] pix = new int[w * h];
		      bm.getPixels(pix, 0, w, 0, 0, w, h);

		      // fengedata and shilidata are indexed like pix, so they must have bm's width and
		      // height, and (x,y) must lie inside it.
		      int c=fengedata[w*y+x];
		      // The tapped region's map colour c is kept whole and compared with ==, so every
		      // pixel with exactly this colour belongs to the region.
		      final int c1 = (c & 0xff0000);
		      final int c2 = (c & 0x00ff00);
		      final int c3 = (c & 0x0000ff);
		      // Pure black in the segmentation map belongs to no region, so the tap paints nothing
		      // and records nothing.
		      if(c1==0&&c2==0&&c3==0){return;}
		      // Region number from the segmentation colour: each channel gives one decimal digit
		      // as (value-25)/20, red is the ones digit and blue the hundreds. For example
		      // (65,45,25) gives 2 + 1*10 + 0*100 = 12. Channels in 25..224 keep the index within
		      // 0..999, which is the size of the per-region arrays.
		      int quyunum=((((c1>>16)-25)/20)+(((c2>>8)-25)/20)*10+(((c3)-25)/20)*10*10);
		      
		      // With whichyjc 1, pixels are repainted but neither the history nor the region
		      // records change.
		      if(whichyjc!=1){
		      // A region's first fill counts it, stores 256s as its earlier state, and launches
		      // the star and +1 animations.
		      if(!finishquyu[quyunum]){//没有上过色
		    	  finishquyu[quyunum]=true;
		    	  ywc++;
			
		    	  xold[js]=x;
		    	  yold[js]=y;
		    	  // 256 is outside the channel range and marks that this region had no colour
		    	  // before this fill.
		    	  rold[js]=256;
		    	  gold[js]=256;
		    	  bold[js]=256;
		    	  
		    	  // The view's and achor's screen positions convert bitmap coordinates to the
		    	  // animation frame.
		    	  int[] location = new int[2];
				  imageview.getLocationOnScreen(location);
				  int[] location2=new int[2];
				  achor.getLocationOnScreen(location2);
				  // Screen positions are made relative to achor so both animation ends share its
				  // frame.
				  location[1]-=location2[1];
				  // Maps bitmap coordinates back to the screen: fit scale times gesture zoom plus
				  // the pan offset, centred on the star.
				  float x1=(int)(x*scale1*lscale+py_x+location[0]-star.getWidth()/2);
				  float y1=(int)(y*scale1*lscale+py_y+location[1]-star.getHeight()/2);
				  // Star target on the progress bar: the fraction ywc/totalquyu spans 384..1066 of
				  // 1088 units across width-20, plus a 10 px margin. For example 5 of 10 gives
				  // 384+341 = 725. 682*ywc/totalquyu uses integer division.
				  float x2=(int)((width-20)*((384+682*ywc/totalquyu))/1088+10-star.getWidth()/2);
				  jindutiao.getLocationOnScreen(location);
				  location[1]-=location2[1];
				  float y2=location[1]+jindutiao.getHeight()/2-star.getHeight()/2;
				  // The star flies on both axes at once from the tap to the progress bar.
				  ObjectAnimator objani1
		           = ObjectAnimator.ofFloat(star, "translationX", x1, x2);  
		           ObjectAnimator objani2
		           = ObjectAnimator.ofFloat(star, "translationY", y1, y2);  
		           final AnimatorSet set = new AnimatorSet();  
		           set.play(objani1).with(objani2);
		           
		           // The straight-line distance sets the flight time below.
		           float xx=x2-x1;
		           float yy=y2-y1;
		            
		           // Flight time scales with distance as a fraction of screen height, clamped to
		           // 600..2000 ms. Half the height gives 1000 ms.
		           int time=(int)(2000*(Math.sqrt(xx*xx+yy*yy))/(height));
		           
		           if(time<=600){time=600;}else if(time>=2000){time=2000;}
		            
		           // For example, a flight of a quarter of the screen height takes 500 ms, which
		           // the clamp raises to 600.
		           set.setDuration(time);  // 设置动画时间  
		           
		            
		           // The strip is redrawn when the star lands, so the count updates at the end of
		           // the flight.
		           set.addListener(new Animator.AnimatorListener(){
		        	   @Override
		               public void onAnimationCancel(Animator arg0) {
		                   
		               }
		           
			           @Override
			           public void onAnimationEnd(Animator arg0) {
			                // jindutiaogengxin skips the draw if the count is already shown.
			                jindutiaogengxin();
			                star.setVisibility(View.INVISIBLE);
			           }
			           @Override
			           public void onAnimationRepeat(Animator arg0) {
			                      
			           }
			        
			           @Override
			           public void onAnimationStart(Animator arg0) {
			                
			           }
		           
		           });
		            
		           // The "+1" marker rises height/16 from the tap while fading to 0.2 alpha over 1
		           // s.
		           float yy1=y1-(height/16);
		           
		           // The +1 marker rises from the tap position while it fades.
		           ObjectAnimator objanihui1
		           = ObjectAnimator.ofFloat(numplus, "translationY", y1, yy1);
		           ObjectAnimator objanihui2 = ObjectAnimator.ofFloat(numplus, "alpha", 1.0f, 0.2f);
		           
		           // The marker starts at the same x as the star.
		           numplus.setTranslationX(x1);
			          
		           final AnimatorSet sethuifei = new AnimatorSet();  
		           sethuifei.play(objanihui1).with(objanihui2);
			          
		           sethuifei.setDuration(1000);  // 设置动画时间  
			            
		         sethuifei.addListener(new Animator.AnimatorListener(){
		        	   @Override
		               public void onAnimationCancel(Animator arg0) {
		                   
		               }
		           
			           @Override
			           public void onAnimationEnd(Animator arg0) {
			                numplus.setVisibility(View.INVISIBLE);
			           }
			           @Override
			           public void onAnimationRepeat(Animator arg0) {
			                      
			           }
			        
			           @Override
			           public void onAnimationStart(Animator arg0) {
			                
			           }
		           
		           });
			            
		           // Both animations start together, and the views are made visible right after
		           // starting.
		           set.start();
		           sethuifei.start();
		           
		           // Hidden again by the animation end listeners.
		           star.setVisibility(View.VISIBLE);
		           numplus.setVisibility(View.VISIBLE);
		           
		   	  // A failure to play the sound is swallowed so the fill still completes.
		   	  try{
		   	  if(yinxiao){
		   		  soundPool.play(soundfinishfenqu, 1, 1, 0, 0, 1);
		   	  }
		   	  }catch(Throwable e){
		   		  
		   	  }
		      }else{//如果是已经上过色，从临时变量里面读
		    	  // A stored -1 means no tap point was kept, so the current tap stands in.
		    	  if(quyux[quyunum]==-1){
		    		  xold[js]=x;
		    	  }else{
		    		  xold[js]=quyux[quyunum];
		    	  }
		    	  if(quyuy[quyunum]==-1){
		    		  yold[js]=y;
		    	  }else{
		    		  yold[js]=quyuy[quyunum];
		    	  }
		    	  
		    	  // A refill saves the region's previous colour and mode so that undo can restore
		    	  // them.
		    	  rold[js]=quyur[quyunum];
		    	  gold[js]=quyug[quyunum];
		    	  bold[js]=quyub[quyunum];
		    	  modeold[js]=quyumode[quyunum];
		      }
		      
		      // js counts history entries whether the fill was a first fill or a refill.
		      js++;
		      
		      // History holds at most 2000 entries. When full, the oldest is dropped by shifting
		      // everything down one, and the next fill overwrites slot 1999.
		      if(js>=2000){
		    	  for(int i=0;i<1999;i++){
		    		  rold[i]=rold[i+1];
		    		  gold[i]=gold[i+1];
		    		  bold[i]=bold[i+1];
		    		  xold[i]=xold[i+1];
		    		  yold[i]=yold[i+1];
		    		  modeold[i]=modeold[i+1];
		    	  }
		    	  js=1999;
		      }
		      
		      // The region record now holds this fill; undo reads the previous one from the
		      // history.
		      quyur[quyunum]=r;
		      quyug[quyunum]=g;
		      quyub[quyunum]=b;
		      quyux[quyunum]=x;
		      quyuy[quyunum]=y;
		      quyumode[quyunum]=mode;
		      }

		   // 纯色填充
		      if(mode == 2) {
		          // 转换为  ARGB值
		          int targetRgb=(r << 16) + (g << 8) + b - 16777216;
		          
		          // Flat mode: the targetRgb computed above is the colour with opaque alpha, since
		          // adding -16777216 sets the top byte to 0xFF. Every pixel whose map colour
		          // equals c is replaced.
		          for (int i2 = 0; i2 < h; i2++) {
		  	        for (int j2 = 0; j2 < w; j2++) {
		  	        	  int index = w * i2 + j2;
	      		          if(fengedata[index]==c){
		  	                  pix[index]=targetRgb;

	      		          }
		         }
		          }
		      }else if (mode==1) {
		                 // Mode 1 scales brightness. The lookup maps a reference pixel of average
		                 // i to colour*i/avg, clamped to 0..255, so a pixel as bright as the
		                 // tapped one gets exactly (r,g,b). Example: avg 128, r 200 gives i=64 ->
		                 // 100 and i=255 -> 255.
		                 int addnum =(shilidata[y*bm.getWidth()+x]&0x000000ff);//求像素平均值，以便亮度调节
		                 int addnum2 =(shilidata[y*bm.getWidth()+x]&0x0000ff00)>>8;
		                 int addnum3 =(shilidata[y*bm.getWidth()+x]&0x00ff0000)>>16;
		                 int pingjunnum=(addnum+addnum2+addnum3)/3;
		         
		                 
		              	int[] valr=new int[256];
		  			    int[] valb=new int[256];
		  			    int[] valg=new int[256];
		  			    
		  			    // A black tapped pixel would divide by zero.
		  			    if(pingjunnum<1){pingjunnum=1;}
		  			    
		  				// Each entry is clamped because colour*i/avg exceeds 255 for pixels
		  				// brighter than the tapped one.
		  				for(int i=0;i<256;i++){
		  					valr[i]=r*i/pingjunnum;
		  					valg[i]=g*i/pingjunnum;
		  					valb[i]=b*i/pingjunnum;
		  					
		  					if(valr[i]>255){valr[i]=255;}
		  					else if(valr[i]<0){valr[i]=0;}
		  					if(valg[i]>255){valg[i]=255;}
		  					else if(valg[i]<0){valg[i]=0;}
		  					if(valb[i]>255){valb[i]=255;}
		  					else if(valb[i]<0){valb[i]=0;}
		  					
		  			    }
		  				
		  		// Only pixels of the tapped region change; the rest keep the canvas values read at
		  		// the start.
		  		int[] vl = new int[]{0, 0, 0};
		  		for (int i2 = 0; i2 < h; i2++) {
		  			for (int j2 = 0; j2 < w; j2++) {
		  			int index = w * i2 + j2;
		      		        
		                   if(fengedata[index]==c){
		  		        int pix0 = shilidata[index];
		  		        // 按原像素亮度平均值取色
		  		        int pixAvg = ((pix0 & 0xff) + ((pix0 & 0xff00) >> 8) + ((pix0 & 0xff0000) >> 16)) / 3;
		  		            
		  		        // pixAvg lies in 0..255, so it indexes the tables directly. Only the
		  		        // reference pixel's brightness is kept, not its hue.
		  		        int pixR = valr[pixAvg];
		  		        int pixG = valg[pixAvg];
		  		        int pixB = valb[pixAvg];
		  		                
		  		        vl[0] = pixR; vl[1] = pixG; vl[2] = pixB;
		  		                
		  		        // 转换为  ARGB值
		  		        int vl1 = vl[0], vl2 = vl[1], vl3 = vl[2];
		  		        // The three values are already clamped to 0..255, so the shifts do not
		  		        // overlap, and alpha is forced to 255.
		  		        int pix1 = (( 255 ) << 24) | (vl1 << 16)
		  		        		      | (vl2 << 8)  | vl3;
		  		                
		  		        pix[index] = pix1;
		                   }
				     }
				}
		      }else{//智能图片渐变
		      // The low byte is blue in ARGB, so suddlyR holds blue. The swap below puts the
		      // channels back in R,G,B order, matching the shifts used in the pixel loop.
		      int suddlyR=shilidata[y*bm.getWidth()+x]&0x000000ff;//参考图中所点击像素的颜色值
		      int suddlyG=(shilidata[y*bm.getWidth()+x]&0x0000ff00)>>8;
		      int suddlyB=(shilidata[y*bm.getWidth()+x]&0x00ff0000)>>16;
		      
		      int mOriginalR=suddlyB;
		      int mOriginalG=suddlyG;
		      int mOriginalB=suddlyR;
		      
		      int mTargetR=r;
		      int mTargetG=g;
		      int mTargetB=b;
		      
		      int[] mModificationR = new int[] { -1, -1, -1 };//各输出通道取自哪条曲线
		      
		      // jiance1 is true when (r,g,b) equals one of the nine colours in row 0 of
		      // App.yanse2.
		      boolean jiance1=false;
		      for(int i4=0;i4<9;i4++){//检测颜色是否为预设的纯色
		    	  if(r==App.getInstance().yanse2[0][i4][0] && g==App.getInstance().yanse2[0][i4][1] && b==App.getInstance().yanse2[0][i4][2]){
		    		  jiance1=true;
		    		  break;
		    	  }
		      }

		      int[] mOriginalArray = new int[] { mOriginalR, mOriginalG, mOriginalB };
		      int[] mModificationArray = new int[3];//原色各通道按亮度排序
		      int[] mTargetModificationArray = new int[3];//目标色各通道按亮度排序

		      int[] mTargetArray = new int[] { mTargetR, mTargetG, mTargetB };
		          
		      // For one of the nine preset colours, channels map straight through and the curves
		      // are anchored on the target itself.
		      if(jiance1){
		    	  mModificationR[0]=0;
		    	  mModificationR[1]=1;
		    	  mModificationR[2]=2;
		    	  mOriginalArray[0]=r;
		    	  mOriginalArray[1]=g;
		    	  mOriginalArray[2]=b;

		      }else{

		      // mModificationArray[i] is the brightness rank of channel i, with 0 the brightest.
		      // For example (200,50,100) gives {0,2,1}. Ties fall into the first matching branch.
		      if (mOriginalR >= mOriginalG && mOriginalR >= mOriginalB) {
		          if (mOriginalG >= mOriginalB) {
		              mModificationArray[0] = 0;
		              mModificationArray[1] = 1;
		              mModificationArray[2] = 2;
		          } else {
		              mModificationArray[0] = 0;
		              mModificationArray[1] = 2;
		              mModificationArray[2] = 1;
		          }
		      } else if (mOriginalG >= mOriginalR && mOriginalG >= mOriginalB){
		          if (mOriginalR >= mOriginalB) {
		              mModificationArray[0] = 1;
		              mModificationArray[1] = 0;
		              mModificationArray[2] = 2;
		          } else {
		              mModificationArray[0] = 2;
		              mModificationArray[1] = 0;
		              mModificationArray[2] = 1;
		          }
		      } else if (mOriginalB >= mOriginalR && mOriginalB >= mOriginalG){
		    		  if (mOriginalR >= mOriginalG) {
		    			  mModificationArray[0] = 1;
		    			  mModificationArray[1] = 2;
		    			  mModificationArray[2] = 0;
		    		  } else {
		    			  mModificationArray[0] = 2;
		    			  mModificationArray[1] = 1;
		    			  mModificationArray[2] = 0;
		    		  }
		      }
		          
		     // The target colour is ranked the same way. For example, (30,200,90) gives {2,0,1}.
		     if (mTargetR >= mTargetG && mTargetR >= mTargetB) {
		              if (mTargetG >= mTargetB) {
		                  mTargetModificationArray[0] = 0;
		                  mTargetModificationArray[1] = 1;
		                  mTargetModificationArray[2] = 2;
		              } else {
		                  mTargetModificationArray[0] = 0;
		                  mTargetModificationArray[1] = 2;
		                  mTargetModificationArray[2] = 1;
		              }
		          } else if (mTargetG >= mTargetR && mTargetG >= mTargetB){
		              if (mTargetR >= mTargetB) {
		                  mTargetModificationArray[0] = 1;
		                  mTargetModificationArray[1] = 0;
		                  mTargetModificationArray[2] = 2;
		              } else {
		                  mTargetModificationArray[0] = 2;
		                  mTargetModificationArray[1] = 0;
		                  mTargetModificationArray[2] = 1;
		              }
		          } else if (mTargetB >= mTargetR && mTargetB >= mTargetG){
		                if (mTargetR >= mTargetG) {
		                    mTargetModificationArray[0] = 1;
		                    mTargetModificationArray[1] = 2;
		                    mTargetModificationArray[2] = 0;
		                } else {
		                    mTargetModificationArray[0] = 2;
		                    mTargetModificationArray[1] = 1;
		                    mTargetModificationArray[2] = 0;
		                }
		            }

		     // 按亮度顺序匹配原色与目标色的通道
		          for (int x1 = 0; x1 <= 2; x1++) {
		              for (int x2 = 0; x2 <= 2; x2++) {
		                  if (mModificationArray[x2] == x1) {
		                      for (int y1 = 0; y1 <= 2; y1++) {
		                          if (mModificationArray[x2] == mTargetModificationArray[y1]) {
		                            if (mTargetArray[x2] == mTargetArray[y1] && mModificationR[x2] == -1) {
		                                 mOriginalArray[x2] = mTargetArray[x2];
		                              mModificationR[x2] = x2;
		                             int o = mTargetModificationArray[x2];
		                             mTargetModificationArray[x2] = mTargetModificationArray[y1];
		                             mTargetModificationArray[y1] = o;
		                                  break;
		                              }

		                              mOriginalArray[x2] = mTargetArray[y1];
		                              mModificationR[y1] = x2;
		                              break;
		                          }
		                      }
		                      break;
		                  }
		              }
		          }
		          // Any output channel the pairing left at -1 reads curve 0, so the vl lookup
		          // below stays in 0..2.
		          for (int x1 = 0; x1 <= 2; x1++) {
		              if (mModificationR[x1] < 0 || mModificationR[x1] > 2) {
		                  mModificationR[x1] = 0;
		                }
		               
		          }
		        
		      }
		      
		              int[] curveR = new int[256];// 求各像素属性值变化曲线图
		              int[] curveG = new int[256];
		              int[] curveB = new int[256];

		              
		              // Each curve is piecewise linear through (orig, anchor) and ends at 255.
		              // Below orig it shifts with slope 1 when anchor >= orig, otherwise it scales
		              // anchor*i/orig. Example: orig 100, anchor 200 gives i=50 -> 150 and i=255
		              // -> 255. The upper branch runs only when i4 > orig, so there 255-orig is at
		              // least 1.
		              for (int i4 = 0; i4 < 256; i4++) {//求相应渐变的渐变量
		                  
		                  // A zero original channel cannot anchor a ratio, so the curve runs
		                  // linearly from the anchor at 0 to 255 at 255; the divisor is 255.
		                  if(mOriginalR==0){
		                      curveR[i4] = mOriginalArray[0] + ((255 - mOriginalArray[0]) * i4) / (255-mOriginalR);
		                      
		                  }else if(i4<=(mOriginalR)){
		                       if(mOriginalArray[0]/mOriginalR>=1){
		                           curveR[i4]=mOriginalArray[0]-((mOriginalR)-i4);
		                       }else{
		                           curveR[i4] =(mOriginalArray[0] * i4) / mOriginalR;
		                       }
		                      
		                  }else{
		                      // Above the original value, integer division chooses slope 1 when
		                      // the headroom ratio is at least 1, and otherwise the straight line
		                      // to 255. For example, with original 100 and anchor 30, 225/155 = 1,
		                      // so i=200 gives 130.
		                      if((255-mOriginalArray[0])/(255-mOriginalR)>=1){
		                          curveR[i4]=mOriginalArray[0]+((i4)-mOriginalR);
		                      }else{
		                          curveR[i4] =mOriginalArray[0] + ((i4 - mOriginalR) * (255 - mOriginalArray[0])) / (255-mOriginalR);
		                      }
		                 
		              }
		                  
		                  
		                  // Clamping keeps each value a valid 8-bit channel before it is packed.
		                  if (curveR[i4] > 255) {
		                      curveR[i4] = 255;
		                  } else if(curveR[i4]<0){
		                      curveR[i4]=0;
		                  }
		                  
		                  if(mOriginalG==0){
		                      curveG[i4] = mOriginalArray[1] + ((255 - mOriginalArray[1]) * i4) / (255-mOriginalG);
		                  }else if(i4<=(mOriginalG)){
		                       if(mOriginalArray[1]/mOriginalG>=1){
		                           curveG[i4]=mOriginalArray[1]-((mOriginalG)-i4);
		                       }else{
		                           curveG[i4] =(mOriginalArray[1] * i4) / mOriginalG;
		                       }
		                  }else{
		                      if((255-mOriginalArray[1])/(255-mOriginalG)>=1){
		                          curveG[i4]=mOriginalArray[1]+(i4-mOriginalG);
		                      }else{
		                          curveG[i4] =mOriginalArray[1]+((i4 - mOriginalG) * (255-mOriginalArray[1])) / (255-mOriginalG);
		                      }
		                  }
		                  
		                  if (curveG[i4] > 255) {
		                      curveG[i4] = 255;
		                  } else if(curveG[i4]<0){
		                      curveG[i4]=0;
		                  }
		                  if(mOriginalB==0){
		                      curveB[i4] = mOriginalArray[2] + ((255 - mOriginalArray[2]) * i4) / (255-mOriginalB);
		                      
		                  }else if(i4<=(mOriginalB)){
		                       if(mOriginalArray[2]/mOriginalB>=1){
		                           curveB[i4]=mOriginalArray[2]-((mOriginalB)-i4);
		                       }else{
		                           curveB[i4] =(mOriginalArray[2] * i4) / mOriginalB;
		                       }
		                  }else{
		                      if((255-mOriginalArray[2])/(255-mOriginalB)>=1){
		                          curveB[i4]=mOriginalArray[2]+((i4)-mOriginalB);
		                      }else{
		                          curveB[i4] =mOriginalArray[2]+((i4 - mOriginalB) * (255-mOriginalArray[2])) / (255-mOriginalB);
		                      }
		              }
		                  if ( curveB[i4] > 255) {
		                      curveB[i4] = 255;
		                  } else if(curveB[i4]<0){
		                      curveB[i4]=0;
		                  }
		              }
		              
		              int[] vl = new int[]{0, 0, 0};
		      		// Each region pixel of the reference goes through the three curves, and the
		      		// channels are then permuted by mModificationR.
		      		for (int i2 = 0; i2 < h; i2++) {
		      			for (int j2 = 0; j2 < w; j2++) {
		      			int index = w * i2 + j2;
		          		        
		                   if(fengedata[index]==c){
		      		        int pix0 = shilidata[index];
		      		        int pixR = (pix0 & 0xff0000) >> 16;
		      		        int pixG = (pix0 & 0xff00) >> 8;
		      		        int pixB = pix0 & 0xff;
		      		            
		      		        // Pixels are read from shilidata, not the canvas, so a refill starts
		      		        // from the reference rather than from the previous colour.
		      		        pixR = curveR[pixR];
		      		        pixG = curveG[pixG];
		      		        pixB = curveB[pixB];

		      		        vl[0] = pixR; vl[1] = pixG; vl[2] = pixB;
		      		    // Output channel k takes the curve value of input channel
		      		    // mModificationR[k].
		      		    pixR = vl[mModificationR[0]];
		      	        pixG = vl[mModificationR[1]];
		      		    pixB = vl[mModificationR[2]];
		      		            
		      		        // 转换为  ARGB值
		      		        int vl1 = pixR, vl2 = pixG, vl3 = pixB;
		      		        // Alpha is forced to 255, so the fill is opaque.
		      		        int pix1 = (( 255 ) << 24) | (vl1 << 16)
		      		        		      | (vl2 << 8)  | vl3;
		      		                
		      		        pix[index] = pix1;
		                   }
		              }
		        }
		      	  }
		     
		      // The recoloured pixels replace the static bm, so the next fill builds on this
		      // result.
		      bm = Bitmap.createBitmap(pix, bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		
		  try{
		      // Only one fade runs at a time. jianbian is set before the thread starts so the
		      // thread's first check passes.
		      if (!jianbian && whichyjc==0&&bm2!=null) {
	        	  
	        	  imageview2.setImageBitmap(bm2);
	        	  imageview2.setAlpha(1.0f);
	        	  imageview2.setVisibility(View.VISIBLE);
	        	  jianbian=true;
	        	  MyThread8 ttt=new MyThread8();
	        	  ttt.start();
	        	  
	          }else{
	        	  imageview2.setVisibility(View.INVISIBLE);
	        	  
	          }
		  }catch(Throwable e){
				  
		  }
		  
	             // The view is pointed at the new bitmap after the fade layer is set up, so the
	             // old look stays on top while it fades.
	             imageview.setImageBitmap(bm);
	             imageview.setVisibility(View.VISIBLE);
	      
	      // The elapsed time covers the pixel work and the animation setup.
	      long tuselong=System.currentTimeMillis()-time11;
	      
	      // A fill over 1500 ms counts as slow. The notice shows after one fill over 2200 ms or
	      // after three slow fills.
	      if(tuselong>1500){
	    	  kadunjs++;
	      }
	      
	      if(tuselong>2200||kadunjs>=3){
	    	    
	      	// The folder name acts as the shown-once flag.
	      	File files2=new File(Index.getSDPath() + "/kaduntx");  

	      	if(!files2.exists()){
	      	  
	      		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle("提示")
		        .setIcon(R.drawable.logosmall)
		        .setCancelable(false)
		        .setMessage("检测到您的手机涂色有卡顿情况，如持续卡顿，可能是由于手机配置或者型号问题，可以尝试重启app，或采用低配模式(首页个人资料页设置栏中可启用)")
		        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
		                	 public void onClick(DialogInterface dialog, int which) {
		                         
		                	 }
		        }).show();
		                  
		                // The kaduntx directory marks the notice as shown, so it appears only
		                // once.
		                files2.mkdirs();
		                
		            MobclickAgent.onEvent(Huatu.this, "kaduntixing");
	      	}
	      }
	      
	}
	
	
	/**
	 * Picks a colour from the reference image at (x1,y1), which must lie inside shilibm. The first
	 * pick asks for confirmation. The dir0/quse directory is created only after a successful pick,
	 * and later picks skip the dialog.
	 */
	public void quseorigin(final int x1,final int y1){
		
		
		// The quse folder records that the user agreed to pick from the reference. Its absence is
		// the only trigger for the warning dialog.
		File file3=new File(dir0 + "/quse");  
		if(!file3.exists()){
			new AlertDialog.Builder(this).setTitle("提取参考图颜色").setIcon(R.drawable.logosmall).setMessage("提取参考图中的颜色，这张涂色仅仅用于练习，不能发布了哦（清空后重新涂可以），确定要提取吗？")
	                .setPositiveButton("提取", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {

	                    	if(shilibm!=null){
			        			 
				        		  int thisColor1=shilibm.getPixel(x1, y1);

				        		  // Alpha is dropped. findcolor turns the RGB into bar positions
				        		  // and switches to colour 32.
				        		  int r=(thisColor1&0x00ff0000)>>16;
				        		  int g=(thisColor1&0x0000ff00)>>8;
				        		  int b=thisColor1&0x000000ff;
					        	  findcolor(r,g,b);
					        	  
					        	  File files2=new File(dir0 + "/quse");  
					        	  files2.mkdirs();
					        	  
					        	  MobclickAgent.onEvent(Huatu.this, "yuantuquse");
				        	  }else{
				        		  qusecancel();
				        		  App.getInstance().inform_toast(Huatu.this, "取色失败，参考图加载出错");
				        	  }
	                    	
	                    }
	                })
	                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {

	                    }
	                }).show();
			
		}else{
			
			// The agreed path does the same pick without the dialog.
			if(shilibm!=null){
       			 
        		  int thisColor1=shilibm.getPixel(x1, y1);

        		  int r=(thisColor1&0x00ff0000)>>16;
        		  int g=(thisColor1&0x0000ff00)>>8;
        		  int b=thisColor1&0x000000ff;
	        	  findcolor(r,g,b);
	        	  File files2=new File(dir0 + "/quse");  
	        	  files2.mkdirs();
	        	  MobclickAgent.onEvent(Huatu.this, "yuantuquse");
        	  }else{
        		  qusecancel();
        		  App.getInstance().inform_toast(Huatu.this, "取色失败，参考图加载出错");
        	  }
			
		}
	}
	
	
	
	public void quse(int xx,int yy){
		// Pick mode ends before the layer check, so it is left even when the pick is refused.
		qusebj=false;
		quseguan.setImageResource(R.drawable.quseguannew);
		// Layer 1 samples the painted canvas directly, layer 2 samples the reference through
		// quseorigin, and layer 3 is refused.
		if(imagebj==1){
			int pv = bm.getPixel(xx, yy);
			// The alpha channel is dropped; only RGB is passed on.
			int p2026red=(pv&(0xFF<<16))>>16;
			int p2026green=(pv&(0xFF<<8))>>8;
			int p2026blue=pv&0xFF;
			
			findcolor(p2026red, p2026green,p2026blue);
			App.getInstance().inform_toast(this, "取色成功");
		}else if(imagebj==2){
			quseorigin(xx, yy);
		}else{
			App.getInstance().inform_toast(this, "不能提取该图层的颜色");
		}
	}
	/**
	 * Called by many actions before they run, so pick mode does not outlast the next command.
	 */
	public void qusecancel(){
		qusebj=false;
		quseguan.setImageResource(R.drawable.quseguannew);
	}
	
	
	
	/**
	 * Leaves eraser mode and restores the tool icons to the paint-bucket look.
	 */
	public void xpcancel(){
		xpbj=false;
		xiangpica.setImageResource(R.drawable.xpcnew);
		tsms.setImageResource(R.drawable.tsmsj);
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 58 is VipCharge, opened by message 20.
		if (requestCode == 58) {
			// Unlocking needs huiyuan above zero and a uid of length 28 or 32; any other result
			// leaves colours locked.
			if(Index.huiyuan>0&&(Index.uid.length()==28||Index.uid.length()==32)){
				colorunlock(true);
				App.getInstance().inform_toast(this, "高级颜色和调色板已解锁~~");

			}
		}else if (requestCode == 48) {
			// Request 48 posts message 168 to myHandler.
			Message msg2=new Message();
			msg2.what=168;
			myHandler.sendMessage(msg2);
		} else if (requestCode == 2) {
		} else {
			// Any other request code closes this screen only when Result.homebj is set.
			if (Result.homebj) {
				finish();
				overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
			}
		}
	}
	





	//颜色功能
	
	public void sekuaicolor(){
		// color must lie in 1..56, because it indexes rows color-1 of yanseint, colorbutton and
		// colormemory.
		if(color<=56){
			// Paints the nine swatches from the current colour's row of App.yanseint.
			for(int i=0;i<9;i++){
				sekuai[i].setBackgroundColor(App.getInstance().yanseint[color-1][i]);
			}
		}
	}
	
	/**
	 * Restores the unselected icon of the current colour and leaves the opacity panel. Callers run
	 * it while color still holds the old index.
	 */
	public void colorxiaochu(){
		
		// Colours with their own art get the unselected image back; the list skips 1..10 and
		// 34..38.
		if(color==11){
			colorbutton[color-1].setImageResource(R.drawable.color11);
		}else if(color==12){
			colorbutton[color-1].setImageResource(R.drawable.color12);
		}else if(color==13){
			colorbutton[color-1].setImageResource(R.drawable.color13);
		}else if(color==14){
			colorbutton[color-1].setImageResource(R.drawable.color14);
		}else if(color==15){
			colorbutton[color-1].setImageResource(R.drawable.color15);
		}else if(color==16){
			colorbutton[color-1].setImageResource(R.drawable.color16);
		}else if(color==17){
			colorbutton[color-1].setImageResource(R.drawable.color17);
		}else if(color==18){
			colorbutton[color-1].setImageResource(R.drawable.color18);
		}else if(color==19){
			colorbutton[color-1].setImageResource(R.drawable.color19);
		}else if(color==20){
			colorbutton[color-1].setImageResource(R.drawable.color20);
		}else if(color==21){
			colorbutton[color-1].setImageResource(R.drawable.color21);
		}else if(color==22){
			colorbutton[color-1].setImageResource(R.drawable.color22);
		}else if(color==23){
			colorbutton[color-1].setImageResource(R.drawable.color23);
		}else if(color==24){
			colorbutton[color-1].setImageResource(R.drawable.color24);
		}else if(color==25){
			colorbutton[color-1].setImageResource(R.drawable.color25);
		}else if(color==26){
			colorbutton[color-1].setImageResource(R.drawable.color26);
		}else if(color==27){
			colorbutton[color-1].setImageResource(R.drawable.color27);
		}else if(color==28){
			colorbutton[color-1].setImageResource(R.drawable.color28);
		}else if(color==29){
			colorbutton[color-1].setImageResource(R.drawable.color29);
		}else if(color==30){
			colorbutton[color-1].setImageResource(R.drawable.color30);
		}else if(color==31){
			colorbutton[color-1].setImageResource(R.drawable.color31);
		}else if(color==32){
			colorbutton[color-1].setImageResource(R.drawable.colorzidingyi);
		}else if(color==33){
			colorbutton[color-1].setImageResource(R.drawable.color33);
		}
		
		else if(color==39){
			colorbutton[color-1].setImageResource(R.drawable.color39);
		}else if(color==40){
			colorbutton[color-1].setImageResource(R.drawable.color40);
		}else if(color==41){
			colorbutton[color-1].setImageResource(R.drawable.color41);
		}else if(color==42){
			colorbutton[color-1].setImageResource(R.drawable.color42);
		}else if(color==43){
			colorbutton[color-1].setImageResource(R.drawable.color43);
		}else if(color==44){
			colorbutton[color-1].setImageResource(R.drawable.color44);
		}else if(color==45){
			colorbutton[color-1].setImageResource(R.drawable.color45);
		}else if(color==46){
			colorbutton[color-1].setImageResource(R.drawable.color46);
		}else if(color==47){
			colorbutton[color-1].setImageResource(R.drawable.color47);
		}else if(color==48){
			colorbutton[color-1].setImageResource(R.drawable.color48);
		}else if(color==49){
			colorbutton[color-1].setImageResource(R.drawable.color49);
		}else if(color==50){
			colorbutton[color-1].setImageResource(R.drawable.color50);
		}else if(color==51){
			colorbutton[color-1].setImageResource(R.drawable.color51);
		}else if(color==52){
			colorbutton[color-1].setImageResource(R.drawable.color52);
		}else if(color==53){
			colorbutton[color-1].setImageResource(R.drawable.color53);
		}else if(color==54){
			colorbutton[color-1].setImageResource(R.drawable.color54);
		}else if(color==55){
			colorbutton[color-1].setImageResource(R.drawable.color55);
		}else if(color==56){
			colorbutton[color-1].setImageResource(R.drawable.color56);
		}
		else{
			// Colours with no icon of their own (1..10 and 34..38) lose their image when
			// deselected.
			colorbutton[color-1].setImageBitmap(null);
		}
		// Clearing setbj here makes seekListener treat later bar moves as colour changes again.
		setbj=false;
		// Button 33 gets its plain icon again after every deselect, whichever colour was selected.
		colorbutton[32].setImageResource(R.drawable.color33);
	}
	/**
	 * Applies the selection state for the new colour: icon, panel and shade marker. It also
	 * cancels the eraser and the picker.
	 */
	public void colorpublic(){
		
		// Picking a colour ends colour-pick mode.
		qusecancel();
		
		hisselect=false;
		historyhide();
		
		
		
		// The music button is hidden while picking colours; hbset shows it again.
		music.setVisibility(View.GONE);
		
		
		// The selected icon set mirrors the one in colorxiaochu, with a j suffix.
		if(color==11){
			colorbutton[color-1].setImageResource(R.drawable.color11j);
		}else if(color==12){
			colorbutton[color-1].setImageResource(R.drawable.color12j);
		}else if(color==13){
			colorbutton[color-1].setImageResource(R.drawable.color13j);
		}else if(color==14){
			colorbutton[color-1].setImageResource(R.drawable.color14j);
		}else if(color==15){
			colorbutton[color-1].setImageResource(R.drawable.color15j);
		}else if(color==16){
			colorbutton[color-1].setImageResource(R.drawable.color16j);
		}else if(color==17){
			colorbutton[color-1].setImageResource(R.drawable.color17j);
		}else if(color==18){
			colorbutton[color-1].setImageResource(R.drawable.color18j);
		}else if(color==19){
			colorbutton[color-1].setImageResource(R.drawable.color19j);
		}else if(color==20){
			colorbutton[color-1].setImageResource(R.drawable.color20j);
		}else if(color==21){
			colorbutton[color-1].setImageResource(R.drawable.color21j);
		}else if(color==22){
			colorbutton[color-1].setImageResource(R.drawable.color22j);
		}else if(color==23){
			colorbutton[color-1].setImageResource(R.drawable.color23j);
		}else if(color==24){
			colorbutton[color-1].setImageResource(R.drawable.color24j);
		}else if(color==25){
			colorbutton[color-1].setImageResource(R.drawable.color25j);
		}else if(color==26){
			colorbutton[color-1].setImageResource(R.drawable.color26j);
		}else if(color==27){
			colorbutton[color-1].setImageResource(R.drawable.color27j);
		}else if(color==28){
			colorbutton[color-1].setImageResource(R.drawable.color28j);
		}else if(color==29){
			colorbutton[color-1].setImageResource(R.drawable.color29j);
		}else if(color==30){
			colorbutton[color-1].setImageResource(R.drawable.color30j);
		}else if(color==31){
			colorbutton[color-1].setImageResource(R.drawable.color31j);
		}else if(color==32){
			colorbutton[color-1].setImageResource(R.drawable.colorzidingyij);
		}else if(color==33){
			colorbutton[color-1].setImageResource(R.drawable.color33j);
		}
		
		else if(color==39){
			colorbutton[color-1].setImageResource(R.drawable.color39j);
		}else if(color==40){
			colorbutton[color-1].setImageResource(R.drawable.color40j);
		}else if(color==41){
			colorbutton[color-1].setImageResource(R.drawable.color41j);
		}else if(color==42){
			colorbutton[color-1].setImageResource(R.drawable.color42j);
		}else if(color==43){
			colorbutton[color-1].setImageResource(R.drawable.color43j);
		}else if(color==44){
			colorbutton[color-1].setImageResource(R.drawable.color44j);
		}else if(color==45){
			colorbutton[color-1].setImageResource(R.drawable.color45j);
		}else if(color==46){
			colorbutton[color-1].setImageResource(R.drawable.color46j);
		}else if(color==47){
			colorbutton[color-1].setImageResource(R.drawable.color47j);
		}else if(color==48){
			colorbutton[color-1].setImageResource(R.drawable.color48j);
		}else if(color==49){
			colorbutton[color-1].setImageResource(R.drawable.color49j);
		}else if(color==50){
			colorbutton[color-1].setImageResource(R.drawable.color50j);
		}else if(color==51){
			colorbutton[color-1].setImageResource(R.drawable.color51j);
		}else if(color==52){
			colorbutton[color-1].setImageResource(R.drawable.color52j);
		}else if(color==53){
			colorbutton[color-1].setImageResource(R.drawable.color53j);
		}else if(color==54){
			colorbutton[color-1].setImageResource(R.drawable.color54j);
		}else if(color==55){
			colorbutton[color-1].setImageResource(R.drawable.color55j);
		}else if(color==56){
			colorbutton[color-1].setImageResource(R.drawable.color56j);
		}else{
			// Colours with no selected icon of their own show the shared tick image.
			colorbutton[color-1].setImageResource(R.drawable.goutuse);
		}
		
		// Colour 32 shows the sliders and previews their HSV value. The other colours show the
		// shade swatches.
		if(color==32){
			sekuaiquyu.setVisibility(View.INVISIBLE);
			zidingyiquyu.setVisibility(View.VISIBLE);
			hbmsquyu.setVisibility(View.INVISIBLE);
			float h=rbar.getProgress()/100f;
			float s=gbar.getProgress();
			float v=bbar.getProgress()/100f;
			// The array is hue, saturation, value. So gbar gives the hue in degrees, bbar/100 the
			// saturation and rbar/100 the value, whatever the local names say. This local color
			// hides the field.
			int color=Color.HSVToColor(new float[]{s, v, h});
			colorzdy.setBackgroundColor(color);
		}else{
			// Other colours use the shade swatches and restore their remembered shade.
			sekuaiquyu.setVisibility(View.VISIBLE);
			zidingyiquyu.setVisibility(View.INVISIBLE);
			hbmsquyu.setVisibility(View.INVISIBLE);
			sekuaicolor();
			sanjiaohide();
			// Each palette colour keeps its own shade. It is restored between hide and show so the
			// marker moves from the old shade to the new one.
			nongdu=colormemory[color-1];
			sanjiaoshow();
		}
		
		
		
		
		xpcancel();
	}


	public void find(View view){
		// When every region counts as done, there is nothing to locate.
		if(ywc>=totalquyu){
			App.getInstance().inform_toast(this, "已经完成了哦");
		}else{
			// Sentinel values that the first unfinished pixel replaces.
			int minx=10000,miny=10000,maxx=-1,maxy=-1;
			int minx2=-1,miny2=-1;
			int cz=-1;
			// Only one region is located per call: the first unfinished region met in the
			// row-by-row scan fixes cz, and later pixels widen the box only when they carry that
			// same id.
			for(int j=0;j<bm.getHeight();j++){
				// A full scan of the region map, so the cost grows with picture size.
				for(int k=0;k<bm.getWidth();k++){
					int color=fengedata[j*bm.getWidth()+k];
					int r=(color&(0xFF<<16))>>16;
					int g=(color&(0xFF<<8))>>8;
					int b=color&0xFF;
					// Each channel holds one decimal digit of the region id: values 25..224 give
					// 0..9, so the id stays within the 1000 slots of finishquyu. For example r=45,
					// g=65, b=25 gives rr=1, gg=2, bb=0, so the id is 21.
					int rr=(r-25)/20;
					int gg=(g-25)/20;
					int bb=(b-25)/20;
					int czz=bb*100+gg*10+rr;
					//跳过已经做好区域
					if(!finishquyu[czz]){
						//首先判断第一个区域
						if(cz==-1){
							minx=k;
							maxx=k;
							miny=j;
							maxy=j;
							
							// The view is centred on the first pixel found in the region, not on
							// the middle of its bounding box; the box only sets the zoom.
							minx2=k;
							miny2=j;
							cz=czz;
						}else{
							//属于同一区域时扩展边界
							if(czz==cz){
								if(k<minx){
									minx=k;
								}
								if(k>maxx){
									maxx=k;
								}
								if(j<miny){
									miny=j;
								}
								if(j>maxy){
									maxy=j;
								}
							}
						}
					}
				}
			}
			
			// The zoom makes the region's box span about a quarter of the screen. Math.max(1, ...)
			// keeps a one-pixel-wide or one-pixel-tall region from dividing by zero. With width
			// 1080, scale1 0.5 and a box 100 px wide, the width term is 1080/(4*0.5*100)=5.4.
			float ss1=Math.min(width/(4f*scale1*Math.max(1, (maxx-minx))), height/(4f*scale1*Math.max(1, (maxy-miny))));
			
			// The zoom multiplier is clamped to 2..10.
			if(ss1<2){
				ss1=2;
			}else if(ss1>10){
				ss1=10;
			}
			gotoposition((minx2), (miny2), ss1);
		App.getInstance().inform_toast(this, "定位未完成区域");

		}
	}
	/**
	 * Zooms by ss around bitmap point (x,y) and centres it in the drawing area. The same matrix
	 * goes to all three layers.
	 */
	public void gotoposition(int x,int y,float ss){
		Matrix m= new Matrix();
		int ww=width;
		// The zoom is stored in lscale so the touch handler's coordinate mapping matches the new
		// view.
		lscale=ss;
		// This offset puts pixel (x, y) at the horizontal centre of the screen and the vertical
		// centre of imgheight. With width 1080, x=200 and scale*lscale=1.0, py_x is 540-200=340.
		py_x=ww/2-x*scale*lscale;
		py_y=imgheight/2-y*scale*lscale;
		// Scaling comes before translating, so the offset is in screen pixels; swapping the two
		// would scale the offset as well.
		m.postScale(scale*lscale, scale*lscale);
		m.postTranslate(py_x,py_y );
		// All three layers get the same matrix so they stay aligned.
		imageview.setImageMatrix(m);
		imageview2.setImageMatrix(m);
		imageview3.setImageMatrix(m);

	}


/**
 * Coloring screen state. "color" is a 1-based palette index (1–56, where 32 is the custom HSV
 * color) and "nongdu" is a 1-based shade index (1–9). Both index arrays with "- 1", so neither may
 * be 0.
 */

    public void moveanimationbig(int addTime) {
        // Each particle lives 3000 ms.
        int duration = 3000;
        // 60 particles per second per colour, halved below.
        int number = 60;
        int part = 360;
        // emit takes (x, y), and the call passes (y, x), so the burst starts horizontally centred,
        // a quarter of the screen height down.
        int x = height / 4;
        int y = width / 2;
        // This test reads the screen-width field; from the next line on, the local "width" hides
        // it and means the 32 px dot size, so moving this check below that line would compare
        // against 32.
        if (width < 720) {
            number /= 2;
        }
        int width = 32;
        Bitmap img1 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap img2 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap img3 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap img4 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap img5 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap img6 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap img7 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap img8 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap img9 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        // Scale that turns the 32 px dot into 6 dp. For example, if dp2px returns 18, this is
        // 0.5625, and the largest particle (times 3) is 54 px, or 18 dp.
        float max_scal = (App.getInstance().dp2px(this, 6)) * 1f / width;
        Canvas canvas1 = new Canvas(img1);
        Canvas canvas2 = new Canvas(img2);
        Canvas canvas3 = new Canvas(img3);
        Canvas canvas4 = new Canvas(img4);
        Canvas canvas5 = new Canvas(img5);
        Canvas canvas6 = new Canvas(img6);
        Canvas canvas7 = new Canvas(img7);
        Canvas canvas8 = new Canvas(img8);
        Canvas canvas9 = new Canvas(img9);
        Paint paint1 = new Paint();
        paint1.setColor(Color.RED);
        // setColor replaces the alpha as well, so this 200 alpha reaches only the red dot; the
        // eight later colors are drawn opaque.
        paint1.setAlpha(200);
        canvas1.drawCircle(width / 2, width / 2, width / 2, paint1);
        paint1.setColor(Color.GREEN);
        canvas2.drawCircle(width / 2, width / 2, width / 2, paint1);
        paint1.setColor(Color.BLUE);
        canvas3.drawCircle(width / 2, width / 2, width / 2, paint1);
        paint1.setColor(Color.MAGENTA);
        canvas4.drawCircle(width / 2, width / 2, width / 2, paint1);
        paint1.setColor(Color.YELLOW);
        canvas5.drawCircle(width / 2, width / 2, width / 2, paint1);
        paint1.setColor(Color.CYAN);
        canvas6.drawCircle(width / 2, width / 2, width / 2, paint1);

        paint1.setColor(0xfffa7296);
        canvas7.drawCircle(width / 2, width / 2, width / 2, paint1);
        paint1.setColor(0xff7d2500);
        canvas8.drawCircle(width / 2, width / 2, width / 2, paint1);
        paint1.setColor(0xfffb8c4a);
        canvas9.drawCircle(width / 2, width / 2, width / 2, paint1);

        // The nine systems share one setup. Each emits "number" particles per second for addTime
        // ms, each particle living 3000 ms, with angle 90 pulling them downward. At 60/s for 1000
        // ms that is about 60 dots per color, halved on screens narrower than 720.
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img1), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img2), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img3), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img4), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img5), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img6), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img7), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img8), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img9), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);


    }

    /**
     * A short burst at (x,y) in screen coordinates: 200 dots per second of one colour for addTime
     * ms, each living 400 ms.
     */
    public void moveanimation(int color, int x, int y, int addTime) {
        int duration = 400;
        int number = 200;
        // The dot is drawn on a 32 px bitmap and scaled by the particle system.
        int width = 32;
        Bitmap img = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        float max_scal = (App.getInstance().dp2px(this, 6)) * 1f / width;
        Canvas canvas1 = new Canvas(img);
        Paint paint1 = new Paint();
        paint1.setColor(color);
        // Here the alpha is set after setColor, so the whole single-color burst is translucent.
        paint1.setAlpha(200);
        canvas1.drawCircle(width / 2, width / 2, width / 2, paint1);
        // The scale range is smaller than in moveanimationbig, and there is no acceleration, so
        // the dots spread evenly.
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img), duration).setSpeedModuleAndAngleRange(0.05f, 0.4f, 0, 360).setScaleRange(Math.min(0.2f, max_scal / 4), max_scal * 1.5f).emit(x, y, number, addTime);


    }

    /**
     * Turns the tapped palette button into a 1-based index and applies it when the colour is free
     * or unlocked.
     */
    public void color(View view) {

        int color = 0;
        // Tapping 32 while another colour is active copies that colour's current shade into the
        // HSV bars. Tapping it again reselects it.
        if (view.getId() == R.id.color32) {
            if (this.color != 32) {
                // Picks the RGB channels out of the current palette entry and loads them into the
                // HSV bars; findcolor then switches to 32. For example, 0xFA7296 gives r=250,
                // g=114, b=150.
                findcolor((App.getInstance().yanseint[this.color - 1][nongdu - 1] & 0xff0000) >> 16,
                        (App.getInstance().yanseint[this.color - 1][nongdu - 1] & 0x00ff00) >> 8,
                        App.getInstance().yanseint[this.color - 1][nongdu - 1] & 0x0000ff);
            } else {
                colorxiaochu();
                this.color = 32;
                colorpublic();

            }
        } else if (view.getId() == R.id.color33) {
            // Button 33 opens the line-art opacity panel and does not change color.
            hbset();
        } else {


            // Each palette id maps to its number, which must stay in step with colorbutton's order
            // in ui().
            switch (view.getId()) {

                case R.id.color1:
                    color = 1;
                    break;
                case R.id.color2:
                    color = 2;
                    break;
                case R.id.color3:
                    color = 3;
                    break;
                case R.id.color4:
                    color = 4;
                    break;
                case R.id.color5:
                    color = 5;
                    break;
                case R.id.color6:
                    color = 6;
                    break;
                case R.id.color7:
                    color = 7;
                    break;
                case R.id.color8:
                    color = 8;
                    break;
                case R.id.color9:
                    color = 9;
                    break;
                case R.id.color10:
                    color = 10;
                    break;
                case R.id.color11:
                    color = 11;
                    break;
                case R.id.color12:
                    color = 12;
                    break;
                case R.id.color13:
                    color = 13;
                    break;
                case R.id.color14:
                    color = 14;
                    break;
                case R.id.color15:
                    color = 15;
                    break;
                case R.id.color16:
                    color = 16;
                    break;
                case R.id.color17:
                    color = 17;
                    break;
                case R.id.color18:
                    color = 18;
                    break;
                case R.id.color19:
                    color = 19;
                    break;
                case R.id.color20:
                    color = 20;
                    break;
                case R.id.color21:
                    color = 21;
                    break;
                case R.id.color22:
                    color = 22;
                    break;
                case R.id.color23:
                    color = 23;
                    break;
                case R.id.color24:
                    color = 24;
                    break;
                case R.id.color25:
                    color = 25;
                    break;
                case R.id.color26:
                    color = 26;
                    break;
                case R.id.color27:
                    color = 27;
                    break;
                case R.id.color28:
                    color = 28;
                    break;
                case R.id.color29:
                    color = 29;
                    break;
                case R.id.color30:
                    color = 30;
                    break;
                case R.id.color31:
                    color = 31;
                    break;
                case R.id.color32:
                    color = 32;
                    break;
                case R.id.color33:
                    color = 33;
                    break;
                case R.id.color34:
                    color = 34;
                    break;
                case R.id.color35:
                    color = 35;
                    break;
                case R.id.color36:
                    color = 36;
                    break;
                case R.id.color37:
                    color = 37;
                    break;
                case R.id.color38:
                    color = 38;
                    break;
                case R.id.color39:
                    color = 39;
                    break;
                case R.id.color40:
                    color = 40;
                    break;
                case R.id.color41:
                    color = 41;
                    break;
                case R.id.color42:
                    color = 42;
                    break;
                case R.id.color43:
                    color = 43;
                    break;
                case R.id.color44:
                    color = 44;
                    break;
                case R.id.color45:
                    color = 45;
                    break;
                case R.id.color46:
                    color = 46;
                    break;
                case R.id.color47:
                    color = 47;
                    break;
                case R.id.color48:
                    color = 48;
                    break;
                case R.id.color49:
                    color = 49;
                    break;
                case R.id.color50:
                    color = 50;
                    break;
                case R.id.color51:
                    color = 51;
                    break;
                case R.id.color52:
                    color = 52;
                    break;
                case R.id.color53:
                    color = 53;
                    break;
                case R.id.color54:
                    color = 54;
                    break;
                case R.id.color55:
                    color = 55;
                    break;
                case R.id.color56:
                    color = 56;
                    break;

                // An id not listed keeps the current color, so the check below sees the selection
                // as it was.
                default:
                    color = this.color;

            }

            // 11~28 和 38 以上的颜色需要会员才能使用
            boolean yanse_free = !(color > 10 && color <= 28 || color > 38);

            // The && pair binds first, so a free color passes whatever the membership and uid
            // checks give.
            if (((Index.huiyuan > 0) && (Index.loginbj == 2))
                    && ((Index.uid.length() == 28) || (Index.uid.length() == 32))
                    || yanse_free
            ) {
                // colorxiaochu has to run while this.color still holds the old index and
                // colorpublic after the new one is set; the same order holds everywhere the color
                // changes.
                colorxiaochu();
                this.color = color;
                colorpublic();


            } else {


                // In free mode the colour is granted and the frames are unlocked without a
                // purchase.
                if (App.getInstance().free) {

                    // freeinform is cleared after the notice, so in this mode it shows at most
                    // once until the flag is set again.
                    if (App.getInstance().freeinform && App.getInstance().freemessage.length() > 0) {
                        App.getInstance().inform(this, App.getInstance().freemessage);
                        File folder = new File(Index.getSDPath() + "/finform/" + App.getInstance().freeversion);
                        folder.mkdirs();
                        App.getInstance().freeinform = false;
                    }


                    colorxiaochu();
                    this.color = color;
                    colorpublic();
                    colorunlock(true);

                } else {
                    // The member-only branch leaves this.color unchanged and shows the juanzeng
                    // image instead.
                    imageviewall.setBackgroundColor(Color.BLACK);
                    // The unlock image is shown in place of the colour change.
                    InputStream is = getResources().openRawResource(R.drawable.juanzeng);

                    Bitmap mbitmap = BitmapFactory.decodeStream(is);
                    App.getInstance().zoompicture(this, mbitmap, imageviewall, true);
                    // fenxiangstep 2 and fenxiangbj make MyThread2 open VipCharge once the image
                    // is dismissed.
                    fenxiangstep = 2;
                    fenxiangbj = true;
                    App.getInstance().inform_toast(this, "高级颜色需要会员解锁哦");


                }


            }

        }


    }





    /**
     * Removes the tick from the current shade swatch. It must run while nongdu still holds the old
     * shade.
     */
    public void sanjiaohide() {
        sekuai[nongdu - 1].setImageBitmap(null);


    }

    /**
     * Shows the tick on the current shade swatch.
     */
    public void sanjiaoshow() {
        qusecancel();
        sekuai[nongdu - 1].setImageResource(R.drawable.goutuse);


    }


    public void sekuai(View view) {
        // The marker is cleared on the old shade before nongdu changes and shown on the new one
        // afterwards; reversing this leaves a stale marker.
        sanjiaohide();


        // Any id not listed leaves nongdu unchanged.
        switch (view.getId()) {

            case R.id.sekuai1:
                nongdu = 1;
                break;
            case R.id.sekuai2:
                nongdu = 2;
                break;
            case R.id.sekuai3:
                nongdu = 3;
                break;
            case R.id.sekuai4:
                nongdu = 4;
                break;
            case R.id.sekuai5:
                nongdu = 5;
                break;
            case R.id.sekuai6:
                nongdu = 6;
                break;
            case R.id.sekuai7:
                nongdu = 7;
                break;
            case R.id.sekuai8:
                nongdu = 8;
                break;
            case R.id.sekuai9:
                nongdu = 9;
                break;

        }

        // This reads the field this.color. It stores the chosen shade per palette color, and the
        // bound keeps the index within the 56 slots.
        if (this.color <= 56) {
            colormemory[color - 1] = nongdu;
        }


        sanjiaoshow();


    }

    /**
     * Opens the color picker seeded from the bars. Any Throwable is swallowed, so a failure just
     * shows no dialog.
     */
    public void palette(View view) {


        // The same login and uid check as for the member colours.
        if (((Index.huiyuan > 0) && (Index.loginbj == 2))
                && ((Index.uid.length() == 28) || (Index.uid.length() == 32))


        ) {
            try {
                synchronized (this) {
                    if (fragment != null) {

                        float[] toma = new float[3];
                        // The bar names do not match channels: rbar is value (progress/100), gbar
                        // is hue in degrees, and bbar is saturation (progress/100).
                        toma[2] = rbar.getProgress() / 100f;
                        toma[0] = (float) gbar.getProgress();
                        toma[1] = bbar.getProgress() / 100f;

                        int ysloak1 = Color.HSVToColor(toma);
                        // The tag is color here and empty in free mode.
                        fragment.show(getSupportFragmentManager(), "color", ysloak1);
                        // This runs inside the click handler, so the delay holds the UI thread for
                        // 100 ms.
                        App.getInstance().delay(100);

                    }

                }
            } catch (Throwable e) {

            }
        } else {
            // Free mode shows its one-time notice, opens the picker and unlocks the frames.
            if (App.getInstance().free) {

                if (App.getInstance().freeinform && App.getInstance().freemessage.length() > 0) {
                    App.getInstance().inform(this, App.getInstance().freemessage);
                    File folder = new File(Index.getSDPath() + "/finform/" + App.getInstance().freeversion);
                    folder.mkdirs();
                    App.getInstance().freeinform = false;
                }
                synchronized (this) {
                    if (fragment != null) {
                        try {

                            float[] toma = new float[3];
                            toma[2] = rbar.getProgress() / 100f;
                            toma[0] = (float) gbar.getProgress();
                            toma[1] = bbar.getProgress() / 100f;

                            int ysloak1 = Color.HSVToColor(toma);
                            fragment.show(getSupportFragmentManager(), "", ysloak1);
                        } catch (Throwable e) {

                        }
                    }

                    // In free mode the unlock runs even when fragment is null and no dialog
                    // opened.
                    colorunlock(true);
                }
            } else {
                try {
                    imageviewall.setBackgroundColor(Color.BLACK);
                    InputStream is = getResources().openRawResource(R.drawable.juanzeng);
                    Bitmap mbitmap = BitmapFactory.decodeStream(is);
                    App.getInstance().zoompicture(this, mbitmap, imageviewall, true);
                    fenxiangstep = 2;
                    fenxiangbj = true;
                } catch (Throwable e) {
                }
                App.getInstance().inform_toast(this, "调色板功能需要开通会员才能使用哦");
            }
        }


    }

    /**
     * Toggles colour-pick mode and swaps the icon to match.
     */
    public void quseguan(View view) {
        if (!qusebj) {
            quseguan.setImageResource(R.drawable.quseguanjnew);
            qusebj = true;
            App.getInstance().inform_toast(this, "点击取色");


        } else {
            quseguan.setImageResource(R.drawable.quseguannew);
            qusebj = false;


        }


    }

    /**
     * Offers the video tutorial or the in-app guide.
     */
    public void tutorial(View view) {
        String[] items = new String[]{
                "视频教程",
                "操作指南"
        };
        // The dialog has no buttons; choosing an item closes it.
        new AlertDialog.Builder(this)
                .setTitle("教程")
                .setIcon(R.drawable.logosmall)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // which follows the items array: 0 is the video and 1 is the guide.
                        if (which == 1) {

                            guide1.resetLabel();
                            setGuidePage().show();

                        } else if (which == 0) {
                            // Video reads these static fields, so they must be set before the
                            // activity starts. 41 is the request code for its result.
                            Video.url = "http://" + Constants.domaincdn + "/tutorial/clicktuse";
                            Video.url2 = "";
                            Intent intent1 = new Intent(Huatu.this, Video.class);
                            Huatu.this.startActivityForResult(intent1, 41);
                            Huatu.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                            MobclickAgent.onEvent(Huatu.this, "tutorial_clicktuse");
                        }


                    }
                })
                .show();

    }

    /**
     * Inverse of the mapping in palette. For example, RGB(250,114,150) gives hue ≈344, s≈0.544,
     * v≈0.980, so gbar=344, bbar=54, rbar=98. The int casts truncate, so a round trip can drift by
     * one step.
     */
    public void findcolor(int r, int g, int b) {

        float[] toma = new float[3];
        Color.RGBToHSV(r, g, b, toma);
        rbar.setProgress((int) (toma[2] * 100));
        gbar.setProgress((int) (toma[0]));
        bbar.setProgress((int) (toma[1] * 100));
        // colorxiaochu runs before color changes and colorpublic after, so the old button's icon
        // is reset.
        colorxiaochu();
        color = 32;
        colorpublic();


    }

    /**
     * Clears the tick from all five history buttons.
     */
    public void historyhide() {
        for (int i = 0; i < history.length; i++) {

            history[i].setImageResource(R.drawable.historybk);
        }

    }

    public void history(View view) {
        qusecancel();
        // history1, or any id not listed, selects slot 0.
        int num = 0;
        switch (view.getId()) {

            case R.id.history2:
                num = 1;
                break;
            case R.id.history3:
                num = 2;
                break;
            case R.id.history4:
                num = 3;
                break;
            case R.id.history5:
                num = 4;
                break;

        }
        // findcolor switches to the custom color 32, so a history pick always lands there.
        findcolor(colorhistory_r[num], colorhistory_g[num], colorhistory_b[num]);
        historyhide();
        hisselect = true;
        history[num].setImageResource(R.drawable.goubk);


    }

    /**
     * A close that does nothing for null and ignores IOException.
     */
    private void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
        }
    }

    /**
     * Redraws the progress strip: the count text and a bar clipped to ywc/totalquyu. Reaching
     * completion plays the sound, vibration and burst once.
     */
    public void jindutiaogengxin(){
        Bitmap bitmap_bj=null;
        // Skips redrawing when the count has not changed. ywcold starts at -1, so the first call
        // always draws.
        if (ywc==ywcold){
            return;
        }
        // This also catches totalquyu 0 with ywc 0, so the division below runs only when ywc <
        // totalquyu.
        if (ywc>=totalquyu){
            // On completion the finished strip image replaces the normal one.
            InputStream is = getResources().openRawResource(R.drawable.jindutiao2);
            bitmap_bj=BitmapFactory.decodeStream(is);
            closeQuietly(is);
            // finishnotice makes the sound, vibration and big burst happen only once, even if the
            // count changes again.
            if (!finishnotice) {
                // The completion message is only for normal pictures and only when App.newbj is
                // set.
                if ((!shitu)&&(App.getInstance().newbj)) {

            App.getInstance().inform(this, "已全部完成啦！<（￣▽￣）>点击右上角提交吧~~");
                }
            finishnotice = true;
                try {
                    if (yinxiao) {
                        soundPool.play(soundfinishall, 1, 1, 0, 0, 1);
                    }
                } catch (Throwable e) {

                }
            // The 100 ms vibration is longer than a fill's 25 ms pulse.
            vibrate(100);
        // A one-second burst of the nine-colour confetti.
        moveanimationbig(1000);
        }

        }else{
            // The normal strip image used while regions remain.
            InputStream is = getResources().openRawResource(R.drawable.jindutiao);
            bitmap_bj=BitmapFactory.decodeStream(is);
            closeQuietly(is);
        }
        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        // Bitmaps decoded from resources are immutable and Canvas rejects them, so a mutable copy
        // is drawn on.
        bitmap_bj = bitmap_bj.copy(bitmapConfig, true);
        int barstartx=35;
        Canvas canvas = new Canvas(bitmap_bj);
        Paint paint = new Paint();
        paint.setAlpha(255);
        // The count text is drawn into its own bitmap and then scaled onto the strip.
        Bitmap qkb=App.getInstance().wenzibitmap("已完成"+ywc+"/"+totalquyu,0xfffe779c,10);
        Rect rect3= new Rect(0,0,qkb.getWidth(), qkb.getHeight());
        // 文字高度 57，宽度不超过 280
        int qkbh=57;
        // Text is scaled to 57 px high, and if that is wider than 280 it is capped and the height
        // recomputed. For example, 200x40 text gives 285 wide, which is capped to 280x56. It is
        // bottom-aligned at y=68 from x=35.
        int qkbw=qkbh*qkb.getWidth()/qkb.getHeight();
        int qkmax=280;
        if (qkbw>qkmax){
            qkbw=qkmax;
            qkbh=qkb.getHeight()*qkbw/qkb.getWidth();


        }
        canvas.drawBitmap(qkb, rect3, new Rect(barstartx, 68-qkbh,qkbw+barstartx,68), paint);
        if (ywc<totalquyu) {
            // The progress image is cropped, not scaled, to the fraction filled.
            InputStream inputStream = getResources().openRawResource(R.drawable.progress);
            Bitmap flower = BitmapFactory.decodeStream(inputStream);
            closeQuietly(inputStream);

            Bitmap bitmap2 = flower.copy(bitmapConfig, true);


            // Width of the progress strip in proportion to the count. For example, a 300 px strip
            // at 3/10 gives 90 px, copied into x 325..415. At 0 the rectangle is empty and nothing
            // is drawn.
            int procir=bitmap2.getWidth()* ywc/totalquyu;
            int prostarx=325;

            Rect rect6 = new Rect(0, 0, procir, bitmap2.getHeight());
            canvas.drawBitmap(bitmap2, rect6, new Rect(prostarx, 19, procir+prostarx, 61), paint);
        }
        // The button shows the redrawn strip at once.
        jindutiao.setImageBitmap(bitmap_bj);
        // The text bitmap is only needed for this drawing; bitmap_bj stays in use by the button.
        if(qkb!=null&&!qkb.isRecycled()){
            qkb.recycle();
        }

        // This is updated last, so a draw that throws earlier is retried on the next call.
        ywcold=ywc;
    }


    /**
     * Asks whether to save a shitu trial before leaving. Both buttons finish the activity.
     */
    public void informsave() {
        new AlertDialog.Builder(this)
                .setTitle("保存")
                .setIcon(R.drawable.logosmall)
                .setMessage("试涂记录将会清除，是否保存当前涂色图到相册？")
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Bitmaps from the shared field may not be mutable, and Canvas needs a
                        // mutable one, so the drawing is done on a copy.
                        Bitmap bitmapx = bm.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas(bitmapx);
                        Paint p = new Paint();
                        // The line-art layer bm3 is stretched to bm's size, even when the two
                        // bitmaps differ in size.
                        Rect src = new Rect(0, 0, bm3.getWidth(), bm3.getHeight());//使用图片的大小
                        Rect dst = new Rect(0, 0, bm.getWidth(), bm.getHeight());
                        // xgsd is a percentage. For example, 100 gives alpha 255 and 60 gives 60 *
                        // 255 / 100 = 153, using integer division.
                        p.setAlpha(xgsd * 255 / 100);
                        canvas.drawBitmap(bm3, src, dst, p);
                        // savexiangce receives the composite of canvas and line art.
                        App.getInstance().savexiangce(Huatu.this, bitmapx, false);
                        // The copy is recycled only after savexiangce returns, so the save must
                        // finish using it within that call.
                        if (!bitmapx.isRecycled()) {
                            bitmapx.recycle();
                        }
                        // Both buttons close the activity. The only difference is whether the
                        // image is saved first.
                        finish();
                        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
                    }
                })
                .setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining only closes the screen; the cache was already removed by exit.
                        finish();
                        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
                    }
                })
                .show();
    }

    /**
     * Sharing does nothing until bmgenerate has filled bmresult.
     */
    public void wechat() {
        if (bmresult != null) {
            UMImage image = new UMImage(this, bmresult);
            //缩略图
            Bitmap bm2s = App.getInstance().imageZoom(bmresult, 500, 500);
            UMImage thumb = new UMImage(this, bm2s);
            image.setThumb(thumb);
            // Shares to WeChat chat with the share image and its thumbnail.
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withText("hello").withMedia(image).setCallback(umShareListener).share();
            // tzbj2 records the last share target: 1 for moments, 2 for chat, 3 for QQ, 4 for
            // Qzone.
            tzbj2 = 2;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "wechat");
            map.put("page", "huatu");
            MobclickAgent.onEvent(this, "fenxiangapp", map);
        }
    }

    public void wechatm() {
        if (bmresult != null){
            UMImage image = new UMImage(this, bmresult);
            //缩略图
            Bitmap bm2s = App.getInstance().imageZoom(bmresult, 500, 500);
            UMImage thumb = new UMImage(this, bm2s);
            image.setThumb(thumb);
            // Same flow as wechat(), with WeChat moments as the target.
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("hello").withMedia(image).setCallback(umShareListener).share();
            tzbj2 = 1;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "wechatm");
            map.put("page", "huatu");
            MobclickAgent.onEvent(this, "fenxiangapp", map);
        }
    }

    public void qq() {
        if (bmresult != null){
            UMImage image = new UMImage(this, bmresult);
            //缩略图
            Bitmap bm2s = App.getInstance().imageZoom(bmresult, 500, 500);
            UMImage thumb = new UMImage(this, bm2s);
            image.setThumb(thumb);
            // Same flow, with QQ as the target.
            new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withText("hello").withMedia(image).setCallback(umShareListener).share();
            tzbj2 = 3;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "qq");
            map.put("page", "huatu");
            MobclickAgent.onEvent(this, "fenxiangapp", map);
        }
    }

    public void qzone() {
        if (bmresult != null){
            UMImage image = new UMImage(this, bmresult);
            //缩略图
            Bitmap bm2s = App.getInstance().imageZoom(bmresult, 500, 500);
            UMImage thumb = new UMImage(this, bm2s);
            image.setThumb(thumb);
            // Same flow, with Qzone as the target.
            new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).withText("hello").withMedia(image).setCallback(umShareListener).share();
            tzbj2 = 4;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "qzone");
            map.put("page", "huatu");
            MobclickAgent.onEvent(this, "fenxiangapp", map);
        }
    }

    /**
     * Builds bmresult from the share template and draws the invite code on it for a logged-in
     * user.
     */
    public void bmgenerate(){
        // A decoded resource bitmap is immutable, so it is copied to ARGB_8888 before a Canvas
        // draws on it.
        Bitmap bmlogo = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.fenxiangapp)).copy(Bitmap.Config.ARGB_8888, true);
        // bmresult holds the mutable copy, so drawing on the canvas changes it.
        bmresult = bmlogo;

        Canvas canvas = new Canvas(bmresult);
        Paint p = new Paint();
        int alpha = 255;
        p.setAlpha(alpha);
        //绘图
        if (Index.loginbj == 2 && Index.uid.length() > 0 && Index.idnumber >= 0) {
            //绘制邀请码文字
            Bitmap wenzibm = App.getInstance().wenzibitmap("邀请码:" + Index.idnumber, 0xFFF97F94, 60);
            Rect srcr = new Rect(0, 0, wenzibm.getWidth(), wenzibm.getHeight());//使用图片的大小
            // Scales the text width to a fixed height of 60 while keeping its aspect ratio. For
            // example, a 300x75 text bitmap gives wc = 240, so it is drawn from x 370 to 610,
            // centered on x 490, between y 1160 and 1220.
            int wc = wenzibm.getWidth() * 60 / wenzibm.getHeight();
            Rect dstr = new Rect(490 - wc / 2, 1160, 490 + wc / 2, 1220);
            canvas.drawBitmap(wenzibm, srcr, dstr, p);
        }
    }

    /**
     * Hides the inform overlay when it is tapped.
     */
    public void inform(View view) {
        inform.setVisibility(View.GONE);
    }

    /**
     * Fits bm into the view at width by imgheight and centers it. The same matrix goes to all
     * three image views, so the layers stay aligned.
     */
    private void matrixset() {
        // 调整图片位置，缩放并居中
        Matrix matrix = new Matrix();
        {
            // Uses bm's size, so it must run after the canvas exists.
            int wid1 = bm.getWidth();
            int height1 = bm.getHeight();
            int viewWidth = width;
            int viewHeight = imgheight;
            // Integer division happens before the result becomes a double, so the image ratio is
            // truncated. For example, 1000x1500 gives 66, not 66.67, while the view ratio keeps
            // its fraction.
            double ylsp = (wid1 * 100) / height1; //原图的宽高比
            double slsp = viewWidth * 100.0 / viewHeight; //承接页面的宽高比
            // A relatively wider image fits the width and is centered vertically. For example, a
            // 1000x1500 image in a 1080x1920 view gives 66 >= 56.25, so scale = 1.08, pheight =
            // 1620 and py_y = 150.
            if (ylsp >= slsp) {
                //等宽缩放居中
                scale = (float) viewWidth / wid1;
                // ckb records which side was fitted: 1 for width.
                ckb = 1;
                pheight = height1 * scale;
                py_x = 0;
                py_y = (viewHeight - pheight) / 2;
            } else {
                //等高缩放居中
                scale = (float) viewHeight / height1;
                // 2 means the height was fitted and the image is centred horizontally.
                ckb = 2;
                pwidth = wid1 * scale;
                py_x = (viewWidth - pwidth) / 2;
                py_y = 0;
            }
            matrix.postScale(scale, scale);
            matrix.postTranslate(py_x, py_y);

            // 设置矩阵
            imageview.setImageMatrix(matrix);
            imageview2.setImageMatrix(matrix);
            imageview3.setImageMatrix(matrix);

            // 保存初始矩阵用于重置
            matrixstart.set(matrix);
            // scale1 keeps the fit scale for the touch mapping. The gesture zoom restarts at 1,
            // and the current offset becomes the reset point.
            scale1 = scale;
            lscale = 1f;
            py_x1 = py_x;
            py_y1 = py_y;
        }
    }

    /**
     * Fits the same bm into the sample view. samplewidth and sampleheight must hold the measured
     * view size before this runs, because their default of 0 makes the ratio undefined.
     */
    private void matrixset2() {
        // Computes the sample view's fit scale and offsets in the *sample fields.
        Matrix matrix = new Matrix();
        //计算缩放和平移参数
        int wid1 = bm.getWidth();
        int height1 = bm.getHeight();
        int viewWidth = samplewidth;
        int viewHeight = sampleheight;
        double ylsp = (wid1 * 100) / height1; //原图的宽高比
        double slsp = viewWidth * 100.0 / viewHeight; //承接页面的宽高比
        // Same fit rule as matrixset, with the sample view's size.
        if (ylsp >= slsp) {
            //等宽缩放居中
            scalesample = (float) viewWidth / wid1;
            ckbsample = 1;
            pheightsample = height1 * scalesample;
            py_xsample = 0;
            py_ysample = (viewHeight - pheightsample) / 2;
        } else {
            //等高缩放居中
            scalesample = (float) viewHeight / height1;
            ckbsample = 2;
            pwidthsample = wid1 * scalesample;
            py_xsample = (viewWidth - pwidthsample) / 2;
            py_ysample = 0;
        }
        matrix.postScale(scalesample, scalesample);
        matrix.postTranslate(py_xsample, py_ysample);

        // 设置矩阵
        imageviewsample.setImageMatrix(matrix);

        // 保存初始矩阵用于重置
        matrixstartsample.set(matrix);
        scale1sample = scalesample;
        lscalesample = 1f;
        //校正初始值
        py_x1sample = py_xsample;
        py_y1sample = py_ysample;
    }

    /**
     * The label shows the opacity text passed in.
     */
    public void nongdutextset(String content) {
        nongdutext.setText("线稿深度 " + content);
    }

    /**
     * Opens the opacity panel. setbj routes seekListener's sizebar changes to imageview3's alpha.
     * sizebar is set from xgsd/5, so 60% gives 12.
     */
    public void hbset() {
        sekuaiquyu.setVisibility(View.INVISIBLE);
        zidingyiquyu.setVisibility(View.INVISIBLE);
        hbmsquyu.setVisibility(View.VISIBLE);
        setbj = true;
        int szimgid = R.drawable.color33j;
        // Index 32 is the 33rd color button, which matches its image name.
        colorbutton[32].setImageResource(szimgid);
        //半透明调色比例尺初始化
        sizebar.setProgress(xgsd/5); //为百分比的20份
        nongdutextset(xgsd+"%");
        music.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels eraser and color-pick modes. The color panel is reapplied only if it was already
     * shown once.
     */
    public void tsms(View view) {
        // Leaves eraser and picker modes to return to the paint bucket.
        xpcancel();
        qusecancel();
        // The panel is redrawn only if it was the open one.
        if (setbj) {
            hbset();
        }

        App.getInstance().inform_toast(this, "切换为颜料桶");
    }

    public void xiangpica(View view) {
        // xpbj puts taps into eraser mode, and the tool icons are swapped to show it.
        xpbj = true;
        xiangpica.setImageResource(R.drawable.xpcjnew);
        tsms.setImageResource(R.drawable.tsms);
        //清空设置
        qusecancel();

        App.getInstance().inform_toast(this, "切换为橡皮擦");
    }

    /**
     * Erases the finished region under the tap to white, saves its old record in the fill history,
     * and clears the record.
     */
    public void cachu(int colorx, int colory) {
        // fengedata is row-major with the same width and height as bm, so pixel (x, y) is at y *
        // width + x.
        int colorq = fengedata[colory * bm.getWidth() + colorx];
        // Maps a segmentation color to a region index, reading each channel as one decimal digit:
        // (c - 25) / 20 gives red the ones place, green the tens and blue the hundreds. For
        // example, (45, 65, 85) gives 1 + 2*10 + 3*100 = 321. Channels from 25 to 224 give digits
        // 0..9, so the index stays within the 1000-slot region arrays.
        int colorval = (((colorq & 0xff0000) >> 16) - 25) / 20 + (((colorq & 0xff00) >> 8) - 25) / 20 * 10 + ((colorq & 0xff) - 25) / 20 * 100;
        // Only finished regions can be erased. Tapping an unfinished region returns before any
        // history or pixel change.
        if (!finishquyu[colorval]) {
            return;
        }
        //进行图像擦除
        int[] pixels = new int[bm.getWidth() * bm.getHeight()];
        // The full canvas is read once so that all region pixels can be set in one pass.
        bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());

        for (int i = 0; i < bm.getHeight(); i++) {
            for (int j = 0; j < bm.getWidth(); j++) {
                if (fengedata[i * bm.getWidth() + j] == colorq) {
                    pixels[i * bm.getWidth() + j] = 0xFFFFFFFF;
                }
            }
        }
        //作2000步的操作记录
        if (quyux[colorval] == -1) {
            xold[js] = colorx;
        } else {
            xold[js] = quyux[colorval];
        }
        if (quyuy[colorval] == -1) {
            yold[js] = colory;
        } else {
            yold[js] = quyuy[colorval];
        }
        rold[js] = quyur[colorval];
        gold[js] = quyug[colorval];
        bold[js] = quyub[colorval];
        modeold[js] = quyumode[colorval];
        // After its old color and point are saved to history, the region returns to its empty
        // state: color 0 and point -1.
        quyur[colorval] = 0;
        quyug[colorval] = 0;
        quyub[colorval] = 0;
        quyux[colorval] = -1;
        quyuy[colorval] = -1;
        js += 1;
        // History holds at most 2000 steps. When full, the oldest step is dropped by shifting
        // everything left, and js is set to 1999 so the next step overwrites the last slot.
        if (js >= 2000) {
            for (int i = 0; i < 1999; i++) {
                rold[i] = rold[i + 1];
                gold[i] = gold[i + 1];
                bold[i] = bold[i + 1];
                xold[i] = xold[i + 1];
                yold[i] = yold[i + 1];
                modeold[i] = modeold[i + 1];
            }
            js = 1999;
        }
        // ywc and finishquyu change together. Because of the early return above, ywc drops only
        // once per finished region.
        ywc--;
        finishquyu[colorval] = false;
        // bm is replaced with a new bitmap built from the edited pixels, and the view is pointed
        // at the new one.
        bm = Bitmap.createBitmap(pixels, bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        imageview.setImageBitmap(bm);
        // The gradient overlay no longer matches the erased region, so it is turned off and
        // hidden.
        jianbian = false;
        imageview2.setVisibility(View.INVISIBLE);
        jindutiaogengxin();
    }

    /**
     * Erases the region under the tap and, only if that changed the finished count, logs an eraser
     * step (colour 256) for redo.
     */
    public void xiangpi(int xpx, int xpy) {
        //橡皮擦操作
        int ywcbefore = ywc;
        // cachu returns early for an unfinished region, leaving ywc unchanged.
        cachu(xpx, xpy);
        // Tapping an unfinished region records nothing.
        if (ywc == ywcbefore) {
            return;
        }
        //记录橡皮的位置
        orderr[orderjs] = 256;
        orderg[orderjs] = 256;
        orderb[orderjs] = 256;
        orderx[orderjs] = xpx;
        ordery[orderjs] = xpy;
        orderkind[orderjs] = true; //橡皮
        orderjs += 1;
        // Uses the same 2000-step cap and left shift as the erase history, and ordermode is
        // shifted with the rest.
        if (orderjs >= 2000) {
            for (int i = 0; i < 1999; i++) {
                orderr[i] = orderr[i + 1];
                orderg[i] = orderg[i + 1];
                orderb[i] = orderb[i + 1];
                orderx[i] = orderx[i + 1];
                ordery[i] = ordery[i + 1];
                orderkind[i] = orderkind[i + 1]; //是否为橡皮
                ordermode[i] = ordermode[i + 1];
            }
            orderjs = 1999;
        }
        // A new action becomes the newest step, so any steps that could have been redone past it
        // are discarded.
        ordermax = orderjs;
        undo.setImageResource(R.drawable.undo_xml);
        redo.setImageResource(R.drawable.redog_xml);
    }

    /**
     * Publishing needs the activity active, a logged-in user and more than 99 strokes
     * (Gougao.actionjs). The upload screen's result comes back under request code 61.
     */
    public void informfb() {
        // Publishing is for shitu mode, where cankao calls this.
        if (!huatuactive) {
            return;
        }
        if (Index.loginbj != 2 || Index.uid.equals("")) {
            App.getInstance().logininform("", this, this);
            return;
        }
        if (Gougao.actionjs < 100) {
            App.getInstance().inform(this, huatuactive, "笔数需要大于100才能发布");
        } else {  //发表
            Intent intent = new Intent(this, GougaoUpload.class);
            startActivityForResult(intent, 61);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    /**
     * Shows the view chosen in the radio group. If no button is checked, nothing happens.
     */
    public void change() {
        // Reads the checked id and shows the matching layer.
        int key = radiogroup.getCheckedRadioButtonId();
        if (checkyuantu.getId() == key) {
            yuantu(null);
        } else if (checktusegao.getId() == key) {
            tusegao(null);
        } else if (checkwcquyu.getId() == key) {
            wcquyu(null);
        }
    }

    /**
     * Slot i maps to colorframe(i + 1). When bj is true, slots 10..27 and 38..55 get the light
     * unlocked background. The other slots, and every slot when bj is false, are left unchanged.
     */
    public void colorunlock(boolean bj) {
        // Looks up the 56 frames by id on every call.
        FrameLayout[] fram = new FrameLayout[56];
        fram[0] = findViewById(R.id.colorframe1);
        fram[1] = findViewById(R.id.colorframe2);
        fram[2] = findViewById(R.id.colorframe3);
        fram[3] = findViewById(R.id.colorframe4);
        fram[4] = findViewById(R.id.colorframe5);
        fram[5] = findViewById(R.id.colorframe6);
        fram[6] = findViewById(R.id.colorframe7);
        fram[7] = findViewById(R.id.colorframe8);
        fram[8] = findViewById(R.id.colorframe9);
        fram[9] = findViewById(R.id.colorframe10);
        fram[10] = findViewById(R.id.colorframe11);
        fram[11] = findViewById(R.id.colorframe12);
        fram[12] = findViewById(R.id.colorframe13);
        fram[13] = findViewById(R.id.colorframe14);
        fram[14] = findViewById(R.id.colorframe15);
        fram[15] = findViewById(R.id.colorframe16);
        fram[16] = findViewById(R.id.colorframe17);
        fram[17] = findViewById(R.id.colorframe18);
        fram[18] = findViewById(R.id.colorframe19);
        fram[19] = findViewById(R.id.colorframe20);
        fram[20] = findViewById(R.id.colorframe21);
        fram[21] = findViewById(R.id.colorframe22);
        fram[22] = findViewById(R.id.colorframe23);
        fram[23] = findViewById(R.id.colorframe24);
        fram[24] = findViewById(R.id.colorframe25);
        fram[25] = findViewById(R.id.colorframe26);
        fram[26] = findViewById(R.id.colorframe27);
        fram[27] = findViewById(R.id.colorframe28);
        fram[28] = findViewById(R.id.colorframe29);
        fram[29] = findViewById(R.id.colorframe30);
        fram[30] = findViewById(R.id.colorframe31);
        fram[31] = findViewById(R.id.colorframe32);
        fram[32] = findViewById(R.id.colorframe33);
        fram[33] = findViewById(R.id.colorframe34);
        fram[34] = findViewById(R.id.colorframe35);
        fram[35] = findViewById(R.id.colorframe36);
        fram[36] = findViewById(R.id.colorframe37);
        fram[37] = findViewById(R.id.colorframe38);
        fram[38] = findViewById(R.id.colorframe39);
        fram[39] = findViewById(R.id.colorframe40);
        fram[40] = findViewById(R.id.colorframe41);
        fram[41] = findViewById(R.id.colorframe42);
        fram[42] = findViewById(R.id.colorframe43);
        fram[43] = findViewById(R.id.colorframe44);
        fram[44] = findViewById(R.id.colorframe45);
        fram[45] = findViewById(R.id.colorframe46);
        fram[46] = findViewById(R.id.colorframe47);
        fram[47] = findViewById(R.id.colorframe48);
        fram[48] = findViewById(R.id.colorframe49);
        fram[49] = findViewById(R.id.colorframe50);
        fram[50] = findViewById(R.id.colorframe51);
        fram[51] = findViewById(R.id.colorframe52);
        fram[52] = findViewById(R.id.colorframe53);
        fram[53] = findViewById(R.id.colorframe54);
        fram[54] = findViewById(R.id.colorframe55);
        fram[55] = findViewById(R.id.colorframe56);
        //设置解锁颜色的背景
        if (bj) {
            for (int i = 0; i < 56; i++) {
                // Matches the locked ranges that ui() greys out: frames 10..27 and 38..55.
                if ((i >= 10 && i <= 27) || (i >= 38)) {
                    fram[i].setBackgroundColor(0xFFF0F0F0);
                }
            }
        }
    }

    /**
     * Looks up and sizes every control from the width and height fields, then derives imgheight.
     * The content view must already be set so that findViewById finds these views. The reads of
     * width and height must come after those fields hold the screen size.
     */
    public void ui(){

        // The switch is set from sampleshow here, and onCreate hides the sample view later when
        // sampleshow is false.
        switch_sample = findViewById(R.id.switch_sample);
        if(sampleshow){
            switch_sample.openSwitch();
        }else{
            switch_sample.closeSwitch();
        }

        // achor is needed by tuse's animations.
        achor = findViewById(R.id.achor);
        back = findViewById(R.id.back);
        undo = findViewById(R.id.undo);
        redo = findViewById(R.id.redo);
        cankao = findViewById(R.id.cankao);
        finish = findViewById(R.id.finish);


        // Each button below is fitted to a fixed width:height ratio by shrinking whichever side is
        // too long. On a 1080x1920 screen the back button starts at 133x153; 133/153 is under 1.5,
        // so the height drops to 88.
        ViewGroup.LayoutParams params = back.getLayoutParams();
        params.width = width * 2 / 14-width/50;
        params.height = height * 8 / 100;
        if((float) params.width/params.height>=1.5f){
            params.width = (int)(params.height*1.5f);
        }else{
            params.height = (int) (params.width / 1.5f);
        }

        back.setLayoutParams(params);
        back.setMaxWidth(params.width);
        back.setMaxHeight(params.height);

        ViewGroup.LayoutParams undoParams = undo.getLayoutParams();
        // With a 1080x1920 screen this gives 221x153; the ratio is under 2.2, so the height
        // becomes 100.
        undoParams.width = width * 3 / 14-width*1/100;
        undoParams.height = height * 8 / 100;
        if((float) undoParams.width/undoParams.height>=2.2f){
            undoParams.width = (int)(undoParams.height*2.2f);
        }else{
            undoParams.height = (int) (undoParams.width / 2.2f);
        }

        undo.setLayoutParams(undoParams);
        undo.setMaxWidth(undoParams.width);
        undo.setMaxHeight(undoParams.height);

        // Undo, redo, cankao and finish all hold the same LayoutParams object. Editing its fields
        // later resizes all four at their next layout.
        redo.setLayoutParams(undoParams);
        redo.setMaxWidth(undoParams.width);
        redo.setMaxHeight(undoParams.height);

        cankao.setLayoutParams(undoParams);
        cankao.setMaxWidth(undoParams.width);
        cankao.setMaxHeight(undoParams.height);

        finish.setLayoutParams(undoParams);
        finish.setMaxWidth(undoParams.width);
        finish.setMaxHeight(undoParams.height);
        // In shitu mode these two buttons publish and contribute, so their icons change.
        if(shitu){
            cankao.setImageResource(R.drawable.fabunew2_xml);
            finish.setImageResource(R.drawable.tougao2_xml);
        }

        // The small buttons are sized from a shared square LayoutParams.
        clear = findViewById(R.id.clear);
        tutorial = findViewById(R.id.tutorial);
        find = findViewById(R.id.find);

        ViewGroup.LayoutParams clearParams = clear.getLayoutParams();
        // Clear, tutorial and find share this square LayoutParams object. At 1080x1920 the size is
        // 90 px, since width/12 is smaller than height/20.
        clearParams.width = width/12;
        clearParams.height = height/20;
        if((float) clearParams.width/clearParams.height>=1f){
            clearParams.width = (int)(clearParams.height*1f);
        }else{
            clearParams.height = (int) (clearParams.width / 1f);
        }

        clear.setLayoutParams(clearParams);
        clear.setMaxWidth(clearParams.width);
        clear.setMaxHeight(clearParams.height);

        tutorial.setLayoutParams(clearParams);
        tutorial.setMaxWidth(clearParams.width);
        tutorial.setMaxHeight(clearParams.height);

        find.setLayoutParams(clearParams);
        find.setMaxWidth(clearParams.width);
        find.setMaxHeight(clearParams.height);

        // The check buttons take the leftover width.
        checkyuantu = findViewById(R.id.checkyuantu);
        checktusegao = findViewById(R.id.checktusegao);
        checkwcquyu = findViewById(R.id.checkwcquyu);

        ViewGroup.LayoutParams checkParams = checkyuantu.getLayoutParams();
        // Whatever width is left after the three square buttons and 100 dp is split between two
        // check buttons, capped at 60 dp. At 1080 px and 3 px per dp, (1080 - 270 - 300) / 2 =
        // 255, which is capped to 180.
        checkParams.width = (width - clearParams.width * 3-App.getInstance().dp2px(this,100)) / 2  ;
        if(checkParams.width>App.getInstance().dp2px(this,60)){
            checkParams.width = App.getInstance().dp2px(this,60);
        }
        checkParams.height = height / 20;

        checkyuantu.setLayoutParams(checkParams);
        checkyuantu.setMaxWidth(checkParams.width);
        checkyuantu.setMaxHeight(checkParams.height);
        checktusegao.setLayoutParams(checkParams);
        checktusegao.setMaxWidth(checkParams.width);
        checktusegao.setMaxHeight(checkParams.height);
        checkwcquyu.setLayoutParams(checkParams);
        checkwcquyu.setMaxWidth(checkParams.width);
        checkwcquyu.setMaxHeight(checkParams.height);

        // The group is the only place where the layer changes by user choice.
        radiogroup = findViewById(R.id.radiobutton);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                change();
            }
        });
        // The listener is installed first, so this call already runs change() once during ui().
        // Whatever change() reads must be set up before this point.
        checktusegao.setChecked(true);

        // It is hidden, but it still shares checkParams with the two visible check buttons.
        checkyuantu.setVisibility(View.GONE);

        music = findViewById(R.id.music);
        ViewGroup.LayoutParams musicParams = music.getLayoutParams();
        // At 1080x1920, width/12 is 90 and 4% of the height is 76, so the button becomes 76 px
        // square.
        musicParams.width = width / 12;
        musicParams.height = height * 4 / 100;
        if((float) musicParams.width/musicParams.height>=1f){
            musicParams.width = (int)(musicParams.height*1f);
        }else{
            musicParams.height = (int) (musicParams.width / 1f);
        }
        // Both branches above already give a square, so this keeps the button square either way.
        musicParams.height = (int) (musicParams.width / 1f);
        music.setLayoutParams(musicParams);
        music.setMaxWidth(musicParams.width);
        music.setMaxHeight(musicParams.height);
        // The music button is still sized because sizebar's width subtracts musicParams.width,
        // even though the button is never shown.
        music.setVisibility(View.GONE);   // no music

        // The strip is drawn by jindutiaogengxin into a bitmap set on this button.
        jindutiao = findViewById(R.id.jindutiao);
        ViewGroup.LayoutParams jinduParams = jindutiao.getLayoutParams();
        jinduParams.width = width;
        // The progress strip spans the full width at a 68:5 ratio, so 1080 px wide gives 79 px
        // high.
        jinduParams.height = jinduParams.width * 5 / 68;
        jindutiao.setLayoutParams(jinduParams);
        jindutiao.setMaxWidth(jinduParams.width);
        jindutiao.setMaxHeight(jinduParams.height);

        // colorbutton[i] is the button for colour i+1, and the palette code indexes it with
        // color-1.
        colorbutton[0] = findViewById(R.id.color1);
        colorbutton[1] = findViewById(R.id.color2);
        colorbutton[2] = findViewById(R.id.color3);
        colorbutton[3] = findViewById(R.id.color4);
        colorbutton[4] = findViewById(R.id.color5);
        colorbutton[5] = findViewById(R.id.color6);
        colorbutton[6] = findViewById(R.id.color7);
        colorbutton[7] = findViewById(R.id.color8);
        colorbutton[8] = findViewById(R.id.color9);
        colorbutton[9] = findViewById(R.id.color10);
        colorbutton[10] = findViewById(R.id.color11);
        colorbutton[11] = findViewById(R.id.color12);
        colorbutton[12] = findViewById(R.id.color13);
        colorbutton[13] = findViewById(R.id.color14);
        colorbutton[14] = findViewById(R.id.color15);
        colorbutton[15] = findViewById(R.id.color16);
        colorbutton[16] = findViewById(R.id.color17);
        colorbutton[17] = findViewById(R.id.color18);
        colorbutton[18] = findViewById(R.id.color19);
        colorbutton[19] = findViewById(R.id.color20);
        colorbutton[20] = findViewById(R.id.color21);
        colorbutton[21] = findViewById(R.id.color22);
        colorbutton[22] = findViewById(R.id.color23);
        colorbutton[23] = findViewById(R.id.color24);
        colorbutton[24] = findViewById(R.id.color25);
        colorbutton[25] = findViewById(R.id.color26);
        colorbutton[26] = findViewById(R.id.color27);
        colorbutton[27] = findViewById(R.id.color28);

        // The second block starts at colour 29.
        colorbutton[28] = findViewById(R.id.color29);
        colorbutton[29] = findViewById(R.id.color30);
        colorbutton[30] = findViewById(R.id.color31);
        colorbutton[31] = findViewById(R.id.color32);
        colorbutton[32] = findViewById(R.id.color33);
        colorbutton[33] = findViewById(R.id.color34);
        colorbutton[34] = findViewById(R.id.color35);
        colorbutton[35] = findViewById(R.id.color36);
        colorbutton[36] = findViewById(R.id.color37);
        colorbutton[37] = findViewById(R.id.color38);
        colorbutton[38] = findViewById(R.id.color39);
        colorbutton[39] = findViewById(R.id.color40);
        colorbutton[40] = findViewById(R.id.color41);
        colorbutton[41] = findViewById(R.id.color42);
        colorbutton[42] = findViewById(R.id.color43);
        colorbutton[43] = findViewById(R.id.color44);
        colorbutton[44] = findViewById(R.id.color45);
        colorbutton[45] = findViewById(R.id.color46);
        colorbutton[46] = findViewById(R.id.color47);
        colorbutton[47] = findViewById(R.id.color48);
        colorbutton[48] = findViewById(R.id.color49);
        colorbutton[49] = findViewById(R.id.color50);
        colorbutton[50] = findViewById(R.id.color51);
        colorbutton[51] = findViewById(R.id.color52);
        colorbutton[52] = findViewById(R.id.color53);
        colorbutton[53] = findViewById(R.id.color54);
        colorbutton[54] = findViewById(R.id.color55);
        colorbutton[55] = findViewById(R.id.color56);

        // Colour buttons are square. At 1080x1920, width/10 = 108 is smaller than 6% of the height
        // (115), so 108 is used.
        ViewGroup.LayoutParams params1 = colorbutton[0].getLayoutParams();
        params1.width = width / 10;
        params1.height = height * 6 / 100;
        if((float) params1.width/params1.height>=1f){
            params1.width = (int)(params1.height*1f);
        }else{
            params1.height = (int) (params1.width / 1f);
        }

        // Buttons 0-27 form the first palette block. Only the first ten get their colour here,
        // from column 4 of yanseint.
        for(int i = 0;i<28;i++){
            colorbutton[i].setLayoutParams(params1);
            colorbutton[i].setMaxWidth(params1.width);
            colorbutton[i].setMaxHeight(params1.height);
            if(i<10){
                colorbutton[i].setBackgroundColor(App.getInstance().yanseint[i][4]);
            }

        }

        // Obtained from button 28 and copied from params1, so the second block has its own
        // LayoutParams object with the same size.
        ViewGroup.LayoutParams params3 = colorbutton[28].getLayoutParams();
        params3.width = params1.width;
        params3.height = params1.height;
        for(int i = 28;i<56;i++){
            colorbutton[i].setLayoutParams(params3);
            colorbutton[i].setMaxWidth(params3.width);
            colorbutton[i].setMaxHeight(params3.height);
            // In the second block only buttons 33-37 are coloured here. This needs yanseint to
            // have at least 38 rows.
            if(i>=33 && i<=37){
                colorbutton[i].setBackgroundColor(App.getInstance().yanseint[i][4]);
            }

        }


        // Frame i wraps colour button i, so this array must keep the same 56-entry order as
        // colorbutton.
        FrameLayout[] colorframe = {findViewById(R.id.colorframe1),findViewById(R.id.colorframe2),findViewById(R.id.colorframe3),
                findViewById(R.id.colorframe4),findViewById(R.id.colorframe5),findViewById(R.id.colorframe6),findViewById(R.id.colorframe7),
                findViewById(R.id.colorframe8),findViewById(R.id.colorframe9),findViewById(R.id.colorframe10),findViewById(R.id.colorframe11),
                findViewById(R.id.colorframe12),findViewById(R.id.colorframe13),findViewById(R.id.colorframe14),findViewById(R.id.colorframe15),
                findViewById(R.id.colorframe16),findViewById(R.id.colorframe17),findViewById(R.id.colorframe18),findViewById(R.id.colorframe19),
                findViewById(R.id.colorframe20),findViewById(R.id.colorframe21),findViewById(R.id.colorframe22),findViewById(R.id.colorframe23),
                findViewById(R.id.colorframe24),findViewById(R.id.colorframe25),findViewById(R.id.colorframe26),findViewById(R.id.colorframe27),
                findViewById(R.id.colorframe28),findViewById(R.id.colorframe29),findViewById(R.id.colorframe30),findViewById(R.id.colorframe31),
                findViewById(R.id.colorframe32),findViewById(R.id.colorframe33),findViewById(R.id.colorframe34),findViewById(R.id.colorframe35),
                findViewById(R.id.colorframe36),findViewById(R.id.colorframe37),findViewById(R.id.colorframe38),findViewById(R.id.colorframe39),
                findViewById(R.id.colorframe40),findViewById(R.id.colorframe41),findViewById(R.id.colorframe42),findViewById(R.id.colorframe43),
                findViewById(R.id.colorframe44),findViewById(R.id.colorframe45),findViewById(R.id.colorframe46),findViewById(R.id.colorframe47),
                findViewById(R.id.colorframe48),findViewById(R.id.colorframe49),findViewById(R.id.colorframe50),findViewById(R.id.colorframe51),
                findViewById(R.id.colorframe52),findViewById(R.id.colorframe53),findViewById(R.id.colorframe54),findViewById(R.id.colorframe55),
                findViewById(R.id.colorframe56),};

        // Frame size depends on the colour button's size computed above.
        ViewGroup.LayoutParams params2 = colorframe[0].getLayoutParams();
        // At 1080 px wide each frame is 113 px wide. Its height is the 108-px colour button plus 5
        // dp.
        params2.width = width*2/19;
        params2.height = params1.height+App.getInstance().dp2px(this,5);

        // colours beyond the free ones are greyed out unless a logged-in member
        for(int i = 0;i<28;i++){
            colorframe[i].setLayoutParams(params2);
            // For members the empty branch leaves the frame background from the layout unchanged.
            // For everyone else, frames 10-27 are painted grey.
            if(Index.huiyuan > 0 && Index.loginbj == 2 && (Index.uid.length() == 28||Index.uid.length()==32)  ){
            }else{
                if(i>=10){
                    colorframe[i].setBackgroundColor(0xffb0b0b0);
                }
            }
        }

        ViewGroup.LayoutParams params4 = colorframe[28].getLayoutParams();
        params4.width = width*2/19;
        // The second block's frames add 10 dp instead of 5, which makes this row taller. imgheight
        // below depends on that.
        params4.height = params1.height+App.getInstance().dp2px(this,10);

        int huise=0xffb0b0b0;
        for(int i = 28;i<56;i++){
            colorframe[i].setLayoutParams(params4);
            if(Index.huiyuan > 0 && Index.loginbj == 2 && (Index.uid.length() == 28||Index.uid.length()==32)   ){
            }else{
                // In the second block, frames 38-55 are greyed for non-members, matching the 10-27
                // cut-off of the first block.
                if(i>=38){
                    colorframe[i].setBackgroundColor(huise);
                }
            }
        }

        // The custom-colour preview is 5% of the height on each side.
        colorzdy = findViewById(R.id.colorzdy);
        // This only reassigns the variable. The 28 buttons keep the object they were given.
        params1 = colorzdy.getLayoutParams();
        params1.width = height * 5 / 100;
        params1.height = height * 5 / 100;
        colorzdy.setLayoutParams(params1);
        colorzdy.setMaxWidth(params1.width);
        colorzdy.setMaxHeight(params1.height);

        // At 1080x1920, width*15/100 = 162 exceeds 96, so the palette button becomes 96 px square.
        palette = findViewById(R.id.palette);
        ViewGroup.LayoutParams paletteParams = palette.getLayoutParams();
        paletteParams.width = width * 15 / 100;
        paletteParams.height = height * 5 / 100;
        if((float) paletteParams.width/paletteParams.height>=1f){
            paletteParams.width = (int)(paletteParams.height*1f);
        }else{
            paletteParams.height = (int) (paletteParams.width / 1f);
        }
        palette.setLayoutParams(paletteParams);
        palette.setMaxWidth(paletteParams.width);
        palette.setMaxHeight(paletteParams.height);

        // The panel visibility is set before colorpublic runs at the end of ui().
        sekuaiquyu = findViewById(R.id.sekuaiquyu);
        zidingyiquyu = findViewById(R.id.zidingyiquyu);
        hbmsquyu = findViewById(R.id.hbmsquyu);
        // INVISIBLE keeps the two hidden areas' layout space, unlike GONE.
        sekuaiquyu.setVisibility(View.VISIBLE);
        zidingyiquyu.setVisibility(View.INVISIBLE);
        hbmsquyu.setVisibility(View.INVISIBLE);

        // The opacity label is filled in by hbset.
        nongdutext = findViewById(R.id.nongdutext);
        rbar = findViewById(R.id.rbar);
        gbar = findViewById(R.id.gbar);
        bbar = findViewById(R.id.bbar);

        ViewGroup.LayoutParams barParams = rbar.getLayoutParams();
        // The three bars share one row with the palette button, the 5%-of-height custom-colour
        // button and 72 dp of fixed space. Each bar gets half of what remains, minus 1% of the
        // width.
        barParams.width = (width - paletteParams.width - App.getInstance().dp2px(this, 105-33) - height * 5 / 100) / 2 - width / 100;
        barParams.height = height * 5 / 100;
        // At 1080x1920 with 3 px per dp, each bar is (1080-96-216-96)/2-10 = 326 px wide and 96 px
        // high. The three bars share this one LayoutParams object.
        rbar.setLayoutParams(barParams);
        gbar.setLayoutParams(barParams);
        bbar.setLayoutParams(barParams);
        // rbar and bbar range 0-100 and start at 100. gbar ranges 0-360, starts at 0 and is
        // hidden. All three report to the same seekListener.
        rbar.setMax(100);
        gbar.setMax(360);
        bbar.setMax(100);
        rbar.setProgress(100);
        gbar.setProgress(0);
        bbar.setProgress(100);
        rbar.setOnSeekBarChangeListener(seekListener);
        gbar.setOnSeekBarChangeListener(seekListener);
        bbar.setOnSeekBarChangeListener(seekListener);
        gbar.setVisibility(View.GONE);

        // The swatches are indexed by nongdu-1.
        sekuai[0] = findViewById(R.id.sekuai1);
        sekuai[1] = findViewById(R.id.sekuai2);
        sekuai[2] = findViewById(R.id.sekuai3);
        sekuai[3] = findViewById(R.id.sekuai4);
        sekuai[4] = findViewById(R.id.sekuai5);
        sekuai[5] = findViewById(R.id.sekuai6);
        sekuai[6] = findViewById(R.id.sekuai7);
        sekuai[7] = findViewById(R.id.sekuai8);
        sekuai[8] = findViewById(R.id.sekuai9);

        // The nine swatches share one LayoutParams of width/11 by 5% of the height, with no ratio
        // fitting.
        params1=sekuai[0].getLayoutParams();
        params1.width = width / 11;
        params1.height = height * 5 / 100;
        for(int i=0;i<9;i++){
            sekuai[i].setLayoutParams(params1);
            sekuai[i].setMaxWidth(params1.width);
            sekuai[i].setMaxHeight(params1.height);
        }

        quseguan = findViewById(R.id.quseguan);
        tsms = findViewById(R.id.tsms);
        xiangpica = findViewById(R.id.xiangpica);
        historytxt = findViewById(R.id.history);
        history[0] = findViewById(R.id.history1);
        history[1] = findViewById(R.id.history2);
        history[2] = findViewById(R.id.history3);
        history[3] = findViewById(R.id.history4);
        history[4] = findViewById(R.id.history5);

        // quseguan, tsms and xiangpica share one square LayoutParams object.
        ViewGroup.LayoutParams toolParams = quseguan.getLayoutParams();
        // At 1080x1920, width/9 is 120 and 7% of the height is 134, so the three tools are 120 px
        // square.
        toolParams.width = width / 9;
        toolParams.height = height * 7 / 100;
        if((float) toolParams.width/toolParams.height>=1f){
            toolParams.width = (int)(toolParams.height*1f);
        }else{
            toolParams.height = (int) (toolParams.width / 1f);
        }

        quseguan.setLayoutParams(toolParams);
        quseguan.setMaxWidth(toolParams.width);
        quseguan.setMaxHeight(toolParams.height);

        tsms.setLayoutParams(toolParams);
        tsms.setMaxWidth(toolParams.width);
        tsms.setMaxHeight(toolParams.height);

        xiangpica.setLayoutParams(toolParams);
        xiangpica.setMaxWidth(toolParams.width);
        xiangpica.setMaxHeight(toolParams.height);

        // The history buttons are square. At 1080x1920, width/10 = 108 and 7% of the height is
        // 134, so 108 is used.
        ViewGroup.LayoutParams historyParams = historytxt.getLayoutParams();
        historyParams.width = width / 10;
        historyParams.height = height * 7 / 100;
        if((float) historyParams.width/historyParams.height>=1f){
            historyParams.width = (int)(historyParams.height*1f);
        }else{
            historyParams.height = (int) (historyParams.width / 1f);
        }

        // params5 is sized but not assigned to any view below.
        ViewGroup.LayoutParams params5 = history[0].getLayoutParams();
        params5.width = historyParams.width;
        params5.height = historyParams.height;
        historytxt.setLayoutParams(historyParams);
        historytxt.setMaxWidth(historyParams.width);
        historytxt.setMaxHeight(historyParams.height);

        // The history buttons use the same LayoutParams object as historytxt rather than params5.
        for(int i = 0;i<5;i++){
            history[i].setLayoutParams(historyParams);
            history[i].setMaxWidth(historyParams.width);
            history[i].setMaxHeight(historyParams.height);
        }

        sizebar = findViewById(R.id.sizebar);
        params1 = sizebar.getLayoutParams();
        // This subtracts the hidden music button's width; on a 1080-px screen that is 90 px.
        params1.width = width - musicParams.width - App.getInstance().dp2px(this, 135-45);
        // At 1080x1920 with 3 px per dp, the bar is 1080-76-270 = 734 px wide.
        params1.height = height * 5 / 100;
        sizebar.setLayoutParams(params1);
        // The brush size range is 0-20, and it starts at the largest value.
        sizebar.setMax(20);
        sizebar.setProgress(20);
        sizebar.setOnSeekBarChangeListener(seekListener);

        // SeekBar.getThumb() exists only from API 16. Any failure while tinting is swallowed,
        // since it only changes the thumb colour.
        if (Build.VERSION.SDK_INT >= 16) {
            try {
                sizebar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
                rbar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
                gbar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
                bbar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
            }catch (Throwable e){

            }
        }

        // numplus is 30 dp square and star 25 dp square. Both start hidden, and tuse's animators
        // move them.
        numplus = findViewById(R.id.numplus);
        params1 = numplus.getLayoutParams();
        params1.width = App.getInstance().dp2px(this, 30);
        params1.height = params1.width;
        if((float) params1.width/params1.height>=1f){
            params1.width = (int)(params1.height*1f);
        }else{
            params1.height = (int) (params1.width / 1f);
        }
        numplus.setLayoutParams(params1);
        numplus.setMaxWidth(params1.width);
        numplus.setMaxHeight(params1.height);

        // The star is animated from the tap to the progress strip.
        star = findViewById(R.id.star);
        params1 = star.getLayoutParams();
        params1.width = App.getInstance().dp2px(this, 25);
        params1.height = params1.width;
        if((float) params1.width/params1.height>=1f){
            params1.width = (int)(params1.height*1f);
        }else{
            params1.height = (int) (params1.width / 1f);
        }
        star.setLayoutParams(params1);
        star.setMaxWidth(params1.width);
        star.setMaxHeight(params1.height);
        star.setVisibility(View.INVISIBLE);
        numplus.setVisibility(View.INVISIBLE);

        // At 1080x1920, width/8 is 135 and 6% of the height is 115, so the arrow is 115 px square,
        // and it starts hidden.
        bottomarrow = findViewById(R.id.bottomarrow);
        params1 = bottomarrow.getLayoutParams();
        params1.width = width / 8;
        params1.height = height * 6 / 100;
        if((float) params1.width/params1.height>=1f){
            params1.width = (int)(params1.height*1f);
        }else{
            params1.height = (int) (params1.width / 1f);
        }
        bottomarrow.setLayoutParams(params1);
        bottomarrow.setMaxWidth(params1.width);
        bottomarrow.setMaxHeight(params1.height);
        bottomarrow.setVisibility(View.INVISIBLE);

        // The guide is shown once its highlight views have been looked up. imgheight just below
        // subtracts every toolbar row: both frame rows, the bar row, the tool row, the progress
        // strip, the taller top button, the taller check or small button, and 6 dp.
        setGuidePage().show();
        // height left for the drawing area after all toolbar rows
        imgheight = height - params2.height - params4.height - barParams.height - toolParams.height
                - jinduParams.height - Math.max(undoParams.height, params.height)
                - Math.max(checkParams.height, clearParams.height) - App.getInstance().dp2px(this,6);

        // Non-members with the banner enabled lose a further 45 dp of drawing height. On the
        // example screen this is 135 px, leaving 1015.
        if(Index.huiyuan==0 && App.getInstance().tusebanneradshow){
            imgheight = imgheight - App.getInstance().dp2px(this,45);
        }

        // The image views are sized only after imgheight is known.
        imageview = findViewById(R.id.imageview);
        imageview2 = findViewById(R.id.imageview2);
        imageview3 = findViewById(R.id.imageview3);
        imageviewsample = findViewById(R.id.imageviewsample);

        // All three image views share this one LayoutParams object: full width, imgheight high.
        params1 = imageview.getLayoutParams();
        params1.width = width;
        params1.height = imgheight;
        imageview.setLayoutParams(params1);
        imageview.setMaxWidth(params1.width);
        imageview.setMaxHeight(params1.height);

        imageview2.setLayoutParams(params1);
        imageview2.setMaxWidth(params1.width);
        imageview2.setMaxHeight(params1.height);

        imageview3.setLayoutParams(params1);
        imageview3.setMaxWidth(params1.width);
        imageview3.setMaxHeight(params1.height);

        imageview2.setVisibility(View.INVISIBLE);

        // Sized for the unlock image it may later show.
        qiandao3 = findViewById(R.id.qiandao3);
        params1 = qiandao3.getLayoutParams();
        params1.width = width;
        params1.height = height * 95 / 100;
        // Fits the view to a fixed width:height ratio within 95% of the screen height. At
        // 1080x1824 the width is reduced to 1015.
        if((float) params1.width/params1.height>=0.5568815f){
            params1.width = (int)(params1.height*0.5568815f);
        }else{
            params1.height = (int) (params1.width / 0.5568815f);
        }
        qiandao3.setLayoutParams(params1);
        qiandao3.setMaxWidth(params1.width);
        qiandao3.setMaxHeight(params1.height);
        // The view starts empty and hidden.
        qiandao3.setImageBitmap(null);
        qiandao3.setVisibility(View.INVISIBLE);

        // colorpublic runs once with color 1 to set the first panel and icon. The views it touches
        // are already bound at this point.
        colorpublic();

        // These overlays are looked up after colorpublic and start hidden.
        imageviewall = findViewById(R.id.imageviewall);
        imageviewall.setVisibility(View.GONE);
        intro = findViewById(R.id.intro);
        inform = findViewById(R.id.inform);
        inform.setVisibility(View.GONE);
        intro.setVisibility(View.GONE);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resets the static region records and the per-screen histories before ui(), so a second
        // visit does not inherit the previous picture's state.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huatu);
        ButterKnife.bind(this);
        // The fill history starts empty.
        js = 0;

        baishi = false;

        // Every colour starts at shade 5.
        for (int i = 0; i < 56; i++) {
            colormemory[i] = 5;
        }
        // Every history slot starts cleared.
        for (int i = 0; i < 2000; i++) {
            rold[i] = 0;
            gold[i] = 0;
            bold[i] = 0;
            xold[i] = 0;
            yold[i] = 0;
            modeold[i] = 0;
            orderr[i] = 0;
            orderg[i] = 0;
            orderb[i] = 0;
            orderx[i] = 0;
            ordery[i] = 0;
            // Every history slot starts as a fill, not an undo.
            orderkind[i] = true;
            ordermode[i] = 0;
        }
        // The static region arrays are cleared because they survive between visits.
        for (int i = 0; i < 1000; i++) {
            finishquyu[i] = false;
            quyur[i] = 0;
            quyug[i] = 0;
            quyub[i] = 0;
            // -1 means no tap position recorded for the region.
            quyux[i] = -1;
            quyuy[i] = -1;
            quyumode[i] = 0;
        }
        // The history buttons start as a light grey.
        for (int i = 0; i < 5; i++) {
            colorhistory_r[i] = 250;
            colorhistory_g[i] = 250;
            colorhistory_b[i] = 250;
        }
        // The finished count starts at 0 until c.txt is read.
        ywc = 0;
        // Allows clear and informfb while the screen is open.
        huatuactive = true;
        Result.homebj = false;//每次涂色将主界面背景图标志初始化为false
        xgsd = 100;

        // ui() must run before the loading below, which sets imageview3's alpha and other views.
        ui();
        // shitu pictures use a separate cache number offset by 100000000, which onPause and
        // onDestroy recognise.
        if (shitu)
            picnum = Index.picnum + 100000000;
        else {
            // Normal pictures read their files from the zuixinpic folder below.
            picnum = Index.picnum;
            File f0 = new File(Index.getSDPath() + "//piccache/" + picnum + "/data");
            // A data file older than the fixed cutoff is moved to data2, unless data2 already
            // exists, in which case data is deleted.
            if (f0.exists() && f0.lastModified() < 1571995533000L) {
                File f1 = new File(Index.getSDPath() + "//piccache/" + picnum + "/data2");
                if (!f1.exists()) {
                    f0.renameTo(f1);
                } else {
                    App.getInstance().deleteDir(f0);//删除data
                }
            }
        }
        //透明度
        File file = new File(Index.getSDPath() + "//piccache/" + picnum + "/sd/");
        if (file.exists()) {
            // The name of the first entry in sd is the stored opacity percent. Values 0..100 are
            // used as is, and anything above 100 becomes 100. A negative value keeps the default
            // 100, and a non-numeric name throws. listFiles gives no guaranteed order.
            File[] files = file.listFiles();
            if (files.length > 0) {
                int xxx = Integer.parseInt(files[0].getName());
                if (xxx <= 100 && xxx >= 0) {
                    xgsd = xxx;
                } else if (xxx >= 100) {
                    xgsd = 100;
                }
            }
        }
        // Maps the percent to view alpha; 60 gives 0.6.
        imageview3.setAlpha(xgsd / 100.0f);


        // In shitu mode the three layers come from Gougao's bitmaps instead of files.
        if (shitu) {
            if (!Index.debugbj)
                App.getInstance().inform_toast(this, "请自己试涂一遍然后投稿哦" );

            //同时获取轮廓图,分区图,渐变图
            bm3 = Gougao.bm2.copy(Bitmap.Config.ARGB_8888, true);
            // The pixel array here is read but its values are not used below.
            int[] d0 = new int[bm3.getWidth() * bm3.getHeight()];
            bm3.getPixels(d0, 0, bm3.getWidth(), 0, 0, bm3.getWidth(), bm3.getHeight());

            for (int i = 0; i < bm3.getHeight(); i++) {
                for (int j = 0; j < bm3.getWidth(); j++) {
                    int a = (d0[i * bm3.getWidth() + j] >> 24) & 0xff;
                }
            }
            // shitu line art is treated as transparent, so it is not rebuilt as a mask.
            supportcolor = true;

            // The region map is read at bm3's size into fengedata.
            fengedata = new int[bm3.getWidth() * bm3.getHeight()];
            // Gougao.bm4 and Gougao.bm must be at least as large as bm3, or getPixels throws.
            Gougao.bm4.getPixels(fengedata, 0, bm3.getWidth(), 0, 0, bm3.getWidth(), bm3.getHeight());
            // l is the row index of the recoding loop.
            int l = 0;
            int w = bm3.getWidth();
            int h = bm3.getHeight();
            // colorr holds the original region colours and colorg their recoded values, up to 500
            // distinct colours.
            int[] colorr = new int[500];
            int[] colorg = new int[500];
            int quyucount = 0;//已找到的分区颜色数

            for (l = 0; l < h; l++) {
                for (int z = 0; z < w; z++) {
                    int color1 = fengedata[l * w + z];
                    boolean flagflag = false;
                    // A linear search over the colours found so far. A match reuses its recoded
                    // value.
                    for (int k = 0; k < quyucount; k++) {
                        if (color1 == colorr[k]) {
                            fengedata[l * w + z] = colorg[k];
                            flagflag = true;
                            break;

                        }
                    }
                    if (!flagflag) {
                        // Each newly seen region color is recoded so that its index n (0..999) is
                        // spread over three channels in steps of 20: ones digit in red, tens in
                        // green, hundreds in blue. For example, n = 123 gives r = 85, g = 65, b =
                        // 45. Alpha is forced to opaque.
                        int r = 25 + 20 * (quyucount % 10);
                        int g = 25 + 20 * ((quyucount / 10) % 10);
                        int b = 25 + 20 * ((quyucount / 100) % 10);
                        int rgb1 = r << 16;
                        int rgb2 = g << 8;
                        int rgb3 = b;
                        int rgb4 = -16777216;

                        fengedata[l * w + z] = rgb1 + rgb2 + rgb3 + rgb4;
                        colorg[quyucount] = fengedata[l * w + z];
                        colorr[quyucount] = color1;
                        quyucount++;
                    }
                }
            }

            // totalquyu and totalquyu0 both equal the number of distinct colours found.
            totalquyu = quyucount;//总区域数
            totalquyu0 = quyucount;
            // The reference pixels come from Gougao.bm at bm3's size.
            shilidata = new int[bm3.getWidth() * bm3.getHeight()];
            Gougao.bm.getPixels(shilidata, 0, bm3.getWidth(), 0, 0, bm3.getWidth(), bm3.getHeight());


        } else {
            // Three streams are opened together and closed in the finally block.
            FileInputStream in = null, in1 = null, in2 = null;
            try {
                in = new FileInputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/lunkuodata");//轮廓
                in1 = new FileInputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/fengedata");//分区
                in2 = new FileInputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/shilidata");//shili
                //同时获取轮廓图,分区图,渐变图
                bm3 = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);

                // bm3's pixels are read for the opacity count below.
                int[] d0 = new int[bm3.getWidth() * bm3.getHeight()];
                bm3.getPixels(d0, 0, bm3.getWidth(), 0, 0, bm3.getWidth(), bm3.getHeight());
                int count_transparent = 0;

                // Counts pixels with alpha above 128.
                for (int i = 0; i < bm3.getHeight(); i++) {
                    for (int j = 0; j < bm3.getWidth(); j++) {
                        int a = (d0[i * bm3.getWidth() + j] >> 24) & 0xff;
                        if (a > 128) {
                            count_transparent++;
                        }
                    }
                }
                // If at least half the pixels have alpha above 128, the line art is treated as
                // opaque and is not used as a color-card template. The code then rebuilds it as a
                // mask.
                if (count_transparent >= bm3.getHeight() * bm3.getWidth() / 2) {
                    supportcolor = false;
                } else supportcolor = true;

                // An opaque line art is rebuilt as a black layer whose alpha follows its darkness.
                if (!supportcolor) {

                    for (int i = 0; i < bm3.getHeight(); i++) {
                        for (int j = 0; j < bm3.getWidth(); j++) {
                            int rgb = d0[i * bm3.getWidth() + j];
                            rgb = rgb & 0xFFFFFF;
                            int r = rgb % 256;
                            int g = (rgb >> 8) % 256;
                            int b = (rgb >> 16) % 256;
                            int min = Math.min(g, b);
                            min = Math.min(min, r);
                            // Alpha is 255 minus the darkest channel, and the pixel becomes black.
                            // White turns transparent and black stays opaque; a pixel with min
                            // channel 180 gets alpha 75. Channel order does not matter because
                            // only the minimum is used.
                            int a = 255 - min;
                            if (a > 255)
                                a = 255;
                            else if (a < 0)
                                a = 0;
                            d0[i * bm3.getWidth() + j] = (a << 24);
                        }
                    }
                    bm3 = Bitmap.createBitmap(d0, bm3.getWidth(), bm3.getHeight(), Bitmap.Config.ARGB_8888);
                }

                // The region bitmap is copied into fengedata and then recycled.
                Bitmap fengedata0 = BitmapFactory.decodeStream(in1);
                fengedata = new int[bm3.getWidth() * bm3.getHeight()];
                fengedata0.getPixels(fengedata, 0, bm3.getWidth(), 0, 0, bm3.getWidth(), bm3.getHeight());
                // The null check comes after getPixels, so it only guards the recycle.
                if (fengedata0 != null && !fengedata0.isRecycled()) {
                    fengedata0.recycle();
                }


                // shilibm is kept for the sample view and for picking; shilidata holds its pixels.
                shilibm = BitmapFactory.decodeStream(in2);
                shilidata = new int[bm3.getWidth() * bm3.getHeight()];
                shilibm.getPixels(shilidata, 0, bm3.getWidth(), 0, 0, bm3.getWidth(), bm3.getHeight());

                //如果背景颜色的区域面积太少,全区学点也改成这一个颜色
                int rgb = 0;
                // Pixel counts per region index, used to find small regions.
                int counter[] = new int[1000];
                boolean[] bg = new boolean[1000];//ture为背景,不填色
                int[] bgcolor = new int[1000];//背景对应的分区颜色
                int k0 = 0;
                // The first pass counts region pixels.
                for (int i = 0; i < bm3.getHeight(); i++) {
                    for (int j = 0; j < bm3.getWidth(); j++) {
                        rgb = fengedata[i * bm3.getWidth() + j];
                        if ((rgb & 0xFFFFFF) > 0) {
                            // This reverses the recoding: k = (r-25)/20 + 10*(g-25)/20 +
                            // 100*(b-25)/20, so (85,65,45) gives back 123. Only pixels with
                            // nonzero RGB are counted; black marks no region.
                            int zhi = ((rgb & 0xFF0000) >> 16) - 25;
                            int k = zhi / 20;
                            zhi = ((rgb & 0xFF00) >> 8) - 25;
                            k += zhi / 20 * 10;
                            zhi = (rgb & 0xFF) - 25;
                            k += zhi / 20 * 100;
                            counter[k]++;
                            // k0 starts as the first non-black region colour in scan order.
                            if (k0 == 0)
                                k0 = rgb;
                        }
                    }
                }
                // The size threshold is the area divided by 2500. A 1000x1000 picture drops
                // regions under 400 pixels.
                int pixels0 = bm3.getHeight() * bm3.getWidth() / 50;
                pixels0 = pixels0/50;
                // The dynamic folder under the picture turns merging off.
                File file00 = new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/dynamic/");
                // When a dynamic folder exists, the threshold becomes 0, so no region is merged.
                if (file00.exists()) {
                    pixels0 = 0;
                }
                // A region under the threshold is marked as background; the others wait to be
                // counted.
                for (int k = 0; k < 1000; k++) {
                    if (counter[k] < pixels0) {//过滤掉小于pixels0个像素的区域

                        bg[k] = true;
                    } else {
                        bg[k] = false;
                    }
                    bgcolor[k] = 0;
                    fenquuse[k] = false;
                }
                for (int i = 0; i < bm3.getHeight(); i++) {
                    for (int j = 0; j < bm3.getWidth(); j++) {
                        rgb = fengedata[i * bm3.getWidth() + j];
                        if ((rgb & 0xFFFFFF) > 0) {
                            int k = ((rgb & 0xFF0000) >> 16) - 25;
                            k = k / 20;
                            int zhi = ((rgb & 0xFF00) >> 8) - 25;
                            k += zhi / 20 * 10;
                            zhi = ((rgb & 0xFF) - 25) / 20;
                            k += zhi * 100;
                            // A region below the size threshold is merged into a neighbouring
                            // color. Its first pixel takes k0, which is the last kept region color
                            // seen in scan order, or the first region color found if none was kept
                            // yet. bgcolor then pins that choice so every pixel of the merged
                            // region gets the same color.
                            if (bg[k]) {
                                if (bgcolor[k] != 0) {
                                    fengedata[i * bm3.getWidth() + j] = bgcolor[k];
                                } else {
                                    fengedata[i * bm3.getWidth() + j] = k0;
                                    bgcolor[k] = k0;
                                }
                            } else {
                                // Marks a region as one the user must fill; totalquyu is the count
                                // of these marks.
                                if(fenquuse[k]==false)
                                    fenquuse[k] = true;
                                // k0 follows the last kept region seen, so the next small region
                                // merges into it.
                                k0 = rgb;
                            }
                        }
                    }
                }
                // Counts only the regions kept after merging.
                totalquyu = 0;
                for (int k = 0; k < 1000; k++) {
                    if (fenquuse[k]) {
                        totalquyu++;
                    }
                }

                totalquyu0 = 10;
                // The name of the first file in total is the region count that c.txt was written
                // with. It defaults to 10.
                File file0 = new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/total");
                if (file0.exists()) {
                    File[] files = file0.listFiles();
                    if (files.length > 0) {
                        totalquyu0 = Integer.parseInt(files[0].getName());
                    }
                }
            } catch (Throwable t) {
                // Any failure loading the files shows a toast and finishes the screen at once.
                App.getInstance().inform_toast(this, "加载出错,退出页面");
                finishbj = true;
                finish();
                return;
            } finally {
                // The three streams are closed on both success and failure.
                closeQuietly(in);
                closeQuietly(in1);
                closeQuietly(in2);
            }

        }
        // w and h are the template size. The canvas must match them because fengedata is indexed
        // with bm's width.
        final int w = bm3.getWidth();
        final int h = bm3.getHeight();
        // The canvas is rebuilt from data2 or created blank below.
        bm = null;
        if (!shitu) {
            //用到手绘图层
            final File f1 = new File(Index.getSDPath() + "//piccache/" + picnum + "/data2");
            // Only a saved data2 restores a drawing; otherwise the canvas is created below.
            if (f1.exists()) {
                //尝试从手机sd卡文件夹读取
                try {
                    // The stream is closed right after decoding.
                    FileInputStream fis = new FileInputStream(f1);
                    bm = BitmapFactory.decodeStream(fis);
                    closeQuietly(fis);
                    // An undecodable drawing deletes the whole cache folder of this picture.
                    if (bm == null) {//文件夹损坏,则删除刚创建的文件夹
                        // An undecodable canvas deletes the whole cache folder, so c.txt is not
                        // read for it.
                        App.getInstance().deleteDir(new File(Index.getSDPath() + "//piccache/" + picnum));
                    } else {
                        // A saved drawing of a different size is scaled to the template, and
                        // dipeichange is set so saved tap coordinates are dropped.
                        if (bm.getWidth() != bm3.getWidth() || bm.getHeight() != bm3.getHeight()) {
                            dipeichange = true;
                            // zoomImage2 scales the saved canvas to the template size.
                            bm = App.getInstance().zoomImage2(bm, bm3.getWidth(), bm3.getHeight());
                        }
                        // The copy is mutable so that fills can be painted onto it.
                        bm = bm.copy(Bitmap.Config.ARGB_8888, true);
                    }
                } catch (Throwable e) {
                    App.getInstance().inform_toast(this, "加载出错,退出页面");
                    finishbj = true;
                }

                try {
                    // c.txt holds the finished count, the flags and the region records.
                    File f2 = new File(Index.getSDPath() + "//piccache/" + picnum + "/c.txt");
                    if (f2.exists()) {
                        //读取区域完成数与颜色信息
                        InputStreamReader read = new InputStreamReader(new FileInputStream(Index.getSDPath() + "//piccache/" + picnum + "/c.txt"), "GBK");//考虑到编码格式
                        // The reader is closed in the finally block.
                        BufferedReader bufferedReader = new BufferedReader(read);
                        try {


                            // A missing first line leaves lineNumber at -1.
                            String lineTxt = bufferedReader.readLine();
                            int lineNumber = -1;
                            if (lineTxt != null) {
                                lineNumber = Integer.valueOf(lineTxt);
                            }
                            // The first line of c.txt selects the format. A value of 1000 or less
                            // is the old layout, where that value is the finished count and each
                            // region stores r, g, b, mode. A larger value means the finished count
                            // is on line two and each region stores r, g, b, x, y, mode. An empty
                            // file leaves -1 and takes the old branch.
                            if (lineNumber <= 1000) {//老版本
                                ywc = lineNumber;
                            } else {//新版本
                                // The newer layout puts the count on line two.
                                lineTxt = bufferedReader.readLine();
                                if (lineTxt != null) {
                                    ywc = Integer.valueOf(lineTxt);
                                }
                            }

                            int s;

                            // The 0/1 finish flags come before the color blocks, one line per
                            // region up to totalquyu0. Missing lines leave the defaults set in
                            // onCreate.
                            for (int i1 = 0; i1 < totalquyu0; i1++) {
                                lineTxt = bufferedReader.readLine();
                                if (lineTxt != null) {
                                    s = Integer.valueOf(lineTxt);
                                    if (s == 1) {
                                        finishquyu[i1] = true;
                                    } else {
                                        finishquyu[i1] = false;
                                    }
                                }
                            }

                            // Colour blocks follow, one per region in the same order. The layout
                            // branch decides whether x and y are present.
                            for (int i1 = 0; i1 < totalquyu0; i1++) {
                                lineTxt = bufferedReader.readLine();
                                if (lineTxt != null) {
                                    quyur[i1] = Integer.valueOf(lineTxt);
                                }
                                lineTxt = bufferedReader.readLine();
                                if (lineTxt != null) {
                                    quyug[i1] = Integer.valueOf(lineTxt);
                                }
                                lineTxt = bufferedReader.readLine();
                                if (lineTxt != null) {
                                    quyub[i1] = Integer.valueOf(lineTxt);
                                }
                                // Only the newer layout has x and y lines.
                                if (lineNumber > 1000) {
                                    lineTxt = bufferedReader.readLine();
                                    if (lineTxt != null) {
                                        int value = Integer.valueOf(lineTxt);
                                        // Stored coordinates belong to the old drawing size, so
                                        // after a rescale they are discarded as -1.
                                        if (dipeichange) {
                                            quyux[i1] = -1;
                                        } else {
                                            quyux[i1] = value;
                                        }
                                    }
                                    lineTxt = bufferedReader.readLine();
                                    if (lineTxt != null) {
                                        int value = Integer.valueOf(lineTxt);
                                        if (dipeichange) {
                                            quyux[i1] = -1;
                                        } else {
                                            quyuy[i1] = value;
                                        }
                                    }
                                }
                                // The mode is the last line of each block in both layouts.
                                lineTxt = bufferedReader.readLine();
                                if (lineTxt != null) {
                                    quyumode[i1] = Integer.valueOf(lineTxt);
                                }
                            }
                            // The reader is also closed in finally.
                            read.close();

                        } catch (NumberFormatException e) {
                            // A malformed number resets every record and the count, so a corrupt
                            // c.txt starts the picture over with the saved canvas still loaded.
                            e.printStackTrace();
                            ywc = 0;
                            for (int i1 = 0; i1 < 1000; i1++) {
                                finishquyu[i1] = false;
                                quyur[i1] = 0;
                                quyug[i1] = 0;
                                quyub[i1] = 0;
                                quyux[i1] = -1;
                                quyuy[i1] = -1;
                                quyumode[i1] = 0;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            closeQuietly(read);
                        }
                    } else {
                        // No c.txt means no finished regions.
                        ywc = 0;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (ywc > 0) {
                    newflag = false;//已经涂过色了
                }
            }
        }
        // The finished count from disk may exceed the regions found now, so it is capped.
        if (ywc > totalquyu)
            ywc = totalquyu;

        // With no saved drawing, an opaque light blank canvas of the template size is used.
        if (bm == null) {
            bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bm.eraseColor(0xFFF6F8F4);
        }

        // dir0 is set once the canvas is ready.
        dir0 = Index.getSDPath() + "//piccache/" + picnum + "/";

        // The canvas and the line art are shown on separate stacked views.
        imageview.setImageBitmap(bm);
        imageview3.setImageBitmap(bm3);
        // matrixset needs bm and imgheight, so it runs after ui() and the bitmap load.
        matrixset();
        // Touch handling starts only after the matrix is set.
        imageview.setOnTouchListener(new TouchListener());
        // Everything is already done, so the completion notice is pending.
        if (ywc >= totalquyu) {
            finishnotice = true;
        }
        // The first draw of the progress strip.
        jindutiaogengxin();

        // Repeats the canvas check onResume also makes.
        if (bm == null || picnum < 101) {
            App.getInstance().inform_toast(this, "手机内存不足，退出页面");
            finishbj = true;
        }
        // Logs the screen opening.
        MobclickAgent.onEvent(Huatu.this, "tuseopen");
        try {
            // The picker's callback goes through findcolor, so a picked colour becomes the custom
            // colour 32.
            fragment = new ColorPickerDialogFragment();
            fragment.setListener(color -> {
                // The picker returns ARGB; alpha is dropped and only RGB is matched.
                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = (color >> 0) & 0xff;
                findcolor(r, g, b);
            });

            // Also handles a QQ wallet intent this screen may have been launched with.
            OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID").handleIntent(getIntent(), this);
        } catch (Throwable t) {

        }
        // The sample view is set up only when a reference image exists.
        if (shilibm != null) {
            imageviewsample.setImageBitmap(shilibm);
            ViewGroup.LayoutParams layoutParams = imageviewsample.getLayoutParams();
            // The sample starts at half the width and half of imgheight.
            samplewidth = width / 2;
            sampleheight = imgheight / 2;


            // The sample is fitted inside half the width by half of imgheight, keeping its aspect
            // ratio. A 540x800 box and a square image give bili2 0.675 < 1, so the height shrinks
            // to 540.
            float bili1 = shilibm.getWidth() * 1.0f / shilibm.getHeight();
            float bili2 = samplewidth * 1.0f / sampleheight;
            if (bili2 >= bili1)
                samplewidth = (int) (sampleheight * bili1);
            else sampleheight = (int) (samplewidth / bili1);

            layoutParams.width = samplewidth;
            layoutParams.height = sampleheight;

            imageviewsample.setLayoutParams(layoutParams);
            imageviewsample.setMaxWidth(layoutParams.width);
            imageviewsample.setMaxHeight(layoutParams.height);
            // matrixset2 reads the samplewidth and sampleheight just set.
            matrixset2();
            // The sample view gets its own pan and zoom listener.
            imageviewsample.setOnTouchListener(new TouchListener2());
            if (sampleshow == false) {
                imageviewsample.setVisibility(View.GONE);
            }
        } else imageviewsample.setVisibility(View.GONE);
        // MyThread2 loops while daemonThread is true, which is set here before the thread starts.
        daemonThread = true;
        // The polling thread starts after loading, so finishbj set above is acted on.
        new MyThread2().start();

        // The selection tolerance is 20 dp converted to pixels for this screen.
        dis = App.getInstance().dp2px(this, 20.0f);
        // At most 10 sounds play at once.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);//第一个参数允许我们最多同时播放10个声音
        // The three sound ids are played by tuse, finish and jindutiaogengxin.
        soundfinish = soundPool.load(this, R.raw.finish, 2);//第一个参数为context
        soundfinishall = soundPool.load(this, R.raw.finishall, 2);//第一个参数为context
        soundfinishfenqu = soundPool.load(this, R.raw.finishfenqu, 1);//第一个参数为context

        // Sound effects are off unless enabled before.
        yinxiao = (Boolean) App.getInstance().sp.get(this, "soundopen", false);
        // The icon matches the loaded setting.
        if (yinxiao == false) {
            music.setImageResource(R.drawable.audiokuoliegrey);

        } else {
            music.setImageResource(R.drawable.audiokuolie);

        }



        // The banner container starts hidden.
        initView();
        // The folder records that the screen has been entered before.
        File file0 = new File(Index.getSDPath() + "/flag/huatuenter");

        // The flag file is checked before mkdirs creates it, so the banner never shows on the
        // first entry.
        if (Index.huiyuan == 0 && App.getInstance().tusebanneradshow && file0.exists()&&App.getInstance().sdkInitFlag&&
        App.getInstance().privatePolicyAgree&&App.getInstance().isGranted&&
        App.getInstance().adPermission) {
            // A failure while loading the ad is swallowed.
            try {
                mContext = getApplicationContext();
                initTTSDKConfig();
                String source_text = "YOUR_AD_CODE_ID";
                int wxx = 0;
                wxx = width;

                // The ad width is in dp and never below 300.
                wxx = Math.max(300, App.getInstance().px2dp(this, wxx));
                // The ad height is 45 dp, matching the space ui() takes from imgheight.
                loadExpressAd(source_text, wxx, 45);
            } catch (Throwable t) {
            }
        }
        file0.mkdirs();
    }


    /**
     * Loads and shows a full-screen video ad. A load error goes straight to tzresult; closing the
     * ad sets videoadfinishflag, which MyThread2 turns into message 12 and tzresult.
     */
    private void loadVideoAd(String codeid, int or) {
        TTAdManagerHolder.get().createAdNative(this)
                .loadFullScreenVideoAd(new AdSlot.Builder()
                        .setCodeId(codeid)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setOrientation(or)
                        .build(), new TTAdNative.FullScreenVideoAdListener() {
                    //回调
                    @Override
                    public void onError(int code, String message) {
                        Log.e("loadVideoAd", "Callback --> onError: " + code + ", " + message);
                        // A load error opens the result screen directly.
                        tzresult();
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        Log.e("loadVideoAd", "FullVideoAd loaded  广告类型：" + ad.getInteractionType());
                        mttFullVideoAd = ad;
                        mttFullVideoAd
                                .setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                                    @Override
                                    public void onAdShow() {
                                        // A counter in App.sp limits the skip hint to the first
                                        // three showings.
                                        int videoAdToast = (int) App.getInstance().sp.get(Huatu.this, "videoAdToast", 0);
                                        Log.d("loadVideoAd", "Callback --> FullVideoAd show js:" + videoAdToast);
                                        if (videoAdToast < 3) {
                                            App.getInstance().inform_toastcenter(Huatu.this, "可以几秒钟后跳过视频广告哦", 5000);
                                            App.getInstance().sp.put(Huatu.this, "videoAdToast", videoAdToast + 1);
                                        }
                                    }

                                    @Override
                                    public void onAdVideoBarClick() {
                                        Log.d("loadVideoAd", "Callback --> FullVideoAd bar click");
                                    }

                                    @Override
                                    public void onAdClose() {
                                        Log.d("loadVideoAd", "Callback --> FullVideoAd close");
                                        // The flag is polled by MyThread2.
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
                        // Download messages show once per active period.
                        mttFullVideoAd.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {
                                mHasShowDownload = false;
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                                // mHasShowDownload is reset by onIdle.
                                if (!mHasShowDownload) {
                                    mHasShowDownload = true;
                                    TToast.show(Huatu.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                                TToast.show(Huatu.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                                TToast.show(Huatu.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                                TToast.show(Huatu.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);

                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                                Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                                TToast.show(Huatu.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);

                            }
                        });
                        // The ad was just assigned, so this check passes.
                        if (mttFullVideoAd != null) {
                            // Showing is posted to the UI thread, and a failure is only logged.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //展示广告
                                    try {
                                        mttFullVideoAd.showFullScreenVideoAd(Huatu.this);
                                    } catch (Throwable t) {
                                        Log.e("loadVideoAd", "FullVideoAd loaded  error:" + t.toString());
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
        // Recycles bm and bm3 and sets them to null, so a later check of bm sees no canvas.
        if (bm != null) {
            if (!bm.isRecycled()) {
                bm.recycle();
                bm = null;
            }
        }
        if (bm3 != null) {
            if (!bm3.isRecycled()) {
                bm3.recycle();
                bm3 = null;
            }
        }
        // The large arrays are dropped with the activity.
        shilidata = null;
        fengedata = null;
        huatuactive = false;
        // shitu pictures delete their whole cache folder; others delete only the hb subfolder.
        if (shitu) {
            File wjj = new File(Index.getSDPath() + "//piccache/" + picnum);
            if (wjj.exists()) {
                App.getInstance().deleteDir(wjj);
            }
        } else {
            // The hb folder of a normal picture is removed on exit.
            File wjj = new File(Index.getSDPath() + "//piccache/" + picnum + "/hb/");
            if (wjj.exists()) {
                App.getInstance().deleteDir(wjj);
            }
        }

        if (picnum > 100000000) {
            File wjj = new File(Index.getSDPath() + "/piccache/" + Index.picnum);
            App.getInstance().deleteDir(wjj);
        }
        bmresult = null;
        // Drops the video ad reference.
        if (mttFullVideoAd != null) {
            mttFullVideoAd = null;
        }
        if (mTTAd != null) {
            // The banner is destroyed only if one loaded.
            mTTAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Sends one request to the server's socket port per thread. ckind is passed to App.netpublic,
     * and with ckind 2 the kind picks the request layout and the reply message posted to
     * myHandler.
     */
    class MyThread extends Thread {
        /**
         * ckind selects the protocol family, kind the request, and the beiyong fields carry its
         * arguments.
         */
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
        int relinkcout = 0;

        /**
         * The full constructor used by retries to carry every field plus the retry count.
         */
        public MyThread(int ck, int kd, int bb, int bb2, int bb3, int bb4, String str, String str2, String str3, Bitmap bm, int rcout) {
            ckind = ck;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
            beiyong3 = bb3;
            beiyong4 = bb4;
            beiyongstr = str;
            beiyongstr2 = str2;
            beiyongstr3 = str3;
            beiyongbm = bm;
            relinkcout = rcout;
        }

        /**
         * Used for string-argument kinds such as 1640, 1769 and 1770.
         */
        public MyThread(int ck, int kd, String str) {
            ckind = ck;
            kind = kd;
            beiyongstr = str;
        }

        public MyThread(int ck, int kd, int bb) {
            ckind = ck;
            kind = kd;
            beiyong = bb;
        }

        public MyThread(int ck, int kd, int bb, String bst) {
            ckind = ck;
            kind = kd;
            beiyong = bb;
            beiyongstr = bst;
        }

        public MyThread(int ck, int kd) {
            ckind = ck;
            kind = kd;
        }

        public MyThread(int ck, int kd, int bb, int bb2) {
            ckind = ck;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
        }

        public MyThread(int ck, int kd, int bb, int bb2, int bb3) {
            ckind = ck;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
            beiyong3 = bb3;
        }

        /**
         * Runs on its own thread, so replies reach the UI only through myHandler.
         */
        public void run() {
            // A fresh socket for each attempt.
            Socket ss = new Socket();
            try {
                // The connect timeout grows by 500 ms per retry: 500, 1000, ... 2500 ms for counts
                // 0..4, then 8000.
                if (relinkcout < 5) {
                    ss.connect(new InetSocketAddress(Constants.domain, 51700), 500 + relinkcout * 500);
                } else {
                    ss.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                }
            } catch (Throwable e) {
                // Below five tries, a failed connect starts a fresh thread with the count raised,
                // and this one returns at once.
                try {
                    if (relinkcout < 5) {
                        relinkcout++;
                        new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout).start();
                        ss.close();
                        return;
                    }
                } catch (Throwable e2) {
                    // Success-report kinds wait 2 s and retry while the count stays below five.
                    if (kind == 1636 || kind == 1638 || kind == 1643 || kind == 1644 || kind == 1779 || kind == 1780) {
                        App.getInstance().delay(2000);
                        relinkcout++;
                        if (relinkcout < 5) {
                            new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout).start();
                        }
                    }
                    try {
                        ss.close();
                    } catch (Throwable e3) {
                    }
                    return;
                }
            }
            // Request and reply both use DataOutputStream/DataInputStream, so the order of writes
            // and reads is the protocol.
            try {
                DataOutputStream out = new DataOutputStream(ss.getOutputStream());
                DataInputStream in = new DataInputStream(ss.getInputStream());
                // netpublic runs with the socket and streams before the kind-specific fields.
                App.getInstance().netpublic(ss, in, out, ckind);
                // Only ckind 2 sends a kind-specific request.
                if (ckind == 2) {
                    out.writeInt(Index.id);
                    out.writeInt(kind);
                    // For order kinds, the price and uid are sent, the server order id goes into
                    // alipayid, then an order string is read. A string of 5 characters or fewer
                    // counts as failure (747).
                    if (kind == 1634 || kind == 1641) {
                        out.writeInt(beiyong);
                        out.writeUTF(Index.uid);
                        alipayid = in.readInt();
                        String string = in.readUTF();
                        if (string.length() > 5) {
                            Message msg = new Message();
                            msg.what = 746;
                            msg.obj = string;
                            msg.arg1 = kind;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1635 || kind == 1642) {
                        // Index.wechatpaykind records which WeChat kind was started.
                        Index.wechatpaykind = kind;
                        out.writeInt(beiyong);
                        out.writeUTF(Index.uid);
                        wechatpayid = in.readInt();
                        String string = in.readUTF();
                        if (string.length() > 5) {
                            Message msg = new Message();
                            msg.what = 748;
                            msg.obj = string;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1777 || kind == 1778) {
                        // Index.qqpaykind lets onOpenResponse check the kind later.
                        Index.qqpaykind = kind;
                        out.writeInt(beiyong);
                        out.writeUTF(Index.uid);
                        Index.qqpayid = in.readInt();
                        String string = in.readUTF();
                        if (string.length() > 5) {
                            Message msg = new Message();
                            msg.what = 801;
                            msg.obj = string;
                            msg.arg1 = kind;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1636 || kind == 1638 || kind == 1779) {
                        // A success report sends the uid, a false flag, the order id and the
                        // price, then reads one int.
                        out.writeUTF(Index.uid);
                        out.writeBoolean(false);
                        out.writeInt(beiyong);
                        out.writeInt(App.price);
                        in.readInt();
                    } else if (kind == 1637 || kind == 1639 || kind == 1781) {
                        // A failure report sends the uid and the order id.
                        out.writeUTF(Index.uid);
                        out.writeInt(beiyong);
                    } else if (kind == 1640) {
                        // Signing request: the string from genAppSign goes out, and the reply
                        // becomes req.sign through message -3.
                        out.writeUTF(beiyongstr);
                        String returnmsg = in.readUTF();
                        if (returnmsg.length() > 5) {
                            Message msg = new Message();
                            msg.what = -3;
                            msg.obj = returnmsg;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1769) {
                        // Sends a phone number. Reply 21 stores it in Index.phonenumber and opens
                        // the code dialog (789), 22 means too many attempts (788), and any other
                        // reply is a failure (785).
                        out.writeUTF(beiyongstr);
                        int msgreturn = in.readInt();
                        if (msgreturn == 21) {
                            Message msg = new Message();
                            msg.what = 789;
                            Index.phonenumber = beiyongstr;
                            myHandler.sendMessage(msg);
                        } else if (msgreturn == 22) {
                            Message msg = new Message();
                            msg.what = 788;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 785;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1770) {
                        // Verifies the code for Index.phonenumber. Success posts 790 with a string
                        // from the server.
                        out.writeUTF(Index.phonenumber);
                        out.writeUTF(beiyongstr);
                        boolean msgreturn = in.readBoolean();
                        if (msgreturn) {
                            Message msg = new Message();
                            msg.obj = in.readUTF();
                            msg.what = 790;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 787;
                            myHandler.sendMessage(msg);
                        }
                    }
                }
                // The socket is closed after a complete exchange.
                ss.close();
                return;
            } catch (Throwable rr) {
                try {
                    // Only the success-report kinds retry after a failed exchange, waiting 2 s
                    // each time while the shared count stays below five.
                    if (kind == 1636 || kind == 1638 || kind == 1643 || kind == 1644 || kind == 1779 || kind == 1780) {
                        App.getInstance().delay(2000);
                        relinkcout++;
                        if (relinkcout < 5) {
                            new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout).start();
                        }
                    }
                    ss.close();
                } catch (Throwable e) {

                }
            }
        }
    }


    /**
     * A blocking GET to the server's HTTP port with kind and picnum. Only kind 2308 parses a JSON
     * reply, posting 863 with the prize fields or 864. It runs on the calling thread.
     */
    class httpget {
        /**
         * The picnum field shadows the activity's own picnum inside this class.
         */
        int picnum = 0;
        int kind = 0;
        int beiyong = 0;
        int beiyong2 = 0;
        int beiyong3 = 0;
        int beiyong4 = 0;
        String beiyongstr = "";
        String beiyongstr2 = "";
        String beiyongstr3 = "";
        Bitmap beiyongbm;
        int relinkcout = 0;

        /**
         * Constructors only fill fields; start() makes the request.
         */
        public httpget(int pnum, int kd, int bb, int bb2, int bb3, int bb4, String str, String str2, String str3, Bitmap bm, int rcout) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
            beiyong3 = bb3;
            beiyong4 = bb4;
            beiyongstr = str;
            beiyongstr2 = str2;
            beiyongstr3 = str3;
            beiyongbm = bm;
            relinkcout = rcout;
        }

        /**
         * The empty constructor leaves kind 0.
         */
        public httpget() {

        }

        public httpget(int pnum, int kd, int bb, int bb2, String str) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
            beiyongstr = str;
        }

        public httpget(int pnum, int kd, int bb, int bb2, int bb3, String str) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
            beiyong3 = bb3;
            beiyongstr = str;
        }

        public httpget(int pnum, int kd, Bitmap str) {
            picnum = pnum;
            kind = kd;
            beiyongbm = str;
        }

        public httpget(int pnum, int kd, String str) {
            picnum = pnum;
            kind = kd;
            beiyongstr = str;
        }

        public httpget(int pnum, int kd, int bb, String str) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
            beiyongstr = str;
        }

        public httpget(int pnum, int kd, String str, String str2) {
            picnum = pnum;
            kind = kd;
            beiyongstr = str;
            beiyongstr2 = str2;
        }

        public httpget(int pnum, int kd, int bb, String str, String str2) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
            beiyongstr = str;
            beiyongstr2 = str2;
        }

        public httpget(int pnum, int kd, int bb, int bb2, int bb3, int bb4) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
            beiyong3 = bb3;
            beiyong4 = bb4;
        }

        public httpget(int pnum, int kd) {
            picnum = pnum;
            kind = kd;

        }

        public httpget(int pnum, int kd, int bb) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
        }

        public httpget(int pnum, int kd, int bb, int bb2) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
        }

        public httpget(int pnum, int kd, int bb, int bb2, int bb3) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
            beiyong3 = bb3;
        }

        /**
         * Returns after the whole exchange, so calling it on the UI thread would block.
         */
        public boolean start() {
            boolean result = false;
            try {
                beiyongstr = URLEncoder.encode(beiyongstr, "utf-8");
                beiyongstr2 = URLEncoder.encode(beiyongstr2, "utf-8");
                beiyongstr3 = URLEncoder.encode(beiyongstr3, "utf-8");
                // Only kind and picnum go into the query string.
                URL url = new URL("http://" + Constants.domain + ":51701/?kind=" + kind + "&picnum=" + picnum);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                // Five-second connect and read timeouts.
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                c.setRequestMethod("GET");
                DataInputStream dis = new DataInputStream(c.getInputStream());
                // Only kind 2308 reads the body.
                if (kind == 2308) {
                    byte[] content = App.getInstance().getByInputStream(dis);
                    String resulto = new String(content, "UTF-8");
                    JSONObject jsonobject = new JSONObject(resulto);
                    String status = jsonobject.getString("status");
                    if (status != null && status.equals("ok")) {
                        String prizecode = jsonobject.getString("prizecode");
                        int prizekind = jsonobject.getInt("prizekind");
                        Message msg = new Message();
                        msg.what = 863;
                        msg.obj = prizecode;
                        msg.arg1 = prizekind;
                        myHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 864;
                        myHandler.sendMessage(msg);
                    }
                }
                // The stream is closed and the connection released after reading.
                dis.close();
                c.disconnect();
                result = true;
            } catch (Throwable e) {

            }
            // true means the request completed without an exception, not that the status was ok.
            return result;
        }
    }

	/**
	 * Handles pan, pinch and tap on the main canvas. During a gesture, the pending offset and zoom
	 * live in py_x2, py_y2 and lscale2; ACTION_UP commits them to the activity fields and then
	 * maps the tap through them.
	 */
	private final class TouchListener implements View.OnTouchListener {
		/**
		 * mode is 0 when no gesture is active, 1 for a drag and 2 for a pinch.
		 */
		final private static int MODE_DRAG = 1, MODE_ZOOM = 2;
		/**
		 * Starts at 0, so moves before the first ACTION_DOWN are ignored.
		 */
		private int mode = 0;
		/*** 拖动的开始位置 */
		private PointF startPoint = new PointF();
		/*** 用于记录开始时候的坐标位置 */
		private Matrix matrix = new Matrix(), currentMatrix = new Matrix();
		/*** 两个手指的开始距离 */
		private float startDis;
		/*** 两个手指的中间点 */
		private PointF midPoint;
		/**
		 * These copies are taken at construction and refreshed on every ACTION_DOWN.
		 */
		private float py_x2=py_x,py_y2=py_y,lscale2=lscale;
		/**
		 * The press duration decides whether a release is a tap.
		 */
		private long starttime,endtime;
		/**
		 * The view's screen position from ACTION_DOWN, used to place the fill burst.
		 */
		public int location[]=new int[2];

		public boolean onTouch(View v, MotionEvent event) {
			/** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 */
			
			//监听模式 
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_CANCEL:
				break;

			/*** 手指压下屏幕*/
			case MotionEvent.ACTION_DOWN:
				// Every touch starts as a drag until a second finger arrives.
				mode = MODE_DRAG;
				/*** currentMatrix记录上次手指放开时的位置。  */
				currentMatrix.set(imageview.getImageMatrix());
				// The start point anchors the drag offset in ACTION_MOVE.
				startPoint.set(event.getX(), event.getY());

				float px,py;
				px=event.getX();
				py=event.getY();
				// The working matrix starts from the view's current matrix.
				matrix.set(currentMatrix);
				// Snapshots the pan and zoom at touch-down, so that the release can measure how
				// far the image moved.
				py_x2=py_x;
				py_y2=py_y;
				lscale2=lscale;
				// The press time for the tap check at release.
				starttime=System.currentTimeMillis();

				
				// location is used at ACTION_UP to turn the tap into screen coordinates for
				// moveanimation.
				imageview.getLocationOnScreen(location);
				int clocation[]=new int[2];
				achor.getLocationOnScreen(clocation);
				break;

			case MotionEvent.ACTION_UP://按下之后放开
				// The release time for the tap check.
				endtime=System.currentTimeMillis();
				float wzl1,wzl2;
				// The pan distance of this gesture, used to tell a tap from a drag.
				wzl1=Math.abs(py_y2-py_y);
				wzl2=Math.abs(py_x2-py_x);
				// Commits the pending pan and zoom from this gesture into the shared state before
				// any coordinate mapping.
				py_y=py_y2;
				py_x=py_x2;
				lscale=lscale2;
				// When imagebj is 2 or 3, a release only picks a colour and never fills.
				if (mode==MODE_DRAG &&(imagebj==2 || imagebj==3))
				{					
					// In pick mode a release samples a colour.
					if (qusebj )
					{
						
						float py_x1,py_y1;
						py_x1=event.getX();
						py_y1=event.getY();
						// Maps the touch point from screen to bitmap pixels by removing the pan
						// offset, then the gesture zoom, then the base scale. For example, x=300,
						// py_x=100, lscale=2 and scale1=0.5 give (300-100)/2/0.5 = 200.
						py_x1=(py_x1-py_x)/lscale/scale1;
						py_y1=(py_y1-py_y)/lscale/scale1;
						// Taps outside the bitmap are ignored.
						if (py_x1>=0 && py_x1<bm.getWidth() && py_y1>=0 && py_y1<bm.getHeight())
						{
							if (qusebj)
								quse((int)py_x1, (int)py_y1);	
						}
					}else if (xpbj==true)
					{
						// The eraser only works on the fill layer, so this notice explains the
						// refusal.
						App.getInstance().inform(Huatu.this, huatuactive, "只能擦除涂色稿中的颜色哦");
					}
					
				}
				else
				{
					// Counts as a tap only if it took under 300 ms and the image panned less than
					// 10 px on both axes. A drag therefore never fills.
					if ( mode==MODE_DRAG && ( endtime-starttime<300 )  && wzl2<10 && wzl1<10 )
					{
								
						// The same screen-to-bitmap mapping as in pick mode.
						float py_x1,py_y1;
						py_x1=event.getX();
						py_y1=event.getY();
						py_x1=(py_x1-py_x)/lscale/scale1;
						py_y1=(py_y1-py_y)/lscale/scale1;
						// A missing bitmap sets finishbj, which the polling thread turns into
						// message 404 after a 2 s delay.
						if ( bm == null)
						{
							App.getInstance().inform_toast(Huatu.this,"手机内存不足，退出页面");
							finishbj=true;
							return true;
						}
						// Taps outside the bitmap do nothing.
						if (py_x1>=0 && py_x1<bm.getWidth() && py_y1>=0 && py_y1<bm.getHeight()){
							if (qusebj)
							{
								quse((int)py_x1, (int)py_y1);	
							}else if (!xpbj && (fengedata[bm.getWidth()*(int)py_y1+(int)py_x1] & 0xFFFFFF) == 0){
								// outline pixels belong to no region, so nothing is recorded
							}else if (!xpbj){
								
								// The fill's colour and point, recorded before painting.
								int tuse_x=0,tuse_y=0,tuse_r=0,tuse_g=0,tuse_b=0;
								tuse_x=(int)py_x1;
								tuse_y=(int)py_y1;			
								
								if (color==32 || color==33)
								{
									// For colours 32 and 33 the three bars act as HSV sliders.
									// rbar is the value (0..100 scaled to 0..1), gbar is the hue
									// in degrees, and bbar is the saturation (0..100 scaled to
									// 0..1).
									float[] hsv = new float[3];
									hsv[2]=rbar.getProgress()/100f;
									hsv[0]=gbar.getProgress();
									hsv[1]=bbar.getProgress()/100f;
							    	int ncolor=Color.HSVToColor(hsv); 
									// Only the RGB channels are kept; the alpha of the HSV colour
									// is discarded.
									tuse_r=(ncolor & 0xFF0000) >> 16;
									tuse_g=(ncolor & 0xFF00) >> 8;
									tuse_b= ncolor & 0xFF;
								}
								else
								{
									// Both color and nongdu are 1-based here. They must fall
									// within the table's bounds or this indexing throws.
									tuse_r=(App.getInstance().yanseint[color-1][nongdu-1] & 0xFF0000) >> 16;
									tuse_g=(App.getInstance().yanseint[color-1][nongdu-1] & 0xFF00) >> 8;
									tuse_b=App.getInstance().yanseint[color-1][nongdu-1] & 0xFF;
								}
								// Each fill adds one step to the redo log before painting.
								orderr[orderjs]=tuse_r;
								orderg[orderjs]=tuse_g;
								orderb[orderjs]=tuse_b;
								orderx[orderjs]=tuse_x;
								ordery[orderjs]=tuse_y;
								ordermode[orderjs]=tsmode;
								orderkind[orderjs]=true;//表示下
								
								// The log cursor advances past the new step.
								orderjs++;
								// The undo log holds at most 2000 steps. When it fills, every
								// entry shifts left by one, dropping the oldest, and the write
								// index stays at 1999.
								if (orderjs>=2000)
								{
									for (int i=0;i<1999;i++)
									{
										orderr[i]=orderr[i+1];
										orderg[i]=orderg[i+1];
										orderb[i]=orderb[i+1];
										orderx[i]=orderx[i+1];
										ordery[i]=ordery[i+1];
										orderkind[i]=orderkind[i+1];
										ordermode[i]=ordermode[i+1];
									}
									orderjs=1999;   	
								}
									
								// Recording a new step discards any redo entries beyond it.
								ordermax=orderjs;
								
								// A new step enables undo and disables redo.
								undo.setImageResource(R.drawable.undo_xml);
								redo.setImageResource(R.drawable.redog_xml);
	
	
								//history
								boolean exist=false;
								// Opaque colours for the five history buttons.
								int colorint[]=new int[5];
								// Keeps the five recent colours in least-to-most-recent order. A
								// colour already present moves to slot 4. Otherwise slot 0 is
								// dropped and the new colour goes into slot 4, so there are never
								// duplicates.
								for (int i=4;i>=0;i--)
								{
									if (colorhistory_r[i]==tuse_r && colorhistory_g[i]==tuse_g && colorhistory_b[i]==tuse_b)
									{
										exist=true;
										for (int j=i;j<4;j++)
										{
											colorhistory_r[j]=colorhistory_r[j+1];
											colorhistory_g[j]=colorhistory_g[j+1];
											colorhistory_b[j]=colorhistory_b[j+1];	
										}												
										colorhistory_r[4]=tuse_r;
										colorhistory_g[4]=tuse_g;
										colorhistory_b[4]=tuse_b;
										break;
									}
								}
								// A new colour drops the oldest slot.
								if (!exist)
								{
									for (int j=0;j<4;j++)
									{
										colorhistory_r[j]=colorhistory_r[j+1];
										colorhistory_g[j]=colorhistory_g[j+1];
										colorhistory_b[j]=colorhistory_b[j+1];		
									}			
									colorhistory_r[4]=tuse_r;
									colorhistory_g[4]=tuse_g;
									colorhistory_b[4]=tuse_b;
								}									
								// The buttons are repainted from the updated history.
								for (int i=0;i<5;i++)
								{
									// Adds a fully opaque alpha. For example, r=255, g=128, b=0
									// gives 0xFFFF8000.
									colorint[i]=((int)colorhistory_r[i]<<16)+((int)colorhistory_g[i]<<8)+(int)colorhistory_b[i]+0xFF000000;
									history[i].setBackgroundColor(colorint[i]);
								}
								// A history pick keeps its tick on slot 4, where the colour now
								// sits.
								if (hisselect)//如果直接选中 就去掉旁边的按钮
								{
									historyhide();
									history[4].setImageResource(R.drawable.goubk);
								}
								
								// whichyjc 0 marks a user fill with history, animations and fade.
								tuse(tuse_x,tuse_y,tuse_r,tuse_g,tuse_b, tsmode,0);
								
								// Converts the view-relative touch point to screen coordinates
								// using the location captured at touch-down.
								moveanimation((tuse_r<<16)+(tuse_g<<8)+tuse_b, (int)(event.getX()+location[0]), (int)(event.getY()+location[1]), 300);
								// A short vibration confirms the fill.
								vibrate(25);
								
							}else{
								// In eraser mode a tap erases the region instead of filling it.
								xiangpi((int)py_x1, (int)py_y1);
							}
						}
					}
					
				}
				//缩放一下
				if (lscale<0.33f)
				{
					// When the zoom falls below a third of the fit, the view snaps back to the
					// saved start matrix.
					matrix.set(matrixstart);
					// Inside this block, py_x1 and py_y1 are the activity fields, not the bitmap
					// coordinates computed above.
					py_x=py_x1;
					py_y=py_y1;
					lscale=1f;
					lscale2=lscale;
				}
				else
				{
					// Rebuilds the matrix from the tracked scale and offset, so that the view and
					// py_x, py_y and lscale cannot drift apart.
					matrix=new Matrix();
					// Otherwise the matrix is rebuilt from the committed scale and offset.
					matrix.postScale(scale*lscale, scale*lscale);
				    matrix.postTranslate(py_x , py_y );
				}
				
				// The gesture ends on release.
				mode = 0;
				
				break;

			// Lifting one finger of a pinch ends the gesture.
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting either finger ends the gesture, and moves are ignored until the next
				// ACTION_DOWN.
				mode = 0;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				//缩放
				startDis = distance(event);
				// A start distance above 10 px keeps the endDis / startDis ratio away from a
				// near-zero divisor.
				if (startDis > 10f) 
				{
					// A valid pinch switches to zoom mode and records the midpoint.
					mode = MODE_ZOOM;
					midPoint = mid(event);
					py_y=py_y2;
					py_x=py_x2;
					lscale=lscale2;
					// The pinch starts from the view's current matrix.
					currentMatrix.set(imageview.getImageMatrix());
					
				} 
				else
					 mode = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				// Drag moves offset the image from the start point.
				if (mode == MODE_DRAG) 
				{
					// The drag updates the release-time stamp as it moves.
					endtime=System.currentTimeMillis();
					float dx = event.getX() - startPoint.x; // x轴移动距离
					float dy = event.getY() - startPoint.y; // y轴移动距离
					// Restarting from currentMatrix each move keeps the offset absolute, not
					// cumulative.
					matrix.set(currentMatrix);
					matrix.postTranslate(dx, dy);
					// The pending offset is the committed offset plus the drag.
					py_x2=py_x+dx;
					py_y2=py_y+dy;
					
				}
				else if (mode == MODE_ZOOM) 
				{
					// Pinch moves scale from the distance at pinch start.
					float endDis = distance(event);// 结束距离
					
					if (endDis > 10f) 
					{
						float scale = endDis / startDis;// 得到缩放倍数
						// The ratio is relative to the start distance, so lscale2 is computed from
						// the lscale fixed at pinch start rather than compounded per move.
						lscale2=lscale*scale;
						
						// The pinch restarts from the matrix at pinch start each move.
						matrix.set(currentMatrix);
						
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
						
						// Keeps the point under the pinch midpoint fixed while zooming. For
						// example, mid=200, py_x=100 and scale=2 give 200-(200-100)*2 = 0 as the
						// new left offset.
						py_x2=midPoint.x-(midPoint.x-py_x)*scale;
						py_y2=midPoint.y-(midPoint.y-py_y)*scale;
						
						
						// Adds the drift of the two-finger midpoint, so that a pinch also pans the
						// image.
						PointF midPoint2 = mid(event);
						float dx = midPoint2.x - midPoint.x; // x轴移动距离
						float dy = midPoint2.y - midPoint.y; // y轴移动距离
					
						
						matrix.postTranslate(dx, dy);
						
						py_x2=py_x2+dx;
						py_y2=py_y2+dy;
						
					}
				}
				break;
			}

			// All three layers share one matrix, so they stay aligned while panning and zooming.
			imageview.setImageMatrix(matrix);
			imageview2.setImageMatrix(matrix);
			imageview3.setImageMatrix(matrix);
			// The event is consumed, so the view gets no other touch handling.
			return true;
		}

		/*** 触碰两点间距离 */
		private float distance(MotionEvent event) {
			// Uses pointers 0 and 1 only; a third finger is ignored.
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return (float) Math.sqrt(x * x + y * y);
		}

		/*** 取手势中心点*/
		private PointF mid(MotionEvent event) {
			// The midpoint of the first two pointers.
			float x = (event.getX(1) + event.getX(0)) / 2;
			float y = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(x, y);
		}
	}
	
	/**
	 * The same pan and pinch handling for the sample view, on the *sample fields, with no tap
	 * actions and a reset threshold of 0.5 instead of 0.33.
	 */
	private final class TouchListener2 implements View.OnTouchListener {
		final private static int MODE_DRAG = 1, MODE_ZOOM = 2;
		private int mode = 0;
		/*** 拖动的开始位置 */
		private PointF startPoint = new PointF();
		/*** 用于记录开始时候的坐标位置 */
		private Matrix matrix = new Matrix(), currentMatrix = new Matrix();
		/*** 两个手指的开始距离 */
		private float startDis;
		/*** 两个手指的中间点 */
		private PointF midPoint;
		/**
		 * Initialised from the main view's fields. ACTION_DOWN replaces them with the sample's
		 * values before they are used.
		 */
		private float py_x2=py_x,py_y2=py_y,lscale2=lscale;
		private long starttime,endtime;
		public int location[]=new int[2];

		public boolean onTouch(View v, MotionEvent event) {
			/** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 */
			
			//监听模式 
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_CANCEL:
				break;

			/*** 手指压下屏幕*/
			case MotionEvent.ACTION_DOWN:
				// A drag by default, as in the main listener.
				mode = MODE_DRAG;
				/*** currentMatrix记录上次手指放开时的位置。  */
				currentMatrix.set(imageviewsample.getImageMatrix());
				startPoint.set(event.getX(), event.getY());

				float px,py;
				px=event.getX();
				py=event.getY();
				matrix.set(currentMatrix);
				// The snapshot uses the sample's committed offset and zoom.
				py_x2=py_xsample;
				py_y2=py_ysample;
				lscale2=lscalesample;
				starttime=System.currentTimeMillis();

				
				imageviewsample.getLocationOnScreen(location);
				int clocation[]=new int[2];
				achor.getLocationOnScreen(clocation);
				
				break;

			case MotionEvent.ACTION_UP://按下之后放开
				endtime=System.currentTimeMillis();
				float wzl1,wzl2;
				// The pan distance is computed and the values committed, as in the main listener.
				wzl1=Math.abs(py_y2-py_ysample);
				wzl2=Math.abs(py_x2-py_xsample);
				py_ysample=py_y2;
				py_xsample=py_x2;
				lscalesample=lscale2;
				
				//缩放一下
				if (lscalesample<0.5f)
				{
					// Below half the fit zoom, the sample view resets to its start matrix and
					// offsets.
					matrix.set(matrixstartsample);
					py_xsample=py_x1sample;
					py_ysample=py_y1sample;
					lscalesample=1f;
					lscale2=lscalesample;
				}
				else
				{
					// Otherwise the matrix is rebuilt from the sample's committed scale and
					// offset.
					matrix=new Matrix();
					matrix.postScale(scalesample*lscalesample, scalesample*lscalesample);
				    matrix.postTranslate(py_xsample , py_ysample );
				}
				
				mode = 0;
				
				break;

			case MotionEvent.ACTION_POINTER_UP:
				mode = 0;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				//缩放
				startDis = distance(event);
				if (startDis > 10f) 
				{
					// A valid pinch on the sample view.
					mode = MODE_ZOOM;
					midPoint = mid(event);
					py_ysample=py_y2;
					py_xsample=py_x2;
					lscalesample=lscale2;
					currentMatrix.set(imageviewsample.getImageMatrix());
					
				} 
				else
					 mode = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				// Drag moves offset the sample from the start point.
				if (mode == MODE_DRAG) 
				{
					endtime=System.currentTimeMillis();
					float dx = event.getX() - startPoint.x; // x轴移动距离
					float dy = event.getY() - startPoint.y; // y轴移动距离
					matrix.set(currentMatrix);
					matrix.postTranslate(dx, dy);
					py_x2=py_xsample+dx;
					py_y2=py_ysample+dy;
					
				}
				else if (mode == MODE_ZOOM) 
				{
					float endDis = distance(event);// 结束距离
					
					if (endDis > 10f) 
					{
						// The sample's pinch ratio relative to the start distance.
						float scale = endDis / startDis;// 得到缩放倍数
						lscale2=lscalesample*scale;
						
						matrix.set(currentMatrix);
						
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
						
						py_x2=midPoint.x-(midPoint.x-py_xsample)*scale;
						py_y2=midPoint.y-(midPoint.y-py_ysample)*scale;
						
						
						PointF midPoint2 = mid(event);
						float dx = midPoint2.x - midPoint.x; // x轴移动距离
						float dy = midPoint2.y - midPoint.y; // y轴移动距离
					
						
						matrix.postTranslate(dx, dy);
						
						py_x2=py_x2+dx;
						py_y2=py_y2+dy;
						
					}
				}
				break;
			}

			// Only the sample view gets the matrix.
			imageviewsample.setImageMatrix(matrix);
			return true;
		}

		/*** 触碰两点间距离 */
		private float distance(MotionEvent event) {
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return (float) Math.sqrt(x * x + y * y);
		}

		/*** 取手势中心点*/
		private PointF mid(MotionEvent event) {
			float x = (event.getX(1) + event.getX(0)) / 2;
			float y = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(x, y);
		}
	}

	/**
	 * The polling thread started in onCreate.
	 */
	class MyThread2 extends Thread {   
        public MyThread2(){

        }
        /**
         * Polls the flags every 200 ms and turns each one into a handler message.
         */
        public void run() {  	   	
			long ls;
            // Loops while daemonThread is true.
            while (daemonThread)
            {
            	ls=System.currentTimeMillis();
            	// The unlock image must be dismissed first, so VipCharge opens only after the
            	// overlay closes.
            	if ( Huatu.this.fenxiangbj && Huatu.this.imageviewall.getVisibility()!=View.VISIBLE)
            	{
            		// Each flag is cleared when it fires, so each event is sent only once.
            		Huatu.this.fenxiangbj=false;
        			Message message = new Message();  
        			message.what = 20;  
        			Huatu.this.myHandler.sendMessage(message);
        			
            	}
            	//播放音乐
            	if (Huatu.this.musicplaybj && ls-Huatu.this.timemusicplay>5000)
            	{
            		// The flag is cleared so message 15 is posted once.
            		Huatu.this.musicplaybj=false;
        			Message message = new Message();  
        			message.what = 15;  
        			Huatu.this.myHandler.sendMessage(message);
            	}
            	
            	if (Huatu.this.finishbj)
            	{
					// This 2 s wait also stalls the other checks in this loop.
					App.getInstance().delay(2000);//延迟2s
            		// The exit is posted after the wait, and the flag is then cleared.
            		Message message = new Message();  
        			message.what = 404;  
        			Huatu.this.myHandler.sendMessage(message);
             		finishbj=false;
            	}
        		// The ad-close flag becomes message 12 and is cleared.
        		if (videoadfinishflag)
        		{
        			Message message = new Message();  
        			message.what = 12;
        			myHandler.sendMessage(message);	  
        			videoadfinishflag=false;
        		}
            	
				// About 200 ms between polls, so a flag is noticed within roughly that delay plus
				// any 2 s wait above.
				App.getInstance().delay(200);//延迟200ms
            }
        }   
	}

	/**
	 * Posts the order info to the WeChat unified-order endpoint in the background and hands the
	 * decoded XML map to the handler on the UI thread.
	 */
	public class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> {
		
		/**
		 * The request body comes from the server's order reply.
		 */
		public String wechatinfo="";
		
		public GetPrepayIdTask(String wechatinfo) {
			this.wechatinfo=wechatinfo;
        }
		
		@Override
		protected void onPostExecute(Map<String,String> result) {
        	// A non-null result is kept in resultunifiedorder and also handed to the handler as
        	// message -2.
        	if (result!=null){
        		// The map is stored before message -2 so that genPayReq can read it.
        		resultunifiedorder=result;
    			Message message = new Message();  
    			message.what = -2;  
    			message.obj = result;
    			myHandler.sendMessage(message);
        		
        	}else{
        		// A null result shows the payment-failure notice.
        		App.getInstance().inform(Huatu.this, "系统出错，支付失败");
        	}
		}
		

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Map<String,String> doInBackground(Void... params) {
        	// The fixed unified-order URL.
        	String url=String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
        	String entity=wechatinfo;
        	// Empty order info skips the request and returns null, which onPostExecute reports as
        	// a failure.
        	if (entity.length()>0)
        	{
        		// Util.httpPost sends the body and returns the reply bytes.
        		byte[] buf = Util.httpPost(url, entity);
        		
        		// The bytes are decoded with the platform's default charset, and App.decodeXml
        		// turns the text into a map.
        		String content = new String(buf);
        		return App.getInstance().decodeXml(content);
        	}
        	// Empty order info returns null.
        	return null;

		}					
	}	
}
