/*
 * Tests the QR scanner activity with Robolectric. One test feeds a real YUV preview frame through
 * the shadow camera, so decoding runs end to end; the other calls handleDecode directly with text.
 * Each scanner is started in silent mode and given its surface by hand. A finished scanner's
 * result intent names, under the TO_FRAGMENT extra, the fragment MainActivity should open, and the
 * first test passes that intent to a fresh MainActivity to check that the login page follows.
 * Cameras and the edit device live in the GlobalAppManager singleton.
 */
package com.android.bc.Zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceView;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.Zxing.camera.CameraManager;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.deviceconfig.DeviceConfigJobsTest;
import com.android.bc.deviceconfig.DeviceConfigListFragment;
import com.android.bc.deviceconfig.DeviceLoginFragment;
import com.android.bc.deviceconfig.WhetherConfigWifiFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The QR scanner: a UID read from a camera frame, and the branch each kind of UID takes.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest
{
    private static CaptureActivity startScanner()
    {
        // The phone is on silent: the scanner vibrates instead of beeping.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // surfaceCreated is called directly with the preview view's holder; the first test reads
        // the opened camera after this.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
        return activity;
    }

    private static String scanResult(CaptureActivity activity)
    {
        // Reads the fragment class name the scanner set as its result; it throws if no result
        // intent was set.
        return shadowOf(activity).getResultIntent().getStringExtra(CaptureActivity.TO_FRAGMENT);
    }

    private static void scan(CaptureActivity activity, String text)
    {
        // The Result carries only the text and format, and the second argument is null because
        // there is no frame image.
        activity.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
        // The return value of the wait is ignored here; callers check the outcome through the
        // result intent.
        DeviceConfigJobsTest.waitFor(activity::isFinishing);
    }

    /** A preview frame (YUV420) that shows the given text as a QR code. */
    private static byte[] frameWithCode(String text, int width, int height) throws Exception
    {
        // The code square is half the frame height on each side, e.g. 240 px in a 640 x 480
        // preview.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height / 2, height / 2);
        // YUV420 holds a full-size luma plane plus two quarter-size chroma planes, so
        // width*height*3/2 bytes; 640 x 480 gives 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luma at 255 makes a white background, and the chroma bytes after width*height are set to
        // 128, the neutral value, so no colour is added.
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // Centres the code. Only luma bytes are written, row by row, so each dark module becomes 0
        // at row top+y, column left+x.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++)
        {
            for (int x = 0; x < code.getWidth(); x++)
            {
                if (code.get(x, y))
                {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void aNewUidReadFromTheCameraIsAddedAndMainActivityOpensItsLogin() throws Exception
    {
        CaptureActivity activity = startScanner();
        // The camera that the CameraManager singleton opened is read by reflection from its
        // private mCamera field, so that its shadow can fire the preview callback.
        Field cameraField = CameraManager.class.getDeclaredField("mCamera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();

        // The frame is built at the camera's own preview size, so the decoder reads it with the
        // dimensions it expects.
        shadowOf(camera).invokePreviewCallback(frameWithCode("EUCAMPORCH0001", size.width, size.height));
        assertTrue(DeviceConfigJobsTest.waitFor(activity::isFinishing));
        // A UID not yet known leads to the login page; by then the scanner has added the device
        // and made it the edit device.
        assertEquals(DeviceLoginFragment.class.getName(), scanResult(activity));
        Device porch = GlobalAppManager.getInstance().getDeviceByUID("EUCAMPORCH0001");
        assertNotNull(porch);
        assertEquals(porch, GlobalAppManager.getInstance().getEditDevice());

        // The result comes back to MainActivity under the device list's request code.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The device list fragment must be attached before its navigation bar button is clicked.
        DeviceConfigJobsTest.waitFor(() -> main.getSupportFragmentManager()
                .findFragmentByTag(DeviceConfigListFragment.class.getName()) != null);
        ((BCNavigationBar) main.getSupportFragmentManager().findFragmentByTag(DeviceConfigListFragment.class.getName())
                .getView().findViewById(R.id.device_list_navigation_bar)).getRightButton().performClick();
        // The right button starts an activity for result. Answering that exact intent with the
        // scanner's result intent delivers the result to MainActivity under the request code it
        // used.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                                     Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertTrue(DeviceConfigJobsTest.waitFor(() -> main.getCurrentTopFragment() instanceof DeviceLoginFragment));
    }

    @Test
    public void knownBatteryAndInvalidUidsTakeTheirBranches()
    {
        // A camera already in the list: scanning its UID returns to the device list and opens the
        // camera.
        Device garden = DeviceConfigJobsTest.addCamera("Garden", "EUCAMGARDEN00001", "garden123");
        CaptureActivity known = startScanner();
        scan(known, "EUCAMGARDEN00001");
        assertEquals(DeviceConfigListFragment.class.getName(), scanResult(known));
        assertTrue(DeviceConfigJobsTest.waitFor(garden::isDeviceOpen));

        // A battery camera is asked about its Wi-Fi first and is not saved yet.
        CaptureActivity battery = startScanner();
        // This UID is taken as a battery camera: it is sent to the Wi-Fi question page with the QR
        // UID type.
        scan(battery, "95270000C0FFEE02");
        assertEquals(WhetherConfigWifiFragment.class.getName(), scanResult(battery));
        assertTrue(GlobalAppManager.getInstance().getEditDevice().isBatteryDevice());
        assertEquals(Device.UID_QR, GlobalAppManager.getInstance().getEditDevice().getUidType());
        // A count of 1 shows that the scanned battery camera was not added alongside Garden.
        assertEquals(1, GlobalAppManager.getInstance().getDevicesCount());

        CaptureActivity invalid = startScanner();
        // Called without scan, which waits for the scanner to finish; invalid text instead shows
        // an alert and leaves the scanner open.
        invalid.handleDecode(new Result("not-a-uid", null, null, BarcodeFormat.QR_CODE), null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(invalid.isFinishing());
    }
}
