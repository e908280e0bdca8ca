/*
 * Builds the rows of the system info page from the SystemInfo held by the edit device's remote
 * manager. getCount returns zero until that info exists, so the list stays empty until the device
 * has answered. Row 0 is a blank header view. Each later row is a RemoteItemLayout that pairs a
 * label from LABELS with the matching SystemInfo value, both picked by the same item number.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.bc.R;
import com.android.bc.devicemanager.Device;
import com.android.bc.sdkdata.remoteConfig.system.SystemInfo;

/**
 * Read-only rows of the system info page, from the edit device's system info: a blank header,
 * then name, model, firmware, build date, hardware and configuration versions.
 */
public class SystemInfoAdapter extends RemoteBaseAdapter {

    /**
     * getView builds its value array in this same order, so a new label needs its value added at
     * the same index there.
     */
    private static final int[] LABELS = {R.string.remote1_system_info_device_name,
            R.string.remote1_system_info_model, R.string.remote1_system_info_firmware,
            R.string.remote1_system_info_build, R.string.remote1_system_info_hardware,
            R.string.remote1_system_info_config};

    public SystemInfoAdapter(Context context) {
        super(context);
        // The only divider is position 0, the blank header row.
        mDividerPositions = new int[]{0};
    }

    private SystemInfo getSystemInfo() {
        Device device = getTmpDevice();
        if (device == null || device.getDeviceRemoteManager() == null) {
            return null;
        }
        return device.getDeviceRemoteManager().getSystemInfo();
    }

    @Override
    public int getCount() {
        // With info present this is one header plus six labels, 7 rows; the info is looked up on
        // every call rather than kept.
        return getSystemInfo() == null ? 0 : mDividerPositions.length + LABELS.length;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is type 0 and every label row type 1, so a recycled convertView always has
        // the class its branch casts it to.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return convertView != null ? convertView : newBlankLayout();
        }

        RemoteItemLayout itemLayout = convertView != null ? (RemoteItemLayout) convertView : new RemoteItemLayout(mContext);
        SystemInfo systemInfo = getSystemInfo();
        int item = getNormalItemPosition(position, mDividerPositions);
        // If the info is gone between getCount and this call, an array of nulls keeps the indexing
        // valid and shows empty values.
        String[] values = systemInfo == null ? new String[LABELS.length] : new String[]{systemInfo.getDeviceName(),
                systemInfo.getModel(), systemInfo.getFwVer(), systemInfo.getBuildNo(), systemInfo.getHwNo(), systemInfo.getCfgVer()};
        itemLayout.setSysInfoModeWithParams(getResourceString(LABELS[item]), values[item]);
        // The first label (item 0) gets the top divider, the last (item 5) the bottom one, and the
        // rest the center one.
        itemLayout.setDiverMode(item == 0 ? RemoteItemLayout.ITEM_DIVER_MODE_TOP
                : item == LABELS.length - 1 ? RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM : RemoteItemLayout.ITEM_DIVER_MODE_CENTER);
        return itemLayout;
    }
}
