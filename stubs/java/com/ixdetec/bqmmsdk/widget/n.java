/* Stand-in for the BQMM sticker SDK's sticker view (obfuscated name n, as the app's SaveRecyclerViewAdapter calls it): a coloured square with the sticker's name. */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import android.view.View;

public class n extends View {
    private final String label;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int side;

    public n(Context context, String label) {
        super(context);
        this.label = label == null ? "" : label;
    }

    /** Draws the sticker at this width (0: as large as the view). */
    public void a(int width) {
        side = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int s = Math.min(getWidth(), getHeight());
        if (side > 0) s = Math.min(s, side);
        float left = (getWidth() - s) / 2f, top = (getHeight() - s) / 2f;
        paint.setColor(Color.HSVToColor(new float[]{Math.abs(label.hashCode()) % 360, 0.5f, 0.9f}));
        canvas.drawRoundRect(left, top, left + s, top + s, s / 8f, s / 8f, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(s / 5f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, getWidth() / 2f, getHeight() / 2f + s / 15f, paint);
    }
}
