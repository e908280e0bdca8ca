/*
 * Shows the remote configuration grid for the device being edited and acts on taps: most items
 * open a settings fragment told to fetch device info, while reboot and restore items ask for
 * confirmation and then send a command to the device. findViews, run from onActivityCreated,
 * registers the fragment as an observer of the device, installs the grid delegate and creates one
 * BCMessageHandler each for reboot and restore. Confirming a dialog calls sendDeviceMes, which
 * makes DeviceConfigImplement the device's command delegate, so the device's rebootDevice or
 * restoreDevice callback reaches the matching handler. That handler's callbacks open the device,
 * perform the operation and report the resulting code in a toast. Device change notifications
 * carrying the callback-info value are posted to the UI handler to store the current device as the
 * global edit device and refresh the page.
 */
package com.android.bc.remoteConfig;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.deviceconfig.DeviceConfigListFragment;
import com.android.bc.deviceconfig.DeviceConfigRemoteDeviceFragment;
import com.android.bc.deviceconfig.DeviceConfigRemoteWifiFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.BCMessageHandler;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.info.InfoManager;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer registration in findViews is undone in onDestroy; both look the device up through
 * getGlDevice.
 */
public class RemoteConfigFragment extends BaseControlFragment implements Observer {

    /**
     * Both handlers stay null if findViews returns early because no device was found.
     */
    private BCMessageHandler mRebootHandler;
    private BCMessageHandler mRestoreHandler;

    /**
     * Found through the activity's view hierarchy rather than this fragment's view, and refreshed
     * by DeviceListDeviceUpdateRun when device info arrives.
     */
    private RemoteConfigPageLayout mRemoteConfigPageLayout;

    /**
     * Put as true into the arguments of each settings fragment opened through
     * gotoConfigFragmentWithInfo; the device list fragment gets no arguments.
     */
    public static final String KEY_IS_WANT_TO_GET_INFO = "KEY_IS_WANT_TO_GET_INFO";
    /**
     * Doubles as the name returned by getClassName, which findViews reports to the activity as the
     * config fragment now showing.
     */
    private static final String TAG = "RemoteConfigFragment";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.remote_config_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreateView because the page layout is looked up through the
        // activity, whose hierarchy holds this fragment's view by now.
        findViews();
    }

    public void findViews() {
        // check device is null
        Device tmpDevice = getGlDevice();
        // Returning here leaves the layout without a delegate and both message handlers unset.
        if (null == tmpDevice) {
            Log.e(TAG, "(findViews) --- device is null");
            return;
        }

        tmpDevice.addObserver(this);

        mActivity.setWhichConfigFragmentShow(getClassName());

        // The view with this id must be a RemoteConfigPageLayout or the cast throws.
        mRemoteConfigPageLayout = (RemoteConfigPageLayout)mActivity.findViewById(R.id.device_remote_config_page);
        mRemoteConfigPageLayout.setRemoteConfigDelegate(new RemoteConfigPageImplement());

        // Each handler gets its own ISendMessageHandler below, so reboot and restore results are
        // reported with their own failure strings.
        mRebootHandler = new BCMessageHandler();
        mRestoreHandler = new BCMessageHandler();

        // set message handlers
        mRebootHandler.setSendMessageHandler(new RebootMessageImplement());
        mRestoreHandler.setSendMessageHandler(new RestoreMessageImaplement());
    }

    @Override
    public void onDestroy() {
        Device tmpDevice = getGlDevice();
        // super.onDestroy must still be called on this early path, as Android requires it of every
        // onDestroy override.
        if (null == tmpDevice) {
            Log.e(TAG, "(findViews) --- device is null");
            super.onDestroy();
            return;
        }

        // Stops the device from calling update on this fragment once it is destroyed.
        tmpDevice.deleteObserver(this);

        super.onDestroy();
    }

    /**
     * Resolves the global edit device to the instance held in the app's device list by its id, so
     * observers and commands act on that instance; returns null when there is no edit device or
     * the lookup finds nothing.
     */
    public Device getGlDevice() {
        Device tmpDevice = GlobalAppManager.getInstance().getEditDevice();
        if (null == tmpDevice) {
            return null;
        }
        return  GlobalAppManager.getInstance().getDeviceByDeviceID(tmpDevice.getDeviceId());
    }

    public static String getClassName() { return TAG; }

    /**
     * Installed on the page layout in findViews; the left button leads back to the device list.
     */
    public class RemoteConfigPageImplement implements RemoteConfigPageLayout.IRemoteConfigDelegate {
        @Override
        public void leftButtonClick(View view) {
            gotoDeviceListFragment();
        }

        @Override
        public void itemClick(View view, int position) {
            // Each grid cell view carries its GridItem as a tag, and routing goes by the item's id
            // rather than the position argument.
            DeviceConfigGridAdapter.GridItem gridItem =
                    (DeviceConfigGridAdapter.GridItem)view.getTag();
            if (null == gridItem) {
                Log.e(TAG, "(itemClick) --- gridItem is null");
                return;
            }

            // Ids 0 to 8 open settings fragments, for example 1 opens the encode fragment; 9 and
            // 10 open the reboot and restore confirmations, and any other id is only logged.
            switch (gridItem.getId()) {
                case 0: {
                    gotoOSDFragment();
                    break;
                }

                case 1: {
                    gotoEncodeFragment();
                    break;
                }

                case 2: {
                    gotoRecordFragment();
                    break;
                }

                case 3: {
                    gotoEmailFragment();
                    break;
                }

                case 4: {
                    gotoHDDFragment();
                    break;
                }

                case 5: {
                    gotoSystemFragment();
                    break;
                }

                case 6: {
                    gotoMDFragment();
                    break;
                }

                case 7: {
                    gotoWifiFragment();
                    break;
                }

                case 8: {
                    gotoLedFragment();
                    break;
                }

                case 9: {
                    showRebootDialog();
                    break;
                }

                case 10: {
                    showRestoreDialog();
                    break;
                }

                default: {
                    Log.e(TAG, "(itemClick) --- error id");
                    break;
                }
            }
        }
    }

    /**
     * Gives the new fragment a fresh arguments bundle holding only the get-info flag, then hands
     * it and its class name to replaceConfigFragment; a null fragment is logged and nothing is
     * replaced.
     */
    public void gotoConfigFragmentWithInfo(Fragment destinationFragment, String className) {
        if (null == destinationFragment) {
            Log.e(TAG, "(gotoItemFragment) --- is null");
            return;
        }

        Bundle tmpBundle = new Bundle();
        tmpBundle.putBoolean(KEY_IS_WANT_TO_GET_INFO, true);
        destinationFragment.setArguments(tmpBundle);

        replaceConfigFragment(destinationFragment, className);
    }

    /**
     * Unlike the settings pages, the list fragment is shown without the get-info flag.
     */
    public void gotoDeviceListFragment() {
        DeviceConfigListFragment fragment = new DeviceConfigListFragment();
        String className = DeviceConfigListFragment.getClassName();
        replaceConfigFragment(fragment, className);
    }

    public void gotoOSDFragment() {
        OSDFragment osdFragment = new OSDFragment();
        String className = OSDFragment.getClassName();
        gotoConfigFragmentWithInfo(osdFragment, className);
    }

    public void gotoEncodeFragment() {
        DeviceConfigRemoteEncodeFragment fragment = new DeviceConfigRemoteEncodeFragment();
        String className = DeviceConfigRemoteEncodeFragment.getClassName();
        gotoConfigFragmentWithInfo(fragment, className);
    }

    public void gotoMDFragment() {
        DeviceConfigRemoteMDFragement fragment = new DeviceConfigRemoteMDFragement();
        String className = DeviceConfigRemoteMDFragement.getClassName();
        gotoConfigFragmentWithInfo(fragment, className);
    }

    public void gotoSystemFragment() {
        DeviceConfigSysInfoFragment fragment = new DeviceConfigSysInfoFragment();
        String className = DeviceConfigSysInfoFragment.getClassName();
        gotoConfigFragmentWithInfo(fragment, className);
    }

    public void gotoWifiFragment() {
        DeviceConfigRemoteWifiFragment fragment = new DeviceConfigRemoteWifiFragment();
        String className = DeviceConfigRemoteWifiFragment.getClassName();
        gotoConfigFragmentWithInfo(fragment, className);
    }

    public void gotoLedFragment() {
        LEDFragment fragment = new LEDFragment();
        String className = LEDFragment.getClassName();
        gotoConfigFragmentWithInfo(fragment, className);
    }

    public void gotoEmailFragment() {
        DeviceConfigRemoteEmailFragment fragment = new DeviceConfigRemoteEmailFragment();
        String className = DeviceConfigRemoteEmailFragment.getClassName();
        gotoConfigFragmentWithInfo(fragment, className);
    }

    public void gotoHDDFragment() {
        DeviceConfigRemoteDeviceFragment fragment = new DeviceConfigRemoteDeviceFragment();
        String className = DeviceConfigRemoteDeviceFragment.getClassName();
        gotoConfigFragmentWithInfo(fragment, className);
    }

    public void gotoRecordFragment() {
        DeviceConfigRemteRecordFragment fragment = new DeviceConfigRemteRecordFragment();
        String className = DeviceConfigRemteRecordFragment.getClassName();
        gotoConfigFragmentWithInfo(fragment, className);

    }

    /**
     * Shows nothing unless an edit device exists and resolves to a listed device; without admin
     * permission only a toast appears, so the reboot command is never sent.
     */
    public void showRebootDialog() {
        // check device is null
        Device tmpEditDevice = GlobalAppManager.getInstance().getEditDevice();
        if (null == tmpEditDevice) {
            Log.e(TAG, "(showRestoreDialog) --- editDevice is null");
            return;
        }

        Device glDevice = GlobalAppManager.getInstance().
                getDeviceByDeviceID(tmpEditDevice.getDeviceId());
        // check device is null
        if (null == glDevice) {
            Log.e(TAG, "(showRestoreDialog) --- glDevice is null");
            return;
        }

        // check glDevice have admin permission
        if (!glDevice.getIsHasAdminPermission()) {
            Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
            return;
        }

        // new a alert dialog builder
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mActivity);

        // set data
        alertBuilder.setTitle(R.string.remote_config_reboot_dialog_title);
        alertBuilder.setMessage(R.string.remote_config_reboot_dialog_message);

        // add ok button
        alertBuilder.setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress bar stays visible until RebootMessageImplement.afterHandlerUi hides
                // it.
                mProgressBar.setProgressBarDesText(R.string.remote_config_rebooting);
                mProgressBar.setVisibility(View.VISIBLE);

                Device tmpEditDevice = GlobalAppManager.getInstance().getEditDevice();
                // The device is looked up again at click time rather than reusing glDevice, so the
                // command goes to the edit device current when OK is pressed.
                Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(tmpEditDevice.getDeviceId());
                Bundle data = new Bundle();
                // RebootMessageImplement.handlerMessage reads the device back under this same key,
                // so the two strings must match.
                data.putParcelable("COMMAND_DATA_DEVICE_KEY", device);
                // reboot command
                sendDeviceMes(data, 60015, device);
            }
        });

        // add cancel button
        alertBuilder.setNegativeButton(R.string.common_dialog_cancel_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });

        // Cancel only closes the dialog; nothing is sent and no progress is shown.
        AlertDialog alertDialog = alertBuilder.create();
        // show alert dialog
        alertDialog.show();
    }

    /**
     * Same checks and flow as showRebootDialog, differing only in the strings, the action code and
     * the handler that receives the result.
     */
    public void showRestoreDialog() {
        // check device is null
        Device tmpEditDevice = GlobalAppManager.getInstance().getEditDevice();
        if (null == tmpEditDevice) {
            Log.e(TAG, "(showRestoreDialog) --- editDevice is null");
            return;
        }

        Device glDevice = GlobalAppManager.getInstance().
                getDeviceByDeviceID(tmpEditDevice.getDeviceId());
        // check device is null
        if (null == glDevice) {
            Log.e(TAG, "(showRestoreDialog) --- glDevice is null");
            return;
        }

        // check glDevice have admin permission
        if (!glDevice.getIsHasAdminPermission()) {
            Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
            return;
        }

        // new a alert dialog builder
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mActivity);

        // set data
        alertBuilder.setTitle(R.string.remote_config_restore_dialog_title);
        alertBuilder.setMessage(R.string.remote_config_restore_dialog_message);

        // add ok button
        alertBuilder.setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mProgressBar.setProgressBarDesText(R.string.remote_config_restoring);
                mProgressBar.setVisibility(View.VISIBLE);

                Device tmpEditDevice = GlobalAppManager.getInstance().getEditDevice();
                Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(tmpEditDevice.getDeviceId());
                Bundle data = new Bundle();
                // RestoreMessageImaplement.handlerMessage reads the device back under this same
                // key.
                data.putParcelable("COMMAND_DATA_DEVICE_KEY", device);
                // restore command
                sendDeviceMes(data, 60016, device);
            }
        });

        // add cancel button
        alertBuilder.setNegativeButton(R.string.common_dialog_cancel_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });

        AlertDialog alertDialog = alertBuilder.create();
        // show alert dialog
        alertDialog.show();
    }

    /**
     * Called when an observed Device notifies its observers; only a Bundle whose
     * DEVICE_DATA_CHANGE_KEY equals the callback-info value leads to a page refresh, and every
     * other notification is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        try {
            if ((null == data) || (null == observable)) {
                Log.e(TAG, "(update) --- data or observable is null");
                return;
            }

            if(observable instanceof Device) {
                // Data that is not a Bundle throws ClassCastException here, which the catch below
                // prints and then returns.
                Bundle bundle = (Bundle)data;
                String dateName = bundle.getString("DEVICE_DATA_CHANGE_KEY");
                if (null == dateName) {
                    Log.e(TAG, "(update) --- dateName is null");
                    return;
                }

                if ("DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO".equals(dateName)) {
                    // Posted through mUIHandler so the layout refresh runs on that handler's
                    // thread rather than the notifying one.
                    mUIHandler.post(new DeviceListDeviceUpdateRun(bundle));
                    return;
                }
            }
        }
        catch(Exception E) {
            E.printStackTrace();
            return;
        }
    }

    /**
     * The action code is added to the caller's bundle under DEVICE_COMMAND_KEY before it is sent;
     * a null device or bundle drops the command without logging.
     */
    public void sendDeviceMes(Bundle mesData, int mesAction, Device device) {
        // check device and mesData
        if ((null == device) || (null == mesData)) {
            return;
        }

        // set delegate
        device.setCommandConfigViewDelegate(new DeviceConfigImplement());

        // add mes action
        mesData.putInt("DEVICE_COMMAND_KEY", mesAction);
        device.sendDeviceCommand(mesData);
    }

    /**
     * Routes the device's command replies to the handler of the same kind; the reply data carries
     * the device under COMMAND_DATA_DEVICE_KEY for handlerMessage to read.
     */
    private class DeviceConfigImplement implements Device.ICommandConfigViewDelegate {

        @Override
        public void rebootDevice(Bundle data) {
            mRebootHandler.handlerCommandMessage(data);
        }

        @Override
        public void restoreDevice(Bundle data) {
            mRestoreHandler.handlerCommandMessage(data);
        }
    }

    /**
     * beforeHandlerUi does nothing; the progress bar is already shown by the restore dialog's OK
     * button.
     */
    private class RestoreMessageImaplement implements BCMessageHandler.ISendMessageHandler {

        @Override
        public void beforeHandlerUi(Bundle data) {
        }

        /**
         * The do-while(false) lets each failure break straight to the return: 0 on success, 66
         * when the device cannot be opened, and -1 for a missing device, a failed restore or any
         * exception.
         */
        @Override
        public int handlerMessage(Bundle data) {
            int errorCode = -1;
            do {
                try {
                    // get device
                    Device device = (Device) data.getParcelable("COMMAND_DATA_DEVICE_KEY");
                    if (null == device) {
                        Log.e(TAG, "(handlerMessage) --- device is null");
                        break;
                    }

                    // check device is open
                    if (!device.getIsDeviceOpen()) {
                        // Opening is tried once, and success is judged by checking getIsDeviceOpen
                        // again rather than by any result of openDevice.
                        device.openDevice();
                    }

                    if (!device.getIsDeviceOpen()) {
                        // For example, a closed device that stays closed after openDevice ends
                        // here with code 66, which afterHandlerUi turns into InfoManager's message
                        // for that code.
                        errorCode = 66;
                        break;
                    }

                    // restore device
                    if (!device.setDeviceRestore()) {
                        errorCode = -1;
                        break;
                    }
                    errorCode = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            } while (false);

            return errorCode;
        }

        /**
         * Hides the progress bar for every code; 0 shows nothing, -1 shows the restore-failed
         * text, and any other code is shown as InfoManager's message for it.
         */
        @Override
        public void afterHandlerUi(int errorCode, Bundle data) {
            mProgressBar.setVisibility(View.INVISIBLE);

            if (0 != errorCode) {
                if (-1 == errorCode) {
                    String eventFailString = mActivity.getResources().
                            getString(R.string.remote_config_restore_failed);
                    Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(mActivity,
                            InfoManager.getErrorStringByID(mActivity, errorCode),
                            Toast.LENGTH_LONG).show();
                }

                return;
            }
        }
    }

    /**
     * Mirrors RestoreMessageImaplement step for step, calling setDeviceReboot instead of
     * setDeviceRestore.
     */
    private class RebootMessageImplement implements BCMessageHandler.ISendMessageHandler {

        @Override
        public void beforeHandlerUi(Bundle data) {
        }

        @Override
        public int handlerMessage(Bundle data) {
            // Starts at -1 so a missing device or a caught exception, which both break without
            // assigning a code, report as a reboot failure.
            int errorCode = -1;
            do {
                try {
                    // get device
                    Device device = (Device) data.getParcelable("COMMAND_DATA_DEVICE_KEY");
                    if (null == device) {
                        Log.e(TAG, "(handlerMessage) --- device is null");
                        break;
                    }

                    // check device is open
                    if (!device.getIsDeviceOpen()) {
                        // Opening is tried once, and success is judged by checking getIsDeviceOpen
                        // again rather than by any result of openDevice.
                        device.openDevice();
                    }

                    if (!device.getIsDeviceOpen()) {
                        errorCode = 66;
                        break;
                    }

                    // reboot device
                    if (!device.setDeviceReboot()) {
                        errorCode = -1;
                        break;
                    }
                    errorCode = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            } while (false);

            return errorCode;
        }

        /**
         * Same reporting as the restore handler, with the reboot-failed text for code -1.
         */
        @Override
        public void afterHandlerUi(int errorCode, Bundle data) {
            mProgressBar.setVisibility(View.INVISIBLE);

            if (0 != errorCode) {
                if (-1 == errorCode) {
                    String eventFailString = mActivity.getResources().
                            getString(R.string.remote_config_reboot_failed);
                    Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(mActivity,
                            InfoManager.getErrorStringByID(mActivity, errorCode),
                            Toast.LENGTH_LONG).show();
                }

                return;
            }
        }
    }

    /**
     * The bundle passed in is not kept; run reads the device afresh through getGlDevice.
     */
    private class DeviceListDeviceUpdateRun implements Runnable {
        public DeviceListDeviceUpdateRun(Bundle bundle) {
        }

        @Override
        public void run() {
            Device tmpDevice = getGlDevice();
            if (null == tmpDevice) {
                Log.e(TAG, "(run) --- device is null");
                return;
            }

            // Stores the listed instance as the global edit device, so later getEditDevice calls
            // return it before the page redraws its info.
            GlobalAppManager.getInstance().setEditDevice(tmpDevice);
            mRemoteConfigPageLayout.refreshInfo();
        }
    }

}
