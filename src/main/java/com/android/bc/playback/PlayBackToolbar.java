/*
 * Binds the playback toolbar's views from the activity and turns clicks on its four areas
 * (capture, play control, record and sound) into delegate calls. Three flags say whether play is
 * available, sound is on and recording is running. refreshPlayControlBar draws them into the
 * button states, images and labels. The constructor runs findViews and then setListener, so the
 * views exist before listeners attach. The setters only store a flag, so callers must call
 * refreshPlaybackTool afterwards to show it.
 */
package com.android.bc.playback;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.global.GlobalApplication;

public class PlayBackToolbar {
    private MainActivity mActivity;
    private RelativeLayout mPlaybackToolbarContainer;

    private LinearLayout mPlayerToolsLayout;

    private RelativeLayout mCaptureLayout;
    private RelativeLayout mPlayCtrlLayout;
    private RelativeLayout mRecordLayout;
    private RelativeLayout mSoundLayout;

    private ImageView mCaptureButton;
    private ImageView mPlayCtrlButton;
    private TextView mPlayCtrlText;
    private ImageView mRecordButton;
    private TextView mRecordText;
    private ImageView mSoundButton;

    private static String TAG = "PlayBackToolbar";
    private IPlaybackToolBarDelegate mPlaybackToolBarDelegate;

    /**
     * True shows the play label with the button selected; false shows the stop label with the
     * button unselected.
     */
    private boolean mIsPlaybackCanOpen;
    private boolean mIsSoundOpen;
    private boolean mIsRecording;

    public PlayBackToolbar(MainActivity activity) {

        mActivity = activity;
        findViews();
        setListener();
    }

    public void findViews() {
        mPlaybackToolbarContainer = (RelativeLayout) mActivity.findViewById(R.id.player_player_tool_container);

        mPlayerToolsLayout = (LinearLayout) mActivity.findViewById(R.id.playback_tools_layout);

        mCaptureLayout = (RelativeLayout) mActivity.findViewById(R.id.playback_caperture_layout);
        mCaptureButton = (ImageView) mActivity.findViewById(R.id.playback_caperture_button);
        mPlayCtrlLayout = (RelativeLayout) mActivity.findViewById(R.id.playback_play_ctrl_layout);
        mPlayCtrlButton = (ImageView) mActivity.findViewById(R.id.playback_paly_ctrl_button);
        mPlayCtrlText = (TextView) mActivity.findViewById(R.id.playback_tab_play_text);
        mRecordLayout = (RelativeLayout) mActivity.findViewById(R.id.playback_record_layout);
        mRecordButton = (ImageView) mActivity.findViewById(R.id.playback_record_button);
        mRecordText = (TextView) mActivity.findViewById(R.id.playback_tab_record_text);
        mSoundLayout = (RelativeLayout) mActivity.findViewById(R.id.playback_sound_layout);
        mSoundButton = (ImageView) mActivity.findViewById(R.id.playback_sound_button);

        // Every findViews call resets these flags, so state set earlier is lost if it runs again.
        mIsPlaybackCanOpen = true;
        mIsRecording = false;
        mIsSoundOpen = false;
    }

    public void initToolbarHeight() {

        int screenWidth = GlobalApplication.getInstance().getScreenWidth();
        RelativeLayout.LayoutParams playerToolParams =
                (RelativeLayout.LayoutParams) mPlayerToolsLayout.getLayoutParams();
        int toolbarHeight = screenWidth / 4;
        mPlayerToolsLayout.setLayoutParams(playerToolParams);

    }

    /**
     * The initial setup also runs the height step; later updates go through refreshPlaybackTool,
     * which only redraws.
     */
    public void initPlaybackTool() {
        initToolbarHeight();
        refreshPlayControlBar();
    }

    public void refreshPlaybackTool() {

        refreshPlayControlBar();
    }

    public void refreshPlayControlBar() {
        // Example: with the flag true the button is selected and the text reads the play string;
        // after setIsPlaybackCanOpen(false) and a refresh it is unselected and reads stop.
        if (mIsPlaybackCanOpen) {
            getPlayCtrlButton().setSelected(true);
            getPlayCtrlText().setText(R.string.remote_playback_player_page_play);
        } else {
            getPlayCtrlButton().setSelected(false);
            getPlayCtrlText().setText(R.string.remote_playback_player_page_stop);
        }

        if (mIsSoundOpen) {
            // Sound is shown by swapping the image resource, not by the selected state the other
            // buttons use.
            getSoundButton().setImageResource(R.drawable.playback_sound_on_selector);
        } else {
            getSoundButton().setImageResource(R.drawable.playback_sound_off_selector);
        }

        // Button and text are both toggled so that any selector on either view follows the
        // recording state.
        if (mIsRecording) {
            getRecordButton().setSelected(true);
            getRecordText().setSelected(true);
        } else {
            getRecordButton().setSelected(false);
            getRecordText().setSelected(false);
        }
    }

    public void setListener() {
        // One listener serves all four areas, which are the surrounding layouts rather than the
        // inner buttons, and dispatches on the clicked view's id.
        PlaybackToolbarClickLis listener = new PlaybackToolbarClickLis();
        mCaptureLayout.setOnClickListener(listener);
        mPlayCtrlLayout.setOnClickListener(listener);
        mRecordLayout.setOnClickListener(listener);
        mSoundLayout.setOnClickListener(listener);

    }

    public class PlaybackToolbarClickLis implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.playback_caperture_layout:
                    // Clicks that arrive before a delegate is set are dropped without notice; the
                    // same holds for every case below.
                    if (mPlaybackToolBarDelegate != null) {
                        mPlaybackToolBarDelegate.playbackToolCaptureClick(view);
                    }
                    break;
                case R.id.playback_record_layout:
                    if (mPlaybackToolBarDelegate != null) {
                        mPlaybackToolBarDelegate.playbackToolRecordClick(view);
                    }
                    break;
                case R.id.playback_play_ctrl_layout:
                    if (mPlaybackToolBarDelegate != null) {
                        mPlaybackToolBarDelegate.playbackToolCtrlClick(view);
                    }
                    break;

                case R.id.playback_sound_layout:
                    if (mPlaybackToolBarDelegate != null) {
                        mPlaybackToolBarDelegate.playbackToolSoundClick(view);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The fragment is stored as an IPlaybackToolBarDelegate, so this compiles only because
     * PlayerPlaybackFragment implements that interface.
     */
    public void setPlaybackToolBarDelegate(PlayerPlaybackFragment playbackFragment) {
        mPlaybackToolBarDelegate = playbackFragment;
    }

    /**
     * Any value other than VISIBLE, INVISIBLE or GONE leaves the container as it is.
     */
    public void setToolBarVisible(int visibility) {
        if (visibility == View.VISIBLE) {
            mPlaybackToolbarContainer.setVisibility(View.VISIBLE);
        } else if (visibility == View.INVISIBLE) {
            mPlaybackToolbarContainer.setVisibility(View.INVISIBLE);
        } else if (visibility == View.GONE) {
            mPlaybackToolbarContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each callback receives the layout that was clicked, not its inner button.
     */
    public interface IPlaybackToolBarDelegate {
        void playbackToolCtrlClick(View v);

        void playbackToolCaptureClick(View v);

        void playbackToolRecordClick(View v);

        void playbackToolSoundClick(View v);
    }

    public ImageView getCapertureButton() {
        return mCaptureButton;
    }

    public ImageView getPlayCtrlButton() {
        return mPlayCtrlButton;
    }

    public TextView getPlayCtrlText() {
        return mPlayCtrlText;
    }

    public TextView getRecordText() {
        return mRecordText;
    }

    public RelativeLayout getRecordLayout() {
        return mRecordLayout;
    }

    public ImageView getRecordButton() {
        return mRecordButton;
    }

    public ImageView getSoundButton() {
        return mSoundButton;
    }

    /**
     * This getter and the setters below only read or store a flag; nothing is redrawn until
     * refreshPlaybackTool runs.
     */
    public boolean isIsSoundOpen() {
        return mIsSoundOpen;
    }

    public void setIsSoundOpen(boolean isSoundOpen) {
        mIsSoundOpen = isSoundOpen;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public void setIsRecording(boolean isRecording) {
        mIsRecording = isRecording;
    }

    public boolean isPlaybackCanOpen() {
        return mIsPlaybackCanOpen;
    }

    public void setIsPlaybackCanOpen(boolean isPlaybackCanOpen) {
        mIsPlaybackCanOpen = isPlaybackCanOpen;
    }
}
