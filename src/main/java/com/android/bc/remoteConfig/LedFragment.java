/*
 * Shows and edits a channel's LED state on a remote device. The fragment works on a clone of the
 * channel being edited; when asked to, it sends a get command and refreshes the page from the
 * reply, otherwise it only redraws. The save button sends the clone's LED state and version as a
 * set command. Each command runs through a BCMessageHandler whose ReplyMessageHandler wrapper
 * waits for the device's callback before the get or set handler updates the UI; mSelChannel is the
 * copy that both paths read and replace.
 */
package com.android.bc.remoteConfig;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.BCFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.sdkdata.remoteConfig.LED.LedState;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.BCMessageHandler;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.info.InfoManager;

public class LedFragment extends BCFragment {
    private static final String TAG = "LEDFragment";
    /**
     * Bundle keys that carry the LED state and version from rightButtonClick to
     * SetLedMessageHandler.
     */
    public static final String BUNDLE_KEY_STATE = "STATE";
    public static final String BUNDLE_KEY_VERSION = "VERSION";

    private LEDPageLayout mPageLayout;

    /**
     * True means the next initChannelViews asks the device for the LED state; it is cleared once a
     * get is sent and set again when the channel picker is opened.
     */
    private Boolean mIsWantToGetInfo;

    /**
     * A clone of the edited channel, so page edits do not touch the global channel until a set
     * succeeds.
     */
    private Channel mSelChannel;

    /**
     * One handler per command, each wrapped in ReplyMessageHandler so that its UI step waits for
     * the device's reply.
     */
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
        if (!hidden)
        {
            // The refresh is posted 50 ms later on the UI handler and skipped if the page was
            // never built.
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
        mPageLayout = (LEDPageLayout) mActivity.findViewById(R.id.remote_config_led_page);
        // The page layout comes from the activity and must exist before findViews runs; its clicks
        // reach this fragment through PageImplements.
        mPageLayout.setDelegate(new PageImplements());

        mGetLedMessageHandler = new BCMessageHandler();
        mGetLedMessageHandler.setSendMessageHandler(new ReplyMessageHandler(new GetLedMessageHandler(), BC_CMD_E.E_BC_CMD_GET_LED_STATE));
        mSetLedMessageHandler = new BCMessageHandler();
        mSetLedMessageHandler.setSendMessageHandler(new ReplyMessageHandler(new SetLedMessageHandler(), BC_CMD_E.E_BC_CMD_SET_LED_STATE));

        // If the fragment has no arguments, getArguments returns null, the call throws and the
        // flag defaults to true; if arguments exist but lack the key, getBoolean returns false.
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
        // A fresh clone is taken on each call, so edits not sent to the device are dropped when
        // the page reappears.
        mSelChannel = (Channel) GlobalAppManager.getInstance().getEditChannel().clone();
        // Unboxes the Boolean; findViews always sets it before the first call.
        if (mIsWantToGetInfo) {
            // Send get device led message to the device first
            mPageLayout.getCancelProgressBar().setVisibility(View.VISIBLE);
            mPageLayout.getCancelProgressBar().setProgressBarDesText(R.string.led_config_page_get_led_state);
            mPageLayout.getNavigationBar().getRightButton().setVisibility(View.INVISIBLE);

            Device glDevice = mSelChannel.getDevice();
            // The command needs the global channel, not the clone, so that the reply's data lands
            // in the channel the app keeps.
            Channel glChannel = GlobalAppManager.getInstance().getChannlByChannel(mSelChannel);
            if (null == glDevice || null == glChannel) {
                Log.e(TAG, "(initChannelViews) --- glDevice is null");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("COMMAND_DATA_CHANNEL_KEY", glChannel);

            // With 60018 the get handler runs and the progress bar stays up until its
            // afterHandlerUi.
            sendDeviceMes(bundle, 60018, glDevice);
            // Cleared right after sending, so the next reappearance only redraws unless the
            // channel picker sets it again.
            mIsWantToGetInfo = false;
        } else {
            mPageLayout.refreshViews(mSelChannel);
        }
    }

    public void backToConfigFragment() {
        backToLastFragment();
    }

    public void gotoModeSelFragment() {
        LEDModeFragment firstFragment = new LEDModeFragment();
        Bundle bundle = new Bundle();
        firstFragment.setArguments(bundle);
        goToSubFragment(firstFragment, firstFragment.getClassName());
    }

    public void gotoChannelSelFragment() {
        RemoteChannelSelFragment firstFragment = new RemoteChannelSelFragment();
        Bundle bundle = new Bundle();
        // The picker is opened in position mode 3, and on return the flag makes initChannelViews
        // fetch the LED state again.
        bundle.putInt("KEY_POSITION_MODE", 3);
        firstFragment.setArguments(bundle);
        goToSubFragment(firstFragment, RemoteChannelSelFragment.getClassName());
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
        // Without admin rights on the device, only a toast is shown and nothing is sent.
        if (!glDevice.getIsHasAdminPermission()) {
            Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
            return;
        }

        // The state and version sent are those held in the clone, which the page edits.
        LedState ledState = mSelChannel.getChannelRemoteManager().getLedState();
        if (null == ledState) {
            Log.e(TAG, "(rightClick) --- ledState is null");
            return ;
        }

        int state = ledState.getState();
        int version = ledState.getVersion();

        Channel glChannel = GlobalAppManager.getInstance().getChannlByChannel(mSelChannel);
        if (null == glChannel) {
            return;
        }
        // The device is looked up by ID in the global manager rather than taken from the clone.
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
        // Any command other than 60018 goes to the set handler, so 60017 reaches
        // SetLedMessageHandler.
        sendDeviceMes(bundle, 60017, dev);
    }

    //-------------------  Send Message To Device Fragment  ---------------------------

    public void sendDeviceMes(Bundle data, int command, Device device) {
        // A null device or bundle ends the call with nothing sent and no progress bar change.
        if (null == device) {
            return;
        }
        if (null == data) {
            return;
        }
        // The command number is stored in the bundle as well as used to pick the handler.
        data.putInt("DEVICE_COMMAND_KEY", command);

        // 60018 gets and 60017 sets the LED state.
        if (60018 == command) {
            mesGetLedInfo(data);
        } else {
            mesSetLedInfo(data);
        }
    }

    //-------------------  Response From Device Fragment Start ---------------------------
    public void mesSetLedInfo(Bundle data) {
        mSetLedMessageHandler.handlerCommandMessage(data);
    }

    void mesGetLedInfo(Bundle data) {
        mGetLedMessageHandler.handlerCommandMessage(data);
    }

    //-------------------  Response From Device Fragment End ---------------------------

    /**
     * Runs a get or set handler whose command the device answers later: the reply's delegate is in
     * place before the command is sent, and the handler's UI part runs with the reply, 0 for
     * success and -1 for a failure or timeout. A command that was not sent ends at once.
     */
    private class ReplyMessageHandler implements BCMessageHandler.ISendMessageHandler {
        private final BCMessageHandler.ISendMessageHandler mHandler;
        private final BC_CMD_E mCmd;

        ReplyMessageHandler(BCMessageHandler.ISendMessageHandler handler, BC_CMD_E cmd) {
            mHandler = handler;
            mCmd = cmd;
        }

        /**
         * Wraps the inner handler's UI step and registers the reply delegate for this command,
         * replacing any earlier one, before the message is handled.
         */
        @Override
        public void beforeHandlerUi(final Bundle data) {
            mHandler.beforeHandlerUi(data);
            GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(mCmd, new ICallbackDelegate() {
                @Override
                public void successCallback(Object obj, int ret) {
                    mHandler.afterHandlerUi(0, data);
                }

                @Override
                public void failCallback(Object obj, int ret) {
                    mHandler.afterHandlerUi(-1, data);
                }

                @Override
                public void timeoutCallback(Object obj, int ret) {
                    mHandler.afterHandlerUi(-1, data);
                }
            });
        }

        @Override
        public int handlerMessage(Bundle data) {
            return mHandler.handlerMessage(data);
        }

        @Override
        public void afterHandlerUi(int errorID, Bundle data) {
            // On 0 the command went out and the reply delegate will finish the job; any other code
            // means nothing will answer, so the delegate is removed and the inner UI step runs now
            // with that code.
            if (0 != errorID) {
                GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(mCmd);
                mHandler.afterHandlerUi(errorID, data);
            }
        }
    }

    private class GetLedMessageHandler implements BCMessageHandler.ISendMessageHandler {
        @Override
        public int handlerMessage(Bundle data) {
            // Stays -1 unless the get call returns 0; an exception leaves it at -1 as well.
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
                        // A closed device gets one open attempt; if it is still closed, 66 is
                        // returned without calling the device.
                        if (!dev.isDeviceOpen()) {
                            dev.openDevice();
                        }
                        if (!dev.isDeviceOpen()) {
                            errorID = 66;
                        } else {
                            // Only a 0 return from remoteGetLEDJni counts as sent. For example a
                            // return of 5 keeps errorID at -1, ReplyMessageHandler drops the
                            // delegate and the page shows the get-failed toast.
                            boolean getResult = 0 == channel.remoteGetLEDJni();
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
            // The progress bar is hidden for every result, including failures.
            mPageLayout.getCancelProgressBar().setVisibility(View.INVISIBLE);
            if (errorID == 0) {
                Channel channel = (Channel) data.getParcelable("COMMAND_DATA_CHANNEL_KEY");
                if (null == channel) {
                    Log.e(TAG, "(afterHandlerUi) --- channel is null");
                } else {
                    // On success the clone is replaced by a copy of the global channel that came
                    // back in the bundle, and that copy also becomes the global edit channel.
                    mSelChannel = (Channel) channel.clone();
                    // The save button appears only after a successful get, since initChannelViews
                    // hid it.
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
            // As in the get handler, -1 is kept unless remoteSetLEDJni returns 0, and 66 means the
            // device stayed closed.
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
                        if (!dev.isDeviceOpen()) {
                            dev.openDevice();
                        }
                        if (!dev.isDeviceOpen()) {
                            errorID = 66;
                        } else {
                            boolean setResult = 0 == channel.remoteSetLEDJni(state, version);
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
            // On success nothing is shown; the channel takes the state that was sent.
            mProgressBar.setVisibility(View.INVISIBLE);
            Channel glChannel = GlobalAppManager.getInstance().getChannlByChannel(mSelChannel);
            // On success the global channel takes a copy of the clone's LED state, so later clones
            // of it start from what was sent; if the global channel is gone, nothing is copied.
            if (0 == errorID && null != glChannel) {
                glChannel.getChannelRemoteManager().setLedState((LedState) mSelChannel.getChannelRemoteManager().getLedState().clone());
            }
            // -1 shows the set-failed text; other codes use the text from InfoManager.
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

    /**
     * A back press goes to the previous fragment and always returns true.
     */
    @Override
    public boolean onBackPressed() {
        backToConfigFragment();
        return true;
    }

    /**
     * Returns TAG, so the name used for this fragment is "LEDFragment".
     */
    public static String getClassName()
    {
        return TAG;
    }
}
