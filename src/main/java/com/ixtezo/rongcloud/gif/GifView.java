/*
 * Draws either an animated GIF decoded as android.graphics.Movie or a static Bitmap, scaled to fit
 * and centered in the view. Each setter swaps the source under a shared lock, recomputes the
 * source-to-view matrix, and requests a redraw directly on the main thread or through
 * postInvalidate from other threads. onDraw advances the Movie's playback by the elapsed
 * wall-clock time and invalidates itself to keep animating, while a bitmap is drawn only when a
 * redraw is requested. onSizeChanged updates the destination rectangle, so the same matrix serves
 * both modes.
 */
package com.ixtezo.rongcloud.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 播放GIF的View
 */
public class GifView extends View {

    /**
     * Static, so every GifView instance shares one lock, and setters and onDraw of different views
     * wait on each other.
     */
    private static final Object drawLock = new Object();

    private Movie movie = null;
    private Bitmap bitmap = null;
    /**
     * Wall-clock time of the previous draw, used to measure the elapsed time between frames.
     */
    private long lastTime;
    /**
     * Current playback position within the animation, in milliseconds, always kept below duration
     * after each draw.
     */
    private long frameTime;
    private long duration;

    /**
     * Maps srcRectF onto dstRectF with CENTER while keeping the aspect ratio: a 100x50 GIF in a
     * 300x300 view scales by 3 to 300x150 and shifts down by 75.
     */
    private Matrix matrix = new Matrix();
    private RectF srcRectF = new RectF();
    private RectF dstRectF = new RectF();
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG); // Paint.FILTER_BITMAP_FLAG 位图抗锯齿

    public GifView(@NonNull Context context) {
        super(context);
    }

    public GifView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 这个方法用以在尺寸大小改变的时候重新计算显示区域和原始图片尺寸之间的放缩比例
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dstRectF.set(0, 0, w, h);
        matrix.setRectToRect(srcRectF, dstRectF, Matrix.ScaleToFit.CENTER);
        // A size change restarts playback from the first frame.
        lastTime = System.currentTimeMillis();
        frameTime = 0;
    }

    /**
     * 设置GIF图片源
     */
    public void setGif(Movie movie) {
        synchronized (drawLock) {
            this.movie = movie;
            this.bitmap = null;
            // A zero duration, as for a single-frame GIF, becomes 1000 so the modulo in onDraw
            // never divides by zero.
            duration = movie.duration() == 0 ? 1000 : movie.duration();
            srcRectF.set(0, 0, movie.width(), movie.height());
            matrix.setRectToRect(srcRectF, dstRectF, Matrix.ScaleToFit.CENTER);
            lastTime = System.currentTimeMillis();
            frameTime = 0;
        }
        // invalidate may only be called on the UI thread; other threads must use postInvalidate.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void setGif(InputStream inputStream) {
        Movie movie = Movie.decodeStream(inputStream);
        if (movie == null) {
            Log.e(GifView.class.getSimpleName(), "bad InputStream");
            return;
        }
        setGif(movie);
    }

    public void setGif(File gif) throws FileNotFoundException, IOException {
        FileInputStream inputStream = new FileInputStream(gif);
        setGif(inputStream);
        inputStream.close();
    }

    public void setGif(FileDescriptor fd) {
        InputStream is = null;
        try {
            is = new FileInputStream(fd);
            setGif(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setStaticImage(Bitmap bitmap) {
        synchronized (drawLock) {
            this.movie = null;
            this.bitmap = bitmap;
            srcRectF.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.setRectToRect(srcRectF, dstRectF, Matrix.ScaleToFit.CENTER);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                invalidate();
            } else {
                postInvalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (drawLock) {
            if (movie != null) {
                long currentTime = System.currentTimeMillis();
                // Example: with duration 1000 and frameTime 950, 120 ms elapsed gives 1070, which
                // wraps to 70.
                long duringTime = currentTime - lastTime;
                lastTime += duringTime;
                frameTime += duringTime;
                if (frameTime >= duration) {
                    frameTime %= duration;
                }
                movie.setTime((int) frameTime);
                canvas.setMatrix(matrix);
                movie.draw(canvas, 0, 0);
                // Invalidating from onDraw schedules the next frame, so the animation keeps
                // redrawing while a Movie is set.
                invalidate();
            } else if (bitmap != null) {
                // The static bitmap path does not invalidate, so it redraws only on request.
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }
}
