/*
 * Shows a pan-tilt-zoom control strip: each constructor inflates a layout into the container
 * provided by PreBaseLandscapeMenu, looks up five image buttons and routes all their touches
 * through one LandscapePTZTouchListener. A press goes to ptzActionByView, which calls the
 * delegate's touchAction and then the callback for that button. A release or cancel calls upAction
 * for every button except auto. The close button reaches the delegate through
 * LandscapeSecMenuImplements, which is registered with the base class. The
 * ILandscapePTZSecMenuDelegate is set from outside and may be null, so each forwarding step checks
 * it and logs instead.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.bc.R;

public class PrePTZLandscapeMenu extends PreBaseLandscapeMenu {

    private final static String TAG = "PrePTZLandscapeMenu";
    /**
     * Receives every button event; it is null until setLandscapePTZSecMenuDelegate is called, and
     * events that arrive before then are only logged.
     */
    private ILandscapePTZSecMenuDelegate mPTZDelegate;

    private ImageButton mAutoButton;
    private ImageButton mFocusAddButton;
    private ImageButton mFocusSubButton;
    private ImageButton mZoomInButton;
    private ImageButton mZoomOutButton;
    /**
     * Stored and returned as is; nothing in this class reads it, and it stays null until
     * setIsLandsacape is called.
     */
    private Boolean mIsLandsacape;

    public PrePTZLandscapeMenu(Context context) {
        super(context);
        // Each constructor builds the views right after super, so the base constructor must
        // already have set mLayoutInflater and mContextLayout.
        setContentViews();
    }

    public PrePTZLandscapeMenu(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        setContentViews();
    }

    public PrePTZLandscapeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentViews();
    }

    /**
     * Public, but a second call would inflate and add another copy of the layout and rebind the
     * button fields and listeners to that copy.
     */
    public void setContentViews() {
        // Inflating with a null root drops the layout_ attributes of the layout's root view, which
        // is why explicit WRAP_CONTENT params are passed to addView below.
        mInflateLayout = mLayoutInflater.inflate(
                R.layout.player_preview_landscape_ptz_sec_menu, null, false);
        RelativeLayout.LayoutParams inflateParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mContextLayout.addView(mInflateLayout, inflateParam);

        mAutoButton = (ImageButton) mInflateLayout.findViewById(R.id.ptz_landscape_menu_auto);
        mFocusAddButton = (ImageButton) mInflateLayout.findViewById(R.id.ptz_landscape_menu_focus_add);
        mFocusSubButton = (ImageButton) mInflateLayout.findViewById(R.id.ptz_landscape_menu_focus_sub);
        mZoomInButton = (ImageButton) mInflateLayout.findViewById(R.id.ptz_landscape_menu_zoom_in);
        mZoomOutButton = (ImageButton) mInflateLayout.findViewById(R.id.ptz_landscape_menu_zoom_out);

        this.setBackgroundResource(R.drawable.fullscreen_bar);
        setListener();
    }

    private void setListener() {
        setLandscapeMenuDelegate(new LandscapeSecMenuImplements());
        // One listener instance serves all five buttons and tells them apart by view id.
        LandscapePTZTouchListener touchListener = new LandscapePTZTouchListener();
        mAutoButton.setOnTouchListener(touchListener);
        mFocusAddButton.setOnTouchListener(touchListener);
        mFocusSubButton.setOnTouchListener(touchListener);
        mZoomInButton.setOnTouchListener(touchListener);
        mZoomOutButton.setOnTouchListener(touchListener);
    }

    public class LandscapeSecMenuImplements implements
            PreBaseLandscapeMenu.LandscapeMenuDelegate {

        @Override
        public void closeButtonClick(View view) {
            if (mPTZDelegate != null) {
                mPTZDelegate.touchAction();
                mPTZDelegate.closeButtonClick(view);
            } else {
                Log.e(TAG, "(closeButtonClick) --- mPTZDelegate is null");
            }
        }

    }

    public class LandscapePTZTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only press, release and cancel are acted upon. ACTION_MOVE and the rest fall
            // to default and send nothing.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ptzActionByView(view);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The auto button gets only its press callback and sends no upAction on release.
                // Releasing or cancelling on a focus or zoom button always follows its press
                // callback with upAction.
                if (R.id.ptz_landscape_menu_auto != view.getId()) {
                    if (mPTZDelegate != null) {
                        mPTZDelegate.upAction();
                    } else {
                        Log.e(TAG, "(onClick) --- mPTZDelegate is null");
                    }
                }
                break;
            default:
                break;
            }
            // Returning false leaves the event unconsumed, so the button's own touch handling,
            // such as its pressed state, still runs.
            return false;
        }
    }

    /**
     * Runs on ACTION_DOWN and is also public for outside callers; a null view is logged and
     * ignored before any delegate call.
     */
    public void ptzActionByView(View view) {
        if (null == view) {
            Log.e(TAG, "(ptzActionByView) --- view is null");
            return;
        }
        // touchAction fires before the id is checked, so a view with an unknown id still reports a
        // touch and then only logs in the default branch.
        if (mPTZDelegate != null) {
            mPTZDelegate.touchAction();
        } else {
            Log.e(TAG, "(onClick) --- mPTZDelegate is null");
        }
        switch (view.getId()) {
        case R.id.ptz_landscape_menu_auto:
            if (mPTZDelegate != null) {
                mPTZDelegate.autoClick(view);
            } else {
                Log.e(TAG, "(onClick) --- mPTZDelegate is null");
            }
            break;
        case R.id.ptz_landscape_menu_focus_add:
            if (mPTZDelegate != null) {
                mPTZDelegate.focusAddClick(view);
            } else {
                Log.e(TAG, "(onClick) --- mPTZDelegate is null");
            }
            break;
        // The focus subtract button maps to focusRedClick.
        case R.id.ptz_landscape_menu_focus_sub:
            if (mPTZDelegate != null) {
                mPTZDelegate.focusRedClick(view);
            } else {
                Log.e(TAG, "(onClick) --- mPTZDelegate is null");
            }
            break;
        case R.id.ptz_landscape_menu_zoom_in:
            if (mPTZDelegate != null) {
                mPTZDelegate.zoomInClick(view);
            } else {
                Log.e(TAG, "(onClick) --- mPTZDelegate is null");
            }
            break;
        case R.id.ptz_landscape_menu_zoom_out:
            if (mPTZDelegate != null) {
                mPTZDelegate.zoomOutClick(view);
            } else {
                Log.e(TAG, "(onClick) --- mPTZDelegate is null");
            }
            break;
        default:
            Log.e(TAG, "(onClick) --- id is not found");
            break;
        }
    }

    public ImageButton getAutoButton() {
        return mAutoButton;
    }

    public ImageButton getZoomInButton() {
        return mZoomInButton;
    }

    public ImageButton getZoomOutButton() {
        return mZoomOutButton;
    }

    public ImageButton getFocusAddButton() {
        return mFocusAddButton;
    }

    public ImageButton getFocusSubButton() {
        return mFocusSubButton;
    }

    public Boolean getIsLandsacape() {
        return mIsLandsacape;
    }

    public void setIsLandsacape(Boolean mIsLandsacape) {
        this.mIsLandsacape = mIsLandsacape;
    }

    /**
     * Replaces any earlier delegate; passing null makes later events log instead of forwarding.
     */
    public void setLandscapePTZSecMenuDelegate(ILandscapePTZSecMenuDelegate delegate) {
        mPTZDelegate = delegate;
    }

    /**
     * touchAction comes before every button press and before closeButtonClick; upAction comes
     * after the release or cancel of any button but auto; each remaining method matches one
     * button.
     */
    public interface ILandscapePTZSecMenuDelegate {
        void touchAction();

        void upAction();

        void closeButtonClick(View view);

        void autoClick(View view);

        void focusAddClick(View view);

        void focusRedClick(View view);

        void zoomInClick(View view);

        void zoomOutClick(View view);
    }

}
