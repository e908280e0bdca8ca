/*
 * Lets the user name the device currently being edited and set a new password on it, or skip that
 * step, and then moves on to a battery-device wizard or to live preview. After the layout is
 * inflated, findViews and then setListener prepare the fields and buttons. The create button
 * checks the input and posts the open and password request to the device's handler, then sends any
 * UI change back through mUIHandler. A request the device accepts registers
 * mCreatePasswordListener, whose reply saves the name and password and navigates, and onDestroy
 * unregisters it.
 */
package com.android.bc.deviceconfig;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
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
import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.BCClearEditView;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.deviceconfig.BatteryDeviceWizard.ArgusBatteryWizardFragment;
import com.android.bc.deviceconfig.BatteryDeviceWizard.KeenBatteryWizardFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;

public class DeviceCreatePasswordFragment extends BCFragment
{

    private final static String TAG = "DeviceCreatePasswordFragment";

    private BCNavigationBar mNavigationBar;

    private Button mRightButton;

    private Button mCreatePasswordButton;

    private TextView mLaterButton;

    /**
     * Camera name input, limited to 16 characters in findViews; the value is trimmed before it is
     * checked or saved.
     */
    private BCClearEditView mNameCameraEditText;

    /**
     * New password input, masked by default and limited to 31 characters.
     */
    private BCClearEditView mNewPasswordEditText;

    /**
     * Must equal mNewPasswordEditText exactly, with no trimming, before a request is sent.
     */
    private BCClearEditView mConfirmPasswordEditText;

    /**
     * Its selected state is the show-password flag: selected shows both password fields as plain
     * text, and unselected masks them.
     */
    private ImageView mPasswordEye;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.create_password_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // findViews runs here rather than in onCreateView because it looks views up through
        // mActivity.findViewById, which needs the inflated layout already in the activity;
        // setListener must follow it because it uses the fields it fills.
        findViews();
        setListener();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters the FORCE_PASSWORD delegate so a reply that arrives after the fragment is
        // gone does not run code that uses its views.
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(mCreatePasswordListener);
    }

    /**
     * Step 1 of initial UI
     */
    private void findViews()
    {
        mActivity = (MainActivity)mActivity;
        mNavigationBar = (BCNavigationBar)mActivity.findViewById(R.id.create_password_navigation_layout);
        // Both navigation bar buttons are hidden; mRightButton keeps a reference to the hidden
        // right button.
        mNavigationBar.getLeftButton().setVisibility(View.GONE);
        mNavigationBar.getRightButton().setVisibility(View.GONE);
        mRightButton = mNavigationBar.getRightButton();
        mNavigationBar.setTitle(R.string.remote_config_create_password_page_title);

        mNameCameraEditText = (BCClearEditView)mActivity.findViewById(R.id.name_your_camera);
        mNameCameraEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
        mNewPasswordEditText = (BCClearEditView)mActivity.findViewById(R.id.new_password);
        mNewPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The 31-character filter matches the upper bound that CreatePasswordClickListener checks,
        // so typed input cannot go past it.
        mNewPasswordEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(31)});
        mConfirmPasswordEditText = (BCClearEditView)mActivity.findViewById(R.id.confirm_password);
        mConfirmPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mConfirmPasswordEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(31)});
        mPasswordEye = (ImageView)mActivity.findViewById(R.id.show_password_image);
        mCreatePasswordButton = (Button)mActivity.findViewById(R.id.create_password_button);
        mLaterButton = (TextView)mActivity.findViewById(R.id.create_password_later);
        mLaterButton.setText(R.string.common_later);
        // set underline
        mLaterButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Step 2 of initial UI
     */
    private void setListener()
    {
        // The create button runs the validated password flow, while the "later" text reuses
        // RightButtonClickListener to skip password creation.
        mCreatePasswordButton.setOnClickListener(new CreatePasswordClickListener());
        mLaterButton.setOnClickListener(new RightButtonClickListener());
        mPasswordEye.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The selection is flipped before it is read, so the first tap selects the eye and
                // reveals both passwords.
                mPasswordEye.setSelected(!mPasswordEye.isSelected());

                if (mPasswordEye.isSelected())
                {
                    // A null transformation method shows the characters as typed.
                    mConfirmPasswordEditText.setTransformationMethod(null);
                    mNewPasswordEditText.setTransformationMethod(null);
                }
                else
                {
                    mConfirmPasswordEditText.setTransformationMethod(PasswordTransformationMethod
                                                                         .getInstance());
                    mNewPasswordEditText.setTransformationMethod(PasswordTransformationMethod
                                                                     .getInstance());
                }
                // Swapping the transformation method on a field can move its cursor, so both
                // cursors are placed back at the end of their text.
                mConfirmPasswordEditText.setSelection(mConfirmPasswordEditText.getText().length());
                mNewPasswordEditText.setSelection(mNewPasswordEditText.getText().length());
            }
        });
    }

    /**
     * Show the "later" button
     */
    private void showLaterButton()
    {
        // Called after every failed attempt so the user can still leave the page without a new
        // password.
        mLaterButton.setVisibility(View.VISIBLE);
    }

    /**
     * Registered for E_BC_CMD_FORCE_PASSWORD only after remoteModifyDevicePassword returns 0, so
     * it handles the device's reply to that request. A timeout is handled the same way as success.
     */
    ICallbackDelegate mCreatePasswordListener = new ICallbackDelegate()
    {
        @Override
        public void successCallback(Object msg, int msgParam)
        {
            final Device editDevice = GlobalAppManager.getInstance().getEditDevice();
            if (editDevice == null)
            {
                Log.e(TAG, "(successCallback) --- editDevice is null");
            }
            else
            {
                // Records which device the list should scroll to once the user returns to it.
                GlobalApplication.getInstance().setDeviceIDToLocateInListView(editDevice
                                                                                  .getDeviceId());
                // The name and password are read from the fields again at reply time, saved on the
                // Device object, and then passed to modifyDeviceInDBAndSDK so the stored record
                // and the SDK session use the new credentials.
                String password = mNewPasswordEditText.getText().toString();
                String deviceName = mNameCameraEditText.getText().toString().trim();
                editDevice.setPassword(password);
                editDevice.setDeviceName(deviceName);
                GlobalAppManager.getInstance().modifyDeviceInDBAndSDK(editDevice);
                // Navigation waits until the progress view has been shown for its minimum time, so
                // a fast reply does not flash the dialog.
                mDescriptionProgressBar.hideAfterMinimumTime(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Battery devices go to a setup wizard chosen by UID type: "CARD" opens
                        // ArgusBatteryWizardFragment and "QR" opens KeenBatteryWizardFragment,
                        // both told to go to preview afterwards. Any other UID type leaves the
                        // page where it is.
                        if (editDevice.isBatteryDevice())
                        {
                            if ("CARD".equals(editDevice.getUidType()))
                            {
                                ArgusBatteryWizardFragment addBatteryDeviceFragment =
                                    new ArgusBatteryWizardFragment();
                                Bundle argument = new Bundle();
                                argument.putBoolean("IS_GO_TO_PREVIEW_KEY", true);
                                addBatteryDeviceFragment.setArguments(argument);
                                goToSubFragment(addBatteryDeviceFragment,
                                                addBatteryDeviceFragment.getClass().getName());
                            }
                            else if ("QR".equals(editDevice.getUidType()))
                            {
                                KeenBatteryWizardFragment addBatteryDeviceFragment =
                                    new KeenBatteryWizardFragment();
                                Bundle argument = new Bundle();
                                argument.putBoolean("IS_GO_TO_PREVIEW_KEY", true);
                                addBatteryDeviceFragment.setArguments(argument);
                                goToSubFragment(addBatteryDeviceFragment,
                                                addBatteryDeviceFragment.getClass().getName());
                            }
                        }
                        else
                        {
                            // For other devices, preview is set up to show only this device. Every
                            // channel is first deselected, then each of this device's channels is
                            // selected and the selection is saved before preview opens.
                            GlobalApplication.getInstance().setLoginType(GlobalApplication.PREVIEW_LOGIN_TYPE_PREVIEW);
                            GlobalAppManager.getInstance().setAllChannelsNotSel();
                            for (Channel channel : editDevice.getChannelList())
                            {
                                channel.setIsSelected(Channel.IS_SELECTED);
                            }
                            GlobalAppManager.getInstance().updateDBAllChannels();
                            // The fragment stack is cleared back to the bottom fragment before
                            // preview opens, so Back does not return to this page.
                            backToBottomFragment();
                            ((MainActivity)mActivity).gotoPreviewFragment();
                        }
                    }
                });
            }
        }

        @Override
        public void failCallback(Object msg, int msgParam)
        {
            // A rejected password reply hides the progress view, shows the failure message and
            // reveals the "later" option.
            mDescriptionProgressBar
                .hideAfterMinimumTime(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast
                            .makeText(
                                getActivity(),
                                R.string.remote_config_create_password_page_create_password_failed,
                                Toast.LENGTH_SHORT)
                            .show();
                        showLaterButton();
                    }
                });
        }

        @Override
        public void timeoutCallback(Object msg, int msgParam)
        {
            // A timeout is handled as success, so the new name and password are saved locally and
            // navigation continues even without a confirmation.
            successCallback(msg, msgParam);
        }
    };

    /**
     * Checks the form and, when the input is valid, sends the new password to the edited device.
     */
    public class CreatePasswordClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            final String newPassword = mNewPasswordEditText.getText().toString();
            String confirmPassword = mConfirmPasswordEditText.getText().toString();
            String deviceName = mNameCameraEditText.getText().toString().trim();

            // The checks run in a fixed order and only the first failure is reported: blank name
            // (after trimming, so "   " counts as blank), then mismatch, then length under 6, then
            // over 31. For example, name "Door", password "abc" and confirmation "abc" pass the
            // first two checks and fail on length 3 < 6.
            if (TextUtils.isEmpty(deviceName))
            {
                Toast.makeText(mActivity,
                               R.string.setup_wizard_create_password_page_name_camera_not_blank,
                               Toast.LENGTH_SHORT).show();
            }
            else if (!newPassword.equals(confirmPassword))
            {
                Toast
                    .makeText(mActivity,
                              R.string.remote_config_modify_password_page_password_same_error,
                              Toast.LENGTH_SHORT).show();
            }
            else if (newPassword.length() < 6)
            {
                Toast.makeText(mActivity, R.string.device_password_dialog_err_at_least_6,
                               Toast.LENGTH_SHORT).show();
            }
            else if (newPassword.length() > 31)
            {
                Toast.makeText(mActivity, R.string.device_password_dialog_err_no_more_than_31,
                               Toast.LENGTH_SHORT).show();
            }
            else
            {
                final Device editDevice = GlobalAppManager.getInstance().getEditDevice();
                // The progress view is shown before the work is posted; every outcome below hides
                // it through hideAfterMinimumTime.
                mDescriptionProgressBar
                    .showWithContent(R.string.remote_config_create_password_page_creating_password);

                // Opening the device and the remote call run through the device's own handler, and
                // each UI change from inside is posted back to mUIHandler.
                editDevice.getDeviceHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A closed device is opened first. If its state is not
                        // BC_DEVICE_STATE_OPEN_SUCCEED afterwards, the failure is reported and the
                        // method returns without sending the password.
                        if (!editDevice.isDeviceOpen())
                        {
                            editDevice.openDevice();
                            if (editDevice.getDeviceState() != BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED)
                            {
                                mUIHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        mDescriptionProgressBar
                                            .hideAfterMinimumTime(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    Toast
                                                        .makeText(
                                                            getActivity(),
                                                            R.string.remote_config_create_password_page_create_password_failed,
                                                            Toast.LENGTH_SHORT)
                                                        .show();
                                                    showLaterButton();
                                                }
                                            });
                                    }
                                });
                                return;
                            }
                        }

                        // Remote modify device password
                        int ret = editDevice.remoteModifyDevicePassword(newPassword);
                        // A non-zero return means the request failed immediately, so the failure
                        // is shown at once and no reply listener is registered.
                        if (ret != 0)
                        {
                            mUIHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mDescriptionProgressBar
                                        .hideAfterMinimumTime(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                Toast
                                                    .makeText(
                                                        getActivity(),
                                                        R.string.remote_config_create_password_page_create_password_failed,
                                                        Toast.LENGTH_SHORT)
                                                    .show();
                                                showLaterButton();
                                            }
                                        });
                                }
                            });
                        }
                        else
                        {
                            // A zero return only means the request went out; the flow finishes
                            // when mCreatePasswordListener receives the device's reply, a failure
                            // or a timeout.
                            GlobalApplication
                                .getInstance()
                                .getUIHandler()
                                .addDelegateToMap(
                                    BC_CMD_E.E_BC_CMD_FORCE_PASSWORD, mCreatePasswordListener);
                        }
                    }
                });
            }
        }

    }

    /**
     * Handles the "later" action: it leaves without setting a password, and where it goes depends
     * on the device type and whether the device is open.
     */
    public class RightButtonClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // Hides the keyboard before leaving so it does not stay over the next fragment.
            hideSoftInput();

            Device editDevice = GlobalAppManager.getInstance().getEditDevice();
            if (editDevice.isBatteryDevice())
            {
                if ("CARD".equals(editDevice.getUidType()))
                {
                    ArgusBatteryWizardFragment addBatteryDeviceFragment =
                        new ArgusBatteryWizardFragment();
                    Bundle argument = new Bundle();
                    // The two wizard flags are opposites: an open device gets IS_GO_TO_PREVIEW_KEY
                    // true and IS_TOAST_ADD_SUCCESS_KEY false, and a closed device gets false and
                    // true.
                    argument.putBoolean("IS_GO_TO_PREVIEW_KEY", editDevice.isDeviceOpen());
                    argument.putBoolean("IS_TOAST_ADD_SUCCESS_KEY",
                                        !editDevice.isDeviceOpen());
                    addBatteryDeviceFragment.setArguments(argument);
                    goToSubFragment(addBatteryDeviceFragment,
                                    addBatteryDeviceFragment.getClass().getName());
                }
                else if ("QR".equals(editDevice.getUidType()))
                {
                    KeenBatteryWizardFragment addBatteryDeviceFragment =
                        new KeenBatteryWizardFragment();
                    Bundle argument = new Bundle();
                    argument.putBoolean("IS_GO_TO_PREVIEW_KEY", editDevice.isDeviceOpen());
                    argument.putBoolean("IS_TOAST_ADD_SUCCESS_KEY",
                                        !editDevice.isDeviceOpen());
                    addBatteryDeviceFragment.setArguments(argument);
                    goToSubFragment(addBatteryDeviceFragment,
                                    addBatteryDeviceFragment.getClass().getName());
                }
            }
            else
            {
                // An open non-battery device goes to preview with only its channels selected, the
                // same steps as after a successful reply. A closed device only shows the
                // add-success message and returns to the bottom fragment.
                if (editDevice.isDeviceOpen())
                {
                    GlobalApplication.getInstance().setLoginType(GlobalApplication.PREVIEW_LOGIN_TYPE_PREVIEW);
                    GlobalAppManager.getInstance().setAllChannelsNotSel();
                    for (Channel channel : editDevice.getChannelList())
                    {
                        channel.setIsSelected(Channel.IS_SELECTED);
                    }
                    GlobalAppManager.getInstance().updateDBAllChannels();
                    backToBottomFragment();
                    ((MainActivity)mActivity).gotoPreviewFragment();
                }
                else
                {
                    Toast.makeText(mActivity, R.string.add_device_page_add_device_success,
                                   Toast.LENGTH_SHORT).show();
                    backToBottomFragment();
                }
            }
        }

    }
}
