/*
 * Stand-in for the camera SDK's native library (the binding com.android.bc.api.JniAPI). Instead
 * of talking to cameras over the network it simulates the cameras that cameras.json describes:
 * requests return 0 (or an error) at once and their results follow on the simulator's own thread
 * through JniApiUtility.dispatch to the Device or Channel registered for the handle; opening a
 * device blocks and checks the user and password; settings that are set are kept per camera and
 * read back; live view and playback deliver generated YUV420 frames and PCM sound.
 */
package com.android.bc.api;

import com.android.bc.bcsurface.YUVFrameData;
import com.android.bc.deviceconfig.P2PDebugInfo;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.info.InfoManager;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class JniAPI {
    private static final int ERROR = -1;
    private static final int RSP_NOT_EXIST = 1003;

    // ---- devices known to the SDK

    public static int nativeAddDevice(Device device) {
        return SimEngine.addSession(device.getDeviceName(), device.getDeviceUid(), device.getDeviceIp(),
                device.getDevicePort(), device.getLoginType(), device.getUserName(), device.getPassword());
    }

    public static int nativeModifyDevice(int handle, Device device) {
        SimEngine.Session session = SimEngine.session(handle);
        if (null == session) {
            return ERROR;
        }
        SimEngine.setLogin(session, device.getDeviceName(), device.getDeviceUid(), device.getDeviceIp(),
                device.getDevicePort(), device.getLoginType(), device.getUserName(), device.getPassword());
        return 0;
    }

    public static int nativeRemoveDevice(int handle) {
        if (null == SimEngine.session(handle)) {
            return ERROR;
        }
        SimEngine.removeSession(handle);
        return 0;
    }

    public static void nativeSetDeviceObj(int handle, Device device) {
        synchronized (SimEngine.class) {
            SimEngine.Session session = SimEngine.session(handle);
            if (null != session) {
                session.device = device;
            }
        }
    }

    public static void nativeDeleteDeviceObj(int handle) {
        nativeSetDeviceObj(handle, null);
    }

    public static void nativeSetChannelObj(int handle, int channel, Channel channelObj) {
        synchronized (SimEngine.class) {
            SimEngine.Session session = SimEngine.session(handle);
            if (null != session) {
                session.channels.put(channel, channelObj);
            }
        }
    }

    public static void nativeDeleteChannelObj(int handle, int channel) {
        synchronized (SimEngine.class) {
            SimEngine.Session session = SimEngine.session(handle);
            if (null != session) {
                session.channels.remove(channel);
            }
        }
    }

    public static void nativeReleaseRemoteExtensionInfo(int handle) {
        // The simulated SDK caches no remote settings apart from the camera's own: nothing to free.
    }

    public static void nativeSetDeviceNeedAutoOpen(int handle, boolean autoOpen) {
        SimEngine.Session session = SimEngine.session(handle);
        if (null != session) {
            session.autoOpen = autoOpen;
        }
    }

    // ---- open, close, state

    public static int nativeDeviceForceOpen(int handle, boolean unused) {
        return SimEngine.connect(handle);
    }

    public static int nativeDeviceForceClose(int handle) {
        if (null == SimEngine.session(handle)) {
            return ERROR;
        }
        SimEngine.close(handle);
        return 0;
    }

    public static int nativeGetDeviceState(int handle, JniRetData ret) {
        SimEngine.Session session = SimEngine.session(handle);
        if (null == session) {
            return ERROR;
        }
        ret.setIntValue(session.state);
        return 0;
    }

    public static int nativeGetDeviceLoginType(int handle, JniRetData ret) {
        SimEngine.Session session = SimEngine.session(handle);
        if (null == session) {
            return ERROR;
        }
        ret.setIntValue(session.loginType);
        return 0;
    }

    public static int nativeGetDeviceUID(int handle, JniRetData ret) {
        SimEngine.Session session = SimEngine.session(handle);
        if (null == session) {
            return ERROR;
        }
        ret.setStringValue(null != session.camera ? session.camera.uid : session.uid);
        return 0;
    }

    public static int nativeGetDeviceIP(int handle, JniRetData ret) {
        SimEngine.Session session = SimEngine.session(handle);
        if (null == session) {
            return ERROR;
        }
        ret.setStringValue(null != session.camera ? session.camera.address : session.ip);
        return 0;
    }

    // ---- device abilities (known once logged in)

    private static int ability(int handle, JniRetData ret, String key) {
        SimEngine.Session session = SimEngine.open(handle);
        if (null == session) {
            return ERROR;
        }
        ret.setIntValue(session.camera.ability(key));
        return 0;
    }

    private static int value(int handle, JniRetData ret, int value) {
        if (null == SimEngine.open(handle)) {
            return ERROR;
        }
        ret.setIntValue(value);
        return 0;
    }

    private static SimCamera camera(int handle) {
        SimEngine.Session session = SimEngine.open(handle);
        return null == session ? null : session.camera;
    }

    private static boolean has(int handle, String key) {
        SimCamera camera = camera(handle);
        return null != camera && camera.ability(key) > 0;
    }

    public static int nativeGetDeviceChannelCount(int handle, JniRetData ret) {
        SimCamera camera = camera(handle);
        return value(handle, ret, null == camera ? 0 : camera.channels);
    }

    public static int nativeGetDeviceNorm(int handle, JniRetData ret) {
        SimCamera camera = camera(handle);
        return value(handle, ret, null == camera ? 0 : (Integer) camera.get(BC_CMD_E.E_BC_CMD_GET_SYS, -1)[0]);
    }

    public static int nativeGetHasAdminPermission(int handle, JniRetData ret) {
        SimEngine.Session session = SimEngine.open(handle);
        return value(handle, ret, null != session && "admin".equals(session.user) ? 1 : 0);
    }

    public static int nativeGetDeviceType(int handle, JniRetData ret) {
        SimCamera camera = camera(handle);
        return value(handle, ret, null == camera ? 0 : camera.deviceType());
    }

    public static int nativeGetIsWifiIPC(int handle, JniRetData ret) {
        SimCamera camera = camera(handle);
        return value(handle, ret, null != camera && (4 == camera.deviceType() || 7 == camera.deviceType()) ? 1 : 0);
    }

    public static int nativeGetIsIPC(int handle, JniRetData ret) {
        SimCamera camera = camera(handle);
        return value(handle, ret, null != camera && !camera.isNvr() ? 1 : 0);
    }

    public static int nativeGetIsNVR(int handle, JniRetData ret) {
        SimCamera camera = camera(handle);
        return value(handle, ret, null != camera && camera.isNvr() ? 1 : 0);
    }

    public static int nativeGetSupportRF(int handle, JniRetData ret) {
        return ability(handle, ret, "rf");
    }

    public static int nativeGetRFVersion(int handle, JniRetData ret) {
        return ability(handle, ret, "rfVersion");
    }

    public static int nativeGetDevicePushType(int handle, JniRetData ret) {
        return ability(handle, ret, "pushType");
    }

    public static int nativeGetSupportPush(int handle, JniRetData ret) {
        return ability(handle, ret, "push");
    }

    public static int nativeGetSupportReplay(int handle, JniRetData ret) {
        return ability(handle, ret, "replay");
    }

    public static int nativeGetSupportReplaySubStream(int handle, JniRetData ret) {
        return ability(handle, ret, "replaySubStream");
    }

    public static int nativeGetSupportWiFiCfg(int handle, JniRetData ret) {
        return ability(handle, ret, "wifi");
    }

    public static int nativeGetSupportWiFiTest(int handle, JniRetData ret) {
        return ability(handle, ret, "wifiTest");
    }

    public static int nativeGetSupportFTP(int handle, JniRetData ret) {
        return ability(handle, ret, "ftp");
    }

    public static int nativeGetSupportFTPTest(int handle, JniRetData ret) {
        return ability(handle, ret, "ftpTest");
    }

    public static int nativeGetSupportRTSP(int handle, JniRetData ret) {
        return ability(handle, ret, "rtsp");
    }

    public static int nativeGetSupportRTMP(int handle, JniRetData ret) {
        return ability(handle, ret, "rtmp");
    }

    public static int nativeGetSupportONVIF(int handle, JniRetData ret) {
        return ability(handle, ret, "onvif");
    }

    public static int nativeGetSupportP2P(int handle, JniRetData ret) {
        return ability(handle, ret, "p2p");
    }

    public static int nativeGetSupportSeek(int handle, JniRetData ret) {
        return ability(handle, ret, "seek");
    }

    public static int nativeGetSupportIFramePreview(int handle, JniRetData ret) {
        return ability(handle, ret, "iframePreview");
    }

    public static int nativeGetSupportIFrameReplay(int handle, JniRetData ret) {
        return ability(handle, ret, "iframeReplay");
    }

    public static int nativeGetSupportHDD(int handle, JniRetData ret) {
        return ability(handle, ret, "hdd");
    }

    public static int nativeGetSupportSDCard(int handle, JniRetData ret) {
        return ability(handle, ret, "sdcard");
    }

    public static int nativeGetSupportTalk(int handle, JniRetData ret) {
        return ability(handle, ret, "talk");
    }

    public static int nativeGetSupportTimeFormat(int handle, JniRetData ret) {
        return ability(handle, ret, "timeFormat");
    }

    public static int nativeGetSupportAutoUpdate(int handle, JniRetData ret) {
        return ability(handle, ret, "autoUpdate");
    }

    public static int nativeGetSupportOutput(int handle, JniRetData ret) {
        return ability(handle, ret, "output");
    }

    public static int nativeGetSupportVideoLost(int handle, JniRetData ret) {
        return ability(handle, ret, "videoLost");
    }

    public static int nativeGetSupportPTZSetting(int handle, JniRetData ret) {
        return ability(handle, ret, "ptzSetting");
    }

    public static int nativeGetSupportException(int handle, JniRetData ret) {
        return ability(handle, ret, "exception");
    }

    public static int nativeGetPTZMode(int handle, JniRetData ret) {
        return ability(handle, ret, "ptzMode");
    }

    public static int nativeGetAlarmInPortCount(int handle, JniRetData ret) {
        return ability(handle, ret, "alarmIn");
    }

    public static int nativeGetAlarmOutPortCount(int handle, JniRetData ret) {
        return ability(handle, ret, "alarmOut");
    }

    public static int nativeGetDdnsVersion(int handle, JniRetData ret) {
        return ability(handle, ret, "ddnsVersion");
    }

    public static int nativeGetRfNumbers(int handle) {
        SimCamera camera = camera(handle);
        return null == camera ? ERROR : camera.ability("rfNumbers");
    }

    public static boolean nativeGetSupportEmailTask(int handle) {
        return has(handle, "emailTask");
    }

    public static boolean nativeGetSupportAudioTask(int handle) {
        return has(handle, "audioTask");
    }

    public static boolean nativeGetSupportPushTask(int handle) {
        return has(handle, "pushTask");
    }

    public static boolean nativeGetSupportTimingRecord(int handle) {
        return has(handle, "timingRecord");
    }

    public static boolean nativeGetSupportEmailNickName(int handle) {
        return has(handle, "emailNickName");
    }

    // ---- channel abilities

    private static int channelAbility(int handle, int channel, JniRetData ret, String key) {
        SimCamera camera = camera(handle);
        if (null == camera || channel < 0 || channel >= camera.channels) {
            return ERROR;
        }
        ret.setIntValue(camera.channelAbility(key));
        return 0;
    }

    private static boolean channelHas(int handle, int channel, String key) {
        JniRetData ret = new JniRetData();
        return 0 == channelAbility(handle, channel, ret, key) && ret.boolValue();
    }

    public static int nativeGetIsVideoLoss(int handle, int channel, JniRetData ret) {
        // every simulated channel has its camera connected
        return channelAbility(handle, channel, ret, "videoLoss");
    }

    public static int nativeGetSupportCameraMode(int handle, int channel, JniRetData ret) {
        return channelAbility(handle, channel, ret, "cameraMode");
    }

    public static int nativeGetSupportExtenStream(int handle, int channel, JniRetData ret) {
        return channelAbility(handle, channel, ret, "extenStream");
    }

    public static int nativeGetSupportLEDControl(int handle, int channel, JniRetData ret) {
        return channelAbility(handle, channel, ret, "led");
    }

    public static int nativeGetSupportPtzSpeed(int handle, int channel, JniRetData ret) {
        return channelAbility(handle, channel, ret, "ptzSpeed");
    }

    public static int nativeGetSupportPtzCruise(int handle, int channel, JniRetData ret) {
        return channelAbility(handle, channel, ret, "ptzCruise");
    }

    public static int nativeGetSupportPtzPreset(int handle, int channel, JniRetData ret) {
        return channelAbility(handle, channel, ret, "preset");
    }

    public static int nativeGetSupportPt(int handle, int channel, JniRetData ret) {
        return channelAbility(handle, channel, ret, "ptz");
    }

    public static int nativeGetSupportZoomAndFocus(int handle, int channel, JniRetData ret) {
        return channelAbility(handle, channel, ret, "zoomFocus");
    }

    public static int nativeGetSupportAudio(int handle, int channel, JniRetData ret) {
        return channelAbility(handle, channel, ret, "audio");
    }

    public static boolean nativeGetSupportCropSnap(int handle, int channel) {
        return channelHas(handle, channel, "cropSnap");
    }

    public static boolean nativeGetSupportExtenStreamCfg(int handle, int channel) {
        return channelHas(handle, channel, "extenStreamCfg");
    }

    public static int nativeGetEncodeTable(int handle, int channel) {
        if (!validChannel(handle, channel)) {
            return ERROR;
        }
        int[][] profiles = SimCamera.PROFILES;
        for (int i = 0; i < profiles.length; i++) {
            int[] p = profiles[i];
            SimEngine.reply(handle, channel, BC_CMD_E.E_BC_CMD_CHANNEL_ENCODE_TABLE,
                    p[0] + "*" + p[1], p[2] + "*" + p[3], p[4] + "*" + p[5], i, i, i,
                    25L, 4096L, new long[]{25, 20, 15, 10, 5}, new long[]{6144, 4096, 3072, 2048, 1024}, p[0], p[1],
                    15L, 512L, new long[]{15, 10, 7, 4}, new long[]{1024, 768, 512, 256}, p[2], p[3],
                    15L, 1024L, new long[]{15, 10, 5}, new long[]{1536, 1024, 512}, p[4], p[5], i);
        }
        return 0;
    }

    private static boolean validChannel(int handle, int channel) {
        SimCamera camera = camera(handle);
        return null != camera && channel >= 0 && channel < camera.channels;
    }

    // ---- settings: the camera keeps what is set and answers gets with it

    /** Answers getCmd for the channel (-1: the device) with the camera's current values. */
    private static int get(int handle, int channel, BC_CMD_E getCmd) {
        SimCamera camera = camera(handle);
        if (null == camera || channel >= camera.channels) {
            return ERROR;
        }
        List<Object> args = new ArrayList<>();
        args.add(0);
        for (Object value : camera.get(getCmd, channel)) {
            args.add(value);
        }
        SimEngine.reply(handle, channel, getCmd, args.toArray());
        return 0;
    }

    /** Keeps values as the channel's (-1: the device's) answer to getCmd and confirms setCmd. */
    private static int set(int handle, int channel, BC_CMD_E getCmd, BC_CMD_E setCmd, Object... values) {
        SimCamera camera = camera(handle);
        if (null == camera || channel >= camera.channels) {
            return ERROR;
        }
        camera.put(getCmd, channel, values);
        SimEngine.reply(handle, channel, setCmd, 0);
        return 0;
    }

    /** Confirms cmd with result when the device is logged in. */
    private static int confirm(int handle, int channel, BC_CMD_E cmd, int result) {
        if (null == camera(handle)) {
            return ERROR;
        }
        SimEngine.reply(handle, channel, cmd, result);
        return 0;
    }

    private static byte[] bytes(int[] values) {
        byte[] out = new byte[null == values ? 0 : values.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    public static void nativeSetDeviceIFramePreview(int handle, boolean iframe) {
        confirm(handle, -1, BC_CMD_E.E_BC_CMD_IFRAME_PREVIEW, 0);
    }

    public static void nativeSetDeviceIFrameReplay(int handle, boolean iframe) {
        confirm(handle, -1, BC_CMD_E.E_BC_CMD_IFRAME_REPLAY, 0);
    }

    public static int nativeRemoteGetRecordGenCfg(int handle) {
        return get(handle, -1, BC_CMD_E.E_BC_CMD_GET_ADVRECORD);
    }

    public static int nativeRemoteSetRecordGenCfg(int handle, boolean overWrite, int packageTime, int postRecordTime,
                                                  boolean preRecord) {
        return set(handle, -1, BC_CMD_E.E_BC_CMD_GET_ADVRECORD, BC_CMD_E.E_BC_CMD_SET_ADVRECORD,
                overWrite, packageTime, postRecordTime, preRecord);
    }

    public static int nativeRemoteGetMailCfg(int handle) {
        return get(handle, -1, BC_CMD_E.E_BC_CMD_GET_EMAIL);
    }

    public static int nativeSetDeviceEmailInfos(int handle, boolean ssl, String smtpServer, int smtpPort, String sender,
                                                String password, String receiver1, String receiver2, String receiver3,
                                                int attachment, int interval, boolean isTest, int pictureType,
                                                String senderNickname) {
        if (isTest) {
            boolean valid = null != smtpServer && !smtpServer.isEmpty() && null != sender && sender.contains("@")
                    && null != receiver1 && receiver1.contains("@");
            return confirm(handle, -1, BC_CMD_E.E_BC_CMD_EMAILTEST, valid ? 0 : RSP_NOT_EXIST);
        }
        return set(handle, -1, BC_CMD_E.E_BC_CMD_GET_EMAIL, BC_CMD_E.E_BC_CMD_SET_EMAIL, sender, password,
                receiver1, receiver2, receiver3, smtpServer, ssl, smtpPort, attachment, true, true, pictureType,
                interval, SimCamera.bytes(senderNickname));
    }

    public static int nativeRemoteGetSysGeneralCfg(int handle) {
        return get(handle, -1, BC_CMD_E.E_BC_CMD_GET_SYS);
    }

    public static int nativeGetSysGeneralCfg(int handle) {
        return get(handle, -1, BC_CMD_E.E_BC_CMD_GET_SYS);
    }

    public static int nativeSetSysGeneralCfg(int handle, int videoFormat, int timezone, int dateFormat, int timeFormat,
                                             int year, int month, int day, int hour, int minute, int second,
                                             String deviceName) {
        return set(handle, -1, BC_CMD_E.E_BC_CMD_GET_SYS, BC_CMD_E.E_BC_CMD_SET_SYS, videoFormat, timezone,
                dateFormat, timeFormat, year, month, day, hour, minute, second, SimCamera.bytes(deviceName));
    }

    public static int nativeGetDst(int handle) {
        return get(handle, -1, BC_CMD_E.E_BC_CMD_GET_DST);
    }

    public static int nativeRemoteSetDst(int handle, int on, int offset, int startMonth, int startWeek, int startWDay,
                                         int startHour, int startMin, int startSec, int endMonth, int endWeek,
                                         int endWDay, int endHour, int endMin, int endSec) {
        return set(handle, -1, BC_CMD_E.E_BC_CMD_GET_DST, BC_CMD_E.E_BC_CMD_SET_DST, on, offset, startMonth,
                startWeek, startWDay, startHour, startMin, startSec, endMonth, endWeek, endWDay, endHour, endMin,
                endSec);
    }

    public static int nativeRemoteGetVersionInfo(int handle) {
        SimCamera camera = camera(handle);
        if (null == camera) {
            return ERROR;
        }
        String model = "SIM-" + camera.kind + "-" + camera.channels;
        SimEngine.reply(handle, -1, BC_CMD_E.E_BC_CMD_GET_VERSION, 0, SimCamera.bytes(camera.name),
                SimCamera.bytes(model), SimCamera.bytes(camera.uid), SimCamera.bytes("build 170321"),
                SimCamera.bytes("HW-1.0"), SimCamera.bytes("v1.0.0.1"),
                SimCamera.bytes(0 == camera.mUpgradeStatus ? "v2.0.0.100" : "v2.0.0.200"),
                SimCamera.bytes(model + " simulated"), SimCamera.bytes(camera.isBattery() ? "1.2.0" : ""),
                SimCamera.bytes(camera.isBattery() ? "0.9.1" : ""));
        return 0;
    }

    public static int nativeRemoteGetHDDCfg(int handle) {
        SimCamera camera = camera(handle);
        if (null == camera) {
            return ERROR;
        }
        synchronized (camera) {
            int count = camera.disks.size();
            if (0 == count) {
                SimEngine.reply(handle, -1, BC_CMD_E.E_BC_CMD_GET_HDD_CFG, 0, 0, 0, 0, false, false, 0, 0, 0, 0);
            }
            for (int i = 0; i < count; i++) {
                SimCamera.Disk disk = camera.disks.get(i);
                SimEngine.reply(handle, -1, BC_CMD_E.E_BC_CMD_GET_HDD_CFG, 0, i + 1, disk.capacityGB, 0, true, true,
                        disk.freeGB, 0, count, i);
            }
        }
        return 0;
    }

    public static int nativeInitHdd(int handle, int[] disks, int count) {
        SimCamera camera = camera(handle);
        if (null == camera || null == disks) {
            return ERROR;
        }
        for (int i = 0; i < count && i < disks.length; i++) {
            camera.format(disks[i] - 1);
        }
        return confirm(handle, -1, BC_CMD_E.E_BC_CMD_INIT_HDD, 0);
    }

    public static int nativeRemoteReboot(int handle) {
        return confirm(handle, -1, BC_CMD_E.E_BC_CMD_REBOOT, 0);
    }

    public static int nativeFactoryDefault(int handle) {
        SimCamera camera = camera(handle);
        if (null == camera) {
            return ERROR;
        }
        camera.reset();
        synchronized (SimEngine.class) {
            // the factory login comes back with the factory settings
            camera.user = InfoManager.DEFAULT_DEVICE_USER_NAME;
            camera.password = InfoManager.DEFAULT_DEVICE_PASSWORD;
        }
        return confirm(handle, -1, BC_CMD_E.E_BC_CMD_RESTORE, 0);
    }

    public static int nativeGetNetworkCfg(int handle) {
        SimCamera camera = camera(handle);
        if (null == camera) {
            return ERROR;
        }
        String net = camera.address.substring(0, camera.address.lastIndexOf('.') + 1);
        String mac = String.format("EC:71:DB:%02X:%02X:%02X", camera.uid.hashCode() & 0xff,
                (camera.uid.hashCode() >> 8) & 0xff, camera.port & 0xff);
        SimEngine.reply(handle, -1, BC_CMD_E.E_BC_CMD_GET_LOCAL, 0, 0, 1, camera.address, "255.255.255.0",
                net + "1", mac, "8.8.8.8", "8.8.4.4");
        return 0;
    }

    public static int nativeGetOnlineNewFwInfo(int handle) {
        SimCamera camera = camera(handle);
        if (null == camera) {
            return ERROR;
        }
        int newer = camera.ability("newFirmware") > 0 && 0 == camera.mUpgradeStatus ? 1 : 0;
        SimEngine.reply(handle, -1, BC_CMD_E.E_BC_CMD_GET_ONLINE_NEW_FIRMWARE, 0, newer);
        return 0;
    }

    public static int nativeGetAutoUpdateState(int handle) {
        return get(handle, -1, BC_CMD_E.E_BC_CMD_GET_AUTO_UPDATE);
    }

    public static int nativeSetAutoUpdateState(int handle, boolean enable) {
        return set(handle, -1, BC_CMD_E.E_BC_CMD_GET_AUTO_UPDATE, BC_CMD_E.E_BC_CMD_SET_AUTO_UPDATE, enable ? 1 : 0);
    }

    public static int nativeOnlineUpdate(int handle) {
        SimCamera camera = camera(handle);
        if (null == camera || camera.ability("newFirmware") <= 0) {
            return ERROR;
        }
        camera.mUpgradeStatus = 1;
        return confirm(handle, -1, BC_CMD_E.E_BC_CMD_ONLINE_UPDATE, 0);
    }

    public static int nativeGetOnlineUpdateStatus(int handle) {
        SimCamera camera = camera(handle);
        if (null == camera) {
            return ERROR;
        }
        // each query finds the download a quarter further on; status 2 once it is complete
        int total = 8 * 1024 * 1024;
        int downloaded = 0;
        if (camera.mUpgradeStatus > 0) {
            camera.mUpgradeStatus = Math.min(5, camera.mUpgradeStatus + 1);
            downloaded = total * (camera.mUpgradeStatus - 1) / 4;
        }
        int status = 0 == camera.mUpgradeStatus ? 0 : downloaded < total ? 1 : 2;
        SimEngine.reply(handle, -1, BC_CMD_E.E_BC_CMD_GET_ONLINE_UPDATE_STATUS, 0, status, total, downloaded);
        return 0;
    }

    public static int nativeForceUserPassword(int handle, String user, String password) {
        SimEngine.Session session = SimEngine.open(handle);
        if (null == session) {
            return ERROR;
        }
        synchronized (SimEngine.class) {
            if (!session.camera.user.equals(user) || null == password) {
                return confirm(handle, -1, BC_CMD_E.E_BC_CMD_FORCE_PASSWORD, 4);
            }
            session.camera.password = password;
            session.password = password;
            session.openedKey = session.key();
        }
        return confirm(handle, -1, BC_CMD_E.E_BC_CMD_FORCE_PASSWORD, 0);
    }

    // ---- Wi-Fi

    public static int nativeGetDeviceWifiInfo(int handle) {
        SimCamera camera = camera(handle);
        if (null == camera || null == camera.wifi) {
            return ERROR;
        }
        synchronized (camera) {
            List<String> networks = camera.wifi.networks;
            for (int i = 0; i < networks.size(); i++) {
                SimEngine.reply(handle, -1, BC_CMD_E.E_BC_CMD_GET_WIFI_INFO_UID_LIST_CALLBACK, 0,
                        SimCamera.bytes(networks.get(i)), 90 - 20 * i, i);
            }
            SimEngine.reply(handle, -1, BC_CMD_E.E_BC_CMD_GET_WIFI_INFO, 0, 0, SimCamera.bytes(camera.wifi.ssid), 0,
                    4, 2, SimCamera.bytes(camera.wifi.password), networks.size());
        }
        return 0;
    }

    public static int nativeGetWifiSignal(int handle) {
        SimCamera camera = camera(handle);
        if (null == camera || null == camera.wifi) {
            return ERROR;
        }
        int index = camera.wifi.networks.indexOf(camera.wifi.ssid);
        SimEngine.reply(handle, -1, BC_CMD_E.E_BC_CMD_GET_WIFI_SIGNAL, 0, index < 0 ? 0 : 90 - 20 * index);
        return 0;
    }

    public static int nativeSetDeviceWifiInfo(int handle, String ssid, String password) {
        SimCamera camera = camera(handle);
        if (null == camera || null == camera.wifi || null == ssid) {
            return ERROR;
        }
        synchronized (camera) {
            camera.wifi.ssid = ssid;
            camera.wifi.password = null == password ? "" : password;
        }
        return confirm(handle, -1, BC_CMD_E.E_BC_CMD_SET_WIFI_INFO, 0);
    }

    public static int nativeSetDeviceTest(int handle, String ssid, String password) {
        SimCamera camera = camera(handle);
        if (null == camera || null == camera.wifi) {
            return ERROR;
        }
        boolean reachable = camera.wifi.networks.contains(ssid);
        return confirm(handle, -1, BC_CMD_E.E_BC_CMD_WIFI_TEST, reachable ? 0 : 5);
    }

    // ---- RF alarm and arming

    public static int nativeGetRfAlarmCfg(int handle, int rfId) {
        SimCamera camera = camera(handle);
        if (null == camera) {
            return ERROR;
        }
        List<Object> args = new ArrayList<>();
        args.add(0);
        for (Object value : camera.get(BC_CMD_E.E_BC_CMD_GET_RF_CFG, 100 + rfId)) {
            args.add(value);
        }
        SimEngine.reply(handle, -1, BC_CMD_E.E_BC_CMD_GET_RF_CFG, args.toArray());
        return 0;
    }

    public static int nativeSetRfAlarmCfg(int handle, boolean copyTo, int rfId, boolean enable, int invalid,
                                          boolean audioWarning, boolean sendPush, boolean sendEmail, boolean record,
                                          int[] timeTable, int sensitivity) {
        SimCamera camera = camera(handle);
        if (null == camera) {
            return ERROR;
        }
        camera.put(BC_CMD_E.E_BC_CMD_GET_RF_CFG, 100 + rfId, copyTo, rfId, enable, invalid, audioWarning, sendPush,
                sendEmail, record, timeTable, 1, sensitivity);
        return confirm(handle, -1, BC_CMD_E.E_BC_CMD_SET_RF_CFG, 0);
    }

    public static int nativeSetRfAlarmStatus(int handle, int rfId, boolean enable) {
        SimCamera camera = camera(handle);
        if (null == camera) {
            return ERROR;
        }
        synchronized (camera) {
            Object[] values = camera.get(BC_CMD_E.E_BC_CMD_GET_RF_CFG, 100 + rfId);
            values[2] = enable;
            camera.put(BC_CMD_E.E_BC_CMD_GET_RF_CFG, 100 + rfId, values);
        }
        return confirm(handle, -1, BC_CMD_E.E_BC_CMD_SET_RF_ALARM_STATUS, 0);
    }

    public static int nativeGetArmType(int handle) {
        SimCamera camera = camera(handle);
        if (null == camera) {
            return ERROR;
        }
        int type = camera.mArmType;
        SimEngine.reply(handle, -1, BC_CMD_E.E_BC_CMD_GET_RFSENSOR, 0, 3 == type ? 0 : 1, type);
        return 0;
    }

    private static int arm(int handle, int type) {
        SimCamera camera = camera(handle);
        if (null == camera) {
            return ERROR;
        }
        camera.mArmType = type;
        return confirm(handle, -1, BC_CMD_E.E_BC_CMD_SET_RFSENSOR, 0);
    }

    public static int nativeSetOutArm(int handle) {
        return arm(handle, 0);
    }

    public static int nativeSetHomeArm(int handle) {
        return arm(handle, 1);
    }

    public static int nativeSetSleepArm(int handle) {
        return arm(handle, 2);
    }

    public static int nativeSetDisarm(int handle) {
        return arm(handle, 3);
    }

    // ---- push and alarm report

    public static int nativeRemotePushOpen(int handle, String serialNumber, String token) {
        SimCamera camera = camera(handle);
        if (null == camera || camera.ability("push") <= 0 || null == serialNumber || null == token) {
            return ERROR;
        }
        String key = Integer.toHexString((camera.uid + serialNumber).hashCode());
        SimEngine.reply(handle, -1, BC_CMD_E.E_BC_CMD_PUSH_ADD, 0, handle + 1, SimCamera.bytes(camera.uid),
                SimCamera.bytes(key));
        return 0;
    }

    public static void nativeRemoteStartAlarmReport(int handle) {
        SimEngine.Session session = SimEngine.open(handle);
        if (null != session) {
            session.alarmReport = true;
            confirm(handle, -1, BC_CMD_E.E_BC_CMD_START_ALARM_REPORT, 0);
        }
    }

    /** Push server packets: "BCUP", the payload length (4 bytes, big endian), the XML XOR-masked. */
    public static byte[] nativeEncodeUDPPacket(String xml) {
        byte[] payload = (null == xml ? "" : xml).getBytes(StandardCharsets.UTF_8);
        ByteBuffer packet = ByteBuffer.allocate(8 + payload.length);
        packet.put("BCUP".getBytes(StandardCharsets.US_ASCII)).putInt(payload.length);
        for (int i = 0; i < payload.length; i++) {
            packet.put((byte) (payload[i] ^ mask(i)));
        }
        return packet.array();
    }

    /** The XML of a packet made by nativeEncodeUDPPacket; an empty array for anything else. */
    public static byte[] nativeDecodeUDPPacket(byte[] packet, int length) {
        if (null == packet || length < 8 || length > packet.length
                || !"BCUP".equals(new String(packet, 0, 4, StandardCharsets.US_ASCII))) {
            return new byte[0];
        }
        int size = ByteBuffer.wrap(packet, 4, 4).getInt();
        if (size < 0 || size > length - 8) {
            return new byte[0];
        }
        byte[] xml = new byte[size];
        for (int i = 0; i < size; i++) {
            xml[i] = (byte) (packet[8 + i] ^ mask(i));
        }
        return xml;
    }

    private static int mask(int index) {
        return (index * 31 + 0x5a) & 0xff;
    }

    // ---- live view

    public static int nativeLiveOpen(int handle, int channel, int streamType) {
        SimEngine.Session session = SimEngine.open(handle);
        if (null == session || !validChannel(handle, channel)) {
            return ERROR;
        }
        SimEngine.Stream stream = SimEngine.openStream(session, channel, false, 0 == streamType);
        stream.streamType = streamType;
        SimEngine.start(handle, stream);
        return 0;
    }

    public static int nativeLiveClose(int handle, int channel) {
        return SimEngine.closeStream(handle, channel, false) ? 0 : -104;
    }

    public static int nativeGetIsLiveOpen(int handle, int channel, JniRetData ret) {
        if (null == SimEngine.session(handle)) {
            return ERROR;
        }
        ret.setBoolValue(null != SimEngine.stream(handle, channel, false));
        return 0;
    }

    public static int nativeLiveMute(int handle, int channel, boolean mute) {
        SimEngine.Stream stream = SimEngine.stream(handle, channel, false);
        if (null == stream) {
            return ERROR;
        }
        stream.muted = mute;
        return 0;
    }

    public static void nativeSetChannelPreviewFrameObj(int handle, int channel, YUVFrameData frame) {
        synchronized (SimEngine.class) {
            SimEngine.Stream stream = SimEngine.stream(handle, channel, false);
            if (null != stream) {
                stream.frame = frame;
            }
        }
    }

    public static void nativeDeleteChannelPreviewFrameObj(int handle, int channel) {
        nativeSetChannelPreviewFrameObj(handle, channel, null);
    }

    public static int nativeStartLiveRecord(int handle, int channel) {
        return SimEngine.startRecord(handle, channel, false) ? 0 : ERROR;
    }

    public static int nativeStopLiveRecord(int handle, int channel) {
        return SimEngine.stopRecord(handle, channel, false) ? 0 : ERROR;
    }

    public static void nativeYUV420TORGB32(int width, int height, ByteBuffer y, ByteBuffer uv, ByteBuffer out) {
        SimEngine.yuvToArgb(width, height, y, uv, out);
    }

    public static long nativeGetTotalBitrate() {
        return SimEngine.totalBitrate();
    }

    public static void nativeRemoteSnap(int handle, int channel, String path) {
        SimEngine.Session session = SimEngine.open(handle);
        if (null != session && validChannel(handle, channel) && null != path) {
            boolean saved = SimEngine.snap(session, channel, 640, 360, path);
            confirm(handle, channel, BC_CMD_E.E_BC_CMD_SNAP, saved ? 0 : 17);
        }
    }

    public static int nativeRemoteCropSnap(int handle, int channel, int width, int height, String path) {
        SimEngine.Session session = SimEngine.open(handle);
        if (null == session || !validChannel(handle, channel) || null == path) {
            return ERROR;
        }
        boolean saved = SimEngine.snap(session, channel, width, height, path);
        return confirm(handle, channel, BC_CMD_E.E_BC_CMD_CROP_SNAP, saved ? 0 : 17);
    }

    public static int nativeRemoteGetCropCfg(int handle, int channel) {
        return get(handle, channel, BC_CMD_E.E_BC_CMD_GET_CROP_CFG);
    }

    public static int nativeRemoteSetCropCfg(int handle, int channel, int topLeftX, int topLeftY, int cropWidth,
                                             int cropHeight, int mainWidth, int mainHeight) {
        return set(handle, channel, BC_CMD_E.E_BC_CMD_GET_CROP_CFG, BC_CMD_E.E_BC_CMD_SET_CROP_CFG, topLeftX, topLeftY,
                cropWidth, cropHeight, mainWidth, mainHeight);
    }

    // ---- playback

    private static Calendar calendar(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static int nativeRecordFilesSearch(int handle, int channel, int streamType, int startYear, int startMonth,
                                              int startDay, int startHour, int startMin, int startSec, int endYear,
                                              int endMonth, int endDay, int endHour, int endMin, int endSec,
                                              int sequence) {
        SimCamera camera = camera(handle);
        if (null == camera || !validChannel(handle, channel)) {
            return ERROR;
        }
        List<Object[]> files = camera.recordings(channel,
                calendar(startYear, startMonth, startDay, startHour, startMin, startSec),
                calendar(endYear, endMonth, endDay, endHour, endMin, endSec));
        for (Object[] file : files) {
            SimEngine.reply(handle, channel, BC_CMD_E.E_BC_CMD_SEARCH_RECFILES, 0, file[0], file[1], file[2], file[3],
                    file[4], sequence);
        }
        if (files.isEmpty()) {
            SimEngine.reply(handle, channel, BC_CMD_E.E_BC_CMD_SEARCH_RECFILES, 1005, null, null, null, null, 0,
                    sequence);
        }
        return 0;
    }

    public static int nativeRemoteGetRecFileDaysByChannel(int handle, int channel, int startYear, int startMonth,
                                                          int startDay, int startHour, int startMin, int startSec,
                                                          int endYear, int endMonth, int endDay, int endHour,
                                                          int endMin, int endSec) {
        SimCamera camera = camera(handle);
        if (null == camera || !validChannel(handle, channel)) {
            return ERROR;
        }
        Calendar day = calendar(startYear, startMonth, startDay, 0, 0, 0);
        Calendar end = calendar(endYear, endMonth, endDay, endHour, endMin, endSec);
        List<Integer> days = new ArrayList<>();
        while (!day.after(end)) {
            Calendar dayEnd = (Calendar) day.clone();
            dayEnd.add(Calendar.DAY_OF_YEAR, 1);
            dayEnd.add(Calendar.SECOND, -1);
            days.add(camera.recordings(channel, day, dayEnd).isEmpty() ? 0 : 1);
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        int[] recordDays = new int[days.size()];
        for (int i = 0; i < recordDays.length; i++) {
            recordDays[i] = days.get(i);
        }
        SimEngine.reply(handle, -1, BC_CMD_E.E_BC_CMD_GET_RECFILEDATE, 0, channel, startYear, startMonth, startDay,
                endYear, endMonth, endDay, recordDays);
        return 0;
    }

    public static int nativePlaybackOpen(int handle, int channel, String fileName, String cacheFile, int subStream) {
        SimEngine.Session session = SimEngine.open(handle);
        if (null == session || !validChannel(handle, channel) || null == fileName) {
            return ERROR;
        }
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(0);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.YEAR, 1);
        for (Object[] file : session.camera.recordings(channel, from, to)) {
            if (fileName.equals(file[0])) {
                SimEngine.Stream stream = SimEngine.openStream(session, channel, true, 0 == subStream);
                stream.file = file;
                // the pts counts from the time asked for by the last seek, or from the file's start
                // for a camera that cannot seek
                Calendar seek = session.camera.ability("seek") > 0 ? session.seek : null;
                boolean inFile = null != seek && !seek.before((Calendar) file[5]) && seek.before((Calendar) file[6]);
                stream.position = (Calendar) ((Calendar) (inFile ? seek : file[5])).clone();
                stream.ptsBase = null == seek ? stream.position.getTimeInMillis() : seek.getTimeInMillis();
                return 0;
            }
        }
        return ERROR;
    }

    public static int nativePlaybackStart(int handle, int channel) {
        SimEngine.Stream stream = SimEngine.stream(handle, channel, true);
        if (null == stream) {
            return ERROR;
        }
        SimEngine.start(handle, stream);
        return 0;
    }

    public static int nativePlaybackStop(int handle, int channel) {
        SimEngine.Stream stream = SimEngine.stream(handle, channel, true);
        if (null == stream) {
            return ERROR;
        }
        stream.started = false;
        return 0;
    }

    public static int nativePlaybackClose(int handle, int channel) {
        return SimEngine.closeStream(handle, channel, true) ? 0 : ERROR;
    }

    public static int nativePlaybackSeek(int handle, int year, int month, int day, int hour, int minute, int second) {
        SimEngine.Session session = SimEngine.open(handle);
        if (null == session) {
            return ERROR;
        }
        Calendar seek = calendar(year, month, day, hour, minute, second);
        synchronized (SimEngine.class) {
            session.seek = seek;
            for (SimEngine.Stream stream : session.streams.values()) {
                if (stream.playback && !seek.before((Calendar) stream.file[5]) && seek.before((Calendar) stream.file[6])) {
                    stream.position = (Calendar) seek.clone();
                    stream.ptsBase = seek.getTimeInMillis();
                }
            }
        }
        return 0;
    }

    public static void nativeGetIsPlaybackOpen(int handle, int channel, JniRetData ret) {
        ret.setBoolValue(null != SimEngine.stream(handle, channel, true));
    }

    public static int nativePlaybackMute(int handle, int channel, boolean mute) {
        SimEngine.Stream stream = SimEngine.stream(handle, channel, true);
        if (null == stream) {
            return ERROR;
        }
        stream.muted = mute;
        return 0;
    }

    public static void nativeSetChannelPlaybackFrameObj(int handle, int channel, YUVFrameData frame) {
        synchronized (SimEngine.class) {
            SimEngine.Stream stream = SimEngine.stream(handle, channel, true);
            if (null != stream) {
                stream.frame = frame;
            }
        }
    }

    public static void nativeDeleteChannelPlaybackFrameObj(int handle, int channel) {
        nativeSetChannelPlaybackFrameObj(handle, channel, null);
    }

    public static int nativeStartPlaybackRecord(int handle, int channel) {
        return SimEngine.startRecord(handle, channel, true) ? 0 : ERROR;
    }

    public static int nativeStopPlaybackRecord(int handle, int channel) {
        return SimEngine.stopRecord(handle, channel, true) ? 0 : ERROR;
    }

    // ---- channel settings

    public static int nativeRemoteGetOsdCfg(int handle, int channel) {
        return get(handle, channel, BC_CMD_E.E_BC_CMD_GET_OSD);
    }

    public static int nativeRemoteSetOsdCfg(int handle, int channel, byte[] name, boolean showName, int namePosition,
                                            boolean showDate, int datePosition) {
        return set(handle, channel, BC_CMD_E.E_BC_CMD_GET_OSD, BC_CMD_E.E_BC_CMD_SET_OSD, name, showName,
                namePosition, showDate, datePosition);
    }

    public static int nativeRemoteGetCameraCfg(int handle, int channel) {
        return get(handle, channel, BC_CMD_E.E_BC_CMD_GET_CAMERA_CFG);
    }

    public static int nativeRemoteSetCameraCfg(int handle, int channel, int cameraMode) {
        return set(handle, channel, BC_CMD_E.E_BC_CMD_GET_CAMERA_CFG, BC_CMD_E.E_BC_CMD_SET_CAMERA_CFG, cameraMode);
    }

    public static int nativeRemoteGetEncCfg(int handle, int channel) {
        return get(handle, channel, BC_CMD_E.E_BC_CMD_GET_COMPRESS);
    }

    public static int nativeRemoteSetEncCfg(int handle, int channel, boolean mainAudio, int mainResolution,
                                            long mainFrame, long mainBit, int mainWidth, int mainHeight,
                                            boolean subAudio, int subResolution, long subFrame, long subBit,
                                            int subWidth, int subHeight, boolean extendAudio, int extendResolution,
                                            long extendFrame, long extendBit, int extendWidth, int extendHeight) {
        SimCamera camera = camera(handle);
        if (null == camera) {
            return ERROR;
        }
        boolean changed = mainResolution != (Integer) camera.get(BC_CMD_E.E_BC_CMD_GET_COMPRESS, channel)[0];
        return set(handle, channel, BC_CMD_E.E_BC_CMD_GET_COMPRESS, BC_CMD_E.E_BC_CMD_SET_COMPRESS, mainResolution,
                (int) mainFrame, (int) mainBit, mainAudio, subResolution, (int) subFrame, (int) subBit, subAudio,
                extendResolution, (int) extendFrame, (int) extendBit, extendAudio, changed);
    }

    public static int nativeRemoteGetMotionCfg(int handle, int channel) {
        return get(handle, channel, BC_CMD_E.E_BC_CMD_GET_MOTION);
    }

    public static int nativeRemoteSetMotionCfg(int handle, int channel, boolean enable, int[] startHours,
                                               int[] startMins, int[] endHours, int[] endMins, int[] sensitivities,
                                               int[] timeTable, byte[] recordChannels, boolean sendEmail,
                                               boolean audioWarning, boolean sendPush) {
        return set(handle, channel, BC_CMD_E.E_BC_CMD_GET_MOTION, BC_CMD_E.E_BC_CMD_SET_MOTION, enable,
                bytes(startHours), bytes(startMins), bytes(endHours), bytes(endMins), bytes(sensitivities), timeTable,
                recordChannels, sendEmail, audioWarning, sendPush);
    }

    public static int nativeRemoteGetLedState(int handle, int channel) {
        return get(handle, channel, BC_CMD_E.E_BC_CMD_GET_LED_STATE);
    }

    public static int nativeRemoteSetLedState(int handle, int channel, int state, int version) {
        return set(handle, channel, BC_CMD_E.E_BC_CMD_GET_LED_STATE, BC_CMD_E.E_BC_CMD_SET_LED_STATE, version, state);
    }

    public static int nativeRemoteGetIspCfg(int handle, int channel) {
        return get(handle, channel, BC_CMD_E.E_BC_CMD_GET_CAMERA);
    }

    public static int nativeRemoteGetDefaultIspCfg(int handle, int channel) {
        return get(handle, channel, BC_CMD_E.E_BC_CMD_GET_DEFAULT_CAMERA);
    }

    /** Writes value pairs (index in the GET_CAMERA answer, value) into the channel's ISP settings. */
    private static int setIsp(int handle, int channel, Object... pairs) {
        SimCamera camera = camera(handle);
        if (null == camera) {
            return ERROR;
        }
        synchronized (camera) {
            Object[] isp = camera.get(BC_CMD_E.E_BC_CMD_GET_CAMERA, channel);
            for (int i = 0; i < pairs.length; i += 2) {
                isp[(Integer) pairs[i]] = pairs[i + 1];
            }
            return set(handle, channel, BC_CMD_E.E_BC_CMD_GET_CAMERA, BC_CMD_E.E_BC_CMD_SET_CAMERA, isp);
        }
    }

    public static int nativeRemoteSetIspCfg(int handle, int channel, long bright, long contrast, long saturation,
                                            long hue, long sharpen, int antiFlicker, boolean advanced, boolean mirror,
                                            boolean flip) {
        return setIsp(handle, channel, 0, bright, 1, contrast, 2, saturation, 3, hue, 4, sharpen, 5, advanced,
                6, mirror, 7, flip, 8, antiFlicker);
    }

    public static int nativeRemoteSetAllIspCfg(int handle, int channel, long bright, long contrast, long saturation,
                                               long hue, long sharpen, int antiFlicker, boolean advanced,
                                               boolean mirror, boolean flip, int exposureType, long gainMax,
                                               long gainMin, long shutterMax, long shutterMin, long gainAdjust,
                                               int shutterAdjust, int sceneMode, long redGain, long blueGain,
                                               int dayNightMode, int backLightMode, long backLightTarget,
                                               long dynamicRangeTarget, int nr3d, long defaults) {
        return setIsp(handle, channel, 0, bright, 1, contrast, 2, saturation, 3, hue, 4, sharpen, 5, advanced,
                6, mirror, 7, flip, 8, antiFlicker, 9, exposureType, 12, gainMax, 13, gainMin, 16, shutterMax,
                17, shutterMin, 18, gainAdjust, 19, shutterAdjust, 21, sceneMode, 24, redGain, 27, blueGain,
                28, dayNightMode, 29, backLightMode, 32, backLightTarget, 35, dynamicRangeTarget, 37, nr3d,
                38, defaults);
    }

    private static int setTask(int handle, int channel, BC_CMD_E getCmd, BC_CMD_E setCmd, boolean enable,
                               int[] timeTable) {
        SimCamera camera = camera(handle);
        if (null == camera) {
            return ERROR;
        }
        Object invalid = camera.get(getCmd, channel)[1];
        return set(handle, channel, getCmd, setCmd, enable, invalid, timeTable);
    }

    public static int nativeGetPushTask(int handle, int channel) {
        return get(handle, channel, BC_CMD_E.E_BC_CMD_GET_PUSH_TASK);
    }

    public static int nativeSetPushTask(int handle, int channel, boolean enable, int[] timeTable) {
        return setTask(handle, channel, BC_CMD_E.E_BC_CMD_GET_PUSH_TASK, BC_CMD_E.E_BC_CMD_SET_PUSH_TASK, enable,
                timeTable);
    }

    public static int nativeGetEmailTask(int handle, int channel) {
        return get(handle, channel, BC_CMD_E.E_BC_CMD_GET_EMAIL_TASK);
    }

    public static int nativeSetEmailTask(int handle, int channel, boolean enable, int[] timeTable) {
        return setTask(handle, channel, BC_CMD_E.E_BC_CMD_GET_EMAIL_TASK, BC_CMD_E.E_BC_CMD_SET_EMAIL_TASK, enable,
                timeTable);
    }

    public static int nativeGetAudioTask(int handle, int channel) {
        return get(handle, channel, BC_CMD_E.E_BC_CMD_GET_AUDIO_TASK);
    }

    public static int nativeSetAudioTask(int handle, int channel, boolean enable, int[] timeTable) {
        return setTask(handle, channel, BC_CMD_E.E_BC_CMD_GET_AUDIO_TASK, BC_CMD_E.E_BC_CMD_SET_AUDIO_TASK, enable,
                timeTable);
    }

    public static int nativeGetRecordSchedule(int handle, int channel) {
        return get(handle, channel, BC_CMD_E.E_BC_CMD_GET_RECORDSCHED);
    }

    public static int nativeSetRecordSchedule(int handle, int channel, boolean enable, int[] timeTable) {
        return setTask(handle, channel, BC_CMD_E.E_BC_CMD_GET_RECORDSCHED, BC_CMD_E.E_BC_CMD_SET_RECORDSCHED, enable,
                timeTable);
    }

    // ---- talk

    public static int nativeAudioTalkOpen(int handle, int audioType, int sampleRate, int samplePrecision,
                                          int lengthPerEncoder, int soundTrack) {
        SimEngine.Session session = SimEngine.open(handle);
        if (null == session || session.camera.ability("talk") <= 0) {
            return ERROR;
        }
        session.talkOpen = true;
        return confirm(handle, -1, BC_CMD_E.E_BC_CMD_TALK_OPEN, 0);
    }

    public static int nativeAudioTalkSendStream(int handle, byte[] data, int length) {
        SimEngine.Session session = SimEngine.open(handle);
        if (null == session || !session.talkOpen || null == data || length < 0 || length > data.length) {
            return ERROR;
        }
        // the camera's speaker plays it: the simulator counts what it was sent
        session.camera.mTalkBytes += length;
        return 0;
    }

    public static int nativeAudioTalkClose(int handle) {
        SimEngine.Session session = SimEngine.open(handle);
        if (null == session || !session.talkOpen) {
            return ERROR;
        }
        session.talkOpen = false;
        return confirm(handle, -1, BC_CMD_E.E_BC_CMD_TALK_CLOSE, 0);
    }

    // ---- PTZ: moves turn the simulated camera, which shifts its picture

    private static int ptz(int handle, int channel, int panSpeed) {
        SimCamera camera = camera(handle);
        if (null == camera || !validChannel(handle, channel)
                || 0 == camera.channelAbility("ptz") + camera.channelAbility("zoomFocus")) {
            return ERROR;
        }
        camera.mPanSpeed[channel] = panSpeed;
        return 0;
    }

    public static int nativePTZStop(int handle, int channel) {
        return ptz(handle, channel, 0);
    }

    public static int nativePTZUp(int handle, int channel, int speed) {
        return ptz(handle, channel, 0);
    }

    public static int nativePTZDown(int handle, int channel, int speed) {
        return ptz(handle, channel, 0);
    }

    public static int nativePTZLeft(int handle, int channel, int speed) {
        return ptz(handle, channel, -speed);
    }

    public static int nativePTZRight(int handle, int channel, int speed) {
        return ptz(handle, channel, speed);
    }

    public static int nativePTZUpLeft(int handle, int channel, int speed) {
        return ptz(handle, channel, -speed);
    }

    public static int nativePTZUpRight(int handle, int channel, int speed) {
        return ptz(handle, channel, speed);
    }

    public static int nativePTZDownLeft(int handle, int channel, int speed) {
        return ptz(handle, channel, -speed);
    }

    public static int nativePTZDownRight(int handle, int channel, int speed) {
        return ptz(handle, channel, speed);
    }

    public static int nativePTZFocusFar(int handle, int channel, int speed) {
        return ptz(handle, channel, 0);
    }

    public static int nativePTZFocusNear(int handle, int channel, int speed) {
        return ptz(handle, channel, 0);
    }

    public static int nativePTZIrisOpen(int handle, int channel, int speed) {
        return ptz(handle, channel, 0);
    }

    public static int nativePTZIrisClose(int handle, int channel, int speed) {
        return ptz(handle, channel, 0);
    }

    public static int nativePTZScanAuto(int handle, int channel, int speed) {
        return ptz(handle, channel, Math.max(1, speed));
    }

    public static int nativePTZZoomIn(int handle, int channel, int speed) {
        return ptz(handle, channel, 0);
    }

    public static int nativePTZZoomOut(int handle, int channel, int speed) {
        return ptz(handle, channel, 0);
    }

    public static int nativeRemoteGetPresets(int handle, int channel) {
        SimCamera camera = camera(handle);
        if (null == camera || !validChannel(handle, channel)) {
            return ERROR;
        }
        Map<Integer, String> presets = camera.presets(channel);
        synchronized (camera) {
            for (Map.Entry<Integer, String> preset : presets.entrySet()) {
                String name = preset.getValue();
                SimEngine.reply(handle, channel, BC_CMD_E.E_BC_CMD_GET_PRESET, 0, preset.getKey(),
                        SimCamera.bytes(name.substring(0, name.indexOf('\u0000'))));
            }
            if (presets.isEmpty()) {
                SimEngine.reply(handle, channel, BC_CMD_E.E_BC_CMD_GET_PRESET, 0, -1, SimCamera.bytes(""));
            }
        }
        return 0;
    }

    public static int nativeRemoteSetPreset(int handle, int channel, int preset, String name) {
        SimCamera camera = camera(handle);
        if (null == camera || !validChannel(handle, channel) || null == name) {
            return ERROR;
        }
        synchronized (camera) {
            // the name, then the pan position the preset goes back to
            camera.presets(channel).put(preset, name + "\u0000" + camera.mPan[channel]);
        }
        return confirm(handle, channel, BC_CMD_E.E_BC_CMD_SET_PRESET, 0);
    }

    public static int nativeRemoteRemovePreset(int handle, int channel, int preset) {
        SimCamera camera = camera(handle);
        if (null == camera || !validChannel(handle, channel)) {
            return ERROR;
        }
        synchronized (camera) {
            camera.presets(channel).remove(preset);
        }
        return confirm(handle, channel, BC_CMD_E.E_BC_CMD_SET_PRESET, 0);
    }

    public static int nativeRemotePresetInvoke(int handle, int channel, int preset) {
        SimCamera camera = camera(handle);
        if (null == camera || !validChannel(handle, channel)) {
            return ERROR;
        }
        synchronized (camera) {
            String stored = camera.presets(channel).get(preset);
            if (null == stored) {
                return confirm(handle, channel, BC_CMD_E.E_BC_CMD_GOTO_PRESET, RSP_NOT_EXIST);
            }
            camera.mPan[channel] = Integer.parseInt(stored.substring(stored.indexOf('\u0000') + 1));
        }
        return confirm(handle, channel, BC_CMD_E.E_BC_CMD_GOTO_PRESET, 0);
    }

    // ---- application-wide settings and the QR-code check of new UIDs

    public static void nativeSetNetworkType(int networkType) {
        SimEngine.sNetworkType = networkType;
    }

    public static void nativeSetIsAppInBackground(boolean inBackground) {
        SimEngine.sInBackground = inBackground;
    }

    public static int nativeSetRecordFolder(String folder, int maxSize, int unused) {
        if (null == folder || folder.isEmpty()) {
            return ERROR;
        }
        SimEngine.sRecordFolder = folder;
        return 0;
    }

    public static int nativeSetRecordCallback() {
        SimEngine.sRecordCallback = true;
        return 0;
    }

    /** BC_P2P_TYPE_E value of a UID: SONG (1) for 16 characters that begin with a digit, else 0. */
    public static int nativeGetDeviceUIDType(String uid) {
        return null != uid && 16 == uid.length() && Character.isDigit(uid.charAt(0)) ? 1 : 0;
    }

    /** Asks the P2P server (the data file) about a SONG UID and calls the device back at once. */
    public static int nativeGetSongDeviceInfo(String uid, Device device) {
        SimCamera camera = 1 == nativeGetDeviceUIDType(uid) ? SimEngine.cameraByUid(uid) : null;
        if (null == camera || null == device) {
            return ERROR;
        }
        int songType = "KEEN".equals(camera.songType) ? 1 : "CARD".equals(camera.songType) ? 2 : 0;
        // not a registered command: the SDK calls this one directly
        device.songDeviceInfoCallback(camera.qrCode, camera.isBattery() ? 1 : 0, songType);
        return 0;
    }

    public static int nativeGetP2PDebug(P2PDebugInfo info) {
        if (null == info) {
            return ERROR;
        }
        info.setV6Check("" + SimEngine.cameras().size());
        info.setVersion("sim-1.0");
        return 0;
    }

    public static int nativeGetP2PLogs(P2PDebugInfo info) {
        if (null == info) {
            return ERROR;
        }
        info.getLogs().clear();
        info.getLogs().addAll(SimEngine.logs());
        return 0;
    }

    public static int nativeGetSongP2PGetDetail(P2PDebugInfo info) {
        if (null == info) {
            return ERROR;
        }
        info.setSongP2pDetail("network " + SimEngine.sNetworkType + (SimEngine.sInBackground ? ", background" : ""));
        return 0;
    }
}
