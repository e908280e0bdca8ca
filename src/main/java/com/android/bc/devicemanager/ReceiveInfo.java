package com.android.bc.devicemanager;

import java.util.ArrayList;

/**
 * Devices that answered a search on the local network, each by its UID.
 */
public class ReceiveInfo {

    /**
     * One device that answered.
     */
    public static class UdpDeviceInfo {
        private String mDeviceUID;

        public UdpDeviceInfo(String deviceUID) {
            mDeviceUID = deviceUID;
        }

        public String getDeviceUID() {
            return mDeviceUID;
        }
    }

    private ArrayList<UdpDeviceInfo> mUdpDeviceInfos = new ArrayList<>();

    public ArrayList<UdpDeviceInfo> getUdpDeviceInfos() {
        return mUdpDeviceInfos;
    }
}
