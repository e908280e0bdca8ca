/*
 * Builds an AppClient on a plain Application, set through @Config, and checks the values it falls
 * back to: the app name CamViewer, UDP_SERVER_IP as the push server address, and closing the
 * stream in preview turned on.
 */
package com.android.bc.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppClientTest {
    @Test
    public void unlistedLabelTakesTheDefaultBranches() {
        AppClient client = new AppClient(RuntimeEnvironment.getApplication());
        assertEquals("CamViewer", client.getAppName());
        assertEquals(AppClient.UDP_SERVER_IP, client.getPushServerIp());
        assertTrue(client.getIsPreviewCloseStream());
    }
}
