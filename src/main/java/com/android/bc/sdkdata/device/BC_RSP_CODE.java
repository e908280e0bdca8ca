/*
 * Lists numeric response codes: 0 means success, 1 to 20 are general failures, and 1001 to 1009
 * are configuration-level results. getEnumByValue finds the constant for a raw code, and
 * handleRespondCode reduces any raw code to 0 or -1 for callers that only need to know success or
 * failure.
 */
package com.android.bc.sdkdata.device;

import android.util.Log;

public enum BC_RSP_CODE {
    E_BC_RSP_OK(0),
    E_BC_RSP_NOT_INIT(1),
    E_BC_RSP_HOST_ERR(2),
    E_BC_RSP_USER_LIMIT(3),
    E_BC_RSP_USER_NOT_EXIST(4),
    E_BC_RSP_TIMEOUT(5),
    E_BC_RSP_SEND_ERR(6),
    E_BC_RSP_SESSION_LIMIT(7),
    E_BC_RSP_MALLOC_FAILED(8),
    E_BC_RSP_CREATE_THREAD_FAILED(9),
    E_BC_RSP_AUTH_FAILED(10),
    E_BC_RSP_INVALID_SESSIONID(11),
    E_BC_RSP_INVALID_HANDLE(12),
    E_BC_RSP_INVALID_CHNID(13),
    E_BC_RSP_INVALID_USERID(14),
    E_BC_RSP_MISS_PARA(15),
    E_BC_RSP_FILE_CHECK_ERR(16),
    E_BC_RSP_FILE_ACCESS_ERR(17),
    E_BC_RSP_SYS_BUSY(18),
    E_BC_RSP_SDK_ERR(19),
    E_BC_RSP_PARA_IS_NULL(20),

    E_BC_RSP_OLD_VERSION(1001),                // 选择的是旧版
    E_BC_RSP_WRITE_FAILED(1002),               // 数据写失败
    E_BC_RSP_NOT_EXIST(1003),                  // 配置项不存在
    E_BC_RSP_TEMPORARILY_UNAVAILABLE(1004),    // 当前状态不可用
    E_BC_RSP_FILE_NOFIND(1005),                // 文件不存在
    E_BC_RSP_FILE_NOMOREFILE(1006),            // 无后续文件
    E_BC_RSP_FILE_EXCEPTION(1007),             // 文件异常
    E_BC_RSP_CMD_NOT_SUPPORT(1008),            // 命令不支持
    E_BC_RSP_INVALID(1009);                     // 无效值

    private static final String TAG = "NET_TYPE";

    private int mValue;

    private BC_RSP_CODE(int value) {
        mValue = value;
    }

    /**
     * Linear scan over values(). Codes in the gap from 21 to 1000, or any other unlisted number,
     * return null.
     */
    public static BC_RSP_CODE getEnumByValue(int value) {
        BC_RSP_CODE cmd = null;
        BC_RSP_CODE[] commands = BC_RSP_CODE.values();
        for (BC_RSP_CODE me : commands) {
            if (me == null) {
                Log.e(TAG, "(getEnumByValue)" + " --- cmd is null");
            } else {
                if (value == me.getValue()) {
                    cmd = me;
                    break;
                }
            }
        }
        return cmd;
    }

    /**
     * Works on the raw int without looking up a constant, so unknown codes count as errors too: 0
     * gives 0, while 18, 1008 or 500 each give -1 and log the raw code.
     */
    public static int handleRespondCode(int respondCode) {
        int resultCode = 0;

        if (respondCode != BC_RSP_CODE.E_BC_RSP_OK.getValue()) {
            resultCode = -1;
            Log.e(TAG, "(handleRespondCode)" + " --- respondCode " + respondCode);
        }

        return resultCode;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Changing a constant's code also changes what handleRespondCode treats as success when
     * applied to E_BC_RSP_OK, because that method reads this value on each call.
     */
    public void setValue(int value) {
        mValue = value;
    }
}
