/*
 * Shows the battery charging and installation page: two images, a formatted tip and three spotted
 * rows, all filled once in onViewCreated. The navigation bar's visibility follows the inherited
 * mIsAddedAsTopFragment flag. Its back button, like onBackPressed, calls backToLastFragment.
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
import com.android.bc.component.LeftSpotLayout;
import com.android.bc.util.Utility;

/**
 * Second page of the Keen battery wizard: how to charge and install the battery. The navigation
 * bar is shown only when this page is added as a top fragment.
 */
public class KeenStepTwoFragment extends BCFragment
{
    private BCNavigationBar mNavigator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.keen_battery_wizard_step_two, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ((AutoFitImageView) view.findViewById(R.id.keen_battery_image)).setImageResourceAutoFit(R.drawable.battery_label);
        ((AutoFitImageView) view.findViewById(R.id.batteries_loose)).setImageResourceAutoFit(R.drawable.batteries_loose);

        TextView batteryTip = (TextView) view.findViewById(R.id.keen_battery_tip);
        // Formats the tip resource with the client_name string as its argument. The loose-battery
        // row below reuses a string from the battery help pages.
        batteryTip.setText(String.format(Utility.getResString(R.string.keen_battery_wizard_battery_tip),
                Utility.getResString(R.string.client_name)));

        ((LeftSpotLayout) view.findViewById(R.id.point_one)).setTextContent(R.string.keen_battery_wizard_charge_tip);
        ((LeftSpotLayout) view.findViewById(R.id.point_two)).setTextContent(R.string.keen_battery_wizard_supplied_battery_tip);
        ((LeftSpotLayout) view.findViewById(R.id.battery_install_unstably))
                .setTextContent(R.string.battery_help_battery_unusual_page_battery_loose_problem);

        mNavigator = (BCNavigationBar) view.findViewById(R.id.step_two_navigator);
        mNavigator.getLeftButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Goes straight to backToLastFragment, the same step onBackPressed takes.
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
        // Returns the superclass result after leaving the page.
        backToLastFragment();
        return super.onBackPressed();
    }
}
