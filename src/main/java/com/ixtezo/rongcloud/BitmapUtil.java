/*
 * Decodes an image from a file descriptor at reduced size and fits it to a target width and
 * height. A bounds-only decode reads the full size, and a power-of-two sample size is picked from
 * it. The descriptor is then decoded again with that size, and the sample is scaled to fit,
 * centered on a canvas or stretched, as Scale selects.
 */
package com.ixtezo.rongcloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.FileDescriptor;

/**
 * 图片处理工具类
 */
public final class BitmapUtil {

    private BitmapUtil() {
        // Empty
    }

    /**
     * 缩放图片类型
     */
    public enum Scale {
        /**
         * 适屏显示
         */
        FIT,
        /**
         * 拉伸
         */
        SCALE,
        /**
         * 默认，裁剪保留中心区域
         */
        LETTERBOX
    }

    /**
     * 获得缩放图片
     *
     * @param fd file description
     * @param w 目标宽
     * @param h 目标高
     * @param scale 缩放类型
     * @return 返回处理后的图片
     */
    public static Bitmap getSampleBitmap(
            final FileDescriptor fd, final int w, final int h, final Scale scale) {
        final double viewWidth = w;
        final double viewHeight = h;
        final RectF dstRect = new RectF();
        final Rect srcRect = new Rect();

        BitmapFactory.Options options = new BitmapFactory.Options();
        double matchW;
        double matchH;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        matchW = options.outWidth;
        matchH = options.outHeight;
        options.inSampleSize = 1;
        // Halves while either halved side still reaches the target: 4000x3000 into 500x500 ends at
        // inSampleSize 8, with matchW 500 and matchH 375.
        while (matchW / 2 >= viewWidth || matchH / 2 >= viewHeight) {
            matchW /= 2;
            matchH /= 2;
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap sample = BitmapFactory.decodeFileDescriptor(fd, null, options);
        Bitmap dst;
        // After the real decode, outWidth and outHeight hold the sample's size, so srcRect covers
        // the whole sample.
        srcRect.set(0, 0, options.outWidth, options.outHeight);
        switch (scale) {
            case FIT:
                // 适屏显示
                if (matchW / matchH >= viewWidth / viewHeight) {
                    dst = Bitmap
                            .createScaledBitmap(sample, w, (int) (viewWidth * matchH / matchW), true);
                } else {
                    dst = Bitmap
                            .createScaledBitmap(sample, (int) (viewHeight * matchW / matchH), h, true);
                }
                break;
            case LETTERBOX:
                // 裁剪保留中心区域
                if (matchW / matchH >= viewWidth / viewHeight) {
                    dstRect.set(0, 0, w, (float) (viewWidth * matchH / matchW));
                    // Centers the fitted rectangle, so the 500x375 case is shifted down by 62.5.
                    dstRect.offset(0, (h - dstRect.height()) / 2F);
                } else {
                    dstRect.set(0, 0, (float) (viewHeight * matchW / matchH), h);
                    dstRect.offset((w - dstRect.width()) / 2F, 0);
                }
                // The whole sample is drawn inside dstRect, so target areas outside it stay
                // transparent in the ARGB_8888 bitmap.
                dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(dst);
                final Paint paint = new Paint();
                paint.setFilterBitmap(true);
                canvas.drawBitmap(sample, srcRect, dstRect, paint);
                break;
            // SCALE, and any other value, stretches to exactly w by h, ignoring the aspect ratio.
            default:
                // 拉伸
                dst = Bitmap.createScaledBitmap(sample, w, h, true);
                break;
        }
        return dst;
    }
}
