/*
 * Exercises the comment screen for one work against the stub server and its in-memory Store. Each
 * test creates users and a work in the Store, seeds comments straight over HTTP, signs a user in
 * and builds the activity with the mykind, mypicnum and myuid extras. Assertions read the Store's
 * COMMENTS map to check what reached the server, and the RecyclerViews to check what the screen
 * loaded. Each check follows a wait. The post, commentedWork and hearts helpers share this setup
 * across tests.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixtezo.Host;
import com.ixtezo.R;
import com.ixtezo.internet.comment.fragment.ZhengxuFragment;
import com.ixtezo.pagingviewmodel.PagingViewModelTest;

import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {
    @Test
    public void readsThePicturesCommentsAndRepliesToOne() throws Exception {
        Server.start();
        Map<String, Object> u = Store.newUser("13800000831");
        int picnum = Store.newWork("paint", (String) u.get("uid"), "一幅画", PagingViewModelTest.png());
        // Seeds the comment through the server's publish URL with the owner's own uid and token,
        // before sign-in, so the screen finds it on its first load.
        new URL("http://www.service.example:51702/func/publish/comment?kind=5&picnum=" + picnum + "&keywords=first&uid=" + u.get("uid") + "&token=" + u.get("token")).openStream().close();
        UserpageTest.signIn(u);
        // The extras are strings: picnum becomes text through an empty-string concat, and kind 5
        // matches the kind the seed comment was published under.
        MyCommentActivity page = Robolectric.buildActivity(MyCommentActivity.class, new Intent()
                .putExtra("mykind", "5").putExtra("mypicnum", "" + picnum).putExtra("myuid", Index.uid)).setup().get();
        RecyclerView list = page.findViewById(R.id.zhengxu_comment_rv);
        // Waits for the first load, so the count of exactly one is checked only after rows have
        // arrived.
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        ((ZhengxuFragment) page.getSupportFragmentManager().getFragments().get(0)).click(0, "用户");
        // The sheet opened by the fragment's click is the latest dialog, which holds the text
        // field and send button.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.dialog_comment_et)).setText("second");
        sheet.findViewById(R.id.dialog_comment_bt).performClick();
        // At least two rows, since the reply reloads the list; the exact count is asserted only
        // after the Store check.
        await(() -> list.getAdapter().getItemCount() >= 2);
        // The reply's link field holds the COMMENTS key of the comment replied to, so following it
        // must reach the seeded first comment.
        Map<String, Object> reply = Store.COMMENTS.values().stream().filter(c -> "second".equals(c.get("content"))).findFirst().get();
        assertEquals("first", Store.COMMENTS.get((Integer) reply.get("link")).get("content"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void theWorksAuthorDeletesAnothersComment() throws Exception {
        // The signed-in user owns the work, and the comment on it belongs to the second phone's
        // user.
        int picnum = commentedWork("13800000832", "13800000833");
        RecyclerView list = Robolectric.buildActivity(MyCommentActivity.class, new Intent().putExtra("mykind", "5")
                .putExtra("mypicnum", "" + picnum).putExtra("myuid", Index.uid)).setup().get().findViewById(R.id.zhengxu_comment_rv);
        // A row counts as bound once its like-count text is non-empty; only then is its delete
        // button tapped.
        PaperWallTest.idle(list, () -> list.getChildCount() > 0 && ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.comment_item_like)).length() > 0);
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        // Confirms the deletion in the alert that the delete button opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The Store keeps picnum as a string, hence the empty-string concat; the wait ends once no
        // comment for this work remains.
        await(() -> Store.COMMENTS.values().stream().noneMatch(c -> c.get("picnum").equals("" + picnum)));
        assertEquals(0, Store.COMMENTS.values().stream().filter(c -> c.get("picnum").equals("" + picnum)).count());
    }

    @Test
    public void aLikedCommentShowsAPinkHeartWhenOpenedAgain() throws Exception {
        int picnum = commentedWork("13800000839", "13800000840");
        // Likes the comment in the oldest-first list of one screen instance; the hearts checked
        // afterwards come from a new instance.
        hearts(picnum)[0].performClick();
        // The likes set is fetched once, so the wait relies on the Store adding to this same set
        // rather than replacing it.
        java.util.Set<?> likes = (java.util.Set<?>) Store.COMMENTS.values().stream().filter(c -> c.get("picnum").equals("" + picnum)).findFirst().get().get("likes");
        await(() -> likes.contains(Index.uid));
        // Compared with equals, which for PorterDuffColorFilter compares colour and mode, so both
        // lists' hearts must carry exactly this tint.
        PorterDuffColorFilter pink = new PorterDuffColorFilter(0xfffa7296, PorterDuff.Mode.SRC_ATOP);
        for (ImageView heart : hearts(picnum)) assertEquals(pink, heart.getColorFilter());
    }

    @Test
    public void commentsPostedAfterComingBackFromAnotherWorksCommentsLandOnTheFirstWork() throws Exception {
        int first = commentedWork("13800000843", "13800000844");
        // The commenter is the second user, found through the uid on the seed comment of the first
        // work.
        Map<String, Object> commenter = Store.USERS.get(Store.COMMENTS.values().stream().filter(c -> c.get("picnum").equals("" + first)).findFirst().get().get("uid"));
        // A second work owned by the commenter with no comments, so it shows on the commenter's
        // wall and its comment screen opens empty.
        int second = Store.newWork("paint", (String) commenter.get("uid"), "另一幅", PagingViewModelTest.png());
        ActivityController<MyCommentActivity> page = Robolectric.buildActivity(MyCommentActivity.class, new Intent().putExtra("mykind", "5")
                .putExtra("mypicnum", "" + first).putExtra("myuid", Index.uid)).setup();
        RecyclerView list = page.get().findViewById(R.id.zhengxu_comment_rv);
        PaperWallTest.idle(list, () -> list.getChildCount() > 0 && ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.comment_item_like)).length() > 0);
        // the commenter's picture in the row, their page, their works, the other work's comments
        list.getChildAt(0).findViewById(R.id.tx).performClick();
        // Robolectric only records the started activity, so the wait makes sure there is one
        // before the next screen is taken.
        await(() -> shadowOf(page.get()).peekNextStartedActivity() != null);
        // Paused and stopped as when another screen covers it; it is restarted and resumed later
        // to mimic coming back.
        page.pause().stop();
        Userpage user = Host.next(page.get(), Userpage.class);
        user.findViewById(R.id.works).performClick();
        PaperWall wall = Host.next(user, PaperWall.class);
        RecyclerView works = wall.findViewById(R.id.recyclerView);
        // The wall's first list must be in before the tab click.
        PaperWallTest.idle(works, () -> wall.recyclenumber != null);
        wall.findViewById(R.id.paint).performClick();
        PaperWallTest.idle(works, () -> works.getChildCount() == 1);
        works.getChildAt(0).findViewById(R.id.comment).performClick();
        // Built from the intent the wall recorded, since Robolectric does not launch it.
        ActivityController<MyCommentActivity> other = Robolectric.buildActivity(MyCommentActivity.class, shadowOf(wall).getNextStartedActivity()).setup();
        RecyclerView otherList = other.get().findViewById(R.id.zhengxu_comment_rv);
        // The empty list together with the toast shows that the other screen's load has finished.
        await(() -> otherList.getAdapter().getItemCount() == 0 && "还没有评论哦".equals(ShadowToast.getTextOfLatestToast()));
        // back to the first work's comments, then a comment from each of its tabs
        other.get().findViewById(R.id.comment_back).performClick();
        // The other screen is destroyed before the first resumes, the same order as leaving it
        // with back.
        other.pause().stop().destroy();
        page.restart().resume();
        post(page.get(), R.id.zhengxu_do_comment, "正序里的");
        RecyclerView newestFirst = page.get().findViewById(R.id.daoxu_comment_rv);
        await(() -> newestFirst.getAdapter().getItemCount() == 2);   // that post's reload in, before the next one's
        ((TabLayout) page.get().findViewById(R.id.comment_tab)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        post(page.get(), R.id.daoxu_do_comment, "倒序里的");
        // Both comments must carry the first work's picnum even though the second work's screen
        // was opened in between.
        for (String text : new String[]{"正序里的", "倒序里的"})
            assertEquals("" + first, Store.COMMENTS.values().stream().filter(c -> text.equals(c.get("content"))).findFirst().get().get("picnum"));
        // Three rows: the seed comment and the two posts.
        await(() -> newestFirst.getAdapter().getItemCount() == 3);
        assertEquals(3, newestFirst.getAdapter().getItemCount());
        assertEquals(0, Store.COMMENTS.values().stream().filter(c -> c.get("picnum").equals("" + second)).count());
    }

    /** A comment typed into the sheet that the button opens, and sent. */
    private static void post(MyCommentActivity page, int button, String text) throws Exception {
        // Counted first, so the wait ends only when this post adds a comment.
        int n = Store.COMMENTS.size();
        shadowOf(Looper.getMainLooper()).idle();   // the click before it let go of the buttons
        page.findViewById(button).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.dialog_comment_et)).setText(text);
        sheet.findViewById(R.id.dialog_comment_bt).performClick();
        // Returns once the Store holds more comments; waiting for the list to reload is left to
        // the caller.
        await(() -> Store.COMMENTS.size() > n);
    }

    /** A work of the signed-in user's, with one comment of another user's on it. */
    private static int commentedWork(String phone, String otherPhone) throws Exception {
        // Each call starts the server and makes two fresh users, so every test passes its own pair
        // of numbers.
        Server.start();
        Map<String, Object> u = Store.newUser(phone), other = Store.newUser(otherPhone);
        int picnum = Store.newWork("paint", (String) u.get("uid"), "画", PagingViewModelTest.png());
        // The other user's token publishes the comment, so it is not the owner's.
        new URL("http://www.service.example:51702/func/publish/comment?kind=5&picnum=" + picnum + "&keywords=x&uid=" + other.get("uid") + "&token=" + other.get("token")).openStream().close();
        // Sign-in comes after seeding, leaving Index.uid as the owner's for the intents built from
        // it.
        UserpageTest.signIn(u);
        return picnum;
    }

    /** The first comment's heart in the page's two lists, oldest and newest first, once their rows are in. */
    private static ImageView[] hearts(int picnum) throws Exception {
        // A fresh screen on each call, so the hearts show what a new load displays.
        MyCommentActivity page = Robolectric.buildActivity(MyCommentActivity.class, new Intent().putExtra("mykind", "5")
                .putExtra("mypicnum", "" + picnum).putExtra("myuid", Index.uid)).setup().get();
        ImageView[] hearts = new ImageView[2];
        int[] lists = {R.id.zhengxu_comment_rv, R.id.daoxu_comment_rv};
        for (int i = 0; i < 2; i++) {
            RecyclerView list = page.findViewById(lists[i]);
            // As in the other waits, a row is ready once its like-count text is non-empty.
            PaperWallTest.idle(list, () -> list.getChildCount() > 0 && ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.comment_item_like)).length() > 0);
            hearts[i] = list.getChildAt(0).findViewById(R.id.comment_item_zan);
        }
        return hearts;
    }
}
