package com.android.bc.remoteConfig;

/**
 * View holder of a setting row in the remote config lists.
 */
public class RemoteItemHolder {
    public RemoteItemLayout remoteItemLayout;
}
