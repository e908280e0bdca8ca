/*
 * Runs as a sub page of a schedule page and works on the same int time table that page shows,
 * reached through getTimeTable from the global edit device or edit channel. Each day row toggles
 * its entry in mIsDaySelected, except the source day, which always shows as checked and takes no
 * clicks. The right button copies the source day onto every selected day with
 * RemoteScheduleItemControl.copyDay. This changes the shared table in place, so no data is handed
 * back.
 */
package com.android.bc.remoteConfig;

import android.view.View;

import com.android.bc.R;
import com.android.bc.deviceconfig.RemoteScheduleItemControl;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.sdkdata.remoteConfig.Schedule.ScheduleTaskInfo;

import java.text.DateFormatSymbols;

/**
 * Copies the hours of one day ("DayIndex") of a week schedule onto the days picked here. The
 * schedule ("SCHEDULE_TYPE") is one of the edit copies: the motion detector's, the RF alarm's, or
 * the record, email, push or alarm sound schedule of the edit channel. The right button copies and
 * goes back to the schedule, which shows the result.
 */
public class DeviceConfigRemoteScheduleCopyToFragment extends RemoteListPageFragment {

    /**
     * Values of the SCHEDULE_TYPE argument. Any value that getTimeTable does not match falls
     * through to the alarm sound table.
     */
    public static final int SCHEDULE_TYPE_MD = 0;
    public static final int SCHEDULE_TYPE_RF = 1;
    public static final int SCHEDULE_TYPE_RECORD = 2;
    public static final int SCHEDULE_TYPE_EMAIL = 3;
    public static final int SCHEDULE_TYPE_PUSH = 4;
    public static final int SCHEDULE_TYPE_AUDIO = 5;

    /**
     * Kept on this fragment only; the table is untouched until the right button is tapped.
     */
    private boolean[] mIsDaySelected = new boolean[RemoteScheduleItemControl.DAYS_OF_WEEK];

    /**
     * The time table of the given schedule in the edit copies, or null when it is not loaded.
     */
    public static int[] getTimeTable(int scheduleType) {
        // The RF table belongs to the edit device; every other type is read from the edit
        // channel's remote manager.
        if (SCHEDULE_TYPE_RF == scheduleType) {
            Device editDevice = GlobalAppManager.getInstance().getEditDevice();
            return null == editDevice || null == editDevice.getRFDetector() ? null : editDevice.getRFDetector().getTimeTable();
        }

        Channel editChannel = GlobalAppManager.getInstance().getEditChannel();
        if (null == editChannel || null == editChannel.getChannelRemoteManager()) {
            return null;
        }
        ChannelRemoteManager manager = editChannel.getChannelRemoteManager();
        if (SCHEDULE_TYPE_MD == scheduleType) {
            return null == manager.getMDDetector() ? null : manager.getMDDetector().getTimeTable();
        }
        ScheduleTaskInfo taskInfo = SCHEDULE_TYPE_RECORD == scheduleType ? manager.getRecordScheduleInfo()
                : SCHEDULE_TYPE_EMAIL == scheduleType ? manager.getEmailTaskInfo()
                : SCHEDULE_TYPE_PUSH == scheduleType ? manager.getPushTaskInfo() : manager.getAudioTaskInfo();
        return null == taskInfo ? null : taskInfo.getTimeTable();
    }

    private int getDayIndex() {
        return getArguments().getInt("DayIndex");
    }

    @Override
    protected int getTitleTextRes() {
        return R.string.remote2_schedule_copy_to;
    }

    @Override
    protected void callGetDataOnEnterPage() {
        mBCNavigationBar.getRightButton().setVisibility(View.VISIBLE);
        setLoadMode(null == getTimeTable(getArguments().getInt("SCHEDULE_TYPE")) ? -1 : 1);
        refreshDataAndItems();
    }

    @Override
    protected void refreshDataAndItems() {
        mItemList.removeAllViews();
        // getWeekdays is indexed from Calendar.SUNDAY, which is 1, with index 0 unused; hence
        // dayNames[day + 1], and row 0 is labelled Sunday.
        String[] dayNames = DateFormatSymbols.getInstance().getWeekdays();
        for (int day = 0; day < RemoteScheduleItemControl.DAYS_OF_WEEK; day++) {
            final int dayIndex = day;
            RemoteItemLayout itemLayout = addItem(day, RemoteScheduleItemControl.DAYS_OF_WEEK);
            itemLayout.setCheckModeWithParams(dayNames[day + 1], day == getDayIndex() || mIsDaySelected[day]);
            // The source day gets no click listener, so it cannot be unchecked.
            if (day == getDayIndex()) {
                continue;
            }
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsDaySelected[dayIndex] = !mIsDaySelected[dayIndex];
                    // Rebuilds every row so each check mark follows its flag.
                    refreshDataAndItems();
                }
            });
        }
    }

    @Override
    protected void onTitleRightButtonClick() {
        int[] timeTable = getTimeTable(getArguments().getInt("SCHEDULE_TYPE"));
        // With no table loaded nothing is copied, but the page still goes back.
        if (null != timeTable) {
            for (int day = 0; day < RemoteScheduleItemControl.DAYS_OF_WEEK; day++) {
                if (mIsDaySelected[day] && day != getDayIndex()) {
                    RemoteScheduleItemControl.copyDay(timeTable, getDayIndex(), day);
                }
            }
        }
        backToLastFragment();
    }
}
