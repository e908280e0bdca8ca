package com.android.bc.devicemanager;

/**
 * One period of a day with its motion sensitivity: start and end hour and minute, and the
 * sensitivity in that period. The same thing as sdkdata.remoteConfig.motion.Sensitivity, which
 * the motion detector holds and which extends this class, so both names reach one object.
 */
public class Sensitivity implements Cloneable {
    private int mStartHour;
    private int mStartMin;
    private int mEndHour;
    private int mEndMin;
    private int mSensitivity;

    public Object clone() {
        Sensitivity o = null;
        try {
            o = (Sensitivity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public int getStartHour() {
        return mStartHour;
    }

    public void setStartHour(int startHour) {
        mStartHour = startHour;
    }

    public int getStartMin() {
        return mStartMin;
    }

    public void setStartMin(int startMin) {
        mStartMin = startMin;
    }

    public int getEndHour() {
        return mEndHour;
    }

    public void setEndHour(int endHour) {
        mEndHour = endHour;
    }

    public int getEndMin() {
        return mEndMin;
    }

    public void setEndMin(int endMin) {
        mEndMin = endMin;
    }

    public int getSensitivity() {
        return mSensitivity;
    }

    public void setSensitivity(int sensitivity) {
        mSensitivity = sensitivity;
    }
}
