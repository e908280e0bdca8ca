package com.android.bc.devicemanager;

/**
 * The push server's UDP answer to registering a device for push (Device.UDPAddPushToServer,
 * Device.parserPushAddXMl). Push is registered through the SDK (nativeRemotePushOpen), so nothing
 * fills it.
 */
public class UDPRspInfo {
}
