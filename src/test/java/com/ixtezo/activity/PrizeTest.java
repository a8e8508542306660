/*
 * Robolectric tests for the Prize screen, run with a signed-in user who holds 150 candy. Each test
 * first waits for the dialog titled 提示 that the screen raises on opening. One test draws from that
 * dialog. The other tests put a won prize into Store.PRIZES, open its claim form from the winners
 * popup, fill it in and submit it. The assertions then read the stub store's own maps, so they see
 * the fields the server saved.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.ShopTest.dialog;
import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ixtezo.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PrizeTest {
    /**
     * The signed-in user's record. After a draw, the tests read prizecount and coin from it and
     * expect the new values.
     */
    Map<String, Object> user;
    Prize prize;

    @Before
    public void open() throws Exception {
        user = ShopTest.signIn(150);
        prize = Robolectric.buildActivity(Prize.class).setup().get();
        await(() -> ShopTest.shown("提示"));
    }

    /**
     * Reads the screen's private popupWindow field by reflection and returns the popup's content
     * view. It throws while the popup is null, which is why the wait in openForm catches
     * exceptions.
     */
    View popup() throws Exception {
        java.lang.reflect.Field f = Prize.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        return ((PopupWindow) f.get(prize)).getContentView();
    }

    /** A prize won earlier, of this kind (2 goods, 3 game), then its form opened from the winners list. */
    Map<String, Object> openForm(int tag) throws Exception {
        // Builds the prize record the way the stub server keeps it. Tag 2 leads to the address
        // form and tag 3 to the game-id form.
        Map<String, Object> won = new LinkedHashMap<>();
        // The id follows the number of stored prizes: with none stored, the new one gets 1.
        won.put("id", Store.PRIZES.size() + 1);
        won.put("uid", user.get("uid"));
        won.put("tag", tag);
        won.put("text", "手办");
        Store.PRIZES.add(won);
        // Opens the winners list, which shows this user's stored prizes.
        prize.jilu.performClick();
        // Polls until the popup holds its list. Any exception thrown before then, such as a null
        // popup, counts as not ready.
        await(() -> { try { return popup() != null && popup().findViewById(R.id.gwhy_rv) != null; } catch (Exception e) { return false; } });
        ViewGroup list = popup().findViewById(R.id.gwhy_rv);
        // Without a measure and layout pass the list has no child rows, and the getChildAt(0)
        // below would return null.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        // Runs the posted UI work so the claim form is showing before the caller fills it in.
        shadowOf(Looper.getMainLooper()).idle();
        return won;
    }

    @Test
    public void aDrawCostsCandy() throws Exception {
        // On this dialog the negative button is the one that starts the draw.
        dialog("提示").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The coin value changes only once the server has answered the draw.
        await(() -> Index.coin != 150);
        // After one draw the stored user shows one prize drawn, and the app's coin value matches
        // the stored one.
        assertEquals(1, user.get("prizecount"));
        assertEquals(user.get("coin"), Index.coin);
    }

    @Test
    public void theWinnersAddressIsKept() throws Exception {
        // Tag 2 opens the address form.
        Map<String, Object> won = openForm(2);
        ((EditText) popup().findViewById(R.id.addressmes_address)).setText("北京路1号");
        ((EditText) popup().findViewById(R.id.addressmes_name)).setText("小明");
        ((EditText) popup().findViewById(R.id.addressmes_phone)).setText("13800000000");
        popup().findViewById(R.id.addressmes_finish).performClick();
        // Waits for the submitted form to reach the stored prize record.
        await(() -> won.containsKey("address"));
        assertEquals("北京路1号", won.get("address"));
        assertEquals("13800000000", won.get("phonenumber"));
    }

    @Test
    public void theWinnersGameIdIsKept() throws Exception {
        // Tag 3 opens the game-id form.
        Map<String, Object> won = openForm(3);
        ((EditText) popup().findViewById(R.id.gameidmes_gameid)).setText("game42");
        popup().findViewById(R.id.gameidmes_finish).performClick();
        await(() -> won.containsKey("game_id"));
        assertEquals("game42", won.get("game_id"));
    }

    @Test
    public void anAddressTooLongIsNotSent() throws Exception {
        Map<String, Object> won = openForm(2);
        ((EditText) popup().findViewById(R.id.addressmes_address)).setText(new String(new char[46]).replace('\0', '路'));
        popup().findViewById(R.id.addressmes_finish).performClick();
        // Idling lets the refusal toast appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("地址请输入45个之内 姓名或电话输入15个之内", ShadowToast.getTextOfLatestToast());
        // The stored prize got no address, so nothing was sent.
        assertTrue(!won.containsKey("address"));
    }
}
