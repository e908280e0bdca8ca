package com.android.bc.remoteConfig;

import android.widget.RelativeLayout;

/**
 * View holder of a blank section divider row in the remote config lists.
 */
public class BlankHolder {
    public RelativeLayout blankLayout;
}
