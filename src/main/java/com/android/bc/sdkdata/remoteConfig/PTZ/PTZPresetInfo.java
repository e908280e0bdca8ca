package com.android.bc.sdkdata.remoteConfig.PTZ;

/**
 * One PTZ preset of a channel: its id (0 to 63) and its name, empty while the slot is free.
 */
public class PTZPresetInfo implements Cloneable {
    private int miPresetId;
    private String miPresetName;

    public PTZPresetInfo(int presetId, String presetName) {
        miPresetId = presetId;
        miPresetName = presetName;
    }

    public PTZPresetInfo clone() {
        PTZPresetInfo o = null;
        try {
            o = (PTZPresetInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public int getiPresetId() {
        return miPresetId;
    }

    public String getiPresetName() {
        return miPresetName;
    }

    public void setiPresetName(String presetName) {
        miPresetName = presetName;
    }
}
