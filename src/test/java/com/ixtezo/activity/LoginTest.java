package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixtezo.Host;
import com.ixtezo.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Login login;

    @Before
    public void start() throws Exception {
        Index.loginbj = 0;
        Index.uid = "";
        Index.touxiang = null;
        Host.launch();
        login = Robolectric.buildActivity(Login.class).setup().get();
    }

    /** A click, then the main looper run, so ButterKnife takes the next click (its debounce is re-armed there). */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for an SMS code through the slider captcha and types the code the server sent, or another. */
    static void sendCode(Login login, String phone, boolean right) throws Exception {
        ((EditText) login.findViewById(R.id.log_et_phone)).setText(phone);
        click(login.findViewById(R.id.log_cb));
        Store.CAPTCHAS.clear();
        click(login.findViewById(R.id.log_tv_send));
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        CaptchaActivity captcha = Robolectric.buildActivity(CaptchaActivity.class, intent).setup().get();
        await(() -> captcha.captchaview.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0)));
        int x = Store.CAPTCHAS.values().iterator().next() * captcha.captchaview.getWidth() / 100;
        captcha.captchaview.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x));
        await(captcha::isFinishing);
        shadowOf(login).receiveResult(intent, shadowOf(captcha).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        String code = Store.lastSmsCode(phone);
        ((EditText) login.findViewById(R.id.log_et_code)).setText(right ? code : code.equals("123456") ? "654321" : "123456");
        login.timepicclick = 0;
        click(login.findViewById(R.id.log_mode_one));
    }

    /** Signs a user in by phone as Login does; other screens' tests start from here. */
    public static void signIn(String phone) throws Exception {
        Index.loginbj = 0;
        Host.launch();
        sendCode(Robolectric.buildActivity(Login.class).setup().get(), phone, true);
        await(() -> Index.loginbj == 2);
    }

    /** A new account of the server's, with a phone of its own (Login finds the account by its phone). */
    public static Map<String, Object> account() throws Exception {
        Server.start();
        return Store.newUser("139" + (10000000 + Store.USERS.size()));
    }

    /** Signs this account in by its phone, as Login does. */
    public static void signIn(Map<String, Object> account) throws Exception {
        signIn((String) account.get("phone"));
    }

    private static MotionEvent touch(int action, float x) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
    }

    @Test
    public void phoneAndSmsCodeSignIn() throws Exception {
        sendCode(login, "13900000001", true);
        await(() -> Index.loginbj == 2);
        assertEquals(Store.userByPhone("13900000001").get("uid"), Index.uid);
        assertNotNull(Index.touxiang);
        assertEquals(NewUser.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        sendCode(login, "13900000002", false);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(0, Index.loginbj);
        assertEquals("", Index.uid);
    }

    @Test
    public void qqAndWechatCannotSignIn() throws Exception {
        click(login.findViewById(R.id.log_qq));
        assertEquals("请勾选用户服务协议", ShadowToast.getTextOfLatestToast());
        click(login.findViewById(R.id.log_cb));
        login.timepicclick = 0;
        click(login.findViewById(R.id.log_qq));
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        login.timepicclick = 0;
        click(login.findViewById(R.id.log_wechat));
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Index.loginbj);
    }

    @Test
    public void sliderOffTheHoleIsRefused() throws Exception {
        Store.CAPTCHAS.clear();
        Intent intent = new Intent(login, CaptchaActivity.class).putExtra("loginPhone", "13900000003").putExtra("captchaType", 1);
        CaptchaActivity captcha = Robolectric.buildActivity(CaptchaActivity.class, intent).setup().get();
        await(() -> captcha.captchaview.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0)));
        int x = (Store.CAPTCHAS.values().iterator().next() + 20) * captcha.captchaview.getWidth() / 100;
        captcha.captchaview.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x));
        await(() -> "验证失败，请重新验证".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证失败，请重新验证", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Store.lastSmsCode("13900000003"));
    }
}
