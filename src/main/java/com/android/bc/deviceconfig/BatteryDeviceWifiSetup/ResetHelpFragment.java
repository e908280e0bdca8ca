/*
 * Shows a help page for the reset step: a device-specific reset image and two text steps at size
 * 16. findViews fills fields from the activity's views and setListener then attaches handlers to
 * them, both called from onActivityCreated in that order. The navigation back button and the
 * confirm button both end in backToLastFragment, returning to the previous page.
 */
package com.android.bc.deviceconfig.BatteryDeviceWifiSetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.bc.R;
import com.android.bc.component.AutoFitImageView;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.component.LeftSpotLayout;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;

/**
 * just for battery device.
 */
public class ResetHelpFragment extends BCFragment {

    private static final String TAG = "ResetHelpFragment";

    protected BCNavigationBar mNavigationBar;
    protected AutoFitImageView mHelpImage;
    private LeftSpotLayout mStepOne;
    private LeftSpotLayout mStepTwo;
    private Button mLeftButton;
    private Button mConfirmButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reset_help_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        setListener();
    }

    @Override
    public boolean onBackPressed() {
        // Unlike the reset page, no soft input is closed here; the page is left first, then the
        // superclass result is returned.
        backToLastFragment();
        return super.onBackPressed();
    }

    private void findViews() {
        mNavigationBar = (BCNavigationBar) mActivity.findViewById(R.id.help_navigation);
        mNavigationBar.getRightButton().setVisibility(View.GONE);
        mNavigationBar.setTitle(R.string.smart_config_reset_help_page_title);
        mLeftButton = mNavigationBar.getLeftButton();

        mHelpImage = (AutoFitImageView) mActivity.findViewById(R.id.help_animation);

        Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
        final String deviceUid = "CARD";
        // Same rule as the reset page: only a non-null device whose uid type equals "CARD" gets
        // the card image; anything else, including no current device, gets the generic reset
        // image.
        if (device != null && deviceUid.equals(device.getUidType())) {
            mHelpImage.setImageResourceAutoFit(R.drawable.card_battery_device_reset);
        } else {
            mHelpImage.setImageResourceAutoFit(R.drawable.wifi_help_reset);
        }

        mConfirmButton = (Button) mActivity.findViewById(R.id.reset_help_confirm_button);
        mStepOne = (LeftSpotLayout) mActivity.findViewById(R.id.reset_help_step_one);
        mStepOne.setTextContent(R.string.smart_config_reset_help_new_tip);
        mStepOne.setTextSize(16);
        mStepTwo = (LeftSpotLayout) mActivity.findViewById(R.id.reset_help_step_two);
        mStepTwo.setTextContent(R.string.smart_config_reset_help_change_wifi_tip);
        mStepTwo.setTextSize(16);
    }

    private void setListener() {
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm calls backToLastFragment directly rather than onBackPressed, so the
                // superclass back handling does not run on this path.
                backToLastFragment();
            }
        });
    }
}
