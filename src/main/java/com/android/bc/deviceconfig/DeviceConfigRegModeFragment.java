/*
 * Reads the edit device's login type from GlobalAppManager to put a check mark on one of two rows.
 * A tap on either row writes that row's type back into the same shared edit device object, then
 * returns to the previous page.
 */
package com.android.bc.deviceconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;

/**
 * Chooses how the edit device is reached: by host and port, or by UID. The choice is set as the
 * edit device's login type and the page goes back to DeviceAddFragment.
 */
public class DeviceConfigRegModeFragment extends BCFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.device_config_reg_mode_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        BCNavigationBar navigationBar = (BCNavigationBar) view.findViewById(R.id.reg_mode_navigation_bar);
        navigationBar.setTitle(R.string.device_reg_mode_page_title);
        // Only the left (back) button is used; a choice needs no save button because it is stored
        // as soon as a row is tapped.
        navigationBar.getRightButton().setVisibility(View.GONE);
        navigationBar.getLeftButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backToLastFragment();
            }
        });

        // Read once when the page is built. INVISIBLE rather than GONE keeps the space of a hidden
        // mark, so both rows keep the same layout. A login type that is neither IP nor UID leaves
        // both marks hidden.
        int loginType = GlobalAppManager.getInstance().getEditDevice().getLoginType();
        view.findViewById(R.id.reg_mode_host_check)
                .setVisibility(loginType == Device.LOGIN_TYPE_IP ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.reg_mode_p2p_check)
                .setVisibility(loginType == Device.LOGIN_TYPE_UID ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.reg_mode_host_item).setOnClickListener(new RegModeClickListener(Device.LOGIN_TYPE_IP));
        view.findViewById(R.id.reg_mode_p2p_item).setOnClickListener(new RegModeClickListener(Device.LOGIN_TYPE_UID));
    }

    /**
     * Each row gets its own listener that carries the login type the row stands for. The type is
     * set on the edit device before going back, so the value is already in place when the previous
     * page returns.
     */
    private class RegModeClickListener implements View.OnClickListener
    {
        private final int mLoginType;

        RegModeClickListener(int loginType)
        {
            mLoginType = loginType;
        }

        @Override
        public void onClick(View v)
        {
            GlobalAppManager.getInstance().getEditDevice().setLoginType(mLoginType);
            backToLastFragment();
        }
    }
}
