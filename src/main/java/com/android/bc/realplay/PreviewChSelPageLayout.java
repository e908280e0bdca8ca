/*
 * Shows a page where the user selects channels of a list of devices, and on the preview button
 * pushes those selections into the app-wide channel state and switches the login type to preview.
 * Each constructor builds the views through findViews, which inflates the content into the base
 * page's content area, wires the adapter, then sets texts and click listeners. setDevices fills a
 * private list of cloned devices that the adapter is given, and updateGlManagerChannelSel later
 * copies each cloned channel's selection onto the matching channel held by GlobalAppManager.
 * Button presses go to the delegate set through setDelegate; with no delegate a press is only
 * logged.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BasePageLayout;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;

import java.util.ArrayList;

public class PreviewChSelPageLayout extends BasePageLayout {

    private static final String TAG = "PreviewChSelPageLayout";

    private ExpandableListView mChannelListViews;
    private RelativeLayout mUnderBarLayout;
    private RelativeLayout mPreviewButtonLayout;
    private TextView mPreviewText;
    /**
     * Holds clones of the devices given to setDevices; this same list object is handed to the
     * adapter, so the non-null path clears and refills it in place instead of replacing it.
     */
    private ArrayList<Device> mControlDevices;
    private IPreviewChannelSelDelegate mIPreviewChannelSelDelegate;

    private ChannelSelAdapter mAdapter;

    public PreviewChSelPageLayout(Context context) {
        super(context);
        findViews();
    }

    public PreviewChSelPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    public PreviewChSelPageLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        findViews();
    }

    private void findViews() {

        // Inflated with no parent and then added to mContentLayout with fill-parent params, so the
        // content fills the base page's content area.
        mInflateLayout = mLayoutInflater.inflate(R.layout.player_channel_selector_fragment_content, null, false);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        mContentLayout.addView(mInflateLayout, layoutParams);

        mControlDevices = new ArrayList<Device>();

        // find channel list view
        mChannelListViews = (ExpandableListView) mInflateLayout.findViewById(R.id.channel_selector_list_view);

        // find underbar layout
        mUnderBarLayout = (RelativeLayout) mInflateLayout.findViewById(R.id.channel_sel_under_bar);
        // The button and its text are looked up inside the under bar layout rather than the whole
        // inflated tree.
        mPreviewButtonLayout = (RelativeLayout) mUnderBarLayout.findViewById(R.id.base_underbar_center_button);
        mPreviewText = (TextView) mUnderBarLayout.findViewById(R.id.base_underbar_center_text);

        mAdapter = new ChannelSelAdapter(this.getContext());
        mChannelListViews.setAdapter(mAdapter);
        // A null divider removes the separator lines between list rows.
        mChannelListViews.setDivider(null);

        // These run last because they use the views found above and mNavigationBar from the base
        // page.
        initViews();
        setListener();
    }

    public void setDevices(ArrayList<Device> devices) {

        // A null list swaps in a new empty list but does not call mAdapter.setDevices, so the
        // adapter keeps the list object it was last given.
        if (devices == null) {
            Log.e(TAG, "(setDevices) --- devices is null");
            mControlDevices = new ArrayList<Device>();
        }
        else {
            mControlDevices.clear();

            for (int i = 0; i < devices.size(); ++i) {
                Device device = devices.get(i);
                // The adapter receives the clones; selections reach the global channels only when
                // updateGlManagerChannelSel copies them back.
                Device tmpDevice = (Device) device.clone();

                mControlDevices.add(tmpDevice);
            }

            mAdapter.setDevices(mControlDevices);
        }
    }

    public void initViews() {
        // set navigation layout bar
        mNavigationBar.setRightButtonBackground(R.drawable.navigationbar_right_back_button_selector);
        mNavigationBar.getLeftButton().setVisibility(View.GONE);
        mNavigationBar.setTitle(R.string.live_config_page_title);

        mPreviewText.setText(R.string.live_config_start_live_view);
    }

    public void setListener() {
        mNavigationBar.getRightButton().setOnClickListener(new RightButtonClick());
        mPreviewButtonLayout.setOnClickListener(new PreviewButtonClick());
    }

    /**
     * Walks every channel of every non-null cloned device, indexes 0 to getChannelCount() minus 1,
     * looks up the matching global channel with getChannelByChannel and copies its isSelected
     * flag; a channel with no match is logged and skipped. Example: devices with 4 and 8 channels
     * give 12 lookups.
     */
    public void updateGlManagerChannelSel() {

        for (int i = 0; i < mControlDevices.size(); ++i) {
            Device device = mControlDevices.get(i);

            if (device != null) {
                for (int j = 0; j < device.getChannelCount(); ++j) {
                    Channel channel = device.getChannelList().get(j);
                    Channel glChannel = GlobalAppManager.getInstance().getChannelByChannel(channel);

                    if (glChannel == null) {
                        Log.e(TAG, "(updateGlManagerChannelSel) --- glChannel is null");
                    }
                    else {
                        glChannel.setIsSelected(channel.getIsSelected());
                    }
                }
            }
        }
    }

    // *********************************************************************************************
    //
    // Button Click Listener
    //
    // *********************************************************************************************

    private class RightButtonClick implements OnClickListener {

        @Override
        public void onClick(View arg0) {
            // With no delegate set the press is only logged.
            if (mIPreviewChannelSelDelegate == null) {
                Log.e(TAG, "(onClick) --- mIPreviewChannelSelDelegate is null");
            }
            else {
                mIPreviewChannelSelDelegate.rightButtonClick(arg0);
            }
        }
    }

    private class PreviewButtonClick implements OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Selections are copied into the global channels before updateDBAllChannels is called,
            // and the login type is set before the delegate is told of the press.
            updateGlManagerChannelSel();
            GlobalApplication.getInstance().setLoginType(GlobalApplication.PREVIEW_LOGIN_TYPE_PREVIEW);

            GlobalAppManager.getInstance().updateDBAllChannels();
            ArrayList<Device> devices = (ArrayList<Device>) GlobalAppManager.getInstance().getDeviceList();

            if (mIPreviewChannelSelDelegate == null) {
                Log.e(TAG, "(onClick) --- mIPreviewChannelSelDelegate is null");
            }
            else {
                mIPreviewChannelSelDelegate.previewButtonClick(arg0);
            }
        }
    }

    // *********************************************************************************************
    //
    // Delegate
    //
    // *********************************************************************************************

    public interface IPreviewChannelSelDelegate {

        /**
         * Receives the navigation bar's right button when it is pressed.
         */
        public void rightButtonClick(View v);

        /**
         * Receives the preview button layout after selections have been pushed to GlobalAppManager
         * and the login type set.
         */
        public void previewButtonClick(View v);
    }

    /**
     * The click listeners read this field at click time, so a delegate set after construction
     * still receives presses; setting null turns presses into log lines.
     */
    public void setDelegate(IPreviewChannelSelDelegate previewChannelSelDelegate) {
        mIPreviewChannelSelDelegate = previewChannelSelDelegate;
    }

}
