/*
 * Holds a device's mail settings as plain fields with one getter and setter each, and clone copies
 * them all. Every field is a primitive or an immutable String, so a copy can be edited without
 * reaching the original. The strings start empty, so none reads as null until a setter is given
 * null.
 */
package com.android.bc.sdkdata.remoteConfig.email;

/**
 * E-mail settings of a device (E_BC_CMD_GET_EMAIL): the sender account, up to three receivers,
 * the SMTP server, what is attached and how often mail is sent.
 */
public class EmailInfo implements Cloneable {
    private String mSenderAddress = "";
    private String mPassword = "";
    private String mSenderNickname = "";
    /**
     * The three receivers are separate fields with separate accessors. Nothing here checks the
     * form of an address, or that any receiver is set.
     */
    private String mRecAdd1 = "";
    private String mRecAdd2 = "";
    private String mRecAdd3 = "";
    private String mSMTPServer = "";
    /**
     * The port is kept as a String, not a number. A caller that needs the port number must parse
     * it and handle an empty or non-numeric value.
     */
    private String mSMTPPort = "";
    private boolean mIsEnableSSl;
    /**
     * The attachment type, picture attachment type and interval are raw device integers with no
     * range check here.
     */
    private int mAttachType;
    private int mPictureAttachType;
    private int mInterval;
    /**
     * These two support flags are stored like the settings, and this class does not consult them
     * when the attachment fields are set.
     */
    private boolean mIsSupportTextType;
    private boolean mIsSupportVideoAttachment;

    public Object clone() {
        EmailInfo o = null;
        try {
            // Cannot throw, as the class implements Cloneable.
            o = (EmailInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getSenderAddress() {
        return mSenderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        mSenderAddress = senderAddress;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getSenderNickname() {
        return mSenderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        mSenderNickname = senderNickname;
    }

    public String getRecAdd1() {
        return mRecAdd1;
    }

    public void setRecAdd1(String recAdd1) {
        mRecAdd1 = recAdd1;
    }

    public String getRecAdd2() {
        return mRecAdd2;
    }

    public void setRecAdd2(String recAdd2) {
        mRecAdd2 = recAdd2;
    }

    public String getRecAdd3() {
        return mRecAdd3;
    }

    public void setRecAdd3(String recAdd3) {
        mRecAdd3 = recAdd3;
    }

    public String getSMTPServer() {
        return mSMTPServer;
    }

    public void setSMTPServer(String sMTPServer) {
        mSMTPServer = sMTPServer;
    }

    public String getSMTPPort() {
        return mSMTPPort;
    }

    public void setSMTPPort(String sMTPPort) {
        mSMTPPort = sMTPPort;
    }

    public boolean getIsEnableSSl() {
        return mIsEnableSSl;
    }

    public void setIsEnableSSl(boolean isEnableSSl) {
        mIsEnableSSl = isEnableSSl;
    }

    public int getAttachType() {
        return mAttachType;
    }

    public void setAttachType(int attachType) {
        mAttachType = attachType;
    }

    public int getPictureAttachType() {
        return mPictureAttachType;
    }

    public void setPictureAttachType(int pictureAttachType) {
        mPictureAttachType = pictureAttachType;
    }

    public int getInterval() {
        return mInterval;
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public boolean getIsSupportTextType() {
        return mIsSupportTextType;
    }

    public void setIsSupportTextType(boolean isSupportTextType) {
        mIsSupportTextType = isSupportTextType;
    }

    public boolean getIsSupportVideoAttachment() {
        return mIsSupportVideoAttachment;
    }

    public void setIsSupportVideoAttachment(boolean isSupportVideoAttachment) {
        mIsSupportVideoAttachment = isSupportVideoAttachment;
    }
}
