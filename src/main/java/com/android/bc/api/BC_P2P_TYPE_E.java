package com.android.bc.api;

/**
 * Kind of P2P network a UID belongs to, as JniAPI.nativeGetDeviceUIDType tells it. SONG UIDs can
 * be asked for their device info (battery, QR code) before they are added.
 */
public enum BC_P2P_TYPE_E {
    UNKNOW(0),
    SONG(1);

    private int mValue;

    private BC_P2P_TYPE_E(int value) {
        mValue = value;
    }

    /**
     * Returns null when no type has the value.
     */
    public static BC_P2P_TYPE_E getEnumByValue(int value) {
        for (BC_P2P_TYPE_E me : BC_P2P_TYPE_E.values()) {
            if (value == me.getValue()) {
                return me;
            }
        }
        return null;
    }

    public int getValue() {
        return mValue;
    }
}
