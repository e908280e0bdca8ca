/*
 * Shows the installation advice page of the wizard. Once the view exists, findViews loads six
 * illustrations and fills six tip rows from fixed string resources. It also formats the install
 * tip with the client name. As on the other steps, the navigation bar appears with only its left
 * button when the page stands alone and is hidden inside the wizard, and the left button and the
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
import com.android.bc.component.LeftSpotLayout;
import com.android.bc.util.Utility;

public class ArgusStepThreeFragment extends BCFragment {

    /**
     * Package-visible tip rows, each a LeftSpotLayout whose text is set once in findViews and not
     * changed afterwards.
     */
    LeftSpotLayout mAwayFromOutletsText;
    LeftSpotLayout mNotFacingPeoplePassingText;
    LeftSpotLayout mNotFacingBrightText;
    LeftSpotLayout mNotFacingMirrorText;
    LeftSpotLayout mAwayFromWirelessText;
    LeftSpotLayout mNotFacingMovingVehiclesText;
    /**
     * Assigned near the end of findViews, after all the tip rows have their text.
     */
    private BCNavigationBar mNavigator;
    private TextView mInstallationTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.argus_battery_wizard_step_three, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All lookups and text setup happen after the base class's onViewCreated has run.
        findViews(view);
    }

    /**
     * Looks every view up under the given root, so it needs the view inflated by onCreateView;
     * each ID it uses must exist in that layout, or the casts and setters fail.
     */
    private void findViews(View view) {
        // Each illustration goes through setImageResourceAutoFit on an AutoFitImageView rather
        // than a plain image setter; the six image IDs share their names with the drawables they
        // load.
        AutoFitImageView disablePirTutorImage = (AutoFitImageView) view.findViewById(R.id.disable_pir_tutor);
        disablePirTutorImage.setImageResourceAutoFit(R.drawable.disable_pir_tutor);

        AutoFitImageView notFacingBrightnessImage = (AutoFitImageView) view.findViewById(R.id.not_facing_brightness);
        notFacingBrightnessImage.setImageResourceAutoFit(R.drawable.not_facing_brightness);

        AutoFitImageView notFacingFrequentMovementImage = (AutoFitImageView) view.findViewById(R.id.not_facing_frequent_movement);
        notFacingFrequentMovementImage.setImageResourceAutoFit(R.drawable.not_facing_frequent_movement);

        AutoFitImageView awayFromOutletsImage = (AutoFitImageView) view.findViewById(R.id.away_from_outlets);
        awayFromOutletsImage.setImageResourceAutoFit(R.drawable.away_from_outlets);

        AutoFitImageView notFacingMirrorImage = (AutoFitImageView) view.findViewById(R.id.not_facing_mirror);
        notFacingMirrorImage.setImageResourceAutoFit(R.drawable.not_facing_mirror);

        AutoFitImageView awayFromWirelessImage = (AutoFitImageView) view.findViewById(R.id.away_from_wireless);
        awayFromWirelessImage.setImageResourceAutoFit(R.drawable.away_from_wireless);

        // The text rows use IDs of their own, separate from the image IDs above.
        mNotFacingPeoplePassingText = (LeftSpotLayout) view.findViewById(R.id.not_facing_people_passing);
        mNotFacingBrightText = (LeftSpotLayout) view.findViewById(R.id.not_facing_bright_text);
        mNotFacingMovingVehiclesText = (LeftSpotLayout) view.findViewById(R.id.not_facing_moving_vehicles);
        mAwayFromOutletsText = (LeftSpotLayout) view.findViewById(R.id.away_from_outlets_text);
        mNotFacingMirrorText = (LeftSpotLayout) view.findViewById(R.id.not_facing_mirror_text);
        mAwayFromWirelessText = (LeftSpotLayout) view.findViewById(R.id.away_from_wireless_text);
        mInstallationTip = (TextView) view.findViewById(R.id.argus_install_tip);

        // The install tip is the only text here formatted at runtime, with the client name as its
        // argument.
        String resString = String.format(Utility.getResString(R.string.argus_device_battery_setup_wizard_installation_page_install_tip),
                Utility.getResString(R.string.client_name));
        mInstallationTip.setText(resString);
        // Each row takes its text from a fixed resource through setTextContent; the
        // not_facing_people_passing row gets the tip about disabling PIR.
        mNotFacingPeoplePassingText.setTextContent(R.string.argus_device_battery_setup_wizard_installation_page_disable_pir_tip);
        mNotFacingBrightText.setTextContent(R.string.argus_device_battery_setup_wizard_installation_page_bright_light_tip);
        mNotFacingMovingVehiclesText.setTextContent(R.string.argus_device_battery_setup_wizard_installation_page_frequently_moving_tip);
        mAwayFromOutletsText.setTextContent(R.string.argus_device_battery_setup_wizard_installation_page_outlets_tip);
        mNotFacingMirrorText.setTextContent(R.string.argus_device_battery_setup_wizard_installation_page_mirror_tip);
        mAwayFromWirelessText.setTextContent(R.string.argus_device_battery_setup_wizard_installation_page_wireless_interference_tip);
        mNavigator = (BCNavigationBar) view.findViewById(R.id.step_three_navigator);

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
