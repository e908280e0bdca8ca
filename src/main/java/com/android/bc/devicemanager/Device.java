/*
 * Represents one remote camera or recorder. It wraps a persisted DBDeviceInfo record, owns the
 * Channel list, and drives the native SDK through JniAPI using an integer handle. Native results
 * come back through the methods named in the static block. Those methods copy their arguments into
 * DBDeviceInfo, RFDetector or DeviceRemoteManager parts, then post (cmd, result) to the global UI
 * handler, and some also notify Observable watchers with a Bundle. Ordered or slow SDK work is
 * queued on a per-device HandlerThread that getDeviceHandler creates lazily. Channel list access
 * goes through a read-write lock, and setDeviceHandle rebinds the device and its channels. Push
 * removal and battery statistics use OkHttp or UDP.
 */
package com.android.bc.devicemanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.api.BC_SONG_P2P_TYPE_E;
import com.android.bc.api.JniAPI;
import com.android.bc.api.JniApiUtility;
import com.android.bc.api.JniRetData;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.info.AppClient;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.pushmanager.PushManager;
import com.android.bc.sdkdata.device.BCUser;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;
import com.android.bc.sdkdata.device.BC_DEVICE_TYPE_E;
import com.android.bc.sdkdata.device.DeviceAbilityInfo;
import com.android.bc.sdkdata.remoteConfig.BatteryInfo.BatteryAnalysisBean;
import com.android.bc.sdkdata.remoteConfig.GeneralInfo.BCDSTData;
import com.android.bc.sdkdata.remoteConfig.GeneralInfo.BCSYSGeneral;
import com.android.bc.sdkdata.remoteConfig.HDD.HDDInfo;
import com.android.bc.sdkdata.remoteConfig.Network.NetworkStateInfo;
import com.android.bc.sdkdata.remoteConfig.Push.PushCloseBean;
import com.android.bc.sdkdata.remoteConfig.RF.RFDetector;
import com.android.bc.sdkdata.remoteConfig.UpgradeInfo.OnlineUpgradeInfo;
import com.android.bc.sdkdata.remoteConfig.UpgradeInfo.OnlineUpgradeStatusInfo;
import com.android.bc.sdkdata.remoteConfig.email.EmailInfo;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeProfile;
import com.android.bc.sdkdata.remoteConfig.record.Record;
import com.android.bc.sdkdata.remoteConfig.system.SystemInfo;
import com.android.bc.sdkdata.remoteConfig.wifi.BCUdid;
import com.android.bc.sdkdata.remoteConfig.wifi.BCWifiInfo;
import com.android.bc.sdkdata.remoteConfig.wifi.BCWifiSignalInfo;
import com.android.bc.sdkdata.talk.BC_TALK_STATE_E;
import com.android.bc.sdkdata.talk.TalkAbility;
import com.android.bc.util.Utility;
import com.bc.greendao.DBDeviceInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Observable lets UI parts watch data changes. Parcelable writes only the id, and CREATOR fetches
 * the instance GlobalAppManager holds for that id instead of rebuilding fields from the parcel.
 * Cloneable is backed by the deep-copying clone below.
 */
public class Device extends Observable implements Parcelable, Cloneable {
    protected static final String TAG = "Device";

    /**
     * Device const value
     */
    public final static long UDP_SEND_TIMEOUT = 3000;
    public final static int PASSWORD_LENGTH = 31;
    public final static String DEFAULT_DEVICE_PORT = "9000";
    public final static String DEFAULT_DEVICE_TYPE = BC_DEVICE_TYPE_E.BC_DEVICE_TYPE_IPC.getName();
    public final static String DEFAULT_DEVICE_USER_NAME = "admin";

    /**
     * These are the values kept in mRFMode. rfSensorCallback stores DISARM when the device reports
     * the sensor disabled, and otherwise stores the reported type value unchanged. The four remote
     * arm commands further down line up with these states.
     */
    public final static int DEVICE_RF_MODE_ARM = 0;
    public final static int DEVICE_RF_MODE_HOME = 1;
    public final static int DEVICE_RF_MODE_SLEEP = 2;
    public final static int DEVICE_RF_MODE_DISARM = 3;
    public final static int DEVICE_RECONNECT_INTERVAL = 4000;
    public final static int DEVICE_RECONNECT_MAX_COUNT = 3;

    public final static int GET_DATA_RESULT_EXIST_IN_JNI_DEVICE_EXTENSION = 10;

    /**
     * Base address for the battery statistics request in getBatteryDeviceBatteryInfoServer. The
     * upper-cased UID, a statistics path and a begin-end seconds range are appended to it.
     */
    public final static String BATTERY_URL_BAGIN_STRING = "https://api.vendor.example/v1.0/devices/";
    /**
     * Replaces the normal base when the upper-cased UID starts with UID_TEST_HEADER.
     */
    public final static String BATTERY_TEST_URL_BAGIN_STRING = "http://203.0.113.10:8088/v1.0/devices/";

    public static final int DEFAULT_DEVICE_ID_TO_LOCATE_IN_LISTVIEW = -1;

    public final static String COMMAND_DATA_DEVICE_ID_KEY = "COMMAND_DATA_DEVICE_ID_KEY";
    public final static String COMMAND_DATA_DEVICE_KEY = "COMMAND_DATA_DEVICE_KEY";
    public final static String DEVICE_COMMAND_KEY = "DEVICE_COMMAND_KEY";

    /**
     * Bundle key set in every notifyObservers payload from this class. Its value tells observers
     * the kind of change: general callback info (ability, camera state, setup wizard) or an alarm
     * state report.
     */
    public final static String DEVICE_DATA_CHANGE_KEY = "DEVICE_DATA_CHANGE_KEY";
    public final static String DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO = "DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO";
    public final static String DEVICE_DATA_CHANGE_VALUE_STATE = "DEVICE_DATA_CHANGE_VALUE_STATE";

    public final static String EDIT_DEVICE_ID_KEY = "EDIT_DEVICE_ID_KEY";

    public final static String RECORD_FILE_DAY_CHANGE_KEY = "RECORD_FILE_DAY_CHANGE_KEY";
    public final static String RECORD_FILE_DAY_CHANGE_VALUE = "RECORD_FILE_DAY_CHANGE_VALUE";

    public final static String DEVICE_DATA_TALK_STATE_CHANGE_KEY = "DEVICE_DATA_TALK_STATE_CHANGE_KEY";
    public final static String DEVICE_DATA_TALK_STATE_CHANGE = "DEVICE_DATA_TALK_STATE_CHANGE";

    public final static String DEVICE_OPEN_SUCCESS_INFORM = "DEVICE_OPEN_SUCCESS_INFORM";

    /**
     * Notify device alarm state change
     */
    public final static String DEVICE_ALARM_STATE_CHANGE_REPORT = "DEVICE_ALARM_STATE_CHANGE_REPORT";

    /**
     * LOGIN_TYPE_UID is the default for a fresh record and the fallback for a null login type in
     * setDBDeviceInfo. getDeviceLoginTypeFromSDK returns -1, which equals LOGIN_TYPE_UNKNOW, when
     * the native query fails.
     */
    public final static int LOGIN_TYPE_IP = 0;
    public final static int LOGIN_TYPE_UID = 1;
    public final static int LOGIN_TYPE_UNKNOW = -1;

    public final static int BC_EVENT_STATE_NONE = 0;
    public final static int BC_EVENT_STATE_WAITING = 1;
    public final static int BC_EVENT_STATE_SUCCESS = 2;
    public final static int BC_EVENT_STATE_FAIL = 3;
    public final static int BC_EVENT_STATE_TIMEOUT = 4;
    public final static int BC_CAMERA_STATE_MISS = 5;

    /**
     * Default arm type for a new record and the fallback when a loaded record has none.
     */
    public final static int DEVICE_NO_ARM = 0;

    /**
     * The handle checks in setDeviceHandle and setChannelCount compare against the literal -1,
     * which is this same value.
     */
    public final static int INVALID_DEVICE_HANDLE = -1;

    /**
     * Id of a device not yet stored. It stays in place until setDBDeviceInfo or setDeviceId
     * supplies a real one.
     */
    public final static int INVALID_DEVICE_ID = -101;
    public final static String UID_TEST_HEADER = "TEST";
    /**
     * UID_QR and UID_CARD are the only types setUIDType accepts besides UID_TYPE_OTHER. Either one
     * makes isBatteryDevice and isSupportQRCode true. regainBatteryLifeForLive also picks its
     * fallback minutes by them.
     */
    public final static String UID_QR = "QR";
    public final static String UID_CARD = "CARD";

    /**
     * Snap
     */
    public static final String SNAP_TEMP_PREFIX = "temp";
    /**
     * removeDeviceSnaps deletes cache files whose path contains the device last-frame path
     * followed by this separator.
     */
    public static final String SNAP_FILE_NAME_SEPARATOR = "_";
    public static final String SNAP_FORMAT = ".png";

    /**
     * UID Type
     */
    public final static String UID_TYPE_OTHER = "UID_TYPE_OTHER";

    /**
     * refresh token rsp
     */
    public final static int REFRESH_TOKEN_RSP_SUCCEED = 0;
    public final static int REFRESH_TOKEN_RSP_FAILED = -1;
    /**
     * Default for a fresh record, and the value setDBDeviceInfo puts in place of a null
     * tokenRefreshRsp.
     */
    public final static int REFRESH_TOKEN_RSP_NO_REFRESH = -2;
    /**
     * support rf
     */
    public static final int DEVICE_SUPPORT_RF = 1;
    public static final int DEVICE_SUPPORT_PUSH_NOT_RF = 2;
    /**
     * Device handler thread
     */
    public static final String DEVICE_HANDLER_THREAD_NAME = "DeviceHandlerThread";

    // Register the native callbacks handled by this class.
    static {
        // Each entry ties a native command to a method name on this class, so renaming a callback
        // or changing its parameters needs a matching change here. Many write commands share
        // setConfigCallback, which only forwards (cmd, result). Connection change, logout, camera
        // state and encode profile share deviceStateCallback, which branches on the command id.
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_CONNECTION_STATE_CHANGE, Device.class,
                "deviceStateCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_LOGIN, Device.class, "deviceLoginCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_LOGOUT, Device.class, "deviceStateCallback");
        // Reconnect goes to deviceReconnectCallback, which forwards the real result. The reconnect
        // branch inside deviceStateCallback posts 0 instead.
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_RECONNECT, Device.class, "deviceReconnectCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_CAMERA_STATE, Device.class, "deviceStateCallback");
        // deviceStateCallback has no branch for the encode-profile command, so this registration
        // only produces a log line there.
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_ENC_PROFILE, Device.class, "deviceStateCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_ABILITY, Device.class, "abilityCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_ALARM_REPORT, Device.class, "deviceAlarmReportCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_VERSION, Device.class, "systemCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_IFRAME_PREVIEW, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_IFRAME_REPLAY, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_ADVRECORD, Device.class, "getRecordConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_ADVRECORD, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_AUTOREBOOT_CFG, Device.class,
                "getAutoRebootCfgCallBack");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_EMAIL, Device.class, "getEmailConfigCallBack");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_EMAIL, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_EMAILTEST, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_SYS, Device.class, "generalStateCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_SYS, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_DST, Device.class, "dstStateCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_DST, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_HDD_CFG, Device.class, "getHddCfgCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_INIT_HDD, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_AP_MODE_INFO, Device.class, "getApModeInfoCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_REPORT_DEVICE_EXCEPTION, Device.class,
                "reportDeviceExceptionCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_PTOP_CFG, Device.class, "getP2PCfgCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_RFSENSOR, Device.class, "rfSensorCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_WIFI_INFO, Device.class, "getWifiInfoCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_WIFI_INFO_UID_LIST_CALLBACK, Device.class,
                "wifiUdidListCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_WIFI_INFO, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_WIFI_TEST, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_WIFI_SIGNAL, Device.class, "getWifiSignalCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_ONLINE_UPDATE, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_LOCAL, Device.class, "networkStateCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_RF_CFG, Device.class, "deviceRfGetCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_RF_CFG, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_AUTO_UPDATE, Device.class, "autoUpdateCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_AUTO_UPDATE, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_ONLINE_NEW_FIRMWARE, Device.class,
                "hasNewFirmwareCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_ONLINE_UPDATE_STATUS, Device.class,
                "upgradeStatusCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_RFSENSOR, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_RESTORE, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_RECFILEDATE, Device.class,
                "getRecordFileDaysCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_USERCFG, Device.class,
                "deviceGetUserInfoItemCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_FORCE_PASSWORD, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_REBOOT, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_START_ALARM_REPORT, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_STOP_ALARM_REPORT, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_PUSH_ADD, Device.class, "pushOpenCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_TALK_OPEN, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_TALK_CLOSE, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_GET_TALK_ABILITY, Device.class, "talkAbilityCallBack");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_SET_RF_ALARM_STATUS, Device.class, "setConfigCallback");
        JniApiUtility.addCallBackMethodToMap(BC_CMD_E.E_BC_CMD_LOGIN_INFO_CHANGE, Device.class,
                "loginInfoChangeCallback");
    }

    /**
     * Positional arguments must follow DBDeviceInfo's constructor order exactly. The id stays
     * INVALID_DEVICE_ID until setDBDeviceInfo or setDeviceId assigns the real id.
     */
    private DBDeviceInfo mDBDeviceInfo = new DBDeviceInfo(
            (long) INVALID_DEVICE_ID,                //  Long               id;
            Device.getDefaultDeviceName(),                  //  String             deviceName;
            "",                             //  String             deviceIp;
            Device.DEFAULT_DEVICE_PORT,     //  String             devicePort;
            "",                             //  String             deviceUid;
            "",                             //  String             deviceEmail;
            Device.DEFAULT_DEVICE_USER_NAME,   //  String             deviceUserName;
            "12345",                        //  String             devicePassword;
            0,                              //  Integer            channelCount;
            LOGIN_TYPE_UID,                 //  Integer            loginType;
            false,                          //  Boolean            isPushOn;
            0,                              //  int                pushType;
            DEVICE_NO_ARM,                  //  int                ArmType;
            "",                             //  String             pushUID;
            -1,                             //  int                pushHandle;
            "",                             //  String             pushUIDKey;
            UID_TYPE_OTHER,                 //  String             deviceUidType;
            Device.REFRESH_TOKEN_RSP_NO_REFRESH,    //  int             tokenRefreshRsp;
            false,                          // Boolean          isSupportRF;
            false,                          // Boolean          isSupportPush;
            false,                          // Boolean          isSupportWifi;
            -1,                             // int              rfVersion;
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            "",
            false,
            false,
            0L,                              // Long            batteryPageLastReadTime
            false,
            false,
            500,                              // int             deviceBatteryLifeForLive
            false,
            false,
            false
    );

    /**
     * True if seeking is not supported during playback.
     */
    private Boolean mCanNotSupportPlaybackSeek = false;

    /**
     * Starts disarmed. Only rfSensorCallback and setRFMode change it, and it is not part of the
     * persisted record.
     */
    private int mRFMode = DEVICE_RF_MODE_DISARM;

    private ReceiveInfo mReceiveInfo = new ReceiveInfo();

    /**
     * Filled by abilityCallback from fresh SDK queries and then copied into mDBDeviceInfo.
     * getRfAlarmInDeviceThread reads its RF version rather than the record's.
     */
    private DeviceAbilityInfo mDeviceAbilityInfo = new DeviceAbilityInfo();

    /**
     * talkOpen and talkAbilityCallBack only ever use the first entry of its audio config table.
     */
    private TalkAbility mTalkAbilityInfo = new TalkAbility();

    /**
     * Read and changed under mListChannelsLock. getChannelList hands out a copy so callers can
     * iterate without holding the lock. setChannelList swaps the reference directly and is used by
     * clone on the fresh copy.
     */
    private ArrayList<Channel> mChannels = new ArrayList<>();
    private ReentrantReadWriteLock mListChannelsLock = new ReentrantReadWriteLock();

    /**
     * Playback position set by seekPlayBack. It is updated even when the device cannot seek, so
     * the requested time is kept.
     */
    private Calendar mCurPlaybackOpenCalendar = Calendar.getInstance();

    /**
     * Both paths come from the snap cache path plus the device id in refreshLastFramePath, which
     * every setDeviceId call runs. They stay empty until an id is applied, and removeDeviceSnaps
     * does nothing while the path is empty.
     */
    private String mDeviceLastFramePath = "";
    private String mTempDeviceLastFramePath = "";

    private int mPagerPosition = 0;
    private boolean mNeedToGetIpcSnap = false;

    /**
     * Reverses writeToParcel. It reads only the device id and returns GlobalAppManager's instance
     * for it, so the parcel carries no device data of its own.
     */
    public final static Creator<Device> CREATOR = new Creator<Device>() {
        public Device createFromParcel(Parcel source) {
            int deviceId = source.readInt();
            return GlobalAppManager.getInstance().getDeviceByDeviceID(deviceId);
        }

        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
    /**
     * Native handle, where -1 means unbound. Change it only through setDeviceHandle, which also
     * moves the native object bindings for the device and its channels.
     */
    private int mDeviceHandle = -1;

    /**
     * device user list
     */
    private ArrayList<BCUser> mUserList = new ArrayList<>();

    /**
     * Record-day results keyed by channel id. getRecordFileDaysCallback fills them, and clone
     * copies each entry.
     */
    private HashMap<Integer, ChannelRecordFileDayInfo> mRecordFileDayInfo = new HashMap<>();

    /**
     * Device extension info.
     */
    private boolean mIsHasNewFirmware = false;
    /**
     * Filled by deviceRfGetCallback, which writes into it without any remote-manager check.
     */
    private RFDetector mRFDetector = new RFDetector();
    /**
     * Null until initRemoteManagerOfDeviceAndChannels runs. Every callback here that writes into
     * it returns early while it is null, so data arriving before init or after
     * clearRemoteManagerOfDeviceAndChannels is dropped.
     */
    private DeviceRemoteManager mDeviceRemoteManager;

    /**
     * Device Handler Thread.
     */
    private HandlerThread mDeviceHandlerThread;
    /**
     * Created on first use by getDeviceHandler and reset to null by quitDeviceThread. The
     * InDeviceThread helpers post to it in order.
     */
    private Handler mDeviceHandler;
    /**
     * Guards lazy handler creation and serialises talkOpen, talkSend and talkClose. No two of
     * those can overlap with each other or with the handler being built.
     */
    private Object mLockObject = new Object();

    /**
     * Set from the ESSID bytes in getApModeInfoCallback whenever they are present.
     */
    private String mApDeviceSSID  = "";
    private BC_TALK_STATE_E mTalkState = BC_TALK_STATE_E.CLOSED;

    /**
     * Set only by songDeviceInfoCallback and starts as UNKNOW.
     */
    private BC_SONG_P2P_TYPE_E mSongP2PType = BC_SONG_P2P_TYPE_E.UNKNOW;
    /**
     * Set from a non-zero code in reportDeviceExceptionCallback. It is also set to true or false
     * by battery state 1 or 0 in the battery statistics response.
     */
    private boolean mIsReportDeviceException = false;
    private boolean mIsDeviceExceptionAlreadyShown = false;

    private PushCloseBean mPushCloseBean;
    /**
     * Last parsed battery statistics. It is written on an OkHttp worker thread and read by
     * regainBatteryLifeForLive, isLowBattery and isShowTooMuchAlarm.
     */
    private BatteryAnalysisBean mBatteryAnalysisBean;

    /**
     * Deep copy built on Object.clone. The shallow copy comes first; then the record, RF detector,
     * remote manager, ability info, talk ability, channels, users, playback calendar and
     * record-day map are replaced by clones. Later steps are nested under earlier null checks, so
     * a null ability info or calendar leaves the rest shared with the original. The handle value,
     * observer list, handler, thread and lock objects stay shared. On an exception the stack trace
     * is printed and the partly built copy, or null, is returned.
     */
    public Object clone() {
        Device deviceClone = null;
        try {
            deviceClone = (Device)super.clone();

            if (deviceClone == null) {
                Log.e(TAG, "(clone) --- deviceClone is null");
            } else if (mDBDeviceInfo == null) {
                Log.e(TAG, "(clone) --- mDBDeviceInfo is null");
            } else {
                // setDBDeviceInfo fills null fields of the cloned record and recomputes the copy's
                // snapshot paths from its id.
                deviceClone.setDBDeviceInfo((DBDeviceInfo)this.mDBDeviceInfo.clone());

                Object tmpObject;
                if (getRFDetector() != null) {
                    tmpObject = this.getRFDetector().clone();
                    deviceClone.setRFDetector((RFDetector)tmpObject);
                }

                if (mDeviceRemoteManager != null) {
                    tmpObject = this.mDeviceRemoteManager.clone();
                    deviceClone.setDeviceRemoteManager((DeviceRemoteManager)tmpObject);
                }

                if (mDeviceAbilityInfo == null)  {
                    Log.e(TAG, "(clone) --- mDeviceAbilityInfo is null");
                } else {
                    tmpObject = this.mDeviceAbilityInfo.clone();
                    deviceClone.setDeviceAbilityInfo((DeviceAbilityInfo)tmpObject);

                    if (mTalkAbilityInfo != null) {
                        tmpObject = this.mTalkAbilityInfo.clone();
                        deviceClone.setTalkAbilityInfo((TalkAbility)tmpObject);
                    }

                    ArrayList<Channel> tmpChannelList = new ArrayList<>();
                    // The channels are cloned under this device's read lock, so the list cannot
                    // change size during the copy.
                    mListChannelsLock.readLock().lock();
                    for (int i = 0; i < mChannels.size(); i++) {
                        tmpChannelList.add((Channel)mChannels.get(i).clone());
                    }
                    mListChannelsLock.readLock().unlock();
                    deviceClone.setChannelList(tmpChannelList);

                    ArrayList<BCUser> tmpUserList = new ArrayList<>();
                    for (int i = 0; i < mUserList.size(); i++) {
                        tmpUserList.add((BCUser)mUserList.get(i).clone());
                    }
                    deviceClone.setUserList(tmpUserList);
                    if (mCurPlaybackOpenCalendar == null) {
                        Log.e(TAG, "(clone) --- mCurPlaybackOpenCalendar is null");
                    } else {
                        deviceClone.setCurPlaybackOpenCalendar((Calendar)mCurPlaybackOpenCalendar.clone());

                        if (mRecordFileDayInfo != null) {
                            HashMap<Integer, ChannelRecordFileDayInfo> channelRecordFileDayInfoListClone
                                    = new HashMap<>();

                            for (Map.Entry<Integer, ChannelRecordFileDayInfo> entry : mRecordFileDayInfo.entrySet()) {
                                Integer key = entry.getKey();
                                ChannelRecordFileDayInfo val = entry.getValue();
                                ChannelRecordFileDayInfo cloneValue = (ChannelRecordFileDayInfo)val.clone();
                                channelRecordFileDayInfoListClone.put(key, cloneValue);
                            }

                            deviceClone.setRecordFileDayInfo(channelRecordFileDayInfoListClone);
                        }
                    }
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

        return deviceClone;
    }

    /**
     * Always true. java.util.Observable tests its own changed flag, which notifyObservers below
     * sets, so every notifyObservers call in this class reaches the observers.
     */
    public boolean hasChanged() {
        return true;
    }

    /**
     * java.util.Observable implementations that test their own changed flag rather than
     * hasChanged() need the flag set too.
     */
    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        // Only the id goes into the parcel, and CREATOR depends on that to find the instance
        // again.
        dest.writeInt(getDeviceId());
    }

    /**
     * Looper.quit drops runnables still queued. Clearing the handler makes the next
     * getDeviceHandler call start a new thread. Without a thread, nothing happens.
     */
    public void quitDeviceThread() {
        if (mDeviceHandlerThread != null) {
            mDeviceHandlerThread.getLooper().quit();
            mDeviceHandler = null;
        }
    }

    /**
     * Flags only IPC devices, only when the app client enables the check, and only for the default
     * admin user, compared without regard to case. It then compares the stored password
     * case-insensitively with getDefaultPassword. Example: user "ADMIN" on an IPC device whose
     * stored password equals the default gives true. Any other user name gives false.
     */
    public Boolean getIsUnsafePassword() {
        Boolean isUnsafePassword;

        if (!this.getIsIPCDevice()) {
            isUnsafePassword = false;
        } else if (!(GlobalApplication.getInstance().getAppClient().isSupportUnsafePassword())) {
            isUnsafePassword = false;
        } else if (!(Device.DEFAULT_DEVICE_USER_NAME.equalsIgnoreCase(this.getUserName()))) {
            isUnsafePassword = false;
        } else {
            String defaultPassword = this.getDefaultPassword();
            isUnsafePassword = defaultPassword.equalsIgnoreCase(this.getPassword());
        }

        return isUnsafePassword;
    }

    /**
     * Battery devices under one particular app name have an empty default, and every other case
     * uses the same five-digit default. getIsUnsafePassword, isDeviceUsernamePasswordDefault and
     * the null-password fallback in setDBDeviceInfo all use this value.
     */
    public String getDefaultPassword() {
        String defaultPassword;
        if ("StreamView".equals(GlobalApplication.getInstance().getAppName())) {
            if (this.isBatteryDevice()) {
                defaultPassword = "";
            } else {
                defaultPassword = "12345";
            }
        } else {
            defaultPassword = "12345";
        }

        return defaultPassword;
    }

    public static String getDefaultDeviceName() {
        return Utility.getResString(R.string.common_default_device_name);
    }

    /**
     * The id is appended straight onto the cache path with no separator added here. For id 7 that
     * gives cache path + "7" and cache path + "temp7", which removeDeviceSnaps and channel
     * snapshots rely on.
     */
    private void refreshLastFramePath() {
        this.setDeviceLastFramePath(
                GlobalApplication.getInstance().getSnapCachePath() + this.getDeviceId());

        this.setTempDeviceLastFramePath(
                GlobalApplication.getInstance().getSnapCachePath() + SNAP_TEMP_PREFIX + this.getDeviceId());
    }

    /**
     * Setting zero channels removes every Channel object, and the type returns to the default. The
     * result is persisted. Channels come back when a positive count arrives from the SDK in
     * deviceStateCallback or after login.
     */
    public void resetDeviceOnLoginInfoChanged() {
        this.setChannelCount(0);
        this.setDeviceType(DEFAULT_DEVICE_TYPE);
        GlobalAppManager.getInstance().updateDeviceInDB(this);
    }

    public void releaseDeviceRemoteExtensionInfoJni () {
        JniAPI.nativeReleaseRemoteExtensionInfo(this.getDeviceHandle());
    }

    /**
     * Once the managers are null, the device callbacks that check for a remote manager stop
     * storing incoming configuration data.
     */
    public void clearRemoteManagerOfDeviceAndChannels() {
        this.setDeviceRemoteManager(null);

        mListChannelsLock.readLock().lock();
        for (int i = 0; i < mChannels.size(); i++) {
            Channel channel = mChannels.get(i);
            channel.setChannelRemoteManager(null);
        }
        mListChannelsLock.readLock().unlock();
    }

    /**
     * Gives the device, and each channel present right now, fresh empty managers. Channels added
     * afterwards are not covered by this call.
     */
    public void initRemoteManagerOfDeviceAndChannels() {
        this.setDeviceRemoteManager(new DeviceRemoteManager());

        mListChannelsLock.readLock().lock();
        for (int i = 0; i < mChannels.size(); i++) {
            Channel channel = mChannels.get(i);
            channel.setChannelRemoteManager(new ChannelRemoteManager());
        }
        mListChannelsLock.readLock().unlock();
    }

    /**
     * Tests for at least one Channel object, which depends on a channel count having been applied,
     * not on the live connection state.
     */
    public Boolean getIsAvailable() {
        return getChannelCount() > 0;
    }

    /**
     * Snapshot copy taken under the read lock. Changing the returned list leaves mChannels alone,
     * but the Channel objects are shared.
     */
    public ArrayList<Channel> getChannelList() {
        ArrayList<Channel> channels = new ArrayList<>();
        mListChannelsLock.readLock().lock();
        channels.addAll(mChannels);
        mListChannelsLock.readLock().unlock();

        return channels;
    }

    private void setChannelList(ArrayList<Channel> channelList) {
        mChannels = channelList;
    }

    public int getChannelCount() {
        mListChannelsLock.readLock().lock();

        int currentChannelCount = mChannels.size();

        mListChannelsLock.readLock().unlock();

        return currentChannelCount;
    }

    /**
     * Grows or shrinks the list to exactly newChannelCount under the write lock. New channels get
     * consecutive numbers starting at the current size and are bound to the native handle when one
     * is set. Example: going from 2 to 4 creates channels 2 and 3, and going from 4 to 1 removes
     * the last three from the end. The count is then copied into the record, which getIsIPCDevice
     * reads.
     */
    public void setChannelCount(int newChannelCount) {
        mListChannelsLock.writeLock().lock();

        int currentChannelCount = mChannels.size();
        for (int i = currentChannelCount; i < newChannelCount; i++) {
            Channel tmpChannel = new Channel(this, i);
            mChannels.add(tmpChannel);
            if (-1 != this.mDeviceHandle) {
                JniAPI.nativeSetChannelObj(this.mDeviceHandle,
                        tmpChannel.getChannelId(),
                        tmpChannel);
            }

        }

        while (mChannels.size() > newChannelCount) {
            mChannels.remove(mChannels.size() - 1);
        }

        mListChannelsLock.writeLock().unlock();

        this.mDBDeviceInfo.setChannelCount(newChannelCount);
    }

    /**
     * Return the channel depend on the index value of channel list.
     *
     * @param index
     * @return
     */
    public Channel getChannelAtIndex(int index) {
        int channelCount = getChannelCount();
        if (!Utility.isInList(index, channelCount)) {
            // Return null if index more than the count of channel list.
            Log.e(TAG, "(getChannelAtPosition) --- out of index, index : " + index);
            return null;
        }

        mListChannelsLock.readLock().lock();
        Channel channel = mChannels.get(index);
        mListChannelsLock.readLock().unlock();

        return channel;
    }

    /**
     * Null slots are skipped. The result is an empty list, never null, when no channel is
     * selected.
     */
    public ArrayList<Channel> getSelectedChannels() {
        ArrayList<Channel> selectedChannelList = new ArrayList<Channel>();

        mListChannelsLock.readLock().lock();
        for (Channel tmpChannel : mChannels) {
            if (tmpChannel == null) {
                continue;
            } else if (tmpChannel.getIsSelected() == Channel.IS_SELECTED) {
                selectedChannelList.add(tmpChannel);
            }
        }
        mListChannelsLock.readLock().unlock();

        return selectedChannelList;
    }

    public int getSelectedChannelCount() {
        ArrayList<Channel> selectedChannelList = getSelectedChannels();
        return (null == selectedChannelList) ? 0 : selectedChannelList.size();
    }

    /**
     * Forces an open through the SDK with the flag false. Only a native return of exactly 0 counts
     * as success. It runs on the caller's thread, while openDeviceInDeviceHandler queues the same
     * call on the device thread.
     */
    public Boolean openDevice() {
        int retVal = JniAPI.nativeDeviceForceOpen(this.getDeviceHandle(), false);
        return retVal == 0;
    }

    public void openDeviceInDeviceHandler() {
        getDeviceHandler().post(new Runnable() {
            @Override
            public void run() {
                openDevice();
            }
        });
    }

    /**
     * Stops live view and playback on every channel before the native close, holding the read lock
     * throughout. Those channel calls must not take this device's write lock, because a
     * ReentrantReadWriteLock cannot be upgraded from read to write.
     */
    public Boolean closeDevice() {
        Log.d(TAG, "(closeDevice) --- ");
        mListChannelsLock.readLock().lock();
        for (Channel channel : mChannels) {
            channel.stopLive();
            channel.closePlayBack();
        }
        mListChannelsLock.readLock().unlock();

        int retVal = JniAPI.nativeDeviceForceClose(this.getDeviceHandle());
        return retVal == 0;
    }

    public void closeDeviceInDeviceHandler() {
        getDeviceHandler().post(new Runnable() {
            @Override
            public void run() {
                closeDevice();
            }
        });
    }

    /**
     * Returns null when the native query fails. Callers comparing with ==, as isDeviceOpen does,
     * therefore treat a failed query as not open.
     */
    public BC_DEVICE_STATE_E getDeviceState() {
        JniRetData retData = new JniRetData();
        int retVal = JniAPI.nativeGetDeviceState(this.getDeviceHandle(), retData);
        if (retVal < 0) {
            Log.e(TAG, "(getDeviceState) --- nativeGetDeviceState failed");
            return null;
        }

        return BC_DEVICE_STATE_E.getEnumByValue(retData.intValue());
    }

    /**
     * The FromSDK queries share one pattern. The native call fills a JniRetData and returns a
     * negative code on failure, and then a fallback is returned: -1 for numbers, false for flags,
     * an empty string for text. Each call asks the native layer again and nothing is cached.
     */
    public int getDeviceLoginTypeFromSDK() {
        JniRetData retData = new JniRetData();
        int retVal = JniAPI.nativeGetDeviceLoginType(this.getDeviceHandle(), retData);

        if (retVal < 0) {
            Log.e(TAG, "(getDeviceLoginTypeFromSDK) --- nativeGetDeviceLoginType failed");
            return -1;
        }

        return retData.intValue();
    }

    public String getDeviceUIDFromSDK() {
        JniRetData retData = new JniRetData();
        int retVal = JniAPI.nativeGetDeviceUID(this.getDeviceHandle(), retData);

        if (retVal < 0) {
            Log.e(TAG, "(getDeviceUIDFromSDK) --- nativeGetDeviceLoginType failed");
            return "";
        }

        return retData.stringValue();
    }

    public String getDeviceIPFromSDK() {
        JniRetData retData = new JniRetData();
        int retVal = JniAPI.nativeGetDeviceIP(this.getDeviceHandle(), retData);

        if (retVal < 0) {
            Log.e(TAG, "(getDeviceIPFromSDK) --- nativeGetDeviceLoginType failed");
            return "";
        }

        return retData.stringValue();
    }

    /**
     * Reads the persisted wifi flag, which abilityCallback copies from the SDK.
     */
    public Boolean getIsWifiDevice() {
        return this.getDBDeviceInfo().getIsSupportWifi();
    }

    /**
     * A stored channel count of one counts as IPC whatever the isIpc flag says; otherwise the
     * persisted isIpc flag decides. Both come from the record, not the live channel list.
     */
    public Boolean getIsIPCDevice() {

        if (1 == getDBDeviceInfo().getChannelCount()) {
            return true;
        }

        return getDBDeviceInfo().getIsIpc();
    }

    public boolean getIsSupportPush() {
        return mDBDeviceInfo.getIsSupportPush();
    }

    public int getRfVersion() {
        return  mDBDeviceInfo.getRfVersion();
    }

    /**
     * True as soon as any channel's ability info reports LED control, checked under the read lock.
     */
    public boolean isSupportLed() {
        boolean isSupport = false;
        mListChannelsLock.readLock().lock();
        for(int i = 0; i < mChannels.size(); i++) {
            Channel channel = mChannels.get(i);
            if (channel.getChannelAbilityInfo().isSupportLedControl()) {
                isSupport = true;
                break;
            }
        }
        mListChannelsLock.readLock().unlock();
        return isSupport;
    }

    /**
     * The task and talk flags here read the persisted record that abilityCallback fills. They
     * return false only when the record itself is null.
     */
    public Boolean isSupportTalk() {
        if (null == mDBDeviceInfo) {
            Log.e(TAG, "(isSupportTalk) --- mDBDeviceInfo is null");
            return false;
        }

        return mDBDeviceInfo.getIsSupportTalk();
    }

    public boolean isHasAbilityData() {
        if (null == mDBDeviceInfo) {
            Log.e(TAG, "(isSupportTalk) --- mDBDeviceInfo is null");
            return false;
        }

        return mDBDeviceInfo.getIsHasAbilityData();
    }

    public void setHasAbilityData(boolean isHasAbilitData) {
        mDBDeviceInfo.setIsHasAbilityData(isHasAbilitData);
    }

    public Boolean isSupportEmailTask() {
        if (null == mDBDeviceInfo) {
            Log.e(TAG, "(isSupportTalk) --- mDBDeviceInfo is null");
            return false;
        }

        return mDBDeviceInfo.getIsSupportEmailTask();
    }

    public Boolean isSupportPushTask() {
        if (null == mDBDeviceInfo) {
            Log.e(TAG, "(isSupportTalk) --- mDBDeviceInfo is null");
            return false;
        }

        return mDBDeviceInfo.getIsSupportPushTask();
    }

    public Boolean isSupportAudioTask() {
        if (null == mDBDeviceInfo) {
            Log.e(TAG, "(isSupportTalk) --- mDBDeviceInfo is null");
            return false;
        }

        return mDBDeviceInfo.getIsSupportAudioTask();
    }

    public int getDeviceChannelCountFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetDeviceChannelCount(this.getDeviceHandle(), jniRetData);
        if (retVal < 0) {
            Log.e(TAG, "(getDeviceChannelCountFromSDK) --- failed");
            return -1;
        }

        return jniRetData.intValue();
    }

    public int getDeviceNormFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetDeviceNorm(this.getDeviceHandle(), jniRetData);
        if (retVal < 0) {
            Log.e(TAG, "(getDeviceNormFromSDK) --- failed");
            return -1;
        }

        return jniRetData.intValue();
    }

    public Boolean getIsHasAdminPermissionFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetHasAdminPermission(this.getDeviceHandle(), jniRetData);

        if (retVal < 0) {
            Log.e(TAG, "(getIsHasAdminPermission) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean getIsDeviceSupportRFFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportRF(this.getDeviceHandle(), jniRetData);
        if (retVal < 0) {
            Log.e(TAG, "(getIsDeviceSupportRFFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public int getDeviceRFVersionFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetRFVersion(this.getDeviceHandle(), jniRetData);
        if (retVal < 0) {
            Log.e(TAG, "(getDeviceRFVersionFromSDK) --- failed");
            return -1;
        }

        return jniRetData.intValue();
    }

    public int getDevicePushTypeFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetDevicePushType(this.getDeviceHandle(), jniRetData);
        if (retVal < 0) {
            Log.e(TAG, "(getDevicePushTypeFromSDK) --- failed");
            return -1;
        }

        return jniRetData.intValue();
    }

    public Boolean getIsDeviceSupportPushFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportPush(this.getDeviceHandle(), jniRetData);

        if (retVal < 0) {
            Log.e(TAG, "(getIsDeviceSupportPushFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean getIsDeviceSupportReplayFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportReplay(this.getDeviceHandle(), jniRetData);;

        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportReplayFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean getIsDeviceSupportReplaySubStreamFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportReplaySubStream(this.getDeviceHandle(), jniRetData);
        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportReplaySubStreamFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    private Boolean isDeviceSupportWifiCfgFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportWiFiCfg(this.getDeviceHandle(), jniRetData);;

        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportWifiFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }
    
    public Boolean isDeviceSupportWiFiTestFromSDK(){
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportWiFiTest(this.getDeviceHandle(), jniRetData);;

        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportWiFiTestFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean isDeviceSupportFTPFromSDK(){
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportFTP(this.getDeviceHandle(), jniRetData);;

        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportFTPFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean isDeviceSupportFTPTestFromSDK(){
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportFTPTest(this.getDeviceHandle(), jniRetData);;

        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportFTPTestFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean isDeviceSupportRTSPFromSDK(){
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportRTSP(this.getDeviceHandle(), jniRetData);;

        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportRTSPFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean isDeviceSupportRTMPFromSDK(){
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportRTMP(this.getDeviceHandle(), jniRetData);;

        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportRTMPFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean isDeviceSupportONVIFFromSDK(){
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportONVIF(this.getDeviceHandle(), jniRetData);;

        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportONVIFFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean isDeviceSupportP2PFromSDK(){
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportP2P(this.getDeviceHandle(), jniRetData);

        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportP2PFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean isDeviceSupportReplaySeekFromSDK(){
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportSeek(this.getDeviceHandle(), jniRetData);;

        if (retVal < 0) {
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean isDeviceSupportIFramePreviewFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportIFramePreview(this.getDeviceHandle(), jniRetData);

        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportIFramePreview) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean isDeviceSupportIFrameReplayFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportIFrameReplay(this.getDeviceHandle(), jniRetData);

        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportIFrameReplay) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean isDeviceSupportHDDFromSDK(){
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportHDD(this.getDeviceHandle(), jniRetData);;

        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportHDD) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    private Boolean isDeviceSupportSDCardFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportSDCard(this.getDeviceHandle(), jniRetData);

        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportSDCardFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    /**
     * A failed query falls back to the IPC type value rather than -1. abilityCallback turns it
     * into a type name, so failure stores the IPC type.
     */
    public int getDeviceTypeFromSDK() {
        JniRetData jniRetData = new JniRetData();

        int retVal = JniAPI.nativeGetDeviceType(this.getDeviceHandle(), jniRetData);
        if (retVal < 0) {
            Log.e(TAG, "(getDeviceDeviceTypeFromSDK) --- failed");
            return BC_DEVICE_TYPE_E.BC_DEVICE_TYPE_IPC.getValue();
        }

        return jniRetData.intValue();
    }

    public Boolean getIsDeviceSupportTalkFromSDK() {
        JniRetData jniRetData = new JniRetData();

        int retVal = JniAPI.nativeGetSupportTalk(this.getDeviceHandle(), jniRetData);
        if (retVal < 0) {
            Log.e(TAG, "(getIsDeviceSupportTalkFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean getIsDeviceSupportTimeFormatFromSDK() {
        JniRetData jniRetData = new JniRetData();

        int retVal = JniAPI.nativeGetSupportTimeFormat(this.getDeviceHandle(), jniRetData);
        if (retVal < 0) {
            Log.e(TAG, "(getIsDeviceSupportTalkFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public boolean getIsDeviceSupportAutoUpdateFromSDK() {
        JniRetData jniRetData = new JniRetData();

        int retVal = JniAPI.nativeGetSupportAutoUpdate(this.getDeviceHandle(), jniRetData);
        if (retVal < 0) {
            Log.e(TAG, "(getIsDeviceSupportAutoUpdateFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    /**
     * Unlike the JniRetData queries, these four return the native boolean directly, with no
     * separate failure code.
     */
    public boolean getIsSupportEmailTask() {
        return JniAPI.nativeGetSupportEmailTask(this.getDeviceHandle());
    }

    public boolean getIsSupportAudioTask() {
        return JniAPI.nativeGetSupportAudioTask(this.getDeviceHandle());
    }

    public boolean getIsSupportPushTask() {
        return JniAPI.nativeGetSupportPushTask(this.getDeviceHandle());
    }

    public boolean getIsSupportTimingRecord() {
        return JniAPI.nativeGetSupportTimingRecord(this.getDeviceHandle());
    }

    public Boolean getIsSupportTimeFormatFromSDK() {
        JniRetData jniRetData = new JniRetData();

        int retVal = JniAPI.nativeGetSupportTimeFormat(this.getDeviceHandle(), jniRetData);
        if (retVal < 0) {
            Log.e(TAG, "(getIsSupportTimeFormatFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean isDeviceSupportOutputFromSDK() {
        JniRetData jniRetData = new JniRetData();

        int retVal = JniAPI.nativeGetSupportOutput(this.getDeviceHandle(), jniRetData);
        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportOutputFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean isDeviceSupportVideoLostFromSDK() {
        JniRetData jniRetData = new JniRetData();

        int retVal = JniAPI.nativeGetSupportVideoLost(this.getDeviceHandle(), jniRetData);

        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportVideoLostFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean isDeviceSupportPTZSettingFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportPTZSetting(this.getDeviceHandle(), jniRetData);

        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportPTZSettingFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean isDeviceSupportExceptionFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetSupportException(this.getDeviceHandle(), jniRetData);

        if (retVal < 0) {
            Log.e(TAG, "(isDeviceSupportException) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean getIsWifiIPCFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetIsWifiIPC(this.getDeviceHandle(), jniRetData);

        if (retVal < 0) {
            Log.e(TAG, "(isWifiIPC) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean getIsIPCFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetIsIPC(this.getDeviceHandle(), jniRetData);

        if (retVal < 0) {
            Log.e(TAG, "(getIsIPCFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public Boolean getIsNVRFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetIsNVR(this.getDeviceHandle(), jniRetData);

        if (retVal < 0) {
            Log.e(TAG, "(getIsNVRFromSDK) --- failed");
            return false;
        }

        return jniRetData.boolValue();
    }

    public int getPTZModeFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetPTZMode(this.getDeviceHandle(), jniRetData);

        if (retVal < 0) {
            Log.e(TAG, "(getPTZModeFromSDK) --- failed");
            return -1;
        }

        return jniRetData.intValue();
    }

    public int getAlarmInPortCountFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetAlarmInPortCount(this.getDeviceHandle(), jniRetData);

        if (retVal < 0) {
            Log.e(TAG, "(getAlarmInPortCountFromSDK) --- failed");
            return -1;
        }

        return jniRetData.intValue();
    }

    public int getAlarmOutPortCountFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetAlarmOutPortCount(this.getDeviceHandle(), jniRetData);

        if (retVal < 0) {
            Log.e(TAG, "(getAlarmOutPortCountFromSDK) --- failed");
            return -1;
        }

        return jniRetData.intValue();
    }

    public int getDdnsVersionFromSDK() {
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetDdnsVersion(this.getDeviceHandle(), jniRetData);

        if (retVal < 0) {
            Log.e(TAG, "(getAlarmOutPortCountFromSDK) --- failed");
            return -1;
        }

        return jniRetData.intValue();
    }

    /**
     * Raw native value, logged and returned without any failure check.
     */
    public int getRfNumbersFromSDK() {
        int rfNum = JniAPI.nativeGetRfNumbers(this.getDeviceHandle());
        Log.d(TAG, "(getRfNumbersFromSDK) ---rfNum = " + rfNum );
        return rfNum;
    }

    /**
     * Same native query as getAlarmInPortCountFromSDK, but failure yields 0 instead of -1, so the
     * result can be used directly as a count.
     */
    public int getAlarmInPortCount(){
        JniRetData jniRetData = new JniRetData();
        int retVal = JniAPI.nativeGetAlarmInPortCount(this.getDeviceHandle(), jniRetData);

        if (retVal < 0) {
            return 0;
        }

        return jniRetData.intValue();
    }

    public boolean getIsSupportEmailNickName(){
        return JniAPI.nativeGetSupportEmailNickName(this.getDeviceHandle());
    }

    /**
     * The remote and Jni methods from here on only start a native request and return its immediate
     * code. None of them reads configuration back; the callbacks registered in the static block
     * are where returned data gets stored.
     */
    public int remoteGetRecordInfoFromSDK() {
        return JniAPI.nativeRemoteGetRecordGenCfg(this.getDeviceHandle());
    }

    public int remoteSetRecordGenConfigSDK(boolean bOverWrite,
                                 int iPackageTime,
                                 int iPostRecordTime,
                                 boolean bPreRecord) {
        return JniAPI.nativeRemoteSetRecordGenCfg(this.getDeviceHandle(),
                bOverWrite,
                iPackageTime,
                iPostRecordTime,
                bPreRecord);
    }

    /**
     * Makes no native request and always reports false.
     */
    public boolean remoteGetAutoRebootCfg() {
        return false;
    }

    public int remoteGetEmailCfgJni() {
        return JniAPI.nativeRemoteGetMailCfg(this.getDeviceHandle());
    }

    public int remoteSetEmailCfgJni(boolean isSSL,
                                    String SMTPServer,
                                    int SMTPPort,
                                    String sendAddr,
                                    String password,
                                    String recAddr1,
                                    String recAddr2,
                                    String recAddr3,
                                    int attachType,
                                    int interval,
                                    boolean isTest,
                                    int pictureType,
                                    String senderNickname) {
        return JniAPI.nativeSetDeviceEmailInfos(
                this.getDeviceHandle(),
                isSSL,
                SMTPServer,
                SMTPPort,
                sendAddr,
                password,
                recAddr1,
                recAddr2,
                recAddr3,
                attachType,
                interval,
                isTest,
                pictureType,
                senderNickname);
    }

    public int remoteGetSystemInfoJni() {
        return JniAPI.nativeRemoteGetSysGeneralCfg(this.getDeviceHandle());
    }

    public int remoteGetSystemVersionJni() {
        return JniAPI.nativeRemoteGetVersionInfo(this.getDeviceHandle());
    }

    public int remoteGetWifiInfoJni() {
        return JniAPI.nativeGetDeviceWifiInfo(this.getDeviceHandle());
    }

    public int remoteGetWifiSignalJni() {
        return JniAPI.nativeGetWifiSignal(this.getDeviceHandle());
    }

    public int remoteSetWifiInfoJni(String ssid, String password) {
        return JniAPI.nativeSetDeviceWifiInfo(this.getDeviceHandle(), ssid, password);
    }

    public int remoteTestWifiInfoJni(String ssid, String password) {
        return JniAPI.nativeSetDeviceTest(this.getDeviceHandle(), ssid, password);
    }

    public int remoteGetHddJni() {
        return JniAPI.nativeRemoteGetHDDCfg(this.getDeviceHandle());
    }

    /**
     * The array and selsize are passed through to the native call as given, with no check that
     * they agree.
     */
    public int remoteInitHddJni(int[] initHdds, int selsize) {
        return JniAPI.nativeInitHdd(this.getDeviceHandle(),
                initHdds,
                selsize);
    }

    public int remoteRebootDeviceJni() {
        return JniAPI.nativeRemoteReboot(this.getDeviceHandle());
    }

    public int remoteRestoreDeviceJni() {
        return JniAPI.nativeFactoryDefault(this.getDeviceHandle());
    }

    public int remoteGetNetworkInfoJni() {
        return JniAPI.nativeGetNetworkCfg(this.getDeviceHandle());
    }


    public int remoteGetRfAlarmCfgJni(int iRfId) {
        return JniAPI.nativeGetRfAlarmCfg(
                this.getDeviceHandle(),
                iRfId);
    }

    public int remoteSetRfAlarmCfgJni(boolean isCopyTo,
                                      int rfId,
                                      boolean enabled,
                                      int invalid,
                                      boolean isAudioWarning,
                                      boolean isSendPush,
                                      boolean isSendEmail,
                                      boolean isRecord,
                                      int[] timeTable,
                                      int alarmType) {
        return JniAPI.nativeSetRfAlarmCfg(
                this.getDeviceHandle(),
                isCopyTo,
                rfId,
                enabled,
                invalid,
                isAudioWarning,
                isSendPush,
                isSendEmail,
                isRecord,
                timeTable,
                alarmType);
    }

    public int remoteSetRfAlarmStatusJni(int rfId, boolean enabled) {
        return JniAPI.nativeSetRfAlarmStatus(
                this.getDeviceHandle(),
                rfId,
                enabled);
    }

    public int remoteGetRFSensorJni() {
        return JniAPI.nativeGetArmType(this.getDeviceHandle());
    }

    /**
     * The four arm commands match the DEVICE_RF_MODE states but do not touch mRFMode. The stored
     * mode only changes when rfSensorCallback reports it.
     */
    public int remoteSetOutArmJni() {
        return JniAPI.nativeSetOutArm(this.getDeviceHandle());
    }

    public int remoteSetHomeArmJni() {
        return JniAPI.nativeSetHomeArm(this.getDeviceHandle());
    }

    public int remoteSetSleepArmJni() {
        return JniAPI.nativeSetSleepArm(this.getDeviceHandle());
    }

    public int remoteSetDisarmJni() {
        return JniAPI.nativeSetDisarm(this.getDeviceHandle());
    }

    public int remoteGetOnlineNewFwInfoJni() {
        return JniAPI.nativeGetOnlineNewFwInfo(this.getDeviceHandle());
    }

    public int remoteGetAutoUpdateStateJni() {
        return JniAPI.nativeGetAutoUpdateState(this.getDeviceHandle());
    }

    public int remoteSetAutoUpdateStateJni(boolean isEnable) {
        return JniAPI.nativeSetAutoUpdateState(this.getDeviceHandle(), isEnable);
    }

    public int remoteGetOnlineUpdateStatusJni() {
        return JniAPI.nativeGetOnlineUpdateStatus(this.getDeviceHandle());
    }

    public int remoteOnlineUpdateJni() {
        return JniAPI.nativeOnlineUpdate(this.getDeviceHandle());
    }

    public int getGeneralConfigJni() {
        return JniAPI.nativeGetSysGeneralCfg(this.getDeviceHandle());
    }

    public int setGeneralConfigJni(
            int iVideFormat,
            int iTimezone,
            int iDateFormat,
            int iTimeFormat,
            int iYear,
            int iMonth,
            int iDay,
            int iHour,
            int iMin,
            int iSecond,
            String cDeviceName) {
        return JniAPI.nativeSetSysGeneralCfg(
                this.getDeviceHandle(),
                iVideFormat,
                iTimezone,
                iDateFormat,
                iTimeFormat,
                iYear,
                iMonth,
                iDay,
                iHour,
                iMin,
                iSecond,
                cDeviceName);
    }

    public int getGeneralDSTJni() {
        return JniAPI.nativeGetDst(this.getDeviceHandle());
    }

    public int setGeneralDSTConfigJni(
            int isDstOn,
            int dstOffset,
            int iStartMonth,
            int iStartWeek,
            int iStartWDay,
            int iStartHour,
            int iStartMin,
            int iStartSec,
            int iEndMonth,
            int iEndWeek,
            int iEndWDay,
            int iEndHour,
            int iEndMin,
            int iEndSec) {
        return JniAPI.nativeRemoteSetDst(this.getDeviceHandle(),
                isDstOn,
                dstOffset,
                iStartMonth,
                iStartWeek,
                iStartWDay,
                iStartHour,
                iStartMin,
                iStartSec,
                iEndMonth,
                iEndWeek,
                iEndWDay,
                iEndHour,
                iEndMin,
                iEndSec);
    }

    /**
     * Changes the device password of the stored user name. The locally stored password is left
     * unchanged here.
     */
    public int remoteModifyDevicePassword(String newPassword) {
        return JniAPI.nativeForceUserPassword(
                this.getDeviceHandle(),
                this.getUserName(),
                newPassword);
    }

    public void setDeviceAutoOpenSDK(boolean isAutoOpen) {
        JniAPI.nativeSetDeviceNeedAutoOpen(this.mDeviceHandle, isAutoOpen);
    }

    /**
     * Battery devices only. It builds a 28-day window in seconds, from local midnight 27 days ago
     * to 23:59:59 today; on the 28th of a month the window starts on the 1st. The call is
     * asynchronous on the global OkHttp client. Failure posts BATTERY_INFO_GET_SUCCESS with -19.
     * Success parses the JSON into mBatteryAnalysisBean, updates the exception flag, recomputes
     * live battery minutes, persists, and posts the same command with 0.
     */
    public void getBatteryDeviceBatteryInfoServer() {
        if (this.isBatteryDevice()) {
            Calendar currentTime = Calendar.getInstance();
            Calendar beginTime = Calendar.getInstance();
            beginTime.add(Calendar.DAY_OF_YEAR, -27);
            // The six-argument Calendar.set leaves milliseconds untouched, and the integer
            // division by 1000 below drops them from both ends.
            beginTime.set(beginTime.get(Calendar.YEAR), beginTime.get(Calendar.MONTH),
                    beginTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            currentTime.set(currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH),
                    currentTime.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

            Log.d(TAG, "(getBatteryDeviceBatteryInfoServer) --- startTime = " + beginTime.getTimeInMillis());
            String currentTimeString = "" + currentTime.getTimeInMillis() / 1000;
            String beginTimeString = "" + beginTime.getTimeInMillis() / 1000;
            String timeString = beginTimeString + "-" + currentTimeString;
            Log.d(TAG, "(getBatteryDeviceBatteryInfoServer) --- beginTimeString"
                    + beginTimeString + "; currentTimeString :" + currentTimeString + " timeString : "
                    + timeString);

            String url = BATTERY_URL_BAGIN_STRING;
            String uid = this.getDeviceUid();
            if ( null == uid ) {
                Log.e(TAG, "(getBatteryDeviceBatteryInfoServer) --- uid is null");
                return;
            }
            String uidTemp = uid;
            try {
                uidTemp = uid.toUpperCase();
            } catch (Exception e) {

            }
            // A UID starting with the test header, after upper-casing, sends the request to the
            // test base instead.
            if (uidTemp.startsWith(UID_TEST_HEADER)) {
                url = BATTERY_TEST_URL_BAGIN_STRING;
            }
            url = url + uidTemp + "/events/statistics?date=" + timeString;
            Log.d(TAG, "(getBatteryDeviceBatteryInfoServer) --- url = " + url);
            Request request = new Request.Builder().url(AppClient.getServerUrl(url)).build();
            OkHttpClient globalHttpclient = GlobalApplication.getInstance().getGlobalOkHttpClient();
            globalHttpclient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "(onFailure) --- " + call.toString());
                    GlobalApplication.getInstance().getUIHandler().postMessage(Device.this,
                            BC_CMD_E.E_BC_CMD_BATTERY_INFO_GET_SUCCESS.getValue(), -19);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Runs on an OkHttp worker thread, so the bean and the exception flag are
                    // written off the main thread and reach the UI only through postMessage.
                    // Reading the body as a string consumes it.
                    String json = response.body().string();
                    Log.d(TAG, "(onResponse) --- success" + json);
                    try {
                        Gson gson = new Gson();
                        mBatteryAnalysisBean = gson.fromJson(json, BatteryAnalysisBean.class);

                        if (mBatteryAnalysisBean != null && mBatteryAnalysisBean.getData() != null && mBatteryAnalysisBean.getData().getBattery() != null) {

                            int batteryState = mBatteryAnalysisBean.getData().getBattery().getState();
                            // State 1 sets the exception flag and 0 clears it; any other state
                            // leaves it as it was. The exception command is posted in every case
                            // once the battery part exists.
                            if (batteryState == 1) {
                                mIsReportDeviceException = true;
                            } else if (batteryState == 0) {
                                mIsReportDeviceException = false;
                            }
                            GlobalApplication.getInstance().getUIHandler().postMessage(Device.this,
                                    BC_CMD_E.E_BC_CMD_REPORT_DEVICE_EXCEPTION.getValue(), 0);
                        }

                        // Runs even when the bean or its parts are null; regainBatteryLifeForLive
                        // then falls back to the UID-type defaults.
                        regainBatteryLifeForLive();
                        GlobalAppManager.getInstance().updateDeviceInDB(Device.this);
                        GlobalApplication.getInstance().getUIHandler().postMessage(Device.this,
                                BC_CMD_E.E_BC_CMD_BATTERY_INFO_GET_SUCCESS.getValue(), 0);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    /**
     * A null time gives false. If the device cannot seek, only the stored position moves and true
     * is returned. Otherwise the native seek gets a one-based month (Calendar March is 2, sent as
     * 3), and the stored position changes only on a non-negative result.
     */
    public Boolean seekPlayBack(Calendar seekBcCalendar) {
        if (null == seekBcCalendar) {
            return false;
        }

        if (this.getCanNotSupportPlaybackSeek()) {
            this.setCurPlaybackOpenCalendar(seekBcCalendar);
            return true;
        }

        int retVal = JniAPI.nativePlaybackSeek(
                this.getDeviceHandle(),
                seekBcCalendar.get(Calendar.YEAR),
                seekBcCalendar.get(Calendar.MONTH) + 1,
                seekBcCalendar.get(Calendar.DAY_OF_MONTH),
                seekBcCalendar.get(Calendar.HOUR_OF_DAY),
                seekBcCalendar.get(Calendar.MINUTE),
                seekBcCalendar.get(Calendar.SECOND));

        if (retVal >= 0) {
            this.setCurPlaybackOpenCalendar(seekBcCalendar);
            Log.i(TAG, "seekPlayBack success!");
        } else {
            Log.e(TAG, "seekPlayBack failed!");
        }

        return retVal >= 0;
    }

    /**
     * The same number serves as list index for the existence check and as the channel argument to
     * the native call. Whole days are requested, from 00:00:00 of the start date to 23:59:59 of
     * the end date, with one-based months. True means only that the native request returned 0.
     */
    public Boolean getRecordFileDayInfo(final int channelId, Calendar startTime, Calendar endTime) {
        if (startTime == null || endTime == null) {
            Log.e(TAG, "(getRecordFileDayInfo) ---startTime or endTime is null");
            return false;
        }

        Channel channel = this.getChannelAtIndex(channelId);

        if (channel == null) {
            Log.e(TAG, "(getRecordFileDayInfo) --- channel is null");
            return false;
        }
        int startYear = startTime.get(Calendar.YEAR);
        int startMonth = startTime.get(Calendar.MONTH) + 1;
        int startDay = startTime.get(Calendar.DAY_OF_MONTH);
        int endYear = endTime.get(Calendar.YEAR);
        int endMonth = endTime.get(Calendar.MONTH) + 1;
        int endDay = endTime.get(Calendar.DAY_OF_MONTH);
        int nativeCallBackResult = JniAPI.nativeRemoteGetRecFileDaysByChannel(this.getDeviceHandle(),
                channelId, startYear, startMonth, startDay, 0, 0, 0,
                endYear, endMonth, endDay, 23, 59, 59);
        if (nativeCallBackResult != 0) {
            Log.e(TAG, "(getRecordFileDayInfo) --- nativeRemoteGetRecFileDaysByChannel fail ...");
        }

        return nativeCallBackResult == 0;
    }

    /**
     * Requires the persisted talk flag, then opens talk with the first audio config, which
     * talkAbilityCallBack fills. Before that callback runs, the config holds TalkAbility's initial
     * values. It runs under mLockObject, so it cannot overlap talkSend or talkClose.
     */
    public boolean talkOpen() {
        if (!isSupportTalk()) {
            Log.e(TAG, "(handlerMessage) --- not support talk");
            return false;
        }
        synchronized (mLockObject) {
            TalkAbility.AudioConfig audioConfig = mTalkAbilityInfo.getAudioConfigTable().getAudioConfigs()[0];
            int ret = JniAPI.nativeAudioTalkOpen(this.getDeviceHandle(),
                    audioConfig.getAudioType(),
                    audioConfig.getSampleRate(),
                    audioConfig.getSamplePrecision(),
                    audioConfig.getLengthPerEncoder(),
                    audioConfig.getSoundTrack());
            if (ret < 0) {
                Log.e(TAG, "(talkOpen) --- talk open failed");
            } else {
                Log.e(TAG, "(talkOpen) --- open success");
            }
            return ret >= 0;
        }
    }

    /**
     * Shares the lock with open and close, so a send never runs while another thread is opening or
     * closing the stream.
     */
    public boolean talkSend(byte[] data, int length) {
        synchronized (mLockObject) {
            int ret = JniAPI.nativeAudioTalkSendStream(this.getDeviceHandle(), data, length);
            return ret >= 0;
        }
    }

    public int talkClose() {
        synchronized (mLockObject) {
            return JniAPI.nativeAudioTalkClose(this.getDeviceHandle());
        }
    }

    /**
     * Deletes files in the app's snapCache folder whose absolute path contains the device
     * last-frame path followed by "_". For device 7, "<cache>7_" matches "<cache>7_1.png" but not
     * "<cache>71_2.png". Nothing is removed while the path is empty. Each channel then clears its
     * own snapshot cache.
     */
    public void removeDeviceSnaps() {
        String deviceLastFramePath = this.getDeviceLastFramePath();
        if (null == deviceLastFramePath || deviceLastFramePath.isEmpty()) {
            Log.e(TAG, "(removeDeviceSnaps) --- null == deviceLastFramePath || deviceLastFramePath.isEmpty()");
            return;
        }

        try {
            File appCacheDir = new File(GlobalApplication.getInstance().getAppSdcardPath() + "snapCache");
            File[] fileList = appCacheDir.listFiles();
            if (null != fileList) {
                for (int i = 0; i < fileList.length; i++) {
                    if (fileList[i] == null
                            || fileList[i].getAbsolutePath() == null) {
                        continue;
                    }
                    if (fileList[i].getAbsolutePath().contains(deviceLastFramePath + Device.SNAP_FILE_NAME_SEPARATOR)) {
                        fileList[i].delete();
                    }
                }
            }//end of if

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Remove channel snap.
        for (int k = 0; k < this.getChannelCount(); k++) {
            if (null == this.getChannelAtIndex(k)) {
                Log.e(TAG, "(removeDeviceSnaps) ---device.getChannelAtIndex(i) is null");
                continue;
            }
            this.getChannelAtIndex(k).clearChannelOldSnapCache();
        }// End for. remove all channel snapshot if possible
    }

    /**
     * Stops early when there is no push manager, the register id is null, empty or the
     * not-supported marker, or the app serial is not exactly 32 characters. Otherwise it asks the
     * native layer to open push with serial and register id. True only means that request started;
     * pushOpenCallback is where the push handle, UID and key get stored.
     */
    public Boolean addPushToServer(boolean forceRegister) {
        PushManager pushManager = GlobalApplication.getInstance().getPushManager();
        if (null == pushManager) {
            Log.e(TAG, "(addPushToServer) --- pushManager is null");
            return false;
        }

        String registerID = GlobalApplication.getInstance().getPushManager().getRegisterID(forceRegister);
        if (null == registerID || registerID.isEmpty()) {
            Log.e(TAG, "(addPushToServer) --- error register id");
            return false;
        }

        if (registerID == null || registerID.isEmpty() || "PUSH_NOT_SUPPORT_ERROR".equals(registerID)) {
            Log.e(TAG, "(addPushToServer) --- registerID is null");
            return false;
        }

        String serialNumber = GlobalApplication.getInstance().get32SerialNumber();
        if ( null == serialNumber || 32 != serialNumber.length()) {
            Log.e(TAG, "(addPushToServer) --- serialNumber is null");
            return false;
        }

        Log.d(TAG, "(addPushToServer) --- serial:" + serialNumber);
        int nativeResult = JniAPI.nativeRemotePushOpen(this.getDeviceHandle(), serialNumber, registerID);
        if (nativeResult < 0) {
            Log.e(TAG, "(addPushToServer) --- nativeRemotePushOpen failed.");
            return false;
        }

        return true;
    }

    /**
     * Uses the push UID, or the device UID when that is empty, and sends a blocking DELETE for
     * this app's serial to the HTTP push server. Because OkHttp's execute is synchronous, it must
     * run off the Android main thread. Only a reply with status code 0 clears the push flag. The
     * result is the negated flag afterwards, so it is true whenever push ends up off, including
     * when it was already off.
     */
    public Boolean HTTPRemovePushTokenFromServer() {
        String pushUID = this.getPushUID();
        if (null == pushUID || pushUID.isEmpty()) {
            Log.e(TAG, "(HTTPRemovePushTokenFromServer) --- push uid is null or empty");
            pushUID = this.getDeviceUid();
        }

        if (null == pushUID || pushUID.isEmpty()) {
            return false;
        }

        String serialNumber = GlobalApplication.getInstance().get32SerialNumber();
        if ( null == serialNumber || 32 != serialNumber.length()) {
            Log.e(TAG, "(HTTPRemovePushTokenFromServer) --- serialNumber is null");
            return false;
        }

        OkHttpClient httpClient = GlobalApplication.getInstance().getGlobalOkHttpClient();
        if ( null == httpClient ) {
            Log.e(TAG, "(HTTPRemovePushTokenFromServer) --- error http client");
            return false;
        }

        try {
            String address = GlobalApplication.getInstance().getAppClient()
                    .getHTTPPushServerIp();
            if (null == address) {
                Log.e(TAG, "(HTTPRemovePushTokenFromServer) --- error server address");
                return false;
            }

            String strUrl = "http://" + address + "/devices/" + pushUID
                    + "/notifications/listeners/" + serialNumber;
            Log.d(TAG, "(HTTPRemovePushTokenFromServer) --- " + strUrl);
            Request request = new Request.Builder().url(strUrl).method("DELETE", null).build();
            OkHttpClient globalHttpClient = GlobalApplication.getInstance().getGlobalOkHttpClient();
            Call call = globalHttpClient.newCall(request);
            Response response = call.execute();

            if(response.isSuccessful()){
                String json = response.body().string();
                Log.d(TAG, "(HTTPRemovePushTokenFromServer) --- success" + json);

                Gson gson = new Gson();
                mPushCloseBean = gson.fromJson(json, PushCloseBean.class);

                if (null == mPushCloseBean || null == mPushCloseBean.getStatus()) {
                    Log.d(TAG, "(HTTPRemovePushTokenFromServer) --- mPushCloseBean error");
                }

                if(mPushCloseBean.getStatus().getCode() == 0) {
                    Log.d(TAG, "(HTTPRemovePushTokenFromServer) --- close push success");
                    this.setIsPushOn(false);
                }else {
                    Log.e(TAG, "(HTTPRemovePushTokenFromServer) --- close push failed");
                }
            }else {
                Log.e(TAG, "(HTTPRemovePushTokenFromServer) --- close push failed");
                response.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        boolean removeSuccess = !(this.getIsPushOn());

        return removeSuccess;
    }


    /**
     * Needs a push UID, a handle other than -1 and a UID key. It sends an XML cancel request with
     * a fresh random session, encoded natively, over UDP to the push server, waiting 3000 ms per
     * receive. Each timeout resends and counts one try, and so does an unparsable reply. If every
     * wait times out, that is one send plus three resends, then false. The first parsed reply ends
     * the loop, and only rspcode 0 clears the push flag. The socket is closed in finally.
     */
    public Boolean UDPRemovePushFromServer() {
        String pushUID = this.getPushUID();
        int pushHandle = this.getPushHandle();
        String UIDKey = this.getPushUIDKey();

        if (null != pushUID && -1 != pushHandle && null != UIDKey) {
            Boolean queryRet = false;
            DatagramSocket UDPSocket = null;
            try {
                UDPSocket = new DatagramSocket();
            } catch (SocketException e) {
                e.printStackTrace();
                return false;
            }

            try {
                UUID reqUuid = UUID.randomUUID();
                String pushSession = reqUuid.toString();

                StringBuilder reqBuilder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
                reqBuilder.append("<pms version=\"1.0\">\n");
                reqBuilder.append("<action>cancel</action>\n");
                reqBuilder.append("<session>").append(pushSession).append("</session>\n");
                reqBuilder.append("<uid>").append(pushUID).append("</uid>\n");
                reqBuilder.append("<uidkey>").append(UIDKey).append("</uidkey>\n");
                reqBuilder.append("<phone>\n");
                reqBuilder.append("<register_handle>").append(pushHandle).append("</register_handle>\n");
                reqBuilder.append("</phone>\n");
                reqBuilder.append("</pms>");
                String sendMessage = reqBuilder.toString();

                if (null == sendMessage) {
                    return false;
                }

                String pushServerIp = GlobalApplication.getInstance().getAppClient().getPushServerIp();
                InetAddress serverAddress = InetAddress.getByName(pushServerIp);
                byte[] bytePack = JniAPI.nativeEncodeUDPPacket(sendMessage);
                DatagramPacket queryPacket = new DatagramPacket(bytePack, bytePack.length,
                        serverAddress, GlobalApplication.getInstance().getAppClient().getPushServerPort());

                int nRetryTimeout = 3;
                UDPSocket.setSoTimeout((int)UDP_SEND_TIMEOUT);
                UDPSocket.send(queryPacket);
                int nTryTime = 0;
                byte[] byteRecMessage = new byte[1024];
                DatagramPacket receivePacket = new DatagramPacket(byteRecMessage, byteRecMessage.length);
                while (nTryTime < nRetryTimeout) {
                    try {
                        // The same 1024-byte buffer is reused for every attempt. The parser
                        // receives the received length alongside it.
                        receivePacket = new DatagramPacket(byteRecMessage, byteRecMessage.length);
                        UDPSocket.receive(receivePacket);
                        byte[] recieveByte = receivePacket.getData();
                        int pakLength = receivePacket.getLength();
                        queryRet = Device.parserRemovePushXMl(recieveByte, pakLength);

                        if (queryRet) {
                            setIsPushOn(false);
                        }
                    } catch (SocketTimeoutException e1) {
                        Log.d(TAG, "timeout , retry ... ... ... " + nTryTime);
                        nTryTime++;
                        UDPSocket.send(queryPacket);
                        continue;
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        nTryTime++;
                        continue;
                    }// End try

                    break;
                }// End while

                return queryRet;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (null != UDPSocket) {
                    UDPSocket.close();
                }
            }
        }

        return false;
    }

    /**
     * Does no work and always returns false.
     */
    public Boolean resetPushAction(PushManager pushManager, String currentToken, String newToken) {
        return false;
    }

    private UDPRspInfo UDPAddPushToServer(String UID, String UIDKey,
                                          String registerId) {
        return null;
    }

    /**
     * Decodes the received bytes with the native codec, reads them as UTF-8 and walks the XML. It
     * returns true at the first rspcode element whose text is 0. Non-zero codes keep the scan
     * going, and reaching the end without a 0 gives false. A null buffer or parser also gives
     * false.
     */
    public static Boolean parserRemovePushXMl(byte[] receiveByte, int pakLength)
            throws XmlPullParserException, IOException {
        if (receiveByte == null)
            return false;
        byte[] decodeBuffer = JniAPI.nativeDecodeUDPPacket(receiveByte,
                pakLength);
        String receiveMessage = new String(decodeBuffer, "utf-8");

        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
                .newInstance();
        xmlPullParserFactory.setNamespaceAware(true);

        XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();

        if (xmlPullParser == null)
            return false;

        StringReader xmlReader = new StringReader(receiveMessage);
        xmlPullParser.setInput(xmlReader);
        int eventType = 0;
        eventType = xmlPullParser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (xmlPullParser.getName().equals("rspcode")) {
                        String rspCodeString = xmlPullParser.nextText();
                        int rspCode = Integer.valueOf(rspCodeString).intValue();

                        if (rspCode == 0) {
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }

        return false;
    }

    public static UDPRspInfo parserPushAddXMl(byte[] receiveByte,
                                              int pakLength, String filterSession)
            throws XmlPullParserException, IOException {
        return null;
    }

    /**
     * Overwrites the first audio config that talkOpen reads; nothing is posted to the UI.
     */
    public void talkAbilityCallBack(int cmd, int rspCode, int audioType, int sampleRate,
            int samplePrecision, int lengthPerEncoder, int soundTrack) {
        if (null == mTalkAbilityInfo) {
            Log.e(TAG, "(talkAbilityCallBack) --- mTalkAbilityInfois null");
            return;
        }
        TalkAbility.AudioConfig audioConfig = mTalkAbilityInfo.getAudioConfigTable().getAudioConfigs()[0];
        audioConfig.setAudioType(audioType);
        audioConfig.setSampleRate(sampleRate);
        audioConfig.setSamplePrecision(samplePrecision);
        audioConfig.setLengthPerEncoder(lengthPerEncoder);
        audioConfig.setSoundTrack(soundTrack);
    }

    /**
     * When set to true, seekPlayBack only records the requested time and skips the native seek.
     */
    public void hasSeekCallback(boolean isNotSupportSeek) {
        mCanNotSupportPlaybackSeek = isNotSupportSeek;
    }

    /**
     * Decodes each native buffer as GBK. One failed decode skips the remaining ones, leaving them
     * as empty strings, but every setter still runs, so SystemInfo always gets overwritten. A
     * missing SystemInfo is created first. The result is posted unchanged afterwards.
     */
    public void systemCallback(int cmd, int result, byte[] cName,
                               byte[] cType, byte[] cSerialNo, byte[] cBuildDay, byte[] cHardwareVer,
                               byte[] cCfgVer, byte[] cFirmwareVer, byte[] cDetail, byte[] CC3200Ver,
                               byte[] cSpVer) {
        if (null == mDeviceRemoteManager) {
            Log.e(TAG, "(systemCallback) --- mDeviceRemoteManager is null");
            return;
        }

        if (null == mDeviceRemoteManager.getSystemInfo()) {
            mDeviceRemoteManager.setSystemInfo(new SystemInfo());
        }

        String name = "";
        String cTypeString = "";
        String cBuildDayString = "";
        String cHardwareVerString = "";
        String cCfgVerString = "";
        String CC3200VerString = "";
        String cFirmwareVerString = "";
        String cSpVerString = "";
        String cDetailString = "";

        try {
            name = new String(cName, "GBK");
            cTypeString = new String(cType, "GBK");
            new String(cSerialNo, "GBK");
            cBuildDayString = new String(cBuildDay, "GBK");
            cHardwareVerString = new String(cHardwareVer, "GBK");
            cCfgVerString = new String(cCfgVer, "GBK");
            cFirmwareVerString = new String(cFirmwareVer, "GBK");
            cDetailString = new String(cDetail, "GBK");
            CC3200VerString = new String(CC3200Ver, "GBK");
            cSpVerString = new String(cSpVer, "GBK");
        } catch (Exception e) {

        }

        mDeviceRemoteManager.getSystemInfo().setDeviceName(name);
        mDeviceRemoteManager.getSystemInfo().setModel(cTypeString);
        mDeviceRemoteManager.getSystemInfo().setBuildNo(cBuildDayString);
        mDeviceRemoteManager.getSystemInfo().setHwNo(cHardwareVerString);
        mDeviceRemoteManager.getSystemInfo().setCfgVer(cCfgVerString);
        mDeviceRemoteManager.getSystemInfo().setFwVer(cFirmwareVerString);
        mDeviceRemoteManager.getSystemInfo().setDetails(cDetailString);
        mDeviceRemoteManager.getSystemInfo().setCC3200Ver(CC3200VerString);
        mDeviceRemoteManager.getSystemInfo().setCSpVer(cSpVerString);
        Log.d(TAG, "(systemCallback) --- ");
        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
    }

    /**
     * Called once per scanned network with its index. Index 0 starts a new udid list when wifi
     * info already exists; otherwise a new BCWifiInfo is created with its initial list. Each entry
     * stores the UTF-8 udid and signal, and nothing is posted to the UI here.
     */
    public void wifiUdidListCallback(int cmd, int result, byte[] udid, int signal, int index) {
        if (null == mDeviceRemoteManager) {
            Log.e(TAG, "(wifiUdidListCallback) --- mDeviceRemoteManager is null");
            return;
        }

        if (null == mDeviceRemoteManager.getWifiInfo()) {
            mDeviceRemoteManager.setWifiInfo(new BCWifiInfo());
        } else {
            if (index == 0) {
                mDeviceRemoteManager.getWifiInfo().setUdidList(new ArrayList<BCUdid>());
            }
        }

        try {
            String tmpUdid = new String(udid, "utf8");
            BCWifiInfo tmpWifiInfo = mDeviceRemoteManager.getWifiInfo();
            BCUdid tmp = new BCUdid();
            tmp.setSignal(signal);
            tmp.setUdid(tmpUdid);
            tmpWifiInfo.getUdidList().add(tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SSID and password are decoded as UTF-8. A failed SSID decode leaves both empty, while the
     * other fields and listSize are stored as received before the result is posted.
     */
    public void getWifiInfoCallback(int cmd, int rspCode, int mode,
                                    byte[] cSsid, int channelIndex, int authMode, int encryptType,
                                    byte[] password, int listSize) {
        if (null == mDeviceRemoteManager) {
            Log.e(TAG, "(getWifiInfoCallback) --- mDeviceRemoteManager is null");
            return;
        }

        if (null == mDeviceRemoteManager.getWifiInfo()) {
            mDeviceRemoteManager.setWifiInfo(new BCWifiInfo());
        }

        String ssid = "";
        String cPasswordString = "";
        try {
            ssid = new String(cSsid, "utf8");
            cPasswordString = new String(password, "utf8");
        } catch (Exception e) {

        }

        BCWifiInfo tmpWifiInfo = mDeviceRemoteManager.getWifiInfo();

        tmpWifiInfo.setMode(mode);
        tmpWifiInfo.setSSid(ssid);
        tmpWifiInfo.setChannelIndex(channelIndex);
        tmpWifiInfo.setAuthmod(authMode);
        tmpWifiInfo.setEncryptType(encryptType);
        tmpWifiInfo.setPassword(cPasswordString);
        tmpWifiInfo.setListSize(listSize);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, rspCode);
    }

    /**
     * Creates the signal holder when missing and keeps only the latest signal value.
     */
    public void getWifiSignalCallback(int cmd, int result, int signal) {
        if (null == mDeviceRemoteManager) {
            Log.e(TAG, "(getWifiInfoCallback) --- mDeviceRemoteManager is null");
            return;
        }

        if (null == mDeviceRemoteManager.getBCWifiSignalInfo()) {
            mDeviceRemoteManager.setBCWifiSignalInfo(new BCWifiSignalInfo());
        }

        mDeviceRemoteManager.getBCWifiSignalInfo().setSignal(signal);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
    }

    public void getP2PCfgCallback(int cmd, int result, int iEnable) {
        Log.d(TAG, "(getP2PCfgCallback) --- iEnable =" + iEnable);
    }

    /**
     * A disabled sensor maps to DISARM whatever type is reported; otherwise the type is stored as
     * the mode. The result is posted afterwards.
     */
    public void rfSensorCallback(int cmd, int result, int iEnable, int type) {
        Log.d(TAG, "(rfSensorCallback) --- iEnable =" + iEnable + "type=" + type);
        if (iEnable == 0) {
            setRFMode(DEVICE_RF_MODE_DISARM);
        } else {
            setRFMode(type);
        }

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
    }

    /**
     * Re-queries every ability from the SDK into mDeviceAbilityInfo and copies it into the record,
     * with the type taken from the SDK query. It marks ability data as present and lets each
     * channel load its abilities. It then queues device-thread work: IPC snapshot, push
     * registration when the SDK reports no RF, arm-type and RF-alarm queries. Those queued checks
     * read the fields copied just above, so the copy must come first. Finally it persists, posts
     * and notifies observers.
     */
    public void abilityCallback(int cmd, int result) {
        Log.d(TAG, "(abilityCallback) --- "
                + this.getDeviceUid());
        this.mDeviceAbilityInfo.setHasSubStreamRecord(this.getIsDeviceSupportReplaySubStreamFromSDK());
        this.mDeviceAbilityInfo.setRfAlarmAbility(this.getIsDeviceSupportRFFromSDK());
        this.mDeviceAbilityInfo.setRfVersion(this.getDeviceRFVersionFromSDK());
        this.mDeviceAbilityInfo.setIsSupportWifi(this.isDeviceSupportWifiCfgFromSDK());
        this.mDeviceAbilityInfo.setIsSupportPush(this.getIsDeviceSupportPushFromSDK());
        this.mDeviceAbilityInfo.setPushType(this.getDevicePushTypeFromSDK());
        this.mDeviceAbilityInfo.setIsSupportTalk(this.getIsDeviceSupportTalkFromSDK());
        this.mDeviceAbilityInfo.setIsSupportAutoUpdate(this.getIsDeviceSupportAutoUpdateFromSDK());
        this.mDeviceAbilityInfo.setIsSupportEmailTask(this.getIsSupportEmailTask());
        this.mDeviceAbilityInfo.setIsSupportAudioTask(this.getIsSupportAudioTask());
        this.mDeviceAbilityInfo.setIsSupportPushTask(this.getIsSupportPushTask());
        this.mDeviceAbilityInfo.setIsSupportSDCard(this.isDeviceSupportSDCardFromSDK());
        this.mDeviceAbilityInfo.setIsIPCDevice(this.getIsIPCFromSDK());
        this.mDeviceAbilityInfo.setIsWifiIPC(this.getIsWifiIPCFromSDK());
        this.mDeviceAbilityInfo.setIsHasAdminPermission(this.getIsHasAdminPermissionFromSDK());
        this.mDeviceAbilityInfo.setIsIPCDevice(this.getIsIPCFromSDK());

        this.mDBDeviceInfo.setLoginType(this.getDeviceLoginTypeFromSDK());
        Log.d(TAG, "(abilityCallback) --- UID: " + this.getDeviceUIDFromSDK() + " IP:" + this.getDeviceIPFromSDK());
        this.mDBDeviceInfo.setIsSupportPlayback(this.getIsDeviceSupportReplayFromSDK());
        this.mDBDeviceInfo.setIsSupportRF(this.mDeviceAbilityInfo.getRfAlarmAbility());
        this.mDBDeviceInfo.setPushType(this.mDeviceAbilityInfo.getPushType());
        this.mDBDeviceInfo.setIsSupportPush(this.mDeviceAbilityInfo.isSupportPush());
        this.mDBDeviceInfo.setIsSupportWifi(this.mDeviceAbilityInfo.isSupportWifi());
        this.mDBDeviceInfo.setRfVersion(this.mDeviceAbilityInfo.getRfVersion());
        this.mDBDeviceInfo.setIsSupportAutoUpdate(this.mDeviceAbilityInfo.isSupportAutoUpdate());
        this.mDBDeviceInfo.setIsSupportSDCard(this.mDeviceAbilityInfo.isSupportSDCard());
        this.mDBDeviceInfo.setIsWifiIpc(this.mDeviceAbilityInfo.isWifiIPC());
        this.mDBDeviceInfo.setIsHasAdminPermission(this.mDeviceAbilityInfo.isHasAdminPermission());
        this.mDBDeviceInfo.setIsIpc(this.mDeviceAbilityInfo.isIPCDevice());
        this.mDBDeviceInfo.setDeviceType(BC_DEVICE_TYPE_E.getEnumByValue(this.getDeviceTypeFromSDK()).getName());
        this.mDBDeviceInfo.setIsSupportEmailTask(this.mDeviceAbilityInfo.isSupportEmailTask());
        this.mDBDeviceInfo.setIsSupportPushTask(this.mDeviceAbilityInfo.isSupportPushTask());
        this.mDBDeviceInfo.setIsSupportAudioTask(this.mDeviceAbilityInfo.isSupportAudioTask());
        this.mDBDeviceInfo.setIsSupportTalk(this.mDeviceAbilityInfo.isSupportTalk());
        this.setHasAbilityData(true);

        mListChannelsLock.readLock().lock();
        for (int i = 0; i < mChannels.size(); i++) {
            Channel channel = mChannels.get(i);
            channel.getChannelAbilityJni();
        }
        mListChannelsLock.readLock().unlock();

        this.IPCSnapInDeviceThread();

        // RF support is asked of the SDK again here rather than read from the record. Push
        // registration is queued only when the device reports none.
        if (!this.getIsDeviceSupportRFFromSDK()) {
            this.setPushInDeviceThread();
        }

        this.getArmTypeInDeviceThread();
        this.getRfAlarmInDeviceThread();

        GlobalAppManager.getInstance().updateDeviceInDB(this);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);

        Bundle bundle = new Bundle();
        bundle.putString(DEVICE_DATA_CHANGE_KEY, DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO);
        this.notifyObservers(bundle);
    }

    /**
     * A value of 1 means true for both flags, and anything else means false. The record is changed
     * in memory only and not persisted here.
     */
    public void songDeviceInfoCallback(int newIsSupportQRCode, int newIsBatteryDevice, int newSongP2PType) {
        this.mDBDeviceInfo.setIsSupportQRCode(newIsSupportQRCode == 1);
        this.mDBDeviceInfo.setIsBatteryDevice(newIsBatteryDevice == 1);
        this.mSongP2PType = BC_SONG_P2P_TYPE_E.getEnumByValue(newSongP2PType);
    }

    /**
     * Only IPC devices whose ability info reports RF version 2 ask for the alarm config of
     * detector 0.
     */
    private void getRfAlarmInDeviceThread() {
        // get alarm information from rf alarm
        if (this.getIsIPCDevice() && 2 == this.getDeviceAbilityInfo().getRfVersion()) {
            this.getDeviceHandler().post(new Runnable() {
                @Override
                public void run() {
                    remoteGetRfAlarmCfgJni(0);
                }
            });
        }
    }

    /**
     * Non-IPC devices with RF version 1, 2 or 3 query the arm type. The version is checked again
     * when the runnable runs, since the record may change before the device thread reaches it.
     */
    private void getArmTypeInDeviceThread() {
        if (!this.getIsIPCDevice()
                && (1 == this.getRfVersion() || 2 == this.getRfVersion()
                || 3 == getRfVersion())) {
            this.getDeviceHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (1 == getRfVersion() || 2 == getRfVersion()
                            || 3 == getRfVersion()) {
                        remoteGetRFSensorJni();
                    }
                }
            });
        }
    }

    /**
     * The push flag is checked when the runnable runs, not when it is queued, so a registration
     * that completed in between is not repeated.
     */
    private void setPushInDeviceThread() {
        if (this.getIsSupportPush()) {

            this.getDeviceHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!(getIsPushOn())) {
                        addPushToServer(false);
                    }
                }
            });
        }
    }

    /**
     * For IPC devices only. Channel 0's snapshot paths are refreshed now, and only on success is a
     * native snapshot of channel 0 queued into its temporary path on the device thread.
     */
    private void IPCSnapInDeviceThread() {
        if (getIsIPCDevice()) {
            final Channel theOnlyChannel = this.getChannelAtIndex(0);
            if (null == theOnlyChannel) {
                Log.e(TAG, "(IPCSnapInDeviceThread) --- theOnlyChannel is null");
                return;
            }

            boolean refreshPathSuccess = theOnlyChannel.refreshLastFramePath();

            if (refreshPathSuccess) {
                getDeviceHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        String channelSnapTempPath = theOnlyChannel.getChannelLastFrameTempPath();
                        JniAPI.nativeRemoteSnap(
                                getDeviceHandle(),
                                0,
                                channelSnapTempPath
                        );
                    }
                });
            }

        }// End if.
    }

    /**
     * reportArray is indexed by channel position, and a non-zero entry marks movement in live
     * view. It needs at least getChannelCount entries, since a shorter array throws
     * ArrayIndexOutOfBoundsException. Observers then get DEVICE_ALARM_STATE_CHANGE_REPORT, and
     * nothing is posted to the UI handler.
     */
    public void deviceAlarmReportCallback(int cmd, int result, int[] reportArray) {
        if (null == reportArray) {
            Log.e(TAG, "(deviceAlarmReportCallback) --- alarmReports is null");
            return;
        }

        for (int i = 0; i < this.getChannelCount(); i++) {
            Channel movingChannel = this.getChannelAtIndex(i);
            if (null == movingChannel) {
                Log.e(TAG, "(deviceAlarmReportCallback) movingChannel--- is null");
                continue;
            }

            if (reportArray[i] == 0) {
                movingChannel.setIsSomethingMovingInLive(false);
            } else {
                movingChannel.setIsSomethingMovingInLive(true);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString(Device.DEVICE_DATA_CHANGE_KEY, DEVICE_ALARM_STATE_CHANGE_REPORT);
        notifyObservers(bundle);
    }

    /**
     * Called once per user. The user is appended without clearing or de-duplicating, so a repeated
     * query adds the same users again unless the list is cleared first. All strings are decoded as
     * UTF-8, and a decode failure skips that user. Nothing is posted.
     */
    public void deviceGetUserInfoItemCallback(
            int cmd,
            int result,
            byte[] username,
            byte[] password,
            byte[] localRight,
            byte[] oldIpcRight,
            byte[] userIp,
            byte[] macAddr,
            int magicNumber,
            int loginRight,
            int priority,
            int uerSetState,
            int bootPwd) {
        try {
            String name = new String(username, "utf8");
            String cPassword = new String(password, "utf8");
            String cLocalRight = new String(localRight, "utf8");
            String cOldIpcRight = new String(oldIpcRight, "utf8");
            String cUserIp = new String(userIp, "utf8");
            String cMacAddr = new String(macAddr, "utf8");

            BCUser user = new BCUser();
            user.setUserName(name);
            user.setPassword(cPassword);
            user.setLocalRight(cLocalRight);
            user.setOldIpcRight(cOldIpcRight);
            user.setMagicNum(magicNumber);
            user.setUserIp(cUserIp);
            user.setMacAddr(cMacAddr);
            user.setPriority(priority);
            user.setUerSetState(uerSetState);
            user.setBootPwd(bootPwd);

            mUserList.add(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On result 0, push is marked on and the handle stored; UID and key are decoded as UTF-8 only
     * when both buffers exist. If the stored UID or key is null afterwards, the result becomes 19
     * before posting. Posting happens only when the record says push is supported, and that holds
     * for failures too.
     */
    public void pushOpenCallback(int cmd, int result, int pushHandle, byte[] cUID, byte[] cKey) {
        if (result == 0) {
            this.setIsPushOn(true);
            this.setPushHandle(pushHandle);

            try {

                if (cUID == null || cKey == null) {
                    Log.e(TAG, "(pushOpenCallback) --- error uid or error uidkey");
                } else {
                    String stringUID = new String(cUID, "utf8");
                    String stringUIDkey = new String(cKey, "utf8");

                    if (stringUID != null) {
                        this.setPushUID(stringUID);
                    }

                    if (stringUIDkey != null) {
                        this.setPushUIDKey(stringUIDkey);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            if (this.getPushUID() == null || this.getPushUIDKey() == null) {
                // A missing uid or uid key turns the result into an error code.
                result = 19;
            }

        } else {
            Log.e(TAG, "(pushOpenCallback) --- failed, respond code: " + result);
        }

        if ( this.getIsSupportPush()) {
            GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
        }
    }

    /**
     * Shared by every write-type command in the static map. It does nothing but forward (cmd,
     * result).
     */
    public void setConfigCallback(int cmd, int result) {
        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
    }

    /**
     * Compares the reported address with the record: IP exactly, UID ignoring case, port as its
     * decimal text (a stored "9000" against port 9000 counts as unchanged). Changed fields are
     * written to the record. If any changed, the DB and SDK update is queued on the device thread,
     * behind work already queued there.
     */
    public void loginInfoChangeCallback(int cmd, int result, boolean useP2P, String cIp, int port, String cUID) {
        Log.d(TAG, "(loginInfoChangeCallback) --- "
                + "useP2P = " + useP2P
                + "; cIp = " + cIp
                + "; port = " + port
                + "; cUID =" + cUID);

        // Check which of the login fields changed.
        boolean isIpChanged = this.getDeviceIp() == null || !this.getDeviceIp().equals(cIp);
        boolean isUIDChanged = this.getDeviceUid() == null || !this.getDeviceUid().equalsIgnoreCase(cUID);
        boolean isPortChanged = this.getDevicePort() == null || !this.getDevicePort().equals("" + port);

        if (isIpChanged) {
            Log.d(TAG, "(loginInfoChangeCallback) --- isIpChanged");
            this.setDeviceIp(cIp);
        }

        if (isUIDChanged) {
            Log.d(TAG, "(loginInfoChangeCallback) --- isUIDChanged");
            this.setDeviceUid(cUID);
        }

        if (isPortChanged) {
            Log.d(TAG, "(loginInfoChangeCallback) --- isPortChanged");
            this.setDevicePort("" + port);
        }

        if (isIpChanged || isUIDChanged || isPortChanged) {
            Log.d(TAG, "(loginInfoChangeCallback) --- modifyDeviceInDBAndSDK");
            this.postRunnableInDeviceThread(new Runnable() {
                @Override
                public void run() {
                    GlobalAppManager.getInstance().modifyDeviceInDBAndSDK(Device.this);
                }
            });

        }
    }


    /**
     * Connection change, logout and reconnect are forwarded with result 0. A connection change
     * reporting OPEN_SUCCEED first syncs the channel count from the SDK, but only for a positive
     * count that differs, and persists it. Camera state refreshes each channel's video-lost status
     * and extended streams, then notifies observers. Any other command only logs.
     */
    public void deviceStateCallback(int msgId, int result) {

        if (BC_CMD_E.E_BC_CMD_CONNECTION_STATE_CHANGE.getValue() == msgId
                || BC_CMD_E.E_BC_CMD_LOGOUT.getValue() == msgId
                || BC_CMD_E.E_BC_CMD_RECONNECT.getValue() == msgId) {

            if (BC_CMD_E.E_BC_CMD_CONNECTION_STATE_CHANGE.getValue() == msgId
                    && BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED.getValue() == result) {
                int count = this.getDeviceChannelCountFromSDK();
                if (count > 0) {
                    if (this.getChannelCount() != count) {
                        this.setChannelCount(count);
                        GlobalAppManager.getInstance().updateDeviceInDB(this);
                    }
                }
            }// End if.

            // The posted result is always 0, whatever result the SDK passed in.
            GlobalApplication.getInstance().getUIHandler().postMessage(
                    this,
                    msgId,
                    0);
            return;
        } else if (BC_CMD_E.E_BC_CMD_CAMERA_STATE.getValue() == msgId) {
            mListChannelsLock.readLock().lock();
            for (Channel channel : mChannels) {
                // -9 marks a channel whose video is lost.
                if (channel.getIsVideoLostFromSDK()) {
                    channel.setPreviewStatus(Channel.PREVIEW_STATUS_VIDEO_LOST);
                } else if (Channel.PREVIEW_STATUS_VIDEO_LOST == channel.getPreviewStatus()) {
                    channel.setPreviewStatus(Channel.PREVIEW_STATUS_CLOSE);
                }

                channel.reloadSupportExtenStream();
            }
            mListChannelsLock.readLock().unlock();

            Bundle bundle = new Bundle();
            bundle.putString(Device.DEVICE_DATA_CHANGE_KEY, Device.DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO);
            notifyObservers(bundle);
        } else {
            Log.e(TAG, "(deviceStateCallback) --- to do:" + msgId);
            return;
        }

    }

    /**
     * Forwards the reconnect result unchanged.
     */
    public void deviceReconnectCallback(int nMsgId, int result) {
        GlobalApplication.getInstance().getUIHandler().postMessage(this, nMsgId, result);
    }

    //  This callback is used to do something after the device login successfully.
    private ICallbackDelegate mDeviceLoginCallback;

    /**
     * The first call builds the login delegate and registers it for the LOGIN command with the UI
     * handler. The field then stays set, so registration happens once per Device. Every call posts
     * (nMsgId, result).
     */
    public void deviceLoginCallback(int nMsgId, int result) {

        if (null == mDeviceLoginCallback) {
            mDeviceLoginCallback = new ICallbackDelegate() {
                @Override
                public void timeoutCallback(Object objTag, int msgId) {
                }

                // Syncs the channel count, loads each channel's encode table, starts alarm
                // reporting and resets I-frame mode. For a single-channel device still on default
                // credentials it also sets the setup wizard flag and notifies observers. A zero
                // count, or -1 from a failed query, skips all of it.
                @Override
                public void successCallback(Object objTag, int msgId) {
                    int count = getDeviceChannelCountFromSDK();

                    if (count > 0) {
                        if (getChannelCount() != count) {
                            setChannelCount(count);
                            GlobalAppManager.getInstance().updateDeviceInDB(Device.this);
                        }
                        mListChannelsLock.readLock().lock();
                        for (int i = 0; i < mChannels.size(); i++) {
                            Channel channel = mChannels.get(i);
                            channel.getEncodeTableFromSDK();
                        }
                        mListChannelsLock.readLock().unlock();

                        startAlarmReportInDeviceThread();
                        resetDeviceIFrameInfos();

                        if (count == 1 && isDeviceUsernamePasswordDefault()) {
                            Log.d(TAG, "(successCallback) --- isDeviceUsernamePasswordDefault");
                            setIsShowSetupWizard(true);
                            Bundle bundle = new Bundle();
                            bundle.putString(Device.DEVICE_DATA_CHANGE_KEY,
                                    Device.DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO);
                            notifyObservers(bundle);
                        }

                    }// End if..
                }

                @Override
                public void failCallback(Object objTag, int msgId) {
                }
            };

            GlobalApplication.getInstance().getUIHandler().addDelegateToMap(
                    BC_CMD_E.E_BC_CMD_LOGIN,
                    mDeviceLoginCallback
            );
        } // End if. The device login callback already exist.

        GlobalApplication.getInstance().getUIHandler().postMessage(this, nMsgId, result);
    }

    /**
     * Queued so the alarm start runs in order with other device-thread work.
     */
    private void startAlarmReportInDeviceThread() {
        // Open device alarm report.
        getDeviceHandler().post(new Runnable() {
            @Override
            public void run() {
                JniAPI.nativeRemoteStartAlarmReport(getDeviceHandle());
            }
        });
    }

    /**
     * The channel list is read under the lock when the runnable runs, not when it is queued.
     */
    private void detectIFrameInfosInDeviceThread() {
        // Reget iframe information.
        getDeviceHandler().post(new Runnable() {
            @Override
            public void run() {
                mListChannelsLock.readLock().lock();
                for (int i = 0; i < mChannels.size(); i++) {
                    Channel channel = mChannels.get(i);
                    channel.remoteGetEncodeCfgJni();
                }
                mListChannelsLock.readLock().unlock();
            }
        });// End reget iframe information.
    }

    /**
     * I-frame mode is needed when any channel has no encode profiles yet or any main profile is
     * wider than 1920 or taller than 1080. For example, 2560x1440 gives true, while two channels
     * at 1920x1080 give false. The decision is made now under the read lock, and both preview and
     * replay are set to it on the device thread.
     */
    private void resetDeviceIFrameInfos() {
        boolean needIFrame = false;
        mListChannelsLock.readLock().lock();
        for (int i = 0; i < mChannels.size(); i++) {
            Channel channel = mChannels.get(i);
            ArrayList<EncodeProfile> encodeProfiles = channel.getEncodeProfiles();

            if (encodeProfiles == null || encodeProfiles.size() == 0) {
                needIFrame = true;
                break;
            }

            for (EncodeProfile encodeProfile : encodeProfiles) {
                if(encodeProfile.getMainProfile().getWidth() > 1920 ||
                        encodeProfile.getMainProfile().getHeight() > 1080){
                    needIFrame = true;
                    break;
                }
            }
        }
        mListChannelsLock.readLock().unlock();

        final boolean finalNeedIFrame = needIFrame;
        getDeviceHandler().post(new Runnable() {
            @Override
            public void run() {
                // Reset preIFrame.
                JniAPI.nativeSetDeviceIFramePreview(getDeviceHandle(), finalNeedIFrame);
                JniAPI.nativeSetDeviceIFrameReplay(getDeviceHandle(), finalNeedIFrame);
            }
        });
    }

    /**
     * Package time is stored as the record duration and post-record time as post record, in a
     * Record created when missing. The result is posted afterwards.
     */
    public void getRecordConfigCallback(
            int cmd,
            int result,
            boolean bOverWrite,
            int iPackageTime,
            int iPostRecordTime,
            boolean bPreRecord
    ) {
        if (null == mDeviceRemoteManager) {
            Log.e(TAG, "(getRecordConfigCallBack) --- mDeviceRemoteManager is null");
            return;
        }

        Log.e(TAG, "(getRecordConfigCallBack) --- " +
                "bOverWrite:" + bOverWrite
                + ";iPackageTime=" + iPackageTime
                + "; iPostRecordTime =" + iPostRecordTime
                + ";bPreRecord=" + bPreRecord);

        if (mDeviceRemoteManager.getRecord() == null) {
            Log.e(TAG, "(getRecordConfigCallBack) ---record is null");
            mDeviceRemoteManager.setRecord(new Record());
        }
        Record record = mDeviceRemoteManager.getRecord();
        record.setIsOverWrite(bOverWrite);
        record.setIsPreRecord(bPreRecord);
        record.setPostRecord(iPostRecordTime);
        record.setRecordDur(iPackageTime);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
    }

    /**
     * Creates the network state holder when missing, overwrites every field with the reported
     * values, then posts the result.
     */
    public void networkStateCallback(
            int cmd,
            int result,
            int ipObtain,
            int autoDns,
            String ip,
            String subnetMask,
            String gateway,
            String physicalAddress,
            String dns1,
            String dns2) {
        Log.d(TAG, "(networkStateCallback) --- ");
        if (null == getDeviceRemoteManager()) {
            Log.e(TAG, "(networkStateCallback) --- getDeviceRemoteManager() is null");
            return;
        }

        if (getDeviceRemoteManager().getNetworkStateInfo() == null) {
            getDeviceRemoteManager().setNetworkStateInfo(new NetworkStateInfo());
        }
        getDeviceRemoteManager().getNetworkStateInfo().setIpObtain(ipObtain);
        getDeviceRemoteManager().getNetworkStateInfo().setAutodns(autoDns);
        getDeviceRemoteManager().getNetworkStateInfo().setIp(ip);
        getDeviceRemoteManager().getNetworkStateInfo().setMask(subnetMask);
        getDeviceRemoteManager().getNetworkStateInfo().setGateway(gateway);
        getDeviceRemoteManager().getNetworkStateInfo().setMac(physicalAddress);
        getDeviceRemoteManager().getNetworkStateInfo().setDns1(dns1);
        getDeviceRemoteManager().getNetworkStateInfo().setDns2(dns2);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
    }

    /**
     * Any non-zero iEnable means auto upgrade is on.
     */
    public void autoUpdateCallback(int cmd, int result, int iEnable) {
        if (null == getDeviceRemoteManager()) {
            Log.e(TAG, "(autoUpdateCallback) --- getDeviceRemoteManager() is null");
            return;
        }

        if (getDeviceRemoteManager().getOnlineUpgradeInfo() == null) {
            getDeviceRemoteManager().setOnlineUpgradeInfo(new OnlineUpgradeInfo());
        }

        getDeviceRemoteManager().getOnlineUpgradeInfo().setIsAutoUpgrade(iEnable != 0);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
    }

    /**
     * The firmware flag lives on the Device, but it is only updated while a remote manager exists.
     * Any non-zero version value counts as new firmware.
     */
    public void hasNewFirmwareCallback(int cmd, int result, int iNewVersion) {
        if (null == getDeviceRemoteManager()) {
            Log.e(TAG, "(hasNewFirmwareCallback) --- getDeviceRemoteManager() is null");
            return;
        }

        this.setIsHasNewFirmware(iNewVersion != 0);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
    }

    /**
     * Status, total size and downloaded size are stored as reported, with no scaling, before
     * posting.
     */
    public void upgradeStatusCallback(
            int cmd,
            int result,
            int status,
            int iTotalSize,
            int iDownloadSize) {
        if (null == mDeviceRemoteManager) {
            Log.e(TAG, "(upgradeStatusCallback) --- mDeviceRemoteManager is null");
            return;
        }

        if (getDeviceRemoteManager().getOnlineUpgradeStatusInfo() == null) {
            getDeviceRemoteManager().setOnlineUpgradeStatusInfo(new OnlineUpgradeStatusInfo());
        }

        getDeviceRemoteManager().getOnlineUpgradeStatusInfo().setUpgradeStatus(status);
        getDeviceRemoteManager().getOnlineUpgradeStatusInfo().setPacketSize(iTotalSize);
        getDeviceRemoteManager().getOnlineUpgradeStatusInfo().setDownloadSize(iDownloadSize);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
    }

    /**
     * Copies every field into mRFDetector and mirrors the enable state into the persisted RF alarm
     * flag. It saves to the DB and then posts; a non-zero bSensitivity means sensitivity is
     * supported.
     */
    public void deviceRfGetCallback(int cmd, int result, boolean bCopy, int iRfId,
                                    boolean bEnable, int iInvalid, boolean bSupportAudioWarning,
                                    boolean bSendPush, boolean bSendemail, boolean bRecord,
                                    int[] timeTable, int bSensitivity, int iSensitivity) {
        mRFDetector.setIsEnable(bEnable);
        mRFDetector.setRfId(iRfId);
        mRFDetector.setIsCopyTo(bCopy);
        mRFDetector.setInvalid(iInvalid);
        mRFDetector.setIsAudioWarning(bSupportAudioWarning);
        mRFDetector.setIsSendPush(bSendPush);
        mRFDetector.setIsSendEmail(bSendemail);
        mRFDetector.setIsRecord(bRecord);
        mRFDetector.setTimeTable(timeTable);
        mRFDetector.setIsSupportSensitivity(bSensitivity != 0);
        mRFDetector.setSensitivityMode(iSensitivity);

        this.getDBDeviceInfo().setIsRfAlarmOpen(bEnable);
        GlobalAppManager.getInstance().updateDeviceInDB(this);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
    }

    /**
     * Only logs; nothing is stored or posted.
     */
    public void getAutoRebootCfgCallBack(int cmd,
                                         int result,
                                         boolean isEnabled,
                                         int day,
                                         int hour,
                                         int min,
                                         int second) {
        Log.e(TAG,"(getAutoRebootCfgCallBack) --- "
                + "isEnabled=" + isEnabled
                + "day" + day
                + "hour" + hour
                + "min" + min
                + "second" + second);
    }


    /**
     * Every field arrives as a Java string except the sender nickname, which is decoded from UTF-8
     * bytes and left empty on failure. The SMTP port is stored as text, and iWithText goes to the
     * picture attachment type.
     */
    public void getEmailConfigCallBack(
            int cmd,
            int result,
            String cAccount,
            String cPassword,
            String cReceiverOne,
            String cReceiverTwo,
            String cReceiverThree,
            String cSmtpServer,
            boolean bSSL,
            int iSmtpPort,
            int iAttachment,
            boolean bSupportVideo,
            boolean bSupportTextType,
            int iWithText,
            int iMailInterval,
            byte[] senderNickName) {
        if (null == mDeviceRemoteManager) {
            Log.e(TAG, "(getEmailConfigCallBack) --- mDeviceRemoteManager is null");
            return;
        }

        if (mDeviceRemoteManager.getEmailInfo() == null) {
            mDeviceRemoteManager.setEmailInfo(new EmailInfo());
        }

        String nickname = "";
        try {
            nickname = new String(senderNickName, "utf8");
        } catch (Exception e) {

        }

        EmailInfo emailInfo = mDeviceRemoteManager.getEmailInfo();

        emailInfo.setSenderAddress(cAccount);
        emailInfo.setPassword(cPassword);
        emailInfo.setRecAdd1(cReceiverOne);
        emailInfo.setRecAdd2(cReceiverTwo);
        emailInfo.setRecAdd3(cReceiverThree);
        emailInfo.setSMTPServer(cSmtpServer);
        String port = String.valueOf(iSmtpPort);
        emailInfo.setSMTPPort(port);
        emailInfo.setIsEnableSSl(bSSL);
        emailInfo.setAttachType(iAttachment);
        emailInfo.setInterval(iMailInterval);
        emailInfo.setIsSupportTextType(bSupportTextType);
        emailInfo.setPictureAttachType(iWithText);
        emailInfo.setSenderNickname(nickname);
        emailInfo.setIsSupportVideoAttachment(bSupportVideo);

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
    }


    /**
     * The device name is decoded as GBK, and the format codes become enums through each enum's
     * enumForValue. The sys-general holder is created when missing.
     */
    public void generalStateCallback(
            int cmd,
            int result,
            int iVideFormat,
            int iTimezone,
            int iDateFormat,
            int iTimeFormat,
            int iYear,
            int iMonth,
            int iDay,
            int iHour,
            int iMin,
            int iSecond,
            byte[] deviceName) {

        if (null == getDeviceRemoteManager()) {
            Log.e(TAG, "(generalStateCallback) --- getDeviceRemoteManager() is null");
            return;
        }

        if (getDeviceRemoteManager().getSysGeneral() == null) {
            getDeviceRemoteManager().setSysGeneral(new BCSYSGeneral());
        }
        String name = "";
        try {
            name = new String(deviceName, "GBK");
        } catch (Exception e) {
            e.printStackTrace();
        }

        getDeviceRemoteManager().getSysGeneral().mVideStandard = BCSYSGeneral.BC_TVSYSTEM_E.enumForValue(iVideFormat);
        getDeviceRemoteManager().getSysGeneral().mTimezone = iTimezone;
        getDeviceRemoteManager().getSysGeneral().mDateFormat = BCSYSGeneral.BC_DATE_TYPE_E.enumForValue(iDateFormat);
        getDeviceRemoteManager().getSysGeneral().mTimeFormat = BCSYSGeneral.BC_TIME_FMT_E.enumForValue(iTimeFormat);
        getDeviceRemoteManager().getSysGeneral().mYear = iYear;
        getDeviceRemoteManager().getSysGeneral().mMonth = iMonth;
        getDeviceRemoteManager().getSysGeneral().mDay = iDay;
        getDeviceRemoteManager().getSysGeneral().mHour = iHour;
        getDeviceRemoteManager().getSysGeneral().mMin = iMin;
        getDeviceRemoteManager().getSysGeneral().mSecond = iSecond;
        getDeviceRemoteManager().getSysGeneral().mDeviceName = name;

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
    }

    /**
     * Any non-zero isDstOn means DST is enabled. The holder is created when missing, and the
     * result is posted after copying.
     */
    public void dstStateCallback(
            int cmd,
            int result,
            int isDstOn,
            int dstOffset,
            int iStartMonth,
            int iStartWeek,
            int iStartWDay,
            int iStartHour,
            int iStartMin,
            int iStartSec,
            int iEndMonth,
            int iEndWeek,
            int iEndWDay,
            int iEndHour,
            int iEndMin,
            int iEndSec) {
        if (null == getDeviceRemoteManager()) {
            Log.e(TAG, "(dstStateCallback) --- getDeviceRemoteManager() is null");
            return;
        }

        if (getDeviceRemoteManager().getGeneralDSTData() == null) {
            getDeviceRemoteManager().setGeneralDSTData(new BCDSTData());
        }

        getDeviceRemoteManager().getGeneralDSTData().mEnable = isDstOn != 0;
        getDeviceRemoteManager().getGeneralDSTData().mOffset = dstOffset;
        getDeviceRemoteManager().getGeneralDSTData().mStartMonth = iStartMonth;
        getDeviceRemoteManager().getGeneralDSTData().mStartWeek = iStartWeek;
        getDeviceRemoteManager().getGeneralDSTData().mStartHour = iStartHour;
        getDeviceRemoteManager().getGeneralDSTData().mStartMinute = iStartMin;
        getDeviceRemoteManager().getGeneralDSTData().mStartSecond = iStartSec;
        getDeviceRemoteManager().getGeneralDSTData().mEndMonth = iEndMonth;
        getDeviceRemoteManager().getGeneralDSTData().mEndWeek = iEndWeek;
        getDeviceRemoteManager().getGeneralDSTData().mEndHour = iEndHour;
        getDeviceRemoteManager().getGeneralDSTData().mEndMinute = iEndMin;
        getDeviceRemoteManager().getGeneralDSTData().mEndSecond = iEndSec;

        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
    }

    /**
     * Called once per disk with its index and the disk count. Index 0 clears the list. A count of
     * 0 posts at once with an empty list. The UI is posted only after the last index (hddCount -
     * 1), so the list is complete when listeners run.
     */
    public void getHddCfgCallback(
            int cmd,
            int result,
            int iNumber,
            int iCapacityG,
            int iCapacityM,
            boolean bFormat,
            boolean bMount,
            int iRemainSizeG,
            int iRemainSizeM,
            int hddCount,
            int index) {

        if (null == mDeviceRemoteManager) {
            Log.e(TAG, "(getHddCfgCallback) ---mDeviceRemoteManager is null");
            return;
        }

        if (mDeviceRemoteManager.getHDDList() == null) {
            mDeviceRemoteManager.setHDDInfoList(new ArrayList<HDDInfo>());
        }
        if (index == 0) {
            mDeviceRemoteManager.getHDDList().clear();
        }

        if (0 == hddCount) {
            GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
            return;
        }

        HDDInfo hdd = new HDDInfo();

        String label = String.valueOf(iNumber);

        // Disk numbers above 100 are labelled as the external SATA port; others use their number
        // as the label.
        if (iNumber > 100) {
            label = "eSATA";
        }

        // An M part of -1 with a positive G adds one to G. For example G=931 with M=-1 gives a
        // capacity of 932.0, since -1/1024 rounds to 0.00 below.
        if (-1 == iCapacityM && iCapacityG > 0) {
            iCapacityG = iCapacityG + 1;
        }

        // Free space is clamped so it never exceeds capacity, comparing gigabytes first and then
        // the M parts.
        if ((iRemainSizeG > iCapacityG) || (iRemainSizeG == iCapacityG && iRemainSizeM > iCapacityM)) {
            iRemainSizeG = iCapacityG;
            iRemainSizeM = iCapacityM;
        }

        // The M part is divided by 1024, rounded half-up to two decimals and added to G. For
        // example G=931 with M=512 gives 931.5.
        Double freeSpaceMDouble = iRemainSizeM / 1024.0;
        Double capacityMDouble = iCapacityM / 1024.0;
        Double formatRemainFreeM = freeSpaceMDouble;
        Double formatCapacityM = capacityMDouble;

        try {
            BigDecimal freeSpaceBigDecimal = new BigDecimal(freeSpaceMDouble);
            formatRemainFreeM = freeSpaceBigDecimal.setScale(2,
                    BigDecimal.ROUND_HALF_UP).doubleValue();

            BigDecimal capacityBigDecimal = new BigDecimal(capacityMDouble);
            formatCapacityM = capacityBigDecimal.setScale(2,
                    BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (NumberFormatException e) {

        }

        float freeSpace = (float) (iRemainSizeG + formatRemainFreeM);
        float capacity = (float) (iCapacityG + formatCapacityM);

        hdd.setHDDLabel(label);
        hdd.setHDDCapacity(capacity);
        hdd.setHDDFormat(bFormat);
        hdd.setHDDMount(bMount);
        hdd.setHDDFreeSpace(freeSpace);
        hdd.setINumber(iNumber);

        mDeviceRemoteManager.getHDDList().add(hdd);

        if (index == (hddCount - 1)) {
            GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
        }
    }

    /**
     * Months arrive one-based, so 1 is subtracted for Calendar. Days kept equal end day minus
     * start day plus one, capped by the array length: the 1st to the 31st gives 31 entries. A
     * window where the end day is before the start day, such as 25 Jan to 3 Feb, gives a
     * non-positive size and nothing is stored or posted. For a stored channel, a different start
     * date per Utility.isSameDay replaces both bounds; an equal one replaces only the types.
     */
    public void getRecordFileDaysCallback(
            int cmd,
            int result,
            int channelId,
            int iStartYear,
            int iStartMonth,
            int iStartDay,
            int iEndYear,
            int iEndMonth,
            int iEndDay,
            int[] recordFileDay) {

        Calendar startTime = Calendar.getInstance();
        // Only the date fields are set, so both calendars keep the current time of day.
        startTime.set(iStartYear, iStartMonth - 1, iStartDay);

        if (null == startTime) {
            Log.e(TAG, "(run) --- startCalendar is null");
            return;
        }

        Calendar endTime = Calendar.getInstance();
        endTime.set(iEndYear, iEndMonth - 1, iEndDay);
        if (null == endTime) {
            Log.e(TAG, "(run) --- endCalendar is null");
            return;
        }

        if (null == mRecordFileDayInfo) {
            Log.e(TAG, "(run) ---mRecordFileDayInfo is null");
            return;
        }

        if (null == recordFileDay) {
            Log.e(TAG, "(run) --- is null");
            return;
        }

        int datesSize = endTime.get(Calendar.DAY_OF_MONTH) - startTime.get(Calendar.DAY_OF_MONTH) + 1;
        if (datesSize > 0) {
            ArrayList<Integer> datesFileType = new ArrayList<>();
            for (int i = 0; i < datesSize && i < recordFileDay.length; i++) {
                datesFileType.add(i, recordFileDay[i]);
            }

            if (null == mRecordFileDayInfo.get(channelId)) {
                ChannelRecordFileDayInfo temp = new ChannelRecordFileDayInfo();
                temp.setEndTime(endTime);
                temp.setStartTime(startTime);
                temp.setRecordFileTypes(datesFileType);
                mRecordFileDayInfo.put(channelId, temp);
            } else {
                ChannelRecordFileDayInfo temp = mRecordFileDayInfo.get(channelId);
                // A reply for another month replaces the stored one.
                if (!(Utility.isSameDay(temp.getStartTime(), startTime))) {
                    Log.e(TAG, "(getRecordFileDaysCallback) --- current month change FileTypes");
                    temp.setStartTime(startTime);
                    temp.setEndTime(endTime);
                    temp.setRecordFileTypes(datesFileType);
                } else {
                    temp.setRecordFileTypes(datesFileType);
                }
            }

            GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
        }
    }

    /**
     * Posts only when the device asks for the wifi wizard. The SSID is stored whenever bytes are
     * present, decoded as UTF-8.
     */
    public void getApModeInfoCallback(int cmd, int result, int iNeedApWifiWizard, byte[] essid) {
        if (iNeedApWifiWizard != 0) {
            GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
        }

        if (essid != null) {
            try {
                mApDeviceSSID = new String(essid, "utf8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any non-zero exception code sets the flag, and 0 clears it.
     */
    public void reportDeviceExceptionCallback(int cmd, int result, int iExceptionCode) {
        Log.d(TAG, "(reportDeviceExceptionCallback) --- iExceptionCode = " + iExceptionCode);
        mIsReportDeviceException = iExceptionCode != 0;
        GlobalApplication.getInstance().getUIHandler().postMessage(this, cmd, result);
    }

    public int getDeviceHandle() {
        return this.mDeviceHandle;
    }

    /**
     * When the handle changes, the old handle's channel and device objects are deleted natively,
     * then this device and every current channel are registered under the new one; -1 on either
     * side skips that half. Setting the same handle does nothing. The field is written last, so
     * setChannelCount running during the switch still binds to the old handle.
     */
    public void setDeviceHandle(int newDeviceHandle) {
        if (newDeviceHandle != this.mDeviceHandle) {
            if (-1 != this.mDeviceHandle) {
                mListChannelsLock.readLock().lock();
                for (Channel channel : mChannels) {
                    JniAPI.nativeDeleteChannelObj(
                            this.mDeviceHandle,
                            channel.getChannelId());
                }
                mListChannelsLock.readLock().unlock();

                JniAPI.nativeDeleteDeviceObj(this.mDeviceHandle);
            }

            if (-1 != newDeviceHandle) {
                JniAPI.nativeSetDeviceObj(newDeviceHandle, this);

                mListChannelsLock.readLock().lock();
                for (Channel channel : mChannels) {
                    JniAPI.nativeSetChannelObj(newDeviceHandle, channel.getChannelId(), channel);
                }
                mListChannelsLock.readLock().unlock();
            }

            this.mDeviceHandle = newDeviceHandle;
        }
    }

    public DBDeviceInfo getDBDeviceInfo() {
        return mDBDeviceInfo;
    }

    /**
     * Replaces every null field of the incoming record with a default, changing the passed object
     * itself, then adopts it and re-applies its id so the snapshot paths follow. The id must be
     * non-null. The password default is computed before the swap, so isBatteryDevice inside
     * getDefaultPassword reads the previous record.
     */
    public void setDBDeviceInfo(DBDeviceInfo dbDeviceInfo) {
        if (dbDeviceInfo.getDeviceName() == null) {
            dbDeviceInfo.setDeviceName(getDefaultDeviceName());
        }

        if (dbDeviceInfo.getDeviceIp() == null) {
            dbDeviceInfo.setDeviceIp("");
        }

        if (dbDeviceInfo.getDevicePort() == null) {
            dbDeviceInfo.setDevicePort(Device.DEFAULT_DEVICE_PORT);
        }

        if (dbDeviceInfo.getDeviceUid() == null) {
            dbDeviceInfo.setDeviceUid("");
        }

        if (dbDeviceInfo.getDeviceEmail() == null) {
            dbDeviceInfo.setDeviceEmail("");
        }

        if (dbDeviceInfo.getDeviceUserName() == null) {
            dbDeviceInfo.setDeviceUserName(Device.DEFAULT_DEVICE_USER_NAME);
        }

        if (dbDeviceInfo.getDevicePassword() == null) {
            String password = getDefaultPassword();
            dbDeviceInfo.setDevicePassword(password);
        }

        if (dbDeviceInfo.getChannelCount() == null) {
            dbDeviceInfo.setChannelCount(0);
        }

        if (dbDeviceInfo.getLoginType() == null) {
            dbDeviceInfo.setLoginType(Device.LOGIN_TYPE_UID);
        }

        if (dbDeviceInfo.getIsPushOn() == null) {
            dbDeviceInfo.setIsPushOn(false);
        }

        if (dbDeviceInfo.getArmType() == null) {
            dbDeviceInfo.setArmType(DEVICE_NO_ARM);
        }

        if (dbDeviceInfo.getPushType() == null) {
            dbDeviceInfo.setPushType(0);
        }

        if (dbDeviceInfo.getPushUID() == null) {
            dbDeviceInfo.setPushUID("");
        }

        if (dbDeviceInfo.getPushHandle() == null) {
            dbDeviceInfo.setPushHandle(-1);
        }

        if (dbDeviceInfo.getPushUIDKey() == null) {
            dbDeviceInfo.setPushUIDKey("");
        }

        if (dbDeviceInfo.getDeviceType() == null) {
            dbDeviceInfo.setDeviceType(DEFAULT_DEVICE_TYPE);
        }

        if (null == dbDeviceInfo.getTokenRefreshRsp()) {
            dbDeviceInfo.setTokenRefreshRsp(Device.REFRESH_TOKEN_RSP_NO_REFRESH);
        }

        if (null == dbDeviceInfo.getIsSupportRF()) {
            dbDeviceInfo.setIsSupportRF(false);
        }

        if (null == dbDeviceInfo.getIsSupportPush()) {
            dbDeviceInfo.setIsSupportPush(false);
        }

        if (null == dbDeviceInfo.getIsSupportWifi()) {
            dbDeviceInfo.setIsSupportWifi(false);
        }

        if (null == dbDeviceInfo.getRfVersion()) {
            dbDeviceInfo.setRfVersion(-1);
        }

        if (null == dbDeviceInfo.getIsSupportAutoUpdate()) {
            dbDeviceInfo.setIsSupportAutoUpdate(false);
        }

        if (null == dbDeviceInfo.getIsSupportAudioTask()) {
            dbDeviceInfo.setIsSupportAudioTask(false);
        }

        if (null == dbDeviceInfo.getIsSupportEmailTask()) {
            dbDeviceInfo.setIsSupportEmailTask(false);
        }

        if (null == dbDeviceInfo.getIsSupportPushTask()) {
            dbDeviceInfo.setIsSupportPushTask(false);
        }

        if (null == dbDeviceInfo.getIsSupportWifiTest()) {
            dbDeviceInfo.setIsSupportWifiTest(false);
        }

        if (null == dbDeviceInfo.getIsSupportTimeFormat()) {
            dbDeviceInfo.setIsSupportTimeFormat(false);
        }

        if (null == dbDeviceInfo.getIsSupportSDCard()) {
            dbDeviceInfo.setIsSupportSDCard(false);
        }

        if (null == dbDeviceInfo.getIsIpc()) {
            // A missing isIpc flag defaults to true, so such records count as IPC devices.
            dbDeviceInfo.setIsIpc(true);
        }

        if (null == dbDeviceInfo.getIsWifiIpc()) {
            dbDeviceInfo.setIsWifiIpc(false);
        }

        if (null == dbDeviceInfo.getIsHasAdminPermission()) {
            dbDeviceInfo.setIsHasAdminPermission(false);
        }

        if (null == dbDeviceInfo.getIsSupportPlayback()) {
            dbDeviceInfo.setIsSupportPlayback(false);
        }

        if (null == dbDeviceInfo.getIsRfAlarmOpen()) {
            dbDeviceInfo.setIsRfAlarmOpen(false);
        }

        if (null == dbDeviceInfo.getBatteryPageLastReadTime()) {
            dbDeviceInfo.setBatteryPageLastReadTime((long) 0);
        }

        if (null == dbDeviceInfo.getIsSupportTalk()) {
            dbDeviceInfo.setIsSupportTalk(false);
        }

        if (null == dbDeviceInfo.getIsHasAbilityData()) {
            dbDeviceInfo.setIsHasAbilityData(false);
        }

        if (null == dbDeviceInfo.getDeviceBatteryLifeForLive()) {
            dbDeviceInfo.setDeviceBatteryLifeForLive(500);
        }

        if (null == dbDeviceInfo.getIsShowSetupWizard()) {
            dbDeviceInfo.setIsShowSetupWizard(false);
        }

        if (null == dbDeviceInfo.getIsSupportQRCode()) {
            dbDeviceInfo.setIsSupportQRCode(false);
        }

        if (null == dbDeviceInfo.getIsBatteryDevice()) {
            dbDeviceInfo.setIsBatteryDevice(false);
        }


        this.mDBDeviceInfo = dbDeviceInfo;

        this.setDeviceId(mDBDeviceInfo.getId().intValue());
    }

    /**
     * The long id is narrowed to int; writeToParcel and the handler thread name use this value.
     */
    public int getDeviceId() {
        return this.mDBDeviceInfo.getId().intValue();
    }

    public void setDeviceId(int id) {
        this.mDBDeviceInfo.setId((long) id);
        this.refreshLastFramePath();
    }

    /**
     * An exact, case-sensitive match, unlike getIsUnsafePassword, which ignores case and applies
     * only to IPC devices.
     */
    public boolean isDeviceUsernamePasswordDefault() {
        return DEFAULT_DEVICE_USER_NAME.equals(this.getUserName())
                && (getDefaultPassword().equals(mDBDeviceInfo.getDevicePassword()));
    }

    public int getLoginType() {
        return this.mDBDeviceInfo.getLoginType();
    }

    public void setLoginType(int loginType) {
        mDBDeviceInfo.setLoginType(loginType);
    }

    public String getDeviceName() {
        return this.mDBDeviceInfo.getDeviceName();
    }

    public void setDeviceName(String deviceName) {
        mDBDeviceInfo.setDeviceName(deviceName);
    }

    public String getDeviceIp() {
        return this.mDBDeviceInfo.getDeviceIp();
    }

    public void setDeviceIp(String deviceIp) {
        mDBDeviceInfo.setDeviceIp(deviceIp);
    }

    public String getDevicePort() {
        return this.mDBDeviceInfo.getDevicePort();
    }

    public void setDevicePort(String devicePort) {
        mDBDeviceInfo.setDevicePort(devicePort);
    }

    public String getPassword() {
        return this.mDBDeviceInfo.getDevicePassword();
    }

    public void setPassword(String password) {
        mDBDeviceInfo.setDevicePassword(password);
    }

    public String getUserName() {
        return this.mDBDeviceInfo.getDeviceUserName();
    }

    public void setUserName(String userName) {
        mDBDeviceInfo.setDeviceUserName(userName);
    }

    public String getDeviceUid() {
        return this.mDBDeviceInfo.getDeviceUid();
    }

    public void setDeviceUid(String deviceUid) {
        mDBDeviceInfo.setDeviceUid(deviceUid);
    }

    public String getDeviceEmail() {
        return this.mDBDeviceInfo.getDeviceEmail();
    }

    public void setDeviceEmail(String deviceEmail) {
        mDBDeviceInfo.setDeviceEmail(deviceEmail);
    }

    public int getPushType() {
        return this.mDBDeviceInfo.getPushType();
    }

    private void setPushType(int pushType) {
        mDBDeviceInfo.setPushType(pushType);
    }

    public Boolean getIsPushOn() {
        return this.mDBDeviceInfo.getIsPushOn();
    }

    public void setIsPushOn(Boolean isPushOn) {
        mDBDeviceInfo.setIsPushOn(isPushOn);
    }

    public String getPushUID() {
        return this.mDBDeviceInfo.getPushUID();
    }

    public void setPushUID(String pushUID) {
        this.mDBDeviceInfo.setPushUID(pushUID);
    }

    public int getPushHandle() {
        return this.mDBDeviceInfo.getPushHandle();
    }

    public void setPushHandle(int pushHandle) {
        mDBDeviceInfo.setPushHandle(pushHandle);
    }

    public String getPushUIDKey() {
        return this.mDBDeviceInfo.getPushUIDKey();
    }

    public void setPushUIDKey(String pushUIDKey) {
        mDBDeviceInfo.setPushUIDKey(pushUIDKey);
    }

    public int getArmType() {
        return this.mDBDeviceInfo.getArmType();
    }

    public void setArmType(int armType) {
        mDBDeviceInfo.setArmType(armType);
    }

    public int getRefreshTokenRsp() {
        return this.mDBDeviceInfo.getTokenRefreshRsp();
    }

    public void setRefreshTokenRsp(int refreshTokenRsp) {
        mDBDeviceInfo.setTokenRefreshRsp(refreshTokenRsp);
    }

    public String getDeviceType() {
        return this.mDBDeviceInfo.getDeviceType();
    }

    public void setDeviceType(String deviceType) {
        this.mDBDeviceInfo.setDeviceType(deviceType);
    }

    public int getRFMode() {
        return mRFMode;
    }

    public void setRFMode(int RFMode) {
        this.mRFMode = RFMode;
    }

    public Boolean getCanNotSupportPlaybackSeek() {
        return mCanNotSupportPlaybackSeek;
    }

    public void setCanNotSupportPlaybackSeek(Boolean canNotSupportPlaybackSeek) {
        this.mCanNotSupportPlaybackSeek = canNotSupportPlaybackSeek;
    }

    public void setDeviceHandler(Handler handler) {
        mDeviceHandler = handler;
    }

    /**
     * Creates one HandlerThread named with the device id, plus a Handler on its looper. The second
     * null check inside the lock keeps two callers from each starting a thread. Work posted here
     * runs in posting order, and after quitDeviceThread the next call starts a new thread.
     */
    public Handler getDeviceHandler() {
        if (null == mDeviceHandler) {
            synchronized (mLockObject) {
                if (null == mDeviceHandler) {
                    mDeviceHandlerThread = new HandlerThread(
                            DEVICE_HANDLER_THREAD_NAME + this.getDeviceId()
                    );
                    mDeviceHandlerThread.start();
                    mDeviceHandler = new Handler(mDeviceHandlerThread.getLooper());
                }
            }
        }
        return mDeviceHandler;
    }

    /**
     * Returns Handler.post's result, which is false when the looper is exiting.
     */
    public boolean postRunnableInDeviceThread(Runnable runnable) {
        return getDeviceHandler().post(runnable);
    }

    public DeviceRemoteManager getDeviceRemoteManager() {
        return mDeviceRemoteManager;
    }

    public void setDeviceRemoteManager(DeviceRemoteManager deviceRemoteManager) {
        this.mDeviceRemoteManager = deviceRemoteManager;
    }

    public ReceiveInfo getReceiveInfo() {
        return mReceiveInfo;
    }

    public void setReceiveInfo(ReceiveInfo receiveInfo) {
        this.mReceiveInfo = receiveInfo;
    }

    public DeviceAbilityInfo getDeviceAbilityInfo() {
        return this.mDeviceAbilityInfo;
    }

    public void setDeviceAbilityInfo(DeviceAbilityInfo deviceAbilityInfo) {
        this.mDeviceAbilityInfo = deviceAbilityInfo;
    }

    public TalkAbility getTalkAbilityInfo() {
        return this.mTalkAbilityInfo;
    }

    public void setTalkAbilityInfo(TalkAbility talkAbilityInfo) {
        this.mTalkAbilityInfo = talkAbilityInfo;
    }

    public ArrayList<BCUser> getUserList() {
        return this.mUserList;
    }

    public void setUserList(ArrayList<BCUser> userList) {
        this.mUserList = userList;
    }

    public Calendar getCurPlaybackOpenCalendar() {
        return mCurPlaybackOpenCalendar;
    }

    public void setCurPlaybackOpenCalendar(Calendar curPlaybackOpenCalendar) {
        this.mCurPlaybackOpenCalendar = curPlaybackOpenCalendar;
    }

    public static String getTAG() {
        return TAG;
    }

    public String getDeviceLastFramePath() {
        return mDeviceLastFramePath;
    }

    public void setDeviceLastFramePath(String deviceSnapPath) {
        this.mDeviceLastFramePath = deviceSnapPath;
    }

    public String getTempDeviceLastFramePath() {
        return mTempDeviceLastFramePath;
    }

    public void setTempDeviceLastFramePath(String tempDeviceLastFramePath) {
        this.mTempDeviceLastFramePath = tempDeviceLastFramePath;
    }

    public int getPagerPosition() {
        return mPagerPosition;
    }

    public void setPagerPosition(int pagerPosition) {
        this.mPagerPosition = pagerPosition;
    }

    public HashMap<Integer, ChannelRecordFileDayInfo> getRecordFileDayInfo() {
        return mRecordFileDayInfo;
    }

    public void setRecordFileDayInfo(HashMap<Integer, ChannelRecordFileDayInfo> recordFileDayInfo) {
        this.mRecordFileDayInfo = recordFileDayInfo;
    }

    /**
     * Null or any value other than the three known types is stored as UID_TYPE_OTHER. The change
     * is in memory only until the record is saved.
     */
    public void setUIDType(String type) {
        if (null == type) {
            type = UID_TYPE_OTHER;
        }

        if (!type.equals(UID_TYPE_OTHER)
                && !type.equals(UID_QR)
                && !type.equals(UID_CARD)) {
            Log.e(TAG, "(setUIDType) --- error uid type set");
            type = UID_TYPE_OTHER;
        }

        mDBDeviceInfo.setDeviceUidType(type);
    }

    /**
     * True when the record flag says so or the UID type is QR or CARD. The flag must be non-null
     * to unbox, which setDBDeviceInfo ensures.
     */
    public boolean isBatteryDevice() {
        if (null == mDBDeviceInfo) {
            Log.e(TAG, "(isBatteryDevice) ---mDBDeviceInfo is null");
            return false;
        }
        boolean uidBatteryDevice = UID_QR.equals(mDBDeviceInfo.getDeviceUidType())
                || UID_CARD.equals(mDBDeviceInfo.getDeviceUidType());

        return mDBDeviceInfo.getIsBatteryDevice() || uidBatteryDevice;
    }

    public boolean isSupportQRCode() {
        if (null == mDBDeviceInfo) {
            Log.e(TAG, "(isSupportQRCode) --- mDBDeviceInfo is null");
            return false;
        }
        boolean uidSupportQRCode = UID_QR.equals(mDBDeviceInfo.getDeviceUidType())
                || UID_CARD.equals(mDBDeviceInfo.getDeviceUidType());

        return mDBDeviceInfo.getIsSupportQRCode() || uidSupportQRCode;
    }

    public boolean getIsHasAdminPermission() {
        return mDBDeviceInfo.getIsHasAdminPermission();
    }

    /**
     * A server figure wins: the max battery life value read through getColor is divided by 1000
     * and then by 60 in integer arithmetic, so 30,000,000 gives 500. Otherwise CARD gives 800, and
     * QR or any other type gives 500. The switch needs a non-null UID type. The result is stored
     * in the record and returned.
     */
    public int regainBatteryLifeForLive() {
        String uidType = mDBDeviceInfo.getDeviceUidType();
        if (null != mBatteryAnalysisBean
                && null != mBatteryAnalysisBean.getData()
                && null != mBatteryAnalysisBean.getData().getMaxBatteryLife()) {
            mDBDeviceInfo.setDeviceBatteryLifeForLive(mBatteryAnalysisBean.getData().getMaxBatteryLife().getColor() / 1000 / 60);
        } else {
            switch (uidType) {
                case UID_QR:
                    mDBDeviceInfo.setDeviceBatteryLifeForLive(500);
                    break;
                case UID_CARD:
                    mDBDeviceInfo.setDeviceBatteryLifeForLive(800);
                    break;
                default:
                    mDBDeviceInfo.setDeviceBatteryLifeForLive(500);
                    break;
            }
        }

        return mDBDeviceInfo.getDeviceBatteryLifeForLive();
    }

    /**
     * Wifi IPC devices and battery devices are reported as not supporting motion.
     */
    public boolean getIsSupportMotion() {
        return !(this.getDBDeviceInfo().getIsWifiIpc() || this.isBatteryDevice());
    }

    public boolean getIsWifiIpc() {
        return this.getDBDeviceInfo().getIsWifiIpc();
    }

    public boolean getIsSupportRf() {
        return this.mDBDeviceInfo.getIsSupportRF();
    }

    public boolean getIsSupportSDCard() {
        return this.mDBDeviceInfo.getIsSupportSDCard();
    }

    /**
     * IPC devices need SD card support; non-IPC devices always count as supporting a disk.
     */
    public boolean getIsSupportHDD() {
        return (this.getIsIPCDevice() && this.getIsSupportSDCard()) || !this.getIsIPCDevice();
    }

    public String getUidType() {
        return mDBDeviceInfo.getDeviceUidType();
    }

    /**
     * Accepts 10 to 20 ASCII letters or digits. A 12-character alphanumeric string passes, while
     * one with a '-' or with only 9 characters fails, and null is false.
     */
    public static boolean isValidUid(String scanResult) {
        boolean isValidUid = false;
        if (null == scanResult) {
            Log.e(TAG, "(isValidUid) --- scanResult is null");
        } else if (scanResult.length() < 10
                || scanResult.length() > 20) {

        } else {
            boolean isLegalCharacterUID = true;
            for (int i = 0; i < scanResult.length(); i++) {
                char charElement = scanResult.charAt(i);
                boolean isUpperAlpha = 'A' <= charElement && charElement <= 'Z';
                boolean isLowerAlpha = 'a' <= charElement && charElement <= 'z';
                boolean isNumber = '0' <= charElement && charElement <= '9';

                if (!isUpperAlpha && !isLowerAlpha && !isNumber) {
                    isLegalCharacterUID = false;
                    break;
                }
            }
            isValidUid = isLegalCharacterUID;
        }

        return isValidUid;
    }

    /**
     * A failed state query returns null, which compares unequal, so it counts as not open.
     */
    public boolean isDeviceOpen() {
        return this.getDeviceState() == BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED;
    }

    public boolean isHasNewFirmware() {
        return mIsHasNewFirmware;
    }

    public void setIsHasNewFirmware(boolean isHasNewFirmware) {
        this.mIsHasNewFirmware = isHasNewFirmware;
    }

    public RFDetector getRFDetector() {
        return mRFDetector;
    }

    public void setRFDetector(RFDetector rFDetector) {
        this.mRFDetector = rFDetector;
    }

    public boolean getHasAdminPermission() {
        return mDBDeviceInfo.getIsHasAdminPermission();
    }

    public BatteryAnalysisBean getBatteryAnalysisBean() {
        return mBatteryAnalysisBean;
    }

    public void setBatteryAnalysisBean(BatteryAnalysisBean mBatteryAnalysisBean) {
        this.mBatteryAnalysisBean = mBatteryAnalysisBean;
    }

    public String getApDeviceSSID() {
        return mApDeviceSSID;
    }

    public void setApDeviceSSID(String apDeviceSSID) {
        this.mApDeviceSSID = apDeviceSSID;
    }

    /**
     * Battery devices with a parsed battery part whose low value is neither 0 nor -1.
     */
    public boolean isLowBattery() {
        return this.isBatteryDevice()
                && this.getBatteryAnalysisBean() != null
                && this.getBatteryAnalysisBean().getData() != null
                && this.getBatteryAnalysisBean().getData().getBattery() != null
                && this.getBatteryAnalysisBean().getData().getBattery().getLow() != 0
                && this.getBatteryAnalysisBean().getData().getBattery().getLow() != -1;
    }

    /**
     * Uses the same 28-day window as the battery request: day 0 is midnight 27 days ago and day 27
     * is today. A last-read time before the window checks from day 0; one on day d checks from day
     * d + 1; day 27 or later returns false. It is true if any remaining day's rfAlarm entry at
     * get(i + 1) is at least 75. Example: read on day 20, so entries 22 through 28 are checked.
     */
    public boolean isShowTooMuchAlarm() {
        if (!this.isBatteryDevice()
                || (this.getBatteryAnalysisBean() == null
                || this.getBatteryAnalysisBean().getData() == null
                || this.getBatteryAnalysisBean().getData().getRfAlarm() == null)) {

            return false;
        }

        double lastTooManyAlarmsReadTime = this.getDBDeviceInfo().getBatteryPageLastReadTime().longValue();
        Calendar beginTime = Calendar.getInstance();
        beginTime.add(Calendar.DAY_OF_YEAR, -27);
        beginTime.set(beginTime.get(Calendar.YEAR), beginTime.get(Calendar.MONTH),
                beginTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        int lastTooManyAlarmsReadTimeIndex;
        if (lastTooManyAlarmsReadTime < beginTime.getTimeInMillis()) {
            lastTooManyAlarmsReadTimeIndex = -1;
        } else {
            lastTooManyAlarmsReadTimeIndex = (int) ((lastTooManyAlarmsReadTime - beginTime.getTimeInMillis()) / (1000 * 60 * 60 * 24));
        }
        if (lastTooManyAlarmsReadTimeIndex > 27) {
            return false;
        }

        int startCheckDateIndex;
        if (lastTooManyAlarmsReadTimeIndex == -1) {
            startCheckDateIndex = 0;
        } else if (lastTooManyAlarmsReadTimeIndex == 27) {
            return false;
        } else {
            startCheckDateIndex = lastTooManyAlarmsReadTimeIndex + 1;
        }

        for (int i = startCheckDateIndex; i < 28; i++) {
            if (this.getBatteryAnalysisBean().getData().getRfAlarm().get(i + 1) != null
                    && this.getBatteryAnalysisBean().getData().getRfAlarm().get(i + 1) >= 75) {

                return true;
            }
        }

        return false;
    }

    public BC_TALK_STATE_E getTalkState() {
        return mTalkState;
    }

    /**
     * Unlike setTalkState, it also posts TALK_STATE_CHANGE with result 0 so the UI learns of the
     * change.
     */
    public void notifySetTalkStateChanged(BC_TALK_STATE_E talkState) {
        this.mTalkState = talkState;
        GlobalApplication.getInstance().getUIHandler().postMessage(
                this,
                BC_CMD_E.E_BC_CMD_TALK_STATE_CHANGE.getValue(),
                0
        );
    }

    public void setTalkState(BC_TALK_STATE_E talkState) {
        this.mTalkState = talkState;
    }

    /**
     * Read from the record; the login success path sets it for single-channel devices still on
     * default credentials.
     */
    public boolean getIsShowSetupWizard() {
        if (null == mDBDeviceInfo) {
            Log.e(TAG, "(getIsShowSetupWizard) --- mDBDeviceInfo is null");
            return false;
        }
        return mDBDeviceInfo.getIsShowSetupWizard();
    }

    public void setIsShowSetupWizard(boolean isShowSetupWizard) {
        this.mDBDeviceInfo.setIsShowSetupWizard(isShowSetupWizard);
    }

    public BC_SONG_P2P_TYPE_E getSongP2PType() {
        return mSongP2PType;
    }

    public boolean isReportDeviceException() {
        return mIsReportDeviceException;
    }

    public boolean isDeviceExceptionAlreadyShown() {
        return mIsDeviceExceptionAlreadyShown;
    }

    public void setIsDeviceExceptionAlreadyShown(boolean isDeviceExceptionAlreadyShown) {
        this.mIsDeviceExceptionAlreadyShown = isDeviceExceptionAlreadyShown;
    }
}
