/*
 * Hosts the RF detector schedule page and saves the edit device's RF detector settings to the
 * remote device when the navigation bar's right button is pressed. onCreateView reads the argument
 * flag and takes the current and edit devices from GlobalAppManager; onActivityCreated then finds
 * the page layout, makes this fragment its delegate and wires the right button. setRfInfo checks
 * permission, sends the settings from the device thread, and on a success reply stores a clone of
 * the edited detector in the selected device and writes it to the database. Copy requests from the
 * layout open the copy-to page for the chosen day.
 */
package com.android.bc.remoteConfig;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.BCFragment;
import com.android.bc.deviceconfig.RemoteScheduleItemControl;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;
import com.android.bc.sdkdata.remoteConfig.RF.RFDetector;

import java.util.ArrayList;

public class HasRightBtnRFScheduleFragment extends BCFragment implements RFSchedulePageLayout.RfSchedulePageDelegate {
    private static final String TAG = "HasRightBtnRFScheduleFragment";

    private RFSchedulePageLayout mRFSchedulePageLayout;
    protected Button mRightButton;

    protected Device mSelGlobalDevice;
    protected Device mEditDevice;
    /**
     * If reading the argument throws, for example when getArguments() returns null, it falls back
     * to true; a bundle without the key gives false.
     */
    private Boolean mIsWantToGetInfo = true;
    private ArrayList<RemoteScheduleItemControl> mScheduleItems = new ArrayList<RemoteScheduleItemControl>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // getArguments() may be null here, which throws and is caught below.
            mIsWantToGetInfo = getArguments().getBoolean("KEY_IS_WANT_TO_GET_INFO");
        } catch (Exception e) {
            mIsWantToGetInfo = true;
        }
        mSelGlobalDevice = GlobalAppManager.getInstance().getCurrentGlDevice();
        mEditDevice = GlobalAppManager.getInstance().getEditDevice();
        return inflater.inflate(R.layout.remote_rf_schedule_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // After the fragment becomes visible again, the list refresh runs 50 ms later on the
            // UI handler; a missing layout is only logged.
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRFSchedulePageLayout != null) {
                        mRFSchedulePageLayout.refreshListView();
                    } else {
                        Log.e(TAG, "(onHiddenChanged) --- mRFSchedulePageLayout null");
                    }
                }
            }, 50);
        }
    }

    public void findViews() {
        // Looks the layout up in the activity, so it has to run after onActivityCreated, where it
        // is called.
        mRFSchedulePageLayout = (RFSchedulePageLayout) mActivity.findViewById(R.id.remote_config_rf_schedule_page);
        mRFSchedulePageLayout.setRfSchedulePageDelegate(this);
        mRightButton = mRFSchedulePageLayout.getNavigationBar().getRightButton();
        mRightButton.setVisibility(View.VISIBLE);
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRfInfo();
            }
        });
    }

    public void gotoCopyToFragment(int selIndex) {
        DeviceConfigRemoteScheduleCopyToFragment channelFragment = new DeviceConfigRemoteScheduleCopyToFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("DayIndex", selIndex);
        // The day index and schedule type are passed to the copy-to page as arguments.
        bundle.putInt("SCHEDULE_TYPE", 1);
        channelFragment.setArguments(bundle);
        goToSubFragment(channelFragment, DeviceConfigRemoteScheduleCopyToFragment.class.getName());
    }

    public int getSelDayItemIndex() {
        // Returns the index of the first item whose left side is selected, or -1 when none is.
        for (int i = 0; i < mScheduleItems.size(); i++) {
            if (mScheduleItems.get(i).getIsLeftSel()) {
                return i;
            }
        }
        return -1;
    }

    public Channel getTmpChannel(){
        return GlobalAppManager.getInstance().getEditChannel();
    }

    public static String getClassName() {
        return HasRightBtnRFScheduleFragment.class.getSimpleName();
    }

    @Override
    public void leftButtonClick(View view) {
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // The back press is consumed while the progress bar is visible, so the page cannot be left
        // during a save.
        if (mDescriptionProgressBar != null && mDescriptionProgressBar.getVisibility() == View.VISIBLE) {
            return true;
        }
        // The fragment goes back first, and then the base class result is returned.
        backToLastFragment();
        return super.onBackPressed();
    }

    @Override
    public void copyButtonClick(int index) {
        gotoCopyToFragment(index);
    }

    public void setRfInfo() {
        if (mEditDevice == null || mSelGlobalDevice == null) {
            Log.e(TAG, "null == mEditDevice || null == mSelGlobalDevice");
            return;
        }

        // Check the permission is good or not.
        if (!mSelGlobalDevice.getHasAdminPermission()) {
            Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
            return;
        }

        // The early null check avoids showing the progress bar when there is nothing to send.
        final RFDetector editData = mEditDevice.getRFDetector();
        if(editData == null) {
            Log.e(TAG, "(setEncodeInfo) --- editData is null");
            return;
        }
        final BC_CMD_E bcCmdE = BC_CMD_E.E_BC_CMD_SET_RF_CFG;
        mDescriptionProgressBar.showWithContent(R.string.common_setting_info);
        mSelGlobalDevice.postRunnableInDeviceThread(new Runnable() {
            @Override
            public void run() {
                if (!openDeviceAndRefreshUIBeforeSet(mSelGlobalDevice)) {
                    return;
                }
                // The detector is read again on the device thread, and every field of the request
                // comes from this object.
                RFDetector tempRfDetector = mEditDevice.getRFDetector();
                int ret = mSelGlobalDevice.remoteSetRfAlarmCfgJni(tempRfDetector.isCopyTo(), tempRfDetector.getRfId(), tempRfDetector.getIsEnable(), tempRfDetector.getInvalid()
                        , tempRfDetector.getIsAudioWarning(), tempRfDetector.getIsSendPush(), tempRfDetector.getIsSendEmail(), tempRfDetector.getIsRecord(), tempRfDetector.getTimeTable(), tempRfDetector.getSensitivityMode());
                // A nonzero return means the request was not sent, so no reply delegate is
                // registered.
                if (ret != 0) {
                    showFailAndHideProgress();
                    return;
                }
                GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmdE, new ICallbackDelegate() {
                    @Override
                    public void successCallback(Object userData, int msgParam) {
                        mDescriptionProgressBar.hideAfterMinimumTime();
                        // The selected device receives a clone, so it does not share the edit
                        // device's object, and the database flag mirrors the detector's enable
                        // state.
                        final RFDetector updateData = (RFDetector) mEditDevice.getRFDetector().clone();
                        mSelGlobalDevice.setRFDetector(updateData);
                        mSelGlobalDevice.getDBDeviceInfo().setIsRfAlarmOpen(updateData.getIsEnable());
                        GlobalAppManager.getInstance().updateDeviceInDB(mSelGlobalDevice);

                    }

                    @Override
                    public void failCallback(Object userData, int msgParam) {
                        showFailAndHideProgress();
                    }

                    @Override
                    public void timeoutCallback(Object userData, int msgParam) {
                        showFailAndHideProgress();
                    }
                });

            }
        });
    }


    /**
     * Opens the device and returns true only when its state is OPEN_SUCCEED. It is called from the
     * device thread, so on failure the progress bar is hidden and the login toast is shown through
     * the UI handler. A null device returns false with no UI change.
     */
    protected boolean openDeviceAndRefreshUIBeforeSet(Device device) {
        if (device == null) {
            Log.e(TAG, "(openDeviceBeforeSendCmd) ---device is null");
            return false;
        } else {
            device.openDevice();
        }

        if (device.getDeviceState() != BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // If login failed at this time, we need to hide the loading bar and show a toast to alert the user.
                    mDescriptionProgressBar.hideImmediately();
                    Toast.makeText(mActivity, R.string.devices_page_device_status_login_failed, Toast.LENGTH_LONG).show();
                }
            });

            return false;
        }

        return true;
    }
}
