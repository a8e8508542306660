/*
 * Marks a fixed set of calendar days with a coloured dot in a MaterialCalendarView. The calendar
 * calls shouldDecorate for each day and applies decorate to the days that match.
 */
package com.ixtezo.tool;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

public class EventDecorator implements DayViewDecorator {

    private final int color;
    private final HashSet<CalendarDay> dates;

    public EventDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        // Copied into a HashSet, so later changes to the caller's collection have no effect and
        // each lookup is a hash check based on CalendarDay equality.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
    	 return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Always draws a radius-8 dot in the decorator's color.
        view.addSpan(new DotSpan(8, color));
    }
}
