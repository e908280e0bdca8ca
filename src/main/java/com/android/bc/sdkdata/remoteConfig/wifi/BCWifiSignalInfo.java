/*
 * Wraps a single int signal value with a getter, a setter and a clone that copies it, returning
 * null only if cloning fails.
 */
package com.android.bc.sdkdata.remoteConfig.wifi;

/**
 * Wi-Fi signal strength of a device (E_BC_CMD_GET_WIFI_SIGNAL).
 */
public class BCWifiSignalInfo implements Cloneable {
    private int mSignal;

    public Object clone() {
        BCWifiSignalInfo o = null;
        try {
            o = (BCWifiSignalInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public int getSignal() {
        return mSignal;
    }

    public void setSignal(int signal) {
        mSignal = signal;
    }
}
