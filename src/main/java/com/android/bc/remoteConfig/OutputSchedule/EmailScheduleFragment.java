/*
 * Gives BaseScheduleFragment the email schedule type, one of the schedule types defined in
 * DeviceConfigRemoteScheduleCopyToFragment, and the title text resource of the email schedule
 * page.
 */
package com.android.bc.remoteConfig.OutputSchedule;

import com.android.bc.R;
import com.android.bc.remoteConfig.DeviceConfigRemoteScheduleCopyToFragment;

/**
 * The week schedule of the edit channel's email.
 */
public class EmailScheduleFragment extends BaseScheduleFragment {

    @Override
    protected int getScheduleType() {
        return DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_EMAIL;
    }

    @Override
    protected int getTitleTextRes() {
        return R.string.remote_config_page_notification_section_email_schedule_item_label;
    }
}
