/*
 * Shows a picker with four buttons for a one-, four-, nine- or sixteen-screen layout, each with a
 * text label. Setup inflates the layout, gives each button its selector background and label,
 * marks the one-screen button selected and attaches a click listener to each button. A click is
 * passed to the delegate set through setScreenSelectPageDelegate and does not change which button
 * looks selected. The highlight moves only when a caller calls setScreenMode, usually after the
 * delegate has handled the click.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BaseLayout;

public class ScreenModeSelectPage extends BaseLayout {
    private static final String TAG = "ScreenModeSelectPage";
    private ImageView mOneScreenButton;
    private TextView mOneScreenText;
    private ImageView mFourScreenButton;
    private TextView mFourScreenText;
    private ImageView mNineScreenButton;
    private TextView mNineScreenText;
    private ImageView mSixteenScreenButton;
    private TextView mSixteenScreenText;

    private Boolean mIsLandscape;
    private IScreenModePageDelegate mScreenSelectPageDelegate;

    /**
     * Each constructor runs initViews right after the superclass constructor, so the inherited
     * inflater is used only once the base layout exists.
     */
    public ScreenModeSelectPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ScreenModeSelectPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ScreenModeSelectPage(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true the page layout is added as children of this view, and the
        // lookups below search that inflated tree.
        mInflateLayout = mLayoutInflater.inflate(R.layout.preview_screen_mode_page, this, true);

        mOneScreenButton = (ImageView) mInflateLayout.findViewById(R.id.preview_toolbar_one_screen_button);
        mOneScreenText = (TextView) mInflateLayout.findViewById(R.id.preview_toolbar_one_screen_text);

        // The selector backgrounds let each button's look follow its selected state, which
        // setScreenMode sets.
        mOneScreenButton.setBackgroundResource(R.drawable.preview_ch_choose_one_selector);
        mOneScreenText.setText(R.string.live_page_toolbar_screen_one);

        mFourScreenButton = (ImageView) mInflateLayout.findViewById(R.id.preview_toolbar_four_screen_button);
        mFourScreenText = (TextView) mInflateLayout.findViewById(R.id.preview_toolbar_four_screen_text);

        mFourScreenButton.setBackgroundResource(R.drawable.preview_ch_choose_four_selector);
        mFourScreenText.setText(R.string.live_page_toolbar_screen_four);

        mNineScreenButton = (ImageView) mInflateLayout.findViewById(R.id.preview_toolbar_nine_screen_button);
        mNineScreenText = (TextView) mInflateLayout.findViewById(R.id.preview_toolbar_nine_screen_text);

        mNineScreenButton.setBackgroundResource(R.drawable.preview_ch_choose_nine_selector);
        mNineScreenText.setText(R.string.live_page_toolbar_screen_nine);

        mSixteenScreenButton = (ImageView) mInflateLayout.findViewById(R.id.preview_toolbar_sixteen_screen_button);
        mSixteenScreenText = (TextView) mInflateLayout.findViewById(R.id.preview_toolbar_sixteen_screen_text);

        mSixteenScreenButton.setBackgroundResource(R.drawable.preview_ch_choose_sixteen_selector);
        mSixteenScreenText.setText(R.string.live_page_toolbar_screen_sixteen);

        // The page starts in one-screen mode until a caller sets another mode.
        setScreenMode(PREVIEW_DEF.SCREEN_MODE.ONE);

        setViewsListener();
    }

    /**
     * Exactly one of the four buttons ends up selected and the other three are cleared, so calls
     * can come in any order without leaving two highlighted. A null screenMode throws
     * NullPointerException at the enum switch.
     */
    public void setScreenMode(PREVIEW_DEF.SCREEN_MODE screenMode) {
        switch (screenMode) {
            case ONE:
                mOneScreenButton.setSelected(true);
                mFourScreenButton.setSelected(false);
                mNineScreenButton.setSelected(false);
                mSixteenScreenButton.setSelected(false);
                break;
            case FOUR:
                mOneScreenButton.setSelected(false);
                mFourScreenButton.setSelected(true);
                mNineScreenButton.setSelected(false);
                mSixteenScreenButton.setSelected(false);
                break;
            case NINE:
                mOneScreenButton.setSelected(false);
                mFourScreenButton.setSelected(false);
                mNineScreenButton.setSelected(true);
                mSixteenScreenButton.setSelected(false);
                break;
            case SIXTEEN:
                mOneScreenButton.setSelected(false);
                mFourScreenButton.setSelected(false);
                mNineScreenButton.setSelected(false);
                mSixteenScreenButton.setSelected(true);
                break;
            // Any other enum value falls back to the one-screen highlight.
            default:
                mOneScreenButton.setSelected(true);
                mFourScreenButton.setSelected(false);
                mNineScreenButton.setSelected(false);
                mSixteenScreenButton.setSelected(false);
                break;
        }
    }

    /**
     * Each button gets its own listener class so that every click reaches a different delegate
     * method.
     */
    private void setViewsListener() {
        mOneScreenButton.setOnClickListener(new ScreenOneClickListener());
        mFourScreenButton.setOnClickListener(new ScreenFourClickListener());
        mNineScreenButton.setOnClickListener(new ScreenNineClickListener());
        mSixteenScreenButton.setOnClickListener(new ScreenSixteenClickListener());
    }

    public class ScreenOneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks that come before a delegate is set are only logged and otherwise dropped. The
            // same check appears in all four listeners.
            if (null != mScreenSelectPageDelegate) {
                mScreenSelectPageDelegate.oneScreenClick(v);
            } else {
                Log.e(TAG, "(onClick) --- mScreenSelectPageDelegate is null");
            }
        }
    }

    public class ScreenFourClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (null != mScreenSelectPageDelegate) {
                mScreenSelectPageDelegate.fourScreenClick(v);
            } else {
                Log.e(TAG, "(onClick) --- mScreenSelectPageDelegate is null");
            }
        }
    }

    public class ScreenNineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (null != mScreenSelectPageDelegate) {
                mScreenSelectPageDelegate.nineScreenClick(v);
            } else {
                Log.e(TAG, "(onClick) --- mScreenSelectPageDelegate is null");
            }
        }
    }

    public class ScreenSixteenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (null != mScreenSelectPageDelegate) {
                mScreenSelectPageDelegate.sixteenScreenClick(v);
            } else {
                Log.e(TAG, "(onClick) --- mScreenSelectPageDelegate is null");
            }
        }
    }

    /**
     * Replaces any earlier delegate. Passing null makes later clicks only log an error.
     */
    public void setScreenSelectPageDelegate(IScreenModePageDelegate l) {
        mScreenSelectPageDelegate = l;
    }

    /**
     * Each method receives the clicked button view.
     */
    public interface IScreenModePageDelegate {
        public void oneScreenClick(View view);

        public void fourScreenClick(View view);

        public void nineScreenClick(View view);

        public void sixteenScreenClick(View view);
    }
}
