/*
 * Turns a finger drag into pan/tilt direction commands through a small joystick: a round
 * background with a ball button added at its centre. While the finger moves, the ball follows it,
 * held inside an inner circle. The drag is turned into a clockwise angle from straight up and
 * sorted into one of eight 45-degree sectors, each tied to a Channel direction action. A direction
 * is sent to the delegate only when it differs from the last one in mPtzDirAction. Press calls
 * touchDown, and release or cancel recentres the ball, sends STOP and then calls touchUp. The
 * down, up and cancel paths call the delegate directly, so set it before touches arrive.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.devicemanager.Channel;

public class PTZDirectionControlView extends BaseLayout {
    private static final String TAG = "PTZDirectionControlView";
    private IPTZDirectionDelegate mIPTZDirectionDelegate;
    /**
     * Last direction action sent to the delegate, compared on every move so that a direction is
     * sent once per change rather than once per event. It starts at the int default and is reset
     * to STOP on release.
     */
    private int mPtzDirAction;
    private ImageButton mPTZDirCenterButton;
    private int mWidth;
    private int mHeight;

    public PTZDirectionControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public PTZDirectionControlView(Context context) {
        super(context);
        initViews(context);
    }

    public PTZDirectionControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Passes the event on to the children, including the ball, then asks the parent not to
     * intercept, so a scrolling container can't take over a drag in progress. Returning true
     * claims the whole gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes touches that land on the background outside the ball, so they don't fall
        // through to views underneath.
        return true;
    }

    private void initCenterImageView(Context context) {
        // Both sides come from the same radius dimension, so the ball is square. If the dimension
        // resolves to 0, no ball is added and the view never sends directions.
        mWidth = (int) context.getResources().getDimension(R.dimen.ptz_direction_control_view_radius);
        mHeight = (int) context.getResources().getDimension(R.dimen.ptz_direction_control_view_radius);
        if ( mWidth == 0 || mHeight == 0 ) {
            return;
        }
        if (mPTZDirCenterButton == null) {
            mPTZDirCenterButton = new ImageButton(mContext);
            mPTZDirCenterButton.setBackgroundResource(R.drawable.preview_ptz_control_ball);

            // Ball side is 11/24 of the dimension; for example, 240 px gives 240 * 11 / 24 = 110
            // px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth * 11 / 24, mHeight * 11 / 24);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mPTZDirCenterButton.setLayoutParams(layoutParams);

            addView(mPTZDirCenterButton);
            // The null check above keeps a second call from adding a second ball.
            mPTZDirCenterButton.setOnTouchListener(new PTZCenterButtonOnTouchListener());
        }
    }

    private class PTZCenterButtonOnTouchListener implements OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Measures from the parent view's size, so the centre is the joystick centre in parent
            // coordinates, for example (120, 120) for a 240 px view.
            int targetW = getWidth();
            int targetH = getHeight();
            int centerX = targetW / 2;
            int centerY = targetH / 2;
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN: {
                    mIPTZDirectionDelegate.touchDown();
                    break;
                }
                case MotionEvent.ACTION_MOVE:{

                    int moveX = (int) event.getX();//获取移动的相对于ImageButton左上角的横坐标
                    int moveY = (int) event.getY();//获取移动的相对于ImageButton左上角的纵坐标

                    float rawDistant, //大圆半径
                            smallRawDistant,//小圆半径
                            toParentXCoord,//小球中心距离模板左上角的距离，水平
                            toParentYCoord,//上面，垂直
                            toCenterDistant;//小球中心距离模板中心的距离，即小球移动的距离

                    // Track radius is 90% of half the view width, after integer division: 240 px
                    // gives 120 * 0.9 = 108. The ball's centre can move at most 108 - 55 = 53 px
                    // from the centre for a 110 px ball.
                    rawDistant = (float) (targetW / 2 * 0.9);
                    smallRawDistant = v.getWidth() / 2;
                    //event距离模板左上角的距离（取整）
                    toParentXCoord = (int) (v.getX() + moveX);
                    // Event coordinates are relative to the ball, so adding the ball's own
                    // position gives the finger position in parent coordinates.
                    toParentYCoord = (int) (v.getY() + moveY);

                    //表示event距离模板中心的距离
                    toCenterDistant = getDistant(v.getX() + moveX, v.getY() + moveY, centerX, centerY);

                    //放在模板中，但是还没到达边缘
                    if (toCenterDistant <= rawDistant - smallRawDistant) {
                        // Inside the allowed circle, the ball is placed so that its centre sits
                        // under the finger.
                        v.setX(toParentXCoord - smallRawDistant);
                        v.setY(toParentYCoord - smallRawDistant);
                    } else {
                        // Outside the circle, the finger direction is scaled back onto the
                        // circle's edge. With centre (120, 120), finger at (220, 120) and distance
                        // 100, xEnd = 120 + 53 * 100 / 100 = 173, so the ball's left edge goes to
                        // 173 - 55 = 118.
                        float xEndCoord = centerX + (rawDistant - smallRawDistant) * (v.getX() + moveX - centerX) / toCenterDistant;
                        float yEndCoord = centerY + (rawDistant - smallRawDistant) * (v.getY() + moveY - centerY) / toCenterDistant;
                        v.setX(xEndCoord - smallRawDistant);
                        v.setY(yEndCoord - smallRawDistant);
                    }

                    // Dead zone: within 1.5 ball radii of the centre (82.5 px for a 110 px ball),
                    // the last sent direction is kept.
                    if (toCenterDistant < (3.0f * smallRawDistant/2.0f)) {
                        //离中心太近，不改变方向
                    } else {
                        //根据拖动方向计算角度
                        float angle=0.0f;
                        // These offsets use the finger position taken before the ball was moved
                        // above.
                        if( toParentXCoord - centerX != 0) {
                            // Screen y grows downward, so the branches below build an angle that
                            // runs clockwise from up. For dx = 10, dy = -10: k = 1, atan = 45
                            // degrees, angle = 45 (up-right). For dx = -10, dy = 10: 90 - 45 + 180
                            // = 225 (down-left).
                            float k = Math.abs((toParentYCoord - centerY) / (toParentXCoord - centerX));
                            Double atan=Math.atan (k);
                            if (   (toParentYCoord - centerY ) < 0
                                    && (toParentXCoord - centerX ) > 0 ) {
                                angle=(float) (90-Math.toDegrees(atan));
                            } else if ( (toParentYCoord - centerY ) >= 0 && (
                                    toParentXCoord - centerX ) > 0 ) {
                                angle=(float) (90- Math.toDegrees(-atan));
                            } else if ((toParentYCoord - centerY ) >= 0 && (
                                    toParentXCoord - centerX ) < 0 ) {
                                angle=(float) (90-Math.toDegrees(atan))+180;
                            } else if ((toParentYCoord - centerY ) < 0 &&
                                    (toParentXCoord - centerX ) < 0) {
                                angle=(float) (90-Math.toDegrees(-atan))+180;
                            }
                        } else {
                            // A vertical drag would divide by zero above, so it gets fixed angles:
                            // 180 for straight down and 360 for straight up. The branches never
                            // yield 0, so every value falls in a sector below.
                            if ((toParentXCoord - centerX) == 0 && (toParentYCoord - centerY) >= 0) {
                                angle = 180;
                            } else if ((toParentXCoord - centerX) == 0 && (toParentYCoord - centerY) < 0) {
                                angle = 360;
                            }
                        }

                        // Eight 45-degree sectors centred on 0, 45, 90 and so on, with up wrapping
                        // across 360. Each sector sends its action only when it differs from the
                        // last one sent. A missing delegate breaks out of the switch before the
                        // state is updated.
                        if (angle > 0.0f && angle <= 22.5 || angle > 337.5 && angle <=360.0f) {
                            if (mPtzDirAction != Channel.CHANNEL_PTZ_ACTION_DIR_UP) {
                                if (null == mIPTZDirectionDelegate) {
                                    Log.e(TAG, "(onTouch) --- is null");
                                    break;
                                }
                                mIPTZDirectionDelegate.ptzDirAction(Channel.CHANNEL_PTZ_ACTION_DIR_UP);
                                mPtzDirAction = Channel.CHANNEL_PTZ_ACTION_DIR_UP;
                            }
                        } else if (angle > 22.5 && angle <= 67.5 ){
                            if (mPtzDirAction != Channel.CHANNEL_PTZ_ACTION_DIR_UP_RIGHT) {
                                if (null == mIPTZDirectionDelegate) {
                                    Log.e(TAG, "(onTouch) --- is null");
                                    break;
                                }
                                mIPTZDirectionDelegate.ptzDirAction(Channel.CHANNEL_PTZ_ACTION_DIR_UP_RIGHT);
                                mPtzDirAction = Channel.CHANNEL_PTZ_ACTION_DIR_UP_RIGHT;
                            }
                        } else if (angle > 67.5 && angle <= 112.5) {
                            if (mPtzDirAction != Channel.CHANNEL_PTZ_ACTION_DIR_RIGHT) {
                                if (null == mIPTZDirectionDelegate) {
                                    Log.e(TAG, "(onTouch) --- is null");
                                    break;
                                }
                                mIPTZDirectionDelegate.ptzDirAction(Channel.CHANNEL_PTZ_ACTION_DIR_RIGHT);
                                mPtzDirAction = Channel.CHANNEL_PTZ_ACTION_DIR_RIGHT;
                            }
                        } else if (angle > 112.5 && angle <= 157.5) {
                            if (mPtzDirAction != Channel.CHANNEL_PTZ_ACTION_DIR_DOWN_RIGHT) {
                                if (null == mIPTZDirectionDelegate) {
                                    Log.e(TAG, "(onTouch) --- is null");
                                    break;
                                }
                                mIPTZDirectionDelegate.ptzDirAction(Channel.CHANNEL_PTZ_ACTION_DIR_DOWN_RIGHT);
                                mPtzDirAction = Channel.CHANNEL_PTZ_ACTION_DIR_DOWN_RIGHT;
                            }
                        } else if (angle > 157.5 && angle <= 202.5) {
                            if (mPtzDirAction != Channel.CHANNEL_PTZ_ACTION_DIR_DOWN) {
                                if (null == mIPTZDirectionDelegate) {
                                    Log.e(TAG, "(onTouch) --- is null");
                                    break;
                                }
                                mIPTZDirectionDelegate.ptzDirAction(Channel.CHANNEL_PTZ_ACTION_DIR_DOWN);
                                mPtzDirAction = Channel.CHANNEL_PTZ_ACTION_DIR_DOWN;
                            }
                        } else if (angle > 202.5 && angle <= 247.5) {
                            if (mPtzDirAction != Channel.CHANNEL_PTZ_ACTION_DIR_DOWN_LEFT) {
                                if (null == mIPTZDirectionDelegate) {
                                    Log.e(TAG, "(onTouch) --- is null");
                                    break;
                                }
                                mIPTZDirectionDelegate.ptzDirAction(Channel.CHANNEL_PTZ_ACTION_DIR_DOWN_LEFT);
                                mPtzDirAction = Channel.CHANNEL_PTZ_ACTION_DIR_DOWN_LEFT;
                            }
                        } else if (angle > 247.5 && angle <= 292.5) {
                            if (mPtzDirAction != Channel.CHANNEL_PTZ_ACTION_DIR_LEFT) {
                                if (null == mIPTZDirectionDelegate) {
                                    Log.e(TAG, "(onTouch) --- is null");
                                    break;
                                }
                                mIPTZDirectionDelegate.ptzDirAction(Channel.CHANNEL_PTZ_ACTION_DIR_LEFT);
                                mPtzDirAction = Channel.CHANNEL_PTZ_ACTION_DIR_LEFT;
                            }
                        } else if (angle > 292.5 && angle <= 337.5) {
                            if (mPtzDirAction != Channel.CHANNEL_PTZ_ACTION_DIR_UP_LEFT) {
                                if (null == mIPTZDirectionDelegate) {
                                    Log.e(TAG, "(onTouch) --- is null");
                                    break;
                                }
                                mIPTZDirectionDelegate.ptzDirAction(Channel.CHANNEL_PTZ_ACTION_DIR_UP_LEFT);
                                mPtzDirAction = Channel.CHANNEL_PTZ_ACTION_DIR_UP_LEFT;
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:{
                    // Snaps the ball back to the centre. Both coordinates use the view width as
                    // the joystick size.
                    v.setX(getWidth() / 2 - v.getWidth() / 2);
                    v.setY(getWidth() / 2 - v.getHeight() / 2);
                    mIPTZDirectionDelegate.ptzDirAction(Channel.CHANNEL_PTZ_ACTION_STOP);
                    // Recording STOP means that, after a release, the first direction of the next
                    // drag is always sent, even if it matches the one before.
                    mPtzDirAction = Channel.CHANNEL_PTZ_ACTION_STOP;
                    mIPTZDirectionDelegate.touchUp();
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    }

    private void initViews(Context context) {
        setBackgroundResource(R.drawable.preview_ptz_control_background);
        initCenterImageView(context);
    }

    /**
     * Euclidean distance between two points; (3, 4) and (0, 0) give 5.
     */
    public float getDistant(float x, float y, float x2, float y2) {
        return (float) Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));
    }

    /**
     * Receives the Channel action constants from drags and the STOP on release. touchDown and
     * touchUp mark the start and end of each gesture.
     */
    public interface IPTZDirectionDelegate{
        void ptzDirAction(int action);
        void touchDown();
        void touchUp();
    }

    public IPTZDirectionDelegate getIPTZDirectionDelegate() {
        return mIPTZDirectionDelegate;
    }

    public void setIPTZDirectionDelegate(IPTZDirectionDelegate iPTZDirectionDelegate) {
        this.mIPTZDirectionDelegate = iPTZDirectionDelegate;
    }
}
