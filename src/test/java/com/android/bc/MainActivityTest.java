package com.android.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.bc.api.BC_CMD_E;
import com.android.bc.deviceconfig.BatteryDeviceHelp.BatteryVoltageUnusualActivity;
import com.android.bc.deviceconfig.SwannWifiSetUpWizard.SetupWizardActivity;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/** The main screen: menu centre button, player slide, rotation, back, push alarms, start view. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One instance shared by every test in the class.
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
     * Advances only the main looper's clock and runs whatever is due; work on other threads is not
     * waited for, which is why the battery test also sleeps.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A device that sends pushes, saved as the device list saves it. */
    static Device addDevice(String name, String uid, int channels) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setDeviceUid(uid);
        device.setPushUID(uid);
        device.setIsPushOn(true);
        device.setChannelCount(channels);
        // Goes through the app manager rather than only building the Device, so the device is both
        // saved and listed where the screens look for it. The alarm test relies on a 4-channel
        // device having a channel list it can index up to 2.
        GlobalAppManager.getInstance().addDeviceToDbAndDeviceManager(device);
        return device;
    }

    /**
     * setup runs create, start, resume and makes the activity visible; the 300 ms idle then lets
     * start-up work posted to the main looper run before any assertion.
     */
    private static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        return controller;
    }

    /** The last dialog shown with this title (the version check may show its own dialog too). */
    static AlertDialog dialogTitled(Context context, int titleRes) {
        AlertDialog found = null;
        // Keeps scanning after a match, so the last matching dialog wins. String.valueOf turns a
        // missing title into the text "null" instead of throwing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog
                    && context.getString(titleRes).equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }

    /**
     * Sends the app client's broadcast directly, bypassing the push service, so the main screen's
     * receiver handles it; the 100 ms idle lets the receiver run and show any dialog.
     */
    private static void pushAlarm(String uid, String type, String channels) {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(GlobalApplication.getInstance().getAppClient().getBroadcastName())
                .putExtra("UID", uid).putExtra("ALMTYPE", type).putExtra("ALMCHN", channels)
                .putExtra("ALMNAME", "Motion").putExtra("DEVNAME", "Shop NVR"));
        idle(100);
    }

    @Test
    public void centreButtonSlidesThePlayerUpAndBackAndRotationGoesFullScreen() {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        // With no device saved, the centre button offers a dialog instead of opening the player,
        // and its negative button leaves the screen in CONFIG.
        main.findViewById(R.id.menu_center_layout).performClick();
        AlertDialog noDevices = dialogTitled(main, R.string.config_views_no_available_devices_dialog_title);
        assertNotNull(noDevices);
        noDevices.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(400);
        assertEquals(MainActivity.VIEW_MODE.CONFIG, main.getViewMode());

        // Once a one-channel device exists, the same button slides the player up and puts that
        // single channel into the preview selection.
        addDevice("Garden", "EUCAMGARDEN00001", 1);
        main.findViewById(R.id.menu_center_layout).performClick();
        idle(400);
        assertEquals(MainActivity.VIEW_MODE.PLAYER, main.getViewMode());
        assertTrue(main.getIsInPreviewPlayer());
        assertEquals(1, GlobalAppManager.getInstance().getPreviewSelChannels().size());

        // configurationChange delivers the new orientation to the running activity: landscape must
        // set FLAG_FULLSCREEN and hide the player navigation bar, and portrait must clear the flag
        // again.
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertTrue(GlobalApplication.getInstance().getIsLandscape());
        assertNotEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.GONE, main.findViewById(R.id.player_navigationbar).getVisibility());
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The fold button is the way back from the player to CONFIG.
        main.findViewById(R.id.player_fold_button).performClick();
        idle(400);
        assertEquals(MainActivity.VIEW_MODE.CONFIG, main.getViewMode());

        // the first back press only warns; the second (within 2 s) would end the process
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(main.getString(R.string.exit_dialog_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void alarmPushOpensLiveViewOfTheChannelsOfItsBitmaskAndOtherKindsTakeTheirBranches() {
        Device nvr = addDevice("Shop NVR", "NVRSHOP00000042", 4);
        MainActivity main = startMain().get();

        // LP, CM and MD are separate alarm types, and each takes its own branch in the receiver.
        pushAlarm("NVRSHOP00000042", "LP", "0");
        assertNotNull(dialogTitled(main, R.string.low_battery_push_dialog_title));
        // a firmware push is shown only to an admin of the device
        pushAlarm("NVRSHOP00000042", "CM", "0");
        assertEquals(nvr.getHasAdminPermission(), dialogTitled(main, R.string.update_push_dialog_title) != null);
        // This check runs before any MD push for the known device, so a null result really shows
        // that no alarm dialog was opened for the unknown UID.
        pushAlarm("UNKNOWNUID000000", "MD", "5");
        assertEquals(null, dialogTitled(main, R.string.alarm_push_dialog_title));

        // channels 1 and 3 (bits 0 and 2)
        pushAlarm("NVRSHOP00000042", "MD", "5");
        AlertDialog alarm = dialogTitled(main, R.string.alarm_push_dialog_title);
        alarm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(400);
        // Mask 5 is binary 101: bit 0 picks list index 0 and bit 2 picks index 2, so the alarm
        // selection holds exactly those two channels, in index order.
        List<Channel> alarmChannels = GlobalAppManager.getInstance().getAlarmSelChannels();
        assertEquals(2, alarmChannels.size());
        assertEquals(nvr.getChannelList().get(0), alarmChannels.get(0));
        assertEquals(nvr.getChannelList().get(2), alarmChannels.get(1));
        // Confirming the alarm dialog switches the app to the alarm login type and opens the
        // preview player.
        assertEquals(GlobalApplication.PREVIEW_LOGIN_TYPE_ALARM, GlobalApplication.getInstance().getLoginType());
        assertTrue(main.getIsInPreviewPlayer());

        // a mask naming no channel of the device opens nothing
        assertFalse(main.refreshAlarmLoginInfo(new Intent().putExtra("UID", "NVRSHOP00000042").putExtra("ALMCHN", "0")));
    }

    @Test
    public void deviceReportsShowTheRecordToastAndTheSetupWizardPrompt() {
        Device garden = addDevice("Garden", "EUCAMGARDEN00001", 1);
        MainActivity main = startMain().get();
        // Posting a record report for the device through the UI handler stands for the device's
        // reply; the main screen answers with the record-saved toast.
        GlobalApplication.getInstance().getUIHandler().postMessage(garden, BC_CMD_E.E_BC_CMD_RECORD_INFO.getValue(), 0);
        idle(100);
        assertEquals(main.getString(R.string.live_page_record_save_succeeded), ShadowToast.getTextOfLatestToast());

        // An AP-mode report brings up the setup wizard prompt, whose message carries the device
        // name, here "Garden".
        GlobalApplication.getInstance().getUIHandler().postMessage(garden, BC_CMD_E.E_BC_CMD_GET_AP_MODE_INFO.getValue(), 0);
        idle(100);
        AlertDialog wizard = dialogTitled(main, R.string.setup_wizard_dialog_titile);
        assertEquals(String.format(main.getString(R.string.setup_wizard_dialog_message), "Garden"),
                shadowOf(wizard).getMessage().toString());
        wizard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(SetupWizardActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClosedMainScreenNoLongerListensForRecordReports() {
        // The full teardown must unregister the screen's record-report callback; a count above 0
        // would mean the destroyed activity still receives them.
        startMain().pause().stop().destroy();
        assertEquals(0, GlobalApplication.getInstance().getUIHandler().checkCallbackNumber(BC_CMD_E.E_BC_CMD_RECORD_INFO));
    }

    @Test
    public void unusualBatteryVoltageFromTheStatisticsServerShowsItsDialogWhoseGoOpensTheHelp() throws Exception {
        // The battery flags are set on the saved record before the screen starts.
        Device keen = addDevice("Keen", "95270000C0FFEE02", 1);
        keen.getDBDeviceInfo().setIsBatteryDevice(true);
        keen.getDBDeviceInfo().setIsHasAbilityData(true);
        // onResume asks the statistics server, which reports this battery unusual
        MainActivity main = startMain().get();
        // The statistics reply arrives on another thread, so each round both sleeps and idles, for
        // up to 60 rounds of about 100 ms (about 6 s). The dialog is found by its unusual_text
        // view, not by a title.
        View content = null;
        for (int i = 0; i < 60 && content == null; i++) {
            Thread.sleep(50);
            idle(50);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.findViewById(R.id.unusual_text) != null) {
                    content = dialog.getWindow().getDecorView();
                }
            }
        }
        assertEquals(String.format(main.getString(R.string.devices_battery_unusal_dialog_message), "Keen"),
                ((TextView) content.findViewById(R.id.unusual_text)).getText().toString());
        // Go opens BatteryVoltageUnusualActivity, and the device then records that its warning has
        // been shown.
        content.findViewById(R.id.go_button).performClick();
        assertEquals(BatteryVoltageUnusualActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(keen.isDeviceExceptionAlreadyShown());
    }

    @Test
    public void startOpensLiveViewOnlyWithSavedChannelsOnAnAllowedNetwork() throws Exception {
        // The start-view chooser is private, so it is called through reflection, and its choice is
        // read back through getIsGoToPlayer.
        GlobalApplication app = GlobalApplication.getInstance();
        Method choose = GlobalApplication.class.getDeclaredMethod("initWitchViewToShow");
        choose.setAccessible(true);
        // On Wi-Fi with no device or selected channel saved, the player is not chosen.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        choose.invoke(app);
        assertFalse(app.getIsGoToPlayer());

        // A selected channel on Wi-Fi chooses the player; turning the Wi-Fi setting off then stops
        // it.
        Device garden = addDevice("Garden", "EUCAMGARDEN00001", 1);
        garden.getChannelList().get(0).setIsSelected(Channel.IS_SELECTED);
        choose.invoke(app);
        assertTrue(app.getIsGoToPlayer());
        app.setWifiSet(false);
        choose.invoke(app);
        assertFalse(app.getIsGoToPlayer());

        // Wi-Fi is still switched off in the settings here: on mobile data the player is not
        // chosen until setDateSet(true) allows that network.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        choose.invoke(app);
        assertFalse(app.getIsGoToPlayer());
        app.setDateSet(true);
        choose.invoke(app);
        assertTrue(app.getIsGoToPlayer());

        // With those settings still in place, a fresh main screen opens straight into PLAYER with
        // its display container present.
        MainActivity main = startMain().get();
        assertEquals(MainActivity.VIEW_MODE.PLAYER, main.getViewMode());
        assertNotNull(main.findViewById(R.id.player_display_container));
    }

    /**
     * Replaces the active network in the connectivity shadow with a connected one of the given
     * type; the chooser above reads this network.
     */
    private static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
