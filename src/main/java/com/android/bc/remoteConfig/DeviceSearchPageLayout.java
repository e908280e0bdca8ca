/*
 * Shows the results of a device search as a list inside the shared page frame from BasePageLayout,
 * and passes the page's user actions on to one delegate. Each constructor inflates the content,
 * attaches a fresh adapter to the list, sets up the navigation bar and then installs the
 * listeners. Callers push new results through updateDeviceData. Clicks on the left button, on list
 * rows and on the progress cancel view reach the delegate only after setSearchPageDelegate is
 * called; until then they are only logged.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BasePageLayout;
import com.android.bc.devicemanager.Device;

import java.util.ArrayList;

public class DeviceSearchPageLayout extends BasePageLayout {

    private static final String TAG = "DeviceSearchPageLayout";

    /**
     * Callbacks for the three user actions this page forwards: the left navigation button, a row
     * tap and cancelling the progress indicator.
     */
    public static interface ISearchPageDelegate {
        void leftButtonClick(View v);
        void itemClick(View v, int position);
        void cancelProgressBar(View v);
    }

    /**
     * May be null; every listener checks it before calling, so events before a delegate is set are
     * dropped with an error log.
     */
    private ISearchPageDelegate mSearchPageDelegate;
    private ListView mDeviceListView;
    private DeviceSearchAdapter mDeviceSearchAdapter;

    public DeviceSearchPageLayout(Context context) {
        super(context);
        findViews();
    }

    public DeviceSearchPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    public DeviceSearchPageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        findViews();
    }

    private void findViews() {
        // Inflated without a parent, so the root's XML layout params are not applied; the explicit
        // MATCH_PARENT params on the next lines make it fill the content area.
        mInflateLayout = mLayoutInflater.inflate(R.layout.device_search_fragment_content, null, false);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mInflateLayout, contentLayoutParams);

        mDeviceListView = (ListView) mInflateLayout.findViewById(R.id.device_search_list_view);
        mDeviceSearchAdapter = new DeviceSearchAdapter(getContext());
        mDeviceListView.setAdapter(mDeviceSearchAdapter);

        mNavigationBar.setTitle(R.string.device_search_page_title);
        mNavigationBar.getLeftButton().setVisibility(View.VISIBLE);
        mNavigationBar.getRightButton().setVisibility(View.GONE);
        mNavigationBar.setRightButtonBackground(R.drawable.navigationbar_back_button_selector);

        // Runs last because the listeners need the list view, which is created above.
        setListener();
    }

    private void setListener() {
        mNavigationBar.getLeftButton().setOnClickListener(new LeftButtonClick());
        mDeviceListView.setOnItemClickListener(new ListItemClick());
        mCancelProgressbar.getCancelView().setOnClickListener(new ProgressCancelClick());
    }

    public void updateDeviceData(ArrayList<Device> dataList) {
        // Hands the new list to the adapter, then notifies it so the ListView redraws with the new
        // rows.
        mDeviceSearchAdapter.setDevices(dataList);
        mDeviceSearchAdapter.notifyDataSetChanged();
    }

    public ISearchPageDelegate getSearchPageDelegate() {
        return mSearchPageDelegate;
    }

    public void setSearchPageDelegate(ISearchPageDelegate mSearchPageDelegate) {
        this.mSearchPageDelegate = mSearchPageDelegate;
    }

    public ListView getDeviceListView() {
        return mDeviceListView;
    }

    /**
     * Only replaces the field; the new view gets no adapter or item listener from this class.
     */
    public void setDeviceListView(ListView mDeviceListView) {
        this.mDeviceListView = mDeviceListView;
    }

    public DeviceSearchAdapter getDeviceSearchAdapter() {
        return mDeviceSearchAdapter;
    }

    /**
     * Not attached to the list view here, yet later updateDeviceData calls go to this adapter.
     */
    public void setDeviceSearchAdapter(DeviceSearchAdapter mDeviceSearchAdapter) {
        this.mDeviceSearchAdapter = mDeviceSearchAdapter;
    }

    private class LeftButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(mSearchPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mSearchPageDelegate is null");
            } else {
                mSearchPageDelegate.leftButtonClick(v);
            }
        }
    }

    private class ListItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(mSearchPageDelegate == null) {
                Log.e(TAG, "(onItemClick) --- mSearchPageDelegate is null");
            } else {
                // The position is the row index in the adapter; the row id is not passed on.
                mSearchPageDelegate.itemClick(view, position);
            }
        }
    }

    private class ProgressCancelClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(mSearchPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mSearchPageDelegate is null");
            } else {
                mSearchPageDelegate.cancelProgressBar(v);
            }
        }
    }
}
