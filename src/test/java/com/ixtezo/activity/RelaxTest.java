/*
 * Tests colouring in the Relax screen. The tap helper turns a picture pixel into view coordinates
 * and sends a down and an up touch. The test first shows that submitting is ignored before
 * colouring, then fills two regions, checks the coloured count in the static ywc, and submits. The
 * submit must start RelaxResult carrying the stub picture's number.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixtezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Colouring;

@RunWith(RobolectricTestRunner.class)
public class RelaxTest {
    /**
     * Maps picture pixel x to view x as x times scale1 times lscale plus py_x, and likewise for y.
     * For example, x 10 with scales 2 and 1 and offset 5 gives 25. It reads the screen's current
     * scale and offset, so it has to run after setup.
     */
    static void tap(Relax r, int x, int y) {
        View v = r.findViewById(R.id.imageview);
        float vx = x * r.scale1 * r.lscale + r.py_x, vy = y * r.scale1 * r.lscale + r.py_y;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, vx, vy, 0));
        // Runs the work the touch posted before the caller checks the count.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void colourEveryRegionThenSubmitToTheResult() throws Exception {
        // HuatuTest.colour(1) supplies the intent for the stub colouring picture.
        Relax r = Robolectric.buildActivity(Relax.class, HuatuTest.colour(1)).setup().get();
        r.findViewById(R.id.submit).performClick();   // not finished yet: stays
        assertEquals(null, shadowOf(r).getNextStartedActivity());
        // Each tap lands in a different region, so two taps colour two regions.
        tap(r, 10, 10);
        tap(r, 50, 10);
        assertEquals(2, Relax.ywc);
        r.findViewById(R.id.submit).performClick();
        Intent result = shadowOf(r).getNextStartedActivity();
        assertEquals(RelaxResult.class.getName(), result.getComponent().getClassName());
        // The result screen gets the stub picture's number.
        assertEquals(Colouring.PICNUM, result.getIntExtra("picnum", 0));
    }
}
