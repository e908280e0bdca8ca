/*
 * Holds the data for one notification: icon resource, title, alert text, sound, UID, alarm type
 * and channel, sound and vibrate flags, push handle and key, alarm name and device name. The
 * no-argument constructor fills defaults: the app's notify icon, the application name as title,
 * both flags true and empty strings everywhere except mUID, which stays null. The full constructor
 * takes every field except vibrate, which it sets to true. All other members are plain accessors
 * with no checks.
 */
package com.android.bc.notifymanager;

import com.android.bc.R;
import com.android.bc.global.GlobalApplication;

public class NotifyInfo {
    private int mResIconID;
    private String mTitle;
    private String mSound;
    /**
     * Unlike the other strings, the no-argument constructor leaves this null, so readers of getUID
     * must handle null.
     */
    private String mUID;
    private String mAlert;
    private String mAlmType;
    private String mAlmChn;
    /**
     * These flags are boxed, so the setters accept null and the getters return whatever was
     * stored.
     */
    private Boolean mIsHaveSound;
    private Boolean mIsHaveVibrate;
    private String mPushHandle;
    private String mPushUIDKEY;
    private String mAlarmName;
    private String mDevName;

    public NotifyInfo() {
        mResIconID = R.drawable.notify_icon;
        // The title is read once here, so it is a snapshot of the application name when the object
        // is built.
        mTitle = GlobalApplication.getInstance().getAppName();
        mAlert = "";
        mIsHaveSound = true;
        mIsHaveVibrate = true;
        mSound = "";
        mAlmType = "";
        mAlmChn = "";
        mPushHandle = "";
        mPushUIDKEY = "";
        mAlarmName = "";
        mDevName = "";
    }

    public NotifyInfo(int resIconID, String title, String alert, String sound, String UID, String almType,
        String almChn, Boolean isHaveSound, String pushHandle, String pushUIDKEY, String alarmName, String devName) {
        mResIconID = resIconID;
        mTitle = title;
        mAlert = alert;
        mSound = sound;
        mUID = UID;
        mAlmType = almType;
        mAlmChn = almChn;
        mIsHaveSound = isHaveSound;
        // Vibrate is not a constructor parameter; it starts true and changes only through
        // setIsHaveVibrate.
        mIsHaveVibrate = true;
        mPushHandle = pushHandle;
        mPushUIDKEY = pushUIDKEY;
        mAlarmName = alarmName;
        mDevName = devName;
    }

    public void setResIconID(int resIconID) {
        mResIconID = resIconID;
    }

    public int getResIconID() {
        return mResIconID;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setUID(String UID) {
        mUID = UID;
    }

    public String getUID() {
        return mUID;
    }

    public void setSound(String sound) {
        mSound = sound;
    }

    public String getSound() {
        return mSound;
    }

    public void setAlmType(String almType) {
        mAlmType = almType;
    }

    public String getAlmType() {
        return mAlmType;
    }

    public void setAlmChn(String almChn) {
        mAlmChn = almChn;
    }

    public String getAlmChn() {
        return mAlmChn;
    }

    public void setPushHandle(String pushHandle) {
        mPushHandle = pushHandle;
    }

    public String getPushHandle() {
        return mPushHandle;
    }

    public void setPushUIDKEY(String PushUIDKEY) {
        mPushUIDKEY = PushUIDKEY;
    }

    public String getPushUIDKEY() {
        return mPushUIDKEY;
    }

    public void setAlarmName(String alarmName) {
        mAlarmName = alarmName;
    }

    public String getAlarmName() {
        return mAlarmName;
    }

    public void setDevName(String name) {
        mDevName = name;
    }

    public String getDevName() {
        return mDevName;
    }

    public void setAlert(String alert) {
        mAlert = alert;
    }

    public String getAlert() {
        return mAlert;
    }

    public void setIsHaveSound(Boolean isHaveSound) {
        mIsHaveSound = isHaveSound;
    }

    public Boolean getIsHaveSound() {
        return mIsHaveSound;
    }

    /**
     * Returns the value it just stored, so a caller can set and test in one expression.
     */
    public Boolean setIsHaveVibrate(Boolean isHaveVibrate) {
        mIsHaveVibrate = isHaveVibrate;
        return mIsHaveVibrate;
    }

    public Boolean getIsHaveVibrate() {
        return mIsHaveVibrate;
    }
}
