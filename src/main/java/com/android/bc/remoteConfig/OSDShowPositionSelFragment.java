/*
 * Lets the user choose where the edit channel's name or date appears on the picture, from six
 * positions. Entering sets the mode from the arguments and draws the rows from the OSD data
 * already held by the edit channel; nothing is fetched from the device. A tap writes the position
 * into that same OSD data object, redraws and goes back.
 */
package com.android.bc.remoteConfig;

import android.view.View;

import com.android.bc.R;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.sdkdata.remoteConfig.OSD.OSDData;

/**
 * Picks where the channel name (KEY_POSITION_MODE 0) or the date (1) shows on the picture. The
 * choice goes into the edit channel's OSD data; DisplayFragment sends it when it is shown again.
 */
public class OSDShowPositionSelFragment extends RemoteListPageFragment {

    private static final int POSITION_COUNT = 6;

    private int mMode;

    @Override
    protected int getTitleTextRes() {
        return isDateMode() ? R.string.display_page_date_position_item_label
                : R.string.display_page_camera_name_position_item_label;
    }

    /**
     * Missing arguments, or any KEY_POSITION_MODE other than 1, mean name mode.
     */
    private boolean isDateMode() {
        return null != getArguments() && 1 == getArguments().getInt("KEY_POSITION_MODE");
    }

    @Override
    protected void callGetDataOnEnterPage() {
        // mMode is set only here, so refreshDataAndItems depends on this running first; before
        // that, the field's default of 0 means name mode.
        mMode = isDateMode() ? 1 : 0;
        setLoadMode(null == getGlobalEditChannel().getChannelRemoteManager().getOSDData() ? -1 : 1);
        refreshDataAndItems();
    }

    @Override
    protected void refreshDataAndItems() {
        mItemList.removeAllViews();
        final OSDData osdData = getGlobalEditChannel().getChannelRemoteManager().getOSDData();
        if (null == osdData) {
            return;
        }

        // A stored position outside 0 to 5 leaves every row unchecked.
        int selPosition = 0 == mMode ? osdData.getNamePos() : osdData.getDatePosition();
        for (int i = 0; i < POSITION_COUNT; i++) {
            final int position = i;
            RemoteItemLayout itemLayout = addItem(i, POSITION_COUNT);
            itemLayout.setSelModeWithParams(ChannelRemoteManager.getPositionString(i), i == selPosition);
            // The listener keeps the osdData read in this pass, so the edit is made on the
            // manager's object itself.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (0 == mMode) {
                        osdData.setNamePosition(position);
                    } else {
                        osdData.setDatePosition(position);
                    }
                    refreshDataAndItems();
                    backToLastFragment();
                }
            });
        }
    }
}
