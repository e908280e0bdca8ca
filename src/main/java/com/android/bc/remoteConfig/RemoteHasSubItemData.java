package com.android.bc.remoteConfig;

import android.view.View;

/**
 * Row that opens a sub page: left icon (0 for none), label, optional tip under the label and a
 * text on the right before the arrow. A null listener makes the row inert.
 */
public class RemoteHasSubItemData {
    private int mIconRes;
    private String mLabel;
    private String mCenterTip;
    private String mRightText;
    private View.OnClickListener mOnClickListener;

    public RemoteHasSubItemData(int iconRes, String label, String centerTip, String rightText,
                                View.OnClickListener onClickListener) {
        mIconRes = iconRes;
        mLabel = label;
        mCenterTip = centerTip;
        mRightText = rightText;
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

    public String getRightText() {
        return mRightText;
    }

    public void setRightText(String rightText) {
        mRightText = rightText;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }
}
