package com.android.bc.remoteConfig;

import android.view.View;

/**
 * Row with an image on the right (0 for none) and no arrow, such as reboot, restore or a row
 * whose data could not be read.
 */
public class RemoteCustomRightItemData {
    private int mIconRes;
    private String mLabel;
    private String mCenterTip;
    private int mRightImageRes;
    private View.OnClickListener mOnClickListener;

    public RemoteCustomRightItemData(int iconRes, String label, String centerTip, int rightImageRes,
                                     View.OnClickListener onClickListener) {
        mIconRes = iconRes;
        mLabel = label;
        mCenterTip = centerTip;
        mRightImageRes = rightImageRes;
        mOnClickListener = onClickListener;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getCenterTip() {
        return mCenterTip;
    }

    public int getRightImageRes() {
        return mRightImageRes;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }
}
