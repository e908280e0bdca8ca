/*
 * Base page fragment that remembers which container view it was placed in, so later navigation
 * calls can add or replace pages in that same container and record each step on the fragment
 * manager's back stack. A page enters through addFragmentToContainer, moves on with
 * addSubFragment, goToSubFragment or replaceWithFragment, and returns with the back-stack pop
 * helpers. markCurrentFragment and backToMarkedFragment share a stored stack depth through the
 * GlobalApplication singleton. onActivityCreated must run before the toast, soft-input and failure
 * helpers, because it creates the Handler they post to and picks up the activity's progress bars.
 */
package com.android.bc.component;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.bc.BaseActivity;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.deviceconfig.SwannWifiSetUpWizard.SetupWizardActivity;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;

public class BCFragment extends Fragment implements BackPressHandler
{
    /**
     * Page states kept in mCurrentPageMode by BCLoadingFragment; its display code treats
     * LOAD_FAIL_MODE and DEVICE_OPEN_FAIL_MODE alike except for the message text.
     */
    public static final int LOADING_MODE            = 0;
    public static final int LOAD_SUCCESS_MODE       = 1;
    public static final int LOAD_FAIL_MODE          = -1;
    public static final int DEVICE_OPEN_FAIL_MODE   = -2;

    public static final int DIALOG_MODE_NO_MESSAGE  = 0;
    public static final int DIALOG_MODE_NORMAL      = 1;

    public static final String KEY_IS_WANT_TO_GET_INFO = "KEY_IS_WANT_TO_GET_INFO";

    public static final int CMD_WAITING_MODE       = 0;
    public static final int CMD_SUCCESS_MODE       = 1;
    public static final int CMD_FAIL_MODE          = -1;
    public static final int CMD_TIMEOUT_MODE       = -2;

    private static final String TAG = "BaseControlFragment";

    /**
     * Cached from getActivity() in initData and refreshed in onHiddenChanged; it stays null until
     * onActivityCreated has run.
     */
    protected Activity mActivity;
    protected BaseProgressBar mProgressBar;
    /**
     * Set only when the host is MainActivity or SetupWizardActivity; the showFailAndHideProgress
     * methods and the device-open helpers call hideImmediately on it, so they need one of those
     * hosts.
     */
    protected ProgressBar mDescriptionProgressBar;

    /**
     * Created in initData during onActivityCreated, which runs on the main thread, so the Handler
     * is bound to the main Looper and every runnable posted to it runs on the UI thread.
     */
    protected Handler mUIHandler;
    protected boolean mIsAddedAsTopFragment = true;
    /**
     * -1 means no container is known; addSubFragment and replaceWithFragment log and do nothing
     * until one of the add or replace helpers has stored a real id here.
     */
    private int mContainerId = -1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData()
    {
        mActivity = getActivity();

        // get base progress bar
        if (mActivity instanceof MainActivity)
        {
            mProgressBar = ((MainActivity)mActivity).getBaseProgressBar();
            mDescriptionProgressBar = ((MainActivity)mActivity).getDescriptionProgressBar();
        }
        else if (mActivity instanceof SetupWizardActivity)
        {
            mDescriptionProgressBar = ((SetupWizardActivity)mActivity).getDescriptionProgressBar();
        }

        if (mActivity instanceof BaseActivity && mIsAddedAsTopFragment)
        {
            ((BaseActivity)mActivity).setCurrentVisibleFragment(this);
        }

        mUIHandler = new Handler();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        mActivity = getActivity();

        // Becoming visible again (hidden false) makes this page the current visible fragment once
        // more, as initData does on creation; hiding never unregisters it.
        if (!hidden && mActivity instanceof BaseActivity && mIsAddedAsTopFragment)
        {
            ((BaseActivity)mActivity).setCurrentVisibleFragment(this);
        }

        super.onHiddenChanged(hidden);
    }

    protected int getContainerId()
    {
        return mContainerId;
    }

    private void setContainerId(int containerViewId)
    {
        mContainerId = containerViewId;
    }

    /**
     * Entry point for a page with no recorded container: stores the container id on the new
     * fragment and adds it tagged with its class name, without a back-stack entry, so no pop
     * removes this first page. A null fragment or manager only logs an error.
     */
    public static void addFragmentToContainer(FragmentManager fragmentManager, int containerViewId,
                                              BCFragment fragment)
    {
        if (fragment == null)
        {
            Log.e(TAG, "(addFragment) --- can not add an null fragment");
        }
        else if (fragmentManager == null)
        {
            Log.e(TAG, "(addFragment) --- fragment manager is null");
        }
        else
        {
            fragment.setContainerId(containerViewId);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(containerViewId, fragment, fragment.getClass().getName());
            fragmentTransaction.commit();
        }
    }

    /**
     * Delegates to srcFragment.replaceWithFragment, so the destination lands in the source's
     * recorded container; either argument being null only logs.
     */
    public static void replaceFragment(BCFragment srcFragment, BCFragment dstFragment)
    {
        if (srcFragment == null || dstFragment == null)
        {
            Log.e(TAG, "(replaceFragment) --- fragment is null");
        }
        else
        {
            srcFragment.replaceWithFragment(dstFragment);
        }
    }

    /**
     * Pushes a new page over this one in the same container: the new fragment inherits the
     * container id, this page is hidden rather than removed, and the back-stack entry lets one pop
     * remove the new page and show this one again.
     */
    public void addSubFragment(BCFragment fragment)
    {
        if (fragment == null)
        {
            Log.e(TAG, "(addSubFragment) --- can not add an null fragment");
        }
        else
        {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null)
            {
                Log.e(TAG, "(addFragment) --- fragment manager is null");
            }
            else if (-1 == getContainerId())
            {
                Log.e(TAG, "(addSubFragment) --- error container id --- " +
                                        "try to use addFragment(int containerViewId, BCFragment fragment)");
            }
            else
            {
                fragment.setContainerId(getContainerId());
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(getContainerId(), fragment, fragment.getClass().getName());
                // Hiding keeps this page's views and state; when the entry is popped the hide is
                // reversed, onHiddenChanged(false) runs and the page registers itself as visible
                // again.
                fragmentTransaction.hide(this);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Go to a sub page which use different container from current page. Attention, use this API to
     *   go to fragment must go to there by this API, it means when the fragment is gone, you must
     *   use backToLastFragment API.
     *
     * @param fragment
     * @param containerId
     */
    public void goToSubFragment(BCFragment fragment, int containerId)
    {
        // Unlike addSubFragment, this needs no recorded container of its own: the caller supplies
        // one, and it is stored on the new fragment so that page's own sub-pages stay in it. A pop
        // later restores this hidden page.
        if (fragment == null)
        {
            Log.e(TAG, "(addSubFragment) --- can not add an null fragment");
        }
        else
        {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null)
            {
                Log.e(TAG, "(addFragment) --- fragment manager is null");
            }
            else
            {
                fragment.setContainerId(containerId);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(containerId, fragment, fragment.getClass().getName());
                // hide this fragment
                fragmentTransaction.hide(this);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Swaps this page for the given one in this page's container; replace removes the fragments
     * currently added to that container, and the back-stack entry lets a pop bring them back. Same
     * null and -1 checks as addSubFragment.
     */
    public void replaceWithFragment(BCFragment fragment)
    {
        if (fragment == null)
        {
            Log.e(TAG, "(replaceWithFragment) --- can not add an null fragment");
        }
        else
        {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null)
            {
                Log.e(TAG, "(replaceFragment) --- fragment manager is null");
            }
            else if (-1 == getContainerId())
            {
                Log.e(TAG, "(replaceFragment) --- error container id");
            }
            else
            {
                fragment.setContainerId(getContainerId());
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(mContainerId, fragment, fragment.getClass().getName());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Returns true for every page that does not override it.
     */
    @Override
    public boolean onBackPressed()
    {
        return true;
    }

    /**
     * This method should overribde by the fragemt which do not use methord 'addSubFragment'
     *  to show other child fragemt.
     * @param fragment
     */
    public void goToSubFragment(BCFragment fragment)
    {
        addSubFragment(fragment);
    }

    public void goToSubFragment(BCFragment fragment, String frgmentTag)
    {
        // The tag argument is not passed on; the page is added exactly as by addSubFragment,
        // tagged with its class name.
        addSubFragment(fragment);
    }

    public void backToLastFragment()
    {
        // popBackStack only queues the pop, so the stack shrinks after the current UI work
        // finishes; nothing happens on an empty stack or without a manager.
        if (null != getFragmentManager() && getFragmentManager().getBackStackEntryCount() > 0)
        {
            getFragmentManager().popBackStack();
        }
    }

    // use this when you finish all MainFlow fragment
    public void backToBottomFragment()
    {
        if (null != getFragmentManager())
        {
            // Read once because popBackStack is queued and the entry count does not drop inside
            // the loop; queuing one pop per entry, e.g. 4 pops for 4 entries, empties the stack
            // back to the page added without a back-stack entry.
            int count = getFragmentManager().getBackStackEntryCount();

            Log.d(TAG, "(backToBottomFragment) --- count = " + count);

            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                {
                    getFragmentManager().popBackStack();
                }
            }
        }
    }

    public void backToMoreFragment(int fragmentNumber)
    {
        // Queues up to fragmentNumber pops; zero or a negative number does nothing. Each check
        // reads the count before earlier queued pops have run.
        for (int i = 0; i < fragmentNumber; i++)
        {
            if (null != getFragmentManager() && getFragmentManager().getBackStackEntryCount() > 0)
            {
                getFragmentManager().popBackStack();
            }
        }
    }

    public void markCurrentFragment()
    {
        // 0 is also stored when there is no fragment manager, and backToMarkedFragment treats 0 as
        // a request to pop every entry.
        int markedEntryFragmentIndex = 0;

        if (null != getFragmentManager() && getFragmentManager().getBackStackEntryCount() > 0)
        {
            // Stores the entry count, so the marked page is on top again once the stack is back
            // to it. For example, 3 entries store 3, and an empty stack stores 0.
            markedEntryFragmentIndex = getFragmentManager().getBackStackEntryCount();
        }

        if (markedEntryFragmentIndex < 0)
        {
            markedEntryFragmentIndex = 0;
        }
        GlobalApplication.getInstance().markFragmentIndexFromBackStack(markedEntryFragmentIndex);
    }

    public void backToMarkedFragment()
    {
        // A negative stored value is treated as 0.
        int markedFragment = GlobalApplication.getInstance().getMarkFragmentIndexFromBackStack();

        if (markedFragment < 0)
        {
            markedFragment = 0;
        }

        // For example, mark 3 with 5 entries now gives 5 - 3 = 2 pops. A mark of 0 pops every
        // entry.
        int backFragmentNum = getFragmentManager().getBackStackEntryCount() - markedFragment;
        // When the stack is already at or below the mark, e.g. mark 5 with 3 entries, 3 - 5 gives
        // -2 and the loop pops nothing.
        for (int i = 0; i < backFragmentNum; i++)
        {
            if (null != getFragmentManager() && getFragmentManager().getBackStackEntryCount() > 0)
            {
                getFragmentManager().popBackStack();
            }
        }
        // The mark is cleared after use. A second call without a new mark pops every entry.
        GlobalApplication.getInstance().markFragmentIndexFromBackStack(0);
    }

    protected void showToastInUIHandler(final int stringRes, final int toastTimeLengthType)
    {
        // Only Toast.LENGTH_SHORT (0) and Toast.LENGTH_LONG (1) are accepted; any other value logs
        // and shows nothing.
        if (toastTimeLengthType != 0 && toastTimeLengthType != 1)
        {
            Log.e(TAG, "(showToastInUIHandler) --- illegal toastTimeLengthType");
        }
        else
        {
            // Posting lets callers on worker threads request a toast; it is shown on the UI thread
            // that owns mUIHandler.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, stringRes, toastTimeLengthType).show();
                }
            });
        }
    }

    public void hideSoftInput()
    {
        // Runs later on the UI thread and acts only when some view has focus with a window token;
        // without one there is no window to close the keyboard for.
        mUIHandler.post(new Runnable() {
            @Override
            public void run()
            {
                if (getActivity().getCurrentFocus() !=null && getActivity().getCurrentFocus().getWindowToken() != null)
                {
                    InputMethodManager imm = (InputMethodManager)getActivity().
                                                getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                                        InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    public void goToOtherFragmentAndHideSoftInput(final HideSoftInputDelegate hideSoftInputDelegate)
    {
        hideSoftInput();
        // The 100 ms delay lets the posted keyboard hide run before the delegate navigates; a null
        // delegate means only the keyboard is hidden.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hideSoftInputDelegate != null)
                {
                    hideSoftInputDelegate.goToOtherFragment();
                }
            }
        }, 100);
    }

    public void showFailAndHideProgress(final String failString)
    {
        // A null message only logs; no toast is shown and the progress bar stays as it is.
        if (failString == null)
        {
            Log.e(TAG, "(showFailToase) --- failString is null");
        }
        else
        {
            mUIHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    Toast.makeText(getActivity(), failString, Toast.LENGTH_LONG).show();
                    mDescriptionProgressBar.hideImmediately();
                }
            });
        }
    }

    public void showFailAndHideProgress(final int failStringRes)
    {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), failStringRes, Toast.LENGTH_LONG).show();
                mDescriptionProgressBar.hideImmediately();
            }
        });
    }

    public void showFailAndHideProgress()
    {
        // Same as the other overloads but with the generic settings-failure string, shown with
        // Toast.LENGTH_LONG.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), R.string.common_setting_info_failed,
                        Toast.LENGTH_LONG).show();
                mDescriptionProgressBar.hideImmediately();
            }
        });
    }

    /**
     * Takes effect only if called before onActivityCreated, since initData reads the flag to
     * decide whether the page registers itself with BaseActivity; onHiddenChanged reads it again
     * each time the page is shown.
     */
    public void setIsAddedAsTopFragment(boolean isAddedAsTopFragment)
    {
        mIsAddedAsTopFragment = isAddedAsTopFragment;
    }

    /**
     * Get the edit channel when you need to get or set channel data.
     *
     * @return
     */
    protected Channel getGlobalEditChannel()
    {
        // Reads shared state from the GlobalAppManager singleton, so every page sees the same
        // channel under edit.
        return GlobalAppManager.getInstance().getEditChannel();
    }

    /**
     * Get the edit device when you need to get or set device data.
     *
     * @return
     */
    protected Device getGlobalEditDevice()
    {
        return GlobalAppManager.getInstance().getEditDevice();
    }

    /**
     * Callback for goToOtherFragmentAndHideSoftInput, run about 100 ms after the keyboard hide has
     * been posted.
     */
    public interface HideSoftInputDelegate
    {
        // go to next fragment when hide input method
        void goToOtherFragment();
    }
}
