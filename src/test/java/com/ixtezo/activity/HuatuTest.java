package com.ixtezo.activity;

import static com.ixtezo.activity.CategoryTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class HuatuTest {
    /** What a user does to colour line-art 101: a tap on it, the newest, in the home's 壁纸 list, then a mode (0 配色模式, 1 减压模式, 3 独立上色); the colouring screen's intent. */
    static Intent colour(int mode) throws Exception {
        Server.start();
        Activity bizhi = IndexListsTest.open("壁纸");
        RecyclerView rv = bizhi.findViewById(R.id.recyclerView);
        await(() -> rv.getChildCount() > 0 && ((ImageButton) rv.getChildAt(0).findViewById(R.id.pic)).getDrawable() != null);
        rv.getChildAt(0).findViewById(R.id.pic).performClick();
        await(() -> ShopTest.shown("模式选择"));
        ShopTest.click("模式选择", mode);
        return shadowOf(bizhi).getNextStartedActivity();
    }

    static void tap(Huatu h, int x, int y) {
        float vx = x * h.scale1 * h.lscale + h.py_x, vy = y * h.scale1 * h.lscale + h.py_y;
        long t = SystemClock.uptimeMillis();
        h.findViewById(R.id.imageview).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0));
        h.findViewById(R.id.imageview).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, vx, vy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent huatu;

    @Before
    public void open() throws Exception { huatu = colour(0); }

    @Test
    public void fillUndoRedoSaveAndFinish() {
        ActivityController<Huatu> c = Robolectric.buildActivity(Huatu.class, huatu).setup();
        Huatu h = c.get();
        assertEquals(2, ((ViewGroup) h.findViewById(android.R.id.content)).getChildCount());   // the tutorial guide, once
        int blank = h.bm.getPixel(10, 10);
        tap(h, 10, 10);
        int filled = h.bm.getPixel(10, 10);
        assertNotEquals(blank, filled);
        assertEquals(blank, h.bm.getPixel(50, 10));
        h.findViewById(R.id.undo).performClick();
        assertEquals(Color.WHITE, h.bm.getPixel(10, 10));   // an undone first fill leaves the region white
        h.findViewById(R.id.redo).performClick();
        assertEquals(filled, h.bm.getPixel(10, 10));
        c.pause().stop().destroy();   // saved on leaving, read back on the next visit
        h = Robolectric.buildActivity(Huatu.class, huatu).setup().get();
        assertEquals(filled, h.bm.getPixel(10, 10));
        assertEquals(1, h.ywc);
        assertEquals(1, ((ViewGroup) h.findViewById(android.R.id.content)).getChildCount());
        h.findViewById(R.id.find).performClick();   // the hint zooms onto the region still to fill
        assertEquals(2f, h.lscale, 0f);
        assertEquals(h.width / 2 - 30 * h.scale * 2, h.py_x, 0.01f);
        tap(h, 50, 10);
        h.findViewById(R.id.finish).performClick();
        Intent result = shadowOf(h).getNextStartedActivity();
        assertEquals(Result.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("totalquyu", 0));
    }

    @Test
    public void anUnfinishedPictureIsNotSubmitted() {
        Huatu h = Robolectric.buildActivity(Huatu.class, huatu).setup().get();
        tap(h, 10, 10);
        h.findViewById(R.id.finish).performClick();
        assertEquals(null, shadowOf(h).getNextStartedActivity());
    }

    @Test
    public void fillWithAPaletteColourThenWithItFromTheHistory() {
        Huatu h = Robolectric.buildActivity(Huatu.class, huatu).setup().get();
        h.findViewById(R.id.color3).performClick();
        tap(h, 10, 10);
        int c = h.bm.getPixel(10, 10);
        assertEquals(0xFF000000 | App.getInstance().yanseint[2][h.nongdu - 1], c);
        h.findViewById(R.id.color5).performClick();
        h.findViewById(R.id.history5).performClick();   // the last colour used
        tap(h, 50, 10);
        int d = h.bm.getPixel(50, 10);
        assertEquals(0, Math.abs(Color.red(c) - Color.red(d)) / 4 + Math.abs(Color.green(c) - Color.green(d)) / 4 + Math.abs(Color.blue(c) - Color.blue(d)) / 4);   // through the HSV bars
    }
}
