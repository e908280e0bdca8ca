package com.android.bc.devicemanager;

/**
 * One block of PCM audio from live view or playback, with its sample rate, channel count and the
 * audio stream it plays on. Channel reuses one object per stream; clone it to keep a block.
 */
public class BCAudioData implements Cloneable {
    private byte[] mMedia;
    private int mLength;
    private int mSampleRate;
    private int mChannels;
    private int mStreamType;

    public Object clone() {
        BCAudioData o = null;
        try {
            o = (BCAudioData) super.clone();
            o.mMedia = null == mMedia ? null : mMedia.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Copies the first length bytes of data, reusing the buffer when it is large enough.
     */
    public void putDataWithByteBuffer(byte[] data, int length) {
        if (null == data || length <= 0) {
            mLength = 0;
            return;
        }
        length = Math.min(length, data.length);
        if (null == mMedia || mMedia.length < length) {
            mMedia = new byte[length];
        }
        System.arraycopy(data, 0, mMedia, 0, length);
        mLength = length;
    }

    public byte[] getMeida() {
        return mMedia;
    }

    public int getLength() {
        return mLength;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public int getChannels() {
        return mChannels;
    }

    public void setChannels(int channels) {
        mChannels = channels;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }
}
