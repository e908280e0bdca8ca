/*
 * Base fragment for remote-configuration pages that wraps a subclass layout in a shared template
 * with a navigation bar and a load-state area. It shows a loading spinner until a result is
 * reported. Subclasses supply the layout, title and data calls through abstract hooks, then report
 * progress through setLoadMode. A result is held back until at least LOAD_ANIMATION_MIN_TIME has
 * passed since loading began, and an optional background timeout turns a load that is still
 * running into a failure. mCurrentPageMode is the state these paths share: it is written under the
 * fragment's lock and read on the UI handler.
 */
package com.android.bc.remoteConfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseRemoteLoadFragment extends BCFragment implements
		MainActivity.GoToPreviewListener
{

	private static final String TAG = "BaseRemoteLoadFragment";

	protected BCNavigationBar mBCNavigationBar;
	private LayoutInflater mLayoutInflater;

	private LinearLayout mRemoteContentLayout;
	private View mInflateLayout;
	private ImageView mLoadStateButton;
	private TextView mLoadStateText;

	protected Device mSelGlobalDevice;
	protected Channel mSelGlobalChannel;
	protected Device mEditDevice;
	protected Channel mEditChannel;

	// 0: loading, 1: success, -1: load failed, -2: login failed
	protected int mCurrentPageMode;

	/**
	 * Milliseconds the loading animation stays on screen before any result is shown.
	 */
	public static final int LOAD_ANIMATION_MIN_TIME = 600;
	/**
	 * Default timeout in seconds for TimeoutRunnable.
	 */
	public static final int TIMEOUT_TIME = 10;

	/**
	 * Kept so onGoToPreview can dismiss the dialog if it is still open.
	 */
	protected AlertDialog mSafeInfoDialog;

	private TimeoutRunnable mTimeoutRunnable;

	private ArrayList<ICallbackDelegate> mCallbackDelegateList;

	/**
	 * Adds the subclass layout to the template's container at full size and hides it until a load
	 * succeeds. It also copies the current selected and edit device and channel from
	 * GlobalAppManager into fields, so later changes to those globals are not seen here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		View baseFragment = inflater.inflate(
				R.layout.remote_page_template_layout, container, false);

		mRemoteContentLayout = (LinearLayout) baseFragment
				.findViewById(R.id.remote_main_page_container);

		mInflateLayout = inflater.inflate(this.getContainerLayoutRes(), null,
				false);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mRemoteContentLayout.addView(mInflateLayout, params);
		mRemoteContentLayout.setVisibility(View.GONE);

		mBCNavigationBar = (BCNavigationBar) baseFragment
				.findViewById(R.id.remote_base_navigation_bar);
		mBCNavigationBar.getRightButton().setVisibility(View.GONE);

		mLoadStateButton = (ImageView) baseFragment
				.findViewById(R.id.load_state_button);

		mLoadStateText = (TextView) baseFragment
				.findViewById(R.id.load_state_text);

		mSelGlobalDevice = GlobalAppManager.getInstance().getCurrentGlDevice();
		mSelGlobalChannel = GlobalAppManager.getInstance()
				.getCurrentGlobalChannel();

		mEditDevice = GlobalAppManager.getInstance().getEditDevice();
		mEditChannel = GlobalAppManager.getInstance().getEditChannel();

		return baseFragment;

	}

	/**
	 * findView runs before setListener and before the first data request, because the subclass's
	 * child views must be found before listeners or loaded data use them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		findView();
		setListener();

		callGetDataOnEnterPage();
	}

	/**
	 * Undoes the preview-listener registration made in setListener and cancels any pending
	 * minimum-time timer, so it cannot post a result after destruction.
	 */
	@Override
	public void onDestroy()
	{
		if (mActivity instanceof MainActivity)
		{
			((MainActivity) mActivity).removeGoToPreviewListener(this);
		}

		super.onDestroy();

		if (mTimer != null)
		{
			mTimer.cancel();
		}

		removeUIHandlerCallbackOnDestroy();
	}

	/**
	 * Logs instead of failing when called before onCreateView has set the navigation bar.
	 */
	public void hideNavigatorBar()
	{
		if (mBCNavigationBar == null)
		{
			Log.e(TAG, "(hideNavigatorBar) --- mBCNavigationBar is null");
		}
		else
		{
			mBCNavigationBar.setVisibility(View.GONE);
		}
	}

	protected abstract void removeUIHandlerCallbackOnDestroy();

	protected abstract void callGetDataOnEnterPage();

	protected abstract void refreshDataAndItems();

	protected abstract void findContainerChildViews();

	protected abstract int getContainerLayoutRes();

	protected abstract int getTitleTextRes();

	protected abstract void onTitleRightButtonClick();

	/**
	 * Both buttons post their runnable to mUIHandler rather than running it inside the dialog
	 * callback; either runnable may be null only if Handler.post accepts it.
	 */
	protected void showInfoChangeDialog(final Runnable OKButtonRunnable,
										final Runnable NoRunnable)
	{

		mSafeInfoDialog = new AlertDialog.Builder(mActivity)
				// 设置题目
				.setTitle(getTitleTextRes())
				.setMessage(R.string.remote_config_page_back_to_save_dialog_message)
				// 设置 Positive 按钮
				.setPositiveButton(R.string.common_dialog_yes_button,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								mUIHandler.post(OKButtonRunnable);
							}
						})
				// 设置 Negative 按钮
				.setNegativeButton(R.string.common_dialog_no_button,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								mUIHandler.post(NoRunnable);
							}
						}).create();
		mSafeInfoDialog.show();

	}

	/**
	 * Acts only when the selected global channel has a non-zero id. It then stores a clone of the
	 * device's first channel as the global edit channel. The mEditChannel field is not updated and
	 * keeps the value read in onCreateView.
	 */
	protected void setFirstChannelAsEditChannel()
	{
		// 如果全局的currentChannel的Id不等于0，
		// 说明用户选过通道，并不是默认的currentChannel
		if (mSelGlobalChannel != null && mSelGlobalChannel.getChannelId() != 0)
		{
			if (mSelGlobalDevice != null)
			{
				Channel firstChannel = mSelGlobalDevice.getChannelAtIndex(0);
				if (firstChannel == null)
				{
					Log.e(TAG,
							"(removeUIHandlerCallbackOnDestroy) --- firstChannel is null");
				}
				else
				{
					Channel cloneChannel = (Channel) firstChannel.clone();

					GlobalAppManager.getInstance().setEditChannel(cloneChannel);
				}

			}
		}
	}

	/**
	 * Shows the channel number only on devices with more than one channel, as a 1-based two-digit
	 * string: channel id 0 shows "01" and id 9 shows "10". mSelGlobalChannel must be non-null in
	 * that case.
	 */
	protected void refreshSelectChannelText()
	{
		if (mSelGlobalDevice != null && mSelGlobalDevice.getChannelCount() > 1)
		{
			// Set the channel number
			int channelId = mSelGlobalChannel.getChannelId() + 1;

			String channelNumberStr = String.format("%02d", channelId);
			mBCNavigationBar.getChannelIndexText().setText(channelNumberStr);
		}
	}

	/**
	 * The right button hides the keyboard before calling the subclass hook. Tapping the load-state
	 * icon retries the load, which is how a failed page is reloaded.
	 */
	protected void setListener()
	{
		mBCNavigationBar.getRightButton().setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						hideSoftInput();
						onTitleRightButtonClick();
					}
				});

		mBCNavigationBar.getLeftButton().setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onBackPressed();
					}
				});

		mLoadStateButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				callGetDataOnEnterPage();
			}
		});

		if (mActivity instanceof MainActivity)
		{
			((MainActivity) mActivity).addGoToPreviewListener(this);
		}
	}

	/**
	 * The mode is stored under the lock first, then applied on the UI handler. LOADING_MODE starts
	 * the spinner and a fresh minimum-time timer. Any other mode is shown at once only if no timer
	 * was ever started or the timer has already fired. Otherwise MyTimerTask shows it when it
	 * fires, reading the mode at that moment. Example: success reported at 200 ms is shown at 600
	 * ms, while success at 900 ms is shown immediately.
	 */
	protected void setLoadMode(final int loadMode)
	{
		synchronized (this)
		{
			mCurrentPageMode = loadMode;
		}

		mUIHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (loadMode == LOADING_MODE)
				{
					mRemoteContentLayout.setVisibility(View.GONE);

					mLoadStateButton
							.setImageResource(R.drawable.remote_loading_animation);
					mLoadStateButton.setVisibility(View.VISIBLE);

					mLoadStateText.setVisibility(View.VISIBLE);
					mLoadStateText.setText(R.string.common_loading_info);

					// start loading animation
					loadingAnimationStart(true);

					if (mTimer != null)
					{
						mTimer.cancel();
					}
					mTimer = new Timer();
					mTimerTask = new MyTimerTask();

					mTimer.schedule(mTimerTask, LOAD_ANIMATION_MIN_TIME);
				}
				else
				{
					// Loading finished, stop the timeout.
					stopTimeoutRunnable();

					if (mTimer == null)
					{
						showCurrentLoadMode();
					}
					else
					{
						// Show the result only after the minimum animation time.
						if (mTimerTask.isStop())
						{
							showCurrentLoadMode();
						}
					}
				}

			}
		});
	}

	/**
	 * Same as setLoadMode(int), but loading also starts a timeout of timeoutSec seconds that ends
	 * in LOAD_FAIL_MODE if no other mode is set first.
	 */
	protected void setLoadMode(final int loadMode, final int timeoutSec)
	{
		synchronized (this)
		{
			mCurrentPageMode = loadMode;
		}

		mUIHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (loadMode == LOADING_MODE)
				{
					mRemoteContentLayout.setVisibility(View.GONE);

					mLoadStateButton
							.setImageResource(R.drawable.remote_loading_animation);
					mLoadStateButton.setVisibility(View.VISIBLE);

					mLoadStateText.setVisibility(View.VISIBLE);
					mLoadStateText.setText(R.string.common_loading_info);

					// start loading animation
					loadingAnimationStart(true);

					if (mTimer != null)
					{
						mTimer.cancel();
					}
					mTimer = new Timer();
					mTimerTask = new MyTimerTask();

					mTimer.schedule(mTimerTask, LOAD_ANIMATION_MIN_TIME);

					startTimeoutRunnable(timeoutSec);
				}
				else
				{
					// Loading finished, stop the timeout.
					stopTimeoutRunnable();

					if (mTimer == null)
					{
						showCurrentLoadMode();
					}
					else
					{
						// Show the result only after the minimum animation time.
						if (mTimerTask.isStop())
						{
							showCurrentLoadMode();
						}
					}
				}
			}
		});
	}

	/**
	 * Stops any earlier timeout first. Its thread leaves its polling loop within one 100 ms step,
	 * so only the newest timeout can fail the load.
	 */
	protected void startTimeoutRunnable(int timeout)
	{
		stopTimeoutRunnable();

		mTimeoutRunnable = new TimeoutRunnable(timeout);
		Thread timeoutReceiveThread = new Thread(mTimeoutRunnable);
		timeoutReceiveThread.start();
	}

	/**
	 * Does nothing if no timeout has been started.
	 */
	protected void stopTimeoutRunnable()
	{
		if (mTimeoutRunnable == null)
		{
			return;
		}

		if (!mTimeoutRunnable.isStop())
		{
			mTimeoutRunnable.stop();
		}
	}

	/**
	 * Opens the device on the calling thread. Returns true only if the device reaches
	 * BC_DEVICE_STATE_OPEN_SUCCEED. On failure it switches the page to DEVICE_OPEN_FAIL_MODE; a
	 * null device only logs and returns false.
	 */
	protected boolean openDeviceAndRefreshUIBeforeGet(Device device)
	{
		boolean isOpened = false;

		if (device == null)
		{
			Log.e(TAG, "(openDeviceBeforeSendCmd) ---device is null");
		}
		else
		{
			device.openDevice();

			if (device.getDeviceState() == BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED)
			{
				isOpened = true;
			}
			else
			{
				mUIHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						setLoadMode(DEVICE_OPEN_FAIL_MODE);
					}
				});
			}
		}

		return isOpened;
	}

	/**
	 * Same open check for saving. On failure it hides the progress bar and shows a login-failed
	 * toast instead of changing the page mode.
	 */
	protected boolean openDeviceAndRefreshUIBeforeSet(Device device)
	{
		boolean isOpened = false;

		if (device == null)
		{
			Log.e(TAG, "(openDeviceBeforeSendCmd) ---device is null");
		}
		else
		{
			device.openDevice();

			if (device.getDeviceState() == BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED)
			{
				isOpened = true;
			}
			else
			{
				mUIHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						mDescriptionProgressBar.hideImmediately();
						Toast.makeText(mActivity,
								R.string.devices_page_device_status_login_failed,
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		return isOpened;
	}

	/**
	 * Polls the stop flag every 100 ms on its own thread instead of sleeping for the whole
	 * timeout, so stop() takes effect quickly.
	 */
	private class TimeoutRunnable implements Runnable
	{
		boolean isStop = false;
		int timeout = TIMEOUT_TIME;

		public TimeoutRunnable(int timeout)
		{
			this.timeout = timeout;
		}

		@Override
		public void run()
		{
			final int time = 100;

			// For example, a timeout of 10 seconds gives 10 * 1000 / 100 = 100 loops, about 10
			// seconds in total.
			int loopCount = timeout * 1000 / time;
			while (loopCount > 0 && !isStop)
			{
				try
				{
					Thread.sleep(time);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				loopCount--;
			}

			if (!isStop)
			{
				// Timed out while still loading, show load failed
				synchronized (BaseRemoteLoadFragment.this)
				{
					if (mCurrentPageMode == LOADING_MODE)
					{
						setLoadMode(LOAD_FAIL_MODE);
					}
				}

				isStop = true;
			}

		}

		public boolean isStop()
		{
			return isStop;
		}

		public void stop()
		{
			isStop = true;
		}

	}

	private Timer mTimer;
	private MyTimerTask mTimerTask;

	/**
	 * Fires once, LOAD_ANIMATION_MIN_TIME after loading starts. It marks the minimum time as
	 * passed and shows whatever mode is current then, covering results that arrived earlier.
	 */
	private class MyTimerTask extends TimerTask
	{

		private volatile boolean isStop = false;

		@Override
		public void run()
		{
			if (isAdded())
			{
				isStop = true;
				showCurrentLoadMode();
			}
		}

		public boolean isStop()
		{
			return isStop;
		}
	}

	/**
	 * Always posts to the UI handler because it is also called from the Timer thread. LOADING_MODE
	 * matches neither branch, so nothing changes while loading.
	 */
	private void showCurrentLoadMode()
	{
		mUIHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mCurrentPageMode == LOAD_SUCCESS_MODE)
				{
					Log.d(TAG, "(run) --- showCurrentLoadMode LOAD_SUCCESS_MODE");

					mRemoteContentLayout.setVisibility(View.VISIBLE);

					// stop animation
					loadingAnimationStart(false);

					mLoadStateButton.setVisibility(View.GONE);
					mLoadStateText.setVisibility(View.GONE);

				}
				else if (mCurrentPageMode == LOAD_FAIL_MODE
						|| mCurrentPageMode == DEVICE_OPEN_FAIL_MODE)
				{
					mRemoteContentLayout.setVisibility(View.GONE);

					// Both failure modes show the loading_fail image; they differ only in the
					// text, with DEVICE_OPEN_FAIL_MODE showing the login-failed string.
					int stateRes = R.string.common_load_failed;

					if (mCurrentPageMode == LOAD_FAIL_MODE)
					{
						stateRes = R.string.common_load_failed;
					}
					else if (mCurrentPageMode == DEVICE_OPEN_FAIL_MODE)
					{
						stateRes = R.string.devices_page_device_status_login_failed;
					}

					if (mLoadStateButton.getVisibility() != View.VISIBLE)
					{
						mLoadStateButton.setVisibility(View.VISIBLE);
					}

					// The animation is stopped before the drawable is replaced with the failure
					// image.
					loadingAnimationStart(false);

					mLoadStateText.setVisibility(View.VISIBLE);
					mLoadStateText.setText(stateRes);

					mLoadStateButton.setImageResource(R.drawable.loading_fail);
				}
			}
		});

	}

	/**
	 * Creates the callback list and sets the title from the subclass before the subclass looks up
	 * its own views.
	 */
	private void findView()
	{
		mCallbackDelegateList = new ArrayList<>();

		Log.d(TAG, "(findView) --- " + getClass().getName());

		mBCNavigationBar.getTitleTextView().setText(getTitleTextRes());

		findContainerChildViews();
	}

	/**
	 * Acts only when the icon's current drawable is an AnimationDrawable; otherwise the call does
	 * nothing.
	 */
	private void loadingAnimationStart(boolean isOnLoading)
	{
		Log.d(TAG, "(loadingAnimationStart) --- " + isOnLoading);

		if (mLoadStateButton.getDrawable() instanceof AnimationDrawable)
		{
			AnimationDrawable animationDrawable = (AnimationDrawable) mLoadStateButton
					.getDrawable();
			if (isOnLoading)
			{
				animationDrawable.start();

			}
			else
			{
				animationDrawable.stop();
			}
		}

	}

	protected abstract boolean onFragmentHiddenChanged(boolean isOnShow);

	/**
	 * Passes the hidden flag as is, so true means the fragment is now hidden.
	 */
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		onFragmentHiddenChanged(hidden);
	}

	/**
	 * While the progress bar is visible, it returns only the superclass result and does not leave
	 * the page. Otherwise it hides the keyboard, returns to the previous fragment and reports the
	 * back press as handled.
	 */
	@Override
	public boolean onBackPressed()
	{
		boolean isPerform;

		//防止loading动画还在转时，界面左上角的回退可以被按下
		if (mDescriptionProgressBar != null
				&& mDescriptionProgressBar.getVisibility() == View.VISIBLE)
		{
			isPerform = super.onBackPressed();
		}
		else
		{
			super.onBackPressed();

			hideSoftInput();

			backToLastFragment();
			isPerform = true;
		}

		return isPerform;
	}

	protected void goToChannelSelFragment()
	{
		RemoteChannelSelFragment fragment = new RemoteChannelSelFragment();
		String fragmentTag = RemoteChannelSelFragment.class.getName();
		goToSubFragment(fragment, fragmentTag);
	}

	/**
	 * Closes the save prompt when the app goes to preview, so it does not stay open over another
	 * screen.
	 */
	@Override
	public void onGoToPreview()
	{
		if (mSafeInfoDialog != null && mSafeInfoDialog.isShowing())
		{
			mSafeInfoDialog.dismiss();
		}

	}
}
