/*
 * Activity that shows a picture in a CropView, lets the user rotate it by right angles, and
 * returns the cropped result as a JPEG file URI. Callers build the launch intent with getIntent(),
 * start it with REQUEST_CODE, and read the answer with getResult() from the returned intent. Both
 * directions carry the URI under the same EXTRA_IMAGE_URI key.
 */
package com.ixtezo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.view.CropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCropActivity extends BaseActivity {

    private static final int TOP_COLOR = 0xFF000000;

    public static final String EXTRA_IMAGE_URI = ImageCropActivity.class.getName()
            + ".EXTRA_IMAGE_URI";

    /**
     * Masking with 0xFFFF keeps the code within 0 to 65535, because request codes may only use the
     * lower 16 bits.
     */
    public static final int REQUEST_CODE = ImageCropActivity.class.getName().hashCode() & 0xFFFF;

    public static Intent getIntent(Context context, Uri imageUri) {
        Intent intent = new Intent(context, ImageCropActivity.class);
        intent.putExtra(EXTRA_IMAGE_URI, imageUri);
        return intent;
    }

    /**
     * Throws IllegalArgumentException when the extra is absent, so call it only after checking for
     * RESULT_OK.
     */
    public static Uri getResult(Intent data) {
        if (!data.hasExtra(EXTRA_IMAGE_URI)) {
            throw new IllegalArgumentException("bad intent");
        }
        return data.getParcelableExtra(EXTRA_IMAGE_URI);
    }

    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_imagecrop);

        findViewById(R.id.viewButtonBackground).setBackgroundColor(TOP_COLOR);

        cropView = findViewById(R.id.cropView);
        // Any failure while reading the URI or loading the bitmap closes the activity without
        // setting a result.
        try {
            final Uri imageUri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
            Bitmap bitmap = App.getInstance().setPic(imageUri, 1400, 1400);
            cropView.setBitmap(bitmap);
        } catch (Throwable t) {
            finish();
        }

        findViewById(R.id.textViewCw).setOnClickListener((v) -> {
            cropView.rotateToRightAngle(true);
        });
        findViewById(R.id.textViewCcw).setOnClickListener((v) -> {
            cropView.rotateToRightAngle(false);
        });
    }

    public void onConfirmClick(View view) {
        try {
            final Bitmap croppedBitmap = cropView.getCrop(1000);
            // The suffix has no dot, so the file name simply ends in "jpg"; deleteOnExit ties the
            // file's removal to the process exiting.
            final File tempFile = File.createTempFile("img", "jpg");
            tempFile.deleteOnExit();
            final FileOutputStream outputStream = new FileOutputStream(tempFile);
            // Compresses at JPEG quality 80 into the temp file before the stream is closed.
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.close();
            final Uri imageUri = Uri.fromFile(tempFile);
            final Intent result = new Intent();
            result.putExtra(EXTRA_IMAGE_URI, imageUri);
            // On IOException this line is skipped, yet finally still finishes, so the caller then
            // sees the default RESULT_CANCELED.
            setResult(Activity.RESULT_OK, result);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    public void onCancelClick(View view) {
        finish();
    }
}
