/*
 * Lets the user browse and play back recordings stored on a device channel. It finds one day's
 * record files, shows them on a time seek bar filtered by file type, and opens, seeks, closes,
 * records and captures the playback stream. Device work is posted to each Device's handler.
 * Results come back as Observer updates from Channel and Device, or through delegates on the app
 * UI handler, and view changes are posted to mUIHandler. mPlaybackStatus, mIsCanOpen and the seek
 * bar's current time are the shared state. findViews must run before setListener and before any
 * show, hide or rotation handling.
 */
package com.android.bc.playback;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.BaseActivity;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.bcsurface.YUVFrameData;
import com.android.bc.component.BCAudioPlayer;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BaseFrameLayout;
import com.android.bc.component.BitRateBar;
import com.android.bc.component.PlayBackSeekBar;
import com.android.bc.component.PlaybackFrameLayout;
import com.android.bc.devicemanager.BCAudioData;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRecordFileDayInfo;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.RemoteFileInfo;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.global.NetworkChangeReceiver;
import com.android.bc.player.PlayerFragment;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;
import com.android.bc.sdkdata.device.BC_NET_TYPE;
import com.android.bc.util.Utility;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Serves as delegate for the frame layout's touches, the toolbar's buttons, the seek bar's drag
 * and zoom events, the calendar dialog and network changes, and as Observer of the current Channel
 * and its Device. These callbacks forward to shared actions such as openPlaybackAction,
 * closePlaybackAction and playbackFilesSearch.
 */
public class PlayerPlaybackFragment extends BCFragment
    implements Observer, BaseFrameLayout.IPlayerFrameTouchDelegate, PlayBackToolbar.IPlaybackToolBarDelegate,
               PlayBackSeekBar.IPBSeekBarInterface, PlaybackCalendarFragment.PlaybackCalendarDelegate,
               NetworkChangeReceiver.NetworkObserver {

    public static final String INIT_CURRENT_TIME_KEY = "INIT_CURRENT_TIME_KEY";

    public static String TAG = "PlayerPlaybackFragment";

    /**
     * Milliseconds allowed without an accepted frame before FrameWaitRunnable closes the playback;
     * 20000 is 20 seconds. setPlayebackStatus arms it on WAITING_STREAM, and FrameChangeRunnable
     * re-arms it for every frame it accepts.
     */
    public static final int FRAME_WAIT_TIME = 20000;
    /**
     * Delay in milliseconds after a drag ends before SeekWaitRunnable sets mIsWantToGetData back
     * to true. Until then FrameChangeRunnable ignores frames, so frames still arriving from the
     * old position do not pull the seek bar back while the playback reopens.
     */
    public static final int SEEK_WAIT_INTERVAL = 1000;

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour. It is the period after which RemindRefreshRunnable
     * shows the refresh reminder, counted again from each file search.
     */
    public static final int REFRESH_REMINDER_INTERVAL = 60 * 60 * 1000;

    public static final String SHOW_STATUS_UI_KEY = "SHOW_STATUS_UI_KEY";
    public static final String START_CHANNEL_KEY = "START_CHANNEL_KEY";

    public static final int PLAYER_PAGE_INDICATOR_HEIGHT = 25;

    /**
     * Milliseconds the landscape back button, toolbar and seek bar stay up. showLandscapeBars
     * restarts the countdown on every call, so a tap at 3000 ms moves the hide from 5000 ms to
     * 8000 ms.
     */
    public static final int LANDSCAPE_BARS_SHOWTIME = 5000;

    /**
     * These strings are matched with equals against RemoteFileInfo.getFileType() and handed to the
     * seek bar as the type filter. They must match the type text each file reports exactly, case
     * included.
     */
    public static final String REMOTE_ALL_FILE_TYPE = "All";
    public static final String REMOTE_ALARM_FILE_TYPE = "Alarm";
    public static final String REMOTE_MANUAL_FILE_TYPE = "Manual";
    public static final String REMOTE_SCHEDULE_FILE_TYPE = "SChedule";

    private MainActivity mActivity;

    /**
     * Created anew by each file search and posted on mUIHandler; the reference is kept so
     * cancelReminderRunnable can remove it.
     */
    private RemindRefreshRunnable mRemindRefreshRunnable;
    /**
     * One instance posted on mUIHandler with FRAME_WAIT_TIME, so removeCallbacks can cancel the
     * pending watchdog before it is re-armed.
     */
    private FrameWaitRunnable mFrameWaitRunnable;
    private SeekWaitRunnable mSeekRunnable;
    /**
     * Posted on the current device's handler, not on mUIHandler, by FrameChangeRunnable. A single
     * instance lets a later frame replace a pending switch with a new delay.
     */
    private GotoNextFileRunnable mGotoNextFileRunnable;
    /**
     * mSeekHandle only runs SeekWaitRunnable, and mShowLandscapeBarsHandler only runs the
     * auto-hide. Both are bound to the Looper of the thread that ran findViews.
     */
    private Handler mSeekHandle;
    private Handler mShowLandscapeBarsHandler;
    /**
     * Copy of the time passed to seekStart. seekStop compares against it without a null check, so
     * a seekStart must come before every seekStop.
     */
    private Calendar mSeekStartCalendar;
    /**
     * While false, FrameChangeRunnable drops frames entirely: no seek bar move, no watchdog re-arm
     * and no drawing. seekStart clears it; SeekWaitRunnable, scaleStart and scaleEnd set it again.
     */
    private boolean mIsWantToGetData;

    // xml views
    private BitRateBar mPlaybackBitrateBar;
    private PlayBackPlayer mPlaybackPlayer;
    /**
     * Points either at the portrait seek bar or at the bar inside mPlaybackLandScapeSeekBar.
     * refreshBarsOnOrientationChange swaps it, and all other code works on whichever one is
     * current.
     */
    private PlayBackSeekBar mPlaybackSeekBar;
    private PlayBackToolbar mPlaybackToolBar;

    private LinearLayout mStreamSelCheckLayout;
    private Button mFluentButton;
    private Button mClearButton;

    private RelativeLayout mPlaybackToolBarLayout;

    private LinearLayout mLandscapeToolBar;
    private PlaybackLandScapeSeekBar mPlaybackLandScapeSeekBar;
    private ImageButton mLandscapePlayButton;
    private ImageButton mLandscapeRecordButton;
    private ImageButton mLandscapeCaptureButton;
    private ImageButton mLandscapeSoundButton;

    private LinearLayout mManualFileTypeLayout;
    private LinearLayout mNormalFileTypeLayout;
    private LinearLayout mAlarmFileTypeLayout;
    private ImageView mManualFileTypeButton;
    private ImageView mNormalFileTypeButton;
    private ImageView mAlarmFileTypeButton;
    private RelativeLayout mChooseTypeLayout;

    private RelativeLayout mCurrentTimeLayout;
    private TextView mCurrentTimeText;

    private ImageView mFullScreenButton;
    private ImageView mLandscapeBackButton;

    private ImageButton mRefreshFileButton;
    private TextView mRemindRefreshText;
    private RelativeLayout mRefreshFileLayout;

    /**
     * Plays pushed audio frames between startPlay and stopPlay, which only setIsSoundOpen calls.
     */
    private BCAudioPlayer mBCAudioPlayer;

    /**
     * Found by tag in findViews. Its player mode decides whether hiding this fragment also locks
     * portrait and releases the wake lock.
     */
    private PlayerFragment mPlayerFragment;

    // xml view variables
    private TextView mNetworkErrorTip;

    // variables
    private boolean mIsSoundOpen;
    /**
     * UI-side copy of the channel's playback status, written by refreshPlaybackView and
     * setPlayebackStatus. It can lag the channel's own status until a posted StatusChangeRunnable
     * runs.
     */
    private int mPlaybackStatus;
    private boolean mIsRecording;
    private boolean mIsHasSubStream;
    /**
     * true selects the fluent (sub) stream. It is stored as stream type 1 in PlaybackSelInfo and
     * passed to openPlayback by startPlayback.
     */
    private boolean mIsUseSubStream;
    private Channel mChannel;
    /**
     * Each of the three delegates is registered on the app UI handler's map once: the device-state
     * one in setListener, and the other two the first time a search needs them.
     */
    private ICallbackDelegate mDeviceStateCallbackDelegate;
    private ICallbackDelegate mFilesSearchCallbackDelegate;
    private ICallbackDelegate mDatesSearchCallbackDelegate;
    private ShowLandscapeBarsRunnable mShowLandscapeBarsRunnable;
    /**
     * Tracks whether the landscape bars are up, so a single tap on the frame can toggle them.
     */
    private boolean mIsLandscapeBarsVisible;
    private boolean mIsLandScape;
    /**
     * true while the network is reported gone; refreshNetWorkTipState combines it with the
     * orientation.
     */
    private boolean mIsShowNetworkTipVertical;
    /**
     * true means the play control opens playback. setPlayebackStatus makes it false for OPENING,
     * WAITING_STREAM and OPEN_SUCCESS. openPlaybackAction acts only when it is true, and
     * closePlaybackAction only when it is false.
     */
    private boolean mIsCanOpen;
    /**
     * Active file-type filter. It starts with all three types and is toggled by the three type
     * buttons.
     */
    private ArrayList<String> mSelectedFileTypes;
    /**
     * Set true on the device handler just before a search starts, and set false by any outcome
     * reported to the files-search delegate. The wait loop in playbackFilesSearch polls it.
     */
    private boolean mIsSearchingFiles;

    /**
     * Inflates without attaching; the views are found later through the activity in findViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_playback_fragment, container, false);
    }

    /**
     * findViews runs first because setListener attaches listeners to the views and objects that
     * findViews creates.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        setListener();
    }

    /**
     * Resuming runs the same show path as unhiding and as switching to PLAYER mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        onPlaybackFragmentShow();
    }

    /**
     * Hiding closes an active playback and turns sound off. Showing reloads the selected channel
     * and may start a new file search.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            Log.d(TAG, "(onHiddenChanged) --- is not visible to user, close all channels");
            onPlaybackFragmentHide();
        } else {
            Log.d(TAG, "(onHiddenChanged) --- is visible to user, reload control channnels");
            onPlaybackFragmentShow();
        }
    }

    /**
     * Returns true when the back press is consumed. Landscape returns to portrait; in portrait a
     * visible progress bar, as during a file search, swallows the press.
     */
    @Override
    public boolean onBackPressed() {
        boolean isGoBackEaten = false;
        if (mIsLandScape) {
            backToVerticalScreen();
            isGoBackEaten = true;
        } else {
            if (null != mProgressBar && mProgressBar.getIsProgressBarVisible()) {
                isGoBackEaten = true;
            }
        }
        return isGoBackEaten;
    }

    /**
     * View modes other than CONFIG and PLAYER leave playback state untouched.
     */
    public void onActivityViewModeChanged(MainActivity.VIEW_MODE viewMode) {
        switch (viewMode) {
            case CONFIG:
                onPlaybackFragmentHide();
                break;
            case PLAYER:
                onPlaybackFragmentShow();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only when the activity is in the playback player. It takes the channel from
     * PlaybackSelInfo, or else the first channel able to play back, whose ids it stores there.
     * With no channel at all it only acquires the wake lock. A different channel is installed, the
     * views are rebuilt and the day is searched with the time reset; the same channel only
     * refreshes the wake lock and the type chooser.
     */
    private void onPlaybackFragmentShow() {
        if (null != mActivity && mActivity.getIsInPlaybackPlayer()) {

            if (mActivity instanceof BaseActivity) {
                mActivity.setCurrentVisibleFragment(this);
            }

            // Lets the user's rotation setting apply again after a hide may have locked the screen
            // to sensor portrait.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            GlobalApplication.getInstance().refreshPlayerWidthHeight(mActivity.getIsInPlaybackPlayer());
            mPlaybackBitrateBar.setIsGetBitRateOpen(true);

            Channel newSelectedChannel = GlobalApplication.getInstance().getPlaybackSelInfo().getGlChannel();

            if (newSelectedChannel == null) {
                Channel savedChannel = getFirstSupportPlaybackChannel();
                if (null == savedChannel) {
                    mActivity.acquireWakeLock();
                    return;
                } else {
                    PlaybackSelInfo playbackSelInfo = GlobalApplication.getInstance().getPlaybackSelInfo();
                    playbackSelInfo.setSelChannelId(savedChannel.getChannelId());
                    playbackSelInfo.setSelDeviceId(savedChannel.getDeviceId());
                    newSelectedChannel = savedChannel;
                }
            }

            // Reference comparison: a different Channel object for the same channel still counts
            // as a change here, while setChannel itself compares with equals.
            if (newSelectedChannel != mChannel) {
                setChannel(newSelectedChannel);
                refreshPlaybackView();
                playbackFilesSearch(true);
            } else {
                // Battery devices release the wake lock and all others acquire it, the same rule
                // that setChannel applies on a channel change.
                if (null != mChannel && null != mChannel.getDevice() && mChannel.getDevice().isBatteryDevice()) {
                    mActivity.releaseWakeLock();
                } else {
                    mActivity.acquireWakeLock();
                }

                refreshChooseTypeLayout();
            }

            // Holds only the selected channel's device, which is non-null by this point because a
            // missing channel returned earlier.
            ArrayList<Device> batteryDevices = new ArrayList<>();
            if (null != newSelectedChannel) {
                batteryDevices.add(newSelectedChannel.getDevice());
            }
            GlobalAppManager.getInstance().closeAllBatteryDevices(batteryDevices);
        }
    }

    /**
     * Runs on pause, on hide and on CONFIG mode. closePlaybackAction does nothing unless playback
     * is opening or playing, so repeated hides close it only once.
     */
    private void onPlaybackFragmentHide() {
        if (null != mActivity) {
            // Reads mPlayerFragment without a null check, so findViews must have found the player
            // fragment. Outside preview mode the screen is locked to sensor portrait and the wake
            // lock is released.
            if (mPlayerFragment.getPlayerMode() != PlayerFragment.PLAYER_MODE.PREVIEW) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                mActivity.releaseWakeLock();
            }

            mPlaybackBitrateBar.setIsGetBitRateOpen(false);
            closePlaybackAction();
            setIsSoundOpen(false);
        }
    }

    /**
     * Walks the devices in list order, skipping those with no channels or without SDK replay, and
     * returns channel 0 of the first match. An empty list or no match gives null. For devices [A
     * with 0 channels, B without replay, C] it returns C's channel 0.
     */
    private Channel getFirstSupportPlaybackChannel() {
        Channel savedChannel = null;

        List<Device> deviceList = GlobalAppManager.getInstance().getDeviceList();
        if (null == deviceList || 0 == deviceList.size()) {
            return null;
        } else {
            for (int idx = 0; idx < deviceList.size(); idx++) {
                Device currentDevice = deviceList.get(idx);
                if (0 == currentDevice.getChannelCount()) {
                    continue;
                }
                if (!currentDevice.getIsDeviceSupportReplayFromSDK()) {
                    continue;
                }

                savedChannel = currentDevice.getChannelAtIndex(0);
                break;
            }
        }
        return savedChannel;
    }

    /**
     * Pausing runs the hide path, so an active playback is closed when the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        onPlaybackFragmentHide();
    }

    /**
     * Removes the network observer that setListener added.
     */
    @Override
    public void onDestroy() {
        GlobalApplication.getInstance().removeNetworkObserver(this);
        super.onDestroy();
    }

    /**
     * Casts the host to MainActivity, so any other host throws ClassCastException. The Handlers
     * created here bind to the calling thread's Looper. The defaults are all three file types
     * selected, sub stream, sound off, landscape bars hidden and frame data wanted.
     */
    public void findViews() {
        mActivity = (MainActivity) super.mActivity;

        mFrameWaitRunnable = new FrameWaitRunnable();
        mSeekRunnable = new SeekWaitRunnable();
        mGotoNextFileRunnable = new GotoNextFileRunnable();
        mSeekHandle = new Handler();
        mShowLandscapeBarsHandler = new Handler();

        mIsWantToGetData = true;

        mBCAudioPlayer = new BCAudioPlayer();

        mPlaybackPlayer = new PlayBackPlayer(mActivity);
        mPlaybackSeekBar = (PlayBackSeekBar) mActivity.findViewById(R.id.playback_tools_time_seek_bar);
        mPlaybackToolBar = new PlayBackToolbar(mActivity);

        mIsSoundOpen = false;

        mLandscapeToolBar = (LinearLayout) mActivity.findViewById(R.id.playback_landscape_tool_bar);
        mLandscapePlayButton = (ImageButton) mActivity.findViewById(R.id.playback_landscape_play);
        mLandscapeRecordButton = (ImageButton) mActivity.findViewById(R.id.playback_landscape_record);
        mLandscapeCaptureButton = (ImageButton) mActivity.findViewById(R.id.playback_landscape_capture);
        mLandscapeSoundButton = (ImageButton) mActivity.findViewById(R.id.playback_landscape_sound);

        mManualFileTypeButton = (ImageView) mActivity.findViewById(R.id.manual_type_button);
        mNormalFileTypeButton = (ImageView) mActivity.findViewById(R.id.normal_type_button);
        mAlarmFileTypeButton = (ImageView) mActivity.findViewById(R.id.alarm_type_button);
        mManualFileTypeLayout = (LinearLayout) mActivity.findViewById(R.id.manual_type_layout);
        mNormalFileTypeLayout = (LinearLayout) mActivity.findViewById(R.id.normal_type_layout);
        mAlarmFileTypeLayout = (LinearLayout) mActivity.findViewById(R.id.alarm_type_layout);
        mChooseTypeLayout = (RelativeLayout) mActivity.findViewById(R.id.choose_type_layout);

        mCurrentTimeLayout = (RelativeLayout) mActivity.findViewById(R.id.playback_seek_bar_time_layout);
        mCurrentTimeText = (TextView) mActivity.findViewById(R.id.playback_current_time_text);

        mStreamSelCheckLayout = (LinearLayout) mActivity.findViewById(R.id.playback_stream_sel_check);
        mFluentButton = (Button) mActivity.findViewById(R.id.playback_fluent_button);
        mClearButton = (Button) mActivity.findViewById(R.id.playback_clear_button);

        mPlaybackLandScapeSeekBar = (PlaybackLandScapeSeekBar) mActivity.findViewById(R.id.playback_landscape_toolbar);

        mPlaybackToolBarLayout = (RelativeLayout) mActivity.findViewById(R.id.playback_toolbar_layout);

        mRefreshFileButton = (ImageButton) mActivity.findViewById(R.id.playback_refresh_file_button);
        mRemindRefreshText = (TextView) mActivity.findViewById(R.id.playback_remind_refresh_text);
        mRefreshFileLayout = (RelativeLayout) mActivity.findViewById(R.id.refresh_file_layout);

        mFullScreenButton = (ImageView) mActivity.findViewById(R.id.playback_full_screen_button);
        mLandscapeBackButton = (ImageView) mActivity.findViewById(R.id.playback_landscape_back_button);

        mNetworkErrorTip = (TextView) mActivity.findViewById(R.id.playback_network_tip);

        // Sizes the time row from the screen width at a ratio of 138/1218. A 1080 px wide screen
        // gives 1080 * 138 / 1218 = 122 px. A width of 0 keeps the layout's own height.
        int screenWidth = GlobalApplication.getInstance().getScreenWidth();
        if (0 != screenWidth) {
            mCurrentTimeLayout.getLayoutParams().height = (int) ((screenWidth * 138) / 1218f);
        }

        mShowLandscapeBarsRunnable = new ShowLandscapeBarsRunnable();
        mIsLandscapeBarsVisible = false;
        mIsLandScape = false;
        mSelectedFileTypes = new ArrayList<>();

        mPlaybackBitrateBar = (BitRateBar) mActivity.findViewById(R.id.player_playback_bitrate_bar);

        mIsUseSubStream = true;

        // Looked up by its class-name tag. onPlaybackFragmentHide needs it, so the player fragment
        // must be added under that tag before this runs.
        mPlayerFragment = (PlayerFragment) getFragmentManager().findFragmentByTag(PlayerFragment.class.getName());

        // Pushes stream type 1 to PlaybackSelInfo and marks the fluent button selected.
        setIsUseSubStream(mIsUseSubStream);

        // The three defaults match the three type buttons selected below, so the list and the
        // buttons start out agreeing.
        mSelectedFileTypes.add(REMOTE_ALARM_FILE_TYPE);
        mSelectedFileTypes.add(REMOTE_MANUAL_FILE_TYPE);
        mSelectedFileTypes.add(REMOTE_SCHEDULE_FILE_TYPE);

        mAlarmFileTypeButton.setSelected(true);
        mManualFileTypeButton.setSelected(true);
        mNormalFileTypeButton.setSelected(true);

        mPlaybackBitrateBar.setIsGetBitRateOpen(true);

        refreshPlaybackView();
    }

    /**
     * Resets the seek bar, player and toolbar and clears status, recording and can-open, then
     * fills in the current channel. Called at startup and whenever onPlaybackFragmentShow installs
     * a different channel.
     */
    private void refreshPlaybackView() {
        mPlaybackSeekBar.initViews();
        mPlaybackPlayer.initPlaybackPlayer();
        mPlaybackToolBar.initPlaybackTool();

        mPlaybackStatus = Channel.PLAYBACK_STATUS_NONE;
        mIsRecording = false;

        setIsCanOpen(true);

        refreshChooseTypeLayout();

        // Without a channel the seek bar gets an empty list, so no file segments from an earlier
        // channel remain drawn.
        if (null == mChannel) {
            setPlayebackStatus(Channel.PLAYBACK_STATUS_NONE);
            mChooseTypeLayout.setVisibility(View.GONE);
            ArrayList<RemoteFileInfo> fileInfo = new ArrayList<RemoteFileInfo>();

            mPlaybackSeekBar.setIsIPCDevice(false);
            mPlaybackSeekBar.setFileInfo(fileInfo, mSelectedFileTypes);
            mPlaybackSeekBar.invalidate();
        } else {
            // init playback status and seek bar
            mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_CLOSE);

            Device playbackDevice = mChannel.getDevice();
            if (null == playbackDevice) {
                Log.e(TAG, "(refreshPlaybackView) --- device is null");
                return; //error device
            }

            setIsUseSubStream(isUseSubStream());
            setPlayebackStatus(mChannel.getPlaybackStatus());

            mPlaybackSeekBar.setIsIPCDevice(playbackDevice.getIsIPCDevice());
            // ArrayList.clone makes a shallow copy, so later changes to the channel's list do not
            // reach the seek bar until a files-change notification hands it the channel's list.
            ArrayList<RemoteFileInfo> fileInfo = (ArrayList<RemoteFileInfo>) mChannel.getRemoteFiles().clone();
            mPlaybackSeekBar.setFileInfo(fileInfo, mSelectedFileTypes);
            mPlaybackSeekBar.invalidate();

            // Removing first keeps a single registration when the same device is refreshed again.
            // Errors from either call are printed and ignored.
            try {
                //delete old device observer
                playbackDevice.deleteObserver(this);
                playbackDevice.addObserver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Re-applies sound so that the audio player, the toolbar and the channel's mute flag agree
        // with mIsSoundOpen.
        setIsSoundOpen(mIsSoundOpen);
    }

    /**
     * The type chooser shows only in portrait, with a channel whose device exists and is not an
     * IPC device. Every other case hides it.
     */
    private void refreshChooseTypeLayout() {
        if (mIsLandScape) {
            mChooseTypeLayout.setVisibility(View.GONE);
        } else {
            if (null == mChannel) {
                mChooseTypeLayout.setVisibility(View.GONE);
                Log.e(TAG, "(refreshChooseTypeLayout) --- is null");
            } else {
                Device newDevice = mChannel.getDevice();
                if (null == newDevice) {
                    mChooseTypeLayout.setVisibility(View.GONE);
                    Log.e(TAG, "(initPlaybackView) --- device is null");
                } else {
                    if (newDevice.getIsIPCDevice()) {
                        mChooseTypeLayout.setVisibility(View.GONE);
                    } else {
                        mChooseTypeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Keeps the old bar's zoom scale and current time, hides the old bar, points mPlaybackSeekBar
     * at the bar for curOrientation and restores scale, time, delegate, file list and IPC flag
     * there. A portrait bar zoomed to 2.0 at 14:30 hands 2.0 and 14:30 to the landscape bar. An
     * unknown orientation leaves the old bar hidden and returns.
     */
    private void refreshBarsOnOrientationChange(int curOrientation) {
        refreshChooseTypeLayout();

        if (null == mPlaybackSeekBar) {
            Log.e(TAG, "(refreshSeekBarOnOrientationChange) --- is null");
            return;
        } else {
            mPlaybackSeekBar.setVisibility(View.GONE);
        }

        float scaleBeforeOrientationChange = 1f;
        Calendar currentTimeBeforeOrientationChange = Calendar.getInstance();

        if (null != mPlaybackSeekBar) {
            scaleBeforeOrientationChange = mPlaybackSeekBar.getScale();
            currentTimeBeforeOrientationChange = mPlaybackSeekBar.getCurrentTimeDate();
        }

        // Portrait restores the toolbar, time, bitrate and refresh rows; landscape hides them and
        // closes the calendar dialog.
        if (Configuration.ORIENTATION_PORTRAIT == curOrientation) {
            if (null != mPlaybackLandScapeSeekBar && null != mLandscapeToolBar) {
                hideLandscapeBars();
            }

            mPlaybackToolBarLayout.setVisibility(View.VISIBLE);
            mCurrentTimeLayout.setVisibility(View.VISIBLE);
            mPlaybackBitrateBar.setVisibility(View.VISIBLE);
            mRefreshFileLayout.setVisibility(View.VISIBLE);

            mPlaybackSeekBar = (PlayBackSeekBar) mActivity.findViewById(R.id.playback_tools_time_seek_bar);
        } else if (Configuration.ORIENTATION_LANDSCAPE == curOrientation) {

            if (null != mPlaybackLandScapeSeekBar && null != mLandscapeToolBar) {
                showLandscapeBars();
            }

            mPlaybackToolBarLayout.setVisibility(View.GONE);
            hideCalendarFragment(false);

            mCurrentTimeLayout.setVisibility(View.GONE);
            mPlaybackBitrateBar.setVisibility(View.GONE);
            mRefreshFileLayout.setVisibility(View.GONE);

            // The landscape bar's inner seek bar becomes the active one. It may be null, which the
            // check below handles.
            mPlaybackSeekBar = mPlaybackLandScapeSeekBar.getPlaybackSeekBar();
        } else {
            Log.e(TAG, "(refreshSeekBarOnOrientationChange) --- no such orientation");
            return;
        }

        if (null == mPlaybackSeekBar) {
            Log.e(TAG, "(refreshSeekBarOnOrientationChange) mPlaybackSeekBar --- is null");
            return;
        } else {
            mPlaybackSeekBar.setVisibility(View.VISIBLE);
        }

        // Scale and time are applied after initViews and refreshUiAfterOrientationChange. The
        // delegate is set again because setListener only gave it to the portrait bar.
        mPlaybackSeekBar.initViews();
        mPlaybackSeekBar.refreshUiAfterOrientationChange(curOrientation);
        mPlaybackSeekBar.setIPBSeekBarInterface(this);
        mPlaybackSeekBar.setScale(scaleBeforeOrientationChange);
        mPlaybackSeekBar.setCurrentTimeDate(currentTimeBeforeOrientationChange);

        // Without a channel the new bar gets an empty list; with one it gets a copy of the
        // channel's files and the device's IPC flag.
        if (mChannel == null) {
            ArrayList<RemoteFileInfo> fileInfo = new ArrayList<RemoteFileInfo>();
            mPlaybackSeekBar.setFileInfo(fileInfo, mSelectedFileTypes);
            mPlaybackSeekBar.invalidate();
        } else {
            if (null != mChannel.getRemoteFiles()) {
                ArrayList<RemoteFileInfo> fileInfo = (ArrayList<RemoteFileInfo>) mChannel.getRemoteFiles().clone();
                mPlaybackSeekBar.setFileInfo(fileInfo, mSelectedFileTypes);
            }

            if (null != mChannel.getDevice()) {
                mPlaybackSeekBar.setIsIPCDevice(mChannel.getDevice().getIsIPCDevice());
            }

            mPlaybackSeekBar.invalidate();
        }
    }

    /**
     * Dismisses the calendar dialog when one exists under its class-name tag.
     */
    private void hideCalendarFragment(boolean isShowAnimator) {
        FragmentManager fm = mActivity.getFragmentManager();
        PlaybackCalendarFragment playbackCalendarFragment = (PlaybackCalendarFragment)fm.
                findFragmentByTag(PlaybackCalendarFragment.class.getName());
        if (null != playbackCalendarFragment) {
            playbackCalendarFragment.dismiss();
        }
    }

    /**
     * Wires every listener once; the addNetworkObserver call here is undone in onDestroy. Each of
     * the four landscape buttons gets its own PlaybackLandscapeToolbarListener, which tells them
     * apart by view id.
     */
    public void setListener() {
        GlobalApplication.getInstance().addNetworkObserver(this);

        mPlaybackPlayer.getPlaybackFrameLayout().setOnPlayerTouchDelegate(this);
        mPlaybackToolBar.setPlaybackToolBarDelegate(this);
        mPlaybackSeekBar.setIPBSeekBarInterface(this);

        mPlaybackPlayer.getPlaybackFrameLayout().getReconnectView().setOnClickListener(
                new PlaybackReConnectedClickListener());
        mFluentButton.setOnClickListener(new FluentButtonClickListener());
        mClearButton.setOnClickListener(new ClearButtonClickListener());

        mLandscapePlayButton.setOnClickListener(new PlaybackLandscapeToolbarListener());
        mLandscapeRecordButton.setOnClickListener(new PlaybackLandscapeToolbarListener());
        mLandscapeCaptureButton.setOnClickListener(new PlaybackLandscapeToolbarListener());
        mLandscapeSoundButton.setOnClickListener(new PlaybackLandscapeToolbarListener());

        mManualFileTypeLayout.setOnClickListener(new ManualFileTypeClickListener());
        mNormalFileTypeLayout.setOnClickListener(new NormalFileTypeClickListener());
        mAlarmFileTypeLayout.setOnClickListener(new AlarmFileTypeClickListener());

        mCurrentTimeLayout.setOnClickListener(new EditCalendarClickListener());

        mRefreshFileButton.setOnClickListener(new RefreshFileClick());

        // Only requests landscape when in portrait; a press while already landscape does nothing.
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPortrait = !isLandScape();
                if (isPortrait) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });

        mLandscapeBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToVerticalScreen();
            }
        });

        // A connection-state change of the current channel's device to any state other than
        // open-succeeded or opening closes the playback. Changes reported for other devices are
        // ignored.
        mDeviceStateCallbackDelegate = new ICallbackDelegate() {
            @Override
            public void successCallback(Object object, int userData) {
                if (null != object && object instanceof Device) {
                    Channel curChannel = getChannel();
                    if (curChannel != null && curChannel.getDevice() != null) {
                        Device device = (Device) object;

                        if (curChannel.getDevice().equals(device)) {
                            BC_DEVICE_STATE_E deviceState = device.getDeviceState();
                            // A device that drops out of open-succeeded has its playback stopped,
                            // while one that is still opening is left alone.
                            if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED != deviceState
                                    && BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPENING != deviceState) {
                                closePlaybackAction();
                            }
                        }
                    }
                }
            }

            @Override
            public void failCallback(Object object, int userData) {

            }

            @Override
            public void timeoutCallback(Object object, int userData) {

            }
        };

        GlobalApplication.getInstance().getUIHandler().addDelegateToMap(BC_CMD_E.E_BC_CMD_CONNECTION_STATE_CHANGE,
                mDeviceStateCallbackDelegate);
    }

    /**
     * Forcing PORTRAIT ignores the sensor, so a phone still held sideways does not rotate straight
     * back. After 5000 ms the user orientation is restored only if the screen is still portrait,
     * the activity is in PLAYER mode and this fragment is not hidden.
     */
    private void backToVerticalScreen() {
        boolean isPortrait = !isLandScape();
        if (isPortrait) {
            return;
        }

        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == mActivity) {
                    Log.e(TAG, "(run) --- is null");
                    return;
                }

                boolean isPortrait = !isLandScape();
                if (isPortrait && MainActivity.VIEW_MODE.PLAYER == mActivity.getViewMode() && !isHidden()) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }
        }, 5000);
    }

    /**
     * Does nothing in portrait. Each call removes the pending auto-hide before posting a new one,
     * so the bars stay up LANDSCAPE_BARS_SHOWTIME after the last touch.
     */
    private void showLandscapeBars() {
        if (mIsLandScape) {
            mLandscapeBackButton.setVisibility(View.VISIBLE);
            mLandscapeToolBar.setVisibility(View.VISIBLE);
            mPlaybackLandScapeSeekBar.setVisibility(View.VISIBLE);
            mIsLandscapeBarsVisible = true;
            mShowLandscapeBarsHandler.removeCallbacks(mShowLandscapeBarsRunnable);
            mShowLandscapeBarsHandler.postDelayed(mShowLandscapeBarsRunnable, LANDSCAPE_BARS_SHOWTIME);
        }
    }

    /**
     * Leaves any pending auto-hide posted; when it runs later it only hides the bars again.
     */
    private void hideLandscapeBars() {
        mLandscapeBackButton.setVisibility(View.GONE);
        mLandscapeToolBar.setVisibility(View.GONE);
        mPlaybackLandScapeSeekBar.setVisibility(View.GONE);
        mIsLandscapeBarsVisible = false;
    }

    private Channel getChannel() {
        return mChannel;
    }

    /**
     * A null channel first cancels the refresh reminder. A channel that differs by equals moves
     * the observer registration from the old channel to the new one, applies the battery wake-lock
     * rule and refreshes the type chooser. An equal channel changes nothing.
     */
    private void setChannel(Channel channel) {

        if (null == channel) {
            cancelReminderRunnable();
        }

        if (null == mChannel || !mChannel.equals(channel)) {
            if (null != mChannel) {
                mChannel.deleteObserver(this);
            }
            mChannel = channel;
            if (null != mChannel) {
                mChannel.addObserver(this);
            }

            if (null != mChannel.getDevice() && mChannel.getDevice().isBatteryDevice()) {
                mActivity.releaseWakeLock();
            } else {
                mActivity.acquireWakeLock();
            }

            refreshChooseTypeLayout();
        }
    }

    /**
     * Each case posts to mUIHandler, so the tip is changed on that handler's thread whatever
     * thread reports the change. Unknown network types only log and leave the tip as it is.
     */
    @Override
    public void onNetworkChanged(BC_NET_TYPE newNetType) {

        switch (newNetType) {
            case BCSDK_NET_TYPE_NONE:
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIsShowNetworkTipVertical = true;
                        refreshNetWorkTipState();
                    }
                });
                break;
            case BCSDK_NET_TYPE_3G4G:
            case BCSDK_NET_TYPE_WIFI:
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIsShowNetworkTipVertical = false;
                        refreshNetWorkTipState();
                    }
                });
                break;
            default:
                Log.e(TAG, "(onNetworkChanged) --- error network type get ...");
        }
    }

    /**
     * The tip shows only while the network is gone and the screen is portrait. configPlayback
     * calls this again after each rotation, so the tip follows the orientation.
     */
    private void refreshNetWorkTipState(){
        if (mIsShowNetworkTipVertical && !mIsLandScape){
            mNetworkErrorTip.setVisibility(View.VISIBLE);
        } else {
            mNetworkErrorTip.setVisibility(View.GONE);
        }
    }

    /**
     * When detached it returns an empty string without reading resources. A null channel or device
     * yields the no-channel text, which NONE and unknown statuses also return. CLOSE and
     * OPEN_SUCCESS show the channel label.
     */
    public String getPlaybackStringByStatus(Channel curControllingChannel, int playbackStatus) {
        String showString = "";

        // see if fragment is attached to the activity
        if (!isAdded()) {
            return showString;
        }

        showString = Utility.getResString(R.string.remote_playback_cell_status_no_channel);

        if (null == curControllingChannel) {
            Log.e(TAG, "(getPlaybackStringByStatus) ---channel is null");
            return showString;
        }

        String channelStringFormat = Utility.getResString(R.string.remote_playback_cell_status);
        final Device device = curControllingChannel.getDevice();
        if (null == device) {
            Log.e(TAG, "(getPlaybackStringByStatus) --- device is null");
            return showString;
        }
        // Channel ids start at 0 but are shown from 1: channel id 0 of a device named Gate reads
        // as channel 1 of Gate.
        String channelShowString = String.format(channelStringFormat, curControllingChannel.getChannelId() + 1,
                curControllingChannel.getDevice().getDeviceName());
        switch (playbackStatus) {
            case Channel.PLAYBACK_STATUS_CLOSE:
                showString = channelShowString;
                break;
            case Channel.PLAYBACK_STATUS_WAITING_STREAM:
                showString = Utility.getResString(R.string.remote_playback_cell_status_loading_stream);
                break;
            case Channel.PLAYBACK_STATUS_OPENING:
                showString = Utility.getResString(R.string.remote_playback_cell_status_opening);
                break;
            case Channel.PLAYBACK_STATUS_OPEN_SUCCESS:
                showString = channelShowString;
                break;
            case Channel.PLAYBACK_STATUS_OPEN_TIME_OUT:
            case Channel.PLAYBACK_STATUS_OPEN_FAILED:
                showString = Utility.getResString(R.string.remote_playback_cell_status_open_failed);
                break;
            case Channel.CHANNEL_DEVICE_OPENING:
                showString = Utility.getResString(R.string.remote_playback_cell_login);
                break;
            case Channel.CHANNEL_DEVICE_OPEN_FAILED:
                showString = Utility.getResString(R.string.remote_playback_cell_login_failed);
                break;
            case Channel.PLAYBACK_STATUS_NONE:
                break;
            default:
                break;
        }

        return showString;
    }

    /**
     * Returns true once the open request is queued, not when playback succeeds. The channel goes
     * to OPENING at once. On the device handler it opens the file under the seek bar time at that
     * time with the chosen stream, then sets WAITING_STREAM and the mute flag, or else sets
     * OPEN_FAILED and queues a closePlayBack.
     */
    public boolean startPlayback() {
        boolean isOperationHandled = false;

        if (null == mChannel) {
            Log.e(TAG, "(startPlayback) --- channel is null");
        } else {
            final Device device = mChannel.getDevice();

            if (null == device) {
                Log.e(TAG, "(startPlayback) --- device is null");
            } else {
                mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_OPENING);
                // The state check below runs on the device handler after this request. A device
                // that is not open by then counts as a failed start.
                device.openDeviceInDeviceHandler();
                device.getDeviceHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Boolean isSuccess = false;
                        if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED == device.getDeviceState()) {
                            mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_OPENING);
                            RemoteFileInfo remoteFileInfo = mPlaybackSeekBar.getPlaybackFileInfo();
                            // With no file under the current time the start is marked failed and
                            // returns without queuing a close.
                            if (remoteFileInfo == null) {
                                mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_OPEN_FAILED);
                                return;
                            } else {
                                isSuccess = mChannel.openPlayback(remoteFileInfo.getFileName(),
                                        mPlaybackSeekBar.getCurrentTimeDate(), isUseSubStream());

                                if (isSuccess) {
                                    mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_WAITING_STREAM);
                                    mChannel.setPlaybackMute(!mIsSoundOpen);
                                }
                            }
                        }

                        // Covers both a device that was not open and an openPlayback call that
                        // returned false.
                        if (!isSuccess) {
                            mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_OPEN_FAILED);
                            device.getDeviceHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mChannel.closePlayBack();
                                }
                            });
                        }
                    }
                });

                isOperationHandled = true;
            }
        }

        return isOperationHandled;
    }

    /**
     * Both the CLOSE status and closePlayBack run on the device handler, so they come after any
     * start already queued there. Returns true once queued.
     */
    public boolean stopPlayback() {
        boolean isOperationHandled = false;

        if (null == mChannel) {
            Log.e(TAG, "(startPlayback) --- channel is null");
        } else {
            final Device device = mChannel.getDevice();

            if (null == device) {
                Log.e(TAG, "(startPlayback) --- device is null");
            } else {
                device.getDeviceHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_CLOSE);
                        mChannel.closePlayBack();
                    }
                });

                isOperationHandled = true;
            }
        }

        return isOperationHandled;
    }

    /**
     * Seeks only inside the file being played: a time before its start or after its end is
     * ignored. The seek itself runs on the device handler.
     */
    public void playbackSeek() {
        if (null != mChannel && null != mChannel.getDevice()) {
            final Calendar curTime = mPlaybackSeekBar.getCurrentTimeDate();
            RemoteFileInfo curFileInfo = mChannel.getCurPlaybackFileInfo();
            Calendar curFileStart = curFileInfo.getFileStartTime();
            Calendar curFileEnd = curFileInfo.getFileEndTime();
            if (curTime.before(curFileStart) || curTime.after(curFileEnd)) {
                return;
            }

            mChannel.getDevice().getDeviceHandler().post(new Runnable() {
                @Override
                public void run() {
                    mChannel.getDevice().seekPlayBack(curTime);
                }
            });
        }
    }

    public void playbackFilesSearch() {
        playbackFilesSearch(false);
    }

    /**
     * Closes playback, restarts the hourly reminder, widens the selected range to whole days and
     * shows the progress bar. On the device handler it starts a record search and waits for files.
     * Then on mUIHandler it reports an empty result, or moves the seek bar to the first file when
     * isInitCurrentTime is set. Does nothing without a channel and device.
     */
    public void playbackFilesSearch(final boolean isInitCurrentTime) {
        if (null != mChannel && null != mChannel.getDevice()) {
            closePlaybackAction();

            resetReminderRunnable();

            final PlaybackSelInfo playbackSelInfo = GlobalApplication.getInstance().getPlaybackSelInfo();

            final Calendar startTime = playbackSelInfo.getStartCalendar();
            final Calendar endTime = playbackSelInfo.getEndCalendar();

            Log.d(TAG, "(searchRecordFilesOfCurrentChannel) --- date=" + startTime.get(Calendar.DATE));

            // Start becomes 00:00:00 and end 23:59:59 of their own days, so a start picked at
            // 14:30 still searches from midnight. The millisecond field is left unchanged.
            startTime.set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DATE), 0,
                    0, 0);
            endTime.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DATE), 23, 59,
                    59);
            playbackSelInfo.setStartCalendar(startTime);
            playbackSelInfo.setEndCalendar(endTime);

            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgressBarDesText(R.string.remote_playback_config_start_searching);

            // Only the seek bar's date fields move to the start day; its time of day is kept.
            mPlaybackSeekBar.getCurrentTimeDate().set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH),
                    startTime.get(Calendar.DATE));
            mPlaybackSeekBar.invalidate();

            mChannel.getDevice().openDeviceInDeviceHandler();
            mChannel.getDevice().getDeviceHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Any running playback is closed on the device thread before the search
                    // begins.
                    mChannel.closePlayBack();
                    if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED == mChannel.getDevice().getDeviceState()) {

                        // The sequence wraps within 0..1023: 1023 becomes 0.
                        int newSearchSequence = (playbackSelInfo.getSearchSequence() + 1) % 1024;
                        playbackSelInfo.setSearchSequence(newSearchSequence);

                        mIsSearchingFiles = true;
                        if (mChannel.RFSSearchStart(playbackSelInfo)) {
                            // wait until files arrive, the search callback ends it, or the tries run out
                            int searchCount = 80;
                            // The count runs from 79 down to 0 with one 300 ms sleep each, then -1
                            // breaks, so the wait lasts at most 80 * 300 = 24000 ms. It ends at
                            // once if the channel already holds files. Other work posted to this
                            // device handler waits until the loop ends.
                            while (0 == mChannel.getRemoteFiles().size() && mIsSearchingFiles) {
                                searchCount--;
                                if (0 > searchCount) {
                                    break;
                                }
                                try {
                                    Thread.sleep(300);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // The 200 ms post hands the result handling to mUIHandler after the wait.
                        mUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.setVisibility(View.GONE);

                                if (0 == mChannel.getRemoteFiles().size()) {
                                    String showString = Utility
                                            .getResString(R.string.remote_playback_config_search_no_found_dialog_message);
                                    Toast.makeText(mActivity, showString, Toast.LENGTH_LONG).show();
                                } else {
                                    if (isInitCurrentTime) {
                                        // The seek bar starts at the later of the first file's
                                        // start and the day start: a day start of 00:00 and a
                                        // first file at 07:15 give 07:15. Both values are clones,
                                        // so the seek bar does not share these Calendar objects
                                        // with the file or with PlaybackSelInfo.
                                        RemoteFileInfo firstFileInfo = mChannel.getRemoteFiles().get(0);
                                        Calendar firstFileStartTime = (Calendar)firstFileInfo.getFileStartTime().clone();
                                        Calendar currentTime = (Calendar)playbackSelInfo.getStartCalendar().clone();

                                        // set current time after files arrived
                                        if (firstFileStartTime.after(currentTime)) {
                                            mPlaybackSeekBar.setCurrentTimeDate(firstFileStartTime);
                                        } else {
                                            mPlaybackSeekBar.setCurrentTimeDate(currentTime);
                                        }

                                        mPlaybackSeekBar.invalidate();
                                    }
                                }
                            }
                        }, 200);
                    } else {
                        // The device could not be opened, so the progress bar goes away and a
                        // login-failed toast is shown.
                        mUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.setVisibility(View.GONE);
                                String showString = Utility.getResString(R.string.common_login_failed_dialog_message);
                                Toast.makeText(mActivity, showString, Toast.LENGTH_LONG).show();
                            }
                        }, 200);
                    }
                }
            });

            // Registered only on the first search, after which the same delegate serves every
            // search. Any outcome clears mIsSearchingFiles, which ends the wait loop early.
            if (null == mFilesSearchCallbackDelegate) {
                mFilesSearchCallbackDelegate = new ICallbackDelegate() {
                    @Override
                    public void successCallback(Object object, int userData) {
                        mIsSearchingFiles = false;
                    }

                    @Override
                    public void failCallback(Object object, int userData) {
                        mIsSearchingFiles = false;
                    }

                    @Override
                    public void timeoutCallback(Object object, int userData) {
                        mIsSearchingFiles = false;
                    }
                };

                GlobalApplication.getInstance().getUIHandler()
                        .addDelegateToMap(BC_CMD_E.E_BC_CMD_SEARCH_RECFILES, mFilesSearchCallbackDelegate);
            }
        }
    }

    /**
     * Asks the device which days of the month of day have recordings. The answer arrives through
     * the record-file-date delegate, which highlights those days in the calendar dialog. Nothing
     * is asked for a null day, channel or device, or when the device is not open at the time the
     * request runs.
     */
    private void getRecordDatesOfSelectedMonth(CalendarDay day) {
        if (null == day) {
            Log.e(TAG, "(getRecordDatesOfSelectedMonth) --- is null");
            return;
        }

        final Channel selChannel = mChannel;
        if (null == selChannel || null == selChannel.getDevice()) {
            Log.e(TAG, "(getRecordDatesOfSelectedMonth) --- null == selChannel");
            return;
        }

        final Device device = selChannel.getDevice();

        // End is the month's last day and start its first: a 30-day month gives days 1 to 30, with
        // the time of day taken from day.
        Calendar endTime = (Calendar) day.getCalendar().clone();
        endTime.set(Calendar.DATE, endTime.getActualMaximum(Calendar.DATE));

        Calendar startTime = (Calendar) day.getCalendar().clone();
        startTime.set(Calendar.DATE, endTime.getActualMinimum(Calendar.DATE));

        Log.d(TAG, "(getDatesWithFileInSelectedMonth) FileType --- current start: " + endTime.get(Calendar.MONTH)
                + ":" + endTime.get(Calendar.DATE));

        final Calendar searchStartTime = startTime;
        final Calendar searchEndTime = endTime;

        // The open request goes first and the query follows on the same handler. The query is
        // skipped unless the device reports open-succeeded.
        device.openDeviceInDeviceHandler();
        device.getDeviceHandler().post(new Runnable() {
            @Override
            public void run() {
                if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED == device.getDeviceState()) {
                    device.getRecordFileDayInfo(mChannel.getChannelId(), searchStartTime, searchEndTime);
                }
            }
        });

        // Registered once and reused by later calls. A success is ignored while no calendar dialog
        // exists.
        if (null == mDatesSearchCallbackDelegate) {
            mDatesSearchCallbackDelegate = new ICallbackDelegate() {
                @Override
                public void successCallback(Object object, int userData) {
                    PlaybackCalendarFragment playbackCalendarFragment = findCalendarFragmentInManager();
                    if (null == playbackCalendarFragment) {
                        Log.e(TAG, "(afterHandlerUi) ---playbackCalendarFragment is null");
                    } else {
                        if (null != mChannel && null != mChannel.getDevice()) {
                            Device device = mChannel.getDevice();
                            final List<CalendarDay> calendarDays = new ArrayList<>();
                            HashMap<Integer, ChannelRecordFileDayInfo> fileDateMap = device.getRecordFileDayInfo();
                            ChannelRecordFileDayInfo fileDate = fileDateMap.get(mChannel.getChannelId());
                            ArrayList<Integer> filesType = fileDate.getRecordFileTypes();
                            Calendar startDate = fileDate.getStartTime();

                            // Entry idx of the record-type list stands for day idx + 1 of the
                            // start month, and any value above 0 marks that day: [0, 2, 0, 1]
                            // highlights days 2 and 4.
                            int startDateNum = 1;
                            for (int idx = 0; idx < filesType.size(); idx++) {
                                if (filesType.get(idx) > 0) {
                                    Calendar temCal = (Calendar)startDate.clone();
                                    temCal.set(Calendar.DATE, startDateNum + idx);
                                    CalendarDay day = CalendarDay.from(temCal);
                                    calendarDays.add(day);
                                }
                            }
                            playbackCalendarFragment.setHighlightDates(calendarDays);
                        }
                    }
                }

                @Override
                public void failCallback(Object object, int userData) {
                }

                @Override
                public void timeoutCallback(Object object, int userData) {
                }
            };

            GlobalApplication.getInstance().getUIHandler()
                    .addDelegateToMap(BC_CMD_E.E_BC_CMD_GET_RECFILEDATE, mDatesSearchCallbackDelegate);
        }
    }

    /**
     * True only while the channel has playback open; the capture and record buttons do nothing
     * otherwise.
     */
    public boolean getIsCanClick() {
        boolean isCanClick = false;
        if (null != mChannel) {
            if (mChannel.getIsPlayBackOpen()) {
                isCanClick = true;
            }
        }

        return isCanClick;
    }

    /**
     * Saves the current playback frame as a JPEG at quality 100 in the app snap folder. The name
     * is the device name, "_CH", the two-digit channel number, "_playback_" and the epoch millis,
     * so channel id 0 of Gate gives Gate_CH01_playback_<millis>.jpg. No SD card, no bitmap or a
     * write error shows the capture-failed toast. Success plays the capture sound and shows the
     * folder path.
     */
    public void takePlaybackScreenshot(Channel channel) {
        if (null == channel) {
            Log.e(TAG, "(takePlaybackScreenshot) --- null channel");
            return;
        }

        if (!channel.getIsPlayBackOpen()) {
            return;
        }

        // take screen shot and save it to default path
        boolean isCaptureSuc = true;
        String captureFolderPath = GlobalApplication.getInstance().getAppSnapFolder();

        if (GlobalApplication.getInstance().getIsHaveSdCard()) {
            File snapFile = new File(captureFolderPath + channel.getDevice().getDeviceName() + "_CH"
                    + String.format("%02d", channel.getChannelId() + 1) + "_" + "playback" + "_"
                    + System.currentTimeMillis() + ".jpg");
            Bitmap snapBitmap = null;
            try {
                // Running out of memory while building the bitmap shows its own toast; the bitmap
                // then stays null, which also leads to the capture-failed toast.
                snapBitmap = channel.getPlaybackCaptureBitmap();
            } catch (OutOfMemoryError e) {
                String oomErrorTip = Utility.getResString(R.string.app_out_of_memory_error);
                Toast.makeText(mActivity, oomErrorTip, Toast.LENGTH_SHORT).show();
            }
            if (null != snapBitmap) {
                try {
                    FileOutputStream fos = new FileOutputStream(snapFile);
                    snapBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    isCaptureSuc = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    isCaptureSuc = false;
                } catch (IOException e) {
                    e.printStackTrace();
                    isCaptureSuc = false;
                }
            } else {
                isCaptureSuc = false;
            }
        } else {
            isCaptureSuc = false;
        }

        if (!isCaptureSuc) {
            Toast.makeText(mActivity, R.string.common_capture_failed, Toast.LENGTH_SHORT).show();
        } else {
            // play capture sound
            GlobalApplication.getInstance().captureSound();
            String showString = Utility.getResString(R.string.common_capture_save_path) + " " + captureFolderPath;
            Toast.makeText(mActivity, showString, Toast.LENGTH_SHORT).show();
        }
    }

    public void captureBtnClick() {
        if (getIsCanClick()) {
            takePlaybackScreenshot(mChannel);
        }
    }

    /**
     * Acts only when the play control may open and a channel with a device exists. If the seek bar
     * time lies inside a listed file, playback starts there. Otherwise the bar moves to the next
     * file's start and playback starts there, so 09:50 in a gap before a file at 10:00 starts at
     * 10:00. With no next file nothing happens.
     */
    public void openPlaybackAction() {
        if (!mIsCanOpen) {
            return;
        }

        if (null == mChannel) {
            Log.e(TAG, "(playbackOpenAction) --- mChannel is null");
            return;
        }

        Device device = mChannel.getDevice();
        if (null == device) {
            return;
        } else {
            boolean isInRemoteFiles = mPlaybackSeekBar.getIsInFileList(
                    mPlaybackSeekBar.getCurrentTimeDate(), mPlaybackSeekBar.getmFileInfos());
            RemoteFileInfo currentFileInfo = mPlaybackSeekBar.getCurrentTimeFileInfo();
            RemoteFileInfo nextFileInfo = mPlaybackSeekBar.getNextFileFileInfo();

            if (isInRemoteFiles) {
                if (null != currentFileInfo) {
                    mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_OPENING);
                    startPlayback();
                }
            } else {
                if (null != nextFileInfo) {
                    mPlaybackSeekBar.setCurrentTimeDate((Calendar) nextFileInfo.getFileStartTime().clone());
                    mPlaybackSeekBar.invalidate();
                    startPlayback();
                }
            }
        }
    }

    /**
     * Acts only while playback is opening, waiting or playing, that is while mIsCanOpen is false.
     * Otherwise it returns at once, which lets the hide and search paths call it whether or not
     * anything is playing.
     */
    public void closePlaybackAction() {
        if (mIsCanOpen) {
            return;
        }

        if (null == mChannel) {
            Log.e(TAG, "(closePlaybackAction) --- mChannel is null");
            return;
        }

        Device device = mChannel.getDevice();
        if (null == device) {
            return;
        }

        mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_CLOSE);
        stopPlayback();
    }

    /**
     * Clicking the stream that is already chosen does nothing. A change is saved to
     * PlaybackSelInfo. With a channel the day is then searched again, which also closes the
     * playback; without one a toast says no channel is selected.
     */
    public void playbackStreamClick(Boolean isFluent) {
        if (isUseSubStream() == isFluent) {
            return;
        }

        if (true == isFluent) {
            setIsUseSubStream(true);
        } else {
            setIsUseSubStream(false);
        }

        if (null == mChannel) {
            Log.e(TAG, "(playbackStreamClick) --- mChannel is null");
            Toast.makeText(mActivity, R.string.remote_playback_config_page_no_channel_dialog_message,
                    Toast.LENGTH_SHORT).show();
        } else {
            playbackFilesSearch();
        }
    }

    /**
     * One control toggles: it opens when opening is allowed and closes otherwise.
     */
    public void playCtrlBtnClick() {
        if (mIsCanOpen) {
            openPlaybackAction();
        } else {
            closePlaybackAction();
        }
    }

    /**
     * Acts only while playback is open; the channel's own record flag decides between start and
     * stop.
     */
    public void playRecordBtnClick() {
        if (getIsCanClick()) {
            if (null == mChannel) {
                Log.e(TAG, "(playRecordBtnClick) --- mChannel is null");
            } else {
                if (mChannel.getIsPlaybackRecord()) {
                    stopRecordAction();
                } else {
                    startRecordAction();
                }
            }
        }
    }

    /**
     * Needs an SD card. Only a failure shows a toast here. The record indicator changes through
     * setIsRecording when a record-change notification reaches update.
     */
    private void startRecordAction() {
        if (!GlobalApplication.getInstance().getIsHaveSdCard()) {
            Toast.makeText(mActivity, R.string.common_capture_sdcard_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        Channel curChannel = mChannel;
        if (null == curChannel) {
            Log.e(TAG, "(captureClick) --- curChannel is null");
            return;
        }

        if (!curChannel.startPlaybackRecord()) {
            String showText = Utility.getResString(R.string.live_page_record_start_failed);
            Toast.makeText(mActivity, showText, Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecordAction() {
        Channel curChannel = mChannel;

        if (null == curChannel) {
            Log.e(TAG, "(stopRecordAction) --- curChannel is null");
            return;
        }

        // The flag is cleared before stopping, whatever stopPlaybackRecord returns.
        curChannel.setIsPlaybackRecord(false);
        if (curChannel.stopPlaybackRecord()) {
            Toast.makeText(mActivity, R.string.live_page_record_save_succeeded, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity, R.string.live_page_record_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Swaps the icons on both the portrait toolbar and the landscape button, so both show the new
     * state.
     */
    public void playSoundBtnClick() {
        if (mIsSoundOpen) // set to off
        {
            mPlaybackToolBar.getSoundButton().setImageResource(R.drawable.playback_sound_off_selector);
            mLandscapeSoundButton.setBackgroundResource(R.drawable.playback_landscape_sound_off_selector);
            setIsSoundOpen(false);
        } else {
            mPlaybackToolBar.getSoundButton().setImageResource(R.drawable.playback_sound_on_selector);
            mLandscapeSoundButton.setBackgroundResource(R.drawable.playback_landscape_sound_on_selector);
            setIsSoundOpen(true);
        }
    }

    public boolean isSoundOpen() {
        return mIsSoundOpen;
    }

    /**
     * The audio player, the toolbar state and the channel's mute flag all follow the new value,
     * with mute set to the inverse of open. Audio data is pushed to the player only while sound is
     * open.
     */
    public void setIsSoundOpen(boolean isSoundOpen) {
        mIsSoundOpen = isSoundOpen;
        if (mIsSoundOpen) {
            mBCAudioPlayer.startPlay();
        } else {
            mBCAudioPlayer.stopPlay();
        }
        mPlaybackToolBar.setIsSoundOpen(mIsSoundOpen);
        mPlaybackToolBar.refreshPlaybackTool();
        if (null != mChannel) {
            mChannel.setPlaybackMute(!mIsSoundOpen);
        }
    }

    public PlayBackPlayer getPlayBackPlayer() {
        return mPlaybackPlayer;
    }

    public PlayBackToolbar getPlayBackToolbar() {
        return mPlaybackToolBar;
    }

    public int getPlayebackStatus() {
        return mPlaybackStatus;
    }

    /**
     * Central status handler on the UI thread. It cancels the frame watchdog and re-arms it only
     * for WAITING_STREAM, updates the overlay text and views, and derives the seek bar and
     * play-control state. OPENING gives a closed seek bar and no open control. WAITING_STREAM and
     * OPEN_SUCCESS give an open seek bar and no open control. Every other status allows opening.
     */
    public void setPlayebackStatus(int playebackStatus) {
        mPlaybackStatus = playebackStatus;
        /*
         *  while playing video, if it is no images data for few seconds,
         *  close the stream.
         */
        mUIHandler.removeCallbacks(mFrameWaitRunnable);
        if (Channel.PLAYBACK_STATUS_WAITING_STREAM == mPlaybackStatus) {
            mUIHandler.postDelayed(mFrameWaitRunnable, FRAME_WAIT_TIME);
        }
        String statusString = getPlaybackStringByStatus(mChannel, mPlaybackStatus);
        mPlaybackPlayer.getPlaybackFrameLayout().setDescriptionText(statusString);
        mPlaybackPlayer.getPlaybackFrameLayout().updateShowViewByStatus(mPlaybackStatus);

        boolean isPlaybackOpen = (Channel.PLAYBACK_STATUS_OPEN_SUCCESS == mPlaybackStatus
                || Channel.PLAYBACK_STATUS_WAITING_STREAM == mPlaybackStatus);
        mPlaybackSeekBar.setIsPlaybackOpen(isPlaybackOpen);
        setIsCanOpen(!(Channel.PLAYBACK_STATUS_WAITING_STREAM == mPlaybackStatus
                || Channel.PLAYBACK_STATUS_OPEN_SUCCESS == mPlaybackStatus
                || Channel.PLAYBACK_STATUS_OPENING == mPlaybackStatus));
    }

    /**
     * Reports whether FrameChangeRunnable currently accepts frames.
     */
    public boolean isIsWantoGetData() {
        return mIsWantToGetData;
    }

    public void setIsWantoGetData(boolean isWantoGetData) {
        mIsWantToGetData = isWantoGetData;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Updates the record mark on the frame and the toolbar's record button together.
     */
    public void setIsRecording(boolean isRecording) {
        mIsRecording = isRecording;
        mPlaybackPlayer.getPlaybackFrameLayout().updateRecordSignalByRecordStatus(mIsRecording);
        mPlaybackToolBar.setIsRecording(mIsRecording);
        mPlaybackToolBar.refreshPlaybackTool();
    }

    public boolean isHasSubStream() {
        return mIsHasSubStream;
    }

    /**
     * The stream choice row is shown only when a sub stream exists.
     */
    public void setIsHasSubStream(boolean isHasSubStream) {
        mIsHasSubStream = isHasSubStream;
        updateIsHasSubStreamLayout(isHasSubStream);
    }

    private void updateIsHasSubStreamLayout(boolean isHasSubStream) {
        if (isHasSubStream) {
            mStreamSelCheckLayout.setVisibility(View.VISIBLE);
        } else {
            mStreamSelCheckLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The sub stream selects the layout and the fluent button; the main stream selects the clear
     * button.
     */
    private void updateStreamChooseType(boolean isUsSubStream) {
        if (isUsSubStream) {
            mStreamSelCheckLayout.setSelected(true);
            mClearButton.setSelected(false);
            mFluentButton.setSelected(true);
        } else {
            mStreamSelCheckLayout.setSelected(false);
            mClearButton.setSelected(true);
            mFluentButton.setSelected(false);
        }
    }

    public boolean isUseSubStream() {
        return mIsUseSubStream;
    }

    public void setIsUseSubStream(boolean isUseSubStream) {
        mIsUseSubStream = isUseSubStream;
        // The sub stream maps to 1 and the main stream to 0 in PlaybackSelInfo, the object later
        // passed to RFSSearchStart. startPlayback passes the boolean itself.
        int selStreamType = (isUseSubStream) ? 1 : 0;

        GlobalApplication.getInstance().getPlaybackSelInfo().setStreamType(selStreamType);
        updateStreamChooseType(isUseSubStream);
    }

    public boolean isCanOpen() {
        return mIsCanOpen;
    }

    /**
     * The landscape play button is selected while opening is allowed, matching the portrait
     * toolbar's state.
     */
    public void setIsCanOpen(boolean isCanOpen) {
        mIsCanOpen = isCanOpen;
        mPlaybackToolBar.setIsPlaybackCanOpen(mIsCanOpen);
        mPlaybackToolBar.refreshPlaybackTool();
        mLandscapePlayButton.setSelected(mIsCanOpen);
    }


    public boolean isLandScape() {
        return mIsLandScape;
    }

    /**
     * Only the flag and the player change here; the bars and seek bar are switched over in
     * configPlayback.
     */
    public void setIsLandScape(boolean isLandScape) {
        this.mIsLandScape = isLandScape;
        mPlaybackPlayer.setIsLandScape(isLandScape);
    }

    /**
     * While playback is active, closes it when the file under the seek bar has a type no longer in
     * the filter. Turning Alarm off during an Alarm file stops that playback.
     */
    private void refreshCurrentTimePosition() {
        if (null != mChannel && !isCanOpen()) {
            RemoteFileInfo remoteCurrentFileInfo = mPlaybackSeekBar.getCurrentTimeFileInfo();
            if (null != remoteCurrentFileInfo) {
                String fileType = remoteCurrentFileInfo.getFileType();
                if (!mSelectedFileTypes.contains(fileType)) {
                    closePlaybackAction();
                }
            }
        }
    }

    /**
     * May be called from whatever thread notifies, so all view work is posted to mUIHandler.
     * Channel notifications are dispatched by PLAYBACK_DATA_KEY, and device notifications only by
     * the callback-info key. Null input, unknown keys and other observables are logged or ignored.
     */
    @Override
    public void update(Observable observable, Object data) {

        if (null == data || null == observable) {
            Log.e(TAG, "(update) --- data or observable is null");
            return;
        }

        String dataKey;
        if (observable instanceof Channel) {
            Bundle dataBundle = (Bundle) data;

            dataKey = dataBundle.getString("PLAYBACK_DATA_KEY");
            if (null == dataKey) {
                return;
            }

            Channel channel = (Channel) observable;
            if (dataKey.equals("PLAYBACK_DATA_KEY_FRAME_CHANGE")) {
                mUIHandler.post(new FrameChangeRunnable());
            } else if (dataKey.equals("PLAYBACK_DATA_KEY_STATUS_CHANGE")) {
                mUIHandler.post(new StatusChangeRunnable());
            } else if (dataKey.equals("PLAYBACK_DATA_KEY_FILES_CHANGE")) {
                mUIHandler.post(new PBFilesChangeRunnable(dataBundle));
            } else if (dataKey.equals("PLAYBACK_DATA_KEY_IS_RECORD_CHANGE")) {
                mUIHandler.post(new PBRecordChangeRunnable(dataBundle));
            } else if (dataKey.equals("PLAYBACK_DATA_KEY_AUDIO_CHANGE")){
                // The audio frame is cloned here on the notifying thread, so the posted runnable
                // works on a copy taken at notification time.
                BCAudioData audioData = (BCAudioData)channel.getPlaybackAudioData().clone();
                mUIHandler.post(new PBAudioChangeRunnable(audioData));
            } else{
                Log.e(TAG, "(update) --- error data");
            }
        } else if (observable instanceof Device) {
            Bundle dataBundle = (Bundle) data;
            Device device = (Device) observable;

            String dateName = dataBundle.getString("DEVICE_DATA_CHANGE_KEY");

            if (null == dateName) {
                Log.e(TAG, "(update) --- dateName is null");
                return;
            } else {
                if ("DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO".equals(dateName)) {
                    mUIHandler.post(new PBAbilityChangeRunnable(dataBundle));
                } else {
                    return;
                }
            }
        } else {
            Log.e(TAG, "(update) --- observable is error");
            return;
        }

        dataKey = ((Bundle) data).getString("PLAYBACK_DATA_KEY");
    }

    /**
     * Remembers where the drag started and stops frames from moving the seek bar while the finger
     * is down. It also keeps the landscape bars visible.
     */
    @Override
    public int seekStart(Calendar time) {
        mSeekStartCalendar = (Calendar) time.clone();
        mIsWantToGetData = false;
        showLandscapeBars();
        return 0;
    }

    @Override
    public int seekMove(Calendar time) {
        showLandscapeBars();
        return 0;
    }

    /**
     * A drag that ends where it began returns 0 and does nothing else. Otherwise frame updates
     * resume SEEK_WAIT_INTERVAL later. When playback is not active only the seek bar moves and -1
     * is returned. When it is active, a time inside a file restarts playback there, a gap jumps to
     * the next file's start and no next file closes it; these paths return 0, even after a caught
     * exception.
     */
    @Override
    public int seekStop(Calendar time) {
        int result = -1;

        showLandscapeBars();
        if (0 == mSeekStartCalendar.compareTo(time)) {
            result = 0;
        } else {
            try {
                // Removing first means only the last drag's delay counts: drags ending at 0 ms and
                // 500 ms re-enable frames at 1500 ms.
                mSeekHandle.removeCallbacks(mSeekRunnable);
                mIsWantToGetData = false;
                mSeekHandle.postDelayed(mSeekRunnable, SEEK_WAIT_INTERVAL);

                if (mIsCanOpen) {
                    return result;
                }

                if (null == mChannel) {
                    Log.e(TAG, "(seekStop) --- is null");
                    return result;
                }

                Device device = GlobalAppManager.getInstance().getDeviceByChannel(mChannel);
                if (null == device) {
                    Log.e(TAG, "(seekStop) --- device is null");
                    return result;
                }

                boolean isInRemoteFiles = mPlaybackSeekBar.getIsInFileList(
                        time, mPlaybackSeekBar.getmFileInfos());

                RemoteFileInfo curPBFile = mChannel.getCurPlaybackFileInfo();
                RemoteFileInfo currentFileInfo = mPlaybackSeekBar.getCurrentTimeFileInfo();
                RemoteFileInfo nextFileInfo = mPlaybackSeekBar.getNextFileFileInfo();

                if (isInRemoteFiles) {
                    if (null == currentFileInfo || null == curPBFile) {
                        return result;
                    }

                    // same file or not, the playback is closed and reopened at the new time
                    currentFileInfo.getFileName().equals(curPBFile.getFileName());
                    mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_OPENING);
                    // stopPlayback posts its close before startPlayback posts its open on the same
                    // device handler, so the close runs first.
                    stopPlayback();
                    startPlayback();
                } else {
                    // Dropping the thumb at 10:20 in a gap before a file starting at 10:30 moves
                    // the bar to 10:30 and reopens there.
                    if (null != nextFileInfo) {
                        nextFileInfo.getFileName().equals(null == curPBFile ? null : curPBFile.getFileName());
                        mPlaybackSeekBar.setCurrentTimeDate((Calendar) nextFileInfo.getFileStartTime().clone());
                        mPlaybackSeekBar.invalidate();
                        mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_OPENING);
                        stopPlayback();
                        startPlayback();
                    } else {
                        //no record find, just close it.
                        mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_CLOSE);
                        stopPlayback();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            result = 0;
        }
        return result;
    }

    /**
     * Zooming does not change the time, so frames keep moving the seek bar; both the start and the
     * end of a zoom set the flag to true.
     */
    @Override
    public int scaleStart() {
        mIsWantToGetData = true;
        return 0;
    }

    @Override
    public int scaleMove() {
        return 0;
    }

    @Override
    public int scaleEnd() {
        mIsWantToGetData = true;
        return 0;
    }

    /**
     * Called by the seek bar with its formatted time, which is shown in the portrait time row.
     */
    @Override
    public void refreshCurrentTime(String timeText) {
        mCurrentTimeText.setText(timeText);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The four toolbar delegates forward to the same actions that the landscape buttons use.
     */
    @Override
    public void playbackToolRecordClick(View recordButton) {
        playRecordBtnClick();
    }

    @Override
    public void playbackToolCtrlClick(View ctrlButton) {
        playCtrlBtnClick();
    }

    @Override
    public void playbackToolSoundClick(View soundButton) {
        playSoundBtnClick();
    }

    @Override
    public void playbackToolCaptureClick(View captureButton) {
        captureBtnClick();
    }

    /**
     * A tap toggles the bars only in landscape; in portrait taps do nothing.
     */
    @Override
    public void playerFrameDidSingleClick(View layout) {
        if (mIsLandScape) {
            if (mIsLandscapeBarsVisible) {
                hideLandscapeBars();
            } else {
                showLandscapeBars();
            }
        }
    }

    /**
     * The layout is cast to PlaybackFrameLayout, so this delegate must only be set on such a view.
     * A double tap resets the zoom.
     */
    @Override
    public void playerFrameDidDoubleClick(View layout) {
        if (null != layout) {
            PlaybackFrameLayout playbackFrameLayout = (PlaybackFrameLayout) layout;
            playbackFrameLayout.recoverViewScale();
        }
    }

    /**
     * The reconnect view has its own click listener from setListener, which calls
     * openPlaybackAction.
     */
    @Override
    public void playerFrameReconnectViewClick(View layout, View reconnectView) {

    }

    /**
     * Every touch on the frame is accepted.
     */
    @Override
    public Boolean playerFrameAcceptTouchEvent(View frame) {
        return Boolean.TRUE;
    }

    /**
     * setIsLandScape runs before refreshBarsOnOrientationChange because refreshChooseTypeLayout
     * and showLandscapeBars read mIsLandScape. Landscape goes full screen and hides the portrait
     * toolbar and bar; portrait reverses this. Any other orientation is ignored.
     */
    public void configPlayback(Configuration config) {

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            GlobalApplication.getInstance().refreshPlayerWidthHeight(mActivity.getIsInPlaybackPlayer());
            setIsLandScape(true);
            getPlayBackToolbar().setToolBarVisible(View.GONE);
            mPlaybackSeekBar.setVisibility(View.GONE);
            refreshBarsOnOrientationChange(Configuration.ORIENTATION_LANDSCAPE);
            mPlaybackPlayer.refreshPlaybackPlayer();
            refreshNetWorkTipState();

        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            GlobalApplication.getInstance().refreshPlayerWidthHeight(mActivity.getIsInPlaybackPlayer());
            setIsLandScape(false);
            getPlayBackToolbar().setToolBarVisible(View.VISIBLE);
            refreshBarsOnOrientationChange(Configuration.ORIENTATION_PORTRAIT);
            mPlaybackPlayer.refreshPlaybackPlayer();
            refreshNetWorkTipState();
        }
    }

    /**
     * The device id in the bundle must name a known device, else nothing happens. errorCode 0
     * restarts playback only when it was active. A nonzero code marks the channel as
     * device-open-failed. Exceptions are printed and dropped.
     */
    public void reconnectAction(int errorCode, Bundle bundle) {

        if (null == bundle) {
            Log.e(TAG, "(reconnectAction) --- bundle is null");
            return;
        }

        try {
            int deviceId = bundle.getInt("COMMAND_DATA_DEVICE_ID_KEY");

            Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(deviceId);

            if (null == device) {
                Log.e(TAG, "(reconnectAction) --- device is null");
                return;
            }

            if (0 == errorCode) {
                boolean isReconnect = true;
                if (null != device) {
                    if (mIsCanOpen) {
                        isReconnect = false;
                    }
                }
                if (isReconnect) {
                    startPlayback();
                }
            } else {
                mChannel.setPlaybackStatus(Channel.CHANNEL_DEVICE_OPEN_FAILED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the calendar dialog added under its class-name tag, or null if it was never added.
     */
    private PlaybackCalendarFragment findCalendarFragmentInManager() {
        FragmentManager fm = mActivity.getFragmentManager();
        PlaybackCalendarFragment playbackCalendarFragment = (PlaybackCalendarFragment)fm.
                findFragmentByTag(PlaybackCalendarFragment.class.getName());
        return playbackCalendarFragment;
    }

    @Override
    public void onDateSelected(CalendarDay date, boolean selected) {


    }

    /**
     * 200 ms later, on mUIHandler, asks for the new month's recorded days.
     */
    @Override
    public void onMonthChanged(final CalendarDay date) {
        if (null == date) {
            Log.e(TAG, "(onMonthChanged) ---date is null");
            return;
        }

        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getRecordDatesOfSelectedMonth(date);
            }
        }, 200);
    }

    /**
     * Closes the dialog, sets the selected range to the chosen day from 00:00:00 to 23:59:59, and
     * searches that day with the seek bar moved to the first file. A null day or channel only
     * closes the dialog.
     */
    @Override
    public void confirmClick(final CalendarDay calendarDay) {

        hideCalendarFragment(true);

        if (null != mChannel && null != calendarDay) {
            final PlaybackSelInfo playbackSelInfo = GlobalApplication.getInstance().getPlaybackSelInfo();

            Calendar startTime = (Calendar) calendarDay.getCalendar().clone();
            startTime.set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DATE),
                    0, 0, 0);

            Calendar endTime = (Calendar) calendarDay.getCalendar().clone();
            endTime.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DATE), 23, 59,
                    59);

            playbackSelInfo.setStartCalendar(startTime);
            playbackSelInfo.setEndCalendar(endTime);

            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgressBarDesText(R.string.remote_playback_config_start_searching);

            playbackFilesSearch(true);
        }
    }

    /**
     * Cancel only closes the dialog and leaves the selected range unchanged.
     */
    @Override
    public void cancelClick() {
        hideCalendarFragment(true);
    }

    /**
     * Cancels any pending reminder, hides its text and posts a fresh one an hour out, so the hour
     * counts from the latest search.
     */
    private void resetReminderRunnable() {
        cancelReminderRunnable();
        mRemindRefreshRunnable = new RemindRefreshRunnable();
        mUIHandler.postDelayed(mRemindRefreshRunnable, REFRESH_REMINDER_INTERVAL);
    }

    /**
     * Hides the reminder text first, then removes the pending runnable if there is one. With none
     * pending it only hides the text.
     */
    private void cancelReminderRunnable() {
        mRemindRefreshText.setVisibility(View.GONE);
        if (null != mRemindRefreshRunnable) {
            mUIHandler.removeCallbacks(mRemindRefreshRunnable);
            mRemindRefreshRunnable = null;
        }
    }

    /**
     * The clear button picks the main stream.
     */
    private class ClearButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            playbackStreamClick(false);
        }
    }

    /**
     * The fluent button picks the sub stream.
     */
    private class FluentButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            playbackStreamClick(true);
        }
    }

    /**
     * Searches the current day again and moves the seek bar to its first file.
     */
    public class RefreshFileClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            playbackFilesSearch(true);
        }
    }

    /**
     * Toggles Alarm in the filter and on its button. With a channel it stops a playing Alarm file,
     * then hands the channel's list to the seek bar with the new filter. Without a channel only
     * the filter and the button change.
     */
    private class AlarmFileTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mSelectedFileTypes.contains(REMOTE_ALARM_FILE_TYPE)) {
                mSelectedFileTypes.remove(REMOTE_ALARM_FILE_TYPE);
                mAlarmFileTypeButton.setSelected(false);
            } else {
                mSelectedFileTypes.add(REMOTE_ALARM_FILE_TYPE);
                mAlarmFileTypeButton.setSelected(true);
            }

            if (null == mChannel) {
                Log.e(TAG, "(onClick) ---mChannel is null");
                return;
            }

            refreshCurrentTimePosition();

            // The channel's own list is passed here, not a clone as in refreshPlaybackView.
            mPlaybackSeekBar.setFileInfo(mChannel.getRemoteFiles(), mSelectedFileTypes);
        }
    }

    /**
     * The Normal button toggles the schedule type in the same way.
     */
    private class NormalFileTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mSelectedFileTypes.contains(REMOTE_SCHEDULE_FILE_TYPE)) {
                mSelectedFileTypes.remove(REMOTE_SCHEDULE_FILE_TYPE);
                mNormalFileTypeButton.setSelected(false);
            } else {
                mSelectedFileTypes.add(REMOTE_SCHEDULE_FILE_TYPE);
                mNormalFileTypeButton.setSelected(true);
            }

            if (null == mChannel) {
                Log.e(TAG, "(onClick) ---mChannel is null");
                return;
            }

            refreshCurrentTimePosition();

            mPlaybackSeekBar.setFileInfo(mChannel.getRemoteFiles(), mSelectedFileTypes);
        }
    }

    /**
     * Same toggle for the manual type.
     */
    private class ManualFileTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mSelectedFileTypes.contains(REMOTE_MANUAL_FILE_TYPE)) {
                mSelectedFileTypes.remove(REMOTE_MANUAL_FILE_TYPE);
                mManualFileTypeButton.setSelected(false);
            } else {
                mSelectedFileTypes.add(REMOTE_MANUAL_FILE_TYPE);
                mManualFileTypeButton.setSelected(true);
            }

            if (null == mChannel) {
                Log.e(TAG, "(onClick) ---mChannel is null");
                return;
            }

            refreshCurrentTimePosition();

            mPlaybackSeekBar.setFileInfo(mChannel.getRemoteFiles(), mSelectedFileTypes);
        }
    }

    /**
     * Opens the calendar dialog and ignores fast repeat taps. The first time, it is added by a
     * transaction under its class-name tag; later it is shown again. This fragment becomes its
     * delegate each time, and the dialog is retained across configuration changes.
     */
    private class EditCalendarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (null == mActivity) {
                Log.e(TAG, "(onClick) ---mActivity is null");
                return;
            }

            if (Utility.isFastClick()) {
                Log.e(TAG, "(onClick) ---EditCalendarClickListener  isFastClick");
                return;
            }

            GlobalApplication.getInstance().getPlaybackSelInfo();

            FragmentManager fm = mActivity.getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            PlaybackCalendarFragment playbackCalendarFragment = findCalendarFragmentInManager();

            if (null == playbackCalendarFragment) {
                playbackCalendarFragment = new PlaybackCalendarFragment();
                transaction.add(playbackCalendarFragment, PlaybackCalendarFragment.class.getName());
                transaction.commit();
            } else {
                playbackCalendarFragment.show(fm, PlaybackCalendarFragment.class.getName());
            }

            playbackCalendarFragment.setPlaybackCalendarDelegate(PlayerPlaybackFragment.this);
            playbackCalendarFragment.setRetainInstance(true);
        }
    }

    /**
     * Every press keeps the bars up for another LANDSCAPE_BARS_SHOWTIME before forwarding to the
     * same action as the portrait toolbar. Unknown ids do nothing.
     */
    public class PlaybackLandscapeToolbarListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.playback_landscape_play:
                    showLandscapeBars();
                    playCtrlBtnClick();
                    break;
                case R.id.playback_landscape_capture:
                    showLandscapeBars();
                    captureBtnClick();
                    break;
                case R.id.playback_landscape_record:
                    showLandscapeBars();
                    playRecordBtnClick();
                    break;
                case R.id.playback_landscape_sound:
                    showLandscapeBars();
                    playSoundBtnClick();
                    break;
            }
        }
    }

    /**
     * Posted by showLandscapeBars with a delay; running it hides the bars.
     */
    public class ShowLandscapeBarsRunnable implements Runnable {
        @Override
        public void run() {
            hideLandscapeBars();
        }
    }

    /**
     * Reconnect tries to open playback again at the current seek bar time.
     */
    private class PlaybackReConnectedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            openPlaybackAction();
        }
    }

    /**
     * Shows the refresh reminder and re-posts itself every hour while a playback channel is
     * selected. With no channel selected it stops re-posting.
     */
    class RemindRefreshRunnable implements Runnable {

        @Override
        public void run() {
            Channel channel = GlobalApplication.getInstance().getPlaybackSelInfo().getGlChannel();

            if (null == channel) {
                Log.e(TAG, "(run) --- is null");
                return;
            }

            mRemindRefreshText.setVisibility(View.VISIBLE);
            // Re-posting the same object lets cancelReminderRunnable remove it with a single
            // removeCallbacks.
            mUIHandler.postDelayed(this, REFRESH_REMINDER_INTERVAL);
        }
    }

    /**
     * Runs on the device handler, and only while playback is open with status OPEN_SUCCESS. It
     * closes the playback, moves the seek bar to the next file's start and opens that file. With
     * no next file the playback stays closed.
     */
    private class GotoNextFileRunnable implements Runnable{
        @Override
        public void run() {
            if (null == mChannel || !mChannel.getIsPlayBackOpen()) {
                return;
            }

            if (Channel.PLAYBACK_STATUS_OPEN_SUCCESS == mChannel.getPlaybackStatus()) {
                mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_CLOSE);
                stopPlayback();
                RemoteFileInfo nextFileInfo = mPlaybackSeekBar.getNextFileFileInfo();
                if (null != nextFileInfo) {
                    Calendar curFileStart = nextFileInfo.getFileStartTime();
                    Calendar seekTime = (Calendar) curFileStart.clone();
                    mPlaybackSeekBar.setCurrentTimeDate(seekTime);
                    // postInvalidate is used because this runs off the UI thread.
                    mPlaybackSeekBar.postInvalidate();
                    mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_OPENING);
                    startPlayback();
                }
            } else {
                return;
            }
        }
    }

    /**
     * Runs FRAME_WAIT_TIME after the last re-arm; with no accepted frame in that time the playback
     * is closed.
     */
    private class FrameWaitRunnable implements Runnable {

        @Override
        public void run() {
            if (null == mChannel) {
                Log.e(TAG, "(run) --- mChannel is null");
            } else {
                mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_CLOSE);
                stopPlayback();
            }
        }
    }

    /**
     * Ends the pause on frame updates that seekStop started.
     */
    private class SeekWaitRunnable implements Runnable {

        @Override
        public void run() {
            mIsWantToGetData = true;
        }
    }

    /**
     * Holds a copy of one audio frame taken in update.
     */
    private class PBAudioChangeRunnable implements Runnable{

        BCAudioData mAudioData;

        public PBAudioChangeRunnable(BCAudioData audioData) {
            this.mAudioData = audioData;
        }

        @Override
        public void run() {
            if (null == mAudioData) {
                Log.e(TAG, "(run) --- audio data is null");
                return;
            }
            // Audio is dropped while sound is off or while the activity is not in the playback
            // player. Pushed frames are tagged as the music stream.
            if (mIsSoundOpen && mActivity.getIsInPlaybackPlayer()) {
                mAudioData.setStreamType(AudioManager.STREAM_MUSIC);
                mBCAudioPlayer.pushAudioData(mAudioData);
            }
        }
    }

    private class PBAbilityChangeRunnable implements Runnable{
        Bundle bundle;

        public PBAbilityChangeRunnable(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public void run() {
            if (null == mChannel || null == bundle) {
                Log.e(TAG, "(run) ---mChannel is null");
                return;
            }
            Device device = mChannel.getDevice();
            if (null == device) {
                Log.e(TAG, "(run) --- device is null");
                return;
            }
        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }
    }

    /**
     * Applies the record flag carried by a record-change notification.
     */
    private class PBRecordChangeRunnable implements Runnable {

        Bundle bundle;

        public PBRecordChangeRunnable(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public void run() {
            if (null == mChannel || null == bundle) {
                Log.e(TAG, "(run) ---mChannel is null");
                return;
            }

            // Bundle.getBoolean gives false for a missing key, so a notification without the flag
            // reads as not recording.
            Boolean isRecording = bundle.getBoolean("PLAYBACK_DATA_CHANGE_IS_RECORD_DATA");

            if (null != isRecording) {
                setIsRecording(isRecording);
            } else {
                return;
            }
        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }
    }

    /**
     * Hands the channel's current files and the active filter to the seek bar after a files-change
     * notification.
     */
    private class PBFilesChangeRunnable implements Runnable {

        Bundle bundle;

        public PBFilesChangeRunnable(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public void run() {
            if (null == mChannel || null == bundle) {
                Log.e(TAG, "(run) ---mChannel is null");
                return;
            }

            mPlaybackSeekBar.setFileInfo(mChannel.getRemoteFiles(), mSelectedFileTypes);
            mPlaybackSeekBar.invalidate();
        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }
    }

    /**
     * Copies the channel's status into the UI through setPlayebackStatus, which also keeps the
     * watchdog and the controls in step.
     */
    private class StatusChangeRunnable implements Runnable {

        @Override
        public void run() {
            if (null == mChannel) {
                Log.e(TAG, "(run) ---mChannel is null");
                return;
            }

            int status = mChannel.getPlaybackStatus();

            setPlayebackStatus(status);
        }
    }

    /**
     * Handles a frame notification only while the channel is waiting or playing and
     * mIsWantToGetData is true. It re-arms the watchdog, turns the frame's pts into a seek bar
     * time, queues the next-file switch near the end of the file, promotes WAITING_STREAM to
     * OPEN_SUCCESS and draws the frame once the status is OPEN_SUCCESS.
     */
    public class FrameChangeRunnable implements Runnable {

        @Override
        public void run() {
            if (null == mChannel || null == mChannel.getDevice()) {
                Log.e(TAG, "(run) ---mChannel is null");
                return;
            }
            if (Channel.PLAYBACK_STATUS_OPEN_SUCCESS == mChannel.getPlaybackStatus() || Channel.PLAYBACK_STATUS_WAITING_STREAM == mChannel.getPlaybackStatus()) {
                Device device = mChannel.getDevice();
                if (mIsWantToGetData) {
                    mUIHandler.removeCallbacks(mFrameWaitRunnable);
                    mUIHandler.postDelayed(mFrameWaitRunnable, FRAME_WAIT_TIME);
                    YUVFrameData frameData = mChannel.getPlaybackFrameData();
                    if (null != frameData) {
                        long pbStamp = frameData.getPts();
                        Calendar openCalendar = device.getCurPlaybackOpenCalendar();
                        if (null == openCalendar) {
                            Log.e(TAG, "(run) ---openCalendar is null");
                            return;
                        }
                        RemoteFileInfo remoteFileInfo = mPlaybackSeekBar.getFileInfoByCalendar(openCalendar);
                        if (remoteFileInfo != null) {
                            Calendar seekTime;
                            // When getCanNotSupportPlaybackSeek is true, the pts is added to the
                            // file's start time; otherwise it is added to the time the playback
                            // was opened.
                            if (mChannel.getDevice().getCanNotSupportPlaybackSeek()) {
                                seekTime = (Calendar) remoteFileInfo.getFileStartTime().clone();
                            } else {
                                seekTime = (Calendar) openCalendar.clone();
                            }
                            // pts / 1000 is taken as whole seconds, truncated: pts 65432 on an
                            // open time of 10:00:00 puts the bar at 10:01:05.
                            int second = (int) (pbStamp / 1000);
                            seekTime.add(Calendar.SECOND, second);
                            mPlaybackSeekBar.setCurrentTimeDate(seekTime);
                            mPlaybackSeekBar.invalidate();

                            Calendar curFileEnd = (Calendar) remoteFileInfo.getFileEndTime().clone();
                            // At or past the file end, the switch to the next file is posted at
                            // once and replaces any pending one.
                            if (seekTime.compareTo(curFileEnd) >= 0) {
                                device.getDeviceHandler().removeCallbacks(mGotoNextFileRunnable);
                                device.getDeviceHandler().post(mGotoNextFileRunnable);
                            } else {
                                // less than 10 seconds left in the current file, schedule switching to the next file
                                long deltaTime = curFileEnd.getTimeInMillis() - seekTime.getTimeInMillis();
                                // With under 10 s left, the switch waits the remaining time plus
                                // 2000 ms, so 7000 ms left gives 9000 ms. Each new frame replaces
                                // the pending switch with a fresh delay.
                                if (deltaTime < 10*1000L) {
                                    device.getDeviceHandler().removeCallbacks(mGotoNextFileRunnable);
                                    device.getDeviceHandler().postDelayed(mGotoNextFileRunnable, 2000L + deltaTime);
                                }
                            }

                            // The first frame promotes the channel's status. mPlaybackStatus
                            // follows only when StatusChangeRunnable applies the new status, so
                            // drawing starts with later frames.
                            if (Channel.PLAYBACK_STATUS_WAITING_STREAM == getPlayebackStatus()) {
                                mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_OPEN_SUCCESS);
                            }
                            if (Channel.PLAYBACK_STATUS_OPEN_SUCCESS == getPlayebackStatus()) {
                                mPlaybackPlayer.getPlaybackFrameLayout().setImageData(frameData);
                            }
                        } else {
                            Log.e(TAG, "(run) --- remoteFileInfo is null");
                        }
                    }
                }
            } else {
                return;
            }
        }
    }
}
