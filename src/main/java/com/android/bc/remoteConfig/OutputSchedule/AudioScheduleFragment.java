/*
 * Makes the shared week-schedule page work on the alarm sound task. Since audio is the default
 * branch of every switch in BaseScheduleFragment, this type selects AudioTaskInfo and the audio
 * get and set calls.
 */
package com.android.bc.remoteConfig.OutputSchedule;

import com.android.bc.R;
import com.android.bc.remoteConfig.DeviceConfigRemoteScheduleCopyToFragment;

/**
 * The week schedule of the edit channel's alarm sound.
 */
public class AudioScheduleFragment extends BaseScheduleFragment {

    @Override
    protected int getScheduleType() {
        return DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_AUDIO;
    }

    @Override
    protected int getTitleTextRes() {
        return R.string.remote_config_page_notification_section_alarm_sound_settings_item_label;
    }
}
