/*
 * Signs a user in, then makes follow and friend-request calls over HTTP as another account. It
 * then checks what reaches the first user's message screens: the text of Xiaoxi's first button,
 * and the 消息中心 list's only message, whose dialog buttons open the leaderboards or accept the
 * friendship.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.Host;
import com.ixtezo.R;

import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** The home screen's message centres (消息, 消息中心) with what other users' doings send a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentresTest {
    /** A call another user's app makes on the stand-in server, as that user. */
    static void as(Map<String, Object> user, String call) throws Exception {
        // Each call already carries its own query, so uid and token are appended with &. The
        // stream is opened and closed only so the request is sent. For example, as(u,
        // "/func/follow?status=1&uidtarget=42") sends that path plus &uid= and &token= with u's
        // values.
        new URL("http://www.service.example:51702" + call + "&uid=" + user.get("uid") + "&token=" + user.get("token")).openStream().close();
    }

    /** Signs in by phone, then opens the 消息中心 entry of the home screen. */
    private static MessageList messageCentre(String phone, Map<String, Object> other, String call) throws Exception {
        LoginTest.signIn(phone);
        // Each call passed here ends in uidtarget=, so the signed-in user's uid completes it.
        as(other, call + Index.uid);
        Activity home = Host.launch();
        Host.tap(home, "消息中心");
        return Host.next(home, MessageList.class);
    }

    /** The dialog of the list's only message, opened as a tap on it does. */
    private static AlertDialog open(MessageList list) throws Exception {
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Exactly one row is awaited, since each test's setup leaves one message for this user.
        await(() -> rv.getChildCount() == 1);
        LoginTest.click(rv.getChildAt(0).findViewById(R.id.namelinear));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewFanMakesARankingNoticeThatXiaoxiShowsWithItsText() throws Exception {
        LoginTest.signIn("13700019001");
        as(Store.newUser("13700019002"), "/func/follow?status=1&uidtarget=" + Index.uid);
        Activity home = Host.launch();
        Host.tap(home, "消息");
        Xiaoxi xiaoxi = Host.next(home, Xiaoxi.class);
        Button first = xiaoxi.findViewById(R.id.xiaoxi1);
        // Polls until the button shows the notice's title with the 未读: prefix, which is the sign
        // that the list has loaded.
        await(() -> first.getText().toString().equals("未读:通知：排行榜名次变化"));
        LoginTest.click(first);
        String text = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The text is also passed as the assertion message, so a failure shows what arrived.
        assertTrue(text, text.startsWith("您在人气榜的名次变为第"));
    }

    @Test
    public void theRankingNoticeOpensTheLeaderboards() throws Exception {
        MessageList list = messageCentre("13700019003", Store.newUser("13700019004"), "/func/follow?status=1&uidtarget=");
        // The ranking notice's neutral button starts RankList.
        LoginTest.click(open(list).getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals(RankList.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFriendRequestFromTheFriendMakingBoardsIsAccepted() throws Exception {
        Map<String, Object> other = Store.newUser("13700019006");
        MessageList list = messageCentre("13700019005", other, "/func/friend/request?status=1&keywords=hi&uidtarget=");
        // The negative button accepts the request.
        LoginTest.click(open(list).getButton(DialogInterface.BUTTON_NEGATIVE));
        // Friendships are stored as "a b" strings, and the accept records both directions, so one
        // is awaited and the other asserted.
        await(() -> Store.FRIENDS.contains(Index.uid + " " + other.get("uid")));
        assertTrue(Store.FRIENDS.contains(other.get("uid") + " " + Index.uid));
    }
}
