package com.android.bc.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for the large tutorial pictures: the picture is decoded no larger than the screen
 * width needs and the view keeps its aspect ratio.
 */
public class AutoFitImageView extends ImageView
{
    public AutoFitImageView(Context context)
    {
        this(context, null);
    }

    public AutoFitImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setAdjustViewBounds(true);
    }

    public void setImageResourceAutoFit(int resId)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);

        int targetWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= targetWidth)
        {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId, options);
        if (bitmap == null)
        {
            // Not a bitmap (an XML drawable): let the ImageView load it as it is.
            setImageResource(resId);
        }
        else
        {
            setImageBitmap(bitmap);
        }
    }
}
