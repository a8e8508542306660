/*
 * Tests of the tracing screen Gougao. open() launches Index, calls gougao, builds Gougao from the
 * intent it started and skips the guide. The tests cover undo and redo on savePath, submitting
 * through the toolbox (which writes c.txt and starts GougaoResult), the video tutorial, closing
 * when there is no picture, a guide shown only once, the eraser, and the colour layer leaving the
 * line layer untouched.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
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
        Gougao g = open();
        String dir = Index.getSDPath() + "//gougao/" + Index.picnum + "/";
        // Opening the tracer has already written the draft's data file.
        assertTrue(new File(dir + "data").exists());
        // f takes .15, .25, .35 and .45; .55 stops the loop. That gives four strokes, each
        // starting and ending on the same point, so each is a tap.
        for (float f = .15f; f < .5f; f += .1f) JianbiTest.stroke(g, f, f, f, f);   // anchor points, a tap each
        int n = g.savePath.size();
        assertTrue(n > 0);
        Host.tap(g.findViewById(R.id.undo));
        // Undo drops exactly one path and redo puts it back.
        assertEquals(n - 1, g.savePath.size());
        Host.tap(g.findViewById(R.id.redo));
        assertEquals(n, g.savePath.size());
        Host.tap(g.findViewById(R.id.toolbox));
        // Item 0 of the toolbox dialog leads to a confirmation that submits the work.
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
        // With no picture the tracer finishes during create, before any later lifecycle step.
        assertTrue(Robolectric.buildActivity(Gougao.class).create().get().isFinishing());
    }

    @Test
    public void theTutorialGuideShowsOnce() throws Exception {
        Index index = (Index) Host.launch();
        // On the first visit the content frame holds the layout plus the guide (2 children); on
        // the second it holds only the layout (1).
        for (int n = 2; n > 0; n--) {
            index.gougao(null);
            Gougao g = Robolectric.buildActivity(Gougao.class, shadowOf(index).getNextStartedActivity()).setup().get();
            assertEquals(n, ((ViewGroup) g.findViewById(android.R.id.content)).getChildCount());
        }
    }

    static Gougao open() throws Exception {
        Index index = (Index) Host.launch();
        index.gougao(null);
        Gougao g = Robolectric.buildActivity(Gougao.class, shadowOf(index).getNextStartedActivity()).setup().get();
        Host.skipGuide(g);
        return g;
    }

    /** The pixels drawn on a layer after a stroke through picture fractions (x, y, ...). */
    static int drawn(Bitmap b, Gougao g, float... xy) throws InterruptedException {
        // With no coordinates no stroke is drawn, so drawn only counts what the layer already
        // holds.
        if (xy.length > 0) JianbiTest.stroke(g, xy);
        shadowOf(Looper.getMainLooper()).idle();
        int n = 0;
        // Counts every pixel that is not fully transparent black (value 0).
        for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) != 0) n++;
        return n;
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the layers are drawn on a Canvas
    public void theEraserTakesTheLineOffAgain() throws Exception {
        Gougao g = open();
        Host.tap(g.findViewById(R.id.tumomode));
        // A stroke along the diagonal in tumomode draws onto the line layer bm2.
        int n = drawn(Gougao.bm2, g, .15f, .15f, .25f, .25f, .35f, .35f, .45f, .45f, .55f, .55f);
        assertTrue(n > 0);
        Host.tap(g.findViewById(R.id.xiangpica));
        // Erasing the same path must leave under a tenth of the pixels; with n = 500 that means
        // fewer than 50, using integer division.
        assertTrue(drawn(Gougao.bm2, g, .15f, .15f, .25f, .25f, .35f, .35f, .45f, .45f, .55f, .55f) < n / 10);
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onTheColourLayerTheLineLayerStaysClean() throws Exception {
        Gougao g = open();
        Host.tap(g.findViewById(R.id.ssc));   // 上色层
        Host.tap(g.findViewById(R.id.tumomode));
        // After switching to the colour layer, the same stroke leaves bm2 empty and draws onto
        // bm6.
        assertEquals(0, drawn(Gougao.bm2, g, .15f, .15f, .25f, .25f, .35f, .35f, .45f, .45f, .55f, .55f));
        assertTrue(drawn(Gougao.bm6, g) > 0);
    }
}
