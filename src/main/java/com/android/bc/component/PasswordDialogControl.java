package com.android.bc.component;

import android.app.Activity;
import android.view.View;

import com.android.bc.R;

/**
 * The dialog that asks for a device's password, with OK and Cancel passed to the delegate.
 */
public class PasswordDialogControl extends NormalDialogControl
{
    public PasswordDialogControl(Activity activity)
    {
        this(activity, new LoginPasswordModalDialog(activity));
    }

    private PasswordDialogControl(Activity activity, LoginPasswordModalDialog dialog)
    {
        super(activity, dialog);
        dialog.setTitle(R.string.comp_device_password_title);
        dialog.getCancelButton().setVisibility(View.VISIBLE);
        dialog.getInputEditText1().setHint(R.string.device_login_dialog_password_placeholder);
    }
}
