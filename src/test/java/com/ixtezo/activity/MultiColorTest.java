package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.ixtezo.App;
import com.ixtezo.Host;
import com.ixtezo.R;

import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Colouring;
import stubserver.Store;

/**
 * Opens the shared pixel canvas of event 1 from the home's nav while signed in. Tests tap canvas
 * pixels through Host's mapping to window coordinates, and put other users' dots on the canvas
 * with HTTP upload calls. The 菜单 dialog's item 0 refreshes the canvas and item 4 lists history
 * snapshots. The tests check dataBitmap, people, lockBitmap, the event-over dialog with ratio and
 * time, the sign-in screen for a signed-out tap, and a snapshot taken before the 101st dot.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiColorTest {
    /**
     * Makes a fresh account and signs it in through UserpageTest rather than through the Login
     * screen.
     */
    static void signIn(String phone) {
        Map<String, Object> u = Store.newUser(phone);
        UserpageTest.signIn(u);
    }

    /** 像素涂鸦 from the home, signed in: the canvas of event 1, once fetched. */
    static MultiColor open(String phone) throws Exception {
        Index index = (Index) Host.launch();
        signIn(phone);
        ViewGroup nav = index.findViewById(R.id.nav);
        // Clicks every nav button whose text matches R.string.multicolor.
        for (int i = 0; i < nav.getChildCount(); i++) {
            if (((Button) nav.getChildAt(i)).getText().toString().equals(index.getString(R.string.multicolor))) nav.getChildAt(i).performClick();
        }
        Intent[] started = new Intent[1];
        // The start may be posted, so the test polls for it, then builds MultiColor from that same
        // intent.
        await(() -> (started[0] = shadowOf(index).getNextStartedActivity()) != null);
        MultiColor m = Robolectric.buildActivity(MultiColor.class, started[0]).setup().get();
        Host.skipGuide(m);
        Host.picture(m.findViewById(R.id.imageview));   // the whole canvas in the window
        return m;
    }

    /** A tap on the screen where the canvas's pixel (x, y) shows. */
    static void tap(MultiColor m, int x, int y) throws InterruptedException {
        // Host.at turns the canvas pixel into window coordinates. A touch that starts and ends at
        // one point is a tap.
        float[] p = Host.at(m.findViewById(R.id.imageview), x, y);
        Host.touch(m.getWindow().getDecorView(), p[0], p[1], p[0], p[1]);
    }

    @Test
    public void placeADotAndSeeAnotherUsersDot() throws Exception {
        MultiColor m = open("13800000001");
        // The colour before the tap is kept, so the wait can detect any change at that pixel.
        int white = m.dataBitmap.getPixel(15, 15);
        tap(m, 15, 15);
        await(() -> m.dataBitmap.getPixel(15, 15) != white);
        assertEquals(0xFF000000 | App.getInstance().colorTable[0][4], m.dataBitmap.getPixel(15, 15));   // the cell (1,1) of 10 px
        // another user places a dot at cell (3,1); a refresh of the canvas shows it
        Map<String, Object> other = Store.newUser("13800000002");
        // 0xFF00FF00 is concatenated as its signed decimal value, -16711936.
        new URL("http://www.service.example:51709/upload/multicolor?number=1&uid=" + other.get("uid") + "&token=" + other.get("token") + "&pos_x=35&pos_y=15&color=" + 0xFF00FF00).openStream().close();
        Host.tap(Host.withText(m, "菜单"));   // 刷新画布
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items, 0, 0);
        // people reaches 2 once the refresh counts both the signed-in user and the other account.
        await(() -> m.dataBitmap.getPixel(35, 15) == 0xFF00FF00 && m.people == 2);
        assertEquals(0xFF00FF00, m.dataBitmap.getPixel(35, 15));
        assertEquals(2, m.people);
        Host.tap(m.findViewById(R.id.checkfengyin));   // the sealed cells: both dots
        await(() -> m.lockBitmap != null);
        // Sealed cells read 0x80808080 in lockBitmap. A cell without a dot, such as the one at
        // (55, 15), stays 0.
        assertEquals(0x80808080, m.lockBitmap.getPixel(15, 15));
        assertEquals(0x80808080, m.lockBitmap.getPixel(35, 15));
        assertEquals(0, m.lockBitmap.getPixel(55, 15));
    }

    @Test
    public void theEventEndsOnceEveryCellIsPainted() throws Exception {
        // Event 1 is saved here and put back in finally, so later tests see the usual canvas.
        Colouring.Event event = Store.MULTICOLOR.get(1);
        Store.MULTICOLOR.put(1, new Colouring.Event("两格", 2, 1, 10, Colouring.PICNUM));   // a canvas of two cells for this test
        try {
            Map<String, Object> other = Store.newUser("13800000004");
            // The other account paints the cell at (15, 5) before the screen opens, so the
            // signed-in tap at (5, 5) fills the last free cell. -65536 is 0xFFFF0000.
            new URL("http://www.service.example:51709/upload/multicolor?number=1&uid=" + other.get("uid") + "&token=" + other.get("token") + "&pos_x=15&pos_y=5&color=-65536").openStream().close();
            MultiColor m = open("13800000003");
            Dialog before = ShadowDialog.getLatestDialog();
            tap(m, 5, 5);   // the last cell
            // The dialog is compared by identity with the one shown before the tap, so only a new
            // dialog ends the wait.
            await(() -> ShadowDialog.getLatestDialog() != before);
            assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("活动已结束"));
            Host.tap(Host.withText(m, "菜单"));   // 刷新画布: the event's figures
            ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            items.performItemClick(items, 0, 0);
            // A time above zero shows that the refreshed figures have arrived. The assertion below
            // compares it with the clock in seconds.
            await(() -> m.time > 0);
            assertEquals(100, m.ratio);   // every cell painted
            assertTrue(m.time <= System.currentTimeMillis() / 1000);   // its opening, in seconds
        } finally {
            Store.MULTICOLOR.put(1, event);
        }
    }

    @Test
    public void aSignedOutTapAsksToSignIn() throws Exception {
        SetTest.signOut();
        // Fetches event 1's canvas to the local path first, because the screen is built here
        // directly rather than opened from the home.
        App.getInstance().downloadFile("http://www.service.example:51709/pic/multicolor?number=1", Index.getRootPath() + "//multicolor/1/data");
        MultiColor m = Robolectric.buildActivity(MultiColor.class, new Intent().putExtra("number", 1).putExtra("active", true)).setup().get();
        Host.skipGuide(m);
        float[] p = Host.at(m.findViewById(R.id.imageview), 5, 5);
        Host.touch(m.getWindow().getDecorView(), p[0], p[1], p[0], p[1]);
        assertEquals(Login.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHundredthDotKeepsASnapshotShownFromTheHistory() throws Exception {
        Host.launch();
        // Posts 101 red dots. For i 0–99 the dots fill rows from y = 300, 40 to a row at 10-pixel
        // steps, so i = 45 lands at (50, 310). i = 100 goes to (395, 395).
        for (int i = 0; i <= 100; i++) {   // the last after the snapshot, in the corner
            Map<String, Object> u = Store.newUser("1390000" + (1000 + i));
            new URL("http://www.service.example:51709/upload/multicolor?number=1&uid=" + u.get("uid") + "&token=" + u.get("token") + "&pos_x=" + (i < 100 ? i % 40 * 10 : 395) + "&pos_y=" + (i < 100 ? 300 + i / 40 * 10 : 395) + "&color=-65536").openStream().close();
        }
        MultiColor m = Robolectric.buildActivity(MultiColor.class, new Intent().putExtra("number", 1).putExtra("active", true)).setup().get();
        Host.skipGuide(m);
        Host.tap(Host.withText(m, "菜单"));   // 历史截图
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 4 of the menu lists the history snapshots. The wait ends when a dialog with a
        // different list has replaced the menu.
        items.performItemClick(items, 4, 4);
        await(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != items);
        ListView shots = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the last snapshot in the list.
        shots.performItemClick(shots, shots.getCount() - 1, shots.getCount() - 1);
        // shown(m) gives red both for an empty view and for a red corner. Once it is something
        // else, a snapshot is showing whose corner has no 101st dot.
        await(() -> shown(m) != 0xFFFF0000);
        assertEquals(View.VISIBLE, m.allImageView.getVisibility());
        assertNotEquals(0xFFFF0000, shown(m));
    }

    /**
     * Reads the corner pixel (395, 395) of the shown bitmap, or returns 0xFFFF0000 when the view
     * has no drawable.
     */
    static int shown(MultiColor m) {
        return m.allImageView.getDrawable() == null ? 0xFFFF0000 : ((BitmapDrawable) m.allImageView.getDrawable()).getBitmap().getPixel(395, 395);
    }
}
