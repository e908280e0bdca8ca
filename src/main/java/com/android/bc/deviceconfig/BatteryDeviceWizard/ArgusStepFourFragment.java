/*
 * Shows the wizard page about the PIR sensor: a sensitivity chart image and a tip filled in with
 * the client name. As on the other steps, its navigation bar appears with only the left button
 * when the page is shown on its own, and it is hidden inside the wizard. The left button and the
 * system back key both call backToLastFragment.
 */
package com.android.bc.deviceconfig.BatteryDeviceWizard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.AutoFitImageView;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.util.Utility;

public class ArgusStepFourFragment extends BCFragment {

    private BCNavigationBar mNavigator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.argus_battery_wizard_step_four, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView argusPirTipTextView = (TextView) view.findViewById(R.id.argus_pir_tip);
        // The sensor tip resource is formatted with the client name as its only argument.
        String string = String.format(Utility.getResString(R.string.argus_device_battery_setup_wizard_pir_sensor_page_sensor_tip),
                Utility.getResString(R.string.client_name));
        argusPirTipTextView.setText(string);
        mNavigator = (BCNavigationBar) view.findViewById(R.id.step_four_navigator);
        ((AutoFitImageView) view.findViewById(R.id.battery_sensitivity_chart)).setImageResourceAutoFit(R.drawable.battery_sensitivity_chart);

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
