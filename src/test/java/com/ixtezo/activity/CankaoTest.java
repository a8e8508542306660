/*
 * Tests the Cankao screen opened from the 壁纸 list. open finds a line-art row by its picnum in the
 * paged list, clicks that row's zoom button, and waits until the Cankao list shows enough rows.
 * Works are seeded in the stub Store with a picnum, and row signs in a viewer before opening, so
 * likes, follows and recommendations can be read back from the stored work map. The last test
 * replaces a server endpoint with one that fails and restores it in finally.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.Host;
import com.ixtezo.R;
import com.ixtezo.pagingviewmodel.PagingViewModelTest;
import com.ixtezo.structure.SimpleItem;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CankaoTest {
    /** The colouring the row shows. */
    private Map<String, Object> work;

    /** Cankao as 壁纸 opens it from the home: the line-art's row, its 参考 (zoom) button; its list once it shows n rows. */
    private static RecyclerView open(int line, int n) throws Exception {
        Activity bizhi = IndexListsTest.open("壁纸");
        RecyclerView rows = bizhi.findViewById(R.id.recyclerView);
        // A one-element array lets the polling lambda store the position it finds for the click
        // below.
        int[] at = {-1};
        // The poll runs until the line-art is in the paged list and its view holder is bound; a
        // null holder means the row has no view yet.
        PaperWallTest.idle(rows, () -> (at[0] = position(rows, line)) >= 0 && rows.findViewHolderForAdapterPosition(at[0]) != null);
        rows.findViewHolderForAdapterPosition(at[0]).itemView.findViewById(R.id.zoom).performClick();
        RecyclerView list = Host.next(bizhi, Cankao.class).findViewById(R.id.recyclerView);
        // The poll waits until the list has at least n child views.
        PaperWallTest.idle(list, () -> list.getChildCount() >= n);
        return list;
    }

    /** Where the list shows this line-art, or -1. */
    private static int position(RecyclerView rows, int line) {
        List<SimpleItem> items = ((PagedListAdapter<SimpleItem, ?>) rows.getAdapter()).getCurrentList();
        // Paged list entries can be null placeholders until loaded, so they are skipped; a null
        // current list also gives -1.
        for (int i = 0; items != null && i < items.size(); i++) if (items.get(i) != null && items.get(i).picnum == line) return i;
        return -1;
    }

    @Test
    public void showsOtherUsersColouringsOfTheLineArt() throws Exception {
        Server.start();
        String uid = (String) Store.newUser("13800000851").get("uid");
        for (int i = 0; i < 3; i++) {
            // Two works get picnum 22355 and the third gets 19462, so the list for 22355 must show
            // exactly two rows.
            Store.WORKS.get(Store.newWork("tuse", uid, "色" + i, PagingViewModelTest.png())).put("picnum", i < 2 ? 22355 : 19462);
        }
        RecyclerView list = open(22355, 2);
        assertEquals(2, list.getChildCount());
    }

    /** Cankao on one colouring of another user of this line-art, with a new user signed in; its row once shown. */
    private View row(int line, String author, String viewer) throws Exception {
        Server.start();
        // The work map is kept in the field so tests can read the likes, follows and bole the stub
        // server writes into it.
        work = Store.WORKS.get(Store.newWork("tuse", (String) Store.newUser(author).get("uid"), "色", PagingViewModelTest.png()));
        work.put("picnum", line);
        UserpageTest.signIn(Store.newUser(viewer));
        // open waits for one row, and the first child is returned.
        return open(line, 1).getChildAt(0);
    }

    @Test
    public void aLikeCountsOnTheColouring() throws Exception {
        row(27093, "13800000852", "13800000853").findViewById(R.id.zan).performClick();
        // The set is read once from the work map, then polled until it holds Index.uid, the
        // signed-in viewer.
        java.util.Set<?> likes = (java.util.Set<?>) work.get("likes");
        UserpageTest.await(() -> likes.contains(Index.uid));
        assertEquals(true, likes.contains(Index.uid));
    }

    @Test
    public void aFollowFromTheRowReachesTheColouringsAuthor() throws Exception {
        row(18201, "13800000856", "13800000857").findViewById(R.id.centertop).performClick();
        Object author = work.get("uid");
        // getOrDefault gives an empty set while the viewer follows no one yet, so the poll does
        // not throw.
        UserpageTest.await(() -> Store.FOLLOWS.getOrDefault(Index.uid, java.util.Set.of()).contains(author));
        assertEquals(true, Store.FOLLOWS.get(Index.uid).contains(author));
    }

    @Test
    public void aRecommendationMakesTheViewerTheColourings伯乐() throws Exception {
        row(19740, "13800000854", "13800000855").findViewById(R.id.zoom).performClick();
        // Item 2 of the dialog the zoom button opened is chosen; then the becomebole button and
        // the new dialog's positive button are clicked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Cankao.getinstance().findViewById(R.id.becomebole).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        UserpageTest.await(() -> work.containsKey("bole"));
        assertEquals(Index.uid, work.get("bole"));
    }

    @Test
    public void aReferenceListThatCannotBeFetchedClosesTheLoadingAndSaysSo() throws Exception {
        Server.start();
        Activity bizhi = IndexListsTest.open("壁纸");
        RecyclerView rows = bizhi.findViewById(R.id.recyclerView);
        int[] at = {-1};
        PaperWallTest.idle(rows, () -> (at[0] = position(rows, 19462)) >= 0 && rows.findViewHolderForAdapterPosition(at[0]) != null);
        // put returns the endpoint it replaces, which is kept and restored in finally so later
        // tests get the normal list.
        Server.Endpoint list = Server.HTTP.put("51701 /list/tusegao/reference", r -> r.reply(500, "text/plain", new byte[0]));   // the server fails
        try {
            rows.findViewHolderForAdapterPosition(at[0]).itemView.findViewById(R.id.zoom).performClick();
            Host.next(bizhi, Cankao.class);
            UserpageTest.await(() -> "获取失败！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("获取失败！", ShadowToast.getTextOfLatestToast());
            // The loading dialog must be dismissed once the failure is reported.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Server.HTTP.put("51701 /list/tusegao/reference", list);
        }
    }
}
