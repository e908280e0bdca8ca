/*
 * Inflates the channel-selector layout and, once the host activity exists, finds the
 * PreviewChSelPageLayout through that activity and wires its buttons. On every resume it refills
 * the layout with the global device list. Both the layout's right button and a back press lead to
 * the activity's preview fragment. findViews must run in onActivityCreated before onResume reads
 * mPageLayout.
 */
package com.android.bc.realplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.global.GlobalAppManager;

import java.util.ArrayList;

public class ChannelSelFragment extends BCFragment {
    private static String TAG = "ChannelSelFragment";
    private MainActivity  mActivity;
    private PreviewChSelPageLayout mPageLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_channel_selector_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refilling on each resume picks up device-list changes made while this fragment was
        // hidden; the raw cast requires the global list to be an ArrayList.
        mPageLayout.setDevices((ArrayList) GlobalAppManager.getInstance().getDeviceList());
    }

    private void findViews() {
        mActivity = (MainActivity) super.mActivity;
        mPageLayout = (PreviewChSelPageLayout) mActivity.findViewById(R.id.preview_channel_sel_page);
        mPageLayout.setDelegate(new PreviewChSelPageLayout.IPreviewChannelSelDelegate() {
            @Override
            public void rightButtonClick(View v) {
                onBackPressed();
            }

            @Override
            public void previewButtonClick(View v) {
                mActivity.gotoPreviewFragment();
            }
        });
    }

    /**
     * Returns true so the back event counts as handled once the preview fragment is shown.
     */
    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        mActivity.gotoPreviewFragment();
        return true;
    }
}
