/*
 * Holds the settings for one stream as four fields with paired getters and setters. clone gives a
 * full, independent copy, since every field is a primitive.
 */
package com.android.bc.sdkdata.remoteConfig.encode;

/**
 * Encoding chosen for one stream: resolution id, frame rate, bit rate and whether audio is sent.
 */
public class EncodeCFG implements Cloneable {
    /**
     * Stored as given; nothing here checks it against the resolutions a channel offers.
     */
    private int mResolutionID;
    /**
     * Frame and bit rates are longs, and the setters apply no range check to them.
     */
    private long mFrameRate;
    private long mBitRate;
    private boolean mAudio;

    public Object clone() {
        EncodeCFG o = null;
        try {
            o = (EncodeCFG) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public int getResolutionID() {
        return mResolutionID;
    }

    public void setResolutionID(int resolutionID) {
        mResolutionID = resolutionID;
    }

    public long getFrameRate() {
        return mFrameRate;
    }

    public void setFrameRate(long frameRate) {
        mFrameRate = frameRate;
    }

    public long getBitRate() {
        return mBitRate;
    }

    public void setBitRate(long bitRate) {
        mBitRate = bitRate;
    }

    public boolean getAudio() {
        return mAudio;
    }

    public void setAudio(boolean audio) {
        mAudio = audio;
    }
}
