/*
 * Drives a screen for viewing and editing one channel's motion-detection settings on a remote
 * device, and acts as the page layout's delegate for item clicks and navigation buttons. Edits go
 * to the edit channel held by GlobalAppManager. The matching original channel is looked up from
 * the manager, and its detector is replaced when the device confirms a set. Loading runs from
 * initChannelViews through sendDeviceMes, which posts to the device thread, then into
 * mesGetMDInfo, handleGetMDInfo and waitForMDReply; saving runs from rightButtonClick through the
 * same dispatcher into mesMDInfoSet and handleConfigSetMD. Device replies arrive through a
 * registered callback delegate, and the UI updates that follow are posted to mUIHandler.
 */
package com.android.bc.remoteConfig;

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
import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.BCFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.Sensitivity;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.info.InfoManager;
import com.android.bc.sdkdata.remoteConfig.motion.MDetector;

public class MotionFragment extends BCFragment
        implements MDPageLayout.IMDPageDelegate
{
    /**
     * Used as the log tag, and returned by getClassName as this fragment's name.
     */
    private static final String TAG = "DeviceConfigRemoteMDFragement";

    /**
     * Decides whether the next initChannelViews call fetches the settings from the device. It is
     * cleared once a fetch is posted and set again by gotoChSelFragment, so the page fetches again
     * the next time it is shown.
     */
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
            // If getArguments() returns null, this throws and the catch falls back to true.
            // Arguments that lack the key give false, because Bundle.getBoolean defaults to false.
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
        // findViews looks views up through mActivity rather than the inflated view, so it runs
        // here, after the activity exists, and not in onCreateView.
        findViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        if (!hidden)
        {
            // After a 50 ms delay, re-runs initChannelViews (which fetches only while
            // mIsWantToGetInfo is set) and redraws the list from the current edit channel.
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
        // findViews must run before any method that touches mMDPageLayout, the navigation buttons
        // or mCancelProgressbar, since they are all null until then.
        mMDPageLayout = (MDPageLayout) mActivity.findViewById(R.id.remote_config_md_page);
        mMDPageLayout.setMDPageDelegate(this);

        mLeftButton = mMDPageLayout.getNavigationBar().getLeftButton();
        mTitle = mMDPageLayout.getNavigationBar().getTitleTextView();
        mRightButton = mMDPageLayout.getNavigationBar().getRightButton();

        mCancelProgressbar = mMDPageLayout.getCancelProgressBar();

        initChannelViews();
    }

    /**
     * Starts a fetch only when mIsWantToGetInfo is set and the original channel reports a camera;
     * otherwise the page is left as it is. During a fetch the progress bar shows and the right
     * (save) button stays hidden until UIAfterGetMDInfo runs.
     */
    public void initChannelViews()
    {
        Channel tmpChannel = GlobalAppManager.getInstance().getEditChannel();
        Channel orgChannle = GlobalAppManager.getInstance().getChannlByChannel(tmpChannel);

        // Stays false when the edit channel has no original in the manager, and that skips the
        // fetch.
        Boolean isHasCamera = false;
        if (null != orgChannle)
        {
            isHasCamera = orgChannle.getIsHasCamera();
        }

        if (mIsWantToGetInfo && isHasCamera)
        {
            mCancelProgressbar.setVisibility(View.VISIBLE);
            mCancelProgressbar.setProgressBarDesText(R.string.motion_config_page_get_motion_info);
            mRightButton.setVisibility(View.INVISIBLE);

            Device tmpDevice = GlobalAppManager.getInstance().getEditDevice();

            // When this returns, mIsWantToGetInfo is still set, so a later call tries the fetch
            // again.
            if (tmpDevice == null || tmpChannel == null)
            {
                return;
            }

            // The device and channel are re-resolved to the manager's originals, and the command
            // bundle carries the original channel, not the edit copy.
            Device orgDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(tmpDevice.getDeviceId());
            Channel orgChannel = GlobalAppManager.getInstance().getChannlByChannel(tmpChannel);

            if (orgDevice == null || orgChannel == null)
            {
                Log.e(TAG, "device is null!");
                return;
            }

            Bundle mesbundle = new Bundle();
            mesbundle.putParcelable("CHANNEL", orgChannel);

            // 60014: get motion detect info
            sendDeviceMes(mesbundle, 60014, orgDevice);

            // Cleared right after posting, before any reply arrives, so showing the page again
            // while waiting does not post a second request.
            mIsWantToGetInfo = false;
        }
    }

    /**
     * Waits for the device's reply to a sent get or set; 0 is success, -1 a failure or timeout.
     * A set that succeeds makes the edited detector the channel's own.
     */
    private void waitForMDReply(final BC_CMD_E bcCmd)
    {
        // The get and set paths share this one delegate, and each callback branches on bcCmd to
        // pick the matching UI method.
        GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
        {
            @Override
            public void successCallback(Object obj, int ret)
            {
                if (BC_CMD_E.E_BC_CMD_GET_MOTION == bcCmd)
                {
                    // A get success goes to UIAfterGetMDInfo(0), which rebuilds the edit channel
                    // from the original.
                    UIAfterGetMDInfo(0);
                    return;
                }

                // After a set succeeds, a clone of the edited detector replaces the original
                // channel's detector. If the original can no longer be found, only the UI is
                // updated.
                Channel orgChannel = GlobalAppManager.getInstance().getChannlByChannel(getTmpChannel());
                if (null != orgChannel)
                {
                    orgChannel.getChannelRemoteManager().setMDDetector(
                            (MDetector) getTmpChannel().getChannelRemoteManager().getMDDetector().clone());
                }
                uiAfterSetConfigMD(0);
            }

            @Override
            public void failCallback(Object obj, int ret)
            {
                // A failure is handled exactly like a timeout and reports -1.
                timeoutCallback(obj, ret);
            }

            @Override
            public void timeoutCallback(Object obj, int ret)
            {
                if (BC_CMD_E.E_BC_CMD_GET_MOTION == bcCmd)
                {
                    UIAfterGetMDInfo(-1);
                }
                else
                {
                    uiAfterSetConfigMD(-1);
                }
            }
        });
    }

    /**
     * Runs on the device thread. It waits for the reply only when the request went out (0); any
     * other code goes straight to the UI. For example, 66 is shown as that error's text. A null
     * bundle returns without touching the UI.
     */
    void mesGetMDInfo(Bundle bundle)
    {
        if (bundle == null)
        {
            return;
        }

        int ret = handleGetMDInfo(bundle);
        if (0 == ret)
        {
            waitForMDReply(BC_CMD_E.E_BC_CMD_GET_MOTION);
            return;
        }
        UIAfterGetMDInfo(ret);
    }

    /**
     * Returns 0 when the request was sent and 66 when the device is still closed after openDevice.
     * It returns -1 for a missing channel or device, or for a nonzero result from
     * remoteGetMotionJni.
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

        if (!tmpDevice.isDeviceOpen())
        {
            // device could not be opened
            return 66;
        }

        if (0 == tmpChannel.remoteGetMotionJni())
        {
            ret = 0;
        }

        return ret;
    }

    /**
     * Runs on the UI thread. Code 0 shows the save button and replaces the edit channel with a
     * clone of the original. Code -1 shows the generic fetch-failed text. Any other code is turned
     * into text by InfoManager.
     */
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

                        // From here on, the page and its sub-pages edit this clone, held as the
                        // edit channel.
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

    /**
     * A null device or bundle does nothing. Otherwise the bundle is tagged with the key and the
     * work is posted to the device's thread, so the open and native calls run there and not on the
     * UI thread. Any key other than 60014 is treated as a set.
     */
    public void sendDeviceMes(final Bundle bundle, final int key, Device tmpDevice)
    {
        if (tmpDevice == null || bundle == null)
        {
            return;
        }

        // 60014 gets and 60013 sets the motion detect info, on the device thread.
        bundle.putInt("DEVICE_COMMAND_KEY", key);
        tmpDevice.postRunnableInDeviceThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (60014 == key)
                {
                    mesGetMDInfo(bundle);
                }
                else
                {
                    mesMDInfoSet(bundle);
                }
            }
        });
    }

    /**
     * Unpacks the fields packed by rightButtonClick and passes them to remoteSetMotionJni. It
     * returns 0 when the request was sent, 66 when the device would not open, and -1 otherwise.
     * Any exception, such as from a null bundle, is swallowed and yields -1.
     */
    public int handleConfigSetMD(Bundle bundle)
    {
        int ret = -1;

        try
        {
            // Missing boolean keys read as false and missing array keys read as null.
            Boolean isenable = bundle.getBoolean("MD_ISENABLE");

            int[] startHours = bundle.getIntArray("MD_SENSITIVITY_START_HOURS");
            int[] startMins = bundle.getIntArray("MD_SENSITIVITY_START_MINS");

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

            if (!device.isDeviceOpen())
            {
                // device could not be opened
                return 66;
            }

            if (0 != channel.remoteSetMotionJni(isenable, startHours, startMins, endHours, endMins, sensitivitys, timeTable,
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

    /**
     * Runs on the UI thread. Code 0 only hides the progress bar, -1 shows the set-failed text, and
     * any other code shows its InfoManager text.
     */
    public void uiAfterSetConfigMD(final int errorCode)
    {
        mUIHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mProgressBar.setVisibility(View.INVISIBLE);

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
        // The device-thread counterpart of mesGetMDInfo for a set: it waits for the reply only if
        // the request was sent.
        int ret = handleConfigSetMD(bundle);
        if (0 == ret)
        {
            waitForMDReply(BC_CMD_E.E_BC_CMD_SET_MOTION);
            return;
        }
        uiAfterSetConfigMD(ret);
    }

    public void backToConfigFragment()
    {
        backToLastFragment();
    }

    public void gotoChSelFragment()
    {
        RemoteChannelSelFragment tmpFragment = new RemoteChannelSelFragment();

        Bundle argument = new Bundle();
        // The channel picker is opened in mode 2. Setting the flag makes this page fetch again,
        // for whichever channel is chosen, when it is shown.
        argument.putInt("KEY_POSITION_MODE", 2);
        tmpFragment.setArguments(argument);

        goToSubFragment(tmpFragment, RemoteChannelSelFragment.class.getName());

        mIsWantToGetInfo = true;
    }

    public void gotoRecordingSelFragment()
    {
        DeviceConfigRemoteMDRecordingSelFragemnt tmpFragment = new DeviceConfigRemoteMDRecordingSelFragemnt();

        goToSubFragment(tmpFragment, DeviceConfigRemoteMDRecordingSelFragemnt.class.getName());
    }

    public void gotoSensitivitySelFragment()
    {
        DeviceConfigRemoteMDsensitivitySelFragment tmpFragment = new DeviceConfigRemoteMDsensitivitySelFragment();

        goToSubFragment(tmpFragment, DeviceConfigRemoteMDsensitivitySelFragment.class.getName());
    }

    public void gotoScheduleSelFragment()
    {
        DeviceConfigRemoteMDScheduleFragment tmpFragment = new DeviceConfigRemoteMDScheduleFragment();

        goToSubFragment(tmpFragment, DeviceConfigRemoteMDScheduleFragment.class.getName());
    }

    public Channel getTmpChannel()
    {
        // The edit channel in GlobalAppManager is the shared working copy that this page and its
        // sub-pages modify.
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
    public boolean onBackPressed()
    {
        // Back is handled exactly like the left button and is always consumed.
        leftButtonClick();
        return true;
    }

    @Override
    public void rightButtonClick()
    {
        // Saving needs the original channel, the device found by the edit channel's device id, and
        // admin permission. Without admin permission, a short toast is shown and nothing is sent.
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

            if (device.getIsHasAdminPermission())
            {
                MDetector mdDetector = tmpChannel.getChannelRemoteManager().getMDDetector();

                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgressBarDesText(R.string.motion_config_page_set_motion_info);

                // Each field has four fixed slots, one per sensitivity entry, and unused slots
                // stay 0. For example, with entries 08:00 to 12:00 and 12:00 to 18:00, startHours
                // becomes {8, 12, 0, 0} and endHours becomes {12, 18, 0, 0}.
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
                // The values come from the edit copy, but the bundle carries the original channel,
                // so the set command goes through it.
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
        // Hides the fetch progress bar without unregistering the reply delegate, so a late reply
        // still reaches UIAfterGetMDInfo.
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
        // Flips the enable flag on the edit copy only. The device receives the change only when
        // the user saves with the right button.
        Channel tmpChannel = getTmpChannel();
        if (tmpChannel != null)
        {
            MDetector mdDetector = tmpChannel.getChannelRemoteManager().getMDDetector();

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
        // Toggles the email flag on the edit copy, which is sent only on save.
        Channel tmpChannel = getTmpChannel();
        if (tmpChannel != null)
        {
            MDetector mdDetector = tmpChannel.getChannelRemoteManager().getMDDetector();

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
        // For an IPC device, this channel's own slot in recordChannels, indexed by channel id, is
        // toggled in place: 1 becomes 0 and any other value becomes 1. Other devices open the
        // recording picker page instead.
        Channel tmpChannel = getTmpChannel();
        if (tmpChannel != null)
        {
            MDetector mdDetector = tmpChannel.getChannelRemoteManager().getMDDetector();
            Device device = tmpChannel.getDevice();

            if (device != null)
            {
                if (device.getIsIPCDevice())
                {
                    byte[] tmpChannels = mdDetector.getRecordChannels();
                    int channelID = tmpChannel.getChannelId();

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
        // Toggles the audio warning flag on the edit copy, which is sent only on save.
        Channel tmpChannel = getTmpChannel();
        if (tmpChannel != null)
        {
            MDetector mdDetector = tmpChannel.getChannelRemoteManager().getMDDetector();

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
        // Toggles the push flag on the edit copy, which is sent only on save.
        Channel tmpChannel = getTmpChannel();
        if (tmpChannel != null)
        {
            MDetector mdDetector = tmpChannel.getChannelRemoteManager().getMDDetector();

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
        // Opens the sensitivity page, which edits the same shared edit channel.
        gotoSensitivitySelFragment();
    }

    @Override
    public void mdScheduleItemClick()
    {
        // Opens the schedule page, which also edits the shared edit channel.
        gotoScheduleSelFragment();
    }
}
