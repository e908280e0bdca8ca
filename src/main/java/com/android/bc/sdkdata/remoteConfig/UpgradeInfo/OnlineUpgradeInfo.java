/*
 * Holds one flag behind a getter and setter. clone copies it, so the copy can be changed without
 * touching the original.
 */
package com.android.bc.sdkdata.remoteConfig.UpgradeInfo;

/**
 * Whether a device upgrades its firmware online by itself (E_BC_CMD_GET_AUTO_UPDATE).
 */
public class OnlineUpgradeInfo implements Cloneable {
    private boolean mIsAutoUpgrade;

    public Object clone() {
        OnlineUpgradeInfo o = null;
        try {
            // Cannot throw, as the class implements Cloneable.
            o = (OnlineUpgradeInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public boolean getIsAutoUpgrade() {
        return mIsAutoUpgrade;
    }

    public void setIsAutoUpgrade(boolean isAutoUpgrade) {
        mIsAutoUpgrade = isAutoUpgrade;
    }
}
