/*
 * Drives the private-chat list reached from the home screen (Index), using the chat client and the
 * stub server. Tests sign in and connect the chat, then deliver a message with
 * RongIMClient.receive. They open ConversationListActivity from the intent started by the home's
 * sixin button, then check the rows, removal by long press, the notice for an account with chat
 * off, sending past the stranger limit, and the case without a token. Row reads start at position
 * 1, below the list's header. Every read comes after an await, because connecting and loading
 * finish asynchronously.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.BqmmConversationActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixtezo.App;
import com.ixtezo.Host;
import com.ixtezo.R;
import com.ixtezo.rongcloud.RongCouldApi;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ConversationListActivityTest {
    @Test
    public void theListShowsTheLastMessageAndLongPressRemovesTheConversation() throws Exception {
        Index index = (Index) Host.launch();
        signIn("13800001304");
        index.onConnectClick(index, 0, "");
        // Connecting does not finish inside onConnectClick, so the test polls App.rongconnectflag
        // before sending anything.
        await(() -> App.rongconnectflag);
        String other = (String) Store.newUser("13800001305").get("uid");
        Message m = Message.obtain(other, Conversation.ConversationType.PRIVATE, TextMessage.obtain("在吗"));
        // The sender id is set to the other user, so the list files the message as received from
        // that conversation partner.
        m.setSenderUserId(other);
        RongIMClient.receive(m);
        index.findViewById(R.id.sixin).performClick();
        // Pressing sixin only queues an intent. The intent is resolved through the package manager
        // to check that it targets ConversationListActivity.
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(ConversationListActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.conversationlist);
        // Waits until row 1, the first row under the header, is the conversation with the other
        // user.
        await(() -> rows.getCount() > 1 && ((UIConversation) rows.getItemAtPosition(1)).getConversationTargetId().equals(other));
        View row = rows.getAdapter().getView(1, null, rows);
        // The row's text is reached by position in its view tree: second child of the row, then
        // that child's second child. A change to the row layout breaks this lookup.
        assertEquals("在吗", ((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(1)).getText().toString());
        // A long press on row 1 opens an options dialog, and its item 1 is taken here as the
        // removal choice.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Waits until the list has shrunk or row 1 holds someone else. The loop below then checks
        // that no row points to the other user.
        await(() -> rows.getCount() < 2 || !((UIConversation) rows.getItemAtPosition(1)).getConversationTargetId().equals(other));
        for (int i = 1; i < rows.getCount(); i++) assertFalse(other.equals(((UIConversation) rows.getItemAtPosition(i)).getConversationTargetId()));
    }

    @Test
    public void aNewAccountsChatIsOffAndTheHomeSaysHowToTurnItOn() throws Exception {
        // A new account from LoginTest.account() has chat off, so sixin shows an alert with the
        // how-to-enable text instead of starting the list.
        LoginTest.signIn(LoginTest.account());
        Index index = (Index) Host.launch();
        index.findViewById(R.id.sixin).performClick();
        assertEquals("您的私信功能处于关闭状态，如需打开，请在‘设置-其他设置-私信开启设置’中进行操作。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aStrangerWhoWroteBackIsWrittenToPastTheLimit() throws Exception {
        // Setting chatOpen to 1 before sign-in turns chat on, so the sign-in itself connects, as
        // the wait below relies on.
        Store.newUser("13700019011").put("chatOpen", 1);
        LoginTest.signIn("13700019011");
        Map<String, Object> me = Store.USERS.get(Index.uid), other = Store.newUser("13700019012");
        await(() -> me.get("uid").equals(RongIMClient.getInstance().getCurrentUserId()));   // the sign-in connects the chat
        // Three stranger sends from this user are recorded on the server, reaching the limit. One
        // send back from the other user follows.
        for (int i = 0; i < 3; i++) MessageCentresTest.as(me, "/func/chat/sendstranger?uidtarget=" + other.get("uid"));
        MessageCentresTest.as(other, "/func/chat/sendstranger?uidtarget=" + me.get("uid"));
        Message m = Message.obtain((String) other.get("uid"), Conversation.ConversationType.PRIVATE, TextMessage.obtain("好呀"));
        m.setSenderUserId((String) other.get("uid"));
        RongIMClient.receive(m);
        Activity home = Host.launch();
        LoginTest.click(home.findViewById(R.id.sixin));
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.conversationlist);
        await(() -> rows.getCount() > 1);
        for (int i = 1; i < rows.getCount(); i++) {   // under the list's header
            // Clicks only the row whose target is the other user; that click starts
            // BqmmConversationActivity.
            if (other.get("uid").equals(((UIConversation) rows.getItemAtPosition(i)).getConversationTargetId())) rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        }
        BqmmConversationActivity chat = Robolectric.buildActivity(BqmmConversationActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Object fragment = chat.getSupportFragmentManager().findFragmentByTag("conversationFragment");
        // sendstrangertime is a private field of the conversation fragment, so it is read by
        // reflection. The wait lasts until the server's count of 3 has loaded into it.
        java.lang.reflect.Field sent = fragment.getClass().getDeclaredField("sendstrangertime");
        sent.setAccessible(true);
        // An IllegalAccessException counts as "not yet" so the poll keeps going instead of
        // failing.
        await(() -> { try { return sent.getInt(fragment) == 3; } catch (IllegalAccessException e) { return false; } });
        assertEquals(3, sent.getInt(fragment));   // the server's count is in: 3 sent, the limit
        // Text goes into the BQMM edit view, and the send toggle sends it.
        BQMM.getInstance().getEditView().setText("那我们聊聊");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        List<Message> history = new ArrayList<>();
        await(() -> {
            // History is fetched again on each poll. Idling the main looper lets the callback fill
            // the list before index 0 is checked for the sent text.
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, (String) other.get("uid"), -1, 10, BqmmConversationActivityTest.callback(history));
            shadowOf(Looper.getMainLooper()).idle();
            return history.get(0).getContent() instanceof TextMessage && "那我们聊聊".equals(((TextMessage) history.get(0).getContent()).getContent());
        });
        assertEquals(TextMessage.class, history.get(0).getContent().getClass());
        // No InformationNotificationMessage in the history means the send past the limit went
        // through as plain text.
        for (Message h : history) assertFalse(h.getContent() instanceof InformationNotificationMessage);
    }

    @Test
    public void withoutAChatTokenNothingConnectsNorOpens() throws Exception {
        Index index = (Index) Host.launch();
        UserpageTest.signIn(Store.newUser("13800001306"));   // chat off: the sign-in connects nothing
        // An empty token is set after sign-in, and onConnectClick is then called with 1.
        RongCouldApi.token = "";
        index.onConnectClick(index, 1, "");
        // The sleep gives any background connect time to act, and the idle runs whatever it
        // posted; only then is "nothing happened" checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(App.rongconnectflag);
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void theTempScreenOpensTheListAndCloses() throws Exception {
        Index index = (Index) Host.launch();
        signIn("13800001307");
        index.onConnectClick(index, 0, "");
        await(() -> App.rongconnectflag);
        // ConversationTemp starts the list during setup and finishes itself, so one built activity
        // shows both.
        ConversationTemp temp = Robolectric.buildActivity(ConversationTemp.class).setup().get();
        Intent intent = shadowOf(temp).getNextStartedActivity();
        assertEquals(ConversationListActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertTrue(temp.isFinishing());
    }
}
