/*
 * Base class of the battery help pages. A subclass supplies only a title, an image, a tip and hint
 * strings, and onViewCreated reads them once to fill a shared layout. The navigation bar's left
 * button goes through onBackPressed. That pops this page when the fragment manager has a back
 * stack entry and otherwise finishes the activity.
 */
package com.android.bc.deviceconfig.BatteryDeviceHelp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.AutoFitImageView;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.component.LeftSpotLayout;

/**
 * A battery help page: a navigation bar with back only, an image, a tip and a list of spotted
 * hints. Back leaves the page, or the activity when the page is its root.
 */
abstract class BatteryHelpPageFragment extends BCFragment {

    /**
     * The four getters are called only during onViewCreated, so the page does not refresh their
     * values later.
     */
    protected abstract int getTitleRes();

    protected abstract int getImageRes();

    protected abstract String getTipText();

    protected abstract int[] getHintRes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.battery_help_page_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BCNavigationBar navigator = (BCNavigationBar) view.findViewById(R.id.battery_help_navigator);
        navigator.setTitle(getTitleRes());
        navigator.getRightButton().setVisibility(View.GONE);
        navigator.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((AutoFitImageView) view.findViewById(R.id.battery_help_image)).setImageResourceAutoFit(getImageRes());
        ((TextView) view.findViewById(R.id.battery_help_tip)).setText(getTipText());

        LinearLayout hints = (LinearLayout) view.findViewById(R.id.battery_help_hints);
        // One LeftSpotLayout for each resource ID, added in array order; an empty array leaves the
        // hint area empty.
        for (int hintRes : getHintRes()) {
            LeftSpotLayout hint = new LeftSpotLayout(getContext());
            hint.setTextContent(hintRes);
            hints.addView(hint);
        }
    }

    @Override
    public boolean onBackPressed() {
        // With no fragment manager and no activity, neither branch runs. The return value is
        // always whatever the superclass reports.
        if (null != getFragmentManager() && getFragmentManager().getBackStackEntryCount() > 0) {
            backToLastFragment();
        } else if (null != getActivity()) {
            getActivity().finish();
        }
        return super.onBackPressed();
    }
}
