/*
 * Wraps a BCModalDialog that is added as a full-size view over the activity's content. The
 * dialog's positive and negative clicks are routed to the current DialogDelegate, read at click
 * time, so the page can set or swap it after construction. hideDialog closes the soft keyboard
 * before hiding the dialog, and the other methods pass through to the dialog.
 */
package com.android.bc.component;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Puts a BCModalDialog over the activity's content and passes its OK and Cancel clicks to the
 * delegate that the page showing it sets.
 */
public class NormalDialogControl
{
    private static final String TAG = "NormalDialogControl";

    /**
     * Protected so subclasses can pass their own dialog through the protected constructor and
     * reach it later.
     */
    protected BCModalDialog mDialog;
    private DialogDelegate mDialogDelegate;

    public interface DialogDelegate
    {
        void okClick(View view);

        void cancelClick(View view);
    }

    public NormalDialogControl(Activity activity)
    {
        this(activity, new BCModalDialog(activity));
    }

    /**
     * Runs once per control: the dialog view is added to the activity's content here, so creating
     * a second control adds a second dialog view.
     */
    protected NormalDialogControl(Activity activity, BCModalDialog dialog)
    {
        mDialog = dialog;
        activity.addContentView(dialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mDialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // With no delegate the click cannot be handled, so OK logs the error and hides the
                // dialog rather than leaving it on screen.
                if (mDialogDelegate == null)
                {
                    Log.e(TAG, "(okClick) --- no delegate");
                    hideDialog();
                    return;
                }
                mDialogDelegate.okClick(v);
            }
        });
        mDialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Same fallback as OK: log and hide when no delegate is set.
                if (mDialogDelegate == null)
                {
                    Log.e(TAG, "(cancelClick) --- no delegate");
                    hideDialog();
                    return;
                }
                mDialogDelegate.cancelClick(v);
            }
        });
    }

    public void setDialogDelegate(DialogDelegate dialogDelegate)
    {
        mDialogDelegate = dialogDelegate;
    }

    public void setMessage(String message)
    {
        mDialog.setMessage(message);
    }

    public void showDialog()
    {
        mDialog.showDialog();
    }

    public void hideDialog()
    {
        // Close the keyboard that an input field of the dialog may have opened.
        InputMethodManager imm = (InputMethodManager) mDialog.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            // Flags 0 asks for the keyboard to be hidden unconditionally, using the dialog's
            // window token.
            imm.hideSoftInputFromWindow(mDialog.getWindowToken(), 0);
        }
        mDialog.hideDialog();
    }

    public boolean isShowing()
    {
        return mDialog.isShowing();
    }

    public TextView getDescriptTextView()
    {
        return mDialog.getDescriptTextView();
    }
}
