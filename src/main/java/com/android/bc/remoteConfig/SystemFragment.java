/*
 * Shows the system info page of the device being edited and, when asked to, reads its version from
 * the device. onCreateView reads the fetch flag, and onActivityCreated wires the page through
 * findViews, shows the progress bar and posts the request to the device thread. On that thread,
 * mesGetSystemInfo opens the device, sends the version request and registers a delegate for the
 * reply. UIAfterGetSystemInfo then updates the page on the UI thread. A successful reply replaces
 * the edit device with a copy of the listed device, so the page shows the new version; onDestroy
 * drops the delegate.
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
import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.info.InfoManager;

public class SystemFragment extends BCFragment implements
        SystemInfoPageLayout.SystemInfoDelegate {

    private static final String TAG = "DeviceConfigSysInfoFragment";

    protected Button mLeftButton;
    protected Button mRightButton;
    private RelativeLayout mNavigationLayout;
    private SystemInfoPageLayout mSystemInfoPageLayout;
    private BaseCancelProgressbar mCancelProgressbar;
    /**
     * Whether to fetch the version on entry; defaults to true.
     */
    private Boolean mIsWantToGetInfo = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try{
            // With no arguments, getArguments() is null and the catch falls back to true.
            // Arguments that lack this key give false from Bundle.getBoolean, so no fetch is made.
            mIsWantToGetInfo = getArguments().getBoolean("KEY_IS_WANT_TO_GET_INFO");
        }catch (Exception ex){
            mIsWantToGetInfo = true;
        }
        return inflater.inflate(R.layout.remote_config_system_info_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    public void findViews() {
        mSystemInfoPageLayout = (SystemInfoPageLayout) mActivity.findViewById(R.id.remote_config_system_info_page);
        mSystemInfoPageLayout.setSystemInfoDelegate(this);

        mLeftButton = mSystemInfoPageLayout.getNavigationBar().getLeftButton();
        mCancelProgressbar = mSystemInfoPageLayout.getCancelProgressBar();

        if(mIsWantToGetInfo) {
            mCancelProgressbar.setVisibility(View.VISIBLE);
            mCancelProgressbar.setProgressBarDesText(R.string.system_config_page_get_system_info);

            Device tmpDevice = GlobalAppManager.getInstance().getEditDevice();
            Channel tmpChannel = GlobalAppManager.getInstance().getEditChannel();
            // The fetch needs both an edit device and an edit channel; without either, the
            // progress bar stays visible and nothing is sent.
            if (tmpDevice != null && tmpChannel != null) {
                // The device from the device list is sent rather than the edit copy, so opening
                // the device and reading its version act on the listed device.
                Device mDeviceOfDeviceList = GlobalAppManager.getInstance().getDeviceByDeviceID(tmpDevice.getDeviceId());
                if (mDeviceOfDeviceList == null) {
                    Log.e(TAG, "device is null!");
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("COMMAND_DATA_DEVICE_KEY", mDeviceOfDeviceList);
                    // request the system info from the device
                    sendDeviceMes(mBundle, 60010, mDeviceOfDeviceList);
                }
            }
        }
    }

    /**
     * Does nothing on a null device or bundle, leaving any progress bar shown.
     */
    public void sendDeviceMes(final Bundle bundle, int commandMes, Device device) {
        if (device == null || bundle == null) {
            return;
        }

        // The request runs on the device thread; the reply comes back here through the UI handler.
        final DeviceSystemImpement deviceSystemImpement = new DeviceSystemImpement();
        bundle.putInt("DEVICE_COMMAND_KEY", commandMes);
        device.postRunnableInDeviceThread(new Runnable() {
            @Override
            public void run() {
                deviceSystemImpement.getSystemInfo(bundle);
            }
        });
    }

    /**
     * Its only method runs on the device thread, posted by sendDeviceMes.
     */
    private class DeviceSystemImpement {
        public void getSystemInfo(Bundle bundle) {
            mesGetSystemInfo(bundle);
        }
    }

    /**
     * May be called from any thread, because the result is posted to the UI handler. 0 means
     * success; -1 shows the generic failure text; any other code, such as 66 from a device that
     * would not open, is turned into text by InfoManager.
     */
    public void UIAfterGetSystemInfo(final int errorCode) {

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mCancelProgressbar.setVisibility(View.INVISIBLE);
                if (errorCode == 0) {
                    Device newDevice = getTmpDevice();
                    if (newDevice != null) {
                        // Copies the listed device, which received the version reply, into the
                        // edit device; the page then redraws from that copy.
                        Device clonedDevice = (Device) GlobalAppManager.getInstance().getDeviceByDeviceID(newDevice.getDeviceId()).clone();
                        GlobalAppManager.getInstance().setEditDevice(clonedDevice);
                        mSystemInfoPageLayout.refreshListView();
                    }
                }
                else if (-1 == errorCode) {
                    String desError = mActivity.getResources().getString(R.string.system_config_page_get_system_info_failed);
                    Toast.makeText(mActivity, desError, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void backToConfigFragment() {
        // Back to the remote settings page.
        backToLastFragment();
    }

    public void gotoIntervalFragment() {
        EmailIntervalFragment remoteFragment = new EmailIntervalFragment();
        goToSubFragment(remoteFragment, EmailIntervalFragment.getClassName());
    }

    public Device getTmpDevice() {
        return GlobalAppManager.getInstance().getEditDevice();
    }

    public static String getClassName() {
        return "DeviceConfigSysInfoFragment";
    }

    /**
     * Runs on the device thread; a null bundle gives no reply at all.
     */
    void mesGetSystemInfo(Bundle bundle) {
        if (bundle != null) {
            int errorCode = handleGetSystemInfo(bundle);
            // When the request was sent, the reply's outcome (success, fail or timeout) decides
            // the result rather than this return code.
            if (errorCode == 0) {
                // The request went out; the version reply decides the result.
                GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(BC_CMD_E.E_BC_CMD_GET_VERSION, new ICallbackDelegate() {
                    @Override
                    public void successCallback(Object extraData, int cmd) {
                        UIAfterGetSystemInfo(0);
                    }

                    @Override
                    public void failCallback(Object extraData, int cmd) {
                        UIAfterGetSystemInfo(-1);
                    }

                    @Override
                    public void timeoutCallback(Object extraData, int cmd) {
                        UIAfterGetSystemInfo(-1);
                    }
                });
                return;
            }
            UIAfterGetSystemInfo(errorCode);
        }
    }

    /**
     * Returns 0 when read and 66 when the device could not be opened. It returns -1 when the
     * bundle has no device or the version request is refused.
     */
    int handleGetSystemInfo(Bundle bundle) {
        // Stays -1 when the bundle has no device or remoteGetSystemVersionJni returns non-zero; an
        // open that still leaves the device closed gives 66.
        int result = -1;

        Device device = (Device) bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
        if (device != null) {
            // Opens the device first if needed, then checks again because openDevice may fail.
            if (!device.isDeviceOpen()) {
                device.openDevice();
            }
            if (!device.isDeviceOpen()) {
                result = 66;
            } else {
                if (device.remoteGetSystemVersionJni() == 0) {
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
    public void cancelProgressBar() {
        // Only hides the bar; the request goes on, and a later reply still runs
        // UIAfterGetSystemInfo.
        mCancelProgressbar.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed here and leads to the previous page.
        leftButtonClick();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the version delegate so that a reply arriving after destroy no longer reaches
        // this page.
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_VERSION);
    }
}
