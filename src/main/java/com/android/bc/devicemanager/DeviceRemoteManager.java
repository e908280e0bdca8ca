/*
 * Holds eleven independent setting slots for one device, each filled and read whole through its
 * own accessor pair, plus two static helpers that turn record times into display text from string
 * resources. clone starts from Object's field-by-field copy, then replaces each non-null slot with
 * that object's own clone and the HDD list with a new list of cloned entries, so the copy and the
 * source hold none of the same top-level setting objects. A slot that was never set stays null in
 * both.
 */
package com.android.bc.devicemanager;

import android.content.Context;

import com.android.bc.R;
import com.android.bc.sdkdata.remoteConfig.GeneralInfo.BCDSTData;
import com.android.bc.sdkdata.remoteConfig.GeneralInfo.BCSYSGeneral;
import com.android.bc.sdkdata.remoteConfig.HDD.HDDInfo;
import com.android.bc.sdkdata.remoteConfig.Network.NetworkStateInfo;
import com.android.bc.sdkdata.remoteConfig.UpgradeInfo.OnlineUpgradeInfo;
import com.android.bc.sdkdata.remoteConfig.UpgradeInfo.OnlineUpgradeStatusInfo;
import com.android.bc.sdkdata.remoteConfig.email.EmailInfo;
import com.android.bc.sdkdata.remoteConfig.record.Record;
import com.android.bc.sdkdata.remoteConfig.system.SystemInfo;
import com.android.bc.sdkdata.remoteConfig.wifi.BCWifiInfo;
import com.android.bc.sdkdata.remoteConfig.wifi.BCWifiSignalInfo;
import com.android.bc.util.Utility;

import java.util.ArrayList;

/**
 * The remote settings of a device while its settings pages are open, each filled by the device's
 * callback for it. A clone copies every setting, so an edited copy leaves the original as it was.
 */
public class DeviceRemoteManager implements Cloneable {
    private SystemInfo mSystemInfo;
    private BCWifiInfo mWifiInfo;
    private BCWifiSignalInfo mBCWifiSignalInfo;
    /**
     * Held exactly as passed to setHDDInfoList, not copied; null until set, and clone keeps a null
     * list null rather than making an empty one.
     */
    private ArrayList<HDDInfo> mHDDInfoList;
    private Record mRecord;
    private NetworkStateInfo mNetworkStateInfo;
    private OnlineUpgradeInfo mOnlineUpgradeInfo;
    private OnlineUpgradeStatusInfo mOnlineUpgradeStatusInfo;
    private EmailInfo mEmailInfo;
    private BCSYSGeneral mSysGeneral;
    private BCDSTData mGeneralDSTData;

    public Object clone() {
        DeviceRemoteManager o = null;
        try {
            // The class implements Cloneable, so Object.clone does not throw here and the catch
            // only satisfies the checked exception. At this point the copy still points at the
            // same setting objects as this one, which is why every slot below is replaced.
            o = (DeviceRemoteManager) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
        // Each slot is cloned only when set; a null slot was already copied as null by
        // super.clone, so no check can be dropped without a NullPointerException on unfilled
        // pages.
        if (null != mSystemInfo) {
            o.mSystemInfo = (SystemInfo) mSystemInfo.clone();
        }
        if (null != mWifiInfo) {
            o.mWifiInfo = (BCWifiInfo) mWifiInfo.clone();
        }
        if (null != mBCWifiSignalInfo) {
            o.mBCWifiSignalInfo = (BCWifiSignalInfo) mBCWifiSignalInfo.clone();
        }
        // A fresh list is built so that adding or removing entries in the copy leaves this list
        // alone; entries are cloned one by one and keep their order.
        if (null != mHDDInfoList) {
            o.mHDDInfoList = new ArrayList<>();
            for (HDDInfo hddInfo : mHDDInfoList) {
                o.mHDDInfoList.add((HDDInfo) hddInfo.clone());
            }
        }
        if (null != mRecord) {
            o.mRecord = (Record) mRecord.clone();
        }
        if (null != mNetworkStateInfo) {
            o.mNetworkStateInfo = (NetworkStateInfo) mNetworkStateInfo.clone();
        }
        if (null != mOnlineUpgradeInfo) {
            o.mOnlineUpgradeInfo = (OnlineUpgradeInfo) mOnlineUpgradeInfo.clone();
        }
        if (null != mOnlineUpgradeStatusInfo) {
            o.mOnlineUpgradeStatusInfo = (OnlineUpgradeStatusInfo) mOnlineUpgradeStatusInfo.clone();
        }
        if (null != mEmailInfo) {
            o.mEmailInfo = (EmailInfo) mEmailInfo.clone();
        }
        if (null != mSysGeneral) {
            o.mSysGeneral = (BCSYSGeneral) mSysGeneral.clone();
        }
        if (null != mGeneralDSTData) {
            o.mGeneralDSTData = (BCDSTData) mGeneralDSTData.clone();
        }
        return o;
    }

    /**
     * A post-record time in seconds as shown: "30 seconds", or whole minutes from 60 on.
     */
    public static String getPostRecordString(Context context, int seconds) {
        // Whole minutes are used only from 60 seconds on: 120 gives the minutes text with 2, while
        // 90 and 30 give the seconds text with 90 and 30. Zero also goes to seconds, because the
        // first test fails before the remainder matters.
        if (seconds >= 60 && 0 == seconds % 60) {
            return context.getString(R.string.sdk_time_minutes, seconds / 60);
        }
        return context.getString(R.string.sdk_time_seconds, seconds);
    }

    /**
     * The length of a record file, in minutes, as shown.
     */
    public static String getRecordDurString(int minutes) {
        // Formats the resource text with String.format rather than a Context, using the default
        // locale; the value is passed through unchanged, so 5 gives the minutes text with 5.
        return String.format(Utility.getResString(R.string.sdk_time_minutes), minutes);
    }

    /**
     * Every getter returns the held object itself, not a copy, so edits made through it change
     * this manager; clone the manager first to edit apart from it.
     */
    public SystemInfo getSystemInfo() {
        return mSystemInfo;
    }

    /**
     * Every setter stores the reference as given, null included, with no checks.
     */
    public void setSystemInfo(SystemInfo systemInfo) {
        mSystemInfo = systemInfo;
    }

    public BCWifiInfo getWifiInfo() {
        return mWifiInfo;
    }

    public void setWifiInfo(BCWifiInfo wifiInfo) {
        mWifiInfo = wifiInfo;
    }

    public BCWifiSignalInfo getBCWifiSignalInfo() {
        return mBCWifiSignalInfo;
    }

    public void setBCWifiSignalInfo(BCWifiSignalInfo bcWifiSignalInfo) {
        mBCWifiSignalInfo = bcWifiSignalInfo;
    }

    /**
     * Returns the list itself, so adding to it or removing from it changes this manager's list.
     */
    public ArrayList<HDDInfo> getHDDList() {
        return mHDDInfoList;
    }

    public void setHDDInfoList(ArrayList<HDDInfo> hddInfoList) {
        mHDDInfoList = hddInfoList;
    }

    public Record getRecord() {
        return mRecord;
    }

    public void setRecord(Record record) {
        mRecord = record;
    }

    public NetworkStateInfo getNetworkStateInfo() {
        return mNetworkStateInfo;
    }

    public void setNetworkStateInfo(NetworkStateInfo networkStateInfo) {
        mNetworkStateInfo = networkStateInfo;
    }

    public OnlineUpgradeInfo getOnlineUpgradeInfo() {
        return mOnlineUpgradeInfo;
    }

    public void setOnlineUpgradeInfo(OnlineUpgradeInfo onlineUpgradeInfo) {
        mOnlineUpgradeInfo = onlineUpgradeInfo;
    }

    public OnlineUpgradeStatusInfo getOnlineUpgradeStatusInfo() {
        return mOnlineUpgradeStatusInfo;
    }

    public void setOnlineUpgradeStatusInfo(OnlineUpgradeStatusInfo onlineUpgradeStatusInfo) {
        mOnlineUpgradeStatusInfo = onlineUpgradeStatusInfo;
    }

    public EmailInfo getEmailInfo() {
        return mEmailInfo;
    }

    public void setEmailInfo(EmailInfo emailInfo) {
        mEmailInfo = emailInfo;
    }

    public BCSYSGeneral getSysGeneral() {
        return mSysGeneral;
    }

    public void setSysGeneral(BCSYSGeneral sysGeneral) {
        mSysGeneral = sysGeneral;
    }

    public BCDSTData getGeneralDSTData() {
        return mGeneralDSTData;
    }

    public void setGeneralDSTData(BCDSTData generalDSTData) {
        mGeneralDSTData = generalDSTData;
    }
}
