/*
 * Holds one saved device's connection details, login and push settings, and capability flags as
 * plain fields, behind paired getters and setters that store and return values unchanged, with no
 * checks or side effects. Every field is a reference type, so any can be null, and a boxed flag
 * read straight into a boolean test throws a NullPointerException when it is. A record is either
 * made empty and filled through setters, or built in one call from the 43-argument constructor.
 * clone copies it field by field. One field, isReserved, has no getter or setter and can be set
 * only through that constructor.
 */
package com.bc.greendao;

/**
 * One saved device: a row of the device table that GlobalAppManager keeps. Boxed fields may be
 * null when a column is empty; Device.setDBDeviceInfo fills them with defaults.
 */
public class DBDeviceInfo implements Cloneable {
    /**
     * Null until the full constructor or setId supplies it; nothing in this class generates a
     * value.
     */
    private Long id;
    private String deviceName;
    /**
     * Address and port are both kept as text; this class neither parses nor range-checks them, so
     * an empty string or null passes through unchanged.
     */
    private String deviceIp;
    private String devicePort;
    /**
     * A separate field from pushUID; the two can hold the same text, as the tests set them, but
     * setting one never changes the other.
     */
    private String deviceUid;
    private String deviceEmail;
    private String deviceUserName;
    private String devicePassword;
    /**
     * A stored number only: it is not tied to any list of channels, so changing it adds or removes
     * none.
     */
    private Integer channelCount;
    /**
     * loginType, pushType and armType are int codes; no range or set of allowed values is enforced
     * here, and each may also be null.
     */
    private Integer loginType;
    /**
     * Null, true and false are three distinct states; null does not mean off.
     */
    private Boolean isPushOn;
    private Integer pushType;
    private Integer armType;
    private String pushUID;
    private Integer pushHandle;
    private String pushUIDKey;
    private String deviceUidType;
    private Integer tokenRefreshRsp;
    /**
     * From here on, each is/Support flag is an independent nullable Boolean, so setting
     * isSupportPush, for example, leaves isPushOn as it was.
     */
    private Boolean isSupportRF;
    private Boolean isSupportPush;
    private Boolean isSupportWifi;
    private Integer rfVersion;
    private Boolean isSupportAutoUpdate;
    private Boolean isSupportAudioTask;
    private Boolean isSupportEmailTask;
    private Boolean isSupportPushTask;
    private Boolean isSupportWifiTest;
    private Boolean isSupportTimeFormat;
    private Boolean isSupportSDCard;
    /**
     * isIpc and isWifiIpc are set independently; nothing here keeps isWifiIpc false when isIpc is
     * false.
     */
    private Boolean isIpc;
    private Boolean isWifiIpc;
    private Boolean isHasAdminPermission;
    private Boolean isSupportPlayback;
    private String deviceType;
    private Boolean isRfAlarmOpen;
    // A column that Device fills in its first record and that no screen reads.
    private Boolean isReserved;
    /**
     * A Long, so it may be null; its unit is whatever callers store, and no check is made on it.
     */
    private Long batteryPageLastReadTime;
    private Boolean isSupportTalk;
    private Boolean isHasAbilityData;
    private Integer deviceBatteryLifeForLive;
    private Boolean isShowSetupWizard;
    private Boolean isSupportQRCode;
    private Boolean isBatteryDevice;

    /**
     * Leaves all 43 fields null, isReserved included, and no setter can later change that field.
     */
    public DBDeviceInfo() {
    }

    /**
     * Arguments in column order, as Device builds its first record.
     */
    public DBDeviceInfo(Long id,
            String deviceName,
            String deviceIp,
            String devicePort,
            String deviceUid,
            String deviceEmail,
            String deviceUserName,
            String devicePassword,
            Integer channelCount,
            Integer loginType,
            Boolean isPushOn,
            Integer pushType,
            Integer armType,
            String pushUID,
            Integer pushHandle,
            String pushUIDKey,
            String deviceUidType,
            Integer tokenRefreshRsp,
            Boolean isSupportRF,
            Boolean isSupportPush,
            Boolean isSupportWifi,
            Integer rfVersion,
            Boolean isSupportAutoUpdate,
            Boolean isSupportAudioTask,
            Boolean isSupportEmailTask,
            Boolean isSupportPushTask,
            Boolean isSupportWifiTest,
            Boolean isSupportTimeFormat,
            Boolean isSupportSDCard,
            Boolean isIpc,
            Boolean isWifiIpc,
            Boolean isHasAdminPermission,
            Boolean isSupportPlayback,
            String deviceType,
            Boolean isRfAlarmOpen,
            Boolean isReserved,
            Long batteryPageLastReadTime,
            Boolean isSupportTalk,
            Boolean isHasAbilityData,
            Integer deviceBatteryLifeForLive,
            Boolean isShowSetupWizard,
            Boolean isSupportQRCode,
            Boolean isBatteryDevice) {
        // Copies each argument to the field of the same name with no checks. Seven String
        // parameters come in a row, and a later run of eleven Booleans, so swapping two of them
        // still compiles and stores values in the wrong fields.
        this.id = id;
        this.deviceName = deviceName;
        this.deviceIp = deviceIp;
        this.devicePort = devicePort;
        this.deviceUid = deviceUid;
        this.deviceEmail = deviceEmail;
        this.deviceUserName = deviceUserName;
        this.devicePassword = devicePassword;
        this.channelCount = channelCount;
        this.loginType = loginType;
        this.isPushOn = isPushOn;
        this.pushType = pushType;
        this.armType = armType;
        this.pushUID = pushUID;
        this.pushHandle = pushHandle;
        this.pushUIDKey = pushUIDKey;
        this.deviceUidType = deviceUidType;
        this.tokenRefreshRsp = tokenRefreshRsp;
        this.isSupportRF = isSupportRF;
        this.isSupportPush = isSupportPush;
        this.isSupportWifi = isSupportWifi;
        this.rfVersion = rfVersion;
        this.isSupportAutoUpdate = isSupportAutoUpdate;
        this.isSupportAudioTask = isSupportAudioTask;
        this.isSupportEmailTask = isSupportEmailTask;
        this.isSupportPushTask = isSupportPushTask;
        this.isSupportWifiTest = isSupportWifiTest;
        this.isSupportTimeFormat = isSupportTimeFormat;
        this.isSupportSDCard = isSupportSDCard;
        this.isIpc = isIpc;
        this.isWifiIpc = isWifiIpc;
        this.isHasAdminPermission = isHasAdminPermission;
        this.isSupportPlayback = isSupportPlayback;
        this.deviceType = deviceType;
        this.isRfAlarmOpen = isRfAlarmOpen;
        // The only write to isReserved in this class, since it has no setter.
        this.isReserved = isReserved;
        this.batteryPageLastReadTime = batteryPageLastReadTime;
        this.isSupportTalk = isSupportTalk;
        this.isHasAbilityData = isHasAbilityData;
        this.deviceBatteryLifeForLive = deviceBatteryLifeForLive;
        this.isShowSetupWizard = isShowSetupWizard;
        this.isSupportQRCode = isSupportQRCode;
        this.isBatteryDevice = isBatteryDevice;
    }

    /**
     * super.clone copies every field, isReserved included, so a clone keeps a value that could not
     * be set any other way. All fields are Strings or wrappers, which cannot change, so setters on
     * the copy leave the original as it was. The Object result must be cast, and callers must
     * still catch the declared exception even though implementing Cloneable means it does not
     * occur here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public String getDevicePort() {
        return devicePort;
    }

    public void setDevicePort(String devicePort) {
        this.devicePort = devicePort;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public String getDeviceEmail() {
        return deviceEmail;
    }

    public void setDeviceEmail(String deviceEmail) {
        this.deviceEmail = deviceEmail;
    }

    public String getDeviceUserName() {
        return deviceUserName;
    }

    public void setDeviceUserName(String deviceUserName) {
        this.deviceUserName = deviceUserName;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public Integer getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(Integer channelCount) {
        this.channelCount = channelCount;
    }

    public Integer getLoginType() {
        return loginType;
    }

    public void setLoginType(Integer loginType) {
        this.loginType = loginType;
    }

    /**
     * Returned exactly as stored; a caller that needs a plain boolean must handle null itself, for
     * example with Boolean.TRUE.equals(getIsPushOn()).
     */
    public Boolean getIsPushOn() {
        return isPushOn;
    }

    public void setIsPushOn(Boolean isPushOn) {
        this.isPushOn = isPushOn;
    }

    public Integer getPushType() {
        return pushType;
    }

    public void setPushType(Integer pushType) {
        this.pushType = pushType;
    }

    public Integer getArmType() {
        return armType;
    }

    public void setArmType(Integer armType) {
        this.armType = armType;
    }

    public String getPushUID() {
        return pushUID;
    }

    /**
     * Changes only this field; pushHandle and pushUIDKey keep their current values and are not
     * cleared.
     */
    public void setPushUID(String pushUID) {
        this.pushUID = pushUID;
    }

    public Integer getPushHandle() {
        return pushHandle;
    }

    public void setPushHandle(Integer pushHandle) {
        this.pushHandle = pushHandle;
    }

    public String getPushUIDKey() {
        return pushUIDKey;
    }

    public void setPushUIDKey(String pushUIDKey) {
        this.pushUIDKey = pushUIDKey;
    }

    public String getDeviceUidType() {
        return deviceUidType;
    }

    public void setDeviceUidType(String deviceUidType) {
        this.deviceUidType = deviceUidType;
    }

    public Integer getTokenRefreshRsp() {
        return tokenRefreshRsp;
    }

    public void setTokenRefreshRsp(Integer tokenRefreshRsp) {
        this.tokenRefreshRsp = tokenRefreshRsp;
    }

    public Boolean getIsSupportRF() {
        return isSupportRF;
    }

    public void setIsSupportRF(Boolean isSupportRF) {
        this.isSupportRF = isSupportRF;
    }

    public Boolean getIsSupportPush() {
        return isSupportPush;
    }

    public void setIsSupportPush(Boolean isSupportPush) {
        this.isSupportPush = isSupportPush;
    }

    public Boolean getIsSupportWifi() {
        return isSupportWifi;
    }

    public void setIsSupportWifi(Boolean isSupportWifi) {
        this.isSupportWifi = isSupportWifi;
    }

    public Integer getRfVersion() {
        return rfVersion;
    }

    public void setRfVersion(Integer rfVersion) {
        this.rfVersion = rfVersion;
    }

    public Boolean getIsSupportAutoUpdate() {
        return isSupportAutoUpdate;
    }

    public void setIsSupportAutoUpdate(Boolean isSupportAutoUpdate) {
        this.isSupportAutoUpdate = isSupportAutoUpdate;
    }

    public Boolean getIsSupportAudioTask() {
        return isSupportAudioTask;
    }

    public void setIsSupportAudioTask(Boolean isSupportAudioTask) {
        this.isSupportAudioTask = isSupportAudioTask;
    }

    public Boolean getIsSupportEmailTask() {
        return isSupportEmailTask;
    }

    public void setIsSupportEmailTask(Boolean isSupportEmailTask) {
        this.isSupportEmailTask = isSupportEmailTask;
    }

    public Boolean getIsSupportPushTask() {
        return isSupportPushTask;
    }

    public void setIsSupportPushTask(Boolean isSupportPushTask) {
        this.isSupportPushTask = isSupportPushTask;
    }

    public Boolean getIsSupportWifiTest() {
        return isSupportWifiTest;
    }

    public void setIsSupportWifiTest(Boolean isSupportWifiTest) {
        this.isSupportWifiTest = isSupportWifiTest;
    }

    public Boolean getIsSupportTimeFormat() {
        return isSupportTimeFormat;
    }

    public void setIsSupportTimeFormat(Boolean isSupportTimeFormat) {
        this.isSupportTimeFormat = isSupportTimeFormat;
    }

    public Boolean getIsSupportSDCard() {
        return isSupportSDCard;
    }

    public void setIsSupportSDCard(Boolean isSupportSDCard) {
        this.isSupportSDCard = isSupportSDCard;
    }

    public Boolean getIsIpc() {
        return isIpc;
    }

    public void setIsIpc(Boolean isIpc) {
        this.isIpc = isIpc;
    }

    public Boolean getIsWifiIpc() {
        return isWifiIpc;
    }

    public void setIsWifiIpc(Boolean isWifiIpc) {
        this.isWifiIpc = isWifiIpc;
    }

    public Boolean getIsHasAdminPermission() {
        return isHasAdminPermission;
    }

    public void setIsHasAdminPermission(Boolean isHasAdminPermission) {
        this.isHasAdminPermission = isHasAdminPermission;
    }

    public Boolean getIsSupportPlayback() {
        return isSupportPlayback;
    }

    public void setIsSupportPlayback(Boolean isSupportPlayback) {
        this.isSupportPlayback = isSupportPlayback;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Any text or null is accepted; no list of known types is checked here.
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public Boolean getIsRfAlarmOpen() {
        return isRfAlarmOpen;
    }

    public void setIsRfAlarmOpen(Boolean isRfAlarmOpen) {
        this.isRfAlarmOpen = isRfAlarmOpen;
    }

    public Long getBatteryPageLastReadTime() {
        return batteryPageLastReadTime;
    }

    public void setBatteryPageLastReadTime(Long batteryPageLastReadTime) {
        this.batteryPageLastReadTime = batteryPageLastReadTime;
    }

    public Boolean getIsSupportTalk() {
        return isSupportTalk;
    }

    public void setIsSupportTalk(Boolean isSupportTalk) {
        this.isSupportTalk = isSupportTalk;
    }

    public Boolean getIsHasAbilityData() {
        return isHasAbilityData;
    }

    public void setIsHasAbilityData(Boolean isHasAbilityData) {
        this.isHasAbilityData = isHasAbilityData;
    }

    public Integer getDeviceBatteryLifeForLive() {
        return deviceBatteryLifeForLive;
    }

    public void setDeviceBatteryLifeForLive(Integer deviceBatteryLifeForLive) {
        this.deviceBatteryLifeForLive = deviceBatteryLifeForLive;
    }

    public Boolean getIsShowSetupWizard() {
        return isShowSetupWizard;
    }

    public void setIsShowSetupWizard(Boolean isShowSetupWizard) {
        this.isShowSetupWizard = isShowSetupWizard;
    }

    public Boolean getIsSupportQRCode() {
        return isSupportQRCode;
    }

    public void setIsSupportQRCode(Boolean isSupportQRCode) {
        this.isSupportQRCode = isSupportQRCode;
    }

    /**
     * May be null, like every other flag; null means no stored value and is distinct from false.
     */
    public Boolean getIsBatteryDevice() {
        return isBatteryDevice;
    }

    public void setIsBatteryDevice(Boolean isBatteryDevice) {
        this.isBatteryDevice = isBatteryDevice;
    }
}
