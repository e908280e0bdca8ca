/*
 * Builds and drives the remote settings main page for one device and its selected channel: a
 * sectioned ListView whose rows come from an insertion-ordered map keyed by the item and section
 * key strings. On entry, capability flags are derived from the device and channel, then
 * getRemoteData fires one query per supported item on the device thread and records each item as
 * waiting in mGettingCmdStates. Each completion callback writes success, fail or timeout and calls
 * checkIfAllCmdFinishGetting, which switches the page to loaded or failed once nothing is waiting
 * and rebuilds the whole map through refreshAdapterData. Toggle rows flip their shown state at
 * once, send a set command on the device thread, and on any failure rebuild that row from the
 * cached device data to undo the flip. The page also observes its Device, opens sub-pages with an
 * info-request flag, and unregisters its command delegates when destroyed.
 */
package com.android.bc.remoteConfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.BCFragment;
import com.android.bc.deviceconfig.BatteryAnalysisFragment;
import com.android.bc.deviceconfig.WifiFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceRemoteManager;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.remoteConfig.OutputSchedule.AudioScheduleFragment;
import com.android.bc.remoteConfig.OutputSchedule.EmailScheduleFragment;
import com.android.bc.remoteConfig.OutputSchedule.PushScheduleFragment;
import com.android.bc.remoteConfig.OutputSchedule.RecordScheduleFragment;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;
import com.android.bc.sdkdata.device.BC_RSP_CODE;
import com.android.bc.sdkdata.remoteConfig.GeneralInfo.BCSYSGeneral;
import com.android.bc.sdkdata.remoteConfig.HDD.HDDInfo;
import com.android.bc.sdkdata.remoteConfig.LED.LedState;
import com.android.bc.sdkdata.remoteConfig.RF.RFDetector;
import com.android.bc.sdkdata.remoteConfig.Schedule.AudioTaskInfo;
import com.android.bc.sdkdata.remoteConfig.Schedule.EmailTaskInfo;
import com.android.bc.sdkdata.remoteConfig.Schedule.PushTaskInfo;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeCFG;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeCurrentSel;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeSel;
import com.android.bc.sdkdata.remoteConfig.motion.MDetector;
import com.android.bc.sdkdata.remoteConfig.system.SystemInfo;
import com.android.bc.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Main page of the remote device settings
 *
 */
public class RemoteMainPageFragment extends BaseRemoteLoadFragment implements Observer
{
    private static final String TAG = "RemoteMainPageFragment";

    /**
     * Keys of mAdapterDataMap; ten of them (network, sound toggle, HDD, motion toggle, RF toggle,
     * LED, system info, video standard, email toggle, alarm sound toggle) also key
     * mGettingCmdStates, so one string links a row to the state of the query that fills it.
     */
    public static final String WIFI_ITEM_KEY = "WIFI_ITEM_KEY";                                        // --- wifi
    public static final String NETWORK_ITEM_KEY = "NETWORK_ITEM_KEY";                                  // --- network status
    public static final String DISPLAY_ITEM_KEY = "DISPLAY_ITEM_KEY";                                  // --- display
    public static final String QUALITY_ITEM_KEY = "QUALITY_ITEM_KEY";                                  // --- quality
    public static final String SOUND_TOGGLE_ITEM_KEY = "SOUND_TOGGLE_ITEM_KEY";                        // --- sound
    public static final String RECORD_ITEM_KEY = "RECORD_ITEM_KEY";                                    // --- record
    public static final String RECORD_SCHEDULE_ITEM_KEY = "RECORD_SCHEDULE_ITEM_KEY";                  // --- record schedule
    public static final String HDD_ITEM_KEY = "HDD_ITEM_KEY";                                          // --- hdd
    public static final String VIDEO_STANDARD_KEY = "VIDEO_STANDARD_KEY";                              // --- video standard
    public static final String MOTION_DETECT_ITEM_KEY = "MOTION_DETECT_ITEM_KEY";                      // --- motion detect
    public static final String MD_SETTINGS_ITEM_KEY = "MD_SETTINGS_ITEM_KEY";                          // --- md settings
    public static final String RF_ALARM_TOGGLE_ITEM_KEY = "RF_ALARM_TOGGLE_ITEM_KEY";                  // --- rf_alarm
    public static final String RF_ALARM_SETTINGS_ITEM_KEY = "RF_ALARM_SETTINGS_ITEM_KEY";              // --- rf_settings
    public static final String PASSWORD_ITEM_KEY = "PASSWORD_ITEM_KEY";                                // --- password
    public static final String NOTIFICATION_SECTION_KEY = "NOTIFICATION_SECTION_KEY";                  // --- email section
    public static final String EMAIL_TOGGLE_ITEM_KEY = "EMAIL_TOGGLE_ITEM_KEY";                        // --- email toggle
    public static final String EMAIL_SETTINGS_ITEM_KEY = "EMAIL_SETTINGS_ITEM_KEY";                    // --- email settings
    public static final String EMAIL_SCHEDULE_ITEM_KEY = "EMAIL_SCHEDULE_ITEM_KEY";                    // --- email schedule
    public static final String PUSH_TOGGLE_ITEM_KEY = "PUSH_TOGGLE_ITEM_KEY";                          // --- push toggle
    public static final String PUSH_SCHEDULE_ITEM_KEY = "PUSH_SCHEDULE_ITEM_KEY";                      // --- push schedule
    public static final String ALARM_SOUND_TOGGLE_ITEM_KEY = "ALARM_SOUND_TOGGLE_ITEM_KEY";            // --- alarm sound toggle
    public static final String ALARM_SOUND_SCHEDULE_ITEM_KEY = "ALARM_SOUND_SCHEDULE_ITEM_KEY";        // --- alarm sound schedule
    public static final String SYS_INFO_ITEM_KEY = "SYS_INFO_ITEM_KEY";                                // --- system info
    public static final String DATA_TIME_ITEM_KEY = "DATA_TIME_ITEM_KEY";                              // --- date&time
    public static final String RESTORE_ITEM_KEY = "RESTORE_ITEM_KEY";                                  // --- restore
    public static final String REBOOT_ITEM_KEY = "REBOOT_ITEM_KEY";                                    // --- reboot
    public static final String UPDATE_ITEM_KEY = "UPDATE_ITEM_KEY";                                    // --- upgrade
    public static final String BATTERY_ITEM_KEY = "BATTERY_ITEM_KEY";                                  // --- battery
    public static final String LED_ITEM_KEY = "LED_ITEM_KEY";                                          // --- LED

    /**
     * Header-row keys; refreshAdapterData puts each header just before the rows of its section,
     * and the LinkedHashMap keeps that order for the adapter.
     */
    public static final String NETWORK_SECTION_KEY = "NETWORK_SECTION_KEY";                            // --- network section title
    public static final String VIDEO_AUDIO_SECTION_KEY = "VIDEO_AUDIO_SECTION_KEY";                    // --- video and audio section title
    public static final String RECORD_SECTION_KEY = "RECORD_SECTION_KEY";                              // --- record section title
    public static final String SECURITY_SECTION_KEY = "SECURITY_SECTION_KEY";                          // --- security section title
    public static final String ACCOUNT_SECURITY_SECTION_KEY = "ACCOUNT_SECURITY_SECTION_KEY";          // --- security -> account section
    public static final String SYSTEM_SECTION_KEY = "SYSTEM_SECTION_KEY";                              // --- system section title
    public static final String LED_SECTION_KEY = "LED_SECTION_KEY";                                    // --- LED section title

    /**
     * Capability flags set by getSupportItemsByAbility; they decide which queries getRemoteData
     * sends, which rows refreshAdapterData builds and which delegates
     * removeUIHandlerCallbackOnDestroy removes, so a flag and its row must agree.
     */
    private boolean mIsSupportWifi;
    private boolean mIsGetSoundButton;
    private boolean mIsSupportHDD;
    private boolean mIsSupportRecord;
    private boolean mIsGetVideoStandard;
    private boolean mIsShowMDToggle;
    private boolean mIsGetRF;
    private boolean mIsGetEmailTask;
    private boolean mIsGetAlarmSoundTask;
    private boolean mIsSupportEmail;
    private boolean mIsSupportRestore;
    private boolean mIsSupportReboot;
    private boolean mIsSupportUpgrade;
    private boolean mIsGetBattery;
    private boolean mIsGetLed;
    /**
     * Set on the device thread once the upgrade query has been issued; it stays true for the rest
     * of this view's life, so later getRemoteData passes (for example from the observer path) do
     * not send the query again. findContainerChildViews resets it.
     */
    private boolean mIsUpgradeCmdAlreadySentBefore;
    /**
     * Same one-shot role as the upgrade flag, for the battery query; battery info is not tracked
     * in mGettingCmdStates, so this flag is the only guard against sending it again.
     */
    private boolean mIsBatteryCmdAlreadySentBefore;

    /**
     * One-shot guards for ensureMotionOpen and ensurePushTaskOpen; each is set before the work is
     * posted, so however many times getRemoteData runs on this instance the force-enable attempt
     * happens at most once. No shown code resets them.
     */
    private boolean mIsAlreadyTryEnableMD = false;
    private boolean mIsAlreadyTryEnablePushTask = false;

    /**
     * The list view inflated in findContainerChildViews from the page layout.
     */
    private ListView mListView;
    /**
     * Adapter that receives mAdapterDataMap through setMapData; every change to the map becomes
     * visible only after postNotifyAdapterDataChange runs notifyDataSetChanged on the UI thread.
     */
    private RemoteSectionListViewAdapter mRemoteSectionListViewAdapter;
    /**
     * Synchronized LinkedHashMap of row data; it is written both from device-thread runnables and
     * from UI-handler callbacks, and re-putting an existing key keeps its position, so single-row
     * refreshes do not move rows.
     */
    private Map<String, Object> mAdapterDataMap;
    /**
     * Per-item query state keyed by the shared item keys; an absent key means the item has not
     * been requested since the last clear, which is what lets getRemoteData skip items already
     * resolved or in flight.
     */
    private Map<String, Integer> mGettingCmdStates;

    // ---------- icallback ----------begin------
    ICallbackDelegate mBatteryCallback = new ICallbackDelegate()
    {
        // Battery results arrive through this shared delegate, registered with addDelegateToMap in
        // getBatteryData and removed by instance on destroy; success rebuilds the battery row
        // without notifying, so it shows on the next adapter refresh.
        @Override
        public void successCallback(Object extraData, int cmd)
        {
            refreshBatteryValueInMap(false);
        }

        @Override
        public void failCallback(Object extraData, int cmd)
        {
            // A failed battery read only logs; the row keeps whatever the device's cached battery
            // flags give, and a timeout does nothing at all.
            Log.e(TAG, "(failCallback) --- mBatteryCallback" + cmd);
        }

        @Override
        public void timeoutCallback(Object extraData, int cmd)
        {
            
        }
    };
    // ---------- icallback ----------end------


    // ---------- onClickListener ----------begin------
    // ---------- wifi
    OnClickListener mWifiOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            gotoWifiFragment();
        }
    };

    // ---------- network status
    OnClickListener mNetworkOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            goToNetworkFragment();
        }
    };

    // ---------- display
    OnClickListener mDisplayOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Navigation is deferred to a later message on the UI handler instead of running
            // inside the click; the display page opens without the info-request bundle that
            // gotoConfigFragmentWithInfo adds.
            mUIHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    DisplayFragment displayFragment = new DisplayFragment();
                    goToSubFragment(displayFragment, DisplayFragment.class.getName());
                }
            });
        }
    };

    // ---------- quality
    OnClickListener mQualityOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            gotoEncodeFragment();
        }
    };

    // ---------- sound
    OnClickListener mSoundHasSubOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Opened from the sound row that refreshEncodeSoundValueInMap builds when the sound
            // toggle is not offered but some channel supports audio.
            SoundFragment remoteSoundFragment = new SoundFragment();
            goToSubFragment(remoteSoundFragment, remoteSoundFragment.getClass().getName());
        }
    };

    /**
     * Sound toggle flow, shared in shape by the motion, email, alarm sound, RF and LED toggles:
     * flip the row at once, then on the device thread log in and send the set command; login
     * failure, a rejected call, a failed reply or a timeout each rebuild the row from the cached
     * data, which still holds the old value, so the switch snaps back.
     */
    OnClickListener mSoundToggleOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The listener is only attached to a RemoteToggleItemData row, so the cast holds; the
            // new value is the inverse of what the row showed before the tap.
            final boolean isOpenAfterClick = !((RemoteToggleItemData) mAdapterDataMap.get(SOUND_TOGGLE_ITEM_KEY)).isSel();

            // ---------- always show update -----
            ((RemoteToggleItemData) mAdapterDataMap.get(SOUND_TOGGLE_ITEM_KEY)).setIsSel(isOpenAfterClick);
            postNotifyAdapterDataChange();

            // Captured before the device-thread hop so the success callback updates this same
            // cached object; without a cached encode config there is nothing to resend and no
            // progress dialog is shown.
            final EncodeCurrentSel encodeCurrentSel = mSelGlobalChannel.getChannelRemoteManager().getEncodeCurrentSel();
            if (null == encodeCurrentSel)
            {
                Log.e(TAG, "(onClick) --- encodeCurrentSel is null");
                return;
            }

            // Progress is shown on the UI thread before posting, and every outcome below either
            // hides it or calls showFailAndHideProgress.
            mDescriptionProgressBar.showWithContent(R.string.common_setting_info);

            mSelGlobalDevice.postRunnableInDeviceThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // openDevice runs here on the device thread; on failure the login-failed
                    // message is shown and the row is rebuilt with a notify, restoring the cached
                    // audio state.
                    boolean isOpenRet = mSelGlobalDevice.openDevice();
                    if (!isOpenRet)
                    {
                        // ---------- login fail -----
                        showFailAndHideProgress(R.string.common_login_failed_dialog_title);

                        // ---------- login fail -> change update -----
                        refreshEncodeSoundValueInMap(true);
                        return;
                    }

                    // Re-read on the device thread; the main, sub and extends selections are used
                    // without null checks, so all three must be present in the cached config.
                    EncodeCurrentSel editEncodeCurrentSel = mSelGlobalChannel.getChannelRemoteManager().getEncodeCurrentSel();
                    EncodeSel mainEncodeSel = editEncodeCurrentSel.getMainEncodeSel();
                    EncodeCFG mainEncodeCFG = mainEncodeSel.getEncodeCFG();
                    EncodeSel subEncodeSel = editEncodeCurrentSel.getSubEncodeSel();
                    EncodeCFG subEncodeCFG = subEncodeSel.getEncodeCFG();
                    EncodeSel extendsEncodeSel = editEncodeCurrentSel.getExtendsEncodeSel();
                    EncodeCFG extendsEncodeCFG = extendsEncodeSel.getEncodeCFG();

                    // The same audio flag is sent for all three streams while each stream's
                    // resolution, frame rate, bit rate, width and height are resent from the
                    // cache, so only audio changes; for example main at its cached resolution and
                    // frame rate keeps those values.
                    int ret = mSelGlobalChannel.remoteSetEncodeCfgJni(isOpenAfterClick,
                                                                        mainEncodeCFG.getResolutionID(), mainEncodeCFG.getFrameRate(), mainEncodeCFG.getBitRate(), mainEncodeSel.getWidth(), mainEncodeSel.getHeight(),
                                                                        isOpenAfterClick,
                                                                        subEncodeCFG.getResolutionID(), subEncodeCFG.getFrameRate(), subEncodeCFG.getBitRate(), subEncodeSel.getWidth(), subEncodeSel.getHeight(),
                                                                        isOpenAfterClick,
                                                                        extendsEncodeCFG.getResolutionID(), extendsEncodeCFG.getFrameRate(), extendsEncodeCFG.getBitRate(), extendsEncodeSel.getWidth(), extendsEncodeSel.getHeight());
                    // A non-zero return means the request was not accepted, so no reply will come
                    // and no delegate is registered; the row is restored immediately.
                    if (ret != 0)
                    {
                        // ---------- jni call fail -----
                        showFailAndHideProgress();

                        // ---------- jni call fail -> change update -----
                        refreshEncodeSoundValueInMap(true);
                        return;
                    }

                    // ---------- jni call success -----
                    BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_SET_COMPRESS;
                    // The reply for SET_COMPRESS comes back through this delegate on the UI
                    // handler; it is registered only after the call returned 0.
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            // ---------- set success -----
                            mDescriptionProgressBar.hideAfterMinimumTime();

                            // ---------- set success -> edit update -----
                            encodeCurrentSel.getMainEncodeSel().getEncodeCFG().setAudio(isOpenAfterClick);
                            // Success writes the new audio flag into all three cached stream
                            // configs, so a later refreshEncodeSoundValueInMap reads the value the
                            // device now has; the row already shows it, so no rebuild is needed.
                            encodeCurrentSel.getSubEncodeSel().getEncodeCFG().setAudio(isOpenAfterClick);
                            encodeCurrentSel.getExtendsEncodeSel().getEncodeCFG().setAudio(isOpenAfterClick);
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            // ---------- set fail -----
                            showFailAndHideProgress();

                            // ---------- set success but cmd fail -> change update -----
                            refreshEncodeSoundValueInMap(true);
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            // ---------- set time out -----
                            showFailAndHideProgress();

                            // ---------- set time out -> change update -----
                            refreshEncodeSoundValueInMap(true);
                        }
                    });
                }
            });
        }
    };

    // ---------- record
    OnClickListener mRecordOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            gotoRecordFragment();
        }
    };

    // ---------- record schedule
    OnClickListener mRecordScheduleOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // IPC devices open the schedule page directly, other devices open the schedule-enable
            // page; both go through goToSubFragment without the info-request bundle.
            if (mSelGlobalDevice.getIsIPCDevice())
            {
                RecordScheduleFragment recordSchedulePageFragment = new RecordScheduleFragment();
                goToSubFragment(recordSchedulePageFragment);
            }
            else
            {
                RecordScheduleEnableFragment recordScheduleEnableFragment = new RecordScheduleEnableFragment();
                goToSubFragment(recordScheduleEnableFragment);
            }
        }
    };

    // ---------- hdd
    OnClickListener mSDCardOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            gotoHDDFragment();
        }
    };

    // ---------- video standard
    OnClickListener mVideoStandardOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The video standard page is opened here; when this page is shown again,
            // onFragmentHiddenChanged calls checkVideoStandardChange, which sends any standard
            // chosen there.
            VideoStandardFragment videoStandardFragment = new VideoStandardFragment();
            goToSubFragment(videoStandardFragment, videoStandardFragment.getClass().getName());
        }
    };

    // ---------- motion detect
    OnClickListener mMDToggleOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Motion toggle, same optimistic flip as the sound toggle; its success path rebuilds
            // the whole map because the motion settings row is only shown for an enabled detector
            // on IPC devices without email task support.
            final boolean isOpenAfterClick = !((RemoteToggleItemData) mAdapterDataMap.get(MOTION_DETECT_ITEM_KEY)).isSel();

            // ---------- always show update -----
            ((RemoteToggleItemData) mAdapterDataMap.get(MOTION_DETECT_ITEM_KEY)).setIsSel(isOpenAfterClick);
            postNotifyAdapterDataChange();

            // Cached motion detector from the last GET_MOTION reply; without it there is nothing
            // to resend.
            final MDetector detector = mSelGlobalChannel.getChannelRemoteManager().getMDDetector();
            if (null == detector)
            {
                Log.e(TAG, "(onClick) --- detector is null");
                return;
            }

            // Kept final so the delegate below registers under the same command this toggle sends.
            final BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_SET_MOTION;
            mDescriptionProgressBar.showWithContent(R.string.common_setting_info);
            mSelGlobalDevice.postRunnableInDeviceThread(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean isOpenRet = mSelGlobalDevice.openDevice();
                    if (!isOpenRet)
                    {
                        // ---------- login fail -----
                        showFailAndHideProgress(R.string.common_login_failed_dialog_title);

                        // ---------- login fail -> change update -----
                        refreshMdToggleValueInMap(true);
                        return;
                    }

                    // The set call takes exactly four period slots; the loop copies one period per
                    // index, and slots past the list size stay 0, so a detector with two periods
                    // sends values at indices 0 and 1 and zeros at 2 and 3.
                    int[] startHours = new int[4];
                    int[] startMins = new int[4];
                    int[] endHours = new int[4];
                    int[] endMins = new int[4];
                    int[] sensitivities = new int[4];
                    for (int i = 0; i < detector.getSensitivities().size(); i++)
                    {
                        startHours[i] = detector.getSensitivities().get(i).getStartHour();
                        startMins[i] = detector.getSensitivities().get(i).getStartMin();
                        endHours[i] = detector.getSensitivities().get(i).getEndHour();
                        endMins[i] = detector.getSensitivities().get(i).getEndMin();
                        sensitivities[i] = detector.getSensitivities().get(i).getSensitivity();
                    }

                    // Everything except the enable flag is resent from the cached detector
                    // (periods, time table, record channels, email, audio warning and push flags),
                    // so the tap changes only the enable state.
                    int ret = mSelGlobalChannel.remoteSetMotionJni(isOpenAfterClick, startHours, startMins, endHours, endMins, sensitivities, detector.getTimeTable(), detector.getRecordChannels(),
                                                                    detector.getIsSendEmail(), detector.getIsAudioWarning(), detector.getIsSendPush());
                    if (ret != 0)
                    {
                        // ---------- jni call fail -----
                        showFailAndHideProgress();

                        // ---------- jni call fail -> change update -----
                        refreshMdToggleValueInMap(true);
                        return;
                    }

                    // ---------- jni call success -----
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            // ---------- set success -----
                            mDescriptionProgressBar.hideAfterMinimumTime();

                            // ---------- set success -> edit update -----
                            detector.setIsEnable(isOpenAfterClick);

                            // ---------- set success -> change update -----
                            refreshAdapterData();
                            postNotifyAdapterDataChange();
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            // ---------- set fail -----
                            showFailAndHideProgress();

                            // ---------- set success but cmd fail -> change update -----
                            refreshMdToggleValueInMap(true);
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            // ---------- set time out -----
                            showFailAndHideProgress();

                            // ---------- set time out -> change update -----
                            refreshMdToggleValueInMap(true);
                        }
                    });
                }
            });
        }
    };

    // ---------- email toggle
    OnClickListener mEmailTaskToggleOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Email task toggle; on success the whole map is rebuilt because the email schedule
            // and email settings rows are shown only while the cached email task is enabled.
            final boolean isOpenAfterClick = !((RemoteToggleItemData) mAdapterDataMap.get(EMAIL_TOGGLE_ITEM_KEY)).isSel();

            // ---------- always show update -----
            ((RemoteToggleItemData) mAdapterDataMap.get(EMAIL_TOGGLE_ITEM_KEY)).setIsSel(isOpenAfterClick);
            postNotifyAdapterDataChange();

            // Cached email task from the GET_EMAIL_TASK reply; its time table is resent unchanged
            // with the new enable flag.
            final EmailTaskInfo emailTaskInfo = mSelGlobalChannel.getChannelRemoteManager().getEmailTaskInfo();
            if (null == emailTaskInfo)
            {
                Log.e(TAG, "(onClick) --- emailTaskInfo is null");
                return;
            }

            final BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_SET_EMAIL_TASK;
            mDescriptionProgressBar.showWithContent(R.string.common_setting_info);
            mSelGlobalDevice.postRunnableInDeviceThread(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean isOpenRet = mSelGlobalDevice.openDevice();
                    if (!isOpenRet)
                    {
                        // ---------- login fail -----
                        showFailAndHideProgress(R.string.common_login_failed_dialog_title);

                        // ---------- login fail -> change update -----
                        refreshEmailTaskToggleValueInMap(true);
                        return;
                    }

                    // Only the enable flag and the existing time table are sent, so the schedule
                    // itself is not altered by the toggle.
                    int ret = mSelGlobalChannel.remoteSetEmailTaskInfoJni(isOpenAfterClick, emailTaskInfo.getTimeTable());
                    if (ret != 0)
                    {
                        // ---------- jni call fail -----
                        showFailAndHideProgress();

                        // ---------- jni call fail -> change update -----
                        refreshEmailTaskToggleValueInMap(true);
                        return;
                    }

                    // ---------- jni call success -----
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            // ---------- set success -----
                            mDescriptionProgressBar.hideAfterMinimumTime();

                            // ---------- set success -> edit update -----
                            emailTaskInfo.setIsEnable(isOpenAfterClick);

                            // ---------- set success -> change update -----
                            refreshAdapterData();
                            postNotifyAdapterDataChange();
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            // ---------- set fail -----
                            showFailAndHideProgress();

                            // ---------- set success but cmd fail -> change update -----
                            refreshEmailTaskToggleValueInMap(true);
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            // ---------- set time out -----
                            showFailAndHideProgress();

                            // ---------- set time out -> change update -----
                            refreshEmailTaskToggleValueInMap(true);
                        }
                    });
                }
            });
        }
    };

    // ---------- alarm sound toggle
    OnClickListener mAuidoTaskToggleOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Alarm sound task toggle; success rebuilds the whole map because the alarm sound
            // schedule row depends on the cached task being enabled.
            final boolean isOpenAfterClick = !((RemoteToggleItemData) mAdapterDataMap.get(ALARM_SOUND_TOGGLE_ITEM_KEY)).isSel();

            // ---------- always show update -----
            ((RemoteToggleItemData) mAdapterDataMap.get(ALARM_SOUND_TOGGLE_ITEM_KEY)).setIsSel(isOpenAfterClick);
            postNotifyAdapterDataChange();

            final AudioTaskInfo audioTaskInfo = mSelGlobalChannel.getChannelRemoteManager().getAudioTaskInfo();
            if (null == audioTaskInfo)
            {
                Log.e(TAG, "(onClick) --- audioTaskInfo is null");
                return;
            }

            final BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_SET_AUDIO_TASK;
            mDescriptionProgressBar.showWithContent(R.string.common_setting_info);
            mSelGlobalDevice.postRunnableInDeviceThread(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean isOpenRet = mSelGlobalDevice.openDevice();
                    if (!isOpenRet)
                    {
                        // ---------- login fail -----
                        showFailAndHideProgress(R.string.common_login_failed_dialog_title);

                        // ---------- login fail -> change update -----
                        refreshAudioTaskToggleValueInMap(true);
                        return;
                    }

                    // Sends the new flag with the cached time table, leaving the schedule
                    // unchanged.
                    int ret = mSelGlobalChannel.remoteSetAudioTaskInfoJni(isOpenAfterClick, audioTaskInfo.getTimeTable());
                    if (ret != 0)
                    {
                        // ---------- jni call fail -----
                        showFailAndHideProgress();

                        // ---------- jni call fail -> change update -----
                        refreshAudioTaskToggleValueInMap(true);
                        return;
                    }

                    // ---------- jni call success -----
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            // ---------- set success -----
                            mDescriptionProgressBar.hideAfterMinimumTime();

                            // ---------- set success -> edit update -----
                            audioTaskInfo.setIsEnable(isOpenAfterClick);

                            // ---------- set success -> change update -----
                            refreshAdapterData();
                            postNotifyAdapterDataChange();
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            // ---------- set fail -----
                            showFailAndHideProgress();

                            // ---------- set success but cmd fail -> change update -----
                            refreshAudioTaskToggleValueInMap(true);
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            // ---------- set time out -----
                            showFailAndHideProgress();

                            // ---------- set time out -> change update -----
                            refreshAudioTaskToggleValueInMap(true);
                        }
                    });
                }
            });
        }
    };

    // ---------- md settings
    OnClickListener mMDSettingsGoSubOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            gotoMDFragment();
        }
    };

    // ---------- rf settings toggle
    OnClickListener mRFToggleOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // RF alarm toggle; unlike the channel-level toggles it uses the device-level RF
            // detector and, on success, also stores the new state in the device's database record.
            final boolean isOpenAfterClick = !((RemoteToggleItemData) mAdapterDataMap.get(RF_ALARM_TOGGLE_ITEM_KEY)).isSel();

            // ---------- always show update -----
            ((RemoteToggleItemData) mAdapterDataMap.get(RF_ALARM_TOGGLE_ITEM_KEY)).setIsSel(isOpenAfterClick);
            postNotifyAdapterDataChange();

            // Device-level detector filled by the GET_RF_CFG reply; without it nothing can be
            // resent.
            final RFDetector detector = mSelGlobalDevice.getRFDetector();
            if (null == detector)
            {
                Log.e(TAG, "(onClick) --- detector is null");
                return;
            }

            final BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_SET_RF_CFG;
            mDescriptionProgressBar.showWithContent(R.string.common_setting_info);
            mSelGlobalDevice.postRunnableInDeviceThread(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean isOpenRet = mSelGlobalDevice.openDevice();
                    if (!isOpenRet)
                    {
                        // ---------- login fail -----
                        showFailAndHideProgress(R.string.common_login_failed_dialog_title);

                        // ---------- login fail -> change update -----
                        refreshRfToggleValueInMap(true);
                        return;
                    }

                    // All cached detector fields are resent with only the enable flag replaced,
                    // including the copy-to flag, RF id, invalid flag, alarm actions, time table
                    // and sensitivity mode.
                    int ret = mSelGlobalDevice.remoteSetRfAlarmCfgJni(detector.isCopyTo(), detector.getRfId(),
                                                                        isOpenAfterClick,
                                                                        detector.getInvalid(),
                                                                        detector.getIsAudioWarning(),
                                                                        detector.getIsSendPush(),
                                                                        detector.getIsSendEmail(),
                                                                        detector.getIsRecord(),
                                                                        detector.getTimeTable(),
                                                                        detector.getSensitivityMode());
                    if (ret != 0)
                    {
                        // ---------- jni call fail -----
                        showFailAndHideProgress();

                        // ---------- jni call fail -> change update -----
                        refreshRfToggleValueInMap(true);
                        return;
                    }

                    // ---------- jni call success -----
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            // ---------- set success -----
                            mDescriptionProgressBar.hideAfterMinimumTime();

                            // ---------- set success -> edit update -----
                            detector.setIsEnable(isOpenAfterClick);

                            // ---------- set success -> save the rf state to the database -----
                            mSelGlobalDevice.getDBDeviceInfo().setIsRfAlarmOpen(isOpenAfterClick);
                            GlobalAppManager.getInstance().updateDeviceInDB(mSelGlobalDevice);

                            // ---------- set success -> change update -----
                            refreshAdapterData();
                            postNotifyAdapterDataChange();
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            // ---------- set fail -----
                            showFailAndHideProgress();

                            // ---------- set success but cmd fail -> change update -----
                            refreshRfToggleValueInMap(true);
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            // ---------- set time out -----
                            showFailAndHideProgress();

                            // ---------- set time out -> change update -----
                            refreshRfToggleValueInMap(true);
                        }
                    });
                }
            });
        }
    };

    // ---------- rf settings go sub
    OnClickListener mRFSettingsGoSubOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            goToRFragment();
        }
    };

    // ---------- led toggle
    OnClickListener mLedToggleOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // LED toggle; the device state is an integer, so the boolean from the row is mapped to
            // a state value before sending.
            final boolean isOpenAfterClick = !((RemoteToggleItemData) mAdapterDataMap.get(LED_ITEM_KEY)).isSel();

            // ---------- always show update -----
            ((RemoteToggleItemData) mAdapterDataMap.get(LED_ITEM_KEY)).setIsSel(isOpenAfterClick);
            postNotifyAdapterDataChange();

            // Cached LED state from GET_LED_STATE; its version is resent with the new state.
            final LedState ledState = mSelGlobalChannel.getChannelRemoteManager().getLedState();
            if (null == ledState)
            {
                Log.e(TAG, "(onClick) --- ledState is null");
                return;
            }

            final BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_SET_LED_STATE;
            mDescriptionProgressBar.showWithContent(R.string.common_setting_info);
            mSelGlobalDevice.postRunnableInDeviceThread(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean isOpenRet = mSelGlobalDevice.openDevice();
                    if (!isOpenRet)
                    {
                        // ---------- login fail -----
                        showFailAndHideProgress(R.string.common_login_failed_dialog_title);

                        // ---------- login fail -> change update -----
                        refreshLEDToggleValueInMap(true);
                        return;
                    }

                    // Turning on sends 0 and turning off sends 1, along with the cached version.
                    int ret = mSelGlobalChannel.remoteSetLEDJni(isOpenAfterClick ? 0 : 1, ledState.getVersion());
                    if (ret != 0)
                    {
                        // ---------- jni call fail -----
                        showFailAndHideProgress();

                        // ---------- jni call fail -> change update -----
                        refreshLEDToggleValueInMap(true);
                        return;
                    }

                    // ---------- jni call success -----
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            // ---------- set success -----
                            mDescriptionProgressBar.hideAfterMinimumTime();

                            // ---------- set success -> edit update -----
                            ledState.setState(isOpenAfterClick ? 0 : 1);

                            // ---------- set success -> change update -----
                            refreshLEDToggleValueInMap(true);
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            // ---------- set fail -----
                            showFailAndHideProgress();

                            // ---------- set success but cmd fail -> change update -----
                            refreshLEDToggleValueInMap(true);
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            // ---------- set time out -----
                            showFailAndHideProgress();

                            // ---------- set time out -> change update -----
                            refreshLEDToggleValueInMap(true);
                        }
                    });
                }
            });
        }
    };

    // ---------- led go sub
    OnClickListener mLedGoSubOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Opens the LED sub-page from the non-toggle LED row.
            LedFragment ledFragment = new LedFragment();
            goToSubFragment(ledFragment, LedFragment.class.getName());
        }
    };

    // ---------- email settings
    OnClickListener mEmailSettingsOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            gotoEmailFragment();
        }
    };

    // ---------- email schedule
    OnClickListener mEmailScheduleOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            EmailScheduleFragment emailScheduleFragment = new EmailScheduleFragment();
            // Schedule pages open through gotoConfigFragmentWithInfo, so they receive the
            // info-request flag in their arguments.
            gotoConfigFragmentWithInfo(emailScheduleFragment, emailScheduleFragment.getClass().getName());
        }
    };

    // ---------- push schedule
    OnClickListener mPushScheduleOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            PushScheduleFragment pushScheduleFragment = new PushScheduleFragment();
            gotoConfigFragmentWithInfo(pushScheduleFragment, pushScheduleFragment.getClass().getName());
        }
    };

    // ---------- alarm sound schedule
    OnClickListener mAudioScheduleOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            AudioScheduleFragment audioScheduleFragment = new AudioScheduleFragment();
            gotoConfigFragmentWithInfo(audioScheduleFragment, audioScheduleFragment.getClass().getName());
        }
    };

    // ---------- password
    OnClickListener mPasswordOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            gotoPasswordFragment();
        }
    };

    // ---------- system info
    OnClickListener mSystemInfoGoSubOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            gotoSystemFragment();
        }
    };

    // ---------- battery
    OnClickListener mBatteryGoSubOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            gotoRemoteBatteryFragment();
        }
    };

    // ---------- general info (date & time)
    OnClickListener mGeneralGoSubOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            goToGeneralConfigFragment();
        }
    };

    // ---------- restore
    OnClickListener mRestoreOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            showRestoreDialog();
        }
    };

    // ---------- reboot
    OnClickListener mRebootOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            showRebootDialog();
        }
    };

    // ---------- upgrade
    OnClickListener mUpgradeOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            goToUpgradeFragment();
        }
    };
    // ---------- onClickListener ----------end------

    private void getSupportItemsByAbility()
    {
        // Derives every capability flag from the cached database info, the SDK ability data and
        // the selected channel; called on view creation and again from the observer path. With no
        // device or channel the flags keep their previous values, which are false on the first
        // call.
        if (null == mSelGlobalDevice || null == mSelGlobalChannel)
        {
            Log.d(TAG, "(initSupport) --- null == mSelGlobalDevice || null == mSelGlobalChannel");
            return;
        }

        mIsSupportWifi = mSelGlobalDevice.getDBDeviceInfo().getIsSupportWifi();
        // The sound toggle is for IPC devices whose first channel reports audio support; channel 0
        // is checked twice so a missing channel yields false instead of a crash.
        mIsGetSoundButton = mSelGlobalDevice.getIsIPCDevice() && mSelGlobalDevice.getChannelAtIndex(0) != null && mSelGlobalDevice.getChannelAtIndex(0).getDBChannelInfo().getIsSupportAudio();
        mIsSupportHDD = mSelGlobalDevice.getIsSupportHDD();
        // Non-IPC devices always get the record rows; IPC devices need an SD card and must not be
        // battery powered, so an IPC with an SD card on battery yields false.
        mIsSupportRecord = (mSelGlobalDevice.getIsIPCDevice() && mSelGlobalDevice.getDBDeviceInfo().getIsSupportSDCard() && !mSelGlobalDevice.isBatteryDevice()) || !mSelGlobalDevice.getIsIPCDevice();
        // The motion switch is shown only when the device has email task support turned off; with
        // email task support, motion is instead forced on by ensureMotionOpen and only the
        // settings row is shown.
        mIsShowMDToggle = mSelGlobalDevice.getIsSupportMotion() && mSelGlobalDevice.getIsIPCDevice() && !mSelGlobalDevice.getDBDeviceInfo().getIsSupportEmailTask();
        // The RF switch needs RF version 2 and exactly one sensor; with two or more sensors only
        // the RF settings row is offered.
        mIsGetRF = mSelGlobalDevice.getDBDeviceInfo().getRfVersion() == 2 && mSelGlobalDevice.getRfNumbersFromSDK() == 1;
        // LED control needs channel support and an IPC device.
        mIsGetLed = mSelGlobalChannel.getDBChannelInfo().getIsSupportLEDCtr() && mSelGlobalDevice.getIsIPCDevice();
        // Email task needs task support on an IPC device that is not a Wi-Fi IPC.
        mIsGetEmailTask = mSelGlobalDevice.isSupportEmailTask() && !mSelGlobalDevice.getIsWifiIpc() && mSelGlobalDevice.getIsIPCDevice();
        mIsGetAlarmSoundTask = mSelGlobalDevice.isSupportAudioTask() && mSelGlobalDevice.getIsIPCDevice();
        // Plain email settings are offered to every device that is not a Wi-Fi IPC.
        mIsSupportEmail = !mSelGlobalDevice.getDBDeviceInfo().getIsWifiIpc();
        // Restore needs admin rights; reboot also needs admin rights and is hidden for battery
        // devices.
        mIsSupportRestore = mSelGlobalDevice.getIsHasAdminPermissionFromSDK();
        mIsSupportReboot = mSelGlobalDevice.getIsHasAdminPermissionFromSDK() && !mSelGlobalDevice.isBatteryDevice();
        // The upgrade row and its online-firmware query depend on auto-update support in the
        // stored device info.
        mIsSupportUpgrade = mSelGlobalDevice.getDBDeviceInfo().getIsSupportAutoUpdate();
        mIsGetBattery = mSelGlobalDevice.isBatteryDevice();
        // Battery devices get neither the video standard row nor its GET_SYS query.
        mIsGetVideoStandard = !mSelGlobalDevice.isBatteryDevice();
    }

    /**
     * Sends every needed query for this page in two passes: first each needed item is marked
     * waiting, then the queries are posted. An item is needed only if it is supported and has no
     * state yet, so running this again after some items resolved sends only the missing ones.
     */
    private void getRemoteData()
    {
        if (null == mSelGlobalChannel || null == mSelGlobalDevice)
        {
            Log.e(TAG, "(refreshAdapterData) ---null == mSelGlobalChannel || null == mSelGlobalDevice");
            return;
        }

        // The network and system info queries have no capability flag and are needed whenever
        // their keys are absent.
        boolean isGetNetwork = mGettingCmdStates.get(NETWORK_ITEM_KEY) == null;
        boolean isGetSoundButton = mIsGetSoundButton && mGettingCmdStates.get(SOUND_TOGGLE_ITEM_KEY) == null;
        boolean isGetSDCard = mIsSupportHDD && mGettingCmdStates.get(HDD_ITEM_KEY) == null;
        boolean isShowMDToggle = mIsShowMDToggle && mGettingCmdStates.get(MOTION_DETECT_ITEM_KEY) == null;
        boolean isGetRf = mIsGetRF && mGettingCmdStates.get(RF_ALARM_TOGGLE_ITEM_KEY) == null;
        boolean isGetLed = mIsGetLed && mGettingCmdStates.get(LED_ITEM_KEY) == null;
        boolean isGetSystem = mGettingCmdStates.get(SYS_INFO_ITEM_KEY) == null;
        boolean isGetVideoStandard = mIsGetVideoStandard && mGettingCmdStates.get(VIDEO_STANDARD_KEY) == null;
        boolean isGetEmailTask = mIsGetEmailTask && mGettingCmdStates.get(EMAIL_TOGGLE_ITEM_KEY) == null;
        boolean isGetAlarmAudioTask = mIsGetAlarmSoundTask && mGettingCmdStates.get(ALARM_SOUND_TOGGLE_ITEM_KEY) == null;

        // ---------- mark every command as waiting before any of them is sent -----
        if (isGetNetwork)
        {
            // All keys are marked before any query is posted because a reply to an early query
            // runs checkIfAllCmdFinishGetting; if later items were not yet marked, that check
            // would find nothing waiting and declare the page loaded too soon.
            mGettingCmdStates.put(NETWORK_ITEM_KEY, CMD_WAITING_MODE);
        }

        if (isGetSoundButton)
        {
            mGettingCmdStates.put(SOUND_TOGGLE_ITEM_KEY, CMD_WAITING_MODE);
        }

        if (isGetSDCard)
        {
            mGettingCmdStates.put(HDD_ITEM_KEY, CMD_WAITING_MODE);
        }

        if (isShowMDToggle)
        {
            mGettingCmdStates.put(MOTION_DETECT_ITEM_KEY, CMD_WAITING_MODE);
        }

        if (isGetRf)
        {
            mGettingCmdStates.put(RF_ALARM_TOGGLE_ITEM_KEY, CMD_WAITING_MODE);
        }

        if (isGetLed)
        {
            mGettingCmdStates.put(LED_ITEM_KEY, CMD_WAITING_MODE);
        }

        if (isGetEmailTask)
        {
            mGettingCmdStates.put(EMAIL_TOGGLE_ITEM_KEY, CMD_WAITING_MODE);
        }

        if (isGetAlarmAudioTask)
        {
            mGettingCmdStates.put(ALARM_SOUND_TOGGLE_ITEM_KEY, CMD_WAITING_MODE);
        }

        if (isGetSystem)
        {
            mGettingCmdStates.put(SYS_INFO_ITEM_KEY, CMD_WAITING_MODE);
        }

        if (isGetVideoStandard)
        {
            mGettingCmdStates.put(VIDEO_STANDARD_KEY, CMD_WAITING_MODE);
        }

        // ---------- send the commands -----
        if (isGetNetwork)
        {
            // Each get method posts its JNI call to the device handler, so the calls run in
            // posting order on that thread.
            getNetworkData();
        }

        if (isGetSoundButton)
        {
            getSoundOpenData();
        }

        if (isGetSDCard)
        {
            getHDDData();
        }

        if (isShowMDToggle)
        {
            getMotionData();
        }
        else
        {
            // Devices with motion and email task support skip the motion switch, and instead the
            // motion detector is read and turned on if it is off.
            if (mSelGlobalDevice.getIsSupportMotion() && mSelGlobalDevice.isSupportEmailTask())
            {
                ensureMotionOpen();
            }
        }

        if (isGetRf)
        {
            getRfData();
        }

        if (isGetLed)
        {
            getLEDData();
        }

        if (isGetEmailTask)
        {
            getEmailTaskData();
        }

        // Push task support is checked on every pass, but ensurePushTaskOpen runs its work only
        // once per page instance.
        if (mSelGlobalDevice.getIsSupportPushTask())
        {
            ensurePushTaskOpen();
        }

        if (isGetAlarmAudioTask)
        {
            getAlarmSoundData();
        }

        if (isGetSystem)
        {
            getSystemInfoData();
        }

        if (isGetVideoStandard)
        {
            getSystemGeneralVideoStandardData();
        }

        // Battery and upgrade queries are not tracked in mGettingCmdStates, so their replies never
        // hold the page in loading mode; the sent-before flags keep them to one request each.
        if (mIsGetBattery && !mIsBatteryCmdAlreadySentBefore)
        {
            getBatteryData();
        }

        if (mIsSupportUpgrade)
        {
            if (!mIsUpgradeCmdAlreadySentBefore)
            {
                getUpgradeInfoData();
            }
        }
    }

    /**
     * Reads the push task once per page instance and, if it is disabled, immediately re-enables it
     * with its existing time table. The set call's result is not observed, failures and timeouts
     * are ignored, and with no state key this never affects the page's loading mode.
     */
    private void ensurePushTaskOpen()
    {
        if (!mIsAlreadyTryEnablePushTask)
        {
            mIsAlreadyTryEnablePushTask = true;
            mSelGlobalDevice.getDeviceHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    int ret = mSelGlobalChannel.remoteGetPushTaskInfoJni();
                    // A busy reply is treated like success here and in every get below: the
                    // delegate is still registered and the reply is awaited.
                    if (ret == BC_RSP_CODE.E_BC_RSP_SYS_BUSY.getValue() || ret == BC_RSP_CODE.E_BC_RSP_OK.getValue())
                    {
                        BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_GET_PUSH_TASK;
                        GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                        {
                            @Override
                            public void successCallback(Object extraData, int cmd)
                            {
                                final PushTaskInfo pushTaskInfo = mSelGlobalChannel.getChannelRemoteManager().getPushTaskInfo();
                                if (null == pushTaskInfo)
                                {
                                    Log.e(TAG, "(onClick) --- pushTaskInfo is null");
                                    return;
                                }

                                // ---------- get state success -> if is close -> execute saving immediately -----
                                if (!pushTaskInfo.getIsEnable())
                                {
                                    // The check runs in the UI-handler callback, so the set call
                                    // is posted back to the device thread.
                                    mSelGlobalDevice.postRunnableInDeviceThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            mSelGlobalChannel.remoteSetPushTaskInfoJni(true, pushTaskInfo.getTimeTable());
                                        }
                                    });
                                }
                            }

                            @Override
                            public void failCallback(Object extraData, int cmd)
                            {
                                
                            }

                            @Override
                            public void timeoutCallback(Object extraData, int cmd)
                            {
                                
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Same one-shot pattern as ensurePushTaskOpen for motion detection: read the detector, and if
     * it is disabled resend it enabled with all other cached settings; nothing here touches the
     * rows or the page mode.
     */
    private void ensureMotionOpen()
    {
        if (!mIsAlreadyTryEnableMD)
        {
            mIsAlreadyTryEnableMD = true;
            mSelGlobalDevice.getDeviceHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    int ret = mSelGlobalChannel.remoteGetMotionJni();
                    if (ret == BC_RSP_CODE.E_BC_RSP_SYS_BUSY.getValue() || ret == BC_RSP_CODE.E_BC_RSP_OK.getValue())
                    {
                        BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_GET_MOTION;
                        GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                        {
                            @Override
                            public void successCallback(Object extraData, int cmd)
                            {
                                // The detector is read from the channel's cache as filled by the
                                // GET_MOTION reply that triggered this callback.
                                final MDetector detector = mSelGlobalChannel.getChannelRemoteManager().getMDDetector();
                                if (null == detector)
                                {
                                    Log.e(TAG, "(onClick) --- detector is null");
                                    return;
                                }

                                // ---------- get state success -> if is close -> execute saving immediately -----
                                boolean isMDEnable = detector.getIsEnable();
                                if (!isMDEnable)
                                {
                                    mSelGlobalDevice.postRunnableInDeviceThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // Packs up to four periods into fixed slots exactly as
                                            // the motion switch does, leaving unused slots at 0.
                                            int[] startHours = new int[4];
                                            int[] startMins = new int[4];
                                            int[] endHours = new int[4];
                                            int[] endMins = new int[4];
                                            int[] sensitivities = new int[4];
                                            for (int i = 0; i < detector.getSensitivities().size(); i++)
                                            {
                                                startHours[i] = detector.getSensitivities().get(i).getStartHour();
                                                startMins[i] = detector.getSensitivities().get(i).getStartMin();
                                                endHours[i] = detector.getSensitivities().get(i).getEndHour();
                                                endMins[i] = detector.getSensitivities().get(i).getEndMin();
                                                sensitivities[i] = detector.getSensitivities().get(i).getSensitivity();
                                            }
                                            mSelGlobalChannel.remoteSetMotionJni(true, startHours, startMins, endHours, endMins, sensitivities, detector.getTimeTable(), detector.getRecordChannels(),
                                                    detector.getIsSendEmail(), detector.getIsAudioWarning(), detector.getIsSendPush());
                                        }
                                    });
                                }
                            }

                            @Override
                            public void failCallback(Object extraData, int cmd)
                            {

                            }

                            @Override
                            public void timeoutCallback(Object extraData, int cmd)
                            {

                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Queries network info for the network status row. Like every get method below, a busy or OK
     * return registers a reply delegate and any other return marks the item failed immediately on
     * the device thread; each outcome records a state and rechecks whether loading has finished.
     */
    private void getNetworkData()
    {
        mSelGlobalDevice.getDeviceHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                int ret = mSelGlobalDevice.remoteGetNetworkInfoJni();
                if (ret == BC_RSP_CODE.E_BC_RSP_SYS_BUSY.getValue() || ret == BC_RSP_CODE.E_BC_RSP_OK.getValue())
                {
                    BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_GET_LOCAL;
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            Log.d(TAG, "(successCallback) --- NETWORK_ITEM_KEY");
                            // State is recorded before the row is touched; the row already exists
                            // because refreshAdapterData builds it with an empty IP until the
                            // reply arrives.
                            mGettingCmdStates.put(NETWORK_ITEM_KEY, CMD_SUCCESS_MODE);

                            // ---------- change
                            if (null == mSelGlobalDevice.getDeviceRemoteManager().getNetworkStateInfo())
                            {
                                Log.e(TAG, "(successCallback) ---mSelGlobalDevice.getDeviceRemoteManager().getNetworkStateInfo() is null");
                            }
                            else
                            {
                                ((RemoteHasSubItemData) mAdapterDataMap.get(NETWORK_ITEM_KEY)).setRightText(mSelGlobalDevice.getDeviceRemoteManager().getNetworkStateInfo().getIp());
                                checkIfAllCmdFinishGetting();
                            }
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            Log.e(TAG, "(failCallback) --- NETWORK_ITEM_KEY" + cmd);
                            mGettingCmdStates.put(NETWORK_ITEM_KEY, CMD_FAIL_MODE);

                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            mGettingCmdStates.put(NETWORK_ITEM_KEY, CMD_TIMEOUT_MODE);

                            checkIfAllCmdFinishGetting();
                        }
                    });
                }
                else
                {
                    // This immediate failure path runs on the device thread, so
                    // checkIfAllCmdFinishGetting can be entered from there as well as from UI
                    // callbacks.
                    mGettingCmdStates.put(NETWORK_ITEM_KEY, CMD_FAIL_MODE);
                    checkIfAllCmdFinishGetting();
                }
            }
        });
    }

    /**
     * Reads the encode configuration, which both drives the sound switch and is resent in full
     * when that switch is tapped.
     */
    private void getSoundOpenData()
    {
        mSelGlobalDevice.getDeviceHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                int ret = mSelGlobalChannel.remoteGetEncodeCfgJni();
                if (ret == BC_RSP_CODE.E_BC_RSP_SYS_BUSY.getValue() || ret == BC_RSP_CODE.E_BC_RSP_OK.getValue())
                {
                    BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_GET_COMPRESS;
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            Log.d(TAG, "(successCallback) --- SOUND_TOGGLE_ITEM_KEY");
                            mGettingCmdStates.put(SOUND_TOGGLE_ITEM_KEY, CMD_SUCCESS_MODE);
                            // Rebuilding from the fresh config sets the switch to on when any
                            // stream has audio enabled.
                            refreshEncodeSoundValueInMap(false);
                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            Log.e(TAG, "(failCallback) --- SOUND_TOGGLE_ITEM_KEY" + cmd);
                            mGettingCmdStates.put(SOUND_TOGGLE_ITEM_KEY, CMD_FAIL_MODE);

                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            mGettingCmdStates.put(SOUND_TOGGLE_ITEM_KEY, CMD_TIMEOUT_MODE);

                            checkIfAllCmdFinishGetting();
                        }
                    });
                }
                else
                {
                    mGettingCmdStates.put(SOUND_TOGGLE_ITEM_KEY, CMD_FAIL_MODE);
                    checkIfAllCmdFinishGetting();
                }
            }
        });
    }

    /**
     * Reads the storage list for the SD card or HDD row.
     */
    private void getHDDData()
    {
        mSelGlobalDevice.getDeviceHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                int ret = mSelGlobalDevice.remoteGetHddJni();
                if (ret == BC_RSP_CODE.E_BC_RSP_SYS_BUSY.getValue() || ret == BC_RSP_CODE.E_BC_RSP_OK.getValue())
                {
                    BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_GET_HDD_CFG;
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            Log.d(TAG, "(successCallback) --- HDD_ITEM_KEY");
                            mGettingCmdStates.put(HDD_ITEM_KEY, CMD_SUCCESS_MODE);
                            // The row text is recomputed from the new list: free space,
                            // not-formatted, or no storage.
                            refreshHDDValueInMap(false);
                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            Log.e(TAG, "(failCallback) --- HDD_ITEM_KEY" + cmd);
                            mGettingCmdStates.put(HDD_ITEM_KEY, CMD_FAIL_MODE);

                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            mGettingCmdStates.put(HDD_ITEM_KEY, CMD_TIMEOUT_MODE);

                            checkIfAllCmdFinishGetting();
                        }
                    });
                }
                else
                {
                    mGettingCmdStates.put(HDD_ITEM_KEY, CMD_FAIL_MODE);
                    checkIfAllCmdFinishGetting();
                }
            }
        });
    }

    /**
     * Reads the motion detector for the motion switch; the same cached detector is later resent by
     * the switch and by ensureMotionOpen.
     */
    private void getMotionData()
    {
        mSelGlobalDevice.getDeviceHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                int ret = mSelGlobalChannel.remoteGetMotionJni();
                if (ret == BC_RSP_CODE.E_BC_RSP_SYS_BUSY.getValue() || ret == BC_RSP_CODE.E_BC_RSP_OK.getValue())
                {
                    BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_GET_MOTION;
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            Log.d(TAG, "(successCallback) --- MOTION_DETECT_ITEM_KEY");
                            mGettingCmdStates.put(MOTION_DETECT_ITEM_KEY, CMD_SUCCESS_MODE);
                            // The switch position comes from the detector's enable flag; the
                            // settings row is updated only on the full rebuild after loading ends.
                            refreshMdToggleValueInMap(false);
                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            Log.e(TAG, "(failCallback) --- MOTION_DETECT_ITEM_KEY" + cmd);
                            mGettingCmdStates.put(MOTION_DETECT_ITEM_KEY, CMD_FAIL_MODE);

                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            mGettingCmdStates.put(MOTION_DETECT_ITEM_KEY, CMD_TIMEOUT_MODE);

                            checkIfAllCmdFinishGetting();
                        }
                    });
                }
                else
                {
                    mGettingCmdStates.put(MOTION_DETECT_ITEM_KEY, CMD_FAIL_MODE);
                    checkIfAllCmdFinishGetting();
                }
            }
        });
    }

    /**
     * Reads the RF alarm configuration into the device's RF detector, passing 0 to the JNI call as
     * it stands.
     */
    private void getRfData()
    {
        mSelGlobalDevice.getDeviceHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                int ret = mSelGlobalDevice.remoteGetRfAlarmCfgJni(0);
                if (ret == BC_RSP_CODE.E_BC_RSP_SYS_BUSY.getValue() || ret == BC_RSP_CODE.E_BC_RSP_OK.getValue())
                {
                    BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_GET_RF_CFG;
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            Log.d(TAG, "(successCallback) --- RF_ALARM_TOGGLE_ITEM_KEY");
                            mGettingCmdStates.put(RF_ALARM_TOGGLE_ITEM_KEY, CMD_SUCCESS_MODE);
                            refreshRfToggleValueInMap(false);
                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            Log.e(TAG, "(failCallback) --- RF_ALARM_TOGGLE_ITEM_KEY" + cmd);
                            mGettingCmdStates.put(RF_ALARM_TOGGLE_ITEM_KEY, CMD_FAIL_MODE);

                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            mGettingCmdStates.put(RF_ALARM_TOGGLE_ITEM_KEY, CMD_TIMEOUT_MODE);

                            checkIfAllCmdFinishGetting();
                        }
                    });
                }
                else
                {
                    mGettingCmdStates.put(RF_ALARM_TOGGLE_ITEM_KEY, CMD_FAIL_MODE);
                    checkIfAllCmdFinishGetting();
                }
            }
        });
    }

    /**
     * Reads the LED state for the LED switch.
     */
    private void getLEDData()
    {
        mSelGlobalDevice.getDeviceHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                int ret = mSelGlobalChannel.remoteGetLEDJni();
                if (ret == BC_RSP_CODE.E_BC_RSP_SYS_BUSY.getValue() || ret == BC_RSP_CODE.E_BC_RSP_OK.getValue())
                {
                    BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_GET_LED_STATE;
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            Log.d(TAG, "(successCallback) --- LED_ITEM_KEY");
                            mGettingCmdStates.put(LED_ITEM_KEY, CMD_SUCCESS_MODE);
                            refreshLEDToggleValueInMap(false);
                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            Log.e(TAG, "(failCallback) --- LED_ITEM_KEY" + cmd);
                            mGettingCmdStates.put(LED_ITEM_KEY, CMD_FAIL_MODE);

                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            mGettingCmdStates.put(LED_ITEM_KEY, CMD_TIMEOUT_MODE);

                            checkIfAllCmdFinishGetting();
                        }
                    });
                }
                else
                {
                    mGettingCmdStates.put(LED_ITEM_KEY, CMD_FAIL_MODE);
                    checkIfAllCmdFinishGetting();
                }
            }
        });
    }

    /**
     * Reads the email task whose enable flag drives the email switch and the visibility of the
     * email schedule and settings rows.
     */
    private void getEmailTaskData()
    {
        mSelGlobalDevice.getDeviceHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                int ret = mSelGlobalChannel.remoteGetEmailTaskInfoJni();
                if (ret == BC_RSP_CODE.E_BC_RSP_SYS_BUSY.getValue() || ret == BC_RSP_CODE.E_BC_RSP_OK.getValue())
                {
                    BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_GET_EMAIL_TASK;
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            mGettingCmdStates.put(EMAIL_TOGGLE_ITEM_KEY, CMD_SUCCESS_MODE);
                            refreshEmailTaskToggleValueInMap(false);
                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            Log.e(TAG, "(failCallback) --- EMAIL_TOGGLE_ITEM_KEY" + cmd);
                            mGettingCmdStates.put(EMAIL_TOGGLE_ITEM_KEY, CMD_FAIL_MODE);

                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            mGettingCmdStates.put(EMAIL_TOGGLE_ITEM_KEY, CMD_TIMEOUT_MODE);

                            checkIfAllCmdFinishGetting();
                        }
                    });
                }
                else
                {
                    mGettingCmdStates.put(EMAIL_TOGGLE_ITEM_KEY, CMD_FAIL_MODE);
                    checkIfAllCmdFinishGetting();
                }
            }
        });
    }

    /**
     * Builds the email row from its query state: a failed query yields a non-interactive row with
     * an access-failed message, anything else yields a switch set from the cached task (off when
     * none is cached). A timeout therefore still shows the switch, while the page itself goes to
     * fail mode.
     */
    private void refreshEmailTaskToggleValueInMap(boolean isNotifyListView)
    {
        if (null == mSelGlobalChannel)
        {
            Log.e(TAG, "(refreshEmailTaskToggleValueInMap) ---mSelGlobalChannel is null");
            return;
        }

        if (mIsGetEmailTask)
        {
            // Unboxing requires the key to have a state; getRemoteData puts one before the first
            // refreshAdapterData, so the full rebuild meets this when the feature is on.
            int cmdMode = mGettingCmdStates.get(EMAIL_TOGGLE_ITEM_KEY);
            final EmailTaskInfo emailTaskInfo = mSelGlobalChannel.getChannelRemoteManager().getEmailTaskInfo();

            if (CMD_FAIL_MODE == cmdMode)
            {
                mAdapterDataMap.put(EMAIL_TOGGLE_ITEM_KEY, new RemoteCustomRightItemData(  R.drawable.email_label,
                                                                                            Utility.getResString(R.string.remote_config_page_notification_section_email_item_label),
                                                                                            Utility.getResString(R.string.remote_config_page_notification_section_email_item_access_failed),
                                                                                            0, null));
            }
            else
            {
                final boolean isOpen = null == emailTaskInfo ? false : emailTaskInfo.getIsEnable();
                mAdapterDataMap.put(EMAIL_TOGGLE_ITEM_KEY, new RemoteToggleItemData(    R.drawable.email_label,
                                                                                        Utility.getResString(R.string.remote_config_page_notification_section_email_item_label),
                                                                                        Utility.getResString(R.string.remote_config_page_notification_section_email_item_description),
                                                                                        isOpen, mEmailTaskToggleOnClickListener));

            }

            if (isNotifyListView)
            {
                postNotifyAdapterDataChange();
            }
        }
    }

    /**
     * Builds the alarm sound row in the same way as the email row: access-failed text on a failed
     * query, otherwise a switch reflecting the cached audio task, off when none is cached.
     */
    private void refreshAudioTaskToggleValueInMap(boolean isNotifyListView)
    {
        if (null == mSelGlobalChannel)
        {
            Log.e(TAG, "(refreshAudioTaskToggleValueInMap) ---mSelGlobalChannel is null");
            return;
        }

        if (mIsGetAlarmSoundTask)
        {
            int cmdMode = mGettingCmdStates.get(ALARM_SOUND_TOGGLE_ITEM_KEY);
            final AudioTaskInfo audioTaskInfo = mSelGlobalChannel.getChannelRemoteManager().getAudioTaskInfo();

            if (CMD_FAIL_MODE == cmdMode)
            {
                mAdapterDataMap.put(ALARM_SOUND_TOGGLE_ITEM_KEY, new RemoteCustomRightItemData( R.drawable.remote_alarm_sound_toggle,
                                                                                            Utility.getResString(R.string.remote_config_page_notification_section_alarm_sound_item_label),
                                                                                            Utility.getResString(R.string.remote_config_page_notification_section_alarm_sound_item_access_failed),
                                                                                            0, null));
            }
            else
            {
                final boolean isOpen = null == audioTaskInfo ? false : audioTaskInfo.getIsEnable();
                mAdapterDataMap.put(ALARM_SOUND_TOGGLE_ITEM_KEY, new RemoteToggleItemData(R.drawable.remote_alarm_sound_toggle,
                                                                                        Utility.getResString(R.string.remote_config_page_notification_section_alarm_sound_item_label),
                                                                                        Utility.getResString(R.string.remote_config_page_notification_section_alarm_sound_item_description),
                                                                                        isOpen, mAuidoTaskToggleOnClickListener));

            }

            if (isNotifyListView)
            {
                postNotifyAdapterDataChange();
            }
        }
    }

    /**
     * Reads the audio task that drives the alarm sound switch and its schedule row.
     */
    private void getAlarmSoundData()
    {
        mSelGlobalDevice.getDeviceHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                int ret = mSelGlobalChannel.remoteGetAudioTaskInfoJni();
                if (ret == BC_RSP_CODE.E_BC_RSP_SYS_BUSY.getValue() || ret == BC_RSP_CODE.E_BC_RSP_OK.getValue())
                {
                    BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_GET_AUDIO_TASK;
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            mGettingCmdStates.put(ALARM_SOUND_TOGGLE_ITEM_KEY, CMD_SUCCESS_MODE);
                            refreshAudioTaskToggleValueInMap(false);
                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            Log.e(TAG, "(failCallback) --- ALARM_SOUND_TOGGLE_ITEM_KEY" + cmd);
                            mGettingCmdStates.put(ALARM_SOUND_TOGGLE_ITEM_KEY, CMD_FAIL_MODE);

                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            mGettingCmdStates.put(ALARM_SOUND_TOGGLE_ITEM_KEY, CMD_TIMEOUT_MODE);

                            checkIfAllCmdFinishGetting();
                        }
                    });
                }
                else
                {
                    mGettingCmdStates.put(ALARM_SOUND_TOGGLE_ITEM_KEY, CMD_FAIL_MODE);
                    checkIfAllCmdFinishGetting();
                }
            }
        });
    }

    /**
     * Reads the system version reply, which supplies the model on the system info row and the
     * firmware version on the upgrade row.
     */
    private void getSystemInfoData()
    {
        mSelGlobalDevice.getDeviceHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                int ret = mSelGlobalDevice.remoteGetSystemVersionJni();
                if (ret == BC_RSP_CODE.E_BC_RSP_SYS_BUSY.getValue() || ret == BC_RSP_CODE.E_BC_RSP_OK.getValue())
                {
                    BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_GET_VERSION;
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            Log.d(TAG, "(successCallback) --- SYS_INFO_ITEM_KEY");
                            mGettingCmdStates.put(SYS_INFO_ITEM_KEY, CMD_SUCCESS_MODE);
                            SystemInfo systemInfo = mSelGlobalDevice.getDeviceRemoteManager().getSystemInfo();
                            if (null == systemInfo)
                            {
                                Log.e(TAG, "(successCallback) ---systemInfo is null");
                            }
                            else
                            {
                                ((RemoteHasSubItemData) mAdapterDataMap.get(SYS_INFO_ITEM_KEY)).setRightText(systemInfo.getModel());
                                // The upgrade row is optional even when upgrade is supported, so
                                // it is null-checked before its text is set.
                                if (mIsSupportUpgrade)
                                {
                                    if (mAdapterDataMap.get(UPDATE_ITEM_KEY) != null)
                                    {
                                        ((RemoteHasSubItemData) mAdapterDataMap.get(UPDATE_ITEM_KEY)).setRightText(systemInfo.getFwVer());
                                    }
                                }

                                checkIfAllCmdFinishGetting();
                            }
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            Log.e(TAG, "(failCallback) --- SYS_INFO_ITEM_KEY" + cmd);
                            mGettingCmdStates.put(SYS_INFO_ITEM_KEY, CMD_FAIL_MODE);

                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            mGettingCmdStates.put(SYS_INFO_ITEM_KEY, CMD_TIMEOUT_MODE);

                            checkIfAllCmdFinishGetting();
                        }
                    });
                }
                else
                {
                    mGettingCmdStates.put(SYS_INFO_ITEM_KEY, CMD_FAIL_MODE);
                    checkIfAllCmdFinishGetting();
                }
            }
        });
    }

    /**
     * Reads the general system configuration, whose video standard field fills the video standard
     * row and whose other fields are resent unchanged by checkVideoStandardChange.
     */
    private void getSystemGeneralVideoStandardData()
    {
        mSelGlobalDevice.getDeviceHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                int ret = mSelGlobalDevice.getGeneralConfigJni();
                if (ret == BC_RSP_CODE.E_BC_RSP_SYS_BUSY.getValue() || ret == BC_RSP_CODE.E_BC_RSP_OK.getValue())
                {
                    BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_GET_SYS;
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            Log.d(TAG, "(successCallback) --- E_BC_CMD_GET_SYS");

                            mGettingCmdStates.put(VIDEO_STANDARD_KEY, CMD_SUCCESS_MODE);
                            // The row shows NTSC or PAL from the cached general config.
                            refreshVideoStandardValueInMap(false);
                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            Log.e(TAG, "(failCallback) --- VIDEO_STANDARD_KEY" + cmd);
                            mGettingCmdStates.put(VIDEO_STANDARD_KEY, CMD_FAIL_MODE);

                            checkIfAllCmdFinishGetting();
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            mGettingCmdStates.put(VIDEO_STANDARD_KEY, CMD_TIMEOUT_MODE);

                            checkIfAllCmdFinishGetting();
                        }
                    });
                }
                else
                {
                    mGettingCmdStates.put(VIDEO_STANDARD_KEY, CMD_FAIL_MODE);
                    checkIfAllCmdFinishGetting();
                }
            }
        });
    }

    /**
     * Asks the device for battery info without checking a return value; the reply is handled by
     * the shared mBatteryCallback, registered without clearing so it is removed by instance on
     * destroy.
     */
    private void getBatteryData()
    {
        mSelGlobalDevice.getDeviceHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                mSelGlobalDevice.getBatteryDeviceBatteryInfoServer();
                mIsBatteryCmdAlreadySentBefore = true;

                GlobalApplication.getInstance().getUIHandler().addDelegateToMap(BC_CMD_E.E_BC_CMD_BATTERY_INFO_GET_SUCCESS, mBatteryCallback);
            }
        });
    }

    /**
     * Asks for online firmware info once per view; the flag is set before the return is checked,
     * so a rejected request is not retried by later passes.
     */
    private void getUpgradeInfoData()
    {
        mSelGlobalDevice.getDeviceHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                int ret = mSelGlobalDevice.remoteGetOnlineNewFwInfoJni();
                mIsUpgradeCmdAlreadySentBefore = true;
                if (ret == BC_RSP_CODE.E_BC_RSP_SYS_BUSY.getValue() || ret == BC_RSP_CODE.E_BC_RSP_OK.getValue())
                {
                    BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_GET_ONLINE_NEW_FIRMWARE;
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            // ---------- refresh the list only when the content is shown -----
                            boolean isNeedToRefreshListView = mCurrentPageMode == LOAD_SUCCESS_MODE;
                            refreshUpgradeValueToMap(isNeedToRefreshListView);
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            Log.e(TAG, "(failCallback) --- E_BC_CMD_GET_ONLINE_NEW_FIRMWARE" + cmd);
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {

                        }
                    });
                }
            }
        });
    }

    /**
     * Turns the per-item states into a page mode. Any waiting entry stops the check at once;
     * otherwise a single timeout fails the page, while failed queries still count as done and
     * their rows show access-failed variants. An empty map counts as all done.
     */
    private void checkIfAllCmdFinishGetting()
    {
        boolean isAnyCommandTimeout = false;
        Iterator<Map.Entry<String, Integer>> iterator = mGettingCmdStates.entrySet().iterator();

        if (null == iterator)
        {
            Log.e(TAG, "(checkIfAllCmdFinishGetting) ---iterator is null");
            return;
        }

        // ---------- command states: 0 waiting, -1 failed, -2 timeout, 1 done -----
        while (iterator.hasNext())
        {
            Map.Entry<String, Integer> entry = iterator.next();
            // A timeout is only noted, because a waiting entry later in the loop must still win:
            // with HDD timed out and LED waiting, the method returns without changing the mode.
            if (entry.getValue().intValue() == CMD_TIMEOUT_MODE)
            {
                Log.d(TAG, "(checkIfAllCmdFinishGetting CMD_TIMEOUT_MODE) --- CMD_TIMEOUT_MODE = " + entry.getKey());
                isAnyCommandTimeout = true;
            }
            if (entry.getValue().intValue() == CMD_WAITING_MODE)
            {
                // ---------- still waiting for a command -----
                String key = entry.getKey();
                Log.d(TAG, "(checkIfAllCmdFinishGetting CMD_WAITING_MODE) --- key = " + key);
                return;
            }
        }

        // ---------- all commands are not waiting, then change ui and change the status flag -----
        if (isAnyCommandTimeout)
        {
            // Example: network done, HDD failed and system info timed out gives fail mode; network
            // done and HDD failed gives loaded mode with a no-storage HDD row.
            if (mCurrentPageMode != LOAD_FAIL_MODE)
            {
                setLoadMode(LOAD_FAIL_MODE);
            }
        }
        else
        {
            // The success path runs on the UI handler so the map rebuild and the adapter notify
            // happen on the UI thread even when the check was entered from the device thread.
            mUIHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mCurrentPageMode != LOAD_SUCCESS_MODE)
                    {
                        setLoadMode(LOAD_SUCCESS_MODE);
                    }
                    refreshAdapterData();
                    postNotifyAdapterDataChange();
                }
            });
        }
    }

    /**
     * Posts notifyDataSetChanged to the UI handler so callers on the device thread can use it; any
     * map changes made before the post runs are picked up by it.
     */
    private void postNotifyAdapterDataChange()
    {
        mUIHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mRemoteSectionListViewAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebuilds every row in display order from the capability flags and the cached device and
     * channel managers. Single-row refresh methods reuse the same keys, and replacing a key in a
     * LinkedHashMap keeps its position, so they update rows without reordering.
     */
    private void refreshAdapterData()
    {
        if (null == mSelGlobalChannel || null == mSelGlobalDevice)
        {
            Log.e(TAG, "(refreshAdapterData) ---null == mSelGlobalChannel || null == mSelGlobalDevice");
            return;
        }

        // The map is cleared before the manager check, so when a manager is missing the method
        // returns leaving the list empty.
        mAdapterDataMap.clear();

        DeviceRemoteManager deviceRemoteManager = mSelGlobalDevice.getDeviceRemoteManager();
        ChannelRemoteManager channelRemoteManager = mSelGlobalChannel.getChannelRemoteManager();
        if (null == deviceRemoteManager || null == channelRemoteManager)
        {
            Log.e(TAG, "(refreshAdapterData) --- null == deviceRemoteManager || null == channelRemoteManager");
            return;
        }

        // ---------- network
        mAdapterDataMap.put( NETWORK_SECTION_KEY,
                                new RemoteHeaderItemData(Utility.getResString(R.string.remote_config_page_network_section_title)));
        if (mIsSupportWifi)
        {
            // The Wi-Fi row has empty right text and opens the Wi-Fi page with the info-request
            // flag.
            RemoteHasSubItemData wifiData = new RemoteHasSubItemData(R.drawable.remote_wifi_icon,
                                                                        Utility.getResString(R.string.remote_config_page_network_section_wifi_item_label),
                                                                        null,
                                                                        "",
                                                                        mWifiOnClickListener);
            mAdapterDataMap.put(WIFI_ITEM_KEY, wifiData);
        }
        // Shows the last known IP, or empty text until the network reply arrives.
        mAdapterDataMap.put(    NETWORK_ITEM_KEY,
                                new RemoteHasSubItemData(R.drawable.network_state,
                                                            Utility.getResString(R.string.remote_config_page_network_section_status_item_label),
                                                            null,
                                                            deviceRemoteManager.getNetworkStateInfo() == null ? "" : deviceRemoteManager.getNetworkStateInfo().getIp(),
                                                            mNetworkOnClickListener));

        // ---------- video and audio
        mAdapterDataMap.put(VIDEO_AUDIO_SECTION_KEY,
                                new RemoteHeaderItemData(Utility.getResString(R.string.remote_config_page_video_section_titile)));
        mAdapterDataMap.put(    DISPLAY_ITEM_KEY,
                                new RemoteHasSubItemData(R.drawable.display_label,
                                                            Utility.getResString(R.string.remote_config_page_video_section_display_label),
                                                            null, null, mDisplayOnClickListener));
        mAdapterDataMap.put(    QUALITY_ITEM_KEY,
                                new RemoteHasSubItemData(R.drawable.remote_encode_icon,
                                                            Utility.getResString(R.string.remote_config_page_video_section_quality_label),
                                                            null, null, mQualityOnClickListener));
        // Called here so the sound row lands in the video and audio section; when no sound row
        // applies, the method adds nothing.
        refreshEncodeSoundValueInMap(false);

        // ---------- storage
        if (mIsSupportRecord || mIsSupportHDD)
        {
            // The storage header appears when either the record rows or the storage row will
            // follow.
            mAdapterDataMap.put(    RECORD_SECTION_KEY,
                                    new RemoteHeaderItemData(Utility.getResString(R.string.remote_config_page_storage_section_title)));
        }
        if (mIsSupportRecord)
        {
            RemoteHasSubItemData recordScheduleData = new RemoteHasSubItemData( R.drawable.remote_record_icon,
                                                                                Utility.getResString(R.string.remote_config_page_storage_section_record_schedule_item_label),
                                                                                null, null, mRecordScheduleOnClickListener);
            mAdapterDataMap.put(RECORD_SCHEDULE_ITEM_KEY, recordScheduleData);

            // Icon 0 for the record row, where the record schedule row above it carries the record
            // icon.
            RemoteHasSubItemData recordData = new RemoteHasSubItemData( 0,
                                                                        Utility.getResString(R.string.remote_config_page_storage_section_record_item_label),
                                                                        null, null, mRecordOnClickListener);
            mAdapterDataMap.put(RECORD_ITEM_KEY, recordData);
        }
        // Places the storage row; the method does nothing when storage is unsupported.
        refreshHDDValueInMap(false);

        // ---------- security
        boolean isShowMDSettings = false;
        boolean isShowRFSettings = false;
        if (!mSelGlobalDevice.getDBDeviceInfo().getIsWifiIpc() && !mSelGlobalDevice.isBatteryDevice())
        {
            if (mSelGlobalDevice.getIsIPCDevice())
            {
                if (mSelGlobalDevice.getIsSupportEmailTask())
                {
                    isShowMDSettings = true;
                }
                else
                {
                    isShowMDSettings = mSelGlobalChannel.getChannelRemoteManager().getMDDetector() != null && mSelGlobalChannel.getChannelRemoteManager().getMDDetector().getIsEnable();
                }
            }
            else
            {
                isShowMDSettings = true;
            }
        }

        // RF settings row: needs RF version 2 from the ability data; two or more sensors always
        // show it, exactly one shows it with email task support or else only while the RF detector
        // is enabled, and zero sensors hide it.
        if (mSelGlobalDevice.getDeviceAbilityInfo().getRfVersion() == 2)
        {
            if (mSelGlobalDevice.getRfNumbersFromSDK() > 1)
            {
                isShowRFSettings = true;
            }
            else if (mSelGlobalDevice.getRfNumbersFromSDK() == 1)
            {
                if (mSelGlobalDevice.getDBDeviceInfo().getIsSupportEmailTask())
                {
                    isShowRFSettings = true;
                }
                else
                {
                    isShowRFSettings = mSelGlobalDevice.getRFDetector() != null && mSelGlobalDevice.getRFDetector().getIsEnable();
                }
            }
        }

        // The alarm header is added when any of the four alarm rows will follow.
        if (mIsGetRF || mIsShowMDToggle || isShowRFSettings || isShowMDSettings)
        {
            Log.d(TAG, "(refreshAdapterData) --- mIsGetRF = " + mIsGetRF
                                + "; mIsShowMDToggle = " + mIsShowMDToggle
                                + "; mIsShowRFSettings = " + isShowRFSettings
                                + "; mIsShowMDSettings = " + isShowMDSettings);
            mAdapterDataMap.put(    SECURITY_SECTION_KEY,
                                    new RemoteHeaderItemData(Utility.getResString(R.string.remote_config_page_alarm_section_title)));
        }

        // Placed before the settings row so the switch comes first in the section.
        refreshMdToggleValueInMap(false);
        if (isShowMDSettings)
        {
            // When the motion switch is shown it carries the motion icon, so the settings row
            // below it uses icon 0.
            int mdSettingsImage = mIsShowMDToggle ? 0 : R.drawable.remote_md_icon;
            mAdapterDataMap.put(    MD_SETTINGS_ITEM_KEY,
                                    new RemoteHasSubItemData(mdSettingsImage,
                                                                Utility.getResString(R.string.remote_config_page_alarm_section_md_settings_item_label),
                                                                null, null, mMDSettingsGoSubOnClickListener));
        }

        refreshRfToggleValueInMap(false);
        if (isShowRFSettings)
        {
            // Same icon rule for RF: icon 0 when the RF switch above it carries the icon.
            int rfSettingsImage = mIsGetRF ? 0 : R.drawable.rf_item;
            mAdapterDataMap.put(    RF_ALARM_SETTINGS_ITEM_KEY,
                                    new RemoteHasSubItemData(rfSettingsImage,
                                                                Utility.getResString(R.string.remote_config_page_alarm_section_rf_settings_item_label),
                                                                null, null, mRFSettingsGoSubOnClickListener));
        }

        // ---------- security -> account
        mAdapterDataMap.put(    ACCOUNT_SECURITY_SECTION_KEY,
                                new RemoteHeaderItemData(Utility.getResString(R.string.remote_config_page_account_section_title)));
        mAdapterDataMap.put(    PASSWORD_ITEM_KEY,
                                new RemoteHasSubItemData(R.drawable.password_item,
                                                            Utility.getResString(R.string.remote_config_page_account_section_password_item_label),
                                                            null, null, mPasswordOnClickListener));

        //---------- led
        if (mIsGetLed)
        {
            mAdapterDataMap.put(    LED_SECTION_KEY,
                                    new RemoteHeaderItemData(Utility.getResString(R.string.remote_config_page_led_section_title)));
            // The LED row is built after its header by the refresh method, which reads the LED
            // query state.
            refreshLEDToggleValueInMap(false);
        }

        //---------- notification
        boolean isShowEmailScheduleSettings = false;
        boolean isShowPushScheduleSettings = false;
        boolean isShowAudioScheduleSettings = false;
        boolean isShowEmailSettings = false;
        if (mIsGetEmailTask)
        {
            isShowEmailScheduleSettings = isShowEmailSettings = mSelGlobalChannel.getChannelRemoteManager().getEmailTaskInfo() != null && mSelGlobalChannel.getChannelRemoteManager().getEmailTaskInfo().getIsEnable();
        }
        else
        {
            isShowEmailSettings = mIsSupportEmail ? true : false;
        }

        // Push schedule depends only on push task support on an IPC device, since
        // ensurePushTaskOpen keeps the task enabled.
        isShowPushScheduleSettings = mSelGlobalDevice.isSupportPushTask() && mSelGlobalDevice.getIsIPCDevice();

        if (mIsGetAlarmSoundTask)
        {
            // The alarm sound schedule row follows the cached audio task's enable flag.
            isShowAudioScheduleSettings = mSelGlobalChannel.getChannelRemoteManager().getAudioTaskInfo() != null && mSelGlobalChannel.getChannelRemoteManager().getAudioTaskInfo().getIsEnable();
        }

        // The notification header is added when the email switch, the alarm sound switch or the
        // email settings row will follow.
        if (mIsGetEmailTask || mIsGetAlarmSoundTask || isShowEmailSettings)
        {
            mAdapterDataMap.put(    NOTIFICATION_SECTION_KEY,
                                    new RemoteHeaderItemData(Utility.getResString(R.string.remote_config_page_notification_section_title)));
        }

        refreshEmailTaskToggleValueInMap(false);
        if (isShowEmailScheduleSettings)
        {
            mAdapterDataMap.put(    EMAIL_SCHEDULE_ITEM_KEY,
                                    new RemoteHasSubItemData(0,
                                                                Utility.getResString(R.string.remote_config_page_notification_section_email_schedule_item_label),
                                                                null, null, mEmailScheduleOnClickListener));
        }

        if (isShowEmailSettings)
        {
            // Icon 0 when the email switch above carries the email icon.
            int emailSettingsIcon = mIsGetEmailTask ? 0 : R.drawable.email_label;
            mAdapterDataMap.put(    EMAIL_SETTINGS_ITEM_KEY,
                                    new RemoteHasSubItemData(emailSettingsIcon,
                                                                Utility.getResString(R.string.remote_config_page_notification_section_email_settings_item_label),
                                                                Utility.getResString(R.string.remote_config_page_notification_section_email_settings_item_description),
                                                                null, mEmailSettingsOnClickListener));
        }

        if (isShowPushScheduleSettings)
        {
            mAdapterDataMap.put(    PUSH_SCHEDULE_ITEM_KEY,
                                    new RemoteHasSubItemData(R.drawable.remote_push_toggle,
                                                                Utility.getResString(R.string.remote_config_page_notification_section_push_schedule_item_label),
                                                                null, null, mPushScheduleOnClickListener));
        }

        // Placed after the push schedule row and before the alarm sound schedule row.
        refreshAudioTaskToggleValueInMap(false);
        if (isShowAudioScheduleSettings)
        {
            mAdapterDataMap.put(    ALARM_SOUND_SCHEDULE_ITEM_KEY,
                                    new RemoteHasSubItemData(0,
                                                                Utility.getResString(R.string.remote_config_page_notification_section_alarm_sound_settings_item_label),
                                                                null, null, mAudioScheduleOnClickListener));
        }

        // ---------- system
        mAdapterDataMap.put(SYSTEM_SECTION_KEY, new RemoteHeaderItemData(Utility.getResString(R.string.remote_config_page_system_section_title)));
        mAdapterDataMap.put(    SYS_INFO_ITEM_KEY,
                                new RemoteHasSubItemData(R.drawable.remote_system_icon,
                                                            Utility.getResString(R.string.remote_config_page_system_section_system_info_item_label),
                                                            null,
                                                            deviceRemoteManager.getSystemInfo() == null ? "" : deviceRemoteManager.getSystemInfo().getModel(),
                                                            mSystemInfoGoSubOnClickListener));
        if (mIsGetVideoStandard)
        {
            // The video standard and battery rows are built through their refresh methods, which
            // add nothing when the feature is off.
            refreshVideoStandardValueInMap(false);
        }

        if (mIsGetBattery)
        {
            refreshBatteryValueInMap(false);
        }

        //date&time data
        mAdapterDataMap.put(    DATA_TIME_ITEM_KEY,
                                new RemoteHasSubItemData(R.drawable.date_and_time_label,
                                                            Utility.getResString(R.string.remote_config_page_system_section_date_and_time_item_label),
                                                            null, null, mGeneralGoSubOnClickListener));

        if (mIsSupportRestore)
        {
            // Restore and reboot rows have no right content; their taps open confirmation dialogs.
            mAdapterDataMap.put(    RESTORE_ITEM_KEY,
                                    new RemoteCustomRightItemData(R.drawable.remote_restore_icon,
                                                                        Utility.getResString(R.string.remote_config_page_system_section_restore_item_label),
                                                                        null,
                                                                        0, mRestoreOnClickListener));
        }

        if (mIsSupportReboot)
        {
            mAdapterDataMap.put(    REBOOT_ITEM_KEY,
                                    new RemoteCustomRightItemData(R.drawable.remote_reboot_icon,
                                                                        Utility.getResString(R.string.remote_config_page_system_section_reboot_item_label),
                                                                        null,
                                                                        0, mRebootOnClickListener));
        }

        // Placed last so the upgrade row ends the system section.
        refreshUpgradeValueToMap(false);

        //-----set up map data
        mRemoteSectionListViewAdapter.setMapData(mAdapterDataMap);
    }

    /**
     * Builds the upgrade row with a new-version or no-new-version icon from the device's firmware
     * flag and the cached firmware version as right text, empty until the version reply arrives.
     */
    private void refreshUpgradeValueToMap(boolean isNotifyListView)
    {
        if (null == mSelGlobalDevice)
        {
            Log.e(TAG, "(refreshUpgradeValueToMap) --- mSelGlobalDevice is null");
            return;
        }

        DeviceRemoteManager deviceRemoteManager = mSelGlobalDevice.getDeviceRemoteManager();
        if (mIsSupportUpgrade)
        {
            int upgradeIcon = mSelGlobalDevice.isHasNewFirmware() ? R.drawable.upgrade_has_new_version_label : R.drawable.upgrade_no_new_version_label;
            mAdapterDataMap.put( UPDATE_ITEM_KEY,
                                    new RemoteHasSubItemData(upgradeIcon,
                                                                Utility.getResString(R.string.remote_config_page_system_section_upgrade_item_label),
                                                                null,
                                                                deviceRemoteManager.getSystemInfo() == null ? "" : "" + deviceRemoteManager.getSystemInfo().getFwVer(),
                                                                mUpgradeOnClickListener));
        }
        if (isNotifyListView)
        {
            postNotifyAdapterDataChange();
        }
    }

    /**
     * Builds the SD card or HDD row, labelled and iconed by device type. A failed query shows no
     * storage detected with no listener; otherwise the cached list decides: none cached gives
     * empty text, an empty list gives no storage detected, any unformatted disk gives not
     * formatted, and otherwise the free space is summed.
     */
    private void refreshHDDValueInMap(boolean isNotifyListView)
    {
        if (null == mSelGlobalChannel)
        {
            Log.e(TAG, "(refreshEncodeSoundButton) ---mSelGlobalChannel is null");
            return;
        }

        if (mIsSupportHDD)
        {
            // Unboxing requires the storage key to have a state, which getRemoteData provides when
            // storage is supported.
            int cmdMode = (int) mGettingCmdStates.get(HDD_ITEM_KEY);
            String hddString = "";
            int hddResID = 0;
            if (mSelGlobalDevice.getIsIPCDevice())
            {
                hddString = Utility.getResString(R.string.remote_config_page_storage_section_sdcard_item_label);
                hddResID = R.drawable.remote_item_sd_card;
            }
            else
            {
                hddString = Utility.getResString(R.string.remote_config_page_storage_section_hdd_item_label);
                hddResID = R.drawable.remote_item_hdd;
            }
            if (CMD_FAIL_MODE == cmdMode)
            {
                mAdapterDataMap.put(HDD_ITEM_KEY, new RemoteHasSubItemData( hddResID,
                                                                                hddString,
                                                                                null,
                                                                                Utility.getResString(R.string.remote_config_page_storage_section_sdcard_item_right_label_no_storage_detected),
                                                                                null));
            }
            else
            {
                String rightText = "";
                ArrayList<HDDInfo> hddInfoArrayList = mSelGlobalDevice.getDeviceRemoteManager().getHDDList();
                if (null != hddInfoArrayList)
                {
                    if (hddInfoArrayList.size() <= 0)
                    {
                        rightText = mActivity.getResources().getString(R.string.remote_config_page_storage_section_sdcard_item_right_label_no_storage_detected);
                    }
                    else
                    {
                        float freeSize = 0.0f;
                        boolean isAnyNeedFormat = false;
                        for (int i = 0; i < hddInfoArrayList.size(); i++)
                        {
                            // Free space is summed over all disks as a float; disks of 12.5 and
                            // 3.0 free give 15.5, shown as "15.5G" through the string resource's
                            // format.
                            freeSize += hddInfoArrayList.get(i).getHDDFreeSpace();
                            if (!hddInfoArrayList.get(i).getHDDFormat())
                            {
                                isAnyNeedFormat = true;
                            }
                        }

                        // One unformatted disk is enough to show the not-formatted text instead of
                        // any free space.
                        if (isAnyNeedFormat)
                        {
                            rightText = Utility.getResString(R.string.remote_config_page_storage_section_sdcard_item_right_label_not_formated);
                        }
                        else
                        {
                            String freeSpace = freeSize + "G";
                            String halfString = mActivity.getResources().getString(R.string.remote_config_page_storage_section_sdcard_item_right_label);
                            rightText = String.format(halfString, freeSpace);
                        }
                    }
                }
                mAdapterDataMap.put(HDD_ITEM_KEY,
                                    new RemoteHasSubItemData(   hddResID,
                                                                hddString,
                                                                null,
                                                                rightText,
                                                                mSDCardOnClickListener));
            }
            if (isNotifyListView)
            {
                postNotifyAdapterDataChange();
            }
        }
    }

    /**
     * Builds the video standard row: a failed query gives empty text and no listener; otherwise
     * NTSC maps to the NTSC label, any other value to PAL, and a missing cached config gives empty
     * text.
     */
    private void refreshVideoStandardValueInMap(boolean isNotifyListView)
    {
        if (null == mSelGlobalDevice)
        {
            Log.e(TAG, "(refreshEncodeSoundButton) ---mSelGlobalDevice is null");
            return;
        }

        if (mIsGetVideoStandard)
        {
            int cmdMode = (int) mGettingCmdStates.get(VIDEO_STANDARD_KEY);
            if (CMD_FAIL_MODE == cmdMode)
            {
                mAdapterDataMap.put(VIDEO_STANDARD_KEY, new RemoteHasSubItemData(R.drawable.video_standard_label, Utility.getResString(R.string.remote_config_page_system_section_video_standard_item_label), null, "", null));
            }
            else
            {
                BCSYSGeneral bCSYSGeneral = mSelGlobalDevice.getDeviceRemoteManager().getSysGeneral();
                String videoStandardString = "";
                if (null == bCSYSGeneral)
                {
                    Log.e(TAG, "(successCallback) ---bCSYSGeneral is null");
                }
                else if (bCSYSGeneral.mVideStandard == BCSYSGeneral.BC_TVSYSTEM_E.E_BC_TS_NTSC)
                {
                    videoStandardString = Utility.getResString(R.string.video_standard_page_ntsc_label);
                }
                else
                {
                    videoStandardString = Utility.getResString(R.string.video_standard_page_pal_label);
                }
                mAdapterDataMap.put(VIDEO_STANDARD_KEY, new RemoteHasSubItemData(R.drawable.video_standard_label, Utility.getResString(R.string.remote_config_page_system_section_video_standard_item_label), null, videoStandardString, mVideoStandardOnClickListener));
            }
            if (isNotifyListView)
            {
                postNotifyAdapterDataChange();
            }
        }
    }

    /**
     * Builds the sound row in one of two forms. Without the sound switch, a sub-page row is added
     * only if some channel supports audio, and otherwise no row at all; with the switch, a failed
     * query shows access-failed text, and any other state shows the switch from the cached encode
     * config.
     */
    private void refreshEncodeSoundValueInMap(boolean isNotifyListView)
    {
        if (null == mSelGlobalChannel)
        {
            Log.e(TAG, "(refreshEncodeSoundButton) ---mSelGlobalChannel is null");
            return;
        }

        if (!mIsGetSoundButton)
        {
            // Stops at the first channel that reports audio support; null channels are skipped.
            boolean isAnyChannelSupportAudio = false;
            int channelCount = mSelGlobalDevice.getChannelCount();
            for (int i = 0; i < channelCount; i++)
            {
                Channel channel = mSelGlobalDevice.getChannelAtIndex(i);
                if (channel != null && channel.getDBChannelInfo().getIsSupportAudio())
                {
                    isAnyChannelSupportAudio = true;
                    break;
                }
            }
            if (isAnyChannelSupportAudio)
            {
                mAdapterDataMap.put(SOUND_TOGGLE_ITEM_KEY,
                                    new RemoteHasSubItemData(R.drawable.sound_label,
                                                                Utility.getResString(R.string.remote_config_page_video_section_sound_label),
                                                                Utility.getResString(R.string.remote_config_page_video_section_sound_description),
                                                                null, mSoundHasSubOnClickListener));
            }
        }
        else
        {
            if (CMD_FAIL_MODE == (int)mGettingCmdStates.get(SOUND_TOGGLE_ITEM_KEY))
            {
                mAdapterDataMap.put(SOUND_TOGGLE_ITEM_KEY,
                                        new RemoteCustomRightItemData(  R.drawable.sound_label,
                                                                        Utility.getResString(R.string.remote_config_page_video_section_sound_label),
                                                                        Utility.getResString(R.string.remote_config_page_video_section_sound_access_failed),
                                                                        0, null));
            }
            else
            {
                boolean isSupportExtendCfg = mSelGlobalChannel.getDBChannelInfo().getIsSupportExtenStreamCfg();
                // On when main or sub audio is on, or extends audio is on and the channel supports
                // the extended stream; with main and sub off and extends on but unsupported, the
                // switch shows off.
                boolean isSoundOpen =   null == mSelGlobalChannel.getChannelRemoteManager().getEncodeCurrentSel() ? false :
                        (    mSelGlobalChannel.getChannelRemoteManager().getEncodeCurrentSel().getMainEncodeSel().getEncodeCFG().getAudio()
                                || mSelGlobalChannel.getChannelRemoteManager().getEncodeCurrentSel().getSubEncodeSel().getEncodeCFG().getAudio()
                                || (isSupportExtendCfg && mSelGlobalChannel.getChannelRemoteManager().getEncodeCurrentSel().getExtendsEncodeSel().getEncodeCFG().getAudio()));
                mAdapterDataMap.put(SOUND_TOGGLE_ITEM_KEY,
                                        new RemoteToggleItemData(   R.drawable.sound_label,
                                                                    Utility.getResString(R.string.remote_config_page_video_section_sound_label),
                                                                    Utility.getResString(R.string.remote_config_page_video_section_sound_description),
                                                                    isSoundOpen, mSoundToggleOnClickListener));
            }
        }

        if (isNotifyListView)
        {
            postNotifyAdapterDataChange();
        }
    }

    /**
     * Builds the motion switch row when the switch is offered: access-failed text on a failed
     * query, otherwise a switch from the cached detector, off when none is cached.
     */
    private void refreshMdToggleValueInMap(boolean isNotifyListView)
    {
        if (null == mSelGlobalChannel)
        {
            Log.e(TAG, "(refreshEncodeSoundButton) ---mSelGlobalChannel is null");
            return;
        }

        if (mIsShowMDToggle)
        {
            int cmdMode = mGettingCmdStates.get(MOTION_DETECT_ITEM_KEY);
            final MDetector detector = mSelGlobalChannel.getChannelRemoteManager().getMDDetector();

            if (CMD_FAIL_MODE == cmdMode)
            {
                mAdapterDataMap.put(MOTION_DETECT_ITEM_KEY, new RemoteCustomRightItemData( R.drawable.remote_md_icon,
                                                                                            Utility.getResString(R.string.remote_config_page_alarm_section_md_item_label),
                                                                                            Utility.getResString(R.string.remote_config_page_alarm_section_md_item_access_failed),
                                                                                            0, null));
            }
            else
            {
                final boolean isOpen = null == detector ? false : detector.getIsEnable();
                mAdapterDataMap.put(MOTION_DETECT_ITEM_KEY, new RemoteToggleItemData(   R.drawable.remote_md_icon,
                                                                                        Utility.getResString(R.string.remote_config_page_alarm_section_md_item_label),
                                                                                        null, isOpen, mMDToggleOnClickListener));
            }

            if (isNotifyListView)
            {
                postNotifyAdapterDataChange();
            }
        }
    }

    /**
     * Builds the RF switch row from the query state and the device-level RF detector, off when
     * none is cached; a failed query gives access-failed text and no listener.
     */
    private void refreshRfToggleValueInMap(boolean isNotifyListView)
    {
        if (null == mSelGlobalChannel)
        {
            Log.e(TAG, "(refreshEncodeSoundButton) ---mSelGlobalChannel is null");
            return;
        }

        if (mIsGetRF)
        {
            int cmdMode = mGettingCmdStates.get(RF_ALARM_TOGGLE_ITEM_KEY);

            if (CMD_FAIL_MODE == cmdMode)
            {
                mAdapterDataMap.put(RF_ALARM_TOGGLE_ITEM_KEY, new RemoteCustomRightItemData(   R.drawable.rf_item,
                                                                                                Utility.getResString(R.string.remote_config_page_alarm_section_rf_item_label),
                                                                                                Utility.getResString(R.string.remote_config_page_alarm_section_rf_item_access_failed),
                                                                                                0, null));
            }
            else
            {
                final RFDetector detector = mSelGlobalDevice.getRFDetector();
                final boolean isOpen = null == detector ? false : detector.getIsEnable();
                mAdapterDataMap.put(RF_ALARM_TOGGLE_ITEM_KEY, new RemoteToggleItemData(R.drawable.rf_item,
                                                                                        Utility.getResString(R.string.remote_config_page_alarm_section_rf_item_label),
                                                                                        null, isOpen, mRFToggleOnClickListener));

            }

            if (isNotifyListView)
            {
                postNotifyAdapterDataChange();
            }
        }
    }

    /**
     * Builds the battery row; the right image combines two device flags, low battery and
     * too-many-alarms, into one of four images, for example low battery without the alarm flag
     * gives the plain low-power image.
     */
    private void refreshBatteryValueInMap(boolean isNotifyListView)
    {
        if (null == mSelGlobalDevice)
        {
            Log.e(TAG, "(refreshEncodeSoundButton) ---mSelGlobalDevice is null");
            return;
        }

        if (mIsGetBattery)
        {
            boolean isLowPower = mSelGlobalDevice.isLowBattery();
            boolean isShowTooMuchAlarm = mSelGlobalDevice.isShowTooMuchAlarm();
            int batteryImg;
            if (isLowPower)
            {
                if (isShowTooMuchAlarm)
                {
                    batteryImg = R.drawable.low_power_and_alarm_state;
                }
                else
                {
                    batteryImg = R.drawable.low_power;
                }
            }
            else
            {
                if (isShowTooMuchAlarm)
                {
                    batteryImg = R.drawable.full_power_alarm_state;
                }
                else
                {
                    batteryImg = R.drawable.full_power;
                }
            }

            mAdapterDataMap.put(BATTERY_ITEM_KEY, new RemoteCustomRightHasSubItemData(  R.drawable.battery_label,
                                                                                            Utility.getResString(R.string.remote_config_page_system_section_battery_item_label),
                                                                                            null, batteryImg, mBatteryGoSubOnClickListener));

            if (isNotifyListView)
            {
                postNotifyAdapterDataChange();
            }
        }
    }

    /**
     * Builds the LED row: access-failed text on a failed query; on IPC devices a switch that is on
     * for the auto or open state, with an auto or off description; other devices get a row that
     * opens the LED page.
     */
    private void refreshLEDToggleValueInMap(boolean isNotifyListView)
    {
        if (null == mSelGlobalChannel)
        {
            Log.e(TAG, "(refreshEncodeSoundButton) ---mSelGlobalChannel is null");
            return;
        }

        if (mIsGetLed)
        {
            // Unboxing requires the LED key to have a state, which getRemoteData provides when LED
            // control is supported.
            int cmdMode = mGettingCmdStates.get(LED_ITEM_KEY);
            LedState ledState = mSelGlobalChannel.getChannelRemoteManager().getLedState();

            if (CMD_FAIL_MODE == cmdMode)
            {
                mAdapterDataMap.put(LED_ITEM_KEY, new RemoteCustomRightItemData(R.drawable.remote_led_icon,
                                                                                    Utility.getResString(R.string.remote_config_page_led_section_led_item_label),
                                                                                    Utility.getResString(R.string.remote_config_page_led_section_led_access_failed),
                                                                                    0, null));
            }
            else if (mSelGlobalDevice.getIsIPCDevice())
            {
                final boolean isOpen;
                if (null == ledState)
                {
                    isOpen = false;
                }
                else
                {
                    Log.d(TAG, "(refreshLEDToggleValueInMap) --- ledState.getState() = " + ledState.getState());
                    isOpen = (ledState.getState() == LedState.BC_LED_AUTO
                            || ledState.getState() == LedState.BC_LED_OPEN);
                }

                String centerBottomString;
                if (isOpen)
                {
                    centerBottomString = Utility.getResString(R.string.remote_config_page_led_section_led_item_auto_description);
                }
                else
                {
                    centerBottomString = Utility.getResString(R.string.remote_config_page_led_section_led_item_off_description);
                }

                mAdapterDataMap.put(LED_ITEM_KEY, new RemoteToggleItemData( R.drawable.remote_led_icon,
                                                                                Utility.getResString(R.string.remote_config_page_led_section_led_item_label),
                                                                                centerBottomString, isOpen, mLedToggleOnClickListener));

            }
            else
            {
                mAdapterDataMap.put(LED_ITEM_KEY, new RemoteHasSubItemData(R.drawable.remote_led_icon,
                                                                            Utility.getResString(R.string.remote_config_page_led_section_led_item_label),
                                                                            null, null, mLedGoSubOnClickListener));
            }

            if (isNotifyListView)
            {
                postNotifyAdapterDataChange();
            }
        }
    }

    /**
     * When the page becomes visible again, the battery row is refreshed with a notify and any
     * video standard chosen on the sub-page is sent; returning false leaves the outcome to the
     * caller.
     */
    @Override
    protected boolean onFragmentHiddenChanged(boolean isHidden)
    {
        if (!isHidden)
        {
            refreshBatteryValueInMap(true);
            checkVideoStandardChange();
        }
        return false;
    }

    @Override
    protected int getContainerLayoutRes()
    {
        return R.layout.remote_main_page_layout;
    }

    /**
     * Sets up the view: resets the sent-once flags, computes capabilities, creates both
     * synchronized maps, registers as observer of the device and connects the adapter to the map.
     */
    @Override
    protected void findContainerChildViews()
    {
        mIsUpgradeCmdAlreadySentBefore = false;
        mIsBatteryCmdAlreadySentBefore = false;
        getSupportItemsByAbility();
        mAdapterDataMap = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
        // Registered here and removed in removeUIHandlerCallbackOnDestroy; update reacts to the
        // device's callback-info change.
        mSelGlobalDevice.addObserver(this);

        mListView = (ListView) mActivity.findViewById(R.id.remote_main_list);
        mRemoteSectionListViewAdapter = new RemoteSectionListViewAdapter(mActivity);
        mRemoteSectionListViewAdapter.setMapData(mAdapterDataMap);
        mListView.setAdapter(mRemoteSectionListViewAdapter);

        // The right navigation button has no use on this page, matching the empty
        // onTitleRightButtonClick.
        mBCNavigationBar.getRightButton().setVisibility(View.GONE);
        mGettingCmdStates = Collections.synchronizedMap(new HashMap<String, Integer>());
    }

    /**
     * Back navigation simply returns to the previous page.
     */
    @Override
    protected void setListener()
    {
        super.setListener();

        // ---------- title and navigation
        mBCNavigationBar.getLeftButton().setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backToLastFragment();
            }
        });
    }

    @Override
    protected int getTitleTextRes()
    {
        return R.string.remote_config_page_title;
    }

    /**
     * Starts loading on page entry: without ability data it only shows loading; a user without
     * admin rights gets just the password row; an admin gets a full requery after the device is
     * opened.
     */
    @Override
    protected void callGetDataOnEnterPage()
    {
        if (null == mSelGlobalDevice)
        {
            Log.e(TAG, "(callGetDataOnEnterPage) --- mSelGlobalDevice is null");
            return;
        }

        // Nothing is sent here in that case; the update path later calls getRemoteData from
        // DeviceListDeviceUpdateRun.
        if (!mSelGlobalDevice.isHasAbilityData())
        {
            // ---------- ability not ready
            setLoadMode(LOADING_MODE);
        }
        else
        {
            // ---------- get data
            if (!mSelGlobalDevice.getDBDeviceInfo().getIsHasAdminPermission())
            {
                // ---------- no permission -> only the password item
                mAdapterDataMap.clear();
                // Non-admin users see only the account header and the password row, and the page
                // is shown as loaded with no queries sent.
                mAdapterDataMap.put(    ACCOUNT_SECURITY_SECTION_KEY,
                                        new RemoteHeaderItemData(Utility.getResString(R.string.remote_config_page_account_section_title)));
                mAdapterDataMap.put(    PASSWORD_ITEM_KEY,
                                        new RemoteHasSubItemData(R.drawable.password_item,
                                                                    Utility.getResString(R.string.remote_config_page_account_section_password_item_label),
                                                                    null, null, mPasswordOnClickListener));

                mRemoteSectionListViewAdapter.setMapData(mAdapterDataMap);
                postNotifyAdapterDataChange();
                setLoadMode(LOAD_SUCCESS_MODE);
            }
            else
            {
                // ---------- change to wait
                mGettingCmdStates.clear();
                setLoadMode(LOADING_MODE);

                mSelGlobalDevice.postRunnableInDeviceThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The base-class helper opens the device; when it fails this page sends
                        // nothing further.
                        boolean openDeviceRet = openDeviceAndRefreshUIBeforeGet(mSelGlobalDevice);

                        // ---------- get data only when the device is opened -----
                        if (openDeviceRet)
                        {
                            // getRemoteData runs first so every queried key has a state before
                            // refreshAdapterData's refresh methods unbox them.
                            getRemoteData();
                            refreshAdapterData();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void refreshDataAndItems()
    {
        // ---------- nothing need to refresh
    }

    @Override
    protected void onTitleRightButtonClick()
    {
        // ---------- nothing for it
    }

    /**
     * Tears down on destroy: releases the device's remote extension info, clears the cached remote
     * data of the device and its channels, stops observing, and removes the delegates for every
     * command this page registers.
     */
    @Override
    protected void removeUIHandlerCallbackOnDestroy()
    {
        if (mSelGlobalDevice != null)
        {
            Log.d(TAG, "(removeUIHandlerCallbackOnDestroy) --- ");
            mSelGlobalDevice.releaseDeviceRemoteExtensionInfoJni();
            mSelGlobalDevice.clearRemoteManagerOfDeviceAndChannels();
            mSelGlobalDevice.deleteObserver(this);
        }
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_COMPRESS);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_HDD_CFG);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_LED_STATE);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_LOCAL);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_MOTION);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_ONLINE_NEW_FIRMWARE);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_RF_CFG);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_VERSION);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_REBOOT);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_RESTORE);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_SET_COMPRESS);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_SET_LED_STATE);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_SET_MOTION);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_SET_RF_CFG);

        if (mIsGetBattery)
        {
            // The battery delegate was added without clearing, so it is removed by instance to
            // leave other holders of the same command alone.
            GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_BATTERY_INFO_GET_SUCCESS, mBatteryCallback);
        }

        if (mIsGetVideoStandard)
        {
            GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_SYS);
            GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_SET_SYS);
        }

        if (mIsGetEmailTask)
        {
            GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_EMAIL_TASK);
            GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_SET_EMAIL_TASK);
        }

        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_PUSH_TASK);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_SET_PUSH_TASK);

        if (mIsGetAlarmSoundTask)
        {
            GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_AUDIO_TASK);
            GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_SET_AUDIO_TASK);
        }
    }

    /**
     * Sends a changed video standard when the page is shown again: the edit device's standard is
     * compared with the selected device's cached one, and if they differ and the row exists, the
     * row shows the new value at once and the full general config is resent.
     */
    private void checkVideoStandardChange()
    {
        if (null == mSelGlobalDevice)
        {
            Log.e(TAG, "(setVideoStandard) --- mSelGlobalDevice is null");
            return;
        }

        if (!mIsGetVideoStandard)
        {
            return;
        }

        // The edit device is read from GlobalAppManager without a null check, so it must exist
        // while this page is visible.
        final BCSYSGeneral editBCSYSGeneral = GlobalAppManager.getInstance().getEditDevice().getDeviceRemoteManager().getSysGeneral();
        final BCSYSGeneral glBCSYSGeneral = mSelGlobalDevice.getDeviceRemoteManager().getSysGeneral();
        if (null == editBCSYSGeneral || null == glBCSYSGeneral)
        {
            Log.e(TAG, "(setVideoStandard) --- null == editBCSYSGeneral || null == glBCSYSGeneral");
            return;
        }

        Log.d(TAG, "(checkVideoStandardChange) --- editBCSYSGeneral.mVideStandard =" + editBCSYSGeneral.mVideStandard + ";  glBCSYSGeneral.mVideStandard =" + glBCSYSGeneral.mVideStandard);
        if (editBCSYSGeneral.mVideStandard == glBCSYSGeneral.mVideStandard)
        {
            // ---------- no need to send command
            return;
        }

        // Without a video standard row nothing is sent, even when the two standards differ.
        if (null != mAdapterDataMap.get(VIDEO_STANDARD_KEY))
        {
            // ---------- always refresh ui and show waiting
            RemoteHasSubItemData remoteHasSubItemData = (RemoteHasSubItemData) mAdapterDataMap.get(VIDEO_STANDARD_KEY);
            remoteHasSubItemData.setRightText(BCSYSGeneral.getVideoStandardString(editBCSYSGeneral.mVideStandard.getValue()));
            postNotifyAdapterDataChange();
        }
        else
        {
            return;
        }

        mDescriptionProgressBar.showWithContent(R.string.common_setting_info);
        mSelGlobalDevice.postRunnableInDeviceThread(new Runnable()
        {
            @Override
            public void run()
            {
                boolean isOpenRet = mSelGlobalDevice.openDevice();
                if (!isOpenRet)
                {
                    showFailAndHideProgress(R.string.common_login_failed_dialog_title);
                    refreshVideoStandardValueInMap(true);
                    return;
                }

                // ---------- first save to server
                int standard = editBCSYSGeneral.mVideStandard.getValue();
                int timezone = glBCSYSGeneral.mTimezone;
                int dateFormat = glBCSYSGeneral.mDateFormat.getValue();
                int timeFormat = glBCSYSGeneral.mTimeFormat.getValue();
                int iYear = glBCSYSGeneral.mYear;
                int iMonth = glBCSYSGeneral.mMonth;
                int iDay = glBCSYSGeneral.mDay;
                int iHour = glBCSYSGeneral.mHour;
                int iMin = glBCSYSGeneral.mMin;
                int iSecond = glBCSYSGeneral.mSecond;
                String deviceName = glBCSYSGeneral.mDeviceName;

                BC_CMD_E bcCmd = BC_CMD_E.E_BC_CMD_SET_SYS;
                int ret = mSelGlobalDevice.setGeneralConfigJni(standard, timezone, dateFormat, timeFormat, iYear, iMonth, iDay, iHour, iMin, iSecond, deviceName);
                if (ret != 0)
                {
                    // ---------- jni call fail -----
                    showFailAndHideProgress();

                    // ---------- jni call fail -> change update -----
                    refreshVideoStandardValueInMap(true);
                    return;
                }

                // ---------- jni call success -----
                GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                {
                    @Override
                    public void successCallback(Object extraData, int cmd)
                    {
                        // ---------- set success -----
                        mDescriptionProgressBar.hideAfterMinimumTime();

                        // ---------- set success -> refresh cache -----
                        glBCSYSGeneral.mVideStandard = editBCSYSGeneral.mVideStandard;

                        if (mSelGlobalDevice != null)
                        {
                            // After a successful change the device is closed and the page is left.
                            mSelGlobalDevice.closeDeviceInDeviceHandler();
                        }

                        backToLastFragment();
                    }

                    @Override
                    public void failCallback(Object extraData, int cmd)
                    {
                        // ---------- set fail -----
                        showFailAndHideProgress();

                        // ---------- set success but cmd fail -> change update -----
                        refreshVideoStandardValueInMap(true);
                    }

                    @Override
                    public void timeoutCallback(Object extraData, int cmd)
                    {
                        // ---------- set time out -----
                        showFailAndHideProgress();

                        // ---------- set time out -> change update -----
                        refreshVideoStandardValueInMap(true);
                    }
                });
            }
        });
    }

    /**
     * Opens a sub-page with the flag KEY_IS_WANT_TO_GET_INFO set to true in its arguments; a null
     * fragment only logs.
     */
    public void gotoConfigFragmentWithInfo(BCFragment fragment, String fragmentTag)
    {
        if (fragment == null)
        {
            Log.e(TAG, "(gotoItemFragment) --- is null");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_WANT_TO_GET_INFO", true);
        fragment.setArguments(bundle);
        goToSubFragment(fragment, fragmentTag);
    }

    // ---------- sub pages
    public void gotoDeviceListFragment()
    {
        // Going to the device list is just a step back.
        backToLastFragment();
    }

    /**
     * Sub-pages opened through this helper each get the info-request flag and are tagged with
     * their class name.
     */
    public void gotoEncodeFragment()
    {
        EncodeFragment fragment = new EncodeFragment();
        gotoConfigFragmentWithInfo(fragment, fragment.getClass().getName());
    }

    public void gotoMDFragment()
    {
        MotionFragment fragment = new MotionFragment();
        gotoConfigFragmentWithInfo(fragment, fragment.getClass().getName());
    }

    public void gotoSystemFragment()
    {
        SystemFragment fragment = new SystemFragment();
        gotoConfigFragmentWithInfo(fragment, fragment.getClass().getName());
    }

    public void gotoWifiFragment()
    {
        WifiFragment fragment = new WifiFragment();
        gotoConfigFragmentWithInfo(fragment, fragment.getClass().getName());
    }

    // ---------- password
    public void gotoPasswordFragment()
    {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        gotoConfigFragmentWithInfo(fragment, fragment.getClass().getName());
    }

    public void gotoRemoteBatteryFragment()
    {
        BatteryAnalysisFragment fragment = new BatteryAnalysisFragment();
        gotoConfigFragmentWithInfo(fragment, fragment.getClass().getName());
    }

    public void goToNetworkFragment()
    {
        NetworkFragment networkStateFragment = new NetworkFragment();
        gotoConfigFragmentWithInfo(networkStateFragment, networkStateFragment.getClass().getName());
    }

    public void goToRFragment()
    {
        RFFragment rFragment = new RFFragment();
        gotoConfigFragmentWithInfo(rFragment, RFFragment.class.getName());
    }

    public void goToUpgradeFragment()
    {
        UpgradeFragment fragment = new UpgradeFragment();
        gotoConfigFragmentWithInfo(fragment, UpgradeFragment.class.getName());
    }

    public void goToGeneralConfigFragment()
    {
        DateAndTimeFragment remoteDateAndTimeFragment = new DateAndTimeFragment();
        gotoConfigFragmentWithInfo(remoteDateAndTimeFragment, DateAndTimeFragment.class.getName());
    }

    public void gotoEmailFragment()
    {
        EmailFragment fragment = new EmailFragment();
        gotoConfigFragmentWithInfo(fragment, fragment.getClass().getName());
    }

    public void gotoHDDFragment()
    {
        HDDFragment fragment = new HDDFragment();
        gotoConfigFragmentWithInfo(fragment, fragment.getClass().getName());
    }

    public void gotoRecordFragment()
    {
        RecordPageFragment fragment = new RecordPageFragment();
        gotoConfigFragmentWithInfo(fragment, fragment.getClass().getName());
    }

    /**
     * Asks for reboot confirmation: looks up the edit device and its global counterpart by id,
     * refuses with a toast without admin rights, and on OK calls rebootDevice; cancel does
     * nothing.
     */
    public void showRebootDialog()
    {
        Device editDevice = GlobalAppManager.getInstance().getEditDevice();
        if (editDevice == null)
        {
            Log.e(TAG, "(showRestoreDialog) --- editDevice is null");
            return;
        }

        Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(editDevice.getDeviceId());
        if (glDevice == null)
        {
            Log.e(TAG, "(showRestoreDialog) --- glDevice is null");
            return;
        }

        if (!glDevice.getIsHasAdminPermissionFromSDK())
        {
            Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mActivity);
        alertBuilder.setTitle(R.string.remote_config_reboot_dialog_title);
        alertBuilder.setMessage(R.string.remote_config_reboot_dialog_message);
        alertBuilder.setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                rebootDevice(BC_CMD_E.E_BC_CMD_REBOOT);
            }
        });
        alertBuilder.setNegativeButton(R.string.common_dialog_cancel_button, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * Same confirmation flow as the reboot dialog, ending in restoreDevice.
     */
    public void showRestoreDialog()
    {
        Device editDevice = GlobalAppManager.getInstance().getEditDevice();
        if (editDevice == null)
        {
            Log.e(TAG, "(showRestoreDialog) --- editDevice is null");
            return;
        }

        Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(editDevice.getDeviceId());
        if (glDevice == null)
        {
            Log.e(TAG, "(showRestoreDialog) --- glDevice is null");
            return;
        }

        if (!glDevice.getIsHasAdminPermissionFromSDK())
        {
            Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mActivity);
        alertBuilder.setTitle(R.string.remote_config_restore_dialog_title);
        alertBuilder.setMessage(R.string.remote_config_restore_dialog_message);
        alertBuilder.setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                restoreDevice(BC_CMD_E.E_BC_CMD_RESTORE);
            }
        });
        alertBuilder.setNegativeButton(R.string.common_dialog_cancel_button, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * Observer callback from the device; expects a Bundle whose change key names the kind of
     * change, and reacts only to the callback-info value by posting the refresh runnable to the UI
     * handler. Any exception, such as a non-Bundle argument, is caught and printed.
     */
    @Override
    public void update(Observable o, Object arg)
    {
        try
        {
            if (arg == null || o == null)
            {
                Log.e(TAG, "(update) --- data or observable is null");
                return;
            }

            if (o instanceof Device)
            {
                Bundle bundle = (Bundle) arg;

                String dateName = bundle.getString("DEVICE_DATA_CHANGE_KEY");
                if (dateName == null)
                {
                    Log.e(TAG, "(update) --- dateName is null");
                    return;
                }

                if ("DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO".equals(dateName))
                {
                    mUIHandler.post(new DeviceListDeviceUpdateRun(bundle));
                    return;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reboots the device: checks admin rights again, shows the command's wait text, then on the
     * device handler opens the device if the command needs login and sends the reboot. Every
     * outcome hides the progress and returns to the previous page.
     */
    private void rebootDevice(final BC_CMD_E bcCmd)
    {
        if (null == mSelGlobalDevice)
        {
            Log.e(TAG, "(initChannelViews) --- null == mSelGlobalDevice");
            return;
        }

        if (!mSelGlobalDevice.getIsHasAdminPermissionFromSDK())
        {
            Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
            return;
        }

        mDescriptionProgressBar.showWithContent(bcCmd.getWaitString());
        mSelGlobalDevice.getDeviceHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // The device state is checked again after openDevice, so a failed login shows the
                // login-failed toast and sends nothing.
                if (bcCmd.isNeedLogin())
                {
                    if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED != mSelGlobalDevice.getDeviceState())
                    {
                        mSelGlobalDevice.openDevice();
                    }

                    if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED != mSelGlobalDevice.getDeviceState())
                    {
                        mUIHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mDescriptionProgressBar.hideImmediately();
                                Toast.makeText(mActivity, BC_CMD_E.E_BC_CMD_LOGIN.getFailedString(), Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                }

                int ret = mSelGlobalDevice.remoteRebootDeviceJni();
                if (ret != 0)
                {
                    mUIHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mDescriptionProgressBar.hideImmediately();
                            backToLastFragment();
                        }
                    });
                }
                else
                {
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            mDescriptionProgressBar.hideImmediately();

                            if (mSelGlobalDevice != null)
                            {
                                // On success the device is closed before leaving the page.
                                mSelGlobalDevice.closeDeviceInDeviceHandler();
                            }

                            backToLastFragment();
                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            mDescriptionProgressBar.hideImmediately();
                            backToLastFragment();
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            mDescriptionProgressBar.hideImmediately();
                            backToLastFragment();
                        }
                    });
                }
            }
        });
    }

    /**
     * Restores the device with the same login and admin checks as the reboot. A rejected call, a
     * failure reply or a timeout each return to the previous page, but a timeout takes the success
     * path.
     */
    private void restoreDevice(final BC_CMD_E bcCmd)
    {
        if (null == mSelGlobalDevice)
        {
            Log.e(TAG, "(initChannelViews) --- null == mSelGlobalDevice");
            return;
        }

        if (!mSelGlobalDevice.getIsHasAdminPermissionFromSDK())
        {
            Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
            return;
        }

        mDescriptionProgressBar.showWithContent(bcCmd.getWaitString());
        mSelGlobalDevice.getDeviceHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (bcCmd.isNeedLogin())
                {
                    if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED != mSelGlobalDevice.getDeviceState())
                    {
                        mSelGlobalDevice.openDevice();
                    }

                    if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED != mSelGlobalDevice.getDeviceState())
                    {
                        mUIHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mDescriptionProgressBar.hideImmediately();
                                Toast.makeText(mActivity, BC_CMD_E.E_BC_CMD_LOGIN.getFailedString(), Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                }

                int ret = mSelGlobalDevice.remoteRestoreDeviceJni();
                if (ret != 0)
                {
                    mUIHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mDescriptionProgressBar.hideAfterMinimumTime();
                            backToLastFragment();
                        }
                    });
                }
                else
                {
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate()
                    {
                        @Override
                        public void successCallback(Object extraData, int cmd)
                        {
                            // ---------- after a delay, log out and switch to the factory default account -----
                            if (mSelGlobalDevice != null)
                            {
                                // The work is delayed by 4000 ms on the UI handler, then the
                                // device is closed and the stored credentials replaced on the
                                // device thread, and finally the device is saved to the database
                                // and SDK on the UI thread before leaving the page.
                                mUIHandler.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        mSelGlobalDevice.postRunnableInDeviceThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                mSelGlobalDevice.closeDevice();
                                                mSelGlobalDevice.setUserName("admin");
                                                mSelGlobalDevice.setPassword("12345");

                                                mUIHandler.post(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        GlobalAppManager.getInstance().modifyDeviceInDBAndSDK(mSelGlobalDevice);
                                                        mDescriptionProgressBar.hideImmediately();
                                                        backToLastFragment();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }, 4000);
                            }

                        }

                        @Override
                        public void failCallback(Object extraData, int cmd)
                        {
                            mDescriptionProgressBar.hideImmediately();
                            backToLastFragment();
                        }

                        @Override
                        public void timeoutCallback(Object extraData, int cmd)
                        {
                            // A timeout is handled as a success, so the delayed close and
                            // credential reset still run.
                            successCallback(extraData, cmd);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on the UI thread after a device callback-info change and reloads the page for the
     * current rights.
     */
    private class DeviceListDeviceUpdateRun implements Runnable
    {
        /**
         * The bundle is accepted but not used.
         */
        public DeviceListDeviceUpdateRun(Bundle bundle)
        {

        }

        @Override
        public void run()
        {
            Log.d(TAG, "(run) --- DeviceListDeviceUpdateRun");
            if (null == mSelGlobalDevice)
            {
                Log.e(TAG, "(run) --- mSelGlobalDevice is null");
                return;
            }

            // ---------- always refresh edit cache
            GlobalAppManager.getInstance().setEditDevice((Device) mSelGlobalDevice.clone());
            mEditDevice = GlobalAppManager.getInstance().getEditDevice();

            // Without admin rights the page drops to the account rows only, as on entry.
            if (!mSelGlobalDevice.getDBDeviceInfo().getIsHasAdminPermission())
            {
                mAdapterDataMap.clear();
                mAdapterDataMap.put(    ACCOUNT_SECURITY_SECTION_KEY,
                                        new RemoteHeaderItemData(Utility.getResString(R.string.remote_config_page_account_section_title)));
                mAdapterDataMap.put(    PASSWORD_ITEM_KEY,
                                        new RemoteHasSubItemData(R.drawable.password_item,
                                                                    Utility.getResString(R.string.remote_config_page_account_section_password_item_label),
                                                                    null, null, mPasswordOnClickListener));

                mRemoteSectionListViewAdapter.setMapData(mAdapterDataMap);
                postNotifyAdapterDataChange();
                setLoadMode(LOAD_SUCCESS_MODE);
            }
            else
            {
                // Capabilities are recomputed, then getRemoteData sends only queries for items
                // without a state, since the state map is not cleared here, and the map is
                // rebuilt.
                getSupportItemsByAbility();
                getRemoteData();
                refreshAdapterData();
            }
        }
    }
}
