/*
 * Shows and changes the device's firmware settings as a list page. On entry it only requests the
 * auto-upgrade state; refreshDataAndItems rebuilds every row from mSelGlobalDevice's remote
 * manager, which holds the system info and the online upgrade info. Toggling the auto-upgrade row
 * changes the stored info first and sends the set command afterwards, undoing the change on
 * failure. The upgrade row exists only while the device has the new-firmware flag; a tap needs
 * admin permission and a confirmation before the online update starts.
 */
package com.android.bc.remoteConfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.sdkdata.remoteConfig.UpgradeInfo.OnlineUpgradeInfo;
import com.android.bc.sdkdata.remoteConfig.system.SystemInfo;

/**
 * Firmware of the device: its version, whether the device reports new firmware online, the
 * auto-upgrade switch read from the device, and the online upgrade when new firmware exists.
 */
public class UpgradeFragment extends RemoteListPageFragment {

    @Override
    protected int getTitleTextRes() {
        return R.string.remote_config_page_system_section_upgrade_item_label;
    }

    @Override
    protected void callGetDataOnEnterPage() {
        getRemoteData(BC_CMD_E.E_BC_CMD_GET_AUTO_UPDATE, new RemoteRequest() {
            @Override
            public int send() {
                return mSelGlobalDevice.remoteGetAutoUpdateStateJni();
            }
        });
    }

    @Override
    protected void refreshDataAndItems() {
        // Every row is removed and rebuilt, so this can run again after each change without
        // leaving duplicates.
        mItemList.removeAllViews();
        SystemInfo systemInfo = mSelGlobalDevice.getDeviceRemoteManager().getSystemInfo();
        final OnlineUpgradeInfo upgradeInfo = mSelGlobalDevice.getDeviceRemoteManager().getOnlineUpgradeInfo();
        boolean isHasNewFirmware = mSelGlobalDevice.isHasNewFirmware();
        // count is the total number of rows, passed to every addItem call with the row index: 4
        // with the upgrade row, 3 without.
        int count = isHasNewFirmware ? 4 : 3;

        // The version is empty text while the system info has not been read.
        addItem(0, count).setSysInfoModeWithParams(getString(R.string.remote1_upgrade_firmware_version),
                systemInfo == null ? "" : systemInfo.getFwVer());
        addItem(1, count).setSysInfoModeWithParams(getString(R.string.remote1_upgrade_new_version),
                getString(isHasNewFirmware ? R.string.remote1_upgrade_has_new : R.string.remote1_upgrade_no_new));

        // Missing upgrade info shows the switch as off.
        final boolean isAutoUpgrade = upgradeInfo != null && upgradeInfo.getIsAutoUpgrade();
        RemoteItemLayout autoItem = addItem(2, count);
        autoItem.setCheckModeWithParams(getString(R.string.remote1_upgrade_auto), isAutoUpgrade);
        autoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAutoUpgrade is captured when the row is built, and every refresh builds a new
                // listener, so a tap always asks for the opposite of what the switch shows.
                setAutoUpgrade(upgradeInfo, !isAutoUpgrade);
            }
        });

        if (isHasNewFirmware) {
            RemoteItemLayout upgradeItem = addItem(3, count);
            upgradeItem.setHasSubModeWithParams(getString(R.string.remote1_upgrade_now), "");
            upgradeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUpgradeDialog();
                }
            });
        }
    }

    /**
     * The switch moves at once; a failed set moves it back to the value the device still has.
     */
    private void setAutoUpgrade(final OnlineUpgradeInfo upgradeInfo, final boolean isEnable) {
        // Without upgrade info there is nothing to flip or restore, so the tap is ignored.
        if (upgradeInfo == null) {
            return;
        }
        // The stored value changes before the command is sent, so the refreshed switch shows the
        // new state at once.
        upgradeInfo.setIsAutoUpgrade(isEnable);
        refreshDataAndItems();
        setRemoteData(BC_CMD_E.E_BC_CMD_SET_AUTO_UPDATE, new RemoteRequest() {
            @Override
            public int send() {
                return mSelGlobalDevice.remoteSetAutoUpdateStateJni(isEnable);
            }
        }, new Runnable() {
            // Nothing to do on success: the stored value already matches.
            @Override
            public void run() {
            }
        }, new Runnable() {
            // On failure the previous value, !isEnable, is stored again and the rows are rebuilt.
            @Override
            public void run() {
                upgradeInfo.setIsAutoUpgrade(!isEnable);
                refreshDataAndItems();
            }
        });
    }

    private void showUpgradeDialog() {
        // Checked before the dialog is built, so a user without admin rights sees only the toast.
        if (!mSelGlobalDevice.getIsHasAdminPermissionFromSDK()) {
            Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog goes into the inherited mSafeInfoDialog field; the cancel button has no
        // listener and just closes it.
        mSafeInfoDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.remote_config_page_system_section_upgrade_item_label)
                .setMessage(R.string.remote1_upgrade_dialog_message)
                .setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startOnlineUpgrade();
                    }
                })
                .setNegativeButton(R.string.common_dialog_cancel_button, null).create();
        mSafeInfoDialog.show();
    }

    /**
     * The device downloads and installs the firmware by itself and restarts, so the page is left.
     */
    private void startOnlineUpgrade() {
        setRemoteData(BC_CMD_E.E_BC_CMD_ONLINE_UPDATE, new RemoteRequest() {
            @Override
            public int send() {
                return mSelGlobalDevice.remoteOnlineUpdateJni();
            }
        }, new Runnable() {
            // On success the toast is shown before the page is left.
            @Override
            public void run() {
                Toast.makeText(mActivity, R.string.remote1_upgrade_started, Toast.LENGTH_LONG).show();
                // Clearing the flag hides the upgrade row on this device until something sets the
                // flag again.
                mSelGlobalDevice.setIsHasNewFirmware(false);
                backToLastFragment();
            }
        }, new Runnable() {
            // A failed start leaves the page and the new-firmware flag as they are.
            @Override
            public void run() {
            }
        });
    }
}
