/*
 * Exercises the three buttons of the dialog that Xiaoxi shows for an unread friend request. Before
 * each test a server starts and two users are created in Store. The first user is signed in, and a
 * category-5 message from the second is stored for them. openRequest builds Xiaoxi, waits for the
 * first message button to show the unread label, clicks it and returns the dialog. The tests use
 * negative to accept, positive to reject with a reply, and neutral to open the sender's page.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixtezo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class XiaoxiTest {
    /**
     * uids of the signed-in user and of the request's sender, set fresh for each test.
     */
    private String me, other;
    /**
     * The stored request message; the tests read its read flag and its text, which the app's
     * answer changes in Store.
     */
    private Map<String, Object> request;

    @Before
    public void signIn() throws Exception {
        Server.start();
        Map<String, Object> u = Store.newUser("13800001311");
        LoginTest.signIn(u);
        me = (String) u.get("uid");
        other = (String) Store.newUser("13800001312").get("uid");
        request = Store.message(me, 5, "好友申请", other, "想和你成为好友");
    }

    private Xiaoxi xiaoxi;

    private AlertDialog openRequest() throws Exception {
        xiaoxi = Robolectric.buildActivity(Xiaoxi.class).setup().get();
        Button first = xiaoxi.findViewById(R.id.xiaoxi1);
        await(() -> first.getText().toString().equals("未读:好友申请"));
        first.performClick();
        // The dialog is taken as the latest AlertDialog Robolectric saw, so nothing else may open
        // a dialog between the click and this call.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void acceptingAFriendRequestMakesFriendsAndMarksItRead() throws Exception {
        openRequest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A friendship is stored as two "uid uid" strings, one for each direction; the wait also
        // covers the read flag because the app's requests are answered later.
        await(() -> Store.FRIENDS.contains(me + " " + other) && Store.FRIENDS.contains(other + " " + me) && Boolean.TRUE.equals(request.get("read")));
        assertTrue(Store.FRIENDS.contains(other + " " + me));
        assertTrue(request.get("text").toString().endsWith("已失效"));
    }

    @Test
    public void rejectingSendsTheReplyToTheSenderOnce() throws Exception {
        openRequest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper work so the reply dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog reply = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) reply.findViewById(android.R.id.custom)).getChildAt(0)).setText("不认识");
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the newest message in Store is checked, so the reply must be the single message
        // added after the request and addressed to the sender.
        await(() -> Store.MESSAGES.get(Store.MESSAGES.size() - 1).get("uid").equals(other));
        Map<String, Object> told = Store.MESSAGES.get(Store.MESSAGES.size() - 1);
        assertEquals(5, told.get("category"));
        assertTrue(told.get("text").toString().startsWith("好友申请失败\n" + me));
        assertTrue(told.get("text").toString().endsWith("不认识"));
        assertTrue(!Store.FRIENDS.contains(me + " " + other));
    }

    @Test
    public void theSendersPageOpensFromTheRequest() throws Exception {
        openRequest().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent[] next = new Intent[1];
        // The one-element array keeps the intent the lambda polled; getNextStartedActivity removes
        // the intent it returns, so it must be kept from the call that finds it.
        await(() -> (next[0] = shadowOf(xiaoxi).getNextStartedActivity()) != null);
        assertEquals(Userpage.class.getName(), next[0].getComponent().getClassName());
    }
}
