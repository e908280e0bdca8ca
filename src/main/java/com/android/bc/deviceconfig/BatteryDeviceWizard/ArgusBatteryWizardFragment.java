/*
 * Runs a five-page setup wizard for a battery camera inside a ViewPager and drives the one action
 * button on the host navigation bar. After the activity is created, findView reads two launch
 * flags from the arguments and sets up the right button. It then builds the five step fragments
 * with their own bars hidden and hands them to ViewPagerStepAdapter. The adapter supplies the
 * pages and also listens for page changes, relabelling the button and moving the PageIndicator as
 * the user swipes. A press on the button ends the wizard: it either opens preview with this
 * device's channels selected or calls backToBottomFragment, optionally showing a success toast
 * first.
 */
package com.android.bc.deviceconfig.BatteryDeviceWizard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.component.PageIndicator;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class ArgusBatteryWizardFragment extends BCFragment {

    /**
     * Argument keys read in findView; a key absent from the Bundle yields false through
     * getBoolean.
     */
    public static final String IS_GO_TO_PREVIEW_KEY = "IS_GO_TO_PREVIEW_KEY";
    public static final String IS_TOAST_ADD_SUCCESS_KEY = "IS_TOAST_ADD_SUCCESS_KEY";

    private static final String TAG = "ArgusBatteryWizardFragment";
    private List<Fragment> mFragmentList;
    private ViewPager mViewPager;
    private BCNavigationBar mBCNavigationBar;
    private Button mRightButton;
    private PageIndicator mPageIndicator;

    /**
     * Boxed flags, reset to false at the start of findView and then read from the arguments; only
     * the right button's click handler uses them.
     */
    private Boolean mIsGoToPreviewAfterFinish;
    private Boolean mIsToastAddSuccessAfterFinish;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.argus_battery_wizard_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
    }

    private void findView() {
        mIsGoToPreviewAfterFinish = false;
        mIsToastAddSuccessAfterFinish = false;
        // getArguments() is null when the fragment was created without a Bundle; the exception
        // that follows is caught, and both flags fall back to false.
        try {
            mIsGoToPreviewAfterFinish = getArguments().getBoolean(IS_GO_TO_PREVIEW_KEY);
            mIsToastAddSuccessAfterFinish = getArguments().getBoolean(IS_TOAST_ADD_SUCCESS_KEY);
        } catch (Exception e) {
            mIsGoToPreviewAfterFinish = false;
            mIsToastAddSuccessAfterFinish = false;
        }

        mViewPager = (ViewPager) mActivity.findViewById(R.id.argus_battery_wizard_view_pager);

        mBCNavigationBar = (BCNavigationBar) mActivity.findViewById(R.id.argus_wizard_navigation_bar);
        mBCNavigationBar.getLeftButton().setVisibility(View.GONE);

        mRightButton = mBCNavigationBar.getRightButton();
        mRightButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        mRightButton.setTextColor(getResources().getColor(R.color.right_top_button_text_color_selector));
        mRightButton.setText(R.string.common_skip);
        // Fixes the right button at 60 by 50 dp, converted to pixels by Utility.dip2px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)Utility.dip2px(60), (int)Utility.dip2px(50));
        mRightButton.setLayoutParams(layoutParams);
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One handler serves both the Skip and the Finish label, so the result depends
                // only on the launch flags and not on the current page.
                if(mIsGoToPreviewAfterFinish) {
                    Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
                    // With no current device the click does nothing and the wizard stays open.
                    if(device==null) {
                        Log.e(TAG, "(onClick) --- device is null");
                        return;
                    }
                    GlobalApplication.getInstance().setLoginType(GlobalApplication.PREVIEW_LOGIN_TYPE_PREVIEW);
                    // Clears channel selection through setAllChannelsNotSel, marks each of this
                    // device's channels selected and stores that with updateDBAllChannels before
                    // preview is opened.
                    GlobalAppManager.getInstance().setAllChannelsNotSel();

                    for (Channel channelInfo : device.getChannelList()) {
                        channelInfo.setIsSelected(Channel.IS_SELECTED);
                    }
                    GlobalAppManager.getInstance().updateDBAllChannels();
                    // backToBottomFragment runs before gotoPreviewFragment, so the preview is
                    // opened after the fragment stack has been unwound.
                    backToBottomFragment();

                    ((MainActivity) mActivity).gotoPreviewFragment();
                } else {
                    if (mIsToastAddSuccessAfterFinish) {
                        Toast.makeText(mActivity, R.string.add_device_page_add_device_success, Toast.LENGTH_SHORT).show();
                    }
                    backToBottomFragment();
                }
            }
        });

        // The step fragments can also be shown on their own; passing false marks them as embedded,
        // so each hides its own navigation bar and this fragment's bar is used instead.
        ArgusStepOneFragment stepOneFragment = new ArgusStepOneFragment();
        ArgusStepTwoFragment stepTwoFragment = new ArgusStepTwoFragment();
        ArgusStepThreeFragment stepThreeFragment = new ArgusStepThreeFragment();
        ArgusStepFourFragment stepFourFragment = new ArgusStepFourFragment();
        ArgusStepFiveFragment stepFiveFragment = new ArgusStepFiveFragment();

        stepOneFragment.setIsAddedAsTopFragment(false);
        stepTwoFragment.setIsAddedAsTopFragment(false);
        stepThreeFragment.setIsAddedAsTopFragment(false);
        stepFourFragment.setIsAddedAsTopFragment(false);
        stepFiveFragment.setIsAddedAsTopFragment(false);

        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(stepOneFragment);
        mFragmentList.add(stepTwoFragment);
        mFragmentList.add(stepThreeFragment);
        mFragmentList.add(stepFourFragment);
        mFragmentList.add(stepFiveFragment);
        // One object is set as both adapter and page-change listener, so the page count and the
        // button label come from the same list.
        ViewPagerStepAdapter viewPagerStepAdapter = new ViewPagerStepAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(viewPagerStepAdapter);
        mViewPager.addOnPageChangeListener(viewPagerStepAdapter);
        mPageIndicator = (PageIndicator) mActivity.findViewById(R.id.argus_wizard_pager_indicator);
        // Draws the indicator for five pages with the first one selected; after this,
        // onPageSelected updates it.
        mPageIndicator.refreshLandscapePageIndicator(mFragmentList.size(), 0);
    }

    /**
     * Serves the prebuilt step fragments by index; getItem returns the same instances each time
     * instead of creating new ones.
     */
    private class ViewPagerStepAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        private List<Fragment> mFragmentList;

        public ViewPagerStepAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragmentList = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only the last page shows the finish label: with five steps, position 4 gets it and
            // positions 0 to 3 show Skip.
            if (position == mFragmentList.size() - 1) {
                mRightButton.setText(R.string.argus_device_battery_setup_wizard_calculate_battery_page_finish);
            } else {
                mRightButton.setText(R.string.common_skip);
            }
            mPageIndicator.showCurPage(mFragmentList.size(), position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
