package com.android.bc.api;

/**
 * Out-parameter of the SDK getters: the native side fills the value that the call asks for, and
 * the caller reads it back after the call returns 0 or more.
 */
public class JniRetData {

    private int mIntValue;
    private boolean mBoolValue;
    private String mStringValue;

    public int intValue() {
        return mIntValue;
    }

    public boolean boolValue() {
        return mBoolValue;
    }

    public String stringValue() {
        return mStringValue;
    }

    /**
     * Called by the native side.
     */
    public void setIntValue(int value) {
        mIntValue = value;
        mBoolValue = value != 0;
    }

    /**
     * Called by the native side.
     */
    public void setBoolValue(boolean value) {
        mBoolValue = value;
        mIntValue = value ? 1 : 0;
    }

    /**
     * Called by the native side.
     */
    public void setStringValue(String value) {
        mStringValue = value;
    }
}
