/*
 * The finish is posted on the main looper with the delay below. Each onActivity call cancels the
 * pending finish and starts the full delay again, and shutdown cancels it without posting a new
 * one.
 */
package com.android.bc.Zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scanner after five minutes without a decoded code, so the camera is not left on.
 */
public final class InactivityTimer
{
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinishRunnable;

    public InactivityTimer(final Activity activity)
    {
        mFinishRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                activity.finish();
            }
        };
        // The countdown starts as soon as the timer is built.
        onActivity();
    }

    public void onActivity()
    {
        // Removing first keeps at most one finish pending.
        mHandler.removeCallbacks(mFinishRunnable);
        mHandler.postDelayed(mFinishRunnable, INACTIVITY_DELAY_MS);
    }

    public void shutdown()
    {
        mHandler.removeCallbacks(mFinishRunnable);
    }
}
