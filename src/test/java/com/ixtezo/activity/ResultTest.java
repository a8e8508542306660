/*
 * Tests the Result screen shown after a colouring in mode 2 for picture 5. open() signs in a user
 * named 小画家, seeds ColorFree's static bitmaps, builds the screen, skips its guide and waits for
 * the poster. Playback depends on record.txt in the screen's dir0, which App.recordtuse writes
 * from a list of DrawAction fills. The tests cover playback, saving to the album, the toast shown
 * without a record, and publishing through TuseUpload. After publishing, the test checks the new
 * work in the stub store and in the Cankao list.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ixtezo.App;
import com.ixtezo.Host;
import com.ixtezo.R;
import com.ixtezo.structure.DrawAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    /** The colouring's result, with a user named 小画家 signed in. */
    static Result open() throws Exception {
        Map<String, Object> u = LoginTest.account();
        u.put("name", "小画家");
        LoginTest.signIn(u);
        // The bitmaps have to be in place before the screen is built, because the poster is built
        // from them.
        ColorFree.bm = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        ColorFree.bm3 = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Result r = Robolectric.buildActivity(Result.class, new Intent().putExtra("mode", 2).putExtra("picnum", 5)).setup().get();
        Host.skipGuide(r);
        r.message(null);
        // The poster is ready when bmresult is set.
        await(() -> r.bmresult != null);
        return r;
    }

    @Test
    public void posterAndTheColouringsPlayback() throws Exception {
        Result r = open();
        assertTrue(r.bmresult != null);
        ArrayList<DrawAction> fills = new ArrayList<>();
        // One fill with the colour 0xff336699, which the playback must carry through.
        fills.add(new DrawAction((byte) 1, (short) 20, (short) 30, (byte) 100, 1f, 0xff336699, (byte) 0, null, null));
        // recordtuse writes into dir0, so the folder must exist first.
        new File(r.dir0).mkdirs();
        // Writes the fill list to record.txt, which the playback screen reads.
        App.getInstance().recordtuse(r, r.dir0 + "/record.txt", false, fills);
        Host.tap(r.findViewById(R.id.home));   // 回放, in this mode
        // The playback screen loads the record into its static action list, and its first action
        // keeps the recorded colour.
        assertEquals(TusePlayBack.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0xff336699, TusePlayBack.action.get(0).colorint);
    }

    @Test
    public void theColouringIsSavedToTheAlbum() throws Exception {
        Result r = open();
        Host.tap(r.findViewById(R.id.save));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 涂色
        shadowOf(Looper.getMainLooper()).idle();
        // One insert means one image was saved to the album.
        assertEquals(1, shadowOf(r.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void withoutARecordThereIsNoPlayback() throws Exception {
        Result r = open();
        // With no record file, the home button offers no playback.
        new File(r.dir0 + "/record.txt").delete();
        Host.tap(r.findViewById(R.id.home));
        assertEquals("暂无回放记录", ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void aPublishedColouringReachesTheStoreWithItsPlayback() throws Exception {
        Result r = open();
        ArrayList<DrawAction> fills = new ArrayList<>();
        fills.add(new DrawAction((byte) 1, (short) 5, (short) 6, (byte) 100, 1f, 0xff112233, (byte) 0, null, null));
        new File(r.dir0).mkdirs();
        App.getInstance().recordtuse(r, r.dir0 + "/record.txt", false, fills);
        // Publishing goes through the TuseUpload screen.
        Host.tap(r.findViewById(R.id.fabu));
        Intent next = shadowOf(r).getNextStartedActivity();
        assertEquals(TuseUpload.class.getName(), next.getComponent().getClassName());
        TuseUpload up = Robolectric.buildActivity(TuseUpload.class, next).setup().get();
        up.tuseMes.setText("蓝色的花");
        // The test calls upload directly and waits for the screen to finish after the server
        // answers.
        up.upload(null);
        await(up::isFinishing);
        // The newest work has the largest key in Store.WORKS.
        int n = java.util.Collections.max(stubserver.Store.WORKS.keySet());
        assertEquals("tuse", stubserver.Store.WORKS.get(n).get("kind"));
        assertEquals("蓝色的花", stubserver.Store.WORKS.get(n).get("title"));
        // The playback record is stored under the new work's number.
        assertTrue(stubserver.Store.FILES.containsKey(stubserver.Store.fileKey("/data/tuserecord", java.util.Collections.singletonMap("picnum", "" + n))));
        // A fresh Cankao list must show the new work among its numbers.
        Cankao others = Robolectric.buildActivity(Cankao.class).setup().get();
        await(() -> java.util.Arrays.stream(others.recyclenumber).anyMatch(x -> x == n));
        assertTrue(java.util.Arrays.stream(others.recyclenumber).anyMatch(x -> x == n));
    }
}
