/*
 * Builds the third Keen wizard page of placement advice. findViews, called from onViewCreated,
 * loads six auto-fit images, gives text to six LeftSpotLayout rows, formats the installation tip
 * with the client name, and sets up the navigation bar. The bar shows with only its left button
 * when mIsAddedAsTopFragment is set, and is hidden otherwise. The left button and the back key
 * both call backToLastFragment.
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

public class KeenStepThreeFragment extends BCFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View stepThreeLayout = inflater.inflate(R.layout.keen_battery_wizard_step_three, container, false);
        return stepThreeLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        findViews(view);
    }

    /**
     * All lookups go through the passed view, so this must run after inflation. A missing id
     * yields null, and the next call on that view throws.
     */
    private void findViews(View view)
    {
        // Each image is looked up and given its drawable in one step. Each drawable shares its
        // view's id name.
        AutoFitImageView disablePirTutor =
                (AutoFitImageView) view.findViewById(R.id.disable_pir_tutor);
        disablePirTutor.setImageResourceAutoFit(R.drawable.disable_pir_tutor);

        AutoFitImageView keenNotFacingBrightness =
                (AutoFitImageView) view.findViewById(R.id.keen_not_facing_brightness);
        keenNotFacingBrightness.setImageResourceAutoFit(R.drawable.keen_not_facing_brightness);

        AutoFitImageView keenNotFacingfrequentMovement =
                (AutoFitImageView) view.findViewById(R.id.keen_not_facing_frequent_movement);
        keenNotFacingfrequentMovement.setImageResourceAutoFit(R.drawable.keen_not_facing_frequent_movement);

        AutoFitImageView keenAwayFromOutlets =
                (AutoFitImageView) view.findViewById(R.id.keen_away_from_outlets);
        keenAwayFromOutlets.setImageResourceAutoFit(R.drawable.keen_away_from_outlets);

        AutoFitImageView keenAwayFromMirror =
                (AutoFitImageView) view.findViewById(R.id.keen_not_facing_mirror);
        keenAwayFromMirror.setImageResourceAutoFit(R.drawable.keen_not_facing_mirror);

        AutoFitImageView keenAwayFromWireless =
                (AutoFitImageView) view.findViewById(R.id.keen_away_from_wireless);
        keenAwayFromWireless.setImageResourceAutoFit(R.drawable.keen_away_from_wireless);

        // The six rows are only looked up here. Their text is set after the installation tip, each
        // row paired with one installation_page tip string.
        mNotFacingPeoplePassingText =
                (LeftSpotLayout) view.findViewById(R.id.not_facing_people_passing);
        mNotFacingBrightText =
                (LeftSpotLayout) view.findViewById(R.id.not_facing_bright_text);
        mNotFacingMovingVehiclesText =
                (LeftSpotLayout) view.findViewById(R.id.not_facing_moving_vehicles);
        mAwayFromOutletsText =
                (LeftSpotLayout) view.findViewById(R.id.away_from_outlets_text);
        mNotFacingMirrorText =
                (LeftSpotLayout) view.findViewById(R.id.not_facing_mirror_text);
        mAwayFromWirelessText =
                (LeftSpotLayout) view.findViewById(R.id.away_from_wireless);

        // The installation tip resource is a format string; its placeholder receives the client
        // name.
        mInstallationTip = (TextView) view.findViewById(R.id.keen_wizard_three_install_tip);
        String installTipString = Utility.getResString(R.string.keen_device_battery_setup_wizard_installation_page_install_tip);
        String orderText = String.format(installTipString, Utility.getResString(R.string.client_name));
        mInstallationTip.setText(orderText);

        // Rows take resource ids through setTextContent; the pairing of row to string is fixed by
        // these six calls, not by layout order.
        mNotFacingPeoplePassingText.setTextContent(R.string.keen_device_battery_setup_wizard_installation_page_disable_pir_tip);
        mNotFacingBrightText.setTextContent(R.string.keen_device_battery_setup_wizard_installation_page_bright_light_tip);
        mNotFacingMovingVehiclesText.setTextContent(R.string.keen_device_battery_setup_wizard_installation_page_frequently_moving_tip);
        mAwayFromOutletsText.setTextContent(R.string.keen_device_battery_setup_wizard_installation_page_outlets_tip);
        mNotFacingMirrorText.setTextContent(R.string.keen_device_battery_setup_wizard_installation_page_mirror_tip);
        mAwayFromWirelessText.setTextContent(R.string.keen_device_battery_setup_wizard_installation_page_wireless_interference_tip);

        mNavigator = (BCNavigationBar)view.findViewById(R.id.step_three_navigator);
        mNavigator.getLeftButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backToLastFragment();
            }
        });
        // The flag comes from BCFragment. True shows the bar without its right button; false hides
        // it, as when KeenBatteryWizardFragment embeds this page in its pager.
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
        // backToLastFragment runs before the base class supplies the return value.
        backToLastFragment();
        return super.onBackPressed();
    }

    /**
     * View fields filled by findViews and null before it runs. The row fields are package-private.
     */
    private BCNavigationBar mNavigator;
    LeftSpotLayout mNotFacingMovingVehiclesText;
    LeftSpotLayout mAwayFromWirelessText;
    LeftSpotLayout mAwayFromOutletsText;
    LeftSpotLayout mNotFacingMirrorText;
    LeftSpotLayout mNotFacingPeoplePassingText;
    LeftSpotLayout mNotFacingBrightText;

    private TextView mInstallationTip;
}
