package com.android.bc.remoteConfig;

import android.view.View;

/**
 * Row that opens a sub page and shows an image before the arrow, such as the battery state.
 */
public class RemoteCustomRightHasSubItemData extends RemoteCustomRightItemData {

    public RemoteCustomRightHasSubItemData(int iconRes, String label, String centerTip, int rightImageRes,
                                           View.OnClickListener onClickListener) {
        super(iconRes, label, centerTip, rightImageRes, onClickListener);
    }
}
