package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.BqmmConversationActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtezo.App;
import com.ixtezo.Host;
import com.ixtezo.R;
import com.ixtezo.rongcloud.RongCouldApi;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ConversationListActivityTest {
    @Test
    public void theListShowsTheLastMessageAndLongPressRemovesTheConversation() throws Exception {
        Index index = (Index) Host.launch();
        signIn("13800001304");
        index.onConnectClick(index, 0, "");
        await(() -> App.rongconnectflag);
        String other = (String) Store.newUser("13800001305").get("uid");
        Message m = Message.obtain(other, Conversation.ConversationType.PRIVATE, TextMessage.obtain("在吗"));
        m.setSenderUserId(other);
        RongIMClient.receive(m);
        index.findViewById(R.id.sixin).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(ConversationListActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.conversationlist);
        await(() -> rows.getCount() > 1 && ((UIConversation) rows.getItemAtPosition(1)).getConversationTargetId().equals(other));
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("在吗", ((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(1)).getText().toString());
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await(() -> rows.getCount() < 2 || !((UIConversation) rows.getItemAtPosition(1)).getConversationTargetId().equals(other));
        for (int i = 1; i < rows.getCount(); i++) assertFalse(other.equals(((UIConversation) rows.getItemAtPosition(i)).getConversationTargetId()));
    }

    @Test
    public void aNewAccountsChatIsOffAndTheHomeSaysHowToTurnItOn() throws Exception {
        LoginTest.signIn(LoginTest.account());
        Index index = (Index) Host.launch();
        index.findViewById(R.id.sixin).performClick();
        assertEquals("您的私信功能处于关闭状态，如需打开，请在‘设置-其他设置-私信开启设置’中进行操作。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withoutAChatTokenNothingConnectsNorOpens() throws Exception {
        Index index = (Index) Host.launch();
        signIn("13800001306");
        RongCouldApi.token = "";
        App.rongconnectflag = false;
        index.onConnectClick(index, 1, "");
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
        ConversationTemp temp = Robolectric.buildActivity(ConversationTemp.class).setup().get();
        Intent intent = shadowOf(temp).getNextStartedActivity();
        assertEquals(ConversationListActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertTrue(temp.isFinishing());
    }
}
