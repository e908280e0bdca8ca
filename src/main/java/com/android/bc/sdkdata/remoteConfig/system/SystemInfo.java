/*
 * Keeps a device's version texts in nine string fields with getters and setters, and copies them
 * through clone.
 */
package com.android.bc.sdkdata.remoteConfig.system;

/**
 * Version information of a device (E_BC_CMD_GET_VERSION): its name, model, build, hardware,
 * configuration and firmware versions and details.
 */
public class SystemInfo implements Cloneable {
    /**
     * Every field starts as the empty string, so a getter returns "" rather than null before a
     * value is set. The setters store whatever they are given, null included.
     */
    private String mDeviceName = "";
    private String mModel = "";
    private String mBuildNo = "";
    private String mHwNo = "";
    private String mCfgVer = "";
    private String mFwVer = "";
    private String mDetails = "";
    private String mCC3200Ver = "";
    private String mCSpVer = "";

    /**
     * A shallow copy is enough here because Strings are immutable. Calling a setter on the copy
     * replaces only the copy's reference and leaves the original's text alone. Null is returned
     * only if cloning were unsupported.
     */
    public Object clone() {
        SystemInfo o = null;
        try {
            o = (SystemInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public String getBuildNo() {
        return mBuildNo;
    }

    public void setBuildNo(String buildNo) {
        mBuildNo = buildNo;
    }

    public String getHwNo() {
        return mHwNo;
    }

    public void setHwNo(String hwNo) {
        mHwNo = hwNo;
    }

    public String getCfgVer() {
        return mCfgVer;
    }

    public void setCfgVer(String cfgVer) {
        mCfgVer = cfgVer;
    }

    public String getFwVer() {
        return mFwVer;
    }

    public void setFwVer(String fwVer) {
        mFwVer = fwVer;
    }

    public String getDetails() {
        return mDetails;
    }

    public void setDetails(String details) {
        mDetails = details;
    }

    public String getCC3200Ver() {
        return mCC3200Ver;
    }

    public void setCC3200Ver(String cC3200Ver) {
        mCC3200Ver = cC3200Ver;
    }

    public String getCSpVer() {
        return mCSpVer;
    }

    public void setCSpVer(String cSpVer) {
        mCSpVer = cSpVer;
    }
}
