/*
 * Supplies the Wi-Fi page's rows from the BCWifiInfo of the edit device. Each position's view is
 * made once and cached in mItemViews, and the list never recycles them, so each edit row keeps its
 * own text listener. Every getView call pushes the held network name or password into its row, and
 * text typed there is written back into the same BCWifiInfo. The test row only forwards its tap to
 * the page delegate.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.bc.R;
import com.android.bc.devicemanager.Device;
import com.android.bc.sdkdata.remoteConfig.wifi.BCWifiInfo;

/**
 * Rows of the Wi-Fi page: a blank header, the network name and the password of the edit device's
 * Wi-Fi info, then (when the device can test a network) a blank and the test row. Typed text is
 * written into the edit device; the page's save button sends it.
 */
public class WifiAdapter extends RemoteBaseAdapter {
    private static final String TAG = "WifiAdapter";

    /**
     * Compared with the result of getNormalItemPosition to tell the normal rows apart.
     */
    private static final int SSID_ITEM = 0;
    private static final int PASSWORD_ITEM = 1;
    private static final int TEST_ITEM = 2;

    private WifiPageLayout.IWifiPageDelegate mWifiPageDelegate;
    private View[] mItemViews;

    public WifiAdapter(Context context) {
        super(context);
        mDividerPositions = new int[]{0, 3};
        // Two dividers plus three normal rows give 5 cached views, one per position from 0 to 4.
        mItemViews = new View[mDividerPositions.length + 3];
    }

    public void setWifiPageDelegate(WifiPageLayout.IWifiPageDelegate wifiPageDelegate) {
        mWifiPageDelegate = wifiPageDelegate;
    }

    private BCWifiInfo getWifiInfo() {
        Device device = getTmpDevice();
        if (device == null || device.getDeviceRemoteManager() == null) {
            return null;
        }
        return device.getDeviceRemoteManager().getWifiInfo();
    }

    @Override
    public int getCount() {
        // Nothing is shown until the device's Wi-Fi info has been read.
        if (getWifiInfo() == null) {
            return 0;
        }
        Device device = getTmpDevice();
        // Without Wi-Fi test support this is 3 rows, the header, the network name and the
        // password, so positions 3 and 4 exist only with it.
        return device.isDeviceSupportWiFiTestFromSDK() ? mItemViews.length : mDividerPositions.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // IGNORE keeps the list from recycling these views, which are cached per position instead.
        return AbsListView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mItemViews[position] == null) {
            // Positions 0 and 3 are the divider positions and get blank rows.
            mItemViews[position] = position == 0 || position == 3 ? newBlankLayout()
                    : newWifiItem(getNormalItemPosition(position, mDividerPositions));
        }

        BCWifiInfo wifiInfo = getWifiInfo();
        // Only positions 1 and 2 show held text; the blank rows and the test row have none.
        if (wifiInfo != null && position == 1) {
            setEditText((RemoteItemLayout) mItemViews[position], wifiInfo.getSSid());
        } else if (wifiInfo != null && position == 2) {
            setEditText((RemoteItemLayout) mItemViews[position], wifiInfo.getPassword());
        }
        return mItemViews[position];
    }

    private RemoteItemLayout newWifiItem(final int item) {
        RemoteItemLayout itemLayout = new RemoteItemLayout(mContext);
        if (item == TEST_ITEM) {
            itemLayout.setHasSubModeWithParams(getResourceString(R.string.remote1_wifi_test_label), "");
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mWifiPageDelegate == null) {
                        Log.e(TAG, "(onClick) --- mWifiPageDelegate is null");
                    } else {
                        mWifiPageDelegate.wifiTestButtonClick();
                    }
                }
            });
            return itemLayout;
        }

        itemLayout.setEditModeWithParams(getResourceString(item == SSID_ITEM ? R.string.remote1_wifi_ssid_label : R.string.remote1_wifi_password_label),
                "", getResourceString(item == SSID_ITEM ? R.string.remote1_wifi_ssid_hint : R.string.remote1_wifi_password_hint));
        if (item == PASSWORD_ITEM) {
            // The password input type hides the typed characters.
            itemLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The network name is the top row and the password the bottom row of their group.
        itemLayout.setDiverMode(item == SSID_ITEM ? RemoteItemLayout.ITEM_DIVER_MODE_TOP : RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM);
        bindEditText(itemLayout, new EditTextChange() {
            @Override
            public void onTextChange(String text) {
                // Looked up on each change so the text goes to the info the edit device holds now;
                // with none, it is dropped.
                BCWifiInfo wifiInfo = getWifiInfo();
                if (wifiInfo == null) {
                    return;
                }
                if (item == SSID_ITEM) {
                    wifiInfo.setSSid(text);
                } else {
                    wifiInfo.setPassword(text);
                }
            }
        });
        return itemLayout;
    }
}
