/*
 * Checks the RankList leaderboards against users built in Store. It covers the popularity board's
 * order by fans and the signed-in user's rank, paging on the likes board, and a tap on the drawn
 * first place opening that user's page. Each test starts a server and signs one of its users in
 * before building RankList. It then waits on the activity's loading flag and arrays, or the
 * fragment's, because the boards fill later.
 */
package com.ixtezo.fragment;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.UserpageTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixtezo.R;
import com.ixtezo.activity.RankList;
import com.ixtezo.activity.Userpage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RankListFragmentTest {
    @Test
    public void popularityBoardRanksUsersByFansFromTheStore() throws Exception {
        Server.start();
        Map<String, Object> top = Store.newUser("13900000021"), me = Store.newUser("13900000022");
        top.put("fansnum", 900);
        me.put("fansnum", 800);
        signIn(me);
        RankList host = Robolectric.buildActivity(RankList.class).setup().get();
        RankListFragment board = (RankListFragment) host.getSupportFragmentManager().getFragments().get(0);
        // With 800 fans against top's 900, the signed-in user should come in second, so rank 2 is
        // what the wait looks for.
        await(() -> board.myRank == 2);
        assertEquals(top.get("name"), board.userNames[0]);
        assertEquals(800, board.scores[1]);
        assertEquals(2, board.myRank);
    }

    @Test
    public void theLikesBoardTurnsToItsNextPage() throws Exception {
        Server.start();
        List<Map<String, Object>> top = new ArrayList<>();
        // Eleven users with 100000 down to 99990 likes: ten fill the first page, so the eleventh,
        // top.get(10), heads page 2.
        for (int i = 0; i < 11; i++) {
            top.add(Store.newUser("139000002" + (10 + i)));
            top.get(i).put("likenum", 100000 - i);
        }
        signIn(top.get(0));
        RankList host = Robolectric.buildActivity(RankList.class).setup().get();
        await(() -> !host.loading);
        host.findViewById(R.id.tabradiobutton3).performClick();
        await(() -> !host.loading && top.get(0).get("name").equals(host.nicknames[0]));
        host.forwardButton.performClick();
        await(() -> !host.loading && top.get(10).get("name").equals(host.nicknames[0]));
        // page counts from 1, so one press of the forward button gives 2.
        assertEquals(2, host.page);
        assertEquals(top.get(10).get("name"), host.nicknames[0]);
    }

    @Test
    public void theFirstPlacesAvatarOpensTheirPage() throws Exception {
        Server.start();
        Map<String, Object> top = Store.newUser("13900000231"), me = Store.newUser("13900000232");
        top.put("fansnum", 100000);
        try {
            signIn(me);
            RankList host = Robolectric.buildActivity(RankList.class).setup().get();
            await(() -> !host.loading && top.get("name").equals(host.nicknames[0]));
            // k scales the board's 720-unit-wide drawing to the screen width less 20; for a
            // 740-pixel screen k is 1, and the point (330, 535) in those units is where the first
            // place's avatar is drawn.
            float k = (host.screenWidth - 20) / 720f;   // the board's 720-wide drawing on the screen
            long t = SystemClock.uptimeMillis();
            // A down and an up at the same point and time make the tap that rankButton's touch
            // handling answers.
            host.rankButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 330 * k, 535 * k, 0));
            host.rankButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 330 * k, 535 * k, 0));
            Intent[] next = new Intent[1];
            await(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
            assertEquals(Userpage.class.getName(), next[0].getComponent().getClassName());
            assertEquals(top.get("uid"), Userpage.pageuid);
        } finally {
            // Store keeps its users across tests, so 100000 fans would put this user first on
            // later tests' boards; the finally resets it even when an assertion fails.
            top.put("fansnum", 0);   // off the board for the other tests
        }
    }
}
