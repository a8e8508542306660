/*
 * Robolectric tests for one challenge screen against the stub server. Each test first builds a
 * challenge in the store with two works by the signed-in account as its entries. It then opens the
 * screen the way the app does: the hub reads the challenge number and starts Challenge, whose list
 * pages the entries in. Actions on a row, such as liking, recommending, reporting or removal, are
 * driven through the row's menu dialog. Each is checked by waiting until the store's maps and
 * lists change.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;
import com.ixtezo.pagingviewmodel.PagingViewModelTest;
import com.ixtezo.pagingviewmodel.SimplePagedListAdapterChallenge;
import com.ixtezo.structure.SimpleItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Challenges;
import stubserver.Server;
import stubserver.Store;

/** One challenge: its entries page in, a like votes, a report is kept, the starter takes an entry out, sharing. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
    /**
     * me is the account that starts the challenge; challenge is the store's own map for it, so
     * server-side changes show up here.
     */
    private Map<String, Object> me, challenge;
    /**
     * Store work numbers of the two entries.
     */
    private int first, second;

    @Before
    public void setUp() throws Exception {
        Server.start();
        me = LoginTest.account();
        challenge = Challenges.add("画春天", 3, (String) me.get("uid"));
        challenge.put("share_url", "http://www.service.example/challenge");
        // Both works are owned by me and have empty picture bytes.
        first = Store.newWork("paint", (String) me.get("uid"), "第一幅", new byte[0]);
        second = Store.newWork("paint", (String) me.get("uid"), "第二幅", new byte[0]);
        entries().add(first);
        entries().add(second);
    }

    /**
     * Returns the store's live entries list rather than a copy, so removals made through the
     * server are visible to the assertions.
     */
    private List<Integer> entries() {
        return (List<Integer>) challenge.get("entries");
    }

    /** Only theStarterTakesAnEntryOut turns on the debug mode, which the app never does (signing out turns it off). */
    @After
    public void tearDown() {
        Index.debugbj = false;
    }

    private RecyclerView open() throws Exception {
        return open(me);
    }

    private RecyclerView open(Map<String, Object> user) throws Exception {
        LoginTest.signIn(user);
        return show();
    }

    /** Opens the challenge as Index's callers do: through the hub, which reads it and starts Challenge. */
    private RecyclerView show() throws Exception {
        // Mode 2 with a challenge number makes the hub look the challenge up and start Challenge
        // itself.
        Intent intent = new Intent().putExtra("mode", 2).putExtra("challengenum", (Integer) challenge.get("picnum"));
        Challengelist hub = Robolectric.buildActivity(Challengelist.class, intent).setup().get();
        Intent[] open = new Intent[1];
        // A one-element array lets the lambda hand the started intent out of await.
        await(() -> (open[0] = shadowOf(hub).getNextStartedActivity()) != null);
        Challenge ch = Robolectric.buildActivity(Challenge.class, open[0]).setup().get();
        RecyclerView rv = ch.findViewById(R.id.recyclerView);
        // Waits for both entries and for the first row to be bound, since the tests click into row
        // 0 right away.
        await(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(0) != null);
        return rv;
    }

    private <V extends View> V row(RecyclerView rv, int i, int id) {
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    private static SimpleItem item(RecyclerView rv, int i) {
        return ((SimplePagedListAdapterChallenge) rv.getAdapter()).getCurrentList().get(i);
    }

    @Test
    public void theEntriesPageInMostLikedFirst() throws Exception {
        ((Set<String>) Store.WORKS.get(second).get("likes")).add("someone");
        RecyclerView rv = open();
        assertEquals("第二幅", ((TextView) row(rv, 0, R.id.qianming)).getText().toString());
        assertEquals("第一幅", item(rv, 1).mingming);
    }

    @Test
    public void aLikeVotesForTheEntry() throws Exception {
        RecyclerView rv = open();
        // The zan button's vote reaches the store asynchronously, hence the wait on the likes set.
        row(rv, 0, R.id.zan).performClick();
        Set<?> likes = (Set<?>) Store.WORKS.get(item(rv, 0).picnum).get("likes");
        await(() -> likes.contains(Index.uid));
        assertTrue(likes.contains(Index.uid));
    }

    @Test
    public void aRecommendationMakesTheViewerTheEntrys伯乐() throws Exception {
        // A fresh account, not the starter, does the recommending.
        RecyclerView rv = open(LoginTest.account());
        Map<String, Object> work = Store.WORKS.get(item(rv, 0).picnum);
        row(rv, 0, R.id.zoom).performClick();
        // Item 0 of the row menu is followed by the screen's becomebole button and a confirmation.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Challenge.getinstance().findViewById(R.id.becomebole).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> work.containsKey("bole"));
        assertEquals(Index.uid, work.get("bole"));
    }

    @Test
    public void aReportNeedsAReasonAndIsKept() throws Exception {
        RecyclerView rv = open();
        // The report line the store is expected to keep, with the reason at the end.
        String kept = Index.uid + " 3 " + item(rv, 0).picnum + " 与挑战无关";
        row(rv, 0, R.id.zoom).performClick();
        // Item 5 opens the report dialog. Confirming it empty must only show a toast, and idling
        // lets that toast post.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("举报理由不得为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) shadowOf(report).getView()).setText("与挑战无关");
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> Store.REPORTS.contains(kept));
        assertTrue(Store.REPORTS.contains(kept));
    }

    @Test
    public void theStarterTakesAnEntryOut() throws Exception {
        LoginTest.signIn(me);
        // Debug mode is set before the screen opens; tearDown turns it back off.
        Index.debugbj = true;
        RecyclerView rv = show();
        // Whichever work sorts first is removed, so the check below expects the other one to
        // remain.
        int out = item(rv, 0).picnum;
        row(rv, 0, R.id.zoom).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> entries().size() == 1);
        assertEquals(List.of(out == first ? second : first), entries());
    }

    @Test
    public void aPictureCutOffMidwayShowsWhenTheChallengeIsOpenedAgain() throws Exception {
        byte[] png = PagingViewModelTest.png();
        // Both works get the same full PNG in the store, keyed as the picture route expects.
        for (int work : new int[]{first, second}) Store.FILES.put(Store.fileKey("/pic/paint", Map.of("picnum", "" + work)), png);
        // The handler promises 100 bytes, sends only 8 of them and then holds the connection for
        // four seconds.
        Server.register(80, "/pic/paint", r -> {   // the picture's first bytes, then the network stalls past the read timeout
            r.exchange.sendResponseHeaders(200, 100);
            r.exchange.getResponseBody().write(png, 0, 8);
            r.exchange.getResponseBody().flush();
            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
            }
        });
        try {
            RecyclerView cut = open();
            // The first opening only has to list both entries while their pictures stall.
            await(() -> cut.getAdapter().getItemCount() == 2);   // both pictures tried before the stall is lifted
        } finally {
            // The stall handler is removed even when the test fails, so later fetches reach the
            // normal picture route.
            Server.HTTP.remove("80 /pic/paint");
        }
        // A second opening must fetch and decode the picture in full instead of keeping the
        // cut-off result.
        assertEquals(8, item(show(), 0).bitmap.getWidth());
    }

    @Test
    public void shareOffersThePlatforms() throws Exception {
        open();
        Challenge.getinstance().findViewById(R.id.share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The first platform in the share dialog is expected to fail under test, which shows as a
        // toast starting with 分享失败.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
    }
}
