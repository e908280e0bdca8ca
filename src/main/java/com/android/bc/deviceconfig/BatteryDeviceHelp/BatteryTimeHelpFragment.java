/*
 * Supplies the help page about the battery calendar to BatteryHelpPageFragment.
 */
package com.android.bc.deviceconfig.BatteryDeviceHelp;

import com.android.bc.R;
import com.android.bc.util.Utility;

/**
 * Explains the battery page calendar: the minutes online each day of the last 28 days.
 */
public class BatteryTimeHelpFragment extends BatteryHelpPageFragment {

    @Override
    protected int getTitleRes() {
        return R.string.battery_help_time_title;
    }

    @Override
    protected int getImageRes() {
        return R.drawable.battery_page_entry;
    }

    @Override
    protected String getTipText() {
        // Formats the tip resource with the client_name string as its argument.
        return String.format(Utility.getResString(R.string.battery_help_time_tip), Utility.getResString(R.string.client_name));
    }

    @Override
    protected int[] getHintRes() {
        // Two hints, shown in this order.
        return new int[]{R.string.battery_help_time_online_hint, R.string.battery_help_time_highlight_hint};
    }
}
