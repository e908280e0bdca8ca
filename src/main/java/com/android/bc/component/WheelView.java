/*
 * Draws a scrolling column of strings, with two lines marking a central band, and turns vertical
 * drags into a scroll offset. mOffset is the only scroll state: setDefault and the touch handler
 * write it, getSelected rounds it to an index, and onDraw places every item relative to it. During
 * a drag the listener gets selecting on each move. On release or cancel the offset snaps to a
 * whole item before endSelect.
 */
package com.android.bc.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.bc.R;

import java.util.ArrayList;

/**
 * A vertical picker wheel: the items scroll under a band in the middle, the item in the band is
 * the selected one. Each item may carry a name shown beside it (the preset names). Dragging
 * reports selecting, the release snaps to the nearest item and reports endSelect.
 */
public class WheelView extends View
{
    /**
     * setData stores the caller's list itself, so later changes to that list show up on the next
     * draw.
     */
    private ArrayList<String> mDataList = new ArrayList<>();
    private String[] mSelectedNames;
    private OnSelectListener mOnSelectListener;

    /**
     * Pixels per item; the styled attribute replaces this default of 50 when present.
     */
    private int mUnitHeight = 50;
    /**
     * Read only by onMeasure, to size the view when the height is not exact.
     */
    private int mItemNumber = 7;
    private int mNormalColor = Color.BLACK;
    private float mNormalFont = 14;
    private int mSelectedTextColor = Color.RED;
    private float mSelectedFont = 20;
    private int mLineColor = Color.BLACK;
    private float mLineHeight = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // How far the list is scrolled: item i is in the band when mOffset is i * mUnitHeight.
    private float mOffset;
    /**
     * Finger Y and offset at ACTION_DOWN; each move is measured from these, not from the previous
     * move.
     */
    private float mDownY;
    private float mDownOffset;

    public interface OnSelectListener
    {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    public WheelView(Context context)
    {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        mUnitHeight = (int) attr.getDimension(R.styleable.WheelView_unitHeight, mUnitHeight);
        mItemNumber = attr.getInt(R.styleable.WheelView_itemNumber, mItemNumber);
        mNormalColor = attr.getColor(R.styleable.WheelView_normalTextColor, mNormalColor);
        mNormalFont = attr.getDimension(R.styleable.WheelView_normalTextSize, mNormalFont);
        mSelectedTextColor = attr.getColor(R.styleable.WheelView_selectedTextColor, mSelectedTextColor);
        mSelectedFont = attr.getDimension(R.styleable.WheelView_selectedTextSize, mSelectedFont);
        mLineColor = attr.getColor(R.styleable.WheelView_lineColor, mLineColor);
        mLineHeight = attr.getDimension(R.styleable.WheelView_lineHeight, mLineHeight);
        attr.recycle();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(ArrayList<String> dataList)
    {
        mDataList = dataList;
        // Back to the first item, since an old offset may lie past the end of the new list.
        mOffset = 0;
        invalidate();
    }

    /**
     * Puts the item at index in the band at once; an index outside the list is ignored.
     */
    public void setDefault(int index)
    {
        if (index >= 0 && index < mDataList.size())
        {
            mOffset = index * mUnitHeight;
            invalidate();
        }
    }

    /**
     * Names shown beside the items, by index; a null or empty name shows none.
     */
    public void setSelectedName(String[] selectedNames)
    {
        mSelectedNames = selectedNames;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener)
    {
        mOnSelectListener = onSelectListener;
    }

    public int getSelected()
    {
        // Rounds to the nearest item: with 50 px units an offset of 74 gives 1 and 75 gives 2.
        // With an empty list the clamp is max(0, -1), so 0 is returned.
        int index = Math.round(mOffset / mUnitHeight);
        return Math.max(0, Math.min(index, mDataList.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Uses the exact height when given, otherwise the item count times the unit, for example 7
        // × 50 = 350 px. The width always comes from the spec.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : mItemNumber * mUnitHeight;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(mLineHeight);
        canvas.drawLine(0, centerY - mUnitHeight / 2f, getWidth(), centerY - mUnitHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mUnitHeight / 2f, getWidth(), centerY + mUnitHeight / 2f, mPaint);

        int selected = getSelected();
        for (int i = 0; i < mDataList.size(); i++)
        {
            // Item i is centred i units below the band and shifted up by the offset; items more
            // than one unit outside the view are skipped.
            float y = centerY + i * mUnitHeight - mOffset;
            if (y < -mUnitHeight || y > getHeight() + mUnitHeight)
            {
                continue;
            }
            String text = mDataList.get(i);
            if (mSelectedNames != null && i < mSelectedNames.length && mSelectedNames[i] != null
                    && !mSelectedNames[i].isEmpty())
            {
                text = text + "  " + mSelectedNames[i];
            }
            mPaint.setColor(i == selected ? mSelectedTextColor : mNormalColor);
            mPaint.setTextSize(i == selected ? mSelectedFont : mNormalFont);
            // The text size is set first because ascent and descent depend on it; subtracting
            // their mean centres the glyphs on y.
            canvas.drawText(text, getWidth() / 2f, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (mDataList.isEmpty())
        {
            // Returning false with no data lets the touch reach views behind this one.
            return false;
        }
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownOffset = mOffset;
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // With 5 items of 50 px the offset stays between 0 and 200. Moving the finger up
                // lowers event.getY(), so the offset grows and later items move into the band.
                float maxOffset = (mDataList.size() - 1) * mUnitHeight;
                mOffset = Math.max(0, Math.min(maxOffset, mDownOffset - (event.getY() - mDownY)));
                invalidate();
                if (mOnSelectListener != null)
                {
                    mOnSelectListener.selecting(getSelected(), mDataList.get(getSelected()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest whole item, so the band never rests between two items.
                mOffset = getSelected() * mUnitHeight;
                invalidate();
                if (mOnSelectListener != null)
                {
                    mOnSelectListener.endSelect(getSelected(), mDataList.get(getSelected()));
                }
                break;
            default:
                break;
        }
        return true;
    }
}
