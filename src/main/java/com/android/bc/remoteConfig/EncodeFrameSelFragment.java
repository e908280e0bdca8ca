/*
 * Shows the frame rates that the edit channel's current resolution profile offers, one row each,
 * with the stream's present rate checked. A tap writes the chosen rate into the stream's encode
 * config object and returns to the previous page. No fetch is made: the page reads data the
 * channel already holds.
 */
package com.android.bc.remoteConfig;

import android.view.View;

import com.android.bc.R;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeCFG;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeProfile;

import java.util.ArrayList;

/**
 * Picks the frame rate of the edited stream among those the encode table offers for its
 * resolution.
 */
public class EncodeFrameSelFragment extends RemoteListPageFragment {

    @Override
    protected int getTitleTextRes() {
        return R.string.remote2_encode_frame_rate;
    }

    @Override
    protected void callGetDataOnEnterPage() {
        // The page is marked loaded at once because every value comes from objects already in
        // memory, and rows are built right away.
        setLoadMode(LOAD_SUCCESS_MODE);
        refreshDataAndItems();
    }

    @Override
    protected void refreshDataAndItems() {
        // Rows are cleared before rebuilding so a repeat call does not stack duplicates; with no
        // current profile the list stays empty.
        mItemList.removeAllViews();
        EncodeProfile.ResolutionProfile profile = EncodeAdapter.getCurrentProfile(getGlobalEditChannel());
        if (null == profile) {
            return;
        }

        // The click handlers below write straight into this encode config object, so the chosen
        // rate is held on the edited stream's selection.
        final EncodeCFG encodeCFG = EncodeAdapter.getStreamEncodeSel(
                getGlobalEditChannel().getChannelRemoteManager().getEncodeCurrentSel()).getEncodeCFG();
        ArrayList<Long> frameRates = profile.getFrameRates();
        for (int i = 0; i < frameRates.size(); i++) {
            final long frameRate = frameRates.get(i);
            RemoteItemLayout itemLayout = addItem(i, frameRates.size());
            // A row is checked only when its rate equals the config's rate exactly; if the stored
            // rate is not in the profile's list, no row is checked.
            itemLayout.setSelModeWithParams(getString(R.string.remote2_encode_fps, frameRate), frameRate == encodeCFG.getFrameRate());
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    encodeCFG.setFrameRate(frameRate);
                    backToLastFragment();
                }
            });
        }
    }
}
