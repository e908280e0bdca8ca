package com.android.bc.passwordmanager;

import android.content.Context;

import com.android.bc.global.GlobalApplication;
import com.android.bc.util.Utility;

/**
 * The app's own password, kept in the share file as the MD5 text that the callers make of it,
 * with a flag that tells whether one is set.
 */
public class LocalPasswordManager
{
    private final Context mContext;
    
    public LocalPasswordManager(Context context)
    {
        mContext = context;
    }
    
    public Boolean getIsSetPassword()
    {
        return (Boolean)Utility.getShareFileData(mContext, GlobalApplication.SHARE_FILE_KEY_IS_SET_LOCAL_PASSWORD,
            false);
    }
    
    public void setIsSetLocalPassword(boolean isSetPassword)
    {
        Utility.setShareFileData(mContext, GlobalApplication.SHARE_FILE_KEY_IS_SET_LOCAL_PASSWORD, isSetPassword);
    }
    
    /**
     * @return the MD5 of the password, or "" when none is set
     */
    public String getLocalPassword()
    {
        return (String)Utility.getShareFileData(mContext, GlobalApplication.SHARE_FILE_KEY_LOCAL_PASSWORD, "");
    }
    
    public void setLocalPassword(String md5Password)
    {
        Utility.setShareFileData(mContext, GlobalApplication.SHARE_FILE_KEY_LOCAL_PASSWORD, md5Password);
    }
}
