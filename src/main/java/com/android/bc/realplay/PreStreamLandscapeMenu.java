/*
 * Shows a stream-quality picker with fluent, balanced and clear buttons: each constructor inflates
 * a layout into the base container, binds the buttons and routes their clicks to an
 * ILandscapeStreamSecMenuDelegate after a touchAction call. The host drives the display:
 * setStreamStatus stores a status and highlights the matching button (0 fluent, 1 balanced, 2
 * clear), and setIsShowBalanced hides or shows the balanced button. Showing it also requires
 * mIsLandScape to be true at that moment, so call order matters. Clicks do not change
 * mStreamStatus or the selection. initViews is not run by the constructors.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.bc.R;

public class PreStreamLandscapeMenu extends PreBaseLandscapeMenu {
    private static final String TAG = "PreStreamLandscapeMenu";

    private Button mClearButton;
    private Button mBalancedButton;
    private Button mFluentButton;
    /**
     * Holds whatever int the host last passed, even one refreshStreamSel does not recognise;
     * clicks never change it.
     */
    private int mStreamStatus;
    private Boolean mIsShowBalanced;
    /**
     * Read by refreshIsBalancedShow; null until initViews or setIsLandScape, and null counts as
     * not landscape there.
     */
    private Boolean mIsLandScape;
    private ILandscapeStreamSecMenuDelegate mStreamDelegate;

    public PreStreamLandscapeMenu(Context context) {
        super(context);
        setContentViews();
    }
    
    public PreStreamLandscapeMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The base constructor must have prepared mLayoutInflater and mContextLayout, which
        // setContentViews uses straight away.
        setContentViews();
    }

    public PreStreamLandscapeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentViews();
    }


    public void setContentViews() {
        // With a null root the root's layout_ attributes are dropped, hence the explicit
        // WRAP_CONTENT params passed to addView.
        mInflateLayout = mLayoutInflater.inflate(R.layout.player_preview_landscape_stream_sec_menu, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        mContextLayout.addView(mInflateLayout, params);

        mClearButton = (Button) mInflateLayout.findViewById(R.id.landscape_stream_clear_button);
        mBalancedButton = (Button) mInflateLayout.findViewById(R.id.landscape_stream_balanced_button);
        mFluentButton = (Button) mInflateLayout.findViewById(R.id.landscape_stream_fluent_button);

        setBackgroundResource(R.drawable.ptz_up_box_bg);
        setListener();
    }

    /**
     * Order matters: landscape is cleared first, so setIsShowBalanced(false) then sets the
     * balanced button to GONE, and status 0 selects the fluent button.
     */
    public void initViews() {
        mIsLandScape = Boolean.valueOf(false);
        setIsShowBalanced(Boolean.valueOf(false));
        setStreamStatus(0);
    }

    private void setListener() {
        setLandscapeMenuDelegate(new LandscapeSecMenuImplements());
        // One listener instance serves all three buttons, telling them apart by view id.
        LandscapeStreamListener streamListener = new LandscapeStreamListener();
        mClearButton.setOnClickListener(streamListener);
        mBalancedButton.setOnClickListener(streamListener);
        mFluentButton.setOnClickListener(streamListener);
    }

    /**
     * Marks the stream button matching the given selection as selected
     */
    public void refreshStreamSel(int streamSel) {
        // Case 3 is a no-op that keeps the current selection without logging; any other value,
        // such as 5, also keeps the selection but logs an error.
        switch (streamSel) {
            case 0:
                mFluentButton.setSelected(true);
                mBalancedButton.setSelected(false);
                mClearButton.setSelected(false);
                break;
            case 1:
                mFluentButton.setSelected(false);
                mBalancedButton.setSelected(true);
                mClearButton.setSelected(false);
                break;
            case 2:
                mFluentButton.setSelected(false);
                mBalancedButton.setSelected(false);
                mClearButton.setSelected(true);
                break;
            case 3:
                break;
            default:
                Log.e(TAG, "(refreshStreamSel) --- stream sel is not found");
                break;
        }
    }

    /**
     * Shows or hides the balanced button
     */
    private void refreshIsBalancedShow(Boolean isBalanceShow) {
        // The null check must come first because the next if unboxes the Boolean.
        if (null == isBalanceShow) {
            Log.e(TAG, "(refreshIsBalancedShow) --- isBalanceShow is null");
            return;
        }
        // When told to show the button while not in landscape, the visibility is left untouched
        // rather than hidden. Setting landscape later does not re-run this, so call
        // setIsLandScape(true) before setIsShowBalanced(true).
        if (isBalanceShow) {
            if (Boolean.TRUE.equals(mIsLandScape)) {
                mBalancedButton.setVisibility(View.VISIBLE);
            }
        } else {
            mBalancedButton.setVisibility(View.GONE);
        }
    }

    public Button getClearButton() {
        return mClearButton;
    }

    public Button getBalanced() {
        return mBalancedButton;
    }

    public Button getFluentButton() {
        return mFluentButton;
    }

    public int getStreamStatus() {
        return mStreamStatus;
    }

    /**
     * Stores first, then refreshes, so getStreamStatus returns the new value even when
     * refreshStreamSel rejects it; for example, 7 is stored and only logged.
     */
    public void setStreamStatus(int streamStatus) {
        this.mStreamStatus = streamStatus;
        refreshStreamSel(streamStatus);
    }

    public Boolean getIsShowBalanced() {
        return mIsShowBalanced;
    }

    /**
     * Also updates the balanced button's visibility, subject to the landscape flag at the time of
     * the call.
     */
    public void setIsShowBalanced(Boolean mIsShowBalanced) {
        this.mIsShowBalanced = mIsShowBalanced;
        refreshIsBalancedShow(mIsShowBalanced);
    }


    public Boolean getIsLandScape() {
        return mIsLandScape;
    }

    /**
     * Only stores the flag; the balanced button's visibility is not recomputed until
     * setIsShowBalanced is called again.
     */
    public void setIsLandScape(Boolean mIsLandScape) {
        this.mIsLandScape = mIsLandScape;
    }

    /**
     * Replaces any earlier delegate; null makes later clicks log-only.
     */
    public void setLandscapeStreamSecMenuDelegate(ILandscapeStreamSecMenuDelegate delegate) {
        mStreamDelegate = delegate;
    }

    /**
     * touchAction comes before every button click and before closeButtonClick; clearClick,
     * balancedClick and fluentClick match the three buttons by id.
     */
    public interface ILandscapeStreamSecMenuDelegate {
        void touchAction();

        void closeButtonClick(View view);

        void clearClick(View view);

        void balancedClick(View view);

        void fluentClick(View view);

        void customClick(View view);
    }

    public class LandscapeSecMenuImplements implements
            PreBaseLandscapeMenu.LandscapeMenuDelegate {

        @Override
        public void closeButtonClick(View view) {
            if (mStreamDelegate != null) {
                mStreamDelegate.touchAction();
                mStreamDelegate.closeButtonClick(view);
            } else {
                Log.e(TAG, "(closeButtonClick) --- mStreamDelegate is null");
            }
        }

    }

    public class LandscapeStreamListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // touchAction is sent before the id switch, so a click on a view with an unknown id
            // still reports a touch before the default branch logs.
            if (mStreamDelegate != null) {
                mStreamDelegate.touchAction();
            } else {
                Log.e(TAG, "(onClick) --- mStreamDelegate is null");
            }
            // Only forwards the click; the selected button changes when the host calls
            // setStreamStatus.
            switch (view.getId()) {
                case R.id.landscape_stream_fluent_button:
                    if (mStreamDelegate != null) {
                        mStreamDelegate.fluentClick(view);
                    } else {
                        Log.e(TAG, "(onClick) --- mStreamDelegate is null");
                    }
                    break;
                case R.id.landscape_stream_balanced_button:
                    if (mStreamDelegate != null) {
                        mStreamDelegate.balancedClick(view);
                    } else {
                        Log.e(TAG, "(onClick) --- mStreamDelegate is null");
                    }
                    break;
                case R.id.landscape_stream_clear_button:
                    if (mStreamDelegate != null) {
                        mStreamDelegate.clearClick(view);
                    } else {
                        Log.e(TAG, "(onClick) --- mStreamDelegate is null");
                    }
                    break;
                default:
                    Log.e(TAG, "(onClick) --- id is not found");
                    break;
            }
        }
    }

}
