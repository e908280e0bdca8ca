/*
 * Stand-in for material-calendarview's CalendarDay (the served 1.4.3 lacks the highlight calls
 * that PlaybackCalendarFragment makes): one day of the calendar, year, month and day.
 */
package com.prolificinteractive.materialcalendarview;

import java.util.Calendar;

public final class CalendarDay {
    private final int mYear;
    private final int mMonth;
    private final int mDay;

    private CalendarDay(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    /** The day of the given calendar; null gives null. */
    public static CalendarDay from(Calendar calendar) {
        if (null == calendar) {
            return null;
        }
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** A new calendar at 00:00:00.000 of this day. */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear, mMonth, mDay);
        return calendar;
    }

    int getYear() {
        return mYear;
    }

    int getMonth() {
        return mMonth;
    }

    int getDay() {
        return mDay;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && ((CalendarDay) o).mYear == mYear && ((CalendarDay) o).mMonth == mMonth
                && ((CalendarDay) o).mDay == mDay;
    }

    @Override
    public int hashCode() {
        return (mYear * 12 + mMonth) * 32 + mDay;
    }

    @Override
    public String toString() {
        return "CalendarDay{" + mYear + "-" + (mMonth + 1) + "-" + mDay + "}";
    }
}
