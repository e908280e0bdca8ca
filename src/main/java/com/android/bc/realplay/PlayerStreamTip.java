/*
 * showTip updates the text and reveals the tip banner, and the close button hides it and records
 * when. For five minutes after a manual close, showTip still updates the text but keeps the banner
 * hidden. reset clears the close time so the next showTip can reveal it at once.
 */
package com.android.bc.realplay;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.bc.R;

/**
 * Shows and hides the stream tip on the preview screen
 */
public class PlayerStreamTip {

    private static final String TAG = "PlayerStreamTip";

    private Activity mActivity;

    private View mTipContentView;

    private TextView mTipTextView;

    private View mTipCloseButton;

    /**
     * -1 means never closed; a positive value is the wall-clock time in milliseconds of the last
     * close.
     */
    private long mLastCloseMillis = -1;

    PlayerStreamTip(Activity activity) {
        mActivity = activity;
        initViews();
    }

    private void initViews() {
        // With no activity every view stays null, so the other methods do nothing.
        if (mActivity == null) {
            Log.e(TAG, "(initViews) --- error mActivity");
            return;
        }
        mTipContentView = mActivity.findViewById(R.id.preview_stream_tip_content);
        mTipTextView = (TextView) mActivity.findViewById(R.id.preview_stream_tip);
        mTipCloseButton = mActivity.findViewById(R.id.preview_stream_tip_button);
        mTipCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLastCloseMillis = System.currentTimeMillis();
                hideTip();
            }
        });
    }

    public void reset() {
        mLastCloseMillis = -1;
    }

    public void showTip(CharSequence tip) {
        if (mTipContentView == null) {
            return;
        }
        // The text is updated even while the banner is hidden or held back, so it shows the latest
        // message when next revealed.
        if (mTipTextView != null && tip != null) {
            mTipTextView.setText(tip);
        }
        if (mTipContentView.getVisibility() == View.VISIBLE) {
            return;
        }
        // 5*60*1000 = 300000 ms; a banner closed at time t and asked to show at t+120000 stays
        // hidden.
        if (mLastCloseMillis > 0 && System.currentTimeMillis() - mLastCloseMillis < 5 * 60 * 1000) {
            return;
        }
        mTipContentView.setVisibility(View.VISIBLE);
    }

    public void hideTip() {
        if (mTipContentView != null) {
            mTipContentView.setVisibility(View.GONE);
        }
    }

    public boolean isVisiable() {
        return mTipContentView != null && mTipContentView.getVisibility() == View.VISIBLE;
    }

    /**
     * The listener is attached to the text only; the close button keeps its own hide handler.
     */
    public void setTextClickListener(View.OnClickListener listener) {
        if (mTipTextView != null) {
            mTipTextView.setOnClickListener(listener);
        }
    }

}
