package com.ixtezo.fragment;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.UserpageTest.signIn;
import static org.junit.Assert.assertEquals;

import com.ixtezo.activity.RankList;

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
}
