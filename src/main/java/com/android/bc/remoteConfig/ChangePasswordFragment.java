/*
 * Shows a form for the old, new and confirmation passwords and sends the new password to the
 * selected device. When the device's current password equals its default password, the page uses
 * "create" wording and skips the old-password check. Otherwise it uses "modify" wording.
 * changePasswordAction validates the input, shows progress and calls modifyDevicePassword. That
 * method opens the device on the device's handler, requests the change and registers
 * mChangePasswordListener with the UI handler under the force-password command. The listener
 * leaves the page on success or timeout and shows a toast on failure. It is removed from the UI
 * handler when the fragment is destroyed.
 */
package com.android.bc.remoteConfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.devicemanager.RemoteChangePasswordData;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.util.Utility;

public class ChangePasswordFragment extends BaseRemoteLoadFragment{

    private static final String TAG = "ChangePasswordFragment";

    private ListView mListView;
    private ChangePasswordAdapter mChangePasswordAdapter;
    private Button mChangePWButton;
    private TextView mChangePWHint;

    @Override
    protected boolean onFragmentHiddenChanged(boolean hidden) {
        return false;
    }

    @Override
    protected int getContainerLayoutRes() {
        return R.layout.change_password_content;
    }

    @Override
    protected void findContainerChildViews() {
        mListView = mActivity.findViewById(R.id.change_password_listview);
        mChangePasswordAdapter = new ChangePasswordAdapter(mActivity);
        // The adapter starts with empty strings in all three fields, so backToLastFragment treats
        // the form as unedited until the user types something.
        RemoteChangePasswordData passwordData = new RemoteChangePasswordData("","","",false);
        mChangePasswordAdapter.setPasswordData(passwordData);
        mChangePasswordAdapter.setRemoteBaseDelegate(new RequestFocusAfterDescendantsImplement());
        mChangePWButton = mActivity.findViewById(R.id.change_password_button);
        mChangePWHint = mActivity.findViewById(R.id.change_password_hint);
        mListView.setAdapter(mChangePasswordAdapter);
        mListView.setDivider(null);

        // Create mode applies only when the current password still equals the default. If
        // mSelGlobalDevice is null, the modify wording is shown and the hint is hidden.
        if (mSelGlobalDevice!=null && mSelGlobalDevice.getDefaultPassword().equals(mSelGlobalDevice.getPassword())) {
            mChangePWButton.setText(R.string.remote_config_create_password_page_create_button);
            mChangePWHint.setText(R.string.remote_config_create_password_page_create_tip);
        } else {
            mChangePWButton.setText(R.string.remote_config_modify_password_page_modify_button);
            mChangePWHint.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getTitleTextRes() {
        int titleRes;
        // Compares mEditDevice's password with mSelGlobalDevice's default. mSelGlobalDevice is
        // dereferenced without a null check, so it must be set whenever mEditDevice is non-null.
        if(mEditDevice != null && mSelGlobalDevice.getDefaultPassword().equals(mEditDevice.getPassword())){
            titleRes = R.string.remote_config_create_password_page_title;
        } else {
            titleRes = R.string.remote_config_modify_password_page_title;
        }
        return titleRes;
    }

    @Override
    protected void callGetDataOnEnterPage() {
        // Nothing is fetched from the device; the form starts empty, so the page is marked loaded
        // at once.
        setLoadMode(LOAD_SUCCESS_MODE);
    }

    @Override
    protected void refreshDataAndItems() {
        // Redraws the rows from the adapter's current password data.
        mChangePasswordAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onTitleRightButtonClick() {

    }

    @Override
    protected void removeUIHandlerCallbackOnDestroy() {
        // Removes the delegate that modifyDevicePassword registers, so a late result cannot reach
        // this fragment after it is destroyed.
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(mChangePasswordListener);
    }

    @Override
    public void backToLastFragment() {
        RemoteChangePasswordData remoteChangePasswordData = mChangePasswordAdapter.getPasswordData();
        if (remoteChangePasswordData==null) {
            Log.e(TAG, "(backToLastFragment) --- remoteChangePasswordData is null");
            return;
        }

        boolean isEdited;
        // Any non-empty field counts as an edit. For example, typing only a confirmation password
        // still brings up the save dialog.
        if (TextUtils.isEmpty(remoteChangePasswordData.getOldPassword()) &&
                TextUtils.isEmpty(remoteChangePasswordData.getNewPassword()) &&
                TextUtils.isEmpty(remoteChangePasswordData.getConfirmPassword())) {
            isEdited = false;
        } else {
            isEdited = true;
        }

        if (isEdited) {
            // "Yes" runs the same validation and submission as the button, so a validation error
            // keeps the user on the page. "No" discards the input and leaves.
            mSafeInfoDialog = new AlertDialog.Builder(mActivity)
                    .setTitle(getTitleTextRes())
                    .setMessage(R.string.remote_config_page_back_to_save_dialog_message)
                    .setPositiveButton(R.string.common_dialog_yes_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changePasswordAction();
                        }
                    })
                    .setNegativeButton(R.string.common_dialog_no_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideSoftInput();
                            // The qualified super call is needed inside the anonymous listener.
                            // Calling the overridden method instead would run this check again and
                            // reopen the dialog.
                            ChangePasswordFragment.super.backToLastFragment();
                        }
                    }).create();
            mSafeInfoDialog.show();

        } else {
            hideSoftInput();
            super.backToLastFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setListener() {
        super.setListener();

        mChangePWButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePasswordAction();
            }
        });
    }

    /**
     * Checks run in this order: old password (modify mode only), new equals confirm, then length.
     * The first failure shows a toast and returns before any progress is shown. For example, a new
     * password "abc12" of length 5 fails the at-least-6 check.
     */
    private void changePasswordAction() {
        hideSoftInput();
        if (mSelGlobalDevice == null) {
            Log.e(TAG, "(modifyPassword) --- is null");
            return;
        }
        // Reads the adapter's data object and its strings without null checks, unlike
        // backToLastFragment.
        RemoteChangePasswordData remoteChangePasswordData = mChangePasswordAdapter.getPasswordData();
        String oldPassword = remoteChangePasswordData.getOldPassword();
        String newPassword = remoteChangePasswordData.getNewPassword();
        String confirmPassword = remoteChangePasswordData.getConfirmPassword();
        // In create mode the old-password field is ignored. In modify mode it must equal the
        // password stored on the device object exactly.
        if (!mSelGlobalDevice.getDefaultPassword().equals(mSelGlobalDevice.getPassword()) &&
            !oldPassword.equals(mSelGlobalDevice.getPassword())) {
            Toast.makeText(mActivity, R.string.remote_config_modify_password_page_old_password_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(mActivity, R.string.remote_config_modify_password_page_password_same_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both bounds are inclusive: lengths 6 and 31 are accepted, while 5 and 32 are rejected.
        int lenNewPassword = newPassword.length();
        if (lenNewPassword < 6) {
            Toast.makeText(mActivity, R.string.device_password_dialog_err_at_least_6, Toast.LENGTH_SHORT).show();
            return;
        }
        if (lenNewPassword > 31) {
            Toast.makeText(mActivity, R.string.device_password_dialog_err_no_more_than_31, Toast.LENGTH_SHORT).show();
            return;
        }

        // Start set the new password
        if(mSelGlobalDevice.getDefaultPassword().equals(mSelGlobalDevice.getPassword())){
            // The progress text follows the same create/modify test as the button and title.
            mDescriptionProgressBar.setProgressBarDesText(R.string.remote_config_create_password_page_creating_password);
        } else {
            mDescriptionProgressBar.setProgressBarDesText(R.string.remote_config_modify_password_page_modifying_password);
        }
        mDescriptionProgressBar.setVisibility(View.VISIBLE);

        // The force-password command is the key the result listener is registered under.
        modifyDevicePassword(BC_CMD_E.E_BC_CMD_FORCE_PASSWORD, newPassword);
    }

    /**
     * Each callback acts only when the sender is the same object as mSelGlobalDevice, so results
     * for other devices are ignored.
     */
    ICallbackDelegate mChangePasswordListener = new ICallbackDelegate() {
        @Override
        public void successCallback(Object sender, int commandType) {
            if (sender == mSelGlobalDevice) {
                if (mSelGlobalDevice == null) {
                    Log.e(TAG, "(initChannelViews) --- null == editDevice || null == glDevice");
                    return;
                }

                // On success, closes the device, marks its ID for the device list to locate, and
                // returns with backToMoreFragment(2).
                mSelGlobalDevice.closeDeviceInDeviceHandler();
                mDescriptionProgressBar.hideImmediately();
                GlobalApplication.getInstance().setDeviceIDToLocateInListView(mSelGlobalDevice.getDeviceId());
                backToMoreFragment(2);
            }
        }

        @Override
        public void failCallback(Object sender, int commandType) {
            if (sender == mSelGlobalDevice) {
                // Progress is hidden before the null check, so the spinner is cleared even on the
                // early return.
                mDescriptionProgressBar.hideImmediately();
                if (mSelGlobalDevice == null) {
                    Log.e(TAG, "(initChannelViews) --- null == editDevice || null == glDevice");
                    return;
                }

                String failToastString;
                if (mSelGlobalDevice.getDefaultPassword().equals(mSelGlobalDevice.getPassword())){
                    failToastString = Utility.getResString(R.string.remote_config_create_password_page_create_password_failed);
                } else {
                    failToastString = Utility.getResString(R.string.remote_config_modify_password_page_modifying_password_failed);
                }

                Toast.makeText(mActivity, failToastString, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void timeoutCallback(Object sender, int commandType) {
            // A timeout is handled exactly like success: the device is closed and the page is
            // left.
            successCallback(sender, commandType);
        }
    };

    private void modifyDevicePassword(final BC_CMD_E bc_cmd_e, final String newPassword) {
        if (mSelGlobalDevice == null) {
            Log.e(TAG, "(initChannelViews) --- null == editDevice || null == glDevice");
            return;
        }

        // The failure text is chosen here, before posting, and captured as a final local for the
        // runnable.
        String failToastString;
        if (mSelGlobalDevice.getDefaultPassword().equals(mSelGlobalDevice.getPassword())){
            failToastString = Utility.getResString(R.string.remote_config_create_password_page_create_password_failed);
        } else {
            failToastString = Utility.getResString(R.string.remote_config_modify_password_page_modifying_password_failed);
        }
        final String failMessage = failToastString;

        // Opening the device and requesting the change run in sequence on the device's own
        // handler.
        mSelGlobalDevice.getDeviceHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean openRet = openDeviceAndRefreshUIBeforeSet(mSelGlobalDevice);
                // If opening fails, this method neither registers the listener nor shows a failure
                // message itself.
                if (openRet) {
                    int ret = mSelGlobalDevice.remoteModifyDevicePassword(newPassword);
                    // A non-zero return means the request failed immediately. On 0, the listener
                    // is registered so the device's reply arrives through mChangePasswordListener.
                    if (ret != 0) {
                        showFailAndHideProgress(failMessage);
                    } else {
                        GlobalApplication.getInstance().getUIHandler().addDelegateToMap(bc_cmd_e, mChangePasswordListener);
                    }
                }
            }
        });
    }

    /**
     * Delegate given to the adapter so it can switch whether the list or its row children receive
     * focus first.
     */
    public class RequestFocusAfterDescendantsImplement implements RemoteBaseAdapter.RemoteBaseDelegate{

        @Override
        public void requestFocusAfterDescendants() {
            if (mListView==null) {
                Log.e(TAG, "(requestFocusAfterDescendants) --- is null");
                return;
            }

            mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }

        @Override
        public void requestFocusBeforeDescendants() {
            if (mListView==null) {
                Log.e(TAG, "(requestFocusAfterDescendants) --- is null");
                return;
            }

            mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        }
    }
}
