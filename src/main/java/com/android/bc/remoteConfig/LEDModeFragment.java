/*
 * Hosts the page where the user picks an LED mode. Once the activity is created, it finds the
 * LEDModePageLayout, sets itself as the page's delegate and shows a clone of the global edit
 * channel. A pick writes the chosen state into both the clone and the global edit channel,
 * refreshes the list and then leaves the page. The system back button and the navigation left
 * button only leave.
 */
package com.android.bc.remoteConfig;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.sdkdata.remoteConfig.LED.LedState;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.util.Utility;

import java.util.ArrayList;

public class LEDModeFragment extends BCFragment
{
    //--------------------- TAG ----------------------
    private static final String TAG = "LEDModeFragment";
    //--------------------- variable ----------------------
    private LEDModePageLayout mPage;
    /**
     * A clone of the global edit channel taken in findViews. The list reads from this copy, so a
     * pick has to be written to the global channel separately.
     */
    private Channel mSelChannel;
    //--------------------- system method ----------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.led_mode_fragment,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // findViews looks the page up through mActivity, which needs the fragment's layout
        // attached to the activity's view tree; that is true by onActivityCreated but not yet
        // inside onCreateView.
        findViews();
    }

    //--------------------- methods of initialization ----------------------
    public void findViews()
    {
        mPage = (LEDModePageLayout)mActivity.findViewById(R.id.remote_config_led_mode_page);
        mPage.setDelegate(new LedModePageImplements());

        // Any change the list shows goes to this copy, not to the global edit channel.
        mSelChannel = (Channel)GlobalAppManager.getInstance().getEditChannel().clone();

        mPage.refreshViews(mSelChannel);
    }

    //--------------------- view controller ----------------------
    public void backToLedFragment()
    {
        // Both the item pick and the back button come back here; the LED page shows the picked
        // mode without reading the device again.
        backToLastFragment();
    }

    @Override
    public boolean onBackPressed()
    {
        backToLedFragment();
        // Returning true tells the caller that this back press has been handled.
        return true;
    }

    //--------------------- other method ----------------------
    public String getClassName()
    {
        return TAG;
    }

    //--------------------- class,interface ----------------------
    private class LedModePageImplements implements LEDModePageLayout.ILedModePageDelegate
    {
        @Override
        public void listItemClick(View view, int position)
        {
            LedState ledState = mSelChannel.getChannelRemoteManager().getLedState();
            Channel glChannel = GlobalAppManager.getInstance().getEditChannel();
            if(ledState == null)
            {
                Log.e(TAG, "(listItemClick) --- ledState is null");
                return;
            }
            // Builds the same version-based list that the adapter shows, so the clicked position
            // maps to the same state value the row displayed.
            ArrayList<Integer> datas = ledState.getStateByteVersion(ledState.getVersion());
            if(Utility.isInList(position, datas.size())) {
                ledState.setState(datas.get(position));
                //更新数据
                glChannel.getChannelRemoteManager().getLedState().setState(datas.get(position));
                // Redraws the ticks from the updated clone before the page is left.
                mPage.refreshViews(mSelChannel);
                backToLedFragment();
            }
            else
            {
                // When the position check fails, neither channel is changed.
                Log.e(TAG, "(listItemClick) --- out of index");
            }
        }

        @Override
        public void leftClick(View view) {
            backToLedFragment();
        }
    }
}
