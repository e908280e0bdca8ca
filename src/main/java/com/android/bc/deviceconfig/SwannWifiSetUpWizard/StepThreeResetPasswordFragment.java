/*
 * Runs the wizard step that sets a new password and name on the currently selected device. Views
 * are looked up from the host activity once it is created, and then listeners are attached to the
 * next, skip and show-password controls. On next, the input is checked locally. The device is then
 * opened on its own handler and asked to change its password. The result comes back through a
 * delegate registered with the global UI handler under the force-password command: on success it
 * saves the name and password and moves to the done step, and on failure it brings the buttons
 * back for a retry. onDestroy removes that delegate.
 */
package com.android.bc.deviceconfig.SwannWifiSetUpWizard;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.BCClearEditView;
import com.android.bc.component.BCFragment;
import com.android.bc.component.SwannWifiSetUpWizardIndicator;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;
import com.android.bc.util.Utility;

@SuppressWarnings("ALL")
public class StepThreeResetPasswordFragment extends BCFragment {

    private static final String TAG = "StepThreeResetPasswordFragment";

    private BCClearEditView mNewPasswordEditText;
    private BCClearEditView mConfirmPasswordEditText;
    private BCClearEditView mNameCameraEditText;
    private Button mNextButton;
    private ImageView mShowPasswordImage;
    private ImageView mPasswordEye;
    private SwannWifiSetUpWizardIndicator mSetUpWizardComponent;
    /**
     * Taken once in findViews. The force-password callbacks compare the object they receive
     * against this reference by identity.
     */
    private Device mSelGlobalDevice;
    private Button mSkipButton;
    private RelativeLayout mLoadingLayout;

    @Override
    public View onCreateView(LayoutInflater Inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is not used for lookups. findViews searches mActivity instead, so it
        // can only run once this layout is attached, which is why it is called from
        // onActivityCreated.
        return Inflater.inflate(R.layout.wizard_change_password_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before setListener, because setListener dereferences the buttons and image that
        // findViews assigns.
        findViews();
        setListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the force-password delegate by command key, including the one
        // changePasswordClick may have registered.
        GlobalApplication.getInstance().getUIHandler()
                .removeDelegateFromMap(BC_CMD_E.E_BC_CMD_FORCE_PASSWORD);
    }

    private void setListener() {

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePasswordClick();
            }
        });
        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip goes straight to the done step without changing the password or saving the
                // name.
                StepFourDoneFragment stepFourDoneFragment = new StepFourDoneFragment();
                goToSubFragment(stepFourDoneFragment);

            }
        });

        mPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selected state first and then reads it. When selected, both password
                // fields show plain text; otherwise both are masked.
                mPasswordEye.setSelected(!mPasswordEye.isSelected());
                if (mPasswordEye.isSelected()) {
                    mConfirmPasswordEditText.setTransformationMethod(null);
                    mNewPasswordEditText.setTransformationMethod(null);
                } else {
                    mConfirmPasswordEditText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    mNewPasswordEditText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Puts the cursor at the end of each field after the display mode changes.
                mConfirmPasswordEditText.setSelection(mConfirmPasswordEditText.getText().length());
                mNewPasswordEditText.setSelection(mNewPasswordEditText.getText().length());
            }

        });
    }

    private void findViews() {
        mNextButton = (Button) mActivity.findViewById(R.id.change_password_next_button);
        mSetUpWizardComponent = (SwannWifiSetUpWizardIndicator) mActivity.findViewById(R.id.change_password_indicator_layout);
        // Marks step 3 on the wizard indicator.
        mSetUpWizardComponent.showStep(3);
        mNewPasswordEditText = (BCClearEditView) mActivity.findViewById(R.id.new_password);
        mConfirmPasswordEditText = (BCClearEditView) mActivity.findViewById(R.id
                .confirm_password);
        mNameCameraEditText = (BCClearEditView) mActivity.findViewById(R.id
                .name_your_camera);
        // Typed or pasted camera names are cut to 16 characters.
        mNameCameraEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        mConfirmPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mNewPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The 31-character cap matches the upper limit in changePasswordClick, so that length
        // error is only a second check.
        mNewPasswordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(31)});
        mConfirmPasswordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(31)});
        mShowPasswordImage = (ImageView) mActivity.findViewById(R.id
                .show_password_image);
        // Can be null. In that case changePasswordClick logs an error and does nothing at all,
        // with no toast shown.
        mSelGlobalDevice = GlobalAppManager.getInstance().getCurrentGlDevice();
        mSkipButton = (Button) mActivity.findViewById(R.id.skip_button);
        // Uses the same view id as mShowPasswordImage, so both fields refer to one view.
        mPasswordEye = (ImageView) mActivity.findViewById(R.id
                .show_password_image);
    }


    /**
     * Change password click.
     */
    private void changePasswordClick() {
        // Passwords are taken untrimmed, but the name is trimmed. A name made only of spaces
        // therefore counts as blank.
        final String newPassword = mNewPasswordEditText.getText().toString();
        final String confirmPassword = mConfirmPasswordEditText.getText().toString();
        final String name = mNameCameraEditText.getText().toString().trim();

        if (mSelGlobalDevice == null) {
            Log.e(TAG, "(changePasswordClick) --- mSelGlobalDevice == glDevice");
            return;
        }
        // Checks run in this order and show only the first error. For example, a name of "Cam"
        // with passwords "abc" and "abc" passes the match check, then fails at length 3 < 6.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mActivity, R.string.setup_wizard_create_password_page_name_camera_not_blank, Toast.LENGTH_SHORT)
                    .show();
        } else if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(mActivity, R.string
                    .remote_config_modify_password_page_password_same_error, Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (newPassword.length() < 6) {
                Toast.makeText(mActivity,
                        R.string.device_password_dialog_err_at_least_6, Toast.LENGTH_SHORT).show();
            } else if (newPassword.length() > 31) {
                Toast.makeText(mActivity,
                        R.string.device_password_dialog_err_no_more_than_31, Toast.LENGTH_SHORT).show();
            } else {
                // Both buttons are hidden while the request runs, so the form cannot be submitted
                // twice. showFailButtons makes them visible again.
                mSkipButton.setVisibility(View.GONE);
                mNextButton.setVisibility(View.GONE);
                mDescriptionProgressBar.showWithContent(R.string.remote_config_create_password_page_creating_password);

                // Opening the device and modifying the password run on the device's handler rather
                // than the UI thread. That is why showFailButtons posts its view changes to
                // mUIHandler.
                mSelGlobalDevice.getDeviceHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        mSelGlobalDevice.openDevice();
                        // The password change is attempted only if opening succeeds. Any other
                        // state shows the login-failed message and offers a retry.
                        if (mSelGlobalDevice.getDeviceState() == BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED) {
                            String newPasswordString = newPassword;
                            // A nonzero return fails at once. Zero leads to waiting for the
                            // asynchronous force-password result registered below.
                            final int iRet = mSelGlobalDevice.remoteModifyDevicePassword(newPasswordString);
                            if (iRet != 0) {
                                // Cannot modify the password
                                showFailAndHideProgress(R.string.remote_config_create_password_page_create_password_failed);
                                showFailButtons();
                            } else {
                                // Wait for the force-password result before saving the new settings.
                                GlobalApplication.getInstance().getUIHandler()
                                        .addDelegateToMapWithClear(BC_CMD_E
                                                .E_BC_CMD_FORCE_PASSWORD, new ICallbackDelegate() {

                                    @Override
                                    public void successCallback(Object delegateObject,
                                                                int paramsIntValue) {
                                        // Ignores results for any device object other than the one
                                        // captured in findViews.
                                        if (delegateObject == mSelGlobalDevice) {
                                            if (null == mSelGlobalDevice) {
                                                Log.e(TAG, "(initChannelViews) --- null == editDevice" +
                                                        " || null == glDevice");
                                            } else {
                                                // Closes the device session and records its id for
                                                // the device list before saving anything.
                                                mSelGlobalDevice.closeDeviceInDeviceHandler();
                                                GlobalApplication.getInstance()
                                                        .setDeviceIDToLocateInListView(mSelGlobalDevice.getDeviceId());
                                                mDescriptionProgressBar.hideImmediately();
                                                // The stored password and name change only on this
                                                // path. modifyDeviceInDBAndSDK then persists the
                                                // updated device.
                                                mSelGlobalDevice.setPassword(newPassword);
                                                mSelGlobalDevice.setDeviceName(name);
                                                GlobalAppManager.getInstance()
                                                        .modifyDeviceInDBAndSDK(mSelGlobalDevice);

                                                StepFourDoneFragment stepFourDoneFragment = new StepFourDoneFragment();
                                                goToSubFragment(stepFourDoneFragment);
                                            }
                                        }
                                    }

                                    @Override
                                    public void failCallback(Object delegateObject,
                                                             int paramsIntValue) {
                                        // Ignores failures reported for other devices, the same
                                        // identity check as the success path.
                                        if (delegateObject == mSelGlobalDevice) {
                                            showFailAndHideProgress(Utility.getResString(R.string.remote_config_create_password_page_create_password_failed));
                                            showFailButtons();
                                        }
                                    }

                                    @Override
                                    public void timeoutCallback(Object delegateObject,
                                                                int paramsIntValue) {
                                        // A timeout is handled exactly like success, so the new
                                        // password and name are saved and the wizard moves on.
                                        successCallback(delegateObject, paramsIntValue);
                                    }
                                });
                            }
                        } else {
                            showFailAndHideProgress(R.string.devices_page_device_status_login_failed);
                            showFailButtons();
                        }
                    }
                });
            }
        }
    }

    /**
     * Shared by the failure paths: a nonzero modify result, a failed open and the fail callback.
     */
    private void showFailButtons() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Relabels next as retry. Clicking it runs changePasswordClick again with whatever
                // is in the fields at that moment.
                mNextButton.setText(R.string.setup_wizard_retry);
                mSkipButton.setVisibility(View.VISIBLE);
                mNextButton.setVisibility(View.VISIBLE);
            }
        });
    }

}
