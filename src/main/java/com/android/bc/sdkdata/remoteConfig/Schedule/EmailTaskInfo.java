package com.android.bc.sdkdata.remoteConfig.Schedule;

/**
 * The e-mail schedule of a channel.
 */
public class EmailTaskInfo extends ScheduleTaskInfo {
}
