/*
 * Hosts the Keen battery setup wizard as a ViewPager of step fragments with a shared navigation
 * bar and page indicator. findView runs from onActivityCreated: it reads two flags from the
 * arguments, turns the bar's right button into the wizard's only exit, and builds five step
 * fragments with their own bars turned off. It then attaches ViewPagerStepAdapter, which serves
 * the pages and, as pages change, relabels the exit button and moves the indicator. On exit the
 * flags decide the path: either select every channel of the current device and open preview, or
 * return to the bottom fragment, optionally with a success toast.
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

public class KeenBatteryWizardFragment extends BCFragment
{
    private final static String TAG = "KeenBatteryWizardFragment";
    /**
     * Argument keys; the caller puts booleans under these names in the fragment's arguments.
     */
    public static final String IS_GO_TO_PREVIEW_KEY = "IS_GO_TO_PREVIEW_KEY";
    public static final String IS_TOAST_ADD_SUCCESS_KEY = "IS_TOAST_ADD_SUCCESS_KEY";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.keen_battery_wizard_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        findView();
    }

    private void findView()
    {
        // These defaults cover a missing key. The catch covers null arguments, where
        // getArguments() returns null and the getBoolean call throws.
        mIsGoToPreviewAfterFinish = false;
        mIsToastAddSuccessAfterFinish = false;
        try
        {
            mIsGoToPreviewAfterFinish = getArguments().getBoolean(IS_GO_TO_PREVIEW_KEY);
            mIsToastAddSuccessAfterFinish = getArguments().getBoolean(IS_TOAST_ADD_SUCCESS_KEY);
        }
        catch(Exception e)
        {
            mIsGoToPreviewAfterFinish = false;
            mIsToastAddSuccessAfterFinish = false;
        }

        // Views are looked up through mActivity rather than the fragment's own view, so these ids
        // must be reachable from the activity's hierarchy at this point.
        mViewPager = (ViewPager)mActivity.findViewById(R.id.keen_battery_wizard_view_pager);

        mBCNavigationBar = (BCNavigationBar) mActivity.findViewById(R.id.keen_wizard_navigation_bar);
        // The left button is hidden, so the wizard has no back button on its bar; only the right
        // button leaves it.
        mBCNavigationBar.getLeftButton().setVisibility(View.GONE);

        mRightButton = mBCNavigationBar.getRightButton();
        mRightButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        mRightButton.setTextColor(getResources().getColor(R.color.right_top_button_text_color_selector));
        mRightButton.setText(R.string.common_skip);
        // Sets a fixed size of 60 by 50, each passed through Utility.dip2px and cast to int. This
        // replaces the button's existing layout params.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)Utility.dip2px(60), (int)Utility
                .dip2px(50));
        mRightButton.setLayoutParams(layoutParams);
        mRightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // One handler serves both Skip and Finish, because onPageSelected changes only the
                // label.
                if(mIsGoToPreviewAfterFinish)
                {
                    Device device = GlobalAppManager.getInstance().getCurrentGlDevice();
                    // Without a current device the click only logs, and the wizard stays open.
                    if(device == null)
                    {
                        Log.e(TAG, "(onClick) --- device is null");
                        return;
                    }

                    GlobalApplication.getInstance().setLoginType(GlobalApplication.PREVIEW_LOGIN_TYPE_PREVIEW);

                    // Initial selected channels
                    GlobalAppManager.getInstance().setAllChannelsNotSel();
                    // Every stored channel is cleared first, then only this device's channels are
                    // marked selected. updateDBAllChannels then saves that selection.
                    ArrayList<Channel> channelList = device.getChannelList();
                    for(Channel channel : channelList)
                    {
                        channel.setIsSelected(Channel.IS_SELECTED);
                    }
                    GlobalAppManager.getInstance().updateDBAllChannels();

                    // The stack is returned to its bottom fragment first, then preview is opened.
                    // The cast requires mActivity to be a MainActivity.
                    backToBottomFragment();
                    ((MainActivity) mActivity).gotoPreviewFragment();
                }
                else
                {
                    if(mIsToastAddSuccessAfterFinish)
                    {
                        Toast.makeText(mActivity, R.string.add_device_page_add_device_success, Toast.LENGTH_SHORT).show();
                    }

                    backToBottomFragment();
                }
            }
        });

        KeenStepOneFragment stepOneFragment = new KeenStepOneFragment();
        KeenStepTwoFragment stepTwoFragment = new KeenStepTwoFragment();
        KeenStepThreeFragment stepThreeFragment = new KeenStepThreeFragment();
        KeenStepFourFragment stepFourFragment = new KeenStepFourFragment();
        KeenStepFiveFragment stepFiveFragment = new KeenStepFiveFragment();
        // Steps One, Three and Five hide their own navigation bar when this flag is false, leaving
        // the wizard's bar as the control.
        stepOneFragment.setIsAddedAsTopFragment(false);
        stepTwoFragment.setIsAddedAsTopFragment(false);
        stepThreeFragment.setIsAddedAsTopFragment(false);
        stepFourFragment.setIsAddedAsTopFragment(false);
        stepFiveFragment.setIsAddedAsTopFragment(false);
        // List order is page order: index 0 is step one and index 4 is step five.
        mFragmentList = new ArrayList<>();
        mFragmentList.add(stepOneFragment);
        mFragmentList.add(stepTwoFragment);
        mFragmentList.add(stepThreeFragment);
        mFragmentList.add(stepFourFragment);
        mFragmentList.add(stepFiveFragment);

        // The adapter is also the page listener. It updates mRightButton and mPageIndicator from
        // the outer fragment, so both must be assigned before the first page change.
        ViewPagerStepAdapter viewPagerStepAdapter = new ViewPagerStepAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(viewPagerStepAdapter);
        mViewPager.addOnPageChangeListener(viewPagerStepAdapter);

        mPageIndicator = (PageIndicator) mActivity.findViewById(R.id.keen_wizard_pager_indicator);

        // Draws five indicator positions with page 0 current. ViewPager does not call
        // onPageSelected for the initial page, so this call sets the starting state.
        mPageIndicator.refreshLandscapePageIndicator(mFragmentList.size(), 0);
    }

    /**
     * Returns the prebuilt fragments by position and reacts to page selection. It keeps its own
     * reference to the same list the outer fragment built.
     */
    private class ViewPagerStepAdapter extends FragmentStatePagerAdapter implements
            ViewPager.OnPageChangeListener
    {
        private List<Fragment> mFragmentList;

        public ViewPagerStepAdapter(FragmentManager fm, List<Fragment> fragments)
        {
            super(fm);
            mFragmentList = fragments;
        }

        @Override
        public Fragment getItem(int position)
        {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return mFragmentList.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            // With five pages the last index is 4. Selecting 4 shows the finish label, and swiping
            // back to 3 restores Skip.
            if(position == mFragmentList.size() - 1)
            {
                mRightButton.setText(R.string.keen_device_battery_setup_wizard_calculate_battery_page_finish);
            }
            else
            {
                mRightButton.setText(R.string.common_skip);
            }
            mPageIndicator.showCurPage(mFragmentList.size(), position);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    }

    private Button mRightButton;
    private BCNavigationBar mBCNavigationBar;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private PageIndicator mPageIndicator;
    /**
     * Boxed Booleans, set at the start of findView and unboxed in the click handler, which cannot
     * run before they are set.
     */
    private Boolean mIsGoToPreviewAfterFinish;
    private Boolean mIsToastAddSuccessAfterFinish;
}
