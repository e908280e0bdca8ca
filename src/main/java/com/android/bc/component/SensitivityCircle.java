package com.android.bc.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The motion sensitivity clock: a 24-hour ring, midnight at the top, split into the four periods
 * of the day. setAngle2..4 place the ends of periods one to three; period one starts and period
 * four ends at midnight. Each period is drawn in its own colour.
 */
public class SensitivityCircle extends View
{
    private static final int PERIOD_COUNT = 4;
    private static final float MINUTES_OF_DAY = 24 * 60;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    // Start angles of the four periods, in degrees clockwise from midnight; index 0 stays 0.
    private final float[] mAngles = new float[PERIOD_COUNT];
    private final int[] mColors = {Color.LTGRAY, Color.LTGRAY, Color.LTGRAY, Color.LTGRAY};

    public SensitivityCircle(Context context)
    {
        this(context, null);
    }

    public SensitivityCircle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    private void setAngle(int index, int hour, int minute)
    {
        mAngles[index] = (hour * 60 + minute) / MINUTES_OF_DAY * 360f;
        invalidate();
    }

    public void setAngle2(int hour, int minute)
    {
        setAngle(1, hour, minute);
    }

    public void setAngle3(int hour, int minute)
    {
        setAngle(2, hour, minute);
    }

    public void setAngle4(int hour, int minute)
    {
        setAngle(3, hour, minute);
    }

    /**
     * @param period 1-based period index
     */
    public void setColor(int color, int period)
    {
        mColors[period - 1] = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 8f;
        mPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        mOval.set(left, top, left + size - stroke, top + size - stroke);
        for (int i = 0; i < PERIOD_COUNT; i++)
        {
            float start = mAngles[i];
            float end = i + 1 < PERIOD_COUNT ? mAngles[i + 1] : 360f;
            if (end > start)
            {
                mPaint.setColor(mColors[i]);
                canvas.drawArc(mOval, start - 90, end - start, false, mPaint);
            }
        }
    }
}
