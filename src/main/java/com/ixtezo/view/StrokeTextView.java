/*
 * Draws text with an outline. It keeps a second, unattached text view built from the same
 * attributes, whose paint strokes the glyphs 4 px wide in the R.color.black color. That copy gets
 * the same text, layout params, measure specs and bounds as this view. It is drawn first, so the
 * normal text is painted over its outline.
 */
package com.ixtezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixtezo.R;

public class StrokeTextView extends AppCompatTextView {

    private AppCompatTextView borderText = null;

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new AppCompatTextView(context, attrs, defStyle);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new AppCompatTextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context) {
        super(context);
        borderText = new AppCompatTextView(context);
        init();
    }

    public void init() {
        TextPaint tp1 = borderText.getPaint();
        tp1.setStrokeWidth(4);
        tp1.setStyle(Paint.Style.STROKE);
        borderText.setTextColor(getResources().getColor(R.color.black));
        // Gravity is copied once, here; later gravity changes on this view are not passed to the
        // outline copy.
        borderText.setGravity(getGravity());
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The outline copy picks up this view's text only here, when a measure pass runs.
        // postInvalidate then schedules a redraw with the new text.
        CharSequence tt = borderText.getText();
        if (tt == null || !tt.equals(this.getText())) {
            borderText.setText(this.getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The copy gets the same bounds. It draws into this view's canvas, which the parent has
        // already positioned, so the outline lines up with the text.
        borderText.layout(l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn first, the outline sits behind the filled text.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }
}
