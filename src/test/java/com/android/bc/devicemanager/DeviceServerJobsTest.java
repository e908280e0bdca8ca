/*
 * Tests of Device's server calls run against a server that StandInServer.start() brings up before
 * each test and that is stopped after it. The push tests build bare devices with pushDevice, which
 * switches push on and sets only a push UID, then check that each removal call turns push off only
 * when the server accepts it. The battery test starts an asynchronous statistics request and polls
 * until the parsed result reaches the device.
 */
package com.android.bc.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.provider.Settings;

import com.android.bc.sdkdata.remoteConfig.BatteryInfo.BatteryAnalysisBean;
import com.android.bc.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Device's server jobs (push removal, battery statistics) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServerJobsTest {
    private StandInServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = StandInServer.start();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void httpRemovalTurnsPushOffOnlyForARegisteredListener() {
        // The first removal is accepted and switches push off.
        Device device = pushDevice("TEST9527BATTERY01");
        assertTrue(device.HTTPRemovePushTokenFromServer());
        assertFalse(device.getIsPushOn());

        // the listener is gone now: the server refuses, push stays on
        device.setIsPushOn(true);
        assertFalse(device.HTTPRemovePushTokenFromServer());
        assertTrue(device.getIsPushOn());
    }

    @Test
    public void aPhoneWithoutABuildSerialIsNamedToTheServerByItsAndroidId() {
        // Build.SERIAL is saved, blanked through reflection and restored in finally, so later
        // tests see the real value even if an assertion fails.
        String buildSerial = Build.SERIAL;
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "");
        try {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "9527a1b2c3d4e5f6");
            // The request has to succeed with only ANDROID_ID identifying the phone.
            assertTrue(pushDevice("TEST9527BATTERY01").HTTPRemovePushTokenFromServer());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "SERIAL", buildSerial);
        }
    }

    @Test
    public void udpCancelTurnsPushOffOnlyWithTheRightKey() {
        Device device = pushDevice("NVRSHOP00000042");
        // The push handle and key travel with the UDP cancel. With a wrong key the server refuses,
        // and push stays on.
        device.setPushHandle(17);
        device.setPushUIDKey("WRONGKEY");
        assertFalse(device.UDPRemovePushFromServer());
        assertTrue(device.getIsPushOn());

        device.setPushUIDKey("KEY0001");
        assertTrue(device.UDPRemovePushFromServer());
        assertFalse(device.getIsPushOn());
    }

    @Test
    public void batteryStatisticsOfTheLast28DaysReachTheDevice() throws Exception {
        Device device = new Device();
        device.getDBDeviceInfo().setIsBatteryDevice(true);
        device.setDeviceUid("test9527battery01");
        // The request returns at once; the loop polls up to 100 × 50 ms = 5 s for the bean.
        device.getBatteryDeviceBatteryInfoServer();
        for (int i = 0; i < 100 && device.getBatteryAnalysisBean() == null; i++) {
            Thread.sleep(50);
        }
        BatteryAnalysisBean bean = device.getBatteryAnalysisBean();
        assertNotNull(bean);
        // Status code 0 is the success the test expects.
        assertEquals(0, bean.getStatus().getCode());
        assertEquals(21600000, bean.getData().getMaxBatteryLife().getColor());
        // today is day 28: 300 s in colour and 120 s at night; 27 days ago is day 1
        assertEquals(2, bean.getData().getIrcut().get(28).size());
        assertEquals(120000, bean.getData().getIrcut().get(28).get(1).getDuration());
        assertEquals(1, bean.getData().getIrcut().get(28).get(1).getIrcut());
        assertEquals(60000, bean.getData().getIrcut().get(1).get(0).getDuration());
        // The rfAlarm entry for day 27 holds 80 and the entry for day 26 holds 0.
        assertEquals(Integer.valueOf(80), bean.getData().getRfAlarm().get(27));
        assertEquals(Integer.valueOf(0), bean.getData().getRfAlarm().get(26));
        // Parsing the good response must not flag a device exception.
        assertFalse(device.isReportDeviceException());
    }

    private static Device pushDevice(String pushUid) {
        Device device = new Device();
        device.setIsPushOn(true);
        device.setPushUID(pushUid);
        return device;
    }
}
