package com.android.bc.pushmanager;

import android.content.Context;
import android.util.Log;

import com.android.bc.global.GlobalApplication;
import com.android.bc.util.Utility;
import com.google.android.gcm.GCMRegistrar;

/**
 * Registers the app for pushes through the GCM client and keeps its token fresh. A token is
 * renewed once it is older than TOKEN_LIFESPAN_MS, so that the push server keeps a valid one.
 */
public class PushManager
{
    private static final String TAG = "PushManager";
    public static final String PUSH_NOT_SUPPORT_ERROR = "PUSH_NOT_SUPPORT_ERROR";
    private static final String SHARE_FILE_KEY_TOKEN = "SHARE_FILE_KEY_PUSH_TOKEN";
    private static final String SHARE_FILE_KEY_TOKEN_TIME = "SHARE_FILE_KEY_PUSH_TOKEN_TIME";
    private static final long TOKEN_LIFESPAN_MS = 7L * 24 * 3600 * 1000;
    
    private final Context mContext;
    private final String mSenderID;
    private String mRegisterID;
    private boolean mIsUnregister;
    
    /**
     * @param registerID the token known before, "" when none
     */
    public PushManager(Context context, String senderID, String registerID)
    {
        mContext = context;
        mSenderID = senderID;
        mRegisterID = registerID;
    }
    
    /**
     * Registers the app when it has no token yet.
     * @return the token, or PUSH_NOT_SUPPORT_ERROR when the phone cannot receive pushes
     */
    public String registerApp()
    {
        try
        {
            GCMRegistrar.checkDevice(mContext);
        }
        catch (UnsupportedOperationException e)
        {
            Log.e(TAG, "(registerApp) --- push is not supported");
            return PUSH_NOT_SUPPORT_ERROR;
        }
        return getRegisterID(true);
    }
    
    /**
     * @param forceRegister register first when the app has no token
     * @return the token, or "" when there is none
     */
    public synchronized String getRegisterID(boolean forceRegister)
    {
        String registerID = GCMRegistrar.getRegistrationId(mContext);
        if (registerID.isEmpty() && forceRegister)
        {
            GCMRegistrar.register(mContext, mSenderID);
            registerID = GCMRegistrar.getRegistrationId(mContext);
        }
        if (!registerID.isEmpty() && !registerID.equals(Utility.getShareFileData(mContext, SHARE_FILE_KEY_TOKEN, "")))
        {
            saveToken(registerID);
        }
        if (!registerID.isEmpty() || mIsUnregister)
        {
            mRegisterID = registerID;
        }
        return mRegisterID;
    }
    
    /**
     * @return true when the token is not the one last registered, or has outlived its lifespan
     */
    public static Boolean isTokenOutOfDate(String token)
    {
        Context context = GlobalApplication.getInstance();
        String savedToken = (String)Utility.getShareFileData(context, SHARE_FILE_KEY_TOKEN, "");
        long tokenTime = (Long)Utility.getShareFileData(context, SHARE_FILE_KEY_TOKEN_TIME, 0L);
        return !savedToken.equals(token) || (System.currentTimeMillis() - tokenTime > TOKEN_LIFESPAN_MS);
    }
    
    /**
     * Drops the old token and registers again.
     * @return the new token, or "" when registration failed
     */
    public synchronized String refreshToken(String oldToken)
    {
        Log.d(TAG, "(refreshToken) --- old token " + oldToken);
        GCMRegistrar.unregister(mContext);
        return getRegisterID(true);
    }
    
    private void saveToken(String token)
    {
        Utility.setShareFileData(mContext, SHARE_FILE_KEY_TOKEN, token);
        Utility.setShareFileData(mContext, SHARE_FILE_KEY_TOKEN_TIME, System.currentTimeMillis());
    }
    
    public String getSenderID()
    {
        return mSenderID;
    }
    
    public synchronized void setIsRegister(boolean isRegister)
    {
        mIsUnregister = !isRegister;
    }
    
    public synchronized void setIsUnregister(boolean isUnregister)
    {
        mIsUnregister = isUnregister;
    }
}
