/*
 * Builds the encode settings page on the shared base page. It inflates the encode list layout into
 * the content area, titles the page, shows both navigation buttons and backs the list with an
 * EncodeAdapter. Left, right and progress-bar cancel clicks are forwarded to one
 * IEncodePageDelegate, which is also handed to the adapter. Every constructor builds the views, so
 * the delegate can be set at any time after construction; until then those clicks are logged and
 * ignored.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BasePageLayout;

public class EncodePageLayout extends BasePageLayout {
    private static final String TAG = "EncodePageLayout";

    /**
     * Read by the click listeners when a click happens, so setting it after setListener still
     * takes effect.
     */
    private IEncodePageDelegate mEncodePageDelegate;

    /**
     * Created in findViews during construction, so setEncodePageDelegate and refreshListView can
     * always use it.
     */
    private EncodeAdapter mEncodeAdapter;

    public interface IEncodePageDelegate
    {
        void selStreamItemClick();
        void selResolutionItemClick();
        void selFrameItemClick();
        void selBitItemClick();
        void hasAudioCheckClick();
        void selChannelItemClick();

        void leftButtonClick();
        void rightButtonClick();
        void cancelProgressBar();
    }

    public EncodePageLayout(Context context) {
        super(context);

        findViews();
    }

    public EncodePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        findViews();
    }

    public EncodePageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        findViews();
    }

    /**
     * Called by each constructor; the list is looked up inside the inflated layout only after that
     * layout is in the content area, and listeners are bound last.
     */
    private void findViews()
    {
        // Inflate the mInflateLayout for this layout
        mInflateLayout = mLayoutInflater.inflate(R.layout.encode_fragment_content, null, false);
        // Attention: must add mInflateLayout to mContentLayout first
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mInflateLayout, params);

        mListView = (ListView) mInflateLayout.findViewById(R.id.encode_listview);

        mNavigationBar.setTitle(R.string.encode_config_page_title);
        mNavigationBar.getLeftButton().setVisibility(VISIBLE);
        mNavigationBar.getRightButton().setVisibility(VISIBLE);

        // INVISIBLE hides the bar under the content while keeping its space.
        mUnderBarLayout.setVisibility(INVISIBLE);

        Context context = getContext();
        // Unlike the email page, this adapter is given no remote base delegate here.
        mEncodeAdapter = new EncodeAdapter(context);
        mListView.setAdapter(mEncodeAdapter);
        mListView.setDivider(null);

        setListener();
    }

    /**
     * Binds the navigation buttons and the cancel view of the progress bar to listeners that
     * forward to the delegate.
     */
    public void setListener ()
    {
        mNavigationBar.getLeftButton().setOnClickListener(new LeftButtonClick());
        mNavigationBar.getRightButton().setOnClickListener(new RightButtonClick());
        mCancelProgressbar.getCancelView().setOnClickListener(new ProgressCancelClick());
    }

    public void refreshListView()
    {
        // Makes the list redraw from the adapter's current data.
        mEncodeAdapter.notifyDataSetChanged();
    }

    public IEncodePageDelegate getEncodePageDelegate()
    {
        return mEncodePageDelegate;
    }

    public void setEncodePageDelegate(IEncodePageDelegate eIEncodePageDelegate)
    {
        // The page and its adapter share one delegate; null makes the page's buttons only log an
        // error.
        mEncodePageDelegate = eIEncodePageDelegate;
        mEncodeAdapter.setEncodePageDelegate(eIEncodePageDelegate);
    }

    private class RightButtonClick implements OnClickListener
    {
        @Override
        public void onClick(View v) {
            // Clicks with no delegate set are logged and dropped rather than throwing.
            if (null == mEncodePageDelegate) {
                Log.e(TAG, "(onClick) --- mEncodePageDelegate is null");
                return;
            }
            mEncodePageDelegate.rightButtonClick();
        }
    }

    private class LeftButtonClick implements OnClickListener
    {
        @Override
        public void onClick(View v) {
            if (null == mEncodePageDelegate) {
                Log.e(TAG, "(onClick) --- mEncodePageDelegate is null");
                return;
            }
            mEncodePageDelegate.leftButtonClick();
        }
    }

    private class ProgressCancelClick implements OnClickListener
    {
        @Override
        public void onClick(View v) {
            if (null == mEncodePageDelegate) {
                Log.e(TAG, "(onClick) --- mEncodePageDelegate is null");
                return;
            }

            mEncodePageDelegate.cancelProgressBar();
        }
    }
}
