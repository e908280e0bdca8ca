package com.android.bc.devicemanager;

/**
 * Format of an audio frame: sample rate, channel count and the audio output it plays on.
 */
public class AudioFrameDesc implements Cloneable {
    private int mSampleRate;
    private int mChannels;
    private int mOutPut;

    public Object clone() {
        AudioFrameDesc o = null;
        try {
            o = (AudioFrameDesc) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannels() {
        return mChannels;
    }

    public int getOutPut() {
        return mOutPut;
    }

    public void setOutPut(int outPut) {
        mOutPut = outPut;
    }
}
