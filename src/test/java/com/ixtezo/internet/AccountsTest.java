package com.ixtezo.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtezo.App;
import com.ixtezo.internet.bean.log.CaptchaBean;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private Object reply;

    @Before
    public void start() throws Exception {
        Server.start();
    }

    private <T> T await() throws InterruptedException {
        for (int i = 0; i < 500 && reply == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        T t = (T) reply;
        reply = null;
        return t;
    }

    @Test
    public void sliderOnTheHoleSendsAnSmsCodeOnce() throws Exception {
        HttpServer.getCaptchaUrl(this::set);
        CaptchaBean captcha = await();
        int hole = Store.CAPTCHAS.get(captcha.getToken());
        HttpServer.sendVerificationCode("13800000001", captcha.getToken(), hole + 2, this::set);
        assertEquals(66, this.<ResultBean>await().getReturn_code());
        assertTrue(Store.lastSmsCode("13800000001").matches("\\d{6}"));
        HttpServer.sendVerificationCode("13800000001", captcha.getToken(), hole, this::set);
        assertEquals(ReturnCode.VERIFY_ERR_TOKEN, this.<ResultBean>await().getReturn_code());
    }

    @Test
    public void userPageCommandAnswersWhetherTheUserExists() throws Exception {
        String uid = (String) Store.newUser("13800000002").get("uid");
        assertEquals(21, App.getInstance().netgetuserpage(uid));
        assertEquals(22, App.getInstance().netgetuserpage(uid + "x"));
    }

    private <T> void set(T t) {
        reply = t;
    }
}
