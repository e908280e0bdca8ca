/*
 * Lists the bit rates of the current resolution's table entry and marks the one equal to the
 * stream config's rate. A tap writes the chosen rate into that config and leaves the page. The
 * list is built from the edit channel in memory and sends no device request.
 */
package com.android.bc.remoteConfig;

import android.view.View;

import com.android.bc.R;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeCFG;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeProfile;

import java.util.ArrayList;

/**
 * Picks the bit rate of the edited stream among those the encode table offers for its
 * resolution.
 */
public class EncodeBitSelFragment extends RemoteListPageFragment {

    @Override
    protected int getTitleTextRes() {
        return R.string.remote2_encode_bit_rate;
    }

    @Override
    protected void callGetDataOnEnterPage() {
        // Nothing is fetched, so the page is marked as loaded at once and built from the data
        // already held.
        setLoadMode(LOAD_SUCCESS_MODE);
        refreshDataAndItems();
    }

    @Override
    protected void refreshDataAndItems() {
        // The old rows are cleared first so a repeated refresh does not add duplicate rows.
        mItemList.removeAllViews();
        EncodeProfile.ResolutionProfile profile = EncodeAdapter.getCurrentProfile(getGlobalEditChannel());
        // With no matching table entry the list stays empty.
        if (null == profile) {
            return;
        }

        // The config is captured once, so every row's listener writes to the stream that was
        // selected when the list was built.
        final EncodeCFG encodeCFG = EncodeAdapter.getStreamEncodeSel(
                getGlobalEditChannel().getChannelRemoteManager().getEncodeCurrentSel()).getEncodeCFG();
        ArrayList<Long> bitRates = profile.getBitRates();
        for (int i = 0; i < bitRates.size(); i++) {
            final long bitRate = bitRates.get(i);
            RemoteItemLayout itemLayout = addItem(i, bitRates.size());
            // A row is marked only when its rate equals the current one; if none match, no row is
            // marked.
            itemLayout.setSelModeWithParams(getString(R.string.remote2_encode_kbps, bitRate), bitRate == encodeCFG.getBitRate());
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rate is set before leaving the page, so the previous page shows the new
                    // value when it redraws.
                    encodeCFG.setBitRate(bitRate);
                    backToLastFragment();
                }
            });
        }
    }
}
