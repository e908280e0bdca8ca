package com.android.bc.remoteConfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.Sensitivity;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.info.InfoManager;

/**
 * Motion-detection settings page for the edit channel held by GlobalAppManager. It acts as the
 * MDPageLayout delegate for list clicks and navigation buttons.
 */
public class DeviceConfigRemoteMDFragement extends BaseControlFragment
        implements MDPageLayout.IMDPageDelegate
{
    private static final String TAG = "DeviceConfigRemoteMDFragement";

    private Boolean mIsWantToGetInfo = true;

    private MDPageLayout mMDPageLayout;

    private BaseCancelProgressbar mCancelProgressbar;

    protected Button mLeftButton;

    protected Button mRightButton;

    protected TextView mTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        try
        {
            // Bundle.getBoolean returns false when the key is absent, so only missing arguments
            // (null getArguments) fall into the catch and default to true.
            mIsWantToGetInfo = getArguments().getBoolean("KEY_IS_WANT_TO_GET_INFO");
        }
        catch (Exception e)
        {
            mIsWantToGetInfo = true;
        }

        View view = inflater.inflate(R.layout.remote_config_md_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        if (!hidden)
        {
            // After 50 ms the page reloads the edit channel and redraws. If findViews has not run
            // yet, it only logs.
            mUIHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mMDPageLayout != null)
                    {
                        initChannelViews();
                        mMDPageLayout.refreshListView();
                    }
                    else
                    {
                        Log.e(TAG, "(onHiddenChanged) --- mMDPageLayout null");
                    }
                }
            }, 50);
        }
    }

    public void findViews()
    {
        mMDPageLayout = (MDPageLayout) mActivity.findViewById(R.id.remote_config_md_page);
        mMDPageLayout.setMDPageDelegate(this);

        mActivity.setWhichConfigFragmentShow(TAG);

        mLeftButton = mMDPageLayout.getNavigationBar().getLeftButton();
        mTitle = mMDPageLayout.getNavigationBar().getTitleTextView();
        mRightButton = mMDPageLayout.getNavigationBar().getRightButton();

        mCancelProgressbar = mMDPageLayout.getCancelProgressBar();

        // This must follow the assignments above, because initChannelViews uses mCancelProgressbar
        // and mRightButton.
        initChannelViews();
    }

    public void initChannelViews()
    {
        Channel tmpChannel = GlobalAppManager.getInstance().getEditChannel();
        Channel orgChannle = GlobalAppManager.getInstance().getChannlByChannel(tmpChannel);

        Boolean isHasCamera = false;
        if (null != orgChannle)
        {
            isHasCamera = orgChannle.getIsHasCamera();
        }

        // The fetch runs at most once per true flag. Clearing it after sending stops a later
        // initChannelViews, for example from onHiddenChanged, from fetching again; a new fetch
        // would replace the edit channel and discard unsaved toggles.
        if (mIsWantToGetInfo && isHasCamera)
        {
            mCancelProgressbar.setVisibility(View.VISIBLE);
            mCancelProgressbar.setProgressBarDesText(R.string.motion_config_page_get_motion_info);
            // The save button stays hidden until a fetch succeeds; UIAfterGetMDInfo makes it
            // visible again.
            mRightButton.setVisibility(View.INVISIBLE);

            Device tmpDevice = GlobalAppManager.getInstance().getEditDevice();

            if (tmpDevice == null || tmpChannel == null)
            {
                // The flag stays true here, so a later initChannelViews tries the fetch again.
                return;
            }

            Device orgDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(tmpDevice.getDeviceId());
            Channel orgChannel = GlobalAppManager.getInstance().getChannlByChannel(tmpChannel);

            if (orgDevice == null || orgChannel == null)
            {
                Log.e(TAG, "device is null!");
                return;
            }

            Bundle mesbundle = new Bundle();
            // The registered channel is sent, not the edit copy. handleGetMDInfo reads it back
            // from "CHANNEL" in the reply bundle.
            mesbundle.putParcelable("CHANNEL", orgChannel);

            // 60014: get motion detect info
            sendDeviceMes(mesbundle, 60014, orgDevice);

            mIsWantToGetInfo = false;
        }
    }

    /**
     * These are device callbacks for the get and set replies. The handlers post their UI work to
     * mUIHandler.
     */
    private class DeviceMDImplement
            implements Device.ICommandMdViewDelegate
    {
        public DeviceMDImplement()
        {
        }

        @Override
        public void getMotionDetectInfo(Bundle bundle)
        {
            mesGetMDInfo(bundle);
        }

        @Override
        public void setMotionDetectInfo(Bundle bundle)
        {
            mesMDInfoSet(bundle);
        }
    }

    void mesGetMDInfo(Bundle bundle)
    {
        if (bundle == null)
        {
            return;
        }

        int ret = handleGetMDInfo(bundle);
        UIAfterGetMDInfo(ret);
    }

    /**
     * Returns 0 on success, 66 when the device cannot be opened, and -1 for any other failure.
     * UIAfterGetMDInfo shows a generic message for -1 and looks up any other nonzero code in
     * InfoManager.
     */
    int handleGetMDInfo(Bundle bundle)
    {
        int ret = -1;
        Channel tmpChannel = (Channel) bundle
                .getParcelable("CHANNEL");

        if (tmpChannel == null)
        {
            return ret;
        }

        Device tmpDevice = tmpChannel.getDevice();
        if (tmpDevice == null)
        {
            return ret;
        }

        tmpDevice.openDevice();

        if (!tmpDevice.getIsDeviceOpen())
        {
            // device could not be opened
            return 66;
        }

        // On success the fetched data is read back from the registered channel in
        // UIAfterGetMDInfo.
        if (tmpChannel.getMDInfo())
        {
            ret = 0;
        }

        return ret;
    }

    public void UIAfterGetMDInfo(final int errorCode)
    {
        mUIHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mCancelProgressbar.setVisibility(View.INVISIBLE);

                if (0 == errorCode)
                {
                    Channel tmpChannel = getTmpChannel();
                    if (tmpChannel != null)
                    {
                        mRightButton.setVisibility(View.VISIBLE);

                        Channel orgChannel = GlobalAppManager.getInstance().getChannlByChannel(tmpChannel);

                        // The page edits this clone, registered as the edit channel. The
                        // registered channel keeps the values the device reported until
                        // rightButtonClick sends the edits.
                        Channel editChannel = (Channel) orgChannel.clone();
                        GlobalAppManager.getInstance().setEditChannel(editChannel);

                        mMDPageLayout.refreshListView();
                    }
                }
                else if (-1 == errorCode)
                {
                    String result = mActivity.getResources().getString(R.string.motion_config_page_get_motion_info_failed);
                    Toast.makeText(mActivity, result, Toast.LENGTH_LONG).show();
                }
                else
                {
                    String error = InfoManager.getErrorStringByID(mActivity, errorCode);
                    Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void sendDeviceMes(Bundle bundle, int key, Device tmpDevice)
    {
        if (tmpDevice == null || bundle == null)
        {
            return;
        }

        // A new delegate replaces any earlier one on the device, so replies for both 60013 and
        // 60014 reach this fragment instance.
        tmpDevice.setCommandMdViewDelegate(new DeviceMDImplement());
        bundle.putInt("DEVICE_COMMAND_KEY", key);
        tmpDevice.sendDeviceCommand(bundle);
    }

    /**
     * This applies the values packed by rightButtonClick to the channel under "CHANNEL". Missing
     * booleans read as false, and any exception leaves the result at -1.
     */
    public int handleConfigSetMD(Bundle bundle)
    {
        int ret = -1;

        try
        {
            Boolean isenable = bundle.getBoolean("MD_ISENABLE");

            int[] startHours = bundle.getIntArray("MD_SENSITIVITY_START_HOURS");
            int[] satartMins = bundle.getIntArray("MD_SENSITIVITY_START_MINS");

            int[] endHours = bundle.getIntArray("MD_SENSITIVITY_END_HOURS");
            int[] endMins = bundle.getIntArray("MD_SENSITIVITY_END_MINS");

            int[] sensitivitys = bundle.getIntArray("MD_SENSITIVITY_SENSITIVITYS");

            int[] timeTable = bundle.getIntArray("MD_SENSITIVITY_TIME_TABLE");

            byte[] recordChannels = bundle.getByteArray("MD_RECORD_CHANNELS");

            Boolean sendEmail = bundle.getBoolean("MD_ISSENDEMAIL");

            Boolean audioWarning = bundle.getBoolean("MD_AUDIO_WARNING");

            Boolean sendPush = bundle.getBoolean("MD_SEND_PUSH");

            Channel channel = (Channel) bundle.getParcelable("CHANNEL");
            if (null == channel)
            {
                return ret;
            }

            Device device = channel.getDevice();
            if (null == device)
            {
                return ret;
            }

            device.openDevice();

            if (!device.getIsDeviceOpen())
            {
                // device could not be opened
                return 66;
            }

            if (!channel.setMDInfo(isenable, startHours, satartMins, endHours, endMins, sensitivitys, timeTable,
                    recordChannels, sendEmail, audioWarning, sendPush))
            {
                return ret;
            }

            ret = 0;
        }
        catch (Exception e)
        {

        }

        return ret;
    }

    public void uiAfterSetConfigMD(final int errorCode)
    {
        mUIHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // This hides mProgressBar, the bar rightButtonClick shows for a save, not
                // mCancelProgressbar, which the fetch uses.
                mProgressBar.setVisibility(View.INVISIBLE);

                // Success shows no message; only failures raise a toast.
                if (-1 == errorCode)
                {
                    String result = mActivity.getResources().getString(R.string.motion_config_page_set_motion_info_failed);
                    Toast.makeText(mActivity, result, Toast.LENGTH_LONG).show();
                }
                else if (0 != errorCode)
                {
                    String error = InfoManager.getErrorStringByID(mActivity, errorCode);
                    Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void mesMDInfoSet(Bundle bundle)
    {
        int ret = handleConfigSetMD(bundle);
        uiAfterSetConfigMD(ret);
    }

    public void backToConfigFragment()
    {
        try
        {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            RemoteConfigFragment channelFragement = new RemoteConfigFragment();
            transaction.replace(R.id.deviceconfig_fragment_container, channelFragement,
                    RemoteConfigFragment.getClassName());
            transaction.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void gotoChSelFragment()
    {
        RemoteChannelSelFragment tmpFragment = new RemoteChannelSelFragment();

        Bundle argument = new Bundle();
        argument.putInt("KEY_POSITION_MODE", 2);
        tmpFragment.setArguments(argument);

        goToRemoteSubFragment(tmpFragment, getClassName(),
                RemoteChannelSelFragment.getClassName(), getFragmentManager()
                        .beginTransaction());

        // Choosing another channel sets the flag back to true, so the next initChannelViews
        // fetches motion-detect info for that channel.
        mIsWantToGetInfo = true;
    }

    public void gotoRecordingSelFragment()
    {
        DeviceConfigRemoteMDRecordingSelFragemnt tmpFragment = new DeviceConfigRemoteMDRecordingSelFragemnt();

        goToRemoteSubFragment(tmpFragment, getClassName(),
                DeviceConfigRemoteMDRecordingSelFragemnt.getClassName(), getFragmentManager()
                        .beginTransaction());
    }

    public void gotoSensitivitySelFragment()
    {
        DeviceConfigRemoteMDsensitivitySelFragment tmpFragment = new DeviceConfigRemoteMDsensitivitySelFragment();

        goToRemoteSubFragment(tmpFragment, getClassName(),
                DeviceConfigRemoteMDsensitivitySelFragment.getClassName(), getFragmentManager()
                        .beginTransaction());
    }

    public void gotoScheduleSelFragment()
    {
        DeviceConfigRemoteMDScheduleFragment tmpFragment = new DeviceConfigRemoteMDScheduleFragment();

        goToRemoteSubFragment(tmpFragment, getClassName(),
                DeviceConfigRemoteMDScheduleFragment.getClassName(), getFragmentManager()
                        .beginTransaction());
    }

    public Channel getTmpChannel()
    {
        return GlobalAppManager.getInstance().getEditChannel();
    }

    public static String getClassName()
    {
        return TAG;
    }

    @Override
    public void leftButtonClick()
    {
        hideSoftInput();

        backToConfigFragment();
    }

    @Override
    public void rightButtonClick()
    {
        hideSoftInput();

        Channel tmpChannel = getTmpChannel();
        if (tmpChannel != null)
        {
            Channel orgChannel = GlobalAppManager.getInstance().getChannlByChannel(tmpChannel);

            if (orgChannel == null)
            {
                return;
            }

            Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(tmpChannel.getDeviceId());

            if (device == null)
            {
                return;
            }

            // Only a device with admin permission gets the save command; otherwise a toast is
            // shown and nothing is sent.
            if (device.getIsHasAdminPermission())
            {
                // Values are read from the edit copy, but orgChannel goes into the bundle.
                // handleConfigSetMD writes them to that channel through setMDInfo.
                ChannelRemoteManager.MDetector mdDetector = tmpChannel.getChannelRemoteManager().getMDDetector();

                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgressBarDesText(R.string.motion_config_page_set_motion_info);

                // There are four fixed slots, so at most four sensitivity periods fit. Slots
                // beyond mdDetector's list stay 0.
                int startHours[] = new int[4];
                int startMins[] = new int[4];
                int endHours[] = new int[4];
                int endMins[] = new int[4];
                int sensitivitys[] = new int[4];

                for (int i = 0; i < mdDetector.getSensitivities().size(); i++)
                {
                    startHours[i] = ((Sensitivity) mdDetector.getSensitivities().get(i)).getStartHour();
                    startMins[i] = ((Sensitivity) mdDetector.getSensitivities().get(i)).getStartMin();

                    endHours[i] = ((Sensitivity) mdDetector.getSensitivities().get(i)).getEndHour();
                    endMins[i] = ((Sensitivity) mdDetector.getSensitivities().get(i)).getEndMin();

                    sensitivitys[i] = ((Sensitivity) mdDetector.getSensitivities().get(i)).getSensitivity();
                }

                Bundle mesbundle = new Bundle();

                mesbundle.putBoolean("MD_ISENABLE", mdDetector.getIsEnable());
                mesbundle.putIntArray("MD_SENSITIVITY_START_HOURS", startHours);
                mesbundle.putIntArray("MD_SENSITIVITY_START_MINS", startMins);
                mesbundle.putIntArray("MD_SENSITIVITY_END_HOURS", endHours);
                mesbundle.putIntArray("MD_SENSITIVITY_END_MINS", endMins);
                mesbundle.putIntArray("MD_SENSITIVITY_SENSITIVITYS", sensitivitys);
                mesbundle.putIntArray("MD_SENSITIVITY_TIME_TABLE", mdDetector.getTimeTable());
                mesbundle.putByteArray("MD_RECORD_CHANNELS", mdDetector.getRecordChannels());
                mesbundle.putBoolean("MD_ISSENDEMAIL", mdDetector.getIsSendEmail());
                mesbundle.putBoolean("MD_AUDIO_WARNING", mdDetector.getIsAudioWarning());
                mesbundle.putBoolean("MD_SEND_PUSH", mdDetector.getIsSendPush());
                mesbundle.putParcelable("CHANNEL", orgChannel);

                // 60013: set motion detect info
                sendDeviceMes(mesbundle, 60013, device);
            }
            else
            {
                Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void cancelProgressBar()
    {
        mCancelProgressbar.setVisibility(View.GONE);
    }

    @Override
    public void mdChSelItemClick()
    {
        gotoChSelFragment();
    }

    @Override
    public void mdEnableMdItemClick()
    {
        Channel tmpChannel = getTmpChannel();
        if (tmpChannel != null)
        {
            ChannelRemoteManager.MDetector mdDetector = tmpChannel.getChannelRemoteManager().getMDDetector();

            // Toggles here change only the edit copy. Nothing reaches the device until
            // rightButtonClick.
            if (mdDetector.getIsEnable())
            {
                mdDetector.setIsEnable(false);
            }
            else
            {
                mdDetector.setIsEnable(true);
            }

            mMDPageLayout.refreshListView();
        }
    }

    @Override
    public void mdSendEmailItemClick()
    {
        Channel tmpChannel = getTmpChannel();
        if (tmpChannel != null)
        {
            ChannelRemoteManager.MDetector mdDetector = tmpChannel.getChannelRemoteManager().getMDDetector();

            if (mdDetector.getIsSendEmail())
            {
                mdDetector.setIsSendEmail(false);
            }
            else
            {
                mdDetector.setIsSendEmail(true);
            }

            mMDPageLayout.refreshListView();
        }
    }

    @Override
    public void mdSdcardRecordingItemClick()
    {
        Channel tmpChannel = getTmpChannel();
        if (tmpChannel != null)
        {
            ChannelRemoteManager.MDetector mdDetector = tmpChannel.getChannelRemoteManager().getMDDetector();
            Device device = tmpChannel.getDevice();

            if (device != null)
            {
                if (device.getIsIPCDevice())
                {
                    byte[] tmpChannels = mdDetector.getRecordChannels();
                    int channelID = tmpChannel.getChannelId();

                    // For an IPC device the byte at this channel's id is toggled in place on the
                    // edit copy. Any value other than 1 becomes 1. Other devices open a separate
                    // selection page.
                    if (1 == tmpChannels[channelID])
                    {
                        tmpChannels[channelID] = 0;
                    }
                    else
                    {
                        tmpChannels[channelID] = 1;
                    }
                    mMDPageLayout.refreshListView();
                }
                else
                {
                    gotoRecordingSelFragment();
                }
            }
        }
    }

    @Override
    public void mdAudioWarningItemClick()
    {
        Channel tmpChannel = getTmpChannel();
        if (tmpChannel != null)
        {
            ChannelRemoteManager.MDetector mdDetector = tmpChannel.getChannelRemoteManager().getMDDetector();

            if (mdDetector.getIsAudioWarning())
            {
                mdDetector.setIsAudioWarning(false);
            }
            else
            {
                mdDetector.setIsAudioWarning(true);
            }

            mMDPageLayout.refreshListView();
        }
    }

    @Override
    public void mdPushNotifyItemClick()
    {
        Channel tmpChannel = getTmpChannel();
        if (tmpChannel != null)
        {
            ChannelRemoteManager.MDetector mdDetector = tmpChannel.getChannelRemoteManager().getMDDetector();

            if (mdDetector.getIsSendPush())
            {
                mdDetector.setIsSendPush(false);
            }
            else
            {
                mdDetector.setIsSendPush(true);
            }

            mMDPageLayout.refreshListView();
        }
    }

    @Override
    public void mdSensitivityItemClick()
    {
        gotoSensitivitySelFragment();
    }

    @Override
    public void mdScheduleItemClick()
    {
        gotoScheduleSelFragment();
    }
}
