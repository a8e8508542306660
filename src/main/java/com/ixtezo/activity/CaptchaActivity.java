/*
 * Shows a slider captcha and sends the slide result to the server, either to request a login
 * verification code or to bind a phone number. onCreate reads the phone number and mode from the
 * intent, then fetches a captcha image pair and its token. When CaptchaView reports the slider
 * position through onLoose, that proportion is posted together with the stored token. A success
 * code returns result 101 and closes the screen; other replies either close with a message or load
 * a new captcha.
 */
package com.ixtezo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.bean.log.CaptchaBean;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.view.CaptchaView;
import com.ixtezo.internet.ReturnCode;

public class CaptchaActivity extends BaseActivity implements CaptchaView.CaptchaListener {

    @BindView(R.id.captchaview)
    CaptchaView captchaview;

    private String loginPhone;
    private int captchaType;  //1 登录  其他 修改绑定手机号
    /**
     * Stays empty until a captcha with a non-empty base URL has loaded, and is replaced on every
     * such load.
     */
    private String token = "";   //图形验证


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);
        ButterKnife.bind(this);
        initView();
        captchaview.setCaptchaListener(this);
    }

    private void initView() {
        loginPhone = getIntent().getStringExtra("loginPhone");
        // Any value other than 1 takes the phone-binding branch in verifyResult, including the
        // default 0 when the extra is absent.
        captchaType = getIntent().getIntExtra("captchaType", 0);
        initData();
    }

    private void initData() {
        HttpServer.getCaptchaUrl(new ICallBack() {
            @Override
            public <T> void callback(T result) {
                try {
                    // A result that is not a CaptchaBean throws here and is swallowed by the
                    // catch, which leaves the previous image and token in place.
                    CaptchaBean captchaBean = (CaptchaBean) result;
                    if (captchaBean == null) return;
                    // An empty base URL skips the update, so the token is only ever replaced
                    // together with the images.
                    if (!TextUtils.isEmpty(captchaBean.getUrl_base())) {
                        captchaview.reset(captchaBean.getUrl_base(), captchaBean.getUrl_piece());   //设置拼接验证后的图片和验证需要的chunk
                        token = captchaBean.getToken();
                    }
                } catch (Throwable t) {
                }

            }
        });
    }


    @Override
    public void onLoose(int proportion) {
        // Invoked through CaptchaListener; the proportion goes to the server unchanged as the
        // slide answer.
        verifyResult(proportion);
    }

    private void verifyResult(int proportion) {
        if (captchaType == 1) {
            HttpServer.sendVerificationCode(loginPhone, token, proportion, new ICallBack() {
                @Override
                public <T> void callback(T result) {
                    setResult((ResultBean) result);
                }
            });
        } else {   //绑定手机号
            // Unlike the login branch, this request also carries the signed-in uid and App.token.
            HttpServer.sendBindPhone(Index.uid, App.token, loginPhone, token, proportion, new ICallBack() {
                @Override
                public <T> void callback(T result) {
                    setResult((ResultBean) result);
                }
            });
        }

    }


    /**
     * Overloads Activity.setResult(int); the setResult(101) call below resolves to the framework
     * method, not back to this one.
     */
    private void setResult(ResultBean result) {
        try {
            // VERIFY_ERR_SUCCESS hands result 101 back to the caller. Code 4 means the number is already
            // bound. Any other code or a failed request fetches a new captcha, so the next attempt uses a fresh image
            // and token.
            if (result != null && result.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS) {
                setResult(101);
                finish();
            } else if (result != null && result.getReturn_code() == 4) {
                App.getInstance().inform_toast(this, getString(R.string.number_has_bound_reenter));
                finish();
            } else {
                App.getInstance().inform_toast(this, getString(R.string.verification_failed_reverify));
                initData();
            }
        } catch (Throwable t) {
        }

    }


    /**
     * Public with a View parameter so it can serve as a click handler; it closes without setting
     * any result.
     */
    public void back(View view) {
        finish();
    }
}
