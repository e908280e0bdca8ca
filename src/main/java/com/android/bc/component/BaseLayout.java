package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base of the app's compound views: keeps the context and an inflater; subclasses inflate their
 * own layout into mInflateLayout and add it to themselves.
 */
public class BaseLayout extends RelativeLayout
{
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected View mInflateLayout;

    public BaseLayout(Context context)
    {
        super(context);
        init(context);
    }

    public BaseLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }
}
