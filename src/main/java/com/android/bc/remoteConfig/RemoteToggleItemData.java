package com.android.bc.remoteConfig;

import android.view.View;

/**
 * Row with a switch on the right. The listener runs on a click of the row and decides the new
 * state itself.
 */
public class RemoteToggleItemData extends RemoteItemData {
    private boolean mIsSel;

    public RemoteToggleItemData(int iconRes, String label, String centerTip, boolean isSel,
                                View.OnClickListener onClickListener) {
        super(iconRes, label, centerTip, onClickListener);
        mIsSel = isSel;
    }

    public boolean isSel() {
        return mIsSel;
    }

    public void setIsSel(boolean isSel) {
        mIsSel = isSel;
    }
}
