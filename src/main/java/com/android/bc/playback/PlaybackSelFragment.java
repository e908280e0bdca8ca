/*
 * Screen for choosing the channel used for remote playback. It hosts a PlaybackSelAdapter and acts
 * as that adapter's delegate: each pick is stored as a copy of the global PlaybackSelInfo with the
 * new device and channel ids, and global state stays untouched while the screen is open. On back,
 * the pending pick is written to GlobalApplication only when its ids differ from the global ones,
 * and the activity then returns to the playback fragment. Each time the screen is shown, any
 * pending pick is dropped and the list is reloaded from global state. findViews runs from
 * onActivityCreated and creates the adapter that refreshViews uses.
 */
package com.android.bc.playback;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.devicemanager.Channel;
import com.android.bc.global.GlobalApplication;

public class PlaybackSelFragment extends BCFragment implements PlaybackSelAdapter.IPbSelAdapterDelegate

{

    private static String TAG = "PlaybackSelFragment";

    public static final int CALENDAR_SHOW_NONE = 0;
    public static final int CALENDAR_SHOW_START = 1;
    public static final int CALENDAR_SHOW_END = 2;

    private int mWhichPickShow;

    private MainActivity mActivity;
    private Handler mUIHandler;
    private BaseCancelProgressbar mProgressBar;

    /**
     * The pending pick. Null means nothing has been picked since the list was last loaded.
     */
    private PlaybackSelInfo mPlaybackSelInfo;

    private RelativeLayout mNavigationLayout;
    private Button mLeftButton;
    private TextView mTitle;
    private Button mRightButton;


    private ExpandableListView mSelectorListView;
    private PlaybackSelAdapter mPlaybackSelAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.player_playback_sel_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        setListener();
    }

    /**
     * The list is reloaded only when the fragment becomes visible, not when it is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            refreshViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshViews();
    }

    /**
     * Looks up views through the activity rather than the fragment's own view. The right button is
     * styled as the back control, and the left button is hidden.
     */
    public void findViews() {
        mActivity = (MainActivity) super.mActivity;
        mUIHandler = new Handler();
        mProgressBar = (BaseCancelProgressbar) mActivity.findViewById(R.id.main_activity_container_cancel_progress_bar);

        mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.player_playback_sel_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mTitle.setText(R.string.remote_playback_config_page_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);
        mRightButton.setBackgroundResource(R.drawable.navigationbar_right_back_button_selector);
        mRightButton.setText(null);
        mLeftButton.setVisibility(View.GONE);

        mSelectorListView = (ExpandableListView) mActivity.findViewById(R.id.playback_selector_listview);
        mPlaybackSelAdapter = new PlaybackSelAdapter(mActivity);
        mSelectorListView.setAdapter(mPlaybackSelAdapter);
        // Registers this fragment so that taps in the list reach setSelChannel.
        mPlaybackSelAdapter.setIPbSelAdapterDelegate(this);

        mSelectorListView.setChildDivider(null);
        mSelectorListView.setDivider(null);
    }

    public void setListener() {
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The cancel control only hides the progress bar.
        mProgressBar.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Always returns true to mark the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        if (mPlaybackSelInfo == null) {
            // If the global info is null, the method returns early without navigating away or
            // clearing the pending pick.
            if (null == GlobalApplication.getInstance().getPlaybackSelInfo()) {
                Log.e(TAG, "(onClick) ---Global PlaybackSelInfo is null");
                return true;
            }            
            mPlaybackSelInfo = (PlaybackSelInfo)GlobalApplication.getInstance().getPlaybackSelInfo().clone();
        }
        else {
            // Only the device and channel ids are compared; the pending copy's other fields were
            // taken from the global info when the pick was made. Example: global (2,0) and pending
            // (2,3) differ, so the global info is replaced with a copy of the pending one; pending
            // (2,0) writes nothing.
            PlaybackSelInfo playbackSelInfo = GlobalApplication.getInstance().getPlaybackSelInfo();
            boolean isPlaybackSelInfoSame = true;
            isPlaybackSelInfoSame &= playbackSelInfo.getSelDeviceId() == mPlaybackSelInfo.getSelDeviceId()
                    && playbackSelInfo.getSelChannelId() == mPlaybackSelInfo.getSelChannelId() ? true : false;
            if (!isPlaybackSelInfoSame){
                GlobalApplication.getInstance().setPlaybackSelInfo((PlaybackSelInfo)mPlaybackSelInfo.clone());
            }
        }
        // Cleared so that the next visit starts with no pending pick.
        mPlaybackSelInfo = null;
        mActivity.gotoPlaybackFragment();
        return true;
    }

    /**
     * Discards any pending pick, then lets the adapter re-mark the list from the global pick, so
     * an unconfirmed choice does not survive a resume or re-show.
     */
    public void refreshViews() {
        Log.e(TAG, "(refreshViews) --- refreshViews refreshViews refreshViews");
        mPlaybackSelInfo = null;
        mPlaybackSelAdapter.initData();
    }

    @Override
    public void setSelChannel(Channel channel) {
        if (null == channel) {
            Log.e(TAG, "(setSelChannel) --- is null");
            return;
        }

        // Copies the current global info so that the times, stream type and other settings carry
        // over and only the ids change; the global instance itself is left alone until back is
        // pressed.
        mPlaybackSelInfo = (PlaybackSelInfo)GlobalApplication.getInstance().getPlaybackSelInfo().clone();
        mPlaybackSelInfo.setSelChannelId(channel.getChannelId());
        mPlaybackSelInfo.setSelDeviceId(channel.getDeviceId());
    }

}
