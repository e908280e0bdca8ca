package com.android.bc.notifymanager;

import android.content.Context;

/**
 * Holds the alarm of the latest push, which GCMIntentService fills before it shows it.
 */
public class NotifyManager
{
    private final NotifyInfo mNotifyInfo;
    
    public NotifyManager(Context context)
    {
        mNotifyInfo = new NotifyInfo();
    }
    
    public NotifyInfo getNotifyInfo()
    {
        return mNotifyInfo;
    }
}
