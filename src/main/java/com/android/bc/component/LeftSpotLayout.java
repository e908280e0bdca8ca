/*
 * Wraps the left_spot_layout row and keeps its spot view and text view, which findViews looks up
 * in the inflated layout. Callers then set the text from a string resource and its size in sp, or
 * take either view to style it further.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.bc.R;

/**
 * One point of a tip list: a spot at the left and the text beside it.
 */
public class LeftSpotLayout extends BCLayout
{
    private View mLeftSpot;
    private TextView mText;

    public LeftSpotLayout(Context context)
    {
        super(context, R.layout.left_spot_layout);
    }

    public LeftSpotLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.left_spot_layout);
    }

    @Override
    public void findViews()
    {
        // Both fields are assigned only here, so the setters and getters below return or use null
        // until findViews has run.
        mLeftSpot = mInflateLayout.findViewById(R.id.left_spot_image);
        mText = (TextView) mInflateLayout.findViewById(R.id.left_spot_text);
    }

    public void setTextContent(int textRes)
    {
        // textRes is a string resource id, resolved by TextView.setText(int).
        mText.setText(textRes);
    }

    /**
     * @param size text size in sp
     */
    public void setTextSize(float size)
    {
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public View getLeftSpot()
    {
        return mLeftSpot;
    }

    public TextView getText()
    {
        return mText;
    }
}
