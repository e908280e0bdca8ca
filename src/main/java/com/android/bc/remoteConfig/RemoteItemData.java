package com.android.bc.remoteConfig;

import android.view.View;

/**
 * What every row of the settings list has: left icon (0 for none), label, optional tip under the
 * label and the listener of a click on the row.
 */
public class RemoteItemData {
    private int mIconRes;
    private String mLabel;
    private String mCenterTip;
    private View.OnClickListener mOnClickListener;

    public RemoteItemData(int iconRes, String label, String centerTip, View.OnClickListener onClickListener) {
        mIconRes = iconRes;
        mLabel = label;
        mCenterTip = centerTip;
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

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }
}
