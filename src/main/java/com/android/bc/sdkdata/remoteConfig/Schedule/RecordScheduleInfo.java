package com.android.bc.sdkdata.remoteConfig.Schedule;

/**
 * The record schedule of a channel.
 */
public class RecordScheduleInfo extends ScheduleTaskInfo {
}
