/* Stand-in for material-calendarview's DayViewDecorator: which days to mark and how. */
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
