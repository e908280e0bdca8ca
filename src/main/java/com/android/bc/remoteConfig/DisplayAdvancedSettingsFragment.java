/*
 * Builds its five sliders in code, each a label and a SeekBar. Their order in LABELS is the index
 * setValue switches on. The sliders show the edit channel's CameraISPData. Releasing one writes
 * its value into that data, and setIspData then sends every field from the device thread. A device
 * that cannot be opened, a nonzero return, or a failed or timed-out reply copies the selected
 * channel's ISP data back over the edit copy and redraws the sliders.
 */
package com.android.bc.remoteConfig;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.sdkdata.remoteConfig.OSD.CameraISPData;

/**
 * The picture of the edit channel: brightness, contrast, saturation, hue and sharpness, each a
 * slider over 0 to 255. Letting go of a slider sends the edit copy of the ISP data; as on the
 * display page, a set that succeeds becomes the device copy and one that fails is undone.
 */
public class DisplayAdvancedSettingsFragment extends BaseRemoteLoadFragment {

    private static final String TAG = "DisplayAdvancedSettingsFragment";
    /**
     * setMax makes progress run from 0 to this value, and that progress is sent as it is.
     */
    private static final int ISP_MAX = 255;
    private static final int[] LABELS = {R.string.remote2_isp_brightness, R.string.remote2_isp_contrast,
            R.string.remote2_isp_saturation, R.string.remote2_isp_hue, R.string.remote2_isp_sharpness};

    private LinearLayout mSliderList;
    /**
     * Index i holds the slider for LABELS[i].
     */
    private SeekBar[] mSeekBars = new SeekBar[LABELS.length];

    @Override
    protected int getContainerLayoutRes() {
        return R.layout.display_advanced_settings_layout;
    }

    @Override
    protected int getTitleTextRes() {
        return R.string.display_page_advanced_item;
    }

    @Override
    protected void findContainerChildViews() {
        mSliderList = (LinearLayout) getView().findViewById(R.id.display_advanced_list);
        for (int i = 0; i < LABELS.length; i++) {
            TextView label = new TextView(mActivity);
            label.setText(LABELS[i]);
            mSliderList.addView(label);
            mSeekBars[i] = new SeekBar(mActivity);
            mSeekBars[i].setMax(ISP_MAX);
            mSliderList.addView(mSeekBars[i]);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        for (int i = 0; i < LABELS.length; i++) {
            final int index = i;
            mSeekBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    setValue(index, seekBar.getProgress());
                    setIspData();
                }
            });
        }
    }

    private void setValue(int index, long value) {
        CameraISPData ispData = mEditChannel.getChannelRemoteManager().getCameraISPData();
        switch (index) {
            case 0: ispData.setBrightness(value); break;
            case 1: ispData.setContrast(value); break;
            case 2: ispData.setSaturation(value); break;
            case 3: ispData.setHue(value); break;
            // Any index past 3 means sharpness; with five labels, only index 4 reaches this case.
            default: ispData.setSharpen(value); break;
        }
    }

    @Override
    protected void callGetDataOnEnterPage() {
        // The display page has read the ISP data before it offers this page.
        mEditChannel = getGlobalEditChannel();
        setLoadMode(null == mEditChannel.getChannelRemoteManager().getCameraISPData() ? -1 : 1);
        refreshDataAndItems();
    }

    @Override
    protected void refreshDataAndItems() {
        CameraISPData ispData = mEditChannel.getChannelRemoteManager().getCameraISPData();
        // With no ISP data the sliders are left as they were.
        if (null == ispData) {
            return;
        }
        long[] values = {ispData.getBrightness(), ispData.getContrast(), ispData.getSaturation(),
                ispData.getHue(), ispData.getSharpen()};
        for (int i = 0; i < LABELS.length; i++) {
            // SeekBar.setProgress clamps values outside 0 to ISP_MAX to the nearest end.
            mSeekBars[i].setProgress((int) values[i]);
        }
    }

    private void restoreFromDevice() {
        // The clone keeps the edit copy a separate object from the selected channel's copy.
        mEditChannel.getChannelRemoteManager().setCameraISPData(
                (CameraISPData) mSelGlobalChannel.getChannelRemoteManager().getCameraISPData().clone());
        // Runs from the device thread and from reply callbacks, so the redraw is posted to the UI
        // handler.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshDataAndItems();
            }
        });
    }

    private void setIspData() {
        final CameraISPData editIspData = mEditChannel.getChannelRemoteManager().getCameraISPData();
        // Both copies are needed: the edit copy to send, and the selected channel's copy to undo
        // from.
        if (null == editIspData || null == mSelGlobalChannel.getChannelRemoteManager().getCameraISPData()) {
            Log.e(TAG, "(setIspData) --- isp data is null");
            return;
        }

        mDescriptionProgressBar.showWithContent(R.string.common_setting_info);
        mSelGlobalDevice.postRunnableInDeviceThread(new Runnable() {
            @Override
            public void run() {
                // If the device cannot be opened before the set, the edit copy is undone and
                // nothing is sent.
                if (!openDeviceAndRefreshUIBeforeSet(mSelGlobalDevice)) {
                    restoreFromDevice();
                    return;
                }

                // Antiflicker, advanced support, mirror and flip are not on this page; they are
                // sent as the edit copy holds them.
                int ret = mSelGlobalChannel.remoteSetChannelIspCfgJni(editIspData.getBrightness(),
                        editIspData.getContrast(), editIspData.getSaturation(), editIspData.getHue(),
                        editIspData.getSharpen(), editIspData.getAntiFlick(), editIspData.isSupportAdvanced(),
                        editIspData.isMirror(), editIspData.isFlip());
                if (0 != ret) {
                    showFailAndHideProgress();
                    restoreFromDevice();
                    return;
                }

                // The reply arrives later through the UI handler, keyed by the set camera command.
                // The delegate is registered only after the request returned 0.
                GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(BC_CMD_E.E_BC_CMD_SET_CAMERA, new ICallbackDelegate() {
                    @Override
                    public void successCallback(Object obj, int ret) {
                        mDescriptionProgressBar.hideAfterMinimumTime();
                        // Only a confirmed set updates the selected channel's copy, which is what
                        // later undos restore from.
                        mSelGlobalChannel.getChannelRemoteManager().setCameraISPData((CameraISPData) editIspData.clone());
                    }

                    @Override
                    public void failCallback(Object obj, int ret) {
                        showFailAndHideProgress();
                        restoreFromDevice();
                    }

                    @Override
                    public void timeoutCallback(Object obj, int ret) {
                        showFailAndHideProgress();
                        restoreFromDevice();
                    }
                });
            }
        });
    }

    @Override
    protected boolean onFragmentHiddenChanged(boolean hidden) {
        return false;
    }

    @Override
    protected void onTitleRightButtonClick() {
    }

    @Override
    protected void removeUIHandlerCallbackOnDestroy() {
        // Removes the set camera delegate when the page is destroyed.
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_SET_CAMERA);
    }
}
