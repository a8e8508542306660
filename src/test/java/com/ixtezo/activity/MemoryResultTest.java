/*
 * Builds MemoryResult over two blank 200×200 bitmaps put on MemoryMode's static fields and waits
 * for its composed resultBitmap. It then taps save, QQ share and home in turn, checking for a
 * MediaStore insert, the 分享失败 toast and a finished screen.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import com.ixtezo.Host;
import com.ixtezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemoryResultTest {
    @Test
    public void posterSavesSharesAndGoesHome() throws Exception {
        // Both static bitmaps are set before the build, as the screen composes its result from
        // them.
        MemoryMode.paintBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        MemoryMode.lineArtBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        MemoryResult r = Robolectric.buildActivity(MemoryResult.class, new Intent().putExtra("picnum", 7).putExtra("totalquyu0", 30)).setup().get();
        Host.skipGuide(r);
        await(() -> r.resultBitmap != null);
        assertTrue(r.resultBitmap != null);
        Host.tap(r.findViewById(R.id.save));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(r.getContentResolver()).getInsertStatements().get(0).getUri());
        Host.tap(r.findViewById(R.id.qq));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        Host.tap(r.findViewById(R.id.home));
        // The home tap sets the static flag and finishes the screen.
        assertTrue(MemoryResult.finishedByHome);
        assertTrue(r.isFinishing());
    }
}
