package com.android.bc.deviceconfig;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bc.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

/**
 * One day of a week schedule: the day's name on the left, its 24 hours and a copy button. The hours
 * are the day's entries of a 7 x 24 time table (day * 24 + hour, Sunday first), 1 for on. Tapping
 * an hour switches it; tapping the day's name switches the whole day, on unless it is all on.
 */
public class RemoteScheduleItemControl extends LinearLayout {
    public static final int DAYS_OF_WEEK = 7;
    public static final int HOURS_OF_DAY = 24;

    private static final int HOUR_ON_COLOR = Color.parseColor("#2DC0E8");
    private static final int HOUR_OFF_COLOR = Color.parseColor("#DDDDDD");

    public interface CopyListener {
        void copyButtonClick(int dayIndex);
    }

    private final int mDayIndex;
    private final int[] mTimeTable;
    private final TextView mDayText;
    private final View[] mHourViews = new View[HOURS_OF_DAY];

    public RemoteScheduleItemControl(Context context, int dayIndex, int[] timeTable, final CopyListener copyListener) {
        super(context);
        mDayIndex = dayIndex;
        mTimeTable = timeTable;
        setOrientation(HORIZONTAL);
        setPadding(8, 8, 8, 8);

        mDayText = new TextView(context);
        mDayText.setText(DateFormatSymbols.getInstance().getShortWeekdays()[dayIndex + 1]);
        addView(mDayText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        mDayText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOn = !getIsLeftSel();
                for (int hour = 0; hour < HOURS_OF_DAY; hour++) {
                    mTimeTable[mDayIndex * HOURS_OF_DAY + hour] = isOn ? 1 : 0;
                }
                refresh();
            }
        });

        for (int hour = 0; hour < HOURS_OF_DAY; hour++) {
            final int index = mDayIndex * HOURS_OF_DAY + hour;
            mHourViews[hour] = new View(context);
            LayoutParams params = new LayoutParams(0, 40, 1);
            params.setMargins(1, 0, 1, 0);
            addView(mHourViews[hour], params);
            mHourViews[hour].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTimeTable[index] = 1 == mTimeTable[index] ? 0 : 1;
                    refresh();
                }
            });
        }

        Button copyButton = new Button(context);
        copyButton.setText(R.string.remote2_schedule_copy);
        addView(copyButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        copyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                copyListener.copyButtonClick(mDayIndex);
            }
        });
        refresh();
    }

    /**
     * Whether the whole day is on.
     */
    public boolean getIsLeftSel() {
        for (int hour = 0; hour < HOURS_OF_DAY; hour++) {
            if (1 != mTimeTable[mDayIndex * HOURS_OF_DAY + hour]) {
                return false;
            }
        }
        return true;
    }

    public void refresh() {
        mDayText.setSelected(getIsLeftSel());
        for (int hour = 0; hour < HOURS_OF_DAY; hour++) {
            mHourViews[hour].setBackgroundColor(1 == mTimeTable[mDayIndex * HOURS_OF_DAY + hour] ? HOUR_ON_COLOR : HOUR_OFF_COLOR);
        }
    }

    /**
     * Copies the hours of one day onto another day of the same table.
     */
    public static void copyDay(int[] timeTable, int fromDay, int toDay) {
        System.arraycopy(timeTable, fromDay * HOURS_OF_DAY, timeTable, toDay * HOURS_OF_DAY, HOURS_OF_DAY);
    }

    /**
     * Fills parent with the seven days of the table; nothing when there is no full table.
     */
    public static ArrayList<RemoteScheduleItemControl> addWeek(LinearLayout parent, int[] timeTable, CopyListener copyListener) {
        ArrayList<RemoteScheduleItemControl> items = new ArrayList<>();
        parent.removeAllViews();
        if (null == timeTable || timeTable.length < DAYS_OF_WEEK * HOURS_OF_DAY) {
            return items;
        }
        for (int day = 0; day < DAYS_OF_WEEK; day++) {
            RemoteScheduleItemControl item = new RemoteScheduleItemControl(parent.getContext(), day, timeTable, copyListener);
            parent.addView(item);
            items.add(item);
        }
        return items;
    }
}
