/*
 * Holds static settings for the app: server addresses, login defaults, file, database and
 * broadcast names, keys for the share file, and numeric error codes. getUpdateVersionUrl passes
 * the version-check address through AppClient.getServerUrl, so it follows the bc.server system
 * property like the other AppClient addresses. getErrorStringByID turns a few of the error codes
 * into localized messages from string resources and gives an empty string for every other code.
 */
package com.android.bc.info;

import android.content.Context;

import com.android.bc.R;

/**
 * Every member except the constructor is static, so no instance is needed to use it.
 */
public class InfoManager {

    public static final String POLICY_URL = "";
    public static final String TERMS_URL = "";
    public static final String EXTEND_BATTERY_LIFE_PAGE_URL = "";
    /**
     * Read this through getUpdateVersionUrl rather than directly when the bc.server override
     * should apply.
     */
    public static final String UPDATE_VERSION_URL = "http://update.example:8080/app/version.json";

    // UDP
    public static final String UDP_SERVER_IP = "203.0.113.10";
    public static final int UDP_SERVER_PORT = 9100;
    public static final String UDP_SERVER_EMAIL = "user@mail.example";

    // push
    public static final String PUSH_REG_SENDER = "YOUR_PUSH_SENDER_ID";
    
    /**
     * EVENT_SUCCESS equals the return code 0 that UIHandler routes to successCallback.
     */
    public static final int EVENT_SUCCESS = 0;
    public static final int EVENT_FAIL = -1;

    public static final int PREVIEW_LOGIN_TYPE_PREVIEW = 0;
    public static final int PREVIEW_LOGIN_TYPE_ALARM = 1;

    /**
     * Boolean flags that select the stream: true for the main stream, false for the sub stream.
     */
    public static final Boolean PREVIEW_MAIN_STREAM = true;
    public static final Boolean PREVIEW_SUB_STREAM = false;

    public static final int DB_VERSION = 26;

    // DEFAULT
    public static final String DEFAULT_DEVICE_USER_NAME = "admin";
    public static final String DEFAULT_DEVICE_PASSWORD = "12345";
    public static final String DEFAULT_DEVICE_PORT = "9000";
    public static final String DEFAULT_DEVICE_NAME = "My Device";

    /**
     * These names follow the patterns AppClient builds at runtime from its sub file name: the SD
     * card path wrapped in slashes, the name plus .db, share_ plus the name, and the same
     * broadcast action form.
     */
    public static final String APP_NAME = "amcrest";
    public static final String SUB_FILE_NAME = "amcrest"; // folder name
    public static final String SDCARD_PATH = "/amcrest/";
    public static final String DB_NAME = "amcrest.db";
    public static final String APK_NAME = "amcrest.apk";
    public static final String ALARM_BROCAST_ACTION = "com.mcu.amcrest.alarm.action";

    public static final String SHARE_FILE_NAME = "share_amcrest";
    // alarm finish dialog check box, kept in the share file
    public static final String ALARM_KEY_SEL_DEVICE = "AlarmDeviceSel";

    // finish function setting info, kept in the share file
    public static final String ALARM_KEY_HIDE_LEFT = "AlarmHideLeft";
    public static final String ALARM_KEY_HIDE_LEFT_PERCENT = "AlarmHideLeftPercent";
    public static final String ALARM_KEY_HIDE_TOP = "AlarmHideTop";
    public static final String ALARM_KEY_HIDE_TOP_PERCENT = "AlarmHideTopPercent";

    /**
     * Not final, so any class can reassign them; as set, the two are reciprocals (5 × 0.2 = 1).
     */
    public static float SHOW_SCALE = 5f;
    public static float HIDE_SCALE = 0.2f;

    // APP CURENT MODE
    public static final int CURENT_MODE_PREVIEW = 0;
    public static final int CURENT_MODE_PLAYBACK = 1;
    public static final int CURENT_MODE_OTHER = 2;

    public static final String SHARE_FILE_KEY_CHCHOOSE_MODE = "ChChoose_Mode";
    public static final String SHARE_FILE_KEY_BEFORE_CHCHOOSE_MODE = "SHARE_FILE_KEY_BEFORE_CHCHOOSE_MODE";
    public static final String SHARE_FILE_KEY_SETTING_WIFI = "SHARE_FILE_KEY_SETTING_WIFI";
    public static final String SHARE_FILE_KEY_SETTING_DATE = "SHARE_FILE_KEY_SETTING_DATE";

    public static final String SHARE_FILE_KEY_LOCAL_PASSWORD = "SHARE_FILE_KEY_LOCAL_PASSWORD"; // LOCAL PASS WORD
    public static final String SHARE_FILE_KEY_IS_SET_LOCAL_PASSWORD = "SHARE_FILE_KEY_IS_SET_LOCAL_PASSWORD";

    /**
     * Error codes grouped by area: channel and device codes in low ranges, app-level codes from
     * 8000 up, and device edit codes from 10010.
     */
    public static final int ERROR_CHANNEL_IS_NULL = 129;
    public static final int ERROR_CHANNEL_OPEN_FAIL = 130;

    public static final int ERROR_DEVICE_IS_NULL = 65;
    public static final int ERROR_DEVICE_OPEN_FAIL = 66;
    public static final int ERROR_DEVICE_DOES_NOT_HAVE_PERMISSION = 67;

    // LOGIN DATA/DEVICE
    public static final int ERROR_CLOSE_BEFORE_OPEN = 8005;        // close before open
    public static final int ERROR_DEVICE_NOT_LOGIN = 8004; // device not login
    
    public static final int ERROR_SURFACE_INVALID = 8002; // surface invalid
    public static final int ERROR_PLAYSDK_START_LIVE_FAIL = 8000; // playSDK start live fail
    // PLAYBACK ERROR
    public static final int ERROR_PLAYBACK_PLAYSDK_START_FAIL = 8011; // playSDK start playback fail
    public static final int ERROR_SEARCH_PLAYBACK_FILE_FAIL = 8010; // search playback file fail
    // DEVICE TALK
    public static final int ERROR_TWO_WAY_TALK_EXCEPTION = 8020; // two wayTalk error
    public static final int ERROR_TWO_WAY_TALK_FAIL = 8021; // two wayTalk fail
    public static final int ERROR_TWO_WAY_TALK_OCCUPY = 8022; // two wayTalk error, occupied
    public static final int ERROR_TWO_WAY_TALK_AUDIO_ERROR = 8023; // two wayTalk error, audio error
    
    // BOOKMARK ERROR
    public static final int ERROR_BOOKMARK_NAME_NULL = 8080;
    public static final int ERROR_BOOKMARK_NAME_EXIST = 8081;
    public static final int ERROR_BOOKMARK_NUM_FULL = 8082;
    // FAVORITE ERROR
    public static final int ERROR_FAVORITE_NO_SELECTED_CHANNEL = 8083;
    public static final int ERROR_SELECTED_MAX = 8070;
    
    // APPLICATION ERROR
    public static final int ERROR_APPLICATION_PASSWORD_NULL = 8090;
    public static final int ERROR_APPLICATION_OLD_PASSWORD_WRONG = 8091;
    public static final int ERROR_APPLICATION_PASSWORD_NOT_MATCH = 8093;
    public static final int ERROR_APPLICATION_PASSWORD_WRONG = 8092;

    // DEVICE EDIT ERROR
    public static final int ERROR_DEVICE_UID_NULL = 10011;
    public static final int ERROR_DEVICE_EMAIL_NULL = 10012;
    public static final int ERROR_DEVICE_INAVAILABLE = 10010;
    public static final int ERROR_DEVICE_IP_EXIST = 10013;
    public static final int ERROR_DEVICE_EMAIL_EXIST = 10014;

    public static final int ERROR_DEVICE_NAME_NULL = 8030;
    public static final int ERROR_DEVICE_NAME_EXIST = 8031;
    public static final int ERROR_DEVICE_ADDR_NULL = 8032;
    public static final int ERROR_SERVER_ADDR_NULL = 8033;
    public static final int ERROR_DEVICE_ALIAS_NULL = 8034;
    public static final int ERROR_DEVICE_MARK_NULL = 8035;
    public static final int ERROR_PORT_NULL = 8036;
    public static final int ERROR_USER_NAME_NULL = 8037;
    public static final int ERROR_PASSWORD_NULL = 8038;
    public static final int ERROR_PORT_INVALID = 8039;
    public static final int ERROR_DEVICE_UID_EXIST = 8040;
    public static final int ERROR_DEVICE_NUM_FULL = 8041;
    public static final int ERROR_DOMAIN_RESOLUTION_FAIL = 8042;
    public static final int ERROR_RESOLVE_DOMAIN_FAIL = 8100;

    /**
     * Takes a context but keeps nothing, since every other member is static.
     */
    public InfoManager(Context mContext) {
    }

    /**
     * The version check address, on the replacement server when AppClient.SERVER_PROPERTY is set.
     */
    public static String getUpdateVersionUrl() {
        return AppClient.getServerUrl(UPDATE_VERSION_URL);
    }

    /**
     * The context is used only for getString; each other code, such as ERROR_DEVICE_NOT_LOGIN,
     * falls to default and returns the initial empty string.
     */
    public static String getErrorStringByID(Context context, int ErrorID){
        String strError = "";
        switch (ErrorID){            
            // Channel open failure (130) and device open failure (66) both map to the same
            // login-failed message.
            case ERROR_CHANNEL_OPEN_FAIL:
            case ERROR_DEVICE_OPEN_FAIL:
                strError = context.getString(R.string.common_login_failed_dialog_message);
                break;
            // A duplicate UID, IP or email each report that the device already exists.
            case ERROR_DEVICE_UID_EXIST:
            case ERROR_DEVICE_IP_EXIST:
            case ERROR_DEVICE_EMAIL_EXIST:
                strError = context.getString(R.string.device_edit_page_device_exist);
                break;
            
            default:
                break;
        }

        return strError;
    }
   
}
