package com.android.bc.remoteConfig;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.info.InfoManager;

public class DeviceConfigRemoteEncodeFragment extends BaseControlFragment implements EncodePageLayout.IEncodePageDelegate {
    private final static String TAG = "DeviceConfigRemoteEncodeFragment";

    private EncodePageLayout mEncodePageLayout;
    private BaseCancelProgressbar mCancelProgressbar;

    protected Button mLeftButton;
    protected Button mRightButton;

    /**
     * Defaults to true, so encode info is fetched on first show. It is cleared once a request is
     * sent and set again before opening channel selection.
     */
    private Boolean mIsWantToGetInfo = true;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // If there are no arguments, the NullPointerException lands in the catch and the flag
        // stays true. If arguments exist without the key, getBoolean returns false and no fetch
        // happens.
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

        // Runs only when the fragment becomes visible again, after 50 ms on mUIHandler. The layout
        // can still be null if findViews has not run yet.
        if(!isHide){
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
        mEncodePageLayout = (EncodePageLayout) mActivity.findViewById(R.id.remote_config_encode_page);
        mEncodePageLayout.setEncodePageDelegate(this);


        // TAG doubles as the fragment's class name (see getClassName), so the activity records
        // this page by the same string used as its fragment tag.
        mActivity.setWhichConfigFragmentShow(TAG);

        mLeftButton = mEncodePageLayout.getNavigationBar().getLeftButton();
        mRightButton  = mEncodePageLayout.getNavigationBar().getRightButton();

        mCancelProgressbar = mEncodePageLayout.getCancelProgressBar();

        initChannelViews();
    }

    /**
     * Fetches encode info only when the flag is set and the global copy of the edit channel
     * reports a camera. Otherwise the page just shows what the edit channel already holds.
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

            // The command id travels under DEVICE_COMMAND_KEY, added in sendDeviceMes. The result
            // comes back through the delegate that sendDeviceMes installs.
            int dstDeviceCommand = 60003;

            Bundle bundle = new Bundle();
            bundle.putParcelable("CHANNEL", channel);

            device.sendDeviceCommand(bundle);


            sendDeviceMes(bundle, dstDeviceCommand, device);

            // Cleared after the request so showing the page again does not fetch again.
            mIsWantToGetInfo = false;
        }
    }



    /**
     * Error codes: 0 means success, -1 shows the page's own failure text, and any other value,
     * including 66 from a device that failed to open, is turned into text by InfoManager.
     */
    public void  UIAfterGetEncodeInfo(final int errorCode){
        // Posted to mUIHandler so the views are touched on that handler's thread, whatever thread
        // the device callback came from.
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
                        // The edit channel is replaced by the object clone() returns for the
                        // matching global channel. Later selections on this page act on that
                        // object.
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
     * Installs a new encode delegate on the device before every send, so replies to both the get
     * and the set command reach this fragment.
     */
    public void sendDeviceMes(Bundle bundle, int commandDst, Device device){
        if(device == null || bundle == null){
            return;
        }

        device.setCommandEncodeViewDelegate(new DeviceEncodImplement());
        bundle.putInt("DEVICE_COMMAND_KEY", commandDst);
        device.sendDeviceCommand(bundle);
    }


    /**
     * Every failure path returns -1, including any exception while reading the bundle or calling
     * the SDK. Returns 66 when the device stays closed after an open attempt, and 0 only when
     * setEncodeInfoSDK reports true.
     */
    public int handleConfigSetEncode(Bundle bundle){
        int errorCode = -1;

        try {
            // Bundle getters give false or 0 for missing keys, so an incomplete bundle sends zeros
            // rather than failing. The key names and types must match those written in
            // setEncodeInfoAction.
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

            // Opens the device on demand, then checks again because openDevice may leave it
            // closed.
            if(!device.getIsDeviceOpen()){
                device.openDevice();
            }

            // 如果设备打开失败
            if(!device.getIsDeviceOpen()){
                return 66;
            }

            Boolean sdkRet = channel.setEncodeInfoSDK(mainAudio, mainRes, mainFrame, mainBit,
                                              subAudio, subRes, subFrame, subBit);


            if (sdkRet) {
                errorCode =  0;
            }

        } catch (Exception e){

        }

        return errorCode;
    }

    /**
     * Hides mProgressBar, which setEncodeInfoAction shows. Success shows no message.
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

    public void mesSetConfigEncode(Bundle bundle){

        int errorCode = handleConfigSetEncode(bundle);
        uiAfterSetConfigEncode(errorCode);
    }


    public void backToConfigFragment(){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        RemoteConfigFragment channelFragement = new RemoteConfigFragment();

        // Uses replace without addToBackStack, so Back does not return to this page.
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container, channelFragement, RemoteConfigFragment.getClassName());
        fragmentTransaction.commit();
    }

    public void gotoChSelFragment(){

        RemoteChannelSelFragment channelFragment = new RemoteChannelSelFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("KEY_POSITION_MODE", 1);
        channelFragment.setArguments(bundle);

        goToRemoteSubFragment(channelFragment, getClassName(), RemoteChannelSelFragment.getClassName(), getFragmentManager().beginTransaction());

        // Set again so that returning from channel selection fetches encode info for the newly
        // chosen channel.
        mIsWantToGetInfo = true;
    }

    public void gotoStreamSelFragment(){

        StreamTypeSelFragment channelFragment = new StreamTypeSelFragment();
        goToRemoteSubFragment(channelFragment, getClassName(), StreamTypeSelFragment.getClassName(), getFragmentManager().beginTransaction());
    }

    public void gotoResSelFragment(){

        EncodeResolutionSelFragment channelFragment = new EncodeResolutionSelFragment();
        goToRemoteSubFragment(channelFragment, getClassName(), EncodeResolutionSelFragment.getClassName(), getFragmentManager().beginTransaction());
    }

    public void gotoFrameSelFragment(){

        EncodeFrameSelFragment channelFragment = new EncodeFrameSelFragment();
        goToRemoteSubFragment(channelFragment, getClassName(), EncodeFrameSelFragment.getClassName(), getFragmentManager().beginTransaction());
    }

    public void gotoBitRateSelFragment(){

        EncodeBitSelFragment channelFragment = new EncodeBitSelFragment();
        goToRemoteSubFragment(channelFragment, getClassName(), EncodeBitSelFragment.getClassName(), getFragmentManager().beginTransaction());
    }





    public Channel getTmpChannel(){
        return GlobalAppManager.getInstance().getEditChannel();
    }

    public static String getClassName(){

        return TAG;
    }

    /**
     * A null bundle produces no UI update, so the progress bar stays as it was.
     */
    void mesGetEncodeInfo(Bundle bundle){
        if(bundle != null){
            int errorCode = handleGetEncodeInfo(bundle);
            UIAfterGetEncodeInfo(errorCode);

        }

    }

    /**
     * Same open-then-recheck order and return codes as handleConfigSetEncode, but without a catch.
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

        if(!device.getIsDeviceOpen()){
            device.openDevice();
        }

        // 如果设备打开失败
        if(!device.getIsDeviceOpen()){
            return 66;
        }

        Boolean sdkRet = channel.getEncodeInfoSDK();
        if(sdkRet){
            errorCode = 0;
        }

        return errorCode;
    }


    /**
     * Routes the device's get and set replies to the handlers above. Each handler finishes by
     * posting its UI work to mUIHandler.
     */
    private class DeviceEncodImplement implements Device.ICommandEncodeViewDelegate{

        @Override
        public void getEncodeInfo(Bundle bundle) {
            mesGetEncodeInfo(bundle);
        }

        @Override
        public void setEncodeInfo(Bundle bundle) {
            mesSetConfigEncode(bundle);
        }
    }


    //弹出重启对话框
    public void showRebootDialog(){

        // Admin permission is checked before the dialog appears. Confirming goes straight to
        // setEncodeInfoAction.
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


        // Does nothing beyond closing the dialog.
        alertBuilder.setNegativeButton(R.string.common_dialog_cancel_button, new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }
    
    /**
     * Values come from the edit channel's current selection. The bundle carries the matching
     * global channel, and the device is found by the edit channel's device id.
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

        // Each early return above leaves the progress bar hidden and sends nothing.
        ChannelRemoteManager.EncodeCurrentSel curentSel = tmpChannel.getChannelRemoteManager().getEncodeCurrentSel();
        if(curentSel == null){
            return;
        }

        // UI
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgressBarDesText(R.string.encode_config_page_set_encode_info);


        Bundle bundle = new Bundle();
        int dstCom = 60004;

        // The long values must go in with putLong, because handleConfigSetEncode reads them with
        // getLong.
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
     * Performs the same admin-permission check as showRebootDialog, but sends without a
     * confirmation dialog.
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

    @Override
    public void hasAudioCheckClick() {

        Channel tmpChannel = getTmpChannel();

        if(tmpChannel == null){
            return;
        }


        ChannelRemoteManager.EncodeCurrentSel encodeSel = tmpChannel.getChannelRemoteManager().getEncodeCurrentSel();

        // Only selections 0 and 2 toggle anything. Any other value leaves audio unchanged but
        // still refreshes the list.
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
