/*
 * Picks the wizard step to show next and swaps it into one child container, reading the current
 * device from GlobalAppManager at each decision. Each step reports back through its listener
 * interface, and onLater works out where the wizard stands from the type of the step in the
 * container. The chain runs password, storage, anti-flicker, then finish, skipping any step that
 * does not apply. The anti-flicker step may first need a remote read of ISP data, done on the
 * device thread. Its reply arrives through mGetIspDelegate, which is registered on the application
 * UI handler and removed in onDestroy.
 */
package com.android.bc.deviceconfig.DeviceSetupWizard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;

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
        // A restored instance keeps its child fragments, so showing the first step again would
        // replace the step the user was on.
        if (null != savedInstanceState) {
            return;
        }
        Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
        // A null device skips the password step and goes straight to the storage decision.
        if (null != device && device.isDeviceUsernamePasswordDefault()) {
            SetupCreatePasswordFragment createPasswordFragment = new SetupCreatePasswordFragment();
            createPasswordFragment.setOnCreatePasswordResultListener(this);
            showStep(createPasswordFragment);
        } else {
            goToStorageStep();
        }
    }

    /**
     * replace removes the previous step and commit adds nothing to the back stack, so earlier
     * steps are not kept for going back inside this container.
     */
    private void showStep(BCFragment step) {
        // One step at a time: the steps look their views up through the activity.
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

    /**
     * The anti-flicker step edits the camera's ISP settings through the edit channel (a copy of
     * the first channel), so they are read from the camera first when the channel has none yet.
     * A camera that cannot give them goes on to the finish step.
     */
    private void goToAntiFlickerStep() {
        final Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
        // Only the first channel is used. A device without a channel, or a channel without a
        // remote manager, cannot take the step and goes to finish.
        final Channel channel = null == device ? null : device.getChannelAtIndex(0);
        if (null == channel || null == channel.getChannelRemoteManager()) {
            goToFinishStep();
        } else if (null != channel.getChannelRemoteManager().getCameraISPData()) {
            showAntiFlickerStep(channel);
        } else {
            // The delegate is registered before the request is posted so the reply has a receiver.
            // A request that is sent successfully shows nothing here; the step appears when
            // mGetIspDelegate gets the reply.
            GlobalApplication.getInstance().getUIHandler().addDelegateToMap(BC_CMD_E.E_BC_CMD_GET_CAMERA, mGetIspDelegate);
            device.postRunnableInDeviceThread(new Runnable() {
                @Override
                public void run() {
                    if (!device.isDeviceOpen()) {
                        device.openDevice();
                    }
                    // Runs on the device thread. The ISP request is only sent when the open
                    // succeeded; a failed open or a nonzero send result is treated as failure, and
                    // finish is posted to the UI thread. isAdded skips the move if the wizard was
                    // removed in the meantime.
                    if (device.getDeviceState() != BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED
                            || 0 != channel.remoteGetIspCfgJni()) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    goToFinishStep();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void showAntiFlickerStep(Channel channel) {
        // The step works on a clone installed as GlobalAppManager's edit channel, not on the
        // device's own channel object.
        GlobalAppManager.getInstance().setEditChannel((Channel) channel.clone());
        SetupAntiFlickerFragment antiFlickerFragment = new SetupAntiFlickerFragment();
        antiFlickerFragment.setOnSetupAntiFlickerListener(this);
        showStep(antiFlickerFragment);
    }

    private final ICallbackDelegate mGetIspDelegate = new ICallbackDelegate() {
        @Override
        public void successCallback(Object obj, int ret) {
            Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
            // Replies for other devices or channels are ignored. The instanceof check stops a
            // second reply from replacing an anti-flicker step already on screen with a fresh one.
            if (null != device && obj == device.getChannelAtIndex(0) && isAdded()
                    && !(currentStep() instanceof SetupAntiFlickerFragment)) {
                showAntiFlickerStep((Channel) obj);
            }
        }

        @Override
        public void failCallback(Object obj, int ret) {
            Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
            if (null != device && obj == device.getChannelAtIndex(0) && isAdded()) {
                goToFinishStep();
            }
        }

        // A timeout is handled like a failure, so the wizard moves on to finish.
        @Override
        public void timeoutCallback(Object obj, int ret) {
            failCallback(obj, ret);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the delegate when the fragment is destroyed keeps later camera replies from
        // reaching it.
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_CAMERA, mGetIspDelegate);
    }

    private Fragment currentStep() {
        return getChildFragmentManager().findFragmentById(R.id.device_setup_wizard_container);
    }

    // create password step
    @Override
    public void onLater() {
        // The step in the container shows where the wizard is. A password step moves on to
        // storage, an HDD step to anti-flicker, and an anti-flicker or any other step to finish.
        Fragment current = currentStep();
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
        // Success advances by the same rule as Later, so each step's success leads to the next
        // step.
        onLater();
    }

    @Override
    public void onFailed() {
    }

    /**
     * Finish is reached from several paths: after anti-flicker, for a device without a usable
     * channel, and after a failed or timed-out ISP read.
     */
    private void goToFinishStep() {
        SetupFinishFragment finishFragment = new SetupFinishFragment();
        finishFragment.setOnFinishPageListener(this);
        showStep(finishFragment);
    }

    @Override
    public void onFinishClick() {
        Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
        if (null != device) {
            // The cleared mark is written to the database, so the change outlasts the activity
            // that is closed next.
            device.setIsShowSetupWizard(false);
            GlobalAppManager.getInstance().updateDeviceInDB(device);
        }
        mActivity.finish();
    }
}
