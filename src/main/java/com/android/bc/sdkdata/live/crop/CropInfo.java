package com.android.bc.sdkdata.live.crop;

/**
 * The cropped area of a channel (electronic zoom, E_BC_CMD_GET_CROP_CFG): its top left corner and
 * size, in pixels of the main stream, and the main stream's size.
 */
public class CropInfo {
    private int mTopLeftX;
    private int mTopLeftY;
    private int mCropWidth;
    private int mCropHeight;
    private int mMainStreamWidth;
    private int mMainStreamHeight;

    public int getTopLeftX() {
        return mTopLeftX;
    }

    public void setTopLeftX(int topLeftX) {
        mTopLeftX = topLeftX;
    }

    public int getTopLeftY() {
        return mTopLeftY;
    }

    public void setTopLeftY(int topLeftY) {
        mTopLeftY = topLeftY;
    }

    public int getCropWidth() {
        return mCropWidth;
    }

    public void setCropWidth(int cropWidth) {
        mCropWidth = cropWidth;
    }

    public int getCropHeight() {
        return mCropHeight;
    }

    public void setCropHeight(int cropHeight) {
        mCropHeight = cropHeight;
    }

    public int getMainStreamWidth() {
        return mMainStreamWidth;
    }

    public void setMainStreamWidth(int mainStreamWidth) {
        mMainStreamWidth = mainStreamWidth;
    }

    public int getMainStreamHeight() {
        return mMainStreamHeight;
    }

    public void setMainStreamHeight(int mainStreamHeight) {
        mMainStreamHeight = mainStreamHeight;
    }
}
