package com.android.bc.sdkdata.remoteConfig.GeneralInfo;

/**
 * Daylight saving time of a device (E_BC_CMD_GET_DST): whether it is on, its offset, and the
 * month, week, hour, minute and second at which it starts and ends.
 */
public class BCDSTData implements Cloneable {
    public boolean mEnable;
    public int mOffset;
    public int mStartMonth;
    public int mStartWeek;
    public int mStartHour;
    public int mStartMinute;
    public int mStartSecond;
    public int mEndMonth;
    public int mEndWeek;
    public int mEndHour;
    public int mEndMinute;
    public int mEndSecond;

    public Object clone() {
        BCDSTData o = null;
        try {
            o = (BCDSTData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
