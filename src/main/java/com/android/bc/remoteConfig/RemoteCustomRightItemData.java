package com.android.bc.remoteConfig;

import android.view.View;

/**
 * Row with an image on the right (0 for none) and no arrow, such as reboot, restore or a row
 * whose data could not be read.
 */
public class RemoteCustomRightItemData extends RemoteItemData {
    private int mRightImageRes;

    public RemoteCustomRightItemData(int iconRes, String label, String centerTip, int rightImageRes,
                                     View.OnClickListener onClickListener) {
        super(iconRes, label, centerTip, onClickListener);
        mRightImageRes = rightImageRes;
    }

    public int getRightImageRes() {
        return mRightImageRes;
    }
}
