/*
 * Tests the withdraw buttons of the two contribution lists Index opens, one for line-art
 * ("gouxian") and one for paintings ("paint"), and the big-picture view's save action. Each test
 * signs a new user in and puts a CopyOnWriteArrayList of contribution maps into
 * Store.CONTRIBUTIONS under its kind. It builds Index, opens the list with its button and waits
 * for the adapter count. A CopyOnWriteArrayList lets the test read the list while another thread
 * removes entries from it.
 */
package com.ixtezo.internet.gouxianchuangzuo;

import static com.ixtezo.activity.CategoryTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;
import com.ixtezo.activity.Index;
import com.ixtezo.activity.UserpageTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
/** The screens stay off a window: Retrofit answers on its own thread here, and a window would refuse its view calls. */
public class TougaoTest {
    /**
     * One contribution as Store keeps it: owner uid, number, a fixed date and time, a 600 by 800
     * size, and whether it has been selected.
     */
    private static Map<String, Object> contribution(String uid, int number, boolean selected) {
        Map<String, Object> c = new HashMap<>();
        c.put("uid", uid);
        c.put("number", number);
        c.put("date", "2026-12-01");
        c.put("time", "1764547200000");
        c.put("width", 600);
        c.put("height", 800);
        c.put("selected", selected);
        return c;
    }

    /**
     * findViewHolderForAdapterPosition finds nothing in a list that has not been laid out, so the
     * measure and layout come first; the withdraw is then confirmed with the latest dialog's
     * positive button.
     */
    private void withdraw(RecyclerView rv, int position, int button) {
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Starts the server and signs in a new user with this phone; afterwards Index.uid holds that
     * user's uid, which the tests use as the contributions' owner.
     */
    private static void signIn(String phone) throws Exception {
        Server.start();
        Map<String, Object> u = Store.newUser(phone);
        UserpageTest.signIn(u);
    }

    @Test
    public void myLineArtContributionsListAndWithdrawUnlessSelected() throws Exception {
        signIn("13700000001");
        List<Map<String, Object>> list = new CopyOnWriteArrayList<>();
        list.add(contribution(Index.uid, 31, true));
        list.add(contribution(Index.uid, 32, false));
        list.add(contribution("someone", 33, false));
        Store.CONTRIBUTIONS.put("gouxian", list);
        // The same steps as setup() without visible(), so the activity never gets a window.
        Index index = Robolectric.buildActivity(Index.class).create().start().postCreate(null).resume().get();
        index.findViewById(R.id.gouxiantougao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = index.findViewById(R.id.gouxiantougao_rv);
        // Only two of the three entries belong to Index.uid, so the list shows two.
        await(() -> rv.getAdapter().getItemCount() == 2);
        withdraw(rv, 0, R.id.gx_rv_chehui);
        // Entry 31 is selected, so withdrawing it must leave the list as it was; there is no
        // change to wait for, so a fixed 300 ms gives the request time to be answered before the
        // size check.
        Thread.sleep(300);
        assertEquals(3, list.size());
        withdraw(rv, 1, R.id.gx_rv_chehui);
        await(() -> list.size() == 2);
        // Only 32 has gone; 31 is left at the front.
        assertEquals(31, list.get(0).get("number"));
    }

    @Test
    public void myPaintingContributionWithdraws() throws Exception {
        signIn("13700000002");
        List<Map<String, Object>> list = new CopyOnWriteArrayList<>();
        list.add(contribution(Index.uid, 41, false));
        Store.CONTRIBUTIONS.put("paint", list);
        Index index = Robolectric.buildActivity(Index.class).create().start().postCreate(null).resume().get();
        index.findViewById(R.id.chuangzuotougao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = index.findViewById(R.id.chuangzuo_rv);
        await(() -> rv.getAdapter().getItemCount() == 1);
        withdraw(rv, 0, R.id.cz_rv_chehui);
        await(list::isEmpty);
    }

    @Test
    public void savingABigPictureBeforeItHasLoadedDoesNotCrash() throws Exception {
        signIn("13700000003");
        Store.CONTRIBUTIONS.put("gouxian", new CopyOnWriteArrayList<>(List.of(contribution(Index.uid, 51, false))));
        Index index = Robolectric.buildActivity(Index.class).create().start().postCreate(null).resume().get();
        index.findViewById(R.id.gouxiantougao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = index.findViewById(R.id.gouxiantougao_rv);
        await(() -> rv.getAdapter().getItemCount() == 1);
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        // The thumbnail opens the big-picture dialog; a long click on the image's parent then
        // opens the menu whose first item saves.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gx_rv_img).performClick();
        ImageView big = ShadowDialog.getLatestDialog().findViewById(R.id.large_image);
        ((View) big.getParent()).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);   // 保存图片
        // The save ran while the image had no drawable yet; getting here without an exception,
        // with the drawable still null, is what the test requires.
        assertNull(big.getDrawable());
    }

    @Test
    public void withdrawingOneContributionThenTheNextWithdrawsBoth() throws Exception {
        signIn("13700000003");
        String[] kinds = {"gouxian", "paint"};
        int[][] ids = {{R.id.gouxiantougao, R.id.gouxiantougao_rv, R.id.gx_rv_chehui}, {R.id.chuangzuotougao, R.id.chuangzuo_rv, R.id.cz_rv_chehui}};
        // Repeats the withdraw-twice sequence for line-art and then painting, each with the open
        // button, list and withdraw button from ids[k].
        for (int k = 0; k < 2; k++) {
            List<Map<String, Object>> list = new CopyOnWriteArrayList<>();
            list.add(contribution(Index.uid, 51, false));
            list.add(contribution(Index.uid, 52, false));
            Store.CONTRIBUTIONS.put(kinds[k], list);
            Index index = Robolectric.buildActivity(Index.class).create().start().postCreate(null).resume().get();
            index.findViewById(ids[k][0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView rv = index.findViewById(ids[k][1]);
            await(() -> rv.getAdapter().getItemCount() == 2);
            withdraw(rv, 0, ids[k][2]);
            // Waits for both the server's list and the adapter to drop to one, so the second
            // withdraw clicks the row that is left and not one already removed.
            await(() -> list.size() == 1 && rv.getAdapter().getItemCount() == 1);
            withdraw(rv, 0, ids[k][2]);   // the one left, 52, now first
            await(list::isEmpty);
        }
    }
}
