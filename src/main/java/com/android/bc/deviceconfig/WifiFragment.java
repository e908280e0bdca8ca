/*
 * Reads and sets the Wi-Fi settings of the edit device on the remote config page. A read (command
 * 60011) starts from initViews, and a save or test (command 60012) starts from the right or test
 * button; both go through sendDeviceMes onto the device thread. There, handleGetWifiInfo or
 * handleWifiInfoSet opens the device and calls its JNI method. A result of 0 registers a UI
 * handler delegate under the matching BC command, and the reply drives the UI step. Any other
 * result goes straight to the UI step, which is posted to mUIHandler. onDestroy removes the three
 * delegates.
 */
package com.android.bc.deviceconfig;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.info.InfoManager;
import com.android.bc.remoteConfig.WifiPageLayout;

public class WifiFragment extends BCFragment implements WifiPageLayout.IWifiPageDelegate
{
    /**
     * Also returned by getClassName.
     */
    private static final String TAG = "DeviceConfigRemoteWifiFragment";

    private WifiPageLayout mWifiPageLayout;
    private RelativeLayout mNavigationLayout;
    /**
     * When false, initViews sends no read and the page keeps what the edit device already holds.
     */
    private Boolean mIsWantToGetInfo = true;

    private BaseCancelProgressbar mCancelProgressbar;
    private String mPassword = "";
    private String mSSID = "";

    protected Button mLeftButton;
    protected TextView mTitle;
    protected Button mRightButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try {
            // Arguments without the key give false; only missing arguments, which throw here, fall
            // back to true.
            mIsWantToGetInfo = getArguments().getBoolean("KEY_IS_WANT_TO_GET_INFO");
        }
        catch (Exception e)
        {
            mIsWantToGetInfo = true;
        }
        return inflater.inflate(R.layout.remote_config_wifi_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up through mActivity, so this has to wait until the activity
        // exists.
        findViews();
    }

    public void findViews()
    {
        mWifiPageLayout = (WifiPageLayout)mActivity.findViewById(R.id.remote_config_wifi_page);
        mWifiPageLayout.setIWifiPageDelegate(this);
        // This bar covers the read only; the save and test path shows mProgressBar instead.
        mCancelProgressbar = mWifiPageLayout.getCancelProgressBar();

        mRightButton = mWifiPageLayout.getNavigationBar().getRightButton();

        initViews();
    }

    public void initViews()
    {
        Device editDevice = getTmpDevice();
        if (editDevice != null && mIsWantToGetInfo)
        {
            mCancelProgressbar.setVisibility(View.VISIBLE);
            mCancelProgressbar.setProgressBarDesText(R.string.wifi_config_page_get_wifi_info);
            // The right button stays hidden until a successful read shows it again in
            // UIAfterGetWifiInfo.
            mRightButton.setVisibility(View.INVISIBLE);

            Channel channel = GlobalAppManager.getInstance().getEditChannel();
            if (editDevice == null || channel == null)
                return;

            // The command carries the global device with the same ID, not the edit copy.
            Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(editDevice.getDeviceId());
            if (null == device)
            {
                Log.e(TAG, "device is null!");
                return;
            }

            Bundle data = new Bundle();
            data.putParcelable("COMMAND_DATA_DEVICE_KEY", device);

            // 60011 makes sendDeviceMes call getWifiInfo on the device thread.
            sendDeviceMes(data, 60011, device);
        }
    }

    /**
     * isTest is true from the test button and false from the save button; both build the same
     * bundle.
     */
    public void sendWifiSetMessage(final Boolean isTest)
    {
        hideSoftInput();
        Device tDevice = getTmpDevice();
        if (null == tDevice)
        {
            Log.e(TAG, "(sendWifiSetMessage) --- device is null");
            return;
        }

        final Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(tDevice.getDeviceId());
        if (null == glDevice)
        {
            Log.e(TAG, "(sendWifiSetMessage) --- glDevice is null");
            return;
        }

        // Without admin permission only a toast is shown and nothing is sent.
        if (!glDevice.getIsHasAdminPermission())
        {
            Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (null == tDevice.getDeviceRemoteManager() || null == tDevice.getDeviceRemoteManager().getWifiInfo())
            {
                Log.e(TAG, "(sendWifiSetMessage) --- null == device.getDeviceRemoteManager() || null == device.getDeviceRemoteManager().getWifiInfo()");
                return;
            }

            // The SSID and password are read from the edit device's Wi-Fi info as it stands when
            // the button is pressed.
            mPassword = tDevice.getDeviceRemoteManager().getWifiInfo().getPassword();
            mSSID = tDevice.getDeviceRemoteManager().getWifiInfo().getSSid();

            mProgressBar.setVisibility(View.VISIBLE);
            if (isTest)
            {
                mProgressBar.setProgressBarDesText(R.string.wifi_config_page_set_wifi_test);
            }
            else
            {
                mProgressBar.setProgressBarDesText(R.string.wifi_config_page_set_wifi_info);
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", glDevice);
            bundle.putString("WIFI_SSID", mSSID);
            bundle.putString("WIFI_PASSWORD", mPassword);
            bundle.putBoolean("WIFI_IS_TEST", isTest);

            // The runnable is posted on the edit device's thread, while the bundle carries
            // glDevice, which the handler opens.
            sendDeviceMes(bundle, 60012, tDevice);
        }
    }

    /**
     * Below API 17 the string is returned as is; from 17 on, one pair of surrounding double quotes
     * is removed, so "\"Home\"" becomes "Home" and "Home" stays unchanged.
     */
    public static String SsidFilt(String ssid)
    {
        String SSidFilt = ssid;
        if (Build.VERSION.SDK_INT < 17)
        {
            SSidFilt = ssid;
        }
        else if (ssid.startsWith("\"") && ssid.endsWith("\""))
        {
            SSidFilt = ssid.substring(1, ssid.length() - 1);
        }

        return SSidFilt;
    }

    public void sendDeviceMes(final Bundle data, final int key, Device device)
    {
        // A null device or bundle drops the command without any UI feedback.
        if(null != device && null != data)
        {
            final DeviceWifiImplement deviceWifiImplement = new DeviceWifiImplement();
            // The key is also stored in the bundle under DEVICE_COMMAND_KEY, next to the data the
            // handler reads.
            data.putInt("DEVICE_COMMAND_KEY", key);
            // The command runs on the device thread: 60011 reads the Wi-Fi info, 60012 sets or tests it.
            device.postRunnableInDeviceThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Every key other than 60011, not only 60012, goes to setWifiInfo.
                    if (key == 60011)
                    {
                        deviceWifiImplement.getWifiInfo(data);
                    }
                    else
                    {
                        deviceWifiImplement.setWifiInfo(data);
                    }
                }
            });
        }
    }

    /**
     * A request that went out (error code 0) is answered later through the UI handler under its
     * command; the UI step then runs with 0 on success and -1 on failure or timeout.
     */
    private void waitForReply(BC_CMD_E bcCmd, final boolean isGet, final Bundle data)
    {
        // The delegate is keyed by the command, so the reply for that command reaches this
        // fragment until onDestroy removes it.
        GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
        {
            @Override
            public void successCallback(Object extraData, int cmd)
            {
                afterReply(0);
            }

            @Override
            public void failCallback(Object extraData, int cmd)
            {
                afterReply(-1);
            }

            @Override
            public void timeoutCallback(Object extraData, int cmd)
            {
                afterReply(-1);
            }

            private void afterReply(int errorCode)
            {
                // isGet chooses the UI step: a read refreshes the list, a set or test reports
                // using the flags in data.
                if (isGet)
                {
                    UIAfterGetWifiInfo(errorCode);
                }
                else
                {
                    uiAfterWifiInfoSet(errorCode, data);
                }
            }
        });
    }

    public void UIAfterGetWifiInfo(final int errorCode)
    {
        // Posted because both replies and handler results arrive off the UI thread.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mCancelProgressbar.setVisibility(View.INVISIBLE);
                if (errorCode == 0) {
                    Device device = getTmpDevice();
                    if (device != null) {
                        mRightButton.setVisibility(View.VISIBLE);
                        // On success the edit device is replaced by a fresh clone of the global
                        // device with the same ID, and the list is redrawn from it.
                        Device tDevice = (Device) GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId()).clone();
                        GlobalAppManager.getInstance().setEditDevice(tDevice);
                        mWifiPageLayout.refreshListView();
                    }
                } else if (-1 == errorCode) {
                    String eventFailString = mActivity.getResources().getString(R.string.wifi_config_page_get_wifi_info_failed);
                    Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
                }
                else {
                    // Any code other than 0 and -1, such as 66 for a device that would not open,
                    // is shown as InfoManager's text for that code.
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Runs on the device thread and returns 0 when the JNI call returns 0, 66 when the device is
     * not open after openDevice, and -1 otherwise. An exception also gives -1, since errorCode
     * stays at its start value.
     */
    public int handleWifiInfoSet(Bundle data)
    {
        int errorCode = -1;
        boolean isTest = false;
        try
        {
            Device device = data.getParcelable("COMMAND_DATA_DEVICE_KEY");
            String SSId = data.getString("WIFI_SSID");
            String password = data.getString("WIFI_PASSWORD");
            isTest = data.getBoolean("WIFI_IS_TEST");

            if (null != device)
            {
                // open device
                device.openDevice();

                // check whether the device is open
                if (!device.isDeviceOpen())
                {
                    // Example: openDevice leaves the device closed, so 66 comes back and
                    // uiAfterWifiInfoSet shows InfoManager's message for 66.
                    errorCode = 66;
                }
                else
                {
                    // The WIFI_IS_TEST flag picks between testing the credentials and saving them;
                    // both take the same SSID and password.
                    if ((isTest ? device.remoteTestWifiInfoJni(SSId, password) : device.remoteSetWifiInfoJni(SSId, password)) == 0)
                    {
                        errorCode = 0;
                    }
                }
            }
        }
        catch (Exception e)
        {

        }

        return errorCode;
    }

    /**
     * Notes:
     * ui logic after wifi info set
     * @param errorCode
     */
    public void uiAfterWifiInfoSet(final int errorCode, final Bundle data)
    {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // A bundle without the flag reads as false, so it is reported as a save.
                final Boolean isTest = data.getBoolean("WIFI_IS_TEST");
                mProgressBar.setVisibility(View.INVISIBLE);
                if (errorCode == 0) {
                    // A successful save shows no message; only a successful test shows a toast.
                    if (isTest)
                    {
                        String eventSucceed = mActivity.getResources().getString(R.string.wifi_config_page_set_wifi_test_succeeded);
                        Toast.makeText(mActivity, eventSucceed, Toast.LENGTH_LONG).show();
                    }
                } else if (-1 == errorCode) {

                    String eventFailString;
                    if (isTest)
                    {
                        eventFailString = mActivity.getResources().getString(R.string.wifi_config_page_set_wifi_test_failed);
                    }
                    else
                    {
                        eventFailString = mActivity.getResources().getString(R.string.wifi_config_page_set_wifi_info_failed);
                    }
                    Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG).show();
                }

            }
        });
    }
    /** message handle
     * ---------------------------------------------------------------------------
     */
    public void mesWifiInfoSet(Bundle data)
    {
        // A 0 here only means the request went out; the outcome arrives later through
        // waitForReply.
        int errorCode = handleWifiInfoSet(data);
        if (errorCode == 0)
        {
            // Tests and saves wait on different BC commands, so each reply lands on the delegate
            // for its own request.
            waitForReply(data.getBoolean("WIFI_IS_TEST") ? BC_CMD_E.E_BC_CMD_WIFI_TEST : BC_CMD_E.E_BC_CMD_SET_WIFI_INFO, false, data);
            return;
        }
        // Errors such as 66 or -1 skip waiting and go straight to the UI step.
        uiAfterWifiInfoSet(errorCode, data);
    }

    public void backToConfigFragment()
    {
        // back to the remote settings page
        backToLastFragment();
    }

    public Device getTmpDevice()
    {
        // The edit device is the working copy held by GlobalAppManager; it is null when none is
        // set.
        return GlobalAppManager.getInstance().getEditDevice();
    }

    public static String getClassName()
    {
        return TAG;
    }

    /**
     * Notes:
     * message process
     * @param data
     */
    void mesGetWifiInfo(Bundle data)
    {
        // A null bundle is ignored and no UI step runs, so the cancel progress bar stays visible.
        if(data != null) {
            int errorCode = handleGetWifiInfo(data);
            if (errorCode == 0)
            {
                waitForReply(BC_CMD_E.E_BC_CMD_GET_WIFI_INFO, true, data);
                return;
            }
            UIAfterGetWifiInfo(errorCode);
        }
    }

    /**
     * Notes:
     * handle command (thread)
     * @param data
     * @return 0 on success, 66 if the device could not be opened, -1 otherwise
     */
    int handleGetWifiInfo(Bundle data)
    {
        int errorCode = -1;
        Device device = data.getParcelable("COMMAND_DATA_DEVICE_KEY");
        if (null != device)
        {
            // open device
            device.openDevice();

            // check whether the device is open
            if (!device.isDeviceOpen())
            {
                errorCode = 66;
            }
            else
            {
                // As with the set, a 0 from the JNI call only starts the read; the data comes with
                // the reply.
                if (device.remoteGetWifiInfoJni() == 0)
                {
                    errorCode = 0;
                }

            }
        }
        return errorCode;
    }

    /** command implement
     * ---------------------------------------------------------------------------
     */
    private class DeviceWifiImplement
    {
        /**
         * Both methods run on the device thread and only forward to the message handlers above.
         */
        public void getWifiInfo(Bundle data) {
            mesGetWifiInfo(data);
        }

        public void setWifiInfo(Bundle data) {
            mesWifiInfoSet(data);
        }
    }

    /** ui delegate method
     * ---------------------------------------------------------------------------
     */
    @Override
    public void leftButtonClick() {

        // The soft keyboard is hidden before returning to the remote settings page.
        goToOtherFragmentAndHideSoftInput(new HideSoftInputDelegate() {
            @Override
            public void goToOtherFragment() {
                backToConfigFragment();
            }
        });
    }

    @Override
    public void rightButtonClick()
    {
        sendWifiSetMessage(false);
    }

    @Override
    public void cancelProgressBar()
    {
        // Only hides the read progress bar; the delegate registered for a pending reply stays
        // until onDestroy.
        mCancelProgressbar.setVisibility(View.GONE);
    }

    @Override
    public void wifiTestButtonClick()
    {
        sendWifiSetMessage(true);
    }

    @Override
    public boolean onBackPressed()
    {
        leftButtonClick();
        // Returning true consumes back, which then leaves the page the same way as the left
        // button.
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // All three commands are cleared, so a reply that arrives after the page closes finds no
        // delegate of this fragment.
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_WIFI_INFO);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_SET_WIFI_INFO);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_WIFI_TEST);
    }
}
