/*
 * Exercises Index's home feed against the stub server's Store. Works are seeded with Store.newWork
 * and the app is launched through Host.launch. The feed's RecyclerView is then polled until enough
 * rows are bound, and only then are rows read or clicked. One test checks newest-first order and
 * that tapping a picture starts Detail with the work's number and a contentkind of 3. Another
 * checks that a like reaches the work's like set in the store, and a third that a download shows
 * the saved-to-album toast.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.Host;
import com.ixtezo.R;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class IndexFeedTest {
    /**
     * Waits through PaperWallTest.idle until at least rows children are laid out, so callers can
     * take getChildAt(0) to getChildAt(rows - 1) without getting a null child.
     */
    private static RecyclerView feed(Index index, int rows) throws Exception {
        RecyclerView feed = index.findViewById(R.id.recyclerView);
        PaperWallTest.idle(feed, () -> feed.getChildCount() >= rows);
        return feed;
    }

    @Test
    public void feedShowsTheNewestWorksAndOpensOne() throws Exception {
        String uid = (String) Store.newUser("13800000811").get("uid");
        int older = Store.newWork("paint", uid, "旧画", com.ixtezo.pagingviewmodel.PagingViewModelTest.png());
        Store.newWork("paint", uid, "新画", com.ixtezo.pagingviewmodel.PagingViewModelTest.png());
        Index index = (Index) Host.launch();
        RecyclerView feed = feed(index, 2);
        // Row 0 must hold the work created second, so the feed is newest first. Row 1 is then the
        // older work, whose number must come back as the picnum extra.
        assertEquals("新画", ((TextView) feed.getChildAt(0).findViewById(R.id.qianming)).getText().toString());
        feed.getChildAt(1).findViewById(R.id.pic).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Detail.class.getName(), started.getComponent().getClassName());
        assertEquals(older, started.getIntExtra("picnum", -1));
        assertEquals(3, started.getIntExtra("contentkind", -1));
    }

    @Test
    public void aLikeFromTheFeedCountsOnTheWork() throws Exception {
        Map<String, Object> u = Store.newUser("13800000812");
        Map<String, Object> work = Store.WORKS.get(Store.newWork("paint", (String) u.get("uid"), "画", com.ixtezo.pagingviewmodel.PagingViewModelTest.png()));
        // Signed in as the work's own author, so the like is recorded under that uid.
        UserpageTest.signIn(u);
        feed((Index) Host.launch(), 1).getChildAt(0).findViewById(R.id.zan).performClick();
        Set<?> likes = (Set<?>) work.get("likes");
        // Polls the work's like set every 20 ms, up to 250 times (about 5 seconds), in case the
        // like reaches the store after the click returns. The loop stops as soon as the set is
        // non-empty.
        for (int i = 0; i < 250 && likes.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(likes.contains(u.get("uid")));
    }

    @Test
    public void aDownloadFromTheFeedSavesTheWorkToTheAlbum() throws Exception {
        Store.newWork("paint", (String) Store.newUser("13800000813").get("uid"), "画", com.ixtezo.pagingviewmodel.PagingViewModelTest.png());
        feed((Index) Host.launch(), 1).getChildAt(0).findViewById(R.id.download).performClick();
        // Only the text of the latest toast is checked; nothing is read back from the album
        // itself.
        assertEquals("已保存到相册", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
