/*
 * Runs the membership purchase screen: the user picks one of four price tiles, ticks the agreement
 * box, then pays through WeChat Pay, Alipay or QQ Wallet, or spends 10000 coins. A paid purchase
 * starts with a MyThread socket request that returns an order id and an order string, which
 * myHandler on the main thread passes to the matching payment SDK. Results come back through
 * myHandler (Alipay), onResume reading Index.wechatfinish (WeChat) or onOpenResponse (QQ). On
 * success Index.huiyuan and Index.huiyuanexpire are extended locally and a success report with the
 * order id is sent over another MyThread; failures send a failure report. App.price is set when
 * the order starts and read again when the result arrives, so it must not change in between.
 */
package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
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
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.pay.PayResult;
import com.ixtezo.pay.QpayApi;
import com.ixtezo.tool.MD5;
import com.ixtezo.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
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

public class VipCharge extends BaseActivity implements CompoundButton.OnCheckedChangeListener, IOpenApiListener {


    /**
     * The three SDK flags are negative, apart from the positive codes (746, 747, 748, 112, 113,
     * 801) that share myHandler; SDK_PAY_FLAG carries the Alipay result map, SDK_WECHATPAY_FLAG
     * the prepay reply map and SDK_WECHATPAY_FLAG2 the signature string.
     */
    private static final int SDK_PAY_FLAG = -1;
    private static final int SDK_WECHATPAY_FLAG = -2;
    private static final int SDK_WECHATPAY_FLAG2 = -3;
    @BindView(R.id.vip_back)
    ImageView vipBack;
    @BindView(R.id.vip_chongzhi)
    Button vipChongzhi;
    @BindView(R.id.vip_candy_chongzhi)
    TextView vipCandyChongzhi;
    @BindView(R.id.vip_agree)
    TextView vipAgree;
    @BindView(R.id.vip_cb)
    CheckBox vipCb;
    /**
     * Created in juanzeng when the WeChat item is chosen, or in wechatpay if still null;
     * sendPayReq registers the app id on it before each send.
     */
    IWXAPI msgApi;
    /**
     * Replaced by a fresh PayReq each time a prepay reply arrives (SDK_WECHATPAY_FLAG); genPayReq
     * fills it and the SDK_WECHATPAY_FLAG2 step adds sign, so those two messages must arrive in
     * that order.
     */
    PayReq req;
    @BindView(R.id.one_month)
    ImageView oneMonth;
    /**
     * onCreate and handleImageView reassign threeMonth to whichever tile is currently selected, so
     * it holds the selection rather than always the three-month view; onViewClicked reads its id
     * to choose the price.
     */
    @BindView(R.id.three_month)
    ImageView threeMonth;
    @BindView(R.id.six_month)
    ImageView sixMonth;
    @BindView(R.id.twelve_month)
    ImageView twelveMonth;
    /**
     * Map decoded from the XML reply in GetPrepayIdTask; genPayReq reads its prepay_id entry, so
     * it must be set before SDK_WECHATPAY_FLAG is handled.
     */
    Map<String, String> resultunifiedorder;
    /**
     * Mirrors the agreement checkbox; set true in onCreate, and both purchase buttons only show a
     * toast while it is false.
     */
    private boolean ischeck;
    /**
     * Set only after the WeChat request has been sent; onResume uses it together with
     * Index.wechatfinish == 0 to show the missing-result notice once, then clears it.
     */
    public boolean wechatsend = false;
    /**
     * True from the moment payV2 returns on the worker thread until myHandler has handled that
     * result.
     */
    public boolean alipaysend = false;
    /**
     * Static order ids, -1 until the server replies to kind 1634/1641 (alipayid) or 1635/1642
     * (wechatpayid); they are sent back as beiyong in the success and failure reports.
     */
    public static int alipayid = -1;
    public static int wechatpayid = -1;

    /**
     * Handles the WeChat result when the user comes back from the payment app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Index.wechatfinish 0 means no result yet, 1 means success and any other non-zero value
        // means failure; it is reset to 0 afterwards so one result is never applied twice.
        if (Index.wechatfinish != 0) {
            if (Index.wechatfinish == 1) {
                // Months bought are derived from App.price: 16 gives 3, 28 gives 6, 48 gives 12,
                // and anything else gives 1, so the 8 tile or a clamped 5 or 100 all give 1.
                // onOpenResponse and myHandler repeat this mapping and must be kept in step.
                int kind = 0;
                if (App.price == 16)
                {
                    kind = 3;
                }else if (App.price == 28)
                {
                    kind = 6;
                }else if (App.price == 48)
                {
                    kind = 12;
                }else
                {
                    kind = 1;
                }
                // With an existing count above zero the new months stack onto the stored expiry;
                // otherwise the count is overwritten with kind and the period starts today.
                if (Index.huiyuan > 0) {
                    // For 3, 6 and 12 months an extra notice goes out before the success message.
                    if (kind >= 3)
                        App.getInstance().inform(this, "赠送奖励将在退出重新登录后生效~");
                    App.getInstance().inform(this, "支付成功，会员有效期增加" + kind + "个月！");
                    Index.huiyuan += kind;
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式

                    Calendar calendar = Calendar.getInstance();
                    // The fixed text compared here, a value that does not split into three numeric
                    // parts, a year before 2018, a month outside 1..12 or a day outside 1..31 all
                    // make the extension start from today instead.
                    if (Index.huiyuanexpire.equals("未知")) {
                        calendar.setTime(new Date());
                    }
                    else {
                        String[] dds = Index.huiyuanexpire.split("-");
                        if (dds != null && dds.length == 3) {
                            try {
                                int year = Integer.parseInt(dds[0]);
                                int month = Integer.parseInt(dds[1]);
                                int day = Integer.parseInt(dds[2]);
                                if (year < 2018 || month < 1 || month > 12 || day < 1 || day > 31)
                                {
                                    calendar.setTime(new Date());
                                }
                                else
                                {
                                    // Calendar months are zero-based, hence month - 1. Day 31
                                    // passes the check for any month, and with the default lenient
                                    // Calendar a stored 04-31 becomes May 1 before the months are
                                    // added.
                                    calendar.set(year, month - 1, day);
                                }
                            }
                            catch (Throwable ex)
                            {
                                calendar.setTime(new Date());
                            }
                        }
                        else {
                            calendar.setTime(new Date());
                        }
                    }
                    // Calendar.add on MONTH keeps the day of month where it can and pins it to the
                    // last day of a shorter month: day 31 plus one month into a 30-day month gives
                    // day 30.
                    calendar.add(Calendar.MONTH, kind);
                    // Stored as yyyy-MM-dd, the same shape the split-based parser above expects on
                    // the next purchase.
                    Index.huiyuanexpire = df.format(calendar.getTime());
                } else {
                    if (kind >= 3)
                        App.getInstance().inform(this, "赠送奖励将在退出重新登录后生效~");
                    App.getInstance().inform(this, "支付成功，会员已开通！");
                    Index.huiyuan = kind;
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.add(Calendar.MONTH, kind);
                    Index.huiyuanexpire = df.format(calendar.getTime());
                }
                // Success report for the WeChat order, carrying wechatpayid as beiyong; the kind
                // is one of those MyThread retries on I/O failure.
                new VipCharge.MyThread(2, 1638, wechatpayid).start();
            }
            else
            {
                // Failure report for the WeChat order; MyThread sends it once with no reply read.
                new VipCharge.MyThread(2, 1639, wechatpayid).start();
            }
            Index.wechatfinish = 0;
            wechatsend = false;
        } else if (wechatsend) {
            // The request was sent but the app resumed with no result recorded, so the user gets
            // the manual-feedback notice instead of any change.
            App.getInstance().inform(this, "微信支付结果获取失败，如已支付但尚未生效，请在主页‘我’-‘个人资料’-‘设置’-‘问题反馈’中提交反馈，管理员将进行处理", false);
            wechatsend = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the newest intent; handleIntent reads the QQ payment
        // callback from it and calls onOpenResponse on this listener.
        super.onNewIntent(intent);
        setIntent(intent);
        OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID").handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse resp) {
        //支付结果返回
        if(resp instanceof PayResponse){
            PayResponse response = (PayResponse) resp;
            if (response.retCode == 0) {//	支付成功
                // The local update only runs for orders placed as 1777; a successful 1778 order
                // changes nothing here and sends no report.
                if (Index.qqpaykind == 1777)
                {
                    int kind = 0;
                    if (App.price == 16)
                    {
                        kind = 3;
                    }else if (App.price == 28)
                    {
                        kind = 6;
                    }else if (App.price == 48)
                    {
                        kind = 12;
                    }else
                    {
                        kind = 1;
                    }
                    if (Index.huiyuan > 0) {
                        if (kind >= 3)
                            App.getInstance().inform(this, "赠送奖励将在退出重新登录后生效~");
                        App.getInstance().inform(this, "支付成功，会员有效期增加" + kind + "个月！");
                        Index.huiyuan += kind;
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式

                        Calendar calendar = Calendar.getInstance();
                        if (Index.huiyuanexpire.equals("未知")) {
                            calendar.setTime(new Date());
                        }
                        else {
                            String[] dds = Index.huiyuanexpire.split("-");
                            if (dds != null && dds.length == 3) {
                                try {
                                    int year = Integer.parseInt(dds[0]);
                                    int month = Integer.parseInt(dds[1]);
                                    int day = Integer.parseInt(dds[2]);
                                    if (year < 2018 || month < 1 || month > 12 || day < 1 || day > 31)
                                    {
                                        calendar.setTime(new Date());
                                    }
                                    else
                                    {
                                        calendar.set(year, month - 1, day);
                                    }
                                }
                                catch (Throwable ex)
                                {
                                    calendar.setTime(new Date());
                                }
                            }
                            else {
                                calendar.setTime(new Date());
                            }
                        }
                        calendar.add(Calendar.MONTH, kind);
                        Index.huiyuanexpire = df.format(calendar.getTime());
                    } else {
                        if (kind >= 3)
                            App.getInstance().inform(this, "赠送奖励将在退出重新登录后生效~");
                        App.getInstance().inform(this, "支付成功，会员已开通！");
                        Index.huiyuan = kind;
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date());
                        calendar.add(Calendar.MONTH, kind);
                        Index.huiyuanexpire = df.format(calendar.getTime());
                    }
                    // Success report carrying Index.qqpayid, which MyThread stored from the order
                    // reply.
                    new VipCharge.MyThread(2, 1779, Index.qqpayid).start();
                }
            } else {
                App.getInstance().inform_toast(this, "支付失败");
                new VipCharge.MyThread(2, 1781, Index.qqpayid).start();
            }
        }else{
            App.getInstance().inform_toast(this, "支付失败");
            new VipCharge.MyThread(2, 1781, Index.qqpayid).start();
        }
    }

    private String genNonceStr() {
        // The nonce is the MD5.getMessageDigest output for a random integer 0..9999, so at most
        // 10000 distinct nonces exist.
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)));
    }

    /**
     * Fills req from the fixed ids and the prepay_id in resultunifiedorder, then lists the signed
     * fields in ascending key order and sends the genAppSign output to the server as kind 1640.
     * The server's reply comes back as SDK_WECHATPAY_FLAG2 and becomes req.sign, so req is only
     * sent after that round trip.
     */
    private void genPayReq() {
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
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
        new VipCharge.MyThread(2, 1640, App.getInstance().genAppSign(signParams)).start();
    }

    /**
     * Registers the app id on msgApi before sending; wechatsend is raised so onResume can tell a
     * missing result from no attempt.
     */
    private void sendPayReq() {
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        msgApi.sendReq(req);
        wechatsend = true;
    }

    /**
     * payV2 blocks while the Alipay flow runs, so it is called on a new thread; the result map and
     * the order kind go back to myHandler, where kind is compared with 1634.
     */
    public void alipay(final String result, final int kind) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(VipCharge.this);
                Map<String, String> result2 = alipay.payV2(result, true);
                alipaysend = true;

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result2;
                msg.arg1 = kind;
                myHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * result is the order string from the server, used unchanged as the request body for
     * GetPrepayIdTask.
     */
    public void wechatpay(String result) {
        if (msgApi == null) {
            msgApi = WXAPIFactory.createWXAPI(this, null);
        }

        GetPrepayIdTask getPrepayId = new GetPrepayIdTask(result);
        getPrepayId.execute();
    }

    /**
     * Built with no Looper argument during field initialisation, so it is bound to the thread that
     * constructs the activity, the main thread; every branch therefore runs on the UI thread,
     * while MyThread, the Alipay thread and GetPrepayIdTask only post to it.
     */
    public Handler myHandler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG){
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult(); // 同步返回需要验证的信息

                String resultStatus = payResult.getResultStatus();
                alipaysend = false;
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000"))
                {
                    // Only a 1634 order is applied locally; a 1641 order reaching status 9000 gets
                    // no update and no report.
                    if (msg.arg1 == 1634)
                    {
                        int kind = 0;
                        if (App.price == 16)
                        {
                            kind = 3;
                        }else if (App.price == 28)
                        {
                            kind = 6;
                        }else if (App.price == 48)
                        {
                            kind = 12;
                        }else
                        {
                            kind = 1;
                        }
                        if (Index.huiyuan > 0) {
                            if (kind >= 3)
                                App.getInstance().inform(VipCharge.this, "赠送奖励将在退出重新登录后生效~");
                            App.getInstance().inform(VipCharge.this, "支付成功，会员有效期增加" + kind + "个月！");
                            Index.huiyuan += kind;
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式

                            Calendar calendar = Calendar.getInstance();
                            if (Index.huiyuanexpire.equals("未知")) {
                                calendar.setTime(new Date());
                            }
                            else {
                                String[] dds = Index.huiyuanexpire.split("-");
                                if (dds != null && dds.length == 3) {
                                    try {
                                        int year = Integer.parseInt(dds[0]);
                                        int month = Integer.parseInt(dds[1]);
                                        int day = Integer.parseInt(dds[2]);
                                        if (year < 2018 || month < 1 || month > 12 || day < 1 || day > 31)
                                        {
                                            calendar.setTime(new Date());
                                        }
                                        else
                                        {
                                            calendar.set(year, month - 1, day);
                                        }
                                    }
                                    catch (Throwable ex)
                                    {
                                        calendar.setTime(new Date());
                                    }
                                }
                                else {
                                    calendar.setTime(new Date());
                                }
                            }
                            calendar.add(Calendar.MONTH, kind);
                            Index.huiyuanexpire = df.format(calendar.getTime());
                        } else {
                            if (kind >= 3)
                                App.getInstance().inform(VipCharge.this, "赠送奖励将在退出重新登录后生效~");
                            App.getInstance().inform(VipCharge.this, "支付成功，会员已开通！");
                            Index.huiyuan = kind;
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(new Date());
                            calendar.add(Calendar.MONTH, kind);
                            Index.huiyuanexpire = df.format(calendar.getTime());
                        }
                        // Success report for the Alipay order, carrying alipayid as beiyong;
                        // MyThread retries this kind after I/O failures.
                        new VipCharge.MyThread(2, 1636, alipayid).start();
                    }
                }else{
                    // Any status other than 9000, including a user cancel, shows the failure
                    // notice and sends report 1637.
                    App.getInstance().inform(VipCharge.this,  "支付失败");
                    new VipCharge.MyThread(2, 1637, alipayid).start();
                }
            }else if (msg.what == SDK_WECHATPAY_FLAG){
                // genPayReq writes straight into req, so a new PayReq must exist first; a fresh
                // one also drops the sign from any earlier attempt.
                req = new PayReq();
                genPayReq();
            }else if (msg.what == SDK_WECHATPAY_FLAG2) {
                // The signature string from the kind 1640 reply completes the req built in the
                // previous step.
                req.sign = (String) msg.obj;
                sendPayReq();
            }else if (msg.what == 746)
            {
                // Order string from a 1634/1641 request; arg1 carries the kind through to the
                // result check.
                alipay((String)msg.obj,msg.arg1);
            }else if (msg.what == 747)
            {
                //系统出错
                App.getInstance().inform_toast(VipCharge.this, "系统出错，跳转失败");
            }else if (msg.what == 748)
            {
                // Order string from a 1635/1642 request, used as the body of the prepay request.
                wechatpay((String)msg.obj);
            }
            else if (msg.what == 112)
            {
                //充值成功
                App.getInstance().inform_toast(VipCharge.this, "充值成功！");
                if (Index.huiyuan > 0) {
                    App.getInstance().inform(VipCharge.this, "支付成功，会员有效期增加1个月！");
                    Index.huiyuan++;
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                    Calendar calendar = Calendar.getInstance();
                    if (Index.huiyuanexpire.equals("未知")) {
                        calendar.setTime(new Date());
                    }
                    else {
                        String[] dds = Index.huiyuanexpire.split("-");
                        if (dds != null && dds.length == 3) {
                            try {
                                int year = Integer.parseInt(dds[0]);
                                int month = Integer.parseInt(dds[1]);
                                int day = Integer.parseInt(dds[2]);
                                if (year < 2018 || month < 1 || month > 12 || day < 1 || day > 31)
                                {
                                    calendar.setTime(new Date());
                                }
                                else
                                {
                                    calendar.set(year, month - 1, day);
                                }
                            }
                            catch (Throwable ex)
                            {
                                calendar.setTime(new Date());
                            }
                        }
                        else {
                            calendar.setTime(new Date());
                        }
                    }
                    calendar.add(Calendar.MONTH, 1);
                    Index.huiyuanexpire = df.format(calendar.getTime());
                } else {
                    App.getInstance().inform(VipCharge.this, "支付成功，会员已开通！");
                    Index.huiyuan = 1;
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.add(Calendar.MONTH, 1);
                    Index.huiyuanexpire = df.format(calendar.getTime());
                }
                // Deducted only after the server's success status; nothing here keeps the count
                // from going below zero.
                Index.coin -= 10000;
            }else if (msg.what == 801)
            {
                PayApi api = null;
                try {
                    api = QpayApi.getPayApi((String)msg.obj, "_vip");
                }catch (QpayApi.QpayException ee){
                    App.getInstance().inform_toast(VipCharge.this,"连接失败");
                    return;
                }
                try {
                    QpayApi.executeApi(VipCharge.this, api);
                }catch (QpayApi.QpayException ee){
                    App.getInstance().inform_toast(VipCharge.this, "QQ版本不兼容");
                }
            } else if (msg.what == 113)
            {
                //充值失败
                App.getInstance().inform_toast(VipCharge.this, "糖果充值会员失败！");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);

        // Views must be bound before the tile setup below uses them.
        ButterKnife.bind(this);
        ischeck = true;

        // Net effect of these four lines: the three-month tile is cleared and the twelve-month
        // tile is bordered and stored as the selection, so the price is 48 unless the user taps
        // another tile.
        threeMonth.setImageResource(R.drawable.one_three_border);
        threeMonth.setImageDrawable(null);
        twelveMonth.setImageResource(R.drawable.six_twelve_border);
        threeMonth = twelveMonth;

        String str = "已阅读并同意《会员服务协议》";
        SpannableString sp = new SpannableString(str);
        // Offsets 7..13 cover the six characters between the title brackets, so only the agreement
        // name becomes the link and takes the colour.
        sp.setSpan(new URLSpanNoUnderline("http://www.vip-terms.example/agreement/vipagreement.pdf"), 7, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(0xFF108EE9), 7, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod, taps on the URLSpan would not open the link.
        vipAgree.setMovementMethod(LinkMovementMethod.getInstance());//产生链接效果
        vipAgree.setText(sp);
        vipCb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ischeck = true;
        } else {
            ischeck = false;
        }
    }

    /**
     * Checks the login, clamps App.price to 5..100, then shows a list whose items start the WeChat
     * (1635), Alipay (1634) or QQ (1777) order with the price as beiyong.
     */
    public void juanzeng() {
        // A uid of length 28 or 32 with loginbj == 2 counts as logged in; anything else goes to
        // logininform and no order is placed.
        if ((Index.uid.length() != 28 && Index.uid.length() != 32) || Index.loginbj != 2) {
            App.getInstance().logininform("", VipCharge.this, VipCharge.this);
            return;
        }
        // The tile prices 8, 16, 28 and 48 are inside the range and pass unchanged; only other
        // values of App.price are clamped.
        if (App.price < 5) {
            App.price = 5;
        } else if (App.price > 100) {
            App.price = 100;
        }
        final String[] items = new String[]{"微信支付", "支付宝", "QQ钱包"};
        AlertDialog.Builder builder = new AlertDialog.Builder(VipCharge.this);
        // Not cancelable, so only a list item or the cancel button closes the dialog.
        builder.setTitle("开通会员").setIcon(R.drawable.logosmall).setCancelable(false).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    //微信支付
                    msgApi = WXAPIFactory.createWXAPI(VipCharge.this, null);
                    new VipCharge.MyThread(2, 1635, App.price).start();
                    App.getInstance().inform_toastcenter(VipCharge.this, "即将跳转到微信");
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("kind", "shop");
                    hashMap.put("fangshi", "weixin");
                    MobclickAgent.onEvent(VipCharge.this, "zhifutiaozhuan", hashMap);
                } else if (i == 1) {
                    //支付宝
                    new VipCharge.MyThread(2, 1634, App.price).start();
                    App.getInstance().inform_toastcenter(VipCharge.this, "即将跳转到支付宝");
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("kind", "shop");
                    hashMap.put("fangshi", "zhifubao");
                    MobclickAgent.onEvent(VipCharge.this, "zhifutiaozhuan", hashMap);
                } else if (i == 2)
                {
                    //QQ钱包
                    App.getInstance().inform_toast(VipCharge.this, "即将跳转到qq");
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("kind", "shop");
                    hashMap.put("fangshi", "qq");
                    MobclickAgent.onEvent(VipCharge.this, "zhifutiaozhuan", hashMap);
                    new VipCharge.MyThread(2, 1777, App.price).start();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.show();
        // This analytics event is recorded every time the dialog is shown, whatever the user then
        // chooses.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("kind", "vipcharge");
        MobclickAgent.onEvent(this, "juanzengclick", hashMap);//捐赠点击
    }

    /**
     * Same login gate as juanzeng; after confirmation the local coin count must be at least 10000
     * before chargeVip is called, otherwise the user is pointed to Shop (kind 3) when adPermission
     * is set or told coins are short.
     */
    public void coinchargevip() {
        //消耗1万糖果，充值会员1月
        if ((Index.uid.length() != 28 && Index.uid.length() != 32) || Index.loginbj != 2) {
            App.getInstance().logininform("", VipCharge.this, VipCharge.this);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(VipCharge.this);
        builder.setTitle("糖果充值会员").setIcon(R.drawable.logosmall)
                .setCancelable(false)
                .setMessage("消耗糖果数：1万，充值会员时长：1个月");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (Index.coin >= 10000) {
                    chargeVip();
                    //统计维度：糖果充值会员
                    MobclickAgent.onEvent(VipCharge.this, "coinczhuiyuan");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VipCharge.this);
                    if (App.getInstance().adPermission) {
                        builder.setTitle("提示").setIcon(R.drawable.logosmall).setMessage("糖果数不足，前往商店页看视频可以赚糖果哦~~")
                                .setPositiveButton("去赚糖果", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(VipCharge.this, Shop.class);
                                        intent.putExtra("kind", 3);
                                        // Request code 29 gets no special handling, since
                                        // onActivityResult only calls super.
                                        startActivityForResult(intent, 29);
                                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                        builder.show();
                    } else {
                        App.getInstance().inform(VipCharge.this, "糖果数不足");
                    }
                }
            }
        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.show();
    }

    @OnClick({R.id.vip_back, R.id.vip_chongzhi, R.id.vip_candy_chongzhi, R.id.one_month, R.id.three_month, R.id.six_month, R.id.twelve_month})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.vip_back:
                finish();
                break;
            case R.id.vip_chongzhi:
                if (ischeck) {
                    // Price comes from the id of the tile held in threeMonth: 8, 16, 28 or 48; if
                    // none matches, App.price keeps its previous value.
                    if (threeMonth.getId() == R.id.one_month)
                    {
                        App.price = 8;
                    }
                    else if (threeMonth.getId() == R.id.three_month)
                    {
                        App.price = 16;
                    }
                    else if (threeMonth.getId() == R.id.six_month)
                    {
                        App.price = 28;
                    }
                    else if (threeMonth.getId() == R.id.twelve_month)
                    {
                        App.price = 48;
                    }
                    juanzeng();
                } else {
                    Toast.makeText(this, "请勾选用户服务协议", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.vip_candy_chongzhi:
                if (ischeck) {
                    coinchargevip();
                } else {
                    Toast.makeText(this, "请勾选用户服务协议", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.one_month:
                // One- and three-month tiles use one border drawable, six- and twelve-month tiles
                // the other.
                handleImageView((ImageView) view, R.drawable.one_three_border);
                break;
            case R.id.six_month:
                handleImageView((ImageView) view, R.drawable.six_twelve_border);
                break;
            case R.id.three_month:
                handleImageView((ImageView) view, R.drawable.one_three_border);
                break;
            case R.id.twelve_month:
                handleImageView((ImageView) view, R.drawable.six_twelve_border);
                break;
        }
    }

    /**
     * The old selection is cleared before the new border is set, so tapping the already selected
     * tile still leaves it bordered; color is a drawable resource id, and the tapped view becomes
     * the selection read by onViewClicked.
     */
    public void handleImageView(ImageView imageId, int color) {
        threeMonth.setImageDrawable(null);
        imageId.setImageResource(color);
        threeMonth = imageId;
    }

    /**
     * Coin purchase over HttpServer instead of the socket; return code 66 is treated as success
     * and applies the same one-month update and 10000-coin deduction as message 112, any other
     * code shows the failure toast.
     */
    private void chargeVip() {
        //消耗1万糖果，充值会员
        HttpServer.chargeVip(Index.uid, App.token, new ICallBack() {
            @Override
            public <T> void callback(T result) {
                // The callback result is cast to ResultBean with no type check, so chargeVip must
                // deliver that type.
                ResultBean resultBean = (ResultBean) result;
                if (resultBean.getReturn_code() == 66) {
                    //充值成功
                    App.getInstance().inform_toast(VipCharge.this, "充值成功！");
                    if (Index.huiyuan > 0) {
                        App.getInstance().inform(VipCharge.this, "支付成功，会员有效期增加1个月！");
                        Index.huiyuan ++;
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式

                        Calendar calendar = Calendar.getInstance();
                        if (Index.huiyuanexpire.equals("未知")) {
                            calendar.setTime(new Date());
                        }
                        else {
                            String[] dds = Index.huiyuanexpire.split("-");
                            if (dds != null && dds.length == 3) {
                                try {
                                    int year = Integer.parseInt(dds[0]);
                                    int month = Integer.parseInt(dds[1]);
                                    int day = Integer.parseInt(dds[2]);
                                    if (year < 2018 || month < 1 || month > 12 || day < 1 || day > 31)
                                    {
                                        calendar.setTime(new Date());
                                    }
                                    else
                                    {
                                        calendar.set(year, month - 1, day);
                                    }
                                }
                                catch (Throwable ex)
                                {
                                    calendar.setTime(new Date());
                                }
                            }
                            else {
                                calendar.setTime(new Date());
                            }
                        }
                        calendar.add(Calendar.MONTH, 1);
                        Index.huiyuanexpire = df.format(calendar.getTime());
                    } else {
                        App.getInstance().inform(VipCharge.this, "支付成功，会员已开通！");
                        Index.huiyuan = 1;
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date());
                        calendar.add(Calendar.MONTH, 1);
                        Index.huiyuanexpire = df.format(calendar.getTime());
                    }
                    Index.coin -= 10000;
                } else {
                    //充值失败
                    App.getInstance().inform_toast(VipCharge.this, "糖果充值会员失败！");
                }
            }
        });
    }

    /**
     * Link span drawn without underline and in a fixed blue; clicking it still uses URLSpan's
     * default handling.
     */
    public class URLSpanNoUnderline extends URLSpan {

        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(0xFF0000FF);
        }
    }

    /**
     * doInBackground posts the server's order string to the unified order endpoint and decodes the
     * XML reply into a map; onPostExecute, on the main thread, stores it and posts
     * SDK_WECHATPAY_FLAG, or shows an error when the result is null.
     */
    public class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> {
        public String wechatinfo = "";

        public GetPrepayIdTask(String wechatinfo)
        {
            this.wechatinfo = wechatinfo;
        }
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (result != null) {
                resultunifiedorder = result;
                Message msg = new Message();
                msg.what = SDK_WECHATPAY_FLAG;
                msg.obj = result;
                myHandler.sendMessage(msg);
            }
            else
            {
                App.getInstance().inform(VipCharge.this, "系统出错，支付失败");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected  Map<String, String> doInBackground(Void... params) {

            // String.format with no arguments returns the pattern as it is.
            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            String entity = wechatinfo;
            // An empty order string skips the request and returns null, which onPostExecute
            // reports as an error.
            if (entity.length() > 0)
            {
                byte[] buf = Util.httpPost(url, entity);

                // The reply bytes are decoded with the platform default charset, UTF-8 on Android.
                String content = new String(buf);
                Map<String,String> xml=App.getInstance().decodeXml(content);

                return xml;
            }
            return null;
        }
    }

    /**
     * Each instance performs one socket exchange: ckind and kind pick the protocol, the beiyong
     * fields carry the payload, and relinkcout counts retries, carried to replacement threads
     * through the full constructor.
     */
    class MyThread extends Thread {
        int ckind = 1;
        int kind = 0;
        int beiyong = 0;//备用数据
        int beiyong2 = 0;//备用数据
        int beiyong3 = 0;//备用数据
        int beiyong4 = 0;//备用数据
        String beiyongstr = "";//备用数据
        String beiyongstr2 = "";//备用数据
        String beiyongstr3 = "";//备用数据
        Bitmap beiyongbm;//备用图片数据
        int relinkcout = 0;

        public MyThread(int ckind, int kind)
        {
            this.ckind = ckind;
            this.kind = kind;
        }

        public MyThread(int ckind, int kind, int beiyong)
        {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2)
        {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3)
        {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
        }

        /**
         * Used by the retry paths to copy every field plus the increased retry count into the new
         * thread.
         */
        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4, String beiyongstr, String beiyongstr2, String beiyongstr3, Bitmap beiyongbm, int relinkcout)
        {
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

        public MyThread(int ckind, int kind, int beiyong, String beiyongstr)
        {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyongstr = beiyongstr;
        }

        public MyThread(int ckind, int kind, String beiyongstr)
        {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
        }

        public void run() {
            Socket socket = new Socket();
            try {
                // Connect timeout grows as 500 + 500 × relinkcout ms: 500, 1000, 1500, 2000 and
                // 2500 ms for counts 0..4, then 8000 ms from count 5 on.
                if (relinkcout < 5)
                {
                    socket.connect(new InetSocketAddress(Constants.domain, 51700), 500 + relinkcout*500);
                }
                else
                {
                    socket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                }
            }
            catch (Throwable ex)
            {
                try {
                // A failed connect below count 5 starts a replacement thread with count + 1 and
                // ends this one, so there are up to six attempts, the last with 8000 ms. At count
                // 5 it falls through, and the stream calls below fail into the outer catch.
                if (relinkcout < 5) {
                        relinkcout++;
                        new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout).start();
                        socket.close();
                        return;
                }
                } catch (Throwable ex2) {
                }
            }
            try {
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());// 输出流对象
                DataInputStream in = new DataInputStream(socket.getInputStream());// 输入流对象

                // netpublic gets the socket, both streams and ckind before any kind-specific data;
                // only ckind 2 is handled after it.
                App.getInstance().netpublic(socket, in, out, ckind);

                if (ckind == 2)
                {
                    // Every ckind 2 request starts with Index.id and kind, flushed before the
                    // payload.
                    out.writeInt(Index.id);
                    out.writeInt(kind);
                    out.flush();

                    // Order request: price, then uid; the reply is an order id, then an order
                    // string, and strings longer than 5 characters count as valid orders.
                    if (kind == 1634 || kind == 1641) {
                        out.writeInt(beiyong);
                        out.writeUTF(Index.uid);

                        // Kept in the static field so the later success or failure report can send
                        // it back.
                        alipayid = in.readInt();

                        String s = in.readUTF();
                        if (s.length() > 5) {
                            Message msg = new Message();
                            msg.what = 746;
                            msg.obj = s;
                            msg.arg1 = kind;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            myHandler.sendMessage(msg);
                        }
                        return;
                    }
                    else if (kind == 1635 || kind == 1642)
                    {
                        // Records which WeChat kind was ordered before the reply is read.
                        Index.wechatpaykind = kind;
                        out.writeInt(beiyong);
                        out.writeUTF(Index.uid);

                        wechatpayid = in.readInt();

                        String s = in.readUTF();
                        if (s.length() > 5) {
                            Message msg = new Message();
                            msg.what = 748;
                            msg.obj = s;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            myHandler.sendMessage(msg);
                        }
                        return;
                    }
                    else if (kind == 1636 || kind == 1638 || kind == 1643 || kind == 1644 || kind == 1779 || kind == 1780)
                    {
                        out.writeUTF(Index.uid);
                        out.writeBoolean(false);
                        out.writeInt(beiyong);
                        out.writeInt(App.price);

                        int sjkind = in.readInt();

                        return;
                    }
                    else if (kind == 1637 || kind == 1639 || kind == 1781)
                    {
                        out.writeUTF(Index.uid);
                        out.writeInt(beiyong);
                        return;
                    }
                    else if (kind == 1640)
                    {
                        out.writeUTF(beiyongstr);

                        String s = in.readUTF();
                        if (s.length() > 5) {
                            Message msg = new Message();
                            msg.what = SDK_WECHATPAY_FLAG2;
                            msg.obj = s;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            myHandler.sendMessage(msg);
                        }
                        return;
                    }
                    else if (kind == 1645 || kind == 1646)
                    {
                        out.writeUTF(Index.uid);
                        out.writeInt(beiyong);
                        return;
                    }
                    else if (kind == 1757) {
                        //糖果充值会员
                        out.writeUTF(Index.uid);
                        out.writeInt(beiyong);

                        int status = in.readInt();

                        if (status == 21) {
                            Message msg = new Message();
                            msg.what = 112;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 113;
                            myHandler.sendMessage(msg);
                        }
                    }
                    else if (kind == 1777 || kind == 1778) {
                        Index.qqpaykind = kind;
                        out.writeInt(beiyong);
                        out.writeUTF(Index.uid);

                        Index.qqpayid = in.readInt();

                        String s = in.readUTF();
                        if (s.length() > 5) {
                            Message msg = new Message();
                            msg.what = 801;
                            msg.obj = s;
                            msg.arg1 = kind;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            myHandler.sendMessage(msg);
                        }
                    }
                }
                return;
            } catch (Throwable ex) {
                // Only success-report kinds are retried after an I/O failure, after a 2000 ms
                // App.delay and with the counter shared with connect retries. A thread that
                // reached count 2 through connect retries gets attempts at 3 and 4, then stops at
                // 5.
                if (kind == 1636 || kind == 1638 || kind == 1643 || kind == 1644 || kind == 1779 || kind == 1780)
                {
                    App.getInstance().delay(2000);
                    relinkcout++;
                    if (relinkcout < 5) {
                        new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout).start();
                    }
                }
            }
            try {
                socket.close();
            }
            catch (Throwable ex)
            {
            }
        }
    }
}
