/*
 * Keeps a device's Wi-Fi settings in plain fields together with a list of BCUdid entries, with
 * getters, setters and a clone. The list can be filled in place through getUdidList or replaced
 * through setUdidList. The count in mListSize is stored separately through its own setter.
 */
package com.android.bc.sdkdata.remoteConfig.wifi;

import java.util.ArrayList;

/**
 * Wi-Fi settings of a device (E_BC_CMD_GET_WIFI_INFO): the network it joins and how, and the list
 * of networks it sees (filled one by one through E_BC_CMD_GET_WIFI_INFO_UID_LIST_CALLBACK).
 */
public class BCWifiInfo implements Cloneable {
    private int mMode;
    private String mSSid = "";
    private int mChannelIndex;
    private int mAuthmod;
    private int mEncryptType;
    private String mPassword = "";
    /**
     * Set on its own and not tied by this class to mUdidList.size(), so the two can differ, for
     * example while the list is still being filled.
     */
    private int mListSize;
    private ArrayList<BCUdid> mUdidList = new ArrayList<>();

    public Object clone() {
        BCWifiInfo o = null;
        try {
            o = (BCWifiInfo) super.clone();
            // The copy gets its own ArrayList, so adding or removing entries on one side does not
            // affect the other. The BCUdid objects inside are shared, so editing an entry shows in
            // both.
            o.mUdidList = new ArrayList<>(mUdidList);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public String getSSid() {
        return mSSid;
    }

    public void setSSid(String sSid) {
        mSSid = sSid;
    }

    public int getChannelIndex() {
        return mChannelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        mChannelIndex = channelIndex;
    }

    public int getAuthmod() {
        return mAuthmod;
    }

    public void setAuthmod(int authmod) {
        mAuthmod = authmod;
    }

    public int getEncryptType() {
        return mEncryptType;
    }

    public void setEncryptType(int encryptType) {
        mEncryptType = encryptType;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public int getListSize() {
        return mListSize;
    }

    public void setListSize(int listSize) {
        mListSize = listSize;
    }

    public ArrayList<BCUdid> getUdidList() {
        return mUdidList;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up here.
     */
    public void setUdidList(ArrayList<BCUdid> udidList) {
        mUdidList = udidList;
    }
}
