/*
 * Uses the right-hand compound drawable slot (index 2) as the clear button. refreshClearIcon puts
 * the stored icon into that slot or takes it out whenever the text, the focus or the show flag
 * changes. onTouchEvent empties the text when a touch ends over that slot. Watchers added through
 * addTextChangedListener are also kept in a list, so clearTextChangedListeners can detach them
 * together.
 */
package com.android.bc.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * An EditText with a clear icon at its right end, shown while it has focus and text (and while
 * the page allows it); a tap on the icon empties the field. It keeps the text watchers added to
 * it, so a recycled row can drop them all.
 */
public class BCClearEditView extends EditText
{
    private Drawable mClearDrawable;
    private boolean mIsShowClearDrawable = true;
    private ArrayList<TextWatcher> mTextWatchers;

    public BCClearEditView(Context context)
    {
        this(context, null);
    }

    public BCClearEditView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public BCClearEditView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // A right drawable set in XML becomes the clear icon; without one, the platform's clear
        // icon is used.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null)
        {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables draws a drawable with its own bounds, so they must be set here; for
        // example, a 40 px text size gives a 48 x 48 icon.
        int size = (int) getTextSize() + 8;
        mClearDrawable.setBounds(0, 0, size, size);
        // Takes the icon out at start, because it needs focus and text to show.
        refreshClearIcon();
    }

    public void setIsShowClearDrawable(boolean isShowClearDrawable)
    {
        mIsShowClearDrawable = isShowClearDrawable;
        refreshClearIcon();
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher)
    {
        if (mTextWatchers == null)
        {
            mTextWatchers = new ArrayList<>();
        }
        // A watcher added twice is stored twice, and each removeTextChangedListener call drops
        // only one entry.
        mTextWatchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher)
    {
        if (mTextWatchers != null)
        {
            mTextWatchers.remove(watcher);
        }
        super.removeTextChangedListener(watcher);
    }

    public void clearTextChangedListeners()
    {
        if (mTextWatchers == null)
        {
            return;
        }
        // Calls super directly, because this class's override would remove from mTextWatchers
        // while the loop walks it.
        for (TextWatcher watcher : mTextWatchers)
        {
            super.removeTextChangedListener(watcher);
        }
        mTextWatchers.clear();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refreshClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        refreshClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The hit band runs from where the drawable and its padding begin to the inner right
        // padding; the y position is not checked. The event still goes to super, so cursor and
        // focus handling go on.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight())
        {
            setText("");
        }
        return super.onTouchEvent(event);
    }

    private void refreshClearIcon()
    {
        // onTextChanged can come from TextView's own constructor, before the icon exists.
        if (mClearDrawable == null)
        {
            return;
        }
        boolean visible = mIsShowClearDrawable && isFocused() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Replaces the drawables only when visibility actually changes, not on every keystroke.
        if ((drawables[2] != null) != visible)
        {
            setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
        }
    }
}
