/*
 * Draws one page slot from two fields: the mode picks the look, and the number is shown only in
 * the current mode. setCurNum stores the number and switches to the current mode, while
 * setPageMode changes only the mode; both ask for a redraw, and onDraw sizes everything from the
 * view's smaller side.
 */
package com.android.bc.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One slot of a page indicator: the current page is a filled circle with its 1-based number
 * (mode 0, set by setCurNum), any other page a small grey dot (mode 1).
 */
public class PageIndicatorView extends View
{
    public static final int PAGE_MODE_CURRENT = 0;
    public static final int PAGE_MODE_OTHER = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPageMode = PAGE_MODE_OTHER;
    private int mCurNum;

    public PageIndicatorView(Context context)
    {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCurNum(int curNum)
    {
        mCurNum = curNum;
        // Setting a number always makes the slot current; only setPageMode(PAGE_MODE_OTHER) turns
        // that off.
        mPageMode = PAGE_MODE_CURRENT;
        invalidate();
    }

    public void setPageMode(int pageMode)
    {
        mPageMode = pageMode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the smaller side, so the shapes fit a non-square view.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (mPageMode == PAGE_MODE_CURRENT)
        {
            mPaint.setColor(0xFF2B5797);
            canvas.drawCircle(cx, cy, radius * 0.9f, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(radius);
            // Offsetting the baseline by half of ascent plus descent centres the glyphs
            // vertically; e.g. with ascent -9 and descent 3 the baseline is cy + 3, so the text
            // spans cy - 6 to cy + 6.
            canvas.drawText(String.valueOf(mCurNum), cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
        else
        {
            mPaint.setColor(Color.GRAY);
            // A dot at 30% of the radius, against 90% for the current page's circle.
            canvas.drawCircle(cx, cy, radius * 0.3f, mPaint);
        }
    }
}
