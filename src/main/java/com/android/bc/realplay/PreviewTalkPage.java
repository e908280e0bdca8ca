/*
 * Shows a talk button whose selected state and caption follow the talk state given to
 * refreshTalkStatus, plus a noise-tip link and a speaker toggle. Taps on all three go to an
 * ITalkPageDelegate, and the page changes no state on a tap, so the caller must call
 * refreshTalkStatus again. In portrait, onSizeChanged resizes the talk button after a short delay
 * into a square that fills the height left over by the text rows. Each constructor runs initViews
 * before setListener, because the listeners need the views found there.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BaseLayout;
import com.android.bc.global.GlobalApplication;
import com.android.bc.sdkdata.talk.BC_TALK_STATE_E;

public class PreviewTalkPage extends BaseLayout {

    private static final String TAG = "PreviewTalkPage";

    private ImageView mTalkButton;
    private TextView mTalkHint;
    private TextView mTalkStateText;
    private TextView mTooNoisyEntry;
    private LinearLayout mSpeakerLayout;
    private ImageView mSpeakerButton;

    /**
     * Created in initViews on the constructing thread; it is used only to post the delayed resize
     * of the talk button.
     */
    private Handler mHandler;
    private ITalkPageDelegate mTalkPageDelegate;

    public PreviewTalkPage(Context context) {
        super(context);
        initViews();
        setListener();
    }

    public PreviewTalkPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setListener();
    }

    public PreviewTalkPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        setListener();
    }

    private void setListener() {
        mTalkButton.setOnClickListener(new TalkClick());

        mTooNoisyEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mTalkPageDelegate == null) {
                    Log.e(TAG, "(onClick) --- mTalkPageDelegate is null");
                    return;
                } else {
                    mTalkPageDelegate.onTalkTipClick();
                }
            }
        });

        mSpeakerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mTalkPageDelegate == null) {
                    Log.e(TAG, "(onClick) --- mTalkPageDelegate is null");
                    return;
                } else {
                    mTalkPageDelegate.speakerButtonClick();
                }
            }
        });
    }

    private void initViews() {
        mHandler = new Handler();
        mInflateLayout = mLayoutInflater.inflate(R.layout.preview_talk_page, this, true);
        mTalkButton = (ImageView) mInflateLayout.findViewById(R.id.preview_talk_button);
        mTalkButton.setImageResource(R.drawable.preview_talk_selector);

        mTalkHint = (TextView) mInflateLayout.findViewById(R.id.talk_hint);
        mTalkStateText = (TextView) mInflateLayout.findViewById(R.id.talk_state_text);
        mTooNoisyEntry = (TextView) mInflateLayout.findViewById(R.id.too_noisy_entry);
        // Paint.setFlags replaces every flag with underline alone and so turns anti-aliasing off,
        // which is why the next line turns it back on.
        mTooNoisyEntry.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTooNoisyEntry.getPaint().setAntiAlias(true);

        mSpeakerLayout = (LinearLayout) mInflateLayout.findViewById(R.id.speaker_layout);
        mSpeakerButton = (ImageView) mInflateLayout.findViewById(R.id.speaker_button);
    }

    /**
     * A null state is logged and nothing on the page changes.
     */
    public void refreshTalkStatus(BC_TALK_STATE_E bcTalkStateE, final boolean isSpeakerOpen) {
        if (bcTalkStateE == null) {
            Log.e(TAG, "(refreshTalkStatus) --- bcTalkStateE is null");
            return;
        }

        // When the application name matches a fixed value, the noise tip and the speaker toggle
        // are hidden. Otherwise both are shown and the speaker button's selected state follows
        // isSpeakerOpen.
        if ("AlwaysSafe".equals(GlobalApplication.getInstance().getAppName())) {
            mTooNoisyEntry.setVisibility(GONE);
            mSpeakerLayout.setVisibility(GONE);
        } else {
            mTooNoisyEntry.setVisibility(VISIBLE);
            mSpeakerLayout.setVisibility(VISIBLE);
            mSpeakerButton.setSelected(isSpeakerOpen);
        }

        // Only OPENSUCCESS counts as talking. Every other state shows the tap-to-talk caption,
        // deselects the button and hides the hint.
        if (bcTalkStateE == BC_TALK_STATE_E.OPENSUCCESS) {
            mTalkButton.setSelected(true);
            mTalkStateText.setText(R.string.live_page_toolbar_tap_to_end_talk);

            // The hint is shown only while talking, and only for the same application name tested
            // above.
            if ("AlwaysSafe".equals(GlobalApplication.getInstance().getAppName())) {
                mTalkHint.setVisibility(VISIBLE);
                mTalkHint.setText(R.string.live_page_toolbar_talking_with_headphones);
            } else {
                mTalkHint.setVisibility(GONE);
            }
        } else {
            mTalkButton.setSelected(false);
            mTalkStateText.setText(R.string.live_page_toolbar_tap_to_talk);
            mTalkHint.setVisibility(GONE);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The resize runs only in portrait and only when the height did not shrink.
        if (!GlobalApplication.getInstance().getIsLandscape() && h >= oldh) {
            // The work is posted with a 250 ms delay, using the final h captured at the time of
            // this call.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTalkButton == null) {
                        Log.e(TAG, "(run) --- mTalkButton is null");
                        return;
                    }

                    // The side length is the height minus the state-text height, the hint height
                    // and four margins, truncated to int. For example, h = 600 with 40, 30 and a
                    // 20 margin gives 600 - 40 - 30 - 80 = 450 px.
                    int size = (int) (h - getResources().getDimension(R.dimen.talk_state_text_height)
                            - getResources().getDimension(R.dimen.talk_hint_text_height)
                            - getResources().getDimension(R.dimen.talk_text_button_margin) * 4);

                    // The cast requires the talk button's parent in the layout file to be a
                    // RelativeLayout. Width and height get the same value, so the button stays
                    // square.
                    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mTalkButton.getLayoutParams();
                    layoutParam.height = size;
                    layoutParam.width = size;
                    mTalkButton.setLayoutParams(layoutParam);
                }
            }, 250);
        }
    }

    public ITalkPageDelegate getTalkPageDelegate() {
        return mTalkPageDelegate;
    }

    public void setTalkPageDelegate(ITalkPageDelegate talkPageDelegate) {
        this.mTalkPageDelegate = talkPageDelegate;
    }

    public interface ITalkPageDelegate {
        void talkButtonClick();

        void onTalkTipClick();

        void speakerButtonClick();
    }

    /**
     * Forwards talk-button taps to the delegate, or logs when none is set.
     */
    private class TalkClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (mTalkPageDelegate == null) {
                Log.e(TAG, "(onClick) --- mTalkPageDelegate is null");
                return;
            }
            mTalkPageDelegate.talkButtonClick();
        }
    }
}
