/*
 * Loads the device's disk list (hard disks, or an SD card on IPC devices), shows which disks are
 * unformatted, and lets the user format the selected ones or put it off. callGetDataOnEnterPage
 * takes the list that mSelGlobalDevice's remote manager already holds, or else requests it on the
 * device handler and waits for a UI-handler delegate keyed by E_BC_CMD_GET_HDD_CFG. On both paths,
 * unformatted entries are flagged selected and clones go into mEditDevice, whose list
 * refreshDataAndItems and the format calls then read. Format and Retry lead to a confirmation
 * dialog, then to remoteInitHddJni with the selected disk numbers, whose result arrives through an
 * E_BC_CMD_INIT_HDD delegate. Success or Later is passed to OnFormatResultListener, and both
 * delegates are removed on destroy.
 */
package com.android.bc.deviceconfig.DeviceSetupWizard;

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
import com.android.bc.remoteConfig.BaseRemoteLoadFragment;
import com.android.bc.remoteConfig.RemoteDeviceHDDAdapter;
import com.android.bc.sdkdata.remoteConfig.HDD.HDDInfo;
import com.android.bc.util.Utility;

import java.util.ArrayList;

/*
 * This  page is for config HDD when there is not format
 */

public class SetupHDDFragment extends BaseRemoteLoadFragment  {
    private final static String TAG = "SetupHDDFragment";

    private ListView mListView;
    private RemoteDeviceHDDAdapter mHDDAdapter;
    /**
     * Holds the most recent format confirmation dialog; it is assigned each time initHdd() passes
     * its checks.
     */
    private AlertDialog mAlertDialog;

    private Button mLaterButton;
    private Button mFormatButton;
    private Button mRetryButton;
    private LinearLayout mNotFormatTipLayout;
    private TextView mNotFormatTipText;

    private ImageView mHddNoDiskImage;
    private TextView mHddNoDiskText;

    /**
     * May be null; each call site checks for null before notifying, so the page works without a
     * listener.
     */
    private OnFormatResultListener mOnFormatResultListener;

    /**
     * onSuccess is called only after the device confirms the format; onLater is called only from
     * the Later button, with no device call.
     */
    interface OnFormatResultListener {
        void onSuccess();
        void onLater();
    }

    public void setOnFormatResultListener(OnFormatResultListener onFormatResultListener) {
        mOnFormatResultListener = onFormatResultListener;
    }

    @Override
    protected boolean onFragmentHiddenChanged(boolean tempIsHidden) {
        return false;
    }

    @Override
    protected int getContainerLayoutRes() {
        return R.layout.setup_hdd_layout;
    }

    @Override
    protected void findContainerChildViews() {
        // The views are looked up through the activity, so these IDs are resolved against the
        // whole activity view hierarchy, not only this fragment's layout.
        mListView = (ListView) mActivity.findViewById(R.id.hdd_listview);
        mHDDAdapter = new RemoteDeviceHDDAdapter(mActivity);
        mListView.setAdapter(mHDDAdapter);

        mHddNoDiskImage = (ImageView) mActivity.findViewById(R.id.hdd_no_disk_button);
        mHddNoDiskImage.setImageResource(R.drawable.no_hdd_detected);
        mHddNoDiskText = (TextView) mActivity.findViewById(R.id.hdd_no_disk_text);
        mNotFormatTipLayout = (LinearLayout) mActivity.findViewById(R.id.not_format_tip_layout);
        mNotFormatTipText = (TextView) mActivity.findViewById(R.id.not_format_tip_text);

        mLaterButton = (Button) mActivity.findViewById(R.id.setup_format_later_button);
        mFormatButton = (Button) mActivity.findViewById(R.id.setup_format_button);
        mRetryButton = (Button) mActivity.findViewById(R.id.setup_format_retry_button);
        hideNavigatorBar();
    }

    @Override
    protected int getTitleTextRes() {
        // IPC devices get the SD card title, all others the HDD title.
        return mSelGlobalDevice.getIsIPCDevice() ? R.string.sd_card_config_page_title : R.string.hdd_config_page_title;
    }

    @Override
    protected void callGetDataOnEnterPage() {
        final ArrayList<HDDInfo> hddInfos = mSelGlobalDevice.getDeviceRemoteManager().getHDDList();
        // if hdd list has saved in RemoteManager, copy information to mEditDevice, else get data
        if (hddInfos != null) {
            // mark unformatted disks as selected, then copy the list to mEditDevice
            ArrayList<HDDInfo> cloneHdds = new ArrayList<>();
            // The list is fetched a second time here, so the loop below works on whatever the
            // remote manager returns now, not on hddInfos.
            ArrayList<HDDInfo> hdds = mSelGlobalDevice.getDeviceRemoteManager().getHDDList();
            if (hdds != null) {
                for (int i = 0; i < hdds.size(); i++) {
                    // Unformatted disks start out selected, so the user can format them without
                    // ticking them first. The flag is set on the source entry before it is cloned.
                    if (!hdds.get(i).getHDDFormat()) {
                        hdds.get(i).setIsSel(true);
                    }
                    // mEditDevice receives these clones rather than the entries held by
                    // mSelGlobalDevice, in the same order as the source list.
                    HDDInfo deviceHDD = (HDDInfo)hdds.get(i).clone();
                    cloneHdds.add(deviceHDD);
                }
            }
            mEditDevice.getDeviceRemoteManager().setHDDInfoList(cloneHdds);

            // The data is already present, so the page goes straight to success mode and draws the
            // list.
            setLoadMode(LOAD_SUCCESS_MODE);
            refreshDataAndItems();
        }
        // if hdd list is null, get data from device
        else {
            // show loading view
            setLoadMode(LOADING_MODE);

            // Command key under which the result delegate is registered; the same key is removed
            // in removeUIHandlerCallbackOnDestroy.
            BC_CMD_E bcCmdE = BC_CMD_E.E_BC_CMD_GET_HDD_CFG;

            // The open and the request run on the device's handler. The list itself arrives later
            // through the delegate, not through the return value.
            mSelGlobalDevice.getDeviceHandler().post(new Runnable() {
                @Override
                public void run() {
                    // open device and refresh UI for early fail or early success
                    if (!openDeviceAndRefreshUIBeforeGet(mSelGlobalDevice)) {
                        // If the device cannot be opened, no request is sent and the page shows
                        // the open-failure state instead of the generic load failure.
                        setLoadMode(DEVICE_OPEN_FAIL_MODE);
                        return;
                    }

                    // A nonzero return means the request failed at once. Only a return of 0
                    // registers a delegate to wait for the device's answer.
                    int ret = mSelGlobalDevice.remoteGetHddJni();

                    if (ret != 0) {
                        setLoadMode(LOAD_FAIL_MODE);
                    } else {
                        GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmdE, new ICallbackDelegate() {
                            @Override
                            public void successCallback(Object cb, int paramA) {
                                final ArrayList<HDDInfo> cloneHdds = new ArrayList<>();
                                // The delegate reads the list that mSelGlobalDevice's remote
                                // manager holds after the request, and marks and clones it the
                                // same way as the cached path.
                                final ArrayList<HDDInfo> hdds = mSelGlobalDevice.getDeviceRemoteManager().getHDDList();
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

                                // Here the items are refreshed before success mode is set, the
                                // reverse of the cached path's order.
                                refreshDataAndItems();

                                // hide loading view
                                setLoadMode(LOAD_SUCCESS_MODE);
                            }

                            @Override
                            public void failCallback(Object cb, int paramA) {
                                // Failure and timeout are both shown as a plain load failure;
                                // neither retries by itself.
                                setLoadMode(LOAD_FAIL_MODE);
                            }

                            @Override
                            public void timeoutCallback(Object cb, int paramA) {
                                setLoadMode(LOAD_FAIL_MODE);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void refreshDataAndItems() {
        // With no edit device or no list, only the adapter notification at the end runs, and the
        // button and tip views keep their previous state.
        if (mEditDevice != null && mEditDevice.getDeviceRemoteManager().getHDDList() != null) {
            final ArrayList<HDDInfo> hdds = mEditDevice.getDeviceRemoteManager().getHDDList();
            /**
             * Show format not setting if there is not available disks
             * and show setting if there is some disks installed
             */
            if (hdds.size() <= 0) {
                // An empty list hides Format and the unformatted tip and shows the no-disk image
                // and text, worded for SD card or HDD. The Later and Retry buttons are not
                // touched.
                mFormatButton.setVisibility(View.GONE);
                mHddNoDiskImage.setVisibility(View.VISIBLE);
                mHddNoDiskText.setVisibility(View.VISIBLE);
                if (mSelGlobalDevice.getIsIPCDevice()) {
                    mHddNoDiskText.setText(R.string.hdd_config_page_no_sdcard_tip);
                } else {
                    mHddNoDiskText.setText(R.string.hdd_config_page_no_hdd_tip);
                }
                mNotFormatTipLayout.setVisibility(View.GONE);
            } else {
                mFormatButton.setVisibility(View.VISIBLE);
                mHddNoDiskImage.setVisibility(View.GONE);
                mHddNoDiskText.setVisibility(View.GONE);

                // 获取当前设备中没有格式化的HDD
                String notFormatLabel = ""; // 没有格式化的HDD名称字符串, 用","分隔
                ArrayList<String> notFormatHDDNameList = new ArrayList<>(); // 没有格式化的HDD名称列表
                for (int i = 0; i < hdds.size(); i++) {
                    // Entries whose format flag is null are skipped, so they count as neither
                    // formatted nor unformatted.
                    if (hdds.get(i).getHDDFormat() != null) {
                        if (!hdds.get(i).getHDDFormat()) {
                            notFormatHDDNameList.add(hdds.get(i).getHDDLabel());
                        }
                    }
                }
                // 如果Device中所有的HDD全部格式化, 隐藏未格式化HDD的提示信息LinearLayout
                if (notFormatHDDNameList.size() == 0) {
                    mNotFormatTipLayout.setVisibility(View.GONE);
                } else {
                    // 设置内容
                    String notFormatTip;

                    // IPC devices get one fixed SD card warning with no disk labels, so the label
                    // string stays empty.
                    if (mSelGlobalDevice.getIsIPCDevice()) {
                        notFormatTip = String.format(Utility
                                .getResString(R.string.hdd_config_page_sdcard_not_formatted_warning));
                    } else {
                        // Builds a comma-separated label list. For example, labels "1" and "2"
                        // give "[HDD(1)], [HDD(2)]" and the plural warning; a single label "1"
                        // gives "[HDD(1)]" and the singular warning.
                        for (int i = 0; i < notFormatHDDNameList.size(); i++) {
                            if (i > 0)
                                notFormatLabel += ", [HDD(" + notFormatHDDNameList.get(i) + ")]";
                            else
                                notFormatLabel += "[HDD(" + notFormatHDDNameList.get(i) + ")]";
                        }
                        // 如果超过1个HDD没有格式化
                        if (notFormatHDDNameList.size() > 1) {
                            notFormatTip = String.format(Utility
                                    .getResString(R.string.hdd_config_page_two_or_more_devices_not_formatted_warning), notFormatLabel);
                        } else {
                            notFormatTip = String.format(Utility
                                    .getResString(R.string.hdd_config_page_not_formatted_warning), notFormatLabel);
                        }
                    }
                    mNotFormatTipLayout.setVisibility(View.VISIBLE);
                    mNotFormatTipText.setText(notFormatTip);
                }
            }
        }
        // update UI
        mHDDAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onTitleRightButtonClick() {
        /**
         * No this function, do nothing on title right button
         */
    }

    @Override
    protected void removeUIHandlerCallbackOnDestroy() {
        // remove callback for get or init hdd
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_HDD_CFG);
        // Removes the delegates for both commands this page can register, the list fetch and the
        // format, so neither is left registered after the page is destroyed.
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_INIT_HDD);
    }

    @Override
    protected void setListener() {
        super.setListener();

        // Format and Retry share one entry point, so a retry goes through the same checks and
        // confirmation dialog again.
        mFormatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initHdd();
            }
        });
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initHdd();
            }
        });
        mLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFormatResultListener != null) {
                    mOnFormatResultListener.onLater();
                }
            }
        });
    }

    /**
     * The dialog is shown only if the edit list exists and at least one disk is selected. For
     * example, one unselected disk is selected automatically, while two disks with none selected
     * show an "invalid" toast and return.
     */
    private void initHdd() {
        if (mEditDevice == null || mEditDevice.getDeviceRemoteManager() == null
                || mEditDevice.getDeviceRemoteManager().getHDDList() == null) {
            Log.e(TAG, "(onClick) --- tmpDevice or tmpDevice.getDeviceRemoteManager() or " +
                    "tmpDevice.getDeviceRemoteManager().getHDDList() is null");
            return;
        }
        final ArrayList<HDDInfo> hdds = mEditDevice.getDeviceRemoteManager().getHDDList();
        // if only one device no need to select that, select by default
        if (hdds.size() == 1)
            hdds.get(0).setIsSel(true);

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
        if (mEditDevice.getIsIPCDevice())
            initMakeSure = mActivity.getResources().getString(R.string.hdd_config_page_make_sure_init_sd_card);
        else
            initMakeSure = mActivity.getResources().getString(R.string.hdd_config_page_make_sure_init_hdd);
        mAlertDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.hdd_config_page_init_button)
                .setMessage(initMakeSure)
                .setPositiveButton(R.string.common_dialog_ok_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the OK button starts the format; Cancel closes the dialog
                                // and leaves the selection as it is.
                                initHdd(BC_CMD_E.E_BC_CMD_INIT_HDD);
                            }
                        })
                .setNegativeButton(R.string.common_dialog_cancel_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // select back, do nothing
                            }
                        }).show();
    }

    /**
     * Runs the format only when both device objects exist and the user has admin rights; otherwise
     * it logs or shows a toast and sends nothing.
     */
    private void initHdd(final BC_CMD_E bcCmdE) {
        if (mEditDevice == null || null == mSelGlobalDevice) {
            Log.e(TAG, "(initChannelViews) --- null == mEditDevice || null == mSelGlobalDevice");
        } else if (!mSelGlobalDevice.getHasAdminPermission()) {
            Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
        } else {
            // 50 seconds for showing fail result
            mDescriptionProgressBar.showWithContent(bcCmdE.getWaitString(), 50000);

            mSelGlobalDevice.getDeviceHandler().post(new Runnable() {
                @Override
                public void run() {
                    // open device and refresh UI for early fail or early success
                    if (!openDeviceAndRefreshUIBeforeSet(mSelGlobalDevice)) {
                        // When the open fails, Retry replaces Format so the user can try again.
                        showFailedButtons();
                        return;
                    }
                    // Makes two passes, first counting the selected disks and then filling an
                    // array of exactly that size. For example, flags [true, false, true] with
                    // numbers 0, 1, 2 give selSize 2 and initHdds {0, 2}.
                    final ArrayList<HDDInfo> hdds = mEditDevice.getDeviceRemoteManager().getHDDList();
                    int selSize = 0;
                    for (int i = 0; i < hdds.size(); i++) {
                        if (hdds.get(i).getIsSel()) {
                            selSize++;
                        }
                    }
                    int[] initHdds = new int[selSize];
                    // Starts at -1 because it is incremented before each write, so the first
                    // selected disk lands at index 0.
                    int selectIndex = -1;
                    for (int i = 0; i < hdds.size(); i++) {
                        if (hdds.get(i).getIsSel()) {
                            selectIndex++;
                            initHdds[selectIndex] = hdds.get(i).getINumber();
                        }
                    }
                    // The disk numbers from getINumber and their count are sent together. A
                    // nonzero result is reported as failure at once, without waiting for a
                    // callback.
                    final int ret = mSelGlobalDevice.remoteInitHddJni(initHdds, selSize);

                    if (ret != 0) {
                        // hide description progress bar
                        showFailAndHideProgress(bcCmdE.getFailedString());
                        showFailedButtons();
                    } else {
                        // The delegate uses the hdds list read on the device handler, and its
                        // success branch clears the selection on that same list.
                        GlobalApplication.getInstance().getUIHandler().addDelegateToMap(bcCmdE, new ICallbackDelegate() {
                            @Override
                            public void successCallback(Object cb, int paramA) {
                                // Skips any UI update if either device reference is gone by the
                                // time the callback arrives.
                                if (mSelGlobalDevice == null || mEditDevice == null) {
                                    Log.e(TAG, "(initChannelViews) --- null == mEditDevice || null == mSelGlobalDevice");
                                    return;
                                }
                                // Clears every selection flag after a successful format, so an
                                // entry stays selected for a later format only if something sets
                                // it again.
                                for (int i = 0; i < hdds.size(); i++)
                                    hdds.get(i).setIsSel(false);
                                // hide description progress bar
                                mDescriptionProgressBar.hideImmediately();
                                // The success toast comes before the listener is notified, so the
                                // toast is shown even if the listener moves the wizard on.
                                Toast.makeText(mActivity, bcCmdE.getSucceedString(),
                                        Toast.LENGTH_SHORT).show();

                                // notify success
                                if (mOnFormatResultListener != null) {
                                    mOnFormatResultListener.onSuccess();
                                }
                            }

                            @Override
                            public void failCallback(Object cb, int paramA) {
                                // hide description progress bar
                                mDescriptionProgressBar.hideImmediately();
                                Toast.makeText(mActivity, bcCmdE.getFailedString(),
                                        Toast.LENGTH_SHORT).show();
                                // Failure and timeout are handled the same way: hide the progress
                                // bar, show the failed toast and switch to the Retry button.
                                showFailedButtons();
                            }

                            @Override
                            public void timeoutCallback(Object cb, int paramA) {
                                // hide description progress bar
                                mDescriptionProgressBar.hideImmediately();
                                Toast.makeText(mActivity, bcCmdE.getFailedString(),
                                        Toast.LENGTH_SHORT).show();
                                showFailedButtons();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Called from the device handler's runnable and from callbacks, so the view changes are posted
     * through mUIHandler. Format becomes INVISIBLE, which keeps its space in the layout, and Retry
     * takes its place.
     */
    private void showFailedButtons() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mFormatButton.setVisibility(View.INVISIBLE);
                mRetryButton.setVisibility(View.VISIBLE);
            }
        });
    }
}
