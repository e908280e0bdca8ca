/*
 * Builds the hard-disk settings page on the shared base page. It inflates the disk list layout
 * into the content area, titles the page, shows both navigation buttons and backs the list with a
 * RemoteDeviceHDDAdapter. Only the left button and the progress bar's cancel view get listeners
 * here; both forward to one RemoteDeviceHDDDelegate, which is also given to the adapter. The views
 * are built in every constructor, so the delegate can be set any time afterwards.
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

public class HDDPageLayout extends BasePageLayout {
    private static final String TAG = "HDDPageLayout";

    /**
     * Read by the listeners at click time; while null, clicks are logged and ignored.
     */
    private RemoteDeviceHDDDelegate mRemoteDeviceHDDDelegate;

    private RemoteDeviceHDDAdapter mRemoteDeviceHDDAdapter;

    public interface RemoteDeviceHDDDelegate
    {
        void leftButtonClick();
        void initSelHddsClick();
        void cancelProgressBar();
    }

    public HDDPageLayout(Context context) {
        super(context);

        findViews();
    }

    public HDDPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        findViews();
    }

    public HDDPageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        findViews();
    }

    /**
     * Called by each constructor; the inflated layout is added before the list is looked up in it,
     * and listeners are bound last.
     */
    private void findViews()
    {
        // Inflate the mInflateLayout for this layout
        mInflateLayout = mLayoutInflater.inflate(R.layout.hdd_fragment_content, null, false);
        // Attention: must add mInflateLayout to mContentLayout first
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mInflateLayout, params);

        mListView = (ListView) mInflateLayout.findViewById(R.id.hdd_listview);

        mNavigationBar.setTitle(R.string.hdd_config_page_title);
        mNavigationBar.getLeftButton().setVisibility(VISIBLE);
        mNavigationBar.getRightButton().setVisibility(VISIBLE);

        // INVISIBLE hides the bar under the content but keeps its space.
        mUnderBarLayout.setVisibility(INVISIBLE);

        Context context = getContext();
        mRemoteDeviceHDDAdapter = new RemoteDeviceHDDAdapter(context);
        mListView.setAdapter(mRemoteDeviceHDDAdapter);
        mListView.setDivider(null);

        setListener();
    }

    /**
     * Unlike the other pages, the right button gets no listener from this method.
     */
    public void setListener ()
    {
        mNavigationBar.getLeftButton().setOnClickListener(new LeftButtonClick());
        mCancelProgressbar.getCancelView().setOnClickListener(new ProgressCancelClick());
    }

    public void refreshListView ()
    {
        // Makes the list redraw from the adapter's current data.
        mRemoteDeviceHDDAdapter.notifyDataSetChanged();
    }

    /**
     * One delegate serves both the page buttons and the adapter.
     */
    public void setRemoteDeviceHDDDelegate(RemoteDeviceHDDDelegate rRemoteDeviceHDDDelegate)
    {
        mRemoteDeviceHDDDelegate = rRemoteDeviceHDDDelegate;
        mRemoteDeviceHDDAdapter.setRemoteDeviceHDDDelegate(rRemoteDeviceHDDDelegate);
    }

    public RemoteDeviceHDDDelegate getRemoteDeviceHDDDelegate()
    {
        return mRemoteDeviceHDDDelegate;
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * Only replaces the field: the new list gets no adapter or divider here, and the adapter stays
     * attached to the list built in findViews.
     */
    public void setListView(ListView mListView) {
        this.mListView = mListView;
    }

    private class LeftButtonClick implements OnClickListener
    {
        @Override
        public void onClick(View v) {
            // A click before the delegate is set is logged and dropped instead of throwing.
            if (null == mRemoteDeviceHDDDelegate) {
                Log.e(TAG, "(onClick) --- mRemoteDeviceHDDDelegate is null");
                return;
            }
            mRemoteDeviceHDDDelegate.leftButtonClick();
        }
    }

    private class ProgressCancelClick implements OnClickListener
    {
        @Override
        public void onClick(View v) {
            if (null == mRemoteDeviceHDDDelegate) {
                Log.e(TAG, "(onClick) --- mRemoteDeviceHDDDelegate is null");
                return;
            }

            mRemoteDeviceHDDDelegate.cancelProgressBar();
        }
    }

}
