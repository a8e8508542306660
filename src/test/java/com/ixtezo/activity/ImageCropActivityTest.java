/*
 * Checks that the crop screen, given a picked image file, finishes with RESULT_OK and a result URI
 * pointing to a decodable image once confirm is pressed. The test writes a blank 400 by 300 PNG to
 * a temp file, builds the activity from its own getIntent factory, clicks confirm and reads the
 * answer back through getResult.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixtezo.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {
    @Test
    public void returnsTheCroppedPicture() throws Exception {
        File picked = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The bitmap is fully transparent; only its decodability matters. PNG is lossless, so
            // the quality value of 100 is ignored.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class,
                ImageCropActivity.getIntent(RuntimeEnvironment.getApplication(), Uri.fromFile(picked))).setup().get();
        crop.findViewById(R.id.confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri result = ImageCropActivity.getResult(shadowOf(crop).getResultIntent());
        // decodeFile returns null for anything it cannot decode, so a non-null bitmap shows that
        // the result path holds a real image.
        assertNotNull(BitmapFactory.decodeFile(result.getPath()));
    }
}
