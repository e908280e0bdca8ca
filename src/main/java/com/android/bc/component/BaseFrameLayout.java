/*
 * Renders one video cell: it hosts a GL surface for frames, overlays that show progress,
 * reconnect, video-lost, alarm, talk and record states, and pinch-zoom and drag handling on the
 * frame. Touches go first to a GestureDetector, which reports taps to the delegate, and then, once
 * a frame has arrived and the delegate accepts touches, are turned into translate and scale steps
 * on mMatrix. Each step is pushed to the surface with setVMatrix. mInitMatrix is the unzoomed
 * baseline that recoverViewScale, isScaled and the zoom floor compare against.
 * updateShowViewByStatus maps a Channel status code to exactly one of the overlay states.
 */
package com.android.bc.component;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.bcsurface.GLFrameSurface;
import com.android.bc.bcsurface.YUVFrameData;
import com.android.bc.devicemanager.Channel;
import com.android.bc.util.Utility;

public class BaseFrameLayout extends BaseLayout {
    private static final String TAG = "BaseFrameLayout";

    public final static int CAN_CONTROL_DISTANCE = 20;
    public final static float REPLAY_ITEM_WIDTH_SCALE = 1.0f / 2.0f;
    /**
     * Upper bound on the matrix x-scale during pinch zoom; a step that would push past it while
     * enlarging is skipped.
     */
    public final static int FRAME_SCALE_MAX = 100;

    private int mIndex;
    private ImageView mProgressbar;
    private TextView mRecordSignal;
    private ImageView mReconnectView;
    private RelativeLayout mDescriptionLayout;
    private TextView mDescriptionView;
    private ViewGroup mFrameContentView;
    private FrameLayout mGlFrameSurfaceCover;
    private GLFrameSurface mGlFrameSurface;
    private ImageView mMDStateImage;
    private ImageView mVideoLost;
    private ImageView mTalkImage;

    private GestureDetector mGestureDetector;
    private YUVFrameData mImageData;

    /**
     * Touch state machine: DOWN enters DRAG, a second finger far enough apart enters ZOOM, and any
     * finger lifting returns to NONE.
     */
    static final int TOUCH_MODE_NONE = 0;
    static final int TOUCH_MODE_DRAG = 1;
    static final int TOUCH_MODE_ZOOM = 2;
    private int mTouchMode;
    /**
     * Current transform applied to the surface; every drag and zoom step is added to it with post
     * operations and then pushed with setVMatrix.
     */
    private Matrix mMatrix;
    /**
     * Unzoomed baseline matrix; recoverViewScale restores it and isScaled compares against it.
     */
    private Matrix mInitMatrix;
    private PointF mStartPointF;
    private PointF mMiddlePointF;
    private PointF mCenterPointF;
    private float mOldDist;
    private Matrix mPointDownMatrix;
    private float mSaveBitmapWidth;
    private float mSaveBitmapHeight;
    private float mSaveViewWidth;
    private float mSaveViewHeight;
    /**
     * Scale values saved by the last zoom move; ACTION_POINTER_UP reuses them to decide whether to
     * snap back to the baseline.
     */
    private float mScale;
    private float mInitScale;
    private float mChangeScale;


    protected IPlayerFrameTouchDelegate mPlayerFrameTouchDelegate;

    /**
     * Callbacks to the owner of the cell; a null delegate disables drag and zoom, and taps are
     * then dropped.
     */
    public interface IPlayerFrameTouchDelegate {
        void playerFrameDidSingleClick(View frameView);

        void playerFrameDidDoubleClick(View frameView);

        void playerFrameReconnectViewClick(View frameView, View reconnectView);

        /**
         * The result is unboxed by onTouchEvent, so it must not be null; false lets taps through
         * but blocks drag and zoom.
         */
        Boolean playerFrameAcceptTouchEvent(View frameView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The detector sees every event before the gate below, so single and double taps still
        // reach the delegate when panning is refused.
        mGestureDetector.onTouchEvent(event);

        // Until setImageData has stored a frame there is nothing to pan, so the event is consumed
        // without moving the matrix.
        if (mImageData == null || mPlayerFrameTouchDelegate == null || !mPlayerFrameTouchDelegate.playerFrameAcceptTouchEvent(this)) {
            return true;
        }

        // Surface bounds at the origin; later mapped through mMatrix in place to get the
        // transformed frame rectangle for the edge checks.
        RectF originalRect = new RectF(0, 0, mGlFrameSurface.getWidth(), mGlFrameSurface.getHeight());
        mCenterPointF.set(mGlFrameSurface.getWidth() / 2, mGlFrameSurface.getHeight() / 2);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                // Saves the surface's matrix and the touch point; each later drag move is measured
                // from the last handled point, not from this first one.
                mPointDownMatrix.set(mGlFrameSurface.getViewMatrix());
                mStartPointF.set(event.getX(), event.getY());
                mTouchMode = TOUCH_MODE_DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:

                // Distance between the first two pointers; zoom starts only when the fingers are
                // more than 10 px apart, which keeps later ratios away from tiny divisors.
                mOldDist = Utility.spacing(event);

                if (mOldDist > 10f) {
                    PointF mid = Utility.getMidPoint(event);
                    mMiddlePointF.set(mid);
                    mTouchMode = TOUCH_MODE_ZOOM;
                    mPointDownMatrix.set(mGlFrameSurface.getViewMatrix());
                }
                break;

            case MotionEvent.ACTION_UP:

                mTouchMode = TOUCH_MODE_NONE;
                break;

            case MotionEvent.ACTION_POINTER_UP:

                mTouchMode = TOUCH_MODE_NONE;

                // mScale and mChangeScale still hold the values from the last zoom move; if their
                // product fell below the baseline scale, the view snaps back to mInitMatrix.
                if (mScale * mChangeScale < mInitScale) {
                    recoverViewScale();
                    break;
                }

                break;

            case MotionEvent.ACTION_MOVE:

                // Drag: moves the frame by the finger delta, but only while it keeps the scaled
                // frame covering the surface on that axis.
                if (TOUCH_MODE_DRAG == mTouchMode) {

                    float dx = event.getX() - mStartPointF.x;
                    float dy = event.getY() - mStartPointF.y;

                    float VALUE_X = dx;
                    float VALUE_Y = dy;

                    // The rectangle is shifted back by half its extra size before its edges are
                    // compared with the surface bounds; e.g. width 100 scaled by 2 maps to 0..200,
                    // the shift is 50, so the edges test as -50+dx and 150+dx.
                    mMatrix.mapRect(originalRect);
                    float deltaXLength = (originalRect.width() - getGlFrameSurface().getWidth()) / 2;
                    float deltaYLength = (originalRect.height() - getGlFrameSurface().getHeight()) / 2;
                    float centerX = originalRect.left - deltaXLength + VALUE_X;
                    float centerY = originalRect.top - deltaYLength + VALUE_Y;
                    float centerX1 = originalRect.right - deltaXLength + VALUE_X;
                    float centerY1 = originalRect.bottom - deltaYLength + VALUE_Y;
                    float viewLeft = getGlFrameSurface().getLeft();
                    float viewTop = getGlFrameSurface().getTop();
                    float viewRight = getGlFrameSurface().getRight();
                    float viewBottom = getGlFrameSurface().getBottom();

                    // An edge that would cross into the surface zeroes the whole axis delta rather
                    // than clamping it, so a move that would overshoot does not move at all on
                    // that axis.
                    if (centerX >= viewLeft) {
                        dx = 0;
                    }
                    if (centerY >= viewTop) {
                        dy = 0;
                    }
                    if (centerX1 <= viewRight) {
                        dx = 0;
                    }
                    if (centerY1 <= viewBottom) {
                        dy = 0;
                    }

                    mMatrix.postTranslate(dx, dy);
                    // The reference point advances every move, so deltas are incremental; zeroed
                    // moves still advance it, so that finger travel is discarded.
                    mStartPointF.set(event.getX(), event.getY());
                    getGlFrameSurface().setVMatrix(mMatrix);

                } else if (TOUCH_MODE_ZOOM == mTouchMode) {

                    // Zoom: the scale step is the ratio of the current finger spacing to the
                    // spacing at the last applied step.
                    int count = event.getPointerCount();
                    if (count >= 2) {

                        float newDist = Utility.spacing(event);

                        if (newDist > 20f) {
                            // Guards the division below; mOldDist is only set above 10 when ZOOM
                            // was entered.
                            if (0 == mOldDist) {
                                break;
                            }

                            // Example: spacing going from 100 to 120 gives 1.2; with a current
                            // scale of 90 this would reach 108 and pass FRAME_SCALE_MAX, so the
                            // step is skipped.
                            mChangeScale = newDist / mOldDist;
                            mScale = Utility.getMatrixXScale(mMatrix);
                            mInitScale = Utility.getMatrixXScale(mInitMatrix);

                            float cs = Utility.getMatrixXScale(mMatrix);
                            if (cs * mChangeScale > FRAME_SCALE_MAX && mChangeScale > 1) {
                                break;
                            } else if (mScale * mChangeScale < mInitScale) {
                                break;
                            }

                            // The pivot is the pinch midpoint's offset from the surface centre,
                            // not the midpoint itself; e.g. centre (200,150) and midpoint
                            // (250,150) scale about (50,0).
                            float deltaX = mMiddlePointF.x - mCenterPointF.x;
                            float deltaY = mMiddlePointF.y - mCenterPointF.y;
                            mMatrix.postScale(mChangeScale, mChangeScale, deltaX, deltaY);

                            // Remaps the rectangle after scaling; updating mOldDist makes the next
                            // ratio relative to this step.
                            mMatrix.mapRect(originalRect);
                            mOldDist = newDist;

                            // Scaling can expose an edge, so a corrective translation pulls that
                            // edge back onto the surface bound; when both edges of an axis
                            // qualify, the right or bottom correction wins because it is assigned
                            // last.
                            float TRANSLATE_X = 0, TRANSLATE_Y = 0;

                            float deltaXLength = (originalRect.width() - getGlFrameSurface().getWidth()) / 2;
                            float deltaYLength = (originalRect.height() - getGlFrameSurface().getHeight()) / 2;

                            if (originalRect.left - deltaXLength >= getGlFrameSurface().getLeft())
                                TRANSLATE_X = getGlFrameSurface().getLeft() - (originalRect.left - deltaXLength);

                            if (originalRect.top - deltaYLength >= getGlFrameSurface().getTop())
                                TRANSLATE_Y = getGlFrameSurface().getTop() - (originalRect.top - deltaYLength);

                            if (originalRect.right - deltaXLength <= getGlFrameSurface().getRight())
                                TRANSLATE_X = getGlFrameSurface().getRight() - (originalRect.right - deltaXLength);

                            if (originalRect.bottom - deltaYLength <= getGlFrameSurface().getBottom())
                                TRANSLATE_Y = getGlFrameSurface().getBottom() - (originalRect.bottom - deltaYLength);

                            mMatrix.postTranslate(TRANSLATE_X, TRANSLATE_Y);
                            mStartPointF.set(event.getX(), event.getY());

                        }
                        // The matrix is pushed even when the spacing test failed and nothing
                        // changed this move.
                        getGlFrameSurface().setVMatrix(mMatrix);
                        break;
                    }
                }
                break;
        }

        return true;
    }

    /**
     * Forwards confirmed single taps and double taps to the delegate when one is set; the detector
     * keeps the two apart, so a double tap does not also report a single tap.
     */
    public class LiveLayoutGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            if (mPlayerFrameTouchDelegate != null)
                    {
                mPlayerFrameTouchDelegate.playerFrameDidSingleClick(BaseFrameLayout.this);
            }

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

                    if(mPlayerFrameTouchDelegate !=null)
                    {

                mPlayerFrameTouchDelegate.playerFrameDidDoubleClick(BaseFrameLayout.this);


                    }
            return super.onDoubleTap(e);
        }

    }

    /**
     * Both constructors inflate the same layout and wire the gestures through findViews.
     */
    public BaseFrameLayout(Context context) {
        super(context);
        findViews(context);
    }

    public BaseFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        findViews(context);
    }

    /**
     * Inflates frame_layout and adds it filling this view; mLayoutInflater is not assigned here,
     * so it must already be set when the super constructor returns.
     */
    private void findViews(Context context) {

        mContext = context;

        mInflateLayout = mLayoutInflater.inflate(R.layout.frame_layout, null, false);

        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mInflateLayout, mLayoutParams);

        // The gesture detector and long-clickable flag are set up only when initViews reports
        // success, and onTouchEvent calls mGestureDetector on every event.
        int result = initViews();
        if (result < 0) {
            Log.e(TAG, "(findViews) --- init view failed");
        } else {
            mGestureDetector = new GestureDetector(context, new LiveLayoutGestureListener());
            setLongClickable(true);
        }
    }

    /**
     * Looks up the child views, resets the touch and matrix state to identity and zero, shows the
     * no-video state and attaches the reconnect click listener; returns 0.
     */
    public int initViews() {

        mFrameContentView = (ViewGroup) findViewById(R.id.frame_content_view);
        mGlFrameSurfaceCover = (FrameLayout) findViewById(R.id.gl_frame_surface_cover);
        mGlFrameSurface = (GLFrameSurface) findViewById(R.id.gl_frame_surface_view);

        mProgressbar = (ImageView) findViewById(R.id.frame_progressbar);
        mRecordSignal = (TextView) findViewById(R.id.frame_record_signal);
        mReconnectView = (ImageView) findViewById(R.id.frame_reconnect_image);
        mDescriptionLayout = (RelativeLayout) findViewById(R.id.frame_info_layout);
        mDescriptionView = (TextView) findViewById(R.id.frame_info_text);

        mVideoLost = (ImageView) findViewById(R.id.frame_video_lost_image);

        // Default caption until setDescriptionText replaces it.
        mDescriptionView.setText(R.string.remote_playback_cell_status_no_channel);

        mMDStateImage = (ImageView) findViewById(R.id.image_alarm_report);
        mMDStateImage.setVisibility(View.GONE);

        mTalkImage = (ImageView) findViewById(R.id.talking_image);

        mTouchMode = TOUCH_MODE_NONE;

        mMatrix = new Matrix();
        mPointDownMatrix = new Matrix();
        mInitMatrix = new Matrix();
        mStartPointF = new PointF();
        mMiddlePointF = new PointF();
        mCenterPointF = new PointF();
        mOldDist = 0.0f;
        mSaveBitmapWidth = 0.0f;
        mSaveBitmapHeight = 0.0f;
        mSaveViewWidth = 0.0f;
        mSaveBitmapHeight = 0.0f;
        mScale = 0.0f;
        mInitScale = 0.0f;
        mChangeScale = 0.0f;

        // -1 means no index has been assigned through setIndex yet.
        mIndex = -1;
        // Clearing the frame keeps drag and zoom disabled until setImageData stores one.
        mImageData = null;

        setLiveNoView();

        setListener();

        return 0;
    }

    /**
     * Routes reconnect-icon taps to the delegate, logging instead when none is set.
     */
    public void setListener() {
        mReconnectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayerFrameTouchDelegate != null) {
                    mPlayerFrameTouchDelegate.playerFrameReconnectViewClick(BaseFrameLayout.this, v);
                } else {
                    Log.e(TAG, "(onClick) --- mPlayerFrameTouchDelegate is null");
                }
            }
        });

    }

    /**
     * INVISIBLE rather than GONE keeps the cover's space in the layout.
     */
    public void setShowCover(boolean canShow) {
        mGlFrameSurfaceCover.setVisibility(canShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Puts the baseline matrix back on both the surface and mMatrix and ends any gesture in
     * progress.
     */
    public void recoverViewScale() {
        mGlFrameSurface.setVMatrix(mInitMatrix);
        mMatrix.set(mInitMatrix);
        mTouchMode = TOUCH_MODE_NONE;
    }

    public void setDistortion(float kx, float ky, float dx, float dy) {
        mGlFrameSurface.setDistortion(kx, ky, dx, dy);
    }

    /**
     * Compares the matrix the surface currently reports, so any transform pushed to it other than
     * the baseline counts as scaled.
     */
    public boolean isScaled() {
        return !mGlFrameSurface.getViewMatrix().equals(mInitMatrix);
    }


    /**
     * A size change may change the fitted frame area, so the matrices are recomputed.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateViewMatrix(w, h);
    }

    /**
     * The frame area is the view height minus the caption's height; while frame and area sizes
     * match the cached values nothing happens, otherwise the cache is updated and mMatrix,
     * mInitMatrix and mPointDownMatrix are reset to identity.
     */
    public void updateViewMatrix(float mViewWidth, float mViewHeight) {
        float updateViewWidth = mViewWidth;
        float updateViewHeight = mViewHeight;
        updateViewHeight -= mDescriptionView.getHeight();

        // With no frame yet the cached sizes are cleared, so the next call with a frame always
        // takes the update branch.
        if(mImageData == null){
            mSaveBitmapWidth = 0.0f;
            mSaveBitmapHeight = 0.0f;
            mSaveViewWidth = 0.0f;
            mSaveBitmapHeight = 0.0f;
        }else{
            Matrix matrix = new Matrix();

            float updateBitmapHeight = mImageData.getHeight();
            float updateBitmapWidth = mImageData.getWidth();

            if (updateBitmapHeight == mSaveBitmapHeight && updateBitmapWidth == mSaveBitmapWidth && updateViewWidth == mSaveViewWidth && updateViewHeight == mSaveViewHeight) {

            } else {
                mSaveBitmapHeight = updateBitmapHeight;
                mSaveBitmapWidth = updateBitmapWidth;
                mSaveViewWidth = updateViewWidth;
                mSaveViewHeight = updateViewHeight;


                float scaleHeight = updateViewHeight / updateBitmapHeight;
                float scaleWidth = updateViewWidth / updateBitmapWidth;

                matrix.postScale(scaleWidth, scaleHeight);



                Matrix identity = new Matrix();
                // The surface receives mMatrix as it stands before the three matrices below are
                // reset to identity.
                mGlFrameSurface.setVMatrix(mMatrix);

                mMatrix.set(identity);
                mInitMatrix.set(identity);
                mPointDownMatrix.set(identity);
            }
        }
    }

    /**
     * Initial state: progress stopped, surface hidden, reconnect icon shown, video-lost hidden.
     */
    public void setLiveNoView() {
        setBaseProgressVisible(false);
        getGlFrameSurface().setVisibility(View.INVISIBLE);
        getReconnectView().setVisibility(View.VISIBLE);
        getVideoLost().setVisibility(View.GONE);
    }

    /**
     * Shows live video and hides the other overlays; false only hides the surface and leaves the
     * overlays as they are.
     */
    public void setSurfaceVisible(Boolean displayed) {
        if (displayed) {
            setBaseProgressVisible(false);
            getGlFrameSurface().setVisibility(View.VISIBLE);
            getReconnectView().setVisibility(View.INVISIBLE);
            getVideoLost().setVisibility(View.GONE);
        } else {
            getGlFrameSurface().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reconnect state; false hides the surface with GONE rather than INVISIBLE.
     */
    public void setReConnectedVisible(Boolean displayed) {
        if (displayed) {
            setBaseProgressVisible(false);
            getGlFrameSurface().setVisibility(View.INVISIBLE);
            getReconnectView().setVisibility(View.VISIBLE);
            getVideoLost().setVisibility(View.GONE);
        } else {
            getGlFrameSurface().setVisibility(View.GONE);
        }
    }

    /**
     * Video-lost state; false only hides the video-lost icon.
     */
    public void setVideoLostVisible(Boolean displayed) {
        if (displayed) {
            setBaseProgressVisible(false);
            getGlFrameSurface().setVisibility(View.INVISIBLE);
            getReconnectView().setVisibility(View.GONE);
            getVideoLost().setVisibility(View.VISIBLE);
        } else {
            getVideoLost().setVisibility(View.GONE);
        }
    }

    /**
     * Loading state with the animated spinner; false only stops the spinner.
     */
    public void setLiveProgressVisible(Boolean displayed) {
        if (displayed) {
            setBaseProgressVisible(true);
            getGlFrameSurface().setVisibility(View.INVISIBLE);
            getReconnectView().setVisibility(View.INVISIBLE);
            getVideoLost().setVisibility(View.GONE);
        } else {
            setBaseProgressVisible(false);
        }
    }

    /**
     * The visibility checks keep the animation from being restarted or stopped twice; the progress
     * view's background must be an AnimationDrawable or the cast fails.
     */
    public void setBaseProgressVisible(Boolean displayed) {
        if (displayed) {
            // if not visible, begin animation
            if (getProgressBar().getVisibility() != View.VISIBLE) {
                getProgressBar().setVisibility(View.VISIBLE);
                ((AnimationDrawable) getProgressBar().getBackground()).start();
            }
        } else {
            // if displayed, stop animation
            if (View.INVISIBLE != getProgressBar().getVisibility()) {
                getProgressBar().setVisibility(View.INVISIBLE);
                ((AnimationDrawable) getProgressBar().getBackground()).stop();
            }
        }
    }

    public void updateRecordSignalByRecordStatus(boolean isRecord) {
        if (isRecord) {
            getRecordSignal().setVisibility(View.VISIBLE);
        } else {
            getRecordSignal().setVisibility(View.GONE);
        }
    }

    /**
     * Maps each status to one overlay state; the opening and close statuses also reset any zoom,
     * and unknown codes fall back to the reconnect view.
     */
    public void updateShowViewByStatus(int reconnectViewStatus) {
        switch (reconnectViewStatus) {
            case Channel.PREVIEW_STATUS_VIDEO_LOST:
                setVideoLostVisible(true);
                break;
            case Channel.PREVIEW_STATUS_WAITING_STREAM:
                setLiveProgressVisible(true);
                break;
            case Channel.PREVIEW_STATUS_CLOSE:
                setReConnectedVisible(true);
                recoverViewScale();
                break;
            case Channel.PREVIEW_STATUS_OPEN_TIME_OUT:
                setReConnectedVisible(true);
                break;
            case Channel.PREVIEW_STATUS_RECONNECT:
                setLiveProgressVisible(true);
                break;
            case Channel.PREVIEW_STATUS_OPEN_FAILED:
                setReConnectedVisible(true);
                break;
            case Channel.PREVIEW_STATUS_OPEN_SUCCESS:
                setSurfaceVisible(true);
                break;
            case Channel.PREVIEW_STATUS_OPENING:
                setLiveProgressVisible(true);
                recoverViewScale();
                break;
            case Channel.PREVIEW_STATUS_NONE:
                setReConnectedVisible(true);
                break;
            case Channel.PLAYBACK_STATUS_NONE:
                setReConnectedVisible(true);
                break;
            case Channel.PLAYBACK_STATUS_OPENING:
                setLiveProgressVisible(true);
                recoverViewScale();
                break;
            case Channel.PLAYBACK_STATUS_CLOSE:
                setReConnectedVisible(true);
                recoverViewScale();
                break;
            case Channel.PLAYBACK_STATUS_OPEN_TIME_OUT:
                setReConnectedVisible(true);
                break;
            case Channel.PLAYBACK_STATUS_OPEN_FAILED:
                setReConnectedVisible(true);
                break;
            case Channel.PLAYBACK_STATUS_OPEN_SUCCESS:
                setSurfaceVisible(true);
                break;
            case Channel.PLAYBACK_STATUS_WAITING_STREAM:
                setLiveProgressVisible(true);
                break;
            case Channel.CHANNEL_DEVICE_OPENING:
                setLiveProgressVisible(true);
                break;
            case Channel.CHANNEL_DEVICE_OPEN_FAILED:
                setReConnectedVisible(true);
                break;
            default:
                setReConnectedVisible(true);
                break;
        }
    }

    public void setDescriptionText(int resId) {
        getDescriptionView().setText(resId);
    }

    /**
     * Sets the camera name shown as the caption.
     */
    public void setDescriptionText(String mCameraName) {
        getDescriptionView().setText(mCameraName);

        new View(getContext()).getMatrix();

    }

    /**
     * GONE rather than INVISIBLE, so the alarm icon takes no layout space when hidden.
     */
    public void setAlarmImageIsVisible(boolean isVisible) {
        if (isVisible) {
            mMDStateImage.setVisibility(View.VISIBLE);
        } else {
            mMDStateImage.setVisibility(View.GONE);
        }
    }

    public void setTalkingImageIsVisible(boolean isVisible) {
        if (isVisible) {
            mTalkImage.setVisibility(View.VISIBLE);
        } else {
            mTalkImage.setVisibility(View.GONE);
        }
    }

    public GLFrameSurface getSurfaceView() {
        return mGlFrameSurface;
    }

    public ImageView getProgressBar() {
        return mProgressbar;
    }

    public TextView getRecordSignal() {
        return mRecordSignal;
    }

    public ImageView getReconnectView() {
        return mReconnectView;
    }

    public RelativeLayout getDescriptionLayout() {
        return mDescriptionLayout;
    }

    public TextView getDescriptionView() {
        return mDescriptionView;
    }

    public ViewGroup getFrameContentView() {
        return mFrameContentView;
    }

    public GLFrameSurface getGlFrameSurface() {
        return mGlFrameSurface;
    }

    /**
     * A null frame is logged and ignored, so the previous frame stays stored and drag and zoom
     * stay enabled; a non-null one goes to the surface and becomes mImageData.
     */
    public void setImageData(YUVFrameData imageData) {
        if (imageData == null) {
            Log.e(TAG, "(setImageData) --- imageData is null");
        } else {
            getGlFrameSurface().update(imageData);
            mImageData = imageData;
        }
    }

    public ImageView getVideoLost() {
        return mVideoLost;
    }

    public ImageView getTalkImage() {
        return mTalkImage;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    /**
     * Also gates touch handling: with no delegate onTouchEvent stops after the gesture detector.
     */
    public void setOnPlayerTouchDelegate(IPlayerFrameTouchDelegate delegate) {
        mPlayerFrameTouchDelegate = delegate;
    }
}
