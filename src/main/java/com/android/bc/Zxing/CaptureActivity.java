/*
 * Runs a camera QR scan that turns the decoded text into a device to add or reopen, then tells the
 * caller where to go next through a result intent whose TO_FRAGMENT extra holds a fragment class
 * name. The camera opens only once the preview surface exists and the activity is resumed.
 * CameraManager drives the preview, and a CaptureActivityHandler created in initCamera delivers
 * decoded results to handleDecode. A valid UID either matches a stored device or starts a UID-type
 * query on the device's own handler thread, whose results return to the UI thread through
 * mHandler. Each successful path ends with setResult(RESULT_OK) and finish, while invalid or
 * unreadable devices show a dialog whose OK button restarts scanning.
 */
package com.android.bc.Zxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.BaseActivity;
import com.android.bc.R;
import com.android.bc.Zxing.camera.CameraManager;
import com.android.bc.Zxing.decoding.CaptureActivityHandler;
import com.android.bc.Zxing.decoding.InactivityTimer;
import com.android.bc.Zxing.view.ViewfinderView;
import com.android.bc.api.BC_P2P_TYPE_E;
import com.android.bc.api.BC_SONG_P2P_TYPE_E;
import com.android.bc.api.JniAPI;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.deviceconfig.DeviceAddFragment;
import com.android.bc.deviceconfig.DeviceConfigListFragment;
import com.android.bc.deviceconfig.DeviceLoginFragment;
import com.android.bc.deviceconfig.WhetherConfigWifiFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.util.Utility;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback,
        ViewfinderView.ViewFinderViewDelegate,
        CameraManager.CameraManagerDelegate {
    private static final String TAG = "CaptureActivity";
    /**
     * Passed to setVolume for both channels, on a 0 to 1 scale, so the beep plays at a tenth of
     * stream volume.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds for each successful decode.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Key of the result extra; its value is a fully qualified fragment class name that the caller
     * uses to pick its next screen.
     */
    public static final String TO_FRAGMENT = "TO_FRAGMENT";

    /**
     * Null before the camera opens and after onPause. initCamera creates it only when null, and
     * restartPreviewAndDecode does nothing while it is null.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView mViewfinderView;
    /**
     * Records whether the preview surface currently exists, so onResume can either open the camera
     * at once or wait for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Reset to null on each resume and passed into the CaptureActivityHandler constructor together
     * with characterSet.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    private BCNavigationBar mBCNavigationBar;
    private RelativeLayout mBCNavigationBarLayout;
    private RelativeLayout mHandInputLayout;
    private Button mFlashlightButton;
    private ImageView mManualImage;
    private TextView mManualText;
    private BaseCancelProgressbar mCancelProgressBar;
    /**
     * Built in onCreate on the UI thread; device-handler work posts UI updates back through it.
     */
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.deviceconfig_capture_activity);

        // CameraManager is a shared instance that must be initialised before any get() call. The
        // delegate is registered so camera callbacks reach this activity.
        CameraManager.init(getApplication());
        CameraManager.get().setCameraManagerDelegate(this);

        mViewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        mViewfinderView.setViewFinderViewDelegate(this);

        getIntent();

        // Start: For BCNavigationBar
        mBCNavigationBar = (BCNavigationBar) findViewById(R.id.capture_navigation_bar);
        mBCNavigationBarLayout = (RelativeLayout) findViewById(R.id.capture_navigation_layout);
        mHandInputLayout = (RelativeLayout) findViewById(R.id.manual_input_layout);
        mFlashlightButton = (Button) findViewById(R.id.flashlight_toggle_button);
        mManualImage = (ImageView) findViewById(R.id.manual_input_button);
        mManualText = (TextView) findViewById(R.id.manual_input_text);

        mBCNavigationBarLayout.setVisibility(View.VISIBLE);

        mBCNavigationBar.getRightButton().setVisibility(View.GONE);
        mBCNavigationBar.getTitleTextView().setText(R.string.device_qr_code_page_title);
        final Button leftButton = mBCNavigationBar.getLeftButton();
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Manual entry skips scanning and returns DeviceAddFragment as the next screen.
        mHandInputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent resultIntent = new Intent();
                resultIntent.putExtra(TO_FRAGMENT, DeviceAddFragment.class.getName());

                setResult(RESULT_OK, resultIntent);

                finish();
            }
        });
        mCancelProgressBar = (BaseCancelProgressbar) findViewById(R.id.capture_activity_container_cancel_progress_bar);
        // End: For BCNavigationBar

        setListener();

        // Stays false until surfaceCreated fires, so the first onResume only registers the surface
        // callback.
        hasSurface = false;
        // Notified on every decode through onActivity and shut down in onDestroy.
        inactivityTimer = new InactivityTimer(this);

        mHandler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any exception during resume setup is printed and swallowed, so later steps such as the
        // permission refresh may be skipped.
        try {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            // A surface that survived the pause fires no new surfaceCreated, so the camera has to
            // be opened directly here.
            if (hasSurface) {
                initCamera(surfaceHolder);
            } else {
                surfaceHolder.addCallback(this);
                // Older platform versions need push buffers for a camera preview surface.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            decodeFormats = null;
            characterSet = null;

            playBeep = true;
            AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The beep plays only in normal ringer mode; silent and vibrate modes turn it off, but
            // vibration stays on.
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                playBeep = false;
            }
            // Builds the player only when a beep is wanted and none exists yet, so repeated
            // resumes reuse one player.
            initBeepSound();
            vibrate = true;

            // Checked on every resume because the permission can change while the activity is in
            // the background.
            boolean isHasCamera = checkCameraPermission();
            refreshPermissionView(isHasCamera);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Without a usable camera, the manual-entry image and text are put in their selected state and
     * the flashlight button is hidden.
     */
    private void refreshPermissionView(boolean isHasCamera){
        mManualImage.setSelected(!isHasCamera);
        mManualText.setSelected(!isHasCamera);
        mViewfinderView.setIsHasCameraPermission(isHasCamera);
        if(isHasCamera){
            mFlashlightButton.setVisibility(View.VISIBLE);
        }else{
            mFlashlightButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        try {
            // Decoding stops before the camera driver closes. Nulling the handler makes the next
            // initCamera build a fresh one.
            if (handler != null) {
                handler.quitSynchronously();
                handler = null;
            }
            CameraManager.get().closeDriver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Called with each decoded result. Beep and vibration fire before the text is checked, so even
     * empty or invalid codes give feedback. Empty text only shows a toast.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = result.getText();

        if (resultString.equals("")) {
            Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            addDeviceAndLogin(resultString);
        }
    }

    /**
     * An invalid UID shows a dialog. A valid UID either reuses the stored device with the same
     * host or starts the new-device query.
     */
    private void addDeviceAndLogin(String scanResult) {
        if(!Device.isValidUid(scanResult)) {
            Log.e(TAG, "(AddScanDevice) --- !isValidUid");
            // OK sends restart_preview so scanning resumes. Touching outside the dialog does not
            // dismiss it.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.config_views_no_available_devices_dialog_title)
                    .setMessage(R.string.device_edit_page_get_device_invalid)
                    .setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            restartPreviewAndDecode();
                        }
                    })
                    .create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            return;
        }
        // Temporary device built from the scan with the default password and a fixed name; for a
        // known UID it is used only for the existence check.
        Device editDevice = new Device();
        editDevice.setDeviceUid(scanResult);
        editDevice.setPassword(editDevice.getDefaultPassword());
        editDevice.setDeviceName("My Device");
        // When the host exists, the stored instance from getDeviceByUID is used instead, and its
        // id is saved so the device list can locate it.
        boolean ipOrUidExist = GlobalAppManager.getInstance().isDeviceHostExist(editDevice);
        if (ipOrUidExist) {
            Toast.makeText(this, R.string.device_edit_page_device_exist, Toast.LENGTH_SHORT).show();
            final Device glDevice = GlobalAppManager.getInstance().getDeviceByUID(editDevice.getDeviceUid());
            GlobalApplication.getInstance().setExistDeviceIDToLocateInListView(glDevice.getDeviceId());
            // A QR-capable stored device is opened on its handler and set as the edit device here.
            // That is why showWhetherSettingWifiDialog gets true and skips setEditDevice.
            if (glDevice.isSupportQRCode()) {
                glDevice.setLoginType(Device.LOGIN_TYPE_UID);
                glDevice.openDeviceInDeviceHandler();
                GlobalAppManager.getInstance().setEditDevice(glDevice);
                showWhetherSettingWifiDialog(glDevice, true);
            } else {
                // Other stored devices are opened on their handler thread only if closed, and the
                // caller is sent to the device list.
                if (!glDevice.isDeviceOpen()) {
                    glDevice.setLoginType(Device.LOGIN_TYPE_UID);
                    glDevice.getDeviceHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            glDevice.openDevice();
                        }
                    });
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra(TO_FRAGMENT, DeviceConfigListFragment.class.getName());
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        } else {
            // new device
            handleQueryDeviceUidType(editDevice);
        }
    }

    /**
     * Asks native code for the UID's type as an int and maps it to an enum. Only the SONG type
     * shows progress and fetches more info, and that fetch runs on the device's handler thread.
     */
    private void handleQueryDeviceUidType(final Device device) {
        // ----------- query device uid type
        int iUIDType = JniAPI.nativeGetDeviceUIDType(device.getDeviceUid());
        final BC_P2P_TYPE_E eUIDTYPE = BC_P2P_TYPE_E.getEnumByValue(iUIDType);
        if(BC_P2P_TYPE_E.SONG == eUIDTYPE) {
            mCancelProgressBar.showWithContent(Utility.getResString(R.string.add_device_page_adding_device));
        }
        device.getDeviceHandler().post(new Runnable() {
            @Override
            public void run() {
                if(BC_P2P_TYPE_E.SONG == eUIDTYPE) {
                    // Fills the device from native code. The check fails when ret is nonzero, or
                    // when ret is zero but the type is still UNKNOW. In short: any nonzero ret, or
                    // UNKNOW.
                    int ret = JniAPI.nativeGetSongDeviceInfo(device.getDeviceUid(), device);
                    if(0 != ret || (0 == ret && BC_SONG_P2P_TYPE_E.UNKNOW == device.getSongP2PType())) {
                        // get device info failed
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCancelProgressBar.hideAfterMinimumTime();
                                AlertDialog dialog = new AlertDialog.Builder(CaptureActivity.this)
                                        .setTitle(R.string.config_views_no_available_devices_dialog_title)
                                        .setMessage(R.string.device_edit_page_get_device_state_failed)
                                        .setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                restartPreviewAndDecode();
                                            }
                                        })
                                        .create();
                                dialog.show();
                                dialog.setCanceledOnTouchOutside(false);
                            }
                        });
                        // Returns without storing the device; the dialog's OK resumes scanning so
                        // the user can try again.
                        return;
                    }

                    // KEEN maps to "QR", BATTERY_CARD to "CARD", and any other SONG type, like
                    // every non-SONG UID, maps to "UID_TYPE_OTHER".
                    if(BC_SONG_P2P_TYPE_E.BC_SONG_P2P_TYPE_KEEN == device.getSongP2PType()) {
                        device.setUIDType("QR");
                    } else if(BC_SONG_P2P_TYPE_E.BC_SONG_P2P_TYPE_BATTERY_CARD == device.getSongP2PType()){
                        device.setUIDType("CARD");
                    } else {
                        device.setUIDType("UID_TYPE_OTHER");
                    }
                } else {
                    device.setUIDType("UID_TYPE_OTHER");
                }


                device.setPassword(device.getDefaultPassword());
                // hideAfterMinimumTime also runs for non-SONG UIDs, where no progress was shown.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCancelProgressBar.hideAfterMinimumTime();
                        device.setLoginType(Device.LOGIN_TYPE_UID);
                        // A QR-capable new device goes to the Wi-Fi question with false, so it
                        // becomes the edit device there without being stored yet. Other devices
                        // are stored in the database and manager and sent to login.
                        if (device.isSupportQRCode()) {
                            showWhetherSettingWifiDialog(device, false);
                        } else {
                            GlobalAppManager.getInstance().setEditDevice(device);
                            GlobalAppManager.getInstance().addDeviceToDbAndDeviceManager(device);

                            Intent resultIntent = new Intent();
                            resultIntent.putExtra(TO_FRAGMENT, DeviceLoginFragment.class.getName());
                            CaptureActivity.this.setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks CaptureActivityHandler to restart preview and decoding. It does nothing while paused,
     * since the handler is null then.
     */
    private void restartPreviewAndDecode() {
        if(getHandler() == null) {
            Log.e(TAG, "(restartPreviewAndDecode) ---getHandler() is null");
            return;
        }
        // set to restart
        Message message = Message.obtain(getHandler(), R.id.restart_preview);
        message.sendToTarget();
    }

    /**
     * Any IOException or RuntimeException while opening returns before the handler is built,
     * leaving handler null, so no decoding happens.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            // Turns the torch back on when the flashlight button is still selected, so the
            // flashlight state carries over a pause and resume.
            if (mFlashlightButton.isSelected()) {
                CameraManager.get().on();
            }
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will wait for surfaceCreated instead of opening the camera directly.
        hasSurface = false;
    }

    /**
     * The button's selected state mirrors the torch. The screen is kept on while the torch is lit.
     */
    private void setListener() {
        mFlashlightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!v.isSelected()) {

                    CameraManager.get().on();
                    v.setSelected(true);
                    v.setKeepScreenOn(true);
                } else {

                    CameraManager.get().off();
                    v.setSelected(false);
                    v.setKeepScreenOn(false);
                }
            }
        });
    }

    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        mViewfinderView.drawViewfinder();
    }

    /**
     * Plays on the music stream, so the volume keys control it. On IOException the player is
     * released and nulled, and playBeepSoundAndVibrate then skips the beep.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {

            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {

            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Needs both playBeep and a prepared player. Vibration depends only on the vibrate flag.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Returns true only when the CAMERA permission is granted and CameraManager reports a camera.
     * Either missing gives false.
     */
    private boolean checkCameraPermission() {
        boolean isHasCamera;
        boolean isCameraPermissionGranted;
        int res  = checkCallingOrSelfPermission("android.permission.CAMERA");
        if (res == PackageManager.PERMISSION_GRANTED) {
            isCameraPermissionGranted = true;
        } else {
            isCameraPermissionGranted = false;
        }
        isHasCamera = CameraManager.get().getIsHasCamera();
        Log.d(TAG, "(checkCameraPermission) ---isHasCamera = " + isHasCamera);
        if(!isCameraPermissionGranted || !isHasCamera)
            return false;
        return true;
    }

    /**
     * Only logs the package name; it opens nothing.
     */
    @Override
    public void cameraPermissionViewClick() {
        Log.d(TAG, "(cameraPermissionViewClick) --- getPackageName =" + getPackageName());
    }

    /**
     * Opens the system settings page for this app's package and does nothing for a null context.
     * NO_HISTORY and EXCLUDE_FROM_RECENTS keep that page out of the back stack and the recents
     * list.
     */
    public static void startInstalledAppDetailsActivity(final Activity context) {
        if (context == null) {
            return;
        }

        final Intent i = new Intent();
        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + context.getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(i);
    }

    /**
     * Delegate callback that repeats the permission check and view refresh done in onResume.
     */
    @Override
    public void refreshCameraPermissionChangeView() {
        boolean isHasCamera = checkCameraPermission();
        refreshPermissionView(isHasCamera);
    }

    /**
     * Shows no dialog itself. It marks the device as a UID login, sets it as the edit device only
     * for new devices, and returns WhetherConfigWifiFragment to the caller.
     */
    private void showWhetherSettingWifiDialog(Device glDevice, boolean isDeviceExist) {
        glDevice.setLoginType(Device.LOGIN_TYPE_UID);
        if (!isDeviceExist) {
            GlobalAppManager.getInstance().setEditDevice(glDevice);
        }

        Intent resultIntent = new Intent();
        resultIntent.putExtra(TO_FRAGMENT, WhetherConfigWifiFragment.class.getName());
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
