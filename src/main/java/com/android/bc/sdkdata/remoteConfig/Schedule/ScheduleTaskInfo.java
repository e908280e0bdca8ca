package com.android.bc.sdkdata.remoteConfig.Schedule;

/**
 * A weekly schedule of a channel as the device reports it: whether the task is on, and its time
 * table (one entry per hour of the week, nonzero where the task runs). The record, e-mail, push
 * and alarm sound schedules all have this form.
 */
public class ScheduleTaskInfo implements Cloneable {
    private boolean mIsEnable;
    private int mInvalid;
    private int[] mTimeTable;

    public Object clone() {
        ScheduleTaskInfo o = null;
        try {
            o = (ScheduleTaskInfo) super.clone();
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

    public int getInvalid() {
        return mInvalid;
    }

    public void setInvalid(int invalid) {
        mInvalid = invalid;
    }

    public int[] getTimeTable() {
        return mTimeTable;
    }

    public void setTimeTable(int[] timeTable) {
        mTimeTable = timeTable;
    }
}
