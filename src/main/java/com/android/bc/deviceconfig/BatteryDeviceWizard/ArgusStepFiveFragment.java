/*
 * Shows the last wizard page: an entry image and a tip line filled in with the client name. When
 * it is shown on its own (mIsAddedAsTopFragment true), it displays its navigation bar with only
 * the left button visible, and that button calls backToLastFragment. Inside the wizard the bar is
 * hidden. The system back key calls backToLastFragment too, then returns the base class's result.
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

public class ArgusStepFiveFragment extends BCFragment {

    private BCNavigationBar mNavigator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.argus_battery_wizard_step_five, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ((AutoFitImageView) view.findViewById(R.id.battery_entry_image)).setImageResourceAutoFit(R.drawable.battery_page_entry);
        TextView argusStepFiveCalculate = (TextView) view.findViewById(R.id.argus_step_five_calculate);
        // The tip resource gets the client name string as its only format argument.
        String resString = String.format(Utility.getResString(R.string.argus_device_battery_setup_wizard_calculate_battery_page_context_tip),
                Utility.getResString(R.string.client_name));
        argusStepFiveCalculate.setText(resString);

        mNavigator = (BCNavigationBar) view.findViewById(R.id.step_five_navigator);
        mNavigator.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLastFragment();
            }
        });

        // mIsAddedAsTopFragment is false when this page is embedded by the wizard, which hides
        // this bar and leaves the wizard's own bar in charge.
        if (mIsAddedAsTopFragment) {
            mNavigator.setVisibility(View.VISIBLE);
            mNavigator.getRightButton().setVisibility(View.GONE);
        } else {
            mNavigator.setVisibility(View.GONE);
        }

        // Base setup runs only after the text, image and navigator visibility have been set.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        backToLastFragment();
        return super.onBackPressed();
    }
}
