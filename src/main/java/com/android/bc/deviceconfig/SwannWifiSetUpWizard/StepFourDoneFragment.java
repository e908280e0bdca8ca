/*
 * Shows the last page of the wizard and hands control back to the caller. findViews marks step
 * four on the indicator, hides step three when the device being edited no longer has default
 * credentials, and builds a two-line tip with the start-live label in bold. Tapping the start
 * button selects exactly the channels of the current device, saves that selection, and finishes
 * the host activity with RESULT_OK and an extra naming the preview fragment. findViews must run
 * before setListener, since the listener is attached to a button it looks up.
 */
package com.android.bc.deviceconfig.SwannWifiSetUpWizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.component.SwannWifiSetUpWizardIndicator;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.realplay.PlayerPreviewFragment;
import com.android.bc.util.Utility;

/**
 * Step four fragment of the setup wizard, Show set up done page.
 */
public class StepFourDoneFragment extends BCFragment {
    /**
     * Log tag for the case where the start button is tapped with no current device.
     */
    private static final String TAG = "StepFourDoneFragment";

    private SwannWifiSetUpWizardIndicator mSetUpWizardComponent;

    private Button mStartLiveButton;
    private TextView mStartLiveTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.step_four_done_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Find views
        findViews();

        // Set listener
        setListener();
    }

    /**
     * Set listeners for views
     */
    private void setListener() {
        mStartLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device is the current global device, not the edit device that findViews uses
                // to decide on step three.
                Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
                if (device == null) {
                    Log.e(TAG, "(onClick) --- device is null");
                    // With no device, no selection changes and the activity stays open.
                    return;
                }

                GlobalApplication.getInstance().setLoginType(GlobalApplication.PREVIEW_LOGIN_TYPE_PREVIEW);

                // Set channel selected
                GlobalAppManager.getInstance().setAllChannelsNotSel();
                // All channels are cleared first, so only this device's channels end up selected;
                // channels of any other device stay unselected.
                for (Channel channel : device.getChannelList()) {
                    channel.setIsSelected(Channel.IS_SELECTED);
                }

                // Saves the new selection to the database before leaving, so the stored state
                // matches the in-memory flags.
                GlobalAppManager.getInstance().updateDBAllChannels();

                // Back to live view page.
                Intent resultIntent = new Intent();
                // The receiving activity reads the "TO_FRAGMENT" extra, which holds the preview
                // fragment's class name, to know which page to show.
                resultIntent.putExtra("TO_FRAGMENT", PlayerPreviewFragment.class.getName());
                mActivity.setResult(Activity.RESULT_OK, resultIntent);
                mActivity.finish();
            }
        });
    }

    /**
     * Initialize views
     */
    private void findViews() {
        // Find components and show set up indicator
        mSetUpWizardComponent = (SwannWifiSetUpWizardIndicator) mActivity.findViewById(R.id.step_four_indicator);
        mSetUpWizardComponent.showStep(4);

        // Hide step three if password is already set
        Device editDevice = GlobalAppManager.getInstance().getEditDevice();
        // A null edit device leaves step three visible.
        if (editDevice != null) {
            if (!editDevice.isDeviceUsernamePasswordDefault()) {
                mSetUpWizardComponent.hideStepThree();
            }
        }

        // Find views
        mStartLiveButton = (Button) mActivity.findViewById(R.id.start_preview);
        mStartLiveTip = (TextView) mActivity.findViewById(R.id.start_live_tip);

        // Display start live tip.
        String completeTip = Utility.getResString(R.string.setup_wizard_finish_page_complete_tip);
        String liveViewTipWithoutColor = String.format(Utility.getResString(R.string.setup_wizard_finish_page_live_view_tip),
                Utility.getResString(R.string.live_config_start_live_view));
        // The tip is the completion text, a newline, then the live-view text with its placeholder
        // filled by the start-live label.
        String liveViewTip = completeTip + "\n" + liveViewTipWithoutColor;

        SpannableStringBuilder ssb = new SpannableStringBuilder(liveViewTip);
        // Bolds the start-live label inside the combined tip so it matches the button's wording.
        Utility.boldPartOfTextView(ssb, liveViewTip,
                Utility.getResString(R.string.live_config_start_live_view));
        mStartLiveTip.setText(ssb);
    }
}
