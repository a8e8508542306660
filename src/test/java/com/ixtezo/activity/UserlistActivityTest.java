/*
 * Robolectric tests of UserlistActivity for an account that follows one user. The activity's first
 * fragment lists those follows. The search view finds that user by name and rejects an empty query
 * with a toast. A search whose reply is broken can be run again once the server's endpoint is
 * restored.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.UserpageTest.signIn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class UserlistActivityTest {
    private Map<String, Object> me, other;
    private UserlistActivity lists;

    @Before
    public void start() throws Exception {
        Server.start();
        me = Store.newUser("13900000031");
        other = Store.newUser("13900000032");
        Store.ties(Store.FOLLOWS, (String) me.get("uid")).add((String) other.get("uid"));
        signIn(me);
        // The activity is built in setup, so every test sees the same seeded follow.
        lists = Robolectric.buildActivity(UserlistActivity.class, new Intent().putExtra("uid", (String) me.get("uid"))).setup().get();
    }

    @Test
    public void ownFollowsListShowsTheFollowedUser() throws Exception {
        // The first fragment's list holds the account's own follows.
        RecyclerView rv = lists.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.userlist_rv);
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void findsAFollowedUserByNameButNotAnEmptyOne() throws Exception {
        // Passing true submits the query, which starts the search.
        lists.searchView.setQuery((String) other.get("name"), true);
        await(() -> lists.searchRv.getAdapter().getItemCount() == 1);
        assertEquals(1, lists.searchRv.getAdapter().getItemCount());
        // An empty query is refused locally with the toast 内容不能为空.
        lists.find("");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchWhoseReplyFailsCanBeTriedAgain() throws Exception {
        // put swaps in a handler that replies with the truncated JSON "{" and returns the original
        // handler, which is kept to restore it below.
        Server.Endpoint find = Server.HTTP.put("51702 /func/find/user_in_list", r -> r.reply(200, "application/json", "{".getBytes()));   // a reply cut off
        lists.find((String) other.get("name"));
        // loadbj returning to 0 shows that the failed search has ended, so a new one can be sent.
        await(() -> lists.loadbj == 0);
        Server.HTTP.put("51702 /func/find/user_in_list", find);
        lists.find((String) other.get("name"));
        await(() -> lists.searchRv.getAdapter().getItemCount() == 1);
        assertEquals(1, lists.searchRv.getAdapter().getItemCount());
    }
}
