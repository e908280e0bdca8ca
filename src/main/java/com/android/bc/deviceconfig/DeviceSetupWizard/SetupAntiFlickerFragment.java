/*
 * Shows the anti-flicker step of the device setup wizard, where the user picks 50 Hz or 60 Hz and
 * sends it to the camera. Choosing a button writes 1 (50 Hz) or 2 (60 Hz) into the edit channel's
 * CameraISPData and only updates the button highlight. Next or Retry sends the whole ISP
 * configuration from that edit copy on the device thread, then waits for the camera's set-camera
 * reply. On success the global channel takes a clone of the edit data and the host is told through
 * onSuccess. Any failure swaps Next for Retry.
 */
package com.android.bc.deviceconfig.DeviceSetupWizard;

import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.remoteConfig.BaseRemoteLoadFragment;
import com.android.bc.sdkdata.remoteConfig.OSD.CameraISPData;
import com.android.bc.util.Utility;

/**
 * Wizard page that reports back to its host through OnSetupAntiFlickerListener: onLater for
 * skipping and onSuccess once the camera accepts the setting.
 */
public class SetupAntiFlickerFragment extends BaseRemoteLoadFragment
{


    private static final String TAG = "SetupAntiFlickerFragment";


    private Button mLaterButton;

    private Button mNextButton;

    private Button mRetryButton;

    private TextView mTip;

    private Button m50HzButton;

    private Button m60HzButton;

    private OnSetupAntiFlickerListener mOnSetupAntiFlickerListener;

    @Override
    protected boolean onFragmentHiddenChanged(boolean hidden)
    {
        return false;
    }

    @Override
    protected int getContainerLayoutRes()
    {
        return R.layout.setup_anti_flicker_layout;
    }

    @Override
    protected void findContainerChildViews()
    {
        // Views are looked up on the activity, so the layout from getContainerLayoutRes must
        // already be attached when this runs.
        mLaterButton = (Button) mActivity.findViewById(R.id.setup_flicker_later_button);
        mNextButton = (Button) mActivity.findViewById(R.id.setup_flicker_next_button);
        mRetryButton = (Button) mActivity.findViewById(R.id.setup_flicker_retry_button);

        mTip = (TextView) mActivity.findViewById(R.id.setup_anti_flicker_tip);
        m50HzButton = (Button) mActivity.findViewById(R.id.button_50_hz);
        m60HzButton = (Button) mActivity.findViewById(R.id.button_60_hz);

        // The localized word for "later" is put into the tip and then made bold, so the text
        // points at the Later button.
        String tip = String.format(Utility.getResString(R.string.device_init_setup_wizard_anti_flicker_page_tip), 
                Utility.getResString(R.string.common_later));
        SpannableStringBuilder content = new SpannableStringBuilder(tip);
        Utility.boldPartOfTextView(content, tip, Utility.getResString(R.string.common_later));
        mTip.setText(content);

        hideNavigatorBar();
    }

    @Override
    protected int getTitleTextRes()
    {
        return R.string.image_config_page_anti_flicker_title;
    }

    @Override
    protected void onTitleRightButtonClick()
    {

    }

    /**
     * No request is sent on entry; the page shows success mode and draws from ISP data that is
     * already loaded on the edit channel.
     */
    @Override
    protected void callGetDataOnEnterPage()
    {
        setLoadMode(LOAD_SUCCESS_MODE);
        refreshDataAndItems();
    }

    @Override
    protected void refreshDataAndItems()
    {

            // If the channel, its remote manager or its ISP data is missing, the page returns
            // early and both frequency buttons keep their current state.
            if (null == mEditChannel || null == mEditChannel.getChannelRemoteManager()
                    || null == mEditChannel.getChannelRemoteManager().getCameraISPData())
            {
                Log.e(TAG, "(refreshDataAndItems) --- "
                        + "null == mEditChannel || null == mEditChannel.getChannelRemoteManager() || null == mEditChannel.getChannelRemoteManager().getCameraISPData()");
                return;
            }


            int frequencyMode = mEditChannel.getChannelRemoteManager().getCameraISPData().getAntiFlick();
            refreshFrequencyMode(frequencyMode);

    }

    @Override
    protected void setListener()
    {
        super.setListener();

        m50HzButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Writes 1 (50 Hz) into the edit copy only; nothing reaches the camera until Next
                // or Retry is pressed.
                mEditChannel.getChannelRemoteManager().getCameraISPData().setAntiFlick(1);
                refreshFrequencyMode(1);
            }
        });

        m60HzButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Writes 2 (60 Hz) into the edit copy, again without sending it.
                mEditChannel.getChannelRemoteManager().getCameraISPData().setAntiFlick(2);
                refreshFrequencyMode(2);
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Next and Retry run the same send, so a retry resends whatever the edit copy
                // holds at that moment.
                setIspData();
            }
        });

        mRetryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               setIspData();
            }
        });

        mLaterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != mOnSetupAntiFlickerListener)
                {
                    mOnSetupAntiFlickerListener.onLater();
                }
            }
        });
    }
    
    /**
     * Drops the set-camera delegate when the page is destroyed, so a later reply no longer reaches
     * callbacks that touch this page's views.
     */
    @Override
    protected void removeUIHandlerCallbackOnDestroy()
    {
    	GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_SET_CAMERA);
    }

    /**
     * Maps the stored mode onto the two buttons: 1 selects 50 Hz, 2 selects 60 Hz, and any other
     * value, for example 0, clears both.
     */
    private void refreshFrequencyMode(int frequencyMode)
    {
        if (1 == frequencyMode)
        {
            m50HzButton.setSelected(true);
            m60HzButton.setSelected(false);
        }
        else if (2 == frequencyMode)
        {
            m50HzButton.setSelected(false);
            m60HzButton.setSelected(true);
        }
        else
        {
            m50HzButton.setSelected(false);
            m60HzButton.setSelected(false);
        }
    }

    /**
     * The edit channel holds the values to send and the global channel holds the confirmed ones.
     * Both must have ISP data, or the method only logs and returns before the progress bar
     * appears.
     */
    protected void setIspData()
    {
        final CameraISPData editCameraISPData = mEditChannel.getChannelRemoteManager().getCameraISPData();
        final CameraISPData cameraISPData = mSelGlobalChannel.getChannelRemoteManager().getCameraISPData();

        if (null == editCameraISPData || null == cameraISPData)
        {
            Log.e(TAG, "(onClick) --- null == editCameraISPData || null == cameraISPData");
            return;
        }


        final BC_CMD_E bcCmdE = BC_CMD_E.E_BC_CMD_SET_CAMERA;
        mDescriptionProgressBar.showWithContent(R.string.common_setting_info);

        // Opening the device and the native call run on the device's own thread; every UI change
        // from there goes through showFailedButtons or the callbacks below.
        mSelGlobalDevice.postRunnableInDeviceThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (false == openDeviceAndRefreshUIBeforeSet(mSelGlobalDevice))
                {
                    showFailedButtons();
                    return;
                }

                // Sends all ISP fields, not only anti-flicker, so brightness, contrast and the
                // rest are resent with their edit-copy values.
                int ret = mSelGlobalChannel.remoteSetChannelIspCfgJni(
                        editCameraISPData.getBrightness(), editCameraISPData.getContrast(),
                        editCameraISPData.getSaturation(), editCameraISPData.getHue(), editCameraISPData.getSharpen(),
                        editCameraISPData.getAntiFlick(), editCameraISPData.isSupportAdvanced(),
                        editCameraISPData.isMirror(), editCameraISPData.isFlip());
                // A nonzero return means the request was not sent, so no reply delegate is
                // registered.
                if (0 != ret)
                {
                    showFailAndHideProgress();
                    showFailedButtons();

                }
                else
                {
                    // The delegate is registered only after the call returned 0. The "WithClear"
                    // variant replaces whatever was mapped for set-camera, so a retry leaves a
                    // single handler.
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmdE, new ICallbackDelegate()
                    {

                        @Override
                        public void successCallback(Object object, int msgSeq)
                        {
                            mDescriptionProgressBar.hideAfterMinimumTime();
                            // The global channel gets a clone rather than the edit object itself,
                            // so later edits on this page do not change the confirmed data.
                            mSelGlobalChannel.getChannelRemoteManager()
                                    .setCameraISPData((CameraISPData) mEditChannel.getChannelRemoteManager()
                                            .getCameraISPData().clone());
                            mNextButton.setVisibility(View.VISIBLE);
                            mRetryButton.setVisibility(View.INVISIBLE);
                            if (null != mOnSetupAntiFlickerListener)
                            {
                                mOnSetupAntiFlickerListener.onSuccess();
                            }
                        }

                        @Override
                        public void failCallback(Object object, int msgSeq)
                        {
                            showFailAndHideProgress();
                            showFailedButtons();
                        }

                        @Override
                        public void timeoutCallback(Object object, int msgSeq)
                        {
                            showFailAndHideProgress();
                            showFailedButtons();
                        }

                    });
                }
            }
        });
    }
    
    /**
     * Posts to the UI handler because it is called from the device thread as well as from reply
     * callbacks.
     */
    private void showFailedButtons()
    {
        mUIHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mNextButton.setVisibility(View.INVISIBLE);
                mRetryButton.setVisibility(View.VISIBLE);
            }
        });
    }

    interface OnSetupAntiFlickerListener
    {

        void onLater();

        void onSuccess();

    }

    public void setOnSetupAntiFlickerListener(OnSetupAntiFlickerListener listener)
    {
        this.mOnSetupAntiFlickerListener = listener;
    }
}
