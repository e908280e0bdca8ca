/*
 * Holds a device LED's mode and the version of its LED support, and turns mode numbers into UI
 * text and option lists. Passing each entry from getStateByteVersion to getModeByState gives the
 * labels of the modes that a version offers. Neither helper reads the instance fields; callers
 * pass the version or state in explicitly.
 */
package com.android.bc.sdkdata.remoteConfig.LED;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.android.bc.R;

import java.util.ArrayList;

/**
 * The LED state.
 * LED state contains:Version, State.
 */
public class LedState implements Cloneable {

    /**
     * LED auto mode.
     */
    public static final int BC_LED_AUTO = 0;

    /**
     * LED close mode.
     */
    public static final int BC_LED_CLOSE = 1;

    /**
     * LED open mode.
     */
    public static final int BC_LED_OPEN = 2;

    /**
     * LED mode count.
     */
    public static final int BC_LED_BUTT =3;

    /**
     * Message key for the LED state.
     */
    public static final String MSG_VALUE_KEY_LED_STATE_KEY = "MSG_VALUE_KEY_LED_STATE_KEY";

    /**
     * Message key for the LED version.
     */
    public static final String MSG_VALUE_KEY_LED_VERSION_KEY = "MSG_VALUE_KEY_LED_VERSION_KEY";

    private static final String TAG = "LedState";

    /**
     * LED version, 1:Version-1(Auto、close、open), 2:Version-2(Auto、close)
     */
    private int mVersion = 0;

    /**
     * LED current working state, {@link #BC_LED_OPEN}, {@link #BC_LED_CLOSE}
     * or {@link #BC_LED_AUTO}.
     */
    private int state = 0;

    /**
     * Both fields are ints, so the shallow copy from Object.clone is fully independent of the
     * original. It returns null only if cloning throws, which the Cloneable declaration rules out
     * here.
     */
    @Override
    public Object clone() {
        LedState o = null;
        try {
            o = (LedState) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns an empty string, after logging an error, when context or its resources are null, or
     * when state is outside 0 to 2, for example BC_LED_BUTT (3). Otherwise it returns the
     * localized label for that mode.
     */
    public String getModeByState(Context context, int state) {
        String ret = "";
        if (context == null) {
            Log.e(TAG, "(getModeByState)" + " --- context is null");
            return ret;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            Log.e(TAG, "(getModeByState)" + " --- resources is null");
            return ret;
        }

        switch (state) {
            case BC_LED_AUTO:
                ret = resources.getString(R.string.led_config_page_led_state_auto);
                break;
            case BC_LED_CLOSE:
                ret = resources.getString(R.string.led_config_page_led_state_close);
                break;
            case BC_LED_OPEN:
                ret = resources.getString(R.string.led_config_page_led_state_open);
                break;
            default:
                Log.e(TAG, "(getModeByState)" + " --- error state");
                ret = "";
        }

        return ret;
    }

    /**
     * Version 1 gives [AUTO, CLOSE, OPEN], that is [0, 1, 2], and version 2 gives [0, 1]. Any
     * other value, including the default mVersion of 0, falls back to [0, 1] and logs a debug
     * message. A new list is built on each call, so callers may modify it.
     */
    public ArrayList<Integer> getStateByteVersion(int version) {
        ArrayList<Integer> Led_List = new ArrayList<Integer>();
        Led_List.clear();

        if (1 == version) {
            Led_List.add(BC_LED_AUTO);
            Led_List.add(BC_LED_CLOSE);
            Led_List.add(BC_LED_OPEN);
        } else if (2 == version) {
            Led_List.add(BC_LED_AUTO);
            Led_List.add(BC_LED_CLOSE);
        } else {
            Led_List.add(BC_LED_AUTO);
            Led_List.add(BC_LED_CLOSE);
            Log.d(TAG, "(getStateByteVersion)" + " --- error version");
        }

        return Led_List;
    }
}
