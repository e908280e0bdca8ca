/*
 * Exercises the app's own settings page, opened from the main activity's right menu. It covers the
 * play switches, the local password dialog, the upgrade marker set by a version check against a
 * local server, and the help, about and diagnose pages. The server starts once for the class on a
 * temporary copy of its default data, so a test can rewrite version.json without changing the
 * defaults. openSettingsRow builds a fresh MainActivity each time it is called, and waitFor
 * returns its final result instead of failing, so callers assert on it.
 */
package com.android.bc.sysconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.BCModalDialog;
import com.android.bc.global.GlobalApplication;
import com.android.bc.passwordmanager.LocalPasswordControl;
import com.android.bc.passwordmanager.LocalPasswordManager;
import com.android.bc.remoteConfig.RemoteItemLayout;
import com.android.bc.server.StandInServer;
import com.android.bc.util.Utility;
import com.android.bc.util.VersionChecker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The app's own settings page and its sub pages. */
@RunWith(RobolectricTestRunner.class)
public class SystemConfigFragmentTest {
    /**
     * Shared by every test of the class; started in startServer and stopped in stopServer.
     */
    private static StandInServer sServer;
    /**
     * The temporary directory the server reads, which tests may rewrite.
     */
    private static File sData;
    private MainActivity mMain;

    @BeforeClass
    public static void startServer() throws Exception {
        sData = Files.createTempDirectory("server").toFile();
        // Each default file is copied, so what the tests write stays in the temporary directory.
        for (File file : StandInServer.DEFAULT_DATA_DIR.listFiles()) {
            Files.copy(file.toPath(), new File(sData, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        sServer = StandInServer.start(sData);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, each step advancing looper time by 50 ms and sleeping 20 ms in
        // real time, about 2 s of real waiting at most.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    private <T extends View> T openSettingsRow(int rowId) {
        // A new activity per call re-reads the stored settings as at start, and the 300 ms of
        // looper time let start-up work run before the menu is clicked.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        mMain.findViewById(R.id.menu_right_layout).performClick();
        return mMain.findViewById(rowId);
    }

    private static void clickOk(LocalPasswordControl control, String first, String second) throws Exception {
        Thread.sleep(900); // the row ignores a click that follows another within 800 ms
        control.getInputEditText1().setText(first);
        control.getInputEditText2().setText(second);
        View dialog = control.getInputEditText1();
        // Walks up the parents of the first input to the BCModalDialog holding it, to reach its OK
        // button.
        while (!(dialog instanceof BCModalDialog)) {
            dialog = (View) dialog.getParent();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A height above zero shows the OK button was laid out after the idle, so the dialog is
        // really on screen.
        assertTrue(((BCModalDialog) dialog).getOKButton().getHeight() > 0);
        ((BCModalDialog) dialog).getOKButton().performClick();
    }

    @Test
    public void playSwitchesAreSavedAndShownAtTheNextStart() {
        GlobalApplication app = GlobalApplication.getInstance();
        RemoteItemLayout wifi = openSettingsRow(R.id.sysconfig_wifi_set);
        assertTrue(wifi.getCheckButton().isSelected());
        wifi.performClick();
        mMain.findViewById(R.id.sysconfig_date_set).performClick();
        assertFalse(app.getWifiSet());
        assertTrue(app.getDateSet());
        // The stored wifi value, read with a default of true, is now false.
        assertFalse((Boolean) Utility.getShareFileData(app, GlobalApplication.SHARE_FILE_KEY_SETTING_WIFI, true));

        // A second activity shows the saved values, so they come from storage and not from the old
        // views.
        RemoteItemLayout wifiAgain = openSettingsRow(R.id.sysconfig_wifi_set);
        assertFalse(wifiAgain.getCheckButton().isSelected());
        assertTrue(((RemoteItemLayout) mMain.findViewById(R.id.sysconfig_date_set)).getCheckButton().isSelected());
    }

    @Test
    public void localPasswordIsSetAfterItsChecksAndRemovedOnlyWithItself() throws Exception {
        LocalPasswordManager passwords = GlobalApplication.getInstance().getLocalPasswordManager();
        RemoteItemLayout row = openSettingsRow(R.id.sysconfig_local_password_set);
        LocalPasswordControl control = mMain.getLocalPasswordControl();
        row.performClick();
        assertEquals(LocalPasswordControl.MODE_SET_PASSWORD, control.getMode());
        // Two digits fail the length check and 2468 against 1357 fails the match; only 2468 twice
        // passes both checks.
        clickOk(control, "12", "12");
        assertEquals(mMain.getString(R.string.help_config_page_new_password_dialog_password_length_err),
                control.getDescriptTextView().getText().toString());
        clickOk(control, "2468", "1357");
        assertEquals(mMain.getString(R.string.help_config_page_new_password_dialog_not_same_err),
                control.getDescriptTextView().getText().toString());
        clickOk(control, "2468", "2468");
        assertTrue(passwords.getIsSetPassword());
        // The manager keeps the MD5 of the password, not its text.
        assertEquals(Utility.getMD5("2468"), passwords.getLocalPassword());
        assertTrue(row.getCheckButton().isSelected());
        assertFalse(control.isShowing());

        Thread.sleep(900);
        row.performClick();
        assertEquals(LocalPasswordControl.MODE_REMOVE_PASSWORD, control.getMode());
        // In remove mode only the first field is used; a wrong password leaves the password set.
        clickOk(control, "1357", "");
        assertEquals(mMain.getString(R.string.help_config_page_remove_password_dialog_incorrect_password),
                control.getDescriptTextView().getText().toString());
        assertTrue(passwords.getIsSetPassword());
        clickOk(control, "2468", "");
        assertFalse(passwords.getIsSetPassword());
        assertFalse(row.getCheckButton().isSelected());
    }

    @Test
    public void upgradeRowIsMarkedOnlyWhileTheServerOffersANewerVersion() throws Exception {
        GlobalApplication app = GlobalApplication.getInstance();
        // the check at start found version 201 against this build's 200
        assertTrue(waitFor(app::getIsHasNewVersionInSettings));
        RemoteItemLayout upgrade = openSettingsRow(R.id.sysconfig_app_version);
        assertTrue(upgrade.getIsLeftImageHasRedDot());
        // Clearing earlier dialogs makes sure the latest alert comes from this click.
        ShadowAlertDialog.reset();
        upgrade.performClick();
        assertEquals(mMain.getString(R.string.update_app_dialog_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // versionCode 200 equals this build's, so the fresh check finds nothing newer and clears
        // the flag and the red dot.
        Files.write(new File(sData, "version.json").toPath(), "{\"versionCode\": 200, \"versionName\": \"2.3.14.3\"}".getBytes());
        new VersionChecker(app, 10000).execute();
        assertTrue(waitFor(() -> !app.getIsHasNewVersionInSettings()));
        assertFalse(upgrade.getIsLeftImageHasRedDot());
    }

    @Test
    public void helpAboutAndDiagnosePagesOpenAndGoBack() throws Exception {
        openSettingsRow(R.id.sysconfig_help_control).performClick();
        // The terms layout is hidden on the help page.
        assertEquals(View.GONE, mMain.findViewById(R.id.sysconfig_terms_layout).getVisibility());
        mMain.findViewById(R.id.help_first_item_layout).performClick();
        assertTrue(waitFor(() -> mMain.getCurrentTopFragment() instanceof SysConfigHelpFragment));
        assertEquals("file:///android_asset/help/Help.html",
                shadowOf((WebView) mMain.findViewById(R.id.help_webview)).getLastLoadedUrl());
        // onBackPressed returns true when the help page handles back itself; the about page's
        // result below is not asserted.
        assertTrue(mMain.getCurrentTopFragment().onBackPressed());
        assertTrue(waitFor(() -> mMain.getCurrentTopFragment() instanceof SystemConfigFragment));

        mMain.findViewById(R.id.help_second_item_layout).performClick();
        assertTrue(waitFor(() -> mMain.getCurrentTopFragment() instanceof SysConfigAboutFragment));
        assertEquals("file:///android_asset/about_us/AboutUs.html",
                shadowOf((WebView) mMain.findViewById(R.id.about_us_webview)).getLastLoadedUrl());
        mMain.getCurrentTopFragment().onBackPressed();
        assertTrue(waitFor(() -> mMain.getCurrentTopFragment() instanceof SystemConfigFragment));

        mMain.findViewById(R.id.help_third_item_layout).performClick();
        assertTrue(waitFor(() -> mMain.getCurrentTopFragment() instanceof DiagnoseFragment));
        String info = ((android.widget.TextView) mMain.findViewById(R.id.diagnose_info)).getText().toString();
        // The diagnose text must start with a bracket and include connection details, and it is
        // also the failure message, so a failure shows what the page displayed.
        assertTrue(info, info.startsWith("[") && info.contains("Connection Details:"));
    }
}
