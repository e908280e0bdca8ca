/*
 * Page layout listing the channels that record when the edit channel detects motion. Row 0 stands
 * for all channels and row n for the device's channel at index n - 1. The page only displays state
 * and reports taps and the back button to a delegate; the delegate changes the detector's record
 * channels and then calls refreshView to redraw.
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
import com.android.bc.devicemanager.Channel;

/**
 * Page of the channels that record when motion is detected on the edit channel: an "all channels"
 * row, then one check row per channel of the device.
 */
public class MDRecordSelPageLayout extends BasePageLayout {
    private static final String TAG = "MDRecordSelPageLayout";

    private MDRecordSelPageDelegate mMDRecordSelPageDelegate;
    private RemoteMDRecordingAdapter mRemoteMDRecordingAdapter;

    /**
     * Contract for the page's host: back navigation, toggling all channels, toggling one channel
     * by zero-based index, and reporting whether all are selected for the first row.
     */
    public interface MDRecordSelPageDelegate {
        void leftButtonClick();

        void allItemClick();

        void listViewItemClick(int position);

        Boolean isAllSelected();
    }

    public MDRecordSelPageLayout(Context context) {
        super(context);
        findViews();
    }

    public MDRecordSelPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    private void findViews() {
        // The record list is inflated into the base page's content area and filled by the inner
        // adapter; the list's divider is removed.
        mInflateLayout = mLayoutInflater.inflate(R.layout.md_fragment_content, null, false);
        mContentLayout.addView(mInflateLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        mListView = (ListView) mInflateLayout.findViewById(R.id.md_listview);
        mListView.setDivider(null);
        mRemoteMDRecordingAdapter = new RemoteMDRecordingAdapter(getContext());
        mListView.setAdapter(mRemoteMDRecordingAdapter);

        mNavigationBar.getLeftButton().setVisibility(View.VISIBLE);
        // The bar below the navigation bar is hidden for this page.
        mUnderBarLayout.setVisibility(View.INVISIBLE);
        mNavigationBar.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a delegate the back tap is logged and ignored.
                if (null == mMDRecordSelPageDelegate) {
                    Log.e(TAG, "(onClick) --- mMDRecordSelPageDelegate is null");
                    return;
                }
                mMDRecordSelPageDelegate.leftButtonClick();
            }
        });
    }

    /**
     * Redraws the rows from the current detector data; call this after the delegate changes the
     * record channels.
     */
    public void refreshView() {
        mRemoteMDRecordingAdapter.notifyDataSetChanged();
    }

    public RemoteMDRecordingAdapter getRemoteMDRecordingAdapter() {
        return mRemoteMDRecordingAdapter;
    }

    public void setMDRecordSelPageDelegate(MDRecordSelPageDelegate mdRecordSelPageDelegate) {
        mMDRecordSelPageDelegate = mdRecordSelPageDelegate;
    }

    public class RemoteMDRecordingAdapter extends RemoteBaseAdapter {

        public RemoteMDRecordingAdapter(Context context) {
            super(context);
        }

        public Channel getTmpChannel() {
            return getTempChannel();
        }

        @Override
        public int getCount() {
            Channel channel = getTmpChannel();
            // An absent channel or delegate gives zero rows, so getView, which calls the delegate
            // unchecked, never runs without one. Otherwise there is one extra row: a device with 4
            // channels gives 5 rows, row 0 being "all channels".
            return null == channel || null == mMDRecordSelPageDelegate ? 0 : channel.getDevice().getChannelCount() + 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reset to the default mode before being set up as check rows, so
            // nothing from a previous row's mode carries over.
            RemoteItemLayout itemLayout = null == convertView ? new RemoteItemLayout(mContext) : (RemoteItemLayout) convertView;
            itemLayout.setDefaultMode();
            Channel channel = getTmpChannel();
            if (0 == position) {
                itemLayout.setCheckModeWithParams(getResourceString(R.string.remote2_md_all_channels),
                        mMDRecordSelPageDelegate.isAllSelected());
            } else {
                // Row p reflects byte p - 1 of the record-channel array and is checked only when
                // that byte is 1. A null or shorter array shows the row as unchecked; for example,
                // row 3 reads index 2.
                byte[] recordChannels = channel.getChannelRemoteManager().getMDDetector().getRecordChannels();
                itemLayout.setCheckModeWithParams(channel.getDevice().getChannelAtIndex(position - 1).getChannelName(),
                        null != recordChannels && position - 1 < recordChannels.length && 1 == recordChannels[position - 1]);
            }
            itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position picks the action: row 0 toggles all channels, any
                    // other row reports its zero-based channel index.
                    if (0 == position) {
                        mMDRecordSelPageDelegate.allItemClick();
                    } else {
                        mMDRecordSelPageDelegate.listViewItemClick(position - 1);
                    }
                }
            });
            return itemLayout;
        }
    }
}
