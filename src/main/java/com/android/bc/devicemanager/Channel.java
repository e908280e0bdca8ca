/*
 * Models one camera channel of a Device and drives the native SDK through JniAPI for live preview,
 * playback, recording, file search, PTZ, ability queries and remote configuration, always
 * addressing the SDK by device handle plus channel index. Requests return only a native code for
 * the request. Results come back through instance methods registered by name in the static block.
 * Those methods store data in fields, the ChannelRemoteManager or the DBChannelInfo record, then
 * either notify Observers with a Bundle naming the change or post the result to the UI handler.
 * Frame and audio buffers sit behind four lock objects, and a parcel carries only the two ids.
 */
package com.android.bc.devicemanager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.api.JniAPI;
import com.android.bc.api.JniApiUtility;
import com.android.bc.api.JniRetData;
import com.android.bc.bcsurface.YUVFrameData;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.playback.PlaybackSelInfo;
import com.android.bc.realplay.PREVIEW_DEF;
import com.android.bc.sdkdata.live.DataFrameDesc;
import com.android.bc.sdkdata.live.crop.CropInfo;
import com.android.bc.sdkdata.live.crop.CropSnapInfo;
import com.android.bc.sdkdata.remoteConfig.LED.LedState;
import com.android.bc.sdkdata.remoteConfig.OSD.CameraISPData;
import com.android.bc.sdkdata.remoteConfig.OSD.CameraModeInfo;
import com.android.bc.sdkdata.remoteConfig.OSD.OSDData;
import com.android.bc.sdkdata.remoteConfig.PTZ.PTZPresetInfo;
import com.android.bc.sdkdata.remoteConfig.Schedule.AudioTaskInfo;
import com.android.bc.sdkdata.remoteConfig.Schedule.EmailTaskInfo;
import com.android.bc.sdkdata.remoteConfig.Schedule.PushTaskInfo;
import com.android.bc.sdkdata.remoteConfig.Schedule.RecordScheduleInfo;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeCurrentSel;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeProfile;
import com.android.bc.sdkdata.remoteConfig.motion.MDetector;
import com.android.bc.sdkdata.remoteConfig.motion.Sensitivity;
import com.android.bc.util.Utility;
import com.bc.greendao.DBChannelInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Observable;

/**
 * Observable so preview and playback views can subscribe to frame, audio, status, record and
 * file-list changes, each sent as a Bundle. Parcelable only as an id pair that resolves back to
 * the live instance. Cloneable with a clone that deep-copies the data records but shares the
 * device, locks and buffers.
 */
public class Channel extends Observable implements Parcelable, Cloneable {
    private final String TAG = "Channel";
    /**
     * Owning device, set once by the constructor; its handle is the first argument of every native
     * call, and the guarded methods return -1 or false when it is null.
     */
    private Device mDevice;
    /**
     * Persistent channel record holding device id, channel index, selection flags, stream choice
     * and ability flags. getDeviceId and getChannelId read from it, so it must be in place before
     * anything builds paths or calls the SDK; init and setDBChannelInfo replace it wholesale.
     */
    private DBChannelInfo mDBChannelInfo;

    public static final int CHANNEL_PRESET_GET_INFO = 17;
    public static final int CHANNEL_PRESET_SET_SPOT = 18;
    public static final int CHANNEL_PRESET_DELETE_SPOT = 19;
    public static final int CHANNEL_PRESET_GO_TO_SPOT = 20;

    // CMD for preview
    public static final int CHANNEL_DEVICE_OPENING = 100;
    public static final int CHANNEL_DEVICE_OPEN_FAILED = 101;

    // CMD for PTZ control
    public static final int CHANNEL_PTZ_ACTION_AUTO_OPEN = 0;
    public static final int CHANNEL_PTZ_ACTION_AUTO_CLOSE = 1;
    public static final int CHANNEL_PTZ_ACTION_IRIS_ADD = 2;
    public static final int CHANNEL_PTZ_ACTION_IRIS_REDUCE = 3;
    public static final int CHANNEL_PTZ_ACTION_FOCUS_ADD = 4;
    public static final int CHANNEL_PTZ_ACTION_FOCUS_REDUCE = 5;
    public static final int CHANNEL_PTZ_ACTION_ZOOM_IN = 6;
    public static final int CHANNEL_PTZ_ACTION_ZOOM_OUT = 7;
    public static final int CHANNEL_PTZ_ACTION_STOP = 8;
    public static final int CHANNEL_PTZ_ACTION_DIR_UP_LEFT = 9;
    public static final int CHANNEL_PTZ_ACTION_DIR_UP = 10;
    public static final int CHANNEL_PTZ_ACTION_DIR_UP_RIGHT = 11;
    public static final int CHANNEL_PTZ_ACTION_DIR_LEFT = 12;
    public static final int CHANNEL_PTZ_ACTION_DIR_RIGHT = 13;
    public static final int CHANNEL_PTZ_ACTION_DIR_DOWN_LEFT = 14;
    public static final int CHANNEL_PTZ_ACTION_DIR_DOWN = 15;
    public static final int CHANNEL_PTZ_ACTION_DIR_DOWN_RIGHT = 16;

    public static final String CHANNEL_PTZ_ACTION_KEY = "CHANNEL_PTZ_ACTION_KEY";
    public static final String CHANNEL_PTZ_SPEED_KEY = "CHANNEL_PTZ_SPEED_KEY";

    /**
     * Snap file names are built from these parts by refreshLastFramePath: device 3, channel 0
     * gives 3_0.jpg for the saved frame and temp3_0.jpg for the file written first and then
     * renamed.
     */
    public static final String SNAP_FORMAT = ".jpg";
    public static final String SNAP_FILE_NAME_SEPARATOR = "_";
    /**
     * Prepended to the snap path to form the key under which ImageLoader caches the image, so
     * cache eviction must use the same prefixed form.
     */
    public static final String FILE_PREFIX = "file://";
    public static final String SNAP_TEMP_PREFIX = "temp";
    /**
     * Stored by setDBChannelInfo into a null id or channel index; a negative index makes
     * refreshLastFramePath skip building snap paths.
     */
    public static final int INVALID_CHANNEL_ID = -1;

    /**
     * Display name, defaulting to the localized channel word plus a two-digit one-based index
     * built in init.
     */
    private String mChannelName;

    // Member for live preview
    private YUVFrameData mPreviewFrameData;
    private BCAudioData mPreviewAudioData;
    /**
     * Guards mPreviewFrameData between the frame callback, stopLive and getPreviewFrameData; the
     * audio lock below does the same for mPreviewAudioData.
     */
    private Object mPreviewFrameLock;
    private Object mPreviewAudioLock;
    /**
     * Set by startLiveRecord and stopLiveRecord through setIsPreviewRecord; stopLive reads it to
     * end a running record before closing the stream.
     */
    private Boolean mIsPreviewRecord;
    /**
     * Created on the first liveStateCallBack and registered once with the UI handler for the
     * realplay command, so later state callbacks reuse it.
     */
    private ICallbackDelegate mLiveOpenCallbackDelegate;
    /**
     * Timestamp of the previous preview frame; -1 means none yet, which makes the next frame
     * measure a gap of zero. stopLive resets it.
     */
    private long mPreviewLastPts = -1;
    /**
     * Wall-clock millis when the current run of high or low data delay began; previewFrameCallback
     * compares the elapsed time against 5000 ms.
     */
    private long mPreviewDelayStart;
    /**
     * Result of the delay tracking, read through getPreviewDelayState; null until the first
     * preview frame or stopLive assigns it.
     */
    private PREVIEW_DEF.DELAY_STATE mPreviewDelayState;
    /**
     * True while previewFrameCallback is in a run of high data delay; each flip resets
     * mPreviewDelayStart so every run is timed from its own start.
     */
    private boolean mIsPreviewDelay;
    private Runnable mVFrameRunneable;

    // Member for playback
    private YUVFrameData mPlaybackFrameData;
    private BCAudioData mPlaybackAudioData;
    private Object mPlaybackFrameLock;
    private Object mPlaybackAudioLock;
    /**
     * Index into mRemoteFiles of the file being played, set by openPlayback when the file name is
     * found; getCurPlaybackFileInfo treats -1 as none.
     */
    private int mCurPlaybackFileIndex;
    private Boolean mIsPlaybackRecord;
    private ICallbackDelegate mPlaybackOpenCallbackDelegate;

    // DataFrame
    private DataFrameDesc mPlaybackAudioFrame;
    /**
     * These descriptor objects are copied one by one in clone so a clone does not share them with
     * the original.
     */
    private DataFrameDesc mPlaybackVideoFrame;

    // Playback status
    public static final int PLAYBACK_STATUS_NONE = 0x01;
    public static final int PLAYBACK_STATUS_OPENING = 0x02;
    public static final int PLAYBACK_STATUS_CLOSE = 0x03;
    public static final int PLAYBACK_STATUS_OPEN_TIME_OUT = 0x04;
    public static final int PLAYBACK_STATUS_OPEN_FAILED = 0x05;
    public static final int PLAYBACK_STATUS_OPEN_SUCCESS = 0x06;
    public static final int PLAYBACK_STATUS_WAITING_STREAM = 0x07;
    /**
     * One of the PLAYBACK_STATUS values; it starts at 0, which matches none of them, so the first
     * setPlaybackStatus call always notifies.
     */
    private int mPlaybackStatus;

    // Preview status
    public static final int PREVIEW_STATUS_NONE = -1;
    public static final int PREVIEW_STATUS_OPENING = -2;
    public static final int PREVIEW_STATUS_OPEN_SUCCESS = -3;
    public static final int PREVIEW_STATUS_OPEN_FAILED = -4;
    public static final int PREVIEW_STATUS_RECONNECT = -5;
    public static final int PREVIEW_STATUS_OPEN_TIME_OUT = -6;
    public static final int PREVIEW_STATUS_CLOSE = -7;
    public static final int PREVIEW_STATUS_WAITING_STREAM = -8;
    public static final int PREVIEW_STATUS_VIDEO_LOST = -9;

    /**
     * One of the negative PREVIEW_STATUS values, set through setPreviewStatus, which can replace
     * the requested value with video lost.
     */
    private int mPreviewStatus;

    // device is selected
    public static final int IS_NOT_SELECTED = 0;
    public static final int IS_SELECTED = 1;

    // DataChanged keys
    public static final String PREVIEW_DATA_KEY_CHANGE = "PREVIEW_DATA_KEY_CHANGE";
    /**
     * Observers receive a Bundle whose PREVIEW_DATA_KEY_CHANGE entry holds one of these values to
     * say what changed; playback uses PLAYBACK_DATA_KEY_CHANGE the same way.
     */
    public static final String PREVIEW_DATA_FRAME_CHANGE = "PREVIEW_DATA_FRAME_CHANGE";
    public static final String PREVIEW_DATA_AUDIO_CHANGE = "PREVIEW_DATA_AUDIO_CHANGE";
    public static final String PREVIEW_DATA_STATUS_CHANGE  = "PREVIEW_DATA_STATUS_CHANGE";
    public static final String PREVIEW_DATA_IS_RECORD_CHANGE = "PREVIEW_DATA_IS_RECORD_CHANGE";
    public static final String PREVIEW_DATA_PRESET_CHANGE = "PREVIEW_DATA_PRESET_CHANGE";
    public static final String PREVIEW_DATA_STREAM_CHANGE = "PREVIEW_DATA_STREAM_CHANGE";

    // play back data change keys
    public static final String PLAYBACK_DATA_KEY_CHANGE = "PLAYBACK_DATA_KEY";
    public static final String PLAYBACK_DATA_KEY_FRAME_CHANGE = "PLAYBACK_DATA_KEY_FRAME_CHANGE";
    public static final String PLAYBACK_DATA_KEY_AUDIO_CHANGE = "PLAYBACK_DATA_KEY_AUDIO_CHANGE";
    public static final String PLAYBACK_DATA_KEY_STATUS_CHANGE = "PLAYBACK_DATA_KEY_STATUS_CHANGE";
    public static final String PLAYBACK_DATA_KEY_IS_RECORD_CHANGE = "PLAYBACK_DATA_KEY_IS_RECORD_CHANGE";
    public static final String PLAYBACK_DATA_KEY_FILES_CHANGE = "PLAYBACK_DATA_KEY_FILES_CHANGE";

    public static final String PREVIEW_DATA_FRAME_CHANGE_KEY = "PREVIEW_DATA_FRAME_CHANGE_KEY";
    public static final String PREVIEW_DATA_STATUS_CHANGE_KEY = "PREVIEW_DATA_STATUS_CHANGE_KEY";
    public static final String PREVIEW_DATA_IS_RECORD_CHANGE_KEY = "PREVIEW_DATA_IS_RECORD_CHANGE_KEY";

    public static final String PLAYBACK_DATA_CHANGE_FRAME_DATA = "PLAYBACK_DATA_CHANGE_FRAME_DATA";
    public static final String PLAYBACK_DATA_CHANGE_AUDIO_DATA_LENGTH = "PLAYBACK_DATA_CHANGE_AUDIO_DATA_LENGTH";
    public static final String PLAYBACK_DATA_CHANGE_AUDIO_DATA_FRAME = "PLAYBACK_DATA_CHANGE_AUDIO_DATA_FRAME";
    /**
     * Extra Bundle entries: setPlaybackStatus adds the new status as an int and
     * setIsPlaybackRecord the new flag as a boolean, next to the change key.
     */
    public static final String PLAYBACK_DATA_CHANGE_STATUS_DATA = "PLAYBACK_DATA_CHANGE_STATUS_DATA";
    public static final String PLAYBACK_DATA_CHANGE_IS_RECORD_DATA = "PLAYBACK_DATA_CHANGE_IS_RECORD_DATA";

    // device list data changed
    public static final String DEVICE_LIST_DATA_CHANGE_SNAP_PHOTO = "DEVICE_LIST_DATA_CHANGE_SNAP";
    public static final String MSG_VALUE_KEY_SNAP_FILE_NAME_KEY = "MSG_VALUE_KEY_SNAP_FILE_NAME_KEY";

    // edit channel key
    public static final String EDIT_CHANNEL_KEY = "EDIT_CHANNEL_KEY";
    public static final String EDIT_CHANNEL_ID_KEY = "EDIT_CHANNEL_ID_KEY";

    public static final int MAX_CHANNEL_COUNT = 32;

    public static final int RECORD_TYPE_PREVIEW = 0;
    public static final int RECORD_TYPE_PLAYBACK = 1;

    /**
     * Flag kept only for callers through the accessor pair; init sets it false.
     */
    private Boolean mAlreadyTryToGetPresetInfo;

    /**
     * Results of the last record-file search, appended and re-sorted by playbackRFSCallback and
     * cleared by RFSSearchStart; file indices refer to this list's current order.
     */
    private ArrayList<RemoteFileInfo> mRemoteFiles = new ArrayList<RemoteFileInfo>();

    public static final String CHANNEL_PRESET_ID_KEY = "CHANNEL_PRESET_ID_KEY";
    public static final String CHANNEL_PRESET_NAME_KEY = "CHANNEL_PRESET_NAME_KEY";
    /**
     * Parcels hold only the two ids, so unparcelling looks up the existing Channel through
     * GlobalAppManager instead of building a new one; the read order matches writeToParcel.
     */
    public final static Creator<Channel> CREATOR = new Creator<Channel>() {
        public Channel[] newArray(int size) {
            return new Channel[size];
        }

        public Channel createFromParcel(Parcel source) {
            int deviceId = source.readInt();
            int channelId = source.readInt();
            // Returns the instance the device holds at that index rather than a copy built from
            // parcelled fields.
            return GlobalAppManager.getInstance().getDeviceByDeviceID(deviceId).getChannelAtIndex(channelId);
        }
    };

    /**
     * Builds the channel for a device and index; init then creates the full record and buffers, so
     * the Device must already carry its id.
     */
    public Channel(Device device, int channelId) {
        mDevice = device;
        mDBChannelInfo = new DBChannelInfo();
        mDBChannelInfo.setDeviceID((long)device.getDeviceId());
        mDBChannelInfo.setChannelIndex(channelId);
        init(device.getDeviceId(), channelId);
    }

    /**
     * Puts every per-channel member in its starting state. The order matters because getChannelId
     * and refreshLastFramePath read from mDBChannelInfo, which is assigned first.
     */
    private void init(int deviceId, int channelId) {
        // Replaces the record with one built from channelId and deviceId, zero numbers and false
        // flags; the selection and stream defaults are set right after.
        mDBChannelInfo = new DBChannelInfo ((long)channelId, deviceId, channelId,
                0, 0, 0,
                false, false, false, false, false, false,
                false, false, false, false);
        // New channels start unselected in both the normal and alarm lists and on stream choice 0,
        // CHANNEL_STREAM_FLUENT.
        mDBChannelInfo.setIsSel(IS_NOT_SELECTED);
        mDBChannelInfo.setIsAlarmSel(IS_NOT_SELECTED);
        mDBChannelInfo.setStreamSel(0);
        // The lock objects must exist before any SDK callback arrives, since the frame and audio
        // callbacks and the getters synchronize on them.
        mPreviewFrameLock = new Object();
        mPlaybackFrameLock = new Object();
        mPreviewAudioLock = new Object();
        mPlaybackAudioLock = new Object();
        mIsPreviewRecord = false;
        mIsPlaybackRecord = false;
        mAlreadyTryToGetPresetInfo = false;

        // Two-digit one-based index: channel 0 becomes 01 and channel 11 becomes 12, giving names
        // such as the channel word followed by 01.
        String channelIndexText = String.format("%02d", getChannelId() + 1);
        String channelString = GlobalApplication.getInstance().getBaseContext()
                .getResources().getString(R.string.common_channel);
        mChannelName = channelString + " " + channelIndexText;
        mPlaybackAudioFrame = new DataFrameDesc();
        mPlaybackVideoFrame = new DataFrameDesc();
        // Filled in by refreshLastFramePath at the end of init when both ids are non-negative;
        // otherwise they stay empty and the snap cache methods return early.
        mChannelSnapPath = "";
        mChannelLastFrameTempPath = "";
        mChannelAbilityInfo = new ChannelAbilityInfo();
        mCropSnapInfo = new CropSnapInfo();
        mCropInfo = new CropInfo();
        mIsSomethingMovingInLive = false;
        mEncodeProfiles = new ArrayList<EncodeProfile>();
        mPTZPresetInfoList = new ArrayList<PTZPresetInfo>();
        refreshLastFramePath();
        // Fills the freshly created list with 64 unnamed presets whose positions equal their ids,
        // which the preset methods and presetGetCallback index by.
        initPresetInfoList();
    }

    /**
     * super.clone copies every field by reference, including device, locks, frame and audio
     * buffers, delegates and the Observable state. The steps below then swap in copies of the
     * frame descriptors, DB record, encode profiles, remote files, remote manager and preset list,
     * so edits to those on the clone leave the original's data unchanged.
     */
    public Object clone() {
        Channel cloneChannel = null;
        try {
            cloneChannel = (Channel) super.clone();
            if (mPlaybackAudioFrame != null) {
                cloneChannel.setPlaybackAudioFrame((DataFrameDesc) mPlaybackAudioFrame.clone());
            }
            if (mPlaybackVideoFrame != null) {
                cloneChannel.setPlaybackVideoFrame((DataFrameDesc) mPlaybackVideoFrame.clone());
            }
            if (mDBChannelInfo != null) {
                cloneChannel.setDBChannelInfo((DBChannelInfo) mDBChannelInfo.clone());
            }

            ArrayList<EncodeProfile> cloneEncodeProfiles = new ArrayList<>();
            for (int i = 0; i < getEncodeProfiles().size(); i++ ) {
                EncodeProfile encodeProfile = getEncodeProfiles().get(i);
                EncodeProfile cloneProfile = (EncodeProfile) encodeProfile.clone();
                cloneEncodeProfiles.add(cloneProfile);
            }
            cloneChannel.setEncodeProfiles(cloneEncodeProfiles);

            ArrayList<RemoteFileInfo> tmpArray = new ArrayList<RemoteFileInfo>();
            for (int i = 0; i < getRemoteFiles().size(); i++) {
                RemoteFileInfo remoteFileInfo = getRemoteFiles().get(i);
                tmpArray.add((RemoteFileInfo) remoteFileInfo.clone());
            }
            cloneChannel.setRemoteFiles(tmpArray);
            if (getChannelRemoteManager() != null) {
                cloneChannel.setChannelRemoteManager((ChannelRemoteManager)getChannelRemoteManager().clone());
            }

            ArrayList<PTZPresetInfo> clonePTZPresetInfos = new ArrayList<>();
            for (int i = 0; i < getPTZPresetInfoList().size(); i++) {
                PTZPresetInfo ptzPresetInfo = getPTZPresetInfoList().get(i);
                clonePTZPresetInfos.add(ptzPresetInfo.clone());
            }
            cloneChannel.setPTZPresetInfoList(clonePTZPresetInfos);

        } catch (Exception e) {
            // A failure while copying is only printed; the method then returns the partly copied
            // clone, or null when super.clone itself failed.
            e.printStackTrace();
        }

        return cloneChannel;
    }

    /**
     * Always true. java.util.Observable tests its own changed flag, which notifyObservers below
     * sets, so every notifyObservers call in this class reaches observers.
     */
    @Override
    public boolean hasChanged() {
        return true;
    }

    /**
     * java.util.Observable implementations that test their own changed flag rather than
     * hasChanged() need the flag set too.
     */
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ids go into the parcel, in the order CREATOR reads them back.
        dest.writeInt(getDeviceId());
        dest.writeInt(getChannelId());
    }

    // For preview Start / Stop / Record
    public boolean startLive() {
        // Opens the live stream for this channel and returns true only when the native open
        // returns 0; frames then arrive through the callbacks registered in the static block.
        boolean isStarted = false;
        Device device = getDevice();
        if (null == device) {
            Log.e(TAG, "(startLive) --- device is null");
        } else {
            // A channel reporting video loss is never opened; getIsHasCamera makes its own SDK
            // query.
            if (!getIsHasCamera()) {
                return false;
            }
            int streamSelect = getStreamType();
            int streamType;
            // Map the stream selection to the SDK stream type
            switch (streamSelect) {
                case Channel.CHANNEL_STREAM_FLUENT:
                    streamType = 1;
                    break;
                case Channel.CHANNEL_STREAM_BALANCE:
                    streamType = 4;
                    break;
                case Channel.CHANNEL_STREAM_CLEAR:
                    streamType = 0;
                    break;
                case Channel.CHANNEL_STREAM_CROP:
                    streamType = 2;
                    break;
                default:
                    streamType = 1;
                    break;
            }
            Log.d(TAG, "(nativeLiveOpen) --- device handle: "
                    + device.getDeviceHandle() + " channel: "
                    + getChannelId());
            int ret = JniAPI.nativeLiveOpen(device.getDeviceHandle(), getChannelId(), streamType);
            // On -103 the channel is closed again straight away; the method still returns false
            // because only 0 counts as started.
            if (-103 == ret) {
                JniAPI.nativeLiveClose(device.getDeviceHandle(), getChannelId());
            }
            if (0 == ret) {
                isStarted = true;
            }
        }
        return isStarted;
    }

    /**
     * Opens live with native stream code 1 regardless of the stored choice, cropping or video
     * loss, and returns whether the open returned 0.
     */
    public boolean startDisplayLive() {
        boolean result = false;
        Device device = getDevice();
        if (null == device) {
            Log.e(TAG, "(startLive) --- device is null");
        } else {
            int ret = JniAPI.nativeLiveOpen(device.getDeviceHandle(), getChannelId(), 1);
            if (ret == 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Closes the live stream and always drops the Java frame and audio buffers and resets delay
     * tracking, even when the native close fails; returns true only for a 0 result.
     */
    public boolean stopLive() {
        boolean isStopped = false;
        Device device = getDevice();
        if (null == device) {
            Log.e(TAG, "(stopLive) --- device is null");
        } else {
            // Ends a running preview record first, which also clears the record flag and notifies
            // observers before the stream goes away.
            if (getIsPreviewRecord()) {
                stopLiveRecord();
            }
            Log.d(TAG, "(nativeLiveClose) --- device handle: "
                    + device.getDeviceHandle() + " channel: "
                    + getChannelId());
            int ret = JniAPI.nativeLiveClose(device.getDeviceHandle(), getChannelId());
            // Codes 0 and -104 are not logged as failures, but only 0 makes the method return
            // true.
            if (0 != ret && -104 != ret) {
                Log.e(TAG, "(stopLive) --- stopLive failed ... device handle: "
                           + device.getDeviceHandle() + " channel: "
                           + getChannelId());
            }
            // Clearing inside the frame lock keeps it ordered with previewFrameCallback's locked
            // writes and getPreviewFrameData's reads, and the native frame object is deleted in
            // the same critical section.
            synchronized (mPreviewFrameLock) {
                mPreviewFrameData = null;
                // Also delete the frame object held by the SDK.
                JniAPI.nativeDeleteChannelPreviewFrameObj(device.getDeviceHandle(), getChannelId());
            }
            synchronized (mPreviewAudioLock) {
                mPreviewAudioData = null;
            }
            // Delay tracking starts over for the next session: with the last timestamp at -1 the
            // first new frame measures a gap of zero.
            mPreviewDelayState = PREVIEW_DEF.DELAY_STATE.UNKNOW;
            mIsPreviewDelay = false;
            mPreviewLastPts = -1;

            if (0 == ret) {
                isStopped = true;
            }
        }
        return isStopped;
    }

    /**
     * Saves the current preview frame as the channel's snapshot file: writes the temp path,
     * deletes the old snapshot, renames temp to the real path and evicts the old image from
     * ImageLoader's caches. Returns true only when the rename succeeds; every skip or failure
     * returns false.
     */
    public boolean saveLastFrame() {
        boolean result = false;
        // Nothing is saved while the preview is cropped or when the application reports no SD
        // card.
        if (mIsPreviewCropping || !GlobalApplication.getInstance().getIsHaveSdCard()) {
            return false;
        }

        // Rebuilds both paths from the current ids; false when either id is negative.
        boolean pathInit = refreshLastFramePath();
        if (pathInit) {
            // Only frames lower than 720 lines are saved
            YUVFrameData yuvFrameData = getPreviewFrameData();
            if (yuvFrameData != null) {
                int bmp_hight = yuvFrameData.getHeight();
                // Frame height decides: a 480-line frame is saved, while a 720- or 1080-line frame
                // returns false without writing.
                if (bmp_hight >= 720) {
                    return result;
                }
            } else {
                return result;
            }

            Bitmap channelSnapBitmap = null;
            try {
                // Turning the frame into a bitmap can run out of memory; the error is caught, so
                // the method falls through with a null bitmap and returns false.
                channelSnapBitmap = getLiveCaptureBitmap();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (null == channelSnapBitmap) {
                Log.e(TAG, "(saveLastFrame) --- is null");
            } else {
                Boolean fileSuccess;
                String channelSnapRealPath = getChannelSnapPath();
                String channelSnapTempPath = getChannelLastFrameTempPath();
                if (null == channelSnapRealPath || null == channelSnapTempPath) {
                    Log.e(TAG, "(saveLastFrame) ---null == channelSnapRealPath || null == channelSnapTempPath");
                    return false;
                }
                Log.d(TAG, "(saveLastFrame) --- channelSnapTempFile = " + channelSnapTempPath);
                // A leftover temp file from an earlier attempt is removed before writing.
                File channelSnapTempFile = new File(channelSnapTempPath);
                if (null != channelSnapTempFile && channelSnapTempFile.exists()) {
                    channelSnapTempFile.delete();
                }

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(channelSnapTempFile);
                    // Compressed as PNG with quality 90 into the temp file; the real snapshot is
                    // touched only after compress reports success, so a failed write leaves the
                    // previous snapshot in place.
                    if (channelSnapBitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                        out.flush();
                        out.close();
                        // Stays false if the temp file has disappeared, so the rename is skipped
                        // and the method returns false.
                        fileSuccess = false;

                        File channelRealSnapFile = new File(channelSnapRealPath);
                        if (null != channelRealSnapFile && channelRealSnapFile.exists()) {
                            channelRealSnapFile.delete();
                        }

                        if (channelSnapTempFile != null && channelSnapTempFile.exists()) {
                            fileSuccess = channelSnapTempFile.renameTo(channelRealSnapFile);
                        }

                        if (!fileSuccess) {
                            Log.e(TAG, "saveChannelFrameToLocal: failed to rename temp file");
                        } else {
                            Log.d(TAG, "(saveLastFrame) --- success");
                            // The snapshot keeps the same path on every save, so the cached image
                            // under its file URI must be evicted for views to load the new one.
                            clearChannelOldSnapCache();
                            result = true;
                        }
                    } else {
                        Log.e(TAG, "(SaveChannelFrameToLocal) ---channelSnapBitmap.compress failed");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Asks the SDK whether live is open; a negative native result or a null device gives false.
     */
    public boolean isLiveOpen() {
        boolean result = false;
        Device device = getDevice();
        if (null == device) {
            Log.e(TAG, "(deleteSDKChannelObj) --- device is null");
        } else {
            JniRetData jniRetData = new JniRetData();
            int ret = JniAPI.nativeGetIsLiveOpen(device.getDeviceHandle(),
                      getChannelId(), jniRetData);
            if (ret >= 0) {
                result = jniRetData.boolValue();
            }
        }
        return result;
    }

    /**
     * Returns the native mute result, or -1 without a device.
     */
    public int setLiveMute(Boolean isMute) {
        Device device = getDevice();
        int result = -1;
        if (null == device) {
            Log.e(TAG, "(deleteSDKChannelObj) --- device is null");
            result = -1;
        } else {
            result = JniAPI.nativeLiveMute(device.getDeviceHandle(),
                     getChannelId(), isMute);
        }
        return result;
    }

    /**
     * The record flag follows the native result, so setIsPreviewRecord runs and notifies observers
     * even when starting fails.
     */
    public Boolean startLiveRecord() {
        Boolean result = false;
        Device device = getDevice();
        if (null == device) {
            Log.e(TAG, "(startLiveRecord) --- device is null");
        } else {
            int ret = JniAPI.nativeStartLiveRecord(device.getDeviceHandle(), getChannelId());
            setIsPreviewRecord(ret == 0 ? true : false);
            result = ret == 0 ? true : false;
        }
        return result;
    }

    /**
     * The flag is cleared and observers notified whatever the native stop returns; the return
     * value still reports whether it returned 0.
     */
    public Boolean stopLiveRecord() {
        Boolean result = false;
        Device device = getDevice();
        if (null == device) {
            Log.e(TAG, "(stopLiveRecord) --- device is null");
        } else {
            int ret = JniAPI.nativeStopLiveRecord(device.getDeviceHandle(), getChannelId());
            setIsPreviewRecord(false);
            result = ret == 0 ? true : false;
        }
        return result;
    }

    /**
     * Stream choices stored in the DB record; CHANNEL_STREAM_CROP is reported by getStreamType
     * while cropping rather than stored, and startLive maps each choice to a native code.
     */
    public static final int CHANNEL_STREAM_FLUENT = 0;
    public static final int CHANNEL_STREAM_BALANCE = 1;
    public static final int CHANNEL_STREAM_CLEAR = 2;
    public static final int CHANNEL_STREAM_CUSTOM = 3;
    public static final int CHANNEL_STREAM_CROP = 4;

    // For playback open / close
    public Boolean openPlayback(String filename, Calendar startTime, boolean isUsePlaybackSubStream) {
        // Opens and starts playback of a remote file from startTime. Returns false on a null start
        // time, a missing app SD card directory, a null device or a negative open; otherwise true
        // only when the native start returns 0.
        Boolean result = false;
        if (null == startTime) {
            Log.e(TAG, "startTime time is null!");
            return result;
        }

        if (!Utility.ensureDirectoryExist(GlobalApplication.getInstance().getAppSdcardPath())) {
            return false;
        }

        Device device = getDevice();
        if (null == device) {
            return false;
        }

        // The sub stream is used only when the device ability reports sub-stream records and the
        // caller asks for it; a caller passing true to a device without that ability still sends
        // 0.
        boolean isUseSubStream = false;
        boolean isHasSubStream = device.getDeviceAbilityInfo().getHasSubStreamRecord();
        if (isHasSubStream && isUsePlaybackSubStream) {
            isUseSubStream = true;
        }
        int useSubStream = isUseSubStream ? 1 : 0;

        // The device is given the start time before the native open is issued.
        device.seekPlayBack(startTime);
        // Opens with the application's playback cache file; a negative result ends here without
        // starting.
        int ret = JniAPI.nativePlaybackOpen(getDevice().getDeviceHandle(), getChannelId(),
                filename, GlobalApplication.getInstance().getPlaybackCacheFile(), useSubStream);
        if (ret < 0) {
            Log.e(TAG, "(openPlayback) --- open playback failed");
        } else {
            // Looks the file up in the current search results; when it is not listed the previous
            // index is kept.
            int curPlayBackFileIndex = getPlaybackFileIndexByFileName(filename, this.getRemoteFiles());
            if (-1 != curPlayBackFileIndex) {
                setCurPlaybackFileIndex(curPlayBackFileIndex);
            }

            int startRet = JniAPI.nativePlaybackStart(getDevice().getDeviceHandle(), getChannelId());
            if (startRet < 0) {
                Log.e(TAG, "(openPlayback) --- start playback failed.");
            }
            result = startRet == 0 ? true : false;
        }
        return result;
    }

    /**
     * Stops any playback record, then stops and closes native playback and drops the frame and
     * audio buffers; native failures are only logged and the method returns true.
     */
    public Boolean closePlayBack() {
        if (mIsPlaybackRecord) {
            stopPlaybackRecord();
        }
        int ret = JniAPI.nativePlaybackStop(getDevice().getDeviceHandle(), getChannelId());
        if (ret < 0) {
            Log.e(TAG, "(closePlayBack) --- JniAPI.nativePlaybackStop faile ...");
        }
        ret = JniAPI.nativePlaybackClose(getDevice().getDeviceHandle(), getChannelId());
        if (ret < 0) {
            Log.e(TAG, "(closePlayBack) --- JniAPI.nativePlaybackClose faile ...");
        }
        // As in stopLive, the Java frame is cleared and the native frame object deleted together
        // under the playback frame lock.
        synchronized (mPlaybackFrameLock) {
            mPlaybackFrameData = null;
            // Also delete the frame object held by the SDK.
            JniAPI.nativeDeleteChannelPlaybackFrameObj(getDevice().getDeviceHandle(), getChannelId());
        }
        synchronized (mPlaybackAudioLock) {
            mPlaybackAudioData = null;
        }
        return true;
    }

    /**
     * Returns -1 for a null flag or device, otherwise the native mute result.
     */
    public int setPlaybackMute(Boolean isMute) {
        int setRet = -1;
        if (null == isMute) {
            Log.e(TAG, "(setPlaybackSoundMute) --- isMute is null");
        } else if (null == getDevice()) {
            Log.e(TAG, "(setPlaybackMute) --- getDevice() is null");
            setRet = -1;
        } else {
            setRet = JniAPI.nativePlaybackMute(getDevice().getDeviceHandle(), getChannelId(), isMute);
        }
        return setRet;
    }

    /**
     * Unlike live recording, the flag is set and observers notified only when the native start
     * returns 0.
     */
    public Boolean startPlaybackRecord() {
        Boolean result = false;
        Device device = getDevice();
        if (null == device) {
            Log.e(TAG, "(startPlaybackRecord) --- device is null");
        } else {
            int ret = JniAPI.nativeStartPlaybackRecord(device.getDeviceHandle(), getChannelId());
            if (ret == 0) {
                setIsPlaybackRecord(true);
            }
            result = ret == 0 ? true : false;
        }
        return result;
    }

    /**
     * The flag is cleared whatever the native result, and the return value reports whether that
     * result was 0.
     */
    public Boolean stopPlaybackRecord() {
        Boolean result = false;
        Device device = getDevice();
        if (null == device) {
            Log.e(TAG, "(stopPlaybackRecord) --- device is null");
        } else {
            int ret = JniAPI.nativeStopPlaybackRecord(device.getDeviceHandle(), getChannelId());
            setIsPlaybackRecord(false);
            result = ret == 0 ? true : false;
        }
        return result;
    }

    /**
     * Starts an asynchronous record-file search over the selection's time range and stream type;
     * results arrive through playbackRFSCallback. Returns false for a null selection, otherwise
     * true only for a 0 result.
     */
    public Boolean RFSSearchStart(PlaybackSelInfo playbackSelInfo) {
        Boolean result = false;
        if (null == playbackSelInfo) {
            Log.e(TAG, "playbackSelInfo is null!");
            return result;
        }

        // The list is emptied first, so the first callback of the new search finds it empty and
        // posts the search result to the UI.
        if (null != mRemoteFiles) {
            mRemoteFiles.clear();
        }

        Calendar startCalendar = playbackSelInfo.getStartCalendar();
        Calendar endCalendar = playbackSelInfo.getEndCalendar();
        int streamType = playbackSelInfo.getStreamType();

        // Calendar months run 0 to 11, so one is added: a March start is sent as 3. The
        // selection's search sequence goes along so callbacks from older searches can be told
        // apart.
        int ret = JniAPI.nativeRecordFilesSearch(getDevice().getDeviceHandle(), getChannelId(), streamType,
                startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH) + 1, startCalendar.get(Calendar.DAY_OF_MONTH),
                startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), startCalendar.get(Calendar.SECOND),
                endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1, endCalendar.get(Calendar.DAY_OF_MONTH),
                endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), endCalendar.get(Calendar.SECOND),
                playbackSelInfo.getSearchSequence());
        result = ret == 0 ? true : false;
        return result;
    }

    /**
     * Linear search for the first entry with exactly this file name. For files a, b, c and name b
     * the result is 1; a null name or list, or no match, gives -1.
     */
    public int getPlaybackFileIndexByFileName(String fileName, ArrayList<RemoteFileInfo> remoteFileInfoList) {
        int index = -1;
        if (null == fileName || null == remoteFileInfoList) {
            Log.e(TAG, "(getPlaybackFileIndexByFileName) --- fileName is null");
            return index;
        }

        for (int i = 0; i < remoteFileInfoList.size(); i++) {
            String itemFileName = remoteFileInfoList.get(i).getFileName();
            if (itemFileName.equals(fileName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    // use for get current playback file info
    public RemoteFileInfo getCurPlaybackFileInfo() {
        // Returns the entry at the stored index, or null when the index is -1.
        RemoteFileInfo remoteFileInfo = null;
        int index = this.getCurPlaybackFileIndex();
        if (-1 != index) {
            remoteFileInfo = this.mRemoteFiles.get(index);
        }
        return remoteFileInfo;
    }

    public void clearChannelOldSnapCache() {
        String snapCacheUrl = getChannelSnapPath();
        if (null == snapCacheUrl || snapCacheUrl.isEmpty()) {
            Log.e(TAG, "(clearChannelOldSnapCache) --- null == snapCacheUrl || snapCacheUrl.isEmpty()");
            return;
        }
        snapCacheUrl = FILE_PREFIX + snapCacheUrl;
        MemoryCacheUtils.removeFromCache(snapCacheUrl, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(snapCacheUrl, ImageLoader.getInstance().getDiskCache());
    }

    /**
     * Deletes the snapshot file only when some ImageLoader memory-cache key contains its path; if
     * the image was never cached the file stays. Any exception is printed and ignored.
     */
    public void deleteChannelSnapInDisk() {
        if (null == mChannelSnapPath || mChannelSnapPath.isEmpty()) {
            Log.e(TAG, "(deleteChannelSnapInDisk) ---null == mChannelSnapPath || mChannelSnapPath.isEmpty() ");
            return;
        }
        try {
            Collection<String> memoryKeys = ImageLoader.getInstance().getMemoryCache().keys();
            Iterator<String> it = memoryKeys.iterator();
            boolean isSnapExistInMemory = false;
            while(it.hasNext()) {
                String key = it.next();
                if(key.contains(mChannelSnapPath)) {
                    isSnapExistInMemory = true;
                    break;
                }
            }

            if (isSnapExistInMemory) {
                final File channelSnapFile = new File(mChannelSnapPath);
                if (channelSnapFile.exists()) {
                    channelSnapFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both capture methods return the bitmap of the latest frame, or null before any frame arrives
     * or after the stream is closed.
     */
    public Bitmap getLiveCaptureBitmap() {
        YUVFrameData yuvFrameData = getPreviewFrameData();
        return yuvFrameData == null ? null : yuvFrameData.getBitmap();
    }

    public Bitmap getPlaybackCaptureBitmap() {
        YUVFrameData yuvFrameData = getPlaybackFrameData();
        return yuvFrameData == null ? null : yuvFrameData.getBitmap();
    }

    // For encode table
    public int getEncodeTableFromSDK() {
        // Requests the encode table; the returned code only reports the request, and each profile
        // arrives later through channelAbilitysCallback.
        Device device = getDevice();
        int result = -1;
        if (null == device) {
            Log.e(TAG, "(getEncodeTableFromSDK) --- device is null");
            result = -1;
        } else {
            result = JniAPI.nativeGetEncodeTable(device.getDeviceHandle(), getChannelId());
        }

        return result;
    }

    // For video lost
    public Boolean getIsVideoLostFromSDK() {
        // A negative native result or a missing device counts as no video loss, so getIsHasCamera
        // then reports a camera.
        Device device = getDevice();
        Boolean result = false;
        if (null == device) {
            Log.e(TAG, "(getIsVideoLostFromSDK) --- device is null");
            result = false;
        } else {
            JniRetData jniRetData = new JniRetData();
            int ret = JniAPI.nativeGetIsVideoLoss(device.getDeviceHandle(), getChannelId(), jniRetData);
            if (ret < 0) {
                result = false;
            } else {
                result = jniRetData.boolValue();
            }
        }

        return result;
    }

    // For check whether the channel has camera mode
    public boolean getIsSupportCameraModeFromSDK() {
        // Ability queries share one pattern: the SDK writes the answer into a JniRetData, and a
        // null device or negative result yields false. getChannelAbilityJni copies the answers
        // into the ability info and DB record.
        boolean result = false;
        Device device = getDevice();
        if (null == device) {
            Log.e(TAG, "(getIsSupportCameraModeFromSDK) --- device is null");
            result = false;
        } else {
            JniRetData jniRetData = new JniRetData();
            int ret = JniAPI.nativeGetSupportCameraMode(device.getDeviceHandle(), getChannelId(), jniRetData);
            if (ret < 0) {
                Log.e(TAG, "(getIsSupportCameraModeFromSDK) --- failed");
            } else {
                result = jniRetData.boolValue();
            }
        }
        return result;
    }

    // For check whether the channel support extend stream
    private boolean getIsSupportExtenStreamFromSDK() {
        // Private because its answer is kept only in the DB record, through getChannelAbilityJni
        // and reloadSupportExtenStream.
        boolean result = false;
        Device device = getDevice();
        if (null == device) {
            Log.e(TAG, "(getIsSupportExtenStreamFromSDK) --- device is null");
            result = false;
        } else {
            JniRetData jniRetData = new JniRetData();
            int ret = JniAPI.nativeGetSupportExtenStream(device.getDeviceHandle(), getChannelId(), jniRetData);
            if (ret < 0) {
                Log.e(TAG, "(getIsSupportExtenStreamFromSDK) --- failed");
            } else {
                result = jniRetData.boolValue();
            }
        }
        return result;
    }

    // For check whether the channel support LED control.
    public boolean getIsSupportLEDControlFromSDK() {
        boolean result = false;
        Device device = getDevice();
        if (null == device) {
            Log.e(TAG, "(getIsSupportLEDControlFromSDK) --- device is null");
            result = false;
        } else {
            JniRetData jniRetData = new JniRetData();
            int ret = JniAPI.nativeGetSupportLEDControl(device.getDeviceHandle(), getChannelId(), jniRetData);
            if (ret < 0) {
                Log.e(TAG, "(getIsSupportLEDControlFromSDK) --- failed");
            } else {
                result = jniRetData.boolValue();
            }
        }
        return result;
    }

    // For check whether the channel support PTZSpeed control.
    public boolean getIsSupportPTZSpeedFromSDK() {
        // getChannelAbilityJni stores neither this answer nor the cruise answer below.
        boolean result = false;
        Device device = getDevice();
        if (null == device) {
            Log.e(TAG, "(getIsSupportPTZSpeedFromSDK) --- device is null");
            result = false;
        } else {
            JniRetData jniRetData = new JniRetData();
            int ret = JniAPI.nativeGetSupportPtzSpeed(device.getDeviceHandle(), getChannelId(), jniRetData);
            if (ret < 0) {
                Log.e(TAG, "(getIsSupportPTZSpeedFromSDK) --- failed");
            } else {
                result = jniRetData.boolValue();
            }
        }
        return result;
    }

    // For check whether the channel support PTZ Cruise.
    public boolean getIsSupportPTZCruiseFromSDK() {
        boolean result = false;
        Device device = getDevice();
        if (null == device) {
            Log.e(TAG, "(getIsSupportPTZCruiseFromSDK) --- device is null");
            result = false;
        } else {
            JniRetData jniRetData = new JniRetData();
            int ret = JniAPI.nativeGetSupportPtzCruise(device.getDeviceHandle(), getChannelId(), jniRetData);
            if (ret < 0) {
                Log.e(TAG, "(getIsSupportPTZCruiseFromSDK) --- failed");
            } else {
                result = jniRetData.boolValue();
            }
        }
        return result;
    }

    // For check whether PTZ preset supported or not.
    public boolean getIsSupportPTZPresetFromSDK() {
        boolean result = false;
        Device device = getDevice();
        if (null == device) {
            Log.e(TAG, "(getIsSupportPTZPresetFromSDK) --- device is null");
            result = false;
        } else {
            JniRetData jniRetData = new JniRetData();
            int ret = JniAPI.nativeGetSupportPtzPreset(device.getDeviceHandle(), getChannelId(), jniRetData);
            if (ret < 0) {
                Log.e(TAG, "(getIsSupportPTZPresetFromSDK) --- failed");
            } else {
                result = jniRetData.boolValue();
            }
        }
        return result;
    }

    // For check whether PT supported or not.
    public boolean getIsSupportPTFromSDK() {
        boolean result = false;
        Device device = getDevice();
        if (null == device) {
            Log.e(TAG, "(getIsSupportPTFromSDK) --- device is null");
            result = false;
        } else {
            JniRetData jniRetData = new JniRetData();
            int ret = JniAPI.nativeGetSupportPt(device.getDeviceHandle(), getChannelId(), jniRetData);
            if (ret < 0) {
                Log.e(TAG, "(getIsSupportPTFromSDK) --- failed");
            } else {
                result = jniRetData.boolValue();
            }
        }
        return result;
    }

    // For check whether crop snap supported or not.
    public boolean getIsSupportCropSnapFromSDK() {
        boolean result = false;
        if (null == getDevice()) {
            Log.e(TAG, "(getIsSupportPTFromSDK) ---getDevice is null");
            result = false;
        } else {
            // This query and the extend-config query below get a boolean straight from the native
            // call rather than through JniRetData.
            result = JniAPI.nativeGetSupportCropSnap(getDevice().getDeviceHandle(), getChannelId());
        }
        return result;
    }

    // For check whether extend stream config supported or not.
    public boolean getIsSupportExtenCfgFromSDK() {
        boolean result = false;
        if (null == getDevice()) {
            Log.e(TAG, "(getIsSupportPTFromSDK) ---getDevice is null");
            result = false;
        } else {
            result = JniAPI.nativeGetSupportExtenStreamCfg(getDevice().getDeviceHandle(), getChannelId());
        }
        return result;
    }

    // For check whether Zoom and Focus supported or not.
    public boolean getIsSupportZoomAndFocusFromSDK() {
        boolean result = false;
        Device device = getDevice();
        if (null == device) {
            Log.e(TAG, "(getIsSupportZoomAndFocusFromSDK) --- device is null");
            result = false;
        } else {
            JniRetData jniRetData = new JniRetData();
            int ret = JniAPI.nativeGetSupportZoomAndFocus(device.getDeviceHandle(), getChannelId(), jniRetData);
            if (ret < 0) {
                Log.e(TAG, "(getIsSupportZoomAndFocusFromSDK) --- failed");
            } else {
                result = jniRetData.boolValue();
            }
        }
        return result;
    }

    /**
     * Same pattern, except that a null device is not logged.
     */
    public boolean getIsSupportAudioFromSDK() {
        boolean result = false;
        Device device = getDevice();
        if (null != device) {
            JniRetData jniRetData = new JniRetData();
            int ret = JniAPI.nativeGetSupportAudio(device.getDeviceHandle(), getChannelId(), jniRetData);
            if (ret < 0) {
                Log.e(TAG, "(getIsSupportAudioFromSDK) --- failed");
            } else {
                result = jniRetData.boolValue();
            }
        }
        return result;
    }

    // Remote setting OSD Data
    public int remoteGetOSDJni() {
        // Remote config requests return a native code for the request only; the data arrives later
        // through the callback the static block registers for the matching command, and -1 means
        // no device.
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteGetOSDJni) --- getDevice is null");
            result = -1;
        } else {
            result = JniAPI.nativeRemoteGetOsdCfg(getDevice().getDeviceHandle(), getChannelId());
        }
        return result;
    }

    /**
     * Writes OSD name and date settings; OSDCallback decodes names received from the device as
     * UTF-8, and the set is acknowledged through setConfigCallback.
     */
    public int remoteSetOSDJni(byte[] channelName, boolean isNameDis, int namePos, boolean isDateDis, int datePos) {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteSetOSDJni) --- getDevice is null");
            result = -1;
        } else {
            result = JniAPI.nativeRemoteSetOsdCfg(getDevice().getDeviceHandle(), getChannelId(), channelName, isNameDis, namePos, isDateDis, datePos);
        }
        return result;
    }

    /**
     * The answer arrives in getCameraModeCallback, which stores and reports only modes 0, 1 and 2.
     */
    public int remoteGetCameraMode() {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteGetCameraMode) --- getDevice is null");
            result = -1;
        } else {
            result = JniAPI.nativeRemoteGetCameraCfg(getDevice().getDeviceHandle(), getChannelId());
        }
        return result;
    }

    public int remoteSetCameraMode(int cameraMode) {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteSetCameraMode) --- getDevice is null");
            result = -1;
        } else {
            result = JniAPI.nativeRemoteSetCameraCfg(getDevice().getDeviceHandle(), getChannelId(), cameraMode);
        }
        return result;
    }

    // Remote setting encode config
    public int remoteGetEncodeCfgJni() {
        // The current selection arrives in currentEncodeCallback, which stores it only when a
        // ChannelRemoteManager is set.
        return JniAPI.nativeRemoteGetEncCfg(getDevice().getDeviceHandle(), getChannelId());
    }

    /**
     * Sends main, sub and extend stream settings together, six values per stream: audio flag,
     * resolution id, frame rate, bit rate, width and height.
     */
    public int remoteSetEncodeCfgJni(boolean bMainAudio, int iMainResolutionID,
                                     long lMainFrame, long lMainBit, int iMainWidth, int iMainHeight,
                                     boolean bSubAudio, int iSubResolutionID,
                                     long lSubFrame, long lSubBit, int iSubWidth, int iSubHeight,
                                     boolean bExtendsAudio, int iExtendsResolutionID, long lExtendsFrame,
                                     long lExtendsBit, int iExtendsWidth, int iExtendsHeight) {
        Device device = getDevice();
        int result;
        if (null == device) {
            Log.e(TAG, "(remoteSetEncodeCfgJni) --- is null");
            result = -1;
        } else {
            result = JniAPI.nativeRemoteSetEncCfg(device.getDeviceHandle(),
                    getChannelId(), bMainAudio, iMainResolutionID, lMainFrame, lMainBit,
                    iMainWidth, iMainHeight, bSubAudio, iSubResolutionID, lSubFrame, lSubBit,
                    iSubWidth, iSubHeight, bExtendsAudio, iExtendsResolutionID, lExtendsFrame, lExtendsBit,
                    iExtendsWidth, iExtendsHeight);
        }
        return result;
    }

    /**
     * The schedule arrives in mdCallback, which rebuilds the detector's sensitivity list.
     */
    public int remoteGetMotionJni() {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteGetMotionJni) ---getDevice() is null");
            result = -1;
        } else {
            result = JniAPI.nativeRemoteGetMotionCfg(getDevice().getDeviceHandle(), getChannelId());
        }
        return result;
    }

    /**
     * The per-period arrays are parallel: entry i of each describes one period, matching how
     * mdCallback unpacks them.
     */
    public int remoteSetMotionJni(boolean enable, int[] startHours, int[] startMins, int[] endHours,
                                  int[] endMins, int[] sensitivity, int[] timeTable, byte[] channels, boolean isSendEmail, boolean isAudioWarning, boolean isSendPush) {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteSetMotionJni) --- is null");
            result = -1;
        } else {
            result = JniAPI.nativeRemoteSetMotionCfg(getDevice().getDeviceHandle(),
                     getChannelId(), enable, startHours, startMins, endHours,
                     endMins, sensitivity, timeTable, channels, isSendEmail, isAudioWarning, isSendPush);
        }
        return result;
    }

    /**
     * The state and version arrive in getLedCallback; remoteSetLEDJni sends a state together with
     * a version.
     */
    public int remoteGetLEDJni() {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteGetMotionJni) ---getDevice() is null");
            result = -1;
        } else {
            result = JniAPI.nativeRemoteGetLedState(getDevice().getDeviceHandle(), getChannelId());
        }
        return result;
    }

    public int remoteSetLEDJni(int state, int version) {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteGetMotionJni) ---getDevice() is null");
            result = -1;
        } else {
            result = JniAPI.nativeRemoteSetLedState(getDevice().getDeviceHandle(),
                    getChannelId(), state, version);
        }
        return result;
    }

    /**
     * Current and default ISP values both arrive in cameraIspCallback and overwrite the same
     * CameraISPData, so a defaults request replaces the stored current values.
     */
    public int remoteGetIspCfgJni() {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteGetMotionJni) ---getDevice() is null");
            result = -1;
        } else {
            result = JniAPI.nativeRemoteGetIspCfg(getDevice().getDeviceHandle(), getChannelId());
        }
        return result;
    }

    public int remoteGetDefaultIspCfgJni() {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteGetMotionJni) ---getDevice() is null");
            result = -1;
        } else {
            result = JniAPI.nativeRemoteGetDefaultIspCfg(getDevice().getDeviceHandle(), getChannelId());
        }
        return result;
    }

    /**
     * Sends only the basic picture settings plus mirror and flip; the overload below sends the
     * full stored set.
     */
    public int remoteSetChannelIspCfgJni(long lBright, long lContrast, long lSaturation,
                                         long lHue, long lSharpen, int lAntiFlick,
                                         boolean bSuportAdvanced, boolean bMirror, boolean bFlip) {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteGetMotionJni) ---getDevice() is null");
            result = -1;
        } else {
            result = JniAPI.nativeRemoteSetIspCfg(getDevice().getDeviceHandle(),
                    getChannelId(), lBright, lContrast, lSaturation, lHue, lSharpen,
                    lAntiFlick, bSuportAdvanced, bMirror, bFlip);
        }
        return result;
    }

    /**
     * Sends the whole CameraISPData held by the remote manager, so a get through
     * remoteGetIspCfgJni or remoteGetDefaultIspCfgJni must have filled it first; without it the
     * method returns -1 and sends nothing.
     */
    public int remoteSetChannelIspCfgJni() {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteGetMotionJni) ---getDevice() is null");
            result = -1;
        } else if (null == getChannelRemoteManager() || null == getChannelRemoteManager().getCameraISPData()) {
            Log.e(TAG, "(remoteSetChannelIspCfgJni) --- " +
                    "null == getChannelRemoteManager() || null == getChannelRemoteManager().getCameraISPData()");
            result = -1;
        } else {
            // The public fields are read directly; the Def values and the redGain, blueGain,
            // BLCTarget and DRCTarget Max and Min values that cameraIspCallback also stores are
            // not sent back.
            CameraISPData cameraISPData = getChannelRemoteManager().getCameraISPData();
            result = JniAPI.nativeRemoteSetAllIspCfg(getDevice().getDeviceHandle(),
                        getChannelId(),
                        cameraISPData.getBrightness(),
                        cameraISPData.getContrast(),
                        cameraISPData.getSaturation(),
                        cameraISPData.getHue(),
                        cameraISPData.getSharpen(),
                        cameraISPData.getAntiFlick(),
                        cameraISPData.isSupportAdvanced(),
                        cameraISPData.isMirror(),
                        cameraISPData.isFlip(),
                        cameraISPData.eExpType,
                        cameraISPData.gainCtlCurMax,
                        cameraISPData.gainCtlCurMin,
                        cameraISPData.shutterCtlCurMax,
                        cameraISPData.shutterCtlCurMin,
                        cameraISPData.lGainAjust,
                        cameraISPData.eShutterAjust,
                        cameraISPData.eScencMode,
                        cameraISPData.redGainCur,
                        cameraISPData.blueGainCur,
                        cameraISPData.eDayNightMode,
                        cameraISPData.eBLCType,
                        cameraISPData.BLCTargetCur,
                        cameraISPData.DRCTargetCur,
                        cameraISPData.eNR3D,
                        cameraISPData.lDefault);
        }
        return result;
    }

    /**
     * The crop rectangle arrives in getCropCfgCallback, which writes mCropInfo directly and so
     * needs no remote manager.
     */
    public int remoteGetCropCfgJni() {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteGetCropCfgJni) ---getDevice() is null");
            result = -1;
        } else {
            result = JniAPI.nativeRemoteGetCropCfg(getDevice().getDeviceHandle(), getChannelId());
        }
        return result;
    }

    /**
     * Sends the crop rectangle along with the main stream size; completion comes through
     * setConfigCallback.
     */
    public int remoteSetCropCfgJni(int iTopLeftX, int iTopLeftY, int iCropWidth, int iCropHeight,
                                   int iMainStreamWidth, int iMainStreamHeight) {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteSetCropCfgJni) ---getDevice() is null");
            result = -1;
        } else {
            result = JniAPI.nativeRemoteSetCropCfg(getDevice().getDeviceHandle(),
                    getChannelId(), iTopLeftX, iTopLeftY, iCropWidth, iCropHeight,
                    iMainStreamWidth, iMainStreamHeight);
        }
        return result;
    }

    /**
     * Asks the device for a crop snapshot of the given size saved under saveFileName; completion
     * is posted by setConfigCallback.
     */
    public int remoteGetCropSnap(int iWidth, int iHeight, String saveFileName) {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteSetCropSnap) ---getDevice() is null");
            result = -1;
        } else {
            result = JniAPI.nativeRemoteCropSnap(getDevice().getDeviceHandle(),
                    getChannelId(), iWidth, iHeight, saveFileName);
        }
        return result;
    }

    /**
     * Push, email, audio and record-schedule tasks follow one pattern: the get result arrives in
     * its task callback, which stores the enable flag and time table in the remote manager, and
     * the set sends the same pair.
     */
    public int remoteGetPushTaskInfoJni() {
        Device device = getDevice();
        int result = -1;
        if (null == device) {
            Log.e(TAG, "(remoteGetPushTaskInfoJni) --- device is null");
            result = -1;
        } else {
            result = JniAPI.nativeGetPushTask(device.getDeviceHandle(), getChannelId());
        }
        return result;
    }

    public int remoteSetPushTaskInfoJni(boolean enable, int[] timeTable) {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteSetPushTaskInfoJni) --- is null");
            result = -1;
        } else {
            result = JniAPI.nativeSetPushTask(getDevice().getDeviceHandle(),
                                              getChannelId(),
                                              enable,
                                              timeTable);
        }
        return result;
    }

    public int remoteGetEmailTaskInfoJni() {
        Device device = getDevice();
        int result;
        if (null == device) {
            Log.e(TAG, "(remoteGetEmailTaskInfoJni) --- device is null");
            result = -1;
        } else {
            result = JniAPI.nativeGetEmailTask(device.getDeviceHandle(), getChannelId());
        }
        return result;
    }

    public int remoteSetEmailTaskInfoJni(boolean enable, int[] timeTable) {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteSetEmailTaskInfoJni) --- is null");
            result = -1;
        } else {
            result = JniAPI.nativeSetEmailTask(getDevice().getDeviceHandle(),
                                               getChannelId(),
                                               enable,
                                               timeTable);
        }
        return result;
    }

    public int remoteGetAudioTaskInfoJni() {
        Device device = getDevice();
        int result;
        if (null == device) {
            Log.e(TAG, "(remoteGetAudioTaskInfoJni) --- device is null");
            result = -1;
        } else {
            result = JniAPI.nativeGetAudioTask(device.getDeviceHandle(), getChannelId());
        }
        return result;
    }

    public int remoteSetAudioTaskInfoJni(boolean enable, int[] timeTable) {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteSetAudioTaskInfoJni) --- is null");
            result = -1;
        } else {
            result = JniAPI.nativeSetAudioTask(getDevice().getDeviceHandle(),
                                               getChannelId(),
                                               enable,
                                               timeTable);
        }
        return result;
    }

    public int remoteGetRecordScheduleInfoJni() {
        Device device = getDevice();
        int result;
        if (null == device) {
            Log.e(TAG, "(nativeGetRecordSchedule) --- device is null");
            result = -1;
        } else {
            result = JniAPI.nativeGetRecordSchedule(device.getDeviceHandle(), getChannelId());
        }
        return result;
    }

    public int remoteSetRecordSchedule(boolean enable, int[] timeTable) {
        int result;
        if (null == getDevice()) {
            Log.e(TAG, "(remoteSetRecordSchedule) --- is null");
            result = -1;
        } else {
            result = JniAPI.nativeSetRecordSchedule(getDevice().getDeviceHandle(),
                                                    getChannelId(),
                                                    enable,
                                                    timeTable);
        }
        return result;
    }



    // PTZ Control
    public Boolean ptzStop() {
        // PTZ commands return true only when the native call returns 0; ptzStop is the only one
        // without a speed.
        return JniAPI.nativePTZStop(getDevice().getDeviceHandle(), getChannelId()) == 0 ? true : false;
    }

    public Boolean ptzUp(int speed) {
        return JniAPI.nativePTZUp(getDevice().getDeviceHandle(), getChannelId(), speed) == 0 ? true : false;
    }

    public Boolean ptzUpLeft(int speed) {
        return JniAPI.nativePTZUpLeft(getDevice().getDeviceHandle(), getChannelId(), speed) == 0 ? true : false;
    }

    public Boolean ptzLeft(int speed) {
        return JniAPI.nativePTZLeft(getDevice().getDeviceHandle(), getChannelId(), speed) == 0 ? true : false;
    }

    public Boolean ptzUpRight(int speed) {
        return JniAPI.nativePTZUpRight(getDevice().getDeviceHandle(), getChannelId(), speed) == 0 ? true : false;
    }

    public Boolean ptzDown(int speed) {
        return JniAPI.nativePTZDown(getDevice().getDeviceHandle(), getChannelId(), speed) == 0 ? true : false;
    }

    public Boolean ptzDownLeft(int speed) {
        return JniAPI.nativePTZDownLeft(getDevice().getDeviceHandle(), getChannelId(), speed) == 0 ? true : false;
    }

    public Boolean ptzDownRight(int speed) {
        return JniAPI.nativePTZDownRight(getDevice().getDeviceHandle(), getChannelId(), speed) == 0 ? true : false;
    }

    public Boolean ptzRight(int speed) {
        return JniAPI.nativePTZRight(getDevice().getDeviceHandle(), getChannelId(), speed) == 0 ? true : false;
    }

    public Boolean ptzFocusFar(int speed) {
        return JniAPI.nativePTZFocusFar(getDevice().getDeviceHandle(), getChannelId(), speed) == 0 ? true : false;
    }

    public Boolean ptzFocusNear(int speed) {
        return JniAPI.nativePTZFocusNear(getDevice().getDeviceHandle(), getChannelId(), speed) == 0 ? true : false;
    }

    public Boolean ptzIrisOpen(int speed) {
        return JniAPI.nativePTZIrisOpen(getDevice().getDeviceHandle(), getChannelId(), speed) == 0 ? true : false;
    }

    public Boolean ptzIrisClose(int speed) {
        return JniAPI.nativePTZIrisClose(getDevice().getDeviceHandle(), getChannelId(), speed) == 0 ? true : false;
    }

    public Boolean ptzScanAuto(int speed) {
        return JniAPI.nativePTZScanAuto(getDevice().getDeviceHandle(), getChannelId(), speed) == 0 ? true : false;
    }

    public Boolean ptzZoomIn(int speed) {
        return JniAPI.nativePTZZoomIn(getDevice().getDeviceHandle(), getChannelId(), speed) == 0 ? true : false;
    }

    public Boolean ptzZoomOut(int speed) {
        return JniAPI.nativePTZZoomOut(getDevice().getDeviceHandle(), getChannelId(), speed) == 0 ? true : false;
    }

    public Boolean ptzPresetGet() {
        // Reset all of preset name for the retrieval.
        cleanPresetInfoList();

        // Names then arrive one per presetGetCallback; presets not reported keep the empty name
        // set just above.
        int ret = JniAPI.nativeRemoteGetPresets(getDevice().getDeviceHandle(), getChannelId());
        return ret == 0 ? true : false;
    }

    public Boolean ptzPresetSet(int point, String presetName) {
        // Preset ids run 0 to 63 (0x3f); point 64 returns false without any SDK call.
        if (point > 0x3f) {
            return false;
        }
        int ret = JniAPI.nativeRemoteSetPreset(getDevice().getDeviceHandle(), getChannelId(), point, presetName);
        return ret == 0 ? true : false;
    }

    public Boolean ptzPresetDelete(int point) {
        if (point > 0x3f) {
            return false;
        }

        // The preset info does not exist
        if (mPTZPresetInfoList == null || mPTZPresetInfoList.get(point) == null) {
            Log.e(TAG, "(ptzPresetDelete) --- mPTZPresetInfoList error");
            return false;
        }

        // The preset's list entry is checked first; the cached name stays in the list until the
        // next ptzPresetGet clears and refetches names.
        int ret = JniAPI.nativeRemoteRemovePreset(getDevice().getDeviceHandle(), getChannelId(), point);
        return ret == 0 ? true : false;
    }

    public Boolean ptzPresetInvoke(int point) {
        if (point > 0x3f) {
            return false;
        }

        // The preset info does not exist
        if (mPTZPresetInfoList == null || mPTZPresetInfoList.get(point) == null) {
            Log.e(TAG, "(ptzPresetInvoke) --- mPTZPresetInfoList error");
            return false;
        }

        // Completion posts through setConfigCallback for the goto-preset command.
        int ret = JniAPI.nativeRemotePresetInvoke(getDevice().getDeviceHandle(), getChannelId(), point);
        return ret == 0 ? true : false;
    }

    // Live
    static {
        // Maps each SDK command to the name of the instance method that receives its data; the
        // names are plain strings, so renaming a callback method must be matched here. Runs once
        // when the class loads.
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_REALPLAY, Channel.class, "liveStateCallBack");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_LIVE_DIRECT_BUF, Channel.class, "previewDirectBufferCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_LIVE_VIDEO_DATA, Channel.class, "previewFrameCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_LIVE_AUDIO_DATA, Channel.class, "previewAudioCallback");

        // Playback
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_PLAYBACKBYNAME, Channel.class, "playbackStateCallBack");
        // By-name and by-time playback share one state callback, which always posts under the
        // by-name command.
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_PLAYBACKBYTIME, Channel.class, "playbackStateCallBack");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_PLAYBACK_DIRECT_BUF, Channel.class, "playbackDirectBufferCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_PLAYBACK_VIDEO_DATA, Channel.class, "playbackFrameCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_PLAYBACK_AUDIO_DATA, Channel.class, "playbackAudioCallback");

        // Encode Table
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_CHANNEL_ENCODE_TABLE, Channel.class, "channelAbilitysCallback");

        // Get Current Encode
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_COMPRESS, Channel.class, "currentEncodeCallback");

        // Set config
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_COMPRESS, Channel.class, "setConfigCallback");

        // Set OSD
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_OSD, Channel.class, "OSDCallback");
        // Every set command, both snapshots and stop-by-time share setConfigCallback, which only
        // forwards the command and result code to the UI handler.
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_OSD, Channel.class, "setConfigCallback");

        // Get Camera Mode
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_CAMERA_CFG, Channel.class, "getCameraModeCallback");

        // Camera Mode
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_CAMERA_CFG, Channel.class, "setConfigCallback");

        // Motion Detect
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_MOTION, Channel.class, "mdCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_MOTION, Channel.class, "setConfigCallback");

        // Preset
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_PRESET, Channel.class, "presetGetCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_PRESET, Channel.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GOTO_PRESET, Channel.class, "setConfigCallback");

        // LED
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_LED_STATE, Channel.class, "getLedCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_LED_STATE, Channel.class, "setConfigCallback");

        // SNAP
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SNAP, Channel.class, "setConfigCallback");

        // ISP
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_CAMERA, Channel.class, "cameraIspCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_DEFAULT_CAMERA, Channel.class, "cameraIspCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_CAMERA, Channel.class, "setConfigCallback");

        // Crop config
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_CROP_CFG, Channel.class, "getCropCfgCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_CROP_CFG, Channel.class, "setConfigCallback");

        // Crop snap
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_CROP_SNAP, Channel.class, "setConfigCallback");

        // playback
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SEARCH_RECFILES, Channel.class, "playbackRFSCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_STOPPLAYBACKBYTIME, Channel.class, "setConfigCallback");

        // Start / Stop record
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_RECORD_INFO, Channel.class, "recordInfoCallback");

        // Config getting information from SDK ...
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_EMAIL_TASK, Channel.class, "getEmailTaskCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_EMAIL_TASK, Channel.class, "setConfigCallback");

        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_PUSH_TASK, Channel.class, "getPushTaskCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_PUSH_TASK, Channel.class, "setConfigCallback");

        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_AUDIO_TASK, Channel.class, "getAudioTaskCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_AUDIO_TASK, Channel.class, "setConfigCallback");

        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_RECORDSCHED, Channel.class, "getRecordScheduleCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_RECORDSCHED, Channel.class, "setConfigCallback");
    }

    /**
     * Receives the live-open state. Only state 2 counts as success: it posts 0, while any other
     * state posts -1 and schedules stopLive. The delegate registered here maps success, failure
     * and timeout to the waiting-stream, open-failed and time-out preview statuses.
     */
    public void liveStateCallBack(int channelState) {
        Log.d(TAG, "(liveStateCallBack) --- channel " + this.getChannelId() + " state: " + channelState);
        if (null == mLiveOpenCallbackDelegate) {
            mLiveOpenCallbackDelegate = new ICallbackDelegate() {
                @Override
                public void successCallback(Object obj, int ret) {
                    // Each channel registers its own delegate for the same command, so each checks
                    // that the message belongs to this channel before changing status.
                    if (obj.equals(Channel.this)) {
                        setPreviewStatus(PREVIEW_STATUS_WAITING_STREAM);
                    }
                }

                @Override
                public void failCallback(Object obj, int ret) {
                    if (obj.equals(Channel.this)) {
                        setPreviewStatus(PREVIEW_STATUS_OPEN_FAILED);
                    }
                }

                @Override
                public void timeoutCallback(Object obj, int ret) {
                    if (obj.equals(Channel.this)) {
                        setPreviewStatus(PREVIEW_STATUS_OPEN_TIME_OUT);
                    }
                }
            };
            // Registered under the realplay command, the same command postMessage uses below.
            GlobalApplication.getInstance().getUIHandler().addDelegateToMap(BC_CMD_E.E_BC_CMD_REALPLAY, mLiveOpenCallbackDelegate);
        }

        // On any state other than 2 the stream is torn down through stopLive, posted to the
        // device's handler rather than run inside the callback.
        if (2 != channelState) {
            getDevice().getDeviceHandler().post(new Runnable() {
                @Override
                public void run() {
                    stopLive();
                }
            });
        }
        // Posted with this channel as the object, which the delegate's equals check compares
        // against.
        int resultCode = 2 == channelState ? 0 : -1;
        GlobalApplication.getInstance().getUIHandler().postMessage(this, BC_CMD_E.E_BC_CMD_REALPLAY.getValue(), resultCode);
    }

    /**
     * Allocates a new frame buffer when the size changes and hands it to the SDK. For example
     * 640x360 followed by 1280x720 replaces the buffer, a repeated 1280x720 keeps it, and zero or
     * negative sizes are ignored.
     */
    public void previewDirectBufferCallback(int width, int height) {
        if (width > 0 && height > 0 && (null == mPreviewFrameData
                || width != mPreviewFrameData.getWidth()
                || height != mPreviewFrameData.getHeight())) {
            mPreviewFrameData = new YUVFrameData(width, height);
            // Registering the new object with the SDK lets native code write frames into it;
            // stopLive and closePlayBack delete the native frame objects.
            JniAPI.nativeSetChannelPreviewFrameObj(getDevice().getDeviceHandle(), getChannelId(), mPreviewFrameData);
        }
    }

    /**
     * Stores a preview frame, updates delay tracking and notifies observers. With bNeedCopy false
     * nothing is copied, leaving the buffer registered by previewDirectBufferCallback as it is,
     * while tracking and notification still run.
     */
    public void previewFrameCallback(boolean bNeedCopy, byte[] strY, byte[] strUV, int width,
                                     int height, long lPTS, long lDataDelay) {
        if (bNeedCopy && strY != null && strUV != null) {
            synchronized (mPreviewFrameLock) {
                if (null == mPreviewFrameData
                    || width != mPreviewFrameData.getWidth()
                    || height != mPreviewFrameData.getHeight()) {
                    mPreviewFrameData = new YUVFrameData(width, height);
                }
                mPreviewFrameData.putYUVData(strY, strUV);
            }
        }
        // The first frame, or a timestamp that goes backwards, resets the reference so the gap
        // measured below is zero.
        if (mPreviewLastPts < 0 || mPreviewLastPts > lPTS) {
            mPreviewLastPts = lPTS;
        }

        long delayTime = lPTS - mPreviewLastPts;
        mPreviewLastPts = lPTS;
        // A gap of more than 2500 between timestamps marks delay at once: last 10000 and now 13000
        // give 3000, so DELAY.
        if (delayTime > 2500) {
            mPreviewDelayState = PREVIEW_DEF.DELAY_STATE.DELAY;
        } else {
            // Otherwise the reported data delay decides, but only after a steady run of more than
            // 5000 ms; until then the state is UNKNOW. With high delay from t=0, a frame at t=3000
            // gives UNKNOW and one at t=6000 gives DELAY.
            if (lDataDelay > 1000) {
                if (!mIsPreviewDelay) {
                    mIsPreviewDelay = true;
                    mPreviewDelayStart = System.currentTimeMillis();
                }

                long delayPeriodTime = System.currentTimeMillis() - mPreviewDelayStart;
                if (delayPeriodTime > 5 * 1000) {
                    mPreviewDelayState = PREVIEW_DEF.DELAY_STATE.DELAY;
                } else {
                    mPreviewDelayState = PREVIEW_DEF.DELAY_STATE.UNKNOW;
                }
            } else {
                // Leaving a high-delay run restarts the timer, so NODELAY needs more than 5000 ms
                // of low delay. In a session that never saw high delay the start is still 0, the
                // elapsed time is large and NODELAY comes at once.
                if (mIsPreviewDelay) {
                    mIsPreviewDelay = false;
                    mPreviewDelayStart = System.currentTimeMillis();
                }

                long delayPeriodTime = System.currentTimeMillis() - mPreviewDelayStart;
                if (delayPeriodTime > 5 * 1000) {
                    mPreviewDelayState = PREVIEW_DEF.DELAY_STATE.NODELAY;
                } else {
                    mPreviewDelayState = PREVIEW_DEF.DELAY_STATE.UNKNOW;
                }
            }
        }

        // Send broadcast message
        Bundle bundle = new Bundle();
        // Observers are told of every frame, including those written straight into the registered
        // buffer.
        bundle.putString(PREVIEW_DATA_KEY_CHANGE, PREVIEW_DATA_FRAME_CHANGE);
        notifyObservers(bundle);
    }

    /**
     * Reuses one audio buffer, created on first use and cleared by stopLive; sample rate and
     * channel count are updated with every packet.
     */
    public void previewAudioCallback(byte[] strData, int length, int sample_rate, int channels) {
        synchronized (mPreviewAudioLock) {
            if (mPreviewAudioData == null) {
                mPreviewAudioData = new BCAudioData();
            }
            mPreviewAudioData.putDataWithByteBuffer(strData, length);
            mPreviewAudioData.setSampleRate(sample_rate);
            mPreviewAudioData.setChannels(channels);
        }
        // Send broadcast message
        Bundle bundle = new Bundle();
        bundle.putString(PREVIEW_DATA_KEY_CHANGE, PREVIEW_DATA_AUDIO_CHANGE);
        notifyObservers(bundle);
    }

    // Playback
    public void playbackRFSCallback(int cmd, int resultCode, String fileName, String type,
                                    String begin, String end, int size, int sequence) {

        // While the list is empty, as on the first callback of a search or a search with no files,
        // the result code is posted to the UI, but only when the sequence matches the current
        // selection.
        if (null == mRemoteFiles || mRemoteFiles.size() == 0) {
            PlaybackSelInfo playbackSelInfo = GlobalApplication.getInstance().getPlaybackSelInfo();
            if (playbackSelInfo.getSearchSequence() == sequence) {
                GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, resultCode);
            }
        }

        // A callback without a file, such as the empty result above, adds nothing; size 0 counts
        // as no file.
        if (null == fileName || null == begin || null == end || 0 == size) {
            return;
        }

        PlaybackSelInfo playbackSelInfo = GlobalApplication.getInstance().getPlaybackSelInfo();
        // Results from an older search, whose sequence differs from the current selection, are
        // dropped.
        if (playbackSelInfo != null && playbackSelInfo.getSearchSequence() != sequence) {
            Log.d(TAG, "test(run) --- playbackSelInfo.getSearchSeqence() != sequence callbackSeq =" + sequence + "; selSeq =" + playbackSelInfo.getSearchSequence());
            return;
        }

        // Both times are parsed by Utility.getCalendarByString; an unparsable time drops the
        // entry.
        Calendar startCalendar = Utility.getCalendarByString(begin);
        if (null == startCalendar) {
            Log.e(TAG, "(run) --- startCalendar is null");
            return;
        }

        Calendar endCalendar  = Utility.getCalendarByString(end);
        if (null == endCalendar) {
            Log.e(TAG, "(run) --- endCalendar is null");
            return;
        }

        RemoteFileInfo remoteFileInfo = new RemoteFileInfo();
        remoteFileInfo.setFileName(fileName);
        remoteFileInfo.setFileType(type);
        remoteFileInfo.setFileSize(size);
        remoteFileInfo.setFileStartTime(startCalendar);
        remoteFileInfo.setFileEndTime(endCalendar);
        mRemoteFiles.add(remoteFileInfo);
        // Re-sorted after every insert using RemoteFileInfo's own ordering, so file indices may
        // shift as files arrive.
        Collections.sort(mRemoteFiles);

        // send message that remote files changed
        Bundle bundle = new Bundle();
        bundle.putString(PLAYBACK_DATA_KEY_CHANGE, PLAYBACK_DATA_KEY_FILES_CHANGE);
        // Observers get one FILES_CHANGE notice per added file.
        notifyObservers(bundle);
    }

    /**
     * Same flow as liveStateCallBack: state 2 posts 0, anything else posts -1, and a delegate
     * registered once maps the outcome to playback statuses. Unlike live, a failure does not close
     * anything here.
     */
    public void playbackStateCallBack(int channelState) {
        Log.d(TAG, "(playbackStateCallBack) --- channel " + this.getChannelId() + " state: " + channelState);
        if (null == mPlaybackOpenCallbackDelegate) {
            mPlaybackOpenCallbackDelegate = new ICallbackDelegate() {
                @Override
                public void successCallback(Object obj, int ret) {
                    if (obj.equals(Channel.this)) {
                        setPlaybackStatus(PLAYBACK_STATUS_WAITING_STREAM);
                    }
                }

                @Override
                public void failCallback(Object obj, int ret) {
                    if (obj.equals(Channel.this)) {
                        setPlaybackStatus(PLAYBACK_STATUS_OPEN_FAILED);
                    }
                }

                @Override
                public void timeoutCallback(Object obj, int ret) {
                    if (obj.equals(Channel.this)) {
                        setPlaybackStatus(PLAYBACK_STATUS_OPEN_TIME_OUT);
                    }
                }
            };
            GlobalApplication.getInstance().getUIHandler().addDelegateToMap(BC_CMD_E.E_BC_CMD_PLAYBACKBYNAME, this.mPlaybackOpenCallbackDelegate);
        }
        int resultCode = 2 == channelState ? 0 : -1;
        GlobalApplication.getInstance().getUIHandler().postMessage(this, BC_CMD_E.E_BC_CMD_PLAYBACKBYNAME.getValue(), resultCode);
    }

    /**
     * Same size check and native registration as previewDirectBufferCallback, for the playback
     * buffer.
     */
    public void playbackDirectBufferCallback(int width, int height) {
        if (width > 0 && height > 0 && (null == mPlaybackFrameData
                || width != mPlaybackFrameData.getWidth()
                || height != mPlaybackFrameData.getHeight())) {
            mPlaybackFrameData = new YUVFrameData(width, height);
            JniAPI.nativeSetChannelPlaybackFrameObj(getDevice().getDeviceHandle(), getChannelId(), mPlaybackFrameData);
        }
    }

    public void playbackFrameCallback(boolean bNeedCopy, byte[] strY, byte[] strUV,
                                           int width, int height, long lPTS, long lDataDelay) {
        if (bNeedCopy && strY != null && strUV != null) {
            synchronized (mPlaybackFrameLock) {
                if (null == mPlaybackFrameData || width != mPlaybackFrameData.getWidth()
                    || height != mPlaybackFrameData.getHeight()) {
                    mPlaybackFrameData = new YUVFrameData(width, height);
                }
                mPlaybackFrameData.putYUVData(strY, strUV);
            }
        }

        // The timestamp is set on the current buffer under the lock, whether or not data was
        // copied above.
        synchronized (mPlaybackFrameLock) {
            if (this.mPlaybackFrameData != null) {
                this.mPlaybackFrameData.setPts(lPTS);
            }
        }

        // Sending broadcast message
        Bundle bundle = new Bundle();
        bundle.putString(PLAYBACK_DATA_KEY_CHANGE, PLAYBACK_DATA_KEY_FRAME_CHANGE);
        notifyObservers(bundle);
    }

    /**
     * Reuses one playback audio buffer, created on first use and cleared by closePlayBack.
     */
    public void playbackAudioCallback(byte[] strData, int length, int sample_rate, int channels) {
        synchronized(mPlaybackAudioLock) {
            if (mPlaybackAudioData == null) {
                mPlaybackAudioData = new BCAudioData();
            }

            mPlaybackAudioData.putDataWithByteBuffer(strData, length);
            mPlaybackAudioData.setSampleRate(sample_rate);
            mPlaybackAudioData.setChannels(channels);
        }

        Bundle bundle = new Bundle();
        bundle.putString(PLAYBACK_DATA_KEY_CHANGE, PLAYBACK_DATA_KEY_AUDIO_CHANGE);
        notifyObservers(bundle);
    }

    // OSD
    public void OSDCallback(int cmd, int respondCode, byte[] channelName, boolean enbleOSDChannelName,
                            int OSDChannelNamePos, boolean enableOSDDate, int OSDDatePos) {

        // Without a remote manager the OSD data is dropped and nothing is posted, so no UI message
        // follows the request. The other get callbacks that write into the manager behave the same
        // way.
        if (mChannelRemoteManager == null) {
            Log.e(TAG, "(OSDCallback) --- mChannelRemoteManager is null");
            return;
        }

        // Decoded as UTF-8; if decoding fails the name stays empty and the rest of the update goes
        // on.
        String name = "";
        try {
            name = new String(channelName, "utf8");
        } catch (Exception e) {
        }

        // Created on first use; later callbacks update the same object in place.
        if (mChannelRemoteManager.getOSDData() == null) {
            mChannelRemoteManager.setOSDData(new OSDData());
        }
        mChannelRemoteManager.getOSDData().setChannelName(name);
        mChannelRemoteManager.getOSDData().setIsDisplayName(enbleOSDChannelName);
        mChannelRemoteManager.getOSDData().setNamePosition(OSDChannelNamePos);
        mChannelRemoteManager.getOSDData().setIsDisPlayDate(enableOSDDate);
        mChannelRemoteManager.getOSDData().setDatePosition(OSDDatePos);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, respondCode);
    }

    // Led
    public void getLedCallback(int cmd, int respondCode, int version, int enable) {

        if (mChannelRemoteManager == null) {
            Log.e(TAG, "(getLedCallback) ---mChannelRemoteManager is null");
            return;
        }

        if (mChannelRemoteManager.getLedState() == null) {
            mChannelRemoteManager.setLedState(new LedState());
        }

        // enable is stored as the LED state integer, next to the version that remoteSetLEDJni
        // sends back.
        LedState ledState = mChannelRemoteManager.getLedState();
        ledState.setState(enable);
        ledState.setVersion(version);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, respondCode);
    }

    // Motion detector
    public void mdCallback(int cmd, int respondCode, boolean enMtnDctType, byte[] startHour,
                                byte[] startMin, byte[] endHour, byte[] endMin,
                                byte[] sensitivity, int[] timetable, byte[] recordChannels,
                                boolean isSendEmail, boolean isAudioWarning, boolean isSendPush) {

        if (mChannelRemoteManager == null) {
            Log.e(TAG, "(mdCallback) --- mChannelRemoteManager is null");
            return;
        }

        if (mChannelRemoteManager.getMDDetector() == null) {
            mChannelRemoteManager.setMDDetector(new MDetector());
        }

        MDetector mdDetector = mChannelRemoteManager.getMDDetector();
        mdDetector.setIsEnable(enMtnDctType);
        mdDetector.setIsSendEmail(isSendEmail);
        mdDetector.setIsAudioWarning(isAudioWarning);
        mdDetector.setIsSendPush(isSendPush);
        // The sensitivity list is rebuilt from scratch, so periods missing from this callback
        // disappear.
        mdDetector.getSensitivities().clear();

        // The number of startHour entries drives the loop; the other four arrays are read at the
        // same positions.
        for (int i = 0; i < startHour.length; i++) {
            Sensitivity sensitivityInfo = new Sensitivity();
            sensitivityInfo.setStartHour(startHour[i]);
            sensitivityInfo.setStartMin(startMin[i]);
            sensitivityInfo.setEndHour(endHour[i]);
            sensitivityInfo.setEndMin(endMin[i]);
            sensitivityInfo.setSensitivity(sensitivity[i]);
            mdDetector.getSensitivities().add(sensitivityInfo);
        }

        // Record channels and time table are stored as the arrays passed in.
        mdDetector.setRecordChannels(recordChannels);

        mdDetector.setTimeTable(timetable);
        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, respondCode);
    }

    /**
     * Stores the enable flag, the iInvalid value and the time table in the email task; the push,
     * audio and record-schedule callbacks below do the same for their own task objects.
     */
    public void getEmailTaskCallback(int cmd, int respondCode, boolean isEnable, int iInvalid, int[] timeTable) {
        if (mChannelRemoteManager == null) {
            Log.e(TAG, "(getEmailTaskCallback) --- mChannelRemoteManager is null");
            return;
        }

        if (mChannelRemoteManager.getEmailTaskInfo() == null) {
            mChannelRemoteManager.setEmailTaskInfo(new EmailTaskInfo());
        }

        EmailTaskInfo emailTaskInfo = mChannelRemoteManager.getEmailTaskInfo();
        emailTaskInfo.setInvalid(iInvalid);
        emailTaskInfo.setIsEnable(isEnable);
        emailTaskInfo.setTimeTable(timeTable);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, respondCode);
    }

    public void getPushTaskCallback(int cmd, int respondCode, boolean isEnable, int iInvalid, int[] timeTable) {

        if (mChannelRemoteManager == null) {
            Log.e(TAG, "(getPushTaskCallback) --- mChannelRemoteManager is null");
            return;
        }

        if (mChannelRemoteManager.getPushTaskInfo() == null) {
            mChannelRemoteManager.setPushTaskInfo(new PushTaskInfo());
        }

        PushTaskInfo pushTaskInfo = mChannelRemoteManager.getPushTaskInfo();
        pushTaskInfo.setInvalid(iInvalid);
        pushTaskInfo.setIsEnable(isEnable);
        pushTaskInfo.setTimeTable(timeTable);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, respondCode);
    }

    public void getAudioTaskCallback(int cmd, int respondCode, boolean isEnable, int iInvalid, int[] timeTable) {
        if (mChannelRemoteManager == null) {
            Log.e(TAG, "(getAudioTaskCallback) --- mChannelRemoteManager is null");
            return;
        }

        if (mChannelRemoteManager.getAudioTaskInfo() == null) {
            mChannelRemoteManager.setAudioTaskInfo(new AudioTaskInfo());
        }

        AudioTaskInfo audioTaskInfo = mChannelRemoteManager.getAudioTaskInfo();
        audioTaskInfo.setInvalid(iInvalid);
        audioTaskInfo.setIsEnable(isEnable);
        audioTaskInfo.setTimeTable(timeTable);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, respondCode);
    }

    public void getRecordScheduleCallback(int cmd, int respondCode, boolean isEnable, int iInvalid, int[] timeTable) {
        if (mChannelRemoteManager == null) {
            Log.e(TAG, "(getRecordScheduleCallback) --- mChannelRemoteManager is null");
            return;
        }

        if (mChannelRemoteManager.getRecordScheduleInfo() == null) {
            mChannelRemoteManager.setRecordScheduleInfo(new RecordScheduleInfo());
        }

        RecordScheduleInfo recordScheduleInfo = mChannelRemoteManager.getRecordScheduleInfo();
        recordScheduleInfo.setInvalid(iInvalid);
        recordScheduleInfo.setIsEnable(isEnable);
        recordScheduleInfo.setTimeTable(timeTable);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, respondCode);
    }

    public void channelAbilitysCallback(int cmd, String mainRes, String subRes, String extendRes,
                                        int mainResolutionID, int subResolutionID, int extendResolutionID,
                                        long lMainDefFrame, long lMainDefBit,
                                        long[] arrlMainFrame, long[] arrlMainBit,
                                        int iMainWidth, int iMainHeight,
                                        long lSubDefFrame, long lSubDefBit,
                                        long[] arrlSubFrame, long[] arrlSubBit,
                                        int iSubWidth, int iSubHeight,
                                        long lExtendsDefFrame, long lExtendsDefBit,
                                        long[] arrlExtendsFrame, long[] arrlExtendsBit,
                                        int iExtendsWidth, int iExtendsHeight, int CurrentIndex) {

        // Main and sub arrays and names must be present; a missing one drops the whole profile
        // without notice.
        if (null == arrlMainFrame || null == arrlMainBit || null == arrlSubFrame || null == arrlSubBit || null == mainRes || null == subRes) {
            Log.e(TAG, "something is null;");
            return;
        }

        // Empty main or sub names also drop the profile.
        if (TextUtils.isEmpty(mainRes) || TextUtils.isEmpty(subRes)) {
            return;
        }

        // Profiles arrive one per callback with CurrentIndex counting from 0; index 0 clears the
        // list, so indices 0, 1 and 2 leave three profiles.
        if (0 == CurrentIndex) {
            getEncodeProfiles().clear();
        }

        ArrayList<Long> mainRateList = new ArrayList<Long>();
        ArrayList<Long> mainBiteList =  new ArrayList<Long>();
        ArrayList<Long> subRateList = new ArrayList<Long>();
        ArrayList<Long> subBiteList =  new ArrayList<Long>();
        ArrayList<Long> extendsRateList = new ArrayList<Long>();
        ArrayList<Long>  extendsBiteList = new ArrayList<Long>();

        // Native arrays are boxed into lists for the profile constructors.
        for (int i = 0; i < arrlMainFrame.length; i++) {
            mainRateList.add(arrlMainFrame[i]);
        }

        for (int i = 0; i < arrlMainBit.length; i++) {
            mainBiteList.add(arrlMainBit[i]);
        }

        for (int i = 0; i < arrlSubFrame.length; i++) {
            subRateList.add(arrlSubFrame[i]);
        }

        for (int i = 0; i < arrlSubBit.length; i++) {
            subBiteList.add(arrlSubBit[i]);
        }

        for (int i = 0; i < arrlExtendsFrame.length; i++) {
            extendsRateList.add(arrlExtendsFrame[i]);
        }

        for (int i = 0; i < arrlExtendsBit.length; i++) {
            extendsBiteList.add(arrlExtendsBit[i]);
        }

        EncodeProfile.ResolutionProfile mainResolutionProfile = new EncodeProfile.ResolutionProfile(mainResolutionID, mainRes,
                                                  lMainDefFrame, lMainDefBit,
                                                  mainRateList,
                                                  mainBiteList, iMainWidth, iMainHeight);

        EncodeProfile.ResolutionProfile subResolutionProfile = new EncodeProfile.ResolutionProfile(subResolutionID, subRes,
                                                lSubDefFrame, lSubDefBit,
                                                subRateList,
                                                subBiteList, iSubWidth, iSubHeight);

        EncodeProfile.ResolutionProfile extendsResolutionProfile = new EncodeProfile.ResolutionProfile(extendResolutionID, extendRes,
                                                 lExtendsDefFrame, lExtendsDefBit,
                                                 extendsRateList,
                                                 extendsBiteList, iExtendsWidth, iExtendsHeight);

        // Each callback adds one profile holding the main, sub and extend resolutions; no UI
        // message is posted here.
        EncodeProfile encodeProfile = new EncodeProfile(mainResolutionProfile,
                                        subResolutionProfile,
                                        extendsResolutionProfile);
        getEncodeProfiles().add(encodeProfile);
    }

    public void currentEncodeCallback(int cmd, int respondCode, int mainResolutionID,
                                      int mainFrame, int mainBit, boolean mainAudio,
                                      int subResolutionID, int subFrame, int subBit, boolean subAudio,
                                      int extendResolutionID, int extendsFrame, int extendsBit,
                                      boolean extendsAudio, boolean resChanged) {

        if (mChannelRemoteManager == null) {
            Log.e(TAG, "(currentEncodeCallback) --- mChannelRemoteManager is null");
            return;
        }

        if (mChannelRemoteManager.getEncodeCurrentSel() == null) {
            mChannelRemoteManager.setEncodeCurrentSel(new EncodeCurrentSel());
        }

        mChannelRemoteManager.getEncodeCurrentSel().getMainEncodeSel().getEncodeCFG().setResolutionID(mainResolutionID);
        mChannelRemoteManager.getEncodeCurrentSel().getMainEncodeSel().getEncodeCFG().setFrameRate(mainFrame);
        mChannelRemoteManager.getEncodeCurrentSel().getMainEncodeSel().getEncodeCFG().setBitRate(mainBit);
        mChannelRemoteManager.getEncodeCurrentSel().getMainEncodeSel().getEncodeCFG().setAudio(mainAudio);

        mChannelRemoteManager.getEncodeCurrentSel().getSubEncodeSel().getEncodeCFG().setResolutionID(subResolutionID);
        mChannelRemoteManager.getEncodeCurrentSel().getSubEncodeSel().getEncodeCFG().setFrameRate(subFrame);
        mChannelRemoteManager.getEncodeCurrentSel().getSubEncodeSel().getEncodeCFG().setBitRate(subBit);
        mChannelRemoteManager.getEncodeCurrentSel().getSubEncodeSel().getEncodeCFG().setAudio(subAudio);

        mChannelRemoteManager.getEncodeCurrentSel().getExtendsEncodeSel().getEncodeCFG().setResolutionID(extendResolutionID);
        mChannelRemoteManager.getEncodeCurrentSel().getExtendsEncodeSel().getEncodeCFG().setFrameRate(extendsFrame);
        mChannelRemoteManager.getEncodeCurrentSel().getExtendsEncodeSel().getEncodeCFG().setBitRate(extendsBit);
        mChannelRemoteManager.getEncodeCurrentSel().getExtendsEncodeSel().getEncodeCFG().setAudio(extendsAudio);

        mChannelRemoteManager.getEncodeCurrentSel().setRestartWhenResChanged(resChanged);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, respondCode);
    }

    // For config
    public void presetGetCallback(int cmd, int respondCode, int presetId, byte[] presetName) {

        // Set name only
        if ((presetId >= 0) && (presetId < 0x40)) {
            // Only ids 0 to 63 update a name; the response is posted for every id.
            String setPresetName = null;
            try {
                setPresetName = new String(presetName, "utf8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // trim removes leading and trailing characters up to the space character, which
            // includes NUL padding.
            setPresetName = setPresetName.trim();
            // The list position equals the preset id, as set up by initPresetInfoList.
            getPTZPresetInfoList().get(presetId).setiPresetName(setPresetName);
        }
        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, respondCode);
    }

    public void getCameraModeCallback(int cmd, int respondCode, int cameraMode) {
        if (getChannelRemoteManager() == null) {
            Log.e(TAG, "(getCameraModeCallback) --- getChannelRemoteManager() is null");
            return;
        }

        // Only modes 0, 1 and 2 are stored and posted; any other mode leaves the stored mode as it
        // was and posts nothing.
        if (cameraMode == 0 || cameraMode == 2 || cameraMode == 1) {
            if (getChannelRemoteManager().getCameraModeInfo() == null) {
                getChannelRemoteManager().setCameraModeInfo( new CameraModeInfo());
            }
            getChannelRemoteManager().getCameraModeInfo().setCameraMode(cameraMode);
            GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, respondCode);
        }
    }

    public void setConfigCallback(int cmd, int respondCode) {
        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, respondCode);
    }

    // Record Info
    public void recordInfoCallback(int cmd, int respondCode, int isQuality,  byte[] strFileName) {
        Log.d(TAG, "(recordInfoCallback) --- " + strFileName);
        // Posts 0 only when isQuality is 0 and a file name came back; respondCode is not used.
        if (isQuality == 0 && strFileName != null)
            GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, 0);
    }

    // Crop
    public void getCropCfgCallback(int cmd, int respondCode, int iTopLeftX, int iTopLeftY,
                                       int iCropWidth, int iCropHeight,
                                       int iMainStreamWidth, int iMainStreamHeight) {
        // Writes straight into mCropInfo, so crop data is kept even without a remote manager.
        mCropInfo.setTopLeftX(iTopLeftX);
        mCropInfo.setTopLeftY(iTopLeftY);
        mCropInfo.setCropWidth(iCropWidth);
        mCropInfo.setCropHeight(iCropHeight);
        mCropInfo.setMainStreamWidth(iMainStreamWidth);
        mCropInfo.setMainStreamHeight(iMainStreamHeight);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, respondCode);
    }

    // ISP data
    public void cameraIspCallback(int cmd, int respondCode, long lBright, long lContrast,
                                      long lSaturation, long lHue, long lSharpen,
                                      boolean bSuportAdvanced, boolean bMirror, boolean bFlip,
                                      int eAntiFlicker, int eExpType, long gainCtlDefMax,
                                      long gainCtlDefMin, long gainCtlCurMax, long gainCtlCurMin,
                                      long shutterCtlDefMax, long shutterCtlDefMin, long shutterCtlCurMax, long shutterCtlCurMin,
                                      long lGainAdjust, int eShutterAdjust, long lIspVersion,
                                      int eScenceMode, long lRedGainMax, long lRedGainMin,
                                      long redGainCur, long lBlueGainMax, long lBlueGainMin, long blueGainCur,
                                      int eDayNightMode, int eBlackLightMode, long lBlackLightTargetMax,
                                      long lBlackLightTargetMin, long lBlackLightTargetCur,
                                      long lDynaRangeTartgetMax, long lDynaRangeTartgetMin, long lDynaRangeTartgetCur,
                                      long lIsSupportNR3D, int eNR3D, long lDefault) {

        // Both current and default ISP responses land here and overwrite the same object;
        // remoteSetChannelIspCfgJni later sends part of it back.
        if (mChannelRemoteManager == null) {
            Log.e(TAG, "(cameraIspCallback) --- mChannelRemoteManager is null");
            return;
        }

        if (mChannelRemoteManager.getCameraISPData() == null) {
            mChannelRemoteManager.setCameraISPData(new CameraISPData());
        }

        CameraISPData cameraISPData = mChannelRemoteManager.getCameraISPData();
        cameraISPData.setBrightness(lBright);
        cameraISPData.setContrast(lContrast);
        cameraISPData.setSaturation(lSaturation);
        cameraISPData.setHue(lHue);
        cameraISPData.setSharpen(lSharpen);
        cameraISPData.setIsSupportAdvanced(bSuportAdvanced);
        cameraISPData.setIsMirror(bMirror);
        cameraISPData.setIsFlip(bFlip);
        cameraISPData.setAntiFlick(eAntiFlicker);
        cameraISPData.eExpType = eExpType;
        cameraISPData.gainCtlDefMax = gainCtlDefMax;
        cameraISPData.gainCtlDefMin = gainCtlDefMin;
        cameraISPData.gainCtlCurMax = gainCtlCurMax;
        cameraISPData.gainCtlCurMin = gainCtlCurMin;
        cameraISPData.shutterCtlDefMax = shutterCtlDefMax;
        cameraISPData.shutterCtlDefMin = shutterCtlDefMin;
        cameraISPData.shutterCtlCurMax = shutterCtlCurMax;
        cameraISPData.shutterCtlCurMin = shutterCtlCurMin;

        cameraISPData.lGainAjust = lGainAdjust;
        cameraISPData.eShutterAjust = eShutterAdjust;
        cameraISPData.lIspVersion = lIspVersion;
        cameraISPData.eScencMode = eScenceMode;

        cameraISPData.redGainMax = lRedGainMax;
        cameraISPData.redGainMin = lRedGainMin;
        cameraISPData.redGainCur = redGainCur;

        cameraISPData.blueGainMax = lBlueGainMax;
        cameraISPData.blueGainMin = lBlueGainMin;
        cameraISPData.blueGainCur = blueGainCur;

        cameraISPData.eDayNightMode = eDayNightMode;

        cameraISPData.eBLCType = eBlackLightMode;
        cameraISPData.BLCTargetMax = lBlackLightTargetMax;
        cameraISPData.BLCTargetMin = lBlackLightTargetMin;
        cameraISPData.BLCTargetCur = lBlackLightTargetCur;

        cameraISPData.DRCTargetMax = lDynaRangeTartgetMax;
        cameraISPData.DRCTargetMin = lDynaRangeTartgetMin;
        cameraISPData.DRCTargetCur = lDynaRangeTartgetCur;

        cameraISPData.lSupportNR3D = lIsSupportNR3D;
        cameraISPData.eNR3D = eNR3D;
        cameraISPData.lDefault = lDefault;

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, respondCode);
    }

    /**
     * Queries each ability from the SDK and mirrors the answers into both the ability info and the
     * DB record; the extend stream answer goes only to the DB record. The record is changed in
     * memory only, since nothing here writes it to the database.
     */
    public void getChannelAbilityJni() {
        mChannelAbilityInfo.setIsSupportCropSnap(getIsSupportCropSnapFromSDK());
        mChannelAbilityInfo.setIsSupportPtzPreset(getIsSupportPTZPresetFromSDK());
        mChannelAbilityInfo.setIsSupportPt(getIsSupportPTFromSDK());
        mChannelAbilityInfo.setIsSupportLedControl(getIsSupportLEDControlFromSDK());
        mChannelAbilityInfo.setIsSupportZoomAndFocus(getIsSupportZoomAndFocusFromSDK());
        mChannelAbilityInfo.setIsSupportExtenCfg(getIsSupportExtenCfgFromSDK());
        mChannelAbilityInfo.setIsSupportCameraMode(getIsSupportCameraModeFromSDK());
        mChannelAbilityInfo.setIsSupportAudio(getIsSupportAudioFromSDK());

        // The crop snap flag is also used as the clip flag.
        mChannelAbilityInfo.setIsSupportClip(getIsSupportCropSnapFromSDK());

        mDBChannelInfo.setIsSupportCropSnap(mChannelAbilityInfo.isSupportCropSnap());
        mDBChannelInfo.setIsSupportPtzPreset(mChannelAbilityInfo.isSupportPtzPreset());
        mDBChannelInfo.setIsSupportPt(mChannelAbilityInfo.isSupportPt());
        mDBChannelInfo.setIsSupportLEDCtr(mChannelAbilityInfo.isSupportLedControl());
        mDBChannelInfo.setIsSupportZoomAndFocus(mChannelAbilityInfo.isSupportZoomAndFocus());
        mDBChannelInfo.setIsSupportExtenStream(getIsSupportExtenStreamFromSDK());
        mDBChannelInfo.setIsSupportExtenStreamCfg(mChannelAbilityInfo.isSupportExtenCfg());
        mDBChannelInfo.setIsSupportCameraMode(mChannelAbilityInfo.isSupportCameraMode());
        mDBChannelInfo.setIsSupportAudio(mChannelAbilityInfo.isSupportAudio());
        mDBChannelInfo.setIsSupportClip(mChannelAbilityInfo.isSupportClip());
    }

    /**
     * Positions 0 to 63 hold presets with matching ids and empty names.
     */
    private void initPresetInfoList() {
        mPTZPresetInfoList.clear();

        for (int i = 0; i < 0x40; i++) {
            PTZPresetInfo presetInfo = new PTZPresetInfo(i, "");
            mPTZPresetInfoList.add(presetInfo);
        }
    }

    /**
     * Keeps the entries and their ids, clearing only the names.
     */
    private void cleanPresetInfoList() {
        for (PTZPresetInfo presetInfo : mPTZPresetInfoList) {
            presetInfo.setiPresetName("");
        }
    }

    private ArrayList<PTZPresetInfo> mPTZPresetInfoList;

    public ArrayList<PTZPresetInfo> getPTZPresetInfoList() {
        return mPTZPresetInfoList;
    }

    public void setPTZPresetInfoList(ArrayList<PTZPresetInfo> PTZPresetInfoList) {
        this.mPTZPresetInfoList = PTZPresetInfoList;
    }

    /**
     * Holder for remote config data; null until set from outside, and the get callbacks drop their
     * data while it is null.
     */
    private ChannelRemoteManager mChannelRemoteManager;

    public void setChannelRemoteManager(ChannelRemoteManager channelRemoteManager) {
        mChannelRemoteManager = channelRemoteManager;
    }

    public ChannelRemoteManager getChannelRemoteManager() {
        return mChannelRemoteManager;
    }

    // For channel
    public Boolean getIsPlayBackOpen() {
        // The native return code is not checked; the answer is whatever the JniRetData holds after
        // the call.
        JniRetData jniRetData = new JniRetData();
        JniAPI.nativeGetIsPlaybackOpen(getDevice().getDeviceHandle(), getChannelId(), jniRetData);
        return jniRetData.boolValue();
    }

    /**
     * The record stores the id as a long; it is narrowed to int here.
     */
    public int getDeviceId() {
        return (int)mDBChannelInfo.getDeviceID();
    }

    public void setDeviceId(int deviceID) {
        mDBChannelInfo.setDeviceID((long)deviceID);
    }

    public Device getDevice() {
        return mDevice;
    }

    public int getChannelId() {
        return mDBChannelInfo.getChannelIndex();
    }

    /**
     * Builds the snapshot and temp paths from the snap cache path and the ids: device 3, channel 0
     * gives the cache path plus 3_0.jpg and plus temp3_0.jpg. A negative id returns false and
     * leaves both paths unchanged.
     */
    public boolean refreshLastFramePath() {
        boolean result = false;

        int deviceId = getDeviceId();
        int channelId = getChannelId();
        if (deviceId < 0 || channelId < 0) {
            return result;
        }

        String snapRealPath = GlobalApplication.getInstance().getSnapCachePath() +
                              getDeviceId() + SNAP_FILE_NAME_SEPARATOR + getChannelId() + SNAP_FORMAT;
        String snapTempPath = GlobalApplication.getInstance().getSnapCachePath() + SNAP_TEMP_PREFIX+
                               getDeviceId() + SNAP_FILE_NAME_SEPARATOR + getChannelId() + SNAP_FORMAT;

        setChannelSnapPath(snapRealPath);
        setChannelLastFrameTempPath(snapTempPath);
        result = true;
        return result;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channelName) {
        this.mChannelName = channelName;
    }

    /**
     * These getters lock only the read of the reference; the returned object keeps being filled by
     * the callbacks afterwards.
     */
    public BCAudioData getPreviewAudioData() {
        synchronized (mPreviewAudioLock) {
            return mPreviewAudioData;
        }
    }

    public YUVFrameData getPreviewFrameData() {
        synchronized (mPreviewFrameLock) {
            return mPreviewFrameData;
        }
    }

    public BCAudioData getPlaybackAudioData() {
        synchronized (mPlaybackAudioLock) {
            return mPlaybackAudioData;
        }
    }

    public YUVFrameData getPlaybackFrameData() {
        synchronized (mPlaybackFrameLock) {
            return mPlaybackFrameData;
        }
    }

    public DataFrameDesc getPlaybackAudioFrame() {
        return mPlaybackAudioFrame;
    }

    public void setPlaybackAudioFrame(DataFrameDesc playbackAudioFrame) {
        this.mPlaybackAudioFrame = playbackAudioFrame;
    }

    public DataFrameDesc getPlaybackVideoFrame() {
        return mPlaybackVideoFrame;
    }

    public void setPlaybackVideoFrame(DataFrameDesc playbackVideoFrame) {
        this.mPlaybackVideoFrame = playbackVideoFrame;
    }

    public DBChannelInfo getDBChannelInfo() {
        return mDBChannelInfo;
    }

    /**
     * Fills every null field with a default (id and index -1, selections not selected, stream 0,
     * ability flags false), then adopts the same object, so the caller's record is changed and
     * shared.
     */
    public void setDBChannelInfo(DBChannelInfo dbDeviceInfo) {
        if (dbDeviceInfo.getId() == null) {
            Log.e(TAG, "(setDBChannelInfo) --- channle id is null");
            dbDeviceInfo.setId((long) INVALID_CHANNEL_ID);
        }
        if (dbDeviceInfo.getChannelIndex() == null) {
            Log.e(TAG, "(setDBChannelInfo) --- channle index is null");
            dbDeviceInfo.setChannelIndex(INVALID_CHANNEL_ID);
        }

        if (dbDeviceInfo.getIsSel() == null) {
            dbDeviceInfo.setIsSel(IS_NOT_SELECTED);
        }

        if (dbDeviceInfo.getIsAlarmSel() == null) {
            dbDeviceInfo.setIsAlarmSel(IS_NOT_SELECTED);
        }

        if (dbDeviceInfo.getStreamSel() == null) {
            dbDeviceInfo.setStreamSel(0);
        }

        if (dbDeviceInfo.getIsSupportPtzPreset() == null) {
            dbDeviceInfo.setIsSupportPtzPreset(false);
        }

        if (dbDeviceInfo.getIsSupportPt() == null) {
            dbDeviceInfo.setIsSupportPt(false);
        }

        if (dbDeviceInfo.getIsSupportZoomAndFocus() == null) {
            dbDeviceInfo.setIsSupportZoomAndFocus(false);
        }

        if (dbDeviceInfo.getIsSupportLEDCtr() == null) {
            dbDeviceInfo.setIsSupportLEDCtr(false);
        }

        if (dbDeviceInfo.getIsSupportCropSnap() == null) {
            dbDeviceInfo.setIsSupportCropSnap(false);
        }

        if (dbDeviceInfo.getIsSupportCameraMode() == null) {
            dbDeviceInfo.setIsSupportCameraMode(false);
        }
        if (dbDeviceInfo.getIsSupportAudio() == null) {
            dbDeviceInfo.setIsSupportAudio(false);
        }
        if (dbDeviceInfo.getIsSupportExtenStreamCfg() == null) {
            dbDeviceInfo.setIsSupportExtenStreamCfg(false);
        }

        if (dbDeviceInfo.getIsSupportClip() == null) {
            dbDeviceInfo.setIsSupportClip(false);
        }

        if (dbDeviceInfo.getIsSupportExtenStream() == null) {
            dbDeviceInfo.setIsSupportExtenStream(false);
        }

        mDBChannelInfo = dbDeviceInfo;
    }

    /**
     * Refreshes only the extend stream flag in the DB record.
     */
    public void reloadSupportExtenStream() {
        // Reload the extend stream support flag from the SDK.
        mDBChannelInfo.setIsSupportExtenStream(getIsSupportExtenStreamFromSDK());
    }

    public Boolean getIsSupportExtenStream() {
        return mDBChannelInfo.getIsSupportExtenStream();
    }

    public Boolean getIsSupportPT() {
        return mDBChannelInfo.getIsSupportPt();
    }

    public Boolean getIsSupportZoomAndFocus() {
        return mDBChannelInfo.getIsSupportZoomAndFocus();
    }

    public Boolean getIsSupportPreset() {
        return mDBChannelInfo.getIsSupportPtzPreset();
    }

    public Boolean getIsSupportClip() {
        return mDBChannelInfo.getIsSupportClip();
    }

    public Boolean getIsSupportExtendCfg() {
        return mDBChannelInfo.getIsSupportExtenStreamCfg();
    }

    /**
     * Makes one SDK video-loss query per call; startLive and setPreviewStatus both call it.
     */
    public Boolean getIsHasCamera() {
        return !getIsVideoLostFromSDK();
    }

    /**
     * Notifies observers on every call, even when the value is unchanged.
     */
    public void setIsPreviewRecord(Boolean isPreviewRecord) {
        this.mIsPreviewRecord = isPreviewRecord;

        Bundle bundle = new Bundle();
        bundle.putString(PREVIEW_DATA_KEY_CHANGE, PREVIEW_DATA_IS_RECORD_CHANGE);
        notifyObservers(bundle);

    }

    public Boolean getIsPreviewRecord() {
        return this.mIsPreviewRecord;
    }

    /**
     * The new flag travels in the Bundle under PLAYBACK_DATA_CHANGE_IS_RECORD_DATA.
     */
    public void setIsPlaybackRecord(Boolean isPlaybackRecord) {
        this.mIsPlaybackRecord = isPlaybackRecord;

        Bundle bundle = new Bundle();
        bundle.putString(PLAYBACK_DATA_KEY_CHANGE, PLAYBACK_DATA_KEY_IS_RECORD_CHANGE);
        bundle.putBoolean(PLAYBACK_DATA_CHANGE_IS_RECORD_DATA, mIsPlaybackRecord);
        notifyObservers(bundle);
    }

    public Boolean getIsPlaybackRecord() {
        return mIsPlaybackRecord;
    }

    public int getCurPlaybackFileIndex() {
        return mCurPlaybackFileIndex;
    }

    public void setCurPlaybackFileIndex(int curPlaybackFileIndex) {
        this.mCurPlaybackFileIndex = curPlaybackFileIndex;
    }

    public ArrayList<RemoteFileInfo> getRemoteFiles() {
        return mRemoteFiles;
    }

    public void setRemoteFiles(ArrayList<RemoteFileInfo> remoteFiles) {
        this.mRemoteFiles = remoteFiles;
    }

    /**
     * Video loss overrides the requested status: with video lost any status is stored as
     * PREVIEW_STATUS_VIDEO_LOST. Observers are notified on every call.
     */
    public void setPreviewStatus(int status) {
        if (!getIsHasCamera()) {
            mPreviewStatus = PREVIEW_STATUS_VIDEO_LOST;
        } else {
            mPreviewStatus = status;
        }

        Bundle bundle = new Bundle();
        bundle.putString(PREVIEW_DATA_KEY_CHANGE, PREVIEW_DATA_STATUS_CHANGE);
        notifyObservers(bundle);
    }

    public int getPreviewStatus() {
        return mPreviewStatus;
    }

    /**
     * Observers are notified only when the status actually changes, with the new value in the
     * Bundle.
     */
    public void setPlaybackStatus(int playbackStatus) {
        if (mPlaybackStatus != playbackStatus) {
            mPlaybackStatus = playbackStatus;

            Bundle bundle = new Bundle();
            bundle.putString(PLAYBACK_DATA_KEY_CHANGE, PLAYBACK_DATA_KEY_STATUS_CHANGE);
            bundle.putInt(PLAYBACK_DATA_CHANGE_STATUS_DATA, mPlaybackStatus);
            notifyObservers(bundle);
        }
    }

    public int getPlaybackStatus() {
        return mPlaybackStatus;
    }

    public void setIsSelected(int isSelected) {
        mDBChannelInfo.setIsSel(isSelected);
    }

    /**
     * Returns the selection value stored in the DB record, IS_SELECTED or IS_NOT_SELECTED.
     */
    public int getIsSelected() {
        if (null == mDBChannelInfo) {
            Log.d(TAG, "(getIsSelected) --- mDBChannelInfo is null");
        }
        return mDBChannelInfo.getIsSel();
    }

    public String getChannelLastFrameTempPath() {
        return mChannelLastFrameTempPath;
    }

    public void setChannelLastFrameTempPath(String channelLastFrameTempPath) {
        this.mChannelLastFrameTempPath = channelLastFrameTempPath;
    }

    public String getChannelSnapPath() {
        return mChannelSnapPath;
    }

    public void setChannelSnapPath(String channelSnapPath) {
        this.mChannelSnapPath = channelSnapPath;
    }

    private String mChannelSnapPath;
    private String mChannelLastFrameTempPath;

    // Channel ability information
    private ChannelAbilityInfo mChannelAbilityInfo;

    public ChannelAbilityInfo getChannelAbilityInfo() {
        return mChannelAbilityInfo;
    }

    public void setChannelAbilityInfo(ChannelAbilityInfo channelAbilityInfo) {
        this.mChannelAbilityInfo = channelAbilityInfo;
    }

    private CropInfo mCropInfo;
    public CropInfo getCropInfo() {
        return mCropInfo;
    }

    public void setCropInfo(CropInfo cropInfo) {
        this.mCropInfo = cropInfo;
    }

    private CropSnapInfo mCropSnapInfo;
    public CropSnapInfo getCropSnapInfo() {
        return mCropSnapInfo;
    }

    public void setCropSnapInfo(CropSnapInfo mCropSnapInfo) {
        this.mCropSnapInfo = mCropSnapInfo;
    }

    public void setIsAlarmSelected(int isSelected) {
        mDBChannelInfo.setIsAlarmSel(isSelected);
    }

    public int getIsAlarmSelected() {
        return mDBChannelInfo.getIsAlarmSel();
    }

    public ArrayList<EncodeProfile> getEncodeProfiles() {
        return mEncodeProfiles;
    }

    public void setEncodeProfiles(ArrayList<EncodeProfile> encodeProfiles) {
        this.mEncodeProfiles = encodeProfiles;
    }

    private ArrayList<EncodeProfile> mEncodeProfiles;

    public boolean isSomethingMovingInLive() {
        return mIsSomethingMovingInLive;
    }

    public void setIsSomethingMovingInLive(boolean isSomethingMovingInLive) {
        this.mIsSomethingMovingInLive = isSomethingMovingInLive;
    }

    private boolean mIsSomethingMovingInLive;


    /**
     * Updates the in-memory choice, notifies observers, then persists the record through
     * GlobalAppManager; setStreamType alone does not persist.
     */
    public void setStreamTypeInDB(int streamType) {
        setStreamType(streamType);
        GlobalAppManager.getInstance().updateChannelInfoInDB(mDBChannelInfo);
    }

    public int getStreamTypeFromDB() {
        return mDBChannelInfo.getStreamSel();
    }

    public void setStreamType(int streamType) {
        mDBChannelInfo.setStreamSel(streamType);

        Bundle bundle = new Bundle();
        bundle.putString(PREVIEW_DATA_KEY_CHANGE, PREVIEW_DATA_STREAM_CHANGE);
        notifyObservers(bundle);
    }

    /**
     * While cropping, CHANNEL_STREAM_CROP is reported regardless of the stored choice, which stays
     * unchanged in the DB record.
     */
    public int getStreamType() {
        return mIsPreviewCropping ? CHANNEL_STREAM_CROP : mDBChannelInfo.getStreamSel();
    }

    public boolean getIsPreviewCropping() {
        return mIsPreviewCropping;
    }
    /**
     * Besides changing the stream startLive picks, cropping makes saveLastFrame skip; no observer
     * is notified here.
     */
    public void setIsPreviewCropping(boolean isPreviewCropping) {
        this.mIsPreviewCropping = isPreviewCropping;
    }

    private boolean mIsPreviewCropping;

    public boolean isAlreadyTryToGetPresetInfo() {
        return mAlreadyTryToGetPresetInfo;
    }

    public void setAlreadyTryToGetPresetInfo(boolean alreadyTryToGetPresetInfo) {
        this.mAlreadyTryToGetPresetInfo = alreadyTryToGetPresetInfo;
    }

    /**
     * Returns DELAY, NODELAY or UNKNOW as last computed by previewFrameCallback or reset by
     * stopLive.
     */
    public PREVIEW_DEF.DELAY_STATE getPreviewDelayState() {
        return mPreviewDelayState;
    }
}
