package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image beside a channel row that marks the channel's place among the selected ones.
 */
public class SelectNumImageView extends ImageView
{
    public SelectNumImageView(Context context)
    {
        super(context);
    }

    public SelectNumImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
