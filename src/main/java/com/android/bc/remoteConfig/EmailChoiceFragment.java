package com.android.bc.remoteConfig;

import android.view.View;

import com.android.bc.sdkdata.remoteConfig.email.EmailInfo;

/**
 * A page of the email settings that picks one value of the edit device's email info from a list.
 * The pick is written into the edit copy and the page goes back; the email page sends it on save.
 */
public abstract class EmailChoiceFragment extends RemoteListPageFragment {

    protected abstract int[] getChoiceValues(EmailInfo emailInfo);

    protected abstract String getChoiceLabel(int value);

    protected abstract int getChoice(EmailInfo emailInfo);

    protected abstract void setChoice(EmailInfo emailInfo, int value);

    private EmailInfo getEditEmailInfo() {
        if (mEditDevice == null || mEditDevice.getDeviceRemoteManager() == null) {
            return null;
        }
        return mEditDevice.getDeviceRemoteManager().getEmailInfo();
    }

    @Override
    protected void callGetDataOnEnterPage() {
        setLoadMode(LOAD_SUCCESS_MODE);
        refreshDataAndItems();
    }

    @Override
    protected void refreshDataAndItems() {
        final EmailInfo emailInfo = getEditEmailInfo();
        mItemList.removeAllViews();
        if (emailInfo == null) {
            return;
        }

        int[] values = getChoiceValues(emailInfo);
        for (int i = 0; i < values.length; i++) {
            final int value = values[i];
            RemoteItemLayout itemLayout = addItem(i, values.length);
            itemLayout.setSelModeWithParams(getChoiceLabel(value), value == getChoice(emailInfo));
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChoice(emailInfo, value);
                    refreshDataAndItems();
                    backToLastFragment();
                }
            });
        }
    }
}
