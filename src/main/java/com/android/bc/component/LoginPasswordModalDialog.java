package com.android.bc.component;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.android.bc.R;

/**
 * The modal dialog asking for the app's local password: one or two clearable password fields
 * above the error description line. By default one field, no cancel button.
 */
public class LoginPasswordModalDialog extends BCModalDialog
{
    private static final int PASSWORD_TYPE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    private BaseClearEdit mClearView1;
    private BaseClearEdit mClearView2;

    public LoginPasswordModalDialog(Context context)
    {
        super(context);
        initInputs();
    }

    public LoginPasswordModalDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initInputs();
    }

    private void initInputs()
    {
        mClearView1 = new BaseClearEdit(getContext());
        mClearView2 = new BaseClearEdit(getContext());
        getContentLayout().addView(mClearView1);
        getContentLayout().addView(mClearView2);
        setTitle(R.string.comp_local_password_enter_title);
        getCancelButton().setVisibility(GONE);
        setInputs(PASSWORD_TYPE, false);
    }

    /**
     * Empties the fields and the description, sets the first field's input type and shows the
     * second (confirmation) field or not.
     */
    public void setInputs(int inputType, boolean isSecondInputShown)
    {
        getInputEditText1().setText("");
        getInputEditText2().setText("");
        getDescriptTextView().setText("");
        getInputEditText1().setInputType(inputType);
        getInputEditText2().setInputType(PASSWORD_TYPE);
        mClearView2.setVisibility(isSecondInputShown ? VISIBLE : GONE);
    }

    public BaseClearEdit getClearView1()
    {
        return mClearView1;
    }

    public EditText getInputEditText1()
    {
        return mClearView1.getEditText();
    }

    public EditText getInputEditText2()
    {
        return mClearView2.getEditText();
    }
}
