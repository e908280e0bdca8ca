package com.android.bc.sdkdata.remoteConfig.Schedule;

/**
 * The alarm sound schedule of a channel.
 */
public class AudioTaskInfo extends ScheduleTaskInfo {
}
