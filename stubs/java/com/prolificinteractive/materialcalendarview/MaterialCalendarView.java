/*
 * Stand-in for material-calendarview's MaterialCalendarView (1.4.3 needs the android.support family): a plain grid
 * of the current month under its weekday labels, each day's label carrying the spans of the decorators that mark it.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MaterialCalendarView extends GridLayout {
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private CharSequence[] weekDayLabels = {"S", "M", "T", "W", "T", "F", "S"};

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(7);
        build();
    }

    public void setWeekDayLabels(CharSequence[] labels) {
        weekDayLabels = labels;
        build();
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        build();
    }

    /**
     * Unlike MaterialCalendarView, which pages between months and lets the user select days, this
     * stub shows only the current month, with no navigation or selection, and rebuilds every cell
     * on each change.
     */
    private void build() {
        removeAllViews();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (CharSequence label : weekDayLabels) cell(label);
        for (int i = 1; i < c.get(Calendar.DAY_OF_WEEK); i++) cell("");
        for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            SpannableString text = new SpannableString(String.valueOf(d));
            CalendarDay day = CalendarDay.from(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, d);
            for (DayViewDecorator decorator : decorators) {
                if (!decorator.shouldDecorate(day)) continue;
                DayViewFacade facade = new DayViewFacade();
                decorator.decorate(facade);
                for (Object span : facade.spans) text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            cell(text);
        }
    }

    private void cell(CharSequence text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        t.setPadding(12, 12, 12, 12);
        addView(t);
    }
}
