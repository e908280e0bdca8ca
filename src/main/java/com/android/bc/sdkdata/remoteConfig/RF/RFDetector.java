/*
 * Holds a device's RF alarm settings as flags and integers with paired getters and setters, plus
 * an int time table array. clone copies every field and then gives the copy its own array, so
 * editing the copy's table never changes the original's. getTimeTable and setTimeTable hand over
 * the array itself without copying it.
 */
package com.android.bc.sdkdata.remoteConfig.RF;

/**
 * The RF (PIR) alarm of a device (E_BC_CMD_GET_RF_CFG): whether it is on, what an alarm does
 * (sound, push, e-mail, record), its weekly time table and its sensitivity.
 */
public class RFDetector implements Cloneable {
    private boolean mIsEnable;
    private int mRfId;
    private boolean mIsCopyTo;
    private int mInvalid;
    private boolean mIsAudioWarning;
    private boolean mIsSendPush;
    private boolean mIsSendEmail;
    private boolean mIsRecord;
    /**
     * Stays null until setTimeTable runs, and clone then leaves the copy's table null too.
     */
    private int[] mTimeTable;
    private boolean mIsSupportSensitivity;
    private int mSensitivityMode;

    public Object clone() {
        RFDetector o = null;
        try {
            o = (RFDetector) super.clone();
            // super.clone copies only the array reference, so without this step both objects would
            // share one table. The null check skips the copy when no table is set.
            if (null != mTimeTable) {
                // An array clone is one level deep, which is a complete copy for an int array.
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

    public int getRfId() {
        return mRfId;
    }

    public void setRfId(int rfId) {
        mRfId = rfId;
    }

    public boolean isCopyTo() {
        return mIsCopyTo;
    }

    public void setIsCopyTo(boolean isCopyTo) {
        mIsCopyTo = isCopyTo;
    }

    public int getInvalid() {
        return mInvalid;
    }

    public void setInvalid(int invalid) {
        mInvalid = invalid;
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

    public boolean getIsSendEmail() {
        return mIsSendEmail;
    }

    public void setIsSendEmail(boolean isSendEmail) {
        mIsSendEmail = isSendEmail;
    }

    public boolean getIsRecord() {
        return mIsRecord;
    }

    public void setIsRecord(boolean isRecord) {
        mIsRecord = isRecord;
    }

    public int[] getTimeTable() {
        return mTimeTable;
    }

    /**
     * Stores the caller's array itself, so later writes the caller makes to it show through
     * getTimeTable.
     */
    public void setTimeTable(int[] timeTable) {
        mTimeTable = timeTable;
    }

    public boolean getIsSupportSensitivity() {
        return mIsSupportSensitivity;
    }

    public void setIsSupportSensitivity(boolean isSupportSensitivity) {
        mIsSupportSensitivity = isSupportSensitivity;
    }

    public int getSensitivityMode() {
        return mSensitivityMode;
    }

    public void setSensitivityMode(int sensitivityMode) {
        mSensitivityMode = sensitivityMode;
    }
}
