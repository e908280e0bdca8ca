/*
 * Runs the remote-configuration page for the on-screen display (OSD) of one channel. It loads the
 * channel being edited from GlobalAppManager and asks that channel's device for its OSD settings.
 * If the device's ability info marks the channel as supporting camera mode, it also asks for the
 * camera mode, and later it writes both values back. Every request goes out through sendDeviceMes,
 * which registers a DeviceOSDImplement as the device's OSD delegate; each reply comes back to that
 * delegate and is routed to one of four BCMessageHandler pipelines. Each pipeline pairs a
 * handlerMessage step, which opens the device if needed, runs the Channel call and returns 0, -1
 * or 66, with an afterHandlerUi step that updates the page or shows a toast. Reads and writes are
 * chained (OSD first, then camera mode), the save button stays hidden until the reads finish, and
 * mIsWantToGetInfo decides whether showing the page again reads from the device again.
 */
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
 * OSDFragment is a fragment to control the osd page
 * @see BaseControlFragment
 */
public class OSDFragment extends BaseControlFragment {

    /**
     * Tag for every log line written by this fragment and its inner handlers.
     */
    private final static String TAG       = "OSDFragment";

    /**
     * Found in findViews and given an OSDPageImplement as its delegate; it must exist before
     * initChannelViews or any reply handler runs, because they all use it.
     */
    private OSDPageLayout mOSDPageLayout;
    /**
     * Channel whose OSD data the page shows and edits. A successful read replaces it with a clone
     * of the reply's channel, and the display toggles reload it from GlobalAppManager's edit
     * channel.
     */
    private Channel        mSelChannel;

    /**
     * Pipeline for the OSD read reply, backed by GetOSDMessageHandler.
     */
    private BCMessageHandler mGetOsdMessageHandler;
    /**
     * Pipeline for the OSD write reply, backed by SetOSDMessageHander.
     */
    private BCMessageHandler mSetOsdMessageHandler;

    /**
     * Pipeline for the camera-mode read reply, backed by GetCameraModeMessageImplement.
     */
    private BCMessageHandler mGetCameraModeHandler;
    /**
     * Pipeline for the camera-mode write reply, backed by SetCameraModeMessageImplement.
     */
    private BCMessageHandler mSetCameraModeHandler;

    /**
     * Whether the next initChannelViews reads from the device. It starts from the
     * KEY_IS_WANT_TO_GET_INFO argument and is cleared once a read is sent. It is set again before
     * opening channel selection and cleared before opening camera-mode selection, so coming back
     * from the camera-mode page does not start a fresh read.
     */
    private Boolean mIsWantToGetInfo =  true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is only inflated here; findViews looks up its children through
        // mActivity.findViewById, so that lookup waits until onActivityCreated.
        View view = inflater.inflate(R.layout.remote_config_channel_fragment,
                container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity exists, because findViews reaches the views and
        // setWhichConfigFragmentShow through mActivity.
        findViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super .onHiddenChanged(hidden);
        if (!hidden) {
            // Runs only when the page becomes visible again, for example after a sub page closes.
            // initChannelViews is posted 50 ms later on mUIHandler and still obeys
            // mIsWantToGetInfo, so it may only refresh the list.
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initChannelViews();
                }
            }, 50);
        }
    }

    /**
     * find the views in this fragment
     */
    public void findViews() {
        // Records this page as the one currently shown, keyed by getClassName.
        mActivity.setWhichConfigFragmentShow(getClassName());

        mOSDPageLayout = (OSDPageLayout) mActivity.findViewById(R.id.remote_config_osd_page);
        mOSDPageLayout.setOSDPageDelegate(new OSDPageImplement());

        // Each pipeline is built once here. DeviceOSDImplement only forwards replies to these
        // fields, so they must be set before the first sendDeviceMes.
        mGetOsdMessageHandler = new BCMessageHandler();
        mGetOsdMessageHandler.setSendMessageHandler(new GetOSDMessageHandler());

        mSetOsdMessageHandler = new BCMessageHandler();
        mSetOsdMessageHandler.setSendMessageHandler(new SetOSDMessageHander());

        mGetCameraModeHandler  = new BCMessageHandler();
        mGetCameraModeHandler.setSendMessageHandler(new GetCameraModeMessageImplement());

        mSetCameraModeHandler  = new BCMessageHandler();
        mSetCameraModeHandler.setSendMessageHandler(new SetCameraModeMessageImplement());

        // If no arguments were set, getArguments gives null; the exception is caught and the flag
        // falls back to true, so a page opened without arguments reads from the device. Arguments
        // that lack the key give Bundle's default of false, so that case does not read.
        try {
            Bundle b = getArguments();
            mIsWantToGetInfo = b.getBoolean("KEY_IS_WANT_TO_GET_INFO");
        } catch (Exception e) {
            e.printStackTrace();
            mIsWantToGetInfo = true;
        }
        // First load, which also sends the OSD read when the flag and the camera check allow it.
        initChannelViews();
    }

    /**
     * loads the edited channel and, if needed, requests its OSD info from the device
     */
    public void initChannelViews() {
        // glChannel is the GlobalAppManager entry matching the edit channel. It decides whether a
        // camera is present and is the channel sent with the read.
        mSelChannel = GlobalAppManager.getInstance().getEditChannel();
        Channel glChannel = GlobalAppManager.getInstance().getChannlByChannel(mSelChannel);

        // With no matching global entry the channel counts as having no camera: nothing is sent
        // and only the list is refreshed from the current data.
        Boolean isHasCamera = false;
        if(glChannel != null){
            isHasCamera = glChannel.getIsHasCamera();
        }

        // The read shows the cancellable progress bar and hides the save button. The button comes
        // back only once the OSD read, and the camera-mode read where supported, has finished.
        if(mIsWantToGetInfo && isHasCamera){
            mOSDPageLayout.getCancelProgressBar().setVisibility(View.VISIBLE);
            mOSDPageLayout.getCancelProgressBar().setProgressBarDesText(R.string.osd_page_get_osd_info);

            mOSDPageLayout.getNavigationBar().getRightButton().setVisibility(View.INVISIBLE);

            Device glDevice = mSelChannel.getDevice();
            if (null == glDevice || null == glChannel) {
                Log.e(TAG, "(initChannelViews) --- glDevice is null");
                return;
            }
            Bundle b = new Bundle();
            b.putParcelable("CHANNEL", glChannel);
            // request the OSD info of the channel
            sendDeviceMes(b, 60001, glDevice);

            // Cleared once the read is sent, so showing the page again does not read again unless
            // gotoChannelSelFragment sets the flag.
            mIsWantToGetInfo = false;
        }
        // Redraws with whatever data is current now; the reply handlers redraw again once device
        // data arrives.
        mOSDPageLayout.refreshListView();
    }

    /**
     * go back to config fragment from this fragment
     */
    public void backToConfigFragment() {
        // Swaps in a fresh RemoteConfigFragment instead of opening it as a sub page.
        RemoteConfigFragment configFragment = new RemoteConfigFragment();
        replaceConfigFragment(configFragment, RemoteConfigFragment.getClassName());
    }

    /**
     * go OSD show position fragment from this fragment
     * @param mode selects which position is edited: 0 for the name, 1 for the date
     */
    public void gotoPositionSelFragment(int mode) {
        // The mode reaches the position page as KEY_POSITION_MODE, together with both class names
        // and a new transaction.
        OSDShowPositionSelFragment positonFragment = new OSDShowPositionSelFragment();
        Bundle b = new Bundle();
        b.putInt("KEY_POSITION_MODE", mode);
        positonFragment.setArguments(b);
        goToRemoteSubFragment(positonFragment, getClassName(), OSDShowPositionSelFragment
                .getClassName(), getFragmentManager().beginTransaction());
    }

    /**
     * go remote channels fragment from this fragment
     */
    public void gotoChannelSelFragment() {
        // Passes KEY_POSITION_MODE 0 to the channel page the same way the position page gets its
        // mode.
        RemoteChannelSelFragment channelFragment = new RemoteChannelSelFragment();
        Bundle b = new Bundle();
        b.putInt("KEY_POSITION_MODE", 0);
        channelFragment.setArguments(b);
        goToRemoteSubFragment(channelFragment, getClassName(), OSDShowPositionSelFragment
                        .getClassName(),
                getFragmentManager().beginTransaction());

        // Set after navigating, so that showing this page again reads the OSD of the channel
        // picked there.
        mIsWantToGetInfo = true;
    }

    /**
     * go camera modes fragment from this fragment
     */
    public void goToCameraModeSelFragment() {
        OSDCameraModeSelFragment cameraSelFragment = new OSDCameraModeSelFragment();
        goToRemoteSubFragment(cameraSelFragment, getClassName(), OSDCameraModeSelFragment
                        .getClassName(),
                getFragmentManager().beginTransaction());

        // Cleared so that showing this page again after camera-mode selection only refreshes the
        // list and does not read from the device.
        mIsWantToGetInfo = false;
    }

    /**
     * send a command to device
     * @param bundle  contains the necessary data
     * @param command is the command that send to device
     * @param device  is the device which can process the command
     */
    public void sendDeviceMes(Bundle bundle, int command, Device device){
        // With a null device or bundle nothing is sent and no reply arrives, so a progress bar the
        // caller already showed stays up.
        if(null == device || null == bundle){
            return;
        }
        // The delegate is registered again on every send so that replies reach this instance's
        // pipelines. The command number is written into the caller's own bundle under
        // DEVICE_COMMAND_KEY.
        device.setCommandOSDViewDelegate(new DeviceOSDImplement());
        bundle.putInt("DEVICE_COMMAND_KEY", command);
        device.sendDeviceCommand(bundle);
    }

    /**
     * hand the device result over to the matching message handler
     */
    public void mesSetOSDInfo(Bundle bundle){
        // Each mes method passes the reply bundle unchanged to its pipeline, whose handlers read
        // CHANNEL and any request fields back out of it.
        mSetOsdMessageHandler.handlerCommandMessage(bundle);
    }
    private void mesGetCameraMode(Bundle bundle){
        mGetCameraModeHandler.handlerCommandMessage(bundle);
    }
    private void mesSetCameraMode(Bundle bundle){
        mSetCameraModeHandler.handlerCommandMessage(bundle);
    }
    void mesGetOSDInfo(Bundle bundle){
        mGetOsdMessageHandler.handlerCommandMessage(bundle);
    }

    /**
     * Maps the device's four OSD callbacks one to one onto the four pipelines.
     */
    private class DeviceOSDImplement implements Device.ICommandOSDViewDelegate {

        @Override
        public void getOSDInfo(Bundle bundle) {
            mesGetOSDInfo(bundle);
        }

        @Override
        public void setOSDInfo(Bundle bundle) {
            mesSetOSDInfo(bundle);
        }

        @Override
        public void getCameraMode(Bundle bundle) {
            mesGetCameraMode(bundle);
        }

        @Override
        public void setCameraMode(Bundle bundle) {
            mesSetCameraMode(bundle);
        }
    }
    private  class GetOSDMessageHandler implements BCMessageHandler.ISendMessageHandler{

        @Override
        public void beforeHandlerUi(Bundle bundle) {

        }

        @Override
        public int handlerMessage(Bundle bundle) {
            // Starts at -1, so an exception or a null channel or device ends as the generic
            // failure.
            int errCode = -1;

            try{
                Channel channel = bundle.getParcelable("CHANNEL");
                if(null == channel){
                    Log.e(TAG, "(handlerMessage) --- channel is null");
                } else {
                    Device device = channel.getDevice();
                    if(null == device){
                        Log.e(TAG, "(handlerMessage) --- device is null");
                    } else {
                        // A closed device is opened and checked again; if it is still closed the
                        // result is 66, which afterHandlerUi turns into text through
                        // InfoManager.getErrorStringByID.
                        if(!device.getIsDeviceOpen()){
                            device.openDevice();
                        }

                        if(!device.getIsDeviceOpen()){
                            errCode = 66;
                        } else{
                            // A true result from getOSDInfo maps to 0 and false maps to -1.
                            if (channel.getOSDInfo()) {
                                errCode = 0;
                            } else {
                                errCode = -1;
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return errCode;
        }

        @Override
        public void afterHandlerUi(int errCode, Bundle bundle) {
            // Hides the read progress for every outcome; the camera-mode branch below shows it
            // again.
            mOSDPageLayout.getCancelProgressBar().setVisibility(View.INVISIBLE);
            if (0 == errCode) {
                Channel channel = bundle.getParcelable("CHANNEL");
                if(null == channel){
                    Log.e(TAG, "(afterHandlerUi) --- channel is null");
                } else {
                    // A clone of the reply's channel becomes both mSelChannel and the global edit
                    // channel, so edits made on the page act on that copy.
                    mSelChannel = (Channel)channel.clone();
                    GlobalAppManager.getInstance().setEditChannel(mSelChannel);

                    mOSDPageLayout.refreshListView();

                    Device device = channel.getDevice();
                    if(null == device){
                        Log.e(TAG, "(afterHandlerUi) ---device is null");
                        return;
                    }

                    // Bounds check example: with an ability array of length 4, channel 2 reads
                    // index 2, while channel 4 fails 4 <= 3, is logged and counts as unsupported.
                    boolean isSupportCameraMode = false;
                    int channelId = mSelChannel.getChannelId();
                    boolean[] supportCameraModeChannels = device.getDeviceAbilityInfo()
                            .getChannelsSupportCameraMode();
                    if (null != supportCameraModeChannels && channelId <= supportCameraModeChannels.length - 1) {
                        isSupportCameraMode = supportCameraModeChannels[channelId];
                    } else {
                        Log.e(TAG, "(getView) ---mDevice.getDeviceAbilityInfo() is null "
                                + "|| out of index");
                    }

                    // Without camera mode the reads are done and the save button appears.
                    // Otherwise the button waits for GetCameraModeMessageImplement to succeed.
                    if (!isSupportCameraMode) {
                        mOSDPageLayout.getNavigationBar().getRightButton().setVisibility(View.VISIBLE);
                    } else {
                        // Keeps the progress bar up during the camera-mode read. The request is
                        // sent with the bundle this handler received, whose CHANNEL is the same
                        // channel; sendDeviceMes overwrites its command key.
                        mOSDPageLayout.getCancelProgressBar().setVisibility(View.VISIBLE);
                        Bundle b = new Bundle();
                        b.putParcelable("CHANNEL", channel);
                        // request the camera mode of the channel
                        sendDeviceMes(bundle, 60020, device);
                    }
                }
            } else if (-1 == errCode) {
                // -1 shows the fixed read-failure text; any other code, such as 66, is looked up
                // by InfoManager.
                String eventFailString = mActivity
                        .getResources().getString(
                                R.string.osd_page_get_osd_info_failed);
                Toast.makeText(mActivity, eventFailString,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errCode),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
    private class SetOSDMessageHander implements BCMessageHandler.ISendMessageHandler{

        @Override
        public void beforeHandlerUi(Bundle bundle) {

        }

        @Override
        public int handlerMessage(Bundle bundle) {
            // Starts at -1, so a missing channel or device, or an exception, reports the generic
            // write failure.
            int errCode = -1;

            try{
                // Reads the five values packed by rightButtonClick. Missing keys fall back to
                // Bundle defaults of false, null and 0.
                Boolean isNameDisplay = bundle.getBoolean("NAME_DISPLAY");
                String channelNameString = bundle.getString("CHANNEL_NAME");
                int namePos = bundle.getInt("NAME_POS");
                Boolean isDateDisplay = bundle.getBoolean("DATE_DISPLAY");
                int datePos = bundle.getInt("DATE_POS");

                Channel channel = bundle.getParcelable("CHANNEL");
                if(null == channel){
                    Log.e(TAG, "(handlerMessage) --- channel is null");
                } else {
                    Device device = channel.getDevice();
                    if(null == device){
                        Log.e(TAG, "(handlerMessage) --- device is null");
                    } else {
                        // Same open-then-recheck step as the read: a device that is still closed
                        // gives 66.
                        if(!device.getIsDeviceOpen()){
                            device.openDevice();
                        }

                        if(!device.getIsDeviceOpen()){
                            errCode = 66;
                        } else{
                            // Argument order is name text, name shown, name position, date shown,
                            // date position; true maps to 0.
                            if (channel.setOSD(channelNameString, isNameDisplay, namePos, isDateDisplay, datePos)) {
                                errCode = 0;
                            } else {
                                errCode = -1;
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return errCode;
        }

        @Override
        public void afterHandlerUi(int errCode, Bundle bundle) {
            // Uses the base fragment's mProgressBar, which rightButtonClick showed, and not the
            // page's cancellable bar.
            mProgressBar.setVisibility(View.INVISIBLE);
            if (0 == errCode) {
                Channel channel = bundle.getParcelable("CHANNEL");
                if(null == channel){
                    Log.e(TAG, "(afterHandlerUi) --- channel is null");
                } else {
                    Device device = channel.getDevice();
                    if(null == device){
                        Log.e(TAG, "(afterHandlerUi) --- device is null");
                        return;
                    }

                    // mSelChannel must be set because the camera mode written below comes from it.
                    if(null == mSelChannel){
                        Log.e(TAG, "(afterHandlerUi) --- mSelChannel is null");
                        return;
                    }

                    boolean isSupportCameraMode = false;
                    // Uses the reply channel's id, with the same bounds check as the read handler.
                    int channelId = channel.getChannelId();
                    boolean[] supportCameraModeChannels = device.getDeviceAbilityInfo()
                            .getChannelsSupportCameraMode();
                    if (null != supportCameraModeChannels && channelId <= supportCameraModeChannels.length - 1) {
                        isSupportCameraMode = supportCameraModeChannels[channelId];
                    } else {
                        Log.e(TAG, "(getView) ---mDevice.getDeviceAbilityInfo() is null "
                                + "|| out of index");
                    }

                    // The camera-mode write only follows a successful OSD write. When the channel
                    // does not support it, the save ends here with the progress hidden.
                    if (isSupportCameraMode) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgressBarDesText(R.string.osd_page_set_osd_info);

                        Bundle b = new Bundle();
                        // The mode is taken from the page's edited channel, not from the reply, so
                        // the value held in mSelChannel is what is written.
                        b.putInt("CAMERA_MODE", mSelChannel.getChannelRemoteManager().getCameraMode());
                        b.putParcelable("CHANNEL", channel);
                        // write the camera mode to the channel
                        sendDeviceMes(b, 60021, device);
                    }

                }
            } else if (-1 == errCode) {
                String eventFailString = mActivity.getResources().getString(R.string.osd_page_set_osd_info_failed);
                Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errCode),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
    private class SetCameraModeMessageImplement implements BCMessageHandler.ISendMessageHandler{

        @Override
        public void beforeHandlerUi(Bundle bundle) {

        }

        @Override
        public int handlerMessage(Bundle bundle) {
            // Starts at -1; getInt gives 0 for CAMERA_MODE when the key is missing.
            int errCode = -1;

            try{
                Channel channel = bundle.getParcelable("CHANNEL");
                int cameraMode = bundle.getInt("CAMERA_MODE");
                if(null == channel){
                    Log.e(TAG, "(handlerMessage) --- channel is null");
                } else {
                    Device device = channel.getDevice();
                    if(null == device){
                        Log.e(TAG, "(handlerMessage) --- device is null");
                    } else {
                        if(!device.getIsDeviceOpen()){
                            device.openDevice();
                        }

                        if(!device.getIsDeviceOpen()){
                            errCode = 66;
                        } else{
                            // A true result from setCameraModeToSDK maps to 0 and false maps to
                            // -1.
                            if (channel.setCameraModeToSDK(cameraMode)) {
                                errCode = 0;
                            } else {
                                errCode = -1;
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return errCode;
        }

        @Override
        public void afterHandlerUi(int errCode, Bundle bundle) {
            // Success needs no further UI change. A failure reuses the OSD write-failure text, so
            // the user sees one message for either step of the save.
            mProgressBar.setVisibility(View.INVISIBLE);
            if(0 == errCode){

            } else if (-1 == errCode) {
                String eventFailString = mActivity.getResources().getString(R.string.osd_page_set_osd_info_failed);
                Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errCode),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
    private class GetCameraModeMessageImplement implements BCMessageHandler.ISendMessageHandler{

        @Override
        public void beforeHandlerUi(Bundle bundle) {

        }

        @Override
        public int handlerMessage(Bundle bundle) {
            int errCode = -1;

            try{
                Channel channel = bundle.getParcelable("CHANNEL");
                if(null == channel){
                    Log.e(TAG, "(handlerMessage) --- channel is null");
                } else {
                    Device device = channel.getDevice();
                    if(null == device){
                        Log.e(TAG, "(handlerMessage) --- device is null");
                    } else {
                        if(!device.getIsDeviceOpen()){
                            device.openDevice();
                        }

                        if(!device.getIsDeviceOpen()){
                            errCode = 66;
                        } else{
                            // Support is checked again here, so a channel the ability info does
                            // not list returns -1 and shows the read-failure toast without
                            // contacting the SDK.
                            boolean isSupportCameraMode = false;
                            int channelId = channel.getChannelId();
                            boolean[] supportCameraModeChannels = device.getDeviceAbilityInfo()
                                    .getChannelsSupportCameraMode();
                            if (null != supportCameraModeChannels && channelId <= supportCameraModeChannels.length - 1) {
                                isSupportCameraMode = supportCameraModeChannels[channelId];
                            } else {
                                Log.e(TAG, "(getView) ---mDevice.getDeviceAbilityInfo() is null "
                                        + "|| out of index");
                            }

                            if (!isSupportCameraMode) {
                                errCode = -1;
                            } else {
                                if (channel.getCameraModeFromSDK()) {
                                    errCode = 0;
                                } else {
                                    errCode = -1;
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return errCode;
        }

        @Override
        public void afterHandlerUi(int errCode, Bundle views) {
            // Hides the bar the OSD read handler left visible, for every outcome.
            mOSDPageLayout.getCancelProgressBar().setVisibility(View.INVISIBLE);
            if(0 == errCode){
                Channel channel = views.getParcelable("CHANNEL");
                if(null == channel){
                    Log.e(TAG, "(afterHandlerUi) --- channel is null");
                } else {
                    // Last step of the read chain: the clone becomes mSelChannel and the global
                    // edit channel, and the save button becomes usable.
                    mSelChannel = (Channel) channel.clone();
                    mOSDPageLayout.getNavigationBar().getRightButton().setVisibility(View.VISIBLE);

                    GlobalAppManager.getInstance().setEditChannel(mSelChannel);
                    mOSDPageLayout.refreshListView();
                }
            } else if (-1 == errCode) {
                // The camera-mode read failure shares the OSD read-failure text.
                String eventFailString = mActivity.getResources()
                        .getString(R.string.osd_page_get_osd_info_failed);
                Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errCode),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * OSDPageImplement is an implement
     * @see OSDPageLayout.IOSDPageDelegate
     */
    private class OSDPageImplement implements OSDPageLayout.IOSDPageDelegate{

        @Override
        public void leftButtonClick(View v) {
            // Hides the keyboard before returning to the config page.
            goToOtherFragmentAndHideSoftInput(new HideSoftInputDelegate() {
                @Override
                public void goToOtherFragment() {
                    backToConfigFragment();
                }
            });
        }

        @Override
        public void rightButtonClick(View v) {
            // Checks run in order: channel, device, admin permission, OSD data, position conflict,
            // then the global channel and device lookups. Any failure returns before the progress
            // bar shows.
            hideSoftInput();

            Channel channel = mSelChannel;
            if(channel == null){
                return;
            }

            Device glDevice = channel.getDevice();
            if (null == glDevice) {
                Log.e(TAG, "(rightButtonClick) --- glDevice is null");
                return;
            }

            if (!glDevice.getIsHasAdminPermission()) {
                Toast.makeText(mActivity, R.string.common_no_admin_permission_message,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            ChannelRemoteManager.OSDData data =
                    channel.getChannelRemoteManager().getOSDData();
            if(data == null){
                Log.e(TAG, "(rightButtonClick) --- osdData is null");
                return;
            }
            int primaryPos = data.getNamePos();
            int secondaryPos = data.getDatePosition();
            // Example: name at position 2 and date at position 2 gives the conflict toast and
            // nothing is sent.
            if (primaryPos == secondaryPos) {

                Toast.makeText(mActivity, R.string.osd_page_set_osd_info_conflict,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // The values come from mSelChannel's OSDData, but the write goes out with the matching
            // global channel and the device looked up by device ID.
            Channel glChannel = GlobalAppManager.getInstance().getChannlByChannel(channel);
            if(glChannel == null){
                return;
            }
            Device glDev = GlobalAppManager.getInstance()
                    .getDeviceByDeviceID(channel.getDeviceId());
            if(glDev == null){
                return;
            }
            // Shown only after every check passes; SetOSDMessageHander.afterHandlerUi hides it, or
            // SetCameraModeMessageImplement does when a camera-mode write follows.
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgressBarDesText(R.string.osd_page_set_osd_info);

            Bundle b = new Bundle();
            b.putBoolean("NAME_DISPLAY", data.getIsDisplayName());
            b.putString("CHANNEL_NAME", data.getChannelName());
            b.putInt("NAME_POS", data.getNamePos());
            b.putBoolean("DATE_DISPLAY", data.getIsDisPlayDate());
            b.putInt("DATE_POS", data.getDatePosition());
            b.putParcelable("CHANNEL", glChannel);
            // write the OSD settings to the channel
            sendDeviceMes(b, 60002, glDev);
        }

        @Override
        public void cancelProgressBar(View v) {
            // Uses GONE, while the reply handlers later use INVISIBLE on the same bar.
            mOSDPageLayout.getCancelProgressBar().setVisibility(View.GONE);
        }

        @Override
        public void nameChange(CharSequence s) {
            // Called for every text change of the name field; without a channel the edit is
            // dropped.
            if(null == mSelChannel){
                Log.e(TAG, "(nameChange) ---mSelChannel is null");
                return;
            }

            ChannelRemoteManager.OSDData osdData = mSelChannel.getChannelRemoteManager()
                    .getOSDData();
            if(osdData == null){
                Log.e(TAG, "(nameChange) --- osdData is null");
                return;
            }
            // The name is written to both mSelChannel and the global edit channel, so it is kept
            // when the toggles later reload mSelChannel from GlobalAppManager.
            osdData.setChannelName(s.toString());

            Channel glChannel = GlobalAppManager.getInstance().getEditChannel();
            ChannelRemoteManager.OSDData glOsdData =
                    glChannel.getChannelRemoteManager().getOSDData();
            if(glOsdData == null){
                Log.e(TAG, "(nameChange) --- glOsdData is null");
                return;
            }
            glOsdData.setChannelName(s.toString());
        }

        @Override
        public void channelSelClick() {

            hideSoftInput();

            gotoChannelSelFragment();
        }

        @Override
        public void nameDisplayClick(View v) {

            hideSoftInput();

            // Reloads from the global edit channel before flipping, so the change lands on the
            // channel GlobalAppManager holds and mSelChannel then refers to it.
            mSelChannel = GlobalAppManager.getInstance().getEditChannel();
            if(null == mSelChannel){
                Log.e(TAG, "(nameDisplayClick) --- mSelChannel is null");
                return;
            }

            // Flips the name-display flag; the list redraw below shows the new state.
            if (!mSelChannel.getChannelRemoteManager().getOSDData().getIsDisplayName()) {
                mSelChannel.getChannelRemoteManager().getOSDData().setIsDisplayName(true);
            } else {
                mSelChannel.getChannelRemoteManager().getOSDData().setIsDisplayName(false);
            }
            mOSDPageLayout.refreshListView();
        }

        @Override
        public void namePositionClick() {

            hideSoftInput();

            gotoPositionSelFragment(0);
        }

        @Override
        public void dateDisplayClick(View v) {

            hideSoftInput();

            // Same reload as for the name toggle, so the date flag flips on the shared edit
            // channel.
            mSelChannel = GlobalAppManager.getInstance().getEditChannel();
            if(null == mSelChannel){
                Log.e(TAG, "(dateDisplayClick) --- is null");
                return;
            }

            if (!mSelChannel.getChannelRemoteManager().getOSDData().getIsDisPlayDate()) {
                mSelChannel.getChannelRemoteManager().getOSDData().setIsDisPlayDate(true);
            } else {
                mSelChannel.getChannelRemoteManager().getOSDData().setIsDisPlayDate(false);
            }
            mOSDPageLayout.refreshListView();
        }

        @Override
        public void datePositionClick() {

            hideSoftInput();

            gotoPositionSelFragment(1);
        }

        @Override
        public void cameraModePositionClick() {
            // Opens camera-mode selection, which also clears mIsWantToGetInfo so that coming back
            // does not read from the device again.
            hideSoftInput();
            goToCameraModeSelFragment();
        }
    }
    /**
     * A fixed string, not taken from the class. It keys this page in setWhichConfigFragmentShow
     * and the navigation calls, so renaming the class does not change it.
     */
    public static String getClassName() {
        return "OSDFragment";
    }
}
