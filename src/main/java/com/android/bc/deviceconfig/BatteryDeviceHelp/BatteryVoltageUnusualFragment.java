package com.android.bc.deviceconfig.BatteryDeviceHelp;

import com.android.bc.R;
import com.android.bc.util.Utility;

/**
 * Help for a camera that reported unusual battery voltage: loose batteries, or rechargeable and non-rechargeable ones mixed.
 */
public class BatteryVoltageUnusualFragment extends BatteryHelpPageFragment {

    @Override
    protected int getTitleRes() {
        return R.string.battery_help_voltage_unusual_title;
    }

    @Override
    protected int getImageRes() {
        return R.drawable.battery_voltage_unusual;
    }

    @Override
    protected String getTipText() {
        return Utility.getResString(R.string.battery_help_voltage_unusual_tip);
    }

    @Override
    protected int[] getHintRes() {
        return new int[]{R.string.battery_help_battery_unusual_page_battery_loose_problem,
                R.string.battery_help_battery_unusual_page_non_rechareable_problem};
    }
}
