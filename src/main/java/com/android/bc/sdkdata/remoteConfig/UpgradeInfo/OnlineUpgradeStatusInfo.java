/*
 * Holds an upgrade's status and its packet and downloaded sizes as plain ints. clone gives a full
 * copy, since every field is a primitive.
 */
package com.android.bc.sdkdata.remoteConfig.UpgradeInfo;

/**
 * Progress of an online firmware upgrade (E_BC_CMD_GET_ONLINE_UPDATE_STATUS): its status and how
 * much of the packet is downloaded.
 */
public class OnlineUpgradeStatusInfo implements Cloneable {
    private int mUpgradeStatus;
    private int mPacketSize;
    /**
     * Nothing here keeps this at or below mPacketSize. A progress fraction built from the two
     * needs a nonzero packet size; for example, 512 of 2048 is 25 percent.
     */
    private int mDownloadSize;

    public Object clone() {
        OnlineUpgradeStatusInfo o = null;
        try {
            o = (OnlineUpgradeStatusInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public int getUpgradeStatus() {
        return mUpgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        mUpgradeStatus = upgradeStatus;
    }

    public int getPacketSize() {
        return mPacketSize;
    }

    public void setPacketSize(int packetSize) {
        mPacketSize = packetSize;
    }

    public int getDownloadSize() {
        return mDownloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        mDownloadSize = downloadSize;
    }
}
