/*
 * Shows the fifth Keen wizard page: an entry image, a calculation tip formatted with the client
 * name, and a navigation bar. The bar is visible with only its left button when
 * mIsAddedAsTopFragment is set, and hidden when that flag is false. The bar's left button and the
 * back key both call backToLastFragment.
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

public class KeenStepFiveFragment extends BCFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View stepFiveLayout = inflater.inflate(R.layout.keen_battery_wizard_step_five, container, false);
        return stepFiveLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        AutoFitImageView batteryEntryImage = (AutoFitImageView) view.findViewById(R.id.battery_entry_image);
        batteryEntryImage.setImageResourceAutoFit(R.drawable.battery_page_entry);

        TextView mStepFiveCalculate = (TextView) view.findViewById(R.id.keen_step_five_calculate);
        String calculateContextString = Utility.getResString(R.string.keen_device_battery_setup_wizard_calculate_battery_page_context_tip);
        // The tip resource is a format string whose placeholder receives the client name.
        String orderText = String.format(calculateContextString, Utility.getResString(R.string.client_name));
        mStepFiveCalculate.setText(orderText);

        mNavigator = (BCNavigationBar)view.findViewById(R.id.step_five_navigator);
        mNavigator.getLeftButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backToLastFragment();
            }
        });
        // True shows the bar without its right button. False hides it, which is how
        // KeenBatteryWizardFragment creates this page.
        if(mIsAddedAsTopFragment)
        {
            mNavigator.setVisibility(View.VISIBLE);
            mNavigator.getRightButton().setVisibility(View.GONE);
        }
        else
        {
            mNavigator.setVisibility(View.GONE);
        }

        // super.onViewCreated runs after this page's views are set up, unlike steps One and Three,
        // which call it first.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onBackPressed()
    {
        // backToLastFragment runs before the base class supplies the return value.
        backToLastFragment();
        return super.onBackPressed();
    }

    private BCNavigationBar mNavigator;
}
