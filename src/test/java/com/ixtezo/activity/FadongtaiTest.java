/*
 * Tests Fadongtai, the screen that publishes a moment with text, visibility, a picture and
 * mentions. Each test fills the screen, calls upload or presses the upload button, and waits until
 * isPosting turns false. It then reads the last entry of Store.MOMENTS. As the assertions use it,
 * that entry is an array of author uid, text, visibility number, mentioned uids and picture.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.UserpageTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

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
public class FadongtaiTest {
    @Before
    public void noPostThisMinute() {
        // lastPostTime is static and keeps its value from test to test. Zeroing it before each
        // test makes every test start as if nothing had been posted yet.
        Fadongtai.lastPostTime = 0;
    }

    @Test
    public void publishesAMomentButNotAnEmptyOne() throws Exception {
        Server.start();
        Map<String, Object> me = Store.newUser("13900000051");
        signIn(me);
        Fadongtai post = Robolectric.buildActivity(Fadongtai.class).setup().get();
        // With no text, upload only shows the 1-140 character toast; the later assertions find no
        // moment from this call.
        post.upload(null);
        assertEquals("请输入配文内容（1-140字）", ShadowToast.getTextOfLatestToast());
        post.tuseMes.setText("今天画了一只猫");
        post.upload(null);
        await(() -> !post.isPosting);
        assertEquals("发布成功！非常感谢您的发布！", ShadowToast.getTextOfLatestToast());
        Object[] moment = Store.MOMENTS.get(Store.MOMENTS.size() - 1);
        assertEquals(me.get("uid"), moment[0]);
        assertEquals("今天画了一只猫", moment[1]);
    }

    @Test
    public void aFriendsOnlyMomentIsPublishedSo() throws Exception {
        LoginTest.signIn("13900000055");
        // The user's own page is opened, and its post button is found by its visible text, not by
        // id.
        Activity page = ScoreTest.open("我的主页");
        ArrayList<View> button = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(button, "发动态", View.FIND_VIEWS_WITH_TEXT);
        LoginTest.click(button.get(0));
        Fadongtai post = Robolectric.buildActivity(Fadongtai.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) post.findViewById(R.id.tuse_mes)).setText("只给朋友看");
        button.clear();
        post.getWindow().getDecorView().findViewsWithText(button, "分类", View.FIND_VIEWS_WITH_TEXT);
        LoginTest.click(button.get(0));
        // The category control opens a popup list. Its item 1 is friends-only, which the server
        // stores as visibility 3.
        ListView choices = BqmmConversationActivityTest.popup(post, ListView.class);
        assertEquals("仅好友可见", choices.getItemAtPosition(1));
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("仅好友可见", ((TextView) post.findViewById(R.id.dongtai_quanxian)).getText().toString());
        LoginTest.click(post.findViewById(R.id.upload));
        await(() -> !post.isPosting);
        Object[] moment = Store.MOMENTS.get(Store.MOMENTS.size() - 1);
        assertEquals("只给朋友看", moment[1]);
        assertEquals(3, moment[2]);
    }

    @Test
    public void aMomentCarriesItsPictureMentionAndVisibility() throws Exception {
        Server.start();
        Map<String, Object> me = Store.newUser("13900000053"), friend = Store.newUser("13900000054");
        Store.ties(Store.FOLLOWS, (String) me.get("uid")).add((String) friend.get("uid"));
        signIn(me);
        Fadongtai post = Robolectric.buildActivity(Fadongtai.class).setup().get();
        File picked = new File(post.getCacheDir(), "moment.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 40x30 PNG is written to the cache, so the picker result points to a file the
            // screen can read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        post.img(null);
        // img starts a picker for a result; the test answers it with RESULT_OK and the file's Uri.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // at starts UserlistActivity for a result. The one followed friend is its only row, hence
        // the wait for a count of 1.
        post.at(null);
        Intent at = shadowOf(post).getNextStartedActivityForResult().intent;
        UserlistActivity lists = Robolectric.buildActivity(UserlistActivity.class, at).setup().get();
        RecyclerView rv = lists.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.userlist_rv);
        await(() -> rv.getAdapter().getItemCount() == 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        View row = rv.getChildAt(0).findViewById(R.id.column);
        // The row gets its click listener only once it is bound, so the click waits for it.
        await(() -> row.hasOnClickListeners());
        row.performClick();
        // This result carries no data, so the mention checked below comes from the row click
        // itself.
        shadowOf(post).receiveResult(at, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Spinner position 0 is stored as visibility 1.
        post.quanxianSpinner.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        post.upload(null);
        await(() -> !post.isPosting);
        Object[] moment = Store.MOMENTS.get(Store.MOMENTS.size() - 1);
        // The text holds only the mention, as "@name " with a trailing space.
        assertEquals("@" + friend.get("name") + " ", moment[1]);
        assertEquals(1, moment[2]);
        assertEquals(Collections.singletonList(friend.get("uid")), moment[3]);
        assertNotNull(moment[4]);
    }
}
