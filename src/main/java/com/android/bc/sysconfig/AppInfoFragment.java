/*
 * Shows the app name and installed version, and opens the privacy policy page. onCreateView
 * inflates the layout, then onActivityCreated runs findViews before setListener, because the
 * listeners attach to buttons that findViews looks up. Back returns to the previous fragment, and
 * the policy item pushes a new SysConfigPolicyFragment as a sub-fragment.
 */
package com.android.bc.sysconfig;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;

/**
 * The APP information Fragment.
 * The Fragment will display the App related information, like privacy policy, version.
 */
public class AppInfoFragment extends BCFragment {

    private static final String TAG = "AppInfoFragment";

    /* ui items */
    /**
     * The navigation bar in this page
     */
    protected BCNavigationBar mNavigationBar;

    /**
     * Left button of the navigation bar.
     * Used to go back.
     */
    private Button mLeftButton;
    private TextView mAppNameText;
    private TextView mVersionText;
    private TextView mPrivatePolicyText;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View containView = layoutInflater.inflate(R.layout.app_info_layout, viewGroup, false);
        return containView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViews();
        setListener();
    }

    /**
     * Views are found through mActivity rather than the inflated root. This works because by
     * onActivityCreated this fragment's layout is attached to the activity's view tree. The right
     * navigation button is hidden, so only back is offered.
     */
    private void findViews() {
        mNavigationBar = (BCNavigationBar) mActivity.findViewById(R.id.app_info_navigator);
        mNavigationBar.getRightButton().setVisibility(View.GONE);
        mNavigationBar.setTitle(R.string.settings_help_app_info_item_label);

        mLeftButton = mNavigationBar.getLeftButton();

        mAppNameText = (TextView) mActivity.findViewById(R.id.app_info_app_name);
        mVersionText = (TextView) mActivity.findViewById(R.id.app_version);
        mPrivatePolicyText = (TextView) mActivity.findViewById(R.id.private_policy_button);

        // Set app description
        mAppNameText.setText(R.string.app_name);

        // set app version
        String versionName = "";
        // Reads versionName for this package. If the lookup fails, the stack trace is printed and
        // the text reads "Version " with nothing after it.
        try {
            versionName = mActivity.getPackageManager().
                    getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mVersionText.setText("Version " + versionName);
    }

    private void setListener() {
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mPrivatePolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new fragment instance is created on every tap.
                SysConfigPolicyFragment privacyPolicyFragment = new SysConfigPolicyFragment();
                goToSubFragment(privacyPolicyFragment);
            }
        });
    }

    /**
     * Pops to the previous fragment first, then reports whatever the base class returns.
     */
    @Override
    public boolean onBackPressed() {
        backToLastFragment();
        return super.onBackPressed();
    }

}
