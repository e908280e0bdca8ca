/*
 * Hosts the app's main screen, which stacks a configuration fragment container and a player
 * fragment container and slides the player container up over the configuration one, changing a
 * shared view mode when each slide ends. onCreate builds views, helper controls and both
 * fragments, wires the menu bar, and registers broadcast receivers and command delegates on the
 * application's UI handler; onDestroy removes them again. onResume restarts device discovery and
 * then checks the launch intent for a pending push or an app update, and alarm broadcasts that
 * arrive while this activity is on top open push dialogs. Alarm pushes turn a channel bit mask
 * into alarm-selected channels and open the live preview. The back key goes to the top fragment
 * first and otherwise needs a second press within two seconds to exit.
 */
package com.android.bc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCModalDialog;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.component.BaseConfigFragment;
import com.android.bc.component.BaseProgressBar;
import com.android.bc.component.MenuBar;
import com.android.bc.component.NormalDialogControl;
import com.android.bc.component.PasswordDialogControl;
import com.android.bc.component.ProgressBar;
import com.android.bc.component.ResetLoginInfoDialogControl;
import com.android.bc.deviceconfig.BatteryDeviceHelp.BatteryVoltageUnusualActivity;
import com.android.bc.deviceconfig.DeviceAddFragment;
import com.android.bc.deviceconfig.DeviceConfigListFragment;
import com.android.bc.deviceconfig.DeviceLoginFragment;
import com.android.bc.deviceconfig.SwannWifiSetUpWizard.SetupWizardActivity;
import com.android.bc.deviceconfig.WhetherConfigWifiFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.BCMessageHandler;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.passwordmanager.LocalPasswordControl;
import com.android.bc.playback.PlayerPlaybackFragment;
import com.android.bc.player.PlayerFragment;
import com.android.bc.realplay.PlayerPreviewFragment;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;
import com.android.bc.util.Utility;
import com.android.bc.util.VersionChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
    private final static String TAG = "MainActivity";

    /**
     * Request code for the setup wizard and battery-voltage activities; because it differs from
     * FROM_DEVICE_LIST_FRAGMENT, their results reach the result-code and extras checks in
     * onActivityResult.
     */
    public static final int DEFAULT_ACTIVITY_REQUEST_CODE = 1;
    public static final int FROM_DEVICE_LIST_FRAGMENT = 100;
    /**
     * Compared against the result code, not the request code, so any activity started from here
     * that finishes with this value sends its data intent to the alarm live view.
     */
    public static final int GO_TO_SEE_PUSH_RESULT_CODE = 101;

    /**
     * Bundle keys that ResetPushMessageHandler reads for the new and old push tokens.
     */
    public static final String MSG_KEY_NEW_TOKEN = "MSG_KEY_NEW_TOKEN";
    public static final String MSG_KEY_OLD_TOKEN = "MSG_KEY_OLD_TOKEN";

    /**
     * Called, in registration order, each time gotoPreviewFragment runs.
     */
    public interface GoToPreviewListener {
        void onGoToPreview();
    }

    /**
     * NONE holds only until initFragments picks CONFIG or PLAYER; after that, the slide animations
     * change the mode when they end, not when they start.
     */
    public enum VIEW_MODE {NONE, CONFIG, PLAYER}

    /**
     * Set after the first pass of detectIsShowPushOrUpdate, so the update dialogs are considered
     * only once per activity instance, while push handling still runs on each resume.
     */
    private boolean mIsUpdateAlreadyChecked = false;
    private BCModalDialog mForceUpdateDialog;
    private PowerManager.WakeLock mWakeLock;

    private VIEW_MODE mViewMode = VIEW_MODE.NONE;
    private RelativeLayout mMainContainer;
    private RelativeLayout mConfigContaier;
    private RelativeLayout mPlayerContainer;
    /**
     * Last seen portrait and landscape bottom bar heights; the layout listener refreshes the
     * player size only when one of them changes.
     */
    private int mCurrentBottomHeight;
    private int mCurrentLandscapeBottomHeight;

    private BaseConfigFragment mBaseConfigFragment;
    private PlayerFragment mPlayerFragment;
    private MenuBar mMenuBar;

    private PasswordDialogControl mPasswordDialogControl;
    private LocalPasswordControl mLocalPasswordControl;
    private ResetLoginInfoDialogControl mResetLoginInfoDialogControl;
    private NormalDialogControl mNormalDailogControl;
    private BaseProgressBar mBaseProgressBar;
    public ProgressBar mDescriptionProgressBar;
    public BaseCancelProgressbar mCancelProgressbar;
    private Handler mUIHandler;

    private HomeKeyEventBroadCastReceiver mHomeKeyReceiver;

    private BCMessageHandler mRePushDeviceHandler;
    private ICallbackDelegate mRecordCallbackDelegate;
    private ICallbackDelegate mDeviceBatteryUnusualDelegate;
    /**
     * Kept so that a second AP-mode report does not stack another wizard dialog while one is
     * showing.
     */
    private Dialog mSetupWizardDialog;

    /**
     * True from onResume until this activity starts another activity; alarm broadcasts and AP-mode
     * reports raise dialogs only while it is true.
     */
    private boolean mIsTopActivity;

    /**
     * Created in findViews; addGoToPreviewListener rejects duplicates.
     */
    private List<GoToPreviewListener> mGoToPreviewListenerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // findViews must run first: it creates the handler that initFragments posts to, the menu
        // bar that setListeners wires and the preview listener list.
        findViews();
        initFragments();
        setListeners();
        registerAlarmReciver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset here because startActivity and startActivityForResult clear it whenever another
        // activity is launched from this one.
        mIsTopActivity = true;
        GlobalApplication.getInstance().setIsAppInBackgroundToSDK(false);
        GlobalApplication.getInstance().startDevicesAutoOpen();
        GlobalApplication.getInstance().startDevicesAutoSearch();
        GlobalApplication.getInstance().getBatteryDevicesBatteryInfo();

        GlobalApplication.getInstance().registerNetworkBroadcast();
        // Runs on every resume; the push extra is cleared after it is handled, so the same intent
        // does not open a second dialog.
        detectIsShowPushOrUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from the device list page name a target fragment in the TO_FRAGMENT extra. With
        // no extras the value stays empty and matches no branch; a missing key gives null, which
        // is skipped.
        if (requestCode == FROM_DEVICE_LIST_FRAGMENT) {
            String toFragment = "";
            // get fragment
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    toFragment = bundle.getString("TO_FRAGMENT");
                }
            }

            if (toFragment != null) {
                if (toFragment.equals(DeviceAddFragment.class.getName())) {
                    // A new Device becomes the edit target before the add page opens, so the add
                    // flow starts from a fresh device object.
                    GlobalAppManager.getInstance().setEditDevice(new Device());
                    mBaseConfigFragment.gotoDeviceAddFragment();
                    hideMenuBar();
                } else if (toFragment.equals(WhetherConfigWifiFragment.class.getName())) {
                    gotoWhetherConfigWifiFragment();
                } else if (toFragment.equals(DeviceLoginFragment.class.getName())) {
                    gotoDeviceLoginFragment();
                } else if (toFragment.equals(DeviceConfigListFragment.class.getName())
                        && getCurrentTopFragment() instanceof DeviceAddFragment) {
                    // A known device was scanned from the add page: back to the list.
                    ((DeviceAddFragment) getCurrentTopFragment()).gotoDeviceListFragment();
                }
            }
        } else if (resultCode == GO_TO_SEE_PUSH_RESULT_CODE) {
            goToSeeAlarmLive(data);
        } else if (data != null) {
            Bundle bundle = data.getExtras();
            String toFragment = "";
            if (bundle != null) {
                toFragment = bundle.getString("TO_FRAGMENT");
            }
            if (PlayerPreviewFragment.class.getName().equals(toFragment)) {
                Log.d(TAG, "(onActivityResult) --- gotoPreviewFragment");
                gotoPreviewFragment();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Battery devices are closed each time the activity leaves the foreground; onResume asks
        // for their battery info again.
        GlobalAppManager.getInstance().closeAllBatteryDevices();
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "base destroy");
        unregisterReceiver(mHomeKeyReceiver);
        unRegisterAlarmReciver();
        // Delegates are removed by command, except the battery and record ones, which are removed
        // by their own objects.
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(mRecordCallbackDelegate);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_GET_AP_MODE_INFO);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_NEW_VERSION_STATE_CHANGE);
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(mDeviceBatteryUnusualDelegate);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        // Landscape switches the window to fullscreen and portrait switches it back; the global
        // landscape flag is updated before the player fragments are notified.
        if (paramConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GlobalApplication.getInstance().setIsLandscape(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            GlobalApplication.getInstance().setIsLandscape(false);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        // Only the active player page is notified: the preview page and the playback page each get
        // their own handler, and the shared PlayerFragment is notified in both cases.
        // Configuration pages are not notified.
        if (getIsInPreviewPlayer()) {
            PlayerPreviewFragment fragment = (PlayerPreviewFragment) getSupportFragmentManager().findFragmentByTag(PlayerPreviewFragment.class.getName());
            fragment.configurationChanged(paramConfiguration);
            PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentByTag(PlayerFragment.class.getName());
            playerFragment.onConfigurationChanged(paramConfiguration);
        } else if (getIsInPlaybackPlayer()) {
            PlayerPlaybackFragment fragment = (PlayerPlaybackFragment) getSupportFragmentManager()
                    .findFragmentByTag(PlayerPlaybackFragment.class.getName());
            fragment.configPlayback(paramConfiguration);
            PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentByTag(PlayerFragment.class.getName());
            playerFragment.onConfigurationChanged(paramConfiguration);
        }

    }

    /**
     * Creates a new full wake lock only when none is held, so repeated calls do not stack
     * acquisitions; it returns false only if getting the power service or acquiring the lock
     * throws.
     */
    public boolean acquireWakeLock() {
        try {
            if (mWakeLock == null || !mWakeLock.isHeld()) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
                mWakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Releases the lock only if it is held, and always returns true, even when release throws.
     */
    public boolean releaseWakeLock() {
        try {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Writes nothing and does not call the superclass, so no view or fragment state goes into
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    protected void findViews() {
        mGoToPreviewListenerList = new ArrayList<>();
        // rePush
        mRePushDeviceHandler = new BCMessageHandler();
        mRePushDeviceHandler.setSendMessageHandler(new ResetPushMessageHandler());

        mPasswordDialogControl = new PasswordDialogControl(this);
        mResetLoginInfoDialogControl = new ResetLoginInfoDialogControl(this);
        mNormalDailogControl = new NormalDialogControl(this);
        mLocalPasswordControl = new LocalPasswordControl(this);

        // Plain Handler on the thread that runs onCreate; initFragments posts its delayed start-up
        // step to it and getHandler shares it.
        mUIHandler = new Handler();

        mForceUpdateDialog = (BCModalDialog) findViewById(R.id.force_update_dialog);

        mMainContainer = ((RelativeLayout) findViewById(R.id.main_activity_container));
        mConfigContaier = ((RelativeLayout) findViewById(R.id.main_config_container));
        mPlayerContainer = ((RelativeLayout) findViewById(R.id.main_player_container));
        mMenuBar = new MenuBar(this);
        mBaseProgressBar = new BaseProgressBar(this);
        mHomeKeyReceiver = new HomeKeyEventBroadCastReceiver();
        mDescriptionProgressBar = (ProgressBar) findViewById(R.id.description_bar);

        // Global layout fires often, so the player size is recomputed only when the portrait or
        // landscape bottom bar height differs from the cached pair; the refresh is told whether
        // the playback page is active.
        mMainContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (GlobalApplication.getInstance().getBottomStatusHeight(MainActivity.this) != mCurrentBottomHeight
                        || GlobalApplication.getInstance().getLandscapeBottomStatusHeight(MainActivity.this) != mCurrentLandscapeBottomHeight) {
                    mCurrentBottomHeight = GlobalApplication.getInstance().getBottomStatusHeight(MainActivity.this);
                    mCurrentLandscapeBottomHeight = GlobalApplication.getInstance().getLandscapeBottomStatusHeight(MainActivity.this);
                    GlobalApplication.getInstance().refreshPlayerWidthHeight(getIsInPlaybackPlayer());
                }
            }
        });

        // Paired with the unregister call in onDestroy; the receiver reacts to system-dialog close
        // broadcasts.
        registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkBatteryWhenGoForeground();
    }

    /**
     * Compares the application's previous foreground result with a fresh check, so the branch runs
     * only on a background-to-foreground transition.
     */
    private void checkBatteryWhenGoForeground() {
        boolean lastCheckForegroundResult = GlobalApplication.getInstance().getLastCheckForegroundResult();
        boolean checkIsAppForeground = GlobalApplication.getInstance().checkIsAppForeground(this);

        if (checkIsAppForeground && !lastCheckForegroundResult) {
            ArrayList<Device> deviceList = (ArrayList<Device>) GlobalAppManager.getInstance().getDeviceList();
            Log.d(TAG, "(run) ---mDeviceIsLowBattery GetDeviceBatteryRunnable ");
        }
    }

    public void registerNetworkReceiver() {
    }

    protected void initFragments() {
        // The platform fragment manager is only checked for null; both fragments are added through
        // the support manager.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // The application's go-to-player flag picks the starting mode. In player mode the
            // player container stays visible where the layout places it; in config mode it is
            // hidden, and gotoPlayerFragment later slides it in.
            mViewMode = GlobalApplication.getInstance().getIsGoToPlayer() ? VIEW_MODE.PLAYER : VIEW_MODE.CONFIG;
            mBaseConfigFragment = new BaseConfigFragment();
            mPlayerFragment = new PlayerFragment();
            BCFragment.addFragmentToContainer(getSupportFragmentManager(), R.id.main_config_container, mBaseConfigFragment);
            BCFragment.addFragmentToContainer(getSupportFragmentManager(), R.id.main_player_container, mPlayerFragment);
            if (!GlobalApplication.getInstance().getIsGoToPlayer()) {
                mPlayerContainer.setVisibility(View.INVISIBLE);
                // After a 200 ms delay on the UI handler, the config fragment's default page
                // becomes the activity's current fragment.
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentVisibleFragment(mBaseConfigFragment.getDefaultTopFragment());
                    }
                }, 200);
            }
        }
    }

    private void detectIsShowPushOrUpdate() {
        try {
            //check new push
            Intent intent = getIntent();
            if (intent != null) {
                // Three boolean extras drive this method: a pending push, whether the push arrived
                // while a bulletin was being read, and whether the update is forced.
                Boolean isHasNewPushToNotify = intent.getBooleanExtra("IS_HAS_NEW_PUSH_TO_NOTIFY", false);
                Log.e(TAG, "detectIsShowPushOrUpdate" + isHasNewPushToNotify);
                boolean isGetAlarmPushWhenReadingBulletin = intent.getBooleanExtra("IS_GET_ALARM_PUSH_WHEN_READING_BULLETIN",
                        false);
                boolean isForceUpdate = intent.getBooleanExtra("IS_SHOULD_FORCE_UPDATE", false);
                if (isHasNewPushToNotify) {
                    // 如果需要处理新报警推送，那么关闭强制升级窗口
                    if (mForceUpdateDialog != null && mForceUpdateDialog.isShowing()) {
                        mForceUpdateDialog.hideDialog();
                    }
                    // 推送类型为 CM 或 LP 时不直接跳转预览
                    String ALMTYPE = intent.getStringExtra("ALMTYPE");
                    // A null ALMTYPE also counts as not an alarm, so it takes the dialog path, and
                    // newPushAlarmDialog then drops it.
                    boolean isAlarmType = (ALMTYPE != null && !"CM".equals(ALMTYPE) && !"LP".equals(ALMTYPE)) ? true : false;
                    // Opening the preview directly needs both an alarm type and the bulletin flag;
                    // every other push goes through newPushAlarmDialog, which picks its dialog by
                    // type.
                    if (isGetAlarmPushWhenReadingBulletin && isAlarmType) {
                        goPreviewByPushIntent(intent);
                    } else {
                        newPushAlarmDialog(intent);
                    }
                } else {
                    // Once the flag is set this returns at once; the push extra needs no reset
                    // here because this path runs only when it is false or missing.
                    if (mIsUpdateAlreadyChecked) {
                        Log.e(TAG, "(detectIsShowPushOrUpdate) --- mIsUpdateAlreadyChecked == false fortest");
                        return;
                    } else {
                        // Only the app name that matches this literal uses the forced-update path;
                        // other app names get the ordinary update dialog from setListeners and
                        // from the version-change delegate instead.
                        if ("ReoLink".equals(GlobalApplication.getInstance().getAppName())) {

                            // 若检测到新版本，按需显示强制升级窗口或普通升级弹窗
                            boolean isHasNewVersion = GlobalApplication.getInstance().getIsHasNewVersionInSettings();
                            Log.d(TAG, "(detectIsShowPushOrUpdate) --- fortest isHasNewVersion = " + isHasNewVersion);
                            if (isHasNewVersion) {
                                if (isForceUpdate) {
                                    Log.d(TAG, "show ForceUpdate --- fortest");
                                    // The isShown check stops a repeated resume from setting up
                                    // and showing the dialog again; the dialog offers only a
                                    // positive button, which opens the store page through
                                    // VersionChecker.
                                    if (!mForceUpdateDialog.isShown()) {
                                        mForceUpdateDialog.setTitle(R.string.update_app_dialog_title);
                                        mForceUpdateDialog.setMessage(R.string.update_app_dialog_message);
                                        mForceUpdateDialog.setPositiveText(R.string.update_app_dialog_ok);
                                        mForceUpdateDialog.showDialog();
                                        mForceUpdateDialog.setOnPositiveClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                VersionChecker.goToGooglePlay(MainActivity.this);
                                            }
                                        });
                                    }
                                } else {
                                    Log.d(TAG, "(detectIsShowPushOrUpdate) --- fortest showWhetherUpdateAppDialog");
                                    VersionChecker.showWhetherUpdateAppDialog(MainActivity.this);
                                }
                            }
                        }
                    }
                }
                // Clearing the flag on the intent keeps a later resume with the same intent from
                // handling the push again.
                intent.putExtra("IS_HAS_NEW_PUSH_TO_NOTIFY", false);
            }
            // Set after the push path as well, so a start that handled a push never shows the
            // update dialogs later in this activity instance.
            mIsUpdateAlreadyChecked = true;
        } catch (Exception e) {
            Log.e(TAG, "Intent is null!");
        }
    }

    /**
     * After the same extra and device checks as newPushAlarmDialog, this does what
     * goToSeeAlarmLive does; refreshAlarmLoginInfo parses ALMCHN itself and decides whether the
     * preview opens.
     */
    private void goPreviewByPushIntent(Intent intent) {
        if (intent == null) {
            Log.e(TAG, "(goPreviewByPushIntent) --- intent is null");
            return;
        }
        String UID = intent.getStringExtra("UID");
        String sound = intent.getStringExtra("sound");
        String ALMTYPE = intent.getStringExtra("ALMTYPE");
        String ALMCHN = intent.getStringExtra("ALMCHN");
        String alarmName = intent.getStringExtra("ALMNAME");
        String devName = intent.getStringExtra("DEVNAME");

        int almChn = 0;
        try {
            almChn = Integer.parseInt(ALMCHN);
        } catch (Exception e) {

        }

        // A missing extra, or a UID with no matching device, drops the push without any message.
        if (UID == null || ALMTYPE == null || alarmName == null || devName == null) {
            return;
        }

        Device device = GlobalAppManager.getInstance().getDeviceByPushUID(UID);
        if (device == null) {
            return;
        }

        Boolean ret = refreshAlarmLoginInfo(intent);
        if (ret) {
            GlobalApplication.getInstance().setLoginType(GlobalApplication.PREVIEW_LOGIN_TYPE_ALARM);

            // When the preview page is already showing, only PLAYER mode is applied again, which
            // runs both fragments' onActivityViewModeChanged callbacks; otherwise the player
            // slides in with the preview page.
            if (getIsInPreviewPlayer()) {
                setViewMode(VIEW_MODE.PLAYER);
            } else {
                gotoPreviewFragment();
            }
        }
    }

    /**
     * Each of these predicates pairs the activity view mode with the sub-mode of the matching
     * fragment. During a slide animation the view mode still holds the old value, so they describe
     * the page being left.
     */
    public Boolean getIsInDeviceConfigFragmet() {
        return VIEW_MODE.CONFIG == getViewMode() && BaseConfigFragment.CONFIG_MODE.DEVICE == mBaseConfigFragment.getConfigMode();
    }

    public Boolean getIsInSystemConfigFragmet() {
        return VIEW_MODE.CONFIG == getViewMode() && BaseConfigFragment.CONFIG_MODE.SYSTEM == mBaseConfigFragment.getConfigMode();
    }

    public Boolean getIsInPreviewPlayer() {
        return VIEW_MODE.PLAYER == getViewMode() && PlayerFragment.PLAYER_MODE.PREVIEW == mPlayerFragment.getPlayerMode();
    }

    public Boolean getIsInPlaybackPlayer() {
        return VIEW_MODE.PLAYER == getViewMode() && PlayerFragment.PLAYER_MODE.PLAYBACK == mPlayerFragment.getPlayerMode();
    }

    public Boolean getIsInPreviewChannelFragment() {
        return VIEW_MODE.PLAYER == getViewMode() && PlayerFragment.PLAYER_MODE.PREVIEW_SUB_PAGE == mPlayerFragment.getPlayerMode();
    }

    public Boolean getIsInPlaybackChannelFragment() {
        return VIEW_MODE.PLAYER == getViewMode() && PlayerFragment.PLAYER_MODE.PLAYBACK_CHANNEL == mPlayerFragment.getPlayerMode();
    }

    // 接收报警推送广播，当前页面在前台时弹窗
    public class AlarmPushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pushes that arrive while an activity started from here is in front get no dialog
            // from this receiver, because mIsTopActivity is false until the next onResume.
            Log.e(TAG, "get brocast");
            String actionString = intent.getAction();
            if (actionString != null) {
                if (actionString.equals(GlobalApplication.getInstance().getAppClient().getBroadcastName())) {
                    if (mIsTopActivity) {
                        newPushAlarmDialog(intent);
                    }
                }
            }

        }
    }

    private AlarmPushReceiver mAlarmPushReceiver;

    /**
     * Called from onCreate and paired with unRegisterAlarmReciver in onDestroy, so the receiver
     * lives as long as the activity and not just while it is resumed.
     */
    private void registerAlarmReciver() {
        mAlarmPushReceiver = new AlarmPushReceiver();
        IntentFilter alarmFilter = new IntentFilter(GlobalApplication.getInstance().getAppClient().getBroadcastName());
        registerReceiver(mAlarmPushReceiver, alarmFilter);
    }

    private void unRegisterAlarmReciver() {
        unregisterReceiver(mAlarmPushReceiver);
    }

    public void gotoPlayerFragment() {
        // A hidden player container is first shown and parked just below the main container. The
        // slide then starts only from that parked position: a container that is already up, or
        // partway up during a running slide, makes the method return early.
        if (View.INVISIBLE == mPlayerContainer.getVisibility()) {
            mPlayerContainer.setVisibility(View.VISIBLE);
            mPlayerContainer.setY(mMainContainer.getHeight());
        }
        if (mPlayerContainer.getY() < mMainContainer.getHeight()) {
            return;
        }
        RelativeLayout centerButtonLayout = mMenuBar.getMenuCenterLayout();
        // Example: a main height of 1920 gives a start y of 1920, animated to 0 over 300 ms, while
        // the menu centre button moves from its current y to minus its own height.
        AnimatorSet bouncer = new AnimatorSet();
        ObjectAnimator undreBarTranslation = ObjectAnimator.ofFloat(centerButtonLayout, "y",
                centerButtonLayout.getY(), 0 - centerButtonLayout.getHeight());
        undreBarTranslation.setDuration(300);
        undreBarTranslation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // PLAYER is set when the slide ends, so getViewMode still reports CONFIG during
                // the 300 ms.
                setViewMode(VIEW_MODE.PLAYER);
            }
        });
        ObjectAnimator playerTranslation = ObjectAnimator.ofFloat(mPlayerContainer, "y",
                mPlayerContainer.getY(), 0);
        playerTranslation.setDuration(300);
        bouncer.playTogether(undreBarTranslation, playerTranslation);
        bouncer.start();
    }

    public void gotoConfigFragment() {

        // Runs only when the player container is fully up, with y at or below 0. The reverse slide
        // moves the container down by its own height and returns the centre button to that height
        // minus its own; for example, a player height of 1920 and a button height of 150 move the
        // button from 0 to 1770.
        if (!(mPlayerContainer.getY() > 0)) {
            RelativeLayout centerButtonLayout = mMenuBar.getMenuCenterLayout();
            AnimatorSet bouncer = new AnimatorSet();
            ObjectAnimator undreBarTranslation = ObjectAnimator.ofFloat(centerButtonLayout, "y",
                    0, mPlayerContainer.getHeight() - centerButtonLayout.getHeight());
            undreBarTranslation.setDuration(300);
            undreBarTranslation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // CONFIG is set at the end of the slide, and setViewMode then restores the
                    // configuration page that was on top before the player opened.
                    setViewMode(VIEW_MODE.CONFIG);
                }
            });
            ObjectAnimator playerTranslation = ObjectAnimator.ofFloat(mPlayerContainer, "y",
                    0, mPlayerContainer.getHeight());
            playerTranslation.setDuration(300);
            bouncer.playTogether(undreBarTranslation, playerTranslation);
            bouncer.start();
        }

    }

    public void gotoPreviewFragment() {
        // From config mode the slide starts first, but the player switches to its preview page at
        // once, and every registered GoToPreviewListener is then called in registration order.
        if (VIEW_MODE.CONFIG == getViewMode()) {
            gotoPlayerFragment();
        }
        mPlayerFragment.gotoPreviewFragment();
        for (int i = 0; i < mGoToPreviewListenerList.size(); i++) {
            mGoToPreviewListenerList.get(i).onGoToPreview();
        }
    }

    public void gotoPlaybackFragment() {
        // Works like gotoPreviewFragment, but for playback and without notifying listeners.
        if (VIEW_MODE.CONFIG == getViewMode()) {
            gotoPlayerFragment();
        }
        mPlayerFragment.gotoPlayerbackFragment();
    }

    public void gotoWhetherConfigWifiFragment() {
        // Device setup pages hide the bottom menu bar; showMenuBar brings it back.
        mBaseConfigFragment.gotoWhetherConfigWifiFragment();
        hideMenuBar();
    }

    public void gotoDeviceLoginFragment() {
        mBaseConfigFragment.gotoDeviceLoginFragment();
        hideMenuBar();
    }

    public void setListeners() {
        mMenuBar.getMenuCenterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Channel> selChannels = new ArrayList<Channel>();
                // The selected list comes from the alarm selection after an alarm login and from
                // the preview selection otherwise; a non-empty list goes straight to the player.
                if (GlobalApplication.getInstance().getLoginType() == GlobalApplication.PREVIEW_LOGIN_TYPE_ALARM) {
                    selChannels = GlobalAppManager.getInstance().getAlarmSelChannels();
                } else {
                    selChannels = GlobalAppManager.getInstance().getPreviewSelChannels();
                }

                if (selChannels.size() == 0) {
                    // 没有选中任何通道，选中最多 32 个可用通道播放
                    List<Channel> avilableChannels = GlobalAppManager.getInstance()
                            .getAvailableChannels();
                    if (avilableChannels.size() != 0) {
                        int addChannelCount;
                        // Selection takes the first available channels in list order, up to 32.
                        // For example, 40 available channels select indices 0 to 31, and 5 select
                        // all five; the login type switches to preview for this new selection.
                        if (avilableChannels.size() > 32) {
                            addChannelCount = 32;
                        } else {
                            addChannelCount = avilableChannels.size();
                        }
                        GlobalApplication.getInstance().setLoginType(GlobalApplication.PREVIEW_LOGIN_TYPE_PREVIEW);
                        // All channels are cleared before marking, so only the chosen ones stay
                        // selected, and the selection is written to the database before the slide
                        // starts.
                        GlobalAppManager.getInstance().setAllChannelsNotSel();
                        for (int j = 0; j < addChannelCount; j++) {
                            Channel channel = avilableChannels.get(j);
                            channel.setIsSelected(Channel.IS_SELECTED);
                        }
                        GlobalAppManager.getInstance().updateDBAllChannels();
                    } else {
                        // With no available channel a dialog explains this; its OK button still
                        // opens the player, and Cancel stays on the configuration page.
                        String noChannelString = getResources().getString(
                                R.string.config_views_no_available_devices_dialog_message);
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(R.string.config_views_no_available_devices_dialog_title);
                        builder.setMessage(noChannelString);
                        builder.setPositiveButton(R.string.common_dialog_ok_button,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        gotoPlayerFragment();
                                    }
                                });
                        builder.setNegativeButton(R.string.common_dialog_cancel_button, null);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        return;
                    }
                }
                gotoPlayerFragment();
            }
        });
        mMenuBar.getMenuLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The left and right menu buttons switch the config fragment between its device
                // and system pages and move the menu highlight to match.
                mMenuBar.setMenuSel(MenuBar.MENU_LEFT);
                mBaseConfigFragment.gotoDeviceConfigFragment();
            }
        });
        mMenuBar.getMenuRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mMenuBar.setMenuSel(MenuBar.MENU_RIGHT);
                mBaseConfigFragment.gotoSystemConfigFragment();
            }
        });

        // Only success is handled, with a toast saying the recording was saved; failure and
        // timeout do nothing.
        mRecordCallbackDelegate = new ICallbackDelegate() {
            @Override
            public void successCallback(Object obj, int ret) {
                String toastString = MainActivity.this.getResources()
                        .getString(R.string.live_page_record_save_succeeded);
                Toast.makeText(MainActivity.this, toastString, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failCallback(Object obj, int ret) {

            }

            @Override
            public void timeoutCallback(Object obj, int ret) {

            }
        };

        // Delegates are keyed by command on the application's UI handler; the wizard listener, the
        // version delegate and the battery delegate below are registered the same way.
        GlobalApplication.getInstance().getUIHandler().addDelegateToMap(BC_CMD_E.E_BC_CMD_RECORD_INFO,
                mRecordCallbackDelegate);

        GlobalApplication.getInstance().getUIHandler().addDelegateToMap(BC_CMD_E.E_BC_CMD_GET_AP_MODE_INFO, mWizardCallbackListener);

        // App names that do not match the literal get the ordinary update dialog once at creation,
        // and again from the version-change delegate each time the settings report a new version.
        if (GlobalApplication.getInstance().getIsHasNewVersionInSettings() && !"ReoLink".equals(GlobalApplication.getInstance().getAppName())) {
            VersionChecker.showWhetherUpdateAppDialog(this);
        }

        // 接收版本更新状态的广播，若后台检测到新版本，普通弹窗
        // update new version check
        GlobalApplication.getInstance().getUIHandler()
                .addDelegateToMap(BC_CMD_E.E_BC_CMD_NEW_VERSION_STATE_CHANGE, new ICallbackDelegate() {
                    @Override
                    public void successCallback(Object obj, int ret) {
                        if (GlobalApplication.getInstance().getIsHasNewVersionInSettings() && !"ReoLink".equals(GlobalApplication.getInstance().getAppName())) {
                            VersionChecker.showWhetherUpdateAppDialog(MainActivity.this);
                        }
                    }

                    @Override
                    public void failCallback(Object obj, int ret) {

                    }

                    @Override
                    public void timeoutCallback(Object obj, int ret) {

                    }
                });


        // Shows the battery-voltage dialog for a reported device only when every check passes: the
        // report carries a Device from the current list, the device flags a report and has not
        // shown one yet, it has ability data or opened successfully, and neither the forced-update
        // dialog nor the alarm push dialog is showing.
        mDeviceBatteryUnusualDelegate = new ICallbackDelegate() {
            @Override
            public void successCallback(Object obj, int ret) {
                if (obj instanceof Device) {
                    final Device device = (Device) obj;

                    List<Device> deviceList = GlobalAppManager.getInstance().getDeviceList();
                    if (deviceList == null) {
                        Log.e(TAG, "(successCallback) --- deviceList is null");
                        return;
                    }

                    boolean reportDeviceException = device.isReportDeviceException();
                    boolean deviceExceptionAlreadyShown = device.isDeviceExceptionAlreadyShown();
                    // A device whose dialog was already shown is skipped, so each device shows it
                    // at most once while that flag stays set.
                    if (!reportDeviceException || deviceExceptionAlreadyShown) {
                        Log.d(TAG, "(successCallback) --- reportDeviceException = " + reportDeviceException + ";   deviceExceptionAlreadyShown = " + deviceExceptionAlreadyShown);
                        return;
                    }

                    if (!deviceList.contains(device)) {
                        return;
                    }

                    if (device.isHasAbilityData() || device.getDeviceState() == BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED) {
                        // 如果打开失败，并且有对应的能力集数据，也是可以显示的

                    } else {
                        return;
                    }

                    if (mForceUpdateDialog != null && mForceUpdateDialog.isShowing()) {// 强制更新弹窗业务优先
                        return;
                    }

                    // mPushDialog tracks only the generic alarm dialog, so CM and LP push dialogs
                    // do not block this one.
                    if (mPushDialog != null && mPushDialog.isShowing()) {
                        return;
                    }

                    // Marked before the dialog shows, so a report arriving while it is open does
                    // not open a second one.
                    device.setIsDeviceExceptionAlreadyShown(true);

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    View contentView = LayoutInflater.from(MainActivity.this).inflate(R.layout.battery_unusual_dialog_layout, null);

                    final AlertDialog batteryVoltageUnusualDialog = builder.setView(contentView).create();
                    batteryVoltageUnusualDialog.show();
                    // Touches outside do not close it; the go button opens the battery-voltage
                    // activity with the default request code and dismisses the dialog.
                    batteryVoltageUnusualDialog.setCanceledOnTouchOutside(false);

                    // The resource string is a format that takes the device name as its argument.
                    String contentString = String.format(Utility.getResString(R.string.devices_battery_unusal_dialog_message), device.getDeviceName());
                    TextView unusualText = (TextView) contentView.findViewById(R.id.unusual_text);
                    unusualText.setText(contentString);
                    contentView.findViewById(R.id.go_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent setupWizardActivityIntent = new Intent(MainActivity.this,
                                    BatteryVoltageUnusualActivity.class);
                            startActivityForResult(setupWizardActivityIntent, DEFAULT_ACTIVITY_REQUEST_CODE);
                            batteryVoltageUnusualDialog.dismiss();
                        }
                    });

                }
            }

            @Override
            public void failCallback(Object obj, int ret) {

            }

            @Override
            public void timeoutCallback(Object obj, int ret) {

            }
        };

        GlobalApplication.getInstance().getUIHandler().addDelegateToMap(BC_CMD_E.E_BC_CMD_REPORT_DEVICE_EXCEPTION, mDeviceBatteryUnusualDelegate);


    }


    ICallbackDelegate mWizardCallbackListener = new ICallbackDelegate() {
        @Override
        public void successCallback(Object obj, int ret) {
            // Handles AP-mode info reports: for a Device, while this activity is on top and no
            // wizard dialog is showing, it asks whether to start the setup wizard for that device.
            if (obj == null) {
                Log.e(TAG, "(successCallback) --- obj is null");
                return;
            }

            if (obj instanceof Device) {
                if (!mIsTopActivity) {
                    return;
                }

                if (mSetupWizardDialog != null && mSetupWizardDialog.isShowing()) {//已经存在了，不再重复弹窗
                    return;
                }
                final Device device = (Device) obj;
                String message = String.format(Utility.getResString(R.string.setup_wizard_dialog_message), device
                        .getDBDeviceInfo().getDeviceName());
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(R.string.setup_wizard_dialog_titile).setMessage(message)
                        .setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Remote managers are set up on the reported device first; then a
                                // clone of it becomes the edit device that SetupWizardActivity is
                                // started for.
                                device.initRemoteManagerOfDeviceAndChannels();
                                GlobalAppManager.getInstance().setEditDevice((Device) device.clone());

                                Intent setupWizardActivityIntent = new Intent(MainActivity.this,
                                        SetupWizardActivity.class);
                                startActivityForResult(setupWizardActivityIntent,
                                        DEFAULT_ACTIVITY_REQUEST_CODE);
                                Log.d(TAG, "(onClick) --- mIsTopActivity = " + mIsTopActivity);
                            }
                        });
                mSetupWizardDialog = builder.create();
                // The dialog has no negative button and ignores touches outside.
                mSetupWizardDialog.setCanceledOnTouchOutside(false);
                mSetupWizardDialog.show();
            }
        }

        @Override
        public void failCallback(Object obj, int ret) {
        }

        @Override
        public void timeoutCallback(Object obj, int ret) {
        }
    };

    public VIEW_MODE getViewMode() {
        return mViewMode;
    }

    /**
     * Configuration page that was on top when the player slid in; it is restored when config mode
     * returns.
     */
    private BCFragment mTopFragmentInConfigMode;

    private void setViewMode(VIEW_MODE mode) {
        // A config-to-player change records the current top fragment, and a player-to-config
        // change restores it, falling back to the config fragment's default page when none was
        // recorded. A call with the same mode only notifies the fragments.
        if (mViewMode == VIEW_MODE.CONFIG && mode == VIEW_MODE.PLAYER) {
            Log.d(TAG, "(setViewMode) --- from config mode to player mode");
            mTopFragmentInConfigMode = mCurrentTopFragment;
        } else if (mode == VIEW_MODE.CONFIG && mViewMode == VIEW_MODE.PLAYER) {
            Log.d(TAG, "(setViewMode) --- from player mode to config mode");

            if (mTopFragmentInConfigMode == null) {
                mTopFragmentInConfigMode = mBaseConfigFragment.getDefaultTopFragment();
            }
            setCurrentVisibleFragment(mTopFragmentInConfigMode);
        }
        // mViewMode is written before the two fragments are notified, so a callback that reads
        // getViewMode sees the new mode.
        mViewMode = mode;
        mPlayerFragment.onActivityViewModeChanged(mode);
        mBaseConfigFragment.onActivityViewModeChanged(mode);
    }

    public void showMenuBar() {
        if (mMenuBar != null) {
            mMenuBar.setMenuVisible(View.VISIBLE);
        }
    }

    public void hideMenuBar() {
        if (mMenuBar != null) {
            mMenuBar.setMenuVisible(View.INVISIBLE);
        }
    }

    public RelativeLayout getMainContainer() {
        return mMainContainer;
    }

    public RelativeLayout getConfigContainer() {
        return mConfigContaier;
    }

    public RelativeLayout getPlayerContainer() {
        return mPlayerContainer;
    }

    public Handler getHandler() {
        return mUIHandler;
    }

    public PasswordDialogControl getPasswordDialogControl() {
        return mPasswordDialogControl;
    }

    public LocalPasswordControl getLocalPasswordControl() {
        return mLocalPasswordControl;
    }

    public ResetLoginInfoDialogControl getResetLoginInfoDialogControl() {
        return mResetLoginInfoDialogControl;
    }

    public NormalDialogControl getNormalDailogControl() {
        return mNormalDailogControl;
    }

    public BaseProgressBar getBaseProgressBar() {
        return mBaseProgressBar;
    }

    public ProgressBar getDescriptionProgressBar() {
        return mDescriptionProgressBar;
    }

    /**
     * Holds only the generic alarm dialog; the battery delegate checks it so the two dialogs do
     * not overlap.
     */
    private AlertDialog mPushDialog;

    public void newPushAlarmDialog(Intent intent) {
        Log.e(TAG, "newPushAlarmDialog");
        String UID = intent.getStringExtra("UID");
        String sound = intent.getStringExtra("sound");
        String ALMTYPE = intent.getStringExtra("ALMTYPE");
        String ALMCHN = intent.getStringExtra("ALMCHN");
        String alarmName = intent.getStringExtra("ALMNAME");
        String devName = intent.getStringExtra("DEVNAME");

        int almChn = 0;
        try {
            almChn = Integer.parseInt(ALMCHN);
        } catch (Exception e) {

        }

        // Requires the UID, ALMTYPE, ALMNAME and DEVNAME extras and a device known by its push
        // UID; the dialog is then chosen by ALMTYPE.
        if (UID == null || ALMTYPE == null || alarmName == null || devName == null) {
            return;
        }

        Device device = GlobalAppManager.getInstance().getDeviceByPushUID(UID);
        if (device == null) {
            return;
        }

        // CM pushes show the ALMNAME text and only to users with admin permission on the device.
        // OK opens the device and queues a task on the device thread that starts the online update
        // only if the device state is open-succeeded.
        if (ALMTYPE.equals("CM")) {
            String title = getResources().getString(R.string.update_push_dialog_title);
            String message = alarmName;
            int okButtonStringId = R.string.common_dialog_apply_button;
            if (!device.getHasAdminPermission()) {
                return;
            }
            new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                    .setPositiveButton(okButtonStringId, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            device.openDeviceInDeviceHandler();
                            device.postRunnableInDeviceThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED == device.getDeviceState()) {
                                        device.remoteOnlineUpdateJni();
                                    }
                                }
                            });
                        }
                    }).setNegativeButton(R.string.common_dialog_cancel_button, null).show().getWindow()
                    .setWindowAnimations(R.style.PopuAnimation);
        } else if ("LP".equals(ALMTYPE)) {//Low Battery
            // Low battery pushes get an information dialog with the device name, whose OK button
            // does nothing else.
            String title = Utility.getResString(R.string.low_battery_push_dialog_title);
            String message = String.format(Utility.getResString(R.string.low_battery_push_dialog_message), devName);
            int okButtonStringId = R.string.common_dialog_ok_button;

            new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                    .setPositiveButton(okButtonStringId, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show().getWindow().setWindowAnimations(R.style.PopuAnimation);
        } else {
            String title = getResources().getString(R.string.alarm_push_dialog_title);
            String message = getResources().getString(R.string.alarm_push_dialog_message);
            // The alarm message is formatted with the alarm name and then the device name; OK
            // opens the alarm live view for this intent.
            message = String.format(message, alarmName, devName);
            int okButtonStringId = R.string.common_dialog_ok_button;

            mPushDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                    .setPositiveButton(okButtonStringId, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToSeeAlarmLive(intent);
                        }
                    }).setNegativeButton(R.string.common_dialog_cancel_button, null).show();
            mPushDialog.getWindow().setWindowAnimations(R.style.PopuAnimation);
        }

        // Reached only after a dialog has been shown; any open forced-update dialog is then
        // hidden.
        if (mForceUpdateDialog != null && mForceUpdateDialog.isShowing()) {
            mForceUpdateDialog.hideDialog();
        }
    }

    private void goToSeeAlarmLive(Intent intent) {
        // Shared by the alarm dialog and by GO_TO_SEE_PUSH_RESULT_CODE results: if the intent
        // yields at least one alarm channel, the login type becomes alarm and the preview is
        // shown.
        Boolean ret = refreshAlarmLoginInfo(intent);
        if (ret) {
            GlobalApplication.getInstance().setLoginType(GlobalApplication.PREVIEW_LOGIN_TYPE_ALARM);

            if (getIsInPreviewPlayer()) {
                setViewMode(VIEW_MODE.PLAYER);
            } else {
                gotoPreviewFragment();
            }
        }
    }

    public Boolean refreshAlarmLoginInfo(Intent intent) {
        String UID = intent.getStringExtra("UID");
        String sound = intent.getStringExtra("sound");
        String ALMTYPE = intent.getStringExtra("ALMTYPE");
        String ALMCHN = intent.getStringExtra("ALMCHN");
        String alarmName = intent.getStringExtra("ALMNAME");
        String devName = intent.getStringExtra("DEVNAME");

        Log.e(TAG, "UID" + UID + "sound" + sound + "ALMCHN" + ALMCHN + "ALMNAME" + alarmName + "DEVNAME" + devName);

        int almChn = 0;
        try {
            // Parsing as a long and then casting to int keeps the low 32 bits; for example, ALMCHN
            // 4294967296 becomes 0 and the method returns false.
            almChn = (int) Long.parseLong(ALMCHN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Missing, unparsable or zero ALMCHN gives no channel and aborts. The value is read as a
        // 32-bit mask, so a mask with bit 31 set is kept.
        if (almChn == 0) {
            return false;
        }

        if (UID == null || UID.equals("")) {
            Log.e(TAG, "(refreshAlarmLoginInfo) --- UID is null");
            return false;
        }

        Device device = GlobalAppManager.getInstance().getDeviceByPushUID(UID);
        if (device == null) {
            Log.e(TAG, "(refreshAlarmLoginInfo) --- not found UID device");
            return false;
        }

        List<Device> deviceList = new ArrayList<Device>();
        deviceList.add(device);

        List<Channel> channels = device.getChannelList();
        if (channels != null) {
            // Clears the alarm selection held by the app manager first, so afterwards it holds
            // only this push's channels.
            GlobalAppManager.getInstance().setAllChannelsAlarmNotSel();
            // ALMCHN is a bit mask of alarmed channels
            for (int i = 0; i < device.getChannelCount() && i < 32; i++) {
                // Example: ALMCHN 5 is binary 101 and selects channels 0 and 2 when the device has
                // at least three; a set bit past the end of the channel list stops the loop.
                int mask = 1 << i;
                if ((mask & almChn) != 0) {
                    if (i < 0 || i >= channels.size() || i >= 32) {
                        break;
                    }
                    Channel channel = device.getChannelList().get(i);
                    if (channel != null) {
                        channel.setIsAlarmSelected(Channel.IS_SELECTED);
                    }
                }
            }
            GlobalAppManager.getInstance().updateDBAllChannels();
            // The result counts alarm-selected channels in the app manager after the database
            // update, so a mask whose bits all fall outside the channel list returns false.
            if (GlobalAppManager.getInstance().getAlarmSelChannels().size() == 0) {
                return false;
            } else {
                Log.e(TAG, "alarm channels " + GlobalAppManager.getInstance().getAlarmSelChannels().size());
                return true;
            }
        } else {
            Log.e(TAG, "(refreshAlarmLoginInfo) --- channels is null");
            return false;
        }

    }

    @Override
    public void startActivity(Intent intent) {
        // Launching any activity from here marks this one as not on top until the next onResume.
        super.startActivity(intent);
        mIsTopActivity = false;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        mIsTopActivity = false;
    }

    public void addGoToPreviewListener(GoToPreviewListener goToPreviewListener) {
        // Adds a listener only once, so one listener is never called twice for a single preview
        // switch; removal likewise affects only a registered listener.
        if (!mGoToPreviewListenerList.contains(goToPreviewListener)) {
            mGoToPreviewListenerList.add(goToPreviewListener);
        }
    }

    public void removeGoToPreviewListener(GoToPreviewListener goToPreviewListener) {
        if (mGoToPreviewListenerList.contains(goToPreviewListener)) {
            mGoToPreviewListenerList.remove(goToPreviewListener);
        }
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS; it is registered in findViews, unregistered in
     * onDestroy, and tells the home-key and recent-apps reasons apart by the reason extra, and
     * neither branch changes any state.
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {

                    }
                }
            }
        }
    }

    public class ResetPushMessageHandler implements BCMessageHandler.ISendMessageHandler {
        @Override
        public void beforeHandlerUi(Bundle data) {

        }

        @Override
        public int handlerMessage(Bundle bundle) {
            // Reads the old and new push tokens and a Device parcelable from the bundle and asks
            // the device to move its push registration from the old token to the new one through
            // the application's push manager; returns 0 when that reports success and -1 on
            // missing data or failure.
            int result = -1;
            if (bundle == null) {
                Log.e(TAG, "(reconnectAction) --- bundle is null");
                return result;
            }
            String oldToken = bundle.getString(MSG_KEY_OLD_TOKEN);
            String newToken = bundle.getString(MSG_KEY_NEW_TOKEN);
            Device device = (Device) bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");

            if (device == null || oldToken == null || newToken == null) {
                Log.e(TAG, "(reconnectAction) --- device is null");
                return result;
            }

            if (device.resetPushAction(GlobalApplication.getInstance().getPushManager(), oldToken, newToken)) {
                result = 0;
            }

            return result;
        }

        @Override
        public void afterHandlerUi(int result, Bundle bundle) {

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back goes first to the current top fragment, which takes the key by returning true.
        // Otherwise the first press shows an exit hint and opens a two-second window, and a second
        // press inside that window finishes the activity and exits the application. Other keys go
        // to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mCurrentTopFragment != null && mCurrentTopFragment.onBackPressed()) {
                return true;
            }
            if (!mBackKeyPressed) {
                // 首次按下回退键
                Toast.makeText(this, R.string.exit_dialog_tip, Toast.LENGTH_SHORT).show();
                mBackKeyPressed = true;

                // 开启时长为2秒的子线程，如果两秒内未再次按下返回键，将临时变量设为false
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mBackKeyPressed = false;
                        // Cancelling the timer inside its own task ends the timer's thread after
                        // this single run, so each first press leaves no thread behind.
                        timer.cancel();
                    }
                }, 2000);
            } else {
                finish();
                GlobalApplication.getInstance().exit();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

}
