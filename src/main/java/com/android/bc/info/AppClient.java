package com.android.bc.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

/**
 * Picks per-brand settings by comparing the app's label, exactly and case-sensitively, with the
 * APP_NAME_ constants. A label differing in any character falls into the default branches.
 */
public class AppClient {
    public static final String TAG = "AppClient";

    // UDP
    public static final String UDP_SERVER_IP = "203.0.113.10";
    public static final int UDP_SERVER_PORT = 9504;

    /**
     * System property naming a replacement server as host:port. When it is set, the version,
     * battery and push addresses point there.
     */
    public static final String SERVER_PROPERTY = "bc.server";

    // APP NAME
    public static final String APP_NAME_STREAMVIEW = "StreamView";
    public static final String APP_NAME_SWANN = "SwannView Link";
    public static final String APP_NAME_REOLINK = "ReoLink";
    public static final String APP_NAME_AMCREST = "Amcrest Link";
    public static final String APP_NAME_QCAM = "QCam Link";
    public static final String APP_NAME_IVIEW = "iView NVR";
    public static final String APP_NAME_XENTA = "Xenta";
    public static final String APP_NAME_GAVIEW = "GAView";
    public static final String APP_NAME_ALWAYS_SAFE = "AlwaysSafe";
    public static final String APP_NAME_CAMVIEWER = "CamViewer";
    public static final String APP_NAME_OHTER = "APP NAME OHTER";

    private Context mContext;
    private String mAppName = null;

    /**
     * The label is read once here, so every getter sees the value from construction time.
     */
    public AppClient(Context context) {
        mContext = context;
        // get app name
        mAppName = getAppName();
    }

    /**
     * get app name whit app_name string
     *
     * @return
     */
    public String getAppName() {
        // Stays "" when the package lookup fails, and every getter treats "" as an unknown app.
        String strAppName = "";
        try {
            PackageInfo packageInfo = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            strAppName = packageInfo.applicationInfo.loadLabel(mContext.getPackageManager())
                    .toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return strAppName;
    }

    public String getPushServerIp() {
        // Listed brands get a host name, other named apps get UDP_SERVER_IP, and an unreadable
        // name gets "".
        String pushServerIp = UDP_SERVER_IP; // default UDP ip
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null) {
            pushServerIp = server.substring(0, server.lastIndexOf(':'));
        } else if (mAppName == null || "".equals(mAppName)) {
            Log.e(TAG, "get appName error");
            pushServerIp = "";
        } else if (mAppName.equals(APP_NAME_SWANN) || mAppName.equals(APP_NAME_ALWAYS_SAFE)) {
            pushServerIp = "pushmp.brand-b.example";
        } else if (mAppName.equals(APP_NAME_REOLINK)) {
            pushServerIp = "push.brand-a.example";
        }

        return pushServerIp;
    }

    /**
     * get push server ip for HTTP
     *
     * @return server ip
     */
    public String getHTTPPushServerIp() {
        // Returned for every app, whatever its name.
        String server = System.getProperty(SERVER_PROPERTY);
        return server != null ? server : "203.0.113.11";
    }

    /**
     * get push server port for UDP
     *
     * @return server port
     */
    public int getPushServerPort() {
        String server = System.getProperty(SERVER_PROPERTY);
        return server != null ? Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)) : UDP_SERVER_PORT;
    }

    /**
     * The url itself, or the same path on the replacement server when SERVER_PROPERTY is set.
     */
    public static String getServerUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return "http://" + server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * when get out if preview,if close the preview camera stream
     * if close the camera stream will return TRUE
     *
     * @return
     */
    public Boolean getIsPreviewCloseStream() {
        // True for every app, the unknown one included, except when the name is exactly
        // APP_NAME_STREAMVIEW.
        Boolean isPreviewCloseStream = true;

        if (mAppName == null || "".equals(mAppName)) {
            Log.e(TAG, "get appName error");
            isPreviewCloseStream = true;
        } else if (mAppName.equals(APP_NAME_STREAMVIEW)) { // streamView
            isPreviewCloseStream = false;
        }
        return isPreviewCloseStream;
    }

    /**
     * if ptz control support ptz speed
     *
     * @return
     */
    public Boolean getIsPTZControlSpeed() {
        Boolean isPTZcontrolSpeed = false; // default DO NOT support
        return isPTZcontrolSpeed;
    }

    /**
     * if interface will shows the uselful help strings.
     *
     * @return
     */
    public Boolean getIsUseHelpString() {
        Boolean isUseHelpString = false; // default DO NOT use help strings
        return isUseHelpString;
    }

    /**
     * if app show device search btn
     *
     * @return
     */
    public Boolean getIsShowDeviceSearchBtn() {
        // Every branch assigns false, so this always returns false.
        Boolean isShowSearchBtn = false; // default DO NOT show search btn

        if (mAppName == null || "".equals(mAppName)) {
            isShowSearchBtn = false;
            Log.e(TAG, "get appName error");
        } else if (mAppName.equals(APP_NAME_REOLINK) || mAppName.equals(APP_NAME_AMCREST)) {
            isShowSearchBtn = false;
        } else {
            isShowSearchBtn = false;
        }

        return isShowSearchBtn;
    }

    /**
     * support unsafe password
     *
     * @return wether support
     */
    public Boolean isSupportUnsafePassword() {
        // True for every app, the unknown one included, except APP_NAME_STREAMVIEW.
        Boolean isSupport = true;

        if (mAppName == null || "".equals(mAppName)) {
            isSupport = true;
            Log.e(TAG, "get appName error");
        } else if (mAppName.equals(APP_NAME_STREAMVIEW)) { // streamView
            isSupport = false;
        }

        return isSupport;
    }

    /**
     * get app sub file name from app name
     *
     * @return
     */
    public String getAppSubFileName() {
        // Unknown names, "" and APP_NAME_OHTER all give "". The four getters below turn that into
        // a fallback value.
        String subFileName = "";

        if (mAppName == null || "".equals(mAppName)) {
            subFileName = "";
            Log.e(TAG, "get appName error");
        } else if (mAppName.equals(APP_NAME_STREAMVIEW)) {
            subFileName = "streamview";
        } else if (mAppName.equals(APP_NAME_SWANN)) {
            subFileName = "swann";
        } else if (mAppName.equals(APP_NAME_REOLINK)) {
            subFileName = "reolink";
        } else if (mAppName.equals(APP_NAME_AMCREST)) {
            subFileName = "amcrest";
        } else if (mAppName.equals(APP_NAME_QCAM)) {
            subFileName = "qcam";
        } else if (mAppName.equals(APP_NAME_IVIEW)) {
            subFileName = "iview";
        } else if (mAppName.equals(APP_NAME_XENTA)) {
            subFileName = "xenta";
        } else if (mAppName.equals(APP_NAME_GAVIEW)) {
            subFileName = "gaview";
        } else if (mAppName.equals(APP_NAME_ALWAYS_SAFE)) {
            subFileName = "alwayssafe";
        } else if (mAppName.equals(APP_NAME_CAMVIEWER)) {
            subFileName = "camviewer";
        } else if (mAppName.equals(APP_NAME_OHTER)) {// other app
            subFileName = "";
            Log.e(TAG, "get appName error");
        } else {
            subFileName = "";
            Log.e(TAG, "get appName error");
        }

        return subFileName;
    }

    /**
     * get app sdcard root path
     *
     * @return
     */
    public String getAppSDcardRootPath() {
        String rootPath = "";
        String subFileName = getAppSubFileName();
        if (subFileName == null || subFileName.length() == 0) {
            rootPath = "";
            Log.e(TAG, "get app sub file name error");
        } else {
            rootPath = "/" + subFileName + "/";
        }

        // For "amcrest" this returns the external storage path followed by "/amcrest/". With no
        // sub-name it returns the storage root itself, with no trailing slash.
        return Environment.getExternalStorageDirectory() + rootPath;
    }

    /**
     * get app global broadcast name
     *
     * @return
     */
    public String getBroadcastName() {
        String broadcastName = "";
        String subFileName = getAppSubFileName();
        if (subFileName == null || subFileName.length() == 0) {
            broadcastName = "";
            Log.e(TAG, "get app sub file name error");
        } else {
            // For "amcrest" this gives "com.mcu.amcrest.alarm.action", the same value as
            // InfoManager.ALARM_BROCAST_ACTION. Callers get "" for unknown apps.
            broadcastName = "com.mcu." + subFileName + ".alarm.action";
        }

        return broadcastName;
    }

    /**
     * get db name
     *
     * @return
     */
    public String getDBName() {
        String dbName = "";
        String subFileName = getAppSubFileName();
        if (subFileName == null || subFileName.length() == 0) {
            dbName = "";
            Log.e(TAG, "get app sub file name error");
        } else {
            // For "amcrest" this gives "amcrest.db", the same value as InfoManager.DB_NAME.
            dbName = subFileName + ".db";
        }

        return dbName;
    }

    /**
     * get appshare file name, appshare file is the app localparamters keys file
     *
     * @return
     */
    public String getShareFileName() {
        String shareFileName = "";
        String subFileName = getAppSubFileName();
        if (subFileName == null || subFileName.length() == 0) {
            shareFileName = "";
            Log.e(TAG, "get app sub file name error");
        } else {
            // For "amcrest" this gives "share_amcrest", the same value as
            // InfoManager.SHARE_FILE_NAME.
            shareFileName = "share_" + subFileName;
        }

        return shareFileName;
    }
}
