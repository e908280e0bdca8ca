package com.android.bc.sdkdata.remoteConfig.OSD;

/**
 * Camera mode of a channel (0, 1 or 2, as the device reports it).
 */
public class CameraModeInfo implements Cloneable {
    private int mCameraMode;

    public Object clone() {
        CameraModeInfo o = null;
        try {
            o = (CameraModeInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public int getCameraMode() {
        return mCameraMode;
    }

    public void setCameraMode(int cameraMode) {
        mCameraMode = cameraMode;
    }
}
