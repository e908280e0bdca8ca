package com.android.bc.sdkdata.remoteConfig.BatteryInfo;

/**
 * One stretch of time a battery camera was online on a day, with its IR cut state (0 and 2 in
 * colour, 1 at night) and its duration in milliseconds. Read from the battery statistics server
 * with Gson, so the field names are the JSON keys.
 */
public class IrcutData {
    private int ircut;
    private int duration;

    public int getIrcut() {
        return ircut;
    }

    public int getDuration() {
        return duration;
    }
}
