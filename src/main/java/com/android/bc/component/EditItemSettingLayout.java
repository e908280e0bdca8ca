package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.bc.R;

/**
 * An input row: an icon at the left, a clearable edit field and an optional button at the right
 * (hidden until the page shows it, e.g. a password eye).
 */
public class EditItemSettingLayout extends BCLayout
{
    private ImageView mLeftButton;
    private BCClearEditView mEditText;
    private ImageView mRightButton;

    public EditItemSettingLayout(Context context)
    {
        super(context, R.layout.edit_item_setting_layout);
    }

    public EditItemSettingLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.edit_item_setting_layout);
    }

    @Override
    public void findViews()
    {
        mLeftButton = (ImageView) mInflateLayout.findViewById(R.id.edit_item_left_button);
        mEditText = (BCClearEditView) mInflateLayout.findViewById(R.id.edit_item_edit_text);
        mRightButton = (ImageView) mInflateLayout.findViewById(R.id.edit_item_right_button);
    }

    public ImageView getLeftButton()
    {
        return mLeftButton;
    }

    public BCClearEditView getEditText()
    {
        return mEditText;
    }

    public ImageView getRightButton()
    {
        return mRightButton;
    }

    /**
     * Focuses the edit field and opens the keyboard for it.
     */
    public void editTextRequestFocus()
    {
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
