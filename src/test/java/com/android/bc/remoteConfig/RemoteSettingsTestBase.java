package com.android.bc.remoteConfig;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.deviceconfig.DeviceConfigJobsTest;
import com.android.bc.devicemanager.Device;
import com.android.bc.util.Utility;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * A stand-in camera's settings opened from the device list as the app does, and the steps the
 * settings tests take on them: wait, open a page by its row, wait for a set to end.
 */
public abstract class RemoteSettingsTestBase {
    protected MainActivity mActivity;
    protected Device mDevice;

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // runs what is due and lets delayed posts come due, as time passes
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Fragment> T waitForPage(final Class<T> pageClass) throws Exception {
        waitFor(() -> {
            Fragment page = mActivity.getSupportFragmentManager().findFragmentByTag(pageClass.getName());
            return page != null && page.isVisible() && (!(page instanceof BaseRemoteLoadFragment)
                    || ((BaseRemoteLoadFragment) page).mCurrentPageMode == 1);
        });
        // the content shows after the loading animation's minimum time
        Thread.sleep(BaseRemoteLoadFragment.LOAD_ANIMATION_MIN_TIME + 100);
        shadowOf(Looper.getMainLooper()).idle();
        return pageClass.cast(mActivity.getSupportFragmentManager().findFragmentByTag(pageClass.getName()));
    }

    /** Adds the camera, starts the app and opens the camera's settings from the device list. */
    protected void openSettings(String uid, String password) throws Exception {
        mDevice = DeviceConfigJobsTest.addCamera(uid, uid, password);
        assertTrue(mDevice.openDevice());
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> mDevice.isHasAbilityData());
        reopenSettings();
    }

    /** Back to the device list and into the camera's settings again. */
    protected void reopenSettings() throws Exception {
        mActivity.getSupportFragmentManager().popBackStack(null, 1);
        final ListView deviceList = (ListView) mActivity.findViewById(R.id.device_list_view);
        waitFor(() -> deviceList.getChildCount() > 0 && deviceList.getChildAt(0).isShown());
        deviceList.getChildAt(0).findViewById(R.id.device_list_settings_button).performClick();
        waitForPage(RemoteMainPageFragment.class);
    }

    protected ListAdapter rows() {
        return ((ListView) mActivity.findViewById(R.id.remote_main_list)).getAdapter();
    }

    /** The data of the settings row labelled by labelRes, or null. */
    protected Object row(int labelRes) {
        String label = Utility.getResString(labelRes);
        ListAdapter rows = rows();
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            if (item instanceof RemoteItemData && label.equals(((RemoteItemData) item).getLabel())) {
                return item;
            }
        }
        return null;
    }

    protected void clickRow(int labelRes) {
        Object item = row(labelRes);
        assertNotNull(item);
        for (int i = 0; i < rows().getCount(); i++) {
            if (rows().getItem(i) == item) {
                rows().getView(i, null, (ListView) mActivity.findViewById(R.id.remote_main_list)).performClick();
                return;
            }
        }
    }

    protected void waitForProgressGone() throws Exception {
        Thread.sleep(200);
        waitFor(() -> mActivity.getDescriptionProgressBar().getVisibility() != View.VISIBLE
                && mActivity.getBaseProgressBar().getVisibility() != View.VISIBLE);
    }
}
