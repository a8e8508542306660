/*
 * Lets the user bind or unbind the account's phone number. The send tap checks the number and
 * opens CaptchaActivity, and only its result code 101 starts a 60-second countdown on the send
 * label. The OK tap then submits the typed code, and the unbind tap asks for confirmation in a
 * dialog. Each network call runs on a new thread through the inner httpget class, which builds a
 * GET URL from Index.uid and the App token, reads the JSON status and posts a message code to
 * myHandler. myHandler handles it on the activity's thread: it shows the outcome and, on success,
 * updates Index.phonenumber, returns result 0x14D with a "phone" extra, and finishes.
 */
package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * @Description:绑定手机号码
 */
public class PhoneActivity extends BaseActivity {
    /**
     * Holds this activity so the dialog listeners, the handler and the toasts can reach it from
     * inner classes.
     */
    private Context context;
    @BindView(R.id.mainview)
    LinearLayout mainview;
    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.verifypic_et)
    EditText verifypicEt;
    @BindView(R.id.verifypic_img)
    ImageView verifypicImg;
    @BindView(R.id.code_et)
    EditText codeEt;
    @BindView(R.id.send_tv)
    TextView sendTv;
    @BindView(R.id.relieve_btn)
    Button relieveBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    private String token;
    /**
     * The launching intent, stored in onCreate; myHandler writes the "phone" extra into it and
     * passes it back through setResult, so it must be set before any request can finish.
     */
    private Intent intent;
    /**
     * Request code for CaptchaActivity; onActivityResult matches it before checking the captcha
     * result.
     */
    private static final int REQUEST_CODE_CAPTCHA_ACTIVITY = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        // Binding must happen before the next lines, which touch phoneEt.
        ButterKnife.bind(this);

        context = this;
        initImgData();
        // Prefills the field with the number currently bound, which is empty after an unbind.
        phoneEt.setText(Index.phonenumber);
        intent = getIntent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CAPTCHA_ACTIVITY) {
            // Only result 101 counts as a passed captcha; any other result leaves the send label
            // enabled and no countdown running.
            if (resultCode == 101) {// 验证成功
                codeEt.requestFocus();
                App.getInstance().inform_toast(context, getString(R.string.send_verifycode_successfully));
                // Starting the countdown and disabling the label block a second send for 60
                // seconds, and the label change is what bindPhone later checks.
                timer.start();
                sendTv.setEnabled(false);
            }
        } else {
            // Results for other request codes go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Single entry point for the four clickable views; PhoneActivity_ViewBinding wires each view's
     * listener to this method.
     */
    @OnClick({R.id.ok_btn, R.id.verifypic_img, R.id.send_tv, R.id.relieve_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                bindPhone();
                break;
            case R.id.verifypic_img:
                initImgData();
                break;
            case R.id.send_tv:
                sendCode();
                break;
            case R.id.relieve_btn:         //解绑手机号
                relievePhone();
                break;
        }
    }

    /**
     * Shows an unbind confirmation once the field is non-empty; the request itself does not send
     * the field's text and names the account only by uid and token.
     */
    private void relievePhone() {
        if (TextUtils.isEmpty(phoneEt.getText().toString())) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String themessage = "确定解绑该手机号吗？";
        // Accounts whose uid contains "phone" get a longer warning about losing the ability to log
        // in until a new number is bound.
        if (Index.uid.contains("phone")) {
            themessage = "确定解绑该手机号吗？（您的账号是由手机号直接注册，如解绑当前手机号请马上绑定新手机号，否则会导致无法登录）";
        }
        builder.setTitle("解绑手机号").setMessage(themessage).setIcon(R.drawable.logosmall).
                setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any stored number shorter than 10 characters, such as the empty string
                        // left after an unbind, is treated as not bound, and no request is sent.
                        if (Index.phonenumber.length() < 10) {
                            App.getInstance().inform_toast(context, "您当前尚未绑定有效手机号");
                        } else {
                            // The request runs off the main thread; start() runs on this new
                            // thread and reports back only through myHandler.
                            new Thread(() -> {
                                httpget http = new httpget(0, 2200);
                                http.start();
                            }).start();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Opens the captcha screen for a number that passes checkPhone, passing it as loginPhone with
     * captchaType 2; the outcome arrives in onActivityResult.
     */
    private void sendCode() {
        String phone = phoneEt.getText().toString();
        if (checkPhone(phone)) {  //验证手机号
            Intent intent = new Intent(this, CaptchaActivity.class);
            intent.putExtra("loginPhone", phone);
            intent.putExtra("captchaType", 2);
            startActivityForResult(intent, REQUEST_CODE_CAPTCHA_ACTIVITY);
        }
    }

    /**
     * Checks emptiness and length only, toasting the first problem found: "" gives the empty
     * message, and a 10-character entry gives the 11-digit message; any 11-character string
     * passes.
     */
    private boolean checkPhone(String phone) {
        boolean flag = true;
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "手机号为空", Toast.LENGTH_SHORT).show();
            flag = false;
        } else {
            if (phone.length() != 11) {
                Toast.makeText(this, "手机号应为11位数", Toast.LENGTH_SHORT).show();
                flag = false;
            }
        }
        return flag;
    }

    //重置验证码按钮的显示状态
    private void resetUI() {
        sendTv.setEnabled(true);
        sendTv.setText("发送验证码");
    }

    /**
     * Counts down 60,000 ms in 1,000 ms steps; at 59,000 ms left the label reads "59秒".
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendTv.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            resetUI();
            sendTv.setText("重新发送验证码");
        }
    };

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer no longer updates the label after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    public long sendyanzhengmatime = 0;

    /**
     * Submits the typed code once both fields are filled and the send label has moved off its
     * initial text.
     */
    private void bindPhone() {
        String code = codeEt.getText().toString();
        if (TextUtils.isEmpty(phoneEt.getText().toString())) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        } else if (sendTv.getText().toString().equals("发送验证码")) {
            Toast.makeText(this, "请发送验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        new Thread(() -> {
            // Kind 2199 selects the verify endpoint, and the code travels as beiyongstr.
            httpget httppost = new httpget(0, 2199, ("" + code));
            httppost.start();
        }).start();
    }

    /**
     * Closes the screen with the same zoom transition the handler uses on success.
     */
    public void back(View v) {
        this.finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Takes over the back key so leaving the screen plays the custom animation; other keys
        // keep default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initImgData() {
    }

    public static boolean newuser = false;

    /**
     * One request per instance: kind picks the endpoint, and the other fields carry optional
     * arguments that the constructors only copy. The string fields default to "" because start()
     * URL-encodes all three.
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

        public httpget(int picnum, int kind) {
            this.picnum = picnum;
            this.kind = kind;
        }

        public httpget(int picnum, int kind, int beiyong) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4,
                       String beiyongstr, String beiyongstr2, String beiyongstr3, Bitmap beiyongbm, int relinkcout) {
            this.picnum = picnum;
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

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyongstr = beiyongstr;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyongstr = beiyongstr;
        }

        public httpget(int picnum, int kind, int beiyong, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
            this.beiyong = beiyong;
        }

        public httpget(int picnum, int kind, int beiyong, String beiyongstr, String beiyongstr2) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
        }

        public httpget(int picnum, int kind, Bitmap beiyongbm) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongbm = beiyongbm;
        }

        public httpget(int picnum, int kind, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
        }

        public httpget(int picnum, int kind, String beiyongstr, String beiyongstr2) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
        }


        /**
         * Sends the request for kind, parses the reply and posts a result message; returns true
         * when no exception occurred and false after the catch block runs.
         */
        public boolean start() {
            try {
                // Encoding lets the typed code sit in the query string; a null string here would
                // throw and end in the catch block.
                beiyongstr = URLEncoder.encode(beiyongstr, "utf-8");
                beiyongstr2 = URLEncoder.encode(beiyongstr2, "utf-8");
                beiyongstr3 = URLEncoder.encode(beiyongstr3, "utf-8");
                URL url = null;
                // Kind 2199 sends the code as keywords, and kind 2200 sends only uid and token.
                if (kind == 2199) {  //验证手机验证码
                    url = new URL("http://" + Constants.domain + ":51702/func/bindphone/verify?uid=" + Index.uid
                            + "&token=" + App.getInstance().token + "&keywords=" + beiyongstr);
                } else if (kind == 2200) {  //解绑手机号
                    url = new URL("http://" + Constants.domain + ":51702/func/bindphone/remove?uid=" + Index.uid
                            + "&token=" + App.getInstance().token);
                }

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 5 seconds; a timeout throws and becomes the
                // failure message for the kind.
                conn.setConnectTimeout(5000);// 设置连接超时时间
                conn.setReadTimeout(5000);// 设置读取超时时间
                if (kind == 2058 || kind == 2059) {
                    conn.setDoOutput(true);// 设置是否向HttpURLConnection输出
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");// 设置请求方式
                    conn.connect();
                    OutputStream out = conn.getOutputStream();
                    byte[] b;
                    if (kind == 2058) {
                        b = new ByteArrayOutputStream().toByteArray();
                        out.write(b, 0, b.length);
                    } else if (kind == 2059) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        beiyongbm.compress(Bitmap.CompressFormat.JPEG, 85, baos);       //向缓冲区之中压缩位图
                        b = baos.toByteArray();
                        out.write(b, 0, b.length);
                    }
                    out.flush();
                    out.close();

                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();// 获得结果流
                        DataInputStream indata = new DataInputStream(is);
                        if (kind == 2058) {
                            byte[] buffer = App.getInstance().getByInputStream(indata);
                            String h = new String(buffer, "UTF-8");
                            JSONObject jsonObj = new JSONObject(h);
                            String status = jsonObj.getString("status");  //获取状态
                            if (status != null && status.equals("ok")) {         //上传成功
                                Message msg = new Message();
                                msg.what = 203;
                                myHandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = 202;
                                myHandler.sendMessage(msg);
                            }
                        } else if (kind == 2059) {               //上传图片
                            byte[] buffer = App.getInstance().getByInputStream(indata);
                            String h = new String(buffer, "UTF-8");
                            JSONObject jsonObj = new JSONObject(h);
                            String status = jsonObj.getString("status");  //获取状态
                            if (status != null && status.equals("ok")) {         //上传成功
                                try {
                                    App.getInstance().saveImagetosd(beiyongbm, "/", "banner");
                                } catch (Throwable t) {
                                }
                                beiyongbm = null;
                                Message msg = new Message();
                                msg.what = 610;
                                myHandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = 609;
                                myHandler.sendMessage(msg);
                            }
                        }
                        indata.close();
                    }
                } else {
                    // Reading the input stream sends the GET; an error status makes it throw,
                    // which ends in the catch block.
                    conn.setRequestMethod("GET");
                    InputStream is = conn.getInputStream();// 获得结果流
                    DataInputStream indata = new DataInputStream(is);
                    try {

                    if (kind == 2199) {    //验证手机验证码
                        byte[] buffer = App.getInstance().getByInputStream(indata);
                        String h = new String(buffer, "UTF-8");
                        JSONObject jsonObj = new JSONObject(h);
                        String status = jsonObj.getString("status");  //获取状态
                        // The value is discarded, but a missing or non-integer return_code throws
                        // and is reported as failure.
                        jsonObj.getInt("return_code");
                        // The reply must contain "phone" even when the status is not ok; if it is
                        // absent, the throw turns the reply into message 787 through the catch
                        // block.
                        String phone = jsonObj.getString("phone");
                        if (status != null && status.equals("ok")) {         //验证成功
                            // Written on the worker thread before posting, so the handler already
                            // sees the new number when it shows the toast.
                            Index.phonenumber = phone;
                            Message msg = new Message();
                            msg.what = 786;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 787;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 2200) {   //解绑手机号验证
                        byte[] buffer = App.getInstance().getByInputStream(indata);
                        String h = new String(buffer, "UTF-8");
                        JSONObject jsonObj = new JSONObject(h);
                        String status = jsonObj.getString("status");  //获取状态
                        jsonObj.getInt("return_code");
                        if (status != null && status.equals("ok")) {         //解绑成功
                            Message msg = new Message();
                            msg.what = 795;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 796;
                            myHandler.sendMessage(msg);
                        }
                    }

                    } finally {
                        indata.close();
                        conn.disconnect();
                    }
                }
                conn.disconnect();
                return true;
            } catch (Throwable t) {
                // Any Throwable, including timeouts, error statuses and JSON errors, maps to the
                // failure message of its kind.
                if (kind == 2199) {
                    myHandler.sendEmptyMessage(787);
                } else if (kind == 2200) {
                    myHandler.sendEmptyMessage(796);
                }
            }
            return false;
        }
    }

    /**
     * Created with the activity, so it runs on the activity's thread and can touch views. It
     * handles four codes: 786 and 787 are the bind outcome, 795 and 796 the unbind outcome.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 786) {
                // Records the binding as an analytics event before leaving the screen.
                MobclickAgent.onEvent(context, "setphone");
                App.getInstance().inform_toast(context, "验证成功！已绑定手机号" + Index.phonenumber);
                intent.putExtra("phone", Index.phonenumber);
                // The caller receives the new number in the "phone" extra under result code 0x14D.
                setResult(0x14D, intent);
                finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            } else if (msg.what == 787) {
                App.getInstance().inform(context, "验证失败！");
            } else if (msg.what == 795) {
                App.getInstance().inform_toast(context, "解绑成功");
                // Clears the stored number so a repeated unbind tap fails the length check without
                // a request.
                Index.phonenumber = "";
                // The caller receives the "未设置" text in place of a number under the same result
                // code.
                intent.putExtra("phone", "未设置");
                setResult(0x14D, intent);
                finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            } else if (msg.what == 796) {
                App.getInstance().inform_toast(context, "解绑失败！");
            }
        }
    };
}
