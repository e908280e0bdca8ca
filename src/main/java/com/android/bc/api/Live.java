/*
 * Declares the Java side of a JNI bridge to the device SDK. A static initializer loads five native
 * libraries when the class is first used. Every other member except nativeStartLive is a native
 * method. The class has no fields, so any session state that lasts between calls lives on the
 * native side and is reached only through the int deviceId and channelNo arguments. Methods that
 * take an Object hand that reference to native code, and results come back as status ints,
 * booleans, strings or byte arrays.
 */
package com.android.bc.api;

/**
 * JNI finds each native method by the fully qualified class name plus the method name and
 * parameter types. Renaming this class, its package, a method, or changing any parameter type
 * breaks the binding at call time with UnsatisfiedLinkError, even though Java still compiles.
 */
public class Live {

    static {
        // Runs once, when the class is first initialized, loading the libraries in the order
        // listed. If any library is missing for the device's ABI, loadLibrary throws
        // UnsatisfiedLinkError, class initialization fails, and every later use of Live fails with
        // NoClassDefFoundError.
        System.loadLibrary("p2pc");
        System.loadLibrary("BCP2P_API");
        System.loadLibrary("IOTCAPIs");
        System.loadLibrary("RDTAPIs");
        System.loadLibrary("live");
    }

    public static native void nativeTrace(String text);

    public static native void nativeInitTrace(int level, String outputFolder);

    /**
     * This is the only method with a Java body. It fixes the type argument to 1 and forwards the
     * native result unchanged, so callers that need another stream type must call
     * nativeStartLiveWithType directly.
     */
    public static int nativeStartLive(Object object, int deviceId, int channelNo) {
        return nativeStartLiveWithType(object, deviceId, channelNo, 1);
    }

    public static native void nativeInit();

    /**
     * The Object argument reaches native code untyped, as in the other methods that take one
     * first. The Java compiler therefore checks nothing about it, and the native side alone
     * decides which class and members it expects.
     */
    public static native int nativeOpenDevice(Object object, String uid, String devUser,
                                              String devPassword, String callID,
                                              int deviceId, int option);

    public static native int nativeIsDeviceOpen(int deviceId);

    public static native int nativeStartLiveWithType(Object object, int deviceId, int channelNo, int type);

    public static native int nativeIsChannelOpen(int deviceId, int channelNo);

    public static native int nativeStopLive(int deviceId, int channelNo);

    public static native int nativeCloseDevice(int deviceId);

    public static native void nativeRelease();

    public static native int nativeCloseAllLive();

    public static native int nativeDeviceIsSupIframe(int deviceId);

    public static native int nativeSupportIFrameReplay(int deviceId);

    public static native int nativeSetDeviceIFramePreview(int deviceId, int mode);

    public static native int nativeSetDeviceIFramePlayback(int deviceId, int mode);

    public static native int nativeGetDeviceType(int deviceId);

    public static native int nativeGetUserInfo(int deviceId);

    public static native int nativeGetDeviceAbility(int deviceId);

    public static native boolean nativeGetDeviceSystemInfos(int deviceId);

    public static native boolean nativeGetDeviceUIDInfos(int deviceId);

    public static native boolean nativeGetDeviceHDDInfos(int deviceId);

    public static native boolean nativeGetDeviceRecordInfos(int deviceId);

    public static native boolean nativeSetDeviceRecordInfos(int deviceId, boolean overwrite, int preRecordTime, int postRecordTime, boolean enable);

    public static native boolean nativeGetDeviceEmailInfos(int deviceId);
    /**
     * Native code reads these arguments by position, so reordering parameters with the same types
     * still links but silently swaps values, for example the to and cc address strings.
     */
    public static native boolean nativeSetDeviceEmailInfos(int deviceId, boolean enable, String smtp_server, int smtp_port, String from_mail_addr,
                                                           String username, String password, String to_mail_addr, String cc_mail_addr,
                                                           int request_ssl_encryption, int check_data_interval_time, boolean add_filelists,
                                                           int check_pre_disk_free_space_size);


    public static native boolean nativeGetDeviceWifiInfos(int deviceId);

    public static native boolean nativeSetDevicePassword(int deviceId, String oldPassword, String newPassword);

    public static native boolean nativeSetDeviceReStore(int deviceId);

    public static native boolean nativeSetDeviceReboot(int deviceId);

    /**
     * The network name is passed as raw bytes while the key is a String. The caller therefore
     * chooses the name's encoding, and JNI converts the key.
     */
    public static native boolean nativeSetWifiInfos(int deviceId, int connType, byte[] byWifiName, int Channel, int mode, int keyFormat, String key, boolean psk);

    /**
     * The array and its count travel separately. Nothing on the Java side checks that serialNoCnt
     * stays within hddSerialNo.length; the native side decides how many entries it reads.
     */
    public static native boolean nativeInitHdds(int deviceId, int hddSerialNo[], int serialNoCnt);

    public static native int nativeToDefaultParam(int deviceId, int flag);

    public static native boolean nativeSetChannelsEncode(int deviceId, int channelNo, boolean isOverlayBitrate,
                                                         int targetBitrate, long defaultBitrate, long maxBitrate, boolean isFixBitrate,
                                                         int maxFixedBitrate, long minFixedBitrate, long maxFixedBitrate2);

    public static native boolean nativeGetChannelsEncode(Object object, int deviceId, int channelNo);

    /**
     * The time range is passed as separate calendar fields. The start has no seconds field while
     * the end has endSecond, so the start is resolved to the minute only.
     */
    public static native boolean nativeGetRecordFileDaysByChannel(Object object, int deviceId, int channelNo, int searchType, int startYear
            , int startMonth, int startDay, int startHour, int startMinute, int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond);

    public static native int nativePTZOpen(int deviceId);

    public static native int nativePTZLeft(int deviceId, int channelNo, int speed);

    public static native int nativePTZRight(int deviceId, int channelNo, int speed);

    public static native int nativePTZUp(int deviceId, int channelNo, int speed);

    public static native int nativePTZDown(int deviceId, int channelNo, int speed);

    public static native int nativePTZZoomIn(int deviceId, int channelNo, int speed);

    public static native int nativePTZZoomOut(int deviceId, int channelNo, int speed);

    public static native int nativePTZIrisOpen(int deviceId, int channelNo, int speed);

    public static native int nativePTZIrisClose(int deviceId, int channelNo, int speed);

    public static native int nativePTZStop(int deviceId, int channelNo, int speed);

    public static native int nativePTZUpLeft(int deviceId, int channelNo, int speed);

    public static native int nativePTZDownLeft(int deviceId, int channelNo, int speed);

    public static native int nativePTZUpRight(int deviceId, int channelNo, int speed);

    public static native int nativePTZDownRight(int deviceId, int channelNo, int speed);

    public static native int nativePTZFocusAdd(int deviceId, int channelNo, int speed);

    public static native int nativePTZFocusRed(int deviceId, int channelNo, int speed);

    public static native int nativePTZPresetSet(int deviceId, int channelNo, int index);

    public static native int nativePTZPresetInvoke(int deviceId, int channelNo, int index);

    public static native int nativePTZPresetDel(int deviceId, int channelNo, int index);

    public static native int nativePTZScanStart(int deviceId, int channelNo, int scanType);

    public static native int nativePTZScanStop(int deviceId, int channelNo, int scanType);

    public static native int nativePTZClose(int deviceId);

    public static native boolean nativeStartLiveRecord(String path, int recordType, int deviceId, int channelNo);

    public static native byte[] nativeStopLiveRecord(int deviceId, int channelNo);

    public static native int nativeLiveMute(int deviceId, int channelNo, boolean mute);

    public static native int nativePlayBackSearchOpen(int deviceId);

    public static native void nativePlayBackSearchClose(int deviceId);

    public static native int nativePlayBackOpen(String destId, String password, int deviceId, int channelNo, int recordType);

    public static native int nativeIsPlaybackOpen(int deviceId, int channelNo);

    public static native void nativePlayBackClose(int deviceId, int channelNo);

    public static native int nativePlayBackStart(Object object, int deviceId, int channelNo);

    public static native void nativePlayBackStop(int deviceId, int channelNo);

    public static native int nativePlaybackMute(int deviceId, int channelNo, boolean mute);

    public static native int nativePlayBackPause(int deviceId, int channelNo);

    public static native int nativePlayBackSeek(int deviceId, int channelNo, int year, int month, int day, int hour, int minute, int second);

    public static native boolean nativeStartPlaybackRecord(String filename, int recordType, int deviceId, int channelNo);

    public static native byte[] nativeStopPlaybackRecord(int deviceId, int channelNo);

    /**
     * Unlike nativeGetRecordFileDaysByChannel, both ends of this range carry a seconds field.
     * Sixteen positional ints follow the Object, so a misplaced argument still compiles.
     */
    public static native int nativeRFSSearchStart(Object object, int deviceId, int channelNo, int recordType, int startYear, int startMonth, int startDay, int startHour, int startMinute, int startSecond, int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond);

    public static native void nativeRFSSearchStop(int devHandle);

    public static native boolean nativeIPCSnap(int deviceId, int channelNo, String path);

    public static native int nativeDeviceSearchOpen(Object object);

    public static native int nativeIsSearchOpen(int deviceId);

    public static native int nativeDeviceSearchStart();

    public static native int nativeDeviceSearchStop();

    public static native int nativeDeviceSearchClose();

    public static native boolean nativeDeviceStartAlarmReport(Object object, int deviceId);

    public static native int nativeSetSleepArm(int deviceId);

    public static native int nativeSetHomeArm(int deviceId);

    public static native int nativeSetOutArm(int deviceId);

    public static native int nativeSetDisarm(int deviceId, int delay);

    public static native int nativeTalkOpen(int deviceId);

    public static native int nativeTalkClose(int deviceId);

    /**
     * The buffer and its size are separate arguments, and nothing here checks that size is at most
     * data.length.
     */
    public static native int nativeTalkSend(int deviceId, byte[] data, int size);

    public static native int nativeGetBitrate();

    public static native int nativeOpenConfig(int deviceId);

    public static native int nativeCloseConfig(int deviceId);

    public static native int nativeIsOpenConfig(int deviceId);

    public static native int nativeSetUpdate(int deviceId);

    public static native String nativeGetPushUID(int deviceId);

    public static native String nativeGetPushUIDKey(int deviceId);

    public static native int nativeGetPushHandle(int deviceId);

    public static native int nativeAddPushTokenToServer(int deviceId, String token);

    public static native int nativeRemovePushTokenFromServer(int deviceId, String token);

    public static native byte[] nativeEncodeUDPPacket(String payload_type);

    public static native byte[] nativeDecodeUDPPacket(byte[] data, int data_len);

    public static native boolean nativeGetLedInfo(Object object, int deviceId, int channelNo);

    public static native boolean nativeSetLedInfo(int deviceId, int channelNo, int enable, int on_duration);

    public static native boolean nativeGetCameraMode(Object object, int deviceId, int channelNo);

    public static native boolean nativeSetCameraMode(int deviceId, int channelNo, int cameramode);

    public static native int nativeGetTalkAbility(int deviceId);

    public native static int nativeGetChannelStreamInfos(int deviceId, int channelNo);

    public native static boolean nativeSupportExtenStream(int deviceId, int channelNo);

    public native static boolean nativeSetChannelPreset(int deviceId, int channelNo, int posNo, String path);

    public native static boolean nativeDeleteChannelPreset(int deviceId, int channelNo, int posNo, String path);

    public native static boolean nativeGetPTZPreset(Object object, int deviceId, int channelNo);

    public native static boolean nativeGoToChannelPreset(int deviceId, int channelNo, int posNo, String path);

    public native static int nativeGetArmTypeFromServer(int deviceId);

    /**
     * Each motion area is described by one element at the same index across the sensitivity, x, y,
     * width, height and enable arrays, with flags passed as bytes. Java does not check that the
     * arrays have matching lengths.
     */
    public native static boolean nativeSetChannelMd(int deviceId, int channelNo, boolean isLs,
                                                    int[] sensitivity, int[] x, int[] y,
                                                    int[] width, int[] height,
                                                    int[] enable, byte[] flags,
                                                    boolean mdSnapshot, boolean mdRecord, boolean mdPopup);

    public native static boolean nativeGetChannelMdInfos(Object object, int deviceId, int channelNo);

    /**
     * The channel name goes as raw bytes, so its encoding is up to the caller. Positions are plain
     * ints interpreted by native code.
     */
    public native static int nativeSetChannelOSD(int deviceId, int channelNo, byte[] name, boolean showName, int posName,
                                                 boolean showTiem, int posTime);

    public native static int nativeGetChannelOSDInfos(Object object, int deviceId, int channelNo);
}
