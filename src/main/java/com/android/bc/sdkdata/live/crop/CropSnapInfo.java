package com.android.bc.sdkdata.live.crop;

/**
 * The snapshot a channel takes for cropping (E_BC_CMD_CROP_SNAP). The snapshot is written to the
 * file given to Channel.remoteGetCropSnap, so this holds nothing yet.
 */
public class CropSnapInfo {
}
