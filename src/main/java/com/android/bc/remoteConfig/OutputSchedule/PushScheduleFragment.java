/*
 * Gives BaseScheduleFragment the push schedule type, one of the schedule types defined in
 * DeviceConfigRemoteScheduleCopyToFragment, and the title text resource of the push schedule page.
 */
package com.android.bc.remoteConfig.OutputSchedule;

import com.android.bc.R;
import com.android.bc.remoteConfig.DeviceConfigRemoteScheduleCopyToFragment;

/**
 * The week schedule of the edit channel's push.
 */
public class PushScheduleFragment extends BaseScheduleFragment {

    @Override
    protected int getScheduleType() {
        return DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_PUSH;
    }

    @Override
    protected int getTitleTextRes() {
        return R.string.remote_config_page_notification_section_push_schedule_item_label;
    }
}
