/*
 * Robolectric tests of the gift and candy flows, run against the stubserver Store. Each test makes
 * two fresh users: the signed-in "me", who starts with 100 candies, and "other", who receives.
 * shop() opens GiftShopActivity for other and waits for its gifts to load. pick() taps a gift,
 * presses send on its popup and confirms the dialog. The tests check the sender's balance, the
 * rows added to Store.GIVEN, the Giftphb ranking board and its paging, the avatar tap, the refresh
 * of the gift wall through an activity result, sending candy from the wall, and a purchase refused
 * for lack of candy.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.UserpageTest.signIn;
import static com.ixtezo.activity.KuolieActivityTest.positive;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.Host;
import com.ixtezo.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    /**
     * Live user records from the Store: the tests write coin into them directly and read them back
     * after server calls.
     */
    private Map<String, Object> me, other;

    @Before
    public void start() throws Exception {
        Server.start();
        me = Store.newUser("13900000011");
        other = Store.newUser("13900000012");
        // A known starting balance; the first test's 34 left after one gift means the gift at
        // position 2 costs 66.
        me.put("coin", 100);
    }

    private GiftShopActivity shop() throws Exception {
        return shop(new Intent().putExtra("uid", (String) other.get("uid")));
    }

    private GiftShopActivity shop(Intent intent) throws Exception {
        GiftShopActivity shop = Robolectric.buildActivity(GiftShopActivity.class, intent).setup().get();
        // The gift list loads asynchronously, so the shop is returned only once it has rows.
        await(() -> shop.giftshopRv.getChildCount() > 0);
        return shop;
    }

    private void pick(GiftShopActivity shop, int position) throws Exception {
        RecyclerView rv = shop.giftshopRv;
        // findViewHolderForAdapterPosition only finds rows that have been laid out, so the
        // position must be on screen.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.giftshop_rv_img).performClick();
        // The gift detail is a PopupWindow rather than a dialog, so it is found through the
        // application's shadow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.giftshow_bt_send).performClick();
        positive();
    }

    @Test
    public void buysAGiftWithCandyAndItRanksTheGiver() throws Exception {
        signIn(me);
        GiftShopActivity shop = shop();
        pick(shop, 2);
        // A second confirmation follows the one answered inside pick.
        positive();
        // The purchase is recorded on the server asynchronously; a row in GIVEN means it has
        // landed.
        await(() -> !Store.GIVEN.isEmpty());
        assertEquals(34, me.get("coin"));
        Giftphb phb = Robolectric.buildActivity(Giftphb.class, new Intent().putExtra("uid", (String) other.get("uid"))).setup().get();
        // The board fills its name array after loading, so the test waits for the buyer to reach
        // slot 0.
        await(() -> me.get("name").equals(phb.phbname[0]));
        assertEquals(me.get("name"), phb.phbname[0]);
        assertEquals(7, phb.phbhznum[0]);
    }

    @Test
    public void theGiversBoardTurnsToItsNextPage() throws Exception {
        signIn(me);
        List<Map<String, Object>> givers = new ArrayList<>();
        // Eleven givers; their phone numbers run 11 upward after the 1390000010 prefix, so they
        // never clash with the users the other tests make.
        for (int i = 0; i < 11; i++) {
            givers.add(Store.newUser("139000001" + (10 + i)));
            // Each row holds giver uid, receiver uid, three numbers and today's date. The fifth
            // field falls from 20 to 10, so the eleventh giver sorts last.
            Store.GIVEN.add(new Object[]{givers.get(i).get("uid"), other.get("uid"), 1, 10, 20 - i, LocalDate.now().toString()});
        }
        Giftphb phb = Robolectric.buildActivity(Giftphb.class, new Intent().putExtra("uid", (String) other.get("uid"))).setup().get();
        // The spinner receives its adapter once the board data has loaded, so paging before then
        // would act on nothing.
        await(() -> phb.spinner.getAdapter() != null);
        phb.findViewById(R.id.yxzpforward).performClick();
        // The next page holds only the eleventh giver; its second name slot is left as an empty
        // string.
        await(() -> givers.get(10).get("name").equals(phb.phbname[0]));
        assertEquals(givers.get(10).get("name"), phb.phbname[0]);
        assertEquals("", phb.phbname[1]);
    }

    @Test
    public void aTapOnTheTopGiversAvatarOpensTheirPage() throws Exception {
        signIn(me);
        Map<String, Object> giver = Store.newUser("13900000131");
        Object[] given = {giver.get("uid"), other.get("uid"), 1, 10, 20, LocalDate.now().toString()};
        Store.GIVEN.add(given);
        try {
            Giftphb phb = Robolectric.buildActivity(Giftphb.class, new Intent().putExtra("uid", (String) other.get("uid"))).setup().get();
            // giftphbbj is cleared when the board has loaded, so only then is the avatar in place
            // to be touched.
            await(() -> !phb.giftphbbj);
            int[] at = new int[2];
            phb.phb.getLocationInWindow(at);
            // The touch point 330, 537 is given on a 720-wide layout and scaled to the view. A
            // view 1080 wide gives a scale of 1.5 and a tap at offsets 495, 805.5.
            float scale = phb.phb.getLayoutParams().width / 720f;
            // Down and up at the same point make a tap.
            Host.touch(phb.phb.getRootView(), at[0] + 330 * scale, at[1] + 537 * scale, at[0] + 330 * scale, at[1] + 537 * scale);
            // The board starts Userpage for a result; the test waits until the next started
            // activity is that one.
            await(() -> shadowOf(phb).peekNextStartedActivityForResult() != null && Userpage.class.getName().equals(shadowOf(phb).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
            assertEquals(Userpage.class.getName(), shadowOf(phb).getNextStartedActivityForResult().intent.getComponent().getClassName());
        } finally {
            // The row is removed in finally because GIVEN is static and would otherwise leak into
            // later tests.
            Store.GIVEN.remove(given);
        }
    }

    @Test
    public void theWallShowsTheGiftBoughtFromIt() throws Exception {
        signIn(me);
        GiftWallActivity wall = Robolectric.buildActivity(GiftWallActivity.class, new Intent().putExtra("uid", (String) other.get("uid"))).setup().get();
        wall.giftwallSendgift.performClick();
        // The wall starts the shop for a result; its intent is reused so the shop is built exactly
        // as the wall asked.
        Intent go = shadowOf(wall).getNextStartedActivityForResult().intent;
        GiftShopActivity shop = shop(go);
        pick(shop, 2);
        positive();
        // Index.coin falling below 100 shows the purchase has gone through.
        await(() -> Index.coin < 100);
        shop.back(null);
        // Separately built activities are not linked, so the shop's result is handed to the wall
        // by hand; the wall then reloads.
        shadowOf(wall).receiveResult(go, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        await(() -> wall.giftwallRv.getAdapter().getItemCount() == 1);
        assertEquals(1, wall.giftwallRv.getAdapter().getItemCount());
    }

    @Test
    public void sendsCandyFromTheWall() throws Exception {
        signIn(me);
        GiftWallActivity wall = Robolectric.buildActivity(GiftWallActivity.class, new Intent().putExtra("uid", (String) other.get("uid"))).setup().get();
        wall.giftwallSendcandy.performClick();
        // The amount field is the first child of the dialog's custom frame.
        android.widget.EditText amount = (android.widget.EditText) ((android.view.ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom)).getChildAt(0);
        amount.setText("50");
        positive();
        // The candy amount is confirmed twice, once per dialog.
        positive();
        // The sender ends at 46 while the receiver gains exactly the 50 sent.
        await(() -> Integer.valueOf(46).equals(me.get("coin")));
        assertEquals(46, me.get("coin"));
        assertEquals(50, other.get("coin"));
    }

    @Test
    public void tooFewCandiesSendNothing() throws Exception {
        // 20 candies are below the 66 the gift at position 2 costs.
        me.put("coin", 20);
        signIn(me);
        pick(shop(), 2);
        // A fixed wait gives any stray request time to land before the test checks that nothing
        // changed.
        Thread.sleep(200);
        assertEquals(20, me.get("coin"));
        // No GIVEN row names me as giver.
        assertEquals(0, Store.GIVEN.stream().filter(g -> g[0].equals(me.get("uid"))).count());
    }
}
