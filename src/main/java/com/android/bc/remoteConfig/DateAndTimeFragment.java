/*
 * Edits the device's general system settings on a copy. The page reads them with the get-system
 * command, clones them once into mEditGeneral, and rebuilds its four rows from that copy after
 * every change. The ClockView is set from the copy and then keeps its own intervals. Both the date
 * row and the time sent on save are the phone's current time plus those intervals. Save sends
 * every general field, stores a clone as the device copy on success, and on failure rebuilds the
 * copy from the unchanged device copy.
 */
package com.android.bc.remoteConfig;

import android.view.View;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.ClockView;
import com.android.bc.sdkdata.remoteConfig.GeneralInfo.BCSYSGeneral;

import java.util.Calendar;

/**
 * Date and time of the device: a clock running at the device's time with its date, the date
 * format, the 12 or 24 hour format and a row that takes the phone's time. Save sends them with the device's other
 * general settings unchanged.
 */
public class DateAndTimeFragment extends RemoteListPageFragment {

    private ClockView mClockView;
    private RemoteItemLayout mDateItem;
    private BCSYSGeneral mEditGeneral;
    /**
     * Toggled by the sync row, and reset to false when a save fails.
     */
    private boolean mIsSyncWithPhone;
    /**
     * Milliseconds the clock was ahead of the phone when sync was turned on; for example, 3600000
     * when the device ran one hour ahead. It is used to put the device time back when sync is
     * turned off.
     */
    private long mDeviceTimeOffset;

    @Override
    protected int getContainerLayoutRes() {
        return R.layout.remote1_date_time_layout;
    }

    @Override
    protected void findContainerChildViews() {
        super.findContainerChildViews();
        mClockView = (ClockView) getView().findViewById(R.id.remote1_date_time_clock);
        mClockView.setOnHourChangeListener(new ClockView.onHourChangeListener() {
            @Override
            public void onHourChanged() {
                // The date may have turned with the hour; the clock calls this while it draws.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshDateItem();
                    }
                });
            }
        });
        mBCNavigationBar.getRightButton().setText(R.string.remote1_save);
    }

    @Override
    protected int getTitleTextRes() {
        return R.string.remote_config_page_system_section_date_and_time_item_label;
    }

    @Override
    protected void callGetDataOnEnterPage() {
        // The save button stays hidden until refreshDataAndItems has a copy to edit.
        mBCNavigationBar.getRightButton().setVisibility(View.GONE);
        getRemoteData(BC_CMD_E.E_BC_CMD_GET_SYS, new RemoteRequest() {
            @Override
            public int send() {
                return mSelGlobalDevice.getGeneralConfigJni();
            }
        });
    }

    @Override
    protected void refreshDataAndItems() {
        BCSYSGeneral glGeneral = mSelGlobalDevice.getDeviceRemoteManager().getSysGeneral();
        if (glGeneral == null) {
            return;
        }
        // Cloned only once, so rebuilding the rows keeps the user's edits. Setting the copy to
        // null forces a fresh clone from the device copy.
        if (mEditGeneral == null) {
            mEditGeneral = (BCSYSGeneral) glGeneral.clone();
            // The clock is set only together with a fresh copy, so rebuilding the rows does not
            // reset the running clock.
            mClockView.setTime(mEditGeneral);
        }
        mBCNavigationBar.getRightButton().setVisibility(View.VISIBLE);
        mClockView.setTimeFormat(mEditGeneral.mTimeFormat.getValue());

        // Every row is rebuilt from the edit copy, so each click handler below only changes the
        // copy and calls this method again.
        mItemList.removeAllViews();
        mDateItem = addItem(0, 4);
        refreshDateItem();
        RemoteItemLayout dateFormatItem = addItem(1, 4);
        dateFormatItem.setHasSubModeWithParams(getString(R.string.remote1_date_format_label), getDateFormatString(mEditGeneral.mDateFormat));
        // The click adds one to the format value modulo the number of formats; with n formats,
        // value n - 1 wraps to 0.
        dateFormatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps through the formats: YYYY/MM/DD, MM/DD/YYYY, DD/MM/YYYY and round again.
                mEditGeneral.mDateFormat = BCSYSGeneral.BC_DATE_TYPE_E.enumForValue((mEditGeneral.mDateFormat.getValue() + 1)
                        % BCSYSGeneral.BC_DATE_TYPE_E.values().length);
                refreshDataAndItems();
            }
        });

        RemoteItemLayout timeFormatItem = addItem(2, 4);
        timeFormatItem.setCheckModeWithParams(getString(R.string.remote1_time_format_label),
                mEditGeneral.mTimeFormat == BCSYSGeneral.BC_TIME_FMT_E.OSD_TIME_12);
        timeFormatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditGeneral.mTimeFormat = mEditGeneral.mTimeFormat == BCSYSGeneral.BC_TIME_FMT_E.OSD_TIME_12
                        ? BCSYSGeneral.BC_TIME_FMT_E.OSD_TIME_24 : BCSYSGeneral.BC_TIME_FMT_E.OSD_TIME_12;
                refreshDataAndItems();
            }
        });

        RemoteItemLayout syncItem = addItem(3, 4);
        syncItem.setCheckModeWithParams(getString(R.string.remote1_sync_phone_time_label), mIsSyncWithPhone);
        syncItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsSyncWithPhone = !mIsSyncWithPhone;
                if (mIsSyncWithPhone) {
                    // The offset is the clock time minus the phone time, taken before syncTime
                    // changes the clock; reversing the order would record the wrong offset.
                    mDeviceTimeOffset = getClockTime().getTimeInMillis() - System.currentTimeMillis();
                    mClockView.syncTime();
                } else {
                    Calendar time = Calendar.getInstance();
                    // Turning sync off restores the device time as if it had kept running: the
                    // current time plus the stored offset, written into the copy and handed to the
                    // clock.
                    time.setTimeInMillis(time.getTimeInMillis() + mDeviceTimeOffset);
                    setGeneralTime(mEditGeneral, time);
                    mClockView.setTime(mEditGeneral);
                }
                refreshDataAndItems();
            }
        });
    }

    /**
     * The time the clock shows: the phone's time moved by the clock's offsets.
     */
    private static void setGeneralTime(BCSYSGeneral general, Calendar time) {
        general.mYear = time.get(Calendar.YEAR);
        // Calendar months start at 0, so the stored month runs 1 to 12; March is 2 + 1 = 3.
        general.mMonth = time.get(Calendar.MONTH) + 1;
        general.mDay = time.get(Calendar.DATE);
        // HOUR_OF_DAY gives 0 to 23 whatever the format, so the 12 or 24 hour choice travels only
        // in mTimeFormat.
        general.mHour = time.get(Calendar.HOUR_OF_DAY);
        general.mMin = time.get(Calendar.MINUTE);
        general.mSecond = time.get(Calendar.SECOND);
    }

    private Calendar getClockTime() {
        // Each interval is added field by field, and Calendar.add carries over; 10:50 plus a
        // minute interval of 20 gives 11:10.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.YEAR, mClockView.getYearInterval());
        time.add(Calendar.MONTH, mClockView.getMonthInterval());
        time.add(Calendar.DATE, mClockView.getDayInterval());
        time.add(Calendar.HOUR_OF_DAY, mClockView.getHourInterval());
        time.add(Calendar.MINUTE, mClockView.getMinuteInterval());
        time.add(Calendar.SECOND, mClockView.getSecondInterval());
        return time;
    }

    /**
     * The clock's date in the chosen format, for example 2017/03/21 for YYYY/MM/DD.
     */
    private void refreshDateItem() {
        if (mDateItem == null || mEditGeneral == null) {
            return;
        }
        Calendar time = getClockTime();
        // %04d and %02d pad with zeros, so 3 March 2017 gives 2017, 03 and 03.
        String year = String.format("%04d", time.get(Calendar.YEAR));
        String month = String.format("%02d", time.get(Calendar.MONTH) + 1);
        String day = String.format("%02d", time.get(Calendar.DATE));
        // Any format other than MM/DD/YYYY and DD/MM/YYYY falls through to year first.
        String date = mEditGeneral.mDateFormat == BCSYSGeneral.BC_DATE_TYPE_E.E_BC_DATE_MM_DD_YYYY ? month + "/" + day + "/" + year
                : mEditGeneral.mDateFormat == BCSYSGeneral.BC_DATE_TYPE_E.E_BC_DATE_DD_MM_YYYY ? day + "/" + month + "/" + year
                : year + "/" + month + "/" + day;
        mDateItem.setSysInfoModeWithParams(getString(R.string.remote1_date_label), date);
    }

    private String getDateFormatString(BCSYSGeneral.BC_DATE_TYPE_E dateFormat) {
        int stringRes = dateFormat == BCSYSGeneral.BC_DATE_TYPE_E.E_BC_DATE_MM_DD_YYYY ? R.string.remote1_date_format_mm_dd_yyyy
                : dateFormat == BCSYSGeneral.BC_DATE_TYPE_E.E_BC_DATE_DD_MM_YYYY ? R.string.remote1_date_format_dd_mm_yyyy
                : R.string.remote1_date_format_yyyy_mm_dd;
        return getString(stringRes);
    }

    /**
     * Sends the edit copy with the time the clock shows: the phone's time when synced, else the
     * device's time as it runs on. A failed set puts back what the device still has.
     */
    @Override
    protected void onTitleRightButtonClick() {
        if (mEditGeneral == null) {
            return;
        }
        // Held in a final local for the request. The clock time is written in at the moment of the
        // tap, and that is the time sent.
        final BCSYSGeneral general = mEditGeneral;
        setGeneralTime(general, getClockTime());

        setRemoteData(BC_CMD_E.E_BC_CMD_SET_SYS, new RemoteRequest() {
            @Override
            public int send() {
                return mSelGlobalDevice.setGeneralConfigJni(general.mVideStandard.getValue(), general.mTimezone,
                        general.mDateFormat.getValue(), general.mTimeFormat.getValue(), general.mYear, general.mMonth,
                        general.mDay, general.mHour, general.mMin, general.mSecond, general.mDeviceName);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // A clone becomes the device copy, so the device copy and the sent copy are
                // separate objects.
                mSelGlobalDevice.getDeviceRemoteManager().setSysGeneral((BCSYSGeneral) general.clone());
                backToLastFragment();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // With the copy and the sync flag cleared, refreshDataAndItems clones the device
                // copy again and resets the clock from it.
                mEditGeneral = null;
                mIsSyncWithPhone = false;
                refreshDataAndItems();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mClockView != null) {
            // Stops the clock's timer along with the page.
            mClockView.stopTimer();
        }
        super.onDestroy();
    }
}
