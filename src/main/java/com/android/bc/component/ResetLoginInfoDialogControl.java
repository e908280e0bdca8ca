package com.android.bc.component;

import android.app.Activity;
import android.text.InputType;
import android.view.View;

import com.android.bc.R;

/**
 * The dialog that asks for a device's user name and password again, with OK and Cancel passed to
 * the delegate.
 */
public class ResetLoginInfoDialogControl extends NormalDialogControl
{
    public ResetLoginInfoDialogControl(Activity activity)
    {
        this(activity, new LoginPasswordModalDialog(activity));
    }

    private ResetLoginInfoDialogControl(Activity activity, LoginPasswordModalDialog dialog)
    {
        super(activity, dialog);
        dialog.setTitle(R.string.comp_reset_login_info_title);
        dialog.getCancelButton().setVisibility(View.VISIBLE);
        dialog.setInputs(InputType.TYPE_CLASS_TEXT, true);
        dialog.getInputEditText1().setHint(R.string.device_login_dialog_username_placeholder);
        dialog.getInputEditText2().setHint(R.string.device_login_dialog_password_placeholder);
    }
}
