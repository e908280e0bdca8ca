/*
 * Builds the RF alarm's week-schedule page: a scrolling vertical list of the days under a titled
 * bar that has only a back button. Back clicks and each day's copy click are passed on to a
 * delegate. The days are drawn from the RF time table held by
 * DeviceConfigRemoteScheduleCopyToFragment; they first appear when a delegate is set, and again
 * whenever refreshListView is called.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.bc.R;
import com.android.bc.component.BasePageLayout;
import com.android.bc.deviceconfig.RemoteScheduleItemControl;

/**
 * Week schedule page of the RF alarm: the seven days of the edit device's RF detector time table,
 * each with a copy button.
 */
public class RFSchedulePageLayout extends BasePageLayout {
    private static final String TAG = "RFSchedulePageLayout";

    private LinearLayout mWeekLayout;
    private RfSchedulePageDelegate mRfSchedulePageDelegate;

    public interface RfSchedulePageDelegate {
        void leftButtonClick(View view);

        void copyButtonClick(int index);
    }

    public RFSchedulePageLayout(Context context) {
        super(context);
        findViews();
    }

    public RFSchedulePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    /**
     * Both constructors call this. It wraps the week list in a ScrollView that fills the content
     * area, so all seven days can be scrolled.
     */
    private void findViews() {
        ScrollView scrollView = new ScrollView(getContext());
        mWeekLayout = new LinearLayout(getContext());
        mWeekLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mWeekLayout);
        mContentLayout.addView(scrollView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        mNavigationBar.setTitle(R.string.remote2_schedule);
        mNavigationBar.getLeftButton().setVisibility(View.VISIBLE);
        mUnderBarLayout.setVisibility(View.INVISIBLE);
        mNavigationBar.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no delegate, a back click is logged and ignored; the page stays where it
                // is.
                if (null == mRfSchedulePageDelegate) {
                    Log.e(TAG, "(onClick) --- mRfSchedulePageDelegate is null");
                    return;
                }
                mRfSchedulePageDelegate.leftButtonClick(v);
            }
        });
    }

    /**
     * Reads the time table again on each call, so changes made on the copy-to page show up only
     * when this is called again.
     */
    public void refreshListView() {
        RemoteScheduleItemControl.addWeek(mWeekLayout,
                DeviceConfigRemoteScheduleCopyToFragment.getTimeTable(DeviceConfigRemoteScheduleCopyToFragment.SCHEDULE_TYPE_RF),
                new RemoteScheduleItemControl.CopyListener() {
                    @Override
                    public void copyButtonClick(int dayIndex) {
                        if (null != mRfSchedulePageDelegate) {
                            mRfSchedulePageDelegate.copyButtonClick(dayIndex);
                        }
                    }
                });
    }

    public void setRfSchedulePageDelegate(RfSchedulePageDelegate rfSchedulePageDelegate) {
        mRfSchedulePageDelegate = rfSchedulePageDelegate;
        // Setting the delegate also draws the week, because the constructors do not.
        refreshListView();
    }
}
