/*
 * print walks the decor view depth first, adding two spaces of indent per level and skipping any
 * view that is not VISIBLE together with its whole subtree. After the walk, start draws the same
 * root into a bitmap of its laid-out size and compresses it to disk. Native graphics mode is what
 * makes that drawing produce real pixels.
 */
package com.ixtezo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): the app in its host. Prints the launcher's screen and writes target/start.png.
 * Surefire does not run it by default; run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Activity activity = Host.launch();
        View root = activity.getWindow().getDecorView();
        System.out.println("screen " + activity.getClass().getName());
        print(root, "");
        // The bitmap takes the root's current size, and Bitmap.createBitmap throws on a zero width
        // or height, so the launch must already have laid out the root.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target directory is missing there; try-with-resources closes the stream even if
        // compression fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot target/start.png " + root.getWidth() + "x" + root.getHeight());
    }

    private static void print(View view, String indent) {
        // Returning before the children are visited leaves out the whole hidden subtree, not just
        // this view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up, so NO_ID (-1) prints with no #name.
        String id = view.getId() > 0 && view.getResources() != null ? safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Ids made at run time have no resource entry, and getResourceEntryName then throws
     * Resources.NotFoundException, a RuntimeException; the empty result makes print leave the #
     * out.
     */
    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
