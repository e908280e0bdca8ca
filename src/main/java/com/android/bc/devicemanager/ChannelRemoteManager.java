/*
 * Holds ten optional setting objects for one channel, one per settings area such as on-screen
 * display, ISP, encoding, LED, motion detection, the email, push and audio tasks and the record
 * schedule. Each is stored and returned by reference through a plain setter and getter, with no
 * checks. clone builds a copy whose non-null settings are clones of their own, so an edited copy
 * does not share objects with the original. getPositionString turns a numeric OSD position into
 * its display label through a fixed table.
 */
package com.android.bc.devicemanager;

import com.android.bc.R;
import com.android.bc.sdkdata.remoteConfig.LED.LedState;
import com.android.bc.sdkdata.remoteConfig.OSD.CameraISPData;
import com.android.bc.sdkdata.remoteConfig.OSD.CameraModeInfo;
import com.android.bc.sdkdata.remoteConfig.OSD.OSDData;
import com.android.bc.sdkdata.remoteConfig.Schedule.AudioTaskInfo;
import com.android.bc.sdkdata.remoteConfig.Schedule.EmailTaskInfo;
import com.android.bc.sdkdata.remoteConfig.Schedule.PushTaskInfo;
import com.android.bc.sdkdata.remoteConfig.Schedule.RecordScheduleInfo;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeCurrentSel;
import com.android.bc.sdkdata.remoteConfig.motion.MDetector;
import com.android.bc.util.Utility;

/**
 * The remote settings of a channel while its device's settings pages are open, each filled by
 * the channel's callback for it. A clone copies every setting, so an edited copy leaves the
 * original as it was.
 */
public class ChannelRemoteManager implements Cloneable {

    // OSD positions 0 to 5, as the device numbers them.
    private static final int[] OSD_POSITION_STRING_IDS = {
            R.string.sdk_osd_position_upper_left,
            R.string.sdk_osd_position_top_center,
            R.string.sdk_osd_position_upper_right,
            R.string.sdk_osd_position_lower_left,
            R.string.sdk_osd_position_bottom_center,
            R.string.sdk_osd_position_lower_right
    };

    /**
     * Each field is null until its setter runs, so callers must check for null before reading a
     * setting area that has not been filled.
     */
    private OSDData mOSDData;
    private CameraISPData mCameraISPData;
    private CameraModeInfo mCameraModeInfo;
    private EncodeCurrentSel mEncodeCurrentSel;
    private LedState mLedState;
    private MDetector mMDDetector;
    private EmailTaskInfo mEmailTaskInfo;
    private PushTaskInfo mPushTaskInfo;
    private AudioTaskInfo mAudioTaskInfo;
    private RecordScheduleInfo mRecordScheduleInfo;

    /**
     * super.clone first copies every field reference; the null checks that follow then replace
     * each non-null reference with that object's own clone, so after this both managers point to
     * different setting objects.
     */
    public Object clone() {
        ChannelRemoteManager o = null;
        try {
            o = (ChannelRemoteManager) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // On failure the caller gets null rather than a half-built copy, so code that clones
            // must check for null.
            return null;
        }
        // A field that is null here stays null in the copy; for example, a manager with only OSD
        // data set yields a copy with a cloned OSDData and the other nine fields still null.
        if (null != mOSDData) {
            o.mOSDData = (OSDData) mOSDData.clone();
        }
        if (null != mCameraISPData) {
            o.mCameraISPData = (CameraISPData) mCameraISPData.clone();
        }
        if (null != mCameraModeInfo) {
            o.mCameraModeInfo = (CameraModeInfo) mCameraModeInfo.clone();
        }
        if (null != mEncodeCurrentSel) {
            o.mEncodeCurrentSel = (EncodeCurrentSel) mEncodeCurrentSel.clone();
        }
        if (null != mLedState) {
            o.mLedState = (LedState) mLedState.clone();
        }
        if (null != mMDDetector) {
            o.mMDDetector = (MDetector) mMDDetector.clone();
        }
        if (null != mEmailTaskInfo) {
            o.mEmailTaskInfo = (EmailTaskInfo) mEmailTaskInfo.clone();
        }
        if (null != mPushTaskInfo) {
            o.mPushTaskInfo = (PushTaskInfo) mPushTaskInfo.clone();
        }
        if (null != mAudioTaskInfo) {
            o.mAudioTaskInfo = (AudioTaskInfo) mAudioTaskInfo.clone();
        }
        if (null != mRecordScheduleInfo) {
            o.mRecordScheduleInfo = (RecordScheduleInfo) mRecordScheduleInfo.clone();
        }
        return o;
    }

    /**
     * The label of an OSD position (0 upper left to 5 lower right); empty for any other value.
     */
    public static String getPositionString(int position) {
        // The bounds check runs before the array lookup, so a value such as 6 or -1 returns an
        // empty string instead of throwing an index exception.
        if (position < 0 || position >= OSD_POSITION_STRING_IDS.length) {
            return "";
        }
        // The position is used directly as the table index, so 2 gives the upper right label and 4
        // the bottom center label.
        return Utility.getResString(OSD_POSITION_STRING_IDS[position]);
    }

    /**
     * The returned object is the live one, so changing it changes this manager's setting too;
     * clone the manager first to edit without affecting it.
     */
    public OSDData getOSDData() {
        return mOSDData;
    }

    /**
     * The given object is stored as is, not copied, so the caller and this manager share it until
     * a clone is made.
     */
    public void setOSDData(OSDData osdData) {
        mOSDData = osdData;
    }

    public CameraISPData getCameraISPData() {
        return mCameraISPData;
    }

    public void setCameraISPData(CameraISPData cameraISPData) {
        mCameraISPData = cameraISPData;
    }

    public CameraModeInfo getCameraModeInfo() {
        return mCameraModeInfo;
    }

    public void setCameraModeInfo(CameraModeInfo cameraModeInfo) {
        mCameraModeInfo = cameraModeInfo;
    }

    public EncodeCurrentSel getEncodeCurrentSel() {
        return mEncodeCurrentSel;
    }

    public void setEncodeCurrentSel(EncodeCurrentSel encodeCurrentSel) {
        mEncodeCurrentSel = encodeCurrentSel;
    }

    public LedState getLedState() {
        return mLedState;
    }

    public void setLedState(LedState ledState) {
        mLedState = ledState;
    }

    public MDetector getMDDetector() {
        return mMDDetector;
    }

    public void setMDDetector(MDetector mdDetector) {
        mMDDetector = mdDetector;
    }

    public EmailTaskInfo getEmailTaskInfo() {
        return mEmailTaskInfo;
    }

    public void setEmailTaskInfo(EmailTaskInfo emailTaskInfo) {
        mEmailTaskInfo = emailTaskInfo;
    }

    public PushTaskInfo getPushTaskInfo() {
        return mPushTaskInfo;
    }

    public void setPushTaskInfo(PushTaskInfo pushTaskInfo) {
        mPushTaskInfo = pushTaskInfo;
    }

    public AudioTaskInfo getAudioTaskInfo() {
        return mAudioTaskInfo;
    }

    public void setAudioTaskInfo(AudioTaskInfo audioTaskInfo) {
        mAudioTaskInfo = audioTaskInfo;
    }

    public RecordScheduleInfo getRecordScheduleInfo() {
        return mRecordScheduleInfo;
    }

    public void setRecordScheduleInfo(RecordScheduleInfo recordScheduleInfo) {
        mRecordScheduleInfo = recordScheduleInfo;
    }
}
