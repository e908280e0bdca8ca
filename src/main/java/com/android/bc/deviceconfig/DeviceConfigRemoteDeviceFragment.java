/*
 * Shows a device's hard-disk or SD-card list and lets the user fetch disk info and initialise the
 * selected disks. findViews wires the HDDPageLayout and its navigation bar, and when the arguments
 * allow it calls getHDDInfo, which sends a command carrying the device through sendDeviceMes. The
 * device is given a DeviceHddImplement: disk-info replies pass through handleGetHDDInfo and then
 * UIAfterGetHDDInfo, and init replies pass through a BCMessageHandler whose InitHddsImplement
 * calls Live.nativeInitHdds and then shows the result. State is shared through the edit device
 * held by GlobalAppManager, whose HDD list carries each disk's selection flag.
 */
package com.android.bc.deviceconfig;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.api.Live;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceRemoteManager;
import com.android.bc.global.BCMessageHandler;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.info.InfoManager;
import com.android.bc.remoteConfig.HDDPageLayout;
import com.android.bc.remoteConfig.RemoteConfigFragment;

import java.util.ArrayList;

public class DeviceConfigRemoteDeviceFragment extends BaseControlFragment implements HDDPageLayout.RemoteDeviceHDDDelegate
{

    private static final String TAG = "DeviceConfigRemoteDeviceFragment";

    private RelativeLayout mNavigationLayout;
    protected Button mLeftButton;
    protected TextView mTitle;
    protected Button mRightButton;

    private HDDPageLayout mHDDPageLayout;

    private BaseCancelProgressbar mCancelProgressbar;

    private AlertDialog mAlertDialog;
    private Device mTmpDevice;
    private BCMessageHandler initHddsHandler;

    /**
     * Starts as true, so the page fetches disk info unless the arguments say otherwise.
     */
    private Boolean mIsWantToGetInfo = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try
        {
            // getBoolean gives false when the key is absent, so arguments without it skip the
            // fetch. When there are no arguments at all, the call throws and the catch falls back
            // to true.
            mIsWantToGetInfo = getArguments().getBoolean("KEY_IS_WANT_TO_GET_INFO");
        }
        catch (Exception e)
        {
            mIsWantToGetInfo = true;
        }
        return inflater.inflate(R.layout.remote_config_device_hdd_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    public void sendDeviceMes(Bundle data, int key, Device device)
    {
        if(null != device && null != data)
        {
            // The delegate is set again on every send, so replies to this command come back to
            // this fragment instance.
            device.setCommandHDDViewDelegate(new DeviceHddImplement());
            data.putInt("DEVICE_COMMAND_KEY", key);
            device.sendDeviceCommand(data);
        }
    }

    public void findViews()
    {
        Device tmDevice = getTmpDevice();
        if (null == tmDevice)
        {
            Log.e(TAG, "(findViews) --- tmDevice is null");
            return;
        }

        // The handler is only created here, so mesInitHdds depends on findViews having run with a
        // non-null edit device.
        initHddsHandler = new BCMessageHandler();
        initHddsHandler.setSendMessageHandler(new InitHddsImplement());

        mHDDPageLayout = (HDDPageLayout)mActivity.findViewById(R.id.remote_config_hdd_page);
        mHDDPageLayout.setRemoteDeviceHDDDelegate(this);
        mActivity.setWhichConfigFragmentShow(TAG);
        mLeftButton = mHDDPageLayout.getNavigationBar().getLeftButton();
        mTitle = mHDDPageLayout.getNavigationBar().getTitleTextView();
        mRightButton = mHDDPageLayout.getNavigationBar().getRightButton();
        mCancelProgressbar = mHDDPageLayout.getCancelProgressBar();

        // Only the left button is used, through leftButtonClick, so the right one is hidden.
        mRightButton.setVisibility(View.INVISIBLE);

        // for device config page hdd list view
        if (tmDevice.getIsIPCDevice())
        {
            mTitle.setText(R.string.sd_card_config_page_title);
        }
        else
        {
            mTitle.setText(R.string.hdd_config_page_title);
        }

        // should judge is want to get info
        if (mIsWantToGetInfo)
        {
            // The cancel progress bar is shown inside getHDDInfo, so it stays hidden when the
            // fetch is skipped.
            getHDDInfo();
        }
    }

    /**
     * Notes:
     * handle get hdd info
     * @param errorCode
     */
    public void UIAfterGetHDDInfo(final int errorCode)
    {
        // The work is posted to mUIHandler, so the view changes run on that handler's thread and
        // not on the caller's.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mCancelProgressbar.setVisibility(View.INVISIBLE);
                if (errorCode == 0) {
                    Device device = getTmpDevice();
                    if (device != null) {
                        // The device fetched from the global list holds the fresh HDD list, so a
                        // clone of it replaces the edit device before the list view is redrawn.
                        Device tDevice = (Device) GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId()).clone();
                        GlobalAppManager.getInstance().setEditDevice(tDevice);
                        mHDDPageLayout.refreshListView();
                    }
                } else if (-1 == errorCode) {
                    String eventFailString = mActivity.getResources().getString(R.string.hdd_config_page_get_hdd_info_failed);
                    Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public Device getTmpDevice()
    {
        return GlobalAppManager.getInstance().getEditDevice();
    }

    public void gotoConfigFragment()
    {
        // switch 2 remote config fragment
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        RemoteConfigFragment channelFragement = new RemoteConfigFragment();
        // The config fragment replaces this one in the container without being added to the back
        // stack.
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container, channelFragement, RemoteConfigFragment.getClassName());
        fragmentTransaction.commit();
    }

    public static String getClassName()
    {
        return TAG;
    }

    /** message handle
     * ---------------------------------------------------------------------------
     */
    void mesGetHDDInfo(Bundle data)
    {
        if(data != null)
        {
            int errorCode = handleGetHDDInfo(data);
            // The result is always passed to UIAfterGetHDDInfo, so the progress bar is hidden on
            // failure too.
            UIAfterGetHDDInfo(errorCode);
        }
    }

    private void mesInitHdds(Bundle data)
    {
        initHddsHandler.handlerCommandMessage(data);
    }

    /** message handle implement
     * ---------------------------------------------------------------------------
     */
    private class InitHddsImplement implements BCMessageHandler.ISendMessageHandler
    {
        @Override
        public void beforeHandlerUi(Bundle bundle) {

        }

        @Override
        public int handlerMessage(Bundle bundle) {

            Device tDevice = getTmpDevice();
            ArrayList<DeviceRemoteManager.HDDInfo> hddInfos = tDevice.getDeviceRemoteManager().getHDDList();
            // One slot per disk. The selected disk numbers are packed at the front in list order,
            // while selIndex counts the selected disks. With disks numbered 0, 1 and 2 and the
            // first and last selected, the first two entries are {0, 2} with a count of 2.
            int[] iHdds = new int[hddInfos.size()];
            int selIndex = 0;
            for (int i = 0; i < hddInfos.size(); i++)
            {
                if (hddInfos.get(i).getIsSel())
                {
                    iHdds[selIndex] = hddInfos.get(i).getINumber();
                    selIndex++;
                }
                else
                {
                    iHdds[i] = -1;
                }
            }
            // selIndex tells the native call how many leading entries of iHdds hold selected disk
            // numbers.
            Boolean isSuccess = Live.nativeInitHdds(tDevice.getDeviceId(), iHdds, selIndex);

            //do format hdd
            return isSuccess ? 0 : -1;
        }


        @Override
        public void afterHandlerUi(int errorCode, Bundle bundle)
        {
            final Device tDevice = getTmpDevice();
            ArrayList<DeviceRemoteManager.HDDInfo> hddInfos = tDevice.getDeviceRemoteManager().getHDDList();

            String resultString;
            if (0 == errorCode)
            {
                if (tDevice != null && tDevice.getDeviceRemoteManager() != null && tDevice.getDeviceRemoteManager().getHDDList() != null)
                {
                    // On success every selection flag is cleared, so the next init starts with no
                    // disks selected.
                    for (int i = 0; i < hddInfos.size(); i++)
                    {
                        hddInfos.get(i).setIsSel(false);
                    }
                }
                resultString = mActivity.getResources().getString(R.string.hdd_config_page_init_hdd_succeeded);

                mHDDPageLayout.refreshListView();
            }
            else
            {
                resultString = mActivity.getResources().getString(R.string.hdd_config_page_init_hdd_failed);
            }

            // Hides the base progress bar that the confirm dialog's OK handler showed before
            // sending the init command.
            mActivity.getBaseProgressBar().setVisibility(View.GONE);
            Toast.makeText(mActivity, resultString, Toast.LENGTH_LONG).show();
        }
    }

    private class DeviceHddImplement implements Device.ICommandHDDViewDelegate
    {
        @Override
        public void getHddInfo(Bundle data) {
            mesGetHDDInfo(data);
        }

        @Override
        public void initHdds(Bundle data) {
            mesInitHdds(data);
        }
    }

    /**
     * @return 0 on success, 66 if the device could not be opened, -1 otherwise
     */
    int handleGetHDDInfo(Bundle data)
    {
        // Stays -1 when the bundle has no device or getHDDInfoSDK fails.
        int errorCode = -1;
        Device device = data.getParcelable("COMMAND_DATA_DEVICE_KEY");
        if (null != device)
        {
            if (!device.getIsDeviceOpen())
            {
                // The device is opened once if needed and then checked again. If it is still
                // closed, the result is 66.
                device.openDevice();
            }

            if (!device.getIsDeviceOpen())
            {
                errorCode = 66;
            }
            else
            {
                // The list is cleared before the fetch so that entries from an earlier query are
                // not kept.
                device.getDeviceRemoteManager().getHDDList().clear();
                if (device.getHDDInfoSDK())
                {
                    errorCode = 0;
                }
            }
        }

        return errorCode;
    }

    /** delegate
     * ---------------------------------------------------------------------------
     */
    @Override
    public void leftButtonClick() {
        gotoConfigFragment();
    }

    @Override
    public void cancelProgressBar()
    {
        mCancelProgressbar.setVisibility(View.GONE);
    }

    @Override
    public void initSelHddsClick() {

        // Kept in a field because the dialog's OK listener reads it later, when the user confirms.
        mTmpDevice = getTmpDevice();
        if(null == mTmpDevice || null == mTmpDevice.getDeviceRemoteManager() ||
                null == mTmpDevice.getDeviceRemoteManager().getHDDList())
        {
            Log.e(TAG, "(onClick) --- tmpDevice or tmpDevice.getDeviceRemoteManager() or tmpDevice.getDeviceRemoteManager().getHDDList() is null");
            return;
        }

        ArrayList<DeviceRemoteManager.HDDInfo> hddInfos = mTmpDevice.getDeviceRemoteManager().getHDDList();
        // With a single disk, that disk is selected automatically, so it is initialised without
        // the user picking it.
        if (hddInfos.size() == 1)
        {
            hddInfos.get(0).setIsSel(true);
        }

        String initMakeSure;
        if (mTmpDevice.getIsIPCDevice())
        {
            initMakeSure = mActivity.getResources().getString(R.string.hdd_config_page_make_sure_init_sd_card);
        }
        else
        {
            initMakeSure = mActivity.getResources().getString(R.string.hdd_config_page_make_sure_init_hdd);
        }
        mAlertDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.hdd_config_page_init_button)
                .setMessage(initMakeSure)
                .setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        mActivity.getBaseProgressBar().setProgressBarDesText(R.string.hdd_config_page_init_hdd);
                        mActivity.getBaseProgressBar().setVisibility(View.VISIBLE);

                        // send initHDDs command
                        sendDeviceMes(new Bundle(), 60019, mTmpDevice);
                    }
                })
                .setNegativeButton(R.string.common_dialog_cancel_button, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // cancel
                    }
                })
                .show();
    }

    /** command
     * ---------------------------------------------------------------------------
     */
    public void getHDDInfo()
    {
        // The progress bar is shown before the null checks, so an early return leaves it visible
        // until cancelProgressBar hides it.
        mCancelProgressbar.setVisibility(View.VISIBLE);
        mCancelProgressbar.setProgressBarDesText(R.string.hdd_config_page_get_hdd_info);

        Device tmpDevice = GlobalAppManager.getInstance().getEditDevice();
        if (null == tmpDevice)
        {
            Log.e(TAG, "(getHDDInfo) --- editDevice is null");
            return;
        }

        // The command carries the device from the global list, not the edit device, which is a
        // clone. The reply's clone in UIAfterGetHDDInfo is taken from that same global device.
        Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(tmpDevice.getDeviceId());
        if (null == device)
        {
            Log.e(TAG, "device is null!");
            return;
        }
        Bundle data = new Bundle();
        // handleGetHDDInfo reads the device back under this same key.
        data.putParcelable("COMMAND_DATA_DEVICE_KEY", device);
        sendDeviceMes(data, 60009, device);
    }
}
