package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;
import com.ixtezo.pagingviewmodel.PagingViewModelTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CankaoTest {
    @Test
    public void showsOtherUsersColouringsOfTheLineArt() throws Exception {
        Server.start();
        String uid = (String) Store.newUser("13800000851").get("uid");
        for (int i = 0; i < 3; i++) {
            Store.WORKS.get(Store.newWork("tuse", uid, "色" + i, PagingViewModelTest.png())).put("picnum", i < 2 ? 777 : 778);
        }
        Index.picnum = 777;
        Cankao cankao = Robolectric.buildActivity(Cankao.class).setup().get();
        RecyclerView list = cankao.findViewById(R.id.recyclerView);
        PaperWallTest.idle(list, () -> list.getChildCount() >= 2);
        assertEquals(2, list.getChildCount());
    }

    /** Cankao (over the home) on one colouring of another user, with a new user signed in; its row once shown. */
    private static android.view.View row(int line, String author, String viewer) throws Exception {
        Server.start();
        Store.WORKS.get(Store.newWork("tuse", (String) Store.newUser(author).get("uid"), "色", PagingViewModelTest.png())).put("picnum", line);
        java.util.Map<String, Object> u = Store.newUser(viewer);
        UserpageTest.signIn(u);
        Robolectric.buildActivity(Index.class).setup();
        Index.picnum = line;
        RecyclerView list = Robolectric.buildActivity(Cankao.class).setup().get().findViewById(R.id.recyclerView);
        PaperWallTest.idle(list, () -> list.getChildCount() >= 1);
        return list.getChildAt(0);
    }

    @Test
    public void aLikeCountsOnTheColouring() throws Exception {
        row(779, "13800000852", "13800000853").findViewById(R.id.zan).performClick();
        java.util.Set<?> likes = (java.util.Set<?>) Store.WORKS.values().stream().filter(w -> Integer.valueOf(779).equals(w.get("picnum"))).findFirst().get().get("likes");
        UserpageTest.await(() -> likes.contains(Index.uid));
        assertEquals(true, likes.contains(Index.uid));
    }

    @Test
    public void aFollowFromTheRowReachesTheColouringsAuthor() throws Exception {
        row(781, "13800000856", "13800000857").findViewById(R.id.centertop).performClick();
        Object author = Store.WORKS.values().stream().filter(w -> Integer.valueOf(781).equals(w.get("picnum"))).findFirst().get().get("uid");
        UserpageTest.await(() -> Store.FOLLOWS.getOrDefault(Index.uid, java.util.Set.of()).contains(author));
        assertEquals(true, Store.FOLLOWS.get(Index.uid).contains(author));
    }

    @Test
    public void aRecommendationMakesTheViewerTheColourings伯乐() throws Exception {
        row(780, "13800000854", "13800000855").findViewById(R.id.zoom).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Cankao.getinstance().findViewById(R.id.becomebole).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        java.util.Map<String, Object> work = Store.WORKS.values().stream().filter(w -> Integer.valueOf(780).equals(w.get("picnum"))).findFirst().get();
        UserpageTest.await(() -> work.containsKey("bole"));
        assertEquals(Index.uid, work.get("bole"));
    }
}
