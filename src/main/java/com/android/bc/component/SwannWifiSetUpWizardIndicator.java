/*
 * Draws four numbered circles in a centred row, with a short line before each circle after the
 * first, and recolours them on demand. The constructor builds all the views once and shows step
 * one. showStep changes only colours and hideStepThree only visibility, so they can be called in
 * any order.
 */
package com.android.bc.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Wi-Fi setup wizard's step bar: four numbered steps joined by lines. Steps up to the shown
 * one are coloured, the rest grey; step three (the password step) can be hidden.
 */
public class SwannWifiSetUpWizardIndicator extends LinearLayout
{
    private static final int STEP_COUNT = 4;
    private static final int DONE_COLOR = 0xFF2B5797;
    private static final int TODO_COLOR = Color.LTGRAY;

    private final TextView[] mStepViews = new TextView[STEP_COUNT];
    /**
     * mLineViews[i - 1] is the line placed just before step circle i.
     */
    private final View[] mLineViews = new View[STEP_COUNT - 1];

    public SwannWifiSetUpWizardIndicator(Context context)
    {
        this(context, null);
    }

    public SwannWifiSetUpWizardIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STEP_COUNT; i++)
        {
            if (i > 0)
            {
                mLineViews[i - 1] = new View(context);
                addView(mLineViews[i - 1], new LayoutParams(size, size / 10));
            }
            mStepViews[i] = new TextView(context);
            mStepViews[i].setText(String.valueOf(i + 1));
            mStepViews[i].setGravity(Gravity.CENTER);
            mStepViews[i].setTextColor(Color.WHITE);
            // Each circle gets its own GradientDrawable, which showStep later casts back and
            // recolours.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            mStepViews[i].setBackground(circle);
            addView(mStepViews[i], new LayoutParams(size, size));
        }
        showStep(1);
    }

    /**
     * @param step 1-based current step
     */
    public void showStep(int step)
    {
        for (int i = 0; i < STEP_COUNT; i++)
        {
            // A line takes the colour of the step it leads into. For example, step 2 colours
            // circles 1 and 2 and the line between them. A step of 0 or less leaves everything
            // grey, and 4 or more colours everything.
            int color = i < step ? DONE_COLOR : TODO_COLOR;
            ((GradientDrawable) mStepViews[i].getBackground()).setColor(color);
            if (i > 0)
            {
                mLineViews[i - 1].setBackgroundColor(color);
            }
        }
    }

    public void hideStepThree()
    {
        // The line before step four stays visible, so step two joins step four directly; the
        // labels still read 1, 2, 4.
        mStepViews[2].setVisibility(GONE);
        mLineViews[1].setVisibility(GONE);
    }
}
