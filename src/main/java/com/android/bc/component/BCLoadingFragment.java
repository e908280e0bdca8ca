/*
 * Abstract page that loads its data when shown and drives a loading layout between three displays:
 * an animated spinner, nothing (on success), or a retry icon with a failure message. A subclass
 * supplies the layout and views, starts its fetch in callGetDataOnEnterPage and reports progress
 * through setLoadMode; tapping the state button starts the fetch again. mCurrentPageMode is
 * written under the fragment's lock and read by a 600 ms Timer, which keeps the spinner up at
 * least that long, and by an optional TimeoutRunnable thread, which turns a load still pending
 * after its timeout into a failure. Device helpers open a Device off the UI thread and report open
 * failures on it.
 */
package com.android.bc.component;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.devicemanager.Device;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BCLoadingFragment extends BCFragment {
    /**
     * Milliseconds the spinner stays up before a result may replace it.
     */
    public static final int LOAD_ANIMATION_MIN_TIME = 600;

    /**
     * Default timeout in seconds for TimeoutRunnable; its constructor overwrites it with the
     * caller's value.
     */
    public static final int TIMEOUT_TIME = 10;

    private static final String TAG = "BCLoadingFragment";

    private RelativeLayout mLoadingLayout;
    protected ImageView mLoadStateButton;
    protected TextView mLoadStateText;
    /**
     * showCurrentLoadMode changes the display only for LOAD_SUCCESS_MODE and the two failure
     * values; LOADING_MODE is drawn directly by setLoadMode.
     */
    protected int mCurrentPageMode;

    /**
     * Replaced on each LOADING_MODE request after the previous one is cancelled, so an older timer
     * does not fire after a new load starts; also cancelled in onDestroy.
     */
    private Timer mTimer;
    private MyTimerTask mTimerTask;

    /**
     * Thread body of the most recent startTimeoutRunnable; stopping it makes that thread exit
     * without marking a failure.
     */
    private TimeoutRunnable mTimeoutRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(getContainerLayoutRes(), container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // By now onViewCreated has found the views and super.onActivityCreated has created
        // mUIHandler, both of which the subclass's load and setLoadMode rely on.
        super.onActivityCreated(savedInstanceState);

        callGetDataOnEnterPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null)
        {
            mTimer.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findView must run before setListener, since the listener goes on mLoadStateButton, which
        // findLoadingButtonAndTextView assigns.
        findView(view);
        setListener();
    }

    private void findView(View view)
    {
        mLoadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);

        findContainerChildViews(view);
        findLoadingButtonAndTextView(view);
    }

    protected void setListener()
    {
        // Tapping the state button, e.g. the retry icon after a failure, reruns the initial load.
        mLoadStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                callGetDataOnEnterPage();
            }
        });
    }

    /**
     * Get data when first enter this page.
     *
     */
    protected abstract void callGetDataOnEnterPage();

    /**
     * Get all the views of container.
     * Attention: do not find loadButton, and TextView, these two views will be found by method findLoadingButtonAndTextView.
     */
    protected abstract void findContainerChildViews(View view);

    /**
     * Get layout res of container.
     * Attention: this layout should has a loading layout and a loading image and text.
     */
    protected abstract int getContainerLayoutRes();

    /**
     * If the load result is success format the data and and refresh all items.
     */
    protected abstract void refreshDataAndItems();

    /**
     * Stores the mode at once, then updates views on the UI thread. LOADING_MODE shows the spinner
     * and restarts a 600 ms Timer; any other mode stops the timeout thread and is drawn at once if
     * no Timer exists or its task has fired, otherwise the pending task draws whatever mode is
     * current when it fires. Example: success reported 200 ms after loading starts appears about
     * 400 ms later.
     */
    protected void setLoadMode(final int loadMode)
    {
        synchronized (this)
        {
            mCurrentPageMode = loadMode;
        }

        mUIHandler.post(new Runnable() {
            @Override
            public void run()
            {
                if (loadMode == LOADING_MODE)
                {
                    // reset layout
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    // start loading animation before resetting
                    mLoadStateButton.setImageResource(R.drawable.remote_loading_animation);
                    mLoadStateButton.setVisibility(View.VISIBLE);
                    mLoadStateText.setVisibility(View.VISIBLE);
                    mLoadStateText.setText(R.string.common_loading_info);
                    loadingAnimationStart(true);

                    // start timer
                    if (mTimer != null)
                    {
                        mTimer.cancel();
                    }
                    mTimer = new Timer();
                    mTimerTask = new MyTimerTask();
                    mTimer.schedule(mTimerTask, LOAD_ANIMATION_MIN_TIME);
                }
                else
                {
                    stopTimeoutRunnable();
                    if (mTimer == null)
                    {
                        showCurrentLoadMode();
                    }
                    else if (mTimerTask.isStop())
                    {
                        showCurrentLoadMode();
                    }
                }
            }
        });
    }

    /**
     * Set load mode, your need to call refreshDataAndItems() or other function when state change to
     * LOAD_SUCCESS_MODE
     *
     * @param loadMode
     */
    protected void setLoadMode(final int loadMode, final int timeout)
    {
        // Same flow as setLoadMode(int) plus a timeout thread started with the spinner; unlike
        // that form it does not make mLoadingLayout visible. Example: timeout 5 fails the load
        // after about 5 s if no other mode has been set.
        synchronized (this)
        {
            mCurrentPageMode = loadMode;
        }

        mUIHandler.post(new Runnable() {
            @Override
            public void run()
            {
                if (loadMode == LOADING_MODE)
                {
                    // start loading animation before resetting
                    mLoadStateButton.setImageResource(R.drawable.remote_loading_animation);
                    mLoadStateButton.setVisibility(View.VISIBLE);
                    mLoadStateText.setVisibility(View.VISIBLE);
                    mLoadStateText.setText(R.string.common_loading_info);
                    loadingAnimationStart(true);

                    // start timer
                    if (mTimer != null)
                    {
                        mTimer.cancel();
                    }
                    mTimer = new Timer();
                    mTimerTask = new MyTimerTask();
                    mTimer.schedule(mTimerTask, LOAD_ANIMATION_MIN_TIME);

                    startTimeoutRunnable(timeout);
                }
                else
                {
                    stopTimeoutRunnable();
                    if (mTimer == null)
                    {
                        showCurrentLoadMode();
                    }
                    else if (mTimerTask.isStop())
                    {
                        showCurrentLoadMode();
                    }
                }
            }
        });
    }

    /**
     * Set load mode after delete a channel, a device or others do not need to call refreshDataAndItems()
     * or other function when state change to LOAD_SUCCESS_MODE.
     * Ex: delete a channel.
     *
     * @param loadMode
     */
    protected void setLoadModeWithText(final int loadMode, final int loadingTextRes)
    {
        // The text is set whatever the mode; a later showCurrentLoadMode pass for a failure mode
        // overwrites it with the failure message.
        setLoadMode(loadMode);

        // Posted after setLoadMode's runnable so that the custom text is not replaced.
        mUIHandler.post(new Runnable() {
            @Override
            public void run()
            {
                mLoadStateText.setText(loadingTextRes);
            }
        });
    }

    protected void startTimeoutRunnable(int timeout)
    {
        // Stopping first makes any earlier thread exit without marking a failure, so at most one
        // pending timeout can fail the load.
        stopTimeoutRunnable();
        mTimeoutRunnable = new TimeoutRunnable(timeout);
        Thread timeoutThread = new Thread(mTimeoutRunnable);
        timeoutThread.start();
    }

    protected void stopTimeoutRunnable()
    {
        if (mTimeoutRunnable != null && !mTimeoutRunnable.isStop())
        {
            // set runnable stop
            mTimeoutRunnable.stop();
        }
    }

    /**
     * Posts again so it runs after other queued view updates, and so the Timer thread can call it.
     * Success hides the whole loading layout; both failure modes show the fail icon with a
     * mode-specific message and keep the button visible for retry.
     */
    private void showCurrentLoadMode()
    {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentPageMode == LOAD_SUCCESS_MODE) {
                    Log.d(TAG, "(run) --- showCurrentLoadMode LOAD_SUCCESS_MODE");

                    // hide the loading layout and state button
                    loadingAnimationStart(false);
                    mLoadStateButton.setVisibility(View.GONE);
                    mLoadStateText.setVisibility(View.GONE);
                    mLoadingLayout.setVisibility(View.GONE);
                } else if (mCurrentPageMode == LOAD_FAIL_MODE || mCurrentPageMode == DEVICE_OPEN_FAIL_MODE) {
                    int failRes;

                    if (mCurrentPageMode == LOAD_FAIL_MODE)
                    {
                        failRes = R.string.common_load_failed;
                    }
                    else
                    {
                        failRes = R.string.devices_page_device_status_login_failed;
                    }

                    //--------------------set reload layout--------------------//
                    if (mLoadStateButton.getVisibility() != View.VISIBLE) {
                        mLoadStateButton.setVisibility(View.VISIBLE);
                    }
                    loadingAnimationStart(false);
                    mLoadStateText.setVisibility(View.VISIBLE);
                    mLoadStateText.setText(failRes);
                    // Set the image
                    mLoadStateButton.setImageResource(R.drawable.loading_fail);
                    mLoadingLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Open the device and show the open fail state if it fails, must be called in thread.
     *
     * @param device
     * @return
     */
    protected boolean openDeviceAndRefreshUIBeforeGet(final Device device) {
        // Meant for a worker thread: the outcome is judged only by the device state after
        // openDevice, and a failure switches the page to DEVICE_OPEN_FAIL_MODE so the login-failed
        // message and retry icon appear. A null device returns false with no UI change.
        boolean isDeviceOpenSuccess = false;

        if (device == null) {
            Log.e(TAG, "(openDeviceBeforeSendCmd) ---device is null");
        } else {
            device.openDevice();
            if (device.getDeviceState() == BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED) {
                isDeviceOpenSuccess = true;
            } else {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setLoadMode(DEVICE_OPEN_FAIL_MODE);
                    }
                });
            }
        }

        return isDeviceOpenSuccess;
    }

    /**
     * Open device and show device status
     *
     * @param device
     * @return
     */
    protected boolean openDeviceAndRefreshUIBeforeSet(final Device device) {
        // For save paths: a failure hides the description progress bar and toasts the login-failed
        // message instead of changing the page mode.
        boolean isDeviceOpenSuccess = false;

        if (device == null) {
            Log.e(TAG, "(openDeviceBeforeSendCmd) ---device is null");
        } else {
            device.openDevice();
            if (device.getDeviceState() == BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED) {
                isDeviceOpenSuccess = true;
            } else {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDescriptionProgressBar.hideImmediately();
                        Toast.makeText(mActivity, R.string.devices_page_device_status_login_failed,
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        return isDeviceOpenSuccess;
    }

    /**
     * isShowFailToast false hides the progress bar without a toast; true behaves like the
     * one-argument form.
     */
    protected boolean openDeviceAndRefreshUIBeforeSet(final Device device,
                                                      final boolean isShowFailToast)
    {
        boolean isDeviceOpenSuccess = false;

        if (device == null)
        {
            Log.e(TAG, "(openDeviceBeforeSendCmd) ---device is null");
        }
        else
        {
            device.openDevice();

            if (device.getDeviceState() == BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED)
            {
                isDeviceOpenSuccess = true;
            }
            else
            {
                if (!isShowFailToast)
                {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            mDescriptionProgressBar.hideImmediately();
                        }
                    });
                }
                else
                {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            mDescriptionProgressBar.hideImmediately();
                            Toast.makeText(mActivity, R.string.devices_page_device_status_login_failed,
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }

        return isDeviceOpenSuccess;
    }

    /**
     * Runs on the Timer thread. It is marked finished before posting the display, and only
     * while the fragment is added.
     */
    private class MyTimerTask extends TimerTask {

        /**
         * volatile because it is set on the Timer thread and read on the UI thread in setLoadMode.
         */
        private volatile boolean isStop = false;

        @Override
        public void run() {
            // When the fragment is no longer added, the task neither marks itself finished nor
            // draws anything.
            if (isAdded())
            {
                isStop = true;
                showCurrentLoadMode();
            }
        }

        public boolean isStop() {
            return isStop;
        }
    }

    protected abstract void findLoadingButtonAndTextView(View view);

    private void loadingAnimationStart(boolean start) {
        Log.d(TAG, "(loadingAnimationStart) --- " + start);
        // Only an AnimationDrawable can be started or stopped; once the fail image is set there is
        // nothing to animate.
        if (mLoadStateButton.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable viewAnimation = (AnimationDrawable) mLoadStateButton.getDrawable();
            if (start) {
                viewAnimation.start();
            } else {
                viewAnimation.stop();
            }
        }
    }

    /**
     * Sleeps in short naps instead of one long sleep so that stop() takes effect within about 100
     * ms.
     */
    private class TimeoutRunnable implements Runnable
    {
        // in seconds
        int timeout = TIMEOUT_TIME;
        boolean isStop = false;

        public TimeoutRunnable(int timeout)
        {
            this.timeout = timeout;
        }

        @Override
        public void run() {
            int sleepTimeInMilliSeconds = 100;
            // Example: timeout 10 gives 10 * 1000 / 100 = 100 naps of 100 ms, about 10 s; a
            // timeout of 0 or less gives no naps and fails at once if the page is still loading.
            int sleepCount = timeout * 1000 / sleepTimeInMilliSeconds;

            while (sleepCount > 0 && !isStop)
            {
                try
                {
                    Thread.sleep(sleepTimeInMilliSeconds);
                }
                catch (InterruptedException e)
                {
                    // An interrupt only ends the current nap early; the count still drops by one.
                    e.printStackTrace();
                }
                sleepCount --;
            }

            if (!isStop)
            {
                // Holding the same lock as setLoadMode's write means the mode cannot change
                // between this check and the failure being set; a load that has already finished
                // is left alone.
                synchronized (BCLoadingFragment.this)
                {
                    if (mCurrentPageMode == LOADING_MODE)
                    {
                        setLoadMode(LOAD_FAIL_MODE);
                    }
                }
                // Marking it finished lets stopTimeoutRunnable skip this runnable.
                isStop = true;
            }
        }

        public boolean isStop()
        {
            return isStop;
        }

        public void stop()
        {
            isStop = true;
        }
    }
}
