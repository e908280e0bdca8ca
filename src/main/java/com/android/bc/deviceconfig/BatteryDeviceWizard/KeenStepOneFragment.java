/*
 * Fills the first Keen wizard page with text built from the current device. The battery day count
 * from regainBatteryLifeForLive and the client name go into the work tip, and the client name goes
 * into the title. The navigation bar is shown with only its left button when mIsAddedAsTopFragment
 * is set, and hidden otherwise. Its left button and the back key call backToLastFragment.
 */
package com.android.bc.deviceconfig.BatteryDeviceWizard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.util.Utility;

public class KeenStepOneFragment extends BCFragment
{
    private static final String TAG = "KeenStepOneFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View stepOneLayout = inflater.inflate(R.layout.keen_battery_wizard_step_one, container, false);
        return stepOneLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mBatteryDeviceText = (TextView) view.findViewById(R.id.battery_device_work_tip);

        Device glDevice = GlobalAppManager.getInstance().getCurrentGlDevice();
        // Without a current device the method returns after logging. The tip, the title and the
        // navigation bar then keep their layout state, and the left button gets no listener.
        if(glDevice == null)
        {
            Log.e(TAG, "(onViewCreated) --- glDevice is null");
            return;
        }
        // An int day count, passed straight into the format below.
        int batteryDay = glDevice.regainBatteryLifeForLive();
        String workTipString = Utility.getResString(R.string.keen_device_battery_setup_wizard_instructions_page_content);
        // Placeholders receive the client name, the day count, then the client name again. For a
        // count of 90, the second placeholder gets the int 90, so it must be one that accepts an
        // int.
        String orderText = String.format(workTipString, Utility.getResString(R.string.client_name),
                batteryDay, Utility.getResString(R.string.client_name));
        mBatteryDeviceText.setText(orderText);

        String titleString = Utility.getResString(R.string.keen_device_battery_setup_wizard_instructions_page_titile);
        // The title resource is also a format string, filled only with the client name.
        String texts = String.format(titleString, Utility.getResString(R.string.client_name));
        TextView mStepOneTitle = (TextView) view.findViewById(R.id.keen_intro_step_one_title);
        mStepOneTitle.setText(texts);

        mNavigator = (BCNavigationBar)view.findViewById(R.id.step_one_navigator);
        mNavigator.getLeftButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backToLastFragment();
            }
        });
        // True shows the bar without its right button; false hides the whole bar, as when the
        // wizard pager embeds this page.
        if(mIsAddedAsTopFragment)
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
        backToLastFragment();
        return super.onBackPressed();
    }

    /**
     * Both fields are set in onViewCreated. mNavigator stays null if the device check returns
     * early.
     */
    private TextView mBatteryDeviceText;
    private BCNavigationBar mNavigator;

}
