/*
 * Stand-in for material-calendarview's OnMonthChangedListener: told when the calendar shows
 * another month.
 */
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
