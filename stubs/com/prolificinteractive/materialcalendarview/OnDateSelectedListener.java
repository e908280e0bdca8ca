/*
 * Stand-in for material-calendarview's OnDateSelectedListener: told when the user taps a day.
 */
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
