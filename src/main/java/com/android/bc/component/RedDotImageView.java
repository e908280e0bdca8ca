/*
 * Adds a red dot over the normal image: setIsHasRedDot stores the flag and redraws, and onDraw
 * paints the dot after the image so it sits on top.
 */
package com.android.bc.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon that can carry a small red dot at its top right corner, to mark something new.
 */
public class RedDotImageView extends ImageView
{
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsHasRedDot = false;

    public RedDotImageView(Context context)
    {
        this(context, null);
    }

    public RedDotImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mDotPaint.setColor(Color.RED);
    }

    public void setIsHasRedDot(boolean isHasRedDot)
    {
        mIsHasRedDot = isHasRedDot;
        invalidate();
    }

    public boolean isHasRedDot()
    {
        return mIsHasRedDot;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (mIsHasRedDot)
        {
            // Radius is an eighth of the smaller side and the centre sits one radius from the top
            // and right edges, so the dot touches both; e.g. 48×48 gives radius 6 at (42, 6).
            float radius = Math.min(getWidth(), getHeight()) / 8f;
            canvas.drawCircle(getWidth() - radius, radius, radius, mDotPaint);
        }
    }
}
