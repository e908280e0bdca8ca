/*
 * Sizes a PlaybackFrameLayout and places it in the activity's playback container. The constructor
 * runs findViews, which resets the landscape flag to false, looks up the container and builds the
 * frame. initPlaybackPlayer puts the frame in the container, and refreshPlaybackPlayer re-sizes it
 * in place. Both read the landscape flag, so callers set it with setIsLandScape and then call
 * refresh. Sizes come from the GlobalApplication screen and player dimensions.
 */
package com.android.bc.playback;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.PlaybackFrameLayout;
import com.android.bc.global.GlobalApplication;

public class PlayBackPlayer {
    private final static String TAG = "PlaybackPlayer";

    private MainActivity mActivity;
    private PlaybackFrameLayout mPlaybackFrameLayout;
    private LayoutInflater mLayoutInflater;
    private RelativeLayout mPlaybackContainer;

    //landScape변수
    private boolean mIsLandScape;

    public PlayBackPlayer(MainActivity activity) {
        mActivity = activity;
        findViews();
    }

    public void findViews() {
        mIsLandScape = false;

        // findViewById returns null if the activity's current layout lacks this id, and later
        // calls on the container would then fail.
        mPlaybackContainer = (RelativeLayout) mActivity.findViewById(R.id.player_playback_container);
        mLayoutInflater = LayoutInflater.from(mActivity);
        mPlaybackFrameLayout = new PlaybackFrameLayout(mActivity);
        mPlaybackFrameLayout.initViews();
    }

    public void initPlaybackPlayer() {
        // Clearing first keeps repeated calls from adding the frame while it already has a parent,
        // which Android rejects with an exception.
        mPlaybackContainer.removeAllViews();
        LinearLayout.LayoutParams playbackFrameParms =
                new LinearLayout.LayoutParams(getViewWidthByLandscape((mIsLandScape)), getViewHeightByLandscape(
                        mIsLandScape));
        // 1 is the value of Gravity.CENTER_HORIZONTAL.
        mPlaybackContainer.setGravity(1);
        mPlaybackContainer.addView(mPlaybackFrameLayout, playbackFrameParms);
    }

    public void refreshPlaybackPlayer() {
        RelativeLayout.LayoutParams playbackFrameParms =
                new RelativeLayout.LayoutParams(getViewWidthByLandscape(mIsLandScape),
                        getViewHeightByLandscape(mIsLandScape));
        // Resizes the frame without removing or re-adding it; it is meant for after an orientation
        // change.
        mPlaybackFrameLayout.setLayoutParams(playbackFrameParms);
    }

    /**
     * scale is 1, so the division leaves the width unchanged. For example, a 1080 px screen gives
     * 1080 in landscape and 1075 in portrait.
     */
    private int getViewWidthByLandscape(Boolean isLandscape) {
        int scale = 1;
        int width = GlobalApplication.getInstance().getScreenWidth();
        if (isLandscape) {
            width = width / scale;
        } else {
            width = width / scale - 5;
        }
        return width;

    }

    /**
     * Landscape fills the screen height, for example 1920 px; portrait ignores the screen and uses
     * the player's configured vertical height.
     */
    private int getViewHeightByLandscape(Boolean isLandscape) {
        int scale = 1;
        int height = GlobalApplication.getInstance().getScreenHeight();
        if (isLandscape) {
            height = height / scale;
        } else {
            height = GlobalApplication.getInstance().getPlayerHeightInVertical() / scale;
        }
        return height;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Getter and setter
    ///////////////////////////////////////////////////////////////////////////
    public RelativeLayout getPlaybackContainer() {
        return mPlaybackContainer;
    }

    public PlaybackFrameLayout getPlaybackFrameLayout() {
        return mPlaybackFrameLayout;
    }

    public boolean isLandScape() {
        return mIsLandScape;
    }

    public void setIsLandScape(boolean isLandScape) {
        mIsLandScape = isLandScape;
    }

}
