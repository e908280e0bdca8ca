package com.android.bc.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.bc.util.Utility;

/**
 * The live view's pager of screen pages. Paging is refused while the delegate says the selected
 * cell cannot scroll (it is zoomed). A two-finger pinch on an unzoomed cell changes the screen
 * mode: spreading the fingers zooms in (fewer, larger cells), closing them zooms out.
 */
public class ScrollPageView extends ViewPager
{
    /**
     * The finger distance must change by this ratio before a pinch counts.
     */
    public static final float PINCH_RATIO = 1.3f;

    private ILiveScrollDelegate mLiveScrollDelegate;
    private float mPinchStartDistance;
    private float mPinchDistance;
    private boolean mIsPinching;

    public interface ILiveScrollDelegate
    {
        void scrollLayoutZoomIn();

        void scrollLayoutZoomOut();

        Boolean isCanScroll();
    }

    public ScrollPageView(Context context)
    {
        super(context);
    }

    public ScrollPageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setLiveScrollDelegate(ILiveScrollDelegate liveScrollDelegate)
    {
        mLiveScrollDelegate = liveScrollDelegate;
    }

    private boolean isCanScroll()
    {
        return mLiveScrollDelegate == null || mLiveScrollDelegate.isCanScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a pinch that starts on an unzoomed cell may change the screen mode; a
                // zoomed cell takes the pinch for itself.
                if (event.getPointerCount() == 2 && isCanScroll())
                {
                    mIsPinching = true;
                    mPinchStartDistance = Utility.spacing(event);
                    mPinchDistance = mPinchStartDistance;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsPinching && event.getPointerCount() >= 2)
                {
                    mPinchDistance = Utility.spacing(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mIsPinching)
                {
                    mIsPinching = false;
                    onPinchEnd();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsPinching = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void onPinchEnd()
    {
        if (mLiveScrollDelegate == null || mPinchStartDistance <= 0)
        {
            return;
        }
        if (mPinchDistance > mPinchStartDistance * PINCH_RATIO)
        {
            mLiveScrollDelegate.scrollLayoutZoomIn();
        }
        else if (mPinchDistance * PINCH_RATIO < mPinchStartDistance)
        {
            mLiveScrollDelegate.scrollLayoutZoomOut();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (mIsPinching || !isCanScroll())
        {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (mIsPinching || !isCanScroll())
        {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
