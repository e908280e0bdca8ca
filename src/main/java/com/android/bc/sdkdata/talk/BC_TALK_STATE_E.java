package com.android.bc.sdkdata.talk;

/**
 * State of the two-way talk with a device.
 */
public enum BC_TALK_STATE_E {
    CLOSED,
    OPENING,
    OPENSUCCESS,
    OPENFAILED,
    OPENTIMEOUT
}
