/*
 * Runs the login screen. Users choose one-key phone login, an SMS verification code, WeChat or QQ,
 * and each choice ends in a background httpget call to the login-verify endpoint. That call posts
 * its result as a message to myHandler, which records the platform through clearinfo, stores the
 * returned uid in Index.uid and calls logincore. logincore marks a login as running and starts
 * loginhttp on a new thread, which fetches the profile, fills many Index and App static fields,
 * saves key values to preferences and downloads the banner and avatar files. loginhttp reports
 * back to myHandler with message 88 or 20. Index.loginbj is shared state: the WeChat, QQ and main
 * login buttons start an attempt only while it is 0.
 */
package com.ixtezo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.rongcloud.RongCouldApi;
import com.umeng.analytics.MobclickAgent;
import com.umeng.qq.tencent.IUiListener;
import com.umeng.qq.tencent.Tencent;
import com.umeng.qq.tencent.UiError;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the checkbox listener so the agreement checkbox reports straight to this activity.
 * ischeck, which that listener keeps, gates every login button.
 */
public class Login extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * These views are filled by ButterKnife.bind in onCreate, so they are null in any code that
     * runs before that call.
     */
    @BindView(R.id.log_qq)
    ImageView logQq;
    @BindView(R.id.log_wechat)
    ImageView logWechat;
    @BindView(R.id.log_imgbt_cancel)
    ImageButton logImgbtCancel;
    @BindView(R.id.log_et_code)
    EditText logEtCode;
    @BindView(R.id.log_et_img)
    EditText logEtImg;
    @BindView(R.id.log_img)
    ImageView logImg;
    @BindView(R.id.log_mode_one)
    TextView logModeOne;
    @BindView(R.id.log_mode_two)
    TextView logModeTwo;
    @BindView(R.id.log_tv_send)
    TextView logTvSend;
    @BindView(R.id.log_tv_agreement)
    TextView logTvAgreement;
    @BindView(R.id.log_cb)
    CheckBox logCb;
    @BindView(R.id.log_tv_agreement2)
    TextView logTvAgreement2;
    @BindView(R.id.log_et_phone)
    EditText logEtPhone;
    /**
     * hideModeCode holds the phone and code inputs and is visible in code mode; whiteBlock is
     * visible in one-key mode. setStyle always switches the two together.
     */
    @BindView(R.id.hide_mode_code)
    LinearLayout hideModeCode;
    @BindView(R.id.white_block)
    RelativeLayout whiteBlock;

    /**
     * Passed to Tencent.createInstance in onCreate to build the QQ client used by the QQ button.
     */
    private static final String APP_ID_TENCENT = "YOUR_TENCENT_APP_ID";
    private String imgMes;
    private Context context;
    /**
     * Mirrors the agreement checkbox. It is reset to false in onCreate, so the user has to tick
     * the box again each time the screen opens.
     */
    private boolean ischeck = false;
    private String phone;
    private String token;
    /**
     * Set in onCreate and cleared in onDestroy, so getinstance returns null while no Login screen
     * is alive.
     */
    private static Login instance;
    private Tencent mTencent;
    /**
     * onActivityResult treats a result as a successful code send only when this request code
     * arrives together with resultCode 101.
     */
    private static final int REQUEST_CODE_CAPTCHA_ACTIVITY = 100;
    /**
     * A new listener is made for each QQ attempt. The same object must reach
     * Tencent.onActivityResultData, which is why it is kept in a field.
     */
    private IUiListener mIUiListener;

    public static Login getinstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must come after setContentView, because binding looks up the views in the layout that
        // call inflated.
        ButterKnife.bind(this);
        instance = this;
        context = this;
        ischeck = false;

        // Prefetches the number for one-key login only when App reports the permission as granted.
        // The result is only logged; yjLog does the real login later.
        if (App.getInstance().isGranted) {
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    Log.e("VVV", "预取号： code==" + code + "   result==" + result);
                }

            });
        }

        // Span indices are 0-based with an exclusive end. In this text the brackets sit at 6 and
        // 13, so 7..13 colours only the four-character-pair title inside them, not the brackets.
        SpannableString agreementText = new SpannableString("已阅读并同意《用户服务协议》 ");
        agreementText.setSpan(new URLSpanNoUnderline("http://www.site.example/agreement/useragreement.png"),
                7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Same scheme as above: the brackets are at 1 and 6, so span 2..6 covers just the policy
        // title.
        SpannableString policyText = new SpannableString("和《隐私政策》 ");
        policyText.setSpan(new URLSpanNoUnderline("http://www.site.example/agreement/privatepolicy.png"),
                2, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        logTvAgreement.setText(agreementText);
        // The whole TextView is also clickable and opens the same page through gotoweb, so a tap
        // anywhere on the line shows the agreement.
        logTvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoweb("http://www.site.example/agreement/useragreement.png");
            }
        });
        logTvAgreement2.setText(policyText);
        logTvAgreement2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoweb("http://www.site.example/agreement/privatepolicy.png");
            }
        });
        // Registering after the texts are set means the first call comes from a user tap, since
        // nothing in onCreate changes the checkbox.
        logCb.setOnCheckedChangeListener(this);
        //友盟统计
        MobclickAgent.onEvent(PaperWall.getinstance(), "Login");

        //创建Tencent实例
        mTencent = Tencent.createInstance(APP_ID_TENCENT, getApplicationContext());

        // When one-key login is unavailable (no permission, or huaweicheck set), the screen starts
        // in code mode and hides the toggle, so the user cannot switch back to one-key mode.
        if (!App.getInstance().isGranted || App.getInstance().huaweicheck) {
            logModeTwo.getText().toString();
            setStyle(View.VISIBLE, View.GONE, "登        录", "本机号码一键登录");
            logModeTwo.setVisibility(View.GONE);
            initImgData();
        }
    }

    //链接webview
    public void gotoweb(String url) {
        // Uses Index.getinstance() as the Intent context. Request code 42 matches no branch in
        // onActivityResult, so the Webview result goes only to super.
        Intent intent = new Intent(Index.getinstance(), Webview.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "查看");
        startActivityForResult(intent, 42);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Ticking sets both ischeck and App.privatePolicyAgree. Unticking clears only ischeck, so the
     * app-wide flag stays true once the user has agreed.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            ischeck = true;
            App.getInstance().privatePolicyAgree = true;   // agreed to the user agreement and the privacy policy
        } else {
            ischeck = false;
        }
    }

    /**
     * Time of the last click that onViewClicked accepted. It is the reference for the one-second
     * debounce.
     */
    public long timepicclick = 0;

    /**
     * One handler serves every button. A debounce runs first, then the view id picks the action.
     */
    @OnClick({R.id.log_tv_send, R.id.log_img, R.id.log_wechat, R.id.log_qq, R.id.log_imgbt_cancel, R.id.log_mode_two, R.id.log_mode_one})
    public void onViewClicked(View view) {
        // Ignored clicks do not move the reference time. Example: last accepted click at 10000 ms;
        // a click at 10600 is dropped, and one at 11200 is accepted and becomes the new reference.
        // Math.abs also drops clicks if the clock moved backwards by under a second.
        if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
            return;
        }
        timepicclick = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.log_imgbt_cancel:
                finish();
                break;
            case R.id.log_tv_send:
                // Stored in the field as well as passed on. checkPhone shows its own toast and
                // returns false for bad input, so nothing is launched then.
                phone = logEtPhone.getText().toString();
                if (checkPhone(phone)) {
                    Intent intent = new Intent(this, CaptchaActivity.class);
                    intent.putExtra("loginPhone", phone);
                    // The captcha screen gets the phone number and type 1. A later result with
                    // code 101 starts the resend countdown.
                    intent.putExtra("captchaType", 1);
                    startActivityForResult(intent, REQUEST_CODE_CAPTCHA_ACTIVITY);
                }
                break;
            case R.id.log_img:
                initImgData();
                break;
            case R.id.log_wechat:
                // WeChat login needs the agreement ticked and no login in progress (loginbj 0).
                // Otherwise the user sees a toast.
                if (ischeck) {
                    if (Index.loginbj == 0) wxLogin();
                    else App.getInstance().inform_toast(this, "正在登录中");
                } else Toast.makeText(context, "请勾选用户服务协议", Toast.LENGTH_SHORT).show();
                break;
            case R.id.log_qq:
                if (ischeck) {
                    if (Index.loginbj == 0) {
                        // mTencent.login opens the QQ authorisation. Its result comes back through
                        // onActivityResult (request 11101) to this listener.
                        mIUiListener = new BaseUiListener();
                        mTencent.login(this, "all", mIUiListener);
                    } else App.getInstance().inform_toast(this, "正在登录中");
                } else Toast.makeText(context, "请勾选用户服务协议", Toast.LENGTH_SHORT).show();
                break;
            case R.id.log_mode_two:
                // The toggle's own text decides the direction. Code mode puts the one-key label on
                // logModeTwo and the login label on logModeOne, and one-key mode does the reverse.
                if (logModeTwo.getText().toString().equals("验证码登录")) {
                    setStyle(View.VISIBLE, View.GONE, "登        录", "本机号码一键登录");
                    initImgData();
                } else {
                    setStyle(View.GONE, View.VISIBLE, "本机号码一键登录", "验证码登录");
                }
                break;
            case R.id.log_mode_one:
                    if (ischeck) {
                        if (Index.loginbj == 0) {
                            // Re-enables the buttons that resetUI also touches. The debounce above
                            // already blocks rapid repeats.
                            logModeOne.setEnabled(true);
                            logWechat.setEnabled(true);
                            logQq.setEnabled(true);
                            // The text that setStyle put on logModeOne decides the path: the
                            // one-key label runs yjLog, and anything else runs codeLog.
                            if (logModeOne.getText().toString().equals("本机号码一键登录")) {
                                yjLog();
                            } else {
                                codeLog();
                            }
                        } else {
                            App.getInstance().inform_toast(this, "正在登录中");
                        }
                    } else {
                        Toast.makeText(context, "请勾选用户服务协议", Toast.LENGTH_SHORT).show();
                    }
                break;
        }
    }

    private void wxLogin() {
        // Stops early with a toast if the WeChat client is missing. Otherwise the request goes out
        // through App.api.
        if (!App.api.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for user-info scope. The state string is sent with the request and
        // returned with the response.
        req.scope = "snsapi_userinfo";
        req.state = "ufile_wx_login";
        // The authorisation code does not return here. wechatcheck takes it and sends it to the
        // server as login kind 3.
        App.api.sendReq(req);
    }

    /**
     * Closes with the reverse zoom animation. onKeyDown calls it with null for the hardware back
     * key, which is fine because view is never read.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the key-down event is consumed. Other back-key actions fall through to
                // super.onKeyDown.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    back(null);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The calls in this class pass either (VISIBLE, GONE) for code mode or (GONE, VISIBLE) for
     * one-key mode, along with the matching pair of button labels.
     */
    private void setStyle(int hideModeCodeVisibility, int whiteBlockVisibility, String logModeOneText, String logModeTwoText) {
        hideModeCode.setVisibility(hideModeCodeVisibility);
        whiteBlock.setVisibility(whiteBlockVisibility);
        logModeOne.setText(logModeOneText);
        logModeTwo.setText(logModeTwoText);
    }

    /**
     * Both times are taken when message 789 arrives, that is, when a code send succeeds.
     */
    public long identifystarttime = 0L;
    public long sendyanzhengmatime = 0L;
    /**
     * Built with no Looper argument while the activity is constructed, so it handles messages on
     * the main thread. That lets background threads from httpget and loginhttp touch the UI only
     * through messages posted here.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Failure from loginhttp: reset loginbj to 0 so a new attempt can start, and clear the
            // uid.
            if (msg.what == 20) {//登录未成功
                Index.loginbj = 0;
                Index.uid = "";
                App.getInstance().inform(Login.this, "登录失败");
            } else if (msg.what == 404) {//直接关闭login界面
                // Closes the screen on request, using the same reverse animation as back.
                finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            } else if (msg.what == 785) {
                App.getInstance().inform(Login.this, "发送失败！");
            } else if (msg.what == 787) {
                App.getInstance().inform(Login.this, "验证失败！");
            } else if (msg.what == 788) {
                App.getInstance().inform_toast(Login.this, "验证过于频繁，请稍后再试~");
            } else if (msg.what == 789) {
                // Starts the 60-second countdown and disables the send button until the timer ends
                // or the login succeeds.
                sendyanzhengmatime = System.currentTimeMillis();
                timer.start();
                logTvSend.setEnabled(false);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("kind", "login");
                MobclickAgent.onEvent(Login.this, "yanzhengma", map);
                identifystarttime = System.currentTimeMillis();
                App.getInstance().inform_toast(Login.this, "发送成功！请查收验证码并在60秒内输入~");
            } else if (msg.what == 790) {
                // Phone-code login verified. The countdown stops and the send label goes back to
                // its initial text before the profile load starts.
                timer.cancel();
                resetUI();
                logTvSend.setText("发送验证码");
                // clearinfo resets Index.uid to an empty string, so the uid from msg.obj must be
                // assigned after it. Swapping the two lines would start logincore with an empty
                // uid. The same order holds for 792, 793 and 794.
                clearinfo(3);
                App.getInstance().inform_toast(Login.this, "正在登录...");
                // msg.obj carries the uid that httpget has already checked to be 28 or 32
                // characters long.
                Index.uid = (String) msg.obj;
                logincore(Login.this, Login.this);
            } else if (msg.what == 791) {
                App.getInstance().inform(Login.this, "登录失败！");
            } else if (msg.what == 792) {
                // One-key login verified. Platform 4 is recorded, then the profile load starts
                // with the returned uid.
                clearinfo(4);
                App.getInstance().inform_toast(Login.this, "正在登录...");
                Index.uid = (String) msg.obj;
                logincore(Login.this, Login.this);
            } else if (msg.what == 793) {
                clearinfo(1);
                App.getInstance().inform_toast(Login.this, "正在登录...");
                Index.uid = (String) msg.obj;
                logincore(Login.this, Login.this);
            } else if (msg.what == 794) {
                clearinfo(2);
                App.getInstance().inform_toast(Login.this, "正在登录...");
                Index.uid = (String) msg.obj;
                logincore(Login.this, Login.this);
            } else if (msg.what == 88) {//登录成功
                // loginbj 2 marks the user as logged in. Every login button then refuses new
                // attempts with an in-progress toast until loginbj returns to 0.
                Index.loginbj = 2;
                App.getInstance().inform_toast(Login.this, "登录成功");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("kind", "Login");
                MobclickAgent.onEvent(Login.this, "login", map);
                // If chat is open the chat connection starts. Otherwise, for accounts with a phone
                // number, a one-time notice explains that private chat is off.
                if (App.getInstance().chatOpen) {
                    Index.getinstance().onConnectClick(Login.this, 0, "");
                } else if (!Index.phonenumber.isEmpty()) {
                    // The notice shows once per install: the preference is set to true right after
                    // it is shown, so later logins skip it.
                    if (!(boolean) App.getInstance().sp.get(Login.this, "chatHaveNotice", false)) {
                        App.getInstance().inform(Login.this, "由于网络监管要求，您的私信功能默认为关闭，如需打开，请在‘设置-其他设置-私信开启设置’处进行操作");
                        App.getInstance().sp.put(Login.this, "chatHaveNotice", true);
                    }
                }
                // Runs before the screen closes, so the main page updates while Login is still on
                // top.
                Index.getinstance().loginnotice();
                //手机号登录(3、4)的新用户进入新用户页面
                if (Index.loginplat == 3 || Index.loginplat == 4) {
                    // Only platforms 3 and 4 (phone code and one-key) can lead to the new-user
                    // page, and only on a first login. Its result, request 68, closes this screen
                    // in onActivityResult.
                    if (Index.firstlogin) {
                        Intent intent = new Intent(Login.this, NewUser.class);
                        startActivityForResult(intent, 68);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    } else finish();
                } else finish();
            }
        }
    };

    /**
     * Receives the WeChat authorisation code. An empty code shows a failure toast and sends no
     * request.
     */
    public void wechatcheck(String code) {
        if (code.length() > 0) {
            Log.e("logintest", "wechat code received");
            // httpget.start blocks on the network, so it runs on a new thread. The code travels as
            // the token parameter with login kind 3.
            new Thread(() -> new httpget(3, 2221, code).start()).start();
            App.getInstance().inform_toastlong(this, "正在登录", 3000);
        } else {
            Toast.makeText(this, "获取失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void logincore(Context context, Activity activity) {
        // Sets the starting experience value before the request. loginhttp later raises it if the
        // server reports a higher tuseexp.
        Index.exprc = App.getInstance().gengxinr();
        Index.logintimestart = System.currentTimeMillis();
        Index.loginwait = 0;
        // loginbj 1 marks a login as running, which blocks every login button until myHandler sets
        // it to 2 on success or 0 on failure.
        Index.loginbj = 1;
        // The profile request must not run on the main thread, so it gets its own thread. Results
        // return only through myHandler.
        new Thread(() -> loginhttp()).start();
    }

    /**
     * Runs on a background thread. It posts exactly one message: 88 after the profile and file
     * downloads, or 20 on any failure. Each step is wrapped in catch-all blocks, so an exception
     * ends up as message 20 and is never thrown.
     */
    public void loginhttp() {
        HttpURLConnection connection = null;
        boolean success = false;
        try {
            String token = App.token;
            // If App holds no token, the saved preference is used. A read failure leaves the empty
            // token in place.
            if (token.length() == 0) {
                try {
                    if (App.getInstance().sp.contains(this, "token"))
                        token = (String) App.getInstance().sp.get(this, "token", "");
                } catch (Throwable t) {
                }
            }
            // value sends App.rate as 1 or 0.
            String value = "0";
            if (App.rate) value = "1";
            // uid and token are placed into the query string as they are.
            URL url = new URL("http://" + Constants.domain + ":51702/func/login?uid=" + Index.uid + "&token=" + token + "&number=" + Index.exprc + "&value=" + value + "&imei=");
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(8000);
            connection.setRequestMethod("GET");
            // Any status other than 200 leaves success false, which produces message 20 below.
            if (connection.getResponseCode() == 200) {
                DataInputStream in = new DataInputStream(connection.getInputStream());
                byte[] data = App.getInstance().getByInputStream(in);
                String returnstr = new String(data, "UTF-8");
                JSONObject jsonObject = new JSONObject(returnstr);
                int return_code = jsonObject.getInt("return_code");
                // Only return_code 66 counts as success. A missing key makes getInt or getString
                // throw, which also ends as message 20, but fields assigned before that key keep
                // their new values.
                if (return_code == 66) {
                    Index.idnumber = jsonObject.getInt("idnumber");
                    Index.first = jsonObject.getInt("first");
                    Index.accountStatus = jsonObject.getInt("accountstatus");
                    Index.listingFlags = jsonObject.getInt("kuolie");
                    Index.qdnum = jsonObject.getInt("logindays");
                    int exptemp = jsonObject.getInt("exp");
                    int exptuse = jsonObject.getInt("tuseexp");
                    // Keeps the larger of the local and server values. Example: local 120 and
                    // server 150 becomes 150 and is saved; local 200 and server 150 stays 200 and
                    // nothing is saved.
                    if (exptuse > Index.exprc) {
                        Index.exprc = exptuse;
                        App.getInstance().sp.put(this, "tuseexp", Index.exprc);
                    }
                    Index.rxxgnum = jsonObject.getInt("gouxian_selected");
                    Index.guanzhunum = jsonObject.getInt("follownum");
                    Index.fensinum = jsonObject.getInt("fansnum");
                    Index.shifunum = jsonObject.getInt("mentornum");
                    Index.tudijs = jsonObject.getInt("pupilnum");
                    Index.friendjs = jsonObject.getInt("friendnum");
                    Index.qdexp = jsonObject.getInt("qdexp");
                    Index.zpdz = jsonObject.getInt("likenum");
                    Index.cancomment = jsonObject.getInt("exam");
                    Index.fbtuse = jsonObject.getInt("fbtuse");
                    Index.fbgx = jsonObject.getInt("fbgx");
                    Index.fbjbnum = jsonObject.getInt("fbpaint");
                    Index.guajianlist = jsonObject.getInt("guajianlist");
                    // The array is rebuilt each login, so pendants from an earlier account do not
                    // carry over.
                    JSONArray jsonArray = jsonObject.getJSONArray("guajianarray");
                    Index.guajianarray = new ArrayList<Integer>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element must be an Integer. Any other JSON type makes the cast
                            // throw, and the whole login is reported as failed.
                            int a = (int) jsonArray.get(i);
                            Index.guajianarray.add(a);
                        }
                    }
                    Index.guajian = jsonObject.getInt("guajian");
                    Index.yaoqingnum = jsonObject.getInt("invitenum");
                    Index.yaoqingma = jsonObject.getInt("invite_code");
                    Index.age = jsonObject.getInt("age");
                    Index.huiyuan = jsonObject.getInt("vip");
                    Index.coin = jsonObject.getInt("coin");
                    Index.rxpaint = jsonObject.getInt("paint_selected");
                    Index.buqiancard = jsonObject.getInt("buqiancard");
                    Index.nicheng = jsonObject.getString("name");
                    // vipexpire is read only for VIP accounts, so a non-VIP login keeps whatever
                    // huiyuanexpire held before.
                    if (Index.huiyuan > 0)
                        Index.huiyuanexpire = jsonObject.getString("vipexpire");
                    Index.qianming = jsonObject.getString("qianming");
                    Index.biaoqian = jsonObject.getString("mytag");
                    Index.jueselike = jsonObject.getString("rolelike");
                    Index.comiclike = jsonObject.getString("comiclike");
                    Index.address = jsonObject.getString("address");
                    Index.registerdate = jsonObject.getString("registerdate");
                    Index.phonenumber = jsonObject.getString("phone");
                    App.token = jsonObject.getString("token");
                    RongCouldApi.token = jsonObject.getString("rongtoken");
                    RongCouldApi.APP_KEY = jsonObject.getString("rongkey");
                    RongCouldApi.APP_SECRET = jsonObject.getString("rongsecret");
                    Index.dianzanweb = jsonObject.getString("likeweb");
                    // Each numeric server flag becomes true when greater than 0 and false
                    // otherwise.
                    if (jsonObject.getInt("rate") > 0) App.rate = true;
                    else App.rate = false;
                    if (jsonObject.getInt("firstlogin") > 0) Index.firstlogin = true;
                    else Index.firstlogin = false;
                    if (jsonObject.getInt("judgement") == 21) Index.fengjiweiyuan = true;
                    else Index.fengjiweiyuan = false;
                    if (jsonObject.getInt("mentorapply") > 0) App.baishiset = true;
                    else App.baishiset = false;
                    if (jsonObject.getInt("friendapply") > 0) App.friendset = true;
                    else App.friendset = false;
                    if (jsonObject.getInt("newfansmessage") > 0) App.fensixiaoxi = true;
                    else App.fensixiaoxi = false;
                    if (jsonObject.getInt("gznoticeset") > 0) App.gznoticeset = true;
                    else App.gznoticeset = false;
                    if (jsonObject.getInt("chatpermission") > 0) App.chatset = true;
                    else App.chatset = false;
                    if (jsonObject.getInt("tangguoshow") > 0) App.getInstance().tangguoshow = true;
                    else App.getInstance().tangguoshow = false;
                    if (jsonObject.getInt("collectmessage") > 0) App.collectxiaoxi = true;
                    else App.collectxiaoxi = false;
                    if (jsonObject.getInt("cancelfollowmessage") > 0)
                        App.cancelfollow = true;
                    else App.cancelfollow = false;
                    // Only 1 maps to the male value; every other number becomes female.
                    if (jsonObject.getInt("gender") == 1) Index.gender = "男";
                    else Index.gender = "女";
                    if (jsonObject.getInt("chatOpen") > 0) App.getInstance().chatOpen = true;
                    else App.getInstance().chatOpen = false;
                    in.close();
                    // The token is saved only when non-empty, so an empty server token does not
                    // erase the stored one.
                    if (App.token.length() > 0) {
                        try {
                            App.getInstance().sp.put(this, "token", App.token);
                        } catch (Throwable t) {
                        }
                    }
                    // Level and title are recomputed only when experience changed, so an unchanged
                    // exp keeps the values already in Index.
                    if (Index.exp != exptemp) {
                        Index.exp = exptemp;
                        Index.level = App.getInstance().exptolevel(Index.exp);//通过exp计算等级
                        // Clamps the level to the title list length. Example: with 10 titles and
                        // level 13, index 10 is used, and the title is element 9, the last one.
                        int levelindex = Math.min(Index.level, App.getInstance().chenghaolist.length);
                        Index.chenghao = App.getInstance().chenghaolist[levelindex - 1];//通过等级计算称号
                    }
                    // Preference writes have their own catch, so a storage error here does not
                    // cancel a login that already parsed.
                    try {
                        if (Index.gender.equals("男")) {
                            App.getInstance().sp.put(this, "gender", 1);
                        } else {
                            App.getInstance().sp.put(this, "gender", 2);//2为女性
                        }
                        App.getInstance().sp.put(this, "name", Index.nicheng);
                        App.getInstance().sp.put(this, "idnumber", Index.idnumber);

                        App.getInstance().sp.put(this, "uid", Index.uid);
                    } catch (Throwable t) {
                    }
                    // Set only after every field above has been read without an exception.
                    success = true;
                }
            }
        } catch (Throwable t) {
        }
        // Runs on both success and failure, so the profile connection is always released before
        // any more requests.
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Throwable t) {
            }
        }
        // Failure sends message 20, and the banner and avatar steps are skipped.
        if (success == false) {
            Message m = new Message();
            m.what = 20;
            myHandler.sendMessage(m);
        } else {
            // A first login waits two seconds. This blocks the background thread, not the UI.
            if (Index.firstlogin)
                App.getInstance().delay(2000);//如果为首次登录，等待2秒
            // The old banner is deleted first, so a failed download leaves no banner file rather
            // than the previous account's one.
            File dir = new File(Index.getSDPath() + "//banner");
            App.getInstance().deleteDir(dir);
            try {
                // Banner errors are swallowed. They never change success, and message 88 is still
                // sent.
                URL url = new URL("http://" + Constants.domain + ":51701/pic/banner?uid=" + Index.uid);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(8000);
                connection.setRequestMethod("GET");
                if (connection.getResponseCode() == 200) {
                    // Copies the response in 4 KB chunks. try-with-resources closes both streams
                    // even if a read fails midway.
                    try (DataInputStream in = new DataInputStream(connection.getInputStream());
                         FileOutputStream outputStream = new FileOutputStream(Index.getSDPath() + "//banner")) {
                        byte[] buffer = new byte[4096];
                        int count = 0;
                        while ((count = in.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, count);
                            outputStream.flush();
                        }
                    }
                }
                connection.disconnect();
            } catch (Throwable t) {
            }
            // The avatar is always deleted first. If the download fails, Index.touxiang keeps its
            // earlier value while the file is gone.
            File file6 = new File(Index.getSDPath() + "//self/tx");
            App.getInstance().deleteDir(file6);
            try {
                URL url = new URL("http://" + Constants.domain + ":51701/pic/profile?uid=" + Index.uid);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                // Uses a 5-second read timeout, while the profile and banner requests use 8
                // seconds.
                connection.setReadTimeout(5000);
                connection.setRequestMethod("GET");
                if (connection.getResponseCode() == 200) {
                    byte[] buffer = new byte[4096];
                    int count = 0;
                    // Creates the self folder if needed, because FileOutputStream cannot create
                    // missing parent directories.
                    File ddd = new File(Index.getSDPath() + "/self/");
                    if (!ddd.exists())
                        new File(Index.getSDPath() + "/self/").mkdirs();
                    File dddd = new File(Index.getSDPath() + "/self/tx");
                    App.getInstance().deleteDir(dddd);//删除原有图像
                    try (DataInputStream in = new DataInputStream(connection.getInputStream());
                         FileOutputStream outputStream = new FileOutputStream(Index.getSDPath() + "/self/tx")) {
                        while ((count = in.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, count);
                            outputStream.flush();
                        }
                    }
                    // Decodes the saved file into the in-memory avatar. BitmapFactory returns null
                    // for data it cannot decode.
                    if (new File(Index.getSDPath() + "/self/tx").exists()) {
                        try (FileInputStream txIn = new FileInputStream(new File(Index.getSDPath() + "/self/tx"))) {
                            Index.touxiang = BitmapFactory.decodeStream(txIn);
                        }
                    }
                }
                connection.disconnect();
            } catch (Throwable t) {
            }
            // The pendant is fetched only when the account has one (guajian greater than 0).
            if (Index.guajian > 0) App.getInstance().getguajian(Index.guajian);//获取挂件
            // Message 88 is posted only after the banner, avatar and pendant steps, so the handler
            // runs after those files were attempted.
            if (success != false) {
                Message m = new Message();
                m.what = 88;
                myHandler.sendMessage(m);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 11101 are handed to the QQ SDK together with the listener kept
        // from the QQ click.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        } else if (requestCode == 112) {
            // A null data Intent throws inside this try and is ignored. The screen still finishes
            // below.
            try {
                if (data.getStringExtra("tagmes") != null) {
                    Index.biaoqian = data.getStringExtra("tagmes");
                    // Saves the new tags to the server in the background (httpget kind 2065), then
                    // closes without waiting for the reply.
                    new Thread(() -> new httpget(0, 2065, Index.biaoqian).start()).start();
                }
            } catch (Throwable t) {
            }
            finish();
        } else if (requestCode == 68) {//从新用户页面返回后关闭
            // Returning from the new-user page ends the login flow.
            finish();
        } else if (requestCode == REQUEST_CODE_CAPTCHA_ACTIVITY && resultCode == 101) {
            // Clearing and then requesting focus puts the cursor in the code field after the
            // captcha screen reports a sent code.
            logEtCode.clearFocus();
            logEtCode.requestFocus();
            Toast.makeText(context, context.getString(R.string.send_verifycode_successfully), Toast.LENGTH_SHORT).show();
            timer.start();
            logTvSend.setEnabled(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Records the login platform (1 QQ, 2 WeChat, 3 phone code, 4 one-key in myHandler's calls)
     * and resets the identity to a guest. It also removes the avatar file and the saved uid, name,
     * gender and idnumber, so callers must set the new uid afterwards.
     */
    public void clearinfo(int loginplat) {
        Index.loginplat = loginplat;
        Index.nicheng = "游客";
        Index.gender = "none";
        Index.uid = "";
        File file = new File(Index.getSDPath() + "//self/tx");
        App.getInstance().deleteDir(file);
        App.getInstance().sp.remove(this, "uid");
        App.getInstance().sp.remove(this, "name");
        App.getInstance().sp.remove(this, "gender");
        App.getInstance().sp.remove(this, "idnumber");
    }


    /**
     * Holds the parameters of one request. For kind 2221, picnum selects the login type (1
     * one-key, 2 QQ, 3 WeChat, 4 phone code), beiyongstr is the token or code, and beiyongstr2 is
     * the uid or phone. Kind 2065 sends beiyongstr as the tag keywords. The constructors only fill
     * different subsets; string fields default to "" so start can encode them.
     */
    class httpget {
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

        public httpget() {
        }

        public httpget(int pic, int kind) {
            this.picnum = pic;
            this.kind = kind;
        }

        public httpget(int pic, int kind, int beiyong) {
            this.picnum = pic;
            this.kind = kind;
            this.beiyong = beiyong;
        }

        public httpget(int pic, int kind, int beiyong, int beiyong2) {
            this.picnum = pic;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
        }

        public httpget(int pic, int kind, int beiyong, int beiyong2, int beiyong3) {
            this.picnum = pic;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
        }

        public httpget(int pic, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4) {
            this.picnum = pic;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
        }

        public httpget(int pic, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4, String beiyongstr, String beiyongstr2, String beiyongstr3, Bitmap bitmap, int relinkcout) {
            this.picnum = pic;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
            this.beiyongstr3 = beiyongstr3;
            this.beiyongbm = bitmap;
            this.relinkcout = relinkcout;
        }

        public httpget(int pic, int kind, int beiyong, int beiyong2, int beiyong3, String beiyongstr) {
            this.picnum = pic;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyongstr = beiyongstr;
        }


        public httpget(int pic, int kind, int beiyong, int beiyong2, String beiyongstr) {
            this.picnum = pic;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyongstr = beiyongstr;
        }

        public httpget(int pic, int kind, int beiyong, String beiyongstr) {
            this.picnum = pic;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
            this.beiyong = beiyong;
        }

        public httpget(int pic, int kind, int beiyong, String beiyongstr, String beiyongstr2) {
            this.picnum = pic;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
        }

        public httpget(int pic, int kind, Bitmap bitmap) {
            this.picnum = pic;
            this.kind = kind;
            this.beiyongbm = bitmap;
        }

        public httpget(int pic, int kind, String beiyongstr) {
            this.picnum = pic;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
        }

        public httpget(int pic, int kind, String beiyongstr, String beiyongstr2) {
            this.picnum = pic;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
        }

        /**
         * Blocking network call, so every caller runs it on a new thread. It returns true after a
         * completed exchange and false on any exception. For kind 2221 an exception also posts
         * message 791.
         */
        public boolean start() {
            try {
                beiyongstr = URLEncoder.encode(beiyongstr, "utf-8");
                beiyongstr2 = URLEncoder.encode(beiyongstr2, "utf-8");
                beiyongstr3 = URLEncoder.encode(beiyongstr3, "utf-8");
                HttpURLConnection connection = null;
                URL url = null;
                // If kind is neither 2065 nor 2221, or picnum is outside 1 to 4, url stays null.
                // openConnection then throws, and the catch handles it like any other failure.
                if (kind == 2065) {
                    url = new URL("http://" + Constants.domain + ":51702/func/changeprofile/mytag?uid=" + Index.uid + "&token=" + App.token + "&keywords=" + beiyongstr);
                } else if (kind == 2221) {
                    Log.e("logintest", "0:" + picnum);
                    // All four login types send the token, kind, platform and Index.code. QQ (2)
                    // and phone code (4) also send beiyongstr2 as the uid parameter.
                    if (picnum == 1) {//一键登录
                        url = new URL("http://" + Constants.domain + ":51702/func/loginverify?token=" + beiyongstr +
                                "&kind=" + picnum + "&platform=" + Index.platform +
                                "&code=" + Index.code);
                    } else if (picnum == 2) {//qq
                        url = new URL("http://" + Constants.domain + ":51702/func/loginverify?token=" + beiyongstr +
                                "&kind=" + picnum + "&uid=" + beiyongstr2 + "&platform=" + Index.platform +
                                "&code=" + Index.code);
                    } else if (picnum == 3) {//微信
                        url = new URL("http://" + Constants.domain + ":51702/func/loginverify?token=" + beiyongstr +
                                "&kind=" + picnum + "&platform=" + Index.platform +
                                "&code=" + Index.code);
                    } else if (picnum == 4) {//手机号验证码登录
                        url = new URL("http://" + Constants.domain + ":51702/func/loginverify?token=" + beiyongstr +
                                "&kind=" + picnum + "&uid=" + beiyongstr2 + "&platform=" + Index.platform +
                                "&code=" + Index.code);
                    }
                }
                // HttpURLConnection.getInputStream throws for 4xx and 5xx responses, so a server
                // error lands in the catch below.
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestMethod("GET");
                // The same reply is read for both kinds. A missing status or return_code key
                // throws and goes to the catch.
                InputStream in = connection.getInputStream();
                DataInputStream input = new DataInputStream(in);
                if (kind == 2065) {//修改标签
                    byte[] data = App.getInstance().getByInputStream(input);//读取返回的数据
                    String returnstr = new String(data, "UTF-8");//字节数组转成字符型
                    JSONObject jsonObject = new JSONObject(returnstr);
                    String string = jsonObject.getString("status");
                    int return_code = jsonObject.getInt("return_code");
                } else if (kind == 2221) {//登入
                    // The login reply must contain status and return_code. In the ok branches uid,
                    // token and newuser are also required.
                    byte[] data = App.getInstance().getByInputStream(input);//读取返回的数据
                    String returnstr = new String(data, "UTF-8");//字节数组转成字符型
                    JSONObject jsonObject = new JSONObject(returnstr);
                    String status = jsonObject.getString("status");
                    int return_code = jsonObject.getInt("return_code");
                    Log.e("logintest", "1:" + picnum);
                    // Each login type posts its own success code: one-key 792, QQ 793, WeChat 794,
                    // phone code 790. myHandler uses that code to pick the platform passed to
                    // clearinfo.
                    if (picnum == 1) {//一键登录
                        if (status.equals("ok")) {
                            String uid = jsonObject.getString("uid");
                            App.token = jsonObject.getString("token");
                            int newuser = jsonObject.getInt("newuser");
                            Log.e("logintest", "2:" + picnum + " uid:" + uid);
                            // The uid is accepted only when it is 28 or 32 characters long. For
                            // example, a 30-character uid gives 791. App.token has already been
                            // replaced before this check.
                            if (uid.length() == 28 || uid.length() == 32) {
                                Message m = new Message();
                                m.obj = uid;
                                m.what = 792;
                                myHandler.sendMessage(m);
                            } else {
                                Log.e("logintest", "4:" + picnum);
                                Message m = new Message();
                                m.what = 791;
                                myHandler.sendMessage(m);
                            }
                        } else {
                            Log.e("logintest", "3:" + picnum);
                            Message m = new Message();
                            m.what = 791;
                            myHandler.sendMessage(m);
                        }
                    } else if (picnum == 2) {//qq
                        if (status.equals("ok")) {
                            String uid = jsonObject.getString("uid");
                            App.token = jsonObject.getString("token");
                            int newuser = jsonObject.getInt("newuser");
                            if (uid.length() == 28 || uid.length() == 32) {
                                Message m = new Message();
                                m.obj = uid;
                                m.what = 793;
                                myHandler.sendMessage(m);
                            } else {
                                Message m = new Message();
                                m.what = 791;
                                myHandler.sendMessage(m);
                            }
                        } else {
                            Message m = new Message();
                            m.what = 791;
                            myHandler.sendMessage(m);
                        }
                    } else if (picnum == 3) {//微信
                        if (status.equals("ok")) {
                            String uid = jsonObject.getString("uid");
                            App.token = jsonObject.getString("token");
                            int newuser = jsonObject.getInt("newuser");
                            Log.e("logintest", "2:" + picnum + " uid:" + uid);
                            if (uid.length() == 28 || uid.length() == 32) {
                                Message m = new Message();
                                m.obj = uid;
                                m.what = 794;
                                myHandler.sendMessage(m);
                            } else {
                                Log.e("logintest", "4:" + picnum);
                                Message m = new Message();
                                m.what = 791;
                                myHandler.sendMessage(m);
                            }
                        } else {
                            Log.e("logintest", "3:" + picnum);
                            Message m = new Message();
                            m.what = 791;
                            myHandler.sendMessage(m);
                        }
                    } else if (picnum == 4) {//手机号验证码登录
                        // Same as above, but a non-ok status for phone code gives 787
                        // (verification failed) instead of the generic 791.
                        if (status.equals("ok")) {
                            String uid = jsonObject.getString("uid");
                            App.token = jsonObject.getString("token");
                            int newuser = jsonObject.getInt("newuser");
                            if (uid.length() == 28 || uid.length() == 32) {
                                Message m = new Message();
                                m.obj = uid;
                                m.what = 790;
                                myHandler.sendMessage(m);
                            } else {
                                Message m = new Message();
                                m.what = 791;
                                myHandler.sendMessage(m);
                            }
                        } else {
                            Message m = new Message();
                            m.what = 787;
                            myHandler.sendMessage(m);
                        }
                    }
                }
                // Reached only if nothing above threw. Streams and the connection are not closed
                // on the exception path.
                input.close();
                connection.disconnect();
                return true;
            } catch (Throwable t) {
                // Only login requests report failure to the UI. A failed tag update is silent.
                if (kind == 2221) {
                    Message m = new Message();
                    m.what = 791;
                    myHandler.sendMessage(m);
                }
                return false;
            }
        }
    }


    /**
     * Sixty seconds with one tick per second. Started by message 789 and by a captcha result of
     * 101; cancelled by message 790 and onDestroy.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            // Integer division rounds the remaining time down. Example: 59400 ms left shows 59.
            logTvSend.setText((l / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            // resetUI sets the first-send label, which is then replaced by the resend label.
            // codeLog checks for the first-send label, so after expiry the user can still log in
            // with the code already received.
            resetUI();
            logTvSend.setText("重新发送验证码");
        }
    };

    /**
     * Runs the client-side checks in order (phone, code, send state, blank, length) and shows the
     * first problem found. Only then does it start the server check.
     */
    private void codeLog() {
        String code = logEtCode.getText().toString();
        String phone = logEtPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Rejects a login while the send button still has its first-send label, meaning no code
        // was requested this session.
        String str = logTvSend.getText().toString();
        if (str.equals("发送验证码")) {
            Toast.makeText(this, "请发送验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // isEmpty has already passed here, so this catches codes made only of spaces.
        if (code.replaceAll(" ", "").equals("")) {
            App.getInstance().inform(this, "验证码不能为空！");
        } else {
            // Accepts 4 to 6 characters inclusive. Example: 12345 goes through, 123 or 1234567 are
            // rejected.
            if (code.length() > 6 || code.length() < 4) {
                App.getInstance().inform(this, "验证码长度不对！");
            } else {
                try {
                    App.getInstance().inform_toastlong(Login.this, "正在登录", 3000);
                    // The code is sent as the token parameter and the phone number as the uid
                    // parameter, with login type 4.
                    new Thread(() -> new httpget(4, 2221, code, phone).start()).start();
                } catch (Exception e) {
                    App.getInstance().inform(this, "请输入数字！");
                }
            }
        }
    }

    private void yjLog() {
        // One-key login needs the permission flag. Without it the user is told to check the
        // network or use code login.
        if (App.getInstance().isGranted) {
            //拉取授权页
            OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                @Override
                public void getOpenLoginAuthStatus(int code, String result) {
                    // On platform 3 the checkbox on the SDK auth page is set unchecked each time
                    // the page opens.
                    if (Index.platform == 3) {
                        OneKeyLoginManager.getInstance().setCheckBoxValue(false);
                    }
                    //此回调为拉起授权页的回调
                    if (code != 1000) {
                        // 1000 is the only status treated as the page having opened. Any other
                        // code shows a toast suggesting another method.
                        App.getInstance().inform_toast(Login.this, "一键登录授权页打开失败，请使用其他方式登录");
                    }

                }
            }, new OneKeyLoginListener() {

                @Override
                public void getOneKeyLoginStatus(int code, String result) {
                    // Only status 1000 carries a usable result. Anything else gets a toast and no
                    // request.
                    if (code != 1000) {
                        App.getInstance().inform_toast(Login.this, "一键登录失败，请使用其他方式登录");
                    } else {
                        try {
                            // A result that is not JSON or has no token key throws and is ignored
                            // without a toast.
                            JSONObject jsonObject = new JSONObject(result);
                            String token = jsonObject.getString("token");
                            // Tokens of 10 characters or fewer count as a failure. Longer ones are
                            // sent to the server as login type 1.
                            if (token.length() > 10) {
                                App.getInstance().inform_toastlong(Login.this, "正在登录", 3000);
                                new Thread(() -> new httpget(1, 2221, token).start()).start();
                            } else {
                                App.getInstance().inform_toast(Login.this, "登录失败");
                            }
                        } catch (Throwable t) {
                        }
                    }
                }
            });
        } else
            App.getInstance().inform(this, "登录失败！请检查网络状态或尝试验证码登录");
    }

    /**
     * Only emptiness and a length of exactly 11 are checked. On success focus moves from the phone
     * field to the code field.
     */
    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "手机号为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (phone.length() != 11) {
            Toast.makeText(this, "手机号应为11位数", Toast.LENGTH_SHORT).show();
            return false;
        }
        logEtCode.requestFocus();
        logEtPhone.clearFocus();
        return true;
    }

    /**
     * Re-enables the send and mode buttons and restores the first-send label, which codeLog reads
     * as no code sent yet.
     */
    private void resetUI() {
        logTvSend.setEnabled(true);
        logModeOne.setEnabled(true);
        logModeTwo.setEnabled(true);
        logTvSend.setText("发送验证码");
    }

    /**
     * Receives the QQ login result that the SDK delivers through onActivityResult.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object object) {
            // Assumes the SDK delivers a JSONObject. A missing openid or access_token goes to the
            // catch and shows a toast.
            JSONObject jsonObject = (JSONObject) object;
            try {
                String openId = jsonObject.getString("openid");
                String token = jsonObject.getString("access_token");

                Log.i("openid", "onComplete: " + openId);

                App.getInstance().inform_toastlong(Login.this, "正在登录", 3000);
                // The access token travels as the token parameter and the openid as the uid
                // parameter, with login type 2.
                new Thread(() -> new httpget(2, 2221, token, openId).start()).start();

            } catch (Throwable t) {
                Toast.makeText(Login.this, "获取失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(Login.this, "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(Login.this, "授权取消", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops onTick from writing to a view after the screen is gone.
        // Clearing instance afterwards makes getinstance return null.
        timer.cancel();
        mTencent.logout();
        instance = null;
    }

    private void initImgData() {
    }

    /**
     * Keeps URLSpan's link behaviour but draws the link in blue with no underline.
     */
    public class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super runs first so the two settings below override the default link style it
            // applies.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);    //设置不带下划线
            ds.setColor(Color.BLUE);    // 超链接颜色
        }
    }
}
