/*
 * Blurs Bitmaps with RenderScript's intrinsic blur, using one shared static RenderScript context.
 * init must run before blur or scaleBlur, which otherwise throw IllegalStateException. destroy
 * releases and clears the context, so any later call needs init again. scaleBlur resizes the image
 * by a factor first and then passes the smaller copy to blur.
 */
package com.ixtezo.tool;

import android.content.Context;
import android.graphics.Bitmap;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class ImageBlur {
    public static RenderScript rs;

    public static void init(Context context) {
        // Uses the application context so the RenderScript holds no reference to an Activity.
        rs = RenderScript.create(context.getApplicationContext());
    }

    public static void init(RenderScript rs) {
        ImageBlur.rs = rs;
    }

    public static Bitmap blur(Bitmap bitmap, float radius) {
        if (rs == null) {
            throw new IllegalStateException(ImageBlur.class.getSimpleName() + " did not initialize.");
        }

        // Instead of failing, an out-of-range radius becomes 1.5; only values above 0 and up to
        // 25 are kept.
        if (radius <= 0 || radius > 25) {
            radius = 1.5f;
        }

        // The output allocation copies the input's type, so it has the bitmap's size; U8_4 means
        // four 8-bit channels per pixel.
        final Allocation input = Allocation.createFromBitmap(rs, bitmap);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        script.forEach(output);
        // The source bitmap is left untouched; a new bitmap of the same size and config receives
        // the blurred pixels.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        output.copyTo(result);
        // The allocations and the script are destroyed on each call; rs stays alive for reuse.
        input.destroy();
        output.destroy();
        script.destroy();

        return result;
    }

    public static Bitmap scaleBlur(Bitmap sentBitmap, float radius, float scaleFactor) {
        if (rs == null) {
            throw new IllegalStateException(ImageBlur.class.getSimpleName() + " not initialized.");
        }

        // Unlike blur, an invalid radius here throws instead of being replaced.
        if (!(0 < radius && radius <= 25)) {
            throw new IllegalArgumentException("Radius should be in (0, 25].");
        }
        if (scaleFactor <= 0) {
            throw new IllegalArgumentException("Scale factor should be greater than 0.");
        }

        final boolean scale = (scaleFactor != 1);
        // Example: a 1000x600 bitmap with scaleFactor 0.25 becomes 250x150 before blurring, and
        // the result keeps that smaller size; a factor of 1 skips the copy.
        final Bitmap bitmap = (scale
                ? Bitmap.createScaledBitmap(
                sentBitmap,
                (int) (sentBitmap.getWidth() * scaleFactor),
                (int) (sentBitmap.getHeight() * scaleFactor),
                true)
                : sentBitmap);

        return blur(bitmap, radius);
    }

    public static void destroy() {
        if (rs != null) {
            rs.destroy();
        }
        rs = null;
    }

}
