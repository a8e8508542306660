/*
 * Runs a prize-draw screen with candy recharge. It shows the prize catalogue in a two-column grid
 * and fetches the user's remaining draw count and winner records over HTTP through Retrofit. Paid
 * draws, order creation and payment reports go over a raw socket protocol instead. Work off the
 * main thread (RequestThread, the Alipay worker and PrepayTask) never touches views: it posts a
 * Message to messageHandler, whose 'what' code picks the next step on the main thread. A recharge
 * chains several round trips, keeping the chosen amount in rechargeAmount and the server's order
 * id in lastRewardId, lastGoodsId or Index.qqpayid until the outcome is reported.
 */
package com.ixtezo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.bumptech.glide.Glide;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.pay.PayResult;
import com.ixtezo.pay.QpayApi;
import com.ixtezo.tool.MD5;
import com.ixtezo.util.Util;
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
import com.ixtezo.internet.bean.DataBean;
import com.ixtezo.internet.bean.ListBean;
import com.ixtezo.internet.bean.SumBean;
import com.ixtezo.internet.bean.UpdateBean;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Implements IOpenApiListener so that QQ wallet results, which reach the activity through
 * onNewIntent and handleIntent, arrive in onOpenResponse.
 */
public class Prize extends AppCompatActivity implements IOpenApiListener {

    /**
     * Copied from Index.uid in onCreate. It is sent as the uid query of every Retrofit call, and
     * chongzhi only allows recharging when its length is 28 or 32.
     */
    private String sessionId = "";

    /**
     * Loaded from a string array in onCreate and indexed by the prize index the server returns for
     * a draw, so it needs an entry for every index the server can send.
     */
    private String[] prizeNames;
    /**
     * One popup is reused for every result, form, list and enlarged image; each showPopup call
     * replaces whatever content it showed before.
     */
    private PopupWindow popupWindow;
    /**
     * Grid thumbnails, with prizeItemDrawables holding the enlarged image for the same position. A
     * grid click indexes the second list with the first list's position, so both lists must keep
     * the same length and order.
     */
    private ArrayList<Integer> prizeDrawables;
    private ArrayList<Integer> prizeItemDrawables;

    /**
     * Inflated afresh each time a form opens. The EditText fields below point into the most recent
     * form; the submit methods read them and loadSavedInfo fills them.
     */
    private View addressView;
    private View gameView;
    private EditText addressEdit;
    private EditText nameEdit;
    private EditText phoneEdit;

    //游戏id 皮肤名称
    private EditText gameIdEdit;
    private EditText skinNameEdit;

    /**
     * Set from the server's chance value when getSum answers with code 66, then shown in
     * choujiangCishu.
     */
    private int chanceCount;

    //中奖名单
    private List<Integer> prizeTags;
    /**
     * prizeTags and prizeTexts are parallel lists that showWinnerList recreates. The adapter holds
     * these same list objects, so addAll followed by notifyDataSetChanged is enough to display the
     * rows.
     */
    private List<String> prizeTexts;
    private WinnerAdapter winnerAdapter;
    /**
     * The bound views stay null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.choujiang)
    ImageView choujiang;
    @BindView(R.id.choujiang_cishu)
    TextView choujiangCishu;
    @BindView(R.id.jilu)
    ImageView jilu;
    @BindView(R.id.prize_rv)
    RecyclerView prizeRv;
    @BindView(R.id.main_ll)
    ScrollView mainLl;

    /**
     * Static, so they are shared by every instance. They hold the order id the server returned for
     * the latest Alipay order (lastRewardId) or WeChat order (lastGoodsId), and the result report
     * later sends the same id back.
     */
    public static int lastRewardId = -1;
    public static int lastGoodsId = -1;

    /**
     * Cleared in onDestroy. The draw-result branch of messageHandler checks it so that no popup is
     * shown and no coin change is made after the screen is gone.
     */
    public boolean isActive = true;

    //for pay
    public int rechargeAmount = 0;

    //微信pay
    IWXAPI wxApi;
    /**
     * payReq is created when message -2 arrives and receives its sign when message -3 arrives.
     * prepayParams holds the map parsed from the unified order reply, from which prepay_id is
     * read.
     */
    PayReq payReq;
    Map<String, String> prepayParams;

    public ProgressDialog progressDialog = null;

    /**
     * Set right after the WeChat request is sent. On the next onResume, a true value with no
     * finish flag means the user came back without a result.
     */
    public boolean waitingWechatResult = false;
    /**
     * Set on the Alipay worker thread once payV2 returns, and cleared by the handler when that
     * result is processed.
     */
    public boolean alipayPending = false;

    /**
     * Time of the last accepted tap on the records button, used to drop taps that come within 1000
     * ms of it.
     */
    public long lastClickTime = 0;

    public int screenWidth = 0;
    public int screenHeight = 0;
    
    /**
     * Created during construction on the main thread, so handleMessage runs there. The worker
     * threads, PrepayTask and the Alipay thread all report through it, and the 'what' code selects
     * the step to run.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == -1) {
                //支付宝充值结果
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                alipayPending = false;

                if (TextUtils.equals(resultStatus, "9000")) {
                    // Only an order opened with code 1641 credits candy here. A success with any
                    // other arg1 does nothing further.
                    if(msg.arg1 == 1641) {
                        // Candy per recharge is 300 per unit unless a tier overrides it: 3 gives
                        // 3*300 = 900, while 5, 8, 14 and 49 give 1800, 3000, 6000 and 30000. This
                        // matches the dialog labels, and the same table is repeated in onResume,
                        // onOpenResponse and RequestThread, so all four copies must change
                        // together.
                        int bulbs = rechargeAmount * 300;
                        if(rechargeAmount == 5) {
                            bulbs = 1800;
                        } else if(rechargeAmount == 8) {
                            bulbs = 3000;
                        } else if(rechargeAmount == 14) {
                            bulbs = 6000;
                        } else if(rechargeAmount == 49) {
                            bulbs = 30000;
                        }

                        App.getInstance().showNotice(Prize.this, "支付成功，糖果增加" + bulbs + "个！");
                        // The local balance is credited at once. The success is then reported with
                        // code 1643, carrying the Alipay order id, and RequestThread sends the
                        // same candy count.
                        Index.coin = Index.coin + bulbs;
                        new RequestThread(2, 1643, lastRewardId).start();
                    }

                } else {
                    App.getInstance().showNotice(Prize.this, "支付失败");
                    // Any non-success status is reported with code 1637 and the order id, whatever
                    // arg1 is.
                    new RequestThread(2, 1637, lastRewardId).start();
                }
            } else if(what == -2) {
                // Sent by PrepayTask only after prepayParams has been assigned, which
                // sendWechatPayRequest depends on for prepay_id. A fresh PayReq is built for each
                // payment.
                payReq = new PayReq();
                sendWechatPayRequest();
            } else if(what == -3) {
                // Sent by RequestThread for code 1640; obj is the signature string the server
                // returned for the parameters.
                payReq.sign = (String) msg.obj;
                launchWechatPay();
            }  else if(what == 746) {
                // Sent for codes 1634 and 1641 with the server's order string. arg1 passes the
                // request code on to startAlipay so it can come back in message -1.
                String aliPayInfo = (String) msg.obj;
                int type = msg.arg1;
                startAlipay(aliPayInfo, type);
            }  else if(what == 747) {
                // Sent whenever the server returns an order or sign string of 5 characters or
                // fewer.
                App.getInstance().showTip(Prize.this, "系统出错，跳转失败");
            } else if(what == 748) {
                // Sent for codes 1635 and 1642; the server's string becomes the body of the
                // unified order request.
                String wechatPrepayInfo = (String) msg.obj;
                requestPrepay(wechatPrepayInfo);
            } else if(what == 280) {
                // The draw cost and rewards are applied only while the activity is active, so a
                // result that arrives after onDestroy changes nothing locally.
                if(isActive) {
                    MobclickAgent.onEvent(Prize.this, "prize_tangguo");
                    int type = (Integer) msg.obj;
                    int index = msg.arg1;
                    // Looks up a drawable named p_ followed by the index, so index 5 resolves to
                    // p_5. If no such drawable exists, getIdentifier returns 0.
                    int prizeImgId = getResources().getIdentifier("p_" + index, "drawable", getPackageName());
                    int gameId = msg.arg2;
                    // The server's type selects the popup. Type 1 is candy, where index 0 means no
                    // prize; type 2 opens the address form path; type 3 opens the game account
                    // path.
                    if(type == 1) {
                        if(index == 0) {
                            showNoPrize();
                        } else {
                            showCandyPrize(prizeImgId, prizeNames[index]);
                        }
                    } else if(type == 2) {
                        showGoodsPrize(prizeImgId, prizeNames[index], gameId);
                    } else if(type == 3) {
                        // For type 3, only index 2 is told apart. Any other index shows the image
                        // and name of entry 3.
                        if(index == 2) {
                            showGamePrize(R.drawable.p_2, prizeNames[2], gameId);
                        } else {
                            showGamePrize(R.drawable.p_3, prizeNames[3], gameId);
                        }
                    }

                    // Every draw costs 150 locally. Indexes 15, 16 and 17 then add back 100, 200
                    // and 500, so index 17 leaves a net gain of 350. Indexes 11 to 14 each OR one
                    // bit into Index.guajianlist, so a repeated win leaves the bit set rather than
                    // counting it.
                    Index.coin -= 150;

                    if(index == 15) {
                        Index.coin += 100;
                    } else if(index == 16) {
                        Index.coin += 200;
                    } else if(index == 17) {
                        Index.coin += 500;
                    }  else if(index == 11) {
                        Index.guajianlist = Index.guajianlist | 0x00020000;
                    } else if(index == 12) {
                        Index.guajianlist = Index.guajianlist | 0x00004000;
                    } else if(index == 13) {
                        Index.guajianlist = Index.guajianlist | 0x00008000;
                    } else if(index == 14) {
                        Index.guajianlist = Index.guajianlist | 0x00010000;
                    }
                }
            } else if(what == 281) {
                // Status 22 from a draw becomes code 281 and status 24 becomes code 283. Both show
                // a tip and then open the recharge dialog.
                App.getInstance().showTip(Prize.this, "糖果数不足");
                chongzhi();
            } else if(what == 282) {
                App.getInstance().showNotice(Prize.this, "连接失败！");
            } else if(what == 283) {
                App.getInstance().showTip(Prize.this, "每天最多只能抽奖1000次");
                chongzhi();
            } else if(what == 801) {
                // Turns the server's QQ order string into a PayApi and executes it. The two steps
                // fail with different tips, and the first failure stops before execution.
                String qqPayInfo = (String) msg.obj;
                PayApi qqPayAPI = null;
                try {
                    qqPayAPI = QpayApi.getPayApi(qqPayInfo, "_shop");
                } catch (QpayApi.QpayException e ) {
                    App.getInstance().showTip(Prize.this, "连接失败");
                    return;
                }

                try {
                    QpayApi.executeApi(Prize.this, qqPayAPI);
                } catch (QpayApi.QpayException e) {
                    App.getInstance().showTip(Prize.this, "QQ版本不兼容");
                }
            }
        }
    };


    @Override
    public void onPause() {
        // Decrements App.activeCount but never lets it go below zero; onResume increments it
        // again.
        super.onPause();
        MobclickAgent.onPause(this);

        if(App.activeCount > 0) {
            App.activeCount--;
        }
    }

    @Override
    public void onResume() {
        // Refreshes App state before super.onResume and applies the night setting after it.
        App.refreshState();
        super.onResume();
        App.getInstance().night(Prize.this);
        MobclickAgent.onResume(this);

        App.activeCount++;

        // When Index.wechatfinish is 2, the payment counts as a success: candy is credited and
        // code 1644 is sent with lastGoodsId. Any other nonzero value is reported with code 1639.
        // The flag is reset afterwards so a later resume does not repeat the credit.
        if(Index.wechatfinish != 0) {
            if(Index.wechatfinish == 2) {
                int bulbs = rechargeAmount * 300;
                if(rechargeAmount == 5) {
                    bulbs = 1800;
                } else if(rechargeAmount == 8) {
                    bulbs = 3000;
                } else if(rechargeAmount == 14) {
                    bulbs = 6000;
                } else if(rechargeAmount == 49) {
                    bulbs = 30000;
                }

                App.getInstance().showNotice(Prize.this, "支付成功，糖果增加" + bulbs + "个！");
                Index.coin = Index.coin + bulbs;
                new RequestThread(2, 1644, lastGoodsId).start();
            } else {
                new RequestThread(2, 1639, lastGoodsId).start();
            }
            Index.wechatfinish = 0;
            waitingWechatResult = false;
        } else if(waitingWechatResult) {
            App.getInstance().showMessage(Prize.this, "微信支付结果获取失败，如已支付但尚未生效，请在主页‘我’-‘个人资料’-‘设置’-‘问题反馈’中提交反馈，管理员将进行处理", false);
            waitingWechatResult = false;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent. handleIntent then passes a QQ wallet
        // result to onOpenResponse through this listener.
        setIntent(intent);
        OpenApiFactory.getInstance(this, "your_qq_app_id").handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse response) {
        // Credit happens only for a PayResponse with retCode 0 while Index.qqpaykind is 1778. A
        // retCode 0 with any other kind does nothing, and every other response is reported as
        // failed with code 1781 and Index.qqpayid.
        if(response instanceof PayResponse) {
            PayResponse payResponse = (PayResponse) response;
            if(response.retCode == 0) {
                if(Index.qqpaykind == 1778) {
                    int bulbs = rechargeAmount * 300;
                    if(rechargeAmount == 5) {
                        bulbs = 1800;
                    } else if(rechargeAmount == 8) {
                        bulbs = 3000;
                    } else if(rechargeAmount == 14) {
                        bulbs = 6000;
                    } else if(rechargeAmount == 49) {
                        bulbs = 30000;
                    }

                    App.getInstance().showNotice(Prize.this, "支付成功，糖果增加" + bulbs + "个！");
                    Index.coin = Index.coin + bulbs;
                    new RequestThread(2, 1780, Index.qqpayid).start();
                }
            } else {
                App.getInstance().showTip(Prize.this, "支付失败");
                new RequestThread(2, 1781, Index.qqpayid).start();
            }
        } else {
            App.getInstance().showTip(Prize.this, "支付失败");
            new RequestThread(2, 1781, Index.qqpayid).start();
        }
    }


    //微信支付用到的几个方法
    //创建随机串
    private String createNonce() {
        // Draws a random integer from 0 to 9999 and runs it through MD5.getMessageDigest to
        // produce the nonce string.
        String nonce = String.valueOf(new Random().nextInt(10000));
        nonce = MD5.getMessageDigest(nonce);
        return nonce;
    }

    //填写微信支付参数并请求签名
    private void sendWechatPayRequest() {
        // The PayReq fields must be filled before the signing list is built, because that list
        // reads them back. The keys are added in ascending alphabetical order, which is the order
        // WeChat's signature scheme sorts parameters in.
        payReq.appId = "your_wechat_app_id";
        payReq.partnerId = "your_wechat_partner_id";
        payReq.prepayId = prepayParams.get("prepay_id");
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = createNonce();
        payReq.timeStamp = String.valueOf(App.getInstance().currentTimestamp());
        List<NameValuePair> signInfo = new LinkedList<>();
        signInfo.add(new BasicNameValuePair("appid", payReq.appId));
        signInfo.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
        signInfo.add(new BasicNameValuePair("package", payReq.packageValue));
        signInfo.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        signInfo.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        signInfo.add(new BasicNameValuePair("timestamp", payReq.timeStamp));

        // Code 1640 sends the joined parameter string. The server's signature comes back as
        // message -3, which signs payReq and opens WeChat.
        new RequestThread(2, 1640, App.getInstance().buildParamString(signInfo)).start();
    }

    //启动微信支付
    private void launchWechatPay() {
        // The app is registered before sendReq. The waiting flag is set last so that onResume can
        // tell the user returned without a result.
        wxApi.registerApp("your_wechat_app_id");
        wxApi.sendReq(payReq);
        waitingWechatResult = true;
    }


    /**
     * payV2 blocks until the user leaves the Alipay screen, so it runs on its own thread. Its
     * result map goes back to the main thread as message -1, with requestCode in arg1. The second
     * argument asks the SDK to show its loading indicator.
     */
    public void startAlipay(final String orderInfo, final int requestCode) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(Prize.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                alipayPending = true;

                Message msg = new Message();
                msg.what = -1;
                msg.obj = result;
                msg.arg1 = requestCode;
                messageHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    public void requestPrepay(String orderParam) {
        // Creates the WeChat API object lazily, in case it has not been created yet.
        if(wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, null);
        }
        new PrepayTask(orderParam).execute();
    }

    //微信预支付 possible wait a long time
    public class PrepayTask extends AsyncTask<Void, Void, Map<String, String>> {
        public String orderParam = "";

        public PrepayTask(String orderParam) {
            super();
            this.orderParam = orderParam;
        }

        @Override
        protected void onPreExecute() {
        }

        //获取prepay_id
        @Override
        protected Map<String, String> doInBackground(Void... params) {
            Map<String, String> result =  requestOrder(params);
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * An empty orderParam returns null without any network call, and onPayOrderReady reports
         * null as a failure. Otherwise the reply bytes are decoded with the platform default
         * charset and parsed from XML into a map.
         */
        protected Map<String, String> requestOrder(Void... varies) {
            String xmlstring = orderParam;

            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            if(xmlstring.length() > 0) {
                byte[] buf = Util.httpPost(url, xmlstring);
                String content = new String(buf);
                Map<String, String> xml = App.getInstance().parseXml(content);
                return xml;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            onPayOrderReady(result);
        }

        /**
         * prepayParams is assigned before message -2 is sent, because the handler's next step
         * reads prepay_id from it.
         */
        protected void onPayOrderReady(Map<String, String> result) {
            if(result != null) {
                prepayParams = result;
                Message msg = new Message();
                msg.what = -2;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            } else {
                App.getInstance().showNotice(Prize.this, "系统出错，支付失败");
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window background so that only the layout draws behind the content.
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_prize);

        // Calls adjustActivity only when App reports a screen height of exactly 1917.
        if(App.getInstance().screenHeight == 1917) {
            App.getInstance().adjustActivity(this);
        }
        screenWidth = App.getInstance().screenWidth;
        screenHeight = App.getInstance().screenHeight;

        App.refreshState();
        App.getInstance().setupActivity(this);
        // Binding must follow setContentView, and it comes before loadChanceCount, whose callback
        // writes choujiangCishu.
        ButterKnife.bind(this);

        sessionId = Index.uid;
        loadChanceCount();

        prizeNames = getResources().getStringArray(R.array.prize_languages);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // Must run before initPrizeGrid, because the grid adapter receives the prizeDrawables list
        // built here.
        initPrizeImages();
        initPrizeGrid();

        MobclickAgent.onEvent(this,"prizeopen");
    }

    public void back(View v){
        // Finishes the activity with the zoom-out animation; the back key is routed here too.
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key on ACTION_DOWN and consumes it, so the custom exit animation
        // replaces the default one.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadChanceCount() {
        // Return code 66 shows the remaining chances and code 4 opens the exhausted dialog; any
        // other code shows a toast. If the call fails or the body is null, nothing happens.
        PrizeApi.getSum(sessionId, new ICallBack() {
            @Override
            public <T> void callback(T body) {
                SumBean sumBean = (SumBean) body;
                int returnCode = sumBean.getReturn_code();
                if(returnCode == 66) {
                    chanceCount = sumBean.getChance();
                    choujiangCishu.setText(chanceCount + "");
                } else if(returnCode == 4){
                    showChanceExhausted();
                } else {
                    Toast.makeText(Prize.this, "请求连接失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void chongzhi() {
        // Recharge is allowed only when Index.loginbj is 2 and sessionId has 28 or 32 characters;
        // otherwise the Login screen opens. The amount dialog is shown first, and picking an
        // amount shows the payment-method dialog.
        if(Index.loginbj == 2 && (sessionId.length() == 28 || sessionId.length() == 32)) {
            String[] items = new String[]{"微信支付", "支付宝", "QQ钱包"};
            final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("充值糖果").setIcon(R.drawable.logosmall).setCancelable(false).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each method sends rechargeAmount as the order amount: WeChat uses code 1642
                    // and also creates wxApi, Alipay uses 1641 and QQ uses 1778.
                    if(which == 0) {
                        wxApi = WXAPIFactory.createWXAPI(Prize.this, null);
                        new RequestThread(2, 1642, rechargeAmount).start();
                        App.getInstance().showTip(Prize.this, "即将跳转到微信");
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("kind", "wechat");
                        hashMap.put("from", "prize");
                        MobclickAgent.onEvent(Prize.this, "chongzhi", hashMap);
                    } else if(which == 1) {
                        new RequestThread(2, 1641, rechargeAmount).start();
                        App.getInstance().showTip(Prize.this, "即将跳转到支付宝");
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("kind", "alipay");
                        hashMap.put("from", "prize");
                        MobclickAgent.onEvent(Prize.this, "chongzhi", hashMap);
                    } else if(which == 2) { //QQ
                        App.getInstance().showTip(Prize.this, "即将跳转到qq");
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("kind", "qq");
                        hashMap.put("from", "prize");
                        MobclickAgent.onEvent(Prize.this, "chongzhi", hashMap);

                        new RequestThread(2, 1778, rechargeAmount).start();
                    }
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            // Maps dialog positions 0 to 4 onto amounts 3, 5, 8, 14 and 49. Cancel leaves
            // rechargeAmount unchanged and never opens the payment dialog, which cannot itself be
            // cancelled by tapping outside.
            String[] items2 = new String[]{"充值3元：获得900糖果", "充值5元：获得1800糖果", "充值8元：获得3000糖果", "充值14元：获得6000糖果", "充值49元：获得30000糖果"};
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this).setTitle("充值糖果").setIcon(R.drawable.logosmall).setItems(items2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which == 0) {
                        rechargeAmount = 3;
                    } else if(which == 1) {
                        rechargeAmount = 5;
                    } else if(which == 2) {
                        rechargeAmount = 8;
                    } else if(which == 3) {
                        rechargeAmount = 14;
                    } else if(which == 4) {
                        rechargeAmount = 49;
                    }
                    builder.show();
                }
            });

            builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        } else {
            gotoLogin("未登录下无法充值，请在<我>版块的<个人资料>栏目中登录", Prize.this, Prize.this);
        }
    }

    public void gotoLogin(String message, final Context context, final Activity activity) {
        // Opens Login for a result with request code 54, using the zoom-in animation.
        Intent intent = new Intent(this, Login.class);
        startActivityForResult(intent, 54);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    //今日抽奖次数已用完的提示
    public void showChanceExhausted() {
        // The positive button, labelled cancel, does nothing. The negative button draws with
        // candy: under 150 coins opens the recharge dialog, otherwise code 1895 asks the server
        // for a draw.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("今日抽奖次数已用完，明天将获得新的次数，明天再来抽奖哦~~\r\n" +
                "PS:也可使用糖果来抽奖，150糖果一次抽奖机会哦").setIcon(R.drawable.logosmall);

        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("用糖果抽奖", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(Index.coin < 150) {
                    App.getInstance().showTip(Prize.this, "糖果数不足！");
                    chongzhi();
                } else {
                    new RequestThread(2, 1895).start();
                    App.getInstance().showTip(Prize.this, "正在开奖中~~");
                }
            }
        });

        builder.show();
    }

    @OnClick({R.id.choujiang, R.id.jilu})
    public void onViewClicked(View view) {
        // The draw button only shows a notice that the event has ended. The records button ignores
        // a tap within 1000 ms of the last accepted one, so a second tap 800 ms after the first is
        // dropped, and only accepted taps move lastClickTime.
        switch (view.getId()) {
            case R.id.choujiang:
                App.getInstance().showNotice(Prize.this, "春节抽奖活动已经结束了哦");
                break;
            case R.id.jilu:
                if(System.currentTimeMillis() - lastClickTime <= 1000) {
                    return;
                } else {
                    lastClickTime = System.currentTimeMillis();
                }

                App.getInstance().showTip(Prize.this, "为避免获奖记录太长，100和200糖果的获奖记录会定期自动清理");
                // On code 66, showWinnerList must run before the addAll calls because it replaces
                // prizeTags and prizeTexts and builds the adapter on those new lists.
                PrizeApi.getList(sessionId, new ICallBack() {
                    @Override
                    public <T> void callback(T body) {
                        ListBean listBean = (ListBean) body;
                        int returnCode = listBean.getReturn_code();
                        if(returnCode == 66) {
                            List<Integer> tags = listBean.getPrize_tag();
                            List<String> texts = listBean.getPrize_text();
                            List<Integer> ids = listBean.getPrize_number();

                            showWinnerList(ids);

                            prizeTags.addAll(tags);
                            prizeTexts.addAll(texts);
                            winnerAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(Prize.this, "网络不通畅请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Shows the no-prize layout in the shared popup.
     */
    private void showNoPrize() {
        LayoutInflater inflater = LayoutInflater.from(this);

        View contentView = inflater.inflate(R.layout.weizhongjiang_layout, null);
        showPopup(contentView);
    }

    /**
     * Shows the candy image through Glide and the prize name in the shared popup.
     */
    private void showCandyPrize(int imgId, String prizeName) {
        LayoutInflater inflater = LayoutInflater.from(this);

        View contentView = inflater.inflate(R.layout.zhongjiang_candy_layout, null);
        ImageView candyDraw = contentView.findViewById(R.id.candy_img);
        TextView candyTv = contentView.findViewById(R.id.candy_name);

        Glide.with(this)
                .load(imgId)
                .into(candyDraw);

        candyTv.setText(prizeName);
        showPopup(contentView);
    }

    /**
     * rewardId is the server's reward id from the draw. The button closes this popup and opens the
     * address form for that reward.
     */
    private void showGoodsPrize(int imgId, String prizeName, final int rewardId) {
        LayoutInflater inflater = LayoutInflater.from(this);

        View contentView = inflater.inflate(R.layout.zhongjiang_goods_layout, null);
        ImageView candyDraw = contentView.findViewById(R.id.goods_img);
        TextView candyTv = contentView.findViewById(R.id.goods_name);

        Glide.with(this)
                .load(imgId)
                .into(candyDraw);

        candyTv.setText(prizeName);

        Button gameVis = contentView.findViewById(R.id.goods_address);
        gameVis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到输入地址页面
                Toast.makeText(Prize.this, "地址信息", Toast.LENGTH_SHORT).show();
                popupWindow.dismiss();
                showAddressForm(rewardId);
            }
        });
        showPopup(contentView);
    }

    /**
     * The button closes this popup and opens the game account form for rewardId.
     */
    private void showGamePrize(int imgId, String prizeName, final int rewardId) {
        LayoutInflater inflater = LayoutInflater.from(this);

        View contentView = inflater.inflate(R.layout.zhongjiang_game_layout, null);
        ImageView candyDraw = contentView.findViewById(R.id.game_img);
        TextView candyTv = contentView.findViewById(R.id.game_name);

        Glide.with(this)
                .load(imgId)
                .into(candyDraw);

        candyTv.setText(prizeName);

        Button gameVis = contentView.findViewById(R.id.game_mes);
        gameVis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到输入game id页面
                Toast.makeText(Prize.this, "账号信息", Toast.LENGTH_SHORT).show();
                popupWindow.dismiss();
                showGameIdForm(rewardId);
            }
        });

        showPopup(contentView);
    }

    /**
     * Opens the list popup with empty lists; rows appear when the getList callback fills them and
     * notifies the adapter. ids is captured so that a row position can be turned into a reward id.
     */
    private void showWinnerList(final List<Integer> ids) {
        prizeTags = new ArrayList<>();
        prizeTexts = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(this);

        View contentView = inflater.inflate(R.layout.guowanghaoyun_layout, null);

        RecyclerView winnerRv = contentView.findViewById(R.id.gwhy_rv);
        winnerRv.setLayoutManager(new LinearLayoutManager(this));

        winnerAdapter = new WinnerAdapter(this, prizeTags, prizeTexts, ids);
        winnerRv.setAdapter(winnerAdapter);

        //添加分割线
        DividerItemDecoration dividerItem = new DividerItemDecoration(Prize.this, 1);
        Drawable mDivider = ContextCompat.getDrawable(Prize.this, R.drawable.rvline);
        dividerItem.setDrawable(mDivider);
        winnerRv.addItemDecoration(dividerItem);

        showPopup(contentView);

        winnerAdapter.setOnItemClickListener(new WinnerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String type) {
                // The position indexes ids directly, so the server's ids must be in the same order
                // as the tags and texts.
                final int rewardId = ids.get(position);
                if(type.equals("address")) {
                    popupWindow.dismiss();
                    showAddressForm(rewardId);
                } else if(type.equals("mes")) {
                    popupWindow.dismiss();
                    showGameIdForm(rewardId);
                }
            }
        });
    }

    /**
     * Each call inflates a fresh form and points the three EditText fields at it. Saved values are
     * requested before the popup shows and fill in whenever the reply arrives.
     */
    private void showAddressForm(final int rewardId) {
        LayoutInflater inflater = LayoutInflater.from(this);

        addressView = inflater.inflate(R.layout.addressmes_layout, null);
        addressEdit = addressView.findViewById(R.id.addressmes_address);
        nameEdit = addressView.findViewById(R.id.addressmes_name);
        phoneEdit = addressView.findViewById(R.id.addressmes_phone);
        Button formBtn = addressView.findViewById(R.id.addressmes_finish);

        loadSavedInfo(rewardId);
        showPopup(addressView);

        formBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAddress(rewardId);
            }
        });
    }

    private void submitAddress(final int rewardId) {
        String addressStr = addressEdit.getText().toString();
        String nameStr = nameEdit.getText().toString();
        String phoneStr = phoneEdit.getText().toString();

        // Limits are 45 characters for the address and 15 each for the name and phone; empty
        // fields pass. A 46-character address shows the toast and keeps the form open. The game
        // fields are sent empty, and the popup closes right after the request is queued, so the
        // outcome arrives later as a toast.
        if(addressStr.length() <= 45 && nameStr.length() <= 15 && phoneStr.length() <= 15) {
            PrizeApi.update(sessionId, rewardId, addressStr, nameStr, phoneStr, "", "", new ICallBack() {
                @Override
                public <T> void callback(T body) {
                    UpdateBean updateBean = (UpdateBean) body;
                    int returnCode = updateBean.getReturn_code();
                    if(returnCode == 66) {
                        Toast.makeText(Prize.this, "提交成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Prize.this, "请在中奖记录中重新填写", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            popupWindow.dismiss();
        } else {
            Toast.makeText(Prize.this, "地址请输入45个之内 姓名或电话输入15个之内", Toast.LENGTH_SHORT).show();
        }
    }

    private void showGameIdForm(final int rewardId) {
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflates a fresh game account form and points the two EditText fields at it before
        // loading saved values.
        gameView = inflater.inflate(R.layout.gameidmeslayout, null);
        gameIdEdit = gameView.findViewById(R.id.gameidmes_gameid);
        skinNameEdit = gameView.findViewById(R.id.gameidmes_pifuname);
        Button gameIdBtn = gameView.findViewById(R.id.gameidmes_finish);

        loadSavedInfo(rewardId);
        showPopup(gameView);

        gameIdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitGameId(rewardId);
            }
        });
    }

    private void submitGameId(final int rewardId) {
        String gameIdStr = gameIdEdit.getText().toString();
        String skinStr = skinNameEdit.getText().toString();

        // Both the game id and the skin name must be 15 characters or fewer. The address fields
        // are sent empty, and the popup closes without waiting for the reply.
        if(gameIdStr.length() <= 15 && skinStr.length() <= 15) {
            PrizeApi.update(sessionId, rewardId, "", "", "", gameIdStr, skinStr, new ICallBack() {
                @Override
                public <T> void callback(T body) {
                    UpdateBean updateBean = (UpdateBean) body;
                    int returnCode = updateBean.getReturn_code();
                    if(returnCode == 66) {
                        Toast.makeText(Prize.this, "提交成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Prize.this, "请在中奖记录中重新填写", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            popupWindow.dismiss();
        } else {
            Toast.makeText(Prize.this, "id或皮肤名称请输入15个字数之内", Toast.LENGTH_SHORT).show();
        }
    }

    //恢复填写内容
    private void loadSavedInfo(int rewardId) {
        // Fetches the stored details for the reward and writes them into all five EditText fields.
        // Fields that come back empty or null are skipped, so text the user already typed there
        // stays.
        PrizeApi.getData(sessionId, rewardId, new ICallBack() {
            @Override
            public <T> void callback(T body) {
                DataBean dataBean = (DataBean) body;
                String gameId = dataBean.getGame_id();
                String skinName = dataBean.getSkin_name();
                String address = dataBean.getAddress();
                String name = dataBean.getName();
                String phone = dataBean.getPhonenumber();
                if(!TextUtils.isEmpty(gameId)) {
                    gameIdEdit.setText(gameId);
                }
                if(!TextUtils.isEmpty(skinName)) {
                    skinNameEdit.setText(skinName);
                }
                if(!TextUtils.isEmpty(address)) {
                    addressEdit.setText(address);
                }
                if(!TextUtils.isEmpty(name)) {
                    nameEdit.setText(name);
                }
                if(!TextUtils.isEmpty(phone)) {
                    phoneEdit.setText(phone);
                }
            }
        });
    }


    private void showPopup(View contentView) {
        // Sets a background and makes the popup focusable and outside-touchable, so a tap outside
        // closes it. The window is dimmed to 0.6 while the popup shows, and the dismiss listener
        // restores 1.0 after any dismissal, including the dismiss calls made before opening the
        // next form.
        ColorDrawable cd = new ColorDrawable();
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAtLocation(mainLl, Gravity.CENTER, 0, 0);
        setWindowAlpha(0.6f); //设置半透明
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    //设置背景透明度
    public void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window, not just the popup.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    //加载奖品图片
    private void initPrizeImages() {
        // Fourteen thumbnails are listed here, and the enlarged list below must hold the same
        // fourteen in the same order.
        prizeDrawables = new ArrayList<>();
        prizeDrawables.add(R.drawable.rv_0);
        prizeDrawables.add(R.drawable.rv_1);
        prizeDrawables.add(R.drawable.rv_2);
        prizeDrawables.add(R.drawable.rv_3);
        prizeDrawables.add(R.drawable.rv_4);
        prizeDrawables.add(R.drawable.rv_5);
        prizeDrawables.add(R.drawable.rv_6);
        prizeDrawables.add(R.drawable.rv_7);
        prizeDrawables.add(R.drawable.rv_8);
        prizeDrawables.add(R.drawable.rv_9);
        prizeDrawables.add(R.drawable.rv_10);
        prizeDrawables.add(R.drawable.rv_11);
        prizeDrawables.add(R.drawable.rv_12);
        prizeDrawables.add(R.drawable.rv_13);

        prizeItemDrawables = new ArrayList<>();
        prizeItemDrawables.add(R.drawable.rv_0_0);
        prizeItemDrawables.add(R.drawable.rv_1_1);
        prizeItemDrawables.add(R.drawable.rv_2_2);
        prizeItemDrawables.add(R.drawable.rv_3_3);
        prizeItemDrawables.add(R.drawable.rv_4_4);
        prizeItemDrawables.add(R.drawable.rv_5_5);
        prizeItemDrawables.add(R.drawable.rv_6_6);
        prizeItemDrawables.add(R.drawable.rv_7_7);
        prizeItemDrawables.add(R.drawable.rv_8_8);
        prizeItemDrawables.add(R.drawable.rv_9_9);
        prizeItemDrawables.add(R.drawable.rv_10_10);
        prizeItemDrawables.add(R.drawable.rv_11_11);
        prizeItemDrawables.add(R.drawable.rv_12_12);
        prizeItemDrawables.add(R.drawable.rv_13_13);
    }

    private void initPrizeGrid() {
        // Lays the catalogue out in two columns. A click inflates item_layout and loads the
        // enlarged image for the clicked position into the shared popup.
        prizeRv.setLayoutManager(new GridLayoutManager(this, 2));

        PrizeAdapter prizeAdapter = new PrizeAdapter(this, prizeDrawables);
        prizeRv.setAdapter(prizeAdapter);
        prizeAdapter.setOnItemClickListener(new PrizeAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                LayoutInflater inflater = LayoutInflater.from(Prize.this);

                View contentView = inflater.inflate(R.layout.item_layout, null);
                ImageView itemImg = contentView.findViewById(R.id.item_img);
                Glide.with(Prize.this)
                        .load(prizeItemDrawables.get(position))
                        .into(itemImg);
                showPopup(contentView);
            }
        });
    }


    //构造网络请求线程
    class RequestThread extends Thread {
        int requestType = 1;
        int requestCode = 0;
        int intArg1 = 0;
        int intArg2 = 0;

        int extraInt1 = 0;
        int extraInt2 = 0;
        String payload = "";
        String payload2 = "";
        String payload3 = "";
        Bitmap qrBitmap;
        int retryCount = 0;

        public RequestThread(int requestType, int requestCode) {
            super();
            this.requestType = requestType;
            this.requestCode = requestCode;
        }
        public RequestThread(int requestType, int requestCode, String payload) {
            super();
            this.requestType = requestType;
            this.requestCode = requestCode;
            this.payload = payload;
        }
        public RequestThread(int requestType, int requestCode, int intArg1) {
            super();
            this.requestType = requestType;
            this.requestCode = requestCode;
            this.intArg1 = intArg1;
        }
        public RequestThread(int requestType, int requestCode, int intArg1, int intArg2, int extraInt1, int extraInt2, String payload, String payload2, String payload3, Bitmap qrBitmap, int retryCount) {
            super();
            this.requestType = requestType;
            this.requestCode = requestCode;
            this.intArg1 = intArg1;
            this.intArg2 = intArg2;
            this.extraInt1 = extraInt1;
            this.extraInt2 = extraInt2;
            this.payload = payload;
            this.payload2 = payload2;
            this.payload3 = payload3;
            this.qrBitmap = qrBitmap;
            this.retryCount = retryCount;
        }


        @Override
        public void run() {
            Socket client = new Socket();
            DataOutputStream outStream = null;
            DataInputStream inStream = null;
            try {
                // The connect timeout grows with retryCount: 0 gives 500 ms, 1 gives 1000 ms and 4
                // gives 2500 ms, while 5 gives 8000 ms. A failed connect below 5 starts a new
                // thread with retryCount plus one and ends this one, allowing up to six attempts
                // in total.
                if(retryCount < 5) {
                    client.connect(new InetSocketAddress(Constants.domain, 51700), retryCount * 500 + 500);
                } else {
                    client.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                }
            } catch (Throwable e) {
                try {
                    if(retryCount < 5) {
                        retryCount++;
                        new RequestThread(requestType, requestCode, intArg1, intArg2, extraInt1, extraInt2, payload, payload2, payload3, qrBitmap, retryCount).start();
                        client.close();
                        return;
                    }
                } catch (Throwable t) {}
            }

            try {
                outStream = new DataOutputStream(client.getOutputStream());
                inStream = new DataInputStream(client.getInputStream());

                // The socket is prepared by App before anything is written.
                App.getInstance().prepareSocket(client, inStream, outStream, requestType);

                if (requestType == 2) {
                    outStream.writeInt(Index.id);
                    outStream.writeInt(requestCode);
                    // The header is flushed before the code-specific body is written.
                    outStream.flush();

                    // Writes the uid and reads a status. Status 21 is followed by three ints, read
                    // in order as index, reward id and type, which become arg1, arg2 and a boxed
                    // obj in message 280.
                    if(requestCode == 1895) {
                        outStream.writeUTF(Index.uid);

                        int statue = inStream.readInt();
                        if(statue == 21) {
                            int index = inStream.readInt();
                            int rewardId = inStream.readInt();
                            int type = inStream.readInt();
                            Message msg = new Message();
                            msg.what = 280;
                            msg.arg1 = index;
                            msg.arg2 = rewardId;
                            msg.obj = type;
                            messageHandler.sendMessage(msg);
                        } else if(statue == 22) {
                            Message msg = new Message();
                            msg.what = 281;
                            messageHandler.sendMessage(msg);
                        } else if(statue == 24) {
                            Message msg = new Message();
                            msg.what = 283;
                            messageHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 282;
                            messageHandler.sendMessage(msg);
                        }
                    } else if(requestCode == 1634 || requestCode == 1641) {
                        outStream.writeInt(intArg1);
                        outStream.writeUTF(Index.uid);
                        lastRewardId = inStream.readInt();
                        String urlString = inStream.readUTF();
                        if(urlString.length() > 5) {
                            Message msg = new Message();
                            msg.what = 746;
                            msg.obj = urlString;
                            msg.arg1 = requestCode;
                            messageHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            messageHandler.sendMessage(msg);
                        }
                    } else if(requestCode == 1635 || requestCode == 1642) {
                        // Records which WeChat code opened the order, then reads its id into
                        // lastGoodsId.
                        Index.wechatpaykind = requestCode;
                        outStream.writeInt(intArg1);
                        outStream.writeUTF(Index.uid);
                        lastGoodsId = inStream.readInt();
                        String urlString = inStream.readUTF();
                        if(urlString.length() > 5) {
                            Message msg = new Message();
                            msg.what = 748;
                            msg.obj = urlString;
                            messageHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            messageHandler.sendMessage(msg);
                        }
                    } else if(requestCode == 1777 || requestCode == 1778) {
                        // Records the QQ code in Index.qqpaykind, which onOpenResponse checks
                        // before crediting. The order id is read into Index.qqpayid.
                        Index.qqpaykind = requestCode;
                        outStream.writeInt(intArg1);
                        outStream.writeUTF(Index.uid);

                        Index.qqpayid = inStream.readInt();
                        String urlString = inStream.readUTF();
                        if(urlString.length() > 5) {
                            Message msg = new Message();
                            msg.what = 801;
                            msg.obj = urlString;
                            msg.arg1 = requestCode;
                            messageHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            messageHandler.sendMessage(msg);
                        }
                    } else if(requestCode == 1636 || requestCode == 1638 || requestCode == 1643 || requestCode == 1644 || requestCode == 1779 || requestCode == 1780) {
                        // Reports a finished payment: uid, false, the order id, then an amount.
                        // Codes 1643, 1644 and 1780 send the candy count; 1636, 1638 and 1779 send
                        // App.defaultAmount. One int reply is read and dropped, so the thread
                        // waits for the server before closing.
                        outStream.writeUTF(Index.uid);
                        outStream.writeBoolean(false);
                        outStream.writeInt(intArg1);

                        // Recomputed from rechargeAmount when the thread runs, using the same tier
                        // table as the handler.
                        int bulbs = rechargeAmount * 300;
                        if(rechargeAmount == 5) {
                            bulbs = 1800;
                        } else if(rechargeAmount == 8) {
                            bulbs = 3000;
                        } else if(rechargeAmount == 14) {
                            bulbs = 6000;
                        } else if(rechargeAmount == 49) {
                            bulbs = 30000;
                        }

                        if(requestCode == 1643 || requestCode == 1644 || requestCode == 1780) {
                            outStream.writeInt(bulbs);
                        } else {
                            outStream.writeInt(App.defaultAmount);
                        }
                        inStream.readInt();
                    } else if(requestCode == 1637 || requestCode == 1639 || requestCode == 1781) {
                        // Failure reports send the uid and the order id, and no reply is read.
                        outStream.writeUTF(Index.uid);
                        outStream.writeInt(intArg1);
                    } else if(requestCode == 1640) {
                        // Sends the joined WeChat parameters and reads back the signature; a reply
                        // longer than 5 characters becomes message -3.
                        outStream.writeUTF(payload);
                        String urlString = inStream.readUTF();
                        if(urlString.length() > 5) {
                            Message msg = new Message();
                            msg.what = -3;
                            msg.obj = urlString;
                            messageHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            messageHandler.sendMessage(msg);
                        }
                    }
                }

                // The socket is closed here and again in finally, and closing an already closed
                // Socket has no effect. Any exception is caught without posting a message, so the
                // handler never hears about that request.
                client.close();
            } catch (Throwable t) {
            } finally {
                try {
                    client.close();
                } catch (Throwable t) {}
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the screen inactive so that a late draw result is not applied.
        isActive = false;
    }

    /**
     * Retrofit GET endpoints, each taking the uid as a query and returning a bean. Callers treat
     * return code 66 as success.
     */
    interface PrizeService {
        @GET("/func/prize/chance")
        Call<SumBean> getSum(@Query("uid") String uid);

        @GET("/list/prize")
        Call<ListBean> getList(@Query("uid") String uid);

        @GET("/func/prize/update")
        Call<UpdateBean> update(@Query("uid") String uid, @Query("reward_id") int rewardId, @Query("address") String address, @Query("name") String name,
                                @Query("phonenumber") String phone, @Query("game_id") String gameId, @Query("skin_name") String skinName);

        @GET("/data/prize")
        Call<DataBean> getData(@Query("uid") String uid, @Query("reward_id") int rewardId);
    }

    /**
     * Wraps every endpoint call in one enqueue that builds a new service from HttpServer's
     * Retrofit each time.
     */
    static class PrizeApi {
        /**
         * The ICallBack runs only for a non-null body. Failed calls and empty bodies produce no
         * callback at all, and callers cast the body to the bean type they expect.
         */
        static <T> void enqueue(Call<T> call, final ICallBack callBack) {
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (response.body() != null) {
                        callBack.callback(response.body());
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                }
            });
        }

        static PrizeService api() {
            return HttpServer.getRetrofit().create(PrizeService.class);
        }

        static void getSum(String uid, ICallBack callBack) {
            enqueue(api().getSum(uid), callBack);
        }

        static void getList(String uid, ICallBack callBack) {
            enqueue(api().getList(uid), callBack);
        }

        static void update(String uid, int rewardId, String address, String name, String phone, String gameId, String skinName, ICallBack callBack) {
            enqueue(api().update(uid, rewardId, address, name, phone, gameId, skinName), callBack);
        }

        static void getData(String uid, int rewardId, ICallBack callBack) {
            enqueue(api().getData(uid, rewardId), callBack);
        }
    }

    //中奖名单：奖品文字，实物填地址，游戏奖品填账号
    static class WinnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        interface OnItemClickListener {
            void onClick(int position, String type);
        }

        private Context context;
        private List<Integer> tags;
        private List<String> texts;
        private OnItemClickListener listener;

        WinnerAdapter(Context context, List<Integer> tags, List<String> texts, List<Integer> ids) {
            this.context = context;
            this.tags = tags;
            this.texts = texts;
        }

        void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            android.widget.LinearLayout row = new android.widget.LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(new TextView(context), new android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new Button(context));
            return new RecyclerView.ViewHolder(row) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewGroup row = (ViewGroup) holder.itemView;
            ((TextView) row.getChildAt(0)).setText(texts.get(position));
            Button button = (Button) row.getChildAt(1);
            final int tag = tags.get(position);
            // The button shows only for tag 2, labelled for the address, or tag 3, labelled for
            // the account; any other tag hides it. The listener receives "address" for tag 2 and
            // "mes" otherwise.
            button.setVisibility(tag == 2 || tag == 3 ? View.VISIBLE : View.GONE);
            button.setText(tag == 2 ? "填写地址" : "填写账号");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(position, tag == 2 ? "address" : "mes");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from texts, so tags must be at least as long, or binding a row would
            // index past its end.
            return texts.size();
        }
    }

    //奖品一览
    static class PrizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        interface OnItemClickListener {
            void onClick(int position);
        }

        private Context context;
        private ArrayList<Integer> drawables;
        private OnItemClickListener listener;

        PrizeAdapter(Context context, ArrayList<Integer> drawables) {
            this.context = context;
            this.drawables = drawables;
        }

        void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // adjustViewBounds lets each grid cell's height follow the image's aspect ratio.
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            return new RecyclerView.ViewHolder(imageView) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Loads the drawable for the bound position; a click passes that same position on to
            // the listener.
            Glide.with(context).load(drawables.get(position)).into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return drawables.size();
        }
    }
}
