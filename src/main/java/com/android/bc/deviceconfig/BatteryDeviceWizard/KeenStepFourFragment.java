/*
 * Shows the PIR sensor tip and sensitivity chart. onViewCreated fills the tip, loads the chart and
 * sets up the navigation bar. Whether the bar shows depends on the inherited mIsAddedAsTopFragment
 * flag, which is read once when the view is created.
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

/**
 * Fourth page of the Keen battery wizard, the PIR sensor page. It works on its own or as a page
 * inside the battery wizard.
 */
public class KeenStepFourFragment extends BCFragment
{
    private BCNavigationBar mNavigator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.keen_battery_wizard_step_four, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        TextView keenPirTip = (TextView) view.findViewById(R.id.keen_pir_tip);
        // The tip resource is used as a format string, with the client_name string as its
        // argument.
        keenPirTip.setText(String.format(Utility.getResString(R.string.keen_battery_pir_settings_tip),
                Utility.getResString(R.string.client_name)));
        ((AutoFitImageView) view.findViewById(R.id.battery_sensitivity_chart)).setImageResourceAutoFit(R.drawable.battery_sensitivity_chart);

        mNavigator = (BCNavigationBar) view.findViewById(R.id.step_four_navigator);
        mNavigator.getLeftButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Calls backToLastFragment directly rather than onBackPressed, so this button does
                // not reach an override of onBackPressed.
                backToLastFragment();
            }
        });
        // As a top fragment, the bar shows back only. Inside the pager, it is hidden.
        if (mIsAddedAsTopFragment)
        {
            mNavigator.setVisibility(View.VISIBLE);
            mNavigator.getRightButton().setVisibility(View.GONE);
        }
        else
        {
            mNavigator.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed()
    {
        // Leaves the page first, then returns whatever the superclass reports.
        backToLastFragment();
        return super.onBackPressed();
    }
}
