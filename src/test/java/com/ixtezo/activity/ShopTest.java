/*
 * Robolectric tests of the Shop activity, built directly, against a stub server account that holds
 * 1000 candy. The static helpers signIn, dialog, shown and click are also used by the other shop,
 * VIP and video tests. They find an AlertDialog by its title among the dialogs Robolectric has
 * shown, then press its positive button or pick a list item, and idle the main looper so the
 * effects run. Assertions compare Index fields with the server's user map after await.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.File;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * The server's record for the account signed in by open(). It is a live map, so the server's
     * updates to coin, guajian and buqiancard show up here.
     */
    Map<String, Object> user;
    Shop shop;

    /** A new account with this much candy, signed in through Login. */
    static Map<String, Object> signIn(int coin) throws Exception {
        // LoginTest.account supplies a new account record. The coin is set before sign-in so the
        // app loads it at login.
        Map<String, Object> u = LoginTest.account();
        u.put("coin", coin);
        LoginTest.signIn(u);
        return u;
    }

    /** The shown dialog with this title. */
    static AlertDialog dialog(String title) {
        // Dialogs posted to the main looper only appear after it is idled, so idling has to come
        // before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only AlertDialogs that are still showing and whose title matches exactly are
            // accepted. The first such dialog in shown order wins.
            if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) return (AlertDialog) d;
        }
        // This fails the calling test instead of returning null, so dialog never returns null.
        throw new AssertionError("no dialog " + title);
    }

    /**
     * Returns true when a dialog with this title is showing, and false instead of failing the test
     * when none is.
     */
    static boolean shown(String title) {
        try {
            return dialog(title) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    /**
     * An item below 0 presses the positive button. Any other value picks that list item, so
     * click("充值糖果", 1) chooses the second entry.
     */
    static void click(String title, int item) {
        AlertDialog d = dialog(title);
        if (item < 0) d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else shadowOf(d).clickOnItem(item);
        // Idling here runs the click's handlers before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void open() throws Exception {
        user = signIn(1000);
        shop = Robolectric.buildActivity(Shop.class).setup().get();
        // The clickListener tests expect the pendant list to be loaded, so setup waits for at
        // least one item.
        await(() -> shop.guajianRv.getAdapter().getItemCount() > 0);
    }

    @Test
    public void vipOpensTheVipPage() {
        shop.userVip.performClick();
        // The VIP button only starts VipCharge, which is checked through the next started intent.
        assertEquals(VipCharge.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPendantBoughtWithCandyIsWorn() throws Exception {
        // Position 0 is a pendant not yet owned, so tapping it asks to buy it through the 购买挂件
        // dialog.
        shop.clickListener.onClick(null, 0);
        click("购买挂件", -1);
        // Candy falls from 1000 to 500, so the first pendant costs 500.
        await(() -> Index.coin == 500);
        assertEquals(500, user.get("coin"));
        // The picture of pendant 1, the one at position 0, is deleted so that the next wear has to
        // write it again.
        File picture = new File(Index.getSDPath() + "//guajian/1");
        picture.delete();
        // Tapping a pendant already owned wears it instead of offering to buy it.
        shop.clickListener.onClick(null, 0);
        await(() -> Index.guajian == 1 && picture.exists());
        assertEquals(1, user.get("guajian"));
        assertTrue(picture.exists());
    }

    @Test
    public void aPendantCostingMoreThanTheCandyIsNotBought() throws Exception {
        // Position 2 costs more than the 1000 candy held, so confirming leaves both the candy and
        // the list of owned pendants unchanged.
        shop.clickListener.onClick(null, 2);
        click("购买挂件", -1);
        assertEquals(1000, Index.coin);
        assertEquals(java.util.List.of(), user.get("guajianarray"));
    }

    @Test
    public void aRepairCardBoughtWithCandyIsUsed() throws Exception {
        shop.buybuqian(null);
        // Item 0 of 购买补签 followed by confirmation uses up all 1000 candy for one card.
        click("购买补签", 0);
        click("购买补签卡", -1);
        await(() -> Index.buqiancard == 1);
        assertEquals(0, user.get("coin"));
        assertEquals(1, user.get("buqiancard"));
        // Using the card brings buqiancard back to 0 and Index.qdnum to 2.
        shop.usebuqian(null);
        click("使用补签卡", -1);
        await(() -> Index.buqiancard == 0);
        assertEquals(2, Index.qdnum);
        assertEquals(0, user.get("buqiancard"));
    }

    @Test
    public void candyPaidWithMoneyStaysUnpaid() throws Exception {
        int orders = Store.ORDERS.size();
        shop.chongzhi(null);
        // Item 1 is the money payment. The order is recorded at index orders and then marked
        // "failed", while the candy stays at 1000.
        click("充值糖果", 1);
        await(() -> Store.ORDERS.size() > orders && "failed".equals(Store.ORDERS.get(orders).get("status")));
        assertEquals("failed", Store.ORDERS.get(orders).get("status"));
        assertEquals(1000, Index.coin);
        assertEquals(1000, user.get("coin"));
    }

    @Test
    public void noPaymentWithoutSigningIn() throws Exception {
        int orders = Store.ORDERS.size();
        // After signing out, no order reaches the server, and a 提示 dialog is shown in its place.
        SetTest.signOut();
        shop.chongzhi(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(orders, Store.ORDERS.size());
        assertNotNull(dialog("提示"));
    }
}
