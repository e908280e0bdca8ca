/*
 * Wraps the link_text_view row: findViews finds the icon and the text and turns on underlining,
 * the two setters fill them from resources, and setOnLinkClickListener hooks a click on the whole
 * row to the caller's listener.
 */
package com.android.bc.component;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bc.R;

/**
 * A link row: an icon and an underlined text; a tap anywhere on the row reports to the
 * OnLinkClickListener.
 */
public class LinkTextView extends BCLayout
{
    private ImageView mLeftImage;
    private TextView mLinkText;

    public interface OnLinkClickListener
    {
        void onClick(View v);
    }

    public LinkTextView(Context context)
    {
        super(context, R.layout.link_text_view);
    }

    public LinkTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.link_text_view);
    }

    @Override
    public void findViews()
    {
        mLeftImage = (ImageView) mInflateLayout.findViewById(R.id.link_text_left_image);
        mLinkText = (TextView) mInflateLayout.findViewById(R.id.link_text_content);
        // OR-ing the underline flag into the current paint flags adds underlining while keeping
        // whatever flags the text already has.
        mLinkText.setPaintFlags(mLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setTextContent(int textRes)
    {
        mLinkText.setText(textRes);
    }

    public void setLeftImageSource(int drawableRes)
    {
        mLeftImage.setImageResource(drawableRes);
    }

    public void setOnLinkClickListener(final OnLinkClickListener listener)
    {
        // The click listener goes on this layout itself, not on the text, so a tap on the icon or
        // anywhere in the row reaches the caller; each call replaces the row's previous click
        // listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                listener.onClick(v);
            }
        });
    }
}
