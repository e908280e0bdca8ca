/*
 * Loading overlay built from base_cancel_progress_layout, with a description text, a hidden cancel
 * image and an animated surface view. Each show sets the text, starts a new background countdown
 * for the minimum display time, makes the view visible and refreshes mTag. hideAfterMinimumTime
 * either asks the running countdown to hide the view when it ends or hides at once, while
 * hideImmediately cancels the countdown and any pending callback. setVisibility switches the
 * animation and the touch-blocking flag, and it runs the stored hide callback once the view leaves
 * VISIBLE. The timed show compares tags so that a later show cancels an earlier timed hide.
 */
package com.android.bc.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressBar extends BCLayout {

    private static final String TAG = "ProgressBar";

    private RelativeLayout mContainerLayout;
    private TextView mDescriptionView;
    private ImageView mCancelView;

    /**
     * Time-stamp string that identifies the current show; returned by getTag and compared by the
     * timed hide.
     */
    private String mTag;

    private AtLeastLoadingRunnable mAtLeastLoadingRunnable;
    /**
     * The countdown sleeps in 10 ms steps, so a stop takes effect within about one step.
     */
    public static final int CHECK_INTERVAL = 10; // millis
    private Handler mUiHandler;

    /**
     * Minimum loading time millis
     */
    private int mAtLeastLoadingMills;

    /**
     * Progress animation using a surfaceView
     */
    private ProgressSurfaceView mProgressAnimationSurfaceView;

    /**
     * Check whether this ProgressBar is visible
     */
    private Boolean mIsProgressBarVisible = false;

    private Runnable mHideRunnable;

    public ProgressBar(Context context) {
        super(context, R.layout.base_cancel_progress_layout);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.base_cancel_progress_layout);
    }

    @Override
    public void findViews() {

        super.findViews();

        mContainerLayout = (RelativeLayout) mInflateLayout.findViewById(R.id
                .base_progress_container);
        mDescriptionView = (TextView) mInflateLayout.findViewById(R.id.base_progress_description);
        mCancelView = (ImageView) mInflateLayout.findViewById(R.id.base_progressbar_cancle_image);
        mCancelView.setVisibility(GONE);
        mProgressAnimationSurfaceView = (ProgressSurfaceView) mInflateLayout
                .findViewById(R.id.base_progressbar_animation);
        // default
        mAtLeastLoadingMills = 1000;
        // Created in findViews, so it posts to the looper of the thread that builds the view.
        mUiHandler = new Handler();

        // prevent touching screen operation when ProgressBar visible
        setTouchListener();

        // Seeds the tag so that getTag returns a value before the first show.
        mTag = System.currentTimeMillis() + "";
    }

    public void showWithContent(String loadingContent) {

        // A null text logs and returns without showing or starting a countdown.
        if (loadingContent == null) {
            Log.e(TAG, "(showWithContent) ---" + "loadingContent is null");
            return;
        }
        setProgressBarDesText(loadingContent);

        // Stopping the previous countdown also keeps any hide it had been asked to perform from
        // firing against this new show.
        if (mAtLeastLoadingRunnable != null && !mAtLeastLoadingRunnable.isStop()) {
            mAtLeastLoadingRunnable.stop();
        }
        mAtLeastLoadingRunnable = new AtLeastLoadingRunnable();
        Thread atLeastLoadingThread = new Thread(mAtLeastLoadingRunnable);
        atLeastLoadingThread.start();

        setVisibility(VISIBLE);
        // Refreshed here as well because setVisibility returns early when the view is already
        // visible, so showing again still gets a new tag.
        mTag = System.currentTimeMillis() + "";
    }

    /**
     * Show ProgressBar and hide it after timeMilli unless it has been shown again meanwhile
     * @param loadingContent
     * @param timeMilli
     */
    public void showWithContent(final String loadingContent, final int timeMilli) {

        showWithContent(loadingContent);
        // Captures the tag of this show. If another show runs before the delay ends, mTag changes
        // and the timer does nothing. For example, a 3000 ms show followed by a new show at 1000
        // ms is not hidden at 3000 ms.
        final String currentTag = this.getTag();

        //delay to close
        Timer timer = new Timer();
        // Runs on the Timer's own thread, so the hide is posted to the UI handler instead of
        // touching the view here.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (mTag == null) {
                    Log.e(TAG, "(run) --- mTag is null");
                    return;
                }
                if (mUiHandler == null) {
                    Log.e(TAG, "(run) --- mUiHandler is null");
                    return;
                }
                if (mTag.equals(currentTag) && getVisibility() == VISIBLE) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideImmediately();
                        }
                    });
                }
            }
        };
        timer.schedule(task, timeMilli);
    }

    /**
     * Show ProgressBar with description String resource Id
     * @param stringResId
     */
    public void showWithContent(int stringResId) {

        // Same sequence as the String overload, without the null check.
        setProgressBarDesText(stringResId);

        if (mAtLeastLoadingRunnable != null && !mAtLeastLoadingRunnable.isStop()) {
            mAtLeastLoadingRunnable.stop();
        }
        mAtLeastLoadingRunnable = new AtLeastLoadingRunnable();
        Thread atLeastLoadingThread = new Thread(mAtLeastLoadingRunnable);
        atLeastLoadingThread.start();

        setVisibility(VISIBLE);
        mTag = System.currentTimeMillis() + "";
    }

    public void hideAfterMinimumTime() {
        hideAfterMinimumTime(null);
    }

    /**
     * if current loading time less than mAtLeastLoadingMills,
     * it will keep showing with current ProgressBar,
     * otherwise, hide ProgressBar
     */
    public void hideAfterMinimumTime(Runnable runnable) {
        // Stored so that setVisibility runs it when the view actually leaves VISIBLE, either now
        // or when the countdown ends.
        mHideRunnable = runnable;
        // The request is accepted only while the countdown is still running. Once it has finished
        // or been stopped, it returns false and the view is handled in the branches below.
        if (mAtLeastLoadingRunnable != null && mAtLeastLoadingRunnable.requestHideAfterMinTime()) {
            // The waiter hides the view when the minimum time ends.
        } else if (getVisibility() == GONE) {
            mHideRunnable = null;
            if (runnable != null) {
                runnable.run();
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Stop ProgressBar immediately
     */
    public void hideImmediately() {

        // Cleared first so that hiding here does not run a callback stored by
        // hideAfterMinimumTime.
        mHideRunnable = null;
        if (mAtLeastLoadingRunnable != null && !mAtLeastLoadingRunnable.isStop()) {
            mAtLeastLoadingRunnable.stop();
        }
        setVisibility(GONE);
    }

    /**
     * Consumes touch events while the ProgressBar is visible
     */
    private void setTouchListener() { 
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) { 
                // Returns true while shown, which consumes the touch so controls underneath can't
                // be used during loading.
                return mIsProgressBarVisible;
            }
        });
    }

    @Override
    public void setVisibility(int visiblity) {
        // Same-value calls return early, so the tag refresh and the hide callback happen only on a
        // real change.
        if (getVisibility() == visiblity) {
            return;
        }

        super.setVisibility(visiblity);

        switch (visiblity) {
            case VISIBLE:
                mProgressAnimationSurfaceView.setVisibility(View.VISIBLE);
                mIsProgressBarVisible = true;
                // refresh the tag each time the ProgressBar is shown
                mTag = System.currentTimeMillis() + "";
                break;
            case GONE:
                mProgressAnimationSurfaceView.setVisibility(View.GONE);
                mIsProgressBarVisible = false;
                break;
            case INVISIBLE:
                mProgressAnimationSurfaceView.setVisibility(View.INVISIBLE);
                mIsProgressBarVisible = false;
                break;
            default:
        }
        // Any change to GONE or INVISIBLE runs the pending hide callback once and clears it.
        if (visiblity!=VISIBLE &&  mHideRunnable!=null){
            mHideRunnable.run();
            mHideRunnable = null;
        }
    }

    private class AtLeastLoadingRunnable implements Runnable {

        /**
         * Both flags are volatile because they are written from the UI thread and read from the
         * countdown thread.
         */
        private volatile boolean isStop = false;
        private volatile boolean isHideViewAfterMinTime = false;

        @Override
        public void run() {
            // With the default 1000 ms this is 100 sleeps of 10 ms. Values under 10 give 0
            // iterations, so the countdown ends at once. The minimum time is read when the thread
            // starts.
            int count = mAtLeastLoadingMills / CHECK_INTERVAL;
            while (count > 0) {
                if (isStop) {
                    break;
                }
                count--;
                try {
                    Thread.sleep(CHECK_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Shares a lock with requestHideAfterMinTime, so a request either arrives before this
            // point and gets its hide posted, or sees isStop and returns false so that the caller
            // hides the view itself.
            synchronized (this) {
                if (isHideViewAfterMinTime && !isStop) {
                    ProgressBar.this.post(new Runnable() {
                        @Override
                        public void run() {
                            ProgressBar.this.setVisibility(View.GONE);
                        }
                    });
                }

                isStop = true;
            }
        }

        /**
         * Returns false once the countdown has finished or been stopped, telling the caller to
         * hide directly.
         */
        private synchronized boolean requestHideAfterMinTime() {
            if (isStop) {
                return false;
            }
            isHideViewAfterMinTime = true;
            return true;
        }

        public boolean isStop() {
            return isStop;
        }

        /**
         * Not synchronized; the loop sees the volatile flag within one interval, and the final
         * block then skips the posted hide.
         */
        public void stop() {
            this.isStop = true;
        }

        public boolean isHideViewAfterMinTime() {
            return isHideViewAfterMinTime;
        }

        public void setHideViewAfterMinTime(boolean hideViewAfterMinTime) {
            isHideViewAfterMinTime = hideViewAfterMinTime;
        }
    }

    //-----------setter getter

    public RelativeLayout getContainerLayout() {
        return mContainerLayout;
    }

    public TextView getDescripteView() {
        return mDescriptionView;
    }

    public ImageView getCancelView() {
        return mCancelView;
    }

    public void setProgressBarDesText(String progressDeString) {
        mDescriptionView.setText(progressDeString);
    }

    public void setProgressBarDesText(int progressBarResId) {
        mDescriptionView.setText(progressBarResId);
    }

    /**
     * Applies the background to the description text view.
     */
    public void setProgressBarContainerBg(int resid) {
        mDescriptionView.setBackgroundResource(resid);
    }

    public void setCancelView(ImageView cancelView) {
        // Replaces only the field reference; the view in the inflated layout is unchanged.
        this.mCancelView = cancelView;
    }

    public int getAtLeastLoadingMills() {
        return mAtLeastLoadingMills;
    }

    /**
     * Set minimum loading time (in millis);
     * {@link #hideAfterMinimumTime()} keeps the ProgressBar visible
     * until this time has passed since it was shown.
     * @param atLeastLoadingMills
     */
    public void setAtLeastLoadingMills(int atLeastLoadingMills) {
        // Read when each countdown thread begins, so a change applies to shows that start after
        // it.
        mAtLeastLoadingMills = atLeastLoadingMills;
    }

    public void setContainerLayout(RelativeLayout containerLayout) {
        mContainerLayout = containerLayout;
    }

    public TextView getDescriptionView() {
        return mDescriptionView;
    }

    public void setDescriptionView(TextView descriptionView) {
        mDescriptionView = descriptionView;
    }

    public ProgressSurfaceView getProgressAnimationSurfaceView() {
        return mProgressAnimationSurfaceView;
    }

    public void setProgressAnimationSurfaceView(
            ProgressSurfaceView progressAnimationSurfaceView) {
        mProgressAnimationSurfaceView = progressAnimationSurfaceView;
    }

    /**
     * Returns the time-stamp string of the current show instead of the object stored by View's tag
     * setter.
     */
    @Override
    public String getTag() { 
        return mTag;
    }

}
