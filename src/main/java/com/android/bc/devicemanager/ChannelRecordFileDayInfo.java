package com.android.bc.devicemanager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Which days of a month a channel has recordings on (E_BC_CMD_GET_RECFILEDATE): the searched
 * range and, for each day of it, the type of recording found (0 for none).
 */
public class ChannelRecordFileDayInfo implements Cloneable {
    private Calendar mStartTime;
    private Calendar mEndTime;
    private ArrayList<Integer> mRecordFileTypes = new ArrayList<>();

    public Object clone() {
        ChannelRecordFileDayInfo o = null;
        try {
            o = (ChannelRecordFileDayInfo) super.clone();
            o.mStartTime = null == mStartTime ? null : (Calendar) mStartTime.clone();
            o.mEndTime = null == mEndTime ? null : (Calendar) mEndTime.clone();
            o.mRecordFileTypes = new ArrayList<>(mRecordFileTypes);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Calendar startTime) {
        mStartTime = startTime;
    }

    public Calendar getEndTime() {
        return mEndTime;
    }

    public void setEndTime(Calendar endTime) {
        mEndTime = endTime;
    }

    public ArrayList<Integer> getRecordFileTypes() {
        return mRecordFileTypes;
    }

    public void setRecordFileTypes(ArrayList<Integer> recordFileTypes) {
        mRecordFileTypes = recordFileTypes;
    }
}
