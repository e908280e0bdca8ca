/*
 * Supplies one help page to BatteryHelpPageFragment: a title, an image, a plain tip and three
 * hints about reducing alarms.
 */
package com.android.bc.deviceconfig.BatteryDeviceHelp;

import com.android.bc.R;
import com.android.bc.util.Utility;

/**
 * Why a Keen camera stays online too long (too many PIR alarms) and what to change.
 */
public class KeenTooMuchPIRAlarmHelpFragment extends BatteryHelpPageFragment {

    @Override
    protected int getTitleRes() {
        return R.string.battery_help_too_much_alarm_title;
    }

    @Override
    protected int getImageRes() {
        return R.drawable.keen_not_facing_frequent_movement;
    }

    @Override
    protected String getTipText() {
        // Used as it is, with no formatting.
        return Utility.getResString(R.string.battery_help_too_much_alarm_tip);
    }

    @Override
    protected int[] getHintRes() {
        // Hints appear in this order, each in its own spotted row.
        return new int[]{R.string.keen_device_battery_setup_wizard_installation_page_disable_pir_tip,
                R.string.keen_device_battery_setup_wizard_installation_page_frequently_moving_tip,
                R.string.keen_device_battery_setup_wizard_installation_page_bright_light_tip};
    }
}
