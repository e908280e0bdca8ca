/*
 * Lists the disks of the edit device and lets the user tick the ones to initialize. Every call to
 * getCount and getView reads the disk list again through getHDDList, so the rows always follow the
 * device's current list. getHDDList also stores the device in mDevice, and getView reads mDevice
 * after calling it. A click flips the flag on the shared HDDInfo object and redraws the list.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.bc.R;
import com.android.bc.sdkdata.remoteConfig.HDD.HDDInfo;

import java.util.ArrayList;

/**
 * Disks of HDDFragment, read from the edit device: a blank header, then one row per disk with its
 * capacity and free space, or a not-formatted note. A click selects or clears the disk for
 * initialization.
 */
public class RemoteDeviceHDDAdapter extends RemoteBaseAdapter {

    /**
     * Position 0 is always the blank header and every other position is a disk row.
     */
    public static final int BLANK_ITEM_TYPE = 0;
    public static final int NORMAL_ITEM_TYPE = 1;

    public RemoteDeviceHDDAdapter(Context context) {
        super(context);
        // There is one header slot, at position 0. getCount adds its length to the disk count, so
        // two disks give three rows.
        mDividerPositions = new int[]{0};
    }

    private ArrayList<HDDInfo> getHDDList() {
        // This refreshes mDevice, so it has to run before getView reads mDevice.getIsIPCDevice().
        mDevice = getTmpDevice();
        if (mDevice == null || mDevice.getDeviceRemoteManager() == null) {
            return null;
        }
        return mDevice.getDeviceRemoteManager().getHDDList();
    }

    @Override
    public int getCount() {
        ArrayList<HDDInfo> hdds = getHDDList();
        // Without disks the page shows its no-disk image instead of the list.
        return hdds == null || hdds.isEmpty() ? 0 : hdds.size() + mDividerPositions.length;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? BLANK_ITEM_TYPE : NORMAL_ITEM_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == BLANK_ITEM_TYPE) {
            if (convertView == null) {
                BlankHolder blankHolder = new BlankHolder();
                blankHolder.blankLayout = newBlankLayout();
                convertView = blankHolder.blankLayout;
                convertView.setTag(blankHolder);
            }
            return convertView;
        }

        RemoteItemHolder itemHolder;
        if (convertView == null) {
            itemHolder = new RemoteItemHolder();
            itemHolder.remoteItemLayout = new RemoteItemLayout(mContext);
            convertView = itemHolder.remoteItemLayout;
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (RemoteItemHolder) convertView.getTag();
        }

        ArrayList<HDDInfo> hdds = getHDDList();
        final int index = getNormalItemPosition(position, mDividerPositions);
        // The list is read again here, so it may have shrunk since getCount; a row with no disk
        // behind it is hidden instead of failing.
        if (hdds == null || index >= hdds.size()) {
            hideNormalItem(itemHolder.remoteItemLayout);
            return convertView;
        }

        final HDDInfo hdd = hdds.get(index);
        String label = mDevice.getIsIPCDevice() ? getResourceString(R.string.sd_card_config_page_title)
                : "HDD(" + hdd.getHDDLabel() + ")";
        String tip;
        // getHDDFormat is a Boolean. Only an explicit false shows the not-formatted note; null is
        // treated as formatted and shows free space over capacity.
        if (hdd.getHDDFormat() != null && !hdd.getHDDFormat()) {
            tip = getResourceString(R.string.remote_config_page_storage_section_sdcard_item_right_label_not_formated);
        } else {
            tip = String.format(getResourceString(R.string.remote1_hdd_capacity_format), hdd.getHDDFreeSpace(), hdd.getHDDCapacity());
        }
        itemHolder.remoteItemLayout.setCheckModeWithParams(label, tip, hdd.getIsSel());
        // Dividers follow the disk index, not the list position, so the header does not count.
        // With three disks, index 0 is top, 1 is center and 2 is bottom.
        itemHolder.remoteItemLayout.setDiverMode(hdds.size() == 1 ? RemoteItemLayout.ITEM_DIVER_MODE_SINGLE
                : index == 0 ? RemoteItemLayout.ITEM_DIVER_MODE_TOP
                : index == hdds.size() - 1 ? RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM : RemoteItemLayout.ITEM_DIVER_MODE_CENTER);
        itemHolder.remoteItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the device's own HDDInfo, so the choice survives the list
                // being read again.
                hdd.setIsSel(!hdd.getIsSel());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
