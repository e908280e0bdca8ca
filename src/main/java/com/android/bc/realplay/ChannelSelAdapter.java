/*
 * Shows devices as groups and their channels as child rows, and turns clicks into changes to each
 * Channel's selection flag in the device list given to setDevices. The adapter keeps that list
 * rather than copying it. A group checkbox shows all, some or none, worked out from how many of
 * the device's channels are chosen. Clicking a fully chosen group clears it, and clicking any
 * other group fills it. A child row toggles one channel. Each change calls notifyDataSetChanged,
 * so the rows are redrawn from the flags and no checkbox state is stored in the views.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.android.bc.R;
import com.android.bc.component.AlwaysMarqueeTextView;
import com.android.bc.component.CheckBoxImageView;
import com.android.bc.component.SelectNumImageView;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;

import java.util.ArrayList;

/**
 * Two-level list for choosing the live view channels: groups are devices and children are their
 * channels. Any number of channels can be chosen; the choice is kept in each channel's isSelected
 * flag of the devices handed in, which are the page's clones.
 */
public class ChannelSelAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "ChannelSelAdapter";

    /**
     * The three values are passed to CheckBoxImageView.setCheckBoxType; child rows use only ALL
     * and NO.
     */
    public static final int CHECK_BOX_TYPE_ALL = 0;
    public static final int CHECK_BOX_TYPE_SOME = 1;
    public static final int CHECK_BOX_TYPE_NO = 2;

    private LayoutInflater mLayoutInflater;
    /**
     * Once setDevices has run this is the caller's own list. It is never null.
     */
    private ArrayList<Device> mControlDevices;
    private Context mContext;

    /**
     * Caches the row's subviews in the view tag, so a reused row is bound without another
     * findViewById.
     */
    public class ItemHolder {
        ImageView foldImageView;
        ImageView iconView;
        AlwaysMarqueeTextView nameView;
        SelectNumImageView numView;
        CheckBoxImageView checkBox;
    }

    /**
     * Group checkbox: a device with every channel chosen gets all of them cleared, any other
     * device gets all of them chosen.
     */
    private class GroupCheckBoxOnClickListener implements View.OnClickListener {
        /**
         * The group position is captured when the row is bound. Every bind sets a new listener, so
         * a reused row never keeps an old position.
         */
        private int groupIndex;

        public GroupCheckBoxOnClickListener(int groupPosition) {
            groupIndex = groupPosition;
        }

        @Override
        public void onClick(View v) {
            // setDevices may have swapped the list since the row was bound, so the index is
            // checked again here.
            if (groupIndex < 0 || groupIndex >= mControlDevices.size()) {
                return;
            }
            Device device = mControlDevices.get(groupIndex);
            if (device == null) {
                return;
            }
            // Example: a device with 4 of 4 channels chosen gives ALL, so all 4 are cleared; with
            // 2 chosen (SOME) or 0 chosen (NO), all 4 become chosen.
            int newSel = CHECK_BOX_TYPE_ALL == getDeviceCheckType(device)
                    ? Channel.IS_NOT_SELECTED : Channel.IS_SELECTED;
            for (Channel channel : device.getChannelList()) {
                channel.setIsSelected(newSel);
            }
            // Redraws both levels, so the group box and every child box reflect the new flags.
            notifyDataSetChanged();
        }
    }

    /**
     * Child row: turns the channel's choice over.
     */
    private class ChildCheckBoxOnClickListener implements View.OnClickListener {
        private int groupIndex;
        private int childIndex;

        public ChildCheckBoxOnClickListener(int groupPosition, int childPosition) {
            groupIndex = groupPosition;
            childIndex = childPosition;
        }

        @Override
        public void onClick(View v) {
            if (groupIndex < 0 || groupIndex >= mControlDevices.size()) {
                return;
            }
            Channel channel = mControlDevices.get(groupIndex).getChannelAtIndex(childIndex);
            // A null channel ends the click with no change.
            if (channel == null) {
                return;
            }
            // Any value other than IS_SELECTED counts as not chosen, so the toggle always lands on
            // one of the two known values.
            channel.setIsSelected(Channel.IS_SELECTED == channel.getIsSelected()
                    ? Channel.IS_NOT_SELECTED : Channel.IS_SELECTED);
            notifyDataSetChanged();
        }
    }

    public ChannelSelAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mControlDevices = new ArrayList<Device>();
    }

    /**
     * The list is kept, not copied, so the marks land on the caller's devices.
     */
    public void setDevices(ArrayList<Device> devices) {
        // A null argument is replaced by an empty list, so the count and get calls still have a
        // list to work on.
        if (devices == null) {
            Log.e(TAG, "(setDevices) --- devices is null");
            mControlDevices = new ArrayList<Device>();
        } else {
            mControlDevices = devices;
        }
        notifyDataSetChanged();
    }

    private int getDeviceCheckType(Device device) {
        // Example: 0 of 3 chosen gives NO, 3 of 3 gives ALL and 1 of 3 gives SOME. A device with
        // no channels has a count of 0 and shows NO.
        int selCount = device.getSelectedChannelCount();
        if (0 == selCount) {
            return CHECK_BOX_TYPE_NO;
        }
        return selCount == device.getChannelCount() ? CHECK_BOX_TYPE_ALL : CHECK_BOX_TYPE_SOME;
    }

    @Override
    public int getGroupCount() {
        return mControlDevices.size();
    }

    /**
     * A single-channel device has no child rows; its group checkbox chooses its channel.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        Device device = mControlDevices.get(groupPosition);
        // Example: a one-channel camera has 0 child rows and an 8-channel device has 8. A null
        // device has none.
        if (null == device || 1 == device.getChannelCount()) {
            return 0;
        }
        return device.getChannelCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mControlDevices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mControlDevices.get(groupPosition).getChannelAtIndex(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions are used as ids and change whenever the list changes, which matches
        // hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private View inflateItem(ItemHolder itemHolder, int colorId) {
        // Inflated without a parent. The background color tells group rows (white) apart from
        // child rows.
        View convertView = mLayoutInflater.inflate(R.layout.channel_selector_list_item, null);
        convertView.setBackgroundColor(mContext.getResources().getColor(colorId));
        itemHolder.foldImageView = (ImageView) convertView.findViewById(R.id.channel_fold_unfold_imageview);
        itemHolder.iconView = (ImageView) convertView.findViewById(R.id.channel_listitem_icon);
        itemHolder.nameView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.channel_listitem_name);
        itemHolder.numView = (SelectNumImageView) convertView.findViewById(R.id.channel_listitem_number_imageview);
        itemHolder.checkBox = (CheckBoxImageView) convertView.findViewById(R.id.channel_listitem_state_imageview);
        // The tag carries the holder, so getGroupView and getChildView can reuse it when
        // convertView is not null.
        convertView.setTag(itemHolder);
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        if (null == convertView) {
            itemHolder = new ItemHolder();
            convertView = inflateItem(itemHolder, R.color.white);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        // The number badge is hidden in every row of this selector.
        itemHolder.numView.setVisibility(View.INVISIBLE);
        Device device = mControlDevices.get(groupPosition);
        if (null == device) {
            return convertView;
        }
        itemHolder.nameView.setText(device.getDeviceName());
        // A fresh listener on each bind ties the box to the current group position.
        itemHolder.checkBox.setOnClickListener(new GroupCheckBoxOnClickListener(groupPosition));
        itemHolder.checkBox.setCheckBoxType(getDeviceCheckType(device));

        // A camera device shows a camera image in the fold slot, visible only while the device is
        // available, and its icon dims when it is unavailable.
        if (device.getIsIPCDevice()) {
            itemHolder.foldImageView.setBackgroundResource(R.drawable.list_put_camera);
            itemHolder.foldImageView.setVisibility(device.getIsAvailable() ? View.VISIBLE : View.INVISIBLE);
            itemHolder.iconView.setBackgroundResource(device.getIsAvailable()
                    ? R.drawable.list_channel : R.drawable.list_channel_dis);
        } else if (device.getIsAvailable()) {
            // An available non-camera device shows an open or closed arrow according to
            // isExpanded; an unavailable one hides the arrow.
            itemHolder.foldImageView.setVisibility(View.VISIBLE);
            itemHolder.iconView.setBackgroundResource(R.drawable.list_equipment_channel);
            itemHolder.foldImageView.setBackgroundResource(isExpanded
                    ? R.drawable.list_put_open : R.drawable.list_put_close);
        } else {
            itemHolder.foldImageView.setVisibility(View.INVISIBLE);
            itemHolder.iconView.setBackgroundResource(R.drawable.list_equipment_channel_dis);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        if (null == convertView) {
            itemHolder = new ItemHolder();
            convertView = inflateItem(itemHolder, R.color.devic_list_child_bg_color);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        // Child rows reuse the group layout, so the badge and fold image are hidden and the
        // channel icon is set before the null check.
        itemHolder.numView.setVisibility(View.INVISIBLE);
        itemHolder.foldImageView.setVisibility(View.INVISIBLE);
        itemHolder.iconView.setBackgroundResource(R.drawable.list_channel);
        Channel channel = (Channel) getChild(groupPosition, childPosition);
        if (null == channel) {
            return convertView;
        }
        itemHolder.nameView.setText(channel.getChannelName());
        // A channel has only two states, which map to the full box and the empty box.
        itemHolder.checkBox.setCheckBoxType(Channel.IS_SELECTED == channel.getIsSelected()
                ? CHECK_BOX_TYPE_ALL : CHECK_BOX_TYPE_NO);
        // The listener sits on the whole row rather than on the checkbox, so tapping anywhere on
        // the row toggles the channel.
        convertView.setOnClickListener(new ChildCheckBoxOnClickListener(groupPosition, childPosition));
        return convertView;
    }

    /**
     * Clicks go to the row's own listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
