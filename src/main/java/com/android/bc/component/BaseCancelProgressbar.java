package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Loading overlay whose cancel image is shown, so the user can stop waiting; the page sets the
 * cancel image's click listener.
 */
public class BaseCancelProgressbar extends ProgressBar
{
    public BaseCancelProgressbar(Context context)
    {
        super(context);
    }

    public BaseCancelProgressbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void findViews()
    {
        super.findViews();
        getCancelView().setVisibility(VISIBLE);
    }
}
