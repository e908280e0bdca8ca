/*
 * Holds one channel's motion-detection settings in plain fields with getters and setters, and
 * makes independent copies through clone. The sensitivity list is filled in place through the list
 * that getSensitivities returns, while the two arrays are replaced whole through their setters.
 * clone copies the list, every entry in it and both arrays, so editing a copy leaves the original
 * untouched.
 */
package com.android.bc.sdkdata.remoteConfig.motion;

import java.util.ArrayList;

/**
 * Motion detection of a channel (E_BC_CMD_GET_MOTION): whether it is on, what an alarm does
 * (e-mail, sound, push), its sensitivity periods, the channels it records (1 for each recorded
 * channel) and its weekly time table.
 */
public class MDetector implements Cloneable {
    private boolean mIsEnable;
    private boolean mIsSendEmail;
    private boolean mIsAudioWarning;
    private boolean mIsSendPush;
    /**
     * Created empty and never null. getSensitivities hands out this list itself, so callers add or
     * remove entries directly in it.
     */
    private ArrayList<Sensitivity> mSensitivities = new ArrayList<>();
    private byte[] mRecordChannels;
    private int[] mTimeTable;

    /**
     * The catch is reached only if cloning is unsupported, and then null is returned; since the
     * class implements Cloneable, super.clone succeeds.
     */
    public Object clone() {
        MDetector o = null;
        try {
            o = (MDetector) super.clone();
            // A fresh list is needed because super.clone copies only the reference, which would
            // leave both objects sharing one list.
            o.mSensitivities = new ArrayList<>();
            for (Sensitivity sensitivity : mSensitivities) {
                o.mSensitivities.add((Sensitivity) sensitivity.clone());
            }
            // Both arrays start as null and stay null in the copy until a setter stores one. Array
            // clone copies the values, so each copy owns its own elements.
            if (null != mRecordChannels) {
                o.mRecordChannels = mRecordChannels.clone();
            }
            if (null != mTimeTable) {
                o.mTimeTable = mTimeTable.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public boolean getIsEnable() {
        return mIsEnable;
    }

    public void setIsEnable(boolean isEnable) {
        mIsEnable = isEnable;
    }

    public boolean getIsSendEmail() {
        return mIsSendEmail;
    }

    public void setIsSendEmail(boolean isSendEmail) {
        mIsSendEmail = isSendEmail;
    }

    public boolean getIsAudioWarning() {
        return mIsAudioWarning;
    }

    public void setIsAudioWarning(boolean isAudioWarning) {
        mIsAudioWarning = isAudioWarning;
    }

    public boolean getIsSendPush() {
        return mIsSendPush;
    }

    public void setIsSendPush(boolean isSendPush) {
        mIsSendPush = isSendPush;
    }

    public ArrayList<Sensitivity> getSensitivities() {
        return mSensitivities;
    }

    public byte[] getRecordChannels() {
        return mRecordChannels;
    }

    public void setRecordChannels(byte[] recordChannels) {
        mRecordChannels = recordChannels;
    }

    public int[] getTimeTable() {
        return mTimeTable;
    }

    public void setTimeTable(int[] timeTable) {
        mTimeTable = timeTable;
    }
}
