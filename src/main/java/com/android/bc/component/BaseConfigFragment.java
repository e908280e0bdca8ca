/*
 * Hosts two child fragments, a device config list and a system config screen, each in its own
 * container, and switches between them by toggling container visibility rather than replacing
 * fragments. onActivityCreated runs findViews before initFragment, so the containers are found
 * before their visibility is set. On each mode switch it stores the activity's current top
 * fragment for the mode being left, hands the activity the saved top fragment of the target mode,
 * flips visibility and notifies the entered child. The add, login and wifi entry points first
 * force DEVICE mode, then push a new sub fragment onto the device list.
 */
package com.android.bc.component;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.deviceconfig.DeviceAddFragment;
import com.android.bc.deviceconfig.DeviceConfigListFragment;
import com.android.bc.deviceconfig.DeviceLoginFragment;
import com.android.bc.deviceconfig.WhetherConfigWifiFragment;
import com.android.bc.sysconfig.SystemConfigFragment;

/**
 * Base config fragment includes:
 *      1. Device config fragment;
 *      2. System config fragment.
 */
public class BaseConfigFragment extends BCFragment {

    private static String TAG = "BaseConfigFragment";

    RelativeLayout mDeviceConfigListContainer;
    RelativeLayout mSystemConfigListContainer;

    DeviceConfigListFragment mDeviceConfigListFragment;
    SystemConfigFragment mSystemConfigFragment;

    /**
     * Top fragment to restore when switching back to DEVICE mode.
     */
    private BCFragment mTopFragmentInDeviceConfigMode;

    /**
     * Top fragment to restore when switching back to SYSTEM mode.
     */
    private BCFragment mTopFragmentInLocalConfigMode;

    /**
     * Current configuration mode: DEVICE or SYSTEM.
     */
    private CONFIG_MODE mConfigMode = CONFIG_MODE.DEVICE;

    public BaseConfigFragment() {

    }


    /**
     * ======================================================
     * Lifecycle
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.base_config_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        initFragment();
        setListener();
    }


    /**
     * ======================================================
     * UI
     */

    private void findViews() {
        // Both ids are searched in the whole activity window rather than this fragment's own view,
        // so they must be present there by onActivityCreated.
        mDeviceConfigListContainer = (RelativeLayout) mActivity.findViewById(R.id.device_config_fragment_container);
        mSystemConfigListContainer = (RelativeLayout) mActivity.findViewById(R.id.system_config_fragment_container);
    }

    /**
     * ======================================================
     * Private method
     */

    private void setListener() {

    }

    /**
     * ======================================================
     * Public method
     */

    public void initFragment() {
        // To init child fragments
        mDeviceConfigListFragment = new DeviceConfigListFragment();
        mSystemConfigFragment = new SystemConfigFragment();

        // Both are added at the same time, but only the device config list container is set as Visibility = VISIBLE.
        BCFragment.addFragmentToContainer(getFragmentManager(), R.id.device_config_fragment_container, mDeviceConfigListFragment);
        // Both children are registered with the same manager that holds this fragment, in
        // containers inside this fragment's layout.
        BCFragment.addFragmentToContainer(getFragmentManager(), R.id.system_config_fragment_container, mSystemConfigFragment);

        // By default, the current config mode is DEVICE
        mConfigMode = CONFIG_MODE.DEVICE;
        mDeviceConfigListContainer.setVisibility(View.VISIBLE);
        mSystemConfigListContainer.setVisibility(View.GONE);

        // The saved top fragments start as each mode's root. For example, the first switch to
        // SYSTEM shows the system config fragment.
        mTopFragmentInDeviceConfigMode = mDeviceConfigListFragment;
        mTopFragmentInLocalConfigMode = mSystemConfigFragment;
    }

    public void onActivityViewModeChanged(MainActivity.VIEW_MODE viewMode) {
        // Only the child of the current mode hears about view mode changes; the hidden one is not
        // told.
        switch (mConfigMode) {
            case DEVICE:
                mDeviceConfigListFragment.onActivityViewModeChanged(viewMode);
                break;
            case SYSTEM:
                mSystemConfigFragment.onActivityViewModeChanged(viewMode);
                break;
            default:
                Log.e(TAG, "ERROR Player Mode onActivityViewModeChanged ...");

        }
    }

    public void gotoDeviceConfigFragment() {
        // Switching to the mode already active does nothing, so the stored top fragment is never
        // overwritten. For example, in SYSTEM with a sub screen on top, gotoDeviceConfigFragment
        // saves that sub screen, and a later gotoSystemConfigFragment restores it.
        if (CONFIG_MODE.DEVICE != mConfigMode) {
            // remember the top fragment of the mode being left.
            mTopFragmentInLocalConfigMode = ((MainActivity) mActivity).getCurrentTopFragment();

            if (mTopFragmentInDeviceConfigMode == null) {
                ((MainActivity) mActivity).setCurrentVisibleFragment(mDeviceConfigListFragment);
            } else {
                ((MainActivity) mActivity).setCurrentVisibleFragment(mTopFragmentInDeviceConfigMode);
            }

            // The mode is updated before the child is notified, so the child receives the new
            // mode.
            mConfigMode = CONFIG_MODE.DEVICE;
            mDeviceConfigListContainer.setVisibility(View.VISIBLE);
            mSystemConfigListContainer.setVisibility(View.GONE);

            // Only the child being entered is notified; the child being left gets no call.
            mDeviceConfigListFragment.onBaseConfigModeChanged(mConfigMode);
        }
    }

    public void gotoSystemConfigFragment() {
        if (CONFIG_MODE.SYSTEM != mConfigMode) {
                        // remember the top fragment of the mode being left.
            mTopFragmentInDeviceConfigMode = ((MainActivity) mActivity).getCurrentTopFragment();

            if (mTopFragmentInLocalConfigMode == null) {
                ((MainActivity) mActivity).setCurrentVisibleFragment(mSystemConfigFragment);
            } else {
                ((MainActivity) mActivity).setCurrentVisibleFragment(mTopFragmentInLocalConfigMode);
            }

            mConfigMode = CONFIG_MODE.SYSTEM;
            mDeviceConfigListContainer.setVisibility(View.GONE);
            mSystemConfigListContainer.setVisibility(View.VISIBLE);

            mSystemConfigFragment.onBaseConfigModeChanged(mConfigMode);
        }
    }

    public void gotoDeviceAddFragment() {
        gotoDeviceConfigFragment();
        DeviceAddFragment deviceAddFragment = new DeviceAddFragment();
        // Each call builds a fresh screen instance and asks the list fragment to go back once
        // before pushing it.
        mDeviceConfigListFragment.backToLastFragment();
        mDeviceConfigListFragment.goToSubFragment(deviceAddFragment);
    }

    public void gotoDeviceLoginFragment() {
        gotoDeviceConfigFragment();
        DeviceLoginFragment deviceLoginFragment = new DeviceLoginFragment();
        mDeviceConfigListFragment.backToLastFragment();
        mDeviceConfigListFragment.goToSubFragment(deviceLoginFragment);
    }

    public void gotoWhetherConfigWifiFragment() {
        gotoDeviceConfigFragment();
        WhetherConfigWifiFragment whetherConfigWifiFragment = new WhetherConfigWifiFragment();
        mDeviceConfigListFragment.backToLastFragment();
        mDeviceConfigListFragment.goToSubFragment(whetherConfigWifiFragment);
        // The menu bar is hidden only when the host is a MainActivity; the steps above run either
        // way.
        if (mActivity instanceof MainActivity) {
            ((MainActivity)mActivity).hideMenuBar();
        }
    }

    /**
     * ======================================================
     * Getter && Setter.
     */

    public BCFragment getDefaultTopFragment() {
        // Always returns the device list root, whatever the current mode or saved top fragments
        // are.
        return mDeviceConfigListFragment;
    }

    public CONFIG_MODE getConfigMode() {
        return mConfigMode;
    }

    /**
     * Only two modes exist, and mConfigMode is only ever set to one of them.
     */
    public enum CONFIG_MODE {
        DEVICE,
        SYSTEM,
    }



}
