/*
 * Sizes itself from the width it is given and an aspect ratio (width divided by height), and
 * stacks every child over the same area. Measuring gives each child exactly the full computed
 * size; layout then places them all in the same rectangle inside the padding. setAspectRatio
 * triggers a new measure and layout.
 */
package com.ixtezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewGroup which lays out children into a view of dynamic height given
 * parent's width and an aspect ratio.
 */
public class HeightVaryingAspectRatioViewGroup extends ViewGroup {
    private Float rawAspectRatio = 1F;

    public HeightVaryingAspectRatioViewGroup(Context context) {
        super(context);
    }

    public HeightVaryingAspectRatioViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightVaryingAspectRatioViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HeightVaryingAspectRatioViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1080 and ratio 1.5 give height 720. A ratio of zero, NaN or infinity
        // falls back to 1, which makes the group square.
        int heightSize = Math.round(widthSize / getSanitizedAspectRatio());
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        // Children are measured at the full size with padding not subtracted, while layout places
        // them inside the padding.
        measureChildren(childWidthMeasureSpec, childHeightMeasureSpec);
        // resolveSizeAndState lets the parent's height limit win: an exact height, or a smaller
        // at-most height, replaces the computed one.
        setMeasuredDimension(widthSize, resolveSizeAndState(heightSize, heightMeasureSpec, 0));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates are relative to this group, hence r - l and b - t. Every child gets the same
        // rectangle.
        int childRight = getPaddingLeft();
        int childLeft = r - l - getPaddingRight();
        int childTop = getPaddingTop();
        int childBottom = b - t - getPaddingBottom();
        int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View child = getChildAt(i);
            child.layout(childRight, childTop, childLeft, childBottom);
        }
    }

    public void setAspectRatio(Float aspectRatio) {
        rawAspectRatio = aspectRatio;
        requestLayout();
    }

    private float getSanitizedAspectRatio() {
        return rawAspectRatio.isInfinite() || rawAspectRatio.isNaN() || rawAspectRatio == 0 ? 1 : rawAspectRatio;
    }
}
