/*
 * Drives a camera's remote settings through the real MainActivity and checks each change by
 * reading it back from the camera. Every test starts with openSettings from
 * RemoteSettingsTestBase, which adds the camera, logs in and opens its settings list. The test
 * then clicks rows of that list or of a sub page and waits for the progress bars to clear. Most
 * read-backs go through reopenSettings or a reopened page, so the value shown comes from a fresh
 * read rather than from the views just clicked. Tests that change the camera's password or
 * settings put them back at their end, because later tests log in to the same cameras.
 */
package com.android.bc.remoteConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.api.SimProbe;
import com.android.bc.deviceconfig.WifiFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The remote settings of a stand-in camera, opened from the device list as the app does, and the
 * pages of its rows: settings are read from the camera, set and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteMainPageFragmentTest extends RemoteSettingsTestBase {
    /**
     * Pops only the top fragment, then drains the main looper so the pop has run and the previous
     * page is showing before the next lookup by id or tag.
     */
    private void back() throws Exception {
        mActivity.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsShowTheCameraAndAnInlineSwitchIsSetAndReadBack() throws Exception {
        openSettings("EUCAMGARDEN00001", "garden123");
        assertNotNull(row(R.string.remote_config_page_network_section_wifi_item_label));
        assertNotNull(row(R.string.remote_config_page_system_section_restore_item_label));
        assertNotNull(row(R.string.remote_config_page_system_section_reboot_item_label));
        String model = ((RemoteHasSubItemData) row(R.string.remote_config_page_system_section_system_info_item_label)).getRightText();
        assertTrue(model.startsWith("SIM-IPC"));

        // The LED value is read before the click, so the assertion holds whichever way the camera
        // starts; the click sets the opposite value.
        boolean ledOn = ((RemoteToggleItemData) row(R.string.remote_config_page_led_section_led_item_label)).isSel();
        clickRow(R.string.remote_config_page_led_section_led_item_label);
        waitForProgressGone();

        // Leaving and reopening rebuilds the list from a new read, so the inverted value shows the
        // set reached the camera and not only the switch's own state.
        back();
        reopenSettings();
        assertEquals(!ledOn, ((RemoteToggleItemData) row(R.string.remote_config_page_led_section_led_item_label)).isSel());
    }

    @Test
    public void soundSwitchTurnedOffStaysOffWhenAnotherSwitchRebuildsTheList() throws Exception {
        // Reloaded first so the sound setting starts from the camera's own state, whatever an
        // earlier test left behind.
        SimProbe.reloadCameras();
        openSettings("EUCAMGARDEN00001", "garden123");
        int sound = R.string.remote_config_page_video_section_sound_label;
        // off and on again: every stream of the camera has sound, the extended one too
        clickRow(sound);
        waitForProgressGone();
        clickRow(sound);
        waitForProgressGone();
        reopenSettings();
        // Checked after reopening, so off-then-on must have been stored on the camera, not just
        // redrawn.
        assertTrue(((RemoteToggleItemData) row(sound)).isSel());

        clickRow(sound);
        waitForProgressGone();
        // Sound is now off; it is checked again after a different switch rebuilds the list, and it
        // would show on if the rebuild used a stale value.
        assertFalse(((RemoteToggleItemData) row(sound)).isSel());
        // the alarm sound switch's set builds the rows again from what the settings keep
        clickRow(R.string.remote_config_page_notification_section_alarm_sound_item_label);
        waitForProgressGone();
        assertFalse(((RemoteToggleItemData) row(sound)).isSel());
        // the other tests find the camera's own settings
        SimProbe.reloadCameras();
    }

    @Test
    public void withoutAdminRightOnlyThePasswordRowIsShown() throws Exception {
        // The first open lists and logs in to the camera with admin rights; only the stored device
        // info loses the right before the settings are reopened.
        openSettings("EUCAMPORCH0001", "12345");
        back();
        mDevice.getDBDeviceInfo().setIsHasAdminPermission(false);
        reopenSettings();
        // The list holds exactly 2 items, one of them the password row, and the reboot row is
        // absent.
        assertEquals(2, rows().getCount());
        assertNotNull(row(R.string.remote_config_page_account_section_password_item_label));
        assertNull(row(R.string.remote_config_page_system_section_reboot_item_label));
    }

    @Test
    public void aFailedSetIsToldAndTheSwitchKeepsItsValue() throws Exception {
        openSettings("EUCAMPORCH0001", "12345");
        boolean ledOn = ((RemoteToggleItemData) row(R.string.remote_config_page_led_section_led_item_label)).isSel();
        // the camera no longer takes the stored password, so the set cannot log in
        mDevice.setPassword("stale-password");
        // modifyDeviceInDBAndSDK pushes the stale password to both the database and the SDK, so
        // the next set logs in with it.
        GlobalAppManager.getInstance().modifyDeviceInDBAndSDK(mDevice);

        clickRow(R.string.remote_config_page_led_section_led_item_label);
        waitForProgressGone();
        // The failure is told as a toast carrying the login-failed title text, and the switch
        // keeps the value read before the click.
        assertEquals(Utility.getResString(R.string.common_login_failed_dialog_title), ShadowToast.getTextOfLatestToast());
        assertEquals(ledOn, ((RemoteToggleItemData) row(R.string.remote_config_page_led_section_led_item_label)).isSel());
    }

    @Test
    public void wifiPageReadsTheNetworkAndSavesANewOne() throws Exception {
        openSettings("EUCAMGARDEN00001", "garden123");
        clickRow(R.string.remote_config_page_network_section_wifi_item_label);
        waitForPage(WifiFragment.class);
        final ListView wifiList = (ListView) mActivity.findViewById(R.id.wifi_listview);
        waitFor(() -> wifiList.getAdapter().getCount() > 0);
        // The SSID is the row at adapter position 1; getView with a null convertView builds a
        // fresh row view for that position's data, so its EditText shows the loaded value.
        EditText ssid = ((RemoteItemLayout) wifiList.getAdapter().getView(1, null, wifiList)).getEditText();
        assertEquals("HomeNet", ssid.getText().toString());

        ssid.setText("Attic");
        ((WifiPageLayout) mActivity.findViewById(R.id.remote_config_wifi_page)).getNavigationBar().getRightButton().performClick();
        waitForProgressGone();
        back();
        clickRow(R.string.remote_config_page_network_section_wifi_item_label);
        waitForPage(WifiFragment.class);
        final ListView reopened = (ListView) mActivity.findViewById(R.id.wifi_listview);
        // The reopened page loads asynchronously, so the wait lasts until the list has rows and
        // the SSID row shows the saved name, instead of one assertion right after opening.
        waitFor(() -> reopened.getAdapter().getCount() > 0
                && "Attic".equals(((RemoteItemLayout) reopened.getAdapter().getView(1, null, reopened)).getEditText().getText().toString()));
    }

    @Test
    public void passwordIsCheckedForLengthAndMatchBeforeItIsSet() throws Exception {
        openSettings("EUCAMGARDEN00001", "garden123");
        clickRow(R.string.remote_config_page_account_section_password_item_label);
        ChangePasswordFragment page = waitForPage(ChangePasswordFragment.class);
        ListView form = (ListView) mActivity.findViewById(R.id.change_password_listview);
        EditText[] fields = new EditText[3];
        for (int i = 0; i < 3; i++) {
            // Adapter positions 1 to 3 hold the old password, the new one and its confirmation;
            // fields[i] maps to position i + 1.
            fields[i] = ((RemoteItemLayout) form.getAdapter().getView(i + 1, null, form)).getEditText();
        }
        View button = mActivity.findViewById(R.id.change_password_button);
        // Each case is old, new and confirm, then the name of the string expected in the toast.
        // The four cases trip, in turn: a wrong old password, a mismatch, 5 characters (under 6)
        // and 32 characters (over 31).
        String[][] cases = {
                {"wrong", "newpass1", "newpass1", "remote_config_modify_password_page_old_password_error"},
                {"garden123", "newpass1", "newpass2", "remote_config_modify_password_page_password_same_error"},
                {"garden123", "12345", "12345", "device_password_dialog_err_at_least_6"},
                {"garden123", "12345678901234567890123456789012", "12345678901234567890123456789012", "device_password_dialog_err_no_more_than_31"}};
        for (String[] c : cases) {
            for (int i = 0; i < 3; i++) {
                fields[i].setText(c[i]);
            }
            button.performClick();
            // getIdentifier turns the resource name in c[3] into its id at run time, so the table
            // can hold names instead of ids.
            int messageRes = mActivity.getResources().getIdentifier(c[3], "string", mActivity.getPackageName());
            assertEquals(Utility.getResString(messageRes), ShadowToast.getTextOfLatestToast());
        }

        // Field 0 still holds garden123 from the last case, so only the new password and its
        // confirmation are set.
        fields[1].setText("newpass1");
        fields[2].setText("newpass1");
        button.performClick();
        waitForProgressGone();
        // A successful set closes the password page.
        assertFalse(page.isVisible());
        // the camera now takes the new password
        Device other = new Device();
        other.setDeviceUid("EUCAMGARDEN00001");
        other.setLoginType(Device.LOGIN_TYPE_UID);
        other.setUserName("admin");
        other.setPassword("newpass1");
        // A second Device with the same uid is registered and opened with the new password;
        // openDevice returning true shows the camera accepted it.
        GlobalAppManager.getInstance().addDeviceToDbAndDeviceManager(other);
        assertTrue(other.openDevice());
        // the other tests log in with the camera's first password
        other.remoteModifyDevicePassword("garden123");
    }

    @Test
    public void networkAndSystemPagesShowWhatTheCameraReports() throws Exception {
        openSettings("EUCAMGARDEN00001", "garden123");
        clickRow(R.string.remote_config_page_network_section_status_item_label);
        NetworkFragment network = waitForPage(NetworkFragment.class);
        LinearLayout rows = (LinearLayout) network.getView().findViewById(R.id.remote1_choice_list);
        // Child 1 of the network page's choice list is the row whose text is checked against the
        // loopback address the camera reports.
        assertEquals("127.0.0.1", ((RemoteItemLayout) rows.getChildAt(1)).getSelText().getText().toString());
        back();

        clickRow(R.string.remote_config_page_system_section_system_info_item_label);
        waitForPage(SystemFragment.class);
        final ListView info = (ListView) mActivity.findViewById(R.id.system_info_listview);
        waitFor(() -> info.getAdapter().getCount() > 0);
        // Position 2 of the system info list carries the model, matched by the same prefix as the
        // main page's system info text.
        assertTrue(((RemoteItemLayout) info.getAdapter().getView(2, null, info)).getSelText().getText().toString().startsWith("SIM-IPC"));
    }

    @Test
    public void dateFormatAndAutoUpgradeAreSetAndReadBack() throws Exception {
        openSettings("EUCAMGARDEN00001", "garden123");
        clickRow(R.string.remote_config_page_system_section_date_and_time_item_label);
        DateAndTimeFragment date = waitForPage(DateAndTimeFragment.class);
        LinearLayout rows = (LinearLayout) date.getView().findViewById(R.id.remote1_choice_list);
        // The state of child 2 of the date page's choice list is read first, so the test can
        // expect the opposite after the set.
        boolean is12Hours = ((RemoteItemLayout) rows.getChildAt(2)).getCheckButton().isSelected();
        rows.getChildAt(2).performClick();
        // The date page saves only through the navigation bar's right button, while the upgrade
        // row below sets its value on its own click.
        date.mBCNavigationBar.getRightButton().performClick();
        waitForProgressGone();
        clickRow(R.string.remote_config_page_system_section_date_and_time_item_label);
        rows = (LinearLayout) waitForPage(DateAndTimeFragment.class).getView().findViewById(R.id.remote1_choice_list);
        assertEquals(!is12Hours, ((RemoteItemLayout) rows.getChildAt(2)).getCheckButton().isSelected());
        back();

        clickRow(R.string.remote_config_page_system_section_upgrade_item_label);
        UpgradeFragment upgrade = waitForPage(UpgradeFragment.class);
        rows = (LinearLayout) upgrade.getView().findViewById(R.id.remote1_choice_list);
        boolean isAuto = ((RemoteItemLayout) rows.getChildAt(2)).getCheckButton().isSelected();
        rows.getChildAt(2).performClick();
        waitForProgressGone();
        back();
        clickRow(R.string.remote_config_page_system_section_upgrade_item_label);
        rows = (LinearLayout) waitForPage(UpgradeFragment.class).getView().findViewById(R.id.remote1_choice_list);
        assertEquals(!isAuto, ((RemoteItemLayout) rows.getChildAt(2)).getCheckButton().isSelected());
    }

    @Test
    public void videoStandardPickedAfterAnotherPageIsSentWhenTheSettingsShowAgain() throws Exception {
        openSettings("EUCAMPORCH0001", "12345");
        // the device info page takes a fresh copy of the device to edit
        Device edited = GlobalAppManager.getInstance().getEditDevice();
        clickRow(R.string.remote_config_page_system_section_system_info_item_label);
        waitForPage(SystemFragment.class);
        // A different object from getEditDevice shows the system info page has taken its copy
        // before the test goes back.
        waitFor(() -> GlobalAppManager.getInstance().getEditDevice() != edited);
        back();
        String ntsc = Utility.getResString(R.string.video_standard_page_ntsc_label);
        // The current standard is read by comparing the main row's right text with the NTSC label.
        boolean isNtsc = ntsc.equals(((RemoteHasSubItemData) row(R.string.remote_config_page_system_section_video_standard_item_label)).getRightText());
        clickRow(R.string.remote_config_page_system_section_video_standard_item_label);
        VideoStandardFragment page = waitForPage(VideoStandardFragment.class);
        ((LinearLayout) page.getView().findViewById(R.id.remote1_choice_list)).getChildAt(isNtsc ? 0 : 1).performClick();
        waitForProgressGone();
        // the settings are left once the camera has the new standard
        waitFor(() -> null == mActivity.getSupportFragmentManager().findFragmentByTag(RemoteMainPageFragment.class.getName()));
        reopenSettings();
        assertEquals(!isNtsc, ntsc.equals(((RemoteHasSubItemData) row(R.string.remote_config_page_system_section_video_standard_item_label)).getRightText()));
    }

    @Test
    public void emailPageSavesTheSenderAndTheIntervalPicked() throws Exception {
        openSettings("EUCAMPORCH0001", "12345");
        clickRow(R.string.remote_config_page_notification_section_email_settings_item_label);
        waitForPage(EmailFragment.class);
        final ListView list = (ListView) mActivity.findViewById(R.id.email_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        ((RemoteItemLayout) list.getAdapter().getView(1, null, list)).getEditText().setText("cam@example.com");
        list.getAdapter().getView(14, null, list).performClick();
        ((LinearLayout) waitForPage(EmailIntervalFragment.class).getView().findViewById(R.id.remote1_choice_list)).getChildAt(2).performClick();
        // Idling runs the interval page's queued work before the email page is saved.
        shadowOf(Looper.getMainLooper()).idle();
        ((EmailPageLayout) mActivity.findViewById(R.id.remote_config_email_page)).getNavigationBar().getRightButton().performClick();
        waitForProgressGone();

        back();
        clickRow(R.string.remote_config_page_notification_section_email_settings_item_label);
        waitForPage(EmailFragment.class);
        final ListView reopened = (ListView) mActivity.findViewById(R.id.email_listview);
        waitFor(() -> reopened.getAdapter().getCount() > 0);
        assertEquals("cam@example.com", ((RemoteItemLayout) reopened.getAdapter().getView(1, null, reopened)).getEditText().getText().toString());
        // The expected text is built by EmailIntervalFragment.getIntervalString from 300, so the
        // assertion follows whatever wording that helper produces.
        assertEquals(EmailIntervalFragment.getIntervalString(mActivity, 300),
                ((RemoteItemLayout) reopened.getAdapter().getView(14, null, reopened)).getSelText().getText().toString());
    }

    @Test
    public void sdCardIsInitialisedAndItsFreeSpaceReadBack() throws Exception {
        openSettings("EUCAMGARDEN00001", "garden123");
        clickRow(R.string.remote_config_page_storage_section_sdcard_item_label);
        waitForPage(HDDFragment.class);
        mActivity.findViewById(R.id.hdd_init_button).performClick();
        // The init button first asks for confirmation; idling shows the dialog so its positive
        // button can be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends on the init command's own success string, so it passes only when the init
        // succeeded.
        waitFor(() -> BC_CMD_E.E_BC_CMD_INIT_HDD.getSucceedString().equals(ShadowToast.getTextOfLatestToast()));
        reopenSettings();
        // the page read the disk again: all of its 32G are free
        assertEquals(32.0f, mDevice.getDeviceRemoteManager().getHDDList().get(0).getHDDFreeSpace(), 0.01f);
    }

    @Test
    public void rebootAndRestoreAreConfirmedAndTheCameraComesBackWithItsFactoryLoginAndSettings() throws Exception {
        // Reloaded first so the camera starts from its own password and settings, whatever earlier
        // tests changed.
        SimProbe.reloadCameras();
        openSettings("NVRSHOP00000042", "nvr4321");
        // a setting changed before the restore
        clickRow(R.string.remote_config_page_system_section_date_and_time_item_label);
        DateAndTimeFragment date = waitForPage(DateAndTimeFragment.class);
        boolean is12Hours = ((RemoteItemLayout) ((LinearLayout) date.getView().findViewById(R.id.remote1_choice_list))
                .getChildAt(2)).getCheckButton().isSelected();
        ((LinearLayout) date.getView().findViewById(R.id.remote1_choice_list)).getChildAt(2).performClick();
        date.mBCNavigationBar.getRightButton().performClick();
        waitForProgressGone();
        // Reboot runs before restore. Each asks for confirmation and leaves the settings when
        // done, and the settings are reopened so the next row is clicked on a fresh list.
        int[] rowLabels = {R.string.remote_config_page_system_section_reboot_item_label,
                R.string.remote_config_page_system_section_restore_item_label};
        for (int labelRes : rowLabels) {
            clickRow(labelRes);
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> null == mActivity.getSupportFragmentManager().findFragmentByTag(RemoteMainPageFragment.class.getName()));
            reopenSettings();
        }
        // restored to the factory login, with which the camera is online again, and to its first settings
        assertEquals("12345", mDevice.getPassword());
        clickRow(R.string.remote_config_page_system_section_date_and_time_item_label);
        LinearLayout rows = (LinearLayout) waitForPage(DateAndTimeFragment.class).getView().findViewById(R.id.remote1_choice_list);
        // The date format is back to the value read before the change, so the restore undid the
        // earlier set.
        assertEquals(is12Hours, ((RemoteItemLayout) rows.getChildAt(2)).getCheckButton().isSelected());
        // A null name with flag 1, FragmentManager.POP_BACK_STACK_INCLUSIVE, pops the whole back
        // stack, back to the device list.
        mActivity.getSupportFragmentManager().popBackStack(null, 1);
        ListView list = (ListView) mActivity.findViewById(R.id.device_list_view);
        // The first device must read online, which needs the app to log in again with the restored
        // password.
        waitFor(() -> list.getChildCount() > 0 && mActivity.getString(R.string.device_list_status_online).equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.device_list_device_status)).getText().toString()));
        // the other tests log in with the camera's own password
        SimProbe.reloadCameras();
    }
}
