package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The battery button's icon in the device list: its light (a red dot) tells that the battery
 * has news to look at.
 */
public class NotifyLightImageView extends RedDotImageView
{
    public NotifyLightImageView(Context context)
    {
        super(context);
    }

    public NotifyLightImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
