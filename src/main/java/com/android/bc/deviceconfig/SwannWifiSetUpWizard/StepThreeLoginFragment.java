/*
 * Runs the third wizard step, which reconnects to the current device and routes the user by the
 * outcome. connectToCamera puts the page into a connecting state and closes and reopens the device
 * on the device's own thread. On success it posts to the UI handler and goes to the password-reset
 * step if credentials are still default, otherwise to the done page. On failure it sets
 * mIsAllowTryAgain and shows the retry button, the skip button and a retry tip. That flag makes
 * the next button retry the connection instead of advancing, and findViews must run before
 * connectToCamera because the latter changes those views.
 */
package com.android.bc.deviceconfig.SwannWifiSetUpWizard;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.component.SwannWifiSetUpWizardIndicator;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;
import com.android.bc.util.Utility;

/**
 * Step three fragment of the setup wizard, Show login state.
 */
public class StepThreeLoginFragment extends BCFragment {
    private static final String TAG = "StepThreeLoginFragment";

    private SwannWifiSetUpWizardIndicator mSetUpWizardComponent;

    private ImageView mCenterImage;

    private Button mSkipButton, mNextButton;
    private TextView mTip, mLoginFailRetryTip;

    /**
     * True only after an open attempt fails. It is written on the device thread and read by the
     * next button's click handler on the UI thread.
     */
    private boolean mIsAllowTryAgain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wizard_step_two_login_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: views must exist before listeners are attached and before
        // connectToCamera changes their text and visibility.
        findViews();
        setListener();
        connectToCamera();
    }

    /**
     * Connect to camera.
     */
    private void connectToCamera() {
        final Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
        if (device == null) {
            // With no device, the method returns before touching the UI, so the views keep their
            // layout defaults.
            Log.e(TAG, "(loginDevice) --- device is null");
            return;
        }

        // Clears the flag from any earlier failure, so a retry starts in the connecting state.
        mIsAllowTryAgain = false;
        mTip.setText(R.string.setup_wizard_create_password_connecting);
        mLoginFailRetryTip.setVisibility(View.GONE);
        // Both buttons are hidden while connecting, so the user cannot start a second attempt or
        // skip mid-connection.
        mNextButton.setVisibility(View.GONE);
        mSkipButton.setVisibility(View.GONE);

        // The blocking close and open run on the device's thread, and every UI update is posted
        // back through mUIHandler.
        device.postRunnableInDeviceThread(new Runnable() {
            @Override
            public void run() {
                // Closing first forces a fresh open even if the device was already connected.
                device.closeDevice();
                device.openDevice();
                // Only BC_DEVICE_STATE_OPEN_SUCCEED counts as success; any other state takes the
                // failure branch.
                if (device.getDeviceState() == BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The current device is looked up again on the UI thread instead of
                            // using the captured one, and it may be null by then.
                            Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
                            // Continue to StepThree
                            if (device != null && device.isDeviceUsernamePasswordDefault()) {
                                StepThreeResetPasswordFragment stepThreeResetPasswordFragment = new StepThreeResetPasswordFragment();
                                goToSubFragment(stepThreeResetPasswordFragment);
                            } else {
                                // Skip to StepFour
                                StepFourDoneFragment stepFourDoneFragment = new StepFourDoneFragment();
                                goToSubFragment(stepFourDoneFragment);
                            }
                        }
                    });
                } else {
                    // The flag is set before the UI post, so by the time the retry button appears,
                    // a tap will call connectToCamera.
                    mIsAllowTryAgain = true;
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mNextButton.setVisibility(View.VISIBLE);
                            // The next button is reused as the retry button, and its label changes
                            // to match.
                            mNextButton.setText(R.string.setup_wizard_retry);
                            mSkipButton.setVisibility(View.VISIBLE);
                            mTip.setText(R.string.setup_wizard_create_password_connect_failed);
                            String retry = Utility.getResString(R.string.setup_wizard_retry);
                            String sourceStr = String.format(
                                    Utility.getResString(R.string.setup_wizard_create_password_connect_failed_retry),
                                    retry);

                            SpannableStringBuilder ssb = new SpannableStringBuilder(sourceStr);
                            // The retry label is both inserted and bolded, so the tip names the
                            // same word shown on the button.
                            Utility.boldPartOfTextView(ssb, sourceStr, retry);
                            mLoginFailRetryTip.setText(ssb);
                            mLoginFailRetryTip.setVisibility(View.VISIBLE);

                            // Show camera login failed image.
                            mCenterImage.setSelected(false);
                        }
                    });
                }
            }
        });

    }

    /**
     * Set listeners for views
     */
    private void setListener() {
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a failure this retries the connection; otherwise it advances using the
                // same credential check as the success path.
                if (mIsAllowTryAgain) {
                    connectToCamera();
                } else {
                    Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
                    if (device != null && device.isDeviceUsernamePasswordDefault()) {
                        StepThreeResetPasswordFragment stepThreeResetPasswordFragment = new StepThreeResetPasswordFragment();
                        goToSubFragment(stepThreeResetPasswordFragment);
                    } else {
                        StepFourDoneFragment stepFourDoneFragment = new StepFourDoneFragment();
                        goToSubFragment(stepFourDoneFragment);
                    }
                }
            }
        });

        // Skip advances by the credential check without a successful connection.
        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
                if (device != null && device.isDeviceUsernamePasswordDefault()) {
                    StepThreeResetPasswordFragment stepThreeResetPasswordFragment = new StepThreeResetPasswordFragment();
                    goToSubFragment(stepThreeResetPasswordFragment);
                } else {
                    StepFourDoneFragment stepFourDoneFragment = new StepFourDoneFragment();
                    goToSubFragment(stepFourDoneFragment);
                }
            }
        });
    }

    /**
     * Initialize views
     */
    private void findViews() {
        // The flag starts false so a tap before any failure advances instead of retrying.
        mIsAllowTryAgain = false;

        // Find components and show set up indicator
        mSetUpWizardComponent = (SwannWifiSetUpWizardIndicator) mActivity.findViewById(R.id.step_two_login_indicator);
        // Marks step three on the indicator.
        mSetUpWizardComponent.showStep(3);

        // Find views
        mNextButton = (Button) mActivity.findViewById(R.id.login_next_button);
        mSkipButton = (Button) mActivity.findViewById(R.id.wizard_login_skip_button);
        mTip = (TextView) mActivity.findViewById(R.id.device_state_tip);
        mLoginFailRetryTip = (TextView) mActivity.findViewById(R.id.wizard_login_retry_tip);
        mCenterImage = (ImageView) mActivity.findViewById(R.id.device_login_state_image);
    }
}
