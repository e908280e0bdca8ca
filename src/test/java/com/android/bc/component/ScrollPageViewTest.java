/*
 * Tests that ScrollPageView turns two-finger pinches into zoom calls on its scroll delegate. A
 * recording delegate appends "in " or "out " to mCalls for each call and answers isCanScroll from
 * mCanScroll, which the test switches off before the last pinch. pinch sends down, second-pointer
 * down, one move, second-pointer up and up at a fixed y, so only the gap between the two x
 * positions changes.
 */
package com.android.bc.component;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrollPageViewTest {
    private final StringBuilder mCalls = new StringBuilder();
    private boolean mCanScroll = true;

    private ScrollPageView newPager() {
        ScrollPageView pager = new ScrollPageView(RuntimeEnvironment.getApplication());
        pager.setLiveScrollDelegate(new ScrollPageView.ILiveScrollDelegate() {
            @Override public void scrollLayoutZoomIn() { mCalls.append("in "); }
            @Override public void scrollLayoutZoomOut() { mCalls.append("out "); }
            @Override public Boolean isCanScroll() { return mCanScroll; }
        });
        return pager;
    }

    /**
     * Builds a multi-pointer event with pointer ids 0, 1, … in order, all at y 100; for
     * pointer-down and pointer-up the action must also carry the pointer index.
     */
    private static MotionEvent event(int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        return MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void pinch(ScrollPageView pager, float startGap, float endGap) {
        // Pointer actions hold the index of the pointer that changes in the bits above
        // ACTION_POINTER_INDEX_SHIFT; 1 marks the second finger.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
        pager.dispatchTouchEvent(event(secondDown, 100, 100 + startGap));
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100 + endGap));
        pager.dispatchTouchEvent(event(secondUp, 100, 100 + endGap));
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100));
    }

    @Test
    public void spreadingZoomsInClosingZoomsOutAndSmallOrZoomedPinchesChangeNothing() {
        ScrollPageView pager = newPager();
        // A gap going from 100 to 300 zooms in and from 300 to 100 zooms out. A change from 200 to
        // 220 adds no call, and with scrolling refused the last spread adds none either, so two
        // calls are recorded.
        pinch(pager, 100, 300);
        pinch(pager, 300, 100);
        pinch(pager, 200, 220);
        mCanScroll = false;
        pinch(pager, 100, 300);
        assertEquals("in out ", mCalls.toString());
    }
}
