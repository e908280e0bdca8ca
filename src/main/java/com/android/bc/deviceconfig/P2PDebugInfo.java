package com.android.bc.deviceconfig;

import java.util.ArrayList;

/**
 * P2P diagnostics that the SDK fills for the diagnose page: the IPv6 check code and SDK version
 * (JniAPI.nativeGetP2PDebug), the connection log lines (nativeGetP2PLogs) and the SONG P2P detail
 * (nativeGetSongP2PGetDetail).
 */
public class P2PDebugInfo {
    private String mV6Check = "";
    private String mVersion = "";
    private ArrayList<String> mLogs = new ArrayList<>();
    private String mSongP2pDetail = "";

    public String getV6Check() {
        return mV6Check;
    }

    public void setV6Check(String v6Check) {
        mV6Check = v6Check;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public ArrayList<String> getLogs() {
        return mLogs;
    }

    public String getSongP2pDetail() {
        return mSongP2pDetail;
    }

    public void setSongP2pDetail(String songP2pDetail) {
        mSongP2pDetail = songP2pDetail;
    }
}
