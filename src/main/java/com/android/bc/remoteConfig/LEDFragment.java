package com.android.bc.remoteConfig;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.BCMessageHandler;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.info.InfoManager;

/**
 * LED settings for the channel being edited. Command 60018 fetches the LED state and 60017 sends
 * it. Replies come back through DeviceLedImplement into the two BCMessageHandler instances.
 */
public class LEDFragment extends BaseControlFragment {
    private static final String TAG = "LEDFragment";
    public static final String BUNDLE_KEY_STATE = "STATE";
    public static final String BUNDLE_KEY_VERSION = "VERSION";

    private LEDPageLayout mPageLayout;

    /**
     * When true, the next initChannelViews asks the device for the LED state instead of only
     * redrawing. It is cleared once that request is sent, and set again before leaving for channel
     * selection.
     */
    private Boolean mIsWantToGetInfo;

    private Channel mSelChannel;

    private BCMessageHandler mGetLedMessageHandler;
    private BCMessageHandler mSetLedMessageHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.led_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, initChannelViews re-reads the global edit
        // channel 50 ms later. It skips if mPageLayout is still null.
        if (!hidden)
        {
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != mPageLayout) {
                        initChannelViews();
                    } else {
                        Log.e(TAG, "(onHiddenChanged) --- mOSDPageLayout null");
                    }
                }
            } , 50) ;
        }
    }

    public void findViews() {
        mActivity.setWhichConfigFragmentShow(getClassName());

        mPageLayout = (LEDPageLayout) mActivity.findViewById(R.id.remote_config_led_page);
        mPageLayout.setDelegate(new PageImplements());

        mGetLedMessageHandler = new BCMessageHandler();
        mGetLedMessageHandler.setSendMessageHandler(new GetLedMessageHandler());
        mSetLedMessageHandler = new BCMessageHandler();
        mSetLedMessageHandler.setSendMessageHandler(new SetLedMessageHandler());

        // getBoolean returns false for a missing key. Only an exception, such as getArguments
        // returning null, falls back to true.
        try
        {
            mIsWantToGetInfo = getArguments().getBoolean("KEY_IS_WANT_TO_GET_INFO");
        }
        catch(Exception e)
        {
            mIsWantToGetInfo = true;
        }

        initChannelViews();
    }

    public void initChannelViews () {
        // Works on a clone, so edits on this page do not touch the global edit channel. Only a
        // successful fetch writes a channel back to it.
        mSelChannel = (Channel) GlobalAppManager.getInstance().getEditChannel().clone();
        if (mIsWantToGetInfo) {
            // Send get device led message to the device first
            mPageLayout.getCancelProgressBar().setVisibility(View.VISIBLE);
            mPageLayout.getCancelProgressBar().setProgressBarDesText(R.string.led_config_page_get_led_state);
            mPageLayout.getNavigationBar().getRightButton().setVisibility(View.INVISIBLE);

            Device glDevice = mSelChannel.getDevice();
            Channel glChannel = GlobalAppManager.getInstance().getChannlByChannel(mSelChannel);
            // On this early return the progress bar stays visible and mIsWantToGetInfo stays true,
            // so the next time the fragment is shown it tries again.
            if (null == glDevice || null == glChannel) {
                Log.e(TAG, "(initChannelViews) --- glDevice is null");
                return;
            }
            Bundle bundle = new Bundle();
            // The request carries the global channel, not the clone. The reply's channel is cloned
            // into mSelChannel on success.
            bundle.putParcelable("COMMAND_DATA_CHANNEL_KEY", glChannel);

            sendDeviceMes(bundle, 60018, glDevice);
            // Cleared as soon as the request is sent, whatever its result, so showing the fragment
            // again only redraws from the edit channel.
            mIsWantToGetInfo = false;
        } else {
            mPageLayout.refreshViews(mSelChannel);
        }
    }

    public void backToConfigFragment() {
        RemoteConfigFragment firstFragment = new RemoteConfigFragment();
        replaceConfigFragment(firstFragment, RemoteConfigFragment.getClassName());
    }

    public void gotoModeSelFragment() {
        LEDModeFragment firstFragment = new LEDModeFragment();
        Bundle bundle = new Bundle();
        firstFragment.setArguments(bundle);
        replaceConfigFragment(firstFragment, firstFragment.getClassName());
    }

    public void gotoChannelSelFragment() {
        RemoteChannelSelFragment firstFragment = new RemoteChannelSelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_POSITION_MODE", 3);
        firstFragment.setArguments(bundle);
        replaceConfigFragment(firstFragment, RemoteChannelSelFragment.getClassName());
        // Set after the replacement, so coming back from channel selection fetches the LED state
        // for whatever channel is then being edited.
        mIsWantToGetInfo = true;
    }

    public void rightButtonClick() {
        hideSoftInput();

        if (null == mSelChannel) {
            return;
        }

        Device glDevice = mSelChannel.getDevice();
        if (null == glDevice) {
            Log.e(TAG, "(rightButtonClick) --- glDevice is null");
            return;
        }
        // Without admin permission the user gets a toast and nothing is sent.
        if (!glDevice.getIsHasAdminPermission()) {
            Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
            return;
        }

        ChannelRemoteManager.LedState ledState = mSelChannel.getChannelRemoteManager().getLedState();
        if (null == ledState) {
            Log.e(TAG, "(rightClick) --- ledState is null");
            return ;
        }

        // State and version come from the clone as edited on this page. They are sent together
        // with the global channel.
        int state = ledState.getState();
        int version = ledState.getVersion();

        Channel glChannel = GlobalAppManager.getInstance().getChannlByChannel(mSelChannel);
        if (null == glChannel) {
            return;
        }
        // The command goes to the device looked up by ID, which need not be the same object as
        // glDevice.
        Device dev = GlobalAppManager.getInstance().getDeviceByDeviceID(mSelChannel.getDeviceId());
        if (null == dev) {
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgressBarDesText(R.string.led_config_page_set_led_state);

        // Send set led state message to the device
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_STATE, state);
        bundle.putInt(BUNDLE_KEY_VERSION, version);
        bundle.putParcelable("COMMAND_DATA_CHANNEL_KEY", glChannel);
        sendDeviceMes(bundle, 60017, dev);
    }

    //-------------------  Send Message To Device Fragment  ---------------------------

    public void sendDeviceMes(Bundle data, int command, Device device) {
        if (null == device) {
            return;
        }
        if (null == data) {
            return;
        }
        device.setCommandLedViewDelegate(new DeviceLedImplement());
        data.putInt("DEVICE_COMMAND_KEY", command);

        device.sendDeviceCommand(data);
    }

    //-------------------  Response From Device Fragment Start ---------------------------
    public void mesSetLedInfo(Bundle data) {
        mSetLedMessageHandler.handlerCommandMessage(data);
    }

    void mesGetLedInfo(Bundle data) {
        mGetLedMessageHandler.handlerCommandMessage(data);
    }

    //-------------------  Response From Device Fragment End ---------------------------

    private class DeviceLedImplement implements Device.ICommandLedViewDelegate {

        @Override
        public void setLedInfo(Bundle data) {
            mesSetLedInfo(data);
        }

        @Override
        public void getLedInfo(Bundle data) {
            mesGetLedInfo(data);
        }

    }

    /**
     * Result codes: 0 means success, 66 means the device is still not open after openDevice, and
     * -1 covers any other failure, including a null channel or device or an exception.
     * afterHandlerUi shows a fixed text for -1 and InfoManager's text for other codes.
     */
    private class GetLedMessageHandler implements BCMessageHandler.ISendMessageHandler {
        @Override
        public int handlerMessage(Bundle data) {
            int errorID = -1;
            try {
                Channel channel = (Channel) data.getParcelable("COMMAND_DATA_CHANNEL_KEY");
                if (null == channel) {
                    Log.e(TAG, "(handlerMessage) --- channel is null");
                } else {
                    Device dev = channel.getDevice();
                    if (null == dev) {
                        Log.e(TAG, "(handlerMessage) --- device is null");
                    } else {
                        // Opens the device on demand and checks again, because openDevice may
                        // leave it closed.
                        if (!dev.getIsDeviceOpen()) {
                            dev.openDevice();
                        }
                        if (!dev.getIsDeviceOpen()) {
                            errorID = 66;
                        } else {
                            boolean getResult = channel.getLedInfo();
                            if (getResult) {
                                errorID = 0;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return errorID;
        }

        @Override
        public void beforeHandlerUi(Bundle data) {
        }

        @Override
        public void afterHandlerUi(int errorID, Bundle data) {
            mPageLayout.getCancelProgressBar().setVisibility(View.INVISIBLE);
            if (errorID == 0) {
                Channel channel = (Channel) data.getParcelable("COMMAND_DATA_CHANNEL_KEY");
                if (null == channel) {
                    Log.e(TAG, "(afterHandlerUi) --- channel is null");
                } else {
                    // The fetched channel is cloned into mSelChannel and also stored as the global
                    // edit channel, so other pages and later shows see the new state.
                    mSelChannel = (Channel) channel.clone();
                    mPageLayout.getNavigationBar().getRightButton().setVisibility(View.VISIBLE);

                    GlobalAppManager.getInstance().setEditChannel(mSelChannel);
                    mPageLayout.refreshViews(mSelChannel);
                }
            } else if (-1 == errorID) {
                String eventFailString = mActivity.getResources().getString(R.string.led_config_page_get_led_state_failed);
                Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorID), Toast.LENGTH_LONG).show();
            }
        }
    }

    private class SetLedMessageHandler implements BCMessageHandler.ISendMessageHandler {
        @Override
        public int handlerMessage(Bundle data) {
            // Uses the same codes as the get handler: 0 success, 66 not open, -1 any other
            // failure.
            int errorID = -1;
            try {
                int state = data.getInt(BUNDLE_KEY_STATE);
                int version = data.getInt(BUNDLE_KEY_VERSION);
                Channel channel = (Channel) data.getParcelable("COMMAND_DATA_CHANNEL_KEY");
                if (null == channel) {
                    Log.e(TAG, "(handlerMessage) --- channel is null");
                } else {
                    Device dev = channel.getDevice();
                    if (null == dev) {
                        Log.e(TAG, "(handlerMessage) --- device is null");
                    } else {
                        if (!dev.getIsDeviceOpen()) {
                            dev.openDevice();
                        }
                        if (!dev.getIsDeviceOpen()) {
                            errorID = 66;
                        } else {
                            boolean setResult = channel.setLedInfo(state, version);
                            if (setResult) {
                                errorID = 0;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return errorID;
        }

        @Override
        public void beforeHandlerUi(Bundle data) {
        }

        @Override
        public void afterHandlerUi(int errorID, Bundle data) {
            // On success nothing is shown, and neither mSelChannel nor the global edit channel is
            // changed here.
            mProgressBar.setVisibility(View.INVISIBLE);
            if (errorID != 0) {
                if (-1 == errorID) {
                    String eventFailString = mActivity.getResources().getString(R.string.led_config_page_set_led_state_failed);
                    Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorID), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //-------------------------------------------------------------

    private class PageImplements implements LEDPageLayout.ILedPageDelegate {

        @Override
        public void leftClick(View v) {
            backToConfigFragment();
        }

        @Override
        public void rightClick(View v) {
            rightButtonClick();
        }

        @Override
        public void modeClick(View v) { gotoModeSelFragment(); }

        @Override
        public void channelClick(View v) {
            gotoChannelSelFragment();
        }
    }

    public static String getClassName()
    {
        return TAG;
    }
}
