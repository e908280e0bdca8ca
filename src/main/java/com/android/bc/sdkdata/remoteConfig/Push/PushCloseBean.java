package com.android.bc.sdkdata.remoteConfig.Push;

/**
 * The push server's answer to removing this phone from a device's listeners
 * (Device.HTTPRemovePushTokenFromServer), read with Gson: {"status":{"code":0}}, code 0 when
 * removed.
 */
public class PushCloseBean {
    private StatusBean status;

    public StatusBean getStatus() {
        return status;
    }

    public static class StatusBean {
        private int code;

        public int getCode() {
            return code;
        }
    }
}
