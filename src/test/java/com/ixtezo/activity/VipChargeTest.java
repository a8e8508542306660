/*
 * Robolectric tests of VipCharge. A three-month plan paid with money creates an order on the stub
 * server that fails, and VIP stays unchanged. A month bought with candy grants VIP. Unticking the
 * terms box stops payment with a toast. The payment dialogs are handled with ShopTest.click, and
 * the results are checked against Index.huiyuan and the server's user map.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.ShopTest.click;
import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtezo.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class VipChargeTest {

    @Test
    public void threeMonthsPaidWithMoneyStayUnpaidAndVipUnchanged() throws Exception {
        // The account has no candy, so only the money path is possible.
        Map<String, Object> user = ShopTest.signIn(0);
        VipCharge vip = Robolectric.buildActivity(VipCharge.class).setup().get();
        int orders = Store.ORDERS.size();
        // The main looper is idled after the tap, so the selection is applied before paying.
        vip.findViewById(R.id.three_month).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        vip.vipChongzhi.performClick();
        // Item 1 of 开通会员 is the money payment.
        click("开通会员", 1);
        await(() -> Store.ORDERS.size() > orders && "failed".equals(Store.ORDERS.get(orders).get("status")));
        // The three-month order is recorded with an amount of 16.
        assertEquals(16, Store.ORDERS.get(orders).get("amount"));
        assertEquals("failed", Store.ORDERS.get(orders).get("status"));
        assertEquals(0, Index.huiyuan);
        assertEquals(0, user.get("vip"));
    }

    @Test
    public void aMonthOfVipBoughtWithCandy() throws Exception {
        // With 10000 candy, confirming 糖果充值会员 grants one month and leaves 0 candy, so a month
        // costs 10000.
        Map<String, Object> user = ShopTest.signIn(10000);
        VipCharge vip = Robolectric.buildActivity(VipCharge.class).setup().get();
        vip.vipCandyChongzhi.performClick();
        click("糖果充值会员", -1);
        await(() -> Index.huiyuan == 1);
        assertEquals(1, Index.huiyuan);
        assertEquals(1, user.get("vip"));
        assertEquals(0, user.get("coin"));
    }

    @Test
    public void noPaymentWithoutAgreeingToTheTerms() throws Exception {
        ShopTest.signIn(0);
        VipCharge vip = Robolectric.buildActivity(VipCharge.class).setup().get();
        int orders = Store.ORDERS.size();
        // A single tap leaves the terms box unticked, as the toast below shows.
        vip.vipCb.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        vip.vipChongzhi.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请勾选用户服务协议", ShadowToast.getTextOfLatestToast());
        // No order is created when the terms are not accepted.
        assertEquals(orders, Store.ORDERS.size());
    }
}
