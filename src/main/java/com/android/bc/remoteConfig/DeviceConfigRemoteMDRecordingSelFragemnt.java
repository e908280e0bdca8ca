/*
 * Lets the user choose which channels a motion detection triggers recording on. It edits the
 * detector's record-channel byte array in place. Each byte acts as a flag: 1 means selected, and
 * any other value means unselected. A row tap toggles one entry, and the all button sets every
 * entry to 0 or 1 depending on isAllSelected. After each change, refreshView redraws the page from
 * the same array. The all-button and isAllSelected read the edit channel from GlobalAppManager,
 * while row taps use the adapter's temporary channel.
 */
package com.android.bc.remoteConfig;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.sdkdata.remoteConfig.motion.MDetector;

public class DeviceConfigRemoteMDRecordingSelFragemnt extends BCFragment implements MDRecordSelPageLayout.MDRecordSelPageDelegate
{
    private final static String TAG = "DeviceConfigRemoteMDChannelSelFragemnt";



    private MDRecordSelPageLayout mMDRecordSelPageLayout;
    protected Button mLeftButton;
    protected TextView mTitle;
    protected Button mRightButton;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remote_config_md_recording_sel_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        findViews();

    }

    public void findViews(){

        // Registers this fragment as the layout's delegate, so the layout's clicks arrive at the
        // methods below.
        mMDRecordSelPageLayout = mActivity.findViewById(R.id.remote_config_md_record_page);
        mMDRecordSelPageLayout.setMDRecordSelPageDelegate(this);

        mLeftButton = mMDRecordSelPageLayout.getNavigationBar().getLeftButton();
        mTitle = mMDRecordSelPageLayout.getNavigationBar().getTitleTextView();
        mRightButton = mMDRecordSelPageLayout.getNavigationBar().getRightButton();

        mTitle.setText(R.string.motion_triggered_page_titile);
        // Changes are written straight into the detector's array; no separate save action is wired
        // to the right button.
        mRightButton.setVisibility(View.INVISIBLE);

        mMDRecordSelPageLayout.refreshView();
    }

    public Channel getEditChannel(){
        return GlobalAppManager.getInstance().getEditChannel();
    }

    @Override
    public void leftButtonClick() {
        // Routes through onBackPressed, so the left button and the system back key share one exit
        // path.
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Leaves the page first, then returns the base class's result.
        backToLastFragment();
        return super.onBackPressed();
    }

    @Override
    public void allItemClick() {
        Channel channel = GlobalAppManager.getInstance().getEditChannel();
        if (channel == null) {
            return;
        }
        Device device = channel.getDevice();
        if (device == null) {
            return;
        }
        if (channel.getChannelRemoteManager()==null || channel.getChannelRemoteManager().getMDDetector() == null) {
            Log.e(TAG, "(allItemClick) --- null == channel.getChannelRemoteManager() or null == channel.getChannelRemoteManager().getMDDetector()");
            return;
        }
        MDetector detector = channel.getChannelRemoteManager().getMDDetector();

        // This is the detector's own array, so the loops below change detector state directly.
        byte[] recordChannels = detector.getRecordChannels();
        if (detector.getRecordChannels()==null) {
            Log.e(TAG, "(allItemClick) --- detector.getRecordChannels() is null");
            return;
        }
        // Inverts the whole selection. For example, with 4 channels, [1,0,1,1] becomes [1,1,1,1],
        // and [1,1,1,1] becomes [0,0,0,0].
        if(isAllSelected()){
            // Loops to the device's channel count but skips indices past the array's end. For
            // example, with 8 channels and an array of length 4, only indices 0 to 3 change.
            for(int i = 0; i < device.getChannelCount(); i++) {
                if (i >= recordChannels.length) {
                    continue;
                }
                recordChannels[i] = 0;
            }
        }else{
            for(int i = 0; i < device.getChannelCount(); i++) {
                if (i >= recordChannels.length) {
                    continue;
                }
                recordChannels[i] = 1;
            }
        }
        mMDRecordSelPageLayout.refreshView();
    }

    @Override
    public void listViewItemClick(int position) {
        // Uses the adapter's temporary channel rather than the global edit channel used by the
        // other handlers.
        Channel channel = mMDRecordSelPageLayout.getRemoteMDRecordingAdapter().getTmpChannel();
        if (channel == null) {
            return;
        }
        if (channel.getChannelRemoteManager() == null || channel.getChannelRemoteManager().getMDDetector() == null) {
            Log.e(TAG, "(listViewItemClick) --- null == channel.getChannelRemoteManager() or null == channel.getChannelRemoteManager().getMDDetector()");
            return;
        }
        MDetector detector = channel.getChannelRemoteManager().getMDDetector();
        if (detector.getRecordChannels()==null) {
            Log.e(TAG, "(listViewItemClick) --- detector.getRecordChannels() is null");
            return;
        }
        byte[] recordChannels = detector.getRecordChannels();
        // Positions past the end of the array are ignored.
        if(position >= recordChannels.length) {
            return;
        }
        // Any value other than 1, such as 0 or 2, becomes 1, and 1 becomes 0.
        if(1 != recordChannels[position]){
            recordChannels[position] = 1;
        }else{
            recordChannels[position] = 0;
        }
        mMDRecordSelPageLayout.refreshView();

    }

    @Override
    public Boolean isAllSelected() {
        Channel channel = GlobalAppManager.getInstance().getEditChannel();
        if (channel == null) {
            return false;
        }
        Device device = channel.getDevice();
        if (device == null) {
            return false;
        }
        if (channel.getChannelRemoteManager() == null || channel.getChannelRemoteManager().getMDDetector() == null) {
            Log.e(TAG, "(isAllSelected) --- null == channel.getChannelRemoteManager() or null == channel.getChannelRemoteManager().getMDDetector()");
            return false;
        }
        MDetector detector = channel.getChannelRemoteManager().getMDDetector();
        if (detector.getRecordChannels()==null) {
            Log.e(TAG, "(isAllSelected) --- detector.getRecordChannels() is null");
            return false;
        }
        byte[] recordChannels = detector.getRecordChannels();
        for(int i = 0; i < device.getChannelCount(); i++){
            if (i >= recordChannels.length) {
                continue;
            }

            if (recordChannels[i] != 1) {
                return false;
            }
        }

        return true;
    }
}
