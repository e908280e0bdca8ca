/*
 * Every constant goes through the five-argument constructor, and the shorter forms pass 0 for the
 * tip resources. A 0 wait or failure resource falls back to a default picked by whether the name
 * starts with E_BC_CMD_GET_, while a 0 success resource means no success tip. Strings come from
 * the application instance, and getResString returns an empty string for 0 or when there is no
 * instance. Values run from 1 to 98 in declaration order, so each one is unique and getEnumByValue
 * finds at most one match.
 */
package com.android.bc.api;

import android.util.Log;

import com.android.bc.R;
import com.android.bc.global.GlobalApplication;

/**
 * Commands of the camera SDK. The value is the command id that the native side passes to the
 * callbacks registered through {@link JniApiUtility#addCallBackMethodToMap} and that UIHandler
 * uses as the key of its delegates. Each command carries the tips shown while it runs, when it
 * succeeds and when it fails, and whether the device must be logged in to run it.
 * Getting commands default to the loading tips, all others to the setting tips.
 */
public enum BC_CMD_E {
    /**
     * Constants given false need no login before they run; they all use the default tips.
     */
    E_BC_CMD_ALARM_REPORT(1, false),
    E_BC_CMD_BATTERY_INFO_GET_SUCCESS(2, false),
    E_BC_CMD_CAMERA_STATE(3, false),
    /**
     * The one-argument form needs login and uses the default tips.
     */
    E_BC_CMD_CHANNEL_ENCODE_TABLE(4),
    E_BC_CMD_CONNECTION_STATE_CHANGE(5, false),
    E_BC_CMD_CROP_SNAP(6),
    /**
     * The full form names its own tips, and a 0 in any slot falls back as in getWaitString,
     * getSucceedString and getFailedString.
     */
    E_BC_CMD_EMAILTEST(7, R.string.common_setting_info, R.string.email_setting_page_set_email_test_succeeded, R.string.common_setting_info_failed, true),
    E_BC_CMD_FORCE_PASSWORD(8, false),
    E_BC_CMD_GET_ABILITY(9),
    E_BC_CMD_GET_ADVRECORD(10),
    E_BC_CMD_GET_AP_MODE_INFO(11),
    E_BC_CMD_GET_AUDIO_TASK(12),
    E_BC_CMD_GET_AUTOREBOOT_CFG(13),
    E_BC_CMD_GET_AUTO_UPDATE(14),
    E_BC_CMD_GET_CAMERA(15),
    E_BC_CMD_GET_CAMERA_CFG(16),
    E_BC_CMD_GET_COMPRESS(17),
    E_BC_CMD_GET_CROP_CFG(18),
    E_BC_CMD_GET_DEFAULT_CAMERA(19),
    E_BC_CMD_GET_DST(20),
    E_BC_CMD_GET_EMAIL(21),
    E_BC_CMD_GET_EMAIL_TASK(22),
    E_BC_CMD_GET_ENC_PROFILE(23),
    /**
     * Success is 0, so a successful HDD query shows no tip, while waiting and failure have their
     * own text.
     */
    E_BC_CMD_GET_HDD_CFG(24, R.string.hdd_config_page_get_hdd_info, 0, R.string.hdd_config_page_get_hdd_info_failed, true),
    E_BC_CMD_GET_LED_STATE(25),
    E_BC_CMD_GET_LOCAL(26),
    E_BC_CMD_GET_MOTION(27),
    E_BC_CMD_GET_ONLINE_NEW_FIRMWARE(28),
    E_BC_CMD_GET_ONLINE_UPDATE_STATUS(29),
    E_BC_CMD_GET_OSD(30),
    E_BC_CMD_GET_PRESET(31),
    E_BC_CMD_GET_PTOP_CFG(32),
    E_BC_CMD_GET_PUSH_TASK(33),
    E_BC_CMD_GET_RECFILEDATE(34),
    E_BC_CMD_GET_RECORDSCHED(35),
    E_BC_CMD_GET_RFSENSOR(36),
    E_BC_CMD_GET_RF_CFG(37),
    E_BC_CMD_GET_SYS(38),
    E_BC_CMD_GET_TALK_ABILITY(39),
    E_BC_CMD_GET_USERCFG(40),
    E_BC_CMD_GET_VERSION(41),
    E_BC_CMD_GET_WIFI_INFO(42),
    E_BC_CMD_GET_WIFI_INFO_UID_LIST_CALLBACK(43, false),
    E_BC_CMD_GET_WIFI_SIGNAL(44),
    E_BC_CMD_GOTO_PRESET(45),
    E_BC_CMD_IFRAME_PREVIEW(46),
    E_BC_CMD_IFRAME_REPLAY(47),
    E_BC_CMD_INIT_HDD(48, R.string.hdd_config_page_init_hdd, R.string.hdd_config_page_init_hdd_succeeded, R.string.hdd_config_page_init_hdd_failed, true),
    E_BC_CMD_LIVE_AUDIO_DATA(49, false),
    E_BC_CMD_LIVE_DIRECT_BUF(50, false),
    E_BC_CMD_LIVE_VIDEO_DATA(51, false),
    /**
     * Login itself is marked as not needing login.
     */
    E_BC_CMD_LOGIN(52, R.string.devices_page_logining_device, 0, R.string.common_login_failed_dialog_message, false),
    E_BC_CMD_LOGIN_INFO_CHANGE(53, false),
    E_BC_CMD_LOGOUT(54, false),
    E_BC_CMD_NEW_VERSION_STATE_CHANGE(55, false),
    E_BC_CMD_ONLINE_UPDATE(56),
    E_BC_CMD_PLAYBACKBYNAME(57),
    E_BC_CMD_PLAYBACKBYTIME(58),
    E_BC_CMD_PLAYBACK_AUDIO_DATA(59, false),
    E_BC_CMD_PLAYBACK_DIRECT_BUF(60, false),
    E_BC_CMD_PLAYBACK_VIDEO_DATA(61, false),
    E_BC_CMD_PUSH_ADD(62),
    E_BC_CMD_REALPLAY(63),
    E_BC_CMD_REBOOT(64, R.string.remote_config_rebooting, 0, R.string.remote_config_reboot_failed, true),
    E_BC_CMD_RECONNECT(65, false),
    E_BC_CMD_RECORD_INFO(66),
    E_BC_CMD_REPORT_DEVICE_EXCEPTION(67, false),
    E_BC_CMD_RESTORE(68, R.string.remote_config_restoring, 0, R.string.remote_config_restore_failed, true),
    E_BC_CMD_SEARCH_RECFILES(69),
    E_BC_CMD_SET_ADVRECORD(70),
    E_BC_CMD_SET_AUDIO_TASK(71),
    E_BC_CMD_SET_AUTO_UPDATE(72),
    E_BC_CMD_SET_CAMERA(73),
    E_BC_CMD_SET_CAMERA_CFG(74),
    E_BC_CMD_SET_COMPRESS(75),
    E_BC_CMD_SET_CROP_CFG(76),
    E_BC_CMD_SET_DST(77),
    E_BC_CMD_SET_EMAIL(78),
    E_BC_CMD_SET_EMAIL_TASK(79),
    E_BC_CMD_SET_LED_STATE(80),
    E_BC_CMD_SET_MOTION(81),
    E_BC_CMD_SET_OSD(82),
    E_BC_CMD_SET_PRESET(83),
    E_BC_CMD_SET_PUSH_TASK(84),
    E_BC_CMD_SET_RECORDSCHED(85),
    E_BC_CMD_SET_RFSENSOR(86),
    E_BC_CMD_SET_RF_ALARM_STATUS(87),
    E_BC_CMD_SET_RF_CFG(88),
    E_BC_CMD_SET_SYS(89),
    E_BC_CMD_SET_WIFI_INFO(90),
    E_BC_CMD_SNAP(91),
    E_BC_CMD_START_ALARM_REPORT(92),
    E_BC_CMD_STOPPLAYBACKBYTIME(93),
    E_BC_CMD_STOP_ALARM_REPORT(94),
    E_BC_CMD_TALK_CLOSE(95),
    E_BC_CMD_TALK_OPEN(96),
    E_BC_CMD_TALK_STATE_CHANGE(97, false),
    E_BC_CMD_WIFI_TEST(98, R.string.common_setting_info, R.string.wifi_config_page_set_wifi_test_succeeded, R.string.common_setting_info_failed, true);

    private static final String TAG = "BC_CMD_E";

    /**
     * Set only in the constructor, never changed later.
     */
    private int mValue;
    private int mWaitResId;
    private int mSucceedResId;
    private int mFailedResId;
    private boolean mIsNeedLogin;

    /**
     * Chains to the two-argument form with login required.
     */
    private BC_CMD_E(int value) {
        this(value, true);
    }

    private BC_CMD_E(int value, boolean isNeedLogin) {
        // All three tips are 0, so every text is chosen at the time it is read.
        this(value, 0, 0, 0, isNeedLogin);
    }

    private BC_CMD_E(int value, int waitResId, int succeedResId, int failedResId, boolean isNeedLogin) {
        mValue = value;
        mWaitResId = waitResId;
        mSucceedResId = succeedResId;
        mFailedResId = failedResId;
        mIsNeedLogin = isNeedLogin;
    }

    /**
     * Returns null when no command has the value.
     */
    public static BC_CMD_E getEnumByValue(int value) {
        // A linear scan over all 98 constants; values() returns a fresh array on each call.
        for (BC_CMD_E me : BC_CMD_E.values()) {
            if (value == me.getValue()) {
                return me;
            }
        }
        // Unknown values are logged and give null, so callers must check for null.
        Log.e(TAG, "(getEnumByValue) --- no command " + value);
        return null;
    }

    public int getValue() {
        return mValue;
    }

    public boolean isNeedLogin() {
        return mIsNeedLogin;
    }

    /**
     * Goes by the constant's name: E_BC_CMD_GET_VERSION counts as a getting command, while
     * E_BC_CMD_GOTO_PRESET and E_BC_CMD_SEARCH_RECFILES do not.
     */
    private boolean isGetCommand() {
        return name().startsWith("E_BC_CMD_GET_");
    }

    public String getWaitString() {
        int resId = mWaitResId;
        if (0 == resId) {
            // E.g. E_BC_CMD_GET_OSD waits with common_loading_info and E_BC_CMD_SET_OSD with
            // common_setting_info, while E_BC_CMD_REBOOT keeps its own text.
            resId = isGetCommand() ? R.string.common_loading_info : R.string.common_setting_info;
        }
        return getResString(resId);
    }

    /**
     * Empty for commands that show no tip when they succeed.
     */
    public String getSucceedString() {
        // This has no default, unlike the wait and failure texts.
        return getResString(mSucceedResId);
    }

    public String getFailedString() {
        int resId = mFailedResId;
        if (0 == resId) {
            // E.g. E_BC_CMD_GET_SYS falls back to common_load_failed and E_BC_CMD_SNAP to
            // common_setting_info_failed.
            resId = isGetCommand() ? R.string.common_load_failed : R.string.common_setting_info_failed;
        }
        return getResString(resId);
    }

    private static String getResString(int resId) {
        // An empty string also comes back while GlobalApplication has no instance, so tips read
        // then are blank.
        if (0 == resId || null == GlobalApplication.getInstance()) {
            return "";
        }
        return GlobalApplication.getInstance().getString(resId);
    }
}
