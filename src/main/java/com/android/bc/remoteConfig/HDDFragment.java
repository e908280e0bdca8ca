/*
 * Shows the disks, or the SD card, reported by the selected remote device and lets an admin
 * initialise the chosen ones. On entry it reuses the selected device's cached HDD list, or fetches
 * it on the device's handler, then puts clones of each disk into the edit device, with unformatted
 * disks preselected. refreshDataAndItems reads the edit device's list to switch between the
 * empty-state views and the init button, build the unformatted-disk warning and notify the
 * adapter. The init button checks the selection and asks for confirmation, then the overload
 * taking a command sends the selected disk numbers and waits for a UI-handler callback keyed by
 * that command; both command keys are removed when the fragment is destroyed.
 */
package com.android.bc.remoteConfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.sdkdata.remoteConfig.HDD.HDDInfo;
import com.android.bc.util.Utility;

import java.util.ArrayList;

public class HDDFragment extends BaseRemoteLoadFragment {
    private static final String TAG = "HDDFragment";
    private ListView mListView;
    private RemoteDeviceHDDAdapter mHDDAdapter;
    private Button mInitButton;
    private ImageView mHddNoDiskImage;
    private TextView mHddNoDiskText;
    /**
     * Kept so onGoToPreview can dismiss the confirmation dialog if it is still open when the page
     * is left.
     */
    private AlertDialog mInitDialog;
    private LinearLayout mNotFormatTipLayout;
    private TextView mNotFormatTipText;

    @Override
    protected boolean onFragmentHiddenChanged(boolean hidden) {
        return false;
    }

    @Override
    protected int getContainerLayoutRes() {
        return R.layout.hdd_fragment_content;
    }

    @Override
    protected void findContainerChildViews() {
        mListView = (ListView) mActivity.findViewById(R.id.hdd_listview);
        mHDDAdapter = new RemoteDeviceHDDAdapter(mActivity);
        mListView.setAdapter(mHDDAdapter);
        mInitButton = (Button) mActivity.findViewById(R.id.hdd_init_button);
        mInitButton.setText(R.string.hdd_config_page_init_button);
        mHddNoDiskImage = (ImageView) mActivity.findViewById(R.id.hdd_no_disk_button);
        mHddNoDiskImage.setImageResource(R.drawable.no_hdd_detected);
        mHddNoDiskText = (TextView) mActivity.findViewById(R.id.hdd_no_disk_text);
        mNotFormatTipLayout = (LinearLayout) mActivity.findViewById(R.id.not_format_tip_layout);
        mNotFormatTipText = (TextView) mActivity.findViewById(R.id.not_format_tip_text);
    }

    @Override
    protected int getTitleTextRes() {
        // IPC devices get the SD card title; every other device gets the HDD title.
        return mSelGlobalDevice.getIsIPCDevice() ? R.string.sd_card_config_page_title : R.string.hdd_config_page_title;
    }

    @Override
    protected void callGetDataOnEnterPage() {
        // The selected device's list acts as the cache: null means it has not been fetched yet,
        // while an empty list counts as fetched and takes the first branch, which later shows the
        // no-disk views.
        ArrayList<HDDInfo> hddInfos = mSelGlobalDevice.getDeviceRemoteManager().getHDDList();
        if (hddInfos != null) {
            // The HDD list has already been loaded.
            ArrayList<HDDInfo> cloneHdds = new ArrayList<HDDInfo>();
            ArrayList<HDDInfo> hdds = mSelGlobalDevice.getDeviceRemoteManager().getHDDList();
            if (hdds != null) {
                for (int i = 0; i < hdds.size(); i++) {
                    // Unformatted disks are marked selected on the cached objects themselves,
                    // before cloning, so the mark is set in the selected device's list as well as
                    // in the clones handed to the edit device.
                    if (!hdds.get(i).getHDDFormat()) {
                        hdds.get(i).setIsSel(true);
                    }
                    HDDInfo deviceHDD = (HDDInfo) hdds.get(i).clone();
                    cloneHdds.add(deviceHDD);
                }
            }
            // The edit device holds clones, so selections changed on the edit list are made on
            // separate objects from the cached entries.
            mEditDevice.getDeviceRemoteManager().setHDDInfoList(cloneHdds);
            setLoadMode(LOAD_SUCCESS_MODE);
            refreshDataAndItems();
        } else {
            // The HDD list has not been loaded yet.
            setLoadMode(LOADING_MODE);
            // The reply delegate is registered under this key, and
            // removeUIHandlerCallbackOnDestroy removes the same key.
            final BC_CMD_E bcCmdE = BC_CMD_E.E_BC_CMD_GET_HDD_CFG;
            // Opening the device and sending the request are posted to the device's own handler;
            // failures before the request is sent set the load mode directly from there.
            mSelGlobalDevice.getDeviceHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!openDeviceAndRefreshUIBeforeGet(mSelGlobalDevice)) {
                        setLoadMode(DEVICE_OPEN_FAIL_MODE);
                        return;
                    }

                    // A nonzero return means the request was not issued, so no reply delegate is
                    // registered and the page shows the load failure.
                    int ret = mSelGlobalDevice.remoteGetHddJni();
                    if (ret != 0) {
                        setLoadMode(LOAD_FAIL_MODE);
                        return;
                    }

                    // The delegate is registered only after the request returned 0; its success
                    // path rebuilds the edit list the same way as the cached branch above.
                    GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmdE, new ICallbackDelegate() {
                        @Override
                        public void successCallback(Object userData, int msgParam) {
                            ArrayList<HDDInfo> cloneHdds = new ArrayList<HDDInfo>();
                            ArrayList<HDDInfo> hdds = mSelGlobalDevice.getDeviceRemoteManager().getHDDList();
                            if (hdds != null) {
                                for (int i = 0; i < hdds.size(); i++) {
                                    if (!hdds.get(i).getHDDFormat()) {
                                        hdds.get(i).setIsSel(true);
                                    }
                                    HDDInfo deviceHDD = (HDDInfo) hdds.get(i).clone();
                                    cloneHdds.add(deviceHDD);
                                }
                            }
                            mEditDevice.getDeviceRemoteManager().setHDDInfoList(cloneHdds);

                            refreshDataAndItems();
                            setLoadMode(LOAD_SUCCESS_MODE);
                        }

                        @Override
                        public void failCallback(Object userData, int msgParam) {
                            setLoadMode(LOAD_FAIL_MODE);
                        }

                        @Override
                        public void timeoutCallback(Object userData, int msgParam) {
                            setLoadMode(LOAD_FAIL_MODE);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void refreshDataAndItems() {
        // Nothing is laid out until the edit device holds a list, but the adapter is still
        // notified at the end.
        if (mEditDevice == null || mEditDevice.getDeviceRemoteManager().getHDDList() == null) {
            // Do nothing.
        } else {
            ArrayList<HDDInfo> hdds = mEditDevice.getDeviceRemoteManager().getHDDList();
            // With no disks, the init button and the warning are hidden, and the no-disk text is
            // chosen by device type.
            if (hdds.size() <= 0) {
                mInitButton.setVisibility(View.GONE);
                mHddNoDiskImage.setVisibility(View.VISIBLE);
                mHddNoDiskText.setVisibility(View.VISIBLE);
                if (mSelGlobalDevice.getIsIPCDevice()) {
                    mHddNoDiskText.setText(R.string.hdd_config_page_no_sdcard_tip);
                } else {
                    mHddNoDiskText.setText(R.string.hdd_config_page_no_hdd_tip);
                }
                mNotFormatTipLayout.setVisibility(View.GONE);
            } else {
                mInitButton.setVisibility(View.VISIBLE);
                mHddNoDiskImage.setVisibility(View.GONE);
                mHddNoDiskText.setVisibility(View.GONE);

                int i;
                String notFormatLabel = "";
                String notFormatTip = "";
                ArrayList<String> notFormatHDDNameList = new ArrayList<String>();
                for (i = 0; i < hdds.size(); i ++) {
                    // A disk whose format flag is null is left out of the warning, the same as a
                    // formatted disk.
                    if (hdds.get(i).getHDDFormat() != null && !hdds.get(i).getHDDFormat()) {
                        notFormatHDDNameList.add(hdds.get(i).getHDDLabel());
                    }
                }

                if (notFormatHDDNameList.size() == 0) {
                    mNotFormatTipLayout.setVisibility(View.GONE);
                } else {
                    // IPC devices get one fixed SD card message with no disk labels.
                    if (mSelGlobalDevice.getIsIPCDevice()) {
                        notFormatTip = String.format(Utility.getResString(R.string.hdd_config_page_sdcard_not_formatted_warning));
                    } else {
                        // Builds a comma-separated label list; for example, unformatted labels "1"
                        // and "2" give "[HDD(1)], [HDD(2)]" and select the plural warning, while a
                        // single "1" gives "[HDD(1)]" with the singular warning.
                        for (i = 0; i < notFormatHDDNameList.size(); i ++) {
                            if (i > 0) {
                                notFormatLabel += ", " + "[HDD(" + notFormatHDDNameList.get(i) + ")]";
                            } else {
                                notFormatLabel += "[HDD(" + notFormatHDDNameList.get(i) + ")]";
                            }
                        }

                        if (notFormatHDDNameList.size() > 1) {
                            notFormatTip = String.format(Utility.getResString(R.string.hdd_config_page_two_or_more_devices_not_formatted_warning), notFormatLabel);
                        } else {
                            notFormatTip = String.format(Utility.getResString(R.string.hdd_config_page_not_formatted_warning), notFormatLabel);
                        }
                    }
                    mNotFormatTipLayout.setVisibility(View.VISIBLE);
                    mNotFormatTipText.setText(notFormatTip);
                }
            }
        }
        // Runs on every path, including when no list is present yet.
        mHDDAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGoToPreview() {
        super.onGoToPreview();
        if(mInitDialog != null && mInitDialog.isShowing()) {
            mInitDialog.dismiss();
        }
    }

    @Override
    protected void onTitleRightButtonClick() {

    }

    @Override
    protected void removeUIHandlerCallbackOnDestroy() {
        // Drops the delegates registered under both the fetch and the init command keys.
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_HDD_CFG);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_INIT_HDD);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mInitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initHdd();
            }
        });
    }

    /**
     * Handles the init button: it validates the edit list and the selection, then shows a
     * confirmation dialog whose OK button calls the overload that sends the request.
     */
    private void initHdd() {
        if (mEditDevice == null || mEditDevice.getDeviceRemoteManager() == null || mEditDevice.getDeviceRemoteManager().getHDDList() == null) {
            Log.e(TAG, "(onClick) --- tmpDevice or tmpDevice.getDeviceRemoteManager() or tmpDevice.getDeviceRemoteManager().getHDDList() is null");
        } else {
            final ArrayList<HDDInfo> hdds = mEditDevice.getDeviceRemoteManager().getHDDList();
            // A single disk is selected automatically, so the user does not have to tick it; with
            // zero disks nothing is selected and the toast below is shown.
            if (hdds.size() == 1) {
                hdds.get(0).setIsSel(true);
            }

            boolean isOneSelected = false;
            for (int i = 0; i < hdds.size(); i++) {
                if (hdds.get(i).getIsSel()) {
                    isOneSelected = true;
                    break;
                }
            }

            if (!isOneSelected) {
                Toast.makeText(mActivity, R.string.hdd_config_page_init_hdd_invalid, Toast.LENGTH_SHORT).show();
                return;
            }

            String initMakeSure;
            if (mEditDevice.getIsIPCDevice()) {
                initMakeSure = mActivity.getResources().getString(R.string.hdd_config_page_make_sure_init_sd_card);
            } else {
                initMakeSure = mActivity.getResources().getString(R.string.hdd_config_page_make_sure_init_hdd);
            }
            mInitDialog = new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.hdd_config_page_init_button)
                    .setMessage(initMakeSure)
                    .setPositiveButton(R.string.common_dialog_ok_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    initHdd(BC_CMD_E.E_BC_CMD_INIT_HDD);
                                }
                            })
                    .setNegativeButton(R.string.common_dialog_cancel_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
        }
    }

    /**
     * Checks both devices and admin permission, shows the progress bar, then, on the device
     * handler, sends the numbers of the selected disks and registers the reply delegate.
     */
    private void initHdd(final BC_CMD_E bcCmdE) {
        if (mEditDevice == null || mSelGlobalDevice == null) {
            Log.e(TAG, "(initChannelViews) --- null == mEditDevice || null == mSelGlobalDevice");
            return;
        }

        // Check the permission is good or not.
        if (!mSelGlobalDevice.getHasAdminPermission()) {
            Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
            return;
        }

        // The progress bar is shown before the work is posted; the failed send, the fail reply and
        // the timeout reply each hide it.
        mDescriptionProgressBar.showWithContent(bcCmdE.getWaitString(), 50000);
        mSelGlobalDevice.getDeviceHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!openDeviceAndRefreshUIBeforeSet(mSelGlobalDevice)) {
                    return;
                }

                // This same list instance, captured here, is the one whose selections the success
                // callback clears.
                final ArrayList<HDDInfo> hdds = mEditDevice.getDeviceRemoteManager().getHDDList();
                int selSize = 0;
                for (int i = 0; i < hdds.size(); i++) {
                    if (hdds.get(i).getIsSel()) {
                        selSize++;
                    }
                }

                // Two passes: count the selected disks, then fill the array. For example,
                // selections true, false, true on disks numbered 4, 5 and 6 give selSize 2 and
                // initHdds {4, 6}; selectIndex starts at -1 and is incremented before each write,
                // so the first write is at index 0.
                int[] initHdds = new int[selSize];
                int selectIndex = -1;
                for (int i = 0; i < hdds.size(); i++) {
                    if (hdds.get(i).getIsSel()) {
                        selectIndex++;
                        initHdds[selectIndex] = hdds.get(i).getINumber();
                    }
                }

                int ret = mSelGlobalDevice.remoteInitHddJni(initHdds, selSize);
                // On a nonzero return no delegate is registered; the failure message is shown and
                // the progress bar is hidden.
                if (ret != 0) {
                    showFailAndHideProgress(bcCmdE.getFailedString());
                    return;
                }

                GlobalApplication.getInstance().getUIHandler().addDelegateToMap(bcCmdE, new ICallbackDelegate() {
                    @Override
                    public void successCallback(Object userData, int msgParam) {
                        if (null == mSelGlobalDevice || null == mEditDevice) {
                            Log.e(TAG, "(initChannelViews) --- null == mEditDevice || null == mSelGlobalDevice");
                            return;
                        } else {
                            // After a successful init, every disk in the captured list is
                            // deselected before the page is refreshed.
                            for (int i = 0; i < hdds.size(); i++) {
                                hdds.get(i).setIsSel(false);
                            }
                        }

                        mDescriptionProgressBar.hideImmediately();
                        refreshDataAndItems();
                        Toast.makeText(mActivity, bcCmdE.getSucceedString(), Toast.LENGTH_SHORT).show();
                        backToMoreFragment(2);
                    }

                    @Override
                    public void failCallback(Object userData, int msgParam) {
                        mDescriptionProgressBar.hideImmediately();
                        Toast.makeText(mActivity, bcCmdE.getFailedString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void timeoutCallback(Object userData, int msgParam) {
                        // A timeout only hides the progress bar, with no toast, unlike the fail
                        // path.
                        mDescriptionProgressBar.hideImmediately();
                    }
                });
            }
        });
    }
}
