/*
 * Holds the settings for a playback search: a start time and an end time, the picked device and
 * channel ids, a stream type, a selected recording date and a search sequence number. It is
 * Cloneable so that the picking screen can edit a copy and then publish it to global state in one
 * step. getGlChannel resolves the stored ids to a Channel through GlobalAppManager, and the picker
 * uses that Channel to restore its selection.
 */
package com.android.bc.playback;

import com.android.bc.devicemanager.Channel;
import com.android.bc.global.GlobalAppManager;

import java.util.Calendar;

public class PlaybackSelInfo implements Cloneable {

    private static final String TAG = "PlaybackSelInfo";
    /**
     * Stream type values; a new instance defaults to MAIN_RECORD_STREAM_TYPE.
     */
    public static final int MAIN_RECORD_STREAM_TYPE = 0;
    public static final int SUB_RECORD_STREAM_TYPE = 1;

    private Calendar mStartCalendar;
    private Calendar mEndCalendar;
    private Calendar mDateOfRecordSelected;

    private int mSelDeviceId;
    private int mSelChannelId;
    private int mStreamType;
    private int mSearchSequence;

    @Override
    public Object clone() {
        PlaybackSelInfo playbackSelInfo = null;
        try {
            playbackSelInfo = (PlaybackSelInfo)super.clone();
            playbackSelInfo.setStartCalendar((Calendar)mStartCalendar.clone());
            playbackSelInfo.setEndCalendar((Calendar)mEndCalendar.clone());
            playbackSelInfo.setSelDeviceId(mSelDeviceId);
            playbackSelInfo.setSelChannelId(mSelChannelId);
            playbackSelInfo.setStreamType(mStreamType);
            playbackSelInfo.setDateOfRecordSelected(mDateOfRecordSelected);
            playbackSelInfo.setSearchSequence(mSearchSequence);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return playbackSelInfo;
    }

    /**
     * Defaults: both calendars set to the current time, ids 0, main stream, no selected date,
     * sequence 0.
     */
    public  PlaybackSelInfo () {
        mStartCalendar = Calendar.getInstance();
        mEndCalendar = Calendar.getInstance();
        mSelDeviceId = 0;
        mSelChannelId = 0;
        mStreamType = MAIN_RECORD_STREAM_TYPE;
        mDateOfRecordSelected = null;
        mSearchSequence = 0;
    }

    /**
     * Stores the given Calendar objects as they are, so the caller and this object share them.
     */
    public PlaybackSelInfo (Calendar startCalendar, Calendar endCalendar,
                                int deviceId, int channelId,
                                int streamType, Calendar selDate, int searchSequence) {
        mStartCalendar = startCalendar;
        mEndCalendar = endCalendar;
        mSelDeviceId = deviceId;
        mSelChannelId = channelId;
        mStreamType = streamType;
        mDateOfRecordSelected = selDate;
        mSearchSequence = searchSequence;
    }

    public Calendar getStartCalendar() {
        return mStartCalendar;
    }

    public void setStartCalendar(Calendar startCalendar) {
        this.mStartCalendar = startCalendar;
    }

    public Calendar getEndCalendar() {
        return mEndCalendar;
    }

    public void setEndCalendar(Calendar endCalendar) {
        this.mEndCalendar = endCalendar;
    }

    public int getSelDeviceId() {
        return mSelDeviceId;
    }

    public void setSelDeviceId(int selDeviceId) {
        this.mSelDeviceId = selDeviceId;
    }

    public int getSelChannelId() {
        return mSelChannelId;
    }

    public void setSelChannelId(int selChannelId) {
        this.mSelChannelId = selChannelId;
    }

    /**
     * Looks the channel up again on every call using the current ids; the adapter's
     * updateChannelSel treats a null result as no selection.
     */
    public Channel getGlChannel() {
        return GlobalAppManager.getInstance().getChannelByDeviceIdAndChannelId(mSelDeviceId, mSelChannelId);
    }

    public int getStreamType() {
        return mStreamType;
    }

    public void setStreamType(int streamType) {
        this.mStreamType = streamType;
    }

    public Calendar getDateOfRecordSelected() {
        return mDateOfRecordSelected;
    }

    public void setDateOfRecordSelected(Calendar dateOfRecordSelected) {
        this.mDateOfRecordSelected = dateOfRecordSelected;
    }

    public int getSearchSequence() {
        return mSearchSequence;
    }

    public void setSearchSequence(int searchSequence) {
        this.mSearchSequence = searchSequence;
    }
}
