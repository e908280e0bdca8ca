/*
 * Hosts a live preview player and a recorded playback player in one screen and swaps between them
 * with hide and show fragment transactions. After the view exists, the views are looked up on the
 * activity, both child fragments are added with playback hidden, and the mode becomes PREVIEW.
 * mPlayerMode records which page is on top, including selection and help pages pushed onto the
 * back stack. Each goto method branches on that mode to pick the right transaction, then updates
 * it through setPlayerMode, which also sets the mode tabs' selected state. Button clicks, tab
 * clicks and the preview delegate are the entry points.
 */
package com.android.bc.player;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.playback.PlaybackSelFragment;
import com.android.bc.playback.PlayerPlaybackFragment;
import com.android.bc.realplay.ChannelSelFragment;
import com.android.bc.realplay.PlayerPreviewFragment;
import com.android.bc.realplay.TalkHelpFragment;

public class PlayerFragment extends BCFragment {
    private static String TAG = "PlayerFragment";

    /**
     * Same activity as the base class field, held as MainActivity so gotoConfigFragment can be
     * called; assigned in findViews.
     */
    private MainActivity mActivity;
    
    /**
     * Full-screen overlay shown or hidden by the preview fragment through the delegate; its empty
     * click listener consumes taps.
     */
    private RelativeLayout          mScreenMask;
    private RelativeLayout			mPlayerContainerLayout;
    private RelativeLayout			mDisplayContainer; 		// preview or playbacking will be shown here 
    
    private RelativeLayout			mMainPlayerContainer;
    private RelativeLayout			mNavigationBar;        
    private LinearLayout 			mPlayerModeContainer;       
    private RelativeLayout			mPreviewLayout;
    private TextView                mPreviewText;
    private RelativeLayout          mPlayerLayout;
    private TextView                mPlayerText;
    private Button					mFoldButton;
    private Button					mChannelSelButton;
    
    private PlayerPreviewFragment	mPreviewFragment;
    private PlayerPlaybackFragment	mPlaybackFragment;

    /**
     * Starts as NONE and becomes PREVIEW in initFragments; every goto method branches on it, so it
     * must be updated after each transaction it describes.
     */
    private PLAYER_MODE mPlayerMode = PLAYER_MODE.NONE;
    
    /**
     * PREVIEW_SUB_PAGE and PLAYBACK_CHANNEL mean a page sits on the back stack above preview or
     * playback; setPlayerMode changes no tab state for them.
     */
    public enum PLAYER_MODE {
    	NONE,
    	PREVIEW,
    	PLAYBACK,
    	PREVIEW_SUB_PAGE,
    	PLAYBACK_CHANNEL,
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// attachToRoot is false because the framework attaches the returned view to the container
    	// itself.
    	return inflater.inflate(R.layout.player_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: initFragments ends in setPlayerMode, which uses the tab views, so
        // findViews must run first.
        findViews();
 		initFragments();
 		setListener();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // The returned value is discarded; only newConfig decides the bar's visibility.
        getResources().getConfiguration();
        // Landscape hides the navigation bar so the player gets the full height; any other
        // orientation shows it again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	mNavigationBar.setVisibility(View.GONE);
        } else {
        	mNavigationBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed() {
    	// Always reports the back press as not handled here.
    	return false;
    }

	public void onActivityViewModeChanged(MainActivity.VIEW_MODE mode) {
		// Only a visible main page gets the call; in NONE or a sub-page mode it is just logged.
		// For example, while ChannelSelFragment is open the preview fragment does not hear of the
		// change.
		switch (mPlayerMode) {
    		case PREVIEW:
    			mPreviewFragment.onActivityViewModeChanged(mode);
    			break;
			case PLAYBACK:
				mPlaybackFragment.onActivityViewModeChanged(mode);
				break;
			default:
				Log.e(TAG, "ERROR Player Mode onActivityViewModeChanged ...");
				break;
        }
	}

    private void findViews() {
    	// Views are found through the activity rather than this fragment's root, so these ids must
    	// already be in the activity's hierarchy when onActivityCreated runs.
    	mActivity = (MainActivity)super.mActivity;
    	mPlayerContainerLayout = (RelativeLayout)mActivity.findViewById(R.id.player_fagment_container);
    	mDisplayContainer = (RelativeLayout)mActivity.findViewById(R.id.player_display_container);
    	
    	mMainPlayerContainer =  (RelativeLayout)mActivity.findViewById(R.id.main_player_container);
    	mNavigationBar = (RelativeLayout)mActivity.findViewById(R.id.player_navigationbar);
    	mPlayerModeContainer = (LinearLayout)mActivity.findViewById(R.id.player_mode_container);
    	mPreviewLayout = (RelativeLayout)mActivity.findViewById(R.id.preview_mode_preview_layout);
    	mPreviewText = (TextView)mActivity.findViewById(R.id.player_mode_preview);
    	mPlayerLayout = (RelativeLayout)mActivity.findViewById(R.id.preview_mode_player_layout);
    	mPlayerText = (TextView)mActivity.findViewById(R.id.player_mode_playback);
    	
    	mFoldButton = (Button)mActivity.findViewById(R.id.player_fold_button);
    	mChannelSelButton = (Button)mActivity.findViewById(R.id.player_channel_sel_button);
    	
        mScreenMask = (RelativeLayout) mActivity.findViewById(R.id.screen_mask);
        // Swallow clicks so views below the mask are not touched
        mScreenMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initFragments() {
    	FragmentManager fragmentManager = getFragmentManager();
    	// Without a manager neither child fragment is created and the mode stays NONE.
    	if (fragmentManager != null) {
    		mPreviewFragment = new PlayerPreviewFragment();
    		mPreviewFragment.setPreviewPlayerDelegate(new PreviewDelegateImplement());
    		
    		mPlaybackFragment = new PlayerPlaybackFragment();
    		
	    	FragmentTransaction transaction = fragmentManager.beginTransaction();
	        // Both pages are created once and reused; their class names serve as tags, which lets
	        // findFragmentByTag locate them.
	        transaction.add(R.id.player_display_container, mPlaybackFragment, PlayerPlaybackFragment.class.getName());
	    	transaction.add(R.id.player_display_container, mPreviewFragment, PlayerPreviewFragment.class.getName());

	        // Only playback is hidden, so preview is the visible page, matching the PREVIEW mode
	        // set next.
	        transaction.hide(mPlaybackFragment);
	        
	        transaction.commit();
	        
	        setPlayerMode(PLAYER_MODE.PREVIEW);
    	}
    }
    
    private void setListener() {
    	mFoldButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// The fold button leaves the player for the config screen in any mode.
				mActivity.gotoConfigFragment();
			}
    		
    	});

    	mChannelSelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Opens the selection page for the current main page; in sub-page modes it only
				// logs, so a second press while a selection page is open adds nothing.
				switch (mPlayerMode) {
		    		case PREVIEW:
		    			gotoChannelSelFragment();
		    			break;
					case PLAYBACK:
						gotoPlaybackSelFragment();
						break;
					default:
						Log.e(TAG, "ERROR Player Mode ...");
						break;
		        }
			}
    		
    	});
    	
    	mPreviewLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Tab clicks are ignored when that main mode is already active; from a sub-page
				// mode the goto method pops the sub page first.
				if (PLAYER_MODE.PREVIEW != mPlayerMode) {
					gotoPreviewFragment();
				}
			}   		
    	});
    	mPlayerLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (PLAYER_MODE.PLAYBACK != mPlayerMode) {
					gotoPlayerbackFragment();
				} 
			}   		
    	});
    }
    
    public void gotoPreviewFragment() {
    	FragmentManager fragmentManager = getFragmentManager();
    	if (fragmentManager != null) {
    		switch (mPlayerMode) {
    			case PREVIEW:
    				break;
                // Popping reverses the add-and-hide transaction, which removes the sub page and
                // shows preview again with no further transaction.
                case PREVIEW_SUB_PAGE:
                    // Currently in a sub page of preview (e.g. TalkHelpFragment)
                    // --> Back to Preview main page --> pop back stack for the sub page
                    fragmentManager.popBackStack();
                    break;
    			case PLAYBACK:
	    			FragmentTransaction transaction1 = fragmentManager.beginTransaction();
	    			transaction1.show(mPreviewFragment);
	    			transaction1.hide(mPlaybackFragment);
	    			transaction1.commit();
	    			break;
    			case PLAYBACK_CHANNEL: {
                    // Currently in playback channel selection
                    // --> Back to Preview main page --> pop back stack for PlaybackChannelSelection
                    Fragment backFragment = fragmentManager.findFragmentByTag(PlaybackSelFragment.class.getName());
                    // popBackStack is asynchronous but is queued before the new transaction: the
                    // pop re-shows playback, then the transaction hides it and shows preview. If
                    // no PlaybackSelFragment is found nothing changes, yet the mode still becomes
                    // PREVIEW.
                    if (backFragment != null) {
                        fragmentManager.popBackStack();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.hide(mPlaybackFragment);
                        transaction.show(mPreviewFragment);
                        transaction.commit();
                    }
	    			break;
    			}
                case NONE: {
                    // Shows preview without hiding playback.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.show(mPreviewFragment);
                    transaction.commit();
                    break;
                }
    			default:
    				Log.e(TAG, "Unknow Player Mode ...");
    				break;
    		}
    		// Runs after every case, including the logged default.
    		setPlayerMode(PLAYER_MODE.PREVIEW);
    	}
    }

    public void gotoChannelSelFragment() {
        // Only opens from the preview main page; any other mode ignores the call.
        if (PLAYER_MODE.PREVIEW == getPlayerMode()) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                ChannelSelFragment fragment = new ChannelSelFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Added to main_player_container so it covers the whole player; the back stack
                // entry lets popBackStack or the back key remove it and show preview again.
                transaction.add(R.id.main_player_container, fragment, ChannelSelFragment.class.getName());
                transaction.hide(mPreviewFragment);
                transaction.addToBackStack(null);
                transaction.commit();
    
                // Shares PREVIEW_SUB_PAGE with TalkHelpFragment, so gotoPreviewFragment and
                // gotoPlayerbackFragment pop either one the same way.
                setPlayerMode(PLAYER_MODE.PREVIEW_SUB_PAGE);
            }
        }
    }
    
    public void gotoPlayerbackFragment() {
    	FragmentManager fragmentManager = getFragmentManager();
    	if (fragmentManager != null) {
    		switch (mPlayerMode) {
                // The pop removes the sub page and re-shows preview; the queued transaction then
                // hides preview and shows playback.
                case PREVIEW_SUB_PAGE: {
                    // Currently in a sub page of preview
                    // --> pop back stack for the sub page, then switch to Playback main page
                    fragmentManager.popBackStack();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.hide(mPreviewFragment);
                    transaction.show(mPlaybackFragment);
                    transaction.commit();
                    break;
                }
                case PLAYBACK_CHANNEL:
                    // Currently in playback channel selection
                    // --> Back to Playback main page --> pop back stack for PlaybackChannelSelection
                    fragmentManager.popBackStack();
                    break;
    			case PLAYBACK:
    				break;
    			case PREVIEW:
	    			FragmentTransaction transaction = fragmentManager.beginTransaction();
	    			transaction.hide(mPreviewFragment);
	    			transaction.show(mPlaybackFragment);
	    			transaction.commit();
	    			break;
    			// NONE lands here: it is only logged, yet the mode below still becomes PLAYBACK.
    			default:
    				Log.e(TAG, "Unknow Player Mode ...");
    				break;
    		}
    		setPlayerMode(PLAYER_MODE.PLAYBACK);
    	}
    }
    /**
     * Mirrors gotoChannelSelFragment for the playback side: the selection page is pushed over the
     * whole player, playback is hidden, and the back stack entry lets either goto method pop it.
     */
    public void gotoPlaybackSelFragment() {
		if (PLAYER_MODE.PLAYBACK == getPlayerMode()) {
			FragmentManager fragmentManager = getFragmentManager();
			if (fragmentManager != null) {
				PlaybackSelFragment fragment = new PlaybackSelFragment();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
		        transaction.add(R.id.main_player_container, fragment, PlaybackSelFragment.class.getName());
		        
		        transaction.hide(mPlaybackFragment);
		        
		        transaction.addToBackStack(null);
		        transaction.commit();
		        // gotoPreviewFragment finds this page by its class-name tag before popping it.
		        setPlayerMode(PLAYER_MODE.PLAYBACK_CHANNEL);
			}
		}
	}
    
    public PLAYER_MODE getPlayerMode() {
		return mPlayerMode;
	}

    /**
     * The mode is stored before the tabs are updated. Sub-page modes keep the earlier highlight:
     * going from PLAYBACK to PLAYBACK_CHANNEL leaves the playback tab selected.
     */
    private void setPlayerMode(PLAYER_MODE mode) {
		mPlayerMode = mode;
		switch (mode) {
            case PREVIEW_SUB_PAGE:
                break;
    		case PREVIEW:
    			mPlayerModeContainer.setSelected(true);
    			mPreviewText.setSelected(true);
    			mPlayerText.setSelected(false);
    			break;
            case PLAYBACK_CHANNEL:
                break;
    		case PLAYBACK:
    			mPlayerModeContainer.setSelected(false);
    			mPreviewText.setSelected(false);
    			mPlayerText.setSelected(true);
    			break;
			default:
				Log.e(TAG, "Unknow Player Mode ...");
				break;
		}
	}
    
    /**
     * Handles callbacks from the preview fragment; as an inner class it reads and changes this
     * fragment's mode and views.
     */
    private class PreviewDelegateImplement implements PlayerPreviewFragment.PreviewPlayerDelegate {
        @Override
		public void onTalkTipClick() {
    		// Talk help opens only from the preview main page, like channel selection, and is
    		// popped the same way.
    		if (PLAYER_MODE.PREVIEW == getPlayerMode()) {
    			FragmentManager fragmentManager = getFragmentManager();
    			if (fragmentManager != null) {
    				TalkHelpFragment fragment = new TalkHelpFragment();
    				
    				FragmentTransaction transaction = fragmentManager.beginTransaction();
    				transaction.add(R.id.main_player_container, fragment, TalkHelpFragment.class.getName());
    				transaction.hide(mPreviewFragment);
    				transaction.addToBackStack(null);
    				transaction.commit();
    				
    				setPlayerMode(PLAYER_MODE.PREVIEW_SUB_PAGE);
    			}
    		}
    	}
    	
        @Override
		public void onScreenMaskVisible(boolean visible) {
			// The mask is null only until findViews has run.
			if (mScreenMask == null) {
				Log.e(TAG, "(onScreenMaskVisible) --- mScreenMask is null");
			} else if (visible) {
				Log.d(TAG, "(onScreenMaskVisible) --- mScreenMask.setVisibility(View.VISIBLE);");
				// Visibility is set only when it differs, so repeated calls with the same value
				// change nothing.
				if (mScreenMask.getVisibility() != View.VISIBLE)
						mScreenMask.setVisibility(View.VISIBLE);
			} else {
				Log.d(TAG, "(onScreenMaskVisible) --- mScreenMask.setVisibility(View.GONE)");
				if (mScreenMask.getVisibility() != View.GONE)
					mScreenMask.setVisibility(View.GONE);
			}
		}
    }
}
