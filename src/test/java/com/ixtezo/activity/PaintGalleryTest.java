/*
 * Opens the painting list from the home, taps the line-art at position 4 and checks what the
 * unlock and mode dialogs do. The tapTheLineArt helper waits for App.unlockEnabled and at least
 * five rows. It lays the RecyclerView out by hand so view holders exist, and clicks the picture
 * once it has loaded. One test compares a member with a user who pays candy. The other makes the
 * stub server fail the line-art data request and checks that it is asked once and an error
 * replaces the loading dialog.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.CategoryTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.R;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Server;

/** 绘画 from the home: a line-art of the list coloured in the mode picked, once unlocked. */
@RunWith(RobolectricTestRunner.class)
public class PaintGalleryTest {
    /** Signs the account in, opens 绘画 from the home and taps its line-art 19462 (40 regions, three stars: 20 candy) once the app's settings are in. */
    private static void tapTheLineArt(Map<String, Object> account) throws Exception {
        LoginTest.signIn(account);
        Activity gallery = IndexListsTest.open("绘画");
        RecyclerView rv = gallery.findViewById(R.id.recyclerView);
        // Position 4 must exist, hence more than four items.
        await(() -> App.unlockEnabled && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 4);
        // A manual 1080×1920 measure and layout gives the list a viewport, so the scroll can bind
        // the holder.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        rv.scrollToPosition(4);   // newest first: 101, 19740, 27093, 18201, 19462
        await(() -> rv.findViewHolderForAdapterPosition(4) != null && ((ImageButton) rv.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.pic)).getDrawable() != null);
        rv.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.pic).performClick();
    }

    @Test
    public void aNonMemberPaysCandyToUnlockALineArtAMemberDoesNot() throws Exception {
        Server.start();
        Map<String, Object> member = LoginTest.account();
        // vip 1 makes a member, who must get the mode dialog without the unlock dialog.
        member.put("vip", 1);
        tapTheLineArt(member);
        await(() -> ShopTest.shown("模式选择"));
        assertFalse(ShopTest.shown("线稿解锁"));
        ShopTest.click("模式选择", 0);
        Map<String, Object> user = LoginTest.account();
        user.put("coin", 50);
        tapTheLineArt(user);
        await(() -> ShopTest.shown("线稿解锁"));
        ShopTest.click("线稿解锁", -1);
        await(() -> ShopTest.shown("模式选择"));
        // 50 candy minus the price of 20 leaves 30, both in the Store and in Index.coin.
        assertEquals(30, user.get("coin"));
        assertEquals(30, Index.coin);
    }

    @Test
    public void aLineArtThatCannotBeFetchedClosesTheLoadingAndSaysSo() throws Exception {
        Server.start();
        AtomicInteger asked = new AtomicInteger();
        // Each request to the line-art data path is counted and answered with a 500 and an empty
        // body.
        Server.register(80, "/pic/tusegao/fengedata", r -> { asked.incrementAndGet(); r.reply(500, "text/plain", new byte[0]); });   // the server fails
        try {
            tapTheLineArt(LoginTest.account());
            // Stops waiting on either a second request, which the next assert then fails, or a
            // shown alert that is not the loading dialog.
            await(() -> asked.get() > 1 || ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            assertEquals(1, asked.get());   // asked once, not again and again
            assertEquals("加载出错！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d instanceof ProgressDialog));   // the loading is gone
        } finally {
            // Removes the failing route, keyed by port and path, so later tests get the normal
            // reply.
            Server.HTTP.remove("80 /pic/tusegao/fengedata");
        }
    }
}
