package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A check box image with three looks: all checked (0), some checked (1) and none checked (2),
 * as the playback channel list's groups need.
 */
public class CheckBoxImageView extends ImageView
{
    public static final int CHECK_BOX_TYPE_ALL = 0;
    public static final int CHECK_BOX_TYPE_SOME = 1;
    public static final int CHECK_BOX_TYPE_NO = 2;

    private int mCheckBoxType = -1;

    public CheckBoxImageView(Context context)
    {
        this(context, null);
    }

    public CheckBoxImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setCheckBoxType(CHECK_BOX_TYPE_NO);
    }

    public void setCheckBoxType(int checkBoxType)
    {
        if (mCheckBoxType == checkBoxType)
        {
            return;
        }
        mCheckBoxType = checkBoxType;
        if (checkBoxType == CHECK_BOX_TYPE_NO)
        {
            setImageResource(android.R.drawable.checkbox_off_background);
            setImageAlpha(255);
        }
        else
        {
            setImageResource(android.R.drawable.checkbox_on_background);
            // Some checked: the checked image, half faded.
            setImageAlpha(checkBoxType == CHECK_BOX_TYPE_SOME ? 128 : 255);
        }
    }
}
