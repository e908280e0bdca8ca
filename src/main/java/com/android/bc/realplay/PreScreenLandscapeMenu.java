/*
 * Shows a picker for one, four, nine or sixteen video panes: each constructor inflates a layout
 * into the base container, binds four image buttons and gives them one click listener. A click
 * calls touchAction on the ILandscapeScreenSecMenuDelegate and then the callback for the clicked
 * button. Selection state is not changed by clicks; it changes only through setScreenMode, which
 * the host calls, so the highlighted button follows what the host reports. initViews is not run by
 * the constructors and must be called separately to reset the mode and landscape flag. Close
 * clicks are forwarded through LandscapeSecMenuImplements, registered with the base class.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.bc.R;

public class PreScreenLandscapeMenu extends PreBaseLandscapeMenu {

    private static final String TAG = "PreScreenLandscapeMenu";
    /**
     * Null until setLandscapeScreenSecMenuDelegate is called; while null, every click is logged
     * and dropped.
     */
    private ILandscapeScreenSecMenuDelegate mScreenDelegate;

    private ImageButton mOneScreenButton;
    private ImageButton mFourScreenButton;
    private ImageButton mNineScreenButton;
    private ImageButton mSixteenScreenButton;
    /**
     * Stored and returned only; nothing here reads it. It is null until initViews or
     * setIsLandscape runs.
     */
    private Boolean mIsLandscape;

    public PreScreenLandscapeMenu(Context context) {
        super(context);
        // The base constructor must have set mLayoutInflater and mContextLayout before this runs,
        // since setContentViews uses both.
        setContentViews();
    }

    public PreScreenLandscapeMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContentViews();
    }

    public PreScreenLandscapeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentViews();
    }

    public void setContentViews() {
        // A null root means the layout's own root layout_ attributes are ignored, so WRAP_CONTENT
        // params are supplied to addView instead.
        mInflateLayout = mLayoutInflater.inflate(R.layout.player_preview_landscape_screen_sec_menu, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        mContextLayout.addView(mInflateLayout, params);

        mOneScreenButton = (ImageButton) mInflateLayout.findViewById(R.id.landscape_one_screen_button);
        mFourScreenButton = (ImageButton) mInflateLayout.findViewById(R.id.landscape_four_screen_button);
        mNineScreenButton = (ImageButton) mInflateLayout.findViewById(R.id.landscape_nine_screen_button);
        mSixteenScreenButton = (ImageButton) mInflateLayout.findViewById(R.id.landscape_sixteen_screen_button);

        // The background is set on the whole menu view, not on the inflated layout.
        setBackgroundResource(R.drawable.ptz_up_box_bg);
        setListener();
    }

    /**
     * DEFAULT is not one of the four named cases in setScreenMode, so this leaves the one-screen
     * button selected and the others cleared.
     */
    public void initViews() {
        setScreenMode(PREVIEW_DEF.SCREEN_MODE.DEFAULT);
        mIsLandscape = Boolean.valueOf(false);
    }

    private void setListener() {
        setLandscapeMenuDelegate(new LandscapeSecMenuImplements());
        // One shared listener handles all four buttons and picks the callback by view id.
        LandscapeScreenListener screenListener = new LandscapeScreenListener();
        mOneScreenButton.setOnClickListener(screenListener);
        mFourScreenButton.setOnClickListener(screenListener);
        mNineScreenButton.setOnClickListener(screenListener);
        mSixteenScreenButton.setOnClickListener(screenListener);
    }

    public ImageButton getOneScreenButton() {
        return mOneScreenButton;
    }

    public ImageButton getFourScreenButton() {
        return mFourScreenButton;
    }

    public ImageButton getNineScreenButton() {
        return mNineScreenButton;
    }

    public ImageButton getSixteenScreenButton() {
        return mSixteenScreenButton;
    }

    /**
     * Exactly one button ends up selected in every branch. For example, NINE selects only the
     * nine-screen button; DEFAULT or any other mode falls to default and selects the one-screen
     * button. A null mode throws NullPointerException in the enum switch. No delegate is notified,
     * so calling this from a delegate callback cannot loop.
     */
    public void setScreenMode(PREVIEW_DEF.SCREEN_MODE mode) {
        switch (mode) {
            case ONE:
                getOneScreenButton().setSelected(true);
                getFourScreenButton().setSelected(false);
                getNineScreenButton().setSelected(false);
                getSixteenScreenButton().setSelected(false);
                break;
            case FOUR:
                getOneScreenButton().setSelected(false);
                getFourScreenButton().setSelected(true);
                getNineScreenButton().setSelected(false);
                getSixteenScreenButton().setSelected(false);
                break;
            case NINE:
                getOneScreenButton().setSelected(false);
                getFourScreenButton().setSelected(false);
                getNineScreenButton().setSelected(true);
                getSixteenScreenButton().setSelected(false);
                break;
            case SIXTEEN:
                getOneScreenButton().setSelected(false);
                getFourScreenButton().setSelected(false);
                getNineScreenButton().setSelected(false);
                getSixteenScreenButton().setSelected(true);
                break;
            default:
                getOneScreenButton().setSelected(true);
                getFourScreenButton().setSelected(false);
                getNineScreenButton().setSelected(false);
                getSixteenScreenButton().setSelected(false);
                break;
        }
    }


    public Boolean getIsLandscape() {
        return mIsLandscape;
    }

    public void setIsLandscape(Boolean mIsLandscape) {
        this.mIsLandscape = mIsLandscape;
    }

    /**
     * Replaces any earlier delegate; null turns later clicks into log-only events.
     */
    public void setLandscapeScreenSecMenuDelegate(ILandscapeScreenSecMenuDelegate delegate) {
        mScreenDelegate = delegate;
    }

    /**
     * touchAction comes before every button click and before closeButtonClick; each of the other
     * methods matches one button.
     */
    public interface ILandscapeScreenSecMenuDelegate {
        void touchAction();

        void closeButtonClick(View view);

        void oneScreenClick(View view);

        void fourScreenClick(View view);

        void nineScreenClick(View view);

        void sixteenScreenClick(View view);
    }

    public class LandscapeSecMenuImplements implements
            PreBaseLandscapeMenu.LandscapeMenuDelegate {

        @Override
        public void closeButtonClick(View view) {
            if (mScreenDelegate != null) {
                mScreenDelegate.touchAction();
                mScreenDelegate.closeButtonClick(view);
            } else {
                Log.e(TAG, "(closeButtonClick) --- mScreenDelegate is null");
            }
        }

    }

    public class LandscapeScreenListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // touchAction is sent before the id is checked, so a click on a view with an unknown
            // id still reports a touch before the default branch logs.
            if (mScreenDelegate != null) {
                mScreenDelegate.touchAction();
            } else {
                Log.e(TAG, "(onClick) --- mScreenDelegate is null");
            }
            // The listener only forwards; it does not call setScreenMode, so the highlighted
            // button stays as it was until the host updates it.
            switch (view.getId()) {
                case R.id.landscape_one_screen_button:
                    if (mScreenDelegate != null) {
                        mScreenDelegate.oneScreenClick(view);
                    } else {
                        Log.e(TAG, "(onClick) --- mScreenDelegate is null");
                    }
                    break;
                case R.id.landscape_four_screen_button:
                    if (mScreenDelegate != null) {
                        mScreenDelegate.fourScreenClick(view);
                    } else {
                        Log.e(TAG, "(onClick) --- mScreenDelegate is null");
                    }
                    break;
                case R.id.landscape_nine_screen_button:
                    if (mScreenDelegate != null) {
                        mScreenDelegate.nineScreenClick(view);
                    } else {
                        Log.e(TAG, "(onClick) --- mScreenDelegate is null");
                    }
                    break;
                case R.id.landscape_sixteen_screen_button:
                    if (mScreenDelegate != null) {
                        mScreenDelegate.sixteenScreenClick(view);
                    } else {
                        Log.e(TAG, "(onClick) --- mScreenDelegate is null");
                    }
                    break;
                default:
                    Log.e(TAG, "(onClick) --- id is not found");
                    break;
            }
        }
    }
}
