/*
 * Lists every BC_TVSYSTEM_E value and checks the one in the edit device's general settings. No
 * request is sent on entry; the page reflects only settings already held, copied into the edit
 * device when missing there. A tap writes the choice into that edit copy, not into
 * mSelGlobalDevice, and returns to the previous page.
 */
package com.android.bc.remoteConfig;

import android.view.View;

import com.android.bc.R;
import com.android.bc.sdkdata.remoteConfig.GeneralInfo.BCSYSGeneral;

/**
 * Picks PAL or NTSC on the edit copy of the device's general settings. RemoteMainPageFragment
 * sends a changed standard when it is shown again.
 */
public class VideoStandardFragment extends RemoteListPageFragment {

    @Override
    protected int getTitleTextRes() {
        return R.string.remote_config_page_system_section_video_standard_item_label;
    }

    @Override
    protected void callGetDataOnEnterPage() {
        BCSYSGeneral glGeneral = mSelGlobalDevice.getDeviceRemoteManager().getSysGeneral();
        // The edit copy may have been made before the general settings were read.
        if (glGeneral != null && mEditDevice.getDeviceRemoteManager().getSysGeneral() == null) {
            mEditDevice.getDeviceRemoteManager().setSysGeneral((BCSYSGeneral) glGeneral.clone());
        }
        // -1 when the general settings have not been read, 1 when they have.
        setLoadMode(glGeneral == null ? -1 : 1);
        refreshDataAndItems();
    }

    @Override
    protected void refreshDataAndItems() {
        final BCSYSGeneral editGeneral = mEditDevice.getDeviceRemoteManager().getSysGeneral();
        mItemList.removeAllViews();
        // With no edit settings the list stays empty.
        if (editGeneral == null) {
            return;
        }

        BCSYSGeneral.BC_TVSYSTEM_E[] standards = BCSYSGeneral.BC_TVSYSTEM_E.values();
        // One row per enum constant, so a new constant shows up here with no other change.
        for (int i = 0; i < standards.length; i++) {
            final BCSYSGeneral.BC_TVSYSTEM_E standard = standards[i];
            RemoteItemLayout itemLayout = addItem(i, standards.length);
            itemLayout.setSelModeWithParams(BCSYSGeneral.getVideoStandardString(standard.getValue()), standard == editGeneral.mVideStandard);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editGeneral.mVideStandard = standard;
                    // The refresh moves the check mark to the chosen row before the page is left.
                    refreshDataAndItems();
                    backToLastFragment();
                }
            });
        }
    }
}
