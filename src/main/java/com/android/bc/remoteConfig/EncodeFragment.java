/*
 * Edits a channel's video encoding on a remote device and writes it back. Each stream has audio,
 * resolution, frame rate and bit rate. When the page is shown it asks the device for the current
 * settings on the device thread. A delegate registered with the application UI handler turns the
 * device's success, failure or timeout into 0 or -1 and routes it back to the UI. Editing happens
 * on a clone of the global channel, kept as the app's edit channel, and each setting has its own
 * picker page opened as a child fragment. Saving sends the edit copy's values back, and on success
 * the global channel's current selection is replaced with a copy of the edit copy.
 */
package com.android.bc.remoteConfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.BCFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.info.InfoManager;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeCurrentSel;

public class EncodeFragment extends BCFragment implements EncodePageLayout.IEncodePageDelegate {
    private final static String TAG = "DeviceConfigRemoteEncodeFragment";

    private EncodePageLayout mEncodePageLayout;
    /**
     * Cancellable bar for the get request only; the set request uses the inherited mProgressBar
     * instead.
     */
    private BaseCancelProgressbar mCancelProgressbar;

    protected Button mLeftButton;
    protected Button mRightButton;

    /**
     * True makes initChannelViews request the encoding from the device. A successful send clears
     * it, so later re-shows only redraw, and choosing another channel sets it again.
     */
    private Boolean mIsWantToGetInfo = true;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // When the fragment has no arguments, getArguments() returns null and the call throws, so
        // the catch keeps the default of fetching. A bundle without the key yields false.
        try {
            //从bundle获得是否要去获取设备信息的信息
             mIsWantToGetInfo = getArguments().getBoolean("KEY_IS_WANT_TO_GET_INFO");
        } catch (Exception e) {
            mIsWantToGetInfo = true;
        }

        return layoutInflater.inflate(R.layout.remote_config_encode_fragment, viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        findViews();
    }

    @Override
    public void onHiddenChanged(boolean isHide) {
        super.onHiddenChanged(isHide);

        if(!isHide){
            // Each time the page is shown again, the views are re-inited after 50 ms on the UI
            // handler. This fetches again only if mIsWantToGetInfo was set in the meantime, as
            // gotoChSelFragment does, and then redraws the list from the edit copy.
            // mEncodePageLayout is set only in findViews, hence the null check.
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mEncodePageLayout != null){
                        initChannelViews();
                        mEncodePageLayout.refreshListView();
                    } else {
                        Log.e(TAG, "(onHiddenChanged) --- mEncodePageLayout null");
                    }
                }
            }, 50);

        }
    }

    public void findViews(){
        // The layout is looked up in the activity, not in this fragment's own view, so this must
        // run after the fragment's view has been inflated into the activity.
        mEncodePageLayout = (EncodePageLayout) mActivity.findViewById(R.id.remote_config_encode_page);
        mEncodePageLayout.setEncodePageDelegate(this);


        mLeftButton = mEncodePageLayout.getNavigationBar().getLeftButton();
        mRightButton  = mEncodePageLayout.getNavigationBar().getRightButton();

        mCancelProgressbar = mEncodePageLayout.getCancelProgressBar();

        initChannelViews();
    }

    /**
     * Finds the global channel that matches the edit copy and asks the device for its encoding
     * only when a fetch is pending and that channel has a camera; otherwise nothing happens. While
     * the request is out, the cancellable bar shows and the right button, which saves, stays
     * hidden until UIAfterGetEncodeInfo reports success.
     */
    public void initChannelViews(){
        Channel editChannel= GlobalAppManager.getInstance().getEditChannel();
        Channel glChannel = GlobalAppManager.getInstance().getChannlByChannel(editChannel);

        Boolean isHasCamera = false;
        if(glChannel != null){
            isHasCamera = glChannel.getIsHasCamera();
        }



        if(mIsWantToGetInfo && isHasCamera){
            mCancelProgressbar.setVisibility(View.VISIBLE);
            mCancelProgressbar.setProgressBarDesText(R.string.encode_config_page_get_encode_info);
            mRightButton.setVisibility(View.INVISIBLE);

            Device editDevice = GlobalAppManager.getInstance().getEditDevice();
            if(editDevice == null || editChannel == null){
                return;
            }

            Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(editDevice.getDeviceId());
            Channel channel = GlobalAppManager.getInstance().getChannlByChannel(editChannel);
            if (null == device || channel == null){
                Log.e(TAG, "device is null!");
                return;
            }

            // 60003 selects the get path in sendDeviceMes; the 60004 sent by setEncodeInfoAction
            // selects the set path.
            int dstDeviceCommand = 60003;

            Bundle bundle = new Bundle();
            // The get runs on the global channel, not the edit copy; UIAfterGetEncodeInfo later
            // clones that global channel into a fresh edit copy.
            bundle.putParcelable("CHANNEL", channel);


            sendDeviceMes(bundle, dstDeviceCommand, device);

            // Cleared only after the send is posted; the early returns above leave it set, so the
            // next show tries again.
            mIsWantToGetInfo = false;
        }
    }



    /**
     * Posts to the UI thread whatever thread calls it. On 0 the global channel is cloned and made
     * the new edit channel, and the save button reappears. On -1 the generic fetch failure is
     * shown. Any other code, such as the 66 from a device that would not open, is turned into text
     * by InfoManager.
     */
    public void  UIAfterGetEncodeInfo(final int errorCode){
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mCancelProgressbar.setVisibility(View.INVISIBLE);

                if(0 == errorCode){
                    Channel tmpChannel = getTmpChannel();
                    if(tmpChannel != null){
                        mRightButton.setVisibility(View.VISIBLE);

                        // 拿到通道
                        Channel editChannel= GlobalAppManager.getInstance().getChannlByChannel(tmpChannel);
                        // The clone keeps later edits off the global channel; afterEncodeReply
                        // copies them back only after the device accepts a set.
                        Channel newChannel = (Channel) editChannel.clone();

                        GlobalAppManager.getInstance().setEditChannel(newChannel);

                        mEncodePageLayout.refreshListView();
                    }

                }else if(-1 == errorCode){
                    String eventFailString = mActivity.getResources().getString(R.string.encode_config_page_get_encode_info_failed);
                    Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Runs the get (60003) or the set (60004) on the device thread; the device's reply reaches this
     * fragment through the UI handler.
     */
    public void sendDeviceMes(final Bundle bundle, final int commandDst, Device device){
        if(device == null || bundle == null){
            return;
        }

        // The command also travels in the bundle, but the branch below uses the captured
        // commandDst.
        bundle.putInt("DEVICE_COMMAND_KEY", commandDst);
        device.postRunnableInDeviceThread(new Runnable() {
            @Override
            public void run() {
                // Any command other than 60003 is treated as a set.
                if (60003 == commandDst) {
                    mesGetEncodeInfo(bundle);
                } else {
                    mesSetConfigEncode(bundle);
                }
            }
        });
    }

    /**
     * Waits for the device's reply to a sent get or set; 0 is success, -1 a failure or timeout.
     */
    private void waitForEncodeReply(final BC_CMD_E bcCmd) {
        // Registered per command. Success maps to 0, and both failure and timeout map to -1, so
        // the UI shows the same message for a timeout as for a refusal.
        GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate() {
            @Override
            public void successCallback(Object obj, int ret) {
                afterEncodeReply(bcCmd, 0);
            }

            @Override
            public void failCallback(Object obj, int ret) {
                afterEncodeReply(bcCmd, -1);
            }

            @Override
            public void timeoutCallback(Object obj, int ret) {
                afterEncodeReply(bcCmd, -1);
            }
        });
    }

    /**
     * A get reply goes straight to UIAfterGetEncodeInfo; every other command is handled as a set
     * reply.
     */
    private void afterEncodeReply(BC_CMD_E bcCmd, int errorCode) {
        if (BC_CMD_E.E_BC_CMD_GET_COMPRESS == bcCmd) {
            UIAfterGetEncodeInfo(errorCode);
            return;
        }

        // The device took the set, so the edit copy becomes the channel's current encoding.
        Channel glChannel = GlobalAppManager.getInstance().getChannlByChannel(getTmpChannel());
        // On failure, or when no global channel matches, the global selection stays as it was
        // while the edit copy keeps the user's values.
        if (0 == errorCode && null != glChannel) {
            glChannel.getChannelRemoteManager().setEncodeCurrentSel(
                    (EncodeCurrentSel) getTmpChannel().getChannelRemoteManager().getEncodeCurrentSel().clone());
        }
        uiAfterSetConfigEncode(errorCode);
    }


    /**
     * Runs on the device thread. Main and sub audio, resolution ID, frame rate and bit rate come
     * from the bundle, while widths, heights and the whole extended stream come from the current
     * edit copy. Returns 0 when the native call returns 0 and 66 when the device cannot be opened.
     * It returns -1 for a missing channel or device, a non-zero native result or any exception.
     * Callers treat 0 as sent and leave the outcome to the reply delegate.
     */
    public int handleConfigSetEncode(Bundle bundle){
        int errorCode = -1;

        try {
            Boolean mainAudio = bundle.getBoolean("MAIN_AUDIO");
            int mainRes  =  bundle.getInt("MAIN_RESOLUTION");
            long mainFrame =  bundle.getLong("MAIN_FRAME_RATE");
            long mainBit =  bundle.getLong("MAIN_BIT_RATE");

            Boolean subAudio = bundle.getBoolean("SUB_AUDIO");
            int subRes  =  bundle.getInt("SUB_RESOLUTION");
            long subFrame =  bundle.getLong("SUB_FRAME_RATE");
            long subBit =  bundle.getLong("SUB_BIT_RATE");


            Channel channel = bundle.getParcelable("CHANNEL");

            if (channel == null) {
                return errorCode;
            }

            Device device = channel.getDevice();
            if(device == null){
                return errorCode;
            }

            // Opens the device on demand; the second check catches an open that failed and reports
            // it as 66, which uiAfterSetConfigEncode shows through InfoManager.
            if(!device.isDeviceOpen()){
                device.openDevice();
            }

            // 如果设备打开失败
            if(!device.isDeviceOpen()){
                return 66;
            }

            // The sizes and the extended stream are sent as the edit copy holds them.
            EncodeCurrentSel curentSel = getTmpChannel().getChannelRemoteManager().getEncodeCurrentSel();
            Boolean sdkRet = 0 == channel.remoteSetEncodeCfgJni(mainAudio, mainRes, mainFrame, mainBit,
                                              curentSel.getMainEncodeSel().getWidth(), curentSel.getMainEncodeSel().getHeight(),
                                              subAudio, subRes, subFrame, subBit,
                                              curentSel.getSubEncodeSel().getWidth(), curentSel.getSubEncodeSel().getHeight(),
                                              curentSel.getExtendsEncodeSel().getEncodeCFG().getAudio(), curentSel.getExtendsEncodeSel().getEncodeCFG().getResolutionID(),
                                              curentSel.getExtendsEncodeSel().getEncodeCFG().getFrameRate(), curentSel.getExtendsEncodeSel().getEncodeCFG().getBitRate(),
                                              curentSel.getExtendsEncodeSel().getWidth(), curentSel.getExtendsEncodeSel().getHeight());


            if (sdkRet) {
                errorCode =  0;
            }

        } catch (Exception e){
            Log.e(TAG, "(handleConfigSetEncode) --- set encode failed", e);
        }

        return errorCode;
    }

    /**
     * Hides the inherited bar shown by setEncodeInfoAction. Success shows no message, -1 shows the
     * generic set failure, and other codes show their InfoManager text.
     */
    public void uiAfterSetConfigEncode(final int errorCode){
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.INVISIBLE);

                if(0 != errorCode){
                    if (-1 == errorCode) {
                        String eventFailString = mActivity.getResources().getString(R.string.encode_config_page_set_encode_info_failed);
                        Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Registers for the set reply before calling the device, so a reply that arrives during the
     * call finds its delegate. A non-zero send result is shown here at once; on 0 the delegate
     * finishes through afterEncodeReply.
     */
    public void mesSetConfigEncode(Bundle bundle){

        waitForEncodeReply(BC_CMD_E.E_BC_CMD_SET_COMPRESS);
        int errorCode = handleConfigSetEncode(bundle);
        if (0 == errorCode) {
            return;
        }
        uiAfterSetConfigEncode(errorCode);
    }


    public void backToConfigFragment(){
        backToLastFragment();
    }

    /**
     * Opens the channel picker and marks a fetch as pending, so that when this page is shown again
     * initChannelViews reads the encoding of the newly chosen channel.
     */
    public void gotoChSelFragment(){

        RemoteChannelSelFragment channelFragment = new RemoteChannelSelFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("KEY_POSITION_MODE", 1);
        channelFragment.setArguments(bundle);

        goToSubFragment(channelFragment, RemoteChannelSelFragment.class.getName());

        mIsWantToGetInfo = true;
    }

    public void gotoStreamSelFragment(){

        StreamTypeSelFragment channelFragment = new StreamTypeSelFragment();
        goToSubFragment(channelFragment, StreamTypeSelFragment.class.getName());
    }

    public void gotoResSelFragment(){

        EncodeResolutionSelFragment channelFragment = new EncodeResolutionSelFragment();
        goToSubFragment(channelFragment, EncodeResolutionSelFragment.class.getName());
    }

    public void gotoFrameSelFragment(){

        EncodeFrameSelFragment channelFragment = new EncodeFrameSelFragment();
        goToSubFragment(channelFragment, EncodeFrameSelFragment.class.getName());
    }

    public void gotoBitRateSelFragment(){

        EncodeBitSelFragment channelFragment = new EncodeBitSelFragment();
        goToSubFragment(channelFragment, EncodeBitSelFragment.class.getName());
    }





    /**
     * The edit channel held by GlobalAppManager is the working copy that this page reads and
     * changes; it may be null.
     */
    public Channel getTmpChannel(){
        return GlobalAppManager.getInstance().getEditChannel();
    }

    /**
     * Returns the log tag, not the Java class name.
     */
    public static String getClassName(){

        return TAG;
    }

    /**
     * Device-thread side of a get, in the same order as the set: register for the reply, send, and
     * report a non-zero send result at once. A null bundle does nothing.
     */
    void mesGetEncodeInfo(Bundle bundle){
        if(bundle != null){
            waitForEncodeReply(BC_CMD_E.E_BC_CMD_GET_COMPRESS);
            int errorCode = handleGetEncodeInfo(bundle);
            if (0 == errorCode) {
                return;
            }
            UIAfterGetEncodeInfo(errorCode);

        }

    }

    /**
     * Same open-then-check order as handleConfigSetEncode. It returns -1 for a missing channel or
     * device or a non-zero native result, 66 when the device stays closed, and 0 when the native
     * get returns 0. There is no catch here, so an exception propagates on the device thread.
     */
    int handleGetEncodeInfo(Bundle bundle){
        int errorCode = -1;

        Channel channel = bundle.getParcelable("CHANNEL");
        if (channel == null) {
            return errorCode;
        }

        Device device = channel.getDevice();
        if(device == null){
            return errorCode;
        }

        if(!device.isDeviceOpen()){
            device.openDevice();
        }

        // 如果设备打开失败
        if(!device.isDeviceOpen()){
            return 66;
        }

        Boolean sdkRet = 0 == channel.remoteGetEncodeCfgJni();
        if(sdkRet){
            errorCode = 0;
        }

        return errorCode;
    }




    //弹出重启对话框
    public void showRebootDialog(){

        // Needs the edit device, its global entry and admin permission before any dialog appears;
        // OK runs the same save as the right button, and Cancel does nothing.
        Device  editDevice = GlobalAppManager.getInstance().getEditDevice();
        if(editDevice == null){
            Log.e(TAG, "(showRestoreDialog) --- editDevice is null");
            return;
        }

        Device  glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(editDevice.getDeviceId());
        if(glDevice == null){
            Log.e(TAG, "(showRestoreDialog) --- glDevice is null");
            return;
        }

        if(!glDevice.getIsHasAdminPermission()){
            Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
            return;
        }


        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mActivity);
        alertBuilder.setTitle(R.string.remote_config_reboot_dialog_title);
        alertBuilder.setMessage(R.string.remote_config_reboot_dialog_message);
        alertBuilder.setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setEncodeInfoAction();

            }
        });


        alertBuilder.setNegativeButton(R.string.common_dialog_cancel_button, new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }
    
    /**
     * Builds the set request from the edit copy: main and sub audio, resolution ID, frame rate and
     * bit rate go into the bundle. The matching global channel goes in as CHANNEL, and its device
     * is opened by handleConfigSetEncode. The target device is found by the edit copy's device ID,
     * and any missing piece returns before the progress bar appears.
     */
    public void setEncodeInfoAction(){
        // 拿到通道
        Channel tmpChannel= getTmpChannel();
        if(tmpChannel == null){
            return;
        }

        // 拿到通道
        Channel newChannel = GlobalAppManager.getInstance().getChannlByChannel(tmpChannel);
        if(newChannel == null){
            return;
        }

        Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(tmpChannel.getDeviceId());
        if(device == null){
            return;
        }

        EncodeCurrentSel curentSel = tmpChannel.getChannelRemoteManager().getEncodeCurrentSel();
        if(curentSel == null){
            return;
        }

        // UI
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgressBarDesText(R.string.encode_config_page_set_encode_info);


        Bundle bundle = new Bundle();
        int dstCom = 60004;

        bundle.putBoolean("MAIN_AUDIO", curentSel.getMainEncodeSel().getEncodeCFG().getAudio());

        bundle.putInt("MAIN_RESOLUTION", curentSel.getMainEncodeSel().getEncodeCFG().getResolutionID());
        bundle.putLong ("MAIN_FRAME_RATE", curentSel.getMainEncodeSel().getEncodeCFG().getFrameRate());
        bundle.putLong("MAIN_BIT_RATE", curentSel.getMainEncodeSel().getEncodeCFG().getBitRate());


         bundle.putBoolean ("SUB_AUDIO", curentSel.getSubEncodeSel().getEncodeCFG().getAudio());

        bundle.putInt ("SUB_RESOLUTION", curentSel.getSubEncodeSel().getEncodeCFG().getResolutionID());
        bundle.putLong ("SUB_FRAME_RATE", curentSel.getSubEncodeSel().getEncodeCFG().getFrameRate());
        bundle.putLong("SUB_BIT_RATE", curentSel.getSubEncodeSel().getEncodeCFG().getBitRate());

        bundle.putParcelable("CHANNEL", newChannel);

        sendDeviceMes(bundle, dstCom, device);

    }



    @Override
    public void leftButtonClick() {
        hideSoftInput();

        backToConfigFragment();
    }

    /**
     * Returning true marks back as handled, so only this fragment's own navigation runs.
     */
    @Override
    public boolean onBackPressed() {
        leftButtonClick();
        return true;
    }

    /**
     * Saves without the confirmation dialog of showRebootDialog, after the same lookups and an
     * admin permission check on the global device.
     */
    @Override
    public void rightButtonClick() {
        hideSoftInput();

        Channel ch = getTmpChannel();
        if(ch == null){
            return;
        }

        // 拿到通道
        Channel newCh = GlobalAppManager.getInstance().getChannlByChannel(ch);
        if(newCh == null){
            return;
        }


        Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(ch.getDeviceId());
        if(device ==null){
            return;
        }

        if(!device.getIsHasAdminPermission()){
            Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
            return;
        }


        setEncodeInfoAction();

    }

    /**
     * Only hides the bar; the get request stays outstanding, and UIAfterGetEncodeInfo still
     * handles its reply.
     */
    @Override
    public void cancelProgressBar() {
        mCancelProgressbar.setVisibility(View.GONE);
    }

    @Override
    public void selChannelItemClick() {
        gotoChSelFragment();
    }

    @Override
    public void selStreamItemClick() {
        gotoStreamSelFragment();
    }

    /**
     * Toggles audio on the edit copy only; the device is not contacted until a save. A stream
     * selection of 0 flips the sub stream, 2 flips the main stream, and any other value changes
     * nothing. For example, with selection 2 and main audio on, a click turns it off and the list
     * redraws.
     */
    @Override
    public void hasAudioCheckClick() {

        Channel tmpChannel = getTmpChannel();

        if(tmpChannel == null){
            return;
        }


        EncodeCurrentSel encodeSel = tmpChannel.getChannelRemoteManager().getEncodeCurrentSel();

        int streamItemID = encodeSel.getStreamSel();


        if (streamItemID == 0) {
            if (encodeSel.getSubEncodeSel().getEncodeCFG().getAudio()) {
                encodeSel.getSubEncodeSel().getEncodeCFG().setAudio(false);
            } else {
                encodeSel.getSubEncodeSel().getEncodeCFG().setAudio(true);
            }
        } else if (2 == streamItemID) {
            if (encodeSel.getMainEncodeSel().getEncodeCFG().getAudio()) {
                encodeSel.getMainEncodeSel().getEncodeCFG().setAudio(false);
            } else {
                encodeSel.getMainEncodeSel().getEncodeCFG().setAudio(true);
            }
        }

        mEncodePageLayout.refreshListView();
    }

    @Override
    public void selResolutionItemClick() {
        gotoResSelFragment();
    }

    @Override
    public void selFrameItemClick() {
        gotoFrameSelFragment();
    }

    @Override
    public void selBitItemClick() {
        gotoBitRateSelFragment();
    }

    public EncodePageLayout getEncodePageLayout(){

        return   mEncodePageLayout ;
    }
}
