/*
 * Holds a channel's on-screen text settings as two groups, name and date, each with a shown flag
 * and an integer position. clone gives an independent copy, since the only object field is an
 * immutable String.
 */
package com.android.bc.sdkdata.remoteConfig.OSD;

/**
 * On-screen display of a channel: the channel name and the date, each shown or hidden at a
 * position (see ChannelRemoteManager.getPositionString).
 */
public class OSDData implements Cloneable {
    /**
     * Starts empty, so a fresh instance never returns null for the name before setChannelName
     * runs.
     */
    private String mChannelName = "";
    private boolean mIsDisplayName;
    private int mNamePosition;
    private boolean mIsDisPlayDate;
    private int mDatePosition;

    public Object clone() {
        OSDData o = null;
        try {
            o = (OSDData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public boolean getIsDisplayName() {
        return mIsDisplayName;
    }

    public void setIsDisplayName(boolean isDisplayName) {
        mIsDisplayName = isDisplayName;
    }

    /**
     * Returns the same field that setNamePosition writes, although the getter and setter names
     * differ.
     */
    public int getNamePos() {
        return mNamePosition;
    }

    public void setNamePosition(int namePosition) {
        mNamePosition = namePosition;
    }

    public boolean getIsDisPlayDate() {
        return mIsDisPlayDate;
    }

    public void setIsDisPlayDate(boolean isDisPlayDate) {
        mIsDisPlayDate = isDisPlayDate;
    }

    public int getDatePosition() {
        return mDatePosition;
    }

    public void setDatePosition(int datePosition) {
        mDatePosition = datePosition;
    }
}
