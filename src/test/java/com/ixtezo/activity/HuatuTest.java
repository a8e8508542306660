package com.ixtezo.activity;

import static com.ixtezo.activity.CategoryTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.Host;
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

    /** A tap on the screen where the picture's pixel (x, y) shows. */
    static void tap(Huatu h, int x, int y) throws InterruptedException {
        float[] p = Host.at(h.findViewById(R.id.imageview), x, y);
        Host.touch(h.getWindow().getDecorView(), p[0], p[1], p[0], p[1]);
    }

    private Intent huatu;

    @Before
    public void open() throws Exception { huatu = colour(0); }

    @Test
    public void fillUndoRedoSaveAndFinish() throws Exception {
        ActivityController<Huatu> c = Robolectric.buildActivity(Huatu.class, huatu).setup();
        Huatu h = c.get();
        assertEquals(2, ((ViewGroup) h.findViewById(android.R.id.content)).getChildCount());   // the tutorial guide, once
        Host.skipGuide(h);
        Host.picture(h.findViewById(R.id.imageview));   // the whole picture in the window
        int blank = h.bm.getPixel(10, 10);
        tap(h, 10, 10);
        int filled = h.bm.getPixel(10, 10);
        assertNotEquals(blank, filled);
        assertEquals(blank, h.bm.getPixel(50, 10));
        Host.tap(h.findViewById(R.id.undo));
        assertEquals(Color.WHITE, h.bm.getPixel(10, 10));   // an undone first fill leaves the region white
        Host.tap(h.findViewById(R.id.redo));
        assertEquals(filled, h.bm.getPixel(10, 10));
        c.pause().stop().destroy();   // saved on leaving, read back on the next visit
        h = Robolectric.buildActivity(Huatu.class, huatu).setup().get();
        assertEquals(filled, h.bm.getPixel(10, 10));
        assertEquals(1, h.ywc);
        assertEquals(1, ((ViewGroup) h.findViewById(android.R.id.content)).getChildCount());
        Host.tap(h.findViewById(R.id.find));   // the hint zooms onto the region still to fill
        assertEquals(2f, h.lscale, 0f);
        assertEquals(h.width / 2 - 30 * h.scale * 2, h.py_x, 0.01f);
        tap(h, 40, 10);   // the region, now in the middle of the screen
        Host.tap(h.findViewById(R.id.finish));
        Intent result = shadowOf(h).getNextStartedActivity();
        assertEquals(Result.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("totalquyu", 0));
    }

    @Test
    public void anUnfinishedPictureIsNotSubmitted() throws Exception {
        Huatu h = Robolectric.buildActivity(Huatu.class, huatu).setup().get();
        Host.skipGuide(h);
        tap(h, 10, 10);
        Host.tap(h.findViewById(R.id.finish));
        assertEquals(null, shadowOf(h).getNextStartedActivity());
    }

    @Test
    public void fillWithAPaletteColourThenWithItFromTheHistory() throws Exception {
        Huatu h = Robolectric.buildActivity(Huatu.class, huatu).setup().get();
        Host.skipGuide(h);
        Host.tap(h.findViewById(R.id.color3));
        tap(h, 10, 10);
        int c = h.bm.getPixel(10, 10);
        assertEquals(0xFF000000 | App.getInstance().yanseint[2][h.nongdu - 1], c);
        Host.tap(h.findViewById(R.id.color5));
        Host.tap(h.findViewById(R.id.history5));   // the last colour used
        tap(h, 50, 10);
        int d = h.bm.getPixel(50, 10);
        assertEquals(0, Math.abs(Color.red(c) - Color.red(d)) / 4 + Math.abs(Color.green(c) - Color.green(d)) / 4 + Math.abs(Color.blue(c) - Color.blue(d)) / 4);   // through the HSV bars
    }

    @Test
    public void erasingAnUncolouredRegionKeepsUndoAndRedoInStep() throws Exception {
        Huatu h = Robolectric.buildActivity(Huatu.class, huatu).setup().get();
        Host.skipGuide(h);
        tap(h, 10, 10);
        int filled = h.bm.getPixel(10, 10);
        Host.tap(h.findViewById(R.id.xiangpica));   // 橡皮擦
        tap(h, 50, 10);   // a region with no colour yet: nothing to erase
        Host.tap(h.findViewById(R.id.undo));
        assertEquals(Color.WHITE, h.bm.getPixel(10, 10));
        Host.tap(h.findViewById(R.id.redo));
        assertEquals(filled, h.bm.getPixel(10, 10));
    }
}
