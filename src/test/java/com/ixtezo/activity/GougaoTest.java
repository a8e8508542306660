package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixtezo.Host;
import com.ixtezo.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class GougaoTest {
    @Test
    public void traceUndoRedoAndSubmitRecordsThePlayback() throws Exception {
        Index index = (Index) Host.launch();
        index.gougao(null);
        Gougao g = Robolectric.buildActivity(Gougao.class, shadowOf(index).getNextStartedActivity()).setup().get();
        String dir = Index.getSDPath() + "//gougao/" + Index.picnum + "/";
        assertTrue(new File(dir + "data").exists());
        JianbiTest.stroke(g.findViewById(R.id.imageview), 50, 50, 80, 90, 120, 130, 160, 150);
        int n = g.savePath.size();
        assertTrue(n > 0);
        g.undo(null);
        assertEquals(n - 1, g.savePath.size());
        g.redo(null);
        assertEquals(n, g.savePath.size());
        g.toolbox(null);
        shadowOf(JianbiTest.dialog()).clickOnItem(0);
        JianbiTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JianbiTest.dialog();
        assertTrue(new File(dir + "c.txt").length() > 0);
        assertEquals(GougaoResult.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theVideoTutorialPlaysTheServersClip() throws Exception {
        Index index = (Index) Host.launch();
        index.gougao(null);
        Gougao g = Robolectric.buildActivity(Gougao.class, shadowOf(index).getNextStartedActivity()).setup().get();
        g.toolbox(null);
        shadowOf(JianbiTest.dialog()).clickOnItem(3);   // 教程
        shadowOf(JianbiTest.dialog()).clickOnItem(0);   // 视频教程
        VideoTest.playsTheClip(shadowOf(g).getNextStartedActivity());
    }

    @Test
    public void withoutAPictureTheTracerCloses() {
        Gougao.bm = null;
        assertTrue(Robolectric.buildActivity(Gougao.class).create().get().isFinishing());
    }

    @Test
    public void theTutorialGuideShowsOnce() throws Exception {
        Index index = (Index) Host.launch();
        for (int n = 2; n > 0; n--) {
            index.gougao(null);
            Gougao g = Robolectric.buildActivity(Gougao.class, shadowOf(index).getNextStartedActivity()).setup().get();
            assertEquals(n, ((ViewGroup) g.findViewById(android.R.id.content)).getChildCount());
        }
    }

    static int drawn(Bitmap b, View v, float... xy) throws InterruptedException {
        for (int i = 0; i < xy.length; i += 2) {   // a stroke (the screen reads the wall clock)
            Thread.sleep(120);
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) != 0) n++;
        return n;
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the layers are drawn on a Canvas
    public void theEraserTakesTheLineOffAgain() throws Exception {
        Index index = (Index) Host.launch();
        index.gougao(null);
        Gougao g = Robolectric.buildActivity(Gougao.class, shadowOf(index).getNextStartedActivity()).setup().get();
        View v = g.findViewById(R.id.imageview);
        g.tumomode(null);
        int n = drawn(Gougao.bm2, v, 50, 50, 80, 80, 110, 110, 140, 140, 170, 170);
        assertTrue(n > 0);
        g.xiangpica(null);
        assertTrue(drawn(Gougao.bm2, v, 50, 50, 80, 80, 110, 110, 140, 140, 170, 170) < n / 10);
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onTheColourLayerTheLineLayerStaysClean() throws Exception {
        Index index = (Index) Host.launch();
        index.gougao(null);
        Gougao g = Robolectric.buildActivity(Gougao.class, shadowOf(index).getNextStartedActivity()).setup().get();
        g.ssc(null);   // 上色层
        g.tumomode(null);
        assertEquals(0, drawn(Gougao.bm2, g.findViewById(R.id.imageview), 50, 50, 80, 80, 110, 110, 140, 140, 170, 170));
        assertTrue(drawn(Gougao.bm6, g.findViewById(R.id.imageview)) > 0);
    }
}
