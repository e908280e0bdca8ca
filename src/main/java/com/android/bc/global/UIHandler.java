/*
 * Routes command results from any thread to delegates on the handler's looper thread. postMessage
 * packs the callback object, the return code and the BC_CMD_E for the command into a Bundle and
 * queues it. handleMessage later unpacks it, looks up the set of delegates registered under the
 * command's integer value, and calls success, timeout or fail on each. The add, remove and count
 * methods share mDelegateHashMap with handleMessage, and every access to the map holds a lock on
 * it. A delegate must be registered before its message is handled, because a result for a command
 * with no delegates is dropped without logging.
 */
package com.android.bc.global;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.android.bc.api.BC_CMD_E;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * With only the implicit constructor, it binds to the looper of the thread that creates it, and
 * handleMessage and every delegate callback run on that thread.
 */
public class UIHandler extends Handler {
    private static final String TAG = "UIHandler";

    /**
     * MSG_KEY_CMD, MSG_KEY_RETURN and CALLBACK_OBJECT_KEY carry the three values that each posted
     * message holds.
     */
    public static final String MSG_KEY_CMD = "MSG_KEY_CMD";
    public static final String MSG_KEY_RETURN = "MSG_KEY_RETURN";
    public static final String CALLBACK_OBJECT_KEY = "CALLBACK_OBJECT_KEY";
    public static final String MSG_KEY_DATA_DEVICE = "MSG_KEY_DATA_DEVICE";
    public static final String MSG_KEY_DATA_DEVICE_ID = "MSG_KEY_DATA_DEVICE_ID";
    public static final String MSG_KEY_DATA_CHANNEL = "MSG_KEY_DATA_CHANNEL";
    public static final String MSG_KEY_DATA_CHANNEL_INDEX = "MSG_KEY_DATA_CHANNEL_INDEX";
    public static final String MSG_KEY_DATA_TITLE_RES = "MSG_KEY_DATA_TITLE_RES";
    public static final String MSG_KEY_DATA_RETURN_STRING = "BUNDLE_KEY_RETURN_STRING";

    // command value -> delegates registered for that command
    private HashMap<Integer, HashSet<ICallbackDelegate>> mDelegateHashMap = new HashMap<>();

    /**
     * Posts a command result to this handler, which calls back the delegates registered for the command
     *
     * @param callbackObj implements Parcelable
     * @param cmd command value
     * @param ret return value
     */
    public void postMessage(Object callbackObj, int cmd, int ret) {
        // A null object is rejected before the cast below, which would throw ClassCastException
        // for any object that does not implement Parcelable.
        if (callbackObj == null) {
            Log.e(TAG, "(postMessage) ---callbackObj is null");
            return;
        }

        // A command value with no matching BC_CMD_E is dropped here, so handleMessage never
        // receives an unknown command from this method.
        BC_CMD_E eCmd = BC_CMD_E.getEnumByValue(cmd);
        if (eCmd == null) {
            Log.e(TAG, "(postMessage) --- eCmd is null");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable(CALLBACK_OBJECT_KEY, (Parcelable) callbackObj);
        // return value
        bundle.putInt(MSG_KEY_RETURN, ret);
        // The enum is stored as a Serializable, and handleMessage reads it back with a cast to
        // BC_CMD_E.
        bundle.putSerializable(MSG_KEY_CMD, eCmd);

        Message uiMsg = new Message();
        uiMsg.setData(bundle);
        // Queues the message for this handler's looper, so the delegates run later on that thread
        // and not inside postMessage.
        sendMessage(uiMsg);
    }

    /**
     * Posts a successful command result with an empty callback object
     *
     * @param cmd command value
     */
    public void postMessage(int cmd) {
        BC_CMD_E eCmd = BC_CMD_E.getEnumByValue(cmd);
        if (eCmd == null) {
            Log.e(TAG, "(postMessage) --- eCmd is null");
            return;
        }

        Bundle bundle = new Bundle();
        // handleMessage drops a message whose callback object is null, so an ObjectParcelable with
        // no fields is sent; return code 0 routes every delegate to successCallback.
        bundle.putParcelable(CALLBACK_OBJECT_KEY, new ObjectParcelable());
        bundle.putInt(MSG_KEY_RETURN, 0);
        bundle.putSerializable(MSG_KEY_CMD, eCmd);

        Message uiMsg = new Message();
        uiMsg.setData(bundle);
        sendMessage(uiMsg);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg == null) {
            Log.e(TAG, "(handleMessage) --- msg is null");
            return;
        }

        Bundle bundle = msg.getData();
        if (bundle == null) {
            Log.e(TAG, "(handleMessage) --- bundle is null");
            return;
        }

        // bundle.get returns null when the key is absent, which the check below catches; getInt
        // gives 0 for a missing return code, and 0 reads as success.
        BC_CMD_E command = (BC_CMD_E) bundle.get(MSG_KEY_CMD);
        int ret = bundle.getInt(MSG_KEY_RETURN);

        if (command == null) {
            Log.e(TAG, "(handleMessage) --- command is null");
            return;
        }

        // The lock is held while delegates run. Other threads that add or remove delegates block
        // until every callback returns. A delegate that changes this command's set from inside its
        // callback changes the live set only; the loop below walks a copy taken before the first
        // call.
        synchronized (mDelegateHashMap) {
            // get delegate
            int key = command.getValue();
            // With no registered set, the result is discarded without a log entry.
            if (!mDelegateHashMap.containsKey(key)) {
                return;
            }

            HashSet<ICallbackDelegate> callbackDelegates = mDelegateHashMap.get(key);
            if (callbackDelegates == null) {
                return;
            }
            // delegate callback method
            Parcelable callbackObj = bundle.getParcelable(CALLBACK_OBJECT_KEY);
            // This check runs after the lookup, so a missing object is logged only when some
            // delegate is waiting for this command.
            if (callbackObj == null) {
                Log.e(TAG, "(handleMessage) ---callbackObj is null");
                return;
            }
            // Iterating the copy stops a delegate that adds or removes delegates for this command
            // from causing a ConcurrentModificationException on the live HashSet.
            for (ICallbackDelegate iCallbackDelegate : new HashSet<>(callbackDelegates)) {
                // 0 means success, 5 means timeout and any other value means failure; for example,
                // ret 3 and ret -1 both call failCallback, and ret is passed through unchanged.
                if (ret == 0) {
                    iCallbackDelegate.successCallback(callbackObj, ret);
                } else if (5 == ret) { // timeout
                    iCallbackDelegate.timeoutCallback(callbackObj, ret);
                } else {
                    iCallbackDelegate.failCallback(callbackObj, ret);
                }
            }
        }
    }

    public void setNetworkChangeDelegate(ICallbackDelegate networkChangeDelegate) {

    }

    /**
     * Sets iCallbackDelegate to the mDelegateHashMap
     *
     * @param iCallbackDelegate is delegate
     */
    public void addDelegateToMap(BC_CMD_E bcCmdE, ICallbackDelegate iCallbackDelegate) {
        // A null command or null delegate is logged and ignored.
        if (iCallbackDelegate == null || bcCmdE == null) {
            Log.e(TAG, "(addDelegate) ---iCallbackDelegate or bcCmdE is null");
            return;
        }
        synchronized (mDelegateHashMap) {
            int key = bcCmdE.getValue();
            // The set is created on the first registration; HashSet.add ignores a delegate already
            // present by equals, so registering it twice still gives one callback per message.
            HashSet<ICallbackDelegate> callbackDelegates = mDelegateHashMap.get(key);
            if (callbackDelegates == null) {
                callbackDelegates = new HashSet<>();
            }
            callbackDelegates.add(iCallbackDelegate);
            // Putting back an existing set changes nothing, but a newly made set only reaches the
            // map through this call.
            mDelegateHashMap.put(key, callbackDelegates);
        }
    }

    /**
     * Sets iCallbackDelegate to the mDelegateHashMap, and clears the old ones, so only this one stays
     *
     * @param iCallbackDelegate is delegate
     */
    public void addDelegateToMapWithClear(BC_CMD_E bcCmdE, ICallbackDelegate iCallbackDelegate) {
        if (iCallbackDelegate == null || bcCmdE == null) {
            Log.e(TAG, "(addDelegate) ---iCallbackDelegate or bcCmdE is null");
            return;
        }

        // Drops every delegate for the command first, so after the add below the set holds only
        // this one; the removal and the add each take the lock separately.
        removeDelegateFromMap(bcCmdE);
        int key = bcCmdE.getValue();
        synchronized (mDelegateHashMap) {
            HashSet<ICallbackDelegate> callbackDelegates = mDelegateHashMap.get(key);
            if (callbackDelegates == null) {
                callbackDelegates = new HashSet<>();
            }
            callbackDelegates.add(iCallbackDelegate);
            mDelegateHashMap.put(key, callbackDelegates);
        }
    }

    /**
     * Removes all delegates of the command from mDelegateHashMap
     *
     * @param bcCmdE
     */
    public void removeDelegateFromMap(BC_CMD_E bcCmdE) {
        if (bcCmdE == null) {
            Log.e(TAG, "(removeDelegateFromMap) ---bcCmdE is null");
            return;
        }

        synchronized (mDelegateHashMap) {
            int key = bcCmdE.getValue();
            // The whole set goes, so later messages for this command are discarded until a
            // delegate is added again.
            mDelegateHashMap.remove(key);
        }
    }

    public void removeDelegateFromMap(BC_CMD_E bcCmdE, ICallbackDelegate iCallbackDelegate) {
        if (bcCmdE == null) {
            Log.e(TAG, "(removeDelegateFromMap) ---bcCmdE is null");
            return;
        }

        if (iCallbackDelegate == null) {
            Log.e(TAG, "(removeDelegateFromMap) --- iCallbackDelegate is null");
            return;
        }

        synchronized (mDelegateHashMap) {
            int key = bcCmdE.getValue();
            HashSet<ICallbackDelegate> callbackDelegates = mDelegateHashMap.get(key);
            if (callbackDelegates == null) {
                Log.e(TAG, "(removeDelegateFromMap) ---callbackDelegates is null");
                return;
            }
            // HashSet.remove matches by equals, unlike the reference test in the single-argument
            // overload.
            callbackDelegates.remove(iCallbackDelegate);
            // An emptied set is removed from the map, so handleMessage and checkCallbackNumber
            // both find no entry for the command.
            if (callbackDelegates.size() == 0) {
                mDelegateHashMap.remove(key);
            }
        }
    }

    /**
     * Removes the iCallbackDelegate from mDelegateHashMap
     *
     * @param iCallbackDelegate is delegate
     */
    public void removeDelegateFromMap(ICallbackDelegate iCallbackDelegate) {
        if (iCallbackDelegate == null) {
            Log.e(TAG, "(removeDelegateFromMap) --- iCallbackDelegate is null");
            return;
        }
        synchronized (mDelegateHashMap) {
            Iterator<Map.Entry<Integer, HashSet<ICallbackDelegate>>> iterator = mDelegateHashMap.entrySet().iterator();
            if (iterator == null) {
                Log.e(TAG, "(removeDelegateFromMap) ---iterator is null");
                return;
            }
            // Scans every command and removes this delegate from each set that holds it, so one
            // call unregisters it everywhere.
            while (iterator.hasNext()) {
                Map.Entry<Integer, HashSet<ICallbackDelegate>> entry = iterator.next();
                HashSet<ICallbackDelegate> set = entry.getValue();
                Iterator<ICallbackDelegate> setIterator = set.iterator();
                if (setIterator == null) {
                    Log.e(TAG, "(removeDelegateFromMap) ---setIterator is null");
                    continue;
                }

                while (setIterator.hasNext()) {
                    ICallbackDelegate callbackObj = setIterator.next();
                    // Compared by reference (==), not by equals.
                    if (iCallbackDelegate == callbackObj) {
                        // The removal goes through the set rather than setIterator and is followed
                        // at once by break, so the inner iterator is never advanced after the set
                        // changes.
                        set.remove(callbackObj);
                        if (set.size() == 0) {
                            // iterator.remove drops the empty entry while the map is being walked,
                            // without a ConcurrentModificationException.
                            iterator.remove();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns how many delegates are registered for the command by walking the map to its entry
     * and counting that set, or 0 for a null command or no entry; for example, two distinct
     * delegates added for one command give 2, and after one is removed through the two-argument
     * overload, 1.
     */
    public int checkCallbackNumber(BC_CMD_E bcCmdE) {
        if (bcCmdE == null) {
            Log.e(TAG, "(removeDelegateFromMap) --- bcCmdE is null");
            return 0;
        }
        synchronized (mDelegateHashMap) {
            Iterator<Map.Entry<Integer, HashSet<ICallbackDelegate>>> iterator = mDelegateHashMap.entrySet().iterator();
            if (iterator == null) {
                Log.e(TAG, "(removeDelegateFromMap) ---iterator is null");
                return 0;
            }
            while (iterator.hasNext()) {
                Map.Entry<Integer, HashSet<ICallbackDelegate>> entry = iterator.next();
                HashSet<ICallbackDelegate> set = entry.getValue();
                Integer key = entry.getKey();
                int i = 0;
                // key is an Integer and is unboxed for the != against the int value, so the two
                // compare numerically.
                if(key != bcCmdE.getValue()){
                    continue;
                }
                Iterator<ICallbackDelegate> setIterator = set.iterator();
                if (setIterator == null) {
                    Log.e(TAG, "(removeDelegateFromMap) ---setIterator is null");
                    continue;
                }

                while (setIterator.hasNext()) {
                    setIterator.next();
                    i++;
                }
                // Returns at the first matching entry; map keys are unique, so at most one entry
                // can match.
                return i;
            }
        }
        return 0;
    }

    /**
     * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
     * nothing, so it carries only its presence.
     */
    private class ObjectParcelable implements Parcelable {

        public ObjectParcelable() {
        }

        protected ObjectParcelable(Parcel in) {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public final Creator<ObjectParcelable> CREATOR = new Creator<ObjectParcelable>() {
            @Override
            public ObjectParcelable createFromParcel(Parcel in) {
                return new ObjectParcelable(in);
            }

            @Override
            public ObjectParcelable[] newArray(int size) {
                return new ObjectParcelable[size];
            }
        };
    }
}
