/*
 * Builds the Argus battery wizard's second page. onCreateView inflates the layout, and
 * onViewCreated hands the view to findViews, which loads seven auto-fit images, fills five
 * LeftSpotLayout rows from string resources, and formats and highlights the battery support
 * sentence. The navigation bar is shown with only its left button when mIsAddedAsTopFragment is
 * set, and is hidden otherwise. Both the bar's left button and the back key call
 * backToLastFragment.
 */
package com.android.bc.deviceconfig.BatteryDeviceWizard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.Log;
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

public class ArgusStepTwoFragment extends BCFragment
{
    private static final String TAG = "ArgusStepTwoFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View argusStepTwoLayout = inflater.inflate(R.layout.argus_battery_wizard_step_two, container, false);
        return argusStepTwoLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        findViews(view);
    }

    /**
     * All lookups go through the passed view, so this must run after inflation. A missing id makes
     * findViewById return null, and the next call on that view throws.
     */
    private void findViews(View view)
    {
        AutoFitImageView nonRechargeableTable =
                (AutoFitImageView) view.findViewById(R.id.non_rechargeable_battery_durability_table);
        nonRechargeableTable.setImageResourceAutoFit(R.drawable.argus_non_chargeable_battery_table);

        AutoFitImageView rechargeableTable =
                (AutoFitImageView) view.findViewById(R.id.rechargeable_battery_durability_table);
        rechargeableTable.setImageResourceAutoFit(R.drawable.argus_chargeable_battery_table);

        AutoFitImageView batteryDiffBrands =
                (AutoFitImageView) view.findViewById(R.id.battery_diff_brands);
        batteryDiffBrands.setImageResourceAutoFit(R.drawable.battery_diff_brands);

        AutoFitImageView newOldTogether =
                (AutoFitImageView) view.findViewById(R.id.new_old_batteries_together);
        newOldTogether.setImageResourceAutoFit(R.drawable.new_old_batteries_together);

        AutoFitImageView removeBattery =
                (AutoFitImageView) view.findViewById(R.id.remove_battery);
        removeBattery.setImageResourceAutoFit(R.drawable.remove_battery);

        AutoFitImageView batteriesLoose =
                (AutoFitImageView) view.findViewById(R.id.batteries_loose);
        batteriesLoose.setImageResourceAutoFit(R.drawable.batteries_loose);

        AutoFitImageView rechargeableAndNonRechargeable =
                (AutoFitImageView) view.findViewById(R.id.rechargeable_and_non_rechargeable);
        rechargeableAndNonRechargeable.setImageResourceAutoFit(R.drawable.rechargeable_and_non_rechargeable);

        // The three numbered tip rows take their text as resource ids through setTextContent, not
        // as strings.
        mStepOneText = (LeftSpotLayout) view.findViewById(R.id.point_one);
        mStepTwoText = (LeftSpotLayout) view.findViewById(R.id.point_two);
        mStepThreeText = (LeftSpotLayout) view.findViewById(R.id.point_three);

        mStepOneText.setTextContent(R.string.argus_device_battery_setup_wizard_battery_page_different_models_tip);
        mStepTwoText.setTextContent(R.string.argus_device_battery_setup_wizard_battery_page_old_and_new_tip);
        mStepThreeText.setTextContent(R.string.argus_device_battery_setup_wizard_battery_page_not_use_tip);

        mBatterySupportText = (TextView) view.findViewById(R.id.battery_support_text);
        String batteryTipString = Utility.getResString(R.string.argus_device_battery_setup_wizard_battery_page_support_tip);
        // The support tip resource is a format string. Its placeholders receive the client name,
        // the 3v string and the 3v_4v string, in that order. The same two voltage strings are then
        // searched for inside the result so they can be colored.
        String orderText = String.format(batteryTipString,
                Utility.getResString(R.string.client_name),
                Utility.getResString(R.string.argus_device_battery_setup_wizard_battery_page_3v),
                Utility.getResString(R.string.argus_device_battery_setup_wizard_battery_page_3v_4v));

        mBatteryLooselyInstall = (LeftSpotLayout) view.findViewById(R.id.battery_install_unstably);
        mBatteryLooselyInstall.setTextContent(R.string.battery_help_battery_unusual_page_battery_loose_problem);

        mChargeableNonChargeable = (LeftSpotLayout) view.findViewById(R.id.both_chargeable_and_non_chargeable);
        mChargeableNonChargeable.setTextContent(R.string.battery_help_battery_unusual_page_non_rechareable_problem);

        // Colors the first voltage string inside the formatted text with
        // battery_wizard_voltage_text_color. A null builder is treated as failure.
        SpannableStringBuilder spannableStringBuilder = Utility.highlightPartOfTextView(orderText,
                Utility.getResString(R.string.argus_device_battery_setup_wizard_battery_page_3v),
                R.color.battery_wizard_voltage_text_color);
        // On null the method logs and returns here. The support text, the navigator listener and
        // the navigator visibility below are then never set and keep their layout state.
        if(spannableStringBuilder == null)
        {
            Log.e(TAG, "(findViews) --- spannableStringBuilder is null");
            return;
        }

        // The second voltage string is colored on the builder from the first call. The return
        // value is not used; the builder passed in is what the TextView receives.
        Utility.highlightPartOfTextView(spannableStringBuilder, orderText,
                Utility.getResString(R.string.argus_device_battery_setup_wizard_battery_page_3v_4v),
                R.color.battery_wizard_voltage_text_color);
        mBatterySupportText.setText(spannableStringBuilder);

        mNavigator = (BCNavigationBar) view.findViewById(R.id.step_two_navigator);
        mNavigator.getLeftButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backToLastFragment();
            }
        });
        // The flag comes from BCFragment. When true, the bar is shown with its right button
        // hidden; when false, the whole bar is hidden.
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
        // backToLastFragment runs first, then the base class supplies the returned value.
        backToLastFragment();
        return super.onBackPressed();
    }

    /**
     * Package-private view fields, assigned in findViews and null until it runs.
     */
    LeftSpotLayout mStepOneText;
    LeftSpotLayout mStepTwoText;
    LeftSpotLayout mStepThreeText;
    TextView mBatterySupportText;
    private BCNavigationBar mNavigator;

    LeftSpotLayout mBatteryLooselyInstall;
    LeftSpotLayout mChargeableNonChargeable;

}
