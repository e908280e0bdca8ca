package com.android.bc.remoteConfig;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.sdkdata.remoteConfig.Network.NetworkStateInfo;

/**
 * Read-only network state of the device: how the address is obtained, address, mask, gateway,
 * MAC and the two DNS servers, read afresh on entry.
 */
public class NetworkFragment extends RemoteListPageFragment {

    private static final int[] LABELS = {R.string.remote1_network_ip_obtain, R.string.remote1_network_ip,
            R.string.remote1_network_mask, R.string.remote1_network_gateway, R.string.remote1_network_mac,
            R.string.remote1_network_dns1, R.string.remote1_network_dns2};

    @Override
    protected int getTitleTextRes() {
        return R.string.remote_config_page_network_section_status_item_label;
    }

    @Override
    protected void callGetDataOnEnterPage() {
        getRemoteData(BC_CMD_E.E_BC_CMD_GET_LOCAL, new RemoteRequest() {
            @Override
            public int send() {
                return mSelGlobalDevice.remoteGetNetworkInfoJni();
            }
        });
    }

    @Override
    protected void refreshDataAndItems() {
        NetworkStateInfo info = mSelGlobalDevice.getDeviceRemoteManager().getNetworkStateInfo();
        mItemList.removeAllViews();
        if (info == null) {
            return;
        }

        // An obtain mode of 1 is DHCP, any other a fixed address.
        String[] values = {getString(info.getIpObtain() == 1 ? R.string.remote1_network_dhcp : R.string.remote1_network_static),
                info.getIp(), info.getMask(), info.getGateway(), info.getMac(), info.getDns1(), info.getDns2()};
        for (int i = 0; i < LABELS.length; i++) {
            addItem(i, LABELS.length).setSysInfoModeWithParams(getString(LABELS[i]), values[i]);
        }
    }
}
