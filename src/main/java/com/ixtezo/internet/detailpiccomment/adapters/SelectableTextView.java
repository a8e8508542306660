package com.ixtezo.internet.detailpiccomment.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView where a press released before the long-press timeout acts as a click. Longer presses go
 * to the default handling, such as text selection.
 */
public class SelectableTextView extends AppCompatTextView {

    public SelectableTextView(Context context) {
        super(context);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private long mLastActionDownTime = 0;
    private long actionUpTime=0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isUp = false;
        // ACTION_DOWN only records the time. ACTION_UP falls through into the click check below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastActionDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                actionUpTime=System.currentTimeMillis();
                // a release before the long-press timeout counts as a plain click
                isUp = (actionUpTime - mLastActionDownTime < ViewConfiguration.getLongPressTimeout());
            if (isUp) {
                // A short press is consumed here, so super never sees that ACTION_UP: the long
                // press it has pending is cancelled and the press released here instead.
                cancelLongPress();
                setPressed(false);
                SelectableTextView.this.onVisibilityChanged(SelectableTextView.this,GONE);
                this.callOnClick();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
