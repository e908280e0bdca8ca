/*
 * Turns touches on one view into pan, tilt and zoom commands for a delegate. The constructor
 * attaches an inner touch listener. While the delegate accepts touches, that listener classifies a
 * gesture as a one-finger drag, a two-finger pinch or a tap. A drag becomes a compass angle and
 * then one of eight direction codes, which PTZRunnable delivers through the Handler to
 * touchControlDirectionAction. A pinch is reported to touchControlScaleAction, and lifting the
 * finger ends the gesture with touchControlTouchUp. Until setPTZPopTouchDelgate supplies a
 * delegate, onTouch returns false and no command is produced.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.android.bc.devicemanager.Channel;
import com.android.bc.global.GlobalApplication;
import com.android.bc.util.Utility;

public class PTZTouchControl {
    private static final String TAG = "PTZTouchControl";
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built this object;
     * direction commands run there.
     */
    private Handler mHandler;
    /**
     * Keeps only the latest posted runnable so it can be cancelled when the finger lifts or a new
     * speed replaces it.
     */
    private PTZRunnable mRunnable;
    private IPTZPopTouchDelegate mDelegate;
    private View mOnTouchView;

    private static final int TOUCH_MODE_DRAG = 0;
    private static final int TOUCH_MODE_SCALE = 1;
    private static final int TOUCH_MODE_NONE = 2;

    private static final int ZOOM_MODE_IN = 0;
    private static final int ZOOM_MODE_OUT = 1;
    private static final int ZOOM_MODE_NONE = 2;
    /**
     * Minimum drag distance in pixels before any direction is chosen.
     */
    public static final int CAN_CONTROL_DEFAULT_SPACE = 20;// ptz can control
    // default space

    public PTZTouchControl(Context context, View onTouchView) {
        super();
        findViews(context, onTouchView);
        setListener();
    }

    private void findViews(Context context, View onTouchView) {
        mHandler = new Handler();
        mOnTouchView = onTouchView;
    }

    private void setListener() {
        mOnTouchView.setOnTouchListener(new PTZDirFrameOnTouchListener());
    }

    public void setPTZPopTouchDelgate(IPTZPopTouchDelegate ptzPopTouchDelgate) {
        this.mDelegate = ptzPopTouchDelgate;
    }

    /**
     * These fields persist across the events of one gesture; ACTION_DOWN and ACTION_UP/CANCEL
     * reset the parts that matter.
     */
    private class PTZDirFrameOnTouchListener implements View.OnTouchListener {
        float downX = 0;
        float downY = 0;
        float moveX = 0;
        float moveY = 0;
        float upX = 0;
        float upY = 0;
        float oldDistance = 0;
        float newDistance = 0;

        int touchMode = TOUCH_MODE_NONE;
        int zoomMode = ZOOM_MODE_NONE;
        int PTZSpeed = 0;
        int getPTZSpeed = 0;
        int ptzDirection = 0;
        int lastPtzDirection = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the event reach other listeners; once accepted, every event is
            // consumed, even ones ignored in the switch.
            if (mDelegate != null && mDelegate.touchControlAcceptTouchListener()) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // 手指按下 两指第一次放下
                    case MotionEvent.ACTION_DOWN:
                        if (mDelegate != null) {
                            mDelegate.touchControlTouchDown();
                        }
                        downX = event.getX();
                        downY = event.getY();
                        touchMode = TOUCH_MODE_DRAG;
                        PTZSpeed = 0;
                        lastPtzDirection = 0;
                        break;
                    // 手指抬起 两指最后一次离开
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        upX = event.getX();
                        upY = event.getY();
                        // A tap needs a real UP, not a CANCEL, and under 10 px of travel on both
                        // axes; for example, down at (100,100) and up at (108,95) counts as a
                        // click.
                        if (MotionEvent.ACTION_UP == event.getActionMasked()
                                && Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
                            if (mDelegate != null) {
                                mDelegate.touchControlClickAction();
                            }
                        }
                        // Cancelling here stops a delayed direction from arriving after the finger
                        // is lifted. The stop is only recorded locally, and the delegate learns of
                        // the end through touchControlTouchUp.
                        if (mRunnable != null) {
                            mHandler.removeCallbacks(mRunnable);
                        }
                        ptzDirection = Channel.CHANNEL_PTZ_ACTION_STOP;
                        touchMode = TOUCH_MODE_NONE;
                        zoomMode = ZOOM_MODE_NONE;
                        if (mDelegate != null) {
                            mDelegate.touchControlTouchUp();
                        }
                        break;
                    // 手指移动
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == TOUCH_MODE_DRAG) { // 拿一个手指移动进行操作
                            moveX = event.getX();
                            moveY = event.getY();

                            float angle = 0;

                            // The angle is measured clockwise from straight up, with screen y
                            // growing downward. For dx=30, dy=-30: atan(1)=45°, first branch
                            // 90-45=45, so UP_RIGHT. For dx=-30, dy=30, the third branch gives
                            // 90-45+180=225, so DOWN_LEFT. For dx=-30, dy=0, the third branch
                            // gives 270, so LEFT.
                            if (moveX - downX != 0) {
                                float moveLength = (float) Math.sqrt((moveY - downY) * (moveY - downY)
                                        + (moveX - downX) * (moveX - downX));
                                // Small drags are ignored; for example, dx=12, dy=12 gives about
                                // 17 px, under 20, so no direction is sent yet.
                                if (moveLength < CAN_CONTROL_DEFAULT_SPACE) {
                                    break;
                                }

                                int maxLength = v.getWidth() / 2;
                                int minLength = v.getHeight() / 2;

                                maxLength = Math.min(maxLength, minLength);

                                float k = Math.abs(((moveY - downY) / (moveX - downX)));
                                Double kDouble = Math.atan(k);
                                if ((moveY - downY <= 0) && (moveX - downX > 0)) {
                                    angle = (float) (90.0 - Math.toDegrees(kDouble));
                                } else if ((moveY - downY > 0) && (moveX - downX > 0)) {
                                    angle = (float) (90.0 - Math.toDegrees((-kDouble)));
                                } else if ((moveY - downY >= 0) && (moveX - downX < 0)) {
                                    angle = (float) (90.0 - Math.toDegrees((kDouble))) + 180;
                                } else if ((moveY - downY < 0) && (moveX - downX < 0)) {
                                    angle = (float) (90.0 - Math.toDegrees(-kDouble)) + 180;
                                }
                            } else {
                                // A vertical drag needs the same 20 px before a direction is sent.
                                if (Math.abs(moveY - downY) < CAN_CONTROL_DEFAULT_SPACE) {
                                    break;
                                }
                                // Straight up maps to 360, which falls in the UP sector, and
                                // straight down maps to 180.
                                if (moveX - downX == 0 && moveY - downY < 0) {
                                    angle = 360;
                                } else if (moveX - downX == 0 && moveY - downY > 0) {
                                    angle = 180;
                                }
                            }

                            // Eight 45° sectors centred on the compass points; for example, 100°
                            // is in the 67.5–112.5 sector, so RIGHT.
                            if ((angle > 0 && angle <= 22.5) || (angle > 337.5 && angle <= 360)) {
                                ptzDirection = Channel.CHANNEL_PTZ_ACTION_DIR_UP;
                            } else if (angle > 22.5 && angle <= 67.5) {
                                ptzDirection = Channel.CHANNEL_PTZ_ACTION_DIR_UP_RIGHT;
                            } else if (angle > 67.5 && angle <= 112.5) {
                                ptzDirection = Channel.CHANNEL_PTZ_ACTION_DIR_RIGHT;
                            } else if (angle > 112.5 && angle <= 157.5) {
                                ptzDirection = Channel.CHANNEL_PTZ_ACTION_DIR_DOWN_RIGHT;
                            } else if (angle > 157.5 && angle <= 202.5) {
                                ptzDirection = Channel.CHANNEL_PTZ_ACTION_DIR_DOWN;
                            } else if (angle > 202.5 && angle <= 247.5) {
                                ptzDirection = Channel.CHANNEL_PTZ_ACTION_DIR_DOWN_LEFT;
                            } else if (angle > 247.5 && angle <= 292.5) {
                                ptzDirection = Channel.CHANNEL_PTZ_ACTION_DIR_LEFT;
                            } else if (angle > 292.5 && angle <= 337.5) {
                                ptzDirection = Channel.CHANNEL_PTZ_ACTION_DIR_UP_LEFT;
                            }

                            // With speed control on, a command is posted 250 ms late and replaces
                            // any pending one, but only when the speed value changed. Otherwise a
                            // command with fixed speed 32 is posted at once, only when the
                            // direction changed. So a drag that curves from right to up sends
                            // RIGHT and then UP_RIGHT, not a stream of repeats.
                            if (GlobalApplication.getInstance().getAppClient().getIsPTZControlSpeed()) { // 需要控制速度
                                if (PTZSpeed != getPTZSpeed) {
                                    PTZSpeed = getPTZSpeed;

                                    if (mRunnable != null) {
                                        mHandler.removeCallbacks(mRunnable);
                                    }
                                    mRunnable = new PTZRunnable(ptzDirection, PTZSpeed);
                                    mHandler.postDelayed(mRunnable, 250);
                                    lastPtzDirection = ptzDirection;
                                }
                            } else {
                                if (lastPtzDirection != ptzDirection) {
                                    mHandler.post(new PTZRunnable(ptzDirection, 32));
                                    lastPtzDirection = ptzDirection;
                                }
                            }

                        } else if (touchMode == TOUCH_MODE_SCALE) { // 双指
                            // The spacing change is measured against the previous move, not the
                            // gesture start, so each event must widen or narrow the pinch by more
                            // than 20 px. For example, 200 to 230 reports ZOOM_IN. zoomMode stops
                            // the same zoom being reported again until the direction flips or the
                            // spacing holds still.
                            newDistance = Utility.spacing(event);
                            float spacing = newDistance - oldDistance;
                            if (newDistance > oldDistance && Math.abs(spacing) > 20
                                    && zoomMode != ZOOM_MODE_IN) {
                                zoomMode = ZOOM_MODE_IN;
                                if (mDelegate != null) {
                                    mDelegate.touchControlScaleAction(Channel.CHANNEL_PTZ_ACTION_ZOOM_IN);
                                }
                            } else if (newDistance < oldDistance && Math.abs(spacing) > 20
                                    && zoomMode != ZOOM_MODE_OUT) {
                                zoomMode = ZOOM_MODE_OUT;
                                if (mDelegate != null) {
                                    mDelegate.touchControlScaleAction(Channel.CHANNEL_PTZ_ACTION_ZOOM_OUT);
                                }
                            } else if (newDistance == oldDistance && zoomMode != ZOOM_MODE_NONE) {
                                zoomMode = ZOOM_MODE_NONE;
                            }
                            oldDistance = newDistance;
                        }
                        break;
                    // 有手指离开屏幕，但屏幕还有触点（手指）
                    case MotionEvent.ACTION_POINTER_UP:
                        // When one of two fingers lifts, zoom is stopped and touchMode becomes
                        // NONE, so moves of the remaining finger are ignored until a fresh
                        // ACTION_DOWN.
                        if (mDelegate != null) {
                            mDelegate.touchControlScaleAction(Channel.CHANNEL_PTZ_ACTION_STOP);
                        } else {
                            Log.e(TAG, "(onTouch) --- mDelegate is null");
                        }
                        ptzDirection = Channel.CHANNEL_PTZ_ACTION_STOP;
                        touchMode = TOUCH_MODE_NONE;
                        zoomMode = ZOOM_MODE_NONE;
                        break;
                    // 当屏幕上已经有触点（手指）反生的时候此刻又有一个手指按下，
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second finger records the starting spacing and switches from drag to
                        // pinch, so no further directions are computed in this gesture.
                        oldDistance = Utility.spacing(event);

                        touchMode = TOUCH_MODE_SCALE;
                        break;
                    default:
                        break;
                }
                return true;
            }
            return false;
        }

    }

    /**
     * Carries the command and speed fixed at posting time, and reads mDelegate only when it runs.
     */
    private class PTZRunnable implements Runnable {
        public int mPtzCommand;
        public int mPtzSpeed;

        public PTZRunnable(int ptzCommond, int speed) {
            mPtzCommand = ptzCommond;
            mPtzSpeed = speed;
        }

        @Override
        public void run() {
            if (mDelegate != null) {
                mDelegate.touchControlDirectionAction(mPtzCommand, mPtzSpeed);
            } else {
                Log.e(TAG, "(onTouch) --- mDelegate is null");
            }
        }
    }

    /**
     * touchControlAcceptTouchListener gates all touch handling; the other methods are callbacks
     * for directions, zoom, press, release and taps.
     */
    public interface IPTZPopTouchDelegate {
        void touchControlDirectionAction(int ptzCode, int speed);

        void touchControlScaleAction(int ptzCode);

        void touchControlTouchDown();

        void touchControlTouchUp();

        void touchControlClickAction();

        boolean touchControlAcceptTouchListener();
    }

}
