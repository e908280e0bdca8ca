/*
 * Serves as the process-wide Application object. onCreate stores the instance in a static field
 * that getInstance returns, resets most fields, hooks activity lifecycle counting, and then calls
 * initApplication. That call builds the managers, prepares storage folders, probes the camera,
 * measures the screen, picks the first view, and starts a version check and a background
 * push-registration thread. Once registerNetworkBroadcast has run, network changes switch device
 * auto-search on for Wi-Fi or Ethernet and off for mobile data or no network. Getters and setters
 * hold shared UI and session state for other screens, and exit tears the managers down before
 * ending the process 500 ms later.
 */
package com.android.bc.global;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.api.JniAPI;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.NetworkChangeReceiver.NetworkObserver;
import com.android.bc.info.AppClient;
import com.android.bc.info.InfoManager;
import com.android.bc.notifymanager.NotifyManager;
import com.android.bc.passwordmanager.LocalPasswordManager;
import com.android.bc.playback.PlaybackSelInfo;
import com.android.bc.pushmanager.PushManager;
import com.android.bc.sdkdata.device.BC_NET_TYPE;
import com.android.bc.util.Utility;
import com.android.bc.util.VersionChecker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

/**
 * Other classes reach this object through getInstance rather than through a Context cast, so
 * nearly all shared state lives in instance fields set up by onCreate and initApplication.
 */
public class GlobalApplication extends Application
{
    public static final int AUTO_DEVICES_OPEN_DURATION = 10;
    public static final int AUTO_DEVICES_SEARCH_DURATION = 10;
    public static final int DEFAULT_MARKED_FRAGMENT_INDEX = 0;
    /**
     * doubleClickExitApp writes this same 2000 ms window as a literal instead of reading the
     * constant.
     */
    public static final int EXIT_APP_DOUBLE_CLICK_DURATION = 2000;
    
    // is set wifi
    public static final String SHARE_FILE_KEY_SETTING_WIFI = "SHARE_FILE_KEY_SETTING_WIFI";
    // is set date
    public static final String SHARE_FILE_KEY_SETTING_DATE = "SHARE_FILE_KEY_SETTING_DATE";
    // set speaker is open or close
    public static final String SHARE_FILE_KEY_IS_SPEAKER_OPEN = "SHARE_FILE_KEY_IS_SPEAKER_OPEN";
    // set which bulletin is displayed this time
    public static final String SHARE_FILE_KEY_BULLETIN_SHOW_ONCE_DISPLAY_ID = "SHARE_FILE_KEY_BULLETIN_SHOW_ONCE_DISPLAY_ID";
    // set which mode to show is selected last time 1*1 1*4 2*2
    public static final String SHARE_FILE_KEY_CHCHOOSE_MODE = "ChChoose_Mode";
    public static final String SHARE_FILE_KEY_BEFORE_CHCHOOSE_MODE = "SHARE_FILE_KEY_BEFORE_CHCHOOSE_MODE";
    // if has set local password will has stored the password (a string)
    public static final String SHARE_FILE_KEY_LOCAL_PASSWORD = "SHARE_FILE_KEY_LOCAL_PASSWORD";
    // is has set local password (true or false)
    public static final String SHARE_FILE_KEY_IS_SET_LOCAL_PASSWORD = "SHARE_FILE_KEY_IS_SET_LOCAL_PASSWORD";
    
    private static final String TAG = "GlobalApplication";
    
    /**
     * Chosen once at start by initWitchViewToShow from the saved preview channels, the network
     * type and the per-network play settings; other screens may overwrite it through
     * setIsGoToPlayer.
     */
    private Boolean mIsGoToPlayer = false; // check the relevant setting, and criterion to check is whether go to play
    public static final int PREVIEW_LOGIN_TYPE_PREVIEW = 0;
    public static final int PREVIEW_LOGIN_TYPE_ALARM = 1;
    // login to SDK. 0 is preview, 1 is alarm hint
    private int mLoginType = PREVIEW_LOGIN_TYPE_PREVIEW;
    
    /**
     * onCreate sets this to true, then the push thread started in initApplication sets it false
     * when registerApp reports no push support and true otherwise.
     */
    private Boolean mIsSupportGsf = false;
    
    private int mDeviceIDToLocateInListView;
    // when get alarm, will set the current deviceId which send alarm
    // the fragment which displays the device list uses this value
    // to locate the index; the default value is -1
    
    private int mExistDeviceIDToLocateInListView;
    
    /**
     * Written only through setIsAppInBackgroundToSDK, which also passes the value to the native
     * SDK, so this field and the SDK stay in step as long as no other path writes it.
     */
    private boolean mIsAppInBackground;
    
    /**
     * Created in initApplication but registered with the system only by registerNetworkBroadcast;
     * the flag on the next line keeps registration and unregistration from running twice.
     */
    private NetworkChangeReceiver mNetworkChangeReceiver;
    private boolean mIsNetworkBroadcastRegister;
    
    /**
     * One client is created in onCreate and handed out by getGlobalOkHttpClient, so callers share
     * its connection pool instead of each building their own.
     */
    private OkHttpClient mGlobalOkHttpClient;
    
    private String mWifiSettingSSIDPassword;
    private String mWifiSettingSSID;
    /**
     * Cached copy of the last checkIsAppForeground answer. It starts false and only changes when
     * that method runs.
     */
    private boolean mLastCheckForegroundResult;
    // this value is record APP's status
    
    private int mMarkFragmentIndexFromBackStack;
    private boolean mIsLandscape;
    // if now it is landscape mode 
    
    private int mActivityCount;
    /**
     * Zeroed in onCreate and otherwise read and written only through its getter and setter.
     */
    private int mGoToBackgroundTimes;
    /**
     * Captured once in onCreate, so it records when this process created the Application object.
     */
    private Calendar mApplicationStartTime;
    
    /**
     * True during the 2000 ms window after a first press in doubleClickExitApp; a second press
     * while it is true calls exit.
     */
    private boolean mIsExit;
    
    /**
     * Assigned at the top of onCreate, so getInstance returns null for any caller that runs before
     * the Application has been created.
     */
    private static GlobalApplication singleton;
    
    /**
     * Portrait player height, set by refreshPlayerWidthHeight as a 16:9 frame for the screen width
     * plus the info bar dimension.
     */
    private int mPlayerHeightInVertical;
    
    private InfoManager mInfoManager;
    private boolean mIsHaveCamera;
    private int mScreenHeight;
    private int mScreenWidth;
    /**
     * The folder getters below append names straight onto this value without adding a separator,
     * so it acts as a path prefix for the snapshot cache, playback file and log.
     */
    private String mAppSdcardPath;
    private AppClient mAppClient;
    private LocalPasswordManager mLocalPasswordManager;
    private PlaybackSelInfo mPlaybackSelInfo;
    private NotifyManager mNotifyManager;
    private PushManager mPushManager;
    private SoundPlayManager mSoundPlayManager;
    private UIHandler mUIHandler;
    /**
     * Built lazily on first call to getAutoFitDisplayOption and reused afterwards.
     */
    private DisplayImageOptions mAutoFitDisplayImageOptions;
    
    private ImageLoaderConfiguration mImageLoaderConfiguration;
    private boolean mIsHasNewVersionInSettings;
    
    /**
     * Returns the instance stored by onCreate; callers in background threads and in the methods
     * below depend on onCreate having run first.
     */
    public static GlobalApplication getInstance()
    {
        
        return singleton;
    }
    
    /**
     * Order matters here. The AppClient must exist before initApplicationPaths reads its root path
     * and before GlobalAppManager is given its database name. GlobalAppManager must be initialised
     * before initWitchViewToShow reads preview channels and before the background thread looks up
     * channels for snapshot cleanup. The method returns true on every path; failures inside are
     * only logged.
     */
    public boolean initApplication()
    {
        // Built first because initApplicationPaths and GlobalAppManager.init both read values from
        // it.
        mAppClient = new AppClient(this);
        
        mInfoManager = new InfoManager(this);
        mPlaybackSelInfo = new PlaybackSelInfo();
        mNotifyManager = new NotifyManager(this);
        // The push manager is used by the background thread below, so it must be assigned before
        // that thread starts.
        mPushManager = new PushManager(this, "YOUR_GCM_SENDER_ID", "");
        mSoundPlayManager = new SoundPlayManager(this);
        mUIHandler = new UIHandler();
        mLocalPasswordManager = new LocalPasswordManager(this);
        mDeviceIDToLocateInListView = -1;
        mWifiSettingSSIDPassword = "";
        mWifiSettingSSID = "";
        mLastCheckForegroundResult = false;
        mIsAppInBackground = false;
        // A folder failure is only logged and start-up continues, so later code can run with
        // folders that do not exist.
        if (!initApplicationPaths())
        {
            Log.e(TAG, "(initApplication) --- initPath is failed");
        }
        // Opens the shared device and channel store under the AppClient's database name;
        // initWitchViewToShow and deleteRedundantSnap both query it.
        GlobalAppManager.getInstance().init(getApplicationContext(), mAppClient.getDBName());
        checkIsHasCamera();
        // Sets both mScreenWidth and mPlayerHeightInVertical from the current display before any
        // screen asks for them.
        refreshPlayerWidthHeight(false);
        initWitchViewToShow();
        // Only creates the receiver. registerNetworkBroadcast attaches it to the system later, and
        // addNetworkObserver relies on this object existing.
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        
        Log.d(TAG, "(initApplication) ---" + "versionCheckerTask.execute()" + "  fortest");
        VersionChecker versionCheckerTask = new VersionChecker(getApplicationContext(), 10000);
        // execute runs the check asynchronously, so initApplication does not wait for its result.
        versionCheckerTask.execute();
        
        // Uses the image loader's default configuration, turns off that library's logging, and
        // initialises its singleton once for the whole process.
        mImageLoaderConfiguration = ImageLoaderConfiguration.createDefault(getApplicationContext());
        L.writeLogs(false);
        ImageLoader.getInstance().init(mImageLoaderConfiguration);
        // Snapshot cleanup and push registration touch storage and the network, so they run on
        // this separate thread rather than blocking application start-up.
        Thread thread = new Thread(new Runnable() {
            
            @Override
            public void run()
            {
                deleteRedundantSnap();
                String ret = mPushManager.registerApp();
                // registerApp signals that push is unavailable with this fixed string; any other
                // return, including null, is treated as supported.
                if ("PUSH_NOT_SUPPORT_ERROR".equals(ret))
                {
                    mIsSupportGsf = false;
                }
                else
                {
                    mIsSupportGsf = true;
                    
                    // Fetches the same manager again through the singleton and stops if it is
                    // null.
                    PushManager pushManager = getInstance().getPushManager();
                    if (null == pushManager)
                    {
                        Log.e(TAG, "(handerPushAction) --- pushManager is null");
                        return;
                    }
                    
                    String registerID = getInstance().getPushManager().getRegisterID(true);
                    if ((null == registerID)
                        || registerID.isEmpty())
                    {
                        Log.e(TAG, "(itemPushButtonClick) --- error register id");
                        return;
                    }
                    
                    // The token is refreshed only when the stored one is out of date; a current
                    // token ends the thread without further work.
                    Boolean isOutOfDate = PushManager.isTokenOutOfDate(registerID);
                    Log.d(TAG, "(handerPushAction) --- is out of date" + isOutOfDate);
                    if (isOutOfDate)
                    {
                        // refresh token
                        // try 5 times
                        int tryCount = 0;
                        String token = null;
                        // Up to five refresh attempts with a 2 s sleep after each failure. If all
                        // five fail, the loop sleeps five times, so the thread waits about 10 s
                        // plus the time of the calls before ending. The first non-empty token ends
                        // the thread at once, and the token is not stored here.
                        while (tryCount < 5)
                        {
                            ++tryCount;
                            token = pushManager.refreshToken(registerID);
                            if ((null != token) && !token.isEmpty())
                            {
                                return;
                            }
                            else
                            {
                                // sleep 2 second
                                try
                                {
                                    Thread.sleep(2 * 1000);
                                }
                                catch (Exception e)
                                {
                                    // nothing
                                }
                            }
                        }
                    }
                }
            }
        });
        thread.start();
        
        return true;
    }
    
    /**
     * Registering twice is refused by the flag check. The observer added below belongs to the
     * receiver object, which persists across unregister and register calls.
     */
    public void registerNetworkBroadcast()
    {
        
        if (mIsNetworkBroadcastRegister)
        {
            Log.e(TAG, "(registerNetworkBroadcast) --- mNetworkChangeReceiver is already registered");
            return;
        }
        
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The flag is set only after registerReceiver returns, so if that call throws, a later
        // call will try again.
        registerReceiver(mNetworkChangeReceiver, mFilter);
        mIsNetworkBroadcastRegister = true;
        
        mNetworkChangeReceiver.addNetworkObserver(new NetworkObserver() {
            
            /*
             * (non-Javadoc)
             * @see
             * com.android.bc.global.NetworkChangeReceiver.NetworkObserver#onNetworkChanged(com.android.bc
             * .sdkdata.device.BC_NET_TYPE)
             */
            @Override
            public void onNetworkChanged(BC_NET_TYPE netType)
            {
                
                Log.d(TAG, "(onNetworkChanged) --- BC_NET_TYPE = " + netType);
                // The native SDK is told the new network type before the search state changes, so
                // devices found by a search started below see the updated type.
                JniAPI.nativeSetNetworkType(netType.getValue());
                
                // Wired and Wi-Fi links start automatic device search, while mobile data or no
                // network stops it. Any other type is only logged and leaves the current search
                // state unchanged.
                switch (netType)
                {
                    case BCSDK_NET_TYPE_ETHER:
                    case BCSDK_NET_TYPE_WIFI:
                    {
                        Log.d(TAG, "(onNetworkChanged) --- " + "BCSDK_NET_TYPE_WIFI startDevicesAutoSearch");
                        startDevicesAutoSearch();
                    }
                        break;
                    case BCSDK_NET_TYPE_3G4G:
                    case BCSDK_NET_TYPE_NONE:
                        stopDevicesAutoSearch();
                        break;
                    default:
                        Log.d(TAG, "(onNetworkChanged) --- " + " --- " + " --- ");
                }
            }
        });
    }
    
    /**
     * Calling this when nothing is registered only logs. Otherwise the receiver is unregistered
     * and the flag cleared, so registerNetworkBroadcast can register it again.
     */
    public void unRegisterNetworkBroadcast()
    {
        
        if (!mIsNetworkBroadcastRegister)
        {
            Log.e(TAG, "(unRegisterBroadcast) --- mNetworkChangeReceiver is already unregistered");
        }
        else if (mNetworkChangeReceiver != null)
        {
            Log.d(TAG, "(unRegisterBroadcast) --- " + "onNetworkChanged");
            unregisterReceiver(mNetworkChangeReceiver);
            mIsNetworkBroadcastRegister = false;
        }
    }
    
    /**
     * Null observers are ignored. A non-null one is handed to the receiver made in
     * initApplication, so this must not be called before that point.
     */
    public void addNetworkObserver(NetworkObserver observer)
    {
        
        if (observer != null)
        {
            mNetworkChangeReceiver.addNetworkObserver(observer);
        }
    }
    
    public void removeNetworkObserver(NetworkObserver observer)
    {
        
        if ((observer != null) && (mNetworkChangeReceiver != null))
        {
            mNetworkChangeReceiver.removeNetworkObserver(observer);
        }
    }
    
    /**
     * check the app status foreground or background
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public boolean checkIsAppForeground(Context context)
    {
        // On Lollipop and later, the method scans running processes for one at foreground
        // importance whose package list contains this app. On older releases it compares the
        // package of the most recent task's top activity. Either way the result is then combined
        // with the screen state and cached in mLastCheckForegroundResult.
        boolean isForeground = false;
        boolean isScreenOn = false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            List<RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses == null)
            {
                // When the process list is unavailable, the started-activity count kept by
                // setActivityListener decides instead; for example, a count of 1 gives true and 0
                // gives false.
                if (getInstance().getActivityCount() > 0)
                {
                    isForeground = true;
                }
                else
                {
                    isForeground = false;
                }
            }
            else
            {
                // Any foreground process that lists this package sets the flag. The loop keeps
                // scanning after a match, but the result can only go from false to true.
                for (RunningAppProcessInfo processInfo : runningProcesses)
                {
                    if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    {
                        for (String pkgName : processInfo.pkgList)
                        {
                            if (pkgName.equals(context.getPackageName()))
                            {
                                isForeground = true;
                            }
                        }
                    }
                }
            }
            
            Log.d(TAG, "(checkIsAppForeground) --- " + isForeground);
        }
        else
        {
            // Asking for one task returns at most the most recent task, whose top activity is
            // tested below.
            List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo == null)
            {
                if (getInstance().getActivityCount() > 0)
                {
                    isForeground = true;
                }
                else
                {
                    isForeground = false;
                }
            }
            else
            {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo.getPackageName().equals(context.getPackageName()))
                {
                    isForeground = true;
                }
            }
        }
        // The screen state is read through this Application rather than the passed context. With
        // the screen off the result is false even if the app's activity is on top.
        PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
        isScreenOn = pm.isScreenOn();
        if (isForeground && isScreenOn)
        {
            isForeground = true;
        }
        else
        {
            isForeground = false;
        }
        
        mLastCheckForegroundResult = isForeground;
        
        return isForeground;
    }
    
    /**
     * 
     * remark: for considering that the application will be killed when the
     * program is running at the background, so init the view( can set the mode
     * to show cameras) when creates the application, the first time to show is
     * whether the monitor watching or the list (including monitor)
     */
    private void initWitchViewToShow()
    {
        
        // Reads the saved preview channels from GlobalAppManager, so it must run after
        // GlobalAppManager.init.
        ArrayList<Channel> channels = GlobalAppManager.getInstance()
            .getPreviewSelChannels();
        // With no saved channels the player is never chosen. With channels, the network type and
        // the matching setting decide. For example, on Wi-Fi with no stored setting, getWifiSet
        // defaults to true and the player is chosen; on mobile data with no stored setting,
        // getDateSet defaults to false and it is not.
        if (!channels.isEmpty())
        {
            BC_NET_TYPE netType = Utility.getNetworkType(this.getBaseContext());
            if (BC_NET_TYPE.BCSDK_NET_TYPE_NONE == netType)
            {
                mIsGoToPlayer = false;
            }
            else if (BC_NET_TYPE.BCSDK_NET_TYPE_WIFI == netType)
            {
                if (getWifiSet())
                {
                    mIsGoToPlayer = true;
                }
                else
                {
                    mIsGoToPlayer = false;
                }
            }
            else if (BC_NET_TYPE.BCSDK_NET_TYPE_3G4G == netType)
            {
                if (getDateSet())
                {
                    mIsGoToPlayer = true;
                }
                else
                {
                    mIsGoToPlayer = false;
                }
            }
            else
            {
                // need't initWitchViewToShow
                Log.e(TAG, "(initWitchViewToShow) --- error network");
                mIsGoToPlayer = false;
            }
        }
        else
        {
            mIsGoToPlayer = false;
        }
    }
    
    /**
     * The singleton is set first so that getInstance works inside initApplication and the thread
     * it starts. Fields are reset before the lifecycle callbacks are registered and before
     * initApplication builds the managers.
     */
    @Override
    public void onCreate()
    {
        
        super.onCreate();
        singleton = this;
        
        mInfoManager = null;
        mIsHaveCamera = true;
        mScreenHeight = 0;
        mScreenWidth = 0;
        mPlayerHeightInVertical = 0;
        mAppSdcardPath = "";
        mAppClient = null;
        mNetworkChangeReceiver = null;
        mPlaybackSelInfo = null;
        mNotifyManager = null;
        mPushManager = null;
        mLocalPasswordManager = null;
        mSoundPlayManager = null;
        mUIHandler = null;
        mIsExit = false;
        mIsGoToPlayer = false;
        mLoginType = PREVIEW_LOGIN_TYPE_PREVIEW;
        // Starts true; the push thread in initApplication later sets it from the registerApp
        // result.
        mIsSupportGsf = true;
        mGlobalOkHttpClient = new OkHttpClient();
        mMarkFragmentIndexFromBackStack = 0;
        mIsLandscape = false;
        mIsNetworkBroadcastRegister = false;
        mGoToBackgroundTimes = 0;
        mApplicationStartTime = Calendar.getInstance();
        mIsHasNewVersionInSettings = false;
        // Registered before initApplication, so activity starts that follow are counted from the
        // beginning.
        setActivityListener();
        if (!initApplication())
        {
            Log.e(TAG, "(onCreate) --- initApplication is failed");
        }
        
    }
    
    /**
     * it is used for checking app running status, can be got from whether the function is called
     */
    private void setActivityListener()
    {
        
        // registerActivityLifecycleCallbacks exists from API level 14, so on older releases
        // mActivityCount stays 0 and the foreground checks that fall back on it report false.
        if (Build.VERSION.SDK_INT >= 14)
        {
            try
            {
                registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityStopped(Activity activity)
                    {
                        // Each stop undoes one start, so the count equals the number of started,
                        // not yet stopped activities, and 0 means none is visible.
                        mActivityCount--;
                        if (mActivityCount == 0)
                        {
                            Log.d(TAG, "(APP goes to background) --- ");
                        }
                        
                    }
                    
                    @Override
                    public void onActivityStarted(Activity activity)
                    {
                        // The transition is logged before the increment, so the foreground message
                        // appears only when the count moves from 0 to 1.
                        if (mActivityCount == 0)
                        {
                            Log.d(TAG, "(APP goes to foreground) --- ");
                        }
                        
                        mActivityCount++;
                    }
                    
                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
                    {
                        Log.v(TAG, activity + "onActivitySaveInstanceState");
                        
                    }
                    
                    @Override
                    public void onActivityResumed(Activity activity)
                    {
                        Log.v(TAG, activity + "onActivityResumed");
                        
                    }
                    
                    @Override
                    public void onActivityPaused(Activity activity)
                    {
                        Log.v(TAG, activity + "onActivityPaused");
                        
                    }
                    
                    @Override
                    public void onActivityDestroyed(Activity activity)
                    {
                        Log.v(TAG, activity + "onActivityDestroyed");
                        
                    }
                    
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
                    {
                        Log.v(TAG, activity + "onActivityCreated");
                        
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onTerminate()
    {
        
        super.onTerminate();
        // this called when the process killed, it is not always execute
    }
    
    @Override
    public void onLowMemory()
    {
        
        super.onLowMemory();
        // Asks the runtime to collect garbage after the framework's own low-memory handling.
        System.gc();
    }
    
    /**
     * Release resources and exit the process after a short delay
     */
    public void exit()
    {
        
        // Teardown order: stop auto-login and log out all devices, stop automatic search, release
        // sounds, unregister the network receiver, release the device store, and finally end the
        // process on a timer thread 500 ms later. The sound manager is used directly, so
        // initApplication must have run.
        stopDevicesAutoOpen(true);
        stopDevicesAutoSearch();
        mSoundPlayManager.release();
        unRegisterNetworkBroadcast();
        
        GlobalAppManager.getInstance().release();
        
        Timer timer = new Timer();
        TimerTask exitTask = new TimerTask() {
            @Override
            public void run()
            {
                System.exit(0);
            }
        };
        timer.schedule(exitTask, 500);
    }
    
    /**
     * refresh the player height in portrait mode and the screen width
     * @param isInPlayback
     */
    public void refreshPlayerWidthHeight(Boolean isInPlayback)
    {
        // Integer 16:9 height for the current width plus the info bar dimension. For example,
        // width 1080 gives 1080 * 9 / 16 = 607 with integer division, and a 40 px bar gives 647.
        // regainScreenWidth also caches the width in mScreenWidth.
        mPlayerHeightInVertical =
            (int)(regainScreenWidth(getApplicationContext()) * 9 / 16 + getApplicationContext().getResources()
                .getDimension(R.dimen.frame_info_height));
        regainScreenWidth(getApplicationContext());
        
    }
    
    // get top status height
    public static int getStatusHeight(Context context)
    {
        
        // -1 is returned when any reflective step fails, so callers must treat a negative value as
        // unknown.
        int statusHeight = -1;
        try
        {
            // Reads the status bar dimension's resource id from the platform's internal R class by
            // reflection, then converts that id to pixels through this context's resources.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                .get(object)
                .toString());
            statusHeight = context.getResources()
                .getDimensionPixelSize(height);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return statusHeight;
    }
    
    public static int getRealWidth(Context context)
    {
        // Full display width including system bars. It is 0 when the reflective call in
        // getRealDisplayMetrics fails.
        return getRealDisplayMetrics(context).widthPixels;
    }
    
    public static int getRealHeight(Context context)
    {
        return getRealDisplayMetrics(context).heightPixels;
    }
    
    public static DisplayMetrics getRealDisplayMetrics(Context context)
    {
        // getRealMetrics is called through reflection. If the lookup or the call fails, the method
        // returns a fresh DisplayMetrics whose pixel sizes are still 0.
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try
        {
            Class<?> c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return displayMetrics;
    }
    
    public int regainScreenHeight(Context context)
    {
        // Uses getMetrics rather than getRealMetrics, so this is the size the display reports to
        // the app, not the full panel. It also refreshes the cached mScreenHeight.
        mScreenHeight = getScreenDisplayMetrics(context).heightPixels;
        return mScreenHeight;
    }
    
    public int regainScreenWidth(Context context)
    {
        mScreenWidth = getScreenDisplayMetrics(context).widthPixels;
        return mScreenWidth;
    }
    
    public static DisplayMetrics getScreenDisplayMetrics(Context context)
    {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay()
            .getMetrics(outMetrics);
        return outMetrics;
    }
    
    /*
     * Get height of the bottom bar in portrait mode
     */
    public int getBottomStatusHeight(Context context)
    {
        // The difference between real and reported height is taken as the bottom bar. For example,
        // 1920 real minus 1794 reported gives 126 px. If the reflective call fails, totalHeight is
        // 0 and the result is negative.
        int totalHeight = getRealHeight(context);
        int contentHeight = regainScreenHeight(context);
        return totalHeight - contentHeight;
    }
    
    public int getLandscapeBottomStatusHeight(Context context)
    {
        // Same subtraction on widths, for layouts where the bar sits at the side in landscape.
        int totalWidth = getRealWidth(context);
        int contentWidth = regainScreenWidth(context);
        return totalWidth - contentWidth;
    }
    
    /**
     * init the app's own source path
     * @return
     */
    private boolean initApplicationPaths()
    {
        
        // Snapshot and record folders are the root path itself, while the snapshot cache is a
        // subfolder. The playback cache file is removed on every start before the folders are
        // checked.
        mAppSdcardPath = mAppClient.getAppSDcardRootPath();
        String snapfolder = getAppSnapFolder();
        String recordfolder = getAppRecordFolder();
        String snapCachePath = getSnapCachePath();
        String playCacheFile = getPlaybackCacheFile();
        getLogPath();
        
        Utility.removeFile(playCacheFile);
        
        // The && chain stops at the first folder that cannot be made, so later folders are not
        // attempted once one fails.
        Boolean ret = Utility.ensureDirectoryExist(mAppSdcardPath)
            && Utility.ensureDirectoryExist(snapfolder) && Utility.ensureDirectoryExist(snapCachePath)
            && Utility.ensureDirectoryExist(recordfolder);
        
        if (ret)
        {
            // The native record folder and callback are set only when every folder exists. If the
            // first call returns non-zero, the second is skipped. Either failure is only logged
            // and does not change the returned value.
            if ((0 != JniAPI.nativeSetRecordFolder(recordfolder, -1, 0))
                || (0 != JniAPI.nativeSetRecordCallback()))
            {
                Log.e(TAG, "(initPath) --- nativeSetRecordFolder or nativeSetRecordCallback fail ...");
            }
        }
        return ret;
    }
    
    /**
     * Delete cached snapshots whose channel no longer exists
     */
    public void deleteRedundantSnap()
    {
        try
        {
            // Scans the snapshot cache folder, the same path as getSnapCachePath without the
            // trailing slash. listFiles returns null when the folder is missing, and then nothing
            // happens. Each file whose name parses to a device and channel ID is deleted when
            // GlobalAppManager has no such channel. An unexpected exception ends the whole scan.
            File snapOuterDirectory = new File(getInstance().getAppSdcardPath() + "snapCache");
            String snapPath = "";
            File[] files = snapOuterDirectory.listFiles();
            
            int indexBeforeDeviceId = -1;
            int indexOfDivider = -1;
            int indexAfterChannelId = -1;
            String deviceIDString = "";
            String channelIDString = "";
            int deviceId = -1;
            int channelId = -1;
            int i = 0;
            if (null != files)
            {
                for (i = 0; i < files.length; ++i)
                {
                    if ((files[ i ] != null)
                        && (files[ i ].getAbsolutePath() != null))
                    {
                        snapPath = files[ i ].getAbsolutePath();
                        indexBeforeDeviceId = snapPath.lastIndexOf("/");
                        // indexOf searches the whole absolute path, not just the file name, so the
                        // directories above the file must hold no underscore. Otherwise the
                        // divider falls before the last slash and the order check below skips the
                        // file.
                        indexOfDivider = snapPath.indexOf("_");
                        // indexOf finds the first ".jpg" in the path, so the channel part ends at
                        // its first occurrence.
                        indexAfterChannelId = snapPath.indexOf(".jpg");
                        
                        if ((-1 == indexBeforeDeviceId)
                            || (-1 == indexOfDivider)
                            || (-1 == indexAfterChannelId))
                        {
                            Log.e(TAG, "(checkHasExtraSnap) --- illegal index");
                            // A malformed name is skipped, and the scan goes on with the next
                            // file.
                            continue;
                        }
                        else if ((indexBeforeDeviceId > indexOfDivider)
                            || (indexOfDivider > indexAfterChannelId)
                            || (indexBeforeDeviceId > (snapPath.length() - 1))
                            || (indexAfterChannelId > (snapPath.length() - 1))
                            || (indexOfDivider > (snapPath.length() - 1)))
                        {
                            Log.e(TAG, "(checkHasExtraSnap) --- index error");
                            continue;
                        }
                        else
                        {
                            // For a file named "12_3.jpg" the device ID is the text between the
                            // last slash and the underscore ("12"), and the channel ID is the text
                            // between the underscore and ".jpg" ("3"). A part that is not a number,
                            // such as a left-over "temp3_0.jpg", is skipped.
                            deviceIDString = snapPath.substring(indexBeforeDeviceId + 1, indexOfDivider);
                            channelIDString = snapPath.substring(indexOfDivider + 1, indexAfterChannelId);
                            try
                            {
                                deviceId = Integer.parseInt(deviceIDString);
                                channelId = Integer.parseInt(channelIDString);
                            }
                            catch (NumberFormatException e)
                            {
                                Log.e(TAG, "(deleteRedundantSnap) --- not a snapshot name");
                                continue;
                            }
                            
                            if ((0 > deviceId)
                                || (0 > channelId))
                            {
                                Log.e(TAG, "(deleteRedundantSnap) --- illegal deviceId or channelID");
                                continue;
                            }
                        }
                        
                        // A null lookup means the device or channel is no longer in the store, so
                        // the cached snapshot for it is removed.
                        Channel channel = GlobalAppManager.getInstance()
                            .getChannelByDeviceIdAndChannelId(deviceId, channelId);
                        if (null == channel)
                        {
                            Log.d(TAG, "(deleteRedundantSnap) --- " + "delete:" + snapPath);
                            files[ i ].delete();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * check if current device has camera or not
     */
    private void checkIsHasCamera()
    {
        
        // Opens the default camera only to see whether one exists, then releases it at once.
        // Camera.open returns null when there is no back-facing camera. An exception, for example
        // when the camera is busy, is also treated as no camera.
        Boolean isHasCamera = false;
        try
        {
            Camera camera = Camera.open();
            if (null != camera)
            {
                isHasCamera = true;
                camera.stopPreview();
                camera.release();
            }
        }
        catch (Exception e)
        {
            isHasCamera = false;
            e.printStackTrace();
        }
        mIsHaveCamera = isHasCamera;
    }
    
    public boolean getIsHaveSdCard()
    {
        
        // Reuses ensureDirectoryExist on the root path, so the answer is whatever that helper
        // reports for the root folder at the time of the call.
        return Utility.ensureDirectoryExist(mAppSdcardPath);
    }
    
    public Boolean getIsTopActivity(Context context)
    {
        
        // Compares this package with the top activity of the most recent task; an empty task list
        // gives false.
        String packageName = this.getPackageName();
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo.size() > 0)
        {
            if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName()))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * when press the back key goes to change view, if press two times then exit app
     */
    public void doubleClickExitApp()
    {
        
        // A first press sets mIsExit, shows a toast and starts a timer that clears the flag after
        // 2000 ms. A press while the flag is set calls exit. For example, presses at 0 ms and 1500
        // ms exit the app; a second press at 2500 ms counts as a new first press.
        if (!mIsExit)
        {
            mIsExit = true;
            Toast.makeText(this.getBaseContext(), "Click twice", Toast.LENGTH_SHORT).show();
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run()
                {
                    mIsExit = false; // re-assign double-click state to false
                    // Cancelling the timer after its only task ends the timer's thread.
                    timer.cancel();
                }
            };
            timer.schedule(task, 2000);
        }
        else
        {
            exit();
        }
    }
    
    /**
     * when click the snap button, the manager class will handle to play the sound
     */
    public void captureSound()
    {
        
        // Delegates to the sound manager built in initApplication.
        mSoundPlayManager.playCaptureSound();
    }
    
    /**
     * get application name
     * @return
     */
    public String getAppName()
    {
        String appName;
        try
        {
            // Reads the label from the package manager; if this package cannot be found, falls
            // back to the app_name string resource.
            PackageInfo pkg = this.getPackageManager()
                .getPackageInfo(this.getPackageName(), 0);
            appName = pkg.applicationInfo.loadLabel(this.getPackageManager())
                .toString();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            appName = this.getBaseContext()
                .getResources()
                .getString(R.string.app_name);
        }
        return appName;
    }
    
    /**
     * get the device serial number in MD5
     * @return upper-case MD5 of the serial number
     */
    public String get32SerialNumber()
    {
        String uniqueCode = "";
        try
        {
            uniqueCode = Build.SERIAL;
            // Falls back from the build serial to the phone's Settings.Secure.ANDROID_ID, then to a
            // fixed string shared by every device that reaches it. The result is Utility.getMD5 of
            // that value, upper-cased.
            if ((null == uniqueCode) || uniqueCode.isEmpty())
            {
                uniqueCode = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Also reached when reading ANDROID_ID throws, because uniqueCode then keeps the null or
        // empty serial.
        if ((null == uniqueCode) || uniqueCode.isEmpty())
        {
            uniqueCode = "BC" + "ANDROID" + "UNIQUECODE";
        }
        String serialNumber = Utility.getMD5(uniqueCode);
        
        return serialNumber.toUpperCase();
    }

    /**
     * get whether playing over wifi is set, if it is true then can be shown on the monitor view
     * @return
     */
    public Boolean getWifiSet()
    {
        
        // With no stored value, playing over Wi-Fi counts as allowed.
        Boolean isWifiSet = (Boolean)Utility.getShareFileData(this.getBaseContext(),
            SHARE_FILE_KEY_SETTING_WIFI,
            true);
        return isWifiSet;
    }
    
    /**
     * set whether playing over wifi is set, if it is true then can be shown on the monitor view
     */
    public void setWifiSet(Boolean wifiSet)
    {
        
        Utility.setShareFileData(this.getBaseContext(), SHARE_FILE_KEY_SETTING_WIFI, wifiSet);
    }
    
    /**
     * get whether playing over mobile data (3G4G) is set
     * @return
     */
    public Boolean getDateSet()
    {
        
        // With no stored value, playing over mobile data counts as not allowed.
        Boolean isDateSet = (Boolean)Utility.getShareFileData(this.getBaseContext(),
            SHARE_FILE_KEY_SETTING_DATE,
            false);
        return isDateSet;
    }
    
    /**
     * set whether playing over mobile data (3G4G) is set
     */
    public void setDateSet(Boolean dataSet)
    {
        
        Utility.setShareFileData(this.getBaseContext(), SHARE_FILE_KEY_SETTING_DATE, dataSet);
    }
    
    /**
     * start searching devices automatically
     */
    public void startDevicesAutoSearch()
    {
        
        // The network observer in registerNetworkBroadcast calls this on Wi-Fi or Ethernet.
        Log.d(TAG, "(startDevicesAutoSearch) --- " + "device search open, will add device automaticlly.");
        GlobalAppManager.getInstance()
            .startDeviceAutoSearch();
    }
    
    public void stopDevicesAutoSearch()
    {
        
        Log.d(TAG, "(startDevicesAutoSearch) --- "
            + "device search close, will not add device automaticlly.");
        // The network observer calls this on mobile data or no network, and exit calls it during
        // teardown.
        GlobalAppManager.getInstance()
            .stopDeviceAutoSearch();
    }
    
    public void deviceForceSearch()
    {
        
        // Asks GlobalAppManager for a single search pass, independent of the automatic search
        // state.
        GlobalAppManager.getInstance()
            .startDeviceSearchOnce();
    }
    
    /**
     * Enable auto open for all devices except battery devices and start auto-login
     * @return true start auto login
     */
    public boolean startDevicesAutoOpen()
    {
        
        // Every device in the list is flagged before auto-open starts, with battery devices
        // excluded and all others included. The result is whatever GlobalAppManager's start call
        // returns; with an empty list only that call runs.
        List<Device> deviceList = GlobalAppManager.getInstance()
            .getDeviceList();
        for (int i = 0; i < deviceList.size(); i++)
        {
            Device device = deviceList.get(i);
            if (device.isBatteryDevice())
            {
                device.setDeviceAutoOpenSDK(false);
            }
            else
            {
                device.setDeviceAutoOpenSDK(true);
            }
        }
        return GlobalAppManager.getInstance()
            .startDeviceAutoOpen();
    }
    
    public boolean getBatteryDevicesBatteryInfo()
    {
        
        // Starts a battery-info request for each battery device in the list. The method returns
        // true whatever those requests do.
        List<Device> deviceList = GlobalAppManager.getInstance()
            .getDeviceList();
        for (int i = 0; i < deviceList.size(); i++)
        {
            Device device = deviceList.get(i);
            if (device.isBatteryDevice())
            {
                device.getBatteryDeviceBatteryInfoServer();
            }
        }
        return true;
    }
    
    /**
     * Stop auto-login
     * @param logoutAll 是否登出设备
     */
    public void stopDevicesAutoOpen( boolean logoutAll )
    {
        
        // The flag is passed straight through; exit passes true.
        GlobalAppManager.getInstance()
            .stopDeviceAutoOpen(logoutAll);
    }
    
    public AppClient getAppClient()
    {
        return mAppClient;
    }
    
    /**
     * get sd card path
     * @return
     */
    public String getAppSdcardPath()
    {
        return mAppSdcardPath;
    }
    
    /**
     * get snap path both parameters are same
     * @return
     */
    public String getAppSnapFolder()
    {
        // Snapshots are stored directly in the root path, not in a subfolder.
        return mAppSdcardPath;
    }
    
    /**
     * get video path both parameters are same
     * @return
     */
    public String getAppRecordFolder()
    {
        // Recordings also share the root path; initApplicationPaths passes this value to the
        // native recorder.
        return mAppSdcardPath;
    }
    
    /**
     * get snap cached path
     * @return
     */
    public String getSnapCachePath()
    {
        // For a root of "/x/" this gives "/x/snapCache/".
        return mAppSdcardPath + "snapCache" + "/";
    }
    
    /**
     * get playback cached file
     * @return
     */
    public String getPlaybackCacheFile()
    {
        // Removed on every start by initApplicationPaths.
        return mAppSdcardPath + "playback_file";
    }
    
    /**
     * get log path
     * @return
     */
    public String getLogPath()
    {
        return mAppSdcardPath + "log.txt";
    }
    
    /**
     * Changes the prefix for every folder getter afterwards, but does not repeat the directory
     * checks or the native record-folder call made at start.
     */
    public void setAppSdcardPath(String appSdcardPath)
    {
        mAppSdcardPath = appSdcardPath;
    }
    
    public InfoManager getInfoManager()
    {
        return mInfoManager;
    }
    
    public void setInfoManager(InfoManager infoManager)
    {
        mInfoManager = infoManager;
    }
    
    public boolean isExit()
    {
        return mIsExit;
    }
    
    public void setIsExit(boolean isExit)
    {
        mIsExit = isExit;
    }
    
    public Boolean getIsGoToPlayer()
    {
        return mIsGoToPlayer;
    }
    
    public void setIsGoToPlayer(Boolean isGoToPlayer)
    {
        mIsGoToPlayer = isGoToPlayer;
    }
    
    public boolean isHaveCamera()
    {
        return mIsHaveCamera;
    }
    
    public void setIsHaveCamera(boolean isHaveCamera)
    {
        mIsHaveCamera = isHaveCamera;
    }
    
    public Boolean getIsSupportGsf()
    {
        return mIsSupportGsf;
    }
    
    public void setIsSupportGsf(Boolean isSupportGsf)
    {
        mIsSupportGsf = isSupportGsf;
    }
    
    public LocalPasswordManager getLocalPasswordManager()
    {
        return mLocalPasswordManager;
    }
    
    public void setLocalPasswordManager(LocalPasswordManager localPasswordManager)
    {
        mLocalPasswordManager = localPasswordManager;
    }
    
    /**
     * This method gets the deviceId has received alarm hint
     * @return
     */
    public int getDeviceIDToLocateInListView()
    {
        return mDeviceIDToLocateInListView;
    }
    
    /**
     * This method update the deviceId has received alarm hint
     * @param deviceIDToLocateInListView
     */
    public void setDeviceIDToLocateInListView(int deviceIDToLocateInListView)
    {
        mDeviceIDToLocateInListView = deviceIDToLocateInListView;
    }
    
    /**
     * Never set at start, so it reads 0 until a caller sets it.
     */
    public int getExistDeviceIDToLocateInListView()
    {
        return mExistDeviceIDToLocateInListView;
    }
    
    public void setExistDeviceIDToLocateInListView(int existDeviceIDToLocateInListView)
    {
        mExistDeviceIDToLocateInListView = existDeviceIDToLocateInListView;
    }
    
    /**
     * check now is choosing preview view or showed the alarm login view
     * @return
     */
    public int getLoginType()
    {
        return mLoginType;
    }
    
    /**
     * change which view to show 0====preview or 1===click alarm record item
     * @param loginType
     */
    public void setLoginType(int loginType)
    {
        mLoginType = loginType;
    }
    
    public NotifyManager getNotifyManager()
    {
        return mNotifyManager;
    }
    
    public void setNotifyManager(NotifyManager notifyManager)
    {
        mNotifyManager = notifyManager;
    }
    
    public PlaybackSelInfo getPlaybackSelInfo()
    {
        return mPlaybackSelInfo;
    }
    
    public void setPlaybackSelInfo(PlaybackSelInfo playbackSelInfo)
    {
        mPlaybackSelInfo = playbackSelInfo;
    }
    
    public int getPlayerHeightInVertical()
    {
        return mPlayerHeightInVertical;
    }
    
    public void setPlayerHeightInVertical(int playerHeightInVertical)
    {
        mPlayerHeightInVertical = playerHeightInVertical;
    }
    
    public PushManager getPushManager()
    {
        return mPushManager;
    }
    
    public void setPushManager(PushManager pushManager)
    {
        mPushManager = pushManager;
    }
    
    public int getScreenHeight()
    {
        return mScreenHeight;
    }
    
    public int getScreenWidth()
    {
        return mScreenWidth;
    }
    
    public SoundPlayManager getSoundPlayManager()
    {
        return mSoundPlayManager;
    }
    
    public void setSoundPlayManager(SoundPlayManager soundPlayManager)
    {
        mSoundPlayManager = soundPlayManager;
    }
    
    public UIHandler getUIHandler()
    {
        return mUIHandler;
    }
    
    public boolean isAppInBackground()
    {
        return mIsAppInBackground;
    }
    
    /**
     * Updates the local field and informs the native SDK in one step; isAppInBackground reads only
     * the field.
     */
    public void setIsAppInBackgroundToSDK(boolean isAppInBackground)
    {
        mIsAppInBackground = isAppInBackground;
        JniAPI.nativeSetIsAppInBackground(isAppInBackground);
    }
    
    public OkHttpClient getGlobalOkHttpClient()
    {
        return mGlobalOkHttpClient;
    }
    
    public String getWifiSettingSSID()
    {
        return mWifiSettingSSID;
    }
    
    public void setWifiSettingSSID(String wifiSettingSSID)
    {
        mWifiSettingSSID = wifiSettingSSID;
    }
    
    public String getWifiSettingSSIDPassword()
    {
        return mWifiSettingSSIDPassword;
    }
    
    public void setWifiSettingSSIDPassword(String wifiSettingSSIDPassword)
    {
        mWifiSettingSSIDPassword = wifiSettingSSIDPassword;
    }
    
    /**
     * Does not run a new check; it returns the value cached by the last checkIsAppForeground call,
     * false before the first one.
     */
    public boolean getLastCheckForegroundResult()
    {
        return mLastCheckForegroundResult;
    }
    
    /**
     * Mark index for backstack fragments, default : 0
     * @param fragmentIndexInBackStack
     */
    public void markFragmentIndexFromBackStack(int fragmentIndexInBackStack)
    {
        mMarkFragmentIndexFromBackStack = fragmentIndexInBackStack;
    }
    
    /**
     * get index for backstack fragments, default : 0
     * @return
     */
    public int getMarkFragmentIndexFromBackStack()
    {
        return mMarkFragmentIndexFromBackStack;
    }
    
    /**
     * if set now is landscape mode
     * @param isLandscape
     */
    public void setIsLandscape(boolean isLandscape)
    {
        mIsLandscape = isLandscape;
    }
    
    /**
     * if now is in landscape mode
     */
    public boolean getIsLandscape()
    {
        return mIsLandscape;
    }
    
    /**
     * Set or Cancel
     * @param hasNewVersionInSettings
     */
    public void setIsShowHasNewVersionInSettings(Boolean hasNewVersionInSettings)
    {
        // Stores the flag and posts a state-change message through the UI handler so listeners can
        // refresh. The handler is created in initApplication, so this must not run earlier.
        mIsHasNewVersionInSettings = hasNewVersionInSettings;
        GlobalApplication.getInstance()
            .getUIHandler()
            .postMessage(BC_CMD_E.E_BC_CMD_NEW_VERSION_STATE_CHANGE.getValue());
    }
    
    /**
     * If has new version in settings menu
     * @return
     */
    public boolean getIsHasNewVersionInSettings()
    {
        return mIsHasNewVersionInSettings;
    }
    
    /**
     * Number of started, not yet stopped activities, kept by the lifecycle callbacks;
     * checkIsAppForeground falls back on it.
     */
    public int getActivityCount()
    {
        return mActivityCount;
    }
    
    public Calendar getApplicationStartTime()
    {
        return mApplicationStartTime;
    }
    
    public int getGoToBackgroundTimes()
    {
        return mGoToBackgroundTimes;
    }
    
    public void setGoToBackgroundTimes(int goToBackgroundTimes)
    {
        mGoToBackgroundTimes = goToBackgroundTimes;
    }
    
    
    
    public DisplayImageOptions getAutoFitDisplayOption()
    {
        // Built on first call and cached. IN_SAMPLE_INT decodes at an integer reduction factor,
        // and RGB_565 stores 2 bytes per pixel instead of 4, which cuts bitmap memory.
        if (mAutoFitDisplayImageOptions == null)
        {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565);
            mAutoFitDisplayImageOptions = builder.build();
        }
        
        return mAutoFitDisplayImageOptions;
    }
}
