/*
 * Opens the relaxation colouring's result screen with blank 200x200 bitmaps in Relax's static
 * fields and a signed-in user named 放松. It waits for the poster bitmap, then saves to the album
 * and confirms. Exactly one content-resolver insert shows that one image was written.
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

import com.ixtezo.Host;
import com.ixtezo.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RelaxResultTest {
    @Test
    public void posterAndTheWallpaperSavedToTheAlbum() throws Exception {
        // Seeded before the screen is built, while the poster is still waiting to be made.
        Relax.bm = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Relax.bm3 = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Map<String, Object> u = LoginTest.account();
        u.put("name", "放松");
        LoginTest.signIn(u);
        RelaxResult r = Robolectric.buildActivity(RelaxResult.class, new Intent().putExtra("picnum", 3)).setup().get();
        // Gets the guide overlay out of the way so the taps below reach the screen.
        Host.skipGuide(r);
        await(() -> r.bmresult != null);
        assertTrue(r.bmresult != null);
        Host.tap(r.findViewById(R.id.save));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the save work that the confirm button posts.
        shadowOf(Looper.getMainLooper()).idle();
        // One insert statement means one image row was added.
        assertEquals(1, shadowOf(r.getContentResolver()).getInsertStatements().size());
    }
}
