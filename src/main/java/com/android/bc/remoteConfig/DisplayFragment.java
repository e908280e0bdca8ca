/*
 * Shows and edits a camera channel's display settings: the name and date overlay (OSD), flip,
 * mirror and anti-flicker (ISP), and camera mode, with a live preview. Controls write into a
 * working copy on mEditChannel, while mSelGlobalChannel keeps the data the device last confirmed.
 * Each setter sends the working copy on the device thread. Success clones it into the global copy;
 * any failure clones the global copy back over it and redraws. Loading fetches only missing data,
 * records each request in mCmdStates and lets checkIfAllCmdFinishGetting choose the page mode.
 * Visibility and lifecycle changes open and close the preview, whose frames and statuses arrive
 * through update.
 */
package com.android.bc.remoteConfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.BCClearEditView;
import com.android.bc.component.LiveFrameLayout;
import com.android.bc.component.SingleSelectView;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;
import com.android.bc.sdkdata.remoteConfig.OSD.CameraISPData;
import com.android.bc.sdkdata.remoteConfig.OSD.CameraModeInfo;
import com.android.bc.sdkdata.remoteConfig.OSD.OSDData;
import com.android.bc.util.Utility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Registers itself as an Observer of the selected channel only while the preview is open
 * (openCurrentChannel adds it, closeCurrentChannel removes it), so update only receives preview
 * notifications for the channel currently shown.
 */
public class DisplayFragment extends BaseRemoteLoadFragment implements Observer {

    private static final String TAG = "DisplayFragment";

    /*
    * 控件
    * */
    private RemoteItemLayout mDisplayNameToggleItem;
    /**
     * Item whose selected-text area shows the current channel name; the OK button of the name
     * dialog also writes the new name straight into it.
     */
    private RemoteItemLayout mNameEditItem;
    /**
     * Name and date position items both lead to the same position picker, told apart only by the
     * mode number passed to gotoPositionSelFragment.
     */
    private RemoteItemLayout mNamePositionHasSubItem;
    private RemoteItemLayout mDisplayDateToggleItem;
    private RemoteItemLayout mDatePositionHasSubItem;
    private RemoteItemLayout mRotationToggleItem;
    private RemoteItemLayout mMirrorToggleItem;
    /**
     * Anti-flicker, rotation, mirror and advanced items are shown only when the loaded ISP data
     * reports advanced support; otherwise refreshDataAndItems hides all four.
     */
    private LinearLayout mAntiFlickerLayout;
    /**
     * Shown only when the channel's database info says camera mode is supported; its select view
     * lists three modes whose index equals the mode value.
     */
    private LinearLayout mCameraModeLayout;
    private SingleSelectView mAntiFlickerSelectView;
    private SingleSelectView mCameraModeSelectView;
    private RemoteItemLayout mAdvancedItem;
    /**
     * Live preview area; IspFrameChangeRunnable feeds it frames and IspStatusChangeRunnable
     * switches its view according to the channel's preview status.
     */
    private LiveFrameLayout mISPPreview;




    /**
     * Kept in a field so onGoToPreview can dismiss the dialog if it is still open when the page
     * leaves for the preview.
     */
    private AlertDialog mNameInputDialog;

    /**
     * Maps OSD_KEY, ISP_KEY and CAMERA_MODE_KEY to a CMD_* state. Only commands actually requested
     * during a load have an entry, so an absent key counts as done. Created in
     * findContainerChildViews, cleared and refilled on the device thread, then updated by each get
     * callback.
     */
    private HashMap<String, Integer> mCmdStates;

    /**
     * Keys of mCmdStates, one per get request that a page load may issue.
     */
    public static final String OSD_KEY = "OSD_KEY";
    public static final String ISP_KEY = "ISP_KEY";
    public static final String CAMERA_MODE_KEY = "CAMERA_MODE_KEY";

    /**
     * When shown again with the same edit channel, the page redraws from the working copy. It then
     * pushes the OSD if its name or date position no longer matches the device copy. When the
     * global edit channel has changed, both channel fields are replaced and data is reloaded for
     * the new channel. Hiding always closes the preview. Always returns false.
     */
    @Override
    protected boolean onFragmentHiddenChanged(boolean hidden) {

        if (!hidden) {
            Log.d(TAG, "(onFragmentHiddenChanged) --- getGlobalEditChannel() == mEditChannel" + (getGlobalEditChannel() == mEditChannel));
            if (getGlobalEditChannel() == mEditChannel){
                //更新数据
                refreshDataAndItems();

                OSDData osdData = mEditChannel.getChannelRemoteManager().getOSDData();
                OSDData glOsdData = mSelGlobalChannel.getChannelRemoteManager().getOSDData();

                // Example: the working copy has the name at position 1 while the device copy still
                // has it at 0, so the positions differ and setOsdData sends the working copy. If
                // either copy is null, nothing is sent.
                if (osdData != null && glOsdData != null && (osdData.getDatePosition() != glOsdData.getDatePosition()
                        || osdData.getNamePos() != glOsdData.getNamePos())){
                    //编辑数据的位置与设备数据不同，则重新设置
                    setOsdData();
                }
                // Reopens the preview after the redraw; openCurrentChannel re-registers the
                // observer, which closeCurrentChannel removed when the page was hidden.
                openCurrentChannel();
            }else {
                // The new channels are assigned before refreshing, loading and opening, because
                // all three read mEditChannel, mSelGlobalChannel and mSelGlobalDevice.
                mEditChannel = getGlobalEditChannel();
                mSelGlobalChannel = GlobalAppManager.getInstance().getCurrentGlobalChannel();
                refreshSelectChannelText();
                callGetDataOnEnterPage();
                openCurrentChannel();
            }
        } else {
            // Stops the preview and observation while hidden, so frames are not decoded into a
            // page nobody sees.
            closeCurrentChannel();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause: every resume opens the preview and every pause closes it, matching
        // the show/hide handling above.
        openCurrentChannel();
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCurrentChannel();
    }

    @Override
    protected int getContainerLayoutRes() {
        return R.layout.display_fragment_layout;
    }

    @Override
    protected void findContainerChildViews() {
        // Must be created before any load starts, since callGetDataOnEnterPage and the get
        // callbacks write into this map without a null check.
        mCmdStates = new HashMap<>();
        mDisplayNameToggleItem = (RemoteItemLayout) mActivity.findViewById(R.id.display_channel_name_item);
        mNameEditItem = (RemoteItemLayout) mActivity.findViewById(R.id.channel_name_edit_item);
        mNamePositionHasSubItem = (RemoteItemLayout) mActivity.findViewById(R.id.choose_name_position_item);
        mDisplayDateToggleItem = (RemoteItemLayout) mActivity.findViewById(R.id.display_date_toggle_item);
        mDatePositionHasSubItem = (RemoteItemLayout) mActivity.findViewById(R.id.choose_date_position_item);
        mRotationToggleItem = (RemoteItemLayout) mActivity.findViewById(R.id.rotation_toggle_item);
        mMirrorToggleItem = (RemoteItemLayout) mActivity.findViewById(R.id.mirror_toggle_item);
        mAntiFlickerLayout = (LinearLayout) mActivity.findViewById(R.id.anti_flicker_toggle_item_layout);
        mCameraModeLayout = (LinearLayout)mActivity.findViewById(R.id.camera_mode_item_layout);
        mAntiFlickerSelectView = (SingleSelectView) mActivity.findViewById(R.id.anti_flicker_select_view);
        mCameraModeSelectView = (SingleSelectView) mActivity.findViewById(R.id.camera_mode_select_view);
        mAdvancedItem = (RemoteItemLayout) mActivity.findViewById(R.id.advanced_item);

        // The channel selector in the navigation bar is made visible only for devices with more
        // than one channel; with a single channel it keeps its layout default.
        if (mSelGlobalDevice != null && mSelGlobalDevice.getChannelCount() > 1){
            mBCNavigationBar.getChannelSelLayout().setVisibility(View.VISIBLE);
        }

        mISPPreview = (LiveFrameLayout) mActivity.findViewById(R.id.isp_live_container);

        //close description view
        mISPPreview.getDescriptionLayout().setVisibility(View.GONE);

        // Only the icon and label are set here; whether the advanced item is visible is decided
        // later in refreshDataAndItems from the ISP data and the device type.
        mAdvancedItem.setHasSubModeWithParams(R.drawable.advanced_settings,
                Utility.getResString(R.string.display_page_advanced_item),
                null,
                null);

    }

    @Override
    protected void setListener() {
        super.setListener();

        // Opens the channel picker as a sub-fragment; on return, onFragmentHiddenChanged notices
        // the changed edit channel and reloads.
        mBCNavigationBar.getChannelSelLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteChannelSelFragment channelSelFragment = new RemoteChannelSelFragment();
                DisplayFragment.this.goToSubFragment(channelSelFragment, RemoteChannelSelFragment.class.getName());
            }
        });

        //显示通道名称
        mDisplayNameToggleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkModeClick flips the toggle and returns its new state. That state goes into
                // the working OSD copy before setOsdData runs, because setOsdData sends whatever
                // the working copy holds. On failure the toggle is redrawn from the device copy.
                boolean isSelAfterClick = mDisplayNameToggleItem.checkModeClick();
                mEditChannel.getChannelRemoteManager().getOSDData().setIsDisplayName(isSelAfterClick);
                setOsdData();
            }
        });
        //显示日期
        mDisplayDateToggleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the name toggle, for the date overlay flag.
                boolean isSelAfterClick = mDisplayDateToggleItem.checkModeClick();
                mEditChannel.getChannelRemoteManager().getOSDData().setIsDisPlayDate(isSelAfterClick);
                setOsdData();
            }
        });

        

        //画面翻转
        mRotationToggleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip and mirror live in the ISP data, so they go through setIspData, which sends
                // the whole ISP structure, not only this flag.
                boolean isSelAfterClick = mRotationToggleItem.checkModeClick();
                mEditChannel.getChannelRemoteManager().getCameraISPData().setIsFlip(isSelAfterClick);
                setIspData();
            }
        });

        //镜像翻转
        mMirrorToggleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelAfterClick = mMirrorToggleItem.checkModeClick();
                mEditChannel.getChannelRemoteManager().getCameraISPData().setIsMirror(isSelAfterClick);
                setIspData();
            }
        });

        mNamePositionHasSubItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before leaving for the position picker so it does not
                // stay open over the sub-fragment.
                hideSoftInput();
                //0 = name position
                gotoPositionSelFragment(0);
            }
        });

        mDatePositionHasSubItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                //1 = date position
                gotoPositionSelFragment(1);
            }
        });

        // Tapping the reconnect view runs the same open sequence as onResume: re-register the
        // observer, open the device and start the live preview.
        mISPPreview.getReconnectView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新打开连接
                openCurrentChannel();
            }
        });

        //初始化名字
        refreshSelectChannelText();

        // Tapping a different anti-flicker option updates the working ISP copy, moves the
        // selection and sends the ISP data; tapping the current option sends nothing. A missing
        // ISP copy is logged and ignored.
        mAntiFlickerSelectView.setOnItemClickListener(new SingleSelectView.OnItemClickListener() {
            @Override
            public void onItemClick(int viewIndex) {
                CameraISPData cameraISPData = mEditChannel.getChannelRemoteManager().getCameraISPData();
                if (null == cameraISPData) {
                    Log.e(TAG, "(iniData) --- cameraISPData is null");
                    return;
                }

                //界面序号与数据取值的 0 和 3 互换
                int dataIndex = viewIndex;
                // Example: tapping view item 0 (labelled Off in refreshDataAndItems) stores data
                // value 3, and tapping view item 3 stores 0. Items 1 and 2 pass through unchanged.
                // refreshDataAndItems applies the same swap in reverse.
                if (0 == viewIndex) {
                    dataIndex = 3;
                }else if (3 == viewIndex) {
                    dataIndex = 0;
                }

                if (dataIndex != cameraISPData.getAntiFlick()) {
                    cameraISPData.setAntiFlick(dataIndex);
                    // The selection is moved right away. If the set fails, the failure paths
                    // restore the working copy from the device copy and refreshDataAndItems moves
                    // the selection back.
                    mAntiFlickerSelectView.setSelectItem(viewIndex);
                    setIspData();
                }
            }
        });

        // The camera mode view index is stored as the mode value itself (0, 1 or 2), matching the
        // identity list built in refreshDataAndItems.
        mCameraModeSelectView.setOnItemClickListener(new SingleSelectView.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                CameraModeInfo cameraModeInfo = mEditChannel.getChannelRemoteManager().getCameraModeInfo();
                if (cameraModeInfo == null) {
                    Log.e(TAG, "(onItemClick) --- cameraModeInfo is null");
                    return;
                }

                if (index != cameraModeInfo.getCameraMode()) {
                    cameraModeInfo.setCameraMode(index);
                    setCameraModeData();
                }
            }
        });

        mAdvancedItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayAdvancedSettingsFragment displayAdvancedSettingsFragment = new DisplayAdvancedSettingsFragment();
                goToSubFragment(displayAdvancedSettingsFragment);
            }
        });

        // Opens the rename dialog only when OSD data is loaded. The dialog is prefilled with the
        // current name, limited in input and has its cursor at the end.
        mNameEditItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditChannel.getChannelRemoteManager().getOSDData() != null) {
                    View view = LayoutInflater.from(mActivity).inflate(R.layout.one_edit_dialog_content_layout, null, false);
                    final BCClearEditView editText = (BCClearEditView) view.findViewById(R.id.edit_text);
                    editText.setText(mEditChannel.getChannelRemoteManager().getOSDData().getChannelName());
                    // LengthFilter counts Java chars, not bytes. Sixteen CJK characters, for
                    // example, become 48 bytes once setOsdData encodes the name as UTF-8.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                    editText.setHint(R.string.display_page_camera_name_item_placeholder);
                    editText.setSelection(editText.getText().toString().length());

                    mNameInputDialog = new AlertDialog.Builder(mActivity)
                            .setView(view)
                            .setTitle(R.string.display_page_name_dialog_title)
                            .setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On OK the working copy and the item text take the new name
                                    // before setOsdData sends it. If the send fails,
                                    // refreshDataAndItems rewrites the item from the restored
                                    // copy.
                                    String newName = editText.getText().toString();
                                    mEditChannel.getChannelRemoteManager().getOSDData().setChannelName(newName);
                                    mNameEditItem.getSelText().setText(newName);
                                    setOsdData();
                                }
                            })
                            .setNegativeButton(R.string.common_dialog_cancel_button, null)
                            .create();
                    mNameInputDialog.show();
                }
            }
        });


    }

    @Override
    public void onGoToPreview() {
        // The parent handles the switch to preview first; the rename dialog is then closed so it
        // does not stay over the preview screen.
        super.onGoToPreview();
        //dismiss dialog if shown
        if (null != mNameInputDialog && mNameInputDialog.isShowing()) {
            mNameInputDialog.dismiss();
        }
    }

    @Override
    protected int getTitleTextRes() {
        return R.string.display_page_title;
    }


    /**
     * Requests from the device only the data the global channel does not hold yet: OSD and ISP
     * when null, and camera mode only when the channel supports it and has none. If nothing is
     * missing, the page goes straight to success and draws from the working copy. Returns without
     * action when no device is selected.
     */
    @Override
    protected void callGetDataOnEnterPage() {
        if (mSelGlobalDevice == null) {
            Log.e(TAG, "(callGetDataOnEnterPage) --- is null");
            return;
        }

        OSDData osdData = mSelGlobalChannel.getChannelRemoteManager().getOSDData();
        CameraISPData cameraISP = mSelGlobalChannel.getChannelRemoteManager().getCameraISPData();
        CameraModeInfo cameraModeInfo = mSelGlobalChannel.getChannelRemoteManager().getCameraModeInfo();

        boolean isNeedToGetOSD = false;
        boolean isNeedToGetIsp = false;
        boolean isNeedToGetCameraMode = false;
        if (null == osdData) {
            isNeedToGetOSD = true;
        }
        if (null == cameraISP) {
            isNeedToGetIsp = true;
        }
        if (mSelGlobalChannel.getDBChannelInfo().getIsSupportCameraMode() && null == cameraModeInfo) {
            //if support camera mode and no camera mode we should get data
            isNeedToGetCameraMode = true;
        }

        if (isNeedToGetOSD || isNeedToGetIsp || isNeedToGetCameraMode) {
            //0 = loading
            setLoadMode(LOADING_MODE);
            // Final copies of the flags are needed so the anonymous Runnable can read them on the
            // device thread.
            final boolean needGetOsd = isNeedToGetOSD;
            final boolean needGetIsp = isNeedToGetIsp;
            final boolean needGetCameraMode = isNeedToGetCameraMode;
            mSelGlobalDevice.postRunnableInDeviceThread(new Runnable() {
                @Override
                public void run() {
                    // Every request is skipped when the device cannot be opened. Then no state is
                    // recorded, and the page mode is left to whatever
                    // openDeviceAndRefreshUIBeforeGet did.
                    boolean openDeviceRet = openDeviceAndRefreshUIBeforeGet(mSelGlobalDevice);
                    if (openDeviceRet) {
                        // All waiting entries are put before any request is sent. That way an
                        // early result cannot reach checkIfAllCmdFinishGetting while a sibling
                        // request is still missing from the map, which would count as finished and
                        // wrongly end the load as a success.
                        mCmdStates.clear();
                        //0 = waiting
                        if (needGetOsd) {
                            mCmdStates.put(OSD_KEY, CMD_WAITING_MODE);
                        }
                        if (needGetIsp) {
                            mCmdStates.put(ISP_KEY, CMD_WAITING_MODE);
                        }
                        if (needGetCameraMode) {
                            mCmdStates.put(CAMERA_MODE_KEY, CMD_WAITING_MODE);
                        }
                        if (needGetOsd) {
                            getOsdData();
                        }
                        if (needGetIsp) {
                            getIspData();
                        }
                        if (needGetCameraMode) {
                            getCameraModeData();
                        }
                    }
                }
            });
        } else {
            //1 = load success
            setLoadMode(LOAD_SUCCESS_MODE);
            refreshDataAndItems();
        }
    }

    /**
     * deleteObservers removes every observer of the channel, not just this fragment, and
     * addObserver then adds this fragment exactly once, so repeated opens never register it twice.
     * The device is opened first, and the live start is queued behind it on the device thread.
     */
    private void openCurrentChannel() {
        mSelGlobalChannel.deleteObservers();
        mSelGlobalChannel.addObserver(this);
        //1、先打开设备
        mSelGlobalDevice.openDeviceInDeviceHandler();
        //2、去打开对应通道数据，然后去通知页面刷新
        mSelGlobalDevice.postRunnableInDeviceThread(new Runnable() {
            @Override
            public void run() {
                // Live video starts only when the device reports a successful open; otherwise the
                // runnable does nothing and the preview status stays as it was.
                if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED == mSelGlobalDevice.getDeviceState()) {
                    // The status becomes opening before the start call. It turns into open-failed
                    // if startDisplayLive returns false, and becomes open-success only when
                    // IspFrameChangeRunnable sees a frame.
                    mSelGlobalChannel.setPreviewStatus(Channel.PREVIEW_STATUS_OPENING);

                    boolean startDisplayLiveRet = mSelGlobalChannel.startDisplayLive();

                    if (!startDisplayLiveRet) {
                        //如果预览开启失败，需要去通知页面
                        mSelGlobalChannel.setPreviewStatus(Channel.PREVIEW_STATUS_OPEN_FAILED);
                    }

                    Log.d(TAG, "(run) --- startDisplayLiveRet " + startDisplayLiveRet);
                }
            }
        });

    }

    /**
     * On the device thread, it sets the preview status to video-lost for a channel without a
     * camera and to closed otherwise. The live stream is stopped only if openDevice reports the
     * device usable.
     */
    private void closeCurrentChannel() {
        mSelGlobalDevice.postRunnableInDeviceThread(new Runnable() {
            @Override
            public void run() {
                boolean ret = mSelGlobalDevice.openDevice();

                if (!mSelGlobalChannel.getIsHasCamera()) {
                    mSelGlobalChannel.setPreviewStatus(Channel.PREVIEW_STATUS_VIDEO_LOST);
                } else {
                    mSelGlobalChannel.setPreviewStatus(Channel.PREVIEW_STATUS_CLOSE);
                }

                if (ret) {
                    mSelGlobalChannel.stopLive();
                }
            }
        });
        // The observer is removed on the calling thread right after queuing, without waiting for
        // the runnable above to run.
        mSelGlobalChannel.deleteObserver(this);
    }


    //取得camera mode数据
    private void getCameraModeData() {
        // Sends the camera configuration request. A nonzero return is treated as an immediate
        // failure and checked against the other pending requests. Otherwise a delegate keyed by
        // the get command waits for the result. Success gives the working copy a clone of the
        // global channel's camera mode, so later edits never alter the device copy.
        final BC_CMD_E bcCmdE = BC_CMD_E.E_BC_CMD_GET_CAMERA_CFG;
        int ret = mSelGlobalChannel.remoteGetCameraMode();
        if (0 != ret) {
            mCmdStates.put(CAMERA_MODE_KEY, CMD_FAIL_MODE);
            checkIfAllCmdFinishGetting();
            return;
        }

        GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmdE, new ICallbackDelegate() {
            @Override
            public void successCallback(Object obj, int ret) {
                Log.d(TAG, "(successCallback) --- ");
                mEditChannel.getChannelRemoteManager().setCameraModeInfo(
                        (CameraModeInfo) mSelGlobalChannel.getChannelRemoteManager().getCameraModeInfo().clone());
                mCmdStates.put(CAMERA_MODE_KEY, CMD_SUCCESS_MODE);
                checkIfAllCmdFinishGetting();
            }

            @Override
            public void failCallback(Object obj, int ret) {
                Log.d(TAG, "(failCallback) --- ");
                mCmdStates.put(CAMERA_MODE_KEY, CMD_FAIL_MODE);
                checkIfAllCmdFinishGetting();
            }

            @Override
            public void timeoutCallback(Object obj, int ret) {
                Log.d(TAG, "(timeoutCallback) --- ");
                mCmdStates.put(CAMERA_MODE_KEY, CMD_TIMEOUT_MODE);
                checkIfAllCmdFinishGetting();
            }
        });

    }

    //取得ispcfg数据
    private void getIspData() {
        // Same flow as getCameraModeData for the ISP data: a nonzero send result marks ISP_KEY
        // failed at once, and a successful callback clones the global ISP data into the working
        // copy.
        final BC_CMD_E bcCmdE = BC_CMD_E.E_BC_CMD_GET_CAMERA;
        int ret = mSelGlobalChannel.remoteGetIspCfgJni();
        if (0 != ret) {
            mCmdStates.put(ISP_KEY, CMD_FAIL_MODE);
            checkIfAllCmdFinishGetting();
            return;
        }

        GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmdE, new ICallbackDelegate() {
            @Override
            public void successCallback(Object obj, int ret) {
                Log.d(TAG, "(successCallback) --- ");
                mEditChannel.getChannelRemoteManager().setCameraISPData(
                        (CameraISPData) mSelGlobalChannel.getChannelRemoteManager().getCameraISPData().clone());
                mCmdStates.put(ISP_KEY, CMD_SUCCESS_MODE);
                checkIfAllCmdFinishGetting();
            }

            @Override
            public void failCallback(Object obj, int ret) {
                Log.d(TAG, "(failCallback) --- ");
                mCmdStates.put(ISP_KEY, CMD_FAIL_MODE);
                checkIfAllCmdFinishGetting();
            }

            @Override
            public void timeoutCallback(Object obj, int ret) {
                mCmdStates.put(ISP_KEY, CMD_TIMEOUT_MODE);
                checkIfAllCmdFinishGetting();
            }
        });

    }

    //取得OSD數據
    private void getOsdData() {
        // Same flow for OSD data under OSD_KEY. Fail and timeout record different states, but
        // checkIfAllCmdFinishGetting treats both as a failed load.
        final BC_CMD_E bcCmdE = BC_CMD_E.E_BC_CMD_GET_OSD;
        int ret = mSelGlobalChannel.remoteGetOSDJni();

        if (0 != ret) {
            mCmdStates.put(OSD_KEY, CMD_FAIL_MODE);
            checkIfAllCmdFinishGetting();
            return;
        }

        GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmdE, new ICallbackDelegate() {
            @Override
            public void successCallback(Object obj, int ret) {
                mEditChannel.getChannelRemoteManager().setOSDData((OSDData) mSelGlobalChannel.getChannelRemoteManager().getOSDData().clone());
                mCmdStates.put(OSD_KEY, CMD_SUCCESS_MODE);
                checkIfAllCmdFinishGetting();
            }

            @Override
            public void failCallback(Object obj, int ret) {
                mCmdStates.put(OSD_KEY, CMD_FAIL_MODE);
                checkIfAllCmdFinishGetting();
            }

            @Override
            public void timeoutCallback(Object obj, int ret) {
                mCmdStates.put(OSD_KEY, CMD_TIMEOUT_MODE);
                checkIfAllCmdFinishGetting();
            }
        });
    }

    /**
     * 设置osddata
     */
    private void setOsdData() {
        // Sends the working OSD copy to the device. It returns without sending if either copy is
        // null, or with a toast if name and date share a position. In that case the working copy
        // keeps the conflicting value and no request goes out. Every outcome after the progress
        // bar appears either promotes the working copy to the device copy or restores it from the
        // device copy.
        final OSDData editOSDData = mEditChannel.getChannelRemoteManager().getOSDData();
        OSDData osdData = mSelGlobalChannel.getChannelRemoteManager().getOSDData();

        if (null == osdData || null == editOSDData) {
            Log.e(TAG, "(onClick) --- null == osdData || null == editOSDData");
            return;
        }

        //要判断一下名字位置和日期位置是否冲突
        int namePosition = editOSDData.getNamePos();
        int datePosition = editOSDData.getDatePosition();
        // Example: name position 2 and date position 2 are equal, so the conflict toast is shown
        // and nothing is sent. Name 2 with date 0 passes on.
        if (namePosition == datePosition) {
            Toast.makeText(mActivity, R.string.display_page_position_conflict, Toast.LENGTH_SHORT).show();
            return;
        }


        final BC_CMD_E bcCmdE = BC_CMD_E.E_BC_CMD_SET_OSD;
        //4、transfer waiting status
        mDescriptionProgressBar.showWithContent(R.string.common_setting_info);

        mSelGlobalDevice.postRunnableInDeviceThread(new Runnable() {
            @Override
            public void run() {
                //5、Open camera check if is normal open
                if (!openDeviceAndRefreshUIBeforeSet(mSelGlobalDevice)) {
                    // When the device cannot be opened, the restore and redraw are posted to the
                    // UI thread, so the toggles return to the device values.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mEditChannel.getChannelRemoteManager().setOSDData(
                                    (OSDData) mSelGlobalChannel.getChannelRemoteManager()
                                            .getOSDData().clone());
                            refreshDataAndItems();
                        }
                    });
                } else {
                    //6、setremote data
                    byte[] channelNameBytes = new byte[0];
                    try {
                        channelNameBytes = editOSDData.getChannelName().getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // A zero return only means the request was accepted for sending; the real
                    // result arrives through the delegate registered below under the set-OSD
                    // command.
                    int ret = mSelGlobalChannel.remoteSetOSDJni(
                            channelNameBytes,
                            editOSDData.getIsDisplayName(),
                            editOSDData.getNamePos(),
                            editOSDData.getIsDisPlayDate(),
                            editOSDData.getDatePosition());

                    if (0 != ret) {
                        //7、Set remote fail:show fail toast and refresh toggle data
                        showFailAndHideProgress();
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mEditChannel.getChannelRemoteManager().setOSDData(
                                        (OSDData) mSelGlobalChannel.getChannelRemoteManager()
                                                .getOSDData().clone());
                                refreshDataAndItems();
                            }
                        });
                    } else {
                        //8、Set remote success:addCallback
                        GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmdE, new ICallbackDelegate() {
                            @Override
                            public void successCallback(Object obj, int ret) {
                                //Success andHideProgressDialogWithInfo
                                mDescriptionProgressBar.hideAfterMinimumTime();
                                //If we setSuccess.we will let select channel data to new data
                                mSelGlobalChannel.getChannelRemoteManager().setOSDData(
                                        (OSDData) mEditChannel.getChannelRemoteManager()
                                                .getOSDData().clone());
                            }

                            @Override
                            public void failCallback(Object obj, int ret) {
                                //Set fail refresh to select channel data fail:showfailinfo
                                mEditChannel.getChannelRemoteManager().setOSDData(
                                        (OSDData) mSelGlobalChannel.getChannelRemoteManager()
                                                .getOSDData().clone());
                                refreshDataAndItems();
                                showFailAndHideProgress();
                            }

                            @Override
                            public void timeoutCallback(Object obj, int ret) {
                                //Set fail refresh to select channel data timeout:showfailinfo
                                mEditChannel.getChannelRemoteManager().setOSDData(
                                        (OSDData) mSelGlobalChannel.getChannelRemoteManager()
                                                .getOSDData().clone());
                                refreshDataAndItems();
                                showFailAndHideProgress();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 设置ISPData
     */
    protected void setIspData() {
        // Sends the whole working ISP copy, including brightness, contrast, saturation, hue,
        // sharpen and anti-flicker, even when only flip or mirror changed. The result handling
        // mirrors setOsdData, but there is no position check.
        final CameraISPData editCameraISPData = mEditChannel.getChannelRemoteManager().getCameraISPData();
        CameraISPData cameraISPData = mSelGlobalChannel.getChannelRemoteManager().getCameraISPData();

        if (null == editCameraISPData || null == cameraISPData) {
            Log.e(TAG, "(onClick) --- null == editCameraISPData || null == cameraISPData");
            return;
        }

        final BC_CMD_E bcCmdE = BC_CMD_E.E_BC_CMD_SET_CAMERA;
        //4、transfer waiting status
        mDescriptionProgressBar.showWithContent(R.string.common_setting_info);

        mSelGlobalDevice.postRunnableInDeviceThread(new Runnable() {
            @Override
            public void run() {
                //5、Open camera check if is normal open
                if (!openDeviceAndRefreshUIBeforeSet(mSelGlobalDevice)) {
                    // Unlike setOsdData, the working copy is restored here on the device thread
                    // itself; only the redraw is posted to the UI thread.
                    mEditChannel.getChannelRemoteManager().setCameraISPData(
                            (CameraISPData) mSelGlobalChannel.getChannelRemoteManager().getCameraISPData().clone());
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshDataAndItems();
                        }
                    });
                } else {
                    //如果数据有效则给设置给机器端
                    //6、setremote data
                    int ret = mSelGlobalChannel.remoteSetChannelIspCfgJni(
                            editCameraISPData.getBrightness(),
                            editCameraISPData.getContrast(),
                            editCameraISPData.getSaturation(),
                            editCameraISPData.getHue(),
                            editCameraISPData.getSharpen(),
                            editCameraISPData.getAntiFlick(),
                            editCameraISPData.isSupportAdvanced(),
                            editCameraISPData.isMirror(),
                            editCameraISPData.isFlip());

                    if (0 != ret) {
                        showFailAndHideProgress();
                        mEditChannel.getChannelRemoteManager().setCameraISPData(
                                (CameraISPData) mSelGlobalChannel.getChannelRemoteManager()
                                        .getCameraISPData().clone());
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshDataAndItems();
                            }
                        });
                    } else {
                        //8、Set remote success:addCallback
                        GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmdE, new ICallbackDelegate() {
                            @Override
                            public void successCallback(Object obj, int ret) {
                                //Success andHideProgressDialogWithInfo
                                mDescriptionProgressBar.hideAfterMinimumTime();
                                //If we setSuccess.we will let select channel data to new data
                                mSelGlobalChannel.getChannelRemoteManager().setCameraISPData(
                                        (CameraISPData) mEditChannel.getChannelRemoteManager().getCameraISPData().clone());
                            }

                            @Override
                            public void failCallback(Object obj, int ret) {
                                //Set fail refresh to select channel data fail:showfailinfo
                                mEditChannel.getChannelRemoteManager().setCameraISPData(
                                        (CameraISPData) mSelGlobalChannel.getChannelRemoteManager()
                                                .getCameraISPData().clone());
                                refreshDataAndItems();
                                showFailAndHideProgress();
                            }

                            @Override
                            public void timeoutCallback(Object obj, int ret) {
                                //Set fail refresh to select channel data timeout:showfailinfo
                                mEditChannel.getChannelRemoteManager().setCameraISPData(
                                        (CameraISPData) mSelGlobalChannel.getChannelRemoteManager()
                                                .getCameraISPData().clone());
                                refreshDataAndItems();
                                showFailAndHideProgress();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 设置CameraMode
     */
    protected void setCameraModeData() {
        // Sends only the camera mode value from the working copy. The handling matches setIspData:
        // the device copy is restored on the device thread when opening or sending fails, and
        // promoted or restored in the callbacks.
        final CameraModeInfo editCameraModeData = mEditChannel.getChannelRemoteManager().getCameraModeInfo();
        final CameraModeInfo cameraModeData = mSelGlobalChannel.getChannelRemoteManager().getCameraModeInfo();

        if (null == editCameraModeData || null == cameraModeData) {
            Log.e(TAG, "(onClick) --- null == editCameraModeData || null == cameraModeData");
            return;
        }

        final BC_CMD_E bcCmdE = BC_CMD_E.E_BC_CMD_SET_CAMERA_CFG;
        //4、transfer waiting status
        mDescriptionProgressBar.showWithContent(R.string.common_setting_info);

        mSelGlobalDevice.postRunnableInDeviceThread(new Runnable() {
            @Override
            public void run() {
                //5、Open camera check if is normal open
                if (!openDeviceAndRefreshUIBeforeSet(mSelGlobalDevice)) {
                    mEditChannel.getChannelRemoteManager().setCameraModeInfo(
                            (CameraModeInfo) mSelGlobalChannel.getChannelRemoteManager().getCameraModeInfo().clone());
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshDataAndItems();
                        }
                    });
                } else {
                    //如果数据有效则给设置给机器端
                    //6、setremote data
                    int ret = mSelGlobalChannel.remoteSetCameraMode(
                            editCameraModeData.getCameraMode());

                    if (0 != ret) {
                        showFailAndHideProgress();
                        mEditChannel.getChannelRemoteManager().setCameraModeInfo(
                                (CameraModeInfo) mSelGlobalChannel.getChannelRemoteManager()
                                        .getCameraModeInfo().clone());
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshDataAndItems();
                            }
                        });
                    } else {
                        //8、Set remote success:addCallback
                        GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmdE, new ICallbackDelegate() {
                            @Override
                            public void successCallback(Object obj, int ret) {
                                //Success andHideProgressDialogWithInfo
                                mDescriptionProgressBar.hideAfterMinimumTime();
                                //If we setSuccess.we will let select channel data to new data
                                mSelGlobalChannel.getChannelRemoteManager().setCameraModeInfo(
                                        (CameraModeInfo) mEditChannel.getChannelRemoteManager().getCameraModeInfo().clone());
                            }

                            @Override
                            public void failCallback(Object obj, int ret) {
                                //Set fail refresh to select channel data fail:showfailinfo
                                mEditChannel.getChannelRemoteManager().setCameraModeInfo(
                                        (CameraModeInfo) mSelGlobalChannel.getChannelRemoteManager()
                                                .getCameraModeInfo().clone());
                                refreshDataAndItems();
                                showFailAndHideProgress();
                            }

                            @Override
                            public void timeoutCallback(Object obj, int ret) {
                                //Set fail refresh to select channel data timeout:showfailinfo
                                mEditChannel.getChannelRemoteManager().setCameraModeInfo(
                                        (CameraModeInfo) mSelGlobalChannel.getChannelRemoteManager()
                                                .getCameraModeInfo().clone());
                                refreshDataAndItems();
                                showFailAndHideProgress();
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Intentionally empty: this page has no action behind the title's right button.
     */
    @Override
    protected void onTitleRightButtonClick() {
    }

    /**
     * Redraws every item from the working copy on mEditChannel, not from the device copy. Because
     * of this the failure paths first restore the working copy and then call this method.
     */
    @Override
    protected void refreshDataAndItems() {

        OSDData osdData = mEditChannel.getChannelRemoteManager().getOSDData();
        CameraISPData cameraISPData = mEditChannel.getChannelRemoteManager().getCameraISPData();
        CameraModeInfo cameraModeInfo = mEditChannel.getChannelRemoteManager().getCameraModeInfo();
        boolean isSupportCameraMode = mSelGlobalChannel.getDBChannelInfo().getIsSupportCameraMode();

        // Draws only when OSD and ISP data are both loaded and, for a channel that supports camera
        // mode, camera mode data too. Otherwise the items keep their previous state.
        if (osdData != null && cameraISPData != null && (!isSupportCameraMode ||(isSupportCameraMode&&null != cameraModeInfo))) {

            mDisplayNameToggleItem.setCheckModeWithParams(R.drawable.display_camera_name,
                    Utility.getResString(R.string.display_page_display_camera_name_item_label),
                    null, osdData.getIsDisplayName());
            // Divider modes group the rows visually: name toggle at the top, name and position in
            // the middle, date position at the bottom; flip and mirror form their own top and
            // bottom pair.
            mDisplayNameToggleItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_TOP);

            mNameEditItem.setHasSubModeWithParams(0,
                    Utility.getResString(R.string.display_page_camera_name_item_label),
                    null,
                    osdData.getChannelName());
            mNameEditItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_CENTER);

            mNamePositionHasSubItem.setHasSubModeWithParams(0,
                    Utility.getResString(R.string.display_page_camera_name_position_item_label),
                    null,
                    ChannelRemoteManager.getPositionString(osdData.getNamePos()));
            mNamePositionHasSubItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_CENTER);

            mDisplayDateToggleItem.setCheckModeWithParams(R.drawable.display_date,
                    Utility.getResString(R.string.display_page_display_date_item_label),
                    null, osdData.getIsDisPlayDate());
            mDisplayDateToggleItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_CENTER);

            mDatePositionHasSubItem.setHasSubModeWithParams(0,
                    Utility.getResString(R.string.display_page_date_position_item_label),
                    null,
                    ChannelRemoteManager.getPositionString(osdData.getDatePosition()));
            mDatePositionHasSubItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM);

            // The advanced flag from the ISP data gates the rotation, mirror, anti-flicker and
            // advanced items together.
            if (cameraISPData.isSupportAdvanced()) {
                mRotationToggleItem.setVisibility(View.VISIBLE);
                mRotationToggleItem.setCheckModeWithParams(R.drawable.display_rotation,
                        Utility.getResString(R.string.display_page_rotation_item_label),
                        Utility.getResString(R.string.display_page_rotation_item_description),
                        cameraISPData.isFlip());
                mRotationToggleItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_TOP);

                mMirrorToggleItem.setVisibility(View.VISIBLE);
                mMirrorToggleItem.setCheckModeWithParams(R.drawable.display_mirror,
                        Utility.getResString(R.string.display_page_mirroring_item_label),
                        Utility.getResString(R.string.display_page_mirroring_item_description),
                        cameraISPData.isMirror());
                mMirrorToggleItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM);

                mAntiFlickerLayout.setVisibility(View.VISIBLE);

                List<String> list = new ArrayList<>();
                // View order of the labels: Off, 50Hz, 60Hz, Outdoor. The data values for Off and
                // Outdoor are swapped against this order, as handled below.
                list.add(getResources().getString(R.string.display_advanced_page_anti_flicker_item_off_label)); //0 = OFF
                list.add(getResources().getString(R.string.display_advanced_page_anti_flicker_item_50hz_label)); //1 = 50Hz
                list.add(getResources().getString(R.string.display_advanced_page_anti_flicker_item_60hz_label)); //2 = 60Hz
                list.add(getResources().getString(R.string.display_advanced_page_anti_flicker_item_outdoor_label)); //3 = Outdoor

                mAntiFlickerSelectView.setItemNameList(list);

                //数据取值与界面序号的 0 和 3 互换
                int dataSel = cameraISPData.getAntiFlick();
                int viewSel = dataSel;
                if (3 == dataSel) {
                    viewSel = 0;
                }else if (0 == dataSel){
                    viewSel = 3;
                }

                mAntiFlickerSelectView.setSelectItem(viewSel);

                //电池相机 not support adv setting
                if(mSelGlobalDevice.isBatteryDevice()){
                    mAdvancedItem.setVisibility(View.GONE);
                }else {
                    mAdvancedItem.setVisibility(View.VISIBLE);
                }

            } else {
                mRotationToggleItem.setVisibility(View.GONE);
                mMirrorToggleItem.setVisibility(View.GONE);
                mAntiFlickerLayout.setVisibility(View.GONE);
                mAdvancedItem.setVisibility(View.GONE);
            }

            if (isSupportCameraMode) {
                //init camera mode select item
                mCameraModeLayout.setVisibility(View.VISIBLE);

                List<String> list = new ArrayList<>();
                ArrayList<Integer> itemTypes = new ArrayList<>();

                // Identity list from mode value to view index. A mode outside 0 to 2 makes indexOf
                // return -1, which is passed on to setSelectItem as is.
                itemTypes.add(0,0);
                itemTypes.add(1,1);
                itemTypes.add(2,2);

                list.add(0,getResources().getString(R.string.display_page_camera_mode_item_camera_mode_auto));
                list.add(1,getResources().getString(R.string.display_page_camera_mode_item_camera_mode_tvi));
                list.add(2,getResources().getString(R.string.display_page_camera_mode_item_camera_mode_ath));

                mCameraModeSelectView.setItemNameList(list);

                // cameraModeInfo cannot be null here, since the outer condition requires it
                // whenever camera mode is supported.
                mCameraModeSelectView.setSelectItem(itemTypes.indexOf(cameraModeInfo.getCameraMode()));
            }else {
                mCameraModeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void backToLastFragment() {
        // The keyboard may still be open from the rename dialog, so it is hidden before the parent
        // pops the page.
        hideSoftInput();
        super.backToLastFragment();
    }

    @Override
    protected void removeUIHandlerCallbackOnDestroy() {
        // Removes the delegates of the three get commands, so a late get result is not delivered
        // to this destroyed page. The set-command delegates are not removed here.
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_OSD);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_CAMERA);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_CAMERA_CFG);

        // After cleanup, the edit channel is reset through setFirstChannelAsEditChannel.
        setFirstChannelAsEditChannel();
    }

    /**
     * 检测所有命令是否已经获取，成功或者失败，如果有一个失败，则页面显示加载失败
     */
    private void checkIfAllCmdFinishGetting() {
        // Scans the states of all requested commands. The first fail or timeout switches the page
        // to load-failed. The first waiting entry ends the check, to be run again by the next
        // callback. Only when every entry is a success, or the map is empty, is a redraw posted.
        // HashMap order is unspecified, so a waiting entry met before a failed one delays the fail
        // mode until that request also ends.
        Iterator<Map.Entry<String, Integer>> iterator = mCmdStates.entrySet().iterator();
        if (iterator == null) {
            Log.e(TAG, "(checkIfAllCmdFinishGetting) ---iterator is null");
            return;
        }

        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            //-2 = timeout, -1 = fail
            if (CMD_TIMEOUT_MODE == entry.getValue() || CMD_FAIL_MODE == entry.getValue()) {
                //有一个CMD失败了，则页面显示加载失败
                Log.d(TAG, "(checkIfAllCmdFinishGettingCMD_TIMEOUT_MODE) --- CMD_TIMEOUT_MODE = " + entry.getKey());
                // Avoids setting the fail mode again when a second request also fails after the
                // first one already switched the page.
                if (mCurrentPageMode != LOAD_FAIL_MODE) {
                    setLoadMode(LOAD_FAIL_MODE);
                }
                return;
            } else if (CMD_WAITING_MODE == entry.getValue()) {
                String key = entry.getKey();
                Log.d(TAG, "(checkIfAllCmdFinishGettingCMD_WAITING_MODE) --- key = " + key);

                //此时还在等待中，不做处理
                return;
            }
        }

        //此时，所有命令都已经返回，且无一个未等待，则可以开始刷新页面了
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Guards against a second success redraw when more than one callback reaches this
                // point.
                if (mCurrentPageMode != LOAD_SUCCESS_MODE) {
                    Log.d(TAG, "(checkIfAllCmdFinishGettingLOAD_SUCCESS_MODE) --- ");
                    setLoadMode(LOAD_SUCCESS_MODE);
                    refreshDataAndItems();
                }
            }
        });
    }

    //跳转到位置选择
    public void gotoPositionSelFragment(int mode) {
        OSDShowPositionSelFragment osdShowPositionSelFragment = new OSDShowPositionSelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_POSITION_MODE", mode);
        osdShowPositionSelFragment.setArguments(bundle);
        goToSubFragment(osdShowPositionSelFragment, OSDShowPositionSelFragment.class.getName());
    }

    /**
     * Called by the observed Channel with a Bundle describing the change. The
     * PREVIEW_DATA_KEY_CHANGE entry decides between a new frame and a status change. Both are
     * posted to mUIHandler, so the view work runs on its thread rather than on the notifying one.
     * Notifications with null data, or without that key, are dropped.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (null == data || null == observable) {
            Log.e(TAG, "(update) --- data or observable is null");
            return;
        }
        if (observable instanceof Channel) {
            Channel changeChannel = (Channel) observable;
            // The cast assumes every notification from a Channel carries a Bundle; any other data
            // type would throw ClassCastException here.
            Bundle bundle = (Bundle) data;
            String dateName = bundle.getString("PREVIEW_DATA_KEY_CHANGE");
            if (null != dateName) {
                if ("PREVIEW_DATA_FRAME_CHANGE".equals(dateName)) {
                    //帧数据变化
                    mUIHandler.post(new IspFrameChangeRunnable(bundle, changeChannel));
                } else if ("PREVIEW_DATA_STATUS_CHANGE".equals(dateName)) {
                    //显示的状态变化，根据状态更新预览显示
                    mUIHandler.post(new IspStatusChangeRunnable(bundle, changeChannel));
                } else {
                    Log.e(TAG, "(update) --- error key value");
                }
            }
        }
    }

    /**
     * Runnable for a new preview frame. It marks the channel open-success whenever frame data
     * exists, so the first frame completes the opening status set in openCurrentChannel, then
     * hands the frame to the preview view.
     */
    public class IspFrameChangeRunnable implements Runnable {
        Bundle bundle;
        Channel mChannel;

        public IspFrameChangeRunnable(Bundle bundle, Channel channel) {
            this.bundle = bundle;
            this.mChannel = channel;
        }

        @Override
        public void run() {
            if (bundle == null || mChannel == null) {
                Log.e(TAG, "(run) --- bundle or mChannel is null");
                return;
            }

            if (mChannel == null) {
                Log.e(TAG, "(run) ---mChannel is null");
                return;
            }

            if (mChannel.getPreviewFrameData() != null) {
                mChannel.setPreviewStatus(Channel.PREVIEW_STATUS_OPEN_SUCCESS);
            }

            // Passes the frame even when it is null; the preview view receives whatever the
            // channel currently holds.
            mISPPreview.setImageData(mChannel.getPreviewFrameData());
        }

        /**
         * The bundle is only checked for null in run; its contents are not read, so these
         * accessors do not affect what is drawn.
         */
        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }
    }

    /**
     * Runnable for a preview status change. It redraws the preview only when the notifying channel
     * has the same device id and channel id as the current global edit channel; notifications from
     * any other channel are logged and ignored.
     */
    public class IspStatusChangeRunnable implements Runnable {

        Bundle bundle;
        Channel mChannel;

        public IspStatusChangeRunnable(Bundle bundle, Channel channel) {
            this.bundle = bundle;
            this.mChannel = channel;
        }

        @Override
        public void run() {
            if (bundle == null || mChannel == null) {
                Log.e(TAG, "(run) --- bundle is null");
                return;
            }

            int channelId = mChannel.getChannelId();
            int deviceId = mChannel.getDeviceId();
            Channel editChannel = getGlobalEditChannel();
            // Channels are compared by device id and channel id rather than by reference, so an
            // equal channel held in a different object still updates the preview.
            if (deviceId == editChannel.getDeviceId() && channelId == editChannel.getChannelId()) {
                int status = mChannel.getPreviewStatus();
                // Reads the status from the channel at run time rather than from the bundle, so
                // the view shows the latest status even if it changed after the notification was
                // posted.
                mISPPreview.updateShowViewByStatus(status);
            } else {
                Log.e(TAG, "(setStatus) --- index is out of index");
            }
        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }
    }
}
