/*
 * Gathers P2P connection diagnostics from native calls, plus app and network state, and shows them
 * as one block of text. onCreateView inflates the layout, and onActivityCreated sets up the views
 * and the back listener. refreshItems rebuilds the whole text on every onResume, so each return to
 * the page shows current values. All three native queries fill one shared P2PDebugInfo object.
 */
package com.android.bc.sysconfig;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.api.JniAPI;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.deviceconfig.P2PDebugInfo;
import com.android.bc.global.GlobalApplication;
import com.android.bc.util.Utility;
import com.android.bc.util.smartConfig.NetworkUtil;

import java.util.Calendar;

/**
 * The System diagnose page.
 * This class is used to display diagnose information, especially about P2P connections.
 */
public class DiagnoseFragment extends BCFragment {

    private static final String TAG = "DiagnoseFragment";

    /* ui items */
    /**
     * BCNavigationBar
     * BCNavigationBar is the tool bar on the top of the activity page.
     */
    private BCNavigationBar mBCNavigationBar;

    /**
     * The left Button on the navigation bar.
     */
    protected Button mLeftButton;

    /**
     * Diagnose info
     */
    private TextView mDiagnoseInfoText;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View containlayout = layoutInflater.inflate(R.layout.sys_diagnose_fragment_layout, viewGroup, false);
        return containlayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViews();
    }

    /**
     * The title depends on the app name reported by GlobalApplication: one specific name gets the
     * system-status label, and every other name gets the diagnose page title. setListener must run
     * after mLeftButton is assigned here.
     */
    public void findViews() {

        mBCNavigationBar = (BCNavigationBar) mActivity.findViewById(R.id.remote_diagnose_navigation_bar);
        mDiagnoseInfoText = (TextView) mActivity.findViewById(R.id.diagnose_info);

        mLeftButton = mBCNavigationBar.getLeftButton();
        mBCNavigationBar.getRightButton().setVisibility(View.GONE);

        if("PartnerApp".equals(GlobalApplication.getInstance().getAppName()))
        {
            mBCNavigationBar.setTitle(R.string.settings_help_system_status_item_label);
        }
        else
        {
            mBCNavigationBar.setTitle(R.string.help_diagonose_page_titile);
        }


        /* set the listener */
        setListener();
    }

    /**
     * Refreshes before calling super.onResume.
     */
    @Override
    public void onResume() {
        refreshItems();
        super.onResume();
    }

    private void setListener() {

        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void refreshItems() {

        Log.d(TAG, "(refreshItems)" + " --- ");
        // Returns early when the fragment is not added, because mActivity and the text view are
        // used below.
        if(!isAdded()) {
            return;
        }

        StringBuilder diagnoseInfo = new StringBuilder();

        P2PDebugInfo nativeDebugInfo = new P2PDebugInfo();

        String pingCode = "";
        // Each native call returns 0 on success; on any other result, its part of the text stays
        // empty. For example, a failed first call leaves both the version and the C field blank.
        int ping = JniAPI.nativeGetP2PDebug(nativeDebugInfo);
        if (ping == 0) {
            // Concatenating with "" turns whatever getV6Check returns into text.
            pingCode = pingCode + nativeDebugInfo.getV6Check();
        }

        String versionCode = "";
        if (ping == 0) {
            versionCode = nativeDebugInfo.getVersion();
        }

        String connectDetail = "";
        int isSuccessString = JniAPI.nativeGetP2PLogs(nativeDebugInfo);
        if (isSuccessString == 0) {
            // Each log entry becomes one line, and an empty log list leaves the details section
            // blank under its header.
            for (int number = 0; number < nativeDebugInfo.getLogs().size(); number++) {
                connectDetail = connectDetail + nativeDebugInfo.getLogs().get(number) + "\n";
            }
        }
        int nativeResult = JniAPI.nativeGetSongP2PGetDetail(nativeDebugInfo);
        String resultDetail = "";
        if(nativeResult ==0)
        {
            resultDetail = nativeDebugInfo.getSongP2pDetail();
        }


        Calendar calendar = Calendar.getInstance();
        long diff = calendar.getTimeInMillis() -
                GlobalApplication.getInstance().getApplicationStartTime().getTimeInMillis();
        // Whole seconds since the application's recorded start: 125,400 ms elapsed becomes L125,
        // with the remainder dropped by integer division.
        int appStartTime = (int)(diff / 1000);

        // The first line, in brackets, holds the network state, the local IP, the native version,
        // C plus the v6 check, L plus the uptime in seconds, and B plus the count of times the app
        // went to background, followed by a blank line.
        String debugInfoLine1 = "[" + Utility.getNetworkState(mActivity) + ", " + NetworkUtil.getLocalIpAddress() +
                ", " + versionCode + ", C" + pingCode  + ", L" + appStartTime + ", B" +
                GlobalApplication.getInstance().getGoToBackgroundTimes() + "]" + "\n\n";
        String debugInfoLine2 = "Connection Details:" + "\n" + connectDetail;
        String debugInfoLine3 = "\n" + resultDetail;

        diagnoseInfo.append(debugInfoLine1 + debugInfoLine2 + debugInfoLine3);

        mDiagnoseInfoText.setText(diagnoseInfo.toString());
    }

    /**
     * Calls the base handler, then pops to the previous fragment, and always reports the press as
     * handled.
     */
    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        backToLastFragment();
        return true;
    }

}
