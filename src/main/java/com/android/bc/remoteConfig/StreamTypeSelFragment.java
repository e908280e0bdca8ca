/*
 * Lists the streams of the edit channel for the encode page to edit and marks the one selected
 * now. No request is sent to the device: it uses the encoding already cached on the channel. A
 * click stores the chosen stream in that cached selection and goes back.
 */
package com.android.bc.remoteConfig;

import android.view.View;

import com.android.bc.R;
import com.android.bc.devicemanager.Channel;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeCurrentSel;

import java.util.ArrayList;

/**
 * Picks which stream of the edit channel the encode page edits: clear (main), fluent (sub), and
 * balanced (extended) where the channel can set one.
 */
public class StreamTypeSelFragment extends RemoteListPageFragment {

    @Override
    protected int getTitleTextRes() {
        return R.string.remote2_encode_stream;
    }

    @Override
    protected void callGetDataOnEnterPage() {
        // The encoding was already read by the page below, so the page counts as loaded right
        // away.
        setLoadMode(LOAD_SUCCESS_MODE);
        refreshDataAndItems();
    }

    @Override
    protected void refreshDataAndItems() {
        mItemList.removeAllViews();
        Channel editChannel = getGlobalEditChannel();
        final EncodeCurrentSel currentSel = editChannel.getChannelRemoteManager().getEncodeCurrentSel();
        if (null == currentSel) {
            return;
        }

        ArrayList<Integer> streams = new ArrayList<>();
        streams.add(EncodeAdapter.STREAM_MAIN);
        // Boolean.TRUE.equals treats a null support flag as unsupported.
        if (Boolean.TRUE.equals(editChannel.getIsSupportExtendCfg())) {
            streams.add(EncodeAdapter.STREAM_EXTENDS);
        }
        streams.add(EncodeAdapter.STREAM_SUB);
        for (int i = 0; i < streams.size(); i++) {
            final int stream = streams.get(i);
            // The index sets the dividers: two streams are top and bottom, and with three the
            // extended stream is center.
            RemoteItemLayout itemLayout = addItem(i, streams.size());
            itemLayout.setSelModeWithParams(EncodeAdapter.getStreamName(mActivity, stream), stream == currentSel.getStreamSel());
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the shared cached selection changes; the encode page reads it when
                    // shown again.
                    currentSel.setStreamSel(stream);
                    backToLastFragment();
                }
            });
        }
    }
}
