/*
 * Lists three pack durations (30, 45 and 60 minutes) for the edit device's record and marks the
 * one that equals the stored value. A tap stores the pick in that record and returns to the
 * previous page.
 */
package com.android.bc.remoteConfig;

import android.view.View;

import com.android.bc.R;
import com.android.bc.devicemanager.DeviceRemoteManager;
import com.android.bc.sdkdata.remoteConfig.record.Record;

/**
 * Picks the length of a recorder's record files (pack duration) in the edit device's record
 * settings; the record page sends it with its other settings.
 */
public class RecordDurationFragment extends RemoteListPageFragment {

    private static final int[] DURATION_MINUTES = {30, 45, 60};

    @Override
    protected int getTitleTextRes() {
        return R.string.recording_page_pack_duration;
    }

    @Override
    protected void callGetDataOnEnterPage() {
        // The load mode depends only on whether the edit device already holds record settings. No
        // request is sent from this page.
        setLoadMode(null == getGlobalEditDevice().getDeviceRemoteManager().getRecord() ? -1 : 1);
        refreshDataAndItems();
    }

    @Override
    protected void refreshDataAndItems() {
        mItemList.removeAllViews();
        final Record record = getGlobalEditDevice().getDeviceRemoteManager().getRecord();
        // Without record settings the list stays empty.
        if (null == record) {
            return;
        }

        for (int i = 0; i < DURATION_MINUTES.length; i++) {
            final int minutes = DURATION_MINUTES[i];
            RemoteItemLayout itemLayout = addItem(i, DURATION_MINUTES.length);
            // Only an exact match is marked, so a stored value of 50 marks no item.
            itemLayout.setSelModeWithParams(DeviceRemoteManager.getRecordDurString(minutes), minutes == record.getRecordDur());
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the in-memory record changes here. The record page's save button sends
                    // it to the device.
                    record.setRecordDur(minutes);
                    backToLastFragment();
                }
            });
        }
    }
}
