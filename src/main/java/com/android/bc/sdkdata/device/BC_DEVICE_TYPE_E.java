/*
 * Maps each device kind to a numeric code and a string name, and looks constants up by either one
 * with a linear scan over values(). Both getEnumByValue overloads return the first constant whose
 * current code or name matches, or null when none does, so callers must handle a null result.
 */
package com.android.bc.sdkdata.device;

import android.util.Log;

public enum BC_DEVICE_TYPE_E {

    BC_DEVICE_TYPE_DVR(1, "E_BC_DEVICE_TYPE_DVR"),
    BC_DEVICE_TYPE_IPC(2, "E_BC_DEVICE_TYPE_IPC"),
    BC_DEVICE_TYPE_NVR(3, "E_BC_DEVICE_TYPE_NVR"),
    BC_DEVICE_TYPE_WIFI_IPC(4, "E_BC_DEVICE_TYPE_WIFI_IPC"),
    BC_DEVICE_TYPE_WIFI_NVR(5, "E_BC_DEVICE_TYPE_WIFI_NVR"),
    BC_DEVICE_TYPE_NXP_IPC(6, "E_BC_DEVICE_TYPE_NXP_IPC"),
    BC_DEVICE_TYPE_WIFI_SOLO_IPC(7, "E_BC_DEVICE_TYPE_WIFI_SOLO_IPC"),
    BC_DEVICE_TYPE_BUTT(127, "E_BC_DEVICE_TYPE_BUTT");

    private static final String TAG = "BC_DEVICE_TYPE_E";
    private int mValue;
    private String mName;

    private BC_DEVICE_TYPE_E(int value, String stringName) {
        mValue = value;
        mName = stringName;
    }

    /**
     * Scans in declaration order, and the codes are unique, so there is at most one match.
     * Unlisted codes such as 8 or 100 give null, while 127 returns BC_DEVICE_TYPE_BUTT.
     */
    public static BC_DEVICE_TYPE_E getEnumByValue(int value) {
        BC_DEVICE_TYPE_E cmd = null;
        BC_DEVICE_TYPE_E[] commands = BC_DEVICE_TYPE_E.values();
        for (BC_DEVICE_TYPE_E me : commands) {
            if (me == null) {
                Log.e(TAG, "(getEnumByValue)" + " --- cmd is null");
            } else {
                if (value == me.getValue()) {
                    cmd = me;
                    break;
                }
            }
        }
        return cmd;
    }

    /**
     * Compares against mName, not name(): "E_BC_DEVICE_TYPE_NVR" returns BC_DEVICE_TYPE_NVR, but
     * "BC_DEVICE_TYPE_NVR" returns null. A null argument is logged and gives null.
     */
    public static BC_DEVICE_TYPE_E getEnumByValue(String value) {
        BC_DEVICE_TYPE_E cmd = null;
        if (value == null) {
            Log.e(TAG, "(getEnumByValue)" + " --- value is null");
        } else {
            BC_DEVICE_TYPE_E[] commands = BC_DEVICE_TYPE_E.values();
            for (BC_DEVICE_TYPE_E me : commands) {
                if (me == null) {
                    Log.e(TAG, "(getEnumByValue)" + " --- cmd is null");
                } else {
                    if (value.equals(me.getName())) {
                        cmd = me;
                        break;
                    }
                }
            }
        }
        return cmd;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Changes the code on the shared constant, so from then on every getEnumByValue(int) call
     * matches the new value instead of the old one.
     */
    public void setValue(int value) {
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
