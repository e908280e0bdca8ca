/*
 * Offers two choices for the edit device: set up its Wi-Fi, which opens ResetDeviceFragment, or
 * skip. Skipping returns to the bottom fragment if the device is already stored. Otherwise it
 * first adds the device to the database and device manager, then opens DeviceLoginFragment. When
 * the views are bound, getBatteryDeviceBatteryInfoServer is also called on the edit device if one
 * is set.
 */
package com.android.bc.deviceconfig;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.bc.R;
import com.android.bc.component.AutoFitImageView;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.deviceconfig.BatteryDeviceWifiSetup.ResetDeviceFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;

public class WhetherConfigWifiFragment extends BCFragment
{
    private static final String TAG = "WhetherConfigWifiFragment";

    private LinearLayout mStartConfigWifiItem;
    private LinearLayout mSkipItem;
    private BCNavigationBar mNavigationBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.whether_config_wifi_layout, container, false);

        return view;
    }

    @Override
    public void onCreate(Bundle mBundle)
    {
        super.onCreate(mBundle);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The listeners depend on the two items bound by findViews, so findViews has to run first.
        findViews();
        setListener();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    private void findViews()
    {
        mNavigationBar = (BCNavigationBar) mActivity.findViewById(R.id.whether_config_wifi_navigation_bar);
        mNavigationBar.getRightButton().setVisibility(View.GONE);
        mNavigationBar.getLeftButton().setVisibility(View.GONE);

        mStartConfigWifiItem = (LinearLayout) mActivity.findViewById(R.id.set_up_camera_mode);
        mSkipItem = (LinearLayout) mActivity.findViewById(R.id.access_camera_mode);

        AutoFitImageView setUp = (AutoFitImageView) mActivity.findViewById(R.id.set_up_camera_button);
        setUp.setImageResourceAutoFit(R.drawable.choose_set_up_camera);

        AutoFitImageView access = (AutoFitImageView) mActivity.findViewById(R.id.choose_access_camera_button);
        access.setImageResourceAutoFit(R.drawable.choose_access_camera);

        Device editDevice = GlobalAppManager.getInstance().getEditDevice();
        // With no edit device, this only logs, and view setup carries on without the battery info
        // call.
        if (editDevice == null)
        {
            Log.e("Device", "editDevice is null");
        }
        else
        {
            // The return value is not used here; only the call itself happens.
            editDevice.getBatteryDeviceBatteryInfoServer();
        }
    }

    private void setListener()
    {
        mStartConfigWifiItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // goto ResetDeviceFragment
                ResetDeviceFragment mResetDeviceFragment = new ResetDeviceFragment();
                goToSubFragment(mResetDeviceFragment);
            }
        });

        mSkipItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideSoftInput();

                Device editDevice = GlobalAppManager.getInstance().getEditDevice();
                if (editDevice == null)
                {
                    Log.e(TAG, "(onClick) --- editDevice is null");
                }
                else
                {
                    // The existence check keeps a device that is already stored from being added a
                    // second time. A stored device skips the login page entirely.
                    Boolean isDeviceExistInDB = GlobalAppManager.getInstance().isDeviceExist(editDevice);
                    if (isDeviceExistInDB)
                    {
                        backToBottomFragment();
                    }
                    else
                    {
                        // The device is stored before the login page opens, and that page then
                        // saves any credential changes through modifyDeviceInDBAndSDK.
                        GlobalAppManager.getInstance().addDeviceToDbAndDeviceManager(editDevice);

                        // goto DeviceLoginFragment
                        DeviceLoginFragment mDeviceLoginFragment = new DeviceLoginFragment();
                        goToSubFragment(mDeviceLoginFragment);
                    }
                }
            }
        });
    }
}
