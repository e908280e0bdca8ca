/*
 * The square drawn here comes from CameraManager.getFramingRect applied to the view's own size,
 * the same rule that crops preview frames for decoding. The permission flag, set by the owner,
 * chooses between a black screen with a message and the mask with its outline. It also decides
 * whether taps reach the delegate. drawViewfinder only requests a redraw.
 */
package com.android.bc.Zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.bc.R;
import com.android.bc.Zxing.camera.CameraManager;

/**
 * Overlay of the scanner's preview: darkens all but the framing square and outlines it. Without
 * camera permission it shows a message instead, and a tap on it is passed to the delegate.
 */
public final class ViewfinderView extends View
{
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xff14b7f5;

    /**
     * A single Paint serves every draw; onDraw changes its style and color and leaves it set to
     * FILL.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsHasCameraPermission = true;
    private ViewFinderViewDelegate mViewFinderViewDelegate;

    public interface ViewFinderViewDelegate
    {
        void cameraPermissionViewClick();
    }

    public ViewfinderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // While the permission is held, taps do nothing.
                if (!mIsHasCameraPermission && mViewFinderViewDelegate != null)
                {
                    mViewFinderViewDelegate.cameraPermissionViewClick();
                }
            }
        });
    }

    public void setViewFinderViewDelegate(ViewFinderViewDelegate viewFinderViewDelegate)
    {
        mViewFinderViewDelegate = viewFinderViewDelegate;
    }

    public void setIsHasCameraPermission(boolean isHasCameraPermission)
    {
        mIsHasCameraPermission = isHasCameraPermission;
        // Redraws so onDraw switches between the message and the overlay.
        invalidate();
    }

    public void drawViewfinder()
    {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();
        if (!mIsHasCameraPermission)
        {
            canvas.drawColor(Color.BLACK);
            mPaint.setColor(Color.WHITE);
            // 14 scaled by screen density, e.g. 28 pixels at density 2.
            mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // Centered horizontally; the y value is the text's baseline, so the text sits just
            // above the middle.
            canvas.drawText(getResources().getString(R.string.common_no_camera_permission_dialog_message),
                            width / 2, height / 2, mPaint);
            return;
        }
        // For a 1080x1920 view, side = 1080*3/4 = 810, left = (1080-810)/2 = 135 and top =
        // (1920-810)/2 = 555, giving (135, 555, 945, 1365).
        Rect frame = CameraManager.getFramingRect(width, height);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(MASK_COLOR);
        // The four bands do not overlap: top and bottom span the full width, while left and right
        // lie only between frame.top and frame.bottom. No area gets the mask twice.
        canvas.drawRect(0, 0, width, frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
        canvas.drawRect(0, frame.bottom, width, height, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on the square's edge, so half of it lies outside the square.
        mPaint.setStrokeWidth(4);
        mPaint.setColor(FRAME_COLOR);
        canvas.drawRect(frame, mPaint);
        // The Paint is left in FILL, ready for the next draw.
        mPaint.setStyle(Paint.Style.FILL);
    }
}
