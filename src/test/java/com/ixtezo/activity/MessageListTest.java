package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/**
 * Covers MessageList. The setup signs in a fresh account and gives it a type 2 notice and a type 5
 * friend request from a second account, then shows the list with both rows. The tests check tab
 * filtering and the 未读： prefix that goes once a message is read. They also check that accepting
 * makes friends and marks the request 已失效, that rejecting sends the chosen reply, that an answered
 * request offers no answer, and that the sender's page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
    private String me, other;
    private Map<String, Object> notice, request;
    private MessageList list;
    private RecyclerView rv;

    @Before
    public void signIn() throws Exception {
        Server.start();
        Map<String, Object> u = Store.newUser("13800001341");
        LoginTest.signIn(u);
        me = (String) u.get("uid");
        other = (String) Store.newUser("13800001342").get("uid");
        notice = Store.message(me, 2, "通知：欢迎", "manyatang", "欢迎来到这里");
        request = Store.message(me, 5, "好友申请", other, "想和你成为好友");
        show();
    }

    /**
     * Builds a new MessageList over the store's current messages and waits for both rows. The
     * answered-request test calls it again after editing the request.
     */
    private void show() throws Exception {
        list = Robolectric.buildActivity(MessageList.class).setup().get();
        rv = list.findViewById(R.id.recyclerView);
        await(() -> rv.getChildCount() == 2);
    }

    private String title(int row) {
        return ((TextView) rv.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    private AlertDialog open(int row) throws Exception {
        rv.getChildAt(row).findViewById(R.id.namelinear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aTabShowsItsCategoryOnly() throws Exception {
        // In the unfiltered list, row 0 is the friend request and row 1 the notice.
        assertEquals("未读：好友申请", title(0));
        // tabradiobutton5 narrows the list to the friend request and tabradiobutton2 to the
        // notice, each down to one row.
        list.findViewById(R.id.tabradiobutton5).performClick();
        await(() -> rv.getChildCount() == 1 && title(0).contains("好友申请"));
        list.findViewById(R.id.tabradiobutton2).performClick();
        await(() -> rv.getChildCount() == 1 && title(0).contains("通知"));
        assertEquals("未读：通知：欢迎", title(0));
    }

    @Test
    public void readingAMessageMarksItRead() throws Exception {
        AlertDialog d = open(1);
        assertEquals("欢迎来到这里", shadowOf(d).getMessage().toString());
        await(() -> Boolean.TRUE.equals(notice.get("read")));
        // Once the message is read, row 1 drops its 未读： prefix.
        assertEquals("通知：欢迎", title(1));
    }

    @Test
    public void acceptingAFriendRequestMakesFriends() throws Exception {
        open(0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> Store.FRIENDS.contains(me + " " + other));
        // Accepting appends 已失效 to the request's text on its own line.
        assertTrue(request.get("text").toString().endsWith("已失效"));
    }

    @Test
    public void rejectingSendsTheChosenReply() throws Exception {
        open(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 is the second reply the rejection offers. It must arrive as the newest store
        // message addressed to the sender.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await(() -> Store.MESSAGES.get(Store.MESSAGES.size() - 1).get("uid").equals(other));
        assertTrue(Store.MESSAGES.get(Store.MESSAGES.size() - 1).get("text").toString().endsWith("你好，我最近比较忙，抱歉啊"));
        // A rejection leaves the two accounts without a friendship.
        assertTrue(!Store.FRIENDS.contains(me + " " + other));
    }

    @Test
    public void anAnsweredRequestOffersNoAnswer() throws Exception {
        // A request whose text ends in a 已失效 line counts as answered. show() rebuilds the list so
        // it reads the changed text, and the dialog's negative button then has empty text.
        request.put("text", request.get("text") + "\n已失效");
        show();
        assertEquals(0, open(0).getButton(DialogInterface.BUTTON_NEGATIVE).getText().length());
    }

    @Test
    public void theSendersPageOpens() throws Exception {
        // The row's tx view starts Userpage. The start is polled because it may be posted.
        rv.getChildAt(0).findViewById(R.id.tx).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
        assertEquals(Userpage.class.getName(), next[0].getComponent().getClassName());
    }
}
