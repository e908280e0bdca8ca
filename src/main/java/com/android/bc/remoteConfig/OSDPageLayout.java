/*
 * Builds the OSD settings page on top of BasePageLayout. Each constructor inflates the OSD content
 * layout into the base content area, puts an OSDAdapter on its list and attaches listeners to the
 * two navigation bar buttons and to the progress bar's cancel view. Every click is forwarded to
 * one IOSDPageDelegate, which setOSDPageDelegate hands both to this page and to the adapter. The
 * owner changes the data elsewhere and calls refreshListView to redraw the rows.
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

public class OSDPageLayout extends BasePageLayout {

    private static final String TAG = "OSDPageLayout";

    /**
     * Created in findViews during every constructor, so it is non-null after construction unless
     * it is replaced through setOsdAdapter.
     */
    private OSDAdapter mOsdAdapter;
    /**
     * Null until setOSDPageDelegate is called; while it is null, each click handler only logs an
     * error and does nothing else.
     */
    private IOSDPageDelegate mOSDPageDelegate;

    public OSDPageLayout(Context context) {
        super(context);
        findViews();
    }

    public OSDPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    public OSDPageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        findViews();
    }

    private void findViews() {
        // Inflating with a null parent and attachToRoot false drops the XML root's layout params,
        // so the MATCH_PARENT params below decide the size inside mContentLayout.
        mInflateLayout = mLayoutInflater.inflate(R.layout.osd_fragment_content, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mInflateLayout, params);

        // Find ListView
        mListView = (ListView) mInflateLayout.findViewById(R.id.osd_listview);

        // Set top bar title and show buttons
        mNavigationBar.setTitle(R.string.osd_page_title);
        mNavigationBar.getLeftButton().setVisibility(View.VISIBLE);
        mNavigationBar.getRightButton().setVisibility(View.VISIBLE);

        // Hide under bar layout
        mUnderBarLayout.setVisibility(View.INVISIBLE);

        // New adapter
        Context context = getContext();
        mOsdAdapter = new OSDAdapter(context);
        // The adapter gets its own remote base delegate here, separate from the page delegate that
        // arrives later through setOSDPageDelegate.
        mOsdAdapter.setRemoteBaseDelegate(new RequestFocusAfterDescendantsImplement());
        mListView.setAdapter(mOsdAdapter);
        mListView.setDivider(null);

        setListener();
    }

    /**
     * The listeners read mOSDPageDelegate only when clicked, so the delegate can be set before or
     * after this runs; calling it again replaces all three listeners with new instances.
     */
    public void setListener() {
        mNavigationBar.getLeftButton().setOnClickListener(new LeftButtonClick());
        mNavigationBar.getRightButton().setOnClickListener(new RightButtonClick());
        mCancelProgressbar.getCancelView().setOnClickListener(new ProgressCancelClick());
    }

    /**
     * notifyDataSetChanged makes the list call getView again for the visible rows so they show
     * current data; the null guard only logs.
     */
    public void refreshListView() {
        if (mOsdAdapter == null) {
            Log.e(TAG, "(refreshListViewWithSelChannel) --- mOsdAdapter is null");
            return;
        }
        mOsdAdapter.notifyDataSetChanged();
    }

    private class LeftButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mOSDPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }
            mOSDPageDelegate.leftButtonClick(view);
        }
    }

    private class RightButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mOSDPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }
            mOSDPageDelegate.rightButtonClick(view);
        }
    }

    private class ProgressCancelClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mOSDPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }
            mOSDPageDelegate.cancelProgressBar(view);
        }
    }

    public OSDAdapter getOsdAdapter() {
        return mOsdAdapter;
    }

    public void setOsdAdapter(OSDAdapter OSDAdapter) {
        this.mOsdAdapter = OSDAdapter;
    }

    public IOSDPageDelegate getOSDPageDelegate() {
        return mOSDPageDelegate;
    }

    /**
     * Passes the delegate on so that row clicks inside the list reach the same object as the
     * button clicks; it dereferences mOsdAdapter, which findViews sets during construction.
     */
    public void setOSDPageDelegate(IOSDPageDelegate OSDPageDelegate) {
        this.mOSDPageDelegate = OSDPageDelegate;
        mOsdAdapter.setOSDPageDelegate(OSDPageDelegate);
    }

    /**
     * Only leftButtonClick, rightButtonClick and cancelProgressBar are called from this class; the
     * other callbacks can only be reached through the adapter, which receives the same delegate.
     */
    public interface IOSDPageDelegate {
        void leftButtonClick(View view);
        void rightButtonClick(View view);
        void nameChange(CharSequence editObj);
        void nameDisplayClick(View view);
        void namePositionClick();
        void dateDisplayClick(View view);
        void datePositionClick();
        void cameraModePositionClick();
        void channelSelClick();
        void cancelProgressBar(View view);
    }
}
