/*
 * Shows two rows for the selected channel. One is a switch for schedule recording and the other
 * opens the week schedule page. Entering the page requests the channel's record schedule. Each tap
 * on the switch sends the new flag at once, together with the existing time table. The edit
 * channel seen on entry is kept so that a channel change can be detected when the page is shown
 * again. On destroy, the first channel becomes the edit channel.
 */
package com.android.bc.remoteConfig;

import android.view.View;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.remoteConfig.OutputSchedule.RecordScheduleFragment;
import com.android.bc.sdkdata.remoteConfig.Schedule.RecordScheduleInfo;

/**
 * Record schedule of a recorder's channel (picked in the navigation bar): whether the channel
 * records on its schedule, sent at once, and the row to the week schedule itself.
 */
public class RecordScheduleEnableFragment extends RemoteListPageFragment {

    @Override
    protected int getTitleTextRes() {
        return R.string.remote_config_page_storage_section_record_schedule_item_label;
    }

    @Override
    protected void findContainerChildViews() {
        super.findContainerChildViews();
        // The channel picker is made visible and clickable only when the device has more than one
        // channel.
        if (mSelGlobalDevice.getChannelCount() > 1) {
            mBCNavigationBar.getChannelSelLayout().setVisibility(View.VISIBLE);
            mBCNavigationBar.getChannelSelLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToChannelSelFragment();
                }
            });
        }
    }

    @Override
    protected void callGetDataOnEnterPage() {
        // mEditChannel records which edit channel the data was loaded for. onFragmentHiddenChanged
        // compares against it to decide whether to reload.
        mEditChannel = getGlobalEditChannel();
        mSelGlobalChannel = GlobalAppManager.getInstance().getCurrentGlobalChannel();
        refreshSelectChannelText();
        getRemoteData(BC_CMD_E.E_BC_CMD_GET_RECORDSCHED, new RemoteRequest() {
            @Override
            public int send() {
                return mSelGlobalChannel.remoteGetRecordScheduleInfoJni();
            }
        });
    }

    @Override
    protected void refreshDataAndItems() {
        mItemList.removeAllViews();
        final RecordScheduleInfo scheduleInfo = mSelGlobalChannel.getChannelRemoteManager().getRecordScheduleInfo();
        // Until the schedule info has been read, the list stays empty.
        if (null == scheduleInfo) {
            return;
        }

        final RemoteItemLayout enableItem = addItem(0, 2);
        enableItem.setCheckModeWithParams(getString(R.string.remote2_schedule_enable), scheduleInfo.getIsEnable());
        enableItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkModeClick gives the toggled state, and that toggled state is the one sent.
                final boolean isEnable = enableItem.checkModeClick();
                setRemoteData(BC_CMD_E.E_BC_CMD_SET_RECORDSCHED, new RemoteRequest() {
                    @Override
                    public int send() {
                        // The current time table is sent unchanged, so only the enable flag
                        // differs from the device's schedule.
                        return mSelGlobalChannel.remoteSetRecordSchedule(isEnable, scheduleInfo.getTimeTable());
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // The cached info takes the new flag only through this runnable. The
                        // second runnable redraws the list from the cache.
                        scheduleInfo.setIsEnable(isEnable);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        refreshDataAndItems();
                    }
                });
            }
        });

        RemoteItemLayout scheduleItem = addItem(1, 2);
        scheduleItem.setHasSubModeWithParams(getString(R.string.remote2_schedule), null);
        scheduleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSubFragment(new RecordScheduleFragment(), RecordScheduleFragment.class.getName());
            }
        });
    }

    @Override
    protected boolean onFragmentHiddenChanged(boolean hidden) {
        if (!hidden) {
            // If another channel became the edit channel, for example after the channel picker,
            // the schedule is requested again. Otherwise the list is only redrawn from the cached
            // info.
            if (getGlobalEditChannel() != mEditChannel) {
                callGetDataOnEnterPage();
            } else {
                refreshDataAndItems();
            }
        }
        return false;
    }

    @Override
    protected void removeUIHandlerCallbackOnDestroy() {
        super.removeUIHandlerCallbackOnDestroy();
        // This runs after the base class removes its handler callbacks, and resets the edit
        // channel to the first channel.
        setFirstChannelAsEditChannel();
    }
}
