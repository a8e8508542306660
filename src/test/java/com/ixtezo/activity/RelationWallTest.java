/*
 * Tests the relation wall, which lists the signed-in user's friends. Before each test, two stub
 * users are created and linked as friends, the first signs in, and the wall is opened with its
 * list laid out so that the other user is row 0. The first test sets a typed relation tag through
 * GuanxiTagActivity, passing its result back by hand. The others tap the user's own avatar and
 * hide the one friend. The checks read both the stub store and the wall's static lists.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.UserpageTest.signIn;
import static com.ixtezo.activity.KuolieActivityTest.positive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixtezo.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RelationWallTest {
    private Map<String, Object> me, other;
    private RelationWall wall;

    @Before
    public void start() throws Exception {
        Server.start();
        me = Store.newUser("13900000041");
        other = Store.newUser("13900000042");
        // A friendship is stored as the two uids joined by a space.
        Store.FRIENDS.add(me.get("uid") + " " + other.get("uid"));
        signIn(me);
        wall = Robolectric.buildActivity(RelationWall.class).setup().get();
        // Waits for the adapter to be set. The measure and layout that follow create the rows that
        // getChildAt(0) reads.
        await(() -> wall.relationRv.getAdapter() != null);
        wall.relationRv.measure(1080, 1920);
        wall.relationRv.layout(0, 0, 1080, 1920);
    }

    @Test
    public void typedRelationTagIsSetAndShown() throws Exception {
        wall.relationRv.getChildAt(0).findViewById(R.id.relation_set).performClick();
        // The set button starts the tag screen for a result. The same intent then builds that
        // screen.
        Intent intent = shadowOf(wall).getNextStartedActivityForResult().intent;
        GuanxiTagActivity tags = Robolectric.buildActivity(GuanxiTagActivity.class, intent).setup().get();
        tags.findViewById(R.id.guanxi_tag_add).performClick();
        ((EditText) tags.inputTagPopup.getContentView().findViewById(R.id.tag_pop_et)).setText("画友");
        // Confirms the typed tag in the input popup.
        tags.inputTagPopup.getContentView().findViewById(R.id.tag_pop_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing the tag screen sets the result that is fed back to the wall below.
        tags.guanxiTagFinish.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Hands the tag screen's result code and data back to the wall, as if it had returned.
        shadowOf(wall).receiveResult(intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the dialog that sends the relation to the server.
        positive();
        // Relations are keyed from the user to the friend with ">", so each direction is a
        // separate key.
        String key = me.get("uid") + ">" + other.get("uid");
        // The server store and the wall's static relation1 list update separately, so the test
        // waits for both.
        await(() -> "画友".equals(Store.RELATIONS.get(key)) && RelationWall.relation1.contains("画友"));
        assertEquals("画友", Store.RELATIONS.get(key));
        assertEquals("画友", RelationWall.relation1.get(0));
    }

    @Test
    public void myAvatarOpensMyPage() throws Exception {
        // The tx view is the signed-in user's own avatar.
        wall.findViewById(R.id.tx).performClick();
        await(() -> shadowOf(wall).peekNextStartedActivity() != null);
        assertEquals(Userpage.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
        // The user page is told whose page to show through the static pageuid.
        assertEquals(me.get("uid"), Userpage.pageuid);
    }

    @Test
    public void hiddenPersonLeavesTheWall() throws Exception {
        // Hides the only friend, which is in row 0.
        wall.relationRv.getChildAt(0).findViewById(R.id.relation_hide).performClick();
        positive();
        // The wall's static uid list empties once the only friend is hidden.
        await(() -> RelationWall.uid.isEmpty());
        // The server records the hidden friend under the user's HIDDEN ties.
        assertTrue(Store.ties(Store.HIDDEN, (String) me.get("uid")).contains(other.get("uid")));
        // An empty wall shows the blank view.
        assertEquals(View.VISIBLE, wall.blank.getVisibility());
    }
}
