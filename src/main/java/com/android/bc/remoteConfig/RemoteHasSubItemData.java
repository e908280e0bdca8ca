package com.android.bc.remoteConfig;

import android.view.View;

/**
 * Row that opens a sub page: left icon (0 for none), label, optional tip under the label and a
 * text on the right before the arrow. A null listener makes the row inert.
 */
public class RemoteHasSubItemData extends RemoteItemData {
    private String mRightText;

    public RemoteHasSubItemData(int iconRes, String label, String centerTip, String rightText,
                                View.OnClickListener onClickListener) {
        super(iconRes, label, centerTip, onClickListener);
        mRightText = rightText;
    }

    public String getRightText() {
        return mRightText;
    }

    public void setRightText(String rightText) {
        mRightText = rightText;
    }
}
