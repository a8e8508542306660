/*
 * Hosts a CropView for an image given by Uri in the launching intent, and returns the crop as a
 * JPEG file Uri under the same extra key. onCreate decodes the image and hands it to the view, and
 * closes the activity when the image cannot be opened or decoded. The rotate buttons forward to
 * rotateStep, and confirm renders, saves and reports the crop. createIntent and getImageUri build
 * and read the intents that carry the Uri in both directions.
 */
package com.ixtezo.func;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import com.ixtezo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCropActivity extends AppCompatActivity {
    public static final String extraImageUri = ImageCropActivity.class.getName() + ".EXTRA_IMAGE_URI";
    /**
     * The mask keeps the code in 0..65535, the range FragmentActivity accepts for request codes.
     */
    public static final int requestCode = ImageCropActivity.class.getName().hashCode() & 0xffff;

    private CropView cropView;

    public static Intent createIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, ImageCropActivity.class);
        intent.putExtra(extraImageUri, uri);
        return intent;
    }

    public static Uri getImageUri(Intent intent) {
        // A missing extra throws IllegalArgumentException instead of yielding null.
        if (!intent.hasExtra(extraImageUri)) throw new IllegalArgumentException("bad intent");
        return intent.getParcelableExtra(extraImageUri);
    }

    public void onCancelClick(View v) {
        finish();
    }

    public void onConfirmClick(View v) {
        try {
            // Renders at 1000 px wide; the height follows the crop box's proportions.
            Bitmap bitmap = cropView.getCroppedBitmap(1000);
            File file = File.createTempFile("img", "jpg");
            // Marked for deletion when the VM exits.
            file.deleteOnExit();
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            stream.close();
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent();
            intent.putExtra(extraImageUri, uri);
            // Only reached when saving succeeded. On IOException no result is set, and the finish
            // in finally closes the activity either way, leaving the default RESULT_CANCELED.
            setResult(RESULT_OK, intent);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    private void onRotateCwClick(View v) {
        cropView.rotateStep(true);
    }

    private void onRotateCcwClick(View v) {
        cropView.rotateStep(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(1);
        setContentView(R.layout.activity_image_crop);
        View backgroundView = findViewById(R.id.viewButtonBackground);
        backgroundView.setBackgroundColor(Color.BLACK);
        cropView = findViewById(R.id.cropView);
        try {
            Uri uri = getIntent().getParcelableExtra(extraImageUri);
            ParcelFileDescriptor fileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
            // The descriptor is closed right after decoding, and a failure to close is only
            // logged.
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor());
            try {
                fileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                // finish does not end onCreate, so the rotate listeners below are still attached.
                finish();
            } else {
                cropView.setBitmap(bitmap);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            finish();
        }
        findViewById(R.id.textViewCw).setOnClickListener(this::onRotateCwClick);
        findViewById(R.id.textViewCcw).setOnClickListener(this::onRotateCcwClick);
    }
}
