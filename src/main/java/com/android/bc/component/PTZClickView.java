/*
 * Turns touches on a round control into direction and center commands for a PTZClickDelegate.
 * onSizeChanged derives an outer and an inner radius from the width. onTouchEvent converts each
 * touch to center-based coordinates with Y pointing up, and getCurrentMode sorts it into the
 * center disc, one of four quarters of the ring, or nothing. The first move of a gesture fixes the
 * mode, swaps in the pressed background and fires the matching callback. Lifting or cancelling
 * restores the idle background and, unless the press began in the center, sends stop and touchUp.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.android.bc.R;

public class PTZClickView extends View {
    private static final String TAG = "PTZClickView";
    public final static int NO_MODE = 0;
    public final static int UP_MODE = 1;
    public final static int LEFT_MODE = 2;
    public final static int DOWN_MODE = 3;
    public final static int CENTER_MODE = 4;
    public final static int RIGHT_MODE = 5;

    /**
     * Mode chosen by the first move of a gesture, reset to NO_MODE on up or cancel.
     */
    private int mCurrentMode;
    /**
     * Mode under the finger at ACTION_DOWN; it decides whether touchDown, stop and touchUp fire.
     */
    private int mDownClickMode;
    private int mWidth;
    private int mHeight;
    /**
     * Outer ring radius in pixels; touches on or beyond it map to NO_MODE.
     */
    private int mBiggerRadius;
    private int mSmallerRadius;

    /**
     * Boxed Booleans that initView sets before any callback unboxes them.
     */
    private Boolean mIsSizeInited;
    /**
     * Set by the first move event, so later moves in the same gesture are ignored until up or
     * cancel.
     */
    private Boolean mIsPressed;

    private PTZClickDelegate mPTZClickDelegate;

    public PTZClickView(Context context) {
        super(context);
        initView();
    }

    public PTZClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PTZClickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int currentWidth = getWidth();
        int currentHeight = getHeight();

        // The idle background is set once, on the first size change, even when that size is zero.
        if (!mIsSizeInited) {
            setBackgroundResource(R.drawable.ptz_no_click);
            mIsSizeInited = true;
        }
        // A zero dimension keeps the previous sizes and radii, so touches still use the last real
        // layout.
        if (0 == currentWidth || 0 == currentHeight) {
            return;
        }
        mWidth = currentWidth;
        mHeight = currentHeight;

        // Example: width 391 gives mBiggerRadius 195 and mSmallerRadius 391*146/391/2 = 73, all in
        // integer math. Both radii come from the width; height only places the center's Y.
        mBiggerRadius = mWidth / 2;
        mSmallerRadius = mWidth * 146 / 391 / 2;
    }

    // Keep the parent from intercepting touch events of this view
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    private void initView() {
        mCurrentMode = NO_MODE;
        mDownClickMode = NO_MODE;
        mIsSizeInited = false;
        mIsPressed = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Center-based coordinates with Y flipped so up is positive, where mWidth/2 is integer
            // division before the cast. For a 391x391 view, a touch at (195, 20) gives (0, 175).
            float translateDownX = event.getX() - (float) (mWidth / 2);
            float translateDownY = -event.getY() + (float) (mHeight / 2);
            mDownClickMode = getCurrentMode(translateDownX, translateDownY);

            // Only up and down presses get touchDown here; no command is sent until a move event
            // arrives.
            if ((mDownClickMode == UP_MODE || mDownClickMode == DOWN_MODE) && mPTZClickDelegate != null) {
                mPTZClickDelegate.touchDown();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A gesture that began in the center sends neither stop nor touchUp.
            if (mDownClickMode != CENTER_MODE) {
                Log.d(TAG, "(onTouchEvent) --- " + "mDownClickMode != CENTER_MODE mDownClickMode = "
                        + mDownClickMode);
                handleAction(NO_MODE);
            }
            mIsPressed = false;
            refreshButtonBackGround(NO_MODE);
            mCurrentMode = NO_MODE;

            if (mPTZClickDelegate != null && mDownClickMode != CENTER_MODE) {
                mPTZClickDelegate.touchUp();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float translateX = event.getX() - (float) (mWidth / 2);
            float translateY = -event.getY() + (float) (mHeight / 2);
            // Only the first move of a gesture chooses the mode and sends its command. A finger
            // that slides into another segment keeps the first command until release.
            if (mIsPressed == false) {
                mIsPressed = true;

                mCurrentMode = getCurrentMode(translateX, translateY);
                refreshButtonBackGround(mCurrentMode);
                handleAction(mCurrentMode);
            }
            break;
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void handleAction(int actionClickMode) {
        // With no delegate the command is dropped after a log line, while backgrounds and state
        // still update.
        if (mPTZClickDelegate == null) {
            Log.e(TAG, "(handleAction) --- " + "mPTZClickDelegate is null");
            return;
        }
        switch (actionClickMode) {
        case NO_MODE:
            mPTZClickDelegate.stopButtonClick();
            break;
        case UP_MODE:
            mPTZClickDelegate.upButtonClick();
            break;
        case LEFT_MODE:
            mPTZClickDelegate.leftButtonClick();
            break;
        case DOWN_MODE:
            mPTZClickDelegate.downButtonClick();
            break;
        case RIGHT_MODE:
            mPTZClickDelegate.rightButtonClick();
            break;
        case CENTER_MODE:
            mPTZClickDelegate.centerButtonClick();
            break;
        default:
            break;
        }
    }

    private void refreshButtonBackGround(int currentMode) {
        switch (currentMode) {
        case NO_MODE:
            setBackgroundResource(R.drawable.ptz_no_click);
            break;
        case UP_MODE:
            setBackgroundResource(R.drawable.ptz_nearer_click);
            break;
        case LEFT_MODE:
            setBackgroundResource(R.drawable.ptz_zoom_out_click);
            break;
        case DOWN_MODE:
            setBackgroundResource(R.drawable.ptz_far_click);
            break;
        case RIGHT_MODE:
            setBackgroundResource(R.drawable.ptz_zoom_in_click);
            break;
        case CENTER_MODE:
            setBackgroundResource(R.drawable.ptz_auto_click);
            break;
        default:
            // Unknown modes fall back to the idle drawable.
            setBackgroundResource(R.drawable.ptz_no_click);
            break;
        }
    }

    /**
     * The ring between the two radii is split along the diagonals into four segments using tan =
     * y/x and the signs of x and y. Strictly inside the inner radius is CENTER_MODE; on either
     * circle or beyond the outer one is NO_MODE. For (0, 175): 175² = 30625 lies between 5329 and
     * 38025, and tan is +Infinity from float division by zero, so the result is UP_MODE.
     */
    private int getCurrentMode(float translateX, float translateY) {
        int currentMode = NO_MODE;

        // CurrentMode: center | upper half | lower half | left half | right half
        if ((translateX * translateX + translateY * translateY < mBiggerRadius * mBiggerRadius &&
                translateX * translateX + translateY * translateY > mSmallerRadius * mSmallerRadius)) {
            float tan = translateY / translateX;
            if ((tan > 1 && translateX >= 0 && translateY > 0) ||
                    (tan < -1 && translateX < 0 && translateY > 0)) {
                currentMode = UP_MODE;
            } else if ((tan <= 1 && translateX > 0 && translateY >= 0) ||
                    (tan >= -1 && translateX > 0 && translateY < 0)) {
                // Right segment: |tan| ≤ 1 with x > 0, e.g. (150, 20) has tan ≈ 0.13.
                currentMode = RIGHT_MODE;
            } else if ((tan < -1 && translateX >= 0 && translateY < 0) ||
                    (tan > 1 && translateX < 0 && translateY < 0)) {
                // Down segment: e.g. (-10, -150) has tan = 15 with both coordinates negative.
                currentMode = DOWN_MODE;
            } else {
                // Anything else in the ring lands here, e.g. (-150, 20) with tan ≈ -0.13.
                currentMode = LEFT_MODE;
            }
        } else if (translateX * translateX + translateY * translateY < mSmallerRadius * mSmallerRadius) {
            currentMode = CENTER_MODE;
        }
        return currentMode;
    }

    /**
     * touchDown fires on a press in the up or down segment, and the direction and center methods
     * fire on the first move. stopButtonClick and touchUp fire on release or cancel unless the
     * press began in the center.
     */
    public interface PTZClickDelegate {
        public void upButtonClick();

        public void leftButtonClick();

        public void downButtonClick();

        public void rightButtonClick();

        public void stopButtonClick();

        public void centerButtonClick();

        public void touchDown();

        public void touchUp();
    }

    public PTZClickDelegate getPTZClickDelegate() {
        return mPTZClickDelegate;
    }

    /**
     * May be null, in which case handleAction only logs.
     */
    public void setPTZClickDelegate(PTZClickDelegate PTZClickDelegate) {
        this.mPTZClickDelegate = PTZClickDelegate;
    }
}
