/*
 * Drives the system configuration screen, where tab controls switch among a settings container, a
 * help container and a terms container; a two-tab layout replaces the three-tab one when the
 * application name matches the literal tested in findViews. Every widget is looked up through the
 * activity, so the work starts in onActivityCreated: findViews assigns the fields and calls
 * initViews to fill them, and setListener then attaches the handlers. The settings toggles write
 * straight to the global application object. The password item opens a shared dialog whose
 * callbacks hash and store the password, and each help or terms item pushes a newly created
 * sub-fragment. A new-version callback registered in setListener keeps the upgrade item current
 * until onDestroy removes it.
 */
package com.android.bc.sysconfig;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BaseConfigFragment;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.passwordmanager.LocalPasswordControl;
import com.android.bc.passwordmanager.LocalPasswordManager;
import com.android.bc.remoteConfig.RemoteItemLayout;
import com.android.bc.util.Utility;
import com.android.bc.util.VersionChecker;

/**
 * 系统配置Fragment，包含设置、帮助和条款
 */
public class SystemConfigFragment extends BCFragment implements View.OnClickListener
{
    private static String TAG = "SysConfigFragment";

    // 设置项
    private RemoteItemLayout mWifiLayout;
    private RemoteItemLayout mDataLayout;
    private RemoteItemLayout mLocalPasswordLayout;
    private RemoteItemLayout mAppUpgradeLayout;
    private RemoteItemLayout mPolicyLayout;
    private RemoteItemLayout mTermsLayout;
    private RemoteItemLayout mHelpTabFirstItemLayout;
    private RemoteItemLayout mHelpTabSecondItemLayout;
    private RemoteItemLayout mHelpTabThirdItemLayout;

    // navigation bar
    private RelativeLayout mNavigationLayout;
    private Button mLeftButton;
    private Button mRightButton;
    private TextView mTitle;

    /**
     * Typed reference to the base class's activity, assigned in findViews; it stays null until
     * then, which is why onHiddenChanged checks it before use.
     */
    private MainActivity mActivity;

    // 设置Tab控件
    private TextView mSettingsControl;
    // 帮助Tab控件
    private TextView mHelpControl;
    // 对应Tab内容
    private LinearLayout mSettingsContainer;
    private LinearLayout mHelpContainer;
    private LinearLayout mTermsContainer;
    // 软件Icon
    private ImageView mVersionIcon;
    // 软件名称
    private TextView mAppName;
    // 软件版本号
    private TextView mVersionName;
    // Tab的布局
    private RelativeLayout mTwoTabModeLayout;
    private LinearLayout mThreeTabModeLayout;
    // 条款Tab控件和右侧的分割线
    private TextView mTermsControl;
    private TextView mTermsDivider;

    // 是否为AlwaysSafe版本
    private boolean mIsAlwaysSafeMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, so the framework attaches the returned view; the
        // widgets are not looked up here but later through the activity.
        View fragmentView = inflater.inflate(R.layout.sysconfig_fragment, container, false);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // 初始化控件和设置监听
        findViews();
        // findViews has to run first, because every listener below dereferences a layout field
        // that it assigns.
        setListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        // The activity's menu bar follows this fragment's visibility: it is hidden when the
        // fragment is hidden and shown again when it returns.
        if (hidden)
        {
            if (mActivity != null)
            {
                mActivity.hideMenuBar();
            }
        }
        else
        {
            if (mActivity != null)
            {
                mActivity.showMenuBar();
            }
        }
    }

    @Override
    public boolean onBackPressed()
    {
        // Returns false in every case; this fragment does no back-press handling of its own.
        return false;
    }

    /**
     * 获取相关的控件
     */
    private void findViews()
    {
        // Must be set before anything else, since the tab-layout branch below, initViews and the
        // help item listeners all read this flag.
        mIsAlwaysSafeMode = "AlwaysSafe".equals(GlobalApplication.getInstance().getAppName());

        // Assigned before any lookup, because every findViewById call below goes through this
        // field.
        mActivity = (MainActivity) super.mActivity;

        mHelpTabFirstItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.help_first_item_layout);
        mHelpTabSecondItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.help_second_item_layout);
        mHelpTabThirdItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.help_third_item_layout);

        mWifiLayout = (RemoteItemLayout) mActivity.findViewById(R.id.sysconfig_wifi_set);
        mDataLayout = (RemoteItemLayout) mActivity.findViewById(R.id.sysconfig_date_set);
        mLocalPasswordLayout = (RemoteItemLayout) mActivity.findViewById(R.id.sysconfig_local_password_set);
        mAppUpgradeLayout = (RemoteItemLayout) mActivity.findViewById(R.id.sysconfig_app_version);
        // Has to follow the assignment of mAppUpgradeLayout just above, since
        // refreshAppUpgradeState dereferences it straight away.
        refreshAppUpgradeState(GlobalApplication.getInstance().getIsHasNewVersionInSettings());

        mTermsLayout = (RemoteItemLayout) mActivity.findViewById(R.id.sysconfig_terms_layout);
        mPolicyLayout = (RemoteItemLayout) mActivity.findViewById(R.id.sysconfig_policy_layout);

        mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.sysconfig_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);
        // Both navigation buttons are hidden; only the title of the bar is used, and initViews
        // sets it.
        mRightButton.setVisibility(View.INVISIBLE);
        mLeftButton.setVisibility(View.INVISIBLE);

        mVersionIcon = (ImageView) mActivity.findViewById(R.id.config_version_icon);
        mAppName = (TextView) mActivity.findViewById(R.id.config_version_app_name);
        mVersionName = (TextView) mActivity.findViewById(R.id.config_version_name);

        // 获取安全模式时, 与其他模式的Tab布局不同
        mTwoTabModeLayout   = (RelativeLayout) mActivity.findViewById(R.id.two_tab_mode_layout);
        mThreeTabModeLayout = (LinearLayout)   mActivity.findViewById(R.id.three_tab_mode_layout);
        // Only one tab layout is visible at a time, and mSettingsControl and mHelpControl are
        // bound to the ids inside that layout, which is why onClick accepts both id sets.
        if (mIsAlwaysSafeMode)
        {
            mTwoTabModeLayout.setVisibility(View.VISIBLE);
            mThreeTabModeLayout.setVisibility(View.GONE);

            mSettingsControl = (TextView) mActivity.findViewById(R.id.two_tab_mode_settings);
            mHelpControl     = (TextView) mActivity.findViewById(R.id.two_tab_mode_help);
        }
        else
        {
            mTwoTabModeLayout.setVisibility(View.GONE);
            mThreeTabModeLayout.setVisibility(View.VISIBLE);

            mSettingsControl = (TextView) mActivity.findViewById(R.id.sysconfig_settings_control);
            mHelpControl     = (TextView) mActivity.findViewById(R.id.sysconfig_help_control);
        }
        // The terms control and its divider use one id in both modes, so they are resolved outside
        // the branch.
        mTermsControl = (TextView) mActivity.findViewById(R.id.sysconfig_terms_control);
        mTermsDivider = (TextView) mActivity.findViewById(R.id.sysconfig_terms_divider);

        mSettingsContainer = (LinearLayout) mActivity.findViewById(R.id.sysconfig_settings_container);
        mHelpContainer = (LinearLayout) mActivity.findViewById(R.id.sysconfig_help_container);
        mTermsContainer = (LinearLayout) mActivity.findViewById(R.id.sysconfig_terms_container);

        // Called last, after every field it writes to has been assigned.
        initViews();
    }

    public void initViews()
    {
        String versionName = "";
        try
        {
            // If the package lookup throws, versionName keeps its initial value and only the stack
            // trace is printed, so the screen still builds.
            versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // The client object's flag picks between the two page-title strings.
        if (GlobalApplication.getInstance().getAppClient().getIsUseHelpString()) {
            mTitle.setText(R.string.help_config_page_title);
        } else {
            mTitle.setText(R.string.help_config_page_title_2);
        }

        String appString = mActivity.getResources().getString(R.string.app_name);

        // no EULA and no privacy text: hide the terms tab
        if (TextUtils.isEmpty("")
                && TextUtils.isEmpty("")
                && !mIsAlwaysSafeMode
                )
        {
            mTermsControl.setVisibility(View.GONE);
            mTermsDivider.setVisibility(View.GONE);
        }

        // 获取安全模式时, 版本信息不与其他模式的相同
        if (mIsAlwaysSafeMode)
        {
            // Version text is removed with GONE, freeing its space, while the app name is made
            // INVISIBLE and keeps its space in the layout.
            mVersionName.setVisibility(View.GONE);
            mAppName.setVisibility(View.INVISIBLE);
        }
        else
        {
            mVersionName.setText(versionName);
            mAppName.setText(appString);
        }

        // Wi-Fi and data share one visual group (top and bottom dividers); the password item
        // stands alone with a single divider.
        mWifiLayout.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_TOP);
        mDataLayout.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM);
        mLocalPasswordLayout.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_SINGLE);

        // Each checkbox starts from the global setting, and the click listeners in setListener
        // keep the button and the setting in step.
        mWifiLayout.setCheckModeWithParams(R.drawable.sys_config_wifi,
                    Utility.getResString(R.string.help_config_page_wifi_data_config_item_label),
                    Utility.getResString(R.string.help_config_page_item_description),
                GlobalApplication.getInstance().getWifiSet());

        mDataLayout.setCheckModeWithParams(R.drawable.sys_config_data,
                    Utility.getResString(R.string.help_config_page_phone_data_config_item_label),
                    Utility.getResString(R.string.help_config_page_item_description),
                GlobalApplication.getInstance().getDateSet());

        mLocalPasswordLayout.setCheckModeWithParams(R.drawable.sys_config_protect,
                    Utility.getResString(R.string.help_config_page_password_protection_item),
                    Utility.getResString(R.string.help_config_page_password_protection_item_description),
                GlobalApplication.getInstance().getLocalPasswordManager().getIsSetPassword());

        // The three help items form one group with top, center and bottom dividers.
        mHelpTabFirstItemLayout.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_TOP);
        mHelpTabSecondItemLayout.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_CENTER);
        mHelpTabThirdItemLayout.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM);

        String helpItemContent;
        if (mIsAlwaysSafeMode)
        {
            helpItemContent = Utility.getResString(R.string.settings_help_support_centre_item_label);
        }
        else
        {
            helpItemContent = Utility.getResString(R.string.help_config_page_help_item);
        }
        mHelpTabFirstItemLayout.setHasSubModeWithParams(R.drawable.sys_config_help, helpItemContent, null, "");

        // The second and third help items swap roles by mode: status then app info in one mode,
        // about then network diagnosis in the other. The listeners in setListener must follow the
        // same mapping.
        if (mIsAlwaysSafeMode)
        {
            mHelpTabSecondItemLayout.setHasSubModeWithParams(R.drawable.sys_config_diagnosis,
                    getResources().getString(R.string.settings_help_system_status_item_label), null, "");
            mHelpTabThirdItemLayout.setHasSubModeWithParams(R.drawable.sys_config_about,
                    getResources().getString(R.string.settings_help_app_info_item_label), null, "");
        }
        else
        {
            mHelpTabSecondItemLayout.setHasSubModeWithParams(R.drawable.sys_config_about,
                    getResources().getString(R.string.help_config_page_about_item), null, "");
            mHelpTabThirdItemLayout.setHasSubModeWithParams(R.drawable.sys_config_diagnosis,
                    getResources().getString(R.string.help_config_page_network_diagnosis_item), null, "");
        }

        boolean isExistEULA    = !TextUtils.isEmpty("");
        boolean isExistPrivacy = !TextUtils.isEmpty("");
        // With both documents present, the two items share a top/bottom divider pair; with only
        // one present, that item gets a single divider and the other is hidden; with neither
        // present, both are hidden.
        if (isExistEULA && isExistPrivacy)
        {
            mTermsLayout.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_TOP);
            mPolicyLayout.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM);
            mTermsLayout.setHasSubModeWithParams(R.drawable.sys_config_terms, getResources().getString(R.string.help_config_page_terms_item_label), null, "");
            mPolicyLayout.setHasSubModeWithParams(R.drawable.sys_config_policy, getResources().getString(R.string.help_config_page_privacy_policy_item_label), null, "");
        }
        else if (isExistPrivacy)
        {
            mTermsLayout.setVisibility(View.GONE);

            mPolicyLayout.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_SINGLE);
            mPolicyLayout.setHasSubModeWithParams(R.drawable.sys_config_policy, getResources().getString(R.string.help_config_page_privacy_policy_item_label), null, "");
        }
        else if (isExistEULA)
        {
            mTermsLayout.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_SINGLE);
            mTermsLayout.setHasSubModeWithParams(R.drawable.sys_config_terms, getResources().getString(R.string.help_config_page_terms_item_label), null, "");

            mPolicyLayout.setVisibility(View.GONE);
        }
        else
        {
            mTermsLayout.setVisibility(View.GONE);
            mPolicyLayout.setVisibility(View.GONE);
        }

        // 默认显示的是设置页面, 设置Tab为选中状态
        mSettingsControl.setTextColor(Color.parseColor("#14b7f5"));
        mHelpControl.setTextColor(Color.parseColor("#4c4c4c"));
        mTermsControl.setTextColor(Color.parseColor("#4c4c4c"));
        // 监听响应
        mSettingsControl.setOnClickListener(this);
        mHelpControl.setOnClickListener(this);
        mTermsControl.setOnClickListener(this);
    }

    public void onActivityViewModeChanged(MainActivity.VIEW_MODE viewMode)
    {
        // Entering the CONFIG view mode closes every battery device; any other mode leaves them as
        // they are.
        if (viewMode == MainActivity.VIEW_MODE.CONFIG)
        {
            // close all battery devices
            GlobalAppManager.getInstance().closeAllBatteryDevices();
        }
    }

    public void onBaseConfigModeChanged(BaseConfigFragment.CONFIG_MODE mode)
    {
        // Same rule for the base config mode: only SYSTEM triggers the close.
        if (mode == BaseConfigFragment.CONFIG_MODE.SYSTEM)
        {
            // close all battery devices
            GlobalAppManager.getInstance().closeAllBatteryDevices();
        }
    }

    /**
     * tab点击响应方法
     * @param v
     */
    @Override
    public void onClick(View v)
    {
        // Each tab is matched by its ids from both layouts, because findViews binds the settings
        // and help fields to whichever layout is active.
        switch (v.getId())
        {
            case R.id.sysconfig_settings_control:
            case R.id.two_tab_mode_settings:
                onSettingsTabClick();
                break;
            case R.id.sysconfig_help_control:
            case R.id.two_tab_mode_help:
                onHelpTabClick();
                break;
            case R.id.sysconfig_terms_control:
                // The terms tab is handled inline and does the same as the two helper methods:
                // highlight one control and show only its container.
                mSettingsControl.setTextColor(Color.parseColor("#4c4c4c"));
                mHelpControl.setTextColor(Color.parseColor("#4c4c4c"));
                mTermsControl.setTextColor(Color.parseColor("#14b7f5"));

                mSettingsContainer.setVisibility(View.GONE);
                mHelpContainer.setVisibility(View.GONE);
                mTermsContainer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 选中设置Tab，设置Tab内容可见，其它两个Tab内容不可见。
     */
    private void onSettingsTabClick()
    {
        // Exactly one control gets the selected color and exactly one container stays VISIBLE, so
        // the tabs never overlap.
        mHelpControl.setTextColor(Color.parseColor("#4c4c4c"));
        mTermsControl.setTextColor(Color.parseColor("#4c4c4c"));
        mSettingsControl.setTextColor(Color.parseColor("#14b7f5"));

        mHelpContainer.setVisibility(View.GONE);
        mTermsContainer.setVisibility(View.GONE);
        mSettingsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 选中帮助Tab，帮助Tab内容可见，其它两个Tab内容不可见。
     */
    private void onHelpTabClick()
    {
        mSettingsControl.setTextColor(Color.parseColor("#4c4c4c"));
        mTermsControl.setTextColor(Color.parseColor("#4c4c4c"));
        mHelpControl.setTextColor(Color.parseColor("#14b7f5"));

        mSettingsContainer.setVisibility(View.GONE);
        mTermsContainer.setVisibility(View.GONE);
        mHelpContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 几个条目的监听函数
     */
    private void setListener()
    {
        mWifiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored global setting, not the button state, decides which way to flip; the
                // button is then set to match, so a toggle always ends with both holding the same
                // value.
                if (true == GlobalApplication.getInstance().getWifiSet()) {
                    mWifiLayout.getCheckButton().setSelected(false);
                    GlobalApplication.getInstance().setWifiSet(false);
                }
                else {
                    mWifiLayout.getCheckButton().setSelected(true);
                    GlobalApplication.getInstance().setWifiSet(true);
                }
            }
        });

        mDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (true == GlobalApplication.getInstance().getDateSet()) {
                    mDataLayout.getCheckButton().setSelected(false);
                    GlobalApplication.getInstance().setDateSet(false);
                }
                else {
                    mDataLayout.getCheckButton().setSelected(true);
                    GlobalApplication.getInstance().setDateSet(true);
                }
            }
        });

        mLocalPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 快速点击,两次点击之间必须间隔一定的时间
                if (!Utility.isFastClick()) {
                    // A fresh delegate is set on the shared control on every click, replacing any
                    // earlier one, so okClick and cancelClick below handle this dialog.
                    LocalPasswordControl localPasswordControl = mActivity.getLocalPasswordControl();
                    localPasswordControl.setPasswordDialogDelegate(new MainLocalPasswordDelegate());
                    // mode 1: remove password, mode 0: set password
                    if (GlobalApplication.getInstance().getLocalPasswordManager().getIsSetPassword()) {
                        localPasswordControl.showDialogByMode(LocalPasswordControl.MODE_REMOVE_PASSWORD);
                    } else {
                        localPasswordControl.showDialogByMode(LocalPasswordControl.MODE_SET_PASSWORD);
                    }
                }
            }
        });

        // In the mode set in findViews, the third item opens the app info screen instead of
        // network diagnosis, matching the label chosen in initViews.
        mHelpTabThirdItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 安全模式时，网络诊断改为APP信息界面
                if (mIsAlwaysSafeMode)
                {
                    AppInfoFragment appInfoFragment = new AppInfoFragment();
                    goToSubFragment(appInfoFragment);
                }
                else
                {
                    gotoDiagnoseFragment();
                }
            }
        });

        // In that mode the second item opens diagnosis instead of the about screen, again matching
        // its initViews label.
        mHelpTabSecondItemLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 安全模式时，关于界面改为系统诊断界面
                if (mIsAlwaysSafeMode)
                {
                    gotoDiagnoseFragment();
                }
                else
                {
                    gotoAboutFragment();
                }
            }
        });

        mHelpTabFirstItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoHelpFragment();
            }
        });

        mTermsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTermsFragment();
            }
        });

        mPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPolicyFragment();
            }
        });

        // Each new-version state change re-reads the global flag and redraws the upgrade item;
        // fail and timeout callbacks do nothing.
        GlobalApplication.getInstance().getUIHandler().addDelegateToMap(BC_CMD_E.E_BC_CMD_NEW_VERSION_STATE_CHANGE, new ICallbackDelegate() {
            @Override
            public void successCallback(Object obj, int msgId) {
                refreshAppUpgradeState(GlobalApplication.getInstance().getIsHasNewVersionInSettings());
            }

            @Override
            public void failCallback(Object obj, int msgId) {

            }

            @Override
            public void timeoutCallback(Object obj, int msgId) {

            }
        });
    }


    @Override
    public void onDestroy() {
        // Removes the delegate under the same command key used in setListener, so the callback no
        // longer reaches this fragment's views after it is destroyed.
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_NEW_VERSION_STATE_CHANGE);
        super.onDestroy();
    }

    /**
     * 刷新应用更新状态（提示红点等等）
     */
    private void refreshAppUpgradeState(Boolean isHasNewVersion)
    {
        // The Boolean is unboxed here, so a null argument would throw a NullPointerException.
        if (isHasNewVersion) {
            mAppUpgradeLayout.setCustomImageModeWithParams(R.drawable.loca_settings_update,
                    Utility.getResString(R.string.help_config_page_update_item_label),
                    Utility.getResString(R.string.help_config_page_update_has_new_version_item_description), 0);
            // A click handler exists only while an update is available; the other branch clears it
            // with null, so tapping the item then does nothing.
            mAppUpgradeLayout.setOnClickListener(new UpgradeOnClick());

            mAppUpgradeLayout.setLeftImageRedDot(true);
        } else {
            mAppUpgradeLayout.setCustomImageModeWithParams(R.drawable.loca_settings_update,
                    Utility.getResString(R.string.help_config_page_update_item_label),
                    Utility.getResString(R.string.help_config_page_update_newest_version_item_description), 0);
            mAppUpgradeLayout.setOnClickListener(null);

            mAppUpgradeLayout.setLeftImageRedDot(false);
        }
    }

    /**
     * 网络检查Fragment
     */
    public void gotoDiagnoseFragment()
    {
        // Each goto method creates a new fragment instance and passes it to goToSubFragment; no
        // instance is reused between visits.
        DiagnoseFragment diagnoseFragment = new DiagnoseFragment();
        goToSubFragment(diagnoseFragment);
    }

    /**
     * 帮助Fragment
     */
    public void gotoHelpFragment()
    {
        SysConfigHelpFragment sysConfigHelpFragment = new SysConfigHelpFragment();
        goToSubFragment(sysConfigHelpFragment);
    }

    /**
     * 关于Fragment
     */
    public void gotoAboutFragment()
    {
        SysConfigAboutFragment sysConfigAboutFragment = new SysConfigAboutFragment();
        goToSubFragment(sysConfigAboutFragment);
    }

    /**
     * 条款Fragment
     */
    public void gotoTermsFragment()
    {
        SysConfigTermsFragment sysConfigTermsFragment = new SysConfigTermsFragment();
        goToSubFragment(sysConfigTermsFragment);
    }

    /**
     * 隐私政策Fragment
     */
    public void gotoPolicyFragment()
    {
        SysConfigPolicyFragment sysConfigPolicyFragment = new SysConfigPolicyFragment();
        goToSubFragment(sysConfigPolicyFragment);
    }

    // ==============================================================================
    // 应用升级
    // ==============================================================================
    private class UpgradeOnClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The flag is read again at click time, because it can change after this listener is
            // set; if no update remains, the click is logged and ignored.
            boolean isHasNewVersion = GlobalApplication.getInstance().getIsHasNewVersionInSettings();
            if (!isHasNewVersion)
            {
                //检测到当前没有新版本
                Log.e(TAG, "(onClick) --- do not have NewVersion");
                return ;
            }

            // 弹出升级对话框
            VersionChecker.showUpgradeDialog(mActivity);
        }
    }

    // ========================================================================================================
    // 密码弹出框响应内部类
    // ========================================================================================================
    private class MainLocalPasswordDelegate implements LocalPasswordControl.LocalPasswordDialogDelegate
    {
        @Override
        public void okClick(View view)
        {
            // The control, the stored hash and the password checkbox are fetched on each click, so
            // the state that was current when the dialog opened is used.
            LocalPasswordControl localPasswordControl = mActivity.getLocalPasswordControl();
            TextView descriptionView = localPasswordControl.getDescriptTextView();
            LocalPasswordManager localPasswordManager = GlobalApplication.getInstance().getLocalPasswordManager();
            String localPassword = localPasswordManager.getLocalPassword();
            ImageView passwordCheckBox = mLocalPasswordLayout.getCheckButton();

            // mode 1: remove password view, mode 0: set password view
            if (LocalPasswordControl.MODE_REMOVE_PASSWORD == localPasswordControl.getMode())
            {
                // Remove mode: the input is hashed with MD5 and compared with the stored hash; on
                // a match the password and its flag are cleared, the item is unchecked and the
                // dialog closes, otherwise an error shows and the dialog stays open.
                String closePassword = localPasswordControl.getInputEditText1().getText().toString();
                String encodePassword = Utility.getMD5(closePassword);

                if ("".equals(encodePassword)) {
                    Log.e(TAG, "LoginLocalPasswordDialogDelegate encode md5 is error");
                }

                if (encodePassword.equals(localPassword)) {
                    localPasswordManager.setLocalPassword("");
                    localPasswordManager.setIsSetLocalPassword(false);
                    passwordCheckBox.setSelected(false);

                    localPasswordControl.hideDialog();
                } else {
                    descriptionView.setText(R.string.help_config_page_remove_password_dialog_incorrect_password);
                }
            }
            else if (localPasswordControl.getMode() == LocalPasswordControl.MODE_SET_PASSWORD)
            {
                String newPassword = localPasswordControl.getInputEditText1().getText().toString();
                String confirmPassword = localPasswordControl.getInputEditText2().getText().toString();
                // Length is checked before the two inputs are compared: with "123" in both fields
                // the length error shows, and with "1234" and "1235" the mismatch error shows
                // instead.
                if(4 > newPassword.length()) {
                    descriptionView.setText(R.string.help_config_page_new_password_dialog_password_length_err);
                    return;
                }

                // Only the MD5 hash of the new password is stored, never the plain text; setting
                // the flag and selecting the checkbox keeps the password item in step with the
                // manager.
                if (newPassword.equals(confirmPassword)) {
                    String encodePassword = Utility.getMD5(newPassword);
                    if ("".equals(encodePassword)) {
                        Log.e(TAG, "LoginLocalPasswordDialogDelegate encode md5 is error");
                    }

                    localPasswordManager.setLocalPassword(encodePassword);
                    localPasswordManager.setIsSetLocalPassword(true);
                    passwordCheckBox.setSelected(true);

                    localPasswordControl.hideDialog();
                }
                else {
                    descriptionView.setText(R.string.help_config_page_new_password_dialog_not_same_err);
                }
            }
        }

        @Override
        public void cancelClick(View view)
        {
            // Cancel hides the dialog in both known modes; for any other mode value the dialog
            // stays open.
            LocalPasswordControl localPasswordControl = mActivity.getLocalPasswordControl();
            // mode 1: remove password view, mode 0: set password view
            if (LocalPasswordControl.MODE_REMOVE_PASSWORD == localPasswordControl.getMode())
            {
                localPasswordControl.hideDialog();
            }
            else if (localPasswordControl.getMode() == LocalPasswordControl.MODE_SET_PASSWORD)
            {
                localPasswordControl.hideDialog();
            }
        }
    }
}
