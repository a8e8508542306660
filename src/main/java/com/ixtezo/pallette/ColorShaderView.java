/*
 * Base for views that paint a color gradient chosen by an axis attribute and report touches.
 * setHsv stores a copy of the color and marks the shader stale. The overridden invalidate rebuilds
 * the shader through the subclass's invalidateShader only when it is marked stale, and onDraw then
 * fills the view with it. Touch positions are normalised to 0..1 and passed, with the view id, to
 * every registered Listener.
 */
package com.ixtezo.pallette;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.math.MathUtils;

import com.ixtezo.R;

import java.util.ArrayList;

public abstract class ColorShaderView extends View {
    protected ColorAxis axis;
    protected Paint shaderPaint;
    protected Paint colorPaint;
    protected float[] hsv;
    /**
     * Listeners are notified in registration order, and a listener added twice is called twice.
     */
    protected ArrayList<Listener> listeners = new ArrayList<>();

    /**
     * Set when the color or size changes, and cleared once the shader is rebuilt.
     */
    protected boolean invalidateShader;

    public ColorShaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorShaderView, 0, 0);
        try {
            // The first styleable attribute indexes ColorAxis and defaults to 0, which is HUE; a
            // value past the last constant throws.
            axis = ColorAxis.values()[ta.getInteger(0, 0)];
        } finally {
            ta.recycle();
        }
        axis = axis == null ? ColorAxis.HUE : axis;

        hsv = new float[]{0,0,0};
        shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setStyle(Paint.Style.FILL);

        invalidateShader = true;
    }

    public void setHsv(float[] hsv){    //决定颜色，并重建shader
        // Clones the caller's array so that later edits to it don't change this view's color.
        this.hsv = hsv.clone();
        colorPaint.setColor(Color.HSVToColor(hsv));
        invalidateShader = true;
        invalidate();
    }

    public abstract float[] getIndicator(float[] hsv);

    protected abstract Shader invalidateShader();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size needs a shader rebuilt for the new bounds.
        invalidateShader = true;
        invalidate();
    }

    @Override
    public void invalidate() {
        // The shader is built only when marked stale, so repeated invalidations reuse it.
        if(invalidateShader) {
            shaderPaint.setShader(invalidateShader());
            invalidateShader = false;
        }
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // drawPaint fills the whole canvas with the shader.
        canvas.drawPaint(shaderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result=false;
        // Handled only when listeners exist and the action's pointer index is 0; actions other
        // than down, up and move return false.
        if(!listeners.isEmpty() && 0==event.getActionIndex()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    // 触点坐标归一化到0..1，连同本View的id通知每个监听者
                    for (Listener listener : listeners) {
                        // Results are OR-ed, so the event is consumed if any listener handles it.
                        // For example, x = 150 on a 300-wide view gives 0.5, and points dragged
                        // outside the view clamp to 0 or 1.
                        result |= listener.onTouch(
                                MathUtils.clamp(event.getX() / getWidth(), 0, 1),
                                MathUtils.clamp(event.getY() / getHeight(), 0, 1),
                                getId());
                    }
                    return result;
                default:
                    return false;
            }
        }
        return result;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public interface Listener {
        boolean onTouch(float x, float y, int id);
    }
}
