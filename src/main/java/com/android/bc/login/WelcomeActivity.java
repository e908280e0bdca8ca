/*
 * Runs the splash screen: it shows a logo, then after two seconds either asks for a local password
 * or moves on to a bulletin and force-update check before starting MainActivity. For one app name,
 * a Timer thread sends an OkHttp request whose JSON reply Gson parses into mWelcomeBean. A
 * runnable posted three seconds later reads that bean and either loads its HTML into a WebView or
 * leaves. An alarm broadcast receiver either raises a dialog while the bulletin is visible, or
 * marks the intent and jumps ahead. The normal way out is startLoadingActivity, which forwards
 * push extras to MainActivity and finishes, while mIsFinished stops any late runnable or callback
 * from acting.
 */
package com.android.bc.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.LoginPasswordModalDialog;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.passwordmanager.LocalPasswordManager;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;
import com.android.bc.util.Utility;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class WelcomeActivity extends Activity {
    public String TAG = "WelcomeActivity";

    private Bitmap mWelcomeLogo;

    /**
     * Extra key under which the parsed force-update flag is handed to MainActivity.
     */
    public final static String IS_SHOULD_FORCE_UPDATE = "IS_SHOULD_FORCE_UPDATE";

    private AlarmPushReceiver mAlarmPushReceiver;   //BroadcastReceiver for own device's alarm.
    private ImageView mLogoView;

    private LoginPasswordModalDialog mLoginPasswordModalDialog;

    private Handler mHandler;

    /**
     * Extra key set to true when the user accepts an alarm dialog shown over the bulletin, then
     * forwarded to MainActivity.
     */
    public static final String IS_GET_ALARM_PUSH_WHEN_READING_BULLETIN = "IS_GET_ALARM_PUSH_WHEN_READING_BULLETIN";

    private View mWebContentView;

    private WebView mWebView;

    private Button mWebSkipButton;

    /**
     * Set once the bulletin WebView is made visible; AlarmPushReceiver uses it to choose between
     * showing a dialog and leaving at once.
     */
    private boolean mIsBulletinShown = false;

    /**
     * Set by finish() and onDestroy(), and checked by startLoadingActivity, the bulletin runnable
     * and the network callbacks, so that none of them acts once the activity is leaving.
     */
    private boolean mIsFinished = false;

    /**
     * Values compared with the bulletin's display field: 0 skips the bulletin and 2 shows it on
     * every launch. Any other value acts as show-once, which means it is skipped when its id
     * equals the id saved by the skip button.
     */
    public static final int DISPLAY_NEVER = 0;
    public static final int DISPLAY_ONCE = 1;
    public static final int DISPLAY_ALWAYS = 2;
    /**
     * Written on the OkHttp callback thread and read by the three-second runnable; still null at
     * that point if the reply has not arrived or has failed.
     */
    private BoardAndForceUpdateBean mWelcomeBean;
    /**
     * Runs the bulletin request off the main thread; it is cancelled by startLoadingActivity and
     * onDestroy.
     */
    private Timer mWebTimer;
    private TimerTask mWebTimerTask;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, so this comes first.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_layout);

        // findViews creates mHandler, so it must run before the receiver can post to it and before
        // the delayed start below.
        findViews();
        setListener();

        registerBroadcastReceiver();  //register BroadcastReceiver for own device alarm.

        // After two seconds: with a local password set, only the dialog is shown, and its OK
        // button continues the flow. Without one, a launch from a push goes straight to
        // MainActivity, and any other launch goes to the bulletin check.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Boolean isSetLocalPassword = GlobalApplication.getInstance().getLocalPasswordManager().getIsSetPassword();
                if (isSetLocalPassword) {
                    getPasswordDialog().showDialog();
                } else {
                    Log.d(TAG,"(run) --- start fortest");
                    if (getIsEnterFromPushNotify()) {
                        startLoadingActivity();
                    } else {
                        checkBulletinAndForceUpdate();
                    }
                }
            }
        }, 2000);
    }

    private void registerBroadcastReceiver() {
        mAlarmPushReceiver = new AlarmPushReceiver();
        IntentFilter alarmFilter = new IntentFilter();
        // The filter uses the app client's broadcast name; onReceive checks the action against
        // that name again.
        alarmFilter.addAction(GlobalApplication.getInstance().getAppClient().getBroadcastName());
        registerReceiver(mAlarmPushReceiver, alarmFilter);
    }

    /**
     * Unregister AlarmReceiver
     */
    private void unRegisterAlarmReceiver()
    {
        // Called from onDestroy to undo the registration made in onCreate.
        unregisterReceiver(mAlarmPushReceiver);
    }

    /**
     * Find views for this activity
     */
    public void findViews() {
        // The Handler is built on the main thread here, so everything posted to it runs on the UI
        // thread.
        mHandler = new Handler();

        // The password dialog is a view inside this layout, shown and hidden through its own
        // methods rather than as a separate window.
        mLoginPasswordModalDialog = (LoginPasswordModalDialog) findViewById(R.id.welcome_password_dialog);

        mLogoView = (ImageView)findViewById(R.id.welcome_logo_view);
        mWebContentView = findViewById(R.id.welcome_web_content);

        mWebView = (WebView)findViewById((R.id.welcome_web_view));
        mWebSkipButton = findViewById(R.id.welcome_web_view_skip_btn);

        // JavaScript and wide viewport settings apply to the bulletin HTML that is later loaded
        // with loadDataWithBaseURL.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);//enable a wide view port
        webSettings.setAllowFileAccess(true);//enable access to the file system
        webSettings.setLoadWithOverviewMode(true);//  zoom out to fit the screen width
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // A decode failure shows a toast and returns; because setting the bitmap is the last step,
        // only the logo is affected.
        try {
            mWelcomeLogo = BitmapFactory.decodeResource(getResources(), R.drawable.bnkjs);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Toast.makeText(WelcomeActivity.this, "logo create error", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == mWelcomeLogo)
        {
            Log.e(TAG, "(onCreate) --- logo is null");
            return;
        }
        mLogoView.setImageBitmap(mWelcomeLogo);
    }

    public void setListener() {
        // The entered text is hashed with MD5 and compared with the stored local password value,
        // so stored and typed values are compared in hashed form.
        mLoginPasswordModalDialog.getOKButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalPasswordManager localPasswordManager = GlobalApplication.getInstance().getLocalPasswordManager();
                String loginPassword = mLoginPasswordModalDialog.getInputEditText1().getText().toString();
                String encodePassword = Utility.getMD5(loginPassword);
                if ("".equals(encodePassword)) {
                    // A failed hash is only logged; the comparison below still runs with that
                    // result.
                    Log.e(TAG, "LoginLocalPasswordDialogDelegate encode md5 is error");
                }
                String localPassword = localPasswordManager.getLocalPassword();
                TextView descriptionView = mLoginPasswordModalDialog.getDescriptTextView();
                if (encodePassword.equals(localPassword)) {

                    // The keyboard is hidden only when a focused view with a window token exists,
                    // before the dialog is hidden.
                    if ((getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null)) {
                        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    mLoginPasswordModalDialog.hideDialog();
                    // Records the unlock so that a later alarm broadcast may go straight to
                    // MainActivity.
                    mLoginPasswordUnlock = true;

                    if (getIsEnterFromPushNotify()) {
                        startLoadingActivity();
                    } else {
                        checkBulletinAndForceUpdate();
                    }
                } else {
                    // On a wrong password only the description text changes, and the dialog stays
                    // open for another try.
                    descriptionView.setText(R.string.welcome_page_password_protected_dialog_incorrect_password);
                }
            }
        });

        mWebSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the bulletin id marks a show-once bulletin as seen; the bulletin check
                // compares against it on the next launch.
                if (mWelcomeBean != null && mWelcomeBean.getData() != null) {
                    Utility.setShareFileData(WelcomeActivity.this,
                            "SHARE_FILE_KEY_BULLETIN_SHOW_ONCE_DISPLAY_ID",
                            mWelcomeBean.getData().getId());
                }
                // remember the skipped bulletin id, then continue
                startLoadingActivity();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back both finishes this screen and asks the application to exit, so it does not return
        // to any earlier screen.
        finish();
        GlobalApplication.getInstance().exit();
    }

    /**
     * Reads the push flag from the current intent and returns false for a missing intent, a
     * missing extra or any exception. The receiver's setIntent can turn this true before the
     * two-second check runs.
     */
    private boolean getIsEnterFromPushNotify() {
        boolean ret = false;
        try {
            Intent intent = getIntent();
            if (null == intent) {
                return false;
            }
            Boolean isHasNewPuchToNotify = intent.getBooleanExtra("IS_HAS_NEW_PUSH_TO_NOTIFY", false);
            ret = isHasNewPuchToNotify;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public void startLoadingActivity() {
        // Posted to the handler, so callers on the Timer thread or in the receiver end up running
        // this on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stops the request timer so no further fetch starts once the app is moving on.
                if (mWebTimer != null) {
                    mWebTimer.cancel();
                    mWebTimer = null;
                }

                // Stops a second start. For example, if the skip button and the bulletin runnable
                // both call this, the first call's finish sets mIsFinished and the second returns
                // here.
                if (mIsFinished) {
                    return;
                }

                Intent mIntent = new Intent();
                try {
                    Intent intent = getIntent();
                    // The update flag is forwarded only for this app name, which is also the only
                    // case in which the request is made.
                    if ("ReoLink".equals(GlobalApplication.getInstance().getAppName())) {
                        mIntent.putExtra(IS_SHOULD_FORCE_UPDATE, mIsShouldForceUpdate);
                    }

                    if (null != intent) {
                        Boolean isHasNewPuchToNotify = intent.getBooleanExtra("IS_HAS_NEW_PUSH_TO_NOTIFY", false);
                        if (isHasNewPuchToNotify) {
                            // Clears the flag on this activity's own intent once its alarm details
                            // are being copied.
                            intent.putExtra("IS_HAS_NEW_PUSH_TO_NOTIFY", false);
                            String UID = intent.getStringExtra("UID");
                            String ALMTYPE = intent.getStringExtra("ALMTYPE");
                            String ALMCHN = intent.getStringExtra("ALMCHN");
                            String PushUIDKey = intent.getStringExtra("PushUIDKey");
                            String ALMNAME = intent.getStringExtra("ALMNAME");
                            String DEVNAME = intent.getStringExtra("DEVNAME");
                            String PushHandle = intent.getStringExtra("PushHandle");
                            boolean isGetAlarmPushWhenReadingBulletin = intent.getBooleanExtra(IS_GET_ALARM_PUSH_WHEN_READING_BULLETIN, false);


                            // Copies each alarm detail extra unchanged; string extras missing from
                            // the source intent are passed on as null.
                            mIntent.putExtra("IS_HAS_NEW_PUSH_TO_NOTIFY", isHasNewPuchToNotify);
                            mIntent.putExtra("UID", UID);
                            mIntent.putExtra("ALMTYPE", ALMTYPE);
                            mIntent.putExtra("ALMCHN", ALMCHN);
                            mIntent.putExtra("PushUIDKey", PushUIDKey);
                            mIntent.putExtra("ALMNAME", ALMNAME);
                            mIntent.putExtra("DEVNAME", DEVNAME);
                            mIntent.putExtra("PushHandle", PushHandle);
                            mIntent.putExtra(IS_GET_ALARM_PUSH_WHEN_READING_BULLETIN, isGetAlarmPushWhenReadingBulletin);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                mIntent.setClass(WelcomeActivity.this, MainActivity.class);
                Log.d(TAG, "(run) --- fortest startActivity");
                startActivity(mIntent);
                // finish() sets mIsFinished, which blocks any further runs of this method.
                finish();
            }
        });
    }

    public LoginPasswordModalDialog getPasswordDialog() {
        return mLoginPasswordModalDialog;
    }

    /**
     * Becomes true only after a correct password is entered, and is read by AlarmPushReceiver.
     */
    private boolean mLoginPasswordUnlock = false;

    @Override
    protected void onDestroy() {
        // Detaches the logo bitmap from the view as the screen is torn down.
        mLogoView.setImageBitmap(null);

        mIsFinished = true;

        // Drops the pending two-second and three-second runnables and any queued start posts, so
        // nothing fires after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mWebTimer != null) {
            mWebTimer.cancel();
            mWebTimer = null;
        }

        unRegisterAlarmReceiver();

        // Cancels an HTTP request still in flight; any exception from the cancel is ignored.
        try {
            if (mGetForceUpdateCall != null) {
                Log.d(TAG, "(onDestroy) --- fortest mGetForceUpdateCall.cancel()");
                mGetForceUpdateCall.cancel();
            }
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        // The flag is set before super.finish() so that runnables and callbacks still queued see
        // it.
        mIsFinished = true;
        super.finish();
    }

    private void checkBulletinAndForceUpdate() {
        // Other app names skip the bulletin and the request and go straight to MainActivity.
        if (!("ReoLink".equals(GlobalApplication.getInstance().getAppName() ))) {
            startLoadingActivity();
        } else {
            Log.d(TAG, "(checkBulletinAndForceUpdate)fortest --- start");
            // The request gets three seconds; the bean is read only then. For example, a reply at
            // 1.2 s with display 2 gets its HTML shown, while a reply after 3 s is too late and
            // the user goes to MainActivity.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!mIsFinished) {
                            if (null == mWelcomeBean) {
                                Log.d(TAG, "(showWelcomeWebView) ---  mWelcomeBean error");
                                startLoadingActivity();
                                return;
                            }

                            BoardAndForceUpdateBean.Data respondData = mWelcomeBean.getData();
                            if (null == respondData) {
                                Log.d(TAG, "(showWelcomeWebView) ---  respondData error");
                                startLoadingActivity();
                                return;
                            } else {
                                int displayState = respondData.getDisplay();
                                if (displayState == DISPLAY_NEVER) {
                                    startLoadingActivity();
                                    return;
                                } else if (displayState != DISPLAY_ALWAYS) {
                                    // skip a bulletin that was already shown once
                                    Integer id =  (Integer) Utility.getShareFileData(WelcomeActivity.this,
                                                        "SHARE_FILE_KEY_BULLETIN_SHOW_ONCE_DISPLAY_ID", -100);
                                    // Compares the saved skipped id, which defaults to -100 when
                                    // none is stored, with this bulletin's id. For example, saved
                                    // 7 with bulletin id 7 and display 1 skips the bulletin.
                                    if (id == respondData.getId()) {
                                        startLoadingActivity();
                                        return;
                                    }
                                }

                                Log.d(TAG, "(run) --- timeout:" + respondData.getTimeout()
                                        + " display: " + respondData.getDisplay()
                                        + " content: " + respondData.getContent());
                                // The HTML from the reply is loaded with no base URL. The bulletin
                                // then stays until the skip button, an accepted alarm dialog or
                                // the back key.
                                mWebView.loadDataWithBaseURL(null, respondData.getContent(), "text/html", "utf-8", null);
                                mWebContentView.setVisibility(View.VISIBLE);
                                mIsBulletinShown = true;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the bean sends the user on to MainActivity
                        // unless the activity is already finishing.
                        if (!mIsFinished) {
                            startLoadingActivity();
                        }
                    }
                }
            }, 3000);

            // The Timer and its task are created once; scheduling with zero delay starts the
            // request on the timer thread at once.
            if (mWebTimer == null) {
                mWebTimer = new Timer();
                mWebTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            String serverAddress = GlobalApplication.getInstance().getAppClient().getHTTPPushServerIp();
                            // Without a push server address the screen leaves at once; the
                            // three-second runnable then finds mIsFinished set and does nothing.
                            if (serverAddress == null) {
                                Log.e(TAG, "(HTTPRemovePushTokenFromServer) --- error server address");
                                startLoadingActivity();
                                return;
                            }
                            getBoardAndForceAppUpdate();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
            }
            mWebTimer.schedule(mWebTimerTask, 0);
        }
    }

    /**
     * Kept so that onDestroy can cancel the request while it is still pending.
     */
    private Call mGetForceUpdateCall;
    /**
     * Stays false unless a parsed reply reports update equal to 1.
     */
    private boolean mIsShouldForceUpdate = false;
    private void getBoardAndForceAppUpdate() {
        String battery;
        // The isbat query value is "1" when the app manager reports a battery device and "0"
        // otherwise.
        if (GlobalAppManager.getInstance().getIsHasBatteryDevice()) {
            battery = "1";
        } else {
            battery = "0";
        }

        String appver;
        try {
            appver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // The app version is cut at its last dot, so "3.2.1" is sent as "3.2". A version with
            // no dot sends no request, and the bean stays null.
            int index = appver.lastIndexOf(".");
            if (index < 0) {
                Log.e(TAG, "(getIsShouldForceAppUpdate) --- currentVersion.lastIndexOf illegal");
                return ;
            }
            appver = appver.substring(0, index);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // The query carries the screen class, the battery flag, the current language and the
        // trimmed version.
        String url = "https://api.vendor.example/v1.0/board/?type=android&reso=" + getScreenSize().getValue() + "&isbat=" +  battery
                + "&lang=" + Utility.getCurrentLanguage(this) + "&appver=" + appver;
        Log.d(TAG, "(getIsShouldForceAppUpdate) --- url = " + url);
        Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue runs the callbacks below on an OkHttp worker thread, not on the main thread.
        mGetForceUpdateCall = GlobalApplication.getInstance().getGlobalOkHttpClient().newCall(request);
        mGetForceUpdateCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // request board fail
                Log.e(TAG, "(onFailure) fortest --- " + call.toString());
                // A failure leaves mWelcomeBean null, so the three-second runnable goes straight
                // to MainActivity.
                if (!mIsFinished) {
                    mIsShouldForceUpdate = false;
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // handle board
                String responseString = response.body().string();
                Log.d(TAG, "(onResponse) --- fortest success" + responseString);
                try {
                    if (mIsFinished) {
                        Log.e(TAG, "(onResponse) --- already mIsFinished");
                    } else {
                        Gson gson = new Gson();
                        // The bean is stored before getData() is read. A reply without data throws
                        // on the next line, which is caught, and the bulletin check then takes its
                        // missing-data path.
                        mWelcomeBean = gson.fromJson(responseString, BoardAndForceUpdateBean.class);
                        mIsShouldForceUpdate = (mWelcomeBean.getData().getUpdate() == 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only acts while this screen
     * exists.
     */
    public class AlarmPushReceiver extends BroadcastReceiver
    {
        /**
         * When receive the alarm broadcast, handle it
         *
         * @param context
         * @param
         *            intent --The intent which had been received
         */
        @Override
        public void onReceive(Context context, final Intent intent)
        {
            Log.e(TAG, "get brocast");
            String action= intent.getAction();
            if(null == action){
                return;
            }
            // Broadcasts with any other action are ignored, even though the filter already limits
            // them.
            if(!action.equals( GlobalApplication.getInstance().getAppClient().getBroadcastName()))
            {
                return;
            }
            // Posted to the main thread because the decision reads UI state and may start an
            // activity.
            mHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    // While the bulletin is visible, the user is asked first instead of being
                    // taken away.
                    if (mIsBulletinShown) {
                        showPushAlarmDialog(intent);
                    } else {
                        // Marking the intent and installing it with setIntent lets
                        // startLoadingActivity forward the alarm details. It also makes the
                        // two-second check see a push launch if that check has not run yet.
                        intent.putExtra("IS_HAS_NEW_PUSH_TO_NOTIFY", true);
                        setIntent(intent);

                        boolean isSetLoginPassword = GlobalApplication.getInstance().getLocalPasswordManager().getIsSetPassword();
                        // The screen leaves now only if no password is set or it has been
                        // unlocked. Otherwise the password OK handler later sees the push flag and
                        // goes straight to MainActivity.
                        if (!isSetLoginPassword || (isSetLoginPassword && mLoginPasswordUnlock)) {
                            startLoadingActivity();
                        }
                    }
                }
            });

        }
    }

    public void showPushAlarmDialog(final Intent intent){
        Log.e(TAG, "newPushAlarmDialog");
        String puid = intent.getStringExtra("UID");
        intent.getStringExtra("sound");
        final String almtype = intent.getStringExtra("ALMTYPE");
        final String almChn = intent.getStringExtra("ALMCHN");
        String almName = intent.getStringExtra("ALMNAME");
        String devName = intent.getStringExtra("DEVNAME");
        try {
            Integer.parseInt(almChn);
        } catch (Exception ex) {
        }

        // A push missing its device id, type, alarm name or device name gets no dialog.
        if ((puid == null) || (almtype == null) || (almName == null) || (devName == null)) {
            return;
        }

        String alarmTitle;
        String alarmMessage;
        int confirmName;
        // Type "CM" is treated as an update prompt that uses the alarm name as its message; every
        // other type is formatted as an alarm using the alarm name and the device name.
        if (almtype.equals("CM")) {
            alarmTitle = getResources().getString(R.string.update_push_dialog_title);
            alarmMessage = almName;
            confirmName = R.string.common_dialog_apply_button;
        } else {
            alarmTitle = getResources().getString(R.string.alarm_push_dialog_title);
            alarmMessage = getResources().getString(R.string.alarm_push_dialog_message);
            alarmMessage = String.format(alarmMessage, almName, devName);
            confirmName = R.string.common_dialog_ok_button;
        }


        // Pushes for a device id not known to the app manager are dropped without a dialog.
        final Device device = GlobalAppManager.getInstance().getDeviceByPushUID(puid);
        if (null == device) {
            return;
        }

        // An update prompt is shown only to a user with admin permission on that device.
        if (almtype.equals("CM") && !device.getHasAdminPermission()) {
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(alarmTitle)
                .setMessage(alarmMessage)
                .setPositiveButton(confirmName, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For an update, the device is opened, and the remote update starts only
                        // if the device state reads open-succeeded when the posted runnable runs
                        // on the device thread.
                        if (almtype.equals("CM")) {
                            device.openDeviceInDeviceHandler();
                            device.postRunnableInDeviceThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED == device.getDeviceState()) {
                                        device.remoteOnlineUpdateJni();
                                    }
                                }
                            });
                        } else {
                            // Accepting an alarm sets both flags on the intent so that
                            // MainActivity learns the push arrived while the bulletin was being
                            // read.
                            intent.putExtra("IS_HAS_NEW_PUSH_TO_NOTIFY", true);
                            intent.putExtra(IS_GET_ALARM_PUSH_WHEN_READING_BULLETIN, true);
                            setIntent(intent);
                            startLoadingActivity();
                        }
                    }

                })
                .setNegativeButton(R.string.common_dialog_cancel_button, null)
                .show()
                .getWindow().setWindowAnimations(R.style.PopuAnimation);
    }

    /**
     * The longer edge decides 4K and 2K and the shorter edge decides 1080P. For example, 1080x2400
     * gives RES_2K, 1080x1920 gives RES_1080P and 720x1280 gives RES_720P.
     */
    private SCREEN_RESOLUTION_E getScreenSize() {
        SCREEN_RESOLUTION_E ret;
        int screenWidth = (GlobalApplication.getInstance()).regainScreenWidth(this);
        int screenHeight = (GlobalApplication.getInstance()).regainScreenHeight(this);

        int bigEdge = Math.max(screenWidth, screenHeight);
        int shortEdge = Math.min(screenWidth, screenHeight);

        if(bigEdge >= 4096) {
            ret = SCREEN_RESOLUTION_E.RES_4K;
        } else if(bigEdge >= 2048) {
            ret = SCREEN_RESOLUTION_E.RES_2K;
        } else if(shortEdge >= 1080) {
            ret = SCREEN_RESOLUTION_E.RES_1080P;
        } else {
            ret = SCREEN_RESOLUTION_E.RES_720P;
        }

        return ret;
    }
}
