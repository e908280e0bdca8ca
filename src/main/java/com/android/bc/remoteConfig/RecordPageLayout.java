/*
 * Builds the recording settings page on top of BasePageLayout. Each constructor inflates a content
 * layout into the base content area, puts a RecordAdapter on its list and attaches listeners to
 * the navigation bar buttons and to the progress bar's cancel view. All clicks, from these buttons
 * and from the adapter's rows, go to one RecordPageDelegate that setRecordPageDelegate hands to
 * both this page and the adapter. The owner updates settings elsewhere and calls refreshListView
 * to redraw.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BasePageLayout;

public class RecordPageLayout extends BasePageLayout {

    private static final String TAG = "RecordPageLayout";

    /**
     * The four item callbacks are called from RecordAdapter's rows and the other three from this
     * class; none of them receives the clicked view.
     */
    public interface RecordPageDelegate {
        void overWriteItemClick();

        void preRecordItemClick();

        void postRecordItemClick();

        void packDurationItemClick();

        void rightButtonClick();

        void leftButtonClick();

        void cancelProgressBar();
    }

    private RecordAdapter mRecordAdapter;

    private RecordPageDelegate mRecordPageDelegate;

    public RecordPageLayout(Context context) {
        super(context);
        findViews();
    }

    public RecordPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    public RecordPageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        findViews();
    }

    private void findViews() {
        // Inflated without a parent, so the MATCH_PARENT params below, not the XML root, decide
        // its size in mContentLayout.
        mInflateLayout = mLayoutInflater.inflate(R.layout.md_fragment_content, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mInflateLayout, params);

        // Find ListView
        mListView = (ListView) mInflateLayout.findViewById(R.id.md_listview);

        // Set top bar title and show buttons
        mNavigationBar.setTitle(R.string.recording_page_title);
        mNavigationBar.getLeftButton().setVisibility(View.VISIBLE);
        mNavigationBar.getRightButton().setVisibility(View.VISIBLE);

        // Hide under bar layout
        mUnderBarLayout.setVisibility(View.INVISIBLE);

        Context context = getContext();
        // New adapter
        mRecordAdapter = new RecordAdapter(context);
        mListView.setAdapter(mRecordAdapter);
        mListView.setDivider(null);

        setListener();
    }

    /**
     * The listeners read mRecordPageDelegate only when clicked, so a delegate set after this call
     * still takes effect.
     */
    public void setListener() {
        mNavigationBar.getLeftButton().setOnClickListener(new LeftButtonClick());
        mNavigationBar.getRightButton().setOnClickListener(new RightButtonClick());
        mCancelProgressbar.getCancelView().setOnClickListener(new ProgressCancelClick());
    }

    /**
     * Makes the adapter run getView again for the visible rows, which reads the device's record
     * settings again.
     */
    public void refreshListView() {
        mRecordAdapter.notifyDataSetChanged();
    }

    private class LeftButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mRecordPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mRecordPageDelegate is null");
                return;
            }
            mRecordPageDelegate.leftButtonClick();
        }
    }

    private class RightButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mRecordPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mRecordPageDelegate is null");
                return;
            }
            mRecordPageDelegate.rightButtonClick();
        }
    }

    private class ProgressCancelClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mRecordPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mRecordPageDelegate is null");
                return;
            }
            mRecordPageDelegate.cancelProgressBar();
        }
    }

    public RecordPageDelegate getRecordPageDelegate() {
        return mRecordPageDelegate;
    }

    /**
     * No click has any effect until this is called; the same delegate goes to the adapter so row
     * clicks reach it as well.
     */
    public void setRecordPageDelegate(RecordPageDelegate recordPageDelegate) {
        this.mRecordPageDelegate = recordPageDelegate;
        mRecordAdapter.setRecordPageDelegate(recordPageDelegate);
    }
}
