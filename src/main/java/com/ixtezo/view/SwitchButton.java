package com.ixtezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A switch drawn as a rounded track with a knob; the screens turn it on and off from their own click handlers. */
public class SwitchButton extends View {
    private boolean on;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void openSwitch() {
        on = true;
        invalidate();
    }

    public void closeSwitch() {
        on = false;
        invalidate();
    }

    public void switchOn() { openSwitch(); }

    public void switchOff() { closeSwitch(); }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), r = getHeight() / 2f;
        paint.setColor(on ? 0xff4cd964 : 0xffcccccc);
        canvas.drawRoundRect(0, 0, w, 2 * r, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(on ? w - r : r, r, r - 2, paint);
    }
}
