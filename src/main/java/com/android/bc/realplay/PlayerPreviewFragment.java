/*
 * Runs the live-preview screen for the channels the user has selected. It copies the global
 * channel selection into mControlChannels, which is guarded by mListChannelsLock, and observes
 * every channel and its device. Their change notifications become runnables posted to the UI
 * handler, which refresh cells, captions, record marks, stream tips and audio. Buttons on the
 * portrait control layout, the landscape toolbar and its three sub-menus, and the player's
 * gestures all call one shared set of action methods: play and stop, capture, record, PTZ,
 * presets, crop, stream switching, talk and sound. Device work is posted to each device's handler
 * thread, and results come back through ICallbackDelegate objects registered by command on the
 * application UI handler. Resume, pause, hide and view-mode changes all lead to
 * onPreviewFragmentShow or onPreviewFragmentHide, and only channels on the visible page are kept
 * live.
 */
package com.android.bc.realplay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.BaseActivity;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.api.BC_CMD_E;
import com.android.bc.component.BCAudioPlayer;
import com.android.bc.component.BCAudioRecord;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.component.BaseClearEdit;
import com.android.bc.component.BaseProgressBar;
import com.android.bc.component.BitRateBar;
import com.android.bc.component.LiveFrameLayout;
import com.android.bc.component.NormalDialogControl;
import com.android.bc.deviceconfig.DeviceConfigListFragment;
import com.android.bc.devicemanager.BCAudioData;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.global.ICallbackDelegate;
import com.android.bc.global.NetworkChangeReceiver;
import com.android.bc.passwordmanager.LocalPasswordControl;
import com.android.bc.player.PlayerFragment;
import com.android.bc.realplay.PREVIEW_DEF.SCREEN_MODE;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;
import com.android.bc.sdkdata.device.BC_NET_TYPE;
import com.android.bc.sdkdata.live.DataFrameDesc;
import com.android.bc.sdkdata.live.crop.CropInfo;
import com.android.bc.sdkdata.remoteConfig.PTZ.PTZPresetInfo;
import com.android.bc.sdkdata.remoteConfig.encode.EncodeCurrentSel;
import com.android.bc.sdkdata.talk.BC_TALK_STATE_E;
import com.android.bc.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Observer receives change bundles from Channel and Device objects, NetworkObserver receives
 * connectivity changes, and GoToPreviewListener is used only to dismiss an open preset delete
 * dialog when the activity returns to the preview.
 */
public class PlayerPreviewFragment extends BCFragment implements Observer,
        NetworkChangeReceiver.NetworkObserver,
        MainActivity.GoToPreviewListener {

    /**
     * Host callback. onScreenMaskVisible is raised by the proximity listener and cleared on hide;
     * onTalkTipClick is forwarded from the control layout's talk tip. The host may leave it null,
     * and every call site checks for that.
     */
    public interface PreviewPlayerDelegate {
        void onScreenMaskVisible(boolean isVisible);
        void onTalkTipClick();
    }

    /**
     * Routes each portrait control-layout button to the same action methods the landscape toolbar
     * uses, so both orientations share one code path for play, capture, record, sound, layout,
     * stream, PTZ, preset, crop and talk.
     */
    private class PreviewUnderControlImplements
            implements PreviewUnderControlLayout.IPreviewUnderControlDelegate {

        @Override
        public void btnPlayClicked() {
            allPlayClickControl();
        }

        @Override
        public void btnCaptureClicked() {
            captureClickAction();
        }

        @Override
        public void btnRecordClicked() {
            recordClickControl();
        }

        @Override
        public void btnSoundClicked() {
            soundClickControl();
        }

        @Override
        public void fullscreenClick() {
            // Only requests landscape. The resulting configuration change arrives through
            // configurationChanged, which sets mIsLandscape and reconfigures the toolbars, so the
            // flag is not changed here.
            if (!mIsLandscape) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        @Override
        public void btnOneScreenClicked() {
            oneScreenModeAction();
        }

        @Override
        public void btnFourScreenClicked() {
            fourScreenModeAction();
        }

        @Override
        public void btnNineScreenClicked() {
            nineScreenModeAction();
        }

        @Override
        public void btnSixteenScreenClicked() {
            sixteenScreenModeAction();
        }

        @Override
        public void btnFluentClicked() {
            fluentStreamClickAction();
        }

        @Override
        public void btnBalanceClicked() {
            balancedStreamClickAction();
        }

        @Override
        public void btnClearClicked() {
            clearStreamClickAction();
        }

        @Override
        public void didEndPTZ() {
            // Releasing a direction control sends the stop action, which ends the motion that
            // directionAction started.
            ptzAction(Channel.CHANNEL_PTZ_ACTION_STOP);
        }

        @Override
        public void directionAction(int action, int speed) {
            ptzAction(action, speed);
        }

        /**
         * Nothing is prepared before a move, because each directionAction call carries its own
         * action and speed.
         */
        @Override
        public void willBeginPTZ() {

        }

        @Override
        public void btnPTZAutoClicked() {
            ptzAction(Channel.CHANNEL_PTZ_ACTION_AUTO_OPEN);
        }

        @Override
        public void btnFocusAddClicked() {
            ptzAction(Channel.CHANNEL_PTZ_ACTION_FOCUS_ADD);
        }

        @Override
        public void btnFocusReduceClicked() {
            ptzAction(Channel.CHANNEL_PTZ_ACTION_FOCUS_REDUCE);
        }

        @Override
        public void btnZoomInClicked() {
            ptzAction(Channel.CHANNEL_PTZ_ACTION_ZOOM_IN);
        }

        @Override
        public void btnZoomOutClicked() {
            ptzAction(Channel.CHANNEL_PTZ_ACTION_ZOOM_OUT);
        }

        @Override
        public void btnPresetGoToClicked(final int presetIndex) {
            presetGoToAction(presetIndex);
        }

        @Override
        public void btnPresetDeleteClicked(final int presetIndex) {
            presetDeleteAction(presetIndex);
        }

        @Override
        public void btnPresetSetClicked() {
            presetSetAction();
        }

        @Override
        public void btnPresetReloadClicked() {
            presetGetAction();
        }

        @Override
        public void btnTalkClicked() {
            talkBackClickControl();
        }

        @Override
        public void speakerButtonClick() {
            // The toggled value is saved under SHARE_FILE_KEY_IS_SPEAKER_OPEN and read back in
            // initPreviewView with a default of true. PreAudioChangeRunnable uses it to choose
            // between the music and voice-call audio streams during talk.
            mIsTalkSpeakerOpen = !mIsTalkSpeakerOpen;
            // Set up the tip to prompt user about changing on speaker status
            if (getIsTalkOpenSuccess() && !mIsTalkSpeakerOpen) {
                Toast
                        .makeText(
                                mActivity,
                                Utility.getResString(R.string.live_page_toolbar_talk_speaker_turn_off_tip),
                                Toast.LENGTH_SHORT).show();
            }

            Utility.setShareFileData(
                    GlobalApplication.getInstance().getApplicationContext(),
                    "SHARE_FILE_KEY_IS_SPEAKER_OPEN", mIsTalkSpeakerOpen);
            // Redraws the talk controls so the control layout shows the new speaker state together
            // with the device's current talk state.
            refreshTalkStatus(_getSelectedChannel());
        }

        @Override
        public void onTalkTipClick() {
            if (mPreviewPlayerDelegate == null) {
                Log.e(TAG, "(onTalkTipClick) --- mPreviewPlayerDelegate is null");
            } else {
                mPreviewPlayerDelegate.onTalkTipClick();
            }
        }

        @Override
        public void btnCropReloadClicked() {
            // A reload first requests the crop config and snap, then moves the selected channel
            // onto the crop stream if it is not already there.
            cropGetAction();
            startCropStreamAction();
        }

        /**
         * Receives the crop block in the on-screen editor's coordinates, where width and height
         * are the editor size, and scales it to main-stream pixels before sending it to the device
         * thread. It returns silently if there is no selection, no device or no crop info.
         */
        @Override
        public void cropInfoDidChanged(final int width, final int height,
                final int cropBlockLeft, final int cropBlockTop, final int cropBlockRight,
                final int cropBlockBottom) {

            Channel channel = _getSelectedChannel();
            if (channel == null) {
                return;
            }

            final Device device = channel.getDevice();
            if (device == null) {
                return;
            }

            // Get crop info
            final CropInfo cropInfo = channel.getCropInfo();
            if (cropInfo == null) {
                return;
            }

            final int mainWidth = cropInfo.getMainStreamWidth();
            final int mainHeight = cropInfo.getMainStreamHeight();

            // Scale factors from the editor to the main stream. For example, a 2560x1440 main
            // stream edited in a 640x360 view gives 4.0 on both axes, so a block left edge of 100
            // becomes 400.
            final float widthRadio = (float)mainWidth / width;
            final float heightRadio = (float)mainHeight / height;

            // Send crop parameter
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on the device thread. The int casts truncate, so 100.7 is sent as 100,
                    // and the main-stream width and height are sent along with the scaled
                    // rectangle.
                    channel.remoteSetCropCfgJni((int)(cropBlockLeft * widthRadio),
                            (int)(cropBlockTop * heightRadio),
                            (int)(cropBlockRight * widthRadio),
                            (int)(cropBlockBottom * heightRadio),
                            mainWidth,
                            mainHeight);
                }
            };

            device.postRunnableInDeviceThread(runnable);
        }

        /**
         * Tag 5 enters crop mode (config, snap polling and crop stream). Every other tag leaves
         * it, which also restores the stream if the channel was on the crop stream. Tag 2
         * additionally triggers a preset fetch for the selected channel.
         */
        @Override
        public void onControlPageChanged(int fromTag, int toTag) {
            if (5 == toTag) {
                startCropAction();
            } else {
                stopCropAction();
            }

            if (2 == toTag) {
                presetGetAction();
            }
        }
    }

    /**
     * Landscape PTZ sub-menu. Each button maps to one ptzAction at DEFAULT_PTZ_SPEED; the close
     * button only hides the menu and does not stop motion.
     */
    private class PTZLandscapeMenuImplements
            implements PrePTZLandscapeMenu.ILandscapePTZSecMenuDelegate {

        @Override
        public void autoClick(View view) {
            ptzAction(Channel.CHANNEL_PTZ_ACTION_AUTO_OPEN);
        }

        @Override
        public void focusAddClick(View view) {
            ptzAction(Channel.CHANNEL_PTZ_ACTION_FOCUS_ADD);
        }

        @Override
        public void focusRedClick(View view) {
            ptzAction(Channel.CHANNEL_PTZ_ACTION_FOCUS_REDUCE);
        }

        @Override
        public void zoomInClick(View view) {
            ptzAction(Channel.CHANNEL_PTZ_ACTION_ZOOM_IN);
        }

        @Override
        public void zoomOutClick(View view) {
            ptzAction(Channel.CHANNEL_PTZ_ACTION_ZOOM_OUT);
        }

        /**
         * Called when the finger is lifted, so a zoom or focus move that started on press is ended
         * with a stop action.
         */
        @Override
        public void upAction() {
            ptzAction(Channel.CHANNEL_PTZ_ACTION_STOP);
        }

        @Override
        public void touchAction() {
            // Any touch inside a sub-menu calls showToolbar on the landscape toolbar.
            mLandscapeToolbar.showToolbar();
        }

        @Override
        public void closeButtonClick(View v) {
            mLandscapeToolbar.setIsPTZSecondMenuShow(false);
        }

    }

    /**
     * Landscape layout sub-menu. Each choice goes through the same mode actions as the portrait
     * buttons, and those actions ignore a click on the mode already shown.
     */
    private class ScreenLandscapeMenuImplements
            implements PreScreenLandscapeMenu.ILandscapeScreenSecMenuDelegate {

        @Override
        public void oneScreenClick(View view) {
            oneScreenModeAction();
        }

        @Override
        public void fourScreenClick(View view) {
            fourScreenModeAction();
        }

        @Override
        public void nineScreenClick(View view) {
            nineScreenModeAction();
        }

        @Override
        public void sixteenScreenClick(View view) {
            sixteenScreenModeAction();
        }

        @Override
        public void touchAction() {
            mLandscapeToolbar.showToolbar();
        }

        @Override
        public void closeButtonClick(View v) {
            mLandscapeToolbar.setIsScreenSecondMenuShow(false);
        }
    }

    /**
     * Landscape stream sub-menu. The three stream actions check mStreamStatus to decide whether a
     * switch is actually made.
     */
    public class StreamLandscapeMenuImplements
            implements PreStreamLandscapeMenu.ILandscapeStreamSecMenuDelegate {

        @Override
        public void clearClick(View view) {
            clearStreamClickAction();
        }

        @Override
        public void balancedClick(View view) {
            balancedStreamClickAction();
        }

        @Override
        public void fluentClick(View view) {
            fluentStreamClickAction();
        }

        /**
         * The custom option performs no action in this fragment.
         */
        @Override
        public void customClick(View view) {
        }

        @Override
        public void closeButtonClick(View v) {
            mLandscapeToolbar.setIsStreamSecondMenuShow(false);
        }

        @Override
        public void touchAction() {
            mLandscapeToolbar.showToolbar();
        }

    }

    /**
     * Landscape toolbar adapter. It also keeps the drag state that toolbarTouch uses to move a
     * view around inside the player container between a DOWN event and the following MOVE events.
     */
    private class PreviewLandscapeToolbarImplements
            implements PreviewLandScapeToolBar.IPreviewLandscapeToolbarDelegate {

        /**
         * Pointer position recorded at ACTION_DOWN, in the touched view's own coordinates; every
         * MOVE delta is measured from it.
         */
        float downX = 0;
        float downY = 0;
        float moveX = 0;
        float moveY = 0;
        /**
         * Current layout bounds of the dragged view. They are set on DOWN and shifted and clamped
         * on each MOVE before view.layout is called.
         */
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        @Override
        public void captureClick() {
            captureClickAction();
        }

        @Override
        public void allChannelClick() {
            allPlayClickControl();
        }

        @Override
        public void recordClick() {
            recordClickControl();
        }

        @Override
        public void PTZClick(View view) {
            // Toggling PTZ also calls stopCropAction, which ends crop polling and takes the
            // channel off the crop stream.
            landscapePtzButtonClickControl(view);
            stopCropAction();
        }

        @Override
        public void screenClick() {
            // When the layout menu is not already open, it opens it, turns PT mode off and leaves
            // crop mode. A click while the menu is open does nothing.
            if (!mLandscapeToolbar.getIsScreenSecondMenuShow()) {
                setIsScreenSecMenuShow(true);
                ensurePtzModeClosed();
                stopCropAction();
            }
        }

        @Override
        public void curChannelClick() {
            curPlayClickControl();
        }

        @Override
        public void streamClick() {
            // The stream menu is offered only when the selected channel has a camera and its live
            // stream is open. Crop mode is stopped in that case even if the menu was already
            // showing.
            if (isCurrentSelChannelOpen()) {
                if (!mLandscapeToolbar.getIsStreamSecondMenuShow()) {
                    ensurePtzModeClosed();
                    // Balanced-option visibility is refreshed before the menu opens, because it
                    // depends on whether the selected channel supports the extended stream.
                    refreshStreamPageButtons();
                    mLandscapeToolbar.setIsStreamSecondMenuShow(true);
                }
                stopCropAction();
            }
        }

        @Override
        public void soundClick() {
            soundClickControl();
        }

        @Override
        public void talkBackClick() {
            talkBackClickControl();
        }

        @Override
        public void touchAction() {
            mLandscapeToolbar.showToolbar();
        }

        @Override
        public void backClick() {
            backToVerticalScreen();
        }

        /**
         * Drags the touched view. On DOWN it records the pointer and the view bounds; on MOVE it
         * shifts the bounds by the pointer delta and clamps them inside the player container.
         * Example: container 1000 wide, view 200 wide at left 850, moved by +100 gives left 950
         * and right 1150; since 1150 > 1000, left becomes 800 and right 1000. It always returns
         * true so the event is consumed.
         */
        @Override
        public Boolean toolbarTouch(View view, MotionEvent event) {
            int playerlayoutwidth = mPreviewPlayer
                    .getLivePlayerContainer().getWidth();
            int playerlayoutheight = mPreviewPlayer
                    .getLivePlayerContainer().getHeight();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                left = view.getLeft();
                top = view.getTop();
                right = left + view.getWidth();
                bottom = top + view.getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                // The delta is taken from the grab point in view coordinates; the view moves under
                // the finger, so this gives the offset since the last layout.
                int disX = (int) (moveX - downX);
                int disY = (int) (moveY - downY);
                left = left + disX;
                top = top + disY;
                right = left + view.getWidth();
                bottom = top + view.getHeight();
                // Clamping runs left and top first, then right and bottom. If the view is larger
                // than the container, the right or bottom clamp wins and left or top ends up
                // negative.
                if (left < 0) {
                    left = 0;
                    right = left + view.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + view.getHeight();
                }
                if (right > playerlayoutwidth) {
                    left = playerlayoutwidth - view.getWidth();
                    right = playerlayoutwidth;
                }
                if (bottom > playerlayoutheight) {
                    top = playerlayoutheight - view.getHeight();
                    bottom = playerlayoutheight;
                }
                view.layout(left, top, right, bottom);
                break;
            default:
                break;
            }
            return true;
        }
    }

    /**
     * Kept in a field so onGoToPreview can dismiss a delete confirmation that is still open.
     */
    private AlertDialog mPresetDeleteDialog;

    /**
     * Answers the PreviewPlayer's queries and turns its taps, pinches, PT touch gestures, page
     * swipes and layout rebuilds into fragment actions.
     */
    private class PreviewPlayerImplements implements PreviewPlayer.IPlayerDelegate {

        @Override
        public int availableChannelsCount() {
            // A read lock is needed because Observer callbacks and device-thread runnables also
            // read mControlChannels while the UI thread uses it.
            mListChannelsLock.readLock().lock();
            int count = mControlChannels.size();
            mListChannelsLock.readLock().unlock();
            return count;
        }

        @Override
        public void liveLayoutDidSingleClick(int index) {
            singleClickAction(index);
        }

        /**
         * A double tap toggles single-screen mode, except while the crop page is current. There
         * the double tap is ignored so the crop editor keeps its single-screen layout.
         */
        @Override
        public void liveLayoutDidDoubleClick(int index) {
            int currentTag = mUnderControlLayout.getCurrentPageTag();
            boolean isCrop = (PreviewUnderControlLayout.VIEWPAGER_ITEM_CLIP == currentTag);
            if (!isCrop) {
                doubleClickAction(index);
            }
        }

        @Override
        public void reconnectViewClick(int index, View reconnectView) {
            singleClickAction(index);
            startCurScreenAction();
        }

        @Override
        public void ptzTouchDirectionAction(int action, int speed) {
            ptzAction(action, speed);
        }

        @Override
        public void ptzTouchScaleAction(int action) {
            ptzAction(action);
        }

        /**
         * A plain tap while in PT touch mode is handled as a normal selection of the current cell.
         */
        @Override
        public void ptzTouchClickAction() {
            singleClickAction(mPreviewPlayer.getSelectedCellIndex());
        }

        @Override
        public void ptzTouchDown() {
        }

        @Override
        public void ptzTouchUp() {
            ptzAction(Channel.CHANNEL_PTZ_ACTION_STOP);
        }

        @Override
        public boolean acceptPTZTouchListener() {
            // PT touch gestures are accepted only in landscape while the toolbar reports PTZ
            // active; otherwise touches stay normal taps and swipes.
            return mIsLandscape && mLandscapeToolbar.getIsPTZing();
        }

        @Override
        public void onPageChanged(int fromIndex, int toIndex) {
            Log.d(TAG, "(onPageChanged) --- from: " + fromIndex + " to: " + toIndex);
            // Notifications for the same page are ignored. Real page changes go through the
            // debounce in onSelectedPreviewPageChanged.
            if (fromIndex != toIndex) {
                // Make the first channel of the page visible as selected;
                onSelectedPreviewPageChanged(fromIndex, toIndex);
            }
        }

        /**
         * A pinch-in steps one level toward fewer cells: SIXTEEN to NINE, NINE to FOUR, FOUR to
         * ONE. ONE stays as it is, and nothing happens when there are no channels.
         */
        @Override
        public void scrollLayoutZoomIn() {
            // No control channel, do nothing.
            mListChannelsLock.readLock().lock();
            int channelCount = mControlChannels.size();
            // Each branch releases the read lock itself, so the mode switch below runs without the
            // lock; the mode actions take it again where they need it.
            if (0 == channelCount) {
                mListChannelsLock.readLock().unlock();
                return;
            } else {
                mListChannelsLock.readLock().unlock();
            }

            switch (mScreenMode) {
            case FOUR:
                oneScreenModeAction();
                break;
            case NINE:
                fourScreenModeAction();
                break;
            case SIXTEEN:
                nineScreenModeAction();
                break;
            case ONE:
                break;
            default:
                Log.e(TAG, "(scrollLayoutZoomIn) --- screen mode error");
                break;
            }
        }

        /**
         * A pinch-out steps toward more cells: ONE to FOUR, FOUR to NINE, NINE to SIXTEEN. It is
         * skipped with zero or one channel, since a single channel could fill only one cell.
         */
        @Override
        public void scrollLayoutZoomOut() {
            // Only one control channel or no control channel, do nothing.
            mListChannelsLock.readLock().lock();
            int channelCount = mControlChannels.size();
            if (0 == channelCount || 1 == channelCount) {
                mListChannelsLock.readLock().unlock();
                return;
            } else {
                mListChannelsLock.readLock().unlock();
            }

            switch (mScreenMode) {
            case ONE:
                fourScreenModeAction();
                break;
            case FOUR:
                nineScreenModeAction();
                break;
            case NINE:
                sixteenScreenModeAction();
                break;
            case SIXTEEN:
                break;
            default:
                Log.e(TAG, "(scrollLayoutZoomOut) --- screen mode error");
                break;
            }
        }

        /**
         * Called when the player's layout changes. It updates the landscape one-channel flag and
         * the balanced button, then starts and stops channels for the new visible page.
         */
        @Override
        public void previewPlayerLayoutDidChange() {
            mListChannelsLock.readLock().lock();
            boolean isOneChannel = 1 == mControlChannels.size();
            mListChannelsLock.readLock().unlock();

            setIsOneChannel(isOneChannel);
            Channel selelectedChannel = _getSelectedChannel();
            if (selelectedChannel != null) {
                refreshStreamPageButtons();
            }
            // Restarts the channels now visible and refreshes the page indicator and the wake lock
            // for the new cell arrangement.
            onVisibleChannelsChanged();
        }

    }

    /**
     * Posted for each PREVIEW_DATA_FRAME_CHANGE. It marks a channel that was waiting for its
     * stream and now has frame data as OPEN_SUCCESS, puts the latest frame into its cell, and
     * manages the stream-delay tip for the selected channel.
     */
    public class PreFrameChangeRunnable implements Runnable {

        Bundle bundle;
        Channel mChannel;

        public PreFrameChangeRunnable(Bundle bundle,
                Channel channel) {
            this.bundle = bundle;
            mChannel = channel;
        }

        @Override
        public void run() {

            // This runs later on the UI thread, and the channel may have left mControlChannels in
            // the meantime. Looking up its index again stops a stale frame from being drawn into
            // the wrong cell.
            if (bundle == null || mChannel == null) {
                Log.e(TAG, "(run) --- bundle or mChannel is null");
                return;
            }

            // Get channel index
            mListChannelsLock.readLock().lock();
            int channelIndex = mControlChannels.indexOf(mChannel);
            mListChannelsLock.readLock().unlock();

            if (-1 == channelIndex) {
                Log.e(TAG, "(run) --- not found channel");
                return;
            }

            // Get channel status
            if ((Channel.PREVIEW_STATUS_WAITING_STREAM == mChannel.getPreviewStatus())
                    && (mChannel.getPreviewFrameData() != null)) {
                // Set status to channel
                mChannel.setPreviewStatus(Channel.PREVIEW_STATUS_OPEN_SUCCESS);
            }

            // Set bitmap to channel cell
            LiveFrameLayout liveFrameLayout = mPreviewPlayer
                    .getCellAtIndex(channelIndex);
            // The cell is found by list index, so cell i always shows channel i of
            // mControlChannels.
            liveFrameLayout.setImageData(mChannel.getPreviewFrameData());

            // A second post makes the tip decision after the frame has been handed to the cell. It
            // checks again that this channel is still selected, because the selection can move in
            // between.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Channel selectionChannel = _getSelectedChannel();
                    if ((selectionChannel == null) ||
                            (!selectionChannel.equals(mChannel))) {
                        return;
                    }

                    PREVIEW_DEF.DELAY_STATE delayState = mChannel.getPreviewDelayState();
                    switch (delayState) {
                        case UNKNOW:
                            break;
                        case NODELAY:
                            mPlayerStreamTip.hideTip();
                            break;
                        case DELAY:
                            // The tip is shown only in single-screen mode for a channel not on the
                            // fluent stream. It names fluent as the target, or balanced when the
                            // channel is on clear and supports the extended stream. The click
                            // listener set in findViews performs the switch.
                            if (((mPreviewPlayer.getScreenMode() == SCREEN_MODE.ONE) &&
                                    (mChannel.getStreamType() != Channel.CHANNEL_STREAM_FLUENT))) {
                                String currentStreamName = Utility.getResString(
                                        R.string.live_page_toolbar_stream_fluent);
                                if ((mChannel.getStreamType() == Channel.CHANNEL_STREAM_CLEAR) &&
                                        (mChannel.getIsSupportExtenStream())) {
                                    currentStreamName = Utility.getResString(
                                            R.string.live_page_toolbar_stream_balanced);
                                }
                                String tip = String.format(Utility.getResString(
                                        R.string.live_page_toolbar_stream_change_tip),
                                        currentStreamName);
                                CharSequence streamChangeTip =
                                        Utility.highlightPartOfTextView(tip,
                                                currentStreamName,
                                                R.color.orange);
                                // highlightPartOfTextView may return null, in which case no tip is
                                // shown for this frame.
                                if (streamChangeTip != null) {
                                    mPlayerStreamTip.showTip(streamChangeTip);
                                }
                            }
                            break;
                        default:
                            Log.e(TAG, "(update) --- unknow delay state");
                            break;
                    }
                }
            });
        }

        /**
         * The bundle is only checked for null in run; the frame itself is read from the channel.
         */
        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

    }


    /**
     * Posted for PREVIEW_DATA_IS_RECORD_CHANGE. It copies the channel's record flag to its cell
     * through setRecordStatus, which also sets the record buttons on both toolbars.
     */
    public class PreRecordChangeRunnable implements Runnable {
        Bundle bundle;
        Channel mChannel;

        public PreRecordChangeRunnable(Bundle bundle,
                Channel channel) {
            this.bundle = bundle;
            mChannel = channel;
        }

        @Override
        public void run() {

            if (bundle == null || mChannel == null) {
                Log.e(TAG, "(run) --- bundle or channel is null");
                return;
            }

            // Find the cell index of the channel
            mListChannelsLock.readLock().lock();
            int channelIndex = mControlChannels.indexOf(mChannel);
            if (-1 == channelIndex) {
                mListChannelsLock.readLock().unlock();
                return;
            } else {
                mListChannelsLock.readLock().unlock();
            }

            Boolean status = mChannel.getIsPreviewRecord();
            // setRecordStatus sets the toolbar record buttons for whichever channel reported, not
            // only for the selected one.
            setRecordStatus(channelIndex, status);
        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

    }


    /**
     * Posted for PREVIEW_DATA_STREAM_CHANGE. For a channel still in the list, it passes the
     * channel's stream type to setStreamStatus, so mStreamStatus and both stream selectors follow
     * the stream the channel is actually on.
     */
    public class PreStreamChangeRunnable implements Runnable {
        Bundle bundle;
        Channel mChannel;

        public PreStreamChangeRunnable(Bundle bundle,
                Channel channel) {
            this.bundle = bundle;
            mChannel = channel;
        }

        @Override
        public void run() {
            if (bundle == null || mChannel == null) {
                Log.e(TAG, "(run) --- bundle or channel is null");
                return;
            }
            // A channel removed by a reload since the notification is ignored.
            mListChannelsLock.readLock().lock();
            if (!mControlChannels.contains(mChannel)) {
                Log.e(TAG, "(run) --- curChannel is null");
                mListChannelsLock.readLock().unlock();
                return;
            } else {
                mListChannelsLock.readLock().unlock();
            }

            // Refresh the stream selection
            setStreamStatus(mChannel.getStreamType());
        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }
    }


    /**
     * Carries the audio packet object from update to the UI thread and queues it on the audio
     * player while sound is on and the activity is showing the preview player.
     */
    public class PreAudioChangeRunnable implements Runnable {
        BCAudioData mAudioData;

        public PreAudioChangeRunnable(BCAudioData audioData) {
            mAudioData = audioData;
        }

        @Override
        public void run() {
            if (mAudioData == null) {
                Log.e(TAG, "(run) --- audio data is null");
                return;
            }

            if (mIsSoundOpen && mActivity.getIsInPreviewPlayer()) {
                // Play through the earpiece only while talking with the speaker off
                if (mIsTalkSpeakerOpen || !getIsTalkOpenSuccess()) {
                    mAudioData.setStreamType(AudioManager.STREAM_MUSIC);
                } else {
                    mAudioData.setStreamType(AudioManager.STREAM_VOICE_CALL);
                }

                // Packets that arrive while sound is off or another player is shown are dropped,
                // not queued.
                mAudioPlayer.pushAudioData(mAudioData);
            }
        }

    }

    /**
     * Posted for DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO. It rebuilds the control pages only when
     * the reporting device owns the selected channel, because only that device's capabilities
     * decide which controls are shown.
     */
    public class PreDeviceAbilityChangeRunnable implements Runnable {
        Bundle bundle;
        Device mDevice;

        public PreDeviceAbilityChangeRunnable(Bundle bundle,
                Device device) {
            this.bundle = bundle;
            mDevice = device;
        }

        @Override
        public void run() {

            if (bundle == null || mDevice == null) {
                Log.e(TAG, "(run) --- bundle or device is null");
                return;
            }

            // get selection channel.
            Channel channel = _getSelectedChannel();
            if (channel == null) {
                Log.e(TAG, "(run) --- channel is null");
                return;
            }

            Device device = channel.getDevice();
            if (device == null) {
                Log.e(TAG, "(run) --- device is null");
                return;
            }

            // Device equality decides the match, so a report from any other device leaves the
            // controls unchanged.
            if (mDevice.equals(device)) {
                reloadUnderControlLayoutAndLandscapeBar();
                Log.d(TAG, "(run) --- ");
            }

        }
    }

    /**
     * Posted for DEVICE_ALARM_STATE_CHANGE_REPORT. It refreshes the motion icon on every cell, not
     * only on the cells of the reporting device.
     */
    private class AlarmStateChangeRunnable implements Runnable{
        Bundle bundle;
        Device mDevice;

        public  AlarmStateChangeRunnable(Bundle bundle,
                Device device) {
            this.bundle = bundle;
            mDevice = device;
        }

        @Override
        public void run() {
            if (bundle == null || mDevice == null) {
                Log.e(TAG, "(run) --- bundle or device is null");
                return;
            }
            if (mControlChannels == null) {
                Log.e(TAG, "(refreshChannelsAlarm) ---mControlChannels is null");
                return;
            }
            // refreshAlarmStatus reads each channel's live motion flag, so one report redraws all
            // cells at once.
            refreshAlarmStatus();
        }
    }

    /**
     * Posted for PREVIEW_DATA_STATUS_CHANGE, and once per channel after a reload. It updates the
     * cell caption and overlay, both play buttons and the stream tip for the selected channel.
     */
    public class PreStatusChangeRunnable implements Runnable {
        Channel mChannel;

        public PreStatusChangeRunnable(Channel channel) {
            mChannel = channel;
        }

        @Override
        public void run() {
            if (mChannel == null) {
                Log.e(TAG, "(run) --- channel is null");
                return;
            }

            // Get current channel status
            int status = mChannel.getPreviewStatus();

            // Channels removed from the list by a reload get index -1 and are skipped.
            mListChannelsLock.readLock().lock();
            int channelIndex = mControlChannels.indexOf(mChannel);
            mListChannelsLock.readLock().unlock();

            if (-1 == channelIndex) {
                return;
            }

            // Get channel view from mPreviewPlayer and set text to description
            LiveFrameLayout liveFrameLayout = mPreviewPlayer
                    .getCellAtIndex(channelIndex);
            String showString = getStringByStatus(mChannel, status);
            liveFrameLayout.setDescriptionText(showString);

            // Show or hide the image loading progress bar
            liveFrameLayout.updateShowViewByStatus(status);
            // Every status change recomputes the all-play button for the visible page and the
            // single-play button for the selected cell, because either may now be out of date.
            setIsAllScreenCanOpen(getIsAllCanOpen());
            setIsCurScreenCanOpen(getIsCanOpen());

            Channel selectionChannel = _getSelectedChannel();

            if ((selectionChannel != null) &&
                    (selectionChannel.equals(mChannel))) {
                // For the selected channel, success resets the stream tip and any other status
                // hides it.
                if (Channel.PREVIEW_STATUS_OPEN_SUCCESS == status) {
                    mPlayerStreamTip.reset();
                } else {
                    mPlayerStreamTip.hideTip();
                }
            }
        }
    }

    /**
     * Log tag used throughout the fragment and its inner classes.
     */
    public static String TAG = "PlayerPreviewFragment";

    /**
     * Tag placed on the shared progress bar under the talk button id, so refreshTalkStatus hides
     * only a spinner it showed itself and not one shown for another operation.
     */
    public static final String PROGRESS_BAR_OPENING_TALK_TAG = "PROGRESS_BAR_OPENING_TALK_TAG";

    /**
     * Speaker preference during talk. When it is false, live audio goes to the voice-call stream
     * and a covered proximity sensor masks the screen.
     */
    private boolean mIsTalkSpeakerOpen;
    /**
     * Set true by onNetworkChanged when there is no network and false when a network returns; the
     * tip appears only in portrait.
     */
    private boolean mIsShowNetworkTipVertical;

    /**
     * Channels in cell order: index i of this list is cell i of mPreviewPlayer. Guarded by
     * mListChannelsLock, and its contents are replaced only in _reloadControlChannels under the
     * write lock.
     */
    private ArrayList<Channel> mControlChannels;

    /**
     * Readers are the UI thread, device-thread runnables and Observer callbacks. The write lock is
     * taken only while the list contents are replaced.
     */
    private ReentrantReadWriteLock mListChannelsLock;

    // Contains all UI views component for preview page.
    private MainActivity mActivity;

    /**
     * Player created in findViews that owns the cells, pages, selection and screen mode layout.
     */
    private PreviewPlayer mPreviewPlayer;
    private PageIndicatorManger mPageIndicatorManger;
    private RelativeLayout mPreviewToolContainer;
    private PreviewLandScapeToolBar mLandscapeToolbar;
    private PreviewUnderControlLayout mUnderControlLayout;
    private BitRateBar mBitRateBar;
    /**
     * Clickable tip above the player that suggests a lighter stream when the selected channel
     * reports delay; created in findViews.
     */
    private PlayerStreamTip mPlayerStreamTip;
    /**
     * Looked up by tag in findViews. onPreviewFragmentHide reads its player mode to decide whether
     * to force portrait and release the wake lock.
     */
    private PlayerFragment mPlayerFragment;
    private TextView mNetworkErrorTip;

    /**
     * Spinner with a cancel button. setEncodeAction shows it, its cancel view hides it, and
     * onBackPressed consumes back while it is visible.
     */
    private BaseCancelProgressbar mCancelProgressBar;
    /**
     * Activity-wide progress bar used while a preset is being set or deleted; hidden by the result
     * callbacks.
     */
    private BaseProgressBar mBaseProgressBar;

    /**
     * Pending debounced page change, kept so a newer swipe or closeAllChannels can cancel it
     * before it runs.
     */
    private Runnable mPageChangeRunnable;

    // Which mode will be shown when enter preview page
    private PREVIEW_DEF.SCREEN_MODE mScreenMode;
    /**
     * Layout to return to when a double tap leaves single-screen mode.
     * setScreenModeBeforeFullScreen never stores ONE, and it starts as FOUR.
     */
    private PREVIEW_DEF.SCREEN_MODE mScreenModeBeforeFullScreen;
    /**
     * Stream selection value, 0 at start. PreStreamChangeRunnable sets it from the channel's
     * stream type, and the fluent, balanced and clear actions read it.
     */
    private int mStreamStatus;
    /**
     * Loop flag for mCropSnapGetThread: set true by startCropAction before the thread starts, and
     * false by stopCropAction.
     */
    private Boolean mIsCropSnapGetThreadContinue;
    /**
     * False only between a successful talk open and the user's next sound toggle. While it is
     * false, closing talk restores mIsSoundOpenBeforeTalk.
     */
    private Boolean mIsControlSoundByUserDuringTalk;
    private Boolean mIsSoundOpenBeforeTalk;
    private Boolean mIsLandscape;
    private Boolean mIsSoundOpen;
    /**
     * The current crop polling thread. An older thread sees that this field no longer points at it
     * and leaves its loop.
     */
    private Thread mCropSnapGetThread;

    /**
     * Delegates for the crop config and crop snap results. cropGetAction replaces them each time,
     * so at most one of each is registered by this fragment.
     */
    private ICallbackDelegate mClipCallbackDelegate;
    private ICallbackDelegate mClipSnapCallbackDelegate;
    /**
     * Registered in onPreviewFragmentShow and removed in onPreviewFragmentHide, so connection and
     * reconnect events are handled only while the preview is on screen.
     */
    private ICallbackDelegate mDeviceReconnectCallbackDelegate;
    private ICallbackDelegate mDeviceStateCallbackDelegate;
    /**
     * Talk state delegate registered once in setListeners and removed in onDestroy.
     */
    private ICallbackDelegate mDeviceTalkStatusChangeListener;

    /**
     * Player for incoming live audio, started and stopped by setIsSoundOpen; the recorder captures
     * microphone data for talk and is released in onDestroy.
     */
    private BCAudioPlayer mAudioPlayer;
    private BCAudioRecord mAudioRecord;
    /**
     * Speed used by the one-argument ptzAction for button-driven moves; touch gestures pass their
     * own speed.
     */
    public static final int DEFAULT_PTZ_SPEED = 32;
    /**
     * Debounce in milliseconds before a swiped-to page starts its channels. Several swipes within
     * 400 ms open only the last page.
     */
    public static final int PAGE_CHANGED_DELAY = 400;

    /**
     * True between onPreviewFragmentShow and onPreviewFragmentHide. It gates the unsafe-password
     * dialog and the network-driven start and stop.
     */
    private boolean mIsInPreviewPage;
    /**
     * Limits the unsafe-password dialog to one showing until onGoToConfigPage clears the flag.
     */
    private boolean mIsUnsafeDialogAlreadyShown;

    /**
     * One delegate slot shared by preset get, set and delete. Each new request removes whatever
     * delegate is already in it.
     */
    private ICallbackDelegate mPresetCallbackDelegate;

    /**
     * Host callback for the screen mask and the talk tip; set through setPreviewPlayerDelegate.
     */
    private PreviewPlayerDelegate mPreviewPlayerDelegate;

    /**
     * Proximity sensor access. The listener is registered on show and unregistered on hide, and it
     * acts only while talking with the speaker off.
     */
    private SensorManager mSensorManager;
    private SensorEventListener mSensorEventListener;

    public static final int STOP_AND_START_DIFFER_TIME = 500;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_preview_fragment, container,
                false);
    }

    /**
     * The order matters. findViews creates the player, toolbars, list and lock; setViewDelegates
     * and initPreviewView use them; setListeners creates the callback delegates that
     * onPreviewFragmentShow later registers.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Find views ids
        findViews();

        // Set class delegates
        setViewDelegates();

        // Init preview view and other variables
        initPreviewView();

        // Set listeners
        setListeners();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "(onResume) --- ");
        // The player size is recomputed on every resume, before any channel is started.
        GlobalApplication.getInstance().refreshPlayerWidthHeight(mActivity.getIsInPlaybackPlayer());
        // Channels are reloaded only when the activity is showing the preview player; otherwise
        // they stay closed until onActivityViewModeChanged switches to PLAYER.
        if (mActivity.getIsInPreviewPlayer()) {
            onPreviewFragmentShow();
        }
    }

    /**
     * Hide and show follow the same paths as pause and resume, so streams close while another
     * fragment covers this one.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Log.d(TAG, "(onHiddenChanged) --- is not visible to user, close all channels");
            onPreviewFragmentHide();
        } else {
            Log.d(TAG, "(onHiddenChanged) --- is visible to user, reload control channnels");
            onPreviewFragmentShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause always closes the channels, even if resume did not open them.
        onPreviewFragmentHide();
    }

    @Override
    public void onDestroy() {
        // Tears down in reverse of setup: recorder, network observer, talk delegates, preview
        // listener, then the observers on every channel and device still in the list.
        mAudioRecord.release();

        GlobalApplication.getInstance().removeNetworkObserver(this);

        GlobalApplication.getInstance().getUIHandler()
                .removeDelegateFromMap(BC_CMD_E.E_BC_CMD_TALK_OPEN);
        GlobalApplication.getInstance().getUIHandler()
                .removeDelegateFromMap(BC_CMD_E.E_BC_CMD_TALK_CLOSE);
        GlobalApplication.getInstance().getUIHandler()
                .removeDelegateFromMap(BC_CMD_E.E_BC_CMD_TALK_STATE_CHANGE);
        mActivity.removeGoToPreviewListener(this);

        // The read lock is held while observers are detached, so a reload cannot change the list
        // during the loop.
        mListChannelsLock.readLock().lock();
        for (Channel channel : mControlChannels) {
            channel.deleteObserver(this);
        }
        // Devices are detached too, because _reloadControlChannels registered this fragment on
        // each distinct device as well as on each channel.
        for (Device device : getDevicesForChannels(mControlChannels)) {
            device.deleteObserver(this);
        }
        mListChannelsLock.readLock().unlock();

        super.onDestroy();
    }

    /**
     * Posted after at least one last frame was saved while closing channels. It refreshes the
     * device config list adapter if that fragment and adapter exist, and only logs otherwise.
     */
    Runnable mRefreshDeviceListRunnable = new Runnable() {

        @Override
        public void run() {
            // Update the ui of device list.
            FragmentManager fm = getFragmentManager();
            if (null == fm) {
                Log.e(TAG, "(onPostExecute) --- fragmentManager is null");
            } else {
                DeviceConfigListFragment deviceConfigListFragment = (DeviceConfigListFragment) fm
                        .findFragmentByTag(DeviceConfigListFragment.class
                                .getName());

                if (null == deviceConfigListFragment) {
                    Log.e(TAG, "(onPostExecute) ---deviceConfigListFragment is null");
                } else {
                    if (null == deviceConfigListFragment.getDeviceListAdapter()) {
                        Log.e(TAG, "(onPostExecute) ---deviceConfigListFragment.getDeviceListAdapter() is null");
                    } else {
                        deviceConfigListFragment.getDeviceListAdapter()
                                .notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Consumes back while in landscape, returning to portrait, or while either progress bar is
     * visible, in which case back does nothing else. Otherwise it returns false so the activity
     * handles back.
     */
    @Override
    public boolean onBackPressed() {
        boolean clearProgressBar = mCancelProgressBar != null &&
                mCancelProgressBar.getVisibility() == View.VISIBLE;
        boolean baseProgressBar = mProgressBar != null &&
                mProgressBar.getIsProgressBarVisible();
        if (this.mIsLandscape || clearProgressBar
                || baseProgressBar) {
            if (this.mIsLandscape) {
                backToVerticalScreen();
            }
            return true;
        }
        return false;
    }

    /**
     * PLAYER mode reloads and opens the channels. CONFIG closes them and re-arms the
     * unsafe-password dialog for the next visit.
     */
    public void onActivityViewModeChanged(MainActivity.VIEW_MODE newMode) {
        switch (newMode) {
        case PLAYER:
            Log.d(TAG, "(onActivityViewModeChanged) --- activity change to player, reload channels");
            onPreviewFragmentShow();
            break;
        case CONFIG:
            Log.d(TAG, "(onActivityViewModeChanged) --- activity change to config, close all channels");
            onPreviewFragmentHide();
            onGoToConfigPage();
            break;
        default:
            break;
        }
    }

    /**
     * @Description: Find views ids
     */
    public void findViews() {
        // Narrows the base activity to MainActivity; the rest of the fragment relies on its
        // progress bar, dialogs, wake lock and orientation helpers.
        mActivity = (MainActivity) super.mActivity;

        mPageIndicatorManger = new PageIndicatorManger(mActivity);

        mPreviewPlayer = new PreviewPlayer(mActivity);

        // Get the land toolbar from activity
        mLandscapeToolbar = new PreviewLandScapeToolBar(mActivity);

        // Set class delegate
        mLandscapeToolbar
                .setPreviewToolbarDelegate(new PreviewLandscapeToolbarImplements());

        // Init landtoolbar UI objects
        mLandscapeToolbar.initToolbar();

        mUnderControlLayout = (PreviewUnderControlLayout) mActivity
                .findViewById(R.id.player_preview_under_control);
        mUnderControlLayout.setDelegate(new PreviewUnderControlImplements());

        mBitRateBar = (BitRateBar) mActivity
                .findViewById(R.id.player_preview_bitrate_bar);

        // Created here, so the list and lock exist before any observer, delegate or player
        // callback can reach them.
        mControlChannels = new ArrayList<Channel>();
        mListChannelsLock = new ReentrantReadWriteLock();

        mAudioPlayer = new BCAudioPlayer();
        mAudioRecord = new BCAudioRecord();

        mCancelProgressBar = (BaseCancelProgressbar) mActivity
                .findViewById(R.id.main_activity_container_cancel_progress_bar);

        mBaseProgressBar = mActivity.getBaseProgressBar();

        // Starting at DEFAULT means initPreviewView's setScreenMode call is not skipped by its
        // equality check, unless the stored mode is DEFAULT as well.
        mScreenMode = SCREEN_MODE.DEFAULT;
        mScreenModeBeforeFullScreen = SCREEN_MODE.FOUR;

        mPreviewToolContainer = (RelativeLayout) mActivity
                .findViewById(R.id.player_preview_tool_container);

        mNetworkErrorTip = (TextView) mActivity.findViewById(R.id.preview_network_tip);

        // Looked up by class name as the fragment tag; used on hide to treat playback mode
        // differently.
        mPlayerFragment = (PlayerFragment) getFragmentManager()
                .findFragmentByTag(PlayerFragment.class.getName());

        GlobalApplication.getInstance().refreshPlayerWidthHeight(mActivity.getIsInPlaybackPlayer());

        // If the service lookup fails, mSensorManager stays null, and every sensor call checks for
        // null.
        try {
            mSensorManager = (SensorManager) mActivity
                    .getSystemService(Context.SENSOR_SERVICE);
        } catch (Exception e) {
            // Without the sensor service the proximity listener is skipped.
        }

        // Tip click handler. It acts only for a selected channel that is live: stream type 1
        // switches to fluent, and type 2 switches to balanced when the extended stream is
        // supported, otherwise to fluent. Type 0 and any other value do nothing.
        mPlayerStreamTip = new PlayerStreamTip(mActivity);
        mPlayerStreamTip
                .setTextClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Channel channel = _getSelectedChannel();
                        if (channel == null) {
                            return;
                        }

                        if (Channel.PREVIEW_STATUS_OPEN_SUCCESS != channel
                                .getPreviewStatus()) {
                            return;
                        }

                        int streamType = channel.getStreamType();
                        if (0 == streamType) {
                            return;
                        }

                        if (1 == streamType) {
                            fluentStreamClickAction();
                        } else if (2 == streamType) {
                            if (channel.getIsSupportExtenStream()) {
                                balancedStreamClickAction();
                                mPlayerStreamTip.hideTip();
                            } else {
                                fluentStreamClickAction();
                                mPlayerStreamTip.hideTip();
                            }
                        }
                    }
                });
    }

    /**
     * @Description: Init preview view and other variables
     */
    private void initPreviewView() {
        // Seeds every control before any channel is loaded: the stored screen mode, portrait, both
        // play buttons in the open state, sound off, the one-channel toolbar and stream selection
        // 0.
        PREVIEW_DEF.SCREEN_MODE screenMode = getScreenModeFromDb();
        setScreenMode(screenMode);
        setIsLandscape(false);

        setIsAllScreenCanOpen(true);
        setIsCurScreenCanOpen(true);
        setIsSoundOpen(false);

        setIsOneChannel(true);
        setStreamStatus(0);

        mIsSoundOpenBeforeTalk = false;
        // True at start, so closing a talk that never opened does not overwrite the sound state
        // with mIsSoundOpenBeforeTalk.
        mIsControlSoundByUserDuringTalk = true;
        // The speaker preference defaults to on if it was never saved; speakerButtonClick writes
        // it back.
        mIsTalkSpeakerOpen = (Boolean) Utility.getShareFileData(
                GlobalApplication.getInstance()
                        .getApplicationContext(),
                "SHARE_FILE_KEY_IS_SPEAKER_OPEN", true);

        mUnderControlLayout.refreshTalkStatus(BC_TALK_STATE_E.CLOSED,
                mIsTalkSpeakerOpen);
    }

    /**
     * Makes this page current, reloads channels from the global selection, updates
     * selection-dependent controls, registers the connection delegates, closes battery devices on
     * this page, starts the proximity listener and holds a wake lock when no battery device is
     * visible.
     */
    private void onPreviewFragmentShow() {

        if (mActivity instanceof BaseActivity) {
            mActivity.setCurrentVisibleFragment(this);
        }

        mIsInPreviewPage = true;
        // Unlocks orientation so the user can rotate into the landscape full-screen layout.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        mBitRateBar.setIsGetBitRateOpen(true);
        // The selection is compared across the reload because the same cell index may now hold a
        // different channel.
        Channel oldSelectedChannel = _getSelectedChannel();
        _reloadControlChannels();
        Channel newSelectedChannel = _getSelectedChannel();

        // When selected channel changed, reload underControlLayout and landscapeToolbar.
        if (newSelectedChannel != null &&
                !newSelectedChannel.equals(oldSelectedChannel)) {
            // Runs only when the reload produced a non-null selection that differs from the
            // previous channel.
            onSelectedChannelChanged(oldSelectedChannel, newSelectedChannel);
        }

        refreshAlarmStatus();

        GlobalApplication.getInstance().getUIHandler()
                .addDelegateToMap(BC_CMD_E.E_BC_CMD_CONNECTION_STATE_CHANGE,
                        mDeviceStateCallbackDelegate);

        GlobalApplication.getInstance().getUIHandler()
                .addDelegateToMap(BC_CMD_E.E_BC_CMD_RECONNECT,
                        mDeviceReconnectCallbackDelegate);
        // Post message to stop all battery device in the same Page.
        HashSet<Device> devicesSet = getDevicesForChannels(mControlChannels);
        // The set has already removed duplicate devices shared by several channels; the list form
        // is what closeAllBatteryDevices takes.
        List<Device> devices = new ArrayList<Device>();
        for (Device inDevice : devicesSet) {
            devices.add(inDevice);
        }
        GlobalAppManager.getInstance().closeAllBatteryDevices(devices);

        // Registration errors are ignored, and the screen mask simply never appears.
        try {
            if (mSensorManager != null) {
                mSensorManager.registerListener(mSensorEventListener, mSensorManager.
                                getDefaultSensor(Sensor.TYPE_PROXIMITY),
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {

        }

        //Keep Screen Alive if no battery device
        if (!checkIsCurPageHasBatteryDevice()) {
            // The screen is kept awake only when no battery device is on the visible page.
            mActivity.acquireWakeLock();
        }
    }

    /**
     * Reverse of show: restores portrait and releases the wake lock unless the player fragment is
     * in playback, stops bitrate polling, refreshes alarm icons, closes every channel, turns sound
     * off, and removes the connection delegates and sensor listener.
     */
    private void onPreviewFragmentHide() {
        // If user is in full screen mode currently, go to vertical orientation.
        if (mPlayerFragment.getPlayerMode() != PlayerFragment.PLAYER_MODE.PLAYBACK) {
            mActivity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            // The wake lock is released only on this branch, so in playback mode it is left as
            // playback set it.
            mActivity.releaseWakeLock();
        }
        mIsInPreviewPage = false;
        mBitRateBar.setIsGetBitRateOpen(false);
        refreshAlarmStatus();
        closeAllChannels();
        setIsSoundOpen(false);

        GlobalApplication.getInstance().getUIHandler()
                .removeDelegateFromMap(BC_CMD_E.E_BC_CMD_CONNECTION_STATE_CHANGE,
                        mDeviceStateCallbackDelegate);

        GlobalApplication.getInstance().getUIHandler()
                .removeDelegateFromMap(BC_CMD_E.E_BC_CMD_RECONNECT,
                        mDeviceReconnectCallbackDelegate);

        // Clears any proximity mask so it does not remain over another page.
        if (mPreviewPlayerDelegate != null) {
            mPreviewPlayerDelegate.onScreenMaskVisible(false);
        }

        try {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(mSensorEventListener);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Re-arms the unsafe-password dialog for the next preview visit.
     */
    private void onGoToConfigPage() {
        mIsUnsafeDialogAlreadyShown = false;
    }

    /**
     * Keeps the selection on the new page. If the selected index lies outside toIndex's range, it
     * moves to that page's first cell. Example: 4 cells per page, selection 2, moving to page 1
     * gives range 4 to 7, so cell 4 is selected.
     */
    private void onVisiblePreviewCellsChanged(final int toIndex) {
        int cellsCountPerPage = _getPlayerCellsCountPerPage();
        int selectIndex = mPreviewPlayer.getSelectedCellIndex();
        Channel oldChannel = _getChannelAtIndex(selectIndex);
        // The range is toIndex*n up to (toIndex+1)*n-1 for n cells per page.
        if (selectIndex < (toIndex * cellsCountPerPage)
                || (selectIndex >= ((toIndex + 1) * cellsCountPerPage))) {
            // Change the selected channel when current selected channel
            // are not visible.
            selectIndex = toIndex * cellsCountPerPage;
            mPreviewPlayer.selectCellAtIndex(selectIndex);
        }

        // If the new page's first cell has no channel, or the selection did not change, nothing is
        // restarted.
        Channel newChannel = _getChannelAtIndex(selectIndex);
        if ((newChannel != null) && (!newChannel.equals(oldChannel))) {
            onVisibleChannelsChanged();
            onSelectedChannelChanged(oldChannel, newChannel);
        }
    }

    /**
     * Debounces page swipes. Each call cancels the previous pending runnable, so only the page
     * reached last gets its channels started after PAGE_CHANGED_DELAY.
     */
    private void onSelectedPreviewPageChanged(final int fromIndex, final int toIndex) {
        // This function is called when the live video is scrolled to another page.
        if (mPageChangeRunnable != null) {
            mUIHandler.removeCallbacks(mPageChangeRunnable);
        }
        mPageChangeRunnable = new Runnable() {
            @Override
            public void run() {
                onVisiblePreviewCellsChanged(toIndex);
            }
        };

        mUIHandler.postDelayed(mPageChangeRunnable, PAGE_CHANGED_DELAY);
    }

    /**
     * Moves all selection-bound state to the new channel: the playback target, talk on the old
     * device, the control pages, talk status, presets, page indicator, play buttons, crop flag and
     * audio mute, so that only the selected channel is audible.
     */
    private void onSelectedChannelChanged(Channel oldChannel, Channel newChannel) {
        Log.d(TAG, "(onSelectedChannelChanged) --- ");
        // newChannel is dereferenced here straight away, so callers pass a non-null channel.
        if ((newChannel.getDevice() != null)  &&
                newChannel.getDevice().getDBDeviceInfo().getIsSupportPlayback()) {
            // Only devices that support playback update the shared playback selection with the new
            // device and channel ids.
            GlobalApplication.getInstance().getPlaybackSelInfo().setSelDeviceId(
                    newChannel.getDeviceId());
            GlobalApplication.getInstance().getPlaybackSelInfo().setSelChannelId(
                    newChannel.getChannelId());
        }
        if (oldChannel != null) {
            // Talk belongs to the selected device, so changing the selection ends it on the old
            // device; closeTalkForDevice does nothing if that device was not talking.
            closeTalkForDevice(oldChannel.getDevice());
        }

        if (newChannel != null && (!newChannel.equals(oldChannel))) {
            reloadUnderControlLayoutAndLandscapeBar();
        }

        refreshTalkStatus(newChannel);
        // Requests presets for the new selection, or disables the preset page if the channel
        // cannot use them.
        presetGetAction();
        refreshPageIndicator();
        Boolean isCanOpen = getIsCanOpen();
        setIsCurScreenCanOpen(isCanOpen);
        Boolean isAllOpen = getIsAllCanOpen();
        setIsAllScreenCanOpen(isAllOpen);

        mListChannelsLock.readLock().lock();
        // Make sure only one live view can hear the audio.
        for (Channel inChannel : mControlChannels) {
            if (inChannel.equals(newChannel)) {
                // The selected channel is marked as cropping only while the crop page is current,
                // and it is muted according to the sound setting. Every other channel is unmarked
                // and muted.
                boolean isCropping = PreviewUnderControlLayout.VIEWPAGER_ITEM_CLIP ==
                            mUnderControlLayout.getCurrentPageTag();
                inChannel.setIsPreviewCropping(isCropping);
                inChannel.setLiveMute(!mIsSoundOpen);
            } else {
                inChannel.setIsPreviewCropping(false);
                inChannel.setLiveMute(true);
            }
        }
        mListChannelsLock.readLock().unlock();
        // Get the preset info when switch to new channel.
        if (newChannel != null && newChannel != oldChannel) {
            // On the preset page, a different channel triggers a preset fetch for it by reference.
            if (PreviewUnderControlLayout.VIEWPAGER_ITEM_PRESET == mUnderControlLayout.getCurrentPageTag()) {
                presetGetAction(newChannel);
            }
        }

    }

    /**
     * Called when the set of visible cells changes. It starts and stops channels for the page,
     * then keeps the screen awake unless a battery device is visible.
     */
    private void onVisibleChannelsChanged() {
        Log.d(TAG, "(onVisibleChannelsChanged) --- ");
        startAllChannels();
        refreshPageIndicator();
        //Keep Screen Alive if no battery device
        if (checkIsCurPageHasBatteryDevice()) {
            // Battery devices let the screen sleep; otherwise the wake lock is held while the page
            // is shown.
            mActivity.releaseWakeLock();
        } else {
            mActivity.acquireWakeLock();
        }
    }

    /**
     * Scans only the visible page's index range and stops at the first battery device. Example:
     * page 2 with 4 cells per page checks indices 8 to 11, and empty cells are skipped.
     */
    private boolean checkIsCurPageHasBatteryDevice() {
        int curPageIndex = _getPlayerSelectedPageIndex();
        int cellsCountPerPage = _getPlayerCellsCountPerPage();
        int firstIndex = curPageIndex * cellsCountPerPage ;
        int lastIndex = (curPageIndex + 1) * cellsCountPerPage - 1;
        boolean hasBatteryDevice = false;
        for (int i = firstIndex; i <= lastIndex; i++) {
            Channel inChannel = _getChannelAtIndex(i);
            if (inChannel != null) {
                Device inDevice = inChannel.getDevice();
                if (inDevice != null && inDevice.isBatteryDevice()) {
                    hasBatteryDevice = true;
                    break;
                }
            }
        }
        return hasBatteryDevice;
    }


    /**
     * Marks each channel to fetch presets again and blanks the names of its first 64 preset
     * entries, so each preset list must hold at least 64 entries. A null list returns early and
     * null channels are skipped with a log.
     */
    private void setChannelShouldGetPresetInfo(ArrayList<Channel> glSelChannels) {
        final ArrayList<Channel> channelList = glSelChannels;
        if (glSelChannels == null) {
            Log.e(TAG, "(resetChannelPresetInfoStatus) --- is null");
            return;
        }
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i) == null) {
                Log.e(TAG, "(setChannelShouldGetPresetInfo) ---glSelChannels.get(i) is null");
            } else {
                channelList.get(i).setAlreadyTryToGetPresetInfo(false);
                // A fixed count of 64 preset entries is cleared on each channel.
                for (int j = 0; j < 64; j++) {
                    channelList.get(i).getPTZPresetInfoList().get(j).setiPresetName("");
                }
            }
        }
    }


    /**
     * Replaces the list with the global selection: alarm channels for alarm logins, preview
     * channels otherwise. It moves Observer registrations from the old channels and devices to the
     * new ones and posts one status refresh per channel. A null selection leaves everything
     * unchanged.
     */
    private void _reloadControlChannels() {

        // Get the control channels.
        List<Channel> channels;
        boolean needReloadPlayer = true;
        // Alarm logins preview the alarm-selected channels instead of the normal preview
        // selection.
        if (GlobalApplication.getInstance().getLoginType() == GlobalApplication.PREVIEW_LOGIN_TYPE_ALARM) {
            channels = GlobalAppManager.getInstance().getAlarmSelChannels();
        } else {
            channels = GlobalAppManager.getInstance().getPreviewSelChannels();
        }

        if (channels == null) {
            Log.e(TAG, "(_reloadControlChannels) --- channels is nulll");
            return;
        }

        mListChannelsLock.readLock().lock();
        // The player is rebuilt only when the count changes. With the same count the cells are
        // kept and channels are restarted, even if the channels themselves differ.
        if (mControlChannels.size() == channels.size()) {
            needReloadPlayer = false;
        }

        // Clear observers for control channels
        for (Channel channel : mControlChannels) {
            // Observers are detached before the list is cleared; otherwise the old channels would
            // keep notifying this fragment.
            channel.deleteObserver(this);
        }

        // Clear observers for control devices
        HashSet<Device> devices = getDevicesForChannels(mControlChannels);
        for (Device device : devices) {
            device.deleteObserver(this);
        }
        mListChannelsLock.readLock().unlock();

        // Reset channel array
        mListChannelsLock.writeLock().lock();
        // The read lock was released first because a ReentrantReadWriteLock read lock cannot be
        // upgraded to a write lock.
        mControlChannels.clear();
        if (channels != null) {
            mControlChannels.addAll(channels);
        }
        mListChannelsLock.writeLock().unlock();

        // Set observers
        mListChannelsLock.readLock().lock();
        for (Channel channel : mControlChannels) {
            // Observers are attached after the write lock is released, under a read lock, and each
            // cell's caption is refreshed once without waiting for the channel to report a change.
            channel.addObserver(this);
            // Update control channels' status.
            mUIHandler.post(new PreStatusChangeRunnable(channel));
        }

        // Set observers for control devices
        devices = getDevicesForChannels(mControlChannels);
        for (Device device : devices) {
            device.addObserver(this);
        }
        mListChannelsLock.readLock().unlock();

        // A rebuild lets the player lay out new cells; otherwise the visible channels are started
        // directly.
        if (needReloadPlayer) {
            mPreviewPlayer.reloadPlayerViews();
        } else {
            onVisibleChannelsChanged();
        }
    }

    /**
     * @Description: Set listeners
     */
    private void setListeners() {
        // Registers for network changes, wires the three landscape sub-menus and the cancel bar,
        // and creates the callback delegates. Only the talk-state delegate is registered here; the
        // connection delegates are added on show.
        GlobalApplication.getInstance().addNetworkObserver(this);
        mLandscapeToolbar
                .getPTZLandscapeMenu()
                .setLandscapePTZSecMenuDelegate(
                        new PTZLandscapeMenuImplements());
        mLandscapeToolbar
                .getScreenLandscapeMenu()
                .setLandscapeScreenSecMenuDelegate(
                        new ScreenLandscapeMenuImplements());
        mLandscapeToolbar
                .getStreamLandscapeMenu()
                .setLandscapeStreamSecMenuDelegate(
                        new StreamLandscapeMenuImplements());

        mCancelProgressBar.getCancelView().setOnClickListener
            (new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCancelProgressBar.setVisibility(View.GONE);
                }
            });

        mActivity.addGoToPreviewListener(this);

        // On a connection state change, an opened device starts its channels on the current page.
        // Any state other than opening closes that device's channels wherever they are in the
        // preview. The preset page is then fetched or disabled for the selected device.
        mDeviceStateCallbackDelegate = new ICallbackDelegate() {

            @Override
            public void timeoutCallback(Object obj, int ret) {
            }

            @Override
            public void successCallback(Object obj, int ret) {
                if ((obj == null)
                        || (!(obj instanceof Device))) {
                    return;
                }

                Device callbackDevice = (Device) obj;

                boolean isDeviceInCurrentPage = getIsDeviceInCurrentPage(callbackDevice);

                boolean getIsDeviceInPreview = getIsDeviceInPreview(callbackDevice);

                BC_DEVICE_STATE_E deviceState = callbackDevice.getDeviceState();

                List<Device> devices = new ArrayList<Device>();
                devices.add(callbackDevice);

                if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED == deviceState) {
                    if (isDeviceInCurrentPage) {
                        startChannelsOfDevices(devices);
                    }
                } else if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPENING != deviceState) {
                    // OPENING is an intermediate state, so it neither starts nor closes anything.
                    if (getIsDeviceInPreview) {
                        closeChannelsOfDevices(devices);
                    }
                }

                // On the preset page, a newly opened selected device gets its presets fetched. Any
                // other non-opening state disables the page and shows the cached preset data.
                if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED == deviceState) {
                    if (PreviewUnderControlLayout.VIEWPAGER_ITEM_PRESET == mUnderControlLayout.getCurrentPageTag()) {
                        Channel channel = _getSelectedChannel();
                        if (channel == null) {
                            return;
                        }

                        Device device = channel.getDevice();
                        if (device == null) {
                            return;
                        }

                        if (device.equals(callbackDevice)) {
                            presetGetAction(channel);
                        }
                    }
                } else if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPENING != deviceState) {
                    if (PreviewUnderControlLayout.VIEWPAGER_ITEM_PRESET == mUnderControlLayout.getCurrentPageTag()) {
                        Channel channel = _getSelectedChannel();
                        if (channel == null) {
                            return;
                        }

                        Device device = channel.getDevice();
                        if (device == null) {
                            return;
                        }

                        if (device.equals(callbackDevice)) {
                            mUnderControlLayout.disablePreset();
                            mUnderControlLayout.refreshPresetsData(channel);
                        }
                    }
                }
            }

            @Override
            public void failCallback(Object obj, int ret) {
            }
        };


        // When a device shown on the current page reconnects, its channels are closed, and talk
        // ends if it belongs to the selected channel.
        mDeviceReconnectCallbackDelegate = new ICallbackDelegate() {

            @Override
            public void timeoutCallback(Object obj, int ret) {
            }

            @Override
            public void successCallback(Object obj, int ret) {
                if ((obj == null)
                        || (!(obj instanceof Device))) {
                    return;
                }

                Device callbackDevice = (Device) obj;

                boolean isDeviceInCurrentPage = getIsDeviceInCurrentPage(callbackDevice);

                if (isDeviceInCurrentPage) {
                    List<Device> devices = new ArrayList<Device>();
                    devices.add(callbackDevice);
                    closeChannelsOfDevices(devices);
                    if (_getSelectedChannel() == null) {
                        return;
                    }

                    // Reference comparison: the selected channel must be backed by this very
                    // Device object.
                    if (_getSelectedChannel().getDevice() == callbackDevice) {
                        closeTalkForDevice(callbackDevice);
                    }
                }
            }

            @Override
            public void failCallback(Object obj, int ret) {
            }
        };

        // When a device's talk state changes, it refreshes the talk UI with the selected channel
        // if that is the same device, otherwise with the device's first channel.
        mDeviceTalkStatusChangeListener = new ICallbackDelegate() {

            @Override
            public void timeoutCallback(Object obj, int ret) {
            }

            @Override
            public void successCallback(Object obj, int ret) {
                if (obj instanceof Device) {
                    Device device = (Device) obj;

                    Channel selChannel = _getSelectedChannel();
                    if (selChannel == null) return;

                    Device selDevice = selChannel.getDevice();
                    if (selChannel == null) return;

                    // Passing the selected channel also updates the toolbar talk buttons; another
                    // device's first channel updates only its talking icon.
                    refreshTalkStatus(device.equals(selDevice)
                            ? selChannel : device.getChannelAtIndex(0));
                }
            }

            @Override
            public void failCallback(Object obj, int ret) {
            }
        };

        // A proximity reading of 0 while talking with the speaker off raises the screen mask; any
        // other reading removes it. Exceptions inside the listener are swallowed.
        mSensorEventListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                try {
                    float[] values = event.values;
                    if (values == null) {
                        return;
                    }
                    if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                        // Only an exact 0.0 counts as covered; any non-zero distance clears the
                        // mask.
                        if (values[0] == 0.0) {
                            boolean needScreenLock =
                                    getIsTalkOpenSuccess() && !mIsTalkSpeakerOpen;
                            if (needScreenLock) {
                                Log.d(TAG, "hands up in calling activity");
                                if (mPreviewPlayerDelegate != null) {
                                    mPreviewPlayerDelegate
                                            .onScreenMaskVisible(true);
                                }
                            }
                        } else {
                            Log.d(TAG, "hands moved in calling activity");
                            if (mPreviewPlayerDelegate != null) {
                                mPreviewPlayerDelegate
                                        .onScreenMaskVisible(false);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };

        // Registered for the fragment's lifetime and removed in onDestroy, unlike the connection
        // delegates that follow show and hide.
        GlobalApplication.getInstance().getUIHandler()
                .addDelegateToMapWithClear(BC_CMD_E.E_BC_CMD_TALK_STATE_CHANGE,
                        mDeviceTalkStatusChangeListener);
    }

    /**
     * While the device's talk is OPENING it shows a tagged spinner. Otherwise it hides only its
     * own spinner, sets or clears the talking icon on the device's first channel cell, and toasts
     * on failure or timeout. When channel is the selected one, it also updates both talk buttons.
     */
    private void refreshTalkStatus(Channel channel) {
        if (channel == null) {
            Log.e(TAG, "(refreshTalkStatus) --- channel is null");
            return;
        }

        Device device = channel.getDevice();
        if (device == null) {
            Log.e(TAG, "(refreshTalkStatus) --- device is null");
            return;
        }

        if (device.getTalkState() == BC_TALK_STATE_E.OPENING) {
            mProgressBar.setTag(R.id.preview_talk_button, PROGRESS_BAR_OPENING_TALK_TAG);
            mProgressBar
                    .setProgressBarDesText(R.string.live_page_toolbar_talk_opening);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            // The tag check prevents this from hiding the shared progress bar while a preset or
            // other operation is using it.
            if (PROGRESS_BAR_OPENING_TALK_TAG.equals(mProgressBar.getTag(R.id.preview_talk_button))
                    && mProgressBar.getIsProgressBarVisible()) {
                mProgressBar.setVisibility(View.GONE);
                mProgressBar.setTag(R.id.preview_talk_button, "");
            }


            if (device.getTalkState() == BC_TALK_STATE_E.OPENSUCCESS) {
                // Talk is per device, so the icon goes on the cell of the device's channel at
                // index 0, if that channel is in the list and has a cell.
                Channel talkingChannel = device.getChannelAtIndex(0);
                if (talkingChannel != null) {
                    LiveFrameLayout liveFrameLayout =
                                    _getChannelCell(talkingChannel);
                    if (liveFrameLayout != null) {
                        liveFrameLayout.setTalkingImageIsVisible(true);
                    }
                }
            } else if ((device.getTalkState() == BC_TALK_STATE_E.OPENFAILED)
                    || (device.getTalkState() == BC_TALK_STATE_E.OPENTIMEOUT)) {
                Toast.makeText(mActivity,
                        R.string.live_page_toolbar_talk_open_failed,
                        Toast.LENGTH_SHORT).show();
            } else {
                Channel talkCloseChannel = device.getChannelAtIndex(0);
                if (talkCloseChannel != null) {
                    LiveFrameLayout liveFrameLayout =
                                    _getChannelCell(talkCloseChannel);
                    if (liveFrameLayout != null) {
                        liveFrameLayout.setTalkingImageIsVisible(false);
                    }
                }
            }
        }

        Channel selectChannel = _getSelectedChannel();
        // Identity comparison: only the selected channel drives the toolbar talk buttons.
        if (channel == selectChannel) {
            mLandscapeToolbar.setIsTalkBackOpen((device.getTalkState()
                    == BC_TALK_STATE_E.OPENSUCCESS) ? true : false);
            mUnderControlLayout.refreshTalkStatus(device.getTalkState(),
                    mIsTalkSpeakerOpen);
        }
    }

    /**
     * True if any channel on the visible page belongs to the device, compared by reference.
     */
    private boolean getIsDeviceInCurrentPage(Device device) {
        boolean isDeviceInCurrentPage = false;
        // Get channels in current page
        mListChannelsLock.readLock().lock();
        int curPageIndex = _getPlayerSelectedPageIndex();
        int cellsCountPerPage = _getPlayerCellsCountPerPage();
        for (int i = 0; i < mControlChannels.size(); i++) {
            // Page range check by index: for page p and n cells per page, indices p*n up to
            // (p+1)*n-1 count as visible.
            if (i >= (curPageIndex * cellsCountPerPage)
                    && (i < ((curPageIndex + 1) * cellsCountPerPage))) {
                Channel channel = mControlChannels.get(i);
                if (channel == null) {
                    continue;
                }
                if (channel.getDevice() == device) {
                    isDeviceInCurrentPage = true;
                    break;
                }
            }
        }
        mListChannelsLock.readLock().unlock();
        return isDeviceInCurrentPage;
    }

    /**
     * Searches every channel in the list, not only the visible page, and compares devices with
     * equals.
     */
    private boolean getIsDeviceInPreview(Device device) {
        boolean isDeviceInPreview = false;
        // Get channels in live page
        mListChannelsLock.readLock().lock();
        for (Channel channel : mControlChannels) {
            if (channel.getDevice().equals(device)) {
                isDeviceInPreview = true;
                break;
            }
        }
        mListChannelsLock.readLock().unlock();
        return isDeviceInPreview;
    }

    /**
     * Installs the player delegate, and sends microphone buffers from BCAudioRecord to the
     * selected channel's device. Buffers are dropped when not recording or when there is no
     * selected channel or device.
     */
    private void setViewDelegates() {
        mPreviewPlayer.setPlayerDelegate(new PreviewPlayerImplements());

        mAudioRecord
                .setDelegate(new BCAudioRecord.IRecordDelegate() {

                    @Override
                    public void recordDataUpdate(byte[] audioData, int size) {
                        if (!mAudioRecord.getIsRecording()) {
                            return;
                        }

                        Channel channel = _getSelectedChannel();
                        if (channel == null) {
                            return;
                        }

                        Device device = channel.getDevice();
                        if (device == null) {
                            return;
                        }

                        // Sends the buffer with its given size to whichever device is selected at
                        // the moment of the callback.
                        device.talkSend(audioData, size);
                    }
                });
    }

    private int _getPlayerCellsCountPerPage() {
        return mPreviewPlayer.getCellsCountPerPage();
    }

    private int _getPlayerPagesCount() {
        return mPreviewPlayer.getPagesCount();
    }

    private int _getPlayerSelectedPageIndex() {
        return mPreviewPlayer.getSelectedPageIndex();
    }

    /**
     * Selection is by cell index, so the result is null when the selected cell has no channel.
     */
    private Channel _getSelectedChannel() {
        int index = mPreviewPlayer.getSelectedCellIndex();
        return _getChannelAtIndex(index);
    }

    /**
     * Negative or out-of-range indices give null instead of an exception.
     */
    private Channel _getChannelAtIndex(int index) {
        Channel channel = null;
        mListChannelsLock.readLock().lock();
        if( index >= 0 && index < mControlChannels.size()) {
            channel = mControlChannels.get(index);
        }
        mListChannelsLock.readLock().unlock();
        return channel;
    }

    /**
     * Returns null if the channel is not in the list or its index has no cell, for example when
     * the player has fewer cells than there are channels.
     */
    private LiveFrameLayout _getChannelCell(Channel channel) {
        LiveFrameLayout layout = null;
        if (channel == null) {
            Log.e(TAG, "(_getChannelCell) --- channel is null");
        } else {
            mListChannelsLock.readLock().lock();
            int index = mControlChannels.indexOf(channel);
            mListChannelsLock.readLock().unlock();
            if (0 <= index && index < mPreviewPlayer.getCellCount()) {
                layout = mPreviewPlayer.getCellAtIndex(index);
            } else {
                Log.e(TAG, "(_getChannelCell) --- cannot find cell of the channel");
            }
        }
        return layout;
    }

    /**
     * @Description: Check the current selected channel is open or not.
     * @Return true: the current selected channel is open
     */
    private Boolean isCurrentSelChannelOpen() {
        // False when there is no selection or the channel has no camera; otherwise it reports
        // whether the channel's live stream is open.
        Channel channel = _getSelectedChannel();
        if (channel == null) {
            return false;
        }

        if (!channel.getIsHasCamera()) {
            return false;
        }

        return channel.isLiveOpen();
    }

    /**
     * @Description: Get the showstring by status
     */
    public String getStringByStatus(Channel channel, int status) {

        // Maps a preview status to the cell caption. Closed and live channels show the device name
        // for IPC devices, or the formatted zone string otherwise. Other known statuses show a
        // message, and a null channel, null device or unknown status shows the no-channel text.
        String result = "";
        // getResources throws when the fragment is not attached to an activity, so an empty
        // caption is returned in that case.
        try {
            getResources();
        } catch (Exception e) {
            return result;
        }

        String showString = getResources().getString(
                R.string.live_player_cell_no_channel);

        // Set string
        if (channel == null) {
            Log.e(TAG, "(getStringByStatus) ---channel is null");
        } else {

            String zoneStr = getResources().getString(
                    R.string.live_player_cell_normal);

            Device device = channel.getDevice();
            if (device == null) {
                Log.e(TAG, "(getStringByStatus) --- device is null");
            } else {
                String.format(zoneStr, channel.getChannelId() + 1, channel
                        .getDevice().getDeviceName());

                String normalString;
                if (device.getIsIPCDevice()) {
                    normalString = channel.getDevice().getDeviceName();
                } else {
                    // Channel ids are zero-based, so channel 0 is shown as 1 in the zone string.
                    normalString = String.format(zoneStr, channel
                                .getChannelId() + 1,
                            channel.getDevice().getDeviceName());
                }
                switch (status) {
                case Channel.PREVIEW_STATUS_VIDEO_LOST:
                    showString = getResources().getString(
                            R.string.live_player_cell_camera_lost);
                    break;
                case Channel.PREVIEW_STATUS_WAITING_STREAM:
                    showString = getResources().getString(
                            R.string.live_player_cell_loading_stream);
                    break;
                case Channel.PREVIEW_STATUS_CLOSE:
                // Closed and live channels share the name caption, so the caption only changes for
                // transient and failure states.
                case Channel.PREVIEW_STATUS_OPEN_SUCCESS:
                    showString = normalString;
                    break;
                case Channel.PREVIEW_STATUS_OPEN_FAILED:
                    showString = getResources().getString(
                            R.string.live_player_cell_open_failed);
                    break;
                case Channel.PREVIEW_STATUS_OPEN_TIME_OUT:
                    showString = getResources().getString(
                            R.string.live_player_cell_time_out);
                    break;
                case Channel.PREVIEW_STATUS_RECONNECT:
                    showString = getResources().getString(
                            R.string.live_player_cell_reconnecting);
                    break;
                case Channel.PREVIEW_STATUS_OPENING:
                    showString = getResources().getString(
                            R.string.live_player_cell_opening);
                    break;
                case Channel.CHANNEL_DEVICE_OPENING:
                    showString = getResources().getString(
                            R.string.live_player_cell_login);
                    break;
                case Channel.CHANNEL_DEVICE_OPEN_FAILED:
                    showString = getResources().getString(
                            R.string.live_player_cell_login_failed);
                    break;
                default:
                    break;
                }
            }
        }
        return showString;

    }

    /**
     * Collects the distinct devices of the given channels; duplicates collapse in the set and
     * channels without a device are skipped.
     */
    public HashSet<Device> getDevicesForChannels(ArrayList<Channel> channels) {
        HashSet<Device> deviceSet = new HashSet<Device>();
        for (Channel channel : channels) {
            Device device = channel.getDevice();
            if (device != null) {
                deviceSet.add(device);
            }
        }
        return deviceSet;
    }

    /**
     * @Description: show UnSafePassword Dialog
     * @parameter: device
     */
    public void showUnSafePasswordDialog(Device device) {
        // Shows the unsafe-password dialog at most once per visit, only while on the preview page
        // and for a device that reports an unsafe password. It is called from device handler
        // threads, so showing the dialog is posted to the UI handler.
        if (device == null) {
            Log.e(TAG, "(showUnSafePasswordDialog) --- device is null");
            return;
        }
        if (!mIsUnsafeDialogAlreadyShown && mIsInPreviewPage &&
                device.getIsUnsafePassword()) {
            // The flag is set before posting, so any later call skips even if the dialog has not
            // appeared yet.
            mIsUnsafeDialogAlreadyShown = true;

            String defaultString = mActivity.getResources().getString(
                    R.string.live_page_unsafe_password_dialog_message);

            mActivity.getNormalDailogControl().setMessage(defaultString);

            // Both buttons only hide the dialog; neither changes the password.
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {

                    mActivity.getNormalDailogControl().showDialog();
                    mActivity.getNormalDailogControl().setDialogDelegate(
                            new NormalDialogControl.DialogDelegate() {

                                @Override
                                public void okClick(View view) {
                                    mActivity.getNormalDailogControl()
                                            .hideDialog();
                                }

                                @Override
                                public void cancelClick(View view) {
                                    mActivity.getNormalDailogControl()
                                            .hideDialog();
                                }
                            });
                }
            });

        }
    }

    /**
     * The balanced option is shown only if the selected channel supports the extended stream, and
     * it is hidden when nothing is selected. Both views are checked for null because this can run
     * before findViews completes.
     */
    private void refreshStreamPageButtons() {

        Channel channel = _getSelectedChannel();
        boolean showBalance = false;
        if (channel != null) {
            showBalance = channel.getIsSupportExtenStream();
        }
        if (mUnderControlLayout != null) {
            mUnderControlLayout.setIsBalanceShow(showBalance);
        }
        if (mLandscapeToolbar != null && mLandscapeToolbar.getStreamLandscapeMenu() != null) {
            mLandscapeToolbar.getStreamLandscapeMenu().setIsShowBalanced(showBalance);
        }
    }

    /**
     * The indicator takes the player's current page count and page index.
     */
    private void refreshPageIndicator() {
        int currentPageIndex = _getPlayerSelectedPageIndex();
        int pageCount = _getPlayerPagesCount();
        mPageIndicatorManger.updateViews(pageCount, currentPageIndex);
    }

    /**
     * @Description: Handle the Configuration change
     * @parameter: newConfig
     */
    public void configurationChanged(Configuration newConfig) {
        // Entry point for orientation changes forwarded by the activity; a null configuration is
        // logged and ignored.
        if (newConfig == null) {
            Log.e(TAG, "(configurationChanged) --- paramConfiguration is null");
            return;
        }

        int currentOrientation = newConfig.orientation;

        // Change orientation refresh UI
        changeOrientationRefreshUI(currentOrientation);
    }

    /**
     * @Description: Refresh the UI when the screen changed
     */
    private void changeOrientationRefreshUI(int passOrientation) {

        // Current is Landscape
        if (passOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the portrait tools and bitrate bar and closes all three sub-menus.
            // Portrait shows them again and resumes crop mode if the crop page is current. Both
            // refresh the player size and the network tip.
            GlobalApplication.getInstance().
                    refreshPlayerWidthHeight(mActivity.getIsInPlaybackPlayer());
            setIsLandscape(true);
            mPreviewToolContainer.setVisibility(View.GONE);
            getBitRateBar().setVisibility(View.GONE);
            mLandscapeToolbar.setIsPTZSecondMenuShow(false);
            mLandscapeToolbar.setIsStreamSecondMenuShow(false);
            mLandscapeToolbar.setIsScreenSecondMenuShow(false);
            refreshNetWorkTipState();
        } else if (passOrientation == Configuration.ORIENTATION_PORTRAIT) {
            GlobalApplication.getInstance().
                    refreshPlayerWidthHeight(mActivity.getIsInPlaybackPlayer());
            setIsLandscape(false);
            mPreviewToolContainer.setVisibility(View.VISIBLE);
            getBitRateBar().setVisibility(View.VISIBLE);
            int curPageTag = mUnderControlLayout.getCurrentPageTag();
            // Landscape PTZ and layout clicks stop crop mode, so returning to portrait on the crop
            // page starts it again.
            if (PreviewUnderControlLayout.VIEWPAGER_ITEM_CLIP == curPageTag) {
                startCropAction();
            }
            refreshNetWorkTipState();
        } else {
            Log.e(TAG, "(changeOrientationRefreshUI) --- orientation error");
        }
    }

    /**
     * Selects the cell, and a new selection runs onSelectedChannelChanged. In landscape, tapping
     * the already selected cell toggles the toolbar, and tapping another cell always shows it.
     * Indices outside the list are ignored.
     */
    public void singleClickAction(int selIndex) {
        mListChannelsLock.readLock().lock();
        if (selIndex < 0 || mControlChannels.size() <= selIndex) {
            Log.e(TAG, "(singleClickAction) --- out of index");
            mListChannelsLock.readLock().unlock();
            return;
        }
        mListChannelsLock.readLock().unlock();
        // The old index is read before selecting so that the old channel can still be found for
        // onSelectedChannelChanged.
        int oldIndex = mPreviewPlayer.getSelectedCellIndex();
        mPreviewPlayer.selectCellAtIndex(selIndex);
        if (oldIndex != selIndex) {
            Channel oldChannle = _getChannelAtIndex(oldIndex);
            Channel newChannle = _getChannelAtIndex(selIndex);
            onSelectedChannelChanged(oldChannle, newChannle);
        }

        if (mIsLandscape) {
            if (oldIndex == selIndex) {
                if (mLandscapeToolbar.getIsToolbarShow()) {
                    mLandscapeToolbar.hideToolbar();
                } else {
                    mLandscapeToolbar.showToolbar();
                }
            } else {
                mLandscapeToolbar.showToolbar();
            }
        }
    }

    /**
     * Selects the cell, then toggles between single-screen and the layout used before it. Example:
     * from FOUR a double tap gives ONE, and another double tap returns to FOUR.
     */
    public void doubleClickAction(int selIndex) {
        mListChannelsLock.readLock().lock();
        if (selIndex < 0 || mControlChannels.size() <= selIndex) {
            Log.e(TAG, "(singleClickAction) --- out of index");
            mListChannelsLock.readLock().unlock();
            return;
        }
        mListChannelsLock.readLock().unlock();
        singleClickAction(selIndex);
        // The log text in the index check names singleClickAction, but the check here is the same
        // range test.
        if (SCREEN_MODE.ONE == getScreenMode()) {
            setScreenMode(mScreenModeBeforeFullScreen);
        } else {
            setScreenMode(SCREEN_MODE.ONE);
        }
    }

    /**
     * Saves the selected live frame as a quality-100 JPEG named deviceName_CHnn_live_millis.jpg in
     * the snap folder, where channel 0 becomes CH01, then toasts the result. Nothing happens
     * without a selection, camera or open live stream.
     */
    private void captureClickAction() {
        // get the channel
        Channel channel = _getSelectedChannel();
        if (channel == null) {
            return;
        }
        if (!channel.getIsHasCamera()) {
            return;
        }
        if (!channel.isLiveOpen()) {
            return;
        }

        String snapFolderPath = GlobalApplication
                .getInstance().getAppSnapFolder();

        Boolean isCaptureSuc = false;
        // Without an SD card nothing is written, and the failure toast is shown.
        if (GlobalApplication.getInstance().getIsHaveSdCard()) {
            File file = new File(snapFolderPath
                    + channel.getDevice().getDeviceName() + "_CH"
                    + String.format("%02d", ((channel.getChannelId() + 1)))
                    + "_live_" + System.currentTimeMillis() + ".jpg");

            // An out-of-memory error while grabbing the bitmap shows its own toast and then also
            // leads to the capture-failed toast.
            Bitmap captureBitmap = null;
            try {
                captureBitmap = channel.getLiveCaptureBitmap();
            } catch (OutOfMemoryError e) {
                String oomError = mActivity.getResources().getString(
                        R.string.app_out_of_memory_error);
                Toast.makeText(mActivity, oomError, Toast.LENGTH_SHORT).show();
            }

            if (captureBitmap != null) {
                FileOutputStream fileOutputStream;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    captureBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                            fileOutputStream);
                    fileOutputStream.close();
                    isCaptureSuc = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    isCaptureSuc = false;
                } catch (IOException e) {
                    e.printStackTrace();
                    isCaptureSuc = false;
                }
            }
        }

        // The success toast names the folder, not the file, and a capture sound plays before it.
        if (!isCaptureSuc) {
            Toast.makeText(mActivity, R.string.common_capture_failed,
                    Toast.LENGTH_SHORT).show();
        } else {
            // play capture music
            GlobalApplication.getInstance().captureSound();

            String showString = mActivity.getResources().getString(
                    R.string.common_capture_save_path)
                    + " " + snapFolderPath;

            Toast.makeText(mActivity, showString, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * @Description: Start all channels in selection page
     */
    private void startAllChannels() {
        // Brings the visible page to the wanted state. Channels off the page are stopped. Visible
        // channels already opening or live are restarted only if their stream type must change:
        // the saved type in single-screen mode, fluent otherwise. All other visible channels are
        // started. Stops and starts run on each device's handler thread.
        Log.d(TAG, "(startAllChannels) --- preview start all channels");
        final Channel selectedChannel = _getSelectedChannel();

        int curPageIndex = _getPlayerSelectedPageIndex();
        int cellsCountPerPage = _getPlayerCellsCountPerPage();
        final ArrayList<Channel> startChannels = new ArrayList<Channel>();
        final ArrayList<Channel> stopChannels = new ArrayList<Channel>();
        // Get channels need to start
        mListChannelsLock.readLock().lock();
        for (int i = 0 ; i < mControlChannels.size(); i++) {
            Channel channel = mControlChannels.get(i);
            // Channels without a camera are marked video lost and are never started or stopped.
            if (!channel.getIsHasCamera()) {
                channel.setPreviewStatus(Channel.PREVIEW_STATUS_VIDEO_LOST);
                continue;
            }

            // A channel is visible when its index lies in curPage*n up to (curPage+1)*n-1 for n
            // cells per page.
            if (!((i >= (curPageIndex * cellsCountPerPage)) &&
                    ((i < (curPageIndex + 1) * cellsCountPerPage)))) {
                // For invisible channels, close them.
                stopChannels.add(channel);
                continue;
            }

            if (Channel.PREVIEW_STATUS_OPENING == channel.getPreviewStatus()
                    || Channel.PREVIEW_STATUS_WAITING_STREAM == channel.getPreviewStatus()
                    || Channel.PREVIEW_STATUS_OPEN_SUCCESS == channel.getPreviewStatus()) {
                // In one-screen mode, restart the channel when its stream type
                // differs from the saved one.
                if (SCREEN_MODE.ONE == getScreenMode()) {
                    // Single-screen mode uses the stream saved in the database. For example, a
                    // saved clear stream while the channel plays fluent puts it in both lists, so
                    // it restarts on clear.
                    int streamType = channel.getStreamTypeFromDB();
                    if (streamType != channel.getStreamType()) {
                        stopChannels.add(channel);
                        channel.setStreamType(streamType);
                        startChannels.add(channel);
                    }
                } else {
                    // In multi-screen mode, restart channels that are not on the
                    // fluent stream.
                    if (Channel.CHANNEL_STREAM_FLUENT != channel.getStreamType()) {
                        // Multi-screen mode forces fluent, so a visible channel playing another
                        // stream is stopped and restarted on fluent.
                        stopChannels.add(channel);
                        channel.setStreamType(Channel.CHANNEL_STREAM_FLUENT);
                        startChannels.add(channel);
                    }
                }
            } else {
                startChannels.add(channel);
            }
        }
        mListChannelsLock.readLock().unlock();

        // Stop channels in stop channels list.
        for (final Channel channel : stopChannels) {
            final Device device = channel.getDevice();
            if (device == null) {
                continue;
            }

            // Only channels that are actually running are stopped. Their status becomes CLOSE on
            // the UI thread before stopLive runs on the device thread.
            if (Channel.PREVIEW_STATUS_OPENING == channel.getPreviewStatus() ||
                    Channel.PREVIEW_STATUS_WAITING_STREAM == channel.getPreviewStatus() ||
                    Channel.PREVIEW_STATUS_OPEN_SUCCESS == channel.getPreviewStatus()) {
                channel.setPreviewStatus(Channel.PREVIEW_STATUS_CLOSE);
                // Stop the channel in the device thread.
                device.getDeviceHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        channel.stopLive();
                    }
                });
            }
            // Close battery device
            if (device.isBatteryDevice()
                    && (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED == device.getDeviceState()
                        || BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPENING == device.getDeviceState())) {
                // Battery devices whose channels leave the page are closed if they are connected
                // or still connecting.
                device.closeDeviceInDeviceHandler();
            }
        }

        // set the status to channel
        for (Channel channel : startChannels) {
            // Every channel to be started is marked OPENING and given the stream type for the
            // current mode; restarted channels get the same type again.
            channel.setPreviewStatus(Channel.PREVIEW_STATUS_OPENING);
            if (SCREEN_MODE.ONE == mScreenMode) {
                channel.setStreamType(channel.getStreamTypeFromDB());
            } else {
                channel.setStreamType(Channel.CHANNEL_STREAM_FLUENT);
            }
        }

        // get device that should start live.
        final HashSet<Device> stopChannelsDevice = getDevicesForChannels(stopChannels);
        // Devices are collected from the start list, so each device gets one open request and one
        // start runnable for all of its channels.
        HashSet<Device> devices = getDevicesForChannels(startChannels);

        // openDeviceInDeviceHandler is called before the start runnable is posted, and the
        // runnable then checks whether the device reached OPEN_SUCCEED.
        for (final Device device : devices) {
            device.openDeviceInDeviceHandler();
            // Start the device's channels in its handler thread.
            device.getDeviceHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Waits 100 ms when the same device also had channels stopped in this pass,
                    // before starting its channels.
                    if (stopChannelsDevice.contains(device)) {
                        Utility.threadSleep(100L);
                    }
                    // If the device did not open, every channel of it in this batch is marked
                    // OPEN_FAILED instead of started.
                    if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED == device.getDeviceState()) {
                        showUnSafePasswordDialog(device);

                        for (Channel channel : startChannels) {
                            if (channel.getDevice().equals(device)) {
                                // A failed startLive marks the channel OPEN_FAILED. On success,
                                // the channel that was selected when startAllChannels began is
                                // unmuted and the others are muted.
                                if (channel.startLive()) {
                                    // Mute those silence channels except selected channel.
                                    boolean isSelectedChannel = channel.equals(selectedChannel);
                                    channel.setLiveMute(!isSelectedChannel);
                                } else {
                                    channel.setPreviewStatus(Channel.PREVIEW_STATUS_OPEN_FAILED);
                                }
                            }
                        }
                    } else {
                        for (Channel channel : startChannels) {
                            if (channel.getDevice().equals(device)) {
                                channel.setPreviewStatus(Channel.PREVIEW_STATUS_OPEN_FAILED);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * @Description: Close the selection page all channel function
     */
    private void closeAllChannels() {

        // Hides the tip, cancels any pending page change, marks every channel closed or video
        // lost, then on each device thread saves the last frame and stops that device's channels,
        // and finally ends talk on the selected device.
        if (mPlayerStreamTip != null) {
            mPlayerStreamTip.hideTip();
        }

        // Cancel the pending page change
        if (mPageChangeRunnable != null) {
            mUIHandler.removeCallbacks(mPageChangeRunnable);
        }

        // Mark the channels as closed
        mListChannelsLock.readLock().lock();
        // Statuses are set on the calling thread first, so buttons and captions show closed before
        // the device threads stop the streams.
        for (Channel channel : mControlChannels) {

            if (!channel.getIsHasCamera()) {
                channel.setPreviewStatus(Channel.PREVIEW_STATUS_VIDEO_LOST);
                continue;
            }
            channel.setPreviewStatus(Channel.PREVIEW_STATUS_CLOSE);
        }
        HashSet<Device> devices = getDevicesForChannels(mControlChannels);
        mListChannelsLock.readLock().unlock();

        // Stop channels
        for (final Device device : devices) {

            // Runs on the device thread and reads mControlChannels again under the lock, so a
            // reload in the meantime changes which channels are stopped.
            device.getDeviceHandler().post(new Runnable() {
                @Override
                public void run() {
                    boolean isSaveAnyLastFrameSuccess = false;
                    mListChannelsLock.readLock().lock();
                    for (Channel channel : mControlChannels) {
                        // Save last frame and stop live.
                        if (channel.getDevice().equals(device)) {
                            // Every channel of this device in the list has its last frame saved
                            // and is stopped, whatever status it had.
                            boolean isSaveSuccess = channel.saveLastFrame();
                            isSaveAnyLastFrameSuccess = isSaveAnyLastFrameSuccess || isSaveSuccess;
                            channel.stopLive();
                        }
                    }
                    mListChannelsLock.readLock().unlock();

                    // The device list is redrawn only if at least one last frame was saved; a 10
                    // ms pause follows either way.
                    if (isSaveAnyLastFrameSuccess) {
                        Log.d(TAG, "(run) --- saveLastFrame mUIHandler.post(mRefreshDeviceListRunnable");
                        mUIHandler.post(mRefreshDeviceListRunnable); // Notify ui.
                    }
                    Utility.threadSleep(10);
                }
            });
        }


        Channel selectedChannel = _getSelectedChannel();
        if (selectedChannel != null) {
            Device selectedDevice = selectedChannel.getDevice();
            if (selectedDevice != null) {
                closeTalkForDevice(selectedDevice);
            }
        }
    }

    /**
     * Like startAllChannels but narrower: it starts only the visible channels of the given devices
     * that are not already opening, waiting or live, and it stops nothing. A null list is logged
     * and ignored.
     */
    private void startChannelsOfDevices(List<Device> devices) {
        if (devices == null) {
            Log.e(TAG, "(closeChannelsOfDevice) --- devices is null");
            return;
        }
        final Channel selectedChannel = _getSelectedChannel();
        int curPageIndex = _getPlayerSelectedPageIndex();
        int cellsCountPerPage = _getPlayerCellsCountPerPage();
        final ArrayList<Channel> startChannels = new ArrayList<Channel>();

        // Get channels need to start
        mListChannelsLock.readLock().lock();
        for (int i = 0; i < mControlChannels.size(); i++) {
            if (!((i >= (curPageIndex * cellsCountPerPage)) &&
                    ((i < (curPageIndex + 1) * cellsCountPerPage)))) {
                continue;
            }

            Channel channel = mControlChannels.get(i);
            if (!channel.getIsHasCamera()) {
                channel.setPreviewStatus(Channel.PREVIEW_STATUS_VIDEO_LOST);
                continue;
            }

            // Channels already opening, waiting or live are left untouched, so a repeated
            // connection callback does not restart them.
            if (devices.contains(channel.getDevice())) {
                if (Channel.PREVIEW_STATUS_OPENING == channel.getPreviewStatus()
                        || Channel.PREVIEW_STATUS_WAITING_STREAM == channel.getPreviewStatus()
                        || Channel.PREVIEW_STATUS_OPEN_SUCCESS == channel.getPreviewStatus()) {
                    continue;
                } else {
                    startChannels.add(channel);
                }
            }
        }
        mListChannelsLock.readLock().unlock();

        // set the status to cahnnel
        Log.d(TAG, "(startChannelsOfDevices) --- preview start all channels count: " + startChannels.size());
        // Each started channel is marked OPENING and given the saved stream in single-screen mode,
        // or fluent otherwise.
        for (Channel channel : startChannels) {
            channel.setPreviewStatus(Channel.PREVIEW_STATUS_OPENING);
            if (SCREEN_MODE.ONE == mScreenMode) {
                channel.setStreamType(channel.getStreamTypeFromDB());
            } else {
                channel.setStreamType(Channel.CHANNEL_STREAM_FLUENT);
            }
        }

        // get device that should start live.
        HashSet<Device> startLiveDevices = getDevicesForChannels(startChannels);

        // No 100 ms wait here, since this method stops nothing on the device first.
        for (final Device device : startLiveDevices) {
            device.openDeviceInDeviceHandler();
            // Start the device's channels in its handler thread.
            device.getDeviceHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED == device.getDeviceState()) {
                        for (Channel channel : startChannels) {
                            if (channel.getDevice().equals(device)) {
                                if (channel.startLive()) {
                                    boolean isSelectedChannel = channel.equals(selectedChannel);
                                    channel.setLiveMute(!isSelectedChannel);
                                } else {
                                    channel.setPreviewStatus(Channel.PREVIEW_STATUS_OPEN_FAILED);
                                }
                            }
                        }
                    } else {
                        for (Channel channel : startChannels) {
                            if (channel.getDevice().equals(device)) {
                                channel.setPreviewStatus(Channel.PREVIEW_STATUS_OPEN_FAILED);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Closes every listed channel of the given devices across all pages: it marks them closed or
     * video lost, saves the last frame and stops them on each device thread, and ends talk if the
     * selected channel is among them.
     */
    private void closeChannelsOfDevices(List<Device> devices) {
        if (devices == null) {
            Log.e(TAG, "(closeChannelsOfDevice) --- devices is null");
            return;
        }

        List<Channel> stopChannels = new ArrayList<Channel>();

        mListChannelsLock.readLock().lock();
        for (Channel inChannel : mControlChannels) {
            if (inChannel.getDevice() == null) {
                continue;
            }
            if (devices.contains(inChannel.getDevice())) {
                stopChannels.add(inChannel);
            }
        }
        mListChannelsLock.readLock().unlock();

        // Status is set on the calling thread before the device threads stop the streams.
        for (Channel channel : stopChannels) {
            if (!channel.getIsHasCamera()) {
                channel.setPreviewStatus(Channel.PREVIEW_STATUS_VIDEO_LOST);
                continue;
            }
            channel.setPreviewStatus(Channel.PREVIEW_STATUS_CLOSE);
        }

        // Stop channels
        for (final Device device : devices) {
            // One runnable per given device, each handling only its own channels from
            // stopChannels.
            device.getDeviceHandler().post(new Runnable() {
                @Override
                public void run() {
                    boolean isSaveAnyLastFrameSuccess = false;
                    mListChannelsLock.readLock().lock();
                    for (Channel channel : stopChannels) {
                        // Save last frame and stop live.
                        if (channel.getDevice().equals(device)) {
                            boolean isSaveSuccess = channel.saveLastFrame();
                            isSaveAnyLastFrameSuccess = isSaveAnyLastFrameSuccess || isSaveSuccess;
                            channel.stopLive();
                        }
                    }
                    mListChannelsLock.readLock().unlock();

                    if (isSaveAnyLastFrameSuccess) {
                        Log.d(TAG, "(run) --- saveLastFrame mUIHandler.post(mRefreshDeviceListRunnable");
                        mUIHandler.post(mRefreshDeviceListRunnable); // Notify ui.
                    }
                    Utility.threadSleep(10);
                }
            });
        }

        // Close talk for device
        if (stopChannels.contains(_getSelectedChannel())) {
            // contains is false when nothing is selected, so the selected channel is dereferenced
            // only when it was one of the stopped channels.
            closeTalkForDevice(_getSelectedChannel().getDevice());
        }
    }

    /**
     * @Description: All channels play or stop clickControl
     */
    private void allPlayClickControl() {
        // The all-play button starts the page when nothing on it is opening, waiting or live.
        // Otherwise it stops everything and closes every battery device.
        if (getIsAllCanOpen()) {
            // Start all channels in current screen.
            startAllChannels();
        } else {
            // Stop all channels in current screen.
            closeAllChannels();
            // Post message to stop all battery Device.
            GlobalAppManager.getInstance().closeAllBatteryDevices();
        }
    }

    /**
     * Starts only the selected channel with its current stream type and mutes it according to the
     * sound setting.
     */
    private void startCurScreenAction() {
        // get the selected channel
        final Channel channel = _getSelectedChannel();
        // A channel that is already opening, waiting or live is left alone.
        if ((channel == null)
                || (Channel.PREVIEW_STATUS_OPENING == channel.getPreviewStatus())
                || (Channel.PREVIEW_STATUS_WAITING_STREAM == channel.getPreviewStatus())
                || (Channel.PREVIEW_STATUS_OPEN_SUCCESS == channel.getPreviewStatus())) {
            return;
        }

        final Device device = channel.getDevice();
        if (device == null) {
            return;
        }

        // OPENING is set before the device thread runs, so the play buttons update right away.
        channel.setPreviewStatus(Channel.PREVIEW_STATUS_OPENING);

        device.openDeviceInDeviceHandler();
        // Start channel in the device handler thread
        device.getDeviceHandler().post(new Runnable() {
            @Override
            public void run() {
                if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED == device.getDeviceState()) {
                    // Start live
                    if (channel.startLive()) {
                        channel.setLiveMute(!mIsSoundOpen);
                    } else {
                        channel.setPreviewStatus(Channel.PREVIEW_STATUS_OPEN_FAILED);
                    }
                } else {
                    channel.setPreviewStatus(Channel.PREVIEW_STATUS_OPEN_FAILED);
                }
            }
        });
    }

    /**
     * Marks the selected channel closed and stops it on the device thread, without saving a last
     * frame.
     */
    private void stopCurScreenAction() {
        // get the selected channel
        Channel channel = _getSelectedChannel();
        if (null == channel) {
            return;
        }

        final Device device = channel.getDevice();
        if (null == device) {
            return;
        }

        final Channel finalChannel = channel;

        channel.setPreviewStatus(Channel.PREVIEW_STATUS_CLOSE);

        device.getDeviceHandler().post(new Runnable() {
            @Override
            public void run() {
                finalChannel.stopLive();
            }
        });
    }

    /**
     * The single-channel play button starts the selected channel if it can open, and stops it
     * otherwise.
     */
    private void curPlayClickControl() {
        if (getIsCanOpen()) {
            startCurScreenAction();
        } else {
            stopCurScreenAction();
        }
    }

    /**
     * Requires an SD card. If the selected channel's startLiveRecord fails, a toast reports it;
     * otherwise nothing is shown here.
     */
    private void startRecordAction() {
        if (!GlobalApplication.getInstance().getIsHaveSdCard()) {
            Toast.makeText(mActivity, R.string.common_capture_sdcard_unavailable,
                    Toast.LENGTH_SHORT).show();
        } else {
            // get the select channel
            Channel channel = _getSelectedChannel();
            if (null != channel) {
                if (!channel.startLiveRecord()) {
                    String showString = mActivity.getResources().getString(
                            R.string.live_page_record_start_failed);
                    Toast.makeText(mActivity, showString, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    private void stopRecordAction() {
        // get the select channel
        Channel channel = _getSelectedChannel();
        if (null != channel) {
            // The record flag is cleared before stopping, whatever result stopLiveRecord returns.
            channel.setIsPreviewRecord(false);
            if (channel.stopLiveRecord()) {
                Toast.makeText(mActivity,
                        R.string.live_page_record_save_succeeded,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity,
                        R.string.live_page_record_save_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Acts only on a selected channel that has a camera and an open live stream; the channel's
     * record flag decides between start and stop.
     */
    public void recordClickControl() {
        if (isCurrentSelChannelOpen()) {
            Channel channel = _getSelectedChannel();
            if (null != channel) {
                if (channel.getIsPreviewRecord()) {
                    stopRecordAction();
                } else {
                    startRecordAction();
                }
            }
        }
    }

    /**
     * Button-driven PTZ always uses DEFAULT_PTZ_SPEED.
     */
    private void ptzAction(final int action) {
        ptzAction(action, DEFAULT_PTZ_SPEED);
    }

    /**
     * Checks admin permission and the channel's zoom/focus or pan-tilt support, then posts the
     * matching channel call on the device handler and plays the PTZ animation on the selected
     * cell. Unsupported moves return silently, and stop, auto and iris actions are not filtered by
     * the support checks.
     */
    private void ptzAction(final int action, final int speed) {
        final Channel channel = _getSelectedChannel();
        if (channel == null) {
            return;
        }

        final Device device = channel.getDevice();
        if (device == null) {
            return;
        }

        // Missing admin permission is the only case that shows a toast; missing support returns
        // without one.
        if (!device.getIsHasAdminPermissionFromSDK()) {
            Toast.makeText(mActivity,
                    R.string.common_no_admin_permission_message,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Zoom and focus actions
        if (!channel.getIsSupportZoomAndFocus() &&
                ((Channel.CHANNEL_PTZ_ACTION_FOCUS_ADD == action)
                        || (Channel.CHANNEL_PTZ_ACTION_FOCUS_REDUCE == action)
                        || (Channel.CHANNEL_PTZ_ACTION_ZOOM_IN == action)
                        || (Channel.CHANNEL_PTZ_ACTION_ZOOM_OUT == action))) {
            return;
        }

        // Direction actions
        if (!channel.getIsSupportPT() &&
                ((Channel.CHANNEL_PTZ_ACTION_DIR_UP_LEFT == action)
                        || (Channel.CHANNEL_PTZ_ACTION_DIR_UP == action)
                        || (Channel.CHANNEL_PTZ_ACTION_DIR_UP_RIGHT == action)
                        || (Channel.CHANNEL_PTZ_ACTION_DIR_LEFT == action)
                        || (Channel.CHANNEL_PTZ_ACTION_DIR_RIGHT == action)
                        || (Channel.CHANNEL_PTZ_ACTION_DIR_DOWN_LEFT == action)
                        || (Channel.CHANNEL_PTZ_ACTION_DIR_DOWN == action)
                        || (Channel.CHANNEL_PTZ_ACTION_DIR_DOWN_RIGHT == action))) {
            return;
        }

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                switch (action) {
                case Channel.CHANNEL_PTZ_ACTION_AUTO_OPEN:
                // Both auto actions call ptzScanAuto with the given speed.
                case Channel.CHANNEL_PTZ_ACTION_AUTO_CLOSE:
                    channel.ptzScanAuto(speed);
                    break;
                case Channel.CHANNEL_PTZ_ACTION_IRIS_ADD:
                    channel.ptzIrisOpen(speed);
                    break;
                case Channel.CHANNEL_PTZ_ACTION_IRIS_REDUCE:
                    channel.ptzIrisClose(speed);
                    break;
                case Channel.CHANNEL_PTZ_ACTION_FOCUS_ADD:
                    channel.ptzFocusFar(speed);
                    break;
                case Channel.CHANNEL_PTZ_ACTION_FOCUS_REDUCE:
                    channel.ptzFocusNear(speed);
                    break;
                case Channel.CHANNEL_PTZ_ACTION_ZOOM_IN:
                    channel.ptzZoomIn(speed);
                    break;
                case Channel.CHANNEL_PTZ_ACTION_ZOOM_OUT:
                    channel.ptzZoomOut(speed);
                    break;
                case Channel.CHANNEL_PTZ_ACTION_STOP:
                    channel.ptzStop();
                    break;
                case Channel.CHANNEL_PTZ_ACTION_DIR_UP_LEFT:
                    channel.ptzUpLeft(speed);
                    break;
                case Channel.CHANNEL_PTZ_ACTION_DIR_UP:
                    channel.ptzUp(speed);
                    break;
                case Channel.CHANNEL_PTZ_ACTION_DIR_UP_RIGHT:
                    channel.ptzUpRight(speed);
                    break;
                case Channel.CHANNEL_PTZ_ACTION_DIR_LEFT:
                    channel.ptzLeft(speed);
                    break;
                case Channel.CHANNEL_PTZ_ACTION_DIR_RIGHT:
                    channel.ptzRight(speed);
                    break;
                case Channel.CHANNEL_PTZ_ACTION_DIR_DOWN_LEFT:
                    channel.ptzDownLeft(speed);
                    break;
                case Channel.CHANNEL_PTZ_ACTION_DIR_DOWN:
                    channel.ptzDown(speed);
                    break;
                case Channel.CHANNEL_PTZ_ACTION_DIR_DOWN_RIGHT:
                    channel.ptzDownRight(speed);
                    break;
                default:
                    Log.e(TAG, "(ptzAction) --- unknow action: " + action);
                    break;
                }
            }
        };

        // The animation starts right after posting, not after the device confirms the move.
        device.getDeviceHandler().post(runnable);
        mPreviewPlayer.getSelectedCell().showPTZAnimation(action);
    }
    /**
     * Fetches presets for whatever channel is selected now; does nothing without a selection.
     */
    private void presetGetAction() {
        Channel channel = _getSelectedChannel();
        if (null == channel) {
            return;
        }

        presetGetAction(channel);
    }

    /**
     * Disables the preset page when the channel has no camera, its device is not open or presets
     * are unsupported. Otherwise, and only while the preset page is current, it shows loading,
     * requests presets on the device thread and installs a new E_BC_CMD_GET_PRESET delegate.
     */
    private void presetGetAction(final Channel channel) {
        Log.d(TAG, "(presetGetAction) --- ");

        if ((null == channel) || (null == channel.getDevice())) {
            Log.e(TAG, "(presetGetAction) --- error channel");
            return;
        }

        // In the disabled case the cached preset data is still shown.
        if (!channel.getIsHasCamera() ||
            !channel.getDevice().isDeviceOpen() ||
            (!channel.getIsSupportPTZPresetFromSDK())) {
            // Camera is not online, or the camera is sleep.
            // Do not support PTZ.
            // Disable preset page.
            mUnderControlLayout.disablePreset();
            mUnderControlLayout.refreshPresetsData(channel);
            return;
        }

        if (PreviewUnderControlLayout.VIEWPAGER_ITEM_PRESET == mUnderControlLayout.getCurrentPageTag()) {
            final Device device = channel.getDevice();

            if (device != null) {
                // Show progress bar.
                mUnderControlLayout.showPresetsLoading();

                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        channel.ptzPresetGet();
                    }
                };

                device.postRunnableInDeviceThread(runnable);

                // The previous preset delegate, which may belong to a set or delete, is removed
                // first so that an old result cannot update the page.
                if (mPresetCallbackDelegate != null) {
                    GlobalApplication.getInstance()
                            .getUIHandler()
                            .removeDelegateFromMap(mPresetCallbackDelegate);
                    mPresetCallbackDelegate = null;
                }

                mPresetCallbackDelegate = new ICallbackDelegate() {

                    @Override
                    public void timeoutCallback(Object obj,
                            int ret) {
                        getPresetsFailed(obj, ret);
                    }

                    @Override
                    public void successCallback(Object obj, int ret) {
                        // Success marks the channel as fetched, so
                        // reloadUnderControlLayoutAndLandscapeBar will not fetch again for it.
                        channel.setAlreadyTryToGetPresetInfo(true);
                        mUnderControlLayout.refreshPresetsData(channel);
                        mUnderControlLayout.showPresetsLoadSucceed();
                    }

                    @Override
                    public void failCallback(Object obj, int ret) {
                        getPresetsFailed(obj, ret);
                    }

                    // Timeout and failure both clear the fetched mark, so the next control reload
                    // tries again.
                    private void getPresetsFailed(Object obj,
                            int ret) {
                        // Mark that the presets have to be fetched again
                        channel.setAlreadyTryToGetPresetInfo(false);
                        mUnderControlLayout.refreshPresetsData(channel);
                        mUnderControlLayout.showPresetsLoadFailed();
                    }
                };

                GlobalApplication
                        .getInstance()
                        .getUIHandler()
                        .addDelegateToMap(BC_CMD_E.E_BC_CMD_GET_PRESET,
                                mPresetCallbackDelegate);
            }
        }
    }

    /**
     * Picks the first preset slot without a name, asks for a name in the local password dialog,
     * and on OK sends ptzPresetSet on the device thread. The result comes through an
     * E_BC_CMD_SET_PRESET delegate that stores the name locally on success.
     */
    private void presetSetAction() {
        final Channel channel = _getSelectedChannel();
        if (null == channel) {
            Log.e(TAG, "(presetSetAction) --- channel is null ... ");
            return;
        }

        final Device device = channel.getDevice();

        if (null == device) {
            Log.e(TAG, "(presetSetAction) --- device is null ... ");
            return;
        }

        if (!device.getIsHasAdminPermissionFromSDK()) {
            Toast.makeText(mActivity,
                    R.string.common_no_admin_permission_message,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<PTZPresetInfo> presetInfoList = channel
                .getPTZPresetInfoList();
        if (null == presetInfoList) {
            Log.e(TAG, "(presetSetAction) --- presetInfoList is null ... ");
            return;
        }

        // A null or empty name marks a free slot; the search stops at the first one.
        PTZPresetInfo presetInfo = null;
        for (PTZPresetInfo info : presetInfoList) {
            String name = info.getiPresetName();
            if (null == name || name.isEmpty()) {
                presetInfo = info;
                break;
            }
        }
        // With no free slot, a toast appears only when the list holds exactly 64 entries;
        // otherwise the method returns silently.
        if (null == presetInfo) {
            if (64 == presetInfoList.size()) {
                // Notify that the preset position count is out of limit
                Toast.makeText(mActivity,
                        R.string.live_page_toolbar_preset_set_max_positions,
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // The slot id is also used as an index into the preset list, both in the success callback
        // and when prefilling the edit box.
        final int presetId = presetInfo.getiPresetId();

        final LocalPasswordControl localPasswordControl = mActivity
                .getLocalPasswordControl();

        localPasswordControl
                .setPasswordDialogDelegate(new LocalPasswordControl.LocalPasswordDialogDelegate() {
                    @Override
                    public void cancelClick(View view) {
                        LocalPasswordControl localPasswordControl = mActivity
                                .getLocalPasswordControl();
                        localPasswordControl.hideDialog();
                    }

                    @Override
                    public void okClick(View view) {
                        LocalPasswordControl localPasswordControl = mActivity
                                .getLocalPasswordControl();
                        TextView descriptionView = localPasswordControl
                                .getDescriptTextView();

                        final String inputPresetName = localPasswordControl
                                .getInputEditText1().getText().toString();

                        // An empty name keeps the dialog open and shows a warning in its
                        // description line.
                        if (null != inputPresetName && inputPresetName.isEmpty()) {
                            descriptionView
                                    .setText(R.string.live_page_toolbar_preset_name_set_null_warning);
                            return;
                        }

                        // Hide dialog
                        localPasswordControl.hideDialog();

                        // The progress bar stays up until the result delegate or the immediate
                        // failure path hides it.
                        mBaseProgressBar.setProgressBarDesText(
                                R.string.live_page_toolbar_preset_setting);
                        mBaseProgressBar.setVisibility(View.VISIBLE);

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {

                                // A false return from ptzPresetSet fails at once on the UI thread;
                                // true waits for the command result.
                                if (channel.ptzPresetSet(presetId, inputPresetName)) {
                                    // The result delegate is created on the UI thread after
                                    // ptzPresetSet returned true, replacing any preset delegate
                                    // already registered.
                                    mUIHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    if (null != mPresetCallbackDelegate) {
                                        GlobalApplication
                                                .getInstance()
                                                .getUIHandler()
                                                .removeDelegateFromMap(
                                                        mPresetCallbackDelegate);
                                        mPresetCallbackDelegate = null;
                                    }

                                    mPresetCallbackDelegate = new ICallbackDelegate() {
                                        @Override
                                        public void timeoutCallback(
                                                Object obj,
                                                int ret) {
                                            handlePresetSetFail(obj,
                                                    ret);
                                        }

                                        // Receive the CMD callback.
                                        @Override
                                        public void successCallback(
                                                Object obj,
                                                int ret) {
                                            mBaseProgressBar
                                                    .setVisibility(View.GONE);
                                            Log.d(TAG, "(btnDeletePresetClicked) --- "
                                                            + "set preset: "
                                                            + presetId
                                                            + " preset name: "
                                                            + inputPresetName);
                                            // On success the new name is stored in the local list
                                            // at presetId, and the preset page is redrawn from it.
                                            channel.getPTZPresetInfoList()
                                                    .get(presetId)
                                                    .setiPresetName(
                                                            inputPresetName);

                                            mUnderControlLayout
                                                    .refreshPresetsData(channel);
                                        }

                                        @Override
                                        public void failCallback(
                                                Object obj,
                                                int ret) {
                                            handlePresetSetFail(obj,
                                                    ret);
                                        }

                                        private void handlePresetSetFail(
                                                Object obj,
                                                int ret) {
                                            mBaseProgressBar
                                                    .setVisibility(View.GONE);
                                            Toast.makeText(
                                                    mActivity,
                                                    R.string.live_page_toolbar_preset_set_failed,
                                                    Toast.LENGTH_SHORT)
                                                    .show();
                                            // On failure the SET_PRESET entry is removed by
                                            // command rather than by delegate.
                                            GlobalApplication
                                                    .getInstance()
                                                    .getUIHandler()
                                                    .removeDelegateFromMap(
                                                            BC_CMD_E.E_BC_CMD_SET_PRESET);
                                        }
                                    };

                                    GlobalApplication
                                            .getInstance()
                                            .getUIHandler()
                                            .addDelegateToMap(
                                                    BC_CMD_E.E_BC_CMD_SET_PRESET,
                                                    mPresetCallbackDelegate);
                                    }
                                    });
                                } else {
                                    mUIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBaseProgressBar
                                                    .setVisibility(View.GONE);
                                            Toast.makeText(
                                                    mActivity,
                                                    R.string.live_page_toolbar_preset_set_failed,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        };

                        device.postRunnableInDeviceThread(runnable);
                    }
                });
        // The dialog is shown before the edit box is configured below.
        localPasswordControl
                .showDialogByMode(LocalPasswordControl.MODE_PRESET_NAME);

        BaseClearEdit editText = localPasswordControl.getClearView1();

        String presetName = channel.getPTZPresetInfoList().get(presetId)
                .getiPresetName();
        if (null != presetName && !presetName.isEmpty()) {
            editText.getEditText().setText(presetName);
        }

        // Filters the name as it is typed: it drops a leading space and any character above 0x7F,
        // writes the result back and restores the caret. tmp holds the last written text, so the
        // setText call does not start another filtering pass.
        editText.getEditText().addTextChangedListener(new TextWatcher() {

            int latestTextSelection;
            String tmp = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // The caret is remembered as the end of the inserted run; typing one character at
                // position 3 gives 4.
                if (!text.equals(tmp)) {
                    latestTextSelection = start + count;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.equals(tmp)) {
                    return;
                }
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    // Remove space when it is at the head of words.
                    if (i == 0 && text.charAt(0) == ' ') {
                        // Only index 0 is checked, so with two leading spaces the second one
                        // survives: typing into "  ab" yields " ab".
                        continue;
                    }

                    // Keep only ASCII characters.
                    if (c > 0x7F) {
                        continue;
                    }
                    sb.append(text.charAt(i));
                }
                // tmp is set before setText, so the change event that setText causes sees equal
                // text and returns early.
                tmp = sb.toString();
                editText.getEditText().setText(tmp);

                // The caret is clamped to the filtered length. Example: a remembered caret of 5
                // after two characters were dropped from a five-character string becomes 3.
                int selection = latestTextSelection >
                editText.getEditText().getText().length() ?
                editText.getEditText().getText().length() : latestTextSelection;
                editText.getEditText().setSelection(selection);
            }
        });
        // Single-line mode keeps line breaks out of the preset name.
        editText.getEditText().setSingleLine(true);
        editText.getEditText().setHint(R.string.live_page_toolbar_preset_set_name_hint);
    }

    /**
     * Moves the camera to the given preset on the device thread, with no permission check or
     * result handling.
     */
    private void presetGoToAction(final int presetId) {
        Log.d(TAG, "(presetGoToAction) --- " + presetId);

        final Channel channel = _getSelectedChannel();

        if ((null == channel) || (null == channel.getDevice())) {
            Log.e(TAG, "(presetGoToAction) --- channel is null");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                channel.ptzPresetInvoke(presetId);
            }
        };

        channel.getDevice().postRunnableInDeviceThread(runnable);
    }

    /**
     * Requires admin permission and a valid index, confirms with a dialog that names the preset,
     * then deletes it on the device thread. The result arrives through the shared delegate
     * registered under E_BC_CMD_SET_PRESET, and success blanks the slot's name.
     */
    private void presetDeleteAction(final int presetId) {
        final Channel channel = _getSelectedChannel();

        if ((null == channel) || (null == channel.getDevice())) {
            Log.e(TAG, "(presetDeleteAction) --- channel is null");
            return;
        }

        Device device = channel.getDevice();

        if (!device.getIsHasAdminPermissionFromSDK()) {
            Toast.makeText(mActivity,
                    R.string.common_no_admin_permission_message,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The index check protects the list lookups here and in the success callback.
        if (presetId < 0 || presetId >= channel.getPTZPresetInfoList().size()) {
            return;
        }

        String presetName = channel.getPTZPresetInfoList().get(presetId)
                .getiPresetName();
        if (null == presetName) {
            Log.e(TAG, "(presetDeleteAction) --- presetName is null");
            return;
        }

        String message = String.format(Utility
                .getResString(R.string.live_page_toolbar_preset_delete_dialog_message),
                presetName);

        mPresetDeleteDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.live_page_toolbar_preset_delete_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.common_dialog_ok_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                mBaseProgressBar
                                        .setProgressBarDesText(R.string.live_page_toolbar_preset_deleting);
                                mBaseProgressBar.setVisibility(View.VISIBLE);

                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {

                                        // A false return from ptzPresetDelete fails at once; true
                                        // waits for the command result.
                                        if (channel.ptzPresetDelete(presetId)) {
                                            mUIHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                            if (null != mPresetCallbackDelegate) {
                                                GlobalApplication
                                                        .getInstance()
                                                        .getUIHandler()
                                                        .removeDelegateFromMap(
                                                                mPresetCallbackDelegate);
                                                mPresetCallbackDelegate = null;
                                            }
                                            mPresetCallbackDelegate = new ICallbackDelegate() {

                                                @Override
                                                public void timeoutCallback(
                                                        Object obj,
                                                        int ret) {
                                                    handlePresetSetFail(
                                                            obj,
                                                            ret);
                                                }

                                                @Override
                                                public void successCallback(
                                                        Object obj,
                                                        int ret) {
                                                    Log.d(TAG, "(successCallback) --- preset Delete success ...");
                                                    mBaseProgressBar
                                                            .setVisibility(View.GONE);
                                                    // On success the slot keeps its place in the list
                                                    // with an empty name, which makes it free again for
                                                    // presetSetAction.
                                                    channel.getPTZPresetInfoList()
                                                            .get(presetId)
                                                            .setiPresetName("");
                                                    mUnderControlLayout
                                                            .refreshPresetsData(channel);
                                                }

                                                @Override
                                                public void failCallback(
                                                        Object obj,
                                                        int ret) {
                                                    handlePresetSetFail(
                                                            obj,
                                                            ret);
                                                }

                                                private void handlePresetSetFail(
                                                        Object obj,
                                                        int ret) {
                                                    Log.d(TAG, "(handlePresetSetFail) --- preset Delete faile ...");
                                                    mBaseProgressBar
                                                            .setVisibility(View.GONE);
                                                    Toast.makeText(
                                                            mActivity,
                                                            R.string.live_page_toolbar_preset_delete_failed,
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            };
                                            GlobalApplication
                                                    .getInstance()
                                                    .getUIHandler()
                                                    .addDelegateToMap(
                                                            BC_CMD_E.E_BC_CMD_SET_PRESET,
                                                            mPresetCallbackDelegate);
                                            }
                                            });
                                        } else {
                                            mUIHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mBaseProgressBar
                                                            .setVisibility(View.GONE);
                                                    Toast.makeText(
                                                            mActivity,
                                                            R.string.live_page_toolbar_preset_delete_failed,
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            });
                                        }
                                    }
                                };

                                channel.getDevice()
                                        .postRunnableInDeviceThread(runnable);
                            }
                        })
                .setNegativeButton(R.string.common_dialog_cancel_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        }).create();
        mPresetDeleteDialog.show();
    }

    /**
     * A manual reload shows the loading state and also requests the crop config, unlike the
     * polling refresh.
     */
    private void cropGetAction() {
        cropGetAction(false);
    }

    /**
     * Runs only for a selected channel that supports clip while the crop page is current. On the
     * device thread it makes sure the snap folder exists, requests a snap into the channel's file
     * and, unless auto-refreshing, the crop config. Results arrive through the
     * E_BC_CMD_GET_CROP_CFG and E_BC_CMD_CROP_SNAP delegates.
     */
    private void cropGetAction(final boolean isAutoRefresh) {
        Log.d(TAG, "(cropGetAction) --- cropGetAction cropGetAction cropGetAction cropGetAction");
        final Channel channel = _getSelectedChannel();
        if (channel == null) {
            Log.e(TAG, "(cropGetAction) --- error channel");
            return;
        }

        final Device device = channel.getDevice();
        if (device == null) {
            Log.e(TAG, "(cropGetAction) --- error device");
            return;
        }

        if (!channel.getIsSupportClip()) {
            Log.e(TAG, "(cropGetAction) --- not support clip");
            return;
        }

        if (PreviewUnderControlLayout.VIEWPAGER_ITEM_CLIP != mUnderControlLayout.getCurrentPageTag()) {
            return;
        }

        // Polling refreshes skip the loading state, so the editor does not flash every five
        // seconds.
        if (!isAutoRefresh) {
            // Show progress bar.
            mUnderControlLayout.setCropLoading();
        }

        // The device open is requested before the runnable is posted, and the runnable checks the
        // resulting state.
        device.openDeviceInDeviceHandler();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                boolean hasFolder = false;
                boolean success = false;
                if(BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED == device.getDeviceState()) {

                    // The folder is created on demand; if mkdirs fails, hasFolder stays false and
                    // loading is reported as failed.
                    String folderPath = getCropSnapFolder();
                    if(folderPath == null || folderPath.isEmpty()) {
                        hasFolder = false;
                    } else {
                        File folder = new File(folderPath);
                        if(folder == null) {
                            hasFolder = false;
                        } else if(folder.exists()) {
                            hasFolder = true;
                        } else if(folder.mkdirs()){
                            hasFolder = true;
                        }
                    }
                    if(!hasFolder) {
                        success = false;
                    } else {
                        String filePath = getCropSnapPathForChannel(channel);
                        if(filePath == null || filePath.isEmpty()) {
                            success = false;
                        } else {
                            File file = new File(filePath);
                            // Delete the snap when the app exits
                            if(file != null) {
                                file.deleteOnExit();
                            }
                            // The snap request passes 640 and 360 together with the target file
                            // path.
                            int ret = channel.remoteGetCropSnap(640, 360, filePath);
                            // A return of -113 is handled like a non-negative return, not as a
                            // failure.
                            if(ret < 0 && ret != -113) {
                                success = false;
                            } else {
                                // An auto refresh ends after the snap request and does not ask for
                                // the config again.
                                if(isAutoRefresh) {
                                    success = true;
                                } else {
                                    ret = channel.remoteGetCropCfgJni();
                                    if(ret < 0 && -113 != ret) {
                                        success = false;
                                    } else {
                                        success = true;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "(cropGetAction) --- device open fail ...");
                }
                // Only failures detected on the device thread are reported here; later failures
                // arrive through the delegates.
                if(!success) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mUnderControlLayout.setCropLoadFailed();
                        }
                    });
                }
            }
        };
        device.postRunnableInDeviceThread(runnable);

        // Earlier crop delegates are removed before new ones are made, so each of the two commands
        // has one delegate from this fragment.
        if(mClipCallbackDelegate != null) {
            GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(mClipCallbackDelegate);
            mClipCallbackDelegate = null;
        }
        mClipCallbackDelegate = new ICallbackDelegate() {

            @Override
            public void timeoutCallback(Object obj, int ret) {
                mUnderControlLayout.setCropLoadFailed();
            }

            @Override
            public void successCallback(Object obj, int ret) {
                mUnderControlLayout.setCropLoadSucceed();
                // The loading state ends even if the user has left the crop page, but the crop
                // rectangle is applied only on that page.
                if(PreviewUnderControlLayout.VIEWPAGER_ITEM_CLIP != mUnderControlLayout.getCurrentPageTag()) {
                    return;
                }

                CropInfo cropInfo = channel.getCropInfo();
                if (cropInfo == null) {
                    Log.e(TAG, "(successCallback) --- crop info error");
                    return;
                }
                // Passes the main-stream size and the crop rectangle as top-left corner, width and
                // height; cropInfoDidChanged scales the user's edits back to main-stream pixels.
                mUnderControlLayout.setCropInfo(cropInfo.getMainStreamWidth(),
                        cropInfo.getMainStreamHeight(),
                        cropInfo.getTopLeftX(),
                        cropInfo.getTopLeftY(),
                        cropInfo.getCropWidth(),
                        cropInfo.getCropHeight());
            }

            @Override
            public void failCallback(Object obj, int ret) {
                mUnderControlLayout.setCropLoadFailed();
            }
        };

        GlobalApplication.getInstance().getUIHandler().addDelegateToMap(
                BC_CMD_E.E_BC_CMD_GET_CROP_CFG, mClipCallbackDelegate);

        if(null != mClipSnapCallbackDelegate) {
            GlobalApplication.getInstance().getUIHandler().removeDelegateFromMap(mClipSnapCallbackDelegate);
            mClipSnapCallbackDelegate = null;
        }
        mClipSnapCallbackDelegate = new ICallbackDelegate() {

            @Override
            public void timeoutCallback(Object obj, int ret) {
                Log.e(TAG, "(failCallback) --- failed to get crop snap ...");
            }

            @Override
            public void successCallback(Object obj, int ret) {
                if (PreviewUnderControlLayout.VIEWPAGER_ITEM_CLIP != mUnderControlLayout.getCurrentPageTag()) {
                    return;
                }
                // The file is decoded on the device thread and only the bitmap is posted to the
                // UI. BitmapFactory returns null for a missing or unreadable file.
                device.postRunnableInDeviceThread(new Runnable() {

                    @Override
                    public void run() {
                        String filePath = getCropSnapPathForChannel(channel);
                        if(filePath == null || filePath.isEmpty()) {
                            return;
                        }
                        final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        // Show the snap as the crop background
                        mUIHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mUnderControlLayout.setCropBackgroundBitmap(bitmap);
                            }
                        });
                    }
                });

            }

            @Override
            public void failCallback(Object obj, int ret) {
                Log.e(TAG, "(failCallback) --- failed to get crop snap ...");
            }
        };

        GlobalApplication.getInstance().getUIHandler().addDelegateToMap(
                BC_CMD_E.E_BC_CMD_CROP_SNAP, mClipSnapCallbackDelegate);
    }

    /**
     * Crop snaps live in a clip subfolder of the snap cache path.
     */
    private String getCropSnapFolder() {
        return GlobalApplication.getInstance().getSnapCachePath() + "clip/";
    }

    /**
     * Returns an empty string for a null channel or device, which callers treat as having no file.
     */
    private String getCropSnapPathForChannel(Channel channel) {
        if(channel == null) {
            return "";
        }
        Device device = channel.getDevice();
        if(device == null) {
            return "";
        }
        return getCropSnapFolder() + device.getDeviceId()
            + "_" + channel.getChannelId() + "jpg";
    }

    /**
     * @Description: Handle the PTZ button click in landscape mode
     */
    private void landscapePtzButtonClickControl(View view) {
        // Acts only when the selected channel has a camera and an open live stream.
        if (!isCurrentSelChannelOpen()) {
            return;
        }

        Channel selChannel = _getSelectedChannel();
        if (selChannel == null) {
            Log.e(TAG, "(isCanClickable) --- selChannel is null");
        }

        Device device = selChannel.getDevice();
        if (device == null) {
            Log.e(TAG, "(ptzButtonClickControl) --- device is null");
            return;
        }

        // Missing admin permission produces a toast only in landscape and stops here.
        if (!device.getIsHasAdminPermissionFromSDK() && mIsLandscape) {
            // If is in landscape mode. Show no permission Toast.
            Toast.makeText(mActivity,
                    R.string.common_no_admin_permission_message,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Channels with zoom and focus open the PTZ sub-menu; channels with only pan-tilt toggle
        // the button's selected state instead.
        if (selChannel.getIsSupportZoomAndFocus()) {
            if (!mLandscapeToolbar.getIsPTZSecondMenuShow()) {
                mLandscapeToolbar.setIsPTZSecondMenuShow(true);
            }
        } else if (selChannel.getIsSupportPT()) {
            boolean isSelected = !view.isSelected();
            view.setSelected(isSelected);
        }
    }

    /**
     * Each mode action skips the call when that mode is already shown; setScreenMode has the same
     * check.
     */
    private void oneScreenModeAction() {
        SCREEN_MODE oldScreenMode = mScreenMode;
        if (SCREEN_MODE.ONE != oldScreenMode) {
            setScreenMode(SCREEN_MODE.ONE);
        }
    }

    private void fourScreenModeAction() {
        SCREEN_MODE oldScreenMode = mScreenMode;
        if (SCREEN_MODE.FOUR != oldScreenMode) {
            setScreenMode(SCREEN_MODE.FOUR);
        }
    }

    private void nineScreenModeAction() {
        SCREEN_MODE oldScreenMode = mScreenMode;
        if (SCREEN_MODE.NINE != oldScreenMode) {
            setScreenMode(SCREEN_MODE.NINE);
        }
    }

    private void sixteenScreenModeAction() {
        SCREEN_MODE oldScreenMode = mScreenMode;
        if (SCREEN_MODE.SIXTEEN != oldScreenMode) {
            setScreenMode(SCREEN_MODE.SIXTEEN);
        }
    }


    /**
     * Restarts a channel on a new stream. imageSize 4 only marks cropping; in single-screen mode
     * the type is saved to the database; in other layouts it is set for the session only. The live
     * stream is then stopped and started again on the device thread, with mute following the sound
     * setting.
     */
    private void streamChangeAction(Channel controlChannel, final int imageSize) {

        if (controlChannel == null) {
            Log.e(TAG, "(StreamChangeAction) --- controlChannel is null");
            return;
        }

        if (!controlChannel.getIsHasCamera()) {
            return;
        }

        final Device device = controlChannel.getDevice();
        if (null == device) {
            return;
        }

        final Channel channel = controlChannel;

        if (4 == imageSize) { // Cropping
            channel.setIsPreviewCropping(true);
        } else if (SCREEN_MODE.ONE == getScreenMode()) {
            // Change preview stream and set it to config.
            channel.setStreamTypeInDB(imageSize);
        } else {
            channel.setStreamType(imageSize);
        }
        // OPENING is set before the device thread runs, so buttons and captions show the restart
        // at once.
        channel.setPreviewStatus(Channel.PREVIEW_STATUS_OPENING);
        channel.getDevice().openDeviceInDeviceHandler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED == device.getDeviceState()) {
                    // An open stream is stopped first, with a 10 ms pause before startLive on the
                    // same thread.
                    if (channel.isLiveOpen()) {
                        channel.stopLive();
                        Utility.threadSleep(10);
                    }
                    // Start live
                    if (channel.startLive()) {
                        channel.setLiveMute(!mIsSoundOpen);
                    } else {
                        channel.setPreviewStatus(Channel.PREVIEW_STATUS_OPEN_FAILED);
                    }
                } else {
                    channel.setPreviewStatus(Channel.PREVIEW_STATUS_OPEN_FAILED);
                }
            }
        };

        device.getDeviceHandler().post(runnable);
    }

    /**
     * Switches to stream 0 when mStreamStatus is 1, 2 or 4; values 0 and 3 leave the stream as it
     * is. The layout is not changed.
     */
    private void fluentStreamClickAction() {
        // get the select channel
        Channel channel = _getSelectedChannel();
        switch (mStreamStatus) {
        case 0:
        case 3:
            break;
        case 1:
        case 2:
        case 4:
            streamChangeAction(channel, 0);
            break;
        default:
            Log.e(TAG, "(fluentStreamClickAction) --- error stream");
            break;
        }
    }

    /**
     * Switches to stream 1 when mStreamStatus is 0, 2 or 4, forcing single-screen first; values 1
     * and 3 do nothing.
     */
    private void balancedStreamClickAction() {
        // get the select channel
        Channel channel = _getSelectedChannel();
        switch (mStreamStatus) {
        case 0:
        case 2:
        case 4:
            // Single-screen is set before the change, so streamChangeAction takes its branch that
            // saves the stream to the database.
            if (SCREEN_MODE.ONE != getScreenMode()) {
                setScreenMode(SCREEN_MODE.ONE);
            }
            streamChangeAction(channel, 1);
            break;
        case 1:
        case 3:
            break;
        default:
            Log.e(TAG, "(balancedStreamClickAction) --- error stream");
            break;
        }
    }

    /**
     * Switches to stream 2 when mStreamStatus is 0, 1 or 4, forcing single-screen first; values 2
     * and 3 do nothing.
     */
    private void clearStreamClickAction() {
        // get the select channel
        Channel channel = _getSelectedChannel();
        switch (mStreamStatus) {
        case 0:
        case 1:
        case 4:
            if (SCREEN_MODE.ONE != getScreenMode()) {
                setScreenMode(SCREEN_MODE.ONE);
            }
            streamChangeAction(channel, 2);
            break;
        case 2:
        case 3:
            break;
        default:
            Log.e(TAG, "(clearStreamClickAction) --- error stream");
            break;
        }
    }

    /**
     * Moves the selected clip-capable channel to single-screen and stream 4, unless it is already
     * on the crop stream and waiting or live.
     */
    private void startCropStreamAction() {
        // get the select channel
        Channel channel = _getSelectedChannel();
        if (channel == null || !channel.getIsSupportClip()) {
            return;
        }

        if ((Channel.CHANNEL_STREAM_CROP == channel.getStreamType())
                && ((Channel.PREVIEW_STATUS_OPEN_SUCCESS == channel
                        .getPreviewStatus()) ||
                (Channel.PREVIEW_STATUS_WAITING_STREAM == channel
                        .getPreviewStatus()))) {
            return;
        }
        if (SCREEN_MODE.ONE != getScreenMode()) {
            setScreenMode(SCREEN_MODE.ONE);
        }
        streamChangeAction(channel, 4);
    }

    /**
     * Acts only while the channel is on the crop stream: it clears the cropping flag and restarts
     * the stream through streamChangeAction with the channel's current type.
     */
    private void stopCropStreamAction() {
        // get the select channel
        Channel channel = _getSelectedChannel();
        if (channel == null) {
            return;
        }

        if (Channel.CHANNEL_STREAM_CROP != channel.getStreamType()) {
            return;
        }

        channel.setIsPreviewCropping(false);
        streamChangeAction(channel, channel.getStreamType());
    }

    /**
     * Enters crop mode: requests the config and snap, switches to the crop stream, and starts a
     * thread that posts a snap-only refresh every five seconds.
     */
    private void startCropAction() {
        cropGetAction();
        startCropStreamAction();

        // A new polling thread replaces the running one, which then ends at its next check.
        // stopCropAction ends the current one within about 100 ms.
        mIsCropSnapGetThreadContinue = true;
        mCropSnapGetThread = new Thread(new Runnable() {

            // Time of the last posted refresh, starting at thread start, so the first refresh
            // comes five seconds in.
            long mLastCropSnapGetTime;

            @Override
            public void run() {
                mLastCropSnapGetTime = System.currentTimeMillis();
                while (mIsCropSnapGetThreadContinue
                        && Thread.currentThread() == mCropSnapGetThread) {
                    long now = System.currentTimeMillis();
                    // Checks every 100 ms so a stop is noticed quickly. Started at t=0, refreshes
                    // are posted at about 5.0 s, 10.0 s and so on.
                    if (now - mLastCropSnapGetTime < 5000) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    // The refresh runs on the UI handler because cropGetAction reads the selection
                    // and the control layout.
                    mLastCropSnapGetTime = System.currentTimeMillis();
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cropGetAction(true); // Pass true to notify auto refresh.
                        }
                    });
                }
            }
        });
        mCropSnapGetThread.start();
    }

    /**
     * Only signals the thread, which leaves its loop at its next check, and takes the channel off
     * the crop stream.
     */
    private void stopCropAction() {
        mIsCropSnapGetThreadContinue = false;
        stopCropStreamAction();
    }

    /**
     * Checks the selection, device and admin permission, shows the cancel progress bar, and packs
     * the main and sub stream audio, resolution, frame rate and bit rate into a Bundle along with
     * the channel.
     */
    private void setEncodeAction(EncodeCurrentSel encodeCurrentSel) {
        if (encodeCurrentSel == null) {
            Log.e(TAG, "(setEncodeAction) --- encodeCurrentSel is null");
            return;
        }

        Channel channel = _getSelectedChannel();
        if (channel == null) {
            Log.e(TAG, "(rightButtonClick) --- channel is null");
            return;
        }

        Device device = channel.getDevice();
        if (device == null) {
            Log.e(TAG, "(confirmButtonClick) --- device is null");
            return;
        }

        if (!device.getIsHasAdminPermissionFromSDK()) {
            Toast.makeText(mActivity,
                    R.string.common_no_admin_permission_message,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (encodeCurrentSel == null) {
            Log.e(TAG, "(setEncodeAction) --- encodeCurrentSel is null");
            return;
        }
        // The cancel button set up in setListeners is how the user hides this bar.
        mCancelProgressBar.setVisibility(View.VISIBLE);
        mCancelProgressBar
                .setProgressBarDesText(R.string.live_page_toolbar_set_stream_config);

        Bundle bundle = new Bundle();
        bundle.putParcelable("CHANNEL", channel);
        bundle.putBoolean("MAIN_AUDIO", encodeCurrentSel.getMainEncodeSel()
                .getEncodeCFG().getAudio());
        bundle.putInt("MAIN_RESOLUTION", encodeCurrentSel.getMainEncodeSel()
                .getEncodeCFG().getResolutionID());
        bundle.putLong("MAIN_FRAME_RATE", encodeCurrentSel.getMainEncodeSel()
                .getEncodeCFG().getFrameRate());
        bundle.putLong("MAIN_BIT_RATE", encodeCurrentSel.getMainEncodeSel()
                .getEncodeCFG().getBitRate());

        bundle.putBoolean("SUB_AUDIO", encodeCurrentSel.getSubEncodeSel()
                .getEncodeCFG().getAudio());
        bundle.putInt("SUB_RESOLUTION", encodeCurrentSel.getSubEncodeSel()
                .getEncodeCFG().getResolutionID());
        bundle.putLong("SUB_FRAME_RATE", encodeCurrentSel.getSubEncodeSel()
                .getEncodeCFG().getFrameRate());
        bundle.putLong("SUB_BIT_RATE", encodeCurrentSel.getSubEncodeSel()
                .getEncodeCFG().getBitRate());
    }

    /**
     * Toggles sound. During talk it also records that the user chose the sound state, so closing
     * talk keeps that choice instead of restoring the earlier one.
     */
    private void soundClickControl() {
        Channel channel = _getSelectedChannel();
        if (channel != null) {
            if (getIsDeviceTalkBack(channel.getDevice())) {
                mIsControlSoundByUserDuringTalk = true;
            }
        }

        if (mIsSoundOpen) {
            setIsSoundOpen(false);
        } else {
            setIsSoundOpen(true);
        }
    }

    /**
     * The talk button closes talk if the selected device is opening or talking, and opens it
     * otherwise.
     */
    private void talkBackClickControl() {
        final Channel channel = _getSelectedChannel();
        if (channel != null) {
            if (getIsDeviceTalkBack(channel.getDevice())) {
                closeTalkForDevice(channel.getDevice());
            } else {
                openTalkSelectedDevice();
            }
        }
    }

    /**
     * @Description: Open the current selected device talk
     */
    private void openTalkSelectedDevice() {

        // get the selected channel
        Channel channel = _getSelectedChannel();
        // Requires admin permission, talk support and a live selected channel. It sets OPENING,
        // requests the device open, and calls talkOpen on the device thread. The
        // E_BC_CMD_TALK_OPEN delegate then starts the microphone, turns sound on and sets
        // OPENSUCCESS, or closes talk if recording cannot start.
        if (channel == null) {
            Log.e(TAG, "(openTalkSelectedDevice) --- channel is null");
            return;
        }

        // get the selected device.
        final Device device = channel.getDevice();
        if (device == null) {
            Log.e(TAG, "(openTalkSelectedDevice) --- device is null");
            return;
        }

        if (!device.getIsHasAdminPermissionFromSDK()) {
            Toast.makeText(mActivity,
                    R.string.common_no_admin_permission_message,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // check whether support Talk
        if (!device.isSupportTalk()) {
            Toast.makeText(mActivity,
                    R.string.live_page_not_supported_message,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Check whether the live stream is playing
        if (Channel.PREVIEW_STATUS_OPEN_SUCCESS != channel.getPreviewStatus()) {
            Toast.makeText(mActivity,
                    R.string.live_page_toolbar_start_live_first_tip,
                    Toast.LENGTH_SHORT).show();
            Log.d(TAG, "(openTalkSelectedDevice) --- channel is not opened");
            return;
        }

        // OPENING is set first, which makes getIsDeviceTalkBack true, so a second click closes the
        // talk instead of opening it again.
        device.notifySetTalkStateChanged(BC_TALK_STATE_E.OPENING);

        device.openDeviceInDeviceHandler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A device that did not reach OPEN_SUCCEED marks the talk failed on the UI thread,
                // hides the progress bar and shows a login-failed toast.
                if (device.getDeviceState() !=
                        BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            device.setTalkState(BC_TALK_STATE_E.OPENFAILED);
                            mProgressBar.setVisibility(View.GONE);
                            showToastInUIHandler(R.string.common_login_failed_dialog_message,
                                    Toast.LENGTH_LONG);
                        }
                    });
                } else {

                    // If device state is online, open device talk. Otherwise
                    // notify that talk open failed.
                    if (BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED ==
                           device.getDeviceState()) {
                        // A false return from talkOpen fails at once; true waits for the TALK_OPEN
                        // command result.
                        boolean ret = device.talkOpen();
                        if (!ret) {
                            device.notifySetTalkStateChanged(BC_TALK_STATE_E.OPENFAILED);
                        } else {
                            GlobalApplication.getInstance().getUIHandler()
                                .addDelegateToMapWithClear(BC_CMD_E.E_BC_CMD_TALK_OPEN,
                                        new ICallbackDelegate() {
                                    @Override
                                    public void timeoutCallback(Object obj, int ret) {
                                        device.notifySetTalkStateChanged(BC_TALK_STATE_E.OPENFAILED);
                                    }

                                    @Override
                                    public void successCallback(Object obj, int ret) {
                                        // Identity check: results for other devices are ignored.
                                        if (obj != device) {
                                            return;
                                        }
                                        int startRecordRet = mAudioRecord.startRecord(
                                                    device.getTalkAbilityInfo());
                                        if (startRecordRet < 0) {
                                            Log.e(TAG, "(openTalkSelectedDevice) --- start record failed");
                                            // The microphone toast appears only for the
                                            // no-permission or already-recording errors; any
                                            // negative result closes the talk.
                                            if (startRecordRet == BCAudioRecord.STATE_NO_PERMISSION ||
                                                    startRecordRet == BCAudioRecord.STATE_RECORDING) {
                                                Toast.makeText(mActivity,
                                                        Utility.getResString(
                                                        R.string.common_no_microphone_permission_dialog_message
                                                        ), Toast.LENGTH_LONG).show();
                                            }
                                            closeTalkForDevice(device);
                                        } else {
                                            // The sound state before talk is saved so that closing
                                            // talk can restore it if the user leaves the sound
                                            // button alone in the meantime.
                                            mIsSoundOpenBeforeTalk = mIsSoundOpen;
                                            mIsControlSoundByUserDuringTalk = false;
                                            setIsSoundOpen(true);

                                            if (!mIsTalkSpeakerOpen) {
                                                Toast.makeText(
                                                        mActivity,
                                                        Utility.getResString(
                                                        R.string.live_page_toolbar_talk_speaker_turn_off_tip
                                                        ),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                            device.notifySetTalkStateChanged(BC_TALK_STATE_E.OPENSUCCESS);
                                        }
                                    }

                                    @Override
                                    public void failCallback(Object obj, int ret) {
                                        device.notifySetTalkStateChanged(BC_TALK_STATE_E.OPENFAILED);
                                    }
                                });
                        }
                    }
                }
            }

        };

        device.getDeviceHandler().post(runnable);

    }

    /**
     * @Description: Set talkback close clicked response
     */
    public void closeTalkForDevice(final Device device) {

        // Does nothing unless the device supports talk and is opening or talking. It sets CLOSED,
        // restores the pre-talk sound state if the user did not change it, then calls talkClose on
        // the device thread and stops the microphone on the UI thread.
        if (device == null) {
            Log.e(TAG, "(closeTalkForDevice) --- device is null");
            return;
        }

        if (!device.isSupportTalk()) {
            return;
        }

        if (!getIsDeviceTalkBack(device)) {
            return;
        }

        // CLOSED is set before the device call, so the UI shows talk ended even if talkClose
        // fails.
        device.notifySetTalkStateChanged(BC_TALK_STATE_E.CLOSED);

        if (!mIsControlSoundByUserDuringTalk) {
            // If user has not changed mute status manually during talking,
            // change mute status conforming to previous status.
            setIsSoundOpen(mIsSoundOpenBeforeTalk);
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Stop device talk
                int ret = device.talkClose();
                // stopRecord is posted whatever talkClose returns.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAudioRecord.stopRecord();
                    }
                });
                // A non-zero return is only logged; 0 installs a TALK_CLOSE delegate that ignores
                // other devices and logs a failure.
                if (ret != 0) {
                    Log.e(TAG, "(fail) --- E_BC_CMD_TALK_CLOSE");
                } else {
                    GlobalApplication.getInstance().getUIHandler()
                        .addDelegateToMapWithClear(BC_CMD_E.E_BC_CMD_TALK_CLOSE,
                                new ICallbackDelegate() {

                                    @Override
                                    public void timeoutCallback(Object obj, int ret) {
                                        Log.e(TAG, "(timeoutCallback) --- E_BC_CMD_TALK_CLOSE");
                                    }

                                    @Override
                                    public void successCallback(Object obj, int ret) {
                                        if (obj != device) {
                                            return;
                                        }
                                    }

                                    @Override
                                    public void failCallback(Object obj, int ret) {
                                        if (obj != device) {
                                            return;
                                        }
                                        Log.e(TAG, "(failCallback) --- E_BC_CMD_TALK_CLOSE");
                                    }
                                });
                    }
            }
        };

        device.getDeviceHandler().post(runnable);
    }

    /**
     * Writes output value 0 into the frame's audio info when both sound and talk are on, and 3 (2
     * | 1) otherwise; a null frame is logged and ignored.
     */
    public void setAudioMode(DataFrameDesc dataFrameDesc, Boolean soundIsOpen,
            Boolean talkIsOpen) {
        if (dataFrameDesc == null) {
            Log.e(TAG, "(setAudioMode) --- dataFrameDesc is null");
            return;
        }

        if (soundIsOpen && talkIsOpen) {
            dataFrameDesc.getAudioInfo().setOutPut(0);
        } else {
            dataFrameDesc.getAudioInfo().setOutPut(2 | 1);
        }
    }

    /**
     * @param isScreenSecMenuShow
     *        The isScreenSecMenuShow to set.
     */
    public void setIsScreenSecMenuShow(Boolean isScreenSecMenuShow) {
        // Opens or closes the landscape layout menu.
        mLandscapeToolbar.setIsScreenSecondMenuShow(isScreenSecMenuShow);
    }

    /**
     * @return the isSoundOpen
     */
    public Boolean getIsSoundOpen() {
        return mIsSoundOpen;
    }

    /**
     * @param isSoundOpen
     *        the isSoundOpen to set
     */
    public void setIsSoundOpen(Boolean isSoundOpen) {

        // Starts or stops the audio player, updates both sound buttons, and mutes every channel
        // except the selected one, whose mute follows the new value.
        mIsSoundOpen = isSoundOpen;
        if (mIsSoundOpen) {
            mAudioPlayer.startPlay();
        } else {
            mAudioPlayer.stopPlay();
        }
        mUnderControlLayout.setIsSoundOn(isSoundOpen);
        mLandscapeToolbar.setIsSoundOpen(isSoundOpen);
        mListChannelsLock.readLock().lock();
        // Make sure only the selected channel can hear the audio.
        for (int i = 0; i < mControlChannels.size(); i++) {
            Channel channel = mControlChannels.get(i);
            // _getSelectedChannel takes the read lock again inside this loop;
            // ReentrantReadWriteLock lets a thread hold the read lock more than once.
            if (channel.equals(_getSelectedChannel())) {
                channel.setLiveMute(!mIsSoundOpen);
            } else {
                channel.setLiveMute(true);
            }
        }
        mListChannelsLock.readLock().unlock();
    }

    /**
     * True for OPENING as well as OPENSUCCESS, so the toggles treat a pending open as an active
     * talk. A null device gives false.
     */
    public Boolean getIsDeviceTalkBack(Device device) {
        if (device == null) {
            Log.e(TAG, "(getIsTalkBack) --- device is null");
            return false;
        }

        boolean isTalkOpenSuccess = (BC_TALK_STATE_E.OPENING == device
                .getTalkState())
                || (BC_TALK_STATE_E.OPENSUCCESS == device.getTalkState());

        return isTalkOpenSuccess;
    }

    /**
     * Unlike getIsDeviceTalkBack, only OPENSUCCESS on the selected channel's device counts.
     */
    public Boolean getIsTalkOpenSuccess() {
        Channel channel = _getSelectedChannel();
        if (channel == null) {
            Log.e(TAG, "(getIsTalkOpenSuccess) --- channel is null");
            return false;
        }

        Device device = channel.getDevice();
        if (device == null) {
            Log.e(TAG, "(getIsTalkOpenSuccess) --- device is null");
            return false;
        }

        boolean isOpenSuccess = BC_TALK_STATE_E.OPENSUCCESS == device.getTalkState();

        return isOpenSuccess;
    }

    /**
     * @return the isLandscape
     */
    public Boolean getIsLandscape() {
        return mIsLandscape;
    }

    /**
     * @param isLandscape
     *        the isLandscape to set
     */
    public void setIsLandscape(Boolean isLandscape) {
        // Passed on to the player, page indicator and landscape toolbar so each can switch its
        // layout.
        this.mIsLandscape = isLandscape;
        mPreviewPlayer.setIsLandscape(mIsLandscape);
        mPageIndicatorManger.setIsLandscape(mIsLandscape);
        mLandscapeToolbar.setIsLandscape(mIsLandscape);
    }

    public void setChannelAlarmStatus(int index, boolean status) {
    }

    public Boolean getRecordStatus(int index) {
        Boolean status = false;

        return status;
    }

    /**
     * Updates the record mark on the cell at index and the record buttons on both toolbars.
     */
    public void setRecordStatus(int index, boolean status) {
        LiveFrameLayout liveFrameLayout = mPreviewPlayer.getCellAtIndex(index);
        liveFrameLayout.updateRecordSignalByRecordStatus(status);

        mUnderControlLayout.setIsRecordOn(status);
        mLandscapeToolbar.setIsRecording(status);
    }

    public void setIsOneChannel(boolean isOneChannel) {
        mLandscapeToolbar.setIsOneChannel(isOneChannel);
    }

    /**
     * True when no channel on the visible page is opening, waiting or live, and also when the page
     * is empty.
     */
    public Boolean getIsAllCanOpen() {
        Boolean isAllCanOpen = true;
        int curPageIndex = _getPlayerSelectedPageIndex();
        int cellsCountPerPage = _getPlayerCellsCountPerPage();

        mListChannelsLock.readLock().lock();
        for (int i = 0; i < mControlChannels.size(); i++) {
            Channel channel = mControlChannels.get(i);
            if ((i >= (curPageIndex * cellsCountPerPage))
                    && (i < ((curPageIndex + 1) * cellsCountPerPage))) {
                int status = channel.getPreviewStatus();
                if (Channel.PREVIEW_STATUS_OPENING == status
                        || Channel.PREVIEW_STATUS_WAITING_STREAM == status
                        || Channel.PREVIEW_STATUS_OPEN_SUCCESS == status) {
                    isAllCanOpen = false;
                    break;
                }
            }
        }
        mListChannelsLock.readLock().unlock();
        return isAllCanOpen;
    }

    /**
     * False when nothing is selected; otherwise true when the selected channel is not opening,
     * waiting or live.
     */
    public Boolean getIsCanOpen() {
        Channel channel = _getSelectedChannel();
        if (channel == null) {
            return false;
        }

        return (Channel.PREVIEW_STATUS_OPENING != channel.getPreviewStatus())
                && (Channel.PREVIEW_STATUS_WAITING_STREAM != channel
                        .getPreviewStatus())
                && (Channel.PREVIEW_STATUS_OPEN_SUCCESS != channel.getPreviewStatus());
    }

    /**
     * @param isAllCanOpen
     *        the isAllCanOpen to set
     */
    public void setIsAllScreenCanOpen(Boolean isAllCanOpen) {
        // Pushes the all-play state to both the portrait layout and the landscape toolbar.
        mUnderControlLayout.setIsAllPlayOn(isAllCanOpen);
        mLandscapeToolbar.setIsAllOpen(isAllCanOpen);
    }

    /**
     * @param isCurCanOpen
     *        the isCurCanOpen to set
     */
    public void setIsCurScreenCanOpen(Boolean isCurCanOpen) {
        mLandscapeToolbar.setIsCurOpen(getIsCanOpen());
    }

    /**
     * Rebuilds the control pages from the selected channel. PT, zoom/focus, talk and preset need
     * admin permission as well as support, while clip needs only support. It also resets the
     * landscape PTZ state and fetches presets once per channel when they are supported.
     */
    private void reloadUnderControlLayoutAndLandscapeBar() {
        Channel channel = _getSelectedChannel();
        if (null == channel) {
            Log.e(TAG, "(reloadUnderControlLayoutAndLandscapeBar) --- null == channel");
            return;
        }

        Device device = channel.getDevice();
        if (null == device) {
            Log.e(TAG, "(reloadUnderControlLayoutAndLandscapeBar) --- newDevice is null");
            return;
        }

        // The && binds before the conditional operator, so each value is support && permission.
        boolean isSupportPT = channel.getIsSupportPT()
                && device.getHasAdminPermission() ? true : false;
        boolean isSupportZoomAndFocus = channel.getIsSupportZoomAndFocus()
                && device.getHasAdminPermission() ? true : false;
        boolean isSupportTalk = device.isSupportTalk()
                && device.getHasAdminPermission() ? true : false;
        boolean isSupportPreset = channel.getIsSupportPreset()
                && device.getHasAdminPermission() ? true : false;
        boolean isSupportClip = channel.getIsSupportClip();

        mUnderControlLayout.reloadPages(isSupportPT, isSupportZoomAndFocus,
                isSupportTalk, isSupportPreset, isSupportClip);

        mLandscapeToolbar.setIsPTZSecondMenuShow(false);

        mLandscapeToolbar
                .setTalkButtonVisibility((isSupportTalk) ? View.VISIBLE
                        : View.GONE);

        // The PTZ button is deselected in both branches, so PT touch mode never carries over to a
        // new channel.
        if (isSupportZoomAndFocus || isSupportPT) {
            mLandscapeToolbar
                    .setZoomFocusViewVisibility(View.VISIBLE);
            mLandscapeToolbar.getPTZButton().setSelected(false);
        } else {
            mLandscapeToolbar.getPTZButton()
                    .setSelected(false);
            mLandscapeToolbar
                    .setZoomFocusViewVisibility(View.GONE);
        }

        // Presets are fetched only when not already tried, and presetGetAction's success callback
        // sets that mark.
        if (isSupportPreset && !channel.isAlreadyTryToGetPresetInfo()) {
            presetGetAction(channel);
        }
        refreshStreamPageButtons();
    }

    public PreviewPlayer getPreviewPlayer() {
        return mPreviewPlayer;
    }

    public BitRateBar getBitRateBar() {
        return mBitRateBar;
    }

    /**
     * Reads the value stored under ChChoose_Mode, or DEFAULT when nothing was saved.
     */
    public PREVIEW_DEF.SCREEN_MODE getScreenModeFromDb() {
        int iScreenMode = (Integer) Utility.getShareFileData(mActivity,
                "ChChoose_Mode", SCREEN_MODE.DEFAULT.getValue());
        return PREVIEW_DEF.SCREEN_MODE.getEnumByValue(iScreenMode);
    }

    public SCREEN_MODE getScreenMode() {
        return mScreenMode;
    }

    /**
     * Does nothing for the current mode. Entering ONE remembers the previous layout, and leaving
     * it hides the stream tip. The mode is then saved and pushed to the control layout, player,
     * page indicator and landscape menu.
     */
    public void setScreenMode(SCREEN_MODE screenMode) {

        if (mScreenMode == screenMode) {
            return;
        }

        if (SCREEN_MODE.ONE == screenMode) {
            // Remembers where the next double tap returns to.
            setScreenModeBeforeFullScreen(mScreenMode);
        } else if (mPlayerStreamTip != null) {
            mPlayerStreamTip.hideTip();
        }
        mScreenMode = screenMode;

        // Saved so initPreviewView restores the same layout next time.
        Utility.setShareFileData(mActivity, "ChChoose_Mode",
                mScreenMode.getValue());
        mUnderControlLayout.setScreenMode(mScreenMode);
        mPreviewPlayer.setScreenMode(mScreenMode);

        refreshPageIndicator();
        mLandscapeToolbar.getScreenLandscapeMenu()
                .setScreenMode(mScreenMode);
    }

    public SCREEN_MODE getScreenModeBeforeFullScreen() {
        return mScreenModeBeforeFullScreen;
    }

    /**
     * NINE is stored as NINE and ONE as FOUR, so the return target is never single-screen.
     */
    public void setScreenModeBeforeFullScreen(SCREEN_MODE fullScreenMode) {
        mScreenModeBeforeFullScreen = SCREEN_MODE.ONE == fullScreenMode ? SCREEN_MODE.FOUR
                : fullScreenMode;
    }

    /**
     * One value shared by the portrait and landscape stream selectors and the three stream
     * actions.
     */
    public void setStreamStatus(int streamStatus) {
        mStreamStatus = streamStatus;
        mUnderControlLayout.setStreamSel(mStreamStatus);
        mLandscapeToolbar.getStreamLandscapeMenu().setStreamStatus(mStreamStatus);
    }

    /**
     * Observer entry point, called by Channel and Device on their own threads. It routes on the
     * bundle key and posts a runnable to the UI handler for each known key. A null argument, or a
     * missing key, returns early.
     */
    @Override
    public void update(Observable observable, Object data) {

        if (data == null || observable == null) {
            Log.e(TAG, "(update) --- data or observable is null");
            return;
        }


        if (observable instanceof Channel) {

            final Channel changeChannel = (Channel) observable;
            Bundle bundle = (Bundle) data;

            String dateName = bundle.getString("PREVIEW_DATA_KEY_CHANGE");
            if (dateName == null) {
                return;
            }

            if ("PREVIEW_DATA_FRAME_CHANGE"
                    .equals(dateName)) {
                mUIHandler.post(new PreFrameChangeRunnable(bundle, changeChannel));
            } else if ("PREVIEW_DATA_AUDIO_CHANGE"
                    .equals(dateName)) {
                // Only the selected channel's audio is forwarded; audio from other channels is
                // dropped here.
                if (changeChannel.equals(_getSelectedChannel())) {
                    if (changeChannel.getPreviewAudioData() == null) {
                        Log.e(TAG, "(update) --- changeChannel.getPreviewAudioData() is null");
                        return;
                    }
                    // The clone() result, not the channel's current packet, is what the posted
                    // runnable receives.
                    BCAudioData audioData = (BCAudioData) changeChannel
                            .getPreviewAudioData().clone();
                    mUIHandler.post(new PreAudioChangeRunnable(audioData));
                }
            } else if ("PREVIEW_DATA_STATUS_CHANGE"
                    .equals(dateName)) {
                mUIHandler.post(new PreStatusChangeRunnable(changeChannel));
            } else if ("PREVIEW_DATA_STREAM_CHANGE"
                    .equals(dateName)) {
                mUIHandler.post(new PreStreamChangeRunnable(bundle, changeChannel));
            } else if ("PREVIEW_DATA_IS_RECORD_CHANGE"
                    .equals(dateName)) {
                mUIHandler.post(new PreRecordChangeRunnable(bundle, changeChannel));
            } else {
                Log.e(TAG, "(update) --- error key value");
            }
        } else if (observable instanceof Device) {
            Bundle bundle = (Bundle) data;
            Device device = (Device) observable;

            String dataName = bundle.getString("DEVICE_DATA_CHANGE_KEY");
            if (dataName == null) {
                Log.e(TAG, "(update) --- dateName is null");
                return;
            }

            // Device keys other than these two are ignored without logging.
            if ("DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO".equals(dataName)) {
                mUIHandler.post(new PreDeviceAbilityChangeRunnable(bundle,device));
            } else if ("DEVICE_ALARM_STATE_CHANGE_REPORT".equals(dataName)) {
                mUIHandler.post(new AlarmStateChangeRunnable(bundle, device));
            }
        } else {
            Log.e(TAG, "(update) --- observable is error");
        }
    }

    /**
     * Writes the bitmap as PNG at quality 90 to a temp path, deletes any old real file, and
     * renames the temp file to the real path, so the real path only ever receives a finished file.
     * It returns false without an SD card, on a null bitmap, or on a compress, rename or I/O
     * failure.
     */
    private Boolean saveChannelFrameToLocal(Bitmap channelSnapBitmap,
            String channelSnapTempPath, String channelSnapRealPath) {

        if (channelSnapBitmap == null) {
            return false;
        }

        FileOutputStream out;
        // Without an SD card nothing is written and false is returned.
        if (GlobalApplication.getInstance().getIsHaveSdCard()) {
            File channelSnapTempFile = new File(channelSnapTempPath);
            if (channelSnapTempFile != null) {
                if (channelSnapTempFile.exists()) {
                    channelSnapTempFile.delete();
                }
            }
            try {
                out = new FileOutputStream(channelSnapTempFile);
                if (channelSnapBitmap.compress(Bitmap.CompressFormat.PNG, 90,
                        out)) {
                    out.flush();
                    out.close();

                    boolean success = false;
                    // The existing real file is deleted first, then the temp file is renamed to
                    // the real path.
                    File channelRealSnapFile = new File(channelSnapRealPath);
                    if (channelRealSnapFile != null) {
                        if (channelRealSnapFile.exists()) {
                            channelRealSnapFile.delete();
                        }
                    }
                    if (channelSnapTempFile != null) {
                        if (channelSnapTempFile.exists()) {
                            success = channelSnapTempFile.
                                    renameTo(channelRealSnapFile);
                        }
                    }

                    if (!success) {
                        Log.e(TAG, "saveChannelFrameToLocal: failed to rename temp file");
                        return false;
                    }

                    return true;
                } else {
                    Log.e(TAG, "(SaveChannelFrameToLocal) ---channelSnapBitmap.compress failed");
                    out.close();
                    return false;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * A returning mobile or Wi-Fi network hides the tip and restarts the page's channels; no
     * network shows the tip and closes them. Channels are started or closed only while the preview
     * is on screen, and both paths are posted to the UI handler.
     */
    @Override
    public void onNetworkChanged(BC_NET_TYPE type) {
        switch (type) {
            case BCSDK_NET_TYPE_3G4G:
            case BCSDK_NET_TYPE_WIFI:
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIsShowNetworkTipVertical = false;
                        refreshNetWorkTipState();
                        if (mIsInPreviewPage) {
                            Log.d(TAG, "(run) --- startAllChannels in NetworkObserver");
                            startAllChannels();
                        }
                    }
                });
                break;
            case BCSDK_NET_TYPE_NONE:
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIsShowNetworkTipVertical = true;
                        refreshNetWorkTipState();
                        if(mIsInPreviewPage) {
                            Log.d(TAG, "(run) --- closeAllChannels in NetworkObserver");
                            closeAllChannels();
                        }
                    }
                });
                break;
            default:
                Log.e(TAG, "(onNetworkChanged) --- error network type get ...");
                break;
        }
    }

    /**
     * The tip is shown only in portrait; landscape hides it even while offline.
     */
    private void refreshNetWorkTipState() {
        if (mIsShowNetworkTipVertical && !mIsLandscape) {
            mNetworkErrorTip.setVisibility(View.VISIBLE);
        } else {
            mNetworkErrorTip.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses a preset delete confirmation that is still showing when the activity returns to
     * the preview.
     */
    @Override
    public void onGoToPreview() {
        if (mPresetDeleteDialog != null && mPresetDeleteDialog.isShowing()) {
            mPresetDeleteDialog.dismiss();
        }
    }

    /**
     * Forces portrait, then after five seconds returns rotation to the user if the fragment is
     * still in portrait, the activity is in player mode and the fragment is not hidden.
     */
    private void backToVerticalScreen() {
        final boolean isVertical = !mIsLandscape == true;
        if (!isVertical) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mActivity == null) {
                        Log.e(TAG, "(run) --- mActivity is null");
                        return;
                    }
                    // Any of these checks failing leaves the forced portrait in place.
                    if (!getIsLandscape() && mActivity.getViewMode() ==
                            MainActivity.VIEW_MODE.PLAYER && !isHidden()) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
                }
            }, 5000);
        }

    }

    /**
     * Turns pan-tilt mode off by running the PTZ click again, but only when the button is visible
     * and selected.
     */
    private void ensurePtzModeClosed() {
        if (mLandscapeToolbar.getPTZButton().getVisibility() == View.VISIBLE &&
            mLandscapeToolbar.getPTZButton().isSelected()) {
            landscapePtzButtonClickControl(mLandscapeToolbar.getPTZButton());
        }
    }

    /**
     * Sets every cell's motion icon from its channel, using the cell count rather than the channel
     * count.
     */
    private void refreshAlarmStatus() {
        mListChannelsLock.readLock().lock();
        for (int i = 0; i < mPreviewPlayer.getCellCount(); i++) {
            boolean isShowMoving = false;
            // Cells beyond the end of the list show no icon.
            if (mControlChannels != null && (i < mControlChannels.size())
                    && mControlChannels.get(i).isSomethingMovingInLive()) {
                isShowMoving = true;
            }
            mPreviewPlayer.getCellAtIndex(i).setAlarmImageIsVisible(isShowMoving);
        }
        mListChannelsLock.readLock().unlock();
    }

    /**
     * The host may set this at any time or leave it null; every use checks for null.
     */
    public void setPreviewPlayerDelegate(PreviewPlayerDelegate previewPlayerDelegate) {
        mPreviewPlayerDelegate = previewPlayerDelegate;
    }
}
