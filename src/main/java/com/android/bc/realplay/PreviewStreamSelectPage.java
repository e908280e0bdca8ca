/*
 * Shows three stream-quality rows (fluent, balanced, clear), highlights the one matching a stream
 * index, and sends taps on each row's image to an IStreamSelectPageDelegate. Tapping does not
 * change the highlight itself; a caller has to call setStreamSel to store and show the new index.
 * setIsBalanceShow stores a flag and shows or removes the balanced row. initViews starts with
 * index 0 highlighted and the balanced row shown.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BaseLayout;

public class PreviewStreamSelectPage extends BaseLayout {
    private static final String TAG = "PreviewStreamSelectPage";

    private LinearLayout mFluentLayout;
    private TextView mFluentTextView;
    private ImageView mFluentImage;
    private LinearLayout mBalancedLayout;
    private TextView mBalancedTextView;
    private ImageView mBalancedImage;
    private LinearLayout mClearLayout;
    private TextView mClearTextView;
    private ImageView mClearImage;

    /**
     * Stored through setIsLandscape; setting it does not re-run any refresh.
     */
    private Boolean mIsLandscape;
    /**
     * Not assigned by initViews, so getStreamSel returns 0 until setStreamSel is called, which
     * matches the initial highlight.
     */
    private int mStreamSel;
    private Boolean mIsBalanceShow;
    public IStreamSelectPageDelegate mStreamSecMenuDelegate;

    public PreviewStreamSelectPage(Context context) {
        super(context);
        initViews();
    }

    public PreviewStreamSelectPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PreviewStreamSelectPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mInflateLayout = mLayoutInflater.inflate(R.layout.preview_stream_mode_page, this, true);

        mFluentLayout = (LinearLayout) mInflateLayout.findViewById(R.id.preview_fluent_stream_layout);
        mFluentTextView = (TextView) mInflateLayout.findViewById(R.id.preview_fluent_stream_text);
        mFluentImage = (ImageView) mInflateLayout.findViewById(R.id.preview_fluent_stream_image);
        mFluentTextView.setText(R.string.live_page_toolbar_stream_fluent);

        mBalancedLayout = (LinearLayout) mInflateLayout.findViewById(R.id.preview_balance_stream_layout);
        mBalancedTextView = (TextView) mInflateLayout.findViewById(R.id.preview_balance_stream_text);
        mBalancedImage = (ImageView) mInflateLayout.findViewById(R.id.preview_balance_stream_image);
        mBalancedTextView.setText(R.string.live_page_toolbar_stream_balanced);

        mClearLayout = (LinearLayout) mInflateLayout.findViewById(R.id.preview_clear_stream_layout);
        mClearTextView = (TextView) mInflateLayout.findViewById(R.id.preview_clear_stream_text);
        mClearImage = (ImageView) mInflateLayout.findViewById(R.id.preview_clear_stream_image);
        mClearTextView.setText(R.string.live_page_toolbar_stream_clear);

        mIsLandscape = false;
        mIsBalanceShow = true;
        // refreshStreamSel is called directly, so only the highlight changes here and mStreamSel
        // keeps its default.
        refreshStreamSel(0);
        refreshIsBalancedShow(true);
        setViewsListener();
    }

    /**
     * Index 0 highlights fluent, 1 highlights balanced and 2 highlights clear. Index 3 clears
     * every highlight, and any other value, such as -1 or 7, falls back to fluent. This method is
     * public and does not update mStreamSel, so a direct call can leave getStreamSel reporting a
     * different index than the one shown.
     */
    public void refreshStreamSel(int streamSel) {
        switch (streamSel) {
            case 0:
                mFluentLayout.setSelected(true);
                mBalancedLayout.setSelected(false);
                mClearLayout.setSelected(false);
                break;
            case 1:
                mFluentLayout.setSelected(false);
                mBalancedLayout.setSelected(true);
                mClearLayout.setSelected(false);
                break;
            case 2:
                mFluentLayout.setSelected(false);
                mBalancedLayout.setSelected(false);
                mClearLayout.setSelected(true);
                break;
            case 3:
                mFluentLayout.setSelected(false);
                mBalancedLayout.setSelected(false);
                mClearLayout.setSelected(false);
                break;
            default:
                mFluentLayout.setSelected(true);
                mBalancedLayout.setSelected(false);
                mClearLayout.setSelected(false);
                break;
        }
    }

    /**
     * A null flag is logged and the visibility is left as it was. When the flag is false the row
     * becomes GONE, so it takes no space and the other rows close the gap.
     */
    private void refreshIsBalancedShow(Boolean isBalanceShow) {
        if (isBalanceShow == null) {
            Log.e(TAG, "(refreshIsBalancedShow) --- isBalanceShow is null");
            return;
        }
        if (isBalanceShow) {
            if (!mIsLandscape) {
                mBalancedLayout.setVisibility(VISIBLE);
            }
            mBalancedLayout.setVisibility(VISIBLE);
        } else {
            mBalancedLayout.setVisibility(GONE);
        }
    }

    /**
     * Listeners go only on the three image views. Taps on a row's text or on the rest of the row
     * are not forwarded.
     */
    private void setViewsListener() {
        mFluentImage.setOnClickListener(new StreamFluentClickListener());
        mBalancedImage.setOnClickListener(new StreamBalancedClickListener());
        mClearImage.setOnClickListener(new StreamClearClickListener());
    }

    /**
     * When no delegate is set, each listener logs and drops the tap.
     */
    public class StreamFluentClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            if (mStreamSecMenuDelegate != null) {
                mStreamSecMenuDelegate.fluentClick(view);
            } else {
                Log.e(TAG, "(onClick) --- mPTZSecMenuDelegate is null");
            }
        }
    }

    public class StreamBalancedClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            if (mStreamSecMenuDelegate != null) {
                mStreamSecMenuDelegate.balanceClick(view);
            } else {
                Log.e(TAG, "(onClick) --- mPTZSecMenuDelegate is null");
            }
        }
    }

    public class StreamClearClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            if (mStreamSecMenuDelegate != null) {
                mStreamSecMenuDelegate.clearClick(view);
            } else {
                Log.e(TAG, "(onClick) --- mPTZSecMenuDelegate is null");
            }
        }
    }

    /**
     * One callback per row. Each receives the tapped image view.
     */
    public interface IStreamSelectPageDelegate {
        void fluentClick(View view);

        void balanceClick(View view);

        void clearClick(View view);
    }

    /**
     * Exposes the clear row's label so a caller can change its text.
     */
    public TextView getClearTextView() {
        return mClearTextView;
    }

    public Boolean getIsLandscape() {
        return mIsLandscape;
    }

    public void setIsLandscape(Boolean isLandscape) {
        mIsLandscape = isLandscape;
    }

    public int getStreamSel() {
        return mStreamSel;
    }

    public void setStreamSel(int streamSel) {
        mStreamSel = streamSel;
        refreshStreamSel(streamSel);
    }

    public Boolean getIsBalanceShow() {
        return mIsBalanceShow;
    }

    /**
     * Stores the flag and applies it at once. A null value is still stored, but the view is left
     * unchanged.
     */
    public void setIsBalanceShow(Boolean isBalanceShow) {
        mIsBalanceShow = isBalanceShow;
        refreshIsBalancedShow(isBalanceShow);
    }

    public void setStreamSelectPageDelegate(IStreamSelectPageDelegate IStreamSelectPageDelegate) {
        this.mStreamSecMenuDelegate = IStreamSelectPageDelegate;
    }
}
