/*
 * Tests ColorPickerDialogFragment on a bare FragmentActivity. One test picks a colour on the HSV
 * plane and hue bar, adds it to the palette and confirms it, then closes the database and picks it
 * again from the palette. The other test picks a colour on the RGB bars. show builds a fresh
 * picker, routes its result into picked[0], shows it with a starting colour and returns the
 * dialog's decor view, so the tests can reach its views by id. The main looper is idled before and
 * after showing, so the dialog is shown and laid out.
 */
package com.ixtezo.pallette;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import android.view.MotionEvent;
import android.view.View;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.ixtezo.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {
    @Test
    public void pickedColourIsSavedToThePaletteAndPickedAgainAfterARestart() {
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {   // Room and LiveData run at once
            public void executeOnDiskIO(Runnable r) { r.run(); }
            public void postToMainThread(Runnable r) { r.run(); }
            public boolean isMainThread() { return true; } });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();   // AppTheme from the manifest
        int[] picked = new int[1];
        View dialog = show(activity, 0xFF336699, picked), plane = dialog.findViewById(R.id.colorGradientPlane), hue = dialog.findViewById(R.id.colorGradientBarHsv);
        plane.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, plane.getWidth(), 0, 0));
        // Half the bar's width is hue 180, which with s = v = 1 gives red 0, green 255, blue 255.
        hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, hue.getWidth() / 2f, 0, 0));
        dialog.findViewById(R.id.buttonPaletteAdd).performClick();
        dialog.findViewById(R.id.textViewConfirm).performClick();
        assertEquals(0xFF00FFFF, picked[0]);   // picked on the HSV plane (s = v = 1) and hue bar (180)
        PaletteDatabase.database(activity).close();   // a restart: the palette is read back from the file
        // The second picker starts at black, so confirming 0xFF00FFFF shows the colour came from
        // the palette.
        RecyclerView palette = (dialog = show(activity, 0xFF000000, picked)).findViewById(R.id.recyclerViewPalette);
        // The colour added earlier is expected as the palette's last entry, so clicking that
        // holder picks it.
        palette.findViewHolderForAdapterPosition(palette.getAdapter().getItemCount() - 1).itemView.performClick();
        dialog.findViewById(R.id.textViewConfirm).performClick();
        assertEquals(0xFF00FFFF, picked[0]);
    }

    @Test
    public void pickedOnTheRgbBars() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] picked = new int[1];
        View dialog = show(activity, 0xFF000000, picked), red = dialog.findViewById(R.id.colorGradientBarRed);
        // Switches the dialog to its RGB bars so the red bar can be touched.
        dialog.findViewById(R.id.textViewToggle).performClick();
        // The red bar's full width gives red 255; starting from black, green and blue stay 0,
        // hence 0xFFFF0000.
        red.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, red.getWidth(), 0, 0));
        dialog.findViewById(R.id.textViewConfirm).performClick();
        assertEquals(0xFFFF0000, picked[0]);
    }

    private View show(FragmentActivity activity, int rgb, int[] picked) {
        idleMainLooper();
        ColorPickerDialogFragment picker = new ColorPickerDialogFragment();
        picker.setListener(color -> picked[0] = color);
        picker.show(activity.getSupportFragmentManager(), "color", rgb);
        idleMainLooper();
        return picker.getDialog().getWindow().getDecorView();
    }
    /**
     * Clears the executor delegate so later tests get the default Room and LiveData executors
     * back.
     */
    @After public void reset() { ArchTaskExecutor.getInstance().setDelegate(null); }
}
