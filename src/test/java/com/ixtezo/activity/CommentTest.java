/*
 * Exercises the message-board screen (Comment) against the stub server, using two users who have
 * both passed the quiz. Each test starts the server with an empty comment store. It then opens the
 * owner's board as one of the users through open, and drives posting, liking, pinning, deleting or
 * closing. Results are checked in Store.COMMENTS or in the owner's user map. post and confirm are
 * shared steps. post waits until both the store and the on-screen list have grown, so any later
 * read of the list sees the new row.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.UserpageTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ixtezo.App;
import com.ixtezo.Host;
import com.ixtezo.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    /**
     * owner's board is the only board the tests open; guest is the second account, which visits
     * it.
     */
    private Map<String, Object> owner, guest;

    @Before
    public void start() throws Exception {
        Server.start();
        // Store is static and outlives a single test, so it is emptied here. That makes sizes
        // start at zero, and lets iterator().next() in a test find the one comment that test
        // posted.
        Store.COMMENTS.clear();
        owner = Store.newUser("13900000011");
        guest = Store.newUser("13900000012");
        owner.put("exam", 1);   // both passed the quiz, so may comment
        guest.put("exam", 1);
    }

    /** The owner's board as this user opens it: the owner's page, looked up, then its 留言板. */
    private Comment open(Map<String, Object> u) throws Exception {
        signIn(u);
        // The owner's page is fetched before Userpage is built, so the activity shows the owner's
        // page and not the signed-in user's own.
        App.getInstance().netgetuserpage((String) owner.get("uid"));
        Userpage page = Robolectric.buildActivity(Userpage.class).setup().get();
        LoginTest.click(page.findViewById(R.id.board));
        Comment c = Host.next(page, Comment.class);
        // Returns once the board has started refreshing, shows its empty view (0 is View.VISIBLE),
        // or already has rows.
        await(() -> c.swipeRefreshLayout.isRefreshing() || c.blank.getVisibility() == 0 || c.recyclerView.getAdapter().getItemCount() > 0);
        return c;
    }

    private static void post(Comment c, String text) throws Exception {
        // The count is taken before sending, and the wait needs both the store and the adapter to
        // pass it. For example, from 0 comments it waits until each holds at least 1.
        int n = Store.COMMENTS.size();
        c.editText.setText(text);
        c.sendButton.performClick();
        await(() -> Store.COMMENTS.size() > n && c.recyclerView.getAdapter().getItemCount() > n);
    }

    /**
     * Presses the positive button of the most recently shown dialog, so it must follow directly
     * after the call that opens that dialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void guestPostsAndLikesOnTheBoard() throws Exception {
        Comment c = open(guest);
        post(c, "你好");
        Map<String, Object> posted = Store.COMMENTS.values().iterator().next();
        assertEquals("你好", posted.get("content"));
        // The measure and layout calls make the RecyclerView create its child views; without them
        // getChildAt(0) has nothing to return.
        c.recyclerView.measure(0, 0);
        c.recyclerView.layout(0, 0, 1000, 2000);
        TextView text = c.recyclerView.getChildAt(0).findViewById(com.ixtezo.R.id.comment_item_content);
        assertEquals("你好", text.getText().toString());
        c.recyclerView.getChildAt(0).findViewById(com.ixtezo.R.id.comment_item_zan).performClick();
        await(() -> !((java.util.Set<?>) posted.get("likes")).isEmpty());
        assertTrue(((java.util.Set<?>) posted.get("likes")).contains(guest.get("uid")));
    }

    @Test
    public void ownerPinsAndDeletesAGuestsComment() throws Exception {
        post(open(guest), "第一条");
        Comment c = open(owner);
        int number = Store.COMMENTS.keySet().iterator().next();
        c.showPinDialog(false, (String) owner.get("uid"), (String) guest.get("uid"), number);
        confirm();
        // Pinning is applied by the server, so the test polls until the stored top field turns 1.
        await(() -> Integer.valueOf(1).equals(Store.COMMENTS.get(number).get("top")));
        c.showDeleteDialog((String) owner.get("uid"), (String) guest.get("uid"), number);
        confirm();
        await(() -> Store.COMMENTS.isEmpty());
        assertTrue(Store.COMMENTS.isEmpty());
    }

    @Test
    public void aClosedBoardTakesOnlyItsOwnersPosts() throws Exception {
        Comment c = open(owner);
        // Opens the board-setting choice, picks item 0 and leaves with the negative button. The
        // test then waits for the owner's board field to become 0, the state the rest of the test
        // treats as closed.
        c.set(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> Integer.valueOf(0).equals(owner.get("board")));
        Comment g = open(guest);
        g.editText.setText("能看到吗");
        g.sendButton.performClick();
        // sendingState back at 0 means the guest's send attempt has finished; the empty store then
        // shows the post was refused.
        await(() -> g.sendingState == 0);
        assertTrue(Store.COMMENTS.isEmpty());
        // The owner is signed in again because the last sign-in was the guest's, and c, the
        // owner's screen, must post as the owner.
        signIn(owner);
        post(c, "主人留言");
        assertEquals(1, Store.COMMENTS.size());
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        Comment c = open(guest);
        // No text was entered, so sendingState is checked at once with no wait: the send never
        // starts.
        c.sendButton.performClick();
        assertEquals(0, c.sendingState);
        assertTrue(Store.COMMENTS.isEmpty());
    }
}
