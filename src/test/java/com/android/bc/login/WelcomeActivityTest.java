/*
 * Drives WelcomeActivity and MainActivity under Robolectric, with one server started for the whole
 * class. The splash starts MainActivity between 1.9 s and 2.1 s after setup and finishes itself.
 * When a local password is set, a dialog holds back that start until the entered text hashes to
 * the stored MD5. Time moves only when the main looper is idled, so every wait is an idle call.
 */
package com.android.bc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.LoginPasswordModalDialog;
import com.android.bc.deviceconfig.DeviceConfigListFragment;
import com.android.bc.global.GlobalApplication;
import com.android.bc.passwordmanager.LocalPasswordManager;
import com.android.bc.server.StandInServer;
import com.android.bc.sysconfig.SystemConfigFragment;
import com.android.bc.util.Utility;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: splash, the local password when one is set, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * Shared by all tests in the class; it is started in startServer before any test runs and
     * stopped in stopServer after the last one.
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
     * idleFor advances the paused main looper's clock by millis and runs every post that falls due
     * within that span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void splashLeadsToTheMainScreenWhoseMenuSwitchesBetweenDevicesAndSettings() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The two idles bracket the splash delay: nothing has started at 1900 ms, and MainActivity
        // has started by 2100 ms.
        idle(1900);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        idle(200);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Built from the Intent the splash sent, so MainActivity receives exactly what the welcome
        // screen put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(300);
        assertEquals(MainActivity.VIEW_MODE.CONFIG, main.getViewMode());
        assertTrue(main.getIsInDeviceConfigFragmet());
        assertTrue(main.getCurrentTopFragment() instanceof DeviceConfigListFragment);

        // The right menu switches to the system settings fragment; the 100 ms idle lets its
        // transaction run before the checks.
        main.findViewById(R.id.menu_right_layout).performClick();
        idle(100);
        assertTrue(main.getIsInSystemConfigFragmet());
        assertTrue(main.getCurrentTopFragment() instanceof SystemConfigFragment);
        // The switch back is asserted without idling, so it takes effect within the click itself.
        main.findViewById(R.id.menu_left_layout).performClick();
        assertTrue(main.getIsInDeviceConfigFragmet());
        assertTrue(main.getCurrentTopFragment() instanceof DeviceConfigListFragment);
    }

    @Test
    public void localPasswordUnlocksOnlyWithTheRightPassword() {
        LocalPasswordManager passwords = GlobalApplication.getInstance().getLocalPasswordManager();
        // The manager stores the MD5 digest, so typing 2468 unlocks only because the entered text
        // is hashed before the comparison.
        passwords.setLocalPassword(Utility.getMD5("2468"));
        passwords.setIsSetLocalPassword(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(2100);
        LoginPasswordModalDialog dialog = welcome.findViewById(R.id.welcome_password_dialog);
        assertTrue(dialog.isShowing());
        // A height above zero shows the OK button is laid out, so the click below hits a visible
        // control.
        assertTrue(dialog.getOKButton().getHeight() > 0);

        dialog.getInputEditText1().setText("1357");
        dialog.getOKButton().performClick();
        idle(100);
        // A wrong entry leaves the dialog open with the incorrect-password text and starts no
        // activity.
        assertEquals(welcome.getString(R.string.welcome_page_password_protected_dialog_incorrect_password),
                dialog.getDescriptTextView().getText().toString());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        dialog.getInputEditText1().setText("2468");
        dialog.getOKButton().performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
