/*
 * Stand-in for Carson_Ho's Kawaii_LoadingView (not served by any registry): a 3x3 grid of blocks whose empty cell
 * runs round the outer ring while moving.
 */
package scut.carson_ho.kawaii_loadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Kawaii_LoadingView extends View {
    private static final int[] RING = {0, 1, 2, 5, 8, 7, 6, 3};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;
    private boolean moving;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step = (step + 1) % RING.length;
            invalidate();
            if (moving) postDelayed(this, 150);
        }
    };

    public Kawaii_LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The XML attributes are ignored and the colour, grid size and 150 ms speed are fixed,
        // unlike the library view, which takes its block colour, count and speed from layout
        // attributes.
        paint.setColor(0xff7b9ee8);
    }

    public void startMoving() {
        if (moving) return;
        moving = true;
        postDelayed(tick, 150);
    }

    public void stopMoving() {
        moving = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = Math.min(getWidth(), getHeight()) / 3f, gap = cell / 8;
        float left = (getWidth() - cell * 3) / 2, top = (getHeight() - cell * 3) / 2;
        for (int i = 0; i < 9; i++) {
            if (i == RING[step]) continue;
            float x = left + (i % 3) * cell, y = top + (i / 3) * cell;
            canvas.drawRoundRect(x + gap, y + gap, x + cell - gap, y + cell - gap, gap, gap, paint);
        }
    }
}
