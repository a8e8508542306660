/*
 * Robolectric tests of UserList for an account that follows exactly one other user. Each test
 * starts the stub server and seeds that follow in Store.FOLLOWS before signing in. open() then
 * shows the list and lays it out so its rows can be tapped. The tests cover unfollowing, search by
 * number, an empty search and an unknown uid.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.UserpageTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixtezo.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class UserListTest {
    private Map<String, Object> me, other;

    @Before
    public void start() throws Exception {
        Server.start();
        me = Store.newUser("13900000021");
        other = Store.newUser("13900000022");
        // The collection returned for me's uid is live, so adding to it makes other a follow on
        // the server.
        Store.ties(Store.FOLLOWS, (String) me.get("uid")).add((String) other.get("uid"));
        signIn(me);
    }

    private UserList open() throws Exception {
        // The intent carries kind 1; with it, the list's single row is the followed user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserList.class).putExtra("uid", (String) me.get("uid")).putExtra("kind", 1);
        UserList list = Robolectric.buildActivity(UserList.class, intent).setup().get();
        await(() -> list.recyclerView.getAdapter() != null && list.recyclerView.getAdapter().getItemCount() > 0);
        // Without a measure and layout pass, the RecyclerView has no child views and getChildAt(0)
        // would return null.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void listsFollowsAndUnfollows() throws Exception {
        UserList list = open();
        View row = list.recyclerView.getChildAt(0);
        assertEquals(other.get("name"), ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.favor).performClick();
        // Tapping favor unfollows, which empties me's follow set on the server.
        await(() -> Store.ties(Store.FOLLOWS, (String) me.get("uid")).isEmpty());
        assertFalse(Store.ties(Store.FOLLOWS, (String) me.get("uid")).contains(other.get("uid")));
    }

    @Test
    public void findsAUserByNumber() throws Exception {
        UserList list = open();
        list.searchUser(String.valueOf(other.get("idnumber")));
        // searchStatus returns to 0 once the reply has been handled, and userIds then holds the
        // single match.
        await(() -> list.searchStatus == 0);
        assertEquals(1, list.userIds.length);
        assertEquals(other.get("uid"), list.userIds[0]);
    }

    @Test
    public void anEmptySearchIsNotSent() throws Exception {
        UserList list = open();
        // An empty query is never sent, so searchStatus is already 0 with no wait.
        list.searchUser("");
        assertEquals(0, list.searchStatus);
    }

    @Test
    public void aWrongUidClosesTheList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserList.class).putExtra("uid", "x");
        // An unknown uid makes the activity finish during create, before it is shown.
        assertTrue(Robolectric.buildActivity(UserList.class, intent).create().get().isFinishing());
    }
}
