/*
 * Drives the Jianbi sketch editor through simulated touches. open launches Index, starts the
 * editor through its jianbi action and skips the guide. stroke maps fractional points onto the
 * image view's shown picture and sends them to the decor view; dialog idles the main looper and
 * returns the latest alert. The tests cover undo and redo on the static undo stack, and
 * submitting, which writes the layer files and starts JianbiResult. They also cover a single
 * picker on a double tap, closing without a picture, lightening then darkening the line layer,
 * drawing on the colour layer and the lasso fill. Ink is measured as the summed alpha of a
 * bitmap's pixels.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ixtezo.Host;
import com.ixtezo.R;
import com.ixtezo.pallette.ColorPickerDialogFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JianbiTest {
    /** A finger drawn on the screen across an editor's picture, through points given as fractions of it (0..1). */
    static void stroke(Activity a, float... f) throws InterruptedException {
        // Host.picture gives the picture's on-screen rectangle, so fractions follow the view's
        // scaling. For a rectangle with left 100 and width 400, x 0.25 maps to 200.
        RectF r = Host.picture(a.findViewById(R.id.imageview));
        float[] p = new float[f.length];
        // f is read as x,y pairs, so it must hold an even number of values.
        for (int i = 0; i < f.length; i += 2) {
            p[i] = r.left + f[i] * r.width();
            p[i + 1] = r.top + f[i + 1] * r.height();
        }
        Host.touch(a.getWindow().getDecorView(), p);
    }

    static Jianbi open() throws Exception {
        Index index = (Index) Host.launch();
        // jianbi is called directly with a null view, as a click handler would be, and the intent
        // it starts is used to build the editor.
        index.jianbi(null);
        Jianbi j = Robolectric.buildActivity(Jianbi.class, shadowOf(index).getNextStartedActivity()).setup().get();
        Host.skipGuide(j);
        return j;
    }

    static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void drawUndoRedoAndSubmitSavesTheLayers() throws Exception {
        Jianbi j = open();
        stroke(j, .15f, .15f, .25f, .3f, .35f, .4f, .5f, .45f);
        // The stack size after one stroke is the baseline: undo must drop it by one and redo must
        // bring it back.
        int n = Jianbi.undoStack.size();
        assertTrue(n > 0);
        Host.tap(j.findViewById(R.id.undo));
        assertEquals(n - 1, Jianbi.undoStack.size());
        Host.tap(j.findViewById(R.id.redo));
        assertEquals(n, Jianbi.undoStack.size());
        Host.tap(j.findViewById(R.id.toolbox));
        // Toolbox item 0 followed by the positive button submits. The extra dialog call idles the
        // looper so the files are written and JianbiResult is started before the checks.
        shadowOf(dialog()).clickOnItem(0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog();
        // Under the storage path's jianbi folder for the current typeId, data2 must exist and
        // c.txt must be non-empty.
        String dir = Index.getStoragePath() + "//jianbi/" + Index.typeId + "/";
        assertTrue(new File(dir + "data2").exists());
        assertTrue(new File(dir + "c.txt").length() > 0);
        assertEquals(JianbiResult.class.getName(), shadowOf(j).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDoubleTapOnThePaletteOpensOnePicker() throws Exception {
        Jianbi j = open();
        android.graphics.Rect r = Host.shown(j.findViewById(R.id.palette));
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})   // both clicks queued before the looper runs
            j.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.exactCenterX(), r.exactCenterY(), 0));
        dialog();
        // Exactly one ColorPickerDialogFragment must be attached, even though two clicks reached
        // the palette.
        assertEquals(1, j.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ColorPickerDialogFragment).count());
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirm).performClick();   // closed, so its palette stops listening
        dialog();
    }

    @Test
    public void withoutAPictureTheEditorCloses() {
        Jianbi.mainBitmap = null;
        // Only create runs, with mainBitmap cleared, and the editor is expected to finish itself
        // from there.
        Jianbi j = Robolectric.buildActivity(Jianbi.class).create().get();
        assertTrue(j.isFinishing());
    }

    static long ink() {
        shadowOf(Looper.getMainLooper()).idle();
        return ink(Jianbi.mainBitmap);
    }

    static long ink(Bitmap b) {
        // Reads a fixed 1000 by 1000 block from the top-left corner, so the bitmap must be at
        // least that large in both directions or getPixels throws.
        int[] p = new int[1000 * 1000];
        b.getPixels(p, 0, 1000, 0, 0, 1000, 1000);
        long n = 0;
        // c >>> 24 extracts the alpha byte as 0 to 255 without sign extension. An opaque pixel
        // adds 255 and a transparent one adds 0, so the sum grows with how much is drawn and how
        // opaque it is.
        for (int c : p) n += c >>> 24;
        return n;
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the layers are drawn on a Canvas
    public void lightenThenDarkenTheLineLayer() throws Exception {
        Jianbi j = open();
        stroke(j, .15f, .15f, .25f, .3f, .35f, .4f, .5f, .45f);
        long ink = ink();
        assertTrue(ink > 0);
        Host.tap(j.findViewById(R.id.toolbox));
        shadowOf(dialog()).clickOnItem(6);   // 浓淡调整
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // 变淡
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 线稿层
        long light = ink();
        // Lightening must bring the alpha total below four fifths of the original; with 10,000
        // before, light must come in under 8,000.
        assertTrue(light < ink * 4 / 5);
        Host.tap(j.findViewById(R.id.toolbox));
        shadowOf(dialog()).clickOnItem(6);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 变浓
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ink() > light);
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onTheColourLayerTheLineLayerStaysClean() throws Exception {
        Jianbi j = open();
        Host.tap(j.findViewById(R.id.ssc));   // 上色层
        stroke(j, .15f, .15f, .25f, .3f, .35f, .4f, .5f, .45f);
        // Drawing with the colour layer selected must leave mainBitmap's alpha total at zero,
        // while secondBitmap gains ink.
        assertEquals(0, ink());
        assertTrue(ink(Jianbi.secondBitmap) > 0);
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLassoFillsTheShapeItClosesInThePaletteColour() throws Exception {
        Jianbi j = open();
        Host.tap(j.findViewById(R.id.palette));
        dialog();
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView(), plane = d.findViewById(R.id.colorGradientPlane), hue = d.findViewById(R.id.colorGradientBarHsv);
        // One touch at the plane's top-right corner and one at the top of the hue bar set the
        // picker to the colour that the confirm line's comment names.
        plane.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, plane.getWidth(), 0, 0));
        hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        d.findViewById(R.id.textViewConfirm).performClick();   // red
        Host.tap(j.findViewById(R.id.lassopen));
        stroke(j, .2f, .2f, .8f, .2f, .8f, .8f, .2f, .8f);
        // The centre pixel lies inside the square traced from 0.2 to 0.8 of the picture and away
        // from its outline, so it must hold the fill colour 0xFFFF0000.
        assertEquals(0xFFFF0000, Jianbi.mainBitmap.getPixel(Jianbi.mainBitmap.getWidth() / 2, Jianbi.mainBitmap.getHeight() / 2));   // inside, away from the edges
    }
}
