package com.ixtezo.fragment;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.UserpageTest.signIn;
import static org.junit.Assert.assertEquals;

import com.ixtezo.R;
import com.ixtezo.activity.RankList;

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
        await(() -> board.myRank == 2);
        assertEquals(top.get("name"), board.userNames[0]);
        assertEquals(800, board.scores[1]);
        assertEquals(2, board.myRank);
    }

    @Test
    public void theLikesBoardTurnsToItsNextPage() throws Exception {
        Server.start();
        List<Map<String, Object>> top = new ArrayList<>();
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
        assertEquals(2, host.page);
        assertEquals(top.get(10).get("name"), host.nicknames[0]);
    }
}
