/*
 * Checks that GlobalAppManager writes devices and their channel state to its database and rebuilds
 * them on init, and how it treats duplicate and deleted devices. The tests use the singleton
 * manager, so one test's steps share its in-memory state. Calling init with the application's
 * database name reloads everything from storage, which is how each test shows that a change
 * reached the database rather than only memory.
 */
package com.android.bc.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalAppManagerTest {
    /**
     * Builds a Device that is not yet stored, with only its name and UID set; every other field
     * keeps its Device default.
     */
    private static Device newDevice(String name, String uid) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setDeviceUid(uid);
        return device;
    }

    @Test
    public void devicesAndChannelsSurviveARestartOfTheManager() {
        // The application has started and initialised the manager with its database.
        GlobalApplication app = GlobalApplication.getInstance();
        GlobalAppManager manager = GlobalAppManager.getInstance();
        Device porch = newDevice("Porch", "UIDPORCH");
        assertTrue(manager.addDeviceToDbAndDeviceManager(porch));
        assertTrue(manager.addDeviceToDbAndDeviceManager(newDevice("Garage", "UIDGARAGE")));
        // The count is raised to 4 and stored before channels 2 and 3 are touched, so the reload
        // can be checked against it.
        porch.setChannelCount(4);
        manager.updateDeviceInDB(porch);
        porch.getChannelAtIndex(2).setIsSelected(Channel.IS_SELECTED);
        porch.getChannelAtIndex(3).setStreamTypeInDB(1);
        // Selection and stream type are only changed on the channel objects above, so this call is
        // the step that must write them for them to survive the reload.
        manager.updateDBAllChannels();

        // release followed by init acts as a restart: the devices read back are new objects, which
        // is why the next check is assertNotSame.
        manager.release();
        manager.init(app, app.getAppClient().getDBName());

        Device loaded = manager.getDeviceByUID("UIDPORCH");
        assertNotSame(porch, loaded);
        assertEquals("Porch", loaded.getDeviceName());
        assertEquals(porch.getDeviceId(), loaded.getDeviceId());
        assertEquals(2, manager.getDevicesCount());
        assertEquals(4, loaded.getChannelCount());
        assertTrue(loaded.getDeviceHandle() >= 0);
        assertEquals(1, manager.getPreviewSelChannels().size());
        // The preview selection holds the reloaded channel object itself, not the one selected
        // before the restart.
        assertSame(loaded.getChannelAtIndex(2), manager.getPreviewSelChannels().get(0));
        assertEquals(1, loaded.getChannelAtIndex(3).getStreamTypeFromDB());
    }

    @Test
    public void aSecondDeviceWithTheSameUidIsADuplicateAndADeletedOneIsGone() {
        GlobalAppManager manager = GlobalAppManager.getInstance();
        Device first = newDevice("First", "UIDSAME");
        manager.addDeviceToDbAndDeviceManager(first);
        // The stored device does not count as a duplicate of itself, while another device whose
        // UID differs only in letter case does.
        assertFalse(manager.isDeviceHostExist(first));
        assertTrue(manager.isDeviceHostExist(newDevice("Second", "uidsame")));

        assertTrue(manager.deleteDevice(first));
        GlobalApplication app = GlobalApplication.getInstance();
        // Reloading from the database makes the null lookup show that the delete reached storage.
        manager.init(app, app.getAppClient().getDBName());
        assertNull(manager.getDeviceByUID("UIDSAME"));
        assertFalse(manager.isDeviceHostExist(newDevice("Second", "UIDSAME")));
    }
}
