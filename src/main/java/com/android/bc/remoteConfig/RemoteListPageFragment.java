package com.android.bc.remoteConfig;

import android.widget.LinearLayout;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;

import java.util.ArrayList;

/**
 * Remote settings page made of a column of RemoteItemLayout rows. It reads a setting from the
 * device with one get command and writes it back with one set command, in the same way as the
 * other remote pages: the command runs on the device thread, its reply arrives through the UI
 * handler under the command.
 */
public abstract class RemoteListPageFragment extends BaseRemoteLoadFragment {

    /**
     * One JNI request; returns 0 when it was sent.
     */
    protected interface RemoteRequest {
        int send();
    }

    protected LinearLayout mItemList;
    private ArrayList<BC_CMD_E> mUsedCommands = new ArrayList<>();

    @Override
    protected int getContainerLayoutRes() {
        return R.layout.remote1_choice_list_layout;
    }

    @Override
    protected void findContainerChildViews() {
        mItemList = (LinearLayout) getView().findViewById(R.id.remote1_choice_list);
    }

    /**
     * Adds row index of count rows to the column, with the dividers of its place in the group.
     */
    protected RemoteItemLayout addItem(int index, int count) {
        RemoteItemLayout itemLayout = new RemoteItemLayout(mActivity);
        mItemList.addView(itemLayout);
        itemLayout.setDiverMode(count == 1 ? RemoteItemLayout.ITEM_DIVER_MODE_SINGLE
                : index == 0 ? RemoteItemLayout.ITEM_DIVER_MODE_TOP
                : index == count - 1 ? RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM : RemoteItemLayout.ITEM_DIVER_MODE_CENTER);
        return itemLayout;
    }

    /**
     * Shows the loading state, sends the get and shows the rows once the reply is in. A device
     * that does not open shows the login failure, a refused or failed get the load failure.
     */
    protected void getRemoteData(final BC_CMD_E bcCmd, final RemoteRequest request) {
        mUsedCommands.add(bcCmd);
        setLoadMode(LOADING_MODE, TIMEOUT_TIME);
        mSelGlobalDevice.postRunnableInDeviceThread(new Runnable() {
            @Override
            public void run() {
                if (!openDeviceAndRefreshUIBeforeGet(mSelGlobalDevice)) {
                    return;
                }

                GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate() {
                    @Override
                    public void successCallback(Object extraData, int cmd) {
                        refreshDataAndItems();
                        setLoadMode(LOAD_SUCCESS_MODE);
                    }

                    @Override
                    public void failCallback(Object extraData, int cmd) {
                        setLoadMode(LOAD_FAIL_MODE);
                    }

                    @Override
                    public void timeoutCallback(Object extraData, int cmd) {
                        setLoadMode(LOAD_FAIL_MODE);
                    }
                });

                if (request.send() != 0) {
                    setLoadMode(LOAD_FAIL_MODE);
                }
            }
        });
    }

    /**
     * Sends a set behind the progress bar. onSuccess runs when the device confirms; on any failure
     * the failure is told and onFail runs, so the page can show the old value again.
     */
    protected void setRemoteData(final BC_CMD_E bcCmd, final RemoteRequest request, final Runnable onSuccess, final Runnable onFail) {
        mUsedCommands.add(bcCmd);
        mDescriptionProgressBar.showWithContent(R.string.common_setting_info);
        mSelGlobalDevice.postRunnableInDeviceThread(new Runnable() {
            @Override
            public void run() {
                if (!openDeviceAndRefreshUIBeforeSet(mSelGlobalDevice)) {
                    mUIHandler.post(onFail);
                    return;
                }

                GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate() {
                    @Override
                    public void successCallback(Object extraData, int cmd) {
                        mDescriptionProgressBar.hideAfterMinimumTime();
                        onSuccess.run();
                    }

                    @Override
                    public void failCallback(Object extraData, int cmd) {
                        showFailAndHideProgress();
                        onFail.run();
                    }

                    @Override
                    public void timeoutCallback(Object extraData, int cmd) {
                        showFailAndHideProgress();
                        onFail.run();
                    }
                });

                if (request.send() != 0) {
                    showFailAndHideProgress();
                    mUIHandler.post(onFail);
                }
            }
        });
    }

    @Override
    protected boolean onFragmentHiddenChanged(boolean hidden) {
        return false;
    }

    @Override
    protected void onTitleRightButtonClick() {
    }

    @Override
    protected void removeUIHandlerCallbackOnDestroy() {
        for (BC_CMD_E bcCmd : mUsedCommands) {
            GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(bcCmd);
        }
    }
}
