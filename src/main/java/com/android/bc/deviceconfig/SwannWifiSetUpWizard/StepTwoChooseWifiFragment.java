/*
 * Loads the camera's Wi-Fi scan into a single-choice list, then sends the chosen SSID and the
 * typed password back to the camera. Both requests are posted to the device's own thread, and
 * their replies come through two ICallbackDelegates keyed by command on the application UI
 * handler. Each request opens the device first if needed and treats a failed open or a nonzero
 * send result as an immediate failure. A progress bar covers each request until its reply or
 * failure. The delegates are registered just before each request, removed in onDestroy, and act
 * only on replies for the current device.
 */
package com.android.bc.deviceconfig.SwannWifiSetUpWizard;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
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
import com.android.bc.sdkdata.remoteConfig.wifi.BCUdid;
import com.android.bc.sdkdata.remoteConfig.wifi.BCWifiInfo;

import java.util.ArrayList;

/**
 * Step two fragment of the setup wizard: lists the networks the camera found, takes the password
 * of the chosen one and sets both on the camera. Success leads to the login step.
 */
public class StepTwoChooseWifiFragment extends BCFragment {
    private static final String TAG = "StepTwoChooseWifiFragment";

    private ListView mWifiListView;
    private BCClearEditView mPasswordEditText;
    private Button mLastButton, mNextButton;

    private final ArrayList<String> mSsidList = new ArrayList<>();
    private ArrayAdapter<String> mWifiAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wizard_step_two_choose_wifi_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViews();
        setListener();
        // The list request starts as soon as the views and listeners exist, so the page opens with
        // the progress bar shown.
        getWifiList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both delegates are removed so replies that arrive after the page is destroyed are not
        // handled by it.
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_WIFI_INFO, mGetWifiDelegate);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_SET_WIFI_INFO, mSetWifiDelegate);
    }

    private void findViews() {
        View view = getView();
        SwannWifiSetUpWizardIndicator indicator = (SwannWifiSetUpWizardIndicator) view.findViewById(R.id.step_two_wifi_indicator);
        // The indicator marks step two. Its login step is hidden when the device no longer has its
        // default username and password.
        indicator.showStep(2);
        Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
        if (device != null && !device.isDeviceUsernamePasswordDefault()) {
            indicator.hideStepThree();
        }

        mWifiListView = (ListView) view.findViewById(R.id.step_two_wifi_list);
        // The adapter is backed by mSsidList itself, so changes to the list show on screen only
        // after notifyDataSetChanged.
        mWifiAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_single_choice, mSsidList);
        mWifiListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mWifiListView.setAdapter(mWifiAdapter);
        mPasswordEditText = (BCClearEditView) view.findViewById(R.id.step_two_wifi_password);
        mLastButton = (Button) view.findViewById(R.id.step_two_last_button);
        mNextButton = (Button) view.findViewById(R.id.step_two_next_button);
    }

    private void setListener() {
        mLastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLastFragment();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWifi();
            }
        });
    }

    /**
     * Asks the camera for its Wi-Fi settings and the networks it sees.
     */
    private void getWifiList() {
        final Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
        // With no current device, nothing is requested and the progress bar is not shown.
        if (device == null) {
            Log.e(TAG, "(getWifiList) --- device is null");
            return;
        }

        mDescriptionProgressBar.showWithContent(R.string.wifi_config_page_get_wifi_info);
        // Registered before posting so the reply has a receiver. A request that is sent
        // successfully leaves the progress bar up until mGetWifiDelegate runs.
        GlobalApplication.getInstance().getUIHandler().addDelegateToMap(BC_CMD_E.E_BC_CMD_GET_WIFI_INFO, mGetWifiDelegate);
        device.postRunnableInDeviceThread(new Runnable() {
            @Override
            public void run() {
                if (!device.isDeviceOpen()) {
                    device.openDevice();
                }
                // Short-circuit order matters: the get command is only sent when the open
                // succeeded. Either failure shows the failure message at once instead of waiting
                // for a callback.
                if (device.getDeviceState() != BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED
                        || 0 != device.remoteGetWifiInfoJni()) {
                    showFailAndHideProgress(R.string.wifi_config_page_get_wifi_info_failed);
                }
            }
        });
    }

    private ICallbackDelegate mGetWifiDelegate = new ICallbackDelegate() {
        @Override
        public void successCallback(Object obj, int ret) {
            Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
            // A reply for any other device is ignored, and the progress bar stays up.
            if (obj != device) {
                return;
            }
            mDescriptionProgressBar.hideImmediately();
            BCWifiInfo wifiInfo = device.getDeviceRemoteManager().getWifiInfo();
            // The list is rebuilt on each reply from each BCUdid's getUdid value, dropping blanks
            // and repeats. For example, entries A, "", A, B give A, B.
            mSsidList.clear();
            if (wifiInfo != null && wifiInfo.getUdidList() != null) {
                for (BCUdid udid : wifiInfo.getUdidList()) {
                    if (!TextUtils.isEmpty(udid.getUdid()) && !mSsidList.contains(udid.getUdid())) {
                        mSsidList.add(udid.getUdid());
                    }
                }
            }
            mWifiAdapter.notifyDataSetChanged();
            // The network the camera is set to stays chosen.
            int current = wifiInfo == null ? -1 : mSsidList.indexOf(wifiInfo.getSSid());
            // indexOf gives -1 when the camera's SSID is not among the scanned names. Nothing is
            // then checked, and the user must pick a network before Next goes on.
            if (current >= 0) {
                mWifiListView.setItemChecked(current, true);
            }
        }

        @Override
        public void failCallback(Object obj, int ret) {
            if (obj == GlobalAppManager.getInstance().getCurrentGlDevice()) {
                showFailAndHideProgress(R.string.wifi_config_page_get_wifi_info_failed);
            }
        }

        @Override
        public void timeoutCallback(Object obj, int ret) {
            // A timeout is handled like a failure and shows the same message.
            failCallback(obj, ret);
        }
    };

    /**
     * Sets the chosen network and its password on the camera.
     */
    private void setWifi() {
        int checked = mWifiListView.getCheckedItemPosition();
        // A negative position means nothing is chosen. The size check keeps the get below inside
        // the list.
        if (checked < 0 || checked >= mSsidList.size()) {
            Toast.makeText(mActivity, R.string.smart_config_wifi_settings_page_ssid_cannot_empty_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        final Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
        if (device == null) {
            Log.e(TAG, "(setWifi) --- device is null");
            return;
        }
        final String ssid = mSsidList.get(checked);
        // The password is sent as typed, even when empty; only the network choice is required.
        final String password = mPasswordEditText.getText().toString();

        // The keyboard is closed before the progress bar covers the page.
        hideSoftInput();
        mDescriptionProgressBar.showWithContent(R.string.wifi_config_page_set_wifi_info);
        GlobalApplication.getInstance().getUIHandler().addDelegateToMap(BC_CMD_E.E_BC_CMD_SET_WIFI_INFO, mSetWifiDelegate);
        device.postRunnableInDeviceThread(new Runnable() {
            @Override
            public void run() {
                if (!device.isDeviceOpen()) {
                    device.openDevice();
                }
                // Same order as the get request: the set command is only sent after a successful
                // open, and either failure is reported at once.
                if (device.getDeviceState() != BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED
                        || 0 != device.remoteSetWifiInfoJni(ssid, password)) {
                    showFailAndHideProgress(R.string.wifi_config_page_set_wifi_info_failed);
                }
            }
        });
    }

    private ICallbackDelegate mSetWifiDelegate = new ICallbackDelegate() {
        @Override
        public void successCallback(Object obj, int ret) {
            // A reply for another device, or one that comes while this fragment is hidden, does
            // not move the wizard; the progress bar then stays as it is.
            if (obj != GlobalAppManager.getInstance().getCurrentGlDevice() || isHidden()) {
                return;
            }
            mDescriptionProgressBar.hideImmediately();
            // The login step follows only after the camera confirms the new settings.
            goToSubFragment(new StepThreeLoginFragment());
        }

        @Override
        public void failCallback(Object obj, int ret) {
            if (obj == GlobalAppManager.getInstance().getCurrentGlDevice()) {
                showFailAndHideProgress(R.string.wifi_config_page_set_wifi_info_failed);
            }
        }

        @Override
        public void timeoutCallback(Object obj, int ret) {
            // A timeout is handled like a failure, so the page stays on this step with the failure
            // message.
            failCallback(obj, ret);
        }
    };
}
