/*
 * Holds one device user account as plain values with write-only setters. clone is a shallow field
 * copy, and since every field is a String or an int, the copy shares no changeable state with the
 * original.
 */
package com.android.bc.sdkdata.device;

/**
 * One user account of a device, as the SDK reports it (E_BC_CMD_GET_USERCFG).
 */
public class BCUser implements Cloneable {
    private String mUserName;
    private String mPassword;
    private String mLocalRight;
    private String mOldIpcRight;
    private String mUserIp;
    private String mMacAddr;
    private int mMagicNum;
    private int mPriority;
    private int mUerSetState;
    private int mBootPwd;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Public so code outside the package can copy a user; the cast back to BCUser is left to
        // the caller.
        return super.clone();
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setLocalRight(String localRight) {
        mLocalRight = localRight;
    }

    public void setOldIpcRight(String oldIpcRight) {
        mOldIpcRight = oldIpcRight;
    }

    public void setUserIp(String userIp) {
        mUserIp = userIp;
    }

    public void setMacAddr(String macAddr) {
        mMacAddr = macAddr;
    }

    public void setMagicNum(int magicNum) {
        mMagicNum = magicNum;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setUerSetState(int uerSetState) {
        mUerSetState = uerSetState;
    }

    public void setBootPwd(int bootPwd) {
        mBootPwd = bootPwd;
    }
}
