package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;
import com.ixtezo.internet.comment.fragment.ZhengxuFragment;
import com.ixtezo.pagingviewmodel.PagingViewModelTest;

import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {
    @Test
    public void readsThePicturesCommentsAndRepliesToOne() throws Exception {
        Server.start();
        Map<String, Object> u = Store.newUser("13800000831");
        int picnum = Store.newWork("paint", (String) u.get("uid"), "一幅画", PagingViewModelTest.png());
        new URL("http://www.service.example:51702/func/publish/comment?kind=5&picnum=" + picnum + "&keywords=first&uid=" + u.get("uid") + "&token=" + u.get("token")).openStream().close();
        UserpageTest.signIn(u);
        MyCommentActivity page = Robolectric.buildActivity(MyCommentActivity.class, new Intent()
                .putExtra("mykind", "5").putExtra("mypicnum", "" + picnum).putExtra("myuid", Index.uid)).setup().get();
        RecyclerView list = page.findViewById(R.id.zhengxu_comment_rv);
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        ((ZhengxuFragment) page.getSupportFragmentManager().getFragments().get(0)).click(0, "用户");
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.dialog_comment_et)).setText("second");
        sheet.findViewById(R.id.dialog_comment_bt).performClick();
        await(() -> list.getAdapter().getItemCount() >= 2);
        Map<String, Object> reply = Store.COMMENTS.values().stream().filter(c -> "second".equals(c.get("content"))).findFirst().get();
        assertEquals("first", Store.COMMENTS.get((Integer) reply.get("link")).get("content"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void theWorksAuthorDeletesAnothersComment() throws Exception {
        int picnum = commentedWork("13800000832", "13800000833");
        RecyclerView list = Robolectric.buildActivity(MyCommentActivity.class, new Intent().putExtra("mykind", "5")
                .putExtra("mypicnum", "" + picnum).putExtra("myuid", Index.uid)).setup().get().findViewById(R.id.zhengxu_comment_rv);
        PaperWallTest.idle(list, () -> list.getChildCount() > 0 && ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.comment_item_like)).length() > 0);
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> Store.COMMENTS.values().stream().noneMatch(c -> c.get("picnum").equals("" + picnum)));
        assertEquals(0, Store.COMMENTS.values().stream().filter(c -> c.get("picnum").equals("" + picnum)).count());
    }

    @Test
    public void aLikedCommentShowsAPinkHeartWhenOpenedAgain() throws Exception {
        int picnum = commentedWork("13800000839", "13800000840");
        hearts(picnum)[0].performClick();
        java.util.Set<?> likes = (java.util.Set<?>) Store.COMMENTS.values().stream().filter(c -> c.get("picnum").equals("" + picnum)).findFirst().get().get("likes");
        await(() -> likes.contains(Index.uid));
        PorterDuffColorFilter pink = new PorterDuffColorFilter(0xfffa7296, PorterDuff.Mode.SRC_ATOP);
        for (ImageView heart : hearts(picnum)) assertEquals(pink, heart.getColorFilter());
    }

    /** A work of the signed-in user's, with one comment of another user's on it. */
    private static int commentedWork(String phone, String otherPhone) throws Exception {
        Server.start();
        Map<String, Object> u = Store.newUser(phone), other = Store.newUser(otherPhone);
        int picnum = Store.newWork("paint", (String) u.get("uid"), "画", PagingViewModelTest.png());
        new URL("http://www.service.example:51702/func/publish/comment?kind=5&picnum=" + picnum + "&keywords=x&uid=" + other.get("uid") + "&token=" + other.get("token")).openStream().close();
        UserpageTest.signIn(u);
        return picnum;
    }

    /** The first comment's heart in the page's two lists, oldest and newest first, once their rows are in. */
    private static ImageView[] hearts(int picnum) throws Exception {
        MyCommentActivity page = Robolectric.buildActivity(MyCommentActivity.class, new Intent().putExtra("mykind", "5")
                .putExtra("mypicnum", "" + picnum).putExtra("myuid", Index.uid)).setup().get();
        ImageView[] hearts = new ImageView[2];
        int[] lists = {R.id.zhengxu_comment_rv, R.id.daoxu_comment_rv};
        for (int i = 0; i < 2; i++) {
            RecyclerView list = page.findViewById(lists[i]);
            PaperWallTest.idle(list, () -> list.getChildCount() > 0 && ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.comment_item_like)).length() > 0);
            hearts[i] = list.getChildAt(0).findViewById(R.id.comment_item_zan);
        }
        return hearts;
    }
}
