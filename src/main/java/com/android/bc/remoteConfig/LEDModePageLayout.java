/*
 * Builds the LED mode selection page on top of BasePageLayout. It inflates its content into the
 * base content area, sets up a navigation bar that shows only the left button, and puts a
 * LEDModeAdapter on the list. Row clicks and the left button are forwarded to the
 * ILedModePageDelegate; until setDelegate is called, these clicks are logged and dropped.
 * refreshViews hands a channel to the adapter, which redraws the list.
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
import com.android.bc.devicemanager.Channel;

public class LEDModePageLayout extends BasePageLayout
{
    //--------------------- TAG ----------------------
    private static final String TAG = "LEDModePageLayout";
    //--------------------- View ----------------------
    private ListView mListView;
    //--------------------- Variant ----------------------

    private LEDModeAdapter mAdapter;

    private ILedModePageDelegate mDelegate;
    //--------------------- method ----------------------

    public LEDModePageLayout(Context context) {
        super(context);
        // Every constructor ends in findViews, so the list, adapter and listeners exist as soon as
        // the view is built.
        findViews();
    }

    public LEDModePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    public LEDModePageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findViews();
    }

    public void findViews()
    {
        // mLayoutInflater, mContentLayout, mNavigationBar and mUnderBarLayout come from
        // BasePageLayout and must already be set when this runs.
        mInflateLayout = mLayoutInflater.inflate(R.layout.led_mode_fragment_content,null,false);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mInflateLayout,params);

        mNavigationBar.setTitle(R.string.led_state_page_titile);
        mNavigationBar.getLeftButton().setVisibility(View.VISIBLE);
        // INVISIBLE hides the right button but still keeps its space in the bar.
        mNavigationBar.getRightButton().setVisibility(View.INVISIBLE);
        mUnderBarLayout.setVisibility(View.INVISIBLE);

        // Cleared here; the hosting fragment sets it later through setDelegate.
        mDelegate = null;

        mListView = (ListView)mInflateLayout.findViewById(R.id.device_remote_led_mode_list_view);

        //初始化适配器
        mAdapter = new LEDModeAdapter(getContext());

        //挂载adapter
        mListView.setAdapter(mAdapter);
        // A null divider removes the line drawn between rows.
        mListView.setDivider(null);

        setListener();
    }

    public void setListener()
    {
        mNavigationBar.getLeftButton().setOnClickListener(new LeftButtonClick());

        mListView.setOnItemClickListener(new ItemClick());
    }

    public void refreshViews(Channel channel)
    {
        if(channel == null)
        {
            Log.e(TAG,"(refreshViews) --- channel is null");
            // A null channel leaves the adapter's current channel and rows unchanged.
            return;
        }

        //刷新adapter
        mAdapter.updateAdapterDate(channel);

    }

    public LEDModeAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Only replaces the field that refreshViews and getAdapter use; this method does not give the
     * adapter to the ListView.
     */
    public void setAdapter(LEDModeAdapter adapter) {
        mAdapter = adapter;
    }

    public ILedModePageDelegate getDelegate() {
        return mDelegate;
    }

    public void setDelegate(ILedModePageDelegate delegate) {
        this.mDelegate = delegate;
    }

    public ListView getListView() {
        return mListView;
    }

    public void setListView(ListView listView) {
        // Only replaces the field; the item click listener was added to the list found in
        // findViews.
        this.mListView = listView;
    }

    private class ItemClick implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (mDelegate == null)
            {
                Log.e(TAG,"(onItemClick) --- mDelegate is null");
                return;
            }

            // Forwards the raw row position; the delegate maps it to a state value.
            mDelegate.listItemClick(view,position);
        }
    }

    private class LeftButtonClick implements OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            if(mDelegate == null)
            {
                Log.e(TAG,"(onClick) --- mDelegate is null");
                return;
            }

            mDelegate.leftClick(v);
        }
    }

    /**
     * Implemented by the hosting fragment, with one method for each tap target on this page.
     */
    public interface ILedModePageDelegate
    {
        void leftClick(View view);
        void listItemClick(View view,int position);
    }
}
