/*
 * Drives one week-schedule page for whichever task getScheduleType names; the four private
 * switches map that type to the channel getter, setter, command and native call. Two channels
 * share the state: the current global channel holds the device's last known schedule, and the edit
 * channel holds a clone that the grid and the copy-to page change. Entering clears the clone and
 * fetches; each redraw clones again only when the clone is missing, so edits survive a trip to the
 * copy-to page. Saving sends the clone; the result either becomes the channel's stored value or is
 * thrown away.
 */
package com.android.bc.remoteConfig.OutputSchedule;

import android.os.Bundle;
import android.view.View;

import com.android.bc.api.BC_CMD_E;
import com.android.bc.deviceconfig.RemoteScheduleItemControl;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.remoteConfig.DeviceConfigRemoteScheduleCopyToFragment;
import com.android.bc.remoteConfig.RemoteListPageFragment;
import com.android.bc.sdkdata.remoteConfig.Schedule.AudioTaskInfo;
import com.android.bc.sdkdata.remoteConfig.Schedule.EmailTaskInfo;
import com.android.bc.sdkdata.remoteConfig.Schedule.PushTaskInfo;
import com.android.bc.sdkdata.remoteConfig.Schedule.RecordScheduleInfo;
import com.android.bc.sdkdata.remoteConfig.Schedule.ScheduleTaskInfo;

/**
 * Week schedule of what the edit channel does on its own: record, send email, push or sound the
 * alarm. Entering reads the schedule from the device into the channel and a copy into the edit
 * channel; the grid and the copy-to page change the copy; the right button sends it with the
 * schedule's enable flag as it was.
 */
public abstract class BaseScheduleFragment extends RemoteListPageFragment {

    /**
     * One of DeviceConfigRemoteScheduleCopyToFragment's record, email, push or audio types.
     */
    protected abstract int getScheduleType();

    /**
     * Record, email and push have their own cases; any other type, including audio, reads the
     * audio task.
     */
    private ScheduleTaskInfo getTaskInfo(Channel channel) {
        ChannelRemoteManager manager = channel.getChannelRemoteManager();
        switch (getScheduleType()) {
            case DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_RECORD:
                return manager.getRecordScheduleInfo();
            case DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_EMAIL:
                return manager.getEmailTaskInfo();
            case DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_PUSH:
                return manager.getPushTaskInfo();
            default:
                return manager.getAudioTaskInfo();
        }
    }

    /**
     * The cast must match the type: a task of another class throws ClassCastException. A null
     * passes the cast and clears the stored task.
     */
    private void setTaskInfo(Channel channel, ScheduleTaskInfo taskInfo) {
        ChannelRemoteManager manager = channel.getChannelRemoteManager();
        switch (getScheduleType()) {
            case DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_RECORD:
                manager.setRecordScheduleInfo((RecordScheduleInfo) taskInfo);
                break;
            case DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_EMAIL:
                manager.setEmailTaskInfo((EmailTaskInfo) taskInfo);
                break;
            case DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_PUSH:
                manager.setPushTaskInfo((PushTaskInfo) taskInfo);
                break;
            default:
                manager.setAudioTaskInfo((AudioTaskInfo) taskInfo);
                break;
        }
    }

    /**
     * Gives the command passed to getRemoteData and setRemoteData for the page's type, for example
     * E_BC_CMD_SET_EMAIL_TASK for an email set.
     */
    private BC_CMD_E getCmd(boolean isSet) {
        switch (getScheduleType()) {
            case DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_RECORD:
                return isSet ? BC_CMD_E.E_BC_CMD_SET_RECORDSCHED : BC_CMD_E.E_BC_CMD_GET_RECORDSCHED;
            case DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_EMAIL:
                return isSet ? BC_CMD_E.E_BC_CMD_SET_EMAIL_TASK : BC_CMD_E.E_BC_CMD_GET_EMAIL_TASK;
            case DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_PUSH:
                return isSet ? BC_CMD_E.E_BC_CMD_SET_PUSH_TASK : BC_CMD_E.E_BC_CMD_GET_PUSH_TASK;
            default:
                return isSet ? BC_CMD_E.E_BC_CMD_SET_AUDIO_TASK : BC_CMD_E.E_BC_CMD_GET_AUDIO_TASK;
        }
    }

    /**
     * Sends the get, or the set of taskInfo when it is given.
     */
    private int send(Channel channel, ScheduleTaskInfo taskInfo) {
        // A set carries only the enable flag and the time table; the flag is sent as it stands in
        // the copy, because this page never changes it.
        boolean isSet = null != taskInfo;
        switch (getScheduleType()) {
            case DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_RECORD:
                return isSet ? channel.remoteSetRecordSchedule(taskInfo.getIsEnable(), taskInfo.getTimeTable())
                        : channel.remoteGetRecordScheduleInfoJni();
            case DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_EMAIL:
                return isSet ? channel.remoteSetEmailTaskInfoJni(taskInfo.getIsEnable(), taskInfo.getTimeTable())
                        : channel.remoteGetEmailTaskInfoJni();
            case DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_PUSH:
                return isSet ? channel.remoteSetPushTaskInfoJni(taskInfo.getIsEnable(), taskInfo.getTimeTable())
                        : channel.remoteGetPushTaskInfoJni();
            default:
                return isSet ? channel.remoteSetAudioTaskInfoJni(taskInfo.getIsEnable(), taskInfo.getTimeTable())
                        : channel.remoteGetAudioTaskInfoJni();
        }
    }

    @Override
    protected void callGetDataOnEnterPage() {
        // Both channels are read again on each entry, so the page follows whatever channel is
        // currently selected.
        mEditChannel = getGlobalEditChannel();
        mSelGlobalChannel = GlobalAppManager.getInstance().getCurrentGlobalChannel();
        mBCNavigationBar.getRightButton().setVisibility(View.VISIBLE);
        // The copy is made again from what the device answers.
        setTaskInfo(mEditChannel, null);
        getRemoteData(getCmd(false), new RemoteRequest() {
            @Override
            public int send() {
                return BaseScheduleFragment.this.send(mSelGlobalChannel, null);
            }
        });
    }

    @Override
    protected void refreshDataAndItems() {
        ScheduleTaskInfo glTaskInfo = getTaskInfo(mSelGlobalChannel);
        // The clone is made only when there is no copy yet, so returning from the copy-to page
        // does not wipe out edits.
        if (null == getTaskInfo(mEditChannel) && null != glTaskInfo) {
            setTaskInfo(mEditChannel, (ScheduleTaskInfo) glTaskInfo.clone());
        }
        ScheduleTaskInfo taskInfo = getTaskInfo(mEditChannel);
        // With no data from the device, addWeek gets a null time table.
        RemoteScheduleItemControl.addWeek(mItemList, null == taskInfo ? null : taskInfo.getTimeTable(),
                new RemoteScheduleItemControl.CopyListener() {
                    @Override
                    public void copyButtonClick(int dayIndex) {
                        // The copy-to page receives the day and the schedule type, so it can find
                        // the same task on the edit channel.
                        DeviceConfigRemoteScheduleCopyToFragment fragment = new DeviceConfigRemoteScheduleCopyToFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("DayIndex", dayIndex);
                        bundle.putInt("SCHEDULE_TYPE", getScheduleType());
                        fragment.setArguments(bundle);
                        goToSubFragment(fragment, DeviceConfigRemoteScheduleCopyToFragment.class.getName());
                    }
                });
    }

    @Override
    protected boolean onFragmentHiddenChanged(boolean hidden) {
        // When the page is shown again after the copy-to page, it is redrawn from the edit copy,
        // which that page may have changed.
        if (!hidden) {
            refreshDataAndItems();
        }
        return false;
    }

    @Override
    protected void onTitleRightButtonClick() {
        final ScheduleTaskInfo editTaskInfo = getTaskInfo(mEditChannel);
        // Without a copy there is nothing to send, so the click does nothing.
        if (null == editTaskInfo) {
            return;
        }
        setRemoteData(getCmd(true), new RemoteRequest() {
            @Override
            public int send() {
                // editTaskInfo is fixed when the click happens, so the object sent is the copy as
                // it was then.
                return BaseScheduleFragment.this.send(mSelGlobalChannel, editTaskInfo);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // A clone is stored, so later edits to the copy do not alter the channel's value
                // until they are sent.
                setTaskInfo(mSelGlobalChannel, (ScheduleTaskInfo) editTaskInfo.clone());
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Dropping the copy makes the redraw clone the channel's stored value again,
                // putting the device's schedule back on screen.
                setTaskInfo(mEditChannel, null);
                refreshDataAndItems();
            }
        });
    }
}
