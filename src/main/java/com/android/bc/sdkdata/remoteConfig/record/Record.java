/*
 * Holds a device's recording settings in four primitive fields with getters and setters, copied
 * through clone.
 */
package com.android.bc.sdkdata.remoteConfig.record;

/**
 * Recording settings of a device (E_BC_CMD_GET_ADVRECORD): overwrite when full, pre-record,
 * post-record seconds and the duration of a record file.
 */
public class Record implements Cloneable {
    private boolean mIsOverWrite;
    private boolean mIsPreRecord;
    private int mPostRecord;
    private int mRecordDur;

    /**
     * Every field is a primitive, so the field-by-field copy of Object.clone already gives a fully
     * separate object. The catch cannot run because the class implements Cloneable, and it would
     * yield null if it did.
     */
    public Object clone() {
        Record o = null;
        try {
            o = (Record) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public boolean getIsOverWrite() {
        return mIsOverWrite;
    }

    public void setIsOverWrite(boolean isOverWrite) {
        mIsOverWrite = isOverWrite;
    }

    public boolean getIsPreRecord() {
        return mIsPreRecord;
    }

    public void setIsPreRecord(boolean isPreRecord) {
        mIsPreRecord = isPreRecord;
    }

    public int getPostRecord() {
        return mPostRecord;
    }

    public void setPostRecord(int postRecord) {
        mPostRecord = postRecord;
    }

    public int getRecordDur() {
        return mRecordDur;
    }

    public void setRecordDur(int recordDur) {
        mRecordDur = recordDur;
    }
}
