/*
 * Robolectric tests of Userpage. They look up another user and follow them, and check that a
 * follow is refused when the session token no longer matches, that none is sent when signed out,
 * and that your own page hides the follow button. The class also provides two helpers used across
 * the other activity tests: await, which polls while idling the main looper, and signIn, which
 * takes no checked exceptions.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ixtezo.App;
import com.ixtezo.R;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class UserpageTest {
    private Map<String, Object> me, other;

    @Before
    public void start() throws Exception {
        Server.start();
        me = Store.newUser("13900000001");
        other = Store.newUser("13900000002");
    }

    /**
     * Polls up to 500 times, sleeping 20 ms each time, so about 10 seconds. On timeout it returns
     * without failing, which is why callers assert after it.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs this account in through Login, as LoginTest.signIn does, for callers that declare no exceptions. */
    public static void signIn(Map<String, Object> u) {
        try {
            LoginTest.signIn(u);
        } catch (Exception e) {
            // Any checked exception becomes an AssertionError, so callers do not need to declare
            // it.
            throw new AssertionError(e);
        }
    }

    @Test
    public void looksUpAUserShowsTheProfileAndFollows() throws Exception {
        signIn(me);
        // The lookup returns 21 for an existing user. The Userpage built next shows that user.
        assertEquals(21, App.getInstance().netgetuserpage((String) other.get("uid")));
        Userpage page = Robolectric.buildActivity(Userpage.class).setup().get();
        TextView name = page.findViewById(R.id.name);
        await(() -> name.getText().length() > 0);
        assertEquals(other.get("name"), name.getText().toString());
        page.findViewById(R.id.guanzhu).performClick();
        await(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A follow that succeeds adds one fan to other and one follow to me on the server.
        assertEquals(1, other.get("fansnum"));
        assertEquals(1, me.get("follownum"));
    }

    @Test
    public void aFollowTheServerRefusesSaysSo() throws Exception {
        signIn(me);
        me.put("token", "signed-in-elsewhere");   // the session the app holds is no longer the account's
        App.getInstance().netgetuserpage((String) other.get("uid"));
        Userpage page = Robolectric.buildActivity(Userpage.class).setup().get();
        page.findViewById(R.id.guanzhu).performClick();
        await(() -> "关注失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注失败！", ShadowToast.getTextOfLatestToast());
        // The refused follow leaves other's fan count at 0.
        assertEquals(0, other.get("fansnum"));
    }

    @Test
    public void signedOutFollowIsNotSent() throws Exception {
        SetTest.signOut();
        App.getInstance().netgetuserpage((String) other.get("uid"));
        Userpage page = Robolectric.buildActivity(Userpage.class).setup().get();
        page.findViewById(R.id.guanzhu).performClick();
        // Nothing is sent, so there is no state to await and a short fixed sleep is used instead.
        Thread.sleep(200);
        // Either no follows were stored at all, or none were stored under me's uid.
        assertTrue(Store.FOLLOWS.isEmpty() || !Store.FOLLOWS.containsKey(me.get("uid")));
        assertEquals(0, other.get("fansnum"));
    }

    @Test
    public void homeOpensOwnPageWithoutFollow() throws Exception {
        signIn(me);
        App.getInstance().netgetuserpage((String) other.get("uid"));
        Index home = (Index) com.ixtezo.Host.launch();
        // Opening the page from home shows your own profile. It hides the follow button and shows
        // the own panel.
        home.userpage(null);
        Userpage page = Robolectric.buildActivity(Userpage.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(android.view.View.GONE, page.findViewById(R.id.guanzhu).getVisibility());
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.own).getVisibility());
    }
}
