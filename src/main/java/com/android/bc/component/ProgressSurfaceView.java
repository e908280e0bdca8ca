/*
 * Draws the animation on a background thread tied to the surface's life: surfaceCreated starts a
 * new thread and surfaceDestroyed clears the shared running flag, interrupts the thread and waits
 * for it to end. Each frame locks the holder's canvas, clears it, draws a 270-degree arc at the
 * current angle and posts it; the angle then moves 30 degrees and the thread sleeps 50 ms.
 * surfaceChanged does nothing, since each frame measures the canvas afresh.
 */
package com.android.bc.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Loading animation of the progress bars: a turning arc drawn on its own thread while the surface
 * exists and the view is visible.
 */
public class ProgressSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
    private static final int FRAME_INTERVAL = 50; // millis

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Thread mDrawThread;
    /**
     * Volatile because the UI thread writes it and the draw thread reads it in its loop condition.
     */
    private volatile boolean mIsDrawing;

    public ProgressSurfaceView(Context context)
    {
        this(context, null);
    }

    public ProgressSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Placing the surface on top with a transparent pixel format lets the cleared pixels show
        // what lies behind the view.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(this);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        startDrawing(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        mIsDrawing = false;
        if (mDrawThread != null)
        {
            mDrawThread.interrupt();
            try
            {
                // Waiting for the thread to end means no frame is drawn after this callback
                // returns and the surface goes away.
                mDrawThread.join();
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
            mDrawThread = null;
        }
    }

    private void startDrawing(final SurfaceHolder holder)
    {
        mIsDrawing = true;
        mDrawThread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                // Each new thread starts the arc again at 0 degrees.
                int angle = 0;
                while (mIsDrawing)
                {
                    // lockCanvas can return null when the surface is not ready; the frame is then
                    // skipped but the angle still advances.
                    Canvas canvas = holder.lockCanvas();
                    if (canvas != null)
                    {
                        float stroke = Math.min(canvas.getWidth(), canvas.getHeight()) / 10f;
                        mPaint.setStrokeWidth(stroke);
                        // Stroke is a tenth of the smaller side and the oval is inset by it; e.g.
                        // a 100×100 canvas gives stroke 10 and oval 10..90.
                        RectF oval = new RectF(stroke, stroke, canvas.getWidth() - stroke,
                                canvas.getHeight() - stroke);
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        canvas.drawArc(oval, angle, 270, false, mPaint);
                        holder.unlockCanvasAndPost(canvas);
                    }
                    // 30 degrees every 50 ms makes a full turn in 12 frames, 600 ms.
                    angle = (angle + 30) % 360;
                    try
                    {
                        Thread.sleep(FRAME_INTERVAL);
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt during the sleep ends the thread at once instead of waiting
                        // for the flag check.
                        return;
                    }
                }
            }
        });
        mDrawThread.start();
    }
}
