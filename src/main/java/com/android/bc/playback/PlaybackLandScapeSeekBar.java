/*
 * Wraps a PlayBackSeekBar, inflated from a layout resource, in a BaseLayout for landscape
 * playback. Every constructor calls initViews. It inflates the layout into the inherited
 * mInflateLayout using the inherited mLayoutInflater, adds it at full width and then finds the
 * seek bar inside it.
 */
package com.android.bc.playback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BaseLayout;
import com.android.bc.component.PlayBackSeekBar;

public class PlaybackLandScapeSeekBar extends BaseLayout {
    private final static String TAG = "PlaybackLandScapeSeekBar";

    private PlayBackSeekBar mPlaybackSeekBar;

    public PlaybackLandScapeSeekBar(Context context) {
        super(context);
        initViews();
    }

    public PlaybackLandScapeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlaybackLandScapeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating with a null parent drops the root's own layout parameters, so the params built
        // below decide its size.
        mInflateLayout = mLayoutInflater.inflate(R.layout.playback_landscape_seekbar, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(mInflateLayout, params);
        // The lookup searches this view's children, so it must come after addView to find the
        // inflated seek bar.
        mPlaybackSeekBar = (PlayBackSeekBar) findViewById(R.id.playback_landscape_seek_bar);
    }

    public PlayBackSeekBar getPlaybackSeekBar() {
        return mPlaybackSeekBar;
    }

    /**
     * Only the stored reference changes; the seek bar in the view tree stays in place.
     */
    public void setPlaybackSeekBar(PlayBackSeekBar playbackSeekBar) {
        mPlaybackSeekBar = playbackSeekBar;
    }
}
