/*
 * Checks how UIHandler hands a posted command result to the delegates registered for that command.
 * Return code 0 reaches successCallback, 5 reaches timeoutCallback and -1 reaches failCallback,
 * and a result for a command with no delegate calls nothing. Results are delivered on the main
 * looper, so each test idles it before asserting. The second test checks that delegates which
 * remove themselves inside their callback do not cause another delegate to miss the same result.
 */
package com.android.bc.global;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.android.bc.api.BC_CMD_E;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UIHandlerTest {
    @Test
    public void aPostedResultReachesSuccessTimeoutOrFailByItsCode() {
        final StringBuilder calls = new StringBuilder();
        UIHandler handler = GlobalApplication.getInstance().getUIHandler();
        handler.addDelegateToMap(BC_CMD_E.E_BC_CMD_REBOOT, new ICallbackDelegate() {
            @Override public void successCallback(Object obj, int ret) { calls.append("success" + ret + " "); }
            @Override public void failCallback(Object obj, int ret) { calls.append("fail" + ret + " "); }
            @Override public void timeoutCallback(Object obj, int ret) { calls.append("timeout" + ret + " "); }
        });
        // postMessage takes the command's int value, while delegates are registered under the enum
        // itself.
        int cmd = BC_CMD_E.E_BC_CMD_REBOOT.getValue();
        handler.postMessage(new Bundle(), cmd, 0);
        handler.postMessage(new Bundle(), cmd, 5);
        handler.postMessage(new Bundle(), cmd, -1);
        // No delegate is registered for RESTORE in this test, so the expected string has no fourth
        // entry.
        handler.postMessage(new Bundle(), BC_CMD_E.E_BC_CMD_RESTORE.getValue(), 0);
        // Posted messages run only when the main looper is idled; without this call, calls would
        // still be empty at the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success0 timeout5 fail-1 ", calls.toString());
    }

    @Test
    public void oneShotDelegatesThatRemoveThemselvesFromTheirCallbackAllGetTheResult() {
        final UIHandler handler = GlobalApplication.getInstance().getUIHandler();
        final StringBuilder calls = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            handler.addDelegateToMap(BC_CMD_E.E_BC_CMD_RESTORE, new ICallbackDelegate() {
                @Override public void successCallback(Object obj, int ret) {
                    calls.append("success ");
                    // Removal happens while the handler is still delivering, yet both delegates
                    // must be called once each.
                    handler.removeDelegateFromMap(BC_CMD_E.E_BC_CMD_RESTORE, this);
                }
                @Override public void failCallback(Object obj, int ret) { }
                @Override public void timeoutCallback(Object obj, int ret) { }
            });
        }
        handler.postMessage(new Bundle(), BC_CMD_E.E_BC_CMD_RESTORE.getValue(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success success ", calls.toString());
        // Once both delegates have removed themselves, none are left for RESTORE.
        assertEquals(0, handler.checkCallbackNumber(BC_CMD_E.E_BC_CMD_RESTORE));
    }
}
