/*
 * Holds one channel's saved settings and capability flags as plain fields, behind paired getters
 * and setters that store and return values unchanged, with no checks or side effects. Every field
 * except deviceID is boxed, so any of them can be null; a caller that unboxes one in a boolean
 * test, such as if (info.getIsSupportAudio()), gets a NullPointerException when it is. An instance
 * is either made empty and filled through setters, or built in one call from the constructor that
 * takes every field in declaration order. clone copies it field by field.
 */
package com.bc.greendao;

/**
 * One saved channel of a device: a row of the channel table that GlobalAppManager keeps, tied to
 * its device by deviceID.
 */
public class DBChannelInfo implements Cloneable {
    /**
     * Boxed, so it stays null after the no-argument constructor until setId or the full
     * constructor gives it a value.
     */
    private Long id;
    /**
     * The only primitive field: it can never be null, and an instance made with the no-argument
     * constructor holds 0 here until setDeviceID is called.
     */
    private long deviceID;
    /**
     * Kept as an Integer rather than a Boolean, so any int or null is accepted; this class checks
     * no range for it or for the selection fields below.
     */
    private Integer channelIndex;
    private Integer isSel;
    private Integer isAlarmSel;
    private Integer streamSel;
    /**
     * Each capability flag from here down is a nullable Boolean, and null is a separate state from
     * false; none of the flags depends on another.
     */
    private Boolean isSupportPtzPreset;
    private Boolean isSupportPt;
    private Boolean isSupportZoomAndFocus;
    private Boolean isSupportLEDCtr;
    private Boolean isSupportCropSnap;
    private Boolean isSupportCameraMode;
    private Boolean isSupportAudio;
    private Boolean isSupportExtenStreamCfg;
    private Boolean isSupportClip;
    private Boolean isSupportExtenStream;

    /**
     * Leaves every boxed field null and deviceID at 0.
     */
    public DBChannelInfo() {
    }

    /**
     * Copies each argument to the field of the same name with no checks. Ten Boolean parameters
     * sit in a row, so swapping two of them still compiles and silently stores a flag in the wrong
     * field.
     */
    public DBChannelInfo(Long id,
            long deviceID,
            Integer channelIndex,
            Integer isSel,
            Integer isAlarmSel,
            Integer streamSel,
            Boolean isSupportPtzPreset,
            Boolean isSupportPt,
            Boolean isSupportZoomAndFocus,
            Boolean isSupportLEDCtr,
            Boolean isSupportCropSnap,
            Boolean isSupportCameraMode,
            Boolean isSupportAudio,
            Boolean isSupportExtenStreamCfg,
            Boolean isSupportClip,
            Boolean isSupportExtenStream) {
        this.id = id;
        this.deviceID = deviceID;
        this.channelIndex = channelIndex;
        this.isSel = isSel;
        this.isAlarmSel = isAlarmSel;
        this.streamSel = streamSel;
        this.isSupportPtzPreset = isSupportPtzPreset;
        this.isSupportPt = isSupportPt;
        this.isSupportZoomAndFocus = isSupportZoomAndFocus;
        this.isSupportLEDCtr = isSupportLEDCtr;
        this.isSupportCropSnap = isSupportCropSnap;
        this.isSupportCameraMode = isSupportCameraMode;
        this.isSupportAudio = isSupportAudio;
        this.isSupportExtenStreamCfg = isSupportExtenStreamCfg;
        this.isSupportClip = isSupportClip;
        this.isSupportExtenStream = isSupportExtenStream;
    }

    /**
     * super.clone copies each field value; every field is a primitive or an immutable wrapper, so
     * setters on the copy never change the original. Because the class implements Cloneable the
     * declared CloneNotSupportedException does not occur here, but callers must still catch it and
     * cast the Object result.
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

    public long getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(long deviceID) {
        this.deviceID = deviceID;
    }

    public Integer getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(Integer channelIndex) {
        this.channelIndex = channelIndex;
    }

    public Integer getIsSel() {
        return isSel;
    }

    public void setIsSel(Integer isSel) {
        this.isSel = isSel;
    }

    public Integer getIsAlarmSel() {
        return isAlarmSel;
    }

    public void setIsAlarmSel(Integer isAlarmSel) {
        this.isAlarmSel = isAlarmSel;
    }

    public Integer getStreamSel() {
        return streamSel;
    }

    public void setStreamSel(Integer streamSel) {
        this.streamSel = streamSel;
    }

    public Boolean getIsSupportPtzPreset() {
        return isSupportPtzPreset;
    }

    public void setIsSupportPtzPreset(Boolean isSupportPtzPreset) {
        this.isSupportPtzPreset = isSupportPtzPreset;
    }

    public Boolean getIsSupportPt() {
        return isSupportPt;
    }

    public void setIsSupportPt(Boolean isSupportPt) {
        this.isSupportPt = isSupportPt;
    }

    public Boolean getIsSupportZoomAndFocus() {
        return isSupportZoomAndFocus;
    }

    public void setIsSupportZoomAndFocus(Boolean isSupportZoomAndFocus) {
        this.isSupportZoomAndFocus = isSupportZoomAndFocus;
    }

    public Boolean getIsSupportLEDCtr() {
        return isSupportLEDCtr;
    }

    public void setIsSupportLEDCtr(Boolean isSupportLEDCtr) {
        this.isSupportLEDCtr = isSupportLEDCtr;
    }

    public Boolean getIsSupportCropSnap() {
        return isSupportCropSnap;
    }

    public void setIsSupportCropSnap(Boolean isSupportCropSnap) {
        this.isSupportCropSnap = isSupportCropSnap;
    }

    public Boolean getIsSupportCameraMode() {
        return isSupportCameraMode;
    }

    public void setIsSupportCameraMode(Boolean isSupportCameraMode) {
        this.isSupportCameraMode = isSupportCameraMode;
    }

    public Boolean getIsSupportAudio() {
        return isSupportAudio;
    }

    public void setIsSupportAudio(Boolean isSupportAudio) {
        this.isSupportAudio = isSupportAudio;
    }

    public Boolean getIsSupportExtenStreamCfg() {
        return isSupportExtenStreamCfg;
    }

    public void setIsSupportExtenStreamCfg(Boolean isSupportExtenStreamCfg) {
        this.isSupportExtenStreamCfg = isSupportExtenStreamCfg;
    }

    public Boolean getIsSupportClip() {
        return isSupportClip;
    }

    public void setIsSupportClip(Boolean isSupportClip) {
        this.isSupportClip = isSupportClip;
    }

    public Boolean getIsSupportExtenStream() {
        return isSupportExtenStream;
    }

    public void setIsSupportExtenStream(Boolean isSupportExtenStream) {
        this.isSupportExtenStream = isSupportExtenStream;
    }
}
