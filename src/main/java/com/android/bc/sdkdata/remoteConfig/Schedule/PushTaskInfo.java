package com.android.bc.sdkdata.remoteConfig.Schedule;

/**
 * The push schedule of a channel.
 */
public class PushTaskInfo extends ScheduleTaskInfo {
}
