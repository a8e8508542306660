/*
 * Robolectric tests that start from the home screen launched by Host, tap its 抽奖 and 商店 entries by
 * label, and pick up each opened activity with Host.next. Each test signs in first. It then reads
 * the account's record from the stub Store and compares it with the app's static Index fields. The
 * tests see the app's changes in that record, so the map is live and shared with the stub server.
 * Network results arrive asynchronously, so every check is preceded by await, which idles the main
 * looper until the condition holds or time runs out.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.Host;
import com.ixtezo.R;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** The home screen's 抽奖 and 商店: a limited pendant won in the draw is worn, a video watched earns candy, candy paid by WeChat stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ShopFromHomeTest {
    /** The message of the dialog shown last. */
    private static String latest() {
        // The latest dialog may not exist yet, so this returns an empty string rather than null,
        // and callers can use startsWith or equals without checking.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog without a message gives the text "null" here, through String.valueOf on a null
        // CharSequence.
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    @Test
    public void aPendantWonInTheDrawIsWornFromTheShop() throws Exception {
        // The record starts with 15000 candy so that every draw in the loop can be paid for.
        Map<String, Object> me = Store.newUser("13700019021");
        me.put("coin", 150 * 100);
        LoginTest.signIn("13700019021");
        Activity home = Host.launch();
        // This is the live list in the server's record, so the loop condition sees a pendant as
        // soon as the server adds it.
        @SuppressWarnings("unchecked") List<Integer> owned = (List<Integer>) me.get("guajianarray");
        // The loop stops after 100 draws at most, so the test always ends. If no pendant was won
        // by then, owned.get(0) below throws and the test fails.
        for (int draw = 0; draw < 100 && owned.isEmpty(); draw++) {   // each draw wins one of 4 limited pendants at 4 in 18
            Host.tap(home, "抽奖");
            Prize prize = Host.next(home, Prize.class);
            await(() -> latest().startsWith("今日抽奖次数已用完"));
            // A fresh record may have no prizecount, which counts as 0. The local copy is needed
            // because the lambda below can only capture an effectively final value.
            int drawn = (Integer) me.getOrDefault("prizecount", 0);
            LoginTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
            // Both sides must agree before the next draw: the server's prizecount has grown by
            // exactly one, and its coin equals Index.coin.
            await(() -> me.getOrDefault("prizecount", 0).equals(drawn + 1) && me.get("coin").equals(Index.coin));
            // Finishing this Prize lets the next iteration's Host.next find the new one.
            prize.finish();
        }
        // Pendants are numbered from 1, so pendant won sits at adapter position won - 1. For
        // example, pendant 3 is row 2.
        int won = owned.get(0);
        // Signing in and launching again reloads the account, so the shop's list includes the
        // pendant just won.
        LoginTest.signIn("13700019021");   // the next start of the app
        home = Host.launch();
        Host.tap(home, "商店");
        Shop shop = Host.next(home, Shop.class);
        RecyclerView pendants = shop.guajianRv;
        // findViewHolderForAdapterPosition returns null until the row is bound, so the looper is
        // idled until it is.
        PaperWallTest.idle(pendants, () -> pendants.findViewHolderForAdapterPosition(won - 1) != null);
        LoginTest.click(pendants.findViewHolderForAdapterPosition(won - 1).itemView.findViewById(R.id.guajianrv_bt_buy));
        await(() -> Index.guajian == won);
        // The pendant must be worn in both places: Index.guajian in the app and guajian in the
        // server's record.
        assertEquals(won, me.get("guajian"));
    }

    @Test
    public void aVideoEarnsCandyOnceTheHomeIsAllowedTheStorage() throws Exception {
        Map<String, Object> me = LoginTest.account();
        LoginTest.signIn(me);   // agrees to the privacy policy on the way
        Activity home = Host.launch();
        // This grants the storage permission the home screen asks for.
        Host.allow(home);
        await(() -> App.adPermission && App.sdkInitFlag);   // the app's settings and the ad SDK, both at the start
        Host.tap(home, "商店");
        Shop shop = Host.next(home, Shop.class);
        // Any adgettangguo flag file left by an earlier test is removed before the video is
        // watched.
        new File(Index.getSDPath() + "//flag/adgettangguo").delete();
        LoginTest.click(shop.findViewById(R.id.video));   // 看视频赚糖果
        // Passing -1 presses the positive button of the 提示 dialog.
        ShopTest.click("提示", -1);
        await(() -> Index.coin > 0);
        // The app's candy count must match the count the server stored.
        assertEquals(Index.coin, me.get("coin"));
    }

    @Test
    public void candyPaidByWechatIsRefusedAndStaysUnpaid() throws Exception {
        LoginTest.signIn("13700019022");
        // signIn has set Index.uid, and that uid is the key of this account's server record.
        Map<String, Object> me = Store.USERS.get(Index.uid);
        // The new order will be appended at this index.
        int orders = Store.ORDERS.size();
        Activity home = Host.launch();
        Host.tap(home, "商店");
        Shop shop = Host.next(home, Shop.class);
        LoginTest.click(shop.findViewById(R.id.user_chongzhi));
        // Item 0 of the 充值糖果 list is the WeChat payment.
        ShopTest.click("充值糖果", 0);
        await(() -> latest().equals("系统出错，支付失败"));
        assertEquals("系统出错，支付失败", latest());
        // The order is left in "created" and never paid, so neither the server nor the app gains
        // any candy.
        assertEquals("created", Store.ORDERS.get(orders).get("status"));
        assertEquals(0, me.get("coin"));
        assertEquals(0, Index.coin);
    }
}
