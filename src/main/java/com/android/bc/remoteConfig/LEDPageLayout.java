/*
 * Builds the LED settings page: two RemoteItemLayout rows, one showing the channel number and one
 * showing the current LED mode, under a navigation bar with both buttons visible. refreshViews
 * fills both rows from a channel and hides the channel row for IPC devices. Taps on the rows and
 * the navigation buttons go to an ILedPageDelegate. A tap on the progress bar's cancel view hides
 * that bar without involving the delegate.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BasePageLayout;
import com.android.bc.devicemanager.Channel;
import com.android.bc.sdkdata.remoteConfig.LED.LedState;
import com.android.bc.devicemanager.Device;

public class LEDPageLayout extends BasePageLayout
{
    //--------------------- TAG ----------------------
    private static final String TAG = "LEDPageLayout";
    //--------------------- View ----------------------
    private RemoteItemLayout mModeItem;

    private RemoteItemLayout mChannelSelItem;
    //--------------------- Variant ----------------------
    private ILedPageDelegate mDelegate;
    //--------------------- method ----------------------

    public LEDPageLayout(Context context) {
        super(context);
        // Every constructor calls findViews, so the rows and listeners are ready as soon as the
        // view is built.
        findViews();
    }

    public LEDPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    public LEDPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findViews();
    }

    public void findViews()
    {
        mInflateLayout = mLayoutInflater.inflate(R.layout.led_fragment_content,null,false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mInflateLayout,params);

        mNavigationBar.setTitle(R.string.led_config_page_title);
        mNavigationBar.getLeftButton().setVisibility(View.VISIBLE);
        // Both navigation buttons are shown here, while the mode page hides the right one.
        mNavigationBar.getRightButton().setVisibility(View.VISIBLE);
        mUnderBarLayout.setVisibility(View.INVISIBLE);

        mDelegate = null;

        mModeItem = (RemoteItemLayout)mInflateLayout.findViewById(R.id.remote_led_mode_item);
        mChannelSelItem = (RemoteItemLayout)mInflateLayout.findViewById(R.id.remote_led_channel_item);

        // Rows in ITEM_MODE_HAS_SUB mode have a value text, made visible here and filled in later
        // by refreshViews.
        mChannelSelItem.setItemMode(RemoteItemLayout.ITEM_MODE_HAS_SUB);
        mChannelSelItem.getTextView().setText(R.string.led_config_page_channel);
        mChannelSelItem.getSelText().setVisibility(View.VISIBLE);

        mModeItem.setItemMode(RemoteItemLayout.ITEM_MODE_HAS_SUB);
        mModeItem.getTextView().setText(R.string.led_config_page_led_state);
        mModeItem.getSelText().setVisibility(View.VISIBLE);

        setListener();
    }

    public void refreshViews(Channel channel)
    {
        if(channel == null)
        {
            Log.e(TAG,"(refreshViews) --- channel is null");
            return;
        }

        // When the channel or its device is null, nothing is updated and both rows keep their
        // previous text.
        Device device = channel.getDevice();

        if(device == null)
        {
            //非法数据 给提示
            Log.e(TAG,"(refreshViews) --- device is null");
            return;
        }

        // For an IPC device the channel row is hidden, otherwise it is shown; in both cases its
        // text is still set below.
        if(device.getIsIPCDevice())
        {
            mChannelSelItem.setVisibility(View.GONE);
        }
        else
        {
            mChannelSelItem.setVisibility(View.VISIBLE);
        }

        // Channel ids start at zero but are shown starting at one and padded to two digits: id 0
        // becomes "01" and id 11 becomes "12", while id 99 becomes "100" with no padding.
        int channelId = channel.getChannelId()+1;
        String string = getResources().getString(R.string.common_channel);
        String text = String.format("%02d",channelId);
        // The row text is the channel label, a space and the padded number, for example the label
        // followed by "01".
        mChannelSelItem.getSelText().setText(string+" "+text);

        LedState ledState = channel.getChannelRemoteManager().getLedState();

        // A missing LED state leaves the mode row's old text, even though the channel row has
        // already been updated above.
        if(ledState == null)
        {
            Log.e(TAG, "(refreshViews) --- ledState is null");
            return;
        }

        // Converts the current state value to its display name with the same getModeByState
        // mapping that the mode list uses for each row.
        String mode = ledState.getModeByState(getContext(),ledState.getState());

        mModeItem.getSelText().setText(mode);


    }

    public void setListener()
    {
        mModeItem.setOnClickListener(new ModeClickListener());

        mNavigationBar.getLeftButton().setOnClickListener(new LeftClickListener());
        mNavigationBar.getRightButton().setOnClickListener(new RightClickListener());

        mChannelSelItem.setOnClickListener(new ChannelSelItemClick());

        mCancelProgressbar.getCancelView().setOnClickListener(new ProgressCancelClick());
    }

    public ILedPageDelegate getDelegate() {
        return mDelegate;
    }

    public void setDelegate(ILedPageDelegate delegate) {
        this.mDelegate = delegate;
    }

    public RemoteItemLayout getModeItem() {
        return mModeItem;
    }

    public void setModeItem(RemoteItemLayout modeItem) {
        this.mModeItem = modeItem;
    }

    public RemoteItemLayout getChannelSelItem() {
        return mChannelSelItem;
    }

    public void setChannelSelItem(RemoteItemLayout channelSelItem) {
        this.mChannelSelItem = channelSelItem;
    }

    private class ChannelSelItemClick implements OnClickListener
    {

        @Override
        public void onClick(View v) {

            if(mDelegate == null)
            {
                Log.e(TAG,"(onClick) --- mOSDPageDelegate is null");
                return;
            }
            // Passes the channel row instead of v; these are the same object, because this
            // listener is set only on mChannelSelItem.
            mDelegate.channelClick(mChannelSelItem);
        }
    }

    private class ProgressCancelClick implements OnClickListener
    {

        @Override
        public void onClick(View v) {

            // Only hides the bar; nothing is reported to the delegate.
            getCancelProgressBar().setVisibility(View.GONE);
        }
    }

    private class RightClickListener implements OnClickListener
    {

        @Override
        public void onClick(View v) {

            if(mDelegate == null)
            {
                Log.e(TAG,"(onClick) --- mDelegate is null");
                return ;
            }

            mDelegate.rightClick(v);
        }
    }

    private class LeftClickListener implements OnClickListener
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

    private class ModeClickListener implements OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            if(mDelegate == null)
            {
                Log.e(TAG,"(onClick) --- mDelegate is null");
                return;
            }

            mDelegate.modeClick(v);
        }
    }

    /**
     * Implemented by the page's owner; each method matches one tap target wired in setListener.
     */
    public interface ILedPageDelegate
    {
        void modeClick(View view);
        void leftClick(View view);
        void rightClick(View view);
        void channelClick(View view);
    }


}
