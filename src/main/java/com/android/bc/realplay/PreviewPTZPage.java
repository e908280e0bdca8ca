/*
 * A preview panel with two tabs: a PTZ tab, holding a direction pad and a zoom/focus click pad,
 * and a preset tab, switched by a segmented control. Touches on both pads become calls on an
 * IPTZPageDelegate. Direction commands go through mHandler: with the app client's speed flag on,
 * each one is delayed 250 ms and replaces the one still pending; with it off, one is sent only
 * when the direction changes. Preset load state and data are passed on to the embedded
 * PreviewPresetPage. findViews must run before setListeners, because the listeners are attached to
 * the views it finds.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BaseLayout;
import com.android.bc.component.PTZClickView;
import com.android.bc.component.PTZDirectionControlView;
import com.android.bc.devicemanager.Channel;
import com.android.bc.global.GlobalApplication;

public class PreviewPTZPage extends BaseLayout {
    private static final String TAG = "PreviewPTZPage";
    /**
     * Speed sent with every direction command that PTZRunnable delivers.
     */
    private static final int DEFAULT_PTZ_SPEED = 20;

    /**
     * Starts as PTZ, so an early setViewMode(PTZ) returns at once and the tabs keep the state set
     * by the layout.
     */
    private VIEW_MODE mViewMode = VIEW_MODE.PTZ;
    private IPTZPageDelegate mDelegate;

    private RelativeLayout mPTZTabPage;
    private PreviewPresetPage mPresetTabPage;

    private RelativeLayout mZoomAndFocusLayout;
    private PTZClickView mPTZClickView;
    private PTZDirectionControlView mPTZDirControlView;

    /**
     * Two preset-set views; refreshPresetVisibility shows at most one of them, or neither.
     */
    private View mPositionSetView;
    private View mPositionSetView2;

    private View mSegmentedControlView;
    private ImageView mSegmentedBgImageView;
    private Button mPTZButton;
    private Button mPresetButton;
    private ImageButton mPresetSetButton;
    private ImageButton mPresetSetButton2;

    /**
     * The direction command still waiting in mHandler, kept so that a later direction or a stop
     * can remove it before it runs.
     */
    private PTZRunnable mRunnable;
    private Handler mHandler;

    public PreviewPTZPage(Context context) {
        super(context);
        findViews();
        setListeners();
    }

    public PreviewPTZPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
        setListeners();
    }

    public PreviewPTZPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        findViews();
        setListeners();
    }

    private void findViews() {
        // A no-argument Handler uses the constructing thread's Looper, so posted direction
        // commands and the delayed resize run on that thread.
        mHandler = new Handler();
        // attachToRoot is true, so the inflated views become children of this page and can be
        // looked up through mInflateLayout.
        mInflateLayout = mLayoutInflater.inflate(R.layout.preview_ptz_page, this, true);
        mPTZTabPage = (RelativeLayout) mInflateLayout.findViewById(R.id.preview_ptz_tab_page);
        mPresetTabPage = (PreviewPresetPage) mInflateLayout.findViewById(R.id.preview_preset_tab_page);
        mPTZClickView = (PTZClickView) mInflateLayout.findViewById(R.id.ptz_click_view);
        mPTZClickView.setPTZClickDelegate(new PTZImplements());

        mPTZDirControlView = (PTZDirectionControlView) mInflateLayout.findViewById(R.id.ptz_direction_control_view);
        mPTZDirControlView.setIPTZDirectionDelegate(new PTZControlImplement());

        mZoomAndFocusLayout = (RelativeLayout) mInflateLayout.findViewById(R.id.zoom_and_focus_layout);
        mPositionSetView = mInflateLayout.findViewById(R.id.ptz_position_set_view);
        mPositionSetView2 = mInflateLayout.findViewById(R.id.ptz_position_set_view_2);
        mSegmentedControlView = mInflateLayout.findViewById(R.id.preview_segmented_control);
        mSegmentedBgImageView = (ImageView) mInflateLayout.findViewById(R.id.preview_segmented_background);
        mPTZButton = (Button) mInflateLayout.findViewById(R.id.preview_segmented_ptz_button);
        mPresetButton = (Button) mInflateLayout.findViewById(R.id.preview_segmented_position_button);
        mPresetSetButton = (ImageButton) mInflateLayout.findViewById(R.id.ptz_position_set_button);
        mPresetSetButton2 = (ImageButton) mInflateLayout.findViewById(R.id.ptz_position_set_button_2);
    }

    private void setListeners() {
        mPTZButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setViewMode(VIEW_MODE.PTZ);
            }
        });
        mPresetButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setViewMode(VIEW_MODE.POSITION);
            }
        });
        mPresetSetButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mDelegate) {
                    mDelegate.presetSetButtonClick();
                }
            }
        });
        mPresetSetButton2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mDelegate) {
                    mDelegate.presetSetButtonClick();
                }
            }
        });
    }

    // In portrait, resize the direction control and the zoom/focus panel to fit the new height and the screen width.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!GlobalApplication.getInstance().getIsLandscape()) {
            // Only a height that grows or stays the same triggers a resize; a shrinking height
            // leaves the current sizes in place.
            if (h >= oldh) {
                // The resize runs 250 ms later, using the h captured here rather than the view's
                // height at that moment.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if ((null == mPTZDirControlView) || (null == mZoomAndFocusLayout)) {
                            Log.e(TAG, "(run) --- null == mPTZDirControlView || null == mZoomAndFocusLayout");
                            return;
                        }

                        // The side is the smaller of 9/10 of the height left below the tab bar and
                        // 4/9 of the screen width minus the zoom margin. For example, h=1000 with
                        // tab height 80 and margin 20 gives 810; screen width 1080 with zoom
                        // margin 90 gives 440; so both views become 440 by 440.
                        float height = (h - getResources().getDimension(R.dimen.ptz_preset_tab_height) - getResources()
                                .getDimension(R.dimen.ptz_preset_tab_margin_top)) * 9f / 10f;
                        int width_height = (int)height;

                        int screenWidth = GlobalApplication.getInstance().getScreenWidth();
                        float width = (screenWidth - mContext.getResources().getDimension(R.dimen.pt_zoom_margin))
                                * 4f / 9f;
                        int mx_width = (int)width;

                        mx_width = Math.min(mx_width, width_height);

                        // A very small h can make the height term negative; the layouts are then
                        // left untouched.
                        if (mx_width < 0) {
                            return;
                        }
                        RelativeLayout.LayoutParams ptzDirlayoutParams =
                                (RelativeLayout.LayoutParams)mPTZDirControlView.getLayoutParams();

                        ptzDirlayoutParams.width = mx_width;
                        ptzDirlayoutParams.height = mx_width;
                        mPTZDirControlView.setLayoutParams(ptzDirlayoutParams);

                        RelativeLayout.LayoutParams zoomlayoutParams =
                                (RelativeLayout.LayoutParams)mZoomAndFocusLayout.getLayoutParams();

                        zoomlayoutParams.width = mx_width;
                        zoomlayoutParams.height = mx_width;
                        mZoomAndFocusLayout.setLayoutParams(zoomlayoutParams);
                    }
                }, 250);
            }
        }
    }

    /**
     * After changing the direction pad, re-evaluate which preset-set view fits. If neither one was
     * showing (for example after disablePreset), both stay hidden.
     */
    public void setPTLayoutVisibility(int visibility) {
        mPTZDirControlView.setVisibility(visibility);
        if (mPositionSetView.getVisibility() == View.VISIBLE || mPositionSetView2.getVisibility() == View.VISIBLE) {
            refreshPresetVisibility(View.VISIBLE);
        } else {
            refreshPresetVisibility(View.GONE);
        }
    }

    /**
     * Same re-evaluation as setPTLayoutVisibility, triggered here by a change to the zoom/focus
     * panel.
     */
    public void setZoomAndFocusLayoutVisibility(int visibility) {
        mZoomAndFocusLayout.setVisibility(visibility);
        if (mPositionSetView.getVisibility() == View.VISIBLE || mPositionSetView2.getVisibility() == View.VISIBLE) {
            refreshPresetVisibility(View.VISIBLE);
        } else {
            refreshPresetVisibility(View.GONE);
        }
    }

    /**
     * With VISIBLE requested and the direction pad visible, the first view shows when the
     * zoom/focus panel is visible, and the second view shows otherwise. A hidden pad or a GONE
     * request hides both.
     */
    private void refreshPresetVisibility(int stateVisibility) {
        if(stateVisibility == View.VISIBLE){
            int PTZ_DIR_visibility = mPTZDirControlView.getVisibility();
            if (PTZ_DIR_visibility == View.VISIBLE) {
                int ZoomAndFocus_visibility = mZoomAndFocusLayout.getVisibility();
                if (ZoomAndFocus_visibility == View.VISIBLE) {
                    mPositionSetView.setVisibility(View.VISIBLE);
                    mPositionSetView2.setVisibility(View.GONE);
                } else {
                    mPositionSetView.setVisibility(View.GONE);
                    mPositionSetView2.setVisibility(View.VISIBLE);
                }
            } else {
                mPositionSetView.setVisibility(View.GONE);
                mPositionSetView2.setVisibility(View.GONE);
            }
        } else {
            mPositionSetView.setVisibility(View.GONE);
            mPositionSetView2.setVisibility(View.GONE);
        }
    }

    public VIEW_MODE getViewMode() {
        return mViewMode;
    }

    /**
     * Choosing the current mode again does nothing, and the delegate is not notified.
     */
    public void setViewMode(VIEW_MODE vMode) {
        if (vMode == mViewMode) {
            return;
        }
        mViewMode = vMode;
        switch (mViewMode) {
        case PTZ:
            mSegmentedBgImageView.setBackgroundResource(R.drawable.preview_segmented_left);
            mPTZButton.setTextColor(Color.WHITE);
            mPresetButton.setTextColor(Color.GRAY);
            mPTZTabPage.setVisibility(View.VISIBLE);
            mPresetTabPage.setVisibility(View.INVISIBLE);
            // Leaving the preset tab puts the preset page into its load-failed state.
            mPresetTabPage.setViewMode(PreviewPresetPage.VIEW_MODE.LOADFAILED);
            break;
        case POSITION:
            mSegmentedBgImageView.setBackgroundResource(R.drawable.preview_segmented_right);
            mPTZButton.setTextColor(Color.GRAY);
            mPresetButton.setTextColor(Color.WHITE);
            mPTZTabPage.setVisibility(View.INVISIBLE);
            mPresetTabPage.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        // The delegate is told only after the tab visuals have been switched.
        if (null != mDelegate) {
            mDelegate.viewModeDidChanged();
        }
    }

    public void refreshPresetsData(Channel channel) {
        mPresetTabPage.refreshData(channel);
    }

    /**
     * Forces the PTZ tab before hiding the preset-set views. INVISIBLE keeps the segmented
     * control's space in the layout while hiding it.
     */
    public void disablePreset() {
        setViewMode(VIEW_MODE.PTZ);
        refreshPresetVisibility(View.GONE);
        mSegmentedControlView.setVisibility(View.INVISIBLE);
    }

    /**
     * Does not change the view mode; the user picks the preset tab with the segmented control.
     */
    public void enablePreset() {
        refreshPresetVisibility(View.VISIBLE);
        mSegmentedControlView.setVisibility(View.VISIBLE);
    }

    public void showPresetsLoading() {
        mPresetTabPage.setViewMode(PreviewPresetPage.VIEW_MODE.LOADING);
    }

    public void showPresetsLoadSucceed() {
        mPresetTabPage.setViewMode(PreviewPresetPage.VIEW_MODE.LOADSUCCEED);
    }

    public void showPresetsLoadFailed() {
        mPresetTabPage.setViewMode(PreviewPresetPage.VIEW_MODE.LOADFAILED);
    }

    public void setPresetPageDelegate(PreviewPresetPage.IPresetDelegate delegate) {
        mPresetTabPage.setIPresetDelegate(delegate);
    }

    public void setPTZPageDelegate(IPTZPageDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Carries one direction command to the delegate when the handler runs it; it is skipped if no
     * delegate is set by then.
     */
    private class PTZRunnable implements Runnable {
        private int mPtzCommand;

        public PTZRunnable(int ptz_Command) {
            mPtzCommand = ptz_Command;
        }

        @Override
        public void run() {
            if (null != mDelegate) {
                Log.d(TAG, "(run) ---directionAction ");
                mDelegate.directionAction(mPtzCommand, DEFAULT_PTZ_SPEED);
            }
        }
    }

    public class PTZControlImplement implements PTZDirectionControlView.IPTZDirectionDelegate {
        /**
         * Stays at -1 only until the first recognised command. An unrecognised command keeps the
         * previous value, so the logic below acts on the last direction again.
         */
        private int ptzDirection = -1;
        private int lastPtzDirection = -1;

        @Override
        public void ptzDirAction(int command_ID) {
            switch (command_ID) {
            // STOP also reaches the posting logic below, so it is sent to the delegate through
            // directionAction as well as via didEndPTZ.
            case Channel.CHANNEL_PTZ_ACTION_STOP:
                // stop command: cancel any pending direction command
                if (null != mRunnable) {
                    mHandler.removeCallbacks(mRunnable);
                }

                if (null != mDelegate) {
                    mDelegate.didEndPTZ();
                }

                ptzDirection = Channel.CHANNEL_PTZ_ACTION_STOP;
                break;
            case Channel.CHANNEL_PTZ_ACTION_DIR_UP_LEFT:
                ptzDirection = Channel.CHANNEL_PTZ_ACTION_DIR_UP_LEFT;
                break;
            case Channel.CHANNEL_PTZ_ACTION_DIR_UP:
                ptzDirection = Channel.CHANNEL_PTZ_ACTION_DIR_UP;
                break;
            case Channel.CHANNEL_PTZ_ACTION_DIR_UP_RIGHT:
                ptzDirection = Channel.CHANNEL_PTZ_ACTION_DIR_UP_RIGHT;
                break;
            case Channel.CHANNEL_PTZ_ACTION_DIR_LEFT:
                ptzDirection = Channel.CHANNEL_PTZ_ACTION_DIR_LEFT;
                break;
            case Channel.CHANNEL_PTZ_ACTION_DIR_RIGHT:
                ptzDirection = Channel.CHANNEL_PTZ_ACTION_DIR_RIGHT;
                break;
            case Channel.CHANNEL_PTZ_ACTION_DIR_DOWN_LEFT:
                ptzDirection = Channel.CHANNEL_PTZ_ACTION_DIR_DOWN_LEFT;
                break;
            case Channel.CHANNEL_PTZ_ACTION_DIR_DOWN:
                ptzDirection = Channel.CHANNEL_PTZ_ACTION_DIR_DOWN;
                break;
            case Channel.CHANNEL_PTZ_ACTION_DIR_DOWN_RIGHT:
                ptzDirection = Channel.CHANNEL_PTZ_ACTION_DIR_DOWN_RIGHT;
                break;
            default:
                break;
            }
            // Skips only calls that come before any recognised command.
            if (-1 != ptzDirection) {
                // With the speed flag on, each call restarts a 250 ms timer, so in a burst of
                // commands less than 250 ms apart only the last one reaches the delegate.
                if (GlobalApplication.getInstance().getAppClient().getIsPTZControlSpeed()) {
                    if (null != mRunnable) {
                        mHandler.removeCallbacks(mRunnable);
                        mRunnable = null;
                    }

                    mRunnable = new PTZRunnable(ptzDirection);
                    mHandler.postDelayed(mRunnable, 250);
                    lastPtzDirection = ptzDirection;
                } else {
                    // With the flag off, a command is posted at once but only when it differs from
                    // the last one sent, so repeated reports of the same direction are dropped.
                    if (lastPtzDirection != ptzDirection) {
                        mHandler.post(new PTZRunnable(ptzDirection));
                        lastPtzDirection = ptzDirection;
                    }
                }
            }
        }

        @Override
        public void touchDown() {
            mDelegate.willBeginPTZ();
        }

        @Override
        public void touchUp() {
            mDelegate.didEndPTZ();
        }
    }

    /**
     * Maps the click pad to delegate actions: up and down zoom in and out, left and right add and
     * reduce focus, and the centre selects auto.
     */
    public class PTZImplements implements PTZClickView.PTZClickDelegate {

        @Override
        public void upButtonClick() {
            if (null != mDelegate) {
                mDelegate.zoomInButtonClick();
            }
        }

        @Override
        public void downButtonClick() {
            if (null != mDelegate) {
                mDelegate.zoomOutButtonClick();
            }
        }

        @Override
        public void leftButtonClick() {
            if (null != mDelegate) {
                mDelegate.focusAddButtonClick();
            }
        }

        @Override
        public void rightButtonClick() {
            if (null != mDelegate) {
                mDelegate.focusReduceButtonClick();
            }
        }

        @Override
        public void centerButtonClick() {
            if (null != mDelegate) {
                mDelegate.autoButtonClick();
            }
        }

        /**
         * A stop from the click pad ends the PTZ gesture without sending any direction command.
         */
        @Override
        public void stopButtonClick() {
            if (null != mDelegate) {
                mDelegate.didEndPTZ();
            }
        }

        @Override
        public void touchDown() {
            mDelegate.willBeginPTZ();
        }

        @Override
        public void touchUp() {
            mDelegate.didEndPTZ();
        }
    }

    /**
     * Receives page events. directionAction gets one of Channel's PTZ action constants together
     * with DEFAULT_PTZ_SPEED.
     */
    public interface IPTZPageDelegate {
        void directionAction(int direction, int speedValue);

        void presetSetButtonClick();

        void viewModeDidChanged();

        void zoomInButtonClick();

        void zoomOutButtonClick();

        void focusAddButtonClick();

        void focusReduceButtonClick();

        void autoButtonClick();

        void willBeginPTZ();

        void didEndPTZ();
    }

    /**
     * Which tab is showing: PTZ for the direction and zoom controls, POSITION for the preset page.
     */
    public enum VIEW_MODE {
        PTZ, POSITION
    }
}
