/*
 * Turns connectivity broadcasts into network-type change events. onReceive asks Utility for the
 * current type and ignores the broadcast when it equals the last type seen. Otherwise it records
 * the new type and calls each registered observer with it. The observer list has its own lock, and
 * onReceive calls the observers from a copy, so an observer may add or remove observers inside its
 * callback without disturbing the loop.
 */
package com.android.bc.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.bc.sdkdata.device.BC_NET_TYPE;
import com.android.bc.util.Utility;

import java.util.ArrayList;

/**
 * Receives the connectivity broadcasts and tells its observers the new network type whenever it
 * differs from the one seen last.
 */
public class NetworkChangeReceiver extends BroadcastReceiver
{
    private static final String TAG = "NetworkChangeReceiver";
    
    public interface NetworkObserver
    {
        void onNetworkChanged(BC_NET_TYPE netType);
    }
    
    private final ArrayList<NetworkObserver> mObservers = new ArrayList<>();
    /**
     * Starts null, so the first broadcast notifies observers unless the type it reports is also
     * null.
     */
    private BC_NET_TYPE mLastNetType;
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        BC_NET_TYPE netType = Utility.getNetworkType(context);
        if (netType == mLastNetType)
        {
            return;
        }
        Log.d(TAG, "(onReceive) --- network changed to " + netType);
        mLastNetType = netType;
        ArrayList<NetworkObserver> observers;
        synchronized (mObservers)
        {
            observers = new ArrayList<>(mObservers);
        }
        for (NetworkObserver observer : observers)
        {
            observer.onNetworkChanged(netType);
        }
    }
    
    public void addNetworkObserver(NetworkObserver observer)
    {
        synchronized (mObservers)
        {
            // Adding an observer that is already registered does nothing, so it is still called
            // once per change.
            if (!mObservers.contains(observer))
            {
                mObservers.add(observer);
            }
        }
    }
    
    public void removeNetworkObserver(NetworkObserver observer)
    {
        synchronized (mObservers)
        {
            mObservers.remove(observer);
        }
    }
}
