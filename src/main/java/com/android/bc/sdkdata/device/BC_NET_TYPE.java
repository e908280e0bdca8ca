package com.android.bc.sdkdata.device;

/**
 * Network the phone is on, as the app tells it to the SDK (JniAPI.nativeSetNetworkType).
 */
public enum BC_NET_TYPE {
    BCSDK_NET_TYPE_NONE(0),
    BCSDK_NET_TYPE_WIFI(1),
    BCSDK_NET_TYPE_3G4G(2),
    BCSDK_NET_TYPE_ETHER(3);

    private int mValue;

    private BC_NET_TYPE(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
