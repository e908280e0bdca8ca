/*
 * Tests the Wi-Fi setup pages a new battery camera goes through from MainActivity.
 * scanNewBatteryCamera puts an unsaved device into GlobalAppManager as the edit device, the way
 * the scanner leaves it, and opens the Wi-Fi-or-skip page. Each test then clicks through the
 * reset, network entry, QR code and Wi-Fi test pages, and go waits until the expected page is on
 * top with its view created. One test checks that the camera is absent before the Wi-Fi test step
 * and present after it; the other checks that an empty network name is rejected and decodes the QR
 * bitmap on screen with ZXing.
 */
package com.android.bc.deviceconfig.BatteryDeviceWifiSetup;

import static com.android.bc.deviceconfig.DeviceConfigJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.EditItemSettingLayout;
import com.android.bc.deviceconfig.DeviceConfigListFragment;
import com.android.bc.deviceconfig.DeviceLoginFragment;
import com.android.bc.deviceconfig.WhetherConfigWifiFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Wi-Fi setup of a new battery camera as the app joins it: scanned UID, reset, network name and
 * password, the QR code drawn for the camera, and the test step that adds the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryWifiSetupTest
{
    private static final String ARGUS_UID = "95270000BA77E501";

    private MainActivity mActivity;

    /**
     * Meant for use after go has confirmed that the top fragment has a view.
     */
    private View top()
    {
        return mActivity.getCurrentTopFragment().getView();
    }

    /**
     * The page's simple name is the assertion message, so a timeout tells which page never
     * appeared; the view check is there because a fragment can be on top before its view exists.
     */
    private void go(Class<?> page)
    {
        assertTrue(page.getSimpleName(), waitFor(() -> page.isInstance(mActivity.getCurrentTopFragment())
                && mActivity.getCurrentTopFragment().getView() != null));
    }

    /** A new battery camera as the scanner leaves it; MainActivity opens the Wi-Fi-or-skip page. */
    private void scanNewBatteryCamera()
    {
        Device scanned = new Device();
        scanned.setDeviceUid(ARGUS_UID);
        // The device's own default password, as a freshly scanned camera carries.
        scanned.setPassword(scanned.getDefaultPassword());
        scanned.setDeviceName("My Device");
        scanned.setLoginType(Device.LOGIN_TYPE_UID);
        // Set as the edit device before MainActivity is built, without adding it to the device
        // list.
        GlobalAppManager.getInstance().setEditDevice(scanned);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        go(DeviceConfigListFragment.class);
        // Called directly, in place of the scanner result that would lead here.
        mActivity.gotoWhetherConfigWifiFragment();
        go(WhetherConfigWifiFragment.class);
    }

    /**
     * Both fields are filled before next is clicked; with an empty name, the second test expects a
     * toast and no change of page.
     */
    private void enterNetwork(String ssid, String password)
    {
        ((EditItemSettingLayout) top().findViewById(R.id.ssid_layout)).getEditText().setText(ssid);
        ((EditItemSettingLayout) top().findViewById(R.id.wifi_password_layout)).getEditText().setText(password);
        top().findViewById(R.id.wifi_config_next_button).performClick();
    }

    private static String decode(ImageView image) throws Exception
    {
        // Expects the image to hold a BitmapDrawable. Its pixels are read as ARGB ints and
        // binarised for the QR reader, which throws if it finds no code.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void setupThroughTheTestStepAddsTheBatteryCamera()
    {
        scanNewBatteryCamera();
        top().findViewById(R.id.set_up_camera_mode).performClick();
        go(ResetDeviceFragment.class);
        top().findViewById(R.id.reset_next_button).performClick();
        go(WifiSettingsFragment.class);
        enterNetwork("HomeNet", "homenet-pass");
        go(ScanQRCodeFragment.class);
        top().findViewById(R.id.scan_code_next_button).performClick();
        go(WifiTestFragment.class);
        // Before the Wi-Fi test step the camera is not yet in the device store.
        assertNull(GlobalAppManager.getInstance().getDeviceByUID(ARGUS_UID));

        top().findViewById(R.id.wifi_test_next_button).performClick();
        // Checked right after the click with no wait, so the camera is saved before login opens.
        assertNotNull(GlobalAppManager.getInstance().getDeviceByUID(ARGUS_UID));
        go(DeviceLoginFragment.class);
    }

    @Test
    public void theQrCodeCarriesTheNetworkNameAndPasswordAndANameIsRequired() throws Exception
    {
        scanNewBatteryCamera();
        top().findViewById(R.id.set_up_camera_mode).performClick();
        go(ResetDeviceFragment.class);
        top().findViewById(R.id.reset_next_button).performClick();
        go(WifiSettingsFragment.class);

        // An empty name with a password set: a toast shows and the page stays.
        enterNetwork("", "secret");
        assertEquals(mActivity.getString(R.string.smart_config_wifi_settings_page_ssid_cannot_empty_tip),
                     ShadowToast.getTextOfLatestToast());
        assertTrue(mActivity.getCurrentTopFragment() instanceof WifiSettingsFragment);

        // Characters XML gives meaning to are escaped in the code's text.
        enterNetwork("Tom & Jerry", "p<w>d");
        go(ScanQRCodeFragment.class);
        ImageView code = top().findViewById(R.id.scan_code_image);
        Rect shown = new Rect();
        // the code's full width shows, its margin included, not cut by the padding around it
        assertTrue(code.getLocalVisibleRect(shown) && shown.width() == code.getWidth());
        // &, < and > appear as &amp;, &lt; and &gt; inside the S and P elements of the decoded
        // text.
        assertEquals("<QR><S>Tom &amp; Jerry</S><P>p&lt;w&gt;d</P></QR>",
                     decode(code));
    }
}
