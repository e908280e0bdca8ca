/*
 * Holds a device's network state as plain fields, each read and written through its own getter and
 * setter. clone gives a copy whose changes never reach the original, because every field is a
 * primitive or an immutable String.
 */
package com.android.bc.sdkdata.remoteConfig.Network;

/**
 * Network state of a device (E_BC_CMD_GET_LOCAL): how it gets its address and DNS, and its
 * address, mask, gateway, MAC and DNS servers.
 */
public class NetworkStateInfo implements Cloneable {
    /**
     * Stored as the raw integer the device reports; nothing in this class maps it to a named mode.
     */
    private int mIpObtain;
    private int mAutodns;
    /**
     * The string fields start empty rather than null, so reading one before its setter runs
     * returns an empty string. A setter given null stores null.
     */
    private String mIp = "";
    private String mMask = "";
    private String mGateway = "";
    private String mMac = "";
    private String mDns1 = "";
    private String mDns2 = "";

    public Object clone() {
        NetworkStateInfo o = null;
        try {
            // The class implements Cloneable, so super.clone does not throw here and the catch
            // branch that would return null is never reached.
            o = (NetworkStateInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public int getIpObtain() {
        return mIpObtain;
    }

    public void setIpObtain(int ipObtain) {
        mIpObtain = ipObtain;
    }

    public int getAutodns() {
        return mAutodns;
    }

    public void setAutodns(int autodns) {
        mAutodns = autodns;
    }

    public String getIp() {
        return mIp;
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    public String getMask() {
        return mMask;
    }

    public void setMask(String mask) {
        mMask = mask;
    }

    public String getGateway() {
        return mGateway;
    }

    public void setGateway(String gateway) {
        mGateway = gateway;
    }

    public String getMac() {
        return mMac;
    }

    public void setMac(String mac) {
        mMac = mac;
    }

    public String getDns1() {
        return mDns1;
    }

    public void setDns1(String dns1) {
        mDns1 = dns1;
    }

    public String getDns2() {
        return mDns2;
    }

    public void setDns2(String dns2) {
        mDns2 = dns2;
    }
}
