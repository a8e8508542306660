/*
 * Robolectric tests for free colouring on line-art 3 in ColorFree. A stroke is given in picture
 * pixels and mapped to screen points before the touch is dispatched, so the assertions can read
 * c.bm at the same coordinates. The tests wait on c.hbjs because each finished stroke records an
 * undo snapshot there asynchronously. They cover the colour slots, undo and redo, saving when the
 * screen is left, the member palette, and the region lock that keeps a brush inside one region.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ixtezo.App;
import com.ixtezo.Host;
import com.ixtezo.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorFreeTest {
    /** A brush stroke on the screen through the picture's pixels (x, y, ...). */
    static void stroke(ColorFree c, int... xy) throws InterruptedException {
        float[] p = new float[xy.length];
        for (int i = 0; i < xy.length; i += 2) System.arraycopy(Host.at(c.findViewById(R.id.imageview), xy[i], xy[i + 1]), 0, p, i, 2);
        Host.touch(c.getWindow().getDecorView(), p);
    }

    /**
     * Skips the first-run guide so it does not swallow the touches.
     */
    static ColorFree open() throws Exception {
        ColorFree c = Robolectric.buildActivity(ColorFree.class, HuatuTest.colour(3)).setup().get();
        Host.skipGuide(c);
        return c;
    }

    @Test
    public void brushUndoRedoAndSave() throws Exception {
        Intent colour = HuatuTest.colour(3);
        ActivityController<ColorFree> controller = Robolectric.buildActivity(ColorFree.class, colour).setup();
        ColorFree c = controller.get();
        Host.skipGuide(c);
        Host.picture(c.findViewById(R.id.imageview));   // the whole picture in the window
        // Sampled before painting; every later check on this pixel compares against it.
        int blank = c.bm.getPixel(12, 12);
        Host.tap(c.findViewById(R.id.color5));
        // The last point is repeated so the gesture ends where it stops moving.
        stroke(c, 10, 12, 12, 12, 14, 12, 16, 12, 16, 12);
        for (int i = 0; i < 100 && c.hbjs == 0; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }   // the stroke's undo snapshot
        int painted = c.bm.getPixel(12, 12);
        assertNotEquals(blank, painted);
        assertEquals(0xFF000000 | App.getInstance().yanseint[4][c.nongdu - 1], painted);   // the 5th colour slot
        // A pixel off the stroke's row must stay untouched.
        assertEquals(blank, c.bm.getPixel(12, 40));
        Host.tap(c.findViewById(R.id.undo));
        assertEquals(blank, c.bm.getPixel(12, 12));
        Host.tap(c.findViewById(R.id.redo));
        assertEquals(painted, c.bm.getPixel(12, 12));
        controller.pause().stop().destroy();   // saved on leaving, read back on the next visit
        c = Robolectric.buildActivity(ColorFree.class, colour).setup().get();
        assertEquals(painted, c.bm.getPixel(12, 12));
    }

    @Test
    public void aMemberPaintsWithAColourFromThePaletteDialog() throws Exception {
        Map<String, Object> member = LoginTest.account();
        // vip set to 1 makes the account a member, for whom the palette dialog opens.
        member.put("vip", 1);
        LoginTest.signIn(member);
        ColorFree c = open();
        Host.tap(c.findViewById(R.id.palette));
        shadowOf(Looper.getMainLooper()).idle();
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView(), plane = d.findViewById(R.id.colorGradientPlane), hue = d.findViewById(R.id.colorGradientBarHsv);
        // Touch down at the plane's top right corner and at the top of the hue bar.
        plane.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, plane.getWidth(), 0, 0));
        hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        d.findViewById(R.id.textViewConfirm).performClick();   // red
        stroke(c, 10, 40, 12, 40, 14, 40, 16, 40, 16, 40);
        await(() -> c.hbjs != 0);
        assertEquals(0xFFFF0000, c.bm.getPixel(12, 40));
        SetTest.signOut();   // the other tests colour signed out
    }

    @Test
    public void theRegionLockKeepsTheBrushInItsRegion() throws Exception {
        ColorFree c = open();
        int blank = c.bm.getPixel(38, 12);
        // The stroke runs from x 20 to 26 on row 12, close to the line at x 38.
        stroke(c, 20, 12, 22, 12, 24, 12, 26, 12, 26, 12);
        assertNotEquals(blank, c.bm.getPixel(24, 12));
        assertEquals(blank, c.bm.getPixel(38, 12));   // over the line, in the next region
        Host.tap(c.findViewById(R.id.color33));   // the line-art settings, with the lock
        Host.tap(c.findViewById(R.id.fenqulimit));   // the lock off
        Host.tap(c.findViewById(R.id.color5));
        // The same stroke on row 45 now reaches x 38, which the lock had kept blank.
        stroke(c, 20, 45, 22, 45, 24, 45, 26, 45, 26, 45);
        assertNotEquals(blank, c.bm.getPixel(38, 45));
    }
}
