package com.android.bc.sdkdata.remoteConfig.BatteryInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The battery statistics of a camera over the last 28 days, as the statistics server answers
 * (Device.getBatteryDeviceBatteryInfoServer). Read with Gson, so the field names are the JSON
 * keys:
 * {"status":{"code":0},"data":{"maxBatteryLife":{"color":ms,"black":ms},
 * "battery":{"state":0,"low":0},"ircut":{"1":[{"ircut":0,"duration":ms}],...},
 * "rfAlarm":{"1":count,...}}}. Days are numbered 1 to 28, oldest first.
 */
public class BatteryAnalysisBean {
    private StatusBean status;
    private DataBean data;

    public StatusBean getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class StatusBean {
        private int code;

        public int getCode() {
            return code;
        }
    }

    public static class DataBean {
        private MaxBatteryLifeBean maxBatteryLife;
        private BatteryBean battery;
        private HashMap<Integer, List<IrcutData>> ircut;
        private HashMap<Integer, Integer> rfAlarm;

        public MaxBatteryLifeBean getMaxBatteryLife() {
            return maxBatteryLife;
        }

        public BatteryBean getBattery() {
            return battery;
        }

        public HashMap<Integer, List<IrcutData>> getIrcut() {
            return ircut;
        }

        /**
         * Alarms per day, by day number.
         */
        public HashMap<Integer, Integer> getRfAlarm() {
            return rfAlarm;
        }
    }

    /**
     * How long a full battery lasts, in milliseconds, online in colour and at night.
     */
    public static class MaxBatteryLifeBean {
        private int color;
        private int black;

        public int getColor() {
            return color;
        }

        public int getBlack() {
            return black;
        }
    }

    /**
     * Battery state (1 when the battery reports a fault) and whether it runs low (0 or -1 when
     * not).
     */
    public static class BatteryBean {
        private int state;
        private int low;

        public int getState() {
            return state;
        }

        public int getLow() {
            return low;
        }
    }
}
