/*
 * Shows and edits a device's general record settings: overwrite, pre-record, post-record time and
 * pack duration. On entry it may ask the device for its current settings. Toggles and the two sub
 * pages change only the record of GlobalAppManager's edit device, and the right button sends those
 * values to the matching device in the device list. Each get or set runs as a message on the
 * device thread, then waits for the device's reply through a UI handler delegate. The result shows
 * on the UI thread as a refreshed list or a toast.
 */
package com.android.bc.remoteConfig;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.BCFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.info.InfoManager;
import com.android.bc.sdkdata.remoteConfig.record.Record;

public class RecordPageFragment extends BCFragment implements
        RecordPageLayout.RecordPageDelegate {

    private static final String TAG = "DeviceConfigRemteRecordFragment";

    protected Button mLeftButton;
    protected Button mRightButton;
    private RecordPageLayout mRecordPageLayout;
    private RelativeLayout mNavigationLayout;
    private BaseCancelProgressbar mCancelProgressbar;
    /**
     * Whether to read the settings from the device on entry; true unless the arguments say
     * otherwise.
     */
    private Boolean mIsWantToGetInfo = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try{
            // Arguments without this key give false, so no read happens; absent arguments make
            // getArguments() return null, and the catch keeps the default true.
            mIsWantToGetInfo = getArguments().getBoolean("KEY_IS_WANT_TO_GET_INFO");
        }catch(Exception ex){
            mIsWantToGetInfo = true;
        }
        return inflater.inflate(R.layout.remote_config_record_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through mActivity, so the lookup waits until the activity is created
        // rather than running in onCreateView.
        findViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page is shown again after a sub page such as the post-record page has changed
        // the edit device, the list is redrawn 50 ms later so it shows the new values.
        if (!hidden) {
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecordPageLayout != null) {
                        mRecordPageLayout.refreshListView();
                    } else {
                        Log.e(TAG, "(onHiddenChanged) --- mRecordPageLayout null");
                    }
                }
            }, 50);
        }
    }

    public void findViews() {
        mRecordPageLayout = (RecordPageLayout) mActivity.findViewById(R.id.remote_config_record_page);
        // The layout reports toggles, sub page taps and button clicks back to this fragment
        // through RecordPageDelegate.
        mRecordPageLayout.setRecordPageDelegate(this);

        mLeftButton = mRecordPageLayout.getNavigationBar().getLeftButton();
        mRightButton = mRecordPageLayout.getNavigationBar().getRightButton();
        mCancelProgressbar = mRecordPageLayout.getCancelProgressBar();

        initViews();
    }

    public void initViews() {
        if(mIsWantToGetInfo){
            mCancelProgressbar.setVisibility(View.VISIBLE);
            mCancelProgressbar.setProgressBarDesText(R.string.recording_page_get_recording_info);
            // The save button stays hidden until a read succeeds, so settings that were never read
            // cannot be sent.
            mRightButton.setVisibility(View.INVISIBLE);
            Device tmpDevice = GlobalAppManager.getInstance().getEditDevice();
            Channel tmpChannel = GlobalAppManager.getInstance().getEditChannel();
            if (tmpDevice != null && tmpChannel != null) {
                // The message carries the device-list instance for this ID, not the edit device,
                // which later becomes a clone.
                Device mDeviceOfDeviceList = GlobalAppManager.getInstance().getDeviceByDeviceID(tmpDevice.getDeviceId());
                if (mDeviceOfDeviceList == null) {
                    Log.e(TAG, "device is null!");
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("COMMAND_DATA_DEVICE_KEY", mDeviceOfDeviceList);
                    // request the record info from the device
                    sendDeviceMes(mBundle, 60005, mDeviceOfDeviceList);
                }
            }
        }
    }

    /**
     * Called from the reply delegate or directly with a local error code. 0 shows the save button
     * and refreshes the list, -1 toasts the read-failed text, and any other code, such as 66 when
     * the device will not open, toasts InfoManager's text for that code.
     */
    public void UIAfterGetRecordInfo(final int errorCode) {

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mCancelProgressbar.setVisibility(View.INVISIBLE);
                if (errorCode == 0) {
                    Device newDevice = getTmpDevice();
                    if (newDevice != null) {
                        mRightButton.setVisibility(View.VISIBLE);
                        // The edit device is replaced by a clone of the device-list device, which
                        // by now holds the fetched settings; later toggles and sub pages edit this
                        // clone.
                        Device clonedDevice = (Device) GlobalAppManager.getInstance().getDeviceByDeviceID(newDevice.getDeviceId()).clone();
                        GlobalAppManager.getInstance().setEditDevice(clonedDevice);
                        mRecordPageLayout.refreshListView();
                    }
                }
                else if (-1 == errorCode) {
                    String desError = mActivity.getResources().getString(R.string.recording_page_get_recording_info_failed);
                    Toast.makeText(mActivity, desError, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Runs on the device thread. Returns 0 when the set command was sent and 66 when the device
     * cannot be opened. Returns -1 when the bundle has no device, the SDK call returns nonzero or
     * anything throws. Missing keys read as false or 0.
     */
    public int handleRecordInfoSet(Bundle mBundle) {

        int result = -1;

        try{
            Device device = (Device) mBundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
            Boolean isOverWrite = mBundle.getBoolean("ISOVER");
            Boolean isPreRecord = mBundle.getBoolean("ISPRE_RECORD");
            int postRecord = mBundle.getInt("POST_RECORD");
            int packDuration = mBundle.getInt("PACK_DURATION");

            if (device != null) {

                // Opens the device on demand; the second check decides whether that worked.
                if(!device.isDeviceOpen()) {
                    device.openDevice();
                }

                // open failed!
                if (!device.isDeviceOpen()) {
                    result = 66;
                } else {
                    if (0 == device.remoteSetRecordGenConfigSDK(isOverWrite, packDuration, postRecord, isPreRecord)) {
                        result = 0;
                    }
                }
            }
        }catch (Exception ex){
            result = -1;
        }
        return result;
    }

    /**
     * Hides the progress bar. 0 means saved and shows nothing more, -1 shows the set-failed text,
     * and any other code shows InfoManager's text for it.
     */
    public void uiAfterRecordInfoSet(final int errorCode) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.INVISIBLE);
                if (-1 == errorCode) {
                    String desError = mActivity.getResources().getString(R.string.recording_page_set_recording_info_failed);
                    Toast.makeText(mActivity, desError, Toast.LENGTH_LONG).show();
                } else if (errorCode != 0) {
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Only a command that was sent waits for the device's reply; an error from sending is shown at
     * once.
     */
    public void mesRecordInfoSet(Bundle mBundle) {
        int errorCode = handleRecordInfoSet(mBundle);
        if (0 == errorCode) {
            waitForRecordReply(BC_CMD_E.E_BC_CMD_SET_ADVRECORD);
            return;
        }
        uiAfterRecordInfoSet(errorCode);
    }

    public void backToConfigFragment() {
        backToLastFragment();
    }

    public void gotoRecordDuraFragment() {
        RecordDurationFragment recordDuraFrag = new RecordDurationFragment();
        goToSubFragment(recordDuraFrag, RecordDurationFragment.class.getName());
    }

    public void gotoRecordPosFragment() {
        RecordPostFragment recordPosFrag = new RecordPostFragment();
        goToSubFragment(recordPosFrag, RecordPostFragment.class.getName());
    }

    /**
     * With a null device or bundle it returns without sending, and no later UI call follows.
     */
    public void sendDeviceMes(final Bundle bundle, final int commandMes, Device device) {
        if (device == null || bundle == null) {
            return;
        }

        // 60005 gets and 60006 sets the record settings, on the device thread.
        bundle.putInt("DEVICE_COMMAND_KEY", commandMes);
        // Device calls run on the device's own thread, off the UI thread; results come back
        // through posts to mUIHandler.
        device.postRunnableInDeviceThread(new Runnable() {
            @Override
            public void run() {
                if (60005 == commandMes) {
                    mesGetRecordInfo(bundle);
                } else {
                    mesRecordInfoSet(bundle);
                }
            }
        });
    }

    /**
     * Waits for the device's reply to a sent get or set; 0 is success, -1 a failure or timeout.
     * A set that succeeds makes the edited settings the device's own.
     */
    private void waitForRecordReply(final BC_CMD_E bcCmd) {
        GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate() {
            @Override
            public void successCallback(Object obj, int ret) {
                // A get reply needs no copying, because the read settings reach the edit device
                // when UIAfterGetRecordInfo clones the device-list device.
                if (BC_CMD_E.E_BC_CMD_GET_ADVRECORD == bcCmd) {
                    UIAfterGetRecordInfo(0);
                    return;
                }

                Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(getTmpDevice().getDeviceId());
                if (null != device) {
                    device.getDeviceRemoteManager().setRecord((Record) getTmpDevice().getDeviceRemoteManager().getRecord().clone());
                }
                uiAfterRecordInfoSet(0);
            }

            @Override
            public void failCallback(Object obj, int ret) {
                timeoutCallback(obj, ret);
            }

            @Override
            public void timeoutCallback(Object obj, int ret) {
                if (BC_CMD_E.E_BC_CMD_GET_ADVRECORD == bcCmd) {
                    UIAfterGetRecordInfo(-1);
                } else {
                    uiAfterRecordInfoSet(-1);
                }
            }
        });
    }

    /**
     * The edit device held by GlobalAppManager; the record rows and the save read it, and sub
     * pages write to it.
     */
    public Device getTmpDevice() {
        return GlobalAppManager.getInstance().getEditDevice();
    }

    public static String getClassName() {
        return "DeviceConfigRemteRecordFragment";
    }


    /**
     * Device-thread half of a read: an error goes to the UI at once, and a sent request waits for
     * the GET_ADVRECORD reply. A null bundle does nothing.
     */
    void mesGetRecordInfo(Bundle bundle) {
        if (bundle != null) {
            int errorCode = handleGetRecordInfo(bundle);
            if (0 == errorCode) {
                waitForRecordReply(BC_CMD_E.E_BC_CMD_GET_ADVRECORD);
                return;
            }
            UIAfterGetRecordInfo(errorCode);
        }
    }

    /**
     * Like handleRecordInfoSet but for the read and without a catch: returns 0 when sent, 66 when
     * the device will not open, and -1 otherwise.
     */
    int handleGetRecordInfo(Bundle bundle) {
        int result = -1;

        Device device = (Device) bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
        if (device != null) {
            if (!device.isDeviceOpen()) {
                device.openDevice();
            }
            if (!device.isDeviceOpen()) {
                result = 66;
            } else {
                if (0 == device.remoteGetRecordInfoFromSDK()) {
                    result = 0;
                }
            }
        }
        return result;
    }

    @Override
    public void leftButtonClick() {
        backToConfigFragment();
    }

    @Override
    public boolean onBackPressed() {
        leftButtonClick();
        // The back key returns to the previous page like the left button; returning true marks the
        // key as handled.
        return true;
    }

    @Override
    public void rightButtonClick() {
        hideSoftInput();
        Device editDevice = getTmpDevice();
        if (editDevice != null) {
            Device device = GlobalAppManager.getInstance()
                    .getDeviceByDeviceID(editDevice.getDeviceId());
            if (device != null) {
                // Only an admin may change record settings; anyone else gets a short toast and
                // nothing is sent.
                if (!device.getIsHasAdminPermission()) {
                    Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgressBarDesText(R.string.recording_page_set_recording_info);
                Bundle mBundle = new Bundle();
                // The bundle pairs the device-list device, which receives the set, with the values
                // read from the edit device's record.
                mBundle.putParcelable("COMMAND_DATA_DEVICE_KEY", device);
                mBundle.putBoolean("ISOVER", editDevice.getDeviceRemoteManager().getRecord().getIsOverWrite());
                mBundle.putBoolean("ISPRE_RECORD", editDevice.getDeviceRemoteManager().getRecord().getIsPreRecord());
                mBundle.putInt("POST_RECORD", editDevice.getDeviceRemoteManager().getRecord().getPostRecord());
                mBundle.putInt("PACK_DURATION", editDevice.getDeviceRemoteManager().getRecord().getRecordDur());
                // send the edited record info to the device
                sendDeviceMes(mBundle, 60006, editDevice);
            }
        }
    }

    @Override
    public void cancelProgressBar() {
        // Hides the read progress bar; the request already sent is not withdrawn.
        mCancelProgressbar.setVisibility(View.GONE);
    }

    @Override
    public void overWriteItemClick() {
        Device editDevice = getTmpDevice();
        if (editDevice != null) {
            // Flips overwrite on the edit device only; nothing reaches the device until the save
            // button is pressed.
            if (editDevice.getDeviceRemoteManager().getRecord().getIsOverWrite()) {
                editDevice.getDeviceRemoteManager().getRecord().setIsOverWrite(false);
            } else {
                editDevice.getDeviceRemoteManager().getRecord().setIsOverWrite(true);
            }
            mRecordPageLayout.refreshListView();
        }
    }

    @Override
    public void preRecordItemClick() {
        Device editDevice = getTmpDevice();
        if (editDevice != null) {
            // Pre-record is flipped the same way, on the edit device only.
            if (editDevice.getDeviceRemoteManager().getRecord().getIsPreRecord()) {
                editDevice.getDeviceRemoteManager().getRecord().setIsPreRecord(false);
            } else {
                editDevice.getDeviceRemoteManager().getRecord().setIsPreRecord(true);
            }
            mRecordPageLayout.refreshListView();
        }
    }

    @Override
    public void postRecordItemClick() {
        // The post-record time is picked on its own page, which writes it into the edit device's
        // record.
        gotoRecordPosFragment();
    }

    @Override
    public void packDurationItemClick() {
        // The pack duration is likewise picked on a sub page that edits the edit device's record.
        gotoRecordDuraFragment();
    }
}
