package com.android.bc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.login.WelcomeActivity;
import com.android.bc.server.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.time.Duration;

/**
 * Starts the app as a phone would (application, launcher activity, main screen) on the stand-in
 * cameras and servers, and saves what the screen shows as PNG files in target/screens/.
 * Run with: mvn -B test -Dtest=StartScreens
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreens {
    /**
     * Relative to the working directory of the test run; the test creates it before the first
     * save.
     */
    private static final File DIR = new File("target/screens");

    /**
     * Advances the paused main looper in 100 ms steps until at least millis has passed, so delayed
     * messages run in order, and sleeps 20 ms of real time per step so work on other threads can
     * post back. For example, 2100 runs 21 steps: 2.1 s of looper time and about 420 ms of wall
     * time.
     */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that was never laid out reports zero size, and 720 x 1280 is used instead;
        // that matches 360 x 640 dp at the xhdpi density set on the class.
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        // Measuring and laying out again with exact specs fits the view tree to the bitmap before
        // drawing, even when it was already laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(DIR, name))) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartScreens: wrote target/screens/" + name);
    }

    /** The cameras of the camera stand-in, added as a user adds them by hand. */
    private static void addStandInCameras() throws Exception {
        // Each camera entry needs name, uid, user and password; a missing one makes get return
        // null, and the call on it throws and fails the test.
        JsonObject data = JsonParser.parseReader(new FileReader("stubs/com/android/bc/api/cameras.json")).getAsJsonObject();
        for (JsonElement element : data.getAsJsonArray("cameras")) {
            JsonObject camera = element.getAsJsonObject();
            Device device = new Device();
            device.setDeviceName(camera.get("name").getAsString());
            device.setDeviceUid(camera.get("uid").getAsString());
            device.setLoginType(Device.LOGIN_TYPE_UID);
            device.setUserName(camera.get("user").getAsString());
            device.setPassword(camera.get("password").getAsString());
            GlobalAppManager.getInstance().addDevice(device);
        }
    }

    /**
     * Static, so the class-level teardown stops the same instance that setup started.
     */
    private static StandInServer sServer;

    /** Before the application starts, so that its version check already asks the stand-in. */
    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void start() throws Exception {
        // mkdirs returns false when the directory already exists, and that result is ignored.
        DIR.mkdirs();
        // Cameras are added before the welcome activity is set up, so the device list already
        // holds them when MainActivity opens.
        addStandInCameras();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        save(welcome, "1-welcome.png");
        // The welcome screen's next activity is read only after 2.1 s of looper time has passed.
        run(2100);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // MainActivity is built from the intent the welcome activity started, so it gets the same
        // extras a real launch would pass.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        run(3000);
        save(main, "2-device-list.png");
        // The screen after this click is saved as the app settings; 300 ms of looper time lets it
        // settle before the capture.
        main.findViewById(R.id.menu_right_layout).performClick();
        run(300);
        save(main, "3-app-settings.png");
        // Left and then centre menu clicks, in that order, lead from the settings screen to the
        // one saved as live view; 3 s of looper time lets it start.
        main.findViewById(R.id.menu_left_layout).performClick();
        main.findViewById(R.id.menu_center_layout).performClick();
        run(3000);
        save(main, "4-live-view.png");
    }
}
