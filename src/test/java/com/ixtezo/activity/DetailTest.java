/*
 * Tests Detail, the screen for a single work, against the stub server. othersWork makes a drawing
 * by one new user and signs another new user in. open builds Detail with contentkind and picnum
 * extras. row waits for the first row of the work list, and tests press that row's buttons:
 * follow, like, report, share, playback and video. Other tests use the comment sheet or the
 * recommendation. Each checks the Store maps, toasts or started intents.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.Host;
import com.ixtezo.R;
import com.ixtezo.pagingviewmodel.PagingViewModelTest;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * contentkind and picnum reach Detail as intent extras; every test here passes contentkind 3.
     */
    private Detail open(int contentkind, int picnum) {
        return Robolectric.buildActivity(Detail.class, new Intent().putExtra("contentkind", contentkind).putExtra("picnum", picnum)).setup().get();
    }

    /** Someone else's drawing, with a new user signed in to look at it. */
    private static int othersWork(String author, String viewer) throws Exception {
        Server.start();
        // Store.newWork returns the new work's number, which becomes the picnum passed to open.
        int picnum = Store.newWork("paint", (String) Store.newUser(author).get("uid"), "画", PagingViewModelTest.png());
        Map<String, Object> u = Store.newUser(viewer);
        UserpageTest.signIn(u);
        return picnum;
    }

    private static android.view.View row(Detail detail) throws InterruptedException {
        RecyclerView rv = detail.findViewById(R.id.recyclerView);
        // PaperWallTest.idle runs until the list has a child, so getChildAt(0) is the work's row.
        PaperWallTest.idle(rv, () -> rv.getChildCount() > 0);
        return rv.getChildAt(0);
    }

    @Test
    public void theWorksRowFollowsItsAuthor() throws Exception {
        int picnum = othersWork("13800000825", "13800000826");
        row(open(3, picnum)).findViewById(R.id.centertop).performClick();
        Object author = Store.WORKS.get(picnum).get("uid");
        // getOrDefault covers the time before the server has recorded any follow for the viewer.
        await(() -> Store.FOLLOWS.getOrDefault(Index.uid, java.util.Set.of()).contains(author));
        assertTrue(Store.FOLLOWS.get(Index.uid).contains(author));
    }

    @Test
    public void aLikeFromTheWorksRowCounts() throws Exception {
        int picnum = othersWork("13800000837", "13800000838");
        Host.launch();
        row(open(3, picnum)).findViewById(R.id.zan).performClick();
        java.util.Set<?> likes = (java.util.Set<?>) Store.WORKS.get(picnum).get("likes");
        await(() -> likes.contains(Index.uid));
        assertTrue(likes.contains(Index.uid));
    }

    @Test
    public void aReportFromTheWorksOptionsIsKept() throws Exception {
        int picnum = othersWork("13800000827", "13800000828");
        row(open(3, picnum)).findViewById(R.id.zoom).performClick();
        // Item 5 of the options dialog opens the report dialog; its view is the EditText that
        // takes the reason.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(report).getView()).setText("抄袭");
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The store keeps a report as one string: reporter uid, kind 3, work number and reason,
        // each separated by a space.
        String kept = Index.uid + " 3 " + picnum + " 抄袭";
        await(() -> Store.REPORTS.contains(kept));
        assertTrue(Store.REPORTS.contains(kept));
    }

    @Test
    public void sharingTheWorkTellsThatNoShareAppAnswered() throws Exception {
        row(open(3, othersWork("13800000829", "13800000830"))).findViewById(R.id.zoom).performClick();
        // Item 1 is share. No share app answers under Robolectric, so the toast starts with the
        // share-failed text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
    }

    @Test
    public void thePlaybackOfADrawingOpensWithItsRecord() throws Exception {
        int picnum = othersWork("13800000831", "13800000832");
        Map<String, Object> author = Store.USERS.get(Store.WORKS.get(picnum).get("uid"));
        // The author uploads a one-line playback record before the screen opens, so the playback
        // button has a record to open.
        java.net.HttpURLConnection up = (java.net.HttpURLConnection) new java.net.URL("http://www.service.example:51702/upload/paint/playback?uid="
                + author.get("uid") + "&token=" + author.get("token") + "&number=" + picnum).openConnection();
        up.setDoOutput(true);
        up.getOutputStream().write("2,-1,-1,100,10.0,0,10,0,,\n".getBytes());
        up.getInputStream().close();
        Detail detail = open(3, picnum);
        row(detail).findViewById(R.id.gxhf).performClick();
        Intent[] started = new Intent[1];
        // started holds the intent caught inside the lambda; the wait is needed because the intent
        // is not there at once.
        await(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(GougaoPlayBack.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void aDrawingsVideoOpensInThePlayer() throws Exception {
        int picnum = othersWork("13800000833", "13800000834");
        // Video number 7 on the work gives the clip address checked below.
        Store.WORKS.get(picnum).put("video", 7);
        Detail detail = open(3, picnum);
        row(detail).findViewById(R.id.pic).performClick();
        android.content.Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(Video.class.getName(), video.getComponent().getClassName());
        assertEquals("http://cdn.service.example/video/paint?number=7", Video.url);
        VideoTest.playsTheClip(video);
    }

    @Test
    public void aReplyFromTheCommentsSheetLinksTheComment() throws Exception {
        int picnum = othersWork("13800000835", "13800000836");
        Map<String, Object> author = Store.USERS.get(Store.WORKS.get(picnum).get("uid"));
        // The author posts a comment "first" with kind 5 before the screen opens. In the comment
        // list it sits at position 1, below the work at position 0.
        new java.net.URL("http://www.service.example:51702/func/publish/comment?kind=5&picnum=" + picnum + "&keywords=first&uid="
                + author.get("uid") + "&token=" + author.get("token")).openStream().close();
        RecyclerView comments = open(3, picnum).findViewById(R.id.comment_rv);
        PaperWallTest.idle(comments, () -> {
            RecyclerView.ViewHolder h = comments.findViewHolderForAdapterPosition(1);
            // Row 1 counts as loaded once its like text is non-empty; its reply area is clicked
            // only after that.
            return h != null && ((android.widget.TextView) h.itemView.findViewById(R.id.comment_item_like)).length() > 0;
        });
        comments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.huifu_click_place).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.dialog_comment_et)).setText("second");
        sheet.findViewById(R.id.dialog_comment_bt).performClick();
        await(() -> Store.COMMENTS.values().stream().anyMatch(c -> "second".equals(c.get("content"))));
        Map<String, Object> reply = Store.COMMENTS.values().stream().filter(c -> "second".equals(c.get("content"))).findFirst().get();
        // The reply's link field holds the number of the comment it answers, so following it must
        // lead to "first".
        assertEquals("first", Store.COMMENTS.get((Integer) reply.get("link")).get("content"));
    }

    @Test
    public void signedInUserCommentsOnTheWork() throws Exception {
        Server.start();
        Map<String, Object> u = Store.newUser("13800000821");
        int picnum = Store.newWork("paint", (String) u.get("uid"), "一幅画", PagingViewModelTest.png());
        UserpageTest.signIn(u);
        Detail detail = open(3, picnum);
        // With contentkind 3 the title reads as shown.
        assertEquals("创作", ((android.widget.TextView) detail.findViewById(R.id.title)).getText().toString());
        Host.shown(detail.findViewById(R.id.title));
        Host.tap(detail.findViewById(R.id.detail_page_do_comment));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.dialog_comment_et)).setText("画得真好");
        sheet.findViewById(R.id.dialog_comment_bt).performClick();
        RecyclerView comments = detail.findViewById(R.id.comment_rv);
        // Waits for both the toast and a second list item, the work row plus the new comment,
        // hence the count of 2.
        await(() -> ShadowToast.shownToastCount() > 0 && comments.getAdapter().getItemCount() > 1);
        assertEquals(2, comments.getAdapter().getItemCount());
        comments.scrollToPosition(1);   // the user scrolls down to the new comment, under the work's picture
        PaperWallTest.idle(comments, () -> comments.findViewHolderForAdapterPosition(1) != null);
        Host.shown(comments.findViewHolderForAdapterPosition(1).itemView);   // the new comment, in the window
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Comments store picnum as a string, so the lookup compares against "" + picnum.
        assertEquals("画得真好", Store.COMMENTS.values().stream().filter(c -> c.get("picnum").equals("" + picnum)).findFirst().get().get("content"));
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        Server.start();
        UserpageTest.signIn(Store.newUser("13800000822"));
        open(3, 1001).findViewById(R.id.detail_page_do_comment).performClick();
        // The send button is pressed with no text typed, which gives the empty-content toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_bt).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNegativeWorkNumberIsALoadError() {
        // A picnum of -1 produces the load-error toast.
        open(3, -1);
        assertEquals("加载出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecommendationMakesTheViewerTheWorks伯乐() throws Exception {
        Server.start();
        Map<String, Object> work = Store.WORKS.get(Store.newWork("paint", (String) Store.newUser("13800000823").get("uid"), "画", PagingViewModelTest.png()));
        Map<String, Object> u = Store.newUser("13800000824");
        UserpageTest.signIn(u);
        Detail detail = open(3, 1001);
        // The screen is opened on 1001 and then switched with recommendother to the created work's
        // number, found by identity in Store.WORKS. Becoming 伯乐 and confirming then makes the
        // server write the viewer's uid as bole.
        detail.recommendother(Store.WORKS.entrySet().stream().filter(e -> e.getValue() == work).findFirst().get().getKey());
        detail.findViewById(R.id.becomebole).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> work.containsKey("bole"));
        assertEquals(Index.uid, work.get("bole"));
    }
}
