/*
 * Hosts BatteryVoltageUnusualFragment alone in a single container and lets that fragment handle
 * back first.
 */
package com.android.bc.deviceconfig.BatteryDeviceHelp;

import android.os.Bundle;

import com.android.bc.BaseActivity;
import com.android.bc.R;
import com.android.bc.component.BCFragment;

/**
 * Opened from the battery-voltage dialog of MainActivity: shows BatteryVoltageUnusualFragment on
 * its own; back closes it.
 */
public class BatteryVoltageUnusualActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_voltage_unusual_activity);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (null == savedInstanceState) {
            BCFragment.addFragmentToContainer(getSupportFragmentManager(), R.id.battery_voltage_unusual_container,
                    new BatteryVoltageUnusualFragment());
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes when there is no top fragment, or when the top fragment's onBackPressed returns
        // false.
        if (null == mCurrentTopFragment || !mCurrentTopFragment.onBackPressed()) {
            finish();
        }
    }
}
