package com.android.bc.deviceconfig.SwannWifiSetUpWizard;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.bc.BaseActivity;
import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.component.ProgressBar;
import com.android.bc.deviceconfig.DeviceSetupWizard.DeviceSetupWizardFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;

/**
 * Hosts the setup wizards of the edit device. A camera that asked for the AP wizard (it reported
 * its AP SSID) gets the Wi-Fi AP steps, starting with StepOneFragment; any other camera gets the
 * device setup steps (password, HDD, anti-flicker). StepFourDoneFragment sets the result that
 * MainActivity turns into live view.
 */
public class SetupWizardActivity extends BaseActivity {

    private ProgressBar mDescriptionProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_wizard_activity);
        mDescriptionProgressBar = (ProgressBar) findViewById(R.id.setup_wizard_description_bar);

        if (null == savedInstanceState) {
            Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
            BCFragment firstStep = (null != device && TextUtils.isEmpty(device.getApDeviceSSID()))
                    ? new DeviceSetupWizardFragment() : new StepOneFragment();
            BCFragment.addFragmentToContainer(getSupportFragmentManager(), R.id.setup_wizard_container, firstStep);
        }
    }

    public ProgressBar getDescriptionProgressBar() {
        return mDescriptionProgressBar;
    }

    @Override
    public void onBackPressed() {
        // Back goes one step back; on the first step it leaves the wizard.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
