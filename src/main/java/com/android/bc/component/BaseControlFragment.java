/*
 * A base Fragment that screens hosted in MainActivity extend to share navigation, keyboard and
 * dialog helpers. onActivityCreated caches the activity, a Handler and the activity's progress
 * bar. Every helper that posts work or touches the activity depends on those fields, so they may
 * only be called after that callback. One helper walks the fragments found by tag to return to the
 * live preview. Others post keyboard hiding and dialogs to the Handler, or build fragment
 * transactions in the device-config container, committing each one at most once.
 */
package com.android.bc.component;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.playback.PlaybackSelFragment;
import com.android.bc.playback.PlayerPlaybackFragment;
import com.android.bc.player.PlayerFragment;
import com.android.bc.realplay.ChannelSelFragment;
import com.android.bc.realplay.PlayerPreviewFragment;

public class BaseControlFragment extends Fragment {
	/**
	 * Callback run by goToOtherFragmentAndHideSoftInput after the keyboard has had time to close.
	 */
	public interface HideSoftInputDelegate {
		void goToOtherFragment();
	}
	private static final String TAG = "BaseControlFragment";
	/**
	 * Values for the mode argument of showBaseAlertDialog. Any other value shows no dialog, but
	 * the progress bar is still hidden.
	 */
	public static final int DIALOG_MODE_NO_MESSAGE = 0;
	public static final int DIALOG_MODE_NORMAL = 1;

	/**
	 * Read when the delayed task fires, not when it is posted, so the delegate set last wins.
	 */
	public HideSoftInputDelegate mHideSoftInputDelegate;

	protected MainActivity mActivity;
	protected Handler mUIHandler;
	protected BaseProgressBar mProgressBar;

	/**
	 * mActivity, mUIHandler and mProgressBar stay null until this runs, and the cast assumes the
	 * host activity is a MainActivity.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initData() {
		mActivity = (MainActivity) getActivity();
		// The no-argument Handler binds to the calling thread's Looper. This callback runs on the
		// main thread, so every posted Runnable runs on the UI thread.
		mUIHandler = new Handler();
		mProgressBar = mActivity.getBaseProgressBar();
	}

	/**
	 * Does nothing unless a PlayerFragment is registered under its tag. Any exception is printed
	 * and swallowed, which can leave the screen part-way through the switch.
	 */
	public void gotoPreviewFragmentFromOther() {
		try {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			PlayerFragment cameraPlayerFragment = (PlayerFragment) fragmentManager.findFragmentByTag(PlayerFragment.getClassName());
			ChannelSelFragment channelSelFragment = (ChannelSelFragment) fragmentManager.findFragmentByTag(ChannelSelFragment.getClassName());
			PlayerPreviewFragment cameraPlayerPreviewFragment = (PlayerPreviewFragment) fragmentManager.findFragmentByTag(PlayerPreviewFragment.getClassName());
			PlaybackSelFragment playbackSelFragment = (PlaybackSelFragment) fragmentManager.findFragmentByTag(PlaybackSelFragment.getClassName());
			PlayerPlaybackFragment playerPlaybackFragment = (PlayerPlaybackFragment) fragmentManager.findFragmentByTag(PlayerPlaybackFragment.getClassName());

			if (cameraPlayerFragment != null) {
				if (mActivity.getIsInConfigFragmetn()) {
					// Only player modes 1 and 0 are handled. Mode 1 also switches the player to
					// preview, and any other mode changes nothing here.
					if (cameraPlayerFragment.getPlayerMode() == 1) {
						mActivity.gotoPlayerFragment();
						cameraPlayerFragment.gotoPreviewFragment();
					} else if (cameraPlayerFragment.getPlayerMode() == 0) {
						mActivity.gotoPlayerFragment();
					}
				} else if (!mActivity.getIsInPreviewPlayer()){
					// Only this branch and the playback-selection branch commit the transaction.
					// Other paths leave it uncommitted, so it is discarded.
					if (mActivity.getIsInPreviewChannelFragment()) {
						if (null == cameraPlayerFragment || null == channelSelFragment
							|| null == cameraPlayerPreviewFragment) {
							Log.e(TAG,"PlayerFragment is null");
							return;
						}

						fragmentTransaction.hide(channelSelFragment);
						cameraPlayerFragment.setModeSel(0);
						cameraPlayerPreviewFragment.onResume();
						fragmentTransaction.show(cameraPlayerPreviewFragment);
						fragmentTransaction.show(cameraPlayerFragment);
						fragmentTransaction.commit();
					} else if (mActivity.getIsInPlaybackPlayer()) {
						cameraPlayerFragment.gotoPreviewFragment();
					} else if (mActivity.getIsInPlaybackSelFragment()){
						if (null == cameraPlayerFragment || null == playbackSelFragment
							|| null == cameraPlayerPreviewFragment || null == playerPlaybackFragment) {
							Log.e(TAG, "PlayerFragment is null");
							return;
						}

						fragmentTransaction.hide(playbackSelFragment);
						fragmentTransaction.hide(playerPlaybackFragment);
						cameraPlayerFragment.setModeSel(0);
						cameraPlayerPreviewFragment.onResume();
						fragmentTransaction.show(cameraPlayerPreviewFragment);
						fragmentTransaction.show(cameraPlayerFragment);
						fragmentTransaction.commit();
					}
				}

				// Reached only while a PlayerFragment exists and no early return fired, so the two
				// null-check returns above skip it.
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void hideSoftInput() {
		// Posted rather than run inline, so it acts after the current UI work finishes and reads
		// whatever view has focus at that moment.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if (null != mActivity.getCurrentFocus()
						&& null != mActivity.getCurrentFocus().getWindowToken()

				) {
					InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
					inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
	}

	/**
	 * The hide task is posted first and the navigation 100 ms later on the same Handler, so the
	 * keyboard request always goes out before navigation. If setHideSoftInputDelegate(null) is
	 * called at 50 ms, nothing navigates and the menu bar is left untouched.
	 */
	public void goToOtherFragmentAndHideSoftInput(HideSoftInputDelegate hideSoftInputDelegate) {
		mHideSoftInputDelegate = hideSoftInputDelegate;
		hideSoftInput();
		mUIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (null != mHideSoftInputDelegate) {
					mHideSoftInputDelegate.goToOtherFragment();
					mActivity.getMenuBar().setMenuVisible(View.VISIBLE);
				}
			}
		}, 100);
	}

	public void setHideSoftInputDelegate(HideSoftInputDelegate delegate) {
		mHideSoftInputDelegate = delegate;
	}

	/**
	 * Dialogs are built inside the posted task, so this can be called from any thread. The empty
	 * OK listener is enough because AlertDialog dismisses itself on a button click. The window
	 * styling is applied after show().
	 */
	public void showBaseAlertDialog(final int mode, final int titleId, final int messageId) {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				mProgressBar.setVisibility(View.INVISIBLE);
				if (mode == DIALOG_MODE_NO_MESSAGE) {
					AlertDialog dialog = new AlertDialog.Builder(mActivity)
							.setTitle(titleId)
							.setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).show();

					dialog.getWindow().setWindowAnimations(R.style.PopuAnimation);
					dialog.getWindow().setBackgroundDrawableResource(R.drawable.device_remote_bg_postion_seletor);
				} else if (DIALOG_MODE_NORMAL == mode) {
					AlertDialog dialog = new AlertDialog.Builder(mActivity)
							.setTitle(titleId)
							.setMessage(messageId)
							.setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).show();

					dialog.getWindow().setWindowAnimations(R.style.PopuAnimation);
					dialog.getWindow().setBackgroundDrawableResource(R.drawable.device_remote_bg_postion_seletor);
				}
			}
		});
	}

	public void replaceFragment(final int containerId, Fragment replaceFragment, String replaceFragmentTag) {
		if (null == replaceFragmentTag) {
			Log.e(TAG, "(replaceFragment) --- is null");
			replaceFragmentTag = replaceFragment.getTag();
		}
		try {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// When a fragment with the tag already exists, this fragment is hidden and removed and
			// the existing one is shown, and the passed fragment instance is not used.
			if (null == fragmentManager.findFragmentByTag(replaceFragmentTag)) {
				fragmentTransaction.replace(containerId, replaceFragment, replaceFragmentTag);
			} else {
				fragmentTransaction.hide(this);
				fragmentTransaction.show(fragmentManager.findFragmentByTag(replaceFragmentTag));
				fragmentTransaction.remove(this);
			}

			fragmentTransaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Commits the transaction it is given, so callers must not commit it again. On null input it
	 * returns without committing, and any operations already queued on the transaction are
	 * dropped.
	 */
	public void hideAndChangeFragment(Fragment FragmentToHide, Fragment fragment, FragmentTransaction fragmentTransaction){
		if (null == FragmentToHide || null == fragment) {
			Log.e(TAG, "(hideAndChangeFragment) --- null == originalFragment || null == targetFragment");
			return;
		}
		fragmentTransaction.hide(FragmentToHide);
		fragmentTransaction.show(fragment);
		fragmentTransaction.commit();
	}

	public void goToRemoteSubFragment(Fragment nextFragment, String mPrecTag, String nextTag, FragmentTransaction fragmentTransaction){
		if (null == nextFragment) {
			Log.e(TAG, "(goToRemoteSubFragment) --- targetFragment is null");
			return;
		}
		Fragment FragmentToHide;
		// If no fragment holds mPrecTag, this fragment is added under that tag and becomes the one
		// hidden. Otherwise the existing one is hidden. The add of nextFragment and the hide/show
		// all go through one transaction.
		if (null == getFragmentManager().findFragmentByTag(mPrecTag)) {
			FragmentToHide = this;
			fragmentTransaction.add(R.id.deviceconfig_fragment_container, this, mPrecTag);
		} else {
			FragmentToHide = getFragmentManager().findFragmentByTag(mPrecTag);
		}

		fragmentTransaction.add(R.id.deviceconfig_fragment_container, nextFragment, nextTag);

		hideAndChangeFragment(FragmentToHide, nextFragment, fragmentTransaction);
	}

	public void replaceConfigFragment(Fragment replaceFragment, String replaceFragmentTag){
		if (null == replaceFragment) {
			Log.e(TAG, "(replaceConfigFragment) --- fragment is null");
			return;
		}
		replaceFragment(R.id.deviceconfig_fragment_container, replaceFragment, replaceFragmentTag);
	}

}
