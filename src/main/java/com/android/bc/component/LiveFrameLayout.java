/*
 * Shows direction and zoom arrow animations over a live view container, driven by integer action
 * codes. Every LiveFrameLayout shares one static PTZAnimationControl, built lazily from the
 * application context, which inflates a single overlay of eight arrow frames. showPTZAnimation
 * first moves that overlay into the caller's frame content view, or detaches it for code 8, and
 * then asks the control to animate. A direction code shows and starts one arrow and hides the
 * rest. Codes 6 and 7 start all arrows with inward or outward backgrounds, and code 8 or any
 * unknown code hides and stops them all. Because the overlay is a single view, only the most
 * recently bound layout displays it.
 */
package com.android.bc.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.bc.R;

import java.util.ArrayList;

/**
 * Both constructors run init before findViews, so the shared control exists before any call to
 * showPTZAnimation.
 */
public class LiveFrameLayout extends BaseFrameLayout {

    /**
     * Static, so it is created once from the application context and reused by all later
     * ones.
     */
    private static PTZAnimationControl mPTZAnimationControl = null;

    public LiveFrameLayout(Context context) {
        super(context);
        init(context);
        findViews();
    }

    public LiveFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        findViews();
    }

    /**
     * Only the first layout constructed creates the control, and later ones reuse it. The
     * application context is passed because the control is static and outlives any single layout.
     */
    private synchronized void init(Context context) {
        if (mPTZAnimationControl == null) {
            mPTZAnimationControl = new PTZAnimationControl(context.getApplicationContext());
        }
    }

    private void findViews() {
    }

    /**
     * Binding comes before animating, so the overlay is attached to this layout's content view
     * when it starts. For code 8 the overlay is detached first, and showAnimation(8) then hides
     * and stops every arrow and restores the zoom-in backgrounds.
     */
    public void showPTZAnimation(int ptzAction) {
        // 8: stop action
        if (8 == ptzAction) {
            mPTZAnimationControl.unbind();
        } else {
            mPTZAnimationControl.bindToViewGroup(getFrameContentView());
        }

        mPTZAnimationControl.showAnimation(ptzAction);
    }

    /**
     * Owns one inflated overlay and three lists that share one index order: mDirectionList holds
     * the eight arrow frames, and each background list holds the drawable for the frame at the
     * same index.
     */
    private static class PTZAnimationControl {
        private static final String TAG = "PTZAnimationControl";

        private RelativeLayout mPTZPopFrameLayout;

        private FrameLayout mPTZDirUpLeft;
        private FrameLayout mPTZDirUp;
        private FrameLayout mPTZDirUpRight;
        private FrameLayout mPTZDirLeft;
        private FrameLayout mPTZDirRight;
        private FrameLayout mPTZDirDownLeft;
        private FrameLayout mPTZDirDown;
        private FrameLayout mPTZDirDownRight;

        private ArrayList<FrameLayout> mDirectionList;
        /**
         * Zoom-in set: each frame gets the arrow of its own direction, e.g. index 0, the up frame,
         * gets arrow_up_list.
         */
        private ArrayList<Integer> mDirectionZoomInBGList;
        /**
         * Zoom-out set: each frame gets the opposite arrow, e.g. index 0, the up frame, gets
         * arrow_down_list, and index 4, the up-left frame, gets arrow_right_down_list.
         */
        private ArrayList<Integer> mDirectionZoomOutBGList;

        /**
         * Container currently holding the overlay, or null while detached.
         */
        private ViewGroup mBindedViewGroup;

        public PTZAnimationControl(Context context) {
            super();
            findViews(context);
            setListener();
        }

        private void findViews(Context context) {
            // Inflated with no parent so it can be added to whichever container binds it later.
            mPTZPopFrameLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.preview_ptz_direction_pop_frame,
                    null, false);
            mPTZDirUp = (FrameLayout) mPTZPopFrameLayout.findViewById(R.id.frame_direction_up);
            mPTZDirUpLeft = (FrameLayout) mPTZPopFrameLayout.findViewById(R.id.frame_direction_upleft);
            mPTZDirLeft = (FrameLayout) mPTZPopFrameLayout.findViewById(R.id.frame_direction_left);
            mPTZDirDownLeft = (FrameLayout) mPTZPopFrameLayout.findViewById(R.id.frame_direction_leftdown);
            mPTZDirDown = (FrameLayout) mPTZPopFrameLayout.findViewById(R.id.frame_direction_down);
            mPTZDirDownRight = (FrameLayout) mPTZPopFrameLayout.findViewById(R.id.frame_direction_downright);
            mPTZDirRight = (FrameLayout) mPTZPopFrameLayout.findViewById(R.id.frame_direction_right);
            mPTZDirUpRight = (FrameLayout) mPTZPopFrameLayout.findViewById(R.id.frame_direction_upright);

            mDirectionZoomInBGList = new ArrayList<Integer>();
            mDirectionZoomInBGList.add(R.drawable.arrow_up_list);
            mDirectionZoomInBGList.add(R.drawable.arrow_down_list);
            mDirectionZoomInBGList.add(R.drawable.arrow_left_list);
            mDirectionZoomInBGList.add(R.drawable.arrow_right_list);
            mDirectionZoomInBGList.add(R.drawable.arrow_left_up_list);
            mDirectionZoomInBGList.add(R.drawable.arrow_left_down_list);
            mDirectionZoomInBGList.add(R.drawable.arrow_right_up_list);
            mDirectionZoomInBGList.add(R.drawable.arrow_right_down_list);

            mDirectionZoomOutBGList = new ArrayList<Integer>();
            mDirectionZoomOutBGList.add(R.drawable.arrow_down_list);
            mDirectionZoomOutBGList.add(R.drawable.arrow_up_list);
            mDirectionZoomOutBGList.add(R.drawable.arrow_right_list);
            mDirectionZoomOutBGList.add(R.drawable.arrow_left_list);
            mDirectionZoomOutBGList.add(R.drawable.arrow_right_down_list);
            mDirectionZoomOutBGList.add(R.drawable.arrow_right_up_list);
            mDirectionZoomOutBGList.add(R.drawable.arrow_left_down_list);
            mDirectionZoomOutBGList.add(R.drawable.arrow_left_up_list);

            // This order must match both background lists index for index, because setZoomInBg and
            // setZoomOutBg pair entries by position.
            mDirectionList = new ArrayList<FrameLayout>();
            mDirectionList.add(mPTZDirUp);
            mDirectionList.add(mPTZDirDown);
            mDirectionList.add(mPTZDirLeft);
            mDirectionList.add(mPTZDirRight);
            mDirectionList.add(mPTZDirUpLeft);
            mDirectionList.add(mPTZDirDownLeft);
            mDirectionList.add(mPTZDirUpRight);
            mDirectionList.add(mPTZDirDownRight);

            // Starts with the zoom-in set, the same state that stopAllAnimation restores.
            setZoomInBg();
        }

        public void setZoomInBg() {
            // The loop is bounded by the background list size, so that list may hold no more
            // entries than mDirectionList; both hold eight here.
            for (int i = 0; i < mDirectionZoomInBGList.size(); i++) {
                FrameLayout item = mDirectionList.get(i);
                item.setBackgroundResource(mDirectionZoomInBGList.get(i));
            }
        }

        public void setZoomOutBg() {
            for (int i = 0; i < mDirectionZoomOutBGList.size(); i++) {
                FrameLayout item = mDirectionList.get(i);
                item.setBackgroundResource(mDirectionZoomOutBGList.get(i));
            }
        }

        private void setListener() {

        }

        /**
         * Returns early when the target is already the current container, or when both are null.
         * Repeated binds from showPTZAnimation therefore don't remove and re-add the overlay.
         */
        public void bindToViewGroup(ViewGroup viewGroup) {
            if ((mBindedViewGroup != null && mBindedViewGroup.equals(viewGroup))
                    || (mBindedViewGroup == null && viewGroup == null)) {
                return;
            }
            // The overlay must leave its old parent before it joins a new one, because Android's
            // addView throws IllegalStateException for a child that still has a parent.
            if (mBindedViewGroup != null) {
                mBindedViewGroup.removeView(mPTZPopFrameLayout);
            }
            mBindedViewGroup = viewGroup;
            if (mBindedViewGroup != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mBindedViewGroup.addView(mPTZPopFrameLayout);
            }
        }

        public void unbind() {
            bindToViewGroup(null);
        }

        /**
         * Moves every frame to INVISIBLE, whether it was VISIBLE or GONE; any other visibility
         * value is only logged.
         */
        private void setAllInvisible() {
            for (int i = 0; i < mDirectionList.size(); i++) {
                FrameLayout item = mDirectionList.get(i);
                if (View.VISIBLE == item.getVisibility()) {
                    item.setVisibility(View.INVISIBLE);
                } else if (View.INVISIBLE == item.getVisibility()) {
                    // already invisible
                } else if (View.GONE == item.getVisibility()) {
                    item.setVisibility(View.INVISIBLE);
                } else {
                    Log.e(TAG, "(setAllInvisible) --- error types");
                }
            }
        }

        /**
         * Direction codes only pick a frame here, and the loop below does the showing: 10 up, 15
         * down, 12 left, 13 right, 9 up-left, 14 down-left, 11 up-right, 16 down-right. Codes 6,
         * 7, 8 and unknown codes act inside the switch and leave item null, so the loop is
         * skipped.
         */
        public void showAnimation(int PTZ_DIRECTION) {
            FrameLayout item = null;

            switch (PTZ_DIRECTION) {
            case 10:
                item = mPTZDirUp;
                break;
            case 15:
                item = mPTZDirDown;
                break;
            case 12:
                item = mPTZDirLeft;
                break;
            case 13:
                item = mPTZDirRight;
                break;
            case 9:
                item = mPTZDirUpLeft;
                break;
            case 14:
                item = mPTZDirDownLeft;
                break;
            case 11:
                item = mPTZDirUpRight;
                break;
            case 16:
                item = mPTZDirDownRight;
                break;
            case 6:
                zoomInAnimation();
                break;
            case 7:
                zoomOutAnimation();
                break;
            case 8:
                stopAllAnimation();
                break;
            default:
                // unknown action: stop all animation
                stopAllAnimation();
                break;
            }

            // Exactly one frame ends up visible and animating, and the others are hidden and
            // stopped. The cast holds only while every background comes from the two lists and
            // inflates to an AnimationDrawable.
            if (null != item) {
                for (int i = 0; i < mDirectionList.size(); i++) {
                    FrameLayout viewItem = mDirectionList.get(i);
                    AnimationDrawable viewAnimation = (AnimationDrawable)viewItem.getBackground();
                    if (viewItem.equals(item)) {
                        viewItem.setVisibility(View.VISIBLE);
                        viewAnimation.start();
                    } else {
                        viewItem.setVisibility(View.INVISIBLE);
                        viewAnimation.stop();
                    }
                }
            }
        }

        /**
         * Restores the zoom-in set after stopping, so a later direction or zoom-in starts from the
         * inward arrows.
         */
        private void stopAllAnimation() {
            for (int i = 0; i < mDirectionList.size(); i++) {
                FrameLayout frameItem = mDirectionList.get(i);
                frameItem.setVisibility(View.INVISIBLE);
                AnimationDrawable viewAnimation = (AnimationDrawable) frameItem.getBackground();
                viewAnimation.stop();
            }
            setZoomInBg();
        }

        private void zoomInAnimation() {
            Log.d(TAG, "(zoomInAnimation) --- ");
            // Backgrounds are swapped before the loop so that getBackground returns the new
            // drawable and start() animates it.
            setZoomInBg();
            for (int i = 0; i < mDirectionList.size(); i++) {
                FrameLayout viewItem = mDirectionList.get(i);
                AnimationDrawable viewAnimation = (AnimationDrawable) viewItem.getBackground();
                viewItem.setVisibility(View.VISIBLE);
                viewAnimation.start();
            }
        }

        private void zoomOutAnimation() {
            Log.d(TAG, "(zoomOutAnimation) --- ");
            // The outward arrows replace the backgrounds first; each frame's new AnimationDrawable
            // is then fetched and started.
            setZoomOutBg();
            for (int i = 0; i < mDirectionList.size(); i++) {
                FrameLayout viewItem = mDirectionList.get(i);
                AnimationDrawable viewAnimation = (AnimationDrawable) viewItem.getBackground();
                viewItem.setVisibility(View.VISIBLE);
                viewAnimation.start();
            }
        }
    }
}
