package com.ixtezo.activity;

import static com.ixtezo.activity.BqmmConversationActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.Challenges;
import stubserver.Server;
import stubserver.Store;

/** The challenge hub: its tabs list the store's challenges, a row opens the challenge or takes part with a work; search. */
@RunWith(RobolectricTestRunner.class)
public class ChallengelistTest {
    @Before
    public void setUp() throws Exception {
        Server.start();
        Store.CHALLENGES.clear();
    }

    static RecyclerView firstTab(Challengelist hub) throws Exception {
        RecyclerView[] rv = new RecyclerView[1];
        await(() -> (rv[0] = (RecyclerView) hub.getSupportFragmentManager().findFragmentById(R.id.challenge_search)
                .getChildFragmentManager().getFragments().get(0).getView()).getAdapter().getItemCount() > 0);
        return rv[0];
    }

    @Test
    public void theHubListsTheChallengesAndARowOpensOne() throws Exception {
        Challenges.add("画一只猫", 3, "");
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        ViewGroup nav = index.findViewById(R.id.nav);
        for (int i = 0; i < nav.getChildCount(); i++) {
            if (((Button) nav.getChildAt(i)).getText().equals("挑战")) nav.getChildAt(i).performClick();
        }
        Challengelist hub = Robolectric.buildActivity(Challengelist.class, shadowOf(index).getNextStartedActivity()).setup().get();
        RecyclerView rv = firstTab(hub);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title).performClick();
        Intent[] open = new Intent[1];
        await(() -> (open[0] = shadowOf(hub).getNextStartedActivity()) != null);
        assertEquals(Challenge.class.getName(), open[0].getComponent().getClassName());
        assertEquals("画一只猫", open[0].getStringExtra("title"));
    }

    @Test
    public void oneTakesPartWithOwnWorkOnce() throws Exception {
        Map<String, Object> me = Store.newUser("13800007101");
        Index.uid = (String) me.get("uid");
        App.token = (String) me.get("token");
        Index.loginbj = 2;
        List<Integer> entries = (List<Integer>) Challenges.add("春天", 3, "").get("entries");
        int work = Store.newWork("paint", Index.uid, "春天的树", new byte[0]);
        Intent intent = new Intent().putExtra("mode", 1).putExtra("tougaonum", work).putExtra("contentkind", 3);
        for (String toast : new String[]{"参加成功！", "参加失败！该作品已经参加过挑战了"}) {
            Challengelist hub = Robolectric.buildActivity(Challengelist.class, intent).setup().get();
            firstTab(hub).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        assertEquals(List.of(work), entries);
    }

    @Test
    public void theSearchShowsItsResultsInsteadOfTheTabs() throws Exception {
        Challenges.add("海边的日落", 1, "");
        Challengelist hub = Robolectric.buildActivity(Challengelist.class, new Intent().putExtra("mode", 0)).setup().get();
        View tabs = hub.findViewById(R.id.challenge_vp);
        RecyclerView results = hub.findViewById(R.id.search_rv);
        SearchView search = hub.findViewById(R.id.searchView);
        search.setQuery("这是一个超过了二十个字的非常非常长的挑战名字", true);
        assertEquals("不能超过20个字符", ShadowToast.getTextOfLatestToast());
        search.setQuery("日落", true);
        await(() -> results.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, tabs.getVisibility());
        assertTrue(results.getVisibility() == View.VISIBLE);
    }
}
