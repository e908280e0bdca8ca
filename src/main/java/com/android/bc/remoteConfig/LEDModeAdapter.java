/*
 * Feeds a ListView with the LED state values a channel supports, one row per value, and shows a
 * tick on the row whose value equals the channel's current state. updateAdapterDate stores the
 * channel and asks the list to redraw. getCount, getItem and getView each rebuild the value list
 * from the channel's LedState through getData instead of keeping a copy. Rows are RemoteItemLayout
 * views in selection mode, and their child views are kept in an ItemHolder tag so that recycled
 * rows skip the lookups.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.devicemanager.Channel;
import com.android.bc.sdkdata.remoteConfig.LED.LedState;
import com.android.bc.devicemanager.Device;

import java.util.ArrayList;

public class LEDModeAdapter extends BaseAdapter {
    //--------------------- TAG ----------------------
    private static final String TAG = "LEDModeAdapter";
    //--------------------- Variant ----------------------
    private Context mContext;
    /**
     * Null until updateAdapterDate receives a non-null channel; while it is null, getData returns
     * an empty list and the list shows zero rows.
     */
    private Channel mSelChannel;
    //--------------------- method ----------------------

    public LEDModeAdapter(Context context)
    {
        mContext = context;
        mSelChannel = null;
    }

    public void updateAdapterDate(Channel channel)
    {
        // A null channel is ignored, so the previously stored channel and its rows stay on screen.
        if(channel == null)
        {
            Log.e(TAG,"(updateAdapterDate) --- device is null");
            return;
        }

        mSelChannel = channel;

        //刷新列表
        this.notifyDataSetChanged();
    }

    public ArrayList<Integer> getData()
    {
        ArrayList<Integer> datas = new ArrayList<>();

        if(mSelChannel == null)
            return datas;

        LedState ledStates = mSelChannel.getChannelRemoteManager().getLedState();

        if(ledStates == null)
        {
            Log.e(TAG,"(getCount) --- ledStates null");
            return datas;
        }

        // The value list depends on the LedState version, and its order fixes the row positions;
        // LEDModeFragment builds the same list to turn a clicked position back into a state value.
        datas = ledStates.getStateByteVersion(ledStates.getVersion());

        return datas;
    }

    @Override
    public int getCount() {
        return getData().size();
    }

    @Override
    public Object getItem(int position) {
        // Rebuilds the list on every call, so a position outside it makes ArrayList.get throw.
        return getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart and callers rely on the position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder item;
        if(convertView == null)
        {
            // A new row is built in code, its child views are looked up once, and the holder is
            // stored in the tag so later reuse skips findViewById.
            item = new LEDModeAdapter.ItemHolder();
            RemoteItemLayout view = new RemoteItemLayout(mContext);
            view.setItemMode(RemoteItemLayout.ITEM_MODE_SEL);

            convertView = view;
            item.mIcon = (ImageView)convertView.findViewById(R.id.remote_base_item_icon_image);
            item.mChileName = (TextView)convertView.findViewById(R.id.remote_base_item_text_view);
            item.mSelImageView = (ImageView)convertView.findViewById(R.id.remote_base_item_sel_button);
            item.mMoreView = (ImageView)convertView.findViewById(R.id.remote_base_item_more);
            convertView.setTag(item);
        }
        else
        {
            item = (LEDModeAdapter.ItemHolder) convertView.getTag();
        }

        // Without a channel or LED state the row is returned as it is, so a recycled row keeps
        // whatever it showed before.
        if(mSelChannel == null)
        {
            Log.e(TAG, "(getView) --- mSelChannel is null");
            return convertView;
        }

        LedState ledStates = mSelChannel.getChannelRemoteManager().getLedState();
        if(ledStates == null)
        {
            Log.e(TAG,"(getView) --- ledStates null");
            return convertView;
        }
        ArrayList<Integer> datas = getData();

        String mode = ledStates.getModeByState(mContext,datas.get(position));
        item.mChileName.setText(mode);

        // The Integer from the list is unboxed and compared numerically with the int state. For
        // example, with state 2 and values [0,1,2], only row 2 shows the tick and the other rows
        // hide it with GONE.
        int state = ledStates.getState();
        if(state == datas.get(position))
        {
            item.mSelImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            item.mSelImageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Reads from the channel passed in, not from the stored one, and returns null for a null
     * channel.
     */
    public Device getDevice(Channel channel)
    {
        if (channel == null)
        {
            return null;
        }

        return channel.getDevice();
    }

    private class ItemHolder
    {
        public ImageView mIcon;
        public TextView mChileName;
        public ImageView mSelImageView;
        public ImageView mMoreView;
    }

}
