/*
 * Shows the first wizard page, which tells the user how to join the camera's AP network. findViews
 * marks step one on the indicator and hides step three when the current device has non-default
 * credentials. It sizes the center image from the screen width and fills three tips: the AP tip
 * with the device's SSID, and a note tip and a next tip, each with one word in bold. setListener
 * wires the exit button to close the wizard and the next button to push the Wi-Fi choice step.
 * Both run from onActivityCreated, findViews first.
 */
package com.android.bc.deviceconfig.SwannWifiSetUpWizard;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.component.SwannWifiSetUpWizardIndicator;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.util.Utility;

/**
 * Step one fragment of the setup wizard, Show tips of how to connect to camera ap.
 */
public class StepOneFragment extends BCFragment {
    private SwannWifiSetUpWizardIndicator mSetUpWizardComponent;

    private ImageView mCenterImage;

    private Button mLastButton, mNextButton;
    private TextView mStepOneTip, mStepOneNoteTip, mStepOneNextTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wizard_step_one_layout, container, false);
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
        mLastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit finishes the host activity without setting a result, leaving the wizard
                // entirely.
                mActivity.finish();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StepTwoChooseWifiFragment stepTwoSetWifiFragment = new StepTwoChooseWifiFragment();
                // goToSubFragment moves on to step two; this fragment does not pass any data to
                // it.
                goToSubFragment(stepTwoSetWifiFragment);
            }
        });
    }

    /**
     * Initialize views
     */
    private void findViews() {
        // Find components and show set up indicator
        mSetUpWizardComponent = (SwannWifiSetUpWizardIndicator) mActivity.findViewById(R.id.step_indicator);
        mSetUpWizardComponent.showStep(1);

        // Hide step three if password is already set
        Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
        // Unlike the done page, this checks the current global device rather than the edit device;
        // a null device keeps step three shown.
        if (device != null) {
            if (!device.isDeviceUsernamePasswordDefault()) {
                mSetUpWizardComponent.hideStepThree();
            }
        }

        // Set layout params for center image by screen width
        mCenterImage = (ImageView) mActivity.findViewById(R.id.step_one_center_image);
        // Height keeps the image at a 1242:990 width-to-height ratio. For a 1080-pixel screen,
        // 1080 * 990 = 1069200, divided by 1242f gives about 860.87, and the int cast truncates it
        // to 860.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (GlobalApplication.getInstance().getScreenWidth() * 990 / 1242f));
        mCenterImage.setLayoutParams(layoutParams);

        // Find views
        mLastButton = (Button) mActivity.findViewById(R.id.exit_button);
        mNextButton = (Button) mActivity.findViewById(R.id.next_button);

        mStepOneTip = (TextView) mActivity.findViewById(R.id.step_one_tip);
        // The SSID fills the tip's placeholder; without a device, an empty string is used so the
        // format call still gets an argument.
        String tip = String.format(
                Utility.getResString(R.string.setup_wizard_ap_connect_page_tip),
                device != null ? device.getApDeviceSSID() : "");
        mStepOneTip.setText(tip);
        mStepOneNoteTip = (TextView) mActivity.findViewById(R.id.step_one_note_tip);
        mStepOneNextTip = (TextView) mActivity.findViewById(R.id.step_one_next_tip);

        // Set note tip.
        String boldNote = Utility.getResString(R.string.setup_wizard_note);
        // The note label is both the format argument and the text to bold, so the bolded span
        // always matches the inserted word.
        String sourceString = String.format(
                Utility.getResString(R.string.setup_wizard_ap_connect_page_note_tip), boldNote);

        SpannableStringBuilder ssb = new SpannableStringBuilder(sourceString);
        Utility.boldPartOfTextView(ssb, sourceString, boldNote);
        mStepOneNoteTip.setText(ssb);

        // Set next tip.
        String boldNext = Utility.getResString(R.string.setup_wizard_complete_next);
        // Same pattern as the note tip: the "next" label is inserted and then bolded, so it
        // matches the next button.
        String sourceNextTip = String.format(
                Utility.getResString(R.string.setup_wizard_tap_next), boldNext);

        SpannableStringBuilder nextTipssb = new SpannableStringBuilder(sourceNextTip);
        Utility.boldPartOfTextView(nextTipssb, sourceNextTip, boldNext);
        mStepOneNextTip.setText(nextTipssb);
    }
}
