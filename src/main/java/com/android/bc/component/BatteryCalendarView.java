/*
 * Draws square cells, seven across, one for each entry of the day list in order, with no weekday
 * headings. The first entry sits top-left, whatever weekday it is. onMeasure takes the offered
 * width and makes the height one cell per row. onDraw puts entry i at column i % 7 and row i / 7.
 * After the list or colours change, callers call initUI to lay the view out and draw it again.
 */
package com.android.bc.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The battery page's calendar of the last days: seven days a row, each cell with its day of the
 * month and its information (online minutes). Highlighted days are drawn on the highlight
 * background in the highlight text colour.
 */
public class BatteryCalendarView extends View
{
    private static final int COLUMN_COUNT = 7;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The list passed to setBatteryDayInfoList is held as it is, so later changes by the caller
     * show at the next draw.
     */
    private ArrayList<BatteryDayInfo> mBatteryDayInfoList = new ArrayList<>();
    private int mHighLightBackgroundColor = Color.LTGRAY;
    private int mHighLightTextColor = Color.RED;
    private int mNormalTextColor = Color.DKGRAY;

    public static class BatteryDayInfo
    {
        private Calendar mDate;
        private String mInfo;
        private boolean mIsTextHighLight;
        private boolean mIsBackgroundHighLight;

        public BatteryDayInfo(Calendar date, String info, boolean isTextHighLight, boolean isBackgroundHighLight)
        {
            mDate = date;
            mInfo = info;
            mIsTextHighLight = isTextHighLight;
            mIsBackgroundHighLight = isBackgroundHighLight;
        }

        public void setInfo(String info)
        {
            mInfo = info;
        }

        public void setIsTextHighLight(boolean isTextHighLight)
        {
            mIsTextHighLight = isTextHighLight;
        }
    }

    public BatteryCalendarView(Context context)
    {
        this(context, null);
    }

    public BatteryCalendarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBatteryDayInfoList(ArrayList<BatteryDayInfo> batteryDayInfoList)
    {
        mBatteryDayInfoList = batteryDayInfoList;
    }

    /**
     * Sets only the highlight background colour, from a colour resource id.
     */
    public void setHighLightBackgroundAndTextColor(int colorRes)
    {
        mHighLightBackgroundColor = getResources().getColor(colorRes);
    }

    public void setHighLightTextColor(int colorRes)
    {
        mHighLightTextColor = getResources().getColor(colorRes);
    }

    /**
     * Lays the calendar out again for the current list and redraws it.
     */
    public void initUI()
    {
        requestLayout();
        invalidate();
    }

    private int getRowCount()
    {
        // Rounds up: 10 entries give (10 + 6) / 7 = 2 rows, and an empty list gives 0 rows and a
        // view of zero height.
        return (mBatteryDayInfoList.size() + COLUMN_COUNT - 1) / COLUMN_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 700 gives 100 px cells, so 10 entries make the view 200 px high.
        setMeasuredDimension(width, width / COLUMN_COUNT * getRowCount());
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float cellSize = getWidth() / (float) COLUMN_COUNT;
        for (int i = 0; i < mBatteryDayInfoList.size(); i++)
        {
            BatteryDayInfo dayInfo = mBatteryDayInfoList.get(i);
            float left = (i % COLUMN_COUNT) * cellSize;
            float top = (i / COLUMN_COUNT) * cellSize;
            // Either flag draws the background, but only the text flag changes the text colour.
            boolean isHighLight = dayInfo.mIsTextHighLight || dayInfo.mIsBackgroundHighLight;
            if (isHighLight)
            {
                mPaint.setColor(mHighLightBackgroundColor);
                // The 2 px inset on every side leaves a gap between neighbouring highlighted
                // cells.
                canvas.drawRect(left + 2, top + 2, left + cellSize - 2, top + cellSize - 2, mPaint);
            }
            mPaint.setColor(dayInfo.mIsTextHighLight ? mHighLightTextColor : mNormalTextColor);
            // Both texts are centred on the cell's middle. In a 100 px cell, the day number is
            // about 33 px with its baseline at y = 45, and the info is about 22 px with its
            // baseline at y = 80.
            mPaint.setTextSize(cellSize / 3);
            canvas.drawText(String.valueOf(dayInfo.mDate.get(Calendar.DAY_OF_MONTH)),
                    left + cellSize / 2, top + cellSize * 0.45f, mPaint);
            mPaint.setTextSize(cellSize / 4.5f);
            canvas.drawText(dayInfo.mInfo, left + cellSize / 2, top + cellSize * 0.8f, mPaint);
        }
    }
}
