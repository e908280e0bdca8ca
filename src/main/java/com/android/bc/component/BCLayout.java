package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A BaseLayout built from one layout resource: the constructor adds it with the size its root gives
 * and then calls findViews, where subclasses look up their children.
 */
public class BCLayout extends BaseLayout
{
    public BCLayout(Context context, int layoutRes)
    {
        super(context);
        inflateLayout(layoutRes);
    }

    public BCLayout(Context context, AttributeSet attrs, int layoutRes)
    {
        super(context, attrs);
        inflateLayout(layoutRes);
    }

    private void inflateLayout(int layoutRes)
    {
        mInflateLayout = mLayoutInflater.inflate(layoutRes, this, false);
        addView(mInflateLayout);
        findViews();
    }

    public void findViews()
    {
    }
}
