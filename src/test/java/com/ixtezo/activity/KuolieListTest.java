/*
 * Tests KuolieList against the stub server, with a freshly signed-in LoginTest account and a
 * second store user. apply opens the request dialog through qdz, confirms the notice and types the
 * text, reusing KuolieActivityTest's dialog helpers. The tests cover listing oneself, being found
 * on tab 1 and sent a friend request by the other user, then ending the listing. They also cover
 * refusing empty text and copying the newcomer notice to the clipboard.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.UserpageTest.signIn;
import static com.ixtezo.activity.KuolieActivityTest.edit;
import static com.ixtezo.activity.KuolieActivityTest.positive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.ixtezo.Host;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class KuolieListTest {
    private Map<String, Object> me, other;

    @Before
    public void start() throws Exception {
        Server.start();
        me = LoginTest.account();
        other = Store.newUser("13900000032");
        LoginTest.signIn(me);   // the account's standing comes with the sign-in
    }

    /**
     * Two positive presses: the first confirms the notice, and the second sends the text typed
     * into the dialog's first EditText.
     */
    private static void apply(KuolieList list, String text) {
        list.qdz(null);
        positive();
        edit(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).setText(text);
        positive();
    }

    @Test
    public void listsMyselfAndSendsAFriendRequest() throws Exception {
        KuolieList list = Robolectric.buildActivity(KuolieList.class).setup().get();
        apply(list, "一起画画吧");
        // listingFlags becomes 1 once the listing is made, and the text is saved on the user's
        // record as friendqdz.
        await(() -> Index.listingFlags == 1);
        assertEquals("一起画画吧", me.get("friendqdz"));
        // The other user signs in before tab 1 is shown, so the listing is seen from another
        // account.
        signIn(other);
        list.setTab(1);
        await(() -> list.recyclerView.getAdapter() != null && list.recyclerView.getAdapter().getItemCount() == 1);
        // Calls the click handler directly with my uid and empty text. Item 0 of its dialog sends
        // the request, which must reach Store.MESSAGES addressed to me.
        list.onAddClick((String) me.get("uid"), "");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> Store.MESSAGES.stream().anyMatch(m -> me.get("uid").equals(m.get("uid"))));
        assertTrue(Store.MESSAGES.stream().anyMatch(m -> me.get("uid").equals(m.get("uid")) && m.get("text").toString().startsWith("好友申请\n" + other.get("uid"))));
        // Signed in as me again, qdz now shows the operations list, whose item 2 ends the listing.
        signIn(me);
        list.qdz(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);   // 结束展示
        positive();
        await(() -> Index.listingFlags == 0);
        assertEquals(0, Index.listingFlags);
    }

    @Test
    public void anEmptyRequestTextIsRefused() throws Exception {
        KuolieList list = Robolectric.buildActivity(KuolieList.class).setup().get();
        apply(list, "");
        // Waits until the progress dialog is gone, then sleeps another 300 ms so a late reply
        // would still land before the checks that no listing was made.
        await(() -> list.progressDialog == null || !list.progressDialog.isShowing());
        Thread.sleep(300);
        assertEquals(0, Index.listingFlags);
        assertFalse(me.containsKey("friendqdz"));
    }

    @Test
    public void theTutorialCopiesOnlyTheNewcomerNotice() throws Exception {
        KuolieList list = Robolectric.buildActivity(KuolieList.class).setup().get();
        Host.tap(list.tabRadioButtons[3]);   // 萌新
        list.tutorialText.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // 复制《新手须知》
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text must start with the notice's title and first line, joined by CR LF;
        // the rest of the text is not checked.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("《漫芽糖新手须知》\r\n欢迎你来到漫芽糖！"));
    }
}
