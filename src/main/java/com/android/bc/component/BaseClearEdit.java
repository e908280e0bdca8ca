/*
 * Inflates base_clear_edit through BCLayout and keeps its edit field. findViews looks the field up
 * during construction, so getEditText can be used as soon as the constructor returns.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.android.bc.R;

/**
 * A layout holding one clearable edit field, as the dialogs place it.
 */
public class BaseClearEdit extends BCLayout
{
    private EditText mEditText;

    public BaseClearEdit(Context context)
    {
        super(context, R.layout.base_clear_edit);
    }

    public BaseClearEdit(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.base_clear_edit);
    }

    @Override
    public void findViews()
    {
        mEditText = (EditText) mInflateLayout.findViewById(R.id.base_clear_edit_text);
    }

    public EditText getEditText()
    {
        return mEditText;
    }
}
