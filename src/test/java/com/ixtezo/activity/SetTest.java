/*
 * Tests the settings screen. signOut() reaches it from the home's 设置 button and confirms 退出登录
 * whenever the button is visible. After that, the app's sign-in state must be empty. Other tests
 * call the screen's handlers directly with a null view and answer the dialogs that come up. They
 * cover the version message, switching on mentor requests, sending feedback and clearing a 3 MiB
 * browse cache. The last test asks for account cancellation twice; the second request is answered
 * as already submitted. Server-side results are read from the stub Store.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.ixtezo.App;
import com.ixtezo.Host;
import com.ixtezo.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SetTest {
    /** Signs out as a user does: 设置 from the home, then 退出登录 confirmed, which the screen shows a signed-in user only. */
    public static Set signOut() throws Exception {
        Activity home = Host.launch();
        Host.tap(home, "设置");
        Set set = Host.next(home, Set.class);
        // The confirm step runs only when the logout button is visible.
        if (set.logout.getVisibility() == View.VISIBLE) {
            set.logout.performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();   // taken before the home's own dialogs may come up
            LoginTest.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        return set;
    }

    @Test
    public void logoutSignsOut() throws Exception {
        LoginTest.signIn("13900000021");
        signOut();
        assertEquals("退出登录", ShadowToast.getTextOfLatestToast());
        // Signing out resets loginbj to 0 and empties the uid and the token.
        assertEquals(0, Index.loginbj);
        assertEquals("", Index.uid);
        assertEquals("", App.token);
    }

    @Test
    public void logoutWhenSignedOutSaysSo() throws Exception {
        // Nobody signs in first, so the later logout tap gets the 您尚未登录 dialog.
        Set set = signOut();
        LoginTest.click(set.findViewById(R.id.logout));
        assertEquals("您尚未登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void versionIsShown() {
        Robolectric.buildActivity(Set.class).setup().get().version(null);
        // The version dialog's message begins with the version string.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("当前版本V7.2.8"));
    }

    @Test
    public void mentorRequestsSwitchOnTheServer() throws Exception {
        LoginTest.signIn("13900000022");
        Set set = Robolectric.buildActivity(Set.class).setup().get();
        // Opens the mentor-request dialog. Its positive button turns requests on.
        set.baishiset(null);
        LoginTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        UserpageTest.await(() -> "成功设置为接收".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the setting as mentorapply 1 on the user.
        assertEquals(1, Store.USERS.get(Index.uid).get("mentorapply"));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        LoginTest.signIn("13900000023");
        Set set = Robolectric.buildActivity(Set.class).setup().get();
        // The feedback dialog's view is the text box checked below.
        set.suggest(null);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("希望多些线稿");
        LoginTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        UserpageTest.await(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The newest suggestion is the last one in the list, and its keywords field holds the
        // typed text.
        assertEquals("希望多些线稿", Store.SUGGESTIONS.get(Store.SUGGESTIONS.size() - 1).get("keywords"));
    }

    @Test
    public void browseCacheIsSizedAndCleared() throws Exception {
        File cached = new File(Index.getSDPath() + "/zuixinpic/1/total");
        cached.getParentFile().mkdirs();
        // 3 × 1024 × 1024 bytes, which the dialog lists as 3M.
        Files.write(cached.toPath(), new byte[3 * 1024 * 1024]);
        Set set = Robolectric.buildActivity(Set.class).setup().get();
        set.qkhc(null);
        // The size dialog appears only after the sizes are worked out, so the test waits for it.
        UserpageTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog sizes = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(sizes.getItems()[0].toString().startsWith("浏览缓存:3M"));
        // Item 0 clears the browse cache, which deletes the file.
        sizes.clickOnItem(0);
        assertFalse(cached.exists());
    }

    @Test
    public void cancellationIsAskedOnce() throws Exception {
        LoginTest.signIn("13900000024");
        Set set = Robolectric.buildActivity(Set.class).setup().get();
        // Each round presses positive three times: the first confirm, then sending the typed
        // reason, then a last confirm. Only the second round meets an earlier request.
        for (int i = 0; i < 2; i++) {
            set.cancelaccount();
            LoginTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("不玩了");
            LoginTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            LoginTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            // Waits until the server has stored the request before the next round.
            UserpageTest.await(() -> Store.USERS.get(Index.uid).containsKey("cancellation"));
        }
        // The second request is turned away with this toast.
        UserpageTest.await(() -> "已经提交过申请了，正在处理中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经提交过申请了，正在处理中", ShadowToast.getTextOfLatestToast());
        assertEquals("不玩了", Store.USERS.get(Index.uid).get("cancellation"));
    }
}
