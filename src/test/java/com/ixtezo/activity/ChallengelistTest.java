/*
 * Robolectric tests for the challenge hub against the stub server. The store's challenge list is
 * cleared before each test, so only challenges a test adds appear. The tests cover the hub's three
 * roles as set by the intent's mode: browsing and searching, taking part with a given work, and
 * picking a challenge for a line-art being published. They also cover the line-art and user search
 * fragments reached through the 挑战 entry. firstTab waits for the first tab's list to fill and is
 * reused by each hub test.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.ixtezo.Host;
import com.ixtezo.R;
import com.ixtezo.fragment.search.GxSearchFragment;
import com.ixtezo.fragment.search.UserSearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.Challenges;
import stubserver.Server;
import stubserver.Store;

/** The challenge hub: its tabs list the store's challenges, a row opens the challenge or takes part with a work; searches. */
@RunWith(RobolectricTestRunner.class)
public class ChallengelistTest {
    @Before
    public void setUp() throws Exception {
        Server.start();
        // Cleared so position 0 in a tab is always the challenge the test has just added.
        Store.CHALLENGES.clear();
    }

    /**
     * Reaches the first page through the fragment in challenge_search and its child fragments. The
     * array lets the polling lambda keep the list it found, and the wait ends once that list has
     * at least one row.
     */
    static RecyclerView firstTab(Challengelist hub) throws Exception {
        RecyclerView[] rv = new RecyclerView[1];
        await(() -> (rv[0] = (RecyclerView) hub.getSupportFragmentManager().findFragmentById(R.id.challenge_search)
                .getChildFragmentManager().getFragments().get(0).getView()).getAdapter().getItemCount() > 0);
        return rv[0];
    }

    @Test
    public void theHubListsTheChallengesAndARowOpensOne() throws Exception {
        // The empty third argument means the challenge has no starter among the test's users.
        Challenges.add("画一只猫", 3, "");
        Index index = (Index) Host.launch();
        ViewGroup nav = index.findViewById(R.id.nav);
        // The home's bottom bar is searched by button text so the test does not depend on the
        // buttons' order.
        for (int i = 0; i < nav.getChildCount(); i++) {
            if (((Button) nav.getChildAt(i)).getText().equals("挑战")) nav.getChildAt(i).performClick();
        }
        Challengelist hub = Robolectric.buildActivity(Challengelist.class, shadowOf(index).getNextStartedActivity()).setup().get();
        RecyclerView rv = firstTab(hub);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title).performClick();
        Intent[] open = new Intent[1];
        await(() -> (open[0] = shadowOf(hub).getNextStartedActivity()) != null);
        assertEquals(Challenge.class.getName(), open[0].getComponent().getClassName());
        // The started Challenge intent carries the title as an extra.
        assertEquals("画一只猫", open[0].getStringExtra("title"));
    }

    @Test
    public void oneTakesPartWithOwnWorkOnce() throws Exception {
        Map<String, Object> me = Store.newUser("13800007101");
        UserpageTest.signIn(me);
        Map<String, Object> challenge = Challenges.add("春天", 3, "");
        List<Integer> entries = (List<Integer>) challenge.get("entries");
        int work = Store.newWork("paint", Index.uid, "春天的树", new byte[0]);
        // Mode 1 carries the work to enter under tougaonum, with its content kind.
        Intent intent = new Intent().putExtra("mode", 1).putExtra("tougaonum", work).putExtra("contentkind", 3);
        // Two rounds, each with a fresh hub: the first entry succeeds, and entering the same work
        // again must be refused with the second toast.
        for (String toast : new String[]{"参加成功！", "参加失败！该作品已经参加过挑战了"}) {
            Challengelist hub = Robolectric.buildActivity(Challengelist.class, intent).setup().get();
            firstTab(hub).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        // After both rounds the work is in the entries exactly once.
        assertEquals(List.of(work), entries);
        // in the home's feed, the entry's title opens its challenge
        Index home = (Index) com.ixtezo.Host.launch();
        RecyclerView feed = home.findViewById(R.id.recyclerView);
        PaperWallTest.idle(feed, () -> feed.getChildCount() > 0 && ((TextView) feed.getChildAt(0).findViewById(R.id.qianming)).getText().toString().equals("春天的树"));
        feed.getChildAt(0).findViewById(R.id.qianming).performClick();
        // The feed row's title opens the challenge its work entered, identified by the challenge's
        // number.
        assertEquals(challenge.get("number"), shadowOf(home).getNextStartedActivity().getIntExtra("challengenum", 0));
    }

    @Test
    public void aLineArtPublishedForAChallengePickedInTheHubBecomesItsEntry() throws Exception {
        Map<String, Object> me = Store.newUser("13800007103");
        UserpageTest.signIn(me);
        List<Integer> entries = (List<Integer>) Challenges.add("小狗", 2, "").get("entries");
        // All four of the upload screen's bitmaps are set to one blank 100 x 100 picture so it can
        // be set up without drawing.
        Gougao.bm = Gougao.bm2 = Gougao.bm4 = Gougao.bm6 = android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888);
        GougaoUpload.timestart = 0;
        GougaoUpload up = Robolectric.buildActivity(GougaoUpload.class).setup().get();
        // more(null) starts the hub to pick a challenge, and the hub's result is passed back to
        // the upload screen by hand.
        up.more(null);
        Intent pick = shadowOf(up).getNextStartedActivity();
        Challengelist hub = Robolectric.buildActivity(Challengelist.class, pick).setup().get();
        firstTab(hub).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(hub::isFinishing);
        shadowOf(up).receiveResult(pick, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        // The pick shows in the upload's tag field as the challenge title after a '#'.
        assertEquals("#小狗", up.tuseMes.getText().toString());
        up.gouxianYuantumes.setText("网络图片");
        up.upload(null);
        await(up::isFinishing);
        // The highest work number is taken to be the work just published, and it must be the
        // challenge's only entry.
        assertEquals(List.of(java.util.Collections.max(Store.WORKS.keySet())), entries);
    }

    @Test
    public void theSearchShowsItsResultsInsteadOfTheTabs() throws Exception {
        Challenges.add("海边的日落", 1, "");
        Challengelist hub = Robolectric.buildActivity(Challengelist.class, new Intent().putExtra("mode", 0)).setup().get();
        View tabs = hub.findViewById(R.id.challenge_vp);
        RecyclerView results = hub.findViewById(R.id.search_rv);
        SearchView search = hub.findViewById(R.id.searchView);
        // A query longer than 20 characters is refused with a toast and is not searched.
        search.setQuery("这是一个超过了二十个字的非常非常长的挑战名字", true);
        assertEquals("不能超过20个字符", ShadowToast.getTextOfLatestToast());
        search.setQuery("日落", true);
        await(() -> results.getAdapter().getItemCount() > 0);
        // Once results arrive, the tab pager is hidden and the result list is shown.
        assertEquals(View.GONE, tabs.getVisibility());
        assertTrue(results.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCategoryTabBringsBackThePagesWithItsKind() throws Exception {
        Challenges.add("涂色挑战", 1, "");
        // Two challenges of different kinds; the tab checked below must list only one of them.
        Challenges.add("线稿挑战", 2, "");
        View page = Robolectric.buildActivity(Challengelist.class, new Intent().putExtra("mode", 0)).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.challenge_search).getView();
        ViewPager tabs = page.findViewById(R.id.challenge_vp);
        ((SearchView) page.findViewById(R.id.searchView)).setQuery("挑战", true);
        await(() -> tabs.getVisibility() == View.GONE);
        ((TabLayout) page.findViewById(R.id.challenge_tab)).getTabAt(3).select();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        RecyclerView[] rv = new RecyclerView[1];
        // Page 3's list must hold only the 线稿挑战 challenge.
        await(() -> (rv[0] = (RecyclerView) ((androidx.fragment.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(3).getView()) != null
                && rv[0].getAdapter().getItemCount() == 1 && rv[0].findViewHolderForAdapterPosition(0) != null);
        assertEquals("线稿挑战", ((TextView) rv[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theLineArtAndUserTabsFindWhatTheStoreHolds() throws Exception {
        // Two users whose names both contain the query, so the user search must show two rows.
        Store.newUser("13800007102").put("name", "海边画家");
        Store.newUser("13800007104").put("name", "海边画家二号");
        Challengelist hub = (Challengelist) ScoreTest.open("挑战");
        ((SearchView) GxSearchFragment.getinstance().getView().findViewById(R.id.searchView)).setQuery("小狗", true);   // a line-art the store starts with
        ((TabLayout) hub.findViewById(R.id.find_tab)).getTabAt(1).select();
        ((SearchView) UserSearchFragment.getinstance().getView().findViewById(R.id.searchView)).setQuery("海边画家", true);
        // The line-art search yields one number, 18201, the store's 小狗.
        await(() -> GxSearchFragment.getinstance().recyclenumber.length == 1);
        assertEquals(18201, GxSearchFragment.getinstance().recyclenumber[0]);
        RecyclerView users = UserSearchFragment.getinstance().getView().findViewById(R.id.recyclerViewuid);
        PaperWallTest.idle(users, () -> users.getAdapter() != null && users.getAdapter().getItemCount() > 0 && users.getChildCount() > 0);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < users.getChildCount(); i++) names.add(((TextView) users.getChildAt(i).findViewById(R.id.name)).getText().toString());
        // Sorted so the check does not depend on the order the rows come back in.
        names.sort(null);
        assertEquals(List.of("海边画家", "海边画家二号"), names); // two users found, two rows
    }

    @Test
    public void aLineArtThatCannotBeFetchedClosesTheLoadingAndSaysSo() throws Exception {
        ScoreTest.open("挑战");
        ((SearchView) GxSearchFragment.getinstance().getView().findViewById(R.id.searchView)).setQuery("小狗", true);   // a line-art the store starts with
        RecyclerView found = GxSearchFragment.getinstance().getView().findViewById(R.id.recyclerViewXiangao);
        PaperWallTest.idle(found, () -> found.findViewHolderForAdapterPosition(0) != null);
        // Only the region-data route fails; the search results themselves load normally.
        Server.register(80, "/pic/tusegao/fengedata", r -> r.reply(500, "text/plain", new byte[0]));   // the server fails
        try {
            found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pic).performClick();
            // Waits for the failure dialog, which appears after the request has failed.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog said = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("获取失败！", said == null ? null : shadowOf(said).getMessage().toString());
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && !(d instanceof AlertDialog)));   // the loading is gone
        } finally {
            Server.HTTP.remove("80 /pic/tusegao/fengedata");
        }
    }

    @Test
    public void leavingBeforeALineArtSearchIsAnsweredClosesQuietly() throws Exception {
        Challengelist hub = (Challengelist) ScoreTest.open("挑战");
        // The array reference before the search; the reply replaces it with a new array.
        int[] before = com.ixtezo.App.bhlist[61];
        ((SearchView) GxSearchFragment.getinstance().getView().findViewById(R.id.searchView)).setQuery("小狗", true);
        hub.getSupportFragmentManager().beginTransaction().remove(GxSearchFragment.getinstance()).commitNow();   // the user leaves before the reply
        // Compares references, so this only passes once the reply has stored a new array.
        await(() -> com.ixtezo.App.bhlist[61] != before);
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();   // the reply reaches the closed screen
        // The reply is still stored even though its fragment was removed, and delivering it must
        // not crash.
        assertEquals(18201, com.ixtezo.App.bhlist[61][0]);
    }
}
