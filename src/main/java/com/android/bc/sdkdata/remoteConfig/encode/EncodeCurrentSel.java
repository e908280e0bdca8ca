package com.android.bc.sdkdata.remoteConfig.encode;

/**
 * The current encoding of a channel's main, sub and extended streams (E_BC_CMD_GET_COMPRESS), and
 * whether the device restarts when the resolution changes.
 */
public class EncodeCurrentSel implements Cloneable {
    private EncodeSel mMainEncodeSel = new EncodeSel();
    private EncodeSel mSubEncodeSel = new EncodeSel();
    private EncodeSel mExtendsEncodeSel = new EncodeSel();
    private boolean mRestartWhenResChanged;
    // The stream the encode page edits: 0 sub, 1 extended, 2 main.
    private int mStreamSel = 2;

    public Object clone() {
        EncodeCurrentSel o = null;
        try {
            o = (EncodeCurrentSel) super.clone();
            o.mMainEncodeSel = (EncodeSel) mMainEncodeSel.clone();
            o.mSubEncodeSel = (EncodeSel) mSubEncodeSel.clone();
            o.mExtendsEncodeSel = (EncodeSel) mExtendsEncodeSel.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public EncodeSel getMainEncodeSel() {
        return mMainEncodeSel;
    }

    public EncodeSel getSubEncodeSel() {
        return mSubEncodeSel;
    }

    public EncodeSel getExtendsEncodeSel() {
        return mExtendsEncodeSel;
    }

    public boolean getRestartWhenResChanged() {
        return mRestartWhenResChanged;
    }

    public void setRestartWhenResChanged(boolean restartWhenResChanged) {
        mRestartWhenResChanged = restartWhenResChanged;
    }

    public int getStreamSel() {
        return mStreamSel;
    }

    public void setStreamSel(int streamSel) {
        mStreamSel = streamSel;
    }
}
