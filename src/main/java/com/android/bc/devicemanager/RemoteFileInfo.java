package com.android.bc.devicemanager;

import java.util.Calendar;

/**
 * One recording found on a device by a playback search: its file name, type ("SChedule",
 * "Manual", "Alarm" or "All"), size and start and end times. Files sort by start time.
 */
public class RemoteFileInfo implements Comparable<RemoteFileInfo>, Cloneable {
    private String mFileName;
    private String mFileType;
    private int mFileSize;
    private Calendar mFileStartTime;
    private Calendar mFileEndTime;

    public Object clone() {
        RemoteFileInfo o = null;
        try {
            o = (RemoteFileInfo) super.clone();
            o.mFileStartTime = null == mFileStartTime ? null : (Calendar) mFileStartTime.clone();
            o.mFileEndTime = null == mFileEndTime ? null : (Calendar) mFileEndTime.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public int compareTo(RemoteFileInfo another) {
        return mFileStartTime.compareTo(another.getFileStartTime());
    }

    /**
     * True when the time lies between the file's start and end, both included.
     */
    public boolean isTimeInFile(Calendar time) {
        return null != time && !time.before(mFileStartTime) && !time.after(mFileEndTime);
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getFileType() {
        return mFileType;
    }

    public void setFileType(String fileType) {
        mFileType = fileType;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public void setFileSize(int fileSize) {
        mFileSize = fileSize;
    }

    public Calendar getFileStartTime() {
        return mFileStartTime;
    }

    public void setFileStartTime(Calendar fileStartTime) {
        mFileStartTime = fileStartTime;
    }

    public Calendar getFileEndTime() {
        return mFileEndTime;
    }

    public void setFileEndTime(Calendar fileEndTime) {
        mFileEndTime = fileEndTime;
    }
}
