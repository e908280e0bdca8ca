/*
 * Robolectric tests that drive MainActivity's device list, add page and login pages with clicks
 * and compare what they show with the simulated cameras. Each test first saves devices with
 * addCamera or calls startMain. startMain sets mActivity, and listFragment, row and openAddPage
 * all read it, so startMain has to run before them. Work on background device threads and posted
 * UI work is awaited with waitFor, which advances the main looper and sleeps until a condition
 * holds. SetupWizardTest reuses waitFor and addCamera as static imports.
 */
package com.android.bc.deviceconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.Zxing.CaptureActivity;
import com.android.bc.api.SimProbe;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.component.EditItemSettingLayout;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.info.InfoManager;
import com.android.bc.remoteConfig.RemoteMainPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The device list, adding a device by hand and logging in, as MainActivity hosts them, against
 * the simulated cameras of stubs/com/android/bc/api/cameras.json.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigJobsTest
{
    /**
     * Null until startMain builds the activity; every helper that looks up fragments or rows goes
     * through it.
     */
    private MainActivity mActivity;

    /** Runs the main looper while device threads and progress bars do their work. */
    public static boolean waitFor(BooleanSupplier done)
    {
        // The loop runs at most 400 rounds. Each round moves the looper clock 50 ms and sleeps 10
        // ms of real time, so a condition that never holds gives up after 20 s of looper time and
        // at least 4 s of real time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++)
        {
            // idleFor advances the shadow looper's clock and runs every task that falls due in
            // that span, so delayed posts such as timers and progress bars fire in order.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try
            {
                // The real sleep gives threads outside the looper time to move, since idling the
                // looper alone does not advance them.
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                // The interruption is rethrown unchecked because BooleanSupplier-based callers
                // declare no checked exceptions; it fails the running test.
                throw new RuntimeException(e);
            }
        }
        // The condition is checked once more after the loop, so a condition first met in the last
        // round still returns true. Most callers wrap the result in assertTrue; startMain ignores
        // it.
        return done.getAsBoolean();
    }

    /**
     * Builds a UID-login device with user admin and hands it to GlobalAppManager, which stores it
     * in the database and the device manager. Nothing logs it in here, so tests that call this
     * before startMain leave opening it to MainActivity.
     */
    public static Device addCamera(String name, String uid, String password)
    {
        Device device = new Device();
        device.setDeviceName(name);
        device.setDeviceUid(uid);
        device.setLoginType(Device.LOGIN_TYPE_UID);
        device.setUserName("admin");
        device.setPassword(password);
        GlobalAppManager.getInstance().addDeviceToDbAndDeviceManager(device);
        return device;
    }

    /** A camera saved with its channel count, as its first login stores it. */
    public static Device addCamera(String name, String uid, String password, int channels)
    {
        // The first add has already written the record without a channel count, so the count is
        // set afterwards and written again with updateDeviceInDB.
        Device device = addCamera(name, uid, password);
        device.setChannelCount(channels);
        GlobalAppManager.getInstance().updateDeviceInDB(device);
        return device;
    }

    private void startMain()
    {
        // setup() takes the activity through create, start and resume. The wait's result is not
        // checked, so a list that never appears surfaces later as a null from listFragment.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> false == mActivity.isFinishing() && listFragment() != null);
    }

    private DeviceConfigListFragment listFragment()
    {
        // The fragment is found by a tag equal to its class name; this returns null until
        // MainActivity has added it.
        return (DeviceConfigListFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag(DeviceConfigListFragment.class.getName());
    }

    private View row(int index)
    {
        // listView only serves as the parent for inflation.
        ListView listView = listFragment().getView().findViewById(R.id.device_list_view);
        // The adapter builds a new view with no convertView on each call, so every call reflects
        // the adapter's current data rather than an on-screen child that may not be rebound yet.
        return listFragment().getDeviceListAdapter().getView(index, null, listView);
    }

    private static String text(View parent, int id)
    {
        // The cast assumes the view with this id is a TextView inside parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Each add-page item is a layout wrapping an EditText: itemId selects the item and
     * edit_device_edit_text selects its field.
     */
    private static void type(View page, int itemId, String text)
    {
        ((EditText) page.findViewById(itemId).findViewById(R.id.edit_device_edit_text)).setText(text);
    }

    /** The list's add button starts the scanner; its "enter by hand" comes back as the add page. */
    private DeviceAddFragment openAddPage()
    {
        ((BCNavigationBar) listFragment().getView().findViewById(R.id.device_list_navigation_bar))
                .getRightButton().performClick();
        // Taking the started activity from the queue also consumes it, so a later call sees only
        // starts made after this one.
        ShadowActivity.IntentForResult scan = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Robolectric delivers RESULT_OK as if the scanner had returned, and TO_FRAGMENT names the
        // page to show next.
        shadowOf(mActivity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.TO_FRAGMENT, DeviceAddFragment.class.getName()));
        // The wait result is not checked here; the cast below fails if some other fragment ends up
        // on top.
        waitFor(() -> mActivity.getCurrentTopFragment() instanceof DeviceAddFragment);
        return (DeviceAddFragment) mActivity.getCurrentTopFragment();
    }

    @Test
    public void listShowsEachDeviceWithItsStateAndOpensItsSettings()
    {
        // Garden's row is expected online, so its saved password is one its camera accepts;
        // Porch's password is refused, which gives row 1 its username/password status.
        Device garden = addCamera("Garden", "EUCAMGARDEN00001", "garden123");
        addCamera("Porch", "EUCAMPORCH0001", "not-its-password");
        // MainActivity opens the saved devices.
        startMain();
        // Porch's row is read while it is refused: the app keeps trying it.
        assertTrue(waitFor(() -> garden.isDeviceOpen()
                && mActivity.getString(R.string.devices_page_device_status_username_psw_error)
                        .equals(text(row(1), R.id.device_list_device_status))));

        // Rows follow the order of addition: Garden was added first, so it is row 0.
        assertEquals("Garden", text(row(0), R.id.device_list_device_name));
        assertEquals(mActivity.getString(R.string.device_list_status_online),
                     text(row(0), R.id.device_list_device_status));
        // Garden has no RF alarm: no arm drawer.
        assertEquals(View.GONE, row(0).findViewById(R.id.device_list_drawer_button).getVisibility());

        // The settings button opens remote configuration, and the device id check shows that
        // Garden became the current device.
        row(0).findViewById(R.id.device_list_settings_button).performClick();
        assertTrue(waitFor(() -> mActivity.getCurrentTopFragment() instanceof RemoteMainPageFragment));
        assertEquals(garden.getDeviceId(), GlobalAppManager.getInstance().getCurrentGlDevice().getDeviceId());
    }

    @Test
    public void deviceAddedByHandIsSavedAndListedAndASecondOneAtItsAddressIsRefused()
    {
        startMain();
        // The list was empty when the activity started, so the device saved below is the only one,
        // at index 0.
        View page = openAddPage().getView();
        // Its QR button starts the scanner under the request code that MainActivity routes.
        shadowOf(mActivity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        page.findViewById(R.id.getcodeImage).performClick();
        // Taking this start from the queue keeps the later openAddPage call reading its own
        // scanner start.
        assertEquals(MainActivity.FROM_DEVICE_LIST_FRAGMENT, shadowOf(mActivity).getNextStartedActivityForResult().requestCode);
        // Reached by address: chosen on the connection type page.
        page.findViewById(R.id.edit_device_connect_mode_layout).performClick();
        // The connection-mode row opens DeviceConfigRegModeFragment, and choosing the host item
        // there brings back the add page in address mode.
        assertTrue(waitFor(() -> mActivity.getCurrentTopFragment() instanceof DeviceConfigRegModeFragment));
        mActivity.getCurrentTopFragment().getView().findViewById(R.id.reg_mode_host_item).performClick();
        // The IP field becoming visible shows that the add page has switched to address entry.
        assertTrue(waitFor(() -> page.findViewById(R.id.edit_device_ip_item).getVisibility() == View.VISIBLE));
        type(page, R.id.edit_device_name_item, "Garden");
        type(page, R.id.edit_device_ip_item, "127.0.0.1");
        type(page, R.id.edit_device_port_item, "9000");
        type(page, R.id.edit_device_password_item, "garden123");
        ((BCNavigationBar) page.findViewById(R.id.device_info_navigationbar)).getRightButton().performClick();

        Device saved = GlobalAppManager.getInstance().getDeviceAtIndex(0);
        assertEquals("Garden", saved.getDeviceName());
        assertEquals(Device.LOGIN_TYPE_IP, saved.getLoginType());
        // The port is stored as the string that was typed.
        assertEquals("9000", saved.getDevicePort());
        ((BCNavigationBar) page.findViewById(R.id.device_info_navigationbar)).getLeftButton().performClick();
        // The left button leaves the add page and returns to the list.
        assertTrue(waitFor(() -> mActivity.getCurrentTopFragment() instanceof DeviceConfigListFragment));
        assertEquals("Garden", text(row(0), R.id.device_list_device_name));

        View second = openAddPage().getView();
        // The edit device is switched to IP login directly, without the connection-type page, so
        // the IP and port typed below are the ones checked.
        GlobalAppManager.getInstance().getEditDevice().setLoginType(Device.LOGIN_TYPE_IP);
        type(second, R.id.edit_device_ip_item, "127.0.0.1");
        type(second, R.id.edit_device_port_item, "9000");
        ((BCNavigationBar) second.findViewById(R.id.device_info_navigationbar)).getRightButton().performClick();
        // The same IP and port as Garden are refused: the count stays at 1 and the toast shows the
        // text for ERROR_DEVICE_IP_EXIST.
        assertEquals(1, GlobalAppManager.getInstance().getDevicesCount());
        assertEquals(InfoManager.getErrorStringByID(mActivity, InfoManager.ERROR_DEVICE_IP_EXIST),
                     ShadowToast.getTextOfLatestToast());

        // A known UID scanned from the add page goes back to the list.
        second.findViewById(R.id.getcodeImage).performClick();
        // The scanner started by the QR button is taken from the queue and answered with
        // RESULT_OK, with TO_FRAGMENT naming the list.
        shadowOf(mActivity).receiveResult(shadowOf(mActivity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.TO_FRAGMENT, DeviceConfigListFragment.class.getName()));
        assertTrue(waitFor(() -> mActivity.getCurrentTopFragment() instanceof DeviceConfigListFragment));
    }

    @Test
    public void rfCameraAddedByHandShowsTheArmDrawerWhoseModesReachTheCamera()
    {
        startMain();
        View page = openAddPage().getView();
        type(page, R.id.edit_device_name_item, "Argus");
        ((EditText) page.findViewById(R.id.edit_device_uid_edit_text)).setText("95270000BA77E501");
        type(page, R.id.edit_device_password_item, "argus135");
        // Saved without live view; the auto-open timer's next tick (run now) logs it in, and the
        // row reads the RF ability that the login stores.
        ((BCNavigationBar) page.findViewById(R.id.device_info_navigationbar)).getRightButton().performClick();
        ((BCNavigationBar) page.findViewById(R.id.device_info_navigationbar)).getLeftButton().performClick();
        // The row only shows the drawer button once login has stored the RF ability, so the wait
        // needs both the list on top and the button visible.
        GlobalAppManager.getInstance().startDeviceSearchOnce();
        assertTrue(waitFor(() -> mActivity.getCurrentTopFragment() instanceof DeviceConfigListFragment
                && View.VISIBLE == row(0).findViewById(R.id.device_list_drawer_button).getVisibility()));

        // Clicks go to this captured view, while each wait builds a fresh row(0) to read the
        // adapter's current state.
        View row = row(0);
        row.findViewById(R.id.device_list_drawer_button).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.device_list_alarm_layout).getVisibility());
        // Each pair is a layout id in the alarm drawer and the RF mode the camera should report
        // after that layout is clicked.
        int[][] modes = {{R.id.device_list_arm_layout, Device.DEVICE_RF_MODE_ARM},
                {R.id.device_list_disarm_layout, Device.DEVICE_RF_MODE_DISARM}};
        for (int[] mode : modes)
        {
            row.findViewById(mode[0]).performClick();
            // SimProbe.armType reads the mode the simulated camera holds for this UID. The
            // selected state of a rebuilt row shows that the list took the change too.
            assertTrue(waitFor(() -> SimProbe.armType("95270000BA77E501") == mode[1]
                    && row(0).findViewById(mode[0]).isSelected()));
        }
    }

    @Test
    public void loginTellsAWrongPasswordAndOpensTheDeviceWithTheRightOne()
    {
        // Saved with an empty password; setEditDevice picks the device that the login page works
        // on, before the activity starts.
        Device garden = addCamera("Garden", "EUCAMGARDEN00001", "");
        GlobalAppManager.getInstance().setEditDevice(garden);
        startMain();
        mActivity.gotoDeviceLoginFragment();
        assertTrue(waitFor(() -> mActivity.getCurrentTopFragment() instanceof DeviceLoginFragment));
        View page = mActivity.getCurrentTopFragment().getView();
        // A positive height shows that the button was laid out, not just inflated.
        assertTrue(page.findViewById(R.id.login_device_login_button).getHeight() > 0);

        // The default password is filled in; this camera has its own.
        page.findViewById(R.id.login_device_login_button).performClick();
        // The refusal is reported only as a toast, so the test waits for its text.
        assertTrue(waitFor(() -> mActivity.getString(R.string.devices_page_device_status_username_psw_error)
                .equals(ShadowToast.getTextOfLatestToast())));

        ((EditItemSettingLayout) page.findViewById(R.id.login_device_password_layout)).getEditText().setText("garden123");
        page.findViewById(R.id.login_device_login_button).performClick();
        // PLAYER view mode shows that the login went on to live view.
        assertTrue(waitFor(() -> mActivity.getViewMode() == MainActivity.VIEW_MODE.PLAYER));
        assertTrue(garden.isDeviceOpen());
        // Reading the device back by UID shows that the stored record, not only the page, holds
        // the new password.
        assertEquals("garden123", GlobalAppManager.getInstance().getDeviceByUID("EUCAMGARDEN00001").getPassword());
    }

    @Test
    public void firstLoginWithTheDefaultPasswordAsksForANewOne()
    {
        // Porch is saved with an empty password, and the login page's pre-filled password sends it
        // to the create-password page.
        Device porch = addCamera("Porch", "EUCAMPORCH0001", "");
        GlobalAppManager.getInstance().setEditDevice(porch);
        startMain();
        mActivity.gotoDeviceLoginFragment();
        assertTrue(waitFor(() -> mActivity.getCurrentTopFragment() instanceof DeviceLoginFragment));
        mActivity.getCurrentTopFragment().getView().findViewById(R.id.login_device_login_button).performClick();
        assertTrue(waitFor(() -> mActivity.getCurrentTopFragment() instanceof DeviceCreatePasswordFragment));

        View page = mActivity.getCurrentTopFragment().getView();
        ((EditText) page.findViewById(R.id.name_your_camera)).setText("Front porch");
        ((EditText) page.findViewById(R.id.new_password)).setText("porch-2468");
        ((EditText) page.findViewById(R.id.confirm_password)).setText("porch-2468");
        page.findViewById(R.id.create_password_button).performClick();
        assertTrue(waitFor(() -> mActivity.getViewMode() == MainActivity.VIEW_MODE.PLAYER));
        // Name and password are read from the same Device object that was added, so the create
        // page writes into that instance.
        assertEquals("porch-2468", porch.getPassword());
        assertEquals("Front porch", porch.getDeviceName());
    }

    @Test
    public void aCameraWhoseChannelsArriveAfterTheListIsShownPagesThroughEachChannel() throws Exception
    {
        startMain();
        // Added while the list shows: one page until it has logged in.
        Device nvr = addCamera("Shop NVR", "NVRSHOP00000042", "nvr4321");
        listFragment().refreshDeviceList();
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = listFragment().getView().findViewById(R.id.device_list_view);
        // The pager sits in the list's first on-screen child, which is this device's row.
        ViewPager pager = listView.getChildAt(0).findViewById(R.id.device_list_snap_view_pager);
        assertEquals(1, pager.getAdapter().getCount());

        // Opening runs on the device's thread, so the loop below polls with real sleeps, up to 200
        // × 10 ms = 2 s, without idling the looper.
        nvr.openDeviceInDeviceHandler();
        // Its channels arrive on the device's thread; the user swipes the row before the list hears of it.
        for (int i = 0; i < 200 && 4 != nvr.getChannelCount(); i++)
        {
            Thread.sleep(10);
        }
        assertEquals(4, nvr.getChannelCount());
        // A synthetic swipe across the pager: down 10 px from the right edge, move to the middle
        // and up 10 px from the left edge, at 0, 20 and 40 ms.
        long now = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, pager.getWidth() / 2f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 10, y, 0));

        // The swipe happens before the list is told about the channels, and the pager's adapter
        // must still come to count four pages.
        assertTrue(waitFor(() -> 4 == pager.getAdapter().getCount()));
        // Three Next clicks from page 0 reach page 3, the last of four; idling 100 ms after each
        // lets the scroll settle.
        for (int page = 1; page < 4; page++)
        {
            listView.getChildAt(0).findViewById(R.id.device_list_next_snap_button).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(3, pager.getCurrentItem());
    }
}
