/*
 * Holds nine yes/no capability flags for one channel, each read and written through its own getter
 * and setter pair. Every flag is a primitive boolean, so it reads false until its setter runs, and
 * a capability that was never reported looks the same as one that is unsupported. Setters
 * overwrite the stored value with no checks and the flags do not depend on each other. The class
 * has no clone method, so two holders of one instance see each other's changes.
 */
package com.android.bc.devicemanager;

/**
 * What a channel can do, read from the SDK (Channel.getChannelAbilityJni).
 */
public class ChannelAbilityInfo {
    /**
     * Field order has no meaning; each field pairs with exactly one isSupport getter and one
     * setIsSupport setter.
     */
    private boolean mIsSupportCropSnap;
    private boolean mIsSupportPtzPreset;
    private boolean mIsSupportPt;
    private boolean mIsSupportLedControl;
    private boolean mIsSupportZoomAndFocus;
    private boolean mIsSupportExtenCfg;
    private boolean mIsSupportCameraMode;
    private boolean mIsSupportAudio;
    private boolean mIsSupportClip;

    public boolean isSupportCropSnap() {
        return mIsSupportCropSnap;
    }

    /**
     * Writing the same value twice has no extra effect; there is no change notification, so
     * readers must fetch the flag again to see it.
     */
    public void setIsSupportCropSnap(boolean isSupportCropSnap) {
        mIsSupportCropSnap = isSupportCropSnap;
    }

    public boolean isSupportPtzPreset() {
        return mIsSupportPtzPreset;
    }

    public void setIsSupportPtzPreset(boolean isSupportPtzPreset) {
        mIsSupportPtzPreset = isSupportPtzPreset;
    }

    public boolean isSupportPt() {
        return mIsSupportPt;
    }

    public void setIsSupportPt(boolean isSupportPt) {
        mIsSupportPt = isSupportPt;
    }

    public boolean isSupportLedControl() {
        return mIsSupportLedControl;
    }

    public void setIsSupportLedControl(boolean isSupportLedControl) {
        mIsSupportLedControl = isSupportLedControl;
    }

    public boolean isSupportZoomAndFocus() {
        return mIsSupportZoomAndFocus;
    }

    public void setIsSupportZoomAndFocus(boolean isSupportZoomAndFocus) {
        mIsSupportZoomAndFocus = isSupportZoomAndFocus;
    }

    public boolean isSupportExtenCfg() {
        return mIsSupportExtenCfg;
    }

    public void setIsSupportExtenCfg(boolean isSupportExtenCfg) {
        mIsSupportExtenCfg = isSupportExtenCfg;
    }

    public boolean isSupportCameraMode() {
        return mIsSupportCameraMode;
    }

    public void setIsSupportCameraMode(boolean isSupportCameraMode) {
        mIsSupportCameraMode = isSupportCameraMode;
    }

    public boolean isSupportAudio() {
        return mIsSupportAudio;
    }

    public void setIsSupportAudio(boolean isSupportAudio) {
        mIsSupportAudio = isSupportAudio;
    }

    public boolean isSupportClip() {
        return mIsSupportClip;
    }

    public void setIsSupportClip(boolean isSupportClip) {
        mIsSupportClip = isSupportClip;
    }
}
