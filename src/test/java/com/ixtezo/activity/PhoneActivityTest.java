/*
 * Binds and unbinds a phone number on the phone screen against the stub server. sendCode types a
 * number, taps send and passes the slider captcha using the expected position in the Store. It
 * then hands the captcha's result back to the phone screen and idles the looper, leaving the SMS
 * code in the Store for the caller to type. The tests bind a number, bind after the countdown,
 * refuse a number held by another account, and unbind.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixtezo.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PhoneActivityTest {
    /** Asks for a code for the phone through the slider captcha, then types the code the server sent. */
    private static PhoneActivity sendCode(String phone) throws Exception {
        PhoneActivity screen = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.phone_et)).setText(phone);
        // Cleared so that the only entry after the tap is this captcha's.
        Store.CAPTCHAS.clear();
        LoginTest.click(screen.findViewById(R.id.send_tv));
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        CaptchaActivity captcha = Robolectric.buildActivity(CaptchaActivity.class, intent).setup().get();
        long t = SystemClock.uptimeMillis();
        // Retries the press until dispatchTouchEvent returns true, meaning the view accepted it.
        UserpageTest.await(() -> captcha.captchaview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0)));
        // The Store's value is used as a percent of the view's width: a value of 40 on a 1000
        // pixel view releases at 400.
        int x = Store.CAPTCHAS.values().iterator().next() * captcha.captchaview.getWidth() / 100;
        captcha.captchaview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        UserpageTest.await(captcha::isFinishing);
        // Delivers the captcha's result code to the phone screen with no data, as the system
        // would.
        shadowOf(screen).receiveResult(intent, shadowOf(captcha).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void bindsAPhoneNumber() throws Exception {
        LoginTest.signIn("13900000041");
        PhoneActivity screen = sendCode("13900000042");
        ((EditText) screen.findViewById(R.id.code_et)).setText(Store.lastSmsCode("13900000042"));
        LoginTest.click(screen.findViewById(R.id.ok_btn));
        UserpageTest.await(() -> Index.phonenumber.equals("13900000042"));
        assertEquals("13900000042", Store.USERS.get(Index.uid).get("phone"));
    }

    @Test
    public void theCodeStillBindsAfterTheCountdownEnds() throws Exception {
        LoginTest.signIn("13900000048");
        PhoneActivity screen = sendCode("13900000049");
        // Moves the looper clock 61 seconds ahead so the send countdown has run out before the
        // code is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        ((EditText) screen.findViewById(R.id.code_et)).setText(Store.lastSmsCode("13900000049"));
        LoginTest.click(screen.findViewById(R.id.ok_btn));
        UserpageTest.await(() -> Index.phonenumber.equals("13900000049"));
        assertEquals("13900000049", Store.USERS.get(Index.uid).get("phone"));
    }

    @Test
    public void aNumberBoundElsewhereIsRefused() throws Exception {
        LoginTest.signIn("13900000043");
        // Signing in the second phone leaves the first number bound to another account.
        LoginTest.signIn("13900000044");
        sendCode("13900000043");
        // Refused right after the captcha, before any code is typed.
        assertEquals("该手机号已绑定，请重新输入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unbindsThePhoneNumber() throws Exception {
        LoginTest.signIn("13900000045");
        PhoneActivity screen = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        LoginTest.click(screen.findViewById(R.id.relieve_btn));
        // Confirms the unbind dialog; the Store's phone is then the empty string.
        LoginTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        UserpageTest.await(() -> Index.phonenumber.isEmpty());
        assertEquals("", Store.USERS.get(Index.uid).get("phone"));
    }
}
