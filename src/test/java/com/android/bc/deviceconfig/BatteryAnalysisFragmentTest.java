package com.android.bc.deviceconfig;

import static com.android.bc.deviceconfig.DeviceConfigJobsTest.addCamera;
import static com.android.bc.deviceconfig.DeviceConfigJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.deviceconfig.BatteryDeviceHelp.KeenTooMuchPIRAlarmHelpFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.server.StandInServer;
import com.android.bc.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The battery page of a battery camera from the device list, with the statistics of the stand-in
 * server (stubs/com/android/bc/server/battery.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryAnalysisFragmentTest
{
    /**
     * Started and stopped around each test, so each test sees a fresh server.
     */
    private StandInServer mServer;
    private MainActivity mActivity;

    @Before
    public void startServer() throws Exception
    {
        mServer = StandInServer.start();
    }

    @After
    public void stopServer()
    {
        mServer.stop();
    }

    /**
     * The device from addCamera gets its UID type changed afterwards; the tests pass UID_QR or
     * UID_CARD.
     */
    private Device batteryCamera(String name, String uid, String password, String uidType)
    {
        Device device = addCamera(name, uid, password);
        device.setUIDType(uidType);
        return device;
    }

    /** Opens the battery page from the device list and returns its tip once loaded. */
    private TextView openBatteryPage()
    {
        assertTrue(waitFor(() -> mActivity.getCurrentTopFragment() instanceof DeviceConfigListFragment));
        DeviceConfigListFragment list = (DeviceConfigListFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag(DeviceConfigListFragment.class.getName());
        ListView listView = list.getView().findViewById(R.id.device_list_view);
        // The row for position 0 is taken from the adapter directly and its battery button
        // clicked; each test adds one camera, so that row is the camera's.
        list.getDeviceListAdapter().getView(0, null, listView).findViewById(R.id.device_list_battery_button).performClick();
        // The page counts as loaded only once its main container is visible, so the tip read below
        // already holds the server's answer.
        assertTrue(waitFor(() -> mActivity.getCurrentTopFragment() instanceof BatteryAnalysisFragment
                && mActivity.getCurrentTopFragment().getView().findViewById(R.id.remote_main_page_container)
                .getVisibility() == View.VISIBLE));
        return mActivity.getCurrentTopFragment().getView().findViewById(R.id.battery_use_tip);
    }

    /**
     * Reads from the top fragment's view, so the result holds only while the battery page is on
     * top.
     */
    private int warningVisibility()
    {
        return mActivity.getCurrentTopFragment().getView().findViewById(R.id.power_warning_image).getVisibility();
    }

    @Test
    public void tooManyAlarmsAreToldUntilReadThenTheLowBattery()
    {
        batteryCamera("Keen", "95270000C0FFEE02", "keen2468", Device.UID_QR);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TextView tip = openBatteryPage();
        assertEquals(mActivity.getString(R.string.battery_page_power_consumption_online_too_long_tip), tip.getText().toString());
        assertEquals(View.VISIBLE, warningVisibility());
        // Clicking the tip opens the help for too many PIR alarms; two back presses then return to
        // the list.
        tip.performClick();
        assertTrue(waitFor(() -> mActivity.getCurrentTopFragment() instanceof KeenTooMuchPIRAlarmHelpFragment));
        mActivity.getCurrentTopFragment().onBackPressed();
        assertTrue(waitFor(() -> mActivity.getCurrentTopFragment() instanceof BatteryAnalysisFragment));
        mActivity.getCurrentTopFragment().onBackPressed();
        assertTrue(waitFor(() -> mActivity.getCurrentTopFragment() instanceof DeviceConfigListFragment));

        // The alarms were read: the low battery comes next.
        assertEquals(mActivity.getString(R.string.battery_page_low_power_tip), openBatteryPage().getText().toString());
        assertEquals(View.VISIBLE, warningVisibility());
    }

    @Test
    public void aBatteryWithoutWarningsTellsItsLongestRun()
    {
        batteryCamera("Argus", "95270000BA77E501", "argus135", Device.UID_CARD);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // 21600 s of colour video on a full battery: 360 minutes.
        assertEquals(String.format(Utility.getResString(R.string.battery_page_battery_use_tip),
                                   Utility.getResString(R.string.client_name), "360"),
                     openBatteryPage().getText().toString());
        // GONE rather than hidden, so the warning image takes no space on the page.
        assertEquals(View.GONE, warningVisibility());
    }
}
