package com.android.bc.sdkdata.device;

import android.util.Log;

/**
 * Connection states of a device as the SDK reports them through nativeGetDeviceState.
 */
public enum BC_DEVICE_STATE_E {
    BC_DEVICE_STATE_CLOSED(0),
    BC_DEVICE_STATE_OPENING(1),
    BC_DEVICE_STATE_OPEN_SUCCEED(2),
    BC_DEVICE_STATE_OPEN_FAILED(3),
    BC_DEVICE_STATE_PASSWORD_ERROR(4);

    private static final String TAG = "BC_DEVICE_STATE_E";

    private int mValue;

    private BC_DEVICE_STATE_E(int value) {
        mValue = value;
    }

    /**
     * Returns null for a value with no state.
     */
    public static BC_DEVICE_STATE_E getEnumByValue(int value) {
        for (BC_DEVICE_STATE_E me : BC_DEVICE_STATE_E.values()) {
            if (value == me.getValue()) {
                return me;
            }
        }
        Log.e(TAG, "(getEnumByValue) --- no state " + value);
        return null;
    }

    public int getValue() {
        return mValue;
    }
}
