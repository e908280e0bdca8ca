/*
 * Drives the landscape overlay of a live-preview screen. It looks up a toolbar container, a
 * first-level menu area, a back button and three second-level menus from the activity's layout,
 * mirrors stored on/off flags into button selected states and menu visibility, and forwards every
 * click and touch to one delegate. Most setIsX methods store a flag and then refresh only its own
 * view, while refreshToolbar reapplies all of them. The toolbar appears only in landscape, and
 * each show restarts a five-second Handler timer that hides it again. initToolbar must run before
 * any refresh, because the flags start as null Boolean objects and unboxing null throws.
 */
package com.android.bc.realplay;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.bc.R;

/*
 * This class is used to show the landscape preview toolbar
 * */
public class PreviewLandScapeToolBar
{
    private static final String TAG = "PreviewLandScapeToolBar";

    /**
     * Used only by the constructor to look up views.
     */
    private Activity mActivity;

    // Below TOOL_BAR_HIDE_TIME is used to control the landscape toolbar
    // auto disappearance time when no touch action happens
    private static final int TOOL_BAR_HIDE_TIME = 5 * 1000;

    // It is used in showToolbar, which is called from onTouch in OnLandscapeTouchListener.
    // After five seconds, the toolbar will be automatically hidden.
    private Handler mShowToolbarHandler;
    /**
     * One shared instance, so removeCallbacks in showToolbar can cancel the pending hide before
     * posting it again.
     */
    private ShowToolBarRunnable mShowToolBarRunnable;

    private RelativeLayout mToolBarContainer; // toolbar container
    /**
     * Looked up from the activity rather than from the toolbar container; refreshIsFirstMenuShow
     * shows it only while no second-menu flag is set.
     */
    private RelativeLayout mFirstMenuContainer;
    private ImageView mLandscapeBackButton; // landscape back button
    private ImageButton mCaptureButton; // capture button
    private ImageButton mPTZButton; // PTZ button
    private ImageButton mAllPlayButton; // stop all button
    private ImageButton mCurPlayButton; // stop current button
    private ImageButton mStreamButton; // quality
    private ImageButton mScreenButton; // display channel
    private ImageButton mRecordButton; // record
    private ImageButton mSoundButton; // sound
    private ImageButton mTalkBackButton; // talk back

    private PrePTZLandscapeMenu mPTZLandscapeMenu; // PTZ second menu
    private PreScreenLandscapeMenu mScreenLandscapeMenu; // display channel second menu
    private PreStreamLandscapeMenu mStreamLandscapeMenu; // quality menu

    // The boolean state of below variable represents that if the associated
    // function of button is enabled.
    private Boolean mIsLandscape; // if this device is in landscape mode?
    /**
     * Holds the last request made through setIsFirstMenuShow, which can differ from the view: a
     * show request is ignored out of landscape or while any second-menu flag is true.
     */
    private Boolean mIsFirstMenuShow;
    private Boolean mIsAllOpen;
    private Boolean mIsCurOpen;
    private Boolean mIsSoundOpen;
    private Boolean mIsTalkBackOpen;
    private Boolean mIsRecording;
    private Boolean mIsScreenSecondMenuShow;
    private Boolean mIsStreamSecondMenuShow;
    private Boolean mIsPTZSecondMenuShow;
    private Boolean mIsSupportTalk;
    /**
     * initToolbar does not set this one; it stays null until showToolbar runs in landscape or
     * hideToolbar runs.
     */
    private Boolean mIsToolbarShow;

    // This interface is used to pass the toolbar events to its owner.
    private IPreviewLandscapeToolbarDelegate mPreviewToolbarDelegate;

    /**
     * The views must already be in the activity's content view. The container, first menu and back
     * button are found in the activity, and the buttons and second menus are found inside the
     * container, so those later lookups throw if the container is missing.
     */
    public PreviewLandScapeToolBar(Activity activity) {
        mActivity = activity;
        // The no-argument Handler binds to the Looper of the calling thread, so the delayed hide
        // runs on that same thread.
        mShowToolbarHandler = new Handler();
        mShowToolBarRunnable = new ShowToolBarRunnable();

        // Initialize the landscape toolbar UI
        mToolBarContainer = (RelativeLayout)(mActivity.findViewById(R.id.preview_landscape_toolbar));
        mFirstMenuContainer = (RelativeLayout)(mActivity.findViewById
                (R.id.preview_landscape_first_menu));
        mLandscapeBackButton = (ImageView)(mActivity.findViewById(R.id.landscape_back_button));

        // Because these views are searched under the container, hiding the container hides all of
        // them with it.
        mCaptureButton = (ImageButton)(mToolBarContainer.findViewById(R.id.preview_landscape_capture));
        mPTZButton = (ImageButton)(mToolBarContainer.findViewById(R.id.preview_landscape_ptz));
        mAllPlayButton = (ImageButton)(mToolBarContainer.findViewById(R.id.preview_landscape_stop_all));
        mCurPlayButton = (ImageButton)(mToolBarContainer.findViewById(R.id.preview_landscape_stop_cur));

        mStreamButton = (ImageButton)(mToolBarContainer.findViewById(R.id.preview_landscape_stream));
        mScreenButton = (ImageButton)(mToolBarContainer.findViewById(R.id.preview_landscape_screen));
        mRecordButton = (ImageButton)(mToolBarContainer.findViewById(R.id.preview_landscape_record));
        mSoundButton = (ImageButton)(mToolBarContainer.findViewById(R.id.preview_landscape_sound));
        mTalkBackButton = (ImageButton)(mToolBarContainer.findViewById(R.id.preview_landscape_talk_back));
        mPTZLandscapeMenu = (PrePTZLandscapeMenu)(mToolBarContainer.findViewById
                (R.id.preview_landscape_ptz_sec_menu));
        mScreenLandscapeMenu = (PreScreenLandscapeMenu)(mToolBarContainer.findViewById
                (R.id.preview_landscape_screen_sec_menu));
        mStreamLandscapeMenu = (PreStreamLandscapeMenu)(mToolBarContainer.findViewById
                (R.id.preview_landscape_stream_sec_menu));

        // Initialize the background or icon of landscape toolbar
        mCaptureButton.setBackgroundResource(R.drawable.landscape_capture_selector);
        // The selector backgrounds let the setSelected calls in the refresh methods switch each
        // button's image.
        mPTZButton.setBackgroundResource(R.drawable.landscape_ptz_selector);
        mAllPlayButton.setBackgroundResource(R.drawable.landscape_stop_all_selector);
        mCurPlayButton.setBackgroundResource(R.drawable.landscape_stop_cur_selector);
        mSoundButton.setBackgroundResource(R.drawable.landscape_sound_selecotr);
        mTalkBackButton.setBackgroundResource(R.drawable.landscape_talk_back_selector);
        mRecordButton.setBackgroundResource(R.drawable.landscape_record_selector);
        mStreamButton.setBackgroundResource(R.drawable.landscape_quality_selector);
        mScreenButton.setBackgroundResource(R.drawable.landscape_ch_choose_selector);
        // Runs last, because the listeners are attached to views that were looked up above.
        setListener();
    }

    /*
    * <p>
    * set the initialization boolean value, so that all the landscape toolbar buttons
    * are not selected at the start
    *
    * </p>
    * @param N/A
    * @return void
    * */
    public void initToolbar() {
        // Clears every flag except mIsToolbarShow, which only showToolbar and hideToolbar set.
        mIsLandscape = false;
        mIsFirstMenuShow = false;
        mIsAllOpen = false;
        mIsCurOpen = false;
        mIsSoundOpen = false;
        mIsTalkBackOpen = false;
        mIsRecording = false;
        mIsScreenSecondMenuShow = false;
        mIsStreamSecondMenuShow = false;
        mIsPTZSecondMenuShow = false;
        mIsSupportTalk = false;
        // With mIsLandscape now false, this refresh deselects the buttons and hides the three
        // second menus. Each closed-menu step asks for the first menu, and refreshIsFirstMenuShow
        // leaves it untouched because it requires landscape.
        refreshToolbar();
    }

    /**
     * Reapplies each stored flag to its view without changing the flag. The second-menu steps run
     * last and each one touches the first menu. For example, with the PTZ flag true and the others
     * false, the PTZ step hides the first menu. The screen and stream steps then ask to show it
     * again, but refreshIsFirstMenuShow sees the PTZ flag and keeps it hidden.
     */
    public void refreshToolbar(){
        refreshAllPlayButton(mIsAllOpen);
        refreshCurPlayButton(mIsCurOpen);
        refreshSoundButton(mIsSoundOpen);
        refreshIsSupportTalk(mIsSupportTalk);
        refreshTalkBackButton(mIsTalkBackOpen);
        refreshRecordButton(mIsRecording);
        refreshIsPTZSecMenuShow(mIsPTZSecondMenuShow);
        refreshIsScreenSecMenuShow(mIsScreenSecondMenuShow);
        refreshIsStreamSecMenuShow(mIsStreamSecondMenuShow);
    }

    /**
     * The parameter shadows the field of the same name, so only the argument decides the selected
     * state and the field is left unchanged. The other refresh methods below work the same way.
     */
    public void refreshAllPlayButton(boolean mIsAllOpen){
        if(mIsAllOpen){
            mAllPlayButton.setSelected(true);
        }else{
            mAllPlayButton.setSelected(false);
        }
    }

    public void refreshCurPlayButton(boolean mIsCurOpen){
        if(mIsCurOpen){
            mCurPlayButton.setSelected(true);
        }else{
            mCurPlayButton.setSelected(false);
        }
    }

    public void refreshSoundButton(boolean mIsSoundOpen){
        if(mIsSoundOpen){
            mSoundButton.setSelected(true);
        }else{
            mSoundButton.setSelected(false);
        }
    }

    public void refreshTalkBackButton(boolean mIsTalkBackOpen){
        if(mIsTalkBackOpen){
            mTalkBackButton.setSelected(true);
        }else{
            mTalkBackButton.setSelected(false);
        }
    }

    public void refreshRecordButton(boolean mIsRecording) {
        if (mIsRecording) {
            mRecordButton.setSelected(true);
        } else {
            mRecordButton.setSelected(false);
        }
    }

    /**
     * Showing works only in landscape and otherwise changes nothing. Hiding always hides the menu
     * and asks for the first menu. refreshIsFirstMenuShow reads the fields, so if
     * mIsPTZSecondMenuShow still holds true the first menu stays hidden. setIsPTZSecondMenuShow
     * avoids this by updating the field first.
     */
    public void refreshIsPTZSecMenuShow(boolean mIsShow){
        if(mIsShow){
            if(mIsLandscape){
                mPTZLandscapeMenu.setVisibility(View.VISIBLE);
                setIsFirstMenuShow(false);
            }
        }else{
            setIsFirstMenuShow(true);
            mPTZLandscapeMenu.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same rules as the PTZ variant, except the menu is hidden before the first menu is requested.
     */
    public void refreshIsStreamSecMenuShow(boolean mIsShow){
        if(mIsShow){
            if(mIsLandscape){
                mStreamLandscapeMenu.setVisibility(View.VISIBLE);
                setIsFirstMenuShow(false);
            }
        }else{
            mStreamLandscapeMenu.setVisibility(View.INVISIBLE);
            setIsFirstMenuShow(true);
        }
    }

    public void refreshIsScreenSecMenuShow(boolean mIsShow){
        if(mIsShow){
            if(mIsLandscape){
                mScreenLandscapeMenu.setVisibility(View.VISIBLE);
                setIsFirstMenuShow(false);
            }
        }else{
            mScreenLandscapeMenu.setVisibility(View.INVISIBLE);
            setIsFirstMenuShow(true);
        }
    }

    /**
     * Hiding is unconditional. Showing needs landscape and all three second-menu flags false;
     * otherwise the container keeps its current visibility. For example, in landscape with the
     * stream flag true, a show request changes nothing.
     */
    public void refreshIsFirstMenuShow(boolean mIsShow){
        if(mIsShow){
            if(mIsLandscape && !mIsScreenSecondMenuShow
                    && !mIsPTZSecondMenuShow && !mIsStreamSecondMenuShow){
                mFirstMenuContainer.setVisibility(View.VISIBLE);
            }
        }else{
            mFirstMenuContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void refreshIsSupportTalk(boolean mIsSupportTalk){
    }

    /*
    * <p>
    * set the landscape toolbar visibility, include visible, invisible and gone
    *
    * </p>
    * @param type
    * @return void
    * */
    private void setToolbarVisible(int  type){
        // Only the three View visibility constants are accepted; any other int is logged and the
        // container is left as it was.
        if(View.VISIBLE == type){
            mToolBarContainer.setVisibility(View.VISIBLE);
        }else if(View.INVISIBLE == type){
            mToolBarContainer.setVisibility(View.INVISIBLE);
        }else if(View.GONE == type){
            mToolBarContainer.setVisibility(View.GONE);
        }else{
            android.util.Log.e(TAG, "(setToolbarVisible) --- type error");
        }
    }

    /*
    * <p>
    * hide the landscape toolbar and the landscape back button
    *
    * </p>
    * @param N/A
    * @return void
    * */
    public void hideToolbar() {
        // Any pending hide callback is not cancelled here; when it fires later it just repeats
        // this hide.
        mIsToolbarShow = false;
        setToolbarVisible(View.INVISIBLE);
        // The back button uses GONE, so it gives up its layout space, while the toolbar uses
        // INVISIBLE.
        mLandscapeBackButton.setVisibility(View.GONE);
    }

    /*
    * <p>
    * show the landscape toolbar and the landscape back button
    *
    * </p>
    * @param N/A
    * @return void
    * */
    public void showToolbar(){
        // Out of landscape this call does nothing, so touches in portrait never reveal the
        // toolbar.
        if(mIsLandscape){
            mIsToolbarShow = true;
            setToolbarVisible(View.VISIBLE);
            // Removing before posting keeps at most one hide pending, so each call restarts the
            // 5000 ms countdown. A touch at 3 s moves the hide from 5 s to 8 s.
            mShowToolbarHandler.removeCallbacks(mShowToolBarRunnable);
            mShowToolbarHandler.postDelayed(mShowToolBarRunnable, TOOL_BAR_HIDE_TIME);

            mLandscapeBackButton.setVisibility(View.VISIBLE);
        }
    }

    /*
    * <p>
    * get the PTZ menu is currently operating
    *
    * </p>
    * @param N/A
    * @return true if the PTZ second menu is shown or the PTZ button is selected
    * */
    public boolean getIsPTZing(){
        // Unboxes mIsPTZSecondMenuShow, so it throws before initToolbar. This class never sets the
        // PTZ button's selected state; the owner can change it through getPTZButton.
        return getIsPTZSecondMenuShow() || mPTZButton.isSelected();
    }

    public void setTalkButtonVisibility(int visibility){
        mTalkBackButton.setVisibility(visibility);
    }

    /**
     * Acts on the PTZ button itself and leaves the PTZ second menu unchanged.
     */
    public void setZoomFocusViewVisibility(int visibility){
        mPTZButton.setVisibility(visibility);
    }

    /**
     * One shared click listener dispatches by view id, so a button registered here without a
     * matching case only logs. The container gets the touch listener, so touches it receives
     * restart the hide timer. Calling this again replaces the listeners with new instances.
     */
    public void setListener(){
        ToolBarButtonClickListener toolBarButtonClickListener = new ToolBarButtonClickListener();
        mCaptureButton.setOnClickListener(toolBarButtonClickListener);
        mPTZButton.setOnClickListener(toolBarButtonClickListener);
        mAllPlayButton.setOnClickListener(toolBarButtonClickListener);
        mCurPlayButton.setOnClickListener(toolBarButtonClickListener);
        mSoundButton.setOnClickListener(toolBarButtonClickListener);
        mTalkBackButton.setOnClickListener(toolBarButtonClickListener);

        mScreenButton.setOnClickListener(toolBarButtonClickListener);
        mStreamButton.setOnClickListener(toolBarButtonClickListener);
        mRecordButton.setOnClickListener(toolBarButtonClickListener);

        mLandscapeBackButton.setOnClickListener(toolBarButtonClickListener);
        mToolBarContainer.setOnTouchListener(new OnLandscapeTouchListener());
    }

    /*
    * <p>
    * get the stream landscape menu
    *
    * </p>
    * @param N/A
    * @return The stream landscape menu
    * */
    public PreStreamLandscapeMenu getStreamLandscapeMenu(){
        return mStreamLandscapeMenu;
    }

    /*
    * <p>
    * get the screen landscape menu
    *
    * </p>
    * @param N/A
    * @return The screen landscape menu
    * */
    public PreScreenLandscapeMenu getScreenLandscapeMenu(){
        return mScreenLandscapeMenu;
    }

    /*
    * <p>
    * get the PTZ landscape menu
    *
    * </p>
    * @param N/A
    * @return The PTZ landscape menu
    * */
    public PrePTZLandscapeMenu getPTZLandscapeMenu(){
        return mPTZLandscapeMenu;
    }

    public void setIsSupportTalk(Boolean isSupportTalk){
        mIsSupportTalk = isSupportTalk;
        refreshIsSupportTalk(isSupportTalk);
    }

    /*
    * <p>
    * set the landscape equipment mode
    *
    * </p>
    * @param isLandscape
    * @return void
    * */
    public void setIsLandscape(Boolean isLandscape){
        // The menus receive the new mode first. The toolbar is then shown, which starts the timer,
        // or hidden. refreshToolbar then reapplies the flags, so a second menu whose flag was set
        // in portrait becomes visible now. Leaving landscape does not hide open second menus
        // directly; they disappear with the invisible container. A null argument throws when it is
        // unboxed.
        mIsLandscape = isLandscape;
        mStreamLandscapeMenu.setIsLandScape(isLandscape);
        mScreenLandscapeMenu.setIsLandscape(isLandscape);
        mPTZLandscapeMenu.setIsLandsacape(isLandscape);
        if (mIsLandscape) {
            showToolbar();
        } else {
            hideToolbar();
        }
        refreshToolbar();
    }

    /**
     * With several channels, the screen button is made visible only out of landscape. In landscape
     * its visibility is left as it was, so a button hidden earlier for one channel stays hidden.
     * Needs mIsLandscape to be set.
     */
    public void setIsOneChannel(Boolean isOneChannel){
        if(isOneChannel){
            mScreenButton.setVisibility(View.GONE);
        }else{
            if(!mIsLandscape){
                mScreenButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This getter and the ones below return the stored Boolean, which is null until initToolbar
     * runs.
     */
    public Boolean getIsAllOpen() {
        return mIsAllOpen;
    }

    public void setIsAllOpen(Boolean isAllOpen){
        mIsAllOpen = isAllOpen;
        refreshAllPlayButton(isAllOpen);
    }

    public Boolean getIsCurOpen() {
        return mIsCurOpen;
    }

    public void setIsCurOpen(Boolean isCurOpen){
        mIsCurOpen = isCurOpen;
        refreshCurPlayButton(isCurOpen);
    }

    public Boolean getIsSoundOpen() {
        return mIsSoundOpen;
    }

    public void setIsSoundOpen(Boolean isSoundOpen){
        mIsSoundOpen = isSoundOpen;
        refreshSoundButton(isSoundOpen);
    }

    public Boolean getIsTalkBackOpen() {
        return mIsTalkBackOpen;
    }

    public void setIsTalkBackOpen(Boolean isTalkBackOpen){
        mIsTalkBackOpen = isTalkBackOpen;
        refreshTalkBackButton(mIsTalkBackOpen);
    }

    public Boolean getIsRecording() {
        return mIsRecording;
    }

    public void setIsRecording(Boolean isRecording){
        mIsRecording = isRecording;
        refreshRecordButton(isRecording);
    }

    public Boolean getIsPTZSecondMenuShow() {
        return mIsPTZSecondMenuShow;
    }

    public void setIsPTZSecondMenuShow(Boolean isPTZSecondMenuShow){
        mIsPTZSecondMenuShow = isPTZSecondMenuShow;
        refreshIsPTZSecMenuShow(isPTZSecondMenuShow);
    }

    public Boolean getIsStreamSecondMenuShow() {
        return mIsStreamSecondMenuShow;
    }

    public void setIsStreamSecondMenuShow(Boolean isStreamSecondMenuShow){
        mIsStreamSecondMenuShow = isStreamSecondMenuShow;
        refreshIsStreamSecMenuShow(isStreamSecondMenuShow);
    }

    public Boolean getIsScreenSecondMenuShow() {
        return mIsScreenSecondMenuShow;
    }

    public void setIsScreenSecondMenuShow(Boolean isScreenSecondMenuShow){
        mIsScreenSecondMenuShow = isScreenSecondMenuShow;
        refreshIsScreenSecMenuShow(isScreenSecondMenuShow);
    }

    public Boolean getIsFirstMenuShow() {
        return mIsFirstMenuShow;
    }

    public void setIsFirstMenuShow(Boolean isFirstMenuShow){
        mIsFirstMenuShow = isFirstMenuShow;
        refreshIsFirstMenuShow(isFirstMenuShow);
    }

    /**
     * Unlike showToolbar, this ignores mIsLandscape and does not touch the timer, so a pending
     * hide will still set the button GONE.
     */
    public void setIsLandscapeBackButtonShow(boolean isShow) {
        if (isShow) {
            mLandscapeBackButton.setVisibility(View.VISIBLE);
        } else {
            mLandscapeBackButton.setVisibility(View.GONE);
        }
    }

    public Boolean getIsToolbarShow() {
        return mIsToolbarShow;
    }

    /*
    * <p>
    * get the PTZ button.
    *
    * </p>
    * @param N/A
    * @return The PTZ button.
    * */
    public ImageButton getPTZButton(){
        return mPTZButton;
    }

    /**
     * May be left null. Every event path then logs an error instead of forwarding, and touches are
     * reported as not consumed.
     */
    public void setPreviewToolbarDelegate(IPreviewLandscapeToolbarDelegate previewToolbarDelegate){
        this.mPreviewToolbarDelegate = previewToolbarDelegate;
    }

    public class OnLandscapeTouchListener implements View.OnTouchListener{

        /**
         * Restarts the hide timer before forwarding, so a touch keeps the toolbar up for another
         * five seconds even when the delegate ignores it. The returned value tells Android whether
         * the event was consumed.
         */
        public boolean onTouch(View v, MotionEvent event){
            showToolbar();
            Boolean touchReturn = false;
            if(mPreviewToolbarDelegate != null){
                touchReturn = mPreviewToolbarDelegate.toolbarTouch(v, event);
            }else{
                android.util.Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
            }
            return touchReturn;
        }
    }

    /*
    * Class ToolBarButtonClickListener<p>
    * <p> this class is used to listener the landscape toolbar item onclick
    * event, at same time, it will invoke method <tt>touchAction()</tt> of the
    * toolbar delegate
    * </p>
    * */
    public class ToolBarButtonClickListener implements View.OnClickListener{
        /**
         * touchAction reaches the delegate first for every click, including unknown ids, and only
         * then is the id-specific callback made.
         */
        public void onClick(View v) {

            if(mPreviewToolbarDelegate != null){
                mPreviewToolbarDelegate.touchAction();
            }else{
                android.util.Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
            }

            int id = v.getId();
            switch (id) {
                case R.id.landscape_back_button:
                    if (mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.backClick();
                    } else {
                        android.util.Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;
                case R.id.preview_landscape_capture:
                    if (mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.captureClick();
                    } else {
                        android.util.Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;
                case R.id.preview_landscape_ptz:

                    if (mPreviewToolbarDelegate != null) {
                        // PTZClick is the only callback that receives the clicked view.
                        mPreviewToolbarDelegate.PTZClick(v);
                    } else {
                        android.util.Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;
                case R.id.preview_landscape_stop_all:
                    if(mPreviewToolbarDelegate != null){
                        mPreviewToolbarDelegate.allChannelClick();
                    }else {
                        android.util.Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                break;
                case R.id.preview_landscape_stop_cur:
                    if(mPreviewToolbarDelegate != null){
                        mPreviewToolbarDelegate.curChannelClick();
                    }else {
                        android.util.Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;
                case R.id.preview_landscape_stream:
                    if(mPreviewToolbarDelegate != null){
                        mPreviewToolbarDelegate.streamClick();
                    }else{
                        android.util.Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;
                case R.id.preview_landscape_screen:
                    if(mPreviewToolbarDelegate != null){
                        mPreviewToolbarDelegate.screenClick();
                    }else{
                        android.util.Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;
                case R.id.preview_landscape_sound:
                    if(mPreviewToolbarDelegate != null){
                        mPreviewToolbarDelegate.soundClick();
                    }else{
                        android.util.Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;
                case R.id.preview_landscape_talk_back:
                    if(mPreviewToolbarDelegate != null){
                        mPreviewToolbarDelegate.talkBackClick();
                    }else{
                        android.util.Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;
                case R.id.preview_landscape_record:
                    if(mPreviewToolbarDelegate != null){
                        mPreviewToolbarDelegate.recordClick();
                    }else{
                        android.util.Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;

                // Reached for a view registered in setListener that has no case here; touchAction
                // has already been sent by then.
                default:
                    android.util.Log.e(TAG, "(onClick) --- id is not found");
                    break;
            }
        }
    }

    /*
    * Class ShowToolBarRunnable<p>
    * <p>
    * this class is used to realize the runnable, so that in handler we can post
    * delayed this task to implement automatic hiding of the toolbar
    * </p>
    * */
    public class ShowToolBarRunnable implements Runnable{
        public void run(){
            // Calls hideToolbar whatever the mode. This class posts the runnable again only from
            // showToolbar.
            hideToolbar();
        }
    }

    /*
     * The interface of landscape toolbar delegate.
     * */
    public interface IPreviewLandscapeToolbarDelegate{
        /**
         * Each click callback fires after touchAction, and only when a delegate is set.
         */
        public void backClick();

        public void captureClick();

        public void PTZClick(View v);

        public void allChannelClick();

        public void curChannelClick();

        public void streamClick();

        public void screenClick();

        public void soundClick();

        public void talkBackClick();

        public void recordClick();

        /**
         * The result is unboxed into the boolean that onTouch returns, so a null result throws.
         */
        public Boolean toolbarTouch(View v, MotionEvent event);

        // This action represents that some buttons on click event
        // is triggered, so that we need to reset the timer of this
        // toolbar(re-count the time).
        public void touchAction();
    }

}
