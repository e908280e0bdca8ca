/*
 * Built on BCLayout, so findViews runs inside the constructor once bc_modal_dialog is inflated,
 * looks up the children and hides the dialog. showDialog raises the dialog above its siblings
 * before showing it, hideDialog sets it GONE, and isShowing reads that visibility back. The title
 * and message setters also make their views visible. The buttons, description line and content
 * area are handed out directly, so callers can change more than their text and listeners.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bc.R;

/**
 * A dialog drawn inside the activity's own view tree: it covers the screen, takes every touch
 * while shown, and holds a title, a message, room for extra content, a line for error
 * descriptions and a negative and a positive button. Hidden until showDialog.
 */
public class BCModalDialog extends BCLayout
{
    private TextView mTitleView;
    private TextView mMessageView;
    private TextView mDescriptionView;
    private LinearLayout mContentLayout;
    private Button mPositiveButton;
    private Button mNegativeButton;

    public BCModalDialog(Context context)
    {
        super(context, R.layout.bc_modal_dialog);
    }

    public BCModalDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.bc_modal_dialog);
    }

    @Override
    public void findViews()
    {
        mTitleView = (TextView) mInflateLayout.findViewById(R.id.bc_modal_dialog_title);
        mMessageView = (TextView) mInflateLayout.findViewById(R.id.bc_modal_dialog_message);
        mDescriptionView = (TextView) mInflateLayout.findViewById(R.id.bc_modal_dialog_description);
        mContentLayout = (LinearLayout) mInflateLayout.findViewById(R.id.bc_modal_dialog_content);
        mPositiveButton = (Button) mInflateLayout.findViewById(R.id.bc_modal_dialog_positive_button);
        mNegativeButton = (Button) mInflateLayout.findViewById(R.id.bc_modal_dialog_negative_button);
        // Hides the dialog here because BCLayout's constructor calls findViews right after
        // inflation, so the dialog starts hidden.
        setVisibility(GONE);
    }

    public void showDialog()
    {
        // bringToFront moves this view to the end of its parent's children, so it draws over the
        // rest of the page and gets touches before them.
        bringToFront();
        setVisibility(VISIBLE);
    }

    public void hideDialog()
    {
        setVisibility(GONE);
    }

    public boolean isShowing()
    {
        return getVisibility() == VISIBLE;
    }

    /**
     * Also sets the view VISIBLE, so a title that was hidden shows again.
     */
    public void setTitle(int titleRes)
    {
        mTitleView.setText(titleRes);
        mTitleView.setVisibility(VISIBLE);
    }

    public void setMessage(int messageRes)
    {
        mMessageView.setText(messageRes);
        mMessageView.setVisibility(VISIBLE);
    }

    public void setMessage(String message)
    {
        mMessageView.setText(message);
        mMessageView.setVisibility(VISIBLE);
    }

    public void setPositiveText(int textRes)
    {
        mPositiveButton.setText(textRes);
    }

    public void setOnPositiveClickListener(View.OnClickListener listener)
    {
        mPositiveButton.setOnClickListener(listener);
    }

    public void setOnNegativeClickListener(View.OnClickListener listener)
    {
        mNegativeButton.setOnClickListener(listener);
    }

    public Button getOKButton()
    {
        return mPositiveButton;
    }

    public Button getCancelButton()
    {
        return mNegativeButton;
    }

    public TextView getDescriptTextView()
    {
        return mDescriptionView;
    }

    public LinearLayout getContentLayout()
    {
        return mContentLayout;
    }

    /**
     * Returns true for every touch that reaches this view, so none passes through to the page
     * beneath. The buttons still get their own touches first.
     */
    @Override
    public boolean onTouchEvent(android.view.MotionEvent event)
    {
        // Modal: touches outside the dialog box go nowhere.
        return true;
    }
}
