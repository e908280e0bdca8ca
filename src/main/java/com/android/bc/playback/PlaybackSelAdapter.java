/*
 * Presents the devices that report SDK replay support as an expandable list, with one group per
 * device and one child row per channel, and keeps the picked channel marked. The list is rebuilt
 * from clones of the global device list, and the current pick is restored from the global
 * PlaybackSelInfo's channel. Tapping a group check box picks that device's first channel, but only
 * when none of its channels is selected. Tapping a child row picks that channel. Each pick is
 * reported to the delegate first; updateChannelSel then rewrites every channel's selected flag and
 * refreshes the list.
 */
package com.android.bc.playback;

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
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;

import java.util.ArrayList;
import java.util.List;

public class PlaybackSelAdapter extends BaseExpandableListAdapter {

    private String TAG = "ChannelSelectorListAdapter";

    /**
     * Values passed to CheckBoxImageView.setCheckBoxType; this adapter sets ALL when a group or
     * child holds the pick and NO otherwise.
     */
    public static final int CHECK_BOX_TYPE_ALL = 0;
    public static final int CHECK_BOX_TYPE_SOME = 1;
    public static final int CHECK_BOX_TYPE_NO = 2;

    private LayoutInflater mLayoutInflater;
    /**
     * Devices built by setDevices; group positions index straight into this list, and
     * updateChannelSel walks only these devices.
     */
    private ArrayList<Device> mControlDevices;
    private Context mContext;
    /**
     * Caches the sub-views of one inflated row and is stored as the row's tag, so recycled rows
     * skip findViewById; group and child rows share one layout and this one holder.
     */
    public class ItemHolder
    {
        ImageView foldImageView;
        ImageView iconView;
        AlwaysMarqueeTextView nameView;
        SelectNumImageView numView;
        CheckBoxImageView checkBox;
    }

    /**
     * Handles the group check box for the group position captured when the row was bound.
     */
    private class GroupCheckBoxOnClickListener implements View.OnClickListener {
        private int groupIndex = 0;
        public GroupCheckBoxOnClickListener(int groupPosition) {
            groupIndex = groupPosition;
        }
        @Override
        public void onClick(View v) {
            List<Device> deviceList = mControlDevices;
            if (null == deviceList) {
                return;
            }
            if (groupIndex < 0 || groupIndex >= deviceList.size()) {
                return;
            }

            Device device = deviceList.get(groupIndex);
            if (null == device) {
                return;
            }

            // A device that already has a selected channel is left alone, so tapping its box never
            // clears the pick.
            if (0 != device.getSelectedChannelCount()) {
                return;
            }

            // Picks channel index 0, the only channel of a single-channel device, which shows no
            // child rows; a null channel changes nothing.
            Channel firstChannel = device.getChannelAtIndex(0);
            if (firstChannel == null) {
                Log.e(TAG, "(onClick) --- firstChannel is null");
                return;
            }
            // The delegate is told before the list's own flags are rewritten; with no delegate
            // only the displayed marks change.
            if (mIPbSelAdapterDelegate != null) {
                mIPbSelAdapterDelegate.setSelChannel(firstChannel);
            }
            updateChannelSel(firstChannel);
        }
    }

    /**
     * Handles a tap on a child row for the group and child positions captured when the row was
     * bound.
     */
    private class ChildCheckBoxOnClickListener implements View.OnClickListener {

        private int groupIndex = 0;
        private int childIndex = 0;
        public ChildCheckBoxOnClickListener(int groupPosition, int childPosition) {
            groupIndex = groupPosition;
            childIndex = childPosition;
        }

        @Override
        public void onClick(View v) {
            // Only the group index is range-checked; the child index came from getChildView for
            // the same device.
            if (groupIndex < 0 || groupIndex >= mControlDevices.size()) {
                return;
            }

            Device device = mControlDevices.get(groupIndex);
            Channel channel = device.getChannelList().get(childIndex);
            if (null == channel) {
                return;
            }
            // Tapping the channel that is already picked does nothing, so a pick can be moved to
            // another channel but never cleared from the list.
            if (Channel.IS_SELECTED == channel.getIsSelected()) {
                return;
            }
                if (mIPbSelAdapterDelegate != null) {
                    mIPbSelAdapterDelegate.setSelChannel(channel);
                }
                updateChannelSel(channel);
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        public int getChildIndex() {
            return childIndex;
        }

        public void setChildIndex(int childIndex) {
            this.childIndex = childIndex;
        }
    }

    /**
     * Set through setIPbSelAdapterDelegate; it stays null until then.
     */
    private IPbSelAdapterDelegate mIPbSelAdapterDelegate;

    public interface IPbSelAdapterDelegate {
        void setSelChannel(Channel channel);
    }

    /**
     * The list is filled at construction, so the adapter already shows current data when it is
     * attached.
     */
    public PlaybackSelAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);

        mControlDevices = new ArrayList<Device>();
        initData();
    }

    /**
     * Reloads devices before reapplying the global pick, because updateChannelSel marks only the
     * devices now in mControlDevices; doing it in the other order would leave the new clones
     * unmarked.
     */
    public void initData() {
        setDevices(GlobalAppManager.getInstance().getDeviceList());
        PlaybackSelInfo playbackSelInfo = GlobalApplication.getInstance().getPlaybackSelInfo();
        Channel selChannel = playbackSelInfo.getGlChannel();
        updateChannelSel(selChannel);
    }

    /**
     * Matches by device id and channel id rather than by object, since selChannel comes from the
     * global manager while the list holds clones. Example: picking device 3 channel 1 marks (3,1)
     * selected and clears (3,0) and (5,1); a null selChannel clears every channel.
     * notifyDataSetChanged then redraws the check boxes.
     */
    public void updateChannelSel(Channel selChannel) {
        for (int i = 0; i < mControlDevices.size(); i++) {
            Device device = mControlDevices.get(i);
            List<Channel> channels = device.getChannelList();
            for (int j = 0; j < channels.size(); j++) {
                Channel channel = channels.get(j);
                if (selChannel == null) {
                    channel.setIsSelected(Channel.IS_NOT_SELECTED);
                }
                else {
                    if (channel.getDeviceId() == selChannel.getDeviceId() && channel.getChannelId() == selChannel.getChannelId()){
                        channel.setIsSelected(Channel.IS_SELECTED);
                    }
                    else {
                        channel.setIsSelected(Channel.IS_NOT_SELECTED);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mControlDevices.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Device device = mControlDevices.get(groupPosition);
        if (null == device) {
            Log.e(TAG, "(getChildrenCount) --- device is null");
            return 0;
        } else {
            if (1 == device.getChannelCount()) {
                return 0;
            } else {
                return device.getChannelCount();
            }
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mControlDevices.get(groupPosition);
    }

    /**
     * Follows the same rule as getChildrenCount, returning a boxed 0 rather than a Channel for a
     * null or single-channel device.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Device device = mControlDevices.get(groupPosition);
        if (null == device) {
            Log.e(TAG, "(getChildrenCount) --- device is null");
            return 0;
        } else {
            if (1 == device.getChannelCount()) {
                return 0;
            } else {
                return device.getChannelList().get(childPosition);
            }
        }
    }

    /**
     * Positions serve as ids; hasStableIds returns false, so the list does not rely on them across
     * data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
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

    /**
     * Binds one device row, reusing the holder from a recycled view when one is passed in; the
     * white background is set only when the row is inflated.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ItemHolder itemHolder = null;
        if(null == convertView)
        {
            itemHolder = new ItemHolder();
            convertView = mLayoutInflater.inflate(R.layout.channel_selector_list_item, null);
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            itemHolder.foldImageView = (ImageView)convertView.findViewById(R.id.channel_fold_unfold_imageview);
            itemHolder.iconView = (ImageView)convertView.findViewById(R.id.channel_listitem_icon);
            itemHolder.nameView = (AlwaysMarqueeTextView)convertView.findViewById(R.id.channel_listitem_name);
            itemHolder.numView = (SelectNumImageView)convertView.findViewById(R.id.channel_listitem_number_imageview);
            itemHolder.checkBox = (CheckBoxImageView)convertView.findViewById(R.id.channel_listitem_state_imageview);
            convertView.setTag(itemHolder);
        }
        else
        {
            itemHolder = (ItemHolder)convertView.getTag();
        }
        // Group rows never show the number badge.
        itemHolder.numView.setVisibility(View.INVISIBLE);
        Device device = mControlDevices.get(groupPosition);
        if (null != device) {
            itemHolder.nameView.setText(device.getDeviceName());
        }
        else {
            return convertView;
        }

        // The listener is replaced on every bind because a recycled row may last have shown
        // another group.
        itemHolder.checkBox.setOnClickListener(new GroupCheckBoxOnClickListener(groupPosition));

        // The group box shows ALL when any of its channels is selected and NO otherwise.
        if (0 != device.getSelectedChannelCount()) {
            itemHolder.checkBox.setCheckBoxType(CHECK_BOX_TYPE_ALL);
        }
        else {
            itemHolder.checkBox.setCheckBoxType(CHECK_BOX_TYPE_NO);
        }
        // IPC devices always get the camera image in the fold slot, and it is shown only when the
        // device is available.
        if(device.getIsIPCDevice()) {
            itemHolder.foldImageView.setBackgroundResource(R.drawable.list_put_camera);
            if(device.getIsAvailable()) {
                itemHolder.foldImageView.setVisibility(View.VISIBLE);
                itemHolder.iconView.setBackgroundResource(R.drawable.list_channel);
            } else {
                itemHolder.foldImageView.setVisibility(View.INVISIBLE);
                itemHolder.iconView.setBackgroundResource(R.drawable.list_channel_dis);
            }
        } else {
            // For other devices, the fold image shows the open or closed arrow that matches
            // isExpanded, and it is hidden when the device is unavailable.
            if(device.getIsAvailable()) {
                itemHolder.foldImageView.setVisibility(View.VISIBLE);
                itemHolder.iconView.setBackgroundResource(R.drawable.list_equipment_channel);
                if(isExpanded) {
                    itemHolder.foldImageView.setBackgroundResource(R.drawable.list_put_open);
                } else {
                    itemHolder.foldImageView.setBackgroundResource(R.drawable.list_put_close);
                }
            } else {
                itemHolder.foldImageView.setVisibility(View.INVISIBLE);
                itemHolder.iconView.setBackgroundResource(R.drawable.list_equipment_channel_dis);
            }
        }
        return convertView;
    }

    /**
     * Binds one channel row; child rows use the same layout as group rows but a different
     * background, set when the row is inflated.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder itemHolder = null;
        if(null == convertView) {
            itemHolder = new ItemHolder();
            convertView = mLayoutInflater.inflate(R.layout.channel_selector_list_item, null);
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.devic_list_child_bg_color));

            itemHolder.foldImageView = (ImageView)convertView.findViewById(R.id.channel_fold_unfold_imageview);
            itemHolder.iconView = (ImageView)convertView.findViewById(R.id.channel_listitem_icon);
            itemHolder.nameView = (AlwaysMarqueeTextView)convertView.findViewById(R.id.channel_listitem_name);
            itemHolder.numView = (SelectNumImageView)convertView.findViewById(R.id.channel_listitem_number_imageview);
            itemHolder.checkBox = (CheckBoxImageView)convertView.findViewById(R.id.channel_listitem_state_imageview);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder)convertView.getTag();
        }
        // These resets run on every bind, so a recycled row never keeps a badge, a fold arrow or
        // an icon from its previous use.
        itemHolder.numView.setVisibility(View.INVISIBLE);
        itemHolder.foldImageView.setVisibility(View.INVISIBLE);
        itemHolder.iconView.setBackgroundResource(R.drawable.list_channel);
        if (groupPosition < 0 || groupPosition >= mControlDevices.size()) {
            return convertView;
        }
        Device device = mControlDevices.get(groupPosition);
        Channel channel = device.getChannelList().get(childPosition);
        if (null != channel) {
            if (Channel.IS_SELECTED == channel.getIsSelected()) {
                itemHolder.checkBox.setCheckBoxType(CHECK_BOX_TYPE_ALL);
            }
            else {
                itemHolder.checkBox.setCheckBoxType(CHECK_BOX_TYPE_NO);
            }
            itemHolder.nameView.setText(channel.getChannelName());
        } else {
            return convertView;
        }

        // The listener goes on the whole row, not just the check box, so a tap anywhere on the row
        // picks the channel.
        convertView.setOnClickListener(new ChildCheckBoxOnClickListener(groupPosition, childPosition));
        return convertView;
    }

    /**
     * Child rows are not selectable through the list; picks go through the row listener set in
     * getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Keeps only devices whose clone reports SDK replay support, in the input order; a null input
     * logs an error and leaves an empty list.
     */
    public void setDevices(List<Device> devices) {
        if(null == devices) {
            Log.e(TAG, "(setDevices) --- devices is null");
            mControlDevices = new ArrayList<Device>();
        } else {
            mControlDevices.clear();
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                Device tmpDevice = (Device)device.clone();
                if (tmpDevice.getIsDeviceSupportReplayFromSDK()) {
                    mControlDevices.add(tmpDevice);
                }
            }
        }
    }

    public void setIPbSelAdapterDelegate(IPbSelAdapterDelegate delegate) {
        mIPbSelAdapterDelegate = delegate;
    }
}
