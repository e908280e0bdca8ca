package com.android.bc.remoteConfig;

import android.view.View;

import com.android.bc.R;
import com.android.bc.devicemanager.Channel;
import com.android.bc.global.GlobalAppManager;

/**
 * Lists the channels of the device whose settings are open. Picking one makes a copy of it the
 * edit channel and goes back; the page below sees the new edit channel when it is shown again and
 * loads that channel's settings.
 */
public class RemoteChannelSelFragment extends RemoteListPageFragment {

    @Override
    protected int getTitleTextRes() {
        return R.string.common_channel;
    }

    @Override
    protected void callGetDataOnEnterPage() {
        setLoadMode(null == mSelGlobalDevice ? -1 : 1);
        refreshDataAndItems();
    }

    @Override
    protected void refreshDataAndItems() {
        mItemList.removeAllViews();
        if (null == mSelGlobalDevice) {
            return;
        }

        Channel editChannel = getGlobalEditChannel();
        int channelCount = mSelGlobalDevice.getChannelCount();
        for (int i = 0; i < channelCount; i++) {
            final Channel channel = mSelGlobalDevice.getChannelAtIndex(i);
            RemoteItemLayout itemLayout = addItem(i, channelCount);
            itemLayout.setSelModeWithParams(channel.getChannelName(),
                    null != editChannel && editChannel.getChannelId() == channel.getChannelId());
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Channel editChannel = getGlobalEditChannel();
                    if (null == editChannel || editChannel.getChannelId() != channel.getChannelId()) {
                        GlobalAppManager.getInstance().setEditChannel((Channel) channel.clone());
                    }
                    backToLastFragment();
                }
            });
        }
    }

    public static String getClassName() {
        return RemoteChannelSelFragment.class.getName();
    }
}
