package com.android.bc.remoteConfig;

import android.view.View;

/**
 * Row with a switch on the right. The listener runs on a click of the row and decides the new
 * state itself.
 */
public class RemoteToggleItemData {
    private int mIconRes;
    private String mLabel;
    private String mCenterTip;
    private boolean mIsSel;
    private View.OnClickListener mOnClickListener;

    public RemoteToggleItemData(int iconRes, String label, String centerTip, boolean isSel,
                                View.OnClickListener onClickListener) {
        mIconRes = iconRes;
        mLabel = label;
        mCenterTip = centerTip;
        mIsSel = isSel;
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

    public boolean isSel() {
        return mIsSel;
    }

    public void setIsSel(boolean isSel) {
        mIsSel = isSel;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }
}
