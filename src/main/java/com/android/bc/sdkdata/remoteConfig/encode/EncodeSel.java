package com.android.bc.sdkdata.remoteConfig.encode;

/**
 * The encoding chosen for one stream (main, sub or extended) with the picture size of its
 * resolution.
 */
public class EncodeSel implements Cloneable {
    private EncodeCFG mEncodeCFG = new EncodeCFG();
    private int mWidth;
    private int mHeight;

    public Object clone() {
        EncodeSel o = null;
        try {
            o = (EncodeSel) super.clone();
            o.mEncodeCFG = (EncodeCFG) mEncodeCFG.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public EncodeCFG getEncodeCFG() {
        return mEncodeCFG;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
