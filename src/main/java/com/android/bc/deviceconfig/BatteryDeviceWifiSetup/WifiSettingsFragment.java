/*
 * Collects the Wi-Fi name and password a device should join, encodes them as a small XML document,
 * and hands that text to ScanQRCodeFragment as the next step. The pair is shared through
 * GlobalApplication: onPause stores the fields there, onResume writes them back, the back button
 * resets them to empty strings, and NetworkChangeReceiver overwrites them when the phone joins a
 * different network. onActivityCreated must run findViews before setListener, because the
 * listeners attach to views found there. findViews also creates the receiver that onResume
 * registers and onPause unregisters.
 */
package com.android.bc.deviceconfig.BatteryDeviceWifiSetup;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.component.AutoFitImageView;
import com.android.bc.component.BCClearEditView;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.component.EditItemSettingLayout;
import com.android.bc.global.GlobalApplication;
import com.android.bc.util.smartConfig.NetworkUtil;

import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class WifiSettingsFragment extends BCFragment {

    /**
     * Used as the log tag and returned by getClassName().
     */
    private static final String TAG = "SmartConfigFragment";

    /**
     * Reset to false in findViews and set to true only by startSmartConfig.
     */
    private boolean mIsSmartConfigStarted;

    private int mScreenWidth;
    private int mScreenHeight;

    private BCClearEditView mESSIDEdit;
    private BCClearEditView mPasswordEdit;

    private Button mBackButton;

    private ImageView mSSIDImage;
    private ImageView mPasswordImage;

    private ImageView mGoChangeWifiImage;
    private ImageView mPasswordEyeImage;

    private Button mNextButton;
    private TextView mNextButtonHintText;
    private Button mWifiSkipButton;

    private AutoFitImageView mHearRestHintImage;

    private BCNavigationBar mBCNavigationBar;

    private EditItemSettingLayout mPasswordLayout;
    private EditItemSettingLayout mSSIDLayout;
    /**
     * Created in findViews, registered in onResume and unregistered in onPause, so it only runs
     * while the fragment is resumed.
     */
    private NetworkChangeReceiver mNetworkChangeReceiver;

    public WifiSettingsFragment() {
        super();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wifi_config_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle mBundle) {
        super.onCreate(mBundle);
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
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering also delivers the latest
        // connectivity state. This lets the receiver pick up a network joined while this screen
        // was paused, for example in the system Wi-Fi settings opened from mGoChangeWifiImage.
        mActivity.registerReceiver(
                mNetworkChangeReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Restores the values onPause saved, so text typed before leaving the screen is shown
        // again. The cursor is then placed after the last character of the name.
        String glSsid = GlobalApplication.getInstance().getWifiSettingSSID();
        String glPassword = GlobalApplication.getInstance().getWifiSettingSSIDPassword();
        mESSIDEdit.setText(glSsid);
        mESSIDEdit.setSelection(mESSIDEdit.length());
        mPasswordEdit.setText(glPassword);
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.unregisterReceiver(mNetworkChangeReceiver);

        // The raw field text, untrimmed, is stored so onResume can put it back exactly.
        String ssid = mESSIDEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();

        GlobalApplication.getInstance().setWifiSettingSSID(ssid);
        GlobalApplication.getInstance().setWifiSettingSSIDPassword(password);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back button is pressed.
     */
    @Override
    public boolean onBackPressed() {
        hideSoftInput();
        backToLastFragment();
        // Clear the password
        mPasswordEdit.setText(null);
        // Resets the pair that onResume and NetworkChangeReceiver read.
        GlobalApplication.getInstance().setWifiSettingSSID("");
        GlobalApplication.getInstance().setWifiSettingSSIDPassword("");
        return super.onBackPressed();
    }

    /**
     * Static, so callers can get the tag string without an instance.
     */
    public static String getClassName() {
        return TAG;
    }


    /**
     * find the view of the class
     */
    private void findViews() {

        mScreenWidth = GlobalApplication.getInstance().getScreenWidth();
        mScreenHeight = GlobalApplication.getInstance().getScreenHeight();

        mSSIDLayout = (EditItemSettingLayout) mActivity.findViewById(R.id.ssid_layout);
        mESSIDEdit = mSSIDLayout.getEditText();
        mESSIDEdit.setHint(getResources().getString(R.string.smart_config_wifi_settings_page_ssid_placeholder));
        // LengthFilter also applies to setText, so both typed text and a network name set by the
        // receiver are cut to 31 characters. A 40-character SSID keeps only its first 31.
        mESSIDEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(31)});
        mSSIDImage = mSSIDLayout.getLeftButton();
        mSSIDImage.setImageResource(R.drawable.wifi_essid_selector);
        mGoChangeWifiImage = mSSIDLayout.getRightButton();
        mGoChangeWifiImage.setVisibility(View.VISIBLE);
        mGoChangeWifiImage.setImageResource(R.drawable.wifi_search_selector);

        mPasswordLayout = (EditItemSettingLayout) mActivity.findViewById(R.id.wifi_password_layout);
        mPasswordEdit = mPasswordLayout.getEditText();
        mPasswordEdit.setHint(getResources().getString(R.string.smart_config_wifi_settings_page_password_placeholder));
        mPasswordEdit.setSelected(true);
        mPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(31)});
        // The password is masked by default; the eye button swaps this transformation in and out.
        mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPasswordImage = mPasswordLayout.getLeftButton();
        mPasswordImage.setImageResource(R.drawable.password_selector);
        mPasswordEyeImage = mPasswordLayout.getRightButton();
        mPasswordEyeImage.setVisibility(View.VISIBLE);
        mPasswordEyeImage.setImageResource(R.drawable.password_eye_selector);

        mNextButton = (Button) mActivity.findViewById(R.id.wifi_config_next_button);
        mNextButtonHintText = (TextView) mActivity.findViewById(R.id.wifi_config_next_button);

        mBCNavigationBar = (BCNavigationBar) mActivity.findViewById(R.id.wifi_config_navigation_bar);
        // The navigation bar's right button is hidden here. The same button becomes
        // mWifiSkipButton below, so its skip listener only acts if something shows it again.
        mBCNavigationBar.getRightButton().setVisibility(View.GONE);
        mBCNavigationBar.getTitleTextView().setText(R.string.smart_config_wifi_settings_page_title);

        mBackButton = mBCNavigationBar.getLeftButton();
        mWifiSkipButton = mBCNavigationBar.getRightButton();

        mHearRestHintImage = (AutoFitImageView) mActivity.findViewById(R.id.wifi_hear_reset_audio_image);
        mHearRestHintImage.setImageResourceAutoFit(R.drawable.wifi_settings_help);

        mNetworkChangeReceiver = new NetworkChangeReceiver();

        mIsSmartConfigStarted = false;
    }

    /**
     * Keeps the SSID field in step with the phone's current Wi-Fi. Each connectivity broadcast
     * copies the network name into the field and decides whether the saved password still applies.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            // Guards against the field not yet having been looked up by findViews.
            if (mESSIDEdit == null) {
                Log.e(TAG, "(onReceive) ---mESSIDEdit is null");
            } else {
                String wifiSsid = NetworkUtil.getWifiName(getActivity());
                // When there is no Wi-Fi name, the fields and the stored pair are left untouched.
                if (wifiSsid == null || TextUtils.isEmpty(wifiSsid)) {
                    return;
                }
                Log.d(TAG, "(onReceive) ---mESSIDEdit.setText(wifiSsid) " + wifiSsid);
                mESSIDEdit.setText(wifiSsid);

                // If set a same ssid, also need password
                String password;
                String glSsid = GlobalApplication.getInstance().getWifiSettingSSID();
                // Example: the stored pair is "Home" with password "abc". Joining "Home" again
                // refills "abc". Joining "Office" instead stores "Office" with an empty password
                // and clears the field.
                if (glSsid.equals(wifiSsid)) {
                    password = GlobalApplication.getInstance().getWifiSettingSSIDPassword();
                    mPasswordEdit.setText(password);
                } else {
                    GlobalApplication.getInstance().setWifiSettingSSID(wifiSsid);
                    password = "";
                    GlobalApplication.getInstance().setWifiSettingSSIDPassword(password);
                    mPasswordEdit.setText(password);
                }
                // Focus goes to the SSID row after either branch.
                mSSIDLayout.editTextRequestFocus();
            }
        }
    }

    /**
     * set listener to the view object
     */
    private void setListener() {

        // Routed through onBackPressed, so the keyboard is hidden and the password cleared just as
        // for the system back key.
        mBackButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                onBackPressed();
            }
        });

        mPasswordEyeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // EYE
                if (mPasswordEyeImage.isSelected()) {
                    mPasswordEyeImage.setSelected(false);
                    mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mPasswordEyeImage.setSelected(true);
                    mPasswordEdit.setTransformationMethod(null);
                }
                // Puts the cursor after the last character once the masking has changed.
                mPasswordEdit.setSelection(mPasswordEdit.getText().length());
            }
        });

        // Builds the QR payload from the raw, untrimmed fields. An empty SSID shows a toast and
        // stops; an empty password is allowed.
        mNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScanQRCodeFragment scanQRCodeFragment = new ScanQRCodeFragment();
                String ssid = mESSIDEdit.getText().toString();
                String password = mPasswordEdit.getText().toString();

                if (ssid == null || TextUtils.isEmpty(ssid)) {
                    Toast.makeText(mActivity, R.string.smart_config_wifi_settings_page_ssid_cannot_empty_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both arguments are non-null here, so the result is the XML text unless
                // serialization throws.
                String qrCodeString = generateScanCodeString(ssid, password);

                Bundle qrBundle = new Bundle();
                // ScanQRCodeFragment receives the XML under the key QR_CODE_STRING.
                qrBundle.putString("QR_CODE_STRING", qrCodeString);
                scanQRCodeFragment.setArguments(qrBundle);
                goToSubFragment(scanQRCodeFragment);
            }
        });

        mWifiSkipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Two calls leave this screen and the one beneath it.
                backToLastFragment();
                backToLastFragment();
            }
        });

        mGoChangeWifiImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Asks for confirmation before leaving the app for the system Wi-Fi settings;
                // Cancel only closes the dialog. After the user returns, onResume re-registers the
                // receiver, which fills in the newly joined network.
                new AlertDialog.Builder(mActivity)
                        .setTitle(
                                R.string.smart_config_wifi_settings_page_set_other_wifi_dialog_title)
                        .setMessage(
                                R.string.
                                        smart_config_wifi_settings_page_set_other_wifi_dialog_message)
                        .setPositiveButton(
                                R.string.common_dialog_ok_button,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

                                    }
                                })
                        .setNegativeButton(
                                R.string.common_dialog_cancel_button,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                })
                        .create().show();
            }
        });
    }

    /**
     * Set the focus of the layout depending on focused or not
     *
     * @param hasFocus
     */
    private void setPasswordLayoutFocus(boolean hasFocus) {
        if (hasFocus) {
            mPasswordEdit.setBackgroundResource(R.drawable.edit_item_layout_selected_shape);
            mPasswordImage.setSelected(hasFocus);
        } else {
            mPasswordEdit.setBackgroundResource(R.drawable.edit_item_layout_unselected_shape);
        }
        mPasswordImage.setSelected(hasFocus);
    }

    /**
     * Set the focus of the layout depending on focused or not
     *
     * @param hasFocus
     */
    public void setESSIDLayoutFocus(boolean hasFocus) {
        if (hasFocus) {
            mESSIDEdit.setBackgroundResource(R.drawable.edit_item_layout_selected_shape);
        } else {
            mESSIDEdit.setBackgroundResource(R.drawable.edit_item_layout_unselected_shape);
        }
        mSSIDImage.setSelected(hasFocus);
    }

    /**
     * Marks smart config as started and reads the current input and gateway
     */
    public void startSmartConfig() {
        mIsSmartConfigStarted = true;
        runProgressBar();
        // Unlike the Next button, this path trims surrounding whitespace from both fields.
        String password = mPasswordEdit.getText().toString().trim();
        String ssid = mESSIDEdit.getText().toString().trim();

        String curReceiverIp = NetworkUtil.getGateway(this.getActivity());
        byte ipmask[] = new byte[1];
        ipmask[0] = 3;
    }

    private void runProgressBar() {

    }


    /**
     * To generate the scan code string, fill the ssid and the password in the blank
     *
     * @param eSsid    String ssid string
     * @param password String password string
     * @return String:   QR code string with the password and so on
     */
    private String generateScanCodeString(String eSsid, String password) {
        String QRCodeString = null;

        // Check
        if (eSsid == null || password == null) {
            Log.e(TAG, "(generateScanCode) --- is null");
        } else {
            QRCodeString = "";
            try {
                XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
                XmlSerializer xs = xppf.newSerializer();
                StringWriter xsw = new StringWriter();
                xs.setOutput(xsw);
                // startDocument writes an XML declaration with the UTF-8 encoding and the
                // standalone flag; that declaration is cut off below.
                xs.startDocument("UTF-8", true);
                xs.startTag(null, "QR");

                xs.startTag(null, "S");
                // text() escapes XML special characters, so an SSID "A&B" is written as "A&amp;B".
                // The same applies to the password.
                xs.text(eSsid);
                xs.endTag(null, "S");

                xs.startTag(null, "P");
                xs.text(password);
                xs.endTag(null, "P");

                xs.endTag(null, "QR");
                xs.endDocument();
                QRCodeString = xsw.toString();
                // Keeps everything from the first "<QR>" onward. This drops the declaration
                // written by startDocument, so the QR text holds only the QR element.
                int qrStartIndex = QRCodeString.indexOf("<QR>");
                QRCodeString = QRCodeString.substring(qrStartIndex,
                        QRCodeString.length());

            } catch (Exception ex) {
                // The failure is only printed; the method still returns whatever QRCodeString held
                // at that point.
                ex.printStackTrace();
            }
        }
        return QRCodeString;
    }

}
