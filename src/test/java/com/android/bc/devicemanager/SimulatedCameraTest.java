/*
 * Tests that open Device and Channel objects against simulated cameras and check login, remote
 * settings, live frames and playback search. Devices come from addDevice: an empty UID gives an IP
 * login and a non-empty one a UID login, and each device is saved through GlobalAppManager.
 * Results that arrive on device threads are awaited with a local waitFor, which only sleeps and
 * fails the test after 5 s. openGarden adds the Garden camera, opens it and waits for its ability
 * data.
 */
package com.android.bc.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.playback.PlaybackSelInfo;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/**
 * Devices and channels against the simulated cameras of stubs/com/android/bc/api/cameras.json.
 */
@RunWith(RobolectricTestRunner.class)
public class SimulatedCameraTest {

    private static Device addDevice(String name, String uid, String ip, String port, String password) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setDeviceUid(uid);
        device.setDeviceIp(ip);
        device.setDevicePort(port);
        // An empty UID selects IP login; any other UID selects UID login.
        device.setLoginType(uid.isEmpty() ? Device.LOGIN_TYPE_IP : Device.LOGIN_TYPE_UID);
        device.setUserName("admin");
        device.setPassword(password);
        // Adding has to succeed, or the test stops here.
        assertTrue(GlobalAppManager.getInstance().addDeviceToDbAndDeviceManager(device));
        return device;
    }

    private static Device openGarden() {
        Device garden = addDevice("Garden", "EUCAMGARDEN00001", "", "9000", "garden123");
        assertTrue(garden.openDevice());
        waitFor(() -> garden.isHasAbilityData());
        return garden;
    }

    /**
     * Unlike DeviceConfigJobsTest.waitFor, this does not idle the main looper: it polls every 20
     * ms and fails the test after 5 s.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void theRightPasswordOpensChannelsAndAbilitiesAndAWrongOneIsAPasswordError() {
        Device nvr = addDevice("Shop", "", "127.0.0.2", "9000", "nvr4321");
        assertTrue(nvr.openDevice());
        assertEquals(BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED, nvr.getDeviceState());
        waitFor(() -> nvr.isHasAbilityData());
        // The four channels and the ability data arrive after openDevice returns, hence the wait
        // above.
        assertEquals(4, nvr.getChannelCount());
        assertFalse(nvr.getIsIPCDevice());
        assertTrue(nvr.getDBDeviceInfo().getIsSupportPlayback());

        // The same UID as Garden with a wrong password: opening fails with a password error state
        // and no channels.
        Device intruder = addDevice("Garden", "EUCAMGARDEN00001", "", "9000", "guess");
        assertFalse(intruder.openDevice());
        assertEquals(BC_DEVICE_STATE_E.BC_DEVICE_STATE_PASSWORD_ERROR, intruder.getDeviceState());
        assertEquals(0, intruder.getChannelCount());
    }

    @Test
    public void aSettingSetOnAChannelIsReadBack() {
        Device garden = openGarden();
        // Remote managers are set up before the remote calls, which use them.
        garden.initRemoteManagerOfDeviceAndChannels();
        Channel channel = garden.getChannelAtIndex(0);
        assertEquals(0, channel.remoteSetOSDJni("Gate".getBytes(), false, 2, true, 3));
        // Both calls return 0 at once; the OSD data arrives later, so it is awaited before being
        // read.
        assertEquals(0, channel.remoteGetOSDJni());
        waitFor(() -> null != channel.getChannelRemoteManager().getOSDData());
        assertEquals("Gate", channel.getChannelRemoteManager().getOSDData().getChannelName());
        assertEquals(2, channel.getChannelRemoteManager().getOSDData().getNamePos());
    }

    private static byte[] topRow(Channel channel) {
        // The first width bytes of the Y plane are the frame's top row of luma.
        byte[] row = new byte[channel.getPreviewFrameData().getWidth()];
        // duplicate() gives get() its own position, so reading does not move the position of the
        // frame's shared buffer.
        channel.getPreviewFrameData().getYData().duplicate().get(row);
        return row;
    }

    @Test
    public void aLiveChannelReceivesMovingFramesUntilItIsClosed() {
        Channel channel = openGarden().getChannelAtIndex(0);
        assertTrue(channel.startLive());
        waitFor(() -> null != channel.getPreviewFrameData());
        byte[] first = topRow(channel);
        // A top row that changes between frames shows that frames are still arriving and their
        // content moves.
        waitFor(() -> !Arrays.equals(first, topRow(channel)));
        assertTrue(channel.isLiveOpen());

        assertTrue(channel.stopLive());
        assertFalse(channel.isLiveOpen());
    }

    @Test
    public void aPlaybackSearchOfADayFindsThatDaysRecordings() {
        Device nvr = addDevice("Shop", "", "127.0.0.2", "9000", "nvr4321");
        assertTrue(nvr.openDevice());
        waitFor(() -> nvr.isHasAbilityData());
        Channel channel = nvr.getChannelAtIndex(1);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -1);
        // Start is yesterday at 00:00:00; the clone keeps that day, and the end is moved to 23:59.
        start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        // The search reads the global selection info, so the range is set on that shared object.
        PlaybackSelInfo selInfo = GlobalApplication.getInstance().getPlaybackSelInfo();
        selInfo.setStartCalendar(start);
        selInfo.setEndCalendar(end);

        assertTrue(channel.RFSSearchStart(selInfo));
        // Channel 1 is expected to list three recordings for that day; the first starts at hour 0
        // of that day with type "SChedule".
        waitFor(() -> 3 == channel.getRemoteFiles().size());
        RemoteFileInfo first = channel.getRemoteFiles().get(0);
        assertEquals(start.get(Calendar.DAY_OF_YEAR), first.getFileStartTime().get(Calendar.DAY_OF_YEAR));
        assertEquals(0, first.getFileStartTime().get(Calendar.HOUR_OF_DAY));
        assertEquals("SChedule", first.getFileType());
        assertNotEquals(first.getFileName(), channel.getRemoteFiles().get(1).getFileName());
    }
}
