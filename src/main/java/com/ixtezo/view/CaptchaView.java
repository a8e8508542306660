/*
 * reset fetches both bitmaps on a background thread, then swaps them in on the UI thread with the
 * offset set back to zero. onDraw scales the base to the view's width and draws the piece at the
 * drag offset. onTouchEvent turns a drag into that offset, clamped to the track, and reports it on
 * release. Until both bitmaps have loaded, the view draws nothing and refuses touches.
 */
package com.ixtezo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.net.URL;

/** The slider captcha: a picture with a hole and its piece, dragged sideways; on release it tells where the piece's left edge lies, in percent of the width. */
public class CaptchaView extends View {
    public interface CaptchaListener {
        void onLoose(int proportion);
    }

    private CaptchaListener listener;
    private Bitmap base, piece;
    private float downX, offset;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public void reset(String baseUrl, String pieceUrl) {
        new Thread(() -> {
            Bitmap b = load(baseUrl), p = load(pieceUrl);
            post(() -> {
                base = b;
                piece = p;
                offset = 0;
                invalidate();
            });
        }).start();
    }

    private static Bitmap load(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (base == null || piece == null) return;
        float scale = (float) getWidth() / base.getWidth();
        canvas.scale(scale, scale);
        canvas.drawBitmap(base, 0, 0, paint);
        // offset is kept in view pixels; dividing by scale undoes the canvas scaling, so the piece
        // lands exactly offset pixels from the left edge.
        canvas.drawBitmap(piece, offset / scale, 0, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (base == null || piece == null) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // downX holds where the finger would sit at offset 0, so a new drag carries on from
            // the piece's current place rather than jumping under the finger.
            downX = event.getX() - offset;
        } else {
            // The upper bound stops the piece's right edge at the view's right edge. A 600 px view
            // with a 300 px base and a 60 px piece allows offsets 0 to 480, and releasing at 240
            // reports round(240 * 100 / 600) = 40.
            offset = Math.max(0, Math.min(getWidth() * (1 - (float) piece.getWidth() / base.getWidth()), event.getX() - downX));
            invalidate();
            if (event.getAction() == MotionEvent.ACTION_UP && listener != null) listener.onLoose(Math.round(offset * 100 / getWidth()));
        }
        return true;
    }
}
