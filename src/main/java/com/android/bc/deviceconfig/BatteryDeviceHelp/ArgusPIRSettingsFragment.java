/*
 * Supplies the content of one help page to BatteryHelpPageFragment, which builds the view from
 * four values: a title, a sensitivity chart, a tip and two hints.
 */
package com.android.bc.deviceconfig.BatteryDeviceHelp;

import com.android.bc.R;
import com.android.bc.util.Utility;

/**
 * How to set the PIR sensor of an Argus camera so that it wakes less often.
 */
public class ArgusPIRSettingsFragment extends BatteryHelpPageFragment {

    @Override
    protected int getTitleRes() {
        return R.string.battery_help_pir_settings_title;
    }

    @Override
    protected int getImageRes() {
        return R.drawable.battery_sensitivity_chart;
    }

    @Override
    protected String getTipText() {
        // The tip resource is used as a format string, with the client_name string as its
        // argument.
        return String.format(Utility.getResString(R.string.argus_device_battery_setup_wizard_pir_sensor_page_sensor_tip),
                Utility.getResString(R.string.client_name));
    }

    @Override
    protected int[] getHintRes() {
        return new int[]{R.string.battery_help_pir_settings_sensitivity_hint,
                R.string.argus_device_battery_setup_wizard_installation_page_disable_pir_tip};
    }
}
