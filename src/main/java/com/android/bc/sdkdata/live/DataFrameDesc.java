/*
 * Holds one frame's bytes with their length and audio format, and clones deeply so a copy keeps
 * its data when the original changes.
 */
package com.android.bc.sdkdata.live;

import com.android.bc.devicemanager.AudioFrameDesc;

/**
 * A media frame of a channel: its bytes, their length and, for audio, its format.
 */
public class DataFrameDesc implements Cloneable {
    private byte[] mMedia;
    private int mLength;
    /**
     * Never null from construction, which clone relies on when it copies the format without a
     * check.
     */
    private AudioFrameDesc mAudioInfo = new AudioFrameDesc();

    public Object clone() {
        DataFrameDesc o = null;
        try {
            o = (DataFrameDesc) super.clone();
            // The byte array is copied, not shared; a null array stays null.
            o.mMedia = null == mMedia ? null : mMedia.clone();
            o.mAudioInfo = (AudioFrameDesc) mAudioInfo.clone();
        } catch (CloneNotSupportedException e) {
            // On failure the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return o;
    }

    public byte[] getMedia() {
        return mMedia;
    }

    public int getLength() {
        return mLength;
    }

    public AudioFrameDesc getAudioInfo() {
        return mAudioInfo;
    }
}
