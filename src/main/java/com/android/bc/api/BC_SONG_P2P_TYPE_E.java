package com.android.bc.api;

/**
 * Device kind of a SONG UID, as JniAPI.nativeGetSongDeviceInfo reports it to
 * Device.songDeviceInfoCallback: KEEN cameras are set up by QR code, BATTERY_CARD cameras by card.
 */
public enum BC_SONG_P2P_TYPE_E {
    UNKNOW(0),
    BC_SONG_P2P_TYPE_KEEN(1),
    BC_SONG_P2P_TYPE_BATTERY_CARD(2);

    private int mValue;

    private BC_SONG_P2P_TYPE_E(int value) {
        mValue = value;
    }

    /**
     * Returns UNKNOW when no type has the value.
     */
    public static BC_SONG_P2P_TYPE_E getEnumByValue(int value) {
        for (BC_SONG_P2P_TYPE_E me : BC_SONG_P2P_TYPE_E.values()) {
            if (value == me.getValue()) {
                return me;
            }
        }
        return UNKNOW;
    }

    public int getValue() {
        return mValue;
    }
}
