package com.android.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.bc.deviceconfig.DeviceConfigJobsTest;
import com.android.bc.devicemanager.Device;
import com.android.bc.server.StandInServer;
import com.google.android.gcm.GCMBaseIntentService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Push messages: a notification in the background, a dialog in front, removal for unknown devices. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    /**
     * One instance for the whole class rather than one per test, so both tests talk to the same
     * server.
     */
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /**
     * Polls up to 40 rounds; each round runs 50 ms of main-looper time and then sleeps 50 ms of
     * real time, so background threads also get to progress, for at most about 40 × 100 ms = 4 s.
     * It returns the final check, so a caller that ignores the result, such as waitFor(() ->
     * false), simply waits out all 40 rounds.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /**
     * Each call creates a fresh service and hands it the receive intent through startCommand. The
     * ALMCHN value "2" is what the first test later finds on the notification's content intent.
     */
    private static void push(String uid) {
        Intent message = new Intent(GCMBaseIntentService.INTENT_RECEIVE).putExtra("alert", "Motion on Shop NVR")
                .putExtra("UID", uid).putExtra("ALMTYPE", "MD").putExtra("ALMCHN", "2")
                .putExtra("ALMNAME", "Motion").putExtra("DEVNAME", "Shop NVR");
        Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushOfAKnownDeviceIsANotificationInTheBackgroundAndADialogInFront() throws Exception {
        // a camera that supports push gets the app's token when it logs in
        Device nvr = DeviceConfigJobsTest.addCamera("Shop NVR", "NVRSHOP00000042", "nvr4321", 4);
        // The main screen is set up before the wait, and the test's own comment ties the token to
        // the camera logging in; getIsPushOn turning true is the sign the wait looks for.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(DeviceConfigJobsTest.waitFor(nvr::getIsPushOn));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // No task list has been set on the ActivityManager yet, so this push is the background
        // case and should yield exactly one notification.
        push("NVRSHOP00000042");
        assertTrue(waitFor(() -> shadowOf(notifications).size() == 1));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue((notification.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("ALMCHN"));

        // Making MainActivity the top task puts the app in front; the same push then opens the
        // alarm dialog, and the notification count stays at 1 from the first push.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(main, MainActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        push("NVRSHOP00000042");
        assertTrue(waitFor(() -> MainActivityTest.dialogTitled(main, R.string.alarm_push_dialog_title) != null));
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void pushOfAnUnknownDeviceRemovesItsListenerFromThePushServer() throws Exception {
        MainActivityTest.addDevice("Shop NVR", "NVRSHOP00000042", 4);
        // Only Shop NVR's UID is saved, so this UID matches no device.
        push("95270000C0FFEE02");
        waitFor(() -> false); // the service removes the listener on a thread of its own
        // A fresh Device carrying the same push UID asks the server to remove that listener again.
        // A false result shows the server no longer had it, and the probe stays marked as push on.
        Device probe = new Device();
        probe.setIsPushOn(true);
        probe.setPushUID("95270000C0FFEE02");
        // the listener is gone: the server refuses to remove it again
        assertFalse(probe.HTTPRemovePushTokenFromServer());
        assertTrue(probe.getIsPushOn());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification is made for the unknown device.
        assertEquals(0, shadowOf(notifications).size());
    }
}
