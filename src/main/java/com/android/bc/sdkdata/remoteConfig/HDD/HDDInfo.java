/*
 * Holds one disk's label, capacity, format and mount flags, free space, and two extra fields,
 * mINumber and mIsSel, each read and written through plain getters and setters. Both constructors
 * leave mINumber at 0 and mIsSel at false. The no-argument constructor starts with an empty label,
 * zero sizes and both flags true. clone produces a field-by-field copy.
 */
package com.android.bc.sdkdata.remoteConfig.HDD;

/**
 * The HDD Info Class
 */
public class HDDInfo implements Cloneable {

    /**
     * HDD name
     */
    private String mHDDLabel;

    /**
     * HDD capacity
     */
    private float mHDDCapacity;

    /**
     * HDD format or not
     * true:formatted, false:unformatted
     */
    private Boolean mHDDFormat;

    /**
     * HDD mount or not
     * true:mounted, false:unmounted
     */
    private Boolean mHDDMount;

    /**
     * HDD free space
     */
    private Float mHDDFreeSpace;

    /**
     * Neither constructor takes this as an argument; only setINumber changes it.
     */
    private int mINumber = 0;

    private Boolean mIsSel = false;

    /**
     * The constructor for HDDInfo
     */
    public HDDInfo() {
        super();
        this.mHDDLabel = "";
        this.mHDDCapacity = 0;
        this.mHDDFormat = true;
        this.mHDDMount = true;
        this.mHDDFreeSpace = 0f;
        this.mINumber = 0;
        this.mIsSel = false;
    }

    /**
     * Stores the arguments as given, so the boxed format, mount and free-space values may be null,
     * and a caller that unboxes them would then get a NullPointerException.
     */
    public HDDInfo(String HDDLabel, float HDDCapacity, Boolean HDDFormat, Boolean HDDMount,
                   Float HDDFreeSpace) {
        super();
        this.mHDDLabel = HDDLabel;
        this.mHDDCapacity = HDDCapacity;
        this.mHDDFormat = HDDFormat;
        this.mHDDMount = HDDMount;
        this.mHDDFreeSpace = HDDFreeSpace;
        this.mINumber = 0;
        this.mIsSel = false;
    }

    /**
     * super.clone copies every field. String, Boolean and Float are immutable, so changing the
     * copy through its setters never alters the original. The class implements Cloneable, so the
     * catch branch and its null result are not reached.
     */
    @Override
    public Object clone() {
        HDDInfo o = null;
        try {
            o = (HDDInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;

    }

    public void setHDDLabel(String HDDLabel) {
        this.mHDDLabel = HDDLabel;
    }

    public String getHDDLabel() {
        return mHDDLabel;
    }

    public void setHDDCapacity(float HDDCapacity) {
        this.mHDDCapacity = HDDCapacity;
    }

    public float getHDDCapacity() {
        return mHDDCapacity;
    }

    public void setHDDFormat(Boolean HDDFormat) {
        this.mHDDFormat = HDDFormat;
    }

    public Boolean getHDDFormat() {
        return mHDDFormat;
    }

    public void setHDDMount(Boolean HDDMount) {
        this.mHDDMount = HDDMount;
    }

    public Boolean getHDDMount() {
        return mHDDMount;
    }

    public void setHDDFreeSpace(Float HDDFreeSpace) {
        this.mHDDFreeSpace = HDDFreeSpace;
    }

    public Float getHDDFreeSpace() {
        return mHDDFreeSpace;
    }

    public int getINumber() {
        return mINumber;
    }

    public void setINumber(int INumber) {
        mINumber = INumber;
    }

    public Boolean getIsSel() {
        return mIsSel;
    }

    public void setIsSel(Boolean isSel) {
        mIsSel = isSel;
    }
}
