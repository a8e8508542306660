package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixtezo.Host;
import com.ixtezo.R;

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
    static void stroke(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int a = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, a, xy[i], xy[i + 1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void drawUndoRedoAndSubmitSavesTheLayers() throws Exception {
        Index index = (Index) Host.launch();
        index.jianbi(null);
        Jianbi j = Robolectric.buildActivity(Jianbi.class, shadowOf(index).getNextStartedActivity()).setup().get();
        stroke(j.findViewById(R.id.imageview), 50, 50, 80, 90, 120, 130, 160, 150);
        int n = Jianbi.undoStack.size();
        assertTrue(n > 0);
        j.undo(null);
        assertEquals(n - 1, Jianbi.undoStack.size());
        j.redo(null);
        assertEquals(n, Jianbi.undoStack.size());
        j.toolbox(null);
        shadowOf(dialog()).clickOnItem(0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog();
        String dir = Index.getStoragePath() + "//jianbi/" + Index.typeId + "/";
        assertTrue(new File(dir + "data2").exists());
        assertTrue(new File(dir + "c.txt").length() > 0);
        assertEquals(JianbiResult.class.getName(), shadowOf(j).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAPictureTheEditorCloses() {
        Jianbi.mainBitmap = null;
        Jianbi j = Robolectric.buildActivity(Jianbi.class).create().get();
        assertTrue(j.isFinishing());
    }

    static long ink() {
        shadowOf(Looper.getMainLooper()).idle();
        int[] p = new int[1000 * 1000];
        Jianbi.mainBitmap.getPixels(p, 0, 1000, 0, 0, 1000, 1000);
        long n = 0;
        for (int c : p) n += c >>> 24;
        return n;
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the layers are drawn on a Canvas
    public void lightenThenDarkenTheLineLayer() throws Exception {
        Index index = (Index) Host.launch();
        index.jianbi(null);
        Jianbi j = Robolectric.buildActivity(Jianbi.class, shadowOf(index).getNextStartedActivity()).setup().get();
        stroke(j.findViewById(R.id.imageview), 50, 50, 80, 90, 120, 130, 160, 150);
        long ink = ink();
        assertTrue(ink > 0);
        j.toolbox(null);
        shadowOf(dialog()).clickOnItem(6);   // 浓淡调整
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // 变淡
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 线稿层
        long light = ink();
        assertTrue(light < ink * 4 / 5);
        j.toolbox(null);
        shadowOf(dialog()).clickOnItem(6);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 变浓
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ink() > light);
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLassoFillsTheShapeItClosesInThePaletteColour() throws Exception {
        Index index = (Index) Host.launch();
        index.jianbi(null);
        Jianbi j = Robolectric.buildActivity(Jianbi.class, shadowOf(index).getNextStartedActivity()).setup().get();
        j.palette(null);
        dialog();
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView(), plane = d.findViewById(R.id.colorGradientPlane), hue = d.findViewById(R.id.colorGradientBarHsv);
        plane.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, plane.getWidth(), 0, 0));
        hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        d.findViewById(R.id.textViewConfirm).performClick();   // red
        j.lassopen(null);
        stroke(j.findViewById(R.id.imageview), 100, 100, 300, 100, 300, 300, 100, 300);
        shadowOf(Looper.getMainLooper()).idle();
        int x = (int) ((200 - j.offsetX) / j.brushScale / j.baseScale), y = (int) ((200 - j.offsetY) / j.brushScale / j.baseScale);
        assertEquals(0xFFFF0000, Jianbi.mainBitmap.getPixel(x, y));   // inside, away from the edges
    }
}
