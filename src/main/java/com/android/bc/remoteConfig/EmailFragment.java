/*
 * The email settings page of one device: it reads the device's email configuration on entry, lets
 * the user edit a copy of it, and sends that copy back to save it or to send a test mail. A
 * request starts on the UI thread as a Bundle keyed by string constants and goes through
 * sendDeviceMes to the device thread. There mesGetEmailInfo or mesEmailInfoSet calls the device's
 * JNI method, and on 0 waitForReply registers a delegate for the answering command. That delegate
 * later runs UIAfterGetEmailInfo or uiAfterEmailInfoSet, which post their UI work to mUIHandler.
 * Edits go into GlobalAppManager's edit device, while commands go to the global device with the
 * same ID; onDestroy unregisters the delegates.
 */
package com.android.bc.remoteConfig;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceRemoteManager;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.info.InfoManager;
import com.android.bc.sdkdata.remoteConfig.email.EmailInfo;

public class EmailFragment extends BCFragment implements EmailPageLayout.IEmailPageDelegate {

    private static final String TAG = "DeviceConfigRemoteEmailFragment";
    private EmailPageLayout mEmailPageLayout;
    private BaseCancelProgressbar mCancelProgressbar;
    protected Button mLeftButton;
    protected Button mRightButton;
    /**
     * True when the page must read the email info from the device on entry; when false, the page
     * shows the edit copy it already has and the save button stays as laid out.
     */
    private Boolean mIsWantToGetInfo = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Bundle.getBoolean gives false when the key is absent, so arguments without the key
            // skip the read; only a missing arguments Bundle (an exception here) falls back to
            // true.
            mIsWantToGetInfo = getArguments().getBoolean("KEY_IS_WANT_TO_GET_INFO");
        } catch (Exception e) {
            mIsWantToGetInfo = true;
        }

        return inflater.inflate(R.layout.remote_config_email_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Refreshes 50 ms after the page is shown again, for example on return from the
            // attach, interval or server page, so that values picked there appear in the list.
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mEmailPageLayout != null) {
                        mEmailPageLayout.refreshListView();
                    } else {
                        Log.e(TAG, "(mEmailPageLayout) --- mEncodePageLayout null");
                    }
                }
            }, 0x32);
        }
    }

    public void findViews() {
        initViews();
    }

    public void initViews() {
        // The layout is looked up through the activity, so this only works once the fragment's
        // view is attached, which is why it runs from onActivityCreated.
        mEmailPageLayout = (EmailPageLayout) mActivity.findViewById(R.id.remote_config_email_page);
        mEmailPageLayout.setIEmailPageDelegate(this);
        mCancelProgressbar = mEmailPageLayout.getCancelProgressBar();
        mRightButton = mEmailPageLayout.getNavigationBar().getRightButton();

        // During the read, the save button stays hidden until UIAfterGetEmailInfo succeeds, so an
        // unread copy cannot be saved.
        if (mIsWantToGetInfo) {
            //show progress bar
            mCancelProgressbar.setVisibility(View.VISIBLE);
            mCancelProgressbar.setProgressBarDesText(R.string.email_setting_page_get_email_info);
            //hide RightButton
            mRightButton.setVisibility(View.INVISIBLE);

            Device editDevice = GlobalAppManager.getInstance().getEditDevice();
            Channel editChannel = GlobalAppManager.getInstance().getEditChannel();
            // Without an edit device and channel nothing is sent, and the progress bar stays up
            // until the user cancels it.
            if (editDevice != null && editChannel != null) {
                // The read goes to the global device found by ID, not to the edit copy, so that
                // the read result lands on the shared device object.
                Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(editDevice.getDeviceId());
                if (device == null) {
                    Log.e(TAG, "device is null!");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", device);
                    sendDeviceMes(bundle, 60007, device);
                }
            }
        }
    }

    /**
     * Safe to call from any thread because the work is posted to mUIHandler. errorCode 0 means
     * success, -1 a failed or timed-out command, and any other value (such as 66 when the device
     * could not be opened) is shown through InfoManager's error text.
     */
    public void UIAfterGetEmailInfo(final int errorCode) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {

                //hide progress bar
                mCancelProgressbar.setVisibility(View.INVISIBLE);

                if (errorCode == 0) {
                    Device device = getTmpDevice();
                    if (device != null) {
                        // The edit device is replaced by a fresh clone of the global device after
                        // a successful read, so that later edits change only the copy until the
                        // user saves.
                        Device editDevice = (Device) GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId()).clone();
                        GlobalAppManager.getInstance().setEditDevice(editDevice);
                        //show RightButton
                        mRightButton.setVisibility(View.VISIBLE);
                        //refresh listView
                        mEmailPageLayout.refreshListView();
                    }
                } else if (-1 == errorCode) {
                    String eventFailString = mActivity.getResources().getString(R.string.email_setting_page_get_email_info_failed);
                    Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * With a null device or bundle nothing is posted and no UI step runs, so a progress bar shown
     * by the caller stays visible.
     */
    public void sendDeviceMes(final Bundle bundle, final int command, Device device) {
        if (device != null && bundle != null) {
            // The command runs on the device thread: 60007 reads the email info, 60008 saves or
            // tests it. Replies reach this fragment's handlers through the UI handler.
            final DeviceEmailImplement deviceEmailImplement = new DeviceEmailImplement();
            bundle.putInt("DEVICE_COMMAND_KEY", command);
            device.postRunnableInDeviceThread(new Runnable() {
                @Override
                public void run() {
                    if (command == 60007) {
                        deviceEmailImplement.getEmailInfo(bundle);
                    } else {
                        deviceEmailImplement.setEmailInfo(bundle);
                    }
                }
            });
        }
    }

    /**
     * A request that went out is answered later under its command; the UI step then runs with 0
     * on success and -1 on failure or timeout.
     */
    private void waitForReply(BC_CMD_E bcCmd, final Bundle bundle) {
        // The delegate is stored under bcCmd in the application's UI handler; the bundle it
        // captures decides which UI step handles the reply.
        GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(bcCmd, new ICallbackDelegate() {
            @Override
            public void successCallback(Object extraData, int cmd) {
                afterReply(0);
            }

            @Override
            public void failCallback(Object extraData, int cmd) {
                afterReply(-1);
            }

            @Override
            public void timeoutCallback(Object extraData, int cmd) {
                afterReply(-1);
            }

            private void afterReply(int errorCode) {
                // 60007 marks a read; any other command (60008) is a save or a test, which
                // uiAfterEmailInfoSet tells apart through IS_EMAIL_TEST.
                if (bundle.getInt("DEVICE_COMMAND_KEY") == 60007) {
                    UIAfterGetEmailInfo(errorCode);
                } else {
                    uiAfterEmailInfoSet(errorCode, bundle);
                }
            }
        });
    }

    /**
     * Runs on the device thread. It returns -1 for a null device, a failed JNI call or any
     * exception, 66 when the device cannot be opened, and 0 when the request went out. A 0 only
     * means that the command was sent; the device's answer arrives later through waitForReply.
     */
    public int handleEmailInfoSet(Bundle bundle) {
        int result = -1;
        try {
            Device device = bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
            String smtServer = bundle.getString("SMT_SERVER");
            String smtPort = bundle.getString("SMT_PORT");
            String senderAddr = bundle.getString("SENDER_ADDR");
            String password = bundle.getString("PASSWORD");
            String recAddr1 = bundle.getString("REC_ADDR1");
            String recAddr2 = bundle.getString("REC_ADDR2");
            String recAddr3 = bundle.getString("REC_ADDR3");
            Boolean isSSL = bundle.getBoolean("IS_SSL");
            int attType = bundle.getInt("IS_ADD_PIC");
            Boolean isTest = bundle.getBoolean("IS_EMAIL_TEST");
            int intervalSel = bundle.getInt("INTERVAL");
            int pictureType = bundle.getInt("PICTURE_TYPE");
            Log.e(TAG,"handleEmailInfoSet"+attType);
            if (device == null) {
                return -1;
            }
            // Opens a closed device once, then checks again, because openDevice may fail and the
            // JNI call needs an open device.
            if (device.isDeviceOpen() == false) {
                //open device
                device.openDevice();
            }
            if (device.isDeviceOpen() == false) {
                return 66;
            }
            // An empty or missing port becomes 0. "465" parses to 465, while "abc" throws
            // NumberFormatException, which the catch below turns into -1.
            int mSmtpPort = 0;
            if (smtPort != null && !smtPort.equals("")) {
                mSmtpPort = Integer.valueOf(smtPort);
            }
            // The sender nickname is not edited here, so the device's own is sent back.
            result = device.remoteSetEmailCfgJni(isSSL, smtServer, mSmtpPort, senderAddr,
                    password, recAddr1, recAddr2, recAddr3, attType, intervalSel, isTest,pictureType,
                    device.getDeviceRemoteManager().getEmailInfo().getSenderNickname()) == 0 ? 0 : -1;
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Hides mProgressBar, the bar that save and test show, not mCancelProgressbar from the read. A
     * successful save shows no toast and only a successful test does; on -1 the failure text
     * depends on IS_EMAIL_TEST.
     */
    public void uiAfterEmailInfoSet(final int errorCode,final Bundle bundle) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                Boolean isTest = bundle.getBoolean("IS_EMAIL_TEST");
                //hide progress bar
                mProgressBar.setVisibility(View.INVISIBLE);
                if (errorCode == 0) {

                    if (isTest) {
                        String eventSucceed = mActivity.getResources().getString(R.string.email_setting_page_set_email_test_succeeded);
                        Toast.makeText(mActivity, eventSucceed, Toast.LENGTH_LONG).show();
                    }
                } else if (-1 == errorCode) {
                    //Toast
                    String eventFailString;
                    if (isTest) {
                        eventFailString = mActivity.getResources().getString(R.string.email_setting_page_set_email_test_failed);
                    } else {
                        eventFailString = mActivity.getResources().getString(R.string.email_setting_page_set_email_info_failed);
                    }
                    Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A 0 result waits for the reply of the matching command; any other result is shown at once,
     * as no reply will come.
     */
    public void mesEmailInfoSet(Bundle bundle) {
        int errorCode = handleEmailInfoSet(bundle);
        if (errorCode == 0) {
            waitForReply(bundle.getBoolean("IS_EMAIL_TEST") ? BC_CMD_E.E_BC_CMD_EMAILTEST : BC_CMD_E.E_BC_CMD_SET_EMAIL, bundle);
            return;
        }
        uiAfterEmailInfoSet(errorCode, bundle);
    }

    /**
     * Any exception from going back is printed and swallowed, so the page stays open instead of
     * crashing.
     */
    public void backToConfigFragment() {
        try {
            backToLastFragment();
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    public void gotoAttachFragment() {
        EmailAttachFragment channelFragment = new EmailAttachFragment();
        goToSubFragment(channelFragment, EmailAttachFragment.getClassName());
    }

    public void gotoIntervalFragment() {
        EmailIntervalFragment channelFragment = new EmailIntervalFragment();
        goToSubFragment(channelFragment, EmailIntervalFragment.getClassName());
    }

    public Device getTmpDevice() {
        return GlobalAppManager.getInstance().getEditDevice();
    }

    public static String getClassName() {
        return "DeviceConfigRemoteEmailFragment";
    }

    /**
     * Forwards the device thread's work to the fragment's read and write steps, which
     * sendDeviceMes chooses by command number.
     */
    private class DeviceEmailImplement {

        public void getEmailInfo(Bundle bundle) {
            mesGetEmailInfo(bundle);
        }

        public void setEmailInfo(Bundle bundle) {
            mesEmailInfoSet(bundle);
        }
    }

    /**
     * A null bundle leaves errorCode at -1 but shows nothing, so the read progress bar stays
     * visible.
     */
    void mesGetEmailInfo(Bundle bundle) {
        int errorCode = -1;
        if (bundle != null) {
            errorCode = handleGetEmailInfo(bundle);
            if (errorCode == 0) {
                waitForReply(BC_CMD_E.E_BC_CMD_GET_EMAIL, bundle);
                return;
            }
            UIAfterGetEmailInfo(errorCode);
        }
    }

    /**
     * Uses the same open-then-recheck steps as handleEmailInfoSet: -1 for no device or a failed
     * JNI call, 66 when the device will not open, and 0 once the read request is sent.
     */
    int handleGetEmailInfo(Bundle bundle) {
        int result = -1;

        Device device = bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");

        if (device == null) {
            result = -1;
        } else {
            if (device.isDeviceOpen() == false) {
                //open device
                device.openDevice();
            }
            if (device.isDeviceOpen() == false) {
                result = 66;
            } else {
                if (device.remoteGetEmailCfgJni() != 0) {
                    result = -1;
                } else {
                    result = 0;
                }
            }
        }

        return result;
    }


    @Override
    public void leftButtonClick() {
        // The soft keyboard is hidden first, and the page goes back only in the delegate, after
        // hiding completes.
        goToOtherFragmentAndHideSoftInput(new HideSoftInputDelegate() {
            @Override
            public void goToOtherFragment() {
                // delegate when hideSoftInput is completed.
                backToConfigFragment();
            }
        });
    }

    @Override
    public void rightButtonClick() {
        hideSoftInput();

        // Saves the edit copy. Admin permission is checked on the global device, the values come
        // from the edit copy's email info, and the command targets the global device put in the
        // bundle.
        Device device = getTmpDevice();
        if (device != null) {
            Device globalDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
            if (globalDevice != null) {

                if (globalDevice.getIsHasAdminPermission() == false) {
                    Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
                } else {
                    //show progress bar
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgressBarDesText(R.string.email_setting_page_set_email_info);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", globalDevice);
                    bundle.putString("SMT_SERVER", device.getDeviceRemoteManager().getEmailInfo().getSMTPServer());
                    bundle.putString("SMT_PORT", device.getDeviceRemoteManager().getEmailInfo().getSMTPPort());
                    bundle.putString("SENDER_ADDR", device.getDeviceRemoteManager().getEmailInfo().getSenderAddress());
                    bundle.putString("PASSWORD", device.getDeviceRemoteManager().getEmailInfo().getPassword());
                    bundle.putString("REC_ADDR1", device.getDeviceRemoteManager().getEmailInfo().getRecAdd1());
                    bundle.putString("REC_ADDR2", device.getDeviceRemoteManager().getEmailInfo().getRecAdd2());
                    bundle.putString("REC_ADDR3", device.getDeviceRemoteManager().getEmailInfo().getRecAdd3());
                    bundle.putBoolean("IS_SSL", device.getDeviceRemoteManager().getEmailInfo().getIsEnableSSl());
                    bundle.putInt("IS_ADD_PIC", device.getDeviceRemoteManager().getEmailInfo().getAttachType());
                    bundle.putInt("PICTURE_TYPE", device.getDeviceRemoteManager().getEmailInfo().getPictureAttachType());
                    // false makes mesEmailInfoSet wait for E_BC_CMD_SET_EMAIL and
                    // uiAfterEmailInfoSet show the save texts.
                    bundle.putBoolean("IS_EMAIL_TEST", false);
                    bundle.putInt("INTERVAL", device.getDeviceRemoteManager().getEmailInfo().getInterval());
                    // The runnable is posted on the edit device's thread, while handleEmailInfoSet
                    // acts on the global device taken from the bundle.
                    sendDeviceMes(bundle, 60008, device);
                }
            }
        }
    }

    @Override
    public void cancelProgressBar() {
        // Only hides the read progress bar; the delegate stays registered, so a late reply still
        // runs UIAfterGetEmailInfo.
        mCancelProgressbar.setVisibility(View.GONE);
    }

    @Override
    public void emailTestButtonClick() {

        // Sends the current unsaved edits with IS_EMAIL_TEST true, which selects
        // E_BC_CMD_EMAILTEST and the test texts; the rest matches rightButtonClick.
        Device device = getTmpDevice();
        if (device != null) {
            Device globalDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
            if (globalDevice != null) {

                if (globalDevice.getIsHasAdminPermission() == false) {
                    Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
                } else {
                    //show progress bar
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgressBarDesText(R.string.email_setting_page_set_email_test);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", globalDevice);
                    bundle.putString("SMT_SERVER", device.getDeviceRemoteManager().getEmailInfo().getSMTPServer());
                    bundle.putString("SMT_PORT", device.getDeviceRemoteManager().getEmailInfo().getSMTPPort());
                    bundle.putString("SENDER_ADDR", device.getDeviceRemoteManager().getEmailInfo().getSenderAddress());
                    bundle.putString("PASSWORD", device.getDeviceRemoteManager().getEmailInfo().getPassword());
                    bundle.putString("REC_ADDR1", device.getDeviceRemoteManager().getEmailInfo().getRecAdd1());
                    bundle.putString("REC_ADDR2", device.getDeviceRemoteManager().getEmailInfo().getRecAdd2());
                    bundle.putString("REC_ADDR3", device.getDeviceRemoteManager().getEmailInfo().getRecAdd3());
                    bundle.putBoolean("IS_SSL", device.getDeviceRemoteManager().getEmailInfo().getIsEnableSSl());
                    bundle.putInt("IS_ADD_PIC", device.getDeviceRemoteManager().getEmailInfo().getAttachType());
                    bundle.putInt("PICTURE_TYPE", device.getDeviceRemoteManager().getEmailInfo().getPictureAttachType());
                    bundle.putBoolean("IS_EMAIL_TEST", true);
                    bundle.putInt("INTERVAL", device.getDeviceRemoteManager().getEmailInfo().getInterval());
                    sendDeviceMes(bundle, 60008, device);
                }
            }
        }
    }

    @Override
    public void SSLSelItemButtonClick() {
        hideSoftInput();

        // Flips SSL on the edit copy only; the device gets it on the next save or test.
        Device editDevice = getTmpDevice();
        if (editDevice != null) {
            if (editDevice.getDeviceRemoteManager().getEmailInfo().getIsEnableSSl()) {
                editDevice.getDeviceRemoteManager().getEmailInfo().setIsEnableSSl(false);
                //refresh listView
                mEmailPageLayout.refreshListView();
            } else {
                editDevice.getDeviceRemoteManager().getEmailInfo().setIsEnableSSl(true);
                //refresh listView
                mEmailPageLayout.refreshListView();
            }
        }
    }

    @Override
    public void SMTPServerClick() {
        hideSoftInput();
        // The server page picks a preset or own server and sets SSL and port to match.
        if (getTmpDevice() != null) {
            // Tags the page with the full class name, unlike the attach and interval pages, which
            // use getClassName.
            goToSubFragment(new EmailServerFragment(), EmailServerFragment.class.getName());
        }
    }

    @Override
    public void attachPicClick() {
        hideSoftInput();

        Device editDevice = getTmpDevice();
        if (editDevice != null) {
            gotoAttachFragment();
        }
    }
    @Override
    public void picTypeClick() {
        hideSoftInput();

        Device editeDevice = getTmpDevice();
        if (editeDevice == null) {
            Log.d(TAG, "(onClick) --- editeDevice is null");
            return;
        }
        EmailInfo netWork = editeDevice.getDeviceRemoteManager().getEmailInfo();
        if (netWork == null) {
            Log.d(TAG, "(onClick) --- netWork is null");
            return;
        }

            // Toggles the picture attach type between 0 and 1; any other stored value is left
            // alone and the list is not refreshed.
            if (1 == netWork.getPictureAttachType()) {
                netWork.setPictureAttachType(0);
            } else if (0 == netWork.getPictureAttachType()) {
                netWork.setPictureAttachType(1);
            } else {
                Log.d(TAG, "(onClick) --- picType is not right");
                return;
            }

        //refresh listView
        mEmailPageLayout.refreshListView();
    }
    @Override
    public void intervalClick() {
        hideSoftInput();
        gotoIntervalFragment();
    }

    @Override
    public void SMTPServerTextChanged(CharSequence charSequence) {
        // Each text change is written straight into the edit copy's email info, and nothing
        // reaches the device until save or test; with no edit device the change is dropped.
        Device editDevice = getTmpDevice();
        if (editDevice != null) {
            editDevice.getDeviceRemoteManager().getEmailInfo().setSMTPServer(charSequence.toString());
        }
    }

    @Override
    public void SMTPPortTextChanged(CharSequence charSequence) {
        Device editDevice = getTmpDevice();
        if (editDevice != null) {
            editDevice.getDeviceRemoteManager().getEmailInfo().setSMTPPort(charSequence.toString());
        }
    }

    @Override
    public void senderAddrTextChanged(CharSequence charSequence) {
        Device editDevice = getTmpDevice();
        if (editDevice != null) {
            editDevice.getDeviceRemoteManager().getEmailInfo().setSenderAddress(charSequence.toString());
        }

    }

    @Override
    public void passWordTextChanged(CharSequence charSequence) {
        Device editDevice = getTmpDevice();
        if (editDevice != null) {
            editDevice.getDeviceRemoteManager().getEmailInfo().setPassword(charSequence.toString());
        }
    }

    @Override
    public void recAddr1TextChanged(CharSequence charSequence) {
        Device editDevice = getTmpDevice();
        if (editDevice != null) {
            editDevice.getDeviceRemoteManager().getEmailInfo().setRecAdd1(charSequence.toString());
        }
    }

    @Override
    public void recAddr2TextChanged(CharSequence charSequence) {
        Device editDevice = getTmpDevice();
        if (editDevice != null) {
            editDevice.getDeviceRemoteManager().getEmailInfo().setRecAdd2(charSequence.toString());
        }
    }

    @Override
    public void recAddr3TextChanged(CharSequence charSequence) {
        Device editDevice = getTmpDevice();
        if (editDevice != null) {
            editDevice.getDeviceRemoteManager().getEmailInfo().setRecAdd3(charSequence.toString());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back behaves like the left button, and returning true tells the caller that the press
        // was handled here.
        leftButtonClick();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters all three reply delegates, so that an answer arriving after the page is gone
        // does not call into this fragment.
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_EMAIL);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_SET_EMAIL);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_EMAILTEST);
    }
}
