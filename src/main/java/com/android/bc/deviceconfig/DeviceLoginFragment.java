/*
 * Shows a login form for the device held as the edit device in GlobalAppManager, prefilled with
 * the user name "admin" and the device's default password, and lets the user either log in or skip
 * with "later". onActivityCreated runs three steps in order: findViews binds the views and masks
 * the password, setListener attaches the text watchers and click handlers, and refreshViews fills
 * the fields. The two text watchers keep mEditUserNameString and mEditPasswordString in step with
 * the fields. The login handler copies those strings onto the device, closes it on the device
 * handler, saves it with modifyDeviceInDBAndSDK, and reopens it. The resulting connect state then
 * picks the next page or an error toast.
 */
package com.android.bc.deviceconfig;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.BCClearEditView;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.component.EditItemSettingLayout;
import com.android.bc.deviceconfig.BatteryDeviceWizard.ArgusBatteryWizardFragment;
import com.android.bc.deviceconfig.BatteryDeviceWizard.KeenBatteryWizardFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;
import com.android.bc.util.Utility;

public class DeviceLoginFragment extends BCFragment
{
    private String TAG = DeviceLoginFragment.class.getSimpleName();

    /**
     * Hides the base class field of the same name; findViews fills it with a MainActivity cast so
     * that gotoPreviewFragment can be called after a successful login.
     */
    protected MainActivity mActivity;
    private BCNavigationBar mNavigationBar;
    private Button mRightButton;

    private ImageView mTitleImage;

    private EditItemSettingLayout mUsernameLayout;
    private EditItemSettingLayout mPasswordLayout;

    private BCClearEditView mUsernameEdit;
    private BCClearEditView mPasswordEdit;
    private ImageView mPasswordEye;
    private TextView mDefaultUsernameTip;
    private TextView mDefaultPassworTip;

    private Button mLoginButton;
    private TextView mLaterButton;

    /**
     * Latest text of the two fields, and the only values the login click writes to the device.
     * refreshViews seeds them and the text watchers overwrite them on every edit.
     */
    private String mEditUserNameString;
    private String mEditPasswordString;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.login_device_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // findViews must run first because setListener and refreshViews both use the views it
        // binds. Since setListener runs before refreshViews, the setText calls in refreshViews
        // already fire the watchers.
        findViews();
        setListener();
        refreshViews();
    }

    private void findViews()
    {
        // Throws ClassCastException if the host activity is not a MainActivity.
        mActivity = (MainActivity) super.mActivity;
        mNavigationBar = (BCNavigationBar) mActivity.findViewById(R.id.login_device_navigation_layout);
        // Both navigation buttons are hidden, so the page can only be left through the login or
        // later buttons.
        mNavigationBar.getLeftButton().setVisibility(View.GONE);
        mNavigationBar.getRightButton().setVisibility(View.GONE);

        mRightButton = mNavigationBar.getRightButton();
        mNavigationBar.setTitle(R.string.device_login_page_title);

        mTitleImage = (ImageView) mActivity.findViewById(R.id.login_device_title_image);

        mUsernameLayout = (EditItemSettingLayout) mActivity.findViewById(R.id.login_device_user_name_layout);
        mUsernameLayout.getLeftButton().setImageResource(R.drawable.username_selector);
        mUsernameEdit = mUsernameLayout.getEditText();
        mUsernameEdit.setHint(R.string.device_login_dialog_username_placeholder);
        // Input is capped at 16 characters for the user name and 31 for the password; longer
        // pasted text is cut to that length.
        mUsernameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        mPasswordLayout = (EditItemSettingLayout) mActivity.findViewById(R.id.login_device_password_layout);
        mPasswordLayout.getLeftButton().setImageResource(R.drawable.password_selector);
        mPasswordEdit = mPasswordLayout.getEditText();
        mPasswordEdit.setTypeface(Typeface.SANS_SERIF);
        mPasswordEdit.setHint(R.string.device_login_dialog_password_placeholder);
        mPasswordEdit.setFilters(new InputFilter[]
                {new InputFilter.LengthFilter(31)});
        // The width is given in dp and converted to pixels, for example 100 dp becomes 300 px at a
        // density of 3.0.
        mPasswordEdit.setWidth((int) Utility.dip2px(100));

        mPasswordEye = mPasswordLayout.getRightButton();
        mPasswordEye.setVisibility(View.VISIBLE);
        mPasswordEye.setImageResource(R.drawable.password_eye_selector);
        // The selected state is set to true here, but the next call sets it back to false, so the
        // page always opens with the password masked and the eye unselected.
        mPasswordEye.setSelected(true);
        setPasswordExplicit(false);

        mLoginButton = (Button) mActivity.findViewById(R.id.login_device_login_button);

        mDefaultUsernameTip = (TextView) mActivity.findViewById(R.id.login_device_default_username);
        mDefaultPassworTip = (TextView) mActivity.findViewById(R.id.login_device_default_password);
        mLaterButton = (TextView) mActivity.findViewById(R.id.login_device_later);

        // Underlines the "later" text so it reads as a link rather than a button.
        showLaterButton();
    }

    private void refreshViews()
    {
        final Device editDevice = GlobalAppManager.getInstance().getEditDevice();
        // The user name is forced to "admin" on both the device and the field, whatever the device
        // held before.
        editDevice.setUserName("admin");
        mUsernameEdit.setText("admin");
        mDefaultUsernameTip.setText(Utility.getResString(R.string.device_login_page_default_user_name_tip) + "admin");

        // The device's default password is copied onto the device and into the field, so an
        // untouched form logs in with the defaults.
        String defaultPassword = editDevice.getDefaultPassword();
        editDevice.setPassword(defaultPassword);
        mPasswordEdit.setText(defaultPassword);

        // The strings are read back from the device, so they match the prefilled fields even if
        // the user never edits them.
        mEditPasswordString = editDevice.getPassword();
        mEditUserNameString = editDevice.getUserName();

        // An empty default password shows a "blank" wording after the tip instead of nothing.
        if (TextUtils.isEmpty(defaultPassword))
        {
            mDefaultPassworTip.setText(Utility.getResString(R.string.device_login_page_default_password_tip) +
                    Utility.getResString(R.string.device_login_page_default_password_blank));
        }
        else
        {
            mDefaultPassworTip.setText(Utility.getResString(R.string.device_login_page_default_password_tip) +
                    defaultPassword);
        }
    }

    private void setListener()
    {
        mUsernameEdit.addTextChangedListener(new UserNameEditTextChange());
        mPasswordEdit.addTextChangedListener(new PasswordEditTextChange());

        mPasswordEye.setOnClickListener(new PasswordEyeClickClass());
        mLoginButton.setOnClickListener(new LoginClickListener());
        mLaterButton.setOnClickListener(new LaterButtonClickListener());
    }

    /**
     * Switches the password field between plain text and masked. A null transformation method
     * shows the raw characters. The eye's selected state always mirrors whether the password is
     * visible, and PasswordEyeClickClass relies on that.
     */
    private void setPasswordExplicit(boolean isExplicit)
    {
        if (isExplicit)
        {
            // set password explicit
            mPasswordEdit.setTransformationMethod(null);
            mPasswordEye.setSelected(true);
        }
        else
        {
            // set password invisible
            mPasswordEye.setSelected(false);
            mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Puts the cursor back at the end of the text after the display mode changes.
        mPasswordEdit.setSelection(mPasswordEdit.getText().length());
    }

    private void showLaterButton()
    {
        mLaterButton.setText(R.string.common_later);
        TextPaint textPaint = mLaterButton.getPaint();
        // setFlags replaces every paint flag with just these two, so any flag set earlier on this
        // paint is dropped.
        textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public class PasswordEyeClickClass implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // A selected eye means the password is currently visible, so a click masks it; an
            // unselected eye shows it.
            if (mPasswordEye.isSelected())
            {
                setPasswordExplicit(false);
            }
            else
            {
                setPasswordExplicit(true);
            }
        }
    }

    public class PasswordEditTextChange implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
            // Reads the whole field rather than the changed span, so the stored string is always
            // the full current text.
            mEditPasswordString = mPasswordEdit.getText().toString();
        }

        @Override
        public void afterTextChanged(Editable editable)
        {

        }
    }

    public class UserNameEditTextChange implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
            // Same approach as the password watcher: each change copies the full user name field
            // into mEditUserNameString.
            mEditUserNameString = mUsernameEdit.getText().toString();
        }

        @Override
        public void afterTextChanged(Editable editable)
        {

        }
    }

    public class LaterButtonClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Skips login and keeps the device with its prefilled credentials. For a battery
            // device, the uid type picks the wizard: "CARD" opens the Argus wizard and "QR" opens
            // the Keen wizard, both with preview off and the add-success toast on. Any other uid
            // type only hides the keyboard. A non-battery device gets the success toast and goes
            // back to the bottom fragment.
            hideSoftInput();

            Device editDevice = GlobalAppManager.getInstance().getEditDevice();
            if (editDevice.isBatteryDevice())
            {
                String type = editDevice.getUidType();
                if ("CARD".equals(type))
                {
                    ArgusBatteryWizardFragment mBatteryPowerFragment = new ArgusBatteryWizardFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_GO_TO_PREVIEW_KEY", false);
                    bundle.putBoolean("IS_TOAST_ADD_SUCCESS_KEY", true);
                    mBatteryPowerFragment.setArguments(bundle);
                    goToSubFragment(mBatteryPowerFragment, mBatteryPowerFragment.getClass().getName());
                }
                else if ("QR".equals(type))
                {
                    KeenBatteryWizardFragment mBatteryPowerFragment = new KeenBatteryWizardFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_GO_TO_PREVIEW_KEY", false);
                    bundle.putBoolean("IS_TOAST_ADD_SUCCESS_KEY", true);
                    mBatteryPowerFragment.setArguments(bundle);
                    goToSubFragment(mBatteryPowerFragment, mBatteryPowerFragment.getClass().getName());
                }
            }
            else
            {
                Toast.makeText(mActivity, R.string.add_device_page_add_device_success, Toast.LENGTH_SHORT).show();
                backToBottomFragment();
            }
        }
    }

    public class LoginClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // The progress view stays up until one of the branches below hides it.
            mDescriptionProgressBar.showWithContent(R.string.devices_page_logining_device);

            final Device editDevice = GlobalAppManager.getInstance().getEditDevice();
            // The device is given whatever the fields hold now, which may differ from the defaults
            // shown in the tips.
            editDevice.setUserName(mEditUserNameString);
            editDevice.setPassword(mEditPasswordString);

            // Closing is posted to the device handler instead of running here, so it happens on
            // that handler's thread and not on the calling one.
            editDevice.getDeviceHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    editDevice.closeDevice();
                }
            });

            // On failure the device is only reopened; the progress is dismissed and the error logged.
            Boolean bModifyFlag = GlobalAppManager.getInstance().modifyDeviceInDBAndSDK(editDevice);

            // When the save fails, the device is reopened with the new credentials already set on
            // it, and the progress view is hidden at once without a minimum display time.
            if (!bModifyFlag)
            {
                editDevice.getDeviceHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        editDevice.openDevice();
                    }
                });
                mDescriptionProgressBar.hideImmediately();
                Log.e(TAG, "modify failed");
            }
            else
            {
                // On success, opening and the state check both run on the device handler. Each UI
                // result is posted back through mUIHandler because it touches views and starts
                // fragments.
                editDevice.getDeviceHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        editDevice.openDevice();

                        // The state is read straight after openDevice returns and is handled in
                        // three ways: open succeeded, password error, and any other state as a
                        // generic login failure.
                        BC_DEVICE_STATE_E deviceConnectState = editDevice.getDeviceState();
                        if (deviceConnectState == BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED)
                        {
                            mUIHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The success path waits for the progress view's minimum
                                    // display time, then runs the navigation below.
                                    mDescriptionProgressBar.hideAfterMinimumTime(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // Default credentials still in use send the user to
                                            // DeviceCreatePasswordFragment before anything else.
                                            Boolean isDefaultPassword = editDevice.isDeviceUsernamePasswordDefault();
                                            if (isDefaultPassword)
                                            {
                                                // goto DeviceCreatePasswordFragment
                                                DeviceCreatePasswordFragment mDeviceCreatePasswordFragment = new DeviceCreatePasswordFragment();
                                                goToSubFragment(mDeviceCreatePasswordFragment);
                                            }
                                            else
                                            {
                                                if (editDevice.isBatteryDevice())
                                                {
                                                    // goto the battery wizard matching the uid type
                                                    String type = editDevice.getUidType();
                                                    // This uses the same uid type mapping as the later
                                                    // button, but here preview is set to true and no
                                                    // add-success toast key is passed.
                                                    if ("CARD".equals(type))
                                                    {
                                                        ArgusBatteryWizardFragment mBatteryPowerFragment = new ArgusBatteryWizardFragment();
                                                        Bundle bundle = new Bundle();
                                                        bundle.putBoolean("IS_GO_TO_PREVIEW_KEY", true);
                                                        mBatteryPowerFragment.setArguments(bundle);
                                                        goToSubFragment(mBatteryPowerFragment, mBatteryPowerFragment.getClass().getName());
                                                    }
                                                    else if ("QR".equals(type))
                                                    {
                                                        KeenBatteryWizardFragment mBatteryPowerFragment = new KeenBatteryWizardFragment();
                                                        Bundle bundle = new Bundle();
                                                        bundle.putBoolean("IS_GO_TO_PREVIEW_KEY", true);
                                                        mBatteryPowerFragment.setArguments(bundle);
                                                        goToSubFragment(mBatteryPowerFragment, mBatteryPowerFragment.getClass().getName());
                                                    }
                                                }
                                                else
                                                {
                                                    // goto previewFragment when login succeed
                                                    GlobalApplication.getInstance().setLoginType(GlobalApplication.PREVIEW_LOGIN_TYPE_PREVIEW);

                                                    //clear all selected channel in the last time
                                                    GlobalAppManager.getInstance().setAllChannelsNotSel();

                                                    //select all channels
                                                    for (Channel channel : editDevice.getChannelList())
                                                    {
                                                        // All channels of every device were cleared just
                                                        // above, so after this loop only this device's
                                                        // channels are selected.
                                                        channel.setIsSelected(Channel.IS_SELECTED);
                                                    }

                                                    // Saves the new selection before leaving, so the
                                                    // preview opens with the stored channel set.
                                                    GlobalAppManager.getInstance().updateDBAllChannels();
                                                    // The fragment stack is popped first and then
                                                    // preview is opened on the activity, so going back
                                                    // from preview does not return to this login page.
                                                    backToBottomFragment();
                                                    mActivity.gotoPreviewFragment();
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        else if (deviceConnectState == BC_DEVICE_STATE_E.BC_DEVICE_STATE_PASSWORD_ERROR)
                        {
                            mUIHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mDescriptionProgressBar.hideAfterMinimumTime(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // Shown when the device rejects the user name and
                                            // password; the form stays open for another try.
                                            Toast.makeText(mActivity, R.string.devices_page_device_status_username_psw_error, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                        }
                        else
                        {
                            // Any state other than succeeded or password error, including states
                            // the enum may add, ends in this generic failure toast.
                            mUIHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mDescriptionProgressBar.hideAfterMinimumTime(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Toast.makeText(mActivity, R.string.devices_page_device_status_login_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
        }
    }
}
