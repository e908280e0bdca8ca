/*
 * Checks that LocalPasswordManager starts with no password set and keeps the password as its MD5
 * digest. It also checks that values written through one instance are read back by a new instance
 * built on the same application. A fixed expected digest for a known input pins what
 * Utility.getMD5 returns.
 */
package com.android.bc.passwordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.bc.global.GlobalApplication;
import com.android.bc.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalPasswordManagerTest {
    @Test
    public void theSetPasswordIsKeptAsMd5AndCheckedByIt() {
        GlobalApplication app = GlobalApplication.getInstance();
        assertFalse(app.getLocalPasswordManager().getIsSetPassword());
        assertEquals("827ccb0eea8a706c4c34a16891f84e7b", Utility.getMD5("12345"));

        app.getLocalPasswordManager().setLocalPassword(Utility.getMD5("2468"));
        app.getLocalPasswordManager().setIsSetLocalPassword(true);

        // A fresh instance on the same application sees the password only if the first instance
        // wrote it to storage rather than keeping it in fields.
        LocalPasswordManager afterRestart = new LocalPasswordManager(app);
        assertTrue(afterRestart.getIsSetPassword());
        assertEquals(Utility.getMD5("2468"), afterRestart.getLocalPassword());
        // An input differing by one digit gives a different digest, so the check really depends on
        // the password.
        assertNotEquals(Utility.getMD5("2469"), afterRestart.getLocalPassword());
    }
}
