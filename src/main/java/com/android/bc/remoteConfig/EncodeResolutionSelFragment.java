/*
 * Lists one row per encode profile of the edit channel, each showing the resolution that profile
 * gives for the selected stream, with the current resolution checked. Tapping a different
 * resolution rewrites the stream's resolution id, size, frame rate and bit rate from that
 * profile's values. Every tap ends by returning to the previous page.
 */
package com.android.bc.remoteConfig;

import android.view.View;

import com.android.bc.R;
import com.android.bc.devicemanager.Channel;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeCurrentSel;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeProfile;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeSel;

import java.util.ArrayList;

/**
 * Picks the resolution of the edited stream from the channel's encode table. A new resolution
 * takes its size and the default frame rate and bit rate that the table gives for it.
 */
public class EncodeResolutionSelFragment extends RemoteListPageFragment {

    @Override
    protected int getTitleTextRes() {
        return R.string.remote2_encode_resolution;
    }

    @Override
    protected void callGetDataOnEnterPage() {
        setLoadMode(LOAD_SUCCESS_MODE);
        refreshDataAndItems();
    }

    @Override
    protected void refreshDataAndItems() {
        mItemList.removeAllViews();
        Channel editChannel = getGlobalEditChannel();
        EncodeCurrentSel currentSel = editChannel.getChannelRemoteManager().getEncodeCurrentSel();
        // Without a current selection the stream cannot be resolved, so the list is left empty.
        if (null == currentSel) {
            return;
        }

        final EncodeSel encodeSel = EncodeAdapter.getStreamEncodeSel(currentSel);
        ArrayList<EncodeProfile> profiles = editChannel.getEncodeProfiles();
        for (int i = 0; i < profiles.size(); i++) {
            // The same stream selection is applied to every encode profile, so each row holds the
            // resolution profile of that one stream, and the row count equals the number of encode
            // profiles.
            final EncodeProfile.ResolutionProfile profile = EncodeAdapter.getStreamProfile(profiles.get(i), currentSel.getStreamSel());
            RemoteItemLayout itemLayout = addItem(i, profiles.size());
            itemLayout.setSelModeWithParams(profile.getResolutionName(),
                    profile.getResolutionID() == encodeSel.getEncodeCFG().getResolutionID());
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the resolution already in use changes nothing, so a frame rate or
                    // bit rate chosen earlier is kept. A new resolution resets both to that
                    // profile's defaults and sets width and height from it. The frame-rate page
                    // then offers rates from the current resolution profile.
                    if (profile.getResolutionID() != encodeSel.getEncodeCFG().getResolutionID()) {
                        encodeSel.getEncodeCFG().setResolutionID(profile.getResolutionID());
                        encodeSel.getEncodeCFG().setFrameRate(profile.getDefFrameRate());
                        encodeSel.getEncodeCFG().setBitRate(profile.getDefBitRate());
                        encodeSel.setWidth(profile.getWidth());
                        encodeSel.setHeight(profile.getHeight());
                    }
                    // The page returns whether or not anything changed.
                    backToLastFragment();
                }
            });
        }
    }
}
