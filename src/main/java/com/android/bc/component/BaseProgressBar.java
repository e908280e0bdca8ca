package com.android.bc.component;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The activity-wide loading overlay without a cancel button. It puts itself over the activity's
 * content, hidden until a page shows it.
 */
public class BaseProgressBar extends ProgressBar
{
    public BaseProgressBar(Activity activity)
    {
        super(activity);
        activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public boolean getIsProgressBarVisible()
    {
        return getVisibility() == VISIBLE;
    }
}
