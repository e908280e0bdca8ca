/*
 * Shows a 28-day battery usage calendar for the selected battery-powered device, together with a
 * battery status image, a tip line and help links. On entry, callGetDataOnEnterPage registers a
 * success delegate for the battery-info command and asks the device to fetch that info. The
 * delegate runs refreshDataAndItems, which turns per-day ircut durations from the device's
 * analysis bean into online minutes and weighted consumption minutes and hands them to the
 * calendar view. The load mode moves from loading to success, or to fail at the first missing or
 * invalid piece of data. Link and tip clicks open help or wizard sub-fragments chosen by the
 * device's UID type, "CARD" or "QR"; any other type makes those clicks do nothing.
 */
package com.android.bc.deviceconfig;

import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.AutoFitImageView;
import com.android.bc.component.BatteryCalendarView;
import com.android.bc.component.LinkTextView;
import com.android.bc.deviceconfig.BatteryDeviceHelp.ArgusPIRSettingsFragment;
import com.android.bc.deviceconfig.BatteryDeviceHelp.ArgusTooMuchPIRAlarmHelpFragment;
import com.android.bc.deviceconfig.BatteryDeviceHelp.BatteryTimeHelpFragment;
import com.android.bc.deviceconfig.BatteryDeviceHelp.BatteryVoltageUnusualFragment;
import com.android.bc.deviceconfig.BatteryDeviceHelp.KeenPIRSettingsFragment;
import com.android.bc.deviceconfig.BatteryDeviceHelp.KeenTooMuchPIRAlarmHelpFragment;
import com.android.bc.deviceconfig.BatteryDeviceWizard.ArgusStepThreeFragment;
import com.android.bc.deviceconfig.BatteryDeviceWizard.ArgusStepTwoFragment;
import com.android.bc.deviceconfig.BatteryDeviceWizard.KeenStepThreeFragment;
import com.android.bc.deviceconfig.BatteryDeviceWizard.KeenStepTwoFragment;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.remoteConfig.BaseRemoteLoadFragment;
import com.android.bc.sdkdata.remoteConfig.BatteryInfo.BatteryAnalysisBean;
import com.android.bc.sdkdata.remoteConfig.BatteryInfo.IrcutData;
import com.android.bc.util.Utility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BatteryAnalysisFragment extends BaseRemoteLoadFragment {
    private final static String TAG = "BatteryAnalysisFragment";


    public static final int SHOW_PERCENT_MODE = 0;
    public static final int SHOW_MIN_MODE = 1;

    /**
     * Day entries for the calendar view, oldest first: index 0 is 27 days ago and index 27 is
     * today. The list is created empty in findContainerChildViews and filled to 28 entries by the
     * first refresh that passes the status check.
     */
    private ArrayList<BatteryCalendarView.BatteryDayInfo> mBatteryMinuteArrayList;
    private BatteryCalendarView mBatteryCalendarView;

    private TextView mBatteryUseTipText;
    private ImageView mBatteryWarningImage;
    private AutoFitImageView mBatteryUseImage;

    private LinkTextView mChooseAndInstallBatteryLink;
    private LinkTextView mInstallCameraLink;
    private LinkTextView mInstallPIRLink;

    private AutoFitImageView mBatteryTimeImage;

    @Override
    protected boolean onFragmentHiddenChanged(boolean hidden) {
        return false;
    }

    @Override
    protected int getContainerLayoutRes() {
        return R.layout.battery_analysis_layout;
    }

    @Override
    protected void findContainerChildViews() {

        mBatteryCalendarView = mActivity.findViewById(R.id.battery_calendar_view);
        // Recreating the list here resets the fill-once size guard in refreshDataAndItems.
        mBatteryMinuteArrayList = new ArrayList<>();

        mBatteryUseTipText = mActivity.findViewById(R.id.battery_use_tip);
        mBatteryWarningImage = mActivity.findViewById(R.id.power_warning_image);
        mBatteryUseImage = mActivity.findViewById(R.id.battery_use_image);

        mChooseAndInstallBatteryLink = mActivity.findViewById(R.id.battery_page_choose_and_install_battery);
        mInstallCameraLink = mActivity.findViewById(R.id.battery_page_install_camera);
        mInstallPIRLink = mActivity.findViewById(R.id.battery_page_set_pir);

        // Each link gets its label and left icon from resources here, so that setListener only has
        // to attach the click handling.
        mChooseAndInstallBatteryLink.setTextContent(R.string.battery_page_extend_battery_life_install_battery_button);
        mChooseAndInstallBatteryLink.setLeftImageSource(R.drawable.battery_help_install_battery_link);
        mInstallCameraLink.setTextContent(R.string.battery_page_extend_battery_life_install_camera_button);
        mInstallCameraLink.setLeftImageSource(R.drawable.battery_help_install_camera_link);
        mInstallPIRLink.setTextContent(R.string.battery_page_extend_battery_life_set_pir);
        mInstallPIRLink.setLeftImageSource(R.drawable.battery_help_pir_link);

        mBatteryTimeImage = mActivity.findViewById(R.id.battery_time_help);
        mBatteryTimeImage.setImageResourceAutoFit(R.drawable.drawer_item_help_selected);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The three links follow one pattern: with no selected device only an error is logged,
        // "CARD" devices open one variant of the page and "QR" devices another, and any other UID
        // type leaves the click without effect. This link opens the second wizard step.
        mChooseAndInstallBatteryLink.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
            @Override
            public void onClick(View v) {

                if (null == mSelGlobalDevice) {
                    Log.e(TAG, "(onClick) --- mSelGlobalDevice is null");

                } else {
                    if ("CARD".equals(mSelGlobalDevice.getUidType())) {

                        ArgusStepTwoFragment fragment = new ArgusStepTwoFragment();
                        goToSubFragment(fragment);

                    } else if ("QR".equals(mSelGlobalDevice.getUidType())) {

                        KeenStepTwoFragment fragment = new KeenStepTwoFragment();
                        goToSubFragment(fragment);
                    }
                }
            }
        });

        // Opens the third wizard step, chosen by UID type in the same way.
        mInstallCameraLink.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
            @Override
            public void onClick(View v) {

                if (null == mSelGlobalDevice) {
                    Log.e(TAG, "(onClick) --- mSelGlobalDevice is null");

                } else {
                    if ("CARD".equals(mSelGlobalDevice.getUidType())) {

                        ArgusStepThreeFragment fragment = new ArgusStepThreeFragment();
                        goToSubFragment(fragment);

                    } else if ("QR".equals(mSelGlobalDevice.getUidType())) {

                        KeenStepThreeFragment fragment = new KeenStepThreeFragment();
                        goToSubFragment(fragment);
                    }
                }
            }
        });

        // Opens the PIR settings help page that matches the UID type.
        mInstallPIRLink.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
            @Override
            public void onClick(View v) {

                if (null == mSelGlobalDevice) {
                    Log.e(TAG, "(onClick) --- mSelGlobalDevice is null");

                } else {
                    if ("CARD".equals(mSelGlobalDevice.getUidType())) {

                        ArgusPIRSettingsFragment fragment = new ArgusPIRSettingsFragment();
                        goToSubFragment(fragment);

                    } else if ("QR".equals(mSelGlobalDevice.getUidType())) {

                        KeenPIRSettingsFragment fragment = new KeenPIRSettingsFragment();
                        goToSubFragment(fragment);
                    }
                }
            }
        });

        // The battery-time help page is the same for every device type, so it needs no device
        // check.
        mBatteryTimeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BatteryTimeHelpFragment batteryTimeHelpFragment = new BatteryTimeHelpFragment();
                goToSubFragment(batteryTimeHelpFragment);
            }
        });
    }

    @Override
    protected int getTitleTextRes() {
        return R.string.battery_page_titile;
    }

    @Override
    protected void callGetDataOnEnterPage() {

        // Without a selected device no request is sent and the load mode is left unchanged.
        if (null == mSelGlobalDevice) {

            Log.e(TAG, "(callGetDataOnEnterPage) --- mSelGlobalDevice is null");

        } else {
            setLoadMode(LOADING_MODE, 20);

            // The delegate is registered before the request is sent, so the reply for this command
            // finds it.
            GlobalApplication.getInstance().getUIHandler().addDelegateToMapWithClear(BC_CMD_E.E_BC_CMD_BATTERY_INFO_GET_SUCCESS,
                    mBatteryInfoGetSuccessCallback);

            mSelGlobalDevice.getBatteryDeviceBatteryInfoServer();
        }
    }

    @Override
    protected void refreshDataAndItems() {

        // Runs from the success delegate; a missing device or analysis bean shows the fail state.
        if (null == mSelGlobalDevice || null == mSelGlobalDevice.getBatteryAnalysisBean()) {
            setLoadMode(LOAD_FAIL_MODE);

        } else {
            // The 28 calendar days are only filled once
            if (mBatteryMinuteArrayList.size() < 28) {

                BatteryAnalysisBean batteryAnalysisBean = mSelGlobalDevice.getBatteryAnalysisBean();

                // Both a null status and any status code other than 0 count as failure.
                if (null == batteryAnalysisBean.getStatus() || 0 != batteryAnalysisBean.getStatus().getCode()) {
                    setLoadMode(LOAD_FAIL_MODE);

                } else {

                    // One entry per day, from 27 days ago up to today
                    for (int i = 0; i < 28; i++) {

                        Calendar date = Calendar.getInstance();
                        date.add(Calendar.DATE, i - 27);
                        // Each day starts with the text "0.0" and no highlight, so days that have
                        // no data in the map still show a value.
                        mBatteryMinuteArrayList.add(new BatteryCalendarView.BatteryDayInfo(date, "0.0", false, false));
                    }
                    if (null == batteryAnalysisBean.getData() || null == batteryAnalysisBean.getData().getMaxBatteryLife()) {
                        Log.e(TAG, "(refreshDataAndItems) --- null == batteryAnalysisBean.getData()\n" +
                                "                || null == batteryAnalysisBean.getData().getMaxBatteryLife()");
                        setLoadMode(LOAD_FAIL_MODE);
                        return;
                    }
                    // The night maximum comes from getBlack and the day maximum from getColor;
                    // both are in milliseconds, as the minute conversion of dayMaxDuration in the
                    // default tip shows.
                    int nightMaxDuration = batteryAnalysisBean.getData().getMaxBatteryLife().getBlack();
                    int dayMaxDuration = batteryAnalysisBean.getData().getMaxBatteryLife().getColor();

                    // A zero night value would divide by zero in the weight below, and a zero day
                    // value would make every state 0 and 2 duration count as nothing.
                    if (0 == nightMaxDuration || 0 == dayMaxDuration) {
                        Log.e(TAG, "(refreshDataAndItems) --- 0 == blackMaxDuration || 0 == colorMaxDuration");
                        setLoadMode(LOAD_FAIL_MODE);
                        return;
                    }

                    HashMap<Integer, List<IrcutData>> ircutDataMap = batteryAnalysisBean.getData().getIrcut();
                    if (null == ircutDataMap) {
                        Log.e(TAG, "(refreshDataAndItems) --- ircutDataMap is null");
                        setLoadMode(LOAD_FAIL_MODE);
                        return;
                    }
                    Iterator<Map.Entry<Integer, List<IrcutData>>> iterator = ircutDataMap.entrySet().iterator();
                    if (null == iterator) {
                        Log.e(TAG, "(removeDelegateFromMap) ---iterator is null");
                        setLoadMode(LOAD_FAIL_MODE);
                        return;
                    }

                    // Weight for time spent with ircut state 0 or 2, relative to state 1
                    float colorConsumptionDivideNightConsumption = dayMaxDuration / (nightMaxDuration * 1.0f);

                    while (iterator.hasNext()) {

                        Map.Entry<Integer, List<IrcutData>> entry = iterator.next();
                        Integer ircutDateKey = entry.getKey();
                        List<IrcutData> ircutDataList = entry.getValue();

                        // Map entries with a null key or a null list are skipped, so their days
                        // keep the "0.0" placeholder.
                        if (null != ircutDateKey && null != ircutDataList) {

                            // Total online time of the day, in milliseconds
                            float mDeviceOnlineMins = 0;
                            // Weighted power consumption time of the day, in milliseconds
                            float mDeviceOnlineAndIRCutOpenMins = 0;

                            // Every non-null entry adds to the online time, but only ircut states
                            // 0, 1 and 2 add to the consumption; any other state adds nothing to
                            // it.
                            for (int i = 0; i < ircutDataList.size(); i++) {

                                IrcutData ircutData = ircutDataList.get(i);

                                if (null != ircutData) {
                                    mDeviceOnlineMins = mDeviceOnlineMins + (float) ircutData.getDuration();

                                    if (ircutData.getIrcut() == 0) {

                                        // With a weight of 2.0, 300,000 ms (5 minutes) in state 0
                                        // adds 600,000 ms, which is 10 weighted minutes and enough
                                        // on its own to highlight the day.
                                        mDeviceOnlineAndIRCutOpenMins = mDeviceOnlineAndIRCutOpenMins + (ircutData.getDuration() * colorConsumptionDivideNightConsumption);

                                    } else if (ircutData.getIrcut() == 1) {
                                        mDeviceOnlineAndIRCutOpenMins = mDeviceOnlineAndIRCutOpenMins + (float) ircutData.getDuration();

                                    } else if (ircutData.getIrcut() == 2) {

                                        mDeviceOnlineAndIRCutOpenMins = mDeviceOnlineAndIRCutOpenMins + (ircutData.getDuration() * colorConsumptionDivideNightConsumption);
                                    }
                                }
                            }

                            // Milliseconds to minutes with no rounding; this value only drives the
                            // highlight test and the log.
                            double consumptionMins = mDeviceOnlineAndIRCutOpenMins / 1000f / 60f;
                            // Online minutes rounded to one decimal place
                            double deviceMins;
                            try {
                                // Rounds half up to one decimal place, e.g. 149,999 ms is 2.49998
                                // minutes and becomes 2.5. A non-finite float makes the BigDecimal
                                // constructor throw, and the catch then keeps the unrounded value.
                                BigDecimal bd = new BigDecimal(mDeviceOnlineMins / 1000f / 60f);
                                bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                                deviceMins = bd.doubleValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                                deviceMins = mDeviceOnlineMins / 1000f / 60f;
                            }
                            Log.d(TAG, "(refreshDataAndItems) ---  deviceOnlineMin = " + deviceMins +
                                    "; powerConsumptionMin = " + consumptionMins + ";  index= " + ircutDateKey);

                            // Only days with positive online time overwrite their placeholder. Key
                            // k maps to index k - 1, so key 1 is the oldest day and key 28 is
                            // today; a key outside 1..28 throws IndexOutOfBoundsException.
                            if (deviceMins > 0) {
                                mBatteryMinuteArrayList.get(ircutDateKey - 1).setInfo(deviceMins + "");

                                // Highlight days with 10 or more minutes of power consumption
                                if (consumptionMins >= 10) {

                                    mBatteryMinuteArrayList.get(ircutDateKey - 1).setIsTextHighLight(true);

                                } else {
                                    mBatteryMinuteArrayList.get(ircutDateKey - 1).setIsTextHighLight(false);
                                }
                            }
                        }
                    }

                    // The list and both colors are set before initUI, which comes last.
                    mBatteryCalendarView.setBatteryDayInfoList(mBatteryMinuteArrayList);
                    mBatteryCalendarView.setHighLightBackgroundAndTextColor(R.color.battery_date_select_background);
                    mBatteryCalendarView.setHighLightTextColor(R.color.battery_date_select_text);
                    mBatteryCalendarView.initUI();

                    // Image priority is low battery first, then a reported device exception, then
                    // the full-battery image.
                    boolean isLowPower = mSelGlobalDevice.isLowBattery();
                    if (isLowPower) {
                        mBatteryUseImage.setImageResourceAutoFit(R.drawable.battery_low);

                    } else if (mSelGlobalDevice.isReportDeviceException()) {
                        mBatteryUseImage.setImageResourceAutoFit(R.drawable.battery_voltage_unusual);

                    } else {
                        mBatteryUseImage.setImageResourceAutoFit(R.drawable.battery_full);
                    }

                    // Tip priority is too many alarms first, then low power, then a device
                    // exception, then the default usage tip. Showing the too-many-alarms tip also
                    // stores the current time as the battery page's last read time and saves the
                    // device to the database.
                    if (mSelGlobalDevice.isShowTooMuchAlarm()) {
                        mBatteryUseTipText.setText(R.string.battery_page_power_consumption_online_too_long_tip);
                        // setFlags replaces the whole flag set of the paint, so anti-aliasing has
                        // to be switched on again on the next line.
                        mBatteryUseTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        mBatteryUseTipText.getPaint().setAntiAlias(true);
                        mBatteryUseTipText.setOnClickListener(new PIRTooMuchClickListener());
                        mBatteryWarningImage.setVisibility(View.VISIBLE);

                        mSelGlobalDevice.getDBDeviceInfo().setBatteryPageLastReadTime(Calendar.getInstance().getTimeInMillis());
                        GlobalAppManager.getInstance().updateDeviceInDB(mSelGlobalDevice);

                    } else if (isLowPower) {
                        mBatteryUseTipText.setText(R.string.battery_page_low_power_tip);
                        mBatteryWarningImage.setVisibility(View.VISIBLE);

                    } else if (mSelGlobalDevice.isReportDeviceException()) {
                        mBatteryUseTipText.setText(R.string.battery_page_battery_work_properly);
                        mBatteryUseTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        mBatteryUseTipText.getPaint().setAntiAlias(true);
                        mBatteryUseTipText.setOnClickListener(new BatteryAbnormalClickListener());
                        mBatteryWarningImage.setVisibility(View.VISIBLE);

                    } else {
                        // The default tip fills in the client name and the day maximum in whole
                        // minutes using integer division, e.g. 7,260,000 ms gives "121".
                        String battery_use_tip = String.format(Utility.getResString(R.string.battery_page_battery_use_tip),
                                Utility.getResString(R.string.client_name), String.valueOf(dayMaxDuration / 1000 / 60));
                        mBatteryUseTipText.setText(battery_use_tip);
                        mBatteryWarningImage.setVisibility(View.GONE);
                    }
                    setLoadMode(LOAD_SUCCESS_MODE);
                }
            }
        }
    }

    @Override
    protected void onTitleRightButtonClick() {
        //do nothing
    }

    @Override
    protected void removeUIHandlerCallbackOnDestroy() {
        // Removes the delegate that callGetDataOnEnterPage registered, so a late reply cannot
        // reach this fragment after it is destroyed.
        GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(BC_CMD_E.E_BC_CMD_BATTERY_INFO_GET_SUCCESS,
                mBatteryInfoGetSuccessCallback);
    }

    /**
     * On success the data is read again from the device object; a failure or timeout only shows
     * the fail state, and errId is not used in any of the three paths.
     */
    private ICallbackDelegate mBatteryInfoGetSuccessCallback = new ICallbackDelegate() {
        @Override
        public void successCallback(Object targetObj, int errId) {
            Log.d(TAG, "(successCallback) --- ICallbackDelegate");
            refreshDataAndItems();
        }

        @Override
        public void failCallback(Object targetObj, int errId) {
            setLoadMode(LOAD_FAIL_MODE);
        }

        @Override
        public void timeoutCallback(Object targetObj, int errId) {
            setLoadMode(LOAD_FAIL_MODE);
        }
    };

    /**
     * Attached to the tip text only when the too-many-alarms tip is shown; it opens the alarm help
     * page for the device's UID type, with the same null and type rules as the links.
     */
    private class PIRTooMuchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (null == mSelGlobalDevice) {
                Log.e(TAG, "(onClick) --- mSelGlobalDevice is null");

            } else {

                if ("CARD".equals(mSelGlobalDevice.getUidType())) {

                    ArgusTooMuchPIRAlarmHelpFragment fragment = new ArgusTooMuchPIRAlarmHelpFragment();
                    goToSubFragment(fragment);

                } else if ("QR".equals(mSelGlobalDevice.getUidType())) {

                    KeenTooMuchPIRAlarmHelpFragment fragment = new KeenTooMuchPIRAlarmHelpFragment();
                    goToSubFragment(fragment);
                }
            }
        }
    }

    /**
     * Attached to the tip text only when a device exception is shown; it opens the voltage help
     * page for every device type.
     */
    private class BatteryAbnormalClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            BatteryVoltageUnusualFragment batteryVoltageUnusualFragment = new BatteryVoltageUnusualFragment();
            goToSubFragment(batteryVoltageUnusualFragment);
        }
    }
}
