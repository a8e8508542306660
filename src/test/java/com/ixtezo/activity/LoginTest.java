package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixtezo.Host;
import com.ixtezo.R;

import java.time.Duration;
import java.util.ArrayList;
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
        SetTest.signOut();
        login = open();
    }

    /** The Login screen as the home's 登录 opens it. */
    static Login open() throws Exception {
        Activity home = Host.launch();
        Host.tap(home, "登录");
        return Host.next(home, Login.class);
    }

    /** A click, then the main looper run, so ButterKnife takes the next click (its debounce is re-armed there). */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for an SMS code through the slider captcha and types the code the server sent, or another. */
    public static void sendCode(Login login, String phone, boolean right) throws Exception {
        ((EditText) login.findViewById(R.id.log_et_phone)).setText(phone);
        click(login.findViewById(R.id.log_cb));
        Store.CAPTCHAS.clear();
        click(login.findViewById(R.id.log_tv_send));
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();   // the same start, taken off the list of all starts too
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

    /**
     * Signs a user in by phone as Login does, which takes no sign-in over another: a signed-in user signs out first.
     * Other screens' tests start from here.
     */
    public static void signIn(String phone) throws Exception {
        SetTest.signOut();
        Login login = open();
        ShadowToast.reset();   // the toasts seen so far, so that only this sign-in's 登录成功 counts
        sendCode(login, phone, true);
        // The screen says 登录成功 once signed in, then closes or opens the new user's page; the notice it showed on its
        // way out (that the chat starts off) is closed with its 确定.
        await(() -> Index.loginbj == 2 && ShadowToast.showedToast("登录成功"));
        assertEquals(phone, Store.USERS.get(Index.uid).get("phone"));
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == login) click(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
        }
    }

    /** A new account of the server's, with a phone of its own (Login finds the account by its phone). */
    public static Map<String, Object> account() throws Exception {
        Server.start();
        return Store.newUser("139" + (10000000 + Store.USERS.size()));
    }

    /**
     * Signs this account in by its phone, as Login does: an account set up before (no new user's page), the only one of
     * the store with its phone (accounts of earlier tests that had it give it up).
     */
    public static void signIn(Map<String, Object> account) throws Exception {
        String phone = (String) account.get("phone");
        for (Map<String, Object> u : Store.USERS.values()) if (u != account && phone.equals(u.get("phone"))) u.put("phone", "");
        account.put("firstlogin", 0);
        signIn(phone);
    }

    private static MotionEvent touch(int action, float x) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
    }

    @Test
    public void phoneAndSmsCodeSignIn() throws Exception {
        sendCode(login, "13600000001", true);   // a phone no account has yet
        await(() -> Index.loginbj == 2);
        assertEquals(Store.userByPhone("13600000001").get("uid"), Index.uid);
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
    public void theCodeStillSignsInAfterTheCountdownEnds() throws Exception {
        sendCode(login, "13600000002", false);   // mistyped at first, and refused
        await(() -> ShadowDialog.getLatestDialog() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        ((EditText) login.findViewById(R.id.log_et_code)).setText(Store.lastSmsCode("13600000002"));
        login.timepicclick = 0;
        click(login.findViewById(R.id.log_mode_one));
        await(() -> Index.loginbj == 2);
        assertEquals(2, Index.loginbj);
        assertEquals(Store.userByPhone("13600000002").get("uid"), Index.uid);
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
