package com.android.bc.sdkdata.remoteConfig.motion;

/**
 * One sensitivity period of a motion detector. Its members are those of
 * devicemanager.Sensitivity, the older name of the same thing.
 */
public class Sensitivity extends com.android.bc.devicemanager.Sensitivity {
}
