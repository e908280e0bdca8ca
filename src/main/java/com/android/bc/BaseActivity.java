/*
 * Serves as the base activity that screens extend to show alarm push dialogs and to react when the
 * app leaves the foreground. When it stops and the whole app is no longer in front, it bumps the
 * global background counter and stops device auto-open, auto-search and the network broadcast
 * listener. Subclasses call registerPushReceiver and later unRegisterPushReceiver; between those
 * calls, alarm broadcasts sent by GCMIntentService reach the inner receiver, which turns them into
 * a dialog chosen by the alarm type. It also remembers the fragment that subclasses report as
 * visible.
 */
package com.android.bc;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.android.bc.component.BCFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;
import com.android.bc.util.Utility;

public class BaseActivity extends FragmentActivity {
    /**
     * Declared as an inner, non-static class so onReceive can call the enclosing activity's
     * newPushAlarmDialog.
     */
    public class AlarmPushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "get brocast");
            String actionString = intent.getAction();
            // The action is compared against the same broadcast name used for the filter; a null
            // action opens no dialog.
            if (null != actionString && actionString.equals(
                    GlobalApplication.getInstance().getAppClient().getBroadcastName())) {
                newPushAlarmDialog(intent);
            }
        }
    }

    private static final String TAG = "BaseActivity";

    protected boolean mBackKeyPressed = false;
    private AlarmPushReceiver mAlarmPushReceiver;
    /**
     * Stays null until setCurrentVisibleFragment is first called with a non-null fragment.
     */
    protected BCFragment mCurrentTopFragment = null;

    @Override protected void onStop() {
        super.onStop();
        boolean isAppForeground = GlobalApplication.getInstance().checkIsAppForeground(this);
        Log.d(TAG, "(onStop) --- isAppForeground = " + isAppForeground);
        // This check keeps background work from stopping when the user only moves between
        // activities inside the app.
        if (!isAppForeground) {
            GlobalApplication.getInstance()
                    .setGoToBackgroundTimes(
                            GlobalApplication.getInstance().getGoToBackgroundTimes() + 1);
            GlobalApplication.getInstance().setIsAppInBackgroundToSDK(true);
            GlobalApplication.getInstance().stopDevicesAutoOpen(true);
            GlobalApplication.getInstance().stopDevicesAutoSearch();
            GlobalApplication.getInstance().unRegisterNetworkBroadcast();
        }
    }

    public void setCurrentVisibleFragment(BCFragment currentFragment) {
        // A null fragment is only logged, and the previously stored fragment is kept.
        if (null == currentFragment) {
            Log.e(TAG, "(setCurrentVisibleFragment) --- currentFragment is null");
        } else {
            mCurrentTopFragment = currentFragment;
            Log.d(TAG, "(setCurrentVisibleFragment) --- " + mCurrentTopFragment.getClass().getName());
        }
    }

    public BCFragment getCurrentTopFragment() {
        return mCurrentTopFragment;
    }

    protected void registerPushReceiver() {
        // A new receiver is built on each call and overwrites the stored one, so each registration
        // needs its own unRegisterPushReceiver.
        mAlarmPushReceiver = new AlarmPushReceiver();
        IntentFilter alarmFilter = new IntentFilter(
                GlobalApplication.getInstance().getAppClient().getBroadcastName());
        // The permission argument limits delivery to broadcasters holding C2D_MESSAGE, which is
        // the permission GCMIntentService sends with.
        registerReceiver(mAlarmPushReceiver, alarmFilter, Manifest.permission.C2D_MESSAGE, null);
    }

    protected void unRegisterPushReceiver() {
        // Unregisters whatever receiver registerPushReceiver stored last, so that call has to come
        // first.
        unregisterReceiver(mAlarmPushReceiver);
    }

    private void newPushAlarmDialog(final Intent intent) {
        Log.e(TAG, "newPushAlarmDialog");

        String UID = intent.getStringExtra("UID");
        String sound = intent.getStringExtra("sound");
        String ALMTYPE = intent.getStringExtra("ALMTYPE");
        String ALMCHN = intent.getStringExtra("ALMCHN");
        String alarmName = intent.getStringExtra("ALMNAME");
        String devName = intent.getStringExtra("DEVNAME");
        // Stays -1 when ALMCHN is missing or not a number, because the parse exception is
        // swallowed.
        int ALMCHNint = -1;
        try {
            ALMCHNint = Integer.parseInt(ALMCHN);
        } catch (Exception e) {
        }

        // UID, ALMTYPE, ALMNAME and DEVNAME are all required; if any of them is null, no dialog
        // appears, while sound and ALMCHN may be absent.
        if (UID != null && ALMTYPE != null && alarmName != null && devName != null) {

            // A UID that matches no known device also ends here without a dialog.
            final Device device = GlobalAppManager.getInstance().getDeviceByPushUID(UID);

            if (device != null) {
                String title;
                String message;
                int okButtonStringId;
                if (ALMTYPE.equals("CM")) {
                    // new firmware push
                    title = this.getResources().getString(R.string.update_push_dialog_title);
                    message = alarmName;
                    okButtonStringId = R.string.common_dialog_apply_button;
                    // Users without admin permission on the device get no dialog at all for this
                    // alarm type.
                    if (device.getHasAdminPermission()) {
                        // On apply, the device is opened first, and then a task is posted to its
                        // own thread. That task starts the remote update only if the device
                        // reports open success when it runs; otherwise nothing happens.
                        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                                .setPositiveButton(okButtonStringId,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //open device
                                                device.openDeviceInDeviceHandler();
                                                //do device remote online update
                                                device.postRunnableInDeviceThread(new Runnable() {
                                                    @Override public void run() {
                                                        if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED
                                                                == device.getDeviceState()) {
                                                            device.remoteOnlineUpdateJni();
                                                        }
                                                    }
                                                });
                                            }
                                        })
                                .setNegativeButton(R.string.common_dialog_cancel_button, null)
                                .show()
                                .getWindow()
                                .setWindowAnimations(R.style.PopuAnimation);
                    }
                } else     if ("LP".equals(ALMTYPE)) {
                    title = Utility.getResString(R.string.low_battery_push_dialog_title);
                    // The device name fills the first placeholder of the low-battery message.
                    message = String.format(Utility.getResString(R.string.low_battery_push_dialog_message),devName);
                    okButtonStringId = R.string.common_dialog_ok_button;

                    new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                            .setPositiveButton(okButtonStringId,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            //do nothing
                                        }
                                    })
                            .show()
                            .getWindow()
                            .setWindowAnimations(R.style.PopuAnimation);
                } else {
                    title = this.getResources().getString(R.string.alarm_push_dialog_title);
                    message = this.getResources().getString(R.string.alarm_push_dialog_message);
                    // The arguments go in the order alarm name, then device name, to match the
                    // placeholders in the resource string.
                    message = String.format(message, alarmName, devName);
                    okButtonStringId = R.string.common_dialog_ok_button;
                    new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                            .setPositiveButton(okButtonStringId,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // The original push intent goes back to the starting
                                            // activity with
                                            // MainActivity.GO_TO_SEE_PUSH_RESULT_CODE, and this
                                            // activity then finishes so that one can show the
                                            // alarm.
                                            setResult(MainActivity.GO_TO_SEE_PUSH_RESULT_CODE, intent);

                                            finish();
                                        }
                                    })
                            .setNegativeButton(R.string.common_dialog_cancel_button, null)
                            .show()
                            .getWindow()
                            .setWindowAnimations(R.style.PopuAnimation);
                }
            }
        }
    }
}
