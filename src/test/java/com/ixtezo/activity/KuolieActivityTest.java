/*
 * Tests KuolieActivity, reached from 我的主页 through 关系墙 and 扩列, against the stub server. Each test
 * starts the server, signs in a fresh LoginTest account and opens the screen. Helpers press the
 * 求带走 button, confirm its notice, type a request and wait until the server's list shows the user.
 * The tests cover ending a listing and making it again, and seeing its operations only as its
 * owner. They also cover applying on the second tab and changing the text, a mentor sending an
 * invitation, and refusing empty text. positive and edit are shared with KuolieListTest.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.UserpageTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.Host;
import com.ixtezo.R;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Kuolie;
import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class KuolieActivityTest {
    private Map<String, Object> me;
    private KuolieActivity kuolie;

    @Before
    public void start() throws Exception {
        Server.start();
        me = LoginTest.account();
        LoginTest.signIn(me);   // the account's standing comes with the sign-in
        kuolie = open();
    }

    /** 我的主页 > 关系墙 > 扩列, on its first tab (带走). */
    static KuolieActivity open() throws Exception {
        Activity page = ScoreTest.open("我的主页");
        Host.tap(page, "关系墙");
        RelationWall wall = Host.next(page, RelationWall.class);
        Host.tap(wall, "扩列");
        return Host.next(wall, KuolieActivity.class);
    }

    private void shifuTab() {
        // Tab 1 is the second tab. The looper is idled so its fragment is in place before a test
        // uses shifuFragment.
        kuolie.kuolieTab.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the 求带走 button (the first tab has the same title). */
    private static void qiuDaizou(KuolieActivity kuolie) throws InterruptedException {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText also matches the tab title, so matches that are not Buttons are
        // removed and the first remaining button is tapped; if none remains, get(0) throws.
        kuolie.getWindow().getDecorView().findViewsWithText(views, "求带走", View.FIND_VIEWS_WITH_TEXT);
        views.removeIf(v -> !(v instanceof Button));
        Host.tap(views.get(0));
    }

    /** 求带走 with its notice's 确定 and the typed text's 发送申请; the server lists the user. */
    private void listMe() throws Exception {
        qiuDaizou(kuolie);
        positive();
        type("一起画画吧");
        // The listing counts as made once daizouFragment's uidList holds the user's uid.
        await(() -> kuolie.daizouFragment.uidList.contains(me.get("uid")));
    }

    /**
     * Presses the latest dialog's positive button, then idles the main looper so the next dialog
     * or callback is in place before the caller continues.
     */
    static void positive() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(String text) {
        // Fills the first EditText found in the latest alert dialog, then confirms it with
        // positive.
        edit(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).setText(text);
        positive();
    }

    static EditText edit(View v) {
        // Depth-first: a group's children are searched before the group itself, and the first
        // EditText found is returned. A tree with no EditText gives null, and the caller's setText
        // then throws.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return v instanceof EditText ? (EditText) v : null;
    }

    @Test
    public void aListingEndsFromItsOperationsAndMayBeMadeAgain() throws Exception {
        listMe();
        qiuDaizou(kuolie);
        ShopTest.click("操作", 2);   // 结束展示
        ShopTest.click("警告", -1);   // 是的
        // The listing has ended once listingFlags falls to 0 and the uid is gone from
        // Kuolie.board("1"); pressing 求带走 again must then show the first-time notice.
        await(() -> Index.listingFlags == 0);
        assertFalse(Kuolie.board("1").contains(me.get("uid")));
        qiuDaizou(kuolie);
        assertTrue(ShopTest.shown("求好友带走说明"));
    }

    @Test
    public void aLiveListingOffersItsOperationsAfterTheNextSignIn() throws Exception {
        listMe();
        // The second account has no listing, so it gets the notice. Signing in as me again must
        // bring back the 操作 dialog for the still-live listing.
        LoginTest.signIn(LoginTest.account());   // another user, not listed
        qiuDaizou(open());
        assertTrue(ShopTest.shown("求好友带走说明"));
        LoginTest.signIn(me);
        qiuDaizou(open());
        assertTrue(ShopTest.shown("操作"));
    }

    @Test
    public void appliesOnTheShifuTabThenChangesTheText() throws Exception {
        shifuTab();
        kuolie.qdz(null);
        positive();
        type("求师傅教画画");
        await(() -> kuolie.shifuFragment.kuolieRvAdapter.getItemCount() == 1);
        // The applied text is stored on the user's store record under baishiqdz.
        assertEquals("求师傅教画画", me.get("baishiqdz"));
        kuolie.qdz(null);
        // A second qdz on an existing application shows a list, and item 1 leads to a new text
        // entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        type("还在等师傅");
        await(() -> "还在等师傅".equals(me.get("baishiqdz")));
        assertEquals("还在等师傅", me.get("baishiqdz"));
    }

    @Test
    public void aListedPupilSeekerGetsAnInvitation() throws Exception {
        shifuTab();
        kuolie.qdz(null);
        positive();
        type("求师傅");
        RecyclerView rv = kuolie.shifuFragment.qiushifuRv;
        // The new application must be first in shifuFragment's uidList before the mentor signs in.
        await(() -> kuolie.shifuFragment.uidList.indexOf(me.get("uid")) == 0);
        Map<String, Object> mentor = Store.newUser("13900000052");
        mentor.put("logindays", 3);   // may take pupils: 3 days signed in, 10 fans
        mentor.put("fansnum", 10);
        signIn(mentor);
        // Measures and lays out the list by hand at 1000 by 2000 so that child 0 exists to be read
        // and clicked.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        android.widget.TextView text = rv.getChildAt(0).findViewById(R.id.qianming);
        await(() -> "求师傅".equals(text.getText().toString()));
        assertEquals("求师傅", text.getText().toString());
        rv.getChildAt(0).findViewById(R.id.favor).performClick();
        positive();
        await(() -> Store.MESSAGES.stream().anyMatch(m -> me.get("uid").equals(m.get("uid"))));
        // The message to the listed user must start with 收徒帖, a newline and the mentor's uid.
        assertTrue(Store.MESSAGES.stream().anyMatch(m -> me.get("uid").equals(m.get("uid")) && m.get("text").toString().startsWith("收徒帖\n" + mentor.get("uid"))));
    }

    @Test
    public void anEmptyRequestIsRefused() throws Exception {
        shifuTab();
        kuolie.qdz(null);
        positive();
        type("");
        await(() -> "无效的信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("无效的信息", ShadowToast.getTextOfLatestToast());
        // Empty text is answered with the 无效的信息 toast, and nothing is stored under baishiqdz.
        assertFalse(me.containsKey("baishiqdz"));
    }
}
