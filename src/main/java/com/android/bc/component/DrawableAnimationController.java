/*
 * Plays a frame animation by cycling an AutoFitImageView through a list of drawable resource ids
 * on a background thread, one frame per interval. Each start stops the previous runnable through
 * its volatile flag and launches a new thread; the old thread exits after its current sleep
 * without posting another frame.
 */
package com.android.bc.component;

import android.util.Log;

import java.util.List;

public class DrawableAnimationController {
    private static final String TAG = "DrawableAnimationController";

    private DrawableAnimationRunnable mDrawableAnimationRunnable;

    private List<Integer> mDrawableList;

    private AutoFitImageView mImageView;

    private int mIntervalMills;

    public void setImageViewAndDrawableList(AutoFitImageView imageView, List<Integer> drawableList, int intervalMills) {
        stopAnimation();

        mImageView = imageView;
        mDrawableList = drawableList;
        mIntervalMills = intervalMills;
    }

    public void stopAnimation() {
        if (mDrawableAnimationRunnable != null && !mDrawableAnimationRunnable.isStop()) {
            mDrawableAnimationRunnable.setIsStop(true);
        }
    }

    public void startAnimation() {
        stopAnimation();

        mDrawableAnimationRunnable = new DrawableAnimationRunnable();
        Thread thread = new Thread(mDrawableAnimationRunnable);
        thread.start();
    }

    public boolean isAnimationRunning() {
        return mDrawableAnimationRunnable != null && !mDrawableAnimationRunnable.isStop();
    }

    class DrawableAnimationRunnable implements Runnable {
        private volatile boolean mIsStop;

        @Override
        public void run() {
            if (mDrawableList == null) {
                Log.e(TAG, "(run) --- mDrawableList is null");
                return;
            }

            // The list is captured once per run, while mImageView and mIntervalMills are read
            // again on every pass.
            final List<Integer> drawableList = mDrawableList;
            int count = 0;
            while (!mIsStop) {
                // Wraps around the list: with 3 frames, count 0, 1, 2, 3 shows frames 0, 1, 2, 0.
                // The list must be non-empty, since the modulo divides by its size.
                final int index = count % drawableList.size();
                // The frame is set through the view's handler so the image changes on the view's
                // thread, not this one.
                mImageView.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mImageView.setImageResourceAutoFit(drawableList.get(index));
                    }
                });

                try {
                    // An interrupt only cuts the sleep short; the loop ends only once the stop
                    // flag is set.
                    Thread.sleep(mIntervalMills);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                count++;
            }
        }

        public boolean isStop() {
            return mIsStop;
        }

        public void setIsStop(boolean isStop) {
            this.mIsStop = isStop;
        }
    }
}
