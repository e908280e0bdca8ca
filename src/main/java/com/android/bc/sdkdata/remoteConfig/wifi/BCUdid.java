/*
 * Holds one scanned network entry, a name string and an int signal, copied field by field through
 * clone.
 */
package com.android.bc.sdkdata.remoteConfig.wifi;

/**
 * One Wi-Fi network a device sees: its name and signal strength.
 */
public class BCUdid implements Cloneable {
    /**
     * Starts as "", so the getter gives no null before a name is set.
     */
    private String mUdid = "";
    private int mSignal;

    public Object clone() {
        BCUdid o = null;
        try {
            o = (BCUdid) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getUdid() {
        return mUdid;
    }

    public void setUdid(String udid) {
        mUdid = udid;
    }

    public int getSignal() {
        return mSignal;
    }

    public void setSignal(int signal) {
        mSignal = signal;
    }
}
