/* Stand-in for the RongCloud IMKit's AsyncImageView: shows an image from a local or a web address, loading the latter off the main thread. */
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class AsyncImageView extends ImageView {
    public AsyncImageView(Context context) { super(context); }

    public AsyncImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setResource(Uri uri) {
        if (uri == null || !uri.toString().startsWith("http")) {
            setImageURI(uri);
            return;
        }
        new Thread(() -> {
            try (InputStream in = new URL(uri.toString()).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                post(() -> setImageBitmap(bitmap));
            } catch (Exception ignored) {
            }
        }).start();
    }
}
