/*
 * Builds the motion sensitivity page by inflating its content layout into the base page area and
 * setting the title. Only the back button is shown, and its taps go to the delegate. The content's
 * controls are not wired up in this class.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BasePageLayout;

/**
 * Motion sensitivity page: the sensitivity clock and, for each of the four periods of the day, its
 * start and end time and a sensitivity slider.
 */
public class MDSensitivityPageLayout extends BasePageLayout {
    private static final String TAG = "MDSensitivityPageLayout";

    private ISensitivityPageDelegate mSensitivityPageDelegate;

    /**
     * The host only needs to handle back navigation; this page reports no other events.
     */
    public interface ISensitivityPageDelegate {
        void leftButtonClick();
    }

    public MDSensitivityPageLayout(Context context) {
        super(context);
        findViews();
    }

    public MDSensitivityPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    private void findViews() {
        mInflateLayout = mLayoutInflater.inflate(R.layout.md_sensitivity_content, null, false);
        mContentLayout.addView(mInflateLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        mNavigationBar.setTitle(R.string.remote2_md_sensitivity);
        mNavigationBar.getLeftButton().setVisibility(View.VISIBLE);
        // The right button is hidden, so the page offers no save action of its own.
        mNavigationBar.getRightButton().setVisibility(View.INVISIBLE);
        mUnderBarLayout.setVisibility(View.INVISIBLE);
        mNavigationBar.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a delegate the back tap is logged and does nothing.
                if (null == mSensitivityPageDelegate) {
                    Log.e(TAG, "(onClick) --- mSensitivityPageDelegate is null");
                    return;
                }
                mSensitivityPageDelegate.leftButtonClick();
            }
        });
    }

    /**
     * The delegate can be set at any time before the back button is tapped; until then taps are
     * ignored.
     */
    public void setSensitivityPageDelegate(ISensitivityPageDelegate sensitivityPageDelegate) {
        mSensitivityPageDelegate = sensitivityPageDelegate;
    }
}
