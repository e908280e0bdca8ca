package com.android.bc.remoteConfig;

/**
 * Section title row of the remote settings page.
 */
public class RemoteHeaderItemData {
    private String mTitle;

    public RemoteHeaderItemData(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
