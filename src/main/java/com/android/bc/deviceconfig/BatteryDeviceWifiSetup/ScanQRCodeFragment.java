/*
 * Shows a QR code built from a string passed in the fragment's arguments, drawn as a square as
 * wide as the screen, beside a two-frame tutorial animation chosen by device type. While the page
 * is visible, window brightness is pinned to 0.2 and the animation runs; when it pauses or is
 * hidden, the brightness override is cleared and the animation stops. findViews must run before
 * the lifecycle callbacks reach qrAnimationStart, because it creates the animation controller.
 * Next opens WifiTestFragment and the scan help hint opens ScanHelpFragment.
 */
package com.android.bc.deviceconfig.BatteryDeviceWifiSetup;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.android.bc.R;
import com.android.bc.Zxing.decoding.EncodeHandler;
import com.android.bc.component.AutoFitImageView;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.component.DrawableAnimationController;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.List;

public class ScanQRCodeFragment extends BCFragment {

    private static final String TAG = "ScanQRCodeFRagment";

    private ImageView mScanQRCode;
    private BCNavigationBar mNavigationBar;
    private Button mBackButton;
    private Button mScanQRCodeNextButton;
    private AutoFitImageView mQrTutorAnimationImage;
    private DrawableAnimationController mAutoFitImageViewAnimController;

    private String mScanQrString;
    private int mScanCodeWidth;
    /**
     * Fraction of the screen width used for the code's side; at 1.0 the code spans the full screen
     * width.
     */
    public static final float SCAN_CODE_IMAGE_WIDTH_PERCENT = 1.0f;
    /**
     * Argument key under which the caller must store the string to encode; findViews reads it
     * through getArguments, which fails with a NullPointerException if the fragment was created
     * without arguments.
     */
    public static final String SCAN_CODE_STRING_KEY = "QR_CODE_STRING";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.scan_qr_code_layout, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not call onPause or onResume, so the same brightness and
        // animation switching is repeated here for the hidden and shown states.
        if (hidden) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            // A value of -1 removes the window's brightness override, so the system brightness
            // applies again.
            lp.screenBrightness = -1;
            mActivity.getWindow().setAttributes(lp);
            qrAnimationStart(false);
        } else {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.screenBrightness = 0.2f;
            mActivity.getWindow().setAttributes(lp);
            Log.d(TAG, "(onResume) --- ");
            qrAnimationStart(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // A value of 0.2f forces this window to a fixed 20% of full brightness while the code is
        // on screen.
        lp.screenBrightness = 0.2f;
        mActivity.getWindow().setAttributes(lp);
        Log.d(TAG, "(onResume) --- ");
        qrAnimationStart(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.screenBrightness = -1;
        mActivity.getWindow().setAttributes(lp);
        qrAnimationStart(false);
    }

    @Override
    public boolean onBackPressed() {
        backToLastFragment();
        return super.onBackPressed();
    }

    private void findViews() {

        mScanQRCode = (ImageView) mActivity.findViewById(R.id.scan_code_image);
        // The side is the screen width times the percent, truncated to int; e.g. a 1080-pixel
        // screen at 1.0 gives 1080, and width and height both get that value, so the image is
        // square.
        mScanCodeWidth = (int) (GlobalApplication.getInstance().getScreenWidth() * SCAN_CODE_IMAGE_WIDTH_PERCENT);
        Log.d(TAG, "(findViews) --- mScanCodeWidth =" + mScanCodeWidth);
        mScanQRCode.getLayoutParams().width = mScanCodeWidth;
        mScanQRCode.getLayoutParams().height = mScanCodeWidth;
        mNavigationBar = (BCNavigationBar) mActivity.findViewById(R.id.scan_code_navigation_bar);
        mNavigationBar.getRightButton().setVisibility(View.GONE);
        mNavigationBar.getTitleTextView().setText(R.string.smart_config_scan_qr_code_page_title);
        mBackButton = mNavigationBar.getLeftButton();
        mScanQRCodeNextButton = (Button) mActivity.findViewById(R.id.scan_code_next_button);
        mQrTutorAnimationImage = (AutoFitImageView) mActivity.findViewById(R.id.scan_tutor_image);

        Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
        mAutoFitImageViewAnimController = new DrawableAnimationController();
        final String deviceUid = "CARD";
        // A non-null device whose uid type is exactly "CARD" gets the card frames; every other
        // case, including no current device, gets the default frames. Either way the controller
        // receives two frames and the value 500.
        if (device != null && deviceUid.equals(device.getUidType())) {
            List<Integer> imageList = new ArrayList<>();
            imageList.add(R.drawable.card_device_scan_anim_image1);
            imageList.add(R.drawable.card_device_scan_anim_image2);
            mAutoFitImageViewAnimController.setImageViewAndDrawableList(mQrTutorAnimationImage, imageList, 500);
        } else {
            List<Integer> imageList = new ArrayList<>();
            imageList.add(R.drawable.keen_scan_anim_image1);
            imageList.add(R.drawable.keen_scan_anim_image2);
            mAutoFitImageViewAnimController.setImageViewAndDrawableList(mQrTutorAnimationImage, imageList, 500);
        }

        // The value is null if the key was absent; generateScanCode turns that into a null bitmap.
        mScanQrString = getArguments().getString(SCAN_CODE_STRING_KEY);

        Bitmap scanCodeBitmap = generateScanCode(mScanQrString, mScanCodeWidth);

        // On a null bitmap (empty string or encoding failure) no image is set and the view keeps
        // its layout background.
        if (scanCodeBitmap != null) {
            mScanQRCode.setBackgroundResource(R.color.transparent);
            mScanQRCode.setImageBitmap(scanCodeBitmap);
        }
    }

    /**
     * Single switch for the tutorial animation; it dereferences the controller created in
     * findViews, so it must not run before onActivityCreated.
     */
    private void qrAnimationStart(boolean animationStart) {
        if (animationStart) {
            mAutoFitImageViewAnimController.startAnimation();
        } else {
            mAutoFitImageViewAnimController.stopAnimation();
        }
    }

    private void setListener() {
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mScanQRCodeNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiTestFragment wifiTestFragment = new WifiTestFragment();
                goToSubFragment(wifiTestFragment);
            }
        });

        // The help for a camera that did not take the code.
        mActivity.findViewById(R.id.scan_code_help_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSubFragment(new ScanHelpFragment());
            }
        });

    }

    /**
     *generate the qr scan code
     */
   private Bitmap generateScanCode(String qrCode, int widthOfCode) {
        // Null or empty input returns null without calling the encoder.
        if (qrCode == null || TextUtils.isEmpty(qrCode)) {
            Log.e(TAG, "(generateScanCode) ---" + "qrCode or qrCode is null");
            return null;
        }

        Bitmap bitmap = null;
        try {
            // The encoder gets one width for the square's side; a WriterException is printed and
            // leaves the bitmap null, so callers see the same null as for empty input.
            bitmap = EncodeHandler.createQRCode(qrCode, widthOfCode);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
