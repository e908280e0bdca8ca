package com.android.bc.deviceconfig.DeviceSetupWizard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;

/**
 * Hosts the device setup wizard of the current device and chains its steps: create password (only
 * while the device has the default password), HDD (only when the device has storage), anti-flicker
 * and finish. Later moves on like success. Finish clears the device's setup-wizard mark and closes
 * the wizard.
 */
public class DeviceSetupWizardFragment extends BCFragment implements
        SetupCreatePasswordFragment.OnCreatePasswordResultListener, SetupHDDFragment.OnFormatResultListener,
        SetupAntiFlickerFragment.OnSetupAntiFlickerListener, SetupFinishFragment.OnFinishPageListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_setup_wizard_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != savedInstanceState) {
            return;
        }
        Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
        if (null != device && device.isDeviceUsernamePasswordDefault()) {
            SetupCreatePasswordFragment createPasswordFragment = new SetupCreatePasswordFragment();
            createPasswordFragment.setOnCreatePasswordResultListener(this);
            showStep(createPasswordFragment);
        } else {
            goToStorageStep();
        }
    }

    private void showStep(BCFragment step) {
        // One step at a time: the steps look their views up through the activity.
        step.setIsAddedAsTopFragment(false);
        getChildFragmentManager().beginTransaction().replace(R.id.device_setup_wizard_container, step).commit();
    }

    /**
     * The HDD step is skipped when the device has no disk or SD card.
     */
    private void goToStorageStep() {
        Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
        if (null != device && device.getIsSupportHDD()) {
            SetupHDDFragment hddFragment = new SetupHDDFragment();
            hddFragment.setOnFormatResultListener(this);
            showStep(hddFragment);
        } else {
            goToAntiFlickerStep();
        }
    }

    private void goToAntiFlickerStep() {
        SetupAntiFlickerFragment antiFlickerFragment = new SetupAntiFlickerFragment();
        antiFlickerFragment.setOnSetupAntiFlickerListener(this);
        showStep(antiFlickerFragment);
    }

    // create password step
    @Override
    public void onLater() {
        Fragment current = getChildFragmentManager().findFragmentById(R.id.device_setup_wizard_container);
        if (current instanceof SetupCreatePasswordFragment) {
            goToStorageStep();
        } else if (current instanceof SetupHDDFragment) {
            goToAntiFlickerStep();
        } else {
            goToFinishStep();
        }
    }

    @Override
    public void onSuccess() {
        onLater();
    }

    @Override
    public void onFailed() {
    }

    private void goToFinishStep() {
        SetupFinishFragment finishFragment = new SetupFinishFragment();
        finishFragment.setOnFinishPageListener(this);
        showStep(finishFragment);
    }

    @Override
    public void onFinishClick() {
        Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
        if (null != device) {
            device.setIsShowSetupWizard(false);
            GlobalAppManager.getInstance().updateDeviceInDB(device);
        }
        mActivity.finish();
    }
}
