/*
 * Edits one device's connection details and saves it, optionally logging in and opening its live
 * preview. The fields are filled from GlobalAppManager's edit device, and each text watcher writes
 * every change back into that same object, so it matches what is typed. The right button stores
 * the edit device through addDevice and updateDevice; the start-live button stores it too and
 * sends command 50002, which runs messageSaveDevice through mStartPreviewHandler and, when that
 * reports success, gotoPreviewFromEdit. When the login details of an already stored device change,
 * the stored device is first closed with command 10002 and its type and channel count are reset.
 * The overlay's cancel image sets isAlreadyCancelLogging, which the result steps check before
 * touching the UI.
 */
package com.android.bc.deviceconfig;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.Zxing.CaptureActivity;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.component.BCFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.BCMessageHandler;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.info.InfoManager;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;
import com.android.bc.sdkdata.device.BC_DEVICE_TYPE_E;
import com.android.bc.util.Utility;

public class DeviceAddFragment extends BCFragment {
    private static String TAG = "DeviceAddFragment";

    /**
     * Typed as MainActivity, which this page needs for hideMenuBar, gotoPreviewFragment and
     * getPasswordDialogControl.
     */
    protected MainActivity mActivity;

    private EditText mDeviceNameEditText;
    private EditText mUserNameEditText;
    private EditText mPasswordEditText;
    private EditText mUidEditText;
    private EditText mIpDomainAddressEditText;
    private EditText mIpDomainPortEditText;
    private Button mStartLiveButton;
    private Button mLeftButton;
    private Button mRightButton;
    private TextView mTitle;

    private BCNavigationBar mNavigationLayout;
    private RelativeLayout mDeviceNameLayout;
    private RelativeLayout mPasswordLayout;
    private LinearLayout mUIDLayout;
    private RelativeLayout mIpDomainLayout;
    private RelativeLayout mPortLayout;
    private RelativeLayout mUserNameLayout;
    private RelativeLayout mConnectItemLayout;

    private ImageButton mRqCodeButton;

    // For local register type.
    private RelativeLayout mConnectLayout;
    private ImageView mRegTypeArrow;
    private TextView mRegTypeTextView;
    private TextView mUIDTextView;
    private TextView mIpDomainTextView;

    private ImageView mRqCodeLine;

    private ImageView mIpDomainAddressLine;
    private ImageView mIpDomainPortLine;
    private ImageView mUserNameLine;
    private ImageView mPasswordLine;

    /**
     * Given an EditViewStartPreviewImpl in findViews: it runs messageSaveDevice and then, on
     * result 0, gotoPreviewFromEdit.
     */
    private BCMessageHandler mStartPreviewHandler;
    /**
     * Given a ChangePasswordImpl in findViews; mesChangePassword passes bundles to it.
     */
    private BCMessageHandler mChangePasswordHandler;

    /**
     * Set to true only by the overlay's cancel image and back to false when a save or login
     * starts; gotoPreviewFromEdit and the password result skip their UI work while it is true.
     */
    private boolean isAlreadyCancelLogging;
    /**
     * Created in findViews, which runs from onActivityCreated, so its posts run on the main
     * thread.
     */
    private Handler mUIHandler;
    private BaseCancelProgressbar mProgressBar;
    /**
     * Set from outside through setQrClickInterface; setUidEditText uses it without a null check.
     */
    private QrClickInterface mQrClickInterface;

    private ImageButton mClearDeviceName;
    private ImageButton mClearPassWord;
    private ImageButton mClearPort;
    private ImageButton mClearUser;
    private ImageButton mClearQrCode;
    private ImageButton mClearIp;

    /**
     * Cap on the password field's length, applied as a LengthFilter in findViews.
     */
    public static final int DEVICE_PASSWORD_LENGTH = 31;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflated here; every view lookup happens in onActivityCreated, once the view is
        // part of the activity.
        View mRootView = inflater.inflate(R.layout.deviceconfig_info_fragment, container, false);

        return mRootView;
    }

    @Override
    public void onCreate(Bundle mBundle) {
        super.onCreate(mBundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        mActivity = (MainActivity) super.mActivity;
        Log.e("onActivityCreated", "DeviceConfigInfoFragment");
        // view
        findViews();
        // Order matters: findViews fills every field used below, the fields are filled from the
        // edit device before setListener attaches the text watchers, so that first fill neither
        // runs the watchers nor writes back into the device.
        initRqcodeButton();
        initEditDeviceComponents();

        showRegistMode();

        Device device = GlobalAppManager.getInstance().getEditDevice();
        Log.e(TAG, "exist" + GlobalAppManager.getInstance().isDeviceExist(device));

        // Listeners come last, which is why initEditDeviceComponents sets the clear buttons'
        // visibility by hand.
        setListener();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Back from DeviceConfigRegModeFragment: show the rows of the chosen connection type.
        if (!hidden) {
            // changeViewMode reads the login type that the connection mode page stored in the edit
            // device.
            changeViewMode();
        }
    }

    /**
     * Views are found through the activity, not this fragment's root. Host, port, user name,
     * password and device name rows share one row layout, so their edit field, title and clear
     * button are found inside each row with the same ids.
     */
    private void findViews() {
        // navigation_bar
        mNavigationLayout = (BCNavigationBar) mActivity.findViewById(R.id.device_info_navigationbar);
        // The left button returns to the device list, the right one saves without logging in.
        mLeftButton = mNavigationLayout.getLeftButton();
        mTitle = mNavigationLayout.getTitleTextView();
        mRightButton = mNavigationLayout.getRightButton();

        // in edit mode, device_name layout
        mDeviceNameLayout = (RelativeLayout) mActivity.findViewById(R.id.edit_device_name_item);

        // device register type
        mConnectItemLayout = (RelativeLayout) mActivity.findViewById(R.id.edit_device_connect_mode_item);

        // port
        mPortLayout = (RelativeLayout) mActivity.findViewById(R.id.edit_device_port_item);

        // username layout
        mUserNameLayout = (RelativeLayout) mActivity.findViewById(R.id.edit_device_user_name_item);

        // ip, include domain
        mIpDomainLayout = (RelativeLayout) mActivity.findViewById(R.id.edit_device_ip_item);

        // in edit mode, device_name relativelayout
        mDeviceNameEditText = (EditText) mDeviceNameLayout.findViewById(R.id.edit_device_edit_text);

        // password layout
        mPasswordLayout = (RelativeLayout) mActivity.findViewById(R.id.edit_device_password_item);

        // Register mode edit part.
        mConnectLayout = (RelativeLayout) mActivity.findViewById(R.id.edit_device_connect_mode_layout);
        mRegTypeTextView = (TextView) mActivity.findViewById(R.id.deviceedit_connect_mode_tv);
        mRegTypeArrow = (ImageView) mActivity.findViewById(R.id.deviceedit_deviceregtype_arrow);

        // ip
        mIpDomainAddressEditText = (EditText) mIpDomainLayout.findViewById(R.id.edit_device_edit_text);
        mIpDomainAddressLine = ((ImageView) mActivity.findViewById(R.id.deviceedit_ipdomain_address_line));

        // port
        mIpDomainTextView = (TextView) mPortLayout.findViewById(R.id.edit_device_tv_name);
        mIpDomainPortEditText = (EditText) mPortLayout.findViewById(R.id.edit_device_edit_text);
        mIpDomainPortLine = ((ImageView) mActivity.findViewById(R.id.deviceedit_ipdomain_port_line));

        // username
        mUserNameEditText = (EditText) mUserNameLayout.findViewById(R.id.edit_device_edit_text);
        mUserNameLine = (ImageView) mActivity.findViewById(R.id.deviceedit_username_line);

        // password
        mPasswordEditText = (EditText) mPasswordLayout.findViewById(R.id.edit_device_edit_text);
        mPasswordLine = ((ImageView) mActivity.findViewById(R.id.deviceedit_password_line));

        // p2p
        mUIDLayout = (LinearLayout) mActivity.findViewById(R.id.edit_device_uid_layout);
        mUidEditText = (EditText) mActivity.findViewById(R.id.edit_device_uid_edit_text);
        mUIDTextView = (TextView) mActivity.findViewById(R.id.edit_device_uid_tv_name);
        // qr code
        mRqCodeButton = (ImageButton) mActivity.findViewById(R.id.getcodeImage);
        mRqCodeLine = ((ImageView) mActivity.findViewById(R.id.deviceedit_p2p_line));

        // start live bottom button
        mStartLiveButton = (Button) mActivity.findViewById(R.id.deviceedit_startlive_button);

        // clear buttons
        mClearDeviceName = (ImageButton) mDeviceNameLayout.findViewById(R.id.btn_clear);
        mClearIp = (ImageButton) mIpDomainLayout.findViewById(R.id.btn_clear);
        mClearPort = (ImageButton) mPortLayout.findViewById(R.id.btn_clear);
        mClearUser = (ImageButton) mUserNameLayout.findViewById(R.id.btn_clear);
        mClearPassWord = (ImageButton) mPasswordLayout.findViewById(R.id.btn_clear);
        mClearQrCode = (ImageButton) mActivity.findViewById(R.id.btn_close_qrcode);

        // text style set
        mPasswordEditText.setTypeface(Typeface.SANS_SERIF);
        // hints and filters
        // device name hint
        mDeviceNameEditText.setHint(getEditPlaceHolder(R.string.device_edit_page_device_name_tag));
        // host
        mIpDomainAddressEditText.setHint(getEditPlaceHolder(R.string.device_edit_page_host_tag));
        // Host or domain is capped at 128 characters.
        mIpDomainAddressEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128) });
        // port
        mIpDomainPortEditText.setHint(getEditPlaceHolder(R.string.device_edit_page_port_tag));
        // Port is capped at 5 characters, e.g. 65535, and only the keyboard type is set to
        // numbers.
        mIpDomainPortEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
        mIpDomainPortEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // user name
        mUserNameEditText.setHint(getEditPlaceHolder(R.string.device_edit_page_user_name_tag));
        mPasswordEditText.setHint(getEditPlaceHolder(R.string.device_edit_page_password_tag));
        // User name is capped at 16 characters.
        mUserNameEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        // uid
        mUidEditText.setHint(getEditPlaceHolder(R.string.device_edit_page_uid_tag));
        mUidEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128) });
        // ip
        mIpDomainAddressEditText.setHint(getEditPlaceHolder(R.string.device_edit_page_host_tag));

        // Password is capped at DEVICE_PASSWORD_LENGTH (31) characters and shown masked.
        mPasswordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(DEVICE_PASSWORD_LENGTH) });
        mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // password
        int maxWidth = (int) Utility.dip2px(mActivity, 100.0F);
        mPasswordEditText.setWidth(maxWidth);

        // set text
        // device name
        ((TextView) mDeviceNameLayout.findViewById(R.id.edit_device_tv_name))
                .setText(R.string.device_edit_page_device_name_tag);

        // register mode
        ((TextView) mConnectItemLayout.findViewById(R.id.edit_device_tv_name))
                .setText(R.string.device_edit_page_connect_type_tag);

        // ip||domain host
        ((TextView) mIpDomainLayout.findViewById(R.id.edit_device_tv_name))
                .setText(R.string.device_edit_page_host_tag);

        // uid
        mUIDTextView.setText(R.string.device_edit_page_uid_tag);

        // port
        ((TextView) mPortLayout.findViewById(R.id.edit_device_tv_name))
                .setText(R.string.device_edit_page_port_tag);

        // user name
        ((TextView) mUserNameLayout.findViewById(R.id.edit_device_tv_name))
                .setText(R.string.device_edit_page_user_name_tag);

        // logon password
        ((TextView) mPasswordLayout.findViewById(R.id.edit_device_tv_name))
                .setText(R.string.device_edit_page_password_tag);

        // The connection type row reuses the row layout but shows only its title and the chosen
        // mode; tapping mConnectLayout opens the mode page.
        mConnectItemLayout.findViewById(R.id.edit_device_edit_text).setVisibility(View.GONE);
        mConnectItemLayout.findViewById(R.id.btn_clear).setVisibility(View.GONE);
        // navigation bar
        mTitle.setText(R.string.device_edit_page_title);

        // menu bar in MainActivity
        mActivity.hideMenuBar();

        // set login cancel flag
        isAlreadyCancelLogging = false;

        // cancel progress bar
        mProgressBar = (BaseCancelProgressbar) mActivity
                .findViewById(R.id.main_activity_container_cancel_progress_bar);

        mUIHandler = new Handler();
        // set bcmessage handler
        mStartPreviewHandler = new BCMessageHandler();
        // Each handler gets its own implementation, so the save-and-preview and password-change
        // flows keep separate callbacks.
        mStartPreviewHandler.setSendMessageHandler(new EditViewStartPreviewImpl());

        // set change password message handler
        mChangePasswordHandler = new BCMessageHandler();
        mChangePasswordHandler.setSendMessageHandler(new ChangePasswordImpl());

    }

    private void setListener() {
        // start live button
        mStartLiveButton.setOnClickListener(new StartLiveClick());

        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base class hides the keyboard and then calls goToOtherFragment, which
                // returns to the device list.
                goToOtherFragmentAndHideSoftInput(new BCFragment.HideSoftInputDelegate() {
                    @Override
                    public void goToOtherFragment() {
                        gotoDeviceListFragment();
                    }
                });
            }
        });

        mRightButton.setOnClickListener(new RightButtonClick());

        mConnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                // The keyboard is hidden first so it does not stay open over the mode page.
                gotoRegisterFragment();
            }
        });

        mRqCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideSoftInput();
                // Without any camera no scan starts; a dialog with only an OK button is shown
                // instead.
                if (mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    Intent openCameraIntent = new Intent(mActivity, CaptureActivity.class);
                    // Started from the activity, so the scan result arrives in the activity's
                    // onActivityResult, which routes the request code of the device list.
                    mActivity.startActivityForResult(openCameraIntent, MainActivity.FROM_DEVICE_LIST_FRAGMENT);
                } else {
                    new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.common_no_permission_dialog_title)
                            .setMessage(R.string.common_no_camera_permission_dialog_message)
                            .setPositiveButton(R.string.common_dialog_ok_button, null).show();
                }
            }
        });

        // clear edittext button
        mClearDeviceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the field's text watcher, so the empty value is also written into
                // the edit device; each clear button works this way, hiding itself and focusing
                // its field.
                mDeviceNameEditText.setText("");
                mClearDeviceName.setVisibility((View.INVISIBLE));
                mDeviceNameEditText.requestFocus();
            }
        });

        mClearIp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIpDomainAddressEditText.setText("");
                mClearIp.setVisibility((View.INVISIBLE));
                mIpDomainAddressEditText.requestFocus();
            }
        });

        mClearPort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIpDomainPortEditText.setText("");
                mClearPort.setVisibility((View.INVISIBLE));
                mIpDomainPortEditText.requestFocus();
            }
        });

        mClearUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserNameEditText.setText("");
                mClearUser.setVisibility((View.INVISIBLE));
                mUserNameEditText.requestFocus();
            }
        });

        mClearQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUidEditText.setText("");
                mClearQrCode.setVisibility((View.INVISIBLE));
                mUidEditText.requestFocus();
            }
        });

        mClearDeviceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeviceNameEditText.setText("");
                mClearDeviceName.setVisibility((View.INVISIBLE));
                mDeviceNameEditText.requestFocus();
            }
        });

        mClearPassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPasswordEditText.setText("");
                mClearPassWord.setVisibility((View.INVISIBLE));
                mPasswordEditText.requestFocus();
            }
        });

        // Each watcher keeps its clear button shown only while the field has text and copies the
        // field into the edit device on every change.
        mDeviceNameEditText.addTextChangedListener(new DeviceNameEditTextChange());

        mUidEditText.addTextChangedListener(new UidEditTextChange());

        mIpDomainAddressEditText.addTextChangedListener(new IpAddressEditTextChange());

        mIpDomainPortEditText.addTextChangedListener(new IpPortEditTextChange());

        mUserNameEditText.addTextChangedListener(new UserNameEditTextChange());

        mPasswordEditText.addTextChangedListener(new PasswordEditTextChange());

        // Cancel only hides the overlay and sets the flag; whatever work has started keeps
        // running, and its result step checks the flag.
        mProgressBar.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // login has been cancelled
                isAlreadyCancelLogging = true;
                mProgressBar.setVisibility(android.view.View.GONE);
            }
        });
    }

    /**
     * Example: with the prefix string "Please input" and a tag string "Host", the result is
     * "Please input host"; the tag is lowercased in the default locale.
     */
    public String getEditPlaceHolder(int resId) {
        String startString = mActivity.getResources().getString(R.string.device_edit_page_please_input_placeholder);
        String keyString = mActivity.getResources().getString(resId).toLowerCase();
        return startString + " " + keyString;
    }

    /**
     * The scan button is always shown. With an empty UID the clear image becomes GONE and takes no
     * space; with any text it is VISIBLE.
     */
    private void initRqcodeButton() {
        mRqCodeButton.setVisibility(View.VISIBLE);

        if ((mUidEditText.getText().toString().equals(""))) {
            mClearQrCode.setVisibility(View.GONE);
        } else {
            mClearQrCode.setVisibility(View.VISIBLE);
        }
    }

    private void initEditDeviceComponents() {
        // The edit device must exist here; its six values are copied into the fields while no
        // watcher is attached yet.
        Device device = GlobalAppManager.getInstance().getEditDevice();
        mDeviceNameEditText.setText(device.getDeviceName());
        mIpDomainAddressEditText.setText(device.getDeviceIp());
        mIpDomainPortEditText.setText(device.getDevicePort());
        mUserNameEditText.setText(device.getUserName());
        mPasswordEditText.setText(device.getPassword());
        mUidEditText.setText(device.getDeviceUid());

        // INVISIBLE keeps the clear button's space, so the row does not shift when it appears.
        if ((mDeviceNameEditText.getText().toString().equals(""))) {
            mClearDeviceName.setVisibility(View.INVISIBLE);
        } else {

            mClearDeviceName.setVisibility(View.VISIBLE);
        }

        if ((mIpDomainPortEditText.getText().toString().equals(""))) {
            mClearPort.setVisibility(View.INVISIBLE);
        } else {
            mClearPort.setVisibility(View.VISIBLE);
        }

        if ((mUserNameEditText.getText().toString().equals(""))) {
            mClearUser.setVisibility(View.INVISIBLE);
        } else {

            mClearUser.setVisibility(View.VISIBLE);
        }

        if ((mPasswordEditText.getText().toString().equals(""))) {
            mClearPassWord.setVisibility(View.INVISIBLE);
        } else {

            mClearPassWord.setVisibility(View.VISIBLE);
        }
        if ((mIpDomainAddressEditText.getText().toString().equals(""))) {
            mClearIp.setVisibility(View.INVISIBLE);
        }

        else {

            mClearIp.setVisibility(View.VISIBLE);
        }

        if ((mUidEditText.getText().toString().equals(""))) {
            mClearQrCode.setVisibility(View.INVISIBLE);
        } else {

            mClearQrCode.setVisibility(View.VISIBLE);

        }

        // Runs after the INVISIBLE set just above, so an empty UID ends with its clear image GONE.
        initRqcodeButton();

        // init focus position
        initFocusPosition();
    }

    /**
     * Puts the cursor at the end of each field, so typing appends to the stored value, e.g. a port
     * "80" gets the cursor at 2.
     */
    private void initFocusPosition() {
        if (mDeviceNameEditText.getText() != null) {
            String deviceNameText = mDeviceNameEditText.getText().toString();
            mDeviceNameEditText.setSelection(deviceNameText.length());
        }
        if (mIpDomainAddressEditText.getText() != null) {
            String ipAddressText = mIpDomainAddressEditText.getText().toString();
            mIpDomainAddressEditText.setSelection(ipAddressText.length());
        }
        if (mIpDomainPortEditText.getText() != null) {
            String portText = mIpDomainPortEditText.getText().toString();
            mIpDomainPortEditText.setSelection(portText.length());
        }
        if (mUidEditText.getText() != null) {
            String uidText = mUidEditText.getText().toString();
            mUidEditText.setSelection(uidText.length());
        }
        if (mUserNameEditText.getText() != null) {
            String userNameText = mUserNameEditText.getText().toString();
            mUserNameEditText.setSelection(userNameText.length());
        }
        if (mPasswordEditText.getText() != null) {
            String passwordText = mPasswordEditText.getText().toString();
            mPasswordEditText.setSelection(passwordText.length());
        }
    }

    public void gotoDeviceListFragment() {
        // The device list lies under this page; any failure to go back is only printed.
        try {
            // The device list lies under this page.
            backToBottomFragment();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void gotoRegisterFragment() {
        // Typed values are copied into the edit device first; the mode page sets its login type,
        // and onHiddenChanged shows the rows of that mode on return.
        saveInfoToEditDevice();
        // A new mode page is created on each visit.
        DeviceConfigRegModeFragment deviceConfigRegModeFragment = new DeviceConfigRegModeFragment();
        goToSubFragment(deviceConfigRegModeFragment);

    }

    /**
     * Does nothing if the user pressed cancel on the progress bar after the save started; the
     * command itself has still run. A login result of -2 shows the user-name/password mismatch
     * message, and any other negative value shows the general failure message. On success this
     * page returns to the device list and the preview of the device's channels is shown.
     */
    public void gotoPreviewFromEdit() {
        if (!isAlreadyCancelLogging) {

            // get dervice form device list by id
            Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(
                    GlobalAppManager.getInstance().getEditDevice().getDeviceId());

            // The stored device is found by the edit device's id, so its state is the one left by
            // messageSaveDevice.
            if (device != null) {

                BC_DEVICE_STATE_E state = device.getDeviceState();
                // Any state other than BC_DEVICE_STATE_OPEN_SUCCEED is a failure:
                // BC_DEVICE_STATE_PASSWORD_ERROR gets the user name and password mismatch message,
                // every other state the general login failure message.
                if (state != BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED) {
                    String errorRet = "";
                    if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_PASSWORD_ERROR == state) {
                        errorRet = mActivity
                                .getResources()
                                .getString(
                                        R.string.device_edit_page_psw_username_not_match_dialog_message);
                        Toast.makeText(mActivity, errorRet, Toast.LENGTH_LONG).show();
                    } else {
                        errorRet = mActivity.getResources().getString(
                                R.string.common_login_failed_dialog_message);
                        Toast.makeText(mActivity, errorRet, Toast.LENGTH_LONG).show();
                    }
                }

                else {
                    // Channel selection is cleared for every device, then every channel of this
                    // device is selected. Example: with two devices of 4 and 8 channels, saving
                    // the first leaves its 4 channels selected and none of the other 8.
                    GlobalApplication.getInstance().setLoginType(GlobalApplication.PREVIEW_LOGIN_TYPE_PREVIEW);
                    // update channel info
                    GlobalAppManager.getInstance().setAllChannelsNotSel();
                    for (int i = 0; i < GlobalAppManager.getInstance().getDevicesCount(); i++) {
                        Device setSelDevice = GlobalAppManager.getInstance().getDeviceAtIndex(i);
                        if ((setSelDevice != null)
                                && (setSelDevice.getChannelCount() != 0)
                                && (setSelDevice.getDeviceId() == device.getDeviceId())) {
                            for (int j = 0; j < setSelDevice.getChannelCount(); j++) {
                                setSelDevice.getChannelList().get(j).setIsSelected(Channel.IS_SELECTED);
                            }
                        }
                    }
                    GlobalAppManager.getInstance().updateChannelsSelInfo();
                    // The page goes back to the device list before the activity opens the preview,
                    // so the preview is not stacked over this page.
                    gotoDeviceListFragment();
                    mActivity.gotoPreviewFragment();
                }
            }
        }
    }

    /**
     * Index 0 gives the host label and 1 the P2P label; any other index returns an empty string.
     */
    private String getRegisterString(int index) {
        Resources mResources = GlobalApplication.getInstance().getResources();
        String registerString = new String();
        switch (index) {
            case 0:
                registerString = mResources
                        .getString(R.string.device_connect_mode_page_host_item);
                break;
            case 1:
                registerString = mResources
                    .getString(R.string.device_connect_mode_page_p2p_item);
                break;

        }
        return registerString;
    }

    /**
     * P2P mode shows the UID row with its scan button and hides the host and port rows with their
     * lines.
     */
    private void showP2PMode() {
        mUIDLayout.setVisibility(View.VISIBLE);
        mRqCodeLine.setVisibility(View.VISIBLE);
        initRqcodeButton();
        mIpDomainLayout.setVisibility(View.GONE);
        mIpDomainAddressLine.setVisibility(View.GONE);
        mPortLayout.setVisibility(View.GONE);
        mIpDomainPortLine.setVisibility(View.GONE);

    }

    /**
     * Host mode shows the host and port rows with their lines and hides the UID row and its line.
     */
    private void showIPDomainMode() {
        mIpDomainLayout.setVisibility(View.VISIBLE);
        mIpDomainAddressLine.setVisibility(View.VISIBLE);
        mPortLayout.setVisibility(View.VISIBLE);
        mIpDomainPortLine.setVisibility(View.VISIBLE);
        mUIDLayout.setVisibility(View.GONE);
        mRqCodeLine.setVisibility(View.GONE);

    }

    /**
     * Login type 0 shows host mode, 1 shows P2P mode, and both set the label of the connection
     * row; any other value leaves the rows and the label as they were.
     */
    private void showRegistMode() {
        Device edittingDevice = GlobalAppManager.getInstance().getEditDevice();
        switch (edittingDevice.getLoginType()) {
            case 0:
                showIPDomainMode();
                mRegTypeTextView.setText(R.string.device_connect_mode_page_host_item);
                break;
            case 1:
                showP2PMode();
                mRegTypeTextView.setText(R.string.device_connect_mode_page_p2p_item);
                break;

        }
    }

    public void changeViewMode() {
        // Runs when the page is shown again, so the rows and clear image follow the mode picked on
        // the mode page.
        initRqcodeButton();
        showRegistMode();
    }

    // sendDeviceMes
    public void sendDeviceMes(int command, Device device) {
        // A null device is ignored silently. 50002 saves, logs in and goes to preview; 10002
        // closes the stored device before its login details change.
        if (device != null) {
            // The device travels in the bundle under Device.COMMAND_DATA_DEVICE_KEY.
            Bundle bundle = new Bundle();
            bundle.putParcelable(Device.COMMAND_DATA_DEVICE_KEY, device);
            if (command == 50002) {
                // A fresh DeviceEditViewImplement is made on each call; it holds no state and only
                // forwards into this fragment.
                new DeviceEditViewImplement().loginAndGotoPreview(bundle);
            } else if (command == 10002) {
                device.closeDevice();
            }
        }
    }

    /**
     * Routes device commands back into this fragment; sendDeviceMes calls it. saveDevice calls
     * messageSaveDevice directly. loginAndGotoPreview goes through mStartPreviewHandler, so the
     * preview step follows the save.
     */
    private class DeviceEditViewImplement {

        public void modifyRemotePassword(Bundle bundle) {
            DeviceAddFragment.this.mesChangePassword(bundle);

        }

        public void saveDevice(Bundle bundle) {
            DeviceAddFragment.this.messageSaveDevice(bundle);

        }

        public void loginAndGotoPreview(Bundle bundle) {
            DeviceAddFragment.this.mesEditViewStartPreview(bundle);
        }
    }

    /**
     * Reports true when there is no edit device, when the edit device has no stored counterpart,
     * or when the login type differs. Otherwise type 0 compares host and port, and type 1 compares
     * the UID; either returns early on a difference. User name and password are compared last.
     * Every comparison except the password ignores case, so changing a password from "abc" to
     * "ABC" counts as a change.
     */
    public Boolean isLoginInfoChange() {
        // Stays false only when the stored and edited devices match in every compared field.
        Boolean b = false;
        Device edittingDevice = GlobalAppManager.getInstance().getEditDevice();
        if (edittingDevice == null) {
            b = true;
        } else {
            Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(
                    edittingDevice.getDeviceId());
            if (glDevice == null) {
                b = true;
            } else if (edittingDevice.getLoginType() != glDevice.getLoginType()) {
                b = true;
            } else {
                if (edittingDevice.getLoginType() == Device.LOGIN_TYPE_IP) {
                    if (!(glDevice.getDeviceIp().equalsIgnoreCase(edittingDevice.getDeviceIp()))) {
                        return true;
                    }
                    if (!(glDevice.getDevicePort().equalsIgnoreCase(edittingDevice.getDevicePort()))) {
                        return true;
                    }
                } else if (Device.LOGIN_TYPE_UID == edittingDevice.getLoginType()) {
                    if (!(glDevice.getDeviceUid().equalsIgnoreCase(edittingDevice.getDeviceUid()))) {
                        return true;
                    }
                }
                // Example: stored user "Admin" with password "pw" and edited user "admin" with
                // password "pw" gives false, so no close and reset happen before saving.
                b = !(glDevice.getUserName().equalsIgnoreCase(edittingDevice.getUserName())
                        && (glDevice.getPassword().equals(edittingDevice.getPassword())));
            }
        }
        return b;
    }

    /**
     * Copies all six fields whatever the mode, so the UID is kept while host mode is shown and the
     * other way round.
     */
    private void saveInfoToEditDevice() {
        Device edittingDevice = GlobalAppManager.getInstance().getEditDevice();
        String deviceName = mDeviceNameEditText.getText().toString();
        String deviceIpAddr = mIpDomainAddressEditText.getText().toString();
        String devicePort = mIpDomainPortEditText.getText().toString();
        String deviceUid = mUidEditText.getText().toString();
        String deviceUserName = mUserNameEditText.getText().toString();
        String devicePassword = mPasswordEditText.getText().toString();

        edittingDevice.setDeviceName(deviceName);
        edittingDevice.setDeviceIp(deviceIpAddr);
        edittingDevice.setDevicePort(devicePort);
        edittingDevice.setDeviceUid(deviceUid);
        edittingDevice.setUserName(deviceUserName);
        edittingDevice.setPassword(devicePassword);

    }

    /**
     * Returns true whenever the stored device exists, even if opening it failed;
     * gotoPreviewFromEdit then tells success from failure by the device state. Returns false only
     * when no stored device has the edit device's id.
     */
    public boolean messageSaveDevice(Bundle bundle) {
        boolean b = false;
        // get dervice form device list by id
        Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(
                GlobalAppManager.getInstance().getEditDevice().getDeviceId());
        if (device != null) {
            // open device, get video, dvr channel number
            if (!device.isDeviceOpen()) {
                device.openDevice();
            }
            // The channel count is read whether or not the open succeeded, but it is only stored
            // below when the device is open.
            int openDeviceRet = device.getDeviceChannelCountFromSDK();

            // Only an opened device gets its channel count, alarm type and device type updated and
            // stored through updateDevice.
            if (device.isDeviceOpen()) {
                device.setChannelCount(openDeviceRet);

                // update device info
                device.setArmType(
                        Utility.getDeviceAlarmType(
                                device.getDeviceAbilityInfo().isSupportPush(), 
                                device.getDeviceAbilityInfo().getRfAlarmAbility(), 
                                device.getIsDeviceSupportPushFromSDK()));

                // The SDK's numeric device type is turned into its enum and stored by the enum's
                // name.
                device.setDeviceType(BC_DEVICE_TYPE_E.getEnumByValue(device.getDeviceTypeFromSDK()).getName());

                GlobalAppManager.getInstance().updateDevice(device);

            }

            // update login type info
            GlobalApplication.getInstance().setLoginType(GlobalApplication.PREVIEW_LOGIN_TYPE_PREVIEW);
            // update channel info
            GlobalAppManager.getInstance().setAllChannelsNotSel();
            // Clears every selection, then selects all channels of this device; a device with 0
            // channels selects nothing.
            for (int i = 0; i < GlobalAppManager.getInstance().getDevicesCount(); i++) {
                Device setSelDevice = GlobalAppManager.getInstance().getDeviceAtIndex(i);
                if ((setSelDevice != null)
                        && (setSelDevice.getChannelCount() != 0)
                        && (setSelDevice.getDeviceId() == device.getDeviceId())) {
                    for (int j = 0; j < setSelDevice.getChannelCount(); j++) {
                        setSelDevice.getChannelList().get(j).setIsSelected(Channel.IS_SELECTED);
                    }
                }
            }
            GlobalAppManager.getInstance().updateChannelsSelInfo();
            // Posted through mUIHandler, so the overlay is hidden on the main thread.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // set progressbar invisible
                    mProgressBar.setVisibility(android.view.View.GONE);
                }
            });

            b = true;
        } else {
            b = false;
        }
        return b;
    }

    public void mesChangePassword(Bundle bundle) {

        // ChangePasswordImpl sends the new password to the device, closes it, and on success logs
        // in again with command 50002.
        mChangePasswordHandler.handlerCommandMessage(bundle);
    }

    public void mesEditViewStartPreview(Bundle bundle) {
        // EditViewStartPreviewImpl saves through messageSaveDevice and then goes to the preview.
        mStartPreviewHandler.handlerCommandMessage(bundle);
    }

    public class EditViewStartPreviewImpl implements BCMessageHandler.ISendMessageHandler {

        @Override
        public void beforeHandlerUi(Bundle bundle) {

        }

        @Override
        public int handlerMessage(Bundle bundle) {
            Boolean isSuccess = DeviceAddFragment.this.messageSaveDevice(bundle);
            // Maps true to 0 and false to -1; afterHandlerUi goes on only with 0.
            return (!isSuccess) ? -1 : 0;
        }

        @Override
        public void afterHandlerUi(int errorCode, Bundle bundle) {
            // On -1, when no stored device matched the id, nothing is shown and the overlay stays
            // as it was.
            if ((errorCode == 0) ) {
                DeviceAddFragment.this.gotoPreviewFromEdit();
            }
        }
    }

    public class ChangePasswordImpl implements BCMessageHandler.ISendMessageHandler {

        @Override
        public void beforeHandlerUi(Bundle bundle) {

        }

        @Override
        public int handlerMessage(Bundle bundle) {
            // Expects the device and the new password under these two keys.
            Device device = bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
            String newPassword = bundle.getString("NEW_PASSWORD");
            int errorcode;
            // Any non-zero result from the device becomes -1.
            if (device.remoteModifyDevicePassword(newPassword) == 0) {

                errorcode = 0;
            } else {
                errorcode = -1;
            }

            // The device is closed on success and on failure alike; the later login through
            // messageSaveDevice opens it again because it is no longer open.
            device.closeDevice();
            return errorcode;
        }

        @Override
        public void afterHandlerUi(final int errorCode, Bundle bundle) {
            final Device device = bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
            final String newPassword = bundle.getString("NEW_PASSWORD");

            // When the user cancelled, neither the overlay nor the password dialog is changed and
            // no login starts.
            if (!isAlreadyCancelLogging) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(android.view.View.GONE);
                        if (device == null) {
                            Log.e(TAG, "device is null ");
                            mActivity.getPasswordDialogControl().getDescriptTextView()
                                    .setText("device is null");
                        } else if (errorCode == 0) {
                            // The new password is stored on the device object first, so the login
                            // that follows uses it; the overlay comes back with the logging-in
                            // text.
                            device.setPassword(newPassword);
                            mProgressBar.setVisibility(android.view.View.VISIBLE);
                            mProgressBar
                                    .setProgressBarDesText(R.string.device_edit_page_logining_device);

                            Bundle bundle = new Bundle();
                            bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", device);
                            DeviceAddFragment.this.sendDeviceMes(50002,
                                    device);
                        } else {
                            // The error code here is -1 from handlerMessage; InfoManager turns it
                            // into the text shown in the password dialog.
                            String setFailedString = InfoManager.getErrorStringByID(mActivity,
                                    errorCode);

                            mActivity.getPasswordDialogControl().getDescriptTextView()
                                    .setText(setFailedString);
                        }

                    }
                });
            }
        }

    };

    public interface QrClickInterface {
        void qrClickAction(EditText et);
    }

    public void setQrClickInterface(QrClickInterface mClickInterface) {
        mQrClickInterface = mClickInterface;
    }

    public void setUidEditText() {
        // Hands the UID field to the outside handler; setQrClickInterface must have been called
        // first.
        mQrClickInterface.qrClickAction(mUidEditText);
    }

    public class DeviceNameEditTextChange implements TextWatcher {
        /**
         * Captured when the watcher is created in setListener; if GlobalAppManager later gets
         * another edit device, this watcher keeps writing to the old object.
         */
        Device device = GlobalAppManager.getInstance().getEditDevice();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (!mDeviceNameEditText.getText().toString().equals("")) {
                mClearDeviceName.setVisibility((View.VISIBLE));
            } else {
                mClearDeviceName.setVisibility((View.INVISIBLE));
            }

            // The edit device's name follows every keystroke, so it is current before any save.
            device.setDeviceName(mDeviceNameEditText.getText().toString());

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public class IpAddressEditTextChange implements TextWatcher {
        Device device = GlobalAppManager.getInstance().getEditDevice();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (!(mIpDomainAddressEditText.getText().toString().equals(""))) {
                mClearIp.setVisibility((View.VISIBLE));
            } else {
                mClearIp.setVisibility((View.INVISIBLE));
            }
            
            // The host is written on every keystroke; isLoginInfoChange compares it without regard
            // to case.
            device.setDeviceIp(mIpDomainAddressEditText.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public class IpPortEditTextChange implements TextWatcher {
        Device device = GlobalAppManager.getInstance().getEditDevice();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (!(mIpDomainPortEditText.getText().toString().equals(""))) {
                mClearPort.setVisibility((View.VISIBLE));
            } else {
                mClearPort.setVisibility((View.INVISIBLE));
            }
            // Stored as typed text; the field's filter keeps it to at most 5 characters.
            device.setDevicePort(mIpDomainPortEditText.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public class UserNameEditTextChange implements TextWatcher {
        Device device = GlobalAppManager.getInstance().getEditDevice();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (!mUserNameEditText.getText().toString().equals("")) {
                mClearUser.setVisibility((View.VISIBLE));
            } else {
                mClearUser.setVisibility((View.INVISIBLE));
            }
            // isLoginInfoChange compares the user name without regard to case.
            device.setUserName(mUserNameEditText.getText().toString());

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public class PasswordEditTextChange implements TextWatcher {
        Device device = GlobalAppManager.getInstance().getEditDevice();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (!(mPasswordEditText.getText().toString().equals(""))) {
                mClearPassWord.setVisibility((View.VISIBLE));
            } else {
                mClearPassWord.setVisibility((View.INVISIBLE));
            }

            // isLoginInfoChange compares the password exactly, case included.
            device.setPassword(mPasswordEditText.getText().toString());

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public class UidEditTextChange implements TextWatcher {
        Device device = GlobalAppManager.getInstance().getEditDevice();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (!(mUidEditText.getText().toString().equals(""))) {
                mClearQrCode.setVisibility((View.VISIBLE));
            } else {
                mClearQrCode.setVisibility((View.INVISIBLE));
            }


            // In P2P mode isLoginInfoChange compares this value without regard to case.
            device.setDeviceUid(mUidEditText.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public class StartLiveClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Device device = GlobalAppManager.getInstance().getEditDevice();

            hideSoftInput();

            if (device != null) {
                // An empty name becomes "My Device" on the device and in the field; the field's
                // watcher writes the same value back.
                if (device.getDeviceName().equals("")) {
                    device.setDeviceName("My Device");
                    mDeviceNameEditText.setText(device.getDeviceName());
                }

                // A device whose host or UID is already stored is refused with a message chosen by
                // login type, from error id 10013 for host mode or 8040 for P2P mode; for any
                // other login type the save goes on.
                if (GlobalAppManager.getInstance().isDeviceHostExist(device) && Device.LOGIN_TYPE_IP == device.getLoginType()) {
                    String deviceExist = InfoManager.getErrorStringByID(mActivity, 10013);
                    Toast.makeText(mActivity, deviceExist, Toast.LENGTH_SHORT).show();

                } else if (GlobalAppManager.getInstance().isDeviceHostExist(device) && Device.LOGIN_TYPE_UID == device.getLoginType()) {
                    String deviceExist = InfoManager.getErrorStringByID(mActivity, 8040);
                    Toast.makeText(mActivity, deviceExist, Toast.LENGTH_SHORT).show();


                } else {
                    // Resets the flag, so a cancel from an earlier attempt does not hide this
                    // one's result.
                    isAlreadyCancelLogging = false;
                    // Posted, so the overlay appears after this click handler returns.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(android.view.View.VISIBLE);
                            mProgressBar
                                    .setProgressBarDesText(R.string.device_edit_page_logining_device);
                        }
                    });

                    // When an already stored device gets new login details, the stored one is
                    // closed with command 10002, and both objects get the DVR type and 0 channels,
                    // so messageSaveDevice reads them again from the device.
                    if (isLoginInfoChange() && GlobalAppManager.getInstance().isDeviceExist(device)) {

                        Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(
                                device.getDeviceId());

                        sendDeviceMes(10002, glDevice);
                        device.setDeviceType("E_BC_DEVICE_TYPE_DVR");
                        device.setChannelCount(0);

                        glDevice.setDeviceType("E_BC_DEVICE_TYPE_DVR");
                        glDevice.setChannelCount(0);

                    }

                    // Both calls are made for new and existing devices alike.
                    GlobalAppManager.getInstance().addDevice(device);
                    GlobalAppManager.getInstance().updateDevice(device);

                    // Command 50002 is sent with the stored device found by id, not with the edit
                    // device.
                    Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(
                            device.getDeviceId());

                    sendDeviceMes(50002, glDevice);

                }
            }
        }
    }

    public class RightButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Device device = GlobalAppManager.getInstance().getEditDevice();

            hideSoftInput();
            if (device != null) {
                if (device.getDeviceName().equals("")) {
                    device.setDeviceName("My Device");
                    mDeviceNameEditText.setText(device.getDeviceName());
                }

                if (GlobalAppManager.getInstance().isDeviceHostExist(device) && Device.LOGIN_TYPE_IP == device.getLoginType()) {
                    String deviceExist = InfoManager.getErrorStringByID(mActivity, 10013);
                    Toast.makeText(mActivity, deviceExist, Toast.LENGTH_SHORT).show();

                } else if (GlobalAppManager.getInstance().isDeviceHostExist(device) && Device.LOGIN_TYPE_UID == device.getLoginType()) {
                    String deviceExist = InfoManager.getErrorStringByID(mActivity, 8040);
                    Toast.makeText(mActivity, deviceExist, Toast.LENGTH_SHORT).show();


                } else {
                    isAlreadyCancelLogging = false;
                    // Unlike start live, the overlay is shown at once with the saving text and no
                    // login starts.
                    mProgressBar.setVisibility(android.view.View.VISIBLE);
                    mProgressBar.setProgressBarDesText(R.string.device_edit_page_device_saving);

                    // Same close and reset as in StartLiveClick when a stored device's login
                    // details change.
                    if (isLoginInfoChange() && GlobalAppManager.getInstance().isDeviceExist(device)) {
                        Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(
                                device.getDeviceId());
                        sendDeviceMes(10002, glDevice);

                        glDevice.setChannelCount(0);
                        glDevice.setDeviceType("E_BC_DEVICE_TYPE_DVR");
                        device.setChannelCount(0);
                        device.setDeviceType("E_BC_DEVICE_TYPE_DVR");
                    }
                    GlobalAppManager.getInstance().addDevice(device);

                    GlobalAppManager.getInstance().updateDevice(device);

                    // The overlay is hidden 1000 ms later; nothing waits for a result, since this
                    // path sends no command.
                    mUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(android.view.View.INVISIBLE);
                        }
                    }, 1000L);
                }

            }

        }
    }

    /**
     * Returns TAG, the same name used for this page's log lines.
     */
    public static String getClassName() {
        return TAG;
    }
}
