/*
 * Draws a pill-shaped gradient slider for one colour axis, with a round thumb at the current
 * value. It builds on ColorShaderView, reading its axis, hsv, shaderPaint and colorPaint.
 * invalidateShader chooses the gradient, and getIndicator turns hsv into the thumb's position.
 * onSizeChanged prepares thumb paths at x = 0 that onDraw shifts into place.
 */
package com.ixtezo.pallette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import androidx.core.math.MathUtils;
import android.util.AttributeSet;

public class ColorShaderViewBar extends ColorShaderView {

    private Paint paint;
    private Path outerPath, innerPath;
    private RectF bounds;

    private float minX, maxX, centerY;


    public ColorShaderViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        outerPath = new Path();
        innerPath = new Path();
        bounds = new RectF();

    }


    @Override
    public Shader invalidateShader() {
        switch (axis) {
            case HUE:
            case SAT:
            case VAL:
                // For HUE, SAT and VAL no hsv is passed, so the gradient depends only on axis and
                // size; the RGB axes also pass the current hsv.
                return ColorGradientHelper.getHsvBar(axis, getWidth(), getHeight(), false);
            default:
                return ColorGradientHelper.getRgbBar(hsv, axis, getWidth(), getHeight(), false);
        }
    }


    /**
     * result[0] is a fraction 0..1 along the bar, so hue 180 gives 0.5 and red 255 gives 1.
     * result[1] is the vertical centre in pixels. A passed array is reused instead of allocating.
     */
    public float[] getIndicator(float[] recycled) {
        float[] result = recycled == null ? new float[2] : recycled;
        result[1] = getHeight() * 0.5f;
        switch (axis) {
            case HUE:
                result[0] = hsv[0] / 360;
                break;
            case SAT:
                result[0] = hsv[1];
                break;
            case VAL:
                result[0] = hsv[2];
                break;
            case RED:
                result[0] = Color.red(Color.HSVToColor(hsv)) / 255f;
                break;
            case GREEN:
                result[0] = Color.green(Color.HSVToColor(hsv)) / 255f;
                break;
            case BLUE:
                result[0] = Color.blue(Color.HSVToColor(hsv)) / 255f;
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height turns the rectangle into a pill.
        canvas.drawRoundRect(bounds, getHeight() * 0.5f, getHeight() * 0.5f, shaderPaint);
        // Clamping keeps the whole thumb inside the bar: with w 500 and h 50, thumbRadius is 20,
        // so x stays in 20..480.
        float x = MathUtils.clamp(getIndicator(null)[0] * getWidth(), minX, maxX);
        // The paths are shifted out and back so the stored copies stay centred at x = 0 for the
        // next draw.
        outerPath.offset(x, 0);
        canvas.drawPath(outerPath, paint);
        outerPath.offset(-x, 0);
        innerPath.offset(x, 0);
        canvas.drawPath(innerPath, colorPaint);
        innerPath.offset(-x, 0);


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        float thumbRadius = h * 0.4f;

        minX = thumbRadius;
        maxX = w - thumbRadius;
        centerY = h * 0.5f;

        // Ring around the thumb: outer circle minus the thumb circle
        outerPath.reset();
        // Opposite directions make the thumb circle a hole under the default winding fill, leaving
        // a white ring from 0.4h to 0.45h around the coloured disc.
        outerPath.addCircle(0, centerY, centerY * 0.9f, Path.Direction.CCW);
        outerPath.addCircle(0, centerY, thumbRadius, Path.Direction.CW);
        innerPath.reset();
        innerPath.addCircle(0, centerY, thumbRadius, Path.Direction.CCW);
    }
}
