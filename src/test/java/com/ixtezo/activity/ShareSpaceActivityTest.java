/*
 * Tests the line-art share space against the stub server. Before each test, SHARES is cleared, an
 * owner and another user are created, and the owner uploads one share from local draft 9. That
 * upload must return code 66. space() reaches a user's space by posting a sticky EventBus value of
 * 2 and opening ShareGouxianActivity, then either the owner's own entry or the first user in the
 * expanded row. Sticky events are removed after each test so none carry over. The tests cover
 * downloading another user's share, a backup taking the first free slot, refusal when all 8 slots
 * are full, and who may delete a slot.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.CategoryTest.await;
import static com.ixtezo.activity.CategoryTest.tap;
import static com.ixtezo.activity.UserpageTest.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.bean.sharegxbeans.MySlotBean;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
/** The screens stay off a window: Retrofit answers on its own thread here, and a window would refuse its view calls. */
public class ShareSpaceActivityTest {
    private Map<String, Object> owner, other;

    @Before
    public void start() throws Exception {
        Server.start();
        // Clearing SHARES means each test starts from the single share uploaded below.
        Store.SHARES.clear();
        owner = Store.newUser("13900000001");
        other = Store.newUser("13900000002");
        signIn(owner);
        assertEquals(66, share());
    }

    /** The signed-in user shares a line-art (files of local draft 9) as Gougao's 备份 does: the reply's return_code. */
    private static int share() throws Exception {
        // Each file holds its own name as bytes, so a download can be checked against its source.
        File dir = new File(Index.getSDPath() + "/gougao/9");
        dir.mkdirs();
        for (String f : new String[]{"data", "data2", "data6", "data4", "c.txt"}) Files.write(new File(dir, f).toPath(), f.getBytes());
        // The array lets the callback hand back the code. A code of 0 means no reply yet, so a
        // real reply of 0 could not be told apart from no reply.
        int[] code = {0};
        HttpServer.uploadShare("uid=" + Index.uid + "&uidtarget=" + Index.uid + "&token=" + App.token + "&actioncount=4&time=90&name=tree",
                Arrays.asList(new File(dir, "data"), new File(dir, "data2"), new File(dir, "data6"), new File(dir, "data4"), new File(dir, "c.txt")),
                new com.ixtezo.internet.ICallBack() {
                    @Override
                    public <T> void callback(T t) {
                        code[0] = ((com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean) t).getReturn_code();
                    }
                });
        // The reply comes back on another thread, so the test polls for it.
        await(() -> code[0] != 0);
        return code[0];
    }

    @After
    public void clear() {
        // Sticky events stay on the default bus, so the 2 posted by space() would otherwise reach
        // the next test's list.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private ShareSpaceActivity space(boolean own) throws Exception {
        // The value is posted sticky before the list is created, so the list receives it when it
        // registers.
        EventBus.getDefault().postSticky(2);
        // The list is built without making it visible, as the class comment explains.
        ShareGouxianActivity list = Robolectric.buildActivity(ShareGouxianActivity.class).create().start().resume().get();
        RecyclerView rv = list.findViewById(R.id.share_rv);
        // Tapping row 0 opens that row's list of users.
        tap(rv, 0);
        RecyclerView users = rv.findViewById(R.id.share_childrv);
        if (own) {
            // The owner reaches their own space through the row's share_item. Any other user waits
            // for the single user in the list and taps it.
            rv.findViewById(R.id.share_item).performClick();
        } else {
            await(() -> users.getAdapter().getItemCount() == 1);
            tap(users, 0);
        }
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Either way the space opened must be the owner's.
        assertEquals(owner.get("uid"), intent.getStringExtra("uid"));
        ShareSpaceActivity space = Robolectric.buildActivity(ShareSpaceActivity.class, intent).create().start().resume().get();
        // The owner's space holds the one slot made in start().
        await(() -> ((RecyclerView) space.findViewById(R.id.sharespace_rv)).getAdapter().getItemCount() == 1);
        return space;
    }

    private void click(ShareSpaceActivity space, int id) {
        RecyclerView rv = space.findViewById(R.id.sharespace_rv);
        // Measuring and laying out the list creates the view holder for position 0.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(id).performClick();
    }

    @Test
    public void anotherUsersShareDownloadsIntoANewLocalLineArt() throws Exception {
        // The download should land in local draft 10, the one after draft 9 made by share().
        signIn(other);
        ShareSpaceActivity space = space(false);
        click(space, R.id.gx_download);
        File c = new File(Index.getSDPath() + "/gougao/10/c.txt");
        // Waits until the downloaded file has content.
        await(() -> c.length() > 0);
        assertArrayEquals("c.txt".getBytes(), Files.readAllBytes(c.toPath()));
        // The download also sets up the draft's action/4 folder.
        assertTrue(new File(Index.getSDPath() + "/gougao/10/action/4").isDirectory());
    }

    @Test
    public void aBackupFromTheTracerTakesTheFirstFreeSlotShownByItsLines() throws Exception {
        Map<Integer, Map<String, Object>> slots = Store.SHARES.get(owner.get("uid"));
        slots.put(2, slots.get(1));   // slots 1 and 2 taken
        Gougao g = (Gougao) IndexListsTest.open("勾线");
        g.toolbox(null);
        shadowOf(JianbiTest.dialog()).clickOnItem(5);   // 备份
        JianbiTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JianbiTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // no name
        // The backup must take slot 3, the first free one.
        await(() -> slots.containsKey(3));
        // The picture URL the app builds for slot 3 of the signed-in user.
        HttpURLConnection picture = (HttpURLConnection) new URL(new MySlotBean("", "", Index.uid, 3, 2).getGximgurl()).openConnection();
        assertEquals(200, picture.getResponseCode());
        // The slot's picture must equal the current draft's data2 file.
        assertArrayEquals(Files.readAllBytes(new File(Index.getSDPath() + "/gougao/" + Index.picnum + "/data2").toPath()), picture.getInputStream().readAllBytes());
    }

    @Test
    public void aFullSpaceTakesNoMore() throws Exception {
        Map<Integer, Map<String, Object>> slots = Store.SHARES.get(owner.get("uid"));
        // Copying slot 1 into slots 2 to 8 fills all eight.
        for (int n = 2; n <= 8; n++) slots.put(n, slots.get(1));
        // The upload comes back with code 4 and the slot count stays at 8.
        assertEquals(4, share());   // 共享空间已满
        assertEquals(8, slots.size());
    }

    @Test
    public void onlyTheOwnerDeletesASlot() throws Exception {
        signIn(other);
        // The other user tries to delete the owner's only slot.
        click(space(false), R.id.right_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A failed delete changes nothing that could be waited on, so a fixed pause gives the
        // reply time to arrive before the check.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The owner still has one slot.
        assertEquals(1, Store.SHARES.get(owner.get("uid")).size());
        signIn(owner);
        ShareSpaceActivity space = space(true);
        click(space, R.id.right_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The key of the stored playback file for slot 1.
        String playback = Store.fileKey("/data/gouxian_share/playback", Map.of("uidtarget", Index.uid, "number", "1"));
        // The owner's delete removes both the slot and its playback file.
        await(() -> Store.SHARES.get(owner.get("uid")).isEmpty() && Store.FILES.get(playback) == null);
    }
}
