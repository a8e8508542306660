/* Stand-in for the Umeng share SDK, com.umeng.socialize: no share app is installed here, so every share reports an error to its listener. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public UMImage(Context context, Bitmap bitmap) {
    }

    public void setThumb(UMImage thumb) {
    }
}
