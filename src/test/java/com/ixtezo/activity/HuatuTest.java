package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;

import com.ixtezo.App;
import com.ixtezo.Host;
import com.ixtezo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Colouring;
import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class HuatuTest {
    /** What the line-art lists do before opening a colouring screen: fetch the three files, then name the picture. */
    static void fetchLineArt() throws Exception {
        Server.start();
        int n = Colouring.PICNUM;
        for (String f : new String[]{"lunkuodata", "shilidata", "fengedata"})
            App.getInstance().loadImgSaveToLocal("http://cdn.coloring.example/pic/tusegao/" + f + "?picnum=" + n, Index.getSDPath() + "/zuixinpic/" + n + "/" + f);
        Index.picnum = n;
        Index.code = 279;   // the version code, as the home screen keeps it
    }

    /** A tap on the screen where the picture's pixel (x, y) shows. */
    static void tap(Huatu h, int x, int y) throws InterruptedException {
        float[] p = Host.at(h.findViewById(R.id.imageview), x, y);
        Host.touch(h.getWindow().getDecorView(), p[0], p[1], p[0], p[1]);
    }

    @Before
    public void open() throws Exception { fetchLineArt(); }

    @Test
    public void fillUndoRedoSaveAndFinish() throws Exception {
        ActivityController<Huatu> c = Robolectric.buildActivity(Huatu.class).setup();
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
        h = Robolectric.buildActivity(Huatu.class).setup().get();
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
        Huatu h = Robolectric.buildActivity(Huatu.class).setup().get();
        Host.skipGuide(h);
        tap(h, 10, 10);
        Host.tap(h.findViewById(R.id.finish));
        assertEquals(null, shadowOf(h).getNextStartedActivity());
    }

    @Test
    public void fillWithAPaletteColourThenWithItFromTheHistory() throws Exception {
        Huatu h = Robolectric.buildActivity(Huatu.class).setup().get();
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
}
