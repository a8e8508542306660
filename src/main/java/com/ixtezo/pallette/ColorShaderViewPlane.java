/*
 * Draws a two-dimensional colour field with a circular thumb at the current colour. The field
 * always comes from ColorGradientHelper.getHsvPlane at the current hue. getIndicator maps hsv, or
 * the RGB channels derived from it, to x and y fractions, which onDraw scales to pixels on top of
 * whatever the ColorShaderView base draws.
 */
package com.ixtezo.pallette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

public class ColorShaderViewPlane extends ColorShaderView {


    /**
     * Reused by onDraw so each frame fills the same array instead of allocating.
     */
    private float[] thumbPosition;
    private Paint thumbPaint;

    public ColorShaderViewPlane(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPosition = new float[2];
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(2);
        thumbPaint.setColor(Color.WHITE);
    }


    @Override
    public Shader invalidateShader() {
        switch (axis) {
            case HUE:
                return ColorGradientHelper.getHsvPlane(hsv[0], axis, getWidth(), getHeight());
            default:
                // Any axis other than HUE falls back to a HUE plane, so the shader always shows
                // the current hue.
                return ColorGradientHelper.getHsvPlane(hsv[0], ColorAxis.HUE, getWidth(), getHeight());
        }
    }


    public float[] getIndicator(float[] recycled) {
        float[] result = recycled == null ? new float[2] : recycled;
        // Both entries are fractions 0..1. The RGB axes pair the other two channels in a fixed
        // rotation, so RED gives green on x and blue on y.
        switch (axis) {
            // Saturation along x and value along y, matching how onTouch reads the plane.
            case HUE:
                result[0] = hsv[1];
                result[1] = hsv[2];
                break;
            case SAT:
                result[0] = hsv[2];
                result[1] = hsv[0] / 360;
                break;
            case VAL:
                result[0] = hsv[0] / 360;
                result[1] = hsv[1];
                break;
            case RED:
                result[0] = Color.green(Color.HSVToColor(hsv)) / 255f;
                result[1] = Color.blue(Color.HSVToColor(hsv)) / 255f;
                break;
            case GREEN:
                result[0] = Color.blue(Color.HSVToColor(hsv)) / 255f;
                result[1] = Color.red(Color.HSVToColor(hsv)) / 255f;
                break;
            case BLUE:
                result[0] = Color.red(Color.HSVToColor(hsv)) / 255f;
                result[1] = Color.green(Color.HSVToColor(hsv)) / 255f;
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Saturation 0.25 and value 0.8 on a 400 × 400 view put the thumb centre at (100, 80).
        float[] thumbPosition = getIndicator(this.thumbPosition);
        // y is flipped so a fraction of 1 sits at the top. The thumb is a 30 px disc filled with
        // colorPaint, then outlined by a 2 px white stroke.
        canvas.drawCircle(thumbPosition[0] * getWidth(), (1 - thumbPosition[1]) * getHeight(), 30, colorPaint);
        canvas.drawCircle(thumbPosition[0] * getWidth(), (1 - thumbPosition[1]) * getHeight(), 30, thumbPaint);
    }


}
