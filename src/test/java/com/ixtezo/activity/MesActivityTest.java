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

import androidx.fragment.app.FragmentPagerAdapter;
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
 * Covers the tabbed message screen. The setup signs in a fresh account and gives it a type 2
 * notice from manyatang and a type 5 mentor request from a second account, then builds
 * MesActivity. Each test selects a pager tab, opens the first row's dialog or taps its tx view. It
 * then checks the store: the notice's read flag, MENTORS, the newest message, or the started
 * Userpage.
 */
@RunWith(RobolectricTestRunner.class)
public class MesActivityTest {
    /**
     * me and other are uids. notice and request are the maps the store returned, and the tests
     * read back the fields that the app's calls change in them.
     */
    private String me, other;
    private Map<String, Object> notice, request;
    private MesActivity mes;

    @Before
    public void signIn() throws Exception {
        Server.start();
        Map<String, Object> u = Store.newUser("13800001331");
        LoginTest.signIn(u);
        me = (String) u.get("uid");
        other = (String) Store.newUser("13800001332").get("uid");
        notice = Store.message(me, 2, "通知：欢迎", "manyatang", "欢迎来到这里");
        request = Store.message(me, 5, "拜师申请", other, "请收我为徒");
        mes = Robolectric.buildActivity(MesActivity.class).setup().get();
    }

    /** The list of tab i once it shows n rows, the first titled title. */
    private RecyclerView tab(int i, int n, String title) throws Exception {
        // Selecting the tab is what lets its page's fragment show its list.
        mes.mesTab.getTabAt(i).select();
        RecyclerView[] rv = new RecyclerView[1];
        // The one-slot array lets the lambda hand back the list it found. The condition first
        // re-reads the fragment's view on every poll and then checks the row count and the first
        // title. Unread rows carry the 未读： prefix, so tab 0 shows both messages with the request
        // first, and tab 1 shows only the notice.
        await(() -> (rv[0] = ((FragmentPagerAdapter) mes.mesVp.getAdapter()).getItem(i).getView().findViewById(R.id.mes_rv)).getChildCount() == n
                && ((TextView) rv[0].getChildAt(0).findViewById(R.id.title)).getText().toString().equals(title));
        assertEquals(title, ((TextView) rv[0].getChildAt(0).findViewById(R.id.title)).getText().toString());
        return rv[0];
    }

    private AlertDialog open(RecyclerView rv) {
        // A tap on the row's namelinear opens its dialog. The idle lets the dialog show before the
        // latest one is fetched.
        rv.getChildAt(0).findViewById(R.id.namelinear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void tabsListTheirCategoryAndAMessageIsRead() throws Exception {
        tab(0, 2, "未读：拜师申请");
        RecyclerView rv = tab(1, 1, "未读：通知：欢迎");
        assertEquals("欢迎来到这里", shadowOf(open(rv)).getMessage().toString());
        // The read flag is set on the store's map once the app reports the message as read.
        await(() -> Boolean.TRUE.equals(notice.get("read")));
        assertTrue(Boolean.TRUE.equals(notice.get("read")));
    }

    @Test
    public void acceptingAMentorRequestMakesAPupil() throws Exception {
        // Tab 4 holds the mentor request, and its negative button accepts it. The wait covers both
        // effects: a MENTORS entry, and 已失效 appended to the request's text.
        open(tab(4, 1, "未读：拜师申请")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> !Store.MENTORS.isEmpty() && request.get("text").toString().endsWith("已失效"));
        // The entry starts with the recipient's uid, then a space, then the sender's uid.
        assertTrue(Store.MENTORS.stream().anyMatch(m -> m.startsWith(me + " " + other)));
    }

    @Test
    public void rejectingTellsTheSender() throws Exception {
        // The positive button opens a list of replies, which the idle lets show, and item 0 is
        // chosen.
        open(tab(4, 1, "未读：拜师申请")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The reply counts as sent once the store's newest message is addressed to the sender.
        await(() -> Store.MESSAGES.get(Store.MESSAGES.size() - 1).get("uid").equals(other));
        assertTrue(Store.MESSAGES.get(Store.MESSAGES.size() - 1).get("text").toString().endsWith("你好，我暂不接受拜师哦"));
    }

    @Test
    public void theSendersPageOpens() throws Exception {
        // The row's tx view opens the sender's page. The start is polled because it may be posted.
        tab(4, 1, "未读：拜师申请").getChildAt(0).findViewById(R.id.tx).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(mes).getNextStartedActivity()) != null);
        assertEquals(Userpage.class.getName(), next[0].getComponent().getClassName());
    }
}
