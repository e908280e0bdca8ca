/*
 * Holds a device's abilities as boolean flags plus two numbers, the radio alarm version and the
 * push type, each with a plain getter and setter and no logic between them. clone is a
 * field-by-field copy; with only boolean and int fields the copy is fully independent of the
 * original. Every field starts false or 0 except mRfVersion.
 */
package com.android.bc.sdkdata.device;

/**
 * What a device can do, read from the SDK when its ability report arrives
 * (Device.abilityCallback).
 */
public class DeviceAbilityInfo implements Cloneable {
    private boolean mHasSubStreamRecord;
    private boolean mRfAlarmAbility;
    /**
     * Starts at -1 rather than the default 0, so a version that was never set differs from a
     * reported 0.
     */
    private int mRfVersion = -1;
    private boolean mIsSupportWifi;
    private boolean mIsSupportPush;
    /**
     * Stored as given, with no check of its range.
     */
    private int mPushType;
    private boolean mIsSupportTalk;
    private boolean mIsSupportAutoUpdate;
    private boolean mIsSupportEmailTask;
    private boolean mIsSupportAudioTask;
    private boolean mIsSupportPushTask;
    private boolean mIsSupportSDCard;
    private boolean mIsIPCDevice;
    /**
     * Set on its own, apart from mIsSupportWifi and mIsIPCDevice; nothing in this class keeps the
     * three consistent.
     */
    private boolean mIsWifiIPC;
    private boolean mIsHasAdminPermission;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Public so code outside the package can copy the abilities; callers cast the result back
        // to DeviceAbilityInfo.
        return super.clone();
    }

    public boolean getHasSubStreamRecord() {
        return mHasSubStreamRecord;
    }

    public void setHasSubStreamRecord(boolean hasSubStreamRecord) {
        mHasSubStreamRecord = hasSubStreamRecord;
    }

    public boolean getRfAlarmAbility() {
        return mRfAlarmAbility;
    }

    public void setRfAlarmAbility(boolean rfAlarmAbility) {
        mRfAlarmAbility = rfAlarmAbility;
    }

    public int getRfVersion() {
        return mRfVersion;
    }

    public void setRfVersion(int rfVersion) {
        mRfVersion = rfVersion;
    }

    public boolean isSupportWifi() {
        return mIsSupportWifi;
    }

    public void setIsSupportWifi(boolean isSupportWifi) {
        mIsSupportWifi = isSupportWifi;
    }

    public boolean isSupportPush() {
        return mIsSupportPush;
    }

    public void setIsSupportPush(boolean isSupportPush) {
        mIsSupportPush = isSupportPush;
    }

    public int getPushType() {
        return mPushType;
    }

    public void setPushType(int pushType) {
        mPushType = pushType;
    }

    public boolean isSupportTalk() {
        return mIsSupportTalk;
    }

    public void setIsSupportTalk(boolean isSupportTalk) {
        mIsSupportTalk = isSupportTalk;
    }

    public boolean isSupportAutoUpdate() {
        return mIsSupportAutoUpdate;
    }

    public void setIsSupportAutoUpdate(boolean isSupportAutoUpdate) {
        mIsSupportAutoUpdate = isSupportAutoUpdate;
    }

    public boolean isSupportEmailTask() {
        return mIsSupportEmailTask;
    }

    public void setIsSupportEmailTask(boolean isSupportEmailTask) {
        mIsSupportEmailTask = isSupportEmailTask;
    }

    public boolean isSupportAudioTask() {
        return mIsSupportAudioTask;
    }

    public void setIsSupportAudioTask(boolean isSupportAudioTask) {
        mIsSupportAudioTask = isSupportAudioTask;
    }

    public boolean isSupportPushTask() {
        return mIsSupportPushTask;
    }

    public void setIsSupportPushTask(boolean isSupportPushTask) {
        mIsSupportPushTask = isSupportPushTask;
    }

    public boolean isSupportSDCard() {
        return mIsSupportSDCard;
    }

    public void setIsSupportSDCard(boolean isSupportSDCard) {
        mIsSupportSDCard = isSupportSDCard;
    }

    public boolean isIPCDevice() {
        return mIsIPCDevice;
    }

    public void setIsIPCDevice(boolean isIPCDevice) {
        mIsIPCDevice = isIPCDevice;
    }

    public boolean isWifiIPC() {
        return mIsWifiIPC;
    }

    public void setIsWifiIPC(boolean isWifiIPC) {
        mIsWifiIPC = isWifiIPC;
    }

    public boolean isHasAdminPermission() {
        return mIsHasAdminPermission;
    }

    public void setIsHasAdminPermission(boolean isHasAdminPermission) {
        mIsHasAdminPermission = isHasAdminPermission;
    }
}
