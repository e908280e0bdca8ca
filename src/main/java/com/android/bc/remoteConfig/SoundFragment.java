/*
 * Shows one switch for whether the current channel records sound, and writes the change to the
 * device. On entry the page notes the edit channel, reads the encoding of the current global
 * channel, and builds the switch from the main stream once the reply is in. A click flips the
 * switch and sends all three streams with the new audio flag. The cached encoding is changed only
 * after the device confirms, and the row is rebuilt on either outcome. When the page is shown
 * again after a different channel is picked, it loads everything again.
 */
package com.android.bc.remoteConfig;

import android.view.View;

import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeCFG;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeCurrentSel;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeSel;

/**
 * Whether a channel records sound, for devices whose channels are set one by one (the channel is
 * picked in the navigation bar). The switch sends the channel's encoding with the audio of all
 * its streams turned on or off, as the settings page's own sound switch does.
 */
public class SoundFragment extends RemoteListPageFragment {

    @Override
    protected int getTitleTextRes() {
        return R.string.remote_config_page_video_section_sound_label;
    }

    @Override
    protected void findContainerChildViews() {
        super.findContainerChildViews();
        // The picker in the navigation bar is shown only for devices with more than one channel.
        if (mSelGlobalDevice.getChannelCount() > 1) {
            mBCNavigationBar.getChannelSelLayout().setVisibility(View.VISIBLE);
            mBCNavigationBar.getChannelSelLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToChannelSelFragment();
                }
            });
        }
    }

    @Override
    protected void callGetDataOnEnterPage() {
        // The reference is kept so that onFragmentHiddenChanged can tell whether the channel page
        // set a new edit channel object.
        mEditChannel = getGlobalEditChannel();
        mSelGlobalChannel = GlobalAppManager.getInstance().getCurrentGlobalChannel();
        refreshSelectChannelText();
        // A successful reply fills the channel's EncodeCurrentSel, which refreshDataAndItems then
        // reads.
        getRemoteData(BC_CMD_E.E_BC_CMD_GET_COMPRESS, new RemoteRequest() {
            @Override
            public int send() {
                return mSelGlobalChannel.remoteGetEncodeCfgJni();
            }
        });
    }

    @Override
    protected void refreshDataAndItems() {
        mItemList.removeAllViews();
        final EncodeCurrentSel currentSel = mSelGlobalChannel.getChannelRemoteManager().getEncodeCurrentSel();
        // Before the reply arrives the selection is null and the column stays empty.
        if (null == currentSel) {
            return;
        }

        // The switch shows the main stream's flag only; the other streams are not checked.
        final boolean isAudio = currentSel.getMainEncodeSel().getEncodeCFG().getAudio();
        final RemoteItemLayout itemLayout = addItem(0, 1);
        itemLayout.setCheckModeWithParams(getString(R.string.remote2_record_audio), isAudio);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch moves at once, before the device answers. isAudio was captured when
                // the row was built, so !isAudio is the requested value.
                itemLayout.checkModeClick();
                setAudio(currentSel, !isAudio);
            }
        });
    }

    private void setAudio(final EncodeCurrentSel currentSel, final boolean isAudio) {
        setRemoteData(BC_CMD_E.E_BC_CMD_SET_COMPRESS, new RemoteRequest() {
            @Override
            public int send() {
                EncodeSel main = currentSel.getMainEncodeSel();
                EncodeSel sub = currentSel.getSubEncodeSel();
                EncodeSel ext = currentSel.getExtendsEncodeSel();
                // All three streams get the same audio flag, and their other values are sent again
                // unchanged from the cache, so only the sound setting differs.
                return mSelGlobalChannel.remoteSetEncodeCfgJni(isAudio, main.getEncodeCFG().getResolutionID(),
                        main.getEncodeCFG().getFrameRate(), main.getEncodeCFG().getBitRate(), main.getWidth(), main.getHeight(),
                        isAudio, sub.getEncodeCFG().getResolutionID(), sub.getEncodeCFG().getFrameRate(),
                        sub.getEncodeCFG().getBitRate(), sub.getWidth(), sub.getHeight(),
                        isAudio, ext.getEncodeCFG().getResolutionID(), ext.getEncodeCFG().getFrameRate(),
                        ext.getEncodeCFG().getBitRate(), ext.getWidth(), ext.getHeight());
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Only after the device confirms does the cache take the new flag. The rebuilt row
                // then shows it.
                for (EncodeSel encodeSel : new EncodeSel[]{currentSel.getMainEncodeSel(), currentSel.getSubEncodeSel(),
                        currentSel.getExtendsEncodeSel()}) {
                    EncodeCFG encodeCFG = encodeSel.getEncodeCFG();
                    encodeCFG.setAudio(isAudio);
                }
                refreshDataAndItems();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The cache still holds the old flag here, so the rebuild moves the switch back.
                refreshDataAndItems();
            }
        });
    }

    @Override
    protected boolean onFragmentHiddenChanged(boolean hidden) {
        // The check compares references, so picking the same channel again does not reload,
        // because the channel page keeps the existing edit channel in that case.
        if (!hidden && getGlobalEditChannel() != mEditChannel) {
            callGetDataOnEnterPage();
        }
        return false;
    }

    @Override
    protected void removeUIHandlerCallbackOnDestroy() {
        super.removeUIHandlerCallbackOnDestroy();
        setFirstChannelAsEditChannel();
    }
}
