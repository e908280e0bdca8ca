/*
 * Shows the reset step of the battery device Wi-Fi setup: it inflates the reset layout, picks a
 * device-specific image, builds a two-line tip whose second line is colored, and wires the
 * navigation. Once the activity exists, findViews looks up each view and stores it in a field, and
 * setListener then attaches click handlers to those fields, so the two must run in that order.
 * Next opens WifiSettingsFragment, the underlined hint opens ResetHelpFragment, and the bar's left
 * button follows the same path as the system back key.
 */
package com.android.bc.deviceconfig.BatteryDeviceWifiSetup;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.AutoFitImageView;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.util.Utility;

/**
 * just for battery device.
 */
public class ResetDeviceFragment extends BCFragment {

    private static final String TAG = "ResetDeviceFragment";

    private BCNavigationBar mNavigationBar;
    private Button mBackButton;
    private Button mSkipButton;
    private TextView mResetTipText;
    private Button mResetNextButton;
    private TextView mResetGoHelpButton;
    private AutoFitImageView mResetHintAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reset_device_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, so this can only run after onCreateView has
        // inflated the layout; setListener comes second because it dereferences the buttons that
        // findViews assigns.
        findViews();
        setListener();
    }

    private void findViews() {
        mResetHintAnimation = (AutoFitImageView) mActivity.findViewById(R.id.reset_hint_animation);
        mResetGoHelpButton = (TextView) mActivity.findViewById(R.id.reset_cannnot_hear_audio_hint);
        //Change hyperlinks style
        mResetGoHelpButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        mResetGoHelpButton.getPaint().setAntiAlias(true);

        Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
        final String deviceUid = "CARD";
        // The device is read from the global manager each time the views are built; a null device,
        // or any uid type that is not exactly "CARD" (case-sensitive equals), falls through to the
        // default image.
        if (device != null && deviceUid.equals(device.getUidType())) {
            mResetHintAnimation.setImageResourceAutoFit(R.drawable.card_battery_device_open_image);
        } else {
            mResetHintAnimation.setImageResourceAutoFit(R.drawable.keen_battery_device_open_image);
        }

        mResetTipText = (TextView) mActivity.findViewById(R.id.reset_tip);
        // The client name plus a trailing space fills the reset tip's format argument, except when
        // the app name equals one specific value, where the argument stays empty so neither a name
        // nor an extra space appears.
        String clientNameOfResetTip = "";
        if ("StreamView".equals(GlobalApplication.getInstance().getAppName()) ) {
            clientNameOfResetTip = "";
        } else{
            clientNameOfResetTip = Utility.getResString(R.string.client_name) + " ";
        }
        String resetTip = String.format(Utility.getResString(R.string.smart_config_reset_page_reset_tip),
                clientNameOfResetTip);
        String tipString = Utility.getResString(R.string.smart_config_wifi_page_do_hear_tip) + "\n"
                + resetTip;
        // The span starts at the first tip's length, which is the index of the joining newline,
        // and ends at the full length; e.g. a 12-character first tip and a 30-character reset tip
        // give 43 characters colored from 12 to 43, so only the newline and the reset tip are
        // highlighted.
        int indexOfStartHighLight = Utility.getResString(R.string.smart_config_wifi_page_do_hear_tip).length();
        int indexOfEndHighLight = tipString.length();
        SpannableStringBuilder style = new SpannableStringBuilder(tipString);
        style.setSpan(new ForegroundColorSpan(GlobalApplication.getInstance().getApplicationContext()
                        .getResources().getColor(R.color.wifi_setting_highlight_text)),
                indexOfStartHighLight,
                indexOfEndHighLight,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mResetTipText.setText(style);

        mNavigationBar = (BCNavigationBar) mActivity.findViewById(R.id.reset_device_navigation_bar);
        // Hiding the right button leaves the bar with just the back button and the title.
        mNavigationBar.getRightButton().setVisibility(View.GONE);
        mNavigationBar.getTitleTextView().setText(R.string.smart_config_reset_page_title);
        mBackButton = mNavigationBar.getLeftButton();
        mResetNextButton = (Button) mActivity.findViewById(R.id.reset_next_button);
    }

    @Override
    public boolean onBackPressed() {
        // Soft input is closed before leaving; backToLastFragment runs before the superclass
        // handler, whose return value is passed back unchanged.
        hideSoftInput();
        backToLastFragment();
        return super.onBackPressed();
    }

    private void setListener() {
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button goes through onBackPressed so it hides the keyboard
                // and navigates exactly like the hardware back key.
                onBackPressed();
            }
        });

        mResetNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh WifiSettingsFragment is created on every tap.
                WifiSettingsFragment smartConfigFragment = new WifiSettingsFragment();
                goToSubFragment(smartConfigFragment);
            }
        });

        mResetGoHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();

                ResetHelpFragment resetHelpFragment = new ResetHelpFragment();
                goToSubFragment(resetHelpFragment);
            }
        });

    }
}
