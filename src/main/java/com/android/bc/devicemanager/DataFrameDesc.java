package com.android.bc.devicemanager;

/**
 * The older name of sdkdata.live.DataFrameDesc, which holds all its members.
 */
public class DataFrameDesc extends com.android.bc.sdkdata.live.DataFrameDesc {
}
