/*
 * Draws a row of filled circles, one per page, with the current page in darker gray. onMeasure
 * derives the dot radius from the height and centers the row horizontally. setMax changes the
 * count and, once a radius is known, resizes the layout width to fit. Dots are eight pixels apart
 * edge to edge.
 */
package com.ixtezo.rongcloud.save;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PageIndicator extends View {
    private int currentPage = 0;
    private int pageCount = 1;
    private float dotRadius = 0;
    private float dotOffset = 0;

    private Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint selectedPaint;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaint.setColor(Color.LTGRAY);
        normalPaint.setStyle(Paint.Style.FILL);

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(Color.GRAY);
        selectedPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float centerY = height / 2f;

        for (int i = 0; i < pageCount; i++) {
            Paint paint = i == currentPage ? selectedPaint : normalPaint;
            // The center of dot i is its left edge plus r, where each earlier dot takes 2r + 8;
            // with r = 6 and no offset, i = 2 sits at 5*6 + 16 = 46.
            float cx = (1 + 2 * i) * dotRadius + i * 8 + dotOffset;
            canvas.drawCircle(cx, centerY, dotRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // A bounded height sets the radius to half of it; an unspecified height falls back to
        // radius 6 and height 12.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY) {
            dotRadius = heightSize / 2f;
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            dotRadius = 6;
            heightSize = (int) (2 * dotRadius);
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Same formula as in setMax: with r = 6 and 3 pages, 36 + 16 = 52 pixels.
        int contentWidth = (int) Math.ceil(2 * dotRadius * pageCount + 8 * (pageCount - 1));
        if (widthMode == MeasureSpec.AT_MOST) {
            if (widthSize >= contentWidth) {
                widthSize = contentWidth;
            } else {
                // When the row is too wide, the offset goes negative so the row stays centered and
                // its ends are clipped.
                dotOffset = (widthSize - contentWidth) / 2f;
            }
        } else if (widthMode == MeasureSpec.EXACTLY) {
            // For an exact width, the leftover space is split evenly on both sides.
            dotOffset = (widthSize - contentWidth) / 2f;
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = contentWidth;
            dotOffset = 0;
        }

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCurrent(int index) {
        // The index must lie within [0, pageCount).
        if (index < 0 || index >= pageCount) {
            throw new IndexOutOfBoundsException("Current set to: " + index + ", while it must be in [0, " + pageCount + ").");
        }
        currentPage = index;
        invalidate();
    }

    public void setMax(int max) {
        if (max <= 0) {
            throw new IllegalArgumentException("max must > 0");
        }
        pageCount = max;
        // dotRadius is zero until the first measure, so the width is only adjusted after layout;
        // setLayoutParams then requests a new measure.
        if (dotRadius > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = (int) Math.ceil(2 * dotRadius * max + 8 * (max - 1));
            setLayoutParams(params);
        }
    }
}
