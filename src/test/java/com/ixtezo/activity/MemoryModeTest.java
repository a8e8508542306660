/*
 * Drives memory mode on a picture made of three colour bands. The setup opens the newest line-art
 * from the 放松 list, which sets Index.picnum, and writes three 30×30 PNGs into that picture's
 * folder. It then starts MemoryMode from the home, accepts its first dialog and waits for a ready
 * screen. Each test taps regions in the order the screen holds in colorOrder, or out of it, and
 * checks the progress text, the notice and the next screen.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.Host;
import com.ixtezo.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoryModeTest {
    MemoryMode m;

    /**
     * Writes a 30×30 PNG of three vertical bands, each 10 pixels wide. colors[x / 10] picks the
     * band, so colors needs at least three entries. For example, x = 25 takes colors[2].
     */
    static void png(String dir, String name, int... colors) throws Exception {
        Bitmap b = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 30; x++) for (int y = 0; y < 30; y++) b.setPixel(x, y, colors[x / 10]);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Before
    public void open() throws Exception {
        Activity relax = IndexListsTest.open("放松");   // a line-art opened (101, the newest), which memory mode takes up
        IndexListsTest.titles(relax);
        ((RecyclerView) relax.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.pic).performClick();
        IndexListsTest.started(relax);
        // The folder is keyed by Index.picnum, which the click on the first row just set, so the
        // files are in place before memory mode starts.
        File dir = new File(Index.getRootDir() + "//zuixinpic/" + Index.picnum);
        dir.mkdirs();
        png(dir.getPath(), "lunkuodata", -1, -1, -1);
        png(dir.getPath(), "fengedata", 0xFF2D1919, 0xFF411919, 0xFF551919);
        png(dir.getPath(), "shilidata", 0xFFFF0000, 0xFF00FF00, 0xFF0000FF);
        Index index = (Index) Host.launch();
        await(() -> App.getInstance().rewardAdEnabled);   // the app's settings, read at its start
        index.memorymode(null);
        m = Robolectric.buildActivity(MemoryMode.class, shadowOf(index).getNextStartedActivity()).setup().get();
        JianbiTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the notice to show and busy to clear, so no test taps while the screen is
        // still loading.
        await(() -> m.noticeView.getVisibility() == View.VISIBLE && !m.busy);
    }

    void tap(int step) {
        // Finds the first region index whose colour is the one for this step. Indexes run row by
        // row over a 30-wide grid, so i = 45 is column 15, row 1. That cell is scaled by baseScale
        // and zoomScale and shifted by the offsets into paintView's coordinates.
        int color = m.colorOrder.get(step), i = 0;
        while (m.regionColors[i] != color) i++;
        float x = (i % 30) * m.baseScale * m.zoomScale + m.offsetX, y = (i / 30) * m.baseScale * m.zoomScale + m.offsetY;
        long t = SystemClock.uptimeMillis();
        m.paintView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        m.paintView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the posted work, so the progress text and the notice are updated before the tests
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void colouringInTheShownOrderFinishesToTheResult() {
        for (int s = 0; s < 3; s++) tap(s);
        assertEquals("已完成", m.progressText.getText().toString());
        m.submit(null);
        assertEquals(MemoryResult.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongOrderIsForgivenAfterTheRewardVideo() throws Exception {
        // Step 1's colour is tapped first, out of the shown order. The notice hides and a dialog
        // appears, and its positive button brings the notice back with filledCount at 0.
        tap(1);
        assertEquals(View.INVISIBLE, m.noticeView.getVisibility());
        JianbiTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> m.noticeView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, m.noticeView.getVisibility());
        assertEquals(0, MemoryMode.filledCount);
    }

    @Test
    public void aTapOnTheFinishedPictureLeavesItFinished() {
        for (int s = 0; s < 3; s++) tap(s);
        // A fourth tap, on step 0's region, after all three steps are done.
        tap(0);
        assertEquals("已完成", m.progressText.getText().toString());
    }
}
