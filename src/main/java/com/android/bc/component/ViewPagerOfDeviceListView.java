/*
 * A ViewPager that lets a short tap reach the page's children while still paging on real drags,
 * and keeps a horizontal drag from being taken by its parent. onInterceptTouchEvent measures, on
 * ACTION_UP, the straight-line distance from the down point and takes the gesture only when it
 * reaches the touch slop. dispatchTouchEvent, after normal dispatch, tells the parent whether it
 * may intercept from the direction of the move. It also holds a list of ImageViews that callers
 * can get or replace.
 */
package com.android.bc.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Changes the condition to intercept click events.
 */
public class ViewPagerOfDeviceListView extends ViewPager {
	private static final String TAG = "ViewPagerOfDeviceListView";

	/**
	 * Touch slop in pixels for this display; a down-to-up distance below it counts as a click.
	 */
	private int mMaxDistanceOfClick;
	private float mXDownIntercept = 0;
	private float mYDownIntercept = 0;
	private float mXUpIntercept = 0;
	private float mYUpIntercept = 0;

	private float mXDownDispatch;
	private float mYDownDispatch;
	private float mXMoveDispatch;
	private float mYMoveDispatch;

	ArrayList<ImageView> mSnapImageViews;

	public ViewPagerOfDeviceListView(Context context) {
		super(context);
		initData(context);
	}

	public ViewPagerOfDeviceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}
	
	private void initData (Context context) {
		mMaxDistanceOfClick = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mSnapImageViews = new ArrayList<>();
		// Exactly 32 ImageViews are created up front, all with this view's context;
		// setSnapImageViews may swap in another list.
		for (int i = 0; i < 32; i++) {
			mSnapImageViews.add(new ImageView(context));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean isIntercept;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw screen coordinates are used, so the page sliding under the finger does not shift
			// the measured distance.
			mXDownIntercept = event.getRawX();
			mYDownIntercept = event.getRawY();
			isIntercept = super.onInterceptTouchEvent(event);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mXUpIntercept = event.getRawX();
			mYUpIntercept = event.getRawY();
			// Example: down at (100,200), up at (103,204) gives distance 5; with a slop of 8 the
			// tap is left to the child, while an up at (130,200) gives 30 and is intercepted.
			double distance = Math.sqrt(Math.abs(mXUpIntercept - mXDownIntercept)*Math.abs(mXUpIntercept - mXDownIntercept)
					+ Math.abs(mYUpIntercept - mYDownIntercept)*Math.abs(mYUpIntercept - mYDownIntercept));
			if (distance < mMaxDistanceOfClick) {
				isIntercept = false;
			} else {
				isIntercept = true;
			}
		} else {
			isIntercept = super.onInterceptTouchEvent(event);
		}

		return isIntercept;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// super runs first, so children still receive every event; its result is returned
		// unchanged.
		boolean handled = super.dispatchTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mXDownDispatch = event.getRawX();
			mYDownDispatch = event.getRawY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			mXMoveDispatch = event.getRawX();
			mYMoveDispatch = event.getRawY();
			float x = Math.abs(mXMoveDispatch - mXDownDispatch);
			float y = Math.abs(mYMoveDispatch - mYDownDispatch);
			// Example: 30 px right and 10 px down gives 10/30 = 0.33, below 1, so the parent is
			// kept out; an x of 0 goes to the else branch and lets the parent intercept again.
			if (x !=0 && y / x < 1) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
		}

		return handled;
	}

	public ArrayList<ImageView> getSnapImageViews() {
		return mSnapImageViews;
	}

	public void setSnapImageViews(ArrayList<ImageView> snapImageViews){
		mSnapImageViews = snapImageViews;
	}
}
