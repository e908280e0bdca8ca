/*
 * Stand-in for material-calendarview's MaterialCalendarView (the served 1.4.3 lacks
 * setHighLightDate and setHighLightTextColor that PlaybackCalendarFragment calls): a month grid
 * with a title and buttons to the previous and next month; a tapped day is selected and the
 * listeners hear of new selections and of each month shown; the given days are highlighted.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MaterialCalendarView extends LinearLayout {
    private static final int WEEKS = 6;

    private final TextView mTitle;
    private final List<LinearLayout> mRows = new ArrayList<>();
    private final List<TextView> mCells = new ArrayList<>();
    private final List<CalendarDay> mHighLightDates = new ArrayList<>();
    private final int mFirstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    /** First day of the month shown. */
    private Calendar mMonth;
    private CalendarDay mSelectedDate;
    private int mSelectionColor = Color.GRAY;
    private int mHighLightTextColor = Color.BLUE;
    private int mShowOtherDates;
    private OnDateSelectedListener mOnDateSelectedListener;
    private OnMonthChangedListener mOnMonthChangedListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = addRow();
        TextView previous = addCell(header, "<");
        mTitle = addCell(header, "");
        ((LayoutParams) mTitle.getLayoutParams()).weight = 1;
        TextView next = addCell(header, ">");
        // Months change only through these two buttons, whereas the library also lets the user
        // swipe its month pager.
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });
        LinearLayout weekDays = addRow();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            addCell(weekDays, names[(mFirstDayOfWeek - 1 + i) % 7 + 1]);
        }
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = addRow();
            for (int i = 0; i < 7; i++) {
                mCells.add(addCell(row, ""));
            }
        }
        mMonth = firstOfMonth(CalendarDay.from(Calendar.getInstance()));
        refreshDays();
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mRows.add(row);
        return row;
    }

    private TextView addCell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        row.addView(cell, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return cell;
    }

    private static Calendar firstOfMonth(CalendarDay day) {
        Calendar calendar = day.getCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    private void moveMonth(int months) {
        Calendar month = (Calendar) mMonth.clone();
        month.add(Calendar.MONTH, months);
        showMonth(month);
    }

    private void showMonth(Calendar month) {
        boolean isChanged = !month.equals(mMonth);
        mMonth = month;
        refreshDays();
        if (isChanged && null != mOnMonthChangedListener) {
            mOnMonthChangedListener.onMonthChanged(this, CalendarDay.from(mMonth));
        }
    }

    /** Writes the days of the month shown into the grid, with their marks. */
    private void refreshDays() {
        mTitle.setText(new SimpleDateFormat("MMMM yyyy").format(mMonth.getTime()));
        Calendar day = (Calendar) mMonth.clone();
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - mFirstDayOfWeek + 7) % 7));
        for (TextView cell : mCells) {
            final CalendarDay calendarDay = CalendarDay.from(day);
            boolean isInMonth = day.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
            boolean isHighLight = mHighLightDates.contains(calendarDay);
            cell.setText(isInMonth || 0 != mShowOtherDates ? String.valueOf(calendarDay.getDay()) : "");
            cell.setTextColor(!isInMonth ? Color.LTGRAY : isHighLight ? mHighLightTextColor : Color.BLACK);
            cell.setTypeface(null, isHighLight ? Typeface.BOLD : Typeface.NORMAL);
            cell.setBackgroundColor(calendarDay.equals(mSelectedDate) ? mSelectionColor : Color.TRANSPARENT);
            cell.setOnClickListener(!isInMonth ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedDate = calendarDay;
                    refreshDays();
                    if (null != mOnDateSelectedListener) {
                        mOnDateSelectedListener.onDateSelected(MaterialCalendarView.this, calendarDay, true);
                    }
                }
            });
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public void setSelectionColor(int color) {
        mSelectionColor = color;
        refreshDays();
    }

    public void setHighLightTextColor(int color) {
        mHighLightTextColor = color;
        refreshDays();
    }

    /** Days of the neighbouring months fill the grid (greyed) when the flags are not 0. */
    public void setShowOtherDates(int showOtherDates) {
        // Any non-zero value shows all neighbouring days, whereas the library reads the value as
        // bit flags such as SHOW_OTHER_MONTHS, SHOW_OUT_OF_RANGE and SHOW_DECORATED_DISABLED.
        mShowOtherDates = showOtherDates;
        refreshDays();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        mOnDateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        mOnMonthChangedListener = listener;
    }

    public void setTileWidth(int width) {
        for (int i = 0; i < mRows.size(); i++) {
            LinearLayout row = mRows.get(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // the title takes the header's room left by the two buttons
                if (0 != i || 1 != j) {
                    row.getChildAt(j).getLayoutParams().width = width;
                }
            }
            row.getLayoutParams().width = 7 * width;
        }
        requestLayout();
    }

    public void setTileHeight(int height) {
        for (LinearLayout row : mRows) {
            row.getLayoutParams().height = height;
        }
        requestLayout();
    }

    /** Shows the month of the given day. */
    public void setCurrentDate(CalendarDay day, boolean useSmoothScroll) {
        // useSmoothScroll is ignored and the month switches at once, whereas the library scrolls
        // its pager smoothly when the flag is true.
        if (null != day) {
            showMonth(firstOfMonth(day));
        }
    }

    public void setSelectedDate(Calendar calendar) {
        mSelectedDate = CalendarDay.from(calendar);
        refreshDays();
    }

    public CalendarDay getSelectedDate() {
        return mSelectedDate;
    }

    /** Days to highlight; they replace the ones given before. */
    public void setHighLightDate(List<CalendarDay> dates) {
        mHighLightDates.clear();
        if (null != dates) {
            mHighLightDates.addAll(dates);
        }
        refreshDays();
    }
}
