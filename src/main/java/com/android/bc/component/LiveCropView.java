/*
 * Shows a background image stretched into the largest 16:9 area that fits in the view with a
 * margin, and lets the user drag a fixed-size crop rectangle over it, dimming everything outside
 * the crop. Touches move mCropRect and clamp it inside mBounds after every event; on finger lift
 * the crop is reported to the delegate in pixels relative to mBounds. setCropInfo goes the other
 * way, scaling a crop from another coordinate space into view pixels. mBounds and mCropRect come
 * from onSizeChanged, so setCropInfo before the first layout sees empty bounds and every scale is
 * 0.
 */
package com.android.bc.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.bc.R;
import com.android.bc.util.Utility;

public class LiveCropView extends View {
    private static final String TAG = "liveCropView";
    /**
     * Computed once when the class loads through Utility.dip2px; used as the side margin or the
     * top and bottom margin, depending on which dimension limits the 16:9 area.
     */
    public static final int MARGIN_LEFT_RIGHT = (int)(Utility.dip2px(20));

    private Rect mBounds;
    private Rect mCropRect;
    private ICropViewDelegate mDelegate;
    private Paint mBoundsPaint;
    /**
     * Crop and finger positions captured on ACTION_DOWN; moves are applied as offsets from them so
     * the rectangle keeps its grip point.
     */
    private Rect mTouchDownRect;
    private Point mTouchDownPoint;
    /**
     * Set on each ACTION_DOWN; gates dragging and the final report for the rest of the gesture.
     */
    private Boolean mIsTouchInside;
    private Paint mBitmapPaint;
    private Paint mCoverPaint;
    private Paint mCropPaint;

    /**
     * Four strips that together cover mBounds minus mCropRect, rebuilt in every onDraw.
     */
    Rect mCoverRectTop;
    Rect mCoverRectLeft;
    Rect mCoverRectRight;
    Rect mCoverRectBottom;

    private Bitmap mBackgroundBitmap;
    private Rect mBitmapRect;

    public LiveCropView(Context context) {
        super(context);
        init();
    }

    public LiveCropView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveCropView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LiveCropView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        {
            mBoundsPaint = new Paint();

            mBoundsPaint.setStyle(Paint.Style.STROKE);
            mBoundsPaint.setColor(Color.BLACK);
            mBoundsPaint.setStrokeWidth(3);
            mBoundsPaint.setAlpha(128);
        }


        {
            mBitmapPaint = new Paint();
        }

        {
            mCropPaint = new Paint();
            mCropPaint.setStyle(Paint.Style.STROKE);
            mCropPaint.setColor(getResources().getColor(R.color.blue_line));
            mCropPaint.setStrokeWidth(3);
        }

        {
            mCoverPaint = new Paint();
            mCoverPaint.setStyle(Paint.Style.FILL);
            mCoverPaint.setColor(Color.BLACK);
            mCoverPaint.setAlpha(64);
        }

        Context context = getContext();
        if (context != null) {
            // The resource is decoded once here, and mBitmapRect is its full source area for
            // drawing.
            mBackgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.device_background);
            mBitmapRect = new Rect(0, 0, mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight());

            mTouchDownPoint = new Point();
            mTouchDownRect = new Rect();

            mCoverRectTop = new Rect();
            mCoverRectLeft = new Rect();
            mCoverRectRight = new Rect();
            mCoverRectBottom = new Rect();

            mBounds = new Rect();
            mCropRect = new Rect();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Layout is recomputed on the first size change, while mCropRect is still empty, or when
        // the current bounds are at least as wide as the new width; otherwise the existing bounds
        // and crop are kept.
        if (mCropRect.width() == 0 || mBounds.width() >= w) {
            int left = 0;
            int top = 0;
            int right = w;
            int bottom = h;

            // 按 16:9 计算显示区域
            if (h * 16 > w * 9) {
                // Taller than 16:9, so width is the limit. Example with w = h = 1000 and a 50px
                // margin: 16000 > 9000, width 900, height 900*9/16 = 506, top 247, bottom 753.
                left = left + MARGIN_LEFT_RIGHT;
                right = right - MARGIN_LEFT_RIGHT;

                int width = right - left;
                int height = width * 9 / 16;
                top = (h - height) / 2;
                bottom = top + height;
            } else {
                // Wider than 16:9, so height is the limit and the same margin goes on top and
                // bottom. Example with w = 2000, h = 500, margin 50: height 400, width 711, left
                // 644, right 1355.
                top = top + MARGIN_LEFT_RIGHT;
                bottom = bottom - MARGIN_LEFT_RIGHT;

                int height = bottom - top;
                int width = height * 16 / 9;
                left = (w - width) / 2;
                right = left + width;
            }

            mBounds.set(left, top, right, bottom);
            // The crop starts as a 320x180 px box, itself 16:9, at the bounds' top-left corner.
            mCropRect.set(left, top, left + 320, top + 180);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without a background bitmap nothing is drawn, not even the crop frame.
        if (mBackgroundBitmap == null || mBounds == null || mBitmapRect == null) {
            return;
        }

        // The whole bitmap is scaled into mBounds, so its own aspect ratio is not kept.
        canvas.drawBitmap(mBackgroundBitmap, mBitmapRect, mBounds, mBitmapPaint);
        canvas.drawRect(mBounds, mBoundsPaint);
        canvas.drawRect(mCropRect, mCropPaint);

        // Top and bottom strips span the full bounds width, left and right only the crop height,
        // so the strips never overlap and the dimming is even; a strip is empty when the crop
        // touches that edge.
        mCoverRectTop.set(mBounds.left, mBounds.top, mBounds.right, mCropRect.top);
        mCoverRectLeft.set(mBounds.left, mCropRect.top, mCropRect.left, mCropRect.bottom);
        mCoverRectRight.set(mCropRect.right, mCropRect.top, mBounds.right, mCropRect.bottom);
        mCoverRectBottom.set(mBounds.left, mCropRect.bottom, mBounds.right, mBounds.bottom);
        canvas.drawRect(mCoverRectTop, mCoverPaint);
        canvas.drawRect(mCoverRectLeft, mCoverPaint);
        canvas.drawRect(mCoverRectRight, mCoverPaint);
        canvas.drawRect(mCoverRectBottom, mCoverPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Inside mBounds the parent is told not to intercept the gesture; outside, it
                // stays free to.
                mIsTouchInside = mBounds.contains(x, y);
                getParent().requestDisallowInterceptTouchEvent(mIsTouchInside);
                if (mIsTouchInside) {
                    // A touch more than 100px beyond the crop edges makes the crop jump to center
                    // on the finger; closer touches grab it where it is.
                    Rect tapRect = new Rect(mCropRect.left - 100, mCropRect.top - 100, mCropRect.right + 100, mCropRect.bottom + 100);
                    if (!tapRect.contains(x, y)) {
                        mCropRect.offsetTo(x - mCropRect.width() / 2, y - mCropRect.height() / 2);
                    }

                    mTouchDownPoint.set(x, y);
                    mTouchDownRect.set(mCropRect);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!mIsTouchInside) {

                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mIsTouchInside) {
                    // New position is the position at touch-down plus finger travel: down at
                    // (400,300) with crop left 150, then a move to (450,300), puts left at 200.
                    mCropRect.offsetTo(mTouchDownRect.left + x - mTouchDownPoint.x, mTouchDownRect.top + y - mTouchDownPoint.y);
                }
                break;
            }
            default:
                break;
        }

        // Clamping runs after every event, including the jump on ACTION_DOWN, and shifts the
        // rectangle without resizing it. Example: bounds left 50, crop left 30 and width 320
        // become left 50, right 370.
        int width = mCropRect.width();
        int height = mCropRect.height();
        if (mCropRect.left < mBounds.left) {
            mCropRect.left = mBounds.left;
            mCropRect.right = mCropRect.left + width;
        }
        if (mCropRect.right > mBounds.right) {
            mCropRect.right = mBounds.right;
            mCropRect.left = mCropRect.right - width;
        }
        if (mCropRect.top < mBounds.top) {
            mCropRect.top = mBounds.top;
            mCropRect.bottom = mCropRect.top + height;
        }
        if (mCropRect.bottom > mBounds.bottom) {
            mCropRect.bottom = mBounds.bottom;
            mCropRect.top = mCropRect.bottom - height;
        }

        invalidate();

        // Only a gesture that began inside mBounds reports, and only on lift. Example: bounds
        // (50,247)-(950,753) and crop (150,300)-(470,480) report 900, 506, 100, 53, 320, 180.
        if (mIsTouchInside && MotionEvent.ACTION_UP == event.getAction()) {
            if (mDelegate != null) {
                mDelegate.cropInfoDidChanged(mBounds.width(), mBounds.height(),
                        mCropRect.left - mBounds.left, mCropRect.top - mBounds.top, mCropRect.width(), mCropRect.height());
            }
        }

        // Returning true for every event keeps the gesture's MOVE and UP events coming to this
        // view.
        return true;
    }

    /**
     * Inverse of the report: maps a crop given in a boundsWidth x boundsHeight space into view pixels. For
     * example, with 960x540 bounds and a 1920x1080 space, the scale is 0.5, so cropLeft 640
     * becomes 320px. boundsWidth and boundsHeight must be non-zero.
     */
    public void setCropInfo(int boundsWidth, int boundsHeight, int cropLeft, int cropTop, int cropWidth, int cropHeight) {
        // Casts truncate toward zero and the result is not clamped to mBounds. A non-empty crop
        // set here also stops onSizeChanged from resetting it unless the bounds are at least as
        // wide as the new view width.
        float xScale = (float)mBounds.width() / boundsWidth;
        float yScale = (float)mBounds.height() / boundsHeight;

        mCropRect.left = mBounds.left + (int)(cropLeft * xScale);
        mCropRect.top = mBounds.top + (int)(cropTop * yScale);
        mCropRect.right = mCropRect.left + (int)(cropWidth * xScale);
        mCropRect.bottom = mCropRect.top + (int)(cropHeight * yScale);
        invalidate();
    }

    /**
     * Receives the crop in pixels relative to mBounds; passing the same six values to setCropInfo
     * reproduces the rectangle, since both scales are then 1.
     */
    public interface ICropViewDelegate {
        void cropInfoDidChanged(int boundsWidth, int boundsHeight, int cropLeft, int cropTop, int cropWidth, int cropHeight);
    }

    public void setDelegate(ICropViewDelegate delegate) {
        this.mDelegate = delegate;
    }

    /**
     * Replaces the drawn image; with null, onDraw draws nothing at all.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        mBackgroundBitmap = bitmap;
        invalidate();
    }
}
