/*
 * Shows the first wizard page, which explains battery operation using the current device's battery
 * life and the client name. onViewCreated reads the device from GlobalAppManager and formats the
 * content and title strings. It then sets up the navigation bar, which is shown with only its left
 * button when the page stands alone and hidden inside the wizard. The left button and the system
 * back key both call backToLastFragment.
 */
package com.android.bc.deviceconfig.BatteryDeviceWizard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.util.Utility;

public class ArgusStepOneFragment extends BCFragment {
    private static final String TAG = "ArgusStepOneFragment";
    private BCNavigationBar mNavigator;
    private TextView mBatteryDeviceText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.argus_battery_wizard_step_one, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBatteryDeviceText = (TextView) view.findViewById(R.id.battery_device_work_tip);

        // With no current device the method returns here, so neither text is filled in, mNavigator
        // stays null and the left-button listener is never installed.
        Device glDevice = GlobalAppManager.getInstance().getCurrentGlDevice();
        if (glDevice == null) {
            Log.e(TAG, "(onViewCreated) --- glDevice is null");
            return;
        }

        // regainBatteryLifeForLive supplies the integer that is formatted into the content text.
        int batteryLife = glDevice.regainBatteryLifeForLive();
        // Format arguments are passed in the order client name, battery life, client name.
        String resString = String.format(Utility.getResString(R.string.argus_device_battery_setup_wizard_instructions_page_content),
                Utility.getResString(R.string.client_name), batteryLife, Utility.getResString(R.string.client_name));

        mBatteryDeviceText.setText(resString);

        // The title reuses resString and is formatted with the client name alone.
        resString = String.format(Utility.getResString(R.string.argus_device_battery_setup_wizard_instructions_page_titile),
                Utility.getResString(R.string.client_name));
        TextView introTitle = (TextView) view.findViewById(R.id.argus_intro_step_one_title);
        introTitle.setText(resString);

        mNavigator = (BCNavigationBar) view.findViewById(R.id.step_one_navigator);
        mNavigator.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLastFragment();
            }
        });
        // Embedded in the wizard this is false, so the wizard's shared bar replaces this one.
        if (mIsAddedAsTopFragment) {
            mNavigator.setVisibility(View.VISIBLE);
            mNavigator.getRightButton().setVisibility(View.GONE);
        } else {
            mNavigator.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        backToLastFragment();
        return super.onBackPressed();
    }
}
