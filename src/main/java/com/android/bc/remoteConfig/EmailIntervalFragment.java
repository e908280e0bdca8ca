/*
 * Offers five fixed email intervals to the shared choice page, labels each as seconds or whole
 * minutes, and reads and writes the chosen value straight on the EmailInfo the page hands in.
 */
package com.android.bc.remoteConfig;

import android.content.Context;

import com.android.bc.R;
import com.android.bc.sdkdata.remoteConfig.email.EmailInfo;

/**
 * Picks the shortest time between two alarm emails, in seconds.
 */
public class EmailIntervalFragment extends EmailChoiceFragment {

    /**
     * Returned as is for every EmailInfo, so each call hands out this same array.
     */
    private static final int[] INTERVALS = {30, 60, 300, 600, 1800};

    public static String getClassName() {
        return "EmailIntervalFragment";
    }

    /**
     * For example 30 gives "30 seconds" and 300 gives "5 minutes".
     */
    public static String getIntervalString(Context context, int interval) {
        if (interval < 60) {
            return context.getResources().getString(R.string.remote1_email_interval_seconds, interval);
        }
        // From 60 up the minute count uses integer division: 1800 gives 30, and a value such as 90
        // would give 1.
        return context.getResources().getString(R.string.remote1_email_interval_minutes, interval / 60);
    }

    @Override
    protected int[] getChoiceValues(EmailInfo emailInfo) {
        return INTERVALS;
    }

    @Override
    protected String getChoiceLabel(int value) {
        return getIntervalString(mActivity, value);
    }

    @Override
    protected int getChoice(EmailInfo emailInfo) {
        // The stored interval is passed through unchanged, so it is in seconds like the entries of
        // INTERVALS.
        return emailInfo.getInterval();
    }

    @Override
    protected void setChoice(EmailInfo emailInfo, int value) {
        emailInfo.setInterval(value);
    }

    @Override
    protected int getTitleTextRes() {
        return R.string.remote1_email_interval_label;
    }
}
