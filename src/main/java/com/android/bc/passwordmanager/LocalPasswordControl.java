/*
 * Sets up one LoginPasswordModalDialog for three uses and shows it. showDialogByMode records the
 * mode, sets the title, input type, field layout and hints, then shows the dialog and focuses the
 * first field. Callers read the fields through the getters, and getMode tells them which case the
 * delegate's confirmation belongs to. Any mode other than 0 or 1 gets the plain-text name layout.
 */
package com.android.bc.passwordmanager;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.android.bc.R;
import com.android.bc.component.BaseClearEdit;
import com.android.bc.component.LoginPasswordModalDialog;
import com.android.bc.component.NormalDialogControl;

/**
 * The dialog for the app's local password and for one-field names. Mode 0 sets a password (new
 * password and its confirmation), mode 1 removes it (the current password), mode 3 asks for a
 * preset name in plain text. The delegate checks the input and hides the dialog.
 */
public class LocalPasswordControl extends NormalDialogControl
{
    public static final int MODE_SET_PASSWORD = 0;
    public static final int MODE_REMOVE_PASSWORD = 1;
    public static final int MODE_PRESET_NAME = 3;

    /**
     * Masked text input, used by both password modes; the name mode uses plain text instead.
     */
    private static final int PASSWORD_TYPE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    private final LoginPasswordModalDialog mPasswordDialog;
    private int mMode = MODE_SET_PASSWORD;

    public interface LocalPasswordDialogDelegate extends NormalDialogControl.DialogDelegate
    {
    }

    public LocalPasswordControl(Activity activity)
    {
        // The dialog is built here so that the private constructor can pass the same instance to
        // the superclass and also keep a typed reference to it.
        this(activity, new LoginPasswordModalDialog(activity));
    }

    private LocalPasswordControl(Activity activity, LoginPasswordModalDialog dialog)
    {
        super(activity, dialog);
        mPasswordDialog = dialog;
        // The cancel button is made visible once, here, and so shows in every mode.
        mPasswordDialog.getCancelButton().setVisibility(View.VISIBLE);
    }

    public void setPasswordDialogDelegate(LocalPasswordDialogDelegate delegate)
    {
        setDialogDelegate(delegate);
    }

    public void showDialogByMode(int mode)
    {
        mMode = mode;
        switch (mode)
        {
            case MODE_SET_PASSWORD:
                mPasswordDialog.setTitle(R.string.comp_local_password_set_title);
                // The flag is true only in this mode, which is also the only mode that puts a hint
                // on the second field.
                mPasswordDialog.setInputs(PASSWORD_TYPE, true);
                getInputEditText1().setHint(R.string.comp_local_password_new_hint);
                getInputEditText2().setHint(R.string.comp_local_password_confirm_hint);
                break;
            case MODE_REMOVE_PASSWORD:
                mPasswordDialog.setTitle(R.string.comp_local_password_remove_title);
                mPasswordDialog.setInputs(PASSWORD_TYPE, false);
                getInputEditText1().setHint(R.string.comp_local_password_current_hint);
                break;
            default:
                mPasswordDialog.setTitle(R.string.comp_preset_name_title);
                mPasswordDialog.setInputs(InputType.TYPE_CLASS_TEXT, false);
                // The dialog is reused, so a hint left over from a password mode is cleared.
                getInputEditText1().setHint(null);
                break;
        }
        showDialog();
        // Focus is requested after the dialog is shown, so the cursor lands in the first field.
        getInputEditText1().requestFocus();
    }

    public int getMode()
    {
        // Mode of the last showDialogByMode call, or MODE_SET_PASSWORD if none has been made.
        return mMode;
    }

    public EditText getInputEditText1()
    {
        return mPasswordDialog.getInputEditText1();
    }

    public EditText getInputEditText2()
    {
        return mPasswordDialog.getInputEditText2();
    }

    public BaseClearEdit getClearView1()
    {
        return mPasswordDialog.getClearView1();
    }
}
