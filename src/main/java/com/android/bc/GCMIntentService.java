/*
 * Receives GCM push messages for the app and turns each one into an alarm dialog, a system
 * notification or a request to unsubscribe. onMessage skips token-check messages and posts the
 * rest to the main thread. There it decides from the handle or UID whether the alarm belongs to a
 * known device with push enabled. Alarms for unknown or push-disabled devices trigger a background
 * removal of that push from the server. Accepted alarms are written into the shared NotifyInfo and
 * then broadcast to the foreground activity or posted as notification id 0. onRegistered and
 * onUnregistered only set flags on the push manager.
 */
package com.android.bc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.login.WelcomeActivity;
import com.android.bc.notifymanager.NotifyInfo;
import com.android.bc.pushmanager.PushManager;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
    /**
     * Evaluated once, when the class initializes, so the global push manager must already exist
     * before the service class is loaded.
     */
    public static final String SENDERID = GlobalApplication.getInstance()
            .getPushManager()
            .getSenderID();
    /**
     * Extra key that marks intents launched from this service's notification.
     */
    public static final String IS_HAS_NEW_PUSH_TO_NOTIFY = "IS_HAS_NEW_PUSH_TO_NOTIFY";

    public GCMIntentService() {
        super(SENDERID);
    }

    @Override protected void onError(Context context, String errorId) {
        Log.v("GCMIntentService", "onError");
    }

    @Override protected void onMessage(final Context context, final Intent intent) {
        Log.e("GCMBaseIntentService", "onMessage: " + intent.getExtras().toString());
        final String isCheckString = intent.getStringExtra("PUSH_DATA_KEY_TYPE");
        // token check messages carry no alarm
        if ((null == isCheckString) || !isCheckString.equals("check_push")) {
            // Posting to the main looper keeps device lookups, NotifyInfo updates and the
            // broadcast or notification on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override public void run() {
                    String alert = intent.getStringExtra("alert");
                    String sound = intent.getStringExtra("sound");
                    final String UID = intent.getStringExtra("UID");
                    String ALMTYPE = intent.getStringExtra("ALMTYPE");
                    String ALMCHN = intent.getStringExtra("ALMCHN");
                    String alarmName = intent.getStringExtra("ALMNAME");
                    String devName = intent.getStringExtra("DEVNAME");

                    String pushHandle = intent.getStringExtra("handle");// push version 1
                    String pushUIDKey = intent.getStringExtra("UK");// push version 1

                    Log.e("GCMBaseIntentService",
                            "alert: "
                                    + alert
                                    + "\nsound: "
                                    + sound
                                    + "\nUID: "
                                    + UID
                                    + "\nALMTYPE: "
                                    + ALMTYPE
                                    + "\nALMCHN: "
                                    + ALMCHN
                                    + "\nalarmName: "
                                    + alarmName
                                    + "\ndevName: "
                                    + devName);

                    // Without an alert, no notification, broadcast or server removal happens.
                    if (null == alert) {
                        // may be for token check.
                        Log.e("GCMBaseIntentService",
                                "(run) --- alert is null --- may be for token check");
                    } else {
                        // push V1 verify
                        boolean isPushVersion1 = false;
                        // A message counts as version 1 only when both the handle and UK extras
                        // are present.
                        if (null != pushHandle && null != pushUIDKey) {
                            isPushVersion1 = true;
                        }

                        // Stays at -1 when the handle is missing or not numeric; Integer.valueOf
                        // throws NumberFormatException for both, which is caught here. For
                        // example, "12" becomes 12, while "abc" leaves -1.
                        int pushHandleInt = -1;
                        try {
                            pushHandleInt = Integer.valueOf(pushHandle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // These final copies let the removal thread below capture the values.
                        final String finalUID = UID;

                        final int finalPushHandle = pushHandleInt;

                        final String finalPushUIDKey = pushUIDKey;

                        Boolean isTheDeviceNotExist = false;

                        // push V1 verify
                        // If this device not exit in my device list. Remove it from my push server
                        if (isPushVersion1) {
                            // The handle lookup runs only when the handle parsed to a real value.
                            if (-1 != pushHandleInt) {
                                if (!GlobalAppManager.getInstance()
                                        .isDeviceExistByHandle(pushHandleInt)) {
                                    isTheDeviceNotExist = true;
                                }
                            }
                        }

                        // A non-empty UID overrides the handle result. For example, if handle 5 is
                        // unknown (true) but the UID maps to a device with push on, the flag
                        // becomes false and the alarm is shown.
                        if (null != UID && UID.length() > 0) {
                            Device device = GlobalAppManager.getInstance().getDeviceByPushUID(UID);
                            if (null == device) {
                                isTheDeviceNotExist = true;
                            } else if (device.getIsPushOn()) {
                                isTheDeviceNotExist = false;
                            } else {
                                isTheDeviceNotExist = true;
                            }
                        }

                        // The server call runs on a new thread so network work stays off the main
                        // thread.
                        if (isTheDeviceNotExist) {
                            final boolean finalIsPushVersion1 = isPushVersion1;
                            // remove From Server
                            new Thread(new Runnable() {
                                @Override public void run() {
                                    // A throwaway Device carrying only the push identity from this
                                    // message, used just to address the removal request.
                                    Device tempDevice = new Device();
                                    tempDevice.setIsPushOn(true);
                                    tempDevice.setPushUID(finalUID);
                                    tempDevice.setPushUIDKey(finalPushUIDKey);
                                    tempDevice.setPushHandle(finalPushHandle);
                                    // Version 1 pushes are removed over UDP with the handle and
                                    // key; all others are removed over HTTP by UID.
                                    if (finalIsPushVersion1) {
                                        tempDevice.UDPRemovePushFromServer();
                                    } else {
                                        tempDevice.HTTPRemovePushTokenFromServer();
                                    }
                                }
                            }).start();
                        } else {
                            // Only one NotifyInfo is shared, and each accepted message overwrites
                            // it; sendAlarmBrocast and sendNotify read it right after.
                            NotifyInfo notifyInfo =
                                    GlobalApplication.getInstance()
                                            .getNotifyManager()
                                            .getNotifyInfo();
                            notifyInfo.setAlert(alert);
                            notifyInfo.setSound(sound);
                            notifyInfo.setUID(UID);
                            notifyInfo.setAlmType(ALMTYPE);
                            notifyInfo.setAlmChn(ALMCHN);

                            notifyInfo.setPushHandle(pushHandle);
                            notifyInfo.setPushUIDKEY(pushUIDKey);

                            notifyInfo.setDevName(devName);
                            notifyInfo.setAlarmName(alarmName);

                            // If an app activity is on top, the in-app dialog path is used;
                            // otherwise the system notification is shown.
                            if (GlobalApplication.getInstance().getIsTopActivity(context)) {
                                Log.e("GCMBaseIntentService", "send brocast");
                                sendAlarmBrocast(context);
                            } else {
                                Log.e("GCMBaseIntentService", "send notify");

                                sendNotify(context);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Only flags the push manager; a null manager is logged and the callback is otherwise ignored.
     */
    @Override protected void onRegistered(Context context, String registrationId) {
        PushManager pushManager = GlobalApplication.getInstance().getPushManager();
        if (null == pushManager) {
            Log.e("GCMBaseIntentService", "(onUnregistered) --- pushManager is null");
        } else {
            pushManager.setIsRegister(true);
        }
    }

    @Override protected void onUnregistered(Context context, String registrationId) {
        PushManager pushManager = GlobalApplication.getInstance().getPushManager();
        if (null == pushManager) {
            Log.e("GCMBaseIntentService", "(onUnregistered) --- pushManager is null");
        } else {
            pushManager.setIsUnregister(true);
        }
    }

    /**
     * Restricted to this package and to holders of C2D_MESSAGE. Its extra keys match those
     * BaseActivity reads, but alert and sound are not copied, so the receiver's sound extra is
     * null.
     */
    private void sendAlarmBrocast(Context context) {
        NotifyInfo notifyInfo =
                GlobalApplication.getInstance().getNotifyManager().getNotifyInfo();
        if (null != notifyInfo) {
            Intent intent = new Intent();
            intent.setAction(
                    GlobalApplication.getInstance().getAppClient().getBroadcastName());
            intent.setPackage(context.getPackageName());
            intent.putExtra("UID", notifyInfo.getUID());
            intent.putExtra("ALMTYPE", notifyInfo.getAlmType());
            intent.putExtra("ALMCHN", notifyInfo.getAlmChn());
            intent.putExtra("PushHandle", notifyInfo.getPushHandle());
            intent.putExtra("PushUIDKey", notifyInfo.getPushUIDKEY());
            intent.putExtra("ALMNAME", notifyInfo.getAlarmName());
            intent.putExtra("DEVNAME", notifyInfo.getDevName());
            sendBroadcast(intent, Manifest.permission.C2D_MESSAGE);
        }
    }

    /**
     * Builds a notification whose tap relaunches the app with the alarm's details as extras.
     */
    private void sendNotify(Context context) {
        NotifyInfo notifyInfo =
                GlobalApplication.getInstance().getNotifyManager().getNotifyInfo();
        if (null != notifyInfo) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String notifyContent = notifyInfo.getAlert();
            if (null == notifyContent) {
                notifyContent = "";
            }
            //new intent base on set password or not
            Boolean isSetLocalPassword =
                    GlobalApplication.getInstance().getLocalPasswordManager().getIsSetPassword();
            Intent notificationIntent;
            if (isSetLocalPassword) {
                // With a local password set, the tap opens WelcomeActivity first instead of going
                // straight to MainActivity.
                notificationIntent = new Intent(getBaseContext(), WelcomeActivity.class);
            } else {
                notificationIntent = new Intent(getBaseContext(), MainActivity.class);
            }
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // setFlags replaces any existing flags, and the next lines add to them. CLEAR_TASK
            // only takes effect together with NEW_TASK, so the intent ends up with CLEAR_TASK,
            // NEW_TASK and CLEAR_TOP.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            CharSequence textTitle = notifyInfo.getTitle();
            notificationIntent.putExtra(IS_HAS_NEW_PUSH_TO_NOTIFY, true);
            notificationIntent.putExtra("UID", notifyInfo.getUID());
            notificationIntent.putExtra("ALMTYPE", notifyInfo.getAlmType());
            notificationIntent.putExtra("ALMCHN", notifyInfo.getAlmChn());
            notificationIntent.putExtra("PushHandle", notifyInfo.getPushHandle());
            notificationIntent.putExtra("PushUIDKey", notifyInfo.getPushUIDKEY());
            notificationIntent.putExtra("ALMNAME", notifyInfo.getAlarmName());
            notificationIntent.putExtra("DEVNAME", notifyInfo.getDevName());
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, replacing its
            // extras with those of the newest alarm.
            PendingIntent noPendingIntent = PendingIntent.getActivity(getBaseContext(), 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(context).setAutoCancel(true)
                    .setContentTitle(textTitle)
                    .setContentText(notifyContent)
                    .setContentIntent(noPendingIntent)
                    .setSmallIcon(notifyInfo.getResIconID())
                    .setWhen(System.currentTimeMillis());

            Notification notification = builder.getNotification();

            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Vibration and sound defaults are added only as NotifyInfo allows.
            if (notifyInfo.getIsHaveVibrate()) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            if (notifyInfo.getIsHaveSound()) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }

            // Opaque blue light, kept on for 5000 ms.
            notification.ledARGB = 0xff0000ff;
            notification.ledOnMS = 5000;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;

            // The fixed id 0 means each new alarm replaces the previous notification, and
            // cancelNotification removes it.
            notificationManager.notify(0, notification);
        }
    }

    public void cancelNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
    }

    /**
     * Updates only alert, sound, UID, type and channel; handle, key and names remain from the
     * previous message.
     */
    public void refreshNotifyInfo(Intent intent) {
        String alert = intent.getStringExtra("alert");
        String sound = intent.getStringExtra("sound");
        String UID = intent.getStringExtra("UID");
        String ALMTYPE = intent.getStringExtra("ALMTYPE");
        String ALMCHN = intent.getStringExtra("ALMCHN");
        NotifyInfo notifyInfo =
                GlobalApplication.getInstance().getNotifyManager().getNotifyInfo();
        notifyInfo.setAlert(alert);
        notifyInfo.setSound(sound);
        notifyInfo.setUID(UID);
        notifyInfo.setAlmType(ALMTYPE);
        notifyInfo.setAlmChn(ALMCHN);
    }

    @Override public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }
}
