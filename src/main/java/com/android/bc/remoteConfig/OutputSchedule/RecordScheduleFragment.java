/*
 * Gives BaseScheduleFragment the record schedule type, one of the schedule types defined in
 * DeviceConfigRemoteScheduleCopyToFragment, and the title text resource of the record schedule
 * page.
 */
package com.android.bc.remoteConfig.OutputSchedule;

import com.android.bc.R;
import com.android.bc.remoteConfig.DeviceConfigRemoteScheduleCopyToFragment;

/**
 * The week schedule of the edit channel's record.
 */
public class RecordScheduleFragment extends BaseScheduleFragment {

    @Override
    protected int getScheduleType() {
        return DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_RECORD;
    }

    @Override
    protected int getTitleTextRes() {
        return R.string.remote_config_page_storage_section_record_schedule_item_label;
    }
}
