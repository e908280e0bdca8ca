/*
 * Shows a help page with a navigation bar and a confirm button. When the activity is created, it
 * finds those views, hides the bar's right button, sets the title and attaches click handlers. The
 * left button and the confirm button both lead back to the preview through MainActivity, so the
 * host activity must be a MainActivity.
 */
package com.android.bc.realplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;

public class TalkHelpFragment extends BCFragment {
    private static final String TAG = "TalkHelpFragment";

    protected BCNavigationBar mNavigationBar;
    private Button mLeftButton;
    private Button mConfirmButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached to the container here; the fragment machinery adds it.
        View convertView = inflater.inflate(R.layout.talk_noisy_help, container, false);
        return convertView;
    }

    @Override
    public void onCreate(Bundle mBundle) {
        super.onCreate(mBundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are looked up through the activity rather than the fragment's own view, so
        // this runs only once the inflated layout is in the activity's hierarchy.
        findViews();
        setListener();
    }

    private void findViews() {
        mNavigationBar = (BCNavigationBar) mActivity.findViewById(R.id.talk_help_navigation);

        mNavigationBar.getRightButton().setVisibility(View.GONE);

        mNavigationBar.setTitle(R.string.help_page_title);

        mLeftButton = mNavigationBar.getLeftButton();

        mConfirmButton = (Button) mActivity.findViewById(R.id.talk_help_got_it);
    }

    private void setListener() {
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button uses the same path as a system back press.
                onBackPressed();
            }
        });
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mActivity).gotoPreviewFragment();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        ((MainActivity) mActivity).gotoPreviewFragment();
        // The superclass back handling runs first, then navigation to the preview. The method
        // returns true in every case.
        return true;
    }
}
