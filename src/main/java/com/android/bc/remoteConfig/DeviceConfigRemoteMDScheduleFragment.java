/*
 * Shows the edit channel's motion detector week table through RemoteScheduleItemControl.addWeek,
 * with a copy button on each day. A copy click opens DeviceConfigRemoteScheduleCopyToFragment,
 * passing the day index and the MD schedule type as arguments. The table is read and drawn again
 * whenever this page becomes visible, so days copied on that page show up here.
 */
package com.android.bc.remoteConfig;

import android.os.Bundle;

import com.android.bc.R;
import com.android.bc.deviceconfig.RemoteScheduleItemControl;

/**
 * Week schedule of the edit channel's motion detector. Changes stay in the edit copy; the motion
 * page sends them with the rest of the detector.
 */
public class DeviceConfigRemoteMDScheduleFragment extends RemoteListPageFragment {

    @Override
    protected int getTitleTextRes() {
        return R.string.remote2_schedule;
    }

    @Override
    protected void callGetDataOnEnterPage() {
        // Load mode is -1 when the edit channel has no motion table and 1 when it has one; the
        // rows are drawn either way.
        setLoadMode(null == getTimeTable() ? -1 : 1);
        refreshDataAndItems();
    }

    private int[] getTimeTable() {
        return DeviceConfigRemoteScheduleCopyToFragment.getTimeTable(DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_MD);
    }

    @Override
    protected void refreshDataAndItems() {
        RemoteScheduleItemControl.addWeek(mItemList, getTimeTable(), new RemoteScheduleItemControl.CopyListener() {
            @Override
            public void copyButtonClick(int dayIndex) {
                DeviceConfigRemoteScheduleCopyToFragment fragment = new DeviceConfigRemoteScheduleCopyToFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("DayIndex", dayIndex);
                bundle.putInt("SCHEDULE_TYPE", DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_MD);
                fragment.setArguments(bundle);
                goToSubFragment(fragment, DeviceConfigRemoteScheduleCopyToFragment.class.getName());
            }
        });
    }

    @Override
    protected boolean onFragmentHiddenChanged(boolean hidden) {
        if (!hidden) {
            refreshDataAndItems();
        }
        return false;
    }
}
