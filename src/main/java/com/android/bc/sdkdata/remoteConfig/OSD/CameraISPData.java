/*
 * Carries one channel's image settings in two groups. The basic values sit behind private fields
 * with getters and setters, and the rest are public fields read and written directly. clone copies
 * every field at once, and all of them are primitives, so a copy can be edited without touching
 * the original.
 */
package com.android.bc.sdkdata.remoteConfig.OSD;

/**
 * Image settings of a channel as the device reports them (Channel.cameraIspCallback). The basic
 * image values have accessors; the advanced exposure, gain, white balance, backlight and noise
 * values are kept as they came so that they are sent back unchanged.
 */
public class CameraISPData implements Cloneable {
    private long mBrightness;
    private long mContrast;
    private long mSaturation;
    private long mHue;
    private long mSharpen;
    /**
     * This flag is only stored. The public fields below are kept and copied by clone whatever its
     * value.
     */
    private boolean mIsSupportAdvanced;
    private boolean mIsMirror;
    private boolean mIsFlip;
    private int mAntiFlick;

    /**
     * The fields from here on have no accessors and are copied by clone like the rest. Nothing
     * here checks their range, or that a current value lies between its max and min.
     */
    public int eExpType;
    public long gainCtlDefMax;
    public long gainCtlDefMin;
    public long gainCtlCurMax;
    public long gainCtlCurMin;
    public long shutterCtlDefMax;
    public long shutterCtlDefMin;
    public long shutterCtlCurMax;
    public long shutterCtlCurMin;
    public long lGainAjust;
    public int eShutterAjust;
    public long lIspVersion;
    public int eScencMode;
    public long redGainMax;
    public long redGainMin;
    public long redGainCur;
    public long blueGainMax;
    public long blueGainMin;
    public long blueGainCur;
    public int eDayNightMode;
    public int eBLCType;
    public long BLCTargetMax;
    public long BLCTargetMin;
    public long BLCTargetCur;
    public long DRCTargetMax;
    public long DRCTargetMin;
    public long DRCTargetCur;
    public long lSupportNR3D;
    public int eNR3D;
    public long lDefault;

    public Object clone() {
        CameraISPData o = null;
        try {
            // Cloneable is implemented, so super.clone cannot throw here. The shallow copy it
            // makes is complete because no field refers to another object.
            o = (CameraISPData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public long getBrightness() {
        return mBrightness;
    }

    /**
     * Each setter stores the value as given; a long passed in is not clamped to any range.
     */
    public void setBrightness(long brightness) {
        mBrightness = brightness;
    }

    public long getContrast() {
        return mContrast;
    }

    public void setContrast(long contrast) {
        mContrast = contrast;
    }

    public long getSaturation() {
        return mSaturation;
    }

    public void setSaturation(long saturation) {
        mSaturation = saturation;
    }

    public long getHue() {
        return mHue;
    }

    public void setHue(long hue) {
        mHue = hue;
    }

    public long getSharpen() {
        return mSharpen;
    }

    public void setSharpen(long sharpen) {
        mSharpen = sharpen;
    }

    public boolean isSupportAdvanced() {
        return mIsSupportAdvanced;
    }

    public void setIsSupportAdvanced(boolean isSupportAdvanced) {
        mIsSupportAdvanced = isSupportAdvanced;
    }

    public boolean isMirror() {
        return mIsMirror;
    }

    public void setIsMirror(boolean isMirror) {
        mIsMirror = isMirror;
    }

    public boolean isFlip() {
        return mIsFlip;
    }

    public void setIsFlip(boolean isFlip) {
        mIsFlip = isFlip;
    }

    public int getAntiFlick() {
        return mAntiFlick;
    }

    public void setAntiFlick(int antiFlick) {
        mAntiFlick = antiFlick;
    }
}
