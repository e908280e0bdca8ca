/*
 * Supplies the four positions of the change-password list. Position 0 is a blank divider, and
 * every other position is turned into an item index through getNormalItemPosition. Each row is
 * built on first request and cached in mItemViews. Every text change is written into whatever
 * RemoteChangePasswordData was last given to setPasswordData. Whether the old password row shows,
 * and which divider style each row gets, is decided once when that row is built, from the
 * temporary device's default and current passwords.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.bc.R;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.RemoteChangePasswordData;

/**
 * Password form of ChangePasswordFragment: a blank header, then the old password (modify mode
 * only), the new password and its confirmation. Typed text goes straight into the password data.
 */
public class ChangePasswordAdapter extends RemoteBaseAdapter {

    /**
     * Item indices into LABELS and HINTS, counted after the divider position is taken out.
     */
    public static final int OLD_PASSWORD_ITEM = 0;
    public static final int NEW_PASSWORD_ITEM = 1;
    public static final int CONFIRM_PASSWORD_ITEM = 2;

    private static final int[] LABELS = {R.string.remote1_change_password_old_label,
            R.string.remote1_change_password_new_label, R.string.remote1_change_password_confirm_label};
    private static final int[] HINTS = {R.string.remote1_change_password_old_hint,
            R.string.remote1_change_password_new_hint, R.string.remote1_change_password_confirm_hint};

    private RemoteChangePasswordData mPasswordData;
    // The rows hold text fields, so each keeps its own view instead of being recycled.
    private View[] mItemViews;

    public ChangePasswordAdapter(Context context) {
        super(context);
        // One divider at position 0 plus three labels gives 1 + 3 = 4 positions.
        mDividerPositions = new int[]{0};
        mTotalItemCount = mDividerPositions.length + LABELS.length;
        mItemViews = new View[mTotalItemCount];
    }

    public RemoteChangePasswordData getPasswordData() {
        return mPasswordData;
    }

    public void setPasswordData(RemoteChangePasswordData passwordData) {
        mPasswordData = passwordData;
    }

    @Override
    public int getItemViewType(int position) {
        // ITEM_VIEW_TYPE_IGNORE keeps the list from recycling these views into other positions,
        // which the per-position cache depends on.
        return AbsListView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mItemViews[position] == null) {
            // Any position other than 0 is mapped to an item index through getNormalItemPosition
            // and the divider list.
            mItemViews[position] = position == 0 ? newBlankLayout() : newPasswordItem(getNormalItemPosition(position, mDividerPositions));
        }
        return mItemViews[position];
    }

    private RemoteItemLayout newPasswordItem(final int item) {
        RemoteItemLayout itemLayout = new RemoteItemLayout(mContext);
        itemLayout.setEditModeWithParams(getResourceString(LABELS[item]), "", getResourceString(HINTS[item]));
        itemLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        bindEditText(itemLayout, new EditTextChange() {
            @Override
            public void onTextChange(String text) {
                // Text typed before setPasswordData is called is not recorded anywhere.
                if (mPasswordData == null) {
                    return;
                }
                if (item == OLD_PASSWORD_ITEM) {
                    mPasswordData.setOldPassword(text);
                } else if (item == NEW_PASSWORD_ITEM) {
                    mPasswordData.setNewPassword(text);
                } else {
                    mPasswordData.setConfirmPassword(text);
                }
            }
        });

        // While the device still has its default password there is no old password to give.
        Device device = getTmpDevice();
        // A null temporary device counts as modify mode, so the old password row stays visible.
        boolean isCreateMode = device != null && device.getDefaultPassword().equals(device.getPassword());
        if (item == OLD_PASSWORD_ITEM && isCreateMode) {
            hideNormalItem(itemLayout);
        }
        // The confirm row closes the group with a bottom divider. The first visible row opens it
        // with a top divider: that is the old row, or the new row when the old one is hidden in
        // create mode. In modify mode the new row sits in the center.
        if (item == CONFIRM_PASSWORD_ITEM) {
            itemLayout.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM);
        } else if (item == OLD_PASSWORD_ITEM || isCreateMode) {
            itemLayout.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_TOP);
        } else {
            itemLayout.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_CENTER);
        }
        return itemLayout;
    }
}
