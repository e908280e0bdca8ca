package com.android.bc.sdkdata.remoteConfig.GeneralInfo;

import com.android.bc.R;
import com.android.bc.util.Utility;

/**
 * General settings of a device (E_BC_CMD_GET_SYS): video standard, time zone, date and time
 * formats, the device clock and the device name.
 */
public class BCSYSGeneral implements Cloneable {

    public enum BC_TVSYSTEM_E {
        E_BC_TS_PAL(0),
        E_BC_TS_NTSC(1);

        private int mValue;

        private BC_TVSYSTEM_E(int value) {
            mValue = value;
        }

        /**
         * PAL for any value that is not NTSC.
         */
        public static BC_TVSYSTEM_E enumForValue(int value) {
            return E_BC_TS_NTSC.getValue() == value ? E_BC_TS_NTSC : E_BC_TS_PAL;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum BC_DATE_TYPE_E {
        E_BC_DATE_YYYY_MM_DD(0),
        E_BC_DATE_MM_DD_YYYY(1),
        E_BC_DATE_DD_MM_YYYY(2);

        private int mValue;

        private BC_DATE_TYPE_E(int value) {
            mValue = value;
        }

        /**
         * The first format for a value with no format.
         */
        public static BC_DATE_TYPE_E enumForValue(int value) {
            for (BC_DATE_TYPE_E me : BC_DATE_TYPE_E.values()) {
                if (value == me.getValue()) {
                    return me;
                }
            }
            return E_BC_DATE_YYYY_MM_DD;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum BC_TIME_FMT_E {
        OSD_TIME_24(0),
        OSD_TIME_12(1);

        private int mValue;

        private BC_TIME_FMT_E(int value) {
            mValue = value;
        }

        /**
         * 24 hours for any value that is not the 12 hour format.
         */
        public static BC_TIME_FMT_E enumForValue(int value) {
            return OSD_TIME_12.getValue() == value ? OSD_TIME_12 : OSD_TIME_24;
        }

        public int getValue() {
            return mValue;
        }
    }

    public BC_TVSYSTEM_E mVideStandard = BC_TVSYSTEM_E.E_BC_TS_PAL;
    public int mTimezone;
    public BC_DATE_TYPE_E mDateFormat = BC_DATE_TYPE_E.E_BC_DATE_YYYY_MM_DD;
    public BC_TIME_FMT_E mTimeFormat = BC_TIME_FMT_E.OSD_TIME_24;
    public int mYear;
    public int mMonth;
    public int mDay;
    public int mHour;
    public int mMin;
    public int mSecond;
    public String mDeviceName = "";

    public Object clone() {
        BCSYSGeneral o = null;
        try {
            o = (BCSYSGeneral) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * The label of a video standard value: NTSC, or PAL for any other value.
     */
    public static String getVideoStandardString(int videoStandard) {
        if (BC_TVSYSTEM_E.E_BC_TS_NTSC.getValue() == videoStandard) {
            return Utility.getResString(R.string.video_standard_page_ntsc_label);
        }
        return Utility.getResString(R.string.video_standard_page_pal_label);
    }
}
